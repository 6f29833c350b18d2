package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

/**
 * Specialization of SimpleTypeStringView which handles String Datatypes as
 * Password ( used for HTML )
 * For usage see {@link SimpleTypeView}.
 * 
 */

public class SimpleTypePasswordView extends SimpleTypeStringView
{
	/**
	 * Constructs a new SimpleTypePasswordView
	 * 
	 * @param model
	 */
    public SimpleTypePasswordView(SimpleType model)
    {
		super(model);
	}

	public SimpleTypePasswordView()
	{
	}

	/**
	 * Creates the password input field
	 * 
	 * @param container
	 */
	protected void createEditorComponent(HtmlContainerWidget container)
	{
		this._containerWidget = container;
		long maxFacetLength = this.getStyle().getMaxTextLength();
		HtmlTextBox component = new HtmlTextBox(this._containerWidget, getTechnicalFieldName());
		// Rendered as a password input, so the browser masks the typed characters.
		component.setPassword(true);
		// The style's maximum text length becomes the maxlength attribute as a decimal string.
		component.setMaxLength(String.valueOf(maxFacetLength));
		this._component = component;	}
}
