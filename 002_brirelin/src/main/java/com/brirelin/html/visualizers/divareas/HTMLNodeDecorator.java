package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.util.tree.NodeDecorator;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

/**
 * Decorator to generate JS or CSS information
 * 
 * @param <T>
 *            The type of tree that can be passed in
 */
public interface HTMLNodeDecorator<T> extends NodeDecorator<HtmlContainerWidget, T> {

    /**
     * Decorates the selected container with additional informations
     * 
     * @param htmlCell
     *            the cell that must be processed, it is guaranteed that the cell has a specific
     *            id already
     * @param aTreenode
     *            The tree node
     * @param treeImpl
     *            The tree container
     * @param isRelevant
     *            if true, the node is considered relevant
     */
    public void decorate(HtmlContainerWidget htmlCell,
                         T aTreenode,
                         HtmlContainerWidget treeImpl,
                         boolean isRelevant);

    /**
     * Decorates a root node
     * 
     * @param rootList
     *            the root list that will contain rendered elements
     * @param aTreenode
     *            The tree node
     * @param treeImpl
     *            The tree container
     */
    public void decorateRoot(HtmlContainerWidget rootList,
                             T aTreenode,
                             HtmlContainerWidget treeImpl);

    /**
     * Returns always true, except the style tells otherwise
     * 
     * @param aTreenode
     *            The tree node
     * @return if true, the node is considered relevant
     */
    public boolean isRelevant(T aTreenode);

    /**
     * Append javascript in html page to start initial the necessary script effects
     * 
     * @param treeRoot
     *            the root of the tree
     * @param divID
     *            the id of the tree div
     * @param aTreenode
     *            The tree node
     * @return true, if anything was added
     */
    public boolean appendStartScript(HtmlContainerWidget treeRoot, String divID,
                                     T aTreenode);

    /**
     * Open all function
     * 
     * @param divID
     *            the ID of the div that will contain the tree
     * @return the opener method
     */
    public String getOpenAllJS(String divID);

    /**
     * Close all function
     * 
     * @param divID
     *            the ID of the div that will contain the tree
     * @return the close all method
     */
    public String getCloseAllJS(String divID);

    /**
     * Toggle node function
     * 
     * @param divID
     *            the ID of the div that will contain the tree
     * @return the toggle node function
     */
    public String getToggleNodeJS(String divID);

    /**
     * Call this method if the current widget is opened
     * 
     * @param currentWidget
     *            The current widget
     */
    public void doExpand(HtmlContainerWidget currentWidget);

    /**
     * Call this method if the current widget is closed
     * 
     * @param currentWidget
     *            The current widget
     */
    public void doCollapse(HtmlContainerWidget currentWidget);
}
