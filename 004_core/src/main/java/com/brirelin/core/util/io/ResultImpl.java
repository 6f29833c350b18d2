/*
 * Holds a tabular result as a list of String[] rows, with column metadata arrays kept parallel to
 * the cells (names, logical names, qualifiers, SQL type codes, alignments), and offers lookup,
 * conversion, filtering, sorting and export over it. Rows arrive through the constructors, the two
 * create methods, or addRow and setRows. The create methods apply a page size and a maximum count,
 * and may hand each row to a RowConsumer instead of storing it. An optional TableFilter turns
 * size() and get() into a view: size() rebuilds _filterMapping when the cached count is -1 or the
 * list changed, and get() translates visible positions through that mapping, so most readers here
 * see only visible rows. Code tables in _codes and formatters in _formatters translate and format
 * cells by logical or physical column name, and createHashAccess builds a key-to-row index that
 * the findHashedRow methods read.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.CodeSetEntry;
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
import java.sql.Types;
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

import org.apache.commons.collections4.keyvalue.MultiKey;
import org.apache.commons.collections4.map.MultiKeyMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.nfunk.jep.type.NULL;

/**
 * Every cell accessor casts get(i) to String[] or Object[], so each stored row must be such an
 * array for reads to work.
 */
public class ResultImpl extends ResultList implements IResult {
	/**
	 * Set by create when rows remain after the page and the counted total passes maxSize; each
	 * create resets it first.
	 */
	protected boolean _exceedReadLimit = false;

	/**
	 * Row count reported by getMaxRows and getLastReadRow; it stays -1 until a create runs, and
	 * getMaxRows then falls back to size().
	 */
	protected int _maxReadRow = -1;

	/**
	 * Column count used to size new rows; the constructors, create, removeColumns and addColumn
	 * keep it in step with _colNames.
	 */
	protected int _resultCols = -1;

	protected String[] _colNames;

	protected String[] _colAlignments;

	/**
	 * When set, create passes each row to it instead of adding the row to the list.
	 */
	protected transient RowConsumer _rowConsumer;

	/**
	 * Per-column table qualifiers, joined as qualifier.name by getQualifiedColumnName and matched
	 * by getColumnForQName.
	 */
	protected String[] _columQualifier;

	/**
	 * java.sql.Types codes per column, read by getDataType and the isDate/isText style tests.
	 */
	protected int[] _colDataTypes;

	/**
	 * Per-row timestamps read by getLastUpdateTS; clone gives the copy its own array.
	 */
	protected long[] _lastUpdateTS = new long[0];

	/**
	 * Total character count of the cells passed to addToDataSize by create, createFromCSV and
	 * copyRow.
	 */
	protected int _dataSize;

	/**
	 * Column name to either a CodeSetEntry or a Map from code to text, consulted by translate.
	 */
	protected transient Map _codes;

	/**
	 * Formatter per column id, used by the getFormattedValue methods.
	 */
	protected transient Map _formatters;

	/**
	 * Logical names parallel to _colNames; the translation and formatting lookups try them first.
	 */
	protected String[] _logicalColNames;

	/**
	 * Held weakly, so getUser returns null once the user object has been collected.
	 */
	protected WeakReference<IUser> _user;

	protected String[] _primkeys = null;

	protected String[] _uniqeCols = null;

	protected ResultProcessingType _processingType;

	/**
	 * Row currently being loaded; setProcRow also reports each change to the polling listener.
	 */
	private int _procRow;

	protected PollingListener _pollingListener;

	public static final String FOREIGN_KEY_COL_PREFIX = "foreignKey.";

	/**
	 * Index built by createHashAccess: a HashMap for one key column, a MultiKeyMap for two to
	 * five.
	 */
	private Map _hashAccess = null;
	private int[] _hashedCols;

	/**
	 * Comparator used by ResultColumnFilter when the filter has none of its own.
	 */
	private Comparator<String> defaultFilterableComp = new FilterableDefaultComparator<>();

	public static final String DEFAULT_FILTER = "*";

	public ResultImpl() {
		super();
	}

	public ResultImpl(int i) {
		super(i);
	}

	public ResultImpl(String[] colNames, Collection col) {
		this(colNames, col, null, null);
	}

	public ResultImpl(String[] colNames) {
		this(colNames, (String[][]) null, null, null);
	}

	/**
	 * Each element becomes one row: a String[] element is added as it is, any other object becomes
	 * a one-cell row holding its toString(), and null becomes an empty row sized to the column
	 * count. Loading progress goes through setProcRow and ends at -1.
	 */
	public ResultImpl(String[] colNames, Collection col, Map codes, RowConsumer consumer) {
		_resultCols = colNames.length;
		_colNames = colNames;
		_codes = codes;
		_rowConsumer = consumer;
		Iterator it = col.iterator();
		setProcRow(-1);
		while (it.hasNext()) {
			setProcRow(getProcRow() + 1);
			Object object = it.next();
			if (object != null) {
				if (object instanceof String[]) {
					add(object);
				} else {
					add(new String[] { object.toString() });
				}
			} else {
				add(new String[_resultCols]);
			}
		}
		setProcRow(-1);
	}

	public ResultImpl(String[] colNames, String[][] dataGrid) {
		this(colNames, dataGrid, null, null);
	}

	/**
	 * Grid rows are added as given, with no length check; null colNames give a column count of 0,
	 * and a null grid leaves the result empty.
	 */
	public ResultImpl(String[] colNames, String[][] dataGrid, Map codes,
			RowConsumer consumer) {
		_codes = codes;
		_resultCols = colNames != null ? colNames.length : 0;
		_colNames = colNames;
		_rowConsumer = consumer;
		setProcRow(-1);
		if (dataGrid != null) {
			for (int d = 0; d < dataGrid.length; d++) {
				setProcRow(d);
				add(dataGrid[d]);
			}
		}
		setProcRow(-1);
	}

	/**
	 * Reads _colDataTypes without a range check on col, unlike getDataType; -1 comes back only
	 * when no types are set.
	 */
	public int getColDataType(int col) {
		if (_colDataTypes != null) {
			return _colDataTypes[col];
		} else {
			return -1;
		}
	}

	/**
	 * Each part is a clone of this result with the other part's columns removed, so res1 keeps the
	 * columns left after dropping tab2Cols. An exception from cloning or removal is dropped, and
	 * the slot being built may then stay null.
	 */
	public ResultImpl[] split(int[] tab1Cols, int[] tab2Cols) {
		ResultImpl res1 = null;
		ResultImpl res2 = null;
		try {
			res1 = (ResultImpl) this.clone();
			res1.removeColumns(tab2Cols);
			res2 = (ResultImpl) this.clone();
			res2.removeColumns(tab1Cols);
		} catch (Exception e) {
		}
		return new ResultImpl[] { res1, res2 };
	}

	public String[] getColAlignments() {
		return _colAlignments;
	}

	/**
	 * Whole result as comma-delimited text with a header line, via toCSV.
	 */
	public String toString() {
		return toCSV(true, ",");
	}

	public String toString(int row) {
		return toCSV(false, ",", row);
	}

	public String[][] toStringArray() {
		return toStringArray(false);
	}

	/**
	 * Wraps each row array from toStringArray() in a ListEntry.
	 */
	public Vector toListEntries() {
		String[][] array = toStringArray();
		Vector result = new Vector(array.length);
		for (int i = 0; array != null && i < array.length; i++) {
			result.add(new ListEntry(array[i]));
		}
		return result;
	}

	public String[][] toStringArray(boolean withColNames) {
		return toStringArray(withColNames, false);
	}

	/**
	 * With withColNames, row 0 holds the _colNames array itself and data starts at row 1, so
	 * size()+1 rows are returned. Cells at or past _resultCols are skipped. With
	 * translateWithCodeset and codes present, each cell goes through getTranslatedValue. A column
	 * count of 0 or less yields an empty grid.
	 */
	public String[][] toStringArray(boolean withColNames, boolean translateWithCodeset) {
		int i = 0;
		int r = 0;
		int rLength = size();
		int length = rLength;
		if (withColNames) {
			rLength++;
			r = 1;
		}
		// Translation is turned off without code tables, since getTranslatedValue would find
		// nothing to look up.
		if (_codes == null)
			translateWithCodeset = false;
		if (_resultCols <= 0) {
			return new String[0][];
		}
		String[][] content = new String[rLength][_resultCols];
		if (withColNames) {
			content[0] = _colNames;
		}
		for (; i < length; i++) {
			Object[] row = (Object[]) get(i);
			for (int j = 0; j < row.length; j++) {
				if (j < _resultCols) {
					if (translateWithCodeset)
						content[r][j] = getTranslatedValue(i, j);
					else
						content[r][j] = getValue(i, j);
				}
			}
			r++;
		}
		return content;
	}

