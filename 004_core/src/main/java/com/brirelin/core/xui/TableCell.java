/*
 * Represents one cell of a layout table built from a type-tree definition. The constructor reads
 * the cell definition as a label, a button or a simple value, converts its position string into
 * indices, spans and alignments, and links the cell to any type its xpath or text addresses. That
 * referenced type is cached in the cell and registered with the shared LayoutInfo. getLabel, the
 * tool tip methods and getURL resolve display text through NLS lookups, formulas and application
 * properties. The font and alignment accessors feed rendering. clone(Type) rebinds a copy to
 * another owner, and release undoes the layout registration.
 */
package com.brirelin.core.xui;

import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xpath.XPathExecuterImpl;

import java.awt.Color;
import java.util.StringTokenizer;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public final class TableCell implements Cloneable, Comparable<TableCell> {
    /**
     * These long and one-letter codes are the values accepted at the alignment positions of a
     * dimension string; "C" serves both vertical middle and horizontal center, and the position
     * decides which enum is used.
     */
    public static final String TABLE_VALIGN_TOP = "top";
    public static final String TABLE_VALIGN_MIDDLE = "middle";
    public static final String TABLE_VALIGN_BOTTOM = "bottom";
    public static final String TABLE_VALIGN_TOP_SHORT = "T";
    public static final String TABLE_VALIGN_MIDDLE_SHORT = "C";
    public static final String TABLE_VALIGN_BOTTOM_SHORT = "B";
    public static final String TABLE_VALIGN_FILL_SHORT = "F";
    public static final String TABLE_VALIGN_BASELINE = "baseline";
    public static final String TABLE_ALIGN_LEFT = "left";
    public static final String TABLE_ALIGN_CENTER = "center";
    public static final String TABLE_ALIGN_RIGHT = "right";
    public static final String TABLE_ALIGN_LEFT_SHORT = "L";
    public static final String TABLE_ALIGN_CENTER_SHORT = "C";
    public static final String TABLE_ALIGN_RIGHT_SHORT = "R";
    public static final String TABLE_ALIGN_FILL_SHORT = "F";
    public static final String TABLE_ALIGN_JUSTIFY = "justify";
    public static final String TABLE_ALIGN_CHAR = "char";

    /**
     * For a formula label this is replaced by a VirtualType wrapping the original owner, so
     * getType() then returns the wrapper.
     */
    private Type _ownerType;
    /**
     * Cached result of the xpath lookup; it stays registered with the layout while set, and is
     * dropped and recomputed once the type reports itself released.
     */
    private Type _refType;
    /**
     * Page layout NLS context of the cell definition, passed to every position-based NLS lookup.
     */
    private String _nlsContext;

    private String _labelType;
    /**
     * Raw dimension string as given in the definition; its first two values form the key for
     * position-based NLS texts and tool tips.
     */
    private String _origDimension;
    private String _dimension; //dimension string in internal format used to identify a cell, e.g. 1,2,3,4
    /**
     * A simple value, a button name or action value, or empty for formula labels; for cells that
     * are neither buttons nor images, a non-null text is also the path used to find the referenced
     * type.
     */
    private String _text;
    /**
     * Last fallback of getLabel when neither explicit text nor a position-based NLS text exists.
     */
    private String _cellText;
    private String _url;
    private String _urlTarget;
    private String _xpath;

    public static enum TABLECELL_V_ALIGN {
        TOP(TABLE_VALIGN_TOP),
        MIDDLE(TABLE_VALIGN_MIDDLE),
        BOTTOM(TABLE_VALIGN_BOTTOM),
        TOP_SHORT(TABLE_VALIGN_TOP_SHORT),
        MIDDLE_SHORT(TABLE_VALIGN_MIDDLE_SHORT),
        BOTTOM_SHORT(TABLE_VALIGN_BOTTOM_SHORT),
        FILL_SHORT(TABLE_VALIGN_FILL_SHORT),
        BASELINE(TABLE_VALIGN_BASELINE);

        private String code;

        private TABLECELL_V_ALIGN(String c) {
            code = c;
        }

        public String getCode() {
            return code;
        }

        /**
         * Linear search over the codes, which are unique within this enum, so at most one constant
         * matches; the match is exact and case-sensitive, and an unknown or null code yields null.
         */
        public static TABLECELL_V_ALIGN get(String code) {
            TABLECELL_V_ALIGN[] roles = TABLECELL_V_ALIGN.values();
            for (int r = 0; r < roles.length; r++) {
                if (roles[r].getCode().equals(code))
                    return roles[r];
            }
            return null;
        }
    }

    ;

    public static enum TABLECELL_H_ALIGN {
        LEFT(TABLE_ALIGN_LEFT),
        CENTER(TABLE_ALIGN_CENTER),
        RIGHT(TABLE_ALIGN_RIGHT),
        LEFT_SHORT(TABLE_ALIGN_LEFT_SHORT),
        CENTER_SHORT(TABLE_ALIGN_CENTER_SHORT),
        RIGHT_SHORT(TABLE_ALIGN_RIGHT_SHORT),
        FILL_SHORT(TABLE_ALIGN_FILL_SHORT),
        JUSTIFY(TABLE_ALIGN_JUSTIFY),
        CHAR(TABLE_ALIGN_CHAR);

        private String code;

        private TABLECELL_H_ALIGN(String c) {
            code = c;
        }

        public String getCode() {
            return code;
        }

        /**
         * Same lookup as the vertical enum: exact, case-sensitive code match, and null when
         * nothing matches.
         */
        public static TABLECELL_H_ALIGN get(String code) {
            TABLECELL_H_ALIGN[] roles = TABLECELL_H_ALIGN.values();
            for (int r = 0; r < roles.length; r++) {
                if (roles[r].getCode().equals(code))
                    return roles[r];
            }
            return null;
        }
    }

    ;

    private boolean _isXPathLabel = false;
    /**
     * Set only for label cells with a non-empty formula expression; in getLabel a formula takes
     * precedence over buttons, xpath labels and text.
     */
    private FormulaExpression _formula;
    private String _formulaExpression; //formula in string format
    private boolean _isButton;
    private boolean _isLabel;
    private String _fontName;
    /**
     * Taken from the ruleRef child when the button's chosen type is complex.
     */
    private String _ruleId;
    private Integer _fontSize;
    /**
     * From the focusIndex child of the enclosing cell node; null when absent or empty.
     */
    private Integer _focusIndex;
    private String _fontStyle;
    private String _cssStyle;
    private String _nlsKey;
    private String _cssElementStyle;
    private Color _fontColor;
    /**
     * One-based indices set by convertDimension; they stay -1 while the cell has no dimension.
     */
    private int _rowIndex = -1;
    private int _colIndex = -1;
    private TABLECELL_H_ALIGN _horizontalAlignment = null;
    private TABLECELL_V_ALIGN _verticalAlignment = null;
    /**
     * Spans stay -1 unless both a column and a row span were derived from the dimension.
     */
    private int _rowSpan = -1;
    private int _colSpan = -1;
    /**
     * Becomes true once getLabelFontColor has had to fall back to a default color.
     */
    boolean _useDefaultFontColor = false;
    private String _areaID;
    private boolean _isGlobal = false;
    /**
     * Consulted for tool tips when the owner has no style, and for the header text color.
     */
    private Type _holder;
    /**
     * Kept so clone can rebuild the formula with the same static flag.
     */
    private boolean _formulaIsStatic;
    /**
     * Receives the registrations of referenced types made by getXPathReferencedType and undone by
     * release.
     */
    private LayoutInfo _layout;

    public TableCell(LayoutInfo layout, Type ownerType, Type cellType, String dimension) {
        this(layout, ownerType, cellType, dimension, false);
    }

    public TableCell(LayoutInfo layout, Type ownerType, Type cellType, String dimension, boolean isGlobal) {
        _layout = layout;
        _isButton = false;
        _isLabel = false;
        _isGlobal = isGlobal;
        if (cellType != null)
            _nlsContext = NLS.getNLSPageLayoutContext(cellType);
        // The owner must be assigned before initLabel, because a formula expression replaces it
        // with a VirtualType built around it.
        _ownerType = ownerType;
        // The cell kind follows the name of the definition node: label and button nodes get their
        // own initialisation, and any other node is treated as a SimpleType whose name becomes the
        // label type.
        if ("label".equals(cellType.getName()))
            initLabel(ownerType, cellType);
        else if ("button".equals(cellType.getName()))
            initButton(cellType);
        else {
            _labelType = cellType.getName();
            setText(((SimpleType) cellType).getValue());
            // A plain value may be an xpath into the owner; when it resolves, the owner is
            // registered as a view context of the referenced type.
            Type type = getXPathReferencedType(ownerType);
            if (type != null) {
                type.addViewContextType(ownerType, true);
            }
        }
        // Focus index and CSS style come from the enclosing cell node, while the NLS key comes
        // from the definition node itself.
        Type cell = cellType.getParent("cell");
        initFocusIndex(cell);
        setCSSStyle(cell.getDirectChildValue("cssStyle"));
        setNlsKey(cellType.getDirectChildValue("nlsKey"));
        // Without a dimension the indices and spans stay -1 and getDimension() returns null.
        if (dimension != null)
            convertDimension(dimension);
    }

    public String getLabelType() {
        return _labelType;
    }

    public boolean isImage() {
        return getLabelType() != null && getLabelType().equals("image");
    }

    public Type getXPathReferencedType() {
        return getXPathReferencedType(getType());
    }

    /**
     * Buttons and images never reference a type. Explicit text takes precedence as the path.
     * Labels have null text unless they hold a formula, so they use their xpath child, while a
     * formula label's empty text never resolves.
     */
    public Type getXPathReferencedType(Type ownerType) {
        if (isButton() || isImage())
            return null;
        if (_text != null)
            return getXPathReferencedType(ownerType, _text);
        return getXPathReferencedType(ownerType, _xpath);
    }

    /**
     * The path is evaluated only when nothing is cached or the cached type has been released. A
     * live cached type is returned whatever path is passed, and is registered with the layout
     * again for this cell.
     */
    public Type getXPathReferencedType(Type ownerType, String path) {
        if (_refType != null) {
            if (!_refType.isReleased()) {
                getLayout().addReferencedCellType(_refType, this);
                return _refType;
            } else
                getLayout().removeReferencedCellType(_refType);
        }
        _refType = evalXPathReferencedType(ownerType, path, false);
        if (_refType != null)
            getLayout().addReferencedCellType(_refType, this);
        return _refType;
    }

    /**
     * Returns null for a null owner, a null or empty path, a failed evaluation or an empty result;
     * otherwise it returns the first type found.
     */
    public static Type evalXPathReferencedType(Type ownerType, String path, boolean isXUIEditor) {
        if (ownerType != null && path != null && path.length() != 0) {
            boolean flattenUnnamed = true;
            if (path.indexOf("/UNNAMED") >= 0) // keep unnamed nodes when the path addresses them
                flattenUnnamed = false;
            // travOnlyEdType is true only in the editor and only when the owner's global
            // definition does not support conditional xpaths.
            boolean travOnlyEdType = !ownerType.getGlobalDefinition().isConditionalXPathSupported() && isXUIEditor;
            java.util.List<Type> types = null;
            try {
                // An evaluation error is logged at info level and then handled like an empty
                // result.
                types = XPathExecuterImpl.getInstance().processXPath(path, ownerType, false, false, travOnlyEdType, false, true, false, false, false, flattenUnnamed);
            } catch (Exception e) {
                LogRegistry.getInstance().info(TableCell.class, "referenced cell not found:" + path, LogFilterContext.XUITableCell);
            }
            if (types != null && !types.isEmpty()) {
                return types.get(0);
            }
            // The not-found message is built only when info logging is enabled.
            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(TableCell.class, "Cell not found:" + path + " owner:" + ownerType.getXPathLocation(), LogFilterContext.XUITableCell);
            }
        }
        return null;
    }

    public String getDimension() {
        return _dimension;
    }

    public String getDimensionID() {
        // An internal dimension 1,2,3,4 yields the id 1_2_3_4; a cell without a dimension yields
        // null.
        if (_dimension != null)
            return TextTools.replace(_dimension, ",", "_");
        return null;
    }

    public void setDimension(String newDimension) {
        _dimension = newDimension;
    }

    public FormulaExpression getFormula() {
        return _formula;
    }

    /**
     * Get the tool tip text for a cell from the application resources.
     * The x,y position of the cell is used as resource key.
     *
     * @return the Tool tip text.
     */
    public String getToolTipText() {
        // The key is the first two values of the raw dimension, so 0,1,2,3 gives 0,1 and a single
        // value 0 gives 0; a null raw dimension leaves the key null.
        String nlsDimension = _origDimension;
        StringTokenizer st = new StringTokenizer(_origDimension != null ? _origDimension : "", ",");

        if (st.hasMoreTokens()) {
            nlsDimension = st.nextToken();
        }
        if (st.hasMoreTokens()) {
            nlsDimension = nlsDimension + "," + st.nextToken();
        }

        String toolTip = null;

        // A styled owner is looked up under the tooltip entry, with the label tool tip of the
        // xpath target as fallback. Otherwise the holder is asked first for a tooltip%formula
        // entry, evaluated by the DOM's math evaluator with the holder as context, and only when
        // that entry is absent for a plain tooltip entry.
        if (getType() != null && getType().getStyle() != null) {
            toolTip = getType().getStyle().getNLS(_nlsContext, nlsDimension, "tooltip");
            if (toolTip == null && _xpath != null) {
                final Type type = TypePathExecuter.getInstance().getTypeForXPath(_ownerType, _xpath);
                if (type != null) {
                    toolTip = type.getStyle().getLabelToolTip();
                }
            }
        } else if (getHolder() != null) {
            toolTip = getHolder().getStyle().getNLS(_nlsContext, nlsDimension, "tooltip%formula");
            if (toolTip == null) {
                toolTip = getHolder().getStyle().getNLS(_nlsContext, nlsDimension, "tooltip");
            } else {
                try {
                    toolTip = getHolder().getDOM().getController().getMathEvaluator().evaluateString(getHolder(), getHolder(), null, toolTip, false, null);
                } catch (Exception ex) {
                    LogRegistry.getInstance().warn(getClass(), ex.getMessage());
                }
            }
        }
        return toolTip;
    }

    /**
     * Same key and lookup order as getToolTipText, using tooltipTitle and tooltipTitle%formula
     * entries; the xpath fallback still returns the target's label tool tip.
     */
    public String getToolTipTitle() {
        String nlsDimension = _origDimension;
        StringTokenizer st = new StringTokenizer(_origDimension != null ? _origDimension : "", ",");

        if (st.hasMoreTokens()) {
            nlsDimension = st.nextToken();
        }
        if (st.hasMoreTokens()) {
            nlsDimension = nlsDimension + "," + st.nextToken();
        }

        String toolTip = null;

        if (getType() != null && getType().getStyle() != null) {
            toolTip = getType().getStyle().getNLS(_nlsContext, nlsDimension, "tooltipTitle");
            if (toolTip == null && _xpath != null) {
                final Type type = TypePathExecuter.getInstance().getTypeForXPath(_ownerType, _xpath);
                if (type != null) {
                    toolTip = type.getStyle().getLabelToolTip();
                }
            }
        } else if (getHolder() != null) {
            toolTip = getHolder().getStyle().getNLS(_nlsContext, nlsDimension, "tooltipTitle%formula");
            if (toolTip == null) {
                toolTip = getHolder().getStyle().getNLS(_nlsContext, nlsDimension, "tooltipTitle");
            } else {
                try {
                    // As in getToolTipText, a failing evaluation leaves the raw formula text as
                    // the result.
                    toolTip = getHolder().getDOM().getController().getMathEvaluator().evaluateString(getHolder(), getHolder(), null, toolTip, false, null);
                } catch (Exception ex) {
                    LogRegistry.getInstance().warn(getClass(), ex.getMessage());
                }
            }
        }

        return toolTip;
    }

    /**
     * Get the label text of a cell, either from the NLS key, the formula,
     * the referenced type or the application resources (keyed by the x,y position of the cell).
     *
     * @return the label text.
     */
    public String getLabel() {
        // Only the first applicable source is used, in this order: NLS key, formula, button, xpath
        // label, then explicit text, position-based NLS text and _cellText.
        String result = null;
        String nlsDimension = getXYDimension();
        if (getNlsKey() != null)
            result = getType().getDOM().getNLS().get(getNlsKey());
        else if (hasFormula()) {
            try {
                // A formula error is logged and the label stays null.
                result = getFormula().evaluateString(true);
            } catch (com.brirelin.core.rule.FormulaException ex) {
                LogRegistry.getInstance().warn(getClass(), ex.getMessage());
            }
        } else if (isButton()) {
            // A button looks up its position-based NLS text with no suffix and falls back to its
            // name or action value.
            result = getType().getStyle().getNLS(_nlsContext, nlsDimension, null);
            if (result == null)
                result = getText();
        } else if (isXPathLabel() && _xpath != null) {
            // The referenced type's NLS text is looked up by cell position, then by the type's
            // variable name, and finally taken from the type style's label text.
            Type type = getXPathReferencedType();
            if (type != null) {
                result = NLS.getNLS(type.getDOM(), getType(), null, _nlsContext, nlsDimension, null, null, type);
                if (result == null) {
                    if (type.getVarName() != null) {
                        result = NLS.getNLS(type.getDOM(), getType(), null, _nlsContext, type.getVarName(), null, null, type);
                    }
                    if (result == null) {
                        result = type.getStyle().getLabelText(NLS.NLS_UNDEFINED_RETURN_VALUE.nodeName);
                    }
                }
            }
        } else {
            // Explicit text, with its global user properties replaced, wins over any position-based
            // NLS entry.
            if (_text != null) {
                result = TextTools.replaceGlobalUserProperties(_text, _ownerType.getDOM());
                return result;
            }
            // Without explicit text, the position-based NLS text is used, then _cellText.
            result = getType().getStyle().getNLS(_nlsContext, nlsDimension, null);
            if (result == null) {
                result = _cellText;
            }
        }
        return result;
    }

    /**
     * Builds the same two-value key as the tool tip methods: 3,4,5,6 gives 3,4 and a single value
     * 3 gives 3; null when there is no raw dimension.
     */
    public String getXYDimension() {
        String nlsDimension = null;

        if (_origDimension != null) {
            final String[] dims = TextTools.tokenize(_origDimension, ",");

            if (dims != null) {
                if (dims.length > 0) {
                    nlsDimension = dims[0];
                }

                if (dims.length > 1) {
                    nlsDimension = nlsDimension + "," + dims[1];
                }
            }
        }

        return nlsDimension;
    }

    public String getLabelHRef() {
        String text = null;
        // Only xpath labels have an href: the leaf label href of the xpath target, otherwise null.
        if (isXPathLabel() && _xpath != null) {
            final Type type = TypePathExecuter.getInstance().getTypeForXPath(_ownerType, _xpath);
            if (type != null) {
                text = type.getStyle().getLeafLabelHRef();
            }
        }
        return text;
    }

    /**
     * get the type where this TableCell is located
     *
     * @return Type
     */
    public Type getType() {
        return _ownerType;
    }

    public String getURL() {
        // A URL starting with ${ is translated through the DOM's application properties; any other
        // URL is returned as stored.
        if (_url != null && _url.startsWith("${"))
            return com.brirelin.core.rule.MathEvaluator.translateVar(getType().getDOM().getApplicationProperties(), _url).toString();
        return _url;
    }

    public String getURLTarget() {
        return _urlTarget;
    }

    public boolean hasFormula() {
        return _formula != null;
    }

    public String getText() {
        return _text;
    }

    public boolean isXPathLabel() {
        return _isXPathLabel;
    }

    private void initButton(Type cellType) {
        // Setting the flag first lets setText recognise a workflow button and register its id.
        _isButton = true;
        // The name child is the default text; a simple chosen type replaces it with its value and
        // supplies the label type.
        setText(cellType.getDirectChildValue("name"));
        if (cellType.getChoosenType() != null) {
            if (cellType.getChoosenType().isSimple()) {
                SimpleType actionType = (SimpleType) cellType.getChoosenType();
                _labelType = actionType.getName();
                setText(actionType.getValue());
            } else {
                // A complex chosen type names a plugin class; the plugin bean is registered in the
                // DOM as an action under the button text, only when both exist.
                final Type classType = cellType.getChoosenType();
                _labelType = classType.getDirectChildValue("className");
                PluginBean bean = StyleDefinition.initializePlugin(_ownerType, classType, "className", false);
                if (_text != null && bean != null) {
                    _ownerType.getDOM().getRegisteredActions().put(_text, bean);
                }
                _ruleId = cellType.getDirectChildValue("ruleRef");
                // Without a class name, the button is either a selector with empty text or gets
                // the label type "no name".
                if (_labelType == null) {
                    // Boolean(String) is true only for "true" in any letter case, so a missing
                    // isSelector child means false.
                    boolean isSelector = new Boolean(cellType.getDirectChildValue("isSelector"));
                    if (isSelector) {
                        _labelType = "selector";
                        setText("");
                    } else {
                        _labelType = "no name";
                    }
                }
            }
        }
    }

    private void initLabel(Type ownerType, Type cellType) {
        // The label type defaults to "label"; the static flag stays false unless a static child is
        // present and StringUtil.isTrue accepts it.
        _labelType = cellType.getDirectChildValue("labelType");
        if (_labelType == null)
            _labelType = "label";
        _formulaExpression = cellType.getDirectChildValue("formulaExpression");
        _formulaIsStatic = false;
        if (cellType.getDirectChildValue("static") != null) {
            _formulaIsStatic = StringUtil.isTrue(cellType.getDirectChildValue("static"));
        }
        // An empty expression leaves the cell without a formula.
        if (_formulaExpression != null && _formulaExpression.length() > 0) {
            initFormulaExpression(ownerType, _formulaExpression, _formulaIsStatic);
        }
        final String xpath = cellType.getDirectChildValue("xpath");
        // A non-empty xpath child is what makes the cell an xpath label.
        if (xpath != null && xpath.length() > 0) {
            _isXPathLabel = true;
            _xpath = xpath;
        }
        _url = cellType.getDirectChildValue("url");
        _urlTarget = cellType.getDirectChildValue("target");
        _isLabel = true;
        _areaID = cellType.getDirectChildValue("areaID");
        Type labelFontType = cellType.getDirectChild("font");
        if (labelFontType != null) {
            _fontName = labelFontType.getDirectChildValue("name");
            final String fontSize = labelFontType.getDirectChildValue("size");
            if (fontSize != null && fontSize.length() > 0) {
                // Integer.valueOf throws NumberFormatException for a non-numeric size, and that
                // exception leaves the constructor.
                _fontSize = Integer.valueOf(fontSize);
            }
            _fontStyle = labelFontType.getDirectChildValue("style");
            _cssElementStyle = labelFontType.getDirectChildValue("cssStyle");
            final String fontColor = labelFontType.getDirectChildValue("color");
            if (fontColor != null && fontColor.length() > 0) {
                _fontColor = TextTools.createColor(fontColor);
            }
        }
    }

    /**
     * Reads focusIndex from the enclosing cell node; a non-numeric value throws
     * NumberFormatException.
     */
    private void initFocusIndex(Type cellType) {
        final String focusIndex = cellType.getDirectChildValue("focusIndex");
        if (focusIndex != null && focusIndex.length() > 0) {
            setFocusIndex(Integer.valueOf(focusIndex));
        }
    }

    public String getLabelFontName() {
        return _fontName;
    }

    public String getLabelFontStyle() {
        return _fontStyle;
    }

    public String getCSSStyle() {
        return _cssStyle;
    }

    public void setCSSStyle(String style) {
        _cssStyle = style;
    }

    public String getNlsKey() {
        return _nlsKey;
    }

    public void setNlsKey(String nlsKey) {
        _nlsKey = nlsKey;
    }

    public String getCSSElementStyle() {
        return _cssElementStyle;
    }

    public String getAreaID() {
        return _areaID;
    }

    public void setAreaID(String id) {
        _areaID = id;
    }

    /**
     * Maps the style name, case-sensitively, to java.awt.Font flags: bold and underline give BOLD,
     * italic gives ITALIC, and bolditalic gives BOLD+ITALIC (1+2=3). Null, normal, ROMAN_BASELINE
     * and any other name give PLAIN.
     */
    public int getLabelFontStyleAsInt() {

        if (getLabelFontStyle() == null) {
            return java.awt.Font.PLAIN;
        } else if (getLabelFontStyle().equals("bold")) {
            return java.awt.Font.BOLD;
        } else if (getLabelFontStyle().equals("italic")) {
            return java.awt.Font.ITALIC;
        } else if (getLabelFontStyle().equals("normal")) {
            return java.awt.Font.PLAIN;

        } else if (getLabelFontStyle().equals("underline")) {
            return java.awt.Font.BOLD;

        } else if (getLabelFontStyle().equals("bolditalic")) {
            return java.awt.Font.BOLD + java.awt.Font.ITALIC;
        } else if (getLabelFontStyle().equals("ROMAN_BASELINE")) {
            return java.awt.Font.PLAIN;

        } else
            return java.awt.Font.PLAIN;
    }

    public Integer getLabelFontSize() {
        return _fontSize;
    }

    /**
     * Without an explicit size, the size of the current Swing look and feel's Label.font is used,
     * and that default must be a FontUIResource.
     */
    public int getLabelFontSizeAsInt() {
        if (getLabelFontSize() != null) {
            return getLabelFontSize().intValue();
        } else {
            return ((FontUIResource) UIManager.getDefaults().get("Label.font")).getSize();
        }

    }

    /**
     * The default color is computed once and cached in _fontColor. A header cell takes the header
     * text color of the holder's global definition, which needs a holder to be set; other cells
     * take Label.foreground.
     */
    public Color getLabelFontColor() {
        if (_fontColor == null) {
            _useDefaultFontColor = true;
            if ("header".equals(getLabelType()))
                _fontColor = getHolder().getGlobalDefinition().getHeaderTextColor();
            else
                _fontColor = (Color) UIManager.get("Label.foreground");
        }
        return _fontColor;
    }

    /**
     * True only after getLabelFontColor has filled in a default; before that call it is false even
     * for cells without a color.
     */
    public boolean useDefaultFontColor() {

        return _useDefaultFontColor;
    }

    public boolean isButton() {
        return _isButton;
    }

    public boolean isLabel() {
        return _isLabel;
    }

    /**
     * A formula already registered in the DOM for this owner and expression is reused. Otherwise a
     * new label-context formula bound to this cell is created, with its last argument true for
     * non-static formulas. The static flag is set on either one.
     */
    private void initFormulaExpression(Type ownerType, String formulaExpression, boolean isStatic) {
        VirtualType virtualType = new VirtualType(ownerType);
        final FormulaExpression fe = ownerType.getDOM().lookupFormula(ownerType, formulaExpression);
        if (fe == null)
            _formula = new FormulaExpression(FormulaExpression.CONTEXT.LABEL, ownerType, formulaExpression, this, !isStatic);
        else
            _formula = fe;
        _formula.setIsStatic(isStatic);
        virtualType.setFormulaExpression(_formula);

        // The virtual type gets its own XUIDefinition before it becomes the owner.
        XUIDefinition xuiDefinition = new XUIDefinition(virtualType, null);
        virtualType.setUIDefinition(xuiDefinition);

        // Text is cleared to empty so that getLabel relies on the formula and the empty path never
        // resolves to a referenced type.
        setText("");
        _ownerType = virtualType;
    }

    /**
     * The copy is shallow and shares every field except the owner. For formula labels, the formula
     * is rebuilt against the new owner, which wraps that owner in a new VirtualType.
     */
    public TableCell clone(Type ownerType) {
        TableCell cell = null;
        try {
            cell = (TableCell) super.clone();
            cell._ownerType = ownerType;
            cell._holder = _holder;
            if (_formulaExpression != null)
                cell.initFormulaExpression(ownerType, _formulaExpression, _formulaIsStatic);
            // The path is evaluated against the new owner only to register that owner as a view
            // context; the copy's cache is cleared so it resolves its reference and registers with
            // the layout on first use.
            Type type = evalXPathReferencedType(ownerType, _text != null ? _text : _xpath, false);
            if (type != null) {
                type.addViewContextType(ownerType, true);
            }
            cell._refType = null;
        } catch (CloneNotSupportedException ex) {
        }
        return cell;
    }


    /**
     * Converts the dimension string that was given in the cell location to the
     * internal representation: column,row[,colSpan,rowSpan][,hAlign,vAlign],
     * with column and row counted from 1. Also sets the indices, spans and alignments of this cell.
     *
     * @param dimension The dimension string as it appears in the cell definition. The values are separated with a comma.
     */
    private void convertDimension(String dimension) {

        _origDimension = dimension;
        String xCoordinate = null;
        String yCoordinate = null;
        String rowSpan = null;
        String colSpan = null;
        String hAlign = null;
        String vAlign = null;

        // Tokens are trimmed, and StringTokenizer skips empty positions between commas, so a value
        // after ",," moves to a lower position.
        StringTokenizer st = new StringTokenizer(dimension, ",");
        String[] values = new String[st.countTokens()];

        int countTokens = st.countTokens();
        for (int i = 0; i < countTokens; i++) {
            String nextToken = st.nextToken();
            values[i] = (nextToken != null ? nextToken.trim() : null);
        }

        for (int j = 0; j < values.length; j++) {

            String aPosString = values[j];
            int floatAsIntVal;
            try {

                // Numeric values are truncated to int; a negative value at any position is written
                // into the x coordinate as 0:g(value).
                if (StringUtil.isFloatString(aPosString)) {
                    floatAsIntVal = (Float.valueOf(aPosString)).intValue();
                    if (floatAsIntVal < 0) //<-1 taken as negative offset
                        xCoordinate = "0:g(" + floatAsIntVal + ")";
                    else {
                        // Positions 0 and 1 are the zero-based column and row, so 0,0 gives column
                        // and row index 1.
                        if (j == 0) {
                            _colIndex = floatAsIntVal + 1;
                            //related to x offset
                            xCoordinate = String.valueOf(_colIndex);
                        }

                        if (j == 1) {

                            _rowIndex = floatAsIntVal + 1;
                            //related to y offset
                            yCoordinate = String.valueOf(_rowIndex);

                        } else if (j == 2 || j == 4) {
                            //calculation of colspan
                            int value = Integer.valueOf(values[0])
                                    .intValue() - 1;
                            // Positions 2 and 3 hold the zero-based end column and end row, and
                            // the span is end minus start plus one. For 1,2,3,4 the column span is
                            // 3-(1-1)=3 and the row span 4-(2-1)=3. A start of 0 gives value -1
                            // and a span of end+1. Numeric values at positions 4 and 5 are read as
                            // spans too.
                            int jValue = Integer.valueOf(aPosString)
                                    .intValue();
                            if (value < 0) //<-1 taken as negative offset
                                if (value == -1) colSpan = (String.valueOf(jValue - value));

                                else colSpan = String.valueOf(floatAsIntVal + value);

                            else colSpan = String.valueOf(floatAsIntVal - value);

                        } else if (j == 3 || j == 5) {
                            //calculation of rowspan
                            int value = Integer.valueOf(values[1])
                                    .intValue() - 1;
                            int jValue = Integer.valueOf(aPosString)
                                    .intValue();
                            if (value < 0) //<-1 taken as negative offset
                                if (value == -1) rowSpan = String.valueOf(jValue - value);

                                else rowSpan = String.valueOf(floatAsIntVal + value);

                            else rowSpan = String.valueOf(floatAsIntVal - value);

                        }

                    }

                } else {

                    // Non-numeric values at positions 2 or 4 become the horizontal alignment, and
                    // at 3 or 5 the vertical alignment.
                    if (j == 2 || j == 4) hAlign = aPosString;

                    else if (j == 3 || j == 5) vAlign = aPosString;

                }

            } catch (NumberFormatException e) {

                // When Integer.valueOf rejects a fractional start or end value, the text at
                // position 2 or 3 is kept as an alignment instead of a span.
                if (j == 2)
                    hAlign = aPosString;
                else if (j == 3)
                    vAlign = aPosString;
            }
        }
        // The internal form is built only when both column and row are known, and spans and
        // alignments are each appended only as pairs. For example, 0,0,1,0,R,T becomes 1,1,2,1,R,T
        // with column and row index 1, column span 2 and row span 1.
        if (xCoordinate != null && yCoordinate != null) {
            StringBuilder internalDimension = new StringBuilder();
            internalDimension.append(xCoordinate);
            internalDimension.append(",");
            internalDimension.append(yCoordinate);

            if (colSpan != null && rowSpan != null) {
                _rowSpan = Integer.parseInt(rowSpan);
                _colSpan = Integer.parseInt(colSpan);
                internalDimension.append(",");
                internalDimension.append(colSpan);
                internalDimension.append(",");
                internalDimension.append(rowSpan);
            }

            if (hAlign != null && vAlign != null) {
                internalDimension.append(",");
                internalDimension.append(hAlign);
                internalDimension.append(",");
                internalDimension.append(vAlign);
            }

            _dimension = internalDimension.toString();
            _dimension.intern();
        }

        // Each alignment is resolved even when the other is missing; an unknown code leaves the
        // enum field null.
        if (hAlign != null) {
            _horizontalAlignment = TABLECELL_H_ALIGN.get(hAlign);
        }

        if (vAlign != null) {
            _verticalAlignment = TABLECELL_V_ALIGN.get(vAlign);
        }
    }


    /**
     * widths is indexed by zero-based column, must hold Double values, and needs a column index on
     * the cell. For a span above one, the spanned widths are summed. Values below 1 count as
     * fractions, and if any is present a sum of 1.0 or more is capped at 0.99, so 0.5 and 0.6 give
     * 0.99. Otherwise the column's own width is returned.
     */
    public Double calcMultiColWidth(java.util.List widths) {
        double currentWidth = 0;

        int cIndex = _colIndex - 1;
        if (getColSpan() > 1) {
            double aWidth = 0;
            boolean hasPercentage = false;

            for (int i = 0; i < getColSpan(); i++) {
                currentWidth = ((Double) widths.get(cIndex + i)).doubleValue();

                if (currentWidth < 1)
                    hasPercentage = true;
                aWidth = aWidth + currentWidth;
            }

            if (hasPercentage && aWidth >= 1.0d)
                aWidth = 0.99d;

            return new Double(aWidth);
        } else {
            return (Double) widths.get(cIndex);
        }

    }

    public void setText(String text) {
        _text = text;
        // For a workflow button, the whole text including the ${workflowID: prefix is registered
        // with the DOM handler, when there is one.
        if (isWorkflowCell() && getType().getDOM().getDOMHandler() != null) {
            getType().getDOM().getDOMHandler().registerWorkflowID(getText());
        }
    }

    public String getXPath() {
        return _xpath;
    }

    @Override
    public String toString() {
        // getLabel is called here, so printing a cell can run NLS lookups or evaluate a formula.
        StringBuffer result = new StringBuffer();
        result.append(" Label:");
        result.append(getLabel());
        result.append(" Xpath:");
        result.append(getXPath());
        result.append(" Location:");
        result.append(_dimension);
        result.append(" OrigLocation:");
        result.append(_origDimension);
        return result.toString();
    }

    private void setFocusIndex(Integer focusIndex) {
        _focusIndex = focusIndex;
    }

    public Integer getFocusIndex() {
        return _focusIndex;
    }

    public String getRuleId() {
        return _ruleId;
    }

    public int getRowIndex() {
        return _rowIndex;
    }

    public int getColIndex() {
        return _colIndex;
    }

    public int getRowSpan() {
        return _rowSpan;
    }

    public int getColSpan() {
        return _colSpan;
    }

    public TABLECELL_V_ALIGN getVerticalAlignment() {
        return _verticalAlignment;
    }

    public TABLECELL_H_ALIGN getHorizontalAlignment() {
        return _horizontalAlignment;
    }

    /**
     * Orders cells by row index, then by column index.
     */
    @Override
    public int compareTo(TableCell tableCell) {
        int coordValue = this.getRowIndex();
        int coordValueToCompare = tableCell.getRowIndex();
        // Columns are compared only when rows are equal; cells without a dimension keep -1 indices
        // and sort before every placed cell.
        if (coordValue == coordValueToCompare) {
            coordValue = this.getColIndex();
            coordValueToCompare = tableCell.getColIndex();
        }
        if (coordValue < coordValueToCompare)
            return -1;
        else if (coordValue == coordValueToCompare)
            return 0;
        else
            return 1;
    }

    public boolean isWorkflowCell() {
        // Only a button whose text starts with ${workflowID: counts as a workflow cell.
        return isButton() && getText() != null && getText().startsWith("${workflowID:");
    }

    public void release() {
        // Unregistering the referenced type needs the layout, so it happens before _layout is
        // cleared; afterwards getType() and getLayout() return null.
        _ownerType = null;
        if (_layout != null && _refType != null)
            _layout.removeReferencedCellType(_refType);
        _refType = null;
        _formula = null;
        _layout = null;
    }

    public LayoutInfo getLayout() {
        return _layout;
    }

    /**
     * Must be set before tool tips are read for an owner without style, or before
     * getLabelFontColor runs for a header cell without an explicit color.
     */
    public void setHolder(Type type) {
        _holder = type;
    }

    public Type getHolder() {
        return _holder;
    }
}
