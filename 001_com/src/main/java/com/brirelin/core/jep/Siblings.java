package com.brirelin.core.jep;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.VectorHelper;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * The jep function to get all siblings preceding or following a node.
 */
public class Siblings extends BrirelinMathCommand {
	/**
	 * Creates a new instance and init the number of parameters.
	 */
	public Siblings() {
		numberOfParameters = -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		ArrayResult result = null;
		Object source = null;
		Type baseType = communicator.getRootType();
		String direction = null;
		// With one argument, only the source is given and the direction stays null. With two, the
		// direction is on top and the source below.
		switch (curNumberOfParameters) {
		case 1:
			break;
		case 2:
			direction = stack.pop().toString();
			break;			
		default:
			throw new ParseException(getClass() + " Invalid number of parameters");
		}
		source = stack.pop();
		// A null or NULL source yields an empty result instead of an error.
		if (source == null || source.equals(NULL._null)) {
			result = new ArrayResult();
		} else if (source instanceof Type) {
			result = getSiblings((Type) source, direction);
		} else if (source instanceof String) {
			Document doc = communicator.getDoc();
			// A string source is resolved against the root node.
			result = getSiblings(Document.getType((String) source, baseType), direction);
		} else {
			throw new ParseException(getClass() + " wrong parameter type:" + source.getClass().getName());
		}
		stack.push(result);
	}

	/**
	 * Gets the siblings of a given source type.
	 * 
	 * @param source The source type
	 * @param direction "preceding", "following", "all" (without the source) or anything else for all children of the parent
	 * @return the selected siblings, empty if the source has no parent.
	 */
	protected ArrayResult getSiblings(Type source, String direction) {
		ArrayResult result;
		// A node without a parent has no siblings, so the result is empty.
		if (source.getParent() != null) {
			List siblings = source.getParent().getDirectChildren();
			// "preceding" and "following" take the part of the parent's children before or after
			// the source.
			if ("preceding".equals(direction)) {
				result = new ArrayResult(VectorHelper.sublist(siblings, source, true));				
			} else if ("following".equals(direction)) {
				result = new ArrayResult(VectorHelper.sublist(siblings, source, false));								
			} else if ("all".equals(direction)) {
				// "all" returns every child of the parent except the source.
				result = new ArrayResult(source.getParent().getDirectChildren());
				result.remove(source);
			} else {				
				// Any other direction, including null, returns all children, the source among
				// them.
				result = new ArrayResult(source.getParent().getDirectChildren());
			}
		} else {
			result = new ArrayResult();
		}
		return result;
	}
}
