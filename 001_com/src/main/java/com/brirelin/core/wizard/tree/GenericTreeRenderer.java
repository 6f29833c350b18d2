package com.brirelin.core.wizard.tree;

import com.brirelin.core.util.tree.GenericTreeNode;

import java.util.Map;

/**
 * As the parameter notes say, in is false for end-node actions.
 */
public interface GenericTreeRenderer<T, U> {

    /**
     * 
     * @param genericTreeNode
     * @param in
     *        false<- for "endnode" actions
     * @param traverseData
     *        store whereever you like to maintain your
     *        state and transmit this to the renderer
     */
    public abstract void render(GenericTreeNode<T, U> genericTreeNode, boolean in, Map traverseData);

}
