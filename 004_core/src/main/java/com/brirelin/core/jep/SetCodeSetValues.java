/*
 * Implements the setCodeSetValues command, which loads a code set's values into one or more types
 * and sets a default selection. run decodes the arguments by count and picks the types to change.
 * These are either the communicator's action targets or one explicit target, given as a Type or a
 * path. For each type, it applies the code set, fires a "setCodeSetValues" event and may fire a
 * "setValue" event. When no code set name is given, a SimpleListEnumeration argument supplies the
 * enumeration strings directly.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.SimpleListEnumeration;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VectorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Change the enumeration strings for the target types. Either the
 * element is set to radio style or you supply the kind
 * 
 * if codeSet name are defined then the codesets are read int code set value
 * holder and then select node is switched. If no codeset name is defined then
 * explicit codeset implementation are supposed
 */

public class SetCodeSetValues extends SuperTypeNode {

  /**
   * Arguments come off the stack last-first. Forms: (impl), (valueLoc, name), (valueLoc, name,
   * default), (target, valueLoc, name, default), and the four-argument form plus a style kind,
   * optionally followed by allowEmpty.
   */
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Type baseType = communicator.getRootType();
    Type targetType = null;
    Double success = isFalse;
    List<Type> targets = null;
    Object defaultSelection = null;
    Object codeSetName = null;
    Object valueLoc = null;
    String codeSetType = null;
    Object target = null;
    Object allowEmpty = null;
    Object csO = null;
    String[] values = null;
    String url = null;
    Object codeSetImplementation = null;
    boolean useActionTargets = true;
    switch (curNumberOfParameters) {
    // The only argument is taken as a code set implementation. It is used only because codeSetName
    // stays null in this form.
    case 1:
      targetType = baseType;
      codeSetImplementation = stack.pop();
      break;
    case 2:
      targetType = baseType;
      codeSetName = stack.pop();
      valueLoc = stack.pop();
      // A String location is kept as a URL and a List becomes an explicit values array. Any other
      // type leaves both null.
      if (valueLoc instanceof String) {
        url = (String) valueLoc;
      } else if (valueLoc instanceof List) {
        values = VectorHelper.toStringArray((List) valueLoc);
      }
      break;
    case 3:
      targetType = baseType;
      defaultSelection = stack.pop();
      codeSetName = stack.pop();
      valueLoc = stack.pop();
      if (valueLoc instanceof String) {
        url = (String) valueLoc;
      } else if (valueLoc instanceof List) {
        values = VectorHelper.toStringArray((List) valueLoc);
      }
      if (defaultSelection == NULL._null) {
        defaultSelection = null;
      }
      break;
    // Six arguments fall through into the five-argument handling once allowEmpty has been taken
    // off.
    case 6:
      allowEmpty = stack.pop();
    case 5:
      useActionTargets = false;
      csO = stack.pop();
      // A NULL style kind falls back to "radioButton".
      if (csO == NULL._null) {
        csO = "radioButton";
      }
      codeSetType = csO.toString();
      defaultSelection = stack.pop();
      codeSetName = stack.pop();
      valueLoc = stack.pop();
      if (valueLoc instanceof String) {
        url = (String) valueLoc;
      } else if (valueLoc instanceof List) {
        values = VectorHelper.toStringArray((List) valueLoc);
      }
      if (defaultSelection == NULL._null) {
        defaultSelection = null;
      }
      target = stack.pop();
      break;
    case 4:
      useActionTargets = false;
      defaultSelection = stack.pop();
      codeSetName = stack.pop();
      valueLoc = stack.pop();
      if (valueLoc instanceof String) {
        url = (String) valueLoc;
      } else if (valueLoc instanceof List) {
        values = VectorHelper.toStringArray((List) valueLoc);
      }
      if (defaultSelection == NULL._null) {
        defaultSelection = null;
      }
      target = stack.pop();
      break;
    }
    // The four- to six-argument forms leave targetType null, so the popped target is resolved
    // here. It must be a Type or a String path from the root type.
    if (useActionTargets) {
      targets = communicator.getTargetTypes();
    } else {
      targets = new ArrayList<Type>(1);
      if (!useActionTargets && targetType == null) {
        if (target instanceof Type) {
          targetType = (Type) target;
        } else {
          String targetXPath = (String) target;
          targetType = TypePathExecuter.getInstance().getTypeForXPath(baseType, targetXPath);
        }
      }
      targets.add(targetType);
    }
    // Outside execution nothing changes and success is set to isTrue.
    if (communicator.isExecute()) {
      if (codeSetName != null) {
        for (int t = 0; t < targets.size(); t++) {
          targetType = targets.get(t);
          if (targetType != null) {
            if (communicator.isExecute()) {
              if (codeSetType != null) {
                targetType.getStyle().setLeafEnumerationType(codeSetType);
              }
              if (allowEmpty != null) {
                ((AbstractType) targetType).getStyle().setAllowEmptyChoice(StringUtil.isTrue(allowEmpty.toString()));
              }
              // Records whether a simple node had no value before the code set is applied. Such a
              // node gets no "setValue" event, even when a default selection exists.
              boolean fireSetValueEvt = true;
              if (targetType.isSimple() && ((SimpleType) targetType).getValue() == null) {
                fireSetValueEvt = false;
              }
              (((AbstractType) targetType)).setCodeSetValues(url, codeSetName != null ? codeSetName.toString()
                  : null, values, defaultSelection != null ? defaultSelection.toString() : null, true, true);
              targetType.getDOM().fireActionPerformed(
                  new ActionPerformEvent(targetType, null, "setCodeSetValues", null));
              // The value for the "setValue" event is read after the code set is applied. An
              // explicit default selection takes priority over it.
              String nodeValue = targetType instanceof SimpleType ? ((SimpleType) targetType).getValue() : null;
              String valueToSet = defaultSelection != null ? defaultSelection.toString() : nodeValue;
              if (valueToSet != null && fireSetValueEvt) {
                targetType.getDOM().fireActionPerformed(
                    new ActionPerformEvent(targetType, null, "setValue", new String[] { valueToSet }));
              }
            }
            // success turns isTrue as soon as one non-null target was processed. Null targets are
            // skipped without failing the command.
            success = isTrue;
          }
        }
      } else {
        // This branch does not update success, so the command pushes isFalse here. Any argument
        // other than a SimpleListEnumeration changes nothing.
        if (codeSetImplementation instanceof SimpleListEnumeration) {
          for (int t = 0; t < targets.size(); t++) {
            targetType = targets.get(t);
            if (targetType != null) {
              String[][] newEnumerations = ((SimpleListEnumeration) codeSetImplementation).getList(targetType);
              targetType.getStyle().setEnumeration(newEnumerations);
              targetType.getDOM().fireActionPerformed(
                  new ActionPerformEvent(targetType, null, "setCodeSetValues", null));
            }
          }
        }
      }
    } else {
      success = isTrue;
    }
    stack.push(success);
  }
}
