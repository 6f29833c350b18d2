/*
 * Implements the setDefaultValue command, which stores a default value on type styles. With one
 * argument, the value goes to the action targets. With two, the first argument is a List of types
 * or a single Type, and the second is the value. Outside execution nothing changes, and isTrue is
 * always pushed.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class SetDefaultValue extends BrirelinMathCommand {

  public SetDefaultValue() {
    numberOfParameters = -1;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    communicator.getRootType();
    Object targetObjs = null;
    List<Type> targets = communicator.getTargetTypes();
    Object defaultO = null;
    switch (curNumberOfParameters) {
    case 1:
      defaultO = stack.pop();
      if (communicator.isExecute()) {
        setDefaults(targets, defaultO);
      }
      break;
    case 2:
      defaultO = stack.pop();
      targetObjs = stack.pop();
      if (communicator.isExecute()) {
        // A non-List argument is cast to Type.
        if (targetObjs instanceof List) {
          targets = (List<Type>) targetObjs;
          setDefaults(targets, defaultO);
        } else {
          setDefault((Type) targetObjs, defaultO);
        }
      }
      break;
    }
    stack.push(SuperTypeNode.isTrue);
  }

  private void setDefaults(List<Type> targets, Object defaultO) {
    int s = targets.size();
    for (int t = 0; t < s; t++) {
      setDefault(targets.get(t), defaultO);
    }
  }
  
  /**
   * Converts the value to a string and then picks the style setting by node kind. Choice nodes get
   * a choice default selection, simple enumerations get an enumeration default selection, and
   * other simple nodes get a leaf default value.
   */
  void setDefault(Type tt, Object value) {
    String val = StringUtil.toString(value, null);
    if (tt.isChoice()) {
      tt.getStyle().setChoiceDefaultSelection(val);
    } else if (tt.isSimple()) {
      if (tt.getStyle().isEnumeration()) {
        tt.getStyle().setLeafEnumerationDefaultSelection(val);
      } else {
        tt.getStyle().setLeafDefaultValue(val);
      }
    }
    // This runs for every node, so choice and enumeration nodes also get the leaf default value.
    tt.getStyle().setLeafDefaultValue(val);
  }
}
