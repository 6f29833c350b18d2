package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.ui.Visualizer;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the view that last had the focus. When a tab changes, that view's value is written into
 * its model before the tab's content goes out of sight. One instance serves all views.
 */
public class UIController implements FocusListener, ChangeListener {

    private static UIController _instance;

    private Visualizer _focusedVisualizer;

    private UIController() {
    }

    public static synchronized UIController getInstance() {
        if (_instance == null) {
            _instance = new UIController();
        }
        return _instance;
    }

    /**
     * @return the view that last had the focus, or null
     */
    public Visualizer getFocusedVisualizer() {
        if (_focusedVisualizer != null && _focusedVisualizer.isViewReleased()) {
            _focusedVisualizer = null;
        }
        return _focusedVisualizer;
    }

    /**
     * Remembers the view that holds the focused component.
     */
    public void focusGained(FocusEvent e) {
        Component comp = (Component) e.getSource();
        if (comp instanceof Visualizer) {
            _focusedVisualizer = (Visualizer) comp;
        } else {
            Visualizer vis = (Visualizer) SwingUtilities.getAncestorOfClass(Visualizer.class, comp);
            if (vis != null) {
                _focusedVisualizer = vis;
            }
        }
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Writes the focused view's value into its model when a tab changes.
     */
    public void stateChanged(ChangeEvent e) {
        Visualizer vis = getFocusedVisualizer();
        if (vis != null && vis.getModel() != null) {
            vis.populateModel();
        }
    }
}
