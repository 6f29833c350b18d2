/*
 * Pushes the current date, either as text formatted with a pattern or as epoch milliseconds. The
 * moment comes from the connection manager's common server date when a document and its connection
 * manager exist, otherwise from the local clock. The formatter uses the root type's current locale
 * when a root type is set, and the platform default otherwise.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Represents the current date
 * Parameter:
 * @param pattern  optional date format pattern, or "asNumber" for the time in milliseconds
 */

public class CurrentDate extends SuperTypeNode {
  
  /**
   * Used when the function is called without arguments. The pattern constructor replaces it.
   */
  private String _defaultPattern  = "yyyy-MM-dd";
	
	public CurrentDate() {
	}
	
	public CurrentDate(String pattern) {
	  _defaultPattern = pattern;
	}

  @Override
  public void run(MathEvaluator.MathCommunicator mathCommunicator, Stack s)
      throws ParseException {
    checkStack(s);  
  
    Object param = null;
    // Stays the empty string when the single argument is not a String, so such a call pushes ""
    // instead of failing.
    Object result = "";
    
    if (curNumberOfParameters == 0) {  
    	String pattern = _defaultPattern;
      result = getDate(mathCommunicator, pattern);
    }
    else if (curNumberOfParameters == 1) {  
    	param = s.pop();
      if (param instanceof String) {
      	String pattern = (String) param;
      	result = getDate(mathCommunicator, pattern);
      }
    }
    else
      throw new ParseException(this.getClass()+" Invalid parameter type");  

    //  Push the result on the inStack
    s.push(result);
  }

  private Object getDate(MathEvaluator.MathCommunicator mathCommunicator, String pattern) {
    
    Date today = null;
    if (mathCommunicator.getDoc() != null &&
        mathCommunicator.getDoc().getConnectionManager() != null)
      today = mathCommunicator.getDoc().getConnectionManager().getCommonServerDate();
    else
      today = new Date();
    
    // The exact text "asNumber" returns epoch milliseconds as a Long, and no formatter is built.
    if (pattern.equals("asNumber")) {
      return (new Long(today.getTime()));
    }
    if (mathCommunicator.getRootType() == null) {
      SimpleDateFormat formatter = new SimpleDateFormat (pattern);
      return (formatter.format(today)); 
    }
    else {
      SimpleDateFormat formatter = new SimpleDateFormat (pattern, mathCommunicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale());
      return (formatter.format(today)); 
    }    
  }	
}
