/*
 * Implements a schema list node that keeps an ordered collection of entries, all built from one
 * editing type that serves as the template for new entries. Entries come in through addNewChild,
 * which clones the editing type or a given template, and then through the central add. That add
 * checks maxOccurs, records undo and fires DOM events, and the central delete reverses it with
 * minOccurs and key-reference checks. The bind methods align the entries with another list type or
 * with XML instance elements, reusing existing entries by position and trimming or appending the
 * rest. The class also acts as a java.util.List over its entries; its add, set and remove methods
 * go through the same add and delete paths, while iterator and subList expose the backing list
 * directly.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.BrireLinUserEvent;
import com.brirelin.core.dom.TypeTreeVisitor;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.impl.XMLSchemaImpl;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.DerivationNameResolver;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VectorHelper;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.util.undo.BrireLinUndoManager;
import com.brirelin.core.xui.BehaviourDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.magicwerk.brownies.collections.GapList;
import org.w3c.dom.Element;

public abstract class AbstractListType
  extends AbstractType
  implements ListType
{
  /**
   * Application property key read by ignoreAutoCreate; when it holds Boolean true, neither min nor
   * max occurrence auto-creation happens.
   */
  public static final String PROP_IGNORE_AUTOCREATE = "ignoreAutoCreateListItems";
  /**
   * Shared zero-length result that toArray returns while no backing list has been created yet.
   */
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
  /**
   * Template every new entry is cloned from; setEditingType flags it as an editing type and the
   * constructor and deepClone parent it to the owning list.
   */
  private Type _editingType;
  /**
   * Created lazily by getList and set back to null by release and clone; size, get, contains and
   * toArray test it directly so that reading an unused list allocates nothing.
   */
  private List<Type> _list;
  /**
   * Allocated on the first addNoTargetXUIDefinition call; release releases its members and drops
   * it.
   */
  private List<Type> _noTargetXUIDefinitions;
  /**
   * Stored and returned by the accessors only.
   */
  private int[] _sortIndexes;
  /**
   * Set by add, delete and swap while dirty-change blocking is off, and reported by
   * hasStructureChanged.
   */
  private boolean _structureChanged = false;
  /**
   * Stays -1 until bind or autoCreateEntries records the entry count.
   */
  private int _originalSize = -1;
  /**
   * -1 means not overridden, so getMaxOccurs falls back to the schema node.
   */
  private int _maxOccurs = -1;
  /**
   * -1 means not overridden, so getMinOccurs falls back to the schema node.
   */
  private int _minOccurs = -1;
  
  /**
   * setEditingType assigns the field, so it must run before setParent is called on it; a null
   * editingType fails inside setEditingType.
   */
  public AbstractListType(SchemaNode schemaElement, Type editingType)
  {
    super(schemaElement);
    setEditingType(editingType);
    _editingType.setParent(this);
  }
  
  /**
   * Appends with the cardinality check; the null source makes the add count as user created.
   */
  public Type add(Type type)
  {
    return add(type, null, true);
  }
  
  private Type add(Type type, boolean check)
  {
    return add(type, null, check);
  }
  
  /**
   * A beforeType that is not in the list gives -1 from indexOf, which makes the add append at the
   * end.
   */
  private Type add(Type type, Type beforeType, boolean check)
  {
    if (beforeType == null) {
      return add(type, -1, check);
    }
    return add(type, getList().indexOf(beforeType), check);
  }
  
  /**
   * Sorts the entries by their natural tree label and rewrites the backing list in that order
   * while the rule engine and undo recording are blocked, so the reordering itself produces no
   * per-entry rule runs or undo records. A single DOM_SORTED event follows, and the sorted copy is
   * returned.
   */
  public List<Type> sort(int direction)
  {
    getDOM().setRuleEngineBlocked(true);
    // Remembered so that an undo block set by an outer caller is not lifted here.
    boolean wasBlocked = getDOM().getUndoManager().isBlocked();
    getDOM().getUndoManager().blockInput(true);
    // The sort works on a copy; the live list is only rewritten once sorting has finished or
    // failed.
    List<Type> toSort = new GapList(size());
    ArrayUtil.addToVector(toSort, toArray());
    FastQSort qSort = new FastQSort();
    try
    {
      qSort.sort(toSort, 
        StringUtil.getNaturalTypeTreeLabelComparator(), direction);
    }
    catch (Exception e)
    {
      if (LogRegistry.getInstance().logWarnings()) {
        LogRegistry.getInstance().warn(getClass(), "sort failed:" + e.getMessage());
      }
    }
    if (toSort != null)
    {
      // Writes straight into the backing list instead of calling add, so no cardinality check,
      // undo record or add event is produced per entry.
      getList().clear();
      for (int i = 0; i < toSort.size(); i++) {
        getList().add(toSort.get(i));
      }
    }
    // Both blocks are lifted only when undo was not blocked on entry; otherwise the rule engine
    // block set at the start stays in place as well.
    if (!wasBlocked)
    {
      getDOM().getUndoManager().blockInput(false);
      getDOM().setRuleEngineBlocked(false);
    }
    getDOM().fireDOMChanged(DOMChangeEvent.DOM_SORTED(this, null));
    
    return toSort;
  }
  
  private Type add(Type type, int index, boolean check)
  {
    return add(null, type, index, check);
  }
  
  /**
   * Every source except the FastQSort class object counts as user created, null included.
   */
  private boolean isUserCreated(Object source)
  {
    return (source == null) || (source != FastQSort.class);
  }
  
  /**
   * Insertion path that every add and addNewChild variant ends in. Unless binding, it runs inside
   * one compound undo edit: it checks maxOccurs, parents the type, completes a pending recursion
   * and inserts or appends. It then runs creation hooks for user-created entries, sets up XUI
   * definitions once the DOM init state reaches 4, marks the list changed, records undo and fires
   * DOM_ADD_NODE. On a cardinality violation it returns null, reports a ValidationError and aborts
   * the compound edit.
   */
  public Type add(Object source, Type type, int index, boolean check)
  {
    BrireLinUndoManager undoManager = getDOM().getUndoManager();
    // Only the caller that opened the compound edit stops or aborts it; nested adds join the
    // enclosing edit.
    boolean wasUndoCompoundState = undoManager.isInCompoundEditState();
    
    Document dom = getDOM();
    boolean isBinding = dom.isBinding();
    boolean isBunchCreation = dom.getController().isBunchProcessing();
    try
    {
      if (!isBinding) {
        undoManager.startCompoundEdit();
      }
      // The document-wide switch overrides the caller's check flag, so cardinality is never
      // checked when schema cardinality validation is off.
      if (!dom.getGlobalDefinition().isValidateSchemaCardinality()) {
        check = false;
      }
      if (check) {
        checkCardinality(1);
      }
      type.setParent(this);
      // Recursive types are completed here before insertion; a CloneNotSupportedException during
      // completion is swallowed and the entry is still added.
      if ((type.isRecursive()) && (!type.hasRecursionBeenBuilt())) {
        try
        {
          ((CompositeType)type).completeRecursion();
        }
        catch (CloneNotSupportedException e) {}
      }
      // Index -1 or any index past the end appends; with 3 entries, index 7 becomes 3. Only a real
      // insertion marks XPaths dirty, because it shifts the positions of the following entries.
      if ((index == -1) || (index > size()))
      {
        index = size();
        getList().add(type);
      }
      else
      {
        getList().add(index, type);
        markAsDirtyXPath();
      }
      // Creation hooks and auto-created list items are skipped while binding and in paste mode,
      // and for FastQSort-sourced adds.
      if ((isUserCreated(source)) && (!isBinding) && 
        (!dom.isPasteMode()))
      {
        notifyChildsForCreation(type);
        
        getDOM().checkAutoCreateListItems(type);
      }
      if (dom.getInitState() >= 4)
      {
        maintainXUIDefinitions(type);
        if (!dom.isBinding())
        {
          // Variable references are refreshed per entry only outside bunch processing;
          // autoCreateEntries turns bunch processing on and refreshes once after its loop.
          if (!isBunchCreation) {
            reinitVars(index, type);
          }
          dom.fireDOMChanged(DOMChangeEvent.DOM_INITIALIZED(type));
        }
      }
      if (!isBinding)
      {
        if (!dom.getController().isBlockDirtyChange())
        {
          setHasChanged(true);
          setStructureChanged(true);
        }
        // add passes 2 and delete passes 1 to the same undo call, which is how the record tells an
        // insertion from a removal.
        if (BrireLinUndoManager.isAddingUndoEvent(source)) {
          dom.getUndoManager().addListChangeEditEvent(null, this, type, index, (short)2);
        }
        dom.fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(this, type, index));
      }
      // In a non-editable document the new entry is marked not editable as well.
      if (!dom.isEditable()) {
        dom.markNotEditableTypes(type, false, false);
      }
      if ((!wasUndoCompoundState) && (!isBinding)) {
        undoManager.stopCompoundEdit();
      }
    }
    catch (ValidationException ex)
    {
      // Setting type to null makes null the failure result for every caller;
      // shouldFireCardinalityException decides whether the error is reported.
      type = null;
      if (shouldFireCardinalityException()) {
        dom.getController().getErrorController().addError(new ValidationError(ex, this));
      }
      if ((!wasUndoCompoundState) && (!isBinding)) {
        undoManager.abortCompoundEdit();
      }
    }
    return type;
  }
  
  public Type addNewChild()
  {
    return addNewChild(null);
  }
  
  public Type addNewChild(int index)
  {
    return addNewChild(null, index);
  }
  
  public Type addNewChild(Type templateType)
  {
    return addNewChild(templateType, -1);
  }
  
  public Type addNewChild(Type templateType, Type beforeType)
  {
    // A beforeType not in the list gives -1, so the new child is appended.
    return addNewChild(templateType, getList().indexOf(beforeType));
  }
  
  /**
   * Builds a detached entry: either a deep clone with data of templateType, or a clone without
   * data of the editing type, or of its first derived type when the editing type is abstract.
   * Cloning runs with binding switched on, which is switched off again only if it was off before.
   * Returns null when cloning fails; a successful copy is parented to this list but not yet added.
   */
  private Type copyType(Type templateType)
  {
    Type copy = null;
    
    boolean wasBinding = _DOM.isBinding();
    try
    {
      if (templateType != null)
      {
        _DOM.setIsBinding(true);
        copy = templateType.deepClone(_DOM, true, true);
        if (!wasBinding) {
          _DOM.setIsBinding(false);
        }
      }
      else
      {
        Type editingType = getEditingType();
        // An abstract editing type with no derived types is cloned as it is.
        if (getEditingType().isAbstract())
        {
          List derivedTypes = getEditingType().getDerivedTypes();
          if (derivedTypes.size() > 0) {
            editingType = (Type)derivedTypes.get(0);
          }
        }
        _DOM.setIsBinding(true);
        copy = editingType.deepClone(_DOM, false, false);
        if (!wasBinding) {
          _DOM.setIsBinding(false);
        }
      }
    }
    catch (CloneNotSupportedException e)
    {
      LogRegistry.getInstance().error(getClass(), e);
      copy = null;
      if (!wasBinding) {
        _DOM.setIsBinding(false);
      }
    }
    if (copy != null) {
      copy.setParent(this);
    }
    return copy;
  }
  
  public boolean hasAbstractContent()
  {
    return getEditingType().isAbstract();
  }
  
  /**
   * When copying fails the list is left untouched and null is returned; otherwise the copy goes
   * through the checked add.
   */
  public Type addNewChild(Object source, Type templateType, int targetIndex)
  {
    Type copy = copyType(templateType);
    if (copy == null) {
      return null;
    }
    return add(source, copy, targetIndex, true);
  }
  
  public Type addNewChild(Type templateType, int targetIndex)
  {
    return addNewChild(null, templateType, targetIndex);
  }
  
  /**
   * The list holding these definitions is created on first use with room for 4.
   */
  public void addNoTargetXUIDefinition(Type xuiType)
  {
    if (_noTargetXUIDefinitions == null) {
      _noTargetXUIDefinitions = new GapList(4);
    }
    getNoTargetXUIDefinitions().add(xuiType);
  }
  
  /**
   * Aligns this list with another list type position by position. With a null or NULL_TYPE source,
   * every entry not in blackList is removed. Otherwise the common prefix is bound pairwise,
   * surplus entries here are removed, and missing ones are appended as copies of the source's
   * extra children. For example, 5 entries here and 3 there binds indexes 0 to 2 and removes
   * indexes 3 and 4.
   */
  public void bind(Object trigger, Type type, boolean flattenUnnamed, List<Type> blackList, boolean forceDisable, boolean keepInSync)
  {
    // Resets the inherited parent-list lookup so it is resolved again after the structure may have
    // changed.
    _hasParentListBeenResolved = false;
    _parentList = null;
    // User-triggered binds leave selection-only lists unchanged.
    if ((trigger == BrireLinUserEvent.class) && 
      (getStyle().isSelectionOnly())) {
      return;
    }
    if ((type == null) || (type == NULL_TYPE))
    {
      // Removal runs backwards so the remaining indexes stay valid; failures are ignored and
      // cardinality is not checked.
      for (int c = size() - 1; c >= 0; c--) {
        try
        {
          Type remType = (Type)get(c);
          if ((blackList == null) || (!blackList.contains(remType))) {
            removeChild(remType, false);
          }
        }
        catch (ListModificationException e) {}
      }
    }
    else
    {
      if (type.isList()) {
        // The serializable flag is copied from the source only when the source is itself a list.
        _serializable = ((AbstractType)type)._serializable;
      }
      List<Type> childrenToBind = ((ListType)type).getDirectChildren();
      if (size() == childrenToBind.size())
      {
        for (int i = 0; i < size(); i++)
        {
          Type bindType = childrenToBind.get(i);
          if ((blackList == null) || (!blackList.contains(bindType))) {
            getList().get(i).bind(trigger, bindType, flattenUnnamed, blackList, forceDisable, keepInSync);
          }
        }
      }
      else if (size() > childrenToBind.size())
      {
        int cc = 0;
        for (cc = 0; cc < childrenToBind.size(); cc++)
        {
          Type bindType = childrenToBind.get(cc);
          if ((blackList == null) || (!blackList.contains(bindType))) {
            getList().get(cc).bind(trigger, bindType, flattenUnnamed, blackList, forceDisable, keepInSync);
          }
        }
        int c = cc;
        // Each successful removal shrinks the list, so index cc stays fixed while later entries
        // slide into it, until size falls to cc.
        while (cc < size()) {
          try
          {
            removeChild(getList().get(cc), false);
          }
          catch (ListModificationException e) {}
          c++;
        }
      }
      else
      {
        int c = 0;
        for (c = 0; c < size(); c++)
        {
          Type bindType = childrenToBind.get(c);
          if ((blackList == null) || (!blackList.contains(bindType))) {
            getList().get(c).bind(trigger, bindType, flattenUnnamed, blackList, forceDisable, keepInSync);
          }
        }
        // Extra source children are added as deep copies with data through addNewChild, then this
        // list's DOM is pushed through each copied subtree.
        for (int nc = c; nc < childrenToBind.size(); nc++)
        {
          Type newType = addNewChild(childrenToBind.get(nc));
          if (newType != null) {
            setDOMRecursive(newType);
          }
        }
      }
    }
    if (getStyle().isUsingPlugIn()) {
      informPlugin(this);
    }
  }
  
  /**
   * Depth-first walk that assigns this list's DOM to the node, its composites and its list
   * entries; the editing types of nested lists are not visited.
   */
  private void setDOMRecursive(Type type)
  {
    type.setDOM(getDOM());
    
    List<Type> childs = null;
    if (type.isComposite()) {
      childs = ((CompositeType)type).getComposites();
    } else if (type.isList()) {
      childs = ((ListType)type).getList();
    }
    if (childs != null) {
      for (int i = 0; i < childs.size(); i++) {
        setDOMRecursive(childs.get(i));
      }
    }
  }
  
  public void bind(Document DOM, Element instanceElement)
  {
    // The fallback to this node's DOM is used only to read properties; the original, possibly
    // null, argument is passed on.
    Document dom = DOM != null ? DOM : getDOM();
    boolean bindOnylAvailable = BrireLinProperties.getInstance(dom.getAppContext()).isBindingOnlyAvailable();
    // The binding-only-available setting never applies to XUI DOM instances.
    if (dom.isXUIDOMInstance()) {
      bindOnylAvailable = false;
    }
    bind(DOM, instanceElement, bindOnylAvailable);
  }
  
  public void bind(Document DOM, Element instanceElement, boolean bindOnlyAvailable)
  {
    bind(DOM, instanceElement, bindOnlyAvailable, false);
  }
  
  /**
   * Removes up to count trailing entries without cardinality checks, last first. With 5 entries
   * and count 2: from is 4 and to is 2, so indexes 4 and 3 go; clamping to -1 stops at index 0
   * when count exceeds the size.
   */
  public void removeFromEnd(int count)
  {
    int from = getDirectChildrenSize() - 1;
    int to = from - count;
    to = to < -1 ? -1 : to;
    for (int i = from; i > to; i--) {
      try
      {
        removeChild(getList().get(i), false);
      }
      catch (ListModificationException e) {}
    }
  }
  
  /**
   * Binds from instance XML. After the inherited bind, the matching child elements are collected
   * and the entries are trimmed to match, or all removed when removeChilds is set. Each element is
   * then bound to the entry at the same position or to a new one. Without an element or its parent
   * node, all entries are deleted as temporary deletions. In every case _originalSize records the
   * resulting count.
   */
  public void bind(Document DOM, Element instanceElement, boolean bindOnlyAvailable, boolean removeChilds)
  {
    super.bind(DOM, instanceElement, bindOnlyAvailable);
    // An editing type not yet attached to a DOM is bound without an element, only to give it this
    // list's DOM.
    if ((getEditingType() != null) && (getEditingType().getDOM() == null) && 
      (_DOM != null)) {
      getEditingType().bind(_DOM, (Element)null, bindOnlyAvailable);
    }
    if ((instanceElement != null) && (instanceElement.getParentNode() != null))
    {
      Element instanceParent;
      // 9 is the W3C DOCUMENT_NODE type: for a root element, or for an abstract or anonymous list,
      // children are read from the element itself; otherwise they are read from its parent.
      if ((instanceElement.getParentNode().getNodeType() != 9) && 
        (!isAbstract()) && (!isAnonymous())) {
        instanceParent = (Element)instanceElement.getParentNode();
      } else {
        instanceParent = instanceElement;
      }
      List<Element> instanceChildren = getInstanceChildren(instanceParent);
      
      List<Type> removedOriginals = null;
      if ((removeChilds) && (size() > 0))
      {
        removedOriginals = removeAll(true, false);
      }
      else
      {
        // Surplus entries are dropped from the end; 4 entries and 2 elements removes the last 2.
        // Missing entries are created later, during child binding.
        int typeChildsCount = getDirectChildrenSize();
        int cDiff = typeChildsCount - instanceChildren.size();
        if (cDiff > 0) {
          removeFromEnd(cDiff);
        }
      }
      // Anonymous non-choice lists need their elements grouped into virtual wrappers first.
      if ((isAnonymous()) && (!getEditingType().isChoice())) {
        bindAnonymous(DOM, instanceElement, bindOnlyAvailable);
      } else {
        bindChildInstances(DOM, bindOnlyAvailable, instanceChildren);
      }
      if ((hasUIDefinition()) && (TypeVisualizerFactory.getInstance() != null) && 
        (getStyle().isUsingPlugIn())) {
        informPlugin(this);
      }
    }
    else if (size() > 0)
    {
      deleteAll(true, false);
    }
    _originalSize = size();
  }
  
  /**
   * The number of entries after the last binding or auto-creation, -1 before either.
   */
  public int getOriginalSize()
  {
    return _originalSize;
  }
  
  private void bindChildInstances(Document DOM, boolean bindOnlyAvailable, List<Element> childInstances)
  {
    for (int i = 0; i < childInstances.size(); i++)
    {
      Element element = childInstances.get(i);
      
      bindChildInstance(DOM, bindOnlyAvailable, i, element);
    }
  }
  
  /**
   * Binds one element to position i. An entry already at that position is reused; otherwise a new
   * entry is made according to the list kind. Abstract lists pick a derived type named by xsi:type
   * or by a DerivationNameResolver, anonymous choice lists pick the matching choice member, and
   * other lists clone the editing type. A new entry is added, directly into the backing list while
   * binding, and bound to the element unless the choice branch has already bound it.
   */
  private void bindChildInstance(Document DOM, boolean bindOnlyAvailable, int i, Element element)
  {
    try
    {
      boolean dataBound = false;
      
      boolean reusedType = false;
      Type newType = null;
      if (i < getDirectChildrenSize())
      {
        newType = getList().get(i);
        reusedType = newType != null;
      }
      if (isAbstract())
      {
        // An absent attribute yields an empty string, in which case a resolver stored on the DOM
        // under DOM-DerivationNameResolver may supply the name.
        String derrivationName = element.getAttribute("xsi:type");
        if ((derrivationName == null) || (derrivationName.length() == 0))
        {
          DerivationNameResolver derivationNameResolver = (DerivationNameResolver)getDOM().getClientProperty("DOM-DerivationNameResolver");
          if (derivationNameResolver != null) {
            derrivationName = derivationNameResolver.getName(this, element);
          }
        }
        Type originalDerrivate = DOMHelper.getDerivedType(getEditingType(), derrivationName, false);
        // Without a matching derivation and without a reusable entry, nothing is added for this
        // element and only a warning is logged.
        if (originalDerrivate != null)
        {
          if (newType == null) {
            newType = originalDerrivate.deepClone(getDOM(), true, false);
          }
        }
        else if (LogRegistry.getInstance().logWarnings()) {
          LogRegistry.getInstance().warn(getClass(), "No derivate found for: " + getEditingType().getName() + " with name: " + derrivationName);
        }
      }
      else if ((isAnonymous()) && (getEditingType().isChoice()))
      {
        String choiceName = element.getLocalName();
        if (choiceName == null) {
          choiceName = element.getNodeName();
        }
        String choiceNS = element.getNamespaceURI();
        if (getEditingType().isChoice())
        {
          // The template's choice type is created only for a name listed among its relevant choice
          // names.
          String[] choiceNames = ((CompositeType)getEditingType().getTemplate()).getRelevantChoiceNames();
          int choiceNameIndex = ArrayUtil.contains(choiceNames, choiceName);
          if (choiceNameIndex != -1) {
            ((CompositeType)getEditingType().getTemplate()).createChoiceType(choiceName);
          }
        }
        // Elements whose name is not a child of the template are skipped entirely.
        if (getEditingType().getTemplate().getDirectChild(choiceName, choiceNS) != null)
        {
          if (newType == null) {
            newType = getEditingType().deepClone(null, false, false);
          }
          Type choiceType = newType.getDirectChild(choiceName, choiceNS);
          if (choiceType == null) {
            choiceType = ((AbstractCompositeType)newType).createChoiceType(choiceName);
          }
          if (newType != null) {
            newType.setChoosenType(choiceType);
          }
          // The element is bound to the chosen member itself, so dataBound skips the generic bind
          // below.
          choiceType.bind(DOM, element, bindOnlyAvailable);
          dataBound = true;
        }
      }
      else if ((!bindOnlyAvailable) || (getDOM().isXUIDOMInstance()) || (getDOM().isPDFXUIDOM()))
      {
        if (newType == null) {
          newType = getEditingType().deepClone(null, false, false);
        }
      }
      else if (newType == null) {
        newType = getEditingType().deepClone(null, false, false, false, null, element);
      }
      if (newType != null)
      {
        newType.setParent(this);
        newType.setDOM(_DOM);
        // Reused entries are already in the list. While binding, new ones go straight into the
        // backing list, avoiding add's checks, undo record and events.
        if (!reusedType) {
          if (!_DOM.isBinding()) {
            add(newType);
          } else {
            getList().add(newType);
          }
        }
        if (!dataBound)
        {
          newType.bind(_DOM, element, bindOnlyAvailable);
          dataBound = true;
        }
      }
    }
    catch (CloneNotSupportedException e)
    {
      LogRegistry.getInstance().error(getClass(), e);
    }
  }
  
  /**
   * Anonymous lists have no wrapping element per entry, so the instance children are partitioned
   * into groups. Each group is moved into a shallow clone of the instance element, forming a
   * virtual wrapper that is bound as entry v. When TypeMatcher returns no grouping, every child
   * element becomes a one-element group.
   */
  private void bindAnonymous(Document dOM, Element instanceElement, boolean bindOnlyAvailable)
  {
    Type baseType = getEditingType();
    List<List<Element>> virtualGroups = TypeMatcher.partitialMatch(baseType, ArrayUtil.createListContaining(baseType), instanceElement);
    if (virtualGroups != null)
    {
      for (int v = 0; v < virtualGroups.size(); v++)
      {
        List<Element> aGroup = (List)virtualGroups.get(v);
        
        Element virtualGroup = (Element)instanceElement.cloneNode(false);
        for (int e = 0; e < aGroup.size(); e++) {
          // appendChild moves a node that already has a parent, so the instance element loses
          // these children to the virtual group.
          virtualGroup.appendChild(aGroup.get(e));
        }
        bindChildInstance(dOM, bindOnlyAvailable, v, virtualGroup);
      }
    }
    else
    {
      List<Element> instanceChildren = getInstanceChildren(instanceElement);
      for (int i = 0; i < instanceChildren.size(); i++)
      {
        Element virtualGroup = (Element)instanceElement.cloneNode(false);
        virtualGroup.appendChild(instanceChildren.get(i));
        bindChildInstance(dOM, bindOnlyAvailable, i, virtualGroup);
      }
    }
  }
  
  /**
   * Throws a cardinality ValidationException when the given change would break the occurrence
   * limits.
   */
  public void checkCardinality(int changes)
    throws ValidationException
  {
    if (violateCardinality(changes)) {
      throw ValidationException.createCardinalityException(this);
    }
  }
  
  /**
   * changes is +1 for an add, -1 for a removal and 0 to test the current size; any other value
   * never violates. A maxOccurs of -1 means unbounded. For example, maxOccurs 3 with 3 entries and
   * +1 gives 4, which exceeds 3 and violates. On removal the minimum is enforced only on a
   * mandatory axis, but for 0 it always is.
   */
  public boolean violateCardinality(int changes)
  {
    boolean violate = false;
    
    int maxOccurs = getMaxOccurs();
    if (maxOccurs == -1) {
      maxOccurs = 2147483647;
    }
    if (changes == 1)
    {
      if (size() + changes > maxOccurs) {
        violate = true;
      }
    }
    else if (changes == -1)
    {
      if ((isMandatoryAxis(false)) && 
        (size() + changes < getMinOccurs())) {
        violate = true;
      }
    }
    else if (changes == 0)
    {
      if (size() > maxOccurs) {
        violate = true;
      }
      if (size() < getMinOccurs()) {
        violate = true;
      }
    }
    return violate;
  }
  
  public Type deepClone(Document dom, boolean cloneChoices, boolean includingData)
    throws CloneNotSupportedException
  {
    return deepClone(dom, cloneChoices, includingData, false, null, null);
  }
  
  public Object delete(Type type)
    throws ListModificationException
  {
    return delete(type, false);
  }
  
  public Object delete(Type type, boolean isTemporary)
    throws ListModificationException
  {
    return delete(type, isTemporary, true);
  }
  
  /**
   * A type that is not in the list yields index -1, which delete logs before returning null.
   */
  public Object delete(Type type, boolean isTemporary, boolean check)
    throws ListModificationException
  {
    int index = getList().indexOf(type);
    
    return delete(index, isTemporary, check);
  }
  
  private Object delete(int index, boolean isTemporary, boolean check)
    throws ListModificationException
  {
    return delete(null, index, isTemporary, check);
  }
  
  /**
   * Removal path that every remove variant ends in. The steps run in order: cardinality and
   * key-reference checks, deletion notifications to children (skipped in paste mode), the undo
   * record, the removal, XPath marking, and then change flags, the DOM_REMOVE_NODE event and rule
   * and formula cleanup (all skipped while binding). The removed entry is released last. Temporary
   * deletions skip undo and tolerate key references found by the key check.
   */
  public Object delete(Object source, int index, boolean isTemporary, boolean check)
    throws ListModificationException
  {
    // Variable refs are refreshed before the removal only when XUI is initialized, and after any
    // removal at a valid index regardless of state.
    if ((getDOM().isXUIInitialized()) && (!getDOM().isBinding())) {
      reinitVars(index, null);
    }
    Object deleted = null;
    if ((index >= 0) && (index < size())) {
      try
      {
        if (check) {
          checkCardinality(-1);
        }
        Type type = (Type)get(index);
        // A key entry that is still referenced raises ListModificationException, unless the
        // deletion is temporary.
        if ((check) && (type.isKey())) {
          try
          {
            ((AbstractType)type).isKeyRemovable();
          }
          catch (KeyRefException e)
          {
            if (!isTemporary) {
              throw new ListModificationException(1, type, this, e);
            }
          }
        }
        if (!getDOM().isPasteMode()) {
          try
          {
            notifyChildsForDeletion(type, check);
          }
          catch (KeyRefException e)
          {
            throw new ListModificationException(1, type, this, e);
          }
        }
        // The undo record carries the index the entry held before removal.
        if ((!isTemporary) && (!getDOM().isBinding()) && (BrireLinUndoManager.isAddingUndoEvent(source))) {
          getDOM().getUndoManager().addListChangeEditEvent(null, this, type, index, (short)1);
        }
        deleted = getList().remove(index);
        
        // Later entries shift down by one, so the entries are marked for XPath recomputation.
        markDirtyXPath(index);
        if (!getDOM().isBinding())
        {
          if (!getDOM().getController().isBlockDirtyChange())
          {
            setHasChanged(true);
            setStructureChanged(true);
          }
          if (!isDerivedFromGlobalEditingType((AbstractType)type)) {
            type.setRenderable(false);
          }
          getDOM().fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(type, index), isTemporary);
          
          type.getDOM().getController().removeRule(type, true);
          type.getDOM().removeFormulaExpressions(type);
        }
        // The removed entry is released even while binding; removeAll still returns such released
        // entries.
        type.release();
      }
      catch (ValidationException ex)
      {
        if (shouldFireCardinalityException()) {
          getDOM().getController().getErrorController().addError(new ValidationError(ex, this));
        }
      }
      reinitVars(-1, this);
    }
    else
    {
      LogRegistry.getInstance().error(getClass(), "try to remove a not existing element (-1 index) from:" + getXPathLocation());
    }
    return deleted;
  }
  
  /**
   * Deletes from last to first and ignores failures, then clears the table line infos when the
   * style has a table layout.
   */
  private void deleteAll(boolean isTemporary, boolean check)
  {
    int size = size();
    for (int i = size - 1; i >= 0; i--)
    {
      Type child = getList().get(i);
      try
      {
        delete(child, isTemporary, check);
      }
      catch (ListModificationException e) {}
    }
    if (getStyle().getTableInfo() != null) {
      getStyle().getTableInfo().clearLineInfos();
    }
  }
  
  public Type getDirectChild(String name)
  {
    // Name lookups are answered from the editing type's structure, not from any entry.
    return getEditingType().getDirectChild(name);
  }
  
  public Type getDirectChild(String name, String namespace)
  {
    return getEditingType().getDirectChild(name, namespace);
  }
  
  public List<Type> getDirectChildren()
  {
    return getList();
  }
  
  public int getDirectChildrenSize()
  {
    // Counts without allocating the backing list.
    if (_list == null) {
      return 0;
    }
    return getList().size();
  }
  
  /**
   * Collects entries whose name equals name, in list order; the result is empty when none match.
   */
  public List<Type> getDirectChildren(String name)
  {
    List<Type> found = new GapList(getList().size());
    
    int ls = getList().size();
    List<Type> childs = getList();
    for (int i = 0; i < ls; i++)
    {
      Type type = childs.get(i);
      if (type.getName().equals(name)) {
        found.add(type);
      }
    }
    return found;
  }
  
  public Type getEditingType()
  {
    return _editingType;
  }
  
  private List<Element> getInstanceChildren(Element instanceElement)
  {
    // Anonymous lists read the element's children through the schema alone, while named lists also
    // pass this type to the lookup.
    List<Element> children = null;
    if (isAnonymous()) {
      children = DOMHelper.getChildren(getDOM().getSchema(), instanceElement);
    } else {
      children = DOMHelper.getChildren(getDOM().getSchema(), instanceElement, this);
    }
    return children;
  }
  
  /**
   * Creates the backing list on first use. On a released node it returns the shared EMPTY_VECTOR
   * and creates no list.
   */
  public List<Type> getList()
  {
    if (_list == null)
    {
      if (_isReleased) {
        return EMPTY_VECTOR;
      }
      _list = new GapList(5);
    }
    return _list;
  }
  
  public int getMaxOccurs()
  {
    // A value set through setMaxOccurs wins over the schema; violateCardinality reads -1 as
    // unbounded.
    if (_maxOccurs != -1) {
      return _maxOccurs;
    }
    return getSchemaElement().getMaxOccurs();
  }
  
  public int getMinOccurs()
  {
    if (_minOccurs != -1) {
      return _minOccurs;
    }
    return getSchemaElement().getMinOccurs();
  }
  
  public List<Type> getNoTargetXUIDefinitions()
  {
    return _noTargetXUIDefinitions;
  }
  
  /**
   * Returns aChildType when its parent is a list, and otherwise its parent, provided that parent
   * has a parent of its own; returns null when aChildType has no parent. Unlike getChildIndex, it
   * looks only one level up.
   */
  public static Type getDirectListChild(Type aChildType)
  {
    Type currChild = aChildType;
    Type parent = currChild.getParent();
    if ((parent != null) && (!parent.isList()))
    {
      currChild = currChild.getParent();
      if (currChild != null) {
        parent = currChild.getParent();
      }
    }
    if (parent != null) {
      return currChild;
    }
    return null;
  }
  
  /**
   * Climbs until an ancestor's parent is a list and returns that ancestor's index in it, or -1
   * when no list ancestor exists. The cast works because list types, like this class, implement
   * java.util.List.
   */
  public static int getChildIndex(Type aChildType)
  {
    Type currChild = aChildType;
    Type parent = currChild.getParent();
    while ((parent != null) && (!parent.isList()))
    {
      currChild = currChild.getParent();
      if (currChild != null) {
        parent = currChild.getParent();
      }
    }
    if (parent != null) {
      return ((List)parent).indexOf(currChild);
    }
    return -1;
  }
  
  /**
   * Copies XUI settings from a template tree onto a new tree node by node. It records the
   * template, lets checkXUIDefinition copy the definition, and then recurses. Lists recurse into
   * their editing type and into every entry, each against the original's editing type. Composites
   * recurse into the children matched by name, and children with no match are skipped. Behaviours
   * are collected only when rulesToInitialize is not null.
   */
  private void initializeXUIDefinitions(Type originalType, Type newType, boolean isStart, List<BehaviourDefinition> rulesToInitialize)
  {
    newType.setTemplate(originalType);
    
    checkXUIDefinition(originalType, newType, rulesToInitialize);
    if (originalType.isList())
    {
      ListType newLType = (ListType)newType;
      
      Type origEditingType = ((ListType)originalType).getEditingType();
      
      initializeXUIDefinitions(origEditingType, newLType.getEditingType(), false, rulesToInitialize);
      if (newLType.size() > 0)
      {
        List<Type> nList = newLType.getList();
        int nLs = nList.size();
        for (int i = 0; i < nLs; i++)
        {
          Type newSubType = nList.get(i);
          initializeXUIDefinitions(origEditingType, newSubType, false, rulesToInitialize);
        }
      }
    }
    else if (originalType.isComposite())
    {
      List<Type> subTypes = ((CompositeType)originalType).getComposites();
      if (subTypes != null) {
        for (int t = 0; t < subTypes.size(); t++)
        {
          Type origSubType = subTypes.get(t);
          Type newSubType = newType.getDirectChild(origSubType.getName());
          if (newSubType != null) {
            initializeXUIDefinitions(origSubType, newSubType, false, rulesToInitialize);
          }
        }
      }
    }
  }
  
  /**
   * Gives newType its own XUIDefinition, reinitialized from the original's, when the original was
   * set up by XUI settings and newType's definition is missing or was not set up that way, or is
   * global while the original's is local. The serializable flag follows the new style, and simple
   * types also take the original's extended type. Behaviours of entries that are not editing types
   * are collected. Context XUI definitions are copied into a new map when newType has none.
   */
  public void checkXUIDefinition(Type originalType, Type newType, List<BehaviourDefinition> rulesToInitialize)
  {
    XUIDefinition originalXUIDef = originalType.getXUIDefinition();
    XUIDefinition newXUIDef = newType.getXUIDefinition(false);
    if ((originalXUIDef != null) && (originalXUIDef.hasBeenInitializedByXUISetting()))
    {
      if ((newXUIDef == null) || (!newXUIDef.hasBeenInitializedByXUISetting()) || 
        ((newXUIDef.isGlobal()) && (!originalXUIDef.isGlobal())))
      {
        newXUIDef = new XUIDefinition(newType, null);
        newXUIDef.reinitialize(originalXUIDef);
        newType.setUIDefinition(newXUIDef);
        
        newType.setSerializable(newXUIDef.getStyle().getSerializable(), true, false);
        if (newType.isSimple()) {
          ((SimpleType)newType)._extendedType = ((SimpleType)originalType)._extendedType;
        }
      }
      if ((!newType.isEditingType()) && (!newType.isDerivedFromEditingType()) && 
        (newXUIDef.getBehaviour() != null) && (rulesToInitialize != null)) {
        rulesToInitialize.add(newXUIDef.getBehaviour());
      }
    }
    HashMap<Type, XUIDefinition> contextXUIDefs = (HashMap)originalType.getClientProperty("CONTEXT_XUI_DEFS");
    if ((contextXUIDefs != null) && 
      (newType.getClientProperty("CONTEXT_XUI_DEFS") == null)) {
      newType.putClientProperty("CONTEXT_XUI_DEFS", new HashMap(contextXUIDefs));
    }
  }
  
  public boolean isList()
  {
    return true;
  }
  
  /**
   * Picks where a new entry's XUI settings come from. It uses the template's editing type, or the
   * template itself when that is not a list; when DO_NOT_USE_TEMPLATE is true or no template
   * exists, it uses this list's editing type.
   */
  public void maintainXUIDefinitions(Type type)
  {
    getDOM().maintainNoTargetXPathDefinitions(getNoTargetXUIDefinitions());
    
    Type parentEditingClone = null;
    boolean doNotUseTemplate = StringUtil.isTrue((String)getClientProperty("DO_NOT_USE_TEMPLATE"));
    if ((!doNotUseTemplate) && (_template != null)) {
      if (_template.isList()) {
        parentEditingClone = ((ListType)_template).getEditingType();
      } else {
        parentEditingClone = _template;
      }
    }
    if (parentEditingClone == null) {
      parentEditingClone = getEditingType();
    }
    if (getDOM().getInitState() >= 4) {
      initializeXUIDefinitions(parentEditingClone, type, true, null);
    }
  }
  
  /**
   * Refreshes all of the DOM's variable references; index and type do not narrow the refresh.
   */
  private void reinitVars(int index, Type type)
  {
    getDOM().updateVarRefs();
  }
  
  /**
   * Has no effect here; swap is the method that reorders entries.
   */
  public void move(int from, int to) {}
  
  /**
   * The editing type is released only when the DOM itself is released and is neither running in
   * the XUI editor nor an XUI DOM instance. Lists derived from a global editing type keep their
   * entries and definitions and skip the inherited release. No-target XUI definitions are released
   * only without the XUI cache, outside the XUI editor and when they do not belong to the XUI
   * schema document.
   */
  public void release()
  {
    if ((_editingType != null) && (getDOM() != null) && (getDOM().isReleased()) && (!getDOM().isRunningInXUIEditor()) && 
      (!getDOM().isXUIDOMInstance())) {
      _editingType.release();
    }
    if (!isDerivedFromGlobalEditingType(this))
    {
      if (_list != null)
      {
        int ls = _list.size();
        for (int i = 0; i < ls; i++)
        {
          Type child = _list.get(i);
          child.release();
        }
        _list = null;
      }
      if (_noTargetXUIDefinitions != null)
      {
        if (!BrireLinProperties.getInstance(getDOM().getAppContext()).isUsingXUICache())
        {
          int nts = _noTargetXUIDefinitions.size();
          for (int i = 0; i < nts; i++)
          {
            Type aXuiType = _noTargetXUIDefinitions.get(i);
            if ((!getDOM().isRunningInXUIEditor()) && 
              (aXuiType.getDOM() != DOMBuilder.getInstance().getXUISchemaDOM(getDOM().getAppContext()).getXUIDocument())) {
              aXuiType.release();
            }
          }
        }
        _noTargetXUIDefinitions = null;
      }
      super.release();
    }
  }
  
  public void removeAll()
  {
    deleteAll(false, false);
  }
  
  /**
   * First empties the nested lists found by DOMHelper, walking its result from the end, and then
   * deletes this list's entries from last to first. Returns those nested lists followed by the
   * entries actually deleted; entries whose deletion failed are left out.
   */
  public List<Type> removeAll(boolean isTemporary, boolean check)
  {
    List<Type> listChilds = DOMHelper.getAllListChilds(this, true);
    for (int lc = listChilds.size() - 1; lc >= 0; lc--) {
      ((ListType)listChilds.get(lc)).removeAll(isTemporary, check);
    }
    int size = size();
    for (int i = size - 1; i >= 0; i--)
    {
      Type child = getList().get(i);
      try
      {
        delete(child, isTemporary, check);
        listChilds.add(child);
      }
      catch (ListModificationException e) {}
    }
    return listChilds;
  }
  
  public boolean removeChild(Type child)
    throws ListModificationException
  {
    return delete(child) != null;
  }
  
  public Object removeChild(int index)
    throws ListModificationException
  {
    // Index -1 removes the last entry; every removal by index is cardinality-checked.
    if (index == -1) {
      return removeLastChild(false);
    }
    return delete(index, false, true);
  }
  
  private void removeChild(Type child, boolean check)
    throws ListModificationException
  {
    delete(child, false, check);
  }
  
  public Object removeLastChild(boolean isTemporary)
    throws ListModificationException
  {
    // On an empty list this asks for index -1, which delete logs and answers with null.
    return delete(size() - 1, isTemporary, true);
  }
  
  public void removeNoTargetXUIDefinition(Type xuiType)
  {
    if (_noTargetXUIDefinitions != null) {
      getNoTargetXUIDefinitions().remove(xuiType);
    }
  }
  
  /**
   * The entries are written after the inherited output, and only for recursive serialization of a
   * serializable, non-empty list.
   */
  public void serialize(StringBuffer sb, int indent, boolean writeName, boolean recursive, boolean serializeEmptyContent, boolean serializeRootPI)
  {
    super.serialize(sb, indent, writeName, recursive, serializeEmptyContent, serializeRootPI);
    
    int s = size();
    if ((s > 0) && (isSerializable()) && (recursive)) {
      for (int i = 0; i < s; i++)
      {
        Type child = _list.get(i);
        child.serialize(sb, indent, writeName, recursive, serializeEmptyContent, serializeRootPI);
      }
    }
  }
  
  /**
   * Exchanges two entries, marks XPaths dirty, records an undo move and fires DOM_SWAP_NODE
   * through the parent list's DOM. Indexes outside the list throw from get before anything
   * changes.
   */
  public void swap(int from, int to)
  {
    if (getList() != null)
    {
      List<Type> currentList = getList();
      Type sourceType = currentList.get(from);
      Type destinationType = currentList.get(to);
      VectorHelper.swap(currentList, from, to);
      
      int startIndex = from;
      if (to < from) {
        startIndex = to;
      }
      markDirtyXPath(startIndex);
      
      sourceType.markAsDirtyXPath();
      destinationType.markAsDirtyXPath();
      
      getDOM().getUndoManager().addListItemMovedEvent(null, this, from, to);
      
      getParentList().getDOM().fireDOMChanged(DOMChangeEvent.DOM_SWAP_NODE(this, from, to));
      
      setStructureChanged(true);
    }
  }
  
  /**
   * Joins the entry display values with ", "; a null or empty value adds no text, and a separator
   * goes only before a non-empty value that is not first. A, empty, B gives "A, B", while empty, B
   * gives ", B".
   */
  public String getDisplayValue()
  {
    StringBuffer buf = new StringBuffer();
    boolean first = true;
    
    boolean wasEmpty = false;
    
    String value = null;
    int dSize = getDirectChildrenSize();
    if (dSize > 0)
    {
      List list = getDirectChildren();
      for (int i = 0; i < dSize; i++)
      {
        Type simpleGroup = (Type)list.get(i);
        value = simpleGroup.getDisplayValue();
        wasEmpty = (value == null) || (value.equals(""));
        if (first) {
          first = false;
        } else if (!wasEmpty) {
          buf.append(", ");
        }
        buf.append(wasEmpty ? "" : value);
      }
    }
    return buf.toString();
  }
  
  public Type getChild(String name)
  {
    return getEditingType().getChild(name);
  }
  
  public Type getChild(String name, String namespace)
  {
    return getEditingType().getChild(name, namespace);
  }
  
  public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) {}
  
  public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue) {}
  
  /**
   * Replaces the backing list as given; the new entries are not re-parented.
   */
  public void setList(List aList)
  {
    _list = aList;
  }
  
  public int[] getSortIndexes()
  {
    return _sortIndexes;
  }
  
  public void setSortIndexes(int[] sortIndexes)
  {
    _sortIndexes = sortIndexes;
  }
  
  public boolean isChoice()
  {
    return false;
  }
  
  /**
   * When startIndex lies inside the list, every entry is marked, not only those from startIndex
   * on; an index at or past the end marks nothing.
   */
  private void markDirtyXPath(int startIndex)
  {
    if (startIndex < size())
    {
      int ls = size();
      for (int i = 0; i < ls; i++)
      {
        Type aType = _list.get(i);
        aType.markAsDirtyXPath();
      }
    }
  }
  
  /**
   * Marks this node and, through each entry's own marking, its whole subtree.
   */
  public void markAsDirtyXPath()
  {
    setDirtyXPath(true);
    
    int ls = size();
    for (int i = 0; i < ls; i++)
    {
      Type aType = _list.get(i);
      aType.markAsDirtyXPath();
    }
  }
  
  /**
   * Empty when content checking is off or there are no entries. With entries, the list is empty
   * only if plain values are checked, min or max auto-creation is active, and every entry, scanned
   * from the last and stopping at the first non-empty one, reports empty content; otherwise it is
   * non-empty.
   */
  public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue, boolean checkPlainValue, boolean checkEmpty)
  {
    boolean isEmpty = true;
    if ((checkForEmptyContent()) && (size() > 0)) {
      if ((checkPlainValue) && (
        (autoCreateMinOccur()) || (autoCreateMaxOccur())))
      {
        List<Type> comps = getList();
        if (comps != null)
        {
          boolean canRemove = true;
          AbstractType type;
          for (int i = comps.size() - 1; (i >= 0) && (canRemove); i--)
          {
            type = (AbstractType)comps.get(i);
            canRemove = type.hasEmptyContent(checkSerializeDefaults, checkDefaultValue, checkPlainValue, checkEmpty);
          }
          isEmpty = canRemove;
        }
      }
      else
      {
        isEmpty = false;
      }
    }
    return isEmpty;
  }
  
  /**
   * Empty unless some entry reports non-empty content; the scan stops at the first such entry.
   */
  public boolean hasEmptyContentChilds(boolean checkSerializeDefaults, boolean checkDefaultValue)
  {
    boolean isEmpty = true;
    if ((checkForEmptyContent()) && (size() > 0))
    {
      int ls = size();
      for (int i = 0; i < ls; i++)
      {
        Type aType = _list.get(i);
        if (!((AbstractType)aType).hasEmptyContent(checkSerializeDefaults, checkDefaultValue))
        {
          isEmpty = false;
          break;
        }
      }
    }
    return isEmpty;
  }
  
  /**
   * Returns a detached deep copy with data of the entry at the index, parented to this list but
   * not added; null for a null or too-large index.
   */
  public Type copyChild(Integer typeToCopyindex)
  {
    Type copy = null;
    List<Type> childs = getList();
    if ((childs != null) && (typeToCopyindex != null))
    {
      int index = typeToCopyindex.intValue();
      if ((childs != null) && (childs.size() > index))
      {
        Type childToCopy = childs.get(index);
        copy = copyType(childToCopy);
      }
    }
    return copy;
  }
  
  public void copyAndPasteChild(Type typeToCopy, Integer targetIndex)
  {
    // A null target means size()-1, so the copy is inserted before the current last entry; with 3
    // entries it lands at index 2 and the old last entry moves to 3.
    if (targetIndex == null) {
      targetIndex = new Integer(size() - 1);
    }
    addNewChild(typeToCopy, targetIndex.intValue());
  }
  
  public void copyAndPasteChild(Integer typeToCopyIndex, Integer targetIndex)
  {
    if (typeToCopyIndex != null)
    {
      int index = typeToCopyIndex.intValue();
      Type typeToCopy = getList().get(index);
      copyAndPasteChild(typeToCopy, targetIndex);
    }
  }
  
  public void copyAndPasteChild(Type typeToCopy)
  {
    int targetIndex = size() - 1;
    copyAndPasteChild(typeToCopy, new Integer(targetIndex));
  }
  
  /**
   * Drops the shallow-copied backing list so the clone never shares entries with the original;
   * deepClone builds a new one.
   */
  protected Object clone()
    throws CloneNotSupportedException
  {
    AbstractListType clone = (AbstractListType)super.clone();
    clone._list = null;
    return clone;
  }
  
  /**
   * Re-parents an editing-type subtree under parent and copies parent's DOM down it, descending
   * into direct children and into nested list editing types.
   */
  public void maintainEditingTypeParent(Type editingType, Type parent)
  {
    editingType.setParent(parent);
    editingType.setDOM(parent.getDOM());
    
    List children = editingType.getDirectChildren();
    for (int i = 0; i < children.size(); i++) {
      maintainEditingTypeParent((Type)children.get(i), editingType);
    }
    if (editingType.isList()) {
      maintainEditingTypeParent(((ListType)editingType).getEditingType(), editingType);
    }
  }
  
  /**
   * The copy gets a resolved editing type, a new backing list when this one exists, filled when
   * includingData is set, and a cleared PID.
   */
  public Type deepClone(Document dom, boolean cloneChoices, boolean includingData, boolean includeEditingType, SchemaNode schemaNode, Element element)
    throws CloneNotSupportedException
  {
    // A non-null dom is also set on this original, not only on the copy.
    if (dom != null) {
      setDOM(dom);
    }
    boolean useEdCache = BrireLinProperties.getInstance().useEditingTypeCache();
    
    AbstractListType copy = (AbstractListType)clone();
    
    Type edType = null;
    edType = resolveEditingType(dom, cloneChoices, includingData, schemaNode, useEdCache);
    copy.setEditingType(edType);
    copy._editingType.setParent(copy);
    if (_list != null)
    {
      copy._list = new GapList(size());
      if (includingData)
      {
        List<Type> childs = getList();
        Type itemCopy = null;
        int ls = childs.size();
        for (int i = 0; i < ls; i++)
        {
          Type item = childs.get(i);
          itemCopy = item.deepClone(dom, cloneChoices, includingData);
          
          itemCopy.setParent(copy);
          // Copies go through the full add path, so the cardinality check, undo record and events
          // apply as for any insertion.
          copy.add(itemCopy);
        }
      }
    }
    copy.setPID(null);
    
    return copy;
  }
  
  /**
   * Returns a deep clone of the current editing type, or, with the cache on, a clone shared
   * through a cache keyed by the editing type's absolute XPath. The cache on the DOM is used when
   * a DOM exists, and the schema's cache otherwise; for a non-XUI schema the type is marked global
   * and nothing is stored. In the XUI editor a fresh clone is always made.
   */
  public Type resolveEditingType(Document dom, boolean cloneChoices, boolean includingData, SchemaNode schemaNode, boolean useEdCache)
    throws CloneNotSupportedException
  {
    Type edType = null;
    Type curEdType = getEditingType();
    if ((getDOM() != null) && (getDOM().isRunningInXUIEditor())) {
      useEdCache = false;
    }
    if (useEdCache)
    {
      // cached editing types are keyed by their absolute XPath
      String name = ((AbstractType)curEdType).getAbsoluteXPathLocation();
      if (getDOM() != null)
      {
        edType = (Type)getDOM().getEditingTypeCache().get(name);
      }
      else
      {
        XMLSchema schema = curEdType.getSchemaElement().getSchema();
        edType = ((XMLSchemaImpl)schema).getEditingTypeCache().get(name);
        if (!schema.isXUISchema())
        {
          ((AbstractType)curEdType).setGlobalEdType(true);
          useEdCache = false;
        }
      }
      if (edType == null)
      {
        edType = curEdType.deepClone(dom, cloneChoices, includingData, true, schemaNode, null);
        if (useEdCache)
        {
          if (getDOM() != null) {
            getDOM().putEditingTypeCache(name, edType);
          } else {
            ((XMLSchemaImpl)curEdType.getSchemaElement().getSchema()).putEditingTypeCache(name, edType);
          }
        }
      }
    }
    else
    {
      edType = curEdType.deepClone(dom, cloneChoices, includingData, true, schemaNode, null);
    }
    if ((edType != null) && (edType.getDOM() == null) && (dom != null)) {
      edType.setDOM(dom);
    }
    return edType;
  }
  
  /**
   * The flag set here is read back through isEditingType, for example by checkXUIDefinition when
   * it collects behaviours.
   */
  public void setEditingType(Type editingType)
  {
    _editingType = editingType;
    
    _editingType.setIsEditingType(true);
  }
  
  public void autoCreateEntries()
  {
    autoCreateEntries(false, getMaxOccurs(), getSchemaElement().getMinOccurs());
  }
  
  /**
   * Fills the list up to a target. When max auto-creation or force applies and requestedSize is
   * non-negative, the target is requestedSize; otherwise, under min auto-creation or force, it is
   * minSize. An unbounded maxOccurs of -1 therefore falls through to the minimum. Entries are
   * added with dirty tracking blocked and bunch processing on, and one DOM_ADD_NODE event follows.
   */
  public void autoCreateEntries(boolean forceAutoCreate, int requestedSize, int minSize)
  {
    boolean checkMinOccurs = true;
    
    boolean autoCreate = (forceAutoCreate) || (autoCreateMaxOccur());
    if ((autoCreate) && (requestedSize >= 0)) {
      checkMinOccurs = false;
    }
    if (checkMinOccurs)
    {
      autoCreate = (forceAutoCreate) || (autoCreateMinOccur());
      if (autoCreate) {
        requestedSize = minSize;
      }
    }
    if ((autoCreate) && (size() < requestedSize))
    {
      boolean dirtyBlock = getDOM().getController().isBlockDirtyChange();
      boolean wasBunchCreateion = getDOM().getController().isBunchProcessing();
      try
      {
        getDOM().getController().blockDirtyChange(true);
        getDOM().getController().setBunchProcessing(true);
        while (requestedSize - size() > 0)
        {
          // A null result, for example when maxOccurs is reached, ends the loop so it cannot spin.
          Type newType = addNewChild();
          if (newType != null) {
            getDOM().checkAutoCreateListItems(newType);
          } else {
            break;
          }
        }
        if (!getDOM().isBinding()) {
          getDOM().updateVarRefs();
        }
        getDOM().fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(this, this));
      }
      finally
      {
        // Each block is lifted only when this call set it.
        if (!dirtyBlock) {
          getDOM().getController().blockDirtyChange(false);
        }
        if (!wasBunchCreateion) {
          getDOM().getController().setBunchProcessing(false);
        }
      }
      _originalSize = size();
    }
  }
  
  private boolean ignoreAutoCreate()
  {
    boolean ignore = false;
    // An absent property leaves auto-creation enabled.
    if (getDOM().getApplicationProperty("ignoreAutoCreateListItems") != null) {
      ignore = ((Boolean)getDOM().getApplicationProperty("ignoreAutoCreateListItems")).booleanValue();
    }
    return ignore;
  }
  
  /**
   * The global definition decides until the init state exceeds 2; after that, a table info on the
   * style overrides it, or failing that a list info.
   */
  protected boolean autoCreateMinOccur()
  {
    boolean autoCreate = false;
    if (!ignoreAutoCreate())
    {
      autoCreate = getDOM().getGlobalDefinition().isAutoCreateMinOccurListItems();
      if (getDOM().getInitState() > 2)
      {
        if (getStyle().getTableInfo() != null) {
          autoCreate = getStyle().getTableInfo().isAutoCreateMinOccurListItems();
        } else if (getStyle().getListInfo() != null) {
          autoCreate = getStyle().getListInfo().isAutoCreateMinOccurListItems();
        }
      }
    }
    return autoCreate;
  }
  
  /**
   * Same precedence as autoCreateMinOccur, applied to the max-occurrence setting.
   */
  protected boolean autoCreateMaxOccur()
  {
    boolean autoCreate = false;
    if (!ignoreAutoCreate())
    {
      autoCreate = getDOM().getGlobalDefinition().isAutoCreateMaxOccurListItems();
      if (getDOM().getInitState() > 2)
      {
        if (getStyle().getTableInfo() != null) {
          autoCreate = getStyle().getTableInfo().isAutoCreateMaxOccurListItems();
        } else if (getStyle().getListInfo() != null) {
          autoCreate = getStyle().getListInfo().isAutoCreateMaxOccurListItems();
        }
      }
    }
    return autoCreate;
  }
  
  /**
   * Subclasses can return false to keep cardinality violations out of the error controller.
   */
  protected boolean shouldFireCardinalityException()
  {
    return true;
  }
  
  public int size()
  {
    if (_list == null) {
      return 0;
    }
    return getList().size();
  }
  
  public void clear()
  {
    removeAll();
  }
  
  public Object[] toArray()
  {
    if (_list == null) {
      return EMPTY_OBJECT_ARRAY;
    }
    return getList().toArray();
  }
  
  public Object get(int index)
  {
    if (_list == null) {
      return null;
    }
    return getList().get(index);
  }
  
  /**
   * java.util.List removal; a ListModificationException is swallowed and reported as null.
   */
  public Object remove(int index)
  {
    try
    {
      return removeChild(index);
    }
    catch (ListModificationException e) {}
    return null;
  }
  
  /**
   * A copy of element is inserted, because the call goes through addNewChild.
   */
  public void add(int index, Object element)
  {
    addNewChild((Type)element, index);
  }
  
  public int indexOf(Object o)
  {
    return getList().indexOf(o);
  }
  
  /**
   * Never returns false: a cardinality or key-reference problem is thrown as
   * ListModificationException.
   */
  public boolean isListItemRemoveable(Type listEntry)
    throws ListModificationException
  {
    try
    {
      checkCardinality(-1);
    }
    catch (ValidationException e1)
    {
      throw new ListModificationException(1, listEntry, this, e1);
    }
    try
    {
      checkKeysForDeletion(listEntry);
      return true;
    }
    catch (KeyRefException e)
    {
      throw new ListModificationException(1, listEntry, this, e);
    }
  }
  
  public int lastIndexOf(Object o)
  {
    return getList().lastIndexOf(o);
  }
  
  /**
   * Adds a copy of o rather than o itself; true only when the copy was added.
   */
  public boolean add(Object o)
  {
    return addNewChild((Type)o) != null;
  }
  
  public boolean contains(Object o)
  {
    if (_list == null) {
      return false;
    }
    return getList().contains(o);
  }
  
  public boolean remove(Object o)
  {
    try
    {
      return removeChild((Type)o);
    }
    catch (ListModificationException e) {}
    return false;
  }
  
  /**
   * index skips that many leading elements of c instead of choosing an insertion point; copies of
   * the rest are appended, and the result is always true.
   */
  public boolean addAll(int index, Collection c)
  {
    Iterator all = c.iterator();
    int startAt = 0;
    while (all.hasNext())
    {
      Type element = (Type)all.next();
      if (startAt >= index) {
        addNewChild(element);
      }
      startAt++;
    }
    return true;
  }
  
  /**
   * Appends copies of every element and returns true even when some adds fail.
   */
  public boolean addAll(Collection c)
  {
    Iterator all = c.iterator();
    while (all.hasNext())
    {
      Type element = (Type)all.next();
      addNewChild(element);
    }
    return true;
  }
  
  public boolean containsAll(Collection c)
  {
    return getList().containsAll(c);
  }
  
  /**
   * Stops and returns false at the first removal that throws, leaving earlier removals done;
   * elements that are not in the list are passed over.
   */
  public boolean removeAll(Collection c)
  {
    Iterator all = c.iterator();
    while (all.hasNext())
    {
      Type element = (Type)all.next();
      try
      {
        removeChild(element);
      }
      catch (ListModificationException e)
      {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Iterates over a snapshot so removals do not disturb the loop; a throwing removal returns false
   * even when earlier ones changed the list.
   */
  public boolean retainAll(Collection c)
  {
    boolean changed = false;
    Object[] all = toArray();
    for (int i = 0; i < all.length; i++)
    {
      Type element = (Type)all[i];
      if (!c.contains(element)) {
        try
        {
          if (removeChild(element)) {
            changed = true;
          }
        }
        catch (ListModificationException e)
        {
          return false;
        }
      }
    }
    return changed;
  }
  
  /**
   * The iterators and subList expose the backing list directly, so changes through them bypass the
   * checks, undo records and events.
   */
  public Iterator iterator()
  {
    return getList().iterator();
  }
  
  public List subList(int fromIndex, int toIndex)
  {
    return getList().subList(fromIndex, toIndex);
  }
  
  public ListIterator listIterator()
  {
    return getList().listIterator();
  }
  
  public ListIterator listIterator(int index)
  {
    return getList().listIterator(index);
  }
  
  /**
   * Inserts a copy at index instead of replacing the entry there, so the list grows by one and
   * null is returned when the add fails.
   */
  public Object set(int index, Object element)
  {
    return addNewChild((Type)element, index);
  }
  
  public Object[] toArray(Object[] a)
  {
    return getList().toArray(a);
  }
  
  public boolean hasChanged()
  {
    // The own change flag answers first; only when it is unset does the inherited rule decide.
    if (_hasChanged) {
      return true;
    }
    return super.hasChanged();
  }
  
  public boolean hasStructureChanged()
  {
    return _structureChanged;
  }
  
  public void setStructureChanged(boolean changed)
  {
    _structureChanged = changed;
  }
  
  public void setMaxOccurs(int maxOccurs)
  {
    _maxOccurs = maxOccurs;
  }
  
  public void setMinOccurs(int minOccurs)
  {
    _minOccurs = minOccurs;
  }
  
  /**
   * Beyond maxLevel returns null; otherwise it adds an isList marker and descends into every entry
   * one level deeper.
   */
  public GenericTreeNode<String, Object> getTypeInfo(GenericTreeNode<String, Object> node, int level, int maxLevel)
  {
    if (level > maxLevel) {
      return null;
    }
    GenericTreeNode<String, Object> thisNode = super.getTypeInfo(node, level, maxLevel);
    thisNode.addChild(new GenericTreeNode("isList", Boolean.valueOf(true)));
    
    List children = this;
    if (children != null) {
      for (int c = 0; c < children.size(); c++) {
        ((AbstractType)children.get(c)).getTypeInfo(thisNode, level + 1, maxLevel);
      }
    }
    return thisNode;
  }
  
  public boolean addViewContextType(Type viewHolder, boolean isTableViewContext)
  {
    getEditingType().addViewContextType(viewHolder, isTableViewContext);
    return super.addViewContextType(viewHolder, isTableViewContext);
  }
  
  public boolean removeViewContextType(Type viewHolder, boolean isTableViewContext)
  {
    getEditingType().removeViewContextType(viewHolder, isTableViewContext);
    return super.removeViewContextType(viewHolder, isTableViewContext);
  }
  
  /**
   * Returns the index of the first entry whose named direct children hold the given values, or -1.
   * offset counts pairs, not array slots: with pairs (a,1),(b,2) and offset 1, only b is compared.
   * A trailing unpaired key is ignored, and with no pairs left to compare, the first entry
   * matches.
   */
  public int findChild(int offset, String... keyValpairs)
  {
    List<Type> childs = getList();
    int cs = childs.size();
    for (int c = 0; c < cs; c++)
    {
      Type aChild = childs.get(c);
      boolean found = true;
      for (int k = offset; k < keyValpairs.length / 2; k++)
      {
        int pos = k * 2;
        String sKey = keyValpairs[pos];
        String sVal = keyValpairs[(pos + 1)];
        Type directChild = aChild.getDirectChild(sKey);
        if ((directChild == null) || (!StringUtil.equals(sVal, directChild.getDirectChildValue(".")))) {
          found = false;
        }
      }
      if (found) {
        return c;
      }
    }
    return -1;
  }
  
  public boolean isAbstract()
  {
    return super.isAbstract();
  }
  
  public boolean isSimpleGroupList()
  {
    return getTypeClassification() == Type.SimpleGroupList;
  }
  
  public boolean isSimpleTypeList()
  {
    return getTypeClassification() == Type.SimpleTypeList;
  }
  
  public boolean isComplexGroupList()
  {
    return getTypeClassification() == Type.ComplexGroupList;
  }
  
  /**
   * Pre-order walk: doBreak skips this list together with all its entries, and visitStart and
   * visitEnd bracket the children.
   */
  public void visit(TypeTreeVisitor visitor)
  {
    if (!visitor.doBreak(this))
    {
      visitor.visitStart(this);
      List<Type> children = this;
      if (children != null) {
        for (Type child : children) {
          child.visit(visitor);
        }
      }
      visitor.visitEnd(this);
    }
  }
}
