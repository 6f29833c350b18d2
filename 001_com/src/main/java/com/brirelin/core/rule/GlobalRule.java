package com.brirelin.core.rule;

import com.brirelin.core.error.ConditionalError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.xui.StyleDefinition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.FunctionViewerFactory;

/**
 * <code>GlobalRule</code> represents a complete rule composed of a 
 * {@link ConditionExpression} <i>C</i> and a group of {@link IAction}s that 
 * are fired when the rule is applied. 
 */
public class GlobalRule implements Cloneable, Serializable {

	/** The source is the Type definition that is referenced by an event. */
	private Type _source;

	/**
	 * Compared with "client" and "server", and any other value runs in both. It must not be null,
	 * because apply calls equals on it.
	 */
	private String _executionMode;
	
	private String _id;
	
	/** Condition C */
	private ConditionExpression _condition;

	/** Range of actions to perform if C evaluates to true. */
	private List _actions;

	public static final String UNDEFINED_EVENT = "undefined";

	/**
	 * @param id
	 *            the id of this rule.
	 */
	public GlobalRule(String id, Type source, String executionMode) {
		_id = id;
		_executionMode = executionMode;
		_source = source;
	}

	/**
	 * Executes the behavior represented by this rule.
	 * 
	 * @param eventSource
	 *            the node that was modified by the caller and that caused this
	 *            rule to fire.
	 */
	public void apply(Type eventSource) {
		apply(eventSource, false);
	}

