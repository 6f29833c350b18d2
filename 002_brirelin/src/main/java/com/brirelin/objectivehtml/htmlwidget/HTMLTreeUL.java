package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.ui.Md5;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.visualizers.divareas.DefaultNodeDecorator;
import com.brirelin.html.visualizers.divareas.HTMLNodeDecorator;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a tree as nested ul/li lists inside a full-width div of class "jax-tree". Node widgets
 * are found again by ID, so IDs from createID must be unique within this div. This class creates
 * no header; subclasses override createHeader(boolean, boolean, boolean).
 */
public class HTMLTreeUL extends HtmlDiv
{
	/**
	 * Label of the expand-all button
	 */
	private String _expandAllLabel = null;

	/**
	 * Label of the collapse-all button
	 */
	private String _collapseAllLabel = null;

	/**
	 * Label of the GUI persistency control
	 */
	private String _guiPersistencyLabel = null;

	/**
	 * Label of the Include Search Columns control
	 */
	private String _includeSearchColumnsLabel = null;

	/**
	 * True, if the header should contain an an expand-all/collapse-all
	 * control
	 */
	private boolean _createExpandCollapseControl = false;

	/**
	 * True if the header should contain a control to save the expand/collapsed
	 * state of the tree
	 */
	private boolean _createGUIPersistencyControl = false;

	/**
	 * True if the header should contain a control to include the hidden search
	 * columns
	 */
	private boolean _createIncludeSearchColumnsControl = false;

	/**
	 * True if the checkbox should be displayed
	 */
	private boolean _selectable = true;

	/**
	 * True if the tree should be displayed expanded
	 */
	private boolean _initialExpanded = false;

	/**
	 * Top header that contains the config-widgets
	 */
	private HtmlDiv _topHeader;

	/**
	 * Null until the first addCustomAction call creates the list.
	 */
	private List<HtmlDiv> _customActionDivs;
	
	/**
	 * Last list made by addTreeRoot or addTreeNodeGroup; addTreeNode only checks it for null.
	 */
	private HtmlList _currentFolder = null;
	
