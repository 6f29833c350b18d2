/*
 * Copies types into each list that the communicator lists as a target. The argument decides what
 * gets copied: a whole list's children, a list of types, one type, an item index or a path
 * expression. An optional numeric argument gives the position to paste at. Nothing is pushed back
 * onto the stack. isSetter marks the function as one that changes the document.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Copies items into the target list types.
 *
*/
public class CopyListItem extends SuperTypeNode {
  public CopyListItem() {
  }

  /**
   * @param stack Stack
   * @param communicator MathCommunicator
   */
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    Object param1 = null;
    Object param2 = null;
    String xPath = null;
    Type target = communicator.getRootType();
    int s;
    List<Type> targets = communicator.getTargetTypes();
    s = targets.size();
    for (int t = 0; t < s; t++) {
      target = targets.get(t);

      // Every target has to be a list; the first non-list target aborts the run with a
      // ParseException.
      if (target != null && target.isList()){
        if (this.curNumberOfParameters <= 2) {
          // With two arguments the last one is popped first. So param1 is the last argument and
          // param2 is the first.
          param1 = stack.pop();
          if (this.curNumberOfParameters > 1) {
            param2 = stack.pop();
          }
          // Changes are made only in execute mode; otherwise the arguments are popped and nothing
          // else happens.
          if (communicator.isExecute()) {
            ListType listType = (ListType)target;
            Type listItem = null;
            ListType listTypeItem = null;
            List childs = null;
            Type aListChild = null;
            Integer replaceAtIndex = null;

            if ((param2 != null) && (param2 instanceof Number)) {
              // A numeric first argument becomes the paste position, e.g. 2.0 becomes index 2.
              // Without one, replaceAtIndex stays null.
              replaceAtIndex = new Integer(((Number)param2).intValue());
            }

            // A null or engine-NULL value to copy makes the call do nothing.
            if ((param1 != null) && (param1 != NULL._null)) {
              if (param1 instanceof ListType) {
                listTypeItem = (ListType)param1;
                // The children are snapshotted into a new list, so the loop runs over a fixed copy
                // while the target gets new children. Editing types are skipped.
                childs = new ArrayList(listTypeItem.getDirectChildren());
                for (int l=0; l<childs.size(); l++) {
                  aListChild = (Type)childs.get(l);
                  if (aListChild.isEditingType() == false) {
                    listType.addNewChild(aListChild);
                  }
                }
              }
              else if (param2 instanceof List) {
                // A Boolean true as the last argument empties the target before pasting. A
                // ListModificationException during the clear is ignored.
                if ((param1 instanceof Boolean) && ((Boolean)param1).booleanValue()) {
                  try {
                    listType.removeAll();
                  } catch (ListModificationException ew){
                  }
                }

                childs = (List)param2;
                for (int l=0; l<childs.size(); l++) {
                  aListChild = (Type)childs.get(l);
                  if (aListChild.isEditingType() == false) {
                    // Each element is pasted at its own position in the given list. Editing types
                    // are skipped.
                    listType.copyAndPasteChild(aListChild, Integer.valueOf(l));
                  }
                }
              }
              else if (param1 instanceof Type) {
                listItem = (Type)param1;
                listType.copyAndPasteChild(listItem, replaceAtIndex);
              }
              else if (param1 instanceof Number) {
                Integer typeToCopyIndex = new Integer(((Number)param1).intValue());
                // A number is passed as an index to the Integer overload of copyAndPasteChild,
                // together with the optional paste position.
                listType.copyAndPasteChild(typeToCopyIndex, replaceAtIndex);
              }
              else if (param1 instanceof String) {
                xPath = (String)param1;
                // The string is evaluated as a path relative to the target list. Only the first
                // type found is copied.
                List resultList = TypePathExecuter.getInstance().processXPath(target, xPath.trim(), false, false, false, true);
                if (resultList.size() > 0) {
                  Type resultType = (Type)resultList.get(0);
                  if (resultType != null) {
                    listType.copyAndPasteChild(resultType, replaceAtIndex);
                  }
                }
              }
              else {
                throw new ParseException(this.getClass() + " Invalid parameter type");
              }
            }
          }
        } else {
          throw new ParseException(this.getClass() + " Too many parameters");
        }
      } else
          throw new ParseException(this.getClass() + " Target type is not a list!");
    }
  }

  /**
   * @see SuperTypeNode#isSetter()
   * @return boolean
   */
  public boolean isSetter() {
    // Returns true so the engine treats this function as a setter.
    return true;
  }

}
