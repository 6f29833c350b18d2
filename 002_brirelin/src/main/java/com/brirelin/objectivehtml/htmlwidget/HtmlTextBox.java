package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * Single-line input field whose type attribute switches between "text" and "password".
 */
public class HtmlTextBox extends HtmlInput
{
	/**
	 * The password indicator.
	 */
	private boolean m_bPassword = false;

	/**
	 * Constructor creating a form field widget.
     *
     * @param objParent The parent widget.
     * @param sName The identifying name of the widget.
     * @throws InvalidControlNameException Thrown if the submitted controlname is not valid.
     * @throws InvalidParentWidgetException Thrown if the submitted parent widget is not allowed.
	 */
	public HtmlTextBox(HtmlContainerWidget objParent, String sName) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{
		// Starts with type "text", which matches m_bPassword being false.
		super(objParent, sName, "text", false);
	}

	/**
	 * This method sets the password indicator.
	 * @param bPassword If true this field is treated as a password.
	 */
	public void setPassword(boolean bPassword)
	{
		// Keeps the flag and the type attribute in step. isPassword reads only the flag, so a type
		// changed through setType directly is not reflected there.
		m_bPassword = bPassword;

		if( bPassword ) 
        {
            setType("password");
        }
		else
        {
            setType("text");
        }
	}

	/**
	 * This method returns if this field is treated as a password field.
	 * @return The password indicator.
	 */
	public boolean isPassword()
	{
		return m_bPassword;
	}

	/**
	 * This method returns the size attribute of the field.
	 * @return The size attribute of the field.
	 */
	public String getSize()
	{
		return getAttribute("size");
	}

	/**
	 * This method sets the size attribute of the field.
	 * @param sSize The new size attribute of the field.
	 */
	public void setSize(String sSize)
	{
		setAttribute("size", sSize);
	}

	/**
	 * This method returns the maxlength attribute of the field.
	 * @return The maxlength attribute of the field.
	 */
	public String getMaxLength()
	{
		return getAttribute("maxlength");
	}

	/**
	 * This method sets the maxlength attribute of the field.
	 * @param sMaxLength The new maxlength attribute of the field.
	 */
	public void setMaxLength(String sMaxLength)
	{
		setAttribute("maxlength", sMaxLength);
	}

	public void setReadOnly(boolean bReadOnly)
	{
        // Stored as a boolean attribute, and isReadOnly reads the same attribute back.
        setBooleanAttribute("readonly", bReadOnly);
	}

	public boolean isReadOnly()
	{
        return getBooleanAttribute("readonly");
	}
}
