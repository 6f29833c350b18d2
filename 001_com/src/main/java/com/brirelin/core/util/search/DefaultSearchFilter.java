/*
 * Base search filter that holds a list of filter values and a list of listeners, both created
 * lazily as Vectors; filter itself rejects nothing. The fire methods notify listeners in
 * registration order. They are not called by the add methods here, so whoever changes the filter
 * must call them.
 */
package com.brirelin.core.util.search;

import java.util.List;
import java.util.Vector;

public class DefaultSearchFilter implements SearchFilter {

	protected List _filterValues;
	protected List _filterListeners;

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.SearchFilter#filter(java.lang.Object)
	 * must be override 
	 */
	public boolean filter(Object result) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.SearchFilter#getFilterValues()
	 */
	public List getFilterValues() {
		if(_filterValues == null )
			_filterValues = new Vector();
		return _filterValues;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.SearchFilter#addFilterValue(java.lang.Object)
	 */
	public void addFilterValue(Object o) {
		getFilterValues().add(o);
	}

	public void addFilterValues(List values) {
		getFilterValues().addAll(values);		
	}
	
	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.SearchFilter#setFilterValues(java.util.List)
	 */
	public void setFilterValues(List o) {
		// Replaces the list reference, so later adds go into the caller's list. Passing null makes
		// the next getFilterValues create a fresh empty Vector.
		_filterValues = o;
	}
	
	public void addFilterListener(SearchFilterListener listener) {
		List listeners = getFilterListeners();
		// Duplicates are skipped using the list's equals-based contains, so each listener is
		// notified at most once per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}

	}

	public void removeFilterListener(SearchFilterListener listener) {
		List listeners = getFilterListeners();
		// Walks backwards so removing an element does not shift the entries still to be visited.
		// The match test is identity, but remove itself uses equals.
		for (int i = listeners.size() - 1; i >= 0; i--) {
			SearchFilterListener aListener = (SearchFilterListener) listeners.get(i);
			// found it and remove it
			if (aListener == listener) {
				getFilterListeners().remove(listener);
			}
		}

	}


	public List getFilterListeners() {
		if(_filterListeners == null) {
			_filterListeners = new Vector(1);
		}
		return _filterListeners;
	}
	

	public void fireFilterAdded(Object searchResult) {

		List listeners = getFilterListeners();
		for (int i = 0; i < listeners.size(); i++) {
			SearchFilterListener aListener = (SearchFilterListener) listeners.get(i);
			aListener.filterAdded(searchResult);
		}

	}

	public void fireFilterRemoved(Object searchResult) {

		List listeners = getFilterListeners();
		for (int i = 0; i < listeners.size(); i++) {
			SearchFilterListener aListener = (SearchFilterListener) listeners.get(i);
			aListener.filterRemoved(searchResult);
		}

	}

}
