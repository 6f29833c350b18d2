/*
 * Converts one argument to a number and pushes it; with a second argument, that value is pushed
 * unchanged whenever conversion fails.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.SimpleTypeObject;
import org.nfunk.jep.type.NULL;

/**
 * Tries to convert to Number. if not possible try to make a number from default param
 */
public class NumberCast extends BrirelinMathCommand {
  public NumberCast() {
    numberOfParameters = -1;
  }

  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object result = null;

    if (curNumberOfParameters == 1) {
      result = convertToNumber(stack.pop());
    } else if (curNumberOfParameters == 2) {
      // The default sits on top of the stack, so it is popped before the value.
      Object defaultParam = stack.pop();
      Object param = stack.pop();

      try {
        result = convertToNumber(param);
      } catch (ParseException ex) {
        result = null;
      }

      // A ParseException or the "NaN" marker makes the default win: NumberCast("abc", 5) pushes 5
      // as given.
      if (result == null || result == NULL._null || result.equals("NaN")) {
        result = defaultParam;
      }
    } else {
      throw new ParseException(getClass() + " Invalid parameter type");
    }

    // push the result on the stack
    stack.push(result);
  }

  /**
   * Covnerts the param (!null !NULL) to a Number
   * @param param
   * @return result
   * @throws ParseException
   */
  protected Object convertToNumber(Object param) throws ParseException {
    // NULL and the empty string map to 0.0, Booleans to 1.0 or 0.0, and Numbers pass through
    // unconverted, so an Integer stays an Integer.
    Object result = null;

    try {
      if (param == NULL._null) {
        result = new Double(0);
      } else if ((param instanceof String)) {
        if (((String) param).length() == 0) {
          result = new Double(0);
        } else {
          // The Double string constructor ignores surrounding whitespace, so " 2.5 " gives 2.5;
          // unparsable text falls to the catch below.
          result = new Double((String) param);
        }
      } else if ((param instanceof Number)) {
        result = param;
      } else if ((param instanceof Boolean)) {
        if ((Boolean) param) {
          result = new Double(1);
        } else {
          result = new Double(0);
        }
      } else if ((param instanceof SimpleTypeObject) && ((SimpleTypeObject) param).isSimple()) {
        result = new Double(param.toString());
      } else {
        throw new ParseException(getClass() + " Invalid parameter type");
      }
    } catch (NumberFormatException e) {
      // A parse failure returns the String "NaN" rather than a number, which the single-argument
      // form pushes as is.
      result = "NaN";
    }

    return result;
  }
}
