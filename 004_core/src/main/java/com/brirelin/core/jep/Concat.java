/*
 * Joins a variable number of arguments into one string and pushes it. Arguments are popped in
 * reverse order and prepended, so the output keeps the call order. A single List argument is
 * joined as a whole.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Concatenates all parameters into one string.
 *
*/
public class Concat extends PostfixMathCommand {
  /**
   * Default constructor
   */
  public Concat() {
    // -1 marks a variable argument count; the actual count arrives in curNumberOfParameters.
    this.numberOfParameters = -1;
  }

  /**
   * @param stack Stack
   */
  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    StringBuffer result = new StringBuffer();
    Object value;
    List aResultVector;
    int i = 0;
    for (i = 0; i < curNumberOfParameters; i++) {
      value = stack.pop();
      if (value instanceof Type) {
        if (((Type)value).isSimple()) {
          // Prepending undoes the stack's reverse order, e.g. concat("a","b") pops "b" then "a"
          // and yields "ab". Non-simple Type values add nothing.
          result.insert(0, ((SimpleType)value).getValue());
        }
      }
      else if ((value instanceof List) && (curNumberOfParameters == 1)) {
        // Only taken when the list is the sole argument; ArrayUtil.toString joins it with an empty
        // separator argument.
        aResultVector = (List)value;
        result = new StringBuffer(ArrayUtil.toString(aResultVector, ""));
        i = aResultVector.size();
        break;
      }
      else {
        result.insert(0, value);
      }
    }

    stack.push(result.toString());
  }

}
