/*
 * A container widget whose start and end tag share one name chosen by the caller, so any element
 * can be built by name. The start tag is treated as the real name: the end tag is rewritten from
 * it on every print. On the JspWriter path the end tag is blanked when there are no children and
 * no text, so that output omits the closing tag. Only the title attribute is handed to genStartTag
 * for escaping.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

public class HtmlTag extends HtmlUnrestrictedContainerWidget
{
    private static final String[] ESCAPED_TAG_ATTRIBUTES = new String[] {"title"};
    
    /**
     * useNullTag chooses between null and empty-string tag names; nothing else differs.
     */
    public HtmlTag(HtmlContainerWidget objParent, boolean useNullTag) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        super(objParent);
        if(useNullTag) {
        	this.m_sEndTag=null;
	        this.m_sStartTag=null;
        } else {
        	this.m_sEndTag="";
	        this.m_sStartTag="";        	
        }
    }
    /**
     * Returns the same static array on each call rather than a copy.
     */
    public static String[] getEscapedTagAttributes() {
        return ESCAPED_TAG_ATTRIBUTES;
    }

    public HtmlTag(HtmlContainerWidget objParent, String sTagName) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        super(objParent);
        
        if(sTagName==null){
        	sTagName="";
        }
        
        this.m_sStartTag=sTagName;
        this.m_sEndTag=sTagName;
    }
    
    public HtmlTag(HtmlContainerWidget objParent, HtmlWidget after, String sTagName) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        super(objParent, after);
        
        if(sTagName==null){
        	sTagName="";
        }
        
        this.m_sStartTag=sTagName;
        this.m_sEndTag=sTagName;
    }

    /**
     * Unlike the other constructors, this one passes no parent to the superclass and keeps a null
     * name as is.
     */
    public HtmlTag(String sTagName) throws InvalidParentWidgetException, InvalidChildWidgetException
    {        
        this.m_sStartTag=sTagName;
        this.m_sEndTag=sTagName;

    }
    public String getTagName()
    {
        return this.m_sStartTag;
    }
    
    protected String genStartTag(int nOutputType, HtmlPrintFilter filter) {
    	return genStartTag(nOutputType, getEscapedTagAttributes(), true, filter);
    }
    
    public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException
    {
        // The JspWriter overload may have blanked the end tag, so it is restored here before each
        // print.
        this.m_sEndTag=this.m_sStartTag;
        super.printHtml(objWriter, nOutputType, filter);
    }

    public void printHtml(JspWriter objWriter, int nOutputType) throws IOException
    {
        // Example: a child list that exists but is empty, with null text, gets an empty end tag,
        // and adding one child restores the closing tag. A null child list also blanks it.
        if(m_alChildrenWidgets != null && (!m_alChildrenWidgets.isEmpty() || getText() != null))
        	this.m_sEndTag=this.m_sStartTag;
        else
        	this.m_sEndTag="";
        
        super.printHtml(objWriter, nOutputType);
    }

    public boolean isInputElement() {
    	// Case-sensitive match on the start tag only.
    	return "textarea".equals(this.m_sStartTag) || "select".equals(this.m_sStartTag) || "input".equals(this.m_sStartTag);
    }
    
   public HtmlTag setValue(String sValue)
    {
        setAttribute("value", sValue);
        return this;
    }
}
