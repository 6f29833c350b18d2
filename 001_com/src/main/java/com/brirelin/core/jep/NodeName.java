/*
 * Pushes the name of a given Type, or of the Type a path string resolves to from the root, or NULL
 * when there is none.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * finds a give xPath within a type and return the name of the Type.
 */
public class NodeName extends SuperTypeNode {
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack

    Object param = null;
    String xPath = null;
    String nodeName = null;

    // Exactly one argument is accepted; any other count raises a ParseException.
    if (curNumberOfParameters != 1) {
      throw new ParseException(getClass() + " Invalid parameter type");
    }

    Type baseType = communicator.getRootType();
    param = stack.pop();

    if (param == NULL._null) {
      stack.push(NULL._null);
      return;
    }

    if (param instanceof Type) {
      baseType = (Type) param;
      nodeName = baseType.getName();
    } else if (param instanceof String) {
      xPath = (String) param;
    }

    // An empty path, or one that resolves to nothing, also ends with NULL.
    if (xPath != null && xPath.length() > 0) {
      baseType = TypePathExecuter.getInstance().getTypeForXPath(baseType, xPath.trim(), true, true);

      if (baseType != null) {
        nodeName = baseType.getName();
      }
    }

    if (nodeName != null) {
      stack.push(nodeName);
    } else {
      stack.push(NULL._null);
    }
  }
}
