package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

/**
 * A default decorator for JSTree based nodes
 * 
 * @param <T>
 *            The type of tree that can be passed in
 */
public abstract class JSTreeDefaultNodeDecorator<T> extends DefaultNodeDecorator<T> {

    /**
     * Open all function
     * 
     * @param id
     *            the tree specific id
     * @return the opener method
     */
    @Override
    public String getOpenAllJS(String id) {
        // All three getters delegate, so the ids given here go into the JSTree selector.
        return JSTreeLibraryImpl.getOpenAllJS(id);
    }

    /**
     * Close all function
     * 
     * @param id
     *            the tree specific id
     * @return the close all method
     */
    @Override
    public String getCloseAllJS(String id) {
        return JSTreeLibraryImpl.getCloseAllJS(id);
    }

    /**
     * Toggle node function
     * 
     * @param id
     *            the tree specific id
     * @return the toggle node function
     */
    @Override
    public String getToggleNodeJS(String id) {
        return JSTreeLibraryImpl.getToggleNodeJS(id);
    }

    /**
     * Append javascript in html page to start initial the necessary script effects
     * 
     * @param treeRoot
     *            the root of the tree
     * @param divID
     *            the id of the tree div
     * @param aTreenode
     *            the legacy TreeNode
     * @return true, if anything was added
     */
    @Override
    public boolean appendStartScript(HtmlContainerWidget treeRoot, String divID,
                                     Object aTreenode) {
        // No extra parameters are passed, so the icons stay visible.
        return JSTreeLibraryImpl.appendStartScript(treeRoot, divID, aTreenode, null);
    }

    /**
     * Expanding only adds the jstree-open class. Collapsing keeps the inherited behavior, which
     * does nothing.
     */
    @Override
    public void doExpand(HtmlContainerWidget currentWidget) {
        JSTreeLibraryImpl.setExpanded(currentWidget);
    }

    /**
     * Decorates a generic tree node, does nothing by default
     */
    public void decorate(HtmlContainerWidget container, GenericTreeNode aTreenode, boolean isRelevant) {
    }
}
