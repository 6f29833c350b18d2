/*
 * Specializes the key definition for key references by keeping the SchemaKeyRef in the inherited
 * key field and casting it back on read.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaNode;

/**
 * @exclude
 */
public class KeyRefDefinition extends KeyDefinition {

	public KeyRefDefinition(SchemaNode selectorNode, SchemaKeyRef schemakey) {
		super(selectorNode, schemakey);
	}

	public SchemaKeyRef getSchemakeyRef() {
		return (SchemaKeyRef) _schemakey;
	}

	/**
	 * Gives the referenced key's name, whereas the inherited getName gives this reference's own
	 * name.
	 */
	public String getKeyName() {
		return ((SchemaKeyRef) super.getSchemakey()).getKeyName();
	}
}
