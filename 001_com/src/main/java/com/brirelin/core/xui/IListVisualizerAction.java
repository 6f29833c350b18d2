/*
 * Contract for an action shown on a list view. It holds the Type it acts on, a context Type and
 * the ListVisualizer it belongs to. Enablement and visibility are asked separately for context
 * menus. perform runs a named action with an options object and returns a ListActionResult, while
 * concern tells whether a given action name is handled.
 */
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.util.ListActionResult;

public interface IListVisualizerAction extends IVisualizerAction {

    public Type getType();
    public void setType(final Type type);

    public Type getContextType();
    public void setContextType(final Type type);

    public boolean isEnabled(final boolean forContextMenu, Type contextType);
    public boolean isVisible(final boolean forContextMenu, Type contextType);
    public void setEnabled(boolean enabled);

    public String getImage();
    public String getTitle();
    public String getIDPrefix();
    public ListActionResult perform(final String actionName, final Object options);
    public boolean concern(final String actionName);
    public boolean showsDialog();
    public String getActionID();
    public ListVisualizer getListView();

    public void setListView(final ListVisualizer view);

    /**
     * Ends the action's use; what it frees is up to the implementing class.
     */
    public void release();
}
