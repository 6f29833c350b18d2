/*
 * Maps a node of type T to its path as an array of strings.
 */
package com.brirelin.core.util.tree;

public interface GenericNodePathFacade<T> {
    public String[] buildPath(T   node);
}
