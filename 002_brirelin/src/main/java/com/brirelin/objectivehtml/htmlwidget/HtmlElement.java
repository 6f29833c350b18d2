package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.io.LFPrintWriter;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidQuoteTypeException;
import com.brirelin.objectivehtml.oms.OMSObject;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspWriter;

/**
 * Implementation of tag of the HTML 4 specification. This is
 * the base class of all HTML elements and is not allowed to be 
 * instanciated directly. 
 */
public abstract class HtmlElement extends OMSObject {
	/** the start part of the tag without < and > , i.e. "table"
	 * for <table>
	 */
	protected String m_sStartTag = "";
	/**
	 * the end part of the tag without </ and >, i.e. "table" for 
	 * "</table>
	 */
	protected String m_sEndTag = "";
	/**
	 * stores the attributes, at 0 are the names, at 1 the values
	 */
	protected Object[][] m_hmAttributes = new Object[0][0];
	/**
	 * type of the quote sign " or '
	 */
	protected String m_sQuoteType = "\"";
	/**
	 * if attribute should not be serialized if empty this is the tag for it
	 */
	public static final String SUPPRESS_EMPTY_ATTR_VALUE = "";
	public static final String ID_ATTR_NAME = "id";
	public static final String CLASS_ATTR_NAME = "class";
	public static final String TITLE_ATTR_NAME = "title";
	
	/** Prefix for data-* attributes. */
    public static final String DATA_ATTR_PREFIX = "data-";
	
	//Attributes in single getters/setters
	protected String _title;
	protected String _id;
	protected String _hClass;
	private boolean _isLast;


	/**
	 * Sets the quote type that is to be used for the tag.
	 * @param sQuoteType Use either \" or \' or a zero-length or null String
	 */
	public void setQuoteType(String sQuoteType) throws InvalidQuoteTypeException {
		if(sQuoteType != null) {
			// Only ", ' or the empty string pass. Null is accepted too and stored as the empty
			// string, so values are then written without quotes.
			if(!(sQuoteType.equals("'") || sQuoteType.equals("\"") || sQuoteType.length() == 0)) {
				throw new InvalidQuoteTypeException("The specified quote type was invalid, the only valid types are \", ' or a null string.");
			}
		}
		if(sQuoteType == null) {
			sQuoteType = "";
		}
		m_sQuoteType = sQuoteType;
	}
	
	/**
	 * Gets the quote type used for the tag.
	 */
	public String getQuoteType() {
		return m_sQuoteType;
	}

	/** Generates the start element.
	 *  @param nOutputType 0 for HTML, 1 for XHTML
	 *  @return the generated start tag
	 */
	protected String genStartTag(int nOutputType, HtmlPrintFilter filter) {
		return genStartTag(nOutputType, null, false, filter);
	}
	
	/** Generates the start element.
	 *  @param nOutputType 0 for HTML, 1 for XHTML
	 *  @param sAttributesToBeEscaped the attributes that will be escaped during 
	 * 		serialization, by default the attribute values are serialized "as is" 
	 * 		(to allow use of JSP tags). If this array is null, there won't be any 
	 * 		escaping at all, so you should set it if you have special chars within 
	 * 		the values !
	 *  @param bEscaped whether to escape the values, i.e. change all special 
	 * 		chars (<,>,",') to its entity equivalent
	 *  @return the generated start tag
	 */
	protected String genStartTag(int nOutputType, String[] sAttributesToBeEscaped, boolean bEscaped, HtmlPrintFilter filter) {
		StringBuffer sStartTag = new StringBuffer();
		
		// A null tag name gives an empty string, which the print methods treat as "no start tag".
		if(m_sStartTag != null) {
			sStartTag.append("<").append(m_sStartTag);

			// get quote type
			String sQuoteType = evalQuoteType(nOutputType);
			// serialize standard attributes
			serializeAttributes(m_hmAttributes, nOutputType, sAttributesToBeEscaped, bEscaped, sStartTag, sQuoteType, filter);
			
			// serialize other attributes
			if (_title != null) {
				// Title, id and class are written after the attribute table, in this order, and
				// only when non-null.
				serializeAttribute(TITLE_ATTR_NAME, _title, nOutputType, sAttributesToBeEscaped, bEscaped, sStartTag, sQuoteType, filter);
			}
			
			if (_id != null) {
				serializeAttribute(ID_ATTR_NAME, _id, nOutputType, sAttributesToBeEscaped, bEscaped, sStartTag, sQuoteType, filter);
			}
			
			if (_hClass != null) {
				serializeAttribute(CLASS_ATTR_NAME, _hClass, nOutputType, sAttributesToBeEscaped, bEscaped, sStartTag, sQuoteType, filter);
			}
			
			// serialize style attributes
			Object[][] styles = getStyleAttributes();
			// The style attribute always comes last in the start tag.
			serializeStyleAttributes(sAttributesToBeEscaped, bEscaped, sStartTag, sQuoteType, styles);
			
			// Only XHTML self-closes, and only for elements without an end tag, e.g. "<br />".
			// HTML always closes with ">".
			if(nOutputType == 1 && (m_sEndTag == null || m_sEndTag.length() == 0))
				sStartTag.append(" />");
			else
				sStartTag.append(">");
		}
		return sStartTag.toString();
	}

