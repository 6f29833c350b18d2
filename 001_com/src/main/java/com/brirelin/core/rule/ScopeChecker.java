/*
 * Decides whether a rule whose scope is anchored at a source type applies to a given type. The
 * public doesConcern matches the scope keyword and dispatches to private helpers that compare
 * types by identity while walking parent links and child lists. If no scope branch answers true,
 * it can fall back to scanning the rule's action formulas. A null scope always gives false.
 */
package com.brirelin.core.rule;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Vector;

public class ScopeChecker {
	/**
	 * Scopes beginning with "source" first accept the source itself. When a scope test fails, or
	 * the keyword is not recognised, control falls through to the action-target scan rather than
	 * returning. The exceptions are the descendant, sibling and parent checks, which return their
	 * result directly.
	 */
	public static boolean doesConcern(String scope, Type source, Type checkType
			, ConditionExpression condition, boolean inclActionTargets, List actions 
			) {
		if (null != scope) {
			if (scope.equals("all")) {
				return true;
			}
			if (scope.equals("sourceOnly")) {
				if (source == checkType) {
					return true;
				}
			} else if (scope.startsWith("source")) {
				if(source == checkType) {
					return true;
				}
				
				// Only this scope consults the condition, passing false, whereas action formulas
				// are checked with true.
				if (scope.equals("sourceAndReferencedNodes")&&(condition !=null)&&(condition.doesConcern(checkType, false))){
						return true;
				}
				
				if (scope.equals("sourceAndAllDescendants")) {
					if (checkType.isDerivedFrom(source)) {
						return true;	
					}	
				} 
				if (scope.equals("sourceAndDirectDescendants")) {
					return checkDirectDescendants(source, checkType);
				}
				if (scope.equals("sourceAndSiblings")) {
					return checkSiblings(source, checkType);
				}
			} else {
				if (scope.equals("allDescendants")) {
					if (checkType.isDerivedFrom(source)) {
						return true;	
					}
				}
				if (scope.equals("directDescendants")) {
					return checkDirectDescendants(source, checkType);
				}
				if (scope.equals("parent")) {
					return checkParent(source, checkType);
					
				}
				if (scope.equals("directParent")) {
					return checkDirectParent(source, checkType);
				}
			}
			
			// Each action is cast to AbstractAction. Only type-1 actions with a non-null formula
			// are inspected, and the first formula that concerns checkType returns true.
			if (inclActionTargets) {
				if (null != actions) {
					for (int actionIndex = 0; actionIndex < actions.size(); actionIndex ++) {
						AbstractAction aAction = (AbstractAction) actions.get(actionIndex);
						// action type 1 carries a formula expression
						if (aAction.getActionType() == 1) {
							FormulaExpression formula = aAction.getExpression();
							if (null != formula) {
								boolean concerns = doesConcern(checkType, formula);
								if (concerns) {
									return true;
								}			
							}
						}
					}
				}
			
			}
		}
		
		return false;
	}


	public static boolean doesConcern(Type checkType, FormulaExpression formula) {
		if (null != formula) {
			if (formula.doesConcern(checkType, true)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Direct descendants are a list's elements or a composite's composites. Any other source
	 * leaves the set empty.
	 */
	private static boolean checkDirectDescendants(Type source, Type checkType) {
		List directDescendants = new Vector();
		
		if (source.isList()) {
			directDescendants = ((ListType)source).getList();
		} else if (source.isComposite()) {
			directDescendants = ((CompositeType)source).getComposites();
		}
		
		// A type whose parent is this list source still counts as a direct descendant even when
		// the list does not contain it.
		if ((checkType.getParent()!=null)&&(checkType.getParent().isList())&&(checkType.getParent() == source)&&(!((ListType)checkType.getParent()).getList().contains(checkType))){
			return true;
		}
		
		if (directDescendants.contains(checkType)) {
			return true;
		}
		return false;
	}
	
	/**
	 * A source with no parent, or whose parent is neither a list nor a composite, has no siblings.
	 */
	private static boolean checkSiblings(Type source, Type checkType) {
		boolean isSibling = false;
		
		if (null != source.getParent()) {
			Type srcParent = source.getParent();
			if (srcParent.isList()) {
				isSibling = ((List)srcParent).contains(checkType);
			} else if (srcParent.isComposite()) {
				List compChilds = ((AbstractType)srcParent).getDirectChildren();
				isSibling = compChilds.contains(checkType);
			}
		}
		
		return isSibling;
	}
	
	/**
	 * Looks only one level up, unlike checkParent.
	 */
	private static boolean checkDirectParent(Type source, Type checkType) {
		if (source.getParent() != null) {
			if (source.getParent() == checkType) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks every ancestor up to the root. For example, the grandparent of source matches on the
	 * second step.
	 */
	private static boolean checkParent(Type source, Type checkType) {
		Type aParent = source.getParent();
		while (null != aParent) {
			if (aParent == checkType) {
				return true;
			}
			aParent = aParent.getParent();
		}
		return false;
	}
}
