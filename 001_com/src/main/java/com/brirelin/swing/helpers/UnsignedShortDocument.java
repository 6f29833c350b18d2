package com.brirelin.swing.helpers;

/**
 * A Document implementation that only allows valid <i>unsignedShort</i> values (0 ... 65535).
 */
public class UnsignedShortDocument extends NonNegativeIntegerDocument
{
  /** max value. */
  private static final double MAX_VALUE = (double) ((1 << 16) - 1);
  
  /**
   * Constructor
   * 
   * @param useErrorSound true to use an error sound if needed, false otherwise
   */
  public UnsignedShortDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    // (1 << 16) - 1 = 65535; an int shift is fine below 31 bits. Min 0 is inherited.
    setDefaultMaxValue(MAX_VALUE);
  }

  public UnsignedShortDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }  
}
