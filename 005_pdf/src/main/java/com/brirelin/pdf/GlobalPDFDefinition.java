package com.brirelin.pdf;

import com.brirelin.core.type.Type;
import com.lowagie.text.Font;

import java.awt.Color;

/**
 * The global settings of a PDF-XUI document: page orientation and margins, column widths, indents
 * and the caption, label and component fonts. Each value is read from the PDF-XUI instance, else
 * from the default of its schema element.
 */
public class GlobalPDFDefinition extends PDFStyleDefinition implements PDF_XUI_TYPES {

	/**
	 * Reads the global settings below the root type of a PDF-XUI document.
	 */
	public GlobalPDFDefinition(Type pdfXuiRootType) {
		_rootType = pdfXuiRootType;
		initBoolean(PDF_GLOBAL_LANDSCAPE);
		initFloat(PDF_GLOBAL_MARGIN_LEFT);
		initFloat(PDF_GLOBAL_MARGIN_RIGHT);
		initFloat(PDF_GLOBAL_MARGIN_TOP);
		initFloat(PDF_GLOBAL_MARGIN_BOTTOM);
		initBoolean(PDF_GLOBAL_FIRST_HEADER_ROW_ONLY_FOR_FIRST_PAGE);
		initBoolean(PDF_GLOBAL_PRINT_CHOICE_AS_HEADER);
		initBoolean(PDF_GLOBAL_EXPAND_CHOICES);
		initFloat(PDF_GLOBAL_LABEL_COLUMN_WIDTH);
		initFloat(PDF_GLOBAL_COMPONENT_COLUMN_WIDTH);
		initFloat(PDF_GLOBAL_VERTICAL_TOP_INDENT);
		initFloat(PDF_GLOBAL_VERTICAL_BOTTOM_INDENT);
		initFloat(PDF_GLOBAL_CAPTION_INDENT);
		initFloat(PDF_GLOBAL_LABEL_INDENT);
		String[] fonts = {PDF_GLOBAL_CAPTION_FONT, PDF_GLOBAL_LABEL_FONT, PDF_GLOBAL_COMPONENT_FONT};
		for (int i = 0; i < fonts.length; i++) {
			initString(fonts[i] + PDF_FONT_NAME);
			initFloat(fonts[i] + PDF_FONT_SIZE);
			initString(fonts[i] + PDF_FONT_TYPE);
			initString(fonts[i] + PDF_FONT_COLOR);
		}
	}

	// -----------------------------------------------------------------------------------------------
	// Topic: reading the values
	// -----------------------------------------------------------------------------------------------

	/**
	 * The instance value of the leaf at path, else the default of its schema element; null when
	 * the path names no type.
	 */
	private String getValueOrDefault(String path) {
		Type type = getTypeForXPath(path);
		String value = getLeafValue(type);
		if ((value == null || value.length() == 0) && type != null && type.getSchemaElement() != null) {
			value = type.getSchemaElement().getDefaultValue();
		}
		return (value == null || value.length() == 0) ? null : value.trim();
	}

	private void initString(String path) {
		String value = getValueOrDefault(path);
		if (value != null) {
			setProperty(path, value);
		}
	}

	private void initBoolean(String path) {
		String value = getValueOrDefault(path);
		if (value != null) {
			setProperty(path, Boolean.valueOf(value));
		}
	}

	private void initFloat(String path) {
		String value = getValueOrDefault(path);
		if (value != null) {
			setProperty(path, new Float(value));
		}
	}

	private boolean getBoolean(String path, boolean defaultValue) {
		Boolean value = getBooleanProperty(path);
		return value != null ? value.booleanValue() : defaultValue;
	}

	private float getFloat(String path, float defaultValue) {
		Float value = getFloatProperty(path);
		return value != null ? value.floatValue() : defaultValue;
	}

	// -----------------------------------------------------------------------------------------------
	// Topic: page
	// -----------------------------------------------------------------------------------------------

	public boolean isOrientationLandscape() {
		return getBoolean(PDF_GLOBAL_LANDSCAPE, false);
	}

	public float getMarginLeft() {
		return getFloat(PDF_GLOBAL_MARGIN_LEFT, 36f);
	}

	public float getMarginRight() {
		return getFloat(PDF_GLOBAL_MARGIN_RIGHT, 36f);
	}

	public float getMarginTop() {
		return getFloat(PDF_GLOBAL_MARGIN_TOP, 36f);
	}

	public float getMarginBottom() {
		return getFloat(PDF_GLOBAL_MARGIN_BOTTOM, 50f);
	}

	public boolean isFirstHeaderRowOnlyForFirstPage() {
		return getBoolean(PDF_GLOBAL_FIRST_HEADER_ROW_ONLY_FOR_FIRST_PAGE, false);
	}

	// -----------------------------------------------------------------------------------------------
	// Topic: layout
	// -----------------------------------------------------------------------------------------------

