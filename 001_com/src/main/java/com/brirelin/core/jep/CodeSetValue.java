/*
 * Looks up code-table text from inside an expression and pushes one result onto the evaluation
 * stack. With one argument it resolves a Type, either given directly or found by a path string
 * evaluated from the communicator's root type, and asks that simple type for its code-set value.
 * With three arguments (resource, code-set name, id) it looks the id up in the document's own code
 * tables when the resource is NULL, and otherwise in code tables loaded through the schema. NULL
 * arguments and unresolved types push NULL, while unsupported shapes throw ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * codeSetValue(type)
 * return the codetable entry of the given type i.e. the value of the enumeration of the given type
 *
 */
public class CodeSetValue extends SuperTypeNode {

	public void run( MathEvaluator.MathCommunicator _communicator, Stack _stack ) throws ParseException {
		checkStack(_stack);

		Object param = null;
		String typeId = null;
        Type type=null;
        
		// A single argument may be a Type or a path string; any other object leaves type null, so
		// NULL is pushed below.
		if( curNumberOfParameters==1) {
				Type workType = _communicator.getRootType();
				param=_stack.pop();
				if(param==NULL._null) {
					_stack.push(NULL._null);
					return;
				}
				if ( param instanceof com.brirelin.core.type.Type) {
					type = (Type) param;
				}
				if ( param instanceof String) {
					typeId = (String) param;
					// The path is evaluated relative to the root type and only the first match is
					// used, so a path matching three nodes takes the first of them.
					List resultList = TypePathExecuter.getInstance().processXPath(workType,typeId.trim());

					if ( resultList.size()>0 ) {
						type = (Type) resultList.get(0);
					}
				}

				if ( type==null) {
					_stack.push( NULL._null);
					return;
				}

				// A complex type throws instead of pushing NULL, because only simple types carry a
				// code set.
				if ( !type.isSimple()) {
					throw new ParseException( getClass() + " No Codeset for Complex Types");
				}

				String value = ((SimpleType)type).translateToCodeSetValue();
				// A missing code for a resolved type is an error here, unlike an unresolved path,
				// which quietly yields NULL.
				if ( value == null) {
					throw new ParseException( getClass() + " No Code for this Type: "+type.getName()+
					                          " defined.");
				}
                _stack.push(value);
		}
        else if( curNumberOfParameters==3) {
            // The stack is last-in-first-out, so for codeSetValue(url, name, id) the id is popped
            // first, then the name, then the url.
            Object id   = _stack.pop();
			Object name = _stack.pop();
            Object url  = _stack.pop();
            
            Double numericId = null;
            String resourceName = null;
            String codeSetName  = null;
            
            // A NULL name or id ends the call with NULL before the url is even looked at.
            if(name==NULL._null ||id==NULL._null ) {
                 _stack.push( NULL._null);
                 return;
            }
            
            if(url instanceof String)
                resourceName = (String)url;
            
            if(name instanceof String)
                codeSetName = (String)name;
            
            // A numeric id is truncated to an int before the lookup, so 12.7 becomes "12"; an id
            // of any other type leaves typeId null.
            if( id instanceof String) {
                typeId = (String)id;
            }
            else if(id instanceof Double) {
                numericId =(Double)id;
                typeId = Integer.toString(numericId.intValue());
            }
            
            // A NULL url selects the document's own code tables; name and id are not type-checked
            // on this route, so either may reach getText as null.
            if(url==NULL._null) {
                String value = _communicator.getRootType().getDOM().getCodeTables().getText(_communicator.getRootType(),
                                                                                            codeSetName,typeId,_communicator.getRootType().getDOM().getLanguage());
                if ( value != null) {
                    _stack.push(value);
                    return;
                }
                else {
                    _stack.push( NULL._null );
                    return;
                }
            }
            else if(typeId==null || resourceName ==null || codeSetName==null )
                throw new ParseException( getClass() + " Invalid parameter type");
            
				XMLSchema schema = _communicator.getRootType().getDOM().getSchema();
				// The resource is resolved through the schema together with the fingerprint's XUI
				// URL.
				CodeTables codeSet =  schema.getCodeTables( schema, resourceName,_communicator.getRootType().getDOM().getFingerPrint().getXUIURL());
				String value = null;
				if ( codeSet != null) {
					value = codeSet.getText(_communicator.getRootType(),codeSetName,typeId,
                                            _communicator.getRootType().getDOM().getLanguage());
					if (value != null) {
						_stack.push(value);
						return;
					}
					else {
						_stack.push( NULL._null );
						return;
					}
				}

			// Reached only when the schema returned no code tables for the resource.
			throw new ParseException( getClass() + "CodeSets not found:"+resourceName );
		}
		else {
			// Only one or three parameters are accepted.
			throw new ParseException( getClass() + " Invalid parameter type");
		}
	}
}
