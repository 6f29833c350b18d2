package com.brirelin.swing.ui.layout;

import java.awt.Container;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed pane UI that puts one small button per action into every tab (as the close button of
 * layout.Test), on the left or right side of the tab. A button tells its action the index of its
 * tab (value "selectedIndex").
 */
public class ActionTabPlaf extends BasicTabbedPaneUI {

    private static final int BUTTON_SIZE = 15;

    private Action[] _actions;
    private int _alignment;
    private int _gap;

    /**
     * @param actions one button per action in each tab
     * @param alignment SwingConstants.LEFT or SwingConstants.RIGHT: the side of the buttons
     * @param gap the space around the buttons in pixels
     */
    public ActionTabPlaf(Action[] actions, int alignment, int gap) {
        _actions = actions;
        _alignment = alignment;
        _gap = gap;
    }

    protected LayoutManager createLayoutManager() {
        return new ActionTabLayout();
    }

    protected Insets getTabInsets(int tabPlacement, int tabIndex) {
        Insets insets = (Insets) super.getTabInsets(tabPlacement, tabIndex).clone();
        int space = _actions.length * (BUTTON_SIZE + _gap);
        if (_alignment == SwingConstants.LEFT) {
            insets.left += space;
        } else {
            insets.right += space;
        }
        return insets;
    }

    class ActionTabLayout extends TabbedPaneLayout {

        private ArrayList _buttonsPerTab = new ArrayList();

        public void layoutContainer(Container parent) {
            super.layoutContainer(parent);
            while (tabPane.getTabCount() > _buttonsPerTab.size()) {
                ArrayList tabButtons = new ArrayList(_actions.length);
                _buttonsPerTab.add(tabButtons);
                for (int i = 0; i < _actions.length; i++) {
                    tabButtons.add(new ActionButton(_actions[i], _buttonsPerTab.size() - 1));
                }
            }
            Rectangle r = new Rectangle();
            int i = 0;
            for (; i < tabPane.getTabCount(); i++) {
                r = getTabBounds(i, r);
                ArrayList tabButtons = (ArrayList) _buttonsPerTab.get(i);
                for (int t = 0; t < tabButtons.size(); t++) {
                    JButton button = (JButton) tabButtons.get(t);
                    int x;
                    if (_alignment == SwingConstants.LEFT) {
                        x = r.x + _gap / 2 + t * (BUTTON_SIZE + _gap);
                    } else {
                        x = r.x + r.width - (t + 1) * (BUTTON_SIZE + _gap) + _gap / 2;
                    }
                    button.setBounds(x, r.y + (r.height - BUTTON_SIZE) / 2, BUTTON_SIZE, BUTTON_SIZE);
                    tabPane.add(button);
                }
            }
            for (; i < _buttonsPerTab.size(); i++) {
                ArrayList tabButtons = (ArrayList) _buttonsPerTab.get(i);
                for (int t = 0; t < tabButtons.size(); t++) {
                    tabPane.remove((JButton) tabButtons.get(t));
                }
            }
        }
    }

    /**
     * As UIResource the button is a plain child of the tabbed pane, not a tab. Before its action
     * runs, the button stores its tab's index in the action under "selectedIndex" (removed again
     * afterwards).
     */
    static class ActionButton extends JButton implements UIResource {
        private int _tabIndex;

        ActionButton(Action action, int tabIndex) {
            super(action);
            _tabIndex = tabIndex;
            setMargin(new Insets(0, 0, 0, 0));
            setFocusable(false);
        }

        protected void fireActionPerformed(java.awt.event.ActionEvent event) {
            Action action = getAction();
            if (action != null) {
                action.putValue("selectedIndex", Integer.valueOf(_tabIndex));
            }
            try {
                super.fireActionPerformed(event);
            } finally {
                if (action != null) {
                    action.putValue("selectedIndex", null);
                }
            }
        }
    }
}
