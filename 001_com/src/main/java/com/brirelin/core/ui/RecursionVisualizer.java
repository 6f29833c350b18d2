package com.brirelin.core.ui;

/**
 * Visualizer holding recursion levels in a panel. createRecursion builds the layout,
 * deleteRecursion removes it, and expand shows or hides the panel.
 */
public interface RecursionVisualizer  extends Visualizer{
    
    /**
     * Add  the new recursion level to the recursion panel
     * @param: Visualizer toAdd 
     * @return: void
     */
    public void addToRecursionPanel(Visualizer toAdd);

    /**
     * Expands/Collapses the recursion panel.
     * @param:  boolean makeVisible - expand if true
     * @return: void
     */
    public void expand(boolean makeVisible);
    
    /**
     * Creates the layout for the Recursion - Visualizer.
     * @param: void;
     * @return: void;
     */
    public void createRecursion();

    /**
     * Deletes the layout of the Recursion - Visualizer.
     * @param: void;
     * @return: void;
     */
    public void deleteRecursion();
    
}
