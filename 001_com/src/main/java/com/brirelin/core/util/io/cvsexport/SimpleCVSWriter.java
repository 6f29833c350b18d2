package com.brirelin.core.util.io.cvsexport;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes separated lines to a Writer. A value holding the separator, a quote or a line break is
 * put in quotes, with its quotes doubled; null is written as an empty field.
 */
public class SimpleCVSWriter implements CSVWriter {

	private final Writer out;

	private char seperator = ',';

	private boolean autoFlush = false;

	private String newLine = "\n";

	private final char quote = CVSDefaults.QUOTES[0];

	public SimpleCVSWriter(Writer out) {
		this.out = out;
	}

	public void append(Object[] values) throws IOException {
		StringBuffer line = new StringBuffer();
		for (int i = 0; values != null && i < values.length; i++) {
			if (i > 0) {
				line.append(seperator);
			}
			String value = (values[i] != null) ? values[i].toString() : "";
			if (value.indexOf(seperator) >= 0 || value.indexOf(quote) >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
				String q = String.valueOf(quote);
				value = q + value.replace(q, q + q) + q;
			}
			line.append(value);
		}
		rawLine(line.toString());
	}

	public void rawLine(String line) throws IOException {
		out.write(line);
		out.write(newLine);
		if (autoFlush) {
			out.flush();
		}
	}

	public void setSeperator(char seperator) {
		this.seperator = seperator;
	}

	public void setAutoFlush(boolean autoFlush) {
		this.autoFlush = autoFlush;
	}

	public void setNewLine(char newline) {
		this.newLine = String.valueOf(newline);
	}

	public void setNewLine(char[] newline) {
		this.newLine = new String(newline);
	}

	public void setNewLine(String newline) {
		this.newLine = newline;
	}
}
