package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * A property could be set via the jep expression. There are three ways to set a property in context to an element. 
 * <ul> 
 * <li>key and value, set on all target elements</li>
 * <li>concerning type, key and value</li>
 * <li>key value pairs, optionally preceded by the concerning type</li>
 * </ul>
 *  
 * <code>setProperty('name','value');</code>
 * 
 * 
 */
public class SetProperty extends BrirelinMathCommand {

  public SetProperty() {
    numberOfParameters = -1;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object key = null;
    Object value = null;
    Type propHolder = communicator.getRootType();
    List<Type> targets = communicator.getTargetTypes();
    switch (curNumberOfParameters) {
    // With two arguments (key, value), the property is set on every action target, using the key's
    // string form.
    case 2:
      value = stack.pop();
      key = stack.pop();
      if (communicator.isExecute()) {
        int s = targets.size();
        for (int t=0; t<s; t++) {
          targets.get(t).putClientProperty(key.toString(), value);
        }
      }
      stack.push(SuperTypeNode.isTrue);
      break;
    // With three arguments (type, key, value), the property is set on that type only.
    case 3:
      value = stack.pop();
      key = stack.pop();
      propHolder = (Type) stack.pop();
      if (communicator.isExecute()) {
        propHolder.putClientProperty(key.toString(), value);
      }
      stack.push(SuperTypeNode.isTrue);
      break;
    default:
      // Other counts are key/value pairs in call order. An odd count means the first argument is
      // the holder; otherwise the root type holds them. For example, (type, k1, v1, k2, v2) sets
      // two properties on the given type.
      List params = invertParams(stack);
      int i = 0;
      if (curNumberOfParameters % 2 == 1) {
        propHolder = (Type) params.get(0);
        i++;
      }
      if (propHolder != null && communicator.isExecute()) {
        for (; i < params.size(); i += 2) {
          key = params.get(i);
          value = params.get(i + 1);
          // Keys must be Strings here.
          propHolder.putClientProperty((String) key, value);
        }
      }
      stack.push(SuperTypeNode.isTrue);
      break;
    }

  }
}
