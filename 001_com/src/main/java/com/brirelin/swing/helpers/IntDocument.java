/*
 * Integer-only text document whose default range is that of Java int, from Integer.MIN_VALUE to
 * Integer.MAX_VALUE.
 */
package com.brirelin.swing.helpers;

public class IntDocument extends IntegerDocument
{
  public IntDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }

  public IntDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    setDefaultMinValue(Integer.MIN_VALUE);
    setDefaultMaxValue(Integer.MAX_VALUE);
  }
}
