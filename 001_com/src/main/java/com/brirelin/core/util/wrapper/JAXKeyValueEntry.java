/*
 * Holds a key and a value, printing only the value and comparing entries by key. The static
 * helpers turn rows of a two-column object array into entries, taking column 0 as the key and
 * column 1 as the value.
 */
package com.brirelin.core.util.wrapper;

import com.brirelin.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Pairs a key with a value. Equality looks only at the key, and the hash code is built from the key
 * alone.
 */
public class JAXKeyValueEntry<E, V>
{
  private E _key;
  private V _value;

  public JAXKeyValueEntry(E key, V value)
  {
    _key = key;
    _value = value;
  }

  public E getKey()
  {
    return _key;
  }

  public V getValue()
  {
    return _value;
  }

  public String toString()
  {
    return StringUtil.toString(getValue(), "");
  }

  public boolean equals(Object obj)
  {
    // An entry compared against a String is equal when that String equals its key.
    if (obj instanceof String)
      return obj.equals(_key);
    if ((obj instanceof JAXKeyValueEntry)) {
      return Objects.equals(((JAXKeyValueEntry)obj).getKey(), _key);
    }
    return super.equals(obj);
  }

  public int hashCode() {
    return new HashCodeBuilder().append(_key).toHashCode();
  }

  public static <E, V> List<JAXKeyValueEntry<E, V>> toList(Object[][] array)
  {
    // Every row needs at least two elements, or indexing throws. A null array fails on
    // array.length, unlike toVector.
    List<JAXKeyValueEntry<E, V>> model = new ArrayList(array.length);
    for (int e = 0; e < array.length; e++)
      model.add(new JAXKeyValueEntry(array[e][0], array[e][1]));
    return model;
  }

  public static <E, V> Vector<JAXKeyValueEntry<E, V>> toVector(Object[][] array)
  {
    // A null array yields an empty vector instead of an exception.
    if (array == null) {
      return new Vector(0);
    }
    Vector model = new Vector(array.length);
    for (int e = 0; e < array.length; e++)
      model.add(new JAXKeyValueEntry(array[e][0], array[e][1]));
    return model;
  }
}
