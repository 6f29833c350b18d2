/*
 * Base class for input controls rendered as a single input tag with no end tag. The type attribute
 * is fixed at construction through the superclass. After that it can change only through setType,
 * because setAttribute and setBooleanAttribute in this class refuse the name type in any letter
 * case. An input's text is its value attribute, and genStartTag passes value as the escaped
 * attribute list together with isAutoEscape.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

/**
 * Abstract class that represents an object capable of being used as an input.
 * HtmlInput class. <br>
 * 
 */
public abstract class HtmlInput extends HtmlControlWidget {
	
	/**
	 * Tag attributes of an HtmlInput object that are passed to the start tag
	 * generation as the escaped attribute list.
	 */
	private static final String[]	ESCAPED_TAG_ATTRIBUTES	= { "value" };

	public static String[] getEscapedTagAttributes() {
		return ESCAPED_TAG_ATTRIBUTES;
	}

	public HtmlInput(HtmlContainerWidget objParent, String sName, String sType, boolean bSkipNameValidation)
	        throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent, sName, bSkipNameValidation);

		m_sStartTag = "input";
		m_sEndTag = null;

		try {
			// the type is set on the super class, which does not reject it
			super.setAttribute("type", sType);
		}
		catch (InvalidAttributeException ia) {}
	}

	public String getType() {
		return getAttribute("type");
	}

	protected void setType(String sType) {
		// Calls the superclass directly, which skips the check in this class that refuses type.
		super.setAttribute("type", sType);
	}

	@Override
    public String getText() {
		// Text and value are the same attribute: setText writes value and getText reads it back.
		return getValue();
	}

	@Override
    public HtmlInput setText(String sText) {
		setValue(sText);
		return this;
	}

	@Override
    public HtmlInput setText(String sText, boolean forceOut) {
		setValue(sText);
		setForceTextOut(forceOut);
		return this;
	}

	public String getValue() {
		return getAttribute("value");
	}

	public HtmlInput setValue(String sValue) {
		setAttribute("value", sValue);
		return this;
	}

	@Override
    public HtmlInput setAttribute(String sAttribute, String sValue) throws InvalidAttributeException {
		// The check ignores case, so TYPE is refused as well; a null name passes both checks and
		// goes straight to the superclass.
		if ((sAttribute != null) && sAttribute.equalsIgnoreCase("type")) {
			throw new InvalidAttributeException("Cannot explicity change the type attribute of this HtmlInput object.");
		}

		// The value attribute is stored through setNotEscapedAttribute
		if ((sAttribute != null) && sAttribute.equalsIgnoreCase("value")) {
			super.setNotEscapedAttribute(sAttribute, sValue, false);
		}
		else {
			super.setAttribute(sAttribute, sValue);
		}
		return this;
	}

	@Override
    public HtmlInput setBooleanAttribute(String sAttribute, boolean bIsOn) throws InvalidAttributeException {
		if ((sAttribute != null) && sAttribute.equalsIgnoreCase("type")) {
			throw new InvalidAttributeException("Cannot change the type attribute of this HtmlInput object.");
		}

		super.setBooleanAttribute(sAttribute, bIsOn);
		return this;
	}

	@Override
    protected String genStartTag(int nOutputType, HtmlPrintFilter filter) {
		return genStartTag(nOutputType, getEscapedTagAttributes(), isAutoEscape(), filter);
	}
}
