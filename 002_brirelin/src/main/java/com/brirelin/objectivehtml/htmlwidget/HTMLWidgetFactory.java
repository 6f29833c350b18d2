/*
 * Creates a span whose class selects a Font Awesome icon, so "home" gives "fa fa-home".
 */
package com.brirelin.objectivehtml.htmlwidget;

public class HTMLWidgetFactory
{
	
	public static HtmlContainerWidget getFontAwesomeIcon(HtmlContainerWidget container, String name)
	{
		HtmlSpan iconSpan = new HtmlSpan();
		// With a null container, the detached span is returned.
		if (container != null)
		{
			iconSpan = new HtmlSpan(container);
		}
		iconSpan.setClassAttribute("fa fa-" + name);
		return iconSpan;
	}

}
