/*
 * Moves the user interface to the visualizer of a single Type argument, but only when the
 * evaluator runs in execute mode. The run method pops the one argument, looks up the visualizer
 * through TypeVisualizerFactory, calls jumpTo and pushes 1.0. Outside execute mode it pushes 0.0
 * without using the argument.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * 
 * <p>Title:       JumpTo </p>
 * <p>Description: Jumps to the visualizer of the passed {@link Type}.</p> 
 *  
 * 
 */
public class JumpTo extends BrirelinMathCommand {

    public JumpTo() {
        // -1 lets the parser accept any argument count, and run then checks for exactly one.
        numberOfParameters = -1;
    }

    /**
     * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
     */
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack); // check the stack
        Object param = null;
        Type type = null;
        double result = 0;
        if (curNumberOfParameters == 1) {
            param = stack.pop();
            // The Type check only happens in execute mode, so any argument yields 0.0 when not
            // executing.
            if (communicator.isExecute()) {
                if (param instanceof Type) {
                    type = (Type) param;
                } else {
                    throw new ParseException(this.getClass() + " Invalid parameter type:" + param.getClass());
                }
                TypeVisualizerFactory.getInstance().getVisualizer(type).jumpTo();
                result = 1;
            }
            stack.push(new Double(result));
        } else {
            throw new ParseException(this.getClass() + " Invalid parameter type");
        }
    }

}
