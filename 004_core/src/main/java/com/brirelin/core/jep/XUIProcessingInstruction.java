/*
 * Implements a rule-language function that reads or writes processing instructions stored on the
 * root document's fingerprint. With one argument it looks up the key and pushes its value, or
 * NULL._null if the key is missing or not a String. With two arguments it stores the value under
 * the key, or removes the key when the value is NULL. It changes the fingerprint only while the
 * evaluator executes, and then pushes isTrue.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class XUIProcessingInstruction extends SuperTypeNode {

	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);// check the stack
		Object paramO = null;
		Object valO = null;
		String key = null;
		String value = null;
		String result = null;
		if (curNumberOfParameters == 1) { //get the value for the given key
		 paramO = stack.pop();
		 if (paramO instanceof String) {
			 key = (String)paramO;
		 }
		 if (key != null) {
			 result = communicator.getRootType().getDOM().getFingerPrint().getProcessingInstruction(key);
		 }
		 if (result == null) {
				stack.push(NULL._null);
				return;
		 } else {
				stack.push(result);
		 }
		} else if (curNumberOfParameters == 2) {  
		 // The value is on top of the stack, so it is popped before the key.
		 valO = stack.pop();
		 paramO = stack.pop();
		 if (paramO instanceof String) {
			 key = (String)paramO;
		 } else {
			 throw new ParseException(getClass() + " Invalid parameter type");
		 }
		 // Passing NULL as the value turns the call into a removal of the key.
		 if (valO == NULL._null) {
			value = null;
		 } else if (valO instanceof String) {
			 value = (String)valO;
		 } else {
			 throw new ParseException(getClass() + " Invalid parameter type");
		 }
		 // Outside execution the arguments are still checked and isTrue is pushed, but the
		 // fingerprint is left unchanged.
		 if (communicator.isExecute()) {
			 if (key != null) {
				 if (value != null) {
					 communicator.getRootType().getDOM().getFingerPrint().putProcessingInstructions(key, value);
				 } else {
					 communicator.getRootType().getDOM().getFingerPrint().removeProcessingInstruction(key);
				 }
			 }
		 }
		 stack.push(isTrue);
		 
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");
		}
	}
}
