/*
 * Builds JavaScript call expressions from a function name and Java arguments, then sends them to
 * the browser through the response helpers. appendObject serialises each argument: strings are
 * escaped and wrapped in the delimiter, arrays become bracketed lists built recursively, and
 * anything else, including JSCallObject, is written in its string form. The instance form keeps
 * mutable parameters and a settable delimiter; the static form always uses single quotes.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * <ul>
 * <li><pre>new JSCall("initFileDown","test123",new String[]{"test","úàÖéö"},123)</pre></li>
 * <li><pre>new JSCall("test123Dir.test567")</pre></li>
 * </ul>
 */
public class JSCall
{
  private String _functionName;
  private List<Object> _params;
  private String _stringDelimiter = "'";
  
  /**
   * 
   * @param functionName
   * @param params objects in {@link #getCall()} they will be parsed via {@link #appendObject(StringBuilder, Object, String)}
   */
  public JSCall(String functionName, Object... params)
  {
    _functionName = functionName;
    // Copied into an ArrayList because the list from Arrays.asList has a fixed size and addParam
    // must be able to append.
    _params = new ArrayList<Object>(Arrays.asList(params));
  }
  
  public String getCall()
  {
    return this.getCall(true);
  }
  
  public String getCall(boolean appendSemi)
  {
    StringBuilder functionCall = new StringBuilder(_functionName);
    // With no parameters the result is always "name();", whatever appendSemi says.
    if (_params.size() == 0)
    {
      functionCall.append("();");
    }
    else
    {
      functionCall.append("(");
      for (Object param : _params)
      {
        appendObject(functionCall, param, _stringDelimiter);
        functionCall.append(",");
      }
      // Removes the comma after the last argument. Example: new JSCall("f", "a", 1) gives
      // f('a',1);
      functionCall.deleteCharAt(functionCall.length() - 1);
      functionCall.append(")");
      if (appendSemi)
      {
        functionCall.append(";");
      }
    }
    return functionCall.toString();
  }
  
  public static String getCall(String functionName, Object... params)
  {
    return JSCall.getCall(functionName, true, params);
  }
  
  public static String getCall(String functionName,boolean appendSemi, Object... params)
  {
    StringBuilder functionCall = new StringBuilder(functionName);
    if (params.length == 0)
    {
      functionCall.append("();");
    }
    else
    {
      functionCall.append("(");
      for (Object param : params)
      {
        appendObject(functionCall, param, "'");
        functionCall.append(",");
      }
      functionCall.deleteCharAt(functionCall.length() - 1);
      functionCall.append(")");
      if (appendSemi)
      {
        functionCall.append(";");
      }
    }
    return functionCall.toString();
  }
  
  public JSCall addParam(Object obj)
  {
    this._params.add(obj);
    return this;
  }
  
  /**
   * Wraps the text in JSCallObject so it is written raw, such as a variable name, rather than as a
   * quoted string.
   */
  public JSCall addParamAsObject(String obj)
  {
    this._params.add(new JSCallObject(obj));
    return this;
  }
  
  public JSCall setStringDelimiter(String delimiter)
  {
    this._stringDelimiter = delimiter;
    return this;
  }
  
  /**
   * Each fireCall variant renders the call with a trailing semicolon and hands the text to a
   * different dispatch helper.
   */
  public void fireCall(HttpServletRequest request)
  {
    ProtokolAction.callBrowserScript(request, getCall());
  }
  
  public void fireCall(Type type)
  {
    AbstractAJAXHTMLResponse.callBrowserScript(type, getCall());
  }

  public void fireCall(HTMLVisualizer visualizer)
  {
    AbstractAJAXHTMLResponse.callBrowserScript(visualizer, getCall());
  }

  @Override
  public String toString()
  {
    return this.getCall();
  }
  
  public String toString(boolean appendSemi)
  {
    return this.getCall(appendSemi);
  }
  
  /**
   * Does nothing when sb is null. A null argument is appended as the text null. Each array element
   * is built recursively, primitive ones boxed by Array.get, and an empty array gives []. Example:
   * new String[]{"x","y"} becomes ['x','y'].
   */
  private static void appendObject(StringBuilder sb, Object obj, String stringDelimiter)
  {
    if (sb != null)
    {
      if (isArray(obj))
      {
        sb.append("[");
        int length = Array.getLength(obj);
        for (int i = 0; i < length; i++)
        {
          Object arrObj = Array.get(obj, i);
          StringBuilder arrayBuilder = new StringBuilder();
          appendObject(arrayBuilder, arrObj, stringDelimiter);
          sb.append(arrayBuilder);
          sb.append(",");
        }
        if (length > 0)
        {
          sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");
      }
      else if (obj instanceof String)
      {
        sb.append(stringDelimiter);
        sb.append(StringUtil.escapeJavaScript((String) obj));
        sb.append(stringDelimiter);
      }
      else
      {
        sb.append(obj);
      }
    }
  }
  
  private static boolean isArray(Object obj)
  {
    if (obj != null)
    {
      return obj.getClass().isArray();
    }
    return false;
  }
  
}
