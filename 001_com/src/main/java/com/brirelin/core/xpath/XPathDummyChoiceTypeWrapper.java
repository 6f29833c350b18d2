/*
 * Stands in for one choice child of a composite holder without building it. It keeps the holder
 * and a schema node, and creates the real choice type only when a call needs it. getRealType asks
 * the holder's createChoiceType for the schema node's name once and caches the result in
 * _realType. Nearly every Type, CompositeType and ListType method forwards to that cached object,
 * casting it to the needed interface. A fixed group of queries is answered from the schema node or
 * the holder without creating anything: name, namespace, parent, schema node, the simple, choice,
 * list, composite, anonymous and attribute flags, the DOM and the classification. release cuts the
 * links to both objects and ends the wrapper's usable life.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TypeTreeVisitor;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.BindConfiguration;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.FieldNote;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

/**
 * The wrapper implements all three interfaces so it can fill any of those roles before the real
 * type exists. The CompositeType and ListType methods work only when the created object also
 * implements that interface, because the casts below otherwise throw ClassCastException.
 */
public final class XPathDummyChoiceTypeWrapper implements Type, CompositeType, ListType
{
  /**
   * Owner that creates the real type on demand and is always reported as the parent. release sets
   * it to null.
   */
  private CompositeType _choiceHolderType = null;
  /**
   * Schema node for the choice. It supplies the name given to createChoiceType and the structural
   * answers that avoid creation. Only the constructor sets it.
   */
  private SchemaNode _aSchemaNode = null;
  /**
   * Cache of the created type. It is null until the first delegating call and again after release.
   */
  private Type _realType = null;

  /**
   * Stores both references without creating anything, so building a wrapper costs almost nothing.
   * A null holder only shows up at the first delegating call, when getRealType dereferences it.
   */
  public XPathDummyChoiceTypeWrapper(CompositeType choiceHolderType, SchemaNode aSchemaNode)
  {
    this._choiceHolderType = choiceHolderType;
    _aSchemaNode = aSchemaNode;
  }

  /**
   * Forwards to the real type and creates it first if needed. Every method below that calls
   * getRealType follows this pattern, so any of them can be the call that triggers creation.
   */
  public void addTreeNode(boolean addToComposite)
  {
    getRealType().addTreeNode(addToComposite);
  }

  public Boolean showRequiredFlag()
  {
    return getRealType().showRequiredFlag();
  }

  public void bind(Document document, Element xmlElement)
  {
    getRealType().bind(document, xmlElement);
  }

  /**
   * This form has no document of its own, so it passes a null Document to the real type's
   * two-argument bind.
   */
  public void bind(Element xmlElement)
  {
    getRealType().bind((Document) null, xmlElement);
  }

  public boolean isVisualizing()
  {
    return getRealType().isVisualizing();
  }

  public String getValue()
  {
    return getRealType().getValue();
  }

  public void setIsVisualizing(boolean isVisualizing)
  {
    getRealType().setIsVisualizing(isVisualizing);
  }

  public void bind(Document document, Element xmlElement, boolean bindOnlyAvailable)
  {
    getRealType().bind(document, xmlElement, bindOnlyAvailable);
  }

  public void bind(Document document, Element xmlElement, BindConfiguration params, boolean isFragment)
  {
    getRealType().bind(document, xmlElement, params, isFragment);
  }

  public void bind(Type type)
  {
    getRealType().bind(type);
  }

  /**
   * All six arguments go through unchanged. The binding is done by the created type, not recorded
   * on the wrapper.
   */
  public void bind(Object trigger, Type dataContainer, boolean flattenUnnamed, List<Type> blackList,
      boolean forceDisable, boolean keepInSync)
  {
    getRealType().bind(trigger, dataContainer, flattenUnnamed, blackList, forceDisable, keepInSync);
  }

  /**
   * Clones the real type, not the wrapper. The result is whatever the real type's deepClone
   * returns, so the copy is not lazy. A CloneNotSupportedException from the real type propagates
   * unchanged.
   */
  public Type deepClone(Document theDOM, boolean isRootElement, boolean xpathRelevantOnly)
      throws CloneNotSupportedException
  {
    return getRealType().deepClone(theDOM, isRootElement, xpathRelevantOnly);
  }

  public boolean isRenderable()
  {
    return getRealType().isRenderable();
  }

  // The wrapped choice type is created by the holder on first access.
  public Type getRealType()
  {
    // Because of this null check, creation happens at most once per wrapper life. Later calls
    // return the same instance, so state set through one delegating method is seen by the next.
    // The name passed is the schema node's name, the same value getName returns. After release the
    // holder is null, so reaching this line then throws NullPointerException; no delegating method
    // may be called after release.
    if (_realType == null)
    {
      _realType = _choiceHolderType.createChoiceType(_aSchemaNode.getName());
    }
    return _realType;
  }

