/*
 * Array-backed iterator that children are appended to with addChild and read with next; reset
 * rewinds to the first child so the same iterator can be walked again, as main shows by printing 0
 * to 9 twice.
 */
package com.brirelin.core.xpath;

import java.util.NoSuchElementException;

public class ResetableIterator implements ResetIterator {
    private Object[] types;
    private int currentPos = 0;
    private int elementCount = 0;
    private Object node;

    public ResetableIterator() {
    }

    public boolean hasNext() {
        return node != null;
    }

    public Object next() {
        if (node == null) {
            throw new NoSuchElementException();
        }

        Object ret = node;
        // getNextNode advances currentPos, so currentPos indexes the value the following next call
        // returns, which is what getCurrent reports.
        node = getNextNode();
        return ret;
    }

    public Object getCurrent() {
        if (types == null || currentPos >= types.length)
            return null;

        return types[currentPos];
    }

    public void remove() {
        node = null;
    }
    
    public void reset() {
        currentPos = 0;
        node = getFirstNode();
    }

    public static void main(String[] args) {
        ResetableIterator ri = new ResetableIterator();
        for (int i = 0; i < 10; i++) {
            ri.addChild(i + "");
        }

        while (ri.hasNext()) {
            System.out.print(ri.next());
        }
        System.out.println();
        ri.reset();
        while (ri.hasNext()) {
            System.out.print(ri.next());
        }
    }

    private Object getFirstNode() {
    	if (types != null && types.length > 0)
    		return types[0];
    	else
    		return null;
    }

    private Object getNextNode() {
    	currentPos++;
    	// The bound is the array length, not elementCount; unused slots hold null, so iteration
    	// ends at the first null slot.
    	if (types != null && currentPos < types.length) {
    		return types[currentPos];
    	} else {
    		return null;
    	}
    }

    public void addChild(Object aType) {
    	if (types == null) {
    		types = new Object[10];
    		// The first child also becomes the current node, so iteration can start without
    		// calling reset.
    		node = aType;
    	}
        ensureCapacity(elementCount + 1);
        types[elementCount++] = aType;
    }

    public void ensureCapacity(int minCapacity) {
        int oldCapacity = types.length;
        if (minCapacity > oldCapacity) {
            Object oldData[] = types;
            // Growth by half plus one: adding the eleventh child turns 10 slots into 16.
            int newCapacity = (oldCapacity * 3)/2 + 1;
            if (newCapacity < minCapacity)
                newCapacity = minCapacity;
            types = new Object[newCapacity];
            System.arraycopy(oldData, 0, types, 0, elementCount);
        }
    }
}
