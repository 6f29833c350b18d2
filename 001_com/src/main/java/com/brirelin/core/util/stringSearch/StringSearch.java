package com.brirelin.core.util.stringSearch;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the string search algorithms: a pattern is first processed into a table (processBytes /
 * processChars), which the search (searchBytes / searchChars) then uses. Positions are 0-based;
 * -1 means no match.
 */
public abstract class StringSearch {

	/**
	 * The table for searching pattern in byte arrays.
	 */
	public abstract Object processBytes(byte[] pattern);

	/**
	 * The table for searching pattern in char arrays and strings.
	 */
	public abstract Object processChars(char[] pattern);

	/**
	 * The first position of pattern in text[textStart..textEnd), using the processed table.
	 */
	public abstract int searchBytes(byte[] text, int textStart, int textEnd, byte[] pattern, Object processed);

	/**
	 * The first position of pattern in text[textStart..textEnd), using the processed table.
	 */
	public abstract int searchChars(char[] text, int textStart, int textEnd, char[] pattern, Object processed);

	/**
	 * The first position of pattern in text; -1 when it does not occur (an empty pattern is found
	 * at 0).
	 */
	public int searchString(String text, String pattern) {
		return searchString(text, 0, pattern);
	}

	public int searchString(String text, int textStart, String pattern) {
		if (pattern.length() == 0) {
			return textStart <= text.length() ? textStart : -1;
		}
		char[] p = pattern.toCharArray();
		return searchChars(text.toCharArray(), textStart, text.length(), p, processChars(p));
	}

	/**
	 * The position of a byte in a 256-entry table.
	 */
	protected int index(byte b) {
		return b & 0xFF;
	}

	/**
	 * The start positions (Integer) of all non-overlapping occurrences of pattern in text, read
	 * as a regular expression when isRegEx is set, ignoring case unless matchCase is set.
	 */
	public static ArrayList<Integer> getAllOccurences(String text, String pattern, boolean matchCase, boolean isRegEx) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (text == null || pattern == null || pattern.length() == 0) {
			return result;
		}
		if (isRegEx) {
			Matcher m = Pattern.compile(pattern, matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
			while (m.find()) {
				result.add(Integer.valueOf(m.start()));
				if (m.end() == m.start() && m.end() >= text.length()) {
					break;
				}
			}
			return result;
		}
		int pLen = pattern.length();
		int pos = 0;
		while (pos + pLen <= text.length()) {
			if (text.regionMatches(!matchCase, pos, pattern, 0, pLen)) {
				result.add(Integer.valueOf(pos));
				pos += pLen;
			} else {
				pos++;
			}
		}
		return result;
	}
}
