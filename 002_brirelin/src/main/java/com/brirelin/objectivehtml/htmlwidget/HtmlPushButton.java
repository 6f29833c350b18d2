package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidButtonTypeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * Abstracts a pushbutton HTML widget, whose physical behaviour can be set to:
 * - simple button
 * - "submit" button (which will submit the form to the server)
 * - "reset" button (which will reset the form in the user agent)
 */
public class HtmlPushButton extends HtmlInput
{
	public final static String BUTTON = "button";
	public final static String SUBMIT = "submit";
	public final static String RESET = "reset";
	
	private String m_sProxyValue;
	private HtmlHiddenInput m_objClickedProxy;
	
	/**
	 * Creates a push button.
	 * 
	 * @param objParent
	 * @param sName
	 * @throws InvalidControlNameException
	 * @throws InvalidParentWidgetException
	 * @throws InvalidChildWidgetException
	 */
	public HtmlPushButton ( HtmlContainerWidget objParent, String sName ) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{
		// Defaults to type "button", with name validation enabled.
		super (objParent, sName, BUTTON, false);
	}
	
	/**
	 * Creates a button of the given type.
	 * @param objParent The parent element.
	 * @param sName The name of the button.
	 * @param sType The type of the button.
	 * @param bSkipNameValidation Determines if the name of the button element should be validated.
	 * @throws InvalidControlNameException Thrown when an invalid control name is encoutered.
	 * @throws InvalidParentWidgetException Thrown if the parent widget is not a valid form tag.
	 * @throws InvalidChildWidgetException Thrown if an invalid child is specified.
	 */
	public HtmlPushButton ( HtmlContainerWidget objParent, String sName, String sType, boolean bSkipNameValidation ) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{
		// sType is passed on unchecked here. Only setButtonType validates the type.
		super (objParent, sName, sType, bSkipNameValidation);
	}
	
	/**
	 * Sets the button type to either BUTTON, SUBMIT or RESET.  The function will
	 * throw an exception if another value is specified.
	 * 
	 * @param sType
	 * @throws InvalidButtonTypeException if the value is not valid.
	 */
	public void setButtonType ( String sType ) throws InvalidButtonTypeException
	{
		// Validation happens before setType, so a rejected value leaves the current type
		// unchanged.
		if (isButtonTypeValid(sType))
			this.setType(sType);
		else
			throw new InvalidButtonTypeException ("The button type specified was invalid, the only acceptable values are button, submit or reset.");
	}
	
	/**
	 * Returns the button physical type.
	 */
	public String getButtonType () {
		return this.getType();
	}
	
	/**
	 * Checks if the button type value is valid.
	 * @param sType
	 * @return
	 */
	public boolean isButtonTypeValid ( String sType )
	{
		boolean bIsValid = false;
	
		// The comparison ignores case, so "Submit" is accepted and stored as given. Null is
		// invalid.
		if (sType != null && (sType.equalsIgnoreCase(BUTTON) || sType.equalsIgnoreCase(SUBMIT) || sType.equalsIgnoreCase(RESET)))
			bIsValid = true;

		return bIsValid;
	}
}
