/*
 * Visualizer action that keeps no view of its own: every method except getViewPosition is given
 * the Visualizer of type T, so one instance can serve many views. The enablement, visibility,
 * image, title, title content and ID prefix queries also take the VIEW_POSITION being asked about.
 */
package com.brirelin.core.xui;

import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.VisualizerActionResult;

public interface IStatelessVisualizerAction<T extends Visualizer> {

    public Object getAction(T v);
    public boolean isEnabled(T v, final IVisualizerAction.VIEW_POSITION pos);
    public boolean isVisible(T v, final IVisualizerAction.VIEW_POSITION pos);

    public String getImage(T v, final IVisualizerAction.VIEW_POSITION pos);
    public String getTitle(T v, final IVisualizerAction.VIEW_POSITION pos);
    public String getTitleContent(T v, final IVisualizerAction.VIEW_POSITION pos);
    public String getIDPrefix(T v, final IVisualizerAction.VIEW_POSITION pos);
    public VisualizerActionResult perform(final String actionName, final Object options, T v);
    public boolean concern(final String actionName, T v);
    public boolean showsDialog(T v);
    public String getActionID(T v);
    /**
     * The position this action belongs to, as opposed to the pos argument passed to the queries
     * above.
     */
    public IVisualizerAction.VIEW_POSITION getViewPosition();
}
