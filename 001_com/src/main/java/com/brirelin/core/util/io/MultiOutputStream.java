/*
 * Sends every write, flush and close to each stream given at construction, in argument order, and
 * a null stream makes the constructor throw NullPointerException. A call stops at the first stream
 * that throws, so later streams miss it.
 */
package com.brirelin.core.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * TeeOutputStream
 */
public class MultiOutputStream extends OutputStream {
	private List<OutputStream> _out = new LinkedList<OutputStream>();

	public MultiOutputStream(OutputStream... outStreams) {
		for (OutputStream os : outStreams) {
			if (os != null)
				_out.add(os);
			else throw new NullPointerException();
		}
	}

	public void write(int b) throws IOException {
		for (OutputStream os : _out)
			os.write(b);
	}

	public void write(byte[] b) throws IOException {
		for (OutputStream os : _out)
			os.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		for (OutputStream os : _out)
			os.write(b, off, len);
	}

	public void close() throws IOException {
		for (OutputStream os : _out)
			os.close();
	}

	public void flush() throws IOException {
		for (OutputStream os : _out)
			os.flush();
	}
	
	/**
	 * Returns the live internal list, so adding or removing streams changes where later writes go.
	 */
	public List<OutputStream> getStreams(){
		return _out;
	}
}
