package com.brirelin.core.jep;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * concats all parameters
 * if the parameter is a value use the value else if the parameter is a simple Type use its
 * value
 */
public class Concat extends PostfixMathCommand {

	/** Constructor */
	public Concat() {
		numberOfParameters = -1;
	}


	/**
	 * Arguments pop last-first, so each is inserted at the front to keep call order:
	 * concat("a","b") gives "ab".
	 */
	public void run(Stack _stack) throws ParseException
	{
		checkStack(_stack);

		int params = curNumberOfParameters;
		StringBuffer result = new StringBuffer();
		for( int i=0; i<params; ++i )
		{
			Object value = _stack.pop();

			if( value instanceof com.brirelin.core.type.Type)
			{
				// Complex types contribute nothing.
				if (((Type)value).isSimple() ) {
					result.insert(0, ((SimpleType) value).getValue());
				}
			}
			else if ( value instanceof List && params==1) {
                // A single list argument is joined element by element in list order, so ["a","b"]
                // gives "ab".
                List aResultVector = (List)value;
				for( int j=0;j<aResultVector.size();j++)
				{
					try
					{
					result.append( (Object)aResultVector.get( j));
					}
					catch(ClassCastException e) {
					    throw new ParseException( e.toString()+
					        " can't cast from: "+aResultVector.get(j).getClass());
					    }
				}
				break;
			}
			else
			{
				result.insert(0, value);
			}
		}
		_stack.push( result.toString());

		return;
	}
}
