/*
 * Counts the given values and pushes the total as an Integer. Engine-NULL values are not counted.
 * A single List argument counts the list's elements instead.
 */
package com.brirelin.core.jep;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Returns the count of the parameter.
 *
*/
public class Count extends PostfixMathCommand {
  /**
   * Default
   */
  public Count() {
    // -1 allows any number of arguments.
    this.numberOfParameters = -1;
  }

  /**
   * @param stack Stack
   * @throws ParseException
   */
  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    int end = curNumberOfParameters;
    Object o;
    int resultSize =0;
    Integer result;
    if (end > 0) {
      o = stack.pop();
      // Only a sole List argument is measured by its size. For example, count(list of 3) pushes 3.
      if ((o instanceof List) && (end == 1)) {
        List resultList = (List)o;
        stack.push(resultList.size());
        return;
      }
      // The first popped value counts unless it is NULL. The loop then checks the rest, so
      // count(1, NULL, "x") gives 2.
      if (o.equals(NULL._null)) {
        resultSize=0;
      }
      else {
        resultSize=1;
      }
      for (int j=1; j<end; j++) {
        o = stack.pop();
        if (!o.equals(NULL._null)) {
          resultSize++;
        }
      }
      result = new Integer(resultSize);
      stack.push(result);
    }
    else {
      stack.push(new Integer(0));
    }
  }

}
