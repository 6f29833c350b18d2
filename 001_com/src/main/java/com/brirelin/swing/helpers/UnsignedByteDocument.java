package com.brirelin.swing.helpers;

/**
 * A Document implementation that only allows valid <i>unsignedByte</i> values (0 ... 255).
 */
public class UnsignedByteDocument extends NonNegativeIntegerDocument
{
  /** the max value possible */
  private static final double MAX_VALUE = (double) ((1 << 8) - 1);
  
  /**
   * Constructor
   * 
   * @param useErrorSound true to use an error sound if needed, false otherwise
   */
  public UnsignedByteDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    // (1 << 8) - 1 = 255 replaces the infinite fallback max; min 0 comes from the superclass.
    setDefaultMaxValue(MAX_VALUE);
  }
}
