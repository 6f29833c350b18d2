package com.brirelin.core.dom;

/**
 * A Filter that accepts or rejects objects according to Filter parameters
 * @param <S> type of objects to be filtered
 *
 */
public interface Filter<S>{
	/** Accepts or rejects an object base on filter settings
	 * @param item
	 * @return true if the object passes the filter
	 */
	public boolean filter(S item);
}
