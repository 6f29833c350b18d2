package com.brirelin.html.servlet.tools.perf;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of {@link TableModelable} rows: each row supplies its cell values by
 * {@link TableModelable#getTableModelData()}, in the order of the given column names. The list is
 * read live, so rows added later show after fireTableDataChanged().
 */
public class DefaultTableModelableTable extends AbstractTableModel {

	private final List<? extends TableModelable> _rows;
	private final Vector _columnNames;

	public DefaultTableModelableTable(List<? extends TableModelable> rows, Vector columnNames) {
		_rows = rows;
		_columnNames = columnNames;
	}

	public int getRowCount() {
		return _rows.size();
	}

	public int getColumnCount() {
		return _columnNames.size();
	}

	public String getColumnName(int columnIndex) {
		return String.valueOf(_columnNames.get(columnIndex));
	}

	/**
	 * A row with fewer values than columns shows the missing cells empty.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		List data = _rows.get(rowIndex).getTableModelData();
		return (data != null && columnIndex < data.size()) ? data.get(columnIndex) : null;
	}
}
