/*
 * Pushes the visualizers of a Type from TypeVisualizerFactory. A true flag gives the visualizer
 * structure; otherwise the flat list from getAllVisualizers is pushed. The Type defaults to the
 * evaluation root.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.StringUtil;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * JEP command to get the visualizers of a Type
 */
public class GetVisualizers extends SuperTypeNode {

  /** @see com.brirelin.core.jep.SuperTypeNode#SuperTypeNode() */
  public GetVisualizers() {
    numberOfParameters = -1;
  }

  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    Object isTrue = null;
    switch (curNumberOfParameters) {
      // No break here: with two arguments the flag on top is popped first, then case 1 pops the
      // type beneath it.
      case 2:
        isTrue = stack.pop();
      case 1:
        Object arg = stack.pop();
        Type baseType = communicator.getRootType();
        if (arg instanceof Type) {
          baseType = (Type)arg;
        } else {
          isTrue = arg;
        }
        if (StringUtil.isTrue(isTrue)) {
          stack.push(TypeVisualizerFactory.getInstance().getVisualizerStructure(baseType, true));
        } else {
          stack.push(TypeVisualizerFactory.getInstance().getAllVisualizers(baseType));
        }
        break;
      default:
        stack.push(TypeVisualizerFactory.getInstance().getAllVisualizers(communicator.getRootType()));
    }
  }

}
