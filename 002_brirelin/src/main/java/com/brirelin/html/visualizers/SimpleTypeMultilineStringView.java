package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;

/**
 * A MultlineStringViz is a text box which expands
 * like a normal multiline text box
 * 
 */

public class SimpleTypeMultilineStringView extends SimpleTypeStringView
{
	/**
	 * Constructs a new SimpleTypeMultilineStringView
	 * 
	 * @param model
	 */
    public SimpleTypeMultilineStringView(SimpleType model)
    {
		super(model);
	}

	public SimpleTypeMultilineStringView()
	{
	}

	/**
	 * Creating the Multiline HTML text box for user input
	 * 
	 * @param container
	 */
	protected void createEditorComponent(HtmlContainerWidget container)
	{
		_containerWidget = container;		
		// HTML-to-PDF output gets a plain div, not a text area. getText, setRowSize and setSize
		// cast to HtmlTextArea, so they apply only outside that mode.
		if (getModel().getDOM().isHTML2PDF())
		{
			_component = new HtmlDiv(_containerWidget);
			_component.setClassAttribute("jax-inputfield");
		}
		else
		{
			_component = new HtmlTextArea(buildEditorWidgetContainer(_containerWidget),
			                getVisualizerID());
		}
	}

	protected void defaultBuild()
	{
		super.defaultBuild();
	}

	/**
	 * Method which sets the attributes and style of the HTML component
	 * depending on whether it is editable
	 */
	private void handleMultiLineWidgetEnabling()
	{
		long maxFacetLength = getStyle().getMaxTextLength();

		if (_component != null)
		{
			// Clearing all other style attributes set in initial
			_component.clearAttributes();
			_component.clearStyles();
			this.appendClassAttribute(_component, "jax-textarea");

			if (getStyle().isEditableAtRuntime())
			{
				// data-maxlength is set only when a maximum exists (-1 means none) and the field
				// is editable and not read-only.
				if (maxFacetLength > -1 && getStyle().isEditable() && !getStyle().isReadOnly())
				{
					_component.setAttribute("data-maxlength", String.valueOf(maxFacetLength));
				}

				if (getStyle().isEditable() && !getStyle().isReadOnly())
				{
					String colSize = null;

					// A positive column size turns wrapping off and is passed on as xml:maxCols.
					if (getStyle().getMultiLineColSize() > 0)
					{
						colSize = String.valueOf(getStyle().getMultiLineColSize());
						_component.setAttribute("wrap", "off");
					}
					if (colSize != null)
					{
						_component.setAttribute("xml:maxCols", String.valueOf(colSize));
					}
				}
				// the default rowsize is set here
				if (getHtmlEditorComponent() instanceof HtmlTextArea)
				{
					((HtmlTextArea)getHtmlEditorComponent()).setRows(getDefaultRowsize());
					((HtmlTextArea)getHtmlEditorComponent()).setCols("20");
				}

				_component.removeClassAttribute("ui-state-disabled");
				updateComponentID();
			}
			else
			{
				// A read-only area gets a height of rows times 18 pixels, e.g. 3 rows give 54px.
				// Its content is escaped.
				_component.setID(getVisualizerID());
				_component.appendClassAttribute("ui-state-disabled");

				// Without a DOM the height is still set; only PDF output skips it.
				if (getDOM() == null || !getDOM().isHTML2PDF())
				{
					_component.setStyleAttribute("height", (Integer.valueOf(getDefaultRowsize()).intValue() * 18) + "px");
				}
				_component.setAutoEscape(true);
			}
		}
	}

	private String getDefaultRowsize()
	{
		String rowsize;
		// Without a style the area defaults to 3 rows.
		if (getStyle() != null)
		{
			rowsize = Integer.toString(getStyle().getMultiLineNumberComponent());
		}
		else
		{
			rowsize = "3";
		}
		return rowsize;
	}

	/**
	 * Text from the non internal HTML text box
	 * 
	 * @return the text of the text area
	 */
	public String getText()
	{
		return ((HtmlTextArea) _component).getText();
	}

	/**
	 * populate the text box from the model
	 */
    public void populateView()
    {
		super.populateView();
		String val = getValue();
		getHtmlEditorComponent().setText(val);
		if (getHtmlEditorComponent() instanceof HtmlTextArea) {
			((HtmlTextArea)getHtmlEditorComponent()).setEnabled(getStyle().isEnabled());
		}
		getHtmlEditorComponent().setName(getTechnicalFieldName());
	}

	/**
	 * Applies the enabling state of the visualizer to the text box
	 */
	protected void handleViewEnabling()
	{
		handleMultiLineWidgetEnabling();
	}

	/**
	 * Setting the rowsize of the Multi line text Box
	 * 
	 * @param rowsize
	 */
	public void setRowSize(String rowsize)
	{
		((HtmlTextArea) _component).setRows(rowsize);
	}

    public void setSize(String size)
    {
		((HtmlTextArea) _component).setCols(size);
	}
}
