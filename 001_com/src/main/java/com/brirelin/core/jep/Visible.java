package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class Visible extends BrirelinMathCommand {
	
	
	public Visible() {
		super();
		numberOfParameters = -1;
	}

	/**
	 * Considers only the chosen children.
	 */
	public static boolean checkVisibility(Type aType, boolean childsOnly) {
		return checkVisibility(aType,childsOnly,true );
	}
	
	/** checks if a Type is visible (also its child nodes)
	 * @param aType the Type to validate
	 * @param childsOnly check only childs for visibility
	 * @param choosenOnly consider only the chosen childs
	 * @return true if the type, or with childsOnly one of its childs, is visible
	 */
	public static boolean checkVisibility(Type aType, boolean childsOnly,boolean choosenOnly)
	{
		if( aType != null ) {
			if( !childsOnly )
				return aType.getStyle().isVisibleAtRuntime();
		
			List allTypes = DOMHelper.getAllSelectedVisStructureChilds(aType,choosenOnly);
			
			if( allTypes != null ) {
				// The type itself is removed so only its descendants decide.
				allTypes.remove(aType);
				
				int aSize =  allTypes.size();
				
				// A type without structural children counts as visible.
				if( aSize == 0 )
					return true;
				
				for (int c = 0; c<aSize; c++) {
					Type aCType = (Type) allTypes.get(c);
					if( aCType.getStyle().isVisibleAtRuntime() )
						return true;
				}
			}
		}
		
		// Reached for a null type, a null child list, or when every child is hidden.
		return false;
		
	}

	@Override
	public void run(MathEvaluator.MathCommunicator mathCommunicator, Stack pStack)
			throws ParseException
	{

		boolean visible = false;

		// get the parameter from the stack
		checkStack(pStack);
		if (curNumberOfParameters == 0) // no parameter: check the root type
		{
				visible = mathCommunicator.getRootType().getStyle().isVisibleAtRuntime();
		}
		else if (curNumberOfParameters == 1) {

			Object toSearchFor = pStack.pop();

			if (toSearchFor != NULL._null) {
				if( toSearchFor instanceof Boolean ) {
					// A single Boolean argument applies to the root type as the childsOnly flag.
					visible = checkVisibility(mathCommunicator.getRootType(),((Boolean)toSearchFor).booleanValue());
					
				}
				else {
					if (toSearchFor instanceof String) {
						mathCommunicator.getDoc();
						// A name is resolved to a Type relative to the root type. An unknown name
						// yields NULL rather than false.
						toSearchFor = Document.getType(
								(String) toSearchFor, mathCommunicator
										.getRootType());
					}
					if (toSearchFor != null)
						visible = checkVisibility((Type) toSearchFor,false);
					else {
						pStack.push(NULL._null);
						return;
					}
				}
			}
			else {
				pStack.push(NULL._null);
				return;
			}
		}
		else if (curNumberOfParameters == 2) {

			Object toSearchFor = null;
			Object childsOnly = null;
				
			// The flag is the last argument, so it is popped first. It must be a Boolean.
			childsOnly = pStack.pop();// switch child only
			
			toSearchFor = pStack.pop();
			if (toSearchFor != NULL._null) {
				if (toSearchFor instanceof String) {
					mathCommunicator.getDoc();
					toSearchFor = Document.getType(
							(String) toSearchFor, mathCommunicator
									.getRootType());
				}
				if (toSearchFor != null && childsOnly !=null )
					visible = checkVisibility((Type) toSearchFor,((Boolean)childsOnly).booleanValue());
				else {
					pStack.push(NULL._null);
					return;
				}
			}
			else {
				pStack.push(NULL._null);
				return;
			}
		}
		else
			throw new ParseException("wrong number of parameters:"
					+ this.getClass());
		
		// push the result on the stack
		if(visible )
			pStack.push(SuperTypeNode.isTrue);
		else
			pStack.push(SuperTypeNode.isFalse);
	}
}
