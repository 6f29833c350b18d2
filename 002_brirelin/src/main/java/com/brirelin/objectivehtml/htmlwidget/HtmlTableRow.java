package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * A HTML 4.0 table row element. Its children are HtmlTableCell objects.
 *
 * @see HtmlTable
 * @see HtmlTableCell
 */
public class HtmlTableRow extends HtmlContainerWidget {

	/** tag name of the cells this row creates, null for td */
	protected String m_colTag;

	/**
	 * Builds a row of the table with nColumns cells. A null tagName gives "tr".
	 */
	protected HtmlTableRow(HtmlTable objParent, int nColumns, String tagName, String colTagName)
	        throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);
		setTags(tagName);
		m_colTag = colTagName;
		appendTableCells(nColumns);
	}

	/**
	 * Builds a row without parent (used for heading and footer rows) with nColumns cells.
	 */
	public HtmlTableRow(int nColumns) throws InvalidParentWidgetException, InvalidChildWidgetException {
		this(nColumns, null);
	}

	/**
	 * Builds a row without parent with nColumns cells and the given row tag.
	 */
	public HtmlTableRow(int nColumns, String tagName) throws InvalidParentWidgetException,
	        InvalidChildWidgetException {
		super();
		setTags(tagName);
		appendTableCells(nColumns);
	}

	/**
	 * Builds an empty row of the table.
	 */
	protected HtmlTableRow(HtmlTable objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);
		setTags(null);
	}

	private void setTags(String tagName) {
		m_sStartTag = tagName != null ? tagName : TR_TAG;
		m_sEndTag = m_sStartTag;
	}

	private void appendTableCells(int nColumns) {
		for (int c = 0; c < nColumns; c++) {
			appendTableCell();
		}
	}

	/**
	 * Appends a new cell at the end of this row.
	 */
	protected HtmlTableCell appendTableCell() {
		if (m_colTag != null) {
			return new HtmlTableCell(this, m_colTag);
		}
		return new HtmlTableCell(this);
	}

	public HtmlTableCell getTableCell(int nCol) {
		return (HtmlTableCell) getChildWidget(nCol);
	}

	/**
	 * Removes the cells at the end of the row that hold neither children nor text.
	 */
	public void removeEmptyTrailWidgets() {
		for (int c = getChildrenCount() - 1; c >= 0; c--) {
			HtmlWidget cell = getChildWidget(c);
			if (cell instanceof HtmlContainerWidget && ((HtmlContainerWidget) cell).getChildrenCount() == 0
			        && (cell.getText() == null || cell.getText().length() == 0)) {
				removeHtmlWidget(cell);
			} else {
				break;
			}
		}
	}
}
