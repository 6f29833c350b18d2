/*
 * Labels a row header with the 1-based position of the type in the model list followed by "a", and
 * reports a primitive header 20 pixels wide.
 */
package com.brirelin.core.ui;

import com.brirelin.core.type.Type;

public class InteligentRowHeaderLabellingStrategy 
	         extends RowHeaderLabellingStrategy{

	/**
	 * @see com.brirelin.core.ui.RowHeaderLabellingStrategy#getRowHeader(Type type)
	 */
	public String getRowHeader(Type type) {
		// Example: the third element gets "3a"; a type that is not in a list of 5 gets "5b".
		int index = _model.getList().indexOf(type);

		return index != -1 
                ? String.valueOf(index+1) + "a"
				      : String.valueOf(_model.getList().size()) + "b";
	}

	/**
	 * @see com.brirelin.core.ui.RowHeaderLabellingStrategy#isPrimitive()
	 */
	public boolean isPrimitive() {
		return true;
	}

	/**
	 * @see com.brirelin.core.ui.RowHeaderLabellingStrategy#getWidth()
	 */
	@Override
    public int getWidth() {
		return 20;
	}

}
