/*
 * Implements a rule whose doesConcern always answers true and which, on every apply, evaluates its
 * condition against the event source. When the condition holds, each action is performed in list
 * order. When the condition fails or throws a FormulaException, inverse actions run instead. If
 * the condition is flagged to show errors, its conditional error is cleared and possibly re-added
 * through the document's error controller. A static factory builds such a rule from a definition
 * type with id, priority, event, condition and action children.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.error.ConditionalError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.core.xui.StyleDefinition;

import java.util.Iterator;
import java.util.Stack;

/**
 * A rule implementation where the event type is ignored and each time the rule is called
 * its condition will be evaluated and the assigned action executed if the condition evaluates to true.
 */
public class SimpleRuleImpl extends RuleImpl {

    /**
     * The shorter constructors chain down to the full one, defaulting to a null id and scope, the
     * non-serializable flag true, and the only-visible and scope-include-target flags false.
     */
    public SimpleRuleImpl(long type, Type source) {
        this(type, source, null);
    }

    public SimpleRuleImpl(long type, Type source, String scope) {
        this(type, source, scope, true);
    }

    public SimpleRuleImpl(long type, Type source, String scope, boolean doesConcernNoneSerializableSource) {
        this(type, source, scope, doesConcernNoneSerializableSource, false);
    }

    public SimpleRuleImpl(long type, Type source, String scope, boolean doesConcernNoneSerializableSource, boolean doesConcernOnlyVisible) {
        this(null, type, source, scope, doesConcernNoneSerializableSource, doesConcernOnlyVisible, false);
    }

    public SimpleRuleImpl(String id, long type, Type source, String scope, boolean doesConcernNoneSerializableSource,
                          boolean doesConcernOnlyVisible, boolean scopeIncludeTarget) {
        super(id, type, source, scope, doesConcernNoneSerializableSource, doesConcernOnlyVisible, scopeIncludeTarget);
    }

