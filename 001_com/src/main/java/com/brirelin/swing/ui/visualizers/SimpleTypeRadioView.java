/*
 * Shows an enumeration as a group of radio buttons and keeps the selection and the model's string
 * value in step. createEditorComponent builds one button per choice name, stored both in a
 * ButtonGroup and in the inherited _buttons list, with the choice's type name as action command. A
 * user selection reaches itemStateChanged, which calls populateModel to write that command into
 * the model. populateView goes the other way and raises _isPopulating so its own selection changes
 * are not written back. The editor must be built before populateView or the group-based getText do
 * anything.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.swing.ui.wrapper.JAXJRadioButton;

import java.awt.event.ItemEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * View of an enumeration shown as radio buttons, one per choice, in a row or a column as the
 * style orders.
 */
public class SimpleTypeRadioView extends AbstractSimpleTypeView {

    /**
     * Created in createEditorComponent and set to null in release; while null, populateView does
     * nothing and getText falls back to the model value.
     */
    private ButtonGroup _group;
    /**
     * True only inside populateView, so that itemStateChanged ignores selections made by code
     * rather than by the user.
     */
    private boolean _isPopulating = false;

    public SimpleTypeRadioView(SimpleType model, Type context) {
        super(model, context);
    }

    protected JComponent createEditorComponent() {
        JPanel panel = new JPanel();
        panel.setName("radioButtonPanel");
        // With no style the buttons are laid out in a row along the X axis.
        boolean horizontal = getStyle() == null || getStyle().isChoiceOrientationHorizontal();
        panel.setLayout(new BoxLayout(panel, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        _group = new ButtonGroup();
        // Without a model there are no names, so the loop never runs and the panel stays empty.
        ChoiceName[] names = getSimpleModel() != null ? ChoiceName.get(getSimpleModel()) : null;
        for (int i = 0; names != null && i < names.length; i++) {
            JAXJRadioButton button = new JAXJRadioButton(names[i].getVisualName());
            // The stored value is the type name, not the visible label; getText returns it and
            // populateView matches the model value against it.
            button.setActionCommand(names[i].getTypeName());
            button.setToolTipText(names[i].getTooltip());
            button.addItemListener(this);
            button.addFocusListener(this);
            _group.add(button);
            _buttons.add(button);
            panel.add(button);
            if (i == 0) {
                setFirstFocusableComponent(button);
            }
        }
        _editorComponent = panel;
        return panel;
    }

    public String getText() {
        if (_group == null) {
            return getSimpleModel().getValue();
        }
        // A ButtonGroup has at most one selected model; with none selected this returns null,
        // which populateModel ignores.
        ButtonModel selection = _group.getSelection();
        return selection != null ? selection.getActionCommand() : null;
    }

    public void populateView() {
        if (_group == null || getSimpleModel() == null) {
            return;
        }
        String value = getSimpleModel().getValue();
        _isPopulating = true;
        try {
            // Clearing first means a model value that matches no button, including null
            // (equals(null) is false), leaves every button unselected.
            _group.clearSelection();
            for (int i = 0; i < _buttons.size(); i++) {
                JAXJRadioButton button = (JAXJRadioButton) _buttons.get(i);
                if (button.getActionCommand().equals(value)) {
                    button.setSelected(true);
                }
            }
        } finally {
            _isPopulating = false;
        }
    }

    public void itemStateChanged(ItemEvent e) {
        // Switching buttons fires DESELECTED for the old one and SELECTED for the new one;
        // reacting only to SELECTED writes the model once per switch.
        if (!_isPopulating && e.getStateChange() == ItemEvent.SELECTED) {
            populateModel();
        }
    }

    public void populateModel() {
        if (getSimpleModel() == null) {
            return;
        }
        String text = getText();
        String value = getSimpleModel().getValue();
        // The model is written only on a real change: with model "a", picking "b" calls
        // setValue("b"), while re-selecting "a" writes nothing.
        if (text != null && !text.equals(value)) {
            getSimpleModel().setValue(text);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < _buttons.size(); i++) {
            ((JAXJRadioButton) _buttons.get(i)).setEnabled(enabled);
        }
    }

    public void setEditable(boolean editable) {
        // Radio buttons have no read-only mode, so editable is mapped to enabled.
        setEnabled(editable);
    }

    public void release() {
        // Removing the item listeners stops the buttons from writing into the model after release.
        for (int i = 0; i < _buttons.size(); i++) {
            ((JAXJRadioButton) _buttons.get(i)).removeItemListener(this);
        }
        _group = null;
        super.release();
    }
}
