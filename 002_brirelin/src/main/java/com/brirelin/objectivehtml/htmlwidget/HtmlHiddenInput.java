package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * HtmlHiddenInput class. <br>
 * 
 */
public class HtmlHiddenInput extends HtmlInput {
	
	/**
	 * Constructor
	 * 
	 * @param objParent
	 *            The parent container widget that this new hidden input widget
	 *            will be added to.
	 * @param sName
	 *            The name of this hidden input widget. A <code>null</code>
	 *            value is invalid.
	 */
	public HtmlHiddenInput(HtmlContainerWidget objParent, String sName) throws InvalidControlNameException,
	        InvalidParentWidgetException, InvalidChildWidgetException {
		// The type is fixed to "hidden" at construction, and name validation is not skipped.
		super(objParent, sName, "hidden", false);
	}
}
