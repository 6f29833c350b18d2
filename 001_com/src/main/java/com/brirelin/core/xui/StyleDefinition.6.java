package com.brirelin.core.xui;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FormlayoutDefaults;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.StringUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Style settings of one type, read through XUI property paths. Enumeration and runtime editability
 * are cached in byte flags.
 */
public final class StyleDefinition extends AbstractXUIElement implements XUITypes, XUIElementPaths {
    // cached state: -1 = not yet determined, 0 = false, 1 = true
    private byte _isEnumeration = -1;
    /**
     * Uses the same encoding as the enumeration flag; only -1 makes isEditable read the stored
     * mode.
     */
    private byte _isEditableRuntime = -1;
    private String _cssStyle;

    public Float getNestedCaptionIndent() {
        return getFloatProperty("caption/indent/applyOnDescendants/nestedIndent");
    }

    private String getCaptionIndentApplyOnDescendants() {
        return getStringProperty("caption/indent/applyOnDescendants");
    }

    private String getCaptionOccurrenceApplyOnDescendants() {
        return getStringProperty("caption/style/occurrence/applyOnDescendants");
    }

    public boolean isCaptionIndentApplyOnDirectDescendants() {
        String applOnDesc = getCaptionIndentApplyOnDescendants();
        if (applOnDesc != null && applOnDesc.equals("directDescendants")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCaptionIndentApplyOnAllDescendants() {
        String applOnDesc = getCaptionIndentApplyOnDescendants();
        if (applOnDesc != null && applOnDesc.equals("allDescendants")) {
            return true;
        } else {
            return false;
        }
    }

    private String getCaptionIndentApplyOnType() {
        return getStringProperty("caption/indent/applyOnDescendants/applyCaptionIndentOn");
    }

    public boolean isCaptionIndentApplyOnLabel() {
        // True for "label" and for "both"; a missing setting gives false.
        String applOnType = getCaptionIndentApplyOnType();
        if (applOnType != null) {
            if (applOnType.equals("label")) {
                return true;
            } else {
                return isCaptionIndentApplyOnBoth();
            }
        } else {
            return false;
        }
    }

    public boolean isCaptionIndentApplyOnComponent() {
        // True for "component" and for "both"; a missing setting gives false.
        String applOnType = getCaptionIndentApplyOnType();
        if (applOnType != null) {
            if (applOnType.equals("component")) {
                return true;
            } else {
                return isCaptionIndentApplyOnBoth();
            }
        } else {
            return false;
        }
    }

    public boolean isCaptionIndentApplyOnBoth() {
        String applOnType = getCaptionIndentApplyOnType();
        if (applOnType != null && applOnType.equals("both")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds one FormLayoutInfo from a "table" or "paging" element, which get the categories
     * "main" and "page". Any other name leaves the category null. Missing optional and id values
     * fall back to the schema default.
     */
    private FormLayoutInfo initializeTableLayout(Type layoutType) {
        FormLayoutInfo tableLayout = new FormLayoutInfo(getType());
        String isOptional = layoutType.getDirectChildValue("optional");
        if (isOptional == null) {
            isOptional =
                layoutType.getDirectChild("optional").getSchemaElement().getDefaultValue();
        }

        boolean use12ColLayout =
            StringUtil.isTrue(layoutType.getDirectChildValue("use12ColLayout"));
        tableLayout.setUse12ColumnLayout(use12ColLayout);


        tableLayout.setIsOptional(Boolean.valueOf(isOptional));

        String category = null;
        if (layoutType.getName().equals("table")) {
            category = "main";
        } else if (layoutType.getName().equals("paging")) {
            category = "page";
        }
        String id = layoutType.getDirectChildValue("id");
        if (id == null) {
            id = layoutType.getDirectChild("id").getSchemaElement().getDefaultValue();
        }
        tableLayout.setCategory(category);
        tableLayout.setID(id);

        ListType rowsType = (ListType) layoutType.getDirectChild("row");
        List rows = rowsType.getList();
        String[] rowCSS = new String[rows.size()];
        for (int r = 0; r < rows.size(); r++) {
            Type rowGroupType = (Type) rows.get(r);
            String value = rowGroupType.getDirectChildValue("text()");
            rowCSS[r] = rowGroupType.getDirectChildValue("cssStyle");
            if (value != null) {
                // Only the text before the first comma is used as the size, so "20,5" gives 20. An
                // empty or missing value takes the default row height. Non-numeric text makes new
                // Double throw NumberFormatException.
                int pos = value.indexOf(',');
                if (pos != -1) {
                    value = value.substring(0, pos);
                }
            }
            if (value == null || value.equals("")) {
                value = FormlayoutDefaults.getInstance().getDefaultRowHeightAsString();
            }
            tableLayout.addRow(new Double(value));
        }
        tableLayout.setRowCSS(rowCSS);

        if (use12ColLayout) {
            // Twelve equal columns of 8.33 each add up to 99.96. In this mode the column elements
            // and their CSS are not read at all.
            double col = 8.33;

            for (int i = 0; i < 12; i++) {
                tableLayout.addColumn(new Double(col));
            }
        } else {
            ListType columnsType = (ListType) layoutType.getDirectChild("column");
            List columns = columnsType.getList();
            String[] colCSS = new String[columns.size()];
            for (int c = 0; c < columns.size(); c++) {
                Type columnGroupType = (Type) columns.get(c);
                String value = columnGroupType.getDirectChildValue("text()");
                colCSS[c] = columnGroupType.getDirectChildValue("cssStyle");
                if (value != null) {
                    int pos = value.indexOf(',');
                    if (pos != -1) {
                        value = value.substring(0, pos);
                    }
                }
                if (value == null || value.equals("")) {
                    value = FormlayoutDefaults.getInstance().getDefaultColWidthAsString();
                }
                tableLayout.addColumn(new Double(value));
            }
            tableLayout.setColCSS(colCSS);
        }

        ListType cellsType = (ListType) layoutType.getDirectChild("cell");
        List<Type> cells = cellsType.getList();
        for (Iterator<Type> iter = cells.iterator(); iter.hasNext();) {
            Type cell = iter.next();
            // Each cell keeps its chosen type, its dimension text and whether the XUI definition
            // is global. This style's type becomes its holder.
            TableCell tableCell =
                new TableCell(getType(), cell.getDirectChild("type").getChoosenType(),
                    cell.getDirectChildValue("dimension"), getXUIDefinition().isGlobal());
            tableCell.setHolder(this.getType());
            tableLayout.addCell(tableCell);
        }
        // Cells are sorted only after all of them have been added, so addCell may receive them in
        // any order.
        tableLayout.sortCells();
        return tableLayout;
    }

    public boolean isComponentMulti() {
        // A value of -1 counts as multi, as does anything above 1. For example 2 and -1 give true,
        // while 1, 0 and -2 give false.
        if (getMultiLineNumberComponent() <= 1 && getMultiLineNumberComponent() != -1) {
            return false;
        } 
        return true;
    }

    private void initializeTableLayoutVector(Type layoutType) {
        // One layout per direct child, in child order, stored under "layout".
        List<LayoutInfo> tables = new ArrayList<LayoutInfo>(layoutType.getDirectChildren().size());
        for (Iterator i = layoutType.getDirectChildren().iterator(); i.hasNext();) {
            Type tableType = (Type) i.next();
            tables.add(initializeTableLayout(tableType));
        }

        this.setProperty("layout", tables);
    }

    public boolean isBooleanViewRadioButton() {
        String boolVis = getBooleanVisualizer();
        if (boolVis != null) {
            return boolVis.equals("radioButton");
        } 
        return false;
    }

    public boolean isBooleanViewRadioButtonUnselected() {
        String boolVis = getBooleanVisualizer();
        if (boolVis != null) {
            return boolVis.equals("radioButtonUnselected");
        }
        return false;
    }

    public boolean isBoolean3StateButton() {
        String boolVis = getBooleanVisualizer();
        if (boolVis != null) {
            return boolVis.equals("threeStateButton");
        } 
        return false;
    }
    
    public boolean isBooleanViewCheckBox() {
        String boolVis = getBooleanVisualizer();
        if (boolVis != null) {
            return boolVis.equals("checkBox");
        } 
        return false;
    }

    public boolean isAllowingCopyPaste() {
        boolean allowCopyPaste = true;

        Boolean allowCopyPasteBoolean =
            getBooleanProperty("/XUI/component/style", "caption/style/allowCopyPaste");
        // A null means the style does not set the flag, so the global definition decides.
        if (allowCopyPasteBoolean == null) {
            allowCopyPaste = getDOM().getGlobalDefinition().isAllowingCopyPaste();
        } else {
            allowCopyPaste = allowCopyPasteBoolean.booleanValue();
        }
        return allowCopyPaste;
    }

    public boolean isEnumeration() {
        // The result is cached until setEnumeration or resetEnumeration changes it. A simple
        // enumeration is tried first and the schema one only if that is null. A non-null empty
        // simple array does not fall back to the schema and only counts through the
        // isEnumerationType flags.
        if (_isEnumeration == -1) {
            _isEnumeration = 0;
            String[] enumElem = getSimpleEnumeration();
            if (enumElem == null) {
                enumElem = getSchemaEnumeration();
            }
            if (enumElem != null && enumElem.length > 0) {
                _isEnumeration = 1;
            } else {
                if (getPrimitiveBooleanProperty("/XUI/component/style/isEnumerationType",
                    "isEnumerationType")) {
                    _isEnumeration = 1;
                } else {
                    // The same flag is tried again with an absolute relative path, so either form
                    // in the style marks the type as an enumeration.
                    if (getPrimitiveBooleanProperty("/XUI/component/style/isEnumerationType",
                        "/isEnumerationType")) {
                        _isEnumeration = 1;
                    }
                }
            }
        }

        return _isEnumeration == 1;
    }

    public void setEnumeration(boolean isEnum) {
        if (isEnum) {
            _isEnumeration = 1;
        } else {
            _isEnumeration = 0;
        }
    }

    public void resetEnumeration() {
        _isEnumeration = -1;
    }

    public boolean isEnumerationAllowingInvalidCodes() {
        return getBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes");
    }

    public boolean isEnumerationShowErrorForInvalidCodes() {
        return getBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode");
    }

    public boolean displayCodesetID() {
        return getBooleanProperty("leaf/component/value/enumeration/displayID");
    }

    public boolean isDefaultLayout() {
        return !isTableLayout();
    }

    public boolean isDialogMode() {
        TableInfo tabInf = getTableInfo();
        if (tabInf == null) {
            return false;
        }
        return tabInf.isDialogEditMode();
    }

    /**
     * The walk starts at the parent, so the given visualizer's own style is not checked. At the
     * root visualizer it hands over to the root style's walk up the type tree.
     */
    public static boolean isRunningInDialog(Visualizer visualizer) {
        for (Visualizer parent = visualizer.getParentVisualizer(); parent != null; parent =
            parent.getParentVisualizer()) {
            boolean isDialog = parent.getStyle().isDialogMode();
            if (isDialog == false && parent.getStyle().getTableInfo() != null) {
                isDialog = parent.getStyle().getTableInfo().isDialogEditMode();
            }
            if (isDialog) {
                return true;
            }
            if (parent.getParentVisualizer() == null) {
                return parent.getStyle().isRunningInDialog();
            }

        }

        return false;
    }

    public boolean isRunningInDialog() { 
        boolean isDialog = isDialogMode();
        if (isDialog == false && getTableInfo() != null) {
            isDialog = getTableInfo().isDialogEditMode();
        }
        if (isDialog) {
            return true;
        }

        for (Type parent = getType().getParent(); parent != null; parent = parent.getParent()) {
            isDialog = parent.getStyle().isDialogMode();
            if (isDialog == false && parent.getStyle().getTableInfo() != null) {
                isDialog = parent.getStyle().getTableInfo().isDialogEditMode();
            }
            if (isDialog) {
                return true;
            }
        }
            
        return false;
    }

    public boolean isKeyRefShowingNewButton() {
        return getBooleanProperty("leaf/component/showNewButton");
    }

    public boolean isKeyRefShowingDetailsButton() {
        return getBooleanProperty("leaf/component/showDetailsButton");
    }

    public boolean isKeyRefShowingBackLinkButton() {
        return getBooleanProperty("leaf/component/showBackLinkButton");
    }

    public boolean isLabelMulti() {
        String path = null;
        // Composite, list and leaf types keep the multi-line setting under different paths; any
        // type neither composite nor list uses the leaf path.
        if (getType().isComposite()) {
            path = "layout/labelComponent/label/multiLine";
        } else if (getType().isList()) {
            path = "list/labelComponent/label/multiLine";
        } else {
            path = "leaf/label/multiLine";
        }
        return getBooleanProperty(path);
    }

    public boolean isLabelUnderlined() {
        String path = null;
        if (getType().isComposite()) {
            path = "layout/labelComponent/label/useUnderline";
        } else if (getType().isList()) {
            path = "list/labelComponent/label/useUnderline";
        } else {
            path = "leaf/label/useUnderline";
        }
        return getBooleanProperty(path);
    }

    public boolean isParentViewHolder() {
        String viewHolder = getType().getStyle().getViewHolder();
        if (viewHolder != null && viewHolder.equalsIgnoreCase("parent")) {
            return true;
        }
        return false;
    }

    public boolean isEnumerationAsRadioButton() {
        String enumType = getLeafEnumerationType();
        return enumType != null && enumType.equals("radioButton");
    }

    public boolean isEnumerationAsListBox() {
        String enumType = getLeafEnumerationType();
        return enumType != null && (enumType.equals("list") || enumType.equals("listMultiselect") || enumType.equals("listMultiselectTextBox"));
    }

    public boolean isEnumerationAsListBoxMultipleSelect() {
        String enumType = getLeafEnumerationType();
        return enumType != null && enumType.equals("listMultiselect");
    }

    public boolean isEnumerationAsListBoxMultipleSelectTextBox() {
        String enumType = getLeafEnumerationType();
        return enumType != null && enumType.equals("listMultiselectTextBox");
    }

    public boolean isEnumerationAsComboBoxSearch() {
        String enumType = getLeafEnumerationType();
        return enumType != null && enumType.equals("comboBoxSearch");
    }

    public void setEnumerationAsListBoxMultiSelect() {
        setProperty("leaf/component/value/enumeration/type", "listMultiselect");
    }

    public boolean isEnumerationAsComboBox() {
        String enumType = getLeafEnumerationType();
        return enumType != null && enumType.equals("comboBox");
    }

    public boolean isEnumerationAsAdvancedComboBox() {
        String enumType = getLeafEnumerationType();
        return enumType != null && enumType.equals("advancedComboBox");
    }
    public boolean isChoiceAsRadioButton() {
        String choiceType = getChoiceType();
        return choiceType != null && choiceType.equals("radioButton");
    }

    public boolean isChoiceAsAdvancedComboBox() {
        String choiceType = getChoiceType();
        return choiceType != null && choiceType.equals("advancedComboBox");
    }

    public boolean isChoiceAsComboBox() {
        String choiceType = getChoiceType();
        return choiceType != null && choiceType.equals("comboBox");
    }



    public boolean isReadOnly() {
        return !isEditable();
    }

    public boolean isTreeEntryShowChildrenAsOptional() {
        return getBooleanProperty("/treeEntry/occurrence/showChildrenAsOptional");
    }

    public boolean isTreeEntryShowAsOptional() {
        Boolean property =
            getBooleanProperty("/XUI/component/style", "/treeEntry/occurrence/showAsOptional");
        boolean showTreeEntryWithCheckBox = false;
        // When the style does not set the flag, the parent of the definition's type decides
        // through its showChildrenAsOptional setting. Without such a parent the result is false.
        if (property == null) {
            Type defType = getXUIDefinition().getType();

            if (defType != null && defType.getParent() != null) {
                showTreeEntryWithCheckBox =
                    defType.getParent().getStyle().isTreeEntryShowChildrenAsOptional();
            }
        } else {
            showTreeEntryWithCheckBox = property.booleanValue();
        }
        return showTreeEntryWithCheckBox;
    }

    public boolean isEditable() {
        // Missing edit rights override both the stored mode and the runtime state.
        if(!hasEditRight()) {
            return false;
        }
        // While the runtime state is -1, editability comes from the style property and the
        // parents. Otherwise the runtime value decides alone.
        if (_isEditableRuntime == -1) {
            String path = "mode/editable";
            boolean isEditable = getBooleanProperty(path);
            // A type stays editable only while every ancestor is editable. One non-editable parent
            // makes the whole subtree read-only.
            if (isEditable) {
                if (getType().getParent() != null) {
                    isEditable = getType().getParent().getStyle().isEditable();
                }
            }
            return isEditable;
        } else {
            return isEditableAtRuntime();
        }
    }

    public Boolean isChoiceEnabled() {
        return getBooleanPropertyAsObject("choice/enabled");
    }

    /**
     * The temporary unlock is inherited: any ancestor carrying it unlocks this type.
     */
    public boolean isUnlocked() {
        boolean isUnlocked = getBooleanProperty("mode/editable/temporary");
        if (isUnlocked) {
            return true;
        }
        if (getType().getParent() != null) {
            isUnlocked = getType().getParent().getStyle().isUnlocked();
        }
        return isUnlocked;
    }

    public void setEditable(boolean editable) {
        setEditable(editable, false);
    }

    public void setEditable(boolean editable, boolean fireChange) {
        setBooleanProperty("mode/editable", editable);
        if (fireChange) {
            try {
                // The event refers to the one-argument setter, so listeners get a method and
                // argument pair they can call again. If the lookup fails, the change is still
                // stored, just not announced.
                Method method = getClass().getMethod("setEditable", new Class[] { boolean.class });
                if (method != null) {
                    getDOM().fireActionPerformed(new ActionPerformEvent(getType(), method, 
                            new Object[] { Boolean.valueOf(editable) }, false));
                }
            } catch (NoSuchMethodException ex) {
            }
        }
    }

    public void setChoiceEnabled(boolean enabled) {
        setBooleanProperty("choice/enabled", enabled);
    }

    public void setAllowEmptyChoice(boolean enabled) {
        setBooleanProperty("leaf/component/value/enumeration/allowEmpty", enabled);
    }

    public void markAsUnlockedField() {
        setBooleanProperty("mode/editable/temporary", true);
    }

    public boolean isRepresentedAsHeader() {
        Type parent = getType().getParent();
        if (parent == null) {
            return false;
        }
        // Children of a list are never shown as headers, whatever the list's view.
        if (parent.isList()) {
            return false;
        }
        return parent.getStyle().isChildrenSerialView();
    }

    public boolean getPrimitiveBooleanProperty(String fullPath, String relativePath) {
        Boolean booleanValue = super.getBooleanProperty(fullPath, relativePath);
        // A flag missing from the style reads as false.
        return booleanValue != null ? booleanValue.booleanValue() : false;
    }

    public boolean isApplicationRequired() {
        return getPrimitiveBooleanProperty("/XUI/component/stylemode/isRequired",
            "mode/isRequired");
    }

    public String getCSSStyle() {
        return _cssStyle;
    }

    public void setCSSStyle(String className) {
        _cssStyle = className;
    }

    public String getCSSLabelStyle() {
        return getStringProperty("/XUI/component/stylecssStyleLabel");
    }

    public void setCSSLabelStyle(String className) {
        setProperty("/XUI/component/stylecssStyleLabel", className);
    }

    /**
     * Unlike setEditable, this always fires the change event after storing the value.
     */
    public void setApplicationRequired(boolean applicationRequired) {
        setProperty("/XUI/component/stylemode/isRequired", "mode/isRequired",
            Boolean.valueOf(applicationRequired));
        try {
            Method method =
                getClass().getMethod("setApplicationRequired", new Class[] { boolean.class });
            getDOM().fireActionPerformed(new ActionPerformEvent(getType(), method, 
                    new Object[] { Boolean.valueOf(applicationRequired) }));
        } catch (NoSuchMethodException ex) {
        }
    }

    public boolean isRepresentedAsTab() {
        Type parent = getType().getParent();
        if (parent == null) {
            return false;
        }
        // Simple types and children of lists are never shown as tabs.
        if (parent.isList() || getType().isSimple()) {
            return false;
        }
        return parent.getStyle().isTabHolder();
    }

    public boolean isSelfViewHolder() {
        String viewHolder = getType().getStyle().getViewHolder();
        if (viewHolder != null && viewHolder.equalsIgnoreCase("self")) {
            boolean isShowingTree = getDOM().getGlobalDefinition().isShowingTree();
            // A self view holder only applies when the tree is shown globally and this type is a
            // tree node. Without the "self" setting, the parent's children view decides.
            return isShowingTree && isRepresentedAsTreeNode();
        }
        if (getParentStyle() != null) {
            return getParentStyle().isChildrenViewTree();
        } else {
            return false;
        }
    }

    public StyleDefinition getParentStyle() {
        return (getType() != null && getType().getParent() != null) ? getType().getParent().getStyle()
                : null;
    }

    public boolean isChildrenSerialView() {
        String childView = getChildrenView();
        // Any children view starting with "separator" counts as serial, as does "header".
        return childView != null
                && (childView.equals("header") || childView.startsWith("separator"));
    }

    public boolean isSelectionOnly() {
        // isReadOnly is !isEditable, so this starts as !isEditable(). Table info can only add
        // selection-only, never remove it.
        boolean isSelectionOnly = !isEditable() || isReadOnly();
        if (getTableInfo() != null) {
            isSelectionOnly |= getTableInfo().isSelectionOnly();
        }
        return isSelectionOnly;
    }

    /**
     * The walk goes from startType up through its parents. Any ancestor whose XUI definition is
     * selection-only disables the hierarchy. A null start, or reaching the root, gives true.
     */
    public boolean isHierarchyEnabled(Type startType) {
        if (startType != null) {
            XUIDefinition xuiDef = startType.getXUIDefinition();
            if (xuiDef != null && xuiDef.getStyle().isSelectionOnly()) {
                return false;
            }
            return isHierarchyEnabled(startType.getParent());
        }
        return true;
    }

    public boolean isMixedTableLayoutMode() {
        return isTableLayout() && isTabHolder();
    }

    public boolean isTabHolder() {
        String childView = getChildrenView();
        boolean isTabHolder = false;
        if (childView != null) {
            isTabHolder = childView.equals("tab");
        } else if (getDOM().getGlobalDefinition().useAutomaticTabbedChildrenView() != -1) {
            isTabHolder =
                getTabTypes().size() > getDOM().getGlobalDefinition().useAutomaticTabbedChildrenView();
        }
        return isTabHolder;
    }

    public List getTabTypes() {
        List tabTypes = new Vector();

        if (getType().isComposite()) {
            List possibleTabTypes =
                ((AbstractCompositeType) getType()).getAllRepresentableTypes();
            Type type = null;

            for (int i = 0; i < possibleTabTypes.size(); i++) {
                type = (Type) possibleTabTypes.get(i);

                if (!type.isSimple()
                    && type.getTypeClassification() != 128) {
                    tabTypes.add(type);
                }
            }
        }

        return tabTypes;
    }

    public boolean isTableLayout() {
        return getTableLayoutManager() != null && getTableLayoutManager() instanceof FormLayoutInfo;
    }

    public boolean isPagingLayout() {
        // A page layout manager or a paging list each make the layout paging.
        return getLayoutManager("page") != null || isUsingPagingList();
    }

    public boolean definesOwnTableLayout() {
        return isTableLayout() || (getLayoutManager("page") != null);
    }

    public boolean isInTab() {
        // Each step adds at most one parent, so this is a plain walk from this type up to the
        // root, this type included.
        Vector<Type> typesToCheck = new Vector<Type>();
        typesToCheck.add(getType());
        for (int i = 0; i < typesToCheck.size(); i++) {
            Type type = (Type) typesToCheck.get(i);
            if (type.getStyle().isTabHolder()) {
                return true;
            }
            if (type.getParent() != null) {
                typesToCheck.add(type.getParent());
            }
        }
        return false;
    }

    /**
     * Walks up from this type to the nearest tab holder and returns the type directly below it
     * on that path, or null if there is none (or this type itself is the tab holder).
     */
    public Type getParentTabType() {
        Vector<Type> typesToCheck = new Vector<Type>();
        typesToCheck.add(getType());
        for (int i = 0; i < typesToCheck.size(); i++) {
            Type type = (Type) typesToCheck.get(i);
            if (type.getStyle().isTabHolder()) {
                // Index i-1 is the type one step below the holder on the walk. When this type
                // itself holds tabs (i is 0), nothing is returned and the walk goes on to the next
                // holder above.
                if (i-1 >= 0) {
                    return typesToCheck.get(i-1);
                }
            }
            if (type.getParent() != null) {
                typesToCheck.add(type.getParent());
            }
        }
        return null;
    }

}
