/*
 * Implements setHTMLAttribute with two or three arguments. The arguments are passed through
 * reflection to the setHTMLAttribute method of each visualizer implementation of every action
 * target. For a target with no visualizers, the call is queued as a FunctionWrapper in its
 * "methodsToCall" client property.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;

/**
 * Sets an html attribute on all visualizers of the target elements. If an
 * element has no visualizers yet, the call is stored to be made later.
 * 
 * 
 */
public class SetHTMLAttribute extends BrirelinMathCommand {

  public SetHTMLAttribute() {
    numberOfParameters = -1;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    Type targetType = communicator.getRootType();
    Object result = "";
    String method = "setHTMLAttribute";
    List<Type> targets = communicator.getTargetTypes();
    List params = new Vector();
    // Any other argument count pops nothing and calls the method with an empty parameter list.
    switch (curNumberOfParameters) {
    case 2:
      params.add(stack.pop());
      params.add(stack.pop());
      break;
    case 3:
      params.add(stack.pop());
      params.add(stack.pop());
      params.add(stack.pop());
      break;
    default:
      break;
    }
    if (communicator.isExecute()) {
      // The arguments were collected last-first as popped, and they are passed through
      // ArrayUtil.invert before any call.
      ArrayUtil.invert(params);
      int s = targets.size();
      for (int t = 0; t < s; t++) {
        targetType = targets.get(t);
        List vises = TypeVisualizerFactory.getInstance().getAllVisualizers(targetType);
        for (int v = 0; v < vises.size(); v++) {
          Visualizer aVis = ((Visualizer) vises.get(v)).getImplementation();
          if (aVis != null) {
            // Only the result of the last call is pushed. If no call is made, the empty string is
            // pushed.
            result = IntroSpectionHelper.callFunktion(aVis, method, params);
          }
        }
        if (vises == null || vises.size() == 0) {
          // The queue list is created and stored on first use. Later calls append to the same
          // list, and every wrapper queued by this run shares one params list.
          List methodsToCall = (List) targetType.getClientProperty("methodsToCall");
          if (methodsToCall == null) {
            methodsToCall = new Vector();
            targetType.putClientProperty("methodsToCall", methodsToCall);
          }
          methodsToCall.add(IntroSpectionHelper.getInstance().new FunctionWrapper(method, params));
        }
      }
    }
    stack.push(result);
  }
}
