/*
 * Renders a model value as a text box followed by an anchor with a search image that opens a
 * dialog through the client-side performDialogAction call. createEditorComponent builds the input
 * box first, optionally registers an HTMLAction under the model's XPath, then adds the anchor.
 * handleViewEnabling sets the disabled state from the read-only style and the explicit enable
 * flag, and rebuilds the anchor's href on each pass. populateView fills the text and IDs, then
 * applySize sets widths that depend on whether the anchor exists.
 */
package com.brirelin.html.plugins;

import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.action.HTMLAction;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

/**
 * A simple type view with an input box and an anchor opening a dialog.
 */
public class SimplePopUpPlugin extends SimpleTypeView {

	/**
	 * Class instantiated as the popup action and also sent to the dialog script; when null, no
	 * action is registered and an empty name is sent.
	 */
	private String _actionClassName;

	/** The input box where the selected value is displayed. */
	protected HtmlWidget _inputBox;

	protected HtmlTextBox _typeAheadTextBox;

	private String _positioning;

	protected String _buttonImageName;

	private boolean _modal;

	/**
	 * Both flags start true and become the showOK and showCancel parameters of the dialog call.
	 */
	private boolean _showOK = true;

	private boolean _showCancel = true;
	
	protected HtmlTag _anchor;
	
	/** -1: not set, 1: enabled, 0: disabled */
	private byte _inputBoxEnabled = -1;

	public SimplePopUpPlugin() {
		this(null);
	}

	public SimplePopUpPlugin(String actionClassName) {
		this(actionClassName, null, true, false);
	}

	public SimplePopUpPlugin(String positioning, boolean modal) {
		this(null, positioning, modal, false);
	}

	public SimplePopUpPlugin(String actionClassName, String positioning,
			boolean modal, boolean updateByButtonClick) {
		_actionClassName = actionClassName;
		_positioning = positioning;
		_modal = modal;
	}

	protected void initPopupAction() {
		DOMHandler domHandler = getDOMHandler();
		// Instantiation goes through the DOM's custom class loader; a null result registers
		// nothing.
		HTMLAction action = (HTMLAction) IntroSpectionHelper.createObject(
				getActionClassName(), null, null, getDOM()
						.getCustomClassloader());
		if (action != null) {
			domHandler.putUserAction(getModel().getXPathLocation(), action);
		}
	}

	protected void createEditorComponent(HtmlContainerWidget container) {
		_setBlurEvent = false;
		createInputWidget(container, getStyle().isVisibleAtRuntime());
		if (_actionClassName != null) {
			initPopupAction();
		}
		createActions(container);
	}
	
	@Override
	protected void handleViewEnabling() {
		if (getInputBox() != null){
			// States -1 (never set) and 1 (enabled) both follow the read-only style; only an
			// explicit 0 forces the box disabled whatever the style.
			if (_inputBoxEnabled == -1) {
				getInputBox().setAttribute("disabled",
						getStyle().isReadOnly() ? "disabled" : null);
			} else if (_inputBoxEnabled == 1) {
				getInputBox().setAttribute("disabled",
						getStyle().isReadOnly() ? "disabled" : null);
			} else {
				getInputBox().setAttribute("disabled", "disabled");
			}
			
		}
		if (_anchor != null) {
			// A read-only view keeps the anchor but clears the input's click handler and disables
			// the input.
			if (getStyle().isReadOnly()){
				getInputBox().setOnClick(null);
				getInputBox().setAttribute("disabled", "disabled");
			} else {
				String okCancel = "&amp;showCancel=" + _showCancel + "&amp;"
						+ "showOK" + "=" + _showOK;
				String className = _actionClassName == null ? "" : _actionClassName;
						
				// Only an explicit enable removes the disabled attribute here; state -1 keeps what
				// the read-only check above set.
				if (_inputBoxEnabled == 1) {
					getInputBox().setAttribute("disabled", null);
				}
				// Built from the encoded model XPath, action class, positioning, modal flag and
				// document ID on every enabling pass, so setter changes made before a pass reach
				// the dialog.
				_anchor.setAttribute("href", "javascript:performDialogAction(this,'"
						+ XPathEncoder.encode(getModel(), getContext()) + "', '"
							+ className + "','" + this._positioning + "','"
							+ this._modal + "','','domId="
							+ getDOM().getDocumentID() + okCancel + "')");	
			}
		}
	}

	protected void createInputWidget(HtmlContainerWidget container,
			boolean visible) {
		// The same text box is both _component and the input box, so ID and width settings on
		// either touch one widget.
		_component = new HtmlTextBox(container, getTechnicalFieldName());
		setInputBox(_component);
		
		getInputBox().setStyleAttribute("width", "100%");
		getInputBox().setAttribute(getUpdateEventName(), getUpdateCommand());
		
		setRequired(getInputBox(), getModel().isRequired());
	}

