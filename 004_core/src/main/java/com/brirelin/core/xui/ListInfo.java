/*
 * Holds the display and behaviour settings of one list component, read from the list's property
 * children with fallbacks to global definitions in the schema's DOM. initialize fills most fields
 * through the static getBooleanProperty, getStringProperty and getIntProperty resolvers. Each
 * resolver looks first at the list's direct child value, then at a global property path, then at
 * the child's schema default. Several accessors combine a stored flag with isStructureModifiable
 * and the handling mode, so a fixed list structure turns off reordering, sorting and the new, copy
 * and delete buttons. Style getters evaluate values prefixed with "formula:" through
 * MathEvaluator, and protected helpers parse dialog bounds and button order from delimited
 * strings.
 */
package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.nfunk.jep.ParseException;

/**
 * Serializable and Cloneable; clone delegates to Object.clone, so copies share referenced objects
 * such as the custom action list and the dialog button map.
 */
public class ListInfo implements XUITypes, XUIElementPaths, Serializable, Cloneable {

    /**
     * history and include narrow which rows checkShowForInclude lets through, and any mode other
     * than none also makes allowReOrdering return false.
     */
    public enum HandlingMode {

        none, history, include
    }

    public static final String PROPERTY_NAME_COLSPAN = "colspan";

    public static final String PROPERTY_NAME_LABEL_COLSPAN = "labelColspan";

    public static final String PROPERTY_NAME_INPUT_COLSPAN = "inputColspan";

    public static final String PROPERTY_NAME_LABEL_COLSPAN_OFFSET = "labelColspanOffset";

    public static final int ROW_ACTION_CONTROL_WIDTH = 42;

    /**
     * Holds the schema type passed to initialize or update, not the list property type; the copy
     * button, the add strategy fallback, the row control count and hover detection all reach the
     * DOM through it, so it must be set before those are called.
     */
    protected Type _listType;

    protected boolean _allowFlippingOnTheFly = true;

    protected boolean _isHistoryMode = false;

    /**
     * Master switch: while false, canModifyList returns false and getMaxRowActionsControlCount
     * returns 0, whatever the individual button flags say.
     */
    protected boolean _showButtons;

    protected boolean _showNewButton;

    /**
     * Set by initialize to the negation of the listStructureFixed property; a false value gates
     * reordering, sorting and the new, new item, copy and delete buttons.
     */
    protected boolean _isStructureModifiable = true;

    /**
     * Falls back to _showNewButton when no explicit showNewListItemButton value resolves.
     */
    protected boolean _showNewListItemButton;

    protected boolean _showCopyButton;

    protected boolean _showDeleteButton;

    protected boolean _showEditButton;

    protected boolean _isDefaultRendering = true;

    protected boolean _showSequenceNumbering;

    protected boolean _allowReOrdering = false;

    protected boolean _allowSorting = false;

    protected boolean _allowAutoColFit = false;

    /**
     * Compared in allowReOrdering and checkShowForInclude; starts as none, which places no
     * restriction.
     */
    protected HandlingMode _handlingMode = HandlingMode.none;

    protected boolean _altColFitMethod = false;

    protected String _filter;

    protected boolean _isXUIControlled = true;

    protected boolean _useZebraLook = false;

    protected boolean _useDeletionConfirmation = false;

    protected boolean _selectionOnly;

    protected String _uniqueListItemIDPath;

    protected int _defaultWidth;

    /**
     * Starts at 5 but initialize replaces it from visibleRowCount or the global visibleListItems
     * value.
     */
    protected int _tableSize = 5;

    /**
     * Left null until set; getSelectionMode turns null into "single" on first read.
     */
    protected String _selectionMode;

    protected String _startupSelection = "none";

    protected boolean _autoCreateMinOccurListItems;

    protected boolean _autoCreateMaxOccurListItems;

    /**
     * initialize still reads addListItemAfter into it, but only the deprecated accessors expose
     * it; insertion positions come from the ListAddStrategy fields.
     */
    @Deprecated
    protected boolean _addListItemAfter;

    /**
     * A null value means not configured; getHeaderAddItemStrategy substitutes a default.
     */
    protected ListAddStrategy _headerAddItemStrategy;

    /**
     * A null value means not configured; getFooterAddItemStrategy substitutes END.
     */
    protected ListAddStrategy _footerAddItemStrategy;

    /**
     * A null value makes getListAddStrategy ask the global definition instead.
     */
    protected ListAddStrategy _addListItemStrategy;

    protected ListItemButtonStrategy _listItemButtonStrategy;

    protected boolean _showHeader = true;

    protected boolean _showBorder = true;

    protected String _headerTemplate;

    protected String _footerTemplate;

    /**
     * Created on the first addCustomListAction call, so getCustomListActions returns null until an
     * action is added.
     */
    private List<IListVisualizerAction> _listActions;

    protected boolean _forceChoicePreselection;

    protected boolean _validateBeforeOK;

    protected DialogValidateType _validateType;

    protected LABEL_ORIENTATION _labelOrientation;

    private ISubTypeSelector _visualizerSelector = null;

    /**
     * The non-null LAYOUT_1 default makes getHeaderAddItemStrategy default to START unless
     * setLayoutType(null) is called.
     */
    private LAYOUT_TYPE _layoutType = LAYOUT_TYPE.LAYOUT_1;

    private boolean _showLeadingControls = false;

    private boolean _showTrailingControls = true;

    protected int _lineDirection = 1;

    /**
     * Dialog position and size defaults; initDialogBounds overwrites them from left to right, and
     * -1 for width and height marks an unset size.
     */
    protected int _xDialogPos = 100;

    protected int _yDialogPos = 100;

    protected int _dialogWidth = -1;

    protected int _dialogHeight = -1;

    /**
     * Alignment words and ok position captured by initDialogButtonSequence from the first two
     * bracketed pairs.
     */
    protected String _okButtonAlignment = "left";

    protected String _cancelButtonAlignment = "right";

