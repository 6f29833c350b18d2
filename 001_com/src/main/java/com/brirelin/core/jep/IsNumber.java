/*
 * Tests whether one argument's text is numeric according to StringUtil.isNumeric and pushes Double
 * 1 or 0 instead of a Boolean. A SimpleType is tested by its value, and NULL is tested as an empty
 * string.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.StringUtil;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Usage: Returns true if the value is numeric.<br/>
 * <code>IsNumber(simpleType)</code>
 */

public class IsNumber
        extends PostfixMathCommand {

    /**
     * Returns true if the value is numeric.
     */

    public IsNumber() {
        numberOfParameters = 1;
    }

    // --------------------- INTERFACE PostfixMathCommandI ---------------------

    /**
     * Implementation of postfix evaluation
     *
     * @param stack
     * @throws ParseException
     */
    public void run(Stack stack) throws ParseException {
        this.checkStack(stack);
        Double result = new Double(0);
        if (this.numberOfParameters == 1) {
            Object toSearchFor = stack.pop();
            // The NULL mapping comes before the unwrap, so a NULL argument never reaches getValue.
            // Any other object is tested by its toString form.
            if (toSearchFor.equals(NULL._null)) toSearchFor = "";
            if (toSearchFor instanceof SimpleType) {
                toSearchFor = ((SimpleType) toSearchFor).getValue();
            }
            boolean found = StringUtil.isNumeric(toSearchFor.toString());
            if (found) {
                result = new Double(1);
            } else {
                result = new Double(0);
            }
            stack.push(result);
        } else {
            throw new ParseException(this.getClass() + " Invalid parameters number of parameters");
        }
    }

}
