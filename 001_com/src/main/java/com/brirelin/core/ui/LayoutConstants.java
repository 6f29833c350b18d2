/*
 * Shared constants for layout handling: JGoodies alignment names, grid size labels, single-letter
 * table layout constraints, component cursor states, XUI alignment codes and special size values.
 * FormlayoutDefaults converts the single-letter constraints and the special sizes into form layout
 * definitions.
 */
package com.brirelin.core.ui;

/**
 * Interface defining constants for layout manipulation.
 */
public interface LayoutConstants {
   
	/* **************************************************************
	 * Layout constants for JGoodies 
	 * *************************************************************/
	public final static String JGOODIES_DEFAULT = "default";
	public final static String JGOODIES_FILL    = "fill";
	public final static String JGOODIES_LEFT    = "left";
	public final static String JGOODIES_RIGHT   = "right";
    public final static String JGOODIES_CENTER  = "center";
    public final static String JGOODIES_TOP     = "top";
    public final static String JGOODIES_BOTTOM  = "bottom";
    /**
     * Text labels for preset grid dimensions in column and row counts.
     */
    public final static String DEFAULT_SIZE_1_1 = "Col: 1 Row: 1";
    public final static String DEFAULT_SIZE_2_2 = "Col: 2 Row: 2";
    public final static String DEFAULT_SIZE_3_3 = "Col: 3 Row: 3";
    public final static String DEFAULT_SIZE_4_4 = "Col: 4 Row: 4";
    public final static String DEFAULT_SIZE_2_5 = "Col: 2 Row: 5";
    public final static String DEFAULT_SIZE_LIST_LAYOUT = "Col: 2 Row: 5 invers";
    public final static String DEFAULT_GRID_DIMENSION = "Col:? Row:?";
    /**
     * Single-letter alignments used in definitions such as "size,L,C";
     * FormlayoutDefaults.convertTLAlign2FLAlign maps them to the JGoodies names above.
     */
    public final static String CONSTRAINT_PREF = "PREF";
    public final static String CONSTRAINT_FILL = "F";
    public final static String CONSTRAINT_LEFT = "L";
    public final static String CONSTRAINT_RIGHT = "R";
    public final static String CONSTRAINT_CENTER = "C";
    public final static String CONSTRAINT_BOTTOM = "B";
    public final static String CONSTRAINT_TOP = "T";
    public final static String EMPTY_STRING = "";
    public final static String KOMMA_STRING = ",";
    
	
	
    /**
     * States of the component under the mouse: entered, one of the resize directions, or a cell
     * being moved.
     */
    public final static int COMPONENT_NO_CURSOR = 0;
    public final static int COMPONENT_ENTERED = 1;
    public final static int COMPONENT_SIZE_WIDTH = 2;
    public final static int COMPONENT_SIZE_HEIGHT = 3;
    public final static int COMPONENT_SIZE_TO_LEFT_DOWN = 4;
    public final static int COMPONENT_SIZE_TO_RHIGHT_DOWN = 5;
    public final static int COMPONENT_CELL_MOVING = 6;
    
   
    static public final int POSITION_NONE                = -1;

	/* *****************************************************************************************
	 * Layout constants for XUI
	 ********************************************************************************************/
	public final static int LEFT   = 0;
	/**
	 * Horizontal and vertical alignments share codes, so TOP has the same value as LEFT and RIGHT
	 * the same as BOTTOM.
	 */
	public final static int TOP    = LEFT;

	public final static int CENTER = 1;

    public final static int FULL   = 2; // fill

    public final static int BOTTOM = 3;
    public final static int RIGHT  = BOTTOM;
	
	/* *****************************************************************************************
	 * Layout constants for layouts
	 ********************************************************************************************/
	/**
	 * Used to indicate a form fill constraint.
	 */
	public static final double FILL      = -1.0;
	/**
	 * The negative sizes cannot clash with real sizes. Example: FormlayoutDefaults reads "-2,L,C"
	 * as {"PREF","L","C"}, and -1 becomes "F".
	 */
	public static final double PREFERRED = -2.0;
	public static final double MINIMUM   = -3.0;
	

}
