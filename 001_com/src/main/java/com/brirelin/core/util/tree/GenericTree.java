/*
 * Holds a tree of GenericTreeNode objects with a root and an id-keyed lookup map, and offers
 * counting, searching, traversal, compaction and XML import and export over it. Nodes given to
 * setRoot, addNode or addPaths are put into the map under their id, so find(Object) sees only
 * those; nodes attached with addChild on a node are reachable by traversal but not by id.
 * compactTree first lets a CompactModifier expand and prune nodes top-down, then climbs from every
 * leaf and removes parents the modifier marks for compaction, and can also drop info-less top
 * nodes. buildFromXML turns a DOM document into element nodes with attribute, text and CDATA
 * content, and compare collects NodeDifference entries between two subtrees.
 */
package com.brirelin.core.util.tree;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.util.io.FileHelper;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GenericTree<T,U> {
	
	/**
	 * Top of the tree; null means the tree is empty, which getNumberOfNodes reports as 0, build
	 * and buildWithDepth as null and toString as an empty string.
	 */
	private GenericTreeNode<T,U> root;

    /**
     * Internal cache enables lookup of the tree nodes by id.
     */
    private Map<Object,GenericTreeNode<T,U>> cache = new HashMap<Object,GenericTreeNode<T,U>>();

    public GenericTree() {
        super();
    }

    public GenericTreeNode<T,U> getRoot() {
        return this.root;
    }

    public void setRoot(GenericTreeNode<T,U> rootNode) {
        // The root goes into the id cache too, so find(Object) and addNode(Object, ...) can use
        // its id as a parent; an earlier root stays in the cache.
        cache.put(rootNode.getID(), rootNode);
    	this.root = rootNode;
    }

    public int getNumberOfNodes() {
    	int numberOfNodes = 0;

    	if (root != null) {
    		// The helper counts descendants only, so 1 is added for the root; e.g. a root with two
    		// children, one of which has three children, gives 2 + 3 + 1 = 6.
    		numberOfNodes = auxiliaryGetNumberOfNodes(root) + 1;
    	}
    	
    	return numberOfNodes;
    }
    
    private int auxiliaryGetNumberOfNodes(GenericTreeNode<T,U> node) {
    	// Each node adds its direct children and the recursion adds theirs, so every descendant is
    	// counted once while the node itself is not.
    	int numberOfNodes = node.getNumberOfChildren();
    	
    	for (GenericTreeNode<T,U> child : node.getChildren()) { 
    		numberOfNodes += auxiliaryGetNumberOfNodes(child);
    	}
    	
    	return numberOfNodes;
    }

    public boolean exists(GenericTreeNode<T,U> nodeToFind) {
        return (find(nodeToFind) != null);
    }

    /**
     * Searches depth-first from the root with the matching rules of auxiliaryFind; returns null
     * when the tree is empty or nothing matches.
     */
    public GenericTreeNode<T,U> find(GenericTreeNode<T,U> nodeToFind) {
        GenericTreeNode<T,U> returnNode = null;

        if (root != null) {
            returnNode = auxiliaryFind(root, nodeToFind);
        }

        return returnNode;
    }
    
    /**
     * Compacts nodes with fewer than minChildCount children: expand does nothing and every node is
     * relevant, so only the leaf-upward pass of compactTree changes the tree, and startNode, the
     * root and nodes with info are kept. For example, with minChildCount 2 an info-less node with
     * a single child is removed.
     */
    public void compactTree(GenericTreeNode<T,U> startNode,final int minChildCount) {
        CompactModifier<T,U> numberedModifier = new CompactModifier<T,U>() {

            public boolean compact(GenericTreeNode<T,U> node) {
                if (node.getNumberOfChildren() < minChildCount) {
                    return true;
                }
                return false;
            }

            /**
             * Compact any parent
             *
             * @param node The (virtual) parent node.
             * @return true if the parent has to be compacted.
             */
            public boolean compactParent(GenericTreeNode<T,U> node) {
                return true;
            }
            
            public void expand(GenericTreeNode<T,U> node) {
                //don't do anything.
            }
            
            public boolean canExpand() {
            	return true;
            }

            public boolean isRelevant(GenericTreeNode<T,U> node) {
                return true;
            }
        };

        compactTree(startNode,numberedModifier,false);
    	
    }
    
    /**
     * Pre-order pass: the modifier may expand the node first, and a node it reports as not
     * relevant is cut from its parent with its subtree and not descended into. Children are
     * visited from the last index down, so removing a child during recursion does not shift the
     * indices still to be visited.
     */
    private void manipulateTree(GenericTreeNode<T,U> currNode,CompactModifier modifier) {
    	if (modifier.canExpand()) {
        	modifier.expand(currNode);
    	}
    	if (!modifier.isRelevant(currNode)) {
    		if (currNode.getParent() != null) {
        		currNode.getParent().removeChild(currNode);
    		}
    		return;
    	}
    	
    	for (int c = currNode.getNumberOfChildren()-1;c >= 0;c--) {
    		manipulateTree(currNode.getChildAt(c),modifier);
    	}
    }
    
    /**
     * Returns the node to use as the top of the compacted subtree: startNode, or with
     * evalNewRootNode a node further down the first-child chain. A null startNode makes both
     * passes work on the root.
     */
    public GenericTreeNode<T,U> compactTree(GenericTreeNode<T,U> startNode, CompactModifier modifier, boolean evalNewRootNode) {
    	
    	GenericTreeNode<T,U> topnode = startNode;

    	manipulateTree(startNode == null ? getRoot() : startNode,modifier);

    	// Leaves are collected after the pruning pass, so subtrees removed there are not climbed.
    	List<GenericTreeNode<T,U>> leafs = findLeafNodes(startNode == null ? getRoot() : startNode);
    	
    	for (GenericTreeNode<T,U> leaf : leafs) {
    		GenericTreeNode<T,U> aParent = null;
    		GenericTreeNode<T,U> currLeaf = leaf;
			// currLeaf moves up before the checks, so each continue still advances one level
			// towards the top.
			while ((aParent = currLeaf.getParent()) != null) {
				currLeaf = aParent;
				if (modifier.compact(aParent)) {
					// startNode is never removed; reaching it ends the climb for this leaf.
					if (aParent == startNode) {
						break;
					}
					// The root (no parent) and nodes carrying info are kept even when the modifier
					// asks for compaction.
					if (aParent.getParent() == null) {
						continue;
					}
					if (aParent.getInfo() != null) {
						continue;
					} 
					aParent.getParent().removeChild(aParent,true);
				}
			}
    	}
    	
    	// Peels leading info-less nodes off the first-child chain while compactParent agrees,
    	// stopping at the first node with info or without children. startNode itself is not
    	// detached; topnode moves to its first child instead, and later nodes on the chain are
    	// detached with removeFromParent.
    	if (evalNewRootNode) {
	    	//Check for redundancy in the topnodes, ie. nodes without info.
	        if (topnode.countDepth() > 2) {
	        	//check if they can be removed
	            GenericTreeNode<T,U> childNode = topnode;
	            while (childNode.getNumberOfChildren() > 0) {
	            	GenericTreeNode<T,U> newChildNode = childNode.getChildAt(0);
	            	if (childNode.getInfo() != null) {
	            		break;
	            	}
	            	if (!modifier.compactParent(childNode)) {
	            		break;
	            	}
	                if (childNode == startNode) {
	                    topnode = newChildNode;
	                    childNode = topnode;
	                } else {
	                    childNode.removeFromParent();
	                    childNode = newChildNode;
	                }

	            }
	        }
    	}
    	
    	return topnode;
    }
     
   
    /**
     * Adds each element under the path the facade builds for it: one node per path segment
     * (segment as user object, id = the path so far), the element as data of the last one. A root
     * without data is created when the tree is empty.
     */
    @SuppressWarnings("unchecked")
    public void addPaths(GenericNodePathFacade<T> facade, List<T> elements) {
        if (root == null) {
            GenericTreeNode<T,U> newRoot = new GenericTreeNode<T,U>();
            newRoot.setID("");
            // setRoot is used so the new root also lands in the id cache.
            setRoot(newRoot);
        }
        for (T element : elements) {
            String[] path = facade.buildPath(element);
            GenericTreeNode<T,U> current = root;
            StringBuilder id = new StringBuilder();
            for (int p = 0; p < path.length; p++) {
                // Ids are the segments joined with '/', e.g. the path {"a","b","c"} gives the ids
                // "a", "a/b" and "a/b/c" on the three levels.
                id.append(p > 0 ? "/" : "").append(path[p]);
                GenericTreeNode<T,U> next = null;
                // A child whose user object equals the segment is reused, so elements sharing a
                // path prefix share nodes; only the first matching child is taken.
                for (GenericTreeNode<T,U> child : current.getChildren()) {
                    if (path[p].equals(child.getUserObject())) {
                        next = child;
                        break;
                    }
                }
                if (next == null) {
                    // The segment is cast to U unchecked; the node has null data until an element
                    // ends here, and addNode registers it in the id cache.
                    next = new GenericTreeNode<T,U>(null, (U) path[p]);
                    next.setID(id.toString());
                    addNode(current, next);
                }
                current = next;
            }
            // An element whose path ends at an existing node overwrites that node's data; an empty
            // path sets the data of the root itself.
            current.setData(element);
        }
    }

    /**
     * Runs the modifier over the structure below startNode (see compactTree); the top node stays.
     */
    public void clearTreeStructure(GenericTreeNode<T,U> startNode, CompactModifier modifier) {
        // evalNewRootNode is false, so no top nodes are peeled and the returned node is not
        // needed.
        compactTree(startNode, modifier, false);
    }

    /**
     * The last node in pre-order, or null for an empty tree.
     */
    public GenericTreeNode<T,U> getLastNode() {
        GenericTreeNode<T,U> node = root;
        // Following the last child each time ends at the node visited last in pre-order; e.g. root
        // with children A and B, B with children C and D, gives D.
        while (node != null && node.getNumberOfChildren() > 0) {
            node = node.getChildAt(node.getNumberOfChildren() - 1);
        }
        return node;
    }

    public List<GenericTreeNode<T,U>> findLeafNodes(GenericTreeNode<T,U> startNode) {
    	// Delegates to the node, so a null startNode throws NullPointerException.
    	return startNode.findLeafNodes();
    }
     
    private GenericTreeNode<T,U> auxiliaryFind(GenericTreeNode<T,U> currentNode, GenericTreeNode<T,U> nodeToFind) {
        GenericTreeNode<T,U> returnNode = null;
        int i = 0;

        // Match order: equals first, then reference identity of both data and user object, so a
        // node whose data and user object are both null matches a query node with both null.
        if (currentNode.equals(nodeToFind)) {
            returnNode = currentNode;
        } else if ((currentNode.getData() == nodeToFind.getData()) && (currentNode.getUserObject() == nodeToFind.getUserObject())) {
            returnNode = currentNode;     	
        } else if (currentNode.hasChildren()) {
            i = 0;

            // Children are tried in index order and the search stops at the first subtree that
            // yields a match.
            while (returnNode == null && i < currentNode.getNumberOfChildren()) {
                returnNode = auxiliaryFind(currentNode.getChildAt(i), nodeToFind);
                i++;
            }
        }

        return returnNode;
    }

    public boolean isEmpty() {
        return root == null;
    }

    //Tree Traversal
    /**
     * Traverses the tree using the specified traversal order.
     * For pre- and post-order traversal the tree will be traversed in a depth first manner.
     *
     * @param  traversalOrder The traversal order to be used for tree traversal.
     *
     * @return List<GenericTreeNode<T>> A list of nodes in the corresponding order.
     */
    public List<GenericTreeNode<T,U>> build(GenericTreeTraversalOrderEnum traversalOrder) {
        // Returns null rather than an empty list for an empty tree.
        List<GenericTreeNode<T,U>> returnList = null;

        if (root != null) {
            returnList = build(this.root, traversalOrder);
        }

        return returnList;
    }

    /**
     * Traverses the tree (starting from the given node) using the specified traversal order.
     * For pre- and post-order traversal the tree will be traversed in a depth first manner.
     *
     * @param node The node to start with the building.
     * @param  traversalOrder The traversal order to be used for tree traversal.
     *
     * @return List<GenericTreeNode<T>> A list of nodes in the corresponding order.
     */
    public List<GenericTreeNode<T,U>> build(GenericTreeNode<T,U> node, GenericTreeTraversalOrderEnum traversalOrder) {
        List<GenericTreeNode<T,U>> traversalResult = new ArrayList<GenericTreeNode<T,U>>();

        // Orders other than PRE_ORDER and POST_ORDER yield an empty list.
        if (traversalOrder == GenericTreeTraversalOrderEnum.PRE_ORDER) {
            buildPreOrder(node, traversalResult);
        }

        else if (traversalOrder == GenericTreeTraversalOrderEnum.POST_ORDER) {
            buildPostOrder(node, traversalResult);
        }

        return traversalResult;
    }

    private void buildPreOrder(GenericTreeNode<T,U> node, List<GenericTreeNode<T,U>> traversalResult) {
        traversalResult.add(node);

        for (GenericTreeNode<T,U> child : node.getChildren()) {
            buildPreOrder(child, traversalResult);
        }

    }

    private void buildPostOrder(GenericTreeNode<T,U> node, List<GenericTreeNode<T,U>> traversalResult) {
        for (GenericTreeNode<T,U> child : node.getChildren()) {
            buildPostOrder(child, traversalResult);
        }

        traversalResult.add(node);
    }

    /**
     * Traverses the tree using the specified traversal order.
     * For pre- and post-order traversal the tree will be traversed in a depth first manner.
     *
     * @param  traversalOrder The traversal order to be used for tree traversal.
     *
     * @return Map<GenericTreeNode<T,U>,Integer> The nodes + their depth in the corresponding order.
     */
    public Map<GenericTreeNode<T,U>,Integer> buildWithDepth(GenericTreeTraversalOrderEnum traversalOrder) {
    	Map<GenericTreeNode<T,U>,Integer> returnMap = null;

        if (root != null) {
            returnMap = buildWithDepth(this.root, traversalOrder);
        }

        return returnMap;
    }

    /**
     * Traverses the tree (starting from the given node) using the specified traversal order.
     * For pre- and post-order traversal the tree will be traversed in a depth first manner.
     *
     * @param node The node to start with the building.
     * @param  traversalOrder The traversal order to be used for tree traversal.
     *
     * @return Map<GenericTreeNode<T,U>,Integer> The nodes + their depth in the corresponding order.
     */
    public Map<GenericTreeNode<T,U>,Integer> buildWithDepth(GenericTreeNode<T,U> node, GenericTreeTraversalOrderEnum traversalOrder) {
    	// LinkedHashMap keeps insertion order, so iteration follows the traversal; depths are
    	// relative to the start node, which gets 0, and nodes equal under equals share one entry.
    	Map<GenericTreeNode<T,U>,Integer> traversalResult = new LinkedHashMap<GenericTreeNode<T,U>,Integer>();

        if (traversalOrder == GenericTreeTraversalOrderEnum.PRE_ORDER) {
            buildPreOrderWithDepth(node, traversalResult,0);
        }

        else if (traversalOrder == GenericTreeTraversalOrderEnum.POST_ORDER) {
            buildPostOrderWithDepth(node, traversalResult,0);
        }

        return traversalResult;
    }

    private void buildPreOrderWithDepth(GenericTreeNode<T,U> node, Map<GenericTreeNode<T,U>,Integer> traversalResult,int depth) {
        traversalResult.put(node,depth);

        for (GenericTreeNode<T,U> child : node.getChildren()) {
            buildPreOrderWithDepth(child, traversalResult, depth+1);
        }

    }

    private void buildPostOrderWithDepth(GenericTreeNode<T,U> node, Map<GenericTreeNode<T,U>,Integer> traversalResult, int depth) {
        for (GenericTreeNode<T,U> child : node.getChildren()) {
            // Children are put before their parent, yet each keeps its own depth, one more than
            // its parent's.
            buildPostOrderWithDepth(child, traversalResult, depth+1);
        }

        traversalResult.put(node,depth);
    }



    /**
     * Builds a default depth-first, pre-order string representation
     * of this tree.
     *
     * @return String The String representation of this tree.
     */
    @Override
    public String toString() {
        String stringRepresentation = "";

        if (root != null) {
            // Prints the pre-order list through its toString, so each node appears through its own
            // toString.
            stringRepresentation = build(GenericTreeTraversalOrderEnum.PRE_ORDER).toString();
        }

        return stringRepresentation;
    }
    
    public String toXML()  {
    	// Writes the XML declaration and lets the root append itself; an empty tree throws
    	// NullPointerException here.
    	StringBuilder stringRepresentation = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    	this.getRoot().toXML(stringRepresentation);
    	return stringRepresentation.toString();
    }

    public String toHTML()  {
    	// The node list is wrapped in one ul element and, like toXML, preceded by an XML
    	// declaration.
    	StringBuilder stringRepresentation = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    	stringRepresentation.append("<ul>");
    	this.getRoot().toHTML(stringRepresentation);
    	stringRepresentation.append("</ul>");
    	return stringRepresentation.toString();
    }
    
    /******** XML to GenericTree***************/
    
    
    public GenericTreeNode<T,U> buildFromXML(Reader reader) throws XMLParseException, SAXException, IOException {
    	// Reads the whole reader into a string and parses it with the String overload.
    	return buildFromXML(FileHelper.readAsString(reader));
    }
    
    /**
     * Parses two XML files, compares their roots and prints each difference with the parent node
     * and its "xpathLocation" child on both sides.
     */
    public static void main(String[] args) throws XMLParseException, SAXException, IOException {
    	GenericTree<String,Object> result = new GenericTree<String,Object>();
    	result.buildFromXML(FileHelper.readFileAsString(new File("c:/temp/teststruc.xml/")));
    	
    	GenericTree<String,Object> result2 = new GenericTree<String,Object>();
    	result2.buildFromXML(FileHelper.readFileAsString(new File("c:/temp/teststruc2.xml/")));
    	List<NodeDifference<String,Object>> errors = result.compare(result.getRoot(),result2.getRoot());
    	for (NodeDifference<String,Object> error : errors) {
    		GenericTreeNode<String,Object> srcParent = error.getSrcNode().getParent();
    		GenericTreeNode<String,Object> targetParent = error.getTargetNode().getParent();
    		if (srcParent != null) {
    			System.out.print(srcParent.toString()+" "+srcParent.getChildByData("xpathLocation").toString()+"->"+ error.getSrcNode().toString());
    		} 
    		if (targetParent != null) {
    			System.out.print(" target: "+targetParent.toString()+" "+targetParent.getChildByData("xpathLocation").toString()+"->"+ error.getTargetNode().getUserObject());
    		}
    		System.out.println();
    	}
    }
   
    
    @SuppressWarnings("rawtypes")
	public GenericTreeNode<T,U> buildFromXML(String xml) throws XMLParseException, SAXException, IOException {
    	GenericTreeNode<T,U> resultNode = null;
    	Document document = DOMHelper.createDocument(xml);
    	NodeList nodes = document.getChildNodes();
	    int len = nodes != null ?nodes.getLength():0;
	    if (len > 2) {
	    	resultNode = new GenericTreeNode<T,U>();
	    }
	    for (int i=0;i< len;i++) {
	        Node node = nodes.item(i);
	        
	        switch (node.getNodeType()) {
	        case Node.DOCUMENT_NODE:
	             root = insertDocumentNode(node, resultNode); 
	             break;
	        case Node.ELEMENT_NODE:
	        	 root = insertElementNode(node, resultNode); 
	        	 break;
	        default:
	        	break;
	        }
	    }
	    return resultNode != null ?resultNode:root;
    }
    
	private GenericTreeNode<T,U> insertNode(Object what,GenericTreeNode<T,U> where) {
		return null;
	}
    private GenericTreeNode<T,U> insertDocumentNode(Node what,GenericTreeNode<T,U> where) {
   		GenericTreeNode<T,U> treeNode = insertNode(what, where);
       	return treeNode;
    }	
    
    private GenericTreeNode<T,U> insertElementNode(Node what,GenericTreeNode<T,U> where) {
    	// The element name becomes the node's data (cast to T); attributes are added first, then
    	// text, CDATA sections and child elements in document order, and other node kinds such as
    	// comments are skipped.
    	String name = what.getNodeName();
    	@SuppressWarnings("unused")
		Object val = null;
		@SuppressWarnings("unchecked")
		GenericTreeNode<T,U> newNode = new GenericTreeNode<T,U>((T)name);

    	if (where != null) {
    		where.addChild(newNode);
    	}
    		
    	NamedNodeMap attrs = what.getAttributes();
	    int attrCount = attrs != null ? attrs.getLength() : 0; 
	    for (int i = 0; i < attrCount; i++) { 
	        Node attr = attrs.item(i);
	        insertAttributeNode(attr,newNode);
	    }

    	NodeList children = what.getChildNodes();
	    int len = children != null ?children.getLength():0;
	    for (int i=0;i< len;i++) {
	        Node node = children.item(i);
	        
	        switch (node.getNodeType()) {
	        case Node.CDATA_SECTION_NODE:
		    	 insertCDataSectionNode(node, newNode); 
		    	 break;
	        case Node.TEXT_NODE:
	            insertTextNode(node, newNode);
	            break;
	        case Node.ELEMENT_NODE:
	        	 insertElementNode(node, newNode); 
	        	 break;
	        default:
	        	break;
	        }
	
	     }
    	return newNode;    	
    }
    
	private GenericTreeNode<T,U> insertTextNode(Node what,GenericTreeNode<T,U> where) {
		// Text does not become a child: it is trimmed and set as the user object of the enclosing
		// element node, so with several text pieces the last one wins.
		U value = (U)what.getNodeValue();
		if (value != null) {
			if (value instanceof String) {
				value = (U)((String)value).trim();
			}
			where.setUserObject(value);
		}
		return null;
	}
	    
    private GenericTreeNode<T,U> insertAttributeNode(Node what,GenericTreeNode<T,U> where) {
    	// Each attribute becomes a child with the attribute name as data and its trimmed value as
    	// user object, added before any child elements.
    	T name = (T)what.getNodeName();
    	U value = (U)what.getNodeValue();
    	if (value instanceof String) {
    		value = (U)((String)value).trim();
    	}
  		GenericTreeNode<T,U> newNode = new GenericTreeNode<T,U>(name,value);
    	if (where != null) {
    		where.addChild(newNode);
    	}
    	return newNode;    	    	
    }	    
    private GenericTreeNode<T,U> insertCDataSectionNode(Node what,GenericTreeNode<T,U> where) {
    	StringBuffer CSectionBfr = new StringBuffer();
    	@SuppressWarnings("unchecked")
		T name = (T)"CDATA";
		CSectionBfr.append(what.getNodeValue());
    	if (CSectionBfr.length() >0) {
    		GenericTreeNode<T,U> newNode = new GenericTreeNode<T,U>(name,(U)CSectionBfr.toString());
	    	if (where != null) {
	    		where.addChild(newNode);
	    	}
	    	return newNode;    	    	
    	}
    	return null;
    }	    
    
    public List<NodeDifference<T,U>> compare(GenericTreeNode<T,U> srcnode,GenericTreeNode<T,U> targetNode) {
    	List<NodeDifference<T,U>> diffs = new ArrayList<NodeDifference<T,U>>();
    	// The source node fills the list with its differences to targetNode; the list is empty
    	// when none are recorded.
    	srcnode.compare(targetNode, diffs);
    	return diffs;
    }
    
    public String toStringWithDepth() {
        String stringRepresentation = "";

        if (root != null) {
            stringRepresentation = buildWithDepth(GenericTreeTraversalOrderEnum.PRE_ORDER).toString();
        }

        return stringRepresentation;
    }
    
    public void addNode(GenericTreeNode<T,U> parent,GenericTreeNode<T,U> child) {
        // The child is cached under its id before being attached; an id already cached is
        // replaced, and nodes below the child are not registered.
        cache.put(child.getID(),child);
    	parent.addChild(child);
    }
    
    public boolean addNode(Object parentID,GenericTreeNode<T,U> child) {
    	// Attaches only when the parent id is cached; otherwise nothing changes and false is
    	// returned.
    	GenericTreeNode<T,U> parentNode = cache.get(parentID);
    	if (parentNode != null) {
            cache.put(child.getID(),child);
    		parentNode.addChild(child);
    		return true;
    	}
    	return false;
    }
    
    public void clearCache() {
    	// Only the lookup map is emptied; the tree stays, but find(Object) and addNode(Object,
    	// ...) fail until nodes are registered again.
    	cache.clear();
    }
    
    public GenericTreeNode<T,U> find(Object parentID) {
    	// Looks up the cache only, without walking the tree, so nodes attached with addChild are
    	// not found.
    	return cache.get(parentID);
    }
}
