/*
 * Emits Springy script that declares a graph variable, one JS variable per node, one edge per
 * connection, and then binds the graph to the container element. Node variable names come from
 * escapeID, so edge fragments refer to nodes by the same escaped names. Labels and colors are
 * escaped with escapeJs before entering single-quoted strings.
 */
package com.brirelin.objectivehtml.htmlwidget.graph;

import com.brirelin.core.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

public class GraphScriptGeneratorSpringy implements GraphScriptGenerator {
	
	
	public StringBuffer createConnectionScript(String htmlContainerID, Map<String, GraphNode> nodes, Map<String, GraphConnectNode> connections) {
		Iterator<GraphConnectNode> cons =   connections.values().iterator();
		StringBuffer s = new StringBuffer("");
		String graphVar = "graph";
		s.append("var " + graphVar + " = new Springy.Graph();");
		Iterator<Map.Entry<String, GraphNode>> nodesIt = nodes.entrySet().iterator();
		int idx = 0;
		while(nodesIt.hasNext()) {
			Map.Entry<String, GraphNode> entry = nodesIt.next();
			GraphNode node = entry.getValue();
			// The node id becomes a JS variable name, e.g. "n-1" gives nm1.
			String escID = escapeID(node.getId());
			s.append("var " + escID + " = " + graphVar + ".newNode({label: '" + escapeJs(node.getLabel()) + "'});");
		}
		while (cons.hasNext()) {
			GraphConnectNode con =  cons.next();
			s.append(createConnectScript(graphVar, con, nodes, connections));
		}
		// Binds the finished graph to the container element, so it must come after every node and
		// edge statement.
		s.append("$jax('#" + escapeJs(htmlContainerID) + "').springy({ " + graphVar + ": " + graphVar + " });");
		return s;
	}


	public String createConnectScript(String graphVar, GraphConnectNode connection, Map<String, GraphNode> nodes, Map<String, GraphConnectNode> connections) {
		String toID = connection.getToID();
		String fromID = connection.getFromID();
		String label = connection.getLabel();

		connection.getID();
		GraphNode toNode = nodes.get(toID);
		GraphNode fromNode = nodes.get(fromID);
		// Optional per-connection color set under LINE_COLOR; when absent the JSON has no color
		// entry.
		String lineColor = (String) connection.getProperty(LINE_COLOR);
		if (lineColor != null) {
			lineColor = ", color: '" + escapeJs(lineColor) + "'";
		}
		String json = "{ font:'10px Verdana, sans-serif', " + "label: '" + escapeJs(label) + "'" + (lineColor != null ? lineColor : "") +"}";
		// Edges whose endpoints are not both in nodes yield an empty string and are dropped.
		if (fromNode != null && toNode != null) {
			return graphVar + ".newEdge(" + escapeID(fromID) + ", " + escapeID(toID) + " ," + json + ");";
		} else {
			return "";
		}

	}
	
	/**
	 * Replaces "-" with "m", so -5 becomes "m5".
	 */
	public static String escapeID(int id) {
		return StringUtil.replace(String.valueOf(id), "-", "m");
	}

	public  static String escapeID(String id) {
		return StringUtil.replace(id,  "-","m");
	}

	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '&': sb.append("\\u0026"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}




}
