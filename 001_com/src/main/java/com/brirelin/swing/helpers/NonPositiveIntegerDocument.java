package com.brirelin.swing.helpers;

/**
 * A Document implementation that checks values being entered for valid non positive integer constraints.
 * Value range from zero (maxIncl=0) down to negative Infinity.
 */
public class NonPositiveIntegerDocument extends IntegerDocument
{
  /**
   * Constructor.
   * 
   * @param useErrorSound true to use an error sound if needed, false otherwise
   */
  public NonPositiveIntegerDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    // Fallbacks used when explicit bounds are NaN; a max of 0 still lets a lone "+" through, as 0
    // is not below zero.
    setDefaultMinValue(Double.NEGATIVE_INFINITY);
    setDefaultMaxValue(0);
  }
  
  public NonPositiveIntegerDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }  
}
