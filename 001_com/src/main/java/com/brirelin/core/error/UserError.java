/*
 * Error whose text, classification and flags are supplied by the caller and returned exactly as
 * stored, with no lookup or defaulting. The caller also chooses the identifier, which controls how
 * equals tells such errors apart.
 */
package com.brirelin.core.error;

import com.brirelin.core.type.Type;

/**
 * An error created with an explicit message text and classification
 *
 */
public class UserError extends AbstractError
{

  /**
   * Text and classification stay null with this constructor.
   */
  public UserError(Object identifierObject, Type source)
  {
    super(source);
    this.setUniqueIdentification(identifierObject);
  }

  public UserError(Object identifierObject, Type source, String messageText,String classification)
  {
    // All three flags default to false.
    this(source,identifierObject,messageText,false,false,false,classification);
  }

  /**
   * Takes source before identifier, the reverse of the other constructors.
   */
  public UserError(Type source, Object identifierObject, String messageText, boolean needingUserAcceptance,boolean showDialog,boolean isMandatoryException,String classification)
  {
    this(identifierObject, source);
    _messageText=messageText;
    _needsUserAcceptance=needingUserAcceptance;
    _showDialog=showDialog;
    _isMandatoryException=isMandatoryException;
    _classification=classification;
  }

  public String getMessageClassificationForIcon()
  {
    return(_classification);
  }

  public String getClassification()
  {
    return(_classification);
  }

  public boolean isNeedingUserAcceptance()
  {
    return _needsUserAcceptance;
  }

  public String getMessageText()
  {
    return _messageText;
  }

  public boolean isShowingDialog()
  {
    return _showDialog;
  }

  public int getErrorType()
  {
    return(AbstractError.USER_ERROR);
  }

}
