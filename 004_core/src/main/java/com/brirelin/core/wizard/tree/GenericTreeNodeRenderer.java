/*
 * Renderer contract: doRender decides per node, render folds that node into a view and returns it.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.util.tree.GenericTreeNode;

public interface GenericTreeNodeRenderer<T, U, C>
{
    boolean doRender(GenericTreeNode<T, U> aTreeNode);
    
    C render(C view, GenericTreeNode<T, U> aTreeNode, boolean withUserData);
}
