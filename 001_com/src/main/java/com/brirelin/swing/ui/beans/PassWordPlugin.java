package com.brirelin.swing.ui.beans;

import javax.swing.JComponent;
import javax.swing.JPasswordField;

/**
 * Visualizer that edits its value in a password field. 
 */
public class PassWordPlugin extends AbstractSimpleVisualizer
{

	/**
	 * Creates a editor part of the visualizer.
	 * 
	 * @return a <code>JPasswordField</code> as simple editor component.
	 * @see com.brirelin.swing.ui.beans.AbstractSimpleVisualizer#createEditorComponent()
	 */
	protected JComponent createEditorComponent()
	{
		// Each typed character is echoed as '#'; populateView replaces the initial text with the
		// model's display value.
		JPasswordField textfield = new JPasswordField("Initial Text");
		textfield.setEchoChar('#');
		return textfield;
	}

	public String getText()
	{
		// Returns the field's content as a plain String.
		return ((JPasswordField)getEditorComponent()).getText();
	}

	/**
	 * 
	 * @see com.brirelin.swing.ui.beans.AbstractSimpleVisualizer#populateView()
	 */
	public void populateView()
	{
		((JPasswordField)getEditorComponent()).setText(getModel().getDisplayValue());
	}
}
