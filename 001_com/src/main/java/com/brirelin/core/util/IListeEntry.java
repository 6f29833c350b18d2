package com.brirelin.core.util;

/**
 * An interface for List based GUI-controls (e.g. combo-boxes)
 */
public interface IListeEntry {
	/**
	 * returns the key of the value
	 */
	public String getKey();
	/**
	 * returns the display value of the entry
	 */
	public String getValue();
}
