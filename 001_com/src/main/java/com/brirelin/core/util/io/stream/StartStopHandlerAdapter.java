/*
 * Do-nothing StartStopHandler that subclasses can extend to override only the hooks they need; it
 * also holds a startWritten flag that is changed only through its setter.
 */
package com.brirelin.core.util.io.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StartStopHandlerAdapter<T> implements StartStopHandler<T> {

	private boolean _startWritten = false;

	public StartStopHandlerAdapter() {
	}

	public void startWritingEntries(T inputs) {
	}

	public void stopWritingEntries(T inputs) {
	}

	public void startWriteEntry(T inputs, Object... id) {
	}

	public void stopWriteEntry(T inputs, Object... id) {
	}

	public boolean isStartWritten() {
		return _startWritten;
	}

	public void setStartWritten(boolean startWritten) {
		_startWritten = startWritten;
	}

	/**
	 * The default writes nothing to the output and returns false.
	 */
	public boolean write(InputStream is, OutputStream os) throws IOException {
		return false;

	}

}
