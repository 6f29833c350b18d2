package com.brirelin.core.util.search;

import java.util.Comparator;
import java.util.List;

/**
 * compare is used as a match test, not an ordering: the implementations here return a positive
 * value for a match and -1 otherwise.
 */
public interface SearchComparator extends Comparator {

	/**
	 * Set case sensitive compare.
	 */
	public void setMatchCase(boolean match);

    
	/**
	 * Set whole word compare.
	 */
	public void setMatchWord(boolean match);
    
    
    /**
	 * Set regular expression compare.
	 */
	public void setIsRegEx(boolean regEx);
	
	
	/**
	 * Sets a filter which gets applied AFTER execution of the 
	 * <code>compare(Object o1, Object o2)</code> whenn o1 and o2
	 * are found to be equal.
	 * (it is up to the implementor of this interface to call this method!)
	 */
	public void setFilter(SearchFilter filter);
	

	public SearchFilter getFilter();


    /**
     * The default implementation returns null here and ignores the setter.
     */
    public List getEqualityFields();

    public void setEqualityFields(List fields);

}
