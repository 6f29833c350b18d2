package com.brirelin.core.util.csv;

import java.util.Map;

/**
 * Called once per row. Returning true drops that row.
 */
public interface CSVFilter {
    /**
     * @return true if the row should be filtered out
     */
    public boolean doFilter(int row, String[] colNames, Object[] values, Map colVarSubst);
}
