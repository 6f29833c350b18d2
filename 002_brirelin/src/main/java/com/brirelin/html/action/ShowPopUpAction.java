/*
 * Opens one node in a dialog and wraps its editing in a single compound undo edit, so the changes
 * can be committed or rolled back together. show and createVisualizerContent each store the node
 * in _nodeToEdit and start the compound edit. performOK closes the edit and fires a commit event,
 * but only when no validation errors remain. performCancel closes the edit, undoes it and
 * reselects whatever list entry now sits at the node's former position. getNodeType resolves the
 * target from the holder's "node" client property and supplies both the HTML body and the help
 * text. performCancel needs show or createVisualizerContent to have set _nodeToEdit first.
 */
package com.brirelin.html.action;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.html.plugins.AbstractPopUpAction;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.IUser;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.servlet.tools.response.action.VisualizerDialogContent;
import com.brirelin.html.visualizers.HTMLVisualizer;

import javax.servlet.http.HttpServletRequest;

/**
 * This class implements an action for opening a component in a table within a dialog
 * 
 */
public class ShowPopUpAction extends AbstractPopUpAction {

	/**
	 * The node whose compound edit is open. It is written by show and createVisualizerContent and
	 * read by performCancel.
	 */
	private Type _nodeToEdit;

	@Override
	public StringBuffer getHTMLContent (Type holder, String key, HttpServletRequest request) {
		return createVisualizerContent(holder, request);
	}

	@Override
	public StringBuffer getHTMLHelpContent (Type holder, String key, HttpServletRequest request) {
		// Returns null, not an empty buffer, when the node cannot be resolved or has no help text.
		StringBuffer help = null;
		Type target = getNodeType(holder);
		if(target != null && target.getStyle().getHelpText() != null){
			help = new StringBuffer();
			help.append(target.getStyle().getHelpText());
		}
		return help;
	}

	@Override
	public void performOK(Type model, String key) {
		super.performOK(model, key);
		
		// With validation errors, no compound edit is stopped here and no commit event is fired.
		if(model.getDOM().getController().getErrorController().hasValidationErrors() == false){
			model.getDOM().getUndoManager().stopCompoundEdit();
			model.getDOM().fireDOMChanged(DOMChangeEvent.DOM_COMMIT(model));
		}
	};

	public void show (Type newType, ListInfo info, DOMHandler domHandler) {
		// info must be a TableInfo. The dialog size is truncated to whole numbers before it is
		// applied to the dialog.
		int x = (int) ((TableInfo)info).getDialogLocation().getX();
		int y = (int) ((TableInfo)info).getDialogLocation().getY();
		int height = (int) ((TableInfo)info).getDialogSize().getHeight();
		int width = (int) ((TableInfo)info).getDialogSize().getWidth();

		_nodeToEdit = newType;
		
		// Opens the compound edit that performOK or performCancel closes later.
		_nodeToEdit.getDOM().getUndoManager().startCompoundEdit();
		IUser user = domHandler.getUser();

		// Button IDs are built from the parent list's encoded path, and the dialog calls from the
		// node's path and the document ID. For example, a typeID of T gives the button ID
		// "cont_T_ok".
		Type type = newType.getParentList();
		String typeID = XPathEncoder.encode(type);
		String domID = type.getDOM().getDocumentID();
		String xPath = XPathEncoder.encode(newType);


		String  resetFormAction = "resetForm(this,'"+domID+"','"+xPath+"');";
		String  okAction        = "okDialog"+"("+domID+",'"+xPath+"', true,true);";
		String  cancelAction    = "cancelDialog"+"("+domID+",'"+xPath+"', true,true);";
		String  reset           = TemplateHelper.createButtonControlFromTemplate(user, "cont_"+typeID+"_reset","reset", "reset", resetFormAction);
		String  ok              = TemplateHelper.createButtonControlFromTemplate(user, "cont_"+typeID+"_ok","ok", "ok", okAction);
		String  cancel          = TemplateHelper.createButtonControlFromTemplate(user, "cont_"+typeID+"_cancel","cancel", "cancel", cancelAction);
		VisualizerDialogContent cp = new VisualizerDialogContent("dialogTitle", newType, null);
		cp.serializeResponse(false);
		ShowDialogAction dAction = new ShowDialogAction(user, cp, "StandardDialogControl.html", false);
		dAction.setRepresetation(domHandler.getRepresentation());
		dAction.setWidth  (width);
		dAction.setHeight (height);
		// The close box is hidden, so the dialog is left through the reset, OK and cancel buttons.
		// The cancel script is also registered as the dialog's cancel action.
		dAction.setShowDialogClose(false);
		dAction.setCancelAction(cancelAction);

		// Shows the custom action area inline and hides the standard one. The custom area holds
		// the three buttons in the order reset, OK, cancel.
		String displayCustActArea = "inline";
		String displayActArea = "none";
		dAction.putTemplateVar("displayCustActArea", displayCustActArea);
		dAction.putTemplateVar("displayActArea", displayActArea);

		dAction.putTemplateVar("customActArea", reset+ok+cancel);
		// The dialog is not returned. It is queued on the AJAX response of the handler's DOM.
		AJAXHTMLResponse ajax = AbstractAJAXHTMLResponse.getFromDom(domHandler.getDOM());
		// now add the action to the ajax response
		ajax.addAction(dAction);
		
	}