	/**
	 * Initializes the class
	 * 
	 * @param parent
	 *            parent container
	 * @param brireLinThemeId
	 *            ID of the tree
	 * @param expandAllButtonName
	 * @param collapseAllButtonName
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String brireLinThemeId, String expandAllButtonName, String collapseAllButtonName)
	{
		// Goes through the size constructor, so this tree starts with initialExpanded true.
		this(parent, brireLinThemeId, expandAllButtonName, collapseAllButtonName, 0);
	}

	/**
	 * Initializes the class
	 * 
	 * @param parent
	 *            parent container
	 * @param brireLinThemeId
	 *            ID of the tree
	 * @param expandAllButtonName
	 * @param collapseAllButtonName
	 * @param initialExpanded
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String brireLinThemeId, String expandAllButtonName, String collapseAllButtonName, boolean initialExpanded)
	{
		this(parent, brireLinThemeId, expandAllButtonName, collapseAllButtonName, 0, initialExpanded, false);
	}

	/**
	 * Initializes the class
	 * 
	 * @param parent
	 *            parent container
	 * @param brireLinThemeId
	 *            ID of the tree
	 * @param expandAllButtonName
	 * @param collapseAllButtonName
	 * @param initialExpanded
	 * @param linkLabelsToFields
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String brireLinThemeId, String expandAllButtonName, String collapseAllButtonName, boolean initialExpanded, boolean linkLabelsToFields)
	{
		this(parent, brireLinThemeId, expandAllButtonName, collapseAllButtonName, 0, initialExpanded, linkLabelsToFields);
	}

	/**
	 * Initializes the class
	 * 
	 * @param parent
	 *            parent container
	 * @param brireLinThemeId
	 *            ID of the tree
	 * @param expandAllButtonName
	 * @param collapseAllButtonName
	 * @param size
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String brireLinThemeId, String expandAllButtonName, String collapseAllButtonName, int size)
	{
		// Size-based constructors default initialExpanded to true; the boolean ones let the caller
		// choose.
		this(parent, brireLinThemeId, expandAllButtonName, collapseAllButtonName, size, true, false);
	}

	/**
	 * Initializes the class
	 * 
	 * @param parent
	 *            parent container
	 * @param brireLinThemeId
	 *            ID of the tree
	 * @param expandAllButtonName
	 * @param collapseAllButtonName
	 * @param size
	 * @param linkLabelsToFields
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String brireLinThemeId, String expandAllButtonName, String collapseAllButtonName, int size, boolean linkLabelsToFields)
	{
		this(parent, brireLinThemeId, expandAllButtonName, collapseAllButtonName, size, true, linkLabelsToFields);
	}

	/**
	 * Initializes the class
	 * 
	 * @param parent
	 *            parent container
	 * @param brireLinThemeId
	 *            ID of the tree
	 * @param expandAllButtonName
	 * @param collapseAllButtonName
	 * @param size
	 * @param initialExpanded
	 * @param linkLabelsToFields
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String brireLinThemeId, String expandAllButtonName, String collapseAllButtonName, int size, boolean initialExpanded, boolean linkLabelsToFields)
	{
		// Checkboxes are shown by default.
		this(parent, brireLinThemeId, expandAllButtonName, collapseAllButtonName, size, initialExpanded, linkLabelsToFields, true);
	}

	/**
	 * Initializes the class
	 * 
	 * @param parent
	 *            parent container
	 * @param brireLinThemeId
	 *            ID of the tree
	 * @param expandAllButtonName
	 * @param collapseAllButtonName
	 * @param size
	 * @param initialExpanded
	 *            True if the tree should be displayed expanded
	 * @param linkLabelsToFields
	 * @param selectable
	 *            True if the checkbox should be displayed
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String brireLinThemeId, String expandAllButtonName, String collapseAllButtonName, int size, boolean initialExpanded, boolean linkLabelsToFields, boolean selectable)
	{
		super(parent);
		// The theme ID becomes this div's ID; buildHTMLTree hands it to appendStartScript as the
		// parent ID of the base list.
		setID(brireLinThemeId);
		setClassAttribute("jax-tree");
		setStyleAttribute("width", "100%");
		
		_selectable = selectable;
		_initialExpanded = initialExpanded;
	}

	/**
	 * Creates the header
	 */
	public void createHeader()
	{
		// Reads the flags as they are now, so enable and disable calls must come first; a later
		// call rebuilds and replaces the stored header.
		_topHeader = createHeader(_createExpandCollapseControl, _createGUIPersistencyControl, _createIncludeSearchColumnsControl);
	}

	/**
	 * Enables/shows the expand-all-collapse-all controls
	 * 
	 * @param expandAllLabel
	 *            label of the expand-all button
	 * @param collapseAllLabel
	 *            label of the collapse-all button
	 */
	public void enableCreateExpandCollapseControl(String expandAllLabel, String collapseAllLabel)
	{
		_createExpandCollapseControl = true;

		_expandAllLabel = expandAllLabel;
		_collapseAllLabel = collapseAllLabel;
	}

	/**
	 * Disables/hides the controls
	 */
	public void disableCreateExpandCollapseControl()
	{
		// Only the flag is cleared; the labels stay until the next enable call sets them.
		_createExpandCollapseControl = false;
	}

	/**
	 * Enables the GUI-Persistency control
	 * 
	 * @param guiPersistencyLabel
	 *            label
	 */
	public void enableCreateGUIPersistencyControl(String guiPersistencyLabel)
	{
		_createGUIPersistencyControl = true;
		_guiPersistencyLabel = guiPersistencyLabel;
	}

	/**
	 * Disables the GUI-Persistency control
	 */
	public void disableCreateGUIPersistencyControl()
	{
		_createGUIPersistencyControl = false;
	}

	/**
	 * Enables the Include-Search-Columns control
	 * 
	 * @param includeSearchColumnsLabel
	 *            label
	 */
	public void enableCreateIncludeSearchColumnsControl(String includeSearchColumnsLabel)
	{
		_createIncludeSearchColumnsControl = true;
		_includeSearchColumnsLabel = includeSearchColumnsLabel;
	}

