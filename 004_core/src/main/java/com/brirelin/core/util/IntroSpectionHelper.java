/*
 * Calls methods and constructors by reflection, and reads or writes fields by name, from class
 * names, inline definitions such as "a.B(String=x)" or JSON with ClassName, MethodName and Params.
 * FunctionWrapper turns JSON into parameter classes and values through getParameterClass and
 * getParameterObject, then hands them to the instance or static call paths. Instance calls pass
 * through doCallFunktion to MethodUtils, while static calls look up a public method with
 * getMethod. Object creation loads the class through a given class loader or Class.forName, picks
 * a constructor and logs failures rather than throwing. Most variants return null or false on
 * failure. The static _instance exists so that the inner FunctionWrapper can be created.
 */
package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.jep.ArrayResult;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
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
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.ClassUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.nfunk.jep.type.NULL;

/**
 * Holds only static members, apart from the stateless _instance, which serves as the enclosing
 * instance that the non-static inner FunctionWrapper needs.
 */
public final class IntroSpectionHelper {

	/**
	 * Holds a method name, an optional target class name, and parameter classes and values.
	 * Classes that were not given are derived later from the runtime classes of the values in
	 * getClasses.
	 */
	public final class FunctionWrapper {
		private String _name;
		/**
		 * Set only by the JSON constructors and null for every other constructor.
		 */
		private String _calleClassName;
		private Class<?>[] _classes;
		private Object[] _objects;

		public FunctionWrapper(String name, Class<?>[] classes, Object[] paramObjects) {
			_name = name;
			_classes = classes;
			_objects = paramObjects;
		}

		/**
		 * Leaves _classes null, so getClasses later derives them from the runtime classes of
		 * params.
		 */
		public FunctionWrapper(String name, Object[] params) {
			_name = name;
			_objects = params;
		}

		/**
		 * A null list leaves _objects null, and getObjects later replaces that with an empty
		 * array.
		 */
		public FunctionWrapper(String name, List<?> params) {
			_name = name;
			if (params != null) {
				_objects = params.toArray();
			}
		}

		public FunctionWrapper(String json, ClassLoader cl) {
			this(new JSONObject(json), cl);
		}

		/**
		 * Expects the keys ClassName, MethodName and Params, an array of objects that each carry a
		 * string Type and Value. A missing key or a non-string value makes get or the cast throw.
		 * For example {"Type":"boolean","Value":"true"} gives boolean.class and a Boolean true.
		 */
		public FunctionWrapper(JSONObject jsonDef, ClassLoader cl) {
			_calleClassName = (String) jsonDef.get("ClassName");
			_name = (String) jsonDef.get("MethodName");
			JSONArray params = (JSONArray) jsonDef.get("Params");
			_classes = new Class[params.length()];
			_objects = new Object[params.length()];
			for (int c = 0; c < params.length(); c++) {
				JSONObject aParam = (JSONObject) params.get(c);
				String type = (String) aParam.get("Type");
				String value = (String) aParam.get("Value");
				// getParameterClass takes no class loader and falls back to Class.forName, so for
				// an unlisted name it can give null while getParameterObject, which uses cl, still
				// builds a value.
				_classes[c] = getParameterClass(type);
				_objects[c] = getParameterObject(type, value, cl);
			}
		}

		/**
		 * Never returns null: a null or empty array is replaced by a zero-length one, so callers
		 * can use length directly.
		 */
		private Object[] getObjects() {
			if ((_objects == null) || (_objects.length == 0)) {
				_objects = new Class[0];
			}
			return _objects;
		}

