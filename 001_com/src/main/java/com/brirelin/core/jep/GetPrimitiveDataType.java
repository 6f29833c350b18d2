/*
 * Schema data type helpers for expressions. run pushes the name of a simple type's primitive XML
 * Schema type, using the root type or one argument; translate maps Xerces XSConstants codes to
 * those names, translateFromString maps names back, and getDefaultNullValue gives a default value
 * string for a name as produced by translate. The names link the three static methods:
 * getDefaultNullValue(translate(XSConstants.INT_DT)) gives "0".
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinDateTools;

import java.util.Stack;

import org.apache.xerces.xs.XSConstants;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class GetPrimitiveDataType extends BrirelinMathCommand {
	public GetPrimitiveDataType() {
        numberOfParameters = -1;
    }

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Object param = null;
        int resultType = -1;
        Object result = null;
        Type dataType = null;
        switch (curNumberOfParameters) {
            // Any count other than zero or one is rejected before anything is popped.
            default:
            	throw new ParseException(getClass() + " Invalid parameter types must be Nothing or a SimpleType!");
            case 0:
                dataType = communicator.getRootType();
                break;
            case 1:
                param = stack.pop();
                // A null or NULL._null argument pushes the literal text "not definied" instead of
                // failing.
                if (param == null || param == NULL._null) {
                	result = NULL._null;
                	stack.push("not definied");
                	return;
                } 
                // A non-Type argument pushes its Java class name, so a Double argument pushes
                // "java.lang.Double".
                if (param instanceof Type) {
                	dataType = (Type)param;
                } else {
                	stack.push(param.getClass().getName());
                	return;
                }
        }

        // Only simple types carry a primitive data type; a null type or a non-simple one raises a
        // ParseException, the latter naming its XPath location.
        if (dataType!=null && dataType.getTypeClassification() == Type.SimpleType) {
        	// The code goes through Double and back to int before translate turns it into a name.
        	resultType = new Double(((SimpleType)dataType).getPrimitiveDataType()).intValue();
        	stack.push(translate(resultType));//Push the result on the inStack
        } else {
        	if (dataType == null)
        		throw new ParseException(getClass() + " DataType is null!");
           	else				
        		throw new ParseException(getClass() + " DataType is not a Simple Type!"+dataType.getXPathLocation());
        }
    }

       /**
        * Maps type codes to names, and several codes share one name. For example, DECIMAL_DT and
        * DOUBLE_DT both give "Double", and INTEGER_DT, NONPOSITIVEINTEGER_DT, NEGATIVEINTEGER_DT,
        * INT_DT, NONNEGATIVEINTEGER_DT, UNSIGNEDINT_DT and POSITIVEINTEGER_DT all give "Integer".
        * Any code not listed, including NAME_DT, gives "String".
        */
       public static String translate(int dataType) {
       
          // UNSIGNEDLONG_DT maps to "Long" and UNSIGNEDSHORT_DT to "Short", the same names as
          // their signed forms.
          switch(dataType) {
          case XSConstants.STRING_DT:
            return "String";
            
          case XSConstants.BOOLEAN_DT:
            return "Boolean";
            
          case XSConstants.DOUBLE_DT:
            return "Double";
            
          case XSConstants.FLOAT_DT:
            return "Float";
            
          case XSConstants.INT_DT:
            return "Integer";
            
          case XSConstants.LONG_DT:
            return "Long";
            
          case XSConstants.SHORT_DT:
            return "Short";
            
          case XSConstants.DATETIME_DT:
            return "DateTime";
            
          case XSConstants.DURATION_DT:
            return "Duration";
            
          case XSConstants.DATE_DT:
            return "Date";
            
          case XSConstants.DECIMAL_DT:
            return "Double";
            
          case XSConstants.INTEGER_DT:
            return "Integer";
            
          case XSConstants.NEGATIVEINTEGER_DT:
            return "Integer";
            
          case XSConstants.NONNEGATIVEINTEGER_DT:
            return "Integer";
            
          case XSConstants.NONPOSITIVEINTEGER_DT:
            return "Integer";
            
          case XSConstants.POSITIVEINTEGER_DT:
            return "Integer";
            
          case XSConstants.UNSIGNEDINT_DT:
            return "Integer";
            
          case XSConstants.UNSIGNEDLONG_DT:
            return "Long";
            
          case XSConstants.UNSIGNEDSHORT_DT:
            return "Short";
            
          // "HexBinary" and "Base64Binary" are mapped back exactly by translateFromString.
          case XSConstants.HEXBINARY_DT:
            return "HexBinary";
            
          case XSConstants.BASE64BINARY_DT:
            return "Base64Binary";
          // Calendar fragments and anyURI have no name of their own and are reported as "String".
          case XSConstants.GMONTHDAY_DT:
            return "String";
          case XSConstants.GYEARMONTH_DT:
            return "String";
          case XSConstants.ANYURI_DT:
            return "String";
          case XSConstants.GYEAR_DT:
            return "String";
          // NAME_DT has an empty case and leaves the switch to reach the final return.
          case XSConstants.NAME_DT:
          }
          return "String";

  }

       /**
        * Case-insensitive, and not an exact inverse of translate. "Integer" always gives INT_DT,
        * never INTEGER_DT. "Time" gives TIME_DT and "byte" gives BYTE_DT, but translate has no case
        * for either, so translate(TIME_DT) returns "String". Unknown names give STRING_DT.
        */
       public static int translateFromString(String dataType) {
         // dataType must not be null, since equalsIgnoreCase is called on it.
         if (dataType.equalsIgnoreCase("String")) {
           return XSConstants.STRING_DT;
       }
       if (dataType.equalsIgnoreCase("Boolean")) {
         return XSConstants.BOOLEAN_DT;
       }
       if (dataType.equalsIgnoreCase("Double")) {
         return XSConstants.DOUBLE_DT;
       }
       if (dataType.equalsIgnoreCase("Float")) {
         return XSConstants.FLOAT_DT;
       }
           if (dataType.equalsIgnoreCase("Integer")) {
             return XSConstants.INT_DT;
         }
           if (dataType.equalsIgnoreCase("Long")) {
             return XSConstants.LONG_DT;
         }
           if (dataType.equalsIgnoreCase("Short")) {
             return XSConstants.SHORT_DT;
         }
       if (dataType.equalsIgnoreCase("DateTime")) {
         return XSConstants.DATETIME_DT;
       }
       if (dataType.equalsIgnoreCase("Time")) {
         return XSConstants.TIME_DT;
       }
       if (dataType.equalsIgnoreCase("Date")) {
         return XSConstants.DATE_DT;
       }
       // Decimal does not round-trip: translate(DECIMAL_DT) gives "Double", which maps back to
       // DOUBLE_DT.
       if (dataType.equalsIgnoreCase("Decimal")) {
         return XSConstants.DECIMAL_DT;
       }
       if (dataType.equalsIgnoreCase("byte")) {
         return XSConstants.BYTE_DT;
       }
       // "int" is an alias of "Integer"; both return INT_DT.
       if (dataType.equalsIgnoreCase("int")) {
         return XSConstants.INT_DT;
       }
       
       if (dataType.equalsIgnoreCase("negativeInteger")) {
         return XSConstants.NEGATIVEINTEGER_DT;
       }
       if (dataType.equalsIgnoreCase("nonNegativeInteger")) {
         return XSConstants.NONNEGATIVEINTEGER_DT;
       }
       if (dataType.equalsIgnoreCase("nonPositiveInteger")) {
         return XSConstants.NONPOSITIVEINTEGER_DT;
       }
       if (dataType.equalsIgnoreCase("positiveInteger")) {
         return XSConstants.POSITIVEINTEGER_DT;
       }
       if (dataType.equalsIgnoreCase("unsignedInt")) {
         return XSConstants.UNSIGNEDINT_DT;
       }
       if (dataType.equalsIgnoreCase("unsignedLong")) {
         return XSConstants.UNSIGNEDLONG_DT;
       }
       if (dataType.equalsIgnoreCase("unsignedShort")) {
         return XSConstants.UNSIGNEDSHORT_DT;
       }
       if (dataType.equalsIgnoreCase("HexBinary")) {
         return XSConstants.HEXBINARY_DT;
       }
       if (dataType.equalsIgnoreCase("Base64Binary")) {
         return XSConstants.BASE64BINARY_DT;
       }
       return XSConstants.STRING_DT;

  }

       /**
        * Returns the string used for a type when no value is set. Names are compared
        * case-sensitively, unlike translateFromString, so "double" gives an empty string while
        * "Double" gives "0"; unknown names also give an empty string. dataType must not be null.
        */
       public static String getDefaultNullValue(String dataType) {
         String value = "";
         // All five numeric names share "0", so "Integer" and "Float" both give "0".
         if ((dataType.equals("Double")) || 
             (dataType.equals("Float")) ||         
        	 (dataType.equals("Integer")) ||         
        	 (dataType.equals("Long"))||         
        	 (dataType.equals("Short"))) {
      
           value = "0";
           
         } else if (dataType.equals("Boolean")) {
      
           value = "false";
           
         } else if (dataType.equals("Date")) {
        	
             // Date and DateTime depend on the day of the call: DateTime is
             // BrireLinDateTools.getCurrentISODate() with "T00:00:00" appended.
             return BrireLinDateTools.getCurrentISODate();
             
         } else if (dataType.equals("Time")) {
      
           // "Time" is accepted here although translate never produces it.
           value = "00:00";
           
         } else if (dataType.equals("DateTime")) {
        	
           return BrireLinDateTools.getCurrentISODate()+"T00:00:00";
           
         } 
      
         return value;

  }
}
