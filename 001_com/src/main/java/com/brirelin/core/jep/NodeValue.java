package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Resolves the node for a given path on a type and returns its value.
 */
public class NodeValue extends SuperTypeNode {
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    // Reads from and pushes back to the same stack; the first flag requests values instead of
    // nodes.
    resolveNodes(communicator, stack, stack, true, true, true);
  }
}
