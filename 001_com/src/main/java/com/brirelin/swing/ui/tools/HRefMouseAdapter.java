package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.io.BrowserControl;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Makes a component a link: the hand cursor over it, and a click opens the URL in the browser.
 */
public class HRefMouseAdapter extends MouseAdapter {

    private JComponent _component;
    private String _url;

    public HRefMouseAdapter(JComponent component, String url) {
        _component = component;
        _url = url;
    }

    public void mouseClicked(MouseEvent e) {
        if (_url != null) {
            BrowserControl.displayURL(_url);
        }
    }

    public void mouseEntered(MouseEvent e) {
        _component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e) {
        _component.setCursor(Cursor.getDefaultCursor());
    }
}
