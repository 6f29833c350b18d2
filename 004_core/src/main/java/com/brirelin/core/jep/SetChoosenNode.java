package com.brirelin.core.jep;

import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class SetChoosenNode extends BrirelinMathCommand {

  /**
   * A parameter count of -1 lets the parser accept any number of arguments; run() handles only one
   * or two and pushes false for any other count.
   */
  public SetChoosenNode() {
    numberOfParameters = -1;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    communicator.getRootType();
    List<Type> targets = communicator.getTargetTypes();
    Object o1 = null;
    Object o2 = null;
    // Arguments come off the stack in reverse order. With one argument, it is the choice applied
    // to every action target. With two, the first is the node and the second is the choice.
    switch (curNumberOfParameters) {
    case 1:
      o1 = stack.pop();
      int s = targets.size();
      // The choice is applied to every target, and one result is pushed.
      Stack results = new Stack();
      for (int t = 0; t < s; t++) {
        dispatch(communicator, results, o1, targets.get(t));
      }
      stack.push(results.isEmpty() ? SuperTypeNode.isFalse : results.pop());
      break;
    case 2:
      o2 = stack.pop();
      o1 = stack.pop();
      // dispatch takes the choice first and the node second, so the two popped values swap places
      // here.
      dispatch(communicator, stack, o2, o1);
      break;
    default:
      for (int i = 0; i < curNumberOfParameters; i++) {
        stack.pop();
      }
      stack.push(SuperTypeNode.isFalse);
      break;
    }
  }

  @SuppressWarnings("unchecked")
  void dispatch(MathEvaluator.MathCommunicator communicator, Stack stack, Object o2, Object o1) throws ParseException {
    if (communicator.isExecute()) {
      // A NULL node is passed straight through as the result. Nothing is chosen and no event is
      // fired.
      if (o1 == NULL._null) {
        stack.push(NULL._null);
      } else if (o1 instanceof Type && o2 == NULL._null) {
        ((Type) o1).setChoosenType(null);
        stack.push(SuperTypeNode.isTrue);
        ((Type) o1).getDOM().fireActionPerformed(new ActionPerformEvent(o1, null , "setChoosenNode", null));
      } else if (o1 instanceof Type && o2 instanceof Type) {
        ((Type) o1).setChoosenType((Type) o2);
        stack.push(SuperTypeNode.isTrue);
        ((Type) o1).getDOM().fireActionPerformed(new ActionPerformEvent(o1,null , "setChoosenNode", null));
      } else if (o1 instanceof Type && o2 instanceof String) {
        Type typeToChoose = null;
        List<Type> types = TypePathExecuter.getInstance().processXPath((Type) o1, (String) o2, false, false, false,
            false, true);
        if (types.size() > 0) {
          typeToChoose = types.get(0);
        }
        ((Type) o1).setChoosenType(typeToChoose);
        stack.push(SuperTypeNode.isTrue);
        ((Type) o1).getDOM().fireActionPerformed(new ActionPerformEvent(o1, null, "setChoosenNode", null));
      } else {
        // Any other combination of node and choice types is rejected as a parse error.
        throw new ParseException("Wrong parameter type in node function o1 (" + o1 + ") o2 (" + o2 + ")");
      }
    } else {
      stack.push(SuperTypeNode.isTrue);
    }
  }
}
