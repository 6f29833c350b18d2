package com.brirelin.core.ui;

import com.brirelin.core.type.Type;

/**
 * Specifies the methods a composite visualizer must implement if it handles its children as tabs.
 */
public interface TabbableView {
    /**
     * Show Tab for Type.
     * 
     * @param selectedType
     *            Type for the selected Tab
     * @param bindedObject
     *            object bound to the tab
     */
    void showTab(Type selectedType, Object bindedObject);

    /**
     * @return the type of the currently selected tab, or null if none is selected
     */
    Type getSelectedTabType();
}
