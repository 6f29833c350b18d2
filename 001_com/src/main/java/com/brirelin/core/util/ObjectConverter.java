package com.brirelin.core.util;

/**
 * <p>
 * Interface for all converter classes where the <code>convert(String)</code>
 * method goes to the direction <code>String</code> - Object and
 * <code>convert(Object)</code> vice versa
 * </p>
 */

public interface ObjectConverter {

	/**
	 * <p>
	 * Converts a <code>String</code> to an <code>Object</code> for model usage.
	 * </p>
	 * 
	 * @param stringToConvert
	 *            the <code>String</code> to convert to an <code>Object</code>
	 * @return the model <code>Object</code>
	 */
	public Object convert(String stringToConvert);

	/**
	 * <p>
	 * Converts a model <code>Object</code> to a <code>String</code>
	 * </p>
	 * 
	 * @param objectToConvert
	 *            the <code>Object</code> to convert to an <code>String</code>
	 * @return the model <code>String</code>
	 */
	public String convert(Object objectToConvert);
}
