package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * JEP command to get a user object of the communicator by its key
 */
public class GetMathPI extends BrirelinMathCommand {

  /**
   * Constructor
   */
  public GetMathPI() {
    super();
    numberOfParameters = 1;
  }

  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); //check the stack
    
    // The popped argument is the user object key, unconverted; a missing entry becomes NULL._null.
    Object value = communicator.getUserObject(stack.pop());
    
    if (value == null) {
      value = NULL._null;
    }
    
    stack.push(value);
  }

}
