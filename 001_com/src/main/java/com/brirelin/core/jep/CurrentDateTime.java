/*
 * Pushes the current date and time, either formatted with a pattern or as epoch milliseconds. The
 * moment is the common server date of the document's connection manager when both exist, else the
 * local clock. Formatting uses the root type's current locale if a root type is set, and the
 * platform default otherwise.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Represents the current date and time
 * Parameter:
 * @param pattern  optional date format pattern, or "asNumber" for the time in milliseconds
 */

public class CurrentDateTime extends SuperTypeNode {
  
  /**
   * The quoted T is a literal separator between the date and a 24-hour time of hours, minutes and
   * seconds.
   */
  private String _defaultPattern  = "yyyy-MM-dd\'T\'HH:mm:ss";
 	
	public CurrentDateTime() {
	}
  
  public CurrentDateTime(String pattern) {
    _defaultPattern = pattern;
  }
  

  @Override
  public void run(MathEvaluator.MathCommunicator mathCommunicator, Stack s)
      throws ParseException {
    checkStack(s);  
  
    Object param = null;
    // A non-String argument leaves this empty string as the pushed result.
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

    // "asNumber" is matched exactly and case-sensitively. Any other value goes to
    // SimpleDateFormat, which throws IllegalArgumentException for an invalid pattern.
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
