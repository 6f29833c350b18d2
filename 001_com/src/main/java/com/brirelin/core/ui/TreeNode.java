package com.brirelin.core.ui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.XMLSchemaPositionSorter;
import com.brirelin.core.xui.StyleDefinition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree view node holding a type and the icon associated with it.
 */
public class TreeNode extends DefaultMutableTreeNode implements PropertyChangeListener {

    /**
     * Tree Model the TreeNode relates to.
     */
    protected TreeModel _model;

    /**
     * Tool tip text.
     */
    protected String _toolTip;

    /**
     * Node name.
     */
    protected String _name;

    /**
     * DOM object
     */
    protected Document _DOM;

    /**
     * Type related to node.
     */
    protected Type _smartType;

    /**
     * Node icon
     */
    protected Icon _icon;

    /** Define selection status for nodes with Check box */
    protected Boolean _isCheckBoxSelected;

    /**
     * DOM update timestamps at which the name and the tool tip were last computed; -1 means never.
     */
    protected long lastUpdateNameTS = -1;
    protected long lastUpdateTTTS = -1;

    /**
     * Node Constructor.
     * 
     * @param userObject
     *            User object
     */
    public TreeNode(Object userObject) {
        // Sets no type, model or DOM; getVisualName returns "" for such a node.
        super(userObject);
    }

    /**
     * Node Constructor.
     * 
     * @param model
     *            Tree model
     * @param type
     *            Type related to node
     */
    public TreeNode(TreeModel model, Type type) {
        // The type is also stored as the user object.
        super(type);
        _model = model;
        _DOM = type.getDOM();
        _smartType = type;
        if (type.getStyle().getTreeIcon() != null) {
            // The icon name is resolved against the XUI URL of the DOM's fingerprint.
            ImageIcon icon = BrireLinProperties.getImageIcon(_DOM.getFingerPrint().getXUIURL(), type.getStyle().getTreeIcon());
            if (icon != null)
                setIcon(icon);
        }

        // Icon updates follow style changes; releaseNode unregisters this listener.
        type.getStyle().addPropertyChangeListener(this);
    }

    public void setType(Type type) {
        _smartType = type;
    }

    /**
     * Path uses prefixed serialization names and keeps anonymous names.
     */
    public String getXPath() {
        StringBuffer xpath = new StringBuffer();
        getXPathLocation(xpath, 0, true, true);
        return xpath.toString();
    }

    /**
     * This is the XPath translation to location information.
     * 
     * @param xpath
     * @param level
     * @return the level after processing this node
     */
    private int getXPathLocation(StringBuffer xpath, int level, boolean prefixed, boolean uNameIncluded) {

        // Check for the node itself
        Type localType = getType();

        String name = null;
        if (prefixed)
            name = localType.getSerializationName();
        else
            name = localType.getName();

        if (!uNameIncluded && localType.isAnonymous()) {
            name = null;
        }

        TreeNode nodeParent = (TreeNode) getParent();
        // Only parents holding a schema element extend the path; otherwise this node is treated as
        // the top.
        if (nodeParent != null && nodeParent.getType() != null && nodeParent.getType().getSchemaElement() != null) {
            Type parent = nodeParent.getType();
            level++;
            // Ancestors are appended first; after this call level is 0 at the node the path was
            // started for and 1 at its parent.
            level = nodeParent.getXPathLocation(xpath, level, prefixed, uNameIncluded);

            String parentName = null;
            if (prefixed)
                parentName = ((AbstractType) parent).getSerializationName();
            else
                parentName = ((AbstractType) parent).getName();

            if (!uNameIncluded && parent.isAnonymous()) {
                parentName = null;
            }

            // Check the parent for an attribute (of itself) or an element (of itself)
            if (name != null) {
                // Attributes add "/@name" and other non-list types "/name"; a list adds
                // "/name[list]" only when it is the node the path was started for.
                if (localType.isAttribute()) {
                    xpath.append("/");
                    xpath.append("@");
                    xpath.append(name);
                } else if (!localType.isList()) {
                    xpath.append("/");
                    xpath.append(name);
                } else if (localType.isList() && level == 0) // 1st level of list is marked with [list].
                {
                    xpath.append("/");
                    xpath.append(name);
                    xpath.append("[list]");
                }
            }

            // Check now the parent for a list, and iterate and examine.
            if (parent.isList()) {
                boolean found = false;
                List parentList = (List) localType.getParentList();
                int counter = 0;
                int plSize = parentList.size();
                while (counter < plSize) {
                    if (localType == parentList.get(counter)) {
                        found = true;
                        break;
                    }
                    counter++;
                }
                if (found) {
                    // XPath indices are 1-based: a match at counter 0 gives "[1]".
                    xpath.append("[");
                    xpath.append(counter + 1);
                    xpath.append("]");
                }

                if (parentName != null && localType.isAttribute() && !found && !localType.isEditingType()) {
                    xpath.append("@");
                    xpath.append(parentName);
                }
            } // if (parent.isList() )

        } else {
            // If at the root , just add "/" and name.
            if (name != null) {
                xpath.append("/");
                xpath.append(name);
            }
        }

        // Undo this node's increment for the caller.
        level--;
        return level;
    }

