package com.brirelin.core.jep;

import com.brirelin.core.dom.lock.LockItem;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * This command is able to access the read lock information of the DOM
 */
public class DomLock extends BrirelinMathCommand {

  /**
   * Constructor
   */
  public DomLock() {
    // -1 tells JEP the command takes a variable number of parameters; the count for each call is
    // in curNumberOfParameters.
    numberOfParameters = -1;
  }
  
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    
    switch (curNumberOfParameters) {
      case 0: //Only DOMLock to call so check if the whole root node is read locked
        push(stack, isReadLocked(communicator.getRootType()));
        break;
      case 1://"owner" additionally pushes the owner of the read lock, then the read lock state is pushed
        // The single parameter must be a String, or the cast throws.
        String param = (String)stack.pop();
        if ("owner".equals(param)) {
          LockItem li = getReadLockedItem(communicator.getRootType());
          // The owner goes on first, so the lock state ends up on top. When there is no lock, the
          // owner value is null.
          pushToStack(stack, (li != null ? li.getOwner() : null));
        }
        push(stack, isReadLocked(communicator.getRootType()));
        break;
      default:
        // With more than one parameter the result is always true.
        for (int i = 0; i < curNumberOfParameters; i++) {
          stack.pop();
        }
        push(stack, true);
        break;
    }
  }

  /**
   * Check if the node is read locked
   * @param baseType
   * @return true if the node is read locked
   */
  private boolean isReadLocked(Type baseType) {
    // A missing root type counts as not read locked.
    if (baseType != null) {
      return baseType.getDOM().isReadLock();
    }
    return false;
  }
  
  /**
   * Get the read locked item of this node
   * @param baseType 
   * @return LockItem of the read locked element
   */
  private LockItem getReadLockedItem(Type baseType) {
    return baseType.getDOM().getReadLock();
  }
  
}
