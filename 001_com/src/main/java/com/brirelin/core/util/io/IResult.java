/*
 * Declares the contract for a tabular result that is also a raw java.util.List. Columns are found
 * by index, name, logical name or qualified name, and cells are read as strings, translated values
 * or typed values. Rows can be filtered, searched, sorted, de-duplicated and removed. The whole
 * result or single columns convert to string arrays, lists, maps, CSV, XML, JSON and printed
 * output. Row consumers, polling listeners and a processing type attach to it.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.access.IUser;
import com.brirelin.core.formatter.ColumnFormatter;
import com.brirelin.core.util.ListEntry;
import com.brirelin.core.util.PollingListener;
import com.brirelin.core.util.PrintfFormat;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Because the List supertype is raw, elements are plain Object to callers, and implementations
 * must also provide the List operations, including remove(int) and remove(Object) next to the
 * remove overloads declared here.
 */
public interface IResult extends List {

    public int getColDataType(int colIndex);

    public String[] getColAlignments();

    /**
     * Redeclaring toString adds no obligation, since each implementation inherits one from Object.
     */
    public String toString();

    public String[][] toStringArray();

    public Vector toListEntries();

    public int[] filterOut(int[] colIdx, Object[][] valueRange, Comparator compareOperator);

    public int[] filter(int[] colIdx, Object[][] valueRange, Comparator compareOperator);

    public int[] getIdx(int[] colIdx, Object[][] valueCombinations, boolean uniqueCheck);

    public String[][] toStringArray(boolean colNames);

    public String[][] toStringArray(boolean colNames, boolean trim);

    public String[][] toStringArray(String[] startCol, boolean trim);

    public String[] toStringArray(String[] colNames, int row);

    public String[] getLogicalColNames();

    public String[] toStringArray(String col, int[] rows);

    public String[][] toStringArrayOrdered(String[] startCol, boolean trim);

    public String[] toStringArray(int colIndex);

    public String[] toStringArrayForCol(int column, boolean trim, int padLeft, Object[] lpad);

    public int[] filter(int colIndex, Object[] values);

    public void remove(int colIndex, Object[] values);

    /**
     * A call remove(null) resolves to this overload instead of List.remove(Object), because int[]
     * is more specific than Object.
     */
    public void remove(int[] rowIdx);

    public void removeDuplicates(String colName);

    public void removeDuplicates(String[] colNames);

    public void setRows(List<ListEntry[]> newRows);
    
    public void setRows(String[][] values, int[] cols);
    
    public List<ListEntry[]> getRows(int[] rows, int[] result);
    
    public String[][] getValues(int[] rows, int[] cols);

    public void removeDuplicates(int colIndex);

    public void setCodes(Map codes, Map texts);

    public Map getCodes();

    public void removeDuplicates(int[] colIdx);

    public void removeDuplicates();

    public String[] toStringArrayForCol(String colName);

    public String[] toStringArrayForCol(int idx);

    public String toXML(int compressionType, String xpath, Hashtable mapExceptions);

    public String toCSV(boolean trimRes, String sep);

    public void toCSV(boolean trimRes, PrintWriter pw, String sep);

    public String[] getColNamesForPrint();

    public int[] getOptimalColWidth(HashMap dbColMapping, int mode, int[] colIdx, int minColSize, int maxWidth, ListEntry[] colAliases);

    public void toInfo(PrintWriter pw, String seperator, String border, String strNULL, boolean retrieveWithLabels);

    public void toInfo(PrintWriter pw, String type, PrintfFormat format, boolean retrieveWithLabels);

    public int getMaxRows();

    public boolean exceedReadLimit();

    public int getColumnForName(String colName);

    public int getColumnForLogicalName(String name);

    public int[] getColumnsForNames(String[] colNames);

    public String[] getColumnNames(int[] idx);

    public int[] getResultColumnIndexes(ListEntry[] cols);

    public String getColumnName(int colIndex);

    public String[] getColNames();

    public int getColCount();

    public String[] getRow(int row);

    public String getValue(int row, int col);

