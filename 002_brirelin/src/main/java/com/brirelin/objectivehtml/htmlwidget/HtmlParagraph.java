package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * Defines a paragraph.
 */
public class HtmlParagraph extends HtmlUnrestrictedContainerWidget
{
	/**
	 * Both constructors use "p" as start and end tag. The no-argument form leaves the parent
	 * unset.
	 */
	public HtmlParagraph (HtmlContainerWidget objParent) throws InvalidParentWidgetException,InvalidChildWidgetException
	{
		super (objParent);
		m_sStartTag = "p";
		m_sEndTag = "p";
	}

	/**
	 * Default constructor
	 */
	public HtmlParagraph() throws InvalidParentWidgetException, InvalidChildWidgetException {
		m_sStartTag = "p";
		m_sEndTag = "p";
	}

	/**
	 * Fetches the align style of this paragraph.
	 * 
	 * @return "left", "center", "right" or "justify".
	 */
	public String getAlign()
	{
		return getAttribute("align");
	}
	
	/**
	 * Sets the align style for the element.
	 * @param sAlign must be "left", "center", "right" or "justify".
	 */
	public void setAlign(String sAlign)
	{
		// The value is not checked against the four documented values.
		super.setAttribute("align", sAlign);
	}
}
