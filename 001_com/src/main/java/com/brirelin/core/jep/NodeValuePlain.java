package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns the plain value of a SimpleType (the root type if no parameter is given).
 */
public class NodeValuePlain extends BrirelinMathCommand {
  public NodeValuePlain() {
    numberOfParameters = -1;
  }

  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object result = null;
    Type baseType = communicator.getRootType();
    Object param = null;

    // Zero or one argument only; more throws.
    if (curNumberOfParameters == 0) { // No parameters, we using 'root' as param
      param = baseType;
    } else if (curNumberOfParameters == 1) { // One parameter, it must be a Type
      param = stack.pop();
    } else {
      throw new ParseException(getClass() + " Invalid parameter type");
    }

    // On null or NULL push NULL
    if (param == null || param == NULL._null) {
      stack.push(NULL._null);
      return;
    }

    if (param instanceof Type) {
      baseType = (Type) param;

      // A non-simple Type pushes a plain null, not NULL.
      if (baseType.isSimple()) {
        result = ((SimpleType) baseType).getPlainValue();

        // Return NULL object on invalid values
        if (result == null) {
          result = NULL._null;
        }
      }

      stack.push(result); // push result
      return;
    }

    throw new ParseException(getClass() + " Invalid parameter type");
  }
}