		@SuppressWarnings("unchecked")
		private Class<?>[] getClasses() {
			// Classes are derived only when none were given. A null value maps to Object.class, so
			// the values "a", 3 and null give {String.class, Integer.class, Object.class}.
			if ((_classes == null) || (_classes.length == 0)) {
				if (getObjects().length > 0) {
					_classes = new Class[getObjects().length];
					for (int p = 0; p < _classes.length; p++) {
						Object aParam = getObjects()[p];
						_classes[p] = aParam == null ? Object.class : aParam.getClass();
					}
				} else {
					_classes = new Class[0];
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
	 * Creates an instance with no constructor arguments and calls the named method with no
	 * arguments. Gives null when either step fails.
	 */
	public static Object callFunktion(String className, String functionName) {
		return IntroSpectionHelper.callFunktion(className, null, null, functionName, null, null);
	}

	public static Object callFunktionFromJSON(String json, ClassLoader cl) {
		// The singleton is needed because FunctionWrapper is an inner class and can only be
		// created through an enclosing instance.
		IntroSpectionHelper _instance = IntroSpectionHelper.getInstance();
		FunctionWrapper fw = _instance.new FunctionWrapper(json, cl);
		// The instance is created from the class name through its public no-argument constructor,
		// and the result is the return value of the called method, or null when the call fails.
		return callFunktion(createObject(fw.getCalleClassName(), null, null, cl), fw.getName(), fw.getClasses(), fw.getObjects());
	}

	/**
	 * Only failures in parsing the JSON or loading the class reach the caller. Errors from method
	 * lookup and invocation are logged by the Class-based callStaticFunktion, which then returns
	 * null.
	 */
	public static Object callStaticFunktionFromJSON(String json, ClassLoader cl) throws Throwable {
		IntroSpectionHelper _instance = IntroSpectionHelper.getInstance();
		FunctionWrapper fw = _instance.new FunctionWrapper(json, cl);
		return callStaticFunktionNoCatch(fw.getCalleClassName(), fw.getName(), fw.getClasses(), fw.getObjects(), cl);
	}

	public static Object callFunktion(Object object, String functionName) {
		return callFunktion(object, functionName, null, null);
	}

	/**
	 * Returns the value of a field, searching the class of the holder and its superclasses.
	 * 
	 * @param fieldName the name of the field
	 * @param fieldHolder the object holding the field
	 * @return the field value
	 */
	public static Object getFieldValue(String fieldName, Object fieldHolder) throws Exception {
		Object o = null;
		try {
			// getField walks up the superclass chain. When no class declares the name it returns
			// null, and the NullPointerException from setAccessible propagates to the caller.
			// IllegalAccessException also propagates through the throws clause.
			Field field = getField(fieldHolder.getClass(), fieldName);
			// the following is really dangerous
			field.setAccessible(true);
			o = field.get(fieldHolder);
		} catch (SecurityException e) {
			LogRegistry.getInstance().error(fieldHolder.getClass(), "Can't access field!" + fieldName + " " + e.getMessage());
		}

		return o;
	}

	/**
	 * Finds the most derived declaration first, so a field shadowed in a subclass wins. On
	 * NoSuchFieldException it recurses into the superclass. A SecurityException is logged and
	 * stops the search with null, and reaching Object without a match also gives null.
	 */
	private static Field getField(Class<?> class1, String fieldName) {
		Field field = null;
		try {
			field = class1.getDeclaredField(fieldName);
		} catch (SecurityException e) {
			LogRegistry.getInstance().printStackTrace(e);
		} catch (NoSuchFieldException e) {
			if (class1.getSuperclass() != null) {
				field = getField(class1.getSuperclass(), fieldName);
			}
		}
		return field;
	}

	/**
	 * Returns the value of a field declared directly in the class of the holder.
	 * 
	 * @param fieldName the name of the field
	 * @param fieldHolder the object holding the field
	 * @return the field value
	 */
	public static Object getPrivateFieldValue(String fieldName, Object fieldHolder) throws Exception {
		Object o = null;
		try {
			// Only the runtime class is searched, so a field declared in a superclass raises
			// NoSuchFieldException, which propagates through throws Exception.
			Field field = fieldHolder.getClass().getDeclaredField(fieldName);
			// the following is really dangerous
			field.setAccessible(true);
			o = field.get(fieldHolder);
		} catch (SecurityException e) {
			LogRegistry.getInstance().error(fieldHolder.getClass(), "Can't access field!" + fieldName + " " + e.getMessage());
		}

		return o;
	}

	public static Object getPrivateFieldValueInclSuper(String fieldName, Object fieldHolder) throws Exception {
		Object o = null;
		try {
			// Uses evalField, which searches superclasses like getField but keeps going even after
			// a SecurityException.
			Field field = evalField(fieldName, fieldHolder.getClass());
			// the following is really dangerous
			field.setAccessible(true);

			o = field.get(fieldHolder);
		} catch (SecurityException e) {
			LogRegistry.getInstance().error(fieldHolder.getClass(), "Can't access field!" + fieldName + " " + e.getMessage());
		}

		return o;
	}

	/**
	 * Unlike getField, any exception, SecurityException included, moves the search on to the
	 * superclass. The result is null once the chain ends.
	 */
	private static Field evalField(String fieldName, Class<?> aClass) {
		Field field = null;
		try {
			field = aClass.getDeclaredField(fieldName);
		} catch (Exception e) {
			if (aClass.getSuperclass() != null) {
				field = evalField(fieldName, aClass.getSuperclass());
			}
		}
		return field;
	}

	public static void setPrivateFieldValue(String fieldName, Object fieldHolder, Object value) throws Exception {
		try {
			// Only fields declared by the runtime class itself are written. field.set throws
			// IllegalArgumentException when the value does not fit, for example a String for an
			// int field, and that propagates, since only SecurityException is caught.
			Field field = fieldHolder.getClass().getDeclaredField(fieldName);
			// the following is really dangerous
			field.setAccessible(true);
			field.set(fieldHolder, value);
		} catch (SecurityException e) {
			LogRegistry.getInstance().error(fieldHolder.getClass(), "Can't access field!" + fieldName + " " + e.getMessage());
		}
	}

	public static Object callFunktion(String className, Class<?>[] constructorParamClasses, Object[] classParams,
			String functionName, Class<?>[] functionParamsClasses, Object[] functionParams) {
		// Constructor classes and arguments are matched by position. When createObject gives null,
		// the following call does nothing and the result is null.
		Object callInstance = IntroSpectionHelper.createObject(className, constructorParamClasses, classParams);

		return IntroSpectionHelper.callFunktion(callInstance, functionName, functionParamsClasses, functionParams);
	}

	/**
	 * Try to call Funktion. Returns null by Error.
	 */
	public static Object callFunktion(Object callInstance, String functionName, Class<?>[] functionParamsClasses, Object[] functionParams) {
		Object result = null;
		try {
			result = callFunktion(callInstance, functionName, functionParamsClasses, functionParams, true);

		} catch (Throwable e) {
		}

		return result;
	}

	/**
	 * With a null instance nothing is called and null is returned, whatever the flag says. With
	 * catchExceptions false, the throwable from doCallFunktion is rethrown unchanged.
	 */
	public static Object callFunktion(Object callInstance, String functionName, Class<?>[] functionParamsClasses, Object[] functionParams,
			boolean catchExceptions) throws Throwable {
		Object result = null;
		if (callInstance != null) {
			try {
				result = doCallFunktion(callInstance, functionName, functionParamsClasses, functionParams);
			} catch (Throwable e) {
				if (!catchExceptions) {
					throw e;
				}
			}
		}
		return result;
	}

	/**
	 * Loads with Class.forName and uses getMethod, so only public methods, inherited ones
	 * included, whose parameter classes match exactly are found. invoke receives a null target,
	 * which works for static methods only.
	 */
	private static Object doCallStaticFunktion(String className, String functionName, Class<?>[] functionParamsClasses,
			Object[] functionParams) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, ClassNotFoundException {
		Object result = null;

		if (functionParamsClasses == null) {
			functionParamsClasses = new Class[0];
		}
		if (functionParams == null) {
			functionParams = new Object[0];
		}
		// A null method name is not treated as an error; the result is simply null.
		if (functionName != null) {
			result = Class.forName(className).getMethod(functionName, functionParamsClasses).invoke(null, functionParams);
		}
		return result;
	}

	/**
	 * Turns null arrays into empty ones before delegating to MethodUtils.invokeMethod, so callers
	 * may pass null for a call without arguments.
	 */
	private static Object doCallFunktion(Object callInstance, String functionName, Class<?>[] functionParamsClasses, Object[] functionParams)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Object result = null;
		if (callInstance != null) {
			if (functionParamsClasses == null) {
				functionParamsClasses = new Class[0];
			}
			if (functionParams == null) {
				functionParams = new Object[0];
			}

			if (functionName != null) {
				result = MethodUtils.invokeMethod(callInstance, functionName, functionParams, functionParamsClasses);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static Object callStaticFunktion(String className, String functionName, Object[] params) {
		Class<?>[] functionParamsClasses = new Class[params.length];
		Object[] functionParams = new Object[params.length];

		for (int p = 0; p < params.length; p++) {
			Object aParam = params[p];
			functionParams[p] = aParam;
			// Parameter classes are the runtime classes of the values. A null value gives
			// Object.class.
			functionParamsClasses[p] = aParam == null ? Object.class : aParam.getClass();
		}

		return callStaticFunktion(className, functionName, getMatchingParameterClasses(className, functionName, functionParamsClasses),
				functionParams);
	}

	private static Class<?>[] getMatchingParameterClasses(String className, String functionName, Class<?>[] classes) {
		// The parameter types of the method that the classes match exactly, or else with
		// unboxing and widening, so an Integer 5 finds a method declared with int.
		try {
			// Any failure, such as an unknown class, ends with the classes returned unchanged. The
			// later exact lookup then fails and is logged there.
			Class<?> callerClass = Class.forName(className);
			try {
				return callerClass.getMethod(functionName, classes).getParameterTypes();
			} catch (NoSuchMethodException e) {
			}
			// The first public method in getMethods order that has the name and assignable
			// parameters wins. That order is not specified, so when two overloads both fit, either
			// may be picked. An Object.class that came from a null argument only fits parameters
			// of type Object.
			for (Method m : callerClass.getMethods()) {
				if (m.getName().equals(functionName) && ClassUtils.isAssignable(classes, m.getParameterTypes(), true)) {
					return m.getParameterTypes();
				}
			}
		} catch (Throwable t) {
		}
		return classes;
	}

	public static Object callStaticFunktion(String className, String functionName, Class<?>[] functionParamsClasses,
			Object[] functionParams, ClassLoader classLoader) {
		// Loads through the given loader when there is one, otherwise through Class.forName. Any
		// Throwable, a missing class included, is logged and turned into null.
		try {
			Class<?> callerClass = null;
			if (classLoader != null) {
				callerClass = classLoader.loadClass(className);
			} else {
				callerClass = Class.forName(className);
			}
			return callStaticFunktion(callerClass, functionName, functionParamsClasses, functionParams);
		} catch (Throwable t) {
			LogRegistry.getInstance().error(IntroSpectionHelper.class,
					"can't call class:" + className + " function:" + functionName + " " + t.getMessage());
		}

		return null;
	}

	public static Object callStaticFunktionNoCatch(String className, String functionName, Class<?>[] functionParamsClasses,
			Object[] functionParams, ClassLoader classLoader) throws Throwable {

		// Same as the five-argument callStaticFunktion except that load failures propagate to the
		// caller. Lookup and invocation errors are still logged by the Class-based variant, which
		// then returns null.
		Class<?> callerClass = null;
		if (classLoader != null) {
			callerClass = classLoader.loadClass(className);
		} else {
			callerClass = Class.forName(className);
		}
		return callStaticFunktion(callerClass, functionName, functionParamsClasses, functionParams);
	}

	public static Object callStaticFunktion(String className, String functionName, Class<?>[] functionParamsClasses,
			Object[] functionParams) {
		return callStaticFunktion(className, functionName, functionParamsClasses, functionParams, null);
	}

	/**
	 * The lookup is exact: getMethod needs the declared parameter classes, so Integer.class does
	 * not find a method taking int. The Class object is passed to invoke as the target, and invoke
	 * ignores it for static methods. Any Exception is logged and gives null.
	 */
	public static Object callStaticFunktion(Class<?> callInstanceClass, String functionName, Class<?>[] functionParamsClasses,
			Object[] functionParams) {
		Object result = null;
		if (callInstanceClass != null) {
			try {
				if (functionParamsClasses == null) {
					functionParamsClasses = new Class[0];
				}
				if (functionParams == null) {
					functionParams = new Object[0];
				}

				if (functionName != null) {
					Method callMethod;
					callMethod = callInstanceClass.getMethod(functionName, functionParamsClasses);
					result = callMethod.invoke(callInstanceClass, functionParams);
				}
			} catch (Exception e) {
				LogRegistry.getInstance().error(IntroSpectionHelper.class,
						"can't call class:" + callInstanceClass.getName() + " function:" + functionName + " " + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Null-safe: a null type or document gives null, and the create methods treat a null loader as
	 * a request to use Class.forName.
	 */
	public static final ClassLoader getClassLoader(Type paramType) {
		if (paramType != null) {
			return getClassLoader(paramType.getDOM());
		}
		return null;
	}

	public static final ClassLoader getClassLoader(Document dom) {
		if (dom != null) {
			return dom.getCustomClassloader();
		}
		return null;
	}

	/**
	 * Every overload that takes a List, or no parameter list, goes through
	 * createObjectByClassloader with a List. A class name with inline "(...)" arguments therefore
	 * works whenever the list is null.
	 */
	public static Object createObject(String className, List<?> constructorParams) {
		return createObjectByClassloader(className, constructorParams, null);
	}

	public static Object createObject(String className, ClassLoader cl) {
		return createObjectByClassloader(className, (List) null, cl);
	}

	public static Object createObject(String className) {
		return createObjectByClassloader(className, (List) null, null);
	}

	public static Object createObject(String className, List<?> constructorParams, ClassLoader cl) {
		return createObjectByClassloader(className, constructorParams, cl);
	}

	public static Object createObject(String className, Document dom) {
		return createObjectByClassloader(className, (List) null, getClassLoader(dom));
	}

	/**
	 * The list is turned into a constructor set by
	 * ObjectConstructorSet.createFromConstructorObjects rather than createObjectConstructorSet.
	 * getParameterObject uses this to try a one-argument constructor with a raw value.
	 */
	public static Object createObjectFromConstructorObjectsByClassloader(String className, List<?> constructorObjects,
			ClassLoader classLoader) {
		ObjectConstructorSet constructorSet = ObjectConstructorSet.createFromConstructorObjects(constructorObjects);
		return createObjectByClassloader(className, constructorSet, classLoader);
	}

	public static Object createObjectByClassloader(String className, List<?> constructorParams, ClassLoader cl) {
		// With no list, the name may carry inline arguments. "a.B(String=x;int=3)" gives class a.B
		// and the pairs (String, x) and (int, 3) from parseParameters. The first ")" ends the
		// block, so a value containing ")" is cut short, and a "(" with no later ")" makes
		// substring throw. A name without "(", or a non-null list, goes through
		// ObjectConstructorSet.
		if (constructorParams == null) {
			int indexOfOB = className.indexOf("(");
			if (indexOfOB >= 0) {
				String clazzName = className.substring(0, indexOfOB);
				int indexOfCB = className.indexOf(")");
				String paramDef = className.substring(indexOfOB + 1, indexOfCB);
				List<IntrospectionMethodParameter> params = parseParameters(paramDef);
				Class<?>[] classes = IntrospectionMethodParameter.getParameterClasses(params);
				Object[] values = IntrospectionMethodParameter.getParameters(params, cl);
				return createObject(clazzName, classes, values, cl);
			}
		}
		ObjectConstructorSet constructorSet = ObjectConstructorSet.createObjectConstructorSet(constructorParams, cl);
		return createObjectByClassloader(className, constructorSet, cl);
	}

	public static Object createObjectByClassloader(String className, Class<?>[] paramClasses, Object[] paramObjects,
			ClassLoader classLoader) {
		ObjectConstructorSet constructorSet = new ObjectConstructorSet(paramClasses, paramObjects);
		return createObjectByClassloader(className, constructorSet, classLoader);

	}

	/**
	 * Creates an instance from an ObjectConstructorSet.
	 * 
	 * @param className the name of the class to create an instance
	 * @param constructorSet a ObjectConstructorSet with the defintion of all construcotr based parameters
	 * @param classLoader optional, the class loader to load the class from
	 * @return an instance or null
	 */
	public static Object createObjectByClassloader(String className, ObjectConstructorSet constructorSet, ClassLoader classLoader) {
		Object instance = null;

		if (className != null) {
			// The info level is checked first, so the message string is built only when info
			// logging is on.
			if (LogRegistry.getInstance().logInfos()) {
				LogRegistry.getInstance().info(IntroSpectionHelper.class,
						"IntrospectionHelper.createObjectByClassloader (ObjConstSet): create object from class:" + className);
			}
			try {

				Class<?> callClass = null;
				if (classLoader != null) {
					callClass = classLoader.loadClass(className);
				} else {
					callClass = Class.forName(className);
				}
				if (callClass != null) {
					// getPossibleConstructor goes from strict to loose matching. When nothing
					// matches, the failure is logged and the instance stays null.
					Constructor<?> callClassConstructor = getPossibleConstructor(callClass, constructorSet.getClasses());
					if (callClassConstructor != null) {
						instance = callClassConstructor.newInstance(constructorSet.getObjects());
					} else {
						LogRegistry.getInstance().error(IntroSpectionHelper.class,
								"IntrospectionHelper.createObjectByClassloader (ObjConstSet): can't create object from class:" + className
										+ " no constructor found!",
								LogFilterContext.ErrorIntrospection);
					}
				} else {
					LogRegistry.getInstance().error(IntroSpectionHelper.class,
							"IntrospectionHelper.createObjectByClassloader (ObjConstSet): can't create object from class:" + className + " ",
							LogFilterContext.ErrorIntrospection);

				}
			} catch (Throwable t) {
				LogRegistry.getInstance().error(IntroSpectionHelper.class,
						"IntrospectionHelper.createObjectByClassloader (ObjConstSet): can't create object from class:" + className + " "
								+ StringUtil.printStacktrace(t),
						LogFilterContext.ErrorIntrospection);
			}
		}

		return instance;
	}

	/**
	 * Makes three passes over public constructors only. First getConstructor looks for an exact
	 * match, and its exception is ignored. Then ArrayUtil.equalsInstanceBased is tried. Last comes
	 * ClassUtils.isAssignable with autoboxing, after a length check. For example, pars
	 * {Integer.class} against a constructor (int) fails the exact pass and matches at the latest
	 * in the third, because isAssignable unboxes Integer to int.
	 */
	public static Constructor<?> getPossibleConstructor(Class<?> motherClass, Class<?>[] pars) {
		try {
			Constructor<?> constructor = motherClass.getConstructor(pars);
			if (constructor != null) {
				return constructor;
			}
		} catch (Exception e) {

		}

		Constructor<?>[] ctors = motherClass.getConstructors();
		for (Constructor<?> c : ctors) {
			if (ArrayUtil.equalsInstanceBased(pars, c.getParameterTypes())) {
				return c;
			}
		}
		for (Constructor<?> c : ctors) {
			Class<?>[] cpars = c.getParameterTypes();
			if (cpars.length == pars.length) {
				if (ClassUtils.isAssignable(pars, cpars, true)) {
					return c;
				}
			}

		}
		return null;
	}


	/**
	 * Creates an instance from an ObjectConstructorSet.
	 * 
	 * @param constructorSet a ObjectConstructorSet with the class name and the defintion of all construcotr based parameters
	 * @param classLoader optional, the class loader to load the class from
	 * @return an instance or null
	 */
	public static Object createObjectByClassloader(ObjectConstructorSet constructorSet, ClassLoader classLoader) {

		// Unlike the name-based variant, this one does no info logging and catches only Exception.
		// A null constructor makes newInstance throw NullPointerException, which is logged and
		// leaves null. Errors such as NoClassDefFoundError propagate.
		Object instance = null;

		if (constructorSet.getClassName() != null) {
			try {
				Class<?> callClass = null;
				if (classLoader != null) {
					callClass = classLoader.loadClass(constructorSet.getClassName());
				} else {
					callClass = Class.forName(constructorSet.getClassName());
				}
				if (callClass != null) {
					Constructor<?> callClassConstructor = getPossibleConstructor(callClass, constructorSet.getClasses());

					instance = callClassConstructor.newInstance(constructorSet.getObjects());
				} else {
					LogRegistry.getInstance().error(IntroSpectionHelper.class,
							"IntrospectionHelper.createObjectByClassloader: can't create object from class:" + constructorSet.getClassName()
									+ " ");
				}
			} catch (Exception e) {
				LogRegistry.getInstance().error(IntroSpectionHelper.class, "IntrospectionHelper.createObjectByClassloader: can't create object from class:"
						+ constructorSet.getClassName() + " " + e.getMessage());
			}
		}

		return instance;
	}

	public static Object createObject(String className, Class<?>[] constructorParamClasses, Object[] classParams) {
		return createObject(className, constructorParamClasses, classParams, null);
	}

	/**
	 * The exact getConstructor is tried first. Only NoSuchMethodException falls back to
	 * MethodUtils. A missing class, or an exception from the constructor, gives null, logged only
	 * when warnings are enabled.
	 */
	public static Object createObject(String className, Class<?>[] constructorParamClasses, Object[] classParams, ClassLoader customCl) {
		Object instance = null;

		if (className != null) {
			try {
				Class<?> callClass = null;
				if (customCl != null) {
					callClass = customCl.loadClass(className);
				} else {
					callClass = Class.forName(className);
				}

				// When both arrays are null they become empty, which means the public no-argument
				// constructor.
				if (constructorParamClasses == null) {
					constructorParamClasses = new Class[0];
				}

				if (classParams == null) {
					classParams = new Object[0];
				}

				try {
					if (callClass != null) {
						Constructor<?> callClassConstructor = callClass.getConstructor(constructorParamClasses);
						instance = callClassConstructor.newInstance(classParams);
					}
				} catch (NoSuchMethodException e) {
					// This is reached when the exact lookup found no constructor, and it falls
					// back to MethodUtils for a matching accessible constructor. Exceptions from
					// this newInstance go to the outer catch, which warns only when warnings are
					// enabled.
					Constructor<?> callClassConstructor = MethodUtils.getMatchingAccessibleConstructor(callClass, constructorParamClasses);
					if (callClassConstructor != null) {
						instance = callClassConstructor.newInstance(classParams);
					} else {
						if (LogRegistry.getInstance().logWarnings()) {
							LogRegistry.getInstance().warn(IntroSpectionHelper.class,
									"IntrospectionHelper.createObject (Class[],Object[],ClassLoader): can't create object from class:" + className
											+ " " + e.getMessage());
						}
					}
				}
			} catch (Exception e) {
				if (LogRegistry.getInstance().logWarnings()) {
					LogRegistry.getInstance().warn(IntroSpectionHelper.class,
							"IntrospectionHelper.createObject (Class[],Object[],ClassLoader): can't create object from class:" + className + " "
									+ e.getMessage());
				}
			}
		}

		return instance;
	}

	/**
	 * addClasses and addValues are combined by ArrayUtil with the parameters parsed from the
	 * brackets. Without brackets the whole string is the class name and only the additional
	 * parameters are used. Any Exception, including a missing ")", is logged and gives null.
	 */
	public static Object createObjectWithAdditionalParams(String functionDefinition, Class<?>[] addClasses, Object[] addValues,
			ClassLoader cl) {
		try {
			int indexOfOB = functionDefinition.indexOf("(");
			String paramDef = null;
			List<IntrospectionMethodParameter> params = null;
			String className = "";

			if (indexOfOB >= 0) {
				className = functionDefinition.substring(0, indexOfOB);
				int indexOfCB = functionDefinition.indexOf(")");
				paramDef = functionDefinition.substring(indexOfOB + 1, indexOfCB);
				params = parseParameters(paramDef);
				Class<?>[] classes = ArrayUtil.addToClassArray(addClasses, IntrospectionMethodParameter.getParameterClasses(params));
				Object[] values = ArrayUtil.addToArray(addValues, IntrospectionMethodParameter.getParameters(params, cl));
				return createObject(className, classes, values, cl);
			} else {
				className = functionDefinition;
				return createObject(className, addClasses, addValues, cl);
			}
		} catch (Exception e) {
			LogRegistry.getInstance().error(IntroSpectionHelper.class, e);
		}
		return null;
	}

	/**
	 * Convenience test method.
	 * 
	 * @param args
	 * @throws Throwable
	 */
	public static void main(String[] args) throws Throwable {
		// Calls callTest of this class statically with the String "a" and a primitive boolean
		// true. getParameterClass maps "boolean" to boolean.class, so the exact getMethod lookup
		// matches, and callTest prints "atrue".
		String jsonDef = "{\"ClassName\": \"" + IntroSpectionHelper.class.getName() + "\"," + //
				"\"MethodName\": \"callTest\"," + //
				"\"Params\": [{\"Type\": \"String\",\"Value\": \"a\"},{\"Type\": \"boolean\",\"Value\": \"true\"}]}";
		callStaticFunktionFromJSON(jsonDef, null);
	}

	/**
	 * Target of main. For "a" and true it returns "a true".
	 */
	public static String callTest(String a, boolean b) {
		System.out.println(a + b);
		return a + " " + b;
	}

	/**
	 * Returns a list of parameters which are separated by ";".
	 * 
	 * @param parameterBlock a String with at least one parameter
	 * @return List with Parameter
	 */
	public static List<IntrospectionMethodParameter> parseParameters(String parameterBlock) {
		// StringTokenizer skips empty tokens, so "String=a;;int=3" gives two parameters and an
		// empty block gives an empty list. Because ";" is the separator, no value can contain a
		// ";".
		java.util.StringTokenizer paramTok = new java.util.StringTokenizer(parameterBlock, ";");
		List<IntrospectionMethodParameter> resultParams = new ArrayList<IntrospectionMethodParameter>(5);

		while (paramTok.hasMoreTokens()) {
			String aParam = paramTok.nextToken().trim();
			resultParams.add(parseParam(aParam));
		}

		return resultParams;
	}

	public static IntrospectionMethodParameter parseParam(String paramDef) {
		// The first "=" splits the type from the value, and the first space is used only when
		// there is no "=". "int=3" and "int 3" both give type "int" and value "3", while
		// "String=a=b" keeps "a=b" as the value. Nothing is trimmed, so "int = 3" gives type "int
		// " and value " 3". Text without a separator becomes the type, with a null value.
		int equalPos = paramDef.indexOf("=");
		if (equalPos == -1) { // fall back to a space as separator
			equalPos = paramDef.indexOf(" ");
		}
		String paramClassName = null;
		String paramClassValue = null;
		if (equalPos >= 0) {
			paramClassName = paramDef.substring(0, equalPos);
			paramClassValue = paramDef.substring(equalPos + 1);
		} else {
			paramClassName = paramDef;
		}

		return new IntrospectionMethodParameter(paramClassName, paramClassValue);
	}

	public static String getClassName(Class<?> forClass) {
		String packagename = forClass.getPackage().getName();
		String fullQ = forClass.getName();
		// The package prefix and its dot are cut: java.util.Date gives "Date", and a nested
		// class keeps its "$" name.
		return packagename.length() == 0 ? fullQ : fullQ.substring(packagename.length() + 1);
	}

	@Deprecated
	public static ObjectConstructorSet createObjectConstructorSet(List<?> paramDefs, ClassLoader cl) {
		return ObjectConstructorSet.createObjectConstructorSet(paramDefs, cl);
	}

	@Deprecated
	public static ObjectConstructorSet createObjectConstructorSet(String className, List<?> paramDefs, ClassLoader cl) {
		return ObjectConstructorSet.createObjectConstructorSet(className, paramDefs, cl);
	}

	/**
	 * Assigned once in the static initializer at the end of the class and never changed. It
	 * carries no state.
	 */
	public static final IntroSpectionHelper _instance;

	public static IntroSpectionHelper getInstance() {
		return _instance;
	}

	/**
	 * Short type names accepted in parameter definitions. They are matched with equals, so case
	 * matters: "Boolean" is the wrapper and "boolean" the primitive.
	 */
	public static final String TYPE_BOOLEAN = "Boolean";

	public static final String TYPE_STRING = "String";

	public static final String TYPE_STRING_ARRAY = "String[]";

	public static final String TYPE_STRING_ARRAY_2 = "StringArray";

	public static final String TYPE_INTEGER = "Integer";

	public static final String TYPE_BOOLEAN_PRIMITIVE = "boolean";

	public static final String TYPE_INTEGER_PRIMITIVE = "int";

	public static final String TYPE_COLOR = "Color";

	public static final String TYPE_VISUALIZER = "Visualizer";

	public static final String TYPE_TYPE = "Type";

	public static final String TYPE_TYPE_ARRAY = "Type[]";

	public static final String TYPE_URL = "URL";

	public static final String TYPE_INT_ARRAY = "int[]";

	public static final String TYPE_INT_ARRAY_2 = "intArray";

	public static final String TYPE_INTEGER_ARRAY = "Integer[]";

	// Java Native Types

	public static final String TYPE_BYTE_ARRAY_NATIVE = "[B";

	/**
	 * These are the names that Class.getName returns for primitive arrays and String[], for
	 * example int[].class.getName() is "[I". A value's class name can therefore be fed back into
	 * getParameterClass.
	 */
	public static final String TYPE_SHORT_ARRAY_NATIVE = "[S";

	public static final String TYPE_INT_ARRAY_NATIVE = "[I";

	public static final String TYPE_LONG_ARRAY_NATIVE = "[J";

	public static final String TYPE_FLOAT_ARRAY_NATIVE = "[F";

	public static final String TYPE_DOUBLE_ARRAY_NATIVE = "[D";

	public static final String TYPE_CHAR_ARRAY_NATIVE = "[C";

	public static final String TYPE_BOOLEAN_ARRAY_NATIVE = "[Z";

	public static final String TYPE_STRING_ARRAY_NATIVE = "[Ljava.lang.String;";

	/**
	 * Returns the class identified by the given string.
	 * 
	 * @param className
	 * @return a class or null
	 */
	public static Class<?> getParameterClass(String className) {
		// The fixed names are checked before Class.forName, so a short name like "Color" resolves
		// to java.awt.Color without a package. Any other name must be fully qualified, and
		// unlisted primitives such as "double" give null.
		if (className != null) {
			// JAVA Native Types

			if (className.equals("[Z")) {
				return boolean[].class; // boolean[] array

			} else if (className.equals("[C")) {
				return char[].class; // char[]
			} else if (className.equals("[D")) {
				return double[].class; // double[]
			} else if (className.equals("[F")) {
				return float[].class; // float[]
			} else if (className.equals("[J")) {
				return long[].class; // long[]
			} else if (className.equals("[S")) {
				return short[].class; // short[]
			} else if (className.equals("[B")) {
				return byte[].class; // byte[]
			}

			// Standard Types
			else if (className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
				return boolean.class;
			}

			else if (className.equals(TYPE_BOOLEAN)) {
				return Boolean.class;
			} else if (className.equals(TYPE_STRING)) {
				return String.class;
			} else if (className.equals(TYPE_STRING_ARRAY) || className.equals(TYPE_STRING_ARRAY_2)
					|| className.equals(TYPE_STRING_ARRAY_NATIVE)) {
				return String[].class;
			} else if (className.equals(TYPE_INTEGER)) {
				return Integer.class;
			} else if (className.equals(TYPE_INTEGER_PRIMITIVE)) { 
				return int.class;
			} else if (className.equals(TYPE_INT_ARRAY) || className.equals(TYPE_INT_ARRAY_2)
					|| className.equals(TYPE_INT_ARRAY_NATIVE)) {
				return int[].class;
			} else if (className.equals(TYPE_INTEGER_ARRAY)) {
				return Integer[].class;
			} else if (className.equals(TYPE_COLOR)) {
				return Color.class;
			} else if (className.equals(TYPE_VISUALIZER)) {
				return Visualizer.class;
			} else if (className.equals(TYPE_TYPE)) {
				return Type.class;
			} else if (className.equals(TYPE_URL)) {
				return URL.class;
			} else if (className.equals(TYPE_TYPE_ARRAY)) {
				return Type[].class;
			}

			// Try to find a matching class which is already in memory
			try {
				// Class.forName uses the loader of this class, so a class visible only through a
				// document's custom class loader gives null here.
				return Class.forName(className);
			} catch (Exception e) {
				return null; // no chance
			}

		}
		return null;
	}

	/**
	 * Returns an object instance based on the class descripton within the className and the value within value.
	 * 
	 * @param className the name of the class to construct
	 * @param value     a definition of the value of the object
	 * @param cl        the class loader to use, the one of this class if null
	 * @return the object or null
	 */
	@SuppressWarnings("unchecked")
	public static Object getParameterObject(String className, Object value, ClassLoader cl) {
		// There are two branches. With a value, a string is converted to the named type. With a
		// null value, an empty or default instance is made: false for "boolean", 0 for "int", an
		// empty String, black for "Color". A null cl is replaced by this class's loader first.
		// Most types cast the value to String, so another value type makes the cast throw.
		Object returnValue = null;
		if (className != null) {
			if (cl == null) {
				cl = IntroSpectionHelper.class.getClassLoader();
			}
			if (value != null) {
				// JAVA NativeTypes

				if (className.equals("[Z")) { // boolean[] array
					// Primitive-array names return the value unchanged, with no conversion and no
					// check that it really is such an array.
					return value;
				} else if (className.equals("[C")) { // char[]
					return value;
				} else if (className.equals("[D")) { // double[]
					return value;
				} else if (className.equals("[F")) { // float[]
					return value;
				} else if (className.equals("[J")) { // long[]
					return value;
				} else if (className.equals("[S")) { // short[]
					return value;
				} else if (className.equals("[B")) { // byte[]
					return value;
				}

				// Standard Types

				else if (className.equals(TYPE_BOOLEAN)) {
					if (value instanceof Boolean) {
						return value;
					} else {
						// new Boolean(String) is true only for "true" in any case, so "yes" or "1"
						// gives false.
						returnValue = new Boolean((String) value);
					}
				} else if (className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
					if (value instanceof Boolean) {
						return value;
					} else {
						returnValue = new Boolean((String) value);
					}
				} else if (className.equals(TYPE_STRING_ARRAY) || className.equals(TYPE_STRING_ARRAY_2)
						|| className.equals(TYPE_STRING_ARRAY_NATIVE)) { // [Ljava.lang.String;
					returnValue = createStringArray((String) value);
				} else if (className.equals(TYPE_STRING)) {
					// The exact text "NULL" gives a null String, and any other text is copied into
					// a new String.
					if (value.equals("NULL")) { // special case null String
						returnValue = null;
					} else {
						returnValue = new String((String) value);
					}
				} else if (className.equals(TYPE_INTEGER)) {
					// new Integer(String) throws NumberFormatException for text such as "3.5" or "
					// 3". It is not caught here and reaches the caller.
					returnValue = new Integer((String) value);
				} else if (className.equals(TYPE_INTEGER_PRIMITIVE)) {
					returnValue = new Integer((String) value);
				} else if ((className.equals(TYPE_INT_ARRAY)) || (className.equals(TYPE_INT_ARRAY_2))
						|| (className.equals(TYPE_INT_ARRAY_NATIVE))) {
					returnValue = createIntArray((String) value);
				} else if (className.equals(TYPE_URL)) {
					returnValue = URLHelper.getUserURL((String) value);
				}
				else if (className.equals("com.brirelin.core.jep.ArrayResult")) {
					returnValue = ArrayResult.createFromString((String) value);
				} else if (className.equals("java.util.Hashtable")) {
					returnValue = MapHelper.createFromString((String) value, cl);
				} else if (className.equals("org.nfunk.jep.type.NULL")) {
					returnValue = NULL._null;
				} else if (className.equals("java.util.Date")) {
					returnValue = new Date(StringUtil.getLong("" + value, System.currentTimeMillis()));
				} else if (className.equals(TYPE_COLOR)) {
					returnValue = value instanceof Color ? value : TextTools.createColor((String) value);
				}
				// Try to construct the class with the value as constructor argument
				else {
					// Any other name is tried as a class with a one-argument constructor taking
					// the value. If that gives null or throws, the raw value is returned, so the
					// result need not be of the named type.
					try {
						returnValue = createObjectFromConstructorObjectsByClassloader(className, ArrayUtil.createListContaining(value), cl);
						if (returnValue == null) { // no chance
							if (value != null) {
								returnValue = value;
							}
						}
					} catch (Throwable t) {
						returnValue = value;// no chance
					}
				}
			} else {
				// With a null value, URL, Type and unknown names give null. Date gives the current
				// time and Hashtable an empty table.
				if (className.equals("[Z")) { // boolean[] array
					returnValue = new boolean[0];
				} else if (className.equals("[C")) { // char[]
					returnValue = new char[0];
				} else if (className.equals("[D")) { // double[]
					returnValue = new double[0];
				} else if (className.equals("[F")) { // float[]
					returnValue = new float[0];
				} else if (className.equals("[J")) { // long[]
					returnValue = new long[0];
				} else if (className.equals("[S")) { // short[]
					returnValue = new short[0];
				} else if (className.equals("[B")) { // byte[]
					returnValue = new byte[0];
				}
				// Standard Types
				else if (className.equals(TYPE_BOOLEAN)) {
					returnValue = Boolean.FALSE;
				} else if (className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
					returnValue = Boolean.FALSE;
				} else if (className.equals(TYPE_STRING_ARRAY) || className.equals(TYPE_STRING_ARRAY_2)
						|| className.equals(TYPE_STRING_ARRAY_NATIVE)) { // [Ljava.lang.String;
					returnValue = new String[0];
				} else if (className.equals(TYPE_STRING)) {
					returnValue = new String();
				} else if (className.equals(TYPE_INTEGER)) {
					returnValue = new Integer(0);
				} else if (className.equals(TYPE_INTEGER_PRIMITIVE)) {
					returnValue = new Integer(0);
				} else if ((className.equals(TYPE_INT_ARRAY)) || (className.equals(TYPE_INT_ARRAY_2))
						|| (className.equals(TYPE_INT_ARRAY_NATIVE))) {
					returnValue = new int[0];
				} else if (className.equals(TYPE_URL)) {
					returnValue = null;
				}
				else if (className.equals("com.brirelin.core.jep.ArrayResult")) {
					returnValue = new com.brirelin.core.jep.ArrayResult();
				} else if (className.equals("java.util.Hashtable")) {
					returnValue = new Hashtable<Object, Object>();
				} else if (className.equals("org.nfunk.jep.type.NULL")) {
					returnValue = NULL._null;
				} else if (className.equals("java.util.Date")) {
					returnValue = new java.util.Date(System.currentTimeMillis());
				} else if (className.equals(TYPE_COLOR)) {
					returnValue = Color.black;
				} else if (className.equals(TYPE_TYPE)) {
					returnValue = value;
				}
				else {
					returnValue = value;
				}
			}
		}
		return returnValue;
	}

	private static Object createIntArray(String intArrayString) {
		// Tokens are trimmed, so "1,2,3" and "1, 2, 3" both give {1, 2, 3}. An empty string gives
		// an empty array.
		java.util.StringTokenizer st = new java.util.StringTokenizer(intArrayString, ",");
		int[] intArray = new int[st.countTokens()];
		int counter = 0;
		while (st.hasMoreElements()) {
			String intString = st.nextToken();
			// A non-numeric token, as in "1,a", throws NumberFormatException to the caller.
			intArray[counter] = new Integer(intString.trim()).intValue();
			counter++;
		}
		return intArray;
	}

	private static Object createStringArray(String stringArrayString) {
		// remove leading "[" and trailing "]"
		stringArrayString = StringUtil.removeIfFirstLast(stringArrayString, "[", "]");

		// get array content
		String[] stringArray = MethodParameter.createStringArray(stringArrayString);

		return stringArray;
	}

	/**
	 * Try to call function. If an error occurs no exception will be thrown.
	 * 
	 * @return true if the call was successful or false otherwise
	 */
	public static boolean callFunktion(Object callInstance, String functionName, Object param) {
		Class<?>[] functionParamsClasses = null;
		Object[] functionParams = null;
		if (param != null) {
			functionParamsClasses = new Class[1];
			functionParamsClasses[0] = param.getClass();
			functionParams = new Object[1];
			functionParams[0] = param;
		}
		try {

			doCallFunktion(callInstance, functionName, functionParamsClasses, functionParams);
			return true;
		} catch (Exception e) {
			// Only Exception is caught, so an Error reaches the caller.
			return false;
		}
	}

	/**
	 * Try to call function. If an error occurs no exception will be thrown.
	 * 
	 * @return true if the call was successful or false otherwise
	 */
	public static boolean callFunktion(Object callInstance, FunctionWrapper function) {
		// Uses the wrapper's classes, derived from its values when none were given. With a null
		// instance doCallFunktion does nothing, and the result is still true.
		Class<?>[] functionParamsClasses = function.getClasses();
		Object[] functionParams = function.getObjects();
		try {
			doCallFunktion(callInstance, function.getName(), functionParamsClasses, functionParams);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Try to call static function. If an error occurs no exception will be thrown.
	 * 
	 * @return true if the call was successful or false otherwise
	 */
	public static boolean callStaticFunktion(String className, FunctionWrapper function) {
		// The className argument is used and the wrapper's own class name is ignored. The lookup
		// is the exact public-method lookup of doCallStaticFunktion.
		Class<?>[] functionParamsClasses = function.getClasses();
		Object[] functionParams = function.getObjects();
		try {
			doCallStaticFunktion(className, function.getName(), functionParamsClasses, functionParams);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public static Object callFunktion(Object callInstance, String functionName, List<?> params) {
		Class<?>[] functionParamsClasses = new Class[params.size()];
		Object[] functionParams = new Object[params.size()];

		for (int p = 0; p < params.size(); p++) {
			Object aParam = params.get(p);
			functionParams[p] = aParam;
			functionParamsClasses[p] = aParam == null ? Object.class : aParam.getClass();
		}

		Object result;
		try {
			result = doCallFunktion(callInstance, functionName, functionParamsClasses, functionParams);
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static Object callFunktion(Object callInstance, String functionName, Object[] params) {
		Class<?>[] functionParamsClasses = new Class[params.length];
		Object[] functionParams = new Object[params.length];

		for (int p = 0; p < params.length; p++) {
			Object aParam = params[p];
			functionParams[p] = aParam;
			functionParamsClasses[p] = aParam == null ? Object.class : aParam.getClass();
		}

		Object result;
		try {
			result = doCallFunktion(callInstance, functionName, functionParamsClasses, functionParams);
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	/**
	 * This method returns the binary data of a ObjectInput.
	 *
	 * @param in
	 * @return
	 */
	public static byte[] read(ObjectInput in) throws IOException {

		// Copies all input into memory through write, then closes both streams. The result holds
		// every byte read until in reported the end of input.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		write(in, bos);

		bos.close();
		in.close();

		return bos.toByteArray();
	}

	/**
	 * Reads chunks of up to 10000 bytes until read returns -1, then flushes. The returned
	 * BufferedOutputStream wraps outstream and is not closed, so closing stays with the caller.
	 */
	public static OutputStream write(ObjectInput in, OutputStream outstream) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(outstream);

		byte[] rgb = new byte[10000];
		int readCounter = 0;

		while ((readCounter = in.read(rgb)) > -1) {
			bos.write(rgb, 0, readCounter);
		}
		bos.flush();
		return bos;
	}


	/**
	 * Reads the "param" child of the action as a list and turns the "type" and "value" child
	 * values of each element into a ListEntry, in list order. A null action or a missing list
	 * gives an empty list, and a child that is not a ListType makes the cast throw.
	 */
	public static List<ListEntry> getMethodParameters(Type action) {
		final List<ListEntry> result = new ArrayList<ListEntry>(5);
		if (action != null) {
			ListType paramList = (ListType) action.getDirectChild("param");
			if (paramList != null) {
				for (int i = 0; i < paramList.size(); i++) {
					Type aParam = (Type) paramList.get(i);
					String className = aParam.getDirectChildValue("type");
					String classValue = aParam.getDirectChildValue("value");
					ListEntry entry = new ListEntry(className, classValue);
					result.add(entry);
				}
			}
		}

		return result;
	}

	/**
	 * Call private method, if exist and return result.
	 * 
	 * @param callInstance
	 * @param methodName
	 * @param params
	 * @return result or null
	 */
	public static Object callPrivateMethod(Object callInstance, String methodName, Object[] params) {
		// Searches only the methods declared by the runtime class, not by its superclasses, and
		// invokes the first one with that name whatever its parameters. If invoke fails with an
		// access or target exception, the loop tries the next method with the same name.
		// IllegalArgumentException from unfitting params is not caught.
		Method methods[] = callInstance.getClass().getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methodName.equals(methods[i].getName())) {
				try {
					methods[i].setAccessible(true);
					return methods[i].invoke(callInstance, params);
				} catch (IllegalAccessException ex) {
					LogRegistry.getInstance().error(IntroSpectionHelper.class, "can't call method:" + methodName + " " + ex.getMessage());
				} catch (InvocationTargetException ite) {
					LogRegistry.getInstance().error(IntroSpectionHelper.class, "can't call method:" + methodName + " " + ite.getTargetException());
				}
			}
		}
		return null;
	}

	public static Object convert(String fromVal, Class<?> clazz) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// Only a static valueOf(String) declared by clazz itself is found. For example
		// convert("42", Integer.class) gives the Integer 42, while a class that only inherits
		// valueOf raises NoSuchMethodException.
		Method m = clazz.getDeclaredMethod("valueOf", new Class[] { String.class });
		Object retVal = m.invoke(null, fromVal);
		return retVal;
	}

	/**
	 * Returns detailed information for the specified class.
	 *
	 * @param clazz                 The class for which information is to be returned.
	 * @param showParentClassLoaders Indicates whether to return detailed information for all parent class loaders
	 * @return Detailed information for the specified class
	 **/
	public static final StringBuffer getClassInfo(Class clazz, boolean showParentClassLoaders) {
		// The first line shows the class name, its hash code in hex and its loader. Each loader
		// then follows with its URLs. With showParentClassLoaders false only the class's own
		// loader is listed. A class with a null loader, as for the bootstrap classes, lists no
		// loader lines.
		StringBuffer results = new StringBuffer();

		ClassLoader cl = clazz.getClassLoader();
		results.append("\n" + clazz.getName() + "(" + Integer.toHexString(clazz.hashCode()) + ")" + ".ClassLoader=" + cl);

		ClassLoader parent = cl;
		while (parent != null) {
			results.append("\n.." + parent);
			URL[] urls = getClassLoaderURLs(parent);
			int length = (urls != null) ? urls.length : 0;
			for (int u = 0; u < length; u++) {
				results.append("\n...." + urls[u]);
			}
			if (!showParentClassLoaders) {
				break;
			}
			if (parent != null) {
				parent = parent.getParent();
			}
		}

		CodeSource clazzCS = clazz.getProtectionDomain().getCodeSource();
		if (clazzCS != null) {
			results.append("\n++++CodeSource: " + clazzCS);
		} else {
			results.append("\n++++Null CodeSource");
		}
		return results;
	}

	/**
	 * Tries to determine URLs used by java.net.URLClassLoader instance.
	 *
	 * @param cl The <code>ClassLoader</code> from which to try obtaining the URLs used to load
	 *           classes.
	 * @return The URLs if it was possible to obtain them; otherwise an empty array is returned.
	 **/
	public static URL[] getClassLoaderURLs(ClassLoader cl) {
		// Looks for a public getURLs, then for getClasspath, and takes the result only when the
		// declared return type fits URL[]. Any exception, including a missing getURLs, ends the
		// search with what was found so far. A loader without getURLs is therefore never asked for
		// getClasspath, and a null from the invoked methods is returned as null.
		URL[] urls = new URL[0];
		try {
			Class returnType = urls.getClass();
			Class[] parameterTypes = new Class[0];

			/* Try with known URLClassLoader method */
			Class clClass = cl.getClass();
			java.lang.reflect.Method getURLs = clClass.getMethod("getURLs", parameterTypes);
			if (returnType.isAssignableFrom(getURLs.getReturnType())) {
				Object[] args = new Object[0];
				urls = (URL[]) getURLs.invoke(cl, args);
			}

			/* Try with a getClasspath method */
			if (urls == null || urls.length == 0) {
				java.lang.reflect.Method getCp = clClass.getMethod("getClasspath", parameterTypes);
				if (returnType.isAssignableFrom(getCp.getReturnType())) {
					Object[] args = new Object[0];
					urls = (URL[]) getCp.invoke(cl, args);
				}
			}
		} catch (Exception ignore) {
		}
		return urls;
	}

	static {
		// Assigns the final _instance once, when the class is initialised. getInstance returns it
		// from then on.
		_instance = new IntroSpectionHelper();
	}

}
