package com.brirelin.swing.helpers;

import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;

import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Abstract super class on which all other document classes are based on.
 */
public abstract class NumericDocument extends PlainDocument implements BrireLinDocument
{
  /**
   * While true, insertString and remove skip parse and the length limit.
   */
  private boolean _bypass = false;  
  private boolean _useErrorSound = true;  
  private boolean _allowInvalidMinValues = true;
  /**
   * Explicit bounds; NaN in both of a pair makes getMinValue/getMaxValue fall back to the type
   * defaults.
   */
  private double _maxInclValue = Double.NaN;
  private double _maxExclValue = Double.NaN;
  /**
   * -1 means no total-digit limit; DecimalDocument enforces it only for integer documents.
   */
  private int _totalDigit = -1;
  private double _minInclValue = Double.NaN;
  private double _minExclValue = Double.NaN;
  /**
   * Effective bounds, computed on the first getMinValue/getMaxValue call and kept; the bound
   * setters don't reset them.
   */
  private Double _minValue;
  private Double _maxValue;
  /** the white space restriction type */
  protected short _whiSpaType = -1;
  /** the default max value */
  protected double _defaultMaxValue = Double.POSITIVE_INFINITY;
  /** the default min value */ 
  protected double _defaultMinValue = Double.NEGATIVE_INFINITY;
  /**
   * -1 means no length limit on insert.
   */
  private int _maxLengthOfCharacter = -1;
  private DecimalFormatSymbols _decimalSymbols = null;
  
  /**
   * Constructor
   * 
   * @param useErrorSound true if a sound should be used in error cases, false otherwise
   */
  public NumericDocument(boolean useErrorSound)
  {
    // Without a length argument, _maxLengthOfCharacter stays -1 (no limit).
    _useErrorSound = useErrorSound;
  }
  
  /**
   * Constructor
   * 
   * @param useErrorSound true if a sound should be used in error cases, false otherwise
   * @param maxLengthOfCharacter the maximum length of characters allowed
   */
  public NumericDocument(boolean useErrorSound, int maxLengthOfCharacter)
  {
    _useErrorSound = useErrorSound;
    _maxLengthOfCharacter = maxLengthOfCharacter;
  }

  /**
   * Constructor.
   * 
   * @param useErrorSound true if a sound should be used in error cases, false otherwise
   * @param maxLengthOfCharacter the maximum length of characters allowed
   * @param whiteSpaceType the white space restriction type
   */
  public NumericDocument(boolean useErrorSound, int maxLengthOfCharacter, short whiteSpaceType)
  {
    this(useErrorSound, maxLengthOfCharacter);
    _whiSpaType = whiteSpaceType;
  }
  
  /**
   * Inserts a new String into the Document if the resulting value is valid.
   * 
   * @param offs the offset into the document to insert the content >= 0. 
   * @param str the string to insert
   * @param a the attributes to associate with the inserted content
   */
  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
  {
    if (isBypassing())
    {
      super.insertString(offs, str, a);
      return;
    }
    
    // Null inserts are ignored silently.
    if (str == null)
    {
      return;
    }
    String proposedResult = null;

    // Build the full text as it would read after the insert so parse judges the whole value: "12"
    // plus "3" at offset 1 gives "132".
    if (getLength() == 0)
    {
      proposedResult = str;
    }
    else
    {
      StringBuffer currentBuffer = new StringBuffer(getText(0, getLength()));
      currentBuffer.insert(offs, str);
      proposedResult = currentBuffer.toString();
    }
    
    try
    {
      // A parse failure jumps to the catch: nothing is inserted and the error sound plays if
      // enabled.
      parse(proposedResult);
      
      // check max length
      String textContent = getText(0, getLength());
      // The length limit counts the current text after the white space restriction plus the raw
      // inserted length; inserts over the limit are dropped without a sound.
      int contLength = getLength();
      
      if (textContent != null)
      {
        contLength = TextTools.applyWhiteSpaceRestriction(textContent, _whiSpaType).length();
      } 
      if (_maxLengthOfCharacter == -1)
      {
        super.insertString(offs, str, a);
      }
      else if ((contLength + str.length()) <= _maxLengthOfCharacter)
      {
        super.insertString(offs, str, a);
      }
    }
    catch (Exception e)
    {
      if (_useErrorSound)
      {
        Toolkit.getDefaultToolkit().beep();
      }
    }
  }

  /**
   * Validates the given value according to the properties given.
   * 
   * @param proposedResult the new value
   * 
   * @throws NumberFormatException If parsing fails.
   */
  public abstract void parse(String proposedResult) throws NumberFormatException;

