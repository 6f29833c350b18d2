package com.brirelin.core.util;

import com.brirelin.core.type.Type;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * <p>
 * used to store objects and classes for execution of JAXFrameworks
 * java class invocation methods.
 * </p>
 * <p>
 * The standard values for the two nonstatic class fields are empty
 * <code>Class[]</code> and <code>Object[]</code> arrays.
 * </p>
 */

public class ObjectConstructorSet {

	/**
	 * <p>
	 * Array of constructor type parameter classes
	 * </p>
	 */
	private Class[] _classes;

	/**
	 * <p>
	 * Array of common standard values of class constructor objects
	 * </p>
	 */
	private Object[] _objects;

	/**
	 * <p>
	 * The class name for which this element set builds up the constructor set
	 * </p>
	 */
	private String _className;

	/**
	 * <p>
	 * constructor used internally for object constructor set setup. The
	 * get methods substitute empty arrays for null or empty values.
	 * </p>
	 * 
	 * @see #getClasses()
	 * @see #getObjects()
	 * @param classes
	 *            <code>Class[]</code>
	 * @param objects
	 *            <code>Object[]</code>
	 */
	ObjectConstructorSet(Class[] classes, Object[] objects) {
		// The class name stays null here until setClassName is called.
		_classes = classes;
		_objects = objects;
	}

	/**
	 * <p>
	 * simple constructor for object constructor set setup. The get methods
	 * substitute empty arrays for null or empty values.
	 * </p>
	 * 
	 * @see #getClasses()
	 * @see #getObjects()
	 * @param className
	 *            <code>String</code>
	 * @param classes
	 *            <code>Class[]</code>
	 * @param objects
	 *            <code>Object[]</code>
	 */
	public ObjectConstructorSet(String className, Class[] classes,
			Object[] objects) {
		_classes = classes;
		_objects = objects;
		this._className = className;
	}

	/**
	 * <p>
	 * getter method of <code>_objects</code> field. A null or empty array is
	 * replaced by an empty array.
	 * </p>
	 * 
	 * @return the object array
	 */
	public Object[] getObjects() {
		if (_objects == null || _objects.length == 0) {
			// The empty array is stored in the field, so later calls return the same instance.
			_objects = new Class[0];
		}
		return _objects;
	}

	/**
	 * <p>
	 * Getter method of <code>_classes</code> field. A null or empty array is
	 * replaced by an empty array.
	 * </p>
	 * 
	 * @return the class array
	 */
	public Class[] getClasses() {
		if (_classes == null || _classes.length == 0) {
			_classes = new Class[0];
		}
		return _classes;
	}

	/**
	 * creates a copy of this object constructor set
	 * 
	 * @return <code>ObjectConstructorSet</code>
	 * @see #getClassName()
	 * @see #getClasses()
	 * @see #getObjects()
	 */
	public ObjectConstructorSet copy() {
		// The arrays are passed by reference, not cloned, so element changes show in both sets.
		// Calling the getters also turns null arrays of this set into empty ones.
		ObjectConstructorSet copy = new ObjectConstructorSet(getClassName(),
				getClasses(), getObjects());
		return copy;
	}

	/**
	 * returns the class name for which this element set builds up the
	 * constructor set
	 * 
	 * @return the class name for which this element set builds up the
	 *         constructor set
	 */
	public String getClassName() {
		return _className;
	}

	/**
	 * sets the class name for which this element set builds up the constructor
	 * set
	 * 
	 * @param className
	 *            the class name for which this element set builds up the
	 *            constructor set
	 */
	public void setClassName(String className) {
		_className = className;
	}

	/**
	 * generates an <code> ObjectConstructorSet </code> from the given type
	 * <ul>
	 * <li>extract the className <code> Type </code> child with key className</li>
	 * <li>extract the values from the <code> Type </code></li>
	 * </ul>
	 * 
	 * @param javaImplType
	 *            <code>Type</code>
	 * @return <code>ObjectConstructorSet</code>, or null if the type or its class name is missing
	 */
	public static ObjectConstructorSet createObjectConstructorSet(Type javaImplType) {
		// A null type or a missing "className" child makes this return null.
		if (javaImplType != null) {
			String className = javaImplType
					.getDirectChildValue("className");
			if (className != null) {
				List params = IntroSpectionHelper.getMethodParameters(javaImplType);
				return createObjectConstructorSet(className, params);
			}
		}
		return null;
	}

	/**
	 * generates an <code> ObjectConstructorSet </code> from the given
	 * parameter definitions and sets the given class name
	 * 
	 * @see #createObjectConstructorSet(List)
	 * @param className
	 *            <code>String</code>
	 * @param properties
	 *            <code>List</code>
	 * @return <code>ObjectConstructorSet</code>
	 */
	public static ObjectConstructorSet createObjectConstructorSet(String className,
			List properties) {
		return createObjectConstructorSet(className, properties, null);
	}

	/**
	 * As {@link #createObjectConstructorSet(String, List)}, resolving the parameter values with
	 * the given class loader (null for the default one).
	 */
	public static ObjectConstructorSet createObjectConstructorSet(String className,
			List properties, ClassLoader cl) {
		// The list variant always returns a new set, so the class name can be set without a null
		// check.
		ObjectConstructorSet constSet = createObjectConstructorSet(properties, cl);
		constSet.setClassName(className);
		return constSet;
	}

