/*
 * ListInfo holds the display and editing settings of one list element in the XUI model. The
 * two-argument constructor runs initialize. initialize resolves each setting through the static
 * property readers, which look first at the list's own direct child value, then at the global
 * definition of the schema type's DOM, then at the child's schema default. After construction,
 * callers may override values through the setters. Several CSS getters treat a value starting with
 * "formula:" as an expression and evaluate it with MathEvaluator against a Type. The protected
 * init methods parse dialog bounds and button order from delimited strings.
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
 * Serializable and Cloneable; clone goes through Object.clone, so a copy shares the same action
 * list, button map, Type and selector objects with its source.
 */
public class ListInfo implements XUITypes, XUIElementPaths, Serializable, Cloneable
{
    public static final String PROPERTY_NAME_COLSPAN = "colspan";
    public static final String PROPERTY_NAME_LABEL_COLSPAN = "colspanLabel";
    public static final String PROPERTY_NAME_INPUT_COLSPAN = "colspanInput";

    public enum ListAddStrategy { START, END, BEFORE, AFTER }
    public enum ListItemButtonStrategy { SINGLE, DROPDOWN}

    /**
     * The ids do not follow declaration order: LEFT is 0, BOTTOM 1, RIGHT 2, TOP 3.
     */
    public enum LABEL_ORIENTATION {
        BOTTOM(1),
        TOP(3),
        RIGHT(2),
        LEFT(0);

        private int _id;

        LABEL_ORIENTATION(int id)
        {
            _id = id;
        }

        public int getID()
        {
            return _id;
        }

        /**
         * Looks up a constant by its numeric id and returns null for an id no constant has, for
         * example get(4).
         */
        public static LABEL_ORIENTATION get(int id)
        {
            LABEL_ORIENTATION[] orient = values();
            // The scan runs from the last constant down, and since every id is distinct the
            // direction does not change the result.
            for (int r = orient.length - 1; r != -1; r--)
            {
                if (orient[r].getID() == id)
                    return orient[r];
            }
            return null;
        }
    }

    public enum LAYOUT_TYPE {
        LAYOUT_1("layout-1"),
        LAYOUT_2("layout-2"),
        LAYOUT_3("layout-3"),
        LAYOUT_BOOTSTRAP("layout-BOOTSTRAP");

        private String _id;

        LAYOUT_TYPE(String id)
        {
            _id = id;
        }

        public String getID()
        {
            return _id;
        }

        /**
         * A null id gives null, but any other id that matches no constant falls back to LAYOUT_1,
         * so get("layout-9") returns LAYOUT_1.
         */
        public static LAYOUT_TYPE get(String id)
        {
        	if (id == null)
        		return null;
            LAYOUT_TYPE[] style = values();
            for (int r = style.length - 1; r != -1; r--)
            {
                if (StringUtil.equals(style[r].getID(), id))
                    return style[r];
            }
            return LAYOUT_1;
        }
    }

    protected boolean _allowFlippingOnTheFly = true;
    protected boolean _showButtons;
    protected boolean _showNewButton;
    protected boolean _showNewListItemButton;
    protected boolean _showCopyButton;
    protected boolean _showDeleteButton;
    protected boolean _showEditButton;
    protected boolean _isDefaultRendering = true;
    protected boolean _showSequenceNumbering;
    protected boolean _allowReOrdering = false;
    protected boolean _allowSorting = false;
    protected boolean _allowAutoColFit = false;
    protected boolean _isHistoryMode = false;
    protected boolean _altColFitMethod = false;

