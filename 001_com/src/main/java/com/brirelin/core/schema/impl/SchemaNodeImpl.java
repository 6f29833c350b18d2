/*
 * Wraps one Xerces schema component (element, attribute, type definition, model group, group or
 * attribute group definition, or wildcard) as a node in a tree of schema nodes linked through
 * parent references. The full constructor records cardinalities and default and fixed values; for
 * non-global nodes, and only when asked to initialize, it also resolves annotations, identity
 * constraints and references to global entities. Global nodes get the same analysis later through
 * finalAnalyse, which looks referenced entities up in the owning schema, so those entities must
 * already be findable there. The schema type is built lazily on the first getSchemaType call and
 * reuses a referenced global entity's type when the node is a reference without extension.
 * Qualified name, namespace prefix, XPath, location and the two extension flags are computed once
 * and cached in fields.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.impl.xs.XSAttributeDecl;
import org.apache.xerces.impl.xs.XSAttributeGroupDecl;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSGroupDecl;
import org.apache.xerces.impl.xs.XSModelGroupImpl;
import org.apache.xerces.impl.xs.identity.IdentityConstraint;
import org.apache.xerces.impl.xs.identity.KeyRef;
import org.apache.xerces.impl.xs.identity.UniqueOrKey;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeGroupDefinition;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSTypeDefinition;

/**
 * Schema node backed by a Xerces XSObject; most derived values are cached in fields, and release()
 * drops the Xerces object, the type and the schema.
 */
public class SchemaNodeImpl implements SchemaNode {

  /**
   * Cache shared by both getXPath overloads, so whichever overload runs first decides the string
   * that both return afterwards.
   */
  private String _xpath;
  private String _nodeName;
  private String _qName;
  private String _nsPrefix;
  /**
   * Qualified name of the referenced global entity, written by setRefName or setGroupRefName;
   * getRefName hides it once _node has been released.
   */
  private String _refName;
  /**
   * Cached result of initializeLocation, built on the first getLocation call.
   */
  private String _location;

  private SchemaNode _parent;
  /**
   * Map produced by DOMHelper.extractAnnotation; only element and attribute declarations that
   * carry an annotation set it, otherwise it stays null.
   */
  private Map<String, String> _annotation;

  /**
   * Set by markAsUnnamedOptionalParent; nothing in this class resets it.
   */
  private boolean _hasUnnamedOptionalParent = false;

  private boolean _isGlobal = false;
  /**
   * Holds one of the GLOBAL_* constants for global nodes whose component type matches a case in
   * the constructor; it stays -1 otherwise, so every isGlobalX test returns false for local nodes.
   */
  private short _globalTypeType = -1;

  public static final short GLOBAL_TYPE = 3;
  public static final short GLOBAL_ELEMENT = 2;
  public static final short GLOBAL_ATTRIBUTE = 1;
  public static final short GLOBAL_ATTRIBUTEGROUP = 5;
  public static final short GLOBAL_GROUP = 7;

  /**
   * The three reference flags are only ever set to true here (by setRefName or setGroupRefName),
   * so once set they stay set.
   */
  private boolean _isTypeReference = false;
  private boolean _isElementReference = false;
  private boolean _isGroupReference = false;
  private boolean _isNillable;

  private String _groupRefName;

  protected boolean _isAnonymous = false;
  protected transient XSObject _node;

  /**
   * -2 means "not given": initCardinalities turns the pair into 1..1 if either side is -2, and
   * release restores -2; a maxOccurs of -1 is read as unbounded by isList.
   */
  private int _minOccurs = -2;
  private int _maxOccurs = -2;

  private String _defaultValue;
  private String _fixedValue;

  /**
   * Read once per instance; when true, getQName uses the bare node name and getNamespacePrefix
   * always returns null.
   */
  private boolean _ignoreNameSpace = BrireLinProperties.getInstance().ignoreNamespace();

  private SchemaType _type;
  public static final String UNNAMED_ELEMENT = "UNNAMED";

  protected transient XMLSchema _schema;
  /**
   * Key references are kept in a list, so duplicates accumulate; keys are held in a table by key
   * name, so a later key with the same name replaces the earlier one.
   */
  private ArrayList<KeyRefDefinition> _keyRefNames;
  private Hashtable<String, KeyDefinition> _keyNames;
  private int _anonymousGroupIndex = -1;

  /**
   * Both bytes are tri-state caches: -1 not yet computed, 0 false, 1 true.
   */
  private byte _isRefWithNoExtension = -1;
  private byte _hasExtension = -1;
  private long _id;

  public SchemaNodeImpl(XSObject node, XMLSchema schema, int minOccurs, int maxOccurs,
      String defaultValue, String fixedValue, SchemaNode parent) {
    // Convenience constructors all delegate down to the full constructor, defaulting
    // unnamedCounter to 0, values to null and isGlobal to false where not given.
    this(node, schema, minOccurs, maxOccurs, 0, defaultValue, fixedValue, parent, false);
  }

  public SchemaNodeImpl(XSObject node, XMLSchema schema, int minOccurs, int maxOccurs,
      SchemaNode parent) {
    this(node, schema, minOccurs, maxOccurs, 0, parent);
  }

  public SchemaNodeImpl(XSObject node, XMLSchema schema, int minOccurs, int maxOccurs,
      SchemaNode parent, boolean isGlobal) {
    this(node, schema, minOccurs, maxOccurs, 0, null, null, parent, isGlobal);
  }