	/**
	 * Disables the Include-Search-Columns control
	 */
	public void disableCreateIncludeSearchColumnsControl()
	{
		_createIncludeSearchColumnsControl = false;
	}

	/**
	 * Adds a new custom action bar
	 * 
	 * @param actionDiv
	 *            custom action bar to be added to the tree
	 */
	public void addCustomAction(HtmlDiv actionDiv)
	{
		if (_customActionDivs == null)
		{
			_customActionDivs = new ArrayList<HtmlDiv>();
		}

		_customActionDivs.add(actionDiv);
	}

	/**
	 * Creates the header of the tree; this implementation creates none
	 * 
	 * @param createExpandCollapseControl
	 *            True, if the expand/collapse control will be shown
	 * @param createGUIPersistencyControl
	 *            True, if the controls for caching the expand/collapse state
	 *            will be shown
	 * @param createIncludeSearchColumnsControl
	 *            True, if the controls for including the hidden search columns
	 *            will be shown
	 * @return the top header, null here
	 */
	protected HtmlDiv createHeader(boolean createExpandCollapseControl, boolean createGUIPersistencyControl, boolean createIncludeSearchColumnsControl)
	{
		// Always null here; subclasses build the real header.
		HtmlDiv topHeader = null;
		
		return topHeader;

	}

	/**
	 * Appends a node to the given list; creates a root group first if there
	 * is no current folder yet
	 * 
	 * @param parent
	 *            list to append the node to
	 * @param id
	 *            node ID
	 * @return list item of the new node
	 */
	public HtmlContainerWidget addTreeNode(HtmlList parent, String id)
	{
		// With no current folder, a "root" group is appended to parent first and becomes the
		// current folder. The new node still goes into parent itself, after that group.
		HtmlContainerWidget current = getCurrentFolder();
		if (current == null)
		{
			addTreeNodeGroup(parent, "root", "root");
		}
		
		HtmlListItem sli = parent.add();
		decorateNode(sli, id);

		return sli;
	}

	/**
	 * Adds a new group (nested list) to the given list and makes it the
	 * current folder
	 * 
	 * @param parent
	 *            list to append the group to
	 * @param id
	 *            ID of the group, generated if null
	 * @param label
	 *            label of the group
	 * @return the list of the new group
	 */
	public HtmlList addTreeNodeGroup(HtmlList parent, String id, String label)
	{
		// The item gets "SUB_" plus the ID and the nested list gets the ID itself, so children can
		// find the list by their parent's ID.
		HtmlListItem li = parent.add();
		HtmlList ul = new HtmlList(li);
		if (id != null)
		{
			li.setID("SUB_" + id);
			ul.setID(id);
		}
		else
		{
			// Generated from the list's hashCode, e.g. 12345 gives item "SUB_group_12345". In this
			// branch the nested list gets no ID.
			id = "group_" + ul.hashCode();
			li.setID("SUB_" + id);
		}
		
		_currentFolder = ul;
		
		return ul;
	}
	
	/**
	 * Creates the base list of the tree and makes it the current folder
	 * 
	 * @param parent
	 *            parent container
	 * @param id
	 *            ID of the base list
	 * @return the base list
	 */
	public HtmlList addTreeRoot(HtmlContainerWidget parent, String id)
	{
		// The base list always goes into this div. Each call adds another base list and makes it
		// the current folder.
		HtmlList baseList = new HtmlList(this);
		baseList.setID(id);

		_currentFolder = baseList;
		
		return baseList;
	}

	public HtmlList getCurrentFolder()
	{
		return _currentFolder;
	}

	/**
	 * Decorates the node
	 */
	private void decorateNode(HtmlListItem widget, String id)
	{
		widget.setID(id);
	}