    protected String _filter;
    protected boolean _isXUIControlled = true;
    protected boolean _useZebraLook = false;
    protected boolean _useDeletionConfirmation = false;
    protected boolean _selectionOnly;
    protected String _uniqueListItemIDPath;
    protected int _defaultWidth;
    /**
     * Starts at 5, but initialize overwrites it with the resolved visibleRowCount value.
     */
    protected int _tableSize = 5;
    /**
     * Can be null after initialize when neither a value nor a schema default exists;
     * getSelectionMode then fills in "single".
     */
    protected String _selectionMode;
    protected String _startupSelection = "none";
    protected boolean _autoCreateMinOccurListItems;
    protected boolean _autoCreateMaxOccurListItems;
    /**
     * Read in initialize next to _addListItemStrategy; the two settings are stored independently.
     */
    @Deprecated
    protected boolean _addListItemAfter;
    /**
     * Null when the configured text matches no strategy; getListAddStrategy then consults the
     * global definition.
     */
    protected ListAddStrategy _addListItemStrategy;
    protected ListItemButtonStrategy _listItemButtonStrategy;
    protected boolean _showHeader = true;
    protected boolean _showBorder = true;
    protected String _headerTemplate;
    protected String _footerTemplate;
    protected Type _listType;
    /**
     * Created on the first addCustomListAction call, so it is null until then.
     */
    private List<ListVisualizerAction> _listActions;
    protected boolean _forceChoicePreselection;
    protected boolean _validateBeforeOK;
    protected LABEL_ORIENTATION _labelOrientation;
    
    private ISubTypeSelector _visualizerSelector = null; 
    /**
     * Stays null unless setLayoutType is called; nothing in this class reads a layout from the
     * Type.
     */
    private LAYOUT_TYPE _layoutType = null;
    
    /**
     * The dialog position defaults to 100,100 and the size fields to -1; each keeps its default
     * unless initDialogBounds receives enough tokens to reach it.
     */
    protected int _xDialogPos = 100;
    protected int _yDialogPos = 100;
    protected int _dialogWidth = -1;
    protected int _dialogHeight = -1;
    protected String _okButtonAlignment = "left";
    protected String _cancelButtonAlignment = "right";
    protected int _okButtonSequencePosition = 0;
    /**
     * Maps a button name to a sequence number; it stays null until initDialogButtonSequence reads
     * at least one token.
     */
    protected Map<String,Integer> _dialogButtonsSequence;
    private boolean _hideEditorPanel;
    private String	_serialAddCSS;
    private String	_serialContentCSS;
    private String _oddCssStyle;
    private String _evenCssStyle;
    private String _headerCssStyle;
    private String _cssStyle;
    
    private int _cols = 0;
	private String _rowControlDivCSS;

    /**
     * Leaves every field at its declared default and _listType null. In that state
     * getListAddStrategy fails when no strategy was set, because it dereferences the list type.
     */
    public ListInfo()
    {
    }

    /**
     * xuiType supplies the list's own settings; schemaType provides the DOM used for global
     * lookups and is kept as the list type.
     */
    public ListInfo(Type xuiType, Type schemaType)
    {
        initialize(xuiType, schemaType);
    }

    public boolean allowReOrdering()
    {
        return _allowReOrdering;
    }

    public boolean allowSorting()
    {
        return _allowSorting;
    }

    public boolean hasFilter()
    {
        return _filter != null;
    }

    public String getFilter()
    {
        return _filter;
    }

    /**
     * Resolution order: a non-empty local value wins. If the local value is null or empty and a
     * schema type and a global name are given, the global boolean is returned, or false when it is
     * absent. Otherwise the direct child's schema default is used when the child exists.
     * Conversion uses Boolean parsing, so only "true" in any case gives true. Example: the local
     * value is empty, the global name is null, and the default is "TRUE", which gives true.
     */
    protected static boolean getBooleanProperty(Type type, Type schemaType, String xuiConstant, String globalPath, String globalXuiConstant)
    {
        String value = type.getDirectChildValue(xuiConstant);
        boolean booleanValue = false;
       
        // no local value: fall back to the global definition if one is named
        if (!((value != null) && (value.length() != 0)) && ((schemaType != null) && (globalXuiConstant != null) && (globalXuiConstant.length() > 0)))
        {
        	// A null path means the component style section of the global definition.
        	if (globalPath == null)
        		globalPath = "/XUI/global/style/component";
        	
            Boolean globalDef = schemaType.getDOM().getGlobalDefinition().getBooleanProperty(globalPath + "/" + globalXuiConstant);
            
            // In this branch the schema default is never consulted, so a missing global entry
            // yields false even when the element declares a default.
            if (globalDef != null)
                return globalDef;
            else
                return false;
        }
        else if (((value == null) || (value.length() == 0)) && (type.getDirectChild(xuiConstant) != null))
        {
            value = type.getDirectChild(xuiConstant).getSchemaElement().getDefaultValue();
        }
        
        if (value != null)
            return new Boolean(value);
        else
            return booleanValue;
    }

