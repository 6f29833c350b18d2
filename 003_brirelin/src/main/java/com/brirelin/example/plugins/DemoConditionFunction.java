/*
 * A formula function that pushes true when a type's value equals "demo" and false otherwise.
 */
package com.brirelin.example.plugins;

import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class DemoConditionFunction extends SuperTypeNode {

    public void run(MathEvaluator.MathCommunicator mc, Stack stack) throws ParseException {
      Type base = mc.getRootType();

      // With one argument the type is popped from the stack, so demo(x) tests x. Any other count
      // tests the root type and leaves the stack as it is.
      switch (curNumberOfParameters) {
      case 1:
        base = (Type) stack.pop();
        break;
      default:
        break;
      }

      if ("demo".equals(base.getValue())) {
        stack.push(SuperTypeNode.isTrue);
      } else {
        stack.push(SuperTypeNode.isFalse);
      }

    }
  }
