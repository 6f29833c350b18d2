/*
 * Holds a table of string rows, kept in the inherited list as one String[] per row, together with
 * per-column arrays for names, logical names, qualifiers, SQL type codes and alignments; code that
 * adds or removes columns must keep those arrays aligned. Rows arrive through the constructors,
 * through the two create methods (which apply a page size and count rows up to a maximum) or from
 * a CSV reader. They can then be searched, reshaped, translated through per-column code maps,
 * formatted through ColumnFormatter instances and written out as CSV, XML, JSON or maps. An
 * optional TableFilter overlays a row view. While it exists, size() and get(int) go through an
 * index mapping that is rebuilt lazily from the column filters or from a list of hidden rows. As a
 * result, almost every method here sees only the visible rows, while doFilter reads the raw rows.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.formatter.ColumnFormatter;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.JSONDataUtil;
import com.brirelin.core.util.ListEntry;
import com.brirelin.core.util.PollingListener;
import com.brirelin.core.util.PrintfFormat;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.VectorHelper;
import com.brirelin.core.util.csv.CsvReader;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.util.sort.ResultStringSequenceCompare;
import com.brirelin.core.util.sql.SQLHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.collections.map.MultiKeyMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.nfunk.jep.type.NULL;

public class ResultImpl extends ResultList implements IResult {
	/**
	 * Set by create when more rows follow the page than maxSize allows; reset to false at the
	 * start of each create.
	 */
	protected boolean _exceedReadLimit;
	/**
	 * Row count reached by the last create, or -1 if create never ran; getMaxRows then falls back
	 * to size().
	 */
	protected int _maxReadRow = -1;
	/**
	 * Number of columns; -1 until a constructor, create or a column operation sets it, and
	 * toStringArray(boolean) returns an empty grid while it is not positive.
	 */
	protected int _resultCols = -1;
	protected String[] _colNames;
	protected String[] _colAlignments;
	/**
	 * When set, create hands each row to this consumer instead of adding it to the list.
	 */
	protected transient RowConsumer _rowConsumer;
	/**
	 * Per-column qualifier, joined as "qualifier.name" by the qualified-name methods and matched
	 * by getColumnForQName.
	 */
	protected String[] _columQualifier;
	/**
	 * java.sql.Types code per column, parallel to _colNames; a null array makes getDataType answer
	 * -1 for every column.
	 */
	protected int[] _colDataTypes;
	/**
	 * Per-row timestamps read by getLastUpdateTS; clone gives the copy its own array.
	 */
	protected long[] _lastUpdateTS = new long[0];
	/**
	 * Running total of the string lengths passed to addToDataSize; rows added straight through
	 * add() are not counted.
	 */
	protected int _dataSize;
	/**
	 * Maps a column name to a map from raw code to display value, read by translate.
	 */
	protected transient Map _codes;
	protected transient Map _formatters;
	/**
	 * Names under which _codes and the formatters look a column up, parallel to _colNames;
	 * setCodes derives them from _colNames.
	 */
	protected String[] _logicalColNames;
	/**
	 * Held weakly, so this result does not keep the user reachable; getUser returns null once it
	 * has been collected.
	 */
	protected WeakReference<IUser> _user;
	protected String[] _primkeys = null;
	protected String[] _uniqeCols = null;
	protected ResultProcessingType _processingType;
	/**
	 * Index of the element being loaded by the constructors, or -1 when idle; every change goes
	 * through setProcRow so the polling listener sees it.
	 */
	private int _procRow;
	protected PollingListener _pollingListener;
	/**
	 * Sum of the durations given to addProcessingTime; clone sets it to -1.
	 */
	private long _procTime;

	public ResultImpl() {
		super();
	}

	public ResultImpl(int initialCapacity) {
		super(initialCapacity);
	}

	public ResultImpl(String[] colNames, Collection col) {
		this(colNames, col, null, null);
	}

	public ResultImpl(String[] colNames) {
		this(colNames, (String[][]) null, null, null);
	}

	public ResultImpl(String[] colNames, Collection col, Map codes, RowConsumer consumer) {
		// The column count comes from the names, so non-null elements are stored at whatever width
		// they have, while a null element becomes an empty row of exactly that width.
		_resultCols = colNames.length;
		_colNames = colNames;
		_codes = codes;
		_rowConsumer = consumer;

		Iterator it = col.iterator();

		this.setProcRow(-1);

		// An element that is not a String[] becomes a one-cell row holding its toString(); for
		// example, with two columns, the elements "a" and null give {"a"} and {null, null}.
		while (it.hasNext()) {
			this.setProcRow(this.getProcRow() + 1);
			Object object = it.next();
			if (object != null) {
				if (object instanceof String[]) {
					this.add(object);
				} else {
					this.add(new String[]{object.toString()});
				}
			} else {
				this.add(new String[_resultCols]);
			}
		}
		// Back to -1 so getProcessingRow reports idle once loading is over.
		this.setProcRow(-1);
	}

	public ResultImpl(String[] colNames, String[][] dataGrid) {
		this(colNames, dataGrid, null, null);
	}

	public ResultImpl(String[] colNames, String[][] dataGrid, Map codes, RowConsumer consumer) {

		_codes = codes;
		_resultCols = colNames.length;
		_colNames = colNames;
		_rowConsumer = consumer;

		this.setProcRow(-1);

		// Each grid row array is stored itself, not copied, so later writes to the grid show in
		// this result; a null grid gives an empty result with columns only.
		if (dataGrid != null) {
			for (int d = 0; d < dataGrid.length; d++) {
				this.setProcRow(d);
				this.add(dataGrid[d]);
			}
		}

		this.setProcRow(-1);
	}

	public int getColDataType(int col) {
		// Unlike getDataType, this does no range check on col once the type array is set.
		if (_colDataTypes != null)
			return _colDataTypes[col];
		return -1;
	}

	public ResultImpl[] split(int[] tab1Cols, int[] tab2Cols) {
		// Each half is a clone with the other half's columns removed: res1 keeps the columns not
		// listed in tab2Cols, res2 those not listed in tab1Cols. If cloning fails, the exception
		// is swallowed and the affected entries stay null.
		ResultImpl res1 = null;
		ResultImpl res2 = null;

		try {
			res1 = (ResultImpl) this.clone();
			res1.removeColumns(tab2Cols);

			res2 = (ResultImpl) this.clone();
			res2.removeColumns(tab1Cols);
		} catch (Exception e) {
		}

		return new ResultImpl[]{res1, res2};
	}

	public String[] getColAlignments() {
		return _colAlignments;
	}

	public String toString() {
		// Comma-separated, with a header line of column names.
		return toCSV(true, ",");
	}

	public String toString(int row) {
		return toCSV(false, ",", row);
	}

	public String[][] toStringArray() {
		return this.toStringArray(false);
	}

	/**
	 * For easy access of result data with "value here (key1 : value1, key2 : value2,"
	 */
	public Vector toListEntries() {
		// Each row's values, read through the column-limited toStringArray, are wrapped as one
		// ListEntry per row.
		String[][] array = this.toStringArray();
		Vector result = new Vector(array.length);
		for (int a = 0; array != null && a < array.length; a++) {
			result.add(new ListEntry(array[a]));
		}
		return result;
	}

	public String[][] toStringArray(boolean withColNames) {
		int i = 0;
		int r = 0;
		// Starts from the visible row count; with the header, the grid gets one extra row and data
		// begins at index 1. For example, 2 rows with names give a 3-row grid.
		int rLength = this.size();
		int length = rLength;

		if (withColNames) {
			rLength++;
			r = 1;
		}

		if (_resultCols <= 0) {
			return new String[0][];
		}

		String[][] content = new String[rLength][_resultCols];

		if (withColNames) {
			// The header row is the _colNames array itself, not a copy.
			content[0] = _colNames;
		}

		for (; i < length; i++) {
			Object[] row = (Object[]) get(i);
			// Cells beyond _resultCols are dropped, and a row shorter than _resultCols leaves its
			// trailing cells null.
			for (int j = 0; j < row.length; j++) {
				if (j < _resultCols) {
					content[r][j] = this.getValue(i, j);
				}
			}
			r++;
		}

		return content;
	}

	public String[][] toStringArray(String[] colNames, boolean withColNames) {
		if (_colNames == null || _colNames.length == 0) {
			return new String[0][0];
		}

		// Names that match no column map to -1 and leave their grid cells null; the header is the
		// caller's colNames array.
		int[] rCols = getColumnsForNames(colNames);
		int i = 0;
		int r = 0;
		int rLength = this.size();
		int length = rLength;

		if (withColNames) {
			rLength++;
			r = 1;
		}

		String[][] content = new String[rLength][rCols.length];

		if (withColNames) {
			content[0] = colNames;
		}

		for (; i < length; i++) {
			Object[] row = (Object[]) get(i);
			for (int j = 0; j < rCols.length; j++) {
				if (rCols[j] >= 0) {
					content[r][j] = (String) row[rCols[j]];
				}
			}
			r++;
		}

		return content;
	}

	public String[][] toStringArray(int[] cols, boolean withColNames, boolean logicalNames) {
		if (_colNames == null || _colNames.length == 0) {
			return new String[0][0];
		}

		// The caller's indexes are used as given; a negative index leaves that grid column null.
		// The header uses logical or physical names as selected.
		int[] rCols = cols;
		int i = 0;
		int r = 0;
		int rLength = this.size();
		int length = rLength;

		if (withColNames) {
			rLength++;
			r = 1;
		}

		String[][] content = new String[rLength][rCols.length];

		if (withColNames) {
			if (logicalNames) {
				content[0] = getLogicalColumnNames(rCols);
			} else {
				content[0] = getColumnNames(rCols);
			}
		}

		for (; i < length; i++) {
			Object[] row = (Object[]) get(i);
			for (int j = 0; j < rCols.length; j++) {
				if (rCols[j] >= 0) {
					content[r][j] = (String) row[rCols[j]];
				}
			}
			r++;
		}

		return content;
	}

	public String[] toStringArray(String[] colNames, int row) {

		// An out-of-range row returns an array of the requested width with every cell null.
		int[] rCols = getColumnsForNames(colNames);

		int i = 0;
		int r = 0;
		int rLength = this.size();
		String[] content = new String[rCols.length];

		if (row < 0 || row >= this.size()) {
			return content;
		}

		Object[] rowObj = (Object[]) get(row);

		for (int j = 0; j < rCols.length; j++) {
			if (rCols[j] >= 0) {
				content[j] = (String) rowObj[rCols[j]];
			}
		}

		return content;
	}

	public String[] toStringArray(String[] colNames, int[] rows) {

		int[] rCols = getColumnsForNames(colNames);

		int rC = rows.length;
		// Row-major output: with two columns and rows {3, 5}, the result is row 3 col 0, row 3 col
		// 1, row 5 col 0, row 5 col 1.
		String[] content = new String[rCols.length * rows.length];

		int pos = 0;
		for (int r = 0; r < rC; r++) {
			Object[] rowObj = (Object[]) get(rows[r]);
			for (int j = 0; j < rCols.length; j++) {
				// An unknown column (-1) writes nothing and does not advance pos, so the unfilled
				// slots remain at the end.
				if (rCols[j] >= 0) {
					content[pos++] = (String) rowObj[rCols[j]];
				}
			}
		}

		return content;
	}

	public String[] toStringArray(String colName, int[] rows) {

		int rCol = getColumnForName(colName);
		int rC = rows.length;
		String[] content = new String[rC];

		// A negative row index leaves its slot null.
		for (int r = 0; r < rC; r++) {
			if (rows[r] >= 0) {
				content[r] = this.getValue(rows[r], rCol);
			}
		}

		return content;
	}

	public String[][] toStringArrayOrdered(String[] colNames, boolean withColNames) {
		// The sort rearranges this result in place, so every later call sees the new row order.
		this.sort(new StringArrayResultComparator(colNames));

		int[] rCols = getColumnsForNames(colNames);

		if (rCols == null) {
			return null;
		}

		int i = 0;
		int r = 0;
		int rLength = this.size();
		int length = rLength;

		if (withColNames) {
			rLength++;
			r = 1;
		}

		String[][] content = new String[rLength][rCols.length];

		if (withColNames) {
			content[0] = colNames;
		}

		for (; i < length; i++) {
			Object[] row = (Object[]) get(i);
			for (int j = 0; j < colNames.length; j++) {
				if (rCols[j] >= 0) {
					content[r][j] = (String) row[rCols[j]];
				}
			}
			r++;
		}

		return content;
	}

	public String[] toStringArray(int row) {

		// An out-of-range row gives an all-null array of the column count.
		String[] content = new String[_resultCols];

		if (row < 0 || row >= this.size()) {
			return content;
		}

		Object[] aRow = (Object[]) get(row);

		for (int j = 0; j < aRow.length; j++) {
			content[j] = (String) aRow[j];
		}

		return content;
	}

	public String[] toStringArrayForCol(int col, boolean distinct, int filterCol, Object[] filterValues) {
		return toStringArrayForCol(col, distinct, filterCol, filterValues, true);
	}

	public String[] toStringArrayForCol(int col, boolean distinct, int filterCol, Object[] filterValues,
			boolean skipNull) {
		int rLength = this.size();

		if (rLength <= 0) {
			return new String[0];
		}

		// null entries are skipped unless skipNull is false
		List content = new ArrayList(this.size());

		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);
			Object colVal = row[col];

			if (colVal != null) {
				if (filterCol != -1) {
					Object colValFromFilter = row[filterCol];
					if (ArrayUtil.contains(filterValues, colValFromFilter) >= 0) {
						content.add(colVal.toString());
					}
				} else {
					content.add(colVal.toString());
				}
			} else {
				// A null cell is added whenever skipNull is false, without consulting the filter
				// column.
				if (!skipNull) {
					content.add(null);
				}
			}
		}

		// Duplicate removal is only run when there are at least two entries.
		if (distinct && content.size() > 1) {
			content = VectorHelper.removeDuplicates(content);
		}

		return ArrayUtil.toStringArray(content);
	}

	public void filter(int filterCol, Object[] filterValues) {
		int rLength = this.size();

		if (rLength <= 0) {
			return;
		}

		// Matching rows are collected and the list is rebuilt with clear and addAll, which keeps
		// their relative order; a filterCol of -1 keeps every row.
		List content = new ArrayList(this.size());

		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);

			if (filterCol != -1) {
				Object colValFromFilter = row[filterCol];
				if (ArrayUtil.contains(filterValues, colValFromFilter) >= 0) {
					content.add(row);
				}
			} else {
				// nop leav asit is
				content.add(row);
			}
		}

		clear();
		addAll(content);
	}

	public List filterOut(int[] filterCols, Object[][] filterValues) {
		int rLength = this.size();

		if (rLength <= 0) {
			return null;
		}

		// A row is removed when its cells at filterCols equal any whole row of filterValues. For
		// example, filterCols {0} with filterValues {{"A"}, {"B"}} removes every row whose column
		// 0 is A or B. The removed rows are returned, and an empty result returns null.
		List content = new ArrayList(this.size());
		List foundElems = new ArrayList();

		boolean found = false;
		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);

			Object[] compDataRow = ArrayUtil.copyPos(row, filterCols);
			found = false;
			for (int f = 0; f < filterValues.length; f++) {
				Object[] compFilterRow = filterValues[f];
				if (ArrayUtil.compare(compDataRow, compFilterRow)) {
					found = true;
					break;
				}
			}

			if (!found) {
				// add only if not found
				content.add(row);
			} else {
				foundElems.add(row);
			}
		}

		clear();
		addAll(content);

		return foundElems;
	}

	/**
	 * Filter out all columns which are members of int[] from data
	 */
	public void removeColumns(int[] idxs) {
		// An empty result returns before any column metadata changes.
		int rLength = this.size();

		if (rLength <= 0) {
			return;
		}

		// The kept column positions are computed once and then used to cut every row, so the
		// metadata arrays and the row cells shrink by the same positions.
		int[] invCols = ArrayUtil.removePos(ArrayUtil.createAscIntArray(0, this.getColCount()), idxs);
		_resultCols = invCols.length;

		_colNames = ArrayUtil.removePos(_colNames, idxs);
		_colDataTypes = ArrayUtil.removePos(_colDataTypes, idxs);
		_columQualifier = ArrayUtil.removePos(_columQualifier, idxs);
		this.setLogicalColNames(ArrayUtil.removePos(_logicalColNames, idxs));
		_colAlignments = ArrayUtil.removePos(_colAlignments, idxs);

		List content = new ArrayList(this.size());

		boolean found = false;
		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);

			Object[] dataRow = ArrayUtil.copyPos((String[]) row, invCols);
			content.add(dataRow);
		}

		clear();

		addAll(content);
	}

	public int[] getIdx(int[] filterCols, Object[][] filterValues, boolean inverseIdx) {
		// Uses the same row-against-filter matching as filterOut, but only reports positions;
		// inverseIdx returns the rows that did not match. An empty result gives null.
		int rLength = this.size();

		if (rLength <= 0) {
			return null;
		}

		int[] founds = new int[0];
		int[] nFounds = new int[0];

		boolean found = false;
		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);

			Object[] compDataRow = ArrayUtil.copyPos(row, filterCols);
			found = false;
			for (int f = 0; f < filterValues.length; f++) {
				Object[] compFilterRow = filterValues[f];
				if (ArrayUtil.compare(compDataRow, compFilterRow)) {
					found = true;
					break;
				}
			}

			if (found) {
				founds = ArrayUtil.addToGrowArray(founds, i, 20);
			} else {
				nFounds = ArrayUtil.addToGrowArray(nFounds, i, 20);
			}
		}

		if (inverseIdx) {
			return ArrayUtil.finalizeGrowArray(nFounds);
		}

		return ArrayUtil.finalizeGrowArray(founds);
	}

	public void remove(int checkCol, Object[] removeValues) {
		// A null or empty removeValues array, or an empty result, leaves the rows untouched.
		if (removeValues == null || removeValues.length <= 0) {
			return;
		}

		int rLength = this.size();

		if (rLength <= 0) {
			return;
		}

		List content = new Vector(this.size());

		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);

			// Rows whose checkCol value appears in removeValues are dropped; a checkCol of -1
			// keeps all rows.
			if (checkCol != -1) {
				Object colValFromFilter = row[checkCol];
				if (ArrayUtil.contains(removeValues, colValFromFilter) == -1) {
					content.add(row);
				}
			} else {
				// nop leav as it is
				content.add(row);
			}
		}

		clear();
		addAll(content);
	}

	public void remove(int[] rows) {
		// Removes from the highest position down, so earlier removals do not shift the positions
		// still to come; this needs rows in ascending order.
		for (int r = rows.length - 1; r >= 0; r--) {
			this.remove(rows[r]);
		}
	}

	public void removeDuplicates(String colName) {
		this.removeDuplicates(this.getColumnForName(colName));
	}

	public void removeDuplicates(String[] colNames) {
		this.removeDuplicates(this.getColumnsForNames(colNames));
	}

	public void removeDuplicates(int pos) {
		// Keeps the first row for each value at pos. A Hashtable rejects null keys, so the column
		// must hold no null cells.
		int rLength = this.size();

		if (rLength > 0) {
			List content = new Vector(rLength);
			Hashtable dupHash = new Hashtable(rLength);

			for (int i = 0; i < rLength; i++) {
				Object[] row = (Object[]) get(i);
				String key = (String) row[pos];
				if (!dupHash.containsKey(key)) {
					content.add(row);
					dupHash.put(key, "");
				}
			}

			clear();
			addAll(content);
		}
	}

	public void removeDuplicates(int[] posses) {
		int rLength = this.size();

		if (rLength > 0) {
			List content = new Vector(rLength);
			Hashtable dupHash = new Hashtable(rLength);

			for (int i = 0; i < rLength; i++) {
				Object[] row = (Object[]) get(i);
				// The key joins either every cell or only the cells at posses through
				// ArrayUtil.toString with a comma, and the first row seen with a key wins.
				String key = posses == null ? ArrayUtil.toString(row, ",") : ArrayUtil.toString(posses, row, ",");
				if (!dupHash.containsKey(key)) {
					content.add(row);
					dupHash.put(key, "");
				}
			}

			clear();
			addAll(content);
		}
	}

	public void removeDuplicates() {
		this.removeDuplicates((int[]) null);
	}

	public String[] toStringArrayForCol(String name) {
		return toStringArrayForCol(getColumnForName(name));
	}

	public String[] toStringArrayForCol(String name, boolean distinct) {
		return toStringArrayForCol(getColumnForName(name), distinct);
	}

	public String[] toStringArrayForCol(int col) {
		// An unknown column (-1) gives an empty array.
		if (col == -1) {
			return new String[0];
		}

		int rLength = this.size();

		if (rLength <= 0) {
			return new String[0];
		}

		// null entries stay null in the result array
		String[] content = new String[this.size()];

		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);
			Object colVal = row[col];

			if (colVal != null) {
				content[i] = colVal.toString();
			}
		}
		return content;
	}

	/**
	 * Writes a row as XML. Columns listed in injectXMLCols are written raw,
	 * without escaping and without element tags.
	 */
	public String toXML(int row, String bodyName, Hashtable injectXMLCols) {

		// Each named column becomes an element named after the column, holding the entity-escaped
		// value. For example, body "row" with column ID = 1 gives <row><ID>1</ID></row>. A row out
		// of range yields only the body tags, and columns without a name are skipped.
		StringBuffer content = new StringBuffer();
		if (bodyName != null) {
			content.append("<").append(bodyName).append(">");
		}

		if (this.size() > 0 && row >= 0 && row < this.size()) {
			Object[] aRow = (Object[]) get(row);

			for (int j = 0; j < aRow.length; j++) {
				String colName = getColumnName(j);
				String xmlColName = colName;

				boolean escape = true;
				// The raw-injection decision is keyed by the physical column name.
				if (injectXMLCols != null) {
					escape = !injectXMLCols.containsKey(colName);
				}

				if (xmlColName == null) {
					xmlColName = colName;
				}

				if (xmlColName != null) {
					if (escape) {
						content.append("<").append(xmlColName).append(">");
					}

					String value = (String) aRow[j];

					if (escape) {
						content.append(TextTools.replaceGlobalEntities(value));
					} else {
						// not escaped, inject xml
						content.append(value);
					}

					if (escape) {
						content.append("</").append(xmlColName).append(">");
					}
				}
			}
		}

		if (bodyName != null) {
			content.append("</").append(bodyName).append(">");
		}

		return content.toString();
	}

	public String toCSV(boolean withColNames, String delimiter) {
		// Collects the stream overload's output in memory.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		this.toCSV(withColNames, pw, delimiter);

		return sw.toString();
	}

	public String toCSV(boolean withColNames, String delimiter, int row) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		this.toCSV(withColNames, pw, delimiter, row);

		return sw.toString();
	}

	public void toCSV(boolean withColNames, PrintWriter out, String delimiter) {
		toCSV(withColNames, out, delimiter, -1);
	}

	public void toCSV(boolean withColNames, PrintWriter out, String delimiter, int rowIdx) {

		// Every header and cell is followed by the delimiter, the last one included. For example,
		// columns A,B and row {1,2} with "," give "A,B," and "1,2,", each line ending with
		// StringUtil.newLine.
		if (withColNames && this.getColNames() != null) {
			for (int i = 0; i < this.getColNames().length; i++) {
				out.print(this.getColNames()[i]);
				out.print(delimiter);
			}
			out.print(StringUtil.newLine);
		}

		int rLength = this.size();
		int i = 0;

		// A non-negative rowIdx prints just that one row.
		if (rowIdx >= 0) {
			i = rowIdx;
			rLength = i + 1;
		}

		for (; i < rLength; i++) {
			Object[] row = (Object[]) get(i);

			if (row == null) {
				out.print(ArrayUtil.createStringArray(0, this.getColCount(), delimiter));
			} else {
				for (int j = 0; j < row.length; j++) {
					// PrintWriter.print(Object) writes a null cell as the text "null".
					out.print(row[j]);
					out.print(delimiter);
				}
			}
			out.print(StringUtil.newLine);
		}

	}

	public JSONObject toJSON() {
		// Produces {"rows":[{"row":{"cols":[{"A":"1"},{"B":"2"}]}}]}, with one single-key object
		// per column so that column order is preserved.
		JSONObject job = new JSONObject();
		JSONArray rows = new JSONArray();
		job.put("rows", rows);
		for (int s = 0; s < this.size(); s++) {
			JSONObject row = new JSONObject();
			row.put("row", this.toJSON(s));
			rows.put(row);
		}
		return job;
	}

	public JSONObject toJSON(int i) {

		JSONObject job = new JSONObject();
		job.put("cols", this.toJSONArray(i));
		return job;
	}

	public JSONArray toJSONArray(int rowIdx) {
		JSONArray jCols = new JSONArray();
		// Values are read through getValue(int, int), which does no range check on rowIdx.
		String[] colNames = this.getColNames();
		for (int c = 0; c < colNames.length; c++) {
			JSONObject job = new JSONObject();
			String colName = colNames[c];
			job.put(colName, this.getValue(rowIdx, c));
			jCols.put(job);
		}
		;
		return jCols;

	}

	public String[] getColNamesForPrint() {
		String[] newNames = null;
		int max = -1;
		// Every name is padded with StringUtil.postpad to one more than the longest name; for
		// example, "ID" and "NAME" get width 5. A null name array returns null.
		if (_colNames != null) {
			newNames = new String[_colNames.length];
			for (int c = 0; c < _colNames.length; c++) {
				max = Math.max(max, _colNames[c].length());
			}
			max++;

			for (int c = 0; c < _colNames.length; c++) {
				newNames[c] = StringUtil.postpad(_colNames[c], max);
			}
		}
		return newNames;
	}

	public void toInfo(PrintWriter out, String rowDelimiter, String fieldDelimiter, String colNameValueSep,
			boolean printColName) {

		String[] colNames = this.getColNamesForPrint();
		int rLength = this.size();

		// The field delimiter follows every field, the last one included, while the row delimiter
		// goes only between rows; a null field prints nothing.
		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);

			for (int j = 0; j < row.length; j++) {
				Object fieldValue = row[j];
				if (printColName) {
					out.print(colNames[j]);
					out.print(colNameValueSep);
				}
				if (fieldValue != null) {
					out.print(row[j]);
				}
				out.print(fieldDelimiter);
			}
			if (i + 1 < rLength) {
				out.print(rowDelimiter);
			}
		}
	}

	public void toInfo(PrintWriter out, String rowDelimiter, PrintfFormat format, boolean printColName) {

		String[] colNames = this.getColNamesForPrint();
		int rLength = this.size();

		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);
			Object[] fRow = new Object[row.length];

			// Null cells become "" so that sprintf always receives a value for every slot.
			for (int r = 0; r < row.length; r++) {
				fRow[r] = row[r] != null ? row[r] : "";
			}

			// When printColName is set, the header is printed before each row, not once.
			if (printColName) {
				out.print(format.sprintf(colNames));
			}
			out.print(format.sprintf(fRow));

			if (rowDelimiter != null) {
				if (i + 1 < rLength) {
					out.print(rowDelimiter);
				}
			}
		}
	}

	public int getMaxRows() {
		// Before any create, a non-empty result reports its current size; an empty one reports -1.
		if (_maxReadRow == -1 && this.size() > 0) {
			return this.size();
		}
		return _maxReadRow;
	}

	public boolean exceedReadLimit() {
		return _exceedReadLimit;
	}

	public int getColumnForName(String name) {
		if (name == null || _colNames == null) {
			return -1;
		}
		// Case-insensitive exact match; the first matching column wins.
		for (int c = 0; c < _colNames.length; c++) {
			if (name.equalsIgnoreCase(_colNames[c])) {
				return c;
			}
		}
		return -1;
	}

	/**
	 * If startsWith, name starts with the DB-Column name
	 */
	public int getColumnForName(String name, boolean startsWith) {
		if (name == null || _colNames == null) {
			return -1;
		}
		// In startsWith mode, the test is case-sensitive and the first column in order whose name
		// is a prefix of the given name wins; for example, "IDX" resolves to "ID" if ID comes
		// first.
		for (int c = 0; c < _colNames.length; c++) {
			if (startsWith) {
				if (name.startsWith(_colNames[c])) {
					return c;
				}
			} else {
				if (name.equalsIgnoreCase(_colNames[c])) {
					return c;
				}
			}
		}
		return -1;
	}

	public int getColumnForLogicalName(String name) {
		if (name == null || _logicalColNames == null) {
			return -1;
		}
		for (int c = 0; c < _logicalColNames.length; c++) {
			if (name.equalsIgnoreCase(_logicalColNames[c])) {
				return c;
			}
		}
		return -1;
	}

	public int[] getColumnsForNames(String[] names) {
		int[] result = null;
		if (_colNames == null || names == null) {
			return result;
		}
		// The result has the same length as names, with -1 for each name not found; a null names
		// array or null column names give null.
		result = new int[names.length];
		int pos = 0;
		for (int c = 0; c < names.length; c++) {
			int nPos = ArrayUtil.containsIgnoreCase(_colNames, names[c]);

			if (nPos >= 0) {
				result[pos++] = nPos;
			} else {
				result[pos++] = -1;
			}
		}
		return result;
	}

	/**
	 * Return all columns whose name matches the regex
	 */
	public int[] getColumnsMatching(String regex, boolean logical) {
		int[] result = null;

		String[] names = logical ? _logicalColNames : _colNames;

		if (names == null || regex == null) {
			return ArrayUtil.finalizeGrowArray(result);
		}

		result = null;

		for (int c = 0; c < names.length; c++) {
			// String.matches needs the whole name to match the regex, and null names are skipped.
			if (names[c] != null && names[c].matches(regex)) {
				result = ArrayUtil.addToGrowArray(result, c, 5);
			}
		}
		return ArrayUtil.finalizeGrowArray(result);
	}

	/**
	 * Return all columns starting with name
	 */
	public int[] getColumnsStartWith(String name, boolean logical) {
		int[] result = null;

		String[] names = logical ? _logicalColNames : _colNames;

		if (names == null || name == null) {
			return ArrayUtil.finalizeGrowArray(result);
		}

		result = null;

		for (int c = 0; c < names.length; c++) {
			// A case-sensitive prefix test on the physical or the logical names.
			if (names[c] != null && names[c].startsWith(name)) {
				result = ArrayUtil.addToGrowArray(result, c, 5);
			}
		}
		return ArrayUtil.finalizeGrowArray(result);
	}

	/**
	 * Return a set of columns matching the names, name matching is done as
	 * EqualsIgnoreCase. If inclNotFound is set, colNames which are not present
	 * in data will result in position -1
	 */
	public int[] getColumnsForLogicalNames(List<String> names, boolean inclNotFound) {
		return getColumnsForNames(names, true, inclNotFound);
	}

	public int[] getColumnsForNames(List<String> names) {
		return getColumnsForNames(names, false, false);
	}

	public int[] getColumnsForNames(List<String> names, boolean inclNotFound) {
		return getColumnsForNames(names, false, inclNotFound);
	}

	public int[] getColumnsForNames(List<String> names, boolean isLogical, boolean inclNotFound) {
		int[] result = null;

		// The logical and the physical lookups share this code and differ only in the name array
		// they search.
		String[] colNames = isLogical ? getLogicalColNames() : getColNames();

		if (colNames == null || names == null) {
			return result;
		}
		result = new int[names.size()];
		int pos = 0;
		for (int c = 0; c < names.size(); c++) {
			int nPos = ArrayUtil.containsIgnoreCase(colNames, names.get(c));

			if (nPos >= 0) {
				result[pos++] = nPos;
			} else {
				// Without inclNotFound, a missing name does not take a position, so later hits
				// move forward.
				if (inclNotFound) {
					result[pos++] = -1;
				}
			}
		}
		return result;
	}

	public int[] getResultColumnIndexes(ListEntry[] cols) {
		int[] resInd = new int[cols.length];

		if (_colNames != null) {
			for (int c = 0; c < cols.length; c++) {
				if (cols[c] == null) {
					continue;
				}

				String dbColName = cols[c].getValue();

				if (dbColName == null) {
					resInd[c] = -1;
				} else {

					boolean found = false;
					// Each miss writes -1 and the loop stops at the first hit, so the slot ends up
					// holding the matching column or -1.
					for (int cn = 0; cn < _colNames.length && !found; cn++) {

						if (dbColName.equalsIgnoreCase(_colNames[cn])) {

							resInd[c] = cn;
							found = true;
						} else {
							resInd[c] = -1;
						}
					}
				}
			}
		}

		return resInd;
	}

	public String getColumnName(int col) {
		if (_colNames == null || col < 0 || col >= _colNames.length) {
			return null;
		}
		return _colNames[col];
	}

	public String[] getColNames() {
		return _colNames;
	}

	public int getColCount() {
		return this._resultCols;
	}

	public String[] getRow(int row) {
		return (String[]) get(row);
	}

	public String getValue(int row, String colName) {
		return getValue(row, colName, null);
	}

	public String[] getValues(int row, String[] colNames) {
		return getValues(row, colNames, null);
	}

	public String[] getValues(int row, String[] colNames, String defaulNullValue) {
		String[] values = new String[colNames.length];

		for (int i = 0; i < colNames.length; i++) {
			// Names are trimmed before the lookup, and a non-null defaulNullValue replaces null
			// results.
			String val = this.getValue(row, colNames[i].trim());

			if (val == null && defaulNullValue != null) {
				val = defaulNullValue;
			}
			values[i] = val;
		}

		return values;
	}

	public String[] getValues(int row, int[] cols) {
		// Reads the row through getRow, which goes through the filter mapping.
		return ArrayUtil.copyPos(this.getRow(row), cols);
	}

	public String[] getColumnNames(int[] cols) {
		return ArrayUtil.copyPos(this.getColNames(), cols);
	}

	public String[] getLogicalColumnNames(int[] cols) {
		return ArrayUtil.copyPos(this.getLogicalColNames(), cols);
	}

	public void setRows(String[][] rows, int[] cols) {
		for (int r = 0; r < rows.length; r++) {
			// Each input row is appended as a new row, with input cell c written to column
			// cols[c]. For example, cols {2, 0} and {"x","y"} put x in column 2 and y in column 0.
			String[] data = addRow(-1);
			String[] iRowData = rows[r];

			for (int e = 0; e < iRowData.length; e++) {
				for (int c = 0; c < cols.length; c++) {
					data[cols[c]] = iRowData[c];
				}
			}
		}
	}

	/**
	 * Add the data of the result Columns matching the key of ListEntry. The
	 * Entry key is the colName of the ResultSet, the entry value the new value.
	 */
	public void setRows(List<ListEntry[]> rows) {
		for (int r = 0; r < rows.size(); r++) {
			// Every entry key must name a column, because getColumnForName's -1 would be used as
			// an array index.
			String[] data = addRow(-1);
			ListEntry[] entries = rows.get(r);

			for (int e = 0; e < entries.length; e++) {
				ListEntry aEntry = entries[e];
				data[this.getColumnForName(aEntry.getKey())] = aEntry.getValue();
			}
		}
	}

	public List<ListEntry[]> getRows(int[] rows, int[] cols) {
		// Each requested row becomes an array of ListEntry pairs of column name and value, in the
		// order of cols.
		String[] colNames = this.getColumnNames(cols);

		List<String[]> rowVals = new ArrayList();
		for (int r = 0; r < rows.length; r++) {
			rowVals.add(getValues(rows[r], cols));
		}
		List result = new ArrayList(rowVals.size());
		for (int r = 0; r < rowVals.size(); r++) {
			String[] aRow = rowVals.get(r);
			ListEntry[] res = new ListEntry[aRow.length];
			for (int rv = 0; rv < aRow.length; rv++) {
				res[rv] = new ListEntry(colNames[rv], aRow[rv]);
			}
			result.add(res);
		}

		return result;
	}

	public String[][] getValues(int[] rows, int[] cols) {
		String[][] rowVals = new String[rows.length][];
		for (int r = 0; r < rows.length; r++) {
			rowVals[r] = getValues(rows[r], cols);
		}
		return rowVals;
	}

	public String getValue(int row, String colName, String defaultValue) {
		// A null column name returns null even when a default is given, and a name that matches no
		// column gives the default.
		if (colName == null) {
			return null;
		}
		if (row < 0 || row >= this.size()) {
			return defaultValue;
		}

		int col = this.getColumnForName(colName);
		return getValue(row, col, defaultValue);
	}

	public String getValue(int row, int col, String defaultValue) {
		// The default is returned for a row out of range, a negative column or a null cell.
		if (row < 0 || row >= this.size()) {
			return defaultValue;
		}

		String[] aRow = (String[]) get(row);

		if (col >= 0) {
			String val = (String) aRow[col];
			return val != null ? val : defaultValue;
		}

		return defaultValue;
	}

	public String getTranslatedValue(int row, String colName, String defaultValue) {
		String origColName = colName;
		int col = this.getColumnForName(colName);
		String value = this.getValue(row, col, defaultValue);

		// The first lookup uses the logical name when logical names exist. If that returns the
		// value unchanged, the given name is tried as well. For example, logical "status" with
		// codes {"STATUS": {"1": "Active"}} and value "1": the first lookup finds no map and
		// returns "1", so the retry with "STATUS" yields "Active".
		if (_codes != null && col >= 0) {
			colName = _logicalColNames != null ? _logicalColNames[col] : colName;
			Object transValue = translate(colName, value);
			// translate returns null when a column's map lacks the code, and the caller then gets
			// the default.
			if (transValue == null) {
				return defaultValue;
			}
			if (transValue.equals(value)) {
				transValue = translate(origColName, value);
			}
			if (transValue != null) {
				value = transValue.toString();
			}
		}

		return value;
	}

	public String getFormattedValue(int row, String id, String defaultValue) {
		String value = null;
		// The same id selects both the formatter and, by name, the column; the formatter receives
		// the whole row as well.
		ColumnFormatter formatter = this.getFormatter(id);
		int col = getColumnForName(id);

		value = this.getValue(row, col, defaultValue);
		if (formatter != null) {
			value = formatter.formatPlain(this, row, col, col, value, (Object[]) get(row));
		}

		if (value == null && defaultValue != null) {
			value = defaultValue;
		}

		return value;
	}

	public boolean isHTMLColumnFormatter(String id) {
		boolean isHTML = false;

		ColumnFormatter formatter = this.getFormatter(id);

		if (formatter != null && formatter.isHTML()) {
			isHTML = true;
		}

		return isHTML;
	}

	private ColumnFormatter getFormatter(String id) {
		ColumnFormatter formatter = null;
		if (this.getFormatters() != null) {
			formatter = getFormatters().get(id);
		}
		return formatter;
	}

	public String getFormattedValue(int row, int col) {
		return getFormattedValue(row, col, true, null);
	}

	public String getFormattedValue(int row, int col, String defaultValue) {
		return getFormattedValue(row, col, true, defaultValue);
	}

	public String getFormattedValue(int row, int col, boolean useLogicalColnames, String defaultValue) {
		String value = null;

		// Without a formatter map, the cell is not read at all and defaultValue is returned.
		if (this.getFormatters() != null) {
			value = this.getValue(row, col, defaultValue);
			String id;

			// Formatters are keyed by the logical name by default and by the physical name
			// otherwise.
			if (useLogicalColnames) {
				id = this.getLogicalColumnName(col);
			} else {
				id = this.getColumnName(col);
			}

			ColumnFormatter formatter = getFormatters().get(id);

			if (formatter != null) {
				value = formatter.formatPlain(this, row, col, col, value, (Object[]) get(row));
			}
		}

		if (value == null) {
			value = defaultValue;
		}

		return value;
	}

	public String getFormattedValue(int row, int col, ColumnFormatter formatter) {

		// Uses the unchecked getValue(int, int), so row and col must be valid.
		String value = this.getValue(row, col);

		if (formatter != null) {
			value = formatter.formatPlain(this, row, col, col, value, (Object[]) get(row));
		}

		return value;
	}

	/**
	 * Returns the value for a column formatted according to the XSD type
	 * obtained from the DOM using the XPath. Without a type, the conversion is
	 * done according to the column datatype.
	 */
	public String getXSDFormattedValue(int row, int col, String xpath, Document dom) {
		String value = this.getValue(row, col);

		if (xpath != null && dom != null) {
			Type type = dom.getType(xpath);
			if (type != null) {
				// A type found in the DOM decides the model format; a ParseException keeps the raw
				// value.
				try {
					value = dom.getGlobalDefinition().getValueFormatter().formatToModel(value, type, false);
				} catch (ParseException e) {
				}
			} else {
				value = getXSDFormattedValue(col, value);
			}
		} else {
			value = getXSDFormattedValue(col, value);
		}

		// A null value always comes back as an empty string.
		if (value == null)
			value = "";

		return value;
	}

	public String getXSDFormattedValue(int col, String value) {

		try {
			// DATE, TIME and TIMESTAMP columns are converted to ISO form with the date tools, and
			// any failure keeps the value unchanged; every other type passes through as it is.
			switch (this.getDataType(col)) {
			case java.sql.Types.DATE:
				value = BrireLinDateTools.convertSQLDateToIsoDate(value);
				break;
			case java.sql.Types.TIME:
				value = BrireLinDateTools.parseISOTime(value).toString();
				break;
			case java.sql.Types.TIMESTAMP:
				value = BrireLinDateTools.convertSQLDateToIsoDateTime(value);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return value;
	}

	public String getLogicalColumnName(int col) {
		if (_logicalColNames == null || col < 0 || col >= _logicalColNames.length) {
			return null;
		}
		return _logicalColNames[col];
	}

	public void setValue(int row, int col, String value) {

		// The row is looked up through get, so with a filter active, row is a visible index; a
		// negative col changes nothing.
		String[] aRow = (String[]) get(row);

		if (col >= 0) {
			aRow[col] = value;
		}
	}

	public void replaceValues(int col, String val, String with) {
		for (int i = 0; i < this.size(); i++) {
			String rowVal = this.getValue(i, col);
			// A null val replaces exactly the null cells, and a non-null val replaces cells equal
			// to it.
			if (rowVal != null) {
				if (rowVal.equals(val)) {
					this.setValue(i, col, with);
				}
			} else if (val == null) {
				this.setValue(i, col, with);
			}
		}
	}

	public int findRow(String value, String colName) {
		int colIndex = this.getColumnForName(colName);
		return this.findRow(value, colIndex);
	}

	public int findRow(String value, int colIndex) {
		if (colIndex != -1) {
			for (int i = 0; i < this.size(); i++) {
				String[] aRow = (String[]) get(i);
				String colVal = aRow[colIndex];
				// Null-safe equality, so a null value finds the first null cell; the first visible
				// match is returned.
				if (value == colVal || (value != null && value.equals(colVal))) {
					return i;
				}
			}
		}
		return -1;
	}

	public int[] findRows(String[] values, String colName) {
		int colIndex = this.getColumnForName(colName);
		return this.findRows(values, colIndex);
	}

	/**
	 * Finds rows for a set of values, each value matching against the values
	 * for the specified cols, all values must match.
	 */
	public int[] findRows(String[] values, String[] colNames) {
		int[] colIndexs = this.getColumnsForNames(colNames);
		return this.findRows(values, colIndexs);
	}

	/**
	 * Finds rows for a set of values, each value matching against the values
	 * for the specified cols, all values must match.
	 */
	public int[] findRows(String[] values, int[] colIndexs) {
		int[] res = new int[0];
		// Each hit restarts the search one row after it. For example, with matches at 2 and 5, the
		// search from 0 finds 2, from 3 finds 5, and from 6 returns -1.
		for (int row = 0; (row = this.findRow(values, colIndexs, row)) != -1; row++) {
			res = ArrayUtil.addToGrowArray(res, row, 10);
		}
		return ArrayUtil.finalizeGrowArray(res);
	}

	/**
	 * Finds rows whose value in the specified col equals any of the given
	 * values.
	 */
	public int[] findRows(String[] values, int colIndex) {
		int[] rows = new int[0];
		if (colIndex != -1) {
			for (int i = 0; i < this.size(); i++) {
				String[] aRow = (String[]) get(i);
				String colVal = aRow[colIndex];
				// A row is added once for each matching entry, so repeated entries in values
				// repeat the row index.
				for (String value : values) {
					if (value == colVal || (value != null && value.equals(colVal))) {
						rows = ArrayUtil.addToGrowArray(rows, i, 10);
					}
				}
			}
		}
		return ArrayUtil.finalizeGrowArray(rows);
	}

	/**
	 * Finds all rows for a value matching against the values for the specified
	 * cols
	 */
	public int[] findRows(String value, int colIndex) {
		return findRows(value, colIndex, 0);
	}

	public int[] findRows(String value, int colIndex, int offset) {
		int[] rows = new int[0];
		if (colIndex != -1) {
			// Scanning starts at offset and every matching row is collected in ascending order.
			for (int i = offset; i < this.size(); i++) {
				String[] aRow = (String[]) get(i);
				String colVal = aRow[colIndex];
				if (value == colVal || (value != null && value.equals(colVal))) {
					rows = ArrayUtil.addToGrowArray(rows, i, 10);
				}
			}
		}
		return ArrayUtil.finalizeGrowArray(rows);
	}

	public int findRow(String[] values, int[] colIndex) {
		return this.findRow(values, colIndex, 0);
	}

	public int findRow(String[] values, int[] colIndex, int offset) {
		if (colIndex != null) {
			for (int i = offset; i < this.size(); i++) {

				// The row's key cells are taken in the order of colIndex and compared with values.
				String[] dbKeyValues = ArrayUtil.copyPos((String[]) get(i), colIndex);

				if (ArrayUtil.compare(dbKeyValues, values)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Searches a value based on a key in the dataset. Eg. WHERE keys = vals
	 * will result in value, where value is the value returned from valCol of
	 * the found row
	 */
	public Object findValue(String valColName, String[] keys, String[] vals) {
		int[] colIdx = getColumnsForNames(keys);
		int valIdx = getColumnForName(valColName);
		return findValue(valIdx, colIdx, vals);
	}

	/**
	 * Searches a value based on andker key in the dataset. Eg. WHERE keys = vals
	 * will result in value, where value is the value returned from valCol of
	 * the found row
	 */
	public Object findValue(int valColIdx, int[] keyColIdxs, String[] vals) {
		// Resolves the first matching row and reads valColIdx from it.
		int row = findRow(vals, keyColIdxs);
		return getValue(row, valColIdx);
	}

	/**
	 * Searches a value based on andker key in the dataset. Eg. WHERE keys = vals
	 * will result in multiple values, where value is a set of values returned
	 * from valCol or all found rows
	 */
	public Object[] findValues(int valColIdx, int[] keyColIdxs, String[] vals) {
		Object[] res = null;
		// Collects the value from every matching row, using the same restart-after-hit loop as
		// findRows.
		for (int row = 0; (row = findRow(vals, keyColIdxs, row)) != -1; row++) {
			res = ArrayUtil.addToGrowArray(res, getValue(row, valColIdx), 10);
		}
		return ArrayUtil.finalizeGrowArray(res);
	}

	public String getInfo() {
		// A short description: the column count, the column names, and the values of the first
		// visible row when there is one.
		StringBuffer info = new StringBuffer();
		info.append("Cols:");
		info.append(this.getColCount());
		info.append(StringUtil.newLine);
		info.append("ColNames:");

		if (_colNames != null) {
			for (int c = 0; c < _colNames.length; c++) {
				info.append(_colNames[c]);

				if (c + 1 < _colNames.length) {
					info.append(",");
				}
			}
		}
		// Append First Row
		if (this.size() > 0) {
			info.append(StringUtil.newLine);
			info.append("ColValues:");
			String[] row = getRow(0);
			for (int d = 0; d < row.length; d++) {
				info.append(row[d]);
				if (d + 1 < row.length) {
					info.append(",");
				}
			}
		}
		info.append(StringUtil.newLine);

		return info.toString();
	}

	/**
	 * Returns the _rowConsumer.
	 *
	 * @return RowConsumer
	 */
	public RowConsumer getRowConsumer() {
		return _rowConsumer;
	}

	/**
	 * Sets the _rowConsumer.
	 *
	 * @param consumer
	 *            The _rowConsumer to set
	 */
	public void setRowConsumer(RowConsumer consumer) {
		this._rowConsumer = consumer;
	}

	public int getLastReadRow() {
		return _maxReadRow;
	}

	public String[] toStringArrayForCol(int col, boolean distinct) {
		return toStringArrayForCol(col, distinct, -1, null);
	}

	public Map toMap(String keyCol, String valCol) {
		return toMap(getColumnForName(keyCol), getColumnForName(valCol));
	}

	public Map toMap(int keyCol, int valCol) {
		return toMap(keyCol, new int[]{valCol}, null);
	}

	public Map toMap(int keyCol, int[] valCol, String del) {
		// Selected cells are joined with del, which defaults to a space. For example, valCol {1,
		// 2} and row {"k","a","b"} map "k" to "a b". A null cell joins as the text "null".
		if (del == null) {
			del = " ";
		}
		HashMap map = new HashMap(this.size());

		// An invalid key or value column, or an empty result, gives an empty map; a later row with
		// the same key overwrites an earlier one.
		if (keyCol < 0 || valCol.length <= 0 || keyCol >= this.getColCount() || valCol.length > this.getColCount()
				|| this.size() <= 0) {
			return map;
		}
		for (int i = 0; i < valCol.length; i++) {
			if (valCol[i] < 0) {
				return map;
			}
		}

		for (int r = 0; r < this.size(); r++) {
			String[] row = this.getRow(r);
			String value = "";
			for (int i = 0; i < valCol.length; i++) {
				value += row[valCol[i]];
				if (i != valCol.length - 1) {
					value += del;
				}
			}
			map.put(row[keyCol], value);
		}
		return map;
	}

	public void create(String[][] result, String[] resultColNames, int pageSize, int maxSize, int startingRow)
			throws SQLException {

		_exceedReadLimit = false;
		boolean exeedPageLimit = false;

		// Existing column names are kept; only the column count is taken from resultColNames.
		if (this._colNames == null) {
			this._colNames = resultColNames;
		}

		this._resultCols = resultColNames.length;

		if (pageSize < 0) {
			pageSize = Integer.MAX_VALUE;
		} // page size was supplied as -1, assign a maximum
		if (maxSize < 0) {
			maxSize = Integer.MAX_VALUE;
		} // max size was supplied as -1, assign a maximum

		int maximumRead = 0;
		int r = 0;
		if (result.length != 0) {
			// Rows before the page limit are added, or handed to the consumer, which receives
			// start with the first row; an empty input calls start with null.
			for (; r < result.length; r++) {

				exeedPageLimit = r >= pageSize;
				// No need to process further if the pagesize has been exceeded.
				if (exeedPageLimit) {
					break;
				}

				String[] row = new String[this._resultCols];
				row = result[r];

				if (r == 0 && _rowConsumer != null) {
					_rowConsumer.start(this, row);
				}
				// Consumed rows count toward the data size as well.
				this.addToDataSize(row);

				if (_rowConsumer == null) {
					this.add(row);
				} else {
					_rowConsumer.consumeRow(this, r, row);
				}
			}
		} else {

			if (_rowConsumer != null) {
				_rowConsumer.start(this, null);
			}
		}

		/*
		 * if we have exceeded the page size, we need to check whether there is
		 * underlying data
		 */
		if (exeedPageLimit) {
			maximumRead = r; // start at where we left off from the for loop
			// above
			for (; r < result.length; r++) {
				boolean maxExceeded = maximumRead > maxSize;
				if (maxExceeded) {
					_exceedReadLimit = true;
					break;
				}
				maximumRead++;
			} // for
		} // if

		/*
		 * Compute last read row
		 */
		if (exeedPageLimit) {
			if (_exceedReadLimit) {
				maximumRead--; // Adjust for the maximum read.
				_maxReadRow = maximumRead + startingRow;
			} else {
				_maxReadRow = maximumRead + startingRow;
			}
		} else {
			// Without a page overflow, this is the number of rows read plus the starting row; for
			// example, 2 rows from startingRow 0 give 2.
			_maxReadRow = r + startingRow;
		}

		if (_rowConsumer != null) {
			_rowConsumer.finish(this);
		}

		this.trimToSize();
	} // create

	public static void main(String[] args) {
		// Builds eleven three-column rows and sets a filter needing column 0 equal to test1 and
		// column 1 starting with test; only the tenth row passes, so size() reports 1.
		ResultImpl fa = new ResultImpl();
		fa._resultCols = 3;
		fa.add(new String[]{"test", "test2", "test3"});
		fa.add(new String[]{"test", "test2", "test3"});
		fa.add(new String[]{"test", "test2", "test3"});
		fa.add(new String[]{"test", "test2", "test3"});
		fa.add(new String[]{"test", "test2", "test3"});
		fa.add(new String[]{"test", "test2", "test3"});
		fa.add(new String[]{"test", "test2", "test3"});
		fa.add(new String[]{"test", "test2", "test3"});
		fa.add(new String[]{"test", "test2", "test3"});
		fa.add(new String[]{"test1", "test21", "test3"});
		fa.add(new String[]{"test", "test2", "test3"});

		fa.setFilter(new String[][]{
				{"test1"}, {"test*"}});
		System.out.println(ArrayUtil.toString(fa.toStringArray(), ",", "\n"));

		System.out.println("size:" + fa.size());
		System.out.println("getColCount:" + fa.getColCount());
		System.out.println("getMaxRows:" + fa.getMaxRows());
		System.out.println("getDataSize:" + fa.getDataSize());
		System.out.println("getLastReadRow:" + fa.getLastReadRow());

		String json = "[{\"userID\":\"admin\",\"mandantID\":\"6\",\"jaxfrontSession\":{\"mandantID\":\"6\",\"requestCounter\":108,\"sessionID\":\"00000000000000000000000000000000\",\"isDirty\":false,\"initialQuery\":\"action=login&id=Person&isEsurvey=false&mandant=DEMO&language=de&sysmess=%3Cdiv+class%3D%22alert+alert-warning%22%3E%3Cp+style%3D%22margin%3A+2px%3B%22%3EIhre+Sitzung+ist+abgelaufen.+Bitte+neu+anmelden.%3C%2Fp%3E%3C%2Fdiv%3E\",\"markedForDestruction\":false,\"creationTime\":1415714485009,\"mandantName\":\"DEMO\"}}]";
		ResultImpl json2Res = new ResultImpl();
		json2Res.create(new JSONArray(json), new String[]{"userID", "mandantID", "brirelinSession.requestCounter",
				"brirelinSession.mandantID", "brirelinSession.sessionID", "brirelinSession.isDirty",
				"brirelinSession.markedForDestruction", "brirelinSession.initialQuery",
				"brirelinSession.creationTime", "brirelinSession.mandantName"}, 99, 199, 0);

	}

	public void create(org.json.JSONArray results, String[] resultColNames, int pageSize, int maxSize, int startingRow) {

		_exceedReadLimit = false;
		boolean exeedPageLimit = false;

		if (this._colNames == null) {
			this._colNames = resultColNames;
		}

		this._resultCols = resultColNames.length;

		if (pageSize < 0) {
			pageSize = Integer.MAX_VALUE;
		} // page size was supplied as -1, assign a maximum
		if (maxSize < 0) {
			maxSize = Integer.MAX_VALUE;
		} // max size was supplied as -1, assign a maximum

		int maximumRead = 0;
		// Unlike the array version, startingRow is an index into the JSON array, and the page is
		// counted separately in currRow.
		int r = startingRow;
		int currRow = 0;
		if (results.length() != 0) {

			for (; r < results.length(); r++) {
				// Every element must be a JSONObject, and it is fetched before the page check.
				org.json.JSONObject jsonResultO = (org.json.JSONObject) results.get(r);
				exeedPageLimit = currRow++ >= pageSize;
				// No need to process further if the pagesize has been exceeded.
				if (exeedPageLimit) {
					break;
				}

				String[] row = new String[this._resultCols];

				row = JSONDataUtil.createRowFromJSON(jsonResultO, resultColNames);

				// The consumer's start only fires when reading begins at element 0.
				if (r == 0 && _rowConsumer != null) {
					_rowConsumer.start(this, row);
				}
				this.addToDataSize(row);

				if (_rowConsumer == null) {
					this.add(row);
				} else {
					_rowConsumer.consumeRow(this, r, row);
				}
			}
		} else {

			if (_rowConsumer != null) {
				_rowConsumer.start(this, null);
			}
		}

		/*
		 * if we have exceeded the page size, we need to check whether there is
		 * underlying data
		 */
		if (exeedPageLimit) {
			// Here maximumRead is already an absolute index, so no startingRow is added. For
			// example, 10 elements, start 4, page 3: rows 4 to 6 are read, the break comes at 7,
			// and the count runs to 10.
			maximumRead = r; // start at where we left off from the for loop
			// above
			for (; r < results.length(); r++) {
				boolean maxExceeded = maximumRead > maxSize;
				if (maxExceeded) {
					_exceedReadLimit = true;
					break;
				}
				maximumRead++;
			} // for
		} // if

		/*
		 * Compute last read row
		 */
		if (exeedPageLimit) {
			if (_exceedReadLimit) {
				maximumRead--; // Adjust for the maximum read.
			}
			_maxReadRow = maximumRead;
		} else {
			_maxReadRow = r;
		}

		if (_rowConsumer != null) {
			_rowConsumer.finish(this);
		}

		this.trimToSize();
	} // create

	/**
	 * Translates the value with the default codes stored for this result.
	 */
	protected Object translate(String colName, Object value) {
		// The value is returned unchanged when there are no codes, no value or no name, or no map
		// for the column; with a map, an unknown code gives null.
		if (_codes == null || value == null || colName == null) {
			return value;
		}
		Map colCodes;
		colCodes = (Map) _codes.get(colName);

		if (colCodes != null) {
			return colCodes.get(value);
		}

		return value;
	}

	public int getColumnForQName(String name) {
		if (_colNames == null || name == null) {
			return -1;
		}

		// For an unqualified column, a dotted name is compared by the part after its first dot.
		// "T.ID" thus matches an unqualified "ID".
		int tabSep = name.indexOf(".");

		for (int c = 0; c < _colNames.length; c++) {
			// For a qualified column, a dotted name must equal "qualifier.name", and an undotted
			// name must equal the plain name. For example, qualifier T with column ID matches
			// "T.ID" and "ID" but not "U.ID".
			if (_columQualifier != null && _columQualifier[c] != null && _columQualifier[c].length() != 0) {
				if (tabSep >= 0) {
					if (name.equalsIgnoreCase(_columQualifier[c] + "." + _colNames[c])) {
						return c;
					}
				} else {
					if (name.equalsIgnoreCase(_colNames[c])) {
						return c;
					}
				}
			} else {
				// does not have a quantifier
				String colName = tabSep >= 0 ? name.substring(tabSep + 1) : name;
				if (colName.equalsIgnoreCase(_colNames[c])) {
					return c;
				}
			}
		}
		return -1;
	}

	public String getQualifiedColumnName(int col) {
		if (_colNames == null || col < 0 || col >= _colNames.length) {
			return null;
		}
		return _columQualifier == null ? _colNames[col] : _columQualifier[col] + "." + _colNames[col];
	}

	public boolean isText(int col) {
		return SQLHelper.isText(getDataType(col));
	}

	public boolean isDateTime(int col) {
		return SQLHelper.isDateTime(getDataType(col));
	}

	public boolean isDate(int col) {
		return SQLHelper.isDate(getDataType(col));
	}

	public boolean isTime(int col) {
		return SQLHelper.isTime(getDataType(col));
	}

	public boolean isNumeric(int col) {
		return SQLHelper.isNumeric(getDataType(col));
	}

	public int getDataType(int col) {
		// Answers -1 when types are unknown or col is out of range, so the is* type tests all see
		// -1 in that case.
		if (_colDataTypes == null || col < 0 || col >= _colDataTypes.length) {
			return -1;
		}
		return _colDataTypes[col];
	}

	public String[] getQualifiedColNames() {
		String[] result = new String[_colNames.length];
		for (int c = 0; c < _colNames.length; c++) {
			result[c] = _columQualifier == null ? _colNames[c] : _columQualifier[c] + "." + _colNames[c];
		}
		return result;
	}

	public int getDataType(String colName) {
		return this.getDataType(this.getColumnForName(colName));
	}

	public long getLastUpdateTS(int row) {
		// Rows past the end of the timestamp array report -1.
		if (_lastUpdateTS != null && row < _lastUpdateTS.length) {
			return _lastUpdateTS[row];
		}
		return -1;
	}

	public void sequenize(String[] sequence, String colName, boolean ignoreCase) {
		if (this.size() <= 1 || sequence == null || sequence.length <= 0) {
			return;
		}
		// Rows are reordered in place, so that values of colName follow the order of sequence;
		// fewer than two rows or an empty sequence leave the order as it is.
		FastQSort sort = new FastQSort();

		ResultComparator comparator = new ResultStringSequenceCompare(sequence, colName, ignoreCase);
		comparator.setResult(this);
		if (comparator != null) {
			sort.sort((List) this, comparator);
		}
	}

	public void sort(Comparator comparator) {
		FastQSort sort = new FastQSort();

		// Sorts this list in place; a null comparator leaves the order unchanged.
		if (comparator != null) {
			sort.sort((List) this, comparator);
		}
	}

	public void sort(ResultComparator comparator) {
		FastQSort sort = new FastQSort();

		// The comparator is bound to this result before sorting, so it can resolve columns.
		comparator.setResult(this);
		if (comparator != null) {
			sort.sort((List) this, comparator);
		}
	}

	/**
	 * This will return indixes, where the cols given with visColNames are
	 * mapped to the resultset columns. This is usefull, when the visible colums
	 * differ from the columns in the reulst set or if a specialfied order of
	 * the cols is wanted.
	 * 
	 * @param visColNames
	 *            the list of visible colum names
	 * @return This will result the colum indexes of the result set cols
	 */
	public int[] getDBColumnMapping(ListEntry[] visColNames) {
		int[] colMapping = null;

		// No visible names gives the identity mapping; otherwise each entry's value is resolved by
		// name, and -1 marks an unknown name.
		if (visColNames == null) {
			colMapping = new int[this.getColCount()];
			for (int i = 0; i < colMapping.length; i++) {
				colMapping[i] = i;
			}
		} else {
			colMapping = new int[visColNames.length];
			for (int i = 0; i < colMapping.length; i++) {
				colMapping[i] = getColumnForName(visColNames[i].getValue());
			}
		}

		return colMapping;
	}

	public List toList(String col) {
		return toList(this.getColumnForName(col));
	}

	public List toList(int col) {
		int rLength = this.size();

		if (rLength <= 0) {
			return new Vector(0);
		}

		// null entries are skipped
		Vector content = new Vector(this.size());

		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);
			Object colVal = row[col];

			if (colVal != null) {
				content.add(colVal.toString());
			}
		}
		return content;
	}

	public List toList(String[] colNames) {
		return toList(getColumnsForNames(colNames));
	}

	public List toList(int[] cols) {
		int rLength = this.size();

		if (rLength <= 0) {
			return new Vector(0);
		}

		Vector content = new Vector(this.size());

		for (int r = 0; r < rLength; r++) {
			// Each element is a String[] of the selected cells of one row.
			content.add(getValues(r, cols));
		}
		return content;
	}

	public int getDataSize() {
		return _dataSize;
	}

	protected void addToDataSize(String data) {
		// Only the lengths of non-null strings are added.
		if (data != null) {
			_dataSize += data.length();
		}
	}

	protected void addToDataSize(String[] data) {
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				addToDataSize(data[i]);
			}
		}
	}

	public boolean getBooleanValue(int row, String colName) {
		return getBooleanValue(row, getColumnForName(colName));
	}

	public boolean getBooleanValue(int row, int col) {
		// A missing cell is false; otherwise StringUtil.isTrue decides.
		String val = getValue(row, col);
		if (val == null) {
			return false;
		}

		return StringUtil.isTrue(val);
	}

	public double getDoubleValue(int row, String colName) {
		String val = getValue(row, colName);
		// An unparsable or missing value falls back to -1.0.
		return StringUtil.getDouble(val, -1.0);
	}

	public long getDate(int row, String colName) {
		return getDate(row, getColumnForName(colName));
	}

	public int getIntValue(int row, String colName) {
		return getIntValue(row, getColumnForName(colName));
	}

	public long getLongValue(int row, String colName) {
		return getLongValue(row, getColumnForName(colName));
	}

	public long getDate(int row, int col) {
		// Milliseconds of the parsed SQL date, or -1 when the cell is null or does not parse.
		String val = getValue(row, col);

		if (val != null && val.length() >= 0) {
			Date aDate = BrireLinDateTools.parseSQLDate(val);

			if (aDate != null) {
				return aDate.getTime();
			}
		}

		return -1;
	}

	/**
	 * Calling this method, will always return a LOCALIZED version of the
	 * respective input value, according to the the locale settings of the
	 * so-called user.
	 */
	public Object[] format(IUser usr, int[] cols, Object[] values) {

		// values[c] belongs to column cols[c]; without cols the values come back unchanged.
		if (cols == null || cols.length == 0) {
			return values;
		}

		Object[] result = new Object[values.length];

		for (int c = 0; c < cols.length; c++) {
			// A missing user or a null value yields an empty string.
			if (usr == null || values[c] == null) {
				result[c] = "";
			} else {

				String aVal = values[c].toString();

				// Date, date-time and time columns are rendered with the user's locale, and a
				// value that does not parse stays raw; other columns keep their text.
				if (isDate(cols[c])) {
					Date aDate = BrireLinDateTools.parseSQLDate(aVal);

					if (aDate != null) {
						result[c] = usr.getLocale().formatDate(aDate);
					} else {
						result[c] = aVal;
					}
				} else if (isDateTime(cols[c])) {
					Date aDate = BrireLinDateTools.parseSQLDate(aVal);
					if (aDate != null) {
						result[c] = usr.getLocale().formatDateTime(aDate);
					} else {
						result[c] = aVal;
					}
				} else if (isTime(cols[c])) {
					Date aDate = BrireLinDateTools.parseSQLDate(aVal);
					if (aDate != null) {
						result[c] = usr.getLocale().formatTime(aDate);
					} else {
						result[c] = aVal;
					}
				} else {
					result[c] = aVal;
				}
			}
		}
		return result;
	}

	public int getIntValue(int row, int col) {
		String val = getValue(row, col);
		return StringUtil.getInt(val);
	}

	public long getLongValue(int row, int col) {
		String val = getValue(row, col);
		return StringUtil.getLong(val, -1);
	}

	/**
	 * Adds a row to the result set
	 *
	 * @param pos
	 *            Specifies a position to add the row to
	 */
	public String[] addRow(int pos) {
		// The new row is empty at the current column count and is returned live, so writes to it
		// change the result; a position out of range appends.
		String[] rowData = new String[getColCount()];
		if (pos != -1) {
			if (pos >= 0 && pos < size()) {
				add(pos, rowData);
			} else {
				add(rowData);
			}
		} else {
			add(rowData);
		}
		return rowData;
	}

	public String[] addRow() {
		String[] rowData = new String[getColCount()];
		add(rowData);
		return rowData;
	}

	public void addColumn(int pos, String colName) {
		addColumn(pos, colName, null);
	}

	public void addColumn(int pos, String colName, String initialValue) {
		// The count is taken before the arrays change, and is then raised by one after every row
		// has been widened.
		int cc = getColCount();
		int rc = size();

		// also extend _logicalColNames and _columQualifier, where they are set
		_colNames = (String[]) ArrayUtil.addToArray(String.class, _colNames, colName, pos);
		if (_colAlignments != null)
			_colAlignments = (String[]) ArrayUtil.addToArray(String.class, _colAlignments, null, pos);
		if (_colDataTypes != null)
			_colDataTypes = ArrayUtil.addToArray(_colDataTypes, -1, pos);
		if (_columQualifier != null)
			_columQualifier = (String[]) ArrayUtil.addToArray(String.class, _columQualifier, null, pos);
		if (_logicalColNames != null)
			_logicalColNames = (String[]) ArrayUtil.addToArray(String.class, _logicalColNames, null, pos);

		// Each row is replaced by a widened copy holding initialValue at pos, so the row arrays
		// themselves are new.
		for (int r = 0; r < rc; r++) {
			String[] rowData = getRow(r);
			remove(r);
			add(r, ArrayUtil.addToArray(String.class, rowData, initialValue, pos));
		}
		_resultCols = cc + 1;
	}

	/**
	 * Copies a row and inserts the copy after it
	 *
	 * @param row
	 *            the row to copy
	 */
	public String[] copyRow(int row) {
		// The copy goes straight after its source and is counted in the data size.
		String[] aRow = ArrayUtil.copy(getRow(row));
		if (row >= 0 && row <= this.size()) {
			add(row + 1, aRow);
		} else {
			add(aRow);
		}
		addToDataSize(aRow);
		return aRow;
	}

	/**
	 * Merges the values under the defined colums into one String per row
	 */
	public String[] toMergedStringArray(int cols[], String delim, String qualifier) {

		if (_colNames == null || _colNames.length == 0) {
			return new String[0];
		}

		int r = 0;
		int rLength = this.size();
		int length = rLength;

		String[] content = new String[rLength];

		for (int i = 0; i < length; i++) {
			Object[] row = (Object[]) get(i);
			// Each row's cells at cols are joined by ArrayUtil.toString with the delimiter and
			// qualifier.
			content[r] = ArrayUtil.toString(cols, row, delim, qualifier);
			r++;
		}
		return content;
	}

	/**
	 * Merges the values under the defined colums into one String per row
	 */
	public String[][] toMergedStringArrays(int cols[], String delim, String qualifier) {

		if (_colNames == null || _colNames.length == 0) {
			return new String[0][0];
		}

		int r = 0;
		int rLength = this.size();
		int length = rLength;

		String[][] content = new String[rLength][1];

		for (int i = 0; i < length; i++) {
			Object[] row = (Object[]) get(i);
			// Same merge as toMergedStringArray, with each result wrapped in a one-column row.
			content[r][0] = ArrayUtil.toString(cols, row, delim, qualifier);
			r++;
		}
		return content;
	}

	/**
	 * Merge two results based on id cols
	 *
	 * @param with
	 *            Data to be merged with
	 * @param idCols
	 *            per row one idCol, if not found add as new row
	 * @param zeroOnly
	 *            If set, only not filled fiels are filled
	 */
	public void merge(IResult with, int[] idCols, boolean zeroOnly) {
		if (with == null || with.size() == 0) {
			return;
		}

		// With nothing here or no id columns, all rows of with are appended.
		if (this.size() == 0 || idCols == null || idCols.length == 0) {
			addAll(with);
			return;
		}

		ArrayList tempList = new ArrayList();

		for (int i = 0; i < with.size(); i++) {
			String[] withRow = (String[]) with.get(i);
			String fkey = idCols != null ? ArrayUtil.toString(idCols, withRow, ",") : null;
			boolean found = false;

			// Every row here with the same key, made of the id cells joined by commas, is updated.
			// zeroOnly fills empty fields through ArrayUtil.merge; otherwise the row is replaced
			// by the other row's array.
			for (int r = 0; r < this.size(); r++) {
				String[] thisRow = (String[]) get(r);
				String tKey = ArrayUtil.toString(idCols, thisRow, ",");

				if (tKey.equals(fkey)) {
					if (zeroOnly) {
						ArrayUtil.merge(thisRow, withRow);
					} else {
						remove(r);
						add(r, withRow);
					}
					found = true;
				}
			}

			if (!found) {
				tempList.add(withRow);
			}
		}

		// Unmatched rows are appended only after the scan, so they take no part in matching; for
		// example, keys 1 and 2 merged into a result holding key 1 update that row and append row
		// 2.
		addAll(tempList);
	}

	/**
	 * Eliminate all double entries, use the last emtry in the row
	 */
	public void shrinkToLast(int[] idCols) {
		if (idCols == null || idCols.length == 0) {
			return;
		}

		// Scanning from the end, each row deletes the earlier rows with the same key, so the last
		// occurrence survives.
		for (int i = this.size() - 1; i >= 0; i--) {
			String[] withRow = (String[]) get(i);
			String fkey = idCols.length == 1 ? withRow[idCols[0]] : ArrayUtil.toString(idCols, withRow, ",");

			for (int r = i - 1; r >= 0; r--) {
				String[] thisRow = (String[]) get(r);

				String tKey = idCols.length == 1 ? thisRow[idCols[0]] : ArrayUtil.toString(idCols, thisRow, ",");

				if (tKey.equals(fkey)) {
					remove(r);
					// Removing an earlier row moves the current row down by one, and the decrement
					// follows it. For example, keys [a, b, a] end as [b, a].
					i--;
				}
			}
		}
	}

	/**
	 * Sets the code translations to be used for this result. The maps in the
	 * codes Map are indexed with the version of the column name as used in the
	 * DO.
	 *
	 * @param codes
	 *            map holding column codes map. The column codes map
	 */
	public void setCodes(Map codes, Map nameMapping) {
		_codes = codes;

		// Logical names start as a copy of the column names, with mapped replacements. For
		// example, {"ST": "status"} turns ST into status, so translate then looks up _codes by
		// status.
		String[] colNames = ArrayUtil.copy(_colNames);

		if (nameMapping != null) {
			for (int c = 0; c < colNames.length; c++) {
				String mapName = (String) nameMapping.get(colNames[c]);
				if (mapName != null) {
					colNames[c] = mapName;
				}
			}
		}
		this.setLogicalColNames(colNames);
	}

	/**
	 * Returns the logical column names as defined in the DO
	 *
	 * @return String[] containing the logical column names.
	 */
	public String[] getLogicalColNames() {
		return _logicalColNames;
	}

	/**
	 * Sets the logical column names for the result
	 *
	 * @param logicalNames
	 *            The _logicalColNames to set.
	 */
	public void setLogicalColNames(String[] logicalNames) {
		this._logicalColNames = logicalNames;
	}

	/**
	 * Returns the codes.
	 *
	 * @return Map
	 */
	public Map getCodes() {
		return _codes;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {

		ResultImpl res = (ResultImpl) super.clone();
		// The cached row count is reset, so the copy rebuilds its filter mapping on first use; the
		// timestamps get their own array.
		res._procTime = -1;
		res.setCachedRowCount(-1);
		if (_lastUpdateTS != null) {
			res._lastUpdateTS = new long[_lastUpdateTS.length];

			if (_lastUpdateTS.length > 0) {
				System.arraycopy(_lastUpdateTS, 0, res._lastUpdateTS, 0, _lastUpdateTS.length);
			}
		}
		return res;
	}

	public IUser getUser() {
		if (_user != null) {
			return _user.get();
		}
		return null;
	}

	public void setUser(IUser user) {
		_user = new WeakReference(user);
	}

	public void addRowToMap(int row, Map map) {
		// Null cells remove their key, so that entries left over from an earlier row do not stay
		// in the map.
		String[] colNamesArr = getColNames();
		for (int cna = 0; cna < colNamesArr.length; cna++) {
			Object val = getValue(row, cna);
			if (val != null) {
				map.put(colNamesArr[cna], val);
			} else {
				map.remove(colNamesArr[cna]);
			}
		}
	}

	public void releaseResult() {
		// Aufräumen
		this.clear();
	}

	/**
	 * Erzeuge ein Result aus einem CVS
	 *
	 * @throws IOException
	 */
	public static ResultImpl createFromCSV(CsvReader reader) throws IOException {
		// The first record supplies the column names, and every later record is appended and
		// counted in the data size.
		reader.readHeaders();

		ResultImpl result = new ResultImpl(reader.getHeaders());

		while (reader.readRecord()) {
			String[] vals = reader.getValues();

			result.add(vals);
			result.addToDataSize(vals);
		}

		return result;
	}

	public String[] getPrimaryKeys() {
		return _primkeys;
	}

	public String[] getUniqeCols() {
		return _uniqeCols;
	}

	public void setPrimkeys(String[] primkeys) {
		_primkeys = primkeys;
	}

	public void setUniqeCols(String[] uniqeCols) {
		this._uniqeCols = uniqeCols;
	}

	public void addRowToMap(Map vars, int row, String prefix) {
		// Unlike the other addRowToMap, null cells are stored as null values, and keys may carry a
		// prefix.
		for (int c = 0; c < this.getColCount(); c++) {
			if (prefix != null) {
				vars.put(prefix + getColumnName(c), getValue(row, c));
			} else {
				vars.put(getColumnName(c), getValue(row, c));
			}
		}
	}

	public Map toMap(int row) {
		HashMap<String, Object> vars = new HashMap<String, Object>(this.getColCount());

		for (int c = 0; c < this.getColCount(); c++) {
			// Null cells become JEP's NULL._null marker, so that each column has an entry.
			Object value = getValue(row, c);
			if (value == null) {
				value = NULL._null;
			}
			vars.put(getColumnName(c), value);
		}
		;
		return vars;
	}

	/**
	 * rows,col,value
	 */
	public MultiKeyMap toMultiMap(String idCol) {
		MultiKeyMap vars = new MultiKeyMap();

		int cols = this.getColCount();
		int rows = this.size();
		// Entries are keyed by the pair of the row's id value and the column name; rows sharing an
		// id overwrite each other.
		int idIdx = getColumnForName(idCol);

		String[] colNames = getColNames();

		for (int r = 0; r < rows; r++) {
			Object id = getValue(r, idIdx);

			for (int c = 0; c < cols; c++) {

				Object id2 = colNames[c];
				Object value = getValue(r, c);

				vars.put(id, id2, value);
			}
		}
		;
		return vars;
	}

	/**
	 * rows,col,value
	 */
	public Map<Object, Map<String, Object>> toMultiRowMap(String idCol) {
		Map<Object, Map<String, Object>> vars = new HashMap<Object, Map<String, Object>>();

		int cols = this.getColCount();
		int rows = this.size();
		// Each id value maps to that row's column-to-value map, and a later row with the same id
		// replaces the earlier map.
		int idIdx = getColumnForName(idCol);

		String[] colNames = getColNames();

		for (int r = 0; r < rows; r++) {
			Object id = getValue(r, idIdx);

			Map<String, Object> colMap = new HashMap<String, Object>();

			for (int c = 0; c < cols; c++) {
				colMap.put(colNames[c], getValue(r, c));
			}

			vars.put(id, colMap);
		}
		;
		return vars;
	}

	/**
	 * Gibt eine Map mit ID und Formatierer zurück, nur die Formatierer die für
	 * das Result gesetzt sind
	 */
	public Map<String, ColumnFormatter> getFormatters() {
		return this._formatters;
	}

	public void setFormatters(Map<String, ColumnFormatter> formatters) {
		this._formatters = formatters;
	}

	public ResultProcessingType getResultProcessingType() {
		// Reports SEARCH until a type is set.
		if (this._processingType == null) {
			return ResultProcessingType.SEARCH;
		}
		return _processingType;
	}

	public void setResultProcessingType(ResultProcessingType processingType) {
		this._processingType = processingType;
	}

	public void addProcessingTime(long duration) {
		this._procTime += duration;
	}

	public long getProcessingTime() {
		return this._procTime;
	}

	public int getProcessingRow() {
		return this.getProcRow();
	}

	/**
	 * Not implemented, always returns null.
	 */
	@SuppressWarnings("unchecked")
	public int[] getOptimalColWidth(HashMap colFormatters, int readAhead, int[] minVals, int maxVal,
			int filerColumn, ListEntry[] visColNames) {
		return null;
	}

	/**
	 * Set a listener, which is informed about the progress of the processing.
	 * @param pollingListener
	 */
	public void setPollingListener(PollingListener pollingListener)
	{
		this._pollingListener = pollingListener;
	}

	/**
	 * Returns the current Polling Listener
	 */
	public PollingListener getPollingListener()
	{
		return this._pollingListener;
	}

	/**
	 * Returns the processed row
	 * @return int
	 */
	protected int getProcRow()
	{
		return _procRow;
	}

	/**
	 * Sets the processed row.
	 * @param procRow
	 *            The processed row to set
	 */
	protected void setProcRow(int procRow) {
		this._procRow = procRow;

		// Report to polling listener.
		if (this._pollingListener != null) {
			this._pollingListener.progress(null, null,
					"processing row: " + procRow);
		}
	}

	/**
	 * Returns the row count, taking an active filter into account.
	 */
	@Override
	public int size() {
		// The row count is cached while a filter is set. A cached value of -1 means the mapping
		// must be rebuilt, and every filter setter resets the cache to -1; a change of the rows
		// since the count was cached rebuilds it as well. Rows to filter out
		// (setFilteredRows) take precedence over the column filters, and both are only consulted
		// while a TableFilter exists.
		if (isFilterEnabled()) {
			// modCount is the list's structural-change counter, so an add or a remove since the
			// last rebuild forces a new mapping on the next call.
			if(getCachedRowCount() == -1 || filteredModCount != modCount)
			{
				filteredModCount = modCount;
				if(this.isFilterEnabled())
				{
					if(_rowsToFilterOut != null)
					{
						doFilter(_rowsToFilterOut);
					}
					else
					{
						doFilter();
					}
				}
				// The count becomes the mapping length, or the raw size when there is no mapping.
				this.setCachedRowCount(_filterMapping != null ? _filterMapping.length : super.size());
				return this.getCachedRowCount();
			}
			else
			{
				return this.getCachedRowCount();
			}
		}  else {
			return super.size();
		}
	}

	/**
	 * Returns the value at the given row and column index, null for column -1.
	 */
	@Override
	public String getValue(int row, int col) {
		// Column -1 gives null; other indexes are used without a range check, and the row goes
		// through the filter mapping.
		if (col == -1) {
			return null;
		}
		String[] aRow = (String[]) get(row);
		return aRow[col];
	}

	/**
	 * Maps the row index through the filter mapping when a filter is active.
	 */
	@Override
	public Object get(int row) {
		// Maps a visible index to a raw one; for example, mapping {3, 7} makes get(1) return raw
		// row 7.
		if (_filterMapping != null && this.isFilterEnabled()) {
			row = _filterMapping[row];
		}
		return super.get(row);
	}

	boolean isFilterEnabled() {
		// Filtering stays on for as long as a TableFilter object exists, even after resetFilters.
		return _tableFilter == null ? false : true;
	}

	/**
	 * Shared default comparator used by every ResultColumnFilter that has no comparator of its
	 * own.
	 */
	private Comparator<String> defaultFilterableComp = new FilterableDefaultComparator<String>();
	public static final String DEFAULT_FILTER = "*";
	/**
	 * Maps visible row index to raw row index; it is rebuilt by doFilter.
	 */
	private int[] _filterMapping;
	private int _filterMatchCount;
	private TableFilter _tableFilter;
	/**
	 * Raw row indexes to hide; when set, they take the place of the column filters.
	 */
	private int[] _rowsToFilterOut;
	private int filteredRowCount = -1;
	/**
	 * modCount value at the last rebuild of the mapping.
	 */
	private int filteredModCount;

	/**
	 * Not an ordering: returns 1 for a match and 0 otherwise, comparing case-insensitively with
	 * "*" wildcards at either end.
	 */
	public class FilterableDefaultComparator<T> implements Comparator<T> {
		public int compare(T arg0, T arg1) {
			// A plain "*" filter matches every value.
			if (arg1.equals(ResultImpl.DEFAULT_FILTER)) {
				return 1;
			}

			String aVal = (arg0 == null ? "" : arg0.toString().toLowerCase());
			String filter = (arg1 == null ? "" : arg1.toString().toLowerCase());

			boolean leftJ = filter.startsWith("*");
			boolean rightJ = filter.endsWith("*");
			boolean matches = false;

			// if ends and begins with * -->contains
			if (rightJ && leftJ) {
				filter = filter.substring(1, filter.length() - 1);
				matches = (aVal.indexOf(filter) >= 0);
			} else if (rightJ) {
				// if ends with * --> startsWith
				filter = filter.substring(0, filter.length() - 1);
				matches = aVal.startsWith(filter);
			} else if (leftJ) {
				// if begins with * --> endsWith
				filter = filter.substring(1);
				matches = aVal.endsWith(filter);
			} else {
				matches = aVal.equals(filter);
			}

			return matches ? 1 : 0;
		}
	};

	public int getFilterMatchCount() {
		return _filterMatchCount;
	}

	public void setFilterMatchCount(int filterMatches) {
		// A new match count also invalidates the cached row count.
		this.setCachedRowCount(-1);
		this._filterMatchCount = filterMatches;
	}

	public TableFilter getFilter() {
		return _tableFilter;
	}

	public void setFilter(String[][] filters)
	{
		// Filter i tests column i, and any hidden-row list is dropped.
		this._tableFilter = new TableFilter(filters);
		_rowsToFilterOut = null;
		this.setCachedRowCount(-1);
	}

	public void setFilter(String[] filters)
	{
		// Each column gets a one-value filter.
		this._tableFilter = new TableFilter(filters);
		_rowsToFilterOut = null;
		this.setCachedRowCount(-1);
	}

	public void setFilteredRows(int[] rows)
	{
		// These are raw row positions; they take effect only while a TableFilter exists.
		_rowsToFilterOut = rows;
		this.setCachedRowCount(-1);
	}

	public void resetFilters()
	{
		// Clears the column filters but keeps the TableFilter, so filtering stays on and every row
		// passes.
		if (_tableFilter != null) {
			this._tableFilter.reset();
		}

		this.setCachedRowCount(-1);
	}

	public int[] getFilteredRows()
	{
		return _rowsToFilterOut;
	}

	public void setFilter(String[][] filters, int[] filterCols)
	{
		// Filter j tests raw column filterCols[j]; setFilterColumns sets the same mapping and
		// clears the cache again.
		this._tableFilter = new TableFilter(filterCols,filters);
		// also apply the columns to the filter
		this.setFilterColumns(filterCols);
		_rowsToFilterOut = null;
		this.setCachedRowCount(-1);
	}

	private void doFilter() {
		// builds the mapping of the rows matching all column filters

		this._filterMatchCount = 0;

		// Reads through super.size and super.get, because the overridden versions go through the
		// mapping being built.
		int rowCount = super.size();
		int[] tmpMapping = new int[rowCount];

		for (int i = 0; i < rowCount; i++) {
			boolean found = true;
			int fCols = this._tableFilter.getCols();
			// Filters are ANDed across columns and the values inside one filter are ORed. For
			// example, col0 {"a*"} with col1 {"x","y"} passes {"ab","y"} and rejects {"ab","z"}.
			for (int j = 0; found && j < fCols; j++) {
				ResultColumnFilter colFilter = this._tableFilter.getColumnFilter(j);
				// A missing filter or an unmapped column (-1) lets the row through.
				if (colFilter != null) {
					int filterIdx = this._tableFilter.getFilterColIndexFor(j);
					if(filterIdx == -1)
					{
						found = true;
					}
					else
					{
						found = this._tableFilter.getColumnFilter(j).match(((String[]) super.get(i))[filterIdx]);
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

		// The mapping is trimmed to the number of matches.
		int[] currentFilterMapping = new int[this._filterMatchCount];

		// hier könnte man ein lazy loading einsetzen, also das Array nach Bedarf vergrößern...
		System.arraycopy(tmpMapping, 0, currentFilterMapping, 0, this._filterMatchCount);

		this.setFilterMapping(currentFilterMapping);
	}

	private void doFilter(int[] rowsToFilter)
	{
		// builds the mapping of all rows not contained in rowsToFilter

		this._filterMatchCount = 0;

		int rowCount = super.size();
		int[] tmpMapping = new int[rowCount];

		// Each raw row is checked against every hidden index. For example, 5 rows hiding {1, 3}
		// give mapping {0, 2, 4} and size 3.
		for (int i = 0; i < rowCount; i++)
		{
			boolean found = false;

			for(int j = 0; j < rowsToFilter.length; j++)
			{
				if(rowsToFilter[j] == i)
				{
					found = true;
					break;
				}
			}

			if (!found) {
				tmpMapping[_filterMatchCount++] = i;
				found = false;
			}
		}

		int[] currentFilterMapping = new int[this._filterMatchCount];

		// hier könnte man ein lazy loading einsetzen, also das Array nach Bedarf vergrößern...
		System.arraycopy(tmpMapping, 0, currentFilterMapping, 0, this._filterMatchCount);

		this.setFilterMapping(currentFilterMapping);
	}

	public int[] getFilterMapping() {
		return _filterMapping;
	}

	private void setFilterMapping(int[] filterMapping) {
		this._filterMapping = filterMapping;
	}

	public int[] getFilterColumns() {
		// Needs a TableFilter to be set.
		return this._tableFilter.getColMapping();
	}

	public void setFilterColumns(int[] filterColumns) {
		_rowsToFilterOut = null;
		this.setCachedRowCount(-1);

		// Without a filter, a new one is created with only the column mapping and no column
		// filters, which turns filtering on with every row passing.
		if (this._tableFilter != null) {
			this._tableFilter.setColMapping(filterColumns);
		} else {
			this._tableFilter = new TableFilter(filterColumns);
		}
	}

	/**
	 * Values for one column filter; a value matches when the comparator returns 1 for any of them.
	 */
	public class ResultColumnFilter {

		private String[] _filterValues;
		String colName;
		int logic;
		int colIndex;
		Comparator compImpl = null;

		public ResultColumnFilter(String[] filters) {
			this.setFilters(filters);
		}

		public void setFilters(String[] filters) {
			this._filterValues = filters;
		}

		public String[] getFilterValues() {
			return _filterValues;
		}

		public Comparator getComparable() {
			if (compImpl == null) {
				// Uses the result's shared wildcard comparator unless one has been set.
				return defaultFilterableComp;
			} else {
				return compImpl;
			}
		}

		public void setComparable(Comparator comp) {
			this.compImpl = comp;
		}

		public int getLogic() {
			return logic;
		}

		/**
		 * @return true on Match, else false
		 */
		@SuppressWarnings("unchecked")
		public boolean match(String value) {

			// wenn keine filter gesetzt wird alles angezeit
			if (_filterValues == null) {
				return true;
			}

			for (int i = 0; i < this._filterValues.length; i++) {
				if (getComparable().compare(value, this._filterValues[i]) == 1) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * _colFilters[j] is applied to raw column _cols[j]; the number of filters checked is the
	 * length of _cols.
	 */
	public class TableFilter {
		private ResultColumnFilter[] _colFilters;
		// das sind die Spalten auf die dse ResultColumnFilter angewendet werden
		// sollen
		private int[] _cols = new int[0];

		public TableFilter(String[][] filters) {
			this._colFilters = new ResultColumnFilter[filters.length];
			// Filter i is applied to column i.
			this._cols = new int[filters.length];
			for (int i = 0; i < filters.length; i++) {
				ResultColumnFilter colF = new ResultColumnFilter(filters[i]);
				this._colFilters[i] = colF;
				this._cols[i] = i;
			}
		}

		public TableFilter(String[] filters) {
			this._colFilters = new ResultColumnFilter[filters.length];
			this._cols = new int[filters.length];
			for (int i = 0; i < filters.length; i++) {
				ResultColumnFilter colF = new ResultColumnFilter(new String[]{filters[i]});
				this._colFilters[i] = colF;
				this._cols[i] = i;
			}
		}

		public TableFilter(int[] cols, String[][] filters) {
			// The mapping comes from the caller and should be no longer than filters, since each
			// mapped position reads _colFilters at the same index.
			this._colFilters = new ResultColumnFilter[filters.length];
			this._cols = cols;
			for (int i = 0; i < filters.length; i++) {
				ResultColumnFilter colF = new ResultColumnFilter(filters[i]);
				this._colFilters[i] = colF;
			}
		}

		public TableFilter(int[] cols) {
			// Has a mapping but no column filters, so every row passes.
			this._cols = cols;
		}

		public TableFilter(int cols) {
			// Every column starts with the match-all "*" filter.
			this._colFilters = new ResultColumnFilter[cols];
			this._cols = new int[cols];
			for (int i = 0; i < cols; i++) {
				ResultColumnFilter colF = new ResultColumnFilter(new String[]{DEFAULT_FILTER});
				this._colFilters[i] = colF;
				this._cols[i] = i;
			}
		}

		public ResultColumnFilter getColumnFilter(int index) {
			// After reset, every lookup returns null, which doFilter treats as a pass.
			if (_colFilters == null) {
				return null;
			}
			return this._colFilters[index];
		}

		public ResultColumnFilter getColumnFilter(String colName) {
			for (int i = 0; i < _colFilters.length; i++) {
				// Matches by the same reference or by equal name.
				if (_colFilters[i].colName == colName || (colName != null && colName.equals(_colFilters[i].colName))) {
					return _colFilters[i];
				}
			}

			return null;
		}

		public int getCols() {
			return this._cols.length;
		}

		public int[] getColMapping() {
			return this._cols;
		}

		public void setColMapping(int[] cols) {
			this._cols = cols;
		}

		public int getFilterColIndexFor(int col) {
			return this._cols[col];
		}

		public void reset() {
			this._colFilters = null;
		}

		public void setFilters(String[] filters) {
			// Replaces each existing column filter's values with one value; the filter array must
			// be at least as long as filters.
			for (int i = 0; i < filters.length; i++) {
				ResultColumnFilter colF = this._colFilters[i];
				colF.setFilters(new String[]{filters[i]});
			}
		}
	}

	private void setCachedRowCount(int rows) {
		// -1 marks the count as stale and makes size() rebuild the mapping.
		this.filteredRowCount = rows;
	}

	private int getCachedRowCount() {
		return this.filteredRowCount;
	}
}
