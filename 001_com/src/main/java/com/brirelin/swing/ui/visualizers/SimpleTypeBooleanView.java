/*
 * Shows a boolean model value as a check box and writes the box's state back on each user toggle.
 * populateView sets the box from the model under a flag, and itemStateChanged ignores events
 * raised while that flag is set, so showing a value does not write it straight back into the
 * model.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.wrapper.JAXJCheckBox;

import java.awt.event.ItemEvent;

import javax.swing.JComponent;

/**
 * View of a boolean type: a check box. Ticking writes "true", clearing "false".
 */
public class SimpleTypeBooleanView extends AbstractSimpleTypeView {

    /**
     * True only while populateView is changing the box, so itemStateChanged can tell its own
     * events from the user's.
     */
    private boolean _isPopulating = false;

    public SimpleTypeBooleanView(SimpleType model, Type context) {
        super(model, context);
    }

    protected JComponent createEditorComponent() {
        JAXJCheckBox box = new JAXJCheckBox();
        box.setName("checkBox");
        box.addItemListener(this);
        box.addFocusListener(this);
        setEditorField(box);
        setFirstFocusableComponent(box);
        _editorComponent = box;
        return box;
    }

    public String getText() {
        if (getEditorField() == null) {
            return getSimpleModel().getValue();
        }
        return ((JAXJCheckBox) getEditorField()).isSelected() ? "true" : "false";
    }

    /**
     * Reads "true" or "1" as ticked; any other value, null included, clears the box.
     */
    public void populateView() {
        if (getEditorField() == null || getSimpleModel() == null) {
            return;
        }
        String value = getSimpleModel().getValue();
        _isPopulating = true;
        try {
            ((JAXJCheckBox) getEditorField()).setSelected("true".equals(value) || "1".equals(value));
        } finally {
            _isPopulating = false;
        }
    }

    public void itemStateChanged(ItemEvent e) {
        if (!_isPopulating && e.getSource() == getEditorField()) {
            populateModel();
        }
    }
}
