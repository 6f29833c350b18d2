package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaNode;

import java.util.List;

/**
 * Model Group for sequence and all types a Type could have more than
 * one direct child. For example the following schema type code represents
 * such a type:
 *
 *    <xsd:complexType name="complexTypeWithSequenceModelGroup">
 *      <xsd:sequence>
 *      <xsd:element type="xsd:string" name="a" />
 *      <xsd:element type="xsd:string" name="b" minOccurs="0" maxOccurs="unbounded" />
 *      <xsd:element type="xsd:string" name="c" />
 *      </xsd:sequence>
 *    </xsd:complexType>
 */
public class ComplexGroup extends AbstractCompositeType {
 
  /**
   * The classification is assigned after super, so it replaces any value the superclass
   * constructor sets. types holds the direct children of the model group.
   */
  public ComplexGroup(SchemaNode schemaElement,List types) {
    super(schemaElement, types);
    _typeClassification = Type.ComplexGroup;
  }  
}
