/*
 * Builds a table out of generic container tags, div by default, whose children are
 * HtmlGenericTableRow objects that each hold HtmlGenericTableCell children. Construction ends in
 * init, which clamps the size to at least one row and one column and grows the table from empty
 * with setColumns and then setRows. Every resize or row insertion keeps m_alVisibleRows and
 * m_alVisibleColumns index-aligned with the rows and cells, then calls updateVisibility. That pass
 * hides rows and columns flagged invisible and any cell covered by another cell's row or column
 * span. Heading and footer rows are kept in their own arrays, _headingRows and _footerRows.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import java.util.Iterator;

/**
 * Generic Table implementation - based on DIVs
 * 
 */
public class HtmlGenericTable extends HtmlTable {
	
	public final static String	DIV_TABLE_ROW_CLASS				= "divTableRow";

	public HtmlGenericTable(HtmlContainerWidget objParent, String tagName) throws InvalidParentWidgetException,
	        InvalidChildWidgetException {
		this(objParent, 1, 1, tagName);
	}

	public HtmlGenericTable(HtmlContainerWidget objParent, int nRows, int nColumns, String tagName)
	        throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent, nRows, nColumns, tagName);
	}

	/**
	 * A table, row or cell tag left null is a div.
	 */
	public HtmlGenericTable(HtmlContainerWidget objParent, int nRows, int nColumns, String tagName, String captTagName,
	        String rowTagName, String colTagName) throws InvalidParentWidgetException, InvalidChildWidgetException {
		// The caption tag is passed on as given, so a null caption tag means init creates no
		// caption.
		super(objParent, nRows, nColumns, tagName != null ? tagName : DIV_TAG, captTagName,
		        rowTagName != null ? rowTagName : DIV_TAG, colTagName != null ? colTagName : DIV_TAG);
	}

	public HtmlGenericTable(HtmlContainerWidget objParent, int nRows, int nColumns, String tagName, String captTagName,
	        String rowTagName, String colTagName, String tHeadTagName, String tBodyTagName)
	        throws InvalidParentWidgetException, InvalidChildWidgetException {
		this(objParent, nRows, nColumns, tagName, captTagName, rowTagName, colTagName);
		setTheadTagName(tHeadTagName);
		setTBodyTagName(tBodyTagName);
	}

	public HtmlGenericTable(HtmlContainerWidget objParent, int nRows, int nColumns, String tagName, String captTagName,
	        String rowTagName, String colTagName, String tHeadTagName, String tFooterTagName, String tBodyTagName)
	        throws InvalidParentWidgetException, InvalidChildWidgetException {
		this(objParent, nRows, nColumns, tagName, captTagName, rowTagName, colTagName);
		setTheadTagName(tHeadTagName);
		setTFootTagName(tFooterTagName);
		setTBodyTagName(tBodyTagName);
	}

	@Override
    protected void init(int nRows, int nColumns) {
		// The caption is made only when a caption tag was given; if building it throws
		// InvalidParentElementException, the caption stays unset and the table build goes on.
		try {

			if (m_captTag != null) {
				m_objHtmlTableCaption = new HtmlGenericTableCaption(this, m_captTag);
			}
		}
		catch (InvalidParentElementException ipe) {}

		// Setup m_nRows, rows and columns
		if (nRows <= 0) {
			nRows = 1;
		}
		if (nColumns <= 0) {
			nColumns = 1;
		}
		// The counters start at zero so setColumns and setRows work out their deltas from an empty
		// table. Columns are set first so that every row setRows builds gets m_nColumns cells; for
		// example, sizes 0 and 4 become one row, four column flags and one row of four cells.
		m_nRows = 0;
		m_nColumns = 0;
		setColumns(nColumns);
		setRows(nRows);
	}

	@Override
    public HtmlTableCaption getHtmlTableCaption() {
		return m_objHtmlTableCaption;
	}

	@Override
    public HtmlTableRow appendTableRow(boolean bCloneLastRow) {
		return appendTableRow(bCloneLastRow, true);
	}

	@Override
    public HtmlTableRow appendTableRow(boolean bCloneLastRow, boolean updateVisibility) {
		// The new row's index is the current count, e.g. 3 for a three-row table, and setRows
		// builds it at the end with m_nColumns cells.
		int nNewRowIdx = getRows();
		setRows(nNewRowIdx + 1, updateVisibility);
		HtmlGenericTableRow objNewTableRow = (HtmlGenericTableRow) getTableRow(nNewRowIdx);

		// When cloning, the row at nNewRowIdx - 1, the previous last row, gives its attribute map
		// to the new row, and each of its cells gives its map to the cell at the same position in
		// the new row.
		if (bCloneLastRow) {
			HtmlGenericTableRow objLastTableRow = (HtmlGenericTableRow) getTableRow(nNewRowIdx - 1);
			// Clone attributes
			objNewTableRow.m_hmAttributes = objLastTableRow.getAttributes();
			for (int i = 0; i < objLastTableRow.getChildrenCount(); i++) {
				HtmlGenericTableCell objTableCell1 = (HtmlGenericTableCell) objLastTableRow.getTableCell(i);
				HtmlGenericTableCell objTableCell2 = (HtmlGenericTableCell) objNewTableRow.getTableCell(i);
				objTableCell2.m_hmAttributes = objTableCell1.getAttributes();
			}
		}

		return objNewTableRow;
	}

	public HtmlGenericTableRow insertTableRowAfter(HtmlGenericTableRow row) {
		HtmlGenericTableRow objNewTableRow = null;
		// Returns null and changes nothing when the row is not a child of this table. Otherwise
		// the new row goes right after it, e.g. from index 2 to index 3, and a true flag is
		// inserted at the same index so the visibility list stays aligned; only the class
		// attribute is copied.
		int rowIndex = getChildrenWidgets().indexOf(row);
		if (rowIndex != -1) {
			objNewTableRow = new HtmlGenericTableRow(this);
			// Clone attribute
			if (row.getClassAttribute() != null) {
				objNewTableRow.setClassAttribute(row.getClassAttribute());
			}
			m_alChildrenWidgets.add(rowIndex + 1, objNewTableRow);
			m_alVisibleRows.add(rowIndex + 1, new Boolean(true));
			m_nRows++;
			updateVisibility();
		}
		return objNewTableRow;
	}

	@Override
    public void setRows(int nTableRows, boolean updateVisibility) {

		// Process add rows
		if (m_nRows < nTableRows) {
			// The bound stays fixed during the loop because m_nRows is updated only afterwards, so
			// growing from 2 to 5 makes three rows.
			for (int nRowsAdded = 0; nRowsAdded < nTableRows - m_nRows; nRowsAdded++) {
				try {
					// The row object is not kept here and is reached later only through the
					// table's children; a creation exception is ignored, but its visibility flag
					// is still added.
					new HtmlGenericTableRow(this, m_nColumns, m_rowTag, m_colTag);
				}
				catch (InvalidParentWidgetException ipwe) {}
				catch (InvalidChildWidgetException icwe) {}
				m_alVisibleRows.add(new Boolean(true));
			}

			// Process remove rows
		}
		else if (m_nRows > nTableRows) {

			// Always destroys the child at index nTableRows, the first row past the new size, and
			// drops its flag; going from 5 to 3 destroys index 3 twice, and the loop ends only as
			// destroy lowers the child count.
			while (getChildrenCount() > nTableRows) {
				getChildWidget(nTableRows).destroy();
				m_alVisibleRows.remove(nTableRows);
			}
		}

		// Set m_nRows
		m_nRows = nTableRows;

		// Update visibility
		if (updateVisibility) {
			updateVisibility();
		}
	}

	@Override
    public void setRows(int nTableRows) {
		setRows(nTableRows, true);
	}

	@Override
	public void setColumns(int nTableColumns) {

		// Process add columns
		if (m_nColumns < nTableColumns) {

			// Growing gives every existing row the row class and appends the missing cells at its
			// end, then adds one true flag per new column.
			Iterator itTableRows = getChildrenWidgets().iterator();
			while (itTableRows.hasNext()) {
				HtmlGenericTableRow objTableRow = (HtmlGenericTableRow) itTableRows.next();

				// Set class attribute
				objTableRow.setClassAttribute(DIV_TABLE_ROW_CLASS);

				// Create new columns in each row
				for (int nColumnsAdded = 0; nColumnsAdded < nTableColumns - m_nColumns; nColumnsAdded++) {
					objTableRow.appendTableCell();
				}

				// Access each cell of the row
				int cC = objTableRow.getChildrenCount();
				for (int nColumnsAdded = 0; nColumnsAdded < cC; nColumnsAdded++) {
					objTableRow.getTableCell(nColumnsAdded);
				}
			}

			for (int nColumnsAdded = 0; nColumnsAdded < nTableColumns - m_nColumns; nColumnsAdded++) {
				m_alVisibleColumns.add(new Boolean(true));
			}

			// Process remove columns
		}
		else if (m_nColumns > nTableColumns) {

			// Shrinking removes each row's cells from index nTableColumns onward, then removes
			// flags from the highest index down; going from 5 to 3 removes flags 4 and then 3.
			Iterator itTableRows = getChildrenWidgets().iterator();
			while (itTableRows.hasNext()) {
				HtmlGenericTableRow objTableRow = (HtmlGenericTableRow) itTableRows.next();
				// Remove columns from a row
				while (objTableRow.getChildrenCount() > nTableColumns) {
					objTableRow.getChildWidget(nTableColumns).destroy();
				}
			}

			for (int nColumnsRemoved = 0; nColumnsRemoved < m_nColumns - nTableColumns; nColumnsRemoved++) {
				m_alVisibleColumns.remove(m_nColumns - nColumnsRemoved - 1);
			}
		}

		// Set m_nColumns
		m_nColumns = nTableColumns;

		// Update visibility
		updateVisibility();
	}

	@Override
    public HtmlTableRow getTableRow(int nRow) {
		return (HtmlGenericTableRow) getChildWidget(nRow);
	}
	
	public static void main(String[] args) {
		// Builds a three-by-three table with every tag set to div through the factory, adds a
		// heading and a footer, and prints the result.
		HtmlTable table = HtmlTableFactory.getInstance().createTable(new HtmlDiv(), 3, 3, "div", "div", "div", "div", "div", "div", "div");
		table.createTableHeading();
		table.createTableFooter();
		System.out.println(table.toString());
	}

	@Override
    public HtmlTableCell getTableCell(int nRow, int nColumn) {
		// Cells are addressed by their position among the row's children, not by visual column, so
		// a cell hidden by a span still keeps its own index.
		return (HtmlGenericTableCell) ((HtmlGenericTableRow) getChildWidget(nRow)).getChildWidget(nColumn);
	}

	@Override
	protected void updateVisibility() {

		// Nothing changes while the table itself is not visible.
		if (isVisible()) {

			// The grid marks slots already covered and is indexed by visible row (nRowPtr) and
			// visible slot (nColumnPtr), while nRow and nColumn count every row and cell.
			boolean[][] aabTableCellsDone = new boolean[m_nRows][m_nColumns];
			int nRow = 0;
			int nRowPtr = 0;
			int nColumn = 0;
			int nColumnPtr = 0;

			// Set all cells to not done
			for (int i = 0; i < aabTableCellsDone.length; i++) {
				for (int j = 0; j < aabTableCellsDone[i].length; j++) {
					aabTableCellsDone[i][j] = false;
				}
			}

			// Process each row
			Iterator itTableRows = getChildrenWidgets().iterator();
			while (itTableRows.hasNext()) {
				HtmlGenericTableRow objTableRow = (HtmlGenericTableRow) itTableRows.next();
				if (isRowVisible(nRow)) {
					objTableRow.setVisible(true);
					nColumn = 0;
					nColumnPtr = 0;

					// Process each cell, setting visibility
					Iterator itTableCells = objTableRow.getChildrenWidgets().iterator();
					while (itTableCells.hasNext()) {
						HtmlGenericTableCell objTableCell = (HtmlGenericTableCell) itTableCells.next();

						// A cell is hidden when its column is flagged invisible or its slot is
						// already covered; only in the covered case does the slot pointer move on,
						// since invisible columns take no slot.
						if ((!isColumnVisible(nColumn)) || aabTableCellsDone[nRowPtr][nColumnPtr]) {

							objTableCell.setVisible(false);

							// Special case, cell is hidden because of column
							// span of prev cell
							if (isColumnVisible(nColumn) && aabTableCellsDone[nRowPtr][nColumnPtr]) {
								nColumnPtr++;
							}
						}
						else {
							objTableCell.setVisible(true);

							// A shown cell marks a rowSpan by colSpan block, cut off at the table
							// edges. Example: colSpan 2 at slot (0,0) marks (0,0) and (0,1), so
							// the next cell hits a covered slot, is hidden and moves the pointer
							// to 2; a rowSpan of 2 as well would hide the first two cells of the
							// next visible row.
							for (int i = nRowPtr; i < nRowPtr + objTableCell.getRowSpan() && i < m_nRows; i++) {
								for (int j = nColumnPtr; j < nColumnPtr + objTableCell.getColSpan() && j < m_nColumns; j++) {
									aabTableCellsDone[i][j] = true;
								}
							}
							nColumnPtr++;
						}
						nColumn++;
					}

					// Hidden rows do not advance nRowPtr, so spans reach down only over visible
					// rows.
					nRowPtr++;
				}
				else {
					objTableRow.setVisible(false);
				}

				nRow++;
			}
		}
	}

	@Override
    protected HtmlContainerWidget isValidChildWidget(HtmlWidget objHtmlWidget) throws InvalidChildWidgetException {
		if (!(objHtmlWidget instanceof HtmlGenericTableRow)) {
			throw new InvalidChildWidgetException(
			        "The only valid child widget of HtmlTable is a HtmlDIVTableRow object.");
		}
		return this;
	}

	@Override
    public HtmlTableRow[] createTableHeadings(int rows) {
		// Each call replaces any earlier heading rows with new rows of getColumns() cells, and
		// every cell is made a header cell with the column tag.
		_headingRows = new HtmlTableRow[rows];
		for (int r = 0; r < rows; r++) {
			_headingRows[r] = new HtmlTableRow(getColumns(), m_rowTag);
			for (int c = 0; c < _headingRows[r].getChildrenCount(); c++) {
				_headingRows[r].getTableCell(c).setTableHeader(true, m_colTag);
			}
		}
		return _headingRows;
	}

	@Override
    public HtmlTableRow[] createTableFooters(int rows) {
		// Footer rows are built the same way as heading rows, including marking every cell as a
		// table header with the column tag.
		_footerRows = new HtmlTableRow[rows];
		for (int r = 0; r < rows; r++) {
			_footerRows[r] = new HtmlTableRow(getColumns(), m_rowTag);
			for (int c = 0; c < _footerRows[r].getChildrenCount(); c++) {
				_footerRows[r].getTableCell(c).setTableHeader(true, m_colTag);
			}
		}
		return _footerRows;
	}
}
