package com.brirelin.swing.ui.wrapper;

import java.util.Vector;

import javax.swing.ComboBoxModel;

/**
 * BrireLin wrapper of {@link javax.swing.JComboBox}; the views use it in place of the plain Swing component.
 */
public class JAXJComboBox extends javax.swing.JComboBox {

    public JAXJComboBox() {
        super();
    }

    public JAXJComboBox(Object[] items) {
        super(items);
    }

    public JAXJComboBox(Vector items) {
        super(items);
    }

    public JAXJComboBox(ComboBoxModel model) {
        super(model);
    }

}
