package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A HTML 4.0 table element. Its children are the body rows (HtmlTableRow); an optional
 * caption, heading rows and footer rows are kept apart and printed around them.
 *
 * @see HtmlTableRow
 * @see HtmlTableCell
 * @see HtmlTableCaption
 */
public class HtmlTable extends HtmlContainerWidget {

	protected int m_nRows;
	protected int m_nColumns;

	/** tag names of the caption, the rows and the cells (null: caption, tr, td) */
	protected String m_captTag;
	protected String m_rowTag;
	protected String m_colTag;

	/** tag names of the heading, body and footer sections (null: not written) */
	protected String m_theadTag;
	protected String m_tbodyTag;
	protected String m_tfootTag;

	protected HtmlTableCaption m_objHtmlTableCaption;

	/** one visibility flag per row and per column */
	protected List<Boolean> m_alVisibleRows = new ArrayList<Boolean>();
	protected List<Boolean> m_alVisibleColumns = new ArrayList<Boolean>();

	/** the rows and cells this table has hidden (see updateVisibility) */
	private final Map<HtmlWidget, Boolean> m_hiddenByTable = new IdentityHashMap<HtmlWidget, Boolean>();

	protected HtmlTableRow[] _headingRows;
	protected HtmlTableRow[] _footerRows;

	public HtmlTable(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
		this(objParent, 1, 1);
	}

	public HtmlTable(HtmlContainerWidget objParent, int nRows, int nColumns) throws InvalidParentWidgetException,
	        InvalidChildWidgetException {
		this(objParent, nRows, nColumns, "table", "caption", null, null);
	}

	/**
	 * A table whose table, caption, row and cell tags are all tagName (e.g. a div table).
	 */
	public HtmlTable(HtmlContainerWidget objParent, int nRows, int nColumns, String tagName)
	        throws InvalidParentWidgetException, InvalidChildWidgetException {
		this(objParent, nRows, nColumns, tagName, tagName, tagName, tagName);
	}

