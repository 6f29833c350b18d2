/*
 * A caption whose start and end tags are both the given tag name; it keeps a typed reference to
 * its generic table, which getHtmlDIVTable returns.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;

/**
 * A HTML caption table element.
 * 
 */
public class HtmlGenericTableCaption extends HtmlTableCaption {

	private HtmlGenericTable	m_objParentElement;

	protected HtmlGenericTableCaption(HtmlGenericTable objParent, String tagName)
	        throws InvalidParentElementException {
		super(objParent);
		m_objParentElement = objParent;
		m_sEndTag = tagName;
		m_sStartTag = tagName;
	}

	public HtmlGenericTable getHtmlDIVTable() {
		return m_objParentElement;
	}
}