    /**
     * Returns the icon related to node.
     * 
     * @return icon
     */
    public Icon getIcon() {
        return _icon;
    }

    /**
     * Returns the index of the first child for which the sorter's compare returns true, so the new
     * node goes before it.
     */
    public int getPosition(TreeNode node) {
        if (children() == null) {
            return getChildCount();
        } else {
            Enumeration childs = children();
            TreeNode compareNode = null;
            int position = -1;
            int counter = 0;
            XMLSchemaPositionSorter sorter = getSorter();
            while (childs.hasMoreElements()) {
                compareNode = (TreeNode) childs.nextElement();
                boolean isGreater = sorter.compare(node.getType(), compareNode.getType());
                if (isGreater) {
                    position = counter;
                    break;
                }
                counter++;
            }
            // No such child: append at the end.
            if (position == -1) {
                position = getChildCount();
            }
            return position;
        }
    }

    /**
     * Returns the type related to node.
     * 
     * @return type
     */
    public Type getType() {
        return _smartType;
    }

    /**
     * Returns node name.
     * 
     * @return node name
     */
    public String getVisualName() {
        if (getType() == null)
            return "";

        // the cached name is recomputed whenever the DOM was updated since the last call
        if (lastUpdateNameTS == -1 || lastUpdateNameTS < _DOM.getLastDomUpdateTimeStamp()) {
            lastUpdateNameTS = _DOM.getLastDomUpdateTimeStamp();
            // Matched by class name, so this package needs no compile-time reference to
            // NavigationTree.
            if (this.isRoot() && getType().getClass().getName().equals("com.brirelin.swing.ui.editor.NavigationTree$RootType")) {
                _name = "root";
            } else {
                _name = getVisualName(getType());
            }
        }
        return _name;
    }

    /**
     * Returns name for a type.
     * 
     * @param type
     *            Type
     * @return node name
     */
    public static String getVisualName(Type type) {
        // The style's tree label wins over the type name; a list whose label is its plain name and
        // has no formula gets the global ending, e.g. "Order" with ending " (list)" becomes "Order
        // (list)".
        StyleDefinition style = type.getStyle();
        String name = style.getTreeLabelText();
        if (name == null) {
            name = type.getName();
        }

        if (type.isList() && !style.hasTreeLabelFormulaExpression() && name.equals(type.getName()) && type.getDOM() != null && type.getDOM().getGlobalDefinition().getGlobalTreeListEnding() != null) {
            // lists without a label formula get the global tree list ending appended
            String ending = type.getDOM().getGlobalDefinition().getGlobalTreeListEnding();

            name = name + ending;
        }
        return name;

    }

