package com.brirelin.core.variable;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TypeTreeVisitor;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.tree.GenericTreeNode;

/**
 * Collects only types that declare a variable. Each is nested under the node of its nearest
 * ancestor already collected, or under the root node.
 */
public class VarTreeVisitor
    implements TypeTreeVisitor
{

    private GenericTreeNode<Type, Type> _rootNode;

    /**
     * Returns the _rootNode.
     *
     * @return GenericTreeNode (Type, Type)
     */
    public GenericTreeNode<Type, Type> getRootNode()
    {
        return _rootNode;
    }

    /**
     * for initialisation of rootNode.
     *
     */
    public VarTreeVisitor(GenericTreeNode<Type, Type> rootNode)
    {
        super();
        _rootNode = rootNode;
    }


    public void visitStart(Document dom)
    {
    }

    public void visitEnd(Document dom)
    {
    }

    /**
     * adds the visited type to the tree below its parent node
     * if it declares a variable.
     */
    public void visitStart(Type aType)
    {
        // Types without a var name add no node, but their descendants may still be added under a
        // higher ancestor.
        if (isRelevantChildNode(aType))
        {
            GenericTreeNode<Type, Type> parent = evaluateParentNode(_rootNode, aType);
            GenericTreeNode<Type, Type> treeNode = new GenericTreeNode<Type, Type>(aType, aType);
            parent.addChild(treeNode);
        }
    }

    /**
     * looks up the tree node of the parent of aType, falling back to the nearest
     * ancestor found and finally to the root node.
     * @param aType
     */
    private GenericTreeNode<Type, Type> evaluateParentNode(GenericTreeNode<Type, Type> treeNode,
                                                    Type aType)
    {
        // This relies on ancestors being visited before their descendants, so an ancestor's node
        // already exists when a descendant is placed.
        GenericTreeNode<Type, Type> parentNode = null;
        if (aType.getParent() == null)
        {
            parentNode = _rootNode;
        } else
        {
            GenericTreeNode<Type, Type> parent = treeNode.findNodeByData(aType.getParent());
            if (parent == null)
            {
                // The parent declares no variable, so the search continues with the grandparent
                // and so on up to the root node.
                parentNode = evaluateParentNode(_rootNode, aType.getParent());
            } else
            {
                parentNode = parent;
            }
        }
        return parentNode;
    }


    /**
     * checks if the variable name of aType is not null
     * @param aType
     * @return boolean true if above is true
     */
    private boolean isRelevantChildNode(Type aType)
    {
        boolean isRelevant = true;
        if (aType.getVarName() == null)
        {
            isRelevant = false;
        }
        return isRelevant;
    }

    public void visitEnd(Type aType)
    {
    }

    /*
     * (non-Javadoc)
     * @see com.brirelin.core.dom.TypeTreeVisitor#doBreak(com.brirelin.core.type.Type)
     */
    public boolean doBreak(Type aType)
    {
        if (!aType.isInChoosenAxis())
        {
            return true;
        }
        return false;
    }
}
