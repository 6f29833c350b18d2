/*
 * Flags a tree node for compaction when it has children but fewer than the configured minimum, has
 * data with no label text, and is not named "page". The other hooks all answer true, and expand
 * does nothing.
 */
package com.brirelin.core.util.tree.modifier;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.tree.CompactModifier;
import com.brirelin.core.util.tree.GenericTreeNode;

public class WizardMinChildCompactor implements CompactModifier<Type,Visualizer> {

	private int _minChildCount = -1;
	
	public WizardMinChildCompactor (int minChild) {
		_minChildCount = minChild;
	}

	public boolean compact(GenericTreeNode<Type, Visualizer> node) {
		
		// With a minimum of 3, a non-leaf node with two children and no label text qualifies; the
		// null check on data runs before the style and name lookups.
		if (!node.isLeaf() && (node.getNumberOfChildren() < _minChildCount) && (node.getData() != null) && (node.getData().getStyle().getLabelText() == null) && !(node.getData().getName().equals("page"))) {
			return true;
		}
		
		return false;
	}

	public boolean compactParent(GenericTreeNode<Type, Visualizer> node) {
		return true;
	}

	public void expand(GenericTreeNode<Type, Visualizer> parent) {
		// do nothing
	}

	public boolean canExpand() {
		return true;
	}

	public boolean isRelevant(GenericTreeNode<Type, Visualizer> node) {
		return true;
	}

}