    @Override
    public void apply(Type eventSource, Object event, boolean isRunningAsServer) {
        // The rule's source is replaced by the event source first, so the DOM, style, condition
        // source and action sources below all come from the type that fired the event.
        setSource(eventSource);
        TypeController typeCtrl = getSource().getDOM().getController();
        // The style is read even when there is no condition, so the source must have an XUI
        // definition.
        StyleDefinition sourceStyle = getSource().getXUIDefinition().getStyle();
        if (getCondition() != null) {
            boolean conditionsOK = true;
            boolean toggledConditionUsed = false;
            getCondition().setSource(getSource());
            try {
                // A FormulaException during evaluation is treated as a false condition and
                // therefore leads to the inverse actions.
                getCondition().getFormulaExpression().setSource(eventSource);
                conditionsOK = getCondition().isTrue(getSource(), null);
            } catch (FormulaException e) {
                conditionsOK = false;
            }
            if (!conditionsOK) {
                // toggledConditionUsed is set exactly when conditionsOK is false, so the action
                // loop below runs only for a true condition.
                toggledConditionUsed = true;
                performInverseActions(eventSource, null);
            }
            if (getCondition().isShowingError()) {
                // Any previous conditional error is removed first so repeated applies do not stack
                // errors; a new one is added only when the condition is true and the source style
                // is visible.
                typeCtrl.getErrorController().removeConditionalError(this, getCondition(), getSource());
                if (conditionsOK && sourceStyle.isVisible()) {
                    typeCtrl.getErrorController()
                      .addError(new ConditionalError(this, getCondition(), getCondition().getSource()));
                } else {
                    typeCtrl.getErrorController().removeConditionalError(this, getCondition(), getSource());
                }
            }

            if (conditionsOK && !toggledConditionUsed) {
                Iterator iterator = getActions().iterator();
                while (iterator.hasNext()) {
                    IAction aAction = (IAction) iterator.next();
                    aAction.setSource(getSource());
                    try {
                        // A RuleInvocationException from one action does not stop the remaining
                        // actions.
                        aAction.perform(eventSource, false,
                                                 null, null);
                    } catch (RuleInvocationException e) {
                        // For ordinary rules the failing target is registered with the DOM as a
                        // not-fired initialization rule; for visualizer initialization rules the
                        // message is only logged as a warning when warnings are enabled.
                        if( !isVisualizerInitializationRule() ){
                            this.getSource().getDOM().addNotFiredInitializationRule(e.getTargetType(), this);
                        }
                        else {
                            if (LogRegistry.getInstance().logWarnings()) {
                                LogRegistry.getInstance().warn(this.getClass(), e.getMessage());
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Goes over every action, each cast to AbstractAction; an action is inverted when it has its
     * own inverse action, or when the condition uses the default toggle and the action is
     * inversable.
     */
    protected void performInverseActions(Type eventSource, Stack callStack) {
        AbstractAction action;
        boolean performInverse;
        Iterator iterator = getActions().iterator();
        while (iterator.hasNext()) {
            try {
                action = (AbstractAction) iterator.next();
                action.setSource(getSource());

                performInverse = false;
                //perform all inverse actions with defined inverse behaviour
                if (action.getInverseAction() != null){
                    performInverse = true;
                } else if (getCondition().isUsingDefaultToggle()
                        && action.isInversable()){
                    performInverse = true;
                }

                // In debug mode with a function logger, every inversable action is logged,
                // including ones whose inverse will not be performed.
                if (action.isInversable() && getSource().getDOM().getController().isDebug()) {
                    if(getFunctionLogger() != null){
                        if(action != null && action.getInverseAction() != null){
                            getFunctionLogger().startAction(this, action,
                                "Fire InverseAction: " + action.getInverseAction().toString());
                        }
                        else {
                            getFunctionLogger().startAction(this, action,
                            "Fire InverseAction: no action taken!");
                        }
                    }
                }

                if (performInverse){
                    action.performInverse(eventSource, callStack, null);
                }
            } catch (RuleInvocationException ex) {
                // Unlike apply, failures in visualizer initialization rules are dropped here
                // without a warning.
                if (!this.isVisualizerInitializationRule()) {
                    this.getSource().getDOM().addNotFiredInitializationRule(ex.getTargetType(), this);
                }
            }
        }
    }

    /**
     * Returns null when the definition is null or has no "event" child; the event child only gates
     * creation and is not read further. A priority that does not parse as an int is ignored.
     */
    public static Rule initializeRule(int counter, Type ruleDefinition) {
        Rule rule = null;
        SimpleType idType = (ruleDefinition != null ? (SimpleType)(ruleDefinition.getDirectChild("id")) : null);
        String id = (idType != null ? idType.getValue() : null);

        String tempPriority = (ruleDefinition != null ? ruleDefinition.getDirectChildValue("priority") : null);

        if (ruleDefinition != null) {

            Type eventDefinition = ruleDefinition.getDirectChild("event");
            Type conditionDefinition = ruleDefinition.getDirectChild("condition");
            // The "action" child, if present, must be a ListType; its items become actions
            // numbered from 1 in list order.
            ListType actionDefinition = (ListType)ruleDefinition.getDirectChild("action");

            if (eventDefinition != null) {
                // Created with type 0, no source and no scope; apply later sets the source from
                // the event.
                rule = new SimpleRuleImpl(id, 0L, null, null, false, false, false);
                if (tempPriority != null) {
                try {
                    rule.setPriority(Integer.parseInt(tempPriority));
                } catch (NumberFormatException e) {}
                }

                if (conditionDefinition != null) {
                    ConditionExpression condition = new ConditionExpression(counter, ruleDefinition.getDOM(),
                      ruleDefinition, conditionDefinition);
                    rule.setCondition(condition);
                }

                if (actionDefinition != null) {
                    //Method action
                    Iterator iterator = actionDefinition.getList().iterator();
                    int actionCounter = 1;
                    while (iterator.hasNext()) {
                        IAction action = AbstractXUIElement.initAction(actionCounter, ruleDefinition.getDOM(),
                        ruleDefinition, (Type) iterator.next());
                        rule.getActions().add(action);
                        actionCounter++;
                    }
                }
            }
        }

        return rule;
    }

    /**
     * Always true, so this rule concerns every type and every change event.
     */
    @Override
    public boolean doesConcern(Type sourceType, DOMChangeEvent event) {
        return true;
    }

}
