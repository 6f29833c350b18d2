/*
 * Follows a file like tail. It prints about the last lines, then polls the length every delay
 * milliseconds and prints whatever was appended. The constructor only measures the file, so lines,
 * columns and delay can be set before start. start prints the settings and runs the loop on a new
 * thread. Each pass reopens the file, compares its length with the one kept in file_length, and
 * closes it again.
 */
package com.brirelin.core.util.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A tail object to "monitorear" other files
 * 
 */
public class JTail implements Runnable {

	private String file_name;

	private long file_length;

	/**
	 * Line-start byte offsets found by seek, oldest first.
	 */
	private long[] pointers;

	private int delay;

	private int showed_lines;

	private int chars_per_line;

	private RandomAccessFile raf;

	private Thread thisOne;

	/**
	 * Reads and discards standard input on its own thread.
	 */
	private class NewLine extends Thread {
		public void run() {
			while (true) {
				try {
					System.in.read();
				} catch (Exception ignore) {
				}
			}
		}
	}

	public JTail(String fileName) throws IOException {
		file_name = fileName;
		setLines(10);
		setColumns(80);
		setDelay(800);
		init();
		finish();
	}

	public void start() {
		System.out.println("-------------------------------------\n@parm:");
		System.out.println("      delay: " + delay);
		System.out.println("      lines: " + showed_lines);
		System.out.println("    columns: " + chars_per_line);
		System.out.println("\n-------------------------------------\n");

		thisOne = new Thread(this);
		thisOne.start();
	}

	public void setLines(int lines) {
		// seek also records its starting offset, which may fall mid-line, and the end-of-file
		// offset. Reallocating drops any earlier offsets.
		showed_lines = lines + 2;
		pointers = new long[showed_lines];
	}

	public void setColumns(int columns) {
		chars_per_line = columns;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	private void init() throws IOException {
		raf = new RandomAccessFile(file_name, "r");
		file_length = raf.length();
	}

	private void finish() throws IOException {
		raf.close();
	}

	public void run() {
		new NewLine().start();
		// With the defaults this is 12 * 80 = 960 bytes back from the end, so a 500-byte file is
		// shown from offset 0.
		int bytes = showed_lines * chars_per_line;
		long length;
		try {
			init();
			seek(bytes);
			readFile();
			finish();
		} catch (IOException e) {
			e.printStackTrace();
		}

		do {
			length = file_length;
			try {
				init();
				try {
					// A shorter file means the tail is rebuilt from the new end. A longer one
					// means reading resumes at the old end.
					if (length > file_length) {// File length changed
						seek(bytes);
					} else if (file_length > length) {// Something was writen
						raf.seek(length);// Start reading from the last pointer
					}
					if (length != file_length)// If something was writed
						readFile();
				} finally {
					finish();
				}
			} catch (IOException e) {
				System.out.println("Error ...... :-/");
				e.printStackTrace();
			}
			sleep();
		} while (true);

	}

	private void seek(int lenght) throws IOException {
		raf.seek((lenght >= file_length) ? 0 : file_length - lenght);
		int i = 0;
		do {
			if (i < showed_lines)
				pointers[i++] = raf.getFilePointer();
			else {
				int k = 0;
				int l = pointers.length - 1;
				/** While is a shift **/
				while (k < l) {
					pointers[showed_lines - 1] = raf.getFilePointer();
					pointers[k] = pointers[++k];
				}
			}

		} while (raf.readLine() != null);
		// readFile then prints from the oldest retained offset.
		raf.seek(pointers[0]);

	}

	private void readFile() throws IOException {
		int a = 0;
		// a counts chars since the last newline, and a line break is forced when it reaches
		// chars_per_line. With 80 columns, an unbroken 200-char run prints as 80, 80 and 40.
		for (int buff; (buff = raf.read()) != -1;) {
			a++;
			if (buff == '\n')
				a = 0;
			if (a != chars_per_line)
				System.out.print((char) buff);
			else {
				System.out.println((char) buff);
				a = 0;
			}
		}
	}

	private void sleep() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Para ejecutar de forma independiente se debe ejecutar de la siguiente
	 * forma: java JTail <file_name> [-t<delay>] [-l<lines>] [-c<columns>]
	 */
	public static void main(String[] args) throws IOException {
		System.out.println("Jtail @ Sampleworks");
		if (args.length == 0) {
			System.out.println("Uso:");
			System.out
					.println("     java com.brirelin.core.util.io.JTail <file_name> [-t<delay>] [-l<lines>] [-c<columns>]");
			System.out.println("\n\n");
			System.out.println("     file_name: nombre del archivo");
			System.out
					.println("     delay    : tiempo de espera entre cada chequeo al archivo -tiempo en milisegundos-, default 800ms");
			System.out
					.println("     lines    : numero de lineas iniciales que se veran al iniciar el comando, default 10 lineas");
			System.out
					.println("     columns  : numero de columnas que se visualizarn por linea mostrada, default 80 columnas");
		} else {
			JTail jtail = new JTail(args[0]);
			// Unknown arguments are ignored, and a non-numeric value throws NumberFormatException.
			for (int i = 1, l = args.length; i < l; i++) {
				if (args[i].startsWith("-t"))
					jtail.setDelay(Integer.parseInt(args[i].substring(2)));
				else if (args[i].startsWith("-l"))
					jtail.setLines(Integer.parseInt(args[i].substring(2)));
				else if (args[i].startsWith("-c"))
					jtail.setColumns(Integer.parseInt(args[i].substring(2)));
			}
			jtail.start();
		}
	}
}
