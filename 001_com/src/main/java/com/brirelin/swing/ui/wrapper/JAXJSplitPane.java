package com.brirelin.swing.ui.wrapper;


/**
 * BrireLin wrapper of {@link javax.swing.JSplitPane}; the views use it in place of the plain Swing component.
 */
public class JAXJSplitPane extends javax.swing.JSplitPane {

    public JAXJSplitPane(int orientation) {
        super(orientation);
    }

}
