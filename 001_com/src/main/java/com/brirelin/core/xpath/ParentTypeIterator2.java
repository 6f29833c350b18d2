/*
 * Reusable form of the parent lookup: it finds the nearest non-list ancestor, serializable if
 * required, and yields it once per pass; DocumentNavigator caches instances per node and flag key
 * and calls reset to reuse them.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import java.util.NoSuchElementException;

public final class ParentTypeIterator2 implements ResetIterator {
    private Type node;
    boolean read = false;
    private boolean _onlySerializable = false;

    public ParentTypeIterator2(Type contextType, boolean listTypeIncluded, boolean editingTypeIncluded, boolean choosenTypeOnly) {
        _onlySerializable = choosenTypeOnly;
        initParents(contextType);
        // With no qualifying ancestor the iterator starts out read, so hasNext is false.
        read = (node == null);
    }

    public boolean hasNext() {
        return !read;
    }

    public Object next() {
        if (read) {
            throw new NoSuchElementException();
        }
        read = true;
        return node;
    }

    private void initParents(Type aType) {
        Type aParent = aType;

        while ((aParent = aParent.getParent()) != null && aParent.isList());
        if (aParent != null) {
            if (!_onlySerializable || aParent.isSerializable()) {
                node = aParent;
            }
        }

    }

    public void remove() {
        read = false;
    }

    public void reset() {
        read = false;
    }

}
