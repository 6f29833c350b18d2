/*
 * Gathers debug information about the document behind a visualizer and shows it in a draggable,
 * resizable dialog. Routing works as for the other info actions: getAction posts back with this
 * action's subAction name, and concern matches it. perform fills one shared buffer, domInfo, with
 * collapsible HTML sections in a fixed order: the user if present, the document's info map, then
 * serialized DOM, workflow, variables, math variables, clipboard, DOM handler, errors and changed
 * types. Each private helper builds one section and appends it to that buffer through
 * HtmlUtils.createCollapsibleBorder.
 */
package com.brirelin.html.action.info;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.FormProgressVisitor;
import com.brirelin.core.dom.IDOMHandler;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.SerializationConfiguration;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.IVisualizerAction;
import com.brirelin.html.action.ActionDefinitionUnit;
import com.brirelin.html.action.DefaultStatelessTypeAction;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.awt.datatransfer.DataFlavor;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.keyvalue.MultiKey;

public class ShowRepresentationInfoAction extends DefaultStatelessTypeAction{

	public static final String ACTION_NAME   ="getDOMInfo";

	public Object getAction(HTMLVisualizer vis) {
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
		IUser user=vis.getUser();
		Document dom=vis.getModel().getDOM();
		StringBuffer domInfo=new StringBuffer();
		// The user section appears only for a non-null user, but the possibly null user is still
		// passed to every later createCollapsibleBorder call.
		if(user!=null) {
			// Newlines become <br/> so the multi-line text keeps its lines in HTML.
			StringBuffer userInfo=new StringBuffer(user.toString(true).replaceAll("\n", "<br/>"));
			HtmlUtils.createCollapsibleBorder(user,domInfo, userInfo, "User", "repInfoSeruserInfo",true);
		}
		
		Map infos=dom.getInfos();
		StringBuffer domInfos=new StringBuffer(MapHelper.toString(infos, true, true,"<br/>").replaceAll("\n", "<br/>"));
		HtmlUtils.createCollapsibleBorder(user,domInfo, domInfos, "Serialized DomInfos", "repInfoSerDomInfos",true);
    	// All helpers share one try block. An exception in one skips every later section; for
    	// example, a failure in appendVarInfos drops math variables, clipboard, handler, errors
    	// and changed types. Sections already appended are still shown.
    	try {
    		appendSerializedDOM(user,dom,domInfo);
    		appendWorkflowInfo(user,dom,domInfo);
    		appendVarInfos(user,dom,domInfo);
    		appendMathVarInfo(user, dom, domInfo);
    		appendClipboardInfo(user,dom, domInfo);
    		appendDomhandlerInfo(user, dom, domInfo);
    		appendErrorInfo(user,dom, domInfo);
    		List<Type>chanedTypes=DOMHelper.getChangedTypes(dom.getRootType());
    		HtmlTable table=ShowComponentInfoAction.getChangeTypeInfo(chanedTypes);
    		// The section header carries the table's row count, one row per changed type.
    		HtmlUtils.createCollapsibleBorder(user,domInfo, table.toString(), "Changed Types:"+table.getRows(), "changedTypes",true);
    	}
    	catch (Exception e) {LogRegistry.getInstance().error(this.getClass(), e);}

		// The dialog opens even after a logged failure and shows whatever sections were built.
		ShowDialogAction.showMessage(vis.getModel(), "viewInfo progress:"+FormProgressVisitor.getProgress(dom)+"%", domInfo.toString(),1024,768).setResizeable(true).setDragable(true);
    
		return null;
	}


	private void appendSerializedDOM(IUser user, Document dom,StringBuffer domInfo) throws ValidationException {
		StringBuffer serDom=new StringBuffer();
		// Unlike the full configuration used for a single node, this one is built from the
		// document and uses the document's own serialization modifier.
		SerializationConfiguration config = new SerializationConfiguration(dom);
		config.setModifier(dom.getSerializationModifier());
		String serializedDom=dom.serialize(config).toString();
		serDom.append(StringUtil.convertJavaNewlineToHTML(StringUtil.escapeHTML(serializedDom)));
		// The size in the header counts the characters of the unescaped serialization, not of the
		// escaped HTML.
		HtmlUtils.createCollapsibleBorder(user, domInfo,serDom,"Serialized Dom size="+serializedDom.length()+" chars", "repInfoSerDom",true);
	}
	
	
	private void appendVarInfos(IUser user, Document dom,StringBuffer domInfo) {		
		StringBuffer serDefs=new StringBuffer();
		if(dom.getXuiVarDefinitions()!=null) {
			// Each definition must hold at least six elements, read at indices 0 to 5. An entry
			// {a,b,c,d,e,f} yields "\n Decl:a : b : c : d : e : f\n".
			for(String [] varEntry:dom.getXuiVarDefinitions()) {
				serDefs.append("\n Decl:");
				serDefs.append(varEntry[0]);
				serDefs.append(" : ");
				serDefs.append(varEntry[1]);
				serDefs.append(" : ");
				serDefs.append(varEntry[2]);
				serDefs.append(" : ");
				serDefs.append(varEntry[3]);
				serDefs.append(" : ");
				serDefs.append(varEntry[4]);
				serDefs.append(" : ");
				serDefs.append(varEntry[5]);
				serDefs.append("\n");
			}
		}
		// replace the raw definitions by their escaped HTML form
		String rawDefs=serDefs.toString();
		// The buffer is cleared and refilled so the escaped text replaces the raw text. Escaping
		// happens only after all entries are joined.
		serDefs.setLength(0);
		serDefs.append(StringUtil.convertJavaNewlineToHTML(StringUtil.escapeHTML(rawDefs)));
		HtmlUtils.createCollapsibleBorder(user, domInfo,serDefs,"Serialized Var Definitions", "repInfoSerVarDefs",true);
		
		StringBuffer serVars=new StringBuffer();
		Map varsMap=dom.getVarToTypeMapping();
	
		
		// Sorting by key gives a stable order, so variables are easy to find between calls.
		varsMap=MapHelper.sortByKey(varsMap);
		serVars.append(StringUtil.convertJavaNewlineToHTML(StringUtil.escapeHTML(MapHelper.toString(varsMap, true,true,null,null,null,null,null,null,"\n"))));
		HtmlUtils.createCollapsibleBorder(user, domInfo,serVars,  "Serialized Vars", "repInfoSerVars",true);
	}


