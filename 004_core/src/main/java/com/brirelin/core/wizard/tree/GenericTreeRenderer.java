package com.brirelin.core.wizard.tree;

import com.brirelin.core.util.tree.GenericTreeNode;

/**
 * Renders nodes of a GenericTreeNode tree one at a time.
 */
public interface GenericTreeRenderer<T, U>
{

    /**
     * Renders the given node.
     * 
     * @param aNode node to render
     * @param withUserData flag passed on to the renderer
     */
    void render(GenericTreeNode<T, U> aNode, boolean withUserData);
    
}
