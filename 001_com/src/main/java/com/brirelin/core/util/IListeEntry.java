package com.brirelin.core.util;

/**
 * An interface for List based GUI-controls (e.g. combo-boxes)
 * @param <K> the type of the key
 * @param <V> the type of the display value
 */
public interface IListeEntry<K, V> {
	/**
	 * returns the key of the value
	 */
	public K getKey();
	/**
	 * returns the display value of the entry
	 */
	public V getValue();
}