	public boolean isPrintChoiceAsHeader() {
		return getBoolean(PDF_GLOBAL_PRINT_CHOICE_AS_HEADER, false);
	}

	public boolean isExpandChoices() {
		return getBoolean(PDF_GLOBAL_EXPAND_CHOICES, true);
	}

	/** the share of the label column in a simple type row (0..1). */
	public float getLabelColumnWidth() {
		return getFloat(PDF_GLOBAL_LABEL_COLUMN_WIDTH, 0.4f);
	}

	/** the share of the component column in a simple type row (0..1). */
	public float getComponentColumnWidth() {
		return getFloat(PDF_GLOBAL_COMPONENT_COLUMN_WIDTH, 0.6f);
	}

	public int getVerticalTopIndent() {
		return (int) getFloat(PDF_GLOBAL_VERTICAL_TOP_INDENT, 2f);
	}

	public int getVerticalBottomIndent() {
		return (int) getFloat(PDF_GLOBAL_VERTICAL_BOTTOM_INDENT, 2f);
	}

	/** the indent of the views below a caption, used where no style sets one. */
	public int getCaptionIndent() {
		return (int) getFloat(PDF_GLOBAL_CAPTION_INDENT, 10f);
	}

	/** the indent of a label, used where no style sets one. */
	public int getLabelIndent() {
		return (int) getFloat(PDF_GLOBAL_LABEL_INDENT, 0f);
	}

	// -----------------------------------------------------------------------------------------------
	// Topic: fonts
	// -----------------------------------------------------------------------------------------------

	private String getFontName(String font) {
		String name = getStringProperty(font + PDF_FONT_NAME);
		return name != null ? name : "Helvetica";
	}

	private float getFontSize(String font, float defaultSize) {
		return getFloat(font + PDF_FONT_SIZE, defaultSize);
	}

	/** the font style as a com.lowagie.text.Font style constant. */
	private int getFontType(String font, int defaultType) {
		String type = getStringProperty(font + PDF_FONT_TYPE);
		if (type == null) {
			return defaultType;
		}
		type = type.toLowerCase();
		int style = Font.NORMAL;
		if (type.indexOf("bold") >= 0) {
			style |= Font.BOLD;
		}
		if (type.indexOf("italic") >= 0) {
			style |= Font.ITALIC;
		}
		return style;
	}

	/** parses the "r,g,b" value of a font color; black when unset or unreadable. */
	private Color getFontColor(String font) {
		String value = getStringProperty(font + PDF_FONT_COLOR);
		if (value != null) {
			String[] rgb = value.split(",");
			try {
				return new Color(Integer.parseInt(rgb[0].trim()), rgb.length > 1 ? Integer.parseInt(rgb[1].trim()) : 0,
						rgb.length > 2 ? Integer.parseInt(rgb[2].trim()) : 0);
			} catch (RuntimeException ex) {
				// not a color: black is used
			}
		}
		return Color.BLACK;
	}

	public float getCaptionFontSize() {
		return getFontSize(PDF_GLOBAL_CAPTION_FONT, 11f);
	}

	public float getLabelFontSize() {
		return getFontSize(PDF_GLOBAL_LABEL_FONT, 9f);
	}

	public float getComponentFontSize() {
		return getFontSize(PDF_GLOBAL_COMPONENT_FONT, 9f);
	}

	public String getLabelFontName() {
		return getFontName(PDF_GLOBAL_LABEL_FONT);
	}

	public int getLabelFontType() {
		return getFontType(PDF_GLOBAL_LABEL_FONT, Font.NORMAL);
	}

	public Color getLabelFontColor() {
		return getFontColor(PDF_GLOBAL_LABEL_FONT);
	}

	public String getComponentFontName() {
		return getFontName(PDF_GLOBAL_COMPONENT_FONT);
	}

	public int getComponentFontType() {
		return getFontType(PDF_GLOBAL_COMPONENT_FONT, Font.NORMAL);
	}

	public Color getComponentFontColor() {
		return getFontColor(PDF_GLOBAL_COMPONENT_FONT);
	}

	/**
	 * A new caption font of the given size; the size of the caption font setting is used when size
	 * is negative.
	 */
	public Font getCaptionFont(float size) {
		Font font = new Font();
		font.setFamily(getFontName(PDF_GLOBAL_CAPTION_FONT));
		font.setSize(size < 0 ? getCaptionFontSize() : size);
		font.setStyle(getFontType(PDF_GLOBAL_CAPTION_FONT, Font.BOLD));
		font.setColor(getFontColor(PDF_GLOBAL_CAPTION_FONT));
		return font;
	}

	/**
	 * The caption font of the PDF-XUI settings.
	 */
	public Font getCustomCaptionFont() {
		return getCaptionFont(-1);
	}
}
