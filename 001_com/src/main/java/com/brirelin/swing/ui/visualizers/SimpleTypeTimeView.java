package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * View of a time type: a text field for the ISO time (HH:mm:ss).
 */
public class SimpleTypeTimeView extends AbstractSimpleTypeView {

    public SimpleTypeTimeView(SimpleType model, Type context) {
        super(model, context);
    }

    protected JComponent createEditorComponent() {
        JTextField field = new JTextField();
        field.setColumns(1);
        field.setToolTipText(getFormat());
        field.addFocusListener(this);
        setEditorField(field);
        setFirstFocusableComponent(field);
        _editorComponent = field;
        return field;
    }

    /**
     * @return the format of the value, shown as tool tip
     */
    protected String getFormat() {
        return "HH:mm:ss";
    }
}
