package com.brirelin.swing.ui.wrapper;

import java.awt.Component;

/**
 * Gives the component that a SimpleJList shows for one of its values.
 */
public interface SimpleJListCellRenderer {

    public Component getListCellComponent(SimpleJList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus);
}
