package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.Error;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Checks if a valid email is committed
 * Usage: <ul>
 * <li>HasValidEmail()
 * <li>HasValidEmail(clearErrors)
 * <li>HasValidEmail(clearErrors, checkTicketMode)
 * </ul>
 *
 */
public class HasValidEmail extends BrirelinMathCommand {

    /**
     * Standard constructor without arguments.
     */
    public HasValidEmail() {
        numberOfParameters = -1;
    }

    /**
     * Execute the Command with the current stack.
     *
     * @param comunicator the mathevaluator communicator.
     * @param aStack stack of push pop.
     * @throws ParseException is thrown if somethings goes wrong.
     */
    public void run(MathEvaluator.MathCommunicator comunicator, Stack aStack) throws ParseException {
        this.checkStack(aStack);
        Document dom = comunicator.getRootType().getDOM();
        // Errors are looked up on the type at the email commit XPath, or on the root type when
        // that path finds nothing.
        Type emailSourceType = dom.getType(dom.getGlobalDefinition().getEmailCommitXPath());
        if (emailSourceType == null) {
            // fall back to the root type as the email source type
            emailSourceType = dom.getRootType();
        }
        List<Error> emailErrors = null;
        boolean isOK = false;
        boolean removeErrors = false;
        boolean checkTicketMode = false;
        boolean validate = true;

        // Arguments are popped last first; case 2 falls into case 1, so both flags are read. Any
        // other count keeps the defaults: no removal, validation on.
        switch (curNumberOfParameters) {
            case 2: {
                Object parObj2 = aStack.pop();
                if (parObj2 instanceof Boolean) {
                    checkTicketMode = (Boolean) parObj2;
                }
                // With the ticket-mode check on, a missing email is only reported while in ticket
                // mode.
                if (checkTicketMode) {
                    validate = isInTicketMode(dom);
                }
                //REM $FALL-THROUGH$
            }
            case 1: {
                Object parObj1 = aStack.pop();
                if (parObj1 instanceof Boolean) {
                    removeErrors = (Boolean) parObj1;
                }
            }
        }

        emailErrors = dom.getController().getErrorController().getErrorsForType(emailSourceType);
        // An email value with errors on its source type fails without adding a new error.
        if (DOMHelper.getEmailValue(dom) != null && (emailErrors != null && emailErrors.size() > 0)) {
            //Email not committed successfully.
            isOK = false;
        //Otherwise, if the e-mail Web Control is used with none of the valid e-mail addresses being entered
        //as a valid e-mail address, an error is to be displayed.
        } else if (DOMHelper.getEmailValue(dom) == null && validate) {
            //No email committed.
            isOK = false;
            // No email while validation applies: a new "incomplete" error is attached to the email
            // source type.
            Error error = new ValidationError(new ValidationException(emailSourceType, dom.getUser().getNLS(
                    "emailCommitRequired"), false, false, false, "incomplete"), emailSourceType);
            // remove all Errors
            if(removeErrors){
                dom.getController().getErrorController().removeAllErrors(false);
            }
            dom.getController().getErrorController().addError(error);
        } else {
            // Reached when an email has no errors, or when none is given but validation is off.
            isOK = true;
        }
        if (isOK) {
            aStack.push(SuperTypeNode.isTrue);
        } else {
            aStack.push(SuperTypeNode.isFalse);
        }
    }

    /**
     * True only when the "isTicketMode" property is set and not the string "false", the user is
     * not classified, and the resource is not an e-survey.
     */
    public static boolean isInTicketMode(Document dom) {
        Object o = dom.getClientProperty("isTicketMode");
        if(o != null && !o.equals(Boolean.FALSE.toString()) && !dom.getUser().isClassified()){
            if(dom.getResourceInfo().isEsurvey()) return false;
            return true;
        }
        return false;
    }
}
