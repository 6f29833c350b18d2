/*
 * Base for functions that find types by xpath and push what they find onto the evaluator stack.
 * resolveNodes first stores the extraction flags on the shared communicator. It then pops one to
 * three arguments and hands them, in written order, to a dispatch overload, which picks an
 * evaluate overload by the argument classes. The evaluate methods run the xpath through
 * TypePathExecuter from the root or from a given type, and may keep only the simple hits that pass
 * a condition. They push either the first hit or an ArrayResult. addAResult records a found type
 * in the communicator's result bag and, when values are requested, adds the type's value instead
 * of the type.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.JAXComparative;
import org.nfunk.jep.type.NULL;

/**
 * Abstract class for all Type Node manipulation, representing base for xPath function.
 *
 */
public abstract class SuperTypeNode extends BrirelinMathCommand
{
	/**
	 * Shared Double flags, the same objects the comparison functions return; evaluate itself tests
	 * a flag with > 0 rather than comparing it with these.
	 */
	public static final Double isTrue = JAXComparative._true;
	public static final Double isFalse = JAXComparative._false;



	public SuperTypeNode()
	{
		// -1 lets the parser accept any argument count; resolveNodes handles only one, two or
		// three arguments and throws otherwise.
		numberOfParameters = -1;
	}

	/**
	 * The text of an argument: the value of a type, the text of any other value; NULL gives null.
	 */
	protected String getStringValue(Object obj) {
		if (obj == null || obj == NULL._null) return null;
		if (obj instanceof Type) return ((Type) obj).getValue();
		return obj.toString();
	}

	/**
	 * The texts of the list entries (see getStringValue); NULL entries are left out.
	 */
	protected List<String> getStringValues(List list) {
		List<String> values = new ArrayList<String>(list.size());
		for (int i = 0; i < list.size(); i++) {
			String value = getStringValue(list.get(i));
			if (value != null) values.add(value);
		}
		return values;
	}

	/**
	 * An argument as flag: a Boolean is itself, a number is true when above 0, a text or a type
	 * is true when its text is true (StringUtil.isTrue); NULL is false.
	 */
	protected Boolean getBooleanValue(Object obj) {
		if (obj instanceof Boolean) return (Boolean) obj;
		if (obj instanceof Number) return Boolean.valueOf(((Number) obj).doubleValue() > 0);
		String value = getStringValue(obj);
		return Boolean.valueOf(value != null && StringUtil.isTrue(value));
	}

	/**
	 * Single quotes become double quotes, so a condition written as =='abc' reaches the evaluator
	 * as =="abc", the same quoting used for text values in the filter.
	 */
	String removeEscapedChars(String path)
	{
		return path.replace('\'','\"');
	}

	/**
	 * The bag maps each type to itself, so putting the same type again replaces its entry; nothing
	 * is recorded when the communicator has no bag, and aType must be a Type or the cast fails.
	 */
	void addToResultBag(MathEvaluator.MathCommunicator communicator, Object aType) {
		if (communicator.getResultBag() != null) {
			communicator.getResultBag().put((Type)aType,(Type)aType);
		}
	}

	/**
	 * Adds a whole collection through MapHelper.addAll, under the same rule that nothing happens
	 * without a bag.
	 */
	void addToResultBag(MathEvaluator.MathCommunicator communicator, Collection collection) {
		if (communicator.getResultBag() != null) {
			MapHelper.addAll(communicator.getResultBag(), collection);
		}
	}