	/**
	 * Returns the quote type to use; XHTML (1) always uses double quotes.
	 */
	public String evalQuoteType(int nOutputType) {
		// XHTML (1) always gets double quotes, whatever setQuoteType stored; any other output type
		// uses the stored value, which may be empty and give unquoted values.
		String sQuoteType = getQuoteType();
		if(nOutputType == 1) {
			sQuoteType = "\"";
		}
		return sQuoteType;
	}
	
	/**
	 * 
	 * @param attribs array with attributes, null is allowed
	 * @param nOutputType
	 * @param sAttributesToBeEscaped
	 * @param bEscaped
	 * @param sStartTag
	 * @param filter
	 */
	public static final void serializeAttributes(Object[][] attribs, int nOutputType, 
			String[] sAttributesToBeEscaped, boolean bEscaped,
			StringBuffer sStartTag, String sQuoteType, HtmlPrintFilter filter) {

		if (attribs != null) {
			// serialize standard attributes
			for(int i = 0; attribs.length > 0 && i < attribs[0].length; i++) {
				String sKey = (String)attribs[0][i];
				String sValue = (String)attribs[1][i];
				serializeAttribute(sKey, sValue, nOutputType, sAttributesToBeEscaped, bEscaped, sStartTag, sQuoteType, filter);
			}
		}
	}

	/**
	 * Serialize key value pair in HTML fashion, i.e. key="value"
	 */
	public final static void serializeAttribute(String sKey, String sValue, int nOutputType,
			String[] sAttributesToBeEscaped, boolean bEscaped, StringBuffer sStartTag, 
			String sQuoteType, HtmlPrintFilter filter) {
		// A filter returning true drops this attribute entirely.
		if (filter != null  && filter.filterAttributes(sKey, sValue)) {
			return;
		}
		// A null value marks a boolean attribute. HTML prints the bare key, while XHTML repeats
		// the key as the value, e.g. readonly="readonly".
		if(sValue == null) {
			sStartTag.append(" ").append(sKey);
			if(nOutputType == 1) {
				sStartTag.append("=").append(sQuoteType).append(sKey).append(sQuoteType);
			}
		} else {
			sStartTag.append(" ").append(sKey);
			
			// This is a reference comparison, so only the SUPPRESS_EMPTY_ATTR_VALUE instance
			// itself gives a bare key. XHTML never suppresses, since it needs every attribute to
			// have a value.
			boolean sup = (nOutputType != 1 && sValue == HtmlElement.SUPPRESS_EMPTY_ATTR_VALUE);
			if(!sup) {
				sStartTag.append("=");
				sStartTag.append(sQuoteType);
				// Values are escaped only if all three hold: a list is given, it contains the key
				// (ignoring case), and bEscaped is true. Otherwise the value is written raw.
				if (sAttributesToBeEscaped != null && (ArrayUtil.containsIgnoreCase(sAttributesToBeEscaped, sKey) >= 0) && bEscaped) {
					sStartTag.append(HtmlUtils.htmlSpecialChars(sValue));
				} else {
					sStartTag.append(sValue);
				}
				sStartTag.append(sQuoteType);
			}
		}
	}
	
