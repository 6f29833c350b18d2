/*
 * Yields the given type at most once; DocumentNavigator returns it as both the child and attribute
 * axis of a Document, so each of those axes gives just the root type.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class DummyTypeIterator implements Iterator {
    private Type node;

    public DummyTypeIterator(Type contextType) {
        node = contextType;
        // getNextNode always returns null, so a type that is not an attribute, simple, composite
        // or list type becomes null here and the iterator is empty.
        while (!isXPathNode(node)) {
            node = getNextNode(node);
        }
    }

    public boolean hasNext() {
        return node != null;
    }

    public Object next() {
        if (node == null) {
            throw new NoSuchElementException();
        }

        Object aNode = node;
        node = null;
        return aNode;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    protected Type getFirstNode(Type contextNode) {
        return node;
    }

    protected Type getNextNode(Type contextNode) {
        return null;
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
