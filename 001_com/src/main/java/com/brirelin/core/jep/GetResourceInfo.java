/*
 * Answers queries about the current document's ResourceInfo. The first argument names a flag or
 * getter and is matched without regard to case. The result is a boolean, or for the getter names
 * the entry looked up with a second key argument. A missing ResourceInfo or an unknown name pushes
 * false rather than failing.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.lock.LockItem;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ResourceInfo;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * JEP command to retrieve information from the {@link ResourceInfo} object 
 *
 */
public class GetResourceInfo extends BrirelinMathCommand {
  
  /**
   * default constructor
   */
  public GetResourceInfo() {
    super();
    // -1 lets the caller pass one or two arguments, and curNumberOfParameters then tells run how
    // many to pop.
    numberOfParameters = -1;
  }

  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    
    ResourceInfo ri = communicator.getDoc().getResourceInfo();
    // Arguments come off the stack in reverse order. With two parameters the top item is the
    // second argument (the map key) and must be popped before the query name. With one parameter
    // subKey stays null.
    String subKey = (curNumberOfParameters == 2 ? (String)stack.pop() : null); 
    String key = (String)stack.pop();
    
    // Checked before the key, so a document without resource info answers false for every query,
    // the getters included.
    if (ri == null) {
      push(stack, false);
    } else if ("isEsurvey".equalsIgnoreCase(key)) {
      push(stack, ri.isEsurvey());
    } else if ("isActive".equalsIgnoreCase(key)) {
      push(stack, ri.isActive());
    } else if ("isAutoSavePDF".equalsIgnoreCase(key)) {
      push(stack, ri.isAutoSavePDF());
    } else if ("isEsurveyDefinitionForm".equalsIgnoreCase(key)) {
      push(stack, ri.isEsurveyDefinitionForm());
    } else if ("isExpired".equalsIgnoreCase(key)) {
      push(stack, ri.isExpired());
    } else if ("isFormDefinitionForm".equalsIgnoreCase(key)) {
      push(stack, ri.isFormDefinitionForm());
    } else if ("isJAXFormsDBM".equalsIgnoreCase(key)) {
      push(stack, ri.isJAXFormsDBM());
    } else if ("isMDISessionResistent".equalsIgnoreCase(key)) {
      push(stack, ri.isMDISessionResistent());
    } else if ("isPessimisticLock".equalsIgnoreCase(key)) {
      push(stack, ri.isPessimisticLock());
    } else if ("isPublicForm".equalsIgnoreCase(key)) {
      push(stack, ri.isPublicForm());
    } else if ("isUIComponentForm".equalsIgnoreCase(key)) {
      push(stack, ri.isUIComponentForm());
    } else if ("isUseFieldHistory".equalsIgnoreCase(key)) {
      push(stack, ri.isUseFieldHistory());
    } else if ("isUseFormHistory".equalsIgnoreCase(key)) {
      push(stack, ri.isUseFormHistory());
    } else if ("isWizardMode".equalsIgnoreCase(key)) {
      push(stack, ri.isWizardMode());
    } else if ("getName".equalsIgnoreCase(key)) {
      // Names and descriptions are maps looked up by subKey; getName with subKey k pushes the
      // names entry for k. A missing map or entry hands null to pushToStack.
      pushToStack(stack, (ri.getNames() != null ? ri.getNames().get(subKey) : null));
    } else if ("getDescription".equalsIgnoreCase(key)) {
      pushToStack(stack, (ri.getDescription() != null ? ri.getDescription().get(subKey) : null));
    } else if ("getProperty".equalsIgnoreCase(key)) {
      pushToStack(stack, ri.getProperties().get(subKey));
    } else {
      push(stack, false);
    }
  }
  
  /**
   * Check if the node is read locked
   * @param baseType
   * @return true if the node is read locked
   */
  private boolean isReadLocked(Type baseType) {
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
