/*
 * Minimal action contract: an action object for a given Type and the view position where it is
 * shown.
 */
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

public interface IVisualizerAction {
    public Object getAction(Type type);
    public VIEW_POSITION getViewPosition();

    enum VIEW_POSITION {none, rightComp, all};
}
