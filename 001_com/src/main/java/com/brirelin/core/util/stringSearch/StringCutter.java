package com.brirelin.core.util.stringSearch;

import java.util.Enumeration;

/**
 * Cuts a text at every occurrence of a delimiter string (empty parts are kept, unlike
 * StringTokenizer). With returnDelimiters the given delimiter text is returned between the parts,
 * so "22,F,C" cut at "," gives "22", ",", "F", ",", "C". Past the end nextElement gives null.
 */
public class StringCutter implements Enumeration<Object> {

	private final String _text;

	private final String _delimiter;

	private final String _returnedDelimiter;

	private final boolean _returnDelimiters;

	private int _pos = 0;

	private boolean _delimiterNext = false;

	private boolean _done;

	/**
	 * @param text the text to cut
	 * @param delimiter the string to cut at
	 * @param returnedDelimiter the element returned for each cut when returnDelimiters is set
	 * @param returnDelimiters whether the cuts are returned as elements too
	 */
	public StringCutter(String text, String delimiter, String returnedDelimiter, boolean returnDelimiters) {
		_text = text != null ? text : "";
		_delimiter = delimiter;
		_returnedDelimiter = returnedDelimiter;
		_returnDelimiters = returnDelimiters;
		_done = text == null;
	}

	public boolean hasMoreElements() {
		return !_done;
	}

	public Object nextElement() {
		if (_done) {
			return null;
		}
		if (_delimiterNext) {
			_delimiterNext = false;
			return _returnedDelimiter;
		}
		int idx = _delimiter == null || _delimiter.length() == 0 ? -1 : _text.indexOf(_delimiter, _pos);
		if (idx == -1) {
			_done = true;
			return _text.substring(_pos);
		}
		String part = _text.substring(_pos, idx);
		_pos = idx + _delimiter.length();
		_delimiterNext = _returnDelimiters;
		return part;
	}
}
