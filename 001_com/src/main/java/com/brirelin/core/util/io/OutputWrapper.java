package com.brirelin.core.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 *  BrireLin content to be written to a fix sized container (HSSFCell, OutputStream ...)
 */
public interface OutputWrapper {
	
	/**
	 * Stream for content written to a fixed-size container, together with that container's size.
	 */
	public OutputStream getOutputStream() throws IOException; 
	
	public void setSize(int size);
	
	public int getSize();
}
