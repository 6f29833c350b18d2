/*
 * Marks a list as the simple-group kind by setting its classification after the AbstractListType
 * constructor runs.
 */
package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaNode;

public class SimpleGroupList extends AbstractListType  {
	
	public SimpleGroupList(SchemaNode schemaElement, Type originalType) {
		super(schemaElement, originalType);
		_typeClassification = Type.SimpleGroupList;
	}

}
