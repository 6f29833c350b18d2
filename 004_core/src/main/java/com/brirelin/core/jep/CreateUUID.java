package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;
import java.util.UUID;

import org.nfunk.jep.ParseException;

/**
 * Creates a random UUID string
 *
*/
public class CreateUUID extends SuperTypeNode {
  public CreateUUID() {
    // This function takes no arguments; any argument count other than 0 is rejected.
    this.numberOfParameters = 0;
  }

  /**
   * @param stack Stack
   * @param communicator MathCommunicator
   */
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    if (this.curNumberOfParameters == 0) {
      String uuid = createUUID();
      stack.push(uuid);
    }
    else {
      throw new ParseException(this.getClass() + " Invalid parameter type");
    }
  }

  /**
   * Uses UUID#randomUUID to create the uid
   * 
   * @return String
   */
  public static String createUUID() {
  	// The result has the standard 36-character form with hyphens.
    return UUID.randomUUID().toString();
  }

}