    /**
     * Returns tool tip text associated with node.
     * 
     * @return tool tip
     */
    public String getToolTip() {

        // Once a tool tip is found it is kept; a null tip is retried only after a newer DOM
        // update.
        if (_toolTip == null && lastUpdateTTTS < _DOM.getLastDomUpdateTimeStamp()) {
            lastUpdateTTTS = _DOM.getLastDomUpdateTimeStamp();
            if (!getType().getClass().getName().equals("com.brirelin.swing.ui.editor.NavigationTree$RootType")) {
                _toolTip = getType().getStyle().getTreeEntryToolTip();
            }
        }

        return _toolTip;
    }

    public String getHelpText() {
        return getHelpText(getType());
    }

    /**
     * Help text is inherited from the nearest ancestor shown as a tree node; null when none has
     * any.
     */
    private String getHelpText(Type type) {
        if (type != null) {
            String helpText = type.getStyle().getHelpText();
            if (helpText == null && type.getParent() != null) {
                Type nextTreeNodeType = type.getParent().getRepresentedTreeNodeParent();
                return getHelpText(nextTreeNodeType);
            }

            return helpText;
        }
        return null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String iconName = getType().getStyle().getTreeIcon();
        // Released types are left alone; any style change re-resolves the icon.
        if (!getType().isReleased()) {
            ImageIcon icon = BrireLinProperties.getImageIcon(getType().getDOM().getFingerPrint().getXUIURL(), iconName);
            setIcon(icon);
        }
    }

    /**
     * Sets a new icon.
     * 
     * @param icon
     *            ImageIcon
     */
    public void setIcon(ImageIcon icon) {
        this._icon = icon;
    }

    /**
     * Sets a new associated tree model.
     * 
     * @param model
     *            New model
     */
    public void setModel(TreeModel model) {
        this._model = model;
    }

    private XMLSchemaPositionSorter getSorter() {
        return this._model.getSorter();
    }

    /**
     * Unregisters from the style and, with a label formula, from the DOM controller, then drops
     * all references; getType returns null afterwards.
     */
    public void releaseNode() {
        if (getType() != null) {
            getType().getStyle().getPropertyChangeSupport().removePropertyChangeListener(this);
            if (getType().getStyle().hasTreeLabelFormulaExpression())
                getType().getDOM().getController().removePropertyChangeListener(this);
        }

        _model = null;

        _toolTip = null;

        _DOM = null;

        _smartType = null;

        _icon = null;

        this.userObject = null;
    }

    /**
     * Releases this node and all its child nodes.
     */
    public void release() {
        // release the tree
        this.releaseNode();

        // release the child nodes
        if (getChildCount() > 0) {
            Enumeration childs = children();
            while (childs.hasMoreElements()) {
                ((TreeNode) childs.nextElement()).release();
            }
        }
    }

    /**
     * The check box drives the type's visibility, its visualizer, its serialization and the
     * style's optional-tree flag together.
     */
    public void setIsCheckBoxSelected(boolean isSelected) {
        _isCheckBoxSelected = new Boolean(isSelected);
        if (getType() != null) {
            getType().setVisible(isSelected);
            TypeVisualizerFactory.getInstance().getVisualizer(getType()).setVisible(isSelected);
            getType().setSerializable(isSelected);

            getType().getStyle().setIsVisibleInOptionalTreeMode(isSelected);
        }

    }

    public boolean isCheckBoxSelected() {
        // Until set through the check box, the state comes from the style.
        if (_isCheckBoxSelected != null) {
            return _isCheckBoxSelected.booleanValue();
        } else {
            return getType().getStyle().isVisibleInOptionalTreeMode();
        }
    }

    public boolean showCheckBox() {
        boolean showCheckBox = false;
        if (getType() != null) {
            showCheckBox = getType().getStyle().isTreeEntryShowAsOptional();
        }
        return showCheckBox;
    }

    /**
     * Returns the node's own child vector, not a copy; it is null before a first child is added,
     * and changes to it fire no model events.
     */
    public List getChildren() {
        return children;
    }

}
