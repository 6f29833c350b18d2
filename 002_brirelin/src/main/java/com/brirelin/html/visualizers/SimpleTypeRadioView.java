/*
 * Renders a simple-typed model value as an HTML radio-button group, optionally followed by a
 * free-text box for values that are not in the code set. createEditorComponent builds the group
 * div and parses the enumeration configuration. populateView then rebuilds the buttons from the
 * style's code set, grouped into list items when data configurations exist, assigns their IDs,
 * adds the free-text field and applies enabling. The _radioButtons list built there is shared by
 * the focus, lookup, enabling and browser-update methods. Value changes reach the browser as
 * "setValue" UI actions addressed by button ID.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xui.CodeSetSortOrderType;
import com.brirelin.core.xui.EnumerationBehaviourConfiguration;
import com.brirelin.core.xui.EnumerationDataConfiguration;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlRadioButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class SimpleTypeRadioView extends SimpleTypeView
{
	/**
	 * Buttons in the order createRadioButtons produced them; the last entry is treated as the
	 * free-text choice by createFreetextField and handleViewEnabling.
	 */
	private List<HtmlRadioButton> _radioButtons;
	/**
	 * Stays null unless the style allows a free-text choice and populateView has built it.
	 */
	private HtmlTextBox _freeText;
	
	/**
	 * Parsed in createEditorComponent; a non-null _dataConfigurations switches createRadioButtons
	 * to the grouped layout.
	 */
	protected String _configurationString;
	protected EnumerationBehaviourConfiguration _behaviourConfiguration;
	protected List<EnumerationDataConfiguration> _dataConfigurations;
	
	public SimpleTypeRadioView(SimpleType type)
	{
		super();
		setModel(type);
	}

	public void setChecked(boolean bChecked)
	{
		
	}
	
	@Override
	protected boolean useFullComponentWidth()
	{
		return false;
	}

	@Override
	protected void createEditorComponent(HtmlContainerWidget container)
	{
		// Updates come from the onchange event named by getUpdateEventName, so the inherited blur
		// flag is cleared.
		_setBlurEvent = false;
		_containerWidget = container;
		
		_component = new HtmlDiv(container);
		_component.setRole("radiogroup");
		_component.setAriaLabelledBy("label_"+getVisualizerID());
		// The configuration is read here, so this must run before populateView, which relies on
		// _dataConfigurations.
		_configurationString = getStyle().getLeafEnumerationStringConfiguration();
		_behaviourConfiguration = StyleDefinition.buildEnumerationBehaviourConfiguration(_configurationString);
		_dataConfigurations = StyleDefinition.buildEnumerationDataConfigurations(_configurationString);
		
		appendClassAttribute(container, "jax-radiobutton-group");
	}

	private void createFreetextField(HtmlContainerWidget container)
	{
		String[][] choices = getStyle().getCodeSet();
		long maxFacetLength = getStyle().getMaxTextLength();
		container.appendClassAttribute("jax-freetext");
		
		_freeText = new HtmlTextBox(container, getTechnicalFieldName());
		_freeText.setClassAttribute("jax-freetext");
		_freeText.setMaxLength(String.valueOf(maxFacetLength));
		String updateCommand = getUpdateCommand();
		_freeText.setAttribute("onBlur", updateCommand); 
		
		_freeText.setID(getVisualizerID() + "_freetext");
		_freeText.setVisualizerID(getVisualizerID());
		// Needs _radioButtons built and non-empty, because the label is the parent of the last
		// button.
		_freeText.setAriaLabelledBy(_radioButtons.get(_radioButtons.size() - 1).getParent().getID());
		
		_freeText.appendClassAttribute("jax-inputfield");
		
		//always set databehaviour
		applyDataTypeBehaviour(_freeText, getSimpleModel());

		// -1 means no component size is configured, so no size attribute is set.
		float componentSize = getStyle().getComponentSize();
		if(componentSize != -1)
			_freeText.setAttribute("size", String.valueOf(componentSize));
		
		//Here is the check if the value is not in the code table
		if(getValue() != null && getValue().length() > 0 && (ArrayUtil.contains(choices, 0, getValue(), true) == -1))
		{
			_freeText.setText(getValue());
			if (getStyle().isEnumerationWithDynamicFreeText())
			{
				removeClassAttribute(_freeText, "jax-invisible-field");
			}
		}
		else
		{
			_freeText.setText("");
			if (getStyle().isEnumerationWithDynamicFreeText())
			{
				appendClassAttribute(_freeText, "jax-invisible-field");
			}
		}
	}

	private List<HtmlRadioButton> createRadioButtons(HtmlContainerWidget radioContainer)
	{
		return createRadioButtons(radioContainer, false);
	}
	
	/**
	 * reInit limits the code-set reload to a single retry.
	 */
	private List<HtmlRadioButton> createRadioButtons(HtmlContainerWidget radioContainer, boolean reInit)
	{
		String[][] choices = getStyle().getCodeSet();
		// When the sort-order ID resolves to a type, the choices are sorted in place using the
		// current locale.
		CodeSetSortOrderType orderType = CodeSetSortOrderType.getCodeSetSortOrderTypeByID(getStyle().getEnumerationSortOrder());
		if (orderType != null)
			orderType.sort(choices,getDOM().getGlobalDefinition().getCurrentLocale());
		boolean isHorizontal = getStyle().isEnumerationOrientationHorizontal();
		
		// On the first empty result the code set is reloaded and the method recurses once with
		// reInit true; if it is still empty, a placeholder text is shown and processing continues.
		if (choices == null || choices.length == 0) 
		{
			if (!reInit)
			{
				// try to reload
				getStyle().reinitializeCodeSetValues();
				return createRadioButtons(radioContainer, true);
			}
			radioContainer.setText("[No choices loaded...]");
		}
		
		List<String[][]> choicesArrayList = new ArrayList<String[][]>();
		
		// With data configurations the style's code set is discarded; fillChoicesArray appends one
		// choices array per configuration, and each array becomes its own list-group-item.
		if (_dataConfigurations != null)
		{
			choices = new String[0][0];
			ArrayList<HtmlRadioButton> radioButtons = new ArrayList<HtmlRadioButton>();
			
			for (EnumerationDataConfiguration conf : _dataConfigurations)
			{
				SimpleTypeComboView.fillChoicesArray(conf, choicesArrayList, getModel());
			}			
			HtmlDiv radioGroupContent = null;
			for (int i = 0; i < choicesArrayList.size(); i++)
			{
				String[][] groupChoices = choicesArrayList.get(i);
				// Each group array is assumed to have at least one entry; column 1 holds the
				// label.
				String groupChoice = groupChoices[0][1];
				// A first entry labelled with the "*[group]*" marker is a heading. The marker plus
				// one more character is cut off, so "*[group]* Fruits" gives the title "Fruits",
				// and the entry is removed before its buttons are built.
				if (groupChoice.startsWith("*[group]*"))
				{
					radioContainer.setClassAttribute("jax-radiogroup list-group");
					HtmlDiv radioGroup = new HtmlDiv(radioContainer);
					radioGroup.setClassAttribute("list-group-item");
					HtmlDiv radioGroupTitle = new HtmlDiv(radioGroup);
					radioGroupTitle.setText(groupChoices[0][1].substring("*[group]*".length() + 1));
					radioGroupTitle.setClassAttribute("jax-radiobutton-group-label list-group-item-heading");
					radioGroupContent = new HtmlDiv(radioGroup);
					radioGroupContent.setClassAttribute("list-group-item-text");
					groupChoices = ArrayUtils.remove(groupChoices, 0);
				}
				else
				{
					radioContainer.setClassAttribute("jax-radiogroup list-group");
					HtmlDiv radioGroup = new HtmlDiv(radioContainer);
					radioGroup.setClassAttribute("list-group-item");
					radioGroupContent = new HtmlDiv(radioGroup);
					radioGroupContent.setClassAttribute("list-group-item-text");
				}
				
				// Every group receives the same current value, default value and composite flag.
				radioButtons.addAll(createRadioButtons(radioGroupContent, groupChoices, null, isHorizontal, getSimpleModel().getValue(), getSimpleModel().getDefaultValue(), getModel().isComposite()));
			}
			
			return radioButtons;
		}
		else 
			return createRadioButtons(radioContainer, choices, null, isHorizontal, getSimpleModel().getValue(), getSimpleModel().getDefaultValue(), getModel().isComposite());
	}

	/**
	 * Returns "" for null or "none". When the style names a code set, a non-empty key is mapped
	 * through the code tables for the UI language; otherwise the key is returned unchanged.
	 */
	public String getText(String modelKey)
	{
		if (modelKey == null)
			return "";
		if (modelKey.equals("none"))
			return "";
		
		String codesetName = getStyle().getCodeSetName();
		if (codesetName != null && !modelKey.equals(""))
			modelKey = getDOM().getSchema().getCodeTables().getId(getModel(), codesetName, modelKey, getUILanguage());
		
		return modelKey;
	}
	
	@Override
	public void updateBrowserRepresentation(EventObject event, ResponseResult resultList)
	{
		if(event instanceof BrireLinPropertyChangeEvent)
		{
			// A null new value first looks for the button whose value attribute is "None_" plus
			// the visualizer ID and checks it. Without one, setValue with null is sent to each
			// button that has text. A non-null value checks the button whose value attribute
			// matches.
			String value = StringUtil.toString(((BrireLinPropertyChangeEvent)event).getNewValue(), null);
			if(value == null)
			{
				String noneValue = "None_" + getVisualizerID();
				String compId = getComponentXPathFor(noneValue);
				if(compId != null)
					resultList.add("uiAction", "setValue", compId, "true");
				else
					for(int r=0; r< _radioButtons.size(); r++)
					{
						if(!StringUtil.isEmpty(_radioButtons.get(r).getText()))
							resultList.add("uiAction", "setValue", _radioButtons.get(r).getID(), value);
					}
			}
			else
			{
				resultList.add("uiAction", "setValue", getComponentXPathFor(value), "true");
			}
		}
		else
			super.updateBrowserRepresentation(event, resultList);
	}
	
	@Override
	public String[] getFocusFieldID()
	{
		// Focus goes to the first button once buttons exist.
		if(_radioButtons != null && _radioButtons.size() > 0)
			return new String[]{_radioButtons.get(0).getID(), null};
		else
			return super.getFocusFieldID();
	}

	private String getComponentXPathFor(String value)
	{
		// Linear scan comparing each button's value attribute; returns the first match's ID, or
		// null.
		for(int r=0; r<_radioButtons.size(); r++)
		{
			HtmlWidget optionW = _radioButtons.get(r);
			String aValue = optionW.getAttribute("value");
			boolean hit = StringUtil.equals(value, aValue);
			if(hit)
				return optionW.getID();
		}

		return null;
	}
	
	@Override
	public void populateView()
	{		
		super.populateView();
		((HtmlContainerWidget)_component).removeAllHtmlWidgets();
		_radioButtons = createRadioButtons((HtmlContainerWidget) _component);
		boolean isRequired = getModel().isRequired();
			
		for (int i = 0; i < _radioButtons.size(); i++)
		{
			HtmlWidget widget = _radioButtons.get(i);
			if (!isRequired)
			{
				// Optional fields get this class, and the script sent below attaches the deselect
				// behaviour to every element carrying it.
				appendClassAttribute(widget, "jax-radio-deselectable");
			}
			// Only widgets with a name attribute get an ID of the form
			// "option_<i>_<visualizerID>", e.g. "option_2_v7", and their parent gets a matching
			// "for" attribute.
			if(widget.getAttribute("name") != null)
			{
				HtmlRadioButton radioBtn = (HtmlRadioButton)widget;
				String xpath = "option_" + i + "_" + getVisualizerID();
				radioBtn.getParent().setAttribute("for", xpath);
				radioBtn.setID(xpath);
			}
		}

		if(getStyle().allowFreetextChoice())
		{
			// The holder class follows the orientation, "radio-inline" or "radio", so the text box
			// lines up with the buttons.
			HtmlDiv freeTextHolder = new HtmlDiv(_radioButtonsDiv);
			if (getStyle().isEnumerationOrientationHorizontal()) freeTextHolder.setClassAttribute("radio-inline");
			else freeTextHolder.setClassAttribute("radio");
			
			createFreetextField(freeTextHolder);
		}	
		
		if (!isRequired) 
		{
			AbstractAJAXHTMLResponse.callBrowserScript(getModel(), "$jax('.jax-radio-deselectable').deselectable();");
		}
		// Runs last, so that both the buttons and the free-text field exist when enabling is
		// applied.
		handleViewEnabling();
	}
	
	@Override
	public HtmlContainerWidget getHTMLComponent()
	{
		return getContainer();
	}
	
	@Override
	public void setLabelColor(Color color)
	{
		
	}
	
	@Override
	public void setSize(String size)
	{
		// can't be resized
	}
	
	@Override
	protected String getUpdateEventName()
	{
		return "onchange";
	}
	
	@Override
	protected void handleViewEnabling()
	{
		// Read-only disables every button.
		boolean readOnly = getStyle().isReadOnly();
		if(_radioButtons != null)
		{
			for (int i = 0; i < _radioButtons.size(); i++)
			{
				HtmlRadioButton radioButton = _radioButtons.get(i);
				radioButton.setDisabled(readOnly);
			}
		}
		
		int checkedRBIdx = getCheckedIdx();
		
		if(_freeText != null)
		{
			//if Free TextField is selected set to enabled
			if ((checkedRBIdx != -1) && (checkedRBIdx == _radioButtons.size() - 1))
			{
				_freeText.setDisabled(getStyle().isReadOnly());
			}
			else
			{
				_freeText.setDisabled(true);
				if (getStyle().isEnumerationWithDynamicFreeText())
				{
					appendClassAttribute(_freeText, "jax-invisible-field");
				}
			}
		}
	}

	@Override
	public void updateComponentID() {
		super.updateComponentID();
		
		// IDs are rederived from the visualizer ID, and the "_freetext" suffix matches
		// createFreetextField and the focus script in propertyChange.
		String xp = getVisualizerID();
		if(_component != null)
			_component.setID(xp);
		if(_freeText != null)
			_freeText.setID(xp + "_freetext");
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		
		// On a model change the free-text box is re-rendered in the browser and given focus.
		if (evt.getSource() == getModel()) {
			if(_freeText != null) {
				AbstractAJAXHTMLResponse.updateRepresentation(getModel(), _freeText.getID(), _freeText.toString(), true);
				AbstractAJAXHTMLResponse.callBrowserScript(getModel(), "$jax('#"+ getVisualizerID() +"_freetext"+"').focus()");
			}
		}
	}
	
	@Override
	public boolean handleAjaxEvent(ActionPerformEvent event, ResponseResult resultList) 
	{
		if (event == null) return super.handleAjaxEvent(event, resultList);
		
		if ("setValue".equals(event.getName()))
		{
			if (_component instanceof HtmlContainerWidget)
			{
				Object[] eventParams = event.getParamValues();
								
				if (eventParams != null && eventParams.length > 0 && eventParams[0] != null)
				{
					// Finds the child whose value equals the first parameter and sends setValue
					// "true" for its ID. The method returns true even when no child matches.
					HtmlWidget optionChild = ((HtmlContainerWidget)_component).getChildByValue(eventParams[0].toString());
					if (optionChild != null)
					{
						AJAXHTMLResponse.serializeAction(optionChild.getID(), event.getName(), "true", resultList);
					}
				}
				return true;
			}
			else return super.handleAjaxEvent(event, resultList);
		}
		else
		{
			return super.handleAjaxEvent(event, resultList);
		}
	}
	
	
	/**
	 * Index of the first checked button, or -1 when none is checked or the buttons are not yet
	 * built.
	 */
	public int getCheckedIdx()
	{
		if(_radioButtons != null)
		{
			for (int i = 0; i < _radioButtons.size(); i++)
			{
				HtmlRadioButton rb = _radioButtons.get(i);
				if (rb.isChecked())
					return i;
			}
		}
		return -1;
	}
	
	@Override
	public boolean isUsingLabelTag()
	{
		return true;
	}

	/**
	 * Returns the field itself, which is null before populateView.
	 */
	public List<HtmlRadioButton> getRadioButtons()
	{
		return _radioButtons;
	}
}
