/*
 * Parent axis iterator for schema nodes; its list holds at most the direct parent, so the axis
 * yields that parent or nothing. isXPathNode accepts every node, so the skip loops in the
 * constructor and in next never run.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public final class SchemaParentIterator implements Iterator {

	private List types;

	int currentPos = 0;

	private SchemaNode node;

	public SchemaParentIterator(SchemaNode contextType) {
		// initParents must fill types before getFirstNode reads it.
		this.initParents(contextType);
		this.node = getFirstNode(contextType);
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
		SchemaNode ret = node;
		node = getNextNode(node);

		while (!isXPathNode(node)) {
			node = getNextNode(node);
		}

		return ret;
	}

	/**
	 * Only the direct parent is collected; ancestors are not walked.
	 */
	private void initParents(SchemaNode aType) {
		this.types = new Vector();
		SchemaNode aParent = aType.getParent();
		if (aParent != null) {
			types.add(aParent);
		}
	}

	public void remove() {
		// the returned node lies before the pending one, or is the last one at the end
		int last = (node != null) ? currentPos - 2 : currentPos - 1;
		types.remove(last);
		currentPos--;
	}

	protected SchemaNode getFirstNode(SchemaNode contextNode) {
		if (types.size() > 0) {
			return (SchemaNode) types.get(currentPos++);
		} else {
			return null;
		}
	}

	protected SchemaNode getNextNode(SchemaNode contextNode) {
		// With a single entry, this returns null after the parent, which ends the axis.
		if (currentPos < types.size()) {
			return (SchemaNode) types.get(currentPos++);
		} else {
			return null;
		}
	}

	private boolean isXPathNode(SchemaNode node) {
		return true;
	}

}
