package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.SimpleTypeVisualizer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Base of the views of a simple type. The editor field is the component that holds the value
 * (a text field, combo box, ...); the editor component is the field with everything around it.
 * The model is written from {@link #getText()} on focus loss and read back by populateView.
 */
public abstract class AbstractSimpleTypeView extends AbstractView implements SimpleTypeVisualizer, KeyListener {

    private JComponent _editorField;

    public AbstractSimpleTypeView() {
        super();
    }

    public AbstractSimpleTypeView(Type context) {
        super(context);
    }

    public AbstractSimpleTypeView(SimpleType model, Type context) {
        super(model, context);
    }

    public JComponent getEditorField() {
        return _editorField;
    }

    public void setEditorField(JComponent editorField) {
        _editorField = editorField;
    }

    /**
     * The editor component; a view that nobody has built yet is built first.
     */
    public JComponent getEditorComponent() {
        if (_editorComponent == null && !hasBeenBuilt()) {
            build();
        }
        return _editorComponent;
    }

    /**
     * @return the text shown in the editor field
     */
    public String getText() {
        if (_editorField instanceof JTextComponent) {
            return ((JTextComponent) _editorField).getText();
        }
        return getSimpleModel() != null ? getSimpleModel().getValue() : null;
    }

    /**
     * Writes the editor's text into the model if it differs.
     */
    public void populateModel() {
        if (getSimpleModel() == null || getEditorField() == null) {
            return;
        }
        String text = getText();
        if (text != null && text.length() == 0) {
            text = null;
        }
        String value = getSimpleModel().getValue();
        if (text == null ? value != null : !text.equals(value)) {
            getSimpleModel().setValue(text);
        }
    }

    /**
     * Shows the model's value in a text editor field.
     */
    public void populateView() {
        if (getSimpleModel() == null) {
            return;
        }
        if (_editorField instanceof JTextComponent) {
            String value = getSimpleModel().getValue();
            JTextComponent text = (JTextComponent) _editorField;
            String shown = value != null ? value : "";
            if (!shown.equals(text.getText())) {
                text.setText(shown);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (_editorField != null) {
            _editorField.setEnabled(enabled);
        }
    }

    public void setEditable(boolean editable) {
        if (_editorField instanceof JTextComponent) {
            ((JTextComponent) _editorField).setEditable(editable);
        } else {
            setEnabled(editable);
        }
    }

    public void markError() {
        JComponent comp = _editorField != null ? _editorField : _editorComponent;
        if (comp == null) {
            return;
        }
        if (_originalBorder == null) {
            _originalBorder = comp.getBorder();
        }
        comp.setBorder(javax.swing.BorderFactory.createLineBorder(ERROR_COLOR));
    }

    public void resetError() {
        JComponent comp = _editorField != null ? _editorField : _editorComponent;
        if (comp != null && _originalBorder != null) {
            comp.setBorder(_originalBorder);
        }
        _originalBorder = null;
    }

    /**
     * @return the whiteSpace facet of the model's schema type (SchemaSimpleType.WHITESPACE_*), or -1
     */
    protected int getWhiteSpaceType() {
        SimpleType model = getSimpleModel();
        if (model == null || model.getSimpleSchemaType() == null) {
            return -1;
        }
        return model.getSimpleSchemaType().getWhitespace();
    }

    /**
     * The enter key writes the editor's value into the model.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            populateModel();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void release() {
        if (_editorField != null) {
            _editorField.removeFocusListener(this);
        }
        _editorField = null;
        super.release();
    }
}
