package com.brirelin.swing.helpers;

/**
 * A Document implementation that only allows valid <i>long</i> values (Long.MIN_VALUE ... Long.MAX_VALUE).
 */
public class LongDocument extends IntegerDocument
{
  /**
   * Constructor.
   * 
   * @param useErrorSound true to use an error sound if needed, false otherwise
   */
  public LongDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    setDefaultMinValue(Long.MIN_VALUE);
    // As doubles these limits round: Long.MAX_VALUE becomes 2^63, i.e. 9223372036854775808.
    setDefaultMaxValue(Long.MAX_VALUE);
  }
  
  public LongDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }  
}
