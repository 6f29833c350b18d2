/*
 * Names Bootstrap CSS classes as string constants and the grid column sizes as an enum that builds
 * column class names.
 */
package com.brirelin.html.servlet.tools;

public interface BootstrapConstants {
	
	/** Bootstrap CSS classes **/
	static final String CLEARFIX = "clearfix";
	static final String CONTAINER = "container";
	static final String CONTAINER_FLUID = "container-fluid";
	static final String CHECKBOX = "checkbox";
	static final String CHECKBOX_INLINE = "checkbox-inline";
	static final String ROW = "row";
	static final String TABLE = "table";
	
	/** Grid **/
	enum COL {
		XS, SM, MD, LG;
		
		/**
		 * For example MD.size(6) gives "col-md-6"; colSize is not range-checked.
		 */
		public String size(int colSize) {
			return "col-" + name().toLowerCase() + "-" + colSize;
		}
		
		@Override
		public String toString() {
			return name().toLowerCase();
		}
		
	}
	
	
	
	
	
}
