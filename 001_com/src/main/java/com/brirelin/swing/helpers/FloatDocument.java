/*
 * Text document that accepts float input, with exponents and fraction digits enabled and a default
 * range of plus or minus Float.MAX_VALUE.
 */
package com.brirelin.swing.helpers;

public class FloatDocument extends DecimalDocument
{  
  public FloatDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    setAllowExponentialValue(true);
    setUseFractionDigits(true);
    setDefaultMinValue(-Float.MAX_VALUE);
    setDefaultMaxValue(Float.MAX_VALUE);
  }
  
  public FloatDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }  
}
