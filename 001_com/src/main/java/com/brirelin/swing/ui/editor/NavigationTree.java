/*
 * Shows a document's types as a Swing tree and carries out the commands of its context menu. A
 * popup-trigger mouse event selects the node under the pointer if needed, builds a
 * DefaultPopUpMenu for that node and keeps it; actionPerformed then works on that menu's node and
 * type. Commands on a single entry act through the ListType parent of the node's type, at the
 * entry's index in that list. The commands for several nodes walk the whole tree selection
 * instead.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Left part of the editor: the tree of the document's types (core.ui.TreeModel). A right click
 * opens the DefaultPopUpMenu of the node; the tree carries out the menu's commands (add, insert,
 * copy and remove list entries, create a recursion, copy and paste content, expand or collapse).
 */
public class NavigationTree extends JTree implements ActionListener, PopupMenuListener {

    /**
     * Holds the menu last built by showPopUp. Commands act on this menu's node, which need not be
     * the current selection.
     */
    private AbstractPopUpMenu _popUpMenu;

    public NavigationTree(TreeModel model) {
        super(model);
        setName("navigationTree");
        setRootVisible(true);
        setShowsRootHandles(true);
        setToolTipText("");
        // Starts from the default rendering, then puts in the node's visual name and tooltip, and
        // its icon only when it has one. Values that are not TreeNodes keep the default look.
        setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                if (value instanceof TreeNode) {
                    TreeNode node = (TreeNode) value;
                    setText(node.getVisualName());
                    if (node.getIcon() != null) {
                        setIcon(node.getIcon());
                    }
                    setToolTipText(node.getToolTip());
                }
                return this;
            }
        });
        // AWT reports the popup trigger on press on some platforms and on release on others, so
        // both events are checked; showPopUp ignores the event that is not the trigger.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopUp(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopUp(e);
            }
        });
    }

    /**
     * Opens the context menu of the node under the mouse.
     */
    private void showPopUp(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path == null || !(path.getLastPathComponent() instanceof TreeNode)) {
            return;
        }
        // A right click outside the selection moves the selection to that node. A click inside it
        // keeps a selection of several nodes for REMOVE_NODES and COPY_NODES.
        if (!isPathSelected(path)) {
            setSelectionPath(path);
        }
        _popUpMenu = new DefaultPopUpMenu(this, (TreeNode) path.getLastPathComponent());
        // A menu that has no items for this node is not shown.
        if (!_popUpMenu.isEmpty()) {
            _popUpMenu.show(this, e.getX(), e.getY());
        }
    }

    /**
     * @return the selected node, or null
     */
    public TreeNode getSelectedNode() {
        TreePath path = getSelectionPath();
        if (path != null && path.getLastPathComponent() instanceof TreeNode) {
            return (TreeNode) path.getLastPathComponent();
        }
        return null;
    }

    /**
     * Carries out the command of a popup menu item on the type of the menu's node.
     */
    public void actionPerformed(ActionEvent e) {
        if (_popUpMenu == null) {
            return;
        }
        TreeNode node = _popUpMenu.getTreeNode();
        Type type = _popUpMenu.getType();
        String command = e.getActionCommand();
        if (type == null || command == null) {
            return;
        }
        // Set only when the type is an entry of a list; the sibling commands need it and do
        // nothing when it is null.
        ListType parentList = (type.getParent() != null && type.getParent().isList()) ? (ListType) type.getParent() : null;
        try {
            if (command.equals("ADD_NODE") && type.isList()) {
                ((ListType) type).addNewChild();
            } else if (command.equals("ADD_BEFORE_NODE") && parentList != null) {
                // Inserting at the entry's own index places the new child before it, and index + 1
                // places it after. For an entry at index 2, ADD_BEFORE_NODE inserts at 2 and
                // ADD_AFTER_NODE at 3.
                parentList.addNewChild(parentList.getList().indexOf(type));
            } else if (command.equals("ADD_AFTER_NODE") && parentList != null) {
                parentList.addNewChild(parentList.getList().indexOf(type) + 1);
            } else if (command.equals("COPY_NODE") && parentList != null) {
                // Unlike ADD_AFTER_NODE, this passes the node's type to addNewChild, at the
                // position just after it.
                parentList.addNewChild(type, parentList.getList().indexOf(type) + 1);
            } else if (command.equals("REMOVE_NODE") && parentList != null) {
                parentList.removeChild(parentList.getList().indexOf(type));
            } else if (command.equals("REMOVE_NODES") || command.equals("COPY_NODES")) {
                TreePath[] paths = getSelectionPaths();
                // Goes through the selected paths from last to first. Nodes whose type has no list
                // parent are skipped.
                for (int i = paths.length - 1; i >= 0; i--) {
                    Object last = paths[i].getLastPathComponent();
                    if (!(last instanceof TreeNode)) {
                        continue;
                    }
                    Type aType = ((TreeNode) last).getType();
                    if (aType.getParent() != null && aType.getParent().isList()) {
                        ListType list = (ListType) aType.getParent();
                        if (command.equals("REMOVE_NODES")) {
                            list.removeChild(list.getList().indexOf(aType));
                        } else {
                            // Passes the type to its list's addNewChild without an index.
                            list.addNewChild(aType);
                        }
                    }
                }
            } else if (command.equals("ADD_RECURSIVE_NODE")) {
                // Only a view that is a RecursionVisualizer can create the recursion; for any
                // other view the command does nothing.
                Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(type);
                if (vis instanceof RecursionVisualizer) {
                    ((RecursionVisualizer) vis).createRecursion();
                }
            } else if (command.equals("COPY_CONTENT")) {
                // Copy and paste use the clipboard of the type's own document.
                type.getDOM().getClipBoard().copy(type);
            } else if (command.equals("PASTE_CONTENT")) {
                type.getDOM().getClipBoard().paste(type);
            } else if (command.equals("EXP_COL_NODE")) {
                // Toggles the path of the menu's node, not the path of the selection.
                TreePath path = new TreePath(node.getPath());
                if (isExpanded(path)) {
                    collapsePath(path);
                } else {
                    expandPath(path);
                }
            }
        } catch (Exception ex) {
            // A failing command prints its stack trace and is not rethrown to the caller.
            ex.printStackTrace();
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
