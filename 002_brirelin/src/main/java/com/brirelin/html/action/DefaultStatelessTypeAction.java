/*
 * Supplies a stateless visualizer action, placed in the right component area, that renders as a
 * client-side function call carrying the visualizer's encoded path and the name "openNotePin". Its
 * title content shows the model's note count. Subclasses keep its enablement, its visibility rule
 * and its empty perform, and override the call, the title and the name matching.
 */
package com.brirelin.html.action;

import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.IStatelessVisualizerAction;
import com.brirelin.core.xui.IVisualizerAction;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.visualizers.HTMLVisualizer;

public class DefaultStatelessTypeAction implements IStatelessVisualizerAction<HTMLVisualizer>
{

	/** parameter constant for this action */
	public static final String ACTION_NAME = "openNotePin";

	/**
	 * Returns the function-call string from LinkHelper, built from the visualizer's encoded path
	 * with no extra parameters.
	 */
	@SuppressWarnings("unchecked")
	public Object getAction(HTMLVisualizer vis)
	{
	  String showNotes = LinkHelper.buildActionFunctionCall(XPathEncoder.encode(vis), ACTION_NAME, null, false);
		return showNotes;
	}


	public String getActionName()
	{
		return ACTION_NAME;
	}


	public boolean isEnabled(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos)
	{
		return true;
	}


	public boolean isVisible(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos)
	{
		// Hidden when the model's parent is a list, such as an element inside a repeating group,
		// and shown otherwise.
		if (vis.getModel().getParent().isList()) return false;
   	else return true; 
	}


	public String getImage(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos)
	{
		return null;
	}


	public String getTitle(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos)
	{
		return vis.getNLS("note_create");
	}


	public String getTitleContent(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos)
	{
		// Example: a model with three notes gives "3"; a null or empty note list gives null, so no
		// count is shown.
		return vis.getModel().getNotes()!=null && vis.getModel().getNotes().size()>0? String.valueOf(vis.getModel().getNotes().size()): null;
	}


	public String getIDPrefix(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos)
	{
		return null;
	}


	/**
	 * Does nothing and returns null.
	 */
	public VisualizerActionResult perform(String actionName, Object request, HTMLVisualizer vis)
	{
		return null;
	}


	public boolean concern(String actionName, HTMLVisualizer vis)
	{
		return ACTION_NAME.equals(actionName);
	}


	public boolean showsDialog(HTMLVisualizer vis)
	{
		return false;
	}


	public String getActionID(HTMLVisualizer vis)
  {
	  return null;
  }
	
	public IVisualizerAction.VIEW_POSITION getViewPosition()
	{
		return IVisualizerAction.VIEW_POSITION.rightComp;
	}
	
}
