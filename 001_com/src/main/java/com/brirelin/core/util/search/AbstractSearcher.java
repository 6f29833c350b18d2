/*
 * Holds the state shared by searchers: a subclass's search fills _result, getNext and getPrevious
 * step a cursor through it, and reset empties the list and rewinds the cursor. The match-case,
 * whole-word and regex flags live both in fields here and on the comparator. Each setter pushes
 * its flag to the comparator, and initComparator copies all three again, so a comparator installed
 * with setComparator after the flags were set still receives them.
 */
package com.brirelin.core.util.search;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public abstract class AbstractSearcher implements Search {

	/**
	 * Cursor into _result. A value of -1 means before the first item, and getNext sets it to the
	 * list size once the last item has been returned.
	 */
	private int _pos = -1;

	protected Vector _result = null;
	private SearchComparator _comparator;
	protected boolean _matchCase = false;
	protected boolean _matchWord = false;
	protected boolean _isRegEx = false;
	private Hashtable _properties;
	private String _searchValue;	

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.Search#search(java.lang.String)
	 */
	public abstract boolean search(String searchText);

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.Search#reset()
	 */
	public void reset() {
		this._result = new Vector();
		this._pos = -1;
	}

	public Object getPrevious() {
		
		// Trace with three results after three getNext calls: _pos is 3, so this returns item 2
		// and leaves _pos at 2. At _pos 0 it returns null and moves to -1, so the next getNext
		// returns item 0 again.
		if (this._result != null && this._pos - 1 >= 0 && _result.size() > _pos - 1) {
			return _result.get(--_pos);
		} else if (_pos == 0) {
			_pos--;// indicate the first item is visited
		}
		return null;
	}

	public Object getNext() {
		Object result = null;
		if (this._result != null) {
		    if(this._pos + 1 >= 0 && (this._pos + 1) < this._result.size()) {
		        result = _result.get(++_pos);
		    }
			// After the last item is returned, the cursor jumps to the size, so a following
			// getPrevious returns that same last item.
			if(this._pos + 1 == this._result.size())
				this._pos = this._result.size();
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.Search#getAll()
	 */
	public List getAll() {
		return _result;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.Search#matchCase(boolean)
	 */
	public void matchCase(boolean matchCase) {
		_matchCase = matchCase;
		if (getComparator() != null) {
			getComparator().setMatchCase(matchCase);
		}
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.Search#matchWord(boolean)
	 */
	public void matchWord(boolean matchWord) {
		_matchWord = matchWord;
		if (getComparator() != null) {
			getComparator().setMatchWord(matchWord);
		}
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.Search#replaceNext(java.lang.Object, java.lang.Object)
	 */
	public void replaceNext(Object what, Object with) {
		initComparator();

	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.Search#replacePrevious(java.lang.Object, java.lang.Object)
	 */
	public void replacePrevious(Object what, Object with) {
		initComparator();

	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.Search#replaceAll(java.lang.Object, java.lang.Object)
	 */
	public void replaceAll(Object what, Object with) {
		initComparator();

	}

	public void setComparator(SearchComparator comparator) {
		_comparator = comparator;
	}

	public SearchComparator getComparator() {
		// Creates a DefaultComparator on first use, whose compare always returns -1, so searches
		// match nothing until setComparator installs another comparator.
		if(_comparator == null)
			_comparator = new DefaultComparator();
		return _comparator;
	}
	
	protected void initComparator(){
		if(getComparator() != null){
			getComparator().setMatchCase(_matchCase);
			getComparator().setMatchWord(_matchWord);
			getComparator().setIsRegEx(_isRegEx);
		}
	}
	
	public void putProperty(String key, String value) {

		if (_properties == null) {
			_properties = new Hashtable();
		}
		_properties.put(key, value);
	}

	public String getProperty(String key) {
		if (_properties == null) {
			return null;
		}
		return (String) _properties.get(key);
	}
	
	
	public void isRegEx(boolean isRegEx) {
		_isRegEx = isRegEx;	
		if (getComparator() != null) {
			getComparator().setIsRegEx(_isRegEx);
		}
	}

	public String getSearchValue() {
		return _searchValue;
	}
	
	protected void setSearchValue(String value){
		_searchValue = value;
	}
}
