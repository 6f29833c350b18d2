/*
 * Wraps a reflectively created Action as a Swing ActionListener that runs it against a fixed
 * source Type. The constructor instantiates the action class once. Each event then re-tags the
 * source with the command name and calls the action's perform method.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.Action;
import com.brirelin.core.type.Type;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GeneralActionListener implements ActionListener {

	private Action _action;
	private Type _source;
	private String _commandName;
	
	/**
	 * Fields are assigned before init because init reads _commandName when tagging the source.
	 */
	public GeneralActionListener(Type source, Class actionClass, String commandName) {
		this._source = source;
		this._commandName = commandName;
		
		init(actionClass);
	}

	/**
	 * Needs a public no-argument constructor on actionClass; a class that is not an Action, or any
	 * instantiation failure, leaves _action null, so events are ignored.
	 */
	private void init(Class actionClass) {
		try {
			if (Action.class.isAssignableFrom(actionClass)) {
				_action = (Action) actionClass.newInstance();
				if (_commandName != null) {
					_source.putClientProperty("ACTION_NAME", _commandName);
				}
			}
			else if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(getClass(), "ActionClass: " + actionClass +
				                                           " is not derived from com.brirelin.core.rule.Action");
			}
		}
		catch (Throwable t) {
			LogRegistry.getInstance().warn(getClass(), "Error while creating instance-of: " + actionClass.getName() +
			                                            " (reason: " + t.getLocalizedMessage() + ")");
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		// Invoke action
		if (_action != null) {
			if (_commandName != null) {
				// Reset on every event so the source carries this listener's command name even if
				// another listener set a different one in between.
				_source.putClientProperty("ACTION_NAME", _commandName);
			}

			_action.perform(_source, _source, e);
		}
	}
}
