package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A container that does not add any extra blank space or line breaks around its HTML content.
 */
public class HtmlPlainTextWidget extends HtmlContainerWidget {

	private String _htmlContent;
	
	/**
	 * Creates the widget with the given HTML content.
	 */
	public HtmlPlainTextWidget(HtmlContainerWidget container, String htmlContent) {
		super(container);
		
		_htmlContent = htmlContent;
	}
	
	@Override
	public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException
	{
		// A filter that rejects this element suppresses all output, before visibility is even
		// checked.
		if (filter != null && filter.filterElement(this)) return;
		
		if (isVisible())
		{
			// Printed verbatim with no escaping or surrounding whitespace. A null content prints
			// "null".
			objWriter.print(_htmlContent);
		}
	}
	
	public void setHTMLContent(String htmlContent) {
		_htmlContent = htmlContent;
	}
	
	public String toString() {
		return _htmlContent;
	}
}
