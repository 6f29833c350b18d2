package com.brirelin.swing.helpers;

/**
 * BrireLin specific interface for specific PlainDocument. It allows the setting of a bypassing flag to tell the
 * document to bypass certain functionalities like validation which allows BrireLin to update the output document
 * without checking the validation of the rules (because they possibly have been validated before).
 */
public interface BrireLinDocument
{
  /**
   * Enables or disables bypassing of errors from the document.
   * 
   * @param bypass <i>true</i> enable bypassing, <i>false</i> disable
   */
  public void setBypassing(boolean bypass);
  
  /**
   * Tells if reports to errors should be bypassed.
   * 
   * @return <i>true</i> if bypassing errors, <i>false</i> otherwise
   */
  public boolean isBypassing();
}
