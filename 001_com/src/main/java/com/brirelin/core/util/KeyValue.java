/*
 * Pairs a fixed key with a replaceable value, and offers static helpers that treat a List of such
 * pairs as a small ordered lookup table. Lookups scan the list in indexOfKey or indexOfValue,
 * comparing with StringUtil.equals, and return -1 when nothing matches. getForKey, containsKey and
 * containsValue are built on those two scans. toString renders a single pair or a whole list, and
 * keys and values copy the list's keys or values into new lists in the same order.
 */
package com.brirelin.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KeyValue <K,V> {
  K _key;
  V _value;

  public KeyValue(K key, V value) {
    _key = key;
    _value = value;
  }

  public K getKey() {
    return _key;
  }

  public V getValue() {
    return _value;
  }

  public void setValue(V value) {
    _value = value;
  }
  
  /**
   * Returns the first entry whose key matches, or null when none matches or the list is null. The
   * element type T is kept, so callers get their own subclass back without a cast.
   */
  public static final <K,V, T extends KeyValue<K, V>> T getForKey(List<T> entries, K key)  {
    int idx = KeyValue.indexOfKey(entries, key);
    if (idx >= 0) {
      return entries.get(idx);
    }
    return null;
  }
  
  public static final <K,V> boolean containsKey(List<? extends KeyValue<K,V>> entries, K key)  {
    return KeyValue.indexOfKey(entries, key) != -1;
  }

  public static final <K,V> boolean containsValue(List<? extends KeyValue<K,V>> entries, V value)  {
    return KeyValue.indexOfValue(entries, value) != -1;
  }

  /**
   * Scans from index 0, so with duplicate keys the first one wins. Null elements are skipped, and
   * a null list gives -1 just like a miss.
   */
  public static final <K,V> int indexOfKey(List<? extends KeyValue<K,V>> entries, K key)  {
    if (entries != null) {
      for (int e=0; e<entries.size(); e++) {
        KeyValue<K,V> kv = entries.get(e);
        if (kv != null && StringUtil.equals(kv.getKey(), key)) {
          return e;
        }
      }
    }
    return -1;
  }
  
  public String toString() {
    return StringUtil.toString(getKey(), null) + ":" + StringUtil.toString(getValue(), null);
  }
  
  /**
   * Separates entries with single spaces and writes the value only when it is non-null. For
   * example, [a→1, b→null] with delimiter null and quote "'" gives a='1' b. A null list gives an
   * empty string.
   */
  public static final <K,V> String toString(List<? extends KeyValue<K,V>> entries, String valDelim, String valQuote)  {
    if (entries != null) {
      StringBuilder res = new StringBuilder();
      for (int e=0; e<entries.size(); e++) {
        KeyValue<K,V> kv = entries.get(e);
        res.append(kv.getKey());
        if (kv.getValue() != null) {
          res.append((valDelim != null ? valDelim : "="));
          if (valQuote != null) {
            res.append(valQuote);
          }
          res.append(kv.getValue());
          if (valQuote != null) {
            res.append(valQuote);
          }
        }
        if (e+1 < entries.size()) {
          res.append(" ");
        }
      }
      return res.toString();
    }
    return "";
  }
  
  public static final <K,V> int indexOfValue(List<? extends KeyValue<K,V>> entries, V value)  {
    if (entries != null) {
      for (int e=0; e<entries.size(); e++) {
        KeyValue<K,V> kv = entries.get(e);
        if (kv != null && StringUtil.equals(kv.getValue(), value)) {
          return e;
        }
      }
    }
    return -1;
  }

  public static <K, V> Collection<K> keys(List<? extends KeyValue<K, V>> values) {
    List<K> res = new ArrayList<K>(values.size());
    for(KeyValue<K,V> val : values) {
      res.add(val.getKey());
    }
    return res;
  }
  
  public static <K, V> Collection<V> values(List<? extends KeyValue<K, V>> values) {
    List<V> res = new ArrayList<V>(values.size());
    for(KeyValue<K,V> val : values) {
      res.add(val.getValue());
    }
    return res;
  }
  
  
}
