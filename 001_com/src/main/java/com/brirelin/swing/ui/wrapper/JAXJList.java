package com.brirelin.swing.ui.wrapper;

import java.util.Vector;

/**
 * BrireLin wrapper of {@link javax.swing.JList}; the views use it in place of the plain Swing component.
 */
public class JAXJList extends javax.swing.JList {

    public JAXJList() {
        super();
    }

    public JAXJList(Vector items) {
        super(items);
    }

    public JAXJList(java.util.List items) {
        super(new Vector(items));
    }

    /**
     * A component that cannot be edited is disabled.
     */
    public void setEditable(boolean editable) {
        setEnabled(editable);
    }
}