	public HtmlTable(HtmlContainerWidget objParent, int nRows, int nColumns, String tagName, String captTagName,
	        String rowTagName, String colTagName) throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);
		m_sStartTag = tagName != null ? tagName : "table";
		m_sEndTag = m_sStartTag;
		m_captTag = captTagName;
		m_rowTag = rowTagName;
		m_colTag = colTagName;
		if ("table".equals(m_sStartTag)) {
			m_theadTag = "thead";
			m_tfootTag = "tfoot";
		}
		init(nRows, nColumns);
	}

	/**
	 * Builds a detached table with nRows rows and one column per heading; the heading row
	 * shows the given titles.
	 */
	public static HtmlTable create(int nRows, String... headings) {
		HtmlTable table = new HtmlTable(new HtmlDiv(), nRows, headings.length);
		HtmlTableRow heading = table.createTableHeading();
		for (int c = 0; c < headings.length; c++) {
			heading.getTableCell(c).setText(headings[c], true);
		}
		return table;
	}

	/**
	 * Builds the caption and nRows rows of nColumns cells.
	 */
	protected void init(int nRows, int nColumns) {
		try {
			m_objHtmlTableCaption = new HtmlTableCaption(this);
			if (m_captTag != null) {
				m_objHtmlTableCaption.m_sStartTag = m_captTag;
				m_objHtmlTableCaption.m_sEndTag = m_captTag;
			}
		} catch (InvalidParentElementException ipe) {
		}
		m_nRows = 0;
		m_nColumns = 0;
		setColumns(Math.max(nColumns, 0));
		setRows(Math.max(nRows, 0));
	}

	public HtmlTableCaption getHtmlTableCaption() {
		return m_objHtmlTableCaption;
	}

	public void setCaptionText(String text) {
		if (getHtmlTableCaption() != null) {
			getHtmlTableCaption().setCaptionText(text);
		}
	}

	public int getRows() {
		return m_nRows;
	}

	public int getColumns() {
		return m_nColumns;
	}

	public void setRows(int nTableRows) {
		setRows(nTableRows, true);
	}

	/**
	 * Adds or removes rows at the end until there are nTableRows.
	 */
	public void setRows(int nTableRows, boolean updateVisibility) {
		while (getChildrenCount() < nTableRows) {
			new HtmlTableRow(this, m_nColumns, m_rowTag, m_colTag);
			m_alVisibleRows.add(Boolean.TRUE);
		}
		while (getChildrenCount() > nTableRows) {
			getChildWidget(nTableRows).destroy();
			m_alVisibleRows.remove(nTableRows);
		}
		m_nRows = nTableRows;
		if (updateVisibility) {
			updateVisibility();
		}
	}

	/**
	 * Adds or removes cells at the end of every row until there are nTableColumns.
	 */
	public void setColumns(int nTableColumns) {
		for (Iterator it = getChildrenWidgets().iterator(); it.hasNext();) {
			HtmlTableRow row = (HtmlTableRow) it.next();
			while (row.getChildrenCount() < nTableColumns) {
				row.appendTableCell();
			}
			while (row.getChildrenCount() > nTableColumns) {
				row.getChildWidget(nTableColumns).destroy();
			}
		}
		while (m_alVisibleColumns.size() < nTableColumns) {
			m_alVisibleColumns.add(Boolean.TRUE);
		}
		while (m_alVisibleColumns.size() > nTableColumns) {
			m_alVisibleColumns.remove(m_alVisibleColumns.size() - 1);
		}
		m_nColumns = nTableColumns;
		updateVisibility();
	}

	public HtmlTableRow getTableRow(int nRow) {
		return (HtmlTableRow) getChildWidget(nRow);
	}

	public HtmlTableCell getTableCell(int nRow, int nColumn) {
		HtmlTableRow row = getTableRow(nRow);
		return row != null ? row.getTableCell(nColumn) : null;
	}

	public HtmlTableRow appendTableRow(boolean bCloneLastRow) {
		return appendTableRow(bCloneLastRow, true);
	}

	/**
	 * Adds a row at the end. When cloning, the new row and its cells take the attributes of
	 * the row above (if there is one).
	 */
	public HtmlTableRow appendTableRow(boolean bCloneLastRow, boolean updateVisibility) {
		int nNewRowIdx = getRows();
		setRows(nNewRowIdx + 1, updateVisibility);
		HtmlTableRow newRow = getTableRow(nNewRowIdx);
		if (bCloneLastRow && nNewRowIdx > 0) {
			HtmlTableRow lastRow = getTableRow(nNewRowIdx - 1);
			newRow.m_hmAttributes = lastRow.getAttributes();
			newRow.setClassAttribute(lastRow.getClassAttribute());
			for (int c = 0; c < lastRow.getChildrenCount() && c < newRow.getChildrenCount(); c++) {
				newRow.getTableCell(c).m_hmAttributes = lastRow.getTableCell(c).getAttributes();
				newRow.getTableCell(c).setClassAttribute(lastRow.getTableCell(c).getClassAttribute());
			}
		}
		return newRow;
	}

	/**
	 * Inserts a new row in front of row (at the end if row is no row of this table) and
	 * returns it.
	 */
	public HtmlTableRow insertTableRowBefore(HtmlTableRow row) {
		int idx = row != null ? getChildrenWidgets().indexOf(row) : -1;
		HtmlTableRow newRow = appendTableRow(false);
		if (idx >= 0) {
			m_alChildrenWidgets.remove(newRow);
			m_alChildrenWidgets.add(idx, newRow);
			m_alVisibleRows.add(idx, m_alVisibleRows.remove(m_alVisibleRows.size() - 1));
			updateVisibility();
		}
		return newRow;
	}

	public boolean isRowVisible(int nRow) {
		return nRow < 0 || nRow >= m_alVisibleRows.size() || m_alVisibleRows.get(nRow).booleanValue();
	}

	public boolean isColumnVisible(int nColumn) {
		return nColumn < 0 || nColumn >= m_alVisibleColumns.size() || m_alVisibleColumns.get(nColumn).booleanValue();
	}

	/**
	 * Called by the cells when a row or column span changes.
	 */
	public void updateVisibilityByTable() {
		updateVisibility();
	}

	/**
	 * Hides the rows and columns flagged hidden and the cells covered by an earlier cell's row or
	 * column span. Only what this table hid is shown again, so widgets hidden by their users stay
	 * hidden. Runs only while the table is visible.
	 */
	protected void updateVisibility() {
		if (!isVisible()) {
			return;
		}
		boolean[][] done = new boolean[m_nRows][m_nColumns];
		int nRow = 0;
		int nRowPtr = 0;
		for (Iterator itRows = getChildrenWidgets().iterator(); itRows.hasNext(); nRow++) {
			HtmlTableRow row = (HtmlTableRow) itRows.next();
			if (!isRowVisible(nRow)) {
				hide(row);
				continue;
			}
			show(row);
			int nColumn = 0;
			int nColumnPtr = 0;
			for (Iterator itCells = row.getChildrenWidgets().iterator(); itCells.hasNext(); nColumn++) {
				HtmlTableCell cell = (HtmlTableCell) itCells.next();
				boolean covered = nRowPtr < m_nRows && nColumnPtr < m_nColumns && done[nRowPtr][nColumnPtr];
				if (!isColumnVisible(nColumn) || covered) {
					hide(cell);
					if (isColumnVisible(nColumn) && covered) {
						nColumnPtr++;
					}
				} else {
					show(cell);
					for (int i = nRowPtr; i < nRowPtr + cell.getRowSpan() && i < m_nRows; i++) {
						for (int j = nColumnPtr; j < nColumnPtr + cell.getColSpan() && j < m_nColumns; j++) {
							done[i][j] = true;
						}
					}
					nColumnPtr++;
				}
			}
			nRowPtr++;
		}
	}

	private void hide(HtmlWidget widget) {
		if (widget.isVisible()) {
			widget.setVisible(this, false);
			m_hiddenByTable.put(widget, Boolean.TRUE);
		}
	}

	private void show(HtmlWidget widget) {
		if (m_hiddenByTable.remove(widget) != null) {
			widget.setVisible(this, true);
		}
	}

	/**
	 * Creates one heading row (of th cells) and returns it.
	 */
	public HtmlTableRow createTableHeading() {
		return createTableHeadings(1)[0];
	}

	public HtmlTableRow[] createTableHeadings(int rows) {
		_headingRows = new HtmlTableRow[rows];
		for (int r = 0; r < rows; r++) {
			_headingRows[r] = new HtmlTableRow(getColumns(), m_rowTag);
			for (int c = 0; c < _headingRows[r].getChildrenCount(); c++) {
				_headingRows[r].getTableCell(c).setTableHeader(true, m_colTag);
			}
		}
		return _headingRows;
	}

	/**
	 * Returns the first heading row, null if there is none.
	 */
	public HtmlTableRow getTableHeading() {
		return _headingRows != null && _headingRows.length > 0 ? _headingRows[0] : null;
	}

	/**
	 * Creates one footer row and returns it.
	 */
	public HtmlTableRow createTableFooter() {
		return createTableFooters(1)[0];
	}

	public HtmlTableRow[] createTableFooters(int rows) {
		_footerRows = new HtmlTableRow[rows];
		for (int r = 0; r < rows; r++) {
			_footerRows[r] = new HtmlTableRow(getColumns(), m_rowTag);
		}
		return _footerRows;
	}

	/**
	 * Returns the first footer row, null if there is none.
	 */
	public HtmlTableRow getTableFooter() {
		return _footerRows != null && _footerRows.length > 0 ? _footerRows[0] : null;
	}

	public void setTheadTagName(String tagName) {
		m_theadTag = tagName;
	}

	public void setTBodyTagName(String tagName) {
		m_tbodyTag = tagName;
	}

	public void setTFootTagName(String tagName) {
		m_tfootTag = tagName;
	}

	public HtmlTable setCellSpacing(String cellSpacing) {
		setAttribute("cellspacing", cellSpacing);
		return this;
	}

	public HtmlTable setCellPadding(String cellPadding) {
		setAttribute("cellpadding", cellPadding);
		return this;
	}

	/**
	 * Prints the table also when it has no body rows (it may have heading rows).
	 */
	@Override
	public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException {
		if ((filter == null || !filter.filterElement(this)) && !isHideOutput() && isVisible()) {
			printHtml(objWriter, nOutputType, getChildrenWidgets(), filter);
		}
	}

	/**
	 * Prints the start tag, the caption (when it has a text), the heading rows, the body rows,
	 * the footer rows and the end tag.
	 */
	@Override
	protected void printHtml(PrintWriter objWriter, int nOutputType, Collection clChildElements, HtmlPrintFilter filter)
	        throws IOException {
		if (filter != null && filter.filterElement(this)) {
			return;
		}
		objWriter.print(genStartTag(nOutputType, filter));
		if (m_objHtmlTableCaption != null && m_objHtmlTableCaption.getCaptionText() != null) {
			m_objHtmlTableCaption.printHtml(objWriter, nOutputType, filter);
		}
		printSection(objWriter, nOutputType, filter, m_theadTag, _headingRows);
		if (m_tbodyTag != null) {
			objWriter.print("<" + m_tbodyTag + ">");
		}
		for (Iterator it = clChildElements.iterator(); it.hasNext();) {
			((HtmlElement) it.next()).printHtml(objWriter, nOutputType, filter);
		}
		if (m_tbodyTag != null) {
			objWriter.print("</" + m_tbodyTag + ">");
		}
		printSection(objWriter, nOutputType, filter, m_tfootTag, _footerRows);
		objWriter.print(genEndTag(nOutputType));
	}

	private void printSection(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter, String tag,
	        HtmlTableRow[] rows) throws IOException {
		if (rows == null || rows.length == 0) {
			return;
		}
		if (tag != null) {
			objWriter.print("<" + tag + ">");
		}
		for (int r = 0; r < rows.length; r++) {
			rows[r].printHtml(objWriter, nOutputType, filter);
		}
		if (tag != null) {
			objWriter.print("</" + tag + ">");
		}
	}
}
