/*
 * Shows the XML of the node behind a visualizer in a dialog. getAction builds a client call that
 * posts back to "performStateLess" with this action's subAction name, and concern matches that
 * name so the request is routed to perform. perform serializes the model fully, pretty-prints it,
 * escapes it as HTML and opens a resizable dialog.
 */
package com.brirelin.html.action.info;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.FormProgressVisitor;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SerializationConfiguration;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.IVisualizerAction;
import com.brirelin.html.action.DefaultStatelessTypeAction;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.HTMLVisualizer;

public class SerializeNodeXMLInfo extends DefaultStatelessTypeAction {

	public static final String ACTION_NAME ="getNodeXML";

	public Object getAction(HTMLVisualizer vis) {
		// The subAction value must equal ACTION_NAME, since concern compares the incoming action
		// name against it.
		String params="&subAction="+ACTION_NAME;
		String functionCall=LinkHelper.buildVisualizerActionFunctionCall(XPathEncoder.encode(vis),"performStateLess", params,false);
		return functionCall;
	}

	@Override
	public String getTitle(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos) {
		return vis.getNLS(ACTION_NAME);
	}
	@Override
	public String getTitleContent(HTMLVisualizer vis,
			IVisualizerAction.VIEW_POSITION pos) {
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


	public VisualizerActionResult perform(String actionName, Object request, HTMLVisualizer vis){

		Type aType=vis.getModel();
		// A text node is swapped for its parent, so the dialog shows the element that encloses the
		// text.
		if(aType.isTextNode()) {
			aType = aType.getParent();
		}
		Document dom=aType.getDOM();
		StringBuffer serDom=new StringBuffer();
		
		StringBuffer out=new StringBuffer();

    	try {
    		aType.serialize(serDom, SerializationConfiguration.full);
			// If serialization yields no characters, out stays empty and the dialog opens with an
			// empty body.
			if(serDom.length()>0) {
				// list content has no single root element, wrap it so it can be pretty printed
				if(aType.isList()) {
					serDom.insert(0, "<tempListTag>");
					serDom.append("</tempListTag>");
				}
				// Escaping makes the markup display as text, and the newline conversion keeps the
				// pretty-printed line breaks in HTML.
				out.append(StringUtil.convertJavaNewlineToHTML(StringUtil.escapeHTML(DOMHelper.prettyPrint(serDom.toString(),120, true, 10))));
			}
    	}
    	catch (Exception e) {
			// A failure is only logged; the dialog still opens with whatever out holds, which is
			// empty if the exception came before the append.
			LogRegistry.getInstance().error(this.getClass(), e);
		}

		ShowDialogAction.showMessage(vis.getModel(), "serializedNode:"+FormProgressVisitor.getProgress(dom)+"%", out.toString(),1200,768).setResizeable(true);
    
		// The output reaches the user through the dialog, so no result object is returned.
		return null;
	}
}
