package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * 
 * <p>Title:       KeyNode </p>
 * <p>Description: If passed {@link Type} or String is represents an <code>xs.keyref</code> the referenced key {@link Type} will be returned. </p> 
 *
*/
public class KeyNode extends SuperTypeNode {

    /**
     * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
     */
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack); // check the stack

        Object param = null;

        if (curNumberOfParameters == 1) {
            param = stack.pop();
            // NULL passes straight through, so chained key lookups on a missing value stay NULL.
            if (param == NULL._null) {
                stack.push(NULL._null);
            } else {
                handle(communicator.getRootType(), param, stack);
            }
        } else {
            throw new ParseException(this.getClass() + " Invalid parameter type");
        }
    }

    /**
     * @param rootType - the root type of the {@link MathEvaluator.MathCommunicator} 
     * @param param
     * @param stack
     * @return always <code>null</code>, the result is pushed to the stack
     */
    public Type handle(Type rootType, Object param, Stack stack) throws ParseException {

        Type keyType = null;
        Type aRefType = null;

        ArrayResult res;

        // Each element is resolved on its own; elements that are not key references are dropped,
        // so the result can be shorter than the input, or empty.
        if (param instanceof ArrayResult) {
            List<Type> params = (ArrayResult) param;
            res = new ArrayResult(params.size());
            // Every element is cast to Type while iterating; any other element throws
            // ClassCastException.
            for (Type aRefPar : params) {
                keyType = getReferencedType(aRefPar);
                if (keyType != null) {
                    res.add(keyType);

                }
            }
            stack.push(res);
        } else {
            keyType = null;
            if (param instanceof Type) {
                keyType = (Type) param;
            } else if (param instanceof String) {
                // A String is resolved as an xpath against the root type; a null lookup result
                // ends in NULL being pushed.
                keyType = TypePathExecuter.getInstance().getTypeForXPath(rootType, (String) param);
            } else {
                throw new ParseException(this.getClass() + " Invalid parameter type");
            }
            aRefType = getReferencedType(keyType);
            if (aRefType != null) {
                stack.push(aRefType);
            } else {
                stack.push(NULL._null);
            }
        }

        // Callers must read the result from the stack; this always returns null.
        return null;

    }

    /**
     * Returns the referenced xs.key for an passed xs.keyref
     * @param keyType
     * @return refType
     */
    public Type getReferencedType(Type keyType) {
        Type aRefType = null;

        // Only a simple type flagged as keyref carries a referenced key; anything else, null
        // included, yields null.
        if (keyType != null && keyType.isSimple() && keyType.isKeyRef()) {
            SimpleType st = (SimpleType) keyType;
            aRefType = st.getReferencedKeyType();
            return aRefType;
        }
        return null;
    }
}
