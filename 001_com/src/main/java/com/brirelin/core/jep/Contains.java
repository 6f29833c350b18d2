/*
 * Tests membership for exactly two arguments and pushes 1.0 for true or 0.0 for false. Two strings
 * are compared by substring, a list against a string by the string form of its elements, and two
 * Vectors by whether their intersection is non-empty. Pairs that match no branch push 0.0.
 */
package com.brirelin.core.jep;

import com.brirelin.core.util.VectorHelper;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 *
 * Contains
 * first try to intpret  object as a string if failed try afterwards to interprete as vector
 * contains(arg1,arg2)
 */
public class Contains extends PostfixMathCommand {

	/**
	 * Truth values are pushed as doubles 1.0 and 0.0.
	 */
	private static final Double DOUBLE_TRUE =  new Double(1.0D);
	private static final Double DOUBLE_FALSE =  new Double(0.0D);

	/** Constructor */
	public Contains() {
		numberOfParameters = -1;
	}

	private static Double containsValue( List sources, String toSearchFor)
	{
		Object aObject=null;
		for( int i=0;i<sources.size();i++)
		{
			aObject = sources.get(i);
			// Elements match by string form, so a list holding Double 1.0 matches "1.0" but not
			// "1".
			if ( aObject == toSearchFor ||(aObject !=null && aObject.toString().equals(toSearchFor))) {
				return DOUBLE_TRUE;
			}
		}
		return DOUBLE_FALSE;

	}

	public void run(Stack _stack) throws ParseException {
		checkStack(_stack);
		Double result = DOUBLE_FALSE;

		if( curNumberOfParameters == 2)
		{
			// The second argument is popped first, so paramSearch is the second argument and
			// paramSource the first.
			Object paramSearch = _stack.pop();
			Object paramSource = _stack.pop();

			if( paramSearch instanceof String && paramSource instanceof String) {
				String toSearchFor = paramSearch.toString();
				String source = paramSource.toString();

				// An empty search string is always found, because indexOf("") returns 0.
				int found = source.indexOf(toSearchFor);
				if ( found == -1 )
					result  = DOUBLE_FALSE;
				else
					result =DOUBLE_TRUE;
			}
			else if( paramSearch instanceof List && paramSource instanceof String) {
					List sources = (List)paramSearch;
					String toSearchFor = paramSource.toString();

					result  =containsValue(sources,toSearchFor);
			}
            else if( paramSearch!=null && paramSearch instanceof Vector && paramSource instanceof Vector) {
                Vector sp = (Vector)paramSearch;
                Vector ss = (Vector)paramSource;
                Vector intersect = VectorHelper.intersection(sp,ss);

                if( intersect == null || intersect.size() == 0) {
                    result = DOUBLE_FALSE;
                }
                else {
                    result = DOUBLE_TRUE;
                }

            }
            else if( paramSearch!=null &&  paramSource instanceof List) {
                    List sources = (List)paramSource;
                    String toSearchFor = paramSearch.toString();

                    result  =containsValue(sources,toSearchFor);
            }
			_stack.push( result);
		}
		else
			throw new ParseException("Invalid parameters");
	}
}
