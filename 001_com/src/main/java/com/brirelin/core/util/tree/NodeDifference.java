/*
 * Records one mismatch between a source node and a target node, with a text cause; getMessage
 * joins both nodes' string forms.
 */
package com.brirelin.core.util.tree;

public class NodeDifference<T, U>
{
    private GenericTreeNode<T, U> _targetNode = null;
    private GenericTreeNode<T, U> _srcNode = null;
    private String _cause;

    public NodeDifference(GenericTreeNode<T, U> srcNode, GenericTreeNode<T, U> targetNode, String cause)
    {
        _srcNode = srcNode;
        _targetNode = targetNode;
        _cause = cause;
    }

    public String getCause()
    {
        return _cause;
    }

    public GenericTreeNode<T, U> getSrcNode()
    {
        return _srcNode;
    }

    public GenericTreeNode<T, U> getTargetNode()
    {
        return _targetNode;
    }

    /**
     * Builds the text from toString on both nodes, so a null node throws here, and the cause is
     * left out.
     */
    public String getMessage()
    {
        return getSrcNode().toString() + " -> " + getTargetNode().toString();
    }
}
