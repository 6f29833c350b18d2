/*
 * Holds the style settings of one XUI type as a map of path-keyed properties, most of them read
 * relative to "/XUI/component/style". initialize() walks the direct children of the style element
 * and hands each section (mode, caption, treeEntry, list, leaf, layout, printing and others) to a
 * private reader that flattens it into properties, partly gated by the document's XUI
 * initialization level. The getters read those properties and, when a value is missing, fall back
 * to the document's global definition or walk up the parent types and ask their styles, so results
 * depend on the whole type tree. A few settings live in fields rather than in the map: tri-state
 * byte caches and runtime overrides for visibility, editability and rights, lazily resolved
 * dependsOn targets, choice names and the CSS style. Code sets and enumerations are loaded through
 * the schema's CodeTables, re-sorted on storage, and several setters report their change by firing
 * an ActionPerformEvent on the document.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionDefinition;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.JavaAction;
import com.brirelin.core.rule.UIAction;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.FormlayoutDefaults;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.SimpleListEnumeration;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;
import com.brirelin.core.util.io.classloader.DBClassLoader;
import com.brirelin.core.util.sort.FastQSort;
import org.apache.commons.collections.map.MultiKeyMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Style settings of one type. Most properties are read relative to "/XUI/component/style".
 * <p>
 * Reads and writes caption, indent, layout, label, and tree-related style settings.
 * <p>
 * Flattens a style definition's type tree into path-keyed properties. Each choice element is
 * resolved by the name of its chosen child, and only the names tested here are stored.
 * <p>
 * Style settings of one type, read through XUI property paths. Enumeration and runtime editability
 * are cached in byte flags.
 * <p>
 * Style settings for one type: captions, tree entries, PDF sizes, visibility, edit rights and
 * value handling. Visibility and rights can be overridden at runtime.
 */
public final class StyleDefinition extends AbstractXUIElement implements XUITypes, XUIElementPaths {

    /**
     * Returned by getHTMLLayoutHolderTag and replaced by setHTMLLayoutHolderTag; nothing else in
     * this class reads it, and it starts as "div".
     */
    private String _htmlLayoutHolderTag = "div";

    /**
     * Shared by every instance: class names whose plugin check failed, keyed by themselves.
     * initializePlugin skips any name found here, so a failing class is looked up once; release()
     * drops the whole map for all styles and getWrongPlugins rebuilds it empty.
     */
    private static Map<String, String> _wrongPlugins = null;

    /**
     * Target of the treeEntry dependsOn XPath, resolved on the first call of
     * isRepresentedAsTreeNode that finds it null and kept afterwards; release() clears it.
     */
    private Type _treeEntryDependsOnThisType;
    /**
     * Target of the caption dependsOn XPath, resolved lazily in hasCaption and kept until
     * release(); a lookup that yields nothing leaves it null and is retried on the next call.
     */
    private Type _captionOccurrenceDependsOnThisType;

    /**
     * Error marker toggled by markAsError and read by isMarkedAsError; it is not part of the
     * property map, so the copy constructor does not carry it over.
     */
    private boolean _markError;
    /**
     * Cache of the "mode/visible" setting: -1 unknown, 0 hidden, 1 visible. setVisible writes it
     * together with the property; isVisibleNoHash fills it on demand but leaves -1 when the
     * property is absent, so an unset value is re-read on each call.
     */
    private byte _isVisible = -1;
    // cached state: -1 = not yet determined, 0 = false, 1 = true
    private byte _isEnumeration = -1;
    /**
     * Index recorded by setSelectedIndex and returned by getSelectedIndex; -1 until a caller
     * records one.
     */
    private int _selectedTabIdx = -1;
    /**
     * Child type recorded as the selected tab of this tab holder; isInSelectedTab compares the
     * children of a tab holder against it.
     */
    private Type _selectedTabType;
    /**
     * Runtime override of editability: -1 means isEditable evaluates "mode/editable" and the
     * parents, 0 or 1 (set by setEditableAtRuntime) replaces that evaluation.
     */
    private byte _isEditableRuntime = -1;
    /**
     * Runtime visibility override: null makes isVisibleAtRuntime defer to isVisible, a value
     * replaces that check as long as the visible right is granted.
     */
    private Boolean _isVisibleAtRuntime = null;
    /**
     * Edit right: -1 (never set) counts as granted in hasEditRight; setEditRight stores 0 or 1,
     * and 0 makes isEditable and isEditableAtRuntime return false regardless of other settings.
     */
    private byte _hasEditRight = -1;
    /**
     * Visible right with the same encoding; 0 makes every isVisible variant and isVisibleAtRuntime
     * return false.
     */
    private byte _hasVisibleRight = -1;
    /**
     * Tri-state flag: -1 means not configured, 1 means renderable, 0 means not renderable.
     */
    // -1 = not set, 0 = not renderable, 1 = renderable
    private byte _renderable = -1;
    /**
     * Same tri-state as _renderable for the editor component: -1 counts as renderable in
     * isEditorComponentRenderable, setEditorComponentRenderable stores 0 or 1.
     */
    private byte _editorRenderable = -1;
    /**
     * Kept as a field instead of a property: initialize() fills it from the "cssStyle" entry and
     * the copy constructor copies it; the table CSS read by getTableLayoutStyle is a separate
     * "cssStyle" property.
     */
    private String _cssStyle;
    /**
     * When true, isVisible(boolean) also asks the parent style, so a hidden parent hides this
     * type; setCheckingParentVisibility(false) stops that upward check.
     */
    private boolean _evalParentVisibility = true;
    /**
     * Flag toggled by setCanApplySize and returned by canApplySize; it starts as true.
     */
    private boolean _canApplySize = true;

    /**
     * Shared zero-length array for types without choice names.
     */
    // choice meta data
    public static final ChoiceName[] EMPTY_CHOICE_NAMES = new ChoiceName[0];
    /**
     * Filled lazily by getChoiceNames: null means not yet computed, EMPTY_CHOICE_NAMES means
     * computed with no entries; release() resets it to null so the next call recomputes.
     */
    private ChoiceName[] _choiceNames = null;

    /**
     * Creates a new instance of StyleDefinition
     */
    public StyleDefinition(XUIDefinition xuiDefinition, Type xuiType) {
        // The superclass keeps the definition and the style element; initialize() later reads that
        // element through _xuiType, casting it to a composite and walking its children.
        super(xuiDefinition, xuiType);
    }

    /**
     * Leaves definition and type unset, so every field keeps its declared default until a caller
     * fills it.
     */
    public StyleDefinition() {

    }

