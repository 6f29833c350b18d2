/*
 * Holds a given OutputStream and a size value for OutputWrapper. The size stays -1 until setSize
 * is called, and nothing here checks it.
 */
package com.brirelin.core.util.io;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamWrapper implements OutputWrapper {

	private OutputStream _out;
	private int _size = -1;
	
	public OutputStreamWrapper(OutputStream out){
		_out = out;
	}
	
	@Override
	public OutputStream getOutputStream() throws IOException {
		return _out;
	}

	@Override
	public void setSize(int size) {
		_size = size;
	}

	@Override
	public int getSize() {
		return _size;
	}

}
