package com.brirelin.core.util.sort;

import java.util.Comparator;

/**
 * A XYGridComparator used to compare two Elements that have
 * x,y position attributes
 */
public abstract class XYGridComparator<T> implements Comparator<T> {

  /**
   * Used to compare two element that have both x and y position attributes.
   * The logic checks simply if objects y position is the same
   * -> if yes only x position is used to compare the two
   * -> if not y positions are used to compare
   * 
   * @param t1x
   * @param t1y
   * @param t2x
   * @param t2y
   * @return -1 if t1 < t2 ; 0 if t1 == t2 ; 1 if t1 > t2
   */
  protected int compareXY(int t1x, int t1y,
                          int t2x, int t2y) {
    // Row-major order: y decides first and x only breaks ties on the same row, so (5,1) sorts
    // before (0,2).
    if(t1y == t2y) {
      if(t1x == t2x)
        return 0;
      if(t1x < t2x)
        return -1;
      else
        return 1;
    }
    if(t1y < t2y)
      return -1;
    else
      return 1;
  }
  
}
