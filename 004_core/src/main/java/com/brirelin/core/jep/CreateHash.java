/*
 * Pushes an MD5-based hash string of one argument, computed with Md5.createHash. A list is first
 * flattened into one string. A null argument, or a null hash, results in engine NULL.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Md5;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Creates a hash string from the parameter
 *
*/
public class CreateHash extends SuperTypeNode {
  public CreateHash() {
  }

  /**
   * @param stack Stack
   * @param communicator MathCommunicator
   */
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    Object param = null;
    String hash = null;
    String value = null;
    // Exactly one argument is accepted; any other count throws.
    if (this.curNumberOfParameters == 1) {
      param = stack.pop();
      if ((param == null) || (param == NULL._null)) {
        stack.push(NULL._null);
        return;
      }
      else if (param instanceof String) {
        value = (String)param;
      }
      else if (param instanceof List) {
        // List elements are joined without a separator: Types by getValue, nulls as "null" and
        // everything else by toString. For example, ["a", null] becomes "anull".
        StringBuffer vals = new StringBuffer();
        Object o;
        List params = (List)param;
        for (int p=0; p<params.size(); p++) {
          o = params.get(p);
          if (o == null) {
            vals.append("null");
          } else if (o instanceof Type) {
            vals.append(((Type)o).getValue());
          } else {
            vals.append(o.toString());
          }
        }
        value = vals.toString();
      }
      // A parameter that is neither String nor List leaves value null when it reaches
      // Md5.createHash.
      hash = Md5.createHash(value);
      if (hash != null) {
        stack.push(hash);
      }
      else {
        stack.push(NULL._null);
      }
    }
    else {
      throw new ParseException(this.getClass() + " Invalid parameter type");
    }
  }

}
