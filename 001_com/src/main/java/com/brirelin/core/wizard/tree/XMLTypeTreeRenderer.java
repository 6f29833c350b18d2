/*
 * Renders a tree of Type nodes as XML in the same way as XMLTreeRenderer, with the same tag-name
 * cleanup, but takes leaf text from the type itself.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.tree.GenericTreeNode;

import java.io.PrintWriter;
import java.util.Map;

public class XMLTypeTreeRenderer<U> extends XMLTreeRenderer<Type, U> {

	public XMLTypeTreeRenderer(PrintWriter writer) {
		super(writer);
	}
	public void render(GenericTreeNode<Type, U> genericTreeNode, boolean in, Map traverseData) {
		boolean isLeaf = genericTreeNode.isLeaf();
		String name = "null";
		if(genericTreeNode.getData() != null) {
			name = StringUtil.replace(genericTreeNode.getData().toString(),"/", "");
		}
		boolean hasName =! StringUtil.isEmpty(name);
		if(hasName) {
			name = StringUtil.replace(name," ", "");
			name = StringUtil.replace(name,"[", "" );
			name = StringUtil.replace(name,"]", "" );
			if(StringUtil.isNumeric(name)) {
				name = "NUM" + name;
			}
			if(in) {
				_writer.append("<").append(name).append(">");
				// Only a leaf holding a simple type gets text: its escaped display value, directly
				// followed by the escaped user object text if there is one; other leaves and inner
				// nodes get tags only.
				if(isLeaf && genericTreeNode.getData() != null && genericTreeNode.getData().isSimple()) {
					_writer.append(StringUtil.escapeXML(genericTreeNode.getData().getDisplayValue()));
					if(genericTreeNode.getUserObject() != null) {
						_writer.append(StringUtil.escapeXML(genericTreeNode.getUserObject().toString()));
					}
				}
			} else {
				_writer.append("</").append(name).append(">");
			}
		}
	}
}