  /**
   * Removes the content from given the offset and length.
   * 
   * @param offs the offset from which to remove
   * @param len the length of the removed part
   * 
   * @throws BadLocationException if the given offset is not a valid position within the document
   */
  public void remove(int offs, int len) throws BadLocationException
  {
    if (isBypassing())
    {
      super.remove(offs, len);
      return;
    }

    // Validate the text that would remain; if offs + len runs past the end, everything after offs
    // counts as removed.
    String currentText = getText(0, getLength());
    String beforeOffset = currentText.substring(0, offs);
    String afterOffset = "";

    if ((len + offs) <= currentText.length())
    {
      afterOffset = currentText.substring(len + offs, currentText.length());
    }

    String proposedResult = null;
    proposedResult = beforeOffset + afterOffset;

    try
    {
      // A rejected removal leaves the text intact and beeps; removing everything gives "", which
      // DecimalDocument.parse accepts.
      parse(proposedResult);
      super.remove(offs, len);
    }
    catch (Exception e)
    {
      if (_useErrorSound)
      {
        Toolkit.getDefaultToolkit().beep();
      }
    }
  }

  /**
   * Tells if reports to errors should be bypassed.
   * 
   * @return <i>true</i> if bypassing errors, <i>false</i> otherwise
   */
  public boolean isBypassing()
  {
    return _bypass;
  }
  
  /**
   * Enables or disables bypassing of errors from the document.
   * 
   * @param bypass <i>true</i> enable bypassing, <i>false</i> disable
   */
  public void setBypassing(boolean bypass)
  {
    _bypass = bypass;
  }

  /**
   * Sets the max inclusive value.
   * 
   * @param maxInclValue the max inclusive value
   */
  public void setMaxInclValue(double maxInclValue)
  {
    _maxInclValue = maxInclValue;
  }
  
  /**
   * Sets the maximum exclusive value.
   * 
   * @param maxExclValue the maximum exclusive value
   */
  public void setMaxExclValue(double maxExclValue)
  {
    _maxExclValue = maxExclValue;
  }

  /**
   * Sets the total digit of this document.
   * 
   * @param totalDigit the total digit
   */
  public void setTotalDigit(int totalDigit)
  {
    _totalDigit = totalDigit;
  }
  
  /**
   * Gets the total digit of this document.
   * 
   * @return total digit, -1 if not set
   */
  public int getTotalDigit()
  {
    return _totalDigit;
  }
  
  /**
   * Sets the minimum inclusive value.
   * 
   * @param minInclValue the minimum inclusive value
   */
  public void setMinInclValue(double minInclValue)
  {
    _minInclValue = minInclValue;
  }

  /**
   * Sets the minimum exclusive value.
   * 
   * @param minExclValue the minimum exclusive value
   */
  public void setMinExclValue(double minExclValue)
  {
    _minExclValue = minExclValue;
  }
  
   /**
   * Gets the maximum inclusive value.
   * 
   * @return the the maximum inclusive value.
   */
  public double getMaxInclValue()
  {
    return _maxInclValue;
  }

  /**
  * Gets the maximum exclusive value.
  * 
  * @return the maximum exclusive value.
  */
  public double getMaxExclValue()
  {
    return _maxExclValue;
  }
  
  /**
   * Gets the minimum inclusive value.
   * 
   * @return the minimum inclusive value.
   */
  public double getMinInclValue()
  {
    return _minInclValue;
  }

  /**
   * Gets the minimum exclusive value.
   * 
   * @return the minimum exclusive value.
   */
  public double getMinExclValue()
  {
    return _minExclValue;
  }
  
  /**
   * Sets the _defaultMinValue value.
   * As long as the real value range isn't explicitly set the real value range is restricted by
   * the min and max value of the corresponding type. For Byte type for example are -128 and 127.
   * 
   * @param defaultMinValue the value the _defaultMinValue should be set to
   */
  public void setDefaultMinValue(double defaultMinValue)
  {
    // Consulted only when getMinValue falls back to the default, and only before its first call
    // caches a value.
    _defaultMinValue = defaultMinValue;
  }
  
  /**
   * Sets the _defaultMaxValue value.
   * As long as the real value range isn't explicitly set the real value range is restricted by
   * the min and max value of the corresponding type. For Byte type for example are -128 and 127.
   * 
   * @param defaultMaxValue the value the _defaultMaxValue should be set to
   */
  public void setDefaultMaxValue(double defaultMaxValue)
  {
    _defaultMaxValue = defaultMaxValue;
  }
  
  /**
   * Gets the _defaultMinValue value.
   * As long as the real value range isn't explicitly set the real value range is restricted by
   * the min and max value of the corresponding type. For Byte type for example are -128 and 127.
   * 
   * @return the value of the _defaultMinValue
   */
  public double getDefaultMinValue()
  {
    return _defaultMinValue;
  }
  
  /**
   * Gets the _defaultMaxValue value.
   * As long as the real value range isn't explicitly set the real value range is restricted by
   * the min and max value of the corresponding type. For Byte type for example are -128 and 127.
   * 
   * @return the value of the _defaultMaxValue
   */
  public double getDefaultMaxValue()
  {
    return _defaultMaxValue;
  }  
  
