/*
 * Builds a Swing tree model that mirrors a type hierarchy: the constructors store the root types
 * and call buildTree, which walks composite and list children recursively. For each type it uses
 * style flags, print mode, the chosen axis and the addable flag to decide whether to insert a
 * TreeNode and where. Later edits (insertNode, moveNode, swapNode, removeNode, setIcon) find nodes
 * with getNode, a depth-first search by type identity from the root. The lazily created sorter is
 * shared with the nodes so that getPosition can order siblings, and release clears the nodes and
 * the type references.
 */
package com.brirelin.core.ui;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.XMLSchemaPositionSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree model built from a type hierarchy.
 */
public class TreeModel extends DefaultTreeModel {

    /**
     * Type whose children are walked by buildTree; the three-argument constructors also create the
     * root node from it.
     */
    protected Type _rootType;

    /**
     * Only tested for null in buildTree; when set, the root type's XUI type receives the root type
     * as its user object.
     */
    protected Type _xuiRootType;

    protected XMLSchemaPositionSorter _sorter;
    
	/**
	 * When true, entries hidden at runtime are still built as long as their style marks them
	 * printable.
	 */
	private boolean _printMode = false;

    /**
     * AST Model Constructor.
     * 
     * @param rootType
     *            Root Type
     */
    public TreeModel(Type rootType) {
        this(rootType, null);
    }

    public TreeModel(Type rootType, Type xuiRootType) {
    	this(rootType, xuiRootType, false);
    }

    public TreeModel(Type rootType, Type xuiRootType, boolean printMode) {
        // The root node gets no model here because this cannot be passed before the chained
        // constructor call; buildTree sets it before any child is inserted.
        this(new TreeNode(null, rootType), rootType, xuiRootType, printMode);
        ((TreeNode) this.getRoot()).setModel(this);
    }

    public TreeModel(DefaultMutableTreeNode rootNode, Type rootType, Type xuiRootType) {
    	this(rootNode, rootType, xuiRootType, false);
    }
    
    /**
     * rootNode must be a TreeNode, because buildTree and the lookups cast getRoot() to TreeNode.
     */
    public TreeModel(DefaultMutableTreeNode rootNode, Type rootType, Type xuiRootType, boolean printMode) {
        super(rootNode);

        _rootType = rootType;
        _xuiRootType = xuiRootType;
        _printMode = printMode;

        buildTree();
    }

    /**
     * Main tree building.
     */
    protected void buildTree() {
        TreeNode rootNode = (TreeNode) getRoot();
        rootNode.setModel(this);
        if (_xuiRootType != null) {
            // Uses the root node's own type rather than _xuiRootType.
            Type xuiComponent = rootNode.getType().getXUIDefinition().getXUIType();
            if (xuiComponent != null)
                xuiComponent.setUserObject(rootNode.getType());
        }
        buildTree(rootNode, _rootType);
    }

    /**
     * Tree building.
     * 
     * @param startNode
     *            Start node
     * @param startType
     *            Start type
     */
    public void buildTree(TreeNode startNode, Type startType) {

        // A type that is both composite and list uses its list children, because the list
        // assignment comes second.
        List childsList = null;
        if (startType.isComposite())
            childsList = ((CompositeType) startType).getComposites();
        // -1 lets each node pick its slot through the sorter; list children instead get
        // consecutive indices starting at 0.
        int position = -1;
        if (startType.isList()) {
            childsList = ((ListType) startType).getList();
            position = 0;
        }

        if (childsList != null) {
            Type child = null;
            for (Iterator listIterator = childsList.iterator(); listIterator.hasNext();) {
                child = (Type) listIterator.next();
                boolean added = this.buildTree(startNode, child, startType, true, true, position);
                // The index advances only when the child is not rejected by its style, so hidden
                // list entries leave no gaps. For example, with [hidden a, b, c], b is inserted at
                // 0 and c at 1.
                if (added && position != -1)
                    position++;
            }
        }
    }

