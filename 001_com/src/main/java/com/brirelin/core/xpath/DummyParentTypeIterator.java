/*
 * Yields the parent of a given type once, or nothing when it has no parent; DocumentNavigator uses
 * it for a Document's parent axis, starting from the root type.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class DummyParentTypeIterator implements Iterator {
    private Type node;

    public DummyParentTypeIterator (Type contextType) {
    	node = contextType.getParent();
    }

    public boolean hasNext() {
        return node != null;
    }

    public Object next() {
        if (node == null) {
            throw new NoSuchElementException();
        }

        Object aNode = node;
        // Clearing node after the single hand-out keeps hasNext false from then on.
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

}
