/*
 * Holds a font description (name, style, size and color) that can be built from a comma-separated
 * definition string, from explicit values or from the Swing UIManager defaults, and turns it into
 * a java.awt.Font. A style or size of -1 means "not set"; createFont fills such gaps from a
 * UIManager component property and caches the resulting Font in FontCache under a key built from
 * the current values. Defaults per UIManager property are kept in a static table and handed out as
 * copies, and the update methods overwrite only the values that are actually given.
 */
package com.brirelin.core.ui;

import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.cache.FontCache;
import com.brirelin.core.xui.TableCell;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class FontParams {

	/**
	 * Separator for param of FontDefinition
	 */
	private final static String CONST_FONT_PARAM_SEPARATOR = ",";
	private final static String CONST_FONT_COLOR_SEPARATOR = ".";

	private String _fontName;

	/**
	 * -1 marks an unset style; createFont replaces it with the style of the component's UIManager
	 * font.
	 */
	private int _fontStyle = -1;

	// Integer: no fontsize defined --> take size of parent
	private int _fontSize = -1;

	// no color defind --> take default color
	private Color _fontColor = null;

	private Color _defaultFontColor = java.awt.Color.black;

	private int _defaultFontStyle = Font.PLAIN;

	/**
	 * Read from the UIManager "Label.font" entry each time an instance is created, and used as the
	 * size when a definition string gives no size.
	 */
	private int _defaultFontSize = ((FontUIResource)UIManager.getDefaults()
			.get("Label.font")).getSize();

	// cache of the default font params per UI property
	private static Hashtable _defaultFontParamsCache;	
	
	// add your own properties not found below (if required)
	public static final String TEXTFIELD_FONT_PROPERTY = "TextField.font";
	public static final String LABEL_FONT_PROPERTY = "Label.font";
	public static final String TREE_FONT_PROPERTY = "Tree.font";
	public static final String CHECKBOX_FONT_PROPERTY = "CheckBox.font";
	public static final String VIEWPORT_FONT_PROPERTY = "Viewport.font";
	public static final String PROGRESSBAR_FONT_PROPERTY = "ProgressBar.font";
	public static final String RADIOBUTTONMENUITEM_FONT_PROPERTY = "RadioButtonMenuItem.font";
	public static final String FORMATTTEDTEXTFIELD_FONT_PROPERTY = "FormattedTextField.font";
	public static final String TOOLBAR_FONT_PROPERTY = "ToolBar.font";
	public static final String COLORCHOOSER_FONT_PROPERTY = "ColorChooser.font";
	public static final String TOGGLEBUTTON_FONT_PROPERTY = "ToggleButton.font";
	public static final String MENUITEM_ACCEL_FONT_PROPERTY = "MenuItem.acceleratorFont";
	public static final String PANEL_FONT_PROPERTY = "Panel.font";
	public static final String TEXTAREA_FONT_PROPERTY = "TextArea.font";
	public static final String MENU_FONT_PROPERTY = "Menu.font";
	public static final String SPINNER_FONT_PROPERTY = "Spinner.font";
	public static final String MENU_ACCEL_FONT_PROPERTY = "Menu.acceleratorFont";
	public static final String CHECKBOXMENUITEM_ACCEL_FONT_PROPERTY = "CheckBoxMenuItem.acceleratorFont";
	public static final String TABLEHEADER_FONT_PROPERTY = "TableHeader.font";
	public static final String OPTIONPANE_FONT_PROPERTY = "OptionPane.font";
	public static final String MENUBAR_FONT_PROPERTY = "MenuBar.font";
	public static final String BUTTON_FONT_PROPERTY = "Button.font";
	public static final String PASSWORDFIELD_FONT_PROPERTY = "PasswordField.font";
	public static final String INTERNALFRAME_FONT_PROPERTY = "InternalFrame.titleFont";
	public static final String SCROLLPANE_FONT_PROPERTY = "ScrollPane.font";
	public static final String MENUITEM_FONT_PROPERTY = "MenuItem.font";
	public static final String TOOLTIP_FONT_PROPERTY = "ToolTip.font";
	public static final String LIST_FONT_PROPERTY = "List.font";
	public static final String OPTIONPANE_MESSAGE_FONT_PROPERTY = "OptionPane.messageFont";
	public static final String EDITORPANE_FONT_PROPERTY = "EditorPane.font";
	public static final String TABLE_FONT_PROPERTY = "Table.font";
	public static final String TABBEDPANE_FONT_PROPERTY = "TabbedPane.font";
	public static final String RADIOBUTTON_FONT_PROPERTY = "RadioButton.font";
	public static final String CHECKBOXMENUITEM_FONT_PROPERTY = "CheckBoxMenuItem.font";
	public static final String TEXTPANE_FONT_PROPERTY = "TextPane.font";
	public static final String POPUPMENU_FONT_PROPERTY = "PopupMenu.font";
	public static final String TITLEBORDER_FONT_PROPERTY = "TitledBorder.font";
	public static final String COMBOBOX_FONT_PROPERTY = "ComboBox.font";

	
	public FontParams(String fontName, int fontStyle, int fontSize) {
		this.setFontName(fontName);
		this.setFontStyle(fontStyle);
		this.setFontSize(fontSize);
	}

	public FontParams(String fontName, int fontStyle, int fontSize,
			Color fontcolor) {
		this.setFontName(fontName);
		this.setFontStyle(fontStyle);
		this.setFontSize(fontSize);
		this.setFontColor(fontcolor);
	}

	/**
	 * Fields not covered by the definition keep their initial values, so style and size can stay
	 * -1 and color can stay null.
	 */
	public FontParams(String fontDefinition) {
		this.initFromDefiniton(fontDefinition);
	}

	/**
	 * The copy has the same name, style, size and color, so callers can change it without touching
	 * the original or a cached entry.
	 */
	public FontParams copy() {
        return new FontParams(this.getFontName(), this.getFontStyle(),
                this.getFontSize(), this.getFontColor());
	}

	/**
	 * StringTokenizer drops empty tokens, so "Arial,,12" counts as two tokens and is read as name
	 * plus size.
	 */
	public void initFromDefiniton(String fontDefinition) {

		StringTokenizer fontDefTokenizer = new StringTokenizer(fontDefinition,
				FontParams.CONST_FONT_PARAM_SEPARATOR);

		// The token count alone picks the layout: 1 = name, 2 = name plus size or style, 3 = name,
		// style, size, 4 = the same plus color.
		switch (fontDefTokenizer.countTokens()) {
		case 1: {
			// ok, only the name is defined
			this.setFontName(fontDefTokenizer.nextToken());
			// default settings
			this.setFontStyle(this._defaultFontStyle);
			this.setFontSize(this._defaultFontSize);
			this.setFontColor(this._defaultFontColor);

			break;
		}

		// Example "Arial,14" parses to size 14 with a plain style, while "Arial,italic" fails to
		// parse as a number and sets Font.ITALIC with the Label.font size; the break in either
		// branch leaves the switch.
		case 2: {

			this.setFontName(fontDefTokenizer.nextToken());
			String maybeStyleOrSize = fontDefTokenizer.nextToken();

			try {
				// must be a integer --> size is passed
				int fontSize = Integer.parseInt(maybeStyleOrSize);

				this.setFontSize(fontSize);
				this.setFontStyle(this._defaultFontStyle); //default value
				break;
			} catch (NumberFormatException e) {
				//it's a style definition:
				this.setFontStyle(FontParams.getFontStyleAsInt(maybeStyleOrSize));
				this.setFontSize(this._defaultFontSize); //default value
				break;
			}
		}

		// Example "Arial,bold,12" gives Font.BOLD and size 12; color is not set here and stays as
		// it was, and a non-numeric size throws NumberFormatException to the caller.
		case 3: {
			// setting of size name and style

			this.setFontName(fontDefTokenizer.nextToken());
			this.setFontStyle(FontParams.getFontStyleAsInt(fontDefTokenizer
					.nextToken()));
			// might throw NumberFormatException:
			this.setFontSize(Integer.parseInt(fontDefTokenizer.nextToken()));

			break;
		}

		case 4: {

			this.setFontName(fontDefTokenizer.nextToken());
			this.setFontStyle(FontParams.getFontStyleAsInt(fontDefTokenizer
					.nextToken()));
			this.setFontSize(Integer.parseInt(fontDefTokenizer.nextToken()));

			// The fourth token goes through setFontColor(String), which falls back to black when
			// the token has no "." in it.
			String color = fontDefTokenizer.nextToken();
			this.setFontColor(color);

			break;
		}

		// Zero tokens or more than four leave every field unchanged.
		default:
			break;
		}
	}

	public String toString() {

		StringBuffer result = new StringBuffer();

		result.append("Name:");
		result.append(this.getFontName());

		result.append(" Style:");
		result.append(this.getFontStyle());

		result.append(" Size:");
		result.append(this.getFontSize());

		result.append(" Color:");
		result.append(this.getFontColor());

		return result.toString();
	}

	/**
	 * Gaps in style or size are resolved against the TextField font defaults.
	 */
	public Font createFont() {
		return createFont(TEXTFIELD_FONT_PROPERTY);
	}

	/**
	 * Each component property is read from UIManager only once; later calls reuse the stored
	 * FontParams.
	 */
	public static FontParams getDefaultParams(String componentProperty) {
		FontParams result = null;
		if ((result = (FontParams)getDefaultFontParamsCache().get(componentProperty)) == null) {
	        result = new FontParams(getUIManagerFontName(componentProperty),
	        		getUIManagerFontStyle(componentProperty),
	        		getUIManagerFontSize(componentProperty));
	        getDefaultFontParamsCache().put(componentProperty, result);
		}
		// A copy is returned so that changes by the caller, including the style and size that
		// createFont writes back, do not reach the stored entry.
		return result.copy();
	}

	/**
	 * Expects the UIManager value for the property to be a FontUIResource; the two methods below
	 * read the same entry.
	 */
	public static int getUIManagerFontStyle(String defaultProperty) {
        return ((FontUIResource) UIManager.getDefaults().get(
                defaultProperty)).getStyle();
	}

	public static int getUIManagerFontSize(String defaultProperty) {
        return ((FontUIResource) UIManager.getDefaults().get(
                defaultProperty)).getSize();
	}

	public static String getUIManagerFontName(String defaultProperty) {
        return ((FontUIResource) UIManager.getDefaults().get(
                defaultProperty)).getFamily();
	}

	public Font createFont(String _componentFontProperty) {
		// The key uses the unresolved values, for example Dialog with style -1 and size 12 gives
		// "Dialog-112", followed by the component property while style or size is unset. The
		// color is not part of the key, because Font holds no color.
		String fontKey = this.getFontName() + this.getFontStyle() + this.getFontSize();
		// The component property joins the key only when a value must come from it, because the
		// same unset values give different fonts for different components.
		if (this.getFontStyle() < 0 || this.getFontSize() < 0) {
			fontKey += _componentFontProperty;
		}
		// On a cache hit this object keeps its unset values; only a miss writes the resolved style
		// and size back into it.
		Font cachedFont = FontCache.getInstance().getCached(fontKey);
		if (cachedFont == null) {
			if (this.getFontStyle() < 0) {	
				this.setFontStyle(((FontUIResource) UIManager.getDefaults().get(
                        _componentFontProperty)).getStyle());
			}
			
			if (this.getFontSize() < 0) {
				this.setFontSize(((FontUIResource) UIManager.getDefaults().get(
                        _componentFontProperty)).getSize());
			}
			
			// By this point style and size are resolved, while the key still holds the unresolved
			// values, so the next call with the same definition finds this Font.
			cachedFont = new Font(this.getFontName(), this.getFontStyle(), this.getFontSize());			
			FontCache.getInstance().cache(fontKey, cachedFont);
		}
		return cachedFont;
		
	}

	/**
	 * Matching ignores case; null and unknown names give -1, which createFont and
	 * updateFontDefinition treat as unset.
	 */
	public static int getFontStyleAsInt(String labelFontStyle) {

		if (labelFontStyle == null)
			return -1;

		if (labelFontStyle.equalsIgnoreCase("bold"))
			return Font.BOLD;
		else if (labelFontStyle.equalsIgnoreCase("italic"))
			return Font.ITALIC;
		else if (labelFontStyle.equalsIgnoreCase("normal"))
			return Font.PLAIN;
		else if (labelFontStyle.equalsIgnoreCase("underline"))
			return Font.BOLD;
		else if (labelFontStyle.equalsIgnoreCase("bolditalic"))
			return Font.BOLD + Font.ITALIC;
		else if (labelFontStyle.equalsIgnoreCase("ROMAN_BASELINE"))
			return Font.PLAIN;
		else
			return -1;

	}
	
	/**
	 * Any value without a case of its own, including -1, is reported as "normal".
	 */
	public static String getFontStyleAsString(int labelFontStyle) {

		switch (labelFontStyle) {
		case Font.BOLD:
			return "bold";

		case Font.ITALIC:
			return "italic";

		case Font.PLAIN:
			return "normal";
			
		case Font.BOLD + Font.ITALIC:
			return "bolditalic";

		default:
			return "normal";
		}
	}	

	/**
	 * Null or "" gives -1; any other text must parse as an integer, otherwise
	 * NumberFormatException is thrown.
	 */
	public static int getFontSizeAsInt(String labelFontSize) {

		if (labelFontSize == null || labelFontSize.equals(""))
			return getFontSizeAsInt((Integer) null);

		else
			return getFontSizeAsInt(new Integer(labelFontSize));
	}

	public static int getFontSizeAsInt(Integer labelFontSize) {

		if (labelFontSize != null)
			return labelFontSize.intValue();
		else
			return -1;
	}

	public void setFontName(String fontName) {

		this._fontName = fontName;
	}

	/**
	 * Text without a "." falls back to the default color black; anything else is passed to
	 * TextTools.createColor.
	 */
	public void setFontColor(String color) {
		if (color.indexOf(CONST_FONT_COLOR_SEPARATOR) == -1) {
			//use color from parent
			this.setFontColor(this._defaultFontColor);
		} else {
			this.setFontColor(TextTools.createColor(color));
		}
	}

	public void setFontColor(Color color) {
		this._fontColor = color;
	}

	public Color getFontColor() {
		return this._fontColor;
	}

	public String getFontName() {
		return _fontName;
	}

	public void setFontSize(int fontSize) {
		this._fontSize = fontSize;
	}

	public int getFontSize() {
		return this._fontSize;
	}

	public void setFontStyle(int fontStyle) {
		this._fontStyle = fontStyle;
	}

	public int getFontStyle() {
		return this._fontStyle;
	}

	/**
	 * Only a non-empty family and a style or size of at least 0 replace the current values.
	 * Example: ("", 1, -1) sets Font.BOLD and keeps both name and size, so -1 from
	 * getFontStyleAsInt or getFontSizeAsInt leaves the field as it was.
	 */
	public FontParams updateFontDefinition(String family
										  ,int    style
										  ,int    size) {
		
		if (family != null && !family.equals(""))
			this.setFontName(family);

		if (style >= 0)
			this.setFontStyle(style);

		if (size >= 0)
			this.setFontSize(size);
		
		return this;
	}
	
	public FontParams updateFontDefinition(String family
										  ,int    style
										  ,int    size
										  ,Color  color) {
		
		this.updateFontDefinition(family, style, size);

		if (color != null && !color.equals(""))
			this.setFontColor(color);

		return this;
	}	

	/**
	 * The cell's style and size strings become -1 when they are missing or unknown, so only the
	 * values the cell defines replace the current ones.
	 */
	public FontParams updateFont(TableCell tableCell) {

		String family = tableCell.getLabelFontName();

		int fontStyle = FontParams.getFontStyleAsInt(tableCell
				.getLabelFontStyle());

		int fontSize = FontParams.getFontSizeAsInt(tableCell
				.getLabelFontSize());

		tableCell.getLabelFontColor();

		return updateFontDefinition(family, fontStyle, fontSize);
	}
	
	/**
	 * Writes every UIManager default as "key -> value" to standard output, for example to find
	 * further font property names.
	 */
	public static void printUIDefaults() {
    	
    	Enumeration iterator = UIManager.getDefaults().keys();
    	
    	while (iterator.hasMoreElements()) {
    		Object key = iterator.nextElement();
    		Object value = UIManager.getDefaults().get(key);
    		System.out.println(key+" -> "+value);
    	}
    	
    }
    
	/**
	 * Created on first use and shared by every getDefaultParams call.
	 */
	private static Hashtable getDefaultFontParamsCache() {
    	if (_defaultFontParamsCache == null) {
    		_defaultFontParamsCache = new Hashtable();
    	}
		return _defaultFontParamsCache;
	}

}
