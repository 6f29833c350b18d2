/*
 * Holds one constructor or method argument, described either by an external type name plus a
 * string value that is converted on demand, or by a ready Java class and object. getParameterClass
 * and getParameterValue both branch on the external names in the TYPE_ constants. The static
 * helpers convert between Java class names and those external names. Type-valued parameters treat
 * the string as a path and resolve it against a context type, falling back to the type that
 * created the parameter.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;

@SuppressWarnings("unchecked")
public class MethodParameter implements Serializable {
	/**
	 * Creating type: used for "$xpath" values and as the path context when getParameterValue gets
	 * no context type.
	 */
	private Type _type;

	/**
	 * External type name, expected to be one of the TYPE_ constants; any other name yields a null
	 * class and a null value.
	 */
	private String _className;

	/**
	 * Explicit class; when set it takes precedence over _className in getParameterClass.
	 */
	private Class _class;

	/**
	 * Raw string form; when it is null, getParameterValue returns the per-type default instead of
	 * converting.
	 */
	private String _value;

	/**
	 * Ready value; when it is non-null, getParameterValue returns it unchanged and ignores
	 * _className and _value.
	 */
	private Object _valueObject;

	/**
	 * External type names accepted in _className; getParameterClass maps each of them to exactly
	 * one Java class.
	 */
	public static final String TYPE_BOOLEAN = "Boolean";

	public static final String TYPE_STRING = "String";

	public static final String TYPE_STRING_ARRAY = "String[]";

	public static final String TYPE_INTEGER = "Integer";

	public static final String TYPE_BOOLEAN_PRIMITIVE = "boolean";

	public static final String TYPE_INTEGER_PRIMITIVE = "int";

	public static final String TYPE_COLOR = "Color";

	public static final String TYPE_VISUALIZER = "Visualizer";
	
	public static final String TYPE_TYPE = "Type";
	
	public static final String TYPE_SIMPLE_TYPE = "SimpleType";

	public static final String TYPE_TYPE_ARRAY = "Type[]";

	public static final String TYPE_URL = "URL";

	public static final String TYPE_INT_ARRAY = "int[]";

	public static final String TYPE_INTEGER_ARRAY = "Integer[]";
	
	public static final String TYPE_LIST_TYPE = "ListType";

	public MethodParameter(Type creatingType, String aClassName, String aValue) {
		_type = creatingType;
		_className = aClassName;
		// The value is stored verbatim, and a "${" placeholder is only logged, not substituted.
		// The log entry needs a creating type and info logging enabled.
		if (aValue != null) {
			if (creatingType != null && LogRegistry.getInstance().logInfos() && aValue.indexOf("${") >= 0) {
				LogRegistry.getInstance().info(getClass(), "caution var is used in constructor translate it in bean:"+ aValue);
			}
			this._value = aValue;
		}
	}

	public MethodParameter(Type creatingType, Class aClassName, Object aValue) {
		_type = creatingType;
		_class = aClassName;
		_valueObject = aValue;
	}

	public MethodParameter(Type creatingType, Object aValue) {
		_type = creatingType;
		// The class comes from the value's runtime class, so a null value leaves both class fields
		// null and getParameterClass returns null.
		if (aValue != null) {
			_class = aValue.getClass();
		}
		_valueObject = aValue;
	}

	private Color createColor(String rgbValues) {
		StringTokenizer st = new StringTokenizer(rgbValues, ",");
		Color color = null;
		// Anything other than exactly three comma-separated parts gives black: "255,0,0" is red,
		// but "255,0" is black. The parts are parsed without trimming.
		if (st.countTokens() != 3) {
			color = Color.black;
		} else {
			int r = new Integer(st.nextToken()).intValue();
			int g = new Integer(st.nextToken()).intValue();
			int b = new Integer(st.nextToken()).intValue();
			color = new Color(r, g, b);
		}
		return color;
	}

	/**
	 * StringTokenizer skips empty tokens and each token is trimmed, so "1,,3" gives [1, 3] and "1,
	 * 2" gives [1, 2]. A non-numeric token throws NumberFormatException.
	 */
	private Object createIntArray(String intArrayString) {
		StringTokenizer st = new StringTokenizer(intArrayString, ",");
		int intArray[] = new int[st.countTokens()];
		int counter = 0;
		while (st.hasMoreElements()) {
			String intString = st.nextToken();
			intArray[counter] = new Integer(intString.trim()).intValue();
			counter++;
		}

		return intArray;
	}

	/**
	 * Same parsing as createIntArray, but it produces boxed Integer elements.
	 */
	private Object createIntegerArray(String integerArrayString) {
		StringTokenizer st = new StringTokenizer(integerArrayString, ",");
		Integer integerArray[] = new Integer[st.countTokens()];
		int counter = 0;
		while (st.hasMoreElements()) {
			integerArray[counter] = new Integer(st.nextToken().trim());
			counter++;
		}
		return integerArray;
	}

	public static String[] createStringArray(String stringArrayString) {
		// Null or empty input gives an empty array. Otherwise the string is split on commas, with
		// ",," passed to the splitter, and every ",," left in a piece is collapsed to ",".
		if (stringArrayString == null || stringArrayString.length() == 0) {
			return new String[] {};
		}
		String[] stringArray = StringUtil.splitString(stringArrayString, ",", ",,");
		for (int s = 0; s < stringArray.length; s++) {
			stringArray[s] = StringUtil.replace(stringArray[s], ",,", ",");
		}
		return stringArray;
	}

	public Class getParameterClass() {
		// An explicit class wins. Otherwise the external name is mapped, and an unknown or missing
		// name gives null.
		if (_class != null) {
			return _class;
		}
		if (_className != null) {
			if (_className.equals(TYPE_BOOLEAN)) {
				return Boolean.class;
			} else if (_className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
				return Boolean.TYPE;
			} else if (_className.equals(TYPE_STRING)) {
				return String.class;
			} else if (_className.equals(TYPE_STRING_ARRAY)) {
				return String[].class;
			} else if (_className.equals(TYPE_INTEGER)) {
				return Integer.class;
			} else if (_className.equals(TYPE_INTEGER_PRIMITIVE)) {
				return Integer.TYPE;
			} else if (_className.equals(TYPE_INT_ARRAY)) {
				return int[].class;
			} else if (_className.equals(TYPE_INTEGER_ARRAY)) {
				return Integer[].class;
			} else if (_className.equals(TYPE_COLOR)) {
				return Color.class;
			} else if (_className.equals(TYPE_VISUALIZER)) {
				return Visualizer.class;
			} else if (_className.equals(TYPE_TYPE)) {
				return Type.class;
			} else if (_className.equals(TYPE_SIMPLE_TYPE)) {
				return SimpleType.class;
			} else if (_className.equals(TYPE_URL)) {
				return URL.class;
			} else if (_className.equals(TYPE_TYPE_ARRAY)) {
				return Type[].class;
			} else if (_className.equals(TYPE_LIST_TYPE)) {
				return ListType.class;
			}
		}
		return null;
	}

	/**
	 * Keeps only the last dot-separated part. For example, "java.lang.String" gives "String",
	 * "[Ljava.lang.String;" gives "String[]", and "[I" gives "[I[]". A null name returns null.
	 */
	public static String removePackages(String className) {
		if (className == null) {
			return null;
		}
		String cutClassName = "";
		StringTokenizer tokenizer = new StringTokenizer(className, ".");
		while (tokenizer.hasMoreTokens()) {
			String tempClassName = tokenizer.nextToken();
			if (!tokenizer.hasMoreTokens()) {
				cutClassName = tempClassName;
				// array class names start with "[" and end with ";"
				if (className.startsWith("[")) {
					cutClassName = TextTools.replace(tempClassName, ";", "") + "[]";
				}
			}
		}
		return cutClassName;
	}

	/**
	 * Maps short class names, as produced by removePackages, back to external names: "Boolean"
	 * gives TYPE_BOOLEAN and "[I[]" gives TYPE_INT_ARRAY. Component also maps to TYPE_VISUALIZER,
	 * while ListType and unknown names come back unchanged.
	 */
	public static String convertParameterClassToExternal(String param) {
		if (param != null) {
			if (param.equals(removePackages(Boolean.class.getName()))) {
				return TYPE_BOOLEAN;
			} else if (param.equals(removePackages(Boolean.TYPE.getName()))) {
				return TYPE_BOOLEAN_PRIMITIVE;
			} else if (param.equals(removePackages(String.class.getName()))) {
				return TYPE_STRING;
			} else if (param.equals(removePackages(String[].class.getName()))) {
				return TYPE_STRING_ARRAY;
			} else if (param.equals(removePackages(Integer.class.getName()))) {
				return TYPE_INTEGER;
			} else if (param.equals(removePackages(Integer.TYPE.getName()))) {
				return TYPE_INTEGER_PRIMITIVE;
			} else if (param.equals(removePackages(int[].class.getName()))) {
				return TYPE_INT_ARRAY;
			} else if (param.equals(removePackages(Integer[].class.getName()))) {
				return TYPE_INTEGER_ARRAY;
			} else if (param.equals(removePackages(Color.class.getName()))) {
				return TYPE_COLOR;
			} else if (param.equals(removePackages(Visualizer.class.getName()))) {
				return TYPE_VISUALIZER;
			} else if (param.equals(removePackages(Type.class.getName()))) {
				return TYPE_TYPE;
			} else if (param.equals(removePackages(SimpleType.class.getName()))) {
				return TYPE_SIMPLE_TYPE;
			} else if (param.equals(removePackages(URL.class.getName()))) {
				return TYPE_URL;
			} else if (param.equals(removePackages(Type[].class.getName()))) {
				return TYPE_TYPE_ARRAY;
			} else if (param.equals(removePackages(Component.class.getName()))) {
				return TYPE_VISUALIZER;
			}
		}
		return param;
	}

	public Object getParameterValue() {
		// With no context type, path lookups fall back to the creating type.
		return getParameterValue(null);
	}

	public Object getParameterValue(Type contextType) {
		// Priority order: the ready object first, then conversion of _value by _className, then a
		// default when _value is null.
		if (_valueObject != null) {
			return _valueObject;
		}
		Object returnValue = null;
		if (_className != null) {
			if (_value != null) {
				if (_className.equals(TYPE_BOOLEAN)) {
					// new Boolean(String) is true only for "true" in any letter case, so "yes"
					// gives false.
					returnValue = new Boolean(_value);
				} else if (_className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
					returnValue = new Boolean(_value);
				} else if (_className.equals(TYPE_STRING_ARRAY)) {
					if (_value instanceof String) {
						returnValue = createStringArray(_value);
					} else {
						returnValue = _value;
					}
				} else if (_className.equals(TYPE_STRING)) {
					// "$xpath" returns the creating type's location regardless of contextType, and
					// the literal "NULL" yields null.
					if (_value.equals("$xpath")) {
						returnValue = _type.getXPathLocation();
					} else if (_value.equals("NULL")) {
						returnValue = null;
					} else {
						returnValue = new String(_value);
					}
				} else if (_className.equals(TYPE_INTEGER)) {
					// A non-numeric value throws NumberFormatException here.
					returnValue = new Integer(_value);
				} else if (_className.equals(TYPE_INTEGER_PRIMITIVE)) {
					returnValue = new Integer(_value);
				} else if (_className.equals(TYPE_INT_ARRAY)) {
					returnValue = createIntArray(_value);
				} else if (_className.equals(TYPE_INTEGER_ARRAY)) {
					returnValue = createIntegerArray(_value);
				} else if (_className.equals(TYPE_COLOR)) {
					returnValue = createColor(_value);
				} else if (_className.equals(TYPE_VISUALIZER)) {
					returnValue = getVisualizer(_value, contextType);
				} else if (_className.equals(TYPE_TYPE)) {
					returnValue = getType(_value, contextType);
				} else if (_className.equals(TYPE_SIMPLE_TYPE)) {
					returnValue = getSimpleType(_value, contextType);
				} else if (_className.equals(TYPE_TYPE_ARRAY)) {
					returnValue = getTypeArray(_value, contextType);
				} else if (_className.equals(TYPE_URL)) {
					returnValue = URLHelper.getUserURL(_value);
				} else if (_className.equals(TYPE_LIST_TYPE)) {
					returnValue = getType(_value, contextType);
				}
			} else if (_className.equals(TYPE_BOOLEAN)) {
				returnValue = Boolean.FALSE;
			} else if (_className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
				returnValue = Boolean.FALSE;
			} else if (_className.equals(TYPE_STRING_ARRAY)) {
				returnValue = new String[] {};
			} else if (_className.equals(TYPE_STRING)) {
				returnValue = new String("");
			} else if (_className.equals(TYPE_INTEGER)) {
				returnValue = new Integer(0);
			} else if (_className.equals(TYPE_INTEGER_PRIMITIVE)) {
				returnValue = new Integer(0);
			} else if (_className.equals(TYPE_INT_ARRAY)) {
				returnValue = new int[] {};
			} else if (_className.equals(TYPE_INTEGER_ARRAY)) {
				returnValue = new Integer[] {};
			} else if (_className.equals(TYPE_COLOR)) {
				returnValue = Color.black;
			} else if (_className.equals(TYPE_TYPE)) {
				returnValue = null;
			} else if (_className.equals(TYPE_LIST_TYPE)) {
				returnValue = null;
			}
		}
		return returnValue;
	}

	private SimpleType getSimpleType(String xpath, Type editingType) {
		// The cast throws ClassCastException when the first match is not a SimpleType.
		return (SimpleType) getType(xpath, editingType);
	}

	private Type getType(String xpath, Type editingType) {
		// The context type overrides the creating type. The first path match is returned, and a
		// null or empty path or no match gives null.
		Type workingType = editingType;
		if (workingType == null) {
			workingType = _type;
		}
		if (xpath != null && xpath.length() > 0) {
			List<Type> list = 
				TypePathExecuter.getInstance().processXPath(workingType, xpath,false,true);
			if (list.size() > 0) {
				return list.get(0);
			}
		}
		return null;
	}

	private Type[] getTypeArray(String xpath, Type editingType) {
		// Unlike getType, this passes the context type through as given, with no fallback to the
		// creating type. Matches keep their lookup order.
		List<Type> found = Document.getTypes(xpath, editingType);
		Type[] types = new Type[found.size()];
		int counter = 0;
		for (int f = 0; f < found.size(); f++) {
			types[counter] = found.get(f);
			counter++;
		}
		return types;
	}

	private Visualizer getVisualizer(String xpath, Type editingType) {
		// Resolves the path with getType, then asks the factory for that type's visualizer.
		return TypeVisualizerFactory.getInstance().getVisualizer(getType(xpath, editingType));
	}

}
