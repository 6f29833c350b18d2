package com.brirelin.core.util;

import java.util.Vector;

/**
 * Bounded first-in-first-out queue: enqueue appends, and once the capacity is reached the oldest
 * element is dropped. It is a List (a Vector), so it can be stored and written like other
 * multi-valued properties.
 */
public class Queue extends Vector<Object> {

    private static final long serialVersionUID = 1L;

    private final int _capacity;

    /**
     * @param capacity the most elements the queue keeps
     */
    public Queue(int capacity) {
        super(capacity);
        _capacity = capacity;
    }

    /**
     * Appends element, dropping the oldest ones beyond the capacity.
     */
    public synchronized void enqueue(Object element) {
        add(element);
        while (size() > _capacity) {
            remove(0);
        }
    }
}