    protected int _okButtonSequencePosition = 0;

    /**
     * Button name to position map; stays null until initDialogButtonSequence parses a non-empty
     * sequence.
     */
    protected Map<String, Integer> _dialogButtonsSequence;

    private boolean _hideEditorPanel;

    private boolean _hideMasterPanel;

    /**
     * Serial CSS values may carry a "formula:" prefix that the getters taking a Type evaluate.
     */
    private String _serialAddCSS;

    private String _serialContentCSS;

    private String _oddCssStyle;

    private String _evenCssStyle;

    private String _headerCssStyle;

    private String _cssStyle;

    /**
     * Column count, only stored and returned here; initialize does not read it.
     */
    private int _cols = 0;

    public enum ListAddStrategy {
        START, END, BEFORE, AFTER
    }

    public enum ListItemButtonStrategy {
        SINGLE, DROPDOWN
    }

    /**
     * The ids do not follow declaration order: LEFT is 0, BOTTOM 1, RIGHT 2 and TOP 3, so get(int)
     * matches on the id, never on the ordinal.
     */
    public enum LABEL_ORIENTATION {
        BOTTOM(1), TOP(3), RIGHT(2), LEFT(0);

        private int _id;

        LABEL_ORIENTATION(int id) {
            _id = id;
        }

        public int getID() {
            return _id;
        }

        /**
         * Maps compass-style position strings to orientations; because each comparison calls
         * equals on the literal, a null or unknown string falls through to TOP.
         */
        public static LABEL_ORIENTATION translateLabelPosition(String labelPos) {
            if ("label-WEST".equals(labelPos))
                return LEFT;
            else if ("label-EAST".equals(labelPos))
                return RIGHT;
            else if ("label-NORTH".equals(labelPos))
                return TOP;
            else if ("label-SOUTH".equals(labelPos))
                return BOTTOM;
            return TOP;
        }

        /**
         * Scans all values from last to first and returns the one whose id matches, so get(2)
         * yields RIGHT; ids outside 0 to 3 give null.
         */
        public static LABEL_ORIENTATION get(int id) {
            LABEL_ORIENTATION[] orient = LABEL_ORIENTATION.values();
            for (int r = orient.length - 1; r != -1; r--) {
                if (orient[r].getID() == id) {
                    return orient[r];
                }
            }
            return null;
        }
    }

    public enum LAYOUT_TYPE {
        LAYOUT_1("layout-1"), LAYOUT_2("layout-2"), LAYOUT_3("layout-3"), LAYOUT_BOOTSTRAP("layout-BOOTSTRAP"), LAYOUT_DIV(
                "layout-DIV"), LAYOUT_SPAN("layout-SPAN"), LAYOUT_SPLITTER("layout-SPLITTER");

        private String _id;

        LAYOUT_TYPE(String id) {
            _id = id;
        }

        public String getID() {
            return _id;
        }

        /**
         * A null id returns null, while a non-null id that matches no value falls back to
         * LAYOUT_1; for example "layout-DIV" gives LAYOUT_DIV and "grid" gives LAYOUT_1.
         */
        public static LAYOUT_TYPE get(String id) {
            if (id == null)
                return null;
            LAYOUT_TYPE[] style = LAYOUT_TYPE.values();
            for (int r = style.length - 1; r != -1; r--) {
                if (StringUtil.equals(style[r].getID(), id)) {
                    return style[r];
                }
            }
            return LAYOUT_1;
        }

    }

    public enum DialogValidateType {
        FORM, DIALOG;
        /**
         * Compares names case-insensitively, so "form" gives FORM; null, empty or unmatched input
         * leaves the DIALOG default.
         */
        public static DialogValidateType get(String id) {
            DialogValidateType result = DIALOG;
            if (id == null || id.isEmpty())
                return result;
            for (DialogValidateType dvt : DialogValidateType.values()) {
                if (dvt.name().equalsIgnoreCase(id))
                    result = dvt;
            }
            return result;
        }
    }

    /**
     * Leaves every field at its declared default and _listType null, so update must supply a type
     * before methods that dereference _listType are used.
     */
    public ListInfo() {}

    /**
     * initialize reads property values from list and keeps schemaType as the list type; a null
     * list skips all property reads.
     */
    public ListInfo(Type list, Type schemaType) {
        initialize(list, schemaType);
    }

    /**
     * All three conditions must hold: the flag, a modifiable structure and HandlingMode.none; a
     * history or include list never reorders.
     */
    public boolean allowReOrdering() {
        return _allowReOrdering && isStructureModifiable() && getHandlingMode() == HandlingMode.none;
    }

    /**
     * Sorting needs only the flag and a modifiable structure; the handling mode plays no part.
     */
    public boolean allowSorting() {
        return _allowSorting && isStructureModifiable();
    }

    public boolean hasFilter() {
        return _filter != null;
    }

    public String getFilter() {
        return _filter;
    }

