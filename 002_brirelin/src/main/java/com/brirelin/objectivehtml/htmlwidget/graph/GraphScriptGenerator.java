/*
 * Contract for turning a graph's node and connection maps into script text that draws it inside an
 * HTML container.
 */
package com.brirelin.objectivehtml.htmlwidget.graph;

import java.util.Map;

public interface GraphScriptGenerator {
	
	
	/**
	 * Property key under which a connection may carry its line color.
	 */
	public static final String LINE_COLOR = "lineColor";
	
	public StringBuffer createConnectionScript(String htmlContainerID, Map<String, GraphNode> nodes, Map<String, GraphConnectNode> connections);

}
