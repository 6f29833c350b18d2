/*
 * Combines several child key containers under one key name. It gathers their key types into one
 * list and finds a value's type by asking each child in turn.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Vector;

public class KeyCompositeContainer extends KeyContainer {

	private List _containers;

	public KeyCompositeContainer(String keyName, List keyContainers) {
		super(keyName);
		_containers = keyContainers;
	}

	public List getKeyTypes() {
		List keyTypes = new Vector();
		for (int c = 0; c < _containers.size(); c++) {
			keyTypes.addAll(((KeyContainer) _containers.get(c)).getKeyTypes());
		}
		return keyTypes;
	}

	/**
	 * Children are asked in list order, and the first non-null type is returned. Earlier
	 * containers therefore take precedence over later ones, and null means that no child matched
	 * the value.
	 */
	public Type getKeyTypeForValue(String value) {
		Type kType = null;

		for (int c = 0; c < _containers.size(); c++) {
			kType = ((KeyContainer) _containers.get(c)).getKeyTypeForValue(value);
			if (kType != null) {
				return kType;
			}
		}
		return null;
	}
}
