package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlScript;

/**
 * Helper functions for the JSTree library
 */
public class JSTreeLibraryImpl implements CSSConstants, HTMLConstants {

    /**
     * Open all function
     * 
     * @param id
     *            the id of the tree div
     * @return the opener method
     */
    public static String getOpenAllJS(String id) {
        // The id goes into a '#' selector as is, so "tree" gives
        // $jax('#tree').jstree(true).open_all().
        return "javascript:$jax('#" + id + "').jstree(true).open_all()";
    }

    /**
     * Close all function
     * 
     * @param id
     *            the id of the tree div
     * @return the close all method
     */
    public static String getCloseAllJS(String id) {
        return "javascript:$jax('#" + id + "').jstree(true).close_all()";
    }

    /**
     * Toggle node function
     * 
     * @param id
     *            the id of the tree div
     * @return the toggle node function
     */
    public static String getToggleNodeJS(String id) {
        // Null means JSTree gets no toggle function from here.
        return null;
    }

    /**
     * Append javascript in html page to start initial the necessary script effects
     * 
     * @param treeRoot
     *            the root of the tree
     * @param divID
     *            the id of the tree div
     * @param node
     *            The given node
     * @param params
     *            additional parameters
     *            
     * @return true, if anything was added
     */
    public static boolean appendStartScript(HtmlContainerWidget treeRoot, String divID,
                                            Object node, String params) {
        HtmlScript js = new HtmlScript();
        js.setAttribute("type", "text/javascript");

        final StringBuffer jsContent = new StringBuffer();

        // The state key defaults to the div id. For a TreeNode it is derived from the encoded
        // xpath of the node's type, so the stored open state follows that type rather than the
        // div.
        String rootID = divID;

        // key under which the tree state is stored
        if (node instanceof TreeNode) {
            TreeNode treeNode = (TreeNode) node;

            rootID = "jax-tree-" + XPathEncoder.encode(treeNode.getType());
        }

        // The params text is placed before the plugins entry, so it must end with a comma.
        // getHideIconsParams produces exactly that.
        jsContent.append("$jax('#" + divID + "').jstree({ 'state' : { 'key' : '"
                + rootID + "' },"
                // add additional parameters
                + ((params != null) ? params : "")
                // add state plugin
                + "'plugins' : [ 'state' ]});");
        jsContent.append("bindLinkToJSTree" + "('#" + divID + "');");

        // Escaping is off so the quotes and braces reach the browser verbatim.
        js.setAutoEscape(false);
        // The script is deferred until the page is parsed.
        js.setAttribute("defer", "defer");
        js.setText(jsContent.toString());

        treeRoot.appendChild(js);

        // This always returns true, because a script is always appended.
        return true;
    }

    /**
     * Call this method if the current widget is opened
     * 
     * @param currentWidget
     *            The current widget
     */
    public static void setExpanded(HtmlContainerWidget currentWidget) {
        currentWidget.appendClassAttribute("jstree-open");
    }

    /**
     * Returns additional parameters needed to hide icons
     * 
     * @return Additional parameters needed to hide icons
     */
    public static String getHideIconsParams() {
        // The trailing comma is required because this text is inserted ahead of the plugins entry.
        return "'core' : "
                + "{'themes' : { 'icons' : false}}," + "";
    }
}
