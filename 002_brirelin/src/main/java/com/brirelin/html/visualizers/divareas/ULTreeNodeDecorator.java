/*
 * Renders error-tree nodes into nested HTML lists styled "filetree treeview". An error node
 * becomes a span classed by its classification, showing the message as text or as a link that
 * shows and selects the faulty field. An inner node without an error becomes a folder span whose
 * label carries the count of info nodes below it. Focus IDs come from
 * JSTreeTreeNodeDecorator.getFocusFieldID, and decorateRoot adds the root folder item.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.helper.ErrorInfo;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlListItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.utils.HtmlUtils;

public class ULTreeNodeDecorator extends DefaultNodeDecorator<Object> implements CSSConstants {

    public static void doDecorate(HtmlContainerWidget contCell, Object aNode,HtmlContainerWidget treeImpl, boolean isRelevant) {

        GenericTreeNode<Type,Type> node = (GenericTreeNode<Type,Type>) aNode;

        Type nodeType = node.getData();

        if (nodeType != null)
        {


            // Starts with the error class; an error node replaces it with its own classification,
            // and a folder replaces it with "folder".
            HtmlContainerWidget htmlCell = new HtmlSpan(contCell).setClassAttribute("jax-error-error");
            String label = nodeType.getXPathLocation();

            ErrorInfo eInfo = (ErrorInfo)node.getInfo();


            if (eInfo != null) {
                com.brirelin.core.error.Error curError = eInfo.getError();

                label = curError.getMessageText();
                String title = null;

                String[] errorXPath = null;
                String showAction = null;

                Type errorHolderType = curError.getErrorHolder();

                if (errorHolderType != null) {
                    String visID = nodeType.getDOM().getXPathEncoder().doEncode(errorHolderType, eInfo.getCtx());

                    errorXPath = JSTreeTreeNodeDecorator.getFocusFieldID(eInfo, errorHolderType);

                    showAction = ProtokolAction.createShowAndSelectErrorForXPathAction(errorXPath, visID);
                }

                label = curError.getMessageText();
                if (TextTools.isHTMLTxt(label))
                    label = AbstractView.extractTextFromHTML(label);

                htmlCell.setClassAttribute("jax-error-"+curError.getClassification());
                // The tooltip is the NLS text looked up under "message_class_" plus the
                // classification.
                htmlCell.setTitle(GUIComponentNLS.getInstance().getNLSText(node.getData().getDOM(),"message_class_"+curError.getClassification(),curError.getClassification()));

                HtmlSpan span = new HtmlSpan(htmlCell);
                span.setClassAttribute("jax-dom-error-text");

                // Escaping is off because in the relevant case the text is a finished HTML link.
                span.setAutoEscape(false);

                if (!node.isLeaf() && node.getInfo() == null)
                    label = label + " (" + node.findInfoNodes().size() + ")";

                if (isRelevant) {

                    // The link id is "ERROR_" plus the first focus ID; an error without a holder
                    // has no focus ID, and the concatenation gives "ERROR_null".
                    span.setText(HtmlUtils.createImageHREF(null, label, title, showAction, null, null, null, null, null, null, null, "ERROR_" + (errorXPath != null ? errorXPath[0] : null), "jax-dom-error-link"));

                } else
                    span.setText(label);

            } else if (!node.isLeaf()) {
                // Inner nodes without their own error get folder styling, and their parent element
                // gets the dhtmlgoodies_sheet.gif class.
                htmlCell.setClassAttribute("folder");
                htmlCell.getParent().setClassAttribute("dhtmlgoodies_sheet.gif ");

                if (nodeType.getDOM().getGlobalDefinition().isShowingTree() &&
                        nodeType.isRepresentedAsTreeNode()) {
                    label = TreeNode.getVisualName(nodeType);
                } else {
                    // A list element's label uses the parent's caption and a 1-based index, so the
                    // second element under "Address" reads "Address: 2"; an NLS property overrides
                    // the result.
                    if ((nodeType.getParent() != null && nodeType.getParent().isList()) && (!nodeType.getParent().getStyle().isUsingPagingList()))
                        label = nodeType.getParent().getStyle().getCaptionTitleLabel() + ": " + (nodeType.getParentList().indexOf(nodeType) + 1) + "";
                    else
                        label = nodeType.getStyle().getCaptionTitleLabel();
                }

                String nlsName = (String) node.getProperty("NLS");

                if (nlsName != null)
                    label = nlsName;

                // The count is always appended here, so an entry with no info nodes below reads,
                // for example, "Address: 2 (0)".
                label = label + " (" + node.findInfoNodes().size() + ")";

                if (htmlCell != null)
                    htmlCell.setText(label);
            }
        }

    }


    @Override
    public void decorate(HtmlContainerWidget container, Object aTreenode, boolean isRelevant) {

    }

    @Override
    public void decorate(HtmlContainerWidget htmlCell, Object node,HtmlContainerWidget treeImpl,boolean isRelevant) {

        doDecorate(htmlCell, node,treeImpl,isRelevant);

    }


    @Override
    public void decorateRoot(HtmlContainerWidget rootList,Object aTreenode,HtmlContainerWidget treeImpl) {
        // rootList must be an HtmlList or the cast below fails; the root gets one list item
        // holding a folder span.
        rootList.setClassAttribute("filetree treeview");

        HtmlListItem li = ((HtmlList)rootList).add();
        HtmlSpan span = new HtmlSpan(li);
        span.setClassAttribute("folder");
        li.setClassAttribute("dhtmlgoodies_sheet.gif ");

    }


    /**
     * This two-argument root overload leaves the list unchanged.
     */
    public void decorateRoot(HtmlContainerWidget rootList,Object aTreenode) {


    }
}
