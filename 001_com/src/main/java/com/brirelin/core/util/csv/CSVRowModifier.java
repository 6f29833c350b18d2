/*
 * Turns a row's values, aligned with its column names, into a new value array.
 */
package com.brirelin.core.util.csv;

public interface CSVRowModifier {
    Object[] modify(String[] colNames, Object[] values);
}
