package com.brirelin.objectivehtml.utils;

import com.brirelin.objectivehtml.htmlwidget.HtmlElement;

/**
 * Filter handed through the printHtml methods of the HTML widgets. An element or
 * attribute for which the filter answers true is left out of the output.
 */
public interface HtmlPrintFilter {

	/**
	 * @param element the element about to be printed
	 * @return true if the element (with its children) is not printed
	 */
	boolean filterElement(HtmlElement element);

	/**
	 * @param name the attribute name
	 * @param value the attribute value, null for a boolean attribute
	 * @return true if the attribute is not printed
	 */
	boolean filterAttributes(String name, String value);
}
