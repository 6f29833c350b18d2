package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Resolves the node for a given path on a type.
 */
public class Node extends SuperTypeNode {
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    // Reads from and pushes back to the same stack; differs from NodeValue only in the first flag.
    resolveNodes(communicator, stack, stack, false, true, true);
  }
}
