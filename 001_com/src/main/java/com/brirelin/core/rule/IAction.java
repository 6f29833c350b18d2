package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

import java.util.EventObject;
import java.util.Stack;

/**
 * Common contract of rule actions. getActionType returns one of the TYPE_ constants below, and the
 * call stack passed to perform and performInverse is used to detect event cycles.
 */
public interface IAction {

	/**
	 * Abstract action.
	 */
	public static final int TYPE_ABSTRACT = 0;

	/**
	 * Model action.
	 */
	public static final int TYPE_MODEL = 1;

	/**
	 * Formula action.
	 */
	public static final int TYPE_FORMULA = 2;

	/**
	 * UI action.
	 */
	public static final int TYPE_UI = 3;

	/**
     * Java action.
     */
	public static final int TYPE_JAVA = 4;


	/**
	 * @return Returns the inverse action, which is referenced by this instance
	 */
	public AbstractAction getInverseAction();

	/**
	 * Starts the action.
	 *
	 * @param target the type where the event occured
	 * @param event the propagated event object
	 * @throws RuleInvocationException when action cannot be executed
	 */
	public void perform(Type target, EventObject event) throws RuleInvocationException;

	/**
	 * Performs the (inverse) action.
	 *
	 * @param target the concerned type
	 * @param inversed flag to determine if the inverse action has to be executed
	 * @param event the triggering event
	 * @throws RuleInvocationException
	 */
	public void perform(Type target, boolean inversed, EventObject event) throws RuleInvocationException;

	/**
	 * Starts the internal inverse action.
	 *
	 * @param target the type where the event occured
	 * @param callStack stack to prevent recursions
	 * @param event the propagated event object
	 * @throws RuleInvocationException when action cannot be executed
	 */
	public void performInverse(Type target, Stack callStack, EventObject event) throws RuleInvocationException;

	/**
	 * Drops the references held by the action.
	 */
	public void release();

	public void setSource(Type source);

	public Type getSource();

	/**
	 * Starts the action.
	 *
	 * @param target the type where the event occured
	 * @param inversed the direction of event handling.
	 * @param propagetedEvent the propagated event object
	 * @param callStack a call stack for handle event cycles
	 */
	public void perform(Type target, boolean inversed, Stack callStack, EventObject propagetedEvent) throws RuleInvocationException;


	/**
	 * The formula bound to this action, if any.
	 */
	public FormulaExpression getExpression();
	/**
	 * Tells the action about the the event trigger itself (in some cases it can help).
	 *
	 * @param event the event
	 */
	public void setEvent(Object event);

	/**
	 * Get Type of this action
	 * @return the action type, as #TYPE_FORMULA, TYPE_UI, TYPE_JAVA and so on
	 */
	public int getActionType();

	/**
	 * @return true if this action is inversable.
	 */
	public boolean isInversable();

}
