/*
 * Yields at most one type: the nearest ancestor of the context type that is not a list type, and
 * only a serializable one when that filter is on. The ancestor is found once in the constructor
 * and handed out by the first next call, after which hasNext is false.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ParentTypeIterator implements Iterator {
    private Type node;
    private boolean _onlySerializable = false;

    public ParentTypeIterator(Type contextType, boolean listTypeIncluded, boolean editingTypeIncluded, boolean choosenTypeOnly) {
    	_onlySerializable = choosenTypeOnly;
        initParents(contextType);
        node = getFirstNode(contextType);
        // If the ancestor is not an attribute, simple, composite or list type, one getNextNode
        // call clears node, the loop then sees null and ends, and the iterator is empty.
        while (!isXPathNode(node)) {
        	getNextNode(node);
        }
    }

    public boolean hasNext() {
        return node != null;
    }

    public Object next() {
        if (node == null) {
            throw new NoSuchElementException();
        }

        Type aNode = node;
        node = null;

        return aNode;
    }

    private void initParents(Type aType) {
        Type aParent = aType;

        // List parents are skipped: for the chain context, list, group, the group is chosen.
        while ((aParent = aParent.getParent()) != null && aParent.isList()) { }
        if (aParent != null) {
            if (!_onlySerializable || aParent.isSerializable()) {
                node = aParent;
            }
        }

    }

    public void remove() {
    	node = null;
    }

    protected Type getFirstNode(Type contextNode) {
    	return node;
    }

    protected Type getNextNode(Type contextNode) {
    	if (node == null) {
            throw new NoSuchElementException();
        }

        Type aNode = node;
        node = null;

        return aNode;
    }

    private boolean isXPathNode(Type node) {
        if (node == null)
            return true;

        if (node.isAttribute()) {
            return true;
        }

        if (node.isSimple()) {
            return true;
        }

        if (node.isComposite()) {
            return true;
        }

        if (node.isList()) {
            return true;
        }

        return false;
    }
}
