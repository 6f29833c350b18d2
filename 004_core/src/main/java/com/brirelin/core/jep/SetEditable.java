/*
 * Implements setEditable(target, flag), which sets editability on a Type or on each Type in a
 * List. Nothing changes outside execution, and arguments of other types are ignored but still
 * answered with isTrue.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Sets the editablity of a field.
 *
 */
public class SetEditable extends BrirelinMathCommand {

  public SetEditable() {
    numberOfParameters = 2;

  }

  @Override
  @SuppressWarnings("unchecked")
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    boolean editable = false;
    Object o1 = null;
    Object o2 = null;
    o2 = stack.pop();
    o1 = stack.pop();
    // The check is by identity with Boolean.TRUE. Any other value, such as the string "true",
    // makes the fields read-only.
    editable = Boolean.TRUE == o2;
    // If the document itself is not editable, no target is touched and isFalse is pushed.
    if (communicator.getDoc().isEditable()) {
      if (o1 instanceof Type) {
        if (communicator.isExecute()) {
           setEditable(editable, (Type)o1);
        }
      } else if (o1 instanceof List) {
        if (communicator.isExecute()) {
          setEditable(editable, (List<Type>)o1);
        }
      }
      stack.push(SuperTypeNode.isTrue);
    } else {
      stack.push(SuperTypeNode.isFalse);
    }
  }

  private void setEditable(boolean editable, Type baseType) {
    if (baseType != null) {
      baseType.setEditable(editable, true);
    }
  }

  /**
   * Null entries in the list are skipped by the single-type overload.
   */
  private void setEditable(boolean editable, List<Type> typeList) {
    int is = typeList.size();
    for (int i=0; i<is; i++) {
      setEditable(editable, typeList.get(i));
    }
  }
}
