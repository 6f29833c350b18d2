package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * look's after the type. Push the name of the class form the
 * type
 */
public class NodeType extends SuperTypeNode {
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object param = null;
    String xPath = null;

    if (curNumberOfParameters > 2) {
      throw new ParseException(getClass() + " Invalid parameter type");
    }

    Type baseType = communicator.getRootType();

    // Arguments are told apart by runtime type, not position; a later one of the same kind wins.
    for (int j = 0; j < curNumberOfParameters; j++) {
      param = stack.pop();

      if (param == NULL._null) {
        stack.push(NULL._null);
        return;
      }

      if (param instanceof Type) {
        baseType = (Type) param;
      } else if (param instanceof String) {
        xPath = (String) param;
      }
    }

    // an empty ListType is replaced by its editing type
    if (baseType.isList() && ((ListType) baseType).getList().size() == 0) {
      baseType = ((ListType) baseType).getEditingType();
    }

    if (xPath == null) {
      throw new ParseException(getClass() + " Invalid parameter type");
    }

    // Only the first match is used. If none matches, NULL is pushed on the stack.
    List resultList = TypePathExecuter.getInstance().processXPath(baseType, xPath.trim(), false);

    if (resultList.size() > 0) {
      Type resultType = (Type) resultList.get(0);
      addToResultBag(communicator, resultType);
      // return the classname
      stack.push(resultType.getClass().getName());
    } else {
      stack.push(NULL._null);
    }
  }
}
