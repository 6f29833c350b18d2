package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * Class <code>HtmlControlWidget</code> represents the abstract control widget
 * element.
 * 
 */
public abstract class HtmlControlWidget extends HtmlWidget implements IHtmlControlWidget {

	/**
	 * This class only stores and returns this flag. Nothing here reads it while printing.
	 */
	private boolean _hideNoSelectedOpt = false;

	/**
	 * This constructor constructs a <code>HtmlControlWidget</code> object
	 * with the given name and turns on auto escaping.
	 * 
	 * @param objParent
	 *            The parent widget.
	 * @param sName
	 *            The HTML "name" attribute of the element.
	 * @param bSkipNameValidation
	 *            Not evaluated by this constructor.
	 * @throws com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException
	 *             This exception is thrown if the control name is null or
	 *             empty.
	 * @throws com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException
	 *             Thrown to indicate that the parent object is not valid.
	 * @throws com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException
	 *             Thrown to indicate that the parent cannot have this object
	 *             as its child.
	 */
	public HtmlControlWidget(HtmlContainerWidget objParent, String sName, boolean bSkipNameValidation)
			throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException {
		// The parent is attached before the name check, so an invalid name throws only after the
		// superclass constructor has run.
		super(objParent);
		// Both null and "" are refused. Only the length is checked, so a name of blanks passes.
		if (sName == null || sName.length() == 0)
			throw new InvalidControlNameException("Cannot have an empty name for a control widget.");
		setName(sName);
		// Escaping is on by default for every control. Callers must call setAutoEscape(false) to
		// write raw markup.
		setAutoEscape(true);
	}

	/**
	 * @see HtmlWidget#setVisible(boolean)
	 */
	@Override
	public HtmlWidget setVisible(boolean bVisible) {
		super.setVisible(bVisible);
		return this;
	}

	/**
	 * @see HtmlWidget#setAutoEscape(boolean)
	 */
	@Override
	public HtmlControlWidget setAutoEscape(boolean bAutoEscape) {
		// Narrows the return type so chained calls keep the control type.
		super.setAutoEscape(bAutoEscape);
		return this;
	}

	/**
	 * Reads the stored "name" attribute. It is non-empty when built, but setAttribute below does
	 * not guard "name", so it can be replaced later.
	 */
	public String getName() {
		return getAttribute("name");
	}

	/**
	 * Sets the disabled attribute.
	 * 
	 * @param bDisabled
	 *            the new value for the disabled
	 */
	public void setDisabled(boolean bDisabled) {
		// Goes through the override below, which refuses only "name", so "disabled" is accepted.
		setBooleanAttribute("disabled", bDisabled);
	}

	/**
	 * Returns the disabled state.
	 * 
	 * @return the disabled state
	 */
	public boolean isDisabled() {
		return getBooleanAttribute("disabled");
	}

	/**
	 * Sets the tab index.
	 * 
	 * @param sTabIndex
	 *            The new tab index
	 */
	public void setTabIndex(String sTabIndex) {
		// Stored as given, with no check that it is numeric.
		setAttribute("tabindex", sTabIndex);
	}

	/**
	 * Gets the current tab index.
	 * 
	 * @return The current tab index
	 */
	public String getTabIndex() {
		return getAttribute("tabindex");
	}

	/**
	 * Sets JavaScript action when the control gains focus.
	 * 
	 * @param sOnFocus
	 *            the new JavaScript code to execute on focus
	 */
	@Override
	public void setOnFocus(String sOnFocus) {
		setAttribute("onfocus", sOnFocus);
	}

	/**
	 * Gets the JavaScript action when the control gains focus.
	 * 
	 * @return the JavaScript code to execute on focus
	 */
	@Override
	public String getOnFocus() {
		return getAttribute("onfocus");
	}

	/**
	 * Sets JavaScript action when the control loses focus.
	 * 
	 * @param sOnBlur
	 *            the new JavaScript code to execute on blur
	 */
	@Override
	public void setOnBlur(String sOnBlur) {
		setAttribute("onblur", sOnBlur);
	}

	/**
	 * Gets the JavaScript action when the control loses focus.
	 * 
	 * @return the JavaScript code to execute on blur
	 */
	@Override
	public String getOnBlur() {
		return getAttribute("onblur");
	}

	/**
	 * Sets JavaScript action when the content of the control is selected.
	 * 
	 * @param sOnSelect
	 *            the new JavaScript code to execute on select
	 */
	@Override
	public void setOnSelect(String sOnSelect) {
		setAttribute("onselect", sOnSelect);
	}

	/**
	 * Gets the JavaScript action to execute when the content of the control is
	 * selected.
	 * 
	 * @return the JavaScript code to execute on select
	 */
	@Override
	public String getOnSelect() {
		return getAttribute("onselect");
	}

	/**
	 * Sets JavaScript action when the value of the control changes.
	 * 
	 * @param sOnChange
	 *            the new JavaScript code to execute on change
	 */
	@Override
	public void setOnChange(String sOnChange) {
		setAttribute("onchange", sOnChange);
	}

	/**
	 * Gets the JavaScript action when the value of the control changes.
	 * 
	 * @return the JavaScript code to execute on change
	 */
	@Override
	public String getOnChange() {
		return getAttribute("onchange");
	}

	/**
	 * Sets the attribute and returns this widget.
	 */
	@Override
	public HtmlControlWidget setAttribute(String sName, String sValue) throws InvalidAttributeException {
		// Unlike setBooleanAttribute, this path places no restriction on "name".
		super.setAttribute(sName, sValue);
		return this;
	}

	/**
	 * This method does not allow to update the "name" attribute.
	 */
	@Override
	public HtmlControlWidget setBooleanAttribute(String sName, boolean bIsOn) throws InvalidAttributeException {
		// The match ignores case, so "NAME" and "Name" are refused as well. A null attribute name
		// is passed on to the superclass.
		if (sName != null && sName.equalsIgnoreCase("name"))
			throw new InvalidAttributeException("Cannot change the \"name\" attribute for a control widget.");
		super.setBooleanAttribute(sName, bIsOn);
		return this;
	}

	/**
	 * @see HtmlWidget#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * @see com.brirelin.objectivehtml.htmlwidget.HtmlWidget#printHtml(java.io.PrintWriter,
	 *      int, HtmlPrintFilter)
	 */
	@Override
	public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException {
		// A hidden control writes nothing. This is a leaf widget, so no child list is passed, only
		// the filter.
		if (isVisible()) {
			printHtml(objWriter, nOutputType, null, false, filter);
		}
	}

	/**
	 * @see com.brirelin.objectivehtml.htmlwidget.HtmlWidget#printHtml(JspWriter,
	 *      int)
	 */
	@Override
	public void printHtml(JspWriter objWriter, int nOutputType) throws IOException {
		if (isVisible()) {
			printHtml(objWriter, nOutputType, null, false);
		}
	}

	@Override
	public boolean isInputElement() {
		// Every control widget reports itself as an input element.
		return true;
	}

	public void setHideNoSelectedOptions(boolean hide) {
		this._hideNoSelectedOpt = hide;
	}

	@Override
	public boolean isHideNoSelectedOptions() {
		return _hideNoSelectedOpt;
	}
}
