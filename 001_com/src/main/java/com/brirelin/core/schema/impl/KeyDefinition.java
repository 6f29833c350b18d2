/*
 * Pairs a schema key with the selector node it applies to, and takes its name from that key.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaNode;

/**
 * @exclude
 */
public class KeyDefinition {

	SchemaNode _selectorNode;
	SchemaKey _schemakey;

	public KeyDefinition(SchemaNode selectorNode, SchemaKey schemakey) {
		_selectorNode = selectorNode;
		_schemakey = schemakey;
	}

	public SchemaKey getSchemakey() {
		return _schemakey;
	}

	public SchemaNode getSelectorNode() {
		return _selectorNode;
	}

	/**
	 * Delegates to the held key, so a null key makes this call throw.
	 */
	public String getName() {
		return _schemakey.getName();
	}
}