  public Type getChild(String name)
  {
    return getRealType().getChild(name);
  }

  public long getUID()
  {
    return getRealType().getUID();
  }

  public Type getChild(String name, String nameSpace)
  {
    return getRealType().getChild(name, nameSpace);
  }

  public Type getChoosenType()
  {
    return getRealType().getChoosenType();
  }

  public boolean isSimpleContent()
  {
    return getRealType().isSimpleContent();
  }

  public String getVarName()
  {
    return getRealType().getVarName();
  }

  public boolean hasChoosenType()
  {
    return getRealType().hasChoosenType();
  }

  /**
   * Client properties live on the real type. putClientProperty, removeClientProperty and
   * getClientProperties all reach the same cached instance.
   */
  public Object getClientProperty(String clientPropertyName)
  {
    return getRealType().getClientProperty(clientPropertyName);
  }

  /**
   * Read from the holder, not the real type, so this works before creation. setDOM further down
   * writes to the real type instead, and this method keeps returning the holder's DOM afterwards.
   */
  public Document getDOM()
  {
    return this._choiceHolderType.getDOM();
  }

  public List getDerivedTypes()
  {
    return getRealType().getDerivedTypes();
  }

  public Type getDirectChild(String name)
  {
    return getRealType().getDirectChild(name);
  }

  public String getDirectChildValue(String name)
  {
    return getRealType().getDirectChildValue(name);
  }

  public List getDirectChildren()
  {
    return getRealType().getDirectChildren();
  }

  public int getDirectChildrenSize()
  {
    return getRealType().getDirectChildrenSize();
  }

  public List getDirectChildren(String name)
  {
    return getRealType().getDirectChildren(name);
  }

  public String getDisplayValue()
  {
    return getRealType().getDisplayValue();
  }

  public String getFullCaption()
  {
    return getRealType().getFullCaption();
  }

  public String getFullCaption(int beginLength)
  {
    return getRealType().getFullCaption(beginLength);
  }

  public short[] getTreeID()
  {
    return getRealType().getTreeID();
  }

  public Type getMixedContent()
  {
    return getRealType().getMixedContent();
  }

  /**
   * Taken from the constructor's schema node, so it is available before creation.
   * setSchemaElement, which goes to the real type, does not change it.
   */
  public String getName()
  {
    return this._aSchemaNode.getName();
  }

  /**
   * Like getName, this comes from the schema node and creates nothing.
   */
  public String getNamespace()
  {
    return this._aSchemaNode.getNamespace();
  }

  public Type getNextSibling()
  {
    return getRealType().getNextSibling();
  }

  /**
   * Always the holder, whatever the real type's own parent is. setParent forwards to the real type
   * and does not change this answer. getParent(String) below does consult the real type.
   */
  public Type getParent()
  {
    return this._choiceHolderType;
  }

  public Type getParent(String parentName)
  {
    return getRealType().getParent(parentName);
  }

  public ListType getParentList()
  {
    return getRealType().getParentList();
  }

  public String getPrefixedXPathLocation()
  {
    return getRealType().getPrefixedXPathLocation();
  }

  public String getAbsoluteXPathLocation()
  {
    return getRealType().getAbsoluteXPathLocation();
  }

  public Type getPreviousSibling()
  {
    return getRealType().getPreviousSibling();
  }

  /**
   * Comes from the real type and so forces creation. getOwnPropertyChangeSupport further down
   * returns null without touching it.
   */
  public PropertyChangeSupport getPropertyChangeSupport()
  {
    return getRealType().getPropertyChangeSupport();
  }

  /**
   * Joins the holder's namespace, reached through getParent, with the schema node's name. It does
   * not use this node's own getNamespace. For example, holder namespace "ns" and name "item" give
   * "ns:item". Neither part needs the real type. String concatenation writes a null namespace as
   * the text "null".
   */
  public String getQName()
  {
    return this.getParent().getNamespace() + ":" + this.getName();
  }

  public Type getRepresentedTabParent(boolean viewContextBased)
  {
    return getRealType().getRepresentedTabParent(viewContextBased);
  }

  public Type getRepresentedTableLayoutParent()
  {
    return getRealType().getRepresentedTableLayoutParent();
  }

  public Type getRepresentedTreeNodeHolder()
  {
    return getRealType().getRepresentedTreeNodeHolder();
  }

  public Type getRepresentedTreeNodeParent()
  {
    return getRealType().getRepresentedTreeNodeParent();
  }

  public ImageIcon getRepresentedTreeNodeParentIcon()
  {
    return getRealType().getRepresentedTreeNodeParentIcon();
  }

  public String getRepresentedTreeNodeParentIconName()
  {
    return getRealType().getRepresentedTreeNodeParentIconName();
  }

