/*
 * Renders one node of a jsTree error tree. A node holding ErrorInfo becomes an error entry whose
 * click shows and selects the field that holds the error, and an inner node becomes a group entry
 * whose label can carry the number of error nodes below it. doDecorate works out the label and
 * focus target, then passes them to decorateLeaf and to the group-widget overloads.
 * getFocusFieldID and appendSubErrorCountLabel are public statics that ULTreeNodeDecorator reuses.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.helper.ErrorInfo;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.objectivehtml.htmlwidget.HtmlAnchorWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlEmptyTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

public class JSTreeTreeNodeDecorator extends JSTreeDefaultNodeDecorator<GenericTreeNode> {

	/**
	 * Shared instance; it carries no per-tree state because all decoration runs through static
	 * methods.
	 */
	public static JSTreeTreeNodeDecorator instance = new JSTreeTreeNodeDecorator();

	public void decorate(HtmlContainerWidget nodeContainter, GenericTreeNode node,HtmlContainerWidget treeImpl,boolean isRelevant) {						
		doDecorate(nodeContainter, node,treeImpl,isRelevant);		
	}

	/**
	 * The root gets no extra markup in this tree.
	 */
	public void decorateRoot(HtmlContainerWidget rootList,GenericTreeNode aTreenode,HtmlContainerWidget treeImpl) {						
	}
	
	/**
	 * A node whose data is null produces no markup, and so does a leaf without error info.
	 */
	public static void doDecorate(HtmlContainerWidget nodeContainer, Object aNode,HtmlContainerWidget treeImpl, boolean isRelevant) {		

		GenericTreeNode<Type, Object> node = (GenericTreeNode<Type, Object>) aNode;
		Type nodeType = node.getData();
		
		if (nodeType != null) {
			String label = nodeType.getXPathLocation();

			ErrorInfo eInfo = (ErrorInfo)node.getInfo();

			if (eInfo != null) {
				com.brirelin.core.error.Error curError = eInfo.getError();					
				label = curError.getMessageText();

				String[] errorXPath = null;
				String showAction = null;
				Type errorHolderType = curError.getErrorHolder();

				if (errorHolderType != null) {
					// visID names the error holder in its context; the show action combines it
					// with the focus IDs to select the error.
					String visID = nodeType.getDOM().getXPathEncoder().doEncode(errorHolderType, eInfo.getCtx());
					errorXPath = getFocusFieldID(eInfo, errorHolderType);
					showAction = ProtokolAction.createShowAndSelectErrorForXPathAction(errorXPath, visID);
				}

				label = curError.getMessageText();
				// Messages holding HTML are reduced to their text so the tree label shows no tags.
				if (TextTools.isHTMLTxt(label))
					label = AbstractView.extractTextFromHTML(label);

				// errors without holder have no field to focus
				String focusXPath = errorXPath != null ? errorXPath[0] : null;

				// A node that carries info passes this test, so its error entry is written; an
				// inner node with its own error also gets a group widget with the sub-error count.
				if (node.isLeaf() || node.getInfo() != null) {	
					decorateLeaf(isRelevant, node, nodeContainer, label, eInfo, curError, focusXPath, showAction);
				}
				
				if (!node.isLeaf()) {
					label = appendSubErrorCountLabel(node, label);
					decorateGroupWidget(nodeContainer,label,eInfo, focusXPath, showAction);
				}

			} else if (!node.isLeaf()) {
				decorateGroupWidget(node, nodeType, nodeContainer);
			}
		}

	}

	/**
	 * Appends the count only from two info nodes upward: three turn "Required field" into
	 * "Required field (3)", while zero or one leave the label unchanged.
	 */
	public static String appendSubErrorCountLabel(GenericTreeNode<Type, Object> node, String label) {
		int subErrors = node.findInfoNodes().size();
		if (subErrors > 1)
			return label + " (" + node.findInfoNodes().size() + ")";
		else
			return label;
	}

	/**
	 * Prefers the focus IDs reported by the holder's visualizer. Without a visualizer or IDs, it
	 * falls back to a one-element array with the holder's corrected XPath, prefixed with "div_"
	 * when the holder is a list whose style has a caption.
	 */
	public static String[] getFocusFieldID(ErrorInfo eInfo, Type errorHolderType) {

		HTMLVisualizer vis = (HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(errorHolderType, eInfo.getCtx(), false);

		String[] errorXPath =  vis!=null ? vis.getFocusFieldID() : null;

		if (errorXPath == null) {
			errorXPath =  new String[]{AbstractAJAXHTMLResponse.getCorrectedXPath(errorHolderType, eInfo.getCtx(), true,-1L)};
			if (errorHolderType.isList() && errorHolderType.getStyle().hasCaption()) {
				errorXPath = new String[]{"div_"+errorXPath[0]};
			}
		}
		return errorXPath;
	}



	/**
	 * Relevant nodes get an anchor with id "tree_ERROR_" plus the focus XPath and the show action
	 * as click handler; others put the span straight into the container. The span is classed by
	 * error classification, carries a jsTree icon and an offscreen prefix with the localized
	 * classification, and shows the label unescaped.
	 */
	private static void decorateLeaf(boolean isRelevant, GenericTreeNode<Type, Object> node, HtmlContainerWidget nodeContainer, String label, ErrorInfo eInfo, com.brirelin.core.error.Error curError, String errorXPath,
			String showAction) {

		HtmlContainerWidget container = null;
		String title = null;

		if (!node.isLeaf() && node.getInfo() == null)
			label = appendSubErrorCountLabel(node, label);
		

		if (isRelevant) {
			HtmlAnchorWidget anchor = new HtmlAnchorWidget(nodeContainer);

			anchor.
			setAnchor("javascript:void(0);").
			setID("tree_ERROR_" + errorXPath).
			setClassAttribute("jax-dom-error-link").
			setTitle(title).
			setOnClick(showAction);						

			container = new HtmlSpan(anchor);
			
		} else {
			container = new HtmlSpan(nodeContainer);
		}


		container.setClassAttribute("jax-error-" + curError.getClassification());		
		container.setAttribute("data-jstree", "{'icon':'"+BrireLinSession.getImageLocation(node.getData().getDOM(),"icon_expand_all.png")+"'}");
		
		
		String classification = GUIComponentNLS.getInstance().getNLSText(node.getData().getDOM(),"message_class_"+curError.getClassification(),curError.getClassification());
		HtmlSpan a11y = new HtmlSpan(container);
		a11y.setClassAttribute("jax-offscreen");
		a11y.setText(classification+": ");
		HtmlEmptyTag labelWidget = new HtmlEmptyTag(container);
		labelWidget.setAutoEscape(false);		
		container.setAutoEscape(false);
		labelWidget.setText(label);
		
	}

	/**
	 * True in debug mode or for a user who logs in as, or is, a developer; a document without a
	 * user counts only through debug mode.
	 */
	public static final boolean isDebug(GenericTreeNode<Type,?> node) {
		Document dom = node.getData().getDOM();
		if (dom.isDebugMode())
			return true;
		
		if (dom.getUser()!= null && (dom.getUser().isDeveloperLogin() || dom.getUser().isDeveloper()))
			return true;

		return false;
	}



	/**
	 * Label choice: the tree's visual name when trees are shown and the type is a tree node. An
	 * element of a non-paging list gets its parent's caption and a 1-based index, so the second
	 * element under "Address" reads "Address: 2". Otherwise the type's own caption is used. An NLS
	 * property overrides all of these before the count is appended.
	 */
	public static HtmlContainerWidget decorateGroupWidget(GenericTreeNode<Type, Object> node, Type nodeType,
			HtmlContainerWidget htmlCell) {
		String label;
		if (nodeType.getDOM().getGlobalDefinition().isShowingTree() &&
				nodeType.isRepresentedAsTreeNode()) {
			label = TreeNode.getVisualName(nodeType);								
		} else {
			if ((nodeType.getParent() != null && nodeType.getParent().isList()) && (!nodeType.getParent().getStyle().isUsingPagingList()))
				label = nodeType.getParent().getStyle().getCaptionTitleLabel()+": "+(nodeType.getParentList().indexOf(nodeType)+1)+"";
			else
				label = nodeType.getStyle().getCaptionTitleLabel();		
		}

		String nlsName =  (String)node.getProperty("NLS");

		if (nlsName!=null)
			label = nlsName;
		label = appendSubErrorCountLabel(node, label);
		
		return decorateGroupWidget(htmlCell,label,null,null,null);		

	}



	@Override
	public boolean isRelevant(GenericTreeNode node) {
		return node.hasInfoNodes();
	}



}
