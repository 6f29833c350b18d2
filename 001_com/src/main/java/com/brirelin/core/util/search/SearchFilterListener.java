/*
 * Callbacks for a filter value being added or removed.
 */
package com.brirelin.core.util.search;

public interface SearchFilterListener {

	
	public void filterAdded(Object filterValue);
	
	public void filterRemoved(Object filterValue);

}
