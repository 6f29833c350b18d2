package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TypeTreeVisitor;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import com.brirelin.core.util.FieldNote;

import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

/**
 * The <code>Type</code> instance represents any node of the <code>Document</code> tree.
 * This interface provides every feature need by any item of a tree hierarchy.
 */
public interface Type {
	/**
	 * How a type stands to an included part of the instance, read from the
	 * <code>jax_include_type</code> processing instruction: <code>include</code> (included),
	 * <code>ref</code>, <code>refOverwritten</code>, <code>refOverwrittenAttr</code> (an attribute
	 * named after the '_' is overwritten) or <code>notSupported</code> (never changes).
	 */
	public enum INCLUDE_TYPE {
		include, ref, refOverwritten, refOverwrittenAttr, notSupported
	}

	/**
	 * Used as default return value of getTypeClassification().
	 * If no other classification can be used
	 */
	public static final short NONE = 0;

	/** Primitive types like <code>String, int, date</code> or somehow requiring details). */
	public static final short SimpleType = 1;

	/** A sequence of SimpleTypes. */
	public static final short SimpleTypeList = Type.ListType;

	/** A sequence of required SimpleTypes. */
	public static final short SimpleGroup = Type.GroupType | Type.SimpleType;

	/** A sequence of SimpleGroups */
	public static final short SimpleGroupList = Type.GroupType | Type.ListType | Type.SimpleType;

	/** A sequence of SimpleTypes and other CompositeTypes. */
	public static final short ComplexGroup = Type.GroupType | Type.CompositeType;

	/** A Sequence of CompositeTypes */
	public static final short ComplexGroupList = Type.GroupType | Type.ListType | Type.CompositeType;

	/** A Type used only for grouping SimpleTypes or CompositeTypes. */
	public static final short VirtualType = 4;

	/** An SimpleType without any value. */
	public static final short EmptyType = 8;

	/** Any Type having children. */
	public static final short CompositeType = 2;

	/** Flag for list types. */
	public static final short ListType = 128;

	/** Flag for group types. */
	public static final short GroupType = 64;

	/**
	 * DummyType uses bit 256, apart from the simple (1), composite (2), virtual (4), empty (8),
	 * group (64) and list (128) bits. The combined constants above work out as SimpleTypeList 128,
	 * SimpleGroup 65, SimpleGroupList 193, ComplexGroup 66 and ComplexGroupList 194. Test a single
	 * flag with a bitwise AND, since comparing with == only matches the exact combination.
	 */
	public static final short DummyType = 256;

	/**
	 * Helper method for DOM loading. 
	 * @param document
	 * @param element
	 */
	void bind(Document document, Element element);

	/**
	 * Redeclares Object.hashCode. Every implementation already has this method, so it adds no
	 * obligation.
	 */
	int hashCode();

	/**
	 * Returns an unique long value identifying this object within the DOM tree.
	 * @return
	 */
	long getUID();

	/**
	 * Helper method for DOM loading.
	 * @param schemaElement
	 */
	void bind(Element schemaElement);

	/**
	 * Helper method for DOM loading.
	 * @param document
	 * @param element
	 * @param createIfNotExists
	 */
	void bind(Document document, Element element, boolean createIfNotExists);

	/**
	 * Binds the element with the given settings, e.g. pasted content.
	 * @param isFragment true if the element is the type's own element, false for a wrapper around its content
	 */
	void bind(Document document, Element element, BindConfiguration params, boolean isFragment);

	/**
	 * Helper method for DOM loading.
	 * @param clonee
	 */
	void bind(Type clonee);

	/**
	 * Helper method for DOM loading.
	 * @param domElement
	 * @param parentType
	 * @param isAttrib
	 * @param docParts
	 * @param activateUI
	 * @param bindToDocument
	 */
	void bind(Object domElement, Type parentType, boolean isAttrib, List<Type> docParts, boolean activateUI, boolean bindToDocument);

	/**
	 * Overriden when declared in schema.
	 * Recursivly copies the SchemaElement, the value, attributes and client properties.
	 * Types of lists or compositions create its children also.
	 * @param document
	 * @return
	 * @throws CloneNotSupportedException
	 */
	Type deepClone(Document document, boolean copyAttributes, boolean appendDOM) throws CloneNotSupportedException;

