package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

/**
 * Rule Condition interface.
 * Must be implemented by user extended conditions.
 *
 *
 */
public interface Condition {

	/**
	 * Returns true if the condition is met, false if not. target is provided for Rule execution.
	 *
	 * @param target The Type to run the condition on.
	 * @return true if the condition is met, false if not
	 */
	public boolean isTrue(Type target) throws com.brirelin.core.rule.FormulaException;

    /**
     * Returns true if the condition described by this class may be affected
     * when $type changes.
     *
     * @param $type
     * @return boolean
     */
    public boolean doesConcern(Type $type);

    /**
	 * Set the source (Condition is always bound to one Type instance of the DOM
	 * that must be described).
	 * 
	 * @param sourceType
	 *            Type
	 */
	public void setSourceType(Type sourceType);
}
