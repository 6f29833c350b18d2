/*
 * Pushes the server date obtained from the document's connection manager, either formatted with a
 * date pattern (the default, a constructor-supplied one, or a single String argument) or as epoch
 * milliseconds. Formatting uses the root type's current locale when a root type exists and the
 * default locale otherwise.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * commonServerDate()
 *
 * commonServerDate() return commonServerDate in format 2004-10-14 commonServerDate(String pattern)
 * returns commonServerDate as defined by the pattern
 *
 */
public class CommonServerDate extends SuperTypeNode
{
    
    /**
     * Used when the call has no arguments; the one-argument constructor replaces it.
     */
    private String  _defaultPattern ="yyyy-MM-dd";
    
    public CommonServerDate()
    {
    }
    
    public CommonServerDate( String pattern)
    {
        _defaultPattern=pattern;
    }
    
    /**
     * No argument uses the default pattern; one argument must be a String pattern, otherwise the
     * empty result is pushed.
     */
    public void run( MathEvaluator.MathCommunicator _communicator, Stack _stack ) throws ParseException
    {
        checkStack(_stack);
        // Stays the empty string when the single argument is not a String, so that case pushes ""
        // rather than throwing.
        Object result = "";
        
        if( curNumberOfParameters==0) {
            String pattern =_defaultPattern;
            result = getDate(_communicator, pattern);
        }
        else if( curNumberOfParameters==1)
        {
            Object pop =_stack.pop();
            if(pop instanceof String)
            {
                String pattern = (String)pop;
                result = getDate(_communicator, pattern);
            }
        }
        else
        {
            throw new ParseException( getClass() + " Invalid parameter type");
        }
        
        _stack.push(result);
    }
    
    private Object getDate( MathEvaluator.MathCommunicator _communicator,String pattern)
    {
        Date commonServerDate = _communicator.getDoc().getConnectionManager().getCommonServerDate();
        
        // The special pattern "asNumber" returns milliseconds since the epoch as a Long instead of
        // a formatted string.
        if( pattern.equals("asNumber") ) {
            return  new Long(commonServerDate.getTime());
        }
        else if( _communicator.getRootType() == null)
        {
            SimpleDateFormat formatter = new SimpleDateFormat( pattern);
            return formatter.format( commonServerDate);
        }
        
        SimpleDateFormat formatter = new SimpleDateFormat( pattern, _communicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale() );
        return formatter.format( commonServerDate);
    }
}
