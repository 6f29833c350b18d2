package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * JEP command to get the parent of a Type object
 */
public class GetParent extends BrirelinMathCommand {

  /**
   * Constructor
   */
  public GetParent() {
    numberOfParameters = -1;
  }

  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); //check the stack
    
    Object result = null;
    Object val = null;
    Object val2 = null;
    switch (curNumberOfParameters) {
      case 0://just get the parent of the current root type
        // With no parameter, the result is the parent of the current root type.
        result = communicator.getRootType().getParent();
        break;
      case 1://first parameter is a Type or the name of the parent to search for
        val = stack.pop();
        // A null or NULL argument is passed through as the result.
        if (val == null || val == NULL._null) {
          result = val;
        }
        else if (val instanceof Type) {
          result = ((Type)val).getParent();
        }
        else {
          // Any non-Type argument is used as a string parent name, searched upward from the root
          // type.
          result = DOMHelper.getParent(communicator.getRootType(), val.toString());
        }
        break;
      case 2://start type and the name of the parent to search for
        val = stack.pop();
        // The name is on top of the stack, so it comes off first. The first argument must then be
        // a Type.
        val2 = stack.pop();
        result = DOMHelper.getParent((Type)val2, val.toString());
        break;
      default:
        throw new ParseException(getClass() + " Invalid parameter types");
    }
    // A parent that is not found becomes NULL._null.
    stack.push((result == null ? NULL._null : result));
  }
}
