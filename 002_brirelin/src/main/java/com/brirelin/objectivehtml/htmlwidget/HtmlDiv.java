package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import org.magicwerk.brownies.collections.GapList;

/**
 * Class <code>HtmlDiv</code> represents the standard HTML "div" element.
 * 
 */
public class HtmlDiv extends HtmlUnrestrictedContainerWidget {

	/**
	 * Constructs an <code>HtmlDiv</code> object.
	 * 
	 * @param objParent
	 *            The parent widget.
	 * @throws com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException
	 *             Thrown to indicate that the parent object does not name a
	 *             valid HTML widget object.
	 * @throws com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException
	 *             Thrown to indicate that an object with the given name cannot
	 *             have this object as its child.
	 */
	public HtmlDiv(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);
		// Both constructors fix the start and end tag to "div".
		m_sStartTag = "div";
		m_sEndTag = "div";
	}

	/**
	 * Constructs an <code>HtmlDiv</code> object without a parent.
	 * 
	 * @throws com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException
	 *             Thrown to indicate that the parent object does not name a
	 *             valid HTML widget object.
	 * @throws com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException
	 *             Thrown to indicate that an object with the given name cannot
	 *             have this object as its child.
	 */
	public HtmlDiv() throws InvalidParentWidgetException, InvalidChildWidgetException {
		m_sStartTag = "div";
		m_sEndTag = "div";
	}

	/**
	 * @see #getAttribute(String)
	 */
	public String getAlign() {
		return getAttribute("align");
	}

	/**
	 * @see #setAttribute(String, String)
	 */
	public void setAlign(String sAlign) {
		// Calls super.setAttribute directly rather than any override in this class.
		super.setAttribute("align", sAlign);
	}

	/**
	 * Creates a shallow copy of this div.
	 */
	public HtmlDiv flatCopy() {
		// Child widgets are not copied. The parent field is set directly, with no appendChild
		// call.
		HtmlDiv copy = new HtmlDiv();
		if (m_alControlNames != null) {
			// The cast requires the control name list to be a GapList at run time.
			copy.m_alControlNames = ((GapList) (Object) m_alControlNames).copy();
		}
		copy.m_bAutoEscape = m_bAutoEscape;
		// The destroyed and visible states carry over unchanged.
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
