/*
 * Jep function that marks nodes serializable or not. The flag is read with StringUtil.isTrue and
 * applied either to the communicator's target types or to an explicit node or list of nodes.
 * Static helpers map XML Schema datatype codes from XSConstants to short type names and back, and
 * give a default text value per type name. The name mapping is not symmetric: several codes share
 * one name, and some names map to codes that translate does not list.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.StringUtil;

import java.util.List;
import java.util.Stack;

import org.apache.xerces.xs.XSConstants;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * The jep function for setting nodes serializable or not.
 */
public class SetSerializable extends BrirelinMathCommand {

	/**
	 * Creates a new instance.
	 */
	public SetSerializable() {
		// A variable argument count; run accepts only 1 or 2 and throws for any other.
		numberOfParameters = -1;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator inCommunicator, Stack inStack) throws ParseException {
		// For a single argument, the flag applies to every target type of the communicator.
		checkStack(inStack);
		Object param = null;
		Object param2 = null;
		Type aType = null;
		List<Type> targets = inCommunicator.getTargetTypes();

		switch (curNumberOfParameters) {
		case 1:
			param = inStack.pop();
			// A missing flag pushes the string "not definied" in place of success and skips the
			// targets.
			if (param == null || param == NULL._null) {
				inStack.push("not definied");
				return;
			}
            Type baseType = inCommunicator.getRootType();
			if (inCommunicator.isExecute()) {
				for (int t = 0, s = targets.size(); t < s; t++) {
					aType = targets.get(t);
					aType.setSerializable(StringUtil.isTrue(param.toString()));
				}
			}
			break;
		// Call order is (target, flag), so the flag is popped first.
		case 2:
			param = inStack.pop();
			param2 = inStack.pop();
			if (inCommunicator.isExecute()) {
				// The null check sits inside the execute branch, so outside execution a missing
				// flag still ends with isTrue.
				if (param == null || param == NULL._null) {
					inStack.push("not definied");
					return;
				}
				if (param2 instanceof Type) {
					aType = (Type) param2;
					aType.setSerializable(StringUtil.isTrue(param.toString()));

				} else if (param2 instanceof List) {
					// List entries that are not Type are skipped silently.
					List tList = (List) param2;
					for (int i = 0; i < tList.size(); i++) {
						if (tList.get(i) instanceof Type) {
							aType = (Type) tList.get(i);
							aType.setSerializable(StringUtil.isTrue(param.toString()));
						}
					}
				} else {
					// A target that is neither a Type nor a List throws, but only while executing.
					throw new ParseException(getClass() + " Invalid parameter types must be aSimpleType!");
				}
			}
			break;
        default:
            throw new ParseException(getClass() + " Invalid parameter types must be Nothing or a SimpleType!");
		}
		inStack.push(SuperTypeNode.isTrue);
	}

	/**
	 * Returns the default representation for a specific data type.
	 * 
	 * @param type The data type.
	 * @return The default representation for a specific data type.
	 */
	public static String translate(int type) {
		// Unlisted codes fall back to "String". Several codes share a name, so translateFromString
		// does not always return the same code: translate(DECIMAL_DT) gives "Double", but "Double"
		// maps back to DOUBLE_DT.
		switch (type) {
		case XSConstants.BOOLEAN_DT:
			return "Boolean";
		case XSConstants.DECIMAL_DT:
			return "Double";
		case XSConstants.FLOAT_DT:
			return "Float";
		case XSConstants.DOUBLE_DT:
			return "Double";
		case XSConstants.DURATION_DT:
			return "Duration";
		case XSConstants.DATETIME_DT:
			return "DateTime";
		case XSConstants.DATE_DT:
			return "Date";
		case XSConstants.HEXBINARY_DT:
			return "HexBinary";
		case XSConstants.BASE64BINARY_DT:
			return "Base64Binary";
		// INTEGER_DT, the unsigned and signed int codes and the positive, non-negative,
		// non-positive and negative integer codes all give "Integer".
		// translateFromString("Integer") returns INT_DT, so INTEGER_DT does not come back
		// unchanged.
		case XSConstants.INTEGER_DT:
			return "Integer";
		case XSConstants.NONNEGATIVEINTEGER_DT:
			return "Integer";
		case XSConstants.POSITIVEINTEGER_DT:
			return "Integer";
		case XSConstants.LONG_DT:
			return "Long";
		case XSConstants.INT_DT:
		case XSConstants.UNSIGNEDINT_DT:
			return "Integer";
		case XSConstants.SHORT_DT:
			return "Short";
		// Unsigned long and unsigned short share the names of their signed forms.
		case XSConstants.UNSIGNEDLONG_DT:
			return "Long";
		case XSConstants.UNSIGNEDSHORT_DT:
			return "Short";
		case XSConstants.NONPOSITIVEINTEGER_DT:
		case XSConstants.NEGATIVEINTEGER_DT:
			return "Integer";
		default:
			return "String";
		}
	}

