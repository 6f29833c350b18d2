package com.brirelin.core.xui;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Style settings of one type. Most properties are read relative to "/XUI/component/style".
 */
public final class StyleDefinition extends AbstractXUIElement implements XUITypes, XUIElementPaths {

    private String _htmlLayoutHolderTag = "div";

    private static Map<String, String> _wrongPlugins = null;

    private Type _treeEntryDependsOnThisType;
    private Type _captionOccurrenceDependsOnThisType;

    private boolean _markError;
    /**
     * A byte of -1 means "not yet determined"; other values hold a resolved state.
     */
    private byte _isVisible = -1;
    private byte _isEnumeration = -1;
    private int _selectedTabIdx = -1;
    private Type _selectedTabType;
    private byte _isEditableRuntime = -1;
    /**
     * null means the runtime visibility is not yet determined.
     */
    private Boolean _isVisibleAtRuntime = null;
    private byte _hasEditRight = -1;
    private byte _hasVisibleRight = -1;
    private byte _renderable = -1;
    private byte _editorRenderable = -1;
    private String _cssStyle;
    private boolean _evalParentVisibility = true;
    private boolean _canApplySize = true;

    /**
     * Shared zero-length array for types without choice names.
     */
    public static final ChoiceName[] EMPTY_CHOICE_NAMES = new ChoiceName[0];
    private ChoiceName[] _choiceNames = null;

    /**
     * Creates a new instance of StyleDefinition
     */
    public StyleDefinition(XUIDefinition xuiDefinition, Type xuiType) {
        super(xuiDefinition, xuiType);
    }

    public StyleDefinition() {

    }

    /**
     * Builds a style for another definition from an existing one. Flags are copied only when
     * already resolved (not -1 or null), so unresolved ones are worked out again for this type.
     */
    public StyleDefinition(XUIDefinition xuiDefinition, StyleDefinition styleDefinition) {

        _xuiDefinition = xuiDefinition;

        // get properties from original
        if (styleDefinition.hasProperties()) {
            setProperties(styleDefinition.cloneProperties());
        }

        // copy some values and objects herein
        if (styleDefinition._isVisibleAtRuntime != null) {
            _isVisibleAtRuntime = styleDefinition._isVisibleAtRuntime; }
        if (styleDefinition._isVisible != -1) {
            _isVisible = styleDefinition._isVisible;
        }
        if (styleDefinition._isEditableRuntime != -1) {
            _isEditableRuntime = styleDefinition._isEditableRuntime;
        }
        if (styleDefinition._hasEditRight != -1) {
            _hasEditRight = styleDefinition._hasEditRight;
        }
        if (styleDefinition._hasVisibleRight != -1) {
            _hasVisibleRight = styleDefinition._hasVisibleRight;
        }

        _cssStyle = styleDefinition._cssStyle;

        // create ext. enumeration?
        if (styleDefinition.getCodeSetClass() != null) {
            String[] internal = getCodeSetValuesFromClass(
                                    styleDefinition.getCodeSetClass(),
                                    styleDefinition.getCodeSetName());

            if (internal != null) {
                setEnumeration(internal);
            }
        }

        // check if default value is ok for this simple type
        if (getType() != null && getType().isSimple()) {
            if (getLeafDefaultValue() != null) {
                checkSimpleDefaultValue(getLeafDefaultValue());
            }
            if (getLeafEnumerationDefaultSelection() != null) {
                checkSimpleDefaultValue(getLeafEnumerationDefaultSelection());
            }

            dispatchActAs((SimpleType) getType(),
                    styleDefinition.getStringProperty("/XUI/component/style", "leaf/component/value/dataType"));
        }

        if (styleDefinition.getListInfo() != null) {
            // now table info
            if (styleDefinition.getTableInfo() != null) {
                TableInfo tInfo = styleDefinition.getTableInfo();
                // For a global, non-template definition the table info is cloned and then updated
                // to this type. Otherwise copy(getType()) is used.
                if (xuiDefinition.isGlobal() && !xuiDefinition.isTemplate()){
                    try {
                        TableInfo tiClone = (TableInfo) tInfo.clone();
                        tiClone.update(getType());
                        setProperty("table", tiClone);
                    } catch (Exception e) { }
                } else {
                    setProperty("table", tInfo.copy(getType()));
                }
            }

            if (styleDefinition.isUsingTabList()) {
                // tab list
                try {
                    ListInfo info = (ListInfo) styleDefinition.getTabListInfo().clone();
                    setProperty("tab", info);
                } catch (CloneNotSupportedException e) {
                }
            }

            if (styleDefinition.isUsingSerialList()) {
                // serial list
                try {
                    ListInfo info = (ListInfo) styleDefinition.getSerialListInfo().clone();
                    setProperty("serial", info);
                } catch (CloneNotSupportedException e) {
                }
            }

            if (styleDefinition.isUsingPagingList()) {
                // table paging info
                try {
                    ListInfo info = (ListInfo) styleDefinition.getPagingListInfo().clone();
                    setPagingListInfo(info);
                } catch (CloneNotSupportedException e) {
                }
            }
        }

        List<LayoutInfo> layoutInfos = styleDefinition.getLayoutInfos();
        if (layoutInfos != null) {

            // Form layouts are cloned against this type. All other layout infos are shared with
            // the source, so changing one affects both styles.
            List<LayoutInfo> clonedLayoutInfos = new ArrayList<LayoutInfo>(layoutInfos.size());
            for (LayoutInfo tempInfo : layoutInfos) {
                if (tempInfo instanceof FormLayoutInfo) {
                    clonedLayoutInfos.add(((FormLayoutInfo) tempInfo).clone(getType()));
                } else {
                    clonedLayoutInfos.add(tempInfo);
                }
            }

            setProperty("layout", clonedLayoutInfos);
        }
    }

