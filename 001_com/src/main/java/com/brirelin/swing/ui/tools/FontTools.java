package com.brirelin.swing.ui.tools;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * Font helpers.
 */
public class FontTools {

    private FontTools() {
    }

    /**
     * @return the label font in bold with the given size
     */
    public static Font getBoldFont(float size) {
        Font font = UIManager.getFont("Label.font");
        if (font == null) {
            font = new Font("Dialog", Font.PLAIN, 12);
        }
        return font.deriveFont(Font.BOLD, size);
    }
}
