package com.brirelin.core.ui;

/**
 * Visualizers which implementing this for complex visualization (composite or list visualization)
 * implement user serialization dialog capabilities via structure views.
 *
 */
public interface ComplexVisualizer {
    /**
     *
     * @param serialize when true, save current settings to user serialization file, else read the user serialization file (i.e. discard framework default settings)
     */
    void doUserSerialization(boolean serialize);
}
