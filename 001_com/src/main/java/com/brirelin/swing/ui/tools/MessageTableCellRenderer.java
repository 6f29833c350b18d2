/*
 * Renders table cells so that an Error value is shown as its classification text, coloured red for
 * errors and WARNING_COLOR for warnings when the row is not selected. Any other value is drawn as
 * the default renderer draws it, in the table's foreground colour.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.error.Error;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the message table: a validation error is shown with its classification, in red
 * for errors and orange for warnings.
 */
public class MessageTableCellRenderer extends DefaultTableCellRenderer {

    private static final Color WARNING_COLOR = new Color(204, 102, 0);

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Object shown = value;
        Color color = null;
        if (value instanceof Error) {
            Error error = (Error) value;
            // The classification text replaces the Error object; a classification that matches
            // neither constant keeps the table's foreground.
            shown = error.getClassification();
            if (Error.CLASSIFICATION_ERROR.equals(error.getClassification())) {
                color = Color.red;
            } else if (Error.CLASSIFICATION_WARNING.equals(error.getClassification())) {
                color = WARNING_COLOR;
            }
        }
        super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
        if (!isSelected) {
            // DefaultTableCellRenderer keeps the colour passed to setForeground for later cells,
            // so without this reset a red cell would colour the next plain cells too.
            setForeground(color != null ? color : table.getForeground());
        }
        return this;
    }
}
