package com.brirelin.pdf;

import com.brirelin.core.type.Type;

/**
 * The page header of a PDF-XUI document: the table layout below "header/tableLayout". Without one
 * the header has no layout and no header table is printed.
 */
public class HeaderDefinition extends PDFStyleDefinition implements PDF_XUI_TYPES {

	/**
	 * Reads the header layout below the root type of a PDF-XUI document.
	 */
	public HeaderDefinition(Type pdfXuiRootType) {
		_rootType = pdfXuiRootType;
		Type tableLayoutType = getTypeForXPath(PDF_HEADER_TABLE_LAYOUT);
		if (tableLayoutType != null) {
			initializeTableLayout(tableLayoutType);
		}
	}
}
