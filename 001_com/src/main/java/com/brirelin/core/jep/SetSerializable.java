package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.StringUtil;

import java.util.List;
import java.util.Stack;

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
		// A value of -1 accepts any argument count, and run rejects counts other than 1 or 2.
		numberOfParameters = -1;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator inCommunicator, Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param = null;
		Object param2 = null;
		Type aType = null;
		List<Type> targets = inCommunicator.getTargetTypes();

		switch (curNumberOfParameters) {
		// With one argument, the flag applies to every action target of the rule.
		case 1:
			param = inStack.pop();
			// A missing flag pushes a string instead of true and leaves the nodes unchanged.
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
		case 2:
			// The flag is on top of the stack, with a node or node list below it.
			param = inStack.pop();
			param2 = inStack.pop();
			// Without execution the flag is not checked, and true is pushed.
			if (inCommunicator.isExecute()) {
				if (param == null || param == NULL._null) {
					inStack.push("not definied");
					return;
				}
				if (param2 instanceof Type) {
					aType = (Type) param2;
					aType.setSerializable(StringUtil.isTrue(param.toString()));

				} else if (param2 instanceof List) {
					List tList = (List) param2;
					for (int i = 0; i < tList.size(); i++) {
						// List elements that are not nodes are skipped.
						if (tList.get(i) instanceof Type) {
							aType = (Type) tList.get(i);
							aType.setSerializable(StringUtil.isTrue(param.toString()));
						}
					}
				} else {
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
		// does not always return the same code: translate(4) gives "Double", but "Double" maps
		// back to 6.
		switch (type) {
		case 3:
			return "Boolean";
		case 4:
			return "Double";
		case 5:
			return "Float";
		case 6:
			return "Double";
		case 7:
			return "Duration";
		case 8:
			return "DateTime";
		case 10:
			return "Date";
		case 16:
			return "HexBinary";
		case 17:
			return "Base64Binary";
		case 30:
			return "Integer";
		case 37:
			return "Integer";
		case 42:
			return "Integer";
		case 33:
			return "Long";
		case 34:
		case 39:
			return "Integer";
		case 35:
			return "Short";
		case 38:
			return "Long";
		case 40:
			return "Short";
		case 31:
		case 32:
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
		// Names are matched ignoring case, and unknown names map to 2 like "String". "Time" maps
		// to 9, yet translate(9) gives "String".
		if (type.equalsIgnoreCase("String")) {
			return 2;
		}
		if (type.equalsIgnoreCase("Boolean")) {
			return 3;
		}
		if (type.equalsIgnoreCase("Double")) {
			return 6;
		}
		if (type.equalsIgnoreCase("Float")) {
			return 5;
		}
		if (type.equalsIgnoreCase("Integer")) {
			return 34;
		}
		if (type.equalsIgnoreCase("Long")) {
			return 33;
		}
		if (type.equalsIgnoreCase("Short")) {
			return 35;
		}
		if (type.equalsIgnoreCase("DateTime")) {
			return 8;
		}
		if (type.equalsIgnoreCase("Time")) {
			return 9;
		}
		if (type.equalsIgnoreCase("Date")) {
			return 10;
		}
		if (type.equalsIgnoreCase("Decimal")) {
			return 4; // xsd:decimal;
		}
		if (type.equalsIgnoreCase("byte")) {
			return 36;
		}
		if (type.equalsIgnoreCase("int")) {
			return 34;
		}
		if (type.equalsIgnoreCase("negativeInteger")) {
			return 32;
		}
		if (type.equalsIgnoreCase("nonNegativeInteger")) {
			return 37;
		}
		if (type.equalsIgnoreCase("nonPositiveInteger")) {
			return 31;
		}
		if (type.equalsIgnoreCase("positiveInteger")) {
			return 42;
		}
		if (type.equalsIgnoreCase("unsignedInt")) {
			return 39;
		}
		if (type.equalsIgnoreCase("unsignedLong")) {
			return 38;
		}
		if (type.equalsIgnoreCase("unsignedShort")) {
			return 40;
		}
		if (type.equalsIgnoreCase("HexBinary")) {
			return 16;
		}
		if (type.equalsIgnoreCase("Base64Binary")) {
			return 17;
		}
		return 2;
	}

	/**
	 * Names are compared case-sensitively, unlike in translateFromString. Numeric names give "0",
	 * "Boolean" gives "false", "Date" gives the current ISO date and "DateTime" gives that date
	 * plus "T00:00:00". Any other name gives an empty string.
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
			value = "00:00";
		} else if (type.equals("DateTime")) {
			return BrireLinDateTools.getCurrentISODate() + "T00:00:00";
		}
		return value;
	}
}