	protected void createActions(HtmlContainerWidget container) {
		_anchor = new HtmlTag(container, "a");
		HtmlTag popupDialogImg = new HtmlTag(_anchor, "img");
		popupDialogImg.setAttribute("src", getImageLocation("searchDialog_16x16.gif"));
		popupDialogImg.setAttribute("alt", GUIComponentNLS
				.getInstance().getNLSText(getDOM(), "button_search", "Search"));
	}
	
	@Override
	public void populateView() {
		super.populateView();
		super.setVisible(getStyle().isVisibleAtRuntime());
		if (getInputBox() instanceof HtmlTextBox) {
			// A stored action's display value takes precedence over the model value.
			HTMLAction action = (HTMLAction) getModel().getClientProperty("action");
			if (action != null)
				((HtmlTextBox)getInputBox()).setText(action.getDisplayValue());
			else
				((HtmlTextBox)getInputBox()).setText(getValue());
		}
		// When _component is the input box, as createInputWidget leaves it, the setID on the next
		// line replaces this div_ ID.
		if (_component.getClassAttribute() != null && !_component.getClassAttribute().contains("jax-3c-middle") )
			_component.setID("div_" + this.getVisualizerID());
		getInputBox().setID(getVisualizerID());
		if (_anchor != null)
			_anchor.setID("tab_" + getVisualizerID());
		applySize(null, null);
	}

	@Override
	protected String getValue() {
		if (getModel().isSimple()) {
			return super.getValue();
		} else {
			return getModel().getDisplayValue();
		}
	}

	/**
	 * Determines whether the cancel button is shown in the pop up window.
	 * 
	 * @param showCancel
	 *            true, if the cancel button should be shown, false otherwise.
	 */
	public void setShowCancel(boolean showCancel) {
		_showCancel = showCancel;
	}

	/**
	 * Determines whether the ok button is shown in the pop up window.
	 * 
	 * @param showOK
	 *            true, if the OK button should be shown, false otherwise.
	 */
	public void setShowOK(boolean showOK) {
		_showOK = showOK;
	}

	@Override
	protected void applySize(Visualizer.RenderedContext rCTX, Visualizer.RenderedComponentType compType) {
		super.applySize(rCTX, compType);
		String percentage = getPluginSize();
		if (this.isUsedInTablelayout()){
			getInputBox().setStyleAttribute("width", percentage);
			getInputBox().setAttribute("size", null);
		} else {
			float componentSize = getStyle().getComponentSize();
			// A component size of -1 means none is set, so the percentage width applies; any other
			// size, e.g. 20.0, clears the width and sets size to 20 on text or textarea tags.
			if (componentSize == -1.0F) {
				getInputBox().setStyleAttribute("width", percentage);
			} else {
				getInputBox().setStyleAttribute("width", null);
				if (getInputBox().getTagName().equalsIgnoreCase("text") || getInputBox().getTagName().equalsIgnoreCase("textarea")) {
					getInputBox().setAttribute("maxlength", String.valueOf(componentSize));
					getInputBox().setAttribute("size", String.valueOf((int)componentSize));
				}
			}
		}

	}

	protected String getPluginSize() {
		String percentage = "100%";
		// With the anchor present the box takes 90% of the width it shares with the anchor.
		if (_anchor != null){
			percentage = "90%";
		}
		return percentage;
	}
	
	/**
	 * Answer the currently entered text, if the input box is a
	 * {@link HtmlTextBox}.
	 * 
	 * @return the text entered, or null, if the input box is not a
	 *         {@link HtmlTextBox}.
	 */
	public String getText() {
		if (getInputBox() == null || !(getInputBox() instanceof HtmlTextBox))
			return null;

		return ((HtmlTextBox)getInputBox()).getText();
	}

	@Override
	public void setSize(String size) {
		if (getInputBox() instanceof HtmlTextBox)
			((HtmlTextBox)getInputBox()).setSize(size);
	}

	public String getActionClassName() {
		return _actionClassName;
	}

	protected void setInputBox(HtmlWidget inputBox) {
		_inputBox = inputBox;
	}

	protected HtmlWidget getInputBox() {
		return _inputBox;
	}
	
	public void setInputBoxEnabled(boolean enabled) {
		// The state is kept for later handleViewEnabling passes and applied at once when the box
		// already exists.
		_inputBoxEnabled = enabled ? (byte) 1 : (byte) 0;
		if (getInputBox() != null)
			getInputBox().setBooleanAttributeXHTML("disabled", !enabled);
	}
}
