/*
 * Lists or translates code set values. With one argument, a path string resolved from the root
 * type, a Type, or a list of types yields an ArrayResult of the code set values defined in the XUI
 * style of each simple type. With two arguments, a Type or code set name plus an ArrayResult of
 * codes yields an ArrayResult of their texts from the schema's code tables in the document's
 * language. Other argument counts raise ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Gets all values of a code set
 */
public class CodeSetValues extends SuperTypeNode {

	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		Object param = null;
		String xPath = null;
		Type codeSetType = null;
		switch(curNumberOfParameters) {
			case 1:
				// default get the Root Type
				Type baseType = communicator.getRootType();
				param = stack.pop();
				if (param == NULL._null) {
					stack.push(NULL._null);
					break;
				}
				if (param instanceof String) {
					xPath = (String) param;
					// The path may resolve to null; addToArrayResult then adds only the NULL
					// marker.
					codeSetType =
						TypePathExecuter.getInstance().getTypeForXPath(
							baseType,
							xPath.trim());
					
					ArrayResult arrayResult = new ArrayResult();
					addToArrayResult(arrayResult, codeSetType);
					stack.push(arrayResult);
				} else if(param instanceof List) {
					List inputList = (List)param;
					ArrayResult arrayResult = new ArrayResult();
					// The NULL placeholder is added only while the result is still empty, so with
					// a list it can appear only as the first element, and an empty list gives an
					// empty ArrayResult.
					for(int j = 0; j < inputList.size(); j++) {
						addToArrayResult(arrayResult, (Type)inputList.get(j));
					}
					stack.push(arrayResult);
				} else if(param instanceof Type) {
					ArrayResult arrayResult = new ArrayResult();
					addToArrayResult(arrayResult, (Type)param);
					stack.push(arrayResult);
				} else {
					throw new ParseException(getClass() + " No Codeset for Complex Types");
				}
				break;
			case 2:					
				Object param2 = stack.pop();
				param = stack.pop();
				List translationResult = null;
				String codeSetName = null;
				if (param == NULL._null) {
					stack.push(NULL._null);
					return;
				}
				if (param instanceof Type) {
					codeSetType = (Type) param;
					// With a String argument, codeSetType stays null and only the name is passed
					// to getTextArray.
					codeSetName = codeSetType.getStyle().getCodeSetName();
				} else if (param instanceof String) {
					codeSetName = (String) param;
				}
				if (param2 == NULL._null) {
					stack.push(NULL._null);
					return;
				}
				// Only an ArrayResult of codes is translated; any other second argument raises
				// ParseException.
				if (param2 instanceof ArrayResult) {
					List paramList = (List)param2;
					translationResult = new ArrayList(paramList.size());
					// The codes are turned into strings by ArrayUtil.toStringArray before the
					// lookup.
					String[] translated = communicator.getDoc().getSchema().getCodeTables().getTextArray(codeSetType, codeSetName, ArrayUtil.toStringArray(paramList), communicator.getDoc().getLanguage()); 
					stack.push(new ArrayResult(translated));
					break;
				} 
				throw new ParseException(getClass() + " Wrong content type for translation");
			default:
				throw new ParseException(getClass() + " Invalid parameter type");
		}
	}
	
	/**
	 * Appends the code set values of a simple type; a null or complex type adds none. If the
	 * result is still empty afterwards, one NULL._null is added, so a single-type lookup gives one
	 * NULL._null rather than an empty array.
	 */
	private void addToArrayResult(ArrayResult arrayResult, Type codeSetType) {
		if(codeSetType != null && codeSetType.isSimple()) {
			String[] codeSetValues = codeSetType.getXUIDefinition().getStyle().getCodeSetValues();
			if(codeSetValues != null) {
				arrayResult.addAll(codeSetValues);
			}
		}
		if(arrayResult.size() == 0) {
			arrayResult.add(NULL._null);
		}
	}
	
}
