package com.brirelin.swing.ui.tools;

/**
 * Implemented by components whose content can be collapsed and expanded.
 */
public interface Collapsible {
    /**
     * An interface field, so this is a public static final constant shared by all implementors.
     */
    public boolean collapsible = true;
    public boolean isCollapsed();
    public void collapse();
    public void expand();
    public boolean isCollapsible();
}
