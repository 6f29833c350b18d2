/*
 * Repeats the parent's note action with the same "openNotePin" call, "note_create" title,
 * note-count content and right-side position, so it behaves like DefaultStatelessTypeAction while
 * declaring its own constant.
 */
package com.brirelin.html.action;

import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.IVisualizerAction;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.visualizers.HTMLVisualizer;

public class NoteTypeAction extends DefaultStatelessTypeAction
{
	/**
	 * parameter constant for this action 
	 */
	public static final String ACTION_NAME = "openNotePin";

	@SuppressWarnings("unchecked")
	public Object getAction(HTMLVisualizer vis)
	{
    String showNotes = LinkHelper.buildActionFunctionCall(XPathEncoder.encode(vis), ACTION_NAME, null, false);
		return showNotes;
	}

	
	public String getTitle(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos)
	{
	  return vis.getNLS("note_create");
	}


	public String getTitleContent(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos)
	{
		// Shows the note count as a string, for example "2" for two notes, and returns null when
		// the model has no notes, which leaves the count out.
		return vis.getModel().getNotes()!=null && vis.getModel().getNotes().size()>0? String.valueOf(vis.getModel().getNotes().size()): null;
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
