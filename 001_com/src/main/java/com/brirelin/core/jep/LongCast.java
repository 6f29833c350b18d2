package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * 
 * <p>Title:       LongCast </p>
 * <p>Description: Casts the value to {@link Long}.<br>
 * 					Accepts a String, a Number, a Boolean or a {@link List} of them;<br>
 * 					list entries of other types result in NULL.</p> 
 *
 *           <code>longcast("true");</code>
 * 					<div style="border: 1px solid black">
 *					 	<code>
 *								a Boolean <b>true</b> would return <code>1</code>,
 * 							<b>false</b> (<tt>0</tt>) else.
 * 					 	</code>
 * 					</div>
 *
 */
public class LongCast extends PostfixMathCommand {

	public LongCast() {
		numberOfParameters = -1;
	}

	private Long convert(String param) {
		// Parsed as a double first, so "3.9" gives 3 and "-3.9" gives -3; unparsable text throws
		// NumberFormatException, which is turned into a ParseException below.
		return new Long((new Double(param)).longValue());
	}

	private Long convert(Boolean param) {
		if (param.booleanValue()) {
			return new Long(1);
		} else {
			return new Long(0);
		}
	}

	private Long convert(Number param) {
		return new Long(param.longValue());
	}

	/**
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack); // check the stack

		Object newParam = null, result = null;
		List paramArray = null;
		ArrayResult resultArray = null;
		if (curNumberOfParameters == 1) {
			newParam = stack.pop();
			try {
				if (newParam instanceof String) {
					result = convert((String) newParam);
				} else if (newParam instanceof Number) {
					result = convert((Number) newParam);
				} else if (newParam instanceof Boolean) {
					result = convert((Boolean) newParam);
				} else if (newParam instanceof List) {
					paramArray = (List) newParam;
					// Each entry maps to exactly one output entry, so size and order are kept;
					// unsupported entries become NULL instead of failing the whole cast.
					resultArray = new ArrayResult(paramArray.size());
					Object aArrayValue = null;
					for (int i = 0; i < paramArray.size(); i++) {
						aArrayValue = paramArray.get(i);
						if (aArrayValue instanceof String) {
							resultArray.add(convert((String) aArrayValue));
						} else if (paramArray.get(i) instanceof Number) {
							resultArray.add(convert((Number) aArrayValue));
						} else if (aArrayValue instanceof Boolean) {
							resultArray.add(convert((Boolean) aArrayValue));
						} else {
							resultArray.add(NULL._null);
						}
					}
					result = resultArray;
				} else {
					// A NULL argument, or any other unsupported type outside a list, is rejected.
					throw new ParseException(this.getClass() + " Invalid parameter type:" + newParam);
				}
			} catch (NumberFormatException e) {
				throw new ParseException(this.getClass() + " NumberFormatException can't parse:" + newParam);
			}

		} else {
			throw new ParseException(this.getClass() + " Invalid parameter count");
		}

		stack.push(result);
	}

}
