/*
 * Expression function that pushes a node's full caption, optionally after following an XPath and
 * with a label length limit. Up to two arguments are popped and sorted by type: a Type replaces
 * the root as base, a String is the XPath and a Number is the length.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class FullCaption extends SuperTypeNode{

		public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {

	        Object param=null;
	        checkStack(stack);//Check the stack
	        Type baseType = null;
	        String xPath = null;
	        Integer labelLength = null;
	        if (curNumberOfParameters<=2) {
	        	baseType = communicator.getRootType();;
		        for (int i=0;i<curNumberOfParameters;i++) {
		        	param = stack.pop();//Get the the last value from the inStack
		        	// A NULL._null argument discards the arguments not yet popped and makes the
		        	// whole call return NULL._null.
		        	if (param==NULL._null) {
		        		for (int j=i+1;j<curNumberOfParameters;j++)
		        			stack.pop();
		        		stack.push(NULL._null);
		        		return; 
		            }if (param instanceof Type) {
		            	baseType = (Type)param;
		            } else if (param instanceof String) {
		            	xPath=(String)param;
		            }else if (param instanceof Number) {
		            	labelLength=new Integer(((Number)param).intValue()); 
		            }
		        }
		        if (xPath != null && baseType != null) {
		        	// The trimmed XPath is resolved relative to the base node; if that yields
		        	// null, the NULL._null branch below is taken.
		        	baseType = TypePathExecuter.getInstance().getTypeForXPath(baseType, xPath.trim(), true, true);
		        }
		        if (baseType != null) {
		        	String context = null;
		        	if (labelLength==null)
			            context = baseType.getFullCaption();
		        	else
			            context = baseType.getFullCaption(labelLength.intValue());
			        if (context != null)
			            stack.push(context);
			        else
			            stack.push(NULL._null);
		        } else {
		            stack.push(NULL._null);
		        }
	        } else
	        	throw new ParseException(getClass() + " Invalid parameter type");

		}
}
