/*
 * Edits a date-valued simple type with a JDateChooser that uses a spinner as its date editor.
 * createEditorComponent builds the chooser with the optional format mask and registers this bean
 * as property-change and focus listener; edits reach the model through propertyChange, and
 * populateView copies the model's ISO date string back into the chooser. Font and background are
 * pushed down to the text fields inside the spinner editor.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.wrapper.JAXJSpinner;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JSpinnerDateEditor;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

public class DateBean extends AbstractSimpleTypeView
{
  private String _mask;
  
  public DateBean(Type aType)
  {
    this((SimpleType)aType, null);
  }
  
  public DateBean(SimpleType aModel, Type aContext)
  {
    this(aModel, aContext, null);
  }
  
  public DateBean(SimpleType aModel, Type aContext, String mask)
  {
    this();
    // The mask is stored before setModel, so any editor created afterwards already sees it; a null
    // mask selects the chooser's own default format.
    this._mask = mask;
    setModel(aModel);
  }

  public DateBean()
  {    
  }  
  
  public DateBean(String mask) 
  {
    super();
    _mask = mask;
  }

  @Override
  protected JComponent createEditorComponent()
  {
    // Both branches use a JSpinnerDateEditor, which the casts to JSpinner in setFont and
    // setBackground depend on.
    if(_mask != null)
    {
      setEditorField(new JDateChooser(new Date(), _mask, new JSpinnerDateEditor()));
    }
    else
    {
      setEditorField(new JDateChooser(new JSpinnerDateEditor()));      
    }
    
    // setFont runs after setEditorField, so the chooser exists here and its spinner text fields
    // receive the default text-field font.
    setFont(FontFactory.getTextFieldFontDefinition().createFont());
    getEditorField().addPropertyChangeListener(this);
    JAXJSpinner.releaseMouse((JSpinner) ((JDateChooser)getEditorField()).getDateEditor());
    this.setFirstFocusableComponent(getEditorField());
    getEditorField().addFocusListener(this);
    return getEditorField();
  }
  
  public String getText()
  {
    return GUITools.convertToISODate(((JDateChooser)_editorComponent).getDate());
  }

  public void populateView()
  {
    JDateChooser calendarPopUp = (JDateChooser)_editorComponent;     
    if(calendarPopUp != null)
    {
      String value = "";
    
      // A missing model value is replaced by an empty string before conversion.
      if(((SimpleType)_model).getValue() != null)
      {
        value = ((SimpleType)_model).getValue();
      }    
      calendarPopUp.setDate(GUITools.createDateFromIso(value));      
    }
  }
  
  /**
   * Populates the model on editor changes and the view on model changes.
   */
  public void propertyChange(PropertyChangeEvent aEvent)
  {
    // Events from the chooser with a non-null new value write the date into the model; an event
    // whose new value is null leaves the model unchanged.
    if(aEvent.getSource().equals(this.getEditorComponent()))
    {
      if(aEvent.getNewValue() != null)
      {
        populateModel();
      }
    }
    else if(aEvent.getPropertyName().equals("propertyChange"))
    {
      this.populateView();
    }
  }

  public void release()
  {
    super.release();
  }
  
  
  /**
   * sets editable state. Enables or disables JCalendar.
   */
  public void setEditable(boolean aBool) 
  {
    if(getEditorField() != null)
    {
      ((JDateChooser)getEditorField()).setEnabled(aBool);
    }
    else
    {
      super.setEditable(aBool);
    }
  }
  
  public void setBackground(Color aColor)
  {     
        super.setBackground(aColor);
        // The bean's own background is set first; the loop then colours only those direct children
        // of the spinner editor that are text components.
        JDateChooser chooser = (JDateChooser) getEditorField();
        if (chooser != null) 
        {
            JComponent dateChooserComponent = ((JSpinner) chooser.getDateEditor())
                    .getEditor();
            for (int i = 0; i < dateChooserComponent.getComponentCount(); i++) 
            {
                if (dateChooserComponent.getComponent(i) instanceof JTextComponent) 
                {
                    dateChooserComponent.getComponent(i).setBackground(aColor);
                }
            }
        }
  }  
  
  public void setFont(Font aFont)
  {  
    JDateChooser chooser = (JDateChooser) getEditorField();
    if (chooser != null) 
    {
      JComponent dateChooserComponent = ((JSpinner) chooser.getDateEditor())
                                .getEditor();
      for (int i = 0; i < dateChooserComponent.getComponentCount(); i++) 
      {
        if (dateChooserComponent.getComponent(i) instanceof JTextComponent) 
        {
          dateChooserComponent.getComponent(i).setFont(aFont);
        }
      }
    }        
  }
}
