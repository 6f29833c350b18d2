/*
 * Compares two string rows by the column at the given index, either as integers or as text.
 */
package com.brirelin.core.util;

public class StringArraySorter implements Sortable {
  private int _index;
  private boolean _isNumberSort;
  public StringArraySorter(int index, boolean isNumberSort) {
    _index = index;
    _isNumberSort = isNumberSort;
  }
  public boolean compare(Object a, Object b) {
    String[] aa = (String[])a;
    String[] bb = (String[])b;
    if (_isNumberSort) {
      try {
        int aInt = Integer.valueOf(aa[_index]).intValue();
        int bInt = Integer.valueOf(bb[_index]).intValue();
        return aInt>bInt;
      }
      catch(NumberFormatException ex) {
        return false;
      }
    }
    else
      return aa[_index].compareTo(bb[_index])<0;
  }
}
