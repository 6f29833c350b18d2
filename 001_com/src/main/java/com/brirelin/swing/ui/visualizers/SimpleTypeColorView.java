/*
 * Edits a color value as text, with a swatch button beside the field. populateView shows the model
 * text through the inherited handling and paints the button with the parsed color. The button
 * opens a chooser whose pick is written into the field and then into the model. release unhooks
 * the button before the inherited release runs.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * View of a color type: a text field for the value (#RRGGBB) and a button that shows the color
 * and opens a color chooser.
 */
public class SimpleTypeColorView extends AbstractSimpleTypeView implements ActionListener {

    private JButton _colorButton;

    public SimpleTypeColorView(SimpleType model, Type context) {
        super(model, context);
    }

    protected JComponent createEditorComponent() {
        JPanel panel = new JPanel(new BorderLayout(2, 0));
        JTextField field = new JTextField();
        field.setColumns(7);
        field.addFocusListener(this);
        _colorButton = new JButton();
        _colorButton.setPreferredSize(new Dimension(20, 20));
        _colorButton.addActionListener(this);
        panel.add(field, BorderLayout.CENTER);
        panel.add(_colorButton, BorderLayout.EAST);
        setEditorField(field);
        setFirstFocusableComponent(field);
        _editorComponent = panel;
        return panel;
    }

    /**
     * @return the color of the value, or null if it is none
     */
    private static Color toColor(String value) {
        // Blank or unparseable text gives null, which clears the button's background so it falls
        // back to its parent's. Color.decode takes forms such as "#FF0000".
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            return Color.decode(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String toString(Color color) {
        // Always six upper case hex digits after '#', with alpha dropped; red 255, green 128, blue
        // 0 gives "#FF8000".
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    public void populateView() {
        super.populateView();
        if (_colorButton != null) {
            _colorButton.setBackground(toColor(getSimpleModel().getValue()));
        }
    }

    /**
     * Opens the color chooser and writes the chosen color.
     */
    public void actionPerformed(ActionEvent e) {
        // The chooser starts from the field's current text, not the model, and returns null on
        // cancel, in which case nothing changes.
        Color color = JColorChooser.showDialog(this, getLabelText(), toColor(getText()));
        if (color != null) {
            ((JTextField) getEditorField()).setText(toString(color));
            // The field is set first so that getText already returns the chosen color when
            // populateModel runs.
            populateModel();
            _colorButton.setBackground(color);
        }
    }

    public void release() {
        if (_colorButton != null) {
            _colorButton.removeActionListener(this);
        }
        _colorButton = null;
        super.release();
    }
}
