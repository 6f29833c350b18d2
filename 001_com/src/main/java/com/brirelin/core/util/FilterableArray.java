/*
 * Holds table rows as Object arrays in a Vector and presents a filtered view of them through an
 * array that maps view rows to model rows. Which rows are visible is decided either by column
 * filters or by an explicit list of model rows to exclude. The column filters are a TableFilter
 * holding one ColumnFilter per column, and each ColumnFilter tests values with DefaultComparator
 * unless another comparator is set. addRow, deleteRow, setFilter, setFilteredRows and resetFilters
 * set the cached row count to -1, and getRowCount then rebuilds _filterMapping. getValueAt and the
 * export methods read rows through that mapping, so getRowCount must run after such changes before
 * values are read.
 */
package com.brirelin.core.util;

import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class FilterableArray {

	/**
	 * Returns 1 when the value fits the pattern and 0 otherwise, so it serves as a match test
	 * rather than an ordering. Both sides are lowercased, and a "*" at the start or end of the
	 * pattern is a wildcard: "te*" matches "Test", "*st" matches "best", and a pattern without "*"
	 * must equal the value.
	 */
	public class DefaultComparator implements Comparator {
		public int compare(Object value, Object pattern) {
			boolean compatible = false;
			if (value == null) value = "";
			if (pattern == null) pattern = "";
			// A pattern of exactly "*" matches every value, a null value included.
			if (pattern.equals(DEFAULT_FILTER)) return 1;			
			String aVal = value.toString().toLowerCase();
			String filter = pattern.toString().toLowerCase();
			boolean leftJ = filter.startsWith(DEFAULT_FILTER);
			boolean rightJ = filter.endsWith(DEFAULT_FILTER);
			// Stars at both ends mean a substring test, so "*es*" matches "Test".
			if (rightJ && leftJ) {
				filter = filter.substring(1,filter.length()-1);
				compatible = aVal.indexOf(filter) >= 0;
			} else if (rightJ) {
				filter = filter.substring(0,filter.length()-1);
				compatible = aVal.startsWith(filter);
			} else if (leftJ) {
				filter = filter.substring(1);
				compatible = aVal.endsWith(filter);
			} else {
				compatible = aVal.equals(filter);
			}
			return compatible ? 1 : 0;
		}
	}

	/**
	 * Filter j is tested against data column _cols[j]; a -1 in that mapping makes doFilter let
	 * column j pass for every row.
	 */
	public class TableFilter {
		private ColumnFilter[] _colFilters;
		private int[] _cols = new int[0];

		/**
		 * Each inner array lists the alternative patterns for one column, and filters map one to
		 * one onto data columns.
		 */
		public TableFilter(String[][] filters) {
			_colFilters = new ColumnFilter[filters.length];
			_cols = new int[filters.length];
			for (int i = 0; i < filters.length; i++) {
				ColumnFilter colF = new ColumnFilter(filters[i]);
				_colFilters[i] = colF;
				_cols[i] = i;
			}			
		}

		public TableFilter(String[] filters) {
			_colFilters = new ColumnFilter[filters.length];
			_cols = new int[filters.length];
			for (int i = 0; i < filters.length; i++) {
				ColumnFilter colF = new ColumnFilter(new String[]{filters[i]});
				_colFilters[i] = colF;
				_cols[i] = i;
			}			
		}

		/**
		 * doFilter walks cols.length entries and fetches filter j for each, so cols must not be
		 * longer than filters.
		 */
		public TableFilter(int[] cols, String[][] filters) {
			_colFilters = new ColumnFilter[filters.length];
			_cols = cols;
			for (int i = 0; i < filters.length; i++) {
				ColumnFilter colF = new ColumnFilter(filters[i]);
				_colFilters[i] = colF;
			}
		}
		

		/**
		 * No column filters are created, so getColumnFilter(int) returns null and doFilter passes
		 * every row.
		 */
		public TableFilter(int[] cols) {
			_cols = cols;
		}

		public TableFilter(int cols) {
			_colFilters = new ColumnFilter[cols];
			_cols = new int[cols];
			for (int i = 0; i < cols; i++) {
				ColumnFilter colF = new ColumnFilter(new String[]{DEFAULT_FILTER});
				_colFilters[i] = colF;
				_cols[i] = i;
			}
		}

		public ColumnFilter getColumnFilter(int index) {
			if (_colFilters == null) return null;
			return _colFilters[index];
		}

		public ColumnFilter getColumnFilter(String colName) {
			for (int i = 0; i < _colFilters.length; i++) {
				if (_colFilters[i].colName == colName || (colName != null && colName.equals(_colFilters[i].colName))) return _colFilters[i];
			}
			return null;
		}

		public int getCols() {
			return _cols.length;
		}

		public int[] getColMapping() {
			return _cols;
		}

		public void setColMapping(int[] cols) {
			_cols = cols;
		}

		public int getFilterColIndexFor(int col) {
			return _cols[col];
		}

		/**
		 * With the column filters dropped, getColumnFilter(int) returns null and the next doFilter
		 * run keeps every row.
		 */
		public void reset() {
			_colFilters = null;
		}

		/**
		 * Gives each column a single pattern; filters must not be longer than the existing column
		 * filters, and later columns keep their patterns.
		 */
		public void setFilters(String[] filters) {
			for (int i = 0; i < filters.length; i++) {
				ColumnFilter colF = _colFilters[i];
				colF.setFilters(new String[]{filters[i]});
			}
		}

	}

	public class ColumnFilter {
		private String[] _filterValues;
		String colName;
		int logic;
		int colIndex;
		Comparator compImpl = null;
		
		public ColumnFilter(String[] filters) {
			setFilters(filters);
		}

		public void setFilters(String[] filters) {
			_filterValues = filters;
		}

		public String[] getFilterValues() {
			return _filterValues;
		}

		public Comparator getComparable() {
			if (compImpl == null) return defaultComp;
			return compImpl;
		}

		public void setSortable(Comparator compImpl) {
			this.compImpl = compImpl;
		}

		public int getLogic() {
			return logic;
		}

		/**
		 * Patterns are alternatives: the value matches if any one of them does. A null pattern
		 * list matches everything, while an empty array matches nothing because the loop never
		 * runs.
		 */
		public boolean match(String value) { 
			if (_filterValues == null) return true;
			int retval = 0;
			for (int i = 0; i < _filterValues.length; i++) {
				retval = getComparable().compare(value, _filterValues[i]);
				if (retval == 1)
					return true;	 // OR matching
			}
			return false;
		}

	}

 	/**
 	 * -1 means no cached count. Every filter setter resets it so the next getRowCount refilters.
 	 * addRow and deleteRow reset it as well.
 	 */
 	private int rowCount = -1;
	private FilterableArray.TableFilter _tableFilter;
	private Vector _dataColNames = null;
	private int _filterMatchCount;
	/**
	 * Entry i is the model row shown at view row i; null while filtering is off.
	 */
	private int[] _filterMapping;
	private Vector _data = null;
	public static final String DEFAULT_FILTER = "*";
	private Comparator defaultComp = new DefaultComparator();
	/**
	 * Model rows to hide; when set, getRowCount uses this list instead of the column filters.
	 */
	private int[] _rowsToFilterOut;
	
	public FilterableArray() {
	}

	public void addRow(Object[] rowColumns) {
		getData().add(rowColumns);
		setCachedRowCount(-1);
	}

	/**
	 * The mapping is rebuilt only when the cached count is -1, so edits made straight to the
	 * Vector from getData() stay unseen until one of the resetting methods runs.
	 */
	public int getRowCount() {
		if (getCachedRowCount() == -1) { // no cache
			if (isFilterEnabled()) {
				if (_rowsToFilterOut != null)
					doFilter(_rowsToFilterOut);
				else
					doFilter();
			} else {
				setFilterMapping(null);
			}
			setCachedRowCount(_filterMapping != null ? _filterMapping.length : getData().size());
			return getCachedRowCount();
		} else {
			return getCachedRowCount();
		}
	}

	/**
	 * Without column names the width of the first row is used; with no rows and no names the
	 * result is 0.
	 */
	public int getColumnCount() {
		if ((_dataColNames == null) && (getData().size() > 0)) {
			return ((Object[])getData().get(0)).length;
		} else {
			return getColNames().size();
		}
	}

	public String getColumnName(int column) {
		return (String)getColNames().get(column);
	}

	/**
	 * rowIndex is a view index, translated through the mapping that getRowCount builds.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		int actualRowIndex = rowIndex;
		if (isFilterEnabled()) {
			actualRowIndex = _filterMapping[rowIndex];
		} 
		return ((Object[])getData().get(actualRowIndex))[columnIndex];
	}

	private Object getValueFromMode(int rowIndex, int columnIndex) {
		return ((Object[])getData().get(rowIndex))[columnIndex];
	}

	/**
	 * Negative indexes, such as -1 for no selection, are returned unchanged.
	 */
	public int getViewToModel(int rowIndex) {
		int actualRowIndex = rowIndex;
		if (rowIndex >= 0) {
			if (isFilterEnabled()) {
				actualRowIndex = _filterMapping[rowIndex];
			} 
		}
		return actualRowIndex;
	}
	
	public int[] getFilterMapping() {
		return _filterMapping;
	}

	private void setFilterMapping(int[] filterMapping) {
		_filterMapping = filterMapping;
	}

	/**
	 * selectedRow is a model index; a view index must first go through getViewToModel.
	 */
	public void deleteRow(int selectedRow) {
		getData().remove(selectedRow);
		setCachedRowCount(-1);
	}

	/**
	 * Keeps a row only if every column filter matches, stopping at the first failure. Example:
	 * with 5 rows of which rows 1 and 3 pass, the oversized tmpMapping is trimmed to {1, 3} and
	 * the match count is 2.
	 */
	private void doFilter() {
		_filterMatchCount = 0;
		int rowCount = getData().size();
		int[] tmpMapping = new int[rowCount];
		for (int i = 0; i < rowCount; i++) {
			boolean found = true;
			int fCols = _tableFilter.getCols();
			for (int j = 0; found && (j < fCols); j++) {
				ColumnFilter colFilter = _tableFilter.getColumnFilter(j);
				if (colFilter != null) {
					int filterIdx = _tableFilter.getFilterColIndexFor(j);
					if (filterIdx == -1) {
						found = true;
					} else {
						// Filtered cells are cast to String, so filtered columns must hold Strings
						// or null.
						found = _tableFilter.getColumnFilter(j).match((String)getValueFromMode(i,filterIdx));
					} 
				} else {
					found = true;
				}
			}
			if (found) {
				tmpMapping[_filterMatchCount++] = i;
				found = false;
			}
		}
		int[] currentFilterMapping = new int[_filterMatchCount];
		System.arraycopy(tmpMapping,0,currentFilterMapping,0,_filterMatchCount);
		setFilterMapping(currentFilterMapping);
	}

	/**
	 * Keeps every row not listed: with 4 rows and rowsToFilter {0, 2} the mapping becomes {1, 3}.
	 * Listed indexes outside the data, and duplicates, have no effect.
	 */
	private void doFilter(int[] rowsToFilter) {
		_filterMatchCount = 0;
		int rowCount = getData().size();
		int[] tmpMapping = new int[rowCount];
		for (int i = 0; i < rowCount; i++) {
			boolean found = false;
			for (int j = 0; j < rowsToFilter.length; j++) {
				if (rowsToFilter[j] == i) {
					found = true;
					break;
				}
			}
			if (!found) {
				tmpMapping[_filterMatchCount++] = i;
				found = false;
			}
		}
		int[] currentFilterMapping = new int[_filterMatchCount];
		System.arraycopy(tmpMapping,0,currentFilterMapping,0,_filterMatchCount);
		setFilterMapping(currentFilterMapping);
	}
	
	// number of rows matching the last filter run
	public int getFilterMatchCount() {
		return _filterMatchCount;
	}

	public void setFilterMatchCount(int filterMatches) {
		setCachedRowCount(-1);
		_filterMatchCount = filterMatches;
	}

	public FilterableArray.TableFilter getFilter() {
		return _tableFilter;
	}

	public void setFilter(String[][] filters) {
		_tableFilter = new FilterableArray.TableFilter(filters);
		_rowsToFilterOut = null;
		setCachedRowCount(-1);
	}

	public void setFilter(String[] filters) {
		_tableFilter = new FilterableArray.TableFilter(filters);
		_rowsToFilterOut = null;
		setCachedRowCount(-1);
	}

	public void setFilteredRows(int[] rows) {
		this._rowsToFilterOut = rows;
		setCachedRowCount(-1);
	}

	public void resetFilters(){
		if (_tableFilter != null) {
			_tableFilter.reset();
		}
		setCachedRowCount(-1);
	}
	
	/**
	 * Gets the filteredOutRows
	 * @return Returns a int[]
	 */
	public int[] getFilteredRows() {
		return _rowsToFilterOut;
	}

	/**
	 * filterCols[j] chooses the data column for filters[j], and the same array is stored again
	 * through setFilterColumns.
	 */
	public void setFilter(String[][] filters, int[] filterCols) {
		_tableFilter = new TableFilter(filterCols, filters);
		setFilterColumns(filterCols);
		_rowsToFilterOut = null;
		setCachedRowCount(-1);
	}

	boolean isFilterEnabled() {
		return getFilteredRows() != null || (getFilter() != null && !"".equals(getFilter()));
	}

	public int[] getFilterColumns() {
		return _tableFilter.getColMapping();
	}

	public void setFilterColumns(int[] filterColumns) {
		_rowsToFilterOut = null;
		if (_tableFilter != null){
			_tableFilter.setColMapping(filterColumns);
		} else {
			_tableFilter = new TableFilter(filterColumns);
		}
	}

	private void setCachedRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	private int getCachedRowCount() {
		return this.rowCount;
	}

	public Vector getColNames() {
		if (_dataColNames == null) {
			_dataColNames = new Vector();
		}
		return _dataColNames;
	}

	public void addColName(String name) {
		getColNames().add(name);
	}

	public synchronized String[][] toArrayArray() {
		return toArrayArray(0,getRowCount());
	}
	
	/**
	 * Passing -1 for rowCount means all rows, and -1 for startRow means the first row. The result
	 * height is clamped to the rows available: with 10 visible rows, startRow 8 and rowCount 5 it
	 * has 2 rows, and a startRow past the end gives 0. Null cells stay null.
	 */
	public synchronized String[][] toArrayArray(int startRow, int rowCount) {
		int rows = getRowCount();
		int cols = getColumnCount();
		int itCount = 0; 
		if (rowCount == -1) rowCount = rows;
		if (startRow == -1) startRow = 0;
		String[][] result = new String[Math.max(0, Math.min(rowCount, rows - startRow))][cols];
		for (int i = startRow; (i < rows) && (itCount < rowCount); i++,itCount++) {
			for (int j = 0; j < cols; j++) {
				Object value = getValueAt(i,j);
				if (value != null) result[itCount][j] = value.toString();
			}
		}		
		return result;
	}

	/**
	 * Each row is a new Object array holding the visible cell values in view order.
	 */
	public synchronized List toList() {
		int rows = getRowCount();
		int cols = getColumnCount();
		Vector result = new Vector(rows);
		for (int i = 0; i < rows; i++) {
			Object[] aRow  = new Object[cols];
			for (int j = 0; j < cols; j++) {
				aRow[j] = getValueAt(i,j);
			}
			result.add(aRow);
		}		
		return result;		
	}

	/**
	 * Of the eleven rows only the tenth differs. It passes column 0 through the alternative
	 * "test1" and column 1 because "test21" starts with "test", so all eleven rows are printed.
	 */
	public static void main(String[] args) {
		FilterableArray fa = new FilterableArray();
		fa.addRow(new String[]{"test","test2","test3"});
		fa.addRow(new String[]{"test","test2","test3"});
		fa.addRow(new String[]{"test","test2","test3"});
		fa.addRow(new String[]{"test","test2","test3"});
		fa.addRow(new String[]{"test","test2","test3"});
		fa.addRow(new String[]{"test","test2","test3"});
		fa.addRow(new String[]{"test","test2","test3"});
		fa.addRow(new String[]{"test","test2","test3"});
		fa.addRow(new String[]{"test","test2","test3"});
		fa.addRow(new String[]{"test1","test21","test3"});
		fa.addRow(new String[]{"test","test2","test3"});
		fa.setFilter(new String[][]{{"test","test1"},{"test*"}});
		System.out.println(ArrayUtil.toString(fa.toArrayArray(),","));
	}


	/**
	 * Holds value of property data.
	 * 
	 * @return Returns a Vector
	 */
	public Vector getData() {
		// Created on first use, so getData never returns null.
		if (_data == null) {
			_data = new Vector();
		}
		return _data;
	}
}
