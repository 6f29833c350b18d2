package com.brirelin.core.util.tree;

/**
 * A Visitor describe the characteristics of a walk through a tree
 */
public interface GenericTreeVisitor<T, U> {
	/**
	 * Hooks the tree walker calls for each node it visits.
	 */
	public void visitStart(GenericTreeNode<T, U> node);

	public void visitEnd(GenericTreeNode<T, U> node);

	public boolean doBreak(GenericTreeNode<T, U> node);
}
