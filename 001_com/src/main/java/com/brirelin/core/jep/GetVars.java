/*
 * Pushes the document's variable-to-type mapping. A single truthy argument gives a map; otherwise
 * the result is the list of its values built by MapHelper.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * JEP command to get the variables of the document, as map or as list of values
 */
public class GetVars extends SuperTypeNode {

  /** @see com.brirelin.core.jep.SuperTypeNode#SuperTypeNode() */
  public GetVars() {
    super();
    numberOfParameters = -1;
  }

  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    switch (curNumberOfParameters) {
      case 1:
        Object isTrue = stack.pop();
        // Truthiness comes from StringUtil.isTrue. The LinkedHashMap copy keeps the mapping's
        // iteration order and gives the caller its own map instead of the document's instance.
        if (StringUtil.isTrue(isTrue)) {
          stack.push(new LinkedHashMap<>(communicator.getDoc().getVarToTypeMapping()));
        } else {
          stack.push(MapHelper.toListForValues(communicator.getDoc().getVarToTypeMapping()));
        }
        break;
      default:
        stack.push(MapHelper.toListForValues(communicator.getDoc().getVarToTypeMapping()));
        break;
    }
  }

}
