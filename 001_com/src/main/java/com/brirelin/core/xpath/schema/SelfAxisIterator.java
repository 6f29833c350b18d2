/*
 * Jaxen's self-axis iterator under this package's name; hasNext only delegates.
 */
package com.brirelin.core.xpath.schema;

public final class SelfAxisIterator extends org.jaxen.util.SelfAxisIterator {

	public SelfAxisIterator(Object node) {
		super(node);
	}

	public boolean hasNext() {
		return super.hasNext();
	}

}
