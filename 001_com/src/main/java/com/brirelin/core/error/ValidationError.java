/*
 * Wraps a ValidationException for a holder, using the holder itself as the identifier. As a
 * result, equals treats two validation errors on the same holder as the same error. The
 * classification is cached from the exception and defaults to warning. The text is the exception's
 * message, or for XSD datatype errors a localized text picked by the holder's data type or the
 * Xerces message key.
 */
package com.brirelin.core.error;

import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.GUIComponentNLS;

import org.apache.xerces.impl.dv.DatatypeException;
import org.apache.xerces.impl.dv.InvalidDatatypeValueException;

/**
 * The error is raised when an XML validation error occurs
 *
 */
public class ValidationError extends AbstractError
{
  private ValidationException _exception;
  private boolean _isCausedByRequired=false;

  public ValidationError(ValidationException ex,Type source)
  {
    this(ex,source,false);
  }

  public ValidationError(ValidationException ex,Type source,boolean causedByRequired)
  {
    // The holder doubles as identifier, so at most one distinct validation error per holder
    // compares unequal.
    super(source,source);
    _exception=ex;
    _isCausedByRequired=causedByRequired;
  }

  public boolean isCausedByRequired()
  {
    return(_isCausedByRequired);
  }

  public void setCausedByRequired(boolean req)
  {
    _isCausedByRequired=req;
  }

  public String getMessageClassificationForIcon()
  {
    // Not cached, unlike getClassification.
    String messageClassification=getException().getClassification();
    if(messageClassification==null)
      messageClassification=Error.CLASSIFICATION_WARNING;
    return messageClassification;
  }

  public String getClassification()
  {
    if(_classification==null)
    {
      _classification=getException().getClassification();
      if(_classification==null)
        _classification=Error.CLASSIFICATION_WARNING;
    }
    return _classification;
  }

  public boolean isCardinalityError()
  {
    return getException().isCardinalityException();
  }

  public ValidationException getException()
  {
    return _exception;
  }

  public boolean isMandatoryError()
  {
    return getException().isMandatoryException();
  }

  public boolean isNeedingUserAcceptance()
  {
    return _exception.isNeedingUserAcceptance();
  }

  public String getMessageText()
  {
    String errorMessage=null;
    if(getException()!=null)
    {
      errorMessage=getException().getMessage();
      // For XSD errors the cause is already known to be a DatatypeException, so the cast holds.
      if(isXSDError())
        errorMessage=convertParserMessage(errorMessage,(DatatypeException)getException().getCause());
    }
    return errorMessage;
  }

  public boolean isXSDError()
  {
    // An error counts as XSD only when the holder's style has no custom validation message and the
    // cause is a DatatypeException.
    return((getErrorHolder()!=null)&&(getErrorHolder().getStyle().getValidationErrorMessage()==null)&&((getException().getCause()) instanceof DatatypeException));
  }

  private String convertParserMessage(String defaultErrorMessage, DatatypeException cause)
  {
    String errorMessage=null;
    // Applies only to invalid values on a simple holder that is a number, date, dateTime or time.
    if(((cause) instanceof InvalidDatatypeValueException)&&getErrorHolder().isSimple()&&(((SimpleType)getErrorHolder()).isNumber()||((SimpleType)getErrorHolder()).isDate()||((SimpleType)getErrorHolder()).isDateTime()||((SimpleType)getErrorHolder()).isTime()))
    {
      // Starts as number and is replaced by the first of date, dateTime or time that holds; a date
      // holder gives the key cvc-datatype-valid_date.
      String dataType="number";
      if(((SimpleType)getErrorHolder()).isDate())
        dataType="date";
      else
      if(((SimpleType)getErrorHolder()).isDateTime())
        dataType="dateTime";
      else
      if(((SimpleType)getErrorHolder()).isTime())
        dataType="time";
      // The cause's arguments are passed as strings to fill the localized text.
      errorMessage=GUIComponentNLS.getInstance().getNLSText(getErrorHolder().getDOM(),"cvc-datatype-valid_"+dataType,defaultErrorMessage,ArrayUtil.toStringArray(cause.getArgs()));
    }
    // When no type-specific text was produced, the Xerces message key of the cause is looked up
    // instead.
    if(errorMessage==null)
      errorMessage=GUIComponentNLS.getInstance().getNLSText(getErrorHolder().getDOM(),cause.getKey(),defaultErrorMessage,ArrayUtil.toStringArray(cause.getArgs()));
    return errorMessage;
  }

  public boolean isShowingDialog()
  {
    return getException().isShowingDialog();
  }

  public int getErrorType()
  {
    return(AbstractError.VALIDATION_ERROR);
  }

  public void release()
  {
    super.release();
    // After release getMessageText returns null, since the exception is gone.
    this._exception=null;
  }
}
