package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.jsp.JspWriter;

import org.json.JSONObject;

/**
 * An option element of a list-like control. Auto-escaping is on by default, and the item can be
 * turned into JSON for the client.
 */
public class HtmlOptionItem extends HtmlWidget implements IHtmlOptionItem
{
	private static final String[] ESCAPED_TAG_ATTRIBUTES = new String[] {"value"};
	
	/**
	 * Return the list of escaped attributes in the implementing object.
	 * 
	 * @return The list of escaped attributes in the widget.
	 */
	public static String[] getEscapedTagAttributes ()
	{
		// Returns the shared static array itself, so changing an entry changes the escaped
		// attributes of every option item.
		return ESCAPED_TAG_ATTRIBUTES;
	}
	
	/**
	 * Constructs an option list item.
	 * @param objParent The parent HTML widget, which must be a list box or a list.
	 */
	public HtmlOptionItem ( HtmlContainerWidget objParent ) {
		this (objParent, "option");
	}
	
	/**
	 * Constructs an option list item at the given position.
	 * @param objParent
	 * @param pos
	 */
	public HtmlOptionItem ( HtmlContainerWidget objParent, int pos ) {
		this (objParent, "option", pos);
	}
	
	/**
	 * Protected constructor that enables inheriting classes to share the implementation.
	 * @param objParent
	 * @param tagName
	 */
	protected HtmlOptionItem ( HtmlContainerWidget objParent, String tagName ) throws InvalidParentElementException {
		// The constructors without a position forward -1 as the position.
		this (objParent, tagName, -1);		
	}
	
	/**
	 * Protected constructor that enables inheriting classes to share the implementation.
	 * @param objParent
	 * @param tagName
	 */
	protected HtmlOptionItem ( HtmlContainerWidget objParent, String tagName, int pos ) throws InvalidParentElementException {
		// The superclass constructor runs before the null check, so a null parent reaches
		// super(...) first. The exception below is thrown only if that call returns normally.
		super (objParent, pos);
		
		m_sStartTag = tagName;
		m_sEndTag = tagName;
		
		if (objParent == null)
			throw new InvalidParentElementException("Cannot have null object as the parent element.");
	
		// Set last, so subclasses using the protected constructors also start with auto-escape on.
		m_bAutoEscape = true;
	}
	
	/**
	 * Returns the HTML control widget that contains this option item.  Each option item
	 * must be contained by an HTML control widget, which must also inherit from HtmlInput
	 * and must implement the IHtmlControlWidget interface.  See the documentation on that
	 * interface to find out which classes of objects can contain option items.
	 */
	public IHtmlControlWidget getControlWidget ()
	{		
		// Throws ClassCastException if the parent does not implement IHtmlControlWidget.
		return (IHtmlControlWidget)getParent();
	}
	
	/**
	 * Enables or disables the auto-escape feature.  If set to true, any values that are set
	 * for the attributes defined by the getEscapedTagAttributes() method will be escaped (this
	 * means that all occurrences of tags enclosed by &lt; and &gt; symbols will be replaced 
	 * with the entity equivilels for them).
	 * 
	 * @param bAutoEscape Whether or not to escape the HTML.
	 */
	public HtmlOptionItem setAutoEscape ( boolean bAutoEscape )
	{
		super.setAutoEscape(bAutoEscape);
		return this;
	}
	
	/**
	 * Returns the title of this list item.
	 */
	public String getTitle ()
	{
		return super.getTitle();
	}
	
	/**
	 * Defines the tool tip helper text displayed with the list item.
	 * @param sTitle The tool tip to add.
	 */
	public HtmlOptionItem setTitle ( String sTitle ) {
		super.setTitle(sTitle);
		return this;
	}
	
	public IHtmlOptionItem setDesc(String title)
	{
		setAttribute("desc", title);
		return this;
	}
	
	/**
	 * Disables the option.
	 * 
	 * @param disabled if true, the element is disabled.
	 * @return this, such that other methods can be called on the object. 
	 */
	public IHtmlOptionItem setDisabled ( boolean disabled )
	{
		setBooleanAttribute("disabled", disabled);
		return this;
	}
	
	/**
	 * Determines if the option is disabled.
	 * 
	 * @return if true, the option is disabled.
	 */
	public boolean isDisabled ()
	{
		return getBooleanAttribute("disabled");
	}
	
	/**
	 * Fetches the description of this option.
	 * 
	 * @return The description of the option.
	 */
	public String getDesc()
	{
		return getAttribute("desc");
	}
	
	/**
	 * Defines the image of the option.
	 * 
	 * @param title The image of the option.
	 * 
	 * @return The implementation(this).
	 */
	public IHtmlOptionItem setImage(String title)
	{
		setAttribute("img", title);
		return this;
	}
	
	/**
	 * Returns the image of the option.
	 * 
	 * @return The image or null.
	 */
	public String getImage()
	{
		return getAttribute("img");
	}
	
	/**
	 * Returns the image class or null.
	 * @return
	 */
	public String getImgClass() {
		return getAttribute("imgClass");
	}
	
	/**
	 * Defines the CSS class used for the image.
	 * 
	 * @param title The style class.
	 * @return The implementation.
	 */
	public IHtmlOptionItem setImgClass(String title)
	{
		setAttribute("imgClass", title);
		return this;
	}
	
	/**
	 * Defines the option value.
	 * @param sValue, which defines the current value of the option.
	 */
	public void setValue ( String sValue ) {
		setAttribute("value", sValue);
	}
	
	/**
	 * Returns the value of the option item.
	 */
	public String getValue ()
	{
		return getAttribute("value");
	}
	
