package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns the root type of the editor's target DOM, or the type at the given XPath within it.
 *
 */
public class GetXuiEditorTargetType extends BrirelinMathCommand {

    /**
     * Standard constructor without arguments.
     */
    public GetXuiEditorTargetType() {
        // -1 tells the parser the argument count is variable; the actual count arrives in
        // curNumberOfParameters.
        numberOfParameters = -1;
    }

    /**
     * Execute the Command with the current stack.
     *
     * @param comunicator the mathevaluator.
     * @param aStack stack of push pop.
     *
     * @throws ParseException is thrown if somethings goes wrong.
     */
    public void run(MathEvaluator.MathCommunicator comunicator, Stack aStack) throws ParseException {
        this.checkStack(aStack);
        Object param = null;
        Object result = null;
        Type targetType = null;
        // An editor or its target DOM may be absent; targetType then stays null and both forms
        // push NULL instead of failing.
        if (comunicator.getRootType().getDOM().getEditor() != null && comunicator.getRootType().getDOM().getEditor()
                .getTargetDOM() != null) {
            targetType = comunicator.getRootType().getDOM().getEditor().getTargetDOM().getRootType();
        }
        switch (curNumberOfParameters) {
            case 0: {
                if (targetType == null) {
                    result = NULL._null;
                } else {
                    result = targetType;
                }
                break;
            }
            case 1: {
                param = aStack.pop();
                // A NULL argument or a missing target type gives NULL, and is checked before the
                // type test, so a NULL argument never raises.
                if (param != NULL._null && targetType != null) {
                    if (param instanceof String) {
                        result = TypePathExecuter.getInstance().getTypeForXPath(targetType, param.toString());
                    } else {
                        throw new ParseException(this.getClass() + " Invalid parameter types must be aSimpleType!");
                    }
                } else {
                    result = NULL._null;
                }

                break;
            }
            // Two or more arguments are rejected.
            default: {
                throw new ParseException(this.getClass() + " Invalid parameter types must be Nothing or a SimpleType!");
            }
        }
        aStack.push(result);
    }
}
