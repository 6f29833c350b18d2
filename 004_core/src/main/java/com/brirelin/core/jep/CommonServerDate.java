/*
 * Pushes the common server date, read from the document's connection manager, as a string or a
 * number. With no argument it formats with the pattern set at construction. With one string
 * argument it uses that string as the pattern. getDate does the lookup and the formatting for both
 * cases.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Builds the date with the common server.
 *
*/
public class CommonServerDate extends SuperTypeNode {
  /**
   * Used when the function is called without arguments; the pattern constructor replaces it.
   */
  private String _defaultPattern = "yyyy-MM-dd";

  public CommonServerDate() {
  }

  /**
   * Constructor
   * @param pattern String
   */
  public CommonServerDate(String pattern) {
    this._defaultPattern = pattern;
  }


  /**
   * @param communicator MathCommunicator
   * @param stack Stack
   */
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    Object result = "";
    // The zero-argument path pops nothing. A single argument that is not a String leaves the
    // initial empty string as the pushed result.
    if (curNumberOfParameters == 0) {
      String pattern = this._defaultPattern;
      result = getDate(communicator, pattern);
    }
    else if (curNumberOfParameters == 1) {
      Object param = stack.pop();
      if (param instanceof String) {
        String pattern = (String)param;
        result = getDate(communicator, pattern);
      }
    }
    else {
      throw new ParseException(this.getClass() + " Invalid parameter type");
    }
    stack.push(result);
  }

  private Object getDate(MathEvaluator.MathCommunicator communicator, String pattern) {
    Date today = communicator.getDoc().getConnectionManager().getCommonServerDate();
    // The pattern "asNumber" returns epoch milliseconds as a Long instead of text.
    if (pattern.equals("asNumber")) {
      return new Long(today.getTime());
    }
    else {
      // Without a root type the formatter uses the JVM default locale; otherwise it uses the
      // locale from the root type's DOM global definition.
      if(communicator.getRootType() == null)
      {
          SimpleDateFormat formatter = new SimpleDateFormat(pattern);
          return formatter.format(today);
      }
      else
      {
          SimpleDateFormat formatter = new SimpleDateFormat(pattern, communicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale());
          return formatter.format(today);
      }
    }
  }
}
