package com.brirelin.swing.ui.tools;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Mouse listener that opens a pop-up menu on the platform's pop-up trigger (right click).
 */
public class PopUpListener extends MouseAdapter {

    private JPopupMenu _menu;

    public PopUpListener(JPopupMenu menu) {
        _menu = menu;
    }

    public void mousePressed(MouseEvent e) {
        showMenu(e);
    }

    public void mouseReleased(MouseEvent e) {
        showMenu(e);
    }

    private void showMenu(MouseEvent e) {
        if (e.isPopupTrigger() && _menu != null && _menu.getComponentCount() > 0) {
            _menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
