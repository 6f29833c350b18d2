package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * JEP command to get all visual structure children of a Type
 */
public class GetVisStructureChilds extends SuperTypeNode {

  /** @see com.brirelin.core.jep.SuperTypeNode#SuperTypeNode() */
  public GetVisStructureChilds() {
    super();
    numberOfParameters = -1;
  }

  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    Object isTrue = null;
    switch (curNumberOfParameters) {
      // Case 2 falls through into case 1 after taking the flag off the top of the stack.
      case 2:
        isTrue = stack.pop();
      case 1:
        Object arg = stack.pop();
        Type baseType = communicator.getRootType();
        // A non-Type argument falls back to the root type.
        if (arg instanceof Type) {
          baseType = (Type) arg;
        }
        // The start type is included unless the caller passed a false flag.
        stack.push(eval(baseType, isTrue == null || getBooleanValue(isTrue)));
        break;
      default:
        stack.push(eval(communicator.getRootType(), true));
        break;
    }
  }

  /**
   * Evaluate the given Object 
   * @param baseType
   * @return evaluated Object
   */
  @SuppressWarnings("unchecked")
  private Object eval(Object baseType) {
    // A Type gives its visual structure children, start type included. A List is evaluated element
    // by element and keeps its nesting, e.g. [a, [b]] becomes [children(a), [children(b)]]. Any
    // other value gives null.
    Object result = null;
    if (baseType instanceof Type) {
      result = eval((Type)baseType, true);
    }
    else if (baseType instanceof List) {
      List resultL = new ArrayList<Object>();
      List<Object> baseTypes = (List<Object>)baseType;
      for (int b = 0; b < baseTypes.size(); b++) {
        resultL.add(eval(baseTypes.get(b)));
      }
      result = resultL;
    }
    return result;
  }

  /**
   * Evaluate the given Type object
   * @param baseType object to be evaluated
   * @param includingStartType true if the startType is included
   * @return visual structure children of the given type
   */
  private Object eval(Type baseType, boolean includingStartType) {
    return DOMHelper.getAllVisStructureChilds(baseType, includingStartType);
  }

}
