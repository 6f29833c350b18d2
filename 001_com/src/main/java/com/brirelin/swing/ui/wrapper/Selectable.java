package com.brirelin.swing.ui.wrapper;

import javax.swing.JCheckBox;

/**
 * An entry that the user can select through a check box (see SelectablePanel).
 */
public interface Selectable {

    public boolean isSelected();

    public boolean isSelectable();

    public JCheckBox getSelectorComponent();

    public void select(boolean selected);
}
