/*
 * Pops one argument and, when it is a non-empty List, pushes its first element through
 * pushToStack. A NULL marker, an empty list or any other value pushes the JEP NULL marker instead
 * of Java null.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * JEP command to get the first element of a list
 */
public class FirstElement extends BrirelinMathCommand {
  
  /**
   * Constructor
   */
  public FirstElement() {
    numberOfParameters = 1;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    
    Object arg = stack.pop();
    // Identity check against the shared NULL marker, so a NULL result from an earlier command
    // passes straight through.
    if (arg == NULL._null) {
      stack.push(NULL._null);
    }
    else if (arg instanceof java.util.List) {
      java.util.List array = (java.util.List) arg;
      // For example, [7, 9] yields 7, while [] falls to the else branch and yields NULL._null.
      if (array.size() > 0) {
        pushToStack(stack, array.get(0));
      }
      else {
        stack.push(NULL._null);
      }
    }
    else {
      stack.push(NULL._null);
    }
  }

  /**
   * Checks if index in allowed range
   */
  private boolean checkIDx(int idx, int size, boolean zeroBased) {
    if (zeroBased) {
      return idx > -1 && idx < size;
    }
    else {
      return idx > 0 && idx <= size;
    }
  }
  
}
