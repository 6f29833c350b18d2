package com.brirelin.swing.ui.visualizers;

import javax.swing.ListCellRenderer;

/**
 * A cell renderer that knows how to render BrireLin types.
 */
public interface BrireLinCellRenderer extends ListCellRenderer<Object> {

	/**
	 * Prefix, postfix and default value each have a setter and a matching getter.
	 */
	void setDefaultPostfix(String defaultPostfix);

	void setDefaultPrefix(String defaultPrefix);
	
	String getDefaultPostfix();

	String getDefaultPrefix();
	
	String getDefaultValue();

	void setDefaultValue(String defaultValue);
}
