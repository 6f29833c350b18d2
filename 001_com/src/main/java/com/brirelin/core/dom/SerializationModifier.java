/*
 * Lets a caller hook into the serialization of a Type tree. serialize decides whether a node is
 * written, and the modify methods append altered start tags and simple or composite values to a
 * StringBuffer. Fingerprint entries can be filtered or rewritten by name and value. Because every
 * setting getter has a default, an implementation overrides only the settings it needs.
 */
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

public interface SerializationModifier {
	boolean serialize(Type node);

	void modifyStartTag(Type node, StringBuffer buffer, int mode);

	void modifySimpleTagValue(Type node, String content, StringBuffer buffer);

	boolean serializeFingerPrint(String name, String value);

	String modifyFingerPrint(String name, String value);

	void modifyCompositeTagValue(Type node, String value, StringBuffer buffer, int mode);

	/*
	 * Settings of the serialization configuration the modifier may override. null leaves the
	 * configuration's own setting (see SerializationConfiguration).
	 */

	default Boolean isSerializeEmptyMandatoryContent() {
		return null;
	}

	default Boolean isSerializeRootPI() {
		return null;
	}

	default Boolean isSerializeDefaults() {
		return null;
	}

	default Boolean isSerializeXMLHeader() {
		return null;
	}

	default Boolean isSerSimpleDefNullValue() {
		return null;
	}

	default Boolean isSerializeIncludePI() {
		return null;
	}

	default Boolean isSerializeNamespace() {
		return null;
	}

	default Boolean isForceSerialization() {
		return null;
	}

	/**
	 * Unlike the Boolean settings, this one returns an include filter from Type.INCLUDE_TYPE, and
	 * null again defers to the configuration.
	 */
	default Type.INCLUDE_TYPE getSerializationInclFilter() {
		return null;
	}
}
