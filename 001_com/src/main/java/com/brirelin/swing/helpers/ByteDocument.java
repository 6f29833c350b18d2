package com.brirelin.swing.helpers;

/**
 * A Document implementation that only allows valid <i>byte</i> values (-128 ... 127).
 */
public class ByteDocument extends IntegerDocument
{
  /**
   * Instantiates a new ByteDocument.
   * 
   * @param useErrorSound true to use an error sound, false otherwise
   */
  public ByteDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    // Type limits serve as fallbacks, used only when the explicit min/max bounds are NaN.
    setDefaultMinValue(Byte.MIN_VALUE);
    setDefaultMaxValue(Byte.MAX_VALUE);
  }
}
