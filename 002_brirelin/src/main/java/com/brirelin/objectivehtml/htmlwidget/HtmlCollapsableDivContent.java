/*
 * A content div that builds its own collapsible wrapper: the constructors create an
 * HtmlCollapsableDiv2 under the given parent and place this div inside it, with a new fieldset tag
 * in between in all but the content-widget forms. getCollapsibleContainer walks back up two
 * parents to reach that wrapper.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HtmlCollapsableDivContent extends HtmlDiv {

    public HtmlCollapsableDivContent(HtmlContainerWidget objParent) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		super(new HtmlTag(new HtmlCollapsableDiv2(objParent, false), "fieldset"));
		m_sStartTag = "div";
		m_sEndTag = "div";
    }
    
    /**
     * getParent() is the fieldset tag built in the super argument; with initialize false, init
     * takes the branch that adopts both this div and that fieldset.
     */
    public HtmlCollapsableDivContent(HtmlContainerWidget objParent, boolean initialize) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		super(new HtmlTag(new HtmlCollapsableDiv2(objParent, initialize), "fieldset"));
		m_sStartTag = "div";
		m_sEndTag = "div";
        // let the surrounding collapsible container adopt this div and its fieldset
		 getCollapsibleContainer().init(this, (HtmlTag)getParent());
    }
    
    public HtmlCollapsableDivContent(HtmlContainerWidget objParent, String openAction) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		super(new HtmlTag(new HtmlCollapsableDiv2(objParent, openAction), "fieldset"));
		m_sStartTag = "div";
		m_sEndTag = "div";
    }

    public HtmlCollapsableDivContent(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		this(objParent, contentWidget, null, "href", null);
	}
    
    public HtmlCollapsableDivContent(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		this(objParent, contentWidget, openAction, "href", null);
	}

    /**
     * Places this div directly inside a new, fully initialized HtmlCollapsableDiv2, with no
     * fieldset tag between them.
     */
    public HtmlCollapsableDivContent(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction, String clickActionName, String tooltip) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		super(new HtmlCollapsableDiv2(objParent));
    }
    
	/**
	 * The cast holds only for the wrapper, fieldset, this-div nesting built by the fieldset
	 * constructors.
	 */
	public HtmlCollapsableDiv2 getCollapsibleContainer() {
		return (HtmlCollapsableDiv2) getParent().getParent();
	}
	
	/**
	 * Builds one instance under a parentless HtmlDiv and renders it with toString, discarding the
	 * text.
	 */
	public static void main(String[] args) {
		 HtmlCollapsableDivContent cont = new HtmlCollapsableDivContent(new HtmlDiv(), false);
		 cont.toString();
	}
    
    
    
}
