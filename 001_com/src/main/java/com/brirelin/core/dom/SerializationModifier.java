package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

/**
 * Callbacks used during serialization. The modify methods write into the StringBuffer supplied by
 * the caller.
 */
public interface SerializationModifier {
	boolean serialize(Type node);

	void modifyStartTag(Type node, StringBuffer buffer, int mode);

	void modifySimpleTagValue(Type node, String content, StringBuffer buffer);

	boolean serializeFingerPrint(String name, String value);

	String modifyFingerPrint(String name, String value);

	void modifyCompositeTagValue(Type node, String value, StringBuffer buffer, int mode);
}
