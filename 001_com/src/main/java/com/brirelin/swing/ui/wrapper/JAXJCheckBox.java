package com.brirelin.swing.ui.wrapper;


/**
 * BrireLin wrapper of {@link javax.swing.JCheckBox}; the views use it in place of the plain Swing component.
 */
public class JAXJCheckBox extends javax.swing.JCheckBox {

    public JAXJCheckBox() {
        super();
    }


    /**
     * A component that cannot be edited is disabled.
     */
    public void setEditable(boolean editable) {
        setEnabled(editable);
    }
}
