/*
 * Base renderer for GenericTreeNode trees whose render writes nothing, so subclasses such as
 * XMLTreeRenderer supply all output.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.util.tree.GenericTreeNode;

public abstract class AbstractTreeRenderer<T, U> implements GenericTreeRenderer<T, U>
{

    /* (non-Javadoc)
     * @see com.brirelin.core.wizard.tree.GenericTreeRenderer#render(com.brirelin.core.util.tree.GenericTreeNode, boolean)
     */
    @Override
    public void render(GenericTreeNode<T, U> genericTreeNode, boolean in)
    {
        
    }

}
