/*
 * Leaf widget that holds a string and writes it as one line, passed through
 * HtmlUtils.htmlSpecialChars when auto-escape is on, which the constructor sets by default. The
 * text starts as an empty string rather than null.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * A HTML text element in the physical HTML page.
 *
 */
public class HtmlText extends HtmlContainerWidget
{
    private String m_sText;

    public HtmlText(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        super(objParent);
        m_bAutoEscape = true;
        m_sText = "";
    }

    public HtmlWidget setVisible(boolean bVisible)
    {
        super.setVisible(bVisible);
        return this;
    }

    public HtmlText setText(String sText)
    {
        m_sText = sText;
        return this;
    }

    public String getText()
    {
        return m_sText;
    }

    public void destroy()
    {
        super.destroy();
    }
    
    /**
     * The filter can suppress this node entirely; println adds a line separator after each text.
     */
    public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException
    {
        if (filter != null && filter.filterElement(this))
            return;
        
        if (isAutoEscape())
            objWriter.println(HtmlUtils.htmlSpecialChars(getText()));
        else
            objWriter.println(getText());
    }

    /**
     * This overload takes no filter, so the text is always written.
     */
    public void printHtml(JspWriter objWriter, int nOutputType) throws IOException
    {
        if (isAutoEscape())
            objWriter.println(HtmlUtils.htmlSpecialChars(getText()));
        else
            objWriter.println(getText());
    }

    /**
     * Always false for text nodes.
     */
    public boolean isInputElement() {
    	return false;
    }
}
