package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;

import java.util.Stack;

import org.apache.commons.validator.routines.CodeValidator;
import org.apache.commons.validator.routines.checkdigit.EAN13CheckDigit;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * <p/>
 * Checks if the value is a valid EAN-13
 *  @usage IsEAN13(SimpleType)
 *  </p>
 *
 */
public class IsEAN13
        extends SuperTypeNode {
    /**
     * Checks if the value is a valid EAN-13.
     *
     */
    public IsEAN13() {
        numberOfParameters = 1;
    }

    // --------------------- INTERFACE PostfixMathCommandI ---------------------

    /**
     * Pushes whether the parameter is a valid EAN-13 code.
     *
     * @param comunicator MathCommunicator
     * @param aStack Stack
     * @throws ParseException Formulas
     */
    public void run(MathEvaluator.MathCommunicator comunicator, Stack aStack) throws ParseException {
        this.checkStack(aStack);
        Boolean isValid = false;
        if (this.numberOfParameters == 1) {
            Object param = aStack.pop();
            if (param instanceof SimpleType) {
                // A SimpleType is checked by its value.
                param = ((SimpleType) param).getValue();
            }
            // null and NULL are checked as the empty string, which fails the 13-digit length rule,
            // so they give false.
            if (param == null || param.equals(NULL._null)) param = "";
            // No format pattern, exactly 13 characters, and the EAN-13 check digit must match,
            // e.g. "4006381333931" passes because its weighted sum 89 gives check digit 1.
            CodeValidator validator = new CodeValidator((String) null, 13, EAN13CheckDigit.EAN13_CHECK_DIGIT);
            isValid = validator.isValid(param.toString());
            aStack.push(isValid ? this.isTrue : this.isFalse);
        } else {
            throw new ParseException(this.getClass() + " Invalid parameters number of parameters");
        }
    }
}
