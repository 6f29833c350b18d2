/*
 * Evaluates a rule's condition when a type changes and, depending on the outcome, runs the rule's
 * actions or their inverses, and, when the condition shows errors, updates a conditional error in
 * the error controller. apply sets the event source as the rule source first, because the
 * condition, the style lookup and each action read it. initializeRule builds a rule from the "id",
 * "priority", "event", "condition" and "action" children of a definition type. doesConcern accepts
 * every source and event.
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

import org.nfunk.jep.FunctionLoggerFactory;

/**
 * A simple rule is a rule that concerns
 * every type change and may execute a set of actions.
 */
public class SimpleRuleImpl extends RuleImpl {

	/**
	 * Each shorter constructor passes a default to the next: scope null, non-serializable sources
	 * concerned (true), not only visible (false), then id null and scopeIncludeTarget false.
	 */
	public SimpleRuleImpl(long eventType, Type source) {
		this(eventType, source, null);
	}

	public SimpleRuleImpl(long eventType, Type source, String scope) {
		this(eventType, source, scope, true);
	}

	public SimpleRuleImpl(long eventType, Type source, String scope,
			boolean doesConcernNoneSerializableSource) {
		this(eventType, source, scope, doesConcernNoneSerializableSource,
				false);
	}

	public SimpleRuleImpl(long eventType, Type source, String scope,
			boolean doesConcernNoneSerializableSource, boolean doesConcernOnlyVisible) {
		this(null, eventType, source, scope,
				doesConcernNoneSerializableSource, doesConcernOnlyVisible, false);
	}

	public SimpleRuleImpl(String newId, long eventType, Type source,
			String scope, boolean doesConcernNoneSerializableSource,
			boolean doesConcernOnlyVisible, boolean scopeIncludeTarget) {
		super(newId, eventType, source, scope,
				doesConcernNoneSerializableSource, doesConcernOnlyVisible,
				scopeIncludeTarget);

	}