	/**
	 * Serializes the style attributes into one attribute, i.e style="key:value;key:value"
	 * @param sAttributesToBeEscaped
	 * @param bEscaped
	 * @param sStartTag
	 * @param sQuoteType
	 * @param styles
	 */
	public final static void serializeStyleAttributes(String[] sAttributesToBeEscaped, 
		boolean bEscaped, StringBuffer sStartTag, String sQuoteType, Object[][] styles) {

		// A non-empty table with no non-null values still emits an empty style attribute. Example:
		// {{"color","width"},{"red",null}} gives ` style=" color:red;"`.
		if (styles != null && styles.length > 0) {
			StringBuffer aStyle = new StringBuffer(" style=");
			aStyle.append(sQuoteType);
			for(int i = 0; i < styles[0].length; i++) {
				String sKey = (String)styles[0][i];
				String sValue = (String)styles[1][i];
				// Style entries with a null value are skipped rather than written as "key:".
				if (sValue != null) {
					aStyle.append(" ").append(sKey).append(":");
					if (sAttributesToBeEscaped != null && (ArrayUtil.containsIgnoreCase(sAttributesToBeEscaped, sKey) >= 0) && bEscaped) {
						aStyle.append(HtmlUtils.htmlSpecialChars(sValue));
					} else {
						aStyle.append(sValue);
					}
					aStyle.append(";");
				}
			}
			aStyle.append(sQuoteType);
			sStartTag.append(aStyle);
		}
	}

	/** Generates the end element.
	 *  @param nOutputType 0 for HTML, 1 for XHTML
	 *  @return the generated end tag
	 */
	protected String genEndTag(int nOutputType) {
		// A null or empty end tag means the element has no closing tag.
		if(m_sEndTag != null && m_sEndTag.length() > 0)
			return "</" + m_sEndTag + ">";
		else
			return "";
	}
	
	/**
	 *  Sets an attribute that is only set once, e.g. style="".
	 *  If another attribute with the same name is set, it
	 *  replaces the old one.
	 *  
	 *  If the value should not be escaped by the serialization 
	 *  there is a setNotEscapedAttribute method.
	 *  @param sName name of attribute
	 *  @param sValue value of attribute
	 *  @return itself
	 */
	public HtmlElement setAttribute(String sName, String sValue) throws InvalidAttributeException {
		// Going through here always escapes double quotes in the value.
		return setNotEscapedAttribute(sName, sValue, true);
	}


	/**
	 * Sets an attribute that is only set once, e.g. style="".
	 * If another attribute with the same name is set, it
	 * replaces the old one. A null value removes the attribute.
	 * @param sName name of attribute
	 * @param sValue value of attribute
	 * @param escape whether double quotes in the value are escaped
	 * @return itself
	 */
	public HtmlElement setNotEscapedAttribute(String sName, String sValue, boolean escape) throws InvalidAttributeException {
		if(sName == null || sName.length() == 0)
			throw new InvalidAttributeException("Cannot have a null attribute name.");
		
		// A null value removes the attribute instead of storing a boolean one.
		if(sValue == null) {
			m_hmAttributes = ArrayUtil.removeFrom2DimArray(m_hmAttributes, sName);
		} else {
			m_hmAttributes = ArrayUtil.addTo2DimArray(
					m_hmAttributes, 
					new Object[][] {{sName},{escape ? StringUtil.escapeDoubleQuoteToXML(sValue) : sValue}});
		}
		return this;
	}

	/**
	 * Sets the component ID.
	 * 
	 * @param id
	 *            The component ID
	 * @return itself
	 */
	public HtmlElement setComponentID(String id) {
		// This literal name is the same as setDataAttribute("componentid", id).
		return setAttribute("data-componentid", id);
	}

	/**
	 * Sets the visualizer ID.
	 * 
	 * @param id The visualizer ID
	 * @return itself
	 */
	public HtmlElement setVisualizerID(String id) {
		return setDataAttribute("visualizerid", id);
	}

	/**
	 * Gets the component ID.
	 *  
	 * @return The string representation of the component id
	 */
	public String getComponentID() {
		return getAttribute("data-componentid");
	}

	/**
	 * Gets the visualizer ID.
	 * 
	 * @return The string representation of the visualizer id
	 */
	public String getVisualizerID() {
		return getDataAttribute("visualizerid");
	}

	/**
	 * Evaluates the component/visualizer ID.
	 * 
	 * @return The component/visualizer ID string
	 */
	public String evalID() {
		// Example: component "c1" and visualizer "v2" give "c1_v2". A visualizer alone gives
		// "_v2", and neither gives "".
		StringBuffer id = new StringBuffer();

		if (this.getComponentID() != null) {
			id.append(this.getComponentID());
		}

		if (this.getVisualizerID() != null) {
			id.append("_").append(this.getVisualizerID());
		}

		return id.toString();
	}

