/*
 * Serializes the root type's DOM, or one subtree of it, to an XML string and pushes it; JEP NULL
 * is pushed when nothing is produced. With no argument, the whole DOM is serialized. With one or
 * two arguments, the last argument is a Type, an XPath string or a Boolean, and any preceding
 * argument is read as a boolean. Both control the fingerprint's setSerializeBrireLinPI flag, which
 * is set before serializing and set back to true afterwards. Other argument counts raise
 * ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * JEP function which can be used to serialize the global DOM
 */
public class SerializeDOM extends SuperTypeNode  {

    public SerializeDOM() {
    }

// --------------------- Interface Commands ---------------------

    @Override
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Object param = null;
        String xPath = null;
        if (curNumberOfParameters == 0) {
            String xml = null;
            try {
                // A ValidationException is logged, and the call then pushes JEP NULL.
                xml = communicator.getRootType().getDOM().serialize().toString();
            } catch (ValidationException e) {
                LogRegistry.getInstance().error(getClass(),e);
            }
            if (xml != null) {
                stack.push(xml);
            } else {
                stack.push(NULL._null);
            }
        } else if (curNumberOfParameters == 1 || curNumberOfParameters == 2) {
            Type baseType = communicator.getRootType();
            Type otherBaseType = null;
            param = stack.pop();
            boolean serializeBrireLinPI = true;
            if (curNumberOfParameters == 2) {
                // The second value popped is the first in call order. Its text goes through
                // Boolean.valueOf, so only "true" in any letter case keeps the flag on; "yes", for
                // example, turns it off.
                Object param2 = stack.pop();
                if (param2 != null) {
                    boolean addsBrireLinPI = Boolean.valueOf(param2.toString());
                    if (!addsBrireLinPI) {
                        serializeBrireLinPI = false;
                    }
                }
            }
            // JEP NULL as the target returns at once, before the flag is touched.
            if (param == NULL._null) {
                stack.push(NULL._null);
                return;
            } else {
                if (param instanceof Type) {
                    otherBaseType = (Type)param;
                } else if (param instanceof String) {
                    xPath =(String)param;
                }  else if (param instanceof Boolean) {
                    // A Boolean target only sets the flag; the whole DOM is then serialized.
                    boolean addsBrireLinPI = Boolean.valueOf(param.toString());
                    if (!addsBrireLinPI) {
                        serializeBrireLinPI = false;
                    }
                }
            }
            if (xPath != null) {
                // An XPath matching nothing leaves otherBaseType null, which falls back to
                // serializing the whole DOM.
                otherBaseType = TypePathExecuter.getInstance().getTypeForXPath(baseType,xPath.trim(),true,false);
            }
            communicator.getRootType().getDOM().getFingerPrint().setSerializeBrireLinPI(serializeBrireLinPI);
            String xml = null;
            if (otherBaseType != null) {
                xml = DOMHelper.prettyPrint(otherBaseType);
            } else {
                // A validation failure here is logged and results in JEP NULL.
                try {
                    xml = communicator.getRootType().getDOM().serialize(true).toString();
                } catch (ValidationException e) {
                    LogRegistry.getInstance().error(getClass(),e);
                }
            }
            // Restored to the default so later serializations are not affected by this call's
            // flag.
            communicator.getRootType().getDOM().getFingerPrint().setSerializeBrireLinPI(true);
            if (xml != null) {
                stack.push(xml);
            } else {
                stack.push(NULL._null);
            }
        } else {
            throw new ParseException(getClass() + " Invalid parameter type");
        }
    }
}
