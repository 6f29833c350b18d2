package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Standard dialogs of the Swing views.
 */
public class Dialog {

    private Dialog() {
    }

    /**
     * Asks whether the selected entry of the list may be deleted.
     *
     * @param listType the list the entry is deleted from
     * @param parent the parent of the dialog (may be null: the editor window is used)
     * @return true if the user agrees
     */
    public static boolean showListDeletionDialog(Type listType, Component parent) {
        if (parent == null && listType.getDOM().getEditor() != null) {
            parent = listType.getDOM().getEditor().getWindow();
        }
        String title = GUIComponentNLS.getInstance().getNLSText(listType.getDOM(), "dialog_delete_title", "Delete");
        String message = GUIComponentNLS.getInstance().getNLSText(listType.getDOM(), "dialog_delete_message",
                "Do you really want to delete the selected entry?");
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /**
     * Shows the component in a dialog with OK and Cancel.
     *
     * @return 0 (JOptionPane.OK_OPTION) for OK, another value otherwise
     */
    public static int showComponentDialog(JComponent component, String title) {
        return JOptionPane.showConfirmDialog(null, component, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
    }
}
