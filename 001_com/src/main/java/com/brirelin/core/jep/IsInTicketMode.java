package com.brirelin.core.jep;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * <p/>
 * IsInTicketMode(): Computes whether running in ticket mode or not.<br/>
 * </p>
 *
 */
public class IsInTicketMode
    extends BrirelinMathCommand {

    /**
     * Standard constructor without arguments.
     */
    public IsInTicketMode() {
        // Takes no arguments.
        numberOfParameters = 0;
    }

    // --------------------- INTERFACE PostfixMathCommandI ---------------------

    /**
     * Implementation of postfix evaluation
     *
     * @param comunicator  MathCommunicator
     * @param aStack Stack
     * @throws ParseException org.nfunk.jep.ParseException
     */
    public void run(MathEvaluator.MathCommunicator comunicator, Stack aStack) throws ParseException {
        this.checkStack(aStack);
        Document dom = comunicator.getRootType().getDOM();
        boolean isTicketMode = false;
        isTicketMode = isInTicketMode(dom);
        if(isTicketMode){
            aStack.push(SuperTypeNode.isTrue);
        } else {
            aStack.push(SuperTypeNode.isFalse);
        }
    }

    
    /**
     * True only when the "isTicketMode" client property is set and not the string "false", the
     * user is not classified, and the resource is not an e-survey.
     */
    public static boolean isInTicketMode(Document dom){
        Object o = dom.getClientProperty("isTicketMode");
        // Any other property value, e.g. "true", counts as set.
        if(o != null && !o.equals(Boolean.FALSE.toString()) && !dom.getUser().isClassified()){
            if(dom.getResourceInfo().isEsurvey()) return false;
            return true;
        }
        return false;
    }
}