	/**
	 * o1 is the first written argument and o2 the second. With a string first, the second argument
	 * decides: a string is a filter condition, a Double or Boolean is the
	 * include-only-serializable flag, and a type is the start of the path. A type first with a
	 * string second is swapped, so both orders work. Any other pairing throws, and a NULL on
	 * either side pushes NULL without evaluating.
	 */
	void dispatch(MathEvaluator.MathCommunicator communicator, Stack stack, Object o1, Object o2)
			throws ParseException
	{

		if((o1 != NULL._null) && (o2 != NULL._null) ) {
			if (o1 instanceof String && o2 instanceof String)
			{
                evaluate(communicator, stack, (String)o1, (String)o2);
			}
			else if (o1 instanceof String && o2 instanceof Double)
			{
                evaluate(communicator, stack, (String)o1, (Double) o2);
			}
			else if (o1 instanceof String && o2 instanceof Boolean)
			{
                evaluate(communicator, stack, (String)o1, (Boolean) o2);
			}
			else if (o1 instanceof String && o2 instanceof Type)
			{
                evaluate(communicator, stack, (String)o1, (Type) o2, communicator.getIncludeOnlySerializable());
			}
			else if (o1 instanceof Type && o2 instanceof String)
			{
                evaluate(communicator, stack, (String)o2, (Type) o1, communicator.getIncludeOnlySerializable());
			}
			else
			{
				throw new ParseException("Wrong parameter type in node function" + " o1 (" + o1 + ")" + " o2 (" + o2 + ")");
			}
		} else stack.push(NULL._null);
	}

	/**
	 * Three arguments are accepted only as xpath, start type and Double flag, in that order.
	 */
	void dispatch(MathEvaluator.MathCommunicator communicator, Stack stack, Object o1, Object o2, Object o3)
			throws ParseException
	{
		if((o1 != NULL._null) && (o2 != NULL._null) && (o3 != NULL._null)) {
			if (o1 instanceof String && o2 instanceof Type && o3 instanceof Double)
			{
				// xpath expression, start type and the include-only-serializable flag
				evaluate(communicator, stack, (String)o1, (Type)o2, (Double)o3);
			}
			else
			{
				throw new ParseException("Wrong parameter type in node function" +
				                         " o1 (" + o1 + ")" +
				                         " o2 (" + o2 + ")" +
				                         " o3 (" + o3 + ")");
			}
		} else stack.push(NULL._null);

	}

	/**
	 * One argument: a string is an xpath from the root, a type is added as it is, and a list
	 * becomes the values of its simple entries.
	 */
	void dispatch(MathEvaluator.MathCommunicator communicator, Stack stack, Object o1)
			throws ParseException
	{
		if (o1 == NULL._null) {
			stack.push(NULL._null);
		}
		else
		{
			if (o1 instanceof String) evaluate(communicator, stack, (String)o1);
			else if (o1 instanceof Type) evaluate(communicator, stack, (Type)o1);
			else if (o1 instanceof List) evaluate(communicator, stack, (List)o1);
			else throw new ParseException("Wrong parameter type in node function" + " o1 (" + o1 + ")");
		}
	}
	
	/**
	 * The path is trimmed and run from baseType with the communicator's editing-type and list-type
	 * settings; the flag counts as set when above 0. With extractFirstOnly only the first hit is
	 * added, or NULL is pushed when there is none; otherwise all hits are pushed together as one
	 * ArrayResult, which may be empty.
	 */
	void evaluate(MathEvaluator.MathCommunicator communicator, Stack stack, String xPath, Type baseType, Double includeOnlySerializable)
	{
		List resultList = TypePathExecuter.getInstance().processXPath(baseType, xPath.trim(), communicator.isEditingTypeIncluded(),
				communicator.isListTypeIncluded(), false, includeOnlySerializable > 0 );
		if (communicator.isExtractFirstOnly()) {
			if (resultList.size() > 0) {
				Object aResult = resultList.get(0);
				addAResult(communicator, stack, (Type)aResult);
			} else {
				stack.push(NULL._null);
			}
		} else {
			ArrayResult results = new ArrayResult();
			for (int j = 0; j < resultList.size(); j++)
			{
				Object aResult = resultList.get(j);
				addAResult(communicator, results, (Type)aResult);
			}
			stack.push(results);
		}
	}