	@Override
	public void apply(Type eventSource, Object value, boolean isRunningAsServer) {

		setSource(eventSource);
		TypeController typeCtrl = getSource().getDOM().getController();
		StyleDefinition sourceStyle = getSource().getXUIDefinition().getStyle();
		// Without a condition this method does nothing, so the actions of a condition-less rule
		// never run here.
		if (getCondition() != null) {
			boolean conditionsOK = true;
			boolean toggledConditionUsed = false;
			getCondition().setSource(getSource());
			// A FormulaException during evaluation counts as a false condition, so the inverse
			// actions run instead.
			try {
				getCondition().getFormulaExpression().setSource(eventSource);
				conditionsOK = getCondition().isTrue(getSource(), null);
			} catch (FormulaException e) {
				conditionsOK = false;
			}
			if (!conditionsOK) {
				// This flag is set exactly when the condition is false, so the action loop below
				// runs only when the condition holds.
				toggledConditionUsed = true;
				performInverseActions(eventSource, null);
			}

			/**
			 * Add a error if error should be shown
			 */
			if (getCondition().isShowingError()) {
				// Check if the source type is invisible or is not visible by
				// default 
				typeCtrl.getErrorController().removeConditionalError(this,
						getCondition(), getSource());

				// The error is added only when the condition holds and the source style is
				// visible; otherwise the removal is repeated.
				if (conditionsOK && sourceStyle.isVisible()) {
					typeCtrl
							.getErrorController()
							.addError(
									new ConditionalError(this, getCondition(),
											getCondition().getSource()));
				} else {
					typeCtrl.getErrorController().removeConditionalError(this,
							getCondition(), getSource());
				}
			}

			if (conditionsOK && toggledConditionUsed == false) {
				Iterator iterator = getActions().iterator();
				while (iterator.hasNext()) {
					IAction aAction = (IAction) iterator.next();
					aAction.setSource(getSource());
					try {
						// A failing action does not stop the loop: for a normal rule, its target
						// type and this rule are recorded on the DOM as not fired. For a
						// visualizer initialization rule, a warning is logged instead, if warnings
						// are enabled.
						aAction.perform(eventSource, false, null, null);
					} catch (RuleInvocationException e) {

						if (isVisualizerInitializationRule() == false) {
							getSource().getDOM()
									.addNotFiredInitializationRule(
											e.getTargetType(), this);
						} else {
							if (LogRegistry.getInstance().logWarnings()) {
								LogRegistry.getInstance().warn(getClass(),
										e.getMessage());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * An action is inverted when it has an explicit inverse action, or when the condition uses the
	 * default toggle and the action is inversable. A RuleInvocationException is caught per action,
	 * so the remaining actions are still inverted. Only a normal rule records the failure; an
	 * initialization rule drops it silently.
	 */
	protected void performInverseActions(Type eventSource, Stack callStack) {
		Iterator iterator = getActions().iterator();
		while (iterator.hasNext()) {
			try {
				AbstractAction action = (AbstractAction) iterator.next();
				action.setSource(getSource());
				boolean performInverse = false;
				if (action.getInverseAction() != null) {
					performInverse = true;
				} else if (getCondition().isUsingDefaultToggle()
						&& action.isInversable()) {
					performInverse = true;
				}
				// The debug log entry is written for every inversable action, even one that is not
				// inverted.
				if (action.isInversable()
						&& getSource().getDOM().getController().isDebug()) {
					if (action != null && action.getInverseAction() != null) {

						FunctionLoggerFactory.getFunctionLogger().startAction(
								this,
								action,
								"Fire InverseAction: "
										+ action.getInverseAction().toString());
					} else {
						FunctionLoggerFactory.getFunctionLogger().startAction(
								this, action,
								"Fire InverseAction: no action taken!");
					}

				}
				if (performInverse) {
					action.performInverse(eventSource, callStack, null);
				}
			} catch (RuleInvocationException ex) {
				if (isVisualizerInitializationRule() == false) {
					getSource().getDOM()
							.addNotFiredInitializationRule(ex.getTargetType(),
									this);
				}

			}
		}
	}

	/**
	 * Returns null when the definition has no "event" child; that child's content is not read, and
	 * the rule is built with event type 0, no source and no scope.
	 */
	public static Rule initializeRule(int counter, Type ruleDefinition) {

		Rule rule = null;
		SimpleType idType = (SimpleType) ruleDefinition.getDirectChild("id");
		String id = idType != null ? idType.getValue() : null;
		String tempPriority = ruleDefinition.getDirectChildValue("priority");

		if (ruleDefinition != null) {

			Type eventDefinition = ruleDefinition.getDirectChild("event");
			Type conditionDefinition = ruleDefinition.getDirectChild("condition");
			ListType actionDefinition = (ListType) ruleDefinition.getDirectChild("action");

			if (eventDefinition != null) {
				rule = new SimpleRuleImpl(id, 0L, null, null, false,
						false, false);

				// Set priority
				if (tempPriority != null) {
					try {
						// A priority that is not an integer, such as "high", is ignored and the
						// rule keeps its default priority.
						rule.setPriority(Integer.parseInt(tempPriority));
					} catch (NumberFormatException e) {
						// Do nothing
					}
				}

				// Set condition
				if (conditionDefinition != null) {
					ConditionExpression condition = new ConditionExpression(
							counter,
							ruleDefinition.getDOM(),
							ruleDefinition,
							conditionDefinition);
					rule.setCondition(condition);
				}


				//Set actions
				if (actionDefinition != null) {
					Iterator iterator = actionDefinition.getList().iterator();
					// Actions are numbered from 1 in list order, so three action entries get
					// counters 1, 2 and 3.
					int actionCounter = 1;
					while (iterator.hasNext()) {
						IAction action = AbstractXUIElement.initAction(
								actionCounter, ruleDefinition.getDOM(),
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
	 * Always true, so this rule is never filtered out by source type or event.
	 */
	@Override
	public boolean doesConcern(Type sourceType, DOMChangeEvent event) {
		return true;
	}
}
