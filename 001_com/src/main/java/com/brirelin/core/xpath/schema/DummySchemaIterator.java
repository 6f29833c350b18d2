/*
 * Yields the given context node once, or nothing when it is null, and then reports no more
 * elements; removal is not supported.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class DummySchemaIterator implements Iterator {

	private SchemaNode node;

	public DummySchemaIterator(SchemaNode contextType) {
		this.node = contextType;
		// isXPathNode returns true for every node, so this loop never runs and node stays the
		// context node.
		while (!isXPathNode(node)) {
			node = getNextNode(node);
		}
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

	protected SchemaNode getFirstNode(SchemaNode contextNode) {
		return node;
	}

	protected SchemaNode getNextNode(SchemaNode contextNode) {
		return null;
	}

	private boolean isXPathNode(SchemaNode node) {
		return true;
	}

}