	/**
	 * The xpath is run as in the lookup above, then each simple hit is turned into an expression,
	 * its value followed by the condition, and kept only when MathEvaluator finds it true. With
	 * extractFirstOnly the first hit is taken without testing the condition and pushed inside an
	 * ArrayResult.
	 */
	void evaluate(MathEvaluator.MathCommunicator communicator, Stack stack, String xPath, String expression, Type baseType, Double onlySerializable)
			throws ParseException
	{
		expression = removeEscapedChars(expression);
		List resultList = TypePathExecuter.getInstance().processXPath(baseType, xPath.trim(), communicator.isEditingTypeIncluded(),
				communicator.isListTypeIncluded(), false, onlySerializable > 0);
		ArrayResult result = new ArrayResult();
		if (communicator.isExtractFirstOnly()) {
			if (resultList.size() > 0) {
				Object aResult = resultList.get(0);
				addAResult(communicator, result, (Type) aResult);
			} else {
				stack.push(NULL._null);
				return;
			}
		} else {
			for (int i = 0; i < resultList.size(); i++)
			{
				Type aResult = (Type)resultList.get(i);
				//NULL is not an instance of SimpleType!
				if(aResult != NULL._null && aResult.isSimple())
				{
					// Every simple hit that is tested is recorded in the result bag, whether it
					// matches or not.
					addToResultBag(communicator, aResult);
					SimpleType resultType = (SimpleType)aResult;
					String buildedExpression = "";
					// Text values are wrapped in double quotes with backslashes and quotes
					// escaped, while numbers stay bare: number 5 with condition >3 gives 5>3,
					// which is kept, and text abc with =='abc' gives "abc"=="abc".
					if (!resultType.isNumber())
					{
						buildedExpression = "\"" + String.valueOf(resultType.getValue()).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
					} else
					{
						buildedExpression = resultType.getValue();
					}

					buildedExpression += expression;
					if (MathEvaluator.getInstance().evaluateBoolean(aResult, buildedExpression))
					{
						// The original list entry is added, so it stays a type unless values are
						// extracted.
						addAObjectResult(communicator, result, resultList.get(i));
					}
				}
			}
		}
		stack.push(result);
	}

	void evaluate(MathEvaluator.MathCommunicator communicator, Stack stack, String xPath, Double includeSerializable)
	{
		evaluate(communicator, stack, xPath, communicator.getRootType(), includeSerializable);
	}

	void evaluate(MathEvaluator.MathCommunicator communicator, Stack stack, String xPath, Boolean includeSerializable)
	{
		// The Boolean is mapped to the Double flags, and null counts as false.
		Double includeTemp = isFalse;
		if (includeSerializable != null && includeSerializable) includeTemp = isTrue;
		evaluate(communicator, stack, xPath, communicator.getRootType(), includeTemp);
	}

	void evaluate(MathEvaluator.MathCommunicator communicator, Stack stack, Type aType)
	{
		addAResult(communicator, stack, aType);
	}

	void evaluate(MathEvaluator.MathCommunicator communicator, Stack stack, String xPath)
	{
		// Both the start type and the flag come from the communicator.
		evaluate(communicator, stack, xPath, communicator.getRootType(), communicator.getIncludeOnlySerializable());
	}

	/**
	 * Each entry must be a Type. Complex entries are dropped, and simple ones give their typed
	 * math value, with null turned into NULL so no simple entry is lost. The result bag is not
	 * touched here.
	 */
	void evaluate(MathEvaluator.MathCommunicator communicator, Stack stack, List arrayResult)
	{
		ArrayResult result = new ArrayResult();
		for (int i = 0; i < arrayResult.size(); i++)
		{
			Type aResult = (Type)arrayResult.get(i);
			if(aResult.isSimple())
			{
				Object valueObject = ((SimpleType)aResult).getMathValueTyped();
				if (valueObject == null)
				{
					result.add(NULL._null);
				}
				else result.add(valueObject);
			}
		}
		stack.push(result);
	}

	void evaluate(MathEvaluator.MathCommunicator communicator, Stack stack, String xPath, String expression)
			throws ParseException
	{
		evaluate(communicator, stack, xPath, expression, communicator.getRootType(), communicator.getIncludeOnlySerializable());
	}

