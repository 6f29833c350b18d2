/*
 * Takes a list of types and one or more child names and pushes a list with one key per type. The
 * key is read from the named direct children. A list of names gives hyphen-joined keys; a single
 * name gives that child's value. Inputs that fit neither form push an empty list, and missing or
 * NULL inputs push engine NULL.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Builds keys from the direct child values of the given types.
 *
*/
public class CreateTypeKeys extends BrirelinMathCommand {
  public CreateTypeKeys() {
    super();
    this.numberOfParameters = -1;
  }

  /**
   * @param stack Stack
   * @param communicator MathCommunicator
   * @throws ParseException
   */
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    Object result = new ArrayList();
    Object sv1 = null;
    Object sv2 = null;

    // Only a two-argument call pops anything. Other counts leave sv2 null, so NULL is pushed.
    switch (this.curNumberOfParameters) {
      case 2:
        sv2 = stack.pop();
        sv1 = stack.pop();
        break;
    }

    // A NULL type list or a missing name yields NULL instead of a list.
    if ((sv1 == NULL._null) || (sv2 == null)) {
      result = NULL._null;
    }
    else {
      if ((sv1 instanceof List) && (sv2 instanceof List)) {
        result = dispatch((List)sv1, (List)sv2);
      }
      else if ((sv1 instanceof List) && (sv2 instanceof String)) {
        result = dispatch((List)sv1, (String)sv2);
      }
    }
    stack.push(result);
  }

  /**
   *
   * @param sv1 List
   * @param sv2 String
   * @return ArrayResult
   */
  private ArrayResult dispatch(List sv1, String sv2) {
    // Elements that are not Types are skipped, so the result can be shorter than the input list.
    ArrayResult r = new ArrayResult(sv1.size());
    Object o;
    Type t;
    int is = sv1.size();
    for (int i=0; i<is; i++) {
      o = sv1.get(i);
      if (o instanceof Type) {
        t = (Type)o;
        r.add(t.getDirectChildValue(sv2));
      }
    }

    return r;
  }

  /**
   *
   * @param sv1 List
   * @param sv2 List
   * @return ArrayResult
   */
  private ArrayResult dispatch(List sv1, List sv2) {
    ArrayResult r = new ArrayResult(sv1.size());
    int is = sv1.size();
    Object o;
    Type t;
    StringBuffer sres;
    int js;
    for (int i=0; i<is; i++) {
      o = sv1.get(i);
      if (o instanceof Type) {
        t = (Type)o;
        sres = new StringBuffer();
        js = sv2.size();
        for (int j=0; j<js; j++) {
          // Child values are joined with "-". For example, children a=1 and b=2 with names [a, b]
          // give the key "1-2".
          sres.append(t.getDirectChildValue((String)sv2.get(j)));
          if ((j+1) < js) {
            sres.append("-");
          }
        }
        r.add(sres.toString());
      }
    }
    return r;
  }
}
