/*
 * A stateless action that repopulates the view of the visualizer it is triggered from. getAction
 * builds the browser call with this action's fixed name as subAction, concern matches that name,
 * and the title is the NLS text for the name.
 */
package com.brirelin.html.action.info;

import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.IVisualizerAction;
import com.brirelin.html.action.DefaultStatelessTypeAction;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.visualizers.HTMLVisualizer;

/**
 * @see com.brirelin.core.xui.IVisualizerAction
 */
public class PopulateVisualizerInfoAction extends DefaultStatelessTypeAction {

	public static final String ACTION_NAME = "populateVisualizerInfoAction";
	
	
	@Override
	public Object getAction (HTMLVisualizer vis) {
		String  params   = "&subAction="+ACTION_NAME;
		String  functionCall = LinkHelper.buildVisualizerActionFunctionCall(XPathEncoder.encode(vis), "performStateLess", params, false);
		return functionCall;	
	}
	
	@Override
	public String getTitle(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos) {
		return vis.getNLS(ACTION_NAME);
	}
	
	@Override
	public String getTitleContent(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos) {
		return null;
	}

	@Override
	public boolean concern(String actionName, HTMLVisualizer vis) {
		return ACTION_NAME.equals(actionName);
	}

	@Override
	public IVisualizerAction.VIEW_POSITION getViewPosition() {
		return IVisualizerAction.VIEW_POSITION.rightComp;
	}


	@Override
	public VisualizerActionResult perform(String action, Object request, HTMLVisualizer vis) {
		// The only effect is refreshing the visualizer's view. The action returns no result
		// object.
		vis.populateView();
		return null;
	}
	
	
}
