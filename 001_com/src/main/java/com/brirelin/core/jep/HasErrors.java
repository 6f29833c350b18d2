/*
 * Pushes true when validation finds errors in the evaluating document, false otherwise. Up to
 * three arguments are popped first, and the first one picks the mode. A Boolean asks for full
 * document validation, an integer string sets a counting scope, and any other string is a path
 * whose matching types narrow the check. After validation, the errors returned by getAllErrors(2)
 * are added back to the controller, and the resulting count decides what is pushed.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.Error;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Checks if the document has errors
 * Usage:
 * <ul>
 *   <li>HasErrors()</li>
 *   <li>HasErrors(true)</li>
 *   <li>HasErrors(false)</li>
 *   <li>HasErrors(${Type})</li>
 *   <li>HasErrors(${Type}, 4)</li>
 *   <li>HasErrors(${Type}, 4, true)</li>
 * </ul>
 */
public class HasErrors extends BrirelinMathCommand {

    /**
     * Standard constructor without arguments.
     */
    public HasErrors() {
        // A count of -1 lets JEP accept any number of arguments; run reads at most three.
        numberOfParameters = -1;
    }

    /**
     * Execute the Command with the current stack.
     *
     * @param comunicator the mathevaluator communicator.
     * @param aStack stack of push pop.
     * @throws ParseException is thrown if somethings goes wrong.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void run(MathEvaluator.MathCommunicator comunicator, Stack aStack) throws ParseException {
        checkStack(aStack);
        Document dom = comunicator.getRootType().getDOM();
        ErrorController eControler = dom.getErrorController();
        Map<Type, List<Error>> errors = null;
        int errorCount = -1;
        int errorScope = 0; // count all errors
        boolean validateDocument = false;
        List<Type> errorStartTypes = null;
        boolean bFilterInvisible = false;
        boolean bForwardAll = false;
        Object parObj1 = null;
        Object parObj2 = null;
        Object parObj3 = null;
        // Arguments come off the stack in reverse. The fall-through fills parObj3, then parObj2,
        // then parObj1, and zero arguments leave all three null.
        switch (curNumberOfParameters) {
            case 3: {
                parObj3 = aStack.pop();
                //$FALL-THROUGH$
            }
            case 2: {
                parObj2 = aStack.pop();
                //$FALL-THROUGH$
            }
            case 1: {
                parObj1 = aStack.pop();
            }
            default: {
                break;
            }
        }

        if (parObj1 instanceof Boolean) {
            validateDocument = (Boolean) parObj1;
        } else if (parObj1 instanceof String path) {
            // "4" gives scope 4. A path such as "a/b" keeps scope 0 and collects start types
            // instead, which later narrow the temporary validation result to those types.
            if (StringUtil.isInteger(path)) {
                errorScope = StringUtil.getInt(parObj1.toString(), 0);
            } else {
                errorScope = 0;
                errorStartTypes = dom.getTypes(path);
            }
        }
        else if (parObj1 != null)
            errorScope = StringUtil.getInt(parObj1.toString(), 0);

        // Only the full-validation branch reads these two flags. Any value other than
        // Boolean.TRUE, including the string "true", counts as false.
        if (parObj2 != null) {
            bFilterInvisible = Boolean.TRUE.equals(parObj2);
        }
        if (parObj3 != null) {
            bForwardAll = Boolean.TRUE.equals(parObj3);
        }
        Iterator<Error> oldErrors = null;

        if (errorStartTypes != null) {
            // get errors only for temporary error list
            errors = dom.getErrorController().validateTemporary();
            errors = ErrorController.getErrorsTypeTree(errorStartTypes, errors.values().iterator());
        } else if (validateDocument) {
            // validate the whole document
            dom.validate();
            eControler.filter(bFilterInvisible, bForwardAll);
            errors = eControler.getErrors();
        } else {
            errors = dom.getErrorController().validateTemporary();
        }
        // This runs after every branch, so the errors from getAllErrors(2) are re-added whichever
        // mode was chosen.
        oldErrors = eControler.getAllErrors(2).iterator();
        while (oldErrors != null && oldErrors.hasNext()) {
            Error aError = oldErrors.next();
            eControler.addError(aError);
        }
        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(this.getClass(), MapHelper.toString(errors, false, true));
        }
        // With scope 0 the count is the number of map entries, that is, types carrying errors
        // rather than single errors. A non-zero scope counts through getAllErrors(errors,
        // errorScope) instead.
        if (errorScope != 0) {
            errorCount = eControler.getAllErrors(errors, errorScope).size();
        } else {
            errorCount = errors.size();
        }
        if (errorCount > 0) {
            aStack.push(SuperTypeNode.isTrue);
        } else {
            aStack.push(SuperTypeNode.isFalse);
        }
    }
}