	/**
	 * Helper method for DOM cloning.
	 * @param document
	 * @param copyAttributes
	 * @param isChoice
	 * @param appendDOM
	 * @param parentSchemaType
	 * @param element
	 * @return
	 * @throws CloneNotSupportedException
	 */
	Type deepClone(Document document, boolean copyAttributes, boolean isChoice, boolean appendDOM, SchemaNode parentSchemaType, Element element) throws CloneNotSupportedException;

	/**
	 * Returns the child with the given name. 
	 * @param name
	 * @return
	 */
	Type getDirectChild(String name);

	/**
	 * Returns the child with the given name in the specified namespace.
	 * @param name
	 * @param namespace
	 * @return
	 */
	Type getDirectChild(String name, String namespace);

	/**
	 * @deprecated -- this should not be called use direct child instead
	 */
	Type getChild(String name);

	/**
	 * @deprecated -- this should not be called use direct child instead
	 */
	Type getChild(String name, String namespace);

	/**
	 * Returns the first level children of this Type.
	 * @return
	 */
	List<Type> getDirectChildren();

	/**
	 * Returns the number of children.
	 * @return
	 */
	int getDirectChildrenSize();

	/**
	 * Returns the children list, name can be a path.
	 * @param namePath
	 * @return
	 */
	List<Type> getDirectChildren(String namePath);

	/**
	 * Returns the value of the child with the given name.
	 * @param namePath
	 * @return
	 */
	String getDirectChildValue(String namePath);

	/**
	 * Returns the choosen XUI configuration. Used for abstract elements to find the
	 * concrete subtype.
	 * @return
	 */
	Type getChoosenType();

	Object getClientProperty(String key);

	/**
	 * returns an array of derived types of the schema element
	 * @return
	 */
	List<Type> getDerivedTypes();

	/**
	 * Returns the Document specified.
	 * @return Document
	 */
	Document getDOM();

	/**
	 * Returns an array of tree coordinates describing this Type position in the tree.
	 * @return
	 */
	short[] getTreeID();

	/**
	 * Returns the namespace prefixed name of this Type.
	 * @return
	 */
	String getQName();

	/**
	 * TODO: may fail if namespaces are used for other design concepts. 
	 * Returns the namespace prefix of this type, extracted from the name.
	 * @return
	 */
	String getNamespace();

	/**
	 * Returns the parent Type node.
	 * @return
	 */
	Type getParent();

	/**
	 * Returns the parent node specified by the given qualified name. 
	 * If the name is null, the first parent Type node will be returned.
	 * @param qualifiedName
	 * @return
	 */
	Type getParent(String qualifiedName);

	/**
	 * NOTE: Only for xml-set value transformations. 
	 * Returns the first parent having a AbstractListType.
	 * @return
	 */
	ListType getParentList();

	/**
	 * Returns the PropertyChangeSupport object for this Type.
	 * If the Type is of a destructable TypeGroup, the first root GroupList class.
	 * @return
	 */
	PropertyChangeSupport getPropertyChangeSupport();

	/**
	 * Always returns the PropertyChangeSupport object for this Type, even when its
	 * a member of a destructable TypeGroup.
	 * @return
	 */
	PropertyChangeSupport getOwnPropertyChangeSupport();

	/**
	 * Gets the first parent having a TabLayout for this Type node.
	 * If there are only TableLayouts in the tree it returns the parent of this Type itself!
	 * @return
	 */
	Type getRepresentedTabParent(boolean isClone);

	/**
	 * Gets the first parent node of this Type node having a TreeLayout as representation. 
	 * If there are only TreeLayouts in the tree it returns the parent of this Type itself!
	 * @return
	 */
	Type getRepresentedTreeNodeParent();

	/**
	 * Gets the recent node holding a TreeLayout as representation for this Type.
	 * @return
	 */
	Type getRepresentedTreeNodeHolder();

	/**
	 * Returns the schema element of this Type node.
	 * @return
	 */
	SchemaNode getSchemaElement();

