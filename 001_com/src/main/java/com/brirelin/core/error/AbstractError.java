/*
 * Base for error records tied to a holder Type, with an optional identifier and a raiser Type.
 * Subclasses supply the classification, the icon classification, the text and the error type. From
 * those plus the holder, this class derives the icon, the localized classification label, the
 * holder XPath and the context caption. It marks and clears errors through the visualizers that
 * TypeVisualizerFactory reports for the holder. Two errors are equal when they share the error
 * type, the same holder instance and an equal identifier.
 */
package com.brirelin.core.error;

import com.brirelin.core.rule.Message;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Base implementation of the error interface
 *
 */
public abstract class AbstractError implements com.brirelin.core.error.Error
{
  private static final String ERROR_MESSAGE_IMAGE="com/brirelin/core/images/files/error_16x16.gif";
  private static final String INCOMPLETE_MESSAGE_IMAGE="com/brirelin/core/images/files/incomplete_16x16.gif";
  private static final String INFO_MESSAGE_IMAGE="com/brirelin/core/images/files/info_16x16.gif";
  private static final String WARNING_MESSAGE_IMAGE="com/brirelin/core/images/files/warn_16x16.gif";
  private static final String HINT_MESSAGE_IMAGE="com/brirelin/core/images/files/hint_16x16.gif";
  private static final String QUESTION_MESSAGE_IMAGE="com/brirelin/core/images/files/question_16x16.gif";

  /**
   * Values returned by getErrorType in subclasses: ValidationError gives 1, ConditionalError 2,
   * UserError 3.
   */
  public static final int ALL_ERROR=0;
  public static final int VALIDATION_ERROR=1;
  public static final int CONDITIONAL_ERROR=2;
  public static final int USER_ERROR=3;

  private Object _identifierObject; //Unique identifier for the error to support repeated error on same object
  /**
   * Package-private so subclass constructors in this package can fill these directly; the flags
   * start false until a subclass constructor sets them.
   */
  String _classification;
  private Type _source;
  private Message _message;
  String _messageText;
  boolean _needsUserAcceptance=false;
  boolean _isMandatoryException=false;
  boolean _isCardinalityException=false;
  boolean _showDialog=false;
  /**
   * The Type that raised the error, separate from the holder it is shown on; toDebugString prints
   * both.
   */
  private Type _raiser;

  public AbstractError(Type source)
  {
    _source=source;
  }

  public AbstractError(Object identifierObject,Type source)
  {
    // The identifier goes through setUniqueIdentification, so it takes part in equals.
    this(source);
    this.setUniqueIdentification(identifierObject);
  }

  public Type getErrorHolder()
  {
    return _source;
  }

  public void release()
  {
    if(_message!=null)
    {
      _message.release();
      _message=null;
    }
  }

  public void markError()
  {
    // With no factory instance nothing is marked at all.
    if(TypeVisualizerFactory.getInstance()!=null)
    {
      java.util.List<Visualizer> visualizers=TypeVisualizerFactory.getInstance().getAllVisualizers(this.getErrorHolder());
      // When the holder has no visualizer, its style is marked instead, so the error still shows
      // when a visualizer appears later.
      if(visualizers.size()==0)
        getErrorHolder().getStyle().markAsError(true);
      for(int i=0;i<visualizers.size();i++)
        visualizers.get(i).markError();
    }
  }

  public boolean equals(Object obj)
  {
    // A null argument, a non-Error or a different error type falls back to Object identity.
    if((obj==null)||!(obj instanceof Error)||(((Error)obj).getErrorType()!=this.getErrorType()))
      return super.equals(obj);
    else
    {
      // The holder is compared by reference and the identifier with equals, with two null
      // identifiers counted as equal.
      boolean equals=((((Error)obj).getErrorHolder()==this.getErrorHolder())&&((((Error)obj).getUniqueIdentification()==null)?(this.getUniqueIdentification()==null):((Error)obj).getUniqueIdentification().equals(this.getUniqueIdentification())));
      return equals;
    }
  }

  public void resetError()
  {
    // Clears only through visualizers; unlike markError, there is no branch that touches the
    // holder style.
    if(TypeVisualizerFactory.getInstance()!=null)
    {
      java.util.List<Visualizer> visualizers=TypeVisualizerFactory.getInstance().getAllVisualizers(this.getErrorHolder());
      for(int i=0;i<visualizers.size();i++)
        visualizers.get(i).resetError();
    }
  }

