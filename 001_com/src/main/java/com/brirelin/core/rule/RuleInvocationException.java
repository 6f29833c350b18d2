package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

/**
 * Exception that is thrown to tell the {@link Rule}
 * that it failed while performing an {@link IAction action}.
 */
public class RuleInvocationException extends Exception {

    /**
     * Both are optional and stay null with the shorter constructors.
     */
    private IAction _action;
    private Object _target;


    /**
     * Constructor
     */
    public RuleInvocationException(Throwable t) {
        super(t);
    }

    /**
     * Constructor
     */
    public RuleInvocationException(Throwable t, IAction action) {
        super(t);
        _action = action;
    }

    /**
     * Constructor
     */
    public RuleInvocationException(Throwable t, IAction action, Object target) {
        super(t);
        _action = action;
        _target = target;
    }

    /**
     * Returns a String representation, followed by the action, if set.
     *
     * @return the String representation
     */
    @Override
    public String toString() {
        if (_action != null) {
            // The action text is appended directly after the exception text, with no separator.
            return super.toString() + _action.toString();
        } else {
            return super.toString();
        }
    }

    /**
     * Returns the source action
     *
     * @return the source action
     */
    public IAction getAction() {
        return _action;
    }

    /**
     * Gets the Target, which can be a Type or any other object.
     *
     * @return the target object
     */
    public Object getTarget() {
        return _target;
    }

    /**
     * Gets the target, when it is a {@link Type}.
     *
     * @return a type or null
     */
    public Type getTargetType() {
        // Returns null for a missing or non-Type target. RuleImpl passes that result to
        // addNotFiredInitializationRule.
        if (_target instanceof Type) {
            return ((Type) _target);
        } else {
            return null;
        }
    }

}
