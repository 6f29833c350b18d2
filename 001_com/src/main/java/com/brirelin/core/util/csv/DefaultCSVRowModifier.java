/*
 * Rewrites each row column by column using _columnMap. A column with no entry passes through
 * unchanged, and a null entry blanks it. A Map entry translates the value, where a "${key}" value
 * is looked up by key. Any other entry replaces the value with that constant.
 */
package com.brirelin.core.util.csv;

import java.util.HashMap;
import java.util.Map;

public class DefaultCSVRowModifier implements CSVRowModifier {
    Map<String,Object> _columnMap = new HashMap<String,Object>();

    public Object[] modify(String[] colNames, Object[] values) {
        // The result has one slot per column name, so values must be at least as long as colNames.
        Object[] result = new Object[colNames.length];
        int cs = colNames.length;
        for(int c = 0;c<cs;c++){
            Object aValue = values[c];
            // containsKey is used so that a column mapped to null is told apart from an unmapped
            // one.
            if(getColumnMap().containsKey(colNames[c])){
                Object aEntry = getColumnMap().get(colNames[c]);
                if(aEntry==null)
                  result[c]=null;
                else
                {
                    if (aEntry instanceof Map)
                    {
                        Map colMap = (Map) aEntry;
                        // Example: "${lang}" is looked up as "lang". A value missing from the map
                        // gives null.
                        if(valueIsVar(aValue)){
                            aValue = extractVarKey((String)aValue);
                        }
                        aEntry = colMap.get(aValue);
                    }
                    result[c]=aEntry;
                }
            }else{
                result[c] = aValue;
            }
        }
        return result;
    }

    public boolean valueIsVar(Object value){
        boolean isVar = false;
        if(value instanceof String){
            if(((String)value).startsWith("${"))
              isVar = true;

        }
        return isVar;
    }

    public String extractVarKey(String value){
        // "${abc}" yields "abc": two leading and one trailing character are dropped.
        return value.substring(2,value.length()-1);
    }

    public void addColMap(String colName,Map colMap){
        _columnMap.put(colName,colMap);
    }

    public void addColStaticValue(String colName,Object value){
        _columnMap.put(colName,value);
    }    

    public void addColStaticValues(Map<String,Object> staticValues){
        _columnMap.putAll(staticValues);
    }

    /**
     * The live map is returned, so changes to it affect later modify calls.
     */
    public Map<String,Object> getColumnMap() {
        return _columnMap;
    }
}
