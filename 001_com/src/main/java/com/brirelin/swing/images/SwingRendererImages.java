package com.brirelin.swing.images;

/**
 * interface to define image filenames.
 */
public interface SwingRendererImages 
{
    /** Common Images path */
    public static final String IMAGES_PATH = "com/brirelin/swing/images/files/";

    /**
     * Changing IMAGES_PATH moves every icon constant built from it.
     */
    public static final String ICON_BOLD   = IMAGES_PATH + "bold.gif";
    public static final String ICON_ITALIC = IMAGES_PATH + "italic.gif";
}
