package com.brirelin.swing.ui.editor;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.Visualizer;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The Swing editor of a document: the navigation tree of the types on the left and the
 * workspace with the view of the selected type on the right.
 */
public class EditorPanel extends AbstractEditorPanel implements TreeSelectionListener {

    private TreeModel _treeModel;
    private NavigationTree _navigationTree;
    private JScrollPane _treeScrollPane;
    private TypeWorkspace _workspace;
    private JSplitPane _splitPane;
    private boolean _isSelectingTreeNode = false;

    /**
     * @param rootType the root type of the document
     * @param context the context of the root type (may be null)
     */
    public EditorPanel(Type rootType, Type context) {
        super(rootType, context);
        setLayout(new BorderLayout());
        setName("editorPanel");
        _treeModel = new TreeModel(rootType);
        _navigationTree = new NavigationTree(_treeModel);
        _navigationTree.addTreeSelectionListener(this);
        _treeScrollPane = new JScrollPane(_navigationTree);
        _workspace = new TypeWorkspace(rootType, context);
        _splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _treeScrollPane, _workspace);
        _splitPane.setDividerLocation(200);
        _splitPane.setOneTouchExpandable(true);
        add(_splitPane, BorderLayout.CENTER);
        _navigationTree.setSelectionRow(0);
    }

    public TypeWorkspace getWorkspace() {
        return _workspace;
    }

    public NavigationTree getNavigationTree() {
        return _navigationTree;
    }

    /**
     * Shows the tree alone, without the workspace.
     */
    public void removeWorkspace() {
        if (_splitPane != null) {
            remove(_splitPane);
            _splitPane.remove(_treeScrollPane);
            add(_treeScrollPane, BorderLayout.CENTER);
            _splitPane = null;
            revalidate();
        }
    }

    public TreeModel getTreeModel() {
        return _treeModel;
    }

    public TreeNode getSelectedTreeNode() {
        return _navigationTree.getSelectedNode();
    }

    public void removeTreeNodes(List nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            _treeModel.removeNodeFromParent((TreeNode) nodes.get(i));
        }
    }

    public void selectNode(Type type) {
        TreeNode node = _treeModel.getNode(type);
        if (node != null) {
            selectNode(node);
        }
    }

    /**
     * @param isUserAction if true the workspace shows the type, too
     */
    public void selectNode(Type type, boolean isUserAction) {
        if (isUserAction) {
            TreeNode node = _treeModel.getNode(type);
            if (node != null) {
                TreePath path = new TreePath(node.getPath());
                _navigationTree.setSelectionPath(path);
                _navigationTree.scrollPathToVisible(path);
            }
        } else {
            selectNode(type);
        }
    }

    public void selectNode(TreeNode node) {
        TreePath path = new TreePath(node.getPath());
        _isSelectingTreeNode = true;
        try {
            _navigationTree.setSelectionPath(path);
            _navigationTree.scrollPathToVisible(path);
        } finally {
            _isSelectingTreeNode = false;
        }
    }

    public boolean isSelectingTreeNode() {
        return _isSelectingTreeNode;
    }

    /**
     * Shows the view of the type in the workspace.
     *
     * @param first if true the view's first component takes the focus
     */
    public Visualizer visualize(Type type, boolean first) {
        Visualizer vis = _workspace.showType(type);
        if (first && vis instanceof com.brirelin.swing.ui.visualizers.AbstractView) {
            ((com.brirelin.swing.ui.visualizers.AbstractView) vis).focusFirstComponent(true);
        }
        return vis;
    }

    /**
     * Shows the view of the selected node's type (a tree selection made by selectNode only
     * moves the tree).
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreeNode node = _navigationTree.getSelectedNode();
        if (node != null && node.getType() != null && !_isSelectingTreeNode) {
            visualize(node.getType(), false);
        }
    }

    public void release() {
        if (_navigationTree != null) {
            _navigationTree.removeTreeSelectionListener(this);
        }
        if (_treeModel != null) {
            _treeModel.release();
        }
        _treeModel = null;
        _navigationTree = null;
        _workspace = null;
        super.release();
    }
}
