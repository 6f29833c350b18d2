package com.brirelin.core.xpath;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import java.util.List;

/**
 * This class represents the top level pointer into a tree of xpaths.
 * 
 * The tree is represented by XPathNodes, recursively using this node type
 * as aggregating back-references.
 */
public final class XPathTree <U extends Object> {

  XPNode<U> _rootNode = null;


	/**
	 * Adds a node path to the tree.
	 * Existing nodes are reused; if both the existing and the new end-node
	 * carry a user object, a copy is added as same-axis sibling.
	 * 
	 * @param nodePath
	 */
	public void addNode(List<XPNode<U>> nodePath) throws XPathError{
		// Walks from the root, matching each path element by node name against the current node's
		// children.
		XPNode<U> baseNode = getRootNode();

		for(int i=0; i<nodePath.size();i++){
			XPNode<U> pNode = nodePath.get(i);
			XPNode<U> aChild = baseNode.getChild(pNode.getNodeName());
			// The path's own node object is inserted, so every later node of this path is attached
			// beneath it.
			if (aChild==null){
				// we simply add the child
				baseNode.addChild(pNode);
				baseNode = pNode;
			}else {
				// we don't remove existing nodes, instead a copy is added
				// to the same-axis-siblings
				if (pNode.getUserObject()!=null){
					if ( aChild.getUserObject()!=null){
						//E.g. for 2 xui:nodes for the same xpath (/cd/title).
						XPNode<U> sameAxisNode = new XPNode<U>(
								pNode.getNodeName(),false);
						sameAxisNode.setUserObject(pNode.getUserObject());
						// Both nodes carry a user object, so neither is replaced. The new one is
						// kept as a same-axis sibling of the existing node.
						aChild.addSameAxis(sameAxisNode);
						
					}else {
						aChild.setUserObject(pNode.getUserObject());	
					}
				}
				
				baseNode = aChild;
			}
		}
	}

	/**
	 * Creates a completly new tree from a list of xui:components
	 * 
	 * @param xuiComponents - containing the xui:component-elements
	 * @return a Tree of xpaths
	 */
	public static XPathTree<Type> createTree(List<Type> xuiComponents, boolean check) throws XPathError{
		XPathTree<Type> tree =  new XPathTree<Type>();
		for (int i=0;i<xuiComponents.size();i++){			
			Type xuiC=xuiComponents.get(i);
			List<XPNode<Type>> nodes = XPathNodeExtractor.tokenize(xuiC.getDirectChildValue("xpath"),check);
			// Only the last token carries the component. The tokenizer must return at least one
			// node, because get(-1) throws.
			nodes.get(nodes.size()-1).setUserObject(xuiC);
			tree.addNode(nodes);
		}
		return tree;
	}
	
	/**
	 * Creates a completly new tree from a list of xui:components or other types
	 * 
	 * @param types - the types whose xpath locations are added
	 * @return a Tree of xpaths
	 */
	public static XPathTree<Type> createTreeForTypes(List<Type> types, boolean check) throws XPathError{
		XPathTree<Type> tree =  new XPathTree<Type>();
		for (int i=0;i<types.size();i++){			
			Type xuiC=types.get(i);
			List<XPNode<Type>> nodes = XPathNodeExtractor.tokenize(xuiC.getXPathLocation(),check);
			nodes.get(nodes.size()-1).setUserObject(xuiC);
			tree.addNode(nodes);
		}
		return tree;
	}
	
	/**
	 * Creates a completly new tree from an array of xpaths
	 * 
	 * @param xpaths - the xpaths to add; null entries are skipped
	 * @return a Tree of xpaths
	 */
	public static XPathTree<String> createTree(String[] xpaths, boolean check) throws XPathError{
		XPathTree<String> tree =  new XPathTree<String>();
		for (int i=0;i<xpaths.length;i++){			
			String xuiC=xpaths[i];
			// Null xpaths are skipped.
			if (xuiC != null) {
				List<XPNode<String>> nodes = XPathNodeExtractor.tokenize(
						xuiC, check);
				nodes.get(nodes.size() - 1).setUserObject(xuiC);
				tree.addNode(nodes);
			}
		}
		return tree;
	}

	
	/**
	 * The root is created lazily on first access.
	 */
	public XPNode<U> getRootNode(){
		if (_rootNode==null){
			try {
				_rootNode = new XPNode<U>("root",-1,false);
			} catch (Exception e) {
				LogRegistry.getInstance().error(getClass(), e);
			} 
		}
		return _rootNode;
	}
}