    /**
     * Same lookup with the default component style path.
     */
    public static boolean getBooleanProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant)
    {
    	return getBooleanProperty(type, schemaType, xuiConstant, null, globalXuiConstant);
    }
    
    public int getDefaultWidth()
    {
        return _defaultWidth;
    }

    public int getIntProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant)
    {
    	return getIntProperty(type, schemaType, xuiConstant, null, globalXuiConstant);
    }
    
    /**
     * The direct child must exist and be a SimpleType, because it is cast and dereferenced before
     * any check. Unlike the boolean reader, a local value also counts as absent when it equals the
     * element's default. Example: visibleRowCount is "5", its default is "5", and the global
     * visibleListItems is 10, which returns 10. Without a global entry this branch returns 0, not
     * the default. The schema default is used only when the global lookup is not possible. A
     * non-numeric string throws NumberFormatException.
     */
    public int getIntProperty(Type type, Type schemaType, String xuiConstant, String globalPath, String globalXuiConstant)
    {
        SimpleType st = (SimpleType) type.getDirectChild(xuiConstant);
        String value = st.getValue();

        if (!((value != null) && (value.length() != 0) && ((st.getDefaultValue() == null) || (!st.getDefaultValue().equals(value))))
                && ((schemaType != null) && (globalXuiConstant != null) && (globalXuiConstant.length() > 0)))
        {
        	if (globalPath == null)
        		globalPath = "/XUI/global/style/component";
        
            Integer globalDef = schemaType.getDOM().getGlobalDefinition().getIntProperty(globalPath + "/" + globalXuiConstant);
            
            if (globalDef != null)
                return globalDef;
            else
                return 0;
        }
        else if ((value == null) || (value.length() == 0))
        {
            value = type.getDirectChild(xuiConstant).getSchemaElement().getDefaultValue();
        }
        
        if (value != null)
            return new Integer(value);
        else
            return 0;
    }
    
    /**
     * Replaces a null mode with "single" on first read, so later reads see the stored value.
     */
    public String getSelectionMode()
    {
        if (_selectionMode == null)
        {
            _selectionMode = "single";
        }
        return _selectionMode;
    }

    public void setSelectionMode(String mode)
    {
        _selectionMode = mode;
    }

    public String getStartupSelection()
    {
        return _startupSelection;
    }

    public String getListItemIDPath()
    {
        return _uniqueListItemIDPath;
    }

    /**
     * The global lookup always uses the component style path, and the global name is appended
     * after a slash. When the value is still null or empty, the direct child's schema default is
     * returned, which requires that child to exist even when a global name was given.
     */
    public static String getStringProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant)
    {
        String value = type.getDirectChildValue(xuiConstant);

        if (((value == null) || (value.length() == 0)) && (schemaType != null) && (globalXuiConstant != null) && (globalXuiConstant.length() > 0))
        {
            value = schemaType.getDOM().getGlobalDefinition().getStringProperty("/XUI/global/style/component/" + globalXuiConstant);
        }
        if ((value == null) || (value.length() == 0))
        {
            value = type.getDirectChild(xuiConstant).getSchemaElement().getDefaultValue();
        }
        
        return value;
    }

    /**
     * Returns null only when no string was found. Any non-numeric result, an empty string
     * included, makes Integer.valueOf throw NumberFormatException.
     */
    public static Integer getIntegerProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant)
    {
        String value = getStringProperty(type, schemaType, xuiConstant, globalXuiConstant);
        if (value != null)
            return Integer.valueOf(value);
        else
            return null;
    }

    public int getTableSize()
    {
        return _tableSize;
    }

    public void setTableSize(int tableSize)
    {
        _tableSize = tableSize;
    }

    /**
     * _listType is set first, so the getters that fall back to it work once this returns. General
     * behaviour settings read globals from /XUI/global/general. Settings passed a null global name
     * use only the local value or the schema default. Fields not read here, such as the header and
     * border flags, templates and dialog bounds, keep their declared defaults.
     */
    protected void initialize(Type list, Type schemaType)
    {
        _listType = schemaType;
        _isXUIControlled = true;

        _autoCreateMinOccurListItems = getBooleanProperty(list, schemaType, "autoCreateMinOccurListItems", "/XUI/global/general", "autoCreateMinOccurListItems");
        _autoCreateMaxOccurListItems = getBooleanProperty(list, schemaType, "autoCreateMaxOccurListItems", "/XUI/global/general", "autoCreateMaxOccurListItems");
        _addListItemAfter = getBooleanProperty(list, schemaType, "addListItemAfter", "/XUI/global/general", "addListItemAfter");
        // Text such as "Before" maps to BEFORE, while unknown or missing text stores null.
        _addListItemStrategy = evalAddListItemStrategy(getStringProperty(list, schemaType, "addListItemStrategy", "addListItemStrategy"));
        _listItemButtonStrategy = evalListItemButtonStrategy(getStringProperty(list, schemaType, "listItemButtonStrategy", "listItemButtonStrategy"));
        _forceChoicePreselection = getBooleanProperty(list, schemaType, "forceChoicePreselection", "/XUI/global/general", "forceChoicePreselection");
        _hideEditorPanel = getBooleanProperty(list, schemaType, "hideEditorPanel", null);
        _showSequenceNumbering = getBooleanProperty(list, schemaType, "showSequenceNumbering", null);
        _defaultWidth = getIntProperty(list, schemaType, "columnWidth", null);
        // The local name visibleRowCount differs from its global counterpart visibleListItems.
        _tableSize = getIntProperty(list, schemaType, "visibleRowCount", "/XUI/global/style/component", "visibleListItems");
        _allowReOrdering = getBooleanProperty(list, schemaType, "allowReOrdering", null);
        _allowSorting = getBooleanProperty(list, schemaType, "allowSorting", null);
        _allowAutoColFit = getBooleanProperty(list, schemaType, "allowAutoColFit", null);
        _altColFitMethod = getBooleanProperty(list, schemaType, "altColFitMethod", null);
        _filter = getStringProperty(list, schemaType, "filter", null);
        _selectionMode = getStringProperty(list, schemaType, "selectionMode", null);
        _startupSelection = getStringProperty(list, schemaType, "startupSelection", null);
        _useZebraLook = getBooleanProperty(list, schemaType, "useZebraLook", null);
        _selectionOnly = getBooleanProperty(list, schemaType, "selectionOnly", null);
        _uniqueListItemIDPath = getStringProperty(list, schemaType, "uniqueListItemIDPath",
            null);
        _showButtons = getBooleanProperty(list, schemaType, "showButtons", null);
        _showNewButton = getBooleanProperty(list, schemaType, "showNewButton", null);
        _showNewListItemButton = getBooleanProperty(list, schemaType, "showNewListItemButton", null);
        _showCopyButton = getBooleanProperty(list, schemaType, "showCopyButton", null);
        _showDeleteButton = getBooleanProperty(list, schemaType, "showDeleteButton", null);
        _showEditButton = getBooleanProperty(list, schemaType, "showEditButton", null);
        _useDeletionConfirmation = getBooleanProperty(list, schemaType, "useDeletionConfirmation", null);
        _oddCssStyle = getStringProperty(list, schemaType, "oddCssStyle", null);
        _evenCssStyle = getStringProperty(list, schemaType, "evenCssStyle", null);
        _oddCssStyle = getStringProperty(list, schemaType, "oddCssStyle", null);
        _headerCssStyle = getStringProperty(list, schemaType, "headerCssStyle", null);
        _cssStyle = getStringProperty(list, schemaType, "cssStyle", null);
    }

	/**
	 * Matches case-insensitively; null or unknown text returns null without error, because the
	 * literal is the receiver of equalsIgnoreCase.
	 */
	private ListAddStrategy evalAddListItemStrategy(String def)
	{
		if("end".equalsIgnoreCase(def))
			return ListAddStrategy.END;
		if("start".equalsIgnoreCase(def))
			return ListAddStrategy.START;
		if("before".equalsIgnoreCase(def))
			return ListAddStrategy.BEFORE;
		if("after".equalsIgnoreCase(def))
			return ListAddStrategy.AFTER;
		return null;
	}
    
    /**
     * Same matching rule as evalAddListItemStrategy: "DROPDOWN" gives DROPDOWN, and anything else,
     * null included, gives null.
     */
    private ListItemButtonStrategy evalListItemButtonStrategy(String def)
    {
    	if("single".equalsIgnoreCase(def))
    	{
    		return ListItemButtonStrategy.SINGLE;
    	}
    	else if("dropdown".equalsIgnoreCase(def))
    	{
    		return ListItemButtonStrategy.DROPDOWN;
    	}
    	return null;
    }
    
	public void setAddListItemStrategy(ListAddStrategy addListItemStrategy)
	{
		_addListItemStrategy = addListItemStrategy;
	}
	
	public void setListItemButtonStrategy(ListItemButtonStrategy listItemButtonStrategy)
	{
		_listItemButtonStrategy = listItemButtonStrategy;
	}

	public boolean isSelectionOnly()
    {
        return _selectionOnly;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public boolean setIsSelectionOnly(boolean selectionOnly)
    {
        _selectionOnly = selectionOnly;
        return selectionOnly;
    }
    
    /**
     * A null type is replaced by the list type before evaluation. For a value such as
     * "formula:expr", the first 8 characters are stripped and "expr" is evaluated against the
     * type. A ParseException clears the stored style, so this call and every later one return
     * null. A style without the prefix is returned unchanged.
     */
    public String getCSSOddStyle(Type type)
    {
    	if(type == null)
    		type = getListType();
        if(_oddCssStyle != null && _oddCssStyle.startsWith("formula:"))
        {
        	try
        	{
				return MathEvaluator.getInstance().evaluateString(type, _oddCssStyle.substring(8));
			}
        	catch (ParseException e)
			{
				_oddCssStyle = null;
			}
        }
        return _oddCssStyle;
    }
    
    public String getCSSStyle()
    {
        return _cssStyle;
    }
    
    public String getCSSHeaderStyle()
    {
        return _headerCssStyle;
    }
    
	public void setCSSHeaderStyle(String headerCssStyle)
	{
		_headerCssStyle = headerCssStyle;
	}
    
    /**
     * Follows the same formula and clear-on-parse-failure rule as getCSSOddStyle, applied to the
     * even-row style.
     */
    public String getCSSEvenStyle(Type type)
    {
    	if(type == null)
    		type = getListType();
        if(_evenCssStyle != null && _evenCssStyle.startsWith("formula:"))
        {
        	try
        	{
				return MathEvaluator.getInstance().evaluateString(type, _evenCssStyle.substring(8));
			}
        	catch (ParseException e)
			{
				_evenCssStyle = null;
			}
        }
        return _evenCssStyle;
    }
    
    public void setCSSOddStyle(String style)
    {
        _oddCssStyle = style;
    }
    
    public void setCSSEvenStyle(String style)
    {
        _evenCssStyle = style;
    }

    /**
     * Is this list using the default rendering?
     */
    public boolean isUsingDefaultRendering()
    {
        return _isDefaultRendering;
    }

    public void setIsDefaultRendering(boolean defaultRendering)
    {
        _isDefaultRendering = defaultRendering;
    }

    public void setIsXUIControlled(boolean isControlled)
    {
        _isXUIControlled = isControlled;
    }

    /**
     * Resolved in initialize from the local value or its schema default only, with no global
     * lookup.
     */
    public boolean showSequenceNumbering()
    {
        return _showSequenceNumbering;
    }

    public boolean hideEditorPanel()
    {
        return _hideEditorPanel;
    }

    public void setHideEditorPanel(boolean hideEditorPanel)
    {
        _hideEditorPanel = hideEditorPanel;
    }

    public boolean useZebraLook()
    {
        return _useZebraLook;
    }

    public boolean isShowingButtons()
    {
        return _showButtons;
    }

    public void setShowButtons(boolean showButtons)
    {
        _showButtons = showButtons;
    }

    public boolean isShowingNewListItemButton()
    {
        return _showNewListItemButton;
    }
    
    public boolean isShowingNewButton()
    {
    	return _showNewButton;
    }
    
    public boolean isShowingCopyButton()
    {
        return _showCopyButton;
    }
    
    public boolean isShowingDeleteButton()
    {
        return _showDeleteButton;
    }
    
    public void setShowingNewListItemButton(boolean show)
    {
    	_showNewListItemButton = show;
    }
    
    public void setShowingNewButton(boolean show)
    {
    	_showNewButton = show;
    }
    
    public void setShowingCopyButton(boolean show)
    {
    	_showCopyButton = show;
    }
    
    public void setShowingDeleteButton(boolean show)
    {
    	_showDeleteButton = show;
    }
    
    public boolean isShowingEditButton()
    {
        return _showEditButton;
    }

    public boolean isUsingDeletionConfirmation()
    {
        return _useDeletionConfirmation;
    }

    public boolean isAutoCreateMinOccurListItems()
    {
        return _autoCreateMinOccurListItems;
    }

    public boolean isAutoCreateMaxOccurListItems()
    {
        return _autoCreateMaxOccurListItems;
    }

    @Deprecated
    public boolean isAddListItemAfter()
    {
        return _addListItemAfter;
    }

    /**
     * Prefers the strategy stored on this object. Otherwise it reads the global definition through
     * the list type's DOM, so a list type is required whenever no strategy is set.
     */
    public ListAddStrategy getListAddStrategy()
    {
    	return _addListItemStrategy != null ? _addListItemStrategy : getListType().getDOM().getGlobalDefinition().getListAddStrategy();
    }

    public ListItemButtonStrategy getListItemButtonStrategy()
    {
    	return _listItemButtonStrategy;
    }

    public boolean isForceChoicePreselection()
    {
        return _forceChoicePreselection;
    }

    @Deprecated
    public void setAddListItemAfter(boolean after)
    {
        _addListItemAfter = after;
    }

    protected Type getListType()
    {
        return _listType;
    }

    /**
     * Needs both the general button flag and at least one of the new, new-item, copy or delete
     * buttons. The edit button does not count, so showButtons with only edit enabled returns
     * false.
     */
    public boolean canModifyList()
    {
        if (!isShowingButtons())
            return false;
        
        if(!isShowingCopyButton() && !isShowingDeleteButton() &&
        		!isShowingNewButton() && !isShowingNewListItemButton())
        	return false;
        
        return true;
    }

    public boolean allowAutoColFit()
    {
        return _allowAutoColFit;
    }

    public boolean isAltColFitMethod()
    {
        return _altColFitMethod;
    }

    public String getHeaderTemplate()
    {
        return _headerTemplate;
    }

    public void setHeaderTemplate(String headerTemplate)
    {
        _headerTemplate = headerTemplate;
    }

    public String getFooterTemplate()
    {
        return _footerTemplate;
    }

    public void setFooterTemplate(String footerTemplate)
    {
        _footerTemplate = footerTemplate;
    }

    public boolean isHistoryMode()
    {
        return _isHistoryMode;
    }

    public boolean isShowingHeader()
    {
        return _showHeader;
    }
    
    public boolean isShowingBorder()
    {
        return _showBorder;
    }
    
    public void setShowHeader(boolean showHeader)
    {
        _showHeader = showHeader;
    }

    public void setShowBorder(boolean showBorder)
    {
        _showBorder = showBorder;
    }

    public void setHistoryMode(boolean isHistoryMode)
    {
        _isHistoryMode = isHistoryMode;
    }
    
    public void setSerialAddCssStyle(String css)
    {
    	_serialAddCSS = css;
    }
    
    public void setSerialContentCssStyle(String css)
    {
    	_serialContentCSS = css;    	
    }
    
    /**
     * Returns the stored value as is, including any "formula:" prefix, without evaluating it.
     */
    public String getSerialAddCSS()
    {
    	return _serialAddCSS;
    }
    
    /**
     * Same evaluation and clearing as getCSSOddStyle, except that a null type is passed to the
     * evaluator unchanged rather than replaced by the list type.
     */
    public String getSerialAddCSS(Type type)
    {
        if(_serialAddCSS != null && _serialAddCSS.startsWith("formula:"))
        {
        	try
        	{
				return MathEvaluator.getInstance().evaluateString(type, _serialAddCSS.substring(8));
			}
        	catch (ParseException e)
			{
				_serialAddCSS = null;
			}
        }
        return _serialAddCSS;
    }

    public String getSerialContentCSS()
    {
    	return _serialContentCSS;
    }
    
    /**
     * Works like getSerialAddCSS(Type) on the serial content style, and a parse failure clears
     * that style for later calls.
     */
    public String getSerialContentCSS(Type type)
    {
        if(_serialContentCSS != null && _serialContentCSS.startsWith("formula:"))
        {
        	try {
				return MathEvaluator.getInstance().evaluateString(type, _serialContentCSS.substring(8));
			} catch (ParseException e) {
				_serialContentCSS = null;
			}
        }
        return _serialContentCSS;
    }
    
    /**
     * The list is created lazily and keeps insertion order, and duplicates are added again.
     */
    public void addCustomListAction(ListVisualizerAction action)
    {
        if (_listActions == null)
        {
            _listActions = new ArrayList<ListVisualizerAction>();
        }
        
        _listActions.add(action);
    }
    
    /**
     * Returns null before any action is added; otherwise it returns the stored list itself.
     */
    public List<ListVisualizerAction> getCustomListActions()
    {
        return _listActions;
    }

    /**
     * Reads up to four comma-separated integers in the order x, y, width, height and stops at the
     * first missing token. Example: "10,20,300" sets x 10, y 20 and width 300, and the height
     * stays -1. Tokens are not trimmed, so " 20" makes parseInt throw, and nothing here catches
     * that.
     */
    protected void initDialogBounds( String dialogBounds ) 
    {
    	if ( dialogBounds != null && dialogBounds.length() > 0 )
    	{
	    	StringTokenizer tokenizer =
	        	new StringTokenizer(dialogBounds, ",");
	
	    	if ( tokenizer.hasMoreTokens() )
	    	{
	    		_xDialogPos = Integer.parseInt( tokenizer.nextToken() );
	    		
	    		if ( tokenizer.hasMoreTokens() )
	    		{
	    			_yDialogPos = Integer.parseInt( tokenizer.nextToken() );
	        		
	    			if ( tokenizer.hasMoreTokens() )
	    			{
	    				_dialogWidth = Integer.parseInt( tokenizer.nextToken() );
	            		
	    				if ( tokenizer.hasMoreTokens() )
	    				{
	    					_dialogHeight = Integer.parseInt( tokenizer.nextToken() );
	    				}
	    			}
	    		}
	    	}
    	}
    }
 
    /**
     * Tokens are split on '[', ']' and ',', so "[ok,right],[cancel,left]" yields ok, right,
     * cancel, left. The first two pairs accept an integer or an alignment word, where "left" maps
     * to 0 and any other word to 1. That example stores {ok=1, cancel=0}, sets the OK alignment to
     * "right" at sequence position 0, and sets the cancel alignment to "left".
     */
    protected void initDialogButtonSequence( String dialogButtonSequence ) 
    {
        try 
        {
	    	if ( dialogButtonSequence != null && dialogButtonSequence.length() > 0 )
	    	{
		    	StringTokenizer tokenizer =
		    		new StringTokenizer(dialogButtonSequence, "[],");
		
		    	if ( tokenizer.hasMoreTokens() )
		    	{
			    	// A new map replaces any earlier one each time the string has a token, so
			    	// sequences from earlier calls are dropped.
			    	_dialogButtonsSequence  = new HashMap<String,Integer>();
		    		String tempButtonName = tokenizer.nextToken();
		    	
		    		if ( tokenizer.hasMoreTokens() )
		    		{
			    		String tempButtonAlignment = tokenizer.nextToken();
			    		
			    		if (StringUtil.isIntegerString(tempButtonAlignment))
			    			_dialogButtonsSequence.put(tempButtonName, Integer.valueOf(tempButtonAlignment));
			    		else
			    			_dialogButtonsSequence.put(tempButtonName, tempButtonAlignment.equals("left") ? 0 : 1);
			    		
			    		// Any first name other than "ok" is treated as the cancel button for the
			    		// alignment fields.
			    		if ( tempButtonName.equals("ok") )
			    		{
			    			_okButtonAlignment = tempButtonAlignment;
			    			_okButtonSequencePosition = 0;
			    		}
			    		else
			    			_cancelButtonAlignment = tempButtonAlignment;
			    		
			    		if ( tokenizer.hasMoreTokens() )
			    		{
				    		tempButtonName = tokenizer.nextToken();
				    		
				    		if ( tokenizer.hasMoreTokens() )
				    		{
				    			tempButtonAlignment = tokenizer.nextToken();
				    			
				    			if (StringUtil.isIntegerString(tempButtonAlignment))
					    			_dialogButtonsSequence.put(tempButtonName, Integer.valueOf(tempButtonAlignment));
				    			else
				    				_dialogButtonsSequence.put(tempButtonName, tempButtonAlignment.equals("left") ? 0 : 1);
				    			
				    			// An OK button found in the second pair records sequence position
				    			// 1.
				    			if ( tempButtonName.equals("ok") )
						    	{
						    		_okButtonAlignment = tempButtonAlignment;
						    		_okButtonSequencePosition = 1;
						    	}
						    	else
						    		_cancelButtonAlignment = tempButtonAlignment;
							}
		    			}
		    			
		    			// Pairs after the second are stored only in the map, and each position
		    			// here must be an integer. An odd token count or a non-numeric position
		    			// throws inside the try; the error is logged, and entries stored before it
		    			// remain.
		    			if ( tokenizer.hasMoreTokens() )
		    			{
		    				while ( tokenizer.hasMoreTokens() )
		    				{
		    					String name = tokenizer.nextToken();
		    					int pos = Integer.valueOf(tokenizer.nextToken());
		    					_dialogButtonsSequence.put(name, pos);
		    				}
		    			}
		    		}
		    	}
	    	}
        }
        catch (Exception e)
        {
            LogRegistry.getInstance().printStackTrace(e);
        }       
    }

    public void setAutoCreateMaxOccurListItems(boolean autoCreateMaxOccurListItems)
    {
        _autoCreateMaxOccurListItems = autoCreateMaxOccurListItems;
    }

    public void setAutoCreateMinOccurListItems(boolean autoCreateMinOccurListItems)
    {
        _autoCreateMinOccurListItems = autoCreateMinOccurListItems;
    }

    /**
     * Stays 0 unless set here; initialize does not read a column count.
     */
    public void setCols(int cols)
	{
		_cols = cols;
	}

	public int getCols()
	{
		return _cols;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	/**
	 * Returns true only when a list type exists, its DOM has resource info, and that info reports
	 * a form-definition form; in every other case it returns false.
	 */
	public boolean useHoverControls()
	{
	    if (_listType != null 
	            && _listType.getDOM().getResourceInfo()!=null 
	            && _listType.getDOM().getResourceInfo().isFormDefinitionForm())
	    {
            return true;
	    }
        return false;
	}

	public boolean isValidateBeforeOK() {
		return _validateBeforeOK;
	}
	
	/**
	 * Stays null unless set here, since initialize does not read an orientation.
	 */
	public void setLabelOrientation(LABEL_ORIENTATION labelOrientation)
	{
		_labelOrientation = labelOrientation;
	}
	
	public LABEL_ORIENTATION getLabelOrientation()
	{
		return _labelOrientation;
	}

	public ISubTypeSelector getVisualizerSelector() {
		return _visualizerSelector;
	}

	public void setVisualizerSelector(ISubTypeSelector selector) {
		this._visualizerSelector = selector;
	}
	
	public void setLayoutType(LAYOUT_TYPE lt)
	{
		_layoutType = lt;
	}
	
	public LAYOUT_TYPE getLayoutType()
	{
		return _layoutType;
	}
	
	/**
	 * Holds whatever was last set and is not derived from the Type.
	 */
	public String getRowControlDivCSS() {
		return _rowControlDivCSS;
	}

	public void setRowControlDivCSS(String rowControlDivCSS) {
		_rowControlDivCSS = rowControlDivCSS;
	}
}
