package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HtmlCheckBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlMulltiCheckBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * Shows the choices of the model as a group of checkboxes;
 * the checked values are stored separated by "_;_"
 */

public class SimpleTypeMultiCheckboxView extends AbstractSimpleComboView
{
	/**
	 * Set only by createEditorComponent. populateView, setModelValue and setEnabled dereference
	 * it, so the editor must be created first.
	 */
	HtmlMulltiCheckBox _multiCheckBox = null;

	SimpleTypeMultiCheckboxView(SimpleType model, Type context)
	{
		super(model);
		setContext(context);
	}

	/**
	 * Populate
	 * implementing base methods need for correct value selection
	 */
	public void populateView()
	{
		super.populateView();

		// Show values depending upon the corresponding style
		_multiCheckBox.setCheckBoxKeyValues(getStyle().getCodeSet());
		_multiCheckBox.setHorizontal(getStyle().isChoiceOrientationHorizontal());
		_multiCheckBox.setID(getVisualizerID());
		// The model value holds the checked keys joined by "_;_". For example, "A_;_C" checks the
		// boxes whose component ID is A or C and unchecks all others.
		String[] values = StringUtil.split(getModel().getValue(), "_;_");

		for (HtmlCheckBox checkbox : _multiCheckBox.getCheckboxes())
		{
			if (ArrayUtil.contains(values, checkbox.getComponentID()) > -1)
			{
				checkbox.setChecked(true);
			}
			else
			{
				checkbox.setChecked(false);
			}
		}
		// Every box gets the update command, so each click posts back and reaches setModelValue.
		for (HtmlCheckBox checkbox : _multiCheckBox.getCheckboxes())
		{
			checkbox.setOnClick(getUpdateCommand());
		}
	}

	/**
	 * Creates the CheckBox for selection
	 * 
	 * @param container
	 */
	protected void createEditorComponent(HtmlContainerWidget container)
	{
		// ensure the model does not allow empty comboboxes if there are
		// valid values
		getStyle().setAllowEmptyChoice(false);
		HtmlMulltiCheckBox multiCheckBox = new HtmlMulltiCheckBox(container);
		multiCheckBox.setName(getTechnicalFieldName());

		multiCheckBox.setClassAttribute("jax-checkbox-group");
		// No blur event is used; each checkbox's click handler, set in populateView, sends the
		// change.
		setBlurEvent(false);
		// Show values depending upon the corresponding style
		multiCheckBox.setCheckBoxKeyValues(getStyle().getCodeSet());
		boolean isHorizontal = getStyle().isChoiceOrientationHorizontal();
		multiCheckBox.setHorizontal(isHorizontal);

		_multiCheckBox = multiCheckBox;
		_component = _multiCheckBox;
	}

	/**
	 * Skips updates whose source is this visualizer's model
	 * 
	 * @param event
	 * @param resultList
	 */
	public void updateBrowserRepresentation(EventObject event,
			ResponseResult resultList)
	{
		// Events raised by this visualizer's own model are skipped, so a state just sent from the
		// browser is not pushed back to it.
		if (event != null && event.getSource() == getModel())
		{
			return;
		}
		super.updateBrowserRepresentation(event, resultList);
	}

	/**
	 * Set the value of the visualizer depending upon the event
	 * 
	 * @param value
	 * @param evtSrc
	 *            source of the event
	 */
	public boolean setModelValue(String value, EventSource evtSrc)
	{
		// The clicked box is found by the sub ID of the component key. "true" (any case) checks
		// it, and any other text unchecks it.
		_multiCheckBox.setChecked(evtSrc.getComponentKey().getSubID(),
				Boolean.parseBoolean(value));

		// The stored value is rebuilt from every box in list order, not only the clicked one. For
		// example, boxes A and C checked give "A_;_C".
		ArrayList<String> values = new ArrayList<String>();

		HtmlCheckBox element = null;
		for (int i = 0; i < _multiCheckBox.getCheckboxes().size(); i++)
		{
			element = _multiCheckBox.getCheckboxes().get(i);
			if (element.isChecked())
			{
				values.add(element.getValue());
			}
		}
		String serializedValues = ArrayUtil.toString(values,
				"_;_");

		return super.setModelValue(serializedValues, evtSrc);
	}

	/**
	 * Method does not do anything as change in model
	 * not update the view component
	 */
	public void domChanged(DOMChangeEvent event) {
	}

	/**
	 * This method set the enabled status of
	 * visualizer to enable or false
	 * 
	 * @param enabled
	 *            boolean to set the enabled status of visualizer
	 */
	public void setEnabled(boolean enabled)
	{
		_multiCheckBox.setEnabled(enabled);
	}

	/**
	 * Method to check if the view component should be as large as the container / window
	 * This method returns false as we only need checkboxes as space as they occupy
	 * 
	 * @return false
	 */
	protected boolean useFullComponentWidth()
	{
		return false;
	}

	/**
	 * Handle event send via AJAX
	 * 
	 * @param event
	 *            ActionPerformEvent which was thrown by the AJAX call
	 * @param resultList
	 *            AJAXHTMLResult for updating html
	 * @return true if the event could be handled, otherwise false
	 */
	public boolean handleAjaxEvent(ActionPerformEvent event,
			ResponseResult resultList)
	{
		if (event == null)
			return super.handleAjaxEvent(event, resultList);

		if ("setValue".equals(event.getName()))
		{
			if (_component instanceof HtmlContainerWidget)
			{
				Object[] eventParams = event.getParamValues();
				if (eventParams != null && eventParams.length > 0
						&& eventParams[0] != null)
				{
					// Each "_;_"-separated value that matches a child gets a setValue "true"
					// action. Unknown values are skipped, and unlisted boxes get no action.
					String[] vals = eventParams[0].toString().split(
							"_;_");

					for (int v = 0; v < vals.length; v++)
					{
						HtmlWidget optionChild = ((HtmlContainerWidget) _component)
								.getChildByValue(vals[v]);
						if (optionChild != null)
						{
							AJAXHTMLResponse.serializeAction(
									optionChild.getID(), event.getName(), "true",
									resultList);
						}
					}
				}
				// Returns true once the component is a container, even when no parameters arrived.
				return true;
			}

			return super.handleAjaxEvent(event, resultList);
		}
		else
		{
			return super.handleAjaxEvent(event, resultList);
		}
	}
}
