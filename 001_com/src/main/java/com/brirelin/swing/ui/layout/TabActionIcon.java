package com.brirelin.swing.ui.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Tab icon that switches a tab's state: it shows a check box, ticked while the tab is on. A
 * click ({@link #toggle(Object)}) runs the inverse action when the box is ticked and the action
 * when it is not, and flips the box.
 */
public class TabActionIcon implements Icon {

    private static final int SIZE = 12;

    private Action _action;
    private Action _inverseAction;
    private boolean _selected = true;

    /**
     * @param action runs when the box gets ticked
     * @param inverseAction runs when the box gets cleared
     */
    public TabActionIcon(Action action, Action inverseAction) {
        _action = action;
        _inverseAction = inverseAction;
    }

    /**
     * Runs the action for the new state and flips the box.
     */
    public void toggle(Object source) {
        Action action = _selected ? _inverseAction : _action;
        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, null));
            _selected = !_selected;
        }
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        boolean enabled = _action == null || _action.isEnabled();
        g.setColor(Color.white);
        g.fillRect(x, y, SIZE - 1, SIZE - 1);
        g.setColor(enabled ? Color.darkGray : Color.lightGray);
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
        if (_selected) {
            g.drawLine(x + 2, y + 6, x + 4, y + 9);
            g.drawLine(x + 4, y + 9, x + 9, y + 2);
        }
    }
}
