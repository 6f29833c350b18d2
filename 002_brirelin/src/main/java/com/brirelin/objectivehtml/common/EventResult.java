/*
 * Holds a result string plus named attributes. The attribute map is created in the constructor, so
 * attributes can be set or read before any result is set, and unknown names read back as null.
 */
package com.brirelin.objectivehtml.common;

import java.util.HashMap;

public class EventResult {
  protected String m_sResult;
  protected HashMap m_hmAttributes;
  
  public EventResult() {
    m_hmAttributes = new HashMap();   
  }
  
  public void setResult(String sResult) {
    m_sResult = sResult;
  } 
  
  public String getResult() {
    return m_sResult;
  }
  
  public void setAttribute(String sName, Object objValue) {
    m_hmAttributes.put(sName, objValue);
  }
  
  public Object getAttribute(String sName) {
    return m_hmAttributes.get(sName);
  }
}
