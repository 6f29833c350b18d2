/*
 * Lets the user view and replace the XML of a node, or of the whole document in root mode, through
 * a dialog. perform first chooses the target node. It serializes the node's variables when the
 * document uses a form definition without being one, and serializes the full node otherwise. The
 * text is then pretty-printed, escaped and handed to XMLEditDialogContentProvider. On OK, the
 * provider parses the edited text and binds it back in the same way it was serialized, then
 * rebuilds and re-renders the affected visualizers. The inner provider reads the outer
 * _isRootMode, so the serialization and the bind always target the same node.
 */
package com.brirelin.html.action.info;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.BindConfiguration;
import com.brirelin.core.type.SerializationConfiguration;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.var.VarHandler;
import com.brirelin.core.variable.IDOMVarIDHandler;
import com.brirelin.core.xui.IVisualizerAction;
import com.brirelin.html.action.DefaultStatelessTypeAction;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.response.action.AbstractResponseAction;
import com.brirelin.html.servlet.tools.response.action.DialogActionButton;
import com.brirelin.html.servlet.tools.response.action.HTMLFieldDialogContentProvider;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Allows to edit the XML of the component in a dialog
 * 
 * 
 * 
 */
public class EditXMLAction extends DefaultStatelessTypeAction {

	public static final String ACTION_NAME = "editNodeXML";
	/**
	 * Switches the action name and makes perform and performOK work on the document's root type.
	 */
	private boolean _isRootMode = false;

	public EditXMLAction () {
	}

	/**
	 * @param isRootMode the _isRootMode to set
	 */
	public EditXMLAction(boolean isRootMode) {
		this._isRootMode = isRootMode;
	}
	
	@Override
	public Object getAction (HTMLVisualizer vis) {
		// The browser call goes to "performStateLess" with this action's name as subAction, and
		// concern matches that name when the request returns.
		String params = "&subAction="+getActionName();
		String functionCall = LinkHelper.buildVisualizerActionFunctionCall(XPathEncoder.encode(vis), "performStateLess", params, false);
		return functionCall;	
	}
	
	@Override
	public String getActionName() {
		// The "_root" suffix keeps the two modes apart as separate actions with their own NLS
		// titles, for example "editNodeXML_root".
		if(_isRootMode){
			return ACTION_NAME+"_root";
		}
		return ACTION_NAME;
	}


	@Override
	public String getTitle(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos) {
		return vis.getNLS(getActionName());
	}
	
	@Override
	public String getTitleContent(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos) {
		return null;
	}

	@Override
	public boolean concern(String actionName, HTMLVisualizer vis) {
		return getActionName().equals(actionName);
	}

	@Override
	public IVisualizerAction.VIEW_POSITION getViewPosition() {
		return IVisualizerAction.VIEW_POSITION.rightComp;
	}


	@Override
	public VisualizerActionResult perform(String action, Object request, HTMLVisualizer vis) {
		vis.getUser();

		Type aType = vis.getModel();
		// A text node is edited through its parent. In a form-definition form, the target becomes
		// the nearest ancestor matching "group|element".
		if(aType.isTextNode()){
			aType = aType.getParent();
		}
		if(aType.getDOM().getResourceInfo().isFormDefinitionForm()){
			aType = DOMHelper.getParent(aType, "group|element");
		}
		Document dom = aType.getDOM();
		
		// Root mode replaces the target after dom has been taken from the narrowed node, so both
		// refer to the same document.
		if(_isRootMode){
			aType = dom.getRootType();
		}
		StringBuffer s = new StringBuffer();
		try {
			if(aType.getDOM().getResourceInfo().isUsingFormDefinition() == true && 
					aType.getDOM().getResourceInfo().isFormDefinitionForm() == false){
				s.append(VarHandler.serializeVars(dom));
			}
			else{
				aType.serialize(s, SerializationConfiguration.full);
			}
		} catch (Exception e) {
			LogRegistry.getInstance().error(this.getClass(), e);
		}
		// set the model as data so that we can reference it later
		// in the ContentProvider
		XMLEditDialogContentProvider cp = new XMLEditDialogContentProvider(aType);
		// A list serializes as several siblings, so they are wrapped in a temporary tag to give
		// one root. performOK strips that tag again.
		if(aType.isList()){
			s.insert(0, "<tempListTag>");
			s.append("</tempListTag>");
		}
		// The XML is pretty-printed, then HTML-escaped, and its newlines are converted so the text
		// displays in the dialog template.
		cp.setXmlData(StringUtil.convertJavaNewlineToHTMLText(StringUtil.escapeHTML(DOMHelper.prettyPrint(s.toString(), 120, true,10))));
		ShowDialogAction.showMessage(aType.getDOM().getUser(), cp, null,(HttpServletRequest) request);
		return null;
	}