	/**
	 * Returns the UI definition this Type.
	 * @return
	 */
	XUIDefinition getXUIDefinition();

	/**
	 * Finds the first UI definition inherited for this Type at and above the actual viewcontext.
	 * @return XUI definition
	 */
	XUIDefinition getXUIDefinition(final boolean useNullContext);

	/**
	 * Finds the viewcontext specified or a viewcontext for any master
	 * in the parent hierachy.
	 * @param viewContextRef
	 * @return XUIDefinition
	 */
	XUIDefinition getXUIDefinition(final Type viewContextRef);

	/**
	 * User objects are arbitrary objects to store as attributes of a Type.
	 * @return
	 */
	Object getUserObject();

	/**
	 * Returns the XPath expression representing this Type relative to its parent or -- if not available -- the document.
	 * @return
	 */
	public String getPrefixedXPathLocation();

	/**
	 * Returns the XPath expression representing this Type relative to its parent or -- if not available -- the document.
	 * @return
	 */
	public String getAbsoluteXPathLocation();

	public String getXPathLocation();

	/**
	 * Returns the global qualified name as a path starting from root node.
	 * @return
	 */
	String getW3CXPathLocation(boolean isLeaf);

	/**
	 * Return true if any of this direct children could and will be represented as tree sub node.
	 * @return
	 */
	boolean hasRepresentableTreeChildren();

	/**
	 * Returns true if a Type is referenced by a value of a sibling axis element.
	 * @return
	 */
	boolean isInChoosenAxis();

	/**
	 * Return true if this instance has selected its actually type from possible
	 * ones using schema validation.
	 * @return
	 */
	boolean hasChoosenType();

	/**
	 * Returns true if the tag name of this type is within the list defined by a enclosing composite element.
	 * This is valid for composite element like sequences.
	 * @return
	 */
	boolean isAbstract();

	/**
	 * Returns true for not representable Types.
	 * @return
	 */
	boolean isAnonymous();

	/**
	 * Returns true, if this Type represents properties of its parent.
	 * @return
	 */
	boolean isAttribute();

	/**
	 * Returns true for enumerable values.
	 * @return
	 */
	boolean isChoice();

	/**
	 * Returns true, if this Type represents only a XML-branch of the doc.
	 * @return
	 */
	boolean isComposite();

	/**
	 * Returns true if this Type is serialized.
	 * @return
	 */
	boolean isSerializable();

	boolean isReachable();

	/**
	 * Same question as isSerializable(), with a flag that also takes the parents into account.
	 */
	boolean isSerializable(boolean checkParents);

	/**
	 * Adds a second flag that also takes the children into account.
	 */
	boolean isSerializable(boolean checkParents, boolean checkChildren);

	/**
	 * Whether the type is serialized, its value checked if checkValue, default values serialized if
	 * serDefaults; an internal call (the engine's own question) leaves the document's serialization
	 * modifier out.
	 */
	boolean isSerializable(boolean checkValue, boolean serDefaults, boolean internal);

	/**
	 * Return true if this instance is a copy of another having the same
	 * schema element and the in sync nodes can be used for this
	 * Type as well so that all settings, value and other properties
	 * can be synchronized between both.
	 * @return
	 */
	boolean isDerived();

	/**
	 * Returns true if this instance is spawned from the parent Type.
	 * @param parent
	 * @return
	 */
	public boolean isDerivedFrom(Type parent);

	/**
	 * Return ture if editing type for this instance has been set.
	 * @return
	 */
	boolean isEditingType();

	/**
	 * Returns true for a Type without children and value.
	 * @return
	 */
	boolean isEmpty();

	/**
	 *Returns true for sequences. 
	 * @return
	 */
	boolean isList();

	boolean isLocked();

	/**
	 * Returns true for representation as Table/Grid (TableCellRenderer/Editor).
	 * @return
	 */
	boolean isRepresentedAsHeader();

	/**
	 * Returns true, for tabulating this TypeTreeNode.
	 * @return
	 */
	boolean isRepresentedAsTab();

	Type getRepresentedTableLayoutParent();

