package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.layout.TabActionIcon;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * BrireLin wrapper of {@link javax.swing.JTabbedPane}. Each tab component carries its type in
 * the client property "TAB_TYPE". A right click on a tab opens the pop-up menu; a click on a
 * {@link TabActionIcon} of a tab toggles it.
 */
public class JAXJTabbedPane extends javax.swing.JTabbedPane {

    /** client property of a tab component that holds the tab's type */
    public static final String CLIENT_PROPERTY_TAB_TYPE = "TAB_TYPE";

    private JPopupMenu _popUpMenu;

    public JAXJTabbedPane() {
        super();
        init();
    }

    private void init() {
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                handleMouse(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    handleMouse(e);
                }
            }
        });
    }

    private void handleMouse(MouseEvent e) {
        int index = indexAtLocation(e.getX(), e.getY());
        if (e.isPopupTrigger()) {
            if (_popUpMenu != null && index >= 0) {
                setSelectedIndex(index);
                _popUpMenu.show(this, e.getX(), e.getY());
            }
            return;
        }
        if (index >= 0 && e.getID() == MouseEvent.MOUSE_PRESSED) {
            Icon icon = getIconAt(index);
            if (icon instanceof TabActionIcon) {
                Rectangle bounds = getBoundsAt(index);
                // the icon sits at the left of the tab title
                if (e.getX() < bounds.x + icon.getIconWidth() + 8) {
                    ((TabActionIcon) icon).toggle(this);
                    repaint();
                }
            }
        }
    }

    /**
     * @param popUpMenu the menu shown on a right click on a tab
     */
    public void setPopUpMenu(JPopupMenu popUpMenu) {
        _popUpMenu = popUpMenu;
    }

    /**
     * @return the type of the tab at the index, or null
     */
    public Type getTabTypeAt(Integer index) {
        if (index == null || index.intValue() < 0 || index.intValue() >= getTabCount()) {
            return null;
        }
        Component comp = getComponentAt(index.intValue());
        if (comp instanceof JComponent) {
            return (Type) ((JComponent) comp).getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
        }
        return null;
    }

    /**
     * @return the type of the selected tab, or null
     */
    public Type getSelectedTabType() {
        return getTabTypeAt(Integer.valueOf(getSelectedIndex()));
    }

    /**
     * @return true if a tab shows the type
     */
    public boolean containsTabForType(Type type) {
        for (int i = 0; i < getTabCount(); i++) {
            if (getTabTypeAt(Integer.valueOf(i)) == type) {
                return true;
            }
        }
        return false;
    }
}
