/*
 * Gives result processors a lazily created string property table, leaving process to subclasses.
 * Hashtable rejects null keys and values, so putProperty throws NullPointerException for either.
 */
package com.brirelin.core.util.search;

import java.util.Hashtable;

public abstract class AbstractResultProcessor implements
		SearchResultProcessor {

	protected Hashtable _properties = null;

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.SearchResultProcessor#putProperty(java.lang.String, java.lang.String)
	 */
	public void putProperty(String key, String value) {

		if (_properties == null) {
			_properties = new Hashtable();
		}
		_properties.put(key, value);
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.SearchResultProcessor#getProperty(java.lang.String)
	 */
	public String getProperty(String key) {
		// Before any put, every lookup returns null without creating the table.
		if (_properties == null) {
			return null;
		}
		return (String) _properties.get(key);
	}

}
