/*
 * Builds the child axis of a schema node for XPath. It flattens anonymous children into the
 * current level, filters recursive types through the navigator's recursion map, and reuses lists
 * from the navigator's cache when caching is on. The constructor builds the list before priming
 * the first node, and next then walks it by currentPos.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.magicwerk.brownies.collections.GapList;

public final class SchemaIterator implements Iterator {

	private List<SchemaNode> types;

	int currentPos = 0;

	private SchemaNode node;

	private SchemaDocumentNavigator _nav;

	public SchemaIterator(SchemaNode contextType, SchemaDocumentNavigator nav) {
		this._nav = nav;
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
		// On a cache hit the stored list itself is used, so remove on this iterator also changes
		// the cached list.
		if (_nav.useCache()) {
			// listen im cache verwalten
			types = (List) _nav.getCache().get(aType);
		}

		if (types == null) {
			types = new GapList<SchemaNode>();
			initChilds(aType, types);

			if (_nav.useCache()) {
				_nav.getCache().put(aType, types);
			}
		} else {
			// im cache gefunden
			System.out.println("found in cache:" + aType.getName());
		}

	}

	private void initChilds(SchemaNode aType, List<SchemaNode> cTypes) {
		if (!aType.isSimple()) {
			SchemaNode[] elements = aType.getElementSet();
			if (elements != null) {
				for (int i = 0; i < elements.length; i++) {
					SchemaNode aChildType = elements[i];
					// anonymous children are flattened into this level
					if (aChildType.isAnonymous()) {
						initChilds(aChildType, cTypes);
						// List.remove(Object) drops the first entry equal to aType, if there is
						// one.
						cTypes.remove(aType);
					} else {
						{
							// Example: recursive child C first seen under A finds isRecursion
							// false and putRecursion returning null, so C is added. Seen later
							// under B with a different QName, putRecursion returns A, so C is
							// skipped and is now mapped to B.
							if (_nav.isRecursion(aChildType, aType)) {
								// recursion detected: child is skipped
							} else {
								Object alreadyRegistred = null;
								// Non-recursive child types are never registered, so
								// alreadyRegistred stays null and they are always added.
								if (aChildType.getSchemaType().isRecursive()) {
									alreadyRegistred = _nav.putRecursion(
											aChildType, aType);
								}

								if (alreadyRegistred == null) {
									cTypes.add(aChildType);
								}
							}
						}
					}
				}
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
			return types.get(currentPos++);
		} else {
			return null;
		}
	}

	protected SchemaNode getNextNode(SchemaNode contextNode) {
		if (currentPos < types.size()) {
			return types.get(currentPos++);
		} else {
			return null;
		}
	}
}
