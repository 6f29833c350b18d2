/*
 * Builds the right-click menu for a navigation-tree node from the node's type and the style rules
 * that govern it. The constructor calls initialize for a single selection, or
 * initializeMultiSelect when more than one node is selected. Both first call checkEnabling, which
 * stores the add, copy, delete and selection-only flags in fields that the item-building code then
 * reads. Every item sends its action command to the navigation tree, which is the listener, and
 * some items carry a node name in the NODE_NAME_PROPERTY client property. The add overrides clear
 * the inherited _isEmpty flag, addSeparator never adds a leading or doubled separator, and search
 * support is built on first use and then cached.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ImageHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.search.DefaultTypeSearcher;
import com.brirelin.core.util.search.Search;
import com.brirelin.core.util.search.SearchResultProcessor;
import com.brirelin.core.util.search.TypeComparator;
import com.brirelin.core.xui.ButtonEnabling;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.tools.search.Find;
import com.brirelin.swing.ui.tools.search.RuleTypeListRenderer;
import com.brirelin.swing.ui.tools.search.TypeSearchResultProcessor;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;
import javax.swing.tree.TreePath;

/**
 * The DefaultPopUpMenu implements the default popup menu of the navigation
 * tree.
 */
public class DefaultPopUpMenu extends AbstractPopUpMenu {
    /**
     * Set by checkEnabling from the style rules; when true, choice add items and paste content are
     * disabled. The recursive-node branch of initialize may overwrite it.
     */
    private boolean isSelectionOnly = false;

    /**
     * Derived in checkEnabling; false whenever one more element would break the parent list's
     * cardinality.
     */
    private boolean allowAdding = false;

    /**
     * For list elements it is true only when adding is also allowed, because checkEnabling ANDs it
     * with allowAdding.
     */
    private boolean allowCopying = false;

    /**
     * For list elements it is also false when removing one would break the list's cardinality or
     * the list has no children; in multi-select mode it reflects the last node checked.
     */
    private boolean allowDeleting = false;

    /**
     * Never set to true in this class, so the search item depends on the type's style setting.
     */
    private boolean allowSearch = false;

    /**
     * List options from the style rules for the current type; when null, the sort submenu is not
     * built.
     */
    private ListInfo tableInfo;

    /**
     * Submenu with one "Add" entry per relevant choice name, built only when a list's editing type
     * is a choice.
     */
    protected JMenu _choiceMenu;

    /**
     * Cached by getSearchTypeAction, so one action instance serves this menu.
     */
    private Action _searchTypeAction;

    /**
     * Created on the first getSearcher call for the type current at that moment, then reused.
     */
    private DefaultTypeSearcher _searcher;

    private SearchResultProcessor _resultProcessor;

    /**
     * Constructor for the DefaultPopUpMenu object
     *
     * @param tree
     *            the navigation tree
     * @param treeNode
     *            the tree node
     */
    public DefaultPopUpMenu(NavigationTree tree, com.brirelin.core.ui.TreeNode treeNode) {
        // The super constructor takes the tree and node that getTree and getType read below.
        super(tree, treeNode);

        // check for Multiple Selection
        boolean isMultiSelect = (getTree().getSelectionCount() > 1);

        // More than one selected path switches to the reduced menu that acts on all selected
        // nodes.
        if (isMultiSelect) {
            initializeMultiSelect();
        } else {
            initialize();
        }
    }

