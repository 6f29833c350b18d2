/*
 * Text field that edits the Date of a JSpinner and keeps the two in step. A change to the field's
 * value, or loss of focus, parses the text with the current SimpleDateFormat into the spinner, and
 * each spinner change is formatted back into the field. Text that fails to parse is replaced with
 * the current time.
 */
package com.brirelin.swing.helpers;

import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.MaskFormatter;

public class LocalDateEditor extends JFormattedTextField 
{
	private JSpinner theSpinner;
  private SimpleDateFormat theDateFormat;
  private String    format  = "dd:MM:yyyy";
  private String    mask    = "##:##:#### a";

  public LocalDateEditor(JSpinner aSpinner) 
  {
  	// The formatter comes from a static method because the call to super must be the first
  	// statement of the constructor.
  	super(createFormatter());
  	
  	setEditable(true);
    // Built from the current format; setFormat rebuilds this parser.
    theDateFormat = new SimpleDateFormat(this.getFormat());
    theSpinner = aSpinner;

    addPropertyChangeListener(new PropertyChangeListener() 
    {
      public void propertyChange(PropertyChangeEvent evt) 
      {
        if (evt.getPropertyName().equals("value"))
        {
          textFieldToSpinner();
        }
      }
    });

    theSpinner.addChangeListener(new ChangeListener() 
    {
      public void stateChanged(ChangeEvent e) 
      {
        spinnerToTextField();
      }
    });

    // Fills the field from the spinner's starting value before any user edit.
    spinnerToTextField();
  }
  
  private static JFormattedTextField.AbstractFormatter createFormatter()
  {
  	MaskFormatter formatter = null;
		try
		{
			formatter = new MaskFormatter ("##:##:#### UU");
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		
		// Only digits and the letters of am and pm may be typed; the U slots turn letters into
		// upper case.
		formatter.setValidCharacters("0123456789ampAMP");
		return formatter;
  }

  private void textFieldToSpinner() 
  {
  	try 
  	{
      // The spinner's model may reject the parsed Date with an IllegalArgumentException, and a
      // ParseException comes from bad text; both fall back to the current time.
      theSpinner.setValue(theDateFormat.parse(this.getText()));            
    } 
  	catch (IllegalArgumentException iae) 
  	{
      this.revertToNow();
    } 
  	catch (ParseException pe) 
  	{
      this.revertToNow();
    }
  }

  private void spinnerToTextField() 
  {
    this.setValue(theDateFormat.format(theSpinner.getValue()));        
  }

  private void revertToNow() 
  {
    try
    {
    	this.setValue(theDateFormat.format(new Date()));
    }
    catch(IllegalArgumentException iaeo){}
  }
  
  public void setFormat(String newformat) 
  {
      this.format = newformat;
      // Only later parses and formats use the new pattern; the text shown and the mask formatter
      // stay as they are.
      theDateFormat = new SimpleDateFormat(newformat);
  }
  
  protected void processFocusEvent(FocusEvent e) 
  {
    // On focus loss the text is pushed to the spinner before the usual focus
    // handling of JFormattedTextField runs.
    if (e.getID()==FocusEvent.FOCUS_LOST && e.getSource().equals(this))
    {
      textFieldToSpinner();
    }
    super.processFocusEvent(e);
  }

  public String getFormat() 
  {
    return this.format;
  }
  
  public void setMask(String newMask) 
  {
      this.mask = newMask;
  }

  public String getMask() 
  {
    return this.mask;
  }
}
