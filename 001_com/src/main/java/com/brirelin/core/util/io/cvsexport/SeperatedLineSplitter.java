/*
 * Splits one separated line into fields by draining a FieldStreamGenerator. The generator is built
 * from the current quote, escape, separator and trim settings on each call, so the setters only
 * affect later splits. By default the separator is a comma, the escape is a backslash and no
 * trimming is done.
 */
package com.brirelin.core.util.io.cvsexport;

import java.util.ArrayList;

class SeperatedLineSplitter {

	private boolean trim = false;

	private char[] quotes = CVSDefaults.QUOTES;

	private char seperator = ',';

	private char escape = '\\';

	String[] split(String line) {
		FieldStreamGenerator gen = new FieldStreamGenerator(line, quotes, escape, seperator, trim);
		ArrayList all = new ArrayList();
		while (gen.hasNext()) {
			all.add(gen.next());
		}
		return (String[]) all.toArray(new String[all.size()]);
	}

	void setTrim(boolean trim) {
		this.trim = trim;
	}

	void setQuoteCharacters(char[] quotes) {
		this.quotes = quotes;
	}

	void setSeperator(char seperator) {
		this.seperator = seperator;
	}

	void setEscapeCharacter(char escape) {
		this.escape = escape;
	}

}
