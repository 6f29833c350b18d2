/*
 * A check box that reuses a plain JTextField's border, so it lines up visually with text inputs,
 * and paints that border only while it has keyboard focus.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.swing.ui.wrapper.JAXJCheckBox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.border.Border;

public class FocusableCheckBox extends JAXJCheckBox implements FocusListener
{
	public FocusableCheckBox()
	{
		super();
		this.addFocusListener( this );
		JTextField tf = new JTextField();
		javax.swing.border.Border border = tf.getBorder();
		this.setBorder( border );
	}
	public void focusGained(FocusEvent e) 
	{
		this.setBorderPainted(true);
	}
	public void focusLost(java.awt.event.FocusEvent focusEvent) 
	{
		this.setBorderPainted(false);
	}
}
