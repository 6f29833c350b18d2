/*
 * Turns a document's validation errors into user-interface output. buildTypeTree attaches each
 * error as an ErrorInfo to the matching nodes of a type tree. prepareErrorTree then compacts that
 * tree with a CompactModifier chosen from the configured error representation. prepareTreeHTML
 * renders the result either as a collapsible Bootstrap panel or, for NOTIFICATION, as status-bar
 * messages on the AJAX response. The getClassification overloads reduce a set of errors to one
 * overall classification, which sets the panel colour and the message title. The other static
 * helpers render trees into tables, collect errors back out of a tree, and decide whether a node
 * under restrictive paging is relevant.
 */
package com.brirelin.html.helper;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.tree.CompactModifier;
import com.brirelin.core.util.tree.GenericTree;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.xui.ErrorRepresentation;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.LayoutInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.response.action.AJAXResponseAction;
import com.brirelin.html.servlet.tools.response.action.AbstractResponseAction;
import com.brirelin.html.servlet.tools.response.action.StatusBarMessageAction;
import com.brirelin.html.visualizers.divareas.HTMLNodeDecorator;
import com.brirelin.html.visualizers.divareas.JSTreeTreeNodeDecorator;
import com.brirelin.html.visualizers.divareas.ULTreeNodeDecorator;
import com.brirelin.objectivehtml.htmlwidget.HTMLImage;
import com.brirelin.objectivehtml.htmlwidget.HTMLTreeTable;
import com.brirelin.objectivehtml.htmlwidget.HTMLTreeUL;
import com.brirelin.objectivehtml.htmlwidget.HtmlAnchorWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlCheckBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsiblePanel;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ErrorHelper {
	

	/**
	 * Maps a classification to a Bootstrap contextual suffix used in "panel-" class names. Null or
	 * unknown values keep "primary", so "error" gives "danger", "incomplete" and "warning" give
	 * "warning", and "hint" and "info" give "info".
	 */
	public static String convertClassificationToBootstrapContext(String classification)
	{
		String converted = "primary";
		if("error".equals(classification) ){
			converted = "danger";
		} else if("incomplete".equals(classification) ){
			converted = "warning";
		} else if( "warning".equals(classification) ){
			converted = "warning";
		} else if( "hint".equals(classification) ){
			converted = "info";
		} else if( "question".equals(classification) ){
			converted = "primary";
		} else if( "info".equals(classification) ){
			converted = "info";
		}
		
		return converted;
	}

	

	
	/**
	 * A null collection yields "error"; otherwise the iterator overload decides, so an empty
	 * collection yields "info".
	 */
	public static  <T> String getClassification(Collection<T> errors){
		String classification = "error";
		
		if(errors != null)
		{
			return getClassification(errors.iterator());
		}
		
		return classification;
	}
	
	/**
	 * Errors and incompletes outrank warnings, and everything else collapses to "info". The hint,
	 * question and info flags never change the result, so all-false input gives "info". For
	 * example, hasWarnings plus hasHints gives "warning".
	 */
	public static  String getClassification(boolean hasErrors, boolean hasIncompletes, boolean hasWarnings, boolean hasHints, boolean hasQuestions, boolean hasInfos){
		String classification = "error";
		
		if(	hasErrors || hasIncompletes ){
			classification = "error";
		} else {
			if(hasWarnings){
				classification = "warning";
			} else {
				classification = "info";
			}
		}
		
		return classification;
	}
	
	/**
	 * Elements may be raw Error objects or GenericTreeNode items whose info is an ErrorInfo. Only
	 * a null iterator yields "error" without inspecting any elements.
	 */
	public static  <T> String getClassification(Iterator<T> errorIterator){
		String classification = "error";
		
		if(errorIterator != null)
		{
			boolean hasErrors = false;      //error
			boolean hasIncompletes = false; //incomplete
			boolean hasWarnings = false;    //warning
			boolean hasHints = false;       //hint
			boolean hasQuestions = false;   //question
			boolean hasInfos = false;       //info
			
			com.brirelin.core.error.Error error = null;
			while(errorIterator.hasNext()){
				Object iterObj = errorIterator.next();
				if(iterObj instanceof com.brirelin.core.error.Error){
					error = (com.brirelin.core.error.Error) iterObj;
				} else if(iterObj instanceof GenericTreeNode<?,?>){
					// The node info is cast to ErrorInfo without a type check.
					ErrorInfo  errorInfo  = (ErrorInfo) ((GenericTreeNode<?, ?>)iterObj).getInfo();
					if(errorInfo != null){
						error = errorInfo.getError();
					}
				}

				// Classification strings outside the six known values set no flag.
				if(error != null && error.getClassification() != null){
					if(error.getClassification().equals("error")){
						hasErrors = true;
					} else if(error.getClassification().equals("incomplete")){
						hasIncompletes = true;
					} else if(error.getClassification().equals("warning")){
						hasWarnings = true;
					} else if(error.getClassification().equals("hint")){
						hasHints = true;
					} else if(error.getClassification().equals("question")){
						hasQuestions = true;
					} else if(error.getClassification().equals("info")){
						hasInfos = true;
					}
				}
			}
			
			// Only the presence of each category matters, not how many errors it has.
			return getClassification(hasErrors, hasIncompletes, hasWarnings, hasHints, hasQuestions, hasInfos);
		}
		
		return classification;
	}	


	/**
	 * The root node holds errorRoot's model, with its context model as user object, when errorRoot
	 * is given; otherwise it holds rootType. Each error is attached as an ErrorInfo to every node
	 * of the visible-structure tree whose data equals the error's holder.
	 */
	public static GenericTree<Type, Type> buildTypeTree(Type rootType, List<com.brirelin.core.error.Error> errors, XPathEncoder.ComponentKey errorRoot)
	{
		GenericTree<Type, Type> tree = new GenericTree<Type, Type>();
		
		GenericTreeNode<Type, Type> rootNode = new GenericTreeNode<Type, Type>(errorRoot != null ? errorRoot.getModel() : rootType);
		if(errorRoot != null) rootNode.setUserObject(errorRoot.getContextModel());
		
		// visTree is only searched for holder nodes; the returned tree is rooted at rootNode
		// itself.
		GenericTreeNode<Type, Type> visTree = DOMHelper.getAllSelectedVisStructureChilds( rootNode, false, null, true, null );

		tree.setRoot(rootNode);
		
		// The error list must not be null, since the for-each loop would throw a
		// NullPointerException.
		for(com.brirelin.core.error.Error aError : errors)
		{
			Type errorHolder = aError.getErrorHolder();
			List<GenericTreeNode<Type, Type>> foundNodes = visTree.findNodesByData(errorHolder);
			if(foundNodes != null)
			for(int f=0; f < foundNodes.size(); f++)
			{
				GenericTreeNode<Type, Type> visNode = foundNodes.get(f);
				// The matched node's user object becomes the context stored in the new ErrorInfo.
				Type ctx = visNode.getUserObject();
				
				if( visNode.getInfo() instanceof ErrorInfo )
				{
					String existingClassification=  ((ErrorInfo) visNode.getInfo()).getError().getClassification();
					int existingSeveriy = ErrorController.getClassificationSeverity(existingClassification);
					int actualSeverity  = ErrorController.getClassificationSeverity(aError.getClassification());
					
					// When several errors hit the same node, the new one replaces the old if its
					// severity number is equal or lower. Example: existing severity 2, new
					// severity 1 replaces it, new severity 3 does not; on equal severity the later
					// error in the list wins.
					if( actualSeverity  <= existingSeveriy)
					{
						visNode.setInfo( new ErrorInfo( aError, ctx ) );
					}	
				} 
				else
				{
					visNode.setInfo( new ErrorInfo( aError, ctx ) );	
				} 
			}
		}
		
		return tree;
	}
	
	/**
	 * Reads the document's configured error representation and returns null for a null or empty
	 * error list.
	 */
	public static HtmlContainerWidget getErrorListContent(Document dom, List<com.brirelin.core.error.Error> errors, XPathEncoder.ComponentKey errorRoot)
	{
		HtmlContainerWidget errorDiv = null;
		
		ErrorRepresentation errorRep = dom.getGlobalDefinition().getErrorRepresentation();
		
		// The if has no braces, so it governs the following assignment despite the blank line.
		if(errors != null && errors.size()>0)

		errorDiv = getErrorListContent(dom, errors, errorRep, errorRoot);
		
		return errorDiv;
	}	
		
	/**
	 * Returns null when there are no errors or when compaction leaves no node carrying error info,
	 * so callers must handle null.
	 */
	public static HtmlDiv getErrorListContent(Document dom, List<com.brirelin.core.error.Error> errors, ErrorRepresentation errorRep, XPathEncoder.ComponentKey errorRoot) {
		HtmlDiv parentHTML = null;
		
		//prepare error list
		if(errors != null && errors.size()>0){
			
			GenericTreeNode<Type, Type> aTreenode = prepareErrorTree(dom, errors, errorRep, errorRoot);
			
			if(aTreenode.findInfoNodes().size() > 0)	
			{	
				parentHTML = prepareTreeHTML(dom, errors, errorRoot, aTreenode, errorRep);
			}
		}
		return parentHTML;
	}

	/**
	 * NOTIFICATION only queues status-bar actions and returns null; every other representation
	 * builds and returns a panel div.
	 */
	private static HtmlDiv prepareTreeHTML(Document dom,
			List<com.brirelin.core.error.Error> errors,
			XPathEncoder.ComponentKey errorRoot,
			GenericTreeNode<Type, Type> aTreenode,
			ErrorRepresentation errorRep) {
		HtmlDiv parentHTML = null;
		IUser user = dom.getUser();

		if(errorRep == ErrorRepresentation.NOTIFICATION)
		{
			if(errors.size() > 0)
			{
				HttpServletRequest request = BrireLinServletAdapter.getHTTPRequest(dom);
						
				
				List<com.brirelin.core.error.Error> errorList = new ArrayList<com.brirelin.core.error.Error>();
				List<com.brirelin.core.error.Error> warningList = new ArrayList<com.brirelin.core.error.Error>();
				// Only "error"/"incomplete" and "warning" produce messages; hints, questions and
				// infos are not reported here.
				for(com.brirelin.core.error.Error error : errors)
				{
					if("error".equals(error.getClassification()) ||
							"incomplete".equals(error.getClassification()))
					{
						errorList.add( error );
					} else if("warning".equals(error.getClassification()))
					{
						warningList.add( error );
					}					
				}

				if(errorList.size() > 0)
				{
					String classificationTitle =  GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrorsTitle_error", "Errors");
					// The message arguments are the category count, the total error count and the
					// category title. Example: 2 errors and 1 warning out of 3 give
					// ("2","3","Errors") here and ("1","3","Warnings") below.
					String msg = GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrors", "Document has errors (%1)", new String[]{Integer.toString(errorList.size()), Integer.toString(errors.size()), classificationTitle} );
					
					AJAXResponseAction msgErrors = new StatusBarMessageAction(user, msg, null, "error" , classificationTitle, true, true ,false);
					AbstractResponseAction.getAJAXResponse(request).addAction(msgErrors);
				}

				if(warningList.size() > 0)
				{
					String classificationTitle =  GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrorsTitle_warning", "Warnings");
					String msg = GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrors", "Document has errors (%1)", new String[]{Integer.toString(warningList.size()), Integer.toString(errors.size()), classificationTitle} );
					
					// Warnings use the status type "notice" where errors use "error".
					AJAXResponseAction msgWarnings = new StatusBarMessageAction(user, msg, null, "notice",classificationTitle, true, true ,false);
					AbstractResponseAction.getAJAXResponse(request).addAction(msgWarnings);
				}



			}						
		}
		else
		{
					
			parentHTML = new HtmlDiv();
			// The close button's script removes the panel by this ID, so the two must stay in
			// step.
			parentHTML.setID("holder_documentErrors_" + dom.getDocumentID());
			
			
			HtmlTag headingMapEntry = new HtmlTag(parentHTML, "h2");
			headingMapEntry.setClassAttribute("jax-nav-heading");
			headingMapEntry.setText( GUIComponentNLS.getInstance().getNLSText(dom, "heading_errors", null));
			headingMapEntry.setAttribute("tabindex", "0");
			
			// One classification drives both the title key suffix and the panel colour. Example:
			// only warnings give "message_dom_hasErrorsTitle_warning" and "panel panel-warning".
			String classification = getClassification(errors);
			// The first count is the number of compacted tree nodes carrying an error. It can
			// differ from errors.size(), since one node keeps only one of several errors and one
			// error may mark several nodes.
			String dHasErrMsg = GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrors", "Document has errors (%1)", new String[]{Integer.toString(aTreenode.findInfoNodes().size()), Integer.toString(errors.size()), GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrorsTitle_" + classification, "errors") });

			HtmlCollapsiblePanel div = new HtmlCollapsiblePanel(parentHTML);
			
			div.getToggleButton().setAttribute("title", GUIComponentNLS.getInstance().getNLSText(dom, "tooltip_expand_collapse", "expand / collapse Item" ));
			div.getToggleButton().setAutoEscape(false);
			
			HtmlTag button = new HtmlTag(div.getLegend(),"button");
			button.setClassAttribute("close pull-right");
			button.setAttribute("type", "button");
			String closeLink = LinkHelper.buildLink(null, null, "closeErrors", null, null);
			// On click, the button runs the closeErrors link, removes the holder div, then returns
			// focus to the document heading.
			button.setOnClick(closeLink + "$jax" + "('#" + parentHTML.getID() + "').remove();" + "$jax" + "('#headingContent_" + dom.getDocumentID() + "').focus()");
			button.setAriaLabel(GUIComponentNLS.getInstance().getNLSText(dom, "button_close_errors" , "Close errors"));
			new HtmlSpan(button).setClassAttribute("glyphicon glyphicon-remove");
			
			div.getFieldSet().setClassAttribute("panel panel-" + convertClassificationToBootstrapContext(classification));
	
			if(errorRep == ErrorRepresentation.FLAT || errorRep == ErrorRepresentation.TREE)
			{
				
				// The tree element id is "errorTree" plus componentID, and the collapse/expand-all
				// links below must use the same id.
				String componentID = null;
				if(errorRoot != null){
					componentID = XPathEncoder.encode(errorRoot.getModel(), errorRoot.getContextModel());
				} else {
					componentID = XPathEncoder.encode(dom.getRootType(), null);
				}
				
				

				div.getContentDiv().setClassAttribute("jax-error-tree");
				
				// useJSTree is fixed to true, so the JSTree decorator is always the one used.
				boolean useJSTree = true; 
				HTMLNodeDecorator nodeDeco = null;
				if(useJSTree)
				{
					nodeDeco = new JSTreeTreeNodeDecorator();
				}else
				{
					nodeDeco = new ULTreeNodeDecorator();
				}
				
				// Collapse-all and expand-all controls are added only for TREE.
				if(useJSTree && errorRep == ErrorRepresentation.TREE)
				{
					HtmlSpan treeControlDiv = new HtmlSpan();
					HtmlAnchorWidget collapse = new HtmlAnchorWidget(treeControlDiv);
					collapse.setTitle( "coll");
					collapse.setAttribute("href",  nodeDeco.getCloseAllJS("errorTree" + componentID));
					HTMLImage img = new HTMLImage(collapse);
					img.setSrc(BrireLinSession.getImageLocation(dom, "icon_collapse_all.png"));
				
					HtmlAnchorWidget expand = new HtmlAnchorWidget(treeControlDiv);
					expand.setAttribute("href", nodeDeco.getOpenAllJS("errorTree" + componentID));
					HTMLImage img2 = new HTMLImage(expand);
					img2.setSrc(BrireLinSession.getImageLocation(dom, "icon_expand_all.png"));
	
					div.getLegend().appendChild(treeControlDiv);
					
				}
				
				HTMLTreeUL newTree = new HTMLTreeUL((HtmlContainerWidget) div.getContentDiv(), "errorTree" + componentID, null, null);
				if( aTreenode.findInfoNodes().size() > 0) {
					newTree.buildHTMLTree(null, aTreenode, nodeDeco);
				}
				
						
				// The configured depth, including -1, is passed unchanged to expand.
				int initialErrorExpandDepth = dom.getGlobalDefinition().getInitialErrorTreeExpandDepth();
				if(initialErrorExpandDepth == -1)
				{
					newTree.expand(-1, -1, nodeDeco);
				}else
				{
					newTree.expand(initialErrorExpandDepth, -1, nodeDeco);
				}

			 }
			 else if(errorRep == ErrorRepresentation.OVERVIEW){
				 div.setStyleAttribute("padding-bottom", "15px");
			 }
			 else if(errorRep == ErrorRepresentation.NONE){
				 div.setStyleAttribute("display", "none");
			 }
			
			div.getToggleButton().setText(dHasErrMsg);
		}
		// parentHTML is null here only in the NOTIFICATION case.
		if(parentHTML!=null){
			HtmlDiv panel = (HtmlDiv)parentHTML.getChild("panel-heading");
			if(	panel != null &&
					dom.getGlobalDefinition().useTypeIDForErrorDisplay()){
			HtmlSpan switchErrorMarker = new HtmlSpan();
			switchErrorMarker.setClassAttribute("jax-field-marker-control");
			HtmlCheckBox checkBox = new HtmlCheckBox(switchErrorMarker,"jax_toggle_field_marker");
			checkBox.setID("jax_toggle_field_marker");
			checkBox.setChecked(dom.showFieldMarker());
			checkBox.setOnClick("javascript:toggleFieldID('" + dom.getDocumentID() + "');");
			HtmlLabel label = new HtmlLabel(switchErrorMarker);
			label.setAttribute("for","jax_toggle_field_marker");
			label.setText(GUIComponentNLS.getInstance().getNLSText(dom, "show_field_identificaton", "Display field identification"));
			// Index count-1 puts the checkbox just before the heading's current last child.
			panel.appendChild(switchErrorMarker,panel.getChildrenCount()-1);}
		}
		return parentHTML;
	}

	/**
	 * FLAT and TREE take precedence; otherwise a resource using a form definition gets the wizard
	 * strategy and all others get noModifier.
	 */
	private static GenericTreeNode<Type, Type> prepareErrorTree(Document dom,
			List<com.brirelin.core.error.Error> errors,
			ErrorRepresentation errorRep, XPathEncoder.ComponentKey errorRoot) {
		GenericTree<Type, Type> aTree = buildTypeTree(dom.getRootType(), errors, errorRoot);
		GenericTreeNode<Type, Type> aTreenode = aTree.getRoot();
		
        aTreenode = aTree.getRoot();
		ResourceInfo ri = ResourceInfo.getResourceInfoFrom(dom);
		boolean isWizard = false;
		if(ri!=null && ri.isUsingFormDefinition()){
			isWizard = true;
		}
		 
		CompactModifier<Type, ErrorInfo> modifier = null;
		if(errorRep == ErrorRepresentation.FLAT){
		 	modifier = flatModifier;
		 }
		else if(errorRep == ErrorRepresentation.TREE){
		 	modifier = treeModifier;
		} 
		 else if(isWizard)
		 {
		 	modifier = wizardModifier;
		 } 
		 else{
		 	modifier = noModifier;
		 }
		
		if(errorRoot != null)
		{
			// If errorRoot's model is not found, compaction starts from the full root.
			GenericTreeNode<Type, Type> newBase = aTreenode.findNodeByData(errorRoot.getModel() );
			if(newBase != null ) aTreenode = newBase;
		}
		
		// Callers render the node returned by compaction, not the original tree root.
		aTreenode = aTree.compactTree(aTreenode, modifier, true);
		return aTreenode;
	}

	

	/**
	 * Keeps every node: compact and compactParent always answer false and every node is relevant.
	 */
	public static CompactModifier<Type, ErrorInfo> noModifier = new CompactModifier<Type, ErrorInfo>(){
		public boolean compact(GenericTreeNode<Type, ErrorInfo> node) { return false;  }
		public void expand(GenericTreeNode<Type, ErrorInfo> node) { }
		public boolean compactParent(GenericTreeNode<Type, ErrorInfo> node) { return false;  }
		public boolean canExpand( ) { return true;  }
		public boolean isRelevant(GenericTreeNode<Type, ErrorInfo> node) { return true;  }
	};
	
	/**
	 * Answers true to both compaction questions for every node and forbids expansion.
	 */
	public static CompactModifier<Type, ErrorInfo> flatModifier = new CompactModifier<Type, ErrorInfo>(){
		public boolean compact(GenericTreeNode<Type, ErrorInfo> node) { return true;  }
		public void expand(GenericTreeNode<Type, ErrorInfo> node) { }
		public boolean compactParent(GenericTreeNode<Type, ErrorInfo> node) { return true;  }
		public boolean canExpand( ) { return false;  }
		public boolean isRelevant(GenericTreeNode<Type, ErrorInfo> node) { return true;  }
	};
		
	/**
	 * A non-list "page" node is kept, a "group" node is kept unless its caption visibility is
	 * "never", and every other node is compacted.
	 */
	public static CompactModifier<Type, ErrorInfo> wizardModifier = new CompactModifier<Type, ErrorInfo>(){

		public boolean canExpand( ) { return false;  }

		public void expand(GenericTreeNode<Type, ErrorInfo> node) { }
		
		public boolean compact(GenericTreeNode<Type, ErrorInfo> node) { 
			
			Type nodeType = node.getData();
		
			if(nodeType.getName().equals("page") && !nodeType.isList()) return false; 
			if(nodeType.getName().equals("group")){
				if("never".equals(nodeType.getStyle().getCaptionVisibility()))
					return true; 
				else return false;
			} 
						
			return true;
		}


		// Same rules as compact, except that a node with more than one child is never compacted
		// into its parent.
		public boolean compactParent(GenericTreeNode<Type, ErrorInfo> node) {
			if(node.getNumberOfChildren()>1) return false;
						
			Type nodeType = node.getData();
			if(nodeType.getName().equals("page") && !nodeType.isList()) return false; 
			if(nodeType.getName().equals("group")){
				if("never".equals(nodeType.getStyle().getCaptionVisibility()))
					return true; 
				else return false;
			} 
						
			return true;
			}
		public boolean isRelevant(GenericTreeNode<Type, ErrorInfo> node) { return true;  }
	};
	
	public static CompactModifier<Type, ErrorInfo> treeModifier = new CompactModifier<Type, ErrorInfo>(){

		// A node carrying an ErrorInfo is never compacted, so each reported error keeps its own
		// node.
		public boolean compact(GenericTreeNode<Type, ErrorInfo> node) {
			
			Type nodeType = node.getData();
			ErrorInfo aError = (ErrorInfo) node.getInfo();
			if(aError != null) return false;			
			else 		
			return isCompactable(node);
			}
		
		public boolean canExpand( ) { return false;  }
		
		// Structural nodes stay unless anonymous: the root, tree nodes while the global tree is
		// shown, tabs, nodes with a "Page" property, and list elements. Any node whose style has a
		// caption also stays. A node with null data is compactable.
		public boolean isCompactable(GenericTreeNode<Type, ErrorInfo> node) {
			Type nodeType = node.getData();						
			
			boolean isCompatctable = true;
			
			if (nodeType != null) {
				if ((nodeType.isRoot() || 
					   (nodeType.getDOM().getGlobalDefinition().isShowingTree() && nodeType.isRepresentedAsTreeNode()) 
					   || nodeType.isRepresentedAsTab() 
					   || node.getProperty( "Page" ) != null ||
					   (nodeType.getParent() != null && nodeType.getParent().isList())
					) && ! nodeType.isAnonymous())
					isCompatctable = false;

				if (nodeType.getStyle().hasCaption())
					isCompatctable = false;
			}
			return isCompatctable;
		}
		
		// Like isCompactable but without the list-parent and caption rules; it needs non-null
		// data, which compactParent checks first.
		public boolean isCompactableParent(GenericTreeNode<Type, ErrorInfo> node) {
			Type nodeType = node.getData();						
			
			boolean isCompatctable = true;
			if(
					(nodeType.isRoot() || (nodeType.getDOM().getGlobalDefinition().isShowingTree() && nodeType.isRepresentedAsTreeNode()) || nodeType.isRepresentedAsTab() || node.getProperty( "Page" ) != null) && ! nodeType.isAnonymous())
				isCompatctable = false;
			return  isCompatctable;
		}
		
		// For a paging layout, adds one empty child per layout info, giving one slot per page.
		public void expand(GenericTreeNode<Type, ErrorInfo> node) {
 		
			 if(node.getData() != null &&  node.getData().getStyle().isPagingLayout() ){
				 List<LayoutInfo> layoutInfos = node.getData().getStyle().getLayoutInfos(); 
				 for (LayoutInfo lInfo : layoutInfos) {
					 
					 @SuppressWarnings("unused")
					FormLayoutInfo info = (FormLayoutInfo)lInfo;
					 GenericTreeNode<Type, ErrorInfo> newNode = new GenericTreeNode<Type, ErrorInfo>();
					 node.addChild( newNode);
					}
			 }
		}
		
		// A node may merge into its parent only if it has at most one child and, when it has data,
		// is not a structural node.
		public boolean compactParent(GenericTreeNode<Type, ErrorInfo> node) {
						
			if(node.getData() != null ){
				if(!isCompactableParent(node)) return false;		
			}
			if(node.getNumberOfChildren()>1) return false;
			return true;}

		public boolean isRelevant(GenericTreeNode<Type, ErrorInfo> node) {
			return checkIsRelevant(node); }
			

	};


	
	/**
	 * Rows are added for the root, for each page that contains children, and for leaf nodes
	 * carrying info. Intermediate nodes add no rows; their descendants attach to the nearest page
	 * or root row.
	 */
	public static void buildHTMLTree(String parentID, GenericTreeNode<Type, Type> aTreenode, HTMLTreeTable table, XPathEncoder xpEncoder, HTMLNodeDecorator nodeDecorator)
	{
		GenericTreeNode<Type, Type> parentNode = aTreenode.getParent();
		Type nodeType = aTreenode.getData();
		
		// Only the parentless root gets a row keyed by its encoded id. That id replaces the passed
		// parentID for all descendants.
		if(parentNode == null)
		{ 
			String rootID = xpEncoder.doEncode(nodeType, null);
			HtmlTableCell htmlCell = table.addTreeNode(null, rootID);
			parentID = rootID;
			nodeDecorator.decorate(htmlCell, aTreenode, table, true);
		}
		
		if(nodeType.getStyle().isPagingLayout() && nodeType.getStyle().getLayoutInfos()!= null)
		{
			List<LayoutInfo> layoutInfos = nodeType.getStyle().getLayoutInfos(); 
			
			// Leaf counts per page accumulate over all children of this node.
			int[] layoutErrorCount = new int[layoutInfos.size()];
			
			xpEncoder.doEncode(nodeType, null);
			HtmlTableCell[] layoutInfoCells = new HtmlTableCell[layoutInfos.size()];

			for(GenericTreeNode<Type, Type> child : aTreenode.getChildren())
			{
				boolean errorFound = false;
				// A child contained in several layouts is rendered under each of them.
				for(int f=0; f<layoutInfos.size(); f++){
					FormLayoutInfo info = (FormLayoutInfo) layoutInfos.get(f);
					String pageTitle = nodeType.getStyle().getPageTitle(nodeType, f); 
					if(info.contains(child.getData())){
						errorFound = true;
						// The page row id is parentID plus "_P" plus the page index, e.g.
						// "abc_P2". With a null parentID it is empty.
						String pageParentID = parentID != null ? parentID + "_P" + f : "";
						// Each page row is created only once, by the first child found on that
						// page.
						if(layoutInfoCells[f] == null) {
							layoutInfoCells[f] = table.addTreeNode(parentID, pageParentID );
						}
						// Example: two children on page 0 with 2 and 3 leaves make the text "Title
						// (2)" and then "Title (5)".
						layoutErrorCount[f] += child.findLeafNodes().size();
						layoutInfoCells[f].setText(pageTitle + " (" + layoutErrorCount[f] + ")");
						buildHTMLTree(pageParentID, child, table, xpEncoder, nodeDecorator);
					}
				}
				// Children on no page attach directly under parentID.
				if(!errorFound)
				{
					buildHTMLTree(parentID, child, table, xpEncoder, nodeDecorator);
				}
			}
		} 
		else{
			// the node hash serves as a unique row ID
			String id = aTreenode.hashCode() + "";
			
			// A leaf without info renders nothing.
			if(aTreenode.isLeaf()) {
				if(aTreenode.getInfo() != null )
				{
					HtmlTableCell htmlCell = null; 

					htmlCell = table.addTreeNode(parentID, id);
					
					nodeDecorator.decorate(htmlCell, aTreenode, table, true);
				}
			}
		
			// Children receive the same parentID, so non-leaf nodes outside paging layouts add no
			// level.
			for(GenericTreeNode<Type, Type> child : aTreenode.getChildren())
			{
				buildHTMLTree(parentID, child, table, xpEncoder, nodeDecorator);
			}
		}
	
		
	}

	/**
	 * Builds a success notice as a 1×2 table holding an OK icon and a label; the same NLS text
	 * serves as title, alt and label.
	 */
	public static HtmlWidget getPageValidAsOHtml(Document dom)
	{
		HtmlDiv div = new HtmlDiv();
		div.setClassAttribute("jax-pagingsite-correct");
		
		HtmlTable table = HtmlTableFactory.getInstance().createSpanTable( div, 1, 2);
		 
		String pageValidText = GUIComponentNLS.getInstance().getNLSText(dom, "message_page_valid", "The page is correctly filled out");
		HtmlTag image = new HtmlTag(table.getTableCell(0, 0), "img");
		image.setAttribute("src", BrireLinSession.getImageLocation(dom, "ok_16x16.gif"));
		image.setTitle(pageValidText);
		image.setAttribute("alt", pageValidText);
		
		HtmlTag lTag = new HtmlTag(table.getTableCell(0, 1),"label");
		lTag.setClassAttribute("jax-form-info-text-normal");
		lTag.setText(pageValidText);
		
		return div;
	}

	/**
	 * Collects nodes in pre-order. A leaf is added when addEndNode is set; otherwise a node is
	 * added when its child count is at least minWidth. Example with minWidth 2: a node with 3
	 * children is added, one with 1 child is not, and a leaf with addEndNode false is added only
	 * if minWidth ≤ 0.
	 */
	public static void buildDepth(GenericTreeNode<Type, com.brirelin.core.error.Error> node, List<GenericTreeNode<Type, com.brirelin.core.error.Error>> result, int minWidth, boolean addEndNode)
	{
		int c = node.getChildren().size();
		if(c == 0 && addEndNode)
		{
			result.add(node);
		}
		else
		if(c >= minWidth)
		{
			result.add(node);
		}
		
		for(GenericTreeNode<Type, com.brirelin.core.error.Error> child : node.getChildren()) 
		{
			buildDepth(child, result, minWidth, addEndNode);
		}
		
	}

	/**
	 * Returns false only for a node whose parent uses restrictive paging and that lies beyond the
	 * selected page. The immediately next page is relevant only if the selected page validates
	 * without errors; pages further out never are. Example: with page 1 selected, page 2 is
	 * relevant only if page 1 has no errors, and page 3 is not.
	 */
	public static boolean checkIsRelevant(GenericTreeNode<?,?> node){
			boolean buildLink = true;
			if(node.getData() != null && ((Type) node.getData()).getParent() != null){						
				Type currType = (Type) node.getData();
				Type parentType = currType.getParent();
				StyleDefinition parentStyle = parentType.getStyle();
				if(parentStyle.isUsingRestrictivePaging()){
						
					boolean hasError = node.hasInfoNodes();
					if(parentStyle.isUsingPagingList()){
						int selectedPage = parentStyle.getSelectedIndex();
						// For a paging list, the page index is the node's position in the parent
						// list.
						int currPage = ((ListType)parentType).indexOf(currType); 
						if(currPage>selectedPage){
							if(currPage == selectedPage + 1){
								if(currType.getDOM().validatePageErrors(parentType,selectedPage).size() == 0) buildLink  = true; 
								else buildLink = false;
							}else buildLink = false;							
						}
					}else if(parentStyle.isPagingLayout()){
						int selectedPage = parentStyle.getSelectedIndex();
						// For a paging layout, the page index is the form layout that contains the
						// node.
						int currPage = FormLayoutInfo.indexOfFormlayout(parentStyle.getLayoutInfos(), currType); ;
						if(currPage>selectedPage){
							if(currPage == selectedPage + 1){
								if(currType.getDOM().validatePageErrors(parentType,selectedPage).size() == 0) buildLink  = true; 
								else buildLink = false;
							}else buildLink = false;							
						}
					}
				}
			}
			return buildLink;
	}

	//extract error from given node
	public static void extractErrors(List<com.brirelin.core.error.Error> errorList, GenericTreeNode<Type, Type> rootNode )
	{
		// Nodes with null data contribute nothing, but their children are still visited. Errors
		// are appended in pre-order to the caller's list.
		Type errorHolder = rootNode.getData();
		if(errorHolder != null)
		{
			ErrorInfo errorInfo = (ErrorInfo)rootNode.getInfo();
			if(errorInfo != null){ 
				errorList.add(errorInfo.getError());
			}
		}

		if(rootNode.getChildren().size()>0)
			for(GenericTreeNode<Type, Type> treeNode :rootNode.getChildren())
			{
				extractErrors(errorList, treeNode );
			} 
	}

	

}