  /**
   * Returns the node given to the constructor. setSchemaElement does not replace it, because that
   * call goes to the real type.
   */
  public SchemaNode getSchemaElement()
  {
    return _aSchemaNode;
  }

  public String getSerializationName()
  {
    return getRealType().getSerializationName();
  }

  public String getShortCaption()
  {
    return getRealType().getShortCaption();
  }

  public Type getTemplate()
  {
    return getRealType().getTemplate();
  }

  public String getTreeHierarchyContext()
  {
    return getRealType().getTreeHierarchyContext();
  }

  /**
   * A fixed DummyType, even after the real type exists. Callers that check the classification see
   * the wrapper's value, never the created type's.
   */
  public short getTypeClassification()
  {
    return Type.DummyType;
  }

  public Object getUserObject()
  {
    return getRealType().getUserObject();
  }

  public String getVisualName()
  {
    return getRealType().getVisualName();
  }

  public String getXPathLocation()
  {
    return getRealType().getXPathLocation();
  }

  public String getW3CXPathLocation(boolean asAttribut)
  {
    return getRealType().getW3CXPathLocation(asAttribut);
  }

  public XUIDefinition getXUIDefinition()
  {
    return getRealType().getXUIDefinition();
  }

  public XUIDefinition getXUIDefinition(boolean create)
  {
    return getRealType().getXUIDefinition(create);
  }

  public boolean hasRecursionBeenBuilt()
  {
    return getRealType().hasRecursionBeenBuilt();
  }

  public boolean hasRepresentableTreeChildren()
  {
    return getRealType().hasRepresentableTreeChildren();
  }

  public boolean hasUIDefinition()
  {
    return getRealType().hasUIDefinition();
  }

  public boolean isUIDefinied()
  {
    return getRealType().isUIDefinied();
  }

  public boolean isInChoosenAxis()
  {
    return getRealType().isInChoosenAxis();
  }

  public boolean hasUndefinedChildren()
  {
    return getRealType().hasUndefinedChildren();
  }

  public boolean hasValidationError()
  {
    return getRealType().hasValidationError();
  }

  public boolean isAbstract()
  {
    return getRealType().isAbstract();
  }

  /**
   * Answered from the schema node, so it creates nothing.
   */
  public boolean isAnonymous()
  {
    return this._aSchemaNode.isAnonymous();
  }

  /**
   * Constant false, answered without creating the real type.
   */
  public boolean isAttribute()
  {
    return false;
  }

  /**
   * Read from the schema node, so asking creates nothing.
   */
  public boolean isChoice()
  {
    return _aSchemaNode.isChoice();
  }

  /**
   * Derived from the schema node alone: composite means neither simple nor a list. A non-simple
   * node with maxOccurs 1 is composite. The same node with maxOccurs 5 counts as a list and so is
   * not composite. A simple node is never composite.
   */
  public boolean isComposite()
  {
    return (!_aSchemaNode.isSimple()) && (!isList());
  }

  public boolean isDerived()
  {
    return getRealType().isDerived();
  }

  public boolean isDerivedFrom(Type aType)
  {
    return getRealType().isDerivedFrom(aType);
  }

  public boolean isDerivedFromEditingType()
  {
    return getRealType().isDerivedFromEditingType();
  }

  public boolean isEditingType()
  {
    return getRealType().isEditingType();
  }

  public boolean isEmpty()
  {
    return getRealType().isEmpty();
  }

  public boolean isGlobal()
  {
    return getRealType().isGlobal();
  }

  public boolean isIncluded()
  {
    return getRealType().isIncluded();
  }

  public boolean isKey()
  {
    return getRealType().isKey();
  }

  public boolean isKeyRef()
  {
    return getRealType().isKeyRef();
  }

  /**
   * True only when the schema allows more than one occurrence: maxOccurs 1 gives false, and 2 or
   * more gives true. Only this schema-based check is free of creation; getMaxOccurs below casts
   * and asks the created type.
   */
  public boolean isList()
  {
    return (_aSchemaNode.getMaxOccurs() > 1);
  }

  public boolean isLocked()
  {
    return getRealType().isLocked();
  }

  public boolean isRecursive()
  {
    return getRealType().isRecursive();
  }

  public boolean isReleased()
  {
    return getRealType().isReleased();
  }

  public boolean isRepresentedAsHeader()
  {
    return getRealType().isRepresentedAsHeader();
  }

  public boolean isRepresentedAsTab()
  {
    return getRealType().isRepresentedAsTab();
  }

  public boolean isRepresentedAsTreeNode()
  {
    return getRealType().isRepresentedAsTreeNode();
  }

  public boolean isRequired()
  {
    return getRealType().isRequired();
  }

  public boolean isRoot()
  {
    return getRealType().isRoot();
  }

  public boolean isSerializable()
  {
    return getRealType().isSerializable();
  }

