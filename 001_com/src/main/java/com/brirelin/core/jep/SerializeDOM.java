/*
 * Script function that pushes an XML string, or NULL when serialization yields nothing. Without
 * arguments it serializes the root type's whole document and logs a ValidationException instead of
 * throwing. With one or two arguments, the last one picks what to serialize: a node, an XPath
 * resolved from the root type, or false to keep the whole document but drop custom processing
 * instructions. A first argument whose text is not "true" also drops those instructions.
 */
package com.brirelin.core.jep;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class SerializeDOM extends SuperTypeNode {

	public SerializeDOM() {
		super();
	}

	@Override
	public void run(MathEvaluator.MathCommunicator comm, Stack st) throws ParseException {
		checkStack(st); // check the stack
		Object param = null;
		String xPath = null;
		if (curNumberOfParameters == 0) {
			String xml = null;
			try {
				xml = comm.getRootType().getDOM().serialize().toString();
			} catch (ValidationException e) {
				LogRegistry.getInstance().error(getClass(), e);
			}

			if (xml != null) {
				st.push(xml);
			} else {
				st.push(NULL._null);
			}
		} else if (curNumberOfParameters == 1 || curNumberOfParameters == 2) {
			Type baseType = comm.getRootType();
			Type otherBaseType = null;
			param = st.pop(); // Type, xPath or Boolean

			boolean serializeCustomPIs = true;

			if (curNumberOfParameters == 2) {
				Object param2 = st.pop();
				// Boolean.valueOf reads only the text "true", in any case, as true, so "yes", 0 or
				// false all switch the custom instructions off; a null argument keeps them.
				if (param2 != null && !Boolean.valueOf(param2.toString())) {
					serializeCustomPIs = false;
				}
			}

			if (param == NULL._null) {
				st.push(NULL._null);
				return;
			} else if (param instanceof Type) {
				otherBaseType = (Type) param;
			} else if (param instanceof String) {
				xPath = (String) param;
			}else if(param instanceof Boolean && !Boolean.valueOf(param.toString())){
				serializeCustomPIs = false;
			}

			if (xPath != null) {
				// If the XPath lookup gives null, the whole document is serialized instead.
				otherBaseType = TypePathExecuter.getInstance().getTypeForXPath(baseType, xPath.trim(), true, false);
			}
			
			// The flag is set on the document fingerprint before serializing and is reset
			// afterwards.
			baseType.getDOM().getFingerPrint().setSerializeBrireLinPI(serializeCustomPIs);

			String xml = null;

			if (otherBaseType != null) {
				// Unlike the document path, serializing a single node needs no ValidationException
				// handling.
				xml = otherBaseType.serialize().toString();
			} else {
				try {
					xml = baseType.getDOM().serialize().toString();
				} catch (ValidationException e) {
					LogRegistry.getInstance().error(getClass(), e);
				}
			}
			baseType.getDOM().getFingerPrint().setSerializeBrireLinPI(true);

			if (xml != null) {
				st.push(xml);
			} else {
				st.push(NULL._null);
			}
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");
		}
	}
}
