/*
 * Pops one argument and, when the evaluator is executing and the argument is a non-empty string,
 * sends it to the document as an accessibility notification that interrupts. The command always
 * pushes isTrue, so a missing or non-string message is not reported as an error.
 */
package com.brirelin.html.core.jep;

import com.brirelin.core.jep.BrirelinMathCommand;
import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class A11yMessage extends BrirelinMathCommand {
	
	public A11yMessage () {
		numberOfParameters = 1;
	}
	
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		Object message = null;
		// interrupt never changes, so every notification from here is sent as interrupting.
		boolean interrupt = true;
		switch (numberOfParameters) {
			
    	case 1:
    		message = stack.pop();
		}
		
		String s = null;

		if(message instanceof String){
			s = ((String) message).toString();
		}
		if (communicator.isExecute() && !StringUtil.isEmpty(s)) {
			AbstractAJAXHTMLResponse.sendA11yNotification(communicator.getDoc(), s, interrupt);
		}
		stack.push(SuperTypeNode.isTrue);
	}
	
	
	
	
}
