package com.brirelin.core.ui;

/**
 * Marker interface for virtual visualizers.
 *
 */
public interface IVirtualVisualizer {
   
}
