/*
 * Stands for a type with no content: it binds to a DOM like other types, but it has no children,
 * writes nothing when serialized and reports itself as empty. Queries for children return null or
 * an empty list, and the clone methods return null. Only the UI definition is built, on demand,
 * and then cached.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.xui.XUIDefinition;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A type representing a empty content Type without any data and 
 * name attribute and could serialize to an empty element - for example 
 * the following one 
 * 
 *   <xsd:complexType name="complexTypeWithChoiceEMptyContentAndSequenceModelGroup">
 *     <xsd:choice>
 *       <xsd:element type="xsd:string" name="p" minOccurs="0" />
 *       <xsd:element type="xsd:string" name="q" minOccurs="0" />
 *       <xsd:element name="choiceEmptyContent" minOccurs="0" />
 *     </xsd:choice>
 *   </xsd:complexType>
 * 
 *
 */
public class EmptyType extends AbstractType {
	public void markAsDirtyXPath() {
  }

  /**
   * The DOM passed in is stored through setDOM before any bind call.
   */
  public EmptyType(SchemaNode schemaElement, Document dom) {
		super(schemaElement);
    setDOM(dom);		
	}
  @Override
  public void bind(Document DOM, Element element) {
    super.bind(DOM, element);
  }
  
  public short getTypeClassification() {
	  return Type.EmptyType;
	}

  /**
   * Binding to another type is ignored, unlike the DOM bind above, which reaches the superclass.
   */
  public void bind(Object trigger, Type type, boolean flattenUnnamed, List<Type> blackList, boolean forceDisable, boolean keepInSync) {
    // DO nothing
	}
	
	/**
	 * Each deepClone variant returns null, so code that clones a tree must handle a missing clone
	 * for this node.
	 */
	public Type deepClone(Document dom,boolean cloneChoices,boolean includingData) throws CloneNotSupportedException {
		return null;
	}
	
  public Type deepClone(Document dom, boolean cloneChoices, boolean includingData, SchemaNode schemaNode, Element element) throws CloneNotSupportedException {
    return null;
  }
  
	public Type getDirectChild(String name) {
		return null;
	}
	
	/**
	 * The unnamed variant returns the shared empty list, while the named one below returns null,
	 * so callers of the named one need a null check.
	 */
	public List getDirectChildren() {
		return EMPTY_VECTOR;
	}
	
	public int getDirectChildrenSize() {
	  return 0;
	}
	public List getDirectChildren(String name) {
		return null;
	}
	
  /**
   * Returns a single space, not null.
   */
  public String getName() {
		return " ";
	}
	
	public boolean isAbstract() {
		return false;
	}
	
	public boolean isEmpty() {
		return true;
	}
	
	public void removeAll() {
	}
	
	public boolean removeChild(Type child) {
	  return false;
	}
	
	public void serialize(StringBuffer sb, int indent, boolean writeName, boolean recursive, boolean checkMixedContent) {
	}

	public void serializeXOM(StringBuffer sb, int indent, boolean writeName, boolean recursive) {		
	}

  public String getDisplayValue() {
    return null;
  }

  public Type getChild(String name) {
    return null;
  }

  public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) {
  }
  
  public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue){
  }

  public XUIDefinition getXUIDefinition() {
    // Created on the first call with this type and a null second argument, then reused on later
    // calls.
    if (getUIDefinitionInt() == null) {
      setUiDefinitionInt(new XUIDefinition(this, null));
    }
    return getUIDefinitionInt();
  }

  /**
   * Reports empty content for every combination of flags.
   */
  public boolean hasEmptyContent(boolean ignoreWhiteSpace, boolean ignoreSerializeDefaults, boolean checkDefaultValue, boolean checkCanAdd) {
    return true;
  }

  public Type getDirectChild(String name, String namespace) {
    return null;
  }

  public Type getChild(String name, String nameSpace) {
    return null;
  }

  public Type deepClone(Document dom, boolean cloneChoices, boolean includingData, boolean includeEditingType, SchemaNode schemaNode, Element element) throws CloneNotSupportedException {
    return null;
  }
}
