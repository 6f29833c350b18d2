/*
 * Turns a Xerces XSModel into a tree of editable Type objects for one chosen root element, and
 * caches the results on each node's SchemaType. Every constructor ends in setRootName, which picks
 * the root, lazily collects all global components into _globalEntities and, when the root has no
 * type yet, runs buildTypes. buildTypes walks the element tree recursively with a
 * TreeWalkingElementAnalyser, records recursive children for a second pass, then resolves key and
 * keyref selectors by XPath over the schema tree. Derived-type lookups, namespace declarations and
 * root lookup all read the same global-entity map. Code tables and the map of schema-instance
 * entities are static, so every instance shares them.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xpath.schema.SchemaDocumentNavigator;
import com.brirelin.core.xpath.schema.SchemaXPathExecuterImpl;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSGroupDecl;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.ls.LSInput;

public class XMLSchemaImpl implements XMLSchema {

	/**
	 * Static map shared by all instances, keyed by the plain entity name. Only the
	 * initializeGlobalEntities call that creates it fills it, so entities met by later instances
	 * are never added. Read through getGlobalXSDInternalTypes.
	 */
	private static Map<String, XSObject> GLOBAL_XSD_INTERNALENTITIES;

	/**
	 * Key name to key definition, filled by registerKey. handleKeys resolves each entry and
	 * initializeXSDKeySystem turns each into a KeyContainer. release clears it.
	 */
	private Map<String, SchemaKey> _keys;

	/**
	 * One editing type per SchemaType; registering another type for the same schema type replaces
	 * the first.
	 */
	private Map<SchemaType, Type> _editingTypes;

	/**
	 * Keyref name to keyref definition, filled by registerKeyRef and resolved in handleKeysRefs.
	 */
	private Map<String, SchemaKeyRef> _keyRefs;

	/**
	 * Built lazily by initializeGlobalEntities. Keys are "namespace:name", or the plain name when
	 * namespaces are ignored or a component has no namespace.
	 */
	private Map<String, SchemaNodeImpl> _globalEntities;

	/**
	 * Caches sets of concrete derived types per abstract type name, filled by
	 * getDerivedTypes(String, String).
	 */
	private Map<String, Set<Type>> _derivedTypes;

	/**
	 * Caches derived type name arrays per abstract name, so repeated calls return the same array
	 * instance.
	 */
	private Map<String, String[]> _derivedTypeNames;

	/**
	 * Temporary store used while buildTypes runs: built type to the child nodes at which recursion
	 * starts. handleRecursiveElements consumes it and sets it back to null.
	 */
	private Map<Type, List<SchemaNode>> _recursiveElements;

	/**
	 * Attributes of the schema root node; getDefaultNamespace reads the xmlns entry.
	 */
	private Map<String, String> _schemaRootNodeAttributes;

	/**
	 * Namespace URI to prefix, read by getNamespacePrefix.
	 */
	private Map<String, String> _namespaceMapping;

	private Map<String, Type> _edTypeCache;

	private XSModel _schema;

	/**
	 * Local part of the root name; setRootName strips any namespace part before storing it.
	 */
	private String _rootName;

	/**
	 * Namespace part of the root name. When null, initializeRootElement matches the root by local
	 * name alone.
	 */
	private String _rootNS;

	/**
	 * Set by initializeRootElement; stays null until a matching global entity is found.
	 */
	private SchemaNode _schemaRoot;

	/**
	 * URLs whose code tables failed to load. Once a URL is listed, getCodeTables returns null for
	 * it on every later call.
	 */
	private List<String> _badInitializedCodetables;

	private URL _schemaURL;

	private LSInput _schemaInput;

	private InputStream _schemaIS;

	/**
	 * Static, so all schema instances share one CodeTables object. It is created with the schema
	 * that first asks for it.
	 */
	private static CodeTables _codeTables;

	private String _defaultRootName;

	/** if true namespaces are ignored during schema analysis **/
	private boolean _ignoreNameSpace = BrireLinProperties.getInstance().ignoreNamespace();

	/**
	 * Setting this to true through setXUISchema also sets _keepInMemory.
	 */
	private boolean _isXUISchema = false;

	private String _defaultNameSpace;

	/**
	 * Computed once by getTargetNamespace and then reused.
	 */
	private String _targetNameSpace;

	private boolean _keepInMemory;

	private Document _scDom;
	
	private boolean _synced;

	public long _counter = 0;

	/**
	 * Passed to BrireLinProperties.getInstance to decide whether keys and keyrefs are processed.
	 */
	private String _context;

	/**
	 * setRootName selects the root and builds its types right away, so the model, the namespace
	 * mapping and the root attributes must be assigned before that call.
	 */
	public XMLSchemaImpl(String context, XSModel schema, URL schemaURL, String rootName, Map namespaceMapping, Map schemaRootNodeAttributes) {
		_context = context;
		_schema = schema;
		_schemaURL = schemaURL;
		_namespaceMapping = namespaceMapping;
		_schemaRootNodeAttributes = schemaRootNodeAttributes;
		setRootName(rootName);

	}

	/**
	 * Same as the URL constructor, but afterwards numbers the schema nodes; this needs the root
	 * element that setRootName found.
	 */
	public XMLSchemaImpl(String context, XSModel schema, LSInput schemaInput, String rootName, Map namespaceMapping, Map schemaRootNodeAttributes) {
		_context = context;
		_schema = schema;
		_schemaInput = schemaInput;
		_namespaceMapping = namespaceMapping;
		_schemaRootNodeAttributes = schemaRootNodeAttributes;
		setRootName(rootName);
		// assign ids to the nodes of the tree starting at the root
		buildFieldID(getRootElement(), 0, new Stack());
	}

	/**
	 * Numbers nodes in depth-first pre-order and returns the last id used. For example, a root
	 * with two leaf children called with id 0 gives the root 1 and the children 2 and 3, and
	 * returns 3. Each recursive call continues from the id that the previous sibling's subtree
	 * returned.
	 */
	private int buildFieldID(SchemaNode node, int id, Stack stack) {
		// nodes already visited stay on the stack and are not numbered again
		id++;
		node.setID(id);
		stack.push(node);

		SchemaNode[] children = node.getElementSet();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				SchemaNode child = children[i];
				if (!stack.contains(child)) {
					id = buildFieldID(child, id, stack);
				}
			}
		}
		stack.peek();

		return id;
	}

	/**
	 * Created lazily, so callers always get a map, even when the constructor received null.
	 */
	public Map<String, String> getSchemaRootNodeAttributes() {
		if (_schemaRootNodeAttributes == null) {
			_schemaRootNodeAttributes = new HashMap<String, String>();
		}
		return _schemaRootNodeAttributes;
	}

	/**
	 * Simple elements become a SimpleType or a SimpleTypeList. Complex elements are built with a
	 * fresh analyser rooted at the element, with recursion handling on.
	 */
	public Type buildType(SchemaNode element) {
		if (element.isSimple()) {
			return createSimpleType(element);
		}
		return buildType(element, new TreeWalkingElementAnalyser(element), true);
	}

	/**
	 * The new analyser takes over the caller's call-stack entries. This lets a global element that
	 * is already being built further up be detected as recursion inside this nested build.
	 */
	public Type buildType(SchemaNode element, TreeWalkingElementAnalyser analyser) {
		if (element.isSimple()) {
			return createSimpleType(element);
		}
		TreeWalkingElementAnalyser newAnalyser = new TreeWalkingElementAnalyser(element);

		if (analyser != null) {
			newAnalyser.getCallStack().addAll(analyser.getCallStack());
		}

		return buildType(element, newAnalyser, true);
	}

	/**
	 * Build the SmartType analysing the <code>SchemaElement</code>.
	 * 
	 * @param element
	 * @return the built <code>Type</code>
	 */
	private Type buildType(SchemaNode element, TreeWalkingElementAnalyser analyser, boolean handleRecursion) {
		Type smartType = null;
		// The cast assumes a complex type; both public buildType methods send simple elements to
		// createSimpleType before getting here.
		SchemaComplexType complexType = (SchemaComplexType) element.getSchemaType();
		// add element to stack of currently resolved types
		if (analyser.isAnalysingGlobalType()) {
			analyser.addCurrentTypeToResolve(element);
		}

		SchemaNode[] childElements = complexType.getElementSet();
		// setup recursion information
		int[] recursiveIndex = new int[0];
		SchemaNode[] recursiveStartElements = new SchemaNode[0];

		// Only nodes with attributes or child elements need the per-child walk; a bare node is
		// analysed once in the else branch.
		if ((complexType.getAttributeSet() != null && complexType.getAttributeSet().length > 0) || (childElements != null && childElements.length > 0)) {
			analyser.setContext(element);
			// The level raised here is lowered again after the child loop, so nesting depth stays
			// balanced for the parent.
			analyser.increaseLevel();

			Vector attribs = analyser.analyseAttributes();
			if (attribs != null && attribs.size() > 0) {
				// only in case of some attributes available an entry is necessary
				analyser.increaseCounter();
			}

			for (int childIndex = 0; childElements != null && childIndex < childElements.length; childIndex++) {
				SchemaNode child = childElements[childIndex];
				if (!child.getSchemaType().isSimple()) {
					// A complex child counts as recursive when its type is already being resolved.
					// For a global parent, it also counts when the parent is already on the call
					// stack.
					boolean containsType = analyser.containsCurrentTypeToResolve(child);
					if (!containsType && element.isGlobal()) {
						containsType = analyser.getCallStack().contains(element);
					}
					if (!handleRecursion) {
						// to avoid generation of a recursive type if not
						// necessary
						containsType = false;
					}
					if (!containsType) {
						// The global parent sits on the call stack only while its child is built,
						// so a nested reference back to it shows up as recursion.
						if (element.isGlobal()) {
							analyser.getCallStack().add(element);
						}
						// A plain reference reuses the global type: it is built once if needed,
						// then deep-cloned and registered with the analyser by createTypeCopy.
						if (child.isReferenceWithNoExtension()) {
							if (!child.getSchemaType().hasBeenAnalysed()) {
								initializeGlobalType(child, analyser);
							}
							smartType = createTypeCopy(analyser, child, null);
						} else {
							if (child.getRefName() != null && !analyser.isAnalysingGlobalType()) {
								// Reassigning the parameter keeps recursion handling off for the
								// rest of this call, including later siblings and the second pass
								// after the loop.
								handleRecursion = false;
							}
							smartType = buildType(child, analyser, handleRecursion);
						}
						if (element.isGlobal()) {
							analyser.getCallStack().pop();
						}
					} else if (child.getRefName() != null) {
						// store information to handle recursion in a second pass
						recursiveIndex = ArrayUtil.addToArray(recursiveIndex, childIndex);
						recursiveStartElements = ArrayUtil.addToArray(SchemaNode.class, recursiveStartElements, child);
						// The child is flagged as recursive, analysed in its own context with the
						// recursion flag, and then the parent context is restored for the
						// remaining siblings.
						child.getSchemaType().setRecursive(true);
						analyser.setContext(child);
						analyser.analyse(true);
						analyser.setContext(element);
					}

				} else {
					// create also array for simple type especially for xmlschema
					// types List and Entities
					if (child.getRefName() != null) {
						if (!child.getSchemaType().hasBeenAnalysed()) {
							initializeGlobalType(child, analyser);
						}
						if (child.getSchemaType().getType() == null) {
							child.getSchemaType().setType(new SimpleType(child));
						}

						// create the clone of the referenced type
						Type simpleType = createTypeCopy(analyser, child, null);
						if (child.getMaxOccurs() > 1 || child.getMaxOccurs() == -1) {
							simpleType = new SimpleTypeList(child, simpleType);
						}

					}

					final Type simpleType;
					// A maxOccurs above one, or of -1, wraps the simple value in a list. For
					// example, maxOccurs 3 gives a SimpleTypeList around a SimpleType, while
					// maxOccurs 1 gives a bare SimpleType.
					if (child.getMaxOccurs() > 1 || (child.getMaxOccurs() == -1)) {
						// keep in mind to change related functionality in
						// SimpleTypeList if the wrapper type is replaced
						SimpleType edType = new SimpleType(child);
						simpleType = new SimpleTypeList(child, edType);
					} else {
						simpleType = new SimpleType(child);
					}
					// The tree id comes from the analyser's running counter, which advances once
					// per child below and once more at the start when the node has attributes.
					simpleType.setTreeID(analyser.getCurrentId());
					analyser.put(child, simpleType);
					smartType = simpleType;

					// do not attach a clone here to the global node
					if (child.getSchemaType().isGlobal()) {
						if (child.getSchemaType().getType() == null) {
							child.getSchemaType().setType(simpleType);
						}
					} else {
						child.getSchemaType().setType(simpleType);
					}
				}
				analyser.increaseCounter();
			}
			analyser.decreaseLevel();
			analyser.setContext(element);
			// Builds the composite for this element from everything put into the analyser; the
			// flag tells it whether any recursive child was found.
			smartType = analyser.analyse(recursiveStartElements != null && recursiveStartElements.length > 0);

			if (recursiveStartElements != null && LogRegistry.getInstance().logWarnings()) {
				for (int i = 0; i < recursiveStartElements.length; i++) {
					LogRegistry.getInstance().warn(this.getClass(), recursiveStartElements[i].getQName() + " has Recursion");
				}
			}
			// build internal referenced recursive element
			if (handleRecursion && recursiveStartElements != null) {
				for (int i = 0; i < recursiveStartElements.length; i++) {
					handleRecursiveElement(smartType, element.getSchemaType().getType(), recursiveIndex[i], recursiveStartElements[i]);
				}
			}

		} else {
			// neither attributes nor child elements
			analyser.setContext(element);

			smartType = analyser.analyse();
		}
		// Removing the element here keeps later sibling subtrees that use the same type from being
		// mistaken for recursion.
		analyser.removeCurrentTypeToResolve(element);

		return smartType;
	}

	/**
	 * maxOccurs 0 or 1 gives a single SimpleType; any other value, including -1 or 5, gives a
	 * SimpleTypeList wrapping one.
	 */
	private Type createSimpleType(SchemaNode element) {
		final Type type;
		if ((element.getMaxOccurs() == 0) || (element.getMaxOccurs() == 1)) {
			type = new SimpleType(element);
		} else {
			Type edType = new SimpleType(element);
			type = new SimpleTypeList(element, edType);
		}
		return type;
	}

	/**
	 * Returns null when there is no mapping or the URI has no prefix in it.
	 */
	public String getNamespacePrefix(String nsURI) {
		String prefix = null;
		if (getNamespaceMapping() != null && nsURI != null) {
			prefix = getNamespaceMapping().get(nsURI);
		}
		return prefix;
	}

	/**
	 * Build general type structure - generate the Types iterating the root
	 * element and attach the result to the root element.
	 */
	private void buildTypes() {
		// Used only in the start and end log lines.
		String file = "no file found";
		if (_schemaURL != null) {
			file = _schemaURL.getFile();
		}

		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(getClass(), "*** (analysing XML-Schema: " + file + ") *** START ***");
		}
		SchemaNode rootElement = this.getRootElement();

		if (rootElement != null) {
			SchemaType rootType = rootElement.getSchemaType();

			Type smartType;
			// A complex root starts a global-type analysis. This makes buildType track types under
			// resolution and recurse through referenced globals.
			if (!rootType.isSimple()) {

				// implies start of building edTypes
				TreeWalkingElementAnalyser analyser = new TreeWalkingElementAnalyser(rootElement);
				analyser.setIsAnalysingGlobalType(true);
				smartType = buildType(rootElement, analyser, true);
			}
			// create smart simple type
			else {
				smartType = createSimpleType(rootElement);
			}

			// build the list of recursive node
			if (getRecursiveElements().size() > 0) {
				handleRecursiveElements();
			}

			// initializeRootElement checks this stored type and skips rebuilding when it is
			// already set.
			rootElement.getSchemaType().setType(smartType);
			// Build the key/keyref lists
			if (BrireLinProperties.getInstance(_context).isSupportingKeyKeyRefs()) {
				// set and clear cache and process the cache according selector/key from
				// rootelement
				((SchemaDocumentNavigator) SchemaDocumentNavigator.getInstance()).setUseCache(true);
				// Keys are resolved before keyrefs. The navigator cache is on only for these two
				// passes and is cleared afterwards.
				this.handleKeys();
				this.handleKeysRefs();
				((SchemaDocumentNavigator) SchemaDocumentNavigator.getInstance()).setUseCache(false);
				((SchemaDocumentNavigator) SchemaDocumentNavigator.getInstance()).clearCache();
			}
		}

		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(getClass(), "*** (analysing XML-Schema: " + file + ") *** END ***");
		}
	}

	public Document createDocument() {
		return createDocument(null);
	}

	/**
	 * Create a Document with the known types.
	 * 
	 * @return the created DOM
	 */
	public Document createDocument(Hashtable params) {
		// Needs a root element whose type has been built, which setRootName provides.
		Document dom = new Document(this, getRootElement().getSchemaType().getType(), params);

		return dom;
	}

	/**
	 * Uses the element's type, building it through the element's schema if absent, and deep-clones
	 * it. It then wraps the clone by occurrence: a repeating simple type becomes a SimpleTypeList,
	 * and a repeating simple group with only simple children becomes a SimpleGroupList. Any other
	 * repeating simple group is regrouped into a ComplexGroup, then a ComplexGroupList, and a
	 * repeating complex group becomes a ComplexGroupList. Returns null when cloning throws.
	 */
	private Type createTypeCopy(TreeWalkingElementAnalyser analyser, SchemaNode element, Document dom) {
		Type copy = null;
		try {
			Type typeToCopy = element.getSchemaType().getType();
			if (typeToCopy == null) {
				Type analysedType = element.getSchema().getType(element, analyser);
				element.getSchemaType().setType(analysedType);
				typeToCopy = analysedType;
			}
			copy = typeToCopy.deepClone(dom, analyser != null, false, false, element, null);
			copy.setSchemaElement(element);
			if (element.getMaxOccurs() > 1 || element.getMaxOccurs() == -1) {
				if (typeToCopy.isSimple()) {
					copy = new SimpleTypeList(element, copy);
				} else if (typeToCopy.getTypeClassification() == Type.SimpleGroup) {
					if (((CompositeType) typeToCopy).hasOnlySimpleTypes()) {
						copy = new SimpleGroupList(element, copy);
					} else {
						copy = new ComplexGroup(element, copy.getDirectChildren());
						copy = new ComplexGroupList(element, copy);
					}
				} else if (typeToCopy.getTypeClassification() == Type.ComplexGroup) {
					copy = new ComplexGroupList(element, copy);
				}
			}
			// Only walks driven by an analyser get a tree id and a registration; the public
			// variant passes none.
			if (analyser != null) {
				copy.setTreeID(analyser.getCurrentId());
				analyser.put(element, copy); // store possible recursive type
			}
		} catch (CloneNotSupportedException ex) {
		}
		return copy;
	}

	/**
	 * Clones without an analyser, so the copy gets no tree id and is not registered.
	 */
	public Type createTypeCopy(SchemaNode element, Document dom) {
		return createTypeCopy(null, element, dom);
	}

	/**
	 * The shared instance is created on first use and bound to whichever schema calls first.
	 */
	public CodeTables getCodeTables() {
		if (_codeTables == null) {
			_codeTables = new CodeTables(this);
		}
		return _codeTables;
	}

	/**
	 * After this, the next getCodeTables call creates a fresh shared instance.
	 */
	public static void releaseCodeTables() {
		if (_codeTables != null) {
			_codeTables.release();
			_codeTables = null;
		}
	}

	/**
	 * Returns null until some instance has created the tables, or after releaseCodeTables.
	 */
	public static CodeTables getCodes() {
		return _codeTables;
	}

	/**
	 * Initializes the code tables for the given url.
	 * 
	 * @return the <code>CodeTables</code>, or <code>null</code> if loading the
	 *         tables for the given url failed
	 */
	public CodeTables getCodeTables(XMLSchema schema, String url, URL xuiURL, XMLEntityResolver resolver) {
		// A null URL is tracked under the key "default".
		if (url == null) {
			url = "default";
		}
		boolean hasBeenLoaded = getCodeTables().initialize(schema, url, xuiURL, resolver);
		if (!hasBeenLoaded) {
			this.getBadInitializedCodeTables().add(url);
		}
		// This check runs after the list is updated, so a URL that failed once keeps returning
		// null even if a later initialize succeeds.
		if (getBadInitializedCodeTables().contains(url)) {
			return null;
		}
		return getCodeTables();
	}

	private List<String> getBadInitializedCodeTables() {
		if (_badInitializedCodetables == null) {
			_badInitializedCodetables = new ArrayList<String>();
		}
		return _badInitializedCodetables;
	}

	private Map<String, Set<Type>> getDerivedTypes() {
		if (_derivedTypes == null) {
			_derivedTypes = new HashMap();
		}
		return _derivedTypes;
	}

	private Map<String, String[]> getDerivedTypeNames() {
		if (_derivedTypeNames == null) {
			_derivedTypeNames = new HashMap();
		}
		return _derivedTypeNames;
	}

	/**
	 * @see com.brirelin.core.schema.XMLSchema#getDerivedTypes.
	 * @param abstractName
	 * @param name
	 */
	public Set<Type> getDerivedTypes(String abstractName, String name) {
		// Collects into a fresh ordered set and caches it under the abstract name exactly as
		// passed.
		Set<Type> set = new LinkedHashSet<Type>();
		getDerivedTypes(abstractName, name, set);
		getDerivedTypes().put(abstractName, set);
		return set;
	}

	/**
	 * @see com.brirelin.core.schema.XMLSchema#getDerivedTypeNames(String)
	 * @param abstractName
	 */
	public String[] getDerivedTypeNames(String abstractName) {
		// A cache hit returns the stored array itself, not a copy.
		String[] names = getDerivedTypeNames().get(abstractName);
		if (names != null) {
			return names;
		}
		Set temp = new LinkedHashSet();
		initializeDerivedTypeNames(abstractName, temp);
		names = new String[temp.size()];
		temp.toArray(names);
		getDerivedTypeNames().put(abstractName, names);
		return names;
	}

	/**
	 * Scans every global entity whose base name equals the abstract name. Abstract derived types
	 * are followed recursively, and concrete ones contribute their names. For example, with
	 * abstract A, abstract B based on A and concrete C based on B, A yields just C. The method
	 * returns only this level's names; callers read the accumulator.
	 */
	private Set initializeDerivedTypeNames(String abstractName, Set derivedTypeNames) {
		Collection values = getGlobalEntities().values();
		Iterator iterator = values.iterator();
		Set localDerivates = new LinkedHashSet();
		if (abstractName != null) {
			// Drops everything up to and including the first colon before comparing with base
			// names.
			int index = abstractName.indexOf(":");
			// throw away prefix
			if (index != -1) {
				abstractName = abstractName.substring(index + 1, abstractName.length());
			}
		}
		while (iterator.hasNext()) {
			SchemaNode element = (SchemaNode) iterator.next();
			String baseName = element.getSchemaType().getBaseName();
			if (baseName != null) {
				if (baseName.equals(abstractName)) {
					// getType builds and stores the type on first access, so this scan can trigger
					// type building.
					Type derivedType = getType(element);
					if (derivedType.isAbstract()) {
						initializeDerivedTypeNames(derivedType.getName(), derivedTypeNames);
					} else {
						localDerivates.add(derivedType.getName());
					}
				}
			}
		}
		derivedTypeNames.addAll(localDerivates);
		return localDerivates;

	}

	/**
	 * Works like initializeDerivedTypeNames but collects Type objects. The name argument is only
	 * passed on to the recursive calls.
	 */
	public Set getDerivedTypes(String abstractName, String name, Set derivedTypes) {

		if (abstractName != null) {
			int index = abstractName.indexOf(":");
			// throw away prefix
			if (index != -1) {
				abstractName = abstractName.substring(index + 1, abstractName.length());
			}
		}

		// The cache lookup uses the unprefixed name. On a hit, the cached types are copied into
		// the accumulator and the cached set is returned.
		Set cachedSet = getDerivedTypes().get(abstractName);
		if (cachedSet != null) {
			derivedTypes.addAll(cachedSet);
			return cachedSet;
		}
		Collection values = getGlobalEntities().values();
		Iterator iterator = values.iterator();

		Set localDerivates = new LinkedHashSet();
		while (iterator.hasNext()) {
			SchemaNode element = (SchemaNode) iterator.next();
			String baseName = element.getSchemaType().getBaseName();
			if (baseName != null) {
				if (baseName.equals(abstractName)) {
					Type derivedType = getType(element);
					if (derivedType.isAbstract()) {
						getDerivedTypes(derivedType.getName(), name, derivedTypes);
					} else {
						localDerivates.add(derivedType);
					}
				}
			}
		}
		derivedTypes.addAll(localDerivates);
		return localDerivates;
	}

	/**
	 * Built on first access. It stays null when there is no model, for example after release.
	 */
	public Map<String, SchemaNodeImpl> getGlobalEntities() {
		if (_globalEntities == null && _schema != null) {
			initializeGlobalEntities();
		}
		return _globalEntities;
	}

	public SchemaNode getGlobalEntity(short type, String name) {
		// The lookup uses the composed name key alone, in "namespace:name" or plain form.
		return getGlobalEntities().get(name);
	}

	public SchemaKey getKey(String keyName) {
		return getKeys().get(keyName);
	}

	public SchemaKeyRef getKeyRef(String keyName) {
		return getKeyRefs().get(keyName);
	}

	private Map<String, SchemaKeyRef> getKeyRefs() {
		if (_keyRefs == null) {
			_keyRefs = new HashMap<String, SchemaKeyRef>();
		}
		return _keyRefs;
	}

	private Map<String, SchemaKey> getKeys() {
		if (_keys == null) {
			_keys = new HashMap<String, SchemaKey>();
		}
		return _keys;
	}

	private Map<Type, List<SchemaNode>> getRecursiveElements() {
		if (_recursiveElements == null) {
			_recursiveElements = new HashMap<Type, List<SchemaNode>>();
		}
		return _recursiveElements;
	}

	public Map<String, Type> getEditingTypeCache() {
		if (_edTypeCache == null) {
			_edTypeCache = new HashMap();
		}
		return _edTypeCache;
	}

	public void putEditingTypeCache(String elementName, Type edType) {
		getEditingTypeCache().put(elementName, edType);
	}

	public SchemaNode getRootElement() {
		return _schemaRoot;
	}

	/**
	 * When the schema URL ends with the configured XUI xsd name, the root name is overwritten with
	 * "XUI" on every call.
	 */
	public String getRootName() {
		if (_schemaURL != null && _schemaURL.getFile().endsWith(BrireLinProperties.getInstance().getXUIXsdName())) {
			_rootName = "XUI";
		}
		if (_rootName == null) {
			_rootName = _defaultRootName;
		}
		return _rootName;
	}

	/**
	 * Returns null when there is no root or no schema type; otherwise returns whatever type is
	 * stored, which may itself be null.
	 */
	public Type getRootType() {
		if (getRootElement() != null && getRootElement().getSchemaType() != null) {
			return getRootElement().getSchemaType().getType();
		}
		return null;
	}

	public String getTargetNamespace() {
		// Takes the first namespace listed by the model, or the empty string when there is none or
		// no model. The result is cached.
		if (_targetNameSpace == null) {
			if (_schema != null) {
				StringList nas = _schema.getNamespaces();
				if (nas != null && nas.getLength() > 0) {
					_targetNameSpace = nas.item(0);
				} else {
					_targetNameSpace = "";
				}
			} else {
				_targetNameSpace = "";
			}
		}
		return _targetNameSpace;
	}

	/**
	 * Compares against the target namespace, not against getDefaultNamespace.
	 */
	public boolean isDefaultNamespace(String ns) {
		if (getTargetNamespace() != null && getTargetNamespace().equals(ns)) {
			return true;
		}
		return false;
	}

	public String getDefaultNamespace() {
		// Read from the xmlns attribute of the schema root node, with the empty string when it is
		// absent; cached afterwards.
		if (_defaultNameSpace == null) {
			String defaultNameSpace = getSchemaRootNodeAttributes().get(DOMHelper.XMLNS);
			if (defaultNameSpace == null) {
				defaultNameSpace = "";
			}
			_defaultNameSpace = defaultNameSpace;
		}
		return _defaultNameSpace;
	}

	public URL getURL() {
		return _schemaURL;
	}

	/**
	 * Returns the directory part with its trailing slash. For "/a/b/s.xsd", lastIndex is 5, giving
	 * "/a/b/". A path that already ends in "/" is returned unchanged.
	 */
	public String getLocationPath() {
		String locationPath = null;
		if (getURL() != null) {
			locationPath = getURL().getPath();
			int lastIndex = locationPath.lastIndexOf("/") + 1;
			if (locationPath.length() > lastIndex) {
				locationPath = locationPath.substring(0, lastIndex);
			}
		}
		return locationPath;
	}

	/**
	 * Handle all key refs (keyref) to set
	 * <code>SchemaElement</code> informations to the related keyselector(s)
	 */
	private void handleKeysRefs() {
		// For each keyref, the selector XPath is evaluated on the schema tree from the keyref's
		// element, and each field XPath from every selected node. Each matched field node records
		// the keyref under its selector node and is added to the keyref's selectors.
		Iterator<String> keysEnum = getKeyRefs().keySet().iterator();
		while (keysEnum.hasNext()) {
			SchemaKeyRef keyRef = getKeyRef(keysEnum.next());

			try {
				SchemaNode keyBaseSNode = keyRef.getSchemaElement();
				String selectorXPath = keyRef.getSelectorXPath();
				String[] fields = keyRef.getFields();
				List resultKeys = SchemaXPathExecuterImpl.getInstance().processXPath(selectorXPath, null, keyBaseSNode, true);
				if (LogRegistry.getInstance().logInfos()) {
					LogRegistry.getInstance().info(getClass(), "search selectors for key ref:" + keyRef.getKeyName());
				}
				if (resultKeys != null) {
					for (int i = 0; i < resultKeys.size(); i++) {
						SchemaNode selectorKeyNode = (SchemaNode) resultKeys.get(i);
						for (int f = 0; f < fields.length; f++) {
							List resultTNodes = SchemaXPathExecuterImpl.getInstance().processXPath(fields[f], null, selectorKeyNode, true);
							if (resultTNodes != null && resultTNodes.size() > 0) {
								for (int a = 0; a < resultTNodes.size(); a++) {
									SchemaNode kfNode = (SchemaNode) resultTNodes.get(a);
									kfNode.putSchemaKeyRef(selectorKeyNode, keyRef);
									keyRef.addSelector(kfNode);
								}
							} else if (LogRegistry.getInstance().logWarnings()) {
								LogRegistry.getInstance().warn(this.getClass(),
										"defined reference not found for:" + keyRef.getName() + " selector:" + selectorXPath);
							}
						}
					}
				} else {
					if (LogRegistry.getInstance().logErrors()) {
						LogRegistry.getInstance().error(this.getClass(),
								"can't find keyrefs  for:" + selectorXPath + " on basenode:" + keyBaseSNode.getName());
					}
				}
			} catch (TransformerException e) {
				LogRegistry.getInstance().printStackTrace(e);
			}
		}
	}

	/**
	 * Handle all key structures (key) to set
	 * <code>SchemaElement</code> informations to the related keyselector(s)
	 */
	private void handleKeys() {
		// Same resolution as handleKeysRefs, applied to keys: matched field nodes record the key
		// under their selector node.
		Iterator<String> keysEnum = getKeys().keySet().iterator();
		while (keysEnum.hasNext()) {
			SchemaKey key = getKey(keysEnum.next());
			String keyName = key.getName();
			if (LogRegistry.getInstance().logInfos()) {
				LogRegistry.getInstance().info(this.getClass(), "search selectors for key :" + keyName);
			}
			try {
				SchemaNode keyBaseSNode = key.getSchemaElement();
				String selectorXPath = key.getSelectorXPath();
				String[] fields = key.getFields();
				List<SchemaNode> resultKeys = SchemaXPathExecuterImpl.getInstance().processXPath(selectorXPath, null, keyBaseSNode, true);
				if (resultKeys != null) {
					for (int i = 0; i < resultKeys.size(); i++) {
						SchemaNode selectorKeyNode = resultKeys.get(i);
						if (LogRegistry.getInstance().logInfos()) {
							LogRegistry.getInstance().info(this.getClass(), "selector node found:" + selectorKeyNode.getName());
						}
						for (int f = 0; f < fields.length; f++) {
							List<SchemaNode> resultTNodes = SchemaXPathExecuterImpl.getInstance().processXPath(fields[f], null, selectorKeyNode,
									true);
							for (int a = 0; a < resultTNodes.size(); a++) {
								SchemaNode kfNode = resultTNodes.get(a);
								kfNode.putSchemaKey(selectorKeyNode, key);
								key.addSelector(kfNode);
							}
						}
					}
				} else {
					if (LogRegistry.getInstance().logErrors()) {
						LogRegistry.getInstance().error(this.getClass(), "can't find keys for:" + selectorXPath + " on basenode:" + keyBaseSNode.getName());
					}
				}
			} catch (TransformerException e) {
				LogRegistry.getInstance().printStackTrace(e);
			}
		}
	}

	/**
	 * Registers a <code>KeyContainer</code> for every known key at the
	 * key/keyref manager of the given dom.
	 * 
	 * @param dom
	 *        to initialize the xsd keysystem
	 */
	public void initializeXSDKeySystem(Document dom) {
		// Creates one KeyContainer per registered key, all under the default context wrapper.
		Iterator keys = this.getKeys().entrySet().iterator();
		while (keys.hasNext()) {
			Map.Entry element = (Map.Entry) keys.next();
			String keyName = (String) element.getKey();
			SchemaKey scNode = (SchemaKey) element.getValue();
			dom.getKeyKeyRefManager().addKeyContainer(keyName, KeyContainer._defaultContextWrapper, new KeyContainer(keyName, scNode, dom));
		}
	}

	/**
	 * Remembers the start element of a recursive structure for the given type.
	 *
	 * @param smartType
	 * @param currentAnalysingTpe
	 * @param recursiveIndex
	 * @param recursiveStartElement
	 */
	private void handleRecursiveElement(Type smartType, Type currentAnalysingTpe, int recursiveIndex, SchemaNode recursiveStartElement) {

		// Groups start elements by built type; adding the same start element twice keeps both
		// entries.
		List<SchemaNode> values = getRecursiveElements().get(smartType);
		if (values == null) {
			values = new ArrayList<SchemaNode>();
			getRecursiveElements().put(smartType, values);
		}
		values.add(recursiveStartElement);
	}

	/**
	 * Handle all recursive elements
	 */
	private void handleRecursiveElements() {
		// A list holder contributes its editing type. A holder that is neither a list nor a
		// composite is skipped.
		Iterator<Type> keys = getRecursiveElements().keySet().iterator();
		while (keys.hasNext()) {
			Type holder = keys.next();

			List recursiveElements = getRecursiveElements().get(holder);
			Iterator elements = recursiveElements.iterator();

			CompositeType compositeType = null;
			if (holder.isList()) {
				compositeType = (CompositeType) ((ListType) holder).getEditingType();
			} else if (holder.isComposite()) {
				compositeType = (CompositeType) holder;
			}

			if (compositeType != null) {
				while (elements.hasNext()) {
					SchemaNode schemaElement = (SchemaNode) elements.next();
					// The recursive start elements end up on the schema type of the composite's
					// own schema element.
					compositeType.getSchemaElement().getSchemaType().addRecursiveElement(schemaElement);
				}
			}
		}
		// all information is integrated to the related schema types.. clean up
		_recursiveElements = null;
	}

	/**
	 * This function analyses the schema model and collects all global
	 * <ul>
	 * <li>type definitions</li>
	 * <li>model group definitions</li>
	 * <li>attribute declarations</li>
	 * <li>attribute groups</li>
	 * <li>element declarations</li>
	 * </ul>
	 */
	private void initializeGlobalEntities() {
		// Components are added in order: types, model groups, attributes, attribute groups,
		// elements. When two share a key, the later one replaces the earlier in the map, so an
		// element declaration wins over a type with the same name.
		_globalEntities = new HashMap<String, SchemaNodeImpl>();

		List<XSObject> globalNodes = new ArrayList<XSObject>();

		boolean addXSDInternalTypes = false;
		// Add Global type definitions
		XSNamedMap globalTypeMap = _schema.getComponents(XSConstants.TYPE_DEFINITION);
		if (globalTypeMap.getLength() != 0) {
			for (int i = 0; i < globalTypeMap.getLength(); i++) {
				XSObject item = globalTypeMap.item(i);
				globalNodes.add(item);
			}
		}

		// Add Global modelGroup
		XSNamedMap globalGroupMap = _schema.getComponents(XSConstants.MODEL_GROUP_DEFINITION);
		if (globalGroupMap.getLength() != 0) {
			for (int i = 0; i < globalGroupMap.getLength(); i++) {
				XSObject item = globalGroupMap.item(i);
				globalNodes.add(item);
			}
		}

		// Add Global XSAttributes
		XSNamedMap globalAttributeMap = _schema.getComponents(XSConstants.ATTRIBUTE_DECLARATION);
		if (globalAttributeMap.getLength() != 0) {
			for (int i = 0; i < globalAttributeMap.getLength(); i++) {
				XSObject item = globalAttributeMap.item(i);
				globalNodes.add(item);
			}
		}

		// Add Global attributeGroup
		XSNamedMap globalAttributeGroupMap = _schema.getComponents(XSConstants.ATTRIBUTE_GROUP);
		if (globalAttributeGroupMap.getLength() != 0) {
			for (int i = 0; i < globalAttributeGroupMap.getLength(); i++) {
				XSObject item = globalAttributeGroupMap.item(i);
				globalNodes.add(item);
			}
		}

		// Add Global elements
		XSNamedMap globalElementMap = _schema.getComponents(XSConstants.ELEMENT_DECLARATION);
		if (globalElementMap.getLength() != 0) {
			for (int i = 0; i < globalElementMap.getLength(); i++) {
				XSObject item = globalElementMap.item(i);
				globalNodes.add(item);
			}
		}

		int size = globalNodes.size();
		for (int i = 0; i < size; i++) {
			XSObject node = globalNodes.get(i);

			String name = node.getName();
			String nameSpace = null;

			// For example, "order" in namespace "urn:x" is keyed as "urn:x:order", unless
			// namespaces are ignored.
			if (!_ignoreNameSpace) {
				if ((nameSpace = node.getNamespace()) != null && nameSpace.length() > 0) {
					name = nameSpace != null && nameSpace.length() > 0 ? nameSpace + ":" + name : name;
				}
			}
			// Entities whose namespace occurs within the schema-instance namespace string go into
			// the static map instead of this schema's map.
			if (node.getNamespace() != null && "http://www.w3.org/2001/XMLSchema-instance".indexOf(node.getNamespace()) != -1) {
				// only store first call to map
				if (GLOBAL_XSD_INTERNALENTITIES == null) {
					GLOBAL_XSD_INTERNALENTITIES = new HashMap<String, XSObject>();
					addXSDInternalTypes = true;
				}
				if (addXSDInternalTypes) {
					GLOBAL_XSD_INTERNALENTITIES.put(node.getName(), node);
				}

			} else {

				SchemaNodeImpl element = new SchemaNodeImpl(node, this, -2, -2, null, true);

				putGlobalEntity(node, name, element);
			}

		}
		// Final analysis runs only after the map is complete, so each node can look up any other
		// global entity.
		Iterator iterator = this._globalEntities.values().iterator();
		while (iterator.hasNext()) {
			SchemaNodeImpl scNode = (SchemaNodeImpl) iterator.next();
			scNode.finalAnalyse();
		}
	}

	/**
	 * Will put a new global Entity to the registered entity store.
	 * 
	 * @param node
	 *        the NodeDefinition
	 * @param name
	 *        the assigned name
	 * @param element
	 *        the Entity as <code>SchemaElement</code>
	 */
	private void putGlobalEntity(XSObject node, String name, SchemaNodeImpl element) {
		// An existing entry with the same name is replaced.
		_globalEntities.put(name, element);
	}

	/**
	 * Matches by object identity of the model group and returns the plain name, or null when no
	 * global group definition holds it.
	 */
	public String getGroupName(XSObject modelGroup) {
		Iterator globals = getGlobalEntities().values().iterator();
		SchemaNode schemaNode = null;
		XSObject global = null;
		while (globals.hasNext()) {
			schemaNode = (SchemaNode) globals.next();
			global = schemaNode.getNode();
			if (global.getType() == XSConstants.MODEL_GROUP_DEFINITION && modelGroup == ((XSGroupDecl) global).getModelGroup()) {
				return global.getName();
			}
		}
		return null;
	}

	/**
	 * Same search as getGroupName, but prefixes the namespace when there is one.
	 */
	public String getGroupQName(XSObject modelGroup) {
		Iterator globals = getGlobalEntities().values().iterator();
		String name = null;
		SchemaNode schemaNode = null;
		XSObject global = null;
		while (globals.hasNext()) {
			schemaNode = (SchemaNode) globals.next();
			global = schemaNode.getNode();
			if (global.getType() == XSConstants.MODEL_GROUP_DEFINITION && modelGroup == ((XSGroupDecl) global).getModelGroup()) {
				name = global.getName();
				String nameSpace = global.getNamespace();
				if (nameSpace != null) {
					name = nameSpace + ":" + name;
				}
				return name;
			}
		}
		return name;
	}

	/**
	 * Will initialize the related Type.
	 * 
	 * @param element
	 * @param analyser
	 */
	private void initializeGlobalType(SchemaNode element, TreeWalkingElementAnalyser analyser) {
		// Does nothing when the node does not resolve to a global entity.
		SchemaNode globalElement = getGlobalEntity(element);
		if (globalElement != null) {
			Type globalType;
			if (globalElement.isSimple()) {
				globalType = new SimpleType(globalElement);
			} else {
				// analyse the referenced type as a global type and restore the
				// analyser state afterwards
				boolean wasAnalysingGlobalType = analyser.isAnalysingGlobalType();
				analyser.setIsAnalysingGlobalType(true);
				// The set of types under resolution is saved and put back after the build. The
				// global flag is reset only when it was off before, so an enclosing global
				// analysis keeps its state.
				Vector currentTypesToResolve = analyser.getCurrentTypesToResolve();

				globalType = buildType(globalElement, analyser, true);
				analyser.setCurrentTypesToResolve(currentTypesToResolve);

				if (!wasAnalysingGlobalType) {
					analyser.setIsAnalysingGlobalType(false);
				}
			}

			// Stored on the global entity's schema type, so later clones and lookups reuse it.
			globalElement.getSchemaType().setType(globalType);
		}
	}

	private void initializeRootElement() {
		// Takes the first global entity with the root name, also matching the namespace when one
		// was given. Without a namespace and with several matches, map iteration order decides.
		Iterator globalEntities = this.getGlobalEntities().values().iterator();
		SchemaNode found = null;
		while (found == null && globalEntities.hasNext()) {
			SchemaNode globalEntity = (SchemaNode) globalEntities.next();
			if (globalEntity.getName().equals(getRootName())) {
				if (_rootNS == null) {
					found = globalEntity;
				} else if (StringUtil.equals(_rootNS, globalEntity.getNamespace())) {
					found = globalEntity;
				}
			}
		}
		String location = null;
		if (getURL() != null) {
			location = getURL().toExternalForm();
		}
		if (found != null) {
			this._schemaRoot = found;
			// Types are built only once per root; a root whose type was already set is reused.
			if (_schemaRoot.getSchemaType().getType() == null) {
				long start = System.currentTimeMillis();
				buildTypes();
				long stop = System.currentTimeMillis();
				if (LogRegistry.getInstance().logInfos()) {
					LogRegistry.getInstance().info(this.getClass(), "Time needed to build _schemaroot:" + (stop - start) + " " + location);
				}
			}
		} else {
			String schemaFileName = "no name";
			if (getURL() != null) {
				schemaFileName = getURL().toExternalForm();
			}
			// Throws when no global entity matches, which stops the constructor.
			throw new SchemaCreationException("Specified root name (" + _rootName + ") not found in schema file: " + schemaFileName);
		}
	}

	public boolean isXUISchema() {
		return _isXUISchema;
	}

	public void setXUISchema(boolean isXUISchema) {
		this._isXUISchema = isXUISchema;
		if (isXUISchema) {
			this.setKeepInMemory(true);
		}
	}

	public boolean keepInMemory() {
		return _keepInMemory;
	}

	public void setKeepInMemory(boolean keep) {
		this._keepInMemory = keep;
	}

	/**
	 * Register a new key
	 * 
	 * @param keyName
	 *        of the new key
	 * @param element
	 *        to register
	 */
	public void registerKey(String keyName, SchemaKey element) {
		// Registering a key with the same name replaces the earlier one.
		getKeys().put(keyName, element);
	}

	/**
	 * Register a new key reference
	 * 
	 * @param keyName
	 *        of the new key reference
	 * @param element
	 *        to register
	 */
	public void registerKeyRef(String keyName, SchemaKeyRef element) {
		getKeyRefs().put(keyName, element);
	}

	/**
	 * Besides dropping this instance's state, this also releases the static code tables that every
	 * instance shares.
	 */
	public void release() {

		if (LogRegistry.getInstance().logLogs()) {
			LogRegistry.getInstance().log(getClass(), "START releasing schema (" + getURL() + ") resources...");
		}
		this._schema = null;
		if (_schemaRoot != null) {
			this._schemaRoot = null;
		}
		if (_schemaURL != null) {
			this._schemaURL = null;
		}
		if (_edTypeCache != null) {
			_edTypeCache = null;
		}

		if (_codeTables != null) {
			_codeTables.release();
		}

		if (_keys != null) {
			_keys.clear();
		}

		if (_keyRefs != null) {
			_keyRefs.clear();
		}

		if (_schemaIS != null) {
			_schemaIS = null;
		}
		if (_globalEntities != null) {
			releaseGlobalEntities();
		}
		if (_derivedTypes != null) {
			_derivedTypes.clear();
		}
		if (_recursiveElements != null) {
			_recursiveElements.clear();
		}
		releaseGlobalXUIDefinitions();
		if (LogRegistry.getInstance().logLogs()) {
			LogRegistry.getInstance().log(getClass(), "END releasing schema (" + getURL() + ") resources...");
		}
	}

	/**
	 * Each node is released before the map is cleared and dropped.
	 */
	private void releaseGlobalEntities() {
		Iterator iterator = getGlobalEntities().values().iterator();
		while (iterator.hasNext()) {
			SchemaNode element = (SchemaNode) iterator.next();
			element.release();
		}
		getGlobalEntities().clear();
		_globalEntities = null;
	}

	/**
	 * 
	 * @param rootName
	 *        the new root name, may have a namespace as prefix like
	 *        {namespaceURL}:rootName i.e.
	 *        {http://www.w3.org/2001/XMLSchema}:schema
	 */
	public void setRootName(String rootName) {
		String rootNS = null;
		int nsIdx = -1;
		if (rootName != null) {
			if ((nsIdx = rootName.lastIndexOf(":")) >= 0) {
				rootNS = rootName.substring(0, nsIdx);
				rootName = rootName.substring(nsIdx + 1);
			}
		}
		setRootName(rootName, rootNS);
	}

	/**
	 * Will set the new RootName of the Schema and initialize the root element.
	 * Without a root name the global element with the most sub nodes is used.
	 * 
	 * @param rootName
	 *        the new root name
	 * @param rootNS
	 *        the namespace of the root element
	 */
	public void setRootName(String rootName, String rootNS) {

		// For a blank name, the global element with the most sub nodes is chosen. Because the
		// comparison is >=, a tie goes to the element iterated last.
		if (rootName == null || rootName.trim().length() == 0) {

			Map globalElements = getGlobalElements();
			if (globalElements.size() > 0) {
				String[] names = new String[globalElements.size()];
				Set keySet = globalElements.keySet();
				keySet.toArray(names);
				Iterator iterator = keySet.iterator();
				SchemaNode deepestElement = null;
				int noOfSubNodes = 0;
				while (iterator.hasNext()) {
					String globalName = (String) iterator.next();
					SchemaNode schemaElement = (SchemaNode) getGlobalElements().get(globalName);
					int currentSubNodes = schemaElement.getSchemaType().countSubNodes();
					if (LogRegistry.getInstance().logInfos()) {
						LogRegistry.getInstance().info(this.getClass(), "No Of SubNodes (" + schemaElement.getQName() + "): " + currentSubNodes);
					}
					if (currentSubNodes >= noOfSubNodes) {
						noOfSubNodes = currentSubNodes;
						deepestElement = schemaElement;
					}
				}
				rootName = deepestElement.getName();
				rootNS = deepestElement.getNamespace();
			}
		}
		// The root is resolved and built whenever a name is present after this step, whether it
		// was given or picked.
		_rootName = rootName;
		if (rootName != null) {
			// set root name to null if it is empty
			this._rootName = this._rootName.trim();
			if (this._rootName.length() == 0) {
				this._rootName = null;
			}
			this._rootNS = rootNS;

			initializeRootElement();
		}
	}

	/**
	 * The URL, or "(no url)", follows the class name with no separator.
	 */
	public String toString() {
		String fileLocation = "";
		if (this._schemaURL != null) {
			fileLocation = this._schemaURL.toExternalForm();
		} else {
			fileLocation = "(no url)";
		}
		return getClass().getName() + fileLocation;
	}

	// remove the UI definitions and doms from the types of all global entities.
	public void releaseGlobalXUIDefinitions() {
		if (this._schema != null) {
			Iterator iterator = this.getGlobalEntities().values().iterator();
			while (iterator.hasNext()) {
				SchemaNode schemaElement = (SchemaNode) iterator.next();
				if (schemaElement.hasType()) {
					Type type = schemaElement.getSchemaType().getType();
					if (type != null) {
						releaseGlobalXUIDefinitions(type);
					}
				}
			}
		}
	}

	/**
	 * Clears the UI definition and DOM on this type and, depth first, on a list's editing type or
	 * a composite's children.
	 */
	private void releaseGlobalXUIDefinitions(Type globalType) {
		globalType.setUIDefinition(null);
		globalType.setDOM(null);
		List children = null;
		if (globalType.isList()) {
			children = new Vector();
			children.add(((ListType) globalType).getEditingType());
		} else if (globalType.isComposite()) {
			children = ((CompositeType) globalType).getComposites();
		}
		if (children != null) {
			Iterator iterator = children.iterator();
			while (iterator.hasNext()) {
				releaseGlobalXUIDefinitions((Type) iterator.next());
			}
		}
	}

	/**
	 * Return the local defined Type for any node
	 * 
	 * @param element
	 *        the node
	 */
	public Type getType(SchemaNode element) {
		// Returns the stored type, or builds one with a fresh analyser and stores it for later
		// calls.
		SchemaType schemaType = element.getSchemaType();
		if (schemaType.getType() != null) {
			return schemaType.getType();
		}
		Type analysedType = buildType(element);
		schemaType.setType(analysedType);
		return analysedType;
	}

	/**
	 * Like getType(SchemaNode), but the build continues from the given analyser's call stack.
	 */
	public Type getType(SchemaNode element, TreeWalkingElementAnalyser analyser) {
		SchemaType schemaType = element.getSchemaType();
		if (schemaType.getType() != null) {
			return schemaType.getType();
		}
		Type analysedType = buildType(element, analyser);
		schemaType.setType(analysedType);
		return analysedType;
	}

	public void registerEditingType(Type edType) {
		if (_editingTypes == null) {
			_editingTypes = new HashMap<SchemaType, Type>();
		}
		_editingTypes.put(edType.getSchemaType(), edType);
	}

	/**
	 * Looks up by the given type's schema type and returns null when none has been registered.
	 */
	public Type getEditingType(Type edType) {
		if (_editingTypes == null) {
			_editingTypes = new HashMap<SchemaType, Type>();
		}
		return _editingTypes.get(edType.getSchemaType());
	}

	/**
	 * Builds a new map on every call, keyed by qualified name, with element declarations only.
	 */
	public Map getGlobalElements() {
		Map globalElements = new HashMap();
		Iterator globalEntities = getGlobalEntities().values().iterator();
		while (globalEntities.hasNext()) {
			Object object = globalEntities.next();
			SchemaNode schemaElement = (SchemaNode) object;
			if (schemaElement.getNode().getType() == XSConstants.ELEMENT_DECLARATION) {
				globalElements.put(schemaElement.getQName(), schemaElement);
			}
		}
		return globalElements;
	}

	/**
	 * Needs the model, so it cannot be used after release.
	 */
	public StringList getNamespaceURIs() {

		return _schema.getNamespaces();

	}

	public Vector getNamespaceDeclarations(String schemaLocation) {
		return getNamespaceDeclarations(schemaLocation, false);
	}

	/**
	 * Builds xmlns attribute strings, skipping empty URIs and the XMLSchema namespace. A mapped
	 * prefix gives "xmlns:p=…" unless the prefix starts with "xsd"; an unmapped URI becomes the
	 * default namespace. The xsi declaration and any schema location are then appended. Returns
	 * null when the model lists no namespaces.
	 */
	public Vector getNamespaceDeclarations(String schemaLocation, boolean isXuiDom) {

		StringList uris = this.getNamespaceURIs();
		Vector xmlNS = null;
		if (uris != null) {
			xmlNS = new Vector();
			for (int a = 0; a < uris.getLength(); a++) {
				String uri = uris.item(a);
				String xmlNSText = null;
				if (uri != null && uri.length() > 0 && !uri.equals("http://www.w3.org/2001/XMLSchema")) {
					String prefix = getNamespacePrefix(uri);
					if (prefix != null && prefix.length() > 0) {
						if (!prefix.startsWith("xsd")) {
							xmlNSText = "xmlns:" + prefix + "=" + '"' + uri + '"';
							xmlNS.add(xmlNSText);
						}
					} else {
						if (isXuiDom && getRootType().getDOM()._enforcePrefixSerialization) {
							xmlNSText = "xmlns:" + prefix + "=" + '"' + uri + '"';
						} else {
							xmlNSText = "xmlns=" + '"' + uri + '"';
						}
						xmlNS.add(xmlNSText);
					}
				}
			}

			String instanceNS = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
			xmlNS.add(instanceNS);

			String location = DOMHelper.extractSchemaLocation(getURL(), schemaLocation, getTargetNamespace());
			if (location != null) {
				xmlNS.add(location);
			}

		}
		return xmlNS;
	}

	public Map<String, String> getNamespaceMapping() {
		return _namespaceMapping;
	}

	/**
	 * Sets the URL of the schema.
	 * 
	 * @param base
	 *        the base URL
	 */
	public void setBase(URL base) {
		// Replaces the URL used for logging, getLocationPath and schema locations; the built types
		// are unaffected.
		_schemaURL = base;
	}

	/**
	 * Indicates if the <code>SchemaNode</code> is an global element
	 * 
	 * @param type
	 *        as short like <code>XSObject</code>
	 * @param name
	 *        as qualified name of the <code>SchemaNode</code>
	 * @return <code>true<code> if the entity will be handled as global, else <code>false</code>
	 * @see org.apache.xerces.xs.XSObject
	 */
	public boolean isGlobalEntity(short type, String name) {
		return getGlobalEntity(type, name) == null ? false : true;
	}

	/**
	 * Only references to a global element, type or group are resolved. For a complex-typed element
	 * declaration, the key is the type's namespace plus the node name for element and group
	 * references, or plus the type name for type references. A model group uses its own namespace
	 * and ref name. Every other case returns null.
	 */
	public SchemaNode getGlobalEntity(SchemaNode node) {
		SchemaNode globalElement = null;
		XMLSchema schema = node.getSchema();
		if ((node.isReferenceToGlobalElement() || node.isReferenceToGlobalType() || node.isReferenceToGlobalGroup()) && schema != null) {

			if (node.getNode().getType() == XSConstants.ELEMENT_DECLARATION) {
				// compose the reference key
				XSElementDecl xsEleDec = (XSElementDecl) node.getNode();
				if (xsEleDec.getTypeDefinition().getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
					XSComplexTypeDecl xsdTypeDecl = (XSComplexTypeDecl) xsEleDec.getTypeDefinition();
					String ns = xsdTypeDecl.getNamespace();
					String name = null;
					if (node.isReferenceToGlobalElement() || node.isReferenceToGlobalGroup()) {
						name = node.getName();
						globalElement = schema.getGlobalEntity(node.getNode().getType(), (ns == null ? "" : ns + ":") + name);
					} else if (node.isReferenceToGlobalType()) {
						name = xsdTypeDecl.getName();
						globalElement = schema.getGlobalEntity(node.getNode().getType(), (ns == null ? "" : ns + ":") + name);
					}

				}
			} else if (node.getNode().getType() == XSConstants.MODEL_GROUP) {
				String ns = node.getNode().getNamespace();
				String name = node.getRefName();
				globalElement = schema.getGlobalEntity(node.getNode().getType(), (ns == null ? "" : ns + ":") + name);
			}
		}
		return globalElement;
	}

	public CodeTables getCodeTables(XMLSchema schema, String url, URL xuiURL) {
		return getCodeTables(schema, url, xuiURL, null);
	}

	public static void releaseCodeTable(String id) {
		// Only ids ending in ".codes" are handled. The code set name is the text after the last
		// slash, so "x/y/a.codes" gives "a.codes". Every cached URL containing that name is
		// collected first and then removed.
		String codeSetName = null;
		if (id != null) {
			if (id.endsWith(".codes")) {
				codeSetName = id.substring(id.lastIndexOf("/") + 1);
			}
		}
		if (_codeTables != null) {
			if (codeSetName != null) {
				Enumeration<String> cachedURLs = _codeTables.getCachedURLs().keys();
				List toBeRemoved = new ArrayList();
				while (cachedURLs.hasMoreElements()) {
					String url = cachedURLs.nextElement();
					if (url.indexOf(codeSetName) != -1) {
						toBeRemoved.add(url);
					}
				}
				Iterator<String> toBeRemovedIterator = toBeRemoved.iterator();
				while (toBeRemovedIterator.hasNext()) {
					String url = toBeRemovedIterator.next();
					_codeTables.getCachedURLs().remove(url);
				}
			}
		}
	}

	public void setSCDom(Document document) {
		_scDom = document;
	}

	public Document getSCDom() {
		return _scDom;
	}

	/**
	 * Maps an internal datatype id to the name of the built-in xsd type.
	 * 
	 * @param type
	 * @return the type name or <code>null</code> if the id is unknown
	 */
	private static String getInternalEntityMapping(int type) {
		switch (type) {
			case 1:
				return "anySimpleType";
			case 2:
				return "string";
			case 3:
				return "boolean";
			case 4:
				return "decimal";
			case 5:
				return "float";
			case 6:
				return "double";
			case 7:
				return "duration";
			case 8:
				return "dateTime";
			case 9:
				return "time";
			case 10:
				return "date";
			case 11:
				return "gYearMonth";
			case 12:
				return "gYear";
			case 13:
				return "gMonthDay";
			case 14:
				return "gDay";
			case 15:
				return "gMonth";
			case 16:
				return "hexBinary";
			case 17:
				return "base64Binary";
			case 18:
				return "anyURI";
			case 19:
				return "QName";
			case 20:
				return "NOTATION";
			case 21:
				return "normalizedString";
			case 22:
				return "token";
			case 23:
				return "language";
			case 24:
				return "NMTOKENS";
			case 25:
				return "Name";
			case 26:
				return "NCName";
			case 27:
				return "ID";
			case 28:
				return "IDREFS";
			case 29:
				return "ENTITIES";
			case 31:
				return "nonPositiveInteger";
			case 32:
				return "negativeInteger";
			case 33:
				return "long";
			case 34:
				return "int";
			case 35:
				return "short";
			case 37:
				return "nonNegativeInteger";
			case 38:
				return "unsignedLong";
			case 39:
				return "unsignedInt";
			case 40:
				return "unsignedShort";
			case 41:
				return "unsignedByte";
			case 42:
				return "positiveInteger";
			default:
				return null;
		}
	}

	/**
	 * To get an entry of the internal XSDEntities map
	 * 
	 * @param type
	 *        internal datatype id of the requested entity
	 * @return <code>XSObject</code>
	 */
	public static XSObject getGlobalXSDInternalTypes(int type) {
		// Returns null when the static map was never created or holds no entry under the mapped
		// name.
		if (GLOBAL_XSD_INTERNALENTITIES != null) {
			return GLOBAL_XSD_INTERNALENTITIES.get(getInternalEntityMapping(type));
		}
		return null;
	}

	public void setSynced(boolean synced) {
		this._synced=synced;
	}
	
	public boolean isSynced() {
		return this._synced;
	}

}
