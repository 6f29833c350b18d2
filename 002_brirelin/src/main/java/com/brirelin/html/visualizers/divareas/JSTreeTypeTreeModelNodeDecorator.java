/*
 * Renders each node of a type tree as a jsTree entry with the type's visual name, tooltip, click
 * action, an ID built from the encoded type, an optional icon and classes for selection and
 * runtime visibility. The selection has two forms: the Type given to the constructor, and a tree
 * node set through setGenericTreeSelection. A node counts as selected when it matches either one,
 * so the setter must run before rendering for the node form to apply. The DOMHandler only resolves
 * icon URLs against the request.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.objectivehtml.htmlwidget.HTMLImage;
import com.brirelin.objectivehtml.htmlwidget.HtmlAnchorWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;

public class JSTreeTypeTreeModelNodeDecorator  extends JSTreeDefaultNodeDecorator<GenericTreeNode> implements CSSConstants, HTMLConstants {

    private Type _treeSelection;
    private DOMHandler _domHandler;
    private GenericTreeNode<Type,Type> _genericTreeSelection;

    public JSTreeTypeTreeModelNodeDecorator(DOMHandler domHandler, Type treeSelection) {
        _domHandler = domHandler;
        _treeSelection = treeSelection;
    }


    @Override
    public void decorate(HtmlContainerWidget htmlCell, GenericTreeNode node,HtmlContainerWidget treeImpl,boolean isRelevant) {
        doDecorate(htmlCell, node,treeImpl,isRelevant);
    }


    @Override
    public void decorateRoot(HtmlContainerWidget rootList,GenericTreeNode aTreenode,HtmlContainerWidget treeImpl) {

    }


    public void doDecorate(HtmlContainerWidget htmlCell, Object aNode,HtmlContainerWidget treeImpl, boolean isRelevant) {

        GenericTreeNode<Type,Type> node = (GenericTreeNode<Type,Type>) aNode;

        boolean isLeaf = node.isLeaf();
        Type nodeType = node.getData();

        // Leaves are written into the given cell; inner nodes go into that cell's parent, which
        // also receives the ID, icon and classes.
        HtmlContainerWidget currentLi = isLeaf ? htmlCell : htmlCell.getParent();

        if (nodeType != null)
        {
            String nodeName = nodeType.getVisualName();
            String title = nodeType.getStyle().getTreeEntryToolTip();

            if (title == null)
                title = nodeName;

            String link = getLink(nodeType);

            // A non-root list element whose style marks it as parent view holder is selected
            // within its parent list on click instead of being visualized alone.
            if (!nodeType.isRoot() && nodeType.getStyle().isParentViewHolder() && nodeType.getParent().isList())
                link = getListSelectionLink(nodeType);

            HtmlAnchorWidget anchor = new HtmlAnchorWidget(currentLi);

            HtmlSpan labelSpan = new HtmlSpan(anchor);
            HtmlText l = new HtmlText(labelSpan);
            l.setText(nodeName);

            HtmlSpan stateIndicator = new HtmlSpan(labelSpan);
            stateIndicator.setClassAttribute("jax-treenode-state-indicator");

            anchor.setAnchor("javascript:void(0);").
            setOnClick(link);
            anchor.setTitle(title);
            currentLi.setID(getID(node));

            if (nodeType.getDOM().isDebugMode()) {
                HTMLImage img = new HTMLImage(labelSpan);
                img.setSrc("_images/arrow_right_16x16.gif");
            }

            String iconLocation = nodeType.getStyle().getTreeIcon();

            if ((iconLocation) != null) {

                // The style's icon path becomes a URL relative to the current request, and the
                // item then carries data-jstree of the form {"icon":"<url>"}.
                iconLocation = _domHandler.getImageURLRelativeToRequest(iconLocation).toExternalForm();

                StringBuffer nodeData = new StringBuffer();

                nodeData.append("\"icon\":\"");
                nodeData.append(iconLocation);
                nodeData.append("\"");

                currentLi.setAttribute("data-jstree", "{" +   nodeData.toString() + "}");

            }

            if (nodeType == _treeSelection || node.isSame(getGenericTreeSelection())) {

                currentLi.setClassAttribute("jax-tree-item-selected");

                // Selection marks both the item and its anchor, including the ARIA states and
                // jsTree's jstree-clicked class.
                anchor.setAriaExpanded(true);
                anchor.setAriaSelected(true);
                anchor.setClassAttribute("jstree-clicked");
            }


            // Types hidden at runtime stay in the tree but carry the jax-invisible-field class.
            if (nodeType.getStyle().isVisibleAtRuntime())
                currentLi.removeClassAttribute("jax-invisible-field");
            else
                currentLi.appendClassAttribute("jax-invisible-field");


        }
    }

    @Override
    public boolean isRelevant(GenericTreeNode aNode) {
        return true;
    }



    /**
     * A tree link from the style wins. Otherwise the default link sends a "visualize" action for
     * the encoded type, with the document's hash code as domId and "div_editor_" plus that hash as
     * target.
     */
    private String getLink(Type type){
        Document dom = type.getDOM();

        String link = type.getStyle().getTreeLink();

        if (link == null)
            link = LinkHelper.sendBrireLinHRefAction("this", "domId=" + Integer.toString(dom.hashCode()), null, "div_editor_" + dom.hashCode(), XPathEncoder.encode(type), "action", "visualize", null,null);

        return link;
    }

    /**
     * Same fallback scheme, but with the "selection" action on the parent list, passing the
     * encoded type as option and isTreeSelect=true; the "&" is written as "&amp;" because the link
     * lands in HTML.
     */
    private String getListSelectionLink(Type type){
        Document dom = type.getDOM();

        String link = type.getStyle().getTreeLink();

        if (link == null)
            link = LinkHelper.sendBrireLinHRefAction("this", "domId=" + Integer.toString(dom.hashCode()), null, "div_editor_" + dom.hashCode(), XPathEncoder.encode(type.getParent()), "action", "selection", "option=" + XPathEncoder.encode(type)+"&amp;"+"isTreeSelect"+"=true", null);

        return link;
    }

    /**
     * The ID is "treenode_" followed by the type encoded together with the node's user object.
     */
    public String getID(GenericTreeNode<Type, Type> node) {
        return "treenode_" + XPathEncoder.encode(node.getData(), node.getUserObject());
    }


    public void setGenericTreeSelection(GenericTreeNode<Type, Type> genericTreeSelection) {
        _genericTreeSelection = genericTreeSelection;
    }

    public GenericTreeNode<Type, Type> getGenericTreeSelection() {
        return _genericTreeSelection;
    }

}