	/**
	 * Returns true for representation as Tree sub nodes.
	 * @return
	 */
	boolean isRepresentedAsTreeNode();

	/**
	 * Returns true for elements having minOccurs beeing > 0.
	 * @return
	 */
	boolean isRequired();

	/**
	 * Returns true, if this type is defined as root type.
	 * @return
	 */
	boolean isRoot();

	/**
	 * Returns true, if this Type does not contain any sub element.
	 * @return
	 */
	boolean isSimple();

	/**
	 * Returns true, if this Type is a grouping type of entries by design.
	 * @return
	 */
	boolean isVirtual();

	/**
	 * Returns true if this instance is visualising the attributes of itself.
	 * @return
	 */
	boolean isVisualizing();

	/**
	 * Flag to control the GUI mode.
	 * @param isVisualizing
	 */
	void setIsVisualizing(boolean isVisualizing);

	void putClientProperty(String key, Object value);

	void removeClientProperty(String key);

	void release();

	/**
	 * Structural changes to a list can fail with ListModificationException, so callers must handle
	 * it.
	 */
	boolean remove() throws ListModificationException;

	/**
	 * As remove(), with the source of the event (null: unknown).
	 */
	boolean remove(com.brirelin.core.dom.EventSource src) throws ListModificationException;

	void removeAll() throws ListModificationException;

	/**
	 * The boolean result reports whether the child was removed.
	 */
	boolean removeChild(Type child) throws ListModificationException;

	/**
	 * Returns the XML serialization of this instances value and its children as StringBuffer.
	 * @return
	 */
	StringBuffer serialize();

	/**
	 * @param applyValueSerialization
	 * @return
	 */
	StringBuffer serialize(boolean applyValueSerialization);

	/**
	 * This method appends the serialized XML to the given buffer.
	 * @param sb
	 * @param indentInc
	 * @param applyValueSerialization
	 * @param serializeAttributes
	 * @param serializationState
	 * @param writeDefaultValues
	 */
	void serialize(
		StringBuffer sb,
		int indentInc,
		final boolean applyValueSerialization,
		final boolean serializeAttributes,
		final boolean serializationState,
		final boolean writeDefaultValues);

	/**
	 * Appends the serialized XML to the given buffer as the configuration asks.
	 */
	void serialize(StringBuffer sb, SerializationConfiguration serConfig);

	/**
	 * The name may be a path, as in getDirectChildValue. The boolean result reports whether the
	 * value was set.
	 */
	boolean setDirectChildValue(String namePath, String value);

	/**
	 * The force flag is passed on to the setter along with the path and value.
	 */
	boolean setDirectChildValue(String namePath, String value, boolean force);

	/**
	 * Typically called on the schema which holds the selection in a XUIDefinition.
	 * @param type
	 */
	void setChoosenType(Type type);

	/**
	 * The extra flag decides whether the editing type is also affected by the new choice.
	 */
	void setChoosenType(Type type, boolean concernEditingType);

	/**
	 * Updates references to root Document object.
	 * @param document
	 */
	void setDOM(Document document);

	/**
	 * Set treeID for this type.
	 * 
	 * @param newTreeID
	 */
	void setTreeID(short[] newTreeID);

	/**
	 * Enables/disbales serialization for this Type instance.
	 * @param isSerializable
	 */
	void setSerializable(boolean isSerializable);

	/**
	 * @param isSerializable
	 * @param setChilds
	 */
	void setSerializable(boolean isSerializable, boolean setChilds);

	/**
	 * @param isSerializable
	 * @param setChilds
	 * @param recursiveCall
	 */
	void setSerializable(boolean isSerializable, boolean setChilds, boolean recursiveCall);

	/**
	 * Should only be used for testing.
	 * @param parent
	 */
	void setParent(Type parent);

	/**
	 * Updates the SchemaNode of the dom after synch with schema file.
	 * This should only called by Schemamapper
	 * @param newSchema
	 */
	void setSchemaElement(SchemaNode newSchema);

	void setUIDefinition(XUIDefinition definition);

	void setUserObject(Object userObject);

