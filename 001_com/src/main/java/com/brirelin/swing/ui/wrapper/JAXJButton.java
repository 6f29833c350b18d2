package com.brirelin.swing.ui.wrapper;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * BrireLin wrapper of {@link javax.swing.JButton}; the views use it in place of the plain Swing component.
 */
public class JAXJButton extends javax.swing.JButton {

    private boolean _filterAccelerators;

    public JAXJButton() {
        super();
    }

    public JAXJButton(String text) {
        super(text);
    }

    public JAXJButton(Action action) {
        super(action);
    }

    /**
     * A button that cannot be edited is disabled.
     */
    public void setEditable(boolean editable) {
        setEnabled(editable);
    }

    /**
     * @param filter if true the button does not take the accelerator key of its action, so the key
     *        reaches the component that binds the action
     */
    public void setFilterAccelerators(boolean filter) {
        _filterAccelerators = filter;
    }

    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        if (_filterAccelerators && getAction() != null && ks.equals(getAction().getValue(Action.ACCELERATOR_KEY))) {
            return false;
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

}
