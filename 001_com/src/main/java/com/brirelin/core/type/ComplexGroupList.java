package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaNode;

/**
 * This type is used when a Complex Group Type (sequence, choice, all)
 * has minOccurs unequal 0 or 1 or maxOccurs unequal 0 or 1.
 *
 */
public class ComplexGroupList  extends AbstractListType {
  public ComplexGroupList(SchemaNode schemaElement, Type editingType) {
    super(schemaElement, editingType);
    // Assigned after super, so this classification replaces any value set by the list superclass.
    _typeClassification = Type.ComplexGroupList;
  }
}
