package com.brirelin.swing.ui.visualizers;

import com.brirelin.swing.ui.wrapper.SimpleJList;

import java.awt.Component;

/**
 * SimpleListCellRenderer is a interface for handling different ListCellRendering types for JTables.
 * 
 */
public interface SimpleListCellRenderer {

    /**
     * This method handles the different kind of rendering for JTables. Instead of performing the
     * default way of adapting the cell (convert everything to textualized Objectrepresentation,
     * when RO) it deliveres the control completely to the calling class .
     */
    public Component getListCellRendererComponent(
            SimpleJList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus);

}
