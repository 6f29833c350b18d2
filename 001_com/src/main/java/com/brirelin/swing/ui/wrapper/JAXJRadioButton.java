package com.brirelin.swing.ui.wrapper;


/**
 * BrireLin wrapper of {@link javax.swing.JRadioButton}; the views use it in place of the plain Swing component.
 */
public class JAXJRadioButton extends javax.swing.JRadioButton {

    public JAXJRadioButton(String text) {
        super(text);
    }

    public JAXJRadioButton(String text, boolean selected) {
        super(text, selected);
    }


    /**
     * A component that cannot be edited is disabled.
     */
    public void setEditable(boolean editable) {
        setEnabled(editable);
    }
}
