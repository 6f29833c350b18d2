/*
 * Non-negative integer document capped at the unsigned 64-bit maximum, held as a double.
 */
package com.brirelin.swing.helpers;

public class UnsignedLongDocument extends NonNegativeIntegerDocument
{
  /** max value (2^64 - 1, as nearest double) */
  private static final double MAX_VALUE = 1.8446744073709552E19;

  public UnsignedLongDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    // Only the maximum changes; the minimum of 0 comes from the parent.
    setDefaultMaxValue(MAX_VALUE);
  }

  public UnsignedLongDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }  
}
