package com.brirelin.swing.helpers;

import com.brirelin.core.util.TextTools;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A Document implementation that checks the value being entered for valid StringDocument constraints.
 */
public class StringDocument extends PlainDocument implements BrireLinDocument
{
  private boolean _bypass = false;
  private boolean _useErrorSound = true;                       // if errorSound has to be used
  /**
   * -1 means no limit; any other value caps the measured length plus the inserted length.
   */
  private long    _maxLengthOfCharacter = -1;                  // max. allowed length of string
  private int _whiSpaType = -1;						   // type of whitespaceRestriction 

  /**
   * Creates a new StringDocument with a predefined maximum length.
   *
   * @param useErrorSound   defines whether error sound should be used or not
   * @param maxLength       max allowed length of the string (-1 defines no length restriction)
   * @param whiteSpaceType  the type of whitespaceRestriction 
   */
  public StringDocument(boolean useErrorSound, long maxLength, int whiteSpaceType)
  {
  	this(useErrorSound, maxLength);
  	_whiSpaType = whiteSpaceType;
  }
  
  /**
   * Creates a new StringDocument with a predefined maximum length.
   *
   * @param useErrorSound   defines whether error sound should be used or not
   * @param maxLength       max allowed length of the string (-1 defines no length restriction)
   */
  public StringDocument(boolean useErrorSound, long maxLength)
  {
    _useErrorSound = useErrorSound;
    _maxLengthOfCharacter = maxLength;
  }
 
  /**
   * This is the one and only method that handles the input of string document and assures the acceptance
   * of the value and it´s maximum length (-1 == no length restriction)
   *
   * @param   offset      the starting offset >= 0
   * @param   string      the string to insert; does nothing with null/empty strings
   * @param   attributeSet     the attributes for the inserted content
   *
   * @exception BadLocationException  the given insert position is not a valid position within the document
   */
  public void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException
  {
    // Bypassing inserts without any length check.
    if (isBypassing())
    {
      super.insertString(offset, string, attributeSet);
      return;
    }

    try
    {
      // -1 inserts directly, skipping the white space measurement.
      if (_maxLengthOfCharacter == -1)
      {
        super.insertString(offset, string, attributeSet);
      }
      else if (string != null)
      {
	      String textContent = getText(0, getLength());
	      int contLength = getLength();
	      
	      if (textContent != null)
	      {
	        // Current text is measured after the white space restriction, the new string raw:
	        // limit 5, measured 3, inserting "abc" gives 6 and beeps.
	        contLength = TextTools.applyWhiteSpaceRestriction(textContent, _whiSpaType).length();
	      } 
	      if ((contLength + string.length()) <= _maxLengthOfCharacter)
	      {
	        super.insertString(offset, string, attributeSet);
	      }
        else
        {
          if (_useErrorSound)
          {
            Toolkit.getDefaultToolkit().beep();
          }
        }
      }
    }
    catch (Exception ex)
    {
      // Any failure, including BadLocationException from the insert, is swallowed here; callers
      // see no exception.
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
}
