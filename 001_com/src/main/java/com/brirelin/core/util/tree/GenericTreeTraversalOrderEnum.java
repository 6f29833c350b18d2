/*
 * Choices of visiting order: parent before its children, or after them.
 */
package com.brirelin.core.util.tree;

public enum GenericTreeTraversalOrderEnum
{
    PRE_ORDER,
    POST_ORDER
}
