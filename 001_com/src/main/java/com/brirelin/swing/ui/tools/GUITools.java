package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.wrapper.JAXJDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Swing helpers of the views: dialogs, ISO dates and painting.
 */
public class GUITools {

    /** ISO 8601 date format (xs:date) */
    private static final String ISO_DATE_PATTERN = "yyyy-MM-dd";

    /** last bounds of the dialogs, by dialog name */
    private static final Hashtable _dialogBounds = new Hashtable();

    private GUITools() {
    }

    /**
     * Creates a modeless dialog owned by the window of the given component.
     */
    public static JAXJDialog createDialogFor(Component parent) {
        return createDialogFor(parent, false, null);
    }

    /**
     * Creates a dialog owned by the window of the given component.
     */
    public static JAXJDialog createDialogFor(Component parent, boolean modal) {
        return createDialogFor(parent, modal, null);
    }

    /**
     * Creates a dialog owned by the window of the given component (or by the given window).
     */
    public static JAXJDialog createDialogFor(Component parent, boolean modal, String title) {
        Window owner = null;
        if (parent instanceof Window) {
            owner = (Window) parent;
        } else if (parent != null) {
            owner = SwingUtilities.getWindowAncestor(parent);
        }
        JAXJDialog dialog = new JAXJDialog(owner, title, modal);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        return dialog;
    }

    /**
     * Gives the dialog the bounds it had when a dialog of the same name was last closed, or
     * packs and centers it, and keeps its bounds from now on.
     */
    public static void applyDialogGUIPersistency(Type model, JDialog dialog, Component visualizer, final String name) {
        Rectangle bounds = (Rectangle) _dialogBounds.get(name);
        if (bounds != null) {
            dialog.setBounds(bounds);
        } else {
            dialog.pack();
            dialog.setLocationRelativeTo(dialog.getOwner());
        }
        dialog.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                _dialogBounds.put(name, e.getComponent().getBounds());
            }

            public void componentMoved(ComponentEvent e) {
                _dialogBounds.put(name, e.getComponent().getBounds());
            }
        });
    }

    /**
     * A modal dialog blocks the whole application (also when Swing is embedded in SWT).
     */
    public static void applySWTSwingModalDialog(JDialog dialog) {
        if (dialog.isModal()) {
            dialog.setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        }
    }

    /**
     * @return the date as ISO 8601 date (yyyy-MM-dd), or null
     */
    public static String convertToISODate(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(ISO_DATE_PATTERN).format(date);
    }

    /**
     * @return the date of an ISO 8601 date string, or null if the string is empty or no date
     */
    public static Date createDateFromIso(String isoDate) {
        if (isoDate == null || isoDate.trim().length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(ISO_DATE_PATTERN).parse(isoDate.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Paints a horizontal gradient from startColor (left) to endColor (right).
     */
    public static void drawHorizontalGradient(Graphics g, Color startColor, Color endColor, int x, int y,
            int width, int height) {
        Graphics2D g2 = (Graphics2D) g;
        Paint oldPaint = g2.getPaint();
        g2.setPaint(new GradientPaint(x, y, startColor, x + width, y, endColor));
        g2.fillRect(x, y, width, height);
        g2.setPaint(oldPaint);
    }
}
