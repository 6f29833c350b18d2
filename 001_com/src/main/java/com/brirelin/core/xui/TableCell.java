/*
 * Models one cell of a layout table, built from a cell definition type. The constructor sorts the
 * cell into a label, a button or a plain simple value, and reads its text, XPath, formula, font,
 * URL, focus index, CSS and NLS key. convertDimension then turns the raw "x,y,..." position string
 * into 1-based indexes, spans and alignments. Label and tooltip getters resolve display text
 * through a fixed precedence from these settings. The type an XPath refers to is cached in
 * _refType until released. clone(Type) rebinds a copy to another owner, and release() drops the
 * owner, cache and formula.
 */
package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xpath.XPathExecuterImpl;

import java.awt.Color;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Represents a TableCellObject
 */
public final class TableCell implements Cloneable, Comparable<TableCell> {

	/**
	 * Owner of the cell; initFormulaExpression replaces it with a VirtualType wrapping the
	 * original owner, so for formula labels getType() returns that virtual type.
	 */
	private Type _ownerType;
	/**
	 * Reused by getXPathReferencedType until the type reports itself released; clone and release
	 * reset it to null.
	 */
	private Type _refType;//cached XPath referenced type
	
	private String _nlsContext;
	
	/**
	 * Holds the labelType child (default "label") for labels, the chosen action name or className
	 * for buttons, "selector" or "no name" for class buttons without a className, or the simple
	 * type's name otherwise.
	 */
	private String _labelType;

	/**
	 * Raw position string as passed to the constructor; tooltip and label NLS keys use only its
	 * first two tokens.
	 */
	private String _origDimension;
	/**
	 * Internal position rebuilt by convertDimension with 1-based indexes and span counts, e.g.
	 * "1,1,2,1,left,top".
	 */
	private String _dimension;

	/**
	 * When non-null this is tried as the XPath before _xpath; it is "" for formula labels and
	 * selectors.
	 */
	private String _text;
	private String _cellText;
	private String _url;
	private String _urlTarget;
		
	private String _xpath;
	/**
	 * True only when a label definition carries a non-empty xpath child.
	 */
	private boolean _isXPathLabel = false;
	
	private FormulaExpression _formula;
	private String _formulaExpression;
	
	private boolean _isButton;
	private boolean _isLabel;

	private String _fontName;
	private String _ruleId;
	private Integer _fontSize;
	private Integer _focusIndex;
	private String _fontStyle;	
	private String _cssStyle;
	private String _nlsKey;
    private String _cssElementStyle;
	private Color _fontColor;
	/**
	 * Index and span fields stay at -1 unless convertDimension finds a non-negative numeric token
	 * for them.
	 */
	private int _rowIndex = -1;
	private int _colIndex = -1;
	private String _horizontalAlignment = null;
	private String _verticalAlignment = null;
	private int _rowSpan = -1;
	private int _colSpan = -1;
	/**
	 * Set once getLabelFontColor has filled in a default colour because none was configured.
	 */
	boolean _useDefaultFontColor = false;
    private String _areaID;
    private boolean _isGlobal = false;
    private Type _holder;

    private boolean _formulaIsStatic;

    /**
	 * Creates a new TableCellObject
	 */
	public TableCell(Type ownerType, Type cellType, String dimension) {
        this(ownerType, cellType, dimension , false);
    }
	
