/*
 * Iterates over a schema node's parent as a one-element sequence: the constructor captures the
 * parent, and next hands it out once and clears it, so a node without a parent yields nothing.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class DummyParentTypeIterator implements Iterator {

	private SchemaNode node;

	public DummyParentTypeIterator(SchemaNode contextType) {
		this.node = contextType.getParent();
	}

	public boolean hasNext() {
		return this.node != null;
	}

	public Object next() {
		if (node == null) {
			throw new NoSuchElementException();
		}
		Object result = node;
		node = null;
		return result;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the pending parent, or null once next has consumed it.
	 */
	protected SchemaNode getFirstNode(SchemaNode contextNode) {
		return node;
	}

	protected SchemaNode getNextNode(SchemaNode contextNode) {
		return null;
	}

}
