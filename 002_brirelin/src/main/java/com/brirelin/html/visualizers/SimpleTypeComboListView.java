/*
 * Renders an enumeration-valued SimpleType as an HTML select list box, optionally multi-select
 * with a div that echoes the selected values. createEditorComponent builds the list box and sets
 * its size, multiple attribute and combobox type from the style. populateView then clears and
 * refills the options from the style's code set through fillCombobox, registers select2 for the
 * search and textbox styles, and applies enabling and sizing. updateBrowserRepresentation sends
 * AJAX updates for model changes. Later methods cast _component to HtmlListBox, so
 * createEditorComponent must run before populateView.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HTMLOptGroupItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.EventObject;
import java.util.List;
import java.util.Set;

/**
 * This class represents a view component for SimpleType (leaf)
 * instances that are enumerations and views them as a list box.
 */
public class SimpleTypeComboListView extends SimpleTypeComboView {
	
	public SimpleTypeComboListView() {
		super();
	}
	
	public SimpleTypeComboListView(SimpleType model) {
		super(model);
	}
	
	/**
	 * For a property change in multi-select mode, the plain value is split on "_;_" and each
	 * option reports its own selected state by ID. For example, value "A_;_C" with options A, B
	 * and C sends true, false and true. Other property changes send the whole value, and any other
	 * event re-renders this view.
	 */
	public void updateBrowserRepresentation(EventObject event, ResponseResult resultList) {
		if (event instanceof BrireLinPropertyChangeEvent) {
			String value = getSimpleModel().getPlainValue();
			if (getStyle().isEnumerationAsListBoxMultipleSelect()) {
				List<HtmlWidget> options = getAllOptionWidgets();				
				String[] items = StringUtil.split(value, "_;_");
				for (int o = 0; o < options.size(); o++) {					
					HtmlWidget option = options.get(o);
					String optID = option.getID();
					String optVal = option.getAttribute("value");
					// A non-negative position means the option's value is among the model values.
					int pos = ArrayUtil.contains(items, optVal);
					addSimpleValueToResponse(optID, pos >= 0 ? "true" : "false", (BrireLinPropertyChangeEvent) event, resultList);
				}
				
			} else {
				addSimpleValueToResponse(value, (BrireLinPropertyChangeEvent) event, resultList);							
			}
		} else {			
			addUpdateRepresentationToResponse(event, this, resultList);
		}
	}
	
	protected void createEditorComponent(HtmlContainerWidget container) {
		// The configuration string is kept in a field because it feeds both enumeration
		// configurations built further down.
		_configurationString = getStyle().getLeafEnumerationStringConfiguration();
		String decCompID = getVisualizerID();
		CodeSetEntry cEntry = getCodeSetEntry();
		String[][] codeset = getStyle().getCodeSet();
		_component = new HtmlListBox(container, getTechnicalFieldName());
		_component.setRole("listbox");
		
		_component.setID(decCompID);
		int size = calculateListSize(codeset);
		
		appendClassAttribute(container,"jax-listbox");
		
		if (size >= 0) {
			// In HTML-to-PDF output, a list taller than one row shrinks to the number of model
			// values, so "A_;_B" gives size 2. It falls back to 1 when the value cannot be split.
			if (size > 1 && getDOM().isHTML2PDF() ) {
				size = getModelSize() == -1 ? 1 : getModelSize();
			}
			// A negative size, which calculateListSize can return through getModelSize, leaves the
			// size attribute unset.
			_component.setAttribute("size", String.valueOf(size));		
		}
		
		if (getStyle().isEnumerationAsListBoxMultipleSelect()) {
			_component.setAttribute("multiple", "multiple");
			// populateView fills this div, whose ID is "selected_" plus the visualizer ID.
			// Auto-escaping is off because that method builds the markup itself and escapes only
			// the translated value.
			_selectedValuesDiv = new HtmlDiv(container);
			_selectedValuesDiv.setClassAttribute("jax-selected-list-content");
			_selectedValuesDiv.setID("selected_" + decCompID);
			_selectedValuesDiv.setAutoEscape(false);						
		} else if (getStyle().isEnumerationAsListBoxMultipleSelectTextBox()) {			
			_component.setAttribute("multiple", "multiple");
			_component.setClassAttribute("jax-multiple-select-textbox");			
		}
		
		_containerWidget = container;
		
		_behaviourConfiguration = StyleDefinition.buildEnumerationBehaviourConfiguration(_configurationString);
		_dataConfigurations = StyleDefinition.buildEnumerationDataConfigurations(_configurationString);
		
		// A hierarchical code set selects HIERARCHY, but non-empty data configurations override it
		// with MULTIGROUP because that check runs afterwards.
		if (cEntry != null && cEntry.isHierarchical()) {
			_comboboxType = ComboboxType.HIERARCHY;
		}
		
		if (_dataConfigurations != null && _dataConfigurations.size() > 0) {
			_comboboxType = ComboboxType.MULTIGROUP;
		}
	}
	
