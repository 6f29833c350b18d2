package com.brirelin.core.util.search;

import java.util.List;

/**
 * filter returns true to exclude a result, so a filter returning false keeps everything.
 */
public interface SearchFilter {

	/**
	 * Filters the passed object
	 * @param toBeFiltered
	 * @return true if the passed object should be filter, otherwise false
	 */
	public boolean filter(Object toBeFiltered);
	
	
	public List getFilterValues();
	
	public void setFilterValues(List values);
	
	public void addFilterValue(Object o);
	
	public void addFilterValues(List values);

	
}