	/**
	 * generates an <code> ObjectConstructorSet </code> from the given parameter definitions
	 * <ul>
	 * <li>for a <code>ListEntry</code> the plain key is used as class and the value as <code>Object</code></li>
	 * <li>otherwise the first element of the <code>String[]</code> is used</li>
	 * <li>a key that is a <code>Class</code> is taken directly, any other key is resolved by its name</li>
	 * </ul>
	 * 
	 * @see IntroSpectionHelper#getParameterClass(String)
	 * @param paramDefs
	 *            <code>List</code>
	 * @return <code>ObjectConstructorSet</code>
	 */
	public static ObjectConstructorSet createObjectConstructorSet(List paramDefs) {
		return createObjectConstructorSet(paramDefs, null);
	}

	/**
	 * As {@link #createObjectConstructorSet(List)}, resolving the parameter values with the given
	 * class loader (null for the default one).
	 */
	public static ObjectConstructorSet createObjectConstructorSet(List paramDefs, ClassLoader cl) {
		Class[] objectClasses = null;
		Object[] objects = null;
		// A null list leaves both arrays null; the getters later return empty arrays instead.
		if (paramDefs != null) {
			objectClasses = new Class[paramDefs.size()];
			objects = new Object[paramDefs.size()];
			for (int i = 0, isize = paramDefs.size(); i < isize; i++) {
				Object paramDef = paramDefs.get(i);
				Object className = null;
				Object classValue = null;

				// Any entry that is not a ListEntry is cast to String[], so other entry types
				// throw ClassCastException.
				if (paramDef instanceof ListEntry) {
					className = ((ListEntry) paramDef).getPlainKey();
					classValue = ((ListEntry) paramDef).getValueObject();
				} else {
					className = ((String[]) paramDef)[0];
					// Element 0 serves as both the class name and the value.
					classValue = ((String[]) paramDef)[0];
				}
				// A Class key is used as it is, and its value is kept unconverted. Any other key,
				// null included, goes through IntroSpectionHelper by name.
				if (className instanceof Class) {
					objectClasses[i] = (Class) className;
					objects[i] = classValue;
				} else {
					String clazzName = className != null ? className.toString()
							: null;

					objectClasses[i] = IntroSpectionHelper
							.getParameterClass(clazzName);
					objects[i] = IntroSpectionHelper.getParameterObject(
							clazzName, classValue, cl);
				}

			}
		}
		return new ObjectConstructorSet(objectClasses, objects);
	}

	/**
	 * <p>
	 * create a typed <code>ObjectConstructorSet</code> instance by the given
	 * constructor objects. The class of each object is used as the
	 * constructor type.
	 * </p>
	 * <p>
	 * In case of a <code>null</code> value the <code>Object</code> class will be set
	 * as the construtor type.
	 * <p>
	 * 
	 * @param constructorObjects
	 *            <code>List</code>
	 * @return <code>ObjectConstructorSet</code>
	 */
	public static ObjectConstructorSet createFromConstructorObjects(
			List constructorObjects) {
		// The list must not be null.
		Class[] objectClasses = new Class[constructorObjects.size()];
		Object[] objects = new Object[constructorObjects.size()];
		for (int index = 0; index < constructorObjects.size(); index++) {
			Object param = constructorObjects.get(index);
			objects[index] = param;
			// getClass gives the runtime class, so an Integer argument gives Integer.class, not
			// int.class. A null element has no class, so Object.class is used.
			objectClasses[index] = (param==null?Object.class:param.getClass());
		}

		return new ObjectConstructorSet(objectClasses, objects);
	}

	/**
	 * <p>
	 * Convenience method to get a <code>Class<?></code>.
	 * </p>
	 * <p>
	 * Resolves classes, parameterized types and generic array types to their
	 * raw class; any other type yields null.
	 * </p>
	 *
	 * @param type a <@link java.lang.reflect.Type>
	 * @return an object which may be safely assigned to <code>Class<?></code>.
	 */
    public static Class<?> getRawClass(java.lang.reflect.Type type) {
    	// If class can be pulled directly from type, return type.
    	if (Class.class.isInstance(type)) {
			return (Class.class.cast(type));
		}
    	else if (ParameterizedType.class.isInstance(type)) {
			ParameterizedType parameterizedType = ParameterizedType.class.cast(type);
			// Generic arguments are dropped, so List<String> gives List.class.
			return(getRawClass(parameterizedType.getRawType()));
		}
    	else if (GenericArrayType.class.isInstance(type)) {		
			GenericArrayType genericArrayType = GenericArrayType.class.cast(type);
			Class<?> componentClass = getRawClass(genericArrayType.getGenericComponentType());
			if (componentClass == null) {
				return null;
			}
			// A zero-length array is created only to get its class, so List<String>[] gives
			// List[].class.
			return(Array.newInstance(componentClass, 0).getClass());
		}else{
			// Type variables and wildcard types end up here.
			return null;
		}
    }
}
