/*
 * Wraps one Xerces schema component (a complex type definition, an unnamed model group or an
 * attribute group) as a SchemaComplexType for the rest of the schema model. The constructors store
 * name, namespace, schema and owning SchemaNode, then initialize() derives the abstract, nillable,
 * choice, group and occurrence flags from the component. Attribute and element sets are built
 * lazily on first access: attributes from the attribute uses, elements from the content model
 * group after checkForXSDGroups has reorganised it into a SchemaParticleList. A simple-content
 * type that has attributes also gets a trailing simple-content node. countSubNodes walks the
 * element sets depth first and uses a stack to stop at recursive types.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.TextTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.apache.xerces.impl.xs.XSWildcardDecl;
import org.apache.xerces.xs.XSAttributeGroupDefinition;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.XSWildcard;

public class SchemaComplexTypeImpl implements SchemaComplexType, Serializable {

  /**
   * Stays null until addRecursiveElement is first called, so getRecursiveElements can return null.
   */
  private SchemaNode[] _recursiveElements = null;

  protected Type _type;
  
  protected boolean _isSimpleContent = false;
  
  protected boolean _isGroup = false;

  protected boolean _isAttributeGroup = false;

  protected boolean _isAbstract = false;

  private boolean _isAnonymous = false;

  protected int _simpleContentIndex = -1;

  protected String _baseName;

  protected String _nameSpace;

  private String _name;

  protected String _qName;

  protected boolean _isChoice;

  protected boolean _isNillable;

  /**
   * -1 means unknown; initialize only sets the occurrence values for type definitions with a
   * particle or for model groups.
   */
  protected int _minOccurs = -1;

  protected int _maxOccurs = -1;

  protected boolean _isRecursion;
  
  private boolean _hasMixedContent;	

  protected SchemaSimpleType _simpleContent;
  
  /**
   * Transient, so it is not written on serialization; release() also clears it.
   */
  protected transient XSTypeDefinition _node;

  protected transient XSModelGroup _unnamedNode;

  protected transient XMLSchema _schema;

  protected SchemaNode _schemaElement;

  /**
   * Null means not built yet; getElementSet builds it on first call.
   */
  private SchemaNode[] _elementSet;

  /**
   * Null means not built yet; getAttributeSet builds it on first call.
   */
  private SchemaNode[] _attributeSet;

  /**
   * Built once by getRecursiveElementNames, so elements added later through addRecursiveElement do
   * not show up in it.
   */
  private String[] _recElementNames = null;
  
  protected boolean _isAnyType;
  
  public SchemaComplexTypeImpl(String nameSpace, String name,
      XSTypeDefinition node, XMLSchema schema, SchemaNode element) {

    this(nameSpace, name, schema, element);

    // _node must be assigned before initialize, because initialize reads _node rather than the
    // parameter for type definitions.
    _node = node;

    if (node != null) {
      initialize(node);
    }
  }
  
  public SchemaComplexTypeImpl(String nameSpace, String name,
      XSModelGroup  unnamedNode, XMLSchema schema, SchemaNode element) {

    this(nameSpace, name, schema, element);

    _unnamedNode = unnamedNode;

    if (unnamedNode != null) {
      // For a model group, initialize takes the non-type-definition branch, which sets _isGroup
      // and copies min/max occurs from the schema element.
      initialize(unnamedNode);
    }
  }

  public SchemaComplexTypeImpl(String nameSpace, String name,
      XSAttributeGroupDefinition attrGroup, XMLSchema schema, SchemaNode element) {

    this(nameSpace, name, schema, element);

    // Must be set before initialize so that it treats the component as an attribute group, which
    // is never abstract and never a choice.
    _isAttributeGroup = true;

    if (attrGroup != null) {
      initialize(attrGroup);
    }

  }

  /**
   * Only stores the basic fields and does not call initialize, so every flag keeps its default
   * unless another constructor continues.
   */
  public SchemaComplexTypeImpl(String nameSpace, String name,
      XMLSchema schema, SchemaNode element) {

    setName(name);

    _nameSpace = nameSpace;

    _schemaElement = element;

    _schema = schema;
  }

  public SchemaComplexTypeImpl(XSTypeDefinition node, XMLSchema schema,
      SchemaNode element) {
    // With a null name, initialize derives the name from the node itself.
    this(null, null, node, schema, element);
  }

  /**
   * Reorganises the particles of the given model group.
   * 
   * Group references are kept as list entries and additionally recorded in a hashtable
   * so they can be found later. The particles of nested unnamed non-choice groups are
   * flattened into the list and tagged with the index of their unnamed sequence.
   */
  private SchemaParticleList checkForXSDGroups(XSModelGroup modelGroup) {

    // newList, schemaNodes and unnamedSequenceCounterList are parallel lists, and index i in each
    // describes the same entry; addItemToParticleList keeps them in step.
    XSObjectList list = modelGroup.getParticles();
    Vector newList = new Vector();
    Hashtable groupRefs = null;
    List schemaNodes = new Vector();
    // Incremented before first use, so flattened groups are numbered from 1, and entries that were
    // not flattened get -1. Example: sequence(a, sequence(b, c), d, sequence(e)) gives entries a,
    // b, c, d, e with indices -1, 1, 1, -1, 2, where the holder of b and c is the inner group
    // particle.
    int unnamedSequenceCounter = 0;
    ArrayList unnamedSequenceCounterList = new ArrayList();

    for (int i = 0; i < list.getLength(); i++) {

      XSObject item = list.item(i);

      if (item.getType() == XSConstants.PARTICLE) {

        XSTerm term = ((XSParticle) item).getTerm();

        // this is a group
        if (term.getType() == XSConstants.MODEL_GROUP) {

          XSModelGroup group = (XSModelGroup) term;

          // we cast here to XMLSchemaImpl,
          // if interface will be changed getGroupQName has to be added!
          
          String groupRefName = ((XMLSchemaImpl) getSchemaElement()
              .getSchema()).getGroupQName(group);

          // A non-null name means the group is a reference to a named group, so it is kept whole
          // as one entry.
          if (groupRefName != null) {

            if (groupRefs == null) {
              groupRefs = new Hashtable();
            }

            addItemToParticleList(-1, unnamedSequenceCounterList,
                newList, schemaNodes, item, item);

            // Keyed by the particle object itself, which is the same object initializeElementSet
            // later passes to getGroupRefName.
            groupRefs.put(item, groupRefName);

          } else {

            // Flattening only happens when neither the inner nor the outer group is a choice;
            // otherwise the group stays one entry.
            if ( group.getCompositor() != XSModelGroup.COMPOSITOR_CHOICE 
            	  && modelGroup.getCompositor() != XSModelGroup.COMPOSITOR_CHOICE) {

              XSObjectList particles = group.getParticles();

              // An empty inner group adds no entries and does not use up a counter value.
              if (particles.getLength() > 0) {
                unnamedSequenceCounter++;
              }

              for (int j = 0; j < particles.getLength(); j++) {

                // The holder passed here is the enclosing group particle, not the child;
                // initializeElementSet compares holder with item to detect flattened entries.
                addItemToParticleList(unnamedSequenceCounter,
                    unnamedSequenceCounterList, newList, schemaNodes, particles
                        .item(j), item);

              }
            } else {
              // in case of an OR we don't
              // want to create a new sequence
              // and also do not break it up...
              // this is done by creating a new list entry

              addItemToParticleList(-1, unnamedSequenceCounterList,
                  newList, schemaNodes, item, item);

            }
          }
        } else {
          addItemToParticleList(-1, unnamedSequenceCounterList, newList,
              schemaNodes, item, item);
        }
      } else {
        // don't touch
        addItemToParticleList(-1, unnamedSequenceCounterList, newList,
            schemaNodes, item, item);
      }
    }

    return new SchemaParticleList(newList, groupRefs, schemaNodes,
        unnamedSequenceCounterList);

  }

  private void addItemToParticleList(int counter, ArrayList unnamedSequenceList,
      Vector list, List schemaNodes, XSObject item, XSObject holder) {

    // All three lists are appended together so that they always have the same length.
    list.add(item);
    schemaNodes.add(holder);
    unnamedSequenceList.add(new Integer(counter));

  }

  public SchemaNode[] getAttributeSet() {

    if (_attributeSet == null) {
      initializeAttributeSet();
    }

    return _attributeSet;

  }

  public String getBaseName() {
    return _baseName;
  }

  public SchemaNode[] getElementSet() {

    if (_elementSet == null) {
      initializeElementSet();
    }

    return _elementSet;

  }

  public String getQName() {

    if (_qName == null) {
      // Cached on first call, so a later setName does not change it. Example: namespace "ns" and
      // name "Addr" give "ns:Addr".
      _qName = SchemaComplexTypeImpl.createQName(_nameSpace, getName());
    }

    return _qName;

  }

  public Object getParserXSDNode() {
    return _node;
  }

  public void addRecursiveElement(SchemaNode element) {

    // Entries are appended as given; duplicates are not filtered.
    if (_recursiveElements == null) {
      _recursiveElements = new SchemaNode[0];
    }

    // force initialisation
    getElementSet(); 
    _recursiveElements = ArrayUtil.addToArray(SchemaNode.class,
        _recursiveElements, element);
  }

  public SchemaNode[] getRecursiveElements() {
    return _recursiveElements;
  }

  public SchemaNode getChild(String name) {

    // Attributes are searched before elements, so when an attribute and an element share a name,
    // the attribute is returned. Names are compared exactly, and null is returned when nothing
    // matches.
    SchemaNode[] attribs = getAttributeSet();
    int aCount = attribs.length;
    for (int a = 0; a < aCount; a++) {
      if (attribs[a].getName().equals(name)) {
        return attribs[a];
      }
    }

    // second we check sub-elements
    SchemaNode[] elems = getElementSet();
    int eCount = elems.length;
    for (int e = 0; e < eCount; e++) {
      if (elems[e].getName().equals(name)) {
        return elems[e];
      }
    }

    return null;
  }

  public SchemaSimpleType getSimpleContent() {
    return _simpleContent;
  }

  public Type getType() {
    return _type;
  }

  public boolean hasBeenAnalysed() {
    // A type counts as analysed once setType has stored a non-null Type.
    return _type != null;
  }

  private void initialize(XSObject node) {
	 
	
	  if (node != null) {
    	
		// Groups and attribute groups are never abstract; the other flags are taken from the
		// declaration or definition below.
		if (isGroup() || isAttributeGroup()) {
			_isAbstract = false;
		}
		else if (!isSimple()) {
			if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
	        	    	            
				// An element declaration supplies both the abstract and the nillable flag.
				_isAbstract = ((XSElementDeclaration) node).getAbstract();   
				_isNillable = ((XSElementDeclaration) node).getNillable();
	        } else if (node.getType() == XSConstants.TYPE_DEFINITION) {
	        
	          XSComplexTypeDefinition complex = (XSComplexTypeDefinition) node;
	          _isAbstract = complex.getAbstract();
	
	          // A base name is recorded only for types derived by extension or restriction.
	          if (complex.getDerivationMethod() == XSConstants.DERIVATION_EXTENSION
	              || complex.getDerivationMethod() == XSConstants.DERIVATION_RESTRICTION) {
	            _baseName = complex.getBaseType().getName();
	          }
	        }
		}
	          
		// The name comes from the node only when the constructor gave none, and the namespace is
		// prefixed with a colon as in createQName.
		if (getName() == null) {
        	if (node.getNamespace() != null && node.getNamespace().length() > 0) {
        		setName(node.getNamespace() + ":" + node.getName());
        	}
        	else {
        		setName(node.getName());
        	}
      	}

		if (!isSimple()) {
			if ((!isGroup() && !isAttributeGroup()) || _isAbstract) {
				// do nothing
			}
			
			// Abstract types are treated as a choice among their substitutes.
			if (isAbstract()) {
	          _isChoice = true;
	        } else if (isAttributeGroup()) {
	          _isChoice = false;
	        } else if (!isGroup()) {
	
	          XSModelGroup group = null;
	
	          if (node.getType() == XSConstants.TYPE_DEFINITION) {
	
	            // For a type definition, the choice flag and occurrences come from the model group
	            // of its content particle, if there is one.
	            XSParticle particle = ((XSComplexTypeDefinition) _node).getParticle();
	            if (particle != null) {
	              if (particle.getTerm().getType() == XSConstants.MODEL_GROUP) {
	                group = (XSModelGroup) particle.getTerm();
	              }
	            }
	
	          } else {
	            // Any other node reaching here is taken to be a model group, which marks this type
	            // as a group.
	            group = (XSModelGroup) node;
	            _isGroup = true;
	          }
	
	          if (group != null) {
	
	            _isChoice = group.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE;
	
	            if (node.getType() == XSConstants.TYPE_DEFINITION) {
	              XSParticle particle = ((XSComplexTypeDefinition) _node).getParticle();
	              if (particle != null) {
	                // Occurrences are those of the content particle, not of the element using the
	                // type.
	                _minOccurs = particle.getMinOccurs();
	                _maxOccurs = particle.getMaxOccurs();
	              }
	            } else if (node.getType() == XSConstants.MODEL_GROUP) {
	              // occurrence of a model group is taken from the schema element
	              _minOccurs = _schemaElement.getMinOccurs();
	              _maxOccurs = _schemaElement.getMaxOccurs();
	            }
	          }
	        }
		}
	
      }
	  // Names starting with "UNNAMED" mark anonymous types, so the name must be non-null at this
	  // point.
	  setAnonymous(getName().startsWith("UNNAMED"));      
	  
	 // The any-type flag is derived from the owning schema element's node.
	 _isAnyType = SchemaSimpleTypeImpl.initAnyType(_schemaElement);
	
  }

  public int getMinOccurs() {
    return _minOccurs;
  }

  public int getMaxOccurs() {
    return _maxOccurs;
  }

  private void initializeAttributeSet() {

    // There are three paths: a type definition uses its attribute uses if it is complex and gets
    // an empty set otherwise; an attribute group reads the uses from the schema element's node;
    // anything else gets an empty set.
    if (_node != null) {
      
    	XSObjectList attributeList = null;

      short typeCategory = _node.getTypeCategory();

      if (typeCategory == XSTypeDefinition.COMPLEX_TYPE) {

        // check all attributes

        XSComplexTypeDefinition complexDecl = (XSComplexTypeDefinition) _node;
        attributeList = complexDecl.getAttributeUses();

      }

      initAttributes(attributeList);

    } else if (isAttributeGroup()) {

      initAttributes(((XSAttributeGroupDefinition) _schemaElement.getNode())
          .getAttributeUses());

    } else {
      _attributeSet = new SchemaNodeImpl[0];
    }
  }

  private void initAttributes(XSObjectList attributeList) {

    // A null list, as for simple type definitions, yields an empty set rather than null.
    if (attributeList == null) {
      _attributeSet = new SchemaNode[0];
      return;
    }

    _attributeSet = new SchemaNode[attributeList.getLength()];

    if (attributeList.getLength() > 0) {
      for (int i = 0; i < attributeList.getLength(); i++) {

        XSAttributeUse use = (XSAttributeUse) attributeList.item(i);

        // Every attribute gets maxOccurs 1; minOccurs is 1 only for required uses.
        Integer minOccurs = new Integer(0);
        Integer maxOccurs = new Integer(1);

        if (use.getRequired()) {
          minOccurs = new Integer(1);
        }

        String defaultValue = null;

        // A use can have a default or a fixed constraint but not both, so at most one of the two
        // values is non-null.
        if (use.getConstraintType() == XSConstants.VC_DEFAULT) {

          defaultValue = use.getConstraintValue();

          if (isSimple() && ((SchemaSimpleType) this).isFloatingNumber()) {
            defaultValue = TextTools.convertExponentialValue(defaultValue);
          }

        }

        String fixedValue = null;

        if (use.getConstraintType() == XSConstants.VC_FIXED) {
          fixedValue = use.getConstraintValue();
        }

        _attributeSet[i] = new SchemaNodeImpl(use.getAttrDeclaration(), _schema,
            minOccurs.intValue(), maxOccurs.intValue(), defaultValue, fixedValue,
            getSchemaElement());

      }
    }
  }

  private void initializeElementSet() {

    // for groups only

    XSModelGroup group = _unnamedNode;
    XSSimpleTypeDefinition simpleContentType = null;
    boolean hasMixedContent = false;

    if (isAttributeGroup()) {
      _elementSet = new SchemaNodeImpl[0];
    } else {

      if (group == null) {

        short typeCategory = _node.getTypeCategory();

        // simple content -> no sub-elements
        if (typeCategory == XSTypeDefinition.SIMPLE_TYPE) {
          _elementSet = new SchemaNode[0];
        } else {

          XSParticle particle = ((XSComplexTypeDefinition) _node)
              .getParticle();

          if (particle != null) {
            
        	// Example: a type whose content is sequence(a, b) with maxOccurs unbounded gets one
        	// element set entry wrapping the whole sequence, numbered 1.
        	if (particle.getMaxOccurs() != 1) {

              // group itself is optional or multiple occuring
              // so we just create one new unamed with children
              // as sub nodes
              _elementSet = new SchemaNodeImpl[1];

              _elementSet[0] = new SchemaNodeImpl(particle.getTerm(), _schema,
                  particle.getMinOccurs(), particle.getMaxOccurs(), 1,
                  getSchemaElement());

              // With only the single wrapper node, this type is no longer treated as a choice.
              _isChoice = false;

              if (((XSComplexTypeDefinition) _node).getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED) {
                hasMixedContent = true;
              }

            } else {

              // group itself is not multiple occuring
              // so we remove the unnamed parent and add all sub-nodes in elementSet
              if (particle.getTerm() instanceof XSModelGroup) {
                group = (XSModelGroup) particle.getTerm();
              } else if (particle.getTerm() instanceof XSElementDeclaration) {
                // When the content is a single element or wildcard, only a warning is logged and
                // group stays null, so no entries are created here.
                if (LogRegistry.getInstance().logWarnings()) {
                  LogRegistry.getInstance().warn(getClass(),
                      "unable to create ComplexTypeImpl for: "
                          + _node.getName());
                }

              } else if (particle.getTerm() instanceof XSWildcard) {

                if (LogRegistry.getInstance().logWarnings()) {
                  LogRegistry.getInstance().warn(getClass(),
                      "unable to create ComplexTypeImpl for: "
                          + _node.getName());
                }

              }

              if (((XSComplexTypeDefinition) _node).getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED) {
                hasMixedContent = true;
              }
            }
          } else {
            
            // add Attribute as simpleContet
            if (_node.getTypeCategory() == XSComplexTypeDefinition.COMPLEX_TYPE) 
            {
               XSComplexTypeDefinition xsdComplexType = (XSComplexTypeDefinition)_node;
            	    
               // A complex type with simple content and at least one attribute has its simple type
               // kept so that it can be appended as an extra element below.
               if (xsdComplexType.getAttributeUses().getLength() > 0 && 
            		   xsdComplexType.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_SIMPLE)
               {
                   simpleContentType = xsdComplexType.getSimpleType();
               }	
             } 
            
            _elementSet = new SchemaNode[0];
          }
        }
      }

      if (group != null) {

        // before we do anything, we want to reorganise
        // all groupRefs and Blocks

        SchemaParticleList list = checkForXSDGroups(group);

        // One node per entry after flattening, so the flattened children of inner groups become
        // direct entries.
        _elementSet = new SchemaNodeImpl[list.size()];

        if (list.size() > 0) {

          Integer minOccurs = null;
          Integer maxOccurs = null;

          // Numbers UNNAMED nodes 1, 2, ... in list order; it only advances after a node whose
          // name starts with "UNNAMED".
          int unnamedCounter = 1;

          for (int i = 0; i < list.size(); i++) {

            XSObject item = (XSObject) list.get(i);

            XSObject element = null;

            if (item.getType() == XSConstants.PARTICLE) {

              XSParticle itemParticle = (XSParticle) item;

              minOccurs = new Integer(itemParticle.getMinOccurs());

              maxOccurs = new Integer(itemParticle.getMaxOccurs());

              XSTerm term = ((XSParticle) item).getTerm();

              if (term.getType() == XSConstants.ELEMENT_DECLARATION) {
                element = term;
              } else if (term.getType() == XSConstants.WILDCARD) {
                element = term;
              } else if (term.getType() == XSConstants.MODEL_GROUP) {
                element = term;
              } else {
                if (LogRegistry.getInstance().logWarnings()) {
                  LogRegistry.getInstance().warn(getClass(),
                      "unable to handle composition: "
                          + term.getName());
                }
              }
            }

            // The holder differs from the item only for flattened children, where it is the
            // enclosing group particle.
            XSParticle holder = (XSParticle) list.getSchemaNode(i);

            _elementSet[i] = new SchemaNodeImpl(element, _schema, minOccurs
                .intValue(), maxOccurs.intValue(), unnamedCounter, null, null,
                getSchemaElement(), false, false);

            if (holder != item) {

              // Flattened children carry their unnamed sequence number from checkForXSDGroups.
              _elementSet[i].setAnonymousGroupIndex(list
                  .getAnonymousGroupIndex(i));

              // the enclosing unnamed group is optional while this
              // element is required, so mark it accordingly
              if (holder.getMinOccurs() == 0 && ((XSParticle) item).getMinOccurs() > 0) {
                _elementSet[i].markAsUnnamedOptionalParent();
              }
            }

            // Group references and nested choice groups produce UNNAMED nodes; a group reference
            // also gets its group name attached.
            if (_elementSet[i].getName().startsWith("UNNAMED")) {

              String groupRefName = list.getGroupRefName(item);

              if (groupRefName != null) {
                ((SchemaNodeImpl) _elementSet[i]).setGroupRefName(groupRefName);
              }

              unnamedCounter++;
            }

            ((SchemaNodeImpl) _elementSet[i]).finalAnalyse();
          }
        }
      }
      
      // add simpleContent as Element
      if (simpleContentType != null) {
    	    	  
    	// The array is copied into one that is a slot longer so the simple-content node comes
    	// last. Example: with 2 elements the new length is 3, and the node goes to index 2.
    	SchemaNode[] elementSet = new SchemaNode[_elementSet.length + 1];

        for (int i = 0; i < _elementSet.length; i++) {
          elementSet[i] = _elementSet[i];
        }
        
        SchemaNodeImpl simpleContentElement = new SchemaNodeImpl(simpleContentType, _schema, 0, 1, getSchemaElement());
        
	    simpleContentElement.getSchemaType().setIsSimpleContent(true);
	    
        // The default value is only read when the owning element and its node are present.
        if (getSchemaElement() != null && getSchemaElement().getNode() != null) {
          simpleContentElement.initDefaultValue(getSchemaElement().getNode());
		}
	            
        // Cached for getSimpleContent, which returns null until the element set has been built.
        _simpleContent = (SchemaSimpleType) simpleContentElement.getSchemaType();
        
        elementSet[_elementSet.length] = simpleContentElement;

        _elementSet = elementSet;
        
      }
	  // This is the only place the mixed flag is derived, so hasMixedContent reports false before
	  // getElementSet has run unless setHasMixedContent was called.
	  setHasMixedContent(hasMixedContent);
      
    }
  }

  public boolean isAnonymous() {
    return _isAnonymous;
  }

  /**
   * Marks this type as anonymous or named.
   */
  protected void setAnonymous(boolean isAnonymous) {
    _isAnonymous = isAnonymous;
  }

  public boolean isAbstract() {
    return _isAbstract;
  }

  private boolean isAttributeGroup() {
    return _isAttributeGroup;
  }

  public boolean isChoice() {
    return _isChoice;
  }

  public boolean isGroup() {
    return _isGroup;
  }

  public boolean isSimple() {
    return false;
  }

  public boolean isSimpleContent() {
    return _isSimpleContent;
  }

  public void setIsSimpleContent(boolean simpleContentFlag) {
    _isSimpleContent = simpleContentFlag;
    // Flagging simple content also marks the owning schema element as optional.
    if (_schemaElement != null) {
      _schemaElement.markAsOptional();
    }
  }

  public void setType(Type type) {
    _type = type;
  }

  public String toString() {
    return getClass().getName() + "\nName: " + getQName() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
  }

  public void release() {
    // Clears the schema references and cached sets; name, namespace, flags and the recursive
    // element data are kept.
    _type = null;
    _simpleContent = null;
    _node = null;
    _unnamedNode = null;
    _schema = null;
    _schemaElement = null;
    _elementSet = null;
    _attributeSet = null;
  }

  public boolean isGlobal() {

    // A type is global only if it has a schema element, a name and a schema, and that schema
    // resolves the element to a global entity.
    if (_schemaElement != null) {
      if (getName() == null)
        return false;

      if (_schemaElement.getSchema() != null) {
        if (_schemaElement.getSchema().getGlobalEntity(getSchemaElement()) != null)
          return true;
      }
    }

    return false;
  }

  /**
   * Counts every descendant node in all element sets, nested ones included. Example: a type with a
   * simple element b and an element c whose type has two simple elements gives 2 + 2 = 4.
   */
  public int countSubNodes() {

    Stack nodeStack = new Stack();
    return countSubNodes(this, nodeStack);

  }

  private boolean checkForRecursion(Stack stack,
      SchemaTypeComparatorWrapper schemaTypewrapper) {

    // Uses Stack.contains, so matching is decided by the wrapper's equals.
    if (stack.contains(schemaTypewrapper)) {
      return true;
    }

    return false;

  }

  private int countSubNodes(SchemaType schemaType, Stack nodeStack) {

    int currentNo = 0;

    SchemaTypeComparatorWrapper wrapper = new SchemaTypeComparatorWrapper(
        schemaType);

    // A type already on the current path adds nothing. Example: type A whose only element is again
    // of type A counts 1.
    if (checkForRecursion(nodeStack, wrapper)) {
      return currentNo;
    }

    // Pushed before the children and popped after them, so only the current path is on the stack;
    // a type reached through two different branches is counted on each.
    nodeStack.push(wrapper);

    if (!schemaType.isSimple()) {
      SchemaComplexType complexType = (SchemaComplexType) schemaType;
      SchemaNode[] elementSet = complexType.getElementSet();

      currentNo = currentNo + elementSet.length;

      for (int i = 0; i < elementSet.length; i++) {

        SchemaType aSubSchemaType = elementSet[i].getSchemaType();
        currentNo = currentNo + countSubNodes(aSubSchemaType, nodeStack);
      }
    }
    
    nodeStack.pop();
    return currentNo;
  }

  public SchemaNode getSchemaElement() {
    return _schemaElement;
  }

  public boolean isEmptyComplexType() {
    // Only type definitions can be empty; groups and attribute groups always return false.
    if (_node != null && _node.getType() == XSConstants.TYPE_DEFINITION) {
      XSComplexTypeDefinition complex = (XSComplexTypeDefinition) _node;
      return complex.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_EMPTY;
    } else {
      return false;
    }
  }

  public boolean isRecursive() {
    return _isRecursion;
  }

  public String[] getRecursiveElementNames() {

    if (_recElementNames == null) {

      // Starts empty, so the result is never null even when no recursive elements were added.
      _recElementNames = new String[0];

      SchemaNode[] recursiveElements = getRecursiveElements();
      if (recursiveElements != null) {
        for (int r = 0; r < recursiveElements.length; r ++) {
          _recElementNames = ArrayUtil.addToArray(String.class, _recElementNames, recursiveElements[r].getName());
        }
      }
    }

    return _recElementNames;
  }

  public void setRecursive(boolean isRecursion) {
    _isRecursion = isRecursion;
  }

  public String getNamespace() {
    return _nameSpace;
  }

  public String getRefName() {
    return getSchemaElement().getRefName();
  }

  public static final String createQName(String nameSpace, String name) {

    // A null or empty namespace returns the bare name. Example: ("ns", "Addr") gives "ns:Addr",
    // while ("", "Addr") gives "Addr".
    if (nameSpace != null && nameSpace.length() > 0) {

      return nameSpace + ":" + name;

    }

    return name;
  }

  protected void setName(String name) {
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public String getNamespacePrefix() {
    // Without a namespace there is no prefix; otherwise the prefix is looked up in the schema,
    // which is cast to XMLSchemaImpl.
    if (getNamespace() != null) {
      return ((XMLSchemaImpl) getSchemaElement().getSchema()).getNamespacePrefix(getNamespace());
    }
    else {
      return null;
    }
  }

  public boolean hasMixedContent() {
    return _hasMixedContent;
  }

  public void setHasMixedContent(boolean hasMixedContent) {
    _hasMixedContent = hasMixedContent;
  }

  public boolean isNillable() {    
    return _isNillable;
  }
  
  public void setNillable(boolean nillable) {    
    _isNillable = nillable;
  }

  /**
   * Returns whether the corresponding schema element is a wildcard accepting any namespace.  
   */
  public boolean isAnyType() {
    return _isAnyType;
  }

  /**
   * Returns <code>true</code> if the node of the provided SchemaNode is a
   * wildcard whose namespace constraint accepts any namespace.
   */
  public static boolean initAnyType(SchemaNode schemaElement) {

         boolean isAnyType = false;

         // Only a wildcard node can be an any type, and the schema element's node must be non-null
         // here.
         if (schemaElement.getNode().getType() == XSConstants.WILDCARD) {

              XSWildcardDecl wc = (XSWildcardDecl) schemaElement.getNode();
              int constraint = wc.getConstraintType();
              
              // Any other constraint type, such as a list of namespaces or a negation, leaves the
              // result false.
              if (XSWildcard.NSCONSTRAINT_ANY == constraint) {
                   isAnyType = true;
              }
         }

         return isAnyType;
    }
}
