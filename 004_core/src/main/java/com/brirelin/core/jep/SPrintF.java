/*
 * Formats values into a string with a PrintfFormat pattern and pushes it. With two arguments, the
 * value goes to dispatch, which picks a format overload by runtime class: strings, lists, Doubles,
 * Longs and Integers reach the matching sprintf form, and JEP NULL becomes an empty string. With
 * three arguments (a list of source types, a list of values and a pattern), the values are
 * resolved once per source type. JEPXPathWrapper entries are read as paths relative to that
 * source, and the formatted pieces are concatenated. A pattern starting with TEMPLATE_ is first
 * looked up as a property of the root type's XUI definition.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.PrintfFormat;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * JEP formula to print out lists of things
 */
public class SPrintF extends BrirelinMathCommand  {

// --------------------------- CONSTRUCTORS ---------------------------

    public SPrintF() {
        numberOfParameters = -1;
    }

// -------------------------- OTHER METHODS --------------------------

    public String format(String value,String pattern) {
        // Each overload builds a fresh formatter, so the pattern is parsed on every call.
        PrintfFormat myFormatter = new PrintfFormat(pattern);
        return myFormatter.sprintf(value);
    }

    public String format(Double value,String pattern) {
        PrintfFormat myFormatter = new PrintfFormat(pattern);
        return myFormatter.sprintf(value.doubleValue());
    }

    public String format(Integer value,String pattern) {
        PrintfFormat myFormatter = new PrintfFormat(pattern);
        return myFormatter.sprintf(value.intValue());
    }

    public String format(Long value,String pattern) {
        PrintfFormat myFormatter = new PrintfFormat(pattern);
        return myFormatter.sprintf(value.longValue());
    }

    public String format(Object value,String pattern) {
        PrintfFormat myFormatter = new PrintfFormat(pattern);
        return myFormatter.sprintf(value);
    }

    public String format(Object[] values,String pattern) {
        PrintfFormat myFormatter = new PrintfFormat(pattern);
        return myFormatter.sprintf(values);
    }

    /**
     * An empty list is formatted with "" in place of an empty array.
     */
    public String format(List values,String pattern) {
        PrintfFormat myFormatter = new PrintfFormat(pattern);
        if (values.size() > 0) {
            return myFormatter.sprintf(values.toArray());
        }
        return myFormatter.sprintf("");
    }

    public String dispatch(Object value,String pattern) {
        String result = null;
        // The value is compared by identity with the JEP NULL singleton, and this check comes
        // before the type tests.
        if (value == NULL._null) {
            result = format("",pattern);
        } else if (value instanceof String) {
            result = format((String)value,pattern);
        } else if (value instanceof List) {
            result = format((List)value,pattern);
        } else  if (value instanceof Double) {
            result = format((Double)value,pattern);
        } else if (value instanceof Long) {
            result = format((Long)value,pattern);
        } else if (value instanceof Integer ) {
            result = format((Integer)value,pattern);
        }  else {
            // Types without their own overload, for example Float or Boolean, go to the Object
            // form.
            result = format(value,pattern);
        }
        return result;
    }

    public String dispatch(List<Type> sourceTypes,List valList,String pattern) {
        StringBuilder result = new StringBuilder();
        for (int s=0;s<sourceTypes.size();s++) {
            AbstractType src = (AbstractType) sourceTypes.get(s);
            // A fresh array is built for each source type; null entries and paths with no value
            // become "".
            Object [] vals = new Object[valList.size()];
            for (int x=0;x<valList.size();x++) {
                String value = null;
                Object valueO = valList.get(x);
                if (valueO != null ) {
                    if (valueO instanceof JEPXPathWrapper) {
                        // The path is read relative to the current source, so the same pattern
                        // gives different text for each source type.
                        value = src.getDOM().getTypeValue(src,((JEPXPathWrapper)valueO).getPath());
                    } else {
                        value = valueO.toString();
                    }
                }
                vals[x] = value != null ? value : "";
            }
            // Results for each source are appended with no separator, so an empty source list
            // yields "".
            result.append(format(vals,pattern));
        }
        return result.toString();
    }

// --------------------- Interface Commands ---------------------

    @Override
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        String pattern = null;
        Object value = null;
        Object srcTypesO = null;
        String result ="";
        if (curNumberOfParameters == 3) {
            // The pattern is on top, then the values, then the sources, so the call reads
            // sprintf(sources, values, pattern).
            pattern =(String)stack.pop();
            value = stack.pop();
            srcTypesO = stack.pop();
            if (value instanceof List && srcTypesO instanceof List) {
                if (pattern.startsWith("TEMPLATE_")) {
                    String tPattern = communicator.getRootType().getXUIDefinition().getProperty(pattern);
                    // If no property has that name, the TEMPLATE_ key itself is used as the
                    // pattern.
                    if (tPattern != null) {
                        pattern = tPattern;
                    }
                }
                result = dispatch((List)srcTypesO,(List)value,pattern);
            } else {
                throw new ParseException(getClass() + " Invalid number of parameters");
            }
        } else if (curNumberOfParameters == 2) {
            // Here the value is on top, so the call reads sprintf(pattern, value).
            value = stack.pop();
            pattern = (String) stack.pop();
            result = dispatch(value,pattern);
        } else {
            throw new ParseException(getClass() + " Invalid number of parameters");
        }

        // A null from formatting is reported as a ParseException instead of being pushed.
        if (result != null) {
            stack.push(result);
        } else {
             throw new ParseException(getClass() + " Invalid parameter type");
        }
    }
}
