package com.brirelin.html.servlet.tools;

/**
 * Use to write parameter in javascript directly, use normal String append without delimiter
 */
public class JSCallObject
{
  
  private String _val;
  
  /**
   * toString emits the value as is, so it must already be valid JavaScript.
   */
  public JSCallObject(String valName)
  {
    _val = valName;
  }

  public static JSCallObject create(String valName)
  {
    return new JSCallObject(valName);
  }
  
  @Override
  public String toString()
  {
    return _val;
  }
  
}
