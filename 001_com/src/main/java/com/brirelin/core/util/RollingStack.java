package com.brirelin.core.util;

/**
 * Fixed-capacity stack that overwrites its oldest entry once full. For example, with capacity 3,
 * pushing a, b, c, d leaves [d,b,c], with peek() returning d and first() returning b.
 */
public class RollingStack {
  public class UnderflowException extends RuntimeException {
    public UnderflowException(String msg) {
      super(msg);
    }
  }
  public class MaxSizeException extends RuntimeException {
    public MaxSizeException(String msg) {
      super(msg);
    }
  }
  private int maxContentSize = -1;
  private Object[]    theArray;
  private int         currentSize;
  private int         startPos;
  private int         actPos;
  private static final int DEFAULT_MAX_CAPACITY = 10;

  /**
   * Construct the RollingStack.
   */
  public RollingStack() {
    // makeEmpty() must run after allocation so that actPos -1 makes the first push land on slot 0.
    theArray = new Object[DEFAULT_MAX_CAPACITY];
    makeEmpty();
  }
  /**
   * Construct the RollingStack with the given capacity.
   * @param maxSize
   */
  public RollingStack(int maxSize) {
    theArray = new Object[maxSize];
    makeEmpty();
  }
  /**
   * Cleanup.
   */
  public void clear() {
    // Allocates a new array of the same capacity, so the old references are dropped.
    theArray = new Object[theArray.length];
    makeEmpty();
  }
  /**
   * Test if this RollingStack is logically empty.
   * @return <tt>true</tt> if empty, <tt>false</tt> otherwise.
   */
  public boolean empty() {
    return currentSize == 0;
  }
  /**
   * Make this RollingStack logically empty.
   */
  private void makeEmpty() {
    currentSize = 0;
    startPos = 0;
    actPos = -1;
  }
  /**
   * Remove most recently pushed item from this RollingStack.
   * @return The most recently pushed item.
   * @exception UnderflowException if this RollingStack is empty.
   */
  public Object pop() {
    if (empty()) {
      throw new UnderflowException( "RollingStack pop" );
    }
    currentSize--;
    Object returnValue = theArray[ actPos ];
    actPos = decrement( actPos );
    return returnValue;
  }
  public String toString() {
    StringBuilder res = new StringBuilder();
    // Walks from the newest entry backwards and wraps to the last slot once, so the output lists
    // newest first.
    int pos = actPos;
    boolean endReached = true;
    for (int i=0;i<currentSize;i++) {
      if (pos<0 && endReached) {
        endReached = false;
        pos = theArray.length-1;
      }
      res.append(theArray[pos]);
      pos--;
      res.append(",");
    }
    return res.toString();
  }
  public Object pop(Object o) {
    int pos = search(o);
    Object returnValue = null;
    if (pos >=0) {
      returnValue = theArray[ pos ];
      // Copies the array with the entries newer than pos shifted down by one in ring order and
      // the top slot set to null. Capacity stays the same.
      Object[] newArray = theArray.clone();
      for (int c=pos;c!=actPos;c=(c+1)%theArray.length)
        newArray[c] = theArray[(c+1)%theArray.length];
      newArray[actPos] = null;
      theArray = newArray;
      int abstand = -1;
      if (pos<=actPos) {
        abstand = actPos - pos;
      }
      else {
        abstand = (theArray.length-pos) + actPos;
      }
      if (abstand<=currentSize) {
        currentSize--;
        actPos = decrement( actPos );
      }
    }
    return returnValue;
  }
  private int decrement( int val ) {
    // Wraps 0 to the last index, so popping keeps moving backwards around the ring.
    val = val - 1 >= 0 ? val - 1 : theArray.length - 1;
    return val;
  }
  public static void main( String[] args ) {
    RollingStack q = new RollingStack(6);
    q.push( "11" );
    q.push( "22" );
    q.push( "33" );
    q.push( "44" );
    q.push( "55" );
    q.push( "66" );
    System.out.println(ArrayUtil.toString(q.theArray));
    q.pop( "11" );
    while( !q.empty() ) {
      System.out.print( q.pop() + "," );
    }

  }
  /**
   * Get the most recently pushed item from this RollingStack.
   * @return The most recently pushed item.
   * @exception UnderflowException if this RollingStack is empty.
   */
  public Object peek() {
    if (empty()) {
      throw new UnderflowException( "RollingStack peek" );
    }
    return theArray[ actPos ];
  }
  /**
   * Get the first add object in the stack
   * @return The first added item.
   * @exception UnderflowException if this RollingStack is empty.
   */
  public Object first() {
    if (empty()) {
      throw new UnderflowException( "RollingStack:first" );
    }
    return theArray[ startPos ];
  }
  public int getCurrentSize() {
    return currentSize;
  }
  /**
   * Add an item on the RollingStack.
   * @param obj the Object to pushin to the stack.
   */
  public void push( Object obj) {
    // currentSize stops growing at capacity, so a push into a full stack replaces the oldest
    // entry.
    if (currentSize < theArray.length) {
      currentSize++;
    }
    actPos = increment( actPos );
    theArray[ actPos ] = obj;
  }
  public void push( String val ) {
    if (maxContentSize!=-1 && val.length()>maxContentSize) {
      throw new MaxSizeException("RollingStack:maxSize breaked!");
    }
    push((Object)val);
  }
  /**
   * An existing equal item is removed and pushed again, which moves it to the top instead of
   * duplicating it.
   */
  public void pushUnique( Object obj) {
    int pos = search(obj);
    if (pos==-1) {
      push(obj);
    }
    else {
      pop(obj);
      push(obj);
    }
  }
  public int search(Object o) {
    // Scans the live slots and returns the lowest matching index. A null argument matches null entries.
    for (int i=0;i<theArray.length;i++) {
      if ((actPos - i + theArray.length) % theArray.length < currentSize
          && (theArray[i]==o
          || (o!=null && o.equals(theArray[i]))))
        return i;
    }
    return -1;
  }
  private int increment( int x ) {
    // A push into a full stack overwrites the oldest slot, so startPos moves forward by one,
    // itself wrapping at capacity.
    if (++x == theArray.length) {
      x = 0;
    }
    if (x == startPos && currentSize == theArray.length) {
      startPos++;
      if (startPos==theArray.length)
        startPos = 0;
    }
    return x;
  }
  public void setMaxContentSize(int maxSize) {
    maxContentSize = maxSize;
  }
}
