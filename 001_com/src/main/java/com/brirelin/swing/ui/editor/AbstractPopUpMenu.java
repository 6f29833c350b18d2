package com.brirelin.swing.ui.editor;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Base of the context menus of the navigation tree: a popup menu for one tree node. The menu
 * items send their action commands to the tree.
 */
public abstract class AbstractPopUpMenu extends JPopupMenu {

    /** the paste item, enabled when the clipboard content fits the node */
    protected JMenuItem _pasteContentItem;

    /** true until an item is added */
    protected boolean _isEmpty = true;

    private NavigationTree _tree;
    private TreeNode _treeNode;

    /**
     * @param tree the tree the menu is shown in
     * @param treeNode the node the menu is shown for
     */
    public AbstractPopUpMenu(NavigationTree tree, TreeNode treeNode) {
        _tree = tree;
        _treeNode = treeNode;
    }

    public NavigationTree getTree() {
        return _tree;
    }

    public TreeNode getTreeNode() {
        return _treeNode;
    }

    /**
     * @return true if the menu has no item
     */
    public boolean isEmpty() {
        return _isEmpty;
    }

    /**
     * @return the type of the menu's tree node
     */
    public Type getType() {
        return _treeNode != null ? _treeNode.getType() : null;
    }
}
