package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.helpers.DecimalDocument;
import com.brirelin.swing.helpers.IntegerDocument;
import com.brirelin.swing.helpers.NumericDocument;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * View of a number type: a right aligned text field whose document accepts only numbers
 * (integers for types without fraction digits) within the schema's bounds.
 */
public class SimpleTypeNumericView extends AbstractSimpleTypeView {

    public SimpleTypeNumericView() {
        super();
    }

    public SimpleTypeNumericView(SimpleType model, Type context) {
        super(model, context);
    }

    protected JComponent createEditorComponent() {
        JTextField field = new JTextField();
        field.setColumns(1);
        field.setName("numericField");
        field.setHorizontalAlignment(JTextField.RIGHT);
        SimpleType model = getSimpleModel();
        if (model != null) {
            boolean useErrorSound = getDOM().getGlobalDefinition().isErrorSound();
            short whiteSpace = (short) getWhiteSpaceType();
            NumericDocument document;
            if (model.getSimpleSchemaType() != null && !model.getSimpleSchemaType().isFloatingNumber()
                    && model.getSimpleSchemaType().getFractionDigits() == 0) {
                document = new IntegerDocument(useErrorSound, whiteSpace);
            } else {
                document = new DecimalDocument(useErrorSound, whiteSpace);
            }
            document.setAllowInvalidMinValues(true);
            field.setDocument(document);
        }
        field.addFocusListener(this);
        setEditorField(field);
        setFirstFocusableComponent(field);
        _editorComponent = field;
        return field;
    }
}