    /**
     * Overlays every non-null property of the given style onto this one. Keys the source lacks
     * keep their current value, and nothing is ever removed.
     */
    public void update(StyleDefinition styleDefinition) {
        if (styleDefinition.hasProperties()) {
            Enumeration styleProps = styleDefinition.getPropertyKeys();
            while (styleProps.hasMoreElements()) {
                String propKey = styleProps.nextElement().toString();
                Object propValue = styleDefinition.getProperty(propKey);
                if (propValue != null) {
                    setProperty(propKey, propValue);
                }
            }
        }

    }

    /**
     * Returns -1 when no fixed height applies, for a serial list or an open row count of -1 or -2.
     * A table size overrides the global row count, and otherwise the global count is capped by a
     * bounded maxOccurs.
     */
    public static int getTableHeight(Type model, int defaultRowHeight) {

        int tableRows = model.getDOM().getGlobalDefinition().getGlobalVisibleRowCount();
        StyleDefinition style = model.getStyle();

        if (style.isUsingSerialList()) {
            return -1;
        }

        TableInfo tInfo = style.getTableInfo();
        SchemaNode scNode = model.getSchemaElement();

        if (tInfo != null && tInfo.getTableSize() != -1) {
            tableRows = tInfo.getTableSize();
        } else {
            if (scNode.getMaxOccurs() != -1 && tableRows > scNode.getMaxOccurs())
                tableRows = scNode.getMaxOccurs();

        }

        int offset = 6;

        if (tableRows == -1 || tableRows == -2) {
            return -1;
        } else {
            // One extra row plus a 6 pixel offset. For 5 rows at height 20 this gives (5 + 1) * 20
            // + 6 = 126.
            return (tableRows + 1) * defaultRowHeight + offset;
        }

    }

    /**
     * Created on first use and shared by all instances. The key and the value are both the name of
     * a plugin class that failed its check.
     */
    private static Map<String, String> getWrongPlugins() {
        if (_wrongPlugins == null) {
            _wrongPlugins = new HashMap<String, String>();

        }
        return _wrongPlugins;
    }