    /**
     * Uses the default component path and evaluates schema defaults; an unresolved value becomes
     * false.
     */
    public static boolean getBooleanProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant) {
        return getBooleanProperty(type, schemaType, xuiConstant, globalXuiConstant, true);
    }

    public static boolean getBooleanProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant,
            boolean evalDefault) {
        // The null global path makes the six-argument variant use "/XUI/global/style/component".
        Boolean result = getBooleanProperty(type, schemaType, xuiConstant, null, globalXuiConstant, evalDefault);
        if (result == null)
            result = Boolean.FALSE;
        return result;
    }

    protected static boolean getBooleanProperty(Type type, Type schemaType, String xuiConstant, String globalPath,
            String globalXuiConstant) {
        // Same as the public variant but with a caller-chosen global path, as initialize does with
        // "/XUI/global/general".
        Boolean result = getBooleanProperty(type, schemaType, xuiConstant, globalPath, globalXuiConstant, true);
        if (result == null)
            result = Boolean.FALSE;
        return result;
    }

    /**
     * Resolution order: a non-empty direct child value wins; if it is empty and a global constant
     * is given, the global definition's answer is returned, even null, and the schema default is
     * never consulted. Only without a global constant, and with evalDefault true, does the child's
     * schema default fill an empty value. new Boolean treats "true" in any case as true and any
     * other text as false, so an empty string yields FALSE, while null is returned only when no
     * value was found.
     */
    protected static Boolean getBooleanProperty(Type type, Type schemaType, String xuiConstant, String globalPath,
            String globalXuiConstant, boolean evalDefault) {
        String result = type.getDirectChildValue(xuiConstant);
        if ((result == null || result.length() == 0) && schemaType != null && globalXuiConstant != null
                && globalXuiConstant.length() > 0) {
            if (globalPath == null) {
                globalPath = "/XUI/global/style/component";
            }
            Boolean globalDef = schemaType.getDOM().getGlobalDefinition()
                    .getBooleanProperty(globalPath + "/" + globalXuiConstant);
            if (globalDef != null) {
                return globalDef;
            } else {
                return null;
            }
        }
        // Calls getDirectChild twice; a missing child skips the default and leaves the result as
        // found.
        if (evalDefault && (result == null || result.length() == 0)
                && type.getDirectChild(xuiConstant) != null) {
            result = type.getDirectChild(xuiConstant).getSchemaElement().getDefaultValue();
        }
        return (result != null) ? new Boolean(result) : null;
    }

    public int getDefaultWidth() {
        return _defaultWidth;
    }

    /**
     * Delegates with a null global path, so the global lookup uses the component path.
     */
    public int getIntProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant) {
        return getIntProperty(type, schemaType, xuiConstant, null, globalXuiConstant);
    }

    /**
     * Unlike the boolean resolver, a local value equal to the child's schema default counts as
     * unset, so the global definition can override it. Example: visibleRowCount "5" with default
     * "5" goes to the global lookup, and a missing global entry returns 0, not 5; a local "8"
     * returns 8 at once. Non-numeric text throws NumberFormatException.
     */
    public int getIntProperty(Type type, Type schemaType, String xuiConstant, String globalPath,
            String globalXuiConstant) {
        // Requires the direct child to exist and to be a SimpleType; the cast runs before any
        // fallback.
        SimpleType st = (SimpleType) type.getDirectChild(xuiConstant);
        String result = st.getValue();
        int intValue = 0;
        if ((result != null && result.length() != 0)
                && (st.getDefaultValue() == null || !st.getDefaultValue().equals(result))) {
            return (result != null) ? new Integer(result).intValue() : intValue;
        }
        // Reached only when the local value was empty or equal to the default; a null global entry
        // returns 0 rather than continuing to the schema default.
        if (schemaType != null && globalXuiConstant != null && globalXuiConstant.length() > 0) {
            if (globalPath == null) {
                globalPath = "/XUI/global/style/component";
            }
            Integer globalDef = schemaType.getDOM().getGlobalDefinition()
                    .getIntProperty(globalPath + "/" + globalXuiConstant);
            if (globalDef != null) {
                return globalDef;
            } else {
                return 0;
            }
        }
        // Only reached without a global constant; an empty local value then takes the schema
        // default, and null stays 0.
        if (result == null || result.length() == 0) {
            result = type.getDirectChild(xuiConstant).getSchemaElement().getDefaultValue();
        }
        return (result != null) ? new Integer(result).intValue() : intValue;
    }

    public String getSelectionMode() {
        // Lazily fills the default so callers never receive null.
        if (_selectionMode == null) {
            _selectionMode = "single";
        }
        return _selectionMode;
    }

    public void setSelectionMode(String mode) {
        _selectionMode = mode;
    }

    public String getStartupSelection() {
        return _startupSelection;
    }

    public String getListItemIDPath() {
        return _uniqueListItemIDPath;
    }

    /**
     * Always looks in the component path, unlike the boolean and int resolvers, and, unlike the
     * boolean resolver, still falls back to the schema default when the global value is empty. The
     * direct child must exist whenever the value is still empty at that point.
     */
    public static String getStringProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant) {
        String result = type.getDirectChildValue(xuiConstant);
        if ((result == null || result.length() == 0) && schemaType != null && globalXuiConstant != null
                && globalXuiConstant.length() > 0) {
            result = schemaType.getDOM().getGlobalDefinition()
                    .getStringProperty("/XUI/global/style/component" + "/" + globalXuiConstant);
        }
        if (result == null || result.length() == 0) {
            result = type.getDirectChild(xuiConstant).getSchemaElement().getDefaultValue();
        }
        return result;
    }

    /**
     * Parses the resolved string; null gives null, and non-numeric text throws
     * NumberFormatException.
     */
    public static Integer getIntegerProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant) {
        String result = getStringProperty(type, schemaType, xuiConstant, globalXuiConstant);
        if (result != null) {
            return Integer.valueOf(result);
        }
        return null;
    }

    public int getTableSize() {
        return _tableSize;
    }

    public void setTableSize(int tableSize) {
        _tableSize = tableSize;
    }

    /**
     * _listType is set even when list is null, in which case every other field keeps its declared
     * default. The order of reads matters in one place: _showNewButton must be resolved before the
     * showNewListItemButton fallback uses it.
     */
    protected void initialize(Type list, Type schemaType) {
        _listType = schemaType;
        if (list != null) {
            _isXUIControlled = true;

            // These four and forceChoicePreselection consult the "/XUI/global/general" path; reads
            // passing a null global constant skip the global step and go straight to the schema
            // default.
            _autoCreateMinOccurListItems = getBooleanProperty(list, schemaType, "autoCreateMinOccurListItems",
                    "/XUI/global/general", "autoCreateMinOccurListItems");
            _autoCreateMaxOccurListItems = getBooleanProperty(list, schemaType, "autoCreateMaxOccurListItems",
                    "/XUI/global/general", "autoCreateMaxOccurListItems");
            _addListItemAfter = getBooleanProperty(list, schemaType, "addListItemAfter", "/XUI/global/general",
                    "addListItemAfter");
            // Negated: a true listStructureFixed value makes the structure unmodifiable.
            _isStructureModifiable = !getBooleanProperty(list, schemaType, "listStructureFixed", "/XUI/global/general",
                    "listStructureFixed");
            // Strategy strings map to enum values; null, empty or unknown text leaves the field
            // null so the getters apply their defaults.
            _addListItemStrategy = evalAddListItemStrategy(getStringProperty(list, schemaType, "addListItemStrategy",
                    "addListItemStrategy"));
            _headerAddItemStrategy = evalAddListItemStrategy(getStringProperty(list, schemaType,
                    "headerAddItemStrategy", "headerAddItemStrategy"));
            _footerAddItemStrategy = evalAddListItemStrategy(getStringProperty(list, schemaType,
                    "footerAddItemStrategy", "footerAddItemStrategy"));
            _listItemButtonStrategy = evalListItemButtonStrategy(getStringProperty(list, schemaType,
                    "listItemButtonStrategy", "listItemButtonStrategy"));
            _forceChoicePreselection = getBooleanProperty(list, schemaType, "forceChoicePreselection",
                    "/XUI/global/general", "forceChoicePreselection");
            _hideEditorPanel = getBooleanProperty(list, schemaType, "hideEditorPanel", null);
            _showSequenceNumbering = getBooleanProperty(list, schemaType, "showSequenceNumbering", null);
            _defaultWidth = getIntProperty(list, schemaType, "columnWidth", null);
            // The local visibleRowCount is checked against the global visibleListItems entry, and
            // a local value that only repeats the schema default defers to the global one.
            _tableSize = getIntProperty(list, schemaType, "visibleRowCount", "/XUI/global/style/component",
                    "visibleListItems");
            _allowReOrdering = getBooleanProperty(list, schemaType, "allowReOrdering", null);
            _allowSorting = getBooleanProperty(list, schemaType, "allowSorting", null);
            _allowAutoColFit = getBooleanProperty(list, schemaType, "allowAutoColFit", null);
            _altColFitMethod = getBooleanProperty(list, schemaType, "altColFitMethod", null);
            _filter = getStringProperty(list, schemaType, "filter", null);
            // Goes through the setter; a null result is later replaced by "single" in
            // getSelectionMode.
            setSelectionMode(getStringProperty(list, schemaType, "selectionMode", null));
            _startupSelection = getStringProperty(list, schemaType, "startupSelection", null);
            _useZebraLook = getBooleanProperty(list, schemaType, "useZebraLook", null);
            _selectionOnly = getBooleanProperty(list, schemaType, "selectionOnly", null);
            _uniqueListItemIDPath = getStringProperty(list, schemaType, "uniqueListItemIDPath", null);
            _showButtons = getBooleanProperty(list, schemaType, "showButtons", null);
            _showNewButton = getBooleanProperty(list, schemaType, "showNewButton", null);
            // without an explicit value, the new list item button follows showNewButton
            Boolean showNewListItemButton = getBooleanProperty(list, schemaType, "showNewListItemButton", null, null,
                    false);
            // The call above passes evalDefault false so the child's schema default cannot hide an
            // absent value; only a null result triggers the fallback.
            _showNewListItemButton = (showNewListItemButton != null) ? showNewListItemButton.booleanValue()
                    : _showNewButton;
            _showCopyButton = getBooleanProperty(list, schemaType, "showCopyButton", null);
            _showDeleteButton = getBooleanProperty(list, schemaType, "showDeleteButton", null);
            _showEditButton = getBooleanProperty(list, schemaType, "showEditButton", null);
            _useDeletionConfirmation = getBooleanProperty(list, schemaType, "useDeletionConfirmation", null);

            // Style strings may start with "formula:"; they are stored raw and evaluated on each
            // read by the getters taking a Type.
            _oddCssStyle = getStringProperty(list, schemaType, "oddCssStyle", null);
            _evenCssStyle = getStringProperty(list, schemaType, "evenCssStyle", null);
            _oddCssStyle = getStringProperty(list, schemaType, "oddCssStyle", null);
            _headerCssStyle = getStringProperty(list, schemaType, "headerCssStyle", null);
            _cssStyle = getStringProperty(list, schemaType, "cssStyle", null);
            
        }
    }

    /**
     * Case-insensitive match on the strategy word; calling equalsIgnoreCase on the literal makes
     * null return null instead of throwing.
     */
    private ListAddStrategy evalAddListItemStrategy(String def) {
        if ("end".equalsIgnoreCase(def))
            return ListAddStrategy.END;
        if ("start".equalsIgnoreCase(def))
            return ListAddStrategy.START;
        if ("before".equalsIgnoreCase(def))
            return ListAddStrategy.BEFORE;
        if ("after".equalsIgnoreCase(def))
            return ListAddStrategy.AFTER;
        return null;
    }

    /**
     * Same matching as evalAddListItemStrategy; anything but "single" or "dropdown" gives null.
     */
    private ListItemButtonStrategy evalListItemButtonStrategy(String def) {
        if ("single".equalsIgnoreCase(def))
            return ListItemButtonStrategy.SINGLE;
        if ("dropdown".equalsIgnoreCase(def))
            return ListItemButtonStrategy.DROPDOWN;
        return null;
    }

    public void setAddListItemStrategy(ListAddStrategy addListItemStrategy) {
        _addListItemStrategy = addListItemStrategy;
    }

    public void setListItemButtonStrategy(ListItemButtonStrategy listItemButtonStrategy) {
        _listItemButtonStrategy = listItemButtonStrategy;
    }

    /**
     * With no configured value the default is START whenever a layout type is set, which is always
     * true for the LAYOUT_1 default; END applies only after setLayoutType(null).
     */
    public ListAddStrategy getHeaderAddItemStrategy() {
        ListAddStrategy defaultStrategy = ListAddStrategy.END;
        if(getLayoutType() != null){
            defaultStrategy = ListAddStrategy.START;
        }
        return _headerAddItemStrategy == null ? 
                defaultStrategy : _headerAddItemStrategy;
    }

    public void setHeaderAddItemStrategy(ListAddStrategy headerAddItemStrategy) {
        _headerAddItemStrategy = headerAddItemStrategy;
    }

    /**
     * An unconfigured footer strategy means END.
     */
    public ListAddStrategy getFooterAddItemStrategy() {
        return _footerAddItemStrategy == null ? ListAddStrategy.END : _footerAddItemStrategy;
    }

    public void setFooterAddItemStrategy(ListAddStrategy footerAddItemStrategy) {
        _footerAddItemStrategy = footerAddItemStrategy;
    }

    public boolean isSelectionOnly() {
        return _selectionOnly;
    }

    /**
     * Returns the value just assigned.
     */
    public boolean setIsSelectionOnly(boolean selectionOnly) {
        return _selectionOnly = selectionOnly;
    }

    /**
     * A null type is replaced by the list type before evaluation. For "formula:expr" the
     * eight-character prefix is cut off and "expr" is evaluated on every call, since success
     * leaves the field unchanged; a ParseException nulls the field, so later calls return null.
     */
    public String getCSSOddStyle(Type type) {
        if (type == null) {
            type = getListType();
        }
        if (_oddCssStyle != null && _oddCssStyle.startsWith("formula:")) {
            try {
                return MathEvaluator.getInstance().evaluateString(type, _oddCssStyle.substring(8));
            } catch (ParseException ex) {
                _oddCssStyle = null;
            }
        }
        return _oddCssStyle;
    }

    public String getCSSStyle() {
        return _cssStyle;
    }

    public String getCSSHeaderStyle() {
        return _headerCssStyle;
    }

    public void setCSSHeaderStyle(String headerCssStyle) {
        _headerCssStyle = headerCssStyle;
    }

    /**
     * Same evaluation as getCSSOddStyle, applied to the even-row style.
     */
    public String getCSSEvenStyle(Type type) {
        if (type == null) {
            type = getListType();
        }
        if (_evenCssStyle != null && _evenCssStyle.startsWith("formula:")) {
            try {
                return MathEvaluator.getInstance().evaluateString(type, _evenCssStyle.substring(8));
            } catch (ParseException ex) {
                _evenCssStyle = null;
            }
        }
        return _evenCssStyle;
    }

    public void setCSSOddStyle(String style) {
        _oddCssStyle = style;
    }

    public void setCSSEvenStyle(String style) {
        _evenCssStyle = style;
    }

    public boolean isUsingDefaultRendering() {
        return _isDefaultRendering;
    }

    public void setIsDefaultRendering(boolean defaultRendering) {
        _isDefaultRendering = defaultRendering;
    }

    public void setIsXUIControlled(boolean isControlled) {
        _isXUIControlled = isControlled;
    }

    public boolean showSequenceNumbering() {
        return _showSequenceNumbering;
    }

    public boolean hideEditorPanel() {
        return _hideEditorPanel;
    }
    
    public boolean hideMasterPanel() {
    	return _hideMasterPanel;
    }
    
    public void setHideEditorPanel( boolean hide ) {
    	_hideEditorPanel = hide;
    }
    
    public void setHideMasterPanel( boolean hide ) {
    	_hideMasterPanel = hide;
    }
    

    public boolean useZebraLook() {
        return _useZebraLook;
    }

    public boolean isShowingButtons() {
        return _showButtons;
    }

    public void setShowButtons(boolean showButtons) {
        _showButtons = showButtons;
    }

    /**
     * The new list item button is hidden on a fixed structure even if its own flag is set.
     */
    public boolean isShowingNewListItemButton() {
        return _showNewListItemButton && isStructureModifiable();
    }

    public boolean isShowingNewButton() {
        return _showNewButton && isStructureModifiable();
    }

    /**
     * Also needs the global definition to allow list copy buttons, so _listType must be set.
     */
    public boolean isShowingCopyButton() {
        return _showCopyButton && isStructureModifiable()
                && _listType.getDOM().getGlobalDefinition().isShowingListCopyButton();
    }

    public boolean isShowingDeleteButton() {
        return _showDeleteButton && isStructureModifiable();
    }

    public void setShowingNewListItemButton(boolean show) {
        _showNewListItemButton = show;
    }

    public void setShowingNewButton(boolean show) {
        _showNewButton = show;
    }

    public void setShowingCopyButton(boolean show) {
        _showCopyButton = show;
    }

    public void setShowingDeleteButton(boolean show) {
        _showDeleteButton = show;
    }

    /**
     * Not gated by structure modifiability, unlike the new, copy and delete buttons.
     */
    public boolean isShowingEditButton() {
        return _showEditButton;
    }

    public boolean isUsingDeletionConfirmation() {
        return _useDeletionConfirmation;
    }

    public boolean isAutoCreateMinOccurListItems() {
        return _autoCreateMinOccurListItems;
    }

    public void setLineDirection(int lineDirection) {
        this._lineDirection = lineDirection;
    }

    public int getLineDirection() {
        return _lineDirection;
    }

    public boolean isAutoCreateMaxOccurListItems() {
        return _autoCreateMaxOccurListItems;
    }

    @Deprecated
    public boolean isAddListItemAfter() {
        return _addListItemAfter;
    }

    /**
     * Falls back to the global definition's strategy when none was configured, which requires a
     * non-null list type.
     */
    public ListAddStrategy getListAddStrategy() {
        return _addListItemStrategy != null ? _addListItemStrategy : getListType().getDOM().getGlobalDefinition()
                .getListAddStrategy();
    }

    /**
     * No default: null when the property was absent or unrecognised.
     */
    public ListItemButtonStrategy getListItemButtonStrategy() {
        return _listItemButtonStrategy;
    }

    public boolean isForceChoicePreselection() {
        return _forceChoicePreselection;
    }

    @Deprecated
    public void setAddListItemAfter(boolean after) {
        _addListItemAfter = after;
    }

    /**
     * Returns the list type.
     */
    protected Type getListType() {
        return _listType;
    }

    /**
     * Needs the master button switch plus at least one of copy, delete, new or new item, each
     * already gated by a modifiable structure; the edit button does not count.
     */
    public boolean canModifyList() {
        if (!isShowingButtons()) {
            return false;
        }
        if (!(isShowingCopyButton() || isShowingDeleteButton() || isShowingNewButton() || isShowingNewListItemButton())) {
            return false;
        }
        return true;
    }

    public boolean allowAutoColFit() {
        return _allowAutoColFit;
    }

    public boolean isAltColFitMethod() {
        return _altColFitMethod;
    }

    public String getHeaderTemplate() {
        return _headerTemplate;
    }

    public void setHeaderTemplate(String headerTemplate) {
        _headerTemplate = headerTemplate;
    }

    public String getFooterTemplate() {
        return _footerTemplate;
    }

    public void setFooterTemplate(String footerTemplate) {
        _footerTemplate = footerTemplate;
    }

    public HandlingMode getHandlingMode() {
        return _handlingMode;
    }

    public void setHistoryMode(boolean isHistoryMode) {
        _isHistoryMode = isHistoryMode;
    }

    public boolean isShowingHeader() {
        return _showHeader;
    }

    public boolean isShowingBorder() {
        return _showBorder;
    }

    public void setShowHeader(boolean showHeader) {
        _showHeader = showHeader;
    }

    public void setShowBorder(boolean showBorder) {
        _showBorder = showBorder;
    }

    public void setHandlingMode(HandlingMode mode) {
        _handlingMode = mode;
    }
    
    public void setSerialAddCssStyle( String css ) {
    	this._serialAddCSS = css;
    }
    
    public void setSerialContentCssStyle( String css ) {
    	this._serialContentCSS = css;
    }
    
    public String getSerialAddCSS() {
    	return this._serialAddCSS;
    }
    
    /**
     * Unlike the odd and even style getters, a null type is passed to the evaluator unchanged. A
     * ParseException clears the stored value, so later calls return null.
     */
    public String getSerialAddCSS(Type type) {
    	if (_serialAddCSS != null && _serialAddCSS.startsWith("formula:")) {
            try {
                return MathEvaluator.getInstance().evaluateString(type, _serialAddCSS.substring(8));
            } catch (ParseException ex) {
            	_serialAddCSS = null;
            }
        }
        return this._serialAddCSS;
    }
    
    public String getSerialContentCSS() {
    	return this._serialContentCSS;
    }
    
    /**
     * Evaluates like getSerialAddCSS, clearing the stored value after a ParseException.
     */
    public String getSerialContentCSS(Type type) {
    	if (_serialContentCSS != null && _serialContentCSS.startsWith("formula:")) {
            try {
                return MathEvaluator.getInstance().evaluateString(type, _serialContentCSS.substring(8));
            } catch (ParseException ex) {
            	_serialContentCSS = null;
            }
        }
        return this._serialContentCSS;
    }
    

    /**
     * Creates the list on first use; actions keep insertion order and duplicates are kept.
     */
    public void addCustomListAction(IListVisualizerAction action) {
        if (_listActions == null) {
            _listActions = new ArrayList<IListVisualizerAction>();
        }
        _listActions.add(action);
    }

    public List<IListVisualizerAction> getCustomListActions() {
        return _listActions;
    }

    /**
     * Counts the row controls a list may show: copy/paste and reordering add two each, new, dialog
     * edit, delete and copy one each, plus every custom action visible for isVisible(true, null).
     * Example: buttons shown, copy/paste allowed, reordering allowed, new and delete shown gives
     * 2+2+1+1 = 6. Edit counts only when the style has table info in dialog edit mode.
     */
    public int getMaxRowActionsControlCount() {
        int controlCount = 0;
        if (!isShowingButtons())
            return 0;

        if (_listType.getStyle().isAllowingCopyPaste())
            controlCount += 2;
        if (allowReOrdering())
            controlCount += 2;
        if (isShowingNewButton())
            controlCount++;
        if (isShowingEditButton() && _listType.getStyle().getTableInfo() != null
                && _listType.getStyle().getTableInfo().isDialogEditMode())
            controlCount++;
        if (isShowingDeleteButton())
            controlCount++;
        if (isShowingCopyButton())
            controlCount++;
        if (getCustomListActions() != null && getCustomListActions().size() > 0)
            for (IListVisualizerAction action : getCustomListActions()) {
                if (action.isVisible(true, null))
                    controlCount++;
            }

        return controlCount;
    }

    /**
     * Reads "x,y,width,height" left to right; missing trailing values keep their defaults, so
     * "50,60" sets only the position and leaves width and height at -1. Non-numeric tokens,
     * including ones with spaces, throw NumberFormatException to the caller.
     */
    protected void initDialogBounds(String dialogBounds) {
        if (dialogBounds != null && dialogBounds.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(dialogBounds, ",");
            if (tokenizer.hasMoreTokens()) {
                _xDialogPos = Integer.parseInt(tokenizer.nextToken());
                if (tokenizer.hasMoreTokens()) {
                    _yDialogPos = Integer.parseInt(tokenizer.nextToken());
                    if (tokenizer.hasMoreTokens()) {
                        _dialogWidth = Integer.parseInt(tokenizer.nextToken());
                        if (tokenizer.hasMoreTokens()) {
                            _dialogHeight = Integer.parseInt(tokenizer.nextToken());
                        }
                    }
                }
            }
        }
    }

    
    // parses a sequence like [ok,left][cancel,right], optionally followed by further [name,position] entries
    protected void initDialogButtonSequence(String dialogButtonSequence) {
    	// Parsing errors inside are caught and logged below, leaving whatever fields and map
    	// entries were set before the failure.
    	try{
	    	if (dialogButtonSequence != null && dialogButtonSequence.length() > 0) {
	    		// Brackets and commas are all delimiters, so "[ok,left][cancel,right][help,2]"
	    		// splits into ok, left, cancel, right, help, 2.
	    		StringTokenizer tokenizer = new StringTokenizer(dialogButtonSequence,"[],");
	    		if(tokenizer.hasMoreTokens()){
	    			// Each non-empty sequence replaces any earlier map.
	    			_dialogButtonsSequence = new HashMap<String, Integer>();
	    			String tempButtonName = tokenizer.nextToken();
	    			if(tokenizer.hasMoreTokens()){
	    				String tempButtonAlignment = tokenizer.nextToken();
	    				if(StringUtil.isIntegerString(tempButtonAlignment)){
	    					_dialogButtonsSequence.put(tempButtonName, Integer.valueOf(tempButtonAlignment));
	    				}else{ // alignment given as left or right
	    					// Only "left" maps to 0; "right" and any other word map to 1.
	    					_dialogButtonsSequence.put(tempButtonName, tempButtonAlignment.equals("left") ? 0 : 1);
	    				}
	    				// Any first name other than "ok" is treated as the cancel button and sets
	    				// its alignment.
	    				if(tempButtonName.equals("ok")){
	    					_okButtonAlignment = tempButtonAlignment;
	    					_okButtonSequencePosition = 0;
	    				}else{
	    					_cancelButtonAlignment = tempButtonAlignment;
	    				}
	    				if (tokenizer.hasMoreTokens()) {
	    					tempButtonName = tokenizer.nextToken();
	    					if(tokenizer.hasMoreTokens()){
	    						tempButtonAlignment = tokenizer.nextToken();
	    						if(StringUtil.isIntegerString(tempButtonAlignment)){
	    							_dialogButtonsSequence.put(tempButtonName, Integer.valueOf(tempButtonAlignment));
	    						}else{ // alignment given as left or right
	    	    					_dialogButtonsSequence.put(tempButtonName, tempButtonAlignment.equals("left") ? 0 : 1);
	    	    				}
	    						// An ok button in the second pair gets sequence position 1; the
	    						// earlier example yields ok at 0 with "left", cancel with "right".
	    						if(tempButtonName.equals("ok")){
	    	    					_okButtonAlignment = tempButtonAlignment;
	    	    					_okButtonSequencePosition = 1;
	    	    				}else{
	    	    					_cancelButtonAlignment = tempButtonAlignment;
	    	    				}
	    					}
	    				}
	    				// additional buttons parsing 
	    				if (tokenizer.hasMoreTokens()) {
	    					// Extra pairs must give a numeric position; a non-numeric one throws
	    					// NumberFormatException and a name without a position throws
	    					// NoSuchElementException, both caught below.
	    					while (tokenizer.hasMoreTokens()) {
	    						String name = tokenizer.nextToken();
	    						int pos = Integer.valueOf(tokenizer.nextToken());
	    						_dialogButtonsSequence.put(name, pos);
	    					}
	    				}
	    			}
	    		}
	    	}
    	}catch(Exception e){
    		// Logs and swallows the error, so a malformed sequence never reaches the caller and
    		// entries already stored remain.
    		LogRegistry.getInstance().printStackTrace(e);
    	}
    }

    public void setAutoCreateMaxOccurListItems(boolean autoCreateMaxOccurListItems) {
        _autoCreateMaxOccurListItems = autoCreateMaxOccurListItems;
    }

    public void setAutoCreateMinOccurListItems(boolean autoCreateMinOccurListItems) {
        _autoCreateMinOccurListItems = autoCreateMinOccurListItems;
    }

    public void setCols(int cols) {
        _cols = cols;
    }

    /**
     * Can only narrow visibility: a false input stays false. In history mode only
     * user-instantiated rows show; in include mode rows whose include type is ref are hidden;
     * HandlingMode.none returns the input unchanged.
     */
    public boolean checkShowForInclude(Type rowType, boolean show ){
    	if(show ){
    		if( getHandlingMode() == ListInfo.HandlingMode.history ){
				show = rowType.isUserInstanciated();  
			}else if( getHandlingMode() == ListInfo.HandlingMode.include ){
				show = (rowType.getIncludeType() != Type.INCLUDE_TYPE.ref);  
			}
    	}
    	return show;
    }
    
    
    public int getCols() {
        return _cols;
    }

    /**
     * Shallow copy from Object.clone; mutable fields such as the action list and button map are
     * shared with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * True only when the list type's DOM carries resource info marking it as a form definition
     * form; a null list type gives false.
     */
    public boolean useHoverControls() {
        if (_listType != null && _listType.getDOM().getResourceInfo() != null
                && _listType.getDOM().getResourceInfo().isFormDefinitionForm())
            return true;
        return false;
    }

    public boolean allowFlippingOnTheFly() {
        return _allowFlippingOnTheFly;
    }

    public boolean isValidateBeforeOK() {
        return _validateBeforeOK;
    }

    public DialogValidateType getDialogValidateType() {
        return _validateType;
    }

    public void setLabelOrientation(LABEL_ORIENTATION labelOrientation) {
        _labelOrientation = labelOrientation;

    }

    public LABEL_ORIENTATION getLabelOrientation() {
        return _labelOrientation;
    }

    public ISubTypeSelector getVisualizerSelector() {
        return _visualizerSelector;
    }

    public void setVisualizerSelector(ISubTypeSelector selector) {
        _visualizerSelector = selector;
    }

    public LAYOUT_TYPE getLayoutType() {
        return _layoutType;
    }

    public void setLayoutType(LAYOUT_TYPE layout) {
        _layoutType = layout;
    }

    public String getRowControlDivCSS() {
        return _rowControlDivCSS;
    }

    public void setRowControlDivCSS(String rowControlDivCSS) {
        this._rowControlDivCSS = rowControlDivCSS;
    }

    public boolean isShowLeadingControls() {
        return _showLeadingControls;
    }

    public void setShowLeadingControls(boolean _showLeadingControls) {
        this._showLeadingControls = _showLeadingControls;
    }

    public boolean isShowTrailingControls() {
        return _showTrailingControls;
    }

    public void setShowTrailingControls(boolean showTrailingControls) {
        this._showTrailingControls = showTrailingControls;
    }

    private String _rowControlDivCSS;

    public boolean isStructureModifiable() {
        return _isStructureModifiable;
    }

    public void setStructureModifiable(boolean modifiable) {
        this._isStructureModifiable = modifiable;
    }
    
    /**
     * Lists field values as name=value text, mostly one per line; the dialog bounds and several
     * style values share lines.
     */
    public String toInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("rowControlDivCSS=");
        sb.append(this._rowControlDivCSS);
        sb.append("\nallowFlippingOnTheFly=");
        sb.append(this._allowFlippingOnTheFly);
        sb.append("\nshowButtons=");
        sb.append(this._showButtons);
        sb.append("\nshowNewButton=");
        sb.append(this._showNewButton);
        sb.append("\nisStructureModifiable=");
        sb.append(this._isStructureModifiable);
        sb.append("\nshowNewListItemButton=");
        sb.append(this._showNewListItemButton);
        sb.append("\nshowCopyButton=");
        sb.append(this._showCopyButton);
        sb.append("\nshowDeleteButton=");
        sb.append(this._showDeleteButton);
        sb.append("\nshowEditButton=");
        sb.append(this._showEditButton);
        sb.append("\nisDefaultRendering=");
        sb.append(this._isDefaultRendering);
        sb.append("\nshowSequenceNumbering=");
        sb.append(this._showSequenceNumbering);
        sb.append("\nallowReOrdering=");
        sb.append(this._allowReOrdering);
        sb.append("\nallowSorting=");
        sb.append(this._allowSorting);
        sb.append("\nallowAutoColFit=");
        sb.append(this._allowAutoColFit);
        sb.append("\nhandlingMode=");
        sb.append(this._handlingMode);
        sb.append("\naltColFitMethod=");
        sb.append(this._altColFitMethod);
        sb.append("\nfilter=");
        sb.append(this._filter);
        sb.append("\nisXUIControlled=");
        sb.append(this._isXUIControlled);
        sb.append("\nuseZebraLook=");
        sb.append(this._useZebraLook);
        sb.append("\nuseDeletionConfirmation=");
        sb.append(this._useDeletionConfirmation);
        sb.append("\nselectionOnly=");
        sb.append(this._selectionOnly);
        sb.append("\nuniqueListItemIDPath=");
        sb.append(this._uniqueListItemIDPath);
        sb.append("\ndefaultWidth=");
        sb.append(this._defaultWidth);
        sb.append("\ntableSize=");
        sb.append(this._tableSize);
        sb.append("\nselectionMode=");
        sb.append(this._selectionMode);
        sb.append("\nstartupSelection=");
        sb.append(this._startupSelection);
        sb.append("\nautoCreateMinOccurListItems=");
        sb.append(this._autoCreateMinOccurListItems);
        sb.append("\nautoCreateMaxOccurListItems=");
        sb.append(this._autoCreateMaxOccurListItems);
        sb.append("\naddListItemStrategy=");
        sb.append(this._addListItemStrategy);
        sb.append("\nlistItemButtonStrategy=");
        sb.append(this._listItemButtonStrategy);
        sb.append("\nshowHeader=");
        sb.append(this._showHeader);
        sb.append("\nshowBorder=");
        sb.append(this._showBorder);
        sb.append("\nheaderTemplate=");
        sb.append(this._headerTemplate);
        sb.append("\nfooterTemplate=");
        sb.append(this._footerTemplate);
        sb.append("\nlistActions=");
        sb.append(this._listActions);
        sb.append("\nforceChoicePreselection=");
        sb.append(this._forceChoicePreselection);
        sb.append("\nvalidateBeforeOK=");
        sb.append(this._validateBeforeOK);
        sb.append("\nlabelOrientation=");
        sb.append(this._labelOrientation);
        sb.append("\nvisualizerSelector=");
        sb.append(this._visualizerSelector);
        sb.append("\nlayoutType=");
        sb.append(this._layoutType);
        sb.append("\nshowLeadingControls=");
        sb.append(this._showLeadingControls);
        sb.append("\nshowTrailingControls=");
        sb.append(this._showTrailingControls);
        sb.append("xDialogPos=");
        sb.append(this._xDialogPos);
        sb.append(" yDialogPos=");
        sb.append(this._yDialogPos);
        sb.append(" dialogWidth=");
        sb.append(this._dialogWidth);
        sb.append(" dialogHeight=");
        sb.append(this._dialogHeight);
        sb.append("\nokButtonAlignment=");
        sb.append(this._okButtonAlignment);
        sb.append("cancelButtonAlignment=");
        sb.append(this._cancelButtonAlignment);
        sb.append("okButtonSequencePosition=");
        sb.append(this._okButtonSequencePosition);
        sb.append("dialogButtonsSequence=");
        sb.append(this._dialogButtonsSequence);
        sb.append("\nhideEditorPanel=");
        sb.append(this._hideEditorPanel);
        sb.append("\nserialAddCSS=");
        sb.append(this._serialAddCSS);
        sb.append(" serialContentCSS=");
        sb.append(this._serialContentCSS);
        sb.append(" oddCssStyle=");
        sb.append(this._oddCssStyle);
        sb.append(" evenCssStyle=");
        sb.append(this._evenCssStyle);
        sb.append("headerCssStyle=");
        sb.append(this._headerCssStyle);
        sb.append("cssStyle=");
        sb.append(this._cssStyle);
        sb.append("\ncols=");
        sb.append(this._cols);
        return sb.toString();
    }

    /**
     * Swaps only the stored list type; properties already read by initialize are not re-read.
     */
    protected void update(Type aType) {
        _listType = aType;
    }
}
