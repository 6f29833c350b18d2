package com.brirelin.core.type;

import java.util.EventListener;

/**
 * Chains ValidationChangeListeners into one, so that an ErrorController holds a single field:
 * add and remove return the new chain (null when it is empty), and the chain hands each event
 * on to its two parts in the order they were added.
 */
public class ValidationChangeEventMulticaster implements ValidationChangeListener {

	protected final ValidationChangeListener a;

	protected final ValidationChangeListener b;

	protected ValidationChangeEventMulticaster(ValidationChangeListener a, ValidationChangeListener b) {
		this.a = a;
		this.b = b;
	}

	public void validationChanged(ValidationChangeEvent event) {
		a.validationChanged(event);
		b.validationChanged(event);
	}

	public static ValidationChangeListener add(ValidationChangeListener a, ValidationChangeListener b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		return new ValidationChangeEventMulticaster(a, b);
	}

	/**
	 * Removes the first occurrence of oldl from the chain l.
	 */
	public static EventListener remove(ValidationChangeListener l, ValidationChangeListener oldl) {
		if (l == oldl || l == null) {
			return null;
		}
		if (l instanceof ValidationChangeEventMulticaster) {
			return ((ValidationChangeEventMulticaster) l).remove(oldl);
		}
		return l;
	}

	protected EventListener remove(ValidationChangeListener oldl) {
		if (oldl == a) {
			return b;
		}
		if (oldl == b) {
			return a;
		}
		ValidationChangeListener a2 = (ValidationChangeListener) remove(a, oldl);
		ValidationChangeListener b2 = (ValidationChangeListener) remove(b, oldl);
		if (a2 == a && b2 == b) {
			return this;
		}
		return add(a2, b2);
	}
}
