package com.brirelin.pdf;

import com.brirelin.core.dom.Document;

/**
 * The document a PDF is made from, as handed to
 * {@link PDFGenerator#html2PDFBinary(javax.servlet.http.HttpServletRequest, com.brirelin.core.access.IUser, String, PDFDOMRepresentation, Document, ClassLoader)}.
 */
public class PDFDOMRepresentation {

	private Document _DOM;

	public PDFDOMRepresentation(Document DOM) {
		_DOM = DOM;
	}

	/**
	 * The document to print.
	 */
	public Document getDOM() {
		return _DOM;
	}
}
