/*
 * Base text document for whole numbers: it turns off fraction digits and exponents, so a "." makes
 * parse fail.
 */
package com.brirelin.swing.helpers;

public class IntegerDocument extends DecimalDocument
{
  public IntegerDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }

  public IntegerDocument(boolean useErrorSound)
  {
  	super(useErrorSound);
    setUseFractionDigits(false);
    setAllowExponentialValue(false);
  }
  
  public void parse(String proposedResult) throws NumberFormatException
  {
    super.parse(proposedResult);
  }

  /**
   * Returning true makes DecimalDocument.parse apply the total-digit limit to the text length.
   */
  public boolean isIntDocument()
  {
    return true;
  }
}
