package com.brirelin.html.visualizers.divareas;

import com.brirelin.html.helper.ErrorInfo;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlAnchorWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

/**
 * A default implementation of the node decorator, will implement a default behavior for informations
 * that may not be relevant in a given context, for example a compact tree
 * 
 * @param <T>
 *            The type of tree that can be passed in
 */
public abstract class DefaultNodeDecorator<T> implements CSSConstants,
        HTMLNodeDecorator<T> {

    /**
     * A default renderer that does nothing
     */
    public static final DefaultNodeDecorator DEFAULT = new DefaultNodeDecorator<Object>()
    {
        // Both decorate overloads do nothing. Every other method keeps the defaults of this class.
        @Override
        public void decorate(HtmlContainerWidget htmlCell,
                             Object aTreenode,
                             HtmlContainerWidget treeImpl,
                             boolean isRelevant)
        {

        }

        @Override
        public void decorate(HtmlContainerWidget container,
                             Object aTreenode,
                             boolean isRelevant)
        {

        }

    };

    /**
     * Decorates a root node, does nothing by default
     */
    public void decorateRoot(HtmlContainerWidget rootList, T aTreenode,
            HtmlContainerWidget treeImpl) {
    }

    /**
     * Every node is relevant by default
     */
    public boolean isRelevant(T aTreenode) {
        return true;
    }

    /**
     * No start script is appended by default
     */
    public boolean appendStartScript(HtmlContainerWidget treeRoot, String divID, T aTreenode) {
        // Returning false tells the caller that nothing was appended to the tree root.
        return false;
    }

    /**
     * Call this method if the current widget is opened
     * 
     * @param currentWidget
     *            The current widget
     */
    public void doExpand(HtmlContainerWidget currentWidget) {
    }

    /**
     * Call this method if the current widget is closed
     * 
     * @param currentWidget
     *            The current widget
     */
    public void doCollapse(HtmlContainerWidget currentWidget) {
    }

    /**
     * No open all function by default
     */
    public String getOpenAllJS(String id) {
        // Null means no such function exists. The open, close and toggle getters all return null
        // here, so callers must check for it.
        return null;
    }

    /**
     * No close all function by default
     */
    public String getCloseAllJS(String id) {
        return null;
    }

    /**
     * No toggle node function by default
     */
    public String getToggleNodeJS(String id) {
        return null;
    }

    /**
     * Adds the necessary attributes to the given container
     * 
     * @param htmlCell
     *            the container
     * @param label
     *            the label that should be added
     * @param eInfo
     *            the error message that must be appended to the anchor
     * @param errorXPath
     *            the xpath of the tree node
     * @param showAction
     *            the action string that must raise the error message
     * @return The span that contains the label
     */
    public static HtmlContainerWidget decorateGroupWidget(HtmlContainerWidget htmlCell,
                                                          String label,
                                                          ErrorInfo eInfo, String errorXPath,
                                                          String showAction) {
        // This works only on a cell that has a parent. Otherwise nothing is added and null is
        // returned. The span goes under the parent, not under the cell itself.
        if ((htmlCell != null) && (htmlCell.getParent() != null)) {
            final HtmlSpan span = new HtmlSpan();

            // A null label leaves the span without text and without forced output.
            if (label != null) {

                span.setText(label);
                span.setForceTextOut(true);// The span is for sure not empty
                span.setTextOutAtEnd(true);
            }

            if (eInfo != null) {
                // The anchor is created under the parent and wraps the span. Its id is
                // "tree_ERROR_" followed by the xpath, so the xpath "a/b" gives "tree_ERROR_a/b".
                final HtmlAnchorWidget anchor = new HtmlAnchorWidget(htmlCell.getParent());

                anchor.setAnchor("javascript:void(0);")
                        .setID("tree_ERROR_" + errorXPath)
                        .setClassAttribute("jax-dom-error-link").setOnClick(showAction);
                anchor.appendChild(span, 0);// dom-error-link is the only child
                                            // of anchor
            }
            else {
                // Without an error, the span becomes the first child of the parent.
                htmlCell.getParent().appendChild(span, 0);
            }

            return span;
        }
        else {
            return null;
        }
    }

    /**
     * Decorates a leaf node
     * 
     * @param htmlCell
     *            the cell that will have the given label
     * @param label
     *            the label that must be added
     * @return The HTML container that was created
     */
    public static HtmlSpan decorateLeaf(HtmlContainerWidget htmlCell, String label) {
        // The span is created under the given cell, and the label is set as given, null included.
        final HtmlSpan span = new HtmlSpan(htmlCell);

        span.setText(label);

        return span;
    }
}
