/*
 * A Condition that is never true and concerns only the exact Type instance bound through
 * setSourceType.
 */
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

public class DummyCondition implements Condition {

	private Type _source;
	
	public DummyCondition() {
	}

    public boolean doesConcern(Type checkType) {
        return checkType==_source;
    }

    public boolean isTrue(Type source) throws FormulaException {
		return false;
	}

	public void setSourceType(Type sourceType) {
		this._source = sourceType;
		
	}

}
