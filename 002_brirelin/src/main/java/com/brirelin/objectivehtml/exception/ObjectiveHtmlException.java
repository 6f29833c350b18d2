/*
 * Checked exception for this library, with or without a message.
 */
package com.brirelin.objectivehtml.exception;

public class ObjectiveHtmlException extends Exception {
  
  public ObjectiveHtmlException() {
  }
  
  public ObjectiveHtmlException(String sExceptionMessage) {
    super(sExceptionMessage);
  }
}
