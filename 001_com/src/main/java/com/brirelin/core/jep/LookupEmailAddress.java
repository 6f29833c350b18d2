/*
 * Checks one or more e-mail addresses taken from an expression stack and pushes a status code. run
 * pops up to five arguments and, only when the communicator is executing, passes them to lookup.
 * lookup asks SMTPMXLookup about each address and maps the outcome or failure to an integer.
 * Results are kept per address in this instance's lookups map, so a repeated address is answered
 * without a new query. With several addresses, the pushed value comes from the last one processed.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.map.SizedMap;
import com.brirelin.core.util.net.EMailAddressException;
import com.brirelin.core.util.net.SMTPMXLookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NIL;

public class LookupEmailAddress extends SuperTypeNode 
{
    
    /**
     * Codes pushed for a valid and an invalid address; other outcomes use further integers or NIL.
     */
    public final static Integer validInt = Integer.valueOf(1);
    public final static Integer invalidInt = Integer.valueOf(0);

    private SizedMap<String,Object> lookups = new SizedMap<String,Object>(30);
    /**
     * Default wait used when no time argument is given; it is read on each call of run.
     */
    public static int timeout = 10;
    
    
    public LookupEmailAddress() {
        numberOfParameters = -1;
    }


    @Override
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException  {
        checkStack(stack); // check the stack
        Object isValid = validInt;
        Boolean ignoreEmpty = Boolean.FALSE;
        List<String> addresses = null;
        int time = timeout;
        int level = 3;
        TimeUnit unit = TimeUnit.SECONDS;
        
        // The cases fall through, so optional arguments are popped from the top first. Call order
        // is addresses, level, time, unit, ignoreEmpty.
        switch (curNumberOfParameters) {
        // look up the email address and the resolver will return and unique int value
        // -1 means address was not found
        // 0 invalid is returned for this e-mail address
        // 1 valid is returned for this e-mail address 
        // 2 ok is returned for this e-mail address but server will not verifyed / or service is unreachable
        case 5: ignoreEmpty = getBooleanValue(stack.pop());
        case 4: unit = getUnit(stack.pop());
        case 3: time = getTime(stack.pop());
        // The level argument must arrive as a Double; without it, level is 3.
        case 2: level = ((Double)stack.pop()).intValue();        
        case 1:  
                 addresses = getEmails(stack.pop());
        break;
        
        } 
        
        // When not executing, no lookup runs and validInt is pushed instead of a result.
        if (communicator.isExecute()) 
        {
            isValid = lookup(isValid, ignoreEmpty, addresses, time, unit, level);
        }
        
        stack.push(isValid);
    
    }

    private Object lookup(Object isValid,Boolean ignoreEmpty, List<String> addresses,int time, TimeUnit unit,int level) {

        for (int i = 0; i < addresses.size(); i++) 
        {
            String address = addresses.get(i);

            if (address != null && address.length() > 0) 
            {                
                try 
                {
                    Object result = lookups.get(address);
                    
                    // Only an address missing from the cache triggers a query, whose boolean
                    // answer becomes 1 or 0.
                    if (result == null) 
                    {              
                        final boolean res = SMTPMXLookup.isAddressValid(Collections.singletonList(address), ignoreEmpty, time, unit, level);
                        if (res) 
                        {
                            isValid = validInt;
                        } else {
                            isValid = invalidInt;
                        }
                    } else {
                        isValid = result;
                    }
                        
                    } catch (TimeoutException te) {
                        // A query that times out yields 2.
                        isValid = Integer.valueOf(2);
                    } catch (ExecutionException ee) {
                        // The reason carried by an EMailAddressException selects the code; any
                        // other cause, or any other exception below, counts as valid.
                        Throwable cause = ee.getCause();
                        if (cause instanceof EMailAddressException) {
                            EMailAddressException eME = (EMailAddressException)cause;
                            switch(eME.getReason()) {
                            case notValid :isValid = Integer.valueOf(-3);break;
                            case invalidHeader :isValid = Integer.valueOf(-2);break;
                            case domainName :isValid = Integer.valueOf(-1);break;
                            case rejected :isValid = Integer.valueOf(3);break; // advisory rejected address
                            case noESMTP :isValid = Integer.valueOf(4);break; // no extended hello => can't query further is valid
                            case notSecified :isValid = Integer.valueOf(5);isValid = NIL._nil;break; // not specified                              
                            default:isValid = validInt;break;
                            }
                        } else {
                            isValid = validInt;
                        }
                    } catch (Exception e) {
                        isValid = validInt;
                    }
            } else {
                // An empty entry with ignoreEmpty true keeps the previous address's value, or
                // validInt if it comes first.
                if (!ignoreEmpty) 
                {
                    isValid = invalidInt;
                }
            }
            if (isValid == null) 
            {
                isValid = validInt;
            }
            // Empty entries are cached as well.
            lookups.put(address, isValid);
        }
        return isValid;
    }


    @SuppressWarnings("unchecked")
    private List<String> getEmails(Object obj) {
        if (obj instanceof Type) 
        {
            // A Type's single value becomes a one-element list, a String is split on commas, and a
            // List goes through getStringValues.
            return ArrayUtil.createListContaining(((Type)obj).getValue());
        } else if (obj instanceof String) 
        {
            return new ArrayList<String>(Arrays.asList(StringUtil.split((String)obj, ",")));
        } else if (obj instanceof List) 
        {
            return getStringValues((List)obj);
        } else 
        {
            return null;
        }
    }

    private int getTime(Object obj) {
        // Falls back to 5 for any other argument type. This differs from the default of 10 used
        // when the argument is absent.
        if (obj instanceof Number) 
        {
            return ((Number)obj).intValue();
        } else if (obj instanceof SimpleType) 
        {
            return StringUtil.getInt(((SimpleType)obj).getValue(), 5);
        } else 
        {
            return 5;
        }
    }

    private TimeUnit getUnit(Object obj) {
        String val = getStringValue(obj);
        if (val != null) {
            // The text must exactly match a TimeUnit constant name such as SECONDS, or valueOf
            // throws IllegalArgumentException.
            return TimeUnit.valueOf(val);
        } else {
            return TimeUnit.SECONDS;
        }
    }

}