  public SchemaNodeImpl(XSObject node, XMLSchema schema, int minOccurs, int maxOccurs,
      int unnamedCounter, SchemaNode parent) {
    this(node, schema, minOccurs, maxOccurs, unnamedCounter, null, null, parent, false);
  }

  public SchemaNodeImpl(XSObject node, XMLSchema schema, int minOccurs, int maxOccurs,
      int unnamedCounter, String defaultValue, String fixedValue, SchemaNode parent,
      boolean isGlobal) {
    // This path always passes initialize as true, so local nodes are analysed during construction.
    this(node, schema, minOccurs, maxOccurs, unnamedCounter, defaultValue, fixedValue, parent,
        isGlobal, true);
  }

  /**
   * With initialize false the caller gets only the raw fields and name; the local analysis in
   * initialize is skipped.
   */
  public SchemaNodeImpl(XSObject node, XMLSchema schema, int minOccurs, int maxOccurs,
      int unnamedCounter, String defaultValue, String fixedValue, SchemaNode parent,
      boolean isGlobal, boolean initialize) {

    _node = node;
    _parent = parent;
    _minOccurs = minOccurs;
    _maxOccurs = maxOccurs;
    _schema = schema;
    _defaultValue = defaultValue;
    _fixedValue = fixedValue;
    _isGlobal = isGlobal;

    if (_node != null) {
      // Maps the Xerces component type to a GLOBAL_* kind; any other component type leaves
      // _globalTypeType at -1.
      if (_isGlobal) {
        switch (_node.getType()) {
          case XSConstants.ATTRIBUTE_DECLARATION:
            _globalTypeType = GLOBAL_ATTRIBUTE;
            break;
          case XSConstants.ELEMENT_DECLARATION:
            _globalTypeType = GLOBAL_ELEMENT;
            break;
          case XSConstants.TYPE_DEFINITION:
            _globalTypeType = GLOBAL_TYPE;
            break;
          case XSConstants.ATTRIBUTE_GROUP:
            _globalTypeType = GLOBAL_ATTRIBUTEGROUP;
            break;
          case XSConstants.MODEL_GROUP_DEFINITION:
            _globalTypeType = GLOBAL_GROUP;
            break;
        }
      }
      // A component without a name gets UNNAMED_ELEMENT plus the counter, for example counter 3
      // gives "UNNAMED3", and is flagged as anonymous.
      _nodeName = node.getName();
      if (_nodeName == null) {
        _nodeName = UNNAMED_ELEMENT + unnamedCounter;
        setAnonymous(true);
      }
      // initialize does work only for non-global nodes; global ones wait for finalAnalyse.
      if (initialize) {
        initialize(node, unnamedCounter);
      }
    } else {
      // Without a component the node is named "none", and getTargetNS and getRefName return null.
      _nodeName = "none";
    }
    // When a default value was passed in, isSimple forces creation of the schema type here, and a
    // floating-point default is rewritten by TextTools.convertExponentialValue.
    if (_defaultValue != null && isSimple() && ((SchemaSimpleType) getSchemaType()).isFloatingNumber())
      _defaultValue = TextTools.convertExponentialValue(_defaultValue);
  }

  /**
   * Does for any node what initialize does for local ones, but picks the reference resolution by
   * _globalTypeType for global nodes; lookups that find nothing in the schema simply record no
   * reference.
   */
  public void finalAnalyse() {
    if (_node != null) {
      initDefaultValue(_node);
      initFixedValue(_node);
      initCardinalities(_node);
      initIdentities(_node);
      if (_node != null && _isGlobal) {
        switch (_globalTypeType) {
          case GLOBAL_ATTRIBUTE:
            initGlobalTypeRef((XSAttributeDecl) _node);
            break;
          case GLOBAL_ELEMENT:
            initGlobalTypeRef((XSElementDecl) _node);
            break;
          // A global type definition is dispatched by category; a category that is neither complex
          // nor simple records no reference.
          case GLOBAL_TYPE: {
            XSTypeDefinition typeDefinition = (XSTypeDefinition) _node;
            if (typeDefinition.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
              initGlobalTypeRef((XSComplexTypeDecl) _node);
            } else if (typeDefinition.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
              initGlobalTypeRef((XSSimpleTypeDecl) _node);
            }
          }
            break;
          case GLOBAL_ATTRIBUTEGROUP:
            initGlobalTypeRef((XSAttributeGroupDecl) _node);
            break;
          case GLOBAL_GROUP:
            initGlobalTypeRef((XSGroupDecl) _node);
            break;
        }
      } else {
        // Non-global nodes resolve their references the same way as during construction.
        initLocalRef(_node);
      }
    }
  }

  /**
   * Returns the default value.
   * 
   * @return the default value
   */
  public String getDefaultValue() {
    return _defaultValue;
  }

  /**
   * Returns the fixed constraint value.
   * 
   * @return the fixed constraint value
   */
  public String getFixedValue() {
    return _fixedValue;
  }

  /**
   * Returns the maxOccurs.
   * 
   * @return the maxOccurs
   */
  public int getMaxOccurs() {
    return _maxOccurs;
  }

  /**
   * Returns the minOccurs.
   * 
   * @return the minOccurs
   */
  public int getMinOccurs() {
    return _minOccurs;
  }

  /**
   * Returns the qualified name.
   * 
   * @return the qualified name.
   */
  public String getQName() {
    // Computed once: with namespace "ns" and name "order" the result is "ns:order", and with
    // namespaces ignored or empty it is just "order"; setName can overwrite the cached value.
    if (_qName == null) {
      String nameSpace = null;
      if (!_ignoreNameSpace && (nameSpace = getTargetNS()) != null && nameSpace.length() > 0) {
        _qName = nameSpace + ":" + _nodeName;
      } else {
        _qName = _nodeName;
      }
    }
    return _qName;
  }

