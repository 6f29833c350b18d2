/*
 * Tests whether one value occurs in another and pushes 1.0 or 0.0. It handles substring tests on
 * strings and simple types, membership tests in lists, and overlap between two Vectors. Exactly
 * two arguments are required. Any combination not matched below pushes 0.0.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.VectorHelper;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Checks whether a value is contained in a string or a list.
 *
*/
public class Contains extends PostfixMathCommand {
  /**
   * Results are numeric so the expression engine can use them as truth values: 1 means found and 0
   * means not found.
   */
  private static final Double DOUBLE_TRUE = new Double(1);
  private static final Double DOUBLE_FALSE = new Double(0);

  public Contains() {
    this.numberOfParameters = -1;
  }

  /**
   * An element matches by identity or when its toString equals the search text. For example, an
   * Integer 5 matches "5".
   */
  private static Double containsValue(List sources, String toSearchFor) {
    for (int i=0; i<sources.size(); i++) {
      Object aObject = sources.get(i);
      if ((aObject == toSearchFor) || ((aObject != null) && (aObject.toString().equals(toSearchFor)))) {
        return DOUBLE_TRUE;
      }
    }

    return DOUBLE_FALSE;
  }

  /**
   * @param stack Stack
   * @throws ParseException
   */
  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    Double result = DOUBLE_FALSE;
    // Any other argument count throws instead of pushing a result.
    if (this.curNumberOfParameters == 2) {
      // The first pop yields the second argument and the second pop yields the first. So
      // paramSource is the first argument.
      Object paramSearch = stack.pop();
      Object paramSource = stack.pop();
      int found = 0;
      String toSearchFor, source;
      if ((paramSearch instanceof String) && (paramSource instanceof SimpleType)) {
        toSearchFor = paramSearch.toString();
        source = paramSource.toString();
        // A plain substring test: source "abcd" with "bc" gives index 1, so the result is 1.0. An
        // empty search string gives index 0, so the result is also 1.0.
        found = source.indexOf(toSearchFor);
        if (found == -1) {
          result = DOUBLE_FALSE;
        }
        else {
          result = DOUBLE_TRUE;
        }
      }
      else if ((paramSearch instanceof String) && (paramSource instanceof String)) {
        toSearchFor = paramSearch.toString();
        source = paramSource.toString();
        found = source.indexOf(toSearchFor);
        if (found == -1) {
          result = DOUBLE_FALSE;
        }
        else {
          result = DOUBLE_TRUE;
        }
      }
      else if ((paramSearch instanceof List) && (paramSource instanceof String)) {
        // Here the roles swap: a list given as the second argument is searched for the first
        // argument's text.
        List sources = (List)paramSearch;
        toSearchFor = paramSource.toString();
        result = containsValue(sources, toSearchFor);
      }
      else if ((paramSearch != null) && (paramSearch instanceof Vector) && (paramSource instanceof Vector)) {
        // Because Vector is a List, this branch must come before the generic list branch. Two
        // Vectors count as a match when their intersection is not empty.
        Vector intersect = VectorHelper.intersection((Vector)paramSearch, (Vector)paramSource);
        if ((intersect != null) && (intersect.size() != 0)) {
          result = DOUBLE_TRUE;
        }
        else {
          result = DOUBLE_FALSE;
        }
      }
      else if ((paramSearch != null) && (paramSource instanceof List)) {
        // Remaining case: any non-null value is compared by its toString against each element of
        // the source list.
        List sources = (List)paramSource;
        toSearchFor = paramSearch.toString();
        result = containsValue(sources, toSearchFor);
      }

      stack.push(result);
    }
    else {
      throw new ParseException("Invalid parameters");
    }
  }

}