	/**
	 * Sets an attribute that has no value, e.g. READONLY, DISABLED
	 * If another attribute with the same name is set, it
	 * replaces the old one.
	 * 
	 * When in XHTML mode, e.g. READONLY becomes READONLY="READONLY"
	 * @param sName
	 * @param bIsOn
	 * @return itself
	 */
	public HtmlElement setBooleanAttribute(String sName, boolean bIsOn) throws InvalidAttributeException {
		if(sName == null || sName.length() == 0)
			throw new InvalidAttributeException("Cannot have a null attribute name.");
		
		if(!bIsOn) {
			// Boolean attribute names are stored lower-cased and interned, and removal matches the
			// same form.
			m_hmAttributes = ArrayUtil.removeFrom2DimArray(m_hmAttributes, sName.toLowerCase().intern());
		} else if(bIsOn) {
			m_hmAttributes = ArrayUtil.addTo2DimArray(
					m_hmAttributes, 
					new Object[][] {{sName.toLowerCase().intern()},{null}});
		}
		return this;
	}
	
	/**
	 * Sets an attribute whose value is its own name, e.g. READONLY="READONLY",
	 * or removes it when switched off.
	 * @param sName
	 * @param bIsOn
	 */
	public void setBooleanAttributeXHTML(String sName, boolean bIsOn) throws InvalidAttributeException {
		if(!bIsOn) {
			setAttribute(sName, null);
		} else {
			setAttribute(sName, sName);
		}
	}
	
	/**
	 * Gets all the attributes.
	 */ 
	public Object[][] getAttributes() {
		// This is a shallow copy: the name and value rows are still shared with this element, so
		// writing into them changes its attributes.
		return (m_hmAttributes != null ? m_hmAttributes.clone() : (Object[][])null);
	}
	
	/**
	 * Returns the value of the attribute with the specified name or null if
	 * no such attribute exists.
	 * @param sName Name of the attribute
	 * @return Value of the attribute or null if non-exist
	 */
	public String getAttribute(String sName) {
		if(sName == null || sName.length() == 0)
			return null;
		else
			return (String)ArrayUtil.get2Dim(m_hmAttributes, 0, sName.toLowerCase());
	}

	/**
	 * Returns whether an attribute with the specified name exists.
	 * @param sName Name of the attribute
	 * @return true if the attribute is set
	 */
	public boolean getBooleanAttribute(String sName) {
		if(sName == null || sName.length() == 0)
			return false;
		else {
			// This is true for any attribute present, boolean or valued.
			if(m_hmAttributes != null && m_hmAttributes.length > 0 && ArrayUtil.contains(m_hmAttributes[0], sName.toLowerCase()) >= 0) 
				return true;
			else
				return false;
		}
	}
	
	public abstract void printHtml(PrintWriter objWriter, int nOutputType, 
			HtmlPrintFilter filter) throws IOException;
	
	/** Writes its HTML code to a data stream.
	 * @param objWriter current data stream to be written to.
	 */
	public void printHtml(PrintWriter objWriter, HtmlPrintFilter filter) throws IOException {
		printHtml(objWriter, 0, filter);
	}

	/** Writes its XHTML code to a data stream.
	 * @param objWriter current data stream to be written to.
	 */
	public void printXHtml(PrintWriter objWriter) throws IOException {
		printXHtml(objWriter, null);
	}

	/** Writes its XHTML code to a data stream and flushes it.
	 * @param objWriter current data stream to be written to.
	 */
	public void printXHtml(PrintWriter objWriter, HtmlPrintFilter filter) throws IOException {
		printHtml(objWriter, 1, filter);
		// Only the XHTML variant flushes the writer.
		objWriter.flush();		
	}	
	
	/**
	 *  Prints the contents directly as html code to the specified print 
	 * 		writer.
	 * @param objWriter the writer to print to
	 */
	public abstract void printHtml(JspWriter objWriter, int nOutputType) throws IOException;
	
	/**
	 * Prints the contents directly as html code to the specified print 
	 * 		writer.
	 * @param objWriter the writer to print to
	 */
	public void printHtml(JspWriter objWriter) throws IOException {
		printHtml(objWriter, 0);
	}	

