/*
 * Edits a duration value as free text in a plain text field, with no input filtering; the tool tip
 * shows the expected pattern.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * View of a duration type: a text field for the xs:duration value (for example P1Y2M3DT4H).
 */
public class SimpleTypeDurationView extends AbstractSimpleTypeView {

    public SimpleTypeDurationView(SimpleType model, Type context) {
        super(model, context);
    }

    protected JComponent createEditorComponent() {
        JTextField field = new JTextField();
        // One column keeps the preferred width minimal, so the surrounding layout decides the
        // field's width.
        field.setColumns(1);
        field.setName("durationField");
        field.setToolTipText("PnYnMnDTnHnMnS");
        field.addFocusListener(this);
        setEditorField(field);
        setFirstFocusableComponent(field);
        _editorComponent = field;
        return field;
    }
}
