package org.nfunk.jep;

import java.util.Vector;

import org.nfunk.jep.function.CallbackEvaluationI;
import org.nfunk.jep.function.FastFailable;
import org.nfunk.jep.function.PostfixMathCommandI;
import org.nfunk.jep.function.SpecialEvaluationI;
import org.nfunk.jep.function.VisitorMathCommandI;

/**
 * The evaluator of the rule engine. On top of the library's evaluator it
 * <ul>
 * <li>carries a communicator (the caller's context) that the functions read through getCommunicator,</li>
 * <li>calls run(EvaluatorVisitor, Stack) on a {@link VisitorMathCommandI},</li>
 * <li>lets a {@link FastFailable} function evaluate its own arguments while fast fail is on,</li>
 * <li>reports each function call to the function logger while debugging is on,</li>
 * <li>records errors in the error list of the {@link JAXJEP} that runs it.</li>
 * </ul>
 * It is run through {@link JAXJEP#getValueAsObject(Node, EvaluatorVisitor)}.
 */
public class CommunicatorEvaluatorVisitor extends EvaluatorVisitor {

    private Object _communicator;
    private boolean _fastFail = true;
    private boolean _jaxDebug = true;
    private boolean _useNullForNotFoundVars = false;
    /** The parser's error list, set by the parser that runs this evaluator. */
    Vector _errorList;

    public Object getCommunicator() {
        return _communicator;
    }

    public void setCommunicator(Object communicator) {
        _communicator = communicator;
    }

    /**
     * With fast fail off, the arguments of a FastFailable function are all evaluated, as for any
     * other function.
     */
    public void setFastFail(boolean fastFail) {
        _fastFail = fastFail;
    }

    /**
     * Turns the function logging off for this evaluator (it is on while the parser is in debug mode).
     */
    public void setJAXDebug(boolean debug) {
        _jaxDebug = debug;
    }

    /**
     * @return true if a variable without value is to evaluate to NULL (the parser has a default
     *         value for undeclared variables).
     */
    public boolean isUseNullForNotFoundVars() {
        return _useNullForNotFoundVars;
    }

    void setUseNullForNotFoundVars(boolean useNull) {
        _useNullForNotFoundVars = useNull;
    }

    /**
     * Records an evaluation error; the parser's getErrorInfo reports it.
     */
    protected void addToErrorList(String message) {
        if (_errorList != null) {
            _errorList.addElement(message);
        }
    }

    public Object visit(ASTFunNode node, Object data) throws ParseException {
        PostfixMathCommandI function = node.getPFMC();
        if (function == null || function instanceof SpecialEvaluationI || function instanceof CallbackEvaluationI) {
            return super.visit(node, data);
        }
        if (_fastFail && function instanceof FastFailable && ((FastFailable) function).isFastFailable()) {
            Node[] children = new Node[node.jjtGetNumChildren()];
            for (int i = 0; i < children.length; i++) {
                children[i] = node.jjtGetChild(i);
            }
            data = ((FastFailable) function).childrenFastFailAccept(children, stack, this, data);
        } else {
            data = node.childrenAccept(this, data);
        }
        // set after the arguments: a nested call of the same function sets its own count
        if (function.getNumberOfParameters() == -1) {
            function.setCurNumberOfParameters(node.jjtGetNumChildren());
        }
        if (_jaxDebug) {
            FunctionLoggerFactory.getFunctionLogger().startMathFunction(function, stack);
        }
        if (function instanceof VisitorMathCommandI) {
            ((VisitorMathCommandI) function).run(this, stack);
        } else {
            function.run(stack);
        }
        if (_jaxDebug) {
            FunctionLoggerFactory.getFunctionLogger().endMathFunction(stack);
        }
        return data;
    }
}