  public boolean isSerializable(boolean checkValue)
  {
    return getRealType().isSerializable(checkValue);
  }

  public boolean isSerializable(boolean checkForActiveOperation, boolean checkForEmptyness)
  {
    return getRealType().isSerializable(checkForActiveOperation, checkForEmptyness);
  }

  public boolean isSerializable(boolean checkValue, boolean serDefaults, boolean internal)
  {
    return getRealType().isSerializable(checkValue, serDefaults, internal);
  }

  /**
   * Read from the schema node, like isChoice and isAnonymous.
   */
  public boolean isSimple()
  {
    return this._aSchemaNode.isSimple();
  }

  public boolean isUserInstanciated()
  {
    return getRealType().isUserInstanciated();
  }

  public boolean isVirtual()
  {
    return getRealType().isVirtual();
  }

  public void markAsDirtyXPath()
  {
    getRealType().markAsDirtyXPath();
  }

  public void putClientProperty(String clientPropertyName, Object value)
  {
    getRealType().putClientProperty(clientPropertyName, value);
  }

  /**
   * Clears the holder first, then releases the real type only if one was created. An unused
   * wrapper is therefore released without first creating a choice. _realType is cleared last so
   * the released object is never returned again. Calling release twice does nothing extra, because
   * both fields are already null.
   */
  public void release()
  {
    _choiceHolderType = null;
    if (_realType != null)
    {
      _realType.release();
    }
    _realType = null;
  }

  /**
   * The real type removes itself. ListModificationException from it propagates to the caller.
   */
  public boolean remove() throws ListModificationException
  {
    return getRealType().remove();
  }

  public boolean remove(com.brirelin.core.dom.EventSource src) throws ListModificationException
  {
    return getRealType().remove(src);
  }

  public void removeAll() throws ListModificationException
  {
    getRealType().removeAll();
  }

  public boolean removeChild(Type childToRemove) throws ListModificationException
  {
    return getRealType().removeChild(childToRemove);
  }

  public void removeClientProperty(String clientPropertyName)
  {
    getRealType().removeClientProperty(clientPropertyName);
  }

  public void removeMessage()
  {
    getRealType().removeMessage();
  }

  public void removeTreeNode(boolean removeFromComposite)
  {
    getRealType().removeTreeNode(removeFromComposite);
  }

  /**
   * The output is the real type's serialization; the wrapper adds nothing of its own.
   */
  public StringBuffer serialize()
  {
    return getRealType().serialize();
  }

  public StringBuffer serialize(boolean forTransport)
  {
    return getRealType().serialize(forTransport);
  }

  public void serialize(StringBuffer result, int indent, boolean memorizeString, boolean used, boolean isSimpleContent,
      boolean visit)
  {
    getRealType().serialize(result, indent, memorizeString, used, isSimpleContent, visit);
  }

  public void serialize(StringBuffer sb, com.brirelin.core.type.SerializationConfiguration serConfig)
  {
    getRealType().serialize(sb, serConfig);
  }

  public void setApplicationRequired(boolean isReq)
  {
    getRealType().setApplicationRequired(isReq);
  }

  public void setApplicationRequired(boolean isReq, boolean forceAxisRequired)
  {
    getRealType().setApplicationRequired(isReq, forceAxisRequired);
  }

  public void setBackground(Color newColor)
  {
    getRealType().setBackground(newColor);
  }

  /**
   * The chosen branch is stored on the created type. getChoosenType and hasChoosenType above read
   * it back from the same instance.
   */
  public void setChoosenType(Type type)
  {
    getRealType().setChoosenType(type);
  }

  public void setChoosenType(Type type, boolean forceSerialization)
  {
    getRealType().setChoosenType(type, forceSerialization);
  }

  public void setCodeSetValues(String schemaLocation, String codeSetLocation, String[] items, String value)
  {
    getRealType().setCodeSetValues(schemaLocation, codeSetLocation, items, value);
  }

  public void setCodeSetValues(String schemaLocation, String codeSetLocation, String[] items, String value,
      boolean setCodeSetLabelAsItems)
  {
    getRealType().setCodeSetValues(schemaLocation, codeSetLocation, items, value, setCodeSetLabelAsItems);
  }

  /**
   * Sets the DOM on the real type only. getDOM keeps reading the holder's DOM.
   */
  public void setDOM(Document theDOM)
  {
    getRealType().setDOM(theDOM);
  }

  public boolean setDirectChildValue(String key, String value)
  {
    return getRealType().setDirectChildValue(key, value);
  }

  public boolean setDirectChildValue(String key, String value, boolean doEnableDisable)
  {
    return getRealType().setDirectChildValue(key, value, doEnableDisable);
  }

  public void setEditable(boolean isEditable)
  {
    getRealType().setEditable(isEditable);
  }

