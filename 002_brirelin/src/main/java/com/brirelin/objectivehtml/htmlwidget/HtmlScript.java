package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import org.magicwerk.brownies.collections.GapList;

/**
 * Declares a script tag.  Its contents are written between the
 * &lt;script&gt; and &lt;/script&gt; tags.
 */
public class HtmlScript extends HtmlUnrestrictedContainerWidget
{
	public static final String JS_TYPE = "text/javascript";
	
	public HtmlScript (HtmlContainerWidget objParent, String type) throws InvalidParentWidgetException,InvalidChildWidgetException
	{
		super (objParent);
		m_sStartTag = "script";
		m_sEndTag = "script";
		setAttribute("type", type);
		// Every script built with this constructor gets defer. Browsers honour it only for scripts
		// that have a src.
		setAttribute("defer", "defer");
		// Turned off so script text is written unchanged. Escaping would rewrite characters such
		// as < and &.
		setAutoEscape(false);
	}

	/**
	 * Used for flat copy
	 */
	public HtmlScript() throws InvalidParentWidgetException, InvalidChildWidgetException {
		// Leaves the parent and attributes unset; flatCopy fills them in afterwards.
		m_sStartTag = "script";
		m_sEndTag = "script";
	}

	/**
	 * Fetches the align attribute of this element.
	 */
	public String getAlign()
	{
		return getAttribute("align");
	}

	
	/**
	 * Returns a flat copy of this script element. The parent widget reference is shared
	 * with the copy.
	 */
	public HtmlScript flatCopy ()
	{
		HtmlScript copy = new HtmlScript();
		
		// copy the control name list if set
		if (m_alControlNames != null) {
			// Throws ClassCastException unless the control-name list is a GapList at runtime.
			copy.m_alControlNames = ((GapList)(Object)m_alControlNames).copy();
		}
		
		copy.m_bAutoEscape = m_bAutoEscape;
		copy.m_bDestroyed = m_bDestroyed;
		copy.m_bVisible = m_bVisible;
		
		copy.m_hmAttributes = ArrayUtil.copy(m_hmAttributes); 
		
		// Only the reference is copied.
		copy.m_objParentWidget = m_objParentWidget;
		
		copy.m_sEndTag = m_sEndTag;
		copy.m_sQuoteType = m_sQuoteType;
		copy.m_sStartTag = m_sStartTag;
		copy.m_sText = m_sText;
		
		copy.styleAttributes = ArrayUtil.copy(styleAttributes);
		
		return copy;
	}
}