    /**
     * Returns false only when the type's style hides it; it returns true even if no node was
     * inserted. Passing false for checkRepresentedAsTreeNode forces a node, and addable false
     * walks the subtree without inserting anything.
     */
    public boolean buildTree(TreeNode startNode, Type startType, Type parent, boolean addable, boolean checkRepresentedAsTreeNode, int position) {

        TreeNode node = startNode;
        Type runningType = startType;
        boolean addChilds = true;
        boolean isChoice = false;

        // test if runningType must be represented as an entry in the tree
        if (runningType.isUIDefinied()) {
            // An entry that is neither optional nor visible at runtime is skipped, unless print
            // mode is on and the entry is printable.
            if (!runningType.getStyle().isTreeEntryShowAsOptional() && !runningType.getStyle().isVisibleAtRuntime()) {
            	if(!_printMode) {
            		return false;            		
            	} else {
                	// in print mode only printable entries are represented
            		if(!runningType.getStyle().isPrintable()) {
                		return false;
            		}
            	}
            }
            // With apply-on-all-descendants set, a never-shown entry prunes its whole subtree.
            if (runningType.getStyle().isTreeEntryNever() && runningType.getStyle().isTreeEntryApplyOnAllDescendants())
                return false;
        }

        // lists and choices pass the addable flag on to their children
        if (runningType instanceof ListType || (runningType instanceof CompositeType && (isChoice = ((CompositeType) runningType).isChoice())))
            addChilds = addable;

        boolean representedAsTreeNode = false;
        if (!checkRepresentedAsTreeNode)
            representedAsTreeNode = true;
        else
            representedAsTreeNode = runningType.isRepresentedAsTreeNode();
        if (representedAsTreeNode) {
            // create a tree node
            TreeNode newNode = new TreeNode(this, runningType);
            // The slot comes from the parent's getPosition, which compares sibling types with the
            // shared sorter.
            if (position == -1)
                position = node.getPosition(newNode);
            // Outside the chosen axis, children are still walked but with addable false, so none
            // of them are inserted.
            if (runningType.isInChoosenAxis()) {
                // A list gets its own node only when the DOM shows list containers; otherwise its
                // entries hang under the enclosing node. node is switched so that children nest
                // under the new node.
                if (addable && (!runningType.isList() || (runningType.isList() && runningType.getDOM().isShowingTreeListContainer()))) {
                    insertNodeInto(newNode, node, position);
                    node = newNode;
                }
            } else
                addChilds = false;
        }

        // process childs
        List childsList = null;
        if (runningType.isComposite())
            childsList = ((CompositeType) runningType).getComposites();
        int innerPosition = -1;
        if (runningType.isList()) {
            childsList = ((ListType) runningType).getList();
            innerPosition = 0;
        }

        if (childsList != null) {

            boolean added = true;
            List listChilds = childsList;
            Type child;
            for (int c = 0; c < listChilds.size(); c++) {
                child = (Type) listChilds.get(c);
                added = true;
                // For a choice, only the chosen child is built, and it receives the choice's
                // parent and addable flag. Other children keep added true.
                if (isChoice) {
                    Type choosenType = ((CompositeType) runningType).getChoosenType();
                    if (choosenType != null && child == choosenType)
                        // just do this for the choosen type
                        added = buildTree(node, choosenType, parent, addable, true, innerPosition);
                } else
                    added = buildTree(node, child, runningType, addChilds, true, innerPosition);
                if (added && innerPosition != -1)
                    innerPosition++;
            }
        }
        return true;
    }

    /**
     * Returns tree node related to scheme type.
     * 
     * @param type
     *            Scheme type
     * @return tree node
     */
    public TreeNode getNode(Type type) {
        return getNode(type, (TreeNode) getRoot());
    }

    /**
     * Returns tree node related to scheme type.
     * 
     * @param type
     *            Scheme type
     * @param node
     *            Parent node
     * @return tree node
     */
    private TreeNode getNode(Type type, TreeNode node) {
        // Uses identity, not equals; the first match in pre-order wins, and the cost grows with
        // the node count.
        if (node.getType() == type)
            return node;

        TreeNode foundNode = null;
        int childCount = node.getChildCount();
        TreeNode childNode;

        for (int i = 0; i < childCount; i++) {
            childNode = (TreeNode) node.getChildAt(i);
            foundNode = getNode(type, childNode);
            if (foundNode != null)
                return foundNode;
        }
        return null;
    }

    /**
     * Inserts node in the tree.
     * 
     * @param type
     *            Type of node to insert
     */
    public void insertNode(Type type) {
        // In paste mode no node is inserted.
        if (type != null && !type.getDOM().isPasteMode()) {
            Type parentType = type.getParent();
            if (parentType != null) {
                Type treeNodeParent = type.getParent().getRepresentedTreeNodeParent();
                // When list containers are hidden, the list has no node, so the lookup moves to
                // the list's own tree-node parent.
                if (treeNodeParent.isList() && !type.getDOM().isShowingTreeListContainer())
                    treeNodeParent = treeNodeParent.getParent().getRepresentedTreeNodeParent();
                TreeNode parentNode = getNode(treeNodeParent);
                // Insertion happens only when the parent is shown and the type has no node yet,
                // which prevents duplicates. Position -1 below lets the sorter choose the slot.
                if (parentNode != null && getNode(type) == null) {
                    type.getStyle().setTreeEntry(true);
                    buildTree(parentNode, type, type.getParent(), true, true, -1);
                }
            }
        }
    }

    /**
     * moves a node.
     * 
     * @param sourceType
     *            the Source Type to move
     * @param targetType
     *            indicates the target position
     */
    public void moveNode(Type sourceType, Type targetType) {
        TreeNode sourceNode = getNode(sourceType);
        TreeNode targetNode = getNode(targetType);
        if (sourceNode != null && targetNode != null) {
            // The source is inserted at the target's index; inserting a node detaches it from its
            // old parent. With siblings [s, a, t], the index is 2, so s ends as [a, t, s].
            // reload(parent) then refreshes the target's parent subtree for listeners.
            TreeNode parent = (TreeNode) targetNode.getParent();
            int targetIndex = parent.getIndex(targetNode);
            insertNodeInto(sourceNode, parent, targetIndex);
            reload(parent);
        }
    }

