/*
 * Declares a row writer that appends arrays of values and writes raw lines, with configurable
 * separator, newline sequence and auto-flushing.
 */
package com.brirelin.core.util.io.cvsexport;

import java.io.IOException;

public interface CSVWriter {

	public void append(Object[] values) throws IOException;

	public void setSeperator(char seperator);

	public void setAutoFlush(boolean autoFlush);

	public void setNewLine(char newline);

	public void setNewLine(char[] newline);

	public void setNewLine(String newline);

	public void rawLine(String line) throws IOException;

}
