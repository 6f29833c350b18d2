/*
 * Pushes the parameter value of a code set entry, in one of two forms. With one argument, a Type
 * or a path string resolved from the root type selects a simple type, which is recorded via
 * addToResultBag, and its own code set parameter is pushed. With three arguments (code set
 * location, code set name, code id) the code tables are loaded through the document's schema and
 * the entry's parameter in the document's language is pushed. A null or empty parameter gives
 * NULL._null; a complex type, missing tables or other argument counts raise ParseException.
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
 * Translates a CodeSet Id to a CodeSet Parameter value.
 */
public class CodeSetParameter extends SuperTypeNode {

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
					// The type is recorded before its parameter is read, so it is recorded even
					// when the parameter is empty.
					addToResultBag(communicator, resultType);
					String codeSetValue = ((SimpleType)resultType).getCodeSetParam();
					// Unlike the help lookup, a missing or empty parameter is not an error and
					// yields NULL._null.
					if (codeSetValue == null || codeSetValue.length() == 0) {
						stack.push(NULL._null);
					} else {
						stack.push(codeSetValue);
					}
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
			// Any NULL argument gives a NULL result before the argument types are checked.
			if (param1 == NULL._null || param2 == NULL._null || param3 == NULL._null ) {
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
				codeId = Integer.toString(((Double)param3).intValue());
			} 

			if (codeId == null || codeURL == null || codeSetName == null) {
				throw new ParseException(getClass() + " Invalid parameter type");
			} else {
				XMLSchema schema = communicator.getRootType().getDOM().getSchema();
				// The tables are found from the given location together with the XUI URL of the
				// document's fingerprint.
				CodeTables codeTables = schema.getCodeTables(schema, codeURL, communicator.getRootType().getDOM().getFingerPrint().getXUIURL());
				String codeSetValue = null;
				if (codeTables != null) {
					codeSetValue = codeTables.getEntryParam(communicator.getRootType(), codeSetName, codeId, communicator.getRootType().getDOM().getLanguage());
					// An empty string from the tables is treated like a missing entry.
					if(codeSetValue == null || codeSetValue.length() == 0) {
						stack.push(NULL._null);
					} else {
						stack.push(codeSetValue);
					}
				} else {
					throw new ParseException(getClass() + "CodeSets not found:" + codeURL );
				}
			}
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");			
		}
	}
}
