/*
 * Builds a boolean editor as a radio group: a "true" button, a "false" button and an optional
 * "none" button, each wrapped in a label inside its own holder tag under one group tag.
 * createEditorComponent must run first, because it creates the group under a given container,
 * orders the two main buttons by a global setting and fills the button and label fields that the
 * other methods read. populateView then gives each button its final name, value and ID and
 * refreshes the label texts. setChecked, uncheckAll and setDisabled change the state of whichever
 * buttons exist, and all buttons start with the one group name from createModelName.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlPlainTextWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlRadioButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

public class SimpleTypeBooleanRadioView extends HtmlWidget implements HTMLConstants, CSSConstants {
	
	/**
	 * When true, createEditorComponent adds a third "none" button after the true and false
	 * buttons.
	 */
	boolean _is3StateButton = false;
	
	boolean _selected = false;
	boolean _valueEqualsCurrentValue = false;

	HtmlRadioButton _radioBtnNone = null;
	HtmlRadioButton _radioBtnTrue = null;
	HtmlRadioButton _radioBtnFalse = null;
	
	HtmlTag _labelBtnTrue = null;
	HtmlTag _labelBtnFalse = null;
	HtmlTag _labelBtnNone = null;
	
	/**
	 * The group holder tag created by createEditorComponent; null until then.
	 */
	protected HtmlContainerWidget _component = null;
	private Type _model;
	private Type _context;
	/**
	 * Tag name used for the group and for each button holder; the constructor takes it from the
	 * style's layout holder tag and keeps "div" when the style gives null.
	 */
	private String _holderImpl = "div";

	public SimpleTypeBooleanRadioView(Type model, Type context) {
		this(model, context, false);
	}

	public SimpleTypeBooleanRadioView(Type model, Type context, boolean is3StateButton) {
		_model = model;
		_context = context;
		_is3StateButton = is3StateButton;
		_holderImpl = model.getStyle(context).getHTMLLayoutHolderTag();
		if(_holderImpl == null) {
			_holderImpl = "div";
		}
	}

	public HtmlWidget getComponent() {
		return _component;
	}
	
	/**
	 * Size has no effect on a radio group.
	 */
	public void setSize(String size) {
	}

	/**
	 * Skips any button not yet created, so a call before createEditorComponent changes nothing.
	 */
	public void setDisabled(boolean disabled) {
		if (_radioBtnTrue!= null) {
			_radioBtnTrue.setDisabled(disabled);
		}
		if (_radioBtnFalse!= null) {
			_radioBtnFalse.setDisabled(disabled);
		}
		if (_radioBtnNone!= null) {
			_radioBtnNone.setDisabled(disabled);
		}
	}
	/**
	 * Produces a name identifier for all radio buttons of a given
	 * model. This method is NOT generally unique but intended to be unique
	 * within one particular HTML page. This name also needs to be available
	 * to other modules intending to track radio groups for further
	 * processed. Therefore the method <code>createModelName</code> is 
	 * defined as public.
	 * 
	 * @return the name of the radio group
	 */
	public String createModelName() {
		return AbstractView.getEncodedComponentID(_model, _context);
	}

	public StyleDefinition getStyle() {
		return _model.getStyle(_context);
	}

	/**
	 * Produces no output from this object; the buttons and labels are separate widgets created
	 * under the container.
	 */
	@Override
	public void printHtml(PrintWriter objWriter, int nOutputType,
			HtmlPrintFilter filter) throws IOException {
	}

	@Override
	public void printHtml(JspWriter objWriter, int nOutputType)
			throws IOException {

	}

	/**
	 * Marks the container with the group class, creates the group tag inside it and then adds the
	 * button holders in order. Example: with isFirstRadioButtonYes true the children are true,
	 * false, then none when the 3-state flag is set; otherwise false comes first. Returns the
	 * group tag, which the caller keeps as its component.
	 */
	@SuppressWarnings({ "deprecation" })
	public HtmlWidget createEditorComponent(HtmlContainerWidget container) {
		
		StyleDefinition style = getStyle();
		
		AbstractView.appendClassAttribute(container, "jax-radiobutton-group");
		//create and store the radio button group element
		_component = new HtmlTag(container, _holderImpl);
		
		// TODO: cleanup AGAIN (all visualizers should have proper "Attr, ID, Name, Class" methods, use them instead of String concat here)
		String sName = createModelName();

		// The button created first is rendered first, and getFocusFieldID returns its ID.
		if (_model.getGlobalDefinition().isFirstRadioButtonYes()) {
			createTrueButton();
			createFalseButton();
		} else {
			createFalseButton();
			createTrueButton();
		}
		_component.setClassAttribute("jax-radiogroup-inline");
		// For a non-horizontal orientation the vertical group class is set after the inline one.
		if(!getStyle().isBooleanOrientationHorizontal()){
			_component.setClassAttribute("jax-radiogroup-vertical");
		}
		_component.setRole("radiogroup");
		// aria-labelledby points at "label_" plus the group name, so assistive tools read the
		// group's label from that element.
		_component.setAriaLabelledBy("label_" + createModelName());

		//Now, if this is a 3-State right here, create a radio button
		if (_is3StateButton) {
			// The none button uses the same holder, label and button nesting as the others, but it
			// gets no button or label class and is not marked deselectable below.
			HtmlTag radioBtnNoneHolder = new HtmlTag(_component, _holderImpl); 
			if(getStyle().isBooleanOrientationHorizontal()){
				radioBtnNoneHolder.setClassAttribute("radio-inline");
			}else{
				radioBtnNoneHolder.setClassAttribute("radio");
			}
			_labelBtnNone = new HtmlLabel(radioBtnNoneHolder);
			_labelBtnNone.setFor("none_" + sName);
			// Using sName as the button name puts this button in the same radio group as the true
			// and false buttons.
			_radioBtnNone = new HtmlRadioButton(_labelBtnNone, sName);
			_radioBtnNone.setOnChange(AbstractView.getUpdateCommand(_model.getDOM()));
			// Label text comes from the NLS key "button_none", with "None" as the fallback.
			HtmlPlainTextWidget labelTextBtnNone = new HtmlPlainTextWidget(_labelBtnNone, GUIComponentNLS.getInstance().getNLSText(_model.getDOM(), "button_none", "None"));
			// The fixed ID lets populateView find this text widget again with getChildById and
			// refresh it.
			labelTextBtnNone.setID("labelTextBtnNone");
		}
		
		// Mark the buttons and labels as deselectable where the style allows it
		setCheckForDeselectionLink(_radioBtnTrue, "on_", sName);			
		setCheckForDeselectionLink(_radioBtnFalse, "off_", sName);
		setCheckForDeselectionLink(_labelBtnTrue, "on_", sName);			
		setCheckForDeselectionLink(_labelBtnFalse, "off_", sName);
		
		return _component;
	}

	/**
	 * Creates the false radio button.
	 */
	private void createFalseButton() {
		// The name is recomputed here from the same model and context, so it matches the one used
		// in createEditorComponent.
		String sName = createModelName();
		HtmlTag radioBtn2Holder = new HtmlTag(_component, _holderImpl); 
		if(getStyle().isBooleanOrientationHorizontal()){
			radioBtn2Holder.setClassAttribute("radio-inline");
		}else{
			radioBtn2Holder.setClassAttribute("radio");
		}
		_labelBtnFalse = new HtmlLabel(radioBtn2Holder);
		_labelBtnFalse.setClassAttribute("jax-radiobutton-label");
		// The label's for attribute targets "off_" plus the group name, which is the ID
		// populateView later gives the false button.
		_labelBtnFalse.setAttribute("for", "off_" + sName);
		// The button is created as a child of its label, after the label's for attribute is set.
		_radioBtnFalse = new HtmlRadioButton(_labelBtnFalse, sName);
		_radioBtnFalse.setClassAttribute("jax-radiobutton");
		_radioBtnFalse.setAttribute("onchange", AbstractView.getUpdateCommand(_model.getDOM()));
		// Label text is the style's false NLS string; populateView sets it again, so a changed
		// style shows up.
		String falseNLS = _model.getStyle().getFalseNLS();
		HtmlPlainTextWidget labelTextBtnFalse = new HtmlPlainTextWidget(_labelBtnFalse, falseNLS);
		labelTextBtnFalse.setID("labelTextBtnFalse");
	}

	/**
	 * Creates the true radio button.
	 */
	private void createTrueButton() {
		// Mirrors createFalseButton but uses the "on_" prefix, the style's true NLS text and the
		// text ID "labelTextBtnTrue".
		String sName = createModelName();
		HtmlTag radioBtn1Holder = new HtmlTag(_component, _holderImpl); 
		if(getStyle().isBooleanOrientationHorizontal()){
			radioBtn1Holder.setClassAttribute("radio-inline");
		}else{
			radioBtn1Holder.setClassAttribute("radio");
		}
		_labelBtnTrue = new HtmlLabel(radioBtn1Holder);
		_labelBtnTrue.setClassAttribute("jax-radiobutton-label");
		_labelBtnTrue.setFor("on_" + sName);
		_radioBtnTrue = new HtmlRadioButton(_labelBtnTrue, sName);
		_radioBtnTrue.setClassAttribute("jax-radiobutton");
		_radioBtnTrue.setOnChange(AbstractView.getUpdateCommand(_model.getDOM()));
		String trueNLS = _model.getStyle().getTrueNLS();
		HtmlPlainTextWidget labelTextBtnTrue = new HtmlPlainTextWidget(_labelBtnTrue, trueNLS);
		labelTextBtnTrue.setID("labelTextBtnTrue");
	}
	
	/**
	 * Adds the deselectable class only to a widget that exists, and only when the style allows a
	 * radio boolean to be left unselected.
	 */
	private void setCheckForDeselectionLink(HtmlWidget widget, String prefix, String sName) {
		if (widget != null && _model.getStyle().isBooleanViewRadioButtonUnselected()) {
			AbstractView.appendClassAttribute(widget, "jax-radio-deselectable");
		}
	}
	
	public HtmlRadioButton getRadioBtnFalse() {
		return _radioBtnFalse;
	}
	public HtmlRadioButton getRadioBtnTrue() {
		return _radioBtnTrue;
	}
	public HtmlRadioButton getRadioBtnNone() {
		return _radioBtnNone;
	}
	
	/**
	 * Requires createEditorComponent to have created the true and false buttons; only the none
	 * button is checked for null.
	 */
	public void uncheckAll() {
		getRadioBtnTrue().setChecked(false);
		getRadioBtnFalse().setChecked(false);

		if (getRadioBtnNone() != null)
			getRadioBtnNone().setChecked(false);
	}
	
	/**
	 * Example: setChecked(true) checks the true button and clears the false and none buttons,
	 * while setChecked(false) checks only the false button. Missing buttons are skipped.
	 */
	public void setChecked(boolean bChecked) {
		if (getRadioBtnTrue() != null) {
			getRadioBtnTrue().setChecked(bChecked);		
		}

		if (getRadioBtnFalse() != null) {
			getRadioBtnFalse().setChecked(!bChecked);		
		}
		
		if (getRadioBtnNone() != null) {
			getRadioBtnNone().setChecked(false);		
		}
	}

	/**
	 * Reads only the true button, so both the false state and the unselected state report false.
	 */
	public boolean isChecked() {
		return getRadioBtnTrue().isChecked();		
	}
	

	/**
	 * The group itself reports false, and its radio buttons are the input elements.
	 */
	@Override
	public boolean isInputElement() {
		return false;
	}
	
	/**
	 * Repopulate the components (radio buttons) with 
	 * the values in the DOM model.
	 */
	public void populateView() {

		// This is the same encoded component ID that createModelName returns, so the label targets
		// set at creation match the new button IDs.
		String id = AbstractView.getEncodedComponentID(_model,_context);
		// Each button takes this view's own name attribute in place of the group name it got at
		// creation, and all three share it, so they stay one radio group.
		String tName = getAttribute("name");

		if (_radioBtnTrue != null) {
			_radioBtnTrue.setVisualizerID(id);
			_radioBtnTrue.setName(tName);
			// The true button's value is "on_" and the false button's is "off_"; the none button
			// gets no value here.
			_radioBtnTrue.setValue("on_");
			_radioBtnTrue.setID("on_" + id);
			if (_labelBtnTrue != null) {
				// The label's for attribute is reset from the button's actual ID, so the pair
				// stays linked after the ID change.
				_labelBtnTrue.setFor(_radioBtnTrue.getID());
				HtmlPlainTextWidget labelText = (HtmlPlainTextWidget) _labelBtnTrue
				.getChildById("labelTextBtnTrue");
				if (labelText != null) {
					// The text is reread from the style each time, so a changed true label appears
					// without rebuilding the widgets.
					labelText.setHTMLContent(_model.getStyle().getTrueNLS());
				}
			}
		}
		if (_radioBtnFalse != null) {
			_radioBtnFalse.setVisualizerID(id);
			_radioBtnFalse.setName(tName);
			_radioBtnFalse.setValue("off_");
			_radioBtnFalse.setID("off_" + id);
			if (_labelBtnFalse != null) {
				_labelBtnFalse.setFor(_radioBtnFalse.getID());
				HtmlPlainTextWidget labelText = (HtmlPlainTextWidget) _labelBtnFalse
				.getChildById("labelTextBtnFalse");
				if (labelText != null) {
					labelText.setHTMLContent(_model.getStyle().getFalseNLS());
				}
			}
		}
		if (_radioBtnNone != null) {
			_radioBtnNone.setVisualizerID(id);
			_radioBtnNone.setName(tName);
			_radioBtnNone.setID("none_" + id);
			
			if (_labelBtnNone != null) {
				_labelBtnNone.setFor(_radioBtnNone.getID());
				HtmlPlainTextWidget labelText = (HtmlPlainTextWidget) _labelBtnNone
				.getChildById("labelTextBtnNone");
				if (labelText != null) {
					labelText.setHTMLContent(GUIComponentNLS.getInstance().getNLSText(_model.getDOM(), "button_none", "None"));
				}
			}
		}
		
		// Mark the buttons and labels as deselectable where the style allows it
		setCheckForDeselectionLink(_radioBtnTrue, "on_", id);			
		setCheckForDeselectionLink(_radioBtnFalse, "off_", id);
		setCheckForDeselectionLink(_labelBtnTrue, "on_", id);			
		setCheckForDeselectionLink(_labelBtnFalse, "off_", id);
		
	}

	/**
	 * Returns the ID of whichever main button was created first, matching the order in
	 * createEditorComponent; that button's field must already be set.
	 */
	public String getFocusFieldID() {
		String id = null;
		if (_model.getGlobalDefinition().isFirstRadioButtonYes()) {
			id = _radioBtnTrue.getID();
		} else {
			id = _radioBtnFalse.getID();
		}		
		return id;
	}	
}