  public void setEditable(boolean isEditable, boolean setOnly)
  {
    getRealType().setEditable(isEditable, setOnly);
  }

  public void setEnabled(boolean isEnabled)
  {
    getRealType().setEnabled(isEnabled);
  }

  public void setForeground(Color newColor)
  {
    getRealType().setForeground(newColor);
  }

  public void setTreeID(short[] ID)
  {
    getRealType().setTreeID(ID);
  }

  public void setLabelColor(Color newColor)
  {
    getRealType().setLabelColor(newColor);
  }

  public void setLabelText(String text)
  {
    getRealType().setLabelText(text);
  }

  /**
   * Reparents only the created type. getParent above still reports the holder.
   */
  public void setParent(Type newParent)
  {
    getRealType().setParent(newParent);
  }

  public void setRenderable(boolean renderable)
  {
    getRealType().setRenderable(renderable);
  }

  /**
   * Changes only the real type's schema node. getSchemaElement, getName and the structural flags
   * keep using the constructor's node.
   */
  public void setSchemaElement(SchemaNode elem)
  {
    getRealType().setSchemaElement(elem);
  }

  public void setSerializable(boolean isDefined)
  {
    getRealType().setSerializable(isDefined);
  }

  public void setSerializable(boolean xpathRelevantValue, boolean autoEnable)
  {
    getRealType().setSerializable(xpathRelevantValue, autoEnable);
  }

  public void setTemplate(Type type)
  {
    getRealType().setTemplate(type);
  }

  public void setTreeIcon(String iconURL)
  {
    getRealType().setTreeIcon(iconURL);
  }

  public void setUIDefinition(XUIDefinition uiDef)
  {
    getRealType().setUIDefinition(uiDef);
  }

  public void setUserInstanciated(boolean flag)
  {
    getRealType().setUserInstanciated(flag);
  }

  public void setUserObject(Object userObject)
  {
    getRealType().setUserObject(userObject);
  }

  public void setVisible(boolean visible)
  {
    getRealType().setVisible(visible);
  }

  public void setVisibleAndSerializable(boolean visbl, boolean serialize)
  {
    getRealType().setVisibleAndSerializable(visbl, serialize);
  }

  public void showLabel(boolean showLabelFlag)
  {
    getRealType().showLabel(showLabelFlag);
  }

  public void showMessage(String msg, String msgClassification, boolean checkApplicationHandling,
      boolean removeIfOptimizingChoice)
  {
    getRealType().showMessage(msg, msgClassification, checkApplicationHandling, removeIfOptimizingChoice);
  }

  public boolean isKeyContext()
  {
    return getRealType().isKeyContext();
  }

  public void setIsKeyContext(boolean isKeyContext)
  {
    getRealType().setIsKeyContext(isKeyContext);
  }

  public Type getDirectChild(String name, String namespace)
  {
    return getRealType().getDirectChild(name, namespace);
  }

  public SchemaType getSchemaType()
  {
    return getRealType().getSchemaType();
  }

  public StyleDefinition getStyle()
  {
    return getRealType().getStyle();
  }

  /**
   * Composite operations cast the real type to CompositeType. If the holder created something that
   * does not implement it, this throws ClassCastException. isComposite reports the schema's view,
   * not the class of the created type.
   */
  public void completeRecursion() throws CloneNotSupportedException
  {
    ((CompositeType) getRealType()).completeRecursion();
  }

  /**
   * Nested choice creation is handled by the real type, not by this wrapper's holder.
   */
  public Type createChoiceType(String choiceName)
  {
    return ((CompositeType) getRealType()).createChoiceType(choiceName);
  }

  public void createChoices()
  {
    ((CompositeType) getRealType()).createChoices();
  }

  public List getAttributes()
  {
    return ((CompositeType) getRealType()).getAttributes();
  }

  public Set<String> getChoiceNames()
  {
    return ((CompositeType) getRealType()).getChoiceNames();
  }

  public List<Type> getComposites()
  {
    return ((CompositeType) getRealType()).getComposites();
  }

  public List<Type> getAllRepresentableTypes()
  {
    return getRealType().getAllRepresentableTypes();
  }

  public void addComposite(Type composite)
  {
    ((CompositeType) getRealType()).addComposite(composite);
  }

  public SimpleType getContentType()
  {
    return ((CompositeType) getRealType()).getContentType();
  }

  public EmptyType getEmptyType()
  {
    return ((CompositeType) getRealType()).getEmptyType();
  }

  public Type getParentEditingTypeForName(String name)
  {
    return ((CompositeType) getRealType()).getParentEditingTypeForName(name);
  }

  public String[] getRelevantChoiceNames()
  {
    return ((CompositeType) getRealType()).getRelevantChoiceNames();
  }

  public List getRelevantChoiceTypes()
  {
    return ((CompositeType) getRealType()).getRelevantChoiceTypes();
  }

