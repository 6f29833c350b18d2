package com.brirelin.swing.ui.tools;

import com.brirelin.core.ui.FontParams;

/**
 * Gives the font definitions of the Swing components, taken from the look and feel defaults.
 */
public class FontFactory {

    private FontFactory() {
    }

    /**
     * @return the font of the tab titles
     */
    public static FontParams getTabFontDefinition() {
        return FontParams.getDefaultParams(FontParams.TABBEDPANE_FONT_PROPERTY);
    }

    /**
     * @return the font of the text fields
     */
    public static FontParams getTextFieldFontDefinition() {
        return FontParams.getDefaultParams(FontParams.TEXTFIELD_FONT_PROPERTY);
    }
}