	/**
	 * Creates a new TableCellObject
	 */
	public TableCell(Type ownerType, Type cellType, String dimension, boolean isGlobal) {
		_isButton = false;
		_isLabel = false;
        this._isGlobal = isGlobal;
        // The NLS context comes from the cell type itself and is used by every NLS lookup below.
        if (cellType != null) {
		    _nlsContext = NLS.getNLSPageLayoutContext(cellType);
        }
		_ownerType = ownerType;
		// Dispatch on the definition's name: "label" and "button" have their own parsers, and any
		// other name must be a SimpleType, or the cast below fails with ClassCastException.
		if (cellType.getName().equals("label")) {
			initLabel(ownerType, cellType);
		} else if (cellType.getName().equals("button")) {
			initButton(cellType);
		} else { // go for SimpleType
			_labelType = cellType.getName();
			setText(((SimpleType) cellType).getValue());
            // Registers the owner as a view context on the referenced type so that type knows this
            // view shows it.
            Type type = getXPathReferencedType(ownerType);
            if (type != null) type.addViewContextType(ownerType, true);
		}
		// Focus index and CSS style are read from the enclosing "cell" ancestor, while the NLS key
		// comes from the cell type itself.
		Type cell = cellType.getParent("cell");
		initFocusIndex(cell);
        setCSSStyle(cell.getDirectChildValue("cssStyle"));
		setNlsKey(cellType.getDirectChildValue("nlsKey"));
        // Without a dimension, _origDimension and _dimension stay null and all indexes and spans
        // stay -1.
        if (dimension != null) convertDimension(dimension);
    }

    /**
	 * Returns the label type
	 */
	public String getLabelType() {
		return _labelType;
	}

    /**
	 * Returns is the cell an image
	 */
	public boolean isImage() {
		return getLabelType() != null && getLabelType().equals("image");
	}

    /**
     * Returns the type referenced in the XPath
     */
    public Type getXPathReferencedType() {
        return getXPathReferencedType(getType());
    }

    /**
     * Returns the type referenced in the specified XPath
     */
    public Type getXPathReferencedType(Type ownerType) {
        // Buttons and images never resolve to a type; for others the text, when set, is used as
        // the path in place of the label's xpath.
        if (!isButton() && !isImage()) {
            if (_text != null) /*text as xpath overwrites label*/  {
                return getXPathReferencedType(ownerType, _text);
            } else {
                return getXPathReferencedType(ownerType, _xpath);
            }
        }
        return null;
    }

    /**
     * Returns the type referenced in the specified XPath
     */
    public Type getXPathReferencedType(Type ownerType, String path) {
        // Once resolved and not released, the cached type is returned whatever owner or path is
        // passed.
        if (_refType != null && !_refType.isReleased()) {
            return _refType;
        }
        _refType = evalXPathReferencedType(ownerType, path, false);
        return _refType;
    }

    /**
     * Uncached XPath resolution returning the first matching type, or null for a null owner, an
     * empty path, no match or a failing lookup.
     */
    public static Type evalXPathReferencedType(Type ownerType, String path, boolean isXUIEditor) {
        if (ownerType != null && path != null && path.length() != 0) {
            boolean flattenUnnamed = true;
            // Paths that name an UNNAMED step explicitly must not have unnamed nodes flattened, or
            // that step could not match.
            if (path.indexOf("/UNNAMED") >= 0) {
                flattenUnnamed = false;
            }
            // Traversal is limited to editor types only for editor calls when the global
            // definition lacks conditional XPath support.
            boolean travOnlyEdType = !ownerType.getGlobalDefinition().isConditionalXPathSupported() && isXUIEditor;
            List<Type> types = null;
            try {
                types = XPathExecuterImpl.getInstance().processXPath(path, ownerType,
                        false, false, travOnlyEdType, false, true, false, false, false, flattenUnnamed);
            } catch (Exception e) {
                // A failing lookup is logged at info level and treated the same as no match.
                LogRegistry.getInstance().info(TableCell.class, "referenced cell not found:" + path, LogRegistry.FILTER_CONTEXT.XUITableCell);
            }
            if (types != null && !types.isEmpty()) {
                return types.get(0);
            } else {
                 // The guard avoids building the message string when info logging is off.
                 if (LogRegistry.getInstance().logInfos())
                        LogRegistry.getInstance().info(TableCell.class, "Cell not found:" + path + " owner:" + ownerType.getXPathLocation(), LogRegistry.FILTER_CONTEXT.XUITableCell);
             }
        }
        return null;
    }
    


