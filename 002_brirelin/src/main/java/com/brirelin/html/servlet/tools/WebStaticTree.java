/*
 * Renders the document's type tree as an HTML list of links for the navigation pane. A TreeModel
 * is built over the DOM's root type and walked depth-first; each node that has a type adds one
 * list item whose link requests the visualize action for that type's XPath. Children are appended
 * after their parent in the same flat list, not in nested lists.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.DOMHandler;

public class WebStaticTree implements HTMLConstants
{
 public static String getMainTree( DOMHandler domHandler )
 {
  Document dom = domHandler.getDOM();
  String tree = "";
  StringBuffer definition = new StringBuffer();
  TreeModel treeModel = null;
  TreeNode rootNode = null;
  
  if ( dom != null )
  {
   treeModel = new TreeModel(dom.getRootType());
   rootNode = (TreeNode)treeModel.getRoot();
   addElementNode( domHandler, rootNode, definition );
  }
  // Without a DOM nothing is appended and the result is an empty "<ul></ul>".
  tree = "<ul>" + definition.toString()+ "</ul>";
  return tree;
 }
	
 private static void addElementNode( DOMHandler domHandler, TreeNode nodeType, StringBuffer definition )
 {
  String nodeName = nodeType.getVisualName();
  
  String link = null;
  
  Type type = nodeType.getType();
  int length = nodeType.getChildCount();
  
  
  // Nodes without a type emit no list item, but their children are still visited below.
  if ( type != null )
  {
   String iconLocation = type.getStyle().getTreeIcon();
   if ( iconLocation != null )
   {
	iconLocation = domHandler.getImageURLRelativeToRequest(iconLocation).toExternalForm();
   }	

   // The separators are written as "&amp;" because the link sits inside an HTML attribute.
   link = "?" + LinkHelper.getDocumentID_URLParam(type.getDOM()) + "&amp;" +
                "app" + "=" + "brirelin" + "&amp;" +
                "xpath" + "=" + XPathEncoder.encode(type) + "&amp;" +
                "action" + "=" + "visualize";
  
    
  definition.append("<li>");
  definition.append("<a href=\""+link+"\" class=\"label_tablecell\">");
  definition.append( "<span style=\"white-space: nowrap;\">"+nodeName+"</span>");
  definition.append("</a>");  
  definition.append("</li>");
  
  }
  // Recursion visits children in order right after their parent, so the list comes out in
  // pre-order.
  if ( length != 0 )
  {
   for( int i = 0; i < length; i++ )
   {
	TreeNode childNodeType= (TreeNode)nodeType.getChildAt(i);
	addElementNode(domHandler, childNodeType, definition );
   }
  }
 } 
}
