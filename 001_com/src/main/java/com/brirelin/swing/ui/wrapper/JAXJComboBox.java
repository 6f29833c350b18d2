package com.brirelin.swing.ui.wrapper;

/**
 * BrireLin wrapper of {@link javax.swing.JComboBox}; the views use it in place of the plain Swing component.
 */
public class JAXJComboBox extends javax.swing.JComboBox {

    public JAXJComboBox() {
        super();
    }

    /**
     * @param editable enables the combo box
     * @param textEditable lets the user type a value (only if editable)
     */
    public void setEditable(boolean editable, boolean textEditable) {
        setEnabled(editable);
        super.setEditable(editable && textEditable);
    }

    /**
     * Drops the items and the listeners.
     */
    public void release() {
        java.awt.event.ActionListener[] actionListeners = getActionListeners();
        for (int i = 0; i < actionListeners.length; i++) {
            removeActionListener(actionListeners[i]);
        }
        java.awt.event.ItemListener[] itemListeners = getItemListeners();
        for (int i = 0; i < itemListeners.length; i++) {
            removeItemListener(itemListeners[i]);
        }
        removeAllItems();
    }
}
