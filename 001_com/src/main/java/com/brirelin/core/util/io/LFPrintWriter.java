/*
 * A PrintWriter whose line terminator is a configurable string, carriage return plus line feed by
 * default, instead of the platform separator. PrintWriter's println variants end by calling
 * println(), so all of them use it. The setter can change the terminator at any time, and null
 * suppresses it.
 */
package com.brirelin.core.util.io;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

public class LFPrintWriter extends PrintWriter {

	/**
	 * Kept here because PrintWriter's own flag is private. Only constructors with an autoFlush
	 * argument set it, so the others never flush on println.
	 */
	protected boolean autoFlush = false;
	protected String _newLineChars = "\r\n";
	
	public LFPrintWriter(Writer out) {
		super(out);
	}

	public LFPrintWriter(Writer out, String newLine) {
		super(out);
		_newLineChars = newLine;
	}

	public LFPrintWriter(Writer out, boolean autoFlush) {
		super(out, autoFlush);
		this.autoFlush = autoFlush;
	}

	public LFPrintWriter(OutputStream out) {
		super(out);
	}

	public LFPrintWriter(OutputStream out, String newLine) {
		super(out);
		_newLineChars = newLine;
	}

	public LFPrintWriter(OutputStream out, boolean autoFlush) {
		super(out, autoFlush);
		this.autoFlush = autoFlush;
	}
	
	public LFPrintWriter(OutputStream out, boolean autoFlush, String newLine) {
		super(out, autoFlush);
		this.autoFlush = autoFlush;
		_newLineChars = newLine;
	}
	
	/**
	 * Checks to make sure that the stream has not been closed
	 */
	protected void ensureOpen() throws IOException {
		// out is the wrapped Writer from PrintWriter, which close sets to null.
		if (out == null)
			throw new IOException("Stream closed");
	}
	
	public void setNewLineChars(String newLine){
		_newLineChars = newLine;
	}
	
	public String getNewLineChars(){
		return _newLineChars;
	}

    /**
     * Terminate the current line by writing the configured new line
     * characters. Nothing is written if they are <code>null</code>.
     */
    @Override
	public void println() {
	    try {
		synchronized (lock) {
		    ensureOpen();
		    if(_newLineChars != null)
		    	out.write(_newLineChars);
		    if (autoFlush)
			out.flush();
		}
	    }
	    catch (InterruptedIOException x) {
		// Restores the interrupt status. Other IO failures only set the error flag that checkError
		// reports.
		Thread.currentThread().interrupt();
	    }
	    catch (IOException x) {
		setError();
	    }
	}
}
