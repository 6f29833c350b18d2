package com.brirelin.swing.helpers;

/**
 * A Document implementation that checks values being entered for valid positive integer constraints.
 * Value range from one (minIncl=1) up to positive Infinity.
 */
public class PositiveIntegerDocument extends IntegerDocument
{
  /**
   * Constructor.
   * 
   * @param useErrorSound true to use an error sound if needed, false otherwise
   */
  public PositiveIntegerDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    // Fallbacks used when explicit bounds are NaN; a min of 1 makes a lone "-" fail while typing.
    setDefaultMinValue(1);
    setDefaultMaxValue(Double.POSITIVE_INFINITY);
  }
  
  public PositiveIntegerDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }
}
