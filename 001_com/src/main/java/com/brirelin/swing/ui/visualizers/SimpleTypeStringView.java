package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.helpers.StringDocument;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * View of a string type: a text field whose document keeps the maximum length and the
 * whiteSpace facet of the schema type. The model is written when the field loses the focus or
 * on enter.
 */
public class SimpleTypeStringView extends AbstractSimpleTypeView {

    public SimpleTypeStringView() {
        super();
    }

    public SimpleTypeStringView(SimpleType model, Type context) {
        super(model, context);
    }

    protected JComponent createEditorComponent() {
        JTextField field = new JTextField();
        field.setColumns(1);
        field.setName("textField");
        if (getSimpleModel() != null) {
            boolean useErrorSound = getDOM().getGlobalDefinition().isErrorSound();
            field.setDocument(new StringDocument(useErrorSound, getSimpleModel().getMaxLength(), getWhiteSpaceType()));
        }
        field.addFocusListener(this);
        field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                populateModel();
            }
        });
        setEditorField(field);
        setFirstFocusableComponent(field);
        _editorComponent = field;
        return field;
    }
}
