package com.brirelin.core.ui;

/**
 * Callback that receives the master visualizer of a brirelin instance, so its view can be
 * customized.
 */
public interface PopulateViewHook {
    
    /** 
     * By implementing this interface, one can hook into the corresponding
     * brirelin instance and customize its view in the
     * {@link #populateView(Visualizer)} method.
     * 
     * @param masterVisualizer - the master visualizer of one brirelin instance.
     */
    public void populateView(Visualizer masterVisualizer);

}
