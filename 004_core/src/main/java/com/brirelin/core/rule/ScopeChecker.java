/*
 * Decides whether a rule anchored at a source type must react to a change on another type, by
 * comparing the two types' positions in the type tree. The scope is given either as a name string
 * or as an integer bit mask built from the constants below. The mask variant tests each set bit in
 * a fixed order. Only when none matches does it optionally ask each action's formula whether the
 * formula refers to the checked type. The relationship helpers walk parent links or the child
 * lists of list and composite types, comparing types by identity, and every method is static and
 * keeps no state.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.List;

/**
 * Decides whether a rule with a given scope concerns a type.
 */
public class ScopeChecker {

    public final static int NONE = 0; // default case!
    /**
     * Each scope flag is a distinct power of two, so flags can be OR-ed into one mask; for example
     * SOURCE|SIBLINGS gives 1|16 = 17.
     */
    public final static int SOURCE          = (int)Math.pow(2, 0);
    public final static int REFERENCED      = (int)Math.pow(2, 1);
    public final static int DIRECTDESCENDANTS = (int)Math.pow(2, 2);
    public final static int ALLDESCENDANTS  = (int)Math.pow(2, 3);
    public final static int SIBLINGS        = (int)Math.pow(2, 4);
    /**
     * ALL matches any checked type, whatever its position relative to the source.
     */
    public final static int ALL             = (int)Math.pow(2, 5);
    public final static int PARENT          = (int)Math.pow(2, 6);
    public final static int DIRECTPARENT    = (int)Math.pow(2, 7);

