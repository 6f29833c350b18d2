package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

/*
 * Provide an interface for modifying properties of children Types which has a 
 * a spezific parent. One sample will be same required property of a list 
 * of Types. 
 */
public interface ChildModifier {
    /**
     * Applies a change to one child of the given parent and reports the outcome as a flag.
     */
    public boolean modifiy(Type parent, Type child);
}
