/*
 * Evaluates a choice lookup inside a JEP expression and pushes the chosen alternative of the
 * resolved type, or NULL._null when there is none. The type comes from the root type, from a Type
 * argument, or from the first match of a path string resolved against the root. When the resolved
 * type is a choice, it is recorded via addToResultBag, along with its composites when it is not
 * simple. More than one argument raises a ParseException.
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
 * Used to determine the Choosen Type, of a choice.
 */
public class ChoosenNode extends SuperTypeNode {

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		Object param = null;
		String xPath = null;
		// default get the Root Type
		Type baseType = communicator.getRootType();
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
			if (xPath != null) {
				// When the base is an empty list, the path is evaluated against the list's editing
				// type instead.
				if(baseType.isList() && ((ListType)baseType).getList().size()==0) {
					baseType = ((ListType)baseType).getEditingType();
				}
				// try to evaluate xPath
				List resultList = TypePathExecuter.getInstance().processXPath(baseType, xPath.trim(), false);
				// If the path matches nothing, baseType stays the root (or editing) type, so that
				// type's chosen alternative is pushed.
				if (resultList.size() > 0) {
					// use first result
					baseType = (Type) resultList.get(0);
				}
			} 
			if (baseType != null) {
				Type choosenType = getChoosenCondition(baseType);
				if (baseType.isChoice()) {
					addToResultBag(communicator, baseType);
					if (!baseType.isSimple()) {
						addToResultBag(communicator, ((CompositeType) baseType).getComposites());
					}
				}
				if (choosenType != null) {
					stack.push(choosenType);
				} else {
					stack.push(NULL._null);
				}
			} else {						
				stack.push(NULL._null);
			}
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");
		}
	}

	/**
	 * Only choice types yield a chosen type; any other type gives null, which run turns into
	 * NULL._null.
	 */
	protected Type getChoosenCondition(Type baseType) {
		if (baseType.isChoice()) {
			return baseType.getChoosenType();
		}
		return null;
	}


}