  /**
   * Returns the name of the node.
   * 
   * @return the name of the node
   */
  public String getName() {
    return _nodeName;
  }

  /**
   * Returns the prefix of the namespace
   * 
   * @return the prefix of the namespace
   */
  public String getNamespacePrefix() {
    // Looked up through XMLSchemaImpl, so the owning schema must be that implementation; a null
    // result leaves the cache empty and the lookup repeats on the next call.
    if (!_ignoreNameSpace && _nsPrefix == null && getSchema() != null && getTargetNS() != null) {
      _nsPrefix = ((XMLSchemaImpl) getSchema()).getNamespacePrefix(getTargetNS());
    }
    return _nsPrefix;
  }

  /**
   * Returns the refName.
   * 
   * @return the refName
   */
  public String getRefName() {
    // After release the stored reference name is hidden and null is returned.
    if (_node != null) {
      return _refName;
    } else {
      return null;
    }
  }

  /**
   * Returns the schema, which owns the schema node.
   * 
   * @return returns the schema, which owns the schema node.
   */
  public final XMLSchema getSchema() {
    return _schema;
  }

  /**
   * Returns the schema type of the node.
   * 
   * @return the schema type of the node
   */
  public SchemaType getSchemaType() {
    // Lazy creation; if initializeSchemaType cannot build a type this stays null and later callers
    // such as isSimple receive null.
    if (_type == null) {
      initializeSchemaType();
    }
    return _type;
  }

  /**
   * Returns the target namespace.
   * 
   * @return the target namespace
   */
  public String getTargetNS() {
    if (_node != null) {
      return _node.getNamespace();
    } else {
      return null;
    }
  }

  /**
   * Returns <code>true</code> if the schema node has a type.
   * 
   * @return <code>true</code> if the schema node has a type
   */
  public boolean hasType() {
    return _type != null;
  }

  /**
   * Initialize cardinalities of this node.
   * 
   * @param node the XS-node
   */
  private void initCardinalities(XSObject node) {
    // Either side unset resets both, so minOccurs 0 with maxOccurs -2 becomes 1..1.
    if (_minOccurs == -2 || _maxOccurs == -2) {
      _minOccurs = 1;
      _maxOccurs = 1;
    }
  }