	/**
	 * Returns the data type for a given representation.
	 * 
	 * @param type The representation.
	 * @return The data type for the given representation.
	 */
	public static int translateFromString(String type) {
		// Names are matched ignoring case, and unknown names map to STRING_DT like "String". "Time"
		// maps to TIME_DT, yet translate(TIME_DT) gives "String".
		if (type.equalsIgnoreCase("String")) {
			// type must be non-null, since equalsIgnoreCase is called on it.
			return XSConstants.STRING_DT;
		}
		if (type.equalsIgnoreCase("Boolean")) {
			return XSConstants.BOOLEAN_DT;
		}
		if (type.equalsIgnoreCase("Double")) {
			return XSConstants.DOUBLE_DT;
		}
		if (type.equalsIgnoreCase("Float")) {
			return XSConstants.FLOAT_DT;
		}
		// Both "Integer" and "int" map to INT_DT; because matching ignores case, "integer" is
		// caught here before the "int" check.
		if (type.equalsIgnoreCase("Integer")) {
			return XSConstants.INT_DT;
		}
		if (type.equalsIgnoreCase("Long")) {
			return XSConstants.LONG_DT;
		}
		if (type.equalsIgnoreCase("Short")) {
			return XSConstants.SHORT_DT;
		}
		if (type.equalsIgnoreCase("DateTime")) {
			return XSConstants.DATETIME_DT;
		}
		if (type.equalsIgnoreCase("Time")) {
			return XSConstants.TIME_DT;
		}
		if (type.equalsIgnoreCase("Date")) {
			return XSConstants.DATE_DT;
		}
		if (type.equalsIgnoreCase("Decimal")) {
			return XSConstants.DECIMAL_DT; // xsd:decimal;
		}
		// BYTE_DT is not listed in translate, so "byte" maps to a code that translates back to
		// "String".
		if (type.equalsIgnoreCase("byte")) {
			return XSConstants.BYTE_DT;
		}
		if (type.equalsIgnoreCase("int")) {
			return XSConstants.INT_DT;
		}
		if (type.equalsIgnoreCase("negativeInteger")) {
			return XSConstants.NEGATIVEINTEGER_DT;
		}
		if (type.equalsIgnoreCase("nonNegativeInteger")) {
			return XSConstants.NONNEGATIVEINTEGER_DT;
		}
		if (type.equalsIgnoreCase("nonPositiveInteger")) {
			return XSConstants.NONPOSITIVEINTEGER_DT;
		}
		if (type.equalsIgnoreCase("positiveInteger")) {
			return XSConstants.POSITIVEINTEGER_DT;
		}
		if (type.equalsIgnoreCase("unsignedInt")) {
			return XSConstants.UNSIGNEDINT_DT;
		}
		if (type.equalsIgnoreCase("unsignedLong")) {
			return XSConstants.UNSIGNEDLONG_DT;
		}
		if (type.equalsIgnoreCase("unsignedShort")) {
			return XSConstants.UNSIGNEDSHORT_DT;
		}
		if (type.equalsIgnoreCase("HexBinary")) {
			return XSConstants.HEXBINARY_DT;
		}
		if (type.equalsIgnoreCase("Base64Binary")) {
			return XSConstants.BASE64BINARY_DT;
		}
		return XSConstants.STRING_DT;
	}

	/**
	 * Names are matched case-sensitively here, unlike translateFromString. For example, "integer"
	 * falls through and returns "". Numeric names give "0" and Boolean gives "false"; other
	 * unlisted names give the empty string.
	 */
	public static String getDefaultNullValue(String type) {
		String value = "";

		if (type.equals("Double") || type.equals("Float") || type.equals("Integer") || type.equals("Long") || type.equals("Short"))
			value = "0";
		else if (type.equals("Boolean"))
			value = "false";
		else if (type.equals("Date"))
			return BrireLinDateTools.getCurrentISODate();
		else if (type.equals("Time")) {
			// Date and DateTime use today's ISO date, while Time has a fixed midnight value.
			value = "00:00";
		} else if (type.equals("DateTime")) {
			// For example, today's ISO date followed by "T00:00:00".
			return BrireLinDateTools.getCurrentISODate() + "T00:00:00";
		}
		return value;
	}
}
