package com.brirelin.core.util.sort;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.io.IResult;
import com.brirelin.core.util.io.ResultComparator;

/**
 * Compares two elements of a table based on the sequence of a table
 */
public class ResultStringSequenceCompare implements ResultComparator {
  
  /** The sequence the values should be sorted */
  private String[] _sequence;
  
  /** The name of the column the values are in */
  private String _colName;

  /** The index of the column the values are in */
  private int _colIdx = -1;

  /** Should the compare be invoked ignoring the case of the values */
  private boolean _ignoreCase = false;
    
  /**
   * Creates a result string sequence compare
   * 
   * @param seq the sequence the values should be sorted
   * @param colName the name of the column the values are in
   */
  public ResultStringSequenceCompare(String[] seq, String colName) {
    // Case-sensitive by default.
    this(seq, colName, false);
  }
  
  /**
   * Creates a result string sequence compare
   * 
   * @param seq the sequence the values should be sorted
   * @param colName the name of the column the values are in
   * @param ignoreCase - ignore case on compare
   */  
  public ResultStringSequenceCompare(String[] seq, String colName, boolean ignoreCase) {
    _sequence = seq;
    _colName = colName;
    _ignoreCase = ignoreCase;
  }

  /**
   * Creates a result string sequence compare
   * 
   * @param seq the sequence the values should be sorted
   * @param colIDX the index of the column the values are in
   * @param ignoreCase - ignore case on compare
   */
  public ResultStringSequenceCompare(String[] seq, int colIDX, boolean ignoreCase) {
    _sequence = seq;
    _colIdx = colIDX;
    _ignoreCase = ignoreCase;
  }

  /*
   * @see com.brirelin.core.util.io.ResultComparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(Object o1, Object o2) {
    int result = 0;
    // Null rows sort before all others, the same way null cell values are handled below.
    if( o1 == null && o2 == null)
      return 0;
    else if(o1 == null)
      return -1;
    else if(o2 == null)
      return 1;

    // After the name constructor, _colIdx stays -1 until setResult runs, and indexing with -1
    // throws ArrayIndexOutOfBoundsException.
    String val1 = ((String[]) o1)[_colIdx];
    String val2 = ((String[]) o2)[_colIdx];
    // null values are sorted before all others
    if( val1 == null && val2 == null)
      return 0;
    else if(val1 == null)
      return -1;
    else if(val2 == null)
      return 1;
    
    // Equal values return 0 without being looked up in the sequence.
    if(val1.equals(val2) || (_ignoreCase && val1.equalsIgnoreCase(val2)))
      return 0;
    
    int position;
    if(_ignoreCase) {
      // The sign of the difference between the two positions gives the order. Positions 3 and 1
      // give 2, so val1 sorts after val2.
      position = ArrayUtil.containsIgnoreCase(_sequence, val1) - ArrayUtil.containsIgnoreCase(_sequence, val2); 
    }
    else {
      position = ArrayUtil.contains(_sequence, val1) - ArrayUtil.contains(_sequence, val2);        
    }

    result = position;
    
    return result;
  }

  /*
   * @see com.brirelin.core.util.io.ResultComparator#setResult(com.brirelin.core.util.io.IResult)
   */
  public void setResult(IResult result) {
    // Resolves the column name to an index. When built with a column name, call this before
    // sorting.
    _colIdx = result.getColumnForName(_colName);
  }

}
