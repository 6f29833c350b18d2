/*
 * Jep function that gives target nodes a code set and then announces the change through the DOM's
 * action events. The code set is a URL string or a list of values, with a name and an optional
 * default selection. run pops 2 to 6 arguments in reverse order, so the last argument comes off
 * the stack first. The 2- and 3-argument forms act on the communicator's target types; 4 to 6
 * arguments name an explicit target node or XPath. Nodes change only while the communicator is
 * executing, and a Double success flag is pushed at the end.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VectorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * The jep function for setting the code set values and parameters for the markup generator.
 */
public class SetCodeSetValues extends SuperTypeNode {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		Type baseType = communicator.getRootType();
		Type targetType = null;
		// Stays isFalse unless a non-null target is processed, or the call is not executing.
		Double success = isFalse;
		Object defaultSelection = null;
		Object codeSetName = null;
		Object valueLoc = null;
		String codeSetType = null;
		Object target = null;
		Object allowEmpty = null;

		String[] values = null;
		String url = null;
		boolean useActionTargets = true;

		// Call orders are (values, name), (values, name, default) and (target, values, name,
		// default); 5 adds the code set type and 6 adds the allow-empty flag. Other counts pop
		// nothing, and when executing they end with isFalse because codeSetName stays null.
		switch (curNumberOfParameters) {
            case 2:
                targetType = baseType;
                codeSetName = stack.pop();
                valueLoc = stack.pop();
                // A String is taken as a URL and a List as the literal values; any other type
                // leaves both null.
                if (valueLoc instanceof	String) {
                    url = (String) valueLoc;
                } else if (valueLoc instanceof List) {
                    values = VectorHelper.toStringArray((List<String>) valueLoc);
                }
                break;

            case 3:
                targetType = baseType;
                defaultSelection = stack.pop();
                codeSetName = stack.pop();
                valueLoc = stack.pop();
                if (valueLoc instanceof	String) {
                    url = (String) valueLoc;
                } else if (valueLoc instanceof List) {
                    values = VectorHelper.toStringArray((List<String>) valueLoc);
                }
                // jep's NULL marker becomes Java null, so no default selection is passed on.
                if (defaultSelection == NULL._null) {
                    defaultSelection = null;
                }
                break;

            case 4:
                useActionTargets = false;
                defaultSelection = stack.pop();
                codeSetName = stack.pop();
                valueLoc = stack.pop();
                if (valueLoc instanceof String) {
                    url = (String) valueLoc;
                } else if (valueLoc instanceof List) {
                    values = VectorHelper.toStringArray((List<String>) valueLoc);
                }
                if (defaultSelection == NULL._null) {
                    defaultSelection = null;
                }
                target = stack.pop();
                break;

            // After popping the allow-empty flag, which is the last argument, control falls
            // through into case 5.
            case 6:
                useActionTargets = false;
                allowEmpty = stack.pop();
            case 5:
                useActionTargets = false;
                Object csTS = stack.pop();
                if (csTS == NULL._null) {
                    // A NULL code set type defaults to radioButton.
                    csTS = "radioButton";
                }
                codeSetType = csTS.toString();
                defaultSelection = stack.pop();
                codeSetName = stack.pop();
                valueLoc = stack.pop();
                if (valueLoc	instanceof	String) {
                    url = (String) valueLoc;
                } else if	(valueLoc	instanceof	List) {
                    values = VectorHelper.toStringArray((List<String>) valueLoc);
                }
                if (defaultSelection == NULL._null) {
                    defaultSelection = null;
                }
                // The target is the first argument, so it comes off the stack last.
                target = stack.pop();
                break;

            default:
                break;
		}

		List<Type> targets = null;
		// Without an explicit target, the rule's own target types are used.
		if (useActionTargets) {
			targets = communicator.getTargetTypes();
		} else {
			targets = new ArrayList<Type>(1);
			// targetType is still null here because only cases 2 and 3 set it. A Type argument is
			// used directly, and anything else is cast to String and resolved as an XPath against
			// the root type.
			if (!useActionTargets && targetType == null) {
				if (target instanceof Type) {
					targetType = (Type) target;
				} else {
					String targetXPath = (String) target;
					targetType = TypePathExecuter.getInstance().getTypeForXPath(baseType, targetXPath);
				}
			}
			// If resolution gave null, the loop below skips this entry.
			targets.add(targetType);
		}
		if (communicator.isExecute()) { // react on action
			if (codeSetName != null) {
				int s = targets.size();
				for (int t = 0; t < s; t++) {
					targetType = (Type) targets.get(t);
					if (targetType != null) {
						if (communicator.isExecute()) {
							if (codeSetType != null) {
								targetType.getStyle().setLeafEnumerationType(codeSetType);
							}
							// Only the 6-argument form sets allowEmpty; its text is read with
							// StringUtil.isTrue.
							if(allowEmpty != null){
								((AbstractType)targetType).getStyle().setAllowEmptyChoice(StringUtil.isTrue(allowEmpty.toString()));
							}
							boolean fireSetValueEvt = true;
							// This is checked before setCodeSetValues, so a simple node that had
							// no value gets no setValue event even when a default is given.
							if (targetType.isSimple() && ((SimpleType) targetType).getValue() == null) {
								fireSetValueEvt = false;
							}
							((AbstractType)targetType).setCodeSetValues(url, codeSetName != null ? codeSetName.toString() : null, values, defaultSelection != null ? defaultSelection.toString() : null, true, true);
							targetType.getDOM().fireActionPerformed(new ActionPerformEvent(targetType, null, "setCodeSetValues", null));
							String nodeValue = targetType instanceof SimpleType ? ((SimpleType) targetType).getValue() : null;
							// The default selection wins; otherwise the node's value, read after
							// the code set was applied, is announced.
							String valueToSet = defaultSelection != null ? defaultSelection.toString() : nodeValue;
							if (valueToSet != null && fireSetValueEvt) {
								targetType.getDOM().fireActionPerformed(new ActionPerformEvent(targetType, null, "setValue", new String[]{valueToSet}));
							}
						}
						// A single non-null target is enough to report success.
						success = isTrue;
					}
				}
			}
		} else { // no execute -->just pop the items from the stack
			// Outside execution the arguments are only consumed and success is reported.
			success = isTrue;
		}
		stack.push(success);
	}

}
