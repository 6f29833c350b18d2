/*
 * A checked Throwable wrapping a formula failure, keeping the cause in both super and a private
 * field.
 */
package com.brirelin.core.rule;

public class FormulaException extends Throwable{

	private Throwable _nestedException;

	public FormulaException(Throwable t) {
		super(t);
		this.setNestedException(t);
	}

	private void setNestedException(Throwable t) {
		this._nestedException = t;
	}
}
