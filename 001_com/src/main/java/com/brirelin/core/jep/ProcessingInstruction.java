/*
 * Script function that reads or writes a processing instruction kept in the fingerprint of the
 * root type's document. With one argument it pushes the stored value for that key, or NULL when
 * the key is not a string or has no entry. With two arguments (key, value) it stores the value, or
 * removes the key when the value is NULL. The write happens only in execute mode, but true is
 * pushed in both modes. Other argument counts throw.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class ProcessingInstruction extends SuperTypeNode{

	@Override
	public void run(MathEvaluator.MathCommunicator comm, Stack stack) throws ParseException {
		 checkStack(stack);//check the stack
		 Object paramO = null;
		 Object valO = null;
		 String key = null;
		 String value = null;
		 String result = null;
		 
		 if(curNumberOfParameters == 1){
			 paramO = stack.pop();
			 if(paramO instanceof String){
				key = (String)paramO;
			 }
			
			if(key != null){
				result = comm.getRootType().getDOM().getFingerPrint().getProcessingInstruction(key);
			}
			
			if(result != null){
				stack.push(result);
			}else{
				stack.push(NULL._null);
			}
		 }else if(curNumberOfParameters == 2){
			 // The value is the last argument, so it is popped before the key.
			 valO = stack.pop();
			 paramO = stack.pop();
			 if(paramO instanceof String){
				key = (String)paramO;
			 }else{
			    throw new ParseException(getClass() + " Invalid parameter type");
			 }
			 if(valO == NULL._null){
				 value = null; 
			 }else if(valO instanceof String){
				value = (String)valO;
			 }else{
				throw new ParseException(getClass() + " Invalid parameter type");
			 }
			 
			 if(comm.isExecute() && key != null){
				if(value != null)
				   comm.getRootType().getDOM().getFingerPrint().putProcessingInstructions(key,value);
				else
				   comm.getRootType().getDOM().getFingerPrint().removeProcessingInstruction(key);
			 }
			 stack.push(SuperTypeNode.isTrue);
		 }else{
			throw new ParseException(getClass() + " Invalid parameter type");
		 }
		 
		 
	}
}
