/*
 * Base comparator that only stores the match flags and a filter for subclasses to read. Its
 * compare never reports a match, and equality fields are not kept.
 */
package com.brirelin.core.util.search;

import java.util.List;

public class DefaultComparator implements SearchComparator {
	protected boolean _matchCase = false;
	protected boolean _matchWord = false;
	protected boolean _isRegEx = false;
	
	protected SearchFilter _searchFilter;
	
	/**
	 * Never matches; subclasses do the actual comparison.
	 * 
	 * @return always '-1'
	 */ 
	public int compare(Object firstObject, Object secondObject) {	
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.SearchComparator#setMatchCase(boolean)
	 */
	public void setMatchCase(boolean matchCase) {
		_matchCase = matchCase;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.SearchComparator#setMatchWord(boolean)
	 */
	public void setMatchWord(boolean matchWord) {
		_matchWord = matchWord;
	}
	
	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.SearchComparator#setFilter(com.brirelin.core.util.search.SearchFilter)
	 */
	public void setFilter(SearchFilter searchFilter) {
		_searchFilter = searchFilter;		
	}

	public SearchFilter getFilter() {
		// Lazily creates a DefaultSearchFilter, whose filter returns false, so by default no
		// result is excluded.
		if(_searchFilter == null)
			_searchFilter = new DefaultSearchFilter();
		return _searchFilter;		
	}
	
	/* (non-Javadoc)
     * @see com.brirelin.core.util.search.SearchComparator#getEqualityFields()
     */
    public List getEqualityFields() {
        // Always null, and setEqualityFields discards its argument, so nothing set there is
        // returned here.
        return null;
    }

    /**
     * True means the result should be dropped. This delegates to the filter, creating the default
     * one if none is set.
     */
    public boolean filterOut(Object result) {
       return getFilter().filter(result);
    }

    /* (non-Javadoc)
     * @see com.brirelin.core.util.search.SearchComparator#setEqualityFields(java.util.List)
     */
    public void setEqualityFields(List fields) {
        //do nothing 
    }

    /* (non-Javadoc)
     * @see com.brirelin.core.util.search.SearchComparator#setIsRegEx(boolean)
     */
    public void setIsRegEx(boolean regEx) {
        _isRegEx = regEx;
        
    }

    public boolean isRegEx() {
        return _isRegEx;
    }

    public boolean isMatchCase() {
        return _matchCase;
    }

    public boolean isMatchWord() {
        return _matchWord;
    }
}
