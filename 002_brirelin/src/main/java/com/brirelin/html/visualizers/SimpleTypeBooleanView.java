/*
 * Edits a boolean simple type either as a checkbox or, when the style asks for a radio view,
 * through a SimpleTypeBooleanRadioView that builds and manages the radio group.
 * createEditorComponent picks the form and records it in _renderedAs. populateView compares that
 * record with the current style, rebuilds when they differ, and then pushes the model value into
 * whichever controls exist. Values are the strings in _trueValue and _falseValue, and a null value
 * means no choice: an indeterminate checkbox or an unchecked group.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HtmlCheckBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.awt.Color;
import java.util.EventObject;

public class SimpleTypeBooleanView extends SimpleTypeView {
	
	private SimpleTypeBooleanRadioView _mySTBRadioView = null;
	
	/**
	 * Stays -1 until createEditorComponent runs, then holds RENDERED_AS_RADIOBOX or
	 * RENDERED_AS_CHECKBOX.
	 */
	private int _renderedAs = -1;
	public static final int RENDERED_AS_RADIOBOX = 0; 
	public static final int RENDERED_AS_CHECKBOX = 1;
	protected String _trueValue = "true";
	protected String _falseValue = "false";

		
	public SimpleTypeBooleanView(){
		super();
	}
	
	public SimpleTypeBooleanView(SimpleType type){
		super();
		setModel(type);
	}	

	/**
	 * The radio view is cleared first, so after a rebuild to a checkbox every method that branches
	 * on it treats this view as a checkbox.
	 */
	protected void createEditorComponent(HtmlContainerWidget container) {
		_containerWidget = container;
		_mySTBRadioView = null;
		
		// radiobuttons
		if (getStyle().renderAsRadioView()) {
			// The radio view gets this view's technical field name, and its populateView later
			// copies that name to every button.
			_mySTBRadioView = new SimpleTypeBooleanRadioView(getModel(), getContext(), getStyle().isBoolean3StateButton());
			_mySTBRadioView.setName(getTechnicalFieldName());
			_component = _mySTBRadioView.createEditorComponent(_containerWidget);
			_setBlurEvent = false;
			_renderedAs = RENDERED_AS_RADIOBOX;
			return;
		} 
		
		// checkbox
		_component = new HtmlCheckBox(buildEditorWidgetContainer(_containerWidget), getTechnicalFieldName());
		_component.setClassAttribute("jax-boolean-checkbox");
		_renderedAs = RENDERED_AS_CHECKBOX;
	}

	public HtmlContainerWidget getHtmlLabel() {
		return super.getHtmlLabel();
	}

	public HtmlContainerWidget getLabelTableCell() {
		return super.getLabelTableCell();
	}

	/**
	 * A boolean editor never uses full width.
	 */
	public void checkFullSize(){
		setUseFullWidth(false);
	}
	
	public int getRenderedAs() {
		return _renderedAs;
	}
	
	private HtmlWidget getComponent() {
		return _component;
	}
	
	/**
	 * Example: a new value of null sends "true" to the none button and "false" to the true and
	 * false buttons. A value of "TRUE" sends "true" to the true button and "false" to the false
	 * and none buttons. A checkbox gets "" for null and otherwise "true" or "false". Other event
	 * types go to the superclass.
	 */
	@Override
	public void updateBrowserRepresentation(EventObject event, ResponseResult resultList) {
		if (event instanceof BrireLinPropertyChangeEvent) {
			String value = StringUtil.toString(((BrireLinPropertyChangeEvent) event).getNewValue(), null);
			boolean isTrue = getBooleanValue(value);
			boolean isNull = (value == null);
			if(getStyle().isBooleanViewCheckBox()) {
				resultList.add("uiAction", "setValue", getComponent().getID(), isNull ? "" : String.valueOf(isTrue));
			} else if (_mySTBRadioView != null) {
				if (_mySTBRadioView.getRadioBtnNone() != null) 
					resultList.add("uiAction", "setValue", _mySTBRadioView.getRadioBtnNone().getID(), isNull ? _trueValue : _falseValue); 					
				if (_mySTBRadioView.getRadioBtnTrue() != null) 
					resultList.add("uiAction", "setValue", _mySTBRadioView.getRadioBtnTrue().getID(), isNull ? _falseValue : String.valueOf(isTrue)); 					
				if (_mySTBRadioView.getRadioBtnFalse() != null) 
					resultList.add("uiAction", "setValue", _mySTBRadioView.getRadioBtnFalse().getID(), isNull ? _falseValue : String.valueOf(!isTrue)); 
			}
		} else {
			super.updateBrowserRepresentation(event, resultList);
		}
	}

	/**
	 * Asks the radio view when the style says radio button, otherwise casts the component to a
	 * checkbox; the checked state then maps to _trueValue or _falseValue.
	 */
	public String getText() {
		String value = null;
		if (getStyle().isBooleanViewRadioButton()) {
			value = getStringValue(_mySTBRadioView.isChecked());
		} else {
			value = getStringValue(((HtmlCheckBox) _component).isChecked());
		}
		return value;
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	/**
	 * Compares with _trueValue ignoring case; null and any other text give false.
	 */
	protected boolean getBooleanValue(String value) {
		if(_trueValue.equalsIgnoreCase(value))
			return true;
		else
			return false;
	}

	protected String getStringValue(boolean b) {
		if (b)
			return _trueValue;
		else
			return _falseValue;			
	}

	/**
	 * The superclass runs first, then the rebuild check, then the value is applied. The radio
	 * view's own populateView runs last, so it names the buttons of the current structure and
	 * gives them IDs.
	 */
	public void populateView() {
		super.populateView();

		//a style change has occured
		if(htmlStructureChanged()){
			createEditorComponent(_containerWidget);
		}

		String value = getSimpleModel().getValue();
		if(value != null) {
			boolean isChecked = getBooleanValue(value);
			if(_mySTBRadioView != null) {
				_mySTBRadioView.setChecked(isChecked);					
			} else {
				// a checkbox with a value is no longer indeterminate
				if (BrireLinProperties.getInstance(getDOM().getAppContext()).useThreeStateCheckBox())
					removeClassAttribute(getComponent(), "jax-checkbox-indeterminate");
			}
			// For a radio view the component is the group tag, so the checked attribute is set on
			// it too.
			if (getComponent() != null)
				getComponent().setBooleanAttributeXHTML("checked", isChecked);
		}
		else {
			if (_mySTBRadioView != null) {
				// A null value clears the radio buttons only when the style allows an unselected
				// radio boolean; otherwise they keep their previous state.
				if(getStyle() != null && getStyle().isBooleanViewRadioButtonUnselected()){
					_mySTBRadioView.uncheckAll();
				}
			} else {
				// a checkbox without a value is shown as indeterminate
				if (BrireLinProperties.getInstance(getDOM().getAppContext()).useThreeStateCheckBox())
					appendClassAttribute(getComponent(), "jax-checkbox-indeterminate");
			} 
		}

		if(getHtmlLabel() != null){
			getHtmlLabel().setAttribute("for", getXPathForLabel(getModel(), getContext()));
		}

		// populate view in order to change the properties of those widgets still used 
		if (_mySTBRadioView != null)
			_mySTBRadioView.populateView();
	}
	
	/**
	 * checks whether the users
	 * wants to change from 
	 * radio button view to check box view.
	 * @return true if the rendering no longer matches the style
	 */
	protected boolean htmlStructureChanged(){
		// Example: rendered as radio while the style now asks for a checkbox gives true. Before
		// any rendering (-1) it gives false, so populateView does not rebuild.
		switch(getRenderedAs()){
		case RENDERED_AS_RADIOBOX:
			return getStyle().isBooleanViewCheckBox();
		case RENDERED_AS_CHECKBOX:
			return getStyle().renderAsRadioView();
		}
		return false;
	}
	
	public void release(){
		super.release();
	}	
	
	/**
	 * For a radio view, _component and the radio view's component are the same group tag, so the
	 * XPath-encoded ID set last is the one it keeps.
	 */
	@Override
	public void updateComponentID() {
		if (_component != null)
			getComponent().setID(getVisualizerID());
		super.updateComponentID();
		if (_mySTBRadioView != null)
			_mySTBRadioView.getComponent().setID(XPathEncoder.encode(getModel(),getContext()));
	}
	
	@Override
	public void setLabelColor(Color color) {
		// not implemented
	}

	// Override -- we dont't know which field has the focus.
	public String[] getFocusFieldID() {
		// For a radio view the focus goes to the button rendered first; otherwise the superclass
		// decides.
		if(_mySTBRadioView != null) {
			String id = _mySTBRadioView.getFocusFieldID();
			if (id != null) {
				return new String[] {id};
			}
		}
		return super.getFocusFieldID();
	}
	/**
	 * Radio buttons report changes through onchange, while a checkbox, or a view not yet rendered,
	 * uses onclick.
	 */
	@Override
	protected String getUpdateEventName() {
		String eventHandler = "onchange";
		if (getRenderedAs() == SimpleTypeBooleanView.RENDERED_AS_RADIOBOX) {
			eventHandler = "onchange";
		} else {
			eventHandler = "onclick";
		}
		return eventHandler;
	}

	@Override
 	public boolean isUsingLabelTag() {
 		return true;
 	}
 	
	protected void handleViewEnabling(){
		super.handleViewEnabling();
		
		// hacking for radio buttons
		if (_mySTBRadioView != null) {		
			// A read-only style disables every radio button; otherwise they are enabled again.
			_mySTBRadioView.setDisabled(getStyle().isReadOnly());
		}
	}
	
	@Override
	public void setSize(String size) {
	}

}