	@Override
	public void performCancel(){
		// The node's list position is read before the undo, while the node can still be looked up
		// in its parent list.
		_nodeToEdit.getDOM().getUndoManager().stopCompoundEdit();
		
		ListType listType = null;
		int lastListPosition = 0;
		// Reselection applies only to a non-list node whose parent is a list. In every other case
		// listType stays null and nothing is selected.
		if( (_nodeToEdit.isList() == false) && (_nodeToEdit.getParent() != null) && (_nodeToEdit.getParent().isList()) ) {
			listType = (ListType)_nodeToEdit.getParent();
			lastListPosition = listType.indexOf(_nodeToEdit);
		}
		
		_nodeToEdit.getDOM().getUndoManager().undo(true);
		
		
		if(listType != null){
			ListVisualizer listVisualizer = (ListVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(listType);
			
			Type selectType = null;
			// Selects the entry now at the old index. For a node at index 2, if the undo leaves
			// two entries, nothing is at index 2 and selectType receives null. If five entries
			// remain, the entry at index 2 is selected.
			if(listType.getList().size() > 0 && listType.getList().size() > lastListPosition){
				selectType = (Type)listType.getList().get(lastListPosition);
			}
			listVisualizer.selectType(selectType);
		}
		
		super.performCancel();
	}
	

	/**
	 * Resolves the node, opens the compound edit and renders the node's visualizer to HTML.
	 * Returns null if the node is not resolved or has no visualizer; in the second case the
	 * compound edit has already been started.
	 */
	private StringBuffer createVisualizerContent(Type holder, HttpServletRequest request){
		Type nodeType = getNodeType(holder);
		if(nodeType != null){
			_nodeToEdit = nodeType;
			_nodeToEdit.getDOM().getUndoManager().startCompoundEdit();
			
			if(nodeType.isList()){
				// For a list node whose client property addElementIfList is true, a new child is
				// created inside the compound edit just opened. That child is marked changed and
				// rendered in place of the list.
				Boolean addElementIfList = (Boolean)nodeType.getClientProperty("addElementIfList");
				if(addElementIfList != null && addElementIfList.booleanValue()){
					ComplexGroupList list = (ComplexGroupList)nodeType;
					nodeType = list.addNewChild();
					if(nodeType instanceof AbstractType){
						((AbstractType)nodeType).setHasChanged(true);
					}
				}
			}

			StringBuffer sb = new StringBuffer();
			HTMLVisualizer vis = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(nodeType, holder);

			if (vis != null) {
				vis.populateView();
				sb.append(vis.getHTMLComponent().toString(1));
				return sb;
			}
		}
		return null;
	}


	/**
	 * For the given holder, read its client property "node" and use xpath to find the node from the DOM
	 * 
	 * @param holder
	 * @return the resolved node or null
	 */
	private Type getNodeType(Type holder){
		Type nodeType = null;

		// The "node" property is decoded into a component key, and its model key is used to look
		// up the type in the holder's DOM.
		String node = (String)holder.getClientProperty("node");
		XPathEncoder.ComponentKey compKey = XPathEncoder.decode(holder.getDOM(), node);

		nodeType = holder.getDOM().getType(compKey.getModelKey());
		
		// Stores the resolved node on the holder under "node_resolved". Nothing is stored when the
		// lookup fails.
		if(nodeType != null){
			holder.putClientProperty("node_resolved", nodeType);
		}
		
		return nodeType;
	}
}
