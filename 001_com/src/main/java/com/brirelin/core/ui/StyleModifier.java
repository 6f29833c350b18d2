package com.brirelin.core.ui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.xui.XUIDefinition;

/**
 * Hook that adjusts an xui definition and is told once the ui built from it exists.
 */
public interface StyleModifier {
    
    /**
     * Modifies the style.
     * 
     * @param stringMapDefinition
     *            the xui definition
     */
    public void modify(XUIDefinition stringMapDefinition);
    
    /**
     * Called after the ui was created.
     * 
     * @param dom
     *            the dom of this ui
     */
    public void uiInitialized(Document dom);
    
    public void release();
    
}
