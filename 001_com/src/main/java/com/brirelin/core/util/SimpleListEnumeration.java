/*
 * Supplies, for a context type, a table of strings and a default.
 */
package com.brirelin.core.util;

import com.brirelin.core.type.Type;

public interface SimpleListEnumeration {
  public String[][] getList(Type context);
  public String getDefault(Type context);
}
