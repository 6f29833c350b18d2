/*
 * Reflection helpers that create objects and invoke methods from class names and from parameters
 * given as text. A call is described in one of three ways: a class name with parallel arrays of
 * parameter classes and values, a FunctionWrapper built from JSON, or a string such as
 * className(type=value;type=value). parseParameters, getParameterClass and getParameterObject turn
 * type names and string values into those arrays. Objects are created through a class loader or
 * Class.forName plus a constructor lookup, and methods are called through doCallFunktion or a
 * public Method lookup. Most entry points catch failures, log some of them, and return null or
 * false. It also reads and writes fields by name, including private and inherited ones.
 */
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.ClassUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Helper to introspect objects
 */
public final class IntroSpectionHelper
{
	/** primitive types and their wrapper types */
	private static Class[] primFrom = {byte.class, short.class, int.class};
	private static Class[] objTo = {Byte.class, Short.class, Integer.class};
	/**
	 * Short type names accepted by getParameterClass and getParameterObject. Each name maps to a
	 * fixed class and to a rule for turning a string into a value of that class.
	 */
	public static final String TYPE_BOOLEAN="Boolean";
	public static final String TYPE_STRING="String";
	public static final String TYPE_STRING_ARRAY="String[]";
	public static final String TYPE_STRING_ARRAY_2="StringArray";
	public static final String TYPE_INTEGER="Integer";
	public static final String TYPE_BOOLEAN_PRIMITIVE="boolean";
	public static final String TYPE_INTEGER_PRIMITIVE="int";
	public static final String TYPE_COLOR="Color";
	public static final String TYPE_VISUALIZER="Visualizer";
	public static final String TYPE_TYPE="Type";
	public static final String TYPE_TYPE_ARRAY="Type[]";
	public static final String TYPE_URL="URL";
	public static final String TYPE_INT_ARRAY="int[]";
	public static final String TYPE_INT_ARRAY_2="intArray";
	public static final String TYPE_INTEGER_ARRAY="Integer[]";
	/**
	 * Binary names of primitive arrays, in the form Class.getName gives for arrays such as byte[].
	 * getParameterClass maps each to its array class. getParameterObject passes a non-null value
	 * through unchanged and gives an empty array for null.
	 */
	public static final String TYPE_BYTE_ARRAY_NATIVE = "[B";
	public static final String TYPE_SHORT_ARRAY_NATIVE = "[S";
	public static final String TYPE_INT_ARRAY_NATIVE="[I";
	public static final String TYPE_LONG_ARRAY_NATIVE = "[J";
	public static final String TYPE_FLOAT_ARRAY_NATIVE = "[F";
	public static final String TYPE_DOUBLE_ARRAY_NATIVE = "[D";
	public static final String TYPE_CHAR_ARRAY_NATIVE = "[C";
	public static final String TYPE_BOOLEAN_ARRAY_NATIVE = "[Z";
        /**
         * Binary name of String[]; it is treated the same way as the String[] and StringArray
         * names.
         */
        public static final String TYPE_STRING_ARRAY_NATIVE = "[Ljava.lang.String;";
	
	/**
	 * Holds a method name, an optional target class name, and parallel arrays of parameter classes
	 * and values. It is an inner, non-static class, so callers create it as getInstance().new
	 * FunctionWrapper(...). If no classes are given, getClasses derives them lazily from the
	 * runtime classes of the values.
	 */
	public final class FunctionWrapper {
		private String _name;
		/**
		 * Set only by the JSON constructor; every other constructor leaves it null.
		 */
		private String _calleClassName;
		private Class[] _classes;
		/**
		 * Takes classes and values as given; their lengths are not checked against each other
		 * here.
		 */
		public FunctionWrapper(String name,Class[] classes,Object[] paramObjects) {
			_name = name;
			_classes = classes;
			_objects = paramObjects;
		}
		/**
		 * Leaves _classes null, so getClasses later derives it from the runtime types of the
		 * values.
		 */
		public FunctionWrapper(String name,Object[] params) {
			_name = name;
			_objects = params;
		}
		/**
		 * A null list leaves _objects null; getObjects then replaces it with a zero-length array.
		 */
		public FunctionWrapper(String name,List params) {
			_name = name;
			if (params!=null)
				_objects = params.toArray();
		}	
		public FunctionWrapper(String json) {
			this(new JSONObject(json));
		}
		/**
		 * Expects the keys ClassName, MethodName and Params, where Params is an array of objects
		 * with string Type and Value entries. A missing key or a non-string entry makes the
		 * org.json get or the cast throw. For example {Type:"boolean",Value:"true"} becomes class
		 * boolean and a Boolean true value.
		 */
		public FunctionWrapper(JSONObject jsonDef) {
			_calleClassName = (String)jsonDef.get("ClassName");
			_name = (String)jsonDef.get("MethodName");
			JSONArray params = (JSONArray)jsonDef.get("Params");
			_classes = new Class[params.length()];
			_objects = new Object[params.length()];
			for (int c=0;c<params.length();c++) {
				JSONObject aParam = (JSONObject)params.get(c);
				String type = (String)aParam.get("Type");
				String value = (String)aParam.get("Value");
				// A type name that is neither a known short name nor loadable by Class.forName
				// gives a null class here.
				_classes[c] = getParameterClass(type);
				_objects[c] = getParameterObject(type,value);
			}
		}
		private Object[] _objects;
		/**
		 * Turns a null or empty value array into a zero-length array and stores it, so callers can
		 * always read its length.
		 */
		public Object[] getObjects() {
			if ((_objects==null)||(_objects.length==0))
				_objects = new Class[0];
			return _objects;
		}
		/**
		 * Fills in missing classes from the values: a null value counts as Object.class and
		 * anything else as its runtime class. For example, values ("a", 3) give (String, Integer),
		 * not (String, int). The derived array is cached in _classes.
		 */
		public Class[] getClasses() {
			if ((_classes==null)||(_classes.length==0)) {
				if (getObjects().length>0) {
					_classes = new Class[getObjects().length];
					for (int p=0;p<_classes.length;p++) {
						Object aParam = getObjects()[p];
						_classes[p] = aParam==null?Object.class:aParam.getClass();					
					}
				} else {
					_classes =  new Class[0];
				}
			}
			return _classes;
		}
		
		public String getName() {
			return _name;
		}

