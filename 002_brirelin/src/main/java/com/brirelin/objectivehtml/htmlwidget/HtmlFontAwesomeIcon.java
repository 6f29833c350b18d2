/*
 * Renders a Font Awesome icon as a list item whose class is "fa" plus the given name, e.g.
 * "fa-star" gives "fa fa-star", marked aria hidden and showing a pointer cursor.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HtmlFontAwesomeIcon extends HtmlListItem {

	public HtmlFontAwesomeIcon(HtmlContainerWidget objParent, String iconName)
			throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);

		m_sStartTag = "li";
		m_sEndTag = "li";
		setAttribute("class", "fa " + iconName);
		setAriaAttribute("hidden", "true");
		setStyleAttribute("cursor", "pointer");
	}
}