  /**
   * Only element and attribute declarations are read; a default from the declaration replaces one
   * passed to the constructor, otherwise the passed value is kept, and isSimple here forces
   * creation of the schema type.
   */
  public void initDefaultValue(XSObject node) {
    if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
      XSElementDeclaration dec = (XSElementDeclaration) node;
      if (dec.getAnnotation() != null) {
        initAnnotation(dec.getAnnotation());
      }
      if (dec.getConstraintType() == XSConstants.VC_DEFAULT) {
        _defaultValue = dec.getConstraintValue();
        if (isSimple() && ((SchemaSimpleType) getSchemaType()).isFloatingNumber())
          _defaultValue = TextTools.convertExponentialValue(_defaultValue);
      }
    } else if (node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
      if (node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
        XSAttributeDeclaration dec = (XSAttributeDeclaration) node;
        if (dec.getConstraintType() == XSConstants.VC_DEFAULT) {
          _defaultValue = dec.getConstraintValue();
          if (isSimple() && ((SchemaSimpleType) getSchemaType()).isFloatingNumber())
            _defaultValue = TextTools.convertExponentialValue(_defaultValue);
        }
        if (dec.getAnnotation() != null) {
          initAnnotation(dec.getAnnotation());
        }
      }
    }
  }

  private void initAnnotation(XSAnnotation annotation) {
    _annotation = DOMHelper.extractAnnotation(annotation);
  }

  /**
   * Only a VC_FIXED constraint overwrites _fixedValue; otherwise a value passed to the constructor
   * stays in place.
   */
  private void initFixedValue(XSObject node) {
    if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
      XSElementDeclaration dec = (XSElementDeclaration) node;
      if (dec.getConstraintType() == XSConstants.VC_FIXED) {
        _fixedValue = dec.getConstraintValue();
      }
    } else if (node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
      XSAttributeDeclaration dec = (XSAttributeDeclaration) node;
      if (dec.getConstraintType() == XSConstants.VC_FIXED) {
        _fixedValue = dec.getConstraintValue();
      }
    }
  }

  /**
   * Initializes a local node; global nodes are analysed later in finalAnalyse().
   * 
   * @param node the XSNode
   * @param unnamedCounter the counter used for naming unnamed nodes
   */
  private void initialize(XSObject node, int unnamedCounter) {
    // checks if the node is a global node
    if (!_isGlobal) {
      // Same steps finalAnalyse runs, in the same order; unnamedCounter is not used by this
      // method.
      initDefaultValue(node);
      initFixedValue(node);
      initCardinalities(node);
      initIdentities(node);
      initLocalRef(node);
    }
  }

  /**
   * Creates the schema type of the node, reusing the type of a referenced
   * global entity where possible.
   */
  private void initializeSchemaType() {
    XSTypeDefinition type = null;
    SchemaType globalType = null;
    SchemaNode globalElement;

    // For a reference without extension the type of the global entity is reused, so referencing
    // nodes share one type object; a lookup that returns this node itself is skipped.
    if (isReferenceWithNoExtension()) {
      globalElement = getSchema().getGlobalEntity(this);
      if (globalElement != null && globalElement != this) {
        globalType = globalElement.getSchemaType();
        if (globalType != null) {
          setSchemaType(globalType);
        }
      }
    } else if (_groupRefName != null) {
      // Group references look up the global entity by this node's component type and the stored
      // group name.
      globalElement = getSchema().getGlobalEntity(getNode().getType(), _groupRefName);
      globalType = globalElement.getSchemaType();
      if (globalType != null) {
        setSchemaType(globalType);
      }
    }

    // Only when no global type was reused does the node build its own type from its component.
    if (globalType == null && _node != null) {
      switch (_node.getType()) {
        case XSConstants.ATTRIBUTE_DECLARATION:
          // An attribute always becomes a simple type built from its declaration's type
          // definition.
          _type = new SchemaSimpleTypeImpl(_node.getNamespace(), _node.getName(),
              ((XSAttributeDecl) _node).getTypeDefinition(), _schema, this);
          break;
        case XSConstants.ELEMENT_DECLARATION:
          XSElementDeclaration element = (XSElementDeclaration) _node;
          type = element.getTypeDefinition();
          // Nillability is read only from element declarations.
          _isNillable = element.getNillable();
          break;
        case XSConstants.TYPE_DEFINITION:
          type = (XSTypeDefinition) _node;
          break;
        case XSConstants.MODEL_GROUP:
          _type = new SchemaComplexTypeImpl(this.getNamespace(), this.getName(),
              (XSModelGroup) _node, _schema, this);
          break;
        case XSConstants.MODEL_GROUP_DEFINITION:
          XSModelGroup group = ((XSGroupDecl) _node).getModelGroup();
          _type = new SchemaComplexTypeImpl(this.getNamespace(), this.getName(),
              group, _schema, this);
          break;
        case XSConstants.ATTRIBUTE_GROUP:
          _type = new SchemaComplexTypeImpl(this.getNamespace(), this.getName(),
              (XSAttributeGroupDefinition) _node, _schema, this);
          break;
        case XSConstants.WILDCARD:
          // A wildcard gets an empty simple type declaration, so it is handled as a simple node.
          type = new XSSimpleTypeDecl();
          break;
      }
      if (type != null) {
        if (type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
          XSComplexTypeDefinition xsdComplexType = (XSComplexTypeDefinition) type;
          // Elements of type anyType are treated as simple, with an empty simple type declaration.
          if (xsdComplexType.getName() != null && xsdComplexType.getName().equals("anyType")) {
            _type = new SchemaSimpleTypeImpl(xsdComplexType.getNamespace(), this.getName(),
                new XSSimpleTypeDecl(), _schema, this);

          } else {
            String name = xsdComplexType.getName();
            String nameSpace = xsdComplexType.getNamespace();
            // A node that references a global entity names the complex type after itself rather
            // than after the Xerces type.
            if (isGlobalReference()) {
              name = this.getName();
              nameSpace = xsdComplexType.getNamespace();
            }
            // An anonymous complex type has no name, so the base type's name and namespace are
            // used instead.
            if (name == null) {
              name = xsdComplexType.getBaseType().getName();
              nameSpace = xsdComplexType.getBaseType().getNamespace();
            }
            _type = new SchemaComplexTypeImpl(nameSpace, name, xsdComplexType, _schema, this);
          }
        } else {
          _type = new SchemaSimpleTypeImpl(type.getNamespace(), this.getName(), type, _schema, this);
        }
        // Nillability is copied only onto types built from an XSTypeDefinition; types created
        // directly inside the switch do not receive it here.
        _type.setNillable(_isNillable);
      }
      // Reached when the component type matched no case, or yielded no type; only a warning is
      // logged and _type stays null.
      if (_type == null) {
        if (LogRegistry.getInstance().logWarnings()) {
          LogRegistry.getInstance().warn(this.getClass(),
              "unable to create type: " + _node.getClass());
        }
      }
    }
  }

  private void initIdentities(XSObject node) {
    // Each key, keyref and unique constraint on an element declaration is turned into a SchemaKey
    // or SchemaKeyRef and registered with the owning schema under its constraint name.
    if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
      XSElementDeclaration elementDec = (XSElementDeclaration) node;
      XSNamedMap map = elementDec.getIdentityConstraints();
      if (map.getLength() > 0) {
        for (int i = 0; i < map.getLength(); i++) {
          IdentityConstraint iConstraint = (IdentityConstraint) map.item(i);
          if (iConstraint.getCategory() == IdentityConstraint.IC_KEY) {
            UniqueOrKey key = (UniqueOrKey) iConstraint;
            String keyName = key.getName();
            String selectorXPath = key.getSelectorStr();
            String[] fields = new String[key.getFieldCount()];
            String xpathToField = null;
            for (int j = 0; j < fields.length; j++) {
              xpathToField = key.getFieldAt(j).getXPath().toString();
              // Drops everything up to and including the first slash, so "a/@id" becomes "@id";
              // without a slash indexOf gives -1 and the whole string is kept.
              xpathToField = xpathToField.substring(xpathToField.indexOf("/") + 1, xpathToField.length());
              fields[j] = xpathToField;
            }
            SchemaKey keyObject = new SchemaKey(this, keyName, selectorXPath, fields);
            getSchema().registerKey(keyName, keyObject);
          } else if (iConstraint.getCategory() == IdentityConstraint.IC_KEYREF) {
            KeyRef keyRef = (KeyRef) iConstraint;
            String keyRefName = keyRef.getName();
            // The key reference records the name of the key it refers to, not the key object.
            String referName = keyRef.getRefKey().getName();
            String selectorXPath = keyRef.getSelectorStr();
            String[] fields = new String[keyRef.getFieldCount()];
            String xpathToField = null;
            for (int j = 0; j < fields.length; j++) {
              xpathToField = keyRef.getFieldAt(j).getXPath().toString();
              xpathToField = xpathToField.substring(xpathToField.indexOf("/") + 1, xpathToField.length());
              fields[j] = xpathToField;
            }
            SchemaKeyRef keyRefHolder = new SchemaKeyRef(this, keyRefName, referName, selectorXPath,
                fields);
            getSchema().registerKeyRef(keyRefName, keyRefHolder);
          } else if (iConstraint.getCategory() == IdentityConstraint.IC_UNIQUE) {
            UniqueOrKey key = (UniqueOrKey) iConstraint;
            String keyName = key.getName();
            String selectorXPath = key.getSelectorStr();
            String[] fields = new String[key.getFieldCount()];
            String xpathToField = null;
            for (int j = 0; j < fields.length; j++) {
              xpathToField = key.getFieldAt(j).getXPath().toString();
              xpathToField = xpathToField.substring(xpathToField.indexOf("/") + 1, xpathToField.length());
              fields[j] = xpathToField;
            }
            SchemaKey keyObject = new SchemaKey(this, keyName, selectorXPath, fields);
            // Unique constraints reuse SchemaKey, flagged so they can be told apart from keys.
            keyObject.setUniqueConstraint(true);
            getSchema().registerKey(keyName, keyObject);
          }
        }
      }
    }
  }

  /**
   * anyType yields no reference; a non-anonymous type takes its name from evalAnonymousRefName,
   * which uses the base type, while an anonymous one uses its own namespace and type name.
   */
  protected void initGlobalTypeRef(XSComplexTypeDecl complexType) {
    String refName = null;
    if (!"anyType".equals(complexType.getTypeName())) {
      if (!complexType.getAnonymous()) {
        refName = evalAnonymousRefName(complexType, refName);
      } else {
        refName = SchemaNodeImpl
            .createQName(complexType.getNamespace(), complexType.getTypeName());
      }
    }
    if (refName != null) {
      applyReference(refName);
    }
  }

  /**
   * The global entity is looked up with this node's own component type; a reference is recorded
   * only if one is found.
   */
  private void applyReference(String refName) {
    SchemaNode globalNode;
    globalNode = _schema.getGlobalEntity(getNode().getType(), refName);
    if (globalNode != null) {
      setRefName(globalNode, refName);
    }
  }

  protected void initGlobalTypeRef(XSSimpleTypeDecl node) {
    String name = node.getName();
    analyseRef(node, name);
  }

  /**
   * An attribute's reference is derived from its simple type definition.
   */
  protected void initGlobalTypeRef(XSAttributeDecl node) {
    if (node != null) {
      XSSimpleTypeDecl simpleDefinition = (XSSimpleTypeDecl) node.getTypeDefinition();
      analyseRef(simpleDefinition, node.getName());
    }
  }

  protected void initGlobalTypeRef(XSAttributeGroupDecl node) {
    XSAttributeUse aUse;
    XSAttributeDecl aDecl;
    // Each attribute use is analysed in turn and each match overwrites _refName, so the last
    // attribute that resolves determines the stored name.
    XSObjectList attrs = node.getAttributeUses();
    for (int a = 0; a < attrs.getLength(); a++) {
      aUse = (XSAttributeUse) attrs.item(a);
      aDecl = (XSAttributeDecl) aUse.getAttrDeclaration();
      initGlobalTypeRef(aDecl);
    }
  }

  protected void initGlobalTypeRef(XSGroupDecl node) {
    // anstatt der node extraction und eines ref_types, werden die group
    // nodes bei der type
    // creation bekannt gemacht und ggf. dort extrahiert.
  }

  /**
   * Complex element types go through evaluateRefName and the schema lookup; simple ones through
   * analyseRef.
   */
  protected void initGlobalTypeRef(XSElementDecl element) {
    XSTypeDefinition typeDefinition = element.getTypeDefinition();
    if (typeDefinition.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
      XSComplexTypeDecl complexType = (XSComplexTypeDecl) typeDefinition;
      String refName = evaluateRefName(complexType, complexType.getTypeName());
      if (refName != null) {
        applyReference(refName);
      }
    } else {
      String name = element.getName();
      analyseRef((XSSimpleTypeDecl) typeDefinition, name);
    }
  }

  /**
   * Returns the passed refName unchanged when the base type is unnamed or is anyType; otherwise
   * the base type's qualified name.
   */
  private String evalAnonymousRefName(XSComplexTypeDecl complexType, String refName) {
    String baseTypeName = complexType.getBaseType().getName();
    if (baseTypeName != null && !baseTypeName.equals("anyType")) {
      refName = SchemaNodeImpl.createQName(complexType.getBaseType().getNamespace(), baseTypeName);
    }
    return refName;
  }

  private void initLocalRef(XSAttributeDecl attributeDecl) {
    XSSimpleTypeDecl simpleDefinition = (XSSimpleTypeDecl) attributeDecl.getTypeDefinition();
    analyseRef(simpleDefinition, attributeDecl.getName());
  }

  /**
   * Three cases: an anonymous type uses its base type; anyType uses the given name in the type's
   * namespace; any other type uses its own namespace and type name.
   */
  private String evaluateRefName(XSComplexTypeDecl complexType, String name) {
    String refName = null;
    if (complexType.getAnonymous()) {
      refName = evalAnonymousRefName(complexType, refName);
    } else if ("anyType".equals(complexType.getTypeName())) {
      refName = SchemaNodeImpl.createQName(complexType.getNamespace(), name);
    } else {
      refName = SchemaNodeImpl.createQName(complexType.getNamespace(), complexType.getTypeName());
    }
    return refName;
  }

  private void initLocalRef(XSElementDecl element) {
    XSTypeDefinition typeDefinition = element.getTypeDefinition();
    if (typeDefinition.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
      XSComplexTypeDecl complexType = (XSComplexTypeDecl) typeDefinition;
      String name = getName();
      String refName = null;
      // A declaration of global scope is named after this node in its own namespace; a local
      // declaration is named from its type.
      if (element.getScope() == XSConstants.SCOPE_GLOBAL) {
        refName = SchemaNodeImpl.createQName(getNamespace(), name);
      } else {
        refName = evaluateRefName(complexType, name);
      }
      if (refName != null) {
        applyReference(refName);
      }
    } else {
      // For simple types a global-scope declaration is recorded with the node's own qualified name
      // before the type itself is analysed.
      String name = createQName(getNamespace(), element.getName());
      SchemaNode globalNode;
      if (element.getScope() == XSConstants.SCOPE_GLOBAL) {
        globalNode = _schema.getGlobalEntity(getNode().getType(), name);
        setRefName(globalNode, name);
      }
      analyseRef((XSSimpleTypeDecl) typeDefinition, name);
    }
  }

  private void initLocalRef(XSModelGroupImpl modelGroupImpl) {
    // A model group only resolves a reference when setGroupRefName has supplied a name.
    if (_groupRefName != null) {
      applyReference(_groupRefName);
    }
  }

  private void initLocalRef(XSObject node) {
    // Component types other than attributes, elements and model groups resolve no local reference.
    switch (node.getType()) {
      case XSConstants.ATTRIBUTE_DECLARATION:
        initLocalRef((XSAttributeDecl) node);
        break;
      case XSConstants.ELEMENT_DECLARATION:
        initLocalRef((XSElementDecl) node);
        break;
      case XSConstants.MODEL_GROUP:
        initLocalRef((XSModelGroupImpl) node);
        break;
    }
  }

  /**
   * An anonymous simple type is resolved through its base type, and nothing happens if it has
   * none; a named type is resolved under its own qualified name.
   */
  private void analyseRef(XSSimpleTypeDecl typeDefinition, String name) {
    SchemaNode globalNode = null;
    if (typeDefinition.getAnonymous()) {
      String refName = null;
      if (typeDefinition.getBaseType() != null) {
        refName = SchemaNodeImpl.createQName(typeDefinition.getBaseType().getNamespace(),
            typeDefinition.getBaseType().getName());
        globalNode = _schema.getGlobalEntity(getNode().getType(), refName);
        if (globalNode != null) {
          setRefName(globalNode, refName);
        }
      }
    } else if (typeDefinition.getName() != null) {
      String refName = SchemaNodeImpl.createQName(typeDefinition.getNamespace(),
          typeDefinition.getName());
      applyReference(refName);
    }
  }

  /**
   * A global type target sets the type flag; any other target sets the element flag, and earlier
   * flags are kept.
   */
  private void setRefName(SchemaNode globalNode, String name) {
    _refName = name;
    if (globalNode.isGlobalType()) {
      setReferenceToGlobalType(true);
    } else {
      setReferenceToGlobalElement(true);
    }
  }

  public SchemaNode getRoot() {
    SchemaNode found = this;
    while (found != null) {
      if (found.getParent() == null)
        return found;
      found = found.getParent();
    }
    return found;
  }

  /**
   * Absolute path from the root down, for example root "order" with child "item" gives
   * "/order/item"; the result is cached.
   */
  public String getXPath() {
    if (_xpath == null) {
      Vector names = new Vector();
      if (getParent() == null) {
        _xpath = "/" + getName();
      } else {
        StringBuffer sb = new StringBuffer();
        SchemaNode found = this;
        do {
          names.add(found);
          found = found.getParent();
        } while (found != null);

        for (int i = names.size() - 1; i >= 0; i--) {
          sb.append("/");
          sb.append(((SchemaNode) names.get(i)).getName());
        }
        _xpath = sb.toString();
      }
    }
    return _xpath;
  }

  /**
   * Walks up until an ancestor's schema type is the very same object as root's type, skipping
   * parentless nodes; for price under item under order, with order matching, this yields
   * "./item/price", and a parentless node yields ".".
   */
  public String getXPath(SchemaNode root) {
    if (_xpath == null) {
      Vector names = new Vector();
      if (getParent() == null) {
        _xpath = ".";
      } else {
        StringBuffer sb = new StringBuffer();
        SchemaNode found = this;
        do {
          // Each visited ancestor has its schema type created as a side effect of this comparison.
          if (found != null && found.getSchemaType() == root.getSchemaType()) {
            break;
          }
          if (found.getParent() != null) {
            names.add(found);
          }
          found = found.getParent();
        } while (found != null);

        for (int i = names.size() - 1; i >= 0; i--) {
          if (i == names.size() - 1) {
            sb.append("./");
          } else {
            sb.append("/");
          }
          sb.append(((SchemaNode) names.get(i)).getName());
        }
        _xpath = sb.toString();
      }
    }
    return _xpath;
  }

  public boolean isAnonymous() {
    return _isAnonymous;
  }

  protected void setAnonymous(boolean isAnonymous) {
    _isAnonymous = isAnonymous;
  }

  public boolean isChoice() {
    return getSchemaType().isChoice();
  }

  public boolean isGlobalReference() {
    return this.isReferenceToGlobalType() || this.isReferenceToGlobalElement() || isReferenceToGlobalGroup();
  }

  public boolean isGroup() {
    return getSchemaType().isGroup();
  }

  /**
   * Any minOccurs other than 0 counts as required, including the unset value -2.
   */
  public boolean isRequired() {
    return getMinOccurs() != 0;
  }

  public boolean isSimple() {
    return getSchemaType().isSimple();
  }

  /**
   * Returns the node, that is wrapped by this schema node.
   *
   * @return the node, that is wrapped by this schema node.
   */
  public XSObject getNode() {
    return _node;
  }

  /**
   * Releases the type before dropping it and restores the -2 cardinalities; cached names and paths
   * remain.
   */
  public void release() {
    _node = null;
    _minOccurs = -2;
    _maxOccurs = -2;
    if (_type != null) {
      _type.release();
      _type = null;
    }
    _schema = null;
  }

  public void setSchemaType(SchemaType type) {
    _type = type;
  }

  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append(this.getClass().getName() + "\n");
    sb.append("Name   : " + getQName() + "\n");
    // Printing also forces creation of the schema type.
    sb.append("Type   : " + getSchemaType() + "\n");
    sb.append("$ this : " + this.hashCode() + "\n");
    sb.append("$ type : " + getSchemaType().hashCode());

    return sb.toString();

  }

  public void markAsOptional() {
    // Only the lower bound changes; maxOccurs is left as it was.
    _minOccurs = 0;
  }

  public SchemaNode getSubElement(String name) {
    SchemaNode[] subElements;
    // Linear scan of the complex type's element set by local name, returning the first match;
    // simple nodes always give null.
    if (!this.getSchemaType().isSimple()) {
      SchemaComplexType schemaType = (SchemaComplexType) this.getSchemaType();
      subElements = schemaType.getElementSet();
      for (int i = 0; i < subElements.length; i++) {
        if (subElements[i].getName().equals(name))
          return subElements[i];
      }
    }
    return null;
  }

  public boolean isGlobal() {
    return _isGlobal;
  }

  public Map<String, String> getAnnotation() {
    return _annotation;
  }

  public SchemaNode getParent() {
    return _parent;
  }

  public String getLocation() {
    if (_location == null) {
      initializeLocation();
    }
    return _location;
  }

  private void initializeLocation() {
    StringBuffer xpath = new StringBuffer();
    this.getLocation(xpath, 0);
    _location = xpath.toString();
  }

  /**
   * The level is increased before recursing, so only the node that getLocation was first called on
   * sees level 1 and can get "[list]", for example "/order/item[list]" when item has maxOccurs -1;
   * the parent is cast to SchemaNodeImpl.
   */
  private void getLocation(StringBuffer xpath, int level) {
    SchemaNode parent = getParent();
    if (parent != null) {
      ((SchemaNodeImpl) parent).getLocation(xpath, ++level);
      String name = this.getName();
      xpath.append("/");
      xpath.append(name);
      if (level == 1 && isList())
        xpath.append("[list]");
    } else {
      xpath.append("/");
      String name = this.getName();
      xpath.append(name);
    }
  }

  public void setName(String name) {
    // Overwrites only the cached qualified name; getName still returns the original node name.
    _qName = name;
  }

  private boolean isList() {
    // True for unbounded (-1) or any maximum above 1.
    return getMaxOccurs() == -1 || getMaxOccurs() > 1;
  }

  public ArrayList<KeyRefDefinition> getSchemaKeyRefs() {
    return _keyRefNames;
  }

  public Hashtable<String, KeyDefinition> getSchemaKeys() {
    return _keyNames;
  }

  public boolean hasSchemaKeys() {
    return _keyNames != null && _keyNames.size() > 0;
  }

  public void putSchemaKey(SchemaNode selectorNode, SchemaKey schemakey) {
    // Table created lazily with capacity 1, since most nodes carry at most a few keys.
    if (_keyNames == null) {
      _keyNames = new Hashtable<String, KeyDefinition>(1);
    }
    KeyDefinition def = new KeyDefinition(selectorNode, schemakey);
    _keyNames.put(schemakey.getName(), def);
  }

  public boolean hasSchemaKeyRefs() {
    return _keyRefNames != null && _keyRefNames.size() > 0;
  }

  public void putSchemaKeyRef(SchemaNode selectorKeyRefNode, SchemaKeyRef schemakey) {
    // List created lazily; each call appends, so the same key reference can be stored twice.
    if (_keyRefNames == null) {
      _keyRefNames = new ArrayList<KeyRefDefinition>(1);
    }
    KeyRefDefinition def = new KeyRefDefinition(selectorKeyRefNode, schemakey);
    _keyRefNames.add(def);
  }

  public SchemaNode[] getElementSet() {
    if (getSchemaType().isSimple()) {
      return null;
    } else {
      return ((SchemaComplexType) getSchemaType()).getElementSet();
    }
  }

  public String getNamespace() {
    return getTargetNS();
  }

  public static String createQName(String nameSpace, String name) {
    return SchemaComplexTypeImpl.createQName(nameSpace, name);
  }

  public boolean isReferenceToGlobalType() {
    return _isTypeReference;
  }

  public boolean isReferenceToGlobalGroup() {
    return _isGroupReference;
  }

  public boolean isReferenceToGlobalElement() {
    return _isElementReference;
  }

  private void setReferenceToGlobalType(boolean typeRef) {
    _isTypeReference = typeRef;
  }

  private void setReferenceToGlobalElement(boolean elementRef) {
    _isElementReference = elementRef;
  }

  public void setGroupRefName(String groupRefName) {
    // Sets the group flag and stores the name both as group name and as reference name;
    // initializeSchemaType and initLocalRef read it.
    _isGroupReference = true;
    _groupRefName = groupRefName;
    _refName = groupRefName;
  }

  public boolean hasUnnamedOptionalParent() {
    return _hasUnnamedOptionalParent;
  }

  public void markAsUnnamedOptionalParent() {
    _hasUnnamedOptionalParent = true;
  }

  public void setAnonymousGroupIndex(int anonymousGroupIndex) {
    _anonymousGroupIndex = anonymousGroupIndex;
  }

  public boolean hasExtension() {
    // Computed once and cached in _hasExtension; it is true for complex types, except that a node
    // flagged as a type reference whose type derives by extension or restriction from a base is
    // true only when that type is named; simple types give false.
    if (_hasExtension == -1) {
      boolean hasExtension = false;
      if (this.isGlobalType()) {
        XSTypeDefinition type = null;
        switch (_node.getType()) {
          case XSConstants.ELEMENT_DECLARATION:
            XSElementDeclaration element = (XSElementDeclaration) _node;
            type = element.getTypeDefinition();
            break;
          case XSConstants.TYPE_DEFINITION:
            type = (XSTypeDefinition) _node;
            break;
        }
        if (type != null && type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
          XSComplexTypeDefinition complex = (XSComplexTypeDefinition) type;
          if (isReferenceToGlobalType() && complex.getBaseType() != null
              && (complex.getDerivationMethod() == XSConstants.DERIVATION_EXTENSION
              || complex.getDerivationMethod() == XSConstants.DERIVATION_RESTRICTION)) {
            hasExtension = !complex.getAnonymous();
          } else {
            hasExtension = true;
          }
        }
      } else if ((this.isReferenceToGlobalElement() || this.isReferenceToGlobalType() || this.isReferenceToGlobalGroup())
          && this.getRefName() != null) {
        // A group reference always counts as having an extension.
        if (_groupRefName != null) {
          hasExtension = true;
        } else {
          XSTypeDefinition type = null;
          switch (_node.getType()) {
            case XSConstants.ELEMENT_DECLARATION:
              XSElementDeclaration element = (XSElementDeclaration) _node;
              type = element.getTypeDefinition();
              break;
            case XSConstants.TYPE_DEFINITION:
              type = (XSTypeDefinition) _node;
              break;
          }
          if (type != null && type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
            XSComplexTypeDefinition complex = (XSComplexTypeDefinition) type;
            if (isReferenceToGlobalType() && complex.getBaseType() != null
                && (complex.getDerivationMethod() == XSConstants.DERIVATION_EXTENSION
                || complex.getDerivationMethod() == XSConstants.DERIVATION_RESTRICTION)) {
              hasExtension = !complex.getAnonymous();
            } else {
              hasExtension = true;
            }
          }
        }
      }
      if (hasExtension) {
        _hasExtension = 1;
      } else {
        _hasExtension = 0;
      }
    }
    return _hasExtension == 1;
  }

  public boolean isReferenceWithNoExtension() {
    // Same rule as the reference branch of hasExtension, cached on first call, so the answer
    // reflects the reference flags set at that moment; e.g. a type reference to a named type
    // derived by extension gives true.
    if (_isRefWithNoExtension == -1) {
      boolean usesNoEnhancedInheritance = false;
      if ((this.isReferenceToGlobalElement() || this.isReferenceToGlobalType() || this.isReferenceToGlobalGroup())
          && this.getRefName() != null) {
        if (_groupRefName != null) {
          usesNoEnhancedInheritance = true;
        } else {
          XSTypeDefinition type = null;
          switch (_node.getType()) {
            case XSConstants.ELEMENT_DECLARATION:
              XSElementDeclaration element = (XSElementDeclaration) _node;
              type = element.getTypeDefinition();
              break;
            case XSConstants.TYPE_DEFINITION:
              type = (XSTypeDefinition) _node;
              break;
          }
          if (type != null && type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
            XSComplexTypeDefinition complex = (XSComplexTypeDefinition) type;
            if (isReferenceToGlobalType() && complex.getBaseType() != null
                && (complex.getDerivationMethod() == XSConstants.DERIVATION_EXTENSION
                || complex.getDerivationMethod() == XSConstants.DERIVATION_RESTRICTION)) {
              usesNoEnhancedInheritance = !complex.getAnonymous();
            } else {
              usesNoEnhancedInheritance = true;
            }
          }
        }
      }
      if (usesNoEnhancedInheritance) {
        _isRefWithNoExtension = 1;
      } else {
        _isRefWithNoExtension = 0;
      }
    }
    return _isRefWithNoExtension == 1;
  }

  public int getAnonymousGroupIndex() {
    return _anonymousGroupIndex;
  }

  public boolean isGlobalType() {
    return _globalTypeType == GLOBAL_TYPE;
  }

  public boolean isGlobalElement() {
    return _globalTypeType == GLOBAL_ELEMENT;
  }

  public boolean isGlobalAttribute() {
    return _globalTypeType == GLOBAL_ATTRIBUTE;
  }

  public boolean isGlobalAttributeGroup() {
    return _globalTypeType == GLOBAL_ATTRIBUTEGROUP;
  }

  public boolean isGlobalGroup() {
    return _globalTypeType == GLOBAL_GROUP;
  }

  public boolean isNillable() {
    return _isNillable;
  }

  public long getID() {
    // Zero until setID assigns a value.
    return _id;
  }

  public void setID(long id) {
    _id = id;
  }

}
