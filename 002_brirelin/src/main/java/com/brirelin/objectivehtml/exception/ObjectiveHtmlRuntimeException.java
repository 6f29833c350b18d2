/*
 * Unchecked counterpart of the library exception, with an optional message; callers need not
 * declare it.
 */
package com.brirelin.objectivehtml.exception;

public class ObjectiveHtmlRuntimeException extends RuntimeException {
  
  public ObjectiveHtmlRuntimeException() {
  }
  
  public ObjectiveHtmlRuntimeException(String sExceptionMessage) {
    super(sExceptionMessage);
  }       
}
