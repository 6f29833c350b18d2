/*
 * Copies the root Type into Types found through a path expression, then sets the serializable flag
 * on the Types DOMHelper.getAllChilds returns for each successfully pasted target, and pushes a
 * true or false marker. An optional Double on top of the stack asks for missing branches to be
 * built before pasting. Paths resolve with list types included, and the root DOM's rule engine
 * stays blocked throughout the paste loop.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ClipBoard;
import com.brirelin.core.ui.TypeVisualizerFactory;

import java.awt.datatransfer.StringSelection;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Copies the root Type into the Types found on an xPath and forces serialization
 * of the pasted structures.
 */
public class NodeCopyForceSerialization extends SuperTypeNode {
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    Stack outStack = new Stack();
    Type root = communicator.getRootType();

    // deep create nodes?
    Object maybeDeep = (stack.pop());
    boolean deepCreate = false;
    boolean success = false;

    // Any Double on top of the stack, whatever its value, enables deep creation and is removed
    // from the argument count; other values are pushed back so resolveNodes still sees them.
    if (maybeDeep instanceof Double) {
      // deep create nodes
      curNumberOfParameters--;
      deepCreate = true;
    } else {
      // no deep create nodes(default)
      deepCreate = false;
      stack.push(maybeDeep);
    }

    // we want to allways resolve for lists
    boolean wasListTypeIncluded = communicator.isListTypeIncluded();
    // The communicator's list-inclusion flag is forced on just for this resolution and then
    // restored to its previous value.
    communicator.setListTypeIncluded(true);
    super.resolveNodes(communicator, stack, outStack, false, false, false);
    communicator.setListTypeIncluded(wasListTypeIncluded);

    // we do our own block for the root type
    boolean wasBlocked = root.getDOM().isRuleEngineBlocked();

    if (outStack.size() > 0) {
      Object out = null;
      Enumeration foundNodes = outStack.elements();

      try {
        // Only a state that was unblocked on entry is unblocked again in the finally block, so an
        // enclosing block is kept.
        root.getDOM().setRuleEngineBlocked(true);

        while (foundNodes.hasMoreElements()) {
          out = foundNodes.nextElement();

          // On the first NULL encountered we stop processing.
          if (out == NULL._null) {
            // The first NULL entry stops the loop with a false result, discarding any earlier
            // successes.
            success = false;
            break;
          }

          if (out instanceof List) {
            List arrayResult = (List) out;

            for (int i = 0; i < arrayResult.size(); i++) {
              Object aResult = arrayResult.get(i);

              // A NULL element inside a list only clears success; later elements are still
              // processed and can set it again.
              if (aResult == NULL._null) {
                success = false;
              } else {
                Type resultType = (Type) aResult;
                addToResultBag(communicator, resultType);

                if (communicator.isExecute()) {
                  StringSelection ss = (StringSelection) ClipBoard.copyToTransferable(root, null, false, null);

                  if (deepCreate) {
                    BuildBranch.buildBranch(resultType);
                  }

                  success = ClipBoard.doPaste(ClipBoard.createCopyTypeWrapper(ss, false), resultType, null, false, false, false);

                  // Serialization flags and the visualizer refresh are applied only after a
                  // successful paste.
                  if (success) {
                    // setting serializable to force serialization of the new
                    // selected nodes
                    setStructureSerializable(resultType, true);

                    TypeVisualizerFactory.getInstance().populateAllVisualizerForType(resultType);
                  }
                }
              }
            }
          } else {
            Type resultType = (Type) out;
            addToResultBag(communicator, resultType);

            if (communicator.isExecute()) {
              StringSelection ss = (StringSelection) ClipBoard.copyToTransferable(root, null, false, null);

              if (deepCreate) {
                BuildBranch.buildBranch(resultType);
              }

              // Each paste overwrites success, so the pushed marker reflects the last paste
              // attempted.
              success = ClipBoard.doPaste(ClipBoard.createCopyTypeWrapper(ss, false), resultType, null, false, false, false);

              if (success) {
                // setting serializable to force serialization of the new
                // selected nodes
                setStructureSerializable(resultType, true);

                TypeVisualizerFactory.getInstance().populateAllVisualizerForType(resultType);
              }
            }
          }
        }
      } finally {
        // reset blocking to original state
        if (!wasBlocked)
          root.getDOM().setRuleEngineBlocked(false);
      }
    }

    // With execute mode off nothing is pasted, so matched targets are only added to the result bag
    // and isFalse is pushed.
    if (success) {
      stack.push(SuperTypeNode.isTrue);
    } else {
      stack.push(SuperTypeNode.isFalse);
    }
  }

  /*
   * Helper method force serialization
   */
  private void setStructureSerializable(Type resultType, boolean serializable) {
    // Walks the list from DOMHelper.getAllChilds and sets the flag on each non-null entry; null
    // entries are skipped.
    List<Type> childs = DOMHelper.getAllChilds(resultType, true);

    for (int c = 0; c < childs.size(); c++) {
      if (childs.get(c) != null) {
        childs.get(c).setSerializable(serializable);
      }
    }
  }
}
