package com.brirelin.html.action;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.plugins.AbstractPopUpAction;

import javax.servlet.http.HttpServletRequest;

/**
 * Default implementation of an Anchor-Action. 
 * <p>
 * Renders a dummy selection list whose entries are passed to
 * setOpenerAnchorResult() on the client side.
 */
public class DefaultPopUpAnchorAction extends AbstractPopUpAction
{
	/* (non-Javadoc)
   * @see com.brirelin.html.action.HTMLAction#getHTMLContent(com.brirelin.core.type.Type, java.lang.String, javax.servlet.http.HttpServletRequest)
   */
  public StringBuffer getHTMLContent(Type dataHolder, String typeAheadValue, HttpServletRequest request) 
  {
  	// The holder's own path is the result target; the parent's path names the select.
  	String xpathOriginal = XPathEncoder.encode(dataHolder);
  	String xpath = XPathEncoder.encode(dataHolder.getParent());
  	
  	
  	/*********************************************************************************************
  	 * The onchange handler passes the following values for the selected option:
  	 * 1. ID (the id of the selected option)
  	 * 2. title (the id followed by the option text in brackets)
  	 * 3. url (the base url followed by the id)
  	 *********************************************************************************************/
  	String url = "http://anchor.example?id=";
  	
  	StringBuffer sb = new StringBuffer();
  	sb.append("<h1>Default PopUpAnchorAction </h1>");
  	sb.append("<p>");
  	sb.append("See class 'com.brirelin.html.action.DefaultPopUpAnchorAction'");
  	sb.append("<form>");
  	sb.append("<p>");
  	// The type-ahead text is escaped for the attribute. A null value is printed as "null" because
  	// of String.valueOf.
  	sb.append("<input type=\"text\" value=\"" + escapeHtml(typeAheadValue) + "\">");
  	sb.append("<p>");
  	sb.append("<select name=\"" + xpath + "\" id=\"" + xpath + "\" size=\"10\" onchange=\"" +
  			"setOpenerAnchorResult('" + xpathOriginal + "'," +
  															"'"  + xpath + "'," +
  															"this.options[this.options.selectedIndex].id" + "," +
  															"this.options[this.options.selectedIndex].id + ' (' + this.options[this.options.selectedIndex].text + ')'," +
  															"'"  + url + "' + this.options[this.options.selectedIndex].id" +
  														   ");" +
  			"\">");
  	
  	// The option id is the value the handler passes. Example: id 300 gives title "300 (<option
  	// text>)" and the url base followed by "300".
  	sb.append("<option id=100>Heino</option>");
  	sb.append("<option id=200>Michael Jackson</option>");
  	sb.append("<option id=300>Tom Waits</option>");
  	sb.append("<option id=400>Nina Hagen</option>");
  	sb.append("<option id=500>Marianne Rosenberg</option>");
  	sb.append("</select>");
  	sb.append("</p>");
  	
  	return sb;
  }
  
  /************************************************************
   * Escapes a value for use inside an HTML attribute.
   ************************************************************/
  private static String escapeHtml(String value)
  {
  	String text = String.valueOf(value);
  	
  	// "&" is replaced first so the entities added afterwards are not escaped again. Example: "<"
  	// becomes "&lt;", not "&amp;lt;".
  	return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }
}
