/*
 * Shows a simple-typed model value as a select2 combobox inside a wrapper div, with options taken
 * from the style's code set. createEditorComponent builds the div and box, registers this view as
 * an action listener on the DOM and fills the options through buildOptions. populateView then
 * selects the model value and initializes the browser widget. Browser input reaches the model
 * through updateModel and setModelValue, and model property changes go back as setOptionValue
 * actions. The listener rebuilds the options when the model's enumeration or code set changes, and
 * release unregisters it.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.ActionPerformListener;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.CodeSetSortOrderType;
import com.brirelin.core.xui.TableCell;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.HTMLJAXFrontDOMRepresentation;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HTMLOptGroupItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlElement;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlSelect2Combobox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.htmlwidget.IHtmlOptionItem;

import java.awt.Color;
import java.util.EventObject;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class SimpleTypeSelectBoxView extends AbstractSimpleComboView implements ActionPerformListener {

	/**
	 * Set only in createEditorComponent; getSelectBox() returns it unchecked, so buildOptions,
	 * selectOption, setModelValue and lookupJSONData need the editor component to exist first.
	 */
	private HtmlListBox _selectBox = null;

	/**
	 * The typed constructors copy the global lazy-enumeration flag here; the no-argument
	 * constructor leaves it false.
	 */
	private boolean _isLazy = false;

	public SimpleTypeSelectBoxView() {
		super();
	}

	public SimpleTypeSelectBoxView(SimpleType type) {
		super(type);

		setLazy(getGlobalDefinition().useLazyEnumerations());
	}

	public SimpleTypeSelectBoxView(SimpleType type, Type ctx) {
		this(type);
		setContext(ctx);
		setLazy(getGlobalDefinition().useLazyEnumerations());
	}

	/**
	 * true: The data is read once the input field has focus. false: the data is
	 * filled during rendering.
	 * 
	 * @param isLazy
	 */
	public void setLazy(boolean isLazy) {
		this._isLazy = isLazy;
	}

	public boolean isLazy() {
		return _isLazy;
	}

	/**
	 * Sorts the choices in place when the style names a sort order, using the current locale. It
	 * then clears the box and adds one option per row, where column 0 is the id and column 1 the
	 * display text. A row whose text starts with "*[group]*" opens a group that later options join
	 * until the next group row. With ignoreGroup those rows are skipped and options stay at the
	 * top level.
	 */
	protected void buildOptions(String[][] choices, boolean hasBeenSelectedByView, boolean ignoreGroup) {

		String defaultValue = getSimpleModel().getDefaultValue();
		String codesetName = getStyle().getCodeSetName();

		// if enumeration sort order is specified
		if (getStyle().getEnumerationSortOrder() != null) {
			CodeSetSortOrderType orderType = CodeSetSortOrderType
					.getCodeSetSortOrderTypeByID(getStyle().getEnumerationSortOrder());
			if (choices != null && orderType != null)
				orderType.sort(choices, getDOM().getGlobalDefinition().getCurrentLocale());
		}
		// build select box option list
		getSelectBox().clearOptions();
		if (choices != null) {
			CodeSetEntry ce = null; // an object to get help text if available
			if (codesetName != null) {
				ce = getDOM().getSchema().getCodeTables().getCodeSetEntry(true, getModel(), codesetName,
						getUILanguage());
			}

			HTMLOptGroupItem grpOption = null;
			for (int i = 0; i < choices.length; i++) {
				String helpText = null;
				final String id = choices[i][0];

				if (ce != null) {
					helpText = ce.getEntryHelp(id);
				}

				if (choices[i] != null && choices[i][1] != null && choices[i][1].startsWith("*[group]*")) {
					if (!ignoreGroup) {
						// The cut at index 10 drops the nine-character marker plus one more
						// character, so "*[group]* Fruits" becomes "Fruits".
						final String groupText = choices[i][1].substring(10);
						grpOption = getSelectBox().addGroupOption(groupText, helpText);
					}
				} else {
					final String modelValue = id;
					String dispValue = choices[i][1];

					// Recomputes the display text from the model's default value and the global
					// default-value prefix and postfix before the option is added.
					dispValue = SimpleType.createVisibleDefaultValue(modelValue, defaultValue, dispValue,
							getGlobalDefinition().getDefaultValuePreFix(),
							getGlobalDefinition().getDefaultValuePostFix());

					// Passes the row index i, so option IDs follow row positions and skip the
					// numbers held by group rows.
					addOption(grpOption, i, id, dispValue, helpText);
				}
			}
			// When the model is empty, has no default, nothing was chosen by the view and the
			// style forbids an empty choice, the first row's id becomes the model value.
			if (getSimpleModel().getPlainValue() == null) {
				if (choices.length > 0 && defaultValue == null && !hasBeenSelectedByView) {
					if (!getStyle().allowEmptyEnumChoice()) {
						getSimpleModel().setValue(choices[0][0]);
					}
				}
			}
		}
	}

	/**
	 * Escapes double quotes in the value to their XML form before the box marks the matching
	 * option as selected.
	 */
	public void selectOption(String optValue) {
		getSelectBox().setSelected(StringUtil.escapeDoubleQuoteToXML(optValue), true);
	}

	/**
	 * Builds the option ID from the visualizer ID, "opt_" and the index, so visualizer "v12" at
	 * index 3 gives "v12opt_3". The value is the id, or the display text when the id is null. The
	 * description is the help text, or else the display text. With displayCodesetID the label
	 * becomes, for example, "(A) Apple". Image and image class are always null.
	 */
	protected IHtmlOptionItem addOption(HTMLOptGroupItem grpOption, int index, String id, String displayValue,
			String helpText, boolean isInvalid, boolean isSelected, boolean isDisabled) {

		String jsonID = getVisualizerID() + "opt_" + index;
		String jsonDisplayValue; // displayValue; ... or value
		String jsonValue;
		String jsonDesc; // description
		String img = null;
		String imgClass = null;

		jsonDisplayValue = displayValue;
		jsonValue = null;
		jsonDesc = null;

		if (getStyle().displayCodesetID()) {
			jsonDisplayValue = "(" + id + ") " + displayValue;
		}

		// An empty display text gives an empty value and no description whatever the id is, so
		// this entry stands for the empty choice.
		if ("".equals(displayValue)) {
			jsonValue = "";
		} else {
			if (id != null) {
				jsonValue = id;
			} else {
				jsonValue = displayValue;
			}

			if (helpText != null) {
				jsonDesc = helpText;
			} else {
				if (displayValue != null) {
					jsonDesc = displayValue;
				}
			}
		}

		// Options join the currently open group if there is one, otherwise the box itself.
		if (grpOption != null) {
			return grpOption.addOption(jsonID, jsonValue, jsonDisplayValue, jsonDesc, img, imgClass, isSelected,
					isInvalid, isDisabled);
		} else {
			return getSelectBox().addOption(jsonID, jsonValue, jsonDisplayValue, jsonDesc, img, imgClass, isSelected,
					isInvalid, isDisabled);
		}

	} // end: addOption

	/**
	 * The value of the input element was updated.
	 */
	public boolean setModelValue(String value, EventSource evtSrc) {

		final IHtmlOptionItem opt = getSelectBox().getOptionItem(value);
		if (opt != null) {
			value = opt.getValue();
			value = StringUtil.unescapeHTML(value);
		}

		getSimpleModel().setValue(evtSrc, value, false, true, null, getContext());
		return true;
	}

	// Async Callback from the input element
	public VisualizerActionResult lookupJSONData(HttpServletRequest request) {

		final String lookupParam = BrireLinServletAdapter.getEscapedParameter(request, "q");
		JSONObject lookup = null;
		if (lookupParam != null) {
			try {
				// JSON Object
				lookup = new JSONObject(lookupParam);
			} catch (Exception ex) {
				// Simple Text Input
				lookup = new JSONObject();
				lookup.put("value", lookupParam);
			}
		}

		final JSONObject result = new JSONObject();
		result.put("items", getSelectBox().getOptionsAsJSON(lookup));

		return new VisualizerActionResult(result, true);
	}

	/**
	 * On a property change, sends the option matching the model's plain value as a setOptionValue
	 * action addressed to the sub ID, and sends nothing when no option matches. Other events use
	 * the generic representation update.
	 */
	public void updateBrowserRepresentation(final EventObject event, ResponseResult resultList) {

		if (event instanceof BrireLinPropertyChangeEvent) {
			final String value = getSimpleModel().getPlainValue();

			final String compID = getSubID();
			IHtmlOptionItem oItem = getSelectBox().getOptionItemByValue(value);
			if (oItem != null) {
				resultList.add("uiAction", "setOptionValue", compID, oItem.toJSON().toString());
			}
		} else {
			addUpdateRepresentationToResponse(event, this, resultList);
		}
	}

	/**
	 * For "setValue" on a container component, finds the child whose value equals the first
	 * parameter and serializes a setValue "true" action for that child's ID. It returns true even
	 * when no child matches. Every other case goes to the superclass.
	 */
	@Override
	public boolean handleAjaxEvent(ActionPerformEvent event, ResponseResult resultList) {

		if (event == null) {
			return super.handleAjaxEvent(event, resultList);
		}

		if ("setValue".equals(event.getName())) {

			if (_component instanceof HtmlContainerWidget) {

				final Object[] eventParams = event.getParamValues();
				if (eventParams != null && eventParams.length > 0) {
					if (eventParams[0] != null) {

						final HtmlWidget optionChild = ((HtmlContainerWidget) _component)
								.getChildByValue(eventParams[0].toString());

						if (optionChild != null) {
							AJAXHTMLResponse.serializeAction(optionChild.getID(), event.getName(), "true", resultList);
						}
					}
				}
				return true;
			} else {
				return super.handleAjaxEvent(event, resultList);
			}
		} else {
			return super.handleAjaxEvent(event, resultList);
		}

	}

	/**
	 * Registers the listener first, so later code-set changes rebuild the options. The wrapper div
	 * becomes _component and the combobox becomes _selectBox; both must be set before buildOptions
	 * and applySize read them. Lazy mode switches the box to remote loading and hides options that
	 * are not selected.
	 */
	protected void createEditorComponent(HtmlContainerWidget container) {

		getDOM().addActionPerformListener(this);
		final String componentID = getVisualizerID();

		// Placed in a DIV wrapper
		final HtmlContainerWidget div = new HtmlDiv(container);
		div.appendClassAttribute("jax-simple-visualizer-wrapper");

		// The input field is used by select2
		final HtmlSelect2Combobox selectBox = createSelectBoxImpl(div);
		selectBox.setVisualizerID(componentID);
		selectBox.setID(getSubID());
		selectBox.setAttribute("size", "1");

		selectBox.setAriaLabelledBy("label_" + getVisualizerID());
		selectBox.setAriaDescribedBy("error_text_" + getVisualizerID());

		if (isLazy()) {
			selectBox.setRemote(true);
			selectBox.setHideNoSelectedOptions(true);
		}

		selectBox.appendClassAttribute("jax-inputfield");
		selectBox.appendClassAttribute("jax-simple-combobox");

		if (isMultiple()) {
			selectBox.setMultiple(true);
		}

		_selectBox = selectBox;
		_component = div;

		buildOptions(getStyle().getCodeSet(), false, false);
		applySize(null, null);

	}

	public boolean isMultiple() {
		return getStyle().isEnumerationAsListBoxMultipleSelect();
	}

	@Override
	public HtmlElement getEventComponent() {
		return _selectBox;
	}

	/**
	 * Uses the full width if the table cell is aligned with FILL_SHORT or, outside
	 * a table, if the component size is set to grow.
	 */
	public void checkFullSize() {

		if (getStyle().getRenderedLayoutCTX() == Visualizer.RenderedContext.TABLE) {

			final TableCell cell = getStyle().getTableCell();

			if (cell != null && cell.getHorizontalAlignment() == TableCell.TABLECELL_H_ALIGN.FILL_SHORT) {
				setUseFullWidth(true);
			}

		} else if (getStyle().getComponentSize() == TypeVisualizerFactory.COMPONENT_SIZE.grow.getCode()) {
			setUseFullWidth(true);
		}
	}

	/**
	 * Joins the XPath encoding of the model in its context with "-s2"; both the box ID and the
	 * browser actions use this ID.
	 */
	public String getSubID() {
		return XPathEncoder.encode(getModel(), getContext()) + "-" + "s2";
	}

	/**
	 * Passes the technical field name to the combobox constructor and gives it the ARIA role
	 * listbox.
	 */
	private HtmlSelect2Combobox createSelectBoxImpl(HtmlContainerWidget container) {
		final HtmlSelect2Combobox box = new HtmlSelect2Combobox(container, getTechnicalFieldName());
		box.setRole("listbox");
		return box;
	}

	public HtmlListBox getSelectBox() {
		return _selectBox;
	}

	/**
	 * If the submitted "value" contains the type-ahead delimiter, only the text after its first
	 * occurrence is kept, so "label<delim>code" yields "code". Otherwise the whole parameter is
	 * used, possibly null. Always returns null.
	 */
	public ResultObject updateModel(HttpServletRequest request) {

		String value = "";
		final String valueSubmitted = BrireLinSession.getParameter(request, "value");

		if (valueSubmitted != null
				&& valueSubmitted.indexOf(AbstractAJAXHTMLResponse.TYPE_AHEAD_VALUE_DELIMITER) != -1) {

			value = valueSubmitted.substring(valueSubmitted
					.indexOf(AbstractAJAXHTMLResponse.TYPE_AHEAD_VALUE_DELIMITER)
					+ AbstractAJAXHTMLResponse.TYPE_AHEAD_VALUE_DELIMITER.length(), valueSubmitted.length());
		} else {
			value = valueSubmitted;
		}

		final DOMHandler domHandler = DOMHandler.getDOMHandler(getDOM());
		HTMLJAXFrontDOMRepresentation.updateSimpleValue(domHandler.getActionController(), getSimpleModel(), getContext(),
				value, null);

		return null;
	}

	public void domChanged(DOMChangeEvent event) {

	}

	/**
	 * Reapplies IDs after the visualizer ID changes: the div gets createDivId and the box gets the
	 * visualizer ID and sub ID, before the superclass updates its own.
	 */
	public void updateComponentID() {
		String componentID = getVisualizerID();
		if (_component != null) {
			_component.setID(createDivId(componentID));
		}
		if (_selectBox != null) {
			_selectBox.setVisualizerID(componentID);
			_selectBox.setID(getSubID());
		}
		super.updateComponentID();
	}

	protected void defaultBuild() {
		super.defaultBuild();
	}

	/**
	 * Selects the model's current value before the browser init. The last init argument is the
	 * inverse of the lazy flag.
	 */
	public void populateView() {
		super.populateView();
		selectOption(getSimpleModel().getValue());

		// No data is available --> *without* using Ajax
		getSelectBox().callBrowserInit(getSimpleModel(), getHTTPRequest(), getSubID(), getVisualizerID(), null, true,
				getDOM().getDocumentID(), getUILanguage(), !isLazy());
	}

	/**
	 * Rebuilds the options only for setEnumeration or setCodeSetValues events whose target is this
	 * view's model, and only once the box exists.
	 */
	public void actionPerformed(ActionPerformEvent event) {

		if (_selectBox != null) {
			if (event.getTarget() == getModel()
					&& ("setEnumeration".equals(event.getName()) || "setCodeSetValues".equals(event.getName()))) {

				buildOptions(getStyle().getCodeSet(), false, false);
			}
		}

	}

	/**
	 * Appends the style's CSS class to the combobox, not to the wrapper div.
	 */
	protected void applyCSS() {
		if (_selectBox != null) {
			if (getStyle().getCSSStyle() != null) {
				_selectBox.appendClassAttribute(getStyle().getCSSStyle());
			}
		}
	}

	public void setLabelColor(Color color) {
		// overwritten for list box do not change label color
	}

	public void setSize(String size) {
		// overwritten for list box do not change size
	}

	/**
	 * Read-only sets the disabled attribute; otherwise the attribute is removed, which undoes an
	 * earlier read-only state.
	 */
	protected void handleViewEnabling() {

		super.handleViewEnabling();

		boolean readOnly = getStyle().isReadOnly();

		if (readOnly) {
			if (getSelectBox() != null) {
				getSelectBox().setBooleanAttributeXHTML("disabled", readOnly);
			}
		} else {
			if (getSelectBox() != null) {
				getSelectBox().setAttribute("disabled", null);
			}
		}

	}

	/**
	 * The select only allows to specify the width (in characters).
	 */
	protected void applySize(Visualizer.RenderedContext rCTX, Visualizer.RenderedComponentType compType) {

		super.applySize(rCTX, compType);

		float componentSize = getStyle().getComponentSize();
		if (useFullComponentWidth()) {
			if (componentSize == -1.0F || componentSize == -3.0F) {

				_component.setStyleAttribute("width", "100%");
				((HtmlSelect2Combobox) _selectBox).setParamWidth("100%");
			}

		} else if (componentSize == -1.0F || componentSize == -3.0F) {

			_component.setStyleAttribute("width", "100%");
			((HtmlSelect2Combobox) _selectBox).setParamWidth("100%");
		} else {

			// applySize does also get triggered when used in a layout; In this case,
			// manipulating the width can lead to a broken input field
			if (!isUsedInTablelayout()) {
				if (componentSize != -3.0F) {
					componentSize = TextTools.calculateTextLength((int) componentSize) + 36;
					getSelectBox().setStyleAttribute("width", (int) componentSize + "px");
				}
				final int maxSize = getStyle().getMaxTextLength();
				if (maxSize >= 0) {
					getSelectBox().setAttribute("maxlength", String.valueOf(maxSize));
				}
			}
		}
	}

	/**
	 * Function is overwritten as errors are written to the node.
	 */
	public void handleSerializeError(List params, String classification, String errorText, String ariaErrorText,
			boolean asJSON) {
		AbstractAJAXHTMLResponse.serializeError(params, getHtmlEditorComponent().getID(), classification, errorText,
				ariaErrorText, asJSON);
		AbstractAJAXHTMLResponse.serializeError(params,
				"s2selection-" + getHtmlEditorComponent().getID() + "-s2", classification, errorText,
				ariaErrorText, asJSON);
	}

	/**
	 * Removes this view as an action listener before the superclass release, skipping that step
	 * when there is no DOM.
	 */
	public void release() {
		if (getDOM() != null) {
			getDOM().removeActionPerformListener(this);
		}
		super.release();
	}

	/**
	 * Derives the flags for the full addOption. An option is invalid when CodeTables rejects its
	 * display text in the UI language. It is selected when its id equals the model's plain value,
	 * and it is never disabled.
	 */
	protected IHtmlOptionItem addOption(HTMLOptGroupItem grpOption, int index, String id, String displayValue,
			String helpText) {
		return addOption(grpOption, index, id, displayValue, helpText,
				CodeTables.isValueInvalid(displayValue, getUILanguage()), isOptionSelected(id), isOptionDisabled(id));
	}

	public final boolean isOptionSelected(String id) {
		return StringUtil.equals(getSimpleModel().getPlainValue(), id);
	}

	public final boolean isOptionDisabled(String id) {
		return false;
	}

	public String[] getFocusFieldID() {
		return super.getFocusFieldID();
	}

}
