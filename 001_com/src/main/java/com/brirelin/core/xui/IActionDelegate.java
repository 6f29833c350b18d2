/*
 * Callback that hands a named action, the Type it concerns and the current Visualizer to another
 * object, which returns the action's result.
 */
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.VisualizerActionResult;

public interface IActionDelegate {
	public VisualizerActionResult performDelegated(final String actionName,
			final Type type, final Visualizer currentView);
}
