/*
 * Pops the arguments of a min call and pushes the smallest as a Double, taken across several
 * numeric arguments or across the elements of one list argument.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Returns the minimal value of the numeric parameters. With one argument that is
 * a list, returns the minimal value of the list.
 */
public class Min extends BrirelinMathCommand {
  public Min() {
    numberOfParameters = -1;
  }

  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object param = null;
    double result = 0.0;
    for (int i = 0; i < curNumberOfParameters; i++) {
      param = stack.pop();
      // Only a sole list argument is unpacked; a list among several arguments fails the Number
      // check and raises a ParseException.
      if ((param instanceof List) && (curNumberOfParameters == 1)) {
        // processing list
        List toMinResultVector = (List) param;
        for (int j = 0; j < toMinResultVector.size(); j++) {
          try {
            double num = ((Number) (toMinResultVector.get(j))).doubleValue();

            if (j == 0 || result > num)
              result = num;
          } catch (ClassCastException e) {
            // A non-Number element becomes a ParseException naming its class; an empty list pushes
            // 0.0.
            throw new ParseException(getClass() + " " + e.toString() + " can't cast from: " + toMinResultVector.get(j).getClass());
          }
        }
        stack.push(new Double(result));
        return;
      } else {
        if (param instanceof Number) {
          double num = ((Number) param).doubleValue();

          // Seeding from the first popped value keeps the 0.0 start from winning: min(4, 2, 9)
          // pops 9, then 2, then 4, and pushes 2.0.
          if (i == 0) result = num;
          if (result > num) result = num;
        } else {
          throw new ParseException(getClass() + " Invalid parameter type");
        }
      }
    }
    stack.push(new Double(result));
  }
}
