/*
 * Searches a Swing tree of DefaultMutableTreeNode objects. When a start node is set, search pushes
 * the flags to the comparator, visits that node and all its descendants in pre-order, and adds
 * each node the comparator scores above zero. searchTypeTreeNode is a second walk that matches
 * Type names and simple values by substring directly, without the comparator.
 */
package com.brirelin.core.util.search;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultTreeSearcher extends AbstractSearcher {
	
	DefaultMutableTreeNode _node;

	public DefaultTreeSearcher(DefaultMutableTreeNode node){
		_node = node;
	}
	
	public DefaultTreeSearcher(JTree tree){
		tree.getModel();
		// Throws ClassCastException if the model root is not a DefaultMutableTreeNode.
		_node = (DefaultMutableTreeNode) tree.getModel().getRoot();
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.util.search.Search#search(java.lang.String)
	 */
	public boolean search(String value) {
		//TODO make this a cancelable thread, update status somewhere ???
		// init
		initComparator();
		
		_result = new Vector();
		
		// do the search from start node
		if(_node != null){
			// A depth of -1 never reaches zero when decremented, so the whole subtree is searched.
			// A depth of 1 would cover the node and its children only.
			searchTreeNode(_node, -1, value);
		}
		
		// set last search value
		setSearchValue(value);
		
		return _result.size() > 0;
	}
	
	public void searchTreeNode(DefaultMutableTreeNode node, int depth, String searchText) {
		
		String nodeValue = "";
		int pos = -1;
		
		nodeValue = node.toString();

		// DefaultMutableTreeNode.toString returns null when the node has no user object, so such
		// nodes are skipped but their children are still visited.
		if (nodeValue != null) {
			pos = getComparator().compare(node, searchText);
			if (pos > 0) {
				_result.add(node);		
			}
		}
		if (depth != 0) {
			for (int i = 0; i < node.getChildCount(); i++) {
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
				searchTreeNode(childNode, depth - 1, searchText);
			}
		}
	}

	public void searchTypeTreeNode(DefaultMutableTreeNode node, int depth, String searchText) {
		
		String nodeValue = "";
		int pos = -1;
		
		if (node.getUserObject() instanceof Type) {
			Type aType = (Type) node.getUserObject();
			nodeValue = aType.getName();
			if(aType.isSimple()){
				// For a simple type named price with value 12, the text becomes price 12, so the
				// search e 1 matches at index 4.
				nodeValue += " " + ((SimpleType) aType).getValue();			
			}
		} else {
			nodeValue = node.toString();
		}
	

		if (nodeValue != null) {
			if(_matchCase){
				pos = nodeValue.indexOf(searchText);
			} else {
				pos = StringUtil.indexOfIgnoreCase(nodeValue, searchText, 0);
			}
			
			if (pos >= 0) {
				_result.add(node);					
			}
		}
		if (depth != 0) {
			for (int i = 0; i < node.getChildCount(); i++) {
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
				searchTypeTreeNode(childNode, depth - 1, searchText);
			}
		}
	}

	

}
