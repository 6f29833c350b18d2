/*
 * Runs a rule action's formula expression against a chosen target Type and checks the expression's
 * syntax with the controller's math evaluator. perform picks the evaluation base and target set,
 * and blocks the document's rule engine while evaluating when fireChange() is false. It lifts that
 * block again afterwards only if it set it. clone rebuilds the expression for a new source, so
 * source and expression stay paired.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.FunctionLoggerFactory;
import org.nfunk.jep.ParseException;

/**
 * DOM internal implementation of Rule Action.
 * 
 * 
 */
public class ActionImpl extends ModelAction {

    /**
     * Constructor to add an Action to a Document.
     *
     * @param DOM The Document
     * @param sourceType The source type of the Action
     * @param xpath The set of target nodes (xpath)
     * @param xuiType The xui definition of the Action
     * @param className The Class name to execute
     */
    public ActionImpl(Document DOM, Type sourceType, String xpath, Type xuiType, String className) {
        this(DOM, sourceType, xpath, xuiType, className, null);
    }

    public ActionImpl(Document DOM, Type sourceType, String xpath, Type xuiType, String className, String expression) {
        super(DOM, sourceType, xpath, xuiType, className, expression);
    }

    protected void perform(Object target, Stack callstack, EventObject event) {
        perform(null, target, callstack, event);
    }

    /**
     * Does nothing unless both an expression and a source exist. When _useActionTargetAsBase is
     * set and target is a Type, that Type becomes the base and, because getActionType() returns 2,
     * also the only target. Otherwise the source is the base, and it is also the fallback when
     * target is not a Type.
     */
    protected void perform(Type eventSource, Object target, Stack callstack, EventObject event) {
        if (_expression != null && getSource() != null) {
            //check if target set must be taken into account
            Type tempTarget = null;
            List<Type> targets = getTargetTypes();
            if (_useActionTargetAsBase) {
                if (target instanceof Type)
                    tempTarget = (Type) target;
                if (tempTarget != null && getActionType()== 2) {
                    targets = new ArrayList<Type>(1);
                    targets.add(tempTarget);
                }
            } else {
                tempTarget = getSource();
            }

            if (tempTarget == null)
                tempTarget = getSource();

            String theValue = "";
            // The prior block state is kept so that the finally block clears only a block this
            // call set itself; a block set by an outer caller stays in place.
            boolean wasBlocked = getDOM().isRuleEngineBlocked();
            boolean block=false;
            //stop rule engine if required
            if (!fireChange()) {
                block = true;
                getSource().getDOM().setRuleEngineBlocked(true);
            }
            try {
                if (eventSource!=null)
                    _expression.setSource(eventSource);
                // A FormulaException is logged and not rethrown, leaving theValue as the empty
                // string.
                theValue = _expression.evaluate(tempTarget, eventSource, null, true, targets);

            } catch (com.brirelin.core.rule.FormulaException e) {
                LogRegistry.getInstance().error(getClass(), e.getMessage());
            } finally {
                //unset block setting if necessary
                if (!wasBlocked && block)
                    getSource().getDOM().setRuleEngineBlocked(false);
            }

                // Debug logging runs after the finally block, so after a FormulaException it still
                // reports, with an empty result.
                if (tempTarget.getDOM().getController().isDebug())
                FunctionLoggerFactory.getFunctionLogger().endAction("performed Expression result: " + theValue + " on: " + tempTarget.getXPathLocation());
            
        }
    }
    
    public Object clone(Type newSource) {
        ActionImpl clone = (ActionImpl)super.clone(newSource);
        if (_expression != null) {
            //copy expression
            String oldExpression = _expression.getExpression();
            
            // The clone gets a fresh FormulaExpression parsed from the same text against newSource
            // instead of sharing the original expression object.
            clone._expression = new FormulaExpression(newSource, oldExpression, false, false, null);
        }
        return clone;
    }

    public void check(Document dom, Type target) throws RuleInvocationException {
        if (_expression != null) {
            try {
                // Only parse errors matter here: the evaluation result is discarded, and a
                // ParseException is rethrown wrapped in a RuleInvocationException.
                dom.getController().getMathEvaluator().evaluate(target, _expression.getExpression());
            } catch (ParseException ex) {
                throw new RuleInvocationException(ex);
            }
        }
    }

    /**
     * @return int 2
     */
    public int getActionType() {
        return 2;
    }
    
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
