/*
 * Implements setGlobalDefinition(key, value), which stores the pair in the document's global
 * definition while executing. It always pushes isTrue.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Sets a object into the global definition.
 * 
 */
public class SetGlobalDefinition extends BrirelinMathCommand {

  public SetGlobalDefinition() {
    numberOfParameters = 2;
  }

  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object value = stack.pop();
    Object key = stack.pop();
    if (communicator.isExecute()) {
      communicator.getDoc().getGlobalDefinition().setProperty(key, value);
    }
    stack.push(SuperTypeNode.isTrue);
  }
}
