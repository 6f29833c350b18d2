package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Represents the current time
 * Parameter:
 * @param pattern  optional time format pattern; without it the document's time format is used
 */
public class CurrentTime extends SuperTypeNode {
	
	public CurrentTime() {
	}
  
  /**
   * The pattern argument is not stored. Instances always format with the run-time argument or the
   * document's time format.
   */
  public CurrentTime(String pattern) {
  }

  @Override
  public void run(MathEvaluator.MathCommunicator mathCommunicator, Stack s)
      throws ParseException {
    checkStack(s);  
  
    Object param = null;
    Object result = "";
    
    if (curNumberOfParameters == 0) {  
    	result = getTime(mathCommunicator, null);
    }
    else if (curNumberOfParameters == 1) {  
      param = s.pop();
      if (param instanceof String) {
        String pattern = (String) param;
        result = getTime(mathCommunicator, pattern);
      }
    }
    else
      throw new ParseException(this.getClass()+" Invalid parameter type");  

    //  Push the result on the inStack
    s.push(result);
  }

  private Object getTime(MathEvaluator.MathCommunicator mathCommunicator, String pattern) {
    Date today = null;
    if (mathCommunicator.getDoc() != null &&
        mathCommunicator.getDoc().getConnectionManager() != null)
      today = mathCommunicator.getDoc().getConnectionManager().getCommonServerDate();
    else
      today = new Date();

    // With a null or empty pattern, the document's global time format applies. Without a
    // document, the platform's default time format is used.
    if (pattern == null || pattern.length() == 0) {
    	if (mathCommunicator.getDoc() == null)
    		return (DateFormat.getTimeInstance().format(today));
    	return (mathCommunicator.getDoc().getGlobalDefinition().getTimeFormat().format(today));
    }

    if (mathCommunicator.getRootType() == null) {
      SimpleDateFormat formatter = new SimpleDateFormat (pattern);
      return (formatter.format(today)); 
    }
    else {
      // The locale comes from the root type's document, if a root type is present.
      SimpleDateFormat formatter = new SimpleDateFormat (pattern, mathCommunicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale());
      return (formatter.format(today)); 
    }    
  }
}