	/** Mainly for internal use.
	 *  Prints the start tag, the text and the end tag.
	 */
	protected void printHtml(PrintWriter objWriter, int nOutputType, String sText, boolean bEscapeText, HtmlPrintFilter filter)
			throws IOException {

		// A filtered element prints nothing, neither its text nor its tags.
		if (filter != null && filter.filterElement(this)) {
			return;
		}
		
		String sStartTag = null;
		String sEndTag = null;
		
		sStartTag = genStartTag(nOutputType, filter);
		sEndTag = genEndTag(nOutputType);
		
		// A null start tag (see HtmlEmptyTag) is skipped, so only the text and end tag are
		// printed.
		if(sStartTag != null && sStartTag.length() != 0)
			objWriter.print(sStartTag);
		if (sText != null) {
			if (bEscapeText) {
				objWriter.print(HtmlUtils.htmlSpecialChars(sText));
			} else {
				objWriter.print(sText);
			}
		}
		if(sEndTag != null && sEndTag.length() != 0)
			objWriter.println(sEndTag);
	}
	
	/** Mainly for internal use.
	 *  Prints the start tag, the text and the end tag.
	 */
	protected void printHtml(JspWriter objWriter, int nOutputType, String sText, boolean bEscapeText)
			throws IOException {

		// The JSP variants never apply a print filter.
		String sStartTag = genStartTag(nOutputType, null); 
		String sEndTag = genEndTag(nOutputType);
		
		if(sStartTag != null && sStartTag.length() != 0)
			objWriter.print(sStartTag);
		if (sText != null && bEscapeText) {
			objWriter.print(HtmlUtils.htmlSpecialChars(sText));
		} else if(sText != null) {
			objWriter.print(sText);
		}
		if(sEndTag != null && sEndTag.length() != 0)
			objWriter.println(sEndTag);
		else
			objWriter.println();
	}

	
	/** Mainly for internal use.
	 *  Prints the start tag, the child elements and the end tag.
	 */
	protected void printHtml(PrintWriter objWriter, int nOutputType, Collection clChildElements, HtmlPrintFilter filter)
			throws IOException {

		if (filter != null && filter.filterElement(this)) {
			return;
		}
		
		String sStartTag = null;
		String sEndTag = null;

		
		sStartTag = genStartTag(nOutputType, filter);
		sEndTag = genEndTag(nOutputType);
		
		if(sStartTag != null && sStartTag.length() != 0)
			objWriter.print(sStartTag);
		// Every child must be an HtmlElement, and a null collection is not accepted.
		Iterator it = clChildElements.iterator();
		while(it.hasNext()) {
			HtmlElement objElement = (HtmlElement)it.next();
			objElement.printHtml(objWriter, nOutputType, filter);

		}
		if(sEndTag != null && sEndTag.length() != 0)
			objWriter.print(sEndTag);
	}

	
	/** Mainly for internal use.
	 *  Prints the start tag, the child elements (those marked as print last
	 *  at the end) and the end tag.
	 */
	protected void printHtml(JspWriter objWriter, int nOutputType, Collection clChildElements)
			throws IOException {

		String sStartTag = null;
		String sEndTag = null;
		
		sStartTag = genStartTag(nOutputType, null);
		
		objWriter.println(sStartTag);
		List<HtmlElement> _last = new ArrayList<HtmlElement>();
		Iterator it = clChildElements.iterator();
		while(it.hasNext()) {
			HtmlElement objElement = (HtmlElement)it.next();
			// Children marked print-last are held back and printed in order after the others.
			if (objElement.isPrintLast()){
				_last.add(objElement);
			} else {
				objElement.printHtml(objWriter, nOutputType);
			}

		}
		for(HtmlElement objLast : _last){
			objLast.printHtml(objWriter, nOutputType);
		}
		// The end tag is printed after any deferred child, so that child stays inside the element.
		sEndTag = genEndTag(nOutputType);
		objWriter.println(sEndTag);
	}
	
	/** Returns the HTML code of this element as a string.
	 * @param nOutputType 0 for HTML, 1 for XHTML
	 */
	public String toString(int nOutputType) {
		return toString(nOutputType, null);
	}
	
	/** Returns the HTML code of this element as a string.
	 * @param nOutputType 0 for HTML, 1 for XHTML
	 */
	public String toString(int nOutputType, HtmlPrintFilter filter) {
		return toString(nOutputType, filter, false);
	}
	
