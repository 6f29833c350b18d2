package com.brirelin.core.util;

/**
 * formats returned search result entries
 */

public interface ResultEntryFormatter {
	/**
	 * Each method takes one search result entry as a String array.
	 */
	public String format(String[] entry);
	public String formatID(String[] entry);

}
