/*
 * Keeps two lazily created HashMaps: a flat key-value store and a row store that maps each row key
 * to its own inner map of value keys. Row maps appear on first put, so writes need no setup, but
 * reads of unknown rows return null.
 */
package com.brirelin.core.util;

import java.util.HashMap;
import java.util.Map;

public class SharedDomhandlerData
{
  private Map _data;
  private Map _rowData;


  public Map getData()
  {
    if(_data == null)
    {
      _data = new HashMap();
    }
    return _data;
  }

  public Map getRowData()
  {
    if(_rowData == null)
    {
      _rowData = new HashMap();
    }
    return _rowData;
  }

  public static void main(String[] args)
  {
    final SharedDomhandlerData data = new SharedDomhandlerData();
    data.putData("testk", "testv");
    data.putRowData("1", "valKey1", "val1");
    data.putRowData("1", "valKey11", "val11");
    data.putRowData("2", "valKey1", "val1");
    data.putRowData("2", "valKey12", "val12");
    data.putRowData("2", "valKey13", "val13");
    Object testk = data.getData("testk");
    Object row1 = data.getRowData("1","valKey1");
    Object row2 = data.getRowData("2","valKey12");
    row2 = data.getRowData("2","valKey12");
    final Map rowData = (Map) data.getRowData("2");
    
  }


  public <K, V> V putData(final K key, final V value)
  {
    return (V) getData().put(key, value);
  }

  /**
   * Creating and registering the inner map on the first write lets later puts to the same row add
   * to it; returns the prior value or null.
   */
  public <K, VK, V> V putRowData(final K rowKey, final VK valKey, final V value)
  {
    Map rowdata = (Map) getRowData().get(rowKey);
    if (rowdata == null)
    {
      rowdata = new HashMap();
      getRowData().put(rowKey, rowdata);
    }
    return (V) rowdata.put(valKey, value);
  }

  public <K, V> V getData(final K key)
  {
    return (V) getData().get(key);
  }

  /**
   * Returns the stored inner map itself, or null for an unwritten or cleared row.
   */
  public <K, V> Map<K, V> getRowData(final K rowKey)
  {
    final Map rowData = (Map) getRowData().get(rowKey);
    return rowData;
  }

  public <K, VK, V> V getRowData(final K rowKey, final VK valKey)
  {
    final Map rowData = (Map) getRowData().get(rowKey);
    if (rowData != null)
    {
      return (V) rowData.get(valKey);
    }
    return null;
  }

  public void clearRowData()
  {
    getRowData().clear();
  }

  /**
   * Removes the whole row and returns its inner map cast to V.
   */
  public <K, V> V clearRowData(final K rowKey)
  {
    return (V) getRowData().remove(rowKey);
  }

  public void clearData()
  {
    getData().clear();
  }

}
