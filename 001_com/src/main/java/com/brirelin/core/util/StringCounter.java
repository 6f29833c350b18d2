/*
 * Counts how often each string is added, keeping each count as an Integer value in the map itself.
 */
package com.brirelin.core.util;

import java.util.HashMap;

public class StringCounter extends HashMap {

  /**
   * A null key is counted like any other, since HashMap accepts null keys.
   */
  public void add( String key ) {
    Integer count = (Integer)super.get( key );
    if (count==null) {
      count = 1;
      super.put(key,count);
    }
    else {
      super.put( key, count.intValue()+1 );
    }
  }

  /**
   * A key never added reads as 0.
   */
  public int getCount( String key ) {
    Integer count = (Integer)super.get( key );
    return count != null ? count.intValue() : 0;
  }

  public static void main( String[] args ) {
    StringCounter sc = new StringCounter();
    sc.add("a");
    sc.add("b");
    sc.add("c");
    sc.add("d");
    sc.add("d");
    sc.add("d");
    sc.add("d");
    sc.add(null);
    sc.getCount("d");
    sc.getCount("a");
    sc.getCount(null);
  }
}
