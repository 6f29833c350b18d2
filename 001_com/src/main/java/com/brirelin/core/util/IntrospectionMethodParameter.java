/*
 * Turns a parameter given as a type name and a string value into a Class and an argument object
 * for reflective calls. Boolean, String, Integer, the names boolean and int, String[] and int[]
 * are parsed here, while any other type name is passed to IntroSpectionHelper together with a
 * class loader. The static list helpers walk a list in order, so index i of the class array
 * matches index i of the value array built from the same list.
 */
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.MethodParameter;

import java.io.Serializable;
import java.util.List;

/**
 * This class wraps access to the parameters of an method.
 */
public class IntrospectionMethodParameter implements Serializable {
    /** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
	 * Compared by exact string equality with the TYPE_ constants. When null, getParameterClass and
	 * getParameterValue both return null.
	 */
	private String _className;
    private String _value;
    
    public static final String TYPE_BOOLEAN ="java.lang.Boolean";
    public static final String TYPE_STRING = "java.lang.String";
    public static final String TYPE_STRING_ARRAY = "java.lang.String[]";
    public static final String TYPE_INTEGER = "java.lang.Integer";
    public static final String TYPE_BOOLEAN_PRIMITIVE = "boolean";
    public static final String TYPE_INTEGER_PRIMITIVE = "int";
    public static final String TYPE_INT_ARRAY = "int[]";
   
    /**
     * Constructor
     */
    public IntrospectionMethodParameter(String className, String value) {
        _className = className;
        // A null value leaves the field null, and getParameterValue treats null and "" alike by
        // returning the type's default.
        if (value != null) 
        	_value = value;
    }
    /**
     * Create an int array from a comma separated string
     * @param intArrayString
     * @return object Int Array
     */
    private Object createIntArray(String intArrayString){
    	// StringTokenizer skips empty tokens, and each token is trimmed, so "1,,2" and "1, 2" both
    	// give {1, 2}.
    	java.util.StringTokenizer st = new java.util.StringTokenizer(intArrayString,",");
    	// The array is sized from countTokens before any token is read, so counter always stays
    	// within its length. A token that is not a decimal integer, as in "1,x", throws
    	// NumberFormatException.
    	int[] intArray = new  int[st.countTokens()];
    	int counter=0;
    	while(st.hasMoreElements()){
    		String intString = st.nextToken();
			intArray[counter] = new Integer(intString.trim()).intValue();
			counter++;
    	}
    	return intArray;
    }
    /**
     * Create string array from a comma separated string
     * @param stringArrayString
     * @return Object String[]
     */
    private Object createStringArray(String stringArrayString){
    	// Unlike the int version, tokens are not trimmed, so "a, b" gives {"a", " b"}.
    	java.util.StringTokenizer st = new java.util.StringTokenizer(stringArrayString,",");
    	String[] stringArray = new  String[st.countTokens()];
    	int counter=0;
    	while(st.hasMoreElements()){
    		stringArray[counter] = st.nextToken();
			counter++;
    	}
    	return stringArray;
    }
    
