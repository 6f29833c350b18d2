/*
 * Adds stack arguments for the expression engine, pushing either a Double total or, when strings
 * take part, their concatenation. Several arguments are popped one by one, while a single List
 * argument is summed element by element. Null and NULL values add nothing.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.SimpleTypeObject;
import org.nfunk.jep.type.NULL;

public class Sum extends BrirelinMathCommand {
	
    /**
     * Result-type codes; resultType keeps whichever code was set last, and that code decides what
     * is pushed.
     */
    private static final int numberResultType = 0;
    private static final int stringResultType = 1;
    private static final int undefiendType = -1;
    
	public Sum() {
		numberOfParameters = -1;
	}

	/**
	 * Calculates the result of applying the "sum" operator to the arguments
	 * specified.
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {

		// A null stack is rejected before any pop.
		if (null == stack) {
			throw new ParseException("Stack argument null");
		}

		Object param=null;
		double result = 0;
		StringBuffer stringResult = new StringBuffer();
		// Stays undefined when every argument is null or NULL, which pushes Double 0.
		int resultType = undefiendType;
		// Arguments are popped last-first, so strings are prepended to keep argument order:
		// sum("a","b") gives "ab".
		for (int i = 0; i < curNumberOfParameters; ++i) {
			param = stack.pop();
			if (param != NULL._null && param != null) {
				// A List is expanded only when it is the sole argument, and the break after the
				// element loop also ends the outer loop.
				if (param instanceof List && curNumberOfParameters == 1) {
					List items = (List) param;
					for (int j = 0; j < items.size(); j++) {
						try {
							Object sumObject = items.get(j);
							double num = 0;
							// Null elements add 0, and elements of other types are skipped without
							// error.
							if (sumObject != NULL._null && sumObject != null)
								if (sumObject instanceof Number) {
									num = ((Number) sumObject).doubleValue();
		            				resultType = numberResultType;
								} else if (sumObject instanceof SimpleType) {
									SimpleType st = (SimpleType) sumObject;
									String stValue = st.getValue();
									if (stValue!=null) {
									if (st.isNumber()){
			            				// Number-valued SimpleType text is parsed with
			            				// Double.valueOf. Strings from a list are appended in list
			            				// order rather than prepended.
			            				num = Double.valueOf(stValue).doubleValue();
			            				resultType = numberResultType;
			            			} else {
			            				stringResult.append(stValue);
			            				resultType = stringResultType;
			            			}
									}
								} else if (sumObject instanceof String) {								
	            				stringResult.append(sumObject.toString());
	            				resultType = stringResultType;									
								}
							result += num;
						} catch (ClassCastException e) {
							throw new ParseException(getClass() + " "
									+ e.toString() + " can't cast from: "
									+ items.get(j).getClass());
						}
					}
					break;
				}

                // Because arguments are popped last-first, the leftmost typed argument sets
                // resultType last: sum(1,"a") pushes Double 1.0, while sum("a",1) pushes "a".
                if(param instanceof Number)
                {
                    result += ((Number) param).doubleValue();
                    resultType = 0;
                }                     
                else if (param instanceof SimpleTypeObject) {
                	// A SimpleTypeObject contributes its typed math value; values that are neither
                	// Number nor String are ignored.
                	Object aVal = ((SimpleTypeObject)param).getMathValueTyped();
                	if (aVal instanceof Number) {
	                    result += ((Number) (aVal)).doubleValue();
	                    resultType = numberResultType;
                	} else if (aVal instanceof String) {
                		stringResult.insert(0, aVal.toString());
	                    resultType = stringResultType;
                	}
                }
                else if (param instanceof String) {
                	stringResult.insert(0, param.toString());
                    resultType = stringResultType;
                }
                else
                    throw new ParseException(this.getClass() + 
                            " Invalid parameter type");
			} else {
				result += 0;
			}
		}
		
		// Any code other than stringResultType, including undefined, pushes the numeric total.
		switch (resultType) {
		case stringResultType: {
			stack.push(stringResult.toString());
			break;
		}
		default: {
			stack.push(Double.valueOf(result));
		}
		}
	}
}
