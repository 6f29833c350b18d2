package com.brirelin.core.schema.impl;

import com.brirelin.core.schema.SchemaType;

/**
 * Wraps a schema type for recursion checks on a stack of visited types: two wrappers are equal
 * when they hold the same type, or two global types of the same qualified name.
 */
public final class SchemaTypeComparatorWrapper {

	private final SchemaType _schemaType;

	public SchemaTypeComparatorWrapper(SchemaType schemaType) {
		_schemaType = schemaType;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SchemaTypeComparatorWrapper)) {
			return false;
		}
		SchemaType other = ((SchemaTypeComparatorWrapper) obj)._schemaType;
		if (other == _schemaType) {
			return true;
		}
		if (other == null || _schemaType == null || !_schemaType.isGlobal() || !other.isGlobal()) {
			return false;
		}
		String qName = _schemaType.getQName();
		return qName != null && qName.equals(other.getQName());
	}

	@Override
	public int hashCode() {
		if (_schemaType == null) {
			return 0;
		}
		if (_schemaType.isGlobal() && _schemaType.getQName() != null) {
			return _schemaType.getQName().hashCode();
		}
		return System.identityHashCode(_schemaType);
	}
}
