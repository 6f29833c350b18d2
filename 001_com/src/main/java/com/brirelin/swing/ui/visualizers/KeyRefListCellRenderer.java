/*
 * Renders Type values in a JList as labels. An empty type shows a single space. Otherwise the cell
 * shows the type's display value or, when the key-ref type's style defines a selection-line
 * formula, the result of that formula evaluated against the cell's type. The formula expression is
 * built on first use and then reused for every cell, with its source reset before each evaluation.
 * Prefix, postfix and default value are only stored and returned here.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.Type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class KeyRefListCellRenderer extends DefaultListCellRenderer implements BrireLinCellRenderer {

    /**
     * Type whose style supplies the selection-line formula; when null, cells show plain display
     * values.
     */
    private Type _keyRefType;

    private FormulaExpression _formulaExpression;

    private String _defaultPrefix = null;

    private String _defaultPostfix = null;

    private String _defaultValue;

    public KeyRefListCellRenderer(Type keyRefType) {
        _keyRefType = keyRefType;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        // The superclass sets colours, font and selection look and returns itself as a JLabel, so
        // only the text is replaced below.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // For a null value the label keeps the text the superclass set.
        if (value != null) {

            // Every non-null list element must be a Type, or this cast throws ClassCastException.
            Type type = (Type)value;
            if (type.isEmpty()) {
                // A single space rather than an empty string keeps the row at the height of a line
                // of text.
                label.setText(" ");
            } else {
                
                String typeValue = type.getDisplayValue();
                if (_keyRefType != null) {
                    // The formula getter is reached only when a key-ref type is set, since it
                    // dereferences _keyRefType.
                    if (getFormulaExpression() != null) {
                        // The shared expression is pointed at this cell's type before each
                        // evaluation, so one cell's source never carries over to the next.
                        getFormulaExpression().setSource(type);
                        try {
                            typeValue = getFormulaExpression().evaluate(true); 
                        } catch (FormulaException ex) {
                        	// On a formula error the cell falls back to the display value already
                        	// held in typeValue.
                        	LogRegistry.getInstance().error(getClass(), ex.getMessage());
                        }
                    }
                }

                // An empty formula result is padded to one space like an empty type; a null result
                // goes to setText as it is.
                if (typeValue != null && typeValue.equals("")) {
                    typeValue = " ";
                }
                label.setText(typeValue);
            }
        }
        return label;

    }

    /**
     * Builds the expression from the style's selection-line formula on the first call. If the
     * style defines none, the field stays null and the style is checked again on every later call.
     */
    private FormulaExpression getFormulaExpression() {

        if (_formulaExpression == null) {
            if (_keyRefType.getXUIDefinition().getStyle().hasKeyRefSelectionLineInfoFE()) {
                _formulaExpression = new FormulaExpression(null, _keyRefType.getXUIDefinition().getStyle().getKeyRefSelectionLineInfoFE());
            }
        }

        return _formulaExpression;
    }

    public void setDefaultPostfix(String postfix) {
        _defaultPostfix = postfix;
    }

    public void setDefaultPrefix(String prefix) {
        _defaultPrefix = prefix;
    }

    public String getDefaultPostfix() {
        return _defaultPostfix;
    }

    public String getDefaultPrefix() {
        return _defaultPrefix;
    }

    public String getDefaultValue() {
        return _defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        _defaultValue = defaultValue;
    }
}
