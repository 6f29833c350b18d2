package com.brirelin.pdf;

import com.brirelin.core.dom.Document;

/**
 * Joins a data document to the PDF-XUI document that describes how it is printed: the global
 * settings and the page header.
 */
public class PDFDefinition {

	/** the document to print. */
	private Document _DOM;

	/** the PDF-XUI document. */
	private Document _pdfXuiDOM;

	private GlobalPDFDefinition _globalDefinition;

	private HeaderDefinition _headerDefinition;

	/**
	 * @param DOM the document to print.
	 * @param pdfXuiDOM the PDF-XUI document (root "PDF_XUI").
	 */
	public PDFDefinition(Document DOM, Document pdfXuiDOM) {
		_DOM = DOM;
		_pdfXuiDOM = pdfXuiDOM;
	}

	/**
	 * The global settings, read on first use.
	 */
	public GlobalPDFDefinition getGlobalDefinition() {
		if (_globalDefinition == null && _pdfXuiDOM != null) {
			_globalDefinition = new GlobalPDFDefinition(_pdfXuiDOM.getRootType());
		}
		return _globalDefinition;
	}

	/**
	 * The page header, read on first use.
	 */
	public HeaderDefinition getHeaderDefinition() {
		if (_headerDefinition == null && _pdfXuiDOM != null) {
			_headerDefinition = new HeaderDefinition(_pdfXuiDOM.getRootType());
		}
		return _headerDefinition;
	}

	/**
	 * The document to print.
	 */
	public Document getDOM() {
		return _DOM;
	}

	/**
	 * Drops the definitions and the documents. The documents themselves are released by their
	 * owners.
	 */
	public void release() {
		if (_globalDefinition != null) {
			_globalDefinition.release();
		}
		if (_headerDefinition != null) {
			_headerDefinition.release();
		}
		_globalDefinition = null;
		_headerDefinition = null;
		_DOM = null;
		_pdfXuiDOM = null;
	}
}
