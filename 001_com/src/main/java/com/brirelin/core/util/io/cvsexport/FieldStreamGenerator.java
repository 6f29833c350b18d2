package com.brirelin.core.util.io.cvsexport;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Hands out the fields of one separated line, one after the other. A field opened by one of the
 * quote characters runs to the same quote character, and separators inside it are text; a
 * doubled quote inside it stands for the quote itself. The escape character makes the next
 * character text. With trim, blanks around unquoted text are dropped. A line with n separators
 * gives n + 1 fields.
 */
class FieldStreamGenerator implements Iterator {

	private final String line;

	private final char[] quotes;

	private final char escape;

	private final char seperator;

	private final boolean trim;

	private int pos = 0;

	private boolean done = false;

	FieldStreamGenerator(String line, char[] quotes, char escape, char seperator, boolean trim) {
		this.line = (line != null) ? line : "";
		this.quotes = (quotes != null) ? quotes : new char[0];
		this.escape = escape;
		this.seperator = seperator;
		this.trim = trim;
	}

	public boolean hasNext() {
		return !done;
	}

	public Object next() {
		if (done) {
			throw new NoSuchElementException();
		}
		StringBuffer field = new StringBuffer();
		char quote = 0;
		// the length of the field up to its last quoted or escaped character, which trim keeps
		int keep = 0;
		while (pos < line.length()) {
			char c = line.charAt(pos++);
			if (c == escape && pos < line.length()) {
				field.append(line.charAt(pos++));
				keep = field.length();
			} else if (quote != 0) {
				if (c == quote) {
					if (pos < line.length() && line.charAt(pos) == quote) {
						field.append(quote);
						pos++;
					} else {
						quote = 0;
					}
				} else {
					field.append(c);
				}
				keep = field.length();
			} else if (c == seperator) {
				return finish(field, keep);
			} else if (isQuote(c)) {
				quote = c;
				if (trim && field.toString().trim().length() == 0) {
					field.setLength(0);
				}
			} else {
				field.append(c);
			}
		}
		done = true;
		return finish(field, keep);
	}

	private String finish(StringBuffer field, int keep) {
		String value = field.toString();
		if (trim) {
			int start = 0;
			while (keep == 0 && start < value.length() && Character.isWhitespace(value.charAt(start))) {
				start++;
			}
			int end = value.length();
			while (end > Math.max(keep, start) && Character.isWhitespace(value.charAt(end - 1))) {
				end--;
			}
			value = value.substring(start, end);
		}
		return value;
	}

	private boolean isQuote(char c) {
		for (int i = 0; i < quotes.length; i++) {
			if (quotes[i] == c) {
				return true;
			}
		}
		return false;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
