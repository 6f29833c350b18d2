/*
 * Writes each tree node as an XML element named after its data's text, opening when in is true and
 * closing when it is false. A leaf's user object becomes escaped element text. Tags match only if
 * the caller invokes render with in true before a node's children and false after them.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.tree.GenericTreeNode;

import java.io.PrintWriter;
import java.util.Map;

public class XMLTreeRenderer<T, U> extends AbstractTreeRenderer<T, U> {

	protected PrintWriter _writer = null;
	public XMLTreeRenderer(PrintWriter writer) {
		super();
		_writer = writer;
	}
	public PrintWriter getWriter() {
		return _writer;
	}
	public void render(GenericTreeNode<T, U> genericTreeNode, boolean in, Map traverseData) {
		boolean isLeaf = genericTreeNode.isLeaf();
		String name = "null";
		if(genericTreeNode.getData() != null) {
			// Null data yields an element named null; "/" is removed here and spaces and brackets
			// below, so "item [2]" becomes item2.
			name = StringUtil.replace(genericTreeNode.getData().toString(),"/", "");
		}
		boolean hasName =! StringUtil.isEmpty(name);
		if(hasName) {
			name = StringUtil.replace(name," ", "");
			name = StringUtil.replace(name,"[", "" );
			name = StringUtil.replace(name,"]", "" );
			// A name StringUtil.isNumeric accepts, such as 3 from "[3]", becomes NUM3, since XML
			// element names cannot start with a digit.
			if(StringUtil.isNumeric(name)) {
				name = "NUM" + name;
			}
			if(in) {
				_writer.append("<").append(name).append(">");
				if(isLeaf && genericTreeNode.getUserObject() != null) {
					_writer.append(StringUtil.escapeXML(genericTreeNode.getUserObject().toString()));
				}
			} else {
				_writer.append("</").append(name).append(">");
			}
		}
	}
}