	public class XMLEditDialogContentProvider extends HTMLFieldDialogContentProvider {

		private String _xmlData;
		/**
		 * True when the field holds non-empty text, and it enables the OK button. setXmlData does
		 * not set it, so OK stays disabled until the field reports a value.
		 */
		private boolean _isFullfilled;
		
		
		public  XMLEditDialogContentProvider (Type compType) {
			super("EditXMLDialog.html");
			setBaseType(compType);
			setUser(compType.getDOM().getUser());
		}

		@Override
		public String getID() {
			return "editComponentXML";
		}

		@Override
		public boolean fieldValueChanged (String fieldID, String value) {
			if ("XML_DATA_FIELD".equals(fieldID)) {
				_xmlData = value;
				_isFullfilled = !StringUtil.isEmpty (value);
				return true;
			}
			else {
				return super.fieldValueChanged (fieldID, value);
			}
		}

		@Override
		public String getTitle () {
			return getUser().getNLS("title");
		}


		@Override
		public StringBuffer performOK(HttpServletRequest request) {
			try {
				Document dom = getBaseType().getDOM();
				
				// Only isBindOnlyAvailable from this configuration is passed to bind.
				BindConfiguration config = new BindConfiguration (true, false, false);
				String xml = _xmlData.trim();
				// Removes the temporary list tag added by perform. Because the text is trimmed
				// first, a closing tag at the end really is the last characters.
				if(getBaseType().isList()){
					xml = xml.replaceFirst("<tempListTag>", "");
					xml = StringUtil.removeIfLast(xml, "</tempListTag>");
				}

				if(dom.getResourceInfo().isUsingFormDefinition() == true && 
						dom.getResourceInfo().isFormDefinitionForm() == false){
					VarHandler.bindVarValues(dom, DOMHelper.createDocument(xml));
				}
				else {
					getBaseType().bind(dom, DOMHelper.createDocument(xml).getDocumentElement(), config.isBindOnlyAvailable());
				}
				// For a node, the parent list's visualizer cache is released and that list's
				// visualizer is re-rendered. In root mode, the base type's own visualizer is
				// re-rendered with no holder.
				if(!_isRootMode){
					TypeVisualizerFactory.getInstance().releaseCache(getBaseType().getParentList(), getBaseType().getParentList().getParent(), true, true);
					((AbstractType)getBaseType()).checkModifyStyle();
					HTMLVisualizer updateVis = (HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(getBaseType().getParentList(), getBaseType().getParentList().getParent());
					TypeVisualizerFactory.getInstance().getAllVisualizers(getBaseType());

					AJAXHTMLResponse.updateRepresentation(updateVis, false, true);
				}
				else{
					((AbstractType)getBaseType()).checkModifyStyle();
					HTMLVisualizer updateVis = (HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(getBaseType(), (Type)null);
					TypeVisualizerFactory.getInstance().getAllVisualizers(getBaseType());

					AJAXHTMLResponse.updateRepresentation(updateVis, false, true);
				}
				// Variable references are refreshed after either kind of bind.
				dom.updateVarRefs(IDOMVarIDHandler.INIT_LEVEL.update);
			}
			catch (Exception e) {
				// A parse or bind failure is shown in a message dialog with the exception's
				// message. The method returns null in every case.
				ShowDialogAction.showMessage(request, "createUIComponent", "not Inserted " + e.getMessage(), 900, 600);
			}
			
			return null;
		}

		@Override
		public StringBuffer performCancel(HttpServletRequest request) {
			return super.performCancel(request);
		}

		@Override
		public void handleButtonUpdate (AbstractResponseAction action) {
			super.handleButtonUpdate (action);
			// The OK button's enabled state follows _isFullfilled.
			DialogActionButton okButton = findDialogActionButton (((ShowDialogAction) action).getOKButtonID());
			if (okButton != null) {
				okButton.callSetBrowserEnabled (action.getRequest(), _isFullfilled);
			}
		}

		@Override
		public void startVisualizing (Map<String, Object> templateData) {
			super.startVisualizing (templateData);
		}

		public void setXmlData (String xmlData) {
			_xmlData = xmlData;
			addTemplateData ("XML_DATA_FIELD", _xmlData);
		}

		public String getXmlData () {
			return _xmlData;
		}

	}

}