	/**
	 * Creates the select checkbox and appends it to the given cell
	 * 
	 * @param parentID
	 *            ID of the parent
	 * @param formID
	 *            form ID of the checkbox
	 * @param id
	 *            value of the checkbox
	 * @param selectable
	 *            True, if the checkbox belongs to the parent's checkbox group
	 * @param selected
	 *            True, if selected (show the check-box as selected)
	 * @param onChangeAction
	 *            on-change script
	 * @param encID
	 *            the encoded ID of the checkbox
	 * @param cellCheckbox
	 *            cell the checkbox is appended to
	 */
	protected void createDefaultSelectWidget(String parentID, String formID, String id, boolean selectable, boolean selected, String onChangeAction, String encID, HtmlTableCell cellCheckbox)
	{
		// Named "cb_" plus encID; the ID is set only when formID is given.
		HtmlCheckBox checkBox = new HtmlCheckBox(cellCheckbox, "cb_" + encID);

		if (formID != null)
		{
			checkBox.setID(formID);
		}

		checkBox.setChecked(selected);
		checkBox.setValue(id);
		if (onChangeAction != null)
		{
			// toggleCheckbox always runs last, after any caller action, for the group named after
			// this box's encID; e.g. encID "a1" gives "checkbox-group-a1".
			checkBox.setOnChange(onChangeAction + "; toggleCheckbox('checkbox-group-" + encID + "', this);");
			checkBox.setOnClick("this.blur();");
		}
		else
		{
			checkBox.setOnChange("toggleCheckbox('checkbox-group-" + encID + "', this);");
			checkBox.setOnClick("this.blur();");
		}

		if (selectable)
		{
			// Joins the group that is toggled by a checkbox whose encID equals parentID.
			checkBox.setClassAttribute("checkbox-group-" + parentID);
		}
	}
	
	/**
	 * @return True if selectable
	 */
	public boolean isSelectable()
	{
		return _selectable;
	}
	
	/**
	 * Sets the selectable state (select-checkbox controls) 
	 * 
	 * @param selectable selectable
	 */
	public void setSelectable(boolean selectable)
	{
		_selectable = selectable;
	}

	public HtmlWidget find(String id)
	{
		return find(this, id);
	}

	/**
	 * Depth-first, pre-order search: base itself is tested first, then children in order. The
	 * first match wins, and null is returned if none matches. id must not be null. Each call walks
	 * the whole subtree.
	 */
	public static HtmlWidget find(HtmlWidget base, String id)
	{
		if (id.equals(base.getID()))
		{
			return base;
		}

		if (base instanceof HtmlContainerWidget)
		{
			List<HtmlWidget> childs = ((HtmlContainerWidget) base).getChildrenWidgets();
			for (HtmlWidget child : childs)
			{
				HtmlWidget res = find(child, id);
				if (res != null)
				{
					return res;
				}
			}
		}

		return null;
	}
	
	/**
	 * Builds the HTML tree for the given node and its children.
	 *  
	 * @param parentID not used
	 * @param aTreenode node to be added
	 * @param decorator node decorator
	 */
	public void buildHTMLTree(String parentID, GenericTreeNode aTreenode, HTMLNodeDecorator<GenericTreeNode> decorator)
	{
		String id = String.valueOf(this.hashCode());
		buildHTMLTree(id, aTreenode, decorator, true);
	}
	
