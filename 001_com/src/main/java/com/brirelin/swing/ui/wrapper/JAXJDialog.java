package com.brirelin.swing.ui.wrapper;

import java.awt.Window;

/**
 * BrireLin wrapper of {@link javax.swing.JDialog}; the views use it in place of the plain Swing component.
 */
public class JAXJDialog extends javax.swing.JDialog {

    public JAXJDialog(Window owner, String title, boolean modal) {
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
    }

    /**
     * The escape key closes the dialog.
     */
    public void setCloseAtEscape() {
        getRootPane().registerKeyboardAction(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                setVisible(false);
            }
        }, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
                javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Packs the dialog and shows it centered on its owner.
     */
    public void showCentered() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
