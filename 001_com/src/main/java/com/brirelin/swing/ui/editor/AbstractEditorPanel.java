package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.help.HelpEvent;
import com.brirelin.core.help.HelpListener;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;

import java.awt.Window;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of the Swing editor of a document: the panel that the views reach through
 * Document.getEditor(). It registers itself with the visualizer factory for its document and
 * keeps the help listeners and the highlight mode.
 */
public abstract class AbstractEditorPanel extends JPanel implements EditablePanel {

    protected Type _rootType;
    protected Type _context;
    private Vector _helpListeners = new Vector();
    private boolean _highLightMode = false;

    /**
     * @param rootType the root type of the document to edit
     * @param context the context of the root type (may be null)
     */
    public AbstractEditorPanel(Type rootType, Type context) {
        _rootType = rootType;
        _context = context;
        if (rootType != null) {
            TypeVisualizerFactory.getInstance().registerEditor(rootType.getDOM(), this);
        }
    }

    public Document getTargetDOM() {
        return _rootType != null ? _rootType.getDOM() : null;
    }

    /**
     * @return the window the editor is shown in, or null
     */
    public Window getWindow() {
        return SwingUtilities.getWindowAncestor(this);
    }

    public boolean isHighLightMode() {
        return _highLightMode;
    }

    /**
     * In highlight mode a selection in the views is a user action that moves the tree selection.
     */
    public void setHighLightMode(boolean highLightMode) {
        _highLightMode = highLightMode;
    }

    /**
     * Selects the type's node in the navigation tree.
     */
    public void highlightTreeEntry(Type type) {
        selectNode(type);
    }

    public void addHelpListener(HelpListener helpListener) {
        if (!_helpListeners.contains(helpListener)) {
            _helpListeners.add(helpListener);
        }
    }

    public void removeHelpListener(HelpListener helpListener) {
        _helpListeners.remove(helpListener);
    }

    /**
     * Tells all help listeners to show the help of the type.
     */
    public void fireHelpEvent(Type type, String helpContext) {
        HelpEvent event = new HelpEvent(type, helpContext);
        Vector listeners = (Vector) _helpListeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ((HelpListener) listeners.get(i)).showHelp(event);
        }
    }

    public abstract TreeModel getTreeModel();

    public abstract TreeNode getSelectedTreeNode();

    public abstract void removeTreeNodes(List nodes);

    public abstract boolean isSelectingTreeNode();

    /**
     * Selects the type's tree node.
     *
     * @param isUserAction if true the selection counts as the user's and shows the type
     */
    public abstract void selectNode(Type type, boolean isUserAction);

    /**
     * Drops the editor's references (the factory has removed it already).
     */
    public void release() {
        _helpListeners.clear();
        _rootType = null;
        _context = null;
        removeAll();
    }
}
