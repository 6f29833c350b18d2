/*
 * Gathers the chosen alternatives of all choice types matched by a path string and pushes them as
 * one ArrayResult. The path is resolved against the root type, and the lookup passes the
 * communicator's flags for editing types, list types and serializable-only matching. Each matched
 * choice is recorded via addToResultBag, plus its composites when it is composite.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Determines the Choosen Types of all choices matching an xPath.
 */
public class ChoosenNodes extends SuperTypeNode {

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		Object param = null;
		String xPath = null;
		// default get the Root Type
		Type baseType = communicator.getRootType();
		// Stays null unless a path string is given, so with no argument or a Type argument the
		// loop is skipped and an empty ArrayResult is pushed.
		List choiceList = null;
		ArrayResult result = new ArrayResult();
		if (curNumberOfParameters <= 1) {
			if (curNumberOfParameters > 0) {
				param = stack.pop();
				if (param == NULL._null) {
					stack.push(NULL._null);
					return;
				}
				if (param instanceof Type) {
					baseType = (Type) param;
				} else if (param instanceof String) {
					xPath = (String) param;
				}
			}
			// The last flag given to processXPath is true when the communicator's
			// include-only-serializable value is above zero, e.g. 1.0 gives true and 0.0 gives
			// false.
			if (xPath != null) {
				if(baseType.isList() && ((ListType)baseType).getList().size()==0) {
					baseType = ((ListType)baseType).getEditingType();
				}
				// try to evaluate xPath
				choiceList = 
					TypePathExecuter.getInstance().processXPath(baseType, 
							xPath.trim(), 
							communicator.isEditingTypeIncluded(), 
							communicator.isListTypeIncluded(), 
							false, 
							communicator.getIncludeOnlySerializable().doubleValue() > 0 ? true : false);
			} 
			for(int i = 0; choiceList != null && i < choiceList.size(); i++) {
				baseType = (Type)choiceList.get(i);
				if(baseType != null) {
					Type choosenType = getChoosenCondition(baseType);
					if (baseType.isChoice()) {
						addToResultBag(communicator, baseType);
						if (baseType.isComposite()) {
							addToResultBag(communicator, ((CompositeType) baseType).getComposites());
						}
					}
					// Matches that are not choices give null and are skipped, so the result can be
					// shorter than choiceList and holds no NULL markers.
					if (choosenType != null) {
						result.add(choosenType);
					} 
				}
			}
			stack.push(result);
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");
		}
	}

	protected Type getChoosenCondition(Type baseType) {
		if (baseType.isChoice()) {
			return baseType.getChoosenType();
		}
		return null;
	}

	
}
