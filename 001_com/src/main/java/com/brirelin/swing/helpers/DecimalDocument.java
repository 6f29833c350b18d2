package com.brirelin.swing.helpers;

import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;

/**
 * Super class for all classes that implement a format for decimal numbers.
 */
public class DecimalDocument extends NumericDocument
{
  /** True to allow exponential value, false otherwise */
  private boolean _allowExponentialValue = false;
  
  /** True to use fraction digits, false otherwise */
  private boolean _useFractionDigits = true;

  /**
   * Instantiates a new DecimalDocument.
   * 
   * @param useErrorSound true to use an error sound, false otherwise
   */
  public DecimalDocument(boolean useErrorSound)
  {
    // -1 passes no character-length limit to NumericDocument; exponent notation stays off until a
    // subclass enables it.
    super(useErrorSound, -1);
    setAllowExponentialValue(false);
  }
  
  /**
   * Instantiates a new DecimalDocument.
   * 
   * @param useErrorSound true to use an error sound, false otherwise
   * @param whiteSpaceType the white space type to use
   */
  public DecimalDocument(boolean useErrorSound, short whiteSpaceType)
  {
  	this(useErrorSound);
    _whiSpaType = whiteSpaceType;
    setAllowExponentialValue(false);
  }
  
  /**
   * Validates the given value according to the range.
   * 
   * @param proposedResult the new value
   * 
   * @throws NumberFormatException If parsing fails.
   */
  public void parse(String proposedResult) throws NumberFormatException
  {
    double value = 0;
    // Trailing "d"/"f" are rejected because Double.parseDouble would accept them as type suffixes,
    // e.g. "12d".
    if (!proposedResult.endsWith("d") && !proposedResult.endsWith("f"))
    {
	    char groupingSeparator = getDecimalSymbols().getGroupingSeparator();
	    // Grouping separators must pass StringUtil.checkDistance with distance 4, checked before
	    // conversion to native form.
	    if (!StringUtil.checkDistance(proposedResult, groupingSeparator, 4))
	    {
	    	throw new NumberFormatException();
	    }
	
	    proposedResult = TextTools.convertNumbersToNative(proposedResult, getDecimalSymbols());

	    if (proposedResult.length() != 0) // an empty text field is accepted
	    {
	      // Total digits limit the converted text length, sign included: with 3, "-12" passes and
	      // "-123" fails.
	      if (isIntDocument() && getTotalDigit() >= 0)
	      {
	        if (proposedResult.length() > getTotalDigit())
	        {
	          throw new NumberFormatException();
	        }
	      }
	      if (!useFractionDigits())
	      {
	        if (proposedResult.lastIndexOf(".") != -1)
	        {
	          throw new NumberFormatException();
	        }
	      }
	      // A lone ".", or a lone sign the range permits ("-" while min < 0, "+" while max >= 0),
	      // is accepted unparsed so typing can begin.
	      if (!proposedResult.equals(".") && 
	         ((getMinValue() >= 0 || !proposedResult.equals("-")) && 
	         (getMaxValue() < 0 || !proposedResult.equals("+"))))
	      {
	        if (allowExponentialValue() && proposedResult != null)
	        {
	          // An unfinished exponent gets "1" appended before parsing, e.g. "2.5e-" is checked
	          // as "2.5e-1".
	          if (proposedResult.toLowerCase().endsWith("e") || proposedResult.toLowerCase().endsWith("e-"))
	          {
	            proposedResult += "1";
	          }
	        }
	        value = Double.parseDouble(proposedResult);
	        // Overflow such as "1e400" parses to infinity and is rejected.
	        if (Double.isInfinite(value))
	        {
	          throw new NumberFormatException();
	        }
	      }
	    }
	  } 
    else
    {
    	throw new NumberFormatException();
    }
  }
  
  /**
   * Tells, if exponential values are allowed.
   * 
   * @return TRUE, if exponential value are allowed, otherwise FALSE
   */
  protected boolean allowExponentialValue()
  {
    return _allowExponentialValue;
  }
  
  /**
   * Sets the allowExponentialValue flag.
   * 
   * @param allowExponentialValue if TRUE, allows exponential values, if FALSE, don't allow exponential values
   */
  protected void setAllowExponentialValue(boolean allowExponentialValue)
  {
    _allowExponentialValue = allowExponentialValue;
  }
  
  /**
   * Tells, if fraction digits are used.
   * 
   * @return TRUE, if fraction digits are be used, otherwise FALSE
   */
  protected boolean useFractionDigits()
  {
    return _useFractionDigits;
  }
  
  /**
   * Sets the value of the _useFractionDigits-flag.
   * 
   * @param fractionDigits the value of the _useFractionDigits-flag
   */
  protected void setUseFractionDigits(boolean fractionDigits)
  {
    _useFractionDigits = fractionDigits;
  }  
}
