package com.brirelin.core.util;

public interface Sortable {
  /**
   * 
   * @param a first Object
   * @param b second Object
   */
  public boolean compare(Object a, Object b);
}
