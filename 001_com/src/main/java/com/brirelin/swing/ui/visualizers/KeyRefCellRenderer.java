package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.LineBorder;

/**
 * A cell renderer for a keyref.
 */
public class KeyRefCellRenderer extends DefaultListCellRenderer {

    private Type _keyRefType;
    private FormulaExpression _formulaExpression;

    public KeyRefCellRenderer(Type keyRefType) {
        _keyRefType = keyRefType;
    }

    /**
     * Returns the component used for drawing the cell. The text shows the
     * full caption of the referenced type followed by its display value, or
     * the result of the keyref selection line formula if one is defined.
     *
     * @param list         The <code>JList</code> we're painting.
     * @param value        The value returned by <code>list.getModel().getElementAt(index)</code>.
     * @param index        The cells index.
     * @param isSelected   True if the specified cell was selected.
     * @param cellHasFocus True if the specified cell has the focus.
     * @return A component whose <code>paint()</code> method will render the
     *         specified value.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // The superclass returns this renderer itself, so the colors set below apply to the
        // returned label.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value != null) {

            Type type = (Type) value;
            if (type.isEmpty()) {
                // A single space keeps an empty row from collapsing to zero height.
                label.setText(" ");
            } else {

                String typeValue = type.getDisplayValue();

                // The selection-line formula result replaces the display value. If evaluation
                // fails, the error is logged and the display value is kept.
                if (_keyRefType != null && getFormulaExpression() != null) {

                    // One expression object is shared by all rows, so its source is reset for each
                    // cell.
                    getFormulaExpression().setSource(type);

                    try {
                        typeValue = getFormulaExpression().evaluate();
                    } catch (FormulaException ex) {
                        LogRegistry.getInstance().error(getClass(), ex.getMessage());
                    }

                }

                // Empty text becomes a space to keep the row height.
                if (typeValue != null && typeValue.equals("")) {
                    typeValue = " ";
                }

                // List values must be SimpleTypes; this cast is outside the try block.
                SimpleType st = (SimpleType) type;
                String path = "";
                // If the caption cannot be built, the text starts with a bare space.
                try {
                    path = st.getFullCaption();
                } catch (Exception ex) {
                    //do nothing
                }

                // Caption "Order" and value "17" give the text "Order 17".
                label.setText(new StringBuffer()
                        .append(path).append(" ")
                        .append(typeValue).toString());
            }
        }

        setComponentOrientation(list.getComponentOrientation());
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            label.setBorder(BorderFactory.createRaisedBevelBorder());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
            label.setBorder(LineBorder.createGrayLineBorder());
        }

        setEnabled(list.isEnabled());
        setFont(list.getFont());
        return label;
    }

    private FormulaExpression getFormulaExpression() {

        // Built once on first use. While the style defines no formula this returns null, and the
        // style is checked again on each call. Requires a non-null keyref type.
        if (_formulaExpression == null && _keyRefType.getXUIDefinition().getStyle().hasKeyRefSelectionLineInfoFE()) {
            _formulaExpression = new FormulaExpression
                    (null, _keyRefType.getXUIDefinition().getStyle().getKeyRefSelectionLineInfoFE());
        }
        return _formulaExpression;
    }


}
