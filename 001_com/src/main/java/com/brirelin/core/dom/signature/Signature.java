package com.brirelin.core.dom.signature;

/**
 * 
 * This interface can be used by custom visualizers as value of a {@link  com.brirelin.core.dom.simple.SimpleType}
 * to store devices signatures in the DOM.
 * 
 */
public interface Signature {

	/**
	 * Returns serialized data that should be stored in the DOM.
	 */
	public abstract byte[] getSignature();
}
