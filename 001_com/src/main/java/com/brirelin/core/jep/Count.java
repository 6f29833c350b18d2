/*
 * Pushes a count: the size of a single list argument, or otherwise the number of arguments that
 * are not NULL.
 */
package com.brirelin.core.jep;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 *
 * count()
 * list count ( list)
 */
public class Count extends PostfixMathCommand {

	/** Constructor */
	public Count() {
		numberOfParameters = -1;
	}

	public void run(Stack _stack) throws ParseException {
		checkStack(_stack);

		int params = curNumberOfParameters;
		Integer result =null;

		// With no arguments the result is 0.
		if( params>0 )
		{
			Object paramObject = _stack.pop();
			if( paramObject instanceof List && params==1) {
                result = new Integer(((List) paramObject).size());
				_stack.push( result);
				return;
			}
			// NULL arguments are not counted, so count(1, NULL, "x") pushes 2.
			int resultSize = paramObject.equals(NULL._null)? 0: 1;
			for( int i=1;i<params;i++) {
			   paramObject = _stack.pop();
			   if( !paramObject.equals(NULL._null))
			   	 resultSize++;
			}
			result = new Integer(resultSize);
			_stack.push( result);
		}
		else
			_stack.push(new Integer( 0) );

		return;
	}
}
