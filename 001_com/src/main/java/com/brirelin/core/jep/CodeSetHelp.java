/*
 * Implements a rule function that returns code set help text in two forms. With one argument, a
 * type or a path resolved from the root type, it returns the code set help of that simple type. It
 * raises a ParseException for complex types and for types without help. With three arguments, a
 * code table location, a code set name and an entry id, it loads the code tables through the root
 * document's schema. It then returns the help of that entry in the document's language, or
 * NULL._null when the entry has no help.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns the code set help of a simple type or of an entry in a code set
 */
public class CodeSetHelp extends SuperTypeNode {

    public CodeSetHelp() {

    }

    public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
            throws ParseException {
        checkStack(stack);
        Object param = null;
        String xPath = null;
        Type resultType = null;

        // Only one or three arguments are accepted; any other count raises a ParseException.
        if (curNumberOfParameters == 1) {
            Type baseType = communicator.getRootType();
            param = stack.pop();
            // NULL pointer check  
            if (param == NULL._null) {
                stack.push(NULL._null);
                return;
            }

            if (param instanceof Type) {
                resultType = (Type) param;
            }

            // The path is resolved against the root type and only the first match is used; with no
            // match, resultType stays null.
            if (param instanceof String) {
                xPath = (String) param;
                List resultList = TypePathExecuter.getInstance().
                        processXPath(baseType, xPath.trim());
                if (resultList.size() > 0) {
                    resultType = (Type) resultList.get(0);
                }

            }

            // An argument that is neither a Type nor a String also reaches this branch and yields
            // NULL._null.
            if (resultType == null)
                stack.push(NULL._null);
            else {
                if (!resultType.isSimple())
                    throw new ParseException(getClass() +
                                             " No Codeset for Complex Types");
                String codeSetValue = ((SimpleType) resultType).getCodeSetHelp();
                if (codeSetValue == null) {
                    throw new ParseException(getClass() +
                                             " No Code for this Type: " +
                                             resultType.getName() +
                                             " defined.");
                }
                stack.push(codeSetValue);
                return;

            }

        } else if (curNumberOfParameters == 3) {
            // Popped in reverse order, so param1 is the first argument as written in the
            // expression.
            Object param3 = stack.pop();
            Object param2 = stack.pop();
            Object param1 = stack.pop();
            String codeURL = null, codeId = null, codeSetName = null;
            // NULL pointer check  
            if (param1 == NULL._null || param2 == NULL._null ||
                param3 == NULL._null) {
                stack.push(NULL._null);
                return;
            }
            if (param1 instanceof String)
                codeURL = (String) param1;
            if (param2 instanceof String)
                codeSetName = (String) param2;

            // A numeric id given as a Double is truncated to an integer string, so both 3.0 and
            // 3.7 become "3".
            if (param3 instanceof String)
                codeId = (String) param3;
            else if (param3 instanceof Double)
                codeId = Integer.toString(((Double) param3).intValue());
            if (codeId == null || codeURL == null || codeSetName == null) {
                throw new ParseException(getClass() +
                                         " Invalid parameter type");
            }

            // get value from correct location
            XMLSchema schema = communicator.getRootType().getDOM().getSchema();
            // The lookup also passes the value of getXUIURL from the root document's fingerprint;
            // a null result aborts with a ParseException below.
            CodeTables codeTables = schema.getCodeTables(schema, codeURL,
                    communicator.getRootType().getDOM().getFingerPrint().getXUIURL());
            String codeSetValue = null;

            if (codeTables == null) {
                throw new ParseException(getClass() + "CodeSets not found:" +
                                         codeURL);

            } else {
                codeSetValue = codeTables.getEntryHelp(communicator.
                        getRootType(), codeSetName, codeId,
                        communicator.getRootType().getDOM().getLanguage());
            }

            // Unlike the one-argument form, missing help here is not an error and yields
            // NULL._null.
            if (codeSetValue != null) {
                stack.push(codeSetValue);
            } else {
                stack.push(NULL._null);
            }

        } else {
            throw new ParseException(getClass() + " Invalid parameter type");
        }

    }

}
