/*
 * Strategy for turning a tree node's value into a display name.
 */
package com.brirelin.core.util.tree;

public interface GenericTreeNodeNameResolver<T>
{
    public String getName(T value);
}
