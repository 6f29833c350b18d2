/*
 * Shows a simple-type model in a single HTML text box and keeps the box and the browser in step
 * with the model. createEditorComponent builds the box, and populateView fills it with the model
 * value, using the display value for enumerations and booleans. A property-change event is
 * answered with a setValue UI action that carries that same value. Sizing is done in two steps:
 * checkFullSize decides whether the box takes the full width, and applySize otherwise adds a width
 * CSS class or sets the box's size and max length.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.awt.Color;
import java.util.EventObject;

public class SimpleTypeStringView extends SimpleTypeView {
public SimpleTypeStringView(SimpleType newModel)
{
	super(newModel);
}
public SimpleTypeStringView()
{
	super();
}

protected void createEditorComponent(HtmlContainerWidget container)
{
	_containerWidget =  container;
	// The style's max text length becomes the box's maxlength attribute, converted to a string.
	long maxFacetLength = getStyle().getMaxTextLength();
	_component = new HtmlTextBox(buildEditorWidgetContainer(_containerWidget), getTechnicalFieldName());
	((HtmlTextBox) _component).setMaxLength(String.valueOf(maxFacetLength));
  
}

public String getText()
{
	// Anything that is not a text box is cast to HtmlDiv, so any other component type throws
	// ClassCastException.
	if (_component instanceof HtmlTextBox)
		return ((HtmlTextBox)_component).getText();
	return ((HtmlDiv)_component).getText();
}
public void populateView()
{
	super.populateView();

	HtmlWidget edComp = getHtmlEditorComponent();
	String val = getValue();
	if (edComp != null) {
		edComp.setText(val);
		// Only a text area receives the style's enabled flag; a plain text box is left as it is.
		if (edComp instanceof HtmlTextArea)
			((HtmlTextArea) edComp).setEnabled(getStyle().isEnabled());
		edComp.setName(getTechnicalFieldName());
	}
}

public void updateBrowserRepresentation(EventObject evt, ResponseResult resultList)
{
	// Property-change events are sent to the browser as a setValue action keyed by the visualizer
	// ID, and all other events go to the superclass.
	if (evt instanceof BrireLinPropertyChangeEvent)
		resultList.add("uiAction", "setValue", getVisualizerID(), getValue());
	else super.updateBrowserRepresentation(evt, resultList);
}

protected String getValue()
{
	String strVal;

	// The isSimple check guards the cast to SimpleType, and for enumerations and booleans the
	// model's display value replaces the raw value from the superclass.
	if (getModel().isSimple() && (getStyle().isEnumeration() || ((SimpleType) getModel()).isBoolean()))
		strVal = ((SimpleType) getModel()).getDisplayValue();
	else
		strVal = super.getValue();

	return strVal;
}

public void updateComponentID()
{
	if (_component != null) {
		String decCompID = getVisualizerID();
		 getHtmlEditorComponent().setID(decCompID);
	}
	super.updateComponentID();
}

public void setLabelColor(Color color) {}


public void setSize(String size) {
	// Float.valueOf throws NumberFormatException on non-numeric input, and the unparsed string is
	// passed to the text box.
	getStyle().setComponentSize(Float.valueOf(size).floatValue());
	if (_component instanceof HtmlTextBox)	((HtmlTextBox) _component).setSize(size);
}

protected void applySize(Visualizer.RenderedContext renderContext, Visualizer.RenderedComponentType componentType) {
	super.applySize(renderContext, componentType);
	
	boolean fullWidth = useFullComponentWidth();
	if (!fullWidth)
	{
		// The float size is truncated when set on the box, so 20.7 becomes "20".
		float componentSize = getStyle().getComponentSize();
		long maxLength = getStyle().getMaxTextLength();
		
		// A width CSS class takes precedence and adds "jax-width-" followed by the style value;
		// only without one does a text box get maxlength and size.
		if (getStyle().getComponentWidthCSS() != null)
			_component.appendClassAttribute("jax-" +
				"width-"+getStyle().getComponentWidthCSS());
		else
			if (_component instanceof HtmlTextBox)
			{
				((HtmlTextBox) _component).setMaxLength(String.valueOf(maxLength));
				((HtmlTextBox) _component).setSize(String.valueOf((int) componentSize));
			}
	}
}

public void checkFullSize()
{
	super.checkFullSize();
    
	// This runs only when the superclass has not already chosen full width. The "full" CSS value,
	// the grow size code or the default size code turn full width on, and nothing here turns it
	// off.
	if (!useFullComponentWidth())
	{
		if (getStyle().getComponentWidthCSS() != null)
			setUseFullWidth(getStyle().getComponentWidthCSS().equals("full"));
		else
			if (getStyle().getComponentSize() == TypeVisualizerFactory.COMPONENT_SIZE.grow.getCode())
				setUseFullWidth(true);
			else
				if (getStyle().getComponentSize() == TypeVisualizerFactory.COMPONENT_SIZE.defaultSize.getCode())
					setUseFullWidth(true);
	}
}
}