  public void setFocus()
  {
    // Needs a factory instance and a visualizer for the holder that is a JComponent, or the cast
    // and call fail.
    JComponent visualizer=((JComponent)TypeVisualizerFactory.getInstance().getVisualizer(getErrorHolder()));
    visualizer.requestFocus();
  }

  public String toString()
  {
    return getMessageText();
  }

  public String toDebugString()
  {
    // A null holder or raiser prints as the word null rather than an XPath.
    return("Type: "+getErrorType()+" Holder: "+((getErrorHolder()!=null)?getErrorHolder().getXPathLocation():"null")+" Raiser: "+((getRaiser()!=null)?getRaiser().getXPathLocation():"null")+" Text: "+getMessageText());
  }

  public String getMessageClassification()
  {
    // Looks up the key message_classification_ plus the classification, for example
    // message_classification_warning, passing the raw classification as the third argument.
    return GUIComponentNLS.getInstance().getNLSText(getErrorHolder().getDOM(),
      "message_classification_"+getClassification()
      ,getClassification());
  }

  public abstract String getClassification();

  public Classification getClassificationEnum()
  {
    // Matching is exact and case-sensitive on the enum name, so "warning" gives
    // Classification.warning while "Warning" or null gives null.
    String classification=getClassification();
    if (classification!=null)
    {
      for (Classification aClassification : Classification.values())
      {
        if (aClassification.name().equals(classification))
          return aClassification;
      }
    }
    return null;
  }

  public boolean isInClassification(Classification... classifications)
  {
    Classification own=getClassificationEnum();
    // A null own classification matches only if null is among the arguments; no arguments gives
    // false.
    for (int i=0;i<classifications.length;i++)
    {
      if (classifications[i]==own)
        return true;
    }
    return false;
  }
  public abstract String getMessageClassificationForIcon();

  public ImageIcon getMessageIcon()
  {
    String classification=getMessageClassificationForIcon();
    ImageIcon icon=null;
    // A null classification shows the warning icon; a string matching none of the six constants
    // leaves the icon null.
    if(classification==null)
        classification=CLASSIFICATION_WARNING;
    if(classification.equals(CLASSIFICATION_ERROR))
      icon=BrireLinProperties.getImageIcon(AbstractError.ERROR_MESSAGE_IMAGE);
    else
    if(classification.equals(CLASSIFICATION_INFO))
      icon=BrireLinProperties.getImageIcon(AbstractError.INFO_MESSAGE_IMAGE);
    else
    if(classification.equals(CLASSIFICATION_INCOMPLETE))
      icon=BrireLinProperties.getImageIcon(AbstractError.INCOMPLETE_MESSAGE_IMAGE);
    else
    if(classification.equals(CLASSIFICATION_WARNING))
      icon=BrireLinProperties.getImageIcon(AbstractError.WARNING_MESSAGE_IMAGE);
    else
    if(classification.equals(CLASSIFICATION_HINT))
      icon=BrireLinProperties.getImageIcon(AbstractError.HINT_MESSAGE_IMAGE);
    else
    if(classification.equals(CLASSIFICATION_QUESTION))
      icon=BrireLinProperties.getImageIcon(AbstractError.QUESTION_MESSAGE_IMAGE);
    return icon;
  }

  public String getHolderXPath()
  {
    if(getErrorHolder()!=null)
    {
      String xpath=getErrorHolder().getXPathLocation();
      // For a list holder the name is appended, so XPath /a/b with name item gives /a/b/item.
      if(getErrorHolder().isList())
        xpath+="/"+getErrorHolder().getName();
      return xpath;
    }
    return null;
  }

  public String getMessageContext()
  {
    return getErrorHolder().getShortCaption();
  }

  public ImageIcon getMessageContextIcon()
  {
    // Requires the holder to be an AbstractType.
    return((AbstractType)getErrorHolder()).getMessageContextIcon();
  }

  public Object getUniqueIdentification()
  {
    return _identifierObject;
  }

  void setUniqueIdentification(Object identifierObject)
  {
    _identifierObject=identifierObject;
  }

  public boolean shouldMarkError()
  {
    String classification=getClassification();
    // Only error and incomplete lead to marking; the classification must be non-null here.
    return(classification.equals(CLASSIFICATION_ERROR)||classification.equals(CLASSIFICATION_INCOMPLETE));
  }

  public boolean isMandatoryError()
  {
    // Default answers; ValidationError overrides both from its exception.
    return false;
  }

  public boolean isCardinalityError()
  {
    return false;
  }

  public void setRaiser(Type raiser)
  {
    _raiser=raiser;
  }

  public Type getRaiser()
  {
    return _raiser;
  }

  public boolean isXSDError()
  {
    return(false);
  }

}
