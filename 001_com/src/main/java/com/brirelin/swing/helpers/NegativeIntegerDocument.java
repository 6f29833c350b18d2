package com.brirelin.swing.helpers;

/**
 * A Document implementation that checks values being entered for valid negative integer constraints.
 * Value range from negative Infinity up to minus one (maxIncl=-1).
 */
public class NegativeIntegerDocument extends IntegerDocument
{
  /**
   * Constructor.
   * 
   * @param useErrorSound true to use an error sound if needed, false otherwise
   */
  public NegativeIntegerDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    setDefaultMinValue(Double.NEGATIVE_INFINITY);
    // Fallbacks used when explicit bounds are NaN; a max of -1 makes a lone "+" fail while typing.
    setDefaultMaxValue(-1);
  }
  
  public NegativeIntegerDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }  
}