	/**
	 * A non-editable single-select list always gets 2 rows, and a non-editable multi-select list
	 * gets the model value count. Editable lists use the code set length capped at 10, replaced by
	 * the style's multi-line number when that exceeds 1. For example, 25 entries give 10, or 4 if
	 * the multi-line number is 4.
	 */
	private int calculateListSize(String[][] codeset) {
		int size = codeset != null ? codeset.length : 0;
		if (!getStyle().isEditable()) {
			if (!getStyle().isEnumerationAsListBoxMultipleSelect() 
					&& !getStyle().isEnumerationAsListBoxMultipleSelectTextBox()) {
				return 2;
			} else {
				return getModelSize();
			}
		} 
						
		if (size > 10) {
			size = 10;
		}
		
		if (getStyle().getMultiLineNumberComponent() > 1) {
			size = getStyle().getMultiLineNumberComponent();	
		}
		
		return size;
	}

	/**
	 * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b". A null
	 * input returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Counts the "_;_"-separated model values, or returns -1 when the split yields null.
	 */
	private int getModelSize() {
		String[] values = StringUtil.split(getSimpleModel().getPlainValue(), "_;_");
		if (values != null) {
			return values.length;
		}		
		return -1;
	}


	public void populateView() {
		StyleDefinition style = getStyle();
		super.populateView();
		String decCompID = getVisualizerID();
		_component.setName(getTechnicalFieldName());
		String defaultValue = getSimpleModel().getDefaultValue();
	    String codesetName = style.getCodeSetName();
		// Old options are removed first so that repeated population does not duplicate them.
		_component.removeAllHtmlWidgets();
		fillComponentWithEnumData((HtmlListBox)_component, style, defaultValue, codesetName);
		if (_selectedValuesDiv != null) {
			String html = "<div id=\"selected_content_" + decCompID +"\">" + escapeHtml(getSimpleModel().translateToCodeSetValue()) + "</div>";
			_selectedValuesDiv.setText(html);
		}
		
		if (style.isEnumerationAsComboBoxSearch() || style.isEnumerationAsListBoxMultipleSelectTextBox()) {
			registerSelect2Combobox(AbstractAJAXHTMLResponse.evalResponseListener(getDOM(), getHTTPRequest()), 
					decCompID, getValue(), !StyleDefinition.isRunningInDialog(this));
		}
			
	    handleViewEnabling();
	    applySize(null, null);
	}
	
	
	protected void fillComponentWithEnumData(HtmlListBox container, StyleDefinition style, String defaultValue, String codesetName) {
		fillCombobox(defaultValue, codesetName, getStyle().getCodeSet(), container, false, false);
	}

		
	/**
	 * When the component size is -1, a "jax-width-" class is appended if a width CSS is set. A
	 * multi-select textbox outside PDF output then skips the superclass sizing, while every other
	 * case still delegates to it.
	 */
	protected void applySize(Visualizer.RenderedContext rCTX, Visualizer.RenderedComponentType compType) {
		float componentSize = getStyle().getComponentSize();
		if (componentSize == -1) {
			if (getStyle().isEnumerationAsListBoxMultipleSelectTextBox() && !getDOM().isHTML2PDF()) {
				if (getStyle().getComponentWidthCSS() != null) {
					_component.appendClassAttribute("jax-width-"+getStyle().getComponentWidthCSS());						
				}
			} else {
				if (getStyle().getComponentWidthCSS() != null) {
					_component.appendClassAttribute("jax-width-"+getStyle().getComponentWidthCSS());						
				}
				
				super.applySize(rCTX, compType);
			}
			
		} else {
			super.applySize(rCTX, compType);
		}
	}
	