	public String toString(int nOutputType, HtmlPrintFilter filter, boolean withLF) {
		ByteArrayOutputStream objStream = new ByteArrayOutputStream();
		PrintWriter objWriter = null;

		// Auto-flush is on in both writers.
		if(withLF)
			objWriter = new PrintWriter(objStream, true);//Print Writer
		else
			objWriter = new LFPrintWriter(objStream, true, null); //No LF printer

		try {
			printHtml(objWriter, nOutputType, filter);
			objWriter.flush();
		} catch(IOException ie) {
		}
		// This decodes with the platform default charset.
		return objStream.toString();
	}

	/** Returns the HTML code of this element as a string.
	 */
	public String toString() {
		return toString(0);
	}
	/**
	 * returns the tagname of the element.
	 */
	public String getTagName() {
		return m_sStartTag;
	}
	
	/**
	 * Should return the style attributes in one object. If there aren't do not return null, but empty.
	 * 
	 * Called by genStartTag
	 */ 
	public abstract Object[][] getStyleAttributes();
	
	/**
	 * removes all previously added attributes except style attributes
	 */  
	public void clearAttributes(){
		// This leaves null rather than an empty table. The serializer, getAttributes and the
		// data-* readers check for null.
		m_hmAttributes = null;		
	}

/**
 * Returns the _isLast.
 * @return boolean
 */
public boolean isPrintLast() {
	return _isLast;
}

/**
 * Determines whether to really include the element in the document;
 * always true here.
 */
protected boolean printToStream() {
	return true;
}

/**
 * Sets an attribute that is only set once, e.g. 'data-reload', without the 'data-' prefix.
 *  If another attribute with the same name is set, it
 *  replaces the old one.
 *  
 *  If the value should not be escaped by the serialization 
 *  there is a setNotEscapedAttribute method.
 *  @param sName name of attribute, without 'data-' prefix
 *  @param sValue value of attribute
 *  @return itself
 */
public HtmlElement setDataAttribute(String sName, String sValue) throws InvalidAttributeException {
    // A null value removes the data-* attribute, just as setAttribute does.
    setAttribute(DATA_ATTR_PREFIX + sName, sValue);
    return this;
}

/**
 * Gets an attribute, e.g. 'data-reload', without the 'data-' prefix.
 *  
 *  @param sName name of attribute, without 'data-' prefix
 *  @return value of attribute
 */
public String getDataAttribute(String sName) throws InvalidAttributeException {
    return getAttribute(DATA_ATTR_PREFIX + sName);
}

/**
 * Returns an array with all specified data-* attribute names. 
 *  
 *  @return String array with all names of data-* attribute names.
 */
public String[] getDataAttributeNames() throws InvalidAttributeException {
	Object[] result = null;
	
	if (m_hmAttributes != null) {
	for (int i=0; m_hmAttributes.length > 0 && i < m_hmAttributes[0].length; i++) {
		
           String key = m_hmAttributes[0][i].toString();
           
           if (key.startsWith(DATA_ATTR_PREFIX)) {
        	  result = ArrayUtil.addToGrowArray(result, key, 10);
           }
	}
	
	return ArrayUtil.finalizeGrowArray(String.class, result);
	} else {
		// This is null only after clearAttributes, not when there are simply no data-* attributes.
		return null;
	}	
}

/**
 * Return a List with each 2-tuple of key/value pairs for attributes that start with
 * "data-".
 * 
 * @return List of 2-tuples (key and value of attribute)
 * @throws InvalidAttributeException
 */
public List<String[]> getDataAttributes() throws InvalidAttributeException {
	List<String[]> result = null;

	if (m_hmAttributes != null) {
		for (int i=0; m_hmAttributes.length > 0 && i < m_hmAttributes[0].length; i++) {		
			String key = m_hmAttributes[0][i].toString();
			// boolean attributes are stored without a value
			Object rawValue = m_hmAttributes[1][i];
			String value = rawValue != null ? rawValue.toString() : null;

			if (key.startsWith(DATA_ATTR_PREFIX)) {
				// The list is created lazily, so null is returned when no data-* attribute exists.
				if (result == null) {
					result = new ArrayList<String[]>();
				}

				result.add(new String[] { key, value });
			}
		}
	}
	
	// Each entry is {name including "data-", value}. The value is null for a boolean attribute.
	return result;
}

	/**
	 * Gets the attributes that should be escaped in this HTML element
	 * 
	 * @return String[] with attributes (null per default)
	 */
	public static String[] getEscapedTagAttributes() {
		return null;
	}

/**
 * Sets the printLast.
 * @param printLast The printLast to set
 */
public HtmlElement setPrintLast(boolean printLast) {
	this._isLast = printLast;
	return this;
}

}
