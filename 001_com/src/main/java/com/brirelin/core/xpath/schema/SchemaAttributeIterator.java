/*
 * Iterates the attribute declarations of a complex schema node for the XPath attribute axis. The
 * constructor copies the attribute set into a list and then primes node with the first entry. next
 * returns the pending node and advances currentPos, which points one past it while a node is
 * pending.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public final class SchemaAttributeIterator implements Iterator {

	private List types;

	int currentPos = 0;

	private SchemaNode node;

	public SchemaAttributeIterator(SchemaNode contextType) {
		// Must run before getFirstNode, which reads types.
		this.initChilds(contextType);
		this.node = getFirstNode(contextType);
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
		return ret;
	}

	private void initChilds(SchemaNode aType) {
		this.types = new Vector<SchemaNode>();
		// Simple nodes contribute no attributes, so the iterator starts out empty; for all other
		// nodes the cast requires the schema type to be a SchemaComplexType.
		if (!aType.isSimple()) {
			SchemaComplexType schemaType = (SchemaComplexType) aType
					.getSchemaType();
			SchemaNode[] elements = schemaType.getAttributeSet();
			for (int i = 0; i < elements.length; i++) {
				SchemaNode aChildType = elements[i];
				types.add(aChildType);
			}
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
		if (currentPos < types.size()) {
			return (SchemaNode) types.get(currentPos++);
		} else {
			return null;
		}
	}
}
