package com.brirelin.objectivehtml.htmlwidget.graph;

/**
 * A node of a Graph: an ID, a grid position (x, y) and a label.
 */
public class GraphNode {

	private String _id;

	private int _x;

	private int _y;

	private String _label;

	public GraphNode(String id, int x, int y) {
		_id = id;
		_x = x;
		_y = y;
	}

	public String getId() {
		return _id;
	}

	public int getX() {
		return _x;
	}

	public int getY() {
		return _y;
	}

	public String getLabel() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}
}
