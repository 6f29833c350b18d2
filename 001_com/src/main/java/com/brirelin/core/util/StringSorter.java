/*
 * Reports whether the first string sorts before the second by compareTo.
 */
package com.brirelin.core.util;

public class StringSorter implements Sortable {
  public boolean compare(Object a, Object b) {
    return ((String)a).compareTo((String)b) < 0;
  }
}
