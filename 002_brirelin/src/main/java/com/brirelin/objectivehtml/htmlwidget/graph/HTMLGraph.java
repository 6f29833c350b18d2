/*
 * Renders a Graph as an HTML div, with optional absolutely positioned child divs per node and a
 * script child that draws connections. A Graph must be set with setGraph before createHTMLNode or
 * the script methods run, since both use it. The script generator defaults to jsPlumb unless
 * another is set. createLegend adds a collapsible color legend.
 */
package com.brirelin.objectivehtml.htmlwidget.graph;

import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlListItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlScript;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

import java.util.Iterator;
import java.util.Map;

public class HTMLGraph extends HtmlDiv {

	private GraphScriptGenerator _scGen = null;

	private boolean _buildNodeHTML = true;

	private String _graphContainerID = null;

	private Graph _graph;

	/**
	 * Sets a fixed absolute 1024x768 px canvas; the other constructor sets no size or position.
	 */
	public HTMLGraph(HtmlContainerWidget objParent) {
		super(objParent);
		setStyleAttribute("position", "absolute");
		setStyleAttribute("width", "1024px");
		setStyleAttribute("height", "768px");
	}

	public HTMLGraph(HtmlContainerWidget objParent, boolean buildNodeHTML) {
		super(objParent);
		_buildNodeHTML = buildNodeHTML;
	}

	public GraphNode addNode(String id, int x, int y) {
		GraphNode node = new GraphNode(id, x, y);
		return node;
	}


	/**
	 * Grid coordinates are scaled by 300 px: x=2, y=1 gives left 600px and top 300px.
	 */
	public HtmlDiv createHTMLNode(String id, int x, int y) {
		HtmlDiv node = null;
		if (_buildNodeHTML) {
			// actual widget node
			node = new HtmlDiv(this);
			node.setStyleAttribute("top", y * 300 + "px");
			node.setStyleAttribute("left", x * 300 + "px");
			node.setClassAttribute("component window");
			node.setStyleAttribute("position", "absolute");
			node.setID(id);
		}
		// The model node is registered even when no HTML div is built.
		_graph.getNodes().put(id, addNode(id, x, y));
		return node;
	}

	public void setGraphContainerID(String id) {
		_graphContainerID = id;
	}

	/**
	 * Creates a script section within the node tag
	 */
	public HtmlScript createNodeScript() {
		HtmlScript script = new HtmlScript(this, "text/javascript");
		// Falls back to this widget's id when no container id was set.
		script.setText(getSciptGenerator().createConnectionScript(_graphContainerID != null ? _graphContainerID : getID(), _graph.getNodes(), _graph.getConnections()).toString());
		return script;
	}
	
	
	/**
	 * Produces the same script as createNodeScript.
	 */
	public HtmlScript createConnectionScript() {
		HtmlScript script = new HtmlScript(this, "text/javascript");
		script.setText(getSciptGenerator().createConnectionScript(_graphContainerID != null ? _graphContainerID : getID(), _graph.getNodes(), _graph.getConnections()).toString());
		return script;
	}



	/**
	 * Created on first call, so a generator set beforehand is kept.
	 */
	public GraphScriptGenerator getSciptGenerator() {
		if (_scGen == null) {
			_scGen = new GraphScriptGeneratorJPlumb();
		}
		return _scGen;
	}

	public void setSciptGenerator(GraphScriptGenerator scGen) {
		_scGen = scGen;
	}

	public void setGraph(Graph graph) {
		_graph = graph;
	}


	public Graph getGraph() {
		return _graph;
	}
	
	/**
	 * Each color key gets a list item with a font tag in that color; its text comes from
	 * transLabels, or is the color string itself when no label is found.
	 */
	public void createLegend(Map transColor, Map transLabels) {
		HtmlCollapsableDiv colDiv = new HtmlCollapsableDiv(this);
		colDiv.setLegendTitleText("Legend:");
		HtmlList legendList = new HtmlList((HtmlContainerWidget) colDiv.getContentDiv());
		Iterator<Map.Entry<Object, String>>  nodesIt = transColor.entrySet().iterator();
		while(nodesIt.hasNext()) {
			Map.Entry<Object, String> entry = nodesIt.next();
			Object aKey = entry.getKey();
			String aColor = entry.getValue();
			Object label = transLabels.get(aKey);
			HtmlListItem li = new HtmlListItem(legendList);
			HtmlTag fontTag = new HtmlTag(li, "font");
			fontTag.setAttribute("color", aColor);
			fontTag.setText(label != null ? label.toString() : aColor);
		}
	}




}