	/**
	 * With no condition set, nothing runs except the debug trace.
	 */
	public void apply(Type eventSource, boolean isRunningAsServer) {
		
		Type aSourceType = getSource();
		TypeController typeCtrl = aSourceType.getDOM().getController();
		StyleDefinition sourceStyle = aSourceType.getXUIDefinition()
				.getStyle();
		
		// if in debug mode then we need to see each time this occurs!
		if (typeCtrl.isDebug()) {
			// The trace starts before the mode check, so rules skipped for the wrong side still
			// appear in it.
			FunctionViewerFactory.getFunctionViewer().startTraceUnit(_source.getXPathLocation(), "", 0, 0);
		}
		// don't fire in client for server rules or vice versa
		if ((getExecutionMode().equals("client") && isRunningAsServer)
				|| getExecutionMode().equals("server") && !isRunningAsServer) {
			return;
		}
		// either we have a condition or we have something to perform
		if (getCondition() != null) {
			boolean conditionsOK = true;
			boolean toggledConditionUsed = false;
			// ensure conditions are valid!
			try {
				// A formula error counts as false, which sends the rule down the inverse-action
				// path.
				conditionsOK = getCondition().isTrue(eventSource, null);
			} catch (FormulaException e) {
				conditionsOK = false;
			}
			// now we actually use the toggled actions
			// if the condition is false then perform them instead of the standard actions
			if (!conditionsOK) {
				toggledConditionUsed = true;
				// A failing inverse action is logged and the later inverse actions still run.
				try {
					// we must perform all inverse actions first, before firing standard actions
					performInverseActions(eventSource, null);
				} catch (RuleInvocationException e1) {
					LogRegistry.getInstance().warn(getClass(), e1.getMessage()); //$NON-NLS-1$
				}
			} 

			// is this part of a condition (a "Required" field).
			if (getCondition().isShowingError()) {
				// The old error for this condition and source is cleared first, so re-adding it
				// never duplicates. It is shown only when the condition holds and the source is
				// visible.
				typeCtrl.getErrorController().removeConditionalError(
						null, getCondition(), aSourceType);
				if (conditionsOK && sourceStyle.isVisible()) {
					typeCtrl.getErrorController().addError(
							new ConditionalError(null, getCondition(), getCondition().getSource()));
				} else {
					typeCtrl.getErrorController().removeConditionalError(
							null, getCondition(), aSourceType);
				}
			}
			
			// if [_condition] returns true then [_actions] are performed
			
			if (conditionsOK && !toggledConditionUsed) {
				// Actions run in list order, each receiving the event source. A failing action is
				// logged and the rest still run.
				Iterator iterator = getActions().iterator();
				while (iterator.hasNext()) {
					IAction aAction = (IAction) iterator.next();
					// now fire the action
					if (typeCtrl.isDebug()) {
						FunctionViewerFactory.getFunctionViewer().startAction("Fire Action: " + aAction.toString());
					}
					try {
						Vector targ = new Vector();
						targ.add(getSource());						
						aAction.perform(eventSource, false, null);
					} catch (RuleInvocationException e) {
						LogRegistry.getInstance().warn(getClass(), e.getMessage()); //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * Created lazily and never null. Callers add actions through the returned list.
	 */
	public List getActions() {
		if (_actions == null) {
			_actions = new Vector();
		}
		return _actions;
	}

	public ConditionExpression getCondition() {
		return _condition;
	}

	public Type getSource() {
		return _source;
	}

	/**
	 * Every action must be an AbstractAction. A declared inverse wins; otherwise the default
	 * toggle applies only to inversable actions.
	 */
	private void performInverseActions(Type eventSource, Stack callStack) throws RuleInvocationException {
		Iterator iterator = getActions().iterator();
		while (iterator.hasNext()) {
			AbstractAction action = (AbstractAction) iterator.next();
			// determine if it's a simple action and has an inverse to be fired
			boolean performInverse = false;
			if (action.getInverseAction() != null) {
				/** use the declared inverse action if it exists */
				performInverse = true;
			} else if (getCondition().isUsingDefaultToggle() && action.isInversable()) {
				// otherwise use toggle if inverse not declared
				performInverse = true;
			}
			// trace inversable actions in debug mode
			if (action.isInversable() && getSource().getDOM().getController().isDebug()) {
				if (action != null && action.getInverseAction() != null) {
					FunctionViewerFactory.getFunctionViewer().startAction("Fire InverseAction: " + action.getInverseAction().toString());
				} else {
					FunctionViewerFactory.getFunctionViewer().startAction("Fire InverseAction: no action taken!");
				}
			}
			if (performInverse) {
				try {
					action.performInverse(eventSource, callStack, null);
				} catch (RuleInvocationException e) {
					LogRegistry.getInstance().warn(getClass(), e.getMessage()); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * After release the source is null, so apply and toString must not be called again.
	 */
	public void release() {
		_source = null;

		if (_condition != null)
			_condition.release();

		if (_actions != null) {
			for (Iterator it = _actions.iterator(); it.hasNext();) {
				IAction action = (IAction) it.next();
				action.release();
			}
		}
	}

	public void setCondition(ConditionExpression condition) {
		_condition = condition;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append("\n");
		sb.append("--- Source Type: " + getSource().getXPathLocation());
		sb.append("\n");
		sb.append("--- Condition : ");
		if (getCondition() != null) {
			sb.append(getCondition().toString());
		}
		sb.append("\n");

		sb.append("--- Actions    : ");
		for (int i = 0; i < getActions().size(); i++) {
			sb.append("\n");
			sb.append("(" + i + ") " + getActions().get(i).toString());
		}
		return sb.toString();
	}

	/**
	 * Condition and actions are cloned against newSource, while id and execution mode are copied
	 * as they are. super.clone cannot fail here because the class implements Cloneable.
	 */
	public Object clone(Type newSource) {
		GlobalRule clone = null;
		try {
			clone = (GlobalRule) super.clone();
			clone.setSource(newSource);
			if (_condition != null) {
				clone._condition = ((ConditionExpression) _condition
						.clone(newSource));
			}
			Iterator iterator = getActions().iterator();
			List newActions = new Vector();
			while (iterator.hasNext()) {
				AbstractAction action = (AbstractAction) iterator.next();
				newActions.add(action.clone(newSource));
			}
			clone._actions = newActions;

		} catch (CloneNotSupportedException ex) {
		}
		return clone;
	}

	public void setSource(Type type) {
		_source = type;
	}

	/**
	 * @return Returns the executionMode.
	 */
	public String getExecutionMode() {
		return _executionMode;
	}
	
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return _id;
	}
	
}
