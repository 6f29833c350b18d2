/*
 * Extends the standard property change event with a view source, an optional call stack and an
 * optional Type context. Each extra field is set only by the constructor overload that takes it
 * and stays null otherwise, so a caller must expect null from getCallStack and getContext.
 * getEventSource narrows the view source to an EventSource when it is one.
 */
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

import java.beans.PropertyChangeEvent;
import java.util.Stack;

public class BrireLinPropertyChangeEvent extends PropertyChangeEvent {

	private Object _viewSource;

	private Stack _callStack;

	private Type _context;

	public BrireLinPropertyChangeEvent(Object viewSource, Object source, String propertyName, Object oldValue, Object newValue) {
		super(source, propertyName, oldValue, newValue);
		_viewSource = viewSource;
	}

	public BrireLinPropertyChangeEvent(Object viewSource, Object source, String propertyName, Object oldValue, Object newValue, Stack callStack) {
		super(source, propertyName, oldValue, newValue);
		_viewSource = viewSource;
		_callStack = callStack;
	}

	public BrireLinPropertyChangeEvent(Object viewSource, Object source, String propertyName, Object oldValue, Object newValue, Stack callStack, Type context) {
		super(source, propertyName, oldValue, newValue);
		_viewSource = viewSource;
		_callStack = callStack;
		_context = context;
	}

	public Object getViewSource() {
		return _viewSource;
	}

	public Type getContext() {
		return _context;
	}

	public Stack getCallStack() {
		return _callStack;
	}

	/**
	 * true for a temporary change (its property name ends with "_temporary", as the types name a
	 * temporary value change "propertyChange_temporary")
	 */
	public boolean isTemporary() {
		// The null check is needed because PropertyChangeEvent allows a null property name, which
		// stands for several changed properties. Such an event counts as not temporary.
		return getPropertyName() != null && getPropertyName().endsWith("_temporary");
	}

	public EventSource getEventSource() {
		// Any other view source, including null, yields null, so callers must check the result.
		if (_viewSource instanceof EventSource) {
			return (EventSource) _viewSource;
		}
		return null;
	}

}
