/*
 * Script function that anonymizes records found by comma-separated xpaths from the root type. For
 * each record it hashes the joined display values of its anonymizable children with Md5, or of all
 * direct children when none is marked. It writes the upper-cased hash into an "anonymizedToken"
 * child and then overwrites the other selected simple children with a default value. It pushes
 * isTrue once done.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.Md5;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class Anonymize extends SuperTypeNode {

	public Anonymize() {
		this.numberOfParameters = -1;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);
		Object param = null;

		Type baseType = communicator.getRootType();
		List<Type> types = null;
		String defaultValue = null;

		// With one argument no default is given, so overwritten children are set to null. With no
		// arguments or more than two, no types are selected and nothing changes.
		if (curNumberOfParameters == 1) {
			param = stack.pop();
			if (param instanceof String) {
				String xPath = (String) param;
				types = extractTypes(baseType, xPath);
			} else {
				throw new ParseException(getClass() + " Invalid parameter type");
			}
		} else if (curNumberOfParameters == 2) {
			// The default is the second argument and sits on top of the stack, so it is popped
			// first.
			Object param2 = stack.pop();
			param = stack.pop();
			if (param instanceof String) {
				String xPath = (String) param;
				types = extractTypes(baseType, xPath);
			} else {
				throw new ParseException(getClass() + " Invalid parameter type");
			}
			
			if (param2 instanceof String) {
				defaultValue = (String)param2;
			} else {
				throw new ParseException(getClass() + " Invalid parameter type");
			}
		}

		anonymize(types, defaultValue);

		stack.push(isTrue);
		return;
	}

	private List<Type> extractTypes(Type baseType, String param) {
		// Each part is trimmed and resolved on its own, and the matches are concatenated in order,
		// so a type matched twice is processed twice.
		String[] xpathValues = param.split(",");
		List<Type> types = new ArrayList();
		for (String xpath : xpathValues) {
			types.addAll(TypePathExecuter.getInstance().processXPath(baseType,
					xpath.trim()));
		}
		return types;
	}

	/**
	 * anonymize the given value.
	 * 
	 * @param value
	 *            the value to anonymize
	 * @return the MD5 hash of the value
	 */
	protected String anonymizeValue(String value) {
		return Md5.createHash(value);
	}

	/**
	 * Only simple types take the default; other types in the list are skipped.
	 */
	protected void processAnonymizedTypes(List<Type> types, String defaultValue) {
		if (types != null) {
			for (Type type : types) {
				if (type.isSimple()) {
					((SimpleType) type).setValue(defaultValue);
				}
			}
		}
	}

	/**
	 * This method searches all direct children which are anonymizable. If there
	 * are no anonymizable children then it returns all direct children.
	 * 
	 * @param rootType
	 *            the given root type
	 * @return the anonymizable children
	 */
	public static List<Type> getAnonymizableChildren(Type rootType) {
		List<Type> anonymizableChildren = new ArrayList();

		// A null root gives an empty list.
		if (rootType != null) {

			for (Type child : rootType.getDirectChildren()) {
				if (child.getStyle() != null && child.getStyle().isAnonymizable()) {
					anonymizableChildren.add(child);
				}
			}

			if (anonymizableChildren.size() == 0) {
				// no anonymizable children found, take all direct children
				anonymizableChildren.addAll(rootType.getDirectChildren());
			}
		}

		return anonymizableChildren;
	}

	private void anonymize(List<Type> types, String defaultValue) {
		if (types != null) {

			for (Type type : types) {
				List<Type> anonymizableChildren = getAnonymizableChildren(type);
				// The token is computed before the token child is dropped from the list, so if
				// that child is among the collected children, its current display value is hashed
				// too. Example: two children showing "Ann" and "Lee" give the upper-cased hash of
				// "AnnLee".
				String token = getAnonymizedToken(anonymizableChildren);

				Type anonymizedToken = type.getChild("anonymizedToken");
				if (anonymizedToken != null && anonymizedToken.isSimple()) {
					((SimpleType) anonymizedToken).setValue(token);
				}
				// Removing the token child keeps the default from overwriting it; when there is no
				// such child, removing null changes nothing.
				anonymizableChildren.remove(anonymizedToken);
				processAnonymizedTypes(anonymizableChildren, defaultValue);
			}
		}
	}

	private String getAnonymizedToken(List<Type> types) {
		StringBuilder sb = new StringBuilder();
		if (types != null) {
			for (Type type : types) {
				sb.append(type.getDisplayValue());
			}
		}

		String token = anonymizeValue(sb.toString());
		// Upper-casing is skipped when the hash helper returns null.
		if (token != null) {
			token = token.toUpperCase();
		}

		return token;
	}

}
