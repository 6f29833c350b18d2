/*
 * Error built from a rule and its condition. The rule is the identifier, or the condition when
 * there is no rule. The classification is read lazily from the condition's message, defaulting to
 * warning. The text comes from an NLS entry for the rule id, else from the condition's message,
 * and is optionally prefixed with a field label and the holder's type ID.
 */
package com.brirelin.core.error;

import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;

/**
 * The error is raised when the message is a rule error (rule, plain message)
 *
 */
public class ConditionalError extends AbstractError
{
  private Rule _rule;
  private ConditionExpression _conditionExpression;

  public ConditionalError(Rule rule,ConditionExpression condition,Type source)
  {
    // Using the rule, or else the condition, as identifier lets equals tell apart errors from
    // different rules on the same holder.
    super((rule!=null)?rule:condition,source);
    _rule=rule;
    _conditionExpression=condition;
  }

  public ConditionalError(Rule rule,ConditionExpression condition,Type source,String messageText,boolean needingUserAcceptance,boolean showDialog,boolean isMandatoryException,String classification)
  {
    this(rule,condition,source);
    _messageText=messageText;
    _needsUserAcceptance=needingUserAcceptance;
    _showDialog=showDialog;
    _isMandatoryException=isMandatoryException;
    // A classification given here is returned as is by getClassification, skipping the lookup.
    _classification=classification;
  }

  public ConditionExpression getCondition()
  {
    return _conditionExpression;
  }

  public String getMessageClassificationForIcon()
  {
    String messageClassification=null;
    // Without a condition the result is the empty string, which the null check below leaves
    // unchanged.
    if(getCondition()!=null)
      messageClassification=getCondition().getMessage().getClassification();
    else
      messageClassification="";
    if(messageClassification==null)
      messageClassification=Error.CLASSIFICATION_WARNING;
    return messageClassification;
  }

  public String getClassification()
  {
    if(_classification==null)
    {
      // The first call stores the result in _classification, so later changes to the condition's
      // message are not seen.
      if(getCondition()!=null)
        _classification=getCondition().getMessage().getClassification();
      else
        _classification=Error.CLASSIFICATION_WARNING;
      if(_classification==null)
        _classification=Error.CLASSIFICATION_WARNING;
    }
    return _classification;
  }

  public boolean isNeedingUserAcceptance()
  {
    // Reads the condition's message, so a condition is required here.
    return getCondition().getMessage().isNeedingUserAcceptance();
  }

  public String getMessageText()
  {
    String message=null;
    if(_rule!=null)
    {
      if(_rule.getId()!=null)
      {
        // The key is rule_ plus the id, for example rule_R12; an empty entry counts as missing.
        String ruleNLS=getErrorHolder().getDOM().getNLS().get("rule_"+_rule.getId());
        if((ruleNLS!=null)&&(ruleNLS.length()>0))
          message=ruleNLS;
      }
    }
    if(message==null)
      message=getCondition().getMessage().getText();
    // When the global definition asks for type IDs, the text becomes the localized field label,
    // the type ID in guillemets and then the message.
    if((message!=null)&&(getErrorHolder()!=null)&&(getErrorHolder().getDOM()!=null)&&(getErrorHolder().getDOM().getGlobalDefinition().useTypeIDForErrorDisplay()))
    {
      message=GUIComponentNLS.getInstance().getNLSText(getErrorHolder().getDOM(),"message_user_error_field_prefix","Field")+" «"+getErrorHolder().getTypeID()+"» "+message;
    }
    return message;
  }

  public boolean isShowingDialog()
  {
    return _showDialog;
  }

  public int getErrorType()
  {
    return(AbstractError.CONDITIONAL_ERROR);
  }

}
