/*
 * Schema node acting as a root with a caller-supplied name and child list; it reports the schema's
 * target namespace, is never simple, and SchemaDocumentNavigator treats it as its own document
 * node.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.impl.SchemaNodeImpl;
import com.brirelin.core.util.ArrayUtil;

import java.util.List;

import org.apache.xerces.xs.XSObject;

public final class DummySchemaRoot extends SchemaNodeImpl {

	private String _dummyName = "dummy";

	private String _dummyNamespace = "";

	private SchemaNode[] _dummyChilds = null;

	public DummySchemaRoot(XSObject node, XMLSchema schema, int minOccures,
			int maxOccures, int unnamedCounter, SchemaNode parent) {
		super(node, schema, minOccures, maxOccures, unnamedCounter, parent);
	}

	/**
	 * Copies the list into an array; with a null list the children stay null, which SchemaIterator
	 * treats as having no children.
	 */
	public DummySchemaRoot(XMLSchema schema, String dummyName, List childs) {
		super(null, schema, -2, -2, null);
		this._dummyName = dummyName;
		_dummyNamespace = schema.getTargetNamespace();
		if (childs != null) {
			_dummyChilds = ArrayUtil.toArray(SchemaNode.class,
					childs);
		}
	}

	public SchemaNode[] getElementSet() {
		return _dummyChilds;
	}

	public String getName() {
		return _dummyName;
	}

	public String getQName() {
		return _dummyName;
	}

	public boolean isSimple() {
		return false;
	}

	public String getTargetNS() {
		return _dummyNamespace;
	}
}
