/*
 * Implements the setChoosenNode command, which sets or clears the chosen type of a node. run takes
 * the arguments off the evaluator stack and hands each node and choice pair to dispatch. dispatch
 * makes the change, pushes one status value and fires a "setChoosenNode" action event on the
 * node's DOM.
 */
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

  public SetChoosenNode() {
    numberOfParameters = -1;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    communicator.getRootType();
    List<Type> targets = communicator.getTargetTypes();
    Object target = null;
    Object choice = null;
    // With one argument the choice goes to the communicator's target types. With two, the first
    // argument is the node and the second is the choice.
    switch (curNumberOfParameters) {
    case 1:
      choice = stack.pop();
      int s = targets.size();
      // The choice is applied to every target, and one result is pushed.
      Stack results = new Stack();
      for (int t = 0; t < s; t++) {
        dispatch(communicator, results, choice, targets.get(t));
      }
      stack.push(results.isEmpty() ? SuperTypeNode.isFalse : results.pop());
      break;
    case 2:
      // Arguments are pushed left to right, so the choice, being the last argument, comes off
      // first.
      choice = stack.pop();
      target = stack.pop();
      // dispatch takes the choice first and the node second.
      dispatch(communicator, stack, choice, target);
      break;
    default:
      // Any other argument count is drained from the stack and answered with isFalse, and no node
      // changes.
      for (int i = 0; i < curNumberOfParameters; i++) {
        stack.pop();
      }
      stack.push(SuperTypeNode.isFalse);
      break;
    }
  }

  /**
   * Outside execution this only pushes isTrue. Otherwise a NULL target gives NULL with no change.
   * On a Type node, a NULL choice clears the selection, a Type choice is set directly and a String
   * choice is resolved as a path. Every other combination throws ParseException.
   */
  @SuppressWarnings("unchecked")
  void dispatch(MathEvaluator.MathCommunicator communicator, Stack stack, Object choice, Object target) throws ParseException {
    if (communicator.isExecute()) {
      if (target == NULL._null) {
        stack.push(NULL._null);
      } else if (target instanceof Type && choice == NULL._null) {
        ((Type) target).setChoosenType(null);
        stack.push(SuperTypeNode.isTrue);
        ((Type) target).getDOM().fireActionPerformed(new ActionPerformEvent(target, null , "setChoosenNode", null));
      } else if (target instanceof Type && choice instanceof Type) {
        ((Type) target).setChoosenType((Type) choice);
        stack.push(SuperTypeNode.isTrue);
        ((Type) target).getDOM().fireActionPerformed(new ActionPerformEvent(target,null , "setChoosenNode", null));
      } else if (target instanceof Type && choice instanceof String) {
        Type typeToChoose = null;
        // The string is evaluated as a path from the node and only the first match is taken. If
        // nothing matches, typeToChoose stays null and the selection is cleared.
        List<Type> types = TypePathExecuter.getInstance().processXPath((Type) target, (String) choice, false, false, false,
            false, true);
        if (types.size() > 0) {
          typeToChoose = types.get(0);
        }
        ((Type) target).setChoosenType(typeToChoose);
        stack.push(SuperTypeNode.isTrue);
        ((Type) target).getDOM().fireActionPerformed(new ActionPerformEvent(target, null, "setChoosenNode", null));
      } else {
        throw new ParseException("Wrong parameter type in node function o1 (" + target + ") o2 (" + choice + ")");
      }
    } else {
      stack.push(SuperTypeNode.isTrue);
    }
  }
}
