package com.brirelin.core.xui;

import com.brirelin.core.util.sort.XYGridComparator;

/**
 * Orders the cells of a FormLayoutInfo row by row, and within a row by column.
 */
public class TableCellSortComparator extends XYGridComparator<TableCell> {

	public int compare(TableCell cell1, TableCell cell2) {
		return compareXY(cell1.getColIndex(), cell1.getRowIndex(), cell2.getColIndex(), cell2.getRowIndex());
	}
}
