/*
 * Counts document types that have validation errors matching a classification and pushes the
 * count. The arguments are the classification, an optional hierarchical flag and an optional
 * full-validation flag. The document is validated either fully or temporarily. The errors are then
 * filtered by the classification or by each of its levels. The pushed count is -1 when no
 * classification string is given.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.Error;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Counts the errors of the document for a classification.
 *
*/
public class CountErrors extends BrirelinMathCommand {
  /**
   * Constructor
   */
  public CountErrors() {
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
    String classification = null;
    Boolean hierarchicalErrors = Boolean.TRUE;
    Object param1 = null;
    Object param2 = null;
    Object param3 = null;
    // The cases fall through: with three arguments the third is popped first, then the second,
    // then the first. So param1 is always the first argument.
    switch (this.curNumberOfParameters) {
      case 3:
        param3 = stack.pop();
      case 2:
        param2 = stack.pop();
      case 1:
        param1 = stack.pop();
        break;
    }
    boolean fullValidate = false;
    if (param3 instanceof Boolean) {
      fullValidate = ((Boolean)param3).booleanValue();
    }
    if (param1 instanceof String) {
      classification = (String)param1;
    }
    if (param2 instanceof Boolean) {
      hierarchicalErrors = (Boolean)param2;
    }

    int errorCount = -1;
    if (classification != null) {
      List<String> classifications = new ArrayList<String>();
      Document dom = communicator.getRootType().getDOM();
      Map<Type, List<Error>> errors = null;
      // Full validation stores its results in the error controller. Otherwise validateTemporary
      // returns a separate map.
      if (fullValidate) {
        dom.validate();
        errors = dom.getErrorController().getErrors(); 
      } else {
      	errors = dom.getErrorController().validateTemporary();
      }

      // Copied into a Hashtable because extractErrorsForClassifications takes and returns one. The
      // copy also stays usable after the temporary map is cleared below.
      Hashtable<Type, List<Error>> errorsTable = new Hashtable<Type, List<Error>>(errors);
      // Only an explicit false restricts matching to the exact classification. Otherwise
      // ErrorController.getClassificationsByLevel expands it into its levels.
      if ((hierarchicalErrors != null) && (hierarchicalErrors == false)) {
        classifications.add(classification);
      }
      else {
        // split the classification hierarchically
        classifications = ErrorController.getClassificationsByLevel(String.valueOf(classification));
      }

      errorsTable = ErrorController.extractErrorsForClassifications(errorsTable, classifications.toArray(new String[classifications.size()]));
      // discard the temporary validation result
      if(!fullValidate) {
      	// Only the temporary map is cleared; the full-validation map belongs to the error
      	// controller.
      	errors.clear();
      }
      // The map is keyed by Type, so this counts types that have matching errors, not individual
      // errors.
      errorCount = errorsTable.size();
    }

    stack.push(errorCount);
  }
}