	/**
	 * Returns the dimension as String in the format "x,y"
	 */
	public String getDimension() {
		return _dimension;
	}
	
	/**
	 * Makes the dimension usable as an identifier, e.g. "2,3" becomes "2_3"; null when no
	 * dimension was set.
	 */
	public String getDimensionID() {
		if(_dimension != null) {
			return TextTools.replace(_dimension, ",", "_");
		} else {
			return null;
		}
	}
	
	/**
	 * Sets the label's dimension as String in the format "x,y"
	 */
	public void setDimension(String newDimension) {
		_dimension = newDimension;
	}

	public FormulaExpression getFormula() {
		return _formula;
	}

	public String getToolTipText() {
		// Only the x,y part of the original dimension forms the NLS key.
		String nlsDimension = _origDimension;
		// For a null original dimension the tokenizer gets "" and yields no tokens, so
		// nlsDimension stays null.
		StringTokenizer st = new StringTokenizer(_origDimension != null ? _origDimension : "", ",");
		if (st.hasMoreTokens()) {
			nlsDimension = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			nlsDimension = nlsDimension + "," + st.nextToken();
		}
		String toolTip = null;
		// An NLS "tooltip" entry of the owner's style wins; otherwise an XPath label falls back to
		// the label tooltip of its target type, looked up afresh.
		if (getType() != null && getType().getStyle() != null) {
			toolTip = getType().getStyle().getNLS(_nlsContext, nlsDimension, "tooltip");
			if (toolTip == null && _xpath != null) {
				Type type = TypePathExecuter.getInstance().getTypeForXPath(_ownerType, _xpath);
				if (type != null) {
					toolTip = type.getStyle().getLabelToolTip();
				}
			}
		} else if (getHolder() != null) {
			// may be label%formula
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
	 * Same resolution as getToolTipText but with "tooltipTitle" keys; the XPath fallback still
	 * returns the target's label tooltip.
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
				Type type = TypePathExecuter.getInstance().getTypeForXPath(_ownerType, _xpath);
				if (type != null) {
					toolTip = type.getStyle().getLabelToolTip();
				}
			}

		} else if (getHolder() != null) {
			// may be label%formula
			toolTip = getHolder().getStyle().getNLS(_nlsContext, nlsDimension, "tooltipTitle%formula");
			if (toolTip == null) {
				toolTip = getHolder().getStyle().getNLS(_nlsContext, nlsDimension, "tooltipTitle");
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
	 * Returns the label
	 */
	public String getLabel() {
		// Precedence is NLS key, formula, button, XPath label, plain text, then the owner style's
		// NLS entry with _cellText as last resort; null if nothing applies.
		String result = null;
        String nlsDimension = getXYDimension();
		
		if (getNlsKey() != null) {
			result = getType().getDOM().getNLS().get(getNlsKey());
		} else if (hasFormula()) {
			try {
				// A failing formula logs a warning and leaves the label null.
				result = getFormula().evaluate(true);
			} catch (FormulaException ex) {
				LogRegistry.getInstance().warn(getClass(), ex.getMessage());
			}
		} else if (isButton()) {
			// Buttons prefer a style NLS entry for their x,y position and fall back to their text.
			result = getType().getStyle().getNLS(_nlsContext, nlsDimension, null);
			if (result == null) {
				result = getText();
			}
		} else if (isXPathLabel() && _xpath != null) {
			Type type = getXPathReferencedType();
			if (type != null) {
				result = NLS.getNLS(type.getDOM(), getType(), null, _nlsContext, nlsDimension, null, null, type);
				if (result == null) { //in case none nls xui is found we take the labelText
					result = type.getStyle().getLabelText();
				}
			}
		} else if (_text != null) {
			// Plain text gets global user properties of the owner's DOM substituted in.
			result = TextTools.replaceGlobalUserProperties(_text, _ownerType.getDOM());
		} else {
			result = getType().getStyle().getNLS(_nlsContext, nlsDimension, null);
			if (result == null) {
                result = _cellText;
			}
		}
		return result;
	}

    /**
     * Keeps only the first two tokens of the original dimension, e.g. "0,0,2,1,left,top" gives
     * "0,0"; null when there is no original dimension.
     */
    public String getXYDimension() {
        String nlsDimension = null;
		if (_origDimension != null) {
			String[] dims = TextTools.tokenize(_origDimension, ",");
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

    /**
     * Only XPath labels have a link; the target is resolved afresh, not through _refType.
     */
    public String getLabelHRef() {
		String text = null;
		if (isXPathLabel() && _xpath != null) {
			Type type = TypePathExecuter.getInstance().getTypeForXPath(_ownerType, _xpath);
			if (type != null) {
				text = type.getStyle().getLeafLabelHRef();
			}
		}
		return text;
	}

	public Type getType() {
		return _ownerType;
	}

	public String getURL() {
		// URLs written as "${...}" are replaced by the matching application property of the
		// owner's DOM.
		if (_url != null && _url.startsWith("${")) {
			return MathEvaluator.translateVar(getType().getDOM().getApplicationProperties(), _url).toString();
		}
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
		// Must be set before any setText call, because isWorkflowCell checks it when text is
		// registered as a workflow ID.
		_isButton = true;
		// The name child is the first text; a simple chosen type overrides both text and label
		// type below.
		setText(cellType.getDirectChildValue("name"));		
		if (cellType.getChoosenType() != null) {
			if (cellType.getChoosenType().isSimple()) {
				SimpleType actionType = (SimpleType) cellType.getChoosenType();
				_labelType = actionType.getName();
				setText(actionType.getValue());
			} else {
				Type classType = cellType.getChoosenType();
				_labelType = classType.getDirectChildValue("className");
				// The plugin is registered as an action keyed by the button text, so both text and
				// plugin must be present.
				PluginBean bean = StyleDefinition.initializePlugin(_ownerType, classType, "className", false);
				if (_text != null && bean != null) {
					_ownerType.getDOM().getRegisteredActions().put(_text, bean);
				}
				_ruleId = cellType.getDirectChildValue("ruleRef");
				if (_labelType == null) {
					// Boolean parsing is true only for "true" ignoring case; a selector gets empty
					// text.
					boolean isSelector = (new Boolean(cellType.getDirectChildValue("isSelector"))).booleanValue();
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
		_labelType = cellType.getDirectChildValue("labelType");
		if (_labelType == null) {
			_labelType = "label";
		}
		// The static child is parsed only when present; without it the formula is non-static.
		_formulaExpression = cellType.getDirectChildValue("formulaExpression");
        _formulaIsStatic = false;
        if (cellType.getDirectChildValue("static") != null) {
            _formulaIsStatic = StringUtil.isTrue(cellType.getDirectChildValue("static"));
        }
		// Empty or missing expressions create no formula, so hasFormula() stays false.
		if (_formulaExpression != null && _formulaExpression.length() > 0) {
			initFormulaExpression(ownerType, _formulaExpression, _formulaIsStatic);
		}
		String xpath = cellType.getDirectChildValue("xpath");
		if (xpath != null && xpath.length() > 0) {			
			_isXPathLabel = true;
			_xpath = xpath;
		}
		_url = cellType.getDirectChildValue("url");
		_urlTarget = cellType.getDirectChildValue("target");
		_isLabel = true;
		_areaID = cellType.getDirectChildValue("areaID");
		// init font from label
		Type labelFontType = cellType.getDirectChild("font");
		if (labelFontType != null) {
			_fontName = labelFontType.getDirectChildValue("name");
			String fontSize = labelFontType.getDirectChildValue("size");
			if (fontSize != null && fontSize.length() > 0) {
				// A non-integer size child makes Integer.valueOf throw NumberFormatException out
				// of the constructor.
				_fontSize = Integer.valueOf(fontSize);
			}
			_fontStyle = labelFontType.getDirectChildValue("style");
            _cssElementStyle = labelFontType.getDirectChildValue("cssStyle");
			String fontColor = labelFontType.getDirectChildValue("color");
			if (fontColor != null && fontColor.length() > 0) {
				_fontColor = TextTools.createColor(fontColor);
			}
		}
	}

	/**
	 * Receives the enclosing cell element; a non-integer focusIndex throws NumberFormatException.
	 */
	private void initFocusIndex(Type cellType) {
		String focusIndex = cellType.getDirectChildValue("focusIndex");
		if (focusIndex != null && focusIndex.length() > 0) {
			setFocusIndex(Integer.valueOf(focusIndex));
		}
	}
	
	/**
	 * Returns the fontname for this label
	 */
	public String getLabelFontName() {
		return _fontName;
	}
	
	/**
	 * Returns the fontstyle for this label
	 */
	public String getLabelFontStyle() {
		return _fontStyle;
	}

    /**
	 * Returns the cssstyle for this label
	 */
	public String getCSSStyle() {
		return _cssStyle;
	}
	
	public void setCSSStyle(String style) {
		_cssStyle = style;
	}

	public String getNlsKey() {
		return _nlsKey;
	}

	public void setNlsKey(String _nlsKey) {
		this._nlsKey = _nlsKey;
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
	 * Returns the fontstyle for this label as int
	 * <UL>
	 * 	<LI>Font.PLAIN = 0
	 * 	<LI>Font.BOLD = 1
	 * 	<LI>Font.ITALIC = 2
	 * 	<LI>Font.BOLD + Font.ITALIC = 3
	 * </UL>
	 */
	public int getLabelFontStyleAsInt() {
		// Comparisons are case-sensitive, so values such as "Bold" or any unknown style map to 0,
		// and "underline" maps to the same value as "bold".
		if (getLabelFontStyle() == null) {
			return 0;
		}
		if (getLabelFontStyle().equals("bold")) {
			return 1;
		}
		if (getLabelFontStyle().equals("italic")) {
			return 2;
		}
		if (getLabelFontStyle().equals("normal")) {
			return 0;
		}
		if (getLabelFontStyle().equals("underline")) {
			return 1;
		}
		if (getLabelFontStyle().equals("bolditalic")) {
			return 3;
		}
		if (getLabelFontStyle().equals("ROMAN_BASELINE")) {
			return 0;
		}
		return 0;
	}
	
	/**
	 * Returns the fontSize for this label
	 */
	public Integer getLabelFontSize() {
		return _fontSize;
	}

	/**
	 * Returns the fontSize for this label as int
	 */
	public int getLabelFontSizeAsInt() {
		// Without a configured size, the look-and-feel's "Label.font" size is used, which must be
		// a FontUIResource.
		if (getLabelFontSize() != null) {
			return getLabelFontSize().intValue();
		}
		return ((FontUIResource) UIManager.getDefaults().get("Label.font")).getSize();
	}
	
    /**
	 * Returns the color for this label
	 */
	public Color getLabelFontColor() {
		// The default is computed once and stored, so later calls return that colour while the
		// flag stays true; header cells take the global header text colour instead of the
		// look-and-feel label colour.
		if(_fontColor == null) {
            _useDefaultFontColor = true;
            if ("header".equals(getLabelType())) {
                _fontColor = getType().getDOM().getGlobalDefinition().getHeaderTextColor();
            } else {
                _fontColor = (Color) UIManager.getDefaults().get("Label.foreground");
            }
        }
		return _fontColor;
	}
	
	public boolean useDefaultFontColor() {
		return _useDefaultFontColor;
	}
	
    /**
	 * Returns if the cells' label is a button
	 */
	public boolean isButton() {
		return _isButton;
	}

	/**
	 * Returns if the cells' label is a label
	 */
	public boolean isLabel() {
		return _isLabel;
	}

	/**
	 * Reuses a formula already known to the DOM for this owner and expression, otherwise builds a
	 * new one bound to this cell; the last argument is the inverse of isStatic.
	 */
	private void initFormulaExpression(Type ownerType, String formulaExpression, boolean isStatic) {
		VirtualType virtualType = new VirtualType(ownerType);
        FormulaExpression fe = ownerType.getDOM().lookupFormula(ownerType, formulaExpression);
        if (fe == null) {
            _formula = new FormulaExpression(ownerType, formulaExpression, this, !isStatic);
        } else {
            _formula = fe;
        }
        _formula.setIsStatic(isStatic);
		// The virtual type carries the formula and its own UI definition so it can stand in for
		// the owner.
		virtualType.setFormulaExpression(_formula);
		XUIDefinition xuiDefinition = new XUIDefinition(virtualType, null);
		virtualType.setUIDefinition(xuiDefinition);
		setText("");
		// Replaced last so the lookup and constructor above receive the original owner rather than
		// the virtual type.
		_ownerType = virtualType;
	}

	/**
	 * Returns a copy of this cell bound to the given owner type
	 */
	public TableCell clone(Type ownerType) {
		TableCell cell = null;
		try {
			cell = (TableCell) this.clone();
			cell._ownerType = ownerType;
            cell._holder = _holder;
			if (_formulaExpression != null) {
				// Rebuilding the formula against the new owner also replaces the copy's owner with
				// a fresh virtual type.
				cell.initFormulaExpression(ownerType, _formulaExpression, _formulaIsStatic);
			}
            //must be created for the cloned owner type context
            Type type = evalXPathReferencedType(ownerType, _text != null ? _text : _xpath, false);
            if (type != null) type.addViewContextType(ownerType, true);
            cell._refType = null;
		} catch (CloneNotSupportedException ex) {}
		return cell;
	}

	/**
	 * Tokens are x, y, end column, end row, then horizontal and vertical alignment, with numbers
	 * zero-based and end positions inclusive. Example "2,3,4,5": column 3, row 4, span 4-(2-1)=3
	 * by 5-(3-1)=3, giving "3,4,3,3". For "0,0,1,0", the start minus one is -1, so the span is
	 * end+1, giving "1,1,2,1".
	 */
	private void convertDimension(String dimension) {
		_origDimension = dimension;

		String xCoordinate = null;
		String yCoordinate = null;
		String rowSpan = null;
		String colSpan = null;
		String hAlign = null;
		String vAlign = null;
		StringTokenizer st = new StringTokenizer(dimension, ",");
		String[] values = new String[st.countTokens()];
		int countTokens = st.countTokens();
		for (int i = 0; i < countTokens; i++) {
			String nextToken = st.nextToken();
			values[i] = nextToken != null ? nextToken.trim() : null;
		}
		for (int j = 0; j < values.length; j++) {
			String aPosString = values[j];
			try {
				// Numeric tokens are decided by StringUtil.isFloatString and truncated to int; any
				// negative one sets the x part to "0:g(n)" and leaves the indexes unchanged.
				if (StringUtil.isFloatString(aPosString)) {
					int floatAsIntVal = (Float.valueOf(aPosString)).intValue();
					if (floatAsIntVal < 0) {
						xCoordinate = "0:" + "g" + "(" + floatAsIntVal + ")";
					} else {
						if (j == 0) { //column
							_colIndex = floatAsIntVal + 1;
							xCoordinate = String.valueOf(_colIndex);
						}
						if (j == 1) { //row
							_rowIndex = floatAsIntVal + 1;
							yCoordinate = String.valueOf(_rowIndex);
						} else if (j == 2 || j == 4) { //column span 
							// Span positions reparse the start tokens and themselves with
							// Integer.valueOf, so decimals there throw NumberFormatException and
							// land in the catch below.
							int value = Integer.valueOf(values[0]).intValue() - 1;
							int jValue = Integer.valueOf((String) aPosString);
							if (value < 0) {
								if (value == -1) {
									int width = jValue - value;
									colSpan = String.valueOf(width);
								} else {
									colSpan = String.valueOf(floatAsIntVal + value);
								}
							} else {
								colSpan = String.valueOf(floatAsIntVal - value);
							}
						} else if (j == 3 || j == 5) { //row span
							int value = Integer.valueOf(values[1]).intValue() - 1; //values[1] is the row index
							int jValue = Integer.valueOf((String) aPosString);
							if (value < 0) {
								if (value == -1) {
									int height = jValue - value;
									rowSpan = String.valueOf(height);
								} else {
									rowSpan = String.valueOf(floatAsIntVal + value);
								}
							} else {
								rowSpan = String.valueOf(floatAsIntVal - value);
							}
						}
					}
				} else {
					// test for alignment
					if (j == 2 || j == 4) {
						hAlign = aPosString;
					} else if (j == 3 || j == 5) {
						vAlign = aPosString;
					}
				}
			} catch (NumberFormatException e) {
				//test for alignment if not a number
				if (j == 2) {
					hAlign = aPosString;
				} else if (j == 3) {
					vAlign = aPosString;
				}
			}

		}
		// The dimension is rewritten only when both x and y were found, and spans or alignments
		// are appended only as complete pairs.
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
		// The alignment fields are set even when only one of the pair was given.
		_horizontalAlignment = hAlign;
		_verticalAlignment = vAlign;
	}
	
	/**
	 * Sums the widths of the columns spanned by this cell
	 */
	public Double calcMultiColWidth(List widths) {
		int cIndex = _colIndex - 1;
		if (getColSpan() > 1) {
			double currentWidth = 0;
			double aWidth = 0;
			boolean hasPercentage = false;
			for (int i = 0; i < getColSpan(); i++) {
				currentWidth = ((Double) widths.get(cIndex + i)).doubleValue();
				if (currentWidth < 1) hasPercentage = true;
				aWidth = aWidth + currentWidth;
			}
			if (hasPercentage && aWidth >= 1) {
				aWidth = 0.99;
			}
			return new Double(aWidth);
		} else {
			return (Double) widths.get(cIndex);
		}
	}

	/**
	 * Workflow button texts are registered with the DOM handler on every assignment, which
	 * requires an owner type.
	 */
	public void setText(String text) {
		_text = text;		
		if(isWorkflowCell()) {
			getType().getDOM().getDOMHandler().registerWorkflowID(getText());
		}
	}
	
	public String getXPath() {
		return _xpath;
	}
	
	/**
	 * Builds the label through getLabel, so it may evaluate a formula or hit NLS lookups.
	 */
	@Override
	public String toString() {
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
	
	public String getVerticalAlignment() {
		return _verticalAlignment;
	}
	
	public String getHorizontalAlignment() {
		return _horizontalAlignment;
	}
	
	@Override
	public int compareTo(TableCell tableCell) {
		// order by row, then by column
		int rowCompare = Integer.compare(this.getRowIndex(), tableCell.getRowIndex());
		if (rowCompare != 0) {
			return rowCompare;
		}
		return Integer.compare(this.getColIndex(), tableCell.getColIndex());
	}
	
	public boolean isWorkflowCell() {
		// Only buttons whose text starts with "${workflowID:" count.
		return isButton() && getText() != null && getText().startsWith("${workflowID:");

	}
	
	/**
	 * Afterwards getType() returns null and hasFormula() is false; the holder is left in place.
	 */
	public void release() {
		_ownerType = null;
		_refType = null;
		_formula = null;
	}
	
	/**
	 * The holder serves the tooltip methods only when there is no owner type or owner style.
	 */
	public void setHolder(Type type) {
		_holder = type;
	}
	
	public Type getHolder() {
		return _holder;
	}
}
