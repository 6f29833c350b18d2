/*
 * Pushes the weight of a simple type, or for a composite type a list of the weights of the simple
 * children returned by DOMHelper.getAllChilds, using the root type when no argument is given. A
 * missing weight becomes NULL._null. A non-Type argument or more than one argument raises
 * ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns the weight mapping of one Type 
 */
public class CodeSetWeight extends BrirelinMathCommand  {
		
	public CodeSetWeight() {
		numberOfParameters = -1; // any Parameter
	}

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		Object param = NULL._null;
		Type type = communicator.getRootType();
		Object result = null;
		if (curNumberOfParameters == 0) {
			result = getWeight(type);
		} else if(curNumberOfParameters == 1) {
			param = stack.pop();
			if(param instanceof Type) {
				type = (Type)param;
				result = getWeight(type);
			} else {
				// A NULL marker argument also lands here, as it is not a Type.
				throw new ParseException(getClass() + " Invalid parameter type:" + param.getClass());
			}
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");
		}
		stack.push(result);
	}

	private Object getWeight(Type type) {
		if(type.isComposite()) {
			List<Type> allChilds = DOMHelper.getAllChilds(type);
			int childCount = allChilds.size();
			List weights = new ArrayList();
			for (int i = 0; i < childCount; i++) {
				Type aType = allChilds.get(i);				
				if(aType.isSimple()) {
					Object weight = getWeight((SimpleType)aType);
					// getWeight(SimpleType) never returns null, so a child without a weight adds
					// NULL._null to the list rather than being skipped.
					if(weight != null) {
						weights.add(weight);
					}
				}
			}
			return weights;
		} else {
			// A non-composite type is cast to SimpleType here.
			return getWeight((SimpleType)type);
		}
	}
	
	
	private Object getWeight(SimpleType type) {
		Double weight = type.getWeight();
		Object result = weight != null ? weight : NULL._null;
		return result;
	}
	
	

}
