package com.brirelin.core.jep;

import com.brirelin.core.type.AbstractType;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * HasEmptyContent(${Type}) checks whether an AbstractType has empty content.
 * Returns boolean; NULL counts as empty.
 *
 */
public class HasEmptyContent
        extends PostfixMathCommand {

    /**
     * Standard constructor without arguments.
     */
    public HasEmptyContent() {
        // The count is declared variable here, but getNumberOfParameters always reports 1 to the
        // parser.
        numberOfParameters = -1;
    }

    /**
     * Execute the Command with the current stack.
     *
     * @param aStack stack of push pop.
     * @throws ParseException is thrown if somethings goes wrong.
     */
    public void run(Stack aStack) throws ParseException {
        this.checkStack(aStack);
        Object type = aStack.pop();
        // NULL counts as empty content, so it yields true.
        if (type == NULL._null) {
            aStack.push(SuperTypeNode.isTrue);
        } else if (type instanceof AbstractType abstractType) {
            if (abstractType.hasEmptyContent(true, true)) {
                aStack.push(SuperTypeNode.isTrue);
            } else {
                aStack.push(SuperTypeNode.isFalse);
            }
        } else {
            // Anything other than NULL or an AbstractType raises.
            throw new ParseException(this.getClass() + " Invalid parameter type");
        }
    }

    /**
     * Correct the Number of parameter at runtime because its dynamic.
     * @return int the number of Parameters for this function.
     */
    public int getNumberOfParameters() {
        // Always reports exactly one parameter.
        return 1;
    }

}
