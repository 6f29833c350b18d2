package com.brirelin.core.type;

/**
 * Interface to implement to bridge types and e.g. DOM.
 */
public interface TypeBinder {
	/**
	 * Each navigation method returns another TypeBinder rather than a raw DOM node.
	 */
	TypeBinder getFirstChild();

	String getNodeName();

	TypeBinder getParentNode();

	TypeBinder getChild(String name);

	TypeBinder getChild(String[] schemaPath);

	String getAttribute(String attrName);

	String getText();

	String getMixedContentText();

	short getNodeType();
}