	/**
	 * NULL is added only when the communicator allows empty elements; every other object is always
	 * added.
	 */
	private void add(MathEvaluator.MathCommunicator communicator, List resultList, Object o) {
		if (communicator.isAddEmptyElementsToResult()) resultList.add(o);
		else
		{
			if (o != NULL._null) resultList.add(o);
		}
	}

	
	/**
	 * The type is recorded in the bag in every case. With extractValues, a complex type gives its
	 * display value and a simple type its typed math value; otherwise the type itself is added.
	 */
	private void addAResult(MathEvaluator.MathCommunicator communicator, List resultList, Type resultType) {
		addToResultBag(communicator, resultType);
        if(communicator.isExtractValues())
        {
	        if(resultType.isSimple() == false)
	        {
				add(communicator, resultList, resultType.getDisplayValue());
	        }
	        else
	        {
				add(communicator, resultList, ((SimpleType)resultType).getMathValueTyped());
	        }
        }
        else
        {
	        add(communicator, resultList, resultType);
        }
	}

	/**
	 * Objects that are not types are added unchanged; a Type goes through addAResult, and so into
	 * the bag, only when values are extracted.
	 */
	private void addAObjectResult(MathEvaluator.MathCommunicator communicator, List resultList, Object aResult) {
        if(communicator.isExtractValues())
        {
	        if(aResult instanceof Type)addAResult(communicator, resultList, (Type) aResult);
	        else add(communicator, resultList, aResult);
        }
        else
        {
           add(communicator, resultList, aResult);
        }
	}

	/**
	 * Defaults: types rather than values, empty elements kept, all hits returned.
	 */
	void resolveNodes(MathEvaluator.MathCommunicator communicator, Stack inStack, Stack outStack)
			throws ParseException
	{
		resolveNodes(communicator, inStack, outStack, false,true);
	}

	void resolveNodes(MathEvaluator.MathCommunicator communicator, Stack inStack, Stack outStack, boolean extractValues)
			throws ParseException
	{
		resolveNodes(communicator, inStack, outStack, extractValues,true);
	}

	void resolveNodes(MathEvaluator.MathCommunicator communicator, Stack inStack, Stack outStack, boolean extractValues, boolean addEmptyElementsToResult)
			throws ParseException
	{
		resolveNodes(communicator, inStack, outStack, extractValues, addEmptyElementsToResult, false);
	}

	void resolveNodes(MathEvaluator.MathCommunicator communicator, Stack inStack, Stack outStack, boolean extractValues, boolean addEmptyElementsToResult, boolean extractFirstOnly)
			throws ParseException
	{
		// The flags are written before dispatching because the evaluate overloads read them from
		// the communicator, and they stay set afterwards.
		communicator.setExtractValues(extractValues); // values or the list
		communicator.setExtractFirstOnly(extractFirstOnly);
		communicator.setAddEmptyElementsToResult(addEmptyElementsToResult);
		/* Check whether we have one, two or three parameters */

		if (curNumberOfParameters == 1)
		{
			/* get the parameters from the inStack */
			Object  param1 = inStack.pop();
			dispatch(communicator, outStack, param1);
		}
		else if (curNumberOfParameters == 2)
		{
			/* get the parameters from the inStack */
			Object  param1 = inStack.pop();
			// Arguments come off the stack last first, so they are passed reversed; f("a/b", t)
			// pops t, then "a/b", and dispatches ("a/b", t).
			Object  param2 = inStack.pop();
			dispatch(communicator, outStack, param2, param1);
		}
		else if (curNumberOfParameters == 3)
		{
			/* get the parameters from the inStack */
			Object  param1 = inStack.pop();
			Object  param2 = inStack.pop();
			Object  param3 = inStack.pop();
			dispatch(communicator, outStack, param3, param2, param1);
		}
		else
		{
			// Any argument count other than one to three throws here.
			throw new ParseException(getClass() + " Invalid parameter type");
		}
	}

	public void release() {
	}
}
