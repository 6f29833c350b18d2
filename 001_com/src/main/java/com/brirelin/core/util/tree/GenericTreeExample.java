/*
 * Builds a small GenericTree by hand and prints the XPaths of two same-named nodes under a list
 * node, and builds a tree of Type nodes from a list of errors, each placed at the end of its type
 * path. buildDepth then collects nodes of such a tree by child count in pre-order.
 */
package com.brirelin.core.util.tree;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.error.Error;
import com.brirelin.core.type.Type;

import java.util.List;

import org.json.JSONObject;

public class GenericTreeExample {

	public static void main(String[] args) {
		GenericTree<String,Object> tree = new GenericTree<String,Object>();
		
		GenericTreeNode<String,Object> root = new GenericTreeNode<String,Object>("I am root!");
		GenericTreeNode<String,Object> childA = new GenericTreeNode<String,Object>("A");
		GenericTreeNode<String,Object> childB = new GenericTreeNode<String,Object>("B");
		GenericTreeNode<String,Object> childC = new GenericTreeNode<String,Object>("C");
		GenericTreeNode<String,Object> childDList = new GenericTreeNode<String,Object>("DList");
		// DList is marked as a list node and gets two children with the same data "D".
		childDList.setIsList(true);
		GenericTreeNode<String,Object> childD = new GenericTreeNode<String,Object>("D");
		GenericTreeNode<String,Object> childD2 = new GenericTreeNode<String,Object>("D");
		GenericTreeNode<String,Object> childE = new GenericTreeNode<String,Object>("E");
		GenericTreeNode<String,Object> childE2 = new GenericTreeNode<String,Object>("E2");
		childD.addChild(childE);
		childD2.addChild(childE2);
		childB.addChild(childC);
		childB.addChild(childDList);
		childDList.addChild(childD);
		childDList.addChild(childD2);
		
		root.addChild(childA);
		root.addChild(childB);

		System.out.println(childD.createXPath());
		System.out.println(childD2.createXPath());
		JSONObject jo = new JSONObject();
		root.outputTo(jo,null);
		// setRoot caches only the root; the children attached with addChild are not in the id
		// cache.
		tree.setRoot(root);
		
		
	}

	/**
	 * Walks each error holder's type path from the front; non-root types reuse a child found by
	 * getChildByData or get a new one, so errors with a shared prefix share nodes. The error
	 * becomes the user object only when a node is newly created for the holder's own type.
	 */
	public static GenericTree<Type,Error> buildTypeTree(Type rootType,List<Error> errors) {
		GenericTree<Type,Error> tree = new GenericTree<Type,Error>();
		GenericTreeNode<Type,Error> root = new GenericTreeNode<Type,Error>(rootType);
		tree.setRoot(root);
		
		for (Error aError : errors) {
			Type errorHolder = aError.getErrorHolder();
			DOMHelper.getParents(errorHolder,true);
			List<Type> parents = DOMHelper.vizualizerSelectorTypePathForFocus(errorHolder);
			
			GenericTreeNode<Type,Error> currNode = root;
			for (int p=0;p < parents.size();p++) {
				Type curType = parents.get(p);
				Error usrObj = null;
				if (curType == errorHolder) {
					usrObj = aError;
				}
				
				if (!curType.isRoot()) {
					GenericTreeNode<Type,Error> aNode = currNode.getChildByData(curType);
					if (aNode == null) {
						aNode = new GenericTreeNode<Type,Error>(curType,usrObj);
						currNode.addChild(aNode);
					}
					currNode = aNode;
				}
			}
		}
		

		return tree;
		
	}
	
	/**
	 * Pre-order collection: a leaf is added when addEndNode is set, and any node with at least
	 * minWidth children is added; e.g. minWidth 0 adds every node.
	 */
	public static void buildDepth(GenericTreeNode<Type,Error> node,List<GenericTreeNode<Type,Error>> result,int minWidth,boolean addEndNode) {
		int c = node.getChildren().size();
		if (c == 0 && addEndNode) {
			result.add(node);
		} else if (c >= minWidth) {
			result.add(node);
		}
		for (GenericTreeNode<Type,Error> child : node.getChildren()) {
			buildDepth(child, result, minWidth,addEndNode);
		}
	}
}
