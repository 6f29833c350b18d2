package com.brirelin.core.util;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * An always empty list that cannot be changed: a shared, typed stand-in for "no elements".
 */
public class EmptyUnmodifiableList<E> extends AbstractList<E> implements RandomAccess, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public E get(int index) {
        throw new IndexOutOfBoundsException("Index: " + index + ", Size: 0");
    }

    @Override
    public int size() {
        return 0;
    }
}