	/**
	 * Defines if the list item is selected.  Note: although it is possible to define 
	 * multiple options for the parent widget, but only the parent list box widget 
	 * that is not a multi-select variety will normally have one option selected at any
	 * given time.  However, the end result is dependent on the implementation of the
	 * user agent.
	 */
	public void setSelected ( boolean bSelected ) {
		// Selected is stored as the value "selected". Deselecting sets the attribute to null.
		if (bSelected)
			setAttribute("selected","selected");
		else
			setAttribute("selected",null);
	}
	
	/**
	 * Returns a boolean value indicating if this option is selected.
	 */
	public boolean isSelected ()
	{
		return getBooleanAttribute("selected");
	}
	
	/**
	 * Overriden to generate the start tag with the escaped tag attributes of this widget.
	 */
	protected String genStartTag ( int nOutputType, HtmlPrintFilter filter )
	{
		// Passes the escape list and the current auto-escape flag, so "value" is escaped only
		// while auto-escape is on.
		return genStartTag(nOutputType, getEscapedTagAttributes(),isAutoEscape(), filter);
	}
	
	public void printHtml ( PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter ) throws IOException
	{
		// An invisible item writes nothing.
		if (isVisible())
			printHtml (objWriter, nOutputType, getText(), isAutoEscape(), filter);
	}
	
	/**
	 * 
	 * @param objWriter
	 * @param nOutputType
	 * @throws IOException
	 */
	public void printHtml ( JspWriter objWriter, int nOutputType ) throws IOException
	{
		printHtml (objWriter, nOutputType, getText(), isAutoEscape());
	}
	
	/**
	 * 
	 * @param sAttribute
	 * @param bIsOn
	 * @return the modified control.
	 * @throws InvalidAttributeException
	 */
	public HtmlOptionItem setBooleanAttribute ( String sAttribute, boolean bIsOn ) throws InvalidAttributeException
	{
		if (sAttribute != null && sAttribute.equalsIgnoreCase("selected")) {
			super.setBooleanAttribute(sAttribute, bIsOn);
		}
		else {
			super.setBooleanAttribute(sAttribute, bIsOn);
		}
		return this;
	}
	
	/**
	 * Overriden to return null.  Since this is probably a dependent element of a list box,
	 * the look and feel is probably set in the container widget instead.
	 */
	public Object[][] getStyleAttributes ()
	{
		// Callers must cope with null here rather than an empty array.
		return null;
	}
	
	/**
	 * 
	 * @see com.brirelin.objectivehtml.htmlwidget.HtmlWidget#isInputElement()
	 */
	public boolean isInputElement() {
		return true;
	}
	/**
	 * Converts the current state of the option object into an JSONObject for transport
	 * to the client (Javascript).
	 */
	public JSONObject toJSON ()
	{
		// The JSON carries the ID, text, description, image and flags, but not the option's
		// "value" attribute.
		return toJSON(getID(), getText(), getDesc(), getImage(), getImgClass(), isSelected(), isInvalid(), getDataAttributes());
	}
	
	/**
	 * With org.json, putting a null value removes the key, so a null id, text or desc is simply
	 * absent from the result.
	 */
	public static JSONObject toJSON ( String id, String text, String desc, String image, String imgClass, boolean isSelected, boolean isInvalid, List<String[]> addOpts )
	{
		JSONObject option = new JSONObject();
		option.put("id", id);
		option.put("text", text);
		option.put("description", desc);
		
		if (image != null) {
			option.put("img", image);
		}
		
		if (imgClass != null) {
			option.put("imgClass", imgClass);
		}
		
		if(isSelected) {
			option.put("selected", "selected");
		}
		
		// "invalid" is written as the boolean true, whereas "selected" is written as the string
		// "selected".
		if (isInvalid)
			option.put("invalid", isInvalid);
		
		// Each entry is a [key, value] pair, and an entry with fewer than two elements throws
		// ArrayIndexOutOfBoundsException. A pair whose key is already present overwrites that key,
		// including the fixed keys above.
		if (addOpts != null) {
			for (int i = 0; i < addOpts.size(); i++) {
				String[] aOpt = addOpts.get(i);
				option.put(aOpt[0], aOpt[1]);
			}
			
		}
		return option;
	}
	
	@Override
	protected boolean printToStream() {
		
		// When the parent hides unselected options, only selected items are printed. With no
		// parent, every item is printed.
		if (getParent() != null) {
			boolean hideUnselected = HTMLOptGroupItem.isHideNoSelected(getParent());
			
			if (hideUnselected) {
				return isSelected();
			}
		}
		
		return true;
	}
	
	/**
	 * Determines if the option is marked as invalid.
	 * 
	 * @return if true, the option is invalid.
	 */
	private boolean isInvalid ()
	{
		return getBooleanAttribute("invalid");
	}
	
	/**
	 * Returns the raw marker string, or null when the item is not invalid.
	 */
	public String getInvalid() {
		return getAttribute("invalid");
	}
	
	public IHtmlOptionItem setInvalid(boolean invalid) {
		if (invalid) {
			// Invalid is stored as a fixed marker string. setInvalid(false) removes it by setting
			// null.
			setAttribute("invalid", "jax-invalid-code");
		} else {
			setAttribute("invalid", null);
		}
		return this;
	}
	
	/**
	 * 
	 * @see com.brirelin.objectivehtml.htmlwidget.HtmlWidget#setText(java.lang.String)
	 */
	public HtmlWidget setText(String sText) {
		return super.setText(sText);
	}
	
	/**
	 * 
	 * @see com.brirelin.objectivehtml.htmlwidget.HtmlWidget#getText()
	 */
	public String getText() {
		if ("Adding Account".equals(super.getText())) {
			System.err.println();
		}
		return super.getText();
	}
	
	@Override
	public void clearSelection() {
		// Affects only this item; other options keep their state.
		setSelected(false);
	}
}
