package com.brirelin.swing.ui.wrapper;


/**
 * BrireLin wrapper of {@link javax.swing.JTabbedPane}; the views use it in place of the plain Swing component.
 */
public class JAXJTabbedPane extends javax.swing.JTabbedPane {

    public JAXJTabbedPane() {
        super();
    }

    public JAXJTabbedPane(int tabPlacement) {
        super(tabPlacement);
    }

}
