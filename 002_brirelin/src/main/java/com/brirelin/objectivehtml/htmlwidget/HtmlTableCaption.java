package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * Caption element of an HtmlTable object. This Object Oriented implementation
 * for HTML allows developers to easily create and manage an HTML table caption
 * element within their JSP pages. To use this class properly, developers should
 * use the setCaptionText() method to set the caption text. To display this
 * HtmlTableCaption object, call one of the printHtml methods.
 *
 */
public class HtmlTableCaption extends HtmlElement
{
    private HtmlTable m_objParentElement;
	private boolean m_bAutoEscape;
    private String m_sCaptionText;

    protected HtmlTableCaption(HtmlContainerWidget objParent) throws InvalidParentElementException
    {
        if (objParent == null)
            throw new InvalidParentElementException("Cannot have null object as the parent element.");

        if (objParent instanceof HtmlTable)
            m_objParentElement = (HtmlTable) objParent;
        m_sStartTag = "caption";
        m_sEndTag = "caption";
        m_sCaptionText = null;
        this.m_bAutoEscape = true;
    }

    public HtmlTable getHtmlTable()
    {
        return m_objParentElement;
    }

    /**
     * Set a boolean value to determine if the capion text will be HTML encoded or not. By
     * default, the value is set to true.
     * 
     * @param bAutoEscape  Boolean value to indicate if the text will be HTML encoded.
     * @see #isAutoEscape
     */
    public void setAutoEscape(boolean bAutoEscape)
    {
        this.m_bAutoEscape = bAutoEscape;
    }
    
    /**
     * Return the Boolean value indicating whether this text will be HTML escape before
     * being printed out to the buffer
     * 
     * @return true, if this text will be HTML encoded; else, return false.
     * @see #setAutoEscape
     */
    public boolean isAutoEscape()
    {
    	return m_bAutoEscape;
    }
        
    public String getCaptionText()
    {
        return m_sCaptionText;
    }

    public void setCaptionText(String sCaptionText)
    {
        m_sCaptionText = sCaptionText;
    }

    public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException
    {
        super.printHtml(objWriter, nOutputType, getCaptionText(), isAutoEscape(), filter);
    }

    public void printHtml(JspWriter objWriter, int nOutputType) throws IOException
    {
        super.printHtml(objWriter, nOutputType, getCaptionText(), isAutoEscape());
    }
    
    public Object[][] getStyleAttributes()
    {
        return null; // null if we use normal HTML attributes; otherwise, return a two dimension array describing the style attributes.
    }
}
