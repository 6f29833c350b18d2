/*
 * Times intervals in milliseconds through static methods: one unnamed watch kept in a single
 * field, and named watches kept in a shared table keyed by string.
 */
package com.brirelin.core.util;

import java.util.Hashtable;

public class StopWatch {
  private static Hashtable watches = new Hashtable();
  private static long _start = 0;
  public static void start() {
    _start = System.currentTimeMillis();
  }
  public static long stop() {
    return System.currentTimeMillis()- _start;
  }
  public static long stopAndPrint() {
    long end = System.currentTimeMillis()- _start;
    System.out.println("time:"+((double)end/1000)+" sek.");
    _start = 0;
    return end;
  }
  public static Long start(String key ) {
    Long oldKey = (Long) watches.put(key, new Long(System.currentTimeMillis()));
    return oldKey;
  }
  /**
   * Returns -1 for a key never started or already stopped, because stopping removes its entry.
   */
  public static long stop(String key) {
    Long start = (Long) watches.get(key);
    if (start != null) {
      watches.remove(key);
      return System.currentTimeMillis() - start;
    }
    else {
      return -1;
    }
  }
}
