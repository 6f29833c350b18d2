/*
 * Sets whether types are application required. One boolean argument applies to all of the
 * communicator's target types. Two booleans, required and set-axis-mandatory, apply to all of them
 * through the two-argument setter. Three arguments add a Type in the third position, and then only
 * that type is changed. Changes happen only in execute mode, isTrue is pushed after each accepted
 * call, and wrong types or counts raise ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * JEP function to set the status if a particular type or a list of types is required or not
 */
public class SetApplicationRequired extends BrirelinMathCommand {

// --------------------------- CONSTRUCTORS ---------------------------

    public SetApplicationRequired() {
        numberOfParameters = -1;
    }

// --------------------- Interface Commands ---------------------

    @Override
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        List<Type> targets = communicator.getTargetTypes();
        if (curNumberOfParameters == 1) {
            Object param = stack.pop();
            // A null argument fails instanceof and is rejected, with an empty class name in the
            // message.
            if (!(param instanceof Boolean)) {
                throw new ParseException("Wrong parameter type (boolean expected):"+(param!=null?param.getClass().getName():""));
            }
            boolean value = (Boolean)param;
            if (communicator.isExecute()) {
                // Each target is updated in list order; an empty target list changes nothing but
                // still returns isTrue.
                for (int s=0,t=targets.size();s<t;s++) {
                    targets.get(s).setApplicationRequired(value);
                }
            }
            stack.push(SuperTypeNode.isTrue);
        } else if (curNumberOfParameters == 2) {
            // Arguments are popped in reverse, so param2 holds the set-axis-mandatory flag from
            // the second position.
            Object param2 = stack.pop();
            Object param1 = stack.pop();
            if (!(param1 instanceof Boolean) || !(param2 instanceof Boolean)) {
                throw new ParseException("Wrong parameter types (boolean, boolean expected):"+(param1!=null?param1.getClass().getName():"")+", "+(param2!=null?param2.getClass().getName():""));
            }
            boolean required = (Boolean)param1;
            boolean setAxisMandatory = (Boolean)param2;
            if (communicator.isExecute()) {
                for (int s=0,t=targets.size();s<t;s++) {
                    targets.get(s).setApplicationRequired(required,setAxisMandatory);
                }
            }
            stack.push(SuperTypeNode.isTrue);
        } else if (curNumberOfParameters == 3) {
            Object param3 = stack.pop();
            Object param2 = stack.pop();
            Object param1 = stack.pop();
            // The target Type must be the last argument; the communicator's target list is not
            // used in this form.
            if (!(param1 instanceof Boolean) || !(param2 instanceof Boolean) || !(param3 instanceof Type)) {
                throw new ParseException("Wrong parameter types (boolean, boolean expected):"+(param1!=null?param1.getClass().getName():"")+", "+(param2!=null?param2.getClass().getName():""));
            }
            Type target = (Type)param3;
            boolean required = (Boolean)param1;
            boolean setAxisMandatory = (Boolean)param2;
            if (communicator.isExecute()) {
                target.setApplicationRequired(required,setAxisMandatory);
            }
            stack.push(SuperTypeNode.isTrue);
        } else {
            throw new ParseException("wrong number of parameters:" + getClass());
        }
    }
}
