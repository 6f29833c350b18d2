/*
 * Translates a code id into its code set text and pushes it. With one argument, a Type or a path
 * string resolved from the root type selects a simple type whose current value is translated; a
 * complex type or a missing translation raises ParseException. With three arguments (code set
 * location, code set name, code id) the text comes from the tables at that location, or from the
 * document's own code tables when the location is NULL. A missing text gives NULL._null; other
 * argument counts raise ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Translates a CodeSet Id to a CodeSet value.
 */
public class CodeSetValue extends SuperTypeNode {

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
		throws ParseException {
		checkStack(stack);
		Object param = null;
		String xPath = null;
		Type resultType = null;
		if (curNumberOfParameters == 1) {
			// default get the Root Type
			Type baseType = communicator.getRootType();
			param = stack.pop();
			if (param == NULL._null) {
				stack.push(NULL._null);
				return;
			}
			// A parameter that is neither Type nor String, or a path with no match, leaves
			// resultType null and pushes NULL._null.
			if (param instanceof Type) {
				resultType = (Type) param;
			}
			if (param instanceof String) {
				xPath = (String) param;
				// try to evaluate xPath
				List resultList =
					TypePathExecuter.getInstance().processXPath(
						baseType,
						xPath.trim());
				if (resultList.size() > 0) {
					// use first result
					resultType = (Type) resultList.get(0);
				}
			}
			if (resultType == null) {
				stack.push(NULL._null);
			} else {
				if (resultType.isSimple()) {
					String codeSetValue = ((SimpleType)resultType).translateToCodeSetValue();
					if (codeSetValue == null) {
						throw new ParseException(getClass() + " No Code for this Type: " + resultType.getName() + " defined.");
					}
					stack.push(codeSetValue);
				} else {
					throw new ParseException(getClass() + " No Codeset for Complex Types");
				}				
			}
		} else if (curNumberOfParameters == 3) {
			// Popped in reverse: the code id first, the location last.
			Object param3 = stack.pop();
			Object param2 = stack.pop();
			Object param1 = stack.pop();
			String codeURL = null;
			String codeId = null;
			String codeSetName = null;
			// Only name and id are tested here; a NULL location is allowed and selects the
			// document's own code tables below.
			if (param2 == NULL._null || param3 == NULL._null ) {
				stack.push(NULL._null);
				return;
			}

			if (param1 instanceof String) {
				codeURL = (String) param1;
			} 
			if (param2 instanceof String) {
				codeSetName = (String) param2;
			}
			if (param3 instanceof String) {
				codeId = (String) param3;
			} else if (param3 instanceof Double) {
				// Numeric ids arrive as Double and are truncated, e.g. 4.0 becomes "4".
				codeId = Integer.toString(((Double)param3).intValue());
			} 
			// With no location, the lookup skips the schema and uses the code tables of the root
			// type's document.
			if(param1 == NULL._null) {
				String codeSetValue = null;
				codeSetValue = communicator.getRootType().getDOM().getCodeTables().getText(communicator.getRootType(), codeSetName, codeId, communicator.getRootType().getDOM().getLanguage());
				if(codeSetValue != null) {
					stack.push(codeSetValue);
				} else {
					stack.push(NULL._null);
				}
			} else if (codeId == null || codeURL == null || codeSetName == null) {
				throw new ParseException(getClass() + " Invalid parameter type");
			} else {
				XMLSchema schema = communicator.getRootType().getDOM().getSchema();
				CodeTables codeTables = schema.getCodeTables(schema, codeURL, communicator.getRootType().getDOM().getFingerPrint().getXUIURL());
				String codeSetValue = null;
				if (codeTables != null) {
					codeSetValue = codeTables.getText(communicator.getRootType(), codeSetName, codeId, communicator.getRootType().getDOM().getLanguage());
					// If the plain lookup finds nothing, it is retried with the location passed as
					// an extra argument.
					if(codeSetValue == null) {
						codeSetValue = codeTables.getText(communicator.getRootType(), codeSetName, codeId, communicator.getRootType().getDOM().getLanguage(), codeURL);
					}
					if(codeSetValue != null) {
						stack.push(codeSetValue);
					} else {
						stack.push(NULL._null);
					}
				} else {
					throw new ParseException(getClass() + "CodeSets not found:" + codeURL);
				}
			}
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");			
		}
	}

}
