/*
 * Text document that accepts double input, with fraction digits and exponents enabled and a
 * default range of plus or minus Double.MAX_VALUE.
 */
package com.brirelin.swing.helpers;

public class DoubleDocument extends DecimalDocument
{
  public DoubleDocument(boolean useErrorSound)
  {
    super(useErrorSound);
    setUseFractionDigits(true);
    setAllowExponentialValue(true);
    setDefaultMinValue(-Double.MAX_VALUE);
    setDefaultMaxValue(Double.MAX_VALUE);
  }
  
  public DoubleDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
  }
  
  public void parse(String proposedResult) throws NumberFormatException
  {
  	// These three words pass case-insensitively, so "INF" or "NaN" skip every decimal check; any
  	// other text, such as "2.5e", goes to DecimalDocument.parse.
  	if (!(proposedResult.equalsIgnoreCase("inf") || 
  	      proposedResult.equalsIgnoreCase("-inf") ||
  	      proposedResult.equalsIgnoreCase("nan")))
  	{
  		super.parse(proposedResult);
  	}  	
  }
}
