package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.JAXComparative;
import org.nfunk.jep.type.NULL;

/**
 * Evaluates a math expression on a Type. If the parameter is a List, the
 * expression is evaluated on every Type in the List and a List of result values
 * is returned; with a third parameter true, the List is filtered instead.
 */
public class MathEvaluate extends BrirelinMathCommand {
  /**
   * A value of -1 lets the expression pass a variable number of arguments; run handles 2 or 3.
   */
  public MathEvaluate() {
    numberOfParameters = -1;
  }

  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object result = null;
    Type baseType = communicator.getRootType();
    Object mathExpression = null;
    Object param = null;
    boolean useAsFilter = false;
    switch (curNumberOfParameters) {
      case 3:
        // Arguments come off the stack last-first, so the filter flag is popped before the
        // expression and the target. Case 3 falls through to case 2 on purpose. Only a Boolean
        // equal to TRUE turns filtering on; a Double 1 does not.
        useAsFilter = Boolean.TRUE == (stack.pop());
      case 2:
        mathExpression = stack.pop();
        param = stack.pop();
        break;
      default:
        throw new ParseException(getClass() + " Invalid number of parameters! 2 or 3 are required!");
    }

    if (param.equals(NULL._null)) {
      result = NULL._null;
    } else if (param instanceof List) {
      // process List of Types
      List resPars = (List) param;
      // The size is only an initial capacity; in filter mode fewer entries may be added.
      ArrayResult resArray = new ArrayResult(resPars.size());
      for (int i = 0; i < resPars.size(); i++) {
        baseType = (Type) resPars.get(i);
        Object partResult = MathEvaluator.getInstance().evaluateObject(baseType, mathExpression.toString());
        if (useAsFilter) {
          // In filter mode the Type itself is kept, not the result, and only when the expression
          // yields JAXComparative._true.
          if (JAXComparative._true.equals(partResult)) {
            resArray.add(baseType);
          }
        } else {
          resArray.add(partResult);
        }
      }
      result = resArray;
    } else if (param instanceof Type) {
      // process Type
      result = MathEvaluator.getInstance().evaluateObject((Type) param, mathExpression.toString());
    } else {
      throw new ParseException(getClass() + " Invalid parameter type! Object of instance Type is required!");
    }
    // push the result on the stack
    stack.push(result);
  }
}
