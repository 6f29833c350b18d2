package com.brirelin.core.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the entries of a choice combo box: a ChoiceName shows its text (toString) and its
 * tooltip; any other entry is shown as the default renderer shows it.
 */
public class ChoiceComboboxRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ChoiceName) {
            setToolTipText(((ChoiceName) value).getTooltip());
        } else {
            setToolTipText(null);
        }
        return this;
    }
}
