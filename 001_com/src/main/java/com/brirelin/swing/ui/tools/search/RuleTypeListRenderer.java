/*
 * Renders Type values in a list as a label showing the type's message context icon, its short
 * caption and, for simple types, its display value. Other values show their toString text.
 * Selected rows are white on gray, and other rows black on light gray.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.PrintfFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class RuleTypeListRenderer extends JLabel implements ListCellRenderer {
	private PrintfFormat typePrintFormat;

	public RuleTypeListRenderer() {
		// The path field is padded to at least 26 characters and cut at 46, while the value is not
		// limited.
		typePrintFormat = new PrintfFormat("Path: %-26.46s | Value: %s)");

		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.LEFT);
		setFont(new Font("Dialog", Font.PLAIN, 11));
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		if (value != null && value instanceof Type) {
			Type node = (Type) value;
			String nodeValue = "";
			
			// Only simple types show a value; for other types the value field stays empty.
			if ( node.isSimple())
				nodeValue = node.getDisplayValue();
				
			// The cast requires every Type shown here to be an AbstractType.
			setIcon(((AbstractType)node).getMessageContextIcon());
			if (node != null)
				setText(typePrintFormat.sprintf(new Object[] { node.getShortCaption(), nodeValue } ));
			else
				setText(node.toString());
		} else
			setText(value == null ? "" : value.toString());

		// This single label paints every row, so the colors are set on each call.
		setBackground(isSelected ? Color.gray : Color.lightGray);
		setForeground(isSelected ? Color.white : Color.black);
		return this;
	}
}