    /**
     * todo: DEPRECATE! replaced by bit masks -----------------------
     */
    public static boolean doesConcern(String scope, Type source, Type checkType,
                                            ConditionExpression condition, boolean inclActionTargets, List actions) {

        // A null scope string skips every test, including the action target check, and yields
        // false.
        if (scope != null) {
            if (scope.equals("all")) {
                return true;
            }
            // "sourceOnly" is tested before the general "source" prefix branch, so it matches only
            // by identity; when identity fails it falls through to the action target check instead
            // of returning false.
            if (scope.equals("sourceOnly")) {
                if (source == checkType) {
                    return true;
                }
            }
            else if (scope.startsWith("source")) {
                if (source == checkType) {
                    return true;
                }
                else {
                    // Here the condition is asked with its third argument true, whereas the plain
                    // "referencedNodes" scope passes false.
                    if (scope.equals("sourceAndReferencedNodes") && condition != null
                            && condition.doesConcern(checkType, false, true)) {
                        return true;
                    }
                    if (scope.equals("sourceAndAllDescendants") && checkType.isDerivedFrom(source)) {
                        return true;
                    }
                    // The direct descendant and sibling scopes return the helper result directly,
                    // so a false answer ends the method without consulting action targets.
                    if (scope.equals("sourceAndDirectDescendants")) {
                        return checkDirectDescendants(source, checkType);
                    }
                    if (scope.equals("sourceAndSiblings")) {
                        return checkSiblings(source, checkType);
                    }
                }
            }
            else {
                if (scope.equals("siblings")) {
                  return checkSiblings(source, checkType);
                }
                // If the scope is "referencedNodes" but the condition does not concern the type,
                // control enters the else branch, where no name test matches, and then goes on to
                // the action targets.
                if (scope.equals("referencedNodes") && condition != null
                        && condition.doesConcern(checkType, false, false)) {
                    return true;
                }
                else {
                    if (scope.equals("allDescendants") && checkType.isDerivedFrom(source)) {
                        return true;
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
            }

            // Only actions whose action type is 1 are inspected here, while the mask variant also
            // accepts type 2; every list entry is cast to AbstractAction.
            if (inclActionTargets && actions != null) {
                for (int i = 0; i < actions.size(); i++) {
                    AbstractAction aAction = (AbstractAction) actions.get(i);
                    if (aAction.getActionType() == 1) {
                        FormulaExpression formula = aAction.getExpression();
                        if (formula != null) {
                            boolean concerns = doesConcern(checkType, formula, true);
                            if (concerns) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

         return false;
    }

    /**
     * True when the two masks share at least one bit, e.g. matchMask(SOURCE, 17) computes 1 & 17 =
     * 1, so true.
     */
    public static boolean matchMask (int eventMask, int event) {
       return  (eventMask & event) != 0;
    }

    /**
     * Returns false at once for NONE, even if an action formula would concern the type.
     */
    public static boolean doesConcern(int scope, Type source, Type checkType,
                                            ConditionExpression condition, boolean inclActionTargets,
                                            List<IAction> actions, DOMChangeEvent event) {
        if (scope == NONE) return false;
        // Relationship tests run first; action formulas are consulted only when none matched, and
        // the loop stops at the first formula that concerns the type.
        boolean result = doesConcern(scope, source, checkType, condition, event);
        if (!result) {
            if (inclActionTargets && actions != null) {
                for (int i = 0; i < actions.size(); i++) {
                    AbstractAction aAction = (AbstractAction) actions.get(i);
                    // Action types 1 and 2 are both inspected in the mask variant.
                    if (aAction.getActionType() == 1 ||
                            aAction.getActionType() == 2) {
                        FormulaExpression formula = aAction.getExpression();
                        if (formula != null) {
                            boolean concerns = doesConcern(checkType, formula, true);
                            if (concerns) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public static boolean doesConcern(int scope, Type source, Type checkType,
                                            ConditionExpression condition, DOMChangeEvent event) {

        // Flags are tested in this fixed order and the first match returns; since any match yields
        // true, the order only affects how much work is done.
        if (matchMask(SOURCE, scope) && source == checkType) {
            return true;
        }

        if (matchMask(REFERENCED, scope) && condition != null && condition.doesConcern(checkType, false, false)) {
            return true;
        }

        if (matchMask(ALL, scope)) {
            return true;
        }

        // For PARENT, if the checked type is not an ancestor of the source, an adding or removing
        // event also matches when the event's base list is an ancestor of the source; event must
        // then be non-null.
        if (matchMask(PARENT, scope)) {
            if (checkParent(source, checkType)) return true;
            else {
                if ((event.isAddingNode() || event.isRemovingNode())
                  && event.getBaseList() != null && checkParent(source, event.getBaseList())) {
                    return true;
                }
            }
        }

        if (matchMask(DIRECTPARENT, scope) && checkDirectParent(source, checkType)) {
            return true;
        }

        if (matchMask(SIBLINGS, scope) && checkSiblings(source, checkType)) {
          return true;
        }

        if (matchMask(DIRECTDESCENDANTS, scope) && checkDirectDescendants(source, checkType)) {
            return true;
        }

        // ALLDESCENDANTS delegates to isDerivedFrom on the checked type with the source as
        // argument.
        if (matchMask(ALLDESCENDANTS, scope) && checkType.isDerivedFrom(source)) {
            return true;
        }

        return false;

    }

    /**
     * Delegates to the formula with its second argument fixed to true; a null formula gives false.
     */
    public static boolean doesConcern(Type checkType, FormulaExpression formula, boolean checkSource) {
        boolean doesConcern = false;
        if (formula != null) {
            doesConcern = formula.doesConcern(checkType, true, checkSource);
            if (doesConcern) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the checked type is an immediate child of the source, either found in the source's
     * list items or composite children, or a type whose parent is the source list but which is no
     * longer in that list, so a removed list item still matches.
     */
    private static boolean checkDirectDescendants(Type source, Type checkType) {
        // a list item of the source that is not (or no longer) contained in the list
        if(checkType.getParent() != null
                && checkType.getParent().isList()
                && checkType.getParent() == source
                && !((ListType)checkType.getParent()).getList().contains(checkType)){
            return true;
        }

        // A source that is neither a list nor a composite has no descendants here, so the method
        // returns false.
        List<Type> directDescendants = null;
        if (source.isList()) {
            directDescendants = ((ListType) source).getList();
        } else if (source.isComposite()) {
            directDescendants = ((CompositeType) source).getComposites();
        }

        if (directDescendants != null) {
            return directDescendants.contains(checkType);
        }
        return false;
    }

    /**
     * True when the checked type appears in the child collection of the source's parent and that
     * entry is not the source itself; a source without a parent has no siblings.
     */
    private static boolean checkSiblings(Type source, Type checkType) {
      boolean isSibling = false;
      Type srcParent = source.getParent();
      List<Type> compChilds = null;
      int ctIdx = -1;
      if (srcParent != null) {
        if ( srcParent.isList() ) {
          compChilds = (List<Type>)srcParent;
        }
        else if ( srcParent.isComposite() ) {
            compChilds = ((AbstractType) srcParent).getDirectChildren();
        }
        if ( compChilds != null ) {
          ctIdx = compChilds.indexOf(checkType);
          // indexOf finds the entry with equals, while the exclusion of the source compares the
          // found entry by identity.
          isSibling =  ( ctIdx >= 0 && compChilds.get(ctIdx) != source );
        }
      }
      return isSibling;
      }

    /**
     * Only the immediate parent counts, compared by identity.
     */
    private static boolean checkDirectParent(Type source, Type checkType) {
        if (source.getParent() != null) {
            if (source.getParent() == checkType) return true;
        }

        return false;
    }

    /**
     * Walks parent links upward from the source's parent to the root, never comparing the source
     * itself; with a chain root, a, source, checkType a or root gives true and source gives false.
     */
    private static boolean checkParent(Type source, Type checkType) {
        Type aParent = source.getParent();
        while (aParent != null) {
            if (aParent == checkType) return true;
            aParent = aParent.getParent();
        }
        return false;
    }

}
