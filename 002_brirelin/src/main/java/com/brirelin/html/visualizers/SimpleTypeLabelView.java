/*
 * Shows a simple type's value as read-only label text with a help label beside it, built as a tree
 * of HTML spans. createEditorComponent builds the tree and keeps the innermost text span in
 * _tlabel, so populateView can later reset its text and escaping from getValue. Enumerations and
 * booleans show their display value. Property-change events are answered with a setValue UI action
 * carrying that value, and other events go to the superclass.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.TextTools;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

import java.awt.Color;
import java.util.EventObject;

public class SimpleTypeLabelView extends SimpleTypeView
{
	/**
	 * Innermost span that holds the shown text; it stays null until createEditorComponent runs,
	 * which is why populateView checks it first.
	 */
	private HtmlSpan _tlabel;

    public SimpleTypeLabelView(SimpleType type)
    {
        super(type);
    }

	public SimpleTypeLabelView()
	{
	}

	@Override
	protected void createEditorComponent(HtmlContainerWidget container)
	{
		_containerWidget = container;

		// wrapper holding the label text and the help label
        HtmlSpan labelWrapper = new HtmlSpan(container);

		// Simply add the value of this property as a label
		String value = ((SimpleType) getModel()).getValue();
		HtmlSpan labelSpan = new HtmlSpan(labelWrapper);
		labelSpan.setStyleAttribute("float", "left");

		HtmlSpan helpSpan = new HtmlSpan(labelWrapper);
		// the help label is placed in a span nested within the help span
		HtmlSpan innerHelpSpan = new HtmlSpan(helpSpan);
		innerHelpSpan.setStyleAttribute("float", "left");

		helpSpan.setClassAttribute("jax-simple-label-actas");
		createHelpLabel(getModel(), innerHelpSpan, null, value);

		boolean isHTML = TextTools.isHTMLTxt(value);

		HtmlSpan tlabel = new HtmlSpan(labelSpan);
		_tlabel = tlabel;

		tlabel.setClassAttribute("jax-simple-label-actas-text");

		// HTML values are reduced to text by extractTextFromHTML and left unescaped, while other
		// values are escaped so their markup characters show literally.
		tlabel.setAutoEscape(!isHTML);
		if (isHTML)
		{
			value = extractTextFromHTML(value);
		}
		tlabel.setText(value);

		// The wrapper, not the text span, becomes the component, so getText reads the wrapper's
		// text.
		_component = labelWrapper;
		_setBlurEvent = false;

		// In PDF mode the span tree is dropped and the container carries getValue's text directly,
		// without the HTML extraction applied above.
		if (getModel().getDOM().isHTML2PDF())
		{
			container.removeAllHtmlWidgets();
			container.setText(this.getValue());
			container.setClassAttribute("jax-simple-label-actas-text");
		}
	}

	public String getText()
	{
        return ((HtmlSpan) _component).getText();
	}

    public void populateView()
    {
		super.populateView();
		if (_tlabel != null) {
			String val = getValue();

			boolean isHTML = TextTools.isHTMLTxt(val);

			_tlabel.setAutoEscape(!isHTML);
			if (isHTML)
			{
				val = extractTextFromHTML(val);
			}
			_tlabel.setText(val);
		}
		getHtmlEditorComponent().setName(getTechnicalFieldName());
	}

    public void updateBrowserRepresentation(EventObject event, ResponseResult resultList)
    {
		if (event instanceof BrireLinPropertyChangeEvent)
		{
			resultList.add("uiAction","setValue",this.getVisualizerID(),this.getValue());
		}
		else
		{
			super.updateBrowserRepresentation(event,resultList);
		}
	}

	protected String getValue()
	{
		// Enumeration styles and boolean models show the display value rather than the stored
		// value.
		if (getModel().isSimple() && (getStyle().isEnumeration() || ((SimpleType) getModel()).isBoolean()))
		{
			return ((SimpleType) getModel()).getDisplayValue();
		}
		else
		{
			return super.getValue();
		}
	}

    public void updateComponentID()
    {
		if (_component != null)
		{
			String decCompID = getVisualizerID();
			getHtmlEditorComponent().setID(decCompID);
		}
		super.updateComponentID();
	};

    public void setLabelColor(Color color)
    {
	}

    public void setSize(String size)
    {
		// Float.valueOf throws NumberFormatException for a non-numeric size such as "abc", before
		// any text box is touched.
		getStyle().setComponentSize(Float.valueOf(size).floatValue());

		if (_component instanceof HtmlTextBox)
		{
			((HtmlTextBox) _component).setSize(size);
		}
	}
}