    /**
     * Builds the single-selection menu in sections: element actions when the node sits in a list,
     * add actions for a list or an unbuilt recursive composite, then content copy/paste, search
     * and expand/collapse for non-simple types. checkEnabling must run first because every section
     * reads the flags it sets.
     */
    protected void initialize() {
        String menuText = null;
        String typeText = null;
        checkEnabling(getType());

        setBorder(new BevelBorder(BevelBorder.RAISED));

        addPopupMenuListener(getTree());
        // Element actions apply only when the node's parent is a list; getParentList is then used
        // as that list.
        if (getType().getParent() != null && getType().getParent().isList()) {
            // A choice editing type has no single type to insert, so the before/after add items
            // are left out and only copy, delete and move remain.
            if (!getType().getParentList().getEditingType().isChoice()) {
                typeText = getType()
                        .getParentList().getEditingType()
                        .getVisualName();
                // A formula-driven tree label replaces the visual name with the style's caption
                // title label.
                if (getType()
                        .getParentList().getEditingType().getStyle()
                        .hasTreeLabelFormulaExpression()) {
                    typeText = getType()
                            .getParentList().getEditingType().getStyle()
                            .getCaptionTitleLabel();
                }
                // A label that is literally "NULL" falls back to the editing type's internal name,
                // giving for example "Add (item) before".
                if (typeText != null && (typeText.equals("NULL"))) {
                    typeText = getType()
                            .getParentList().getEditingType()
                            .getName();
                }

                JMenuItem item = new JMenuItem();

                // Joins the localized "Add", the type label in parentheses and the localized
                // "before", each with its English default.
                menuText = new StringBuffer().append(
                        GUIComponentNLS.getInstance()
                                .getNLSText(getType().getDOM(), "button_add",
                                        "Add")).append(" (").append(typeText)
                        .append(") ").append(
                                GUIComponentNLS.getInstance().getNLSText(
                                        getType().getDOM(),
                                        "button_add_before", "before"))
                        .toString();
                item.setText(menuText);
                item.setActionCommand("ADD_BEFORE_NODE");
                item.addActionListener(getTree());
                item.setEnabled(allowAdding);
                item.setIcon(BrireLinProperties
                        .getImageIcon("com/brirelin/core/images/files/insertRow-before.gif"));
                add(item);

                item = new JMenuItem();
                menuText = new StringBuffer().append(
                        GUIComponentNLS.getInstance()
                                .getNLSText(getType().getDOM(), "button_add",
                                        "Add")).append(" (").append(typeText)
                        .append(") ").append(
                                GUIComponentNLS.getInstance().getNLSText(
                                        getType().getDOM(), "button_add_after",
                                        "after")).toString();
                item.setText(menuText);
                item.setActionCommand("ADD_AFTER_NODE");
                item.addActionListener(getTree());
                item.setEnabled(allowAdding);
                item.setIcon(BrireLinProperties
                        .getImageIcon("com/brirelin/core/images/files/insertRow-after.gif"));
                add(item);

                // Goes through the overridden addSeparator, which adds nothing at the start of the
                // menu or after another separator.
                addSeparator();
            }
            JMenuItem item = new JMenuItem();
            menuText = GUIComponentNLS.getInstance().getNLSText(
                    getType().getDOM(), "button_copy", "Copy");
            item.setText(menuText);
            item.setActionCommand("COPY_NODE");
            item.addActionListener(getTree());
            // Copy and delete use the flags that checkEnabling tightened by the parent list's
            // cardinality.
            item.setEnabled(allowCopying);
            item.setIcon(BrireLinProperties
                    .getImageIcon("com/brirelin/core/images/files/copy_16x16.gif"));
            add(item);

            item = new JMenuItem();
            menuText = GUIComponentNLS.getInstance().getNLSText(
                    getType().getDOM(), "button_delete", "Delete");
            item.setText(menuText);
            item.setActionCommand("REMOVE_NODE");
            item.addActionListener(getTree());
            item.setEnabled(allowDeleting);
            item.setIcon(BrireLinProperties
                    .getImageIcon("com/brirelin/core/images/files/delete_16x16.gif"));
            add(item);

            addSeparator();
            // The visualizer implementation for the parent list is cast to AbstractListTypeView; a
            // null result skips the move items.
            AbstractListTypeView listView = (AbstractListTypeView) TypeVisualizerFactory
                    .getInstance().getVisualizer(getType().getParentList())
                    .getImplementation();

            // Moving needs at least two elements; with one element the list view is not asked to
            // add its move up/down actions.
            if (listView != null && getType().getParentList().size() > 1) {
                listView.initForTreeMenu(this);
                listView.getMoveUpAction().setEnabled(true);
                listView.getMoveDownAction().setEnabled(true);
            }
        }

        // A list node gets add items for new children; otherwise an unbuilt recursive composite
        // gets an add-recursive item.
        if (getType().isList()) {
            Type editingType = ((ListType) getType()).getEditingType();
            if (editingType.isChoice()) {

                menuText = GUIComponentNLS.getInstance().getNLSText(
                        getType().getDOM(), "button_add", "Add");
                _choiceMenu = new JMenu(menuText);

                // One submenu item is created per relevant choice name, in the order returned.
                String[] choices = ((CompositeType) editingType)
                        .getRelevantChoiceNames();
                String visualText = null;

                for (int i = 0; i < choices.length; i++) {
                    JMenuItem item = new JMenuItem();
                    typeText = choices[i];
                    visualText = typeText;

                    // A choice is resolved first as a direct child of the editing type; if that is
                    // absent and the editing type is abstract, a derived type is looked up by
                    // name.
                    Type choiceType = editingType
                            .getDirectChild(typeText);

                    // in case it doesn't exist yet, we need to find
                    // a derived type.
                    //
                    if (choiceType == null) {
                        if (editingType.isAbstract()) {
                            choiceType = DOMHelper.getDerivedType(editingType, typeText, false);
                            if (choiceType != null) {
                                // The derived type gets the editing type's DOM so the icon lookup
                                // below can call getDOM().getFingerPrint() on it.
                                choiceType.setDOM(editingType.getDOM());
                            }
                        }
                        // Only a type found through the derived-type path changes the label to its
                        // tree label text; a direct child keeps the raw choice name.
                        if (choiceType != null) {
                            visualText = choiceType.getXUIDefinition()
                                    .getStyle().getTreeLabelText();
                        }
                    }

                    item.setText(visualText);

                    // Choice items ignore allowAdding and are disabled only in selection-only
                    // mode.
                    if (isSelectionOnly) {
                        item.setEnabled(false);
                    }

                    // The tree's ADD_NODE handler gets the raw choice name here, not the visual
                    // text shown on the item.
                    item.putClientProperty("NODE_NAME_PROPERTY", typeText);
                    item.setActionCommand("ADD_NODE");
                    item.setIcon(BrireLinProperties
                            .getImageIcon("com/brirelin/core/images/files/new_16x16.gif"));
                    item.addActionListener(getTree());

                    // A style tree icon, resolved against the DOM's XUI URL, replaces the default
                    // "new" icon; if the lookup returns null, the default stays.
                    if (choiceType != null
                            && choiceType.getStyle().getTreeIcon() != null) {
                        ImageIcon icon = BrireLinProperties
                                .getImageIcon(choiceType.getDOM()
                                        .getFingerPrint().getXUIURL(),
                                        choiceType.getStyle().getTreeIcon());

                        if (icon != null)
                            item.setIcon(icon);
                    }

                    _choiceMenu.add(item);
                }

                add(_choiceMenu);
            } else {
                // Uses the same label rules as the before/after items: a formula label takes the
                // caption title, and "NULL" falls back to the type name.
                JMenuItem item = new JMenuItem();
                typeText = editingType.getVisualName();
                if (editingType
                        .getStyle().hasTreeLabelFormulaExpression()) {
                    typeText = editingType.getStyle()
                            .getCaptionTitleLabel();
                }
                if (typeText != null && (typeText.equals("NULL"))) {
                    typeText = editingType.getName();
                }
                menuText = new StringBuffer().append(
                        GUIComponentNLS.getInstance()
                                .getNLSText(getType().getDOM(), "button_add",
                                        "Add")).append(" (").append(typeText)
                        .append(")").toString();
                item.setActionCommand("ADD_NODE");
                item.setText(menuText);
                item.setIcon(BrireLinProperties
                        .getImageIcon("com/brirelin/core/images/files/new_16x16.gif"));
                item.setEnabled(allowAdding);

                // Carries the label text, which may be a visual or caption name rather than the
                // type's name.
                item.putClientProperty("NODE_NAME_PROPERTY", typeText);
                item.addActionListener(getTree());
                add(item);
            }

            // The sort submenu needs list info, no selection-only mode, and both reordering and
            // sorting allowed by that list info.
            if (tableInfo != null && !isSelectionOnly
                    && tableInfo.allowReOrdering() && tableInfo.allowSorting()) {
                JMenu sortPopUp = new JMenu(GUIComponentNLS.getInstance()
                        .getNLSText(getType().getDOM(), "button_sort", "Sort"));

                JMenuItem sortItem = new JMenuItem();
                menuText = GUIComponentNLS.getInstance().getNLSText(
                        getType().getDOM(), "button_sort_asc", "Sort Asc");
                sortItem.setText(menuText);
                sortItem.setActionCommand("SORT_ASC");
                sortItem.addActionListener(getTree());
                sortItem
                        .setIcon(ImageHelper
                                .getInstance()
                                .getImageIcon(
                                        "com/brirelin/core/images/files/arrowDown_16x16.gif"));
                sortPopUp.add(sortItem);

                sortItem = new JMenuItem();
                menuText = GUIComponentNLS.getInstance().getNLSText(
                        getType().getDOM(), "button_sort_des", "Sort Desc");
                sortItem.setText(menuText);
                sortItem.setActionCommand("SORT_DES");
                sortItem
                        .setIcon(ImageHelper
                                .getInstance()
                                .getImageIcon(
                                        "com/brirelin/core/images/files/arrowUp_16x16.gif"));
                sortItem.addActionListener(getTree());
                sortPopUp.add(sortItem);

                add(sortPopUp);
            }
        } else if (getType().isComposite()
                && ((CompositeType) getType()).isRecursive()
                && !getType().hasRecursionBeenBuilt()) {
            // Offered only while this composite's recursion has not been built.
            JMenuItem item = new JMenuItem();

            if (getComponentCount() > 0) {
                addSeparator();
            }

            typeText = getType().getVisualName();
            if (typeText != null && (typeText.equals("NULL"))) {
                typeText = getType().getName();
            }
            menuText = new StringBuffer().append(
                    GUIComponentNLS.getInstance().getNLSText(getType().getDOM(),
                            "button_add", "Add")).append(" (").append(typeText)
                    .append(")").toString();
            // adding a recursive node is differentiated from a normal
            // node add
            item.setActionCommand("ADD_RECURSIVE_NODE");
            // Reuses isSelectionOnly: if a direct child named after the label already exists, this
            // item is disabled, and because the field keeps that value, paste content below is
            // disabled too. For example, a recursive "Folder" that already holds a "Folder" child
            // shows both items greyed out.
            isSelectionOnly = getType().getDirectChild(
                    typeText) != null;

            item.setText(menuText);

            if (isSelectionOnly) {
                item.setEnabled(false);
            }

            item.putClientProperty("NODE_NAME_PROPERTY", typeText);
            item.addActionListener(getTree());
            add(item);
        }

        // Content copy and paste apply to every non-simple type, so they follow whichever add
        // section ran above.
        if (!getType().isSimple()) {
            if (getComponentCount() > 0) {
                addSeparator();
            }

            JMenuItem item = new JMenuItem();
            item.setActionCommand("COPY_CONTENT");

            item.setText(GUIComponentNLS.getInstance().getNLSText(
                    getType().getDOM(), "button_copy_content", "copy content"));
            item.setIcon(BrireLinProperties
                    .getImageIcon("com/brirelin/core/images/files/copy_16x16.gif"));
            item.addActionListener(getTree());
            add(item);

            // Kept in the inherited _pasteContentItem field rather than a local; it is disabled in
            // selection-only mode.
            _pasteContentItem = new JMenuItem();
            _pasteContentItem.setActionCommand("PASTE_CONTENT");
            _pasteContentItem.setEnabled(!isSelectionOnly);

            _pasteContentItem.setText(GUIComponentNLS.getInstance().getNLSText(
                    getType().getDOM(), "button_paste_content",
                    "paste content"));
            _pasteContentItem
                    .setIcon(BrireLinProperties
                            .getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif"));
            _pasteContentItem.addActionListener(getTree());
            add(_pasteContentItem);

            addSeparator();

            // adding the search item
            if (allowSearch || getType().getStyle().isTreeEntryAllowSearch()) {
                item = new JMenuItem();
                item.setAction(getSearchTypeAction());
                add(item);
            }

            // adding the expand/collapse item
            if (getType().getStyle().isTreeEntryAllowExpColapse()
                    && !getTreeNode().isLeaf()) {
                item = new JMenuItem();
                menuText = GUIComponentNLS.getInstance().getNLSText(
                        getType().getDOM(), "tooltip_expand_collapse",
                        "expand / collapse Item");
                item.setText(menuText);
                item.setActionCommand("EXP_COL_NODE");
                item.addActionListener(getTree());
                item.setEnabled(true);
                item.setIcon(BrireLinProperties
                        .getImageIcon("com/brirelin/core/images/files/expand_16x16.gif"));
                add(item);
            }
        }
    }

    /**
     * Builds the menu for several selected nodes. When the focus node is a list element, bulk copy
     * is always added, while bulk delete is added only if every selected node passes the
     * consistency check.
     */
    private void initializeMultiSelect() {
        String menuText = null;

        setBorder(new BevelBorder(BevelBorder.RAISED));

        addPopupMenuListener(getTree());
        // Sets the flags from the focus node; the loop below calls checkEnabling again for each
        // node and overwrites them.
        checkEnabling(getType());
        if (getType().getParent() != null && getType().getParent().isList()) {
            JMenuItem item = new JMenuItem();
            menuText = GUIComponentNLS.getInstance().getNLSText(
                    getType().getDOM(), "button_copy", "Copy");
            item.setText(menuText);
            item.setActionCommand("COPY_NODES");
            item.addActionListener(getTree());
            item.setEnabled(allowCopying);
            add(item);

            item = new JMenuItem();
            menuText = GUIComponentNLS.getInstance().getNLSText(
                    getType().getDOM(), "button_delete", "Delete");
            item.setText(menuText);
            item.setActionCommand("REMOVE_NODES");
            item.addActionListener(getTree());

            TreePath[] paths = getTree().getSelectionPaths();

            // check for consistency of selection
            // ALL selected nodes must be children of the same parent list
            Type cParent = null;
            for (int i = 0; i < paths.length; i++) {

                TreeNode selectedNode = (TreeNode) paths[i]
                        .getLastPathComponent();
                com.brirelin.core.type.Type selectedType = selectedNode.getType();

                // selectedCanBeDeleted comes from the returned style result, before cardinality
                // tightening; each call also overwrites the flag fields, so after the loop
                // allowDeleting holds the tightened result for the last node.
                boolean selectedCanBeDeleted = checkEnabling(selectedType)._canDelete;
                // null if the first iteration
                if (cParent == null) {
                    // The first node fixes the reference parent, which must be a list, and that
                    // node must be deletable.
                    cParent = selectedType.getParent();
                    if (cParent == null || !cParent.isList() || !selectedCanBeDeleted) {
                        // Returning here skips adding the delete item, so the menu shows only
                        // Copy.
                        allowDeleting = false;
                        // exit here if the first element can not be deleted
                        return;
                    }
                } else {
                    // must be the same parent and a list type
                    if (selectedType.getParent() != cParent || !selectedCanBeDeleted) {
                        // Parents are compared by identity, so nodes from two different lists,
                        // even of the same type, prevent bulk delete.
                        allowDeleting = false;
                        return;
                    }
                }
            }

            // Reached only when every node passed, e.g. three siblings of one list; the enabling
            // still depends on the last node's cardinality check.
            item.setEnabled(allowDeleting);

            add(item);

        }
    }

    /**
     * Swing's JPopupMenu.add(Action) builds a menu item and adds it through add(JMenuItem), so the
     * override below still clears _isEmpty.
     */
    public JMenuItem add(Action a) {
        return super.add(a);
    }

    @Override
    public JMenuItem add(JMenuItem menuItem) {
        // Any added item, including a JMenu, marks the menu non-empty in the inherited _isEmpty
        // flag.
        _isEmpty = false;
        return super.add(menuItem);
    }

    @Override
    public Component add(Component comp) {
        // Covers components added as a plain Component, such as the separators Swing inserts.
        _isEmpty = false;
        return super.add(comp);
    }

    /**
     * Computes the add, copy, delete and selection flags for the given type.
     *
     *
     * @param forType
     *            the type to check
     */
    public ButtonEnabling checkEnabling(Type forType) {
        // Starts from the style rules and, for list elements, tightens them by cardinality. The
        // fields hold the tightened flags, while the returned object keeps the style values.
        ButtonEnabling be = StyleDefinition.checkEnabling(forType);

        allowAdding = be._canAdd;
        allowCopying = be._canCopy;
        allowDeleting = be._canDelete;
        isSelectionOnly = be._selectionOnly;
        tableInfo = be._listInfo;

        if (forType.getParent() != null && forType.getParent().isList()) {
            ListType lm = (ListType) forType.getParent();
            // violateCardinality(1) asks whether one more element breaks the list's limits; a list
            // with maximum 3 that already holds 3 disables add and therefore copy.
            allowAdding = allowAdding && !lm.violateCardinality(1);
            allowCopying = allowAdding && allowCopying;
            // violateCardinality(-1) checks the removal of one element; a list holding 1 element
            // with minimum 1 disables delete.
            allowDeleting = allowDeleting
                    && !lm.violateCardinality(-1)
                    && lm.getDirectChildren().size() > 0;
        }

        // initializeMultiSelect reads _canDelete from this object, which is the style value before
        // the cardinality checks.
        return be;
    }

    protected Action getSearchTypeAction() {
        // Created on the first request and reused, so every run shares the cached searcher and
        // result processor.
        if (_searchTypeAction == null) {
            _searchTypeAction = new AbstractAction(
                    GUIComponentNLS.getInstance().getNLSText(
                            "button_search", "Search"),
                    BrireLinProperties
                            .getImageIcon("com/brirelin/core/images/files/search_16x16.gif")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The shared Find instance is bound to a dialog created for the DOM's editor,
                    // which is cast to JComponent.
                    Find find = Find.getSharedInstance(GUITools
                            .createDialogFor((JComponent) getType().getDOM()
                                    .getEditor()));
                    find.setResultProcessor(getResultProcessor());
                    find.setListRenderer(new RuleTypeListRenderer());
                    // A new comparator is set on every run, replacing the one an earlier run left
                    // on the cached searcher.
                    getSearcher().setComparator(new TypeComparator());
                    find.showFind(getSearcher());
                    find.showFindTab();
                }
            };

        }

        return _searchTypeAction;
    }

    public Search getSearcher() {
        if (_searcher == null) {
            // The search is rooted at the menu's type, and its directive is fixed once at
            // creation.
            _searcher = new DefaultTypeSearcher(getType());
            _searcher
                    .setSearchDirective(2);
        }

        return _searcher;
    }

    public SearchResultProcessor getResultProcessor() {
        if (_resultProcessor == null) {
            // One processor is created on first use and reused by every search from this menu.
            _resultProcessor = new TypeSearchResultProcessor();
        }

        return _resultProcessor;
    }

    public void addSeparator() {
        // Skips the separator when the menu is empty or already ends with one, so callers can add
        // a separator between sections without checking.
        if (getComponentCount() > 0
                && !(getComponent(getComponentCount() - 1) instanceof JPopupMenu.Separator))
            super.addSeparator();
    }
}
