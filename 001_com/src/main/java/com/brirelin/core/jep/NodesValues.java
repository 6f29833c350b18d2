package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * finds and returns a Vector of found Value of Type
 */
public class NodesValues extends SuperTypeNode {
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    // Pushes values onto the same stack; only the first flag is set.
    resolveNodes(communicator, stack, stack, true, false, false);
  }
}