	/**
	 * Returns a representable value.
	 * @return
	 */
	String getDisplayValue();

	/**
	 * Returns the string value of this type description.
	 * @return
	 */
	String getValue();

	/**
	 * The type classification is a static definition of its type. It helps to identify
	 * composition type, simple type or compound types.
	 * @return
	 */
	short getTypeClassification();

	/**
	 * Returns true if this Type has a validation error.
	 * @return
	 */
	boolean hasValidationError();

	/**
	 * Returns true if the Type has UI customizing settings.
	 * @return
	 */
	boolean hasUIDefinition();

	/**
	 * Returns initialization state of UI presentation.
	 * @return boolean
	 */
	boolean isUIDefinied();

	boolean isKey();

	boolean isKeyRef();

	/**
	 * Returns true if there is a key or keyref defined by one of the direct children.
	 */
	boolean isKeyContext();

	void setIsKeyContext(boolean isKeyContext);

	/**
	 * Enables/disables required flag of this type.
	 * @param isRequired
	 */
	void setApplicationRequired(boolean isRequired);

	/**
	 * Enables/disables required flag of this type resp. its children.
	 * @param isRequired
	 * @param cascade
	 */
	void setApplicationRequired(boolean isRequired, boolean cascade);

	/**
	 * Enable or disable list of choosable items for HtmlSelect or ComboBox.
	 * @param fullQualifiedCodeSetName
	 * @param codeSetRef
	 * @param choosenValues
	 * @param selectedValue
	 */
	void setCodeSetValues(String fullQualifiedCodeSetName, String codeSetRef, String[] choosenValues, String selectedValue);

	/**
	 * Enable or disable list of choosable items for HtmlSelect or ComboBox.
	 * @param fullQualifiedCodeSetName
	 * @param codeSetRef
	 * @param choosenValues
	 * @param selectedValue
	 * @param disableUI
	 */
	void setCodeSetValues(String fullQualifiedCodeSetName, String codeSetRef, String[] choosenValues, String selectedValue, boolean disableUI);

	/**
	 * Overrides any setting for this JComponent.
	 * @param color
	 */
	void setBackground(Color color);

	/**
	 * Overrides any setting for this JComponent.
	 * @param color
	 */
	void setForeground(Color color);

	/**
	 * 	Overrides the JLabel foreground settings.
	 * @param color
	 */
	void setLabelColor(Color color);

	/**
	 * Overrides the JLabel text settings.
	 * @param text
	 */
	void setLabelText(String text);

	/**
	 * Enables/disables a JComponent visibility.
	 * @param visible
	 */
	void setVisible(boolean visible);

	boolean hasChanged();

	/**
	 * Returns a TypeClone on which this instance is derived from.
	 * @return
	 */
	Type getTemplate();

	/**
	 * Sets the TypeClone which this instance is derived from and markes this type as derived (isDerived method).
	 * The related TypeClone is used as template for cloned TypeObjectProvider. 
	 * This means the TypeClone is used to feed the clones with recent values.
	 * @param clone
	 */
	void setTemplate(Type clone);

	/**
	 * Sets the renderable flag.
	 * @param beRenderable
	 */
	void setRenderable(boolean beRenderable);

	boolean isRenderable();

	void setEditable(boolean editable);

	/**
	 * @param setEditableRecursive
	 * @param editable
	 */
	void setEditable(boolean setEditableRecursive, boolean editable);

	/**
	 * Enables/disables changing the value.
	 * @param editable
	 */
	void setEnabled(boolean editable);

	/**
	 * Visibility and serialization are set together from one state. The second flag says whether
	 * to remove.
	 */
	void setVisibleAndSerializable(boolean newState, boolean remove);

	/**
	 * Enable/disable presentation of label.
	 * @param show
	 */
	void showLabel(boolean show);

	/**
	 * Returns a Boolean object rather than a primitive, so callers must allow for null before
	 * unboxing.
	 */
	Boolean showRequiredFlag();

	/**
	 * Returns true, if this Types declaration includes references to itself, 
	 * directly or referencing others.
	 * @return
	 */
	boolean isRecursive();

