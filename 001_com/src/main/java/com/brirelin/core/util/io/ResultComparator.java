package com.brirelin.core.util.io;

import java.util.Comparator;

/**
 * 
 * Comparator used for comparing IResult instances 
 * 
 */
public interface ResultComparator extends Comparator{
	
	/**
	 * Sets the IResult instance that will be compared
	 * @param result
	 */
	public void setResult(IResult result);
}
