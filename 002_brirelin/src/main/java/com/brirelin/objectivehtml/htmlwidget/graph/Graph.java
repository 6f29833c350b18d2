/*
 * Holds a graph model as two maps keyed by id: positioned nodes and directed connections between
 * node ids. Nodes enter the map through createNode or createHTMLNode, connections through connect.
 * Script generators and HTMLGraph read both maps to render the graph. removeNotConnectedNodes
 * prunes nodes that appear in no connection, so it belongs after all connect calls.
 */
package com.brirelin.objectivehtml.htmlwidget.graph;

import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Graph {
	
	private Map<String, GraphNode> _nodes;
	
	private Map<String, GraphConnectNode> _connections;

	private String _id;

	public Graph(String id) {
		super();
		_nodes = new HashMap<String, GraphNode>();
		_connections = new HashMap<String, GraphConnectNode>();
		_id = id;
	}

	
	/**
	 * Only builds the node and does not store it, so a node made here is invisible to getNodes
	 * until put into the map.
	 */
	public GraphNode addNode(String id, int x, int y) {
		GraphNode node = new GraphNode(id, x, y);
		return node;
	}


	/**
	 * Registers a GraphNode under id; no div widget is built here.
	 */
	public HtmlDiv createHTMLNode(String id, int x, int y) {
		HtmlDiv node = null;
		getNodes().put(id, addNode(id, x, y));
		return node;
	}


	/**
	 * A second node with the same id replaces the first in the map.
	 */
	public GraphNode createNode(String id, int x, int y, String label) {
		GraphNode node = addNode(id, x, y);
		node.setLabel(label);
		getNodes().put(id, node);
		return node;
	}


	public GraphNode getNode(String id) {
		if (_nodes != null) {
			return getNodes().get(id);
		}
		return null;
	}
	

	public GraphConnectNode getConnection(String id) {
		if (_connections != null) {
			return getConnections().get(id);
		}
		return null;
	}


	public Map<String, GraphNode> getNodes() {
		return _nodes;
	}


	public Map<String, GraphConnectNode> getConnections() {
		return _connections;
	}
	

	
	/**
	 * Removes all nodes which are not connected and returns them.
	 * @return list of nodes which are not connected, empty list 
	 */
	public List<GraphNode> removeNotConnectedNodes(){
		List<GraphNode>  result = new ArrayList<GraphNode>();	
		Iterator<GraphConnectNode> cons =   this.getConnections().values().iterator();
		Map<String,GraphConnectNode> nodeRefs= new HashMap<String, GraphConnectNode>();
		while (cons.hasNext()) {
			GraphConnectNode con =  cons.next();
			nodeRefs.put(con.getFromID(), con);
			nodeRefs.put(con.getToID(), con);
		}
		// Iterates over a copy of the node map so that removing from the live map does not disturb
		// the iteration.
		Iterator<Map.Entry<String, GraphNode>> nodesIt = new HashMap<String, GraphNode>(getNodes()).entrySet().iterator();
		while(nodesIt.hasNext()) {
			Map.Entry<String, GraphNode> entry = nodesIt.next();
			GraphNode node = entry.getValue();
			String nodeID = node.getId();
			// Checks the node's own id, not the map key. Example: nodes a, b, c and connection a_b
			// leave c unreferenced, so c is removed and returned.
			if (!nodeRefs.containsKey(nodeID)) {
				result.add(node);
				getNodes().remove(nodeID);
			} 
		}
		return result;
	}
	
	public GraphConnectNode connect(String fromID, String toID, String label, String paintStyle) {
		// Connection id joins both ends, so connect("a", "b", ...) gives "a_b"; connecting the
		// same pair again replaces the earlier connection.
		String id = fromID + "_" + toID;
		GraphConnectNode node = new GraphConnectNode(id, fromID, toID, label);
		_connections.put(id, node);
		return node;
	}


	public String getId() {
		return _id;
	}


}
