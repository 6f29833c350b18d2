package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.NotEqualsHtmlFormException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * Unrestricted container that, by default, prints only its contents
 * without a start and end tag.
 */
public class HtmlEmptyTag extends HtmlUnrestrictedContainerWidget {
	
	/**
	 * If set to true the tag acts as it would not have a start and 
	 * end tag
	 */
	boolean actAsEmpty = true;
	
	/**
	 * @param objParent parent container widget (table, form etc.)
	 */
public HtmlEmptyTag(HtmlContainerWidget objParent)
	throws InvalidParentWidgetException, InvalidChildWidgetException {
	super(objParent);
}

	/**
	 * @param objParent parent container widget (table, form etc.)
	 * @param objChild the widget being added
	 */
public HtmlEmptyTag(HtmlContainerWidget objParent, HtmlWidget objChild)
	throws InvalidParentWidgetException, InvalidChildWidgetException {
	super(objParent);

	// The child is added only after the superclass constructor has set up the container.
	addHtmlWidget(objChild);
}

	/**
	 * returns the tagname of the element.
	 */
	public String getTagName() {
		return m_sStartTag;
	}
	protected String genStartTag(int nOutputType, HtmlPrintFilter filter) {
			// The null start and end tags make the inherited print methods skip them, so only the
			// children and text come out.
			return actAsEmpty ? null : super.genStartTag(nOutputType, filter); 
	}
	
	protected String genEndTag(int nOutputType) {
		return actAsEmpty ? null : super.genEndTag(nOutputType);
	}
	
	/** Prints the html code of itself including its children if any.
	* @param objWriter the PrintWriter stream that it written to
	*/
	public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter)
		throws IOException {
		// This must be set before printing, because genStartTag reads the end tag to decide on
		// XHTML self-closing.
		m_sEndTag = m_sStartTag;
		super.printHtml(objWriter, nOutputType, filter);
	}

	
	/** Prints the html code of itself including its children if any, 
	 * this method will be called when a JSP page is shown, so attention 
	 * to Line Feeds should be done. 
	 * @param objWriter the JspWriter stream that it written to
	 */
	public void printHtml(JspWriter objWriter, int nOutputType)
		throws IOException {
		
		// Without children or text no end tag is written. If actAsEmpty is cleared, the XHTML
		// start tag then closes itself.
		if(m_alChildrenWidgets == null || (m_alChildrenWidgets.isEmpty() && getText() == null)) 
			m_sEndTag = "";
		else
			m_sEndTag = m_sStartTag;
			
		super.printHtml(objWriter, nOutputType);
	}
	
	/** Adds the widget by calling addHtmlWidget and returns its result.
	*/ 
	public HtmlContainerWidget appendChild(HtmlWidget objHtmlWidget)
		throws NotEqualsHtmlFormException, InvalidChildWidgetException {
		return addHtmlWidget(objHtmlWidget);
	}


}