	/**
	 * Projects the named columns, matched case-insensitively; a name with no column leaves that
	 * cell null in every row. The header row, when asked for, is the caller's colNames array.
	 */
	public String[][] toStringArray(String[] colNames, boolean withColNames) {
		if (_colNames == null || _colNames.length == 0) {
			return new String[0][0];
		}
		int[] rCols = getColumnsForNames(colNames);
		int i = 0;
		int r = 0;
		int rLength = size();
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
				if (rCols[j] >= 0)
					content[r][j] = (String) row[rCols[j]];
			}
			r++;
		}
		return content;
	}
	
	/**
	 * Same projection by column index; the header row uses logical or physical names for those
	 * indexes, and a negative index leaves that cell null.
	 */
	public String[][] toStringArray(int[] cols, boolean withColNames, boolean logicalNames) {
		if (_colNames == null || _colNames.length == 0) {
			return new String[0][0];
		}
		int[] rCols = cols;
		int i = 0;
		int r = 0;
		int rLength = size();
		int length = rLength;
		if (withColNames) {
			rLength++;
			r = 1;
		}
		String[][] content = new String[rLength][rCols.length];
		if (withColNames) {
			if(logicalNames)
				content[0] = getLogicalColumnNames(rCols);
			else
				content[0] = getColumnNames(rCols);
		}
		for (; i < length; i++) {
			Object[] row = (Object[]) get(i);
			for (int j = 0; j < rCols.length; j++) {
				if (rCols[j] >= 0)
					content[r][j] = (String) row[rCols[j]];
			}
			r++;
		}
		return content;

	}

	/**
	 * One row projected onto the named columns; an out-of-range row returns an array of nulls.
	 */
	public String[] toStringArray(String colNames[], int row){
		int[] rCols = getColumnsForNames(colNames);
		int r = 0;
		int rLength = size();
		String[] content = new String[rCols.length];
		if (row >= 0 && row < size()) {
			Object[] rowObj = (Object[]) get(row);
			for (int j = 0; j < rCols.length; j++) {
				if (rCols[j] >= 0)
					content[j] = (String) rowObj[rCols[j]];
			}
		}
		return content;
	}
	
	/**
	 * Flattens the named columns of the given rows, one row after another, into one array.
	 * Example: two columns and rows {3,5} give [r3c0, r3c1, r5c0, r5c1]. An unknown column writes
	 * nothing, so the unused slots stay null at the end.
	 */
	public String[] toStringArray(String colNames[], int[] rows){
		int[] rCols = getColumnsForNames(colNames);
		int rC = rows.length;
		String[] content = new String[rCols.length * rows.length];
		int pos = 0;
		for (int r1 = 0; r1 < rC; r1++) {
			Object[] rowObj = (Object[]) get(rows[r1]);
			for (int j = 0; j < rCols.length; j++) {
				if (rCols[j] >= 0)
					content[pos++] = (String) rowObj[rCols[j]];
			}
		}
		return content;
	}
	
	/**
	 * One cell per requested row from a single named column; negative row indexes leave null.
	 */
	public String[] toStringArray(String colName, int[] rows){
		int rCol = getColumnForName(colName);
		int rC = rows.length;
		String[] content = new String[rC];
		for (int r1 = 0; r1 < rC; r1++) {
			if(rows[r1] >= 0)
				content[r1] = getValue(rows[r1], rCol);
		}
		return content;
	}

	/**
	 * Sorts this result in place by the named columns before projecting, so the stored row order
	 * changes as a side effect. Returns null when either name array is missing.
	 */
	public String[][] toStringArrayOrdered(String[] colNames,
			boolean withColNames) {
		sort(new StringArrayResultComparator(colNames));
		int[] rCols = getColumnsForNames(colNames);
		if (rCols == null) {
			return null;
		}
		int i = 0;
		int r = 0;
		int rLength = size();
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
				if (rCols[j] >= 0)
					content[r][j] = (String) row[rCols[j]];
			}
			r++;
		}
		return content;
	}

	/**
	 * Copy of one row sized to _resultCols; an out-of-range row returns all nulls.
	 */
	public String[] toStringArray(int row) {
		String[] content = new String[_resultCols];
		if (row >= 0 && row < size()) {
			Object[] aRow = (Object[]) get(row);
			for (int j = 0; j < aRow.length; j++) {
				content[j] = (String) aRow[j];
			}
		}
		return content;
	}

	public String[] toStringArrayForCol(int col, boolean distinct, int filterCol,
			Object[] filterValues) {
		return toStringArrayForCol(col, distinct, filterCol,
			filterValues, true);
	}

	/**
	 * Collects the col values as strings. When filterCol is not -1, only rows whose filterCol
	 * value ArrayUtil.contains finds in filterValues contribute. Null cells are dropped when
	 * skipNull is set; otherwise they are added as null without the filter check. With distinct,
	 * repeats are removed through VectorHelper.removeDuplicates.
	 */
	public String[] toStringArrayForCol(int col, boolean distinct, int filterCol,
			Object[] filterValues, boolean skipNull) {
		int rLength = size();
		if (rLength <= 0) {
			return new String[0];
		}
		List content = new ArrayList(size());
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
			} else if (!skipNull) {
				content.add(null);
			}
		}
		if (distinct && content.size() > 1) {
			content = VectorHelper.removeDuplicates(content);
		}
		return ArrayUtil.toStringArray(content);
	}

	/**
	 * Rebuilds the list with the rows whose filterCol value is among filterValues, and returns the
	 * positions, counted before the rebuild, of the rows removed. Example: filterCol values
	 * {a,b,a} with filterValues {a} keep rows 0 and 2 and return [1]. filterCol -1 keeps every row
	 * and returns an empty array.
	 */
	public int[] filter(int filterCol, Object[] filterValues) {
		int rLength = size();
		if (rLength <= 0) {
			return new int[0];
		}
		int[] filteredContent = null;
		List content = new ArrayList(size());
		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);
			if (filterCol != -1) {
				Object colValFromFilter = row[filterCol];
				if (ArrayUtil.contains(filterValues, colValFromFilter) >= 0) {
					content.add(row);
				} else {
					filteredContent = ArrayUtil.addToGrowArray(filteredContent,
						i, 20);
				}
			} else {
				content.add(row);
			}
		}
		// Only rows seen through size() and get() are copied back after clear(), so with a table
		// filter active the hidden rows are not kept.
		clear();
		addAll(content);
		if (filteredContent == null) {
			return new int[0];
		} else {
			return ArrayUtil.finalizeGrowArray(filteredContent);
		}
	}

	/**
	 * Keeps rows for which comp.compare(row, compareTo) returns 0 and returns the removed
	 * positions; each row is cast unchecked to T.
	 */
	public <T> int[] filter(Comparator<T> comp, T compareTo) {
		int rLength = size();
		if (rLength <= 0) {
			return new int[0];
		}
		List content = new ArrayList(size());
		int[] filteredContent = null;
		for (int i = 0; i < rLength; i++) {
			T row = (T) get(i);
			if (comp.compare(row, compareTo) == 0) {
				content.add(row);
			} else {
				filteredContent = ArrayUtil.addToGrowArray(filteredContent, i,
					20);
			}
		}
		clear();
		addAll(content);
		if (filteredContent == null) {
			return new int[0];
		} else {
			return ArrayUtil.finalizeGrowArray(filteredContent);
		}
	}

	/**
	 * Keeps the rows that match a filterValues row, because filterOut runs with inverse set.
	 */
	public int[] filter(int[] filterCols, Object[][] filterValues,
			Comparator comp) {
		return filterOut(filterCols, filterValues, true, comp);
	}

	/**
	 * Removes the rows that match any filterValues row.
	 */
	public int[] filterOut(int[] filterCols, Object[][] filterValues,
			Comparator comp) {
		return filterOut(filterCols, filterValues, false, comp);
	}

	/**
	 * A row counts as found when ArrayUtil.compare with comp accepts its filterCols cells against
	 * some row of filterValues; inverse flips that. Found rows are dropped and their original
	 * positions returned, the rest stay in order. An empty result returns null here, not an empty
	 * array.
	 */
	public int[] filterOut(int[] filterCols, Object[][] filterValues,
			boolean inverse, Comparator comp) {
		int rLength = size();
		if (rLength <= 0) {
			return null;
		}
		List<Object[]> content = new ArrayList<Object[]>(size());
		int[] filteredContent = null;
		boolean found = false;
		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[])get(i);
			found = false;
			for (int f = 0; f < filterValues.length; f++) {
				Object[] compFilterRow = filterValues[f];
				if (ArrayUtil.compare(row, filterCols, compFilterRow, comp)) {
					found = true;
					break;
				}
			}
			found = inverse ? !found : found;
			if (!found) {
				content.add(row);
			} else {
				filteredContent = ArrayUtil.addToGrowArray(filteredContent, i,
					20);
			}
		}
		clear();
		addAll(content);
		if (filteredContent == null) {
			return new int[0];
		} else {
			return ArrayUtil.finalizeGrowArray(filteredContent);
		}
	}

	/**
	 * Drops the given column indexes from the metadata arrays and from every row. invCols lists
	 * the indexes to keep: four columns with idxs {1} give {0,2,3}, which then selects the cells
	 * copied from each row. An empty result returns at once, leaving the metadata unchanged as
	 * well.
	 */
	public void removeColumns(int[] idxs) {

		int rLength = size();
		if (rLength <= 0) {
			return;
		}
		int[] invCols = ArrayUtil.removePos(ArrayUtil.createAscIntArray(0,
			this.getColCount()), idxs);
		_resultCols = invCols.length;

		_colNames = ArrayUtil.removePos(_colNames, idxs);
		_colDataTypes = ArrayUtil.removePos(_colDataTypes, idxs);
		_columQualifier = ArrayUtil.removePos(_columQualifier, idxs);
		setLogicalColNames(ArrayUtil.removePos(_logicalColNames, idxs));
		_colAlignments = ArrayUtil.removePos(_colAlignments, idxs);
		List content = new ArrayList(size());
		boolean found = false;
		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);
			Object[] dataRow = ArrayUtil.copyPos((String[]) row, invCols);
			content.add(dataRow);
		}
		clear();
		addAll(content);
	}

	/**
	 * Returns the positions of rows whose filterCols cells equal some filterValues row, or with
	 * inverseIdx the positions that match none. No row is removed. An empty result returns null.
	 */
	public int[] getIdx(int[] filterCols, Object[][] filterValues,
			boolean inverseIdx) {
		int rLength = size();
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
		if (inverseIdx)
			return ArrayUtil.finalizeGrowArray(nFounds);
		else
			return ArrayUtil.finalizeGrowArray(founds);
	}

	/**
	 * Removes rows whose checkCol value is among removeValues; null or empty removeValues return
	 * at once, and checkCol -1 keeps every row.
	 */
	public void remove(int checkCol, Object[] removeValues) {
		if (removeValues == null || removeValues.length <= 0) {
			return;
		}
		int rLength = size();
		if (rLength <= 0) {
			return;
		}
		List content = new Vector(size());
		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);
			if (checkCol != -1) {
				Object colValFromFilter = row[checkCol];
				if (ArrayUtil.contains(removeValues, colValFromFilter) == -1) {
					content.add(row);
				}
			} else {
				content.add(row);
			}
		}
		clear();
		addAll(content);
	}

	/**
	 * Walks from the end, so with ascending indexes each removal leaves the indexes still to be
	 * removed in place.
	 */
	public void remove(int[] rows) {
		for (int r = rows.length - 1; r >= 0; r--) {
			remove(rows[r]);
		}
	}

	public void removeDuplicates(String colName) {
		removeDuplicates(getColumnForName(colName));
	}

	public void removeDuplicates(String[] colNames) {
		removeDuplicates(getColumnsForNames(colNames));
	}

	/**
	 * Keeps the first row for each distinct cell value in column pos and drops later ones; seen
	 * values are kept as Hashtable keys.
	 */
	public void removeDuplicates(int pos) {
		int rLength = size();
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

	/**
	 * Key is built from the posses cells, or the whole row when posses is null, joined with commas
	 * through ArrayUtil.toString. Two rows with equal cells in those columns give equal keys, so
	 * only the first of them stays.
	 */
	public void removeDuplicates(int[] posses) {
		int rLength = size();
		if (rLength > 0) {
			List content = new Vector(rLength);
			Hashtable dupHash = new Hashtable(rLength);
			for (int i = 0; i < rLength; i++) {
				Object[] row = (Object[]) get(i);
				String key = posses == null ? ArrayUtil.toString(row, ",")
					: ArrayUtil.toString(posses, row, ",");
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
		removeDuplicates((int[]) null);
	}

	public String[] toStringArrayForCol(String name) {
		return toStringArrayForCol(getColumnForName(name));
	}

	public String[] toStringArrayForCol(String name, boolean distinct) {
		return toStringArrayForCol(getColumnForName(name), distinct);
	}

	/**
	 * Values of one column as strings with positions kept, so a null cell stays null at its row's
	 * index. Column -1 or an empty result gives an empty array.
	 */
	public String[] toStringArrayForCol(int col) {
		if (col == -1) {
			return new String[0];
		}
		int rLength = size();
		if (rLength <= 0) {
			return new String[0];
		}
		String[] content = new String[size()];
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
	 * Writes one row as elements named after its columns, optionally wrapped in a bodyName
	 * element. Columns listed as keys of injectXMLCols are written raw, with no element tags and
	 * no escaping; every other value is escaped via TextTools.replaceGlobalEntities. An invalid
	 * row index yields only the body tags.
	 */
	public String toXML(int row, String bodyName, Hashtable injectXMLCols) {
		StringBuffer content = new StringBuffer();
		if (bodyName != null) {
			content.append("<");
			content.append(bodyName);
			content.append(">");
		}
		if (size() > 0 && row >= 0 && row < size()) {
			Object[] aRow = (Object[]) get(row);
			for (int j = 0; j < aRow.length; j++) {
				String colName = getColumnName(j);
				String xmlColName = colName;
				boolean escape = true;
				if (injectXMLCols != null) {
					escape = !injectXMLCols.containsKey(colName);
				}
				if (xmlColName == null) {
					xmlColName = colName;
				}
				if (xmlColName != null) {
					if (escape) {
						content.append("<");
						content.append(xmlColName);
						content.append(">");
					}
					String value = (String) aRow[j];
					if (escape) {
						content.append(TextTools.replaceGlobalEntities(value));
					} else {
						content.append(value);
					}
					if (escape) {
						content.append("</");
						content.append(xmlColName);
						content.append(">");
					}
				}
			}
		}
		if (bodyName != null) {
			content.append("</");
			content.append(bodyName);
			content.append(">");
		}
		return content.toString();
	}

	/**
	 * Collects the output of the PrintWriter form in a StringWriter and returns it as text.
	 */
	public String toCSV(boolean withColNames, String delimiter) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		toCSV(withColNames, pw, delimiter);
		return sw.toString();
	}

	public String toCSV(boolean withColNames, String delimiter, int row) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		toCSV(withColNames, pw, delimiter, row);
		return sw.toString();
	}

	public void toCSV(boolean withColNames, PrintWriter out, String delimiter) {
		toCSV(withColNames, out, delimiter, -1);
	}

	/**
	 * Every field, the last one included, is followed by the delimiter, and every line ends with
	 * StringUtil.newLine; header {id,name} with ';' prints 'id;name;'. A rowIdx of 0 or more
	 * limits output to that one row, and -1 prints all rows. Null cells print as 'null' through
	 * PrintWriter.print, and a null row prints the text ArrayUtil.createStringArray builds for the
	 * column count.
	 */
	public void toCSV(boolean withColNames, PrintWriter out, String delimiter, int rowIdx) {
		if (withColNames && getColNames() != null) {
			for (int i = 0; i < getColNames().length; i++) {
				out.print(getColNames()[i]);
				out.print(delimiter);
			}
			out.print(StringUtil.newLine);
		}
		int rLength = size();
		int i = 0;
		if(rowIdx >= 0) {
			i = rowIdx;
			rLength = i + 1;
		}
		for (; i < rLength; i++) {
			Object[] row = (Object[]) get(i);
			if (row == null) {
				out.print(ArrayUtil.createStringArray(0, this.getColCount(), delimiter));
			} else {
				for (int j = 0; j < row.length; j++) {
					out.print(row[j]);
					out.print(delimiter);
				}
			}
			out.print(StringUtil.newLine);
		}
	}

	/**
	 * Output has the shape {"rows":[{"row":{"cols":[{name:value},...]}},...]}, one object per
	 * visible row.
	 */
	public JSONObject toJSON(){
		JSONObject job = new JSONObject();
		JSONArray rows = new JSONArray();
		job.put("rows", rows);
		for (int s = 0; s < size(); s++) {
			JSONObject row = new JSONObject();
			row.put("row", toJSON(s));
			rows.put(row);
		}
		return job;
	}

	public JSONObject toJSON(int i) {
		JSONObject job = new JSONObject();
		job.put("cols", toJSONArray(i));
		return job;
	}
	
	/**
	 * Each column becomes a single-entry object in an array, which keeps the column order;
	 * JSONObject.put with a null value stores no key, so a null cell gives an empty object.
	 */
	public JSONArray toJSONArray(int rowIdx){
		JSONArray jCols = new JSONArray();
		String[] colNames = getColNames();
		for (int c = 0; c < colNames.length; c++) {
			JSONObject job = new JSONObject();
			String colName = colNames[c];
			job.put(colName, getValue(rowIdx, c));
			jCols.put(job);
		}
		return jCols;
	}
	
	/**
	 * Pads every column name through StringUtil.postpad to one more than the longest name's
	 * length, so 'id' and 'name' are padded to width 5. Returns null when there are no column
	 * names.
	 */
	public String[] getColNamesForPrint() {
		String[] newNames = null;
		int max = -1;
		if (_colNames != null) {
			newNames = new String[_colNames.length];
			for (int c = 0; c < _colNames.length; c++) {
				max = Math.max(max, _colNames[c].length());
			}
			max = max + 1;
			for (int c = 0; c < _colNames.length; c++) {
				newNames[c] = StringUtil.postpad(_colNames[c], max);
			}
		}
		return newNames;

	}

	/**
	 * Writes each row as fields each followed by fieldDelimiter, optionally prefixed with the
	 * padded column name and colNameValueSep; rowDelimiter goes only between rows, and null cells
	 * print nothing.
	 */
	public void toInfo(PrintWriter out, String rowDelimiter, String fieldDelimiter, String colNameValueSep, boolean printColName) {
		String[] colNames = getColNamesForPrint();
		int rLength = size();
		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);
			for (int j = 0; j < row.length; j++) {
				Object fieldValue = row[j];
				if (printColName) {
					out.print(colNames[j]);
					out.print(colNameValueSep);
				}
				if (fieldValue != null)
					out.print(row[j]);
				out.print(fieldDelimiter);
			}
			if (i + 1 < rLength) {
				out.print(rowDelimiter);
			}
		}
	}

	/**
	 * Each row is printed through format.sprintf with nulls replaced by empty strings; with
	 * printColName the padded names are printed before every row, not once.
	 */
	public void toInfo(PrintWriter out, String rowDelimiter, PrintfFormat format, boolean printColName) {
		String[] colNames = getColNamesForPrint();
		int rLength = size();
		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);
			Object[] fRow = new Object[row.length];
			for (int r = 0; r < row.length; r++) {
				fRow[r] = row[r] != null ? row[r] : "";
			}
			if (printColName) {
				out.print(format.sprintf(colNames));
			}
			out.print(format.sprintf(fRow));
			if (rowDelimiter != null && i + 1 < rLength) {
				out.print(rowDelimiter);
			}
		}
	}

	/**
	 * Without a create having set _maxReadRow, the visible row count stands in; an empty result
	 * then still returns -1.
	 */
	public int getMaxRows() {
		if (_maxReadRow == -1 && size() > 0) {
			return size();
		}
		return _maxReadRow;
	}

	public boolean exceedReadLimit() {
		return _exceedReadLimit;
	}

	/**
	 * Case-insensitive lookup of the first column with this name; -1 when absent or when no names
	 * are set.
	 */
	public int getColumnForName(String name) {
		if (name != null && _colNames != null) {
			for (int c = 0; c < _colNames.length; c++) {
				if (name.equalsIgnoreCase(_colNames[c]))
					return c;
			}
		}
		return -1;
	}

	/**
	 * With startsWith, a column matches when the given name begins with that column's name,
	 * compared case-sensitively; otherwise the lookup is case-insensitive equality. The first
	 * match wins, so with 'id' listed before 'idx', the name 'idx' returns the 'id' column.
	 */
	public int getColumnForName(String name, boolean startsWith) {
		if (name != null && _colNames != null) {
			for (int c = 0; c < _colNames.length; c++) {
				if (startsWith) {
					if (name.startsWith(_colNames[c]))
						return c;
				} else if (name.equalsIgnoreCase(_colNames[c]))
					return c;
			}
		}
		return -1;
	}

	/**
	 * Matches logical names case-insensitively, and also compares a logical name of the form
	 * 'foreignKey.X' against X, so 'foreignKey.person' is found for 'person'.
	 */
	public int getColumnForLogicalName(String name) {
		if (name != null && _logicalColNames != null) {
			for (int c = 0; c < _logicalColNames.length; c++) {
				String logcolName = _logicalColNames[c];
				if (name.equalsIgnoreCase(logcolName))
					return c;
				if (logcolName.startsWith(FOREIGN_KEY_COL_PREFIX)) {
					logcolName = logcolName.substring(FOREIGN_KEY_COL_PREFIX
						.length());
					if (name.equalsIgnoreCase(logcolName))
						return c;
				}
			}
		}
		return -1;
	}

	/**
	 * One entry per requested name, holding the case-insensitive column index or -1; null when
	 * either name array is null.
	 */
	public int[] getColumnsForNames(String[] names) {
		int[] result = null;
		if (_colNames != null && names != null) {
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
		}
		return result;
	}

	/**
	 * Indexes of columns whose physical or logical name matches regex as a whole (String.matches),
	 * in column order; null names are skipped.
	 */
	public int[] getColumnsMatching(String regex, boolean logical) {
		int[] result = null;
		String[] names = logical ? _logicalColNames : _colNames;
		if (names != null && regex != null) {
			result = null;
			for (int c = 0; c < names.length; c++) {
				if (names[c] != null && names[c].matches(regex)) {
					result = ArrayUtil.addToGrowArray(result, c, 5);
				}
			}
		}
		return ArrayUtil.finalizeGrowArray(result);
	}

	/**
	 * Same as getColumnsMatching with a case-sensitive prefix test instead of a regex.
	 */
	public int[] getColumnsStartWith(String name, boolean logical) {
		int[] result = null;
		String[] names = logical ? _logicalColNames : _colNames;
		if (names != null && name != null) {
			result = null;
			for (int c = 0; c < names.length; c++) {
				if (names[c] != null && names[c].startsWith(name)) {
					result = ArrayUtil.addToGrowArray(result, c, 5);
				}
			}
		}
		return ArrayUtil.finalizeGrowArray(result);
	}

	public int[] getColumnsForLogicalNames(List<String> names, boolean inclNotFound) {
		return getColumnsForNames(names, true, inclNotFound);
	}

	public int[] getColumnsForNames(List<String> names) {
		return getColumnsForNames(names, false, false);
	}

	public int[] getColumnsForNames(List<String> names, boolean inclNotFound) {
		return getColumnsForNames(names, false, inclNotFound);
	}

	/**
	 * With inclNotFound, a missing name gives -1, so positions stay aligned with names; without
	 * it, only found indexes are written, filling the array from the front.
	 */
	public int[] getColumnsForNames(List<String> names, boolean isLogical, boolean inclNotFound) {
		int[] result = null;
		String[] colNames = isLogical ? getLogicalColNames() : getColNames();
		if (colNames != null && names != null) {
			result = new int[names.size()];
			int pos = 0;
			for (int c = 0; c < names.size(); c++) {
				int nPos = ArrayUtil.containsIgnoreCase(colNames, names.get(c));
				if (nPos >= 0) {
					result[pos++] = nPos;
				} else {
					if (inclNotFound) {
						result[pos++] = -1;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Maps each ListEntry's value to a case-insensitive column index, or -1 when the value is null
	 * or names no column; a null entry, or a result with no column names, leaves 0 in its slot.
	 */
	public int[] getResultColumnIndexes(ListEntry[] cols) {
		int[] resInd = new int[cols.length];
		if (_colNames != null) {
			for (int c = 0; c < cols.length; c++) {
				if (cols[c] != null) {
					String dbColName = cols[c].getValue();
					if (dbColName != null) {
						boolean found = false;
						for (int cn = 0; cn < _colNames.length && !found; cn++) {
							if (dbColName.equalsIgnoreCase(_colNames[cn])) {
								resInd[c] = cn;
								found = true;
							} else {
								resInd[c] = -1;
							}
						}
					} else {
						resInd[c] = -1;
					}
				}
			}
		}
		return resInd;
	}

	public String getColumnName(int col) {
		if (_colNames != null && col >= 0 && col < _colNames.length) {
			return _colNames[col];
		}
		return null;
	}

	public String[] getColNames() {
		return _colNames;
	}

	public int getColCount() {
		return _resultCols;
	}

	public String[] getRow(int row) {
		return (String[]) get(row);
	}

	public String getValue(int row, String colName) {
		return this.getValue(row, colName, null);
	}

	public String[] getValues(int row, String[] colNames) {
		return getValues(row, colNames, null);
	}

	/**
	 * Values for several column names at one row; each name is trimmed before lookup, and
	 * defaulNullValue, when given, replaces nulls.
	 */
	public String[] getValues(int row, String[] colNames, String defaulNullValue) {
		String[] values = new String[colNames.length];
		for (int i = 0; i < colNames.length; i++) {
			String val = getValue(row, colNames[i].trim());
			if (val == null && defaulNullValue != null)
				val = defaulNullValue;
			values[i] = val;
		}
		return values;
	}

	/**
	 * Cells of one visible row at the given column indexes, via ArrayUtil.copyPos.
	 */
	public String[] getValues(int row, int[] cols) {
		return ArrayUtil.copyPos(getRow(row), cols);
	}

	public String[] getColumnNames(int[] cols) {
		return ArrayUtil.copyPos(getColNames(), cols);
	}
	
	public String[] getLogicalColumnNames(int[] cols) {
		return ArrayUtil.copyPos(getLogicalColNames(), cols);
	}

	/**
	 * Appends one empty row per input row and writes input cell c into column cols[c]: with cols
	 * {2,0}, the first input value goes to column 2 and the second to column 0. Columns not listed
	 * stay null.
	 */
	public void setRows(String[][] rows, int[] cols) {
		for (int r = 0; r < rows.length; r++) {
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
	 * Appends a row per entry list and puts each entry's value in the column its key names; every
	 * key must name a column, as index -1 cannot address the row array.
	 */
	public void setRows(List<ListEntry[]> rows) {
		for (int r = 0; r < rows.size(); r++) {
			String[] data = addRow(-1);
			ListEntry[] entries = rows.get(r);
			for (int e = 0; e < entries.length; e++) {
				ListEntry aEntry = entries[e];
				data[getColumnForName(aEntry.getKey())] = aEntry.getValue();
			}
		}
	}

	/**
	 * Returns each requested row as ListEntry pairs of column name and value for the given
	 * columns.
	 */
	public List<ListEntry[]> getRows(int[] rows, int[] cols) {
		String[] colNames = getColumnNames(cols);
		List<String[]> rowVals = new ArrayList<String[]>();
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

	/**
	 * A null column name gives null whatever the default; an out-of-range row gives the default.
	 */
	public String getValue(int row, String colName, String defaultValue) {
		if (colName == null)
			return null;
		String value = defaultValue;
		if (row >= 0 && row < size()) {
			int col = getColumnForName(colName);
			return this.getValue(row, col, defaultValue);
		}
		return value;
	}

	/**
	 * The default replaces a null cell and is returned for an out-of-range row or a negative
	 * column.
	 */
	public String getValue(int row, int col, String defaultValue) {
		String value = defaultValue;
		if (row >= 0 && row < size()) {
			String[] aRow = (String[]) get(row);
			if (col >= 0) {
				String val = aRow[col];
				value = val != null ? val : defaultValue;
			}
		}
		return value;
	}

	/**
	 * Translates the cell through _codes under the column's logical name first; if that leaves the
	 * value unchanged, it retries under the name passed in. translate returns null only for a null
	 * value, and defaultValue is then returned.
	 */
	public String getTranslatedValue(int row, String colName, String defaultValue) {
		String value;
		String origColName = colName;
		int col = getColumnForName(colName);
		value = getValue(row, col, defaultValue);
		if (_codes != null && col >= 0) {
			colName = _logicalColNames != null ? _logicalColNames[col] : colName;
			Object transValue = translate(colName, value);
			if (transValue == null) {
				return defaultValue;
			} else if (transValue.equals(value)) {
				transValue = translate(origColName, value);
			}
			if (transValue != null) {
				value = transValue.toString();
			}
		}
		return value;
	}

	/**
	 * Same order for an index: logical name first, then the physical name when the first lookup
	 * left the value as it was; a null cell comes back unchanged.
	 */
	public String getTranslatedValue(int row, int col) {
		String value = getValue(row, col);
		if (_codes != null && col >= 0) {
			String colName = _logicalColNames != null ? _logicalColNames[col] : getColumnName(col);
			Object transValue = translate(colName, value);
			if (transValue == null) {
				return value;
			} else {
				if (transValue.equals(value)) {
					transValue = translate(getColumnName(col), value);
				}
				if (transValue != null) {
					return transValue.toString();
				}
			}
		}
		return value;
	}

	/**
	 * The same id serves as formatter key and as physical column name; formatPlain gets the whole
	 * row as well as the cell. defaultValue stands in when formatting yields null.
	 */
	public String getFormattedValue(int row, String id, String defaultValue) {
		String value = null;
		ColumnFormatter formatter = this.getFormatter(id);
		int col = this.getColumnForName(id);
		value = this.getValue(row, col, defaultValue);
		if (formatter != null) {
			value = formatter.formatPlain(this, row, col, col, value, (Object[]) get(row));
		}
		if (value == null && defaultValue != null)
			value = defaultValue;
		return value;
	}

	public boolean isHTMLColumnFormatter(String id) {
		boolean isHTML = false;
		ColumnFormatter formatter = this.getFormatter(id);
		if (formatter != null && formatter.isHTML())
			isHTML = true;
		return isHTML;
	}

	/**
	 * Null when no formatter map is set or none is registered for id.
	 */
	private ColumnFormatter getFormatter(String id) {
		ColumnFormatter formatter = null;
		if (this.getFormatters() != null)
			formatter = this.getFormatters().get(id);
		return formatter;
	}

	public String getFormattedValue(int row, int col) {
		return this.getFormattedValue(row, col, true, null);
	}

	public String getFormattedValue(int row, int col, String defaultValue) {
		return this.getFormattedValue(row, col, true, defaultValue);
	}

	/**
	 * Without a formatter map the cell is never read and only defaultValue comes back. Otherwise
	 * the formatter is looked up by logical or physical column name, and a column with no
	 * formatter returns its raw value.
	 */
	public String getFormattedValue(int row, int col, boolean useLogicalColnames, String defaultValue) {
		String value = null;
		if (this.getFormatters() != null) {
			value = this.getValue(row, col, defaultValue);
			String id;
			if (useLogicalColnames) {
				id = this.getLogicalColumnName(col);
			} else {
				id = this.getColumnName(col);
			}

			ColumnFormatter formatter = this.getFormatters().get(id);
			if (formatter != null) {
				value = formatter.formatPlain(this, row, col, col, value, (Object[]) get(row));
			}
		}
		if (value == null)
			value = defaultValue;
		return value;
	}

	/**
	 * Uses the formatter passed in; a null formatter returns the raw cell.
	 */
	public String getFormattedValue(int row, int col,
		ColumnFormatter formatter) {
		String value = getValue(row, col);
		if (formatter != null) {
			value = formatter.formatPlain(this, row, col, col, value, (Object[]) get(row));
		}
		return value;
	}

	/**
	 * When the document has a type for xpath, the value is converted with the document's value
	 * formatter (formatToModel), and a ParseException keeps the raw value. Otherwise conversion
	 * goes by the column's SQL type. A null result becomes an empty string.
	 */
	public String getXSDFormattedValue(int row, int col, String xpath,
		Document dom) {
		String value = getValue(row, col);
		if (xpath != null && dom != null) {
			Type type = dom.getType(xpath);
			if (type != null) {
				try {
					value = dom.getGlobalDefinition().getValueFormatter().formatToModel(
						value, type, false);
				} catch (ParseException e) {
				}
			} else {
				value = this.getXSDFormattedValue(col, value);
			}
		} else {
			value = this.getXSDFormattedValue(col, value);
		}
		if (value == null)
			value = "";
		return value;
	}

	/**
	 * DATE and TIMESTAMP values are converted to ISO text by the date tools, TIME values via
	 * parseISOTime; other types, and any value whose conversion throws, are returned unchanged.
	 */
	public String getXSDFormattedValue(int col, String value) {
		try {
			switch (this.getDataType(col)) {
			case Types.DATE:
				value = BrireLinDateTools.convertSQLDateToIsoDate(value);
				break;
			case Types.TIMESTAMP:
				value = BrireLinDateTools.convertSQLDateToIsoDateTime(value);
				break;
			case Types.TIME:
				value = BrireLinDateTools.parseISOTime(value).toString();
				break;
			}
		} catch (Exception e) {
		}
		return value;
	}

	public String getLogicalColumnName(int col) {
		if (_logicalColNames != null && col >= 0
			&& col < _logicalColNames.length) {
			return _logicalColNames[col];
		} else {
			return null;
		}
	}

	/**
	 * Writes into the row array returned by get() at a visible position; a negative column is
	 * ignored.
	 */
	public void setValue(int row, int col, String value) {
		String[] aRow = (String[]) get(row);
		if (col >= 0) {
			aRow[col] = value;
		}
	}

	/**
	 * Replaces every cell in col equal to val with with; a null val matches null cells.
	 */
	public void replaceValues(int col, String val, String with) {
		for (int i = 0; i < size(); i++) {
			String rowVal = getValue(i, col);
			if (rowVal != null) {
				if (rowVal.equals(val)) {
					setValue(i, col, with);
				}
			} else if (val == null) {
				setValue(i, col, with);
			}
		}
	}

	public int findRow(String value, String colName) {
		int colIndex = getColumnForName(colName);
		return findRow(value, colIndex);
	}

	/**
	 * First visible row whose cell equals value, null matching null; -1 when none does or colIndex
	 * is -1.
	 */
	public int findRow(String value, int colIndex) {
		if (colIndex != -1) {
			for (int i = 0; i < size(); i++) {
				String[] aRow = (String[]) get(i);
				String colVal = aRow[colIndex];
				if (value == colVal || value != null && value.equals(colVal))
					return i;
			}
		}
		return -1;
	}

	public int[] findRows(String[] values, String colName) {
		int colIndex = getColumnForName(colName);
		return findRows(values, colIndex);
	}

	public int[] findRows(String[] values, String[] colNames) {
		int[] colIndexs = getColumnsForNames(colNames);
		return findRows(values, colIndexs);
	}

	/**
	 * Restarts findRow one past each hit: hits at rows 2 and 5 give findRow(...,0)=2,
	 * findRow(...,3)=5, findRow(...,6)=-1, so the result is [2,5].
	 */
	public int[] findRows(String[] values, int[] colIndexs) {
		int[] res = new int[0];
		for (int row = 0; (row = findRow(values, colIndexs, row)) != -1; row++) {
			res = ArrayUtil.addToGrowArray(res, row, 10);
		}
		return ArrayUtil.finalizeGrowArray(res);
	}

	/**
	 * A row is added once for each entry of values equal to its cell, so repeated values list the
	 * same row more than once.
	 */
	public int[] findRows(String[] values, int colIndex) {
		int[] rows = new int[0];
		if (colIndex != -1) {
			for (int i = 0; i < size(); i++) {
				String[] aRow = (String[]) get(i);
				String colVal = aRow[colIndex];
				for (String value : values) {
					if (value == colVal || value != null && value.equals(colVal))
						rows = ArrayUtil.addToGrowArray(rows, i, 10);
				}
			}
		}
		return ArrayUtil.finalizeGrowArray(rows);
	}

	public int[] findRows(String value, int colIndex) {
		return findRows(value, colIndex, 0);
	}

	/**
	 * Rows from offset onward whose cell equals value, null matching null.
	 */
	public int[] findRows(String value, int colIndex, int offset) {
		int[] rows = new int[0];
		if (colIndex != -1) {
			for (int i = offset; i < size(); i++) {
				String[] aRow = (String[]) get(i);
				String colVal = aRow[colIndex];
				if (value == colVal || value != null && value.equals(colVal))
					rows = ArrayUtil.addToGrowArray(rows, i, 10);
			}
		}
		return ArrayUtil.finalizeGrowArray(rows);
	}

	public int findRow(String[] values, int[] colIndex) {
		return findRow(values, colIndex, 0);
	}

	/**
	 * Compares the row's cells at colIndex with values via ArrayUtil.compare; a null colIndex
	 * gives -1.
	 */
	public int findRow(String[] values, int[] colIndex, int offset) {
		if (colIndex != null) {
			for (int i = offset; i < size(); i++) {
				String[] dbKeyValues = ArrayUtil.copyPos((String[]) get(i),
						colIndex);
				if (ArrayUtil.compare(dbKeyValues, values)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Value of valColName in the first row whose key columns equal vals.
	 */
	public Object findValue(String valColName, String[] keys, String[] vals) {
		int[] colIdx = getColumnsForNames(keys);
		int valIdx = getColumnForName(valColName);
		return findValue(valIdx, colIdx, vals);

	}

	public Object findValue(int valColIdx, int[] keyColIdxs, String[] vals) {
		int row = findRow(vals, keyColIdxs);
		return getValue(row, valColIdx);
	}

	/**
	 * All valColIdx values over the matching rows, found by the same restart loop as findRows.
	 */
	public Object[] findValues(int valColIdx, int[] keyColIdxs, String[] vals) {
		Object[] res = null;
		for (int row = 0; (row = findRow(vals, keyColIdxs, row)) != -1; row++) {
			res = ArrayUtil.addToGrowArray(res, getValue(row, valColIdx), 10);
		}
		return ArrayUtil.finalizeGrowArray(res);
	}

	/**
	 * Diagnostic text: column count, comma-separated names, and the first visible row's values.
	 */
	public String getInfo() {
		StringBuffer info = new StringBuffer();
		info.append("Cols:");
		info.append(this.getColCount());
		info.append(StringUtil.newLine);
		info.append("ColNames:");
		if (_colNames != null) {
			for (int c = 0; c < _colNames.length; c++) {
				info.append(_colNames[c]);
				if (c + 1 < _colNames.length)
					info.append(",");
			}
		}
		if (size() > 0) {
			info.append(StringUtil.newLine);
			info.append("ColValues:");
			String[] row = getRow(0);
			for (int d = 0; d < row.length; d++) {
				info.append(row[d]);
				if (d + 1 < row.length)
					info.append(",");
			}
		}
		info.append(StringUtil.newLine);
		return info.toString();
	}

	public RowConsumer getRowConsumer() {
		return _rowConsumer;
	}

	public void setRowConsumer(RowConsumer consumer) {
		this._rowConsumer = consumer;
	}

	public int getLastReadRow() {
		return _maxReadRow;
	}

	public String[] toStringArrayForCol(int col, boolean distinct) {
		return this.toStringArrayForCol(col, distinct, -1, null);
	}

	public Map toMap(String keyCol, String valCol) {
		return toMap(getColumnForName(keyCol), getColumnForName(valCol));
	}

	public Map toMap(int keyCol, int valCol) {
		return this.toMap(keyCol, new int[] { valCol }, null);
	}

	/**
	 * For each row, the valCol cells are joined with del (a space by default) and stored under the
	 * keyCol cell: row {k,a,b} with valCol {1,2} gives k -> 'a b'. A negative value column returns
	 * an empty map, a later row with the same key overwrites the earlier one, and null cells join
	 * as the text 'null'.
	 */
	public Map toMap(int keyCol, int[] valCol, String del) {
		if (del == null)
			del = " ";
		HashMap map = new HashMap(size());
		for (int i = 0; i < valCol.length; i++) {
			if (valCol[i] < 0)
				return map;
		}
		if (keyCol >= 0 && valCol.length > 0 && keyCol < getColCount()
			&& valCol.length <= getColCount() && size() > 0) {
			for (int r = 0; r < size(); r++) {
				String[] row = getRow(r);
				String value = "";
				for (int i = 0; i < valCol.length; i++) {
					value += row[valCol[i]];
					if (i != valCol.length - 1) {
						value += del;
					}
				}
				map.put(row[keyCol], value);
			}
		}
		return map;
	}

	/**
	 * Loads up to pageSize rows of result, then counts on past the page to see whether more than
	 * maxSize rows exist; negative limits mean no limit. With a RowConsumer, start receives the
	 * first row (null for empty input), each row goes to consumeRow instead of the list, and
	 * finish runs at the end. _maxReadRow is offset by startingRow.
	 */
	public void create(String[][] result, String[] resultColNames,
		int pageSize, int maxSize, int startingRow) throws SQLException {
		_exceedReadLimit = false;
		boolean exeedPageLimit = false;
		if (_colNames == null)
			_colNames = resultColNames;
		_resultCols = resultColNames.length;
		if (pageSize < 0)
			pageSize = Integer.MAX_VALUE;
		if (maxSize < 0)
			maxSize = Integer.MAX_VALUE;
		int maximumRead = 0;
		int r = 0;
		if (result.length != 0) {
			for (; r < result.length; r++) {
				// Checked before a row is taken, so exactly pageSize rows are taken, and a result
				// of pageSize rows or fewer never sets this.
				exeedPageLimit = r >= pageSize;
				if (exeedPageLimit) {
					break;
				}
				String[] row = new String[_resultCols];
				row = result[r];
				if (r == 0 && _rowConsumer != null) {
					_rowConsumer.start(this, row);
				}
				this.addToDataSize(row);
				if (_rowConsumer == null) {
					add(row);
				} else {
					_rowConsumer.consumeRow(this, r, row);
				}
			}
		} else {
			if (_rowConsumer != null) {
				_rowConsumer.start(this, null);
			}
		}

		if (exeedPageLimit) {
			// we need to check that we are not more than a page too much
			maximumRead = r;
			// Example: pageSize 10, maxSize 15 and 30 rows: counting starts at 10 and stops when
			// maximumRead reaches 16, setting _exceedReadLimit; the decrement below brings it to
			// 15, so _maxReadRow is 15 + startingRow. With 12 rows the count ends at 12 and the
			// flag stays false.
			for (; r < result.length; r++) {
				boolean maxExceeded = maximumRead > maxSize;
				if (maxExceeded) {
					_exceedReadLimit = true;
					break;
				} else {
					maximumRead++;
				}
			}
		}
		if (exeedPageLimit) {
			if (_exceedReadLimit) {
				maximumRead--;
				_maxReadRow = maximumRead + startingRow;
			} else {
				_maxReadRow = maximumRead + startingRow;
			}
		} else {
			// Page not filled, so r equals the number of rows taken.
			_maxReadRow = r + startingRow;
		}

		if (_rowConsumer != null) {
			_rowConsumer.finish(this);
		}

		trimToSize();
	}

	/**
	 * Sample run: builds an eleven-row, three-column result, keeps the rows that match a filter
	 * row on columns 1 and 2, prints the remaining rows and counters, then loads a JSON sample
	 * through the JSONArray create.
	 */
	public static void main(String[] args) {
		ResultImpl fa = new ResultImpl();
		fa._resultCols = 3;
		fa.add(new String[] { "test", "test2", "test3" });
		fa.add(new String[] { "test", "test2", "test3" });
		fa.add(new String[] { "test", "test2", "test3" });
		fa.add(new String[] { "test", "test2", "test3" });
		fa.add(new String[] { "test", "test2", "test3" });
		fa.add(new String[] { "test", "test2", "test3" });
		fa.add(new String[] { "test", "test2", "test3" });
		fa.add(new String[] { "test", "test2", "test3" });
		fa.add(new String[] { "test", "test2", "test3" });
		fa.add(new String[] { "test1", "test21", "test3" });
		fa.add(new String[] { "test", "test2", "test3" });
		fa.filter(new int[] { 1, 2 }, new Object[][] { { "test2", "test3" } },
				null);
		System.out.println(ArrayUtil.toString(fa.toStringArray(), ",", "\n"));
		System.out.println("size:" + fa.size());
		System.out.println("getColCount:" + fa.getColCount());
		System.out.println("getMaxRows:" + fa.getMaxRows());
		System.out.println("getDataSize:" + fa.getDataSize());
		System.out.println("getLastReadRow:" + fa.getLastReadRow());
		
		String json = "[{\"userID\":\"admin\",\"mandantID\":\"6\",\"jaxfrontSession\":{\"mandantID\":\"6\",\"requestCounter\":108,\"sessionID\":\"SESSION_ID_PLACEHOLDER\",\"isDirty\":false,\"initialQuery\":\"action=login&id=Person&isEsurvey=false&mandant=EXAMPLEORG&language=de&sysmess=%3Cdiv+class%3D%22alert+alert-warning%22%3E%3Cp+style%3D%22margin%3A+2px%3B%22%3EIhre+Sitzung+ist+abgelaufen.+Bitte+neu+anmelden.%3C%2Fp%3E%3C%2Fdiv%3E\",\"markedForDestruction\":false,\"creationTime\":1415714485009,\"mandantName\":\"EXAMPLEORG\"}}]";
		new ResultImpl().create(new JSONArray(json), new String[]{"userID","mandantID","brirelinSession.requestCounter","brirelinSession.mandantID","brirelinSession.sessionID","brirelinSession.isDirty","brirelinSession.markedForDestruction","brirelinSession.initialQuery","brirelinSession.creationTime","brirelinSession.mandantName"}, 99, 199, 0);
	}
	
	/**
	 * Same paging as the array form, but r starts at startingRow in the JSON array while currRow
	 * counts the rows of this page. Each element must be a JSONObject, turned into a row for
	 * resultColNames by JSONDataUtil.createRowFromJSON. The consumer's start runs only when r is
	 * 0, so a load beginning past element 0 skips it. _maxReadRow already includes startingRow,
	 * because r and maximumRead count from it.
	 */
	public void create(JSONArray results, String[] resultColNames, int pageSize, int maxSize, int startingRow) {
		_exceedReadLimit = false;
		boolean exeedPageLimit = false;
		if (_colNames == null)
			_colNames = resultColNames;
		_resultCols = resultColNames.length;
		if (pageSize < 0)
			pageSize = Integer.MAX_VALUE;
		if (maxSize < 0)
			maxSize = Integer.MAX_VALUE;
		int maximumRead = 0;
		int r = startingRow;
		int currRow = 0;
		if (results.length() != 0) {
			for (; r < results.length(); r++) {
				// The element is fetched and cast before the page check, so the first element
				// after the page is read too.
				JSONObject jsonResultO = (JSONObject) results.get(r);
				exeedPageLimit = (currRow++) >= pageSize;
				if (exeedPageLimit) {
					break;
				}
				String[] row = new String[_resultCols];
				row = JSONDataUtil.createRowFromJSON(jsonResultO, resultColNames);
				if (r == 0 && _rowConsumer != null) {
					_rowConsumer.start(this, row);
				}
				this.addToDataSize(row);
				if (_rowConsumer == null) {
					add(row);
				} else {
					_rowConsumer.consumeRow(this, r, row);
				}
			}
		} else {
			if (_rowConsumer != null) {
				_rowConsumer.start(this, null);
			}
		}

		if (exeedPageLimit) {
			// we need to check that we are not more than a page too much
			maximumRead = r;
			for (; r < results.length(); r++) {
				boolean maxExceeded = maximumRead > maxSize;
				if (maxExceeded) {
					_exceedReadLimit = true;
					break;
				} else {
					maximumRead++;
				}
			}
		}
		if (exeedPageLimit) {
			if (_exceedReadLimit) {
				maximumRead--;
			}
			_maxReadRow = maximumRead;
		} else {
			// Example: startingRow 20, pageSize 10 and 25 elements: elements 20 to 24 are read and
			// _maxReadRow becomes 25.
			_maxReadRow = r;
		}

		if (_rowConsumer != null) {
			_rowConsumer.finish(this);
		}

		trimToSize();
	}

	
	/**
	 * A CodeSetEntry gives its text for the value's string form; a Map gives the entry keyed by
	 * the value object itself. With no code tables, no entry or a null value, the value comes back
	 * unchanged, so null is returned only for a null value.
	 */
	protected Object translate(String colName, Object value) {
		if (_codes != null && value != null && colName != null) {
			Map colCodes = null;
			Object codesO = _codes.get(colName);
			Object tValue = null;
			if (codesO instanceof CodeSetEntry)
				tValue = ((CodeSetEntry) codesO).getText(value.toString());
			else {
				colCodes = (Map) codesO;
				if (colCodes != null) {
					tValue = colCodes.get(value);
				}
			}
			if (tValue != null)
				return tValue;
			return value;
		} else {
			return value;
		}
	}

	/**
	 * Without qualifiers, a plain case-insensitive name match. For a column with a qualifier, a
	 * dotted name must equal qualifier.name and an undotted one the bare name. For a column with a
	 * null or empty qualifier, anything up to the first dot is dropped before matching, so
	 * 'p.name' finds an unqualified 'name' column.
	 */
	public int getColumnForQName(String name) {
		if (_colNames != null && name != null) {
			int tabSep = name.indexOf(".");
			for (int c = 0; c < _colNames.length; c++) {
				if (_columQualifier == null) {
					if (name.equalsIgnoreCase(_colNames[c])) {
						return c;
					}
				} else if (_columQualifier[c] != null
					&& _columQualifier[c].length() != 0) {
					if (tabSep >= 0) {
						if (name.equalsIgnoreCase(_columQualifier[c] + "."
							+ _colNames[c]))
							return c;
					} else {
						if (name.equalsIgnoreCase(_colNames[c]))
							return c;
					}
				} else {
					String colName = tabSep >= 0 ? name.substring(tabSep + 1) : name;
					if (colName.equalsIgnoreCase(_colNames[c]))
						return c;
				}
			}
		}
		return -1;
	}

	/**
	 * Gives qualifier.name when qualifiers are set, where a null qualifier is written as 'null';
	 * otherwise the bare name.
	 */
	public String getQualifiedColumnName(int col) {
		if (_colNames != null && col >= 0 && col < _colNames.length) {
			return _columQualifier == null ? _colNames[col]
				: _columQualifier[col] + "." + _colNames[col];
		} else {
			return null;
		}
	}

	/**
	 * These type tests use the SQL code from getDataType, which is -1 for unknown columns.
	 */
	public boolean isText(int col) {
		return SQLHelper.isText(this.getDataType(col));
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
		if (_colDataTypes != null && col >= 0 && col < _colDataTypes.length) {
			return _colDataTypes[col];
		}
		return -1;
	}

	/**
	 * Qualified names for all columns, built the same way as getQualifiedColumnName; _colNames
	 * must be set.
	 */
	public String[] getQualifiedColNames() {
		String[] result = new String[_colNames.length];
		for (int c = 0; c < _colNames.length; c++) {
			result[c] = _columQualifier == null ? _colNames[c]
				: _columQualifier[c] + "." + _colNames[c];
		}
		return result;
	}

	public int getDataType(String colName) {
		return getDataType(getColumnForName(colName));
	}

	/**
	 * -1 for rows past the end of the timestamp array.
	 */
	public long getLastUpdateTS(int row) {
		if (_lastUpdateTS != null && row < _lastUpdateTS.length) {
			return _lastUpdateTS[row];
		}
		return -1;
	}

	/**
	 * Reorders rows so the values of colName follow the given sequence, via
	 * ResultStringSequenceCompare and FastQSort; fewer than two rows or an empty sequence leave
	 * the order as it is.
	 */
	public void sequenize(String[] sequence, String colName, boolean ignoreCase) {
		if (size() <= 1 || sequence == null || sequence.length <= 0) {
			return;
		}
		FastQSort sort = new FastQSort();
		ResultComparator comparator = new ResultStringSequenceCompare(sequence,
			colName, ignoreCase);
		comparator.setResult(this);
		if (comparator != null) {
			sort.sort(this, comparator);
		}
	}

	/**
	 * Sorts the rows in place with FastQSort; a null comparator leaves them as they are.
	 */
	public void sort(Comparator comparator) {
		FastQSort sort = new FastQSort();
		if (comparator != null) {
			sort.sort(this, comparator);
		}
	}

	/**
	 * setResult hands this result to the comparator before FastQSort sorts the rows in place.
	 */
	public void sort(ResultComparator comparator) {
		FastQSort sort = new FastQSort();
		comparator.setResult(this);
		if (comparator != null) {
			sort.sort(this, comparator);
		}
	}

	/**
	 * Identity mapping 0..n-1 when no visible columns are given, else the column index for each
	 * entry's value, -1 when absent.
	 */
	public int[] getDBColumnMapping(ListEntry[] visColNames) {
		int[] colMapping = null;
		if (visColNames == null) {
			colMapping = new int[getColCount()];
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

	public List<String> toList(String col) {
		return toList(getColumnForName(col));
	}

	/**
	 * Non-null cells of one column as strings; nulls are skipped, so positions need not line up
	 * with rows.
	 */
	public List<String> toList(int col) {
		int rLength = size();
		if (rLength <= 0) {
			return new ArrayList<String>(0);
		}
		ArrayList<String> content = new ArrayList<String>(size());
		for (int i = 0; i < rLength; i++) {
			Object[] row = (Object[]) get(i);
			Object colVal = row[col];
			if (colVal != null) {
				content.add(colVal.toString());
			}
		}
		return content;
	}

	public List<String[]> toList(String[] colNames) {
		return toList(getColumnsForNames(colNames));
	}

	/**
	 * One String[] per visible row, holding the cells at cols.
	 */
	public List<String[]> toList(int[] cols) {
		int rLength = size();
		if (rLength <= 0) {
			return new ArrayList<String[]>(0);
		}
		List<String[]> content = new ArrayList<String[]>(size());
		for (int r = 0; r < rLength; r++) {
			content.add(this.getValues(r, cols));
		}
		return content;
	}
	
	public List<String[]> toList(int[] rows, String[] colNames) {
		return toList(rows, getColumnsForNames(colNames));
	}

	/**
	 * Same for the given row positions, in the order given; no rows returns an empty list.
	 */
	public List<String[]> toList(int[] rows, int[] cols) {
		int rLength = rows.length;
		if (rLength <= 0) {
			return new ArrayList<String[]>(0);
		}
		List<String[]> content = new ArrayList<String[]>(size());
		for (int r = 0; r < rLength; r++) {
			content.add(this.getValues(rows[r], cols));
		}
		return content;
	}

	public int getDataSize() {
		return _dataSize;
	}

	/**
	 * Counts characters, not bytes; null cells add nothing.
	 */
	protected void addToDataSize(String data) {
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

	/**
	 * Null or missing cells read as false; other text is judged by StringUtil.isTrue.
	 */
	public boolean getBooleanValue(int row, int col) {
		String val = getValue(row, col);
		if (val == null) {
			return false;
		} else {
			return StringUtil.isTrue(val);
		}

	}

	/**
	 * -1 is the fallback StringUtil.getDouble gets for a missing or non-numeric cell.
	 */
	public double getDoubleValue(int row, String colName) {
		String val = getValue(row, colName);
		return StringUtil.getDouble(val, -1);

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

	/**
	 * Parses the cell with parseSQLDate and returns epoch milliseconds; -1 when the cell is null
	 * or parsing gives null.
	 */
	public long getDate(int row, int col) {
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
	 * Formats values[c] for display by the type of column cols[c], using the user's locale for
	 * date, date-time and time columns; text that parseSQLDate cannot read stays as it is. values
	 * and cols are matched by position, and a null user or value gives an empty string. Returns
	 * values itself when no columns are given.
	 */
	public Object[] format(IUser usr, int[] cols, Object[] values) {
		if (cols == null || cols.length == 0) {
			return values;
		}
		Object[] result = new Object[values.length];
		for (int c = 0; c < cols.length; c++) {
			if (usr != null && values[c] != null) {
				String aVal = values[c].toString();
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
			} else {
				result[c] = "";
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
	 * Inserts an empty row of the current column count at pos, or appends it when pos is -1 or out
	 * of range; setRows fills the returned array directly.
	 */
	public String[] addRow(int pos) {
		String[] rowData = new String[this.getColCount()];
		if (pos != -1) {
			if (pos >= 0 && pos < size()) {
				this.add(pos, rowData);
			} else {
				this.add(rowData);
			}
		} else {
			this.add(rowData);
		}
		return rowData;

	}

	public String[] addRow() {
		String[] rowData = new String[this.getColCount()];
		this.add(rowData);
		return rowData;

	}

	public String[] addRow(String[] rowData) {
		this.add(rowData);
		return rowData;
	}

	public void addColumn(int pos, String colName) {
		addColumn(pos, colName, null);
	}

	/**
	 * Every column metadata array that is set gets an entry at pos, so they stay parallel to the
	 * row cells.
	 */
	public void addColumn(int pos, String colName, String initialValue) {
		int cc = this.getColCount();
		int rc = size();
		_colNames = ArrayUtil.addToArray(String.class, _colNames,
			colName, pos);
		if (_colAlignments != null)
			_colAlignments = ArrayUtil.addToArray(String.class,
				_colAlignments, null, pos);
		if (_colDataTypes != null)
			_colDataTypes = ArrayUtil.addToArray(_colDataTypes, -1, pos);
		if (_columQualifier != null)
			_columQualifier = ArrayUtil.addToArray(String.class,
				_columQualifier, null, pos);
		if (_logicalColNames != null)
			_logicalColNames = ArrayUtil.addToArray(String.class,
				_logicalColNames, null, pos);

		// Each row is replaced by a widened copy holding initialValue at pos; removing and
		// re-adding at r keeps the row order.
		for (int r = 0; r < rc; r++) {
			String[] rowData = getRow(r);
			remove(r);
			this.add(r, (Object[]) ArrayUtil.addToArray(String.class, rowData,
				initialValue, pos));
		}
		_resultCols = cc + 1;
	}

	/**
	 * Inserts a copy of the row directly after it and adds the copy's characters to the data size.
	 */
	public String[] copyRow(int row) {
		String[] aRow = ArrayUtil.copy(getRow(row));
		if (row >= 0 && row <= this.size()) {
			this.add(row + 1, aRow);
		} else {
			this.add(aRow);
		}
		this.addToDataSize(aRow);
		return aRow;
	}

	/**
	 * One string per visible row: the cells at cols joined with delim, with qualifier passed on to
	 * ArrayUtil.toString.
	 */
	public String[] toMergedStringArray(int[] cols, String delim, String qualifier) {
		if (_colNames == null || _colNames.length == 0) {
			return new String[0];
		}
		int r = 0;
		int rLength = size();
		int length = rLength;
		String[] content = new String[rLength];
		for (int i = 0; i < length; i++) {
			Object[] row = (Object[]) get(i);
			content[r] = ArrayUtil.toString(cols, row, delim, qualifier);
			r++;
		}
		return content;
	}

	/**
	 * Same joined text, but as a one-column grid.
	 */
	public String[][] toMergedStringArrays(int[] cols, String delim, String qualifier) {
		if (_colNames == null || _colNames.length == 0) {
			return new String[0][0];
		}
		int r = 0;
		int rLength = size();
		int length = rLength;
		String[][] content = new String[rLength][1];
		for (int i = 0; i < length; i++) {
			Object[] row = (Object[]) get(i);
			content[r][0] = ArrayUtil.toString(cols, row, delim, qualifier);
			r++;
		}
		return content;
	}

	/**
	 * Matches rows of w to rows of this result by the comma-joined idCols cells. A match is merged
	 * cell by cell through ArrayUtil.merge when zeroOnly is set, or replaced by the w row
	 * otherwise; w rows with no match are appended after all rows of w are processed. An empty
	 * result or no id columns appends all of w unchanged.
	 */
	public void merge(IResult w, int[] idCols, boolean zeroOnly) {
		if (w == null || w.size() == 0) {
			return;
		}
		if (this.size() == 0 || idCols == null || idCols.length == 0) {
			this.addAll(w);
			return;
		}
		ArrayList tempList = new ArrayList();
		for (int i = 0; i < w.size(); i++) {
			String[] withRow = (String[]) w.get(i);
			String fkey = idCols != null ? ArrayUtil.toString(idCols, withRow,
				",") : null;
			boolean found = false;
			// No break: every row of this result with the same key is updated.
			for (int r = 0; r < this.size(); r++) {
				String[] thisRow = (String[]) get(r);
				String tKey = ArrayUtil.toString(idCols, thisRow, ",");
				if (tKey.equals(fkey)) {
					if (zeroOnly) {
						ArrayUtil.merge(thisRow, withRow);
					} else {
						this.remove(r);
						this.add(r, withRow);
					}
					found = true;
				}
			}
			if (!found) {
				tempList.add(withRow);
			}
		}
		this.addAll(tempList);
	}

	/**
	 * Keeps the last row for each key and removes earlier ones. Example: keys A,B,A: at i=2 the A
	 * at 0 is removed and i drops to 1 to follow the shift, leaving B,A.
	 */
	public void shrinkToLast(int[] idCols) {
		if (idCols == null || idCols.length == 0) {
			return;
		}
		for (int i = this.size() - 1; i >= 0; i--) {
			String[] withRow = (String[]) get(i);
			String fkey = idCols.length == 1 ? withRow[idCols[0]]
				: ArrayUtil.toString(idCols, withRow, ",");
			for (int r = i - 1; r >= 0; r--) {
				String[] thisRow = (String[]) get(r);
				String tKey = idCols.length == 1 ? thisRow[idCols[0]]
					: ArrayUtil.toString(idCols, thisRow, ",");
				if (tKey.equals(fkey)) {
					remove(r);
					i--;
				}

			}
		}
	}

	/**
	 * Stores the code tables and sets logical names to a copy of the physical names, with each
	 * name found in nameMapping replaced by its mapped value.
	 */
	public void setCodes(Map codes, Map nameMapping) {
		_codes = codes;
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

	public String[] getLogicalColNames() {
		return _logicalColNames;
	}

	public void setLogicalColNames(String[] logicalNames) {
		_logicalColNames = logicalNames;
	}

	public Map getCodes() {
		return _codes;
	}

	/**
	 * The clone gets its own processing time of -1, a cleared cached row count and its own copy of
	 * the timestamp array; other fields come from super.clone().
	 */
	public Object clone() throws CloneNotSupportedException {
		ResultImpl res = (ResultImpl) super.clone();
		res._procTime = -1;
		res.setCachedRowCount(-1);
		if (_lastUpdateTS != null) {
			res._lastUpdateTS = new long[_lastUpdateTS.length];
			if (_lastUpdateTS.length > 0)
				System.arraycopy(_lastUpdateTS, 0, res._lastUpdateTS, 0,
					_lastUpdateTS.length);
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
		_user = new WeakReference<IUser>(user);
	}

	/**
	 * Puts each non-null cell under its column name and removes the key for null cells, so values
	 * left in the map from an earlier row do not remain.
	 */
	public void addRowToMap(int row, Map map) {
		String[] colNamesArr = this.getColNames();
		for (int cna = 0; cna < colNamesArr.length; cna++) {
			Object val = this.getValue(row, cna);
			if (val != null)
				map.put(colNamesArr[cna], val);
			else {
				map.remove(colNamesArr[cna]);
			}
		}
	}

	/**
	 * Clears the rows only; column metadata stays.
	 */
	public void releaseResult() {
		this.clear();
	}

	/**
	 * Reads the header line first for the column names, then adds every record and counts its
	 * characters.
	 */
	public static ResultImpl createFromCSV(CsvReader reader) throws IOException {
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
		_uniqeCols = uniqeCols;
	}

	/**
	 * Puts every cell of the row under its column name, prefixed when a prefix is given; null
	 * cells are put as null.
	 */
	public void addRowToMap(Map vars, int row, String prefix) {
		for (int c = 0; c < getColCount(); c++) {
			if (prefix != null)
				vars.put(prefix + this.getColumnName(c),
					this.getValue(row, c));
			else {
				vars.put(this.getColumnName(c), this.getValue(row, c));
			}
		}
	}

	/**
	 * Column name to value for one row, with nulls replaced by the expression library's NULL._null
	 * marker.
	 */
	public Map toMap(int row) {
		HashMap<String, Object> vars =  new HashMap<String, Object>(getColCount());
		for (int c = 0; c < getColCount(); c++) {
			Object value = this.getValue(row, c);
			if(value == null)
				value = NULL._null;
			vars.put(this.getColumnName(c),value);
		}
		return vars;
	}

	/**
	 * Keys (id cell, column name) to each cell value over all rows; rows sharing an id overwrite
	 * each other's entries.
	 */
	public MultiKeyMap toMultiMap(String idCol) {
		MultiKeyMap vars = new MultiKeyMap();
		int cols = getColCount();
		int rows = size();
		int idIdx = getColumnForName(idCol);
		String[] colNames = getColNames();
		for (int r = 0; r < rows; r++) {
			Object id = this.getValue(r, idIdx);
			for (int c = 0; c < cols; c++) {
				Object id2 = colNames[c];
				Object value = this.getValue(r, c);
				vars.put(id, id2, value);
			}
		}
		return vars;
	}

	/**
	 * Keys each row by one to five id-column cells and stores the valCol cell, or null when valCol
	 * is unknown; other key counts store nothing. When put returns an earlier value for the same
	 * key, the row is printed to standard output.
	 */
	public MultiKeyMap toMultiMap(String[] idCols, String valCol) {
		MultiKeyMap vars = new MultiKeyMap();
		int rows = size();
		int valIdx = getColumnForName(valCol);
		int[] idColIdxs = getColumnsForNames(idCols);
		Object filteredOut = null;
		for (int r = 0; r < rows; r++) {
			Object value = valIdx >= 0 ? this.getValue(r, valIdx) : null;
			String[] rowData = getRow(r);

			switch (idCols.length) {
			case 1:
				filteredOut = vars.put(new MultiKey(new Object[] { rowData[idColIdxs[0]] }), value);
				break;
			case 2:
				filteredOut = vars.put(rowData[idColIdxs[0]], rowData[idColIdxs[1]], value);
				break;
			case 3:
				filteredOut = vars.put(rowData[idColIdxs[0]], rowData[idColIdxs[1]], rowData[idColIdxs[2]], value);
				break;
			case 4:
				filteredOut = vars.put(rowData[idColIdxs[0]], rowData[idColIdxs[1]], rowData[idColIdxs[2]],
					rowData[idColIdxs[3]], value);
				break;
			case 5:
				filteredOut = vars.put(rowData[idColIdxs[0]], rowData[idColIdxs[1]], rowData[idColIdxs[2]],
					rowData[idColIdxs[3]], rowData[idColIdxs[4]], value);
				break;
			default:
				break;
			}
			if (filteredOut != null) {
				System.out.println(ArrayUtil.toString(rowData));
			}
		}
		return vars;
	}

	/**
	 * Maps each id cell to a column-name-to-value map of its row; a later row with the same id
	 * replaces the earlier map.
	 */
	public Map<Object, Map<String, Object>> toMultiRowMap(String idCol) {
		Map<Object, Map<String, Object>> vars = new HashMap<Object, Map<String, Object>>();
		int cols = getColCount();
		int rows = size();
		int idIdx = getColumnForName(idCol);
		String[] colNames = getColNames();
		for (int r = 0; r < rows; r++) {
			Object id = this.getValue(r, idIdx);
			// each row is also a colum/value pair
			Map<String, Object> colMap = new HashMap<String, Object>();
			for (int c = 0; c < cols; c++) {
				colMap.put(colNames[c], this.getValue(r, c));
			}
			vars.put(id, colMap);
		}
		return vars;
	}

	public Map<String, ColumnFormatter> getFormatters() {
		return _formatters;
	}

	public void setFormatters(Map<String, ColumnFormatter> formatters) {
		_formatters = formatters;
	}

	/**
	 * SEARCH when no type has been set.
	 */
	public ResultProcessingType getResultProcessingType() {
		if (_processingType == null) {
			return ResultProcessingType.SEARCH;
		}
		return _processingType;
	}

	public void setResultProcessingType(ResultProcessingType processingType) {
		_processingType = processingType;
	}

	private long _procTime;

	public void addProcessingTime(long duration) {
		_procTime += duration;
	}

	public long getProcessingTime() {
		return _procTime;
	}

	public int getProcessingRow() {
		return this.getProcRow();
	}

	public int[] getOptimalColWidth(HashMap colFormatters, int readAhead,
		int[] minVals, int maxVal, int filerColumn, ListEntry[] visColNames) {
		return null;

	}

	public void setPollingListener(PollingListener pollingListener) {
		this._pollingListener = pollingListener;
	}

	public PollingListener getPollingListener() {
		return this._pollingListener;
	}

	protected int getProcRow() {
		return _procRow;
	}

	/**
	 * Each call reports the row to the polling listener, so the constructors report once per
	 * loaded row.
	 */
	protected void setProcRow(int procRow) {
		this._procRow = procRow;
		if (this._pollingListener != null) {
			_pollingListener.progress(null, null, "processing row: " + procRow);
		}
	}
	
	/**
	 * While non-null, size() and get() present the filtered view.
	 */
	private TableFilter _tableFilter;
	/**
	 * Visible position to stored row index, built by doFilter.
	 */
	private int _filterMapping[];
	private int _filterMatchCount;
	/**
	 * Stored row indexes to hide; when set, size() uses them instead of the column filters.
	 */
	private int[] _rowsToFilterOut;
	private int filteredRowCount = -1;
	/**
	 * modCount seen when the mapping was last built; a difference forces a rebuild.
	 */
	private int filteredModCount;
	
	/**
	 * When a table filter is set, the row count is the length of the filter mapping and is built
	 * lazily on first call. The count is cached in filteredRowCount, and -1 means it must be
	 * recomputed. Every method that changes the filter or the rows to filter out resets it to -1,
	 * and a change of the rows since the count was cached recomputes it as well.
	 * If no mapping exists, the full list size is used.
	 */
	@Override
	public int size() {
		if(isFilterEnabled()){
			if( getCachedRowCount() == -1 || filteredModCount != modCount ){
				filteredModCount = modCount;
				if(isFilterEnabled()){
					if(_rowsToFilterOut != null){
						doFilter(_rowsToFilterOut);
					}
					else{
						doFilter();
					}
				}
				setCachedRowCount((_filterMapping != null) ? _filterMapping.length : super.size());
				return getCachedRowCount();
			}
			else{
				return getCachedRowCount();
			}
			
		}
		else{
			return super.size();	
		}
		
	}


	/**
	 * No range check on row; column -1 gives null. Rows come through get(), so row is a visible
	 * position.
	 */
	public String getValue(int row, int col) {
		if(col == -1){
			return null;
		}
		String[] aRow = (String[]) get(row);
		return aRow[col];
	}
	
	/**
	 * Uses the mapping built by the last size() call, so after a filter change size() must run
	 * before get() reflects it.
	 */
	public Object get(int row) {
		if(_filterMapping !=null && isFilterEnabled()){
			row = _filterMapping[row];
		}
		return super.get(row);
	}
	
	boolean isFilterEnabled(){
		return _tableFilter != null;
	}

	public int getFilterMatchCount() {
		return _filterMatchCount;
	}
	
	public void setFilterMatchCount(int filterMatches) {
		setCachedRowCount(-1);
		_filterMatchCount = filterMatches;
	}

	public TableFilter getFilter() {
		return _tableFilter;
	}

	/**
	 * Filter i applies to column i; any explicit hidden rows are cleared and the cached count is
	 * invalidated.
	 */
	public void setFilter(String[][] filters) {
		_tableFilter = new TableFilter(filters);
		_rowsToFilterOut = null;
		setCachedRowCount(-1);
	}

	public void setFilter(String[] filters) {
		_tableFilter = new TableFilter(filters);
		_rowsToFilterOut = null;
		setCachedRowCount(-1);
	}
	
	/**
	 * Hides exactly these stored row indexes, but only while a TableFilter exists, since size()
	 * tests isFilterEnabled first.
	 */
	public void setFilteredRows(int[] rows){
		_rowsToFilterOut = rows;
		setCachedRowCount(-1);
	}

	/**
	 * Drops the column filters but keeps the TableFilter, so the view stays active and, unless
	 * hidden rows are set, every row matches on the next size().
	 */
	public void resetFilters() {
		if(_tableFilter != null){
			_tableFilter.reset();
		}
		setCachedRowCount(-1);
	}

	public int[] getFilteredRows(){
		return _rowsToFilterOut;
	}

	/**
	 * Builds filters for explicit columns; setFilterColumns then writes the same mapping into the
	 * new filter.
	 */
	public void setFilter(String[][] filters, int[] filterCols) {
		_tableFilter = new TableFilter(filterCols, filters);
		setFilterColumns(filterCols);
		_rowsToFilterOut = null;
		setCachedRowCount(-1);
	}

	/**
	 * A stored row is visible only if every column filter matches its cell, while within one
	 * filter any of its values may match. A missing filter or a column index of -1 counts as a
	 * match. Example: 'a*' on column 0 and '*x' on column 1 keep {'abc','box'} and drop
	 * {'abc','boy'}.
	 */
	private void doFilter() {
		_filterMatchCount = 0;

		int rowCount = super.size();
		int[] tmpMapping = new int[rowCount];
		for (int i = 0; i < rowCount; i++) {
			boolean found = true;
			int fCols = _tableFilter.getCols();
			for (int j = 0; found && j < fCols; j++) {
				ResultColumnFilter colFilter = _tableFilter.getColumnFilter(j);
				if(colFilter != null){
					int filterIdx = _tableFilter.getFilterColIndexFor(j);
					if(filterIdx == -1)
						found = true;
					else
						found = _tableFilter.getColumnFilter(j).match(((String[]) super.get(i))[filterIdx]);	
				}
				else{
					found = true;
				}
			}
			if (found) {
				tmpMapping[_filterMatchCount++] = i;
				found = false;
			}
		}
		// Copies the matches into an array of exactly _filterMatchCount entries.
		int[] currentFilterMapping = new int[_filterMatchCount];
		System.arraycopy(tmpMapping, 0, currentFilterMapping, 0, _filterMatchCount);
		setFilterMapping(currentFilterMapping);
	}


	/**
	 * A stored row is visible unless its index appears in rowsToFilter; each row is checked by a
	 * linear scan of that array.
	 */
	private void doFilter(int[] rowsToFilter) {
		_filterMatchCount = 0;
		int rowCount = super.size();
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
		System.arraycopy(tmpMapping, 0, currentFilterMapping, 0, _filterMatchCount);
		setFilterMapping(currentFilterMapping);
	}

	public int[] getFilterMapping() {
		return _filterMapping;
	}

	private void setFilterMapping(int[] filterMapping) {
		_filterMapping = filterMapping;
	}

	public int[] getFilterColumns() {
		return _tableFilter.getColMapping();
	}
	

	/**
	 * Replaces the column mapping, or creates a filter with mapping only, which shows every row;
	 * hidden rows and the cached count are cleared.
	 */
	public void setFilterColumns(int[] filterColumns) {
		_rowsToFilterOut = null;
		setCachedRowCount(-1);
		if (_tableFilter != null) {
			_tableFilter.setColMapping(filterColumns);
		} else {
			_tableFilter = new TableFilter(filterColumns);
		}
	}

	private void setCachedRowCount(int rows) {
		filteredRowCount = rows;
	}
	
	
	private int getCachedRowCount() {
		return filteredRowCount;
	}
	
	/**
	 * Only one to five names are accepted, others return with nothing built; an unknown name gives
	 * column -1, whose cells read as null.
	 */
	public void createHashAccess(String... cols){
		if(cols == null || cols.length <= 0 || cols.length >= 6)
			return;
		createHashAccess(getColumnsForNames(cols));
	}
	
	public int[] getHashedCols(){
		return _hashedCols;
	}
	
	/**
	 * Up to 5 Cols supported
	 * @param cols
	 */
	public void createHashAccess(int... cols){
		// Rows are numbered as size() and getValue see them, i.e. visible positions, and with
		// duplicate keys the last row wins. The index reflects the rows at build time and needs
		// another call after they change. _hashedCols is recorded even when the count is rejected.
		_hashedCols = cols;
		if(cols.length <= 0 || cols.length >= 6)
			return;
		_hashAccess = cols.length > 1 ?  new MultiKeyMap() : new HashMap();
			
		Integer row; 
		for (int r=0; r < size(); r++){
			row = r;
			switch (cols.length) {
			case 1:
				_hashAccess.put(getValue(r, cols[0]), row);
				break;
			case 2:
				((MultiKeyMap)_hashAccess).put(getValue(r, cols[0]), getValue(r, cols[1]), row);
				break;
			case 3:
				((MultiKeyMap)_hashAccess).put(getValue(r, cols[0]), getValue(r, cols[1]), getValue(r, cols[2]), row);
				break;					
			case 4:
				((MultiKeyMap)_hashAccess).put(getValue(r, cols[0]), getValue(r, cols[1]), getValue(r, cols[2]), getValue(r, cols[3]), row);
				break;
			case 5:
				((MultiKeyMap)_hashAccess).put(getValue(r, cols[0]), getValue(r, cols[1]), getValue(r, cols[2]), getValue(r, cols[3]), getValue(r, cols[4]), row);
				break;
			}
		}
	}
	
	/**
	 * -1 when absent. The number of keys must match the count used in createHashAccess, since the
	 * forms with two or more keys cast the index to MultiKeyMap.
	 */
	public int findHashedRow(Object key1){
		Integer r = (Integer)_hashAccess.get(key1);
		return r != null ? r : -1;
	}
	
	public int findHashedRow(Object key1, Object key2){
		Integer r = (Integer)((MultiKeyMap)_hashAccess).get(key1, key2);
		return r != null ? r : -1;
	}
	
	public int findHashedRow(Object key1, Object key2, Object key3){
		Integer r = (Integer)((MultiKeyMap)_hashAccess).get(key1, key2, key3);
		return r != null ? r : -1;
	}
	
	public int findHashedRow(Object key1, Object key2, Object key3, Object key4){
		Integer r = (Integer)((MultiKeyMap)_hashAccess).get(key1, key2, key3, key4);
		return r != null ? r : -1;
	}
	
	public int findHashedRow(Object key1, Object key2, Object key3, Object key4, Object key5){
		Integer r = (Integer)((MultiKeyMap)_hashAccess).get(key1, key2, key3, key4, key5);
		return r != null ? r : -1;
	}
	
	/**
	 * Accepted values for one column; match accepts a cell when the comparator returns 1 for any
	 * value.
	 */
	public class ResultColumnFilter {
		private String[] _filterValues;
		int colIndex;
		int logic;
		Comparator compImpl = null;

		String colName;
		public ResultColumnFilter(String[] filters) {
			setFilters(filters);
		}

		public void setFilters(String[] filters) {
			_filterValues = filters;
		}

		public String[] getFilterValues() {
			return _filterValues;
		}

		/**
		 * Falls back to the enclosing result's FilterableDefaultComparator.
		 */
		public Comparator getComparable() {
			if (compImpl == null)
				return ResultImpl.this.defaultFilterableComp;
			return compImpl;
		}

		public void setComparable(Comparator comp) {
			compImpl = comp;
		}

		public int getLogic() {
			return logic;
		}

		/**
		 * Null values accept every cell. Comparators here return 1 for a match, not an ordering
		 * result.
		 */
		public boolean match(String value) {
			if(_filterValues == null)
				return true;
			for (int i = 0; i < _filterValues.length; i++) {
				if (getComparable().compare(value, _filterValues[i]) == 1)
					return true;
			}
			return false;
		}
	}
	
	/**
	 * Column filters plus _cols, where _cols[j] is the row column doFilter reads for filter j.
	 */
	public class TableFilter {
		private ResultColumnFilter[] _colFilters;
		private int[] _cols = new int[0];

		/**
		 * One filter per column, filter i reading column i.
		 */
		public TableFilter(String[][] filters) {
			_colFilters = new ResultColumnFilter[filters.length];
			_cols = new int[filters.length];
			for (int i = 0; i < filters.length; i++) {
				ResultColumnFilter colF = new ResultColumnFilter(filters[i]);
				_colFilters[i] =  colF;
				_cols[i] = i;
			}
		}

		/**
		 * One single-value filter per column, filter i reading column i.
		 */
		public TableFilter(String[] filters) {
			_colFilters = new ResultColumnFilter[filters.length];
			_cols = new int[filters.length];
			for (int i = 0; i < filters.length; i++) {
				ResultColumnFilter colF = new ResultColumnFilter(new String[] { filters[i] });
				_colFilters[i] =  colF;
				_cols[i] = i;
			}
		}

		/**
		 * Filter i reads column cols[i]; doFilter asks for filter j at each position of cols, so
		 * there must be a filter for each entry of cols.
		 */
		public TableFilter(int[] cols, String[][] filters) {
			_colFilters = new ResultColumnFilter[filters.length];
			_cols = cols;
			for (int i = 0; i < filters.length; i++) {
				ResultColumnFilter colF = new ResultColumnFilter(filters[i]);
				_colFilters[i] =  colF;
			}
		}

		/**
		 * Mapping only, with no column filters, so every row matches.
		 */
		public TableFilter(int[] cols) {
			_cols = cols;
		}

		/**
		 * A wildcard '*' filter for each of the cols columns.
		 */
		public TableFilter(int cols) {
			_colFilters = new ResultColumnFilter[cols];
			_cols = new int[cols];
			for (int i = 0; i < cols; i++) {
				ResultColumnFilter colF = new ResultColumnFilter(new String[] { "*" });
				_colFilters[i] =  colF;
				_cols[i] = i;
			}
		}

		public ResultColumnFilter getColumnFilter(int index) {
			if(_colFilters == null)
				return null;
			return _colFilters[index];
		}

		/**
		 * Finds a filter by colName, a null name matching a null colName.
		 */
		public ResultColumnFilter getColumnFilter(String colName) {
			for (int i = 0; i < _colFilters.length; i++) {
				if(_colFilters[i].colName == colName || (colName != null && colName.equals(_colFilters[i].colName)))
					return _colFilters[i];
			}
			return null;
		}

		public int getCols() {
			return _cols.length;
		}

		public int[] getColMapping() {
			return _cols;
		}

		public void setColMapping(int[] sortCols) {
			_cols = sortCols;
		}

		public int getFilterColIndexFor(int col) {
			return _cols[col];
		}

		/**
		 * Clears the column filters; the mapping stays.
		 */
		public void reset() {
			_colFilters = null;
		}

		/**
		 * Gives filter i the single value filters[i]; there must already be at least as many
		 * column filters as values.
		 */
		public void setFilters(String[] filters) {
			for (int i = 0; i < filters.length; i++) {
				ResultColumnFilter colF = _colFilters[i];
				colF.setFilters(new String[] { filters[i] });
			}
		}
	}

	/**
	 * Returns 1 for a match and 0 otherwise, comparing lowercased text. A filter of exactly '*'
	 * matches all, '*x*' tests contains, 'x*' starts-with, '*x' ends-with, and anything else
	 * equality; a null value counts as empty text. Example: 'ab*' against 'Abc' becomes
	 * 'abc'.startsWith('ab'), which gives 1.
	 */
	public class FilterableDefaultComparator<T> implements Comparator<T> {
		public int compare(T value, T filterValue) {
			if(filterValue.equals("*")){
				return 1;
			}
			String aVal = value == null ? "" : value.toString().toLowerCase();
			String filter = filterValue == null ? "" : filterValue.toString()
				.toLowerCase();

			boolean leftJ = filter.startsWith("*");
			boolean rightJ = filter.endsWith("*");
			boolean matches = false;
			if (rightJ && leftJ) {
				filter = filter.substring(1, filter.length() - 1);
				matches = aVal.indexOf(filter) >= 0;
			} else if (rightJ) {
				filter = filter.substring(0, filter.length() - 1);
				matches = aVal.startsWith(filter);
			} else if (leftJ) {
				filter = filter.substring(1);
				matches = aVal.endsWith(filter);
			} else {
				matches = aVal.equals(filter);
			}
			return matches ? 1 : 0;
		}
	}


}
