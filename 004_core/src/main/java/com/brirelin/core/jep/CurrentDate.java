/*
 * Pushes the current date, read from the document's connection manager when one is available, as
 * formatted text or epoch milliseconds. The pattern comes from the argument or from the default
 * set at construction. A user argument is formatted with that user's own locale instead. getDate
 * picks the date source and the locale.
 */
package com.brirelin.core.jep;

import com.brirelin.core.access.IUser;
import com.brirelin.core.rule.MathEvaluator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns the current date formatted with a pattern.
 *
*/
public class CurrentDate extends SuperTypeNode {
    /**
     * Used when no argument, or a null argument, is given; the pattern constructor replaces it.
     */
    private String _defaultPattern = "yyyy-MM-dd";

    public CurrentDate() {
    }

    /**
     * Constructor
     *
     * @param pattern String
     */
    public CurrentDate(String pattern) {
        this._defaultPattern = pattern;
    }


    /**
     * @param communicator MathCommunicator
     * @param stack Stack
     * @throws ParseException
     */
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
            throws ParseException {
        checkStack(stack);
        Object result = "";
        if (curNumberOfParameters == 0) {
            String pattern = this._defaultPattern;
            result = getDate(communicator, pattern);
        } else if (curNumberOfParameters == 1) {
            Object param = stack.pop();
            if (param instanceof String) {
                String pattern = (String) param;
                result = getDate(communicator, pattern);
            } else if (param instanceof IUser) {
				// For a user, the user's own current date is formatted by the user's locale, and
				// no pattern is used.
				result = ((IUser)param).getLocale().formatDate(((IUser)param).getCurrentDate());
            } else if ((param==null)||(param==NULL._null)) {
                String pattern = this._defaultPattern;
                result = getDate(communicator, pattern);
            }
        } else {
            // More than one argument is rejected.
            throw new ParseException(this.getClass()+ " Invalid parameter type");
        }
        stack.push(result);
    }

    /**
     * Returns the current date formatted with the given pattern,
     * or as milliseconds for the pattern "asNumber"
     *
     * @param communicator MathCommunicator
     * @param pattern String the date pattern
     * @return Object
     */
    private Object getDate(
            MathEvaluator.MathCommunicator communicator,
            String pattern) {
        Date today = null;
        // The server date needs both a document and a connection manager; otherwise the local
        // clock is used.
        if (communicator.getDoc() != null && communicator.getDoc().getConnectionManager() != null) {
            today = communicator.getDoc().getConnectionManager().getCommonServerDate();
        } else {
            today = new Date();
        }
        // The pattern "asNumber" returns epoch milliseconds as a Long.
        if (pattern.equals("asNumber")) {
            return new Long(today.getTime());
        }
        else {
            // Without a root type the default locale is used; otherwise the locale comes from the
            // root type's DOM global definition.
            if(communicator.getRootType() == null)
            {
                SimpleDateFormat formatter = new SimpleDateFormat(pattern);
                return formatter.format(today);
            }
            else
            {
                SimpleDateFormat formatter = new SimpleDateFormat(pattern,
             				communicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale());
                return formatter.format(today);
            }
        }
    }
}
