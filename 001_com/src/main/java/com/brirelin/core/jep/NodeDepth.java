/*
 * Pushes the node depth computed by DOMHelper for the root Type or for a Type given as the single
 * argument.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * returns the depth of the node from the root (relatv depth).
 */
public class NodeDepth extends SuperTypeNode {
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object param = null;
    Integer result = null;
    Type baseType = communicator.getRootType();

    // Any argument count other than one pops nothing and uses the root Type.
    if (curNumberOfParameters == 1) {
      param = stack.pop();
      // A NULL argument short-circuits and pushes NULL; a non-Type argument raises a
      // ParseException.
      if (param == NULL._null) {
        stack.push(NULL._null);
        return;
      }

      if (param instanceof Type) {
        baseType = (Type) param;
      } else {
        throw new ParseException(getClass() + " Invalid parameter type");
      }
    }

    // With no root Type the pushed value is a Java null, not NULL.
    if (baseType != null) {
      result = DOMHelper.getNodeDepth(baseType);
    }

    stack.push(result);
  }
}