    /**
     * Returns the class of the parameter
     * @return Class the class of this parameter
     */
    public Class<?> getParameterClass() {
        if (_className != null) {
			// Resolution is left to IntroSpectionHelper. A null result is logged as an error and
			// this method then returns null.
			Class<?> aClass = IntroSpectionHelper.getParameterClass(_className);
			if (aClass != null) {
				return aClass;
			} else {
				LogRegistry.getInstance().error(getClass(),
						"class not found:" + _className);
			}
		}
        return null;
    }
    /**
     * Returns the Object representing  parameter or its default value
     * @return Object the parameter value.
     */
    public Object getParameterValue(ClassLoader cl) {
        Object returnValue = null;
        if (_className != null) {
            // A non-empty value is parsed by type. new Boolean gives true only for "true" in any
            // letter case, so "yes" yields false. new Integer throws NumberFormatException on
            // input such as "12a".
            if ((_value != null)&&(_value.length()>0)) {
           	 if(_className.equals(TYPE_BOOLEAN)){
          		  returnValue = new Boolean(_value);
            	}else if(_className.equals(TYPE_BOOLEAN_PRIMITIVE)){
            		returnValue = new Boolean(_value);
            	}else if(_className.equals(TYPE_STRING_ARRAY)){
            		returnValue = createStringArray(_value);
            	}else if(_className.equals(TYPE_STRING)){
            		returnValue = new String(_value);
            	}else if(_className.equals(TYPE_INTEGER)){
            		returnValue = new Integer(_value);
            	}else if(_className.equals(TYPE_INTEGER_PRIMITIVE)){
            		returnValue = new Integer(_value);
            	}else if(_className.equals(TYPE_INT_ARRAY)){
            		returnValue = createIntArray(_value);
            	}else{
            		
            		// For any type not listed above, building the object from the string is left
            		// to the helper, using the caller's class loader.
            		returnValue = IntroSpectionHelper.getParameterObject(_className,_value, cl);
            	}
            }else{
            	 // With no value, each known type gets its default: Boolean.FALSE, an empty array,
            	 // "", or 0.
            	 if(_className.equals(TYPE_BOOLEAN)){
            		 returnValue = Boolean.FALSE;
            	 }else if(_className.equals(TYPE_BOOLEAN_PRIMITIVE)){
             		returnValue = Boolean.FALSE;
            	 }else if(_className.equals(TYPE_STRING_ARRAY)){
            		 	returnValue = new String[0];
            	 }else if(_className.equals(TYPE_STRING)){
             		returnValue = new String("");
            	 }else if(_className.equals(TYPE_INTEGER)){
             		returnValue = new Integer(0);
            	 }else if(_className.equals(TYPE_INTEGER_PRIMITIVE)){
             		returnValue = new Integer(0);
            	 }else if(_className.equals(TYPE_INT_ARRAY)){
             		returnValue = new int[0];
            	 }else{
                     // An unlisted type is still passed to the helper, with a null value.
                     returnValue = IntroSpectionHelper.getParameterObject(_className,null, cl);
            	 }
            }
        }
        return returnValue;
    }
    
    public static Class<?> [] getParameterClasses(MethodParameter [] _methodParameters){
    	Class<?> [] classes = null;
    	if (_methodParameters!=null){
    		// A null input gives a null result rather than an empty array.
    		classes = new Class[_methodParameters.length];
    		for (int i=0; i<_methodParameters.length; i++){
    			classes[i]= _methodParameters[i].getParameterClass();
    		}
    	}
    	return classes;
    }
    
    public static Object [] getParameters(MethodParameter [] _methodParameters){
    	Object [] objects = null;
    	if (_methodParameters!=null){
    		objects = new Object[_methodParameters.length];
    		for (int i=0; i<_methodParameters.length; i++){
    			objects[i]= _methodParameters[i].getParameterValue();
    		}
    	}
    	return objects;
    }
    
    public static Class<?> [] getParameterClasses(List<IntrospectionMethodParameter> methodParameters){
    	Class<?> [] classes = null;
    	if (methodParameters!=null){
    		classes = new Class[methodParameters.size()];
    		for (int i=0; i<methodParameters.size(); i++){
    			classes[i]= methodParameters.get(i).getParameterClass();
    		}
    	}
    	return classes;
    }
    
    public static Object [] getParameters(List<IntrospectionMethodParameter> methodParameters, ClassLoader cl){
    	Object [] objects = null;
    	if (methodParameters!=null){
    		objects = new Object[methodParameters.size()];
    		for (int i=0; i<methodParameters.size(); i++){
    			// The same class loader is passed for every element.
    			objects[i]= methodParameters.get(i).getParameterValue(cl);
    		}
    	}
    	return objects;
    }
    
}
