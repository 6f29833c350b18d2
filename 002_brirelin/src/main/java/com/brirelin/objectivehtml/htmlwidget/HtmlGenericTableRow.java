/*
 * A row of the generic table that accepts only HtmlGenericTableCell children and prints itself as
 * a start tag, its children and an end tag, each on its own line. The constructors pick the tags
 * differently: the one taking tag names passes them on and sets the div row class, the
 * column-count one uses div, and the parent-only one uses tr. appendTableCell builds cells with
 * the row's column tag and returns null when a cell can't be built.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspWriter;

/**
 * A HTML 4.0 table row element. <br>
 * <br>
 * @see HtmlTable
 * @see HtmlTableRow
 * @see HtmlTableCell
 * @see HtmlTableCaption
 * 
 */
public class HtmlGenericTableRow extends HtmlTableRow {

	/** Constructor */
	protected HtmlGenericTableRow(HtmlGenericTable objParent, int nColumns, String tagName, String colTagName)
	        throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent, nColumns, tagName, colTagName);
		setClassAttribute(HtmlGenericTable.DIV_TABLE_ROW_CLASS);
	}

	/** Constructor */
	protected HtmlGenericTableRow(int nColumns) throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(nColumns);
		m_sStartTag = "div";
		m_sEndTag = "div";
	}

	/** Constructor */
	protected HtmlGenericTableRow(HtmlGenericTable objParent) throws InvalidParentWidgetException,
	        InvalidChildWidgetException {
		super(objParent);
		m_sStartTag = "tr";
		m_sEndTag = "tr";
	}

	@Override
    protected HtmlTableCell appendTableCell() {
		try {
			// Either construction exception is ignored, and the method then returns null instead
			// of a cell.
			return new HtmlGenericTableCell(this, m_colTag);
		}
		catch (InvalidParentWidgetException ipwe) {}
		catch (InvalidChildWidgetException ipwe) {}

		return null;
	}

	@Override
    public HtmlTableCell getTableCell(int nCol) {
		return (HtmlGenericTableCell) getChildWidget(nCol);
	}

	@Override
    protected HtmlContainerWidget isValidChildWidget(HtmlWidget objHtmlWidget) throws InvalidChildWidgetException {
		// Any widget that isn't a generic cell is refused with InvalidChildWidgetException; the
		// row itself is returned as the container.
		if (!(objHtmlWidget instanceof HtmlGenericTableCell)) {
			throw new InvalidChildWidgetException(
			        "The only valid child widget of HtmlDIVTableRow is a HtmlDIVTableCell object.");
		}

		return this;
	}

	@Override
    protected void printHtml(JspWriter objWriter, int nOutputType, Collection clChildElements) throws IOException {
		super.printHtml(objWriter, nOutputType, clChildElements);
	}

	@Override
    protected void printHtml(PrintWriter objWriter, int nOutputType, Collection clChildElements,
	        HtmlPrintFilter filter) throws IOException {

		// When the filter rejects the row, nothing is written, neither tags nor children.
		if (filter != null && filter.filterElement(this)) {
			return;
		}

		String st = genStartTag(nOutputType, filter);
		// A null or empty tag is skipped, so a row without tags prints only its children.
		if (st != null && st.length() > 0) {
			objWriter.println(st);
		}

		Iterator it = clChildElements.iterator();

		while (it.hasNext()) {
			HtmlElement objElement = (HtmlElement) it.next();
			objElement.printHtml(objWriter, nOutputType, filter);
		}

		String et = genEndTag(nOutputType);
		if (et != null && et.length() > 0) {
			objWriter.println(et);
		}
	}
}
