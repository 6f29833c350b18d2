/*
 * Script function that removes items from a list node, fires a "removeListItem" action on the
 * list's document after removing, and pushes 1.0 on success or 0.0. The list defaults to the first
 * target type, or else the root type. With zero or one argument it removes the last item, the item
 * at a numeric index, or the first node an XPath string finds under the list; a Type argument
 * instead replaces the list to work on. With two arguments it either removes a count of items from
 * the end of every target list or removes an index from a given list.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class RemoveListItem extends SuperTypeNode {

    /**
     * Drops the last child and then notifies listeners on the list's document with one action.
     */
    private void removeListItem(ListType currentListType) throws ListModificationException {
        currentListType.removeLastChild(false);
        ActionPerformEvent action = new ActionPerformEvent(currentListType, null, "removeListItem", null);
        currentListType.getDOM().fireActionPerformed(action);
    }

    /**
     * Looks the item up in the backing list and removes it by that index.
     */
    private void removeListItem(ListType currentListType, Type listItemType) throws ListModificationException {
        int index = currentListType.getList().indexOf(listItemType);
        removeListItem(currentListType, index);
    }

    private void removeListItem(ListType currentListType, int index) throws ListModificationException {
        // -2 is the one index that clears the whole list instead of removing a single child; a
        // script number such as -2.0 reaches this branch.
        if (index == -2) {
            currentListType.removeAll();
        } else {
            currentListType.removeChild(index);
        }
        ActionPerformEvent action = new ActionPerformEvent(currentListType, null, "removeListItem", null);
        currentListType.getDOM().fireActionPerformed(action);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run(MathEvaluator.MathCommunicator comm, Stack st) throws ParseException {
        checkStack(st);// check the stack
        Object param = null;
        String xPath = null;
        Double success = new Double(0);

        // Get the targetTypes
        List<Type> tTypes = comm.getTargetTypes();
        // The first target type takes precedence over the root type; with neither, the function
        // throws at the end.
        Type baseType = ((tTypes != null && tTypes.size() > 0) ? tTypes.get(0) : comm.getRootType());

        if (baseType != null) {
            if (curNumberOfParameters <= 1) {
                // With no argument, param stays null, which selects removal of the last item.
                if (curNumberOfParameters > 0)
                    param = st.pop();
                // A Type argument becomes the list to work on and param is reset to null, so that
                // list loses its last item.
                if (param instanceof Type) {
                    baseType = (Type) param;
                    param = null;
                }

                try {
                    if (baseType.isList()) {
                        ListType listType = ((ListType) baseType);
                        if (param == null) {
                            if (comm.isExecute()) {
                                removeListItem(listType);
                            }
                            success = new Double(1);
                        } else if (param == NULL._null) {
                            // Do nothing
                        } else if (param instanceof Type) {
                            if (comm.isExecute()) {
                                Type listItem = (Type) param;
                                removeListItem(listType, listItem);
                                success = new Double(1);
                            }
                        } else if (param instanceof Number) {
                            if (comm.isExecute()) {
                                // intValue truncates, so 2.9 removes index 2.
                                Integer index = new Integer(((Number) param).intValue());
                                removeListItem(listType, index.intValue());
                                success = new Double(1);
                            }
                        } else if (param instanceof String) {
                            xPath = (String) param;
                            // The XPath is evaluated relative to the list, and only the first
                            // match is removed. No match removes nothing but still pushes 1.0, as
                            // does a call outside execute mode.
                            List resultList = TypePathExecuter.getInstance().processXPath(baseType, xPath.trim(), false, false, false,
                                    true);

                            if (comm.isExecute()) {
                                if (resultList.size() > 0) {
                                    Type resultType = (Type) resultList.get(0);

                                    if (resultType != null) {
                                        removeListItem(listType, resultType);
                                    }
                                }
                            }
                            success = new Double(1);
                        } else {
                            throw new ParseException(getClass() + " Invalid parameter type");
                        }
                    } else {
                        throw new ParseException(getClass() + " Target type is not a list!");
                    }
                } catch (ListModificationException e) {
                    throw new ParseException(getClass() + e.getMessage());
                }
            }
            // Three or more arguments skip both branches and push 0.0 without popping anything.
            if (curNumberOfParameters == 2) {
                // The number is the last argument and comes off first; the first argument is
                // either the word "count" or a list.
                param = st.pop();
                Object param2 = st.pop();
                // When the two arguments fit neither form, nothing is removed and 0.0 is pushed.
                if (param instanceof Number && param2 instanceof String) {
                    // Form ("count", n) removes the last n items of each target list and fires one
                    // action per item; n = 3 runs v = 2, 1, 0, which is three removals. Errors on
                    // one target are swallowed so that the remaining targets are still processed.
                    if (comm.isExecute() && "count".equals(param2)) {
                        Number count = (Number) param;
                        if (tTypes != null) {
                            for (int r = 0; r < tTypes.size(); r++) {
                                Type resultType = tTypes.get(r);
                                try {
                                    for (int v = (count.intValue() - 1); v >= 0; v--) {
                                        if (resultType.isList()) {
                                            ((ListType) resultType).remove(((ListType) resultType).size() - 1);
                                            ActionPerformEvent action = new ActionPerformEvent(resultType, null, "removeListItem",
                                                    null);
                                            resultType.getDOM().fireActionPerformed(action);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Just eat it other nodes might be messed
                                    // with!
                                }
                            }
                        }
                        success = new Double(1);
                    }
                } else if (param instanceof Number && param2 instanceof ListType) {
                    if (comm.isExecute()) {
                        Integer index = new Integer(((Number) param).intValue());
                        ListType list = (ListType) param2;
                        try {
                            // An index of 0 or more removes a single item; a negative index clears
                            // the list and fires one action.
                            if (index.intValue() >= 0) {
                                removeListItem(list, index.intValue());
                            } else {
                                list.removeAll();
                                {
                                    ActionPerformEvent action = new ActionPerformEvent(list, null, "removeListItem", null);
                                    list.getDOM().fireActionPerformed(action);
                                }
                            }
                            success = new Double(1);
                        } catch (ListModificationException e) {
                            throw new ParseException(getClass() + " unable to remove one or more items from list!");
                        }
                    }
                }
            }
            // The two-argument form sets success once its removals have run in execute mode.
            st.push(success);
        } else {
            throw new ParseException(getClass() + " Target type is not a list!");
        }
    }

}
