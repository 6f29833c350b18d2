/*
 * Holds one row of a list: a key, an array of values, and optional column names (_resultInfo) that
 * let getValueForInfo fetch a value by name. The constructors build rows from a single value, an
 * array, or a string row whose key is taken from the first column or a chosen column. getValue
 * joins the values into text, and that text drives the value comparator, the Hashtable and Map
 * conversions and the string helpers. Equality and hashing use only the key's string form, so
 * entries with the same key text count as one in hash-based sets and maps.
 */
package com.brirelin.core.util;

import com.brirelin.core.collections.ValueFacade;
import com.brirelin.core.xui.NLS;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListEntry implements IListeEntry<Object, Object>{

  /**
   * Orders entries by their comma-joined getValue text. Null entries and null texts sort first,
   * and other texts are compared with StringUtil.compareNatural. appyDir negates the result when
   * _asc is false, so -1 becomes 1 for descending order.
   */
  public class ListEntryValueComparator implements Comparator
  {
      boolean _asc = true;
      
      protected int appyDir(int result) {
        if (_asc) {
          return result;
        } else {
          return result * -1;
        }
      }

      public int compare(Object o1, Object o2) {
        if (o1==null && o2==null) return appyDir(0);
          if (o1==null) return appyDir(-1);
          if (o2==null) return appyDir(1);
          
        int res = 0;
        int pos = 0;
        pos++;
        
          String val1 = ((ListEntry)o1).getValue();
          String val2 = ((ListEntry)o2).getValue();
          // The identity test also covers the case where both texts are null, which gives 0.
          if (val1 == val2) { res = 0; }
          else if (val1 == null) { res = -1; }
          else if (val2 == null) { res = 1; }
          else { res = StringUtil.compareNatural(val1, val2); }

        return appyDir(res);
      }
  }
  
  /**
   * Shared ascending instance. A non-static inner class needs an enclosing object, which is why a
   * throwaway entry with key "" is created here.
   */
  public final static Comparator VALUE_COMPARATOR = (new ListEntry("")).new ListEntryValueComparator();

  /**
   * Optional column names, matched case-insensitively by getValueForInfo. The array may hold more
   * names than there are values.
   */
  private String[] _resultInfo;
  private Object _key;
  /**
   * Null for a key-only entry, which makes getValue fall back to the key.
   */
  private Object[] _value;
  
  public ListEntry(Object key, Object value)
  {
	  this(key, value, (String[]) null);
  }

  public ListEntry(Object key, Object value, String[] resultInfo)
  {
    _key = key;
    // The single value is always wrapped in an array, even when it is null, so getValue takes the
    // one-element path instead of returning the key.
    _value = new Object[] {value};
    _resultInfo = resultInfo;
  }
    
  public ListEntry(Object key, Object[] values)
  {
	  this(key, values, (String[]) null);
  }   

  public ListEntry(Object key, Object[] values, String[] resultInfo)
  {
    _key = key;
    _value = values;
    _resultInfo = resultInfo;
  }   

  /**
   * The first element becomes the key and the rest become the values; {"7","a","b"} gives key 7
   * with values a, b. A single element gives a key-only entry, and an empty array leaves both the
   * key and the values null.
   */
  public ListEntry(String[] values) {
      if (values.length == 1) {
          _key = values[0];
      } else if (values.length > 1) {
          _key = values[0];
          _value = new Object[values.length - 1];
          for(int i = 1; i < values.length; i++) {
              _value[i-1] = values[i];
          }
      }
  }

  public ListEntry(String key, String[] values, String[] resultInfo)
  {
    _resultInfo = resultInfo;
    _key = key;
    
    // An empty array leaves _value null, so getValue returns the key instead of "".
    if (values.length > 0) {
        _value = new Object[values.length];
        for(int i = 0; i < values.length; i++)
            _value[i] = values[i];
    }
  }   

  /**
   * Takes the key out of a row by column index: keyCol 1 on {x,y,z} gives key y and values {x,z}.
   * An out-of-range keyCol keeps every column as a value and leaves the key null.
   */
  public ListEntry(int keyCol, String[] values, String[] resultInfo)
  {
    _resultInfo = resultInfo;
    
    int cols = values.length; 
    if (keyCol >= 0 && keyCol < values.length) {
      cols--;
    }

    if (values.length > 0) {
        _value = new Object[cols];
        int c = 0;
        for(int i = 0; i < values.length; i++) {
          if (keyCol != i) {
            _value[c] = values[i];
            c++;
          } else {
            _key = values[i];
          }
        }
    }
  }   
  /**
   * creates an entry with a key only
   * 
   * @param key
   */
  public ListEntry(Object key) {
    _key = key;
  }
  
  /**
   * returns the key as string
   * 
   * @return
   */
  public String getKey() {
      if (_key != null) return _key.toString();
      return null;
      }
  
  
  public Object getPlainKey() {
    return _key;
  }
  
  /**
   * the values joined by the given separator, or the key if there are no values
   * @return
   */
  public String getValue(String sep) {
    // Null values return the key. A single value is returned as its text, or null.
    // Null elements in a longer array become "".
    if (_value == null)  {
      return getKey();
    }
   
    // An empty array gives "", while a null array gives the key. For example, values {a,null,c}
    // joined with sep "/" give a//c.
    if (_value.length == 0) {
        return "";
    }

    if (_value.length == 1) {
        return StringUtil.toString(_value[0], null);
    }
    StringBuffer result = new StringBuffer();
    for(int i = 0; i < _value.length; i++) {
        result.append((_value[i] != null)  ? _value[i] : "");
        if ((i+1) < _value.length) {
            result.append(sep);
        }
    }
    return result.toString();

  }

  /**
   * The static map and string helpers below convert entries using this comma-joined form.
   */
  public String getValue() {
      return getValue(", ");
  }

  public Object getValueObject() {
      if (_value.length > 0) {
        return _value[0];
      }
      return null;
  }
  
    public Object getValue(int index) {
      if (_value != null && index < _value.length) return _value[index];
      return null;
  }

    /**
     * Converts the values with ArrayUtil.toStringArray, or returns null when the entry has no
     * value array.
     */
    public String[] getValues() { 
        if (_value != null) {
          return ArrayUtil.toStringArray(_value);
        }
        return null;
    }
    
  
  /**
   * Finds the named column, then moves the index left by the number of surplus names over values,
   * which treats the surplus names as leading columns. Example: names {ID,NAME,CITY}, two values
   * and info "city" give index 2 minus 1, which selects _value[1]. An unknown name gives -1, and
   * then null is returned.
   */
  public String getValueForInfo(String info) {
    int col = getIndexForInfo(info);

    if (_resultInfo != null && _value != null && _resultInfo.length > _value.length) {
      col -= _resultInfo.length - _value.length;
    }
    if (col >= 0) {
      return StringUtil.toString(_value[col], null);
    }
    return null;
  }
  
  /**
   * Case-insensitive search that returns the first matching index, or -1 when nothing matches or
   * no names are set.
   */
  private int getIndexForInfo(String info) {
    int col = -1;
    for(int i=0; _resultInfo != null && i < _resultInfo.length; i++) {
      if (info.equalsIgnoreCase(_resultInfo[i])) {
        col = i;
        break;
      }
    }
    return col;
  }

  /**
   * compares by key only
   */
  public boolean equals(Object obj) {
      if (_key == obj) return true;
      if (obj instanceof ListEntry) {
        // Keys are compared by their toString text, so an Integer key 5 and a String key "5" are
        // equal. hashCode hashes the same text, which keeps the two methods consistent.
        String key = getKey();
        String other = ((ListEntry)obj).getKey();
        return key == null ? other == null : key.equals(other);
      }
      return false;
  }

  public int hashCode() {
    String key = getKey();
    return key == null ? 0 : key.hashCode();
  }
  
  public String toString() {
    return getKey();
  }
    


  /**
   * Casts every element, so a list holding anything other than a ListEntry throws
   * ClassCastException.
   */
  public static ListEntry[] toArray(List entries) {
      ListEntry[] res = new ListEntry[entries.size()];
      for(int e=0; e<res.length; e++) {
          res[e] = (ListEntry)entries.get(e);
      }
      return res;
  }
  
  public String toInfo() {
    return getKey() + " " + getValue();
  }
  
  public String[] getResultInfo() {
    return _resultInfo;
  }

  public void setResultInfo(String[] info) {
    _resultInfo = info;
  }

  /**
   * Needs an exact, case-sensitive key match, and returns the comma-joined value of the first
   * matching entry.
   */
  public static String getValue(ListEntry[] colums, String name) {
    for(int i = 0; i < colums.length ; i++) {
      ListEntry entry =  colums[i];
      if (entry.getKey() != null && entry.getKey().equals(name)) {
        return entry.getValue();
      }
    }
    return null;
  }

  public static int getIndex(ListEntry[] colums, String name) {
    return getIndex(colums, name, false);
  }

  /**
   * With startsWithIgnoreCase, name becomes a lowercase prefix, so "Na" matches the key "NAME";
   * otherwise a key must equal name exactly. The first hit wins, and -1 means no entry matched.
   */
  public static int getIndex(ListEntry[] colums, String name, boolean startsWithIgnoreCase) {
    if (startsWithIgnoreCase) {
      name = name.toLowerCase();
    }
    for(int i = 0; i < colums.length ; i++) {
      ListEntry entry =  colums[i];
      if (entry.getKey() != null) {
        if (startsWithIgnoreCase) {
          if (entry.getKey().toLowerCase().startsWith(name)) {
            return i;
          }
        } else if (entry.getKey().equals(name)) {
          return i;
        }
      }
    }
    return -1;
  }
  
  /**
   * With idIsKey the map goes from key to joined value, otherwise from value to key. A repeated
   * map key keeps the last entry, and Hashtable throws NullPointerException on a null key or
   * value.
   */
  public static Hashtable toHashtable(List entries, boolean idIsKey) {
      Hashtable result = new Hashtable(entries.size());
      for(int i=0; i<entries.size(); i++) {
          ListEntry le = (ListEntry)entries.get(i);
          if (idIsKey) {
              result.put(le.getKey(), le.getValue());
          } else {
              result.put(le.getValue(), le.getKey());
          }
      }
      return result;
  }

  /**
   * Unlike toHashtable, this accepts any IListeEntry and skips entries whose key or value is null.
   * It fills the caller's map and returns that same map.
   */
  public static Map addAll(Map aMap, List entries, boolean idIsKey) {
      for(int i=0; i<entries.size(); i++) {
          IListeEntry le = (IListeEntry)entries.get(i);
          if (idIsKey) {
              if (le.getKey() != null && le.getValue() != null)  {
                aMap.put(le.getKey(), le.getValue());
              }
          } else {
            if (le.getKey() != null && le.getValue() != null)  {
              aMap.put(le.getValue(), le.getKey());
            }
          }
      }
      return aMap;
  }

  
  public static Hashtable toHashtable(ListEntry[] entries, boolean idIsKey) {
      Hashtable result = new Hashtable(entries.length);
      for(int a=0; a<entries.length; a++) {
          ListEntry le = entries[a];
          if (idIsKey) {
              result.put(le.getKey(), le.getValue());
          } else {
              result.put(le.getValue(), le.getKey());
          }
      }
      return result;
  }  

  /**
   * keepSequence picks a LinkedHashMap so that iteration follows array order. Otherwise a
   * Hashtable is used, which rejects null keys and values.
   */
  public static Map toMap(ListEntry[] entries, boolean idIsKey, boolean keepSequence) {
      Map result = null;
      if (keepSequence) {
        result = new LinkedHashMap(entries.length);
      } else {
        result = new Hashtable(entries.length);
      }

      for(int a=0; a<entries.length; a++) {
          ListEntry le = entries[a];
          if (idIsKey) {
              result.put(le.getKey(), le.getValue());
          } else {
              result.put(le.getValue(), le.getKey());
          }
      }
      return result;
  }  

  public static String[] toStringArray(ListEntry[] entries, boolean useValue) {
      return toStringArray(entries, useValue, null, null);
  }
  
  /**
   * Each key or value text is replaced by its translation when translations contain valPrefix plus
   * that text. For example, prefix "col." and value "id" look up "col.id". A text with no
   * translation is kept as it is.
   */
  public static String[] toStringArray(ListEntry[] entries, boolean useValue, NLS translations, String valPrefix) {
      String[] viStrings = new String[entries.length];
      if (valPrefix == null) valPrefix = "";
      
      String val = null;
      for(int v=0; v<entries.length; v++) {
          if (useValue) {
              val = entries[v].getValue();
              if (translations != null && translations.containsKey(valPrefix + val)) {
                  val = translations.get(valPrefix + val);
              }
              viStrings[v] = val;
          } else {
              val = entries[v].getKey();
              if (translations != null && translations.containsKey(valPrefix + val)) {
                  val = translations.get(valPrefix + val);
              }
              viStrings[v] = val;
          }
      }
      return viStrings;
  }  
  
  /**
   * Puts delim only between items. A null text is appended as "null" by StringBuffer.
   */
  public static String toString(List entries, boolean useValue, String delim) {
      StringBuffer viStrings = new StringBuffer();
      String val = null;
      for(int v=0; v<entries.size(); v++) {
          if (useValue) {
              val = ((ListEntry)entries.get(v)).getValue();
              viStrings.append(val);
          } else {
              val = ((ListEntry)entries.get(v)).getKey();
              viStrings.append(val);
          }
          if (v+1 < entries.size()) viStrings.append(delim);
      }
      return viStrings.toString();
  }

  public static String toString(ListEntry[] entries, boolean useValue, String delim) {
      StringBuffer viStrings = new StringBuffer();
      String val = null;
      for(int v=0; v<entries.length; v++) {
          if (useValue) {
              val = entries[v].getValue();
              viStrings.append(val);
          } else {
              val = entries[v].getKey();
              viStrings.append(val);
          }
          if (v+1 < entries.length) viStrings.append(delim);
      }
      return viStrings.toString();
  }
  
  
  /**
   * Compares name with each entry's value at index 1, and returns the value at index 0 of the
   * first match, cast to String.
   */
  public static String getSearchValue(String name, ListEntry[] searchValues)  {
    for(int i = 0; i < searchValues.length ; i++) {
      ListEntry entry = searchValues[i];
      if (entry.getValue() != null && entry.getValue(1).equals(name)) {
        return (String) entry.getValue(0);
      }
    }
    return null;
  }
  
  /**
   * Supplies a ValueFacade that presents each entry by its key string.
   */
  public static ValueFacade<String, ListEntry> getIDValueFacade() {
    return new ValueFacade<String, ListEntry>() {
      public String getValue(com.brirelin.core.util.ListEntry val) {
        return val.getKey();
      }
    };
  }
  

}