  public boolean hasAttributes()
  {
    return ((CompositeType) getRealType()).hasAttributes();
  }

  public boolean hasEmptyContent(boolean checkValue, boolean checkElementOnlyForSerialization)
  {
    return ((CompositeType) getRealType()).hasEmptyContent(checkValue, checkElementOnlyForSerialization);
  }

  public boolean hasOnlySimpleTypes()
  {
    return ((CompositeType) getRealType()).hasOnlySimpleTypes();
  }

  public boolean hasChanged()
  {
    return ((CompositeType) getRealType()).hasChanged();
  }

  public void removeChoices() throws ListModificationException
  {
    ((CompositeType) getRealType()).removeChoices();
  }

  /**
   * List operations cast the real type to ListType and throw ClassCastException if it does not
   * implement that interface. isList only reports whether the schema node allows more than one
   * occurrence.
   */
  public Type add(Type item)
  {
    return ((ListType) getRealType()).add(item);
  }

  public Type addNewChild()
  {
    return ((ListType) getRealType()).addNewChild();
  }

  public Type addNewChild(int index)
  {
    return ((ListType) getRealType()).addNewChild(index);
  }

  public Type addNewChild(Type otherType, int index)
  {
    return ((ListType) getRealType()).addNewChild(otherType, index);
  }

  public Type addNewChild(Type suppliedTemplate)
  {
    return ((ListType) getRealType()).addNewChild(suppliedTemplate);
  }

  public void addNoTargetXUIDefinition(Type childToCopy)
  {
    ((ListType) getRealType()).addNoTargetXUIDefinition(childToCopy);
  }

  public void autoCreateEntries()
  {
    ((ListType) getRealType()).autoCreateEntries();
  }

  /**
   * This four-argument bind belongs to ListType and goes through the cast, unlike the bind
   * overloads near the top, which use the Type interface.
   */
  public void bind(Document theDOM, Element parentXMLElement, boolean bindFollowers, boolean validate)
  {
    ((ListType) getRealType()).bind(theDOM, parentXMLElement, bindFollowers, validate);
  }

  /**
   * ValidationException from the real list propagates unchanged.
   */
  public void checkCardinality(int offset) throws ValidationException
  {
    ((ListType) getRealType()).checkCardinality(offset);
  }

  public void copyAndPasteChild(Integer indexInList, Integer pasteIndex)
  {
    ((ListType) getRealType()).copyAndPasteChild(indexInList, pasteIndex);
  }

  public void copyAndPasteChild(Type type, Integer pasteIndex)
  {
    ((ListType) getRealType()).copyAndPasteChild(type, pasteIndex);
  }

  public void copyAndPasteChild(Type type)
  {
    ((ListType) getRealType()).copyAndPasteChild(type);
  }

  /**
   * The copy is produced by the real list from its own entry at that index.
   */
  public Type copyChild(Integer indexInList)
  {
    return ((ListType) getRealType()).copyChild(indexInList);
  }

  public Object delete(Type type) throws ListModificationException
  {
    return ((ListType) getRealType()).delete(type);
  }

  public Type getEditingType()
  {
    return ((ListType) getRealType()).getEditingType();
  }

  public List<Type> getList()
  {
    return ((ListType) getRealType()).getList();
  }

  /**
   * Asks the created list type. isList instead reads maxOccurs straight from the schema node
   * without creating anything.
   */
  public int getMaxOccurs()
  {
    return ((ListType) getRealType()).getMaxOccurs();
  }

  public int getMinOccurs()
  {
    return ((ListType) getRealType()).getMinOccurs();
  }

  public int[] getSortIndexes()
  {
    return ((ListType) getRealType()).getSortIndexes();
  }

  public boolean isListItemRemoveable(Type childToRemove) throws ListModificationException
  {
    return ((ListType) getRealType()).isListItemRemoveable(childToRemove);
  }

  public void maintainXUIDefinitions(Type type)
  {
    ((ListType) getRealType()).maintainXUIDefinitions(type);
  }

  public void move(int curIndex, int targetIndex)
  {
    ((ListType) getRealType()).move(curIndex, targetIndex);
  }

  public List removeAll(boolean doEnableDisable, boolean acceptPartialRemove)
  {
    return ((ListType) getRealType()).removeAll(doEnableDisable, acceptPartialRemove);
  }

  /**
   * Index-based removal calls the real list's remove(int). It therefore returns the removed
   * element, as remove(int) further down does, and not a boolean.
   */
  public Object removeChild(int location) throws ListModificationException
  {
    return ((ListType) getRealType()).remove(location);
  }

  public Object removeLastChild(boolean doEnableDisable) throws ListModificationException
  {
    return ((ListType) getRealType()).removeLastChild(doEnableDisable);
  }

