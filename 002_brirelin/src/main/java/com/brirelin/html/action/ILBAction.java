/*
 * Makes the parent's stateless right-side action into a "toggleILB" visualizer-action call,
 * labelled with the on/off state of the model's ILB flag. getActionName is inherited, and static
 * fields are not overridden, so it still returns the parent's "openNotePin".
 */
package com.brirelin.html.action;

import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.IVisualizerAction;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.visualizers.HTMLVisualizer;

public class ILBAction extends DefaultStatelessTypeAction
{
	/** parameter constant for this action */
	public static final String ACTION_NAME = "toggleILB";


	@SuppressWarnings("unchecked")
	public Object getAction(HTMLVisualizer vis)
	{
	  // Uses LinkHelper's visualizer-action variant instead of the plain action call that the
	  // parent uses.
	  String setILB = LinkHelper.buildVisualizerActionFunctionCall(XPathEncoder.encode(vis), ACTION_NAME, null, false);
		return setILB;
	}


	public String getTitle(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos)
	{
		return vis.getNLS("markILB");
	}


	public String getTitleContent(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos)
	{
		// Example: when isILB() is true the content is the "option_on" text, otherwise it is
		// "option_off".
		return vis.getModel().isILB()?vis.getNLS("option_on"):vis.getNLS("option_off");
	}

	public boolean concern(String actionName, HTMLVisualizer vis)
	{
		return ACTION_NAME.equals(actionName);
	}
	
	public IVisualizerAction.VIEW_POSITION getViewPosition()
	{
		return IVisualizerAction.VIEW_POSITION.rightComp;
	}	
}
