package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * A HTML 4.0 table cell element. <br>
 * <br>
 * @see HtmlTable
 * @see HtmlTableRow
 * @see HtmlTableCell
 * @see HtmlTableCaption
 * 
 */
public class HtmlGenericTableCell extends HtmlTableCell {

	/** Constructor */
	protected HtmlGenericTableCell(HtmlGenericTableRow objParent, String tagName)
	        throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent, tagName);
		// A generic cell starts as a non-header cell.
		setTableHeader(false);
	}

	/**
	 * Only stores the flag. Nothing else about the cell is changed here.
	 */
	@Override
    public void setTableHeader(boolean bTableHeader) {
		m_bTableHeader = bTableHeader;
	}
}