  public void removeNoTargetXUIDefinition(Type childToRemove)
  {
    ((ListType) getRealType()).removeNoTargetXUIDefinition(childToRemove);
  }

  public void setEditingType(Type type)
  {
    ((ListType) getRealType()).setEditingType(type);
  }

  public void setList(List theList)
  {
    ((ListType) getRealType()).setList(theList);
  }

  public void setSortIndexes(int[] sortIndexes)
  {
    ((ListType) getRealType()).setSortIndexes(sortIndexes);
  }

  public void swap(int index1, int index2)
  {
    ((ListType) getRealType()).swap(index1, index2);
  }

  public boolean violateCardinality(int offset)
  {
    return ((ListType) getRealType()).violateCardinality(offset);
  }

  /**
   * From here the java.util.List-style methods forward to the real list with no checks of their
   * own. Index bounds, element types and iterator behaviour are whatever the real list enforces.
   */
  public boolean add(Object element)
  {
    return ((ListType) getRealType()).add(element);
  }

  public void add(int index, Object element)
  {
    ((ListType) getRealType()).add(index, element);
  }

  public boolean addAll(Collection c)
  {
    return ((ListType) getRealType()).addAll(c);
  }

  public boolean addAll(int index, Collection c)
  {
    return ((ListType) getRealType()).addAll(index, c);
  }

  public void clear()
  {
    ((ListType) getRealType()).clear();
  }

  public boolean contains(Object o)
  {
    return ((ListType) getRealType()).contains(o);
  }

  public boolean containsAll(Collection c)
  {
    return ((ListType) getRealType()).containsAll(c);
  }

  public Object get(int index)
  {
    return ((ListType) getRealType()).get(index);
  }

  public int indexOf(Object o)
  {
    return ((ListType) getRealType()).indexOf(o);
  }

  public Iterator iterator()
  {
    return ((ListType) getRealType()).iterator();
  }

  public int lastIndexOf(Object o)
  {
    return ((ListType) getRealType()).lastIndexOf(o);
  }

  public ListIterator listIterator()
  {
    return ((ListType) getRealType()).listIterator();
  }

  public ListIterator listIterator(int index)
  {
    return ((ListType) getRealType()).listIterator(index);
  }

  /**
   * remove(Object) and remove(int) are separate overloads, as in java.util.List, so an int
   * argument selects the index form below.
   */
  public boolean remove(Object o)
  {
    return ((ListType) getRealType()).remove(o);
  }

  public Object remove(int index)
  {
    return ((ListType) getRealType()).remove(index);
  }

  public boolean removeAll(Collection c)
  {
    return ((ListType) getRealType()).removeAll(c);
  }

  public boolean retainAll(Collection c)
  {
    return ((ListType) getRealType()).retainAll(c);
  }

  public Object set(int index, Object element)
  {
    return ((ListType) getRealType()).set(index, element);
  }

  /**
   * The size is the real list's entry count and is only available once the list has been created.
   */
  public int size()
  {
    return ((ListType) getRealType()).size();
  }

  public List subList(int fromIndex, int toIndex)
  {
    return ((ListType) getRealType()).subList(fromIndex, toIndex);
  }

  public Object[] toArray()
  {
    return ((ListType) getRealType()).toArray();
  }

  public Object[] toArray(Object[] a)
  {
    return ((ListType) getRealType()).toArray(a);
  }

  public boolean hasStructureChanged()
  {
    return ((ListType) getRealType()).hasStructureChanged();
  }

  /**
   * Like the shorter deepClone, this clones the created type, not the lazy wrapper. The extra
   * arguments go through unchanged.
   */
  public Type deepClone(Document theDOM, boolean isRootElement, boolean xpathRelevantOnly, boolean asViewContext,
      SchemaNode intermediateNode, Element myOwnerElem) throws CloneNotSupportedException
  {
    return getRealType().deepClone(theDOM, isRootElement, xpathRelevantOnly, asViewContext, intermediateNode, myOwnerElem);

  }

  public boolean isMandatoryAxis()
  {
    return getRealType().isMandatoryAxis();
  }

  public boolean isMandatoryAxis(boolean partially)
  {
    return getRealType().isMandatoryAxis(partially);
  }

  public boolean getSerializableFlag()
  {
    return getRealType().getSerializableFlag();
  }

  /**
   * Returns null without consulting the real type, so the wrapper never reports a global
   * definition, even after creation.
   */
  public GlobalDefinition getGlobalDefinition()
  {
    return null;
  }

  public Type getViewContextType()
  {
    return this.getRealType().getViewContextType();
  }

  public XUIDefinition getXUIDefinition(Type context)
  {
    return this.getRealType().getXUIDefinition(context);
  }

  public StyleDefinition getStyle(Type context)
  {
    return this.getRealType().getStyle(context);
  }

  public List<Type> getGlobalTypes()
  {
    return this.getRealType().getGlobalTypes();
  }

