/*
 * Labels a row header with the 1-based position of the type in the model list, reporting a
 * primitive header 15 pixels wide.
 */
package com.brirelin.core.ui;

import com.brirelin.core.type.Type;

public class PrimitiveRowHeaderLabellingStrategy 
	         extends RowHeaderLabellingStrategy{


	@Override
    public String getRowHeader(Type type) {
		int index = _model.getList().indexOf(type);

		// A type that is not in the list gets the list size, for example "5" for a list of 5.
		return index != -1 
                ? String.valueOf(index+1)
				      : String.valueOf(_model.getList().size());
	}

	@Override
    public boolean isPrimitive() {
		return true;
	}

	@Override
    public int getWidth() {
		return 15;
	}

}
