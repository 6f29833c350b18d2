package com.brirelin.core.util.tree;

/**
 * Callbacks for compacting and expanding nodes of a GenericTreeNode tree.
 */
public interface CompactModifier<T extends Object, U> {
	boolean compact(GenericTreeNode<T, U> n);

	boolean compactParent(GenericTreeNode<T, U> n);

	void expand(GenericTreeNode<T, U> n);

	boolean canExpand();

	boolean isRelevant(GenericTreeNode<T, U> n);

	/**
	 * Whether the node may be compacted away; the same test as compact unless a modifier says
	 * otherwise.
	 */
	default boolean isCompactable(GenericTreeNode<T, U> n) {
		return compact(n);
	}
}
