package com.brirelin.pdf;

/**
 * Names and XPaths of the PDF-XUI description (pdf.xsd, root element "PDF_XUI"). The paths are
 * relative to the root type of a PDF-XUI document.
 */
public interface PDF_XUI_TYPES {

	// global settings
	public static final String PDF_GLOBAL_LANDSCAPE = "global/landscape";
	public static final String PDF_GLOBAL_MARGIN_LEFT = "global/marginLeft";
	public static final String PDF_GLOBAL_MARGIN_RIGHT = "global/marginRight";
	public static final String PDF_GLOBAL_MARGIN_TOP = "global/marginTop";
	public static final String PDF_GLOBAL_MARGIN_BOTTOM = "global/marginBottom";
	public static final String PDF_GLOBAL_FIRST_HEADER_ROW_ONLY_FOR_FIRST_PAGE = "global/firstHeaderRowOnlyForFirstPage";
	public static final String PDF_GLOBAL_PRINT_CHOICE_AS_HEADER = "global/printChoiceAsHeader";
	public static final String PDF_GLOBAL_EXPAND_CHOICES = "global/expandChoices";
	public static final String PDF_GLOBAL_LABEL_COLUMN_WIDTH = "global/labelColumnWidth";
	public static final String PDF_GLOBAL_COMPONENT_COLUMN_WIDTH = "global/componentColumnWidth";
	public static final String PDF_GLOBAL_VERTICAL_TOP_INDENT = "global/verticalTopIndent";
	public static final String PDF_GLOBAL_VERTICAL_BOTTOM_INDENT = "global/verticalBottomIndent";
	public static final String PDF_GLOBAL_CAPTION_INDENT = "global/captionIndent";
	public static final String PDF_GLOBAL_LABEL_INDENT = "global/labelIndent";

	// fonts: each font element holds name, size, type (normal, bold, italic, bolditalic) and color ("r,g,b")
	public static final String PDF_GLOBAL_CAPTION_FONT = "global/captionFont";
	public static final String PDF_GLOBAL_LABEL_FONT = "global/labelFont";
	public static final String PDF_GLOBAL_COMPONENT_FONT = "global/componentFont";
	public static final String PDF_FONT_NAME = "/name";
	public static final String PDF_FONT_SIZE = "/size";
	public static final String PDF_FONT_TYPE = "/type";
	public static final String PDF_FONT_COLOR = "/color";

	// header
	public static final String PDF_HEADER_TABLE_LAYOUT = "header/tableLayout";
}
