/*
 * Pushes lists of code-set values onto the evaluation stack. With one argument it gathers the
 * enumeration values of simple types, named by a path string, given as a List of types or as a
 * single Type, into an ArrayResult; the helper appends NULL whenever the list is still empty, so
 * the result is never empty. With two arguments it translates an ArrayResult of codes into texts
 * through the schema's code tables, using a code-set name taken from a Type's style or passed as a
 * String. Any other parameter count throws.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * codeSetValues(type)
 * return the codetable entry of the given type i.e. the value of the enumeration of the given type as list
 *
 */
public class CodeSetValues extends SuperTypeNode
{

    public void run( MathEvaluator.MathCommunicator _communicator, Stack _stack ) throws ParseException
    {
        checkStack( _stack );
        Object typeRef = null;
		Object listRef = null;
        String typeID = null;
        Type type=null;
        Type workType;

        switch( curNumberOfParameters )
        {
	        case 1:
                workType = _communicator.getRootType();
	            typeRef = _stack.pop();
	            if( typeRef == NULL._null )
	            {
	                _stack.push( NULL._null );
	                return;
	            }

	            if( typeRef instanceof String)
	            {
					typeID = (String) typeRef;
					// The path may resolve to nothing; addToArrayResult then yields a one-element
					// list holding NULL.
					type = TypePathExecuter.getInstance().getTypeForXPath( workType, typeID.trim());
		            ArrayResult list = new ArrayResult();

		            addToArrayResult( list, type );
					_stack.push( list);
		        }
	            else if( typeRef instanceof List)
	            {
					List typeList = (List) typeRef;
		            ArrayResult list = new ArrayResult();

					for ( int j=0;j<typeList.size();j++) {
				       	// Every element must be a Type, otherwise the cast throws
				       	// ClassCastException.
				       	Type listEntry =  (Type) typeList.get(j);
			            addToArrayResult( list, listEntry );
					}
					_stack.push( list);
		        }
	            else if( typeRef instanceof Type)
	            {
		            ArrayResult list = new ArrayResult();

		            addToArrayResult( list, (Type) typeRef );
					_stack.push( list);
		        }
                else
                {
                    // This branch is reached by any argument that is not a String, List or Type,
                    // whatever its kind.
                    throw new ParseException( getClass() + " No Codeset for Complex Types");
                }

                break;

            case 2:
				// The list was the second argument, so it comes off the stack first.
				listRef = _stack.pop();
	            typeRef = _stack.pop();
	            List inputList = null;
	            String codeSetName= null;
	            List result =null;
	            if( typeRef == NULL._null )
	            {
	                _stack.push( NULL._null );
	                return;
	            }

	            // If typeRef is neither Type nor String, both type and codeSetName stay null and
	            // are passed on as null.
	            if( typeRef instanceof Type)
	            {
                    type=(Type)typeRef;
                    codeSetName=type.getStyle().getCodeSetName();
                }
                else if( typeRef instanceof String) {
                    codeSetName =(String)typeRef;
                }

	            if( listRef == NULL._null )
	            {
	                _stack.push( NULL._null );
	                return;
	            }
   	            // A plain List is rejected; only an ArrayResult is accepted for translation.
   	            if( !( listRef instanceof ArrayResult))
	            {
	                throw new ParseException( getClass() + " Wrong content type for translation");
	            }
                inputList = (List)listRef;
	            result = new ArrayList(inputList.size());

	            // Entries are turned into strings and translated in the document language; type is
	            // null when the code-set name was given as a String.
	            String[] translation = _communicator.getDoc().getSchema().getCodeTables().getTextArray( type, codeSetName,ArrayUtil.toStringArray( inputList),
                      _communicator.getDoc().getLanguage());
                _stack.push( new ArrayResult(translation));

			    break;
       		default:
            	throw new ParseException( getClass() + " Invalid parameter type");
        }
    }

    private void addToArrayResult( ArrayResult list, Type typ)
    {
        // Null or complex types contribute no values.
        if ( typ!= null && typ.isSimple()) {
            String[] values = typ.getXUIDefinition().getStyle().getEnumeration();
		    if (values != null) {
			    list.addAll(values);
		    }
		}

		// The check is on the whole list, so for a List argument NULL is added only while nothing
		// has been collected yet: [complex, simple with {A,B}] gives [NULL, A, B].
		if (list.size() == 0) {
		    list.add(NULL._null);
		}
    }
}
