/*
 * Shows each list value by its XPath location, keeping the default renderer's selection colors,
 * font and border.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.type.Type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ResultTypeCellRenderer extends DefaultListCellRenderer {
	public ResultTypeCellRenderer() {
		super();
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JLabel defaultListCellRenderer = (JLabel) super
				.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);

		// A non-null value must be a Type for this cast. A null location becomes a single space
		// rather than empty text.
		if (value != null) {
			String text = ((Type) value).getXPathLocation();
			if (text == null)
				text = " ";
			defaultListCellRenderer.setText(text);
		}

		return defaultListCellRenderer;
	}
}