	/**
	 * Builds the HTML tree for the given node and its children recursively.
	 *  
	 * @param rootID ID of the root
	 * @param aTreenode node to be added
	 * @param nodeDecorator node decorator, the default decorator if null
	 * @param checkRelevant passed on to the decorator
	 */
	public void buildHTMLTree(String rootID, GenericTreeNode<?, ?> aTreenode, HTMLNodeDecorator<GenericTreeNode> nodeDecorator, boolean checkRelevant)
	{
		if (nodeDecorator == null)
		{
			// Null falls back to the default decorator.
			nodeDecorator = DefaultNodeDecorator.DEFAULT;
		}

		// A rejected node is skipped with its whole subtree, since children are only visited
		// below. So the parent of every visited non-root node has already been rendered, and
		// find() can reach it.
		if (nodeDecorator.isRelevant(aTreenode))
		{
			String id = createID(aTreenode);
			String parentID = null;

			HtmlWidget parent = null;
			
			if (aTreenode.getParent() != null)
			{
				// The parent is located by recomputing its ID, which matches the ID its group list
				// or base list was given.
				parentID = createID(aTreenode.getParent());
				parent = find(this, parentID);
			}
			else
			{
				// its the root! then create the base "ul"..
				HtmlList rootList = addTreeRoot(this, id);
				// The base list sits in this div, so the script gets the tree's theme ID.
				nodeDecorator.appendStartScript(this, rootList.getParent().getID(), aTreenode);
				nodeDecorator.decorateRoot(rootList, aTreenode, this);
				parent = rootList;
			}

			if (aTreenode.isLeaf())
			{
				HtmlContainerWidget htmlCell = addTreeNode((HtmlList) parent, id);
				nodeDecorator.decorate(htmlCell, aTreenode, this, checkRelevant);
			}
			else
			{
				HtmlList htmlGroupCell = null;
				if (aTreenode.getParent() != null)
				{
					// Inner nodes become a nested list carrying their ID, and their children are
					// placed there.
					htmlGroupCell = addTreeNodeGroup((HtmlList) parent, id, null);
					nodeDecorator.decorate(htmlGroupCell, aTreenode, this, checkRelevant);
				}
				else if (aTreenode.getInfo() != null)
				{
					// The root's own item drops the "_root" end of its ID, so it differs from the
					// base list's ID that the children look up; e.g. "TREE_7_root" becomes
					// "TREE_7".
					HtmlContainerWidget htmlCell = addTreeNode((HtmlList) parent, StringUtil.removeIfLast(id, "_root"));
					nodeDecorator.decorate(htmlCell, aTreenode, this, checkRelevant);
				}

				// Becomes true as soon as there is any relevant child, so the group below is removed
				// only for a node with no relevant children and no info.
				boolean hasRelevantChilds = false;
				for (GenericTreeNode child : aTreenode.getChildren())
				{
					buildHTMLTree(id, child, nodeDecorator, checkRelevant);
					hasRelevantChilds |= nodeDecorator.isRelevant(child);
				}

				// remove group if there are no children
				if (!hasRelevantChilds && htmlGroupCell != null && aTreenode.getInfo() == null)
				{
					((HtmlList) parent).removeHtmlWidget(htmlGroupCell.getParent());
				}
			}
		}

	}

	/**
	 * Builds the HTML tree for the given node and its children.
	 * 
	 * @param parentID not used
	 * @param aTreenode node to be added
	 * @param decorator node decorator
	 */
	public void buildHTMLTree(String parentID, TreeNode aTreenode, HTMLNodeDecorator<?> decorator)
	{
		String id = String.valueOf(this.hashCode());
		buildHTMLTree(id, aTreenode, decorator, true);
	}
	
	/**
	 * Creates the HTML-Tree recursively
	 */
	public void buildHTMLTree(String rootID, TreeNode aTreenode, HTMLNodeDecorator nodeDecorator, boolean isRelevant)
	{
		// Child count is read once, before this node is rendered.
		int length = aTreenode.getChildCount();

		String id = createID(aTreenode);
		String parentID = null;

		HtmlWidget parent = null;
		
		if (aTreenode.getParent() != null)
		{
			parentID = createID(aTreenode.getParent());
			parent = find(this, parentID);
		}
		else
		{
			// its the root! then create the base "ul"..
			if(aTreenode.getType().getStyle().isRepresentedAsTreeNode())
			{
				// When the root shows as a node, the base list gets "root" before the ID, and the
				// root gets a group inside it with the plain ID, so children land in that group;
				// e.g. "TREE_ab" gives base list "rootTREE_ab".
				HtmlList rootList = addTreeRoot(this, "root" + id);
				nodeDecorator.appendStartScript(this, rootList.getParent().getID(), aTreenode);
				nodeDecorator.decorateRoot(rootList, aTreenode, this);
				HtmlList htmlGroupCell = addTreeNodeGroup(rootList, id, null);
				nodeDecorator.decorate(htmlGroupCell, aTreenode, this, isRelevant);
				parent = htmlGroupCell;
			}
			else
			{
				// Otherwise children go straight into the base list, which carries the node ID.
				HtmlList rootList = addTreeRoot(this, id);
				nodeDecorator.appendStartScript(this, rootList.getParent().getID(), aTreenode);
				nodeDecorator.decorateRoot(rootList, aTreenode, this);
				parent = rootList;
			}
		}

		if (aTreenode.isLeaf())
		{
			HtmlContainerWidget htmlCell = addTreeNode((HtmlList) parent, id);
			nodeDecorator.decorate(htmlCell, aTreenode, this, isRelevant);
		}
		else
		{
			HtmlList htmlGroupCell = null;
			// The root's group, if any, was made above, so only non-root inner nodes get one here.
			if (aTreenode.getParent() != null)
			{
				htmlGroupCell = addTreeNodeGroup((HtmlList) parent, id, null);
				nodeDecorator.decorate(htmlGroupCell, aTreenode, this, isRelevant);
			}

			// No relevance check in this variant: every child is rendered, and isRelevant is only
			// passed on to the decorator.
			for (int i = 0; i < length; i++)
			{
				TreeNode child = (TreeNode) aTreenode.getChildAt(i);
				buildHTMLTree(id, child, nodeDecorator, isRelevant);
			}
		}
	}