    /**
     * removes a node.
     * 
     * @param type
     *            of the node to remove.
     */
    public void removeNode(Type type) {
        // nodes are not removed in paste mode
        if (!type.getDOM().isPasteMode()) {
            TreeNode node = getNode(type);
            if (node != null)
                removeNodeFromParent(node);
        }
    }

    public void removeNodeFromParent(DefaultMutableTreeNode node) {
        removeNodeFromParent(node, true);
    }

    /**
     * release=false removes the node but keeps its type and listeners, so it can be inserted
     * again, as swapNode does.
     */
    public void removeNodeFromParent(DefaultMutableTreeNode node, boolean release) {
        super.removeNodeFromParent(node);
        if (release) {
            if (node instanceof TreeNode) {
                ((TreeNode) node).release();
            }
        }
    }

    /**
     * Sets a new icon for the node.
     * 
     * @param type
     *            of the node to change
     * @param gifName
     *            new icon (gif-file)
     */
    public void setIcon(Type type, String gifName) {
        TreeNode treeNode = getNode(type);
        // The icon is loaded from the DOM's XUI URL even when no node is found.
        ImageIcon icon = BrireLinProperties.getImageIcon(type.getDOM().getFingerPrint().getXUIURL(), gifName);

        if (treeNode != null) {
            treeNode.setIcon(icon);
            nodeChanged(treeNode);
        }
    }

    public void swapNode(Type sourceType, Type targetType) {
        TreeNode sourceNode = getNode(sourceType);
        TreeNode targetNode = getNode(targetType);
        if (sourceNode != null && targetNode != null) {
            TreeNode parent = (TreeNode) targetNode.getParent();
            int targetIndex = parent.getIndex(targetNode);
            // The node is removed without release so it keeps its type and style listener before
            // being reinserted at the target's index.
            removeNodeFromParent((DefaultMutableTreeNode) sourceNode, false);
            insertNodeInto(sourceNode, parent, targetIndex);
        }
    }

    public Integer[] getDepthStatistic() {
        TreeNode parent = (TreeNode) getRoot();
        int level = 0;

        // One entry per child of the root, each holding that child's depth plus 2; a leaf child
        // gives 2.
        Integer[] levels = new Integer[parent.getChildCount()];

        if (parent != null && parent.children() != null) {
            TreeNode node = null;
            Enumeration childs = parent.children();
            while (childs.hasMoreElements()) {
                node = (TreeNode) childs.nextElement();
                levels[level] = new Integer(node.getDepth() + 2);
                level++;
            }
        }
        return levels;
    }

    public void release() {
        if (getRoot() != null) {
            TreeNode root = (TreeNode) getRoot();
            root.release();
        }

        // The tree and the type references are dropped; a later getSorter call creates a new
        // sorter.
        _sorter = null;
        _rootType = null;
        _xuiRootType = null;
    }

    public XMLSchemaPositionSorter getSorter() {
        // Created on first use and shared by every node through TreeNode.getSorter.
        if (_sorter == null)
            _sorter = new XMLSchemaPositionSorter(false);
        return _sorter;
    }

    /**
     * Pre-order walk that appends the type of every node, the node before its children.
     */
    private void addElementNode(TreeNode nodeType, List result, Type treeSelection) {
        Type type = nodeType.getType();
        int length = nodeType.getChildCount();
        boolean isSelected = false;
        if ((length == 0 && type == treeSelection)) {
            isSelected = true;
        }
        if (nodeType.isRoot() && !nodeType.getType().getStyle().isRepresentedAsTreeNode()) {
        }

        if (type.isRoot() && type.getStyle().isInTableLayoutContext())
            result.add(type);
        else
            result.add(type);
        if (length != 0) {
            TreeNode childNodeType;
            for (int a = 0; a < length; a++) {
                childNodeType = (TreeNode) nodeType.getChildAt(a);
                addElementNode(childNodeType, result, treeSelection);
            }
        }

    }

    /**
     * The result always starts with the root node's type, followed by the rest of the tree in
     * pre-order.
     */
    public List<Type> getTreeNodes(Type treeSelection) {
        List<Type> treeNodes = new ArrayList<Type>();
        addElementNode((TreeNode) this.getRoot(), treeNodes, treeSelection);
        return treeNodes;
    }

    public TreeNode getLastNode() {
        // The last pre-order type belongs to the last, deepest descendant; it is looked up again,
        // so the first node with that type is returned.
        List nodes = this.getTreeNodes(((TreeNode) getRoot()).getType());
        TreeNode last = null;
        if (nodes != null && nodes.size() > 0)
            last = this.getNode((Type) nodes.get(nodes.size() - 1));
        return last;
    }

    public TreeNode getFirstNode() {
        // Index 0 holds the root's type and getNode checks the root first, so this returns the
        // root node.
        List nodes = this.getTreeNodes(((TreeNode) getRoot()).getType());
        return this.getNode((Type) nodes.get(0));
    }
}
