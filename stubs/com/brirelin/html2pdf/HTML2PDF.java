/*
 * STAND-IN. com.brirelin.html2pdf.HTML2PDF is a separate module of the larger product and is not
 * part of this tree; PDFGenerator loads it by name only. This small replacement offers the static
 * members PDFGenerator calls. It writes the printable content of the form as plain HTML (captions
 * as headings, each field as "label: value") and hands that HTML to iText 2.1.7's own HTML parser
 * (com.lowagie.text.html.simpleparser.HTMLWorker) to produce the PDF. It does not reproduce the
 * full HTML rendering of the form.
 */
package com.brirelin.html2pdf;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.pdf.GlobalPDFDefinition;
import com.brirelin.pdf.PDFDOMRepresentation;
import com.brirelin.pdf.PDFDefinition;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class HTML2PDF {

	/**
	 * The PDF of the form below rootType, as one segment: a data URL ("data:application/pdf;base64,...").
	 */
	public static String[] html2PDF(HttpServletRequest request, IUser user, String formID, Type rootType, PDFDefinition pdfDefinition) throws IOException {
		byte[] pdf = html2PDFBinary(request, user, formID, rootType, pdfDefinition);
		return new String[] {"data:application/pdf;base64," + Base64.getEncoder().encodeToString(pdf)};
	}

	/**
	 * The HTML the PDF is made from, as one segment.
	 */
	public static String[] html2PDFAsHTML(HttpServletRequest request, IUser user, String formID, Type rootType, PDFDefinition pdfDefinition) throws IOException {
		return new String[] {toHTML(rootType)};
	}

	/**
	 * The PDF of the form below rootType.
	 */
	public static byte[] html2PDFBinary(HttpServletRequest request, IUser user, String formID, Type rootType, PDFDefinition pdfDefinition) throws IOException {
		return toPDF(toHTML(rootType), pdfDefinition);
	}

	/**
	 * The PDF of the whole document of pdfRep.
	 */
	public static byte[] html2PDFBinary(HttpServletRequest request, IUser user, String formID, PDFDOMRepresentation pdfRep, PDFDefinition pdfDefinition) throws IOException {
		return toPDF(toHTML(pdfRep.getDOM().getRootType()), pdfDefinition);
	}

	/**
	 * Lays the HTML out on A4 pages, with the orientation and margins of the PDF definition when
	 * there is one.
	 */
	private static byte[] toPDF(String html, PDFDefinition pdfDefinition) throws IOException {
		GlobalPDFDefinition global = pdfDefinition != null ? pdfDefinition.getGlobalDefinition() : null;
		Document pdfDocument = new Document(global != null && global.isOrientationLandscape() ? PageSize.A4.rotate() : PageSize.A4);
		if (global != null) {
			pdfDocument.setMargins(global.getMarginLeft(), global.getMarginRight(), global.getMarginTop(), global.getMarginBottom());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			PdfWriter.getInstance(pdfDocument, out);
			pdfDocument.open();
			List elements = HTMLWorker.parseToList(new StringReader(html), null);
			for (Iterator it = elements.iterator(); it.hasNext();) {
				pdfDocument.add((Element) it.next());
			}
			pdfDocument.close();
		} catch (DocumentException ex) {
			throw new IOException(ex.getMessage());
		}
		return out.toByteArray();
	}

	/**
	 * The printable content below a type as HTML.
	 */
	private static String toHTML(Type rootType) {
		StringBuffer html = new StringBuffer("<html><body>");
		appendType(rootType, html, 1);
		html.append("</body></html>");
		return html.toString();
	}

	private static void appendType(Type type, StringBuffer html, int depth) {
		if (type == null || !type.getStyle().isPrintable()) {
			return;
		}
		if (type.isSimple() || (type.isList() && ((ListType) type).getEditingType() != null && ((ListType) type).getEditingType().isSimple())) {
			html.append("<p><b>").append(escape(getLabel(type))).append(":</b> ").append(escape(getValue(type))).append("</p>");
		} else if (type.isList()) {
			html.append("<h").append(Math.min(depth, 6)).append(">").append(escape(getLabel(type))).append("</h").append(Math.min(depth, 6)).append(">");
			for (Iterator it = ((ListType) type).getList().iterator(); it.hasNext();) {
				appendType((Type) it.next(), html, depth + 1);
			}
		} else if (type.isComposite()) {
			html.append("<h").append(Math.min(depth, 6)).append(">").append(escape(getLabel(type))).append("</h").append(Math.min(depth, 6)).append(">");
			if (type.isChoice()) {
				appendType(type.getChoosenType(), html, depth + 1);
			} else {
				for (Iterator it = ((com.brirelin.core.type.CompositeType) type).getComposites().iterator(); it.hasNext();) {
					appendType((Type) it.next(), html, depth + 1);
				}
			}
		}
	}

	private static String getLabel(Type type) {
		String label = type.isSimple() ? type.getStyle().getLabelText() : type.getStyle().getCaptionTitleLabel();
		if (label == null || label.length() == 0) {
			label = type.getStyle().getLabelText();
		}
		return (label == null || label.length() == 0) ? type.getName() : label;
	}

	/** the display value of a simple type, or the values of a simple list joined by commas. */
	private static String getValue(Type type) {
		if (type.isList()) {
			StringBuffer values = new StringBuffer();
			for (Iterator it = ((ListType) type).getList().iterator(); it.hasNext();) {
				if (values.length() > 0) {
					values.append(", ");
				}
				values.append(getValue((Type) it.next()));
			}
			return values.toString();
		}
		String value = ((SimpleType) type).getDisplayValue();
		return value != null ? value : "";
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
