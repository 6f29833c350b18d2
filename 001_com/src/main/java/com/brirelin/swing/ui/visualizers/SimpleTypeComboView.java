/*
 * Shows an enumerated model value as a combo box of ChoiceName entries and writes the chosen
 * entry's type name back. The entries are fixed when the editor is built. populateView selects the
 * entry whose type name equals the model value, under a flag so the selection does not echo back
 * into the model.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;

import java.awt.event.ItemEvent;

import javax.swing.JComponent;

/**
 * View of an enumeration: a combo box of the choices (value and label from the code set),
 * with an empty entry first for an optional type.
 */
public class SimpleTypeComboView extends AbstractSimpleTypeView {

    private boolean _isPopulating = false;

    public SimpleTypeComboView(SimpleType model, Type context) {
        super(model, context);
    }

    protected JComponent createEditorComponent() {
        JAXJComboBox combo = new JAXJComboBox();
        combo.setName("comboBox");
        if (getSimpleModel() != null) {
            // Only an optional type gets the blank entry, whose type name "" also matches a null
            // model value in populateView.
            if (!getSimpleModel().isRequired()) {
                combo.addItem(new ChoiceName("", " "));
            }
            ChoiceName[] names = ChoiceName.get(getSimpleModel());
            for (int i = 0; names != null && i < names.length; i++) {
                combo.addItem(names[i]);
            }
        }
        combo.addItemListener(this);
        combo.addFocusListener(this);
        setEditorField(combo);
        setFirstFocusableComponent(combo);
        _editorComponent = combo;
        return combo;
    }

    public String getText() {
        if (getEditorField() == null) {
            return getSimpleModel().getValue();
        }
        ChoiceName selected = (ChoiceName) ((JAXJComboBox) getEditorField()).getSelectedItem();
        return selected != null ? selected.getTypeName() : null;
    }

    public void populateView() {
        if (getEditorField() == null || getSimpleModel() == null) {
            return;
        }
        JAXJComboBox combo = (JAXJComboBox) getEditorField();
        // With items "", "A", "B" and value "B", the loop selects index 2. A value no entry
        // matches, such as null for a required type, leaves nothing selected after the reset to
        // -1.
        String value = getSimpleModel().getValue() != null ? getSimpleModel().getValue() : "";
        _isPopulating = true;
        try {
            combo.setSelectedIndex(-1);
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (value.equals(((ChoiceName) combo.getItemAt(i)).getTypeName())) {
                    combo.setSelectedIndex(i);
                    break;
                }
            }
        } finally {
            _isPopulating = false;
        }
    }

    public void itemStateChanged(ItemEvent e) {
        // A change raises a DESELECTED event for the old entry and a SELECTED event for the new
        // one, so reacting only to SELECTED writes the model once.
        if (!_isPopulating && e.getStateChange() == ItemEvent.SELECTED) {
            populateModel();
        }
    }

    /**
     * On a JComboBox setEditable would allow typing free text, so the flag is mapped to enabling
     * instead.
     */
    public void setEditable(boolean editable) {
        setEnabled(editable);
    }
}
