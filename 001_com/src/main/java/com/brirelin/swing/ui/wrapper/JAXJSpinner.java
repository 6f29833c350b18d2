package com.brirelin.swing.ui.wrapper;

/**
 * BrireLin wrapper of {@link javax.swing.JSpinner}; the views use it in place of the plain Swing component.
 */
public class JAXJSpinner extends javax.swing.JSpinner {

    /**
     * Takes the mouse wheel from the spinner and its editor, so scrolling the form does not
     * change the value.
     */
    public static void releaseMouse(javax.swing.JSpinner spinner) {
        if (spinner == null) {
            return;
        }
        java.awt.event.MouseWheelListener[] listeners = spinner.getMouseWheelListeners();
        for (int i = 0; i < listeners.length; i++) {
            spinner.removeMouseWheelListener(listeners[i]);
        }
        if (spinner.getEditor() instanceof javax.swing.JSpinner.DefaultEditor) {
            javax.swing.JTextField field = ((javax.swing.JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
            listeners = field.getMouseWheelListeners();
            for (int i = 0; i < listeners.length; i++) {
                field.removeMouseWheelListener(listeners[i]);
            }
        }
    }
}
