/*
 * Writes a message to standard output or to LogRegistry, but only in execute mode. One argument
 * prints the value; two arguments take the message first and a target name second. The command
 * always pushes an empty String as its result.
 */
package com.brirelin.core.jep;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *
 * <p>Title:       LogTo    </p>
 * <p>Description: Write a message to <b>system out</b> or to the {@link LogRegistry}</p>
 *
 * 
 */
public class LogTo extends BrirelinMathCommand {

    public LogTo() {
        numberOfParameters = -1;
    }

    /**
     * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
     */
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack); // check the stack

        String result = "";

        if (curNumberOfParameters == 1) {
            Object value = stack.pop();
            // NULL prints as an empty line.
            if (value.equals(NULL._null)) {
                value = "";
            }
            if (communicator.isExecute()) {
                System.out.println(value);
            }
        } else if (curNumberOfParameters == 2) {
            // The target was the last argument, so it is on top of the stack and is popped before
            // the message.
            Object logToParam = stack.pop();
            Object valueParam = stack.pop();
            if (communicator.isExecute()) {
                // A null or NULL message becomes empty, and a missing target falls back to Sysout.
                // A message that is not a String throws ClassCastException.
                String value = valueParam == null || valueParam.equals(NULL._null) ? "" : (String) valueParam;
                String logTo = logToParam == null || logToParam.equals(NULL._null) ? "Sysout" : (String) logToParam;

                // Target names match ignoring case. Warn, log and info all log at info level,
                // fatal logs at warn level, and an unknown name writes nothing.
                if ("Sysout".equalsIgnoreCase(logTo)) {
                    System.out.println(value);
                } else if ("warn".equalsIgnoreCase(logTo)) {
                    LogRegistry.getInstance().info(this.getClass(), value);
                } else if ("log".equalsIgnoreCase(logTo)) {
                    LogRegistry.getInstance().info(this.getClass(), value);
                } else if ("info".equalsIgnoreCase(logTo)) {
                    LogRegistry.getInstance().info(this.getClass(), value);
                } else if ("fatal".equalsIgnoreCase(logTo)) {
                    LogRegistry.getInstance().warn(this.getClass(), value);
                } else if ("error".equalsIgnoreCase(logTo)) {
                    LogRegistry.getInstance().error(this.getClass(), value);
                }
            }
        } else {
            throw new ParseException(this.getClass() + " Invalid parameter type");
        }
        stack.push(result);

    }

}
