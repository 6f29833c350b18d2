/*
 * Expression function that turns one or more resolved nodes into one comma-separated display
 * string. With one argument it joins the display values of whatever resolveNodes places on the
 * output stack; with three, the two extra strings name children of each group in an array result,
 * shown as "parent (child)". Any other argument count, or resolving no nodes at all, pushes
 * NULL._null.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.Type;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class FormattedNodeValue extends SuperTypeNode{
	
	public FormattedNodeValue() {
		super();
	}

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    	checkStack(stack);
		StringBuilder display=null;
		switch (curNumberOfParameters) {
		case 1 :
			display = extracDisplayValues(communicator,stack);
			break;

		case 3:
			// The child name is on top, above the parent name, and the node argument lies below
			// both.
			String childNode = (String )stack.pop() ;
			String parentNode = (String )stack.pop() ;
			display = extracDisplayValues(communicator,stack,parentNode,childNode);
			break;
		}
		stack.push(display == null ? NULL._null : display.toString());
    }
	
	/**
	 * Joins the display values of the resolved nodes, separated by commas.
	 * @param communicator
	 * @param stack
	 * @throws ParseException
	 */
	private StringBuilder extracDisplayValues(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		return extracDisplayValues(communicator,stack,null,null);
	}
	
	private StringBuilder extracDisplayValues(MathEvaluator.MathCommunicator communicator, Stack stack,String parentName, String childName) throws ParseException {
		Stack outStack = new Stack();
		StringBuilder display = null;
		// Reset to 1 because in the three-argument form both name strings have already been popped
		// and only the node argument remains.
		curNumberOfParameters = 1;
		resolveNodes( communicator,  stack,  outStack, false, true, false);
		if (outStack.size() > 0) {
			display = new StringBuilder();
			Object out = null;
			Enumeration foundNodes = outStack.elements();
			boolean removeComma=false;
			while (foundNodes.hasMoreElements()) {
				out = foundNodes.nextElement();
            	// NULL entries are skipped before a separator is added, so they leave no empty
            	// slot in the list.
            	if (out == NULL._null) {
            		continue;
            	}else if (out instanceof Type) {
					Type resultType = (Type)out;
					display.append(resultType.getDisplayValue());
				} else  if (out instanceof ArrayResult && parentName!=null && childName!=null) {
					Iterator<SimpleGroup> it  = ((ArrayResult)out).iterator();
					while (it.hasNext()) {
						SimpleGroup group = it.next();
						Type parent = group.getChild(parentName);
						Type child  = group.getChild(childName);
						display.append(parent.getDisplayValue());
						display.append(" (");
						display.append(child.getDisplayValue());
						display.append(")");
						if (it.hasNext())
							display.append(", ");
					}					
				} else if (out instanceof ArrayResult) {
					Iterator<Type> it  = ((ArrayResult)out).iterator();
					while (it.hasNext()) {
						Type type = it.next();
	            	    display.append(type.getDisplayValue());
	            	    if (it.hasNext())
	            	    	display.append(", ");
					}
				} else {
    				display.append(out.toString());
				}
				// A separator follows every entry and the last one is cut off afterwards: entries
				// "A" and "B" build "A, B, " and end as "A, B".
				display.append(", ");
				removeComma=true;
			}
			if (removeComma) 
				display.delete(display.length()-2, display.length());                        
		}
		return display;
	}
}
