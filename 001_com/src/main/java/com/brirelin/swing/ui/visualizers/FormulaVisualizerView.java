package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * View of a virtual type (a formula cell of a table layout): a label with the formula's
 * current value, shown again on every change of the type.
 */
public class FormulaVisualizerView extends AbstractView {

    private JLabel _valueLabel;

    public FormulaVisualizerView(VirtualType type, Type context) {
        super(context);
        setModel(type);
    }

    protected JComponent createEditorComponent() {
        _valueLabel = new JLabel();
        _valueLabel.setName("formulaLabel");
        _editorComponent = _valueLabel;
        return _valueLabel;
    }

    /**
     * The formula view has no own label; the value is the view.
     */
    protected JLabel createLabel() {
        return null;
    }

    public void populateView() {
        if (_valueLabel != null && getModel() != null) {
            String value = getModel().getValue();
            _valueLabel.setText(value != null ? value : "");
        }
    }

    public void setRequired(boolean required) {
    }

    public void release() {
        _valueLabel = null;
        super.release();
    }
}
