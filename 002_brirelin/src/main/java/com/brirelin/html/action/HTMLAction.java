package com.brirelin.html.action;

import com.brirelin.core.rule.Action;
import com.brirelin.core.type.Type;

import javax.servlet.http.HttpServletRequest;

/**
 * Standard interface for HTML actions.
 */
public interface HTMLAction extends Action 
{
  /** 
   * Returns the HTML content to be shown in the popup window.
   * 
   * @param dataHolder      - the holder of the data information
   * @param typeAheadValue  - the value the user was typing before calling this popup
   * @param request         - the servlet request
   * 
   * @return an HTML content
   */
  public StringBuffer getHTMLContent(Type dataHolder, String typeAheadValue, HttpServletRequest request);
  
  /** 
   * Returns an additional help text. 
   * 
   * @return an HTML help text
   */
  public StringBuffer getHTMLHelpContent(Type dataHolder, String typeAheadValue, HttpServletRequest request);
  
  /** 
   * The method called when the user hits the OK button.
   * 
   * @param dataHolder  - the holder of the data information
   * @param clientValue - the selected value
   */
  public void performOK(Type dataHolder, String clientValue);
  
  /** 
   * The method called when the user hits the CANCEL button.
   */
  public void performCancel();
  
  /**
   * Returns the value to be displayed.
   */
  public String getDisplayValue();
  
  /** 
   * @return the holder of the data
   */
  public Type getHolder();
  
  /** 
   * Sets the holder of the data
   */
  public void setHolder(Type holder);
}