	/**
	 * Returns the whole tree hierarchy as a string.
	 * @return
	 */
	String getTreeHierarchyContext();

	String getShortCaption();

	/**
	 * @return Returns the caption.
	 */
	String getFullCaption();

	/**
	 * appendLevels limits how many levels the full caption includes.
	 */
	String getFullCaption(int appendLevels);

	/**
	 * Real tree node icon is of parent object, not this Type itself
	 * @return
	 */
	public ImageIcon getRepresentedTreeNodeParentIcon();

	public String getRepresentedTreeNodeParentIconName();

	public Type getNextSibling();

	public Type getPreviousSibling();

	/**
	 * Returns true, if this Type is not derived from another TypeInstance.
	 * @return
	 */
	public boolean isDerivedFromEditingType();

	public boolean isIncluded();

	public Type getMixedContent();

	public String getVisualName();

	public void markAsDirtyXPath();

	public boolean hasRecursionBeenBuilt();

	public boolean isGlobal();

	/**
	 * Method for generating the tree after schema validation.
	 * @param createRecursive
	 */
	public void removeTreeNode(boolean createRecursive);

	/**
	 * Method for stopping generating the tree
	 * @param createRecursive
	 */
	public void addTreeNode(boolean createRecursive);
	
	public boolean hasUndefinedChildren();
	
	/**Remove all messages*/
	void removeMessage();
	/**Set new messages */
	void showMessage(String message, String severity, boolean isMultiline, boolean validatedState);
	
	public void setTreeIcon(String iconName);

	public String getName();

	public String getSerializationName();

	public boolean isUserInstanciated();

	public void setUserInstanciated(boolean isUserInstanciated);

	public boolean isReleased();

	/**
	 * Returns schema element of this Type node.
	 */
	public SchemaType getSchemaType();

	public StyleDefinition getStyle();

	public StyleDefinition getStyle(final Type context);

	public boolean isMandatoryAxis();

	public boolean isMandatoryAxis(boolean recursive);

	public boolean getSerializableFlag();

	/**
	 * @return
	 */
	public GlobalDefinition getGlobalDefinition();

	public String getVarName();

	public List<Type> getGlobalTypes();

	public List<String> getGlobalTypesXPaths();

	public void setIsEditingType(boolean isEditingNode);

    public Type[] getXUIViewContexts();

    public Type getViewContextType();

    public Type[] getViewContextTypes();

    public Type[] getTableViewContextTypes();
    
    /**
     * The recursive flag applies the change to descendants as well. The result reports whether a
     * view context was added.
     */
    public boolean addViewContextType(Type actualViewContext, boolean recursive);

    public boolean useNullContextView();

    /**
     * Counterpart of addViewContextType with the same recursive flag. The result reports whether a
     * view context was removed.
     */
    public boolean removeViewContextType(Type typeDefinition, boolean recursive);

    public boolean isSimpleContent();
    
    /**
     * This is a separate id from getUID, with its own setter.
     */
    public long getTypeID();
    
    public void setTypeID(long typeID);
    
    public boolean hasOwnPropertyChangeSupport();
    
    public List<Type> getAllRepresentableTypes();
    
    public void visit(TypeTreeVisitor visitor);
	
    public boolean isTransient();

    public void setTransient(boolean isTransient);

    /**
     * As showRequiredFlag(), but with ignoreMandatoryAxis the mandatory axis is not asked.
     */
    public Boolean showRequiredFlag(boolean ignoreMandatoryAxis);

    /**
     * Null unless the type was marked by an include.
     */
    public INCLUDE_TYPE getIncludeType();

    public Map getClientProperties();

    public boolean isSimpleListType();

    public boolean isSimpleGroupListType();

    public boolean isComplexGroupListType();

    public boolean isVirtualType();

    /**
     * Null for all but simple types.
     */
    public String getPlainValue();

    public void setValue(String newValue);

    public void resetStyleModifier();

    public boolean isTextNode();

    public boolean isElementBound();

    public List<FieldNote> getNotes();

    public void addNote(FieldNote note);

    public boolean hasFieldNotes();

    public boolean setILB(boolean ilb);

    public boolean isILB();
}