		public String getCalleClassName() {
			return _calleClassName;
		}


	}
	/**
	 * Creates the class with its public no-argument constructor, then calls the named no-argument
	 * method; if either step fails the result is null.
	 */
	public static Object callFunktion(String className,String functionName) {
		return callFunktion(className,null,null,functionName,null,null);
	}
	/**
	 * Runs the JSON-described call as an instance method on a fresh instance made with the
	 * no-argument constructor. The JSON parameter classes are used only for the method lookup, and
	 * any failure during the call yields null.
	 */
	public static Object callFunktionFromJSON(String json) {
		FunctionWrapper fw = getInstance().new FunctionWrapper(json);
		return callFunktion(fw.getCalleClassName(),null,null,fw.getName(),fw.getClasses(),fw.getObjects());
	}
	/**
	 * Uses the same JSON format but calls a static method, loading the class through cl when cl is
	 * non-null. Only class-loading errors propagate; lookup and invocation errors are logged and
	 * give null.
	 */
	public static Object callStaticFunktionFromJSON(String json,ClassLoader cl) throws Throwable {
		FunctionWrapper fw = getInstance().new FunctionWrapper(json);
		return callStaticFunktionNoCatch(fw.getCalleClassName(), fw.getName(),fw.getClasses(), fw.getObjects(), cl);
	}

	/**
	 * Calls the method with no arguments; exceptions are swallowed and null is returned.
	 */
	public static Object callFunktion(Object object, String functionName) {
		return callFunktion(object, functionName, null, null);
	}
	/**
	 * returns the value of a field, searching the superclasses as well
	 */
	public static Object getFieldValue(String fieldName,Object fieldHolder) throws Exception {
		Object o = null;
		try {
			// getField walks up the superclass chain and returns null when no class declares the
			// name. A null field then throws NullPointerException out of this method, because only
			// SecurityException is caught.
			Field field = getField(fieldHolder.getClass(),fieldName);
			// setAccessible allows private and protected fields to be read. A SecurityException
			// here is logged and leaves the result null.
			field.setAccessible(true);
			o = field.get(fieldHolder);
		} catch (SecurityException e) {
			LogRegistry.getInstance().error(fieldHolder.getClass(),"Can't access field!" +fieldName+" "+e.getMessage());
		}
		return o;
	}
	/**
	 * Searches upward from class1 by recursion: NoSuchFieldException moves on to the superclass,
	 * and passing Object without a match gives null. A SecurityException is printed and ends the
	 * search with null.
	 */
	private static Field getField(Class class1, String fieldName) {
		Field field = null;
		try {
			field = class1.getDeclaredField(fieldName);
		} catch (SecurityException e) {
			LogRegistry.getInstance().printStackTrace(e);
		} catch (NoSuchFieldException e) {
			if (class1.getSuperclass()!=null)
				field = getField(class1.getSuperclass(),fieldName);
		}
		return field;
	}
	public static Object getPrivateFieldValue(String fieldName,Object fieldHolder) throws Exception {
		Object o = null;
		try {
			// Looks only at fields declared on the holder's own runtime class. A field declared in
			// a superclass raises NoSuchFieldException to the caller.
			Field field = fieldHolder.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			o = field.get(fieldHolder);
		} catch (SecurityException e) {
			LogRegistry.getInstance().error(fieldHolder.getClass(),"Can't access field!" +fieldName+" "+e.getMessage());
		}
		return o;
	}	
	public static Object getPrivateFieldValueInclSuper(String fieldName,Object fieldHolder) throws Exception {
		Object o = null;
		try {
			// Searches superclasses through evalField, so fields of parent classes are found here,
			// unlike in getPrivateFieldValue.
			Field field = evalField(fieldName,(Class)fieldHolder.getClass());
			field.setAccessible(true);
			o = field.get(fieldHolder);
		} catch (SecurityException e) {
			LogRegistry.getInstance().error(fieldHolder.getClass(),"Can't access field!" +fieldName+" "+e.getMessage());
		}
		return o;
	}

	/**
	 * Performs the same upward search as getField, except that any exception, SecurityException
	 * included, moves on to the superclass. Returns null when no class in the chain declares the
	 * field.
	 */
	private static Field evalField(final String fieldName, final Class aClass)
	{
		Field field = null;
		try
		{
			field = aClass.getDeclaredField(fieldName);
		}
		catch (Exception e)
		{
			if(aClass.getSuperclass() != null)
				field = evalField(fieldName, aClass.getSuperclass());
		}
		return field;
	}	

	public static void setPrivateFieldValue(String fieldName,Object fieldHolder,Object value) throws Exception {
		try {
			// Only fields declared directly on the holder's runtime class are found; an inherited
			// field raises NoSuchFieldException. A value of the wrong type makes Field.set throw
			// IllegalArgumentException, which propagates.
			Field field = fieldHolder.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(fieldHolder,value);
		} catch (SecurityException e) {
			LogRegistry.getInstance().error(fieldHolder.getClass(),"Can't access field!" +fieldName+" "+e.getMessage());
		}
	}	
	
	/**
	 * call a method of a class and return the return-value of this method
	 */
	public static Object callFunktion(String className,Class[] constructorParamClasses,Object[] classParams,String functionName,Class[] functionParamsClasses ,Object[] functionParams) {
		// createObject returns null on any failure, and the overload called next then skips the
		// call and returns null.
		Object callInstance = createObject(className,constructorParamClasses,classParams,null);		
		return callFunktion(callInstance,functionName,functionParamsClasses,functionParams);
	}
	/**
	 * Swallows every Throwable from the call and returns null in that case, so a failure can't be
	 * told apart from a method that returned null.
	 */
	public static Object callFunktion(Object callInstance,String functionName,Class[] functionParamsClasses,Object[] functionParams) {
		Object result = null;
		try {
			result = callFunktion(callInstance,functionName,functionParamsClasses,functionParams,true);
			return result;
		}
		catch (Throwable e) {
			return result;
		}		
	}
	/**
	 * A null instance returns null without attempting a call. With catchExceptions false, the
	 * Throwable from the invocation is rethrown as it is; with true, it is dropped and null is
	 * returned.
	 */
	public static Object callFunktion(Object callInstance,String functionName,Class[] functionParamsClasses,Object[] functionParams,boolean catchExceptions) throws Throwable {
		Object result = null;
		if (callInstance !=null)
			try {
				result = doCallFunktion(callInstance,functionName,functionParamsClasses,functionParams);
			} catch (Throwable e) {
				if (catchExceptions==false)
					throw e;
			}	
		return result;
	}

