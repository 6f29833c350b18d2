/*
 * Holds a mutable text buffer and replaces every occurrence of a key in it. The held text is
 * changed in place, and replace returns the new text.
 */
package com.brirelin.core.jep;

/**
 * Convinient String Replace Class
 */
public class StringReplacerHelper {

	private StringBuffer value = null;
	
	public StringReplacerHelper() {
		// default constructor
	}
	
	public StringReplacerHelper(String value) {
		setValue(new StringBuffer(value));
	}

	private StringBuffer getValue() {
		// The buffer is created lazily, so the no-argument constructor yields empty text.
		if (value == null) {
			setValue(new StringBuffer());
		}
		return value;
	}

	public String replace(String key, String aValue) {
		int start = -1;
		// continue searching behind the inserted text so it is not replaced again
		int from = 0;
		while ((start = getValue().toString().indexOf(key, from)) != -1) {
			StringBuffer value = getValue();
			value.replace(start, start + key.length(), aValue);
			// For "aXa" with "a" replaced by "ab", a match at 0 gives "abXa" and from 2, a match
			// at 3 gives "abXab" and from 5, and then the search ends.
			from = start + aValue.length();
			}
		return getValue().toString();
	}

	public void setValue(String value) {
		setValue(new StringBuffer(value));
	}

	private void setValue(StringBuffer newValue) {
		value = newValue;	
	}
	
	public String toString() {
		return getValue().toString();
	}




}