	protected void handleViewEnabling() {
		boolean readOnly = getStyle().isReadOnly();
		
		HtmlListBox listB = (HtmlListBox) _component;
		
		// The read-only flag is passed straight to the list box's setting for hiding unselected
		// options.
		listB.setHideNoSelectedOptions(readOnly);
		
		super.handleViewEnabling();
	}
	
	/**
	 * Each choice row is [id, display]. A display starting with "*[group]*" opens an optgroup that
	 * receives the following options until the next marker. When ignoreGroup is true, marker rows
	 * are dropped and options stay under the current parent. Help text comes from the named code
	 * set entry when a code set name is given.
	 */
	protected void fillCombobox(String defaultValue, 
			String codesetName, 
			String[][] choices, 
			HtmlListBox rootParent, boolean hasBeenSelectedByView, boolean ignoreGroup) {
		if (choices != null) {
			CodeSetEntry ce = null;
			if (codesetName != null) {
				ce = getDOM().getSchema().getCodeTables().getCodeSetEntry(true, getModel(), codesetName, getUILanguage());
			}
			HtmlWidget parent = rootParent;
			Set<String> excluded = handleExcludedForUniqueList();
			String firstSelectableId = null;
			for (int i = 0; i < choices.length; i++) {
				String helpText = null;
				String id = choices[i][0];
				// Ids in the excluded set are skipped before any other handling.
				if (excluded.contains(id)) {
					continue;
				}
				if(ce!=null) {
					helpText = ce.getEntryHelp(id);
				}
				
				if (choices[i] != null 
						&& choices[i][1] != null 
						&& choices[i][1].startsWith("*[group]*")) {
					if (!ignoreGroup) {
						// Skips the nine-character marker plus one following character, so
						// "*[group]* Cars" yields "Cars".
						String groupText = choices[i][1].substring(10);
						parent = (HtmlWidget) rootParent.addGroup(groupText);
						if (helpText != null) {
							parent.setAttribute("help", helpText);
						}
					}
                } else {                	
					String modelValue = id;
					String dispValue = choices[i][1];									
					boolean isInvalid = CodeTables.isValueInvalid(dispValue, getUILanguage());
					dispValue = SimpleType.createVisibleDefaultValue(modelValue, 
							defaultValue, 
							dispValue,
							getGlobalDefinition().getDefaultValuePreFix(),
							getGlobalDefinition().getDefaultValuePostFix());		
					
					if ((getStyle().isEnumerationAsListBoxMultipleSelect() 
							|| getStyle().isEnumerationAsListBoxMultipleSelectTextBox())
							&& dispValue != null
							&& dispValue.length() == 0) {
						// Multi-select modes drop choices whose visible text is empty.
						continue;
					}
					
					// Recorded only after the exclusion and empty-text filters, so it names an
					// option that was actually added.
					if (firstSelectableId == null) {
						firstSelectableId = id;
					}
					// Once an addOption call reports a selection, the flag stays true and later
					// return values are ignored.
					if (!hasBeenSelectedByView) {
						if (parent.getTagName().equals("optgroup")) {
							hasBeenSelectedByView = addOption(i, (HTMLOptGroupItem)parent, id, dispValue, helpText, isInvalid);
						}	else {
							hasBeenSelectedByView = addOption(i, (HtmlListBox)parent, id, dispValue, helpText, isInvalid);
						}
					} else {
						if (parent.getTagName().equals("optgroup")) {
							addOption(i, (HTMLOptGroupItem)parent, id, dispValue, helpText, isInvalid);
						} else {
							addOption(i, (HtmlListBox)parent, id, dispValue, helpText, isInvalid);
						}
					}	
				}

			}
			
			// When no option was selected, a default value exists and an empty choice is not
			// allowed, the model takes the id of the first selectable choice.
			if (firstSelectableId != null 
					&& defaultValue != null 
					&& !hasBeenSelectedByView 
					&& !getStyle().allowEmptyEnumChoice()) {
				getSimpleModel().setValue(firstSelectableId);
			}
		}

	}
}