    /**
     * Lazy build applies when there is a caption whose content is built on
     * demand and which is initially collapsed.
     *
     * @return true if the content is built lazily
     */
    public boolean isLazyBuild() {
        return hasCaption() && isCaptionContentLazyBuild() && isInitiallyCollapsed();
    }

    /**
     * Acts only when no occurrence is configured yet. An existing setting, including its
     * descendants rule, is left untouched.
     */
    public void setCaptionOccurrence(boolean hasCaption, String applyOnDescendants) {
        if (getStringProperty("caption/style/occurrence") == null) {
            if(hasCaption) {
                setProperty("caption/style/occurrence", "always");
            } else {
                setProperty("caption/style/occurrence", "never");
            }

            if (applyOnDescendants != null) {
                setCaptionOccurrenceApplyOnDescendants(applyOnDescendants);
            }
        }
    }

    public void update(Type aType) {
        if (getTableInfo() != null) {
            TableInfo tInfo = getTableInfo();
            tInfo.update(aType);
        }
    }

    public boolean isUsedInTableInfo() {
        ListType parList = getType().getParentList();
        if (parList != null && parList.getStyle().getTableInfo() != null) {
            return parList.getStyle().getTableInfo().containsType(getType());
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuffer toString = new StringBuffer();

        toString.append("XUIDef:Type" + getXUIDefinition().getType().getXPathLocation());
        if (getTableInfo() != null) {
            TableInfo tInfo = getTableInfo();
            toString.append(tInfo.toString());
        }
        List<LayoutInfo> layoutInfos = getLayoutInfos();
        if (layoutInfos != null) {
            for (LayoutInfo tempInfo: layoutInfos) {
                toString.append(tempInfo.toString());
            }
        }

        return toString.toString();
    }

    /**
     * Checks run in a fixed order and the first match wins. A global tree switch, then explicit
     * always/never, then the chosen axis, then an XPath dependency, then a parent showing its
     * children as a tree, then an inherited occurrence, then the defaults.
     */
    public boolean isRepresentedAsTreeNode() {
        if (!getDOM().getGlobalDefinition().isShowingTree()) {
            return false;
        }

        boolean hasTreeEntry = false;
        Type type = getType();
        Type parent = type.getParent();

        if (isTreeEntryAlways()) {
            return true;
        } else if (isTreeEntryNever()) {
            return false;
        } else if (!type.isInChoosenAxis()) {
            return false;
        } else if (isTreeEntryDependingOn()) {
            hasTreeEntry = false;
            // lazy initialization

            if (this._treeEntryDependsOnThisType == null
                    && getTreeEntryDependsOnXPath() != null
                    && getTreeEntryDependsOnXPath().length() > 0) {

                try {
                    // Only the first match of the XPath is used and cached. A failure is only
                    // logged, so the field stays null and the lookup runs again on the next call.
                    List list = TypePathExecuter.getInstance().processXPath(type, getTreeEntryDependsOnXPath());
                    if (list != null && list.size() > 0) {
                        this._treeEntryDependsOnThisType = (Type) list.get(0);
                    }
                } catch (Exception ex) {
                    if (LogRegistry.getInstance().logInfos()) {
                        LogRegistry.getInstance().info(getClass(), ex.getMessage());
                    }
                }
            }

            // Without a usable dependency the result stays false. Comparing with the own type
            // keeps this call from asking itself and recursing without end.
            if (this._treeEntryDependsOnThisType == null
                    || this._treeEntryDependsOnThisType.isReleased()
                    || this._treeEntryDependsOnThisType == type) {

                if (LogRegistry.getInstance().logInfos()) {
                    LogRegistry.getInstance().info( getClass(),
                                getXUIDefinition().getXUIXPath() + ": treeEntry dependent -> wrong xpath");
                }
            } else {
                hasTreeEntry = this._treeEntryDependsOnThisType.isRepresentedAsTreeNode();
            }

            return hasTreeEntry;


        } else if (parent != null && parent.getStyle().isChildrenViewTree()) {
            return true;
        }

        // An ancestor's tree-entry setting is inherited either by direct children only or by all
        // descendants. The inherited result is stored on this style through setTreeEntry.
        Type refParent = getReferencedTreeOccurrenceParent(parent);
        if (refParent != null && !refParent.isReleased()) {
            boolean isRepresendAsTreeNode = refParent.getStyle().isRepresentedAsTreeNode();
            if (refParent.getStyle().isTreeEntryApplyOnDirectDescendants() && parent == refParent) {
                // applies only to direct children of the referenced parent
                setTreeEntry(isRepresendAsTreeNode, null);
                return isRepresendAsTreeNode;
            } else if (refParent.getStyle().isTreeEntryApplyOnAllDescendants()) {
                // applies to all descendants of the referenced parent
                setTreeEntry(isRepresendAsTreeNode, "allDescendants");
                return isRepresendAsTreeNode;
            }
        }

        String capType = getCaptionType();
        // This asks the parent, which in turn may ask its own parent, so the check walks up the
        // chain toward the root.
        boolean parentIsInTree = parent != null && !parent.isReleased() && parent.isRepresentedAsTreeNode();

        if (type.isRoot()
                || (getDOM() != null
                    && getDOM().getGlobalDefinition().isDefaultTreeEntryForHeaders()
                    && "header".equals(capType)
                    && parentIsInTree)
                || (type instanceof ComplexGroup
                    && parentIsInTree
                    && parent.isList())
                || (type instanceof ComplexGroupList
                    && type.getDOM().isShowingTreeListContainer()
                    && parentIsInTree)) {

            hasTreeEntry = true;
        }

        return hasTreeEntry;
    }

    public boolean isChildrenViewTree() {
        String childView = getChildrenView();
        boolean isHolder = false;

        if (childView != null) {
            isHolder = childView.equals("tree");
        }

        return isHolder;
    }

    public boolean getChildrenViewFlow() {
        return false;
    }

    /**
     * Any Throwable while loading counts as not found. Both failures record the class name and
     * throw PluginException, and the Visualizer check applies only when isVisualizer is set.
     */
    private static void checkPluginComponent(Document dom, String pluginComponentClass, boolean isVisualizer) throws PluginException {
        Class pluginClass = null;
        try {
            pluginClass = dom.getCustomClassloader().loadClass(pluginComponentClass);
        }
        catch (Throwable e) {
            getWrongPlugins().put(pluginComponentClass, pluginComponentClass);
            throw new PluginException(pluginComponentClass + " can not be found");
        }

        if (pluginClass != null && isVisualizer && !Visualizer.class.isAssignableFrom(pluginClass)) {
            getWrongPlugins().put(pluginComponentClass, pluginComponentClass);
            throw new PluginException(pluginComponentClass + " does not implement Visualizer");

        }
    }

    public String[] getSchemaEnumeration() {
        SchemaNode element = getType().getSchemaElement();
        if (element != null && element.isSimple()) {
            return ((SchemaSimpleType) element.getSchemaType()).getChoices();
        }

        return null;
    }

    /**
     * True only for a non-empty choice list. getSchemaEnumeration may return an empty array.
     */
    public static boolean hasSchemaEnumeration(Type type) {
        SchemaNode element = type.getSchemaElement();
        if (element != null && element.isSimple()) {
            String[] choices = ((SchemaSimpleType) element.getSchemaType()).getChoices();
            if (choices != null && choices.length > 0) {
                return true;
            }
        }

        return false;
    }

    // default calls for property invocation

    protected int getIntegerProperty(String relativePath) {
        // An unset property yields 0, which cannot be told apart from an explicit 0.
        Integer value = getIntProperty("/XUI/component/style", relativePath);

        if (value != null) {
            return value.intValue();
        } else {
            return 0;
        }
    }

    protected Float getFloatProperty(String relativePath) {
        return getFloatProperty("/XUI/component/style", relativePath);
    }

    // returns false when the property is not set
    protected boolean getBooleanProperty(String relativePath) {
        Boolean value = null;

        if ((value = super.getBooleanProperty("/XUI/component/style", relativePath)) != null) {
            return value.booleanValue();
        }
        return false;
    }

    protected Boolean getBooleanPropertyAsObject(String relativePath) {
        return super.getBooleanProperty("/XUI/component/style", relativePath);
    }

    protected String getStringProperty(String relativePath) {
        return super.getStringProperty("/XUI/component/style", relativePath);
    }

    public void setBooleanVisualizerAsCheckBox() {
        setProperty("leaf/component/booleanVisualizer", "checkBox");
    }

    public void setBooleanVisualizerAsRadio() {
        setProperty("leaf/component/booleanVisualizer", "radioButton");
    }

    public void setBooleanVisualizerAsRadioUnselected() {
        setProperty("leaf/component/booleanVisualizer", "radioButtonUnselected");
    }

    public void setBoolean3StateButton() {
        setProperty("leaf/component/booleanVisualizer", "threeStateButton");
    }

    public String getBooleanVisualizer() {
        String booleanVisualizerType = getStringProperty("leaf/component/booleanVisualizer");

        // An empty value counts as unset and falls back to the global visualizer type.
        if (booleanVisualizerType == null ||
                booleanVisualizerType.length() == 0)
            booleanVisualizerType = getDOM().getGlobalDefinition().getBooleanVisualizerType();

        return booleanVisualizerType;
    }

    public boolean isUsingGroupingDelimiters() {
        boolean useGrouping = getBooleanProperty("leaf/component/useGroupingDelimiters");

        return useGrouping;
    }

    public void setUsingGroupingDelimiters(boolean useDelims) {
        this.setBooleanProperty("leaf/component/useGroupingDelimiters", useDelims);
    }

    public String getTimeFormat() {
        String tf = getProperty("/XUI/component/style", "leaf/component/timeFormat", false);
        // With no own format, the global time format pattern is used.
        if (tf == null) {
            tf = getDOM().getGlobalDefinition().getTimeFormatStringPattern(null);
        }

        return tf;
    }
    //mode

    public String getChildrenView() {
        return getStringProperty("mode/childrenView");
    }

    public void setChildrenView(String childrenView) {
        setProperty("mode/childrenView", childrenView);
    }

    public boolean isExcludedFromChildrenView() {
        return getBooleanProperty("mode/excludeFromChildrenView");
    }

    public void setExcludedFromChildrenView(boolean excluded) {
        setBooleanProperty("mode/excludeFromChildrenView", excluded);
    }

    /**
     * An unset value means true, with no inheritance from parents.
     */
    public boolean isShowErrors() {
        Boolean show = getBooleanPropertyAsObject("mode/showErrors");
        return show != null ? show.booleanValue() : true;
    }

    /**
     * Unlike isShowErrors(), an unset value is inherited from the parent's style for the given
     * context. It falls back to true only at the root.
     */
    public boolean isShowErrors(Type context) {
        Boolean show = getBooleanPropertyAsObject("mode/showErrors");
        if (show == null) {
            if (getType().getParent() != null) {
                show = getType().getParent().getStyle(context).isShowErrors(context);
            } else {
                show = true;
            }
        }
        return show;
    }

    public void setShowErrors(boolean show) {
        setBooleanProperty("mode/showErrors", show);
    }

    public String getChoiceDefaultSelection() {
        // Read under the choice-specific style path, not the default style path.
        return getStringProperty("/XUI/component/stylechoice/defaultSelection", "choice/defaultSelection");
    }


    public Boolean isChoiceAvailable() {
        return getBooleanProperty("/XUI/component/style", "choice/choiceAvailable");
    }

    /**
     * A label for our choice type: the caption title if the element itself has
     * no caption or it has attributes, otherwise an empty string.
     *
     * @return the choice label
     */
    public String getChoiceLabel() {
        // When this type has a caption it must be a CompositeType, because of the cast below.
        String choiceLabel = "";

        if (!hasCaption()) {
            choiceLabel = getCaptionTitleLabel();
        } else if (((CompositeType) getType()).hasAttributes()) {
            choiceLabel = getCaptionTitleLabel();
        }

        return choiceLabel;
    }

    public String getChoiceOrientation() {
        String value = null;
        if ((value = this.getStringProperty("choice/orientation")) != null) {
            return value;
        }

        return getDOM().getGlobalDefinition().getGlobalChoiceOrientation();
    }

    public String getLeafMask() {
        return getStringProperty("leaf/component/mask/mask");
    }

    public String getLeafMaskValidChars() {
        return getStringProperty("leaf/component/mask/validCharacters");
    }

    public String getLeafMaskInvalidChars() {
        return getStringProperty("leaf/component/mask/invalidCharacters");
    }

    public String getLeafMaskPlaceHolder() {
        return getStringProperty("leaf/component/mask/placeHolder");
    }

    public boolean getLeafMaskAllowInvalid() {
        return getBooleanProperty("leaf/component/mask/allowInvalid");
    }

    public boolean getLeafMaskCommitOnValidEnd() {
        return getBooleanProperty("leaf/component/mask/commitOnValidEnd");
    }

    public boolean getLeafMaskOverwriteMode() {
        return getBooleanProperty("leaf/component/mask/overwriteMode");
    }

    public boolean isChoiceOrientationHorizontal() {
        String orient = getChoiceOrientation();

        if (orient != null) {
            // Only the exact string "horizontal" counts; any other value, including a different
            // case, is vertical.
            return orient.equals("horizontal") ? true : false;
        }

        return false;
    }

    public boolean isEnumerationOrientationHorizontal() {
        if (getChoiceOrientation() != null) {
            return getLeafEnumerationOrientation().equals("horizontal") ? true : false;
        }

        return false;
    }

    public boolean isBooleanOrientationHorizontal() {
        return getBooleanOrientation().equals("horizontal") ? true : false;
    }

    public String getChoiceType() {
        String ct = getStringProperty("choice/type");
        if (ct != null) {
            return ct;
        }

        return getDOM().getGlobalDefinition().getGlobalChoiceType();
    }

    public String getCodeSetName() {
        return getStringProperty("leaf/component/value/enumeration/codeSet/name");
    }

    public String getCodeSetFiltering() {
        return getStringProperty("leaf/component/value/enumeration/codeSet/filtering");
    }

    /**
     * External if a code set is named or the type carries a "selection" or "implementation" client
     * property.
     */
    public boolean isUsingExternalEnumeration() {
        return (getCodeSetName() != null)
                || (getType().getClientProperty("selection") != null)
                || (getType().getClientProperty("implementation")) != null;
    }

    public int getCodesetEntryIdx(String value) {
        String[][] codes = getCodeSet();
        // A null value is searched as the empty string. Without a code set the result is -1.
        if(codes != null) {
            return ArrayUtil.contains(codes, 0, (value == null ? "" : value));
        }

        return -1;
    }

    public Double getCodesetWeight(String value) {
        String codeSetName = getCodeSetName();

        if (codeSetName != null) {
            // The entry is looked up for the document's language. The result is null when no code
            // set is named or no entry exists.
            CodeSetEntry entry = getDOM().getSchema().getCodeTables()
                    .getCodeSetEntry(false, getType(), codeSetName, getDOM().getLanguage());

            if (entry != null) {
                return entry.getWeight(value);
            }
        }

        return null;
    }

    public String getCodesetHelp(String id) {
        String codeSetName = getCodeSetName();

        if (codeSetName != null) {
            CodeSetEntry entry = getDOM().getSchema().getCodeTables()
                    .getCodeSetEntry(false, getType(), codeSetName, getDOM().getLanguage());
            if (entry != null) {
                return entry.getEntryHelp(id);
            }
        }

        return null;
    }

}
