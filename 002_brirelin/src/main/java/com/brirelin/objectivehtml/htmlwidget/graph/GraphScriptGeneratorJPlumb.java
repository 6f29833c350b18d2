/*
 * Emits jsPlumb script that draws each connection of a graph as an arrowed line between existing
 * node elements. createConnectionScript sets the canvas render mode once, then appends one
 * createConnectScript fragment per connection. Each fragment picks anchors from the relative grid
 * positions of the two nodes. Ids and labels pass through escapeHtml and escapeJs before being
 * placed into HTML and quoted JS strings.
 */
package com.brirelin.objectivehtml.htmlwidget.graph;

import java.util.Iterator;
import java.util.Map;

public class GraphScriptGeneratorJPlumb implements GraphScriptGenerator {
	
	
	public StringBuffer createConnectionScript(String htmlContainerID, Map<String, GraphNode> nodes, Map<String, GraphConnectNode> connections) {
		Iterator<GraphConnectNode> cons =   connections.values().iterator();
		StringBuffer s = new StringBuffer("jsPlumb.setRenderMode(jsPlumb.CANVAS);");
		while (cons.hasNext()) {
			GraphConnectNode con =  cons.next();
			// Each fragment is followed by ";" so consecutive statements stay separated.
			s.append(createConnectScript(con, nodes, connections));
			s.append(";");
		}
		return s;
	}


	public String createConnectScript(GraphConnectNode node, Map<String, GraphNode> nodes, Map<String, GraphConnectNode> connections) {
		String toID = node.getToID();
		String fromID = node.getFromID();
		String label = node.getLabel();
		String id = node.getID();
		// Both endpoint ids must be keys in nodes; a missing one makes the getY call below throw
		// NullPointerException.
		GraphNode toNode = nodes.get(toID);
		GraphNode fromNode = nodes.get(fromID);
		StringBuffer anchorFrom = new StringBuffer();
		StringBuffer anchorTo = new StringBuffer();
		int fy = fromNode.getY();
		int ty = toNode.getY();
		int fx = fromNode.getX();
		int tx = toNode.getX();
		boolean isFAbove = fy > ty;
		boolean isFBeneath = fy < ty;
		boolean isFLeft = fx < tx;
		boolean isFRight = fx > tx;
		boolean isFSameRow = fy == ty;
		boolean isFSameColumn = fx == tx;
		// A larger from-y takes precedence over column checks. Example: from (0,2) to (0,1) gives
		// target TopCenter and source BottomCenter. If both nodes share x and y, both anchor
		// strings stay empty.
		if (isFAbove) {
			anchorTo.append("TopCenter");
			anchorFrom.append("BottomCenter");
		} else if (isFBeneath) {
			anchorTo.append("BottomCenter");
			anchorFrom.append("TopCenter");
		} else if (isFSameRow) {
			// Same row: from (0,1) to (3,1) is left of its target, giving target RightMiddle and
			// source LeftMiddle.
			if (isFLeft) {
				anchorTo.append("RightMiddle");
				anchorFrom.append("LeftMiddle");
			} else if (isFRight) {
				anchorTo.append("LeftMiddle");
				anchorFrom.append("RightMiddle");
			}
		}  else if (isFSameColumn) {
			if (isFLeft) {
				anchorTo.append("LeftMiddle");
				anchorFrom.append("RightMiddle");
			} else if (isFRight) {
				anchorTo.append("RightMiddle");
				anchorFrom.append("LeftMiddle");
			}
		}
		// Id, tooltip and label are HTML-escaped for the attributes and text; a connection without
		// tooltip gets an empty title. The fragment is then JS-escaped, because it sits in a
		// double-quoted string.
		String labelHTML = "<a id='" + escapeHtml(node.getID()) + "' title='" + (node.getTooltip() != null ? escapeHtml(node.getTooltip()) : "") + "'>" + escapeHtml(label) + "</a>";
		String s = "jsPlumb.connect({ source:'" + escapeJs(fromID) + "', target:'" + escapeJs(toID) + 
		"', paintStyle:{ lineWidth:2, strokeStyle:'" + evalLineColor() + 
		"' },anchors:[\"" + anchorTo + "\", \"" + anchorFrom + 
		"\"],overlays:[ \"Arrow\"], label:\"" + escapeJs(labelHTML) + "\"}) ;";
		// Makes the source node element draggable after connecting.
		s += "jsPlumb.draggable('" + escapeJs(fromID) + "');";
		// Attaches a tooltip to the label anchor, found by the connection id that the label
		// element carries.
		s += "$jax(function() {$jax('#" + escapeJs(id) + "').tooltip();})"; 
		return s;

	}

	/**
	 * Returns null for null; otherwise replaces the five HTML-special characters, so "a<b" becomes
	 * "a&lt;b".
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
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

	/**
	 * Always yields "green"; the LINE_COLOR connection property is not consulted here.
	 */
	private String evalLineColor() {
		return "green";
	}

}
