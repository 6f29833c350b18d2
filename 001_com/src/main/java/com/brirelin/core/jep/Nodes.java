package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * finds and returns a Vector of found Types
 */
public class Nodes extends SuperTypeNode {
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    // Pushes onto the same stack; last flag false, unlike Node.
    resolveNodes(communicator, stack, stack, false, true, false);
  }
}
