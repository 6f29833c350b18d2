package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

/*
 * Provide an interface for filtering children Types from it's parent.
 */
public interface ChildFilter {
    /**
     * Decides for one child of the given parent; the caller decides what the result means.
     */
    public boolean filter(Type parent, Type child);
}
