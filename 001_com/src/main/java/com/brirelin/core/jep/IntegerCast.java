/*
 * Casts one expression argument to an Integer. Strings are parsed as decimals and truncated, other
 * numbers are truncated, booleans become 1 or 0, and NULL becomes 0. A List is converted element
 * by element into an ArrayResult. Any other argument kind, an unparseable string or an argument
 * count other than one ends in a ParseException.
 */
package com.brirelin.core.jep;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.function.SimpleTypeObject;
import org.nfunk.jep.type.NULL;

/**
 * Converts a value v to an integer.
 */
public class IntegerCast
    extends PostfixMathCommand {
    /**
     * Standard constructor with the Number of parameters.
     */
    public IntegerCast() {
        // -1 marks a variable argument count for JEP; run itself rejects anything but exactly one.
        numberOfParameters = -1;
    }

    /**
     * Parsing goes through Double, so decimals are accepted and truncated toward zero: "3.9" gives
     * 3 and "-2.7" gives -2. Null or empty gives 0, and non-numeric text throws
     * NumberFormatException.
     */
    private Integer convert(String param){
        if(param == null || param.length() == 0 ) return 0;
        return new Integer(new Double(param).intValue());

    }

    private Integer convert(Boolean param){
        if(param){
            return new Integer(1);
        }
        return new Integer(0);
    }

    /**
     * intValue truncates, so 7.8 gives 7. A double outside int range, such as 1e10, saturates at
     * 2147483647.
     */
    private Integer convert(Number param){
        return new Integer(param.intValue());
    }
    /**
     * Runs the function.
     *
     * @param stack stack of pushing and popping.
     * @throws ParseException thrown if something is going wrong.
     */

    public void run(Stack stack) throws ParseException {
        this.checkStack(stack); // check the stack

        Object result = null;
        if (curNumberOfParameters == 1){
            Object newParam = stack.pop();
            try{
                if(newParam == NULL._null){
                    result = 0;
                }else if(newParam instanceof String){
                    result = convert((String)newParam);
                }else if(newParam instanceof Integer){
                    result = newParam;
                }else if(newParam instanceof Number){
                    result = convert((Number)newParam);
                }else if(newParam instanceof Boolean){
                    result = convert((Boolean) newParam);
                }else if(((newParam instanceof SimpleTypeObject) && ((SimpleTypeObject)newParam).isSimple())){
                    result = convert(newParam.toString());
                }else if(newParam instanceof List){
                    // Each element follows the scalar rules for strings, numbers and booleans.
                    // Anything else, including nested lists, becomes NULL in its slot, so the
                    // result keeps the input's size and order.
                    List paramArray = (List) newParam;
                    ArrayResult resultArray = new ArrayResult(paramArray.size());
                    for(int i = 0; i < paramArray.size(); i++){
                        Object aArrayValue = paramArray.get(i);
                        if(aArrayValue instanceof String){
                            resultArray.add(convert((String)aArrayValue));
                        }else if(paramArray.get(i) instanceof Number){
                            resultArray.add(convert((Number)aArrayValue));
                        } else  if(aArrayValue instanceof Boolean){
                            resultArray.add(convert((Boolean) aArrayValue));
                        }else{
                            resultArray.add(NULL._null); // unsupported element type
                        }
                    }
                    result = resultArray;
                }else{
                    throw new ParseException(this.getClass() + " Invalid parameter type:"+newParam);
                }
            }catch(NumberFormatException e){
                throw new ParseException(this.getClass() + " NumberFormatException can't parse:"+newParam);
            }
            stack.push(result);
        }else{
            throw new ParseException(this.getClass() + " Invalid parameter count");
        }
    }
}
