/*
 * Declares what a tree-based editing panel offers its visualizers: its tree model and window,
 * selecting and removing tree nodes, visualizing a type, its target document, and registering help
 * listeners and firing help events.
 */
package com.brirelin.core.ui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.help.HelpListener;
import com.brirelin.core.type.Type;

import java.awt.Window;
import java.util.List;

public interface EditablePanel {
	public TreeModel getTreeModel();
	public Window getWindow();
	public TreeNode getSelectedTreeNode();
	public void removeTreeNodes(List nodes);
	public void fireHelpEvent(Type type, String helpContext);
	public void selectNode(Type type);
	public Visualizer visualize(Type type, boolean first);
	public void addHelpListener(HelpListener helpListener);
	public void removeHelpListener(HelpListener helpListener);
	public Document getTargetDOM();
    public void selectNode(TreeNode newSelections);
    public boolean isSelectingTreeNode();
}
