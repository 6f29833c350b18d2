package com.brirelin.swing.ui.wrapper;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * BrireLin wrapper of {@link javax.swing.JDialog}; the views use it in place of the plain Swing component.
 */
public class JAXJDialog extends javax.swing.JDialog {

    public JAXJDialog() {
        super();
    }

    public JAXJDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public JAXJDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

}
