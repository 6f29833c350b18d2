/*
 * Keeps only types whose name is one of the filter values. filter returns true, meaning exclude,
 * for unlisted names and for any object that is not a Type.
 */
package com.brirelin.core.util.search;

import com.brirelin.core.type.Type;

import java.util.Vector;

public class TypeFilter extends DefaultSearchFilter {

	public TypeFilter(String nodeName) {
        getFilterValues().add(nodeName);
    }
	
	public TypeFilter(String[] nodeNames) {
	    for(int i =0; i < nodeNames.length; i++) {
			getFilterValues().add(nodeNames[i]);
		}
	}

	public TypeFilter(Vector nodeNames) {		
		// Adopts the caller's Vector itself, so later changes to it change the filter.
		_filterValues = nodeNames;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.SearchFilter#filter(java.lang.Object)
	 */
	public boolean filter(Object toBeFiltered) {

		if (toBeFiltered instanceof Type) {
			return !contains(((Type) toBeFiltered).getName());
		}
		return true;

	}


	/**
	 * @param name
	 * @return true if the name is one of the filter values
	 */
	private boolean contains(String name) {
		int i = getFilterValues().size();
		while (--i >= 0) {
			if (getFilterValues().get(i).equals(name))
				return true;
		}
		return false;
	}

	

}
