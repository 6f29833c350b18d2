/*
 * A handler applied to search results, plus string configuration properties.
 */
package com.brirelin.core.util.search;

public interface SearchResultProcessor {
	
	public void process(Object result);
	
	public void putProperty(String key, String value);
	
	public String getProperty(String key);
	

}