	/**
	 * Null class and value arrays become empty arrays so a no-argument method can be found.
	 * getMethod needs the exact declared parameter types and sees only public methods, inherited
	 * ones included. invoke gets a null receiver because the method is static. A null functionName
	 * returns null, and every exception reaches the caller.
	 */
	private static Object doCallStaticFunktion(String className,String functionName,Class[] functionParamsClasses,Object[] functionParams) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		Object result = null;
		if (functionParamsClasses==null)
			functionParamsClasses = new Class[0];
		if (functionParams==null)
			functionParams = new Object[0];	
		if (functionName!=null)
			result = Class.forName(className).getMethod(functionName,functionParamsClasses).invoke(null,functionParams);
		return result;
	}
	/**
	 * Replaces null arrays with empty ones in the same way, then passes the values and their
	 * classes to MethodUtils.invokeMethod. Any exception from that call reaches the caller.
	 */
	private static Object doCallFunktion(Object callInstance,String functionName,Class[] functionParamsClasses,Object[] functionParams) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Object result = null;
		if (callInstance!=null) {
			if (functionParamsClasses==null)
				functionParamsClasses = new Class[0];
			if (functionParams==null)
				functionParams = new Object[0];	
			if (functionName!=null)
				result = MethodUtils.invokeMethod(callInstance,functionName,functionParams,functionParamsClasses);
		}
		return result;
	}

	/**
	 * calls a static function of a class
	 * this function extracts the params and their classes and calls callStaticFunktion
	 */
	public static Object callStaticFunktion(String className,String functionName,Object[] params) {
		// params must not be null. Classes come from the runtime types of the values, with null
		// counted as Object.class. getMatchingParameterClasses then replaces them with the
		// declared parameter types of a matching method, so an Integer argument can reach an int
		// parameter.
		Class[] functionParamsClasses = new Class[params.length];
		Object[] functionParams = new Object[params.length];
		for (int p=0;p<params.length;p++) {
			Object aParam = params[p];
			functionParams[p] = aParam;
			functionParamsClasses[p] = aParam==null?Object.class:aParam.getClass();
		}
		return callStaticFunktion(className,functionName,getMatchingParameterClasses(className,functionName,functionParamsClasses),functionParams);
	}
	/**
	 * Finds the declared parameter types to hand to getMethod. It first tries an exact match on
	 * the given classes, then the first public method with that name whose parameters accept them
	 * under ClassUtils.isAssignable with autoboxing. With classes (String, Boolean) and a method
	 * m(String, boolean), the exact lookup fails and the scan returns (String, boolean). Any
	 * failure, including a class that can't be loaded, returns the classes passed in.
	 */
	private static Class[] getMatchingParameterClasses(String className,String functionName,Class[] classes) {
		try {
			Class callerClass = Class.forName(className);
			try {
				return callerClass.getMethod(functionName,classes).getParameterTypes();
			} catch (NoSuchMethodException e) {
			}
			Method[] methods = callerClass.getMethods();
			for (int m=0;m<methods.length;m++)
				if (methods[m].getName().equals(functionName) && ClassUtils.isAssignable(classes,methods[m].getParameterTypes(),true))
					return methods[m].getParameterTypes();
		} catch (Throwable t) {
		}
		return classes;
	}

	/**
	 * Loads through classLoader when one is given, otherwise through Class.forName with the loader
	 * of this class. Load failures are logged and give null.
	 */
	public static Object callStaticFunktion(String className,String functionName,Class[] functionParamsClasses,Object[] functionParams,ClassLoader classLoader) {
		try {
			Class callerClass = null;
			if (classLoader!=null)
				callerClass = classLoader.loadClass(className);
			else
				callerClass =  Class.forName(className);				
			return callStaticFunktion(callerClass,functionName,functionParamsClasses,functionParams);
		}
		catch (Throwable t) {
			LogRegistry.getInstance().error(IntroSpectionHelper.class,"can't call class:" + className + " function:" + functionName+ " "+t.getMessage());
			return null;
		}		
	}
	/**
	 * Differs from the overload above only in that class-loading failures propagate. Errors during
	 * lookup or invocation are still logged inside callStaticFunktion(Class, ...) and give null.
	 */
	public static Object callStaticFunktionNoCatch(String className,String functionName,Class[] functionParamsClasses,Object[] functionParams,ClassLoader classLoader) throws Throwable {
		Class callerClass = null;
		if (classLoader!=null)
			callerClass = classLoader.loadClass(className);
		else
			callerClass =  Class.forName(className);				
		return callStaticFunktion(callerClass,functionName,functionParamsClasses,functionParams);
	}	
	public static Object callStaticFunktion(String className,String functionName,Class[] functionParamsClasses,Object[] functionParams) {
		return callStaticFunktion(className,functionName,functionParamsClasses,functionParams,null);
	}		
	/**
	 * Uses an exact getMethod lookup on public methods. The Class object is passed as the
	 * receiver, which invoke ignores for a static method. A missing method, wrong arguments, or an
	 * exception thrown by the method are logged and give null.
	 */
	public static Object callStaticFunktion(Class callInstanceClass,String functionName,Class[] functionParamsClasses,Object[] functionParams) {
		Object result = null;
		if (callInstanceClass!=null) {
			try {
				if (functionParamsClasses==null)
					functionParamsClasses = new Class[0];
				if (functionParams==null)
					functionParams = new Object[0];	
				if (functionName!=null)  {
					Method callMethod = callInstanceClass.getMethod(functionName,functionParamsClasses);
					result = callMethod.invoke(callInstanceClass,functionParams);
				}				
			}
			catch (Exception e) {
				LogRegistry.getInstance().error(IntroSpectionHelper.class,"can't call class:" + callInstanceClass.getName()  + " function:" + functionName+ " "+e.getMessage());
			}
		}
		return result;
	}
	/**
	 * create an object based on the type 
	 */
	public static Object createObject(com.brirelin.core.type.Type javaImplType,ClassLoader cl) {
		// Takes the class name from the className child and the constructor parameters from the
		// param children of the same Type. A null Type or a missing className gives null.
		if (javaImplType!=null){
			String className = javaImplType.getDirectChildValue("className");
			if (className!=null)
				return createObject(className,javaImplType,cl);
		}
		return null;
	}	
	public static Object createObject(String className,com.brirelin.core.type.Type paramType) {
		// Converts the param children into ListEntry pairs and creates the object through
		// ObjectConstructorSet with the default loader.
		return createObjectByClassloader(className,getMethodParameters(paramType),null);
	}
	public static Object createObject(String className,com.brirelin.core.type.Type paramType,ClassLoader cl) {
		return createObjectByClassloader(className,getMethodParameters(paramType),cl);
	}
	/**
	 * 
	 * @param className
	 * @param constructorParams - List of ListEntries
	 * @return
	 */
	public static Object createObject(String className,List constructorParams) {
		return createObjectByClassloader(className,constructorParams,null);
	}
	/**
	 * 
	 * @param className
	 * @param constructorObjects List of ConstructorObject
	 * @param classLoader
	 * @return
	 */
	public static Object createObjectFromConstructorObjectsByClassloader(String className,List constructorObjects,ClassLoader classLoader) {
		// The list holds constructor objects rather than type/value pairs; the set built from them
		// selects the constructor.
		ObjectConstructorSet constructorSet = ObjectConstructorSet.createFromConstructorObjects(constructorObjects);
		return createObjectByClassloader(className,constructorSet,classLoader);
	}	
	/**
	 * 
	 * @param className
	 * @param constructorParams List of ListEntry
	 * @param classLoader
	 * @return
	 */
	public static Object createObjectByClassloader(String className,List constructorParams,ClassLoader classLoader) {
		// The list holds ListEntry type/value pairs, as produced by getMethodParameters.
		ObjectConstructorSet constructorSet = ObjectConstructorSet.createObjectConstructorSet(constructorParams);
		return createObjectByClassloader(className,constructorSet,classLoader);	
	}

	public static Object createObjectByClassloader(String className,Class[] paramClasses,Object[] paramObjects,ClassLoader classLoader) 	{
		// Wraps the parallel class and value arrays in a set; their lengths must agree for a
		// constructor to match.
		ObjectConstructorSet constructorSet = new ObjectConstructorSet(paramClasses,paramObjects);
		return createObjectByClassloader(className,constructorSet,classLoader);	
	}
	/**
	 * create an object based on a className and a classloader
	 */
	public static Object createObjectByClassloader(String className,ObjectConstructorSet constructorSet,ClassLoader classLoader) {
		Object instance = null;
		if (className!=null) {
			// The info message is built only when info logging is on.
			if (LogRegistry.getInstance().logInfos())
				LogRegistry.getInstance().info(IntroSpectionHelper.class,"IntrospectionHelper.createObjectByClassloader (ObjConstSet): create object from class:"+className);				
			try {
				Class callClass = null;
				if (classLoader!=null)
					callClass = classLoader.loadClass(className);
				else
					callClass =  Class.forName(className);
				if (callClass!=null) {			
					// The constructor is chosen by getPossibleConstructor, which accepts
					// assignable and boxed types. When no constructor fits, newInstance on the
					// null constructor throws NullPointerException. The catch below logs it with
					// the stack trace, and null is returned.
					Constructor callClassConstructor = getPossibleConstructor(callClass,constructorSet.getClasses());
					instance = callClassConstructor.newInstance(constructorSet.getObjects());		
				}
				else {
					LogRegistry.getInstance().error(IntroSpectionHelper.class,"IntrospectionHelper.createObjectByClassloader (ObjConstSet): can't create object from class:" + className +" ",LogRegistry.FILTER_CONTEXT.ErrorIntrospection);
				}
			}
			catch (Throwable t) {
				LogRegistry.getInstance().error(IntroSpectionHelper.class,"IntrospectionHelper.createObjectByClassloader (ObjConstSet): can't create object from class:" + className +" "+StringUtil.printStacktrace(t),LogRegistry.FILTER_CONTEXT.ErrorIntrospection);
			}
		}
		
		return instance;
	}
	/**
	 * returns the first public constructor whose parameter types accept the given classes, or null
	 */
	public static Constructor getPossibleConstructor(Class motherClass,Class[] pars) {
		// Only public constructors are considered, in the order getConstructors returns them,
		// which is not defined. When several constructors fit, which one is returned is not fixed.
		Constructor[] ctors = motherClass.getConstructors();
		for(Constructor c:ctors){
			Class[] cpars = c.getParameterTypes();
			// The length check stops constructors with another arity from matching. isAssignable
			// with autoboxing true lets Integer match int, and lets a null entry in pars match any
			// non-primitive parameter.
			if(cpars.length==pars.length &&
					ClassUtils.isAssignable(pars,cpars,true)){
				return c;
			}
		}
		return null;
	}
	/**
	 * create an object based on the className of the constructor set and a classloader
	 */
	public static Object createObjectByClassloader(ObjectConstructorSet constructorSet,ClassLoader classLoader) {
		Object instance = null;
		// Takes the class name from the set itself and picks the constructor in the same way as
		// the className overload. Only Exception is caught, so an Error such as
		// NoClassDefFoundError propagates, and logged errors show the message only.
		if (constructorSet.getClassName()!=null) {
			try {
				Class callClass = null;
				if (classLoader!=null)
					callClass = classLoader.loadClass(constructorSet.getClassName());
				else
					callClass =  Class.forName(constructorSet.getClassName());
				if (callClass!=null) {			
					Constructor callClassConstructor = getPossibleConstructor(callClass,constructorSet.getClasses());
					instance = callClassConstructor.newInstance(constructorSet.getObjects());		
				}
				else {
					LogRegistry.getInstance().error(IntroSpectionHelper.class,"IntrospectionHelper.createObjectByClassloader: can't create object from class:" + constructorSet.getClassName() +" ");
				}
			}
			catch (Exception e) {
				LogRegistry.getInstance().error(IntroSpectionHelper.class,"IntrospectionHelper.createObjectByClassloader: can't create object from class:" + constructorSet.getClassName() +" "+e.getMessage());
			}
		}
		
		return instance;
	}
	
	/**
	 * create an object based on a className
	 */
	public static Object createObject(String className,Class[] constructorParamClasses,Object[] classParams) {
		return createObject(className,constructorParamClasses,classParams,null);
	}
	
	/**
	 * create an object based on a className and an additional custom classloader
	 */
	public static Object createObject(String className,Class[] constructorParamClasses,Object[] classParams,ClassLoader customCl) 	{
		// Tries the exact public constructor first and falls back to a compatible one only when
		// getConstructor throws NoSuchMethodException. Any other failure, such as an unknown class
		// or a constructor that throws, is logged as a warning when warnings are enabled, and null
		// is returned.
		Object instance = null;
		if (className!=null) {
			try {
				Class callClass = null;
				if (customCl!=null)
					callClass = customCl.loadClass(className);
				else
					callClass =  Class.forName(className);
				// Null arrays become empty arrays, so a missing parameter list selects the
				// no-argument constructor.
				if (constructorParamClasses==null)
					constructorParamClasses = new Class[0];
				if (classParams==null)
					classParams = new Object[0];	
				try {
					if (callClass!=null) {				
						Constructor callClassConstructor = callClass.getConstructor(constructorParamClasses);
						instance = callClassConstructor.newInstance(classParams);		
					}
				}
				catch (NoSuchMethodException e) {
					// no exactly matching constructor: fall back to an assignment-compatible one
					Constructor callClassConstructor = MethodUtils.getMatchingAccessibleConstructor(callClass,constructorParamClasses);
					if (callClassConstructor!=null) {
						instance = callClassConstructor.newInstance(classParams);		
					}
					else {
						if (LogRegistry.getInstance().logWarnings())
							LogRegistry.getInstance().warn(IntroSpectionHelper.class,"IntrospectionHelper.createObject (Class[],Object[],ClassLoader): can't create object from class:" + className +" "+e.getMessage());					
					}
				}
			}
			catch (Exception e) {
				if (LogRegistry.getInstance().logWarnings())
					LogRegistry.getInstance().warn(IntroSpectionHelper.class,"IntrospectionHelper.createObject (Class[],Object[],ClassLoader): can't create object from class:" + className +" "+e.getMessage());
			}
		}
		return instance;
	}
	
	public static Object createObject(String functionDefinition) {
		// Creates the object with the default loader.
		return createObject(functionDefinition,(ClassLoader)null);
	}
	/**
	 * creates an object from a definition like className(paramClass=value;paramClass=value)
	 */
	public static Object createObject(String functionDefinition,ClassLoader cl) {
		// The class name is everything before the first '(' and the parameter block lies between
		// it and the first ')'. For example, java.lang.String(java.lang.String=aa) gives class
		// name java.lang.String and block java.lang.String=aa. A value can't contain ')' or ';'. A
		// missing ')' makes substring throw StringIndexOutOfBoundsException, which is not caught
		// here.
		int indexOfOB = functionDefinition.indexOf("(");
		String paramDef =null;
		List params = null;
		String className = "";
		if (indexOfOB >= 0) {
			className = functionDefinition.substring(0, indexOfOB);
			int indexOfCB = functionDefinition.indexOf(")");
			paramDef = functionDefinition.substring(indexOfOB+1, indexOfCB);
			params = parseParameters(paramDef);
	
			// IntrospectionMethodParameter turns the parsed pairs into class and value arrays that
			// line up by position.
			java.lang.Class[] classes = IntrospectionMethodParameter.getParameterClasses(params);
			Object[] values = IntrospectionMethodParameter.getParameters(params);		
			return createObject(className,classes,values,cl);
		} else {
			// Without '(' the whole string is the class name, and the no-argument constructor is
			// used.
			className = functionDefinition;
			return createObject(className,null,null,cl);
		}	
	}	
	/**
	 * creates an object from a definition like className(paramClass=value;...),
	 * the additional params are put in front of the parsed ones
	 */
	public static Object createObjectWithAdditionalParams(String functionDefinition,Class[] addClasses,Object[] addValues) {
		// Parses the definition in the same way as createObject(String, ClassLoader) and uses the
		// default loader. Any Exception, including one from a malformed definition, is logged and
		// gives null.
		try {
			int indexOfOB = functionDefinition.indexOf("(");
			String paramDef =null;
			List params = null;
			String className = "";
			if (indexOfOB >= 0) {
				className = functionDefinition.substring(0, indexOfOB);
				int indexOfCB = functionDefinition.indexOf(")");
				paramDef = functionDefinition.substring(indexOfOB+1, indexOfCB);
				params = parseParameters(paramDef);
		
				Class[] classes = IntrospectionMethodParameter.getParameterClasses(params);
				Object[] values = IntrospectionMethodParameter.getParameters(params);
				// Classes and values are merged in the same order, so position i of each array
				// still describes one constructor argument.
				classes = ArrayUtil.addToClassArray(addClasses, classes);
				values = ArrayUtil.addToArray(addValues, values);
				return createObject(className,classes,values,null);
			} else {
				className = functionDefinition;
				// Without a parameter block, only the additional parameters are passed to the
				// constructor.
				return createObject(className,addClasses,addValues,null);
			}	
		} catch (Exception e) {
			LogRegistry.getInstance().error(IntroSpectionHelper.class,e);
		}
		return null;
	}	
	/**
	 * Runs sample calls: a static call to callTest described as JSON, then three String
	 * definitions with zero, one and two String parameters.
	 */
	public static void main(String args []) throws Throwable {
		// The boolean parameter resolves to class boolean with a Boolean value, so getMethod finds
		// callTest(String, boolean) exactly, and invoke unboxes the value.
		String jsonDef  = "{\"ClassName\": \""+IntroSpectionHelper.class.getName()+"\",\"MethodName\": \"callTest\",\"Params\": [{\"Type\": \"String\",\"Value\": \"a\"},{\"Type\": \"boolean\",\"Value\": \"true\"}]}";
		callStaticFunktionFromJSON(jsonDef,null);
		createObject("java.lang.String");
		createObject("java.lang.String(java.lang.String=aa)");		
		createObject("java.lang.String(java.lang.String=aa;java.lang.String=aa)");		
	}
	/**
	 * Target of the JSON sample in main. It prints the two arguments joined without a separator
	 * and returns them joined by a space.
	 */
	public static String callTest(String a,boolean b) {
		System.out.println(a+b);
		return a+" "+b;
	}	
	/**
	 * Parses a parameter string i.e. (java.lang.String=advanced;java.lang.String=sdf)
	 */
	public static List parseParameters(String parameterBlock) {
		// Splits on ';' and trims each piece. StringTokenizer skips empty tokens, so "a=1;;b=2"
		// gives two parameters and an empty block gives an empty list.
		java.util.StringTokenizer paramTok = new java.util.StringTokenizer(parameterBlock,";");
		Vector resultParams = new Vector();
		while (paramTok.hasMoreTokens()) {
			String aParam = paramTok.nextToken().trim();
			resultParams.add(parseParam(aParam));
		}	
		return resultParams;
	}
	/**
	 * Parses a parameter string i.e. java.lang.Boolean=True
	 */
	public static com.brirelin.core.util.IntrospectionMethodParameter parseParam(String paramDef) {
			// Splits on the first '=', and on the first space only when there is no '='. So "int
			// 5" gives (int, 5), "java.lang.String=a=b" gives (java.lang.String, a=b), and a bare
			// "int" gives (int, null). Spaces around '=' stay in both parts, since only the whole
			// piece was trimmed.
			int equalPos = paramDef.indexOf("=");
			if (equalPos==-1)
				equalPos = paramDef.indexOf(" ");
			String paramClassName=null;
			String paramClassValue = null;		
			if (equalPos >= 0) {
				paramClassName = paramDef.substring(0,equalPos);
				paramClassValue = paramDef.substring(equalPos+1);
			} else {
				paramClassName = paramDef;
			}				
			return new com.brirelin.core.util.IntrospectionMethodParameter(paramClassName,paramClassValue);
	}
	
	/**
	 * returns the ClassName without the Package information
	 *
	 */
	public static String getClassName(java.lang.Class forClass) {
		// Cuts the package name and the dot after it: java.util.Map$Entry becomes Map$Entry. A
		// class in the unnamed package has an empty package name and keeps its full name.
		String packagename = forClass.getPackage().getName();		
		String fullQ = forClass.getName();
		return packagename.length()==0?fullQ:fullQ.substring(packagename.length()+1);
	}
	/**
	 * creates an object constructor Set from a List
 	 */
	public static ObjectConstructorSet createObjectConstructorSet(List paramDefs) {
		return ObjectConstructorSet.createObjectConstructorSet(paramDefs);
	}
	/**
	 * creates an object constructor Set from a List
	 */
	public static ObjectConstructorSet createObjectConstructorSet(String className,List paramDefs) {
		return ObjectConstructorSet.createObjectConstructorSet(className,paramDefs);
	}	
	/**
	 * Shared instance, needed as the outer object when creating the inner FunctionWrapper class.
	 */
	public static final IntroSpectionHelper _instance = new IntroSpectionHelper();
	public static IntroSpectionHelper getInstance() {
		return _instance;
	}
	
	/**
	 * Maps a type name to a Class. The short and binary names from the constants are checked
	 * first, by exact, case-sensitive match. Any other name goes to Class.forName, so
	 * java.util.Date loads directly. A null name, or a name that can't be loaded, gives null.
	 */
	public static Class getParameterClass(String className) {
		if (className!=null) {
			if (className.equals(TYPE_BOOLEAN_ARRAY_NATIVE)) {
				return boolean[].class;
			}   else
			if (className.equals(TYPE_CHAR_ARRAY_NATIVE)) {
				return char[].class;
			}   else
			if (className.equals(TYPE_DOUBLE_ARRAY_NATIVE)) {
				return double[].class;
			}   else
			if (className.equals(TYPE_FLOAT_ARRAY_NATIVE)) {
				return float[].class;
			}   else
			if (className.equals(TYPE_LONG_ARRAY_NATIVE)) {
				return long[].class;
			}   else			
			if (className.equals(TYPE_SHORT_ARRAY_NATIVE)) {
				return short[].class;
			}   else
			if (className.equals(TYPE_BYTE_ARRAY_NATIVE)) {
				return byte[].class;
			}   else
			if (className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
				return boolean.class;
			}   else			
			if (className.equals(TYPE_BOOLEAN)) {
				return Boolean.class;
			}   else
			if (className.equals(TYPE_STRING)) {
				return String.class;
			}   else
                if ((className.equals(TYPE_STRING_ARRAY)) || (className.equals(TYPE_STRING_ARRAY_2)) || (className.equals(TYPE_STRING_ARRAY_NATIVE))) {
					return String[].class;
				}   else
				if (className.equals(TYPE_INTEGER)) {
					return Integer.class;
				}   else
                if (className.equals(TYPE_INTEGER_PRIMITIVE)) {
                    return int.class;
                }   else
				if ((className.equals(TYPE_INT_ARRAY))||(className.equals(TYPE_INT_ARRAY_2))||(className.equals(TYPE_INT_ARRAY_NATIVE))) {
					return int[].class;
				}     else
                    if (className.equals(TYPE_INTEGER_ARRAY)) {
                        return Integer[].class;
                    }         else
				if (className.equals(TYPE_COLOR)) {
					return Color.class;
				}  else
				if (className.equals(TYPE_VISUALIZER)) {
					return Visualizer.class;
				} else
				if (className.equals(TYPE_TYPE)) {
					return Type.class;
				} else
				if (className.equals(TYPE_URL)) {
					return URL.class;
				} else
				if (className.equals(TYPE_TYPE_ARRAY)) {
					return Type[].class;
				} else {
					try {
						// Load failures are swallowed here, so a misspelled type name appears
						// later only as a null class.
						return Class.forName(className);				
					}
					catch (Exception e) {
					}
				}				
		}
		return null;
	
	}
	
	/**
	 * Turns a value, usually a string, into an object of the named type. A non-null value is
	 * converted per type, and unmatched types get the value back unchanged. A null value gives a
	 * default instead: empty arrays, false, an empty string, 0, black, the current time for Date,
	 * and null for URL or unknown types.
	 */
	public static Object getParameterObject(String className,Object value) {
		Object returnValue = null;
		if (className!=null) {
			if (value!=null) {
				// Primitive array names pass a non-null value through without conversion, so the
				// value must already be the array.
				if (className.equals(TYPE_BOOLEAN_ARRAY_NATIVE)) {
					return value;
				}   else
				if (className.equals(TYPE_CHAR_ARRAY_NATIVE)) {
					return value;
				}   else
				if (className.equals(TYPE_DOUBLE_ARRAY_NATIVE)) {
					return value;
				}   else
				if (className.equals(TYPE_FLOAT_ARRAY_NATIVE)) {
					return value;
				}   else
				if (className.equals(TYPE_LONG_ARRAY_NATIVE)) {
					return value;
				}   else			
				if (className.equals(TYPE_SHORT_ARRAY_NATIVE)) {
					return value;
				}   else
				if (className.equals(TYPE_BYTE_ARRAY_NATIVE)) {
					return value;
				}   else	
				if (className.equals(TYPE_BOOLEAN)) {
					if (value instanceof Boolean)
						return value;
					// new Boolean(String) is true only for "true" in any letter case; any other
					// text, for example "yes", gives false.
					returnValue = new Boolean((String)value);
				}   else					
				if (className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
					if (value instanceof Boolean)
						return value;
					returnValue = new Boolean((String)value);
				}   else
                if ((className.equals(TYPE_STRING_ARRAY))||(className.equals(TYPE_STRING_ARRAY_2))||(className.equals(TYPE_STRING_ARRAY_NATIVE))) {
                    // The text is cut into a String[] by createStringArray, which first removes
                    // enclosing brackets.
                    returnValue = createStringArray((String)value);
                }   else
                if (className.equals(TYPE_STRING)) {
                	// The literal NULL, matched case-sensitively, is how a definition passes a
                	// null String.
                	if (value.equals("NULL"))
                		returnValue = null;
                	else
                		returnValue = new String((String)value);
                }   else
				if (className.equals(TYPE_INTEGER)) {
					// A string that isn't a number, or doesn't fit an int, throws
					// NumberFormatException to the caller; "12a" and "3000000000" both fail.
					returnValue = new Integer((String)value);
				}   else
				if (className.equals(TYPE_INTEGER_PRIMITIVE)) {
					returnValue = new Integer((String)value);
				}   else
				if ((className.equals(TYPE_INT_ARRAY))||(className.equals(TYPE_INT_ARRAY_2))||(className.equals(TYPE_INT_ARRAY_NATIVE))) {
					returnValue = createIntArray((String)value);
				}   else
				if (className.equals(TYPE_URL)) {
					returnValue = URLHelper.getUserURL((String)value);
				}  else
				if (className.equals("com.brirelin.core.jep.ArrayResult")) {
					returnValue = com.brirelin.core.jep.ArrayResult.createFromString((String)value);
				}  else
				if (className.equals("java.util.Hashtable")) {
					returnValue = com.brirelin.core.util.MapHelper.createFromString((String)value);
				}  else
				if (className.equals("org.nfunk.jep.type.NULL")) {
					returnValue = org.nfunk.jep.type.NULL._null;
				}  else
				if (className.equals("java.util.Date")) {
					// The value is turned into text first, so a non-string value such as a Long
					// can be given. The current time is passed as the second argument to
					// StringUtil.getLong.
					returnValue = new java.util.Date(StringUtil.getLong(""+value,System.currentTimeMillis()));
				}  else
				if (className.equals(TYPE_COLOR)) {
					// A Color passes through unchanged; a string goes to TextTools.createColor.
					returnValue = value instanceof Color ? value : TextTools.createColor((String)value);
				}  else
				{
					// Unknown types, including Type, get the value back as it is. A String value
					// therefore stays a String even when the target class expects something else.
					returnValue = value;					
				}				 
			}  else {
				if (className.equals(TYPE_BOOLEAN_ARRAY_NATIVE)) {
					returnValue = new boolean[0];
				}   else
				if (className.equals(TYPE_CHAR_ARRAY_NATIVE)) {
					returnValue = new char[0];
				}   else
				if (className.equals(TYPE_DOUBLE_ARRAY_NATIVE)) {
					returnValue = new double[0];
				}   else
				if (className.equals(TYPE_FLOAT_ARRAY_NATIVE)) {
					returnValue = new float[0];
				}   else
				if (className.equals(TYPE_LONG_ARRAY_NATIVE)) {
					returnValue = new long[0];
				}   else			
				if (className.equals(TYPE_SHORT_ARRAY_NATIVE)) {
					returnValue = new short[0];
				}   else
				if (className.equals(TYPE_BYTE_ARRAY_NATIVE)) {
					returnValue = new byte[0];
				}      else				
				if (className.equals(TYPE_BOOLEAN)) {
					returnValue = Boolean.FALSE;
				}   else				
				if (className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
					returnValue = Boolean.FALSE;
				}   else
                if ((className.equals(TYPE_STRING_ARRAY))||(className.equals(TYPE_STRING_ARRAY_2))||(className.equals(TYPE_STRING_ARRAY_NATIVE))) {
                    returnValue = new String[0];
                }   else
                if (className.equals(TYPE_STRING)) {
					returnValue = new String();
				}   else
                if (className.equals(TYPE_INTEGER)) {
                    returnValue = new java.lang.Integer(0);
                }   else
				if (className.equals(TYPE_INTEGER_PRIMITIVE)) {
					returnValue = new java.lang.Integer(0);
				}   else
                if ((className.equals(TYPE_INT_ARRAY))||(className.equals(TYPE_INT_ARRAY_2))||(className.equals(TYPE_INT_ARRAY_NATIVE))) {
                    returnValue = new int[0];
                }   else
                if (className.equals(TYPE_URL)) {
					// URL has no default value and stays null.
					returnValue = null;
				}  else
				if (className.equals("com.brirelin.core.jep.ArrayResult")) {
					returnValue = new com.brirelin.core.jep.ArrayResult();
				}  else
				if (className.equals("java.util.Hashtable")) {
					returnValue = new java.util.Hashtable();
				}  else
				if (className.equals("org.nfunk.jep.type.NULL")) {
					returnValue = org.nfunk.jep.type.NULL._null;
				}  else
				if (className.equals("java.util.Date")) {
					// Date defaults to the moment of this call.
					returnValue = new java.util.Date(System.currentTimeMillis());
				}  else
				if (className.equals(TYPE_COLOR)) {
					returnValue = Color.black;
				}    else 
				if (className.equals(TYPE_TYPE)) {
					returnValue = value;
				} else				
				{
					returnValue = value;
					
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Splits on commas, trims each piece and parses it, so "1, 2,3" gives {1,2,3}. Empty tokens
	 * are skipped, so "1,,2" gives {1,2} and an empty string gives an empty array. A piece that
	 * isn't a number throws NumberFormatException.
	 */
	private static Object createIntArray(String intArrayString) {
		java.util.StringTokenizer st = new java.util.StringTokenizer(intArrayString,",");
		int []intArray = new int[st.countTokens()];
		int counter = 0;
		while (st.hasMoreElements()) {
			String intString = (String)st.nextToken();
			intArray[counter] = new Integer(((String)intString).trim());
			counter++;
		}
		return intArray;
	}
	
	private static Object createStringArray(String stringArrayString) {
		// Hands the text to StringUtil.removeIfFirstLast with the bracket characters, then passes
		// the rest to MethodParameter.createStringArray for splitting.
		stringArrayString = StringUtil.removeIfFirstLast(stringArrayString,"[","]");
		String []stringArray = MethodParameter.createStringArray(stringArrayString);
		return stringArray;
	}
	/**
	 * Reports success as a boolean and discards the return value. The runtime class of param is
	 * used as its parameter class. A null param means a call with no arguments, not a call that
	 * passes null. Any Exception from doCallFunktion gives false.
	 */
	public static boolean callFunktion(Object callInstance,String functionName,Object param) {
		Class[] functionParamsClasses = null;
		Object[] functionParams = null;
		if (param!=null) {
			functionParamsClasses = new Class[1];
			functionParamsClasses[0]=param.getClass();
			functionParams = new Object[1];
			functionParams[0]=param;			
		}
		try {
			doCallFunktion(callInstance, functionName, functionParamsClasses, functionParams);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Uses the wrapper's classes and values, with classes derived from the values when none were
	 * given. Returns false on any Exception and discards the result.
	 */
	public static boolean callFunktion(Object callInstance,FunctionWrapper function) {
		Class[] functionParamsClasses = function.getClasses();
		Object[] functionParams = function.getObjects();
		try {
			doCallFunktion(callInstance, function.getName(), functionParamsClasses, functionParams);
			return true;
		} catch (Exception e) {
			return false;
		}
	}	
	/**
	 * Uses className instead of the wrapper's own class name. The lookup is an exact getMethod, so
	 * classes derived from values must equal the declared types: an Integer value won't find an
	 * int parameter. The result is discarded, and any Exception gives false.
	 */
	public static boolean callStaticFunktion(String className,FunctionWrapper function) {
		Class[] functionParamsClasses = function.getClasses();
		Object[] functionParams = function.getObjects();
		try {
			doCallStaticFunktion(className, function.getName(), functionParamsClasses, functionParams);
			return true;
		} catch (Exception e) {
			return false;
		}
	}		
	public static Object callFunktion(Object callInstance,String functionName,List params) {
		// params must not be null. Classes come from the runtime types of the values, with null as
		// Object.class. Any Exception gives null, the same result as a method returning null.
		Class[] functionParamsClasses = new Class[params.size()];
		Object[] functionParams = new Object[params.size()];
		for (int p=0;p<params.size();p++) {
			Object aParam = params.get(p);
			functionParams[p] = aParam;
			functionParamsClasses[p] = aParam==null?Object.class:aParam.getClass();
		}
		try {
			return doCallFunktion(callInstance,functionName,functionParamsClasses,functionParams);
		} catch (Exception e) {
			return null;
		}
	}
	public static Object callFunktion(Object callInstance,String functionName,Object []params) {
		// Works the same way as the List overload above: params must not be null, classes come
		// from the runtime types, and any Exception gives null.
		Class[] functionParamsClasses = new Class[params.length];
		Object[] functionParams = new Object[params.length];
		for (int p=0;p<params.length;p++) {
			Object aParam = params[p];
			functionParams[p] = aParam;
			functionParamsClasses[p] = aParam==null?Object.class:aParam.getClass();
		}
		try {
			return doCallFunktion(callInstance,functionName,functionParamsClasses,functionParams);
		} catch (Exception e) {
			return null;
		}
	}	
	public static byte[] read(ObjectInput in) throws IOException
	{
		// Copies all remaining bytes of in into memory, then closes both the buffer and the input
		// before returning the bytes.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		write(in, bos);
		bos.close();
		in.close();
		return bos.toByteArray();
	}

	public static OutputStream write(ObjectInput in, OutputStream outstream) throws IOException
	{
		// Copies in chunks of up to 10000 bytes until read returns -1, then flushes. The returned
		// BufferedOutputStream wraps outstream and is not closed, so the caller still owns
		// outstream.
		BufferedOutputStream bos = new BufferedOutputStream(outstream);
		byte[] rgb = new byte[10000];
		int readCounter = 0;

		// read returns -1 at the end of input; a read of zero bytes writes nothing and the loop
		// goes on.
		while ((readCounter = in.read(rgb)) > -1)
		{
			bos.write(rgb, 0, readCounter);
		}

		bos.flush();
		return bos;
	}	
	/**
	 * returns a list of ListEntries (type, value) created from the param children of the given action
	 * @param action - an action element
	 * @return List of ListEntries
	 */
	public static List getMethodParameters(com.brirelin.core.type.Type action) {
		// Reads the param child as a ListType and turns the type and value children of each
		// element into a ListEntry, in list order. A null action or a missing param child gives an
		// empty list. A param child of another type makes the cast throw ClassCastException.
		Vector result = new Vector();	
		if (action!=null) {
			com.brirelin.core.type.ListType paramList =(com.brirelin.core.type.ListType) action.getDirectChild("param");
			if (paramList!=null) {
				for (int i=0;i<paramList.size();i++) {
					com.brirelin.core.type.Type aParam = (com.brirelin.core.type.Type)paramList.get(i);
					String className = aParam.getDirectChildValue("type");
					String classValue = aParam.getDirectChildValue("value");
					ListEntry entry = new ListEntry(className,classValue);
					result.add(entry);
				}
			}
		}
		return result;
	}
	/**
	 * Invoke a method if the method is defined in the class declaration
	 * (inherited methods cannot be invoked by this function)
	 * @param o the object instance to call the method on
	 * @param methodName the method name
	 * @param params an array of objects, null if no parameters
	 * @return the invocation result
	 */
	public static Object callPrivateMethod(Object o, String methodName, Object [] params)
	{
		// Searches only methods declared on the runtime class. Every method with that name is
		// tried in getDeclaredMethods order, whatever its parameter list, and the first successful
		// call returns. An access failure or an exception thrown by the method is logged, and the
		// loop moves on. IllegalArgumentException from wrong arguments is not caught.
		Method[] methods = o.getClass().getDeclaredMethods();
		for (int i = 0; i < methods.length; i++)
		{
			if( methodName.equals( methods[i].getName() ) )
			{
				try 
				{
					methods[i].setAccessible( true );
					// params may be null for a method without parameters, because Method.invoke
					// treats null as an empty argument array.
					return methods[i].invoke(o, params);
				} 
				catch (IllegalAccessException ex) 
				{
					LogRegistry.getInstance().error(IntroSpectionHelper.class,"can't call method:" + methodName + " " + ex.getMessage());
				}
				catch (InvocationTargetException ite) 
				{
					LogRegistry.getInstance().error(IntroSpectionHelper.class,"can't call method:" + methodName + " " + ite.getTargetException());
				}
			}
		}
		return null;
	}	
	
	/**
	 * Converts a string with the static valueOf(String) declared by the class itself. For example,
	 * convert("42", Integer.class) gives Integer 42. A class that lacks that method, or inherits
	 * it, throws NoSuchMethodException. A parse failure arrives wrapped in
	 * InvocationTargetException.
	 */
	public static Object convert(String fromVal, Class clazz) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Method m = clazz.getDeclaredMethod("valueOf", new Class[] { String.class });
		Object retVal = m.invoke(null, new Object[] { fromVal });
	
		return retVal;   
	}	
}
