/*
 * A Swing AbstractAction that applies a document's global rule to the action's source Type when
 * invoked. Source, document and command name are read from the action's value map by the keys
 * ACTION_SOURCE, ACTION_DOM and ACTION_NAME.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;

import java.awt.event.ActionEvent;
import java.util.EventObject;

public class DefaultActionImpl extends javax.swing.AbstractAction implements Action {

    String _ruleId = null;

    public DefaultActionImpl() {
	}

	public DefaultActionImpl(String ruleId) {
		_ruleId = ruleId;
	}

    public void perform(Type eventSource, Type target, EventObject event) {
    }

	public String getCommandName() {
		return (String) getValue("ACTION_NAME");
	}

	public Type getSourceType() {
		return (Type) ((getValue("ACTION_SOURCE") instanceof Type) ? getValue("ACTION_SOURCE") : null);
	}

	public Document getDOM() {
		return (Document) ((getValue("ACTION_DOM") instanceof Document) ? getValue("ACTION_DOM") : null);
	}

	/**
	 * Method called by action invoker
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {
		//fire global rule if set
		if (_ruleId != null && getSourceType() != null) {
			// Requires both a rule id and an ACTION_SOURCE Type. The rule is fetched from the
			// source's document and applied with no event only if the controller's integrity check
			// accepts it.
			Rule rule = getSourceType().getDOM().getGlobalRule(_ruleId);
			//only run if the rule integrity check passes
			if (getSourceType().getDOM().getController().checkRuleIntegrity(rule)) {
				rule.apply(getSourceType(), null);
			}
		}
	}

	public void setRuleId(String id) {
		_ruleId = id;
	}

	public String getRuleId() {
		return _ruleId;
	}

    public void release(Document dom) {
    }
}
