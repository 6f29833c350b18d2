/*
 * Assembles the text of a flat JSON object by appending name-value pairs; toString wraps the
 * accumulated pairs in braces.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.util.StringUtil;

public class JSONStringBuilder
{
  StringBuilder result = new StringBuilder();
  public JSONStringBuilder()
  {
  }
  
  public JSONStringBuilder addParam(String name, Object value)
  {
    // Null and String values are quoted by default, and other values are written unquoted.
    // Example: addParam("n", 5) gives "n":5.
    return this.addParam(name, value, value == null || value instanceof String);
  }
  
  public JSONStringBuilder addParam(String name, Object value, boolean quote)
  {
    // Any earlier pair already makes the buffer longer than one character, so a comma is added
    // only from the second pair on.
    if (result.length() > 1)
      result.append(",");
    result.append("\"");
    result.append(StringUtil.escapeJavaScript(name));
    result.append("\"");
    result.append(":");
    if (quote)
    {
      result.append("\"");
    // The value passes through escapeJavaScript whether quoted or not, with "" given as the
    // fallback text for null.
    result.append(StringUtil.escapeJavaScript(StringUtil.toString(value, "")));
    result.append("\"");
    }
    else
    {
      result.append(StringUtil.escapeJavaScript(StringUtil.toString(value, "")));
    }
      
    return this;
  }
  
  @Override
  public String toString()
  {
    return "{" + result.toString() + "}";
  }
}
