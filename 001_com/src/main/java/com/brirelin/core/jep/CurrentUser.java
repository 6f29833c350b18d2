/*
 * Pushes the user of the evaluated root document onto the JEP stack as a zero-argument formula
 * function.
 */
package com.brirelin.core.jep;

import com.brirelin.core.access.IUser;
import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns the user of the current document
 */
public class CurrentUser extends BrirelinMathCommand {

    public CurrentUser() {
        numberOfParameters = 0;
    }

    public void run(MathEvaluator.MathCommunicator mc, Stack s) throws ParseException {

        checkStack(s);

        IUser user = mc.getRootType() != null ? mc.getRootType().getDOM().getUser() : null;
        // Pushes JEP's null marker instead of Java null when there is no root type or user.
        s.push(user != null ? user : NULL._null);
    }

}
