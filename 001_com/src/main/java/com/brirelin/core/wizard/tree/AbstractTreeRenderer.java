/*
 * Default GenericTreeRenderer whose render writes nothing, so subclasses override only what they
 * need.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.util.tree.GenericTreeNode;

import java.util.Map;

public abstract class AbstractTreeRenderer<T, U> implements GenericTreeRenderer<T, U> {
	public void render(GenericTreeNode<T, U> genericTreeNode, boolean in, Map traverseData) {
	}
}