    /**
     * Builds a style for another XUIDefinition from an existing style: properties first, then the
     * field state, then the parts that must be rebound to this style's type (class enumerations,
     * default values, list infos, form layouts).
     */
    public StyleDefinition(XUIDefinition xuiDefinition, StyleDefinition styleDefinition) {

        // The definition is assigned before anything else because getType() and getDOM() used
        // below resolve through it.
        _xuiDefinition = xuiDefinition;

        // get properties from original
        if (styleDefinition.hasProperties()) {
            // Takes over the source's property map, so every getter called further down already
            // sees the copied settings.
            setProperties(styleDefinition.cloneProperties());
        }

        // copy some values and objects herein
        if (styleDefinition._isVisibleAtRuntime != null) {
            // Overrides are taken only when the source has one; an unset source value equals this
            // style's default (-1 or null) anyway.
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

        // The CSS style is a field and not part of the cloned property map, so it needs its own
        // copy.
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

        // List infos are bound to a type, so each one is cloned or copied for this style instead
        // of shared with the source.
        if (styleDefinition.getListInfo() != null) {
            // now table info
            if (styleDefinition.getTableInfo() != null) {
                TableInfo tInfo = styleDefinition.getTableInfo();
                // Global, non-template definitions clone the table info and rebind it with
                // update(); other definitions ask the info for a copy bound to this type. A failed
                // clone is swallowed and the "table" entry from the cloned property map stays in
                // place.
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

            // Tab, serial and paging infos are cloned; a CloneNotSupportedException leaves
            // whatever the cloned property map already holds under that key.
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

        // Form layouts are cloned against this style's type; any other kind of LayoutInfo is put
        // into the new list unchanged and so is shared with the source.
        List<LayoutInfo> layoutInfos = styleDefinition.getLayoutInfos();
        if (layoutInfos != null) {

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
     * Copies every non-null property of the given style over this one; keys the other style lacks
     * keep their values here, and field state (runtime overrides, CSS style, caches) is left
     * untouched.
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
     * Height in pixels for a table of the model, or -1 for no fixed height. Rows come from the
     * table info's size when set, else from the global visible row count capped by the schema's
     * maxOccurs. Example: global 10, maxOccurs 3, row height 20 gives (3 + 1) * 20 + 6 = 86.
     */
    public static int getTableHeight(Type model, int defaultRowHeight) {

        int tableRows = model.getDOM().getGlobalDefinition().getGlobalVisibleRowCount();
        StyleDefinition style = model.getStyle();

        // Serial lists are not laid out as tables, so they get no fixed height.
        if (style.isUsingSerialList()) {
            return -1;
        }

        TableInfo tInfo = style.getTableInfo();
        SchemaNode scNode = model.getSchemaElement();

        if (tInfo != null && tInfo.getTableSize() != -1) {
            tableRows = tInfo.getTableSize();
        } else {
            // maxOccurs -1 stands for unbounded, so the global row count stays uncapped then.
            if (scNode.getMaxOccurs() != -1 && tableRows > scNode.getMaxOccurs())
                tableRows = scNode.getMaxOccurs();

        }

        // Fixed pixel amount added to the row heights in the result.
        int offset = 6;

        // A row count of -1 or -2, from the table info or the global definition, means no fixed
        // row count and yields -1.
        if (tableRows == -1 || tableRows == -2) {
            return -1;
        } else {
            return (tableRows + 1) * defaultRowHeight + offset;
        }

    }

    /**
     * Creates the shared map on first use; it is recreated here after release() has set it to
     * null.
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
        // isInitiallyCollapsed returns false for HTML-to-PDF documents, so lazy building does not
        // apply there.
        return hasCaption() && isCaptionContentLazyBuild() && isInitiallyCollapsed();
    }

    /**
     * Stores an occurrence only when "caption/style/occurrence" is still unset, so the first
     * stored decision sticks; hasCaption calls this to keep a decision inherited from an ancestor,
     * passing the ancestor's applyOnDescendants mode for all descendants.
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

    /**
     * Rebinds the table info, if any, to the given type; styles without a table info ignore the
     * call.
     */
    public void update(Type aType) {
        if (getTableInfo() != null) {
            TableInfo tInfo = getTableInfo();
            tInfo.update(aType);
        }
    }

    /**
     * True only when this type's parent list has a table info and that info lists this type; false
     * for types that are not inside a list.
     */
    public boolean isUsedInTableInfo() {
        ListType parList = getType().getParentList();
        if (parList != null && parList.getStyle().getTableInfo() != null) {
            return parList.getStyle().getTableInfo().containsType(getType());
        }
        return false;
    }

    /**
     * Concatenates the definition's type XPath, the table info and every layout info into one
     * string.
     */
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
     * Decides whether the type gets its own node in the navigation tree. Order: global tree
     * switch, explicit always or never, chosen axis, dependsOn, parent with tree children view, an
     * ancestor's applyOnDescendants setting, then built-in defaults.
     */
    public boolean isRepresentedAsTreeNode() {
        // With the tree switched off globally, no type is a tree node, whatever its own settings
        // say.
        if (!getDOM().getGlobalDefinition().isShowingTree()) {
            return false;
        }

        boolean hasTreeEntry = false;
        Type type = getType();
        Type parent = type.getParent();

        // Explicit always and never win over every inherited or default rule; a type outside the
        // chosen axis of its choices has no node.
        if (isTreeEntryAlways()) {
            return true;
        } else if (isTreeEntryNever()) {
            return false;
        } else if (!type.isInChoosenAxis()) {
            return false;
        } else if (isTreeEntryDependingOn()) {
            // The dependsOn target is resolved once from the XPath relative to this type and
            // cached; the first match is used.
            hasTreeEntry = false;
            // lazy initialization

            if (this._treeEntryDependsOnThisType == null
                    && getTreeEntryDependsOnXPath() != null
                    && getTreeEntryDependsOnXPath().length() > 0) {

                try {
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

            // A missing, released or self-referring target yields false with an info log;
            // otherwise the target's own decision is taken, which may recurse further.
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

        // The nearest ancestor carrying a treeEntry applyOnDescendants setting hands its own
        // decision down: for direct descendants only when it is the parent, for all descendants at
        // any depth. The decision is stored on this style via setTreeEntry, so the next call stops
        // at the explicit always or never branch.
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

        // Built-in defaults: the root; header captions under a tree parent when the global
        // definition enables default tree entries for headers; complex groups inside a list shown
        // in the tree; complex group lists when the document shows list containers in the tree.
        String capType = getCaptionType();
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

    /**
     * True only for the children view value "tree"; a null or any other value gives false.
     */
    public boolean isChildrenViewTree() {
        String childView = getChildrenView();
        boolean isHolder = false;

        if (childView != null) {
            isHolder = childView.equals("tree");
        }

        return isHolder;
    }

    /**
     * Constant false; no property is read.
     */
    public boolean getChildrenViewFlow() {
        return false;
    }

    /**
     * Loads the class through the document's custom class loader. Any Throwable during loading,
     * including linkage errors, records the name as wrong and throws PluginException; for
     * visualizer plugins the class must also implement Visualizer.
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

    /**
     * Takes from the schema what it states about the style of the type, for a style that no XUI
     * setting initializes: the enumeration facets of a simple type make it an enumeration.
     */
    public void initFromSchema(Type type) {
        // Only ever switches the cached flag to true; a type without enumeration facets keeps its
        // current cached state.
        if (type != null && hasSchemaEnumeration(type)) {
            setEnumeration(true);
        }
    }

    /**
     * Registers the type of this style as the view context of the types it shows in its own view,
     * for a style copied from another definition: the children of a tab holder (as a form layout
     * does). Copied table cells and form layouts register their types themselves.
     */
    public void initViewContexts() {
        if (getType() != null) {
            FormLayoutInfo.registerTabChildren(getType());
        }
    }

    /**
     * Choices of the schema's simple type, or null for non-simple or missing schema elements; the
     * choices array may itself be null or empty.
     */
    public String[] getSchemaEnumeration() {
        SchemaNode element = getType().getSchemaElement();
        if (element != null && element.isSimple()) {
            return ((SchemaSimpleType) element.getSchemaType()).getChoices();
        }

        return null;
    }

    /**
     * Same test as the static variant, for this style's own type.
     */
    public boolean hasSchemaEnumeration() {
        return hasSchemaEnumeration(getType());
    }

    /**
     * An empty choices array counts as no enumeration; only at least one facet value makes this
     * true.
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
        // An absent value becomes 0, so callers cannot tell unset from a configured 0;
        // getMultiLineNumberComponent, for instance, returns 0 for an unset multi-line count.
        Integer value = getIntProperty("/XUI/component/style", relativePath);

        if (value != null) {
            return value.intValue();
        } else {
            return 0;
        }
    }

    protected Float getFloatProperty(String relativePath) {
        // Unlike the integer variant, this keeps null for an absent value, which lets the width
        // and indent getters apply their fallbacks.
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
        // Keeps null for an unset value so callers can choose their own default, as isShowErrors
        // does with true.
        return super.getBooleanProperty("/XUI/component/style", relativePath);
    }

    protected String getStringProperty(String relativePath) {
        // All relative paths are resolved under "/XUI/component/style", including those starting
        // with a slash such as "/treeEntry/label".
        return super.getStringProperty("/XUI/component/style", relativePath);
    }

    public void setBooleanVisualizerAsCheckBox() {
        // The four boolean visualizer setters share one key, so the last call wins;
        // getBooleanVisualizer and the isBooleanView methods compare against exactly these
        // strings.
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
        // A null or empty local setting falls back to the global definition's boolean visualizer
        // type.
        String booleanVisualizerType = getStringProperty("leaf/component/booleanVisualizer");

        if (booleanVisualizerType == null ||
                booleanVisualizerType.length() == 0)
            booleanVisualizerType = getDOM().getGlobalDefinition().getBooleanVisualizerType();

        return booleanVisualizerType;
    }

    public boolean isUsingGroupingDelimiters() {
        // An unset value counts as false.
        boolean useGrouping = getBooleanProperty("leaf/component/useGroupingDelimiters");

        return useGrouping;
    }

    public void setUsingGroupingDelimiters(boolean useDelims) {
        this.setBooleanProperty("leaf/component/useGroupingDelimiters", useDelims);
    }

    public String getTimeFormat() {
        // Falls back to the global time format pattern, requested with a null argument, when no
        // local format is configured.
        String tf = getProperty("/XUI/component/style", "leaf/component/timeFormat", false);
        if (tf == null) {
            tf = getDOM().getGlobalDefinition().getTimeFormatStringPattern(null);
        }

        return tf;
    }
    //mode

    public String getChildrenView() {
        // Values compared elsewhere in this class: "tree", "tab", "header" and names starting with
        // "separator".
        return getStringProperty("mode/childrenView");
    }

    public void setChildrenView(String childrenView) {
        setProperty("mode/childrenView", childrenView);
    }

    public boolean isExcludedFromChildrenView() {
        // An unset flag counts as false, so types take part in the children view by default.
        return getBooleanProperty("mode/excludeFromChildrenView");
    }

    public void setExcludedFromChildrenView(boolean excluded) {
        setBooleanProperty("mode/excludeFromChildrenView", excluded);
    }

    public boolean isShowErrors() {
        // An unset value means errors are shown.
        Boolean show = getBooleanPropertyAsObject("mode/showErrors");
        return show != null ? show.booleanValue() : true;
    }

    public boolean isShowErrors(Type context) {
        // An unset value is inherited from the parent's style as resolved for the given context,
        // recursively up to the root, which yields true. Example: root unset, parent false, this
        // type unset gives false.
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
        // Read with an explicit full path and a relative path; setChoiceDefaultSelection writes
        // the relative path "choice/defaultSelection".
        return getStringProperty("/XUI/component/stylechoice/defaultSelection", "choice/defaultSelection");
    }


    public Boolean isChoiceAvailable() {
        // May return null when the flag is not configured, so callers must handle three states.
        return getBooleanProperty("/XUI/component/style", "choice/choiceAvailable");
    }

    /**
     * A label for our choice type: the caption title if the element itself has
     * no caption or it has attributes, otherwise an empty string.
     *
     * @return the choice label
     */
    public String getChoiceLabel() {
        // When a caption exists the type is cast to CompositeType, so this is only meant for
        // composite types in that case.
        String choiceLabel = "";

        if (!hasCaption()) {
            choiceLabel = getCaptionTitleLabel();
        } else if (((CompositeType) getType()).hasAttributes()) {
            choiceLabel = getCaptionTitleLabel();
        }

        return choiceLabel;
    }

    public String getChoiceOrientation() {
        // The local orientation wins; otherwise the global choice orientation is returned, which
        // may itself be null.
        String value = null;
        if ((value = this.getStringProperty("choice/orientation")) != null) {
            return value;
        }

        return getDOM().getGlobalDefinition().getGlobalChoiceOrientation();
    }

    public String getLeafMask() {
        // The mask getters return null for unset strings and false for unset flags.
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
        // Only the exact string "horizontal" counts; vertical, other values and null give false.
        String orient = getChoiceOrientation();

        if (orient != null) {
            return orient.equals("horizontal") ? true : false;
        }

        return false;
    }

    public boolean isEnumerationOrientationHorizontal() {
        // The guard tests the choice orientation, while the comparison uses the leaf enumeration
        // orientation, which falls back to the global enumeration orientation.
        if (getChoiceOrientation() != null) {
            return getLeafEnumerationOrientation().equals("horizontal") ? true : false;
        }

        return false;
    }

    public boolean isBooleanOrientationHorizontal() {
        // Compares only the local boolean visualizer orientation; no global fallback is read here.
        return getBooleanOrientation().equals("horizontal") ? true : false;
    }

    public String getChoiceType() {
        // A local choice type wins, else the global choice type is used.
        String ct = getStringProperty("choice/type");
        if (ct != null) {
            return ct;
        }

        return getDOM().getGlobalDefinition().getGlobalChoiceType();
    }

    public String getCodeSetName() {
        // A non-null name makes isUsingCodeSet true and drives code set lookups in getCodeSet and
        // the translate methods.
        return getStringProperty("leaf/component/value/enumeration/codeSet/name");
    }

    public String getCodeSetFiltering() {
        return getStringProperty("leaf/component/value/enumeration/codeSet/filtering");
    }

    public boolean isUsingExternalEnumeration() {
        // Besides a code set name, the client properties put on the type by initEnumeration
        // ("selection") and initializeSimpleListImplementation ("implementation") mark the
        // enumeration as external.
        return (getCodeSetName() != null)
                || (getType().getClientProperty("selection") != null)
                || (getType().getClientProperty("implementation")) != null;
    }

    public int getCodesetEntryIdx(String value) {
        // Searches the code column (index 0) of the full code set, which may include an added
        // empty entry; a null value is searched as "". Returns -1 when there are no codes or no
        // match.
        String[][] codes = getCodeSet();
        if(codes != null) {
            return ArrayUtil.contains(codes, 0, (value == null ? "" : value));
        }

        return -1;
    }

    public Double getCodesetWeight(String value) {
        // Null when no code set name is configured or the code tables have no entry for it in the
        // document's language.
        String codeSetName = getCodeSetName();

        if (codeSetName != null) {
            CodeSetEntry entry = getDOM().getSchema().getCodeTables()
                    .getCodeSetEntry(false, getType(), codeSetName, getDOM().getLanguage());

            if (entry != null) {
                return entry.getWeight(value);
            }
        }

        return null;
    }

    public String getCodesetHelp(String id) {
        // Same lookup as getCodesetWeight, returning the help text of the given code id, or null.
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
    
    public String[][] getCodeSet() {
        // Sources in order: the stored two-column enumeration, the stored one-column enumeration
        // (used for both columns), the named code set entry, then the schema facets. The result
        // may then get an extra empty entry.
        String[][] currentCodes = getCodeEnumeration();
        if (currentCodes == null && isEnumeration()) {
            String[] cEnums = getEnumeration();
            if (cEnums != null) {
                // Melting the list with itself puts the same strings in the code column and in the
                // label column.
                currentCodes = com.brirelin.core.util.ArrayUtil.meltArray(cEnums, cEnums);
            }
        }
        if (currentCodes == null && isUsingCodeSet()) {
            String codesetName = getCodeSetName();
            if (codesetName != null && codesetName.length() > 0) {
                CodeSetEntry ce =
                    getDOM().getSchema().getCodeTables().getCodeSetEntry(
                        true,
                        getType(),
                        codesetName,
                        getDOM().getLanguage(),
                        getCodeSetLocation());
                currentCodes = ce.getCodeItems(getType(), true);
            }
            // The shared empty-values array of CodeSetEntry is matched by identity and turned into
            // null, so the schema enumeration is still tried next.
            if (currentCodes == CodeSetEntry._emptyValues) {
                currentCodes = null;
            }
        }
        if (currentCodes == null) {
            String[] enumeration = getSchemaEnumeration();
            if (enumeration != null) {
                currentCodes = com.brirelin.core.util.ArrayUtil.meltArray(enumeration, enumeration);
            }
        }
        // An empty choice is added only to simple types that allow it, are not multi-select lists,
        // have neither a schema nor an XUI default and lack a "" code; the global definition can
        // suppress it for required types. Otherwise allowEmptyOverwriteDefault adds a not-set
        // entry when no "" code exists.
        if (currentCodes != null) {
            Type aType = getType();
            if (allowEmptyEnumChoice()) {
                if (aType.isSimple()
                    && !isEnumerationAsListBoxMultipleSelect()
                    && !isEnumerationAsListBoxMultipleSelectTextBox()
                    && aType.getSchemaElement().getDefaultValue() == null
                    && aType.getStyle().getLeafDefaultValue() == null) {
                    // push none entry only if we have no default value
                    if (com.brirelin.core.util.ArrayUtil.contains(currentCodes, 0, "", true) == -1) {
                        boolean addNoneEntry = true;
                        if (aType.getGlobalDefinition().checkAddNoneEnumerationForRequired()) {
                            if (aType.isRequired())
                                addNoneEntry = false;
                        }
                        if (addNoneEntry) {
                            currentCodes = TextTools.getChoicesWithNoneEntry(currentCodes);
                        }
                    }
                }
            } else if (allowEmptyOverwriteDefault()) {
                if (com.brirelin.core.util.ArrayUtil.contains(currentCodes, 0, "", true) == -1) {
                    currentCodes = TextTools.getChoicesWithNotSetEntry(currentCodes);
                }
            }
        }
        return currentCodes;
    }
    
    public String[] getCodeSetValues() {
        // Takes column 1 of each code set row in order; null when there is no code set at all.
        String[] vals = null;
        String[][] currentCodes = getCodeSet();
        if (currentCodes != null) {
            vals = new String[currentCodes.length];
            for (int c = 0; c < currentCodes.length; c++) {
                vals[c] = currentCodes[c][1];
            }
        }
        return vals;
    }

    /**
     * @param name the name part of the URL of the code set document
     */
    public void setCodeSetName(String name) {
        // Setting a name turns isUsingCodeSet on; passing null stores null, which turns it off
        // again.
        setProperty(
            "leaf/component/value/enumeration/codeSet/name",
            name);
    }
    
    public void setCodeSetFiltering(String filtering) {
        setProperty(
            "leaf/component/value/enumeration/codeSet/filtering",
            filtering);
    }
    
    public void setShowAsLabel(boolean show) {
        setBooleanProperty("leaf/component/showAsLabel", show);
    }
    
    public boolean showAsLabel() {
        return getBooleanProperty("leaf/component/showAsLabel");
    }
    
    public String getCodeSetLocation() {
        // Location of the code set document; getCodeTablesFromFile and the reinitialize path use
        // it to pick the code tables.
        return getStringProperty(
            "leaf/component/value/enumeration/codeSet/url");
    }
    
    public String getCodeSetXPointer() {
        // Reads "keyFieldXPath", the key XPath stored by the XML resource initializers;
        // isXLinkCodeset tests the same key.
        return getStringProperty("keyFieldXPath");
    }
    
    public void setCodeSetLocation(String codesetLocation) {
        setProperty(
            "leaf/component/value/enumeration/codeSet/url",
            codesetLocation);
    }
    
    public String[] getCodeSetValuesFromFile(String fileURL, String codeSetName, String resourceLoc) {
        // Null when no code tables are available; otherwise the entry for the name is loaded in
        // the document's language and its items are returned directly.
        CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
        if (codeTables != null) {
            return codeTables
                .getCodeSetEntry(true, getType(), codeSetName, getDOM().getLanguage(), resourceLoc)
                .getItems();
        }
        return null;
    }
    
    public String[] getCodeSetIdsFromFile(String fileURL, String codeSetName) {
        // Keys of the named code set for this type, or null when no code tables are available.
        CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
        if (codeTables != null) {
            return codeTables.getCodeItemKeys(getType(), codeSetName);
        }
        return null;
    }
    
    public String[][] getCodeSetItemsFromFile(String fileURL, String codeSetName) {
        // Two-column items of the named code set in the document's language, with the file URL
        // passed as location, or null without code tables.
        CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
        if (codeTables != null) {
            return codeTables.getCodeItems(true, getType(), codeSetName, getDOM().getLanguage(), fileURL);
        }
        return null;
    }
    
    public CodeTables getCodeTablesFromFile(String fileURL, String codeSetName) {
        // Needs a code set name, a DOM and a schema, else null. With a URL the tables for that URL
        // are resolved against the XUI URL using the document's entity resolver; a null result or
        // no URL falls back to the schema's default code tables.
        CodeTables codeTables = null;
        if (codeSetName != null && getDOM() != null && getDOM().getSchema() != null) {
            if (fileURL != null) {
                codeTables =
                    getDOM().getSchema().getCodeTables(
                        getDOM().getSchema(),
                        fileURL,
                        getDOM().getFingerPrint().getXUIURL(),
                        getDOM().getFingerPrint().getEntityResolver());
                if (codeTables == null) {
                    codeTables = getDOM().getSchema().getCodeTables();
                }
            } else {
                codeTables = getDOM().getSchema().getCodeTables();
            }
        }
        return codeTables;
    }
    
    public void setCodeSetValuesFromFile(String fileURL, String codeSetName, String[] codes) {
        // Defaults: no sync with the existing code enumeration, code-based matching, and (through
        // the five-argument overload) code set labels used for the label text.
        setCodeSetValuesFromFile(fileURL, codeSetName, codes, false, false);
    }
    
    public void setCodeSetValuesFromFile(
        String fileURL,
        String codeSetName,
        String[] codes,
        boolean useCodesetLabels) {
        // Same as the three-argument form but lets the caller decide whether the code set label
        // replaces the label text.
        setCodeSetValuesFromFile(fileURL, codeSetName, codes, false, false, useCodesetLabels);
    }
    
    public void setCodeSetValuesFromFile(
        String fileURL,
        String codeSetName,
        String[] codes,
        boolean syncWithCodeEnum,
        boolean valueBasedSync) {
        // Adds sync control and always uses code set labels.
        setCodeSetValuesFromFile(fileURL, codeSetName, codes, syncWithCodeEnum, valueBasedSync, true);
    }
    
    public void setCodeSetValuesFromFile(
        String fileURL,
        String codeSetName,
        String[] codes,
        boolean syncWithCodeEnum,
        boolean valueBasedSync,
        boolean useCodesetLabels) {
        // Location and name are stored first so later getters see them. Non-empty codes restrict
        // the result to the selectable entries for those codes; otherwise all items of the file
        // are taken. The final array replaces the enumeration through setEnumeration.
        Type type = getType();
        String[][] codesArr = null;
        if (fileURL != null)
            setCodeSetLocation(fileURL);
        if (codeSetName != null)
            setCodeSetName(codeSetName);
        if (useCodesetLabels) {
            String codeSetLabel =
                getDOM().getSchema().getCodeTables().getCodeSetLabel(
                    codeSetName,
                    getDOM().getLanguage(),
                    fileURL);
            // Without a code set label the current label text is set again; setLabelText fires an
            // event only when the text differs from the stored translation.
            if (codeSetLabel != null)
                setLabelText(codeSetLabel);
            else
                setLabelText(type.getStyle().getLabelText());
        }
        
        if ((codes != null) && (codes.length > 0)) {
            CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
            codesArr =
                codeTables
                    .getCodeSetEntry(true, type, codeSetName, getDOM().getLanguage(), fileURL)
                    .getSelectableEntries(codes);
        } else {
            codesArr = getCodeSetItemsFromFile(fileURL, codeSetName);
        }
        
        // Sync keeps the codes of the current enumeration: each new row is looked up by code
        // (column 0) or, with valueBasedSync, by label (column 1), and on a hit its code is
        // replaced by the existing one. Example: existing {"01","Red"}, new {"R","Red"} with
        // valueBasedSync becomes {"01","Red"}.
        if (syncWithCodeEnum && codesArr != null && getCodeEnumeration() != null) {
            String[][] codeEnum = getCodeEnumeration();
            int keyPos = valueBasedSync ? 1 : 0;
            for (int c = 0; c < codesArr.length; c++) {
                String key = codesArr[c][0];
                int entryIdx = com.brirelin.core.util.ArrayUtil.contains(codeEnum, keyPos, key, true);
                if (entryIdx >= 0)
                    codesArr[c][0] = getCodeEnumeration()[entryIdx][0];
            }
        }
        setEnumeration(codesArr);
    }
    
    public void setCodeSetValuesFromFile(String fileURL, String codeSetName, String[][] codesArr) {
        // Two-column variant: stores location and name, updates the label from the code set, shows
        // and serializes the type only when codesArr has rows, then stores the enumeration.
        Type type = getType();
        if (fileURL != null)
            setCodeSetLocation(fileURL);
        if (codeSetName != null)
            setCodeSetName(codeSetName);
        String codeSetLabel =
            getDOM().getSchema().getCodeTables().getCodeSetLabel(
                codeSetName,
                getDOM().getLanguage(),
                fileURL);
        if (codeSetLabel != null)
            setLabelText(codeSetLabel);
        else
            setLabelText(type.getStyle().getLabelText());
        
        // The same flag is used for both visibility and serializability, so an empty code set
        // hides the type and keeps it out of the serialized output.
        boolean visible = codesArr != null && codesArr.length > 0;
        MethodParameter[] params =
            new MethodParameter[] {
                new MethodParameter(type, "boolean", String.valueOf(visible)),
                new MethodParameter(type, "boolean", String.valueOf(visible))
        };
        // The change goes through a UIAction so it is dispatched like a configured action; any
        // failure is logged and the type's method is called directly instead.
        UIAction visibleAndSerializableAction =
            new UIAction(getDOM(), type, null, null, "setVisibleAndSerializable", params, null);
        try {
            visibleAndSerializableAction.invoke(getDOM(), type, new Object[] { visible, visible });
        } catch (Throwable e) {
            LogRegistry.getInstance().printStackTrace(e);
            type.setVisibleAndSerializable(visible, visible);
        }
        
        setEnumeration(codesArr);
    }
    
    public void setCodeSetValuesFromClass(String classURL, String codeSetName, String[] values) {
        // Each argument is stored only when non-null; a null values array leaves the current
        // enumeration in place.
        if (classURL != null)
            setCodeSetClass(classURL);
        if (codeSetName != null)
            setCodeSetName(codeSetName);
        if (values != null)
            setEnumeration(values);
    }
    
    public String[] getCodeSetValuesFromClass(String classURL, String codeSetName) {
        // Returns null for a null class, for template definitions and when the schema has no code
        // tables; the class name doubles as the location argument.
        if (classURL != null) {
            CodeTables codeTables = getDOM().getSchema().getCodeTables();
            if (getXUIDefinition().isTemplate() || codeTables == null) {
                // not supported when in template mode!
                return null;
            }
            return codeTables.initialize(getType(), classURL, codeSetName, classURL);
        }
        return null;
    }
    
    public String[][] getCodeSetItemsFromClass(String classURL, String codeSetName) {
        // Two-column counterpart of getCodeSetValuesFromClass, with the same null cases.
        if (classURL != null) {
            CodeTables codeTables = getDOM().getSchema().getCodeTables();
            if (getXUIDefinition().isTemplate() || codeTables == null) {
                // not supported when in template mode!
                return null;
            }
            return codeTables.initialize2(getType(), classURL, codeSetName, classURL);
        }
        return null;
    }
    
    public String getCodeSetClass() {
        // A non-null class makes the copy constructor recompute the enumeration for the new type.
        return getStringProperty(
            "leaf/component/value/enumeration/codeSet/class");
    }
    
    public void setCodeSetClass(String className) {
        setProperty(
            "leaf/component/value/enumeration/codeSet/class",
            className);
    }

    /* ----------------------------------------------------------------------- */
    /* Begin of NLS portion                                                    */
    /* ----------------------------------------------------------------------- */

    public final String getLabelText() {
    	// Resolution of the label text is left entirely to NLS for this type.
    	return NLS.getLabelText( getDOM(), getType() );
    }

    public static String setLabelTextNLS(Type type, String txt, boolean isFormula) {
        // Stores the label under the classification "formula" when isFormula is set, otherwise
        // under no classification; the static setters all go through setNLS with the type's XPath
        // location.
        return setNLS(type, txt, "label", null, (isFormula ? "formula" : null));
    }

    public static String setLabelTextTooltipNLS(Type type, String txt) {
        return setNLS(type, txt, "label", null, "tooltip");
    }

    public static String setHelpTextNLS(Type type, String txt, boolean isFormula) {
        return setNLS(type, txt, "help", null, (isFormula ? "formula" : null));
    }

    public static String setCaptionTextNLS(Type type, String txt, boolean isFormula) {
        return setNLS(type, txt, "caption", null, (isFormula ? "formula" : null));
    }

    public static String setTreeEntryTextNLS(Type type, String txt, boolean isFormula) {
        return setNLS(type, txt, "treeEntry", null, (isFormula ? "formula" : null));
    }

    public static String setTreeEntryToolTipTextNLS(Type type, String txt, boolean isFormula) {
        // The isFormula argument plays no part here; the text is stored with the classification
        // "tooltip".
        return setNLS(type, txt, "treeEntry", null, "tooltip");
    }

    public static String setPageTitle(Type type, String txt, int index) {
        // Stores under context "paging" with the page index as sub-ID, the same key getPageTitle
        // reads.
        return setNLS(type, txt, "paging", String.valueOf(index), null);
    }

    public static String setPageTitle(Type type, String txt, boolean isFormula) {
        // Stores under context "caption", the same key as setCaptionTextNLS.
        return setNLS(type, txt, "caption", null, (isFormula ? "formula" : null));
    }

    public static String setNLS(Type type, String txt, String ctx, String subID, String classification) {
        // Uses the type's own XPath location as instance XPath and no target type.
        String instanceXPath = type.getXPathLocation();
        return setNLS(type, ctx, subID, classification, instanceXPath, null, txt);
    }
    
    public String getTrueNLS() {
        // The global "button_yes" text (default "Yes") is only the fallback; a translation stored
        // for this type under context "button_yes" overrides it.
        String name = getNLS(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_yes", "Yes"), "button_yes", null, null);
        return name;
    }

    public String getFalseNLS() {
        // Same as getTrueNLS with "button_no" and the default "No".
        String name = getNLS(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_no", "No"), "button_no", null, null);
        return name;
    }
    
    /**
     * Gets the label text for label half of any component.
     */
    public String getLabelText(String holderXPath) {
        // Anonymous non-simple types use their visual name as default text, others their name;
        // holderXPath is passed on as the last NLS argument.
        String name = null;
        Type type = getType();
        if (!type.isSimple() && type.isAnonymous()) {
            name = type.getVisualName();
        } else {
            name = type.getName();
        }
        return NLS.getNLS(getDOM(), type, name, "label", null, null, holderXPath);
    }
    
    public String getPrintingLabel() {
        // Context "printing" with no default text.
        return getNLS(null, "printing", null, null);
    }
    
    public String getLabelChoiceText() {
        return NLS.getLabelChoiceText( getDOM(), getType() );
    }
    
    public String getLabelToolTip() {
        // Tooltip texts are looked up with the classification "tooltip" in the label, tree entry
        // or caption context.
        return getNLS("label", null, "tooltip");
    }

    public String getTreeEntryToolTip() {
        return getNLS("treeEntry", null, "tooltip");
    }
    
    public String getCaptionTitleToolTip() {
        return getNLS("caption", null, "tooltip");
    }
    
    /**
     * @param pageType the type from which the paging container maintains 
     * the pages (may differ from the type where the pagers have to display this information).
     * @param pageIndex the index of the page for which the title should be displayed.
     * @return the page title of the given type from the nls table, or an empty string
     * if there is none.
     */
    public String getPageTitle(Type pageType, int pageIndex) {
        // An empty string, never null, means no title.
        if (getDOM() != null && getDOM().getNLS() != null) {
            String title = getDOM().getNLS().getTranslation(
                    pageType, 
                    null, 
                    "paging", 
                    String.valueOf(pageIndex), 
                    null); 
            if (title != null) {
                return title; 
            }
        }
        return "";
    }

    public boolean hasTreeLabelFormulaExpression() {
        // True when initializeTreeEntry stored a "/treeEntry/label" value, which is treated as a
        // formula.
        return (getStringProperty("/treeEntry/label") != null);
    }
    
    public Object getTreeLabelFormulaResult() {
        // Global user property placeholders are replaced in non-empty formulas before evaluation
        // against this type; evaluation errors are logged and give null.
        String formulaLabel = getStringProperty("/treeEntry/label");
        Object result = null;
        if (formulaLabel != null) {
            try {
                if (formulaLabel.length() > 0) {
        			formulaLabel = TextTools.replaceGlobalUserProperties (formulaLabel, getType().getDOM());
                }
        		result = getDOM().getController().getMathEvaluator().evaluateObject(getType(), formulaLabel, false);
			} catch (Exception e) {
                LogRegistry.getInstance().error(getClass(), 
                        "Formula wrong:" + 
                        formulaLabel + " USE\" to qualify text constants -> " + 
                        e.getMessage());
			}
        }
        return result;
    }

    public String getTreeLabelText() {
        // Empty types show their plain name. A formula result is used when non-empty; otherwise
        // the tree entry translation with the name as default, and finally the name itself.
        Type type = getType();
        if (type.isEmpty()) {
            return type.getName();
        }
        // check for formula expression
        String formulaLabel = getStringProperty("/treeEntry/label");
        if (formulaLabel != null) {
            Object result = getTreeLabelFormulaResult();
            if (result != null) {
                formulaLabel = result.toString();
            }
            if (StringUtil.isEmpty(formulaLabel)) {
                formulaLabel = getNLS(type.getName(), "treeEntry", null, null);
                if (StringUtil.isEmpty(formulaLabel)) {
                    formulaLabel = type.getName();
                }
            }
            return formulaLabel; 
        }
        else {
            return getNLS(type.getName(), "treeEntry", null, null);
        }
    }
    
    /**
     * Gets the label text which identifies the title of a caption container (row containers of a tree).
     * 
     */
    public String getCaptionTitleLabel() {
    	// Caption titles come from NLS for this type with no holder XPath.
    	return NLS.getCaptionTitleLabel( getDOM(), getType(), null );
    }
    
    private String getListContext() {
        // Priority: table, serial, tab. A list with none of these gives "", so the button contexts
        // become "_add", "_copy" and so on.
        if (isUsingTableList())
            return "table";
        else if (isUsingSerialList())
            return "serial";
        else if (isUsingTabList())
            return "tab";
        return "";
    }

    public String getListAddLabel() {
        // Example: a table list looks up the context "table_add".
        return getNLS(null, getListContext() + "_add", null, null);
    }

    public String getListCopyLabel() {
        return getNLS(null, getListContext() + "_copy", null, null);
    }

    public String getListDeleteLabel() {
        return getNLS(null, getListContext() + "_delete", null, null);
    }

    public String getListEditLabel() {
        return getNLS(null, getListContext() + "_edit", null, null);
    }

    public String getDialogLabel() {
        // Empty types return the plain name without an NLS lookup; the same holds for the deletion
        // message and the context dialog label.
        String qname = getType().getName();
        if (getType().isEmpty()) {
            return qname;
        }
        return getNLS(qname, "dialog", null, null);
    }
    
    public String getDeletionConfirmationMessageText() {
        String messageText = null;
        String qname = getType().getName();
        
        if (getType().isEmpty()) {
        	messageText=qname;
        	return messageText;
        }
        messageText = getNLS(qname, "deletionConfirmationMessage", null, null);
        return messageText;
    }

    public String getKeyContextDialogLabel() {
        String qname = getType().getName();
        if (getType().isEmpty()) {
            return qname;
        }
        return getNLS(qname, "contextdialog", null, null);
    }
    
    public boolean hasKeyRefSelectionLineInfoFE() {
        // True when initializeKeyRef stored a selection line formula.
        if (getKeyRefSelectionLineInfoFE() != null) {
            return true;
        }
        return false;
    }
    
    public boolean hasKeyRefConditionFormulaExpression() {
        return (getKeyRefConditionFE() != null);
    }
    
    public String getKeyRefSelectionLineInfoFE() {
        // These keys are read with the raw getProperty, outside the style base path, exactly as
        // initializeKeyRef stores them.
        return (String) getProperty("/keyRefselectionLineInfo/formulaExpression");
    }
    
    public String getKeyRefConditionFE() {
        return (String) getProperty("/keyRef/condition/formulaExpression");
    }

    public String getKeyContextLocation() {
        // Stored by initializeKey from the key's "location" child.
        return getStringProperty("/key/context/location");
    }
    
    public boolean hasKeyContextLocation() {
        return (getKeyContextLocation() != null);
    }
    
    public float getLabelColumnWidth() {
        // The path depends on the kind of type: composites read "choice/labelColumnWidth", lists
        // the list label path, leaves the leaf label path; without a value the global label column
        // width applies.
        String path = null;
        if (getType().isComposite()) {
            path = "choice/labelColumnWidth";
        } else if (getType().isList()) {
            path = "list/labelComponent/label/columnWidth";
        } else {
            path = "leaf/label/columnWidth";
        }
        Float colWidth = getFloatProperty(path);
        if (colWidth != null) {
            return colWidth.floatValue();
        }
        return getDOM().getGlobalDefinition().getLabelColumnWidth();
    }
    
    public void setLeafLabelColumnWidth(float width) {
        // Writes only the leaf path, which getLabelColumnWidth reads for simple types.
        setFloatProperty(
            "leaf/label/columnWidth",
            width);
    }
    
    public boolean isChoiceLabelVisible() {
        // An unset flag counts as false.
        return getBooleanProperty("choice/labelVisible");
    }
    
    public void setLabelColumnWidth(float width) {
        // Builds the path from getStartElement, so for composites it writes
        // "layout/labelComponent/label/columnWidth" while getLabelColumnWidth reads
        // "choice/labelColumnWidth" for them; setLabelCompositeColumnWidth writes that one.
        String path =
            getStartElement()
                + "/"
                + "label"
                + "/"
                + "columnWidth";
        setProperty(path, new Float(width));
    }
    
    public float getComponentColumnWidth() {
        // Same path selection as getLabelColumnWidth, falling back to the global component column
        // width.
        String path = null;
        if (getType().isComposite()) {
            path = "choice/componentColumnWidth";
        } else if (getType().isList()) {
            path = "list/labelComponent/component/columnWidth";
        } else {
            path = "leaf/component/columnWidth";
        }
        Float value = getFloatProperty(path);
        if (value != null) {
            return value.floatValue();
        }
        return getDOM().getGlobalDefinition().getComponentColumnWidth();
    }

    public void setLabelCompositeColumnWidth(float width) {
        // Writes the composite path read by getLabelColumnWidth.
        setFloatProperty(
                "choice/labelColumnWidth",
                        width);
    }
    
    public void setLeafComponentColumnWidth(float width) {
        // Writes the leaf path read by getComponentColumnWidth for simple types.
        setFloatProperty(
            "leaf/component/columnWidth",
                width);
    }
    
    public void setComponentColumnWidth(float width) {
        // Like setLabelColumnWidth, the path comes from getStartElement and for composites differs
        // from the one getComponentColumnWidth reads.
        String path =
            getStartElement()
                + "/"
                + "component"
                + "/"
                + "columnWidth";
        setProperty(path, new Float(width));
    }
    
    public float getLabelIndent() {
        // An explicit indent wins. Next, an ancestor that applies its caption indent to
        // descendants' labels gives its caption indent plus the nested indent. Root and self view
        // holders get 0; with the global label flag the nested indent alone applies; otherwise the
        // global label indent.
        String path = null;
        if (getType().isComposite()) {
            path = "layout/labelComponent/label/indent";
        } else if (getType().isList()) {
            path = "list/labelComponent/label/indent";
        } else {
            path = "leaf/label/indent";
        }
        Float fvalue = getFloatProperty(path);
        if (fvalue != null)
            return fvalue.floatValue();

        if (getType() != null) {
            if (getType().getParent()!= null) {
                // Example: referenced caption indent 10 and nested indent 5 give a label indent of
                // 15, which setLabelIndent stores so later calls return it directly.
                Type refCaptionParent = getReferencedCaptionIndentParent(getType().getParent(), true);
                if (refCaptionParent != null && refCaptionParent != getType()) {
                    //parent type holds a caption
                    float captionIndentValue = refCaptionParent.getStyle().getCaptionIndentValue();
                    boolean applyIndentOnLabel = refCaptionParent.getStyle().isCaptionIndentApplyOnLabel();
                    if (applyIndentOnLabel) {
                        Float nestedIndent = getNestedIndent(getType().getParent(), 1, true,  true );
                        if (nestedIndent != null) {
                            captionIndentValue += nestedIndent.floatValue();
                        }
                        else {
                            captionIndentValue += getDOM().getGlobalDefinition().getGlobalNestedIndent();
                        }
                        setLabelIndent(captionIndentValue);
                        return captionIndentValue;
                    }
                }
            }
            // Root and self view holders return 0, stored as the caption indent
            // (setCaptionIndentValue), not as the label indent.
            if (getType().isRoot() || isSelfViewHolder()) {
                float captionIndent = 0.0f; //initialize with default
                setCaptionIndentValue(captionIndent);
                return captionIndent;
            }
        }
        //no caption nor helper type
        // check for global flag
        if (getDOM().getGlobalDefinition().isGlobalApplyCaptionIndentOnLabel()) {
            float labelIndent = 0.0f; //initialize with default
            // Counting starts at 0 here, so only captioned ancestors passed on the way up add a
            // level.
            Float nestedIndent = getNestedIndent(getType().getParent(), 0,  true, true);
            if (nestedIndent != null) {
                labelIndent = nestedIndent.floatValue();
            }
            else {
                labelIndent += getDOM().getGlobalDefinition().getGlobalNestedIndent();
            }
            setLabelIndent(labelIndent);
            return labelIndent;
        }
        return getDOM().getGlobalDefinition().getGlobalLabelIndent();
    }

  public void setLabelIndent(float newLabelIndent) {
    // Write-once: a value is stored only when none exists, so the first computed indent sticks.
    String path = getStartElement() + "/" + "label" + "/" + 
      "indent";
    if (getFloatProperty(path) == null) {
      setProperty(path, new Float(newLabelIndent));
    }
  }

  public String getCaptionVisibility() {
    // Values are "always", "never" and "dependsOn", written by initializeCaption or
    // setCaptionVisibility.
    return getStringProperty("caption/style/occurrence/visibility");
  }  
  
  public boolean isUserModifiedSerialization() {
    // An unset value counts as false; hasUserModfiedSerialization tells unset apart from false.
    return getBooleanProperty("caption/userModifiedSerialization"); 
  }
  
  public boolean isUserModifiedSerializationCollapsed() {
    // The collapsed attribute wins; when absent the global definition decides.
    boolean isBorderCollapsed = false;
    Boolean collapsed = getBooleanProperty(
        "/XUI/component/style", "caption/userModifiedSerialization/@collapsed");
    if (collapsed == null) {
      isBorderCollapsed = getDOM().getGlobalDefinition().isUserModfiedSerializationCollapsed();
    } else {
      isBorderCollapsed = collapsed;
    }
    return isBorderCollapsed;
  }
  
  public boolean useUserModifiedSerialization() {
    // A local true wins; a local false disables it; only an unset local value lets the global
    // setting decide.
    boolean result = false;
    if (isUserModifiedSerialization()) {
      result = true;
    } else if (!hasUserModfiedSerialization() && getDOM() != null && 
              getDOM().getGlobalDefinition().isUserModfiedSerialization()) {
      result = true;
    }
    return result;
  }
  
  public void setUserModifiedSerializationCollapsed(boolean collapsed) {
    // Writes the attribute read by isUserModifiedSerializationCollapsed.
    setBooleanProperty("caption/userModifiedSerialization/@collapsed", collapsed);
  }
  
  public boolean hasUserModfiedSerialization() {
    // True when the flag is configured at all, whatever its value.
    Boolean userSerialization = super.getBooleanProperty("/XUI/component/style", "caption/userModifiedSerialization");
    return userSerialization!=null;
  }
  
  public boolean isCaptionOccurrenceAlways() {
    // Exact comparison with "always"; an unset visibility gives false in all three occurrence
    // checks.
    String capVis = getCaptionVisibility();
    if (capVis != null && capVis.equals("always")) {
        return true;
    }
    return false;
  } 

  public boolean isCaptionOccurrenceNever() {
    String capVis = getCaptionVisibility();
    if (capVis != null && capVis.equals("never")) {
        return true;
    }
    return false;
  } 
  
  public boolean isCaptionOccurrenceDependsOn() {
    String capVis = getCaptionVisibility();
    if (capVis != null && capVis.equals("dependsOn")) {
        return true;
    }
    return false;
  } 

  public String getCaptionOccurrenceDependsOnXPath() {
    // XPath read by hasCaption to find the type whose caption decision this one follows.
    return getStringProperty("caption/style/occurrence/visibility/dependsOn/xpath");     
  } 

  public String getCaptionTitleID() {
    // Constant null; no property is read.
    return null;
  }

  public float getCaptionIndentValue() {
    // An explicit value wins. Next, an ancestor that applies caption indent to descendants gives
    // its indent plus the nested indent. Root and self view holders get 0; a non-zero global
    // nested indent makes the nested indent the result; otherwise the global caption indent
    // applies. Computed values are stored write-once.
    GlobalDefinition globalDef = getDOM().getGlobalDefinition();
    
    Float fval = getFloatProperty("caption/indent/value");
    if (fval != null) {
      return fval.floatValue();
    } else {
      // check if parent element referenced 
      // if yes return indent of the refrenced element
      if (getType() != null && getType().getParent() != null) {
        // Example: the referenced ancestor's caption indent is 10 and getNestedIndent returns 5,
        // so 15 is stored and returned.
        Type refCaptionParent = getReferencedCaptionIndentParent(getType().getParent(), true);
        if (refCaptionParent != null && (refCaptionParent != getType())) {
          float captionIndentValue = refCaptionParent.getStyle().getCaptionIndentValue();
          Float nestedIndent = getNestedIndent(getType().getParent(),  1, true, true);
          if (nestedIndent != null) {
            captionIndentValue = captionIndentValue + nestedIndent.floatValue();
          } else {
            captionIndentValue = captionIndentValue + globalDef.getGlobalNestedIndent();
          }
          setCaptionIndentValue(captionIndentValue);
          return captionIndentValue;
        }
      }
    }
    if (getType() != null && (getType().isRoot() || isSelfViewHolder())) {
      float captionIndent = 0f;
      setCaptionIndentValue(captionIndent);
      return captionIndent;
    } else if (globalDef.getGlobalNestedIndent() != 0) {
      float captionIndent = 0f;
      Float nestedIndent = getNestedIndent(getType().getParent(),  0, true, true);
      if (nestedIndent != null) {
        captionIndent = nestedIndent.floatValue();
      } 
      else {
        captionIndent = globalDef.getGlobalNestedIndent();
      }
      setCaptionIndentValue(captionIndent);
      return captionIndent;

    } else {
      return globalDef.getGlobalCaptionIndent();
    }
  }
  
  private Float getNestedIndent(Type parentType, int iterations, boolean isDirectParent, boolean countIteration) {

    if (parentType != null) {
      // iterate over the parents and find first one where apply caption indent on 
      boolean applyOnAllDesc = parentType.getStyle().isCaptionIndentApplyOnAllDescendants();
      boolean applyOnDirectDesc = parentType.getStyle().isCaptionIndentApplyOnDirectDescendants();
      if (applyOnAllDesc || (isDirectParent && applyOnDirectDesc)) {
        // get defined nested indent in parent
        Float parentIndent = parentType.getStyle().getNestedCaptionIndent();
        if (parentIndent != null) {
          float currentIndent = parentIndent.floatValue();
          // Values of 1 or more are per-level steps multiplied by the level count; smaller values
          // are used as they are. Example: 10 at 2 levels gives 20, 0.5 stays 0.5, and 10 at 0
          // levels gives 0.
          if (currentIndent >= 1) {
            currentIndent = iterations * currentIndent;
          }
          
          // store on this element and return it
          setNestedCaptionIndent(currentIndent);
          return new Float(currentIndent);
        }
      } else {
        // A complex group list or self view holder on the way up stops counting for all higher
        // ancestors.
        if (parentType instanceof ComplexGroupList || parentType.getStyle().isSelfViewHolder()) 
          countIteration = false;
        if (countIteration && parentType.getStyle().hasCaption()) {
          iterations++;
        }

        return getNestedIndent(parentType.getParent(), iterations, false, countIteration);
      }
    }
    // if nothing could be found return default value of adding default indent for every element
    float nestedIndent = iterations * getDOM().getGlobalDefinition().getGlobalNestedIndent();
    return new Float(nestedIndent);
  }
  
  public void setCaptionIndentValue(float newCaptionIndent) {
    // Write-once: only stored when no caption indent value exists yet.
    if (getFloatProperty("caption/indent/value") == null) {
      setProperty("caption/indent/value", new Float(newCaptionIndent));
    }
  }

  public void setNestedCaptionIndent(float newCaptionIndent) {
    // Unlike the other indent setters this overwrites any existing value.
    setProperty("caption/indent/applyOnDescendants/nestedIndent", new Float(newCaptionIndent));
  }

  public String getCaptionType() {
    // An explicit "separator" is expanded with its style, e.g. "separator_modern", or
    // "separator_classic" when none is set. Without an explicit type, a parent's separator or
    // header children view is used, then the nearest ancestor with caption occurrence
    // applyOnDescendants, then the global caption type.
    String captionType = null;
    String captProp = getStringProperty("caption/style/type");
    if (captProp != null) {
      if (captProp.equals("separator")) {
          // if it is separator we must check which separator to be used.
          String sepStyle = getProperty("/XUI/component/stylecaption/style/type/separator/style", 
                  "caption/style/type/separator/style");
          if (sepStyle != null)
            captionType = captProp + "_" + sepStyle;
          else
            captionType = captProp + "_classic";
        }
        else {
          captionType = captProp;
        }
      }
      else {
        // check if we have a child view, to take the caption type into account
        // check if we should return separators for direct children
        if (!getType().isSimple() && getType().getParent() != null && 
                getType().getParent().getStyle().getChildrenView() != null) {
          String childrenView = getType().getParent().getStyle().getChildrenView();
          
          // Children views "separator_classic", "separator_modern", any other "separator_" name
          // and "header" become this type's caption type; other values are ignored.
          if (childrenView.equals("separator_classic")) {
            captionType = "separator_classic";
          } else if (childrenView.equals("separator_modern")) {
            captionType = "separator_modern";
          } else if (childrenView.startsWith("separator_")) {
            captionType = childrenView;
          } else if (childrenView.equals("header")) {
            captionType = "header";
          }
        }

        if (captionType == null) {
            // check if there is a parent occurrence
            Type aparentType = getType();
            // The ancestor search starts at the parent; a parent separator without a style leaves
            // the result null so the global type is tried.
            if (aparentType != null &&
                ((aparentType = getReferencedCaptionOccurrenceParent(aparentType.getParent())) != null)) {
              String parCapType = 
                  aparentType.getStyle().getStringProperty("caption/style/type");
              if ("separator".equals(parCapType)) {
                // if it is separator we must check which separator to be used.
                String parSepStyle = 
                  aparentType.getStyle().getStringProperty("caption/style/type/separator/style");
                if (parSepStyle != null)
                  captionType = parCapType + "_" + parSepStyle;
              }
              else {
                captionType = parCapType;
              }
            }
        }
        if (captionType == null && 
            getDOM() != null && getDOM().getGlobalDefinition().getGlobalCaptionType() != null) {
          captionType = getDOM().getGlobalDefinition().getGlobalCaptionType();
        }
    }
    return captionType;
  }

  public boolean isCaptionTypePanel() {
    // Compares the fully resolved caption type, so inherited and global types count too.
    String capType = getCaptionType();
    if (capType != null && capType.equals("panel")) {
        return true;
    }
    return false;
  }
  
  public boolean isCaptionTypeBorder() {
    String capType = getCaptionType();
    if (capType != null && capType.equals("border")) {
        return true;
    }
    return false;
  }

  public boolean isInitiallyCollapsed() {
    // Always false for HTML-to-PDF documents. The local collapsed flag wins over the global
    // optional-border setting; with expandIfContainsData on a composite, it stays collapsed only
    // when the content is empty.
    boolean isBorderCollapsed = false;
    if (getDOM().isHTML2PDF())
      return false;
    Boolean collapsed = getBooleanProperty("/XUI/component/style", "caption/style/type/collapsed");
    if (collapsed == null)
      isBorderCollapsed = getDOM().getGlobalDefinition().isOptionalBorderCollapsed();
    else
      isBorderCollapsed = collapsed;
    // if collapsed and expandIfContainsData ensure it is not compositetype with all non empty fields
    // if content does not contain any data we can set it collapsed if set so
    if (isBorderCollapsed && expandIfContainsData() && getType().isComposite())
      isBorderCollapsed = ((CompositeType) getType()).hasEmptyContent(true,true); 
    return isBorderCollapsed;
  }
  
  public boolean expandIfContainsData() {
    // Unset counts as false.
    boolean expandIfContainsData = getBooleanProperty("/XUI/component/style", 
            "caption/style/type/expandIfContainsData");
    return expandIfContainsData;
  }
  
  public boolean isCaptionCollapsible() {
    // Captions are collapsible unless explicitly disabled.
    Boolean isCollapsible = getBooleanProperty("/XUI/component/style", "caption/style/collapsible");
    return isCollapsible != null ? isCollapsible : true;
  }
  
  public void setCaptionCollapsible(boolean collapsible) {
    setBooleanProperty("caption/style/collapsible", collapsible);
  }
  
  public boolean isCaptionContentLazyBuild() {
    // Unset counts as false; initializeCaption only ever stores true here.
    return getBooleanProperty("/XUI/component/style", "caption/style/type/lazyBuild");
  }
  
  public void setCaptionContentLazyBuild(boolean lazy) {
    setBooleanProperty("caption/style/type/lazyBuild", lazy);
  }
  
  public void setInitiallyCollapsed(boolean collapsed) {
    setBooleanProperty("caption/style/type/collapsed", collapsed);
  }
  
  public void setExpandIfContainsData(boolean expand) {
    setBooleanProperty("caption/style/type/expandIfContainsData", expand);
  }
  
  public boolean isCaptionOccurrenceApplyOnAllDescendants() {
    // Reads the occurrence applyOnDescendants mode; unset gives false for both the all and the
    // direct variant.
    String capAplOnDe = getCaptionOccurrenceApplyOnDescendants();
    if (capAplOnDe != null) {
        return capAplOnDe.equals("allDescendants");
    }
    return false;
  } 

  public boolean isCaptionOccurrenceApplyOnDirectDescendants() {
    String capAplOnDe = getCaptionOccurrenceApplyOnDescendants();
    if (capAplOnDe != null) {
        return capAplOnDe.equals("directDescendants");
    }
    return false;
  } 

  private void setCaptionOccurrenceApplyOnDescendants(String applyOnDescendants) {
    // Write-once: an existing applyOnDescendants mode is kept.
    if (applyOnDescendants != null && getProperty("caption/style/occurrence/applyOnDescendants") == null ) {
        setProperty("caption/style/occurrence/applyOnDescendants", applyOnDescendants);
    }
  }

  /**
   * Sets the component size.
   *
   * @param size
   *          A <code>float</code> value to store.
   */
  public void setComponentSize(float size) {
    // The path prefix comes from getStartElement, e.g. "leaf/component/size" for simple types.
    setFloatProperty(getStartElement() + "/" +
        "component" + "/" + "size", size);
  }

  /**
   * Gets the component size.
   *
   * @return A <code>float</code> value.
   */
  public float getComponentSize() {
    // A stored -2 yields -1, a stored -1 yields the default size, other values are returned. The
    // comparison uses intValue, so -1.5 truncates to -1 and also selects the default.
    String path = getStartElement() + "/" +
        "component" + "/" + "size";
    Float compSize = getFloatProperty(path);
    if (compSize != null) {
      if (compSize.intValue() == -2) return -1.0f;
      else if (compSize.intValue() == -1)
        return getDefaultComponentSize();
      else
        return compSize.floatValue();
    }
    else {
      return getDefaultComponentSize();
    }
  }

  private float getDefaultComponentSize() {
    // The global leaf size uses the same codes: -2 gives -1, -1 lets the visualizer factory
    // evaluate a size for this style and type, any other value is used directly.
    int defaultLeafSize = getDOM().getGlobalDefinition().getLeafSize();
    switch (defaultLeafSize) {
      case -2:
        return -1;
      case -1:
        return TypeVisualizerFactory.getInstance().evaluateDefaultComponentSize(this, getType());
      default:
        return defaultLeafSize;
    }
  }

  /**
   * Sets the component indent.
   *
   * @param newComponentIndent
   *          A <code>float</code> value to store.
   */
  public void setComponentIndent(float newComponentIndent) {
    // Write-once, like the label and caption indent setters.
    String path = getStartElement() + "/" +
        "component" + "/" + "indent";
    if (getFloatProperty(path) == null) {
      setProperty(path, new Float(newComponentIndent));
    }
  }

  /**
   * Gets the component indent.
   *
   * @return A <code>float</code> value.
   */
  public float getComponentIndent() {
    // Mirrors getLabelIndent for the component: explicit value, ancestor applying indent to
    // components, 0 for root and self view holders (stored as caption indent), nested indent under
    // the global component flag, else the global component indent.
    String path = getStartElement() + "/" +
    "component" + "/" + "indent";
    Float compIndent = getFloatProperty(path);
    if (compIndent != null) {
      return compIndent.floatValue();
    } else {
      // check if parent element referenced 
      // if yes return indent of the refrenced element
      if (getType() != null && getType().getParent() != null) {
        Type refCaptionParent = getReferencedCaptionIndentParent(getType().getParent(), true);
        if (refCaptionParent != null && (refCaptionParent != getType())) {
          float captionIndentValue = refCaptionParent.getStyle().getCaptionIndentValue();
          boolean applyIndentOnComponent = refCaptionParent.getStyle().isCaptionIndentApplyOnComponent();
          if (applyIndentOnComponent) {
            Float nestedIndent = getNestedIndent(getType().getParent(),  1, true, true);
            if (nestedIndent != null) {
              captionIndentValue = captionIndentValue + nestedIndent.floatValue();
            } else {
              captionIndentValue = captionIndentValue + getDOM().getGlobalDefinition().getGlobalNestedIndent();
            }
            setComponentIndent(captionIndentValue);
            return captionIndentValue;
          }
        }
      }
    }
    if (getType() != null && (getType().isRoot() || isSelfViewHolder())) {
      float captionIndent = 0f;
      setCaptionIndentValue(captionIndent);
      return captionIndent;
    }
    if (getDOM().getGlobalDefinition().isGlobalApplyCaptionIndentOnComponent()) {
      float componentIndent = 0f;

      Float nestedIndent = getNestedIndent(getType().getParent(),  0, true, true);
      if (nestedIndent != null) {
        componentIndent = nestedIndent.floatValue();
      } else {
        componentIndent = getDOM().getGlobalDefinition().getGlobalNestedIndent();
      }
      setComponentIndent(componentIndent);
      return componentIndent;
    } else {
      return getDOM().getGlobalDefinition().getGlobalComponentIndent();
    }
  }

  public LayoutInfo getTableLayoutManager() {
    // The main-category layout with the ID from TABLE_LAYOUT_ID; without an ID the first main
    // layout is returned.
    return getLayoutManager("main", getTableLayoutID());
  }


  public String getTableLayoutID() {
    // ID chosen through setTableLayoutID; null lets getLayoutManager pick the first matching
    // layout.
    return (String)getProperty("TABLE_LAYOUT_ID");
  }

  public void setTableLayoutID(String id) {
    setProperty("TABLE_LAYOUT_ID", id);
  }


  public List<LayoutInfo> getLayoutInfos() {
    // Unchecked cast of the "layout" property filled by initializeTableLayoutVector or the copy
    // constructor; null when no layouts were read.
    return (List<LayoutInfo>)getProperty("layout");
  }

  public void updateLayoutManager(LayoutInfo info) {
    // Replaces the current table layout at its position in the list, keeping the order; nothing
    // changes when it is not in the list.
    int index = getLayoutInfos().indexOf(getTableLayoutManager());
    if (index != -1) {
      getLayoutInfos().remove(index);
      getLayoutInfos().add(index, info);
    }

  }
    
  public LayoutInfo getLayoutManager(String cat) {
    return getLayoutManager(cat, null);
  }
    
  public LayoutInfo getLayoutManager(String cat, String id) {
    // Only FormLayoutInfo entries are considered. A null category matches any category, a null ID
    // takes the first match. Example: cat "page" and id "p2" returns the page layout whose ID is
    // "p2", or null.
    List<LayoutInfo> layoutInfos = getLayoutInfos();
    LayoutInfo info = null;
    if (layoutInfos != null) {
      for (LayoutInfo tempInfo : layoutInfos) {
        if (!(tempInfo instanceof FormLayoutInfo)) continue;
        if (cat == null || ( (FormLayoutInfo)tempInfo).getCategory() != null &&
            ( (FormLayoutInfo)tempInfo).getCategory().equals(cat)) {
          if (id == null) {
            info = tempInfo;
            break;
          } else if ( ( (FormLayoutInfo)tempInfo).getID() != null &&
              ( (FormLayoutInfo)tempInfo).getID().equals(id)) {
            info = tempInfo;
            break;
          }
        }
      }
    }
    return info;
  }

  public String getMandatoryExpression() {
    // Raw mandatory expression string; this class does not evaluate it.
    return getStringProperty("mode/mandatoryExpression");
  }

  public int getMultiLineNumberComponent() {
    // Unset reads as 0 through getIntegerProperty; isComponentMulti interprets the value.
    return getIntegerProperty("leaf/component/multiLine");
  }
  
  public void setMultiLineNumberComponent(int multiLineNumber) {
    setProperty("leaf/component/multiLine", multiLineNumber);
  }

  public int getMultiLineColSize() {
    // Unset reads as 0.
    return getIntegerProperty("leaf/component/multiLineColSize");
  }

  /**
   * Gets the max length of text-components.
   * @return the maximal number of characters.
   * -1, if no maxLength defined.
   */
  public int getMaxTextLength() {
    // An explicit maxLength wins. Otherwise the schema's maxLength for simple schema types; when
    // that is negative, simple types and simple-content types take the global multi-line or
    // single-line maximum. Example: no settings and a schema maxLength of 40 give 40.
    Object maxL = getObjectProperty("/XUI/component/style", "leaf/component/maxLength", true);
    int max = -1;
    if (maxL == null) {
      Object maxGL = null;
      SchemaType scType = getType().getSchemaElement().getSchemaType();
      if (scType.isSimple()) {
        max = (int) ((SchemaSimpleType) scType).getMaxLength();
      }
      if (max<0) {
          if (getType().isSimple() || 
                  (scType.isSimpleContent())) {
            if (isComponentMulti())
              maxGL = getDOM().getGlobalDefinition().getComponentMaxLengthStringMultiLine();
            else             
              maxGL = getDOM().getGlobalDefinition().getComponentMaxLengthString();
          }
          if (maxGL != null)
            max = ((Integer)maxGL).intValue();
      }
    }
    else
      max = ((Integer)maxL).intValue();
    
    return max;
  }


  public PluginBean getPluginBean() {
    // Default plugin, stored without a renderer ID.
    return getPluginBean(null);
  }

  public PluginBean getPluginBean(String rendererID) {
    // Keys are "plugIn" or "plugIn_" plus the renderer ID, matching setPluginBean.
    return (PluginBean) getProperty("plugIn" + (rendererID == null ? "" : "_" + rendererID));
  }
  
  public String getTableModelClass() {
    // Without a table info the flip-orientation table model class name is the default.
    TableInfo info = getTableInfo();
    if (info == null) {
      return "com.brirelin.core.ui.FlipOrientationTableModel";
    } else {
      // The table info decides the model class when present.
      return info.getTableModelClass();
    }
  }
  
  public String getTablePosition() {
    // Without a table info the table sits at "north".
    TableInfo info = getTableInfo();
    if (info == null) {
      return "north";
    } else {
      return info.getTablePosition();
    }
  }
  
  public String getLabelIcon() {
    // The path prefix follows the type kind through getStartElement.
    String path = getStartElement() + "/" +
      "label" + "/" + "icon";
    return getStringProperty(path);
  }
  
  private String getStartElement() {
      // Prefix for the label and component paths: composites use "layout/labelComponent", lists
      // "list/labelComponent", everything else "leaf"; composites are tested first.
      String startElement = "leaf";
      if (getType().isComposite()) {
          startElement = "layout/labelComponent";
      } else if (getType().isList()) {
          startElement = "list/labelComponent";
      }
      return startElement;
  }
  
  public String getLabelIconPosition() {
    // The position checks below compare case-insensitively, so "LEFT" and "left" both match.
    String path = getStartElement() + "/" +
      "label" + "/" + "iconPosition";
    return getStringProperty(path);
  }
  
  public String getLeafLabelHRef() {
    String path = getStartElement() + "/" +
    "label" + "/" + "href";
    return getStringProperty(path);
  }
  
  public String getPagingTitleFormula() {
      // Stored by initializePagingList from the paging element's "pageTitleFormula".
      return getStringProperty("pageTitleFormula");
  }

  public void setPagingTitleFormula(String pagingTitleFormula) {
    setProperty("pageTitleFormula", pagingTitleFormula);
  }
  
  public boolean isPagingTitleFormulaStatic() {
      // The flag is a string property run through StringUtil.isTrue.
      return StringUtil.isTrue(getStringProperty("pageTitleFormulaIsStatic")); 
  }
  
  public boolean isLabelIconPositionLeft() {
    String position = getLabelIconPosition();
    if (position != null && position.equalsIgnoreCase("left")) {
      return true;
    }
    return false;
  }
  
  public boolean isLabelIconPositionRight() {
    String position = getLabelIconPosition();
    if (position != null && position.equalsIgnoreCase("right")) {
      return true;
    }
    return false;
  }
  
  public boolean isLabelIconPositionTop() {
    String position = getLabelIconPosition();
    if (position != null && position.equalsIgnoreCase("top")) {
      return true;
    }
    return false;
  }
  
  public boolean isLabelIconPositionBottom() {
    String position = getLabelIconPosition();
    if (position != null && position.equalsIgnoreCase("bottom")) {
      return true;
    }
    return false;
  }
      
  public String getSplitterLayoutDefinition() {
    // Serialized split panel definition stored by initSplitterLayout.
    return (String) getProperty("splitter");
  }
  
  public FixedColumnInfo getFixedColumnLayoutDefinition() {
      // Set by initFixedColumnLayout; isFixedColumnLayout tests it for null.
      return (FixedColumnInfo) getProperty("fixedColumn");
  }
    
  
  public boolean hasTreeIconFormula() {
    // Any icon value not ending in ".jpg" or ".gif" is treated as a formula; e.g. "icon.png" is
    // evaluated by getTreeIcon.
    String value = getStringProperty("/treeEntry/icon");
    if (value != null && (!value.endsWith(".jpg") && !value.endsWith(".gif"))) {
      return true;
    }
    return false;
  }
  
  public boolean hasTreeLinkFormula() {
    // Every configured link counts as a formula.
    String value = getStringProperty("/treeEntry/link");
    return value != null; 
  }

  public String getTreeIcon() {
    // A formula is evaluated against this type and the result "NULL" becomes null; on an
    // evaluation error the raw formula text is returned after logging.
    if (hasTreeIconFormula()) {
      String value = getStringProperty("/treeEntry/icon");
      FormulaExpression formulaExpression = new FormulaExpression(getType(), value, false, false);
      if (formulaExpression != null) {
        try {
          value = formulaExpression.evaluate();
          if (value != null && value.equals("NULL")) {
            value = null;
          }
        } catch (FormulaException ex) {
          LogRegistry.getInstance().error(getClass(), ex.getMessage());
        }
      }
      return value;
    } else {
      return getStringProperty("/treeEntry/icon");
    }
  }

	/**
	 * Getter to retrieve the tables link definition.
	 * 
	 * @return the tables link definition
	 */
	public String getTreeLink() {
	    // Link values are evaluated like icon formulas: "NULL" becomes null, errors are logged and
	    // leave the raw value.
	    if (hasTreeLinkFormula()) {
	    	String value = getStringProperty("/treeEntry/link");
	        
	        FormulaExpression formulaExpression = new FormulaExpression(getType(), value, false, false);
			if (formulaExpression != null) {
				try {
					value = formulaExpression.evaluate();
					if (value != null && value.equals("NULL")) {
						value = null;
					}
				} catch (FormulaException ex) {
					LogRegistry.getInstance().error(getClass(), ex.getMessage());
				}
			}

	    	return value;
	    }

	    return getStringProperty("/treeEntry/link");
	}

	/**
	 * Getter to retrieve the tree popUpMenu class definition.
	 * 
	 * @return the tree popUpMenu class definition
	 */
	public String getTreePopUpClass() {
	    return getStringProperty("/treeEntry/popUpClass");
	}

	/**
	 * Getter to retrieve the tables link target -definition.
	 * 
	 * @return the tables link target -definition
	 */
	public String getTreeLinkTarget() {
	    return getStringProperty("/treeEntry/target");
	}

	/**
	 * @return the header image URL, or null if none is set.
	 */
	public String getHeaderImageURL() {
	    return getStringProperty("caption/style/headerImage");
	}
	
	/**
	 * @return true, if the Headerimage property is set, else false.
	 */
	public boolean hasHeaderImageURL() {
	    return getHeaderImageURL() != null;
	}
	
	public boolean applyViewHolderOnDirectDescendants() {
		// Unset counts as false.
		return getPrimitiveBooleanProperty("/XUI/component/styleviewHolderApplyOnDirectDescendants", "mode/viewHolderApplyOnDirectDescendants");
	}
	
	public String getViewHolder() {
	    // An explicit view holder wins. Otherwise, when the parent's style applies its view holder
	    // to direct descendants, the parent's resolved view holder is taken, which may recurse
	    // further up.
	    String viewHolder = getStringProperty("mode/viewHolder");

	    if (viewHolder == null) {
	    	Type aType = getType();
    		// Root types are handled before getParent() is used, so the parent calls below see a
    		// parent.
    		if (aType.isRoot() || aType.getParent().getXUIDefinition(false) == null || !aType.getParent().getXUIDefinition(false).getStyle().applyViewHolderOnDirectDescendants()) {	    		
		    	// Complex group lists get "self" only while the global tree is shown and the list
		    	// is a tree node; every other type gets "parent".
		    	if (aType != null && aType.getTypeClassification() == Type.ComplexGroupList) {
		    		// "self" only applies if the type is shown as a node of a visible tree
		    		String viewHolderType = "self";
		    		// A complex group list gets "self" only when the global definition shows a
		    		// tree and this type is a tree node. In every other case it falls back to
		    		// "parent".
		    		if (!(aType.getDOM().getGlobalDefinition().isShowingTree() && aType.isRepresentedAsTreeNode()))
		    			viewHolderType = "parent";
	
		    		return viewHolderType;
		    	}

		    	return "parent";
    		} else {
    			viewHolder = aType.getParent().getXUIDefinition(false).getStyle().getViewHolder();
    		}
	    }

	    return viewHolder;
	}

	/**
	 * @return true, if the table property is set
	 */
	public boolean hasHeader() {
	    // True when a table info exists, without looking at its content.
	    return getTableInfo() != null;
	}

	/**
	 * Initialize a <code>StyleDefinition</code> from its configuration.
	 */
	@Override
	protected void initialize() {
		// Immutable documents keep their style unread. Each direct child of the style element is
		// dispatched by name; plugin, tree, list, printing and layout sections are read only when
		// the document's XUI initialization level includes them.
		Document dom = getDOM();
		if (dom.isImmutable())
			return;
		
		List<Type> comps = ((CompositeType) _xuiType).getComposites();
		for (Type styleEntry : comps) {
			String styleEntryName = styleEntry.getName();
			if (styleEntry != null) {
				if (styleEntryName.equals("plugIn")) {					
					if (dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE_PLUGIN))
						initializePlugins(styleEntry);
				}
				else if (styleEntryName.equals("mode")) {
					// Mode settings are flattened first, so the readonly check below can read
					// them; readonly=true then forces "mode/editable" to false.
					initializeGroup(styleEntry);

					boolean isReadonly = super.getBooleanProperty("/XUI/component/style", "mode/readonly");
					if (isReadonly) {
						setEditable(false);
					}
				}
				else if (styleEntryName.equals("choice")) {
					initializeGroup(styleEntry);
				}
				else if (styleEntryName.equals("caption")) {
					initializeCaption(styleEntry);
				}
				else if (styleEntryName.equals("treeEntry")) {
					if (dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE_TREE))
						initializeTreeEntry(styleEntry);
				}
				else if (styleEntryName.equals("key")) {
					initializeKey(styleEntry);
				}
				else if (styleEntryName.equals("keyRef")) {
					initializeKeyRef(styleEntry);
				}
				else if (styleEntryName.equals("help")) {
					initializeHelp(styleEntry);
				}
				else if (styleEntryName.equals("list")) {
					// List layouts are read only for styles without a type, for the root and for
					// list types, while user actions are read for any type at any initialization
					// level.
					if ((getType() == null || getType().isRoot() || getType().isList()) && 
							dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE_LIST))
						initializeList(styleEntry);

					Type userActionComps = styleEntry.getDirectChild("userActions");
					if (userActionComps != null) {
						
						List userActionsTypeDef = (List) userActionComps.getDirectChild("action");

						// the action definitions are stored as property of this style
						List actionDefs = new ArrayList(userActionsTypeDef != null ? userActionsTypeDef.size() : 0);

						if (userActionsTypeDef != null && userActionsTypeDef.size() > 0) {
							for (int i = 0; i < userActionsTypeDef.size(); i++) {
								Type aAction = (Type) userActionsTypeDef.get(i);
								// Each action element becomes an ActionDefinition built with the
								// document's custom class loader; the list is stored only when at
								// least one action exists.
								actionDefs.add(JavaAction.createActionDefinition(aAction, dom.getCustomClassloader()));
							}
							setProperty("userActions", actionDefs);
						}
					}
				}
				else if (styleEntryName.equals("leaf")) {
					initializeLeaf(styleEntry);
				}
				else if (styleEntryName.equals("printing")) {
					if (dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE_PRINTING))
						initPrinting(styleEntry);
				}
				else if (styleEntryName.equals("layout")) {
					if (dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE_LAYOUT))
						initLayout(styleEntry);
				}
				else if (styleEntryName.equals("cssStyle")) {
					// The style-level CSS goes into the field, not into the property map.
					_cssStyle = ((SimpleType) styleEntry).getPlainValue();
				}
				else if (styleEntryName.equals("renderable")) {
					// StringUtil.isTrue decides 1 or 0; an entry without value leaves the -1
					// default.
					if (((SimpleType) styleEntry).getPlainValue() != null)
						_renderable = StringUtil.isTrue(((SimpleType) styleEntry).getPlainValue())? (byte)1 : (byte)0;
				}
			}
		}
	}

	/**
	 * Flattens the printing settings and turns any lineInfo rows into a TableInfo stored as
	 * "table_pdf"; the style's type is cast to ListType for that.
	 */
	private void initPrinting(Type styleEntry) {
		initializeGroup(styleEntry);

		ListType lineInfoType = (ListType) styleEntry.getDirectChild("lineInfo");
		if (lineInfoType.size() > 0) {
			List lineInfos = lineInfoType.getList();
			TableInfo tableInfo = new TableInfo((ListType) getType());
			tableInfo.initializeLineInfos(getType(), lineInfos);
			setProperty("table_pdf", tableInfo);
		}
	}

	private void initLayout(Type styleEntry) {
		// The chosen child of "UNNAMED1" decides the layout: table or paging read form layouts
		// (plus zebra, CSS and paging flags), splitter and fixedColumn read their own models; with
		// nothing chosen only the layout CSS is kept.
		Type tableLayoutType = styleEntry.getDirectChild("UNNAMED1").getChoosenType();
		if (tableLayoutType != null) {
			if (tableLayoutType.getName().equals("table") || tableLayoutType.getName().equals("paging")) {
				initializeTableLayoutVector(tableLayoutType);
				String useCebraS = styleEntry.getDirectChildValue("useZebra");
				if (useCebraS != null)
					initCebra(styleEntry, useCebraS);
				
				String tableStyle = styleEntry.getDirectChildValue("cssStyle");
				if (tableStyle != null) {
					setProperty("cssStyle", tableStyle);
				}

				if (tableLayoutType.getName().equals("paging"))
					initPaging(styleEntry);
			}
			else if (tableLayoutType.getName().equals("splitter")) {
				initSplitterLayout(tableLayoutType);
			}
			else if (tableLayoutType.getName().equals("fixedColumn")) {
				initFixedColumnLayout(tableLayoutType);
			}
		} else {
			String layoutCssStyle = styleEntry.getDirectChildValue("cssStyle");
			if (layoutCssStyle != null) {
				setProperty("cssStyle", layoutCssStyle);
			}
		}
	}
	
	private void initCebra(Type styleEntry, String useCebraS) {
		// Boolean.parseBoolean treats only "true", in any case, as true; odd and even row styles
		// are read only when zebra striping is on.
		boolean useZebra = Boolean.parseBoolean(useCebraS);
		setUseTableLayoutZebra(useZebra);
		if (useZebra) {
			String oddStyle = styleEntry.getDirectChildValue("oddCssStyle");
			if (oddStyle != null) {
				setProperty("oddCssStyle", oddStyle);
			}
			String evenStyle = styleEntry.getDirectChildValue("evenCssStyle");
			if (evenStyle != null) {
				setProperty("evenCssStyle", evenStyle);
			}
		}
	}

	private void initPaging(Type pageStyle) {
		// useRestrictivePaging
		String restrictivePaging = pageStyle.getDirectChildValue("useRestrictivePaging");
		if (restrictivePaging != null) {
			setUseRestrictivePaging(Boolean.valueOf(restrictivePaging));
		}

		// restrictingPagingLevel
		String restrictingPagingLevel = pageStyle.getDirectChildValue("restrictivePagingLevel");
		if (restrictingPagingLevel != null) {
			setRestrictivePagingLevel(restrictingPagingLevel);
		}
		
		// useWizardPaging
		String wizardPaging = pageStyle.getDirectChildValue("useWizardPaging");
		if (wizardPaging != null) {
			setUseWizardPaging(Boolean.valueOf(wizardPaging));
		}
		
		// hidePageNavigation
		String hidePageNav = pageStyle.getDirectChildValue("hidePageNavigation");
		if (hidePageNav != null) {
			setHidePageNavigation(Boolean.valueOf(hidePageNav));
		}

		// allowDirectPageJumpNavigation
		String allowDirectPageJump = pageStyle.getDirectChildValue("allowDirectPageJumpNavigation");
		if (allowDirectPageJump != null) {
			setAllowDirectPageJumpNavigation(Boolean.valueOf(allowDirectPageJump));
		}

		// useShortPageJumpNavigation
		String useShortPageJump = pageStyle.getDirectChildValue("useShortPageJumpNavigation");
		if (useShortPageJump != null) {
			setUseShortPageJumpNavigation(Boolean.valueOf(useShortPageJump));
		}
	}

	protected void initializePagingList(Type list, Type paging) {
		// The paging ListInfo is stored before the flags are read; the title formula is optional.
		ListInfo listInfo = new ListInfo(list, getType());
		setPagingListInfo(listInfo);
		
		initPaging(paging);
		
		String pagingTitleFormula = paging.getDirectChildValue("pageTitleFormula");
		if (pagingTitleFormula != null) {
			setPagingTitleFormula(pagingTitleFormula);
		}
	}

	/**
	 * Tests whether the table lines should be have different css style (even and odd lines) 
	 * or not
	 * 
	 * @return true, zebra will be used, otherwise false 
	 */
	public boolean isUseTableLayoutZebra() {
		// Unset counts as false.
		Boolean use = getBooleanProperty("", "useZebra");
		if (use != null) {
			return use.booleanValue();
		}
		else {
			return false;
		}
	}

	/**
	 * Sets, must zebra cebra be used or not
	 * 
	 * @param use
	 */
	public void setUseTableLayoutZebra(boolean use) {
		// Written by initCebra from the layout's useZebra value.
		setBooleanProperty("useZebra", use);
	}

	/**
	 * Returns the css style for the odd table rows.
	 * 
	 * @return the css style for the odd table rows.
	 */
	public String getTableLayoutOddStyle() {
		return getStringProperty("oddCssStyle");
	}
	
	/**
	 * Returns the css style for the even table rows.
	 * 
	 * @return the css style for the even table rows.
	 */
	public String getTableLayoutEvenStyle() {
		return getStringProperty("evenCssStyle");
	}
	
	/**
	 * Returns the css style for the table.
	 * 
	 * @return the css style for the table.
	 */
	public String getTableLayoutStyle() {
		return getStringProperty("cssStyle");
	}
	
	/**
	 * Sets the css style for the odd table rows.
	 * 
	 * @param cssParam
	 *            the css style for the odd table rows.
	 */
	public void setTableLayoutOddStyle(String cssParam) {
		setProperty("oddCssStyle", cssParam);
	}
	
	/**
	 * Sets the css style for the even table rows.
	 * 
	 * @param cssParam
	 *            the css style for the even table rows.
	 */
	public void setTableLayoutEvenStyle(String cssParam) {
		setProperty("evenCssStyle", cssParam);
	}
	
	/**
	 * Sets the css style for the table.
	 * 
	 * @param cssParam
	 *            the css style for the table.
	 */
	public void setTableLayoutStyle(String cssParam) {
		setProperty("cssStyle", cssParam);
	}

	/**
	 * @return true, is the list showing restrictive page numbers, else false.
	 */
	public boolean isUsingRestrictivePaging() {
		// All paging flags live under "list/UNNAMED1/paging/"; unset counts as false here.
		Boolean usingRestPag = getBooleanProperty("list/UNNAMED1/paging/useRestrictivePaging");
		return usingRestPag != null? usingRestPag.booleanValue() : false;
	}

	public void setUseRestrictivePaging(Boolean use) {
		// null removes the property, which brings back the getter's default; the other paging
		// setters follow the same rule.
		if (use == null) {
			removeProperty("list/UNNAMED1/paging/useRestrictivePaging");
		}
		else {
			setBooleanProperty("list/UNNAMED1/paging/useRestrictivePaging", use);
		}
	}

	/**
	 * @return the restrictive paging level, "warning" if none is set.
	 */
	public String getRestrictivePagingLevel() {
		// Defaults to "warning" when no level is configured.
		String level = getStringProperty("list/UNNAMED1/paging/restrictivePagingLevel");
		if (level == null) {
			level = "warning"; 
		}
		return level;
	}

	public void setRestrictivePagingLevel(String level) {
		// A null level is stored as is, which the getter then reads as unset.
		setProperty("list/UNNAMED1/paging/restrictivePagingLevel", level);
	}

	/**
	 * @return true, if the list uses wizard paging, else false.
	 */
	public boolean isUsingWizardPaging() {
		// Unset counts as false.
		Boolean usingWiz = getBooleanProperty("list/UNNAMED1/paging/useWizardPaging");
		return usingWiz != null? usingWiz.booleanValue() : false;
	}

	public void setUseWizardPaging(Boolean use) {
		if (use == null) {
			removeProperty("list/UNNAMED1/paging/useWizardPaging");
		}
		else {
			setBooleanProperty("list/UNNAMED1/paging/useWizardPaging", use);
		}
	}

	/**
	 * @return true, page navigation should be hide, else false
	 */
	public boolean hidePageNavigation() {
		// Unset counts as false.
		Boolean hide = getBooleanProperty("list/UNNAMED1/paging/hidePageNavigation");
		if (hide != null) {
			return hide.booleanValue();
		}
		else {
			return false;
		}
	}

	public void setHidePageNavigation(Boolean hide) {
		if (hide == null) {
			removeProperty("list/UNNAMED1/paging/hidePageNavigation");
		}
		else {
			setBooleanProperty("list/UNNAMED1/paging/hidePageNavigation", hide);
		}
	}

	/**
	 * @return true, direct page jumps should be allowed, else false
	 */
	public boolean allowDirectPageJumpNavigation() {
		// Unlike the other paging flags, direct page jumps are allowed by default.
		Boolean directJump = getBooleanProperty("list/UNNAMED1/paging/allowDirectPageJumpNavigation");
		if (directJump != null) {
			return directJump.booleanValue();
		}
		else {
			return true;
		}
	}

	public void setAllowDirectPageJumpNavigation(Boolean directJump) {
		if (directJump == null) {
			removeProperty("list/UNNAMED1/paging/allowDirectPageJumpNavigation");
		}
		else {
			setBooleanProperty("list/UNNAMED1/paging/allowDirectPageJumpNavigation", directJump);
		}
	}

	/**
	 * @return true, use short page jumps, else false
	 */
	public boolean useShortPageJumpNavigation() {
		// Unset counts as false.
		Boolean directJump = getBooleanProperty("list/UNNAMED1/paging/useShortPageJumpNavigation");
		if (directJump != null) {
			return directJump.booleanValue();
		}
		else {
			return false;
		}
	}

	public void setUseShortPageJumpNavigation(Boolean shortNav) {
		if (shortNav == null) {
			removeProperty("list/UNNAMED1/paging/useShortPageJumpNavigation");
		}
		else {
			setBooleanProperty("list/UNNAMED1/paging/useShortPageJumpNavigation", shortNav);
		}
	}

	/**
	 * init splitter layout model
	 */
	private void initSplitterLayout(Type tableLayoutType) {
		// Stores the serialized split panel and registers this type as view context of every type
		// named by a "target" descendant; targets whose XPath resolves to nothing are skipped.
		Type spType = tableLayoutType.getDirectChild("splitPanel");

		// just set the properties 
		setProperty("splitter", spType.serialize().toString());

		// register this type as view context of every split panel target
		List targets = new Vector();
		DOMHelper.getAllChilds(spType, "target", null, targets);
		for (int t = 0; t < targets.size(); t++) {
			String xpath = ((SimpleType) targets.get(t)).getPlainValue();
			if (xpath != null) {
				Type refType = TypePathExecuter.getInstance().getTypeForXPath(getType(), xpath, false, true);
				if (refType != null) {
					refType.addViewContextType(getType(), false);
				}
			}
		}
	}

	/**
	 * @return true, if the table layout is using a fixed column layout.
	 */
	public boolean isFixedColumnLayout() {
		return getFixedColumnLayoutDefinition() != null;
	}

	/**
	 * init fixed column layout model
	 * 
	 * @param tableLayoutType
	 */
	private void initFixedColumnLayout(Type tableLayoutType) {
		// The cols value must be present and numeric, since Integer.valueOf throws otherwise. A
		// given labelOrientation must name an enum constant exactly; without one the global label
		// orientation applies.
		int cols = Integer.valueOf(tableLayoutType.getDirectChildValue("cols"));
		boolean useDynamicWidth = Boolean.valueOf(tableLayoutType.getDirectChildValue("useDynamicWidth"));
		String layoutStyle = tableLayoutType.getDirectChildValue("layout");
		String labelOrientationS = tableLayoutType.getDirectChildValue("labelOrientation");
		String colCSSClass = tableLayoutType.getDirectChildValue("colCSSClass");

		ListInfo.LABEL_ORIENTATION labOrient = tableLayoutType.getDOM().getGlobalDefinition().getLabelOrientation();
		if (labelOrientationS != null) {
			labOrient = ListInfo.LABEL_ORIENTATION.valueOf(labelOrientationS);
		}
		initFixedColumnLayout(cols, useDynamicWidth, ListInfo.LAYOUT_TYPE.get(layoutStyle),
				colCSSClass, labOrient, null);
	}

	/**
	 * init fixed column layout model
	 * 
	 * @param cols
	 * @param useDynamicWidth
	 * @param layoutType
	 * @param labelOrientation
	 */
	public void initFixedColumnLayout(int cols, boolean useDynamicWidth, ListInfo.LAYOUT_TYPE layoutType,
									  String colCSSClass, ListInfo.LABEL_ORIENTATION labelOrientation, ISubTypeSelector visualizerSelector) {
		// The visualizer selector is null when the model comes from the XUI definition.
		FixedColumnInfo fci = new FixedColumnInfo(cols, useDynamicWidth, layoutType, colCSSClass,
												  labelOrientation, visualizerSelector);
		setProperty("fixedColumn", fci);
	}

	/**
	 * @return  the user defined list actions  or null
	 */
	public List<ActionDefinition> getUserListActions() {
		// Definitions built from the list's userActions; null when none were configured.
		return (List) getProperty("userActions");
	}

	private void initializeHelp(Type helpType) {
		// Only the help element's "id" child is kept, under "/help", which getHelpURL returns.
		if (helpType != null) {
			String helpText = helpType.getDirectChildValue("id");
			if (helpText != null) {
				setProperty("/help", helpText);
			}
		}
	}

	/**
	 * Get the help text for the specified language.
	 * 
	 * @param language
	 * @return the help text, or <code>null</code> if
	 *         no help was defined.
	 */
	public String getHelpText(String language) {
		// The language argument plays no part; NLS resolves the help text for the document's
		// language.
		return getNLS("help", null, null);
	}

	/**
	 * Get the help URL
	 * 
	 * @return the help URL
	 */
	public String getHelpURL() {
		return getStringProperty("/help");
	}

    /**
	 * Get the help text for the language being used by the current document,
	 * falling back to the type's annotation if configured.
	 * 
	 * @return the help text for the current document's language.
	 */
	public String getHelpText() {
		// Falls back to the type's schema annotation when no help text exists and the global
		// definition enables annotation help.
		String helpText = null;

		if (getDOM() != null && getDOM().getLanguage() != null) {
			helpText =  getHelpText(getDOM().getLanguage());
		}
		if (helpText == null && getDOM().getGlobalDefinition().isUsingAnnotationHelp()) {
			helpText = DOMHelper.getAnnotation(getType());
		}
		return helpText;
	}
	
	/**
	 * Method for initialize of a plugins.
	 * 
	 * @param beansSpec
	 */
	private void initializePlugins(Type beansSpec) {

		// Each plugin bean is built and stored under its renderer ID; disabled beans and beans
		// whose class name was blank or already marked wrong are dropped.
		int pSize = ((ListType)beansSpec).size();

		if (pSize > 0) {
			List<Type> beans = (List) beansSpec;

			for (int i = 0; i < pSize; i++) {

				Type bean = beans.get(i);
				PluginBean plugin = initializePlugin(getType(), bean);
			
				String rendererID = bean.getDirectChildValue("renderer");
				
				if (plugin != null && plugin.isEnabled()) {
					setPluginBean(plugin, rendererID);
				}
			}
		}
	}

	public static PluginBean initializePlugin(Type source, Type bean) {
		// Reads the class name from "class" and checks that it implements Visualizer.
		return initializePlugin(source, bean, "class", true);
	}
	
	public static PluginBean initializePlugin(Type source, Type bean, String attrName, boolean isVisualizer) {
		PluginBean pluginBean = null;

		// Trims the class name; blank names and names already in the wrong-plugins map give null
		// without a check.
		String plugInClassName = bean
				.getDirectChildValue(attrName);
		
		if (plugInClassName != null) {
			plugInClassName = plugInClassName.trim();
		}

		if (plugInClassName != null && plugInClassName.length() > 0
				&& getWrongPlugins().get(plugInClassName) == null) {
			// A failed check only logs warnings; the bean is still built, and the class name now
			// sits in the wrong-plugins map for later calls.
			try {
				checkPluginComponent(source.getDOM(), plugInClassName, isVisualizer);
			} catch(PluginException e) {
				if (LogRegistry.getInstance().logWarnings()) {
					LogRegistry.getInstance().warn(StyleDefinition.class,
						"Not possible to register plugin=" + plugInClassName);
					LogRegistry.getInstance().warn(StyleDefinition.class,
						e.getMessage());
				}
			}

			List paramList = (ListType) bean.getDirectChild("param");
			// The array is sized to the parameter list; null items are skipped, leaving null slots
			// at the end of the array.
			MethodParameter[] methodParamters = new MethodParameter[paramList
			                                                        .size()];

			int paramCounter = 0;

			for (int p = 0; p < paramList.size(); p++) {
				Type param = (Type) paramList.get(p);

				if (param != null) {
					String attrType = param.getDirectChildValue("type");
					String value = param.getDirectChildValue("value");
					MethodParameter methodParamter = new MethodParameter(source,
							attrType, value);

					methodParamters[paramCounter] = methodParamter;
					paramCounter++;
				}
			}

			pluginBean = new PluginBean(plugInClassName, methodParamters);
			
			// Beans are enabled by default; an "enabled" value goes through StringUtil.isTrue.
			String isEnabled = bean.getDirectChildValue("enabled");
			if (isEnabled != null) {
				pluginBean.setEnabled(StringUtil.isTrue(isEnabled));
			}
		}
		return pluginBean;
	}

	/**
	 * @return String, the default value for a leaf or null
	 */
	public String getLeafDefaultValue() {
		// The default value written by setLeafDefaultValue; checkSimpleDefaultValue pushes it into
		// the type's value.
		return getProperty("/XUI/component/styleleaf/component/value/singleValue/defaultValue"
				, "leaf/component/value/singleValue/defaultValue");
	}
	
	/**
	 * @param value, the default value for a leaf or null
	 */
	public void setLeafDefaultValue(String value) {
		setProperty("leaf/component/value/singleValue/defaultValue", value);
	}

	/**
	 * @return boolean, true, if the initial value for this leaf is null
	 */
	public boolean isLeafDefaultNullValue() {
		// Any stored value counts; initializeLeaf stores "true" when the value choice is
		// nullValue.
		return getProperty("leaf/component/value/nullValue") != null;
	}
	
	/**
	 * @return true, if the leaf's enumeration should be rendered as href style
	 */
	public boolean isLeafComponentHRef() {
		// Unset counts as false.
		return getBooleanProperty("leaf/component/href");
	}

	/**
	 * @return the value of the enumeration-selection which should be used int case of 
	 * truncated enumerations
	 */
	public String getLeafEnumerationDefaultSelection() {
		// Used like the leaf default value by checkSimpleDefaultValue when present.
		return getProperty("/XUI/component/styleleaf/component/value/enumeration"
				, "leaf/component/value/enumeration/defaultSelection");
	}
	
	/**
	 * @param defaultSelection the value of the enumeration-selection which should be used int case of 
	 * truncated enumerations
	 */
	public void setLeafEnumerationDefaultSelection(String defaultSelection) {
		setProperty("leaf/component/value/enumeration/defaultSelection", defaultSelection);
	}

	/**
	 * @param type the enumeration type for the leaf
	 */
	public void setLeafEnumerationType(String type) {
		// The enumeration type strings tested by the isEnumerationAs methods ("radioButton",
		// "list", "comboBox" and others).
		setProperty("leaf/component/value/enumeration/type", type);
	}
	
	/**
	 * @return String, the type of enumeration, falling back to the global enumeration type
	 */
	public String getLeafEnumerationType() {
		// Local type first, else the global enumeration type when a DOM is present; otherwise
		// null.
		String leafEnum = getStringProperty("leaf/component/value/enumeration/type");
		if (leafEnum != null) {
			return leafEnum;
		} else if (getDOM() != null) {
			leafEnum = getDOM().getGlobalDefinition().getGlobalEnumerationType();
		}
		return leafEnum;
	}

    public String getLeafEnumerationOrientation() {
        // Local orientation first, then the global enumeration orientation.
        String leafEnumOrient = getStringProperty("leaf/component/value/enumeration/orientation");
        if (leafEnumOrient != null) {
            return leafEnumOrient;
        }
        return getDOM().getGlobalDefinition().getGlobalEnumerationOrientation();
    }

    public String getBooleanOrientation() {
        // Local value only; null when not configured.
        return getStringProperty("leaf/component/booleanVisualizerOrientation");
    }


    public String getLeafEnumerationStringConfiguration() {
        // JSON text read by the enumeration data and behaviour builders below.
        return getStringProperty("leaf/component/value/enumeration/configurationString");

    }

    private void initializeLeaf(final Type leafType) {
        // Reads the value choice first (nullValue flag, enumeration, or other value kinds
        // flattened under "leaf/component/value"), then the label and component under "leaf". Only
        // after that is the dataType known, so the act-as dispatch and the default-value check
        // follow.
        Type componentType = leafType.getDirectChild("component");
        if (componentType != null) {
            Type valueType = componentType.getDirectChild("value");
            if (valueType != null) {
                final Type choosenValueType = valueType.getChoosenType();
                if (choosenValueType != null) {
                    final String choosenName = choosenValueType.getName();
                    if (choosenName.equals("nullValue")) {
                        setProperty("leaf/component/value/nullValue", "true");
                    } else if (choosenName.equals("enumeration")) {
                        initEnumeration(choosenValueType);
                    } else {
                      initializeFor("leaf/component/value", (CompositeType) choosenValueType, true);
                    }
                }
            }
            valueType = leafType.getDirectChild("label");
            if (valueType != null) {
                initializeFor("leaf", (CompositeType) valueType, true);
            }
            initializeFor("leaf", (CompositeType) componentType, true);
        }
        if(getType().isSimple()) {
            // Switches the simple type's value handling to the configured dataType; an empty
            // dataType leaves it untouched.
            dispatchActAs((SimpleType)getType(), getActAs());
        }
        
        if ((getType() != null) && (getType().isSimple())) {
        	if(getLeafDefaultValue() != null)
                checkSimpleDefaultValue(getLeafDefaultValue());
            if(getLeafEnumerationDefaultSelection() != null)
                checkSimpleDefaultValue(getLeafEnumerationDefaultSelection());
        }
    }

    private void initEnumeration(final Type choosenValueType) {
    
        // Stores the sort order ID used by setEnumeration and marks the style as an enumeration
        // even if no values load. The chosen child picks the source: fixed selection, code set,
        // XML resource or implementation class; the chosen element is then flattened too.
        String sort = choosenValueType.getDirectChildValue("sort");
        if(sort != null)
            setProperty("sort", sort);
        setBooleanProperty("isEnumerationType", true);
        Type enumerationType = choosenValueType;
        if (enumerationType != null) {
            Type selectionType = enumerationType.getDirectChild("selection");
            Type codeSetType = enumerationType.getDirectChild("codeSet");
            Type xmlResourceType = enumerationType.getDirectChild("xmlResource");
            Type simpleListImplType = enumerationType.getDirectChild("implementation");
            Type choosenType = enumerationType.getChoosenType();
            // Fixed selections mark the type with the client property "selection"; an empty
            // selection list leaves no enumeration values, though the type still counts as an
            // enumeration.
            if ((selectionType != null) && (choosenType == selectionType)) {
                List selectionList = ((ListType) selectionType).getList();
              if ((selectionList != null) && (selectionList.size() > 0)) {
                  getType().putClientProperty("selection", "selection");
                  String[] enumeration = new String[selectionList.size()];
                  for (int i = 0; i < selectionList.size(); i++) {
                      Type currentSelection = (Type) selectionList.get(i);
                      enumeration[i] = ((SimpleType) currentSelection).getValue();
                  }
                  setEnumeration(enumeration);
              }
            } else if ((codeSetType != null) && (choosenType == codeSetType)) {
                String[][] enumeration = initializeCodeSet(codeSetType);
                setEnumeration(enumeration);
            } else if ((xmlResourceType != null) && (choosenType == xmlResourceType)) {
                String[][] enumeration = initializeXmlResource2(xmlResourceType);
                setEnumeration(enumeration);
            } else if ((simpleListImplType != null) && (choosenType == simpleListImplType)) {
                String[][] enumeration = initializeSimpleListImplementation(simpleListImplType);
                setEnumeration(enumeration);
          }
          initializeFor("leaf/component/value", (CompositeType)choosenValueType, true);
        } 

    }

    private String[][] initializeSimpleListImplementation(final Type type) {    
        // The class must be found by DBClassLoader. The client property is set before
        // instantiation, so it stays even when creating the object fails; any failure is logged
        // and the list stays null.
        String [][] list=null;
        String className = type.getDirectChildValue("class");
        Class listClass = DBClassLoader.getInstance().findClass(className);
        if (listClass != null) {
            try {
                getType().putClientProperty("implementation", className);
                IntroSpectionHelper.getInstance();
                SimpleListEnumeration listEnumeration = (SimpleListEnumeration) IntroSpectionHelper.createObject(className, IntroSpectionHelper.getMethodParameters(type));
                list = listEnumeration.getList(getType());
                // A default offered by the implementation becomes the enumeration default
                // selection.
                String defaultSelection=listEnumeration.getDefault(getType());
                if(defaultSelection!=null) {
                    setLeafEnumerationDefaultSelection(defaultSelection);
                }
            } catch (Throwable t) {
                LogRegistry.getInstance().warn(getClass(), "Unable to instantiate class: " + className);
            }
        }
        return list;
    }









    public boolean isUsingTab() {
        // Tab list or tab holder children view.
        return (isUsingTabList() || isTabHolder());
    }

    private void checkSimpleDefaultValue(final String xuiValue) {
        // The XUI default replaces the value only while the value still equals the schema default.
        // Example: schema default "A", value "A", XUI default "B" sets "B"; a value "C" stays as
        // it is.
        SimpleType st = (SimpleType) getType();
        String value = st.getValue();
        String schemaDefaultValue = st.getDefaultValue();
        if (value != null && schemaDefaultValue != null && value.equals(schemaDefaultValue)) {
            st.setValue(xuiValue);
        }
    }


    private void initializeTreeEntry(final Type list) {

        // All tree settings are stored under keys starting with "/treeEntry/". Boolean values go
        // through Boolean.valueOf, so only "true" in any case counts as true.
        final String labelValue = list.getDirectChildValue("label");
        final String showSearch = list.getDirectChildValue("showSearch");    
        final String treeIconValue = list.getDirectChildValue("icon");
        final String treeLinkValue = list.getDirectChildValue("link");
        final String treePopUpClassValue = list.getDirectChildValue("popUpClass");
        final Type treeEntryOccurrenceType = list.getDirectChild("occurrence");
        if (labelValue != null) {
            setProperty("/treeEntry/label", labelValue);
        }
        if(treeIconValue != null){
        	setProperty("/treeEntry/icon",treeIconValue);
        }
        if(treeLinkValue != null){
        	setProperty("/treeEntry/link",treeLinkValue);
        }
        if(treePopUpClassValue != null) {
            setProperty("/treeEntry/popUpClass",treePopUpClassValue);
        }
        if(showSearch != null) {
            boolean value = Boolean.valueOf(showSearch).booleanValue();
            setBooleanProperty("/treeEntry/showSearch", value);
        }
        // Visibility values "always", "never" and "dependsOn" are stored as strings; dependsOn
        // keeps its XPath at ".../visibility/dependsOn", where getTreeEntryDependsOnXPath reads
        // it.
        if(treeEntryOccurrenceType != null) {
            String isFocusable = treeEntryOccurrenceType.getDirectChildValue("isFocusable");
            if(isFocusable != null) {
                boolean value = Boolean.valueOf(isFocusable).booleanValue();
                setBooleanProperty("/treeEntry/occurrence/isFocusable", value);

            }
            String isShowAsOptional = treeEntryOccurrenceType.getDirectChildValue("showAsOptional");
            if(isShowAsOptional != null) {
                boolean value = Boolean.valueOf(isShowAsOptional).booleanValue();
                setBooleanProperty("/treeEntry/occurrence/showAsOptional", value);
            }
            String isShowChildsAsOptional = treeEntryOccurrenceType.getDirectChildValue("showChildrenAsOptional");
            if(isShowChildsAsOptional != null) {
                boolean value = Boolean.valueOf(isShowChildsAsOptional).booleanValue();
                setBooleanProperty("/treeEntry/occurrence/showChildrenAsOptional", value);
            }
            Type visibilityType = treeEntryOccurrenceType.getDirectChild("visibility");
            if(visibilityType != null) {
                Type choosenVisibilityType = visibilityType.getChoosenType();
                if(choosenVisibilityType != null) {
                    final String choosenTypeName = choosenVisibilityType.getName();
                    if (choosenTypeName.equals("always")) {
                        setProperty("/treeEntry/occurrence/visibility", "always");
                    } else if (choosenTypeName.equals("never")) {
                        setProperty("/treeEntry/occurrence/visibility", "never");
                    } else if (choosenTypeName.equals("dependsOn")) {
                        setProperty("/treeEntry/occurrence/visibility", "dependsOn");
                        if (choosenVisibilityType.getDirectChildValue("xpath") != null) {
                            setProperty("/treeEntry/occurrence/visibility/dependsOn", choosenVisibilityType.getDirectChildValue("xpath"));
                        }
                    }
                }
            }
            // Only "directDescendants" and "allDescendants" are stored; other chosen names leave
            // the setting unset.
            Type applyOnDescType = treeEntryOccurrenceType.getDirectChild("applyOnDescendants");
            if (applyOnDescType != null) {
                Type choosenApplyOnDescType = applyOnDescType.getChoosenType();
                if(choosenApplyOnDescType != null) {
                    final String choosenTypeName = choosenApplyOnDescType.getName();
                    if (choosenTypeName.equals("directDescendants")) {
                        setProperty("/treeEntry/occurrence/applyOnDescendants", "directDescendants");
                    } else if (choosenTypeName.equals("allDescendants")) {
                        setProperty("/treeEntry/occurrence/applyOnDescendants", "allDescendants");
                    }
                }
            }
        }
    }

    private void initializeGroup(final Type type) {
        // Flattens the whole element into properties; the element must be a composite type.
        initializeFor((CompositeType) type);
    }

     protected void initializeList(Type list) {
        // The chosen child of "UNNAMED1" picks serial, tab, paging or table handling; a "visible"
        // child equal to "false" stores the "visible" property. A list type with nothing chosen
        // gets a table.
        Type unNamList = list.getChild("UNNAMED1");
        Type choosenType = unNamList.getChoosenType();
        if (choosenType != null) {
            if (((SimpleType)list.getChild("visible")).getValue().equals("false")){
                     setProperty("visible","visible");
            }
            if (choosenType.getName().equals("serial")) {
                String layout = choosenType.getDirectChildValue("layout");
                initializeSerialList(list, choosenType, layout);
            } else if (choosenType.getName().equals("tab")) {
                initializeTabList(list);
            } else if (choosenType.getName().equals("paging")) {
                initializePagingList(list, choosenType);
            } else {
                initializeTable(list);
            }
        } else if(getType().isList()) { // assign default.
            initializeTable(list);
        }
    }
     
    /**
     * Initializes a list with a choosen type 'serial'.
     * @param list
     */
    protected void initializeSerialList(Type list, Type serialType, String layoutName) {
        // Each serial setting is read through ListInfo.getStringProperty with no default; cols
        // falls back to 1, and a missing labelOrientation uses the global one.
        ListInfo serialInfo = new ListInfo(list, getType());
        serialInfo.setHistoryMode(ListInfo.getBooleanProperty(serialType, getType(), "isHistoryMode", null));
        serialInfo.setLayoutType(ListInfo.LAYOUT_TYPE.get(layoutName));
        serialInfo.setSerialContentCssStyle(ListInfo.getStringProperty(serialType, getType(), "contentCssStyle", null));
        serialInfo.setSerialAddCssStyle(ListInfo.getStringProperty(serialType, getType(), "addCssStyle", null));
        serialInfo.setHeaderTemplate(ListInfo.getStringProperty(serialType, getType(), "headerTemplate", null));
        serialInfo.setFooterTemplate(ListInfo.getStringProperty(serialType, getType(), "footerTemplate", null));
        serialInfo.setCols(StringUtil.getInt(ListInfo.getStringProperty(serialType, getType(), "cols", null), 1));
        String labelOrient = ListInfo.getStringProperty(serialType, getType(), "labelOrientation", null);
        if(labelOrient == null) {
            serialInfo.setLabelOrientation(list.getDOM().getGlobalDefinition().getLabelOrientation());
        }
        else {
            serialInfo.setLabelOrientation(ListInfo.LABEL_ORIENTATION.valueOf(labelOrient));
        }
        setProperty("serial", serialInfo);
    }

    /**
     * Initializes a list with choosen type 'table'.
     * @param table
     */
    protected void initializeTable(final Type table) {
        // Binds a new TableInfo to the list element and this type.
        TableInfo tableInfo = new TableInfo(table, getType());
        setProperty("table", tableInfo);
    }

    /**
     * Initializes a list with a choosen type 'tab'.
     * @param list
     */
    protected void initializeTabList(final Type list) {
        // Binds a new tab ListInfo to the list element and this type.
        ListInfo listInfo = new ListInfo(list, getType());
        setProperty("tab", listInfo);
    }

    private void initializeKeyRef(final Type keyRefType) {
        // Condition and selection-line formulas are stored only when the formula element has a
        // value.
        final Type keyRefConditionType = keyRefType.getChild("condition");
        if (keyRefConditionType != null) {
            final Type formExType = keyRefConditionType.getChild("formulaExpression");
            if (formExType != null && formExType.getValue() != null) {
                setProperty("/keyRef/condition/formulaExpression", formExType.getValue());
            }
        }
        final Type keyRefSelectionLIType = keyRefType.getChild("selectionLineInfo");
        if (keyRefSelectionLIType != null) {
            final SimpleType formExType = (SimpleType)keyRefSelectionLIType.getChild("formulaExpression");
            if (formExType != null && formExType.getValue() != null) {
                setProperty("/keyRefselectionLineInfo/formulaExpression", formExType.getValue());                
            }
        }
    }

    private void initializeKey(final Type keyType) {
        // The location is taken only from a simple child. The "dialog" child and its
        // "dialogButtonSequence" child are dereferenced without null checks, so they must exist;
        // an empty sequence is not stored.
        final Type contextLocationType = keyType.getChild("location");
        if (contextLocationType != null && contextLocationType.isSimple()) {
            final String  value = ((SimpleType)contextLocationType).getValue();
            if (value != null) {
                setProperty("/key/context/location", value);
            }
            
        }
        final Type contextDialogType = keyType.getChild("dialog");
        final Type dialogButtonSequenceType = contextDialogType.getChild("dialogButtonSequence");
        final String value = ((SimpleType)dialogButtonSequenceType).getValue();
        if ((value != null) && (value.length() > 0)) {
            setProperty("/key/context/dialog/dialogButtonSequence", value);
        }
    }






    public String getContextDialogBounds() {
        // Comma-separated "x,y,width,height".
        return  getStringProperty("/key/context/dialog/dialogLocation");
    }
    
    public Point getContextDialogLocation() {
    	// Example: "10,20,300,200" gives Point(10, 20); an empty or unset value gives (0, 0); a
    	// non-numeric part throws NumberFormatException.
    	final String dialogBounds = getContextDialogBounds();
    	int xDialogPosition = 0;
    	int yDialogPosition = 0;
    	int dialogWidth = -1;
    	int dialogHeight = -1;
    	if ((dialogBounds != null) && (dialogBounds.length() > 0)) {
    		StringTokenizer tokenizer = new StringTokenizer(dialogBounds, ",");
    		if (tokenizer.hasMoreTokens()) {
    			xDialogPosition = Integer.parseInt(tokenizer.nextToken());
    			if (tokenizer.hasMoreTokens()) {
    				yDialogPosition = Integer.parseInt(tokenizer.nextToken());
    				if (tokenizer.hasMoreTokens()) {
    					dialogWidth = Integer.parseInt(tokenizer.nextToken());
    					if (tokenizer.hasMoreTokens()) {
    						dialogHeight = Integer.parseInt(tokenizer.nextToken());
    					}
    				}
    			}
    		}
    	}    	
    	return new Point(xDialogPosition, yDialogPosition);
    }
    
    public Dimension getContextDialogSize() {
    	// Example: "10,20,300,200" gives Dimension(300, 200); "10,20" gives (-1, -1).
    	final String dialogBounds = getContextDialogBounds();
        int xDialogPosition = 0;
        int yDialogPosition = 0;
        int dialogWidth = -1;
        int dialogHeight = -1;
        if ((dialogBounds != null) && (dialogBounds.length() > 0)) {
            StringTokenizer tokenizer = new StringTokenizer(dialogBounds, ",");
            if (tokenizer.hasMoreTokens()) {
                xDialogPosition = Integer.parseInt(tokenizer.nextToken());
                if (tokenizer.hasMoreTokens()) {
                    yDialogPosition = Integer.parseInt(tokenizer.nextToken());
                    if (tokenizer.hasMoreTokens()) {
                        dialogWidth = Integer.parseInt(tokenizer.nextToken());
                        if (tokenizer.hasMoreTokens()) {
                            dialogHeight = Integer.parseInt(tokenizer.nextToken());
                        }
                    }
                }
            }
        }        
        return new Dimension(dialogWidth, dialogHeight);  
    }

    public String getContextDialogButtonSequence() {
        // Stored by initializeKey; null when the sequence was empty or missing.
        final String okButtonPositionPath = "/key/context/dialog/dialogButtonSequence";
        return getStringProperty(okButtonPositionPath);  
    }
    
    public void setCaptionVisibility(final String value) {
        // Sets the visibility read by hasCaption and the occurrence checks.
        setProperty("caption/style/occurrence/visibility", value);
    }
    
    private void initializeCaption(final Type captionType) {
        // Reads only the named caption settings: header image, copy and paste, occurrence
        // visibility and applyOnDescendants, collapsibility, caption type with its collapsed,
        // expand and lazy flags, separator style, user-modified serialization and indent.
        Type captionStyleType = captionType.getDirectChild("style");
        if (captionStyleType != null) {
            String value = captionStyleType.getDirectChildValue("headerImage");
            if (value != null) {
                setProperty("caption/style/headerImage", value);
            }
            String allowCopyPaste = captionStyleType.getDirectChildValue("allowCopyPaste");
            if(allowCopyPaste != null) {
                setProperty("caption/style/allowCopyPaste", Boolean.valueOf(allowCopyPaste));
            }
            final Type captionOccurrenceType = captionStyleType.getDirectChild("occurrence");
            if (captionOccurrenceType!=null) {
                Type visibilityType = captionOccurrenceType.getDirectChild("visibility");
                if (visibilityType != null) {
                    Type choosenType = visibilityType.getChoosenType();
                    if (choosenType!=null) {
                        final String choosenTypeName = choosenType.getName();
                        if (choosenTypeName.equals("always")) {
                            setProperty("caption/style/occurrence/visibility", "always");
                        } else if(choosenTypeName.equals("never")) {
                            setProperty("caption/style/occurrence/visibility", "never");
                        } else if(choosenTypeName.equals("dependsOn")) {
                            setProperty("caption/style/occurrence/visibility", "dependsOn");
                            if (choosenType.getDirectChildValue("xpath") != null) {
                                final String relPath = "caption/style/occurrence/visibility/dependsOn";
                                setProperty(relPath, choosenType.getDirectChildValue("xpath"));
                            }
                        }
                    }
                }
                Type applyOnDescType = captionOccurrenceType.getDirectChild("applyOnDescendants");
                if(applyOnDescType != null) {
                    Type choosenApplyOnDescType = applyOnDescType.getChoosenType();
                    if (choosenApplyOnDescType!=null) {
                        final String choosenTypeName = choosenApplyOnDescType.getName();
                        if (choosenTypeName.equals("directDescendants")) {
                            setProperty("caption/style/occurrence/applyOnDescendants", "directDescendants");
                        } else if(choosenTypeName.equals("allDescendants")) {
                            setProperty("caption/style/occurrence/applyOnDescendants", "allDescendants");
                        } 
                    }

                }
            }
            Type collapsibleType = captionStyleType.getDirectChild("collapsible");
            if(collapsibleType != null) {
                String collapsible = ((SimpleType)collapsibleType).getValue();
                if(collapsible != null) {
                    setCaptionCollapsible(Boolean.valueOf(collapsible).booleanValue());
                }
            }
            Type captionTypeType = captionStyleType.getDirectChild("type");
            if(captionTypeType != null) {
                Type choosenCaptionType = captionTypeType.getChoosenType();
                Type collapsedType = captionTypeType.getDirectChild("collapsed");
                if(collapsedType != null) {
                    String isCollapsed = ((SimpleType)collapsedType).getValue();
                    if(isCollapsed != null) {
                        setInitiallyCollapsed(Boolean.valueOf(isCollapsed).booleanValue());
                    }
                }
                Type expandType = captionTypeType.getDirectChild("expandIfContainsData");
                if(expandType != null) {
                    String expand = ((SimpleType)expandType).getValue();
                    if(expand != null) {
                        setExpandIfContainsData(Boolean.valueOf(expand).booleanValue());
                    }
                }
                Type lazyType = captionTypeType.getDirectChild("lazyBuild");
                if(lazyType != null) {
                    String lazy = ((SimpleType)lazyType).getValue();
                    // Only a true lazyBuild value is stored; false leaves the property unset,
                    // which reads as false anyway.
                    if(lazy != null) {  
                        if(Boolean.valueOf(lazy).booleanValue())
                            setCaptionContentLazyBuild(true);
                    }
                }
               
                // The chosen child's name becomes the caption type; separators also keep their
                // style for getCaptionType to expand.
                if(choosenCaptionType != null) {
                    String choosenCaptionTypeName = choosenCaptionType.getName();
                    if(choosenCaptionTypeName != null) {
                        setProperty("caption/style/type", choosenCaptionTypeName);
                        if(choosenCaptionTypeName.equals("separator")) {
                            String separatorStyle = choosenCaptionType.getDirectChildValue("style");
                            if(separatorStyle != null)
                                setProperty("caption/style/type/separator/style", separatorStyle);
                        }
                    }
                }
            }
        }
        final Type captionUserSerType = captionType.getDirectChild("userModifiedSerialization");
        if(captionUserSerType != null) {
            // The element's text and its collapsed attribute are stored as separate boolean
            // properties; empty values are skipped.
            String value = captionUserSerType.getDirectChildValue("text()");
            if(value != null && value.length() > 0) {
                setBooleanProperty("caption/userModifiedSerialization", new Boolean(value));
            }
            value = captionUserSerType.getDirectChildValue("collapsed");
            if(value != null && value.length() > 0) {
                setBooleanProperty("caption/userModifiedSerialization/@collapsed", new Boolean(value));
            }
        }
        final Type captionIndentType = captionType.getDirectChild("indent");
        // new Float parses the indent strings and throws NumberFormatException for malformed
        // values.
        if(captionIndentType != null) {
            String indentValue = captionIndentType.getDirectChildValue("value");
            if(indentValue != null) {
                setProperty("caption/indent/value", new Float(indentValue));
            }
            Type applyOnDescendantsType = captionIndentType.getDirectChild("applyOnDescendants");
            if(applyOnDescendantsType != null) {
                // The chosen name ("directDescendants" or "allDescendants") selects how far the
                // indent reaches; nestedIndent and applyCaptionIndentOn are kept next to it.
                Type choosenDescendantType = applyOnDescendantsType.getChoosenType();
                if(choosenDescendantType != null) {
                    String choosenName = choosenDescendantType.getName();
                    if(choosenName != null) {
                        setProperty("caption/indent/applyOnDescendants", choosenName);
                    }
                    String nestedIndent = choosenDescendantType.getDirectChildValue("nestedIndent");
                    if(nestedIndent != null) {
                        setProperty("caption/indent/applyOnDescendants/nestedIndent", new Float(nestedIndent));
                    }
                    String applyCaptionOn = choosenDescendantType.getDirectChildValue("applyCaptionIndentOn");
                    if(applyCaptionOn != null) {
                        setProperty("caption/indent/applyOnDescendants/applyCaptionIndentOn", applyCaptionOn);
                    }
                }
            }
        }
    }

    public Float getNestedCaptionIndent() {
        // Null when no nested indent is configured; getNestedIndent then falls back to the level
        // count times the global nested indent.
        return getFloatProperty("caption/indent/applyOnDescendants/nestedIndent");
    }

    private String getCaptionIndentApplyOnDescendants() {
        return getStringProperty("caption/indent/applyOnDescendants");
    }

    private String getCaptionOccurrenceApplyOnDescendants() {
        return getStringProperty("caption/style/occurrence/applyOnDescendants");
    }

    public boolean isCaptionIndentApplyOnDirectDescendants() {
        // True only for "directDescendants"; an unset value gives false for both variants.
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
        // True for "label" and also for "both".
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
        // True for "component" and also for "both".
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

    private FormLayoutInfo initializeTableLayout(Type layoutType) {
        // Builds one form layout: optional and id fall back to their schema defaults, "table"
        // elements get category "main" and "paging" ones "page". Rows, columns and cells follow;
        // cells are sorted at the end.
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
                // Only the part before the first comma is the size; e.g. "25,center" gives 25, and
                // an empty value uses the default row height.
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
            // Twelve equal columns of 8.33 each, 99.96 in total; configured columns are ignored in
            // this mode.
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
            // Each cell is bound to the layout, this type and the cell's chosen type; global
            // definitions mark cells as such.
            TableCell tableCell =
                new TableCell(tableLayout, getType(), cell.getDirectChild("type").getChoosenType(),
                    cell.getDirectChildValue("dimension"), getXUIDefinition().isGlobal());
            tableCell.setHolder(this.getType());
            tableLayout.addCell(tableCell);
        }
        tableLayout.sortCells();
        return tableLayout;
    }

    public boolean isComponentMulti() {
        // Example: a multi-line count of 0 or 1 gives false, -1 or 2 gives true; an unset count
        // reads as 0 and so gives false.
        if (getMultiLineNumberComponent() <= 1 && getMultiLineNumberComponent() != -1) {
            return false;
        } 
        return true;
    }

    private void initializeTableLayoutVector(Type layoutType) {
        // Each direct child of the chosen layout element becomes a FormLayoutInfo, in document
        // order, stored as "layout".
        List<LayoutInfo> tables = new ArrayList<LayoutInfo>(layoutType.getDirectChildren().size());
        for (Iterator i = layoutType.getDirectChildren().iterator(); i.hasNext();) {
            Type tableType = (Type) i.next();
            tables.add(initializeTableLayout(tableType));
        }

        this.setProperty("layout", tables);
    }

    public boolean isBooleanViewRadioButton() {
        // All four checks compare against the resolved visualizer, so a global setting counts as
        // well.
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
        // The caption's allowCopyPaste setting wins; otherwise the global definition decides.
        boolean allowCopyPaste = true;

        Boolean allowCopyPasteBoolean =
            getBooleanProperty("/XUI/component/style", "caption/style/allowCopyPaste");
        if (allowCopyPasteBoolean == null) {
            allowCopyPaste = getDOM().getGlobalDefinition().isAllowingCopyPaste();
        } else {
            allowCopyPaste = allowCopyPasteBoolean.booleanValue();
        }
        return allowCopyPaste;
    }

    public boolean isEnumeration() {
        // Computed once and cached: 1 when a one-column enumeration or schema facets exist, or
        // when the isEnumerationType flag is set under either relative path; else 0. A stored
        // two-column enumeration is not seen by getEnumeration, so it counts only through the flag
        // or the cache set by setEnumeration.
        if (_isEnumeration == -1) {
            _isEnumeration = 0;
            String[] enumElem = getEnumeration();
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
        // Overrides the cached decision without touching the stored values.
        if (isEnum) {
            _isEnumeration = 1;
        } else {
            _isEnumeration = 0;
        }
    }

    public void resetEnumeration() {
        // Forces isEnumeration to recompute on its next call.
        _isEnumeration = -1;
    }

    public boolean isEnumerationAllowingInvalidCodes() {
        // Unset counts as false for these code set flags.
        return getBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes");
    }

    public boolean isEnumerationShowErrorForInvalidCodes() {
        return getBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode");
    }

    public boolean displayCodesetID() {
        return getBooleanProperty("leaf/component/value/enumeration/displayID");
    }

    public boolean isDefaultLayout() {
        // True whenever no main table layout is resolved.
        return !isTableLayout();
    }

    public boolean isDialogMode() {
        // False without a table info.
        TableInfo tabInf = getTableInfo();
        if (tabInf == null) {
            return false;
        }
        return tabInf.isDialogEditMode();
    }

    public static boolean isRunningInDialog(Visualizer visualizer) {
        // Walks the parent visualizers (the given one is not checked); at the topmost one it
        // switches to the type-based isRunningInDialog of that visualizer's style.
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
        // Checks this style's table info and then every ancestor type's style.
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
        // Unset counts as false for the key reference buttons.
        return getBooleanProperty("leaf/component/showNewButton");
    }

    public boolean isKeyRefShowingDetailsButton() {
        return getBooleanProperty("leaf/component/showDetailsButton");
    }

    public boolean isKeyRefShowingBackLinkButton() {
        return getBooleanProperty("leaf/component/showBackLinkButton");
    }

    public boolean isLabelMulti() {
        // Label multi-line path follows the type kind; unset counts as false.
        String path = null;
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
        // Same path selection as isLabelMulti.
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
        // Reads the view holder through the style currently attached to the type, which may be a
        // different instance than this one.
        String viewHolder = getType().getStyle().getViewHolder();
        if (viewHolder != null && viewHolder.equalsIgnoreCase("parent")) {
            return true;
        }
        return false;
    }

    public boolean isEnumerationAsRadioButton() {
        // Each enumeration check compares the resolved type, so the global enumeration type counts
        // too; "list" covers all three list variants.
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
        // The choice checks compare the resolved choice type, falling back to the global one.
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
        // Plain negation of isEditable.
        return !isEditable();
    }

    public boolean isTreeEntryShowChildrenAsOptional() {
        // Unset counts as false.
        return getBooleanProperty("/treeEntry/occurrence/showChildrenAsOptional");
    }

    public boolean isTreeEntryShowAsOptional() {
        // An unset local value is taken from the parent of the definition's type, via its
        // showChildrenAsOptional setting.
        Boolean property =
            getBooleanProperty("/XUI/component/style", "/treeEntry/occurrence/showAsOptional");
        boolean showTreeEntryWithCheckBox = false;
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
        // No edit right means not editable. Without a runtime override, "mode/editable" must be
        // true (unset counts as false) and the parent must be editable, recursively up to the
        // root.
        if(!hasEditRight()) {
            return false;
        }
        if (_isEditableRuntime == -1) {
            String path = "mode/editable";
            boolean isEditable = getBooleanProperty(path);
            if (isEditable) {
                if (getType().getParent() != null) {
                    isEditable = getType().getParent().getStyle().isEditable();
                }
            }
            return isEditable;
        } else {
            // With an override set, isEditableAtRuntime returns it directly, so there is no loop
            // back into this method.
            return isEditableAtRuntime();
        }
    }

    public Boolean isChoiceEnabled() {
        // Null when not configured.
        return getBooleanPropertyAsObject("choice/enabled");
    }

    public boolean isUnlocked() {
        // The temporary unlock of this type or of any ancestor counts.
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
        // The property is written first; with fireChange a reflected setEditable(boolean) event is
        // fired on the document so listeners can replay the change.
        setBooleanProperty("mode/editable", editable);
        if (fireChange) {
            try {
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
        // Written to "choice/enabled"; isChoiceEnabled reads it back.
        setBooleanProperty("choice/enabled", enabled);
    }

    public void setAllowEmptyChoice(boolean enabled) {
        setBooleanProperty("leaf/component/value/enumeration/allowEmpty", enabled);
    }

    public void markAsUnlockedField() {
        // Sets the flag isUnlocked checks here and in descendants.
        setBooleanProperty("mode/editable/temporary", true);
    }

    public boolean isRepresentedAsHeader() {
        // True when the parent is not a list and shows its children as header or separator views.
        Type parent = getType().getParent();
        if (parent == null) {
            return false;
        }
        if (parent.isList()) {
            return false;
        }
        return parent.getStyle().isChildrenSerialView();
    }

    public boolean getPrimitiveBooleanProperty(String fullPath, String relativePath) {
        // Unset counts as false.
        Boolean booleanValue = super.getBooleanProperty(fullPath, relativePath);
        return booleanValue != null ? booleanValue.booleanValue() : false;
    }

    public boolean isApplicationRequired() {
        // Unset counts as false.
        return getPrimitiveBooleanProperty("/XUI/component/stylemode/isRequired",
            "mode/isRequired");
    }

    public String getCSSStyle() {
        // Field value, independent of the table CSS property.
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

    public void setApplicationRequired(boolean applicationRequired) {
        // Writes the relative path only (see the three-argument setProperty) and then fires a
        // reflected setApplicationRequired event in every case.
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
        // False for root types, list items and simple types; otherwise the parent must be a tab
        // holder.
        Type parent = getType().getParent();
        if (parent == null) {
            return false;
        }
        if (parent.isList() || getType().isSimple()) {
            return false;
        }
        return parent.getStyle().isTabHolder();
    }

    public boolean isSelfViewHolder() {
        // A "self" view holder counts only while the global tree is shown and the type is a tree
        // node; without "self", the parent's tree children view decides.
        String viewHolder = getType().getStyle().getViewHolder();
        if (viewHolder != null && viewHolder.equalsIgnoreCase("self")) {
            boolean isShowingTree = getDOM().getGlobalDefinition().isShowingTree();
            return isShowingTree && isRepresentedAsTreeNode();
        }
        if (getParentStyle() != null) {
            return getParentStyle().isChildrenViewTree();
        } else {
            return false;
        }
    }

    public StyleDefinition getParentStyle() {
        // Null for types without a parent or styles without a type.
        return (getType() != null && getType().getParent() != null) ? getType().getParent().getStyle()
                : null;
    }

    public boolean isChildrenSerialView() {
        // "header" or any value starting with "separator".
        String childView = getChildrenView();
        return childView != null
                && (childView.equals("header") || childView.startsWith("separator"));
    }

    public boolean isSelectionOnly() {
        // True when not editable, or when the table info is selection only.
        boolean isSelectionOnly = !isEditable() || isReadOnly();
        if (getTableInfo() != null) {
            isSelectionOnly |= getTableInfo().isSelectionOnly();
        }
        return isSelectionOnly;
    }

    public boolean isHierarchyEnabled(Type startType) {
        // Checks the start type and every ancestor; any one whose XUI definition's style is
        // selection only disables the hierarchy.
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
        // Table layout combined with tab children.
        return isTableLayout() && isTabHolder();
    }

    public boolean isTabHolder() {
        // An explicit children view must be "tab". Without one, a global automatic threshold other
        // than -1 makes types with more tab candidates than the threshold tab holders. Example:
        // threshold 3 and four candidates give true.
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
        // Representable children that are neither simple types nor simple type lists; empty for
        // non-composite types.
        List tabTypes = new Vector();

        if (getType().isComposite()) {
            List possibleTabTypes =
                ((AbstractCompositeType) getType()).getAllRepresentableTypes();
            Type type = null;

            for (int i = 0; i < possibleTabTypes.size(); i++) {
                type = (Type) possibleTabTypes.get(i);

                if (!type.isSimple()
                    && type.getTypeClassification() != Type.SimpleTypeList) {
                    tabTypes.add(type);
                }
            }
        }

        return tabTypes;
    }

    public boolean isTableLayout() {
        // Non-null is enough, since getLayoutManager only returns FormLayoutInfo entries.
        return getTableLayoutManager() != null && getTableLayoutManager() instanceof FormLayoutInfo;
    }

    public boolean isPagingLayout() {
        // A page layout or a paging list.
        return getLayoutManager("page") != null || isUsingPagingList();
    }

    public boolean definesOwnTableLayout() {
        // A main table layout or a page layout.
        return isTableLayout() || (getLayoutManager("page") != null);
    }

    public boolean isInTab() {
        // Checks this type and then each ancestor in turn; the first tab holder, this type
        // included, gives true.
        Vector<Type> typesToCheck = new Vector<Type>();
        typesToCheck.add(getType());
        for (int i = 0; i < typesToCheck.size(); i++) {
            Type type = typesToCheck.get(i);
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
            Type type = typesToCheck.get(i);
            if (type.getStyle().isTabHolder()) {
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

    public boolean isInSelectedTab(){
        //go up parents and check if one has tabHolder
    	Vector<Type> typesToCheck = new Vector<Type>();
    	typesToCheck.add(this.getType());
    	for(int i = 0; i < typesToCheck.size(); i++){
    		Type type = typesToCheck.get(i);
    		if(type.getParent() != null &&
    				type.getParent().getStyle().isTabHolder()){
    			if(type.getParent().getStyle().getSelectedType() != null &&
        				type.getParent().getStyle().getSelectedType().equals(type))
        			return true;
    		}
    		if(type.getParent() != null)
    			typesToCheck.add(type.getParent());
    	}
        return false;
    }
    
    public boolean isInTableLayoutContext(){
        // True when the type has table view context types.
        boolean isInTableLayout = getType().getTableViewContextTypes() != null;
        return isInTableLayout;
    }
    
    public boolean hasTableLayoutParent(){
    	// Checks this type's own contexts, then only its direct parent's.
    	if(getType().getTableViewContextTypes() != null)
    		return true;
    	if(getType().getParent() != null)
    		return getType().getParent().getStyle().isInTableLayoutContext();
    	return false;
    }
	
	public boolean isTreeEntryAlways() {
		// Exact match against "always"; unset gives false.
		String treeEnMode = getTreeEntryMode();
		if(treeEnMode != null &&
			treeEnMode.equals("always"))
			return true;
		return false;
	}
	
	
	public String getTreeEntryMode() {
		// Read with the raw getProperty, outside the style base path, as stored by
		// initializeTreeEntry and setTreeEntry.
		String path = "/treeEntry/occurrence/visibility";
		String occVis = (String) getProperty(path);
		if(occVis != null)
			return occVis;
		return null;
	}
	
	public boolean isTreeEntryDependingOn(){
		// Exact match against "dependsOn".
		String treeEnMode = getTreeEntryMode();
		if(treeEnMode != null &&
			treeEnMode.equals("dependsOn"))
			return true;
		return false;
	}
	
	public String getTreeEntryDependsOnXPath(){
		// Stored by initializeTreeEntry under ".../visibility/dependsOn".
		return getStringProperty("/treeEntry/occurrence/visibility/dependsOn");
	}

	public boolean isTreeEntryNever() {
		// Exact match against "never".
		String treeEnMode = getTreeEntryMode();
		if(treeEnMode != null &&
			treeEnMode.equals("never"))
			return true;
		return false;
	}

	public boolean isTreeEntryApplyOnAllDescendants(){
		// Unset gives false.
		String applOnDesc = getTreeEntryApplyOnDescendants();
		if(applOnDesc != null)
			return applOnDesc.equals("allDescendants");
		return false;
	}
	
	public boolean isTreeEntryApplyOnDirectDescendants(){
		// Unset gives false.
		String applOnDesc = getTreeEntryApplyOnDescendants();
		if(applOnDesc != null)
			return applOnDesc.equals("directDescendants");
		return false;
	}
	
	private String getTreeEntryApplyOnDescendants(){
		// Values "directDescendants" or "allDescendants".
		return getStringProperty("/treeEntry/occurrence/applyOnDescendants");
	}	

	public boolean isTreeEntryFocusable(){
		// Unset counts as false for both tree flags.
		return getBooleanProperty("/treeEntry/occurrence/isFocusable");
	}
	public boolean isTreeEntryAllowSearch(){
		return getBooleanProperty("/treeEntry/showSearch");
	}
	public boolean hasCaption() {
		// An explicit occurrence decides first (always, never, dependsOn). Without one, an
		// ancestor's applyOnDescendants decision is inherited and stored. Then global hiding
		// rules, and finally defaults by type kind and parent.
		boolean hasCaption = false;
		Type parent = getType().getParent();
		
		String captionOccurrence = getCaptionVisibility();
		
		if (captionOccurrence != null) {
			if (captionOccurrence.equals("always"))
				return true;
			else if (captionOccurrence.equals("never"))
				return false;
			else if (captionOccurrence.equals("dependsOn")) {
				hasCaption = false;
				// The dependsOn target is resolved once from the XPath relative to this type and
				// cached; a missing or self-referring target gives false with an info log.
				if(_captionOccurrenceDependsOnThisType == null && 
						getCaptionOccurrenceDependsOnXPath() != null &&
						getCaptionOccurrenceDependsOnXPath().length() > 0){
					try {
						List list = TypePathExecuter.getInstance().processXPath(getType(), getCaptionOccurrenceDependsOnXPath());
						if(list != null && list.size() > 0)
							_captionOccurrenceDependsOnThisType = (Type)list.get(0);
					}
					catch(Exception ex){
						if(LogRegistry.getInstance().logInfos())
							LogRegistry.getInstance().info(getClass(), ex.getMessage());
					}					
				}
				if(_captionOccurrenceDependsOnThisType != null && _captionOccurrenceDependsOnThisType != getType())
					hasCaption = _captionOccurrenceDependsOnThisType.getStyle().hasCaption();
				else {
					if(LogRegistry.getInstance().logInfos())
						LogRegistry.getInstance().info(getClass(), getXUIDefinition().getXUIXPath() 
							+ ": captionOccurrence dependent -> wrong xpath");
				}
				return hasCaption;
			}
		} else {
			// search recursively for occurrence of parent
			Type refCaptionParent = getReferencedCaptionOccurrenceParent(getType());
			if(refCaptionParent != null && refCaptionParent != getType()){
				boolean hasParentCaption = refCaptionParent.getStyle().hasCaption();
				String applyOnDescendants = refCaptionParent.getStyle().getCaptionOccurrenceApplyOnDescendants();
				if(applyOnDescendants != null){
					if(applyOnDescendants.equals("directDescendants") && parent == refCaptionParent) {
						setCaptionOccurrence(hasParentCaption, null); 
						return hasParentCaption;
					}
					else if(applyOnDescendants.equals("allDescendants")) {
						setCaptionOccurrence(hasParentCaption, applyOnDescendants);
						return hasParentCaption;
					}
				}
			}
		}
		// Global rules hide captions of anonymous types and of composites with only one visible
		// child.
		if (getDOM().getGlobalDefinition().isGlobalCaptionHideUnnamed()) {
			if (getType().isAnonymous())
				return false;
		}

		if (getType().isComposite() && 
				getType().getDOM().getGlobalDefinition().isGlobalCaptionHideIfOnlyOneVisibleChild()) {
			if (((AbstractCompositeType) getType()).hasOnlyOneVisibleChild())
				return false;
		}
		
		// A separator children view on the parent gives a caption; a choice parent gives none;
		// other non-simple, non-root types under a non-dialog parent get one when they are
		// composites or lists of non-simple items that are not self view holders.
		if(!getType().isSimple() && parent != null && 
			parent.getStyle().getChildrenView() != null){
			String childrenView = parent.getStyle().getChildrenView();
			if(childrenView.equals("separator_classic") || childrenView.startsWith("separator_"))
				return true;
		} else if (parent != null && parent.isChoice()) {
			return false;
		} else if (!getType().isSimple() && !getType().isRoot() && parent != null 
				&& !parent.getStyle().isDialogMode()) {
			
			if ((getType().isComposite() && !isSelfViewHolder())
					|| (getType().isList() && !isSelfViewHolder() && !((ListType) getType())
							.getEditingType().isSimple())) {
				return true;
			}
		}
		return hasCaption;
	}
	
	private Type getReferencedCaptionOccurrenceParent(Type parentType) {
		// Returns the start type or the nearest ancestor with a caption occurrence
		// applyOnDescendants setting, or null.
		while(parentType != null){
			String applyOnDesc = parentType.getStyle().getCaptionOccurrenceApplyOnDescendants();
			if(applyOnDesc != null){
				return parentType;
			}
			parentType = parentType.getParent();
		}
		return null;
	}

	private Type getReferencedTreeOccurrenceParent(Type parentType) {
		// Types without a UI definition are passed over without asking for their style.
		while(parentType != null){
			String applyOnDesc = null;
			if(parentType.hasUIDefinition())
				applyOnDesc = parentType.getStyle().getTreeEntryApplyOnDescendants();
			if(applyOnDesc != null){
				return parentType;
			}
			parentType = parentType.getParent();
		}
		return null;
	}

	private Type getReferencedCaptionIndentParent(Type parentType, boolean isDirectParent) {
		// isDirectParent stays as passed for every ancestor, so when called with true a
		// directDescendants setting on any ancestor also qualifies.
		while(parentType != null){
			boolean applyOnAllDesc = parentType.getStyle().isCaptionIndentApplyOnAllDescendants();
			boolean applyOnDirectDesc = parentType.getStyle().isCaptionIndentApplyOnDirectDescendants();
			if(applyOnAllDesc){
				return parentType;
			}
			else if(isDirectParent && applyOnDirectDesc){
				return parentType;
			}
			parentType = parentType.getParent();
		}
		return null;
	}

	public int getPDFCaptionIndent() {
		// Stored as a Float and returned truncated; e.g. 12.7 gives 12. Unset gives -1.
		String path = "PDF_CAPTION_INDENT";
		if (getFloatProperty(path) != null) {
			Integer value = new Integer(getFloatProperty(path).intValue());
			if (value != null)
				return value.intValue();
		}
		return -1;
	}

	public int getPDFLabelIndent() {
		// Same storage and truncation as the caption indent; -1 when unset.
		String path = "PDF_LABEL_INDENT";
		if (getFloatProperty(path) != null) {
			Integer value = new Integer(getFloatProperty(path).intValue());
			if (value != null)
				return value.intValue();
		}
		return -1;
	}

	public void setPDFCaptionIndent(int captionIndent) {
		String path = "PDF_CAPTION_INDENT";
		// Stored as Float to share the float property reader.
		setProperty(path, new Float(captionIndent));
	}

	public void setPDFLabelIndent(int labelIndent) {
		String path = "PDF_LABEL_INDENT";
		setProperty(path, new Float(labelIndent));
	}
	
	public float getPDFCaptionFontSize() {
		// Unset gives -1; the value must be a Float, as setPDFCaptionFontSize stores it.
		String path = "PDF_CAPTION_FONT_SIZE";
		if (getProperty(path) != null) {
			Float value = (Float) getProperty(path);
			if (value != null)
				return value.floatValue();
		}
		return -1;
	}

	public void setPDFCaptionFontSize(float fontSize) {
		String path = "PDF_CAPTION_FONT_SIZE";
		setProperty(path, new Float(fontSize));
	}

	public float getPDFLabelFontSize() {
		// Same convention as the caption font size.
		String path = "PDF_LABEL_FONT_SIZE";
		if (getProperty(path) != null) {
			Float value = (Float) getProperty(path);
			if (value != null)
				return value.floatValue();
		}
		return -1;
	}

	public void setPDFLabelFontSize(float fontSize) {
		String path = "PDF_LABEL_FONT_SIZE";
		setProperty(path, new Float(fontSize));
	}

	public float getPDFComponentFontSize() {
		// Same convention as the caption font size.
		String path = "PDF_COMPONENT_FONT_SIZE";
		if (getProperty(path) != null) {
			Float value = (Float) getProperty(path);
			if (value != null)
				return value.floatValue();
		}
		return -1;
	}

	public void setPDFComponentFontSize(float fontSize) {
		String path = "PDF_COMPONENT_FONT_SIZE";
		setProperty(path, new Float(fontSize));
	}
	
	public boolean isUsingPlugIn(){
		
		// Without a community license or enterprise edition no plugin is used, even when one is
		// configured.
		boolean allowPlugins = LicenseChecker.getInstance().hasCommunityLicense() || LicenseChecker.getInstance().isEnterpriseEdition();
		
		if(!allowPlugins)
			return false;
		
		if(getPluginBean() != null)
			return true;

		// Falls back to a plugin registered for the current render request's renderer ID.
		if (getPluginBean(getDOM().getRenderRequestVisualizerFactory().getRendererID()) != null)
			return true;
		
		return false;
	}

	public void setVisible(boolean visible){
		// Updates the cache and the property together, so isVisibleNoHash needs no reread.
		_isVisible = visible ? (byte)1 : (byte)0;
		setBooleanProperty("mode/visible", visible);
	}

	public void setEditableAtRuntime(boolean editable){
		// Overrides the configured editability until set again; there is no reset to -1.
		_isEditableRuntime = (byte)(editable ? 1 : 0);
	}
	public void setEditRight(boolean editable){
		_hasEditRight = (byte)(editable ? 1 : 0);
	}
	public void setVisibleRight(boolean editable){
		_hasVisibleRight = (byte)(editable ? 1 : 0);
	}
	public boolean hasEditRight(){
		// Never-set rights count as granted.
		if(_hasEditRight == -1)
			return true;
		return _hasEditRight == 1;
	}
	public boolean hasVisibleRight(){
		if(_hasVisibleRight == -1)
			return true;
		return _hasVisibleRight == 1;
	}	
	public boolean isEditableAtRuntime(){
		// No right means false; without an override the configured editability applies.
		if(!hasEditRight())
			return false;
		if(_isEditableRuntime == -1)
			return isEditable();
		 return _isEditableRuntime == 1;
	}

	public void setVisibleAtRuntime(Boolean visible){
		// null clears the override so isVisible decides again.
		if(visible == null)
			_isVisibleAtRuntime = null;
		else
			_isVisibleAtRuntime = visible.booleanValue();
	}
	public boolean isVisibleAtRuntime(){
		return isVisibleAtRuntime(false);
	}
	public boolean isVisibleAtRuntime(boolean parentRuntimeCheck){
		// The flag is passed to isVisible as its atRuntime argument, so parents are then checked
		// at runtime too.
		if(!hasVisibleRight())
			return false;
		if(_isVisibleAtRuntime == null)
			return isVisible(parentRuntimeCheck);
		 return _isVisibleAtRuntime;
	}
	public Boolean getVisibleAtRuntime(){
		// Null when no override is set; false when the visible right is missing.
		if(!hasVisibleRight())
			return Boolean.valueOf(false);
		 return _isVisibleAtRuntime;
	}	
    public void setEnabled(boolean enabled) {
        // Enabling is the same as editability here.
        setEditable(enabled);
    }

    public boolean isEnabled() {
        return isEditable();
    }

	public byte isVisibleNoHash(){
		// Caches 0 or 1 once read; an absent property keeps -1, so it is re-read on the next call.
		if(_isVisible == -1){
			Boolean isVisible = super.getBooleanProperty("/XUI/component/style", "mode/visible");
			if(isVisible == null)
				_isVisible = -1;
			else if(isVisible)
				_isVisible = (byte)1;
			else
				_isVisible = (byte)0;
		}
		return _isVisible;
	}

	public boolean isVisible(){
		return isVisible(false);
	}

	public boolean isVisible(boolean atRuntime){
		// Checks the layout context and uses the style's parent-check flag.
		return isVisible(atRuntime, true, isCheckingParentVisibility());
	}

    public boolean isVisible(boolean atRuntime, boolean checkLayoutContext, boolean isCheckingParentVisibility) {
        // Without a DOM the type counts as visible. The visible right, PDF printable rules and the
        // global mandatory-only and hide-empty modes all decide before local settings are read.
        if (getDOM() == null)
            return true;
        if (!hasVisibleRight())
            return false;
        if (getDOM().isHTML2PDF()) {
            // In HTML-to-PDF mode "always" and "never" printable settings override visibility.
            String printable = getPrintable();
            if (printable != null) {
                if (printable.equals("always"))
                    return true;
                if (printable.equals("never"))
                    return false;
            }
        }
        Type type = getType();
        byte isVisible = isVisibleNoHash();
        GlobalDefinition globDef = getDOM().getGlobalDefinition();
        // These global modes return before the local setting and the parent check are considered.
        if (globDef.isShowingOnlyMandatoryElements()) {
            boolean isInMandatoryAxis = ((AbstractType) type).isMandatoryAxis();
            return isInMandatoryAxis;
        }

        if (globDef.hideEmptyElements()) {
            return !((AbstractType) type).hasEmptyContent(true, true);
        }
        boolean visible = false;
        // Unset: attributes show when they are key references or the global definition shows
        // attributes, other types when their label or editor is visible. Explicit true needs the
        // same label or editor check; explicit false stays hidden.
        if (isVisible == -1) {
            if (type.isAttribute()) {
                if (((SimpleType) type).isKeyRef())
                    visible = true;
                else
                    visible = globDef.isShowAttributes();
            } else
                visible = isLabelVisible() || isEditorComponentVisible();

        } else if (isVisible == 1) {
            visible = isLabelVisible() || isEditorComponentVisible();
        }
        // A visible type is hidden by a hidden parent, unless parent checking is off or the type
        // sits in a table layout context and the layout context is checked.
        if (visible && type.getParent() != null && isCheckingParentVisibility
                && !(checkLayoutContext && isInTableLayoutContext())) {
            if (atRuntime)
                visible = type.getParent().getStyle().isVisibleAtRuntime();
            else
                visible = type.getParent().getStyle().isVisible();
        }
        return visible;
    }
	
	public boolean checkStyleVisibility(){
        // Visibility from style and global rules only: no rights, stored mode/visible, runtime
        // override or parent check.
        Type type = getType();
		GlobalDefinition globDef = getDOM().getGlobalDefinition();
        if (globDef.isShowingOnlyMandatoryElements()) {
            boolean isInMandatoryAxis = ((AbstractType) type).isMandatoryAxis();
            return isInMandatoryAxis;
        }
        if (globDef.hideEmptyElements())
            return !((AbstractType) type).hasEmptyContent(true, true);

        boolean visible = false;

		if (type.isAttribute()) {
            if (((SimpleType) type).isKeyRef())
                visible = true;
            else
                visible = globDef.isShowAttributes();
        } else
            visible = isLabelVisible() || isEditorComponentVisible();
        return visible;
	}
	
	public boolean checkVisible(){
        // Style visibility, then the runtime override, then whether the root can be reached from
        // the type.
        if (getDOM() == null)
            return true;
        Type type = getType();

        boolean visible = checkStyleVisibility()
                && (getVisibleAtRuntime() == null || getVisibleAtRuntime().booleanValue());
        if (visible) {
            visible = DOMHelper.isRootReachable(type, null, true);
        }
        return visible;
	}
	
	public boolean isCheckingParentVisibility(){
		// Read by isVisible(boolean) to decide whether the parent is checked.
		return _evalParentVisibility;
	}
	
	public void setCheckingParentVisibility(boolean eval){
		_evalParentVisibility = eval;
	}

	public void setIsVisibleInOptionalTreeMode(boolean isVisible){
		// Explicit override for isVisibleInOptionalTreeMode.
		setBooleanProperty("isVisibleInOptionalTreeMode", isVisible);
	}
	
	public boolean isVisibleInOptionalTreeMode(){
        // Applies only when the tree shows the type as optional. Without an explicit value, self
        // view holders and list items show; composites need content, lists items, simple types a
        // value.
        Type type = getType();
        if (type.getStyle().isTreeEntryShowAsOptional()) {
			Boolean value = (Boolean)getProperty("isVisibleInOptionalTreeMode");
			if (value == null) {
				// no explicit value set: decide by content
				if (isSelfViewHolder())
					return true;
				if (type.getParent() != null && type.getParent().isList())
					return true;
				
                if (type.isComposite())
					return !((CompositeType)type).hasEmptyContent(true, true);
                if (type.isList())
					return ((ListType)type).getList().size() > 0;
				return ((SimpleType)type).getValue() != null;
			}
			else
				return value.booleanValue();
		}
		return true;
	}
	
	public boolean isLabelVisible(){
		// Choice composites read "choice/labelVisible", others the label path of their kind; unset
		// counts as visible.
		String path = null;
		Type type = getType();
		if(type.isComposite()){
			if(type.isChoice())
				path = "choice/labelVisible";
			else
				path = "layout/labelComponent/label/visible";
		}
		else if(type.isList())
			path = "list/labelComponent/label/visible";
		else
			path = "leaf/label/visible";
		
		Boolean isVisible = super.getBooleanProperty("/XUI/component/style", path);
		if(isVisible == null)
			return true;
		return isVisible;
	}
	
	public void setListLabelVisible(boolean visible){
		// Writes the list label path only.
		setBooleanProperty("list/labelComponent/label/visible", visible);
	}
	
	public void setLabelVisible(boolean visible){
		// Path prefix from getStartElement.
		String path = getStartElement() + "/" + "label" + "/" + "visible";
		setProperty(path, new Boolean(visible));
	}

	public void setEditorComponentVisible(boolean visible){
		// Path prefix from getStartElement.
		String path = getStartElement() + "/" + "component" + "/" + "visible";
		setProperty(path, new Boolean(visible));
	}

	public boolean isEditorComponentVisible(){
		// Unset counts as visible.
		String path = null;
		if(getType().isComposite())
			path = "layout/labelComponent/component/visible";
		else if(getType().isList())
			path = "list/labelComponent/component/visible";
		else
			path = "leaf/component/visible";
		
		Boolean isVisible = super.getBooleanProperty("/XUI/component/style", path);
		if (isVisible == null)
			return true;
		return isVisible;
	}

	public boolean isSerializableAsCDATA(){
		// Unset counts as false.
		String path = "leaf/component/value/serializeContentAsCDATA";	
		Boolean serializeAsCDATA = super.getBooleanProperty("/XUI/component/style", path);	
		if(serializeAsCDATA == null)
			return false;
		return serializeAsCDATA;
	}
	
	public boolean isEditableComboBoxEnabled(){
		// Unset counts as false.
		String path = "leaf/component/value/enableEditableComboBox";	
		Boolean enableEditableComboBox = super.getBooleanProperty("/XUI/component/style", path);	
		if(enableEditableComboBox == null)
			return false;
		return enableEditableComboBox;		
	}
	
	public String getActAs(){
		// Configured dataType string, read by dispatchActAs.
		String actAs = getStringProperty("/XUI/component/style", "leaf/component/value/dataType");
		return actAs;
	}
	
	public boolean isAmountControl(){
		// The "amount" data type, which dispatchActAs handles like "double".
		return("amount".equals(getActAs()));
	}
	
	public void setActAs(String actAs){
		// The simple type is switched before the property is stored.
		if(getType() != null && getType().isSimple())
			dispatchActAs((SimpleType)getType(), actAs);
		setProperty("leaf/component/value/dataType", actAs);
	}
	
	private static void dispatchActAs(SimpleType st, String actAs){
		// Empty values change nothing; unknown names fall back to string handling.
		if(!StringUtil.isEmpty(actAs)){
			if(actAs.equals("integer"))
				st.actAsInteger();
			else if(actAs.equals("date"))
				st.actAsDate();
			else if(actAs.equals("time"))
				st.actAsTime();
			else if(actAs.equals("dateTime"))
				st.actAsDateTime();
			else if(actAs.equals("double"))
				st.actAsDouble();				
			else if(actAs.equals("boolean"))
				st.actAsBoolean();
			else if(actAs.equals("amount"))
				st.actAsDouble();
			else// default actAs = String
				st.actAsString();
		}
	}
	
	public void setSerializableAsCDATA(boolean isCDATA){
		// Read back by isSerializableAsCDATA.
		setBooleanProperty("leaf/component/value/serializeContentAsCDATA", isCDATA);
	}
	
	public boolean allowFreetextChoice(){
		// Non-simple types allow free text; simple types need the flag, unset counting as false.
		boolean allow = true;
		if(getType().isSimple()){
			allow = getBooleanProperty("leaf/component/value/enumeration/allowFreeText");
		}
		return allow;
	}

	public boolean allowEmptyEnumChoice(){
		// Non-simple types allow an empty entry; simple types need the flag, unset counting as
		// false.
		boolean allow = true;
		if(getType().isSimple()){
			allow = getBooleanProperty("leaf/component/value/enumeration/allowEmpty");
		}
		return allow;
	}	

	public final boolean allowEmptyChoice(){
		// Unset counts as allowed.
		return allowEmptyChoice(true);
	}

    /* ----------
     choice attributes 
    ----------- */
    /**
     * Whether empty entries are allowed.
     * @param defaultValue The default value in case that it is not set in the 
     * appinfo XUI.
     * @return boolean
     */
    public final boolean allowEmptyChoice(boolean defaultValue) {
    	// The caller's default applies only when "choice/allowEmpty" is unset.
    	Boolean allow = getBooleanPropertyAsObject("choice/allowEmpty");
    	return allow != null ? allow.booleanValue() : defaultValue;
    }
    
    /**
     * Administers whether an entry with a value of "empty" must be added to
     * dynamic CodeSets (which have not been mandatory) or to Enumeration.
     * @return boolean
     */
    public boolean hasEmptyChoiceEntry() {
    	// Composites need an empty choice when not single-choice-serialized and not on the
    	// mandatory axis; simple types when not required.
    	boolean hasEmptyEntry = false;
    	if (allowEmptyChoice()) {
    		if (getType().isComposite() && !isSingleChoiceAndSerialize()) {
    			if (!((AbstractCompositeType) getType()).isMandatoryAxis(false)) {
    				hasEmptyEntry = true;
    			}
    		} else if (getType().isSimple() && !getType().isRequired()) {
    			hasEmptyEntry = true;
    		}
    	}
    	return hasEmptyEntry;
    }

    /**
     * Defines whether an empty value of a simple enumeration may overwrite its default.
     * @return boolean
     */
    public boolean allowEmptyOverwriteDefault() {
    	boolean allow = false;
    	// Non-simple types give false; simple types need the flag.
    	if (getType().isSimple()) {
    		allow = getBooleanProperty("leaf/component/value/enumeration/allowEmptyOverwriteDefault");
    	}
    	return allow;
    }
    
    
    /**
     * Defines whether the deselection must be allowed on a radioButtonList.
     * Only possible if the global definition allows radio button deselection.
     * @return boolean
     */
    public boolean allowDeselection() {
        // The global switch must allow deselection first; simple types then need their own flag.
        boolean allow = getDOM().getGlobalDefinition().allowRadioButtonDeselection();
        if (!allow) return allow;
    	if (getType().isSimple()) {
    		allow = getBooleanProperty("leaf/component/value/enumeration/allowDeselection");
    	}
    	return allow;
    }

    
    /* ---------
     Enumeration
     Simple Choices are pure String enumerations.
    ---------- */

    /**
     * Sets a String enumeration.
     * @param selection
     */
    public void setEnumeration(String[] selection) {
    	// Stores the values as a two-column enumeration after optional re-sorting. Sorting by code
    	// with a code set re-sorts the code table's items by code and uses them instead of the
    	// given list; other sort orders sort the given labels.
    	if (selection != null) {
    		_isEnumeration = 1;
			//First check whether the values need to be resorted.
			CodeSetSortOrderType orderType = CodeSetSortOrderType.getCodeSetSortOrderTypeByID(getEnumerationSortOrder());
			if (orderType != null) {
				if (orderType.isSortingByCode() && isUsingCodeSet()) {
					CodeTables codeTables = getDOM().getSchema().getCodeTables();
					String codeSetName = getCodeSetName();
					if (codeTables != null) { //Resort by code
						selection = TreeSort.sort(codeTables.getCodeItems(getType(), codeSetName), orderType.getSortOrder(), 0, orderType.isSortingAsNumber()); //0=resort by code
					}
				} else {
					selection = TreeSort.sort(selection, orderType.getSortOrder()); //Resort by label
				}
			}
		
			setCodeEnumProperty(ArrayUtil.meltArray(selection, selection));
    	}
		try {
			Method method = getClass().getMethod("setEnumeration", new Class[]{String[].class});
			String[] tempSelection = selection;
			// The event carries an added empty entry in front unless the first value is already
			// "". The event is fired even for a null selection.
			if (selection != null && selection.length > 0 && !selection[0].equals("")) { //add a none entry for the event
				tempSelection = TextTools.getChoicesWithNoneEntry(selection);
			}
			getDOM().fireActionPerformed(new ActionPerformEvent(getType(), method, tempSelection));
		} catch (NoSuchMethodException ex) {
		}
    }

    /**
     * Sets a code-String enumeration.
     * @param selection
     */
    public void setEnumeration(String[][] selection) {
    	// Nothing is re-sorted or stored when the array equals the current enumeration, but the
    	// event fires in either case. Sorting works on the given array, by code column 0 or label
    	// column 1.
    	if (selection != null) {
			_isEnumeration = 1;
			if (!ArrayUtil.equals(selection, getCodeEnumeration())) {			
				//First check whether the values need to be resorted.
				CodeSetSortOrderType orderType = CodeSetSortOrderType.getCodeSetSortOrderTypeByID(getEnumerationSortOrder());
				if (orderType != null) {
					if (orderType.isSortingByCode() && isUsingCodeSet()) {
						CodeTables codeTables = getDOM().getSchema().getCodeTables();
						if (codeTables != null) { //Resort by code
							new FastQSort().sort(selection, FastQSort.getStringArrCompare(0, true, orderType.isSortingAsNumber(), orderType.getFastQSort())); //0=resort by code
						}
					} else { //Resort by label
						new FastQSort().sort(selection, FastQSort.getStringArrCompare(1, true, false, orderType.getFastQSort()));
					}
				}
			    setCodeEnumProperty(selection);
			}
			try {
				Method method = getClass().getMethod("setEnumeration", new Class[]{String[].class});
				getDOM().fireActionPerformed(new ActionPerformEvent(getType(), method, selection));
			} catch (NoSuchMethodException ex) {
			}
		}
    }

    private void setCodeEnumProperty(Object selection) {
        // One key holds both the one-column and the two-column form; getEnumeration and
        // getCodeEnumeration tell them apart by array type.
        setProperty("leaf/component/value/enumeration", selection);
    }

    /**
     * Method that translates a code value to a code set value.
     * @param type the SimpleType
     * @param key the code value.
     * @return the label.
     */
    public String translateToCodeSetValue(Type type, String key) {
    	String codeset = getCodeSetName();
		// Uses this style's code set name and no location.
		return translateToCodeSetValue(type, key, codeset, null);
    }
    
    /**
     * Method that translates a code value to a code set value.
     * @param type the SimpleType
     * @param key the code value.
     * @param codeset the codeSet
     * @param loc the code set location 
     * @return the label
     */
    public String translateToCodeSetValue(Type type, String key, String codeset, String loc) {
    	// No code set
    	if (codeset == null) {
			// Without a code set, enumerations return the key unchanged and other types null. With
			// one, empty keys give "".
			if (isEnumeration()) {
				return key;			
			} else {
				return null;
			}
    	} else {
			if (key == null || key.equals("")) {
				return "";
			} else {
				CodeTables ct = getDOM().getSchema().getCodeTables();
				// Multi-select values are split at "_;_" and their texts joined by ", "; e.g.
				// "A_;_B" gives "Alpha, Beta", and a code without text keeps its code.
				if (isEnumerationAsListBoxMultipleSelect() || isEnumerationAsListBoxMultipleSelectTextBox()) {
					// Multiple Code Set
					String[] items = StringUtil.split(key, "_;_");
					StringBuilder newValue = new StringBuilder();
					for (int i = 0; i < items.length; i++) {
						String newNLSItem = ct.getText(type, codeset, items[i], getDOM().getLanguage());
						newValue.append(newNLSItem != null ? newNLSItem : items[i]);
						if (i != (items.length - 1)) {
							newValue.append(", ");
						}
					}
					key = newValue.toString();
				} else {
					// Single Code Set
					if (loc != null) {
						// The single-value lookup may return null for an unknown code.
						key = ct.getText(type, codeset, key, getDOM().getLanguage(), loc);
					} else {
						key = ct.getText(type, codeset, key, getDOM().getLanguage());
					}
				}
				return key;
			}   	
    	}
	}

    /**
     * Gets the enumeration of a SimpleType
     * @return 
     */
    public String[] getEnumeration() {
        Object oEnum = readEnumProperty();
		// Two-column enumerations give null here.
		if (oEnum instanceof String[]) {
			return (String[])oEnum;
		} else {
			return null;
		}
    }

    /**
     * Method to read the enumeration property. 
     * @return
     */
    private Object readEnumProperty() {
    	// Raw lookup without the style base path.
    	return getProperty("leaf/component/value/enumeration");
    }
    
   
    
    /**
     * Gets a two-dimensional enumeration.
     * @return
     */
    private String[][] getCodeEnumeration() {
        Object oEnum = readEnumProperty();
        String[][] enumeration = null;
		// One-column enumerations give null here.
		if (oEnum == null) return enumeration;
		if (oEnum instanceof String[][]) {
			enumeration = (String[][])oEnum;			
		}
        return enumeration;
    }

   
    /* -----------
	 Plug-in 
	----------- */

    /**
     * Sets the default UI-Plug-In.
     * @param bean The PluginBean.
     */
    public void setPluginBean(PluginBean bean) {
        // Stored under "plugIn" with no renderer ID.
        setPluginBean(bean, null);
    }

    /**
     * Sets a UI-PlugIn for a special Renderer with the specified renderer-id.
     * If the renderer-id is null a default PlugIn is set.
     * @param rendererID
     * @param bean The PluginBean.
     */
    public void setPluginBean(PluginBean bean, String rendererID) {
        // Key scheme matches getPluginBean.
        setProperty("plugIn" + (rendererID == null ? "" : "_" + rendererID), bean);
    }


    /* -----------
    tree entry
   ----------- */
    /**
     * Sets the Treeposition of an element.
     * <br/>
     * If <i>false</i> a subsumption to a composite parent takes place.
     * If the element is a composite itself all direct children are take as childs.
     * @param hasTreeEntry boolean
     */
    public void setTreeEntry(boolean hasTreeEntry) {
        // Keeps any existing applyOnDescendants setting.
        setTreeEntry(hasTreeEntry, null);
    }


    /**
     * Sets the Treeposition of an element.
     * <br/>
     * If <i>false</i> a subsumtion to a composite parent takes place.
     * If the element is a composite itself all direct children are take as childs.
     * @param hasTreeEntry boolean
     * @param applyOnDescendants "allDescendants" or "directDescendants"
     */
    public void setTreeEntry(boolean hasTreeEntry, String applyOnDescendants) {
        // Writes always or never; only the two known applyOnDescendants values are stored, other
        // non-null values are ignored.
        String path = "/treeEntry/occurrence/visibility";
        if (hasTreeEntry) {
            setProperty(path, "always");
        } else {
            setProperty(path, "never");
        }

        if (applyOnDescendants != null) {
            path = "/treeEntry/occurrence/applyOnDescendants";
            if (applyOnDescendants.equals("allDescendants")) {
                setProperty(path, "allDescendants");
            } else if (applyOnDescendants.equals("directDescendants")) setProperty(path, "directDescendants");
        }

    }


    public void setTreeIcon(String gifName) {
        // Fires "icon" with null as old value, so listeners see a change on every call.
        setProperty("/treeEntry/icon", gifName);
        getPropertyChangeSupport().firePropertyChange("icon", null, gifName);
    }

    /* -----------
	Tabs
   ----------- */
    /**
     * Sets the Tab index.
     * @param tabIndex int
     */
    public void setTabIndex(int tabIndex) {

        // Read back by getTabIndex.
        setProperty("tabIndex", new Integer(tabIndex));
    }

    /**
     * Gets the Tab index.
     * @return tabIndex Integer
     */
    public Integer getTabIndex() {
        // Null when unset.
        return getIntProperty("/XUI/component/style", "tabIndex");
    }

    /**
     * Administers whether choices, which participate in an axis,
     * have to be handled as single choices and are serialized as
     * single fields.
     *
     * @return serialize
     */
    public boolean isSingleChoiceAndSerialize() {
        // The stored value is used only under the condition noted below; in every other case the
        // global value is returned and written into this style.
        Boolean value = super.getBooleanProperty("/XUI/component/style", "choice/singleChoiceAndSerialize");
        Type type = getType();
        //the stored value is only used for a simple type whose default value differs from it
        if (value != null && type != null && type.isSimple() && (((SimpleType)type).getDefaultValue() != null) && !(((SimpleType)type).getDefaultValue().equals(value))) {
            return value;
        }

        // otherwise take the global parameter value
        boolean globalValue = getDOM().getGlobalDefinition().isSingleChoiceAndSerialize();
        setBooleanProperty("choice/singleChoiceAndSerialize", globalValue);
        return globalValue;
    }
    

    /**
     * Administers whether a code set is used.
     * @return <code>true</code> if a code set name is set
     */
    public boolean isUsingCodeSet() {
    	// Same test as hasCodeSetName.
    	return getCodeSetName() != null;
    }

    /**
     * Same as isUsingCodeSet(): true if a code set name is set.
     */
    public boolean hasCodeSetName() {
    	return isUsingCodeSet();
    }


    /* -----------
  Color
 ----------- */

    public void setBackgroundColor(Color color) {
        setProperty("backgroundColor", color);
    }

    public Color getBackgroundColor() {
        // Color properties are stored as Color objects by the setters.
        return getColorProperty("/XUI/component/style", "backgroundColor");
    }

    public void setForegroundColor(Color color) {
        setProperty("foregroundColor", color);
    }

    public Color getForegroundColor() {
        return getColorProperty("/XUI/component/style", "foregroundColor");
    }

    public void setLabelColor(Color color) {
        setProperty("labelColor", color);
    }

    public void setLabelText(String text) {
        // Acts only when the type already has a visualizer. The old text comes from the NLS table;
        // the event fires only when the text changed, and any failure while firing is swallowed.
        Type type = getType();
        getDOM().getRenderRequestVisualizerFactory();
    	Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type, false);
        if (visualizer != null) {
        	String oldText = getDOM().getNLS().get(NLS.nlsKey(type, "label", null, null));
            visualizer.setLabelText(text);
            if (!StringUtil.equals(oldText, text)) {
	        	try {
					Method method = getClass().getMethod("setLabelText", new Class[]{String.class});
					getDOM().fireActionPerformed(new ActionPerformEvent(type, method, new Object[] {text}));
				} catch (Throwable t) {
				}
            }
        }
    }

    public Color getLabelColor() {
        return getColorProperty("/XUI/component/style", "labelColor");
    }

    /* ----------
   Hint
  ---------- */

    /**
     * Sets the hint of an element.
     * @param text
     * @param isFormula
     * @param color
     * @param isBold
     */
    public void setHint(String text, boolean isFormula, Color color, boolean isBold) {
        // A null text leaves text and flags unchanged; the color is set independently.
        if (text != null) {
            setProperty("hintText", text);
            setBooleanProperty("hintIsFormula", isFormula);
            setBooleanProperty("hintIsBold", isBold);
        }
        if (color != null) {
            setProperty("hintColor", color);
        }
    }

    /**
     * Removes the hint of an element, either it is set as default hints for the type or by
     * the method {@link #setHint(String, boolean, Color, boolean)}.
     */
    public void removeHint() {
        // Removes all four hint keys.
        removeProperty("hintText");
        removeProperty("hintColor");
        removeProperty("hintIsFormula");
        removeProperty("hintIsBold");
    }
    
    /**
     * Indicates whether this style has a hint or not.
     * @return <code>true</code> if type has a hint, otherwise <code>false</code>
     */
    public boolean hasHint() {
    	// returns null if style's hint has been removed
    	return getHintText() != null;
    }

    public String getHintText() {
        // Null when no hint is set or it was removed.
        return (String) getProperty("hintText");
    }

    public boolean isHintTextFormula() {
        // Unset counts as false.
        return getBooleanProperty("hintIsFormula");
    }

    public boolean isHintTextBold() {
        return getBooleanProperty("hintIsBold");
    }

    public Color getHintColor() {
        return (Color) getProperty("hintColor");
    }

    /* ----------
   Misc
  ---------- */

    public String getEnumerationSortOrder() {
        // ID resolved by CodeSetSortOrderType in the setEnumeration methods.
        return getStringProperty("sort");
    }

    public String getDisplayValue() {
        // A configured display value is a formula evaluated against the type; on a formula error
        // the unevaluated text is returned. An empty result falls back to the simple value or the
        // type's display value.
        Type type = getType();
        String displayValue = getStringProperty("mode/displayValue");
        // If we have a short value a formula is being evaluated
        if (displayValue != null) {
            FormulaExpression shortValueFormulaEx = new FormulaExpression(type, displayValue);
            if (shortValueFormulaEx != null) {
                try {
                    displayValue = shortValueFormulaEx.evaluate();
                } catch (FormulaException ex) {
                    LogRegistry.getInstance().error(this.getClass(), ex.getMessage());
                }
            }
        }

        if (displayValue == null || displayValue.length() < 1) {
            if (type.isSimple()) {
                displayValue = ((SimpleType)type).getValue();
            } else {
                displayValue = type.getDisplayValue();
            }
        }
        return displayValue;
    }

    public boolean hasDisplayValue() {
        // True when a display value formula is configured.
        String displayValue = getStringProperty("mode/displayValue");
        if (displayValue != null)
            return true;
        
        return false;
    }



    
    /**
     * Initialize all codesets
     * @param codeSetType
     * @return
     */
    private String[][] initializeCodeSet(Type codeSetType) {
        // Stores name, filtering and invalid-code flags; a URL choice uses its value or the global
        // code set URL, a class choice stores the class and loads its items. displayID is always
        // written, false when absent.
        String[][] enumeration = null;
        String codeSetName = codeSetType.getDirectChildValue("name");
        String filtering = codeSetType.getDirectChildValue("filtering");
        Type urlType = codeSetType.getDirectChild("url");
        Type classType = codeSetType.getDirectChild("class");
        String allowInvalidCodes = codeSetType.getDirectChildValue("allowInvalidCodes");
        String showErrorForInvalidCode = codeSetType.getDirectChildValue("showErrorForInvalidCode");
        boolean displayID = StringUtil.isTrue(codeSetType.getDirectChildValue("displayID"));
        
        if (codeSetName != null) {
            setCodeSetName(codeSetName);           
        }
        if (filtering != null) {
            setCodeSetFiltering(filtering);           
        }
               	
        Type choosenType = codeSetType.getChoosenType();
        if (urlType != null && choosenType == urlType) {
            String urlValue = ((SimpleType)urlType).getValue();
            if (urlValue != null) {
                setCodeSetLocation(urlValue);
            } else if (getDOM().getSchema() != null && getDOM().getGlobalDefinition().getGlobalCodeSetURL() != null) {
                URL globalURL = CodeTables.getCodeSetURL(getDOM().getSchema(), getDOM().getGlobalDefinition().getGlobalCodeSetURL());
                if (globalURL != null) {
                    urlValue = globalURL.toExternalForm();
                } else {
                    urlValue = getDOM().getGlobalDefinition().getGlobalCodeSetURL();
                }
            }
            if (codeSetName != null) {
                enumeration = getCodeSetItemsFromFile(urlValue, codeSetName);
                enumeration = null;
            }
        } else if (classType != null && choosenType == classType) {
            String className = ((SimpleType)classType).getValue();
            if (className != null) {
                setCodeSetClass(className);
                enumeration = getCodeSetItemsFromClass(className, codeSetName);
            }
        }
        if (allowInvalidCodes != null && allowInvalidCodes.length()>0) {
        	setBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes", Boolean.valueOf(allowInvalidCodes));
        } 
        if (showErrorForInvalidCode != null && showErrorForInvalidCode.length()>0) {
        	setBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode", Boolean.valueOf(showErrorForInvalidCode));
        } 
        setBooleanProperty("leaf/component/value/enumeration/displayID", displayID);
        return enumeration;
    }
    
    private String[] initializeXmlResource(Type xmlResourceType) {
     // Like initializeXmlResource2 but calls initialize, which yields one-column items.
     String[] enumeration = null;
        String codeSetName = xmlResourceType.getDirectChildValue("name");
        String filtering = xmlResourceType.getDirectChildValue("filtering");
        String xmlLoc = xmlResourceType.getDirectChildValue("url");
        String keyXPath = xmlResourceType.getDirectChildValue("keyFieldXPath");
        String descXPath = xmlResourceType.getDirectChildValue("keyFieldDescXPath");
        String labelXPath = xmlResourceType.getDirectChildValue("labelXPath");
        String allowInvalidCodes = xmlResourceType.getDirectChildValue("allowInvalidCodes");
        String serializeAsXlink = xmlResourceType.getDirectChildValue("serializeAsXLink");
        String showErrorForInvalidCode = xmlResourceType.getDirectChildValue("showErrorForInvalidCode");

        if (codeSetName != null) {
            setCodeSetName(codeSetName);
            setCodeSetFiltering(filtering);
            setCodeSetLocation(xmlLoc);
            setProperty("keyFieldXPath", keyXPath);
            if (descXPath != null) {
                setProperty("keyFieldDescXPath", descXPath);
            }
            if (labelXPath != null) {
                setProperty("labelXPath", labelXPath);
            }
        
        
	        Reader reader = new XMLResourceCodeSetCreator(
	            getType().getDOM().getFingerPrint().getXSDURL(),
	            xmlLoc, 
	            labelXPath, 
	            keyXPath, 
	            descXPath).getCodeSet(getType(), codeSetName,getType().getDOM().getAppVersionNo());
	        
	        CodeTables codeTables = getDOM().getSchema().getCodeTables();
	        enumeration = codeTables.initialize(getType(), codeSetName, reader, xmlLoc);

        if (allowInvalidCodes != null && allowInvalidCodes.length()>0) {
        	setBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes", Boolean.valueOf(allowInvalidCodes));
        } 
        if (showErrorForInvalidCode != null && showErrorForInvalidCode.length()>0) {
        	setBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode", Boolean.valueOf(showErrorForInvalidCode));
        } 
		if (serializeAsXlink != null && serializeAsXlink.length()>0) {
		   	setBooleanProperty("serializeAsXLink", Boolean.valueOf(serializeAsXlink));
        } 
		} else {
	        if (BrireLinProperties.LOG_ENABLED) {
	             LogRegistry.getInstance().error(getClass(), "no codesetname defined for:" + getType().getXPathLocation());
	        }
		}
   
        return enumeration;

    }
    
    private String[][] initializeXmlResource2(Type xmlResourceType) {
        // Stores the code set settings and builds a reader for the XML resource from the XSD URL,
        // resource location, XPaths and the application version, then loads two-column items.
        // Without a name only an error is logged when logging is enabled, and null is returned.
        String[][] enumeration = null;
           String codeSetName = xmlResourceType.getDirectChildValue("name");
           String filtering = xmlResourceType.getDirectChildValue("filtering");
           String xmlLoc = xmlResourceType.getDirectChildValue("url");
           String keyXPath = xmlResourceType.getDirectChildValue("keyFieldXPath");
           String descXPath = xmlResourceType.getDirectChildValue("keyFieldDescXPath");
           String labelXPath = xmlResourceType.getDirectChildValue("labelXPath");
           String allowInvalidCodes = xmlResourceType.getDirectChildValue("allowInvalidCodes");
           String serializeAsXlink = xmlResourceType.getDirectChildValue("serializeAsXLink");
           String showErrorForInvalidCode = xmlResourceType.getDirectChildValue("showErrorForInvalidCode");
           Type type = getType();
           if (codeSetName != null) {
               setCodeSetName(codeSetName);
               setCodeSetFiltering(filtering);
               setCodeSetLocation(xmlLoc);
               setProperty("keyFieldXPath", keyXPath);
               if (descXPath != null) {
                   setProperty("keyFieldDescXPath", descXPath);
               }
               if (labelXPath != null) {
                   setProperty("labelXPath", labelXPath);
               }
           
           
	           Reader reader = new XMLResourceCodeSetCreator(
	               type.getDOM().getFingerPrint().getXSDURL(),
	               xmlLoc,
	               labelXPath, 
	               keyXPath,
	               descXPath).getCodeSet(type, codeSetName, type.getDOM().getAppVersionNo());
	           
	           CodeTables codeTables = getDOM().getSchema().getCodeTables();
	           enumeration = codeTables.initialize2(type, codeSetName, reader, xmlLoc);
	
	           if (allowInvalidCodes != null && allowInvalidCodes.length()>0) {
	           	setBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes", Boolean.valueOf(allowInvalidCodes));
	           } 
	           if (showErrorForInvalidCode != null && showErrorForInvalidCode.length()>0) {
	           	setBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode", Boolean.valueOf(showErrorForInvalidCode));
	           } 
	   		if (serializeAsXlink != null && serializeAsXlink.length()>0) {
	   		   	setBooleanProperty("serializeAsXLink", Boolean.valueOf(serializeAsXlink));
	           } 
		   } else {
			   if (BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().error(getClass(), "no codesetname defined for:" + type.getXPathLocation());
			   }
		   }
      
           return enumeration;
       }

    
    
	/**
	 * this codeset reference the external xml resource
	 * @return
	 */
	public boolean isXLinkCodeset() {
		// Any stored key XPath marks the code set as an XML resource.
		String xlink = getStringProperty("keyFieldXPath");
		return (xlink != null);
	}
   
	
	/**
	 * if codeset is external xml resource
	 * @return
	 */
	public boolean serializeAsXLink() {
		// Unset counts as false.
		return getBooleanProperty("serializeAsXLink");
	}
    
    
	public void reinitializeCodeSetValues() {
		// Reloads the current code set from its source: XML resource, file location or class. A
		// null result leaves the current enumeration in place.
		String[][] enumeration = null;
		String codeSetName = getCodeSetName();
		if (codeSetName != null) {
			if (isXLinkCodeset()) {
				String xmlResKeyXPath = getStringProperty("keyFieldXPath");
				String xmlDescKeyXPath = getStringProperty("keyFieldDescXPath");
				String labelXPath = getStringProperty("labelXPath");
				Reader reader =
				new XMLResourceCodeSetCreator(
					getType().getDOM().getFingerPrint().getXSDURL(),
					getCodeSetLocation(),
					labelXPath,
					xmlResKeyXPath,
					xmlDescKeyXPath).getCodeSet(getType(),codeSetName,
					getType().getDOM().getAppVersionNo());
				
				CodeTables codeTables = getDOM().getSchema().getCodeTables();
				enumeration = codeTables.initialize2(getType(), codeSetName, reader, getCodeSetLocation());	
			} else if (getCodeSetLocation() != null) {
				enumeration = getCodeSetItemsFromFile(getCodeSetLocation(), codeSetName);
			} else {
				enumeration = getCodeSetItemsFromClass(getCodeSetClass(), codeSetName);
			}
			if (enumeration != null) {
				setEnumeration(enumeration);
			}
		}
	}

    public boolean isPanelMode() {
        // Only lists can be panels. Concrete non-choice editing types without a table info:
        // complex group lists and simple groups without simple children are panels. A table info
        // in default panel mode makes all but simple type and simple group lists panels; otherwise
        // its panel mode decides. Abstract or choice items are panels unless dialog edit mode is
        // set.
        boolean isPanel = false;
        Type type = getType();
        if (type.isList()) {
            Type editingType = ((ListType) type).getEditingType();
            if(!editingType.isAbstract() && !editingType.isChoice()) {
                // if configured overwrite the default
                if (getTableInfo() == null) {
                    if (type.getTypeClassification() == Type.ComplexGroupList) {
                        isPanel = true;
                    } else if(editingType.getTypeClassification() == Type.SimpleGroup) {
                        SimpleGroup sg = (SimpleGroup) editingType;
                        if (sg.getAllSimpleChildren().size() == 0) {
                            isPanel = true;
                        }
                    } else {
                        isPanel = false;
                    }
                // if the user give important informations for the appearance, take this
                } else if(getTableInfo().isDefaultPanelEditMode()) {
                   if(type.getTypeClassification() == Type.SimpleTypeList) {
                       isPanel = false;
                   } else {
                       if(type.getTypeClassification() != Type.SimpleGroupList) {
                           isPanel = true;
                       }
                   }
                } else {
                    isPanel = getTableInfo().isPanelEditMode();
                }
            } else {
                if (getTableInfo() != null && getTableInfo().isDialogEditMode()) {
                    isPanel = false;
                } else {
                    isPanel = true;
                }
            }
        }
        return isPanel;
    }

    public boolean isMarkedAsError() {
        // Read-only access to the error marker.
        return _markError;
    }

    public void markAsError(boolean markAsError) {
        // Sets the marker read by isMarkedAsError.
        _markError = markAsError;
    }

    public String getValidationErrorMessage() {
        // NLS context "validationMessage" with no default.
        String validationMessage = getNLS("validationMessage", null, null);
        return validationMessage;
    }

    public boolean isValidationErrorNeedingUserAcceptance() {
        // Unset counts as false.
        return getBooleanProperty("mode/message/needsUserAcceptance");
    }

    public String getValidationErrorClassification() {
        return getStringProperty("mode/message/classification");
    }

    // printable, possible values: always, never, ifIsVisible, ifIsSerializable, ifIsVisibleAndSerializable
    public String getPrintable() {
        return getStringProperty("printing/printable");
    }

    public String getPrintingFormula() {
        return getStringProperty("printing/formula");
    }

    public boolean isPrintable() {
        // "always" and "never" decide directly; the "ifIs" modes also need the runtime visibility
        // or serializability and isDefaultPrintable. Unset printable gives false.
        boolean isPrintable = false;

        Type model = this.getType();
        if (model != null) {
            String printable = model.getStyle().getPrintable();

            if (printable != null) {
                if (printable.equals("always")) {
                    isPrintable = true;
                } else if (printable.equals("never")) {
                    isPrintable = false;
                } else if (printable.equals("ifIsVisible")) {
                    if (model.getStyle().isVisibleAtRuntime() && model.getStyle().isDefaultPrintable()) {
                        isPrintable = true;
                    }
                } else if (printable.equals("ifIsSerializable")) {
                    if (model.isSerializable() && model.getStyle().isDefaultPrintable()) {
                        isPrintable = true;
                    }
                } else if (printable.equals("ifIsVisibleAndSerializable")) {
                    if (model.getStyle().isVisibleAtRuntime() && model.isSerializable() && model.getStyle().isDefaultPrintable()) {
                        isPrintable = true;
                    }
                }
            }
        }

        return isPrintable;
    }

    protected boolean isDefaultPrintable() {
        // The chosen alternative of a choice prints; choice composites print when an attribute or
        // the chosen alternative prints; other composites when any child prints; simple types
        // unless their value equals the fixed value or is an optional unchecked checkbox
        // ("false"); lists with items.
        boolean isPrintable = false;

        Type model = this.getType();
        if (model.getParent() != null && model.getParent().isChoice() && model == model.getParent().getChoosenType()) {
            isPrintable = true;
        } else if (model.isComposite()) {
            CompositeType compositeType = (CompositeType) model;
            if (compositeType.isChoice()) {
                Iterator<Type> iterator = compositeType.getComposites().iterator();
                while (iterator.hasNext() && !isPrintable) {
                    Type type = iterator.next();
                    if (type.isAttribute()) {
                        isPrintable = type.getStyle().isPrintable();
                    }
                }
                if (!isPrintable && compositeType.getChoosenType() != null && compositeType.getChoosenType().getStyle().isPrintable()) {
                    isPrintable = true;
                }
            } else {
                Iterator<Type> iterator = compositeType.getComposites().iterator();
                Type type;
                while (iterator.hasNext() && !isPrintable) {
                    type = iterator.next();
                    isPrintable = type.getStyle().isPrintable();
                }
            }
        } else if (model.isSimple()) { // for simple types
            SimpleType simpleType = (SimpleType) model;
            String value = simpleType.getValue();
            if (value != null && value.length() > 0) {
                isPrintable = true;
                if (simpleType.getFixedValue() != null && simpleType.getFixedValue().equals(value)) {
                    isPrintable = false;
                } else if (simpleType.isBoolean() && !simpleType.isRequired() && simpleType.getStyle().isBooleanViewCheckBox() && simpleType.getValue().equals("false")) {
                    isPrintable = false;
                }
            } else {
                // Empty simple values count as printable.
                isPrintable = true;
            }
        } else if (model.isList() && ((ListType) model).getList().size() > 0) {
            isPrintable = true;
        }

        return isPrintable;
    }

    public void setPrintable(boolean printable) {
        // true stores "always", false "never".
        String path = "printing/printable";
        String printableString = "always";
        if (!printable) {
            printableString = "never";
        }
        setProperty(path, printableString);
    }

    public boolean printLabelOnly() {
        // Unset counts as false.
        return getBooleanProperty("printing/printLabelOnly");
    }

    public Boolean printChoiceAsHeader() {
        // Null when unset.
        return (super.getBooleanProperty("/XUI/component/style", "printing/printChoiceAsHeader"));
    }

    /**
     * @return the configured list print mode.
     */
    public String getListPrintMode() {
        // Values tested below: "serial", "table", "tableAndSerial".
        return getStringProperty("printing/listPrintMode");
    }
    
    public boolean isListPrintModeSerial() {
        return (getListPrintMode() != null && getListPrintMode().equals("serial"));
    }

    /**
     * @return true if list print mode is set to "table".
     */
    public boolean isListPrintModeTable() {
        return (getListPrintMode() != null && getListPrintMode().equals("table"));
    }

    /**
     * @return true if list print mode is set to "tableAndSerial".
     */
    public boolean isListPrintModeTableAndSerial() {
        return (getListPrintMode() != null && getListPrintMode().equals("tableAndSerial"));
    }

    public boolean getSerializable(){
        // Unset counts as serializable.
        Boolean serialize = super.getBooleanProperty("/XUI/component/style", "mode/serialize", false);
        if (serialize == null) {
            return true;
        } else {
            return serialize;
        }
    }

    public boolean isTransient(){
        // Unset counts as false.
        Boolean trans = super.getBooleanProperty("/XUI/component/style", "mode/transient", false);
        if (trans == null) {
            return false;
        } else {
            return trans;
        }
    }

    public void setTransient(boolean isTransient){
        // Read back by isTransient.
        super.setBooleanProperty("mode/transient", isTransient);
    }


    public boolean isAnonymizable(){
        // Unset counts as false.
        Boolean anonymizable = super.getBooleanProperty("/XUI/component/style", "mode/anonymizable", false);
        if (anonymizable == null) {
            return false;
        } else {
            return anonymizable;
        }
    }

    public Boolean getSerializableDefault(){
        // Null when unset, unlike getSerializable.
        return (super.getBooleanProperty("/XUI/component/style", "mode/serialize", false));
    }


    // --- Nls Part

    public String getNLS(String context, String subId, String classification){
        // No default text.
        return getNLS(null, context, subId, classification);
    }


    public String getNLS(String defaultNLS, String context, String subId, String classification){
        // Passes no holder XPath.
        Type type = getType();
        Document dom = getDOM();

        return NLS.getNLS(dom, type, defaultNLS, context, subId, classification, null);
    }

    public static String setNLS(Type type, String context, String subId, String classification, String instanceXPath, Type target, String value){
        // Updates the document's NLS lookup cache when one exists, then the NLS table, whose
        // result is returned.
        Document dom = type.getDOM();
        MultiKeyMap nlsLookup = null;
        if(dom != null) {
            nlsLookup = dom.getNlsLookupCache();
        }


        if (nlsLookup != null) {
            dom.getNlsLookupCache().put(type, context, subId, classification, value);
        }

        return (String) dom.getNLS().setTranslation(type, context, subId, classification, instanceXPath, target, value);
    }



    public void setProperty(Object fullKey, Object relativeKey, Boolean value) {
        // The full key plays no part; the value is stored under the relative key.
        setProperty(relativeKey, value);
    }

    // Utility
    public ListInfo getListInfo() {
        // Priority: tab, serial, paging, table list; a table info not flagged as table list is
        // still returned last.
        if (isUsingTabList()) {
            return getTabListInfo();
        } else if (isUsingSerialList()) {
            return getSerialListInfo();
        } else if (isUsingPagingList()) {
            return getPagingListInfo();
        } else if (isUsingTableList()) {
            return getTableInfo();
        } else if (getTableInfo() != null) {
            return getTableInfo();
        }
        return null;
    }
    

    public static ButtonEnabling checkEnabling(Type forType) {
        // A list item uses its parent list's info. Selection-only comes from the hierarchy or the
        // info; buttons and cardinality then limit adding, copying and deleting. Example: a list
        // at maxOccurs makes violateCardinality(1) true and disables adding.
        boolean isSelectionOnly = false;
        boolean isShowingButtons = true;
        boolean allowAdding = false;
        boolean allowCopying = false;
        boolean allowDeleting = false;

        StyleDefinition style = forType.getStyle();
        isSelectionOnly = !(style.isHierarchyEnabled(forType));
        ListInfo tableInfo = style.getListInfo();
        if (forType.getParent() != null && forType.getParent().isList()) {
            tableInfo = forType.getParent().getStyle().getListInfo();
        }

        if (tableInfo != null) {
            if (tableInfo.isSelectionOnly()) {
                isSelectionOnly = true;
            }
            isShowingButtons = tableInfo.isShowingButtons();
            if (!isSelectionOnly && isShowingButtons) {
                allowAdding = tableInfo.isShowingNewButton() || tableInfo.isShowingNewListItemButton();
                allowCopying = allowAdding && tableInfo.isShowingCopyButton();
                allowDeleting = tableInfo.isShowingDeleteButton();
            }
        } else {
            // Without list info each action is allowed unless selection only.
            allowAdding = !isSelectionOnly;
            allowCopying = !isSelectionOnly;
            allowDeleting = !isSelectionOnly;
        }

        if (forType.isList()) {
            ListType lt = (ListType) forType;
            if (lt.violateCardinality(1)) {
               allowAdding = false;
            }
            if (lt.violateCardinality(-1)) {
               allowDeleting = false;
            }
        }

        return new ButtonEnabling(allowAdding, allowCopying, allowDeleting, isSelectionOnly, tableInfo);
    }

    @Override
    public void release(){
        // Clears the static wrong-plugins map for every style, drops the cached types and choice
        // names, and releases each layout before the superclass.
        _wrongPlugins = null;
        _treeEntryDependsOnThisType = null;
        _selectedTabType = null;
        _captionOccurrenceDependsOnThisType = null;
        _choiceNames = null;
        List<LayoutInfo> layoutInfos = getLayoutInfos();
        if (layoutInfos != null) {
            for (int l = 0; l < layoutInfos.size(); l++) {
                layoutInfos.get(l).release();
            }
        }
        super.release();
    }


    public int getTotalNumberOfPages() {
        // Counts all layouts, whatever their category.
        List<LayoutInfo> layoutInfos = getLayoutInfos();
        if (layoutInfos != null) {
            return layoutInfos.size();
        }
        return 0;

    }


    public boolean isTreeEntryAllowExpColapse() {
        // Constant true.
        return true;
    }


    public boolean contains( Type holder, Type childType ){
        // Looks among the holder's selected visual structure children.
        return  DOMHelper.getAllSelectedVisStructureChilds(holder, true).contains(childType);
    }


    public boolean isRenderable() {
        // -1 counts as renderable.
        if(_renderable == -1) {
            return true;
        }
        return _renderable == 1;
    }

    public void setRenderable(boolean renderable) {
        // Stores 0 or 1; there is no reset to -1.
        _renderable = (byte)(renderable ? 1 :0);
    }

    public boolean isEditorComponentRenderable() {
        if(_editorRenderable == -1) {
            return true;
        }
        return _editorRenderable == 1;
    }

    public void setEditorComponentRenderable(boolean renderable) {
        _editorRenderable = (byte)(renderable ? 1 :0);
    }


    public void setSelectedIndex(int selectedTabIdx) {
        // Plain setter without checks.
        _selectedTabIdx = selectedTabIdx;
    }
    public int getSelectedIndex() { return _selectedTabIdx;  }

    public void setSelectedType(Type selectedTabType) {
        // Read by isInSelectedTab.
        _selectedTabType = selectedTabType;
    }
    public Type getSelectedType() {
        return _selectedTabType;
    }

    public List<LayoutInfo> getCurrentTableLayoutInfo() {
        // With a table layout ID the list holds only the layout with that ID in any category,
        // which may be null; otherwise all layouts.
        List<LayoutInfo> layoutInfos = getLayoutInfos();
        String currentLayoutID = getTableLayoutID();
        if (currentLayoutID != null) {
            layoutInfos = new ArrayList<LayoutInfo>();
            layoutInfos.add(getLayoutManager(null, currentLayoutID));
        }
        return layoutInfos;
    }

    public boolean forcePDFPageBreak() {
        // Unset gives false.
        String path = "printing/forcePageBreak";
        if(getProperty(path) != null) {
            return getBooleanProperty(path);
        }
        return false;
    }

    public void setForcePDFPageBreak(boolean force) {
        // Read by forcePDFPageBreak.
        setProperty("printing/forcePageBreak", Boolean.valueOf(force));
    }

    public void setPageBreakMode(String mode) {
        // "before" or "after" are tested below.
        setProperty("printing/pageBreakMode", mode);
    }

    //"after"by default

    public boolean isPDFPageBreakAfter() {
        // Breaks after by default; only a mode other than "after", such as "before", turns it off.
        boolean pageBreakAfter = false;

        String path = "printing/pageBreakMode";
        if(getProperty(path) != null) {
            String mode = getStringProperty(path);
            if (mode == null || mode.equals("after")) {
                pageBreakAfter = true;
            }
        } else {
            pageBreakAfter = true;
        }

        return pageBreakAfter;
    }

    public boolean isPDFPageBreakBefore() {
        // True only for "before".
        boolean pageBreakBefore = false;
        String path = "printing/pageBreakMode";
        if(getProperty(path) != null) {
            String mode = getStringProperty(path);
            if (mode != null && mode.equals("before")) {
                pageBreakBefore = true;
            }
        }
        return pageBreakBefore;
    }

    public boolean isEnumerationWithDynamicFreeText() {
        // True when any code in the code set is "*".
        boolean dynamicVisibility = false;
        if (getType().isSimple()) {
            String[][] choices = ((SimpleType)getType()).getStyle().getCodeSet();
            if (choices != null) {
               for (int i = 0; i < choices.length; i++) {
                   if ("*".equals(choices[i][0])) {
                       dynamicVisibility = true;
                       break;
                   }
               }
            }
        }
        return dynamicVisibility;

    }

    public boolean isEnumerationWithDynamicFreeTextAndEmptyOption() {
        // True when any code in the code set is "NULL".
        boolean hasEmptyOption = false;
        if (getType().isSimple()) {
            String[][] choices = ((SimpleType)getType()).getStyle().getCodeSet();
            if (choices != null) {
                for (int i = 0; i < choices.length; i++) {
                    if ("NULL".equals(choices[i][0])) {
                        hasEmptyOption = true;
                        break;
                    }
                }
            }
        }
        return hasEmptyOption;
    }

    public String getTimeInputMask() {
        // Passes the time format through StringUtil.replaceLetters with a space as replacement.
        return StringUtil.replaceLetters(getTimeFormat(), " ");
    }
    
    public String getAmountPattern() {
        // Null when unset.
        String pattern = getStringProperty("/XUI/component/style", "leaf/component/value/amountPattern");
        return pattern;
    }

    public boolean renderAsRadioView() {
        // Radio-style views only; the checkbox is excluded.
        return isBooleanViewRadioButton() || isBooleanViewRadioButtonUnselected() || isBoolean3StateButton();
    }

    public boolean renderAsBooleanView() {
        // Any of the four boolean visualizers.
        return isBooleanViewRadioButton() || isBooleanViewRadioButtonUnselected() || isBoolean3StateButton() || isBooleanViewCheckBox();
    }

    public void setPagingListInfo(ListInfo listInfo) {
        // null removes the paging info.
        if (listInfo == null) {
            removeProperty("paging");
        } else {
            setProperty("paging", listInfo);
        }
    }

    public boolean doesAllowDeselection(boolean isNoneButton) {
        // Needs an enabled type, global and local deselection, no empty enum choice, not the none
        // button and no "NULL" code.
        return (isEnabled() && allowDeselection() && !allowEmptyEnumChoice() && !isNoneButton && !isEnumerationWithDynamicFreeTextAndEmptyOption());
    }


    public void setCanApplySize(boolean apply) {
        _canApplySize = apply;
    }

    public final boolean canApplySize() {
        return _canApplySize;
    }


    public final void setHTMLLayoutHolderTag(String tagName) {
        _htmlLayoutHolderTag = tagName;
    }

    public final String getHTMLLayoutHolderTag() {
        return _htmlLayoutHolderTag;
    }

    // Choices
    public final ChoiceName[] getVisibleChoiceNames() {
        // Runs backwards so removing entries does not shift the ones still to be checked; names
        // whose child type is hidden at runtime are dropped, names with an empty type name are
        // kept.
        ChoiceName[] chNames = getChoiceNames();
        for (int c = chNames.length-1; c >= 0; c--) {
            String aChoiceTypeName = chNames[c].getTypeName();
            if(!StringUtil.isEmpty(aChoiceTypeName)) {
                Type aChoiceType = getType().getChild(aChoiceTypeName);
                if (aChoiceType != null && !aChoiceType.getStyle().isVisibleAtRuntime()) {
                    chNames = ArrayUtil.removeFromArray(ChoiceName.class, chNames, chNames[c]);
                }
            }
        }
        return chNames;
    }

    public final ChoiceName[] getChoiceNames() {
        // Built once: abstract types from ChoiceName.getAbstract, composites from ChoiceName.get
        // followed by createChoices; null becomes the empty constant.
        if (_choiceNames == null) {
            if (getType().isAbstract()) {
                setChoiceNames(ChoiceName.getAbstract(getType()));
            } else {
                setChoiceNames(ChoiceName.get((CompositeType)getType()));

                 ((CompositeType)getType()).createChoices();
            }
            if (_choiceNames == null) {
                setChoiceNames(EMPTY_CHOICE_NAMES);
            }
        }
        return _choiceNames;
    }

    public final void setChoiceNames(ChoiceName[] choiceNames) {
        // Replaces the cache; null forces a rebuild.
        _choiceNames = choiceNames;
    }

    public List<EnumerationDataConfiguration> getEnumerationDataConfigurations() {
        return buildEnumerationDataConfigurations(getLeafEnumerationStringConfiguration());
    }

    /**
     * Null for a null configuration, else a list (possibly empty) built from an "enumerationData"
     * object or array; a JSON error keeps the entries parsed so far.
     */
    public static List<EnumerationDataConfiguration> buildEnumerationDataConfigurations(String configuration) {
        String id = "enumerationData";
        List<EnumerationDataConfiguration> result = null;
        if(configuration != null){
            result = new ArrayList<EnumerationDataConfiguration>();
            try {
                JSONObject json = new JSONObject(configuration);

                if (json.has(id)) {
                    Object data = json.get(id);
                    if (data instanceof JSONObject) {
                        result.add(new EnumerationDataConfiguration((JSONObject) data));
                    } else if (data instanceof JSONArray) {
                        for (int i = 0; i < ((JSONArray)data).length(); i++) {
                            result.add(new EnumerationDataConfiguration(((JSONArray)data).getJSONObject(i)));
                        }
                    }
                }
            }
            catch (JSONException e) {
            }
        }
        return result;
    }

    public EnumerationBehaviourConfiguration getEnumerationBehaviourConfiguration() {
        return buildEnumerationBehaviourConfiguration(getLeafEnumerationStringConfiguration());
    }

    /**
     * Null when the configuration or its "enumerationBehaviour" object is missing or invalid.
     */
    public static EnumerationBehaviourConfiguration buildEnumerationBehaviourConfiguration(String configuration) {
        String id = "enumerationBehaviour";
        EnumerationBehaviourConfiguration result = null;


        try {
            if (configuration != null) {
                JSONObject json = new JSONObject(configuration);
                if(json.has(id)) {
                    JSONObject behaviour = json.getJSONObject(id);
                    result = new EnumerationBehaviourConfiguration(behaviour);
                }
            }
        }
        catch (JSONException e) {
        }
        return result;
    }
    
    public boolean mergeLabelAndHelp() {
        // Unset counts as false.
        Boolean merged = super.getBooleanProperty("/XUI/component/style", "leaf/label/merged");
        return (merged != null ? merged.booleanValue() : false);
    }
    
    public void setMergeLabelAndHelp(boolean merge) {
        // Read back by mergeLabelAndHelp.
        setBooleanProperty("leaf/label/merged", Boolean.valueOf(merge));
    }

    /**
     * Set by setRenderedLayoutCTX and returned by getRenderedLayoutCTX.
     */
    private Visualizer.RenderedContext _renderedLayoutCTX;

    /**
     * Set by setRenderedComponentType and returned by getRenderedComponentType.
     */
    private Visualizer.RenderedComponentType _renderedComponentType;

    /**
     * The layout (table or span) the visualizer of this type was last rendered in; null before.
     */
    public Visualizer.RenderedContext getRenderedLayoutCTX() {
        return _renderedLayoutCTX;
    }

    public void setRenderedLayoutCTX(Visualizer.RenderedContext ctx) {
        _renderedLayoutCTX = ctx;
    }

    /**
     * Whether the visualizer of this type was last rendered as a plain or as an editor component;
     * null before.
     */
    public Visualizer.RenderedComponentType getRenderedComponentType() {
        return _renderedComponentType;
    }

    public void setRenderedComponentType(Visualizer.RenderedComponentType type) {
        _renderedComponentType = type;
    }

    /**
     * The CSS width class name of the component (e.g. "m" for the class jax-width-m), or null.
     */
    public String getComponentWidthCSS() {
        return getStringProperty("leaf/component/widthCSS");
    }

    /**
     * The cell that shows this type in the table layout of one of its table view contexts, or
     * null if it stands in none.
     */
    public TableCell getTableCell() {
        // The first context whose form layout references this type supplies the cell.
        Type[] ctxTypes = getType() != null ? getType().getTableViewContextTypes() : null;
        if (ctxTypes != null) {
            for (int i = 0; i < ctxTypes.length; i++) {
                LayoutInfo layout = ctxTypes[i].getStyle().getTableLayoutManager();
                if (layout instanceof FormLayoutInfo) {
                    TableCell cell = ((FormLayoutInfo) layout).getReferencedCell(getType());
                    if (cell != null) {
                        return cell;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True if the label stands behind the component (label position "label-EAST").
     */
    public boolean isTrailingLabel() {
        // Reads the label position from the mode settings.
        return "label-EAST".equals(getStringProperty("mode/" + UIS_ATT_MODE_LABELPOSITION));
    }

    /**
     * The add strategy of this list, else the global one.
     */
    public ListInfo.ListAddStrategy getListAddStrategy() {
        // The list's own strategy wins over the global one.
        if (getListInfo() != null) {
            return getListInfo().getListAddStrategy();
        }
        return getDOM().getGlobalDefinition().getListAddStrategy();
    }

    /**
     * True if the type is application-required and not shown as a label; unless
     * ignoreMandatoryAxis is set, its mandatory axis must hold as well.
     */
    public boolean showApplicationRequiredFlag(boolean ignoreMandatoryAxis) {
        // ignoreMandatoryAxis skips the mandatory axis check.
        return isApplicationRequired() && !showAsLabel()
                && (ignoreMandatoryAxis || getType().isMandatoryAxis(true));
    }

    /**
     * The form wizard element type named by the style property formDevElementType, or null.
     */
    public FormWizardConstants.ElementType getWizardElementType() {
        return FormWizardConstants.ElementType.getElementType(
                getStringProperty(FormWizardConstants.ElementType.ELEMENT_TYPE_PROPERTY));
    }

    /**
     * True if the help text is shown inline beside the component instead of in a popup.
     */
    public boolean useInlineHelp() {
        return getBooleanProperty("help/inline");
    }

    public void setChoiceDefaultSelection(String selection) {
        setProperty("choice/defaultSelection", selection);
    }

    /**
     * Reads a further style into this definition (e.g. a local one over a global one); its
     * settings replace those already read.
     */
    public void merge(Type style) {
        // Reads the other style through the superclass initializer, so its settings replace those
        // already stored.
        initialize(getXUIDefinition(), style);
    }

    /**
     * True if the type offers the ILB marker (see Type.isILB()).
     */
    public boolean isUseILB() {
        // Unset counts as false.
        return getBooleanProperty("mode/useILB");
    }

    public boolean isEnumerationAsCheckBox() {
        // Compares the resolved enumeration type with "checkBox".
        String enumType = getLeafEnumerationType();
        return enumType != null && enumType.equals("checkBox");
    }

    public boolean isCaptionTypeHeader() {
        // Compares the resolved caption type with "header".
        String capType = getCaptionType();
        return capType != null && capType.equals("header");
    }

    /**
     * True if a paged view titles its pages without their numbers.
     */
    public boolean hidePageNumber() {
        // Unset counts as false.
        return getBooleanProperty("list/UNNAMED1/paging/hidePageNumber");
    }

    /**
     * The technical field name of the type, or null (the variable name is used then).
     */
    public String getTName() {
        // Null when unset.
        return getStringProperty("mode/tname");
    }

    /**
     * The edit and visible rights of the type, separated by delim.
     */
    public String getRightsInfo(String delim) {
        // Example with ";" as delim: "edit:true;visible:false".
        return "edit:" + hasEditRight() + delim + "visible:" + hasVisibleRight();
    }

    /**
     * The JSON configuration of the component, or null if none is set.
     */
    public JSONObject getJSONConfig() {
        // Blank values give null; invalid JSON is logged and gives null.
        String config = getStringProperty("leaf/component/jsonConfig");
        if (config == null || config.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (JSONException e) {
            LogRegistry.getInstance().error(getClass(), "invalid jsonConfig for:" + getType().getXPathLocation());
            return null;
        }
    }

    /**
     * The plug-in that supplies the dictionary of a formula field, or null.
     */
    public PluginBean getDictionary() {
        // Plugin stored under the renderer ID "dictionary".
        return getPluginBean("dictionary");
    }

    /**
     * The code tables that hold this type's code set: those of its code set URL, else the
     * schema's.
     */
    public CodeTables getCodeTables() {
        // Uses this style's location and name.
        return getCodeTablesFromFile(getCodeSetLocation(), getCodeSetName());
    }

    /**
     * The code set entry of this type in the document's language, or null.
     */
    public CodeSetEntry getCodeSetEntry() {
        // Document language.
        return getCodeSetEntry(getDOM().getLanguage());
    }

    /**
     * The language independent code set entry of this type, or null.
     */
    public CodeSetEntry getCodeSetEntryAll() {
        return getCodeSetEntry(NLS.LANG_INDEPENDENT_IDENTIFIER);
    }

    /**
     * Null without code tables.
     */
    private CodeSetEntry getCodeSetEntry(String language) {
        CodeTables codeTables = getCodeTables();
        if (codeTables != null) {
            return codeTables.getCodeSetEntry(false, getType(), getCodeSetName(), language);
        }
        return null;
    }

    /**
     * The label text; def decides what is returned when there is none.
     */
    public String getLabelText(NLS.NLS_UNDEFINED_RETURN_VALUE def) {
        // def decides the default passed to NLS.
        return NLS.getNLS(getDOM(), getType(), NLS.evalNLSUndefined(getType(), def), NLS.CONTEXT_LABEL, null, null, null);
    }

    /**
     * The choice label text; def decides what is returned when there is none.
     */
    public String getLabelChoiceText(NLS.NLS_UNDEFINED_RETURN_VALUE def) {
        return NLS.getNLS(getDOM(), getType(), NLS.evalNLSUndefined(getType(), def), NLS.CONTEXT_CHOICE, null, null, null);
    }

    /**
     * The caption title; def decides what is returned when there is none.
     */
    public String getCaptionTitleLabel(NLS.NLS_UNDEFINED_RETURN_VALUE def) {
        return NLS.getNLS(getDOM(), getType(), NLS.evalNLSUndefined(getType(), def), NLS.CONTEXT_CAPTION, null, null, null);
    }

    /**
     * The tree label; def decides what is returned when there is neither a formula nor a text.
     */
    public String getTreeLabelText(NLS.NLS_UNDEFINED_RETURN_VALUE def) {
        // Empty types and formula labels use getTreeLabelText; otherwise def decides the fallback.
        if (getType().isEmpty() || getStringProperty("/treeEntry/label") != null) {
            return getTreeLabelText();
        }
        return getNLS(NLS.evalNLSUndefined(getType(), def), "treeEntry", null, null);
    }
}