  public List<String> getGlobalTypesXPaths()
  {
    return this.getRealType().getGlobalTypesXPaths();
  }

  public void setIsEditingType(boolean isEditingType)
  {
    this.getRealType().setIsEditingType(isEditingType);
  }

  public Type[] getXUIViewContexts()
  {
    return this.getRealType().getXUIViewContexts();
  }

  public boolean addViewContextType(Type viewContextType, boolean isReferencing)
  {
    return this.getRealType().addViewContextType(viewContextType,
        isReferencing);
  }

  public boolean removeViewContextType(Type viewContextType,
      boolean isReferencing)
  {
    return this.getRealType().removeViewContextType(viewContextType,
        isReferencing);
  }

  public Type[] getViewContextTypes()
  {
    return this.getRealType().getViewContextTypes();
  }

  public Type[] getTableViewContextTypes()
  {
    return this.getRealType().getTableViewContextTypes();
  }

  public boolean useNullContextView()
  {
    return this.getRealType().useNullContextView();
  }

  public boolean isReachable()
  {
    return this.getRealType().isReachable();
  }

  public long getTypeID()
  {
    return this.getRealType().getTypeID();
  }

  public void setTypeID(long typeID)
  {
    this.getRealType().setTypeID(typeID);
  }

  /**
   * Null without creating anything. hasOwnPropertyChangeSupport below asks the real type, so these
   * two answers come from different objects.
   */
  public PropertyChangeSupport getOwnPropertyChangeSupport()
  {
    return null;
  }

  public boolean hasOwnPropertyChangeSupport()
  {
    return this.getRealType().hasOwnPropertyChangeSupport();
  }

  public void setSerializable(boolean xpathRelevantValue,
      boolean autoEnable, boolean visibilityUpdate)
  {
    this.getRealType().setSerializable(xpathRelevantValue, autoEnable,
        visibilityUpdate);
  }

  /**
   * This method and the two after it go through the ListType cast. isSimpleListType and its two
   * siblings further down use the Type interface directly and need no cast.
   */
  public boolean isSimpleTypeList() {
    return ((ListType) this.getRealType()).isSimpleTypeList();
  }

  public boolean isSimpleGroupList() {
    return ((ListType) this.getRealType()).isSimpleGroupList();
  }

  public boolean isComplexGroupList() {
    return ((ListType) this.getRealType()).isComplexGroupList();
  }

  /**
   * The visitor is handed to the real type, which receives it in place of the wrapper.
   */
  public void visit(TypeTreeVisitor visitor) {
    getRealType().visit(visitor);
  }

  public boolean isTransient() {
    return getRealType().isTransient();
  }

  public void setTransient(boolean trans) {
    getRealType().setTransient(trans);
  }

  public boolean isILB()
  {
    return getRealType().isILB();
  }

  public boolean setILB(boolean isILB)
  {
    return getRealType().setILB(isILB);
  }

  /**
   * Wrapped in parentheses but otherwise a plain forward of the flag to the real type.
   */
  public Boolean showRequiredFlag(final boolean ignoreMandatoryAxis)
  {
    return (getRealType().showRequiredFlag(ignoreMandatoryAxis)); 
  }

  public Type.INCLUDE_TYPE getIncludeType()
  {
    return getRealType().getIncludeType(); 
  }

  /**
   * The same map that putClientProperty fills, because both go to the cached real type.
   */
  public Map getClientProperties()
  {
    return getRealType().getClientProperties(); 
  }

  public boolean isSimpleListType()
  {
    return getRealType().isSimpleListType();
  }

  public boolean isSimpleGroupListType()
  {
    return getRealType().isSimpleGroupListType();
  }

  public boolean isComplexGroupListType()
  {
    return getRealType().isComplexGroupListType();
  }

  public boolean isVirtualType()
  {
    return (getRealType().isVirtualType()); 
  }

  public String getPlainValue()
  {
    return (getRealType().getPlainValue()); 
  }

  /**
   * The body is empty. A value passed here is neither stored nor forwarded and no real type is
   * created, while getValue and getPlainValue read from the real type.
   */
  public void setValue (final String newValue)
  {
  }

  public void resetStyleModifier()
  {
    getRealType().resetStyleModifier(); 
  }

  public boolean isTextNode()
  {
    return getRealType().isTextNode();
  }

  public boolean isElementBound() 
  {
    return getRealType().isElementBound(); 
  }

  /**
   * Notes are kept on the real type. addNote and hasFieldNotes below work on that same instance.
   */
  public List<FieldNote> getNotes()
  {
    return getRealType().getNotes(); 
  }

  public void addNote(final FieldNote fn)
  {
    getRealType().addNote(fn); 
  }

  public boolean hasFieldNotes()
  {
    return getRealType().hasFieldNotes(); 
  }
}
