package com.brirelin.core.util.search;

import java.util.List;

/**
 * search fills a result list, and getNext and getPrevious walk it in both directions.
 */
public interface Search {

	/**
	 * Searches in the search context for text.
	 * Returns true if at least one result was found.
	 */
	public boolean search(String searchText);
	
	/**
	 * Returns the previous search result if available.
	 * If no search result is available null gets returned.
	 */
	public Object getPrevious();
	
	/**
	 * Returns the next search result if available.
	 * If no search result is available null gets returned.
	 */
	public Object getNext();

	
	/**
	 * resets all the pointers in the list of results
	 */
	public void reset();
	
		
	/**
	 * Returns a list of all found search results.
	 * If no search text was found the list is empty. 
	 */
	public List getAll();
	
	
	/**
	 * Case sensitive search text. 
	 */
	public void matchCase(boolean matchCase);
	
	
	/**
	 * Search text as whole word.
	 */
	public void matchWord(boolean matchWord);
	
	
	/**
	 * Replacement of matched objects; the meaning of what and with is left to the implementation.
	 */
	public void replaceNext(Object what, Object with);
	
	public void replacePrevious(Object what, Object with);
	
	public void replaceAll(Object what, Object with);
	
	
	/**
	 * The comparator decides which objects match. Flags set through matchCase, matchWord and
	 * isRegEx are applied to it.
	 */
	public void setComparator(SearchComparator comp);
	
	public SearchComparator getComparator();
	
	/**
	 * Puts a property into the searcher. 
	 * @param key
	 * @param value
	 */
	public void putProperty(String key, String value);
	
	/**
	 * Returns value of property with the passes key
	 * @param key
	 */
	public String getProperty(String key);
	
	/**
	 * Sets the use of Regular expressions.
	 * @param isRegEx
	 */
	public void isRegEx(boolean isRegEx);
	
	
	/**
	 * Returns the last search phrase
	 */
	public String getSearchValue();


}
