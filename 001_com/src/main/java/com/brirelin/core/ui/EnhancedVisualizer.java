/*
 * Lets a visualizer's choice control be enabled or disabled from outside.
 */
package com.brirelin.core.ui;

public interface EnhancedVisualizer {
    
    public void setChoiceEnabled(boolean isEnabled);
}
