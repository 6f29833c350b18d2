package com.brirelin.swing.ui.tools;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * Helpers of the title borders with action images (see BorderActionSet).
 */
public class FunctionalTitleBorder {

    private FunctionalTitleBorder() {
    }

    /**
     * @return the icon in gray, as shown for a disabled action
     */
    public static ImageIcon createDisabledIcon(ImageIcon icon) {
        return new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
    }
}
