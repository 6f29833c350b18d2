/*
 * Filters out any row whose value in one column has already been seen, keeping seen values in a
 * map until reset. The column is given by index, or by name resolved on first use.
 */
package com.brirelin.core.util.csv;

import com.brirelin.core.util.ArrayUtil;

import java.util.HashMap;
import java.util.Map;

public class CSVUniqueColFilter implements CSVFilter {
    private String _colToFilter;

    private int _colToFilterIdx = -1;

    private HashMap _uniqueMap = new HashMap();

    public CSVUniqueColFilter(String colToFilter){
        _colToFilter = colToFilter;
    }

    public CSVUniqueColFilter(int colToFilter){
        _colToFilterIdx = colToFilter;
    }

    public boolean doFilter(int row, String[] colNames, Object[] values, Map colVarSubst){
        // The resolved index is cached, so later rows must share the same header layout. If the
        // name is not found it stays -1, the lookup runs again on every row, and no row is
        // filtered.
        if(_colToFilterIdx==-1)
            _colToFilterIdx = ArrayUtil.contains(colNames,_colToFilter);
        if(_colToFilterIdx!=-1){
            Object value = values[_colToFilterIdx];
            // With values "A", "B", "A" the third row returns true. Because HashMap accepts a null
            // key, a repeated null is also filtered.
            if(_uniqueMap.containsKey(value))
              return true;
            _uniqueMap.put(value,value);
        } else
          return false;
        return false;
    }

    public void reset(){
      _uniqueMap.clear();
    }

    public HashMap getUniqueMap() {
      return _uniqueMap;
    }
}
