package com.brirelin.swing.helpers;

/**
 * A Document implementation that only allows valid <i>short</i> values (-32768 ... 32767).
 */
public class ShortDocument extends IntegerDocument
{
  /**
   * Constructor.
   * 
   * @param useErrorSound true to use an error sound if needed, false otherwise
   */
  public ShortDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    // Short limits -32768 and 32767 are fallbacks, used only when the explicit bounds are NaN.
    setDefaultMinValue(Short.MIN_VALUE);
    setDefaultMaxValue(Short.MAX_VALUE);
  }
  
  public ShortDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }  
}
