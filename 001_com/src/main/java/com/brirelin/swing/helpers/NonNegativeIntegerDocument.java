package com.brirelin.swing.helpers;

/**
 * A Document implementation that checks values being entered for valid non negative integer constraints.
 * Value range from zero (minIncl=0) up to positive Infinity.
 */
public class NonNegativeIntegerDocument extends IntegerDocument
{
  /**
   * Constructor.
   * 
   * @param useErrorSound true to use an error sound if needed, false otherwise
   */
  public NonNegativeIntegerDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    // Fallbacks used when explicit bounds are NaN; a min of 0 makes a lone "-" fail while typing.
    setDefaultMinValue(0);
    setDefaultMaxValue(Double.POSITIVE_INFINITY);
  }
  
  public NonNegativeIntegerDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }  
}
