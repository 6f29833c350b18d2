package com.brirelin.core.wizard.tree;

import com.brirelin.core.util.tree.GenericTreeNode;

import java.util.Map;

/**
 * Unlike GenericTreeRenderer, render takes and returns a value of type C. doRender lets a caller
 * skip a node before render is called.
 */
public interface GenericTreeNodeRenderer<T, U, C> {

    /**
     * 
     * @param genericTreeNode
     * @param in
     *        false<- for "endnode" actions
     * @param traverseData
     *        store whereever you like to maintain your
     *        state and transmit this to the renderer
     */
    public abstract C render(C input, GenericTreeNode<T, U> genericTreeNode, boolean in, Map traverseData);

    /*
     * pre-check if you want to render. Might save you some heavy preparations
     */
    public abstract boolean doRender(GenericTreeNode<T, U> genericTreeNode, Map traverseData);

}
