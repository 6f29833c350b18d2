package com.brirelin.core.xui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;

public abstract class AbstractListAction implements ListVisualizerAction {
    protected Type _type;
    protected Type _contextType;
    /**
     * Actions start visible and enabled. No setter exists for _visible, so only an override of
     * isVisible can hide an action.
     */
    private boolean _visible = true;
    private boolean _enabled = true;
    protected String _title;
    protected String _image;
    protected String _css;
    protected String _actionID;
    private ListVisualizer _listView;

    public void setType(Type model) {
        _type = model;
    }

    /**
     * Defaults to false; subclasses override this to return true.
     */
    public boolean isRowAction() {
        return false;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }

    public String getImage() {
        return _image;
    }

    public void setImage(String image) {
        _image = image;
    }

    public void setCSS(String css) {
        _css = css;
    }

    /**
     * Overload of setType(Type). An argument statically typed ListType binds here, and both
     * overloads store to the same field.
     */
    public void setType(ListType type) {
        _type = type;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public void release() {
        // no op
    }

    public String getCSS() {
        return _css;
    }

    public String getTitle() {
        return _title;
    }

    public Type getType() {
        return _type;
    }

    public Type getContextType() {
        return _contextType;
    }

    public void setContextType(Type context) {
        _contextType = context;
    }

    /**
     * The ID under which the action is requested (see concern).
     */
    public String getActionID() {
        return _actionID;
    }

    public void setActionID(String actionID) {
        _actionID = actionID;
    }

    public ListVisualizer getListView() {
        return _listView;
    }

    public void setListView(ListVisualizer view) {
        _listView = view;
    }

    /**
     * The document of the action's type.
     */
    public Document getDOM() {
        return getType().getDOM();
    }

    /**
     * Follows isEnabled() for the context menu as well as for the tool bar.
     */
    public boolean isEnabled(boolean forContextMenu, Type contextType) {
        return isEnabled();
    }

    /**
     * Follows isVisible() for the context menu as well as for the tool bar.
     */
    public boolean isVisible(boolean forContextMenu, Type contextType) {
        return isVisible();
    }

    /**
     * Defaults to false; subclasses that open a dialog override this to return true.
     */
    public boolean showsDialog() {
        return false;
    }

    /**
     * List actions are placed by their list view, not at a view position of the component.
     */
    public IVisualizerAction.VIEW_POSITION getViewPosition() {
        return IVisualizerAction.VIEW_POSITION.none;
    }
}
