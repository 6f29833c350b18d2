package com.brirelin.core.dom;

import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Copies the content of an element into an element of another (or the same) W3C document.
 */
public final class NodeImporter {

	/** The target's children are replaced by the source's children. */
	public static final int REPLACE = 1;

	private NodeImporter() {
	}

	/**
	 * Imports the source's attributes and children into the target: with {@link #REPLACE} the
	 * target's children are removed first, with any other mode they stay. Attributes named in
	 * keepAttributes (may be null) keep the target's value.
	 */
	public static void doImport(Element source, Element target, int mode, List<String> keepAttributes) {
		Document targetDoc = target.getOwnerDocument();
		if (mode == REPLACE) {
			while (target.getFirstChild() != null) {
				target.removeChild(target.getFirstChild());
			}
		}
		NamedNodeMap attrs = source.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) attrs.item(i);
			if (keepAttributes != null && keepAttributes.contains(attr.getName()) && target.hasAttribute(attr.getName())) {
				continue;
			}
			if (attr.getNamespaceURI() != null) {
				target.setAttributeNS(attr.getNamespaceURI(), attr.getName(), attr.getValue());
			}
			else {
				target.setAttribute(attr.getName(), attr.getValue());
			}
		}
		for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling()) {
			target.appendChild(targetDoc == source.getOwnerDocument() ? child.cloneNode(true) : targetDoc.importNode(child, true));
		}
	}
}