  /**
   * Gets the minimum value.
   * 
   * @return the minimum value.
   */
  public double getMinValue()
  {
    // Computed once. Both bounds set: the larger wins, ties going to the exclusive one, e.g.
    // minExcl 0 and minIncl 5 give 5.
    if (_minValue == null)
    {
      double newMinValue;
      newMinValue = getDefaultMinValue();
      
      // check range
      if (!Double.isNaN(getMinExclValue()) && !Double.isNaN(getMinInclValue()))
      {   
        double minExcl = getMinExclValue();
        double minIncl = getMinInclValue();
               
        if (minExcl < minIncl)
        {
          newMinValue = minIncl;
        }
        else
        {
          newMinValue = minExcl;
        }
      }
      else if (!Double.isNaN(getMinExclValue()) && Double.isNaN(getMinInclValue()))
      { 
        newMinValue = getMinExclValue();
      }
      else if (Double.isNaN(getMinExclValue()) && !Double.isNaN(getMinInclValue()))
      {   
        newMinValue = getMinInclValue();
      }
      
      _minValue = new Double(newMinValue);
      if (_minValue.isNaN())
      {
        _minValue = new Double(getDefaultMinValue());
      }
    }
    
    return _minValue.doubleValue();
  }
  
  /**
   * Gets the maximum value.
   * 
   * @return the maximum value.
   */
  public double getMaxValue()
  {
    // Computed once. Both bounds set: the smaller wins, ties going to the exclusive one, e.g.
    // maxExcl 10 and maxIncl 7 give 7.
    if (_maxValue == null)
    {
      double newMaxValue;
      newMaxValue = getDefaultMaxValue();
      
      // check range
      if (!Double.isNaN(getMaxExclValue()) && !Double.isNaN(getMaxInclValue()))
      {    
        double maxExcl = getMaxExclValue();
        double maxIncl = getMaxInclValue();
             
        if (maxExcl > maxIncl)
        {
          newMaxValue = maxIncl;
        }
        else
        {
          newMaxValue = maxExcl;
        }
      }
      else if (!Double.isNaN(getMaxExclValue()) && Double.isNaN(getMaxInclValue()))
      {
        newMaxValue = getMaxExclValue();
      }
      else if (Double.isNaN(getMaxExclValue()) && !Double.isNaN(getMaxInclValue()))
      {
        newMaxValue = getMaxInclValue();
      }
      
      _maxValue = new Double(newMaxValue);
      if (_maxValue.isNaN())
      {
        _maxValue = new Double(getDefaultMaxValue());
      }
    }
    
    return _maxValue.doubleValue();
  }
  
  /**
   * Tells whenever the maximum value is exclusively or inclusively set.
   * 
   * @return true if the maximum value is exclusively set, false otherwise
   */
  public boolean isMaxExcl()
  {
    // True when the exclusive bound equals the chosen maximum; on a tie isMaxIncl is true as well.
    if (getMaxExclValue() != Double.NaN && getMaxExclValue() == getMaxValue())
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Tells whenever the minimum value is exclusively or inclusively set.
   * 
   * @return true if the minimum value is exclusively set, false otherwise
   */
  public boolean isMinExcl()
  {
    // True when the exclusive bound equals the chosen minimum; on a tie isMinIncl is true as well.
    if (getMinExclValue() != Double.NaN && getMinExclValue() == getMinValue())
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Tells whenever the minimum value is exclusively or inclusively set.
   * 
   * @return true if the minimum value is inclusively set, false otherwise
   */
  public boolean isMinIncl()
  {
    if (getMinInclValue() != Double.NaN && getMinInclValue() == getMinValue())
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Tells whenever the maximum value is exclusively or inclusively set.
   * 
   * @return true if the maximum value is inclusively set, false otherwise
   */
  public boolean isMaxIncl()
  {
    if (getMaxInclValue() != Double.NaN && getMaxInclValue() == getMaxValue())
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Sets the flag to allow invalid minimum values.
   * 
   * @param allow true if invalid min values can be allowed
   */
  public void setAllowInvalidMinValues(boolean allow)
  {
  	_allowInvalidMinValues = allow;
  }
  
  /**
   * Returns the flag to allow/disallow invalid minimum values.
   * 
   * @return true if invalid min values can be allowed
   */
  public boolean allowInvalidMinValues()
  {
  	return _allowInvalidMinValues;
  }
  
  /**
   * Sets the DecimalFormatSymbols for this document.
   * 
   * @param decimalSymbols the DecimalFormatSymbols to set 
   */
  public void setDecimalSymbols(DecimalFormatSymbols decimalSymbols)
  {
    _decimalSymbols = decimalSymbols;
  }
  
  /**
   * Returns the used DecimalFormatSymbols for this document.
   * 
   * @return the used DecimalFormatSymbols
   */
  public DecimalFormatSymbols getDecimalSymbols()
  {
    // Lazily taken from the locale of the BrireLinProperties language and cached;
    // setDecimalSymbols replaces it.
    if (_decimalSymbols == null)
    {
      String lang = BrireLinProperties.getInstance().getLanguage();
      DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(new Locale(lang));
      _decimalSymbols = format.getDecimalFormatSymbols();
    }
    
    return _decimalSymbols;
  }

  /**
   * Tells whether this document only accepts integer values.
   * 
   * @return true for integer documents, false otherwise
   */
  public boolean isIntDocument()
  {
    // Subclasses returning true get the total-digit length check in DecimalDocument.parse.
    return false;
  }  
}
