package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinDateTools;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class GetPrimitiveDataType extends BrirelinMathCommand {
	public GetPrimitiveDataType() {
        numberOfParameters = -1;
    }

	/**
	 * With no argument, the root type is inspected. With one, the given node is inspected.
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Object param = null;
        int resultType = -1;
        Object result = null;
        Type dataType = null;
        switch (curNumberOfParameters) {
            default:
            	throw new ParseException(getClass() + " Invalid parameter types must be Nothing or a SimpleType!");
            case 0:
                dataType = communicator.getRootType();
                break;
            case 1:
                param = stack.pop();
                // Null or NULL pushes the literal text "not definied", spelled that way, so
                // callers must compare against that exact spelling.
                if (param == null || param == NULL._null) {
                	result = NULL._null;
                	stack.push("not definied");
                	return;
                } 
                if (param instanceof Type) {
                	dataType = (Type)param;
                } else {
                	// A non-Type argument yields its Java class name, for example
                	// "java.lang.String", instead of an error.
                	stack.push(param.getClass().getName());
                	return;
                }
        }

        // classification 1 denotes a simple type
        if (dataType!=null && dataType.getTypeClassification() == 1) {
        	// The type code is converted through Double to an int before it is translated.
        	resultType = new Double(((SimpleType)dataType).getPrimitiveDataType()).intValue();
        	stack.push(translate(resultType));//Push the result on the inStack
        } else {
        	// Only simple types have a primitive data type. Anything else throws, with the node's
        	// XPath when it is known.
        	if (dataType == null)
        		throw new ParseException(getClass() + " DataType is null!");
           	else				
        		throw new ParseException(getClass() + " DataType is not a Simple Type!"+dataType.getXPathLocation());
        }
    }

       /**
        * Maps type codes to names, and several codes share one name. For example, 4 and 6 both
        * give "Double", and 30, 31, 32, 34, 37, 39 and 42 all give "Integer". Any code not listed,
        * including 25, gives "String".
        */
       public static String translate(int dataType) {
       
          switch(dataType) {
          case 2:
            return "String";
            
          case 3:
            return "Boolean";
            
          case 6:
            return "Double";
            
          case 5:
            return "Float";
            
          case 34:
            return "Integer";
            
          case 33:
            return "Long";
            
          case 35:
            return "Short";
            
          case 8:
            return "DateTime";
            
          case 7:
            return "Duration";
            
          case 10:
            return "Date";
            
          case 4:
            return "Double";
            
          case 30:
            return "Integer";
            
          case 32:
            return "Integer";
            
          case 37:
            return "Integer";
            
          case 31:
            return "Integer";
            
          case 42:
            return "Integer";
            
          case 39:
            return "Integer";
            
          case 38:
            return "Long";
            
          case 40:
            return "Short";
            
          case 16:
            return "HexBinary";
            
          case 17:
            return "Base64Binary";
          case 13:
            return "String";
          case 11:
            return "String";
          case 18:
            return "String";
          case 12:
            return "String";
          case 25:
          }
          return "String";

  }

       /**
        * Case-insensitive, and not an exact inverse of translate. "Integer" always gives 34, never
        * 30. "Time" gives 9 and "byte" gives 36, but translate has no case for either, so
        * translate(9) returns "String". Unknown names give 2.
        */
       public static int translateFromString(String dataType) {
         if (dataType.equalsIgnoreCase("String")) {
           return 2;
       }
       if (dataType.equalsIgnoreCase("Boolean")) {
         return 3;
       }
       if (dataType.equalsIgnoreCase("Double")) {
         return 6;
       }
       if (dataType.equalsIgnoreCase("Float")) {
         return 5;
       }
           if (dataType.equalsIgnoreCase("Integer")) {
             return 34;
         }
           if (dataType.equalsIgnoreCase("Long")) {
             return 33;
         }
           if (dataType.equalsIgnoreCase("Short")) {
             return 35;
         }
       if (dataType.equalsIgnoreCase("DateTime")) {
         return 8;
       }
       if (dataType.equalsIgnoreCase("Time")) {
         return 9;
       }
       if (dataType.equalsIgnoreCase("Date")) {
         return 10;
       }
       if (dataType.equalsIgnoreCase("Decimal")) {
         return 4;
       }
       if (dataType.equalsIgnoreCase("byte")) {
         return 36;
       }
       if (dataType.equalsIgnoreCase("int")) {
         return 34;
       }
       
       if (dataType.equalsIgnoreCase("negativeInteger")) {
         return 32;
       }
       if (dataType.equalsIgnoreCase("nonNegativeInteger")) {
         return 37;
       }
       if (dataType.equalsIgnoreCase("nonPositiveInteger")) {
         return 31;
       }
       if (dataType.equalsIgnoreCase("positiveInteger")) {
         return 42;
       }
       if (dataType.equalsIgnoreCase("unsignedInt")) {
         return 39;
       }
       if (dataType.equalsIgnoreCase("unsignedLong")) {
         return 38;
       }
       if (dataType.equalsIgnoreCase("unsignedShort")) {
         return 40;
       }
       if (dataType.equalsIgnoreCase("HexBinary")) {
         return 16;
       }
       if (dataType.equalsIgnoreCase("Base64Binary")) {
         return 17;
       }
       return 2;

  }

       /**
        * Unlike translateFromString, names are matched case-sensitively. Numeric names give "0",
        * and any name not listed, including "Decimal", gives "".
        */
       public static String getDefaultNullValue(String dataType) {
         String value = "";
         if ((dataType.equals("Double")) || 
             (dataType.equals("Float")) ||         
        	 (dataType.equals("Integer")) ||         
        	 (dataType.equals("Long"))||         
        	 (dataType.equals("Short"))) {
      
           value = "0";
           
         } else if (dataType.equals("Boolean")) {
      
           value = "false";
           
         } else if (dataType.equals("Date")) {
        	
             // Date defaults depend on the current day, so repeated calls can differ. DateTime
             // appends midnight to that date.
             return BrireLinDateTools.getCurrentISODate();
             
         } else if (dataType.equals("Time")) {
      
           value = "00:00";
           
         } else if (dataType.equals("DateTime")) {
        	
           return BrireLinDateTools.getCurrentISODate()+"T00:00:00";
           
         } 
      
         return value;

  }
}
