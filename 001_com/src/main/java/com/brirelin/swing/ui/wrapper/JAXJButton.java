package com.brirelin.swing.ui.wrapper;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * BrireLin wrapper of {@link javax.swing.JButton}; the views use it in place of the plain Swing component.
 */
public class JAXJButton extends javax.swing.JButton {

    public JAXJButton() {
        super();
    }

    public JAXJButton(String text) {
        super(text);
    }

    public JAXJButton(Icon icon) {
        super(icon);
    }

    public JAXJButton(Action action) {
        super(action);
    }

}
