/*
 * Renders list entries that are Types by their XPath location and puts their display value in the
 * tool tip. Any other value is shown as it is, with no tool tip.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a type in a list by its XPath location (its value as tool tip).
 */
public class TypeXPathListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object shown = value;
        String toolTip = null;
        // For a value that is not a Type, toolTip stays null. This clears the tip left by an
        // earlier Type cell, because the same renderer component is reused for every cell.
        if (value instanceof Type) {
            shown = ((Type) value).getXPathLocation();
            toolTip = ((Type) value).getDisplayValue();
        }
        super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
        setToolTipText(toolTip);
        return this;
    }
}
