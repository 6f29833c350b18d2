/*
 * Walks the attribute children of a type, taken in order from its direct children and, if asked,
 * only the serializable ones. The list is copied once in the constructor, so later changes to the
 * type are not seen; a null context type gives an empty iterator.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class TypeAttributeIterator implements Iterator {
    private List<Type> types;
    int currentPos = 0;
    private boolean _onlySerializable = false;
    private Type node;

    public TypeAttributeIterator(Type contextType, boolean onlySearializable) {
        _onlySerializable = onlySearializable;
        if (contextType != null) {
            initChilds(contextType);
            node = getFirstNode(contextType);
        }
    }

    public boolean hasNext() {
        return node != null;
    }

    public Object next() {
        if (node == null) {
            throw new NoSuchElementException();
        }

        Type ret = node;
        node = getNextNode(node);
        return ret;
    }

    private void initChilds(Type aType) {
        List<Type> directChilds = aType.getDirectChildren();
        types = new ArrayList<Type>(directChilds.size());
        for (int i = 0; i < directChilds.size(); i++) {
            Type aChildType = directChilds.get(i);
            if (aChildType.isAttribute()) {
                if (_onlySerializable) {
                    if (aChildType.isSerializable()) {
                        types.add(aChildType);
                    }
                } else {
                    types.add(aChildType);
                }
            }
        }
    }

    public void remove() {
        // currentPos sits one past node, or at the end when node is null, so this finds the
        // element next last returned. For [a, b, c] after next returned a: node is b and
        // currentPos is 2, so index 0 is removed and node stays b, now at index 0, with currentPos
        // 1.
        currentPos = (node != null) ? currentPos - 2 : currentPos - 1;
        // Only this iterator's own list shrinks; the type's children are untouched.
        types.remove(currentPos);
        if (currentPos < types.size()) {
            node = types.get(currentPos++);
        } else {
            node = null;
        }
    }

	protected Type getFirstNode(Type contextNode) {
		if (types.size() > 0)
            return types.get(currentPos++);
		else
            return null;
	}

	protected Type getNextNode(Type contextNode) {
		if (currentPos < types.size()) {
    		return types.get(currentPos++);
    	} else {
    		return null;
    	}
	}
}
