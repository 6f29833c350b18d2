/*
 * Non-negative integer document capped at the unsigned 32-bit maximum.
 */
package com.brirelin.swing.helpers;

public class UnsignedIntDocument extends NonNegativeIntegerDocument
{
  /**
   * The long shift gives 4294967296, so the cap is 4294967295.
   */
  private static final double MAX_VALUE = (double) ((1l << 32) - 1);

  public UnsignedIntDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    setDefaultMaxValue(MAX_VALUE);
  }

  public UnsignedIntDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }  
}
