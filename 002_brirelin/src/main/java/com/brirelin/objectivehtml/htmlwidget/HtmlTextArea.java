package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.StringUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * Renders as a textarea while enabled. When disabled it renders as a div that shows the escaped
 * text, with line breaks kept.
 */
public class HtmlTextArea extends HtmlControlWidget
{
	/**
	 * The plain text of the textarea.
	 */
	private String m_sText;
    
    private static final String DISABLED_START_TAG = "div";
    private static final String DISABLED_END_TAG   = "div";
    
    private boolean m_bEnabled;


	/**
	 * Constructor creates a new widget including the string for the beginning and
     * the end tag.
     *
     * @param objParent The parent widget.
     * @param sName The identifying name of the widget.
     * @throws InvalidControlNameException Thrown if the submitted controlname is not valid.
     * @throws InvalidParentWidgetException Thrown if the submitted parent widget is not allowed.
     */
	public HtmlTextArea(HtmlContainerWidget objParent, String sName) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{   
		super(objParent, sName, false);
        
		m_sStartTag = "textarea";
		m_sEndTag   = "textarea";
        
        // Starts enabled, which matches the textarea tags set just above.
        m_bEnabled = true;
	}

	/**
	 * This method returns the content of the textarea.
	 * @return The text within this field.
	 */
	@Override
	public String getText()
	{   
        String text = m_sText;

        // A disabled widget prints its text inside a div, not a textarea, so the markup is escaped
        // and newlines become <br/> tags. Escaping must come first, otherwise the inserted <br/>
        // tags would be escaped too.
        if (!m_bEnabled && (text != null))
        {
            text = StringUtil.escapeHTML(text).replace("\n", "<br/>");
        }

        return text;
	}

	/**
	 * This method writes content to the textarea.
	 * @param sText The text which is printed in the textarea.
	 * @return This object.
	 */
	@Override
	public HtmlTextArea setText(String sText)
	{
		m_sText = sText;

        return this;
	}

	/**
	 * Gets the rows attribute of this textarea.
	 * @return The rows attribute.
	 */
	public String getRows()
	{
		return getAttribute("rows");
	}

	/**
	 * Sets the rows attribute of this textarea.
	 * @param sRows The rows attribute.
	 * @return This object.
	 */
	public HtmlTextArea setRows(String sRows)
	{
		setAttribute("rows", sRows);

        return this;
	}

	/**
	 * Gets the cols attribute of this textarea.
	 * @return The cols attribute.
	 */
	public String getCols()
	{
		return getAttribute("cols");
	}

	/**
	 * Sets the cols attribute of this textarea.
	 * @param sCols The cols attribute.
	 * @return This object.
	 */
	public HtmlTextArea setCols(String sCols)
	{
        try
        {
            // A rejected cols value is swallowed here, so the call still returns this for
            // chaining. setRows does not catch this exception.
            setAttribute("cols", sCols);
        }
        catch (InvalidAttributeException ia)
        {
            // ignore
        }

        return this;
	}
    
	/**
	 * Read-only only sets the attribute and keeps the textarea element. setEnabled(false) swaps
	 * the element for a div.
	 */
	public void setReadOnly(boolean bReadOnly)
	{
        setBooleanAttribute("readonly", bReadOnly);
	}
    
    public void setEnabled(boolean enabled)
    {
        m_bEnabled = enabled;

        // The tags and m_bEnabled always change together, so getText only escapes when the div is
        // the element being rendered.
        if (enabled)
        {
            m_sStartTag = "textarea";
            m_sEndTag   = "textarea";
        }
        else
        {
            m_sStartTag = DISABLED_START_TAG;
            m_sEndTag   = DISABLED_END_TAG;            
        }
    }

	public boolean isReadOnly()
	{
        return getBooleanAttribute("readonly");
	}

	/**
	 * This method generates the HTML from this object to the HTML document.
	 * @param objWriter The writer which writes the HTML to the document.
     * @param nOutputType Type of the output.
     * @param filter the filter that filter out keywords from html output
	 */
    @Override    
    public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException
    {
        if (isVisible())
        {
            // Uses getText rather than m_sText so the disabled rendering gets the escaped,
            // <br/>-joined content.
            printHtml(objWriter, nOutputType, getText(), isAutoEscape(), filter);
        }
    }

	@Override
	public void printHtml(JspWriter objWriter, int nOutputType) throws IOException
    {
        if (isVisible())
        {
            printHtml(objWriter, nOutputType, getText(), isAutoEscape());
        }
    }
}