	/**
	 * Creates the ID of the given node
	 * 
	 * @param node
	 *            node to use to computed the ID
	 * @return the ID
	 */
	public <T> String createID(Object node)
	{
		// default ID, replaced for the known node types
		String id = String.valueOf(node.hashCode());
		if (node instanceof TreeNode)
		{
			// The ID comes from hashing the XPath location, so it depends only on the location.
			// Two nodes with the same location get the same ID, and find() returns the first.
			id = Md5.createHash(((TreeNode) node).getType().getXPathLocation());
		}
		else if (node instanceof GenericTreeNode)
		{
			GenericTreeNode gNode = ((GenericTreeNode) node);
			// Generic nodes use their own ID, and the root gets "_root" appended; e.g. root ID
			// "42" gives "TREE_42_root".
			id = gNode.getID();
			if (gNode.getParent() == null)
			{
				id = id + "_root";
			}
		}

		return "TREE_" + id;
	}

	public void expand(int initialTreeExpandDepth, int maxExpands, HTMLNodeDecorator decorator)
	{
		// Starts at this div with depth 0 and no expands done.
		expandToDepth(this, 0, 0, initialTreeExpandDepth, decorator, maxExpands);
	}
	
	/**
	 * Expands the list items recursively; -1 means no limit for the depth or
	 * the number of expands
	 * 
	 * @return the number of expands done so far
	 */
	public int expandToDepth(HtmlContainerWidget currentWidget, int currentDepth, int currentExpands, int expandToDepth, HTMLNodeDecorator decorator, int maxExpands)
	{
		// -1 means no depth limit. Only li elements count as a level: with depth 2, the outer item
		// and the item nested in it are expanded, and deeper ones are not.
		if (expandToDepth != -1 && currentDepth >= expandToDepth)
		{
			return currentExpands;
		}
	
		
		if (currentWidget.getTagName().equals("li"))
		{
			decorator.doExpand(currentWidget);
			currentDepth++;
			currentExpands++;
		}
		
		// Checked after each expand and after each child, so at most maxExpands items are
		// expanded. With 0 nothing is expanded, since this div is not an li.
		if (maxExpands != -1 && currentExpands >= maxExpands)
		{
			return currentExpands;
		}
	
	
		List<HtmlWidget> childs = currentWidget.getChildrenWidgets();
		int cs = childs.size();
		for (int c = 0; c < cs; c++)
		{
			if (childs.get(c) instanceof HtmlContainerWidget)
			{
				// The running count is passed through the recursion, so the limit spans the whole
				// tree.
				currentExpands = expandToDepth((HtmlContainerWidget) childs.get(c), currentDepth, currentExpands, expandToDepth, decorator, maxExpands);
			}
	
			if (maxExpands != -1 && currentExpands >= maxExpands)
			{
				return currentExpands;
			}
		}
	
		return currentExpands;
	}

}
