/*
 * A label element with the tag name label, built either inside a given parent container or with no
 * parent.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * HTML &lt;LABEL&gt; tag
 */
public class HtmlLabel extends HtmlTag {

	/**
	 * Creates a &lt;LABEL&gt; element
	 */
	public HtmlLabel(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent, "label");
	}

	public HtmlLabel() throws InvalidParentWidgetException, InvalidChildWidgetException {
		super("label");
	}
}
