/*
 * Resolves an optional path from the root or a given Type and pushes that Type's display label, or
 * NULL when none applies.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.xui.NLS;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * finds a give xPath within a type and return the caption ->
 * text or label -> for choice for this type.
 */
public class NodeLabel extends SuperTypeNode {
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object param = null;
    String xPath = null;
    String labelText = null;
    boolean getChoiceLabel = false;

    if (curNumberOfParameters > 2) {
      throw new ParseException(getClass() + " Invalid parameter type");
    }

    Type baseType = communicator.getRootType();

    // Up to two arguments are read in any order and told apart by class: a Type replaces the base,
    // a String is the path, a Boolean or a Double above 0.0 requests the choice label; other
    // classes are ignored.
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
      } else if (param instanceof Boolean) {
        getChoiceLabel = ((Boolean) param).booleanValue();
      } else if (param instanceof Double) {
        getChoiceLabel = ((Number) param).doubleValue() > 0.0;
      }
    }

    Type resultType = null;

    // The path is trimmed and resolved from the base; a null or empty path uses the base itself.
    if (xPath != null && xPath.length() > 0) {
      resultType = TypePathExecuter.getInstance().getTypeForXPath(baseType, xPath.trim(), true, true);
    } else {
      resultType = baseType;
    }

    // Failed resolution, or landing on the communicator's event source, produces no label, so NULL
    // is pushed.
    if (resultType != null && resultType != communicator.getEventSource()) {
      // Simple types take their label text from the XUI style; otherwise a choice parent gives the
      // choice label only when requested, else the caption title label is used.
      if (resultType.isSimple()) {
        labelText = (resultType.getXUIDefinition().getStyle()).getLabelText();
      } else if (getChoiceLabel && resultType.getParent() != null && resultType.getParent().isChoice()) {
        labelText = NLS.getLabelChoiceText(resultType);
      } else {
        labelText = NLS.getCaptionTitleLabel(resultType);
      }
    }

    if (labelText == null) {
      stack.push(NULL._null);
    } else {
      stack.push(labelText);
    }
  }
}
