package com.brirelin.swing.ui.wrapper;

import javax.swing.SpinnerModel;

/**
 * BrireLin wrapper of {@link javax.swing.JSpinner}; the views use it in place of the plain Swing component.
 */
public class JAXJSpinner extends javax.swing.JSpinner {

    public JAXJSpinner() {
        super();
    }

    public JAXJSpinner(SpinnerModel model) {
        super(model);
    }

}