    public String getValue(int row, String colName);

    public String[] getValues(int row, String[] colNames);

    /**
     * A call getValues(row, null) does not compile, because this overload and the String[] one
     * above are equally specific.
     */
    public String[] getValues(int row, int[] col);

    public String[] getValues(int row, String[] colNames, String fillValue);

    public String getValue(int row, String colName, String valuePrefix);

    public String getTranslatedValue(int row, String colName, String languageCode);

    public String getTranslatedValue(int row, int colIndex);

    public void setValue(int rowIndex, int colIndex, String value);

    public int findRow(String colName, String value);

    public int[] findRows(String[] colNames, String[] keys);

    /**
     * A call findRows(names, null) does not compile, because this overload and the String[] one
     * above are equally specific.
     */
    public int[] findRows(String[] colNames, int[] colIdx);

    /**
     * A call findRow(name, null) resolves to the String overload, since an int parameter cannot
     * take null.
     */
    public int findRow(String colName, int col);

    public int findRow(String[] colNames, int[] col);

    public String getInfo();

    public RowConsumer getRowConsumer();

    public void setRowConsumer(RowConsumer consumer);

    public int getLastReadRow();

    public String[] toStringArrayForCol(int idx, boolean replaceCodes);

    public Map toMap(String key, String value);

    public Map toMap(int key, int value);

    public Map toMap(int idxKey, int[]valArr, String glue);

    public void create(String[][] data, String[] colNames, int cols, int rows, int type) throws SQLException;

    public int getColumnForQName(String qualifiedName);

    public String getQualifiedColumnName(int index);

    public boolean isText(int colIndex);

    public boolean isDateTime(int colIndex);

    public boolean isDate(int colIndex);

    public boolean isTime(int colIndex);

    public boolean isNumeric(int colIndex);

    public int getDataType(int colIndex);

    public String[] getQualifiedColNames();

    public int getDataType(String colName);

    public long getLastUpdateTS(int rowIndex);

    public void sort(ResultComparator comparator);

    public int[] getDBColumnMapping(ListEntry[] colAliases);

    /**
     * A call toList(null) does not compile, because the String, String[] and int[] overloads are
     * all applicable and none is more specific.
     */
    public List toList(String col);

    public List toList(int idx);

    public List toList(String[] cols);

    public List toList(int[] cols);

    public int getDataSize();

    /**
     * Restates the List method, so callers see it beside getDataSize; implementations must keep
     * both declared meanings consistent.
     */
    public int size();

    /**
     * A call getBooleanValue(row, null) resolves here, since the int overload below cannot take
     * null.
     */
    public boolean getBooleanValue(int rowIdx, String colName);

    public long getLongValue(int rowIdx, String colName);

    public int getIntValue(int rowIdx, String colName);

    public double getDoubleValue(int rowIdx, String colName);

    public boolean getBooleanValue(int rowIdx, int colIdx);

    public long getDate(int rowIdx, String colName);

    public IUser getUser();

    public String toCSV(boolean withHeaders, String separator, int maxChars);

    public Object[] format(IUser user, int[] dbColMapping, Object[] data);
    
    public void addRowToMap(Map data, int row, String colName);
    
    public ResultProcessingType getResultProcessingType();
    
    public void setResultProcessingType(ResultProcessingType type);
    
    public void releaseResult();
    
    /**
     * Unlike the raw maps elsewhere in this interface, this map is typed, keyed by String and
     * holding ColumnFormatter values.
     */
    public Map<String,ColumnFormatter> getFormatters();
    
    public int getProcessingRow();
    
    public void setPollingListener(PollingListener listener);
    
    public PollingListener getPollingListener();

    public JSONObject toJSON(int rowIndex);

    /**
     * The no-argument form covers the whole result; the overload above takes a single row index.
     */
    public JSONObject toJSON();

	/**
	 * java.util.List supplies a default sort(Comparator); redeclaring it here makes it abstract
	 * again, so each implementation must define it alongside sort(ResultComparator).
	 */
	public void sort(Comparator sorter);
}
