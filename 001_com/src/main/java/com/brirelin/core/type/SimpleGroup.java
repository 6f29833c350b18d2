package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaNode;

import java.util.ArrayList;
import java.util.List;

public class SimpleGroup extends AbstractCompositeType implements SimpleGroupType {
	
	public SimpleGroup(SchemaNode schemaElement, List childTypes) {	
		super(schemaElement, childTypes);
		_typeClassification=Type.SimpleGroup;
	}
	
	public List<Type> getAllSimpleChildren() {
		ArrayList<Type> children = new ArrayList<Type>();
		getAllSimpleChildren(children, this);
		return children;		
	}
	
	/**
	 * Depth-first. Simple children are collected and non-choice composites are descended into.
	 * Simple type lists are added as single entries without descending into them.
	 */
	private void getAllSimpleChildren(List<Type> children, CompositeType composite) {
		List<Type> allChildren = composite.getDirectChildren();
		for (Type child : allChildren) {
			if (child.isSimple()) {
				children.add(child);
			} else if (!child.isChoice() && child.isComposite()) {
				// choices are not descended into
				getAllSimpleChildren(children, (CompositeType) child);
			} else if (child.isList() && child.getTypeClassification() == Type.SimpleTypeList) {
				children.add(child);
			}
		}
	}
	
}
