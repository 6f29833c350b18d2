/*
 * Rounds a number half-up to a number of decimal places: it scales by 10 to that power, calls
 * Math.round and scales back. One argument rounds to a whole number. Two arguments take the value
 * and the decimal places. Three arguments add a denominator: the value is first snapped to the
 * nearest 1/denominator and then rounded to the decimal places. The result is pushed as a Double,
 * and other argument counts raise ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * JEP Formel to round a value
 */
public class Round extends BrirelinMathCommand {

// --------------------------- CONSTRUCTORS ---------------------------

    public Round() {
        numberOfParameters = -1;
    }

// -------------------------- INTERFACE METHODS --------------------------

// --------------------- Interface BrirelinMathCommand ---------------------

    @Override
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Object param = null;
        Object param2 = null;
        Object param3 = null;
        double result = 0;
        // With one parameter the value is rounded to a whole number. A non-number is rejected
        // like in the two-parameter form.
        if (curNumberOfParameters == 1) {
            // Example: 2.5 gives Math.round(2.5) = 3, so 3.0; -2.5 gives -2.0 because Math.round
            // rounds halves toward positive infinity.
            param2 = stack.pop();
            if (param2 instanceof Number) {
                double number = ((Number)param2).doubleValue();
                double nachkommastellen = 0;
                double faktor = Math.pow(10d,nachkommastellen);
                result = Math.round(number * faktor)/faktor;
            } else {
                throw new ParseException(getClass() + " Invalid parameter type! expect number not:" + param2.getClass());
            }
        }
        else if (curNumberOfParameters == 2) {
            // The decimal places are on top of the stack, so round(3.14159, 2) pops 2 first:
            // faktor is 100, 314.159 rounds to 314, and the result is 3.14. Negative places also
            // work: round(1234, -2) gives 12.34, then 12, then 1200.
            param = stack.pop();
            param2 = stack.pop();
            if (param instanceof Number && param2 instanceof Number) {
                double number = ((Number)param2).doubleValue();
                double nachkommastellen = ((Number)param).doubleValue();
                double faktor = Math.pow(10d,nachkommastellen);
                result = Math.round(number * faktor)/faktor;
            } else {
                throw new ParseException(getClass() + " Invalid parameter type! expect numbers not:" +
                                         param.getClass() + " and " + param2.getClass());
            }
        } else if (curNumberOfParameters == 3) {
            // Example round(2.3, 2, 4): 2.3 * 4 = 9.2 rounds to 9, 9 / 4 = 2.25, and rounding to
            // two places keeps 2.25.
            param3 = stack.pop();
            param2 = stack.pop();
            param = stack.pop();
            if (param instanceof Number && param2 instanceof Number && param3 instanceof Number) {
                double number = ((Number)param).doubleValue();
                double nachkommastellen = ((Number)param2).doubleValue();
                // intValue truncates, so a denominator of 2.7 acts as 2.
                int denominator = ((Number)param3).intValue();
                double faktor = Math.pow(10d,nachkommastellen);
                number *= denominator;
                number = Math.round(number);
                number /= denominator;
                result = Math.round(number * faktor)/faktor;
            } else {
                throw new ParseException(getClass() + " Invalid parameter type! expect numbers not:" + param.getClass() + " and " + param.getClass());
            }
        } else {
            throw new ParseException(getClass() + " wrong number of parameters");
        }
        // Math.round returns a long, which is divided by the double faktor, so the pushed value is
        // a double.
        stack.push(new Double(result));
    }
}