	private void appendWorkflowInfo(IUser user, Document dom,StringBuffer domInfo) {		
		StringBuffer serDefs=new StringBuffer();
		// The workflow list is read from an internal property keyed by ("DebugInfo", "Workflow").
		// When that property is absent, no Workflow section is added.
		List<ActionDefinitionUnit> wfActions=(List<ActionDefinitionUnit>) dom.getInternalProperty(new MultiKey("DebugInfo", "Workflow"));
		if(wfActions!=null) {			
			serDefs.append(wfActions.toString());
			HtmlUtils.createCollapsibleBorder(user, domInfo,StringUtil.convertJavaNewlineToHTML(StringUtil.escapeHTML(serDefs.toString())),"Workflow", "wfActionInfo",true);
		}
	}
	
	
	private void appendClipboardInfo(IUser user, Document dom,StringBuffer domInfo) {
		StringBuffer serDefs=new StringBuffer();
		try {
			// A section is added only when a server selection exists. Its content is read in
			// string flavor, and any exception from reading it is ignored, so the section is
			// simply left out.
			if(dom.getClipBoard().getServerSelection()!=null) {
				serDefs.append(dom.getClipBoard().getServerSelection().getTransferData(DataFlavor.stringFlavor));
				HtmlUtils.createCollapsibleBorder(user, domInfo,StringUtil.convertJavaNewlineToHTML(StringUtil.escapeHTML(serDefs.toString())), "Clipboard", "clipBoardInfo",true);
			}
		} 
		catch (Exception ex) {}
	}
	
	
	private void appendErrorInfo(IUser user, Document dom,StringBuffer domInfo) {
		StringBuffer atb=new StringBuffer();
		Iterator<com.brirelin.core.error.Error> errors=dom.getErrorController().getAllErrors().iterator();
		if(errors!=null) {
			while(errors.hasNext()) {
				com.brirelin.core.error.Error error=errors.next();
				// The six fields of each error are escaped separately and appended back to back,
				// and <br/> ends each error's entry.
				atb.append(StringUtil.escapeHTML("ErrorHolder , "+error.getErrorHolder()));
				atb.append(StringUtil.escapeHTML("ErrorType,"+error.getErrorType()));
				atb.append(StringUtil.escapeHTML("HolderXPath,"+error.getHolderXPath()));
				atb.append(StringUtil.escapeHTML("Classification,"+error.getClassification()));
				atb.append(StringUtil.escapeHTML("MessageText,"+error.getMessageText()));
				atb.append(StringUtil.escapeHTML("Raiser,"+error.getRaiser()));
				atb.append("<br/>");
			}
		}
		// This section is always added; with no errors its body is empty.
		HtmlUtils.createCollapsibleBorder(user, domInfo,atb, "Serialized Errors", "repInfoErrors",true);
	}
	
	private void appendMathVarInfo(IUser user, Document dom,StringBuffer domInfo) {
		StringBuffer atb=new StringBuffer();
		// Math variables come from the controller's evaluator and are key-sorted and formatted the
		// same way as the variable map above.
		Map mathVars=dom.getController().getMathEvaluator().getVariables();
		mathVars=MapHelper.sortByKey(mathVars);
		atb.append(StringUtil.convertJavaNewlineToHTML(StringUtil.escapeHTML(MapHelper.toString(mathVars, true,true,null,null,null,null,null,null,"\n"))));
		HtmlUtils.createCollapsibleBorder(user, domInfo,atb, "Serialized Math VARS", "repInfoMathVars",true);
	}
	
	private void appendDomhandlerInfo(IUser user, Document dom,StringBuffer domInfo) {
		StringBuffer atb=new StringBuffer();
		IDOMHandler handler = dom.getDOMHandler();
		// The handler's info object is rendered with toString(5), then escaped and converted to
		// HTML line breaks.
		atb.append(StringUtil.convertJavaNewlineToHTML(StringUtil.escapeHTML(handler.getInfo().toString(5))));
		HtmlUtils.createCollapsibleBorder(user, domInfo,atb, "DOMHandler", "domHandlerInfo",true);
	}
}
