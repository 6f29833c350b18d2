package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import org.magicwerk.brownies.collections.GapList;

/**
 * Span container whose start and end tags are both "span"; it accepts any child widget type.
 */
public class HtmlSpan extends HtmlUnrestrictedContainerWidget
{

    /**
     * Creates a a HtmlSpan and adds it to the end of the objParent Node children.
     * 
     * @see org.w3c.dom.Node
     * @param objParent is a HtmlContainerWidget class to which the new element will be added as a
     *            child. If the object is a propper descend of HtmlContainerWidget node the new span
     *            element will be added to the children of the node.
     * @throws InvalidParentWidgetException is a exception class that could be thrown in constructor
     *             invocation with a invalid parent.
     * @throws InvalidChildWidgetException is a exception class that can be thrown when adding is
     *             invalid para child.
     */
    public HtmlSpan(HtmlContainerWidget objParent) throws InvalidParentWidgetException,
                    InvalidChildWidgetException
    {
        super(objParent);
        m_sStartTag = "span";
        m_sEndTag = "span";
    }

    /**
     * Creates a HtmlSpan widget that currently has no parent.
     */
    public HtmlSpan() throws InvalidParentWidgetException, InvalidChildWidgetException
    {
        // No parent is attached here, so the span stays detached until it is added to a container.
        m_sStartTag = "span";
        m_sEndTag = "span";
    }

    /**
     * Returns the align attribute of current HtmlSpan.
     * 
     * @return the alignment value of the span
     */
    public String getAlign()
    {
        return getAttribute("align");
    }

    /**
     * @see #getAlign()
     * @param sAlign The alignment value to be set in the align attribute.
     */
    public HtmlSpan setAlign(String sAlign)
    {
        super.setAttribute("align", sAlign);
        return this;
    }
    
    /**
     * Creates a copy of this span that shares its parent but not its children.
     */
    public HtmlSpan flatCopy()
    {
        // Starts from the parentless constructor, so only the parent reference is set below. The
        // copy is never appended to the parent's children, and none of this span's children are
        // carried over.
        HtmlSpan copy = new HtmlSpan();
        // The control-name list is copied only when present; otherwise the copy keeps what its
        // constructor gave it.
        if (this.m_alControlNames != null)
        copy.m_alControlNames = ((GapList) (Object) this.m_alControlNames).copy();
        copy.m_bAutoEscape = m_bAutoEscape;
        // The destroyed flag is carried over, so copying a destroyed span yields a destroyed copy.
        copy.m_bDestroyed = m_bDestroyed;
        copy.m_bVisible = m_bVisible;
        copy.m_hmAttributes = ArrayUtil.copy(m_hmAttributes);
        copy.m_objParentWidget = m_objParentWidget;
        copy.m_sEndTag = m_sEndTag;
        copy.m_sQuoteType = m_sQuoteType;
        copy.m_sStartTag = m_sStartTag;
        copy.m_sText = m_sText;
        copy.styleAttributes = ArrayUtil.copy(styleAttributes);
        return copy;
    }

}
