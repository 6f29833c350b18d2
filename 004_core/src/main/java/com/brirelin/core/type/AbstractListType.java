package com.brirelin.core.type;

import com.brirelin.core.collections.JAXGapList;
import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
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
import com.brirelin.core.variable.IDOMVarIDHandler;
import com.brirelin.core.xui.BehaviourDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.magicwerk.brownies.collections.GapList;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractListType extends AbstractType implements ListType {
	/**
	 * Application property name. When set, its value must be a Boolean; true disables
	 * auto-creation of list items.
	 */
	public static final String PROP_IGNORE_AUTOCREATE = "ignoreAutoCreateListItems";
	/** The empty object array sized 0. */
	public static final Object[] EMPTY_OBJECT_ARRAY = {};
	/** The _editing type. */
	private Type _editingType;
	/** The _list. */
	private List<Type> _list;
	/** The _no target x ui definitions. */
	private List<Type> _noTargetXUIDefinitions;
	private int[] _sortIndexes;
	private boolean _structureChanged = false;
	/**
	 * -1 means no override; the schema value applies.
	 */
	private int _maxOccurs = -1;
	private int _minOccurs = -1;
	/**
	 * Stays -1 until a bind or auto-creation records the size.
	 */
	private int _originalSize = -1;

	/**
	 * Instantiates a new abstract list type.
	 * 
	 * @param schemaElement
	 *            the schema element
	 * @param editingType
	 *            the editing type
	 */
	public AbstractListType(SchemaNode schemaElement, Type editingType) {
		super(schemaElement);
		// editingType must not be null. It is flagged as an editing type and parented to this
		// list.
		this.setEditingType(editingType);
		this._editingType.setParent(this);
	}

	/**
	 * The method add will append the Type <code>type</code> at last position
	 * inside the list, and also will mark it as dirty.
	 * 
	 * @param type
	 *            the type
	 * @return the type
	 */
	@Override
	public Type add(final Type type) {
		return add(type, null, true);
	}

	/**
	 * The method add will append the Type <code>type</code> at last position
	 * inside the list, and also will mark it as dirty.
	 * 
	 * @param type
	 *            the type
	 * @param check
	 *            the check
	 * @return the type
	 */
	private Type add(final Type type, final boolean check) {
		return add(type, null, check);
	}

	/**
	 * The method add will append the Type <code>type</code> at position
	 * <code>beforeType</code> inside the list, and also will mark it as dirty.
	 * 
	 * @param type
	 *            the type
	 * @param beforeType
	 *            the before type
	 * @param check
	 *            the check
	 * @return the type
	 */
	private Type add(final Type type, final Type beforeType, final boolean check) {
		if (beforeType == null) {
			return add(type, -1, check);
		} else {
			return add(type, this.getList().indexOf(beforeType), check);
		}
	}

	/**
	 * Sort.
	 * 
	 * @param direction
	 *            the direction
	 * @return the list
	 */
	public List<Type> sort(int direction) {
		// Rule engine and undo input are blocked while the list is rebuilt. They are unblocked
		// only if undo was not already blocked on entry.
		getDOM().setRuleEngineBlocked(true);
		boolean wasBlocked = getDOM().getUndoManager().isBlocked();
		getDOM().getUndoManager().blockInput(true);
		List<Type> toSort = new GapList<>(size());
		ArrayUtil.addToVector(toSort, toArray());

		final FastQSort qSort = new FastQSort();
		try {
			qSort.sort(toSort, StringUtil.getNaturalTypeTreeLabelComparator(), direction);
		} catch (Exception e) {
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(this.getClass(), "sort failed:" + e.getMessage());
			}
		}
		if (toSort != null) {
			getList().clear();
			for (int i = 0; i < toSort.size(); i++) {
				getList().add(toSort.get(i));
			}
		}
		if (!wasBlocked) {
			getDOM().getUndoManager().blockInput(false);
			getDOM().setRuleEngineBlocked(false);
		}
		getDOM().fireDOMChanged(DOMChangeEvent.DOM_SORTED(this, null));
		// Returns the sorted copy, not the live list.
		return toSort;
	}

	/**
	 * The method add will insert the Type <code>type</code> at position
	 * <code>index</code> respecting the list properties, and also will mark it
	 * as dirty.
	 * 
	 * @param type
	 *            the type
	 * @param index
	 *            the index
	 * @param check
	 *            the check
	 * @return the type
	 */
	private Type add(final Type type, final int index, final boolean check) {
		return this.add(null, type, index, check, false);
	}

	/**
	 * Adds the.
	 * 
	 * @param source
	 *            the source
	 * @param type
	 *            the type
	 * @param index
	 *            the index
	 * @param check
	 *            the check
	 * @param hasBeenCopied
	 *            the has been copied
	 * @return the type
	 */
	public Type add(final Object source, Type type, int index, boolean check, final boolean hasBeenCopied) {
		// Remember whether a compound undo edit was already open. Only the call that opened it may
		// close or abort it, so nested adds fold into the caller's edit.
		BrireLinUndoManager undoManager = getDOM().getUndoManager();
		boolean wasUndoCompoundState = undoManager.isInCompoundEditState();

		Document dom = getDOM();
		boolean isBinding = dom.isBinding();
		boolean isBunchProcessing = dom.getController().isBunchProcessing();

		try {
			if (!isBinding) {
				undoManager.startCompoundEdit();
			}
			// A document that switches off schema cardinality validation overrides every caller's
			// check flag.
			if (!this.getDOM().getGlobalDefinition().isValidateSchemaCardinality()) {
				check = false;
			}
			// The cardinality check runs before the type is parented or inserted. A rejected type
			// never enters the list, and the catch below returns null.
			if (check) {
				this.checkCardinality(1);
			}

			type.setParent(this);
			if (type.isRecursive() && !type.hasRecursionBeenBuilt()) {
				// add all non recursive children
				try {
					((CompositeType) type).completeRecursion();
				} catch (CloneNotSupportedException e) {
					/* ok */}
			}

			// Index -1 or any index past the end appends. The index is rewritten to the real
			// position so the undo event and DOM_ADD_NODE carry where the item landed.
			if (index == -1 || index > this.size()) {
				// peek last position
				index = this.size();
				this.getList().add(type);
			} else {
				// Inserting in the middle shifts the following items, so the list and all its
				// children get their XPaths marked dirty. Appending does not need this.
				this.getList().add(index, type);
				this.markAsDirtyXPath();
			}

			// Auto-created children, creation notices and the style reset apply only to
			// user-triggered adds, never while binding or pasting.
			if (EventSource.isUserTriggered(source) && !isBinding && !dom.isPasteMode()) {
				this.getDOM().checkAutoCreateListItems(type);
				this.notifyChildsForCreation(type, hasBeenCopied);
				resetStyleModifier();
			}

			// XUI definitions and var refs are maintained only once the document has reached init
			// state 4.
			if (dom.getInitState() >= 4) {
				this.maintainXUIDefinitions(type);
				if (!dom.isBinding()) {
					// During bunch processing var refs are left for the bunch owner to update once
					// at the end.
					if (!isBunchProcessing) {
						// new varIDs are introduced from here
						this.getDOM().updateVarRefs(IDOMVarIDHandler.INIT_LEVEL.update);
					}
					dom.fireDOMChanged(DOMChangeEvent.DOM_INITIALIZED(type));
				}
			}

			if (!isBinding) {
				if (!dom.getController().isBlockDirtyChange()) {
					setHasChanged(true);
					this.setStructureChanged(true);

				}
				if (BrireLinUndoManager.isAddingUndoEvent(source)) {
					// The add path records list change code 2 and the delete path records code 1.
					dom.getUndoManager().addListChangeEditEvent(null, this, type, index, (short) 2);
				}
				dom.fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(this, type, index, source));
			}

			if (!dom.isEditable()) {
				dom.markNotEditableTypes(type, false, false);
			}

			// Close the compound edit only if this call opened it. During binding no compound edit
			// was started.
			if (!wasUndoCompoundState && !isBinding) {
				undoManager.stopCompoundEdit();
			}
		} catch (ValidationException ex) {
			type = null;
			if (shouldFireCardinalityException()) {
				dom.getController().getErrorController().addError(new ValidationError(ex, this));
			}
			if (!wasUndoCompoundState && !isBinding) {
				undoManager.abortCompoundEdit();
			}
		}
		return type;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#addNewChild()
	 */
	@Override
	public Type addNewChild() {
		return this.addNewChild(null, null, -1);
	}

	/**
	 * Adds the new child.
	 * 
	 * @param evtSrc
	 *            the evt src
	 * @return the type
	 */
	@Override
	public Type addNewChild(EventSource evtSrc) {
		return this.addNewChild(evtSrc, null, -1);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#addNewChild(int)
	 */
	@Override
	public Type addNewChild(int index) {
		return this.addNewChild(null, null, index);
	}

	/**
	 * Adds the new child.
	 * 
	 * @param evtSrc
	 *            the evt src
	 * @param index
	 *            the index
	 * @return the type
	 */
	public Type addNewChild(EventSource evtSrc, int index) {
		return this.addNewChild(evtSrc, null, index);
	}

	/**
	 * Adds the new child.
	 * 
	 * @param templateType
	 *            the template type
	 * @return the type
	 */
	@Override
	public Type addNewChild(Type templateType) {
		return this.addNewChild(templateType, -1);
	}

	/**
	 * Adds the new child.
	 * 
	 * @param evtSrc
	 *            the evt src
	 * @param templateType
	 *            the template type
	 * @return the type
	 */
	@Override
	public Type addNewChild(EventSource evtSrc, Type templateType) {
		return this.addNewChild(evtSrc, templateType, -1);
	}

	/**
	 * Adds the new child.
	 * 
	 * @param templateType
	 *            the template type
	 * @param beforeType
	 *            the before type
	 * @return the type
	 */
	public Type addNewChild(Type templateType, Type beforeType) {
		// An unknown beforeType gives -1, which appends.
		return this.addNewChild(templateType, this.getList().indexOf(beforeType));
	}

	/**
	 * Adds the new child.
	 * 
	 * @param evtSrc
	 *            the evt src
	 * @param templateType
	 *            the template type
	 * @param beforeType
	 *            the before type
	 * @return the type
	 */
	public Type addNewChild(EventSource evtSrc, Type templateType, Type beforeType) {
		return this.addNewChild(evtSrc, templateType, this.getList().indexOf(beforeType));
	}

	/**
	 * Copy type.
	 * 
	 * @param templateType
	 *            the template type
	 * @return the type
	 */
	private Type copyType(Type templateType) {
		Type copy = null;
		// The binding flag is on during cloning and is switched off only if it was off on entry.
		boolean wasBinding = _DOM.isBinding();
		try {
			// A template is cloned with choices and data. Without one the editing type is cloned
			// bare, using the first derived type when the editing type is abstract.
			if (templateType != null) {
				_DOM.setIsBinding(true);
				copy = templateType.deepClone(_DOM, true, true);
				if (!wasBinding) {
					_DOM.setIsBinding(false);
				}
			} else {
				Type editingType = getEditingType();
				if (getEditingType().isAbstract()) {
					List derivedTypes = getEditingType().getDerivedTypes();
					if (derivedTypes.size() > 0) {
						editingType = (Type) derivedTypes.get(0);
					}
				}
				_DOM.setIsBinding(true);
				copy = editingType.deepClone(_DOM, false, false);
				if (!wasBinding) {
					_DOM.setIsBinding(false);
				}
			}
		} catch (CloneNotSupportedException e) {
			LogRegistry.getInstance().error(this.getClass(), e);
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

	/**
	 * Checks for abstract content.
	 * 
	 * @return true, if successful
	 */
	public boolean hasAbstractContent() {
		return getEditingType().isAbstract();
	}

	/**
	 * Adds the new child.
	 * 
	 * @param source
	 *            the source
	 * @param templateType
	 *            the template type
	 * @param targetIndex
	 *            the target index
	 * @return the type
	 */
	public Type addNewChild(Object source, Type templateType, int targetIndex) {
		Type copy = copyType(templateType);
		if (copy == null) {
			return null;
		}
		// The added item counts as copied only when a template was given.
		return add(source, copy, targetIndex, true, templateType != null);
	}

	/**
	 * Adds the new child.
	 * 
	 * @param templateType
	 *            the template type
	 * @param targetIndex
	 *            the target index
	 * @return the type
	 */
	@Override
	public Type addNewChild(Type templateType, int targetIndex) {
		return addNewChild(null, templateType, targetIndex);
	}

	/**
	 * The method addNoTargetXUIDefinition will add the <code>xuiType</code> to
	 * its internal xui definition list. Whenever a new uitype is provided by the
	 * application, if its targetXPath definition specifies that it belongs to a
	 * list, it needs to be added to this list and later on will be applied to
	 * the correspondent uitypes that will be created and added to this list
	 * 
	 * @param xuiType
	 *            the xui type
	 */
	@Override
	public void addNoTargetXUIDefinition(Type xuiType) {
		if (this._noTargetXUIDefinitions == null) {
			this._noTargetXUIDefinitions = new GapList<>(4);
		}
		this.getNoTargetXUIDefinitions().add(xuiType);
	}

	/**
	 * Bind.
	 * 
	 * @param trigger
	 *            the trigger
	 * @param type
	 *            the type
	 * @param params
	 *            the params
	 */
	@Override
	public void bind(Object trigger, Type type, BindConfiguration params) {
		// Binding may move the list, so the parent list is resolved again lazily on next use.
		_hasParentListBeenResolved = false;
		_parentList = null; // will be lazy resolved
		// A selection-only list ignores binds triggered by user events.
		if (trigger == BrireLinUserEvent.class && this.getStyle().isSelectionOnly()) {
			// application bind is ignored
			return;
		} else {

			if (type != null && type != Type.NULL_TYPE) {
				// A list source also passes its serializable flag on to this list.
				if (type.isList()) {
					// this list is now following the structure of the type to
					// bind
					this._serializable = ((AbstractType) type)._serializable;
				}
				List<Type> childrenToBind = ((ListType) type).getDirectChildren();

				if (size() == childrenToBind.size()) {
					for (int i = 0; i < this.size(); i++) {
						Type bindType = childrenToBind.get(i);
						// A blacklisted source child is skipped but still uses up its position, so
						// the items stay paired by index.
						if (!params.isBlackListed(bindType)) {
							((Type) this.getList().get(i)).bind(trigger, bindType, params);
						}
					}
				} else if (size() > childrenToBind.size()) {
					// This list is longer than the source. Bind the first cc items pairwise, then
					// drop the tail.
					int cc = 0;
					for (cc = 0; cc < childrenToBind.size(); cc++) {
						Type bindType = childrenToBind.get(cc);
						if (!params.isBlackListed(bindType)) {
							((Type) this.getList().get(cc)).bind(trigger, bindType, params);
						}
					}
					// Always removes index cc. Each removal shifts the rest down, and the loop
					// runs size - cc times. Example: 7 items bound to 4 removes index 4 three
					// times, leaving 4 items.
					for (int c = this.size() - 1; c >= cc; c--) {
						try {
							this.removeChild((Type) this.getList().get(cc), false);
						} catch (ListModificationException e) {
							/* should not happen, we did not do any checks */}
					}
				} else {
					int c = 0;
					for (c = 0; c < this.size(); c++) {
						Type bindType = childrenToBind.get(c);
						if (!params.isBlackListed(bindType)) {
							((Type) this.getList().get(c)).bind(trigger, bindType, params);
						}
					}

					// The source is longer. Each missing item is cloned from the source child and
					// given this list's DOM throughout.
					for (int nc = c; nc < childrenToBind.size(); nc++) {
						Type newType = this.addNewChild(childrenToBind.get(nc));
						if (newType != null) {
							setDOMRecursive(newType);
						}
					}
				}
			} else {
				// iterate backwards, removal shifts the following entries
				for (int c = this.size() - 1; c >= 0; c--) {
					try {
						Type remType = (Type) this.get(c);
						if (!params.isBlackListed(remType)) {
							this.removeChild(remType, false);
						}
					} catch (ListModificationException e) {
						/* should not happen, we did not do any checks */}
				}
			}

			if (this.getStyle().isUsingPlugIn()) {
				this.informPlugin(this);
			}
		}

		// After a binding pass the current size becomes the original size.
		if (params.isBinding()) {
			setOriginalSize(size());
		}
	}

	/**
	 * Runs the tail-trimming pattern on plain strings. Seven entries are cut to the first four,
	 * and 4 is printed.
	 */
	public static void main(String[] args) {
		int cc = 0;
		List childrenToBind = new ArrayList();
		childrenToBind.add("1");
		childrenToBind.add("2");
		childrenToBind.add("3");
		childrenToBind.add("4");
		childrenToBind.add("5");
		childrenToBind.add("6");
		childrenToBind.add("7");
		for (cc = 0; cc < 4; cc++) {
			String bindType = (String) childrenToBind.get(cc);
		}
		for (int c = childrenToBind.size() - 1; c >= cc; c--) {
			childrenToBind.remove(c);
		}
		System.out.println(childrenToBind.size());
	}

	/**
	 * Sets this list's DOM on the type and on every composite or list descendant.
	 */
	private void setDOMRecursive(Type type) {
		type.setDOM(getDOM());
		List childs = null;
		if (type.isComposite()) {
			childs = ((CompositeType) type).getComposites();
		} else if (type.isList()) {
			childs = ((ListType) type).getList();
		}
		if (childs != null) {
			for (int i = 0; i < childs.size(); i++) {
				setDOMRecursive((Type) childs.get(i));
			}
		}
	}

	/**
	 * Bind.
	 * 
	 * @param DOM
	 *            the dOM
	 * @param instanceElement
	 *            the instance element
	 */
	@Override
	public void bind(Document DOM, Element instanceElement) {

		// XUI DOM instances always bind all content, whatever the bind-only-available property
		// says.
		Document dom = (DOM != null ? DOM : getDOM());
		boolean bindOnylAvailable = dom.isXUIDOMInstance() ? false
				: BrireLinProperties.getInstance(dom.getAppContext()).isBindingOnlyAvailable();
		this.bind(DOM, instanceElement, new BindConfiguration(bindOnylAvailable, false, dom.isBinding()), false);
	}

	/**
	 * Removes the from end.
	 * 
	 * @param count
	 *            the count
	 * @return the list
	 */
	public List<Type> removeFromEnd(int count) {
		// Removes the last count items, last first. Example: 5 items and count 2 gives from 4 and
		// to 2, removing indexes 4 and 3.
		int from = getDirectChildrenSize() - 1;
		int to = from - count;
		// Clamping to -1 lets a count larger than the list remove every item.
		to = to < -1 ? -1 : to;
		List<Type> removed = new ArrayList<Type>(count);
		for (int i = from; i > to; i--) {
			try {
				removed.add((Type) this.removeChild((Type) this.getList().get(i), false));
			} catch (ListModificationException e) {
				/* should not happen, we did not do any checks */}
		}
		return removed;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.Type#bind(com.brirelin.core.dom.Document,
	 *      org.w3c.dom.Element, boolean)
	 */
	@Override
	public void bind(final Document DOM, final Element instanceElement, final BindConfiguration params,
			boolean isSameLevel) {

		super.bind(DOM, instanceElement, params, isSameLevel);
		params.doBind(this);

		// An editing type that has no DOM yet is bound to this list's DOM with no instance
		// element.
		if (getEditingType() != null && getEditingType().getDOM() == null && _DOM != null) {
			getEditingType().bind(_DOM, (Element) null, params, false);
		}

		if (instanceElement != null && instanceElement.getParentNode() != null) {
			Element instanceParent = null;

			// Items are normally looked up among the siblings under the element's parent. When the
			// element is the document element, or this list is abstract or anonymous, its own
			// children are used instead.
			if (instanceElement.getParentNode().getNodeType() != Node.DOCUMENT_NODE && !this.isAbstract()
					&& !this.isAnonymous()) {
				instanceParent = (Element) instanceElement.getParentNode();
			} else {
				// replacement of documentElement
				instanceParent = instanceElement;
			}

			final List<Element> instanceChildren = this.getInstanceChildren(instanceParent, params.isIgnoreNS());
			// An anonymous list of a non-choice type is matched by virtual groups rather than by
			// element name.
			if (this.isAnonymous() && !this.getEditingType().isChoice()) {
				bindAnonymous(DOM, instanceElement, params);
			} else {
				bindChildInstances(DOM, instanceChildren, params);
			}

			if (this.hasUIDefinition() && TypeVisualizerFactory.getInstance() != null
					&& this.getStyle().isUsingPlugIn()) {
				this.informPlugin(this);
			}
		} else {
			// removes all content
			if (this.size() > 0) {
				this.deleteAll(true, false);
			}
		}

		if (params.isBinding()) {
			setOriginalSize(size());
		}
	}

	/**
	 * Returns the removed items, or null when nothing was removed. In append mode the existing
	 * items are kept; otherwise surplus items are trimmed from the end to match instCount.
	 */
	private List<Type> handleListResizeForBind(BindConfiguration params, List<Element> childInstances, int instCount) {
		List<Type> removedOriginals = null;
		if (params.clearList()) {
			removedOriginals = removeAll(true, false);
		} else {
			// list might be resize so original taken over types need to be
			// synced
			params.harmonizeBindListOrder(this, childInstances);

			boolean isAppendMode = params != null && params.isListAppendMode(this);
			if (!isAppendMode) {
				// normal binding need to harmonize count of types
				int typeChildsCount = this.getDirectChildrenSize();

				int cDiff = typeChildsCount - instCount;
				if (cDiff > 0) {
					// delete from end of already setup types
					removedOriginals = removeFromEnd(cDiff);
				}
			}
		}
		return removedOriginals;
	}

	/**
	 * Each group of matched elements is wrapped in a shallow copy of the instance element and
	 * bound as one list item.
	 */
	private void bindAnonymous(final Document dOM, final Element instanceElement, final BindConfiguration params) {
		Type baseType = this.getEditingType();
		List<List<Element>> virtualGroups = TypeMatcher.partitialMatch(baseType,
				ArrayUtil.createListContaining(baseType), instanceElement);
		if (virtualGroups != null) {
			// handle virtualGroups

			handleListResizeForBind(params, null, virtualGroups.size());
			for (int v = 0; v < virtualGroups.size(); v++) {
				List<Element> aGroup = (List<Element>) virtualGroups.get(v);
				final Element virtualGroup = (Element) instanceElement.cloneNode(false);
				for (int e = 0; e < aGroup.size(); e++) {
					// appendChild moves the element out of its current parent into the wrapper, so
					// the groups are taken out of the instance element.
					virtualGroup.appendChild(aGroup.get(e));
				}
				Type newType = evalReuseType(params, v);
				this.bindChildInstance(dOM, v, virtualGroup, params, newType);
			}

		} else {
			// handle root element as list
			final List<Element> instanceChildren = this.getInstanceChildren(instanceElement, params.isIgnoreNS());

			// will harmonize original taken over types
			handleListResizeForBind(params, instanceChildren, instanceChildren.size());
			for (int i = 0; i < instanceChildren.size(); i++) {
				Element virtualGroup = (Element) instanceElement.cloneNode(false);
				// A deep copy is appended here, so the instance element itself stays intact.
				Node clonedNode = instanceChildren.get(i).cloneNode(true);
				virtualGroup.appendChild(clonedNode); // set child directly below
												// document element
				Type newType = evalReuseType(params, i);
				this.bindChildInstance(dOM, i, virtualGroup, params, newType);
			}

		}
		if (params.isBinding()) {
			setOriginalSize(size());
		}

	}

	/**
	 * Bind children instances.
	 * 
	 * @param DOM
	 *            the dOM
	 * @param childInstances
	 *            the child instances
	 * @param params
	 *            the params
	 */
	public void bindChildInstances(final Document DOM, final List<Element> childInstances,
			final BindConfiguration params) {
		// will harmonize original taken over types
		handleListResizeForBind(params, childInstances, childInstances.size());
		// In append mode existing items are never reused; every instance element becomes a new
		// item.
		boolean isAppendMode = params != null && params.isListAppendMode(this);
		for (int i = 0; i < childInstances.size(); i++) {
			final Element element = (Element) childInstances.get(i);
			Type newType = null;
			if (!isAppendMode) {
				newType = evalReuseType(params, i);
			}
			this.bindChildInstance(DOM, i, element, params, newType);
		}

	}

	/**
	 * Returns the existing item at position i for reuse, or null when reuse is off or the list is
	 * shorter than i + 1.
	 */
	private Type evalReuseType(BindConfiguration params, int i) {
		// do we reuse the existing types
		Type newType = null;
		if (params.isReuseListItem() && i < this.getDirectChildrenSize()) {
			// there is a type that can be reused
			newType = (Type) this.getList().get(i);
		}
		return newType;
	}

	/**
	 * Bind child instance.
	 * 
	 * @param DOM
	 *            the dOM
	 * @param i
	 *            the i
	 * @param element
	 *            the element
	 * @param params
	 *            the params
	 * @param newType
	 *            the new type
	 */
	private void bindChildInstance(final Document DOM, int i, final Element element, final BindConfiguration params,
			Type newType) {
		// Creates or reuses the item for one instance element and binds it. Nothing is added when
		// an abstract list finds no matching derivation.
		try {
			params.doBind(this);
			boolean dataBound = false;

			final boolean reusedType = newType != null;
			if (isAbstract()) {
				// types are abstract in all cases, so a new type has to be
				// created
				if (newType == null) {
					// The derivation comes from xsi:type first, then from the
					// DOM-DerivationNameResolver client property.
					String derrivationName = element.getAttribute("xsi:type");
					if (derrivationName == null || derrivationName.length() == 0) {
						DerivationNameResolver derivationNameResolver = (DerivationNameResolver) getDOM()
								.getClientProperty("DOM-DerivationNameResolver");
						if (derivationNameResolver != null) {
							derrivationName = derivationNameResolver.getName(this, element);
						}
					}
					Type originalDerrivate = DOMHelper.getDerivedType(this.getEditingType(), derrivationName, false);
					if (originalDerrivate != null) {
						newType = (Type) originalDerrivate.deepClone(this.getDOM(), true, false);
					} else if (LogRegistry.getInstance().logWarnings()) {
						LogRegistry.getInstance().warn(this.getClass(),
								"No derivate found for: " + this.getEditingType().getName() + " with name: "
										+ derrivationName);
					}
				}

			} else if (this.isAnonymous() && this.getEditingType().isChoice()) {
				// anonymous choice, did not get bound yet
				String choiceName = element.getLocalName();
				// getLocalName is null for elements from a non-namespace-aware document, so the
				// node name is used instead.
				if (choiceName == null) {
					choiceName = element.getNodeName(); // non namespace
					// aware
					// document
				}
				String choiceNS = element.getNamespaceURI();
				// check in case of ambiguous element if choice has to be used
				if (this.getEditingType().isChoice()) {
					final String[] choiceNames = ((CompositeType) this.getEditingType().getTemplate())
							.getRelevantChoiceNames();
					int choiceNameIndex = ArrayUtil.contains(choiceNames, choiceName);
					// A name found among the relevant choice names causes the choice type to be
					// created on the template before the lookup below.
					if (choiceNameIndex != -1) {
						// ambiguous element found
						((CompositeType) this.getEditingType().getTemplate()).createChoiceType(choiceName);
					}
				}

				if (this.getEditingType().getTemplate().getDirectChild(choiceName, choiceNS,
						BindConfiguration.isIgnoreNameSpace(params)) != null) {
					if (newType == null) {
						newType = (Type) this.getEditingType().deepClone(null, false, false);
					}
					Type choiceType = newType.getDirectChild(choiceName, choiceNS,
							BindConfiguration.isIgnoreNameSpace(params));
					if (choiceType == null) {
						// create choice type
						choiceType = ((AbstractCompositeType) newType).createChoiceType(choiceName);
					}
					if (newType != null) {
						newType.setChoosenType(choiceType);
					}
					choiceType.bind(DOM, element, params, false);
					// The choice type has already been bound, so the generic bind below is
					// skipped.
					dataBound = true;
				}
			} else {
				if (newType == null) {
					// With bind-only-available the clone is built from the instance element,
					// except for XUI and PDF XUI DOMs.
					if (params.isBindOnlyAvailable() && !getDOM().isXUIDOMInstance() && !getDOM().isPDFXUIDOM()) {
						newType = (Type) this.getEditingType().deepClone(null, false, false, false, null, element);
					} else {
						newType = (Type) this.getEditingType().deepClone(null, false, false);
					}
				}
			}
			if (newType != null) {
				newType.setParent(this);
				newType.setDOM(_DOM);
				if (!reusedType) {
					// Outside binding the item goes through add with checks and events. While
					// binding it is appended directly, with no cardinality check and no events.
					if (!params.isBinding()) {
						this.add(newType);
					} else {
						this.getList().add(newType);
					}
				}
				if (!dataBound) {
					newType.bind(_DOM, element, params, false);
					dataBound = true;
				}
			}
		} catch (CloneNotSupportedException e) {
			LogRegistry.getInstance().error(this.getClass(), e);
		}
		if (params.isBinding()) {
			setOriginalSize(size());
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.CompositeType#checkCardinality(int)
	 */
	@Override
	public void checkCardinality(int changes) throws ValidationException {
		// avoid cardinality checks for ref types
		if (this.getIncludeType() == INCLUDE_TYPE.ref) {
			return;
		} else if (this.getGlobalDefinition().skipValidationForILB() && this.isILB()) {
			return;
		} else if (this.violateCardinality(changes)) {
			throw ValidationException.createCardinalityException(this);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.CompositeType#violateCardinality()
	 */
	@Override
	public boolean violateCardinality(int changes) {
		boolean violate = false;
		int maxOccurs = getMaxOccurs();

		// -1 means unbounded.
		if (maxOccurs == -1) {
			maxOccurs = Integer.MAX_VALUE;
		}

		// changes is 1 for an add, -1 for a removal and 0 for a full check. Any other value never
		// violates.
		if (changes == 1) {
			if (size() + changes > maxOccurs) {
				violate = true;
			}
		} else if (changes == -1) {
			// The lower bound applies only when the parent is on a mandatory axis. Example:
			// minOccurs 1 with one item, a removal gives 0 < 1 and violates.
			if (this.getParent().isMandatoryAxis(false)) {
				if (size() + changes < this.getMinOccurs()) {
					violate = true;
				}
			}
		} else if (changes == 0) {
			if (size() > maxOccurs) {
				violate = true;
			}
			if (size() < this.getMinOccurs()) {
				violate = true;
			}

		}

		return violate;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.Type#cloneType(boolean, boolean)
	 */
	@Override
	public Type deepClone(final Document dom, final boolean cloneChoices, final boolean includingData)
			throws CloneNotSupportedException {
		return this.deepClone(dom, cloneChoices, includingData, false, null, null);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#delete(com.brirelin.core.type.Type)
	 */
	@Override
	public Object delete(final Type type) throws ListModificationException {
		return delete((EventSource) null, type);
	}

	/**
	 * Delete.
	 * 
	 * @param source
	 *            the source
	 * @param type
	 *            the type
	 * @return the object
	 * @throws ListModificationException
	 *             the list modification exception
	 */
	public Object delete(EventSource source, final Type type) throws ListModificationException {
		return delete(source, type, false);
	}

	/**
	 * Delete.
	 * 
	 * @param source
	 *            the source
	 * @param type
	 *            the type
	 * @param isTemporary
	 *            the is temporary
	 * @return the object
	 * @throws ListModificationException
	 *             the list modification exception
	 */
	public Object delete(EventSource source, final Type type, final boolean isTemporary)
			throws ListModificationException {
		return this.delete(source, type, isTemporary, true);
	}

	/**
	 * Delete.
	 * 
	 * @param evtSrc
	 *            the evt src
	 * @param type
	 *            the type
	 * @param isTemporary
	 *            the is temporary
	 * @param check
	 *            the check
	 * @return the object
	 * @throws ListModificationException
	 *             the list modification exception
	 */
	public Object delete(EventSource evtSrc, final Type type, final boolean isTemporary, boolean check)
			throws ListModificationException {
		final int index = this.getList().indexOf(type);

		return delete(evtSrc, index, isTemporary, check);
	}

	/**
	 * Delete the entry at the given index.
	 * 
	 * @param index
	 *            the index
	 * @param isTemporary
	 *            the is temporary
	 * @param check
	 *            the check
	 * @return the object
	 * @throws ListModificationException
	 *             the list modification exception
	 */
	private Object delete(final int index, final boolean isTemporary, final boolean check)
			throws ListModificationException {
		return delete(null, index, isTemporary, check);
	}

	/**
	 * Delete.
	 * 
	 * @param source
	 *            the source
	 * @param index
	 *            the index
	 * @param isTemporary
	 *            the is temporary
	 * @param check
	 *            the check
	 * @return the object
	 * @throws ListModificationException
	 */
	public Object delete(final Object source, final int index, final boolean isTemporary, final boolean check)
			throws ListModificationException {
		final boolean isBinding = getDOM().isBinding();
		return delete(source, index, isTemporary, check, isBinding);
	}

	/**
	 * Deletes as temporary, unchecked and as if binding. No undo event, no DOM event and no
	 * cardinality or key check. A failure yields null.
	 */
	public Object deleteIgnore(int index) {
		try {
			return delete(null, index, true, false, true);
		} catch (ListModificationException e) {
			return null;
		}
	}

	/**
	 * Delete.
	 * 
	 * @param source
	 *            the source
	 * @param index
	 *            the index
	 * @param isTemporary
	 *            the is temporary
	 * @param check
	 *            the check
	 * @param isBinding
	 *            the is binding
	 * @return the object
	 * @throws ListModificationException
	 *             the list modification exception
	 */
	public Object delete(final Object source, final int index, final boolean isTemporary, final boolean check,
			final boolean isBinding) throws ListModificationException {

		// The order below matters: cardinality, then key removability, then child notification,
		// then the undo record, then the actual removal. Any failure before the removal leaves the
		// list untouched.
		boolean isBunchProcessing = getDOM().getController().isBunchProcessing();
		Object deleted = null;

		if (index >= 0 && index < this.size()) {
			try {

				if (check) {
					this.checkCardinality(-1);
				}
				final Type type = (Type) this.get(index);

				// A key still referenced elsewhere blocks deletion unless the deletion is
				// temporary.
				if (check && type.isKey()) {
					try {
						((AbstractType) type).isKeyRemovable();
					} catch (KeyRefException e) {
						if (!isTemporary) {
							throw new ListModificationException(1, type, this, e);
						}
					}
				}

				if (!this.getDOM().isPasteMode()) {
					try {
						this.notifyChildsForDeletion(type, check);
					} catch (KeyRefException e) {
						// While binding, key reference conflicts from children are ignored so the
						// list can be rebuilt from the instance.
						if (!isBinding) {
							throw new ListModificationException(1, type, this, e);
						}
					}
				}

				// The undo event is recorded before the removal so it still carries the item at
				// its original index.
				if (!isBinding && !isTemporary) {
					if (BrireLinUndoManager.isAddingUndoEvent(source)) {
						this.getDOM().getUndoManager().addListChangeEditEvent(null, this, type, index, (short) 1);
					}
				}

				deleted = this.getList().remove(index);

				// Items after the removed index shift down by one and need fresh XPaths.
				markDirtyXPath(index);

				if (!isBinding) {
					if (!getDOM().getController().isBlockDirtyChange()) {
						setHasChanged(true);
						this.setStructureChanged(true);
					}

					// don't reset rendered state of template
					// type
					if (!isDerivedFromGlobalEditingType((AbstractType) type)) {
						type.setRenderable(false);
					}
					this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(type, index, source), isTemporary);
					type.getDOM().getController().removeRule(type, true);
					type.getDOM().removeFormulaExpressions(type);
				}

				// Every removed item is released, also while binding or when the deletion is
				// temporary.
				type.release();
			} catch (ValidationException ex) {
				if (shouldFireCardinalityException()) {
					this.getDOM().getController().getErrorController().addError(new ValidationError(ex, this));
				}
			}
			// Var refs are refreshed per deletion unless binding or bunch processing, in which
			// case the batch owner refreshes them.
			if (this.getDOM().isXUIInitialized() && !isBinding && !isBunchProcessing) {
				this.getDOM().updateVarRefs(IDOMVarIDHandler.INIT_LEVEL.delete);
			}

		} else {
			// An index of -1, as produced by indexOf for an unknown item or by removeLastChild on
			// an empty list, is only logged and returns null.
			LogRegistry.getInstance().error(this.getClass(),
					"try to remove a not existing element (-1 index) from:" + this.getXPathLocation());
		}

		return deleted;
	}

	/**
	 * Delete all.
	 * 
	 * @param isTemporary
	 *            the is temporary
	 * @param check
	 *            the check
	 */
	private void deleteAll(boolean isTemporary, boolean check) {
		// Bunch processing is on during the loop so each delete skips its own var ref update; a
		// single update follows the loop. The flag is cleared only if it was off on entry.
		boolean wasBunch = this.getDOM().getController().isBunchProcessing();
		this.getDOM().getController().setBunchProcessing(true);
		int size = this.size();
		// Iterates backwards so each removal leaves the indexes still to visit unchanged.
		for (int i = (size - 1); i >= 0; i--) {
			Type child = (Type) this.getList().get(i);
			try {
				this.delete(null, child, isTemporary, check);
			} catch (ListModificationException e) {
				/* should not happen, we did not do any checks */}
		}

		this.getDOM().updateVarRefs(IDOMVarIDHandler.INIT_LEVEL.delete);
		if (!wasBunch) {
			this.getDOM().getController().setBunchProcessing(false);
		}

		if (this.getStyle().getTableInfo() != null) {
			this.getStyle().getTableInfo().clearLineInfos();
		}
	}

	/**
	 * Gets the direct child.
	 * 
	 * @param name
	 *            the name
	 * @return the direct child
	 */
	@Override
	public Type getDirectChild(final String name) {
		return getEditingType().getDirectChild(name);
	}

	/**
	 * Gets the direct child of.
	 * 
	 * @param name
	 *            the name
	 * @param namespace
	 *            the namespace
	 * @return the direct child
	 */
	@Override
	public Type getDirectChild(final String name, final String namespace) {
		return this.getDirectChild(name, namespace, false);
	}

	/**
	 * Gets the direct child of.
	 * 
	 * @param name
	 *            the name
	 * @param namespace
	 *            the namespace
	 * @param ignoreNameSpace
	 *            the ignore name space
	 * @return the direct child
	 */
	@Override
	public Type getDirectChild(final String name, final String namespace, boolean ignoreNameSpace) {
		return getEditingType().getDirectChild(name, namespace, ignoreNameSpace);
	}

	/**
	 * Returns all list entries.
	 * 
	 * @return the list entries
	 */
	@Override
	public List<Type> getDirectChildren() {
		return getList();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.CompositeType#getDirectChildrenSize()
	 */
	@Override
	public int getDirectChildrenSize() {
		// Reads _list directly so that asking for the size does not create the list.
		if (_list == null) {
			return 0;
		}
		return getList().size();
	}

	/**
	 * Looks for top level children with the specified name.
	 * 
	 * @param name
	 *            the name of the object to find
	 */
	@Override
	public List<Type> getDirectChildren(String name) {
		List<Type> found = new GapList<>(getList().size());
		int ls = getList().size();
		List<Type> childs = getList();
		for (int i = 0; i < ls; i++) {
			Type type = (Type) childs.get(i);
			if (type.getName().equals(name)) {
				found.add(type);
			}
		}
		return found;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#getEditingType()
	 */
	@Override
	public Type getEditingType() {
		return this._editingType;
	}

	/**
	 * Gets the instance children.
	 * 
	 * @param instanceElement
	 *            the instance element
	 * @param ignoreNS
	 *            the ignore ns
	 * @return the instance children
	 */
	private List<Element> getInstanceChildren(final Element instanceElement, final boolean ignoreNS) {
		List<Element> children = null;
		if (isAnonymous()) {
			children = DOMHelper.getChildren(getDOM().getSchema(), instanceElement);
		} else {
			children = DOMHelper.getChildren(getDOM().getSchema(), instanceElement, this, ignoreNS);
		}
		return children;
	}

	/**
	 * Gets the list.
	 * 
	 * @return the list
	 */
	@Override
	public List<Type> getList() {
		// The list is created lazily with capacity 5 and rejects nulls. A released type gets the
		// shared empty vector and never a new list.
		if (_list == null) {
			if (_isReleased) {
				// new list on released objects is not wanted
				return EMPTY_VECTOR;
			}
			JAXGapList<Type> list = new JAXGapList<Type>(5);
			list.setAllowNull(false);
			_list = list;
		}
		return _list;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#getMaxOccurs()
	 */
	@Override
	public int getMaxOccurs() {
		// An override of -1 falls back to the schema value.
		if (this._maxOccurs != -1) {
			return this._maxOccurs;
		}
		return getSchemaElement().getMaxOccurs();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#getMinOccurs()
	 */
	@Override
	public int getMinOccurs() {
		if (this._minOccurs != -1) {
			return this._minOccurs;
		}
		return getSchemaElement().getMinOccurs();
	}

	/**
	 * Returns the internal xui definition list, or null if none has been
	 * added.
	 *
	 * @return the no target xui definitions
	 */
	public List<Type> getNoTargetXUIDefinitions() {
		return this._noTargetXUIDefinitions;
	}

	/**
	 * Gets the direct list child.
	 * 
	 * @param aChildType
	 *            the a child type
	 * @return the direct list child
	 */
	public static Type getDirectListChild(final Type aChildType) {
		// Climbs at most one level. A grandchild under a composite item resolves to that item;
		// deeper descendants do not.
		Type currChild = aChildType;
		Type parent = currChild.getParent();

		if (parent != null && !parent.isList()) {
			currChild = currChild.getParent();
			if (currChild != null) {
				parent = currChild.getParent();
			}
		}

		if (parent != null) {
			return currChild;
		} else {
			return null;
		}
	}

	/**
	 * Gets the child index.
	 * 
	 * @param aChildType
	 *            the a child type
	 * @return the child index
	 */
	public static int getChildIndex(final Type aChildType) {
		Type currChild = aChildType;
		Type parent = currChild.getParent();

		while (parent != null && !parent.isList()) {
			currChild = currChild.getParent();
			if (currChild != null) {
				parent = currChild.getParent();
			}
		}

		if (parent != null) {
			// The parent is cast to List, which list types implement.
			return ((List) parent).indexOf(currChild);
		} else {
			return -1;
		}
	}

	/**
	 * Copies XUI settings from the original tree onto the new tree. The editing type and every
	 * existing item are matched against the original editing type; composite children are matched
	 * by name, and names missing in the new type are skipped.
	 */
	private void initializeXUIDefinitions(final Type originalType, final Type newType, final boolean isStart,
			List<BehaviourDefinition> rulesToInitialize) {
		newType.setTemplate(originalType);

		checkXUIDefinition(originalType, newType, rulesToInitialize);

		if (originalType.isList()) {
			final ListType newLType = (ListType) newType;
			final Type origEditingType = ((ListType) originalType).getEditingType();

			initializeXUIDefinitions(origEditingType, newLType.getEditingType(), false, rulesToInitialize);
			if (newLType.size() > 0) {

				// this list has already some child types
				final List<Type> nList = newLType.getList();
				int nLs = nList.size();
				for (int i = 0; i < nLs; i++) {
					final Type newSubType = (Type) nList.get(i);
					initializeXUIDefinitions(origEditingType, newSubType, false, rulesToInitialize);
				}

			}

		} else if (originalType.isComposite()) {
			// is composite but not list
			final List<Type> subTypes = ((CompositeType) originalType).getComposites();
			if (subTypes != null) {
				for (int t = 0; t < subTypes.size(); t++) {
					final Type origSubType = (Type) subTypes.get(t);
					final Type newSubType = newType.getDirectChild(origSubType.getName());
					if (newSubType != null) {
						initializeXUIDefinitions(origSubType, newSubType, false, rulesToInitialize);
					}
				}
			}
		}

	}

	public void checkXUIDefinition(final Type originalType, final Type newType,
			List<BehaviourDefinition> rulesToInitialize) {

		XUIDefinition originalXUIDef = originalType.getXUIDefinition();
		XUIDefinition newXUIDef = newType.getXUIDefinition(false);
		// Only settings that came from an XUI setting are copied. The new type receives its own
		// copy when it has none, or when it holds a global one and the original does not.
		if (originalXUIDef != null && originalXUIDef.hasBeenInitializedByXUISetting()) {
			if (newXUIDef == null || !newXUIDef.hasBeenInitializedByXUISetting()
					|| (newXUIDef.isGlobal() && !originalXUIDef.isGlobal())) {

				// the new type gets a copy of the original xui settings
				newXUIDef = new XUIDefinition(newType, null);
				newXUIDef.reinitialize(originalXUIDef);

				newType.setUIDefinition(newXUIDef);

				newType.setSerializable(newXUIDef.getStyle().getSerializable(), true, false);

				if (newType.isSimple()) {
					((SimpleType) newType)._extendedType = ((SimpleType) originalType)._extendedType;
				}

			}

			// Behaviours are collected only for real items, not editing types, and only when the
			// caller passes a list. maintainXUIDefinitions passes null.
			if (!newType.isEditingType() && !newType.isDerivedFromEditingType() && newXUIDef.getBehaviour() != null
					&& rulesToInitialize != null) {
				rulesToInitialize.add(newXUIDef.getBehaviour());
			}
		}

		// take over the context provided xui settings
		@SuppressWarnings("unchecked")
		HashMap<Type, XUIDefinition> contextXUIDefs = (HashMap<Type, XUIDefinition>) originalType
				.getClientProperty("CONTEXT_XUI_DEFS");
		// The context definitions map is copied into a new HashMap, not shared, and only when the
		// new type has none yet.
		if (contextXUIDefs != null && newType.getClientProperty("CONTEXT_XUI_DEFS") == null) {
			newType.putClientProperty("CONTEXT_XUI_DEFS", (new HashMap(contextXUIDefs)));
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.Type#isList()
	 */
	@Override
	public boolean isList() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#maintainXUIDefinitions(com.brirelin.core.type.Type)
	 */
	@Override
	public void maintainXUIDefinitions(final Type type) {

		getDOM().maintainNoTargetXPathDefinitions(getNoTargetXUIDefinitions());
		
		Type parentEditingClone = null; 
		// The template's settings take precedence over this list's editing type unless the
		// DO_NOT_USE_TEMPLATE client property is true. A list template contributes its editing
		// type.
		boolean doNotUseTemplate = StringUtil.isTrue((String) this.getClientProperty("DO_NOT_USE_TEMPLATE"));
		if (!doNotUseTemplate) {
			if (this._template != null) {
				// get the parent editing type, editing type child should
				// inherit xui definitions from outer xui definitions
				if (this._template.isList()) {
					parentEditingClone = ((ListType) this._template).getEditingType();
				} else {
					parentEditingClone = this._template;
				}
			}
		}
		
		
		if (parentEditingClone == null) {
			parentEditingClone = getEditingType();
		}
		
		if (getDOM().getInitState() >= 4) {
			// (re)initialize the ui definitons, if any defined, for the newly
			// created type
			initializeXUIDefinitions(parentEditingClone, type, true, null);
		}

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#move(int, int)
	 */
	@Override
	public void move(final int from, final int to) {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.AbstractType#release()
	 */
	@Override
	public void release() {

		// The editing type is released only with a released DOM, outside the XUI editor and
		// outside XUI DOM instances.
		if (_editingType != null && getDOM() != null && getDOM().isReleased() && !getDOM().isRunningInXUIEditor()
				&& !getDOM().isXUIDOMInstance()) {
			_editingType.release();
		}

		// Lists derived from the global editing type keep their items and definitions.
		if (!isDerivedFromGlobalEditingType(this)) {

			if (_list != null) {
				// release all childs
				int ls = _list.size();
				for (int i = 0; i < ls; i++) {
					Type child = _list.get(i);
					child.release();
				}
				_list = null;
			}

			if (_noTargetXUIDefinitions != null) {
				// With the XUI cache in use the definitions are kept. Definitions belonging to the
				// XUI schema document are never released.
				if (!BrireLinProperties.getInstance(getDOM().getAppContext()).isUsingXUICache()) {
					int nts = _noTargetXUIDefinitions.size();
					for (int i = 0; i < nts; i++) {
						Type aXuiType = _noTargetXUIDefinitions.get(i);
						if (!getDOM().isRunningInXUIEditor() && (aXuiType
								.getDOM() != DOMBuilder.getInstance().getXUISchemaDOM(getDOM().getAppContext())
										.getXUIDocument())) {
							// release only if not in editor and not part of
							// the xui schema document
							aXuiType.release();
						}
					}
				}
				_noTargetXUIDefinitions = null;
			}

			super.release();
		}

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#removeAll()
	 */
	@Override
	public void removeAll() {
		deleteAll(false, false);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#removeAll()
	 */
	@Override
	public List<Type> removeAll(boolean isTemporary, boolean check) {
		// clear all nested lists first
		List listChilds = DOMHelper.getAllDirectListChilds(this);
		for (int lc = listChilds.size() - 1; lc >= 0; lc--) {
			((ListType) listChilds.get(lc)).removeAll(isTemporary, check);
		}

		int size = this.size();
		for (int i = (size - 1); i >= 0; i--) {
			Type child = (Type) this.getList().get(i);
			try {
				this.delete(null, child, isTemporary, check);
				listChilds.add(child);
			} catch (ListModificationException e) {
				/* should not happen, we did not do any checks */}
		}

		return listChilds;

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#removeChild(com.brirelin.core.type.Type)
	 */
	@Override
	public boolean removeChild(final Type child) throws ListModificationException {
		return this.delete(child) == null ? false : true;
	}

	/**
	 * Removes the child.
	 * 
	 * @param src
	 *            the src
	 * @param child
	 *            the child
	 * @return true, if successful
	 * @throws ListModificationException
	 *             the list modification exception
	 */
	@Override
	public boolean removeChild(EventSource src, final Type child) throws ListModificationException {
		return this.delete(src, child) == null ? false : true;
	}

	/**
	 * Removes the child.
	 * 
	 * @param index
	 *            the index
	 * @return the object
	 * @throws ListModificationException
	 */
	@Override
	public Object removeChild(final int index) throws ListModificationException {
		// -1 means the last item.
		if (index == -1) {
			return removeLastChild(false);
		} else {
			return this.delete(null, index, false, true);
		}
	}

	/**
	 * Removes the child.
	 * 
	 * @param child
	 *            the child
	 * @param check
	 *            the check
	 * @return the removed object
	 * @throws ListModificationException
	 *             the list modification exception
	 */
	private Object removeChild(final Type child, final boolean check) throws ListModificationException {
		return this.delete((EventSource) null, child, false, check);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#removeLastChild(boolean)
	 */
	@Override
	public Object removeLastChild(final boolean isTemporary) throws ListModificationException {
		// On an empty list the index is -1, which delete only logs.
		return delete(null, size() - 1, isTemporary, true);
	}

	/**
	 * The method removeNoTargetXUIDefinition will remove the <code>xuiType</code>
	 * from its internal xui definition list.
	 *
	 * @param xuiType
	 *            the xui type
	 * @see addNoTargetXUIDefinition()
	 */
	@Override
	public void removeNoTargetXUIDefinition(Type xuiType) {
		if (this._noTargetXUIDefinitions != null) {
			this.getNoTargetXUIDefinitions().remove(xuiType);
		}

	}

	/**
	 * serialize this object
	 * 
	 * @param sb
	 *            StringBuffer.
	 * @param serPar
	 *            the ser par
	 */
	@Override
	public void serialize(final StringBuffer sb, final SerializationConfiguration serPar) {
		final boolean isEmpty = size() == 0;

		// An ILB list is written as the ILB marker only and its items are not serialized.
		boolean handled = serializeILBNotes(sb, serPar, isEmpty);
		if (!handled) {

			super.serialize(sb, serPar);
			// && binds tighter than ||, so forced serialization writes the items even when the
			// list is not serializable or not recursive.
			if (!isEmpty && isSerializable(serPar.isSerializeDefaults(), serPar.isInternal()) && serPar.isRecursive()
					|| serPar.isForceSerialization()) {
				int s = size();
				for (int i = 0; i < s; i++) {
					final Type child = (Type) _list.get(i);
					child.serialize(sb, serPar);
				}
			}
		}

	}

	@Override
	protected boolean serializeILBNotes(final StringBuffer sb, final SerializationConfiguration serPar,
			final boolean createTag) {
		boolean handled = false;
		if (isILB()) {
			DOMHelper.serializeILBType(sb, serPar, this, getDOM().getGlobalDefinition().getILBMarker());
			handled = true;
		}
		return handled;
	}

	/**
	 * Swap the list entry on the index <code>from</code> with the entry on the
	 * index <code>to</code>.
	 * 
	 * @param from
	 *            Index of the first List entry.
	 * @param to
	 *            Index of the second List entry.
	 */
	@Override
	public void swap(final int from, final int to) {
		swap(null, from, to);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#swap(int, int)
	 */
	@Override
	public void swap(final EventSource evtSrc, final int from, final int to) {
		// Both indexes must be valid. get throws before anything is changed.
		if (this.getList() != null) {
			List<Type> currentList = this.getList();
			Type sourceType = currentList.get(from);
			Type destinationType = currentList.get(to);

			VectorHelper.swap(currentList, from, to);
			// Dirty marking starts from the lower of the two indexes.
			int startIndex = from;
			if (to < from) {
				startIndex = to;
			}

			markDirtyXPath(startIndex);
			sourceType.markAsDirtyXPath();
			destinationType.markAsDirtyXPath();
			notifyChildsForSwap(sourceType);
			notifyChildsForSwap(destinationType);

			this.getDOM().getUndoManager().addListItemMovedEvent(null, this, from, to);
			// swap event needs to be sent to the parent
			this.getParentList().getDOM().fireDOMChanged(DOMChangeEvent.DOM_SWAP_NODE(this, from, to));
			this.setStructureChanged(true);

		}
	}

	/**
	 * Gets the display value.
	 *
	 * @return the display value
	 */
	@Override
	public String getDisplayValue() {
		final StringBuffer buf = new StringBuffer();
		boolean first = true;
		boolean wasEmpty = false;

		String value = null;
		int dSize = this.getDirectChildrenSize();
		if (dSize > 0) {
			List list = this.getDirectChildren();
			for (int i = 0; i < dSize; i++) {
				final Type simpleGroup = (Type) list.get(i);
				value = simpleGroup.getDisplayValue();
				// Empty items add neither text nor a separator. Example: "a", "", "b" gives "a,
				// b".
				wasEmpty = (value == null) || value.equals("");

				if (first) {
					first = false;
				} else {
					if (!wasEmpty) {
						buf.append(", ");
					}
				}
				buf.append(wasEmpty ? "" : value);
			}
		}
		return buf.toString();

	}

	/**
	 * Gets the child.
	 * 
	 * @param name
	 *            the name
	 * @return the child
	 */
	@Override
	public Type getChild(final String name) {
		return getEditingType().getChild(name);
	}

	/**
	 * Gets the child.
	 * 
	 * @param name
	 *            the name
	 * @param namespace
	 *            the namespace
	 * @return the child
	 */
	@Override
	public Type getChild(final String name, final String namespace) {
		return getEditingType().getChild(name, namespace);
	}

	public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) {

	}

	public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue) {

	}

	/**
	 * Sets the list.
	 * 
	 * @param aList
	 *            the new list
	 */
	@Override
	public void setList(List aList) {
		this._list = aList;
	}

	/**
	 * Gets the sort indexes.
	 * 
	 * @return the sort indexes
	 */
	@Override
	public int[] getSortIndexes() {
		return _sortIndexes;
	}

	/**
	 * Sets the sort indexes.
	 * 
	 * @param sortIndexes
	 *            the new sort indexes
	 */
	@Override
	public void setSortIndexes(int[] sortIndexes) {
		this._sortIndexes = sortIndexes;
	}

	/**
	 * Checks if is choice.
	 * 
	 * @return true, if is choice
	 */
	@Override
	public boolean isChoice() {
		return false;
	}

	/**
	 * The start index only gates the loop; once it lies inside the list, every item is marked.
	 */
	private void markDirtyXPath(int startIndex) {
		if (startIndex < size()) {
			int ls = size();
			for (int i = 0; i < ls; i++) {
				Type aType = (Type) _list.get(i);
				aType.markAsDirtyXPath();
			}
		}
	}

	/**
	 * Mark as dirty x path.
	 */
	@Override
	public void markAsDirtyXPath() {
		setDirtyXPath(true);
		// propagate to all children
		int ls = size();
		for (int i = 0; i < ls; i++) {
			Type aType = (Type) _list.get(i);
			aType.markAsDirtyXPath();
		}
	}

	/**
	 * Checks for empty content.
	 * 
	 * @param checkSerializeDefaults
	 *            the check serialize defaults
	 * @param checkDefaultValue
	 *            the check default value
	 * @param checkPlainValue
	 *            the check plain value
	 * @param checkEmpty
	 *            the check empty
	 * @param internal
	 *            the internal
	 * @return true, if successful
	 */
	@Override
	public boolean hasEmptyContent(final boolean checkSerializeDefaults, final boolean checkDefaultValue,
			final boolean checkPlainValue, final boolean checkEmpty, boolean internal, boolean checkSerializeFlag) {
		boolean isEmpty = true;
		// When checkForEmptyContent is false the list counts as empty.
		if (checkForEmptyContent()) {
			// A list that is not serializable counts as empty when the serialize flag is checked.
			if (checkSerializeFlag && !this.getSerializableFlag()) {
				return true;
			}
			if (this.size() > 0) {

				if (checkPlainValue) {
					List<Type> comps = getList();
					if (comps != null) {
						boolean canRemove = true;
						// Scans backwards and stops at the first item with content.
						for (int i = comps.size() - 1; i >= 0 && canRemove; i--) {
							AbstractType type = (AbstractType) comps.get(i);
							canRemove = type.hasEmptyContent(checkSerializeDefaults, checkDefaultValue, checkPlainValue,
									checkEmpty, internal, checkSerializeFlag);
						}
						isEmpty = canRemove;
					}
				} else {
					// if list items exists we have content in list (even if
					// items themselves are empty)
					isEmpty = false;
				}
			}

		}
		return isEmpty;
	}

	/**
	 * returns if the child list is empty or contains only empty entries
	 * 
	 * @return boolean
	 */
	public boolean hasEmptyContentChilds(final boolean checkSerializeDefaults, final boolean checkDefaultValue,
			final boolean checkPlainValue, final boolean checkEmpty, boolean internal, boolean checkSerializeFlag) {
		// Empty when every item is empty. The list's own serialize flag is not consulted here.
		boolean isEmpty = true;
		if (checkForEmptyContent()) {
			if (this.size() > 0) {
				int ls = size();
				for (int i = 0; i < ls; i++) {
					Type aType = (Type) _list.get(i);
					if (((AbstractType) aType).hasEmptyContent(checkSerializeDefaults, checkDefaultValue,
							checkPlainValue, checkEmpty, internal, checkSerializeFlag)) {
						continue;
					} else {
						// has content stop further evaluation
						isEmpty = false;
						break;
					}
				}

			}

		}
		return isEmpty;
	}

	@Override
	public Type copyChild(Integer typeToCopyindex) {
		Type copy = null;
		List<Type> childs = getList();
		if (childs != null && typeToCopyindex != null) {
			int index = typeToCopyindex;
			// An index past the end yields null.
			if (childs != null && childs.size() > index) {
				Type childToCopy = childs.get(index);
				copy = copyType(childToCopy);
			}
		}
		return copy;
	}

	@Override
	public void copyAndPasteChild(Type typeToCopy, Integer targetIndex) {
		// A null target means size - 1, so the copy is inserted before the last item. Example: 3
		// items gives index 2. On an empty list, -1 appends.
		if (targetIndex == null) {
			targetIndex = new Integer(this.size() - 1);
		}
		this.addNewChild(typeToCopy, targetIndex.intValue());
	}

	@Override
	public void copyAndPasteChild(Integer typeToCopyIndex, Integer targetIndex) {
		if (typeToCopyIndex != null) {
			int index = typeToCopyIndex;
			Type typeToCopy = (Type) this.getList().get(index);
			copyAndPasteChild(typeToCopy, targetIndex);
		}
	}

	@Override
	public void copyAndPasteChild(Type typeToCopy) {
		int targetIndex = this.size() - 1;
		copyAndPasteChild(typeToCopy, new Integer(targetIndex));
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		AbstractListType clone = (AbstractListType) super.clone();
		// The clone must not share the item list with the original. deepClone builds a new one.
		clone._list = null;
		return clone;
	}

	/**
	 * Maintain editing type parent.
	 * 
	 * @param editingType
	 *            the editing type
	 * @param parent
	 *            the parent
	 */
	public void maintainEditingTypeParent(Type editingType, Type parent) {

		// Sets parent and DOM on the editing type and recursively on its children and nested
		// editing types.
		editingType.setParent(parent);
		editingType.setDOM(parent.getDOM());

		List children = editingType.getDirectChildren();
		for (int i = 0; i < children.size(); i++) {
			maintainEditingTypeParent((Type) children.get(i), editingType);
		}
		if (editingType.isList()) {
			maintainEditingTypeParent(((ListType) editingType).getEditingType(), editingType);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Type deepClone(final Document dom, final boolean cloneChoices, final boolean includingData,
			boolean includeEditingType, SchemaNode schemaNode, Element element) throws CloneNotSupportedException {
		// A given DOM is set on this source list as well as on the copy.
		if (dom != null) {
			this.setDOM(dom);
		}

		boolean useEdCache = BrireLinProperties.getInstance().useEditingTypeCache();
		AbstractListType copy = null;
		copy = (AbstractListType) this.clone(); // this will not clone the
											// _list
		Type edType = null;
		edType = resolveEditingType(dom, cloneChoices, includingData, schemaNode, useEdCache);

		copy.setEditingType(edType);
		copy._editingType.setParent(copy);

		// Without includingData the copy gets an empty list. With it, each item is deep cloned and
		// added through add, which runs the cardinality check and fires events.
		if (this._list != null) {
			copy._list = new GapList<>(size());
			if (includingData) {
				List<Type> childs = this.getList();
				Type itemCopy = null;
				int ls = childs.size();
				for (int i = 0; i < ls; i++) {
					Type item = (Type) childs.get(i);
					itemCopy = (Type) item.deepClone(dom, cloneChoices, includingData);
					itemCopy.setParent(copy);
					copy.add(itemCopy);
				}
			}
		}

		// The copy must not keep the source's PID.
		copy.setPID(null);

		return copy;
	}

	/**
	 * Resolve editing type.
	 * 
	 * @param dom
	 *            the dom
	 * @param cloneChoices
	 *            the clone choices
	 * @param includingData
	 *            the including data
	 * @param schemaNode
	 *            the schema node
	 * @param useEdCache
	 *            the use ed cache
	 * @return the type
	 * @throws CloneNotSupportedException
	 *             the clone not supported exception
	 */
	public Type resolveEditingType(final Document dom, final boolean cloneChoices, final boolean includingData,
			SchemaNode schemaNode, boolean useEdCache) throws CloneNotSupportedException {
		Type edType;
		Type curEdType = this.getEditingType();
		// no cache when running in the xui editor
		if (this.getDOM() != null && this.getDOM().isRunningInXUIEditor()) {
			useEdCache = false;
		}

		if (useEdCache) {
			String name = ((AbstractType) curEdType).getAbsoluteXPathLocation();
			if (getDOM() != null) {
				edType = (Type) getDOM().getEditingTypeCache().get(name);
			} else {
				XMLSchema schema = curEdType.getSchemaElement().getSchema();
				edType = (Type) ((XMLSchemaImpl) schema).getEditingTypeCache().get(name);

				// Without a DOM only XUI schemas use the schema cache. For other schemas the
				// current editing type is flagged global, and the clone is not stored.
				if (!schema.isXUISchema()) {
					((AbstractType) curEdType).setGlobalEdType(true);
					useEdCache = false;
				}
			}

			if (edType == null) { // it's the first clone so put it into the
									// cache
				edType = (Type) curEdType.deepClone(dom, cloneChoices, includingData, true, schemaNode, null);
				if (useEdCache) {
					if (getDOM() != null) {
						getDOM().putEditingTypeCache(name, edType);
					} else {
						((XMLSchemaImpl) curEdType.getSchemaElement().getSchema()).putEditingTypeCache(name, edType);
					}
				}
			}
		} else {
			edType = (Type) curEdType.deepClone(dom, cloneChoices, includingData, true, schemaNode, null);
		}
		if (edType != null && edType.getDOM() == null && dom != null) {
			edType.setDOM(dom);
		}
		return edType;
	}

	/**
	 * Sets the editing type.
	 * 
	 * @param editingType
	 *            the new editing type
	 */
	@Override
	public void setEditingType(Type editingType) {
		// editingType must not be null; it is flagged as an editing type.
		this._editingType = editingType;
		this._editingType.setIsEditingType(true);
	}

	/**
	 * Auto create entries.
	 */
	@Override
	public void autoCreateEntries() {
		// The max occurs value is passed as the requested size, and the schema min occurs as the
		// fallback.
		autoCreateEntries(false, getMaxOccurs(), getSchemaElement().getMinOccurs());
	}

	public void autoCreateEntries(boolean forceAutoCreate, int requestedSize, int minSize) {
		autoCreateEntries(forceAutoCreate, requestedSize, minSize, getDOM().isBinding());
	}

	public void autoCreateEntries(boolean forceAutoCreate, int requestedSize, int minSize, boolean isBinding) {
		boolean checkMinOccurs = true;
		// Max-occurs auto-creation applies only when requestedSize >= 0. Unbounded lists pass -1
		// and fall back to min occurs. Example: maxOccurs 3 fills to 3 items; maxOccurs -1 with
		// minOccurs 2 fills to 2.
		boolean autoCreate = forceAutoCreate || this.autoCreateMaxOccur();
		if (autoCreate && requestedSize >= 0) {
			checkMinOccurs = false;
		}
		if (checkMinOccurs) {
			autoCreate = forceAutoCreate || this.autoCreateMinOccur();
			if (autoCreate) {
				requestedSize = minSize;
			}
		}

		if (autoCreate) {
			if (this.size() < requestedSize) {
				// Dirty changes are blocked so that auto-created items do not mark the document
				// changed. Both flags are restored only if they were off on entry.
				boolean dirtyBlock = this.getDOM().getController().isBlockDirtyChange();
				boolean wasBunch = this.getDOM().getController().isBunchProcessing();
				try {
					this.getDOM().getController().blockDirtyChange(true);
					this.getDOM().getController().setBunchProcessing(true);
					// Each addNewChild clones the editing type and appends it.
					while ((requestedSize - this.size()) > 0) {
						Type newType = this.addNewChild();
						if (newType != null) {
							this.getDOM().checkAutoCreateListItems(newType);
						} else {
							break;
						}
					}
					if (!isBinding) {
						this.getDOM().updateVarRefs(IDOMVarIDHandler.INIT_LEVEL.autoCreateList);
					}
					// One DOM_ADD_NODE event covers the whole batch.
					this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(this, this));
				} finally {
					if (!dirtyBlock) {
						this.getDOM().getController().blockDirtyChange(false);
					}
					if (!wasBunch) {
						this.getDOM().getController().setBunchProcessing(false);
					}
				}
			}
			// The size after auto-creation becomes the original size.
			setOriginalSize(size());
		}

	}

	private boolean ignoreAutoCreate() {
		// if no list items should be auto generated, this application
		// property is set
		boolean ignore = false;
		if (getDOM().getApplicationProperty(PROP_IGNORE_AUTOCREATE) != null) {
			// The application property must hold a Boolean.
			ignore = (Boolean) getDOM().getApplicationProperty(PROP_IGNORE_AUTOCREATE);
		}
		return ignore;
	}

	/**
	 * Auto create min occur.
	 *
	 * @return true, if successful
	 */
	protected boolean autoCreateMinOccur() {
		boolean autoCreate = false;

		if (!ignoreAutoCreate()) {

			autoCreate = getDOM().getGlobalDefinition().isAutoCreateMinOccurListItems();
			// From init state 3 on, the table info, then the list info, overrides the global
			// setting.
			if (getDOM().getInitState() > 2) {
				// UI definitions got bound to fetch them directly from the type
				if (this.getStyle().getTableInfo() != null) {
					autoCreate = this.getStyle().getTableInfo().isAutoCreateMinOccurListItems();
				} else if (this.getStyle().getListInfo() != null) {
					autoCreate = this.getStyle().getListInfo().isAutoCreateMinOccurListItems();
				}
			}
		}
		return autoCreate;

	}

	/**
	 * Auto create max occur.
	 *
	 * @return true, if successful
	 */
	protected boolean autoCreateMaxOccur() {
		boolean autoCreate = false;
		if (!ignoreAutoCreate()) {
			autoCreate = getDOM().getGlobalDefinition().isAutoCreateMaxOccurListItems();

			if (getDOM().getInitState() > 2) {
				// UI definitions got bound to fetch them directly from the type
				if (this.getStyle().getTableInfo() != null) {
					autoCreate = this.getStyle().getTableInfo().isAutoCreateMaxOccurListItems();
				} else if (this.getStyle().getListInfo() != null) {
					autoCreate = this.getStyle().getListInfo().isAutoCreateMaxOccurListItems();
				}
			}
		}
		return autoCreate;

	}

	/**
	 * Should be overloaded in case we do not want to fire the
	 * CardinalityException if cardinality problem occurs.
	 * 
	 * @return boolean true if exception should be fired
	 */
	protected boolean shouldFireCardinalityException() {
		return true;
	}

	// //// forwards //////////////////

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.List#size()
	 */
	@Override
	public int size() {
		// Does not create the list, unlike getList.
		if (_list == null) {
			return 0;
		} else {
			return getList().size();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Collection#clear()
	 */
	@Override
	public void clear() {
		this.removeAll();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Collection#toArray()
	 */
	@Override
	public Object[] toArray() {
		if (_list == null) {
			return EMPTY_OBJECT_ARRAY;
		} else {
			return getList().toArray();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.List#get(int)
	 */
	@Override
	public Object get(final int index) {
		if (_list == null) {
			return null;
		} else {
			return getList().get(index);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.List#remove(int)
	 */
	@Override
	public Object remove(final int index) {
		try {
			return this.removeChild(index);
		} catch (ListModificationException e) {
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	@Override
	public void add(final int index, final Object element) {
		// Inserts a copy cloned from element at index, not element itself.
		this.addNewChild((Type) element, index);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	@Override
	public int indexOf(Object o) {
		return getList().indexOf(o);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#isListItemRemoveable(com.brirelin.core.type.Type)
	 */
	@Override
	public boolean isListItemRemoveable(Type listEntry) throws ListModificationException {
		// Throws for either a cardinality violation or a blocking key reference. Never returns
		// false.
		try {
			this.checkCardinality(-1);
		} catch (ValidationException e) {
			throw new ListModificationException(1, listEntry, this, e);
		}

		try {
			this.checkKeysForDeletion(listEntry);
			return true;
		} catch (KeyRefException e) {
			throw new ListModificationException(1, listEntry, this, e);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	@Override
	public int lastIndexOf(Object o) {
		return getList().lastIndexOf(o);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	@Override
	public boolean add(final Object o) {
		// Adds a copy cloned from o, not o itself. Returns false when the add was rejected.
		return this.addNewChild((Type) o) == null ? false : true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	@Override
	public boolean contains(Object o) {
		if (_list == null) {
			return false;
		}
		return getList().contains(o);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Collection#remove(java.lang.Object)
	 */
	@Override
	public boolean remove(final Object o) {
		try {
			return this.removeChild((Type) o);
		} catch (ListModificationException e) {
			return false;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.List#addAll(int, java.util.Collection)
	 */
	@Override
	public boolean addAll(int index, final Collection c) {
		// The first index elements of c are skipped, and the rest are appended as copies at the
		// end. Example: index 2 with 5 elements appends copies of the last 3.
		final Iterator all = c.iterator();

		int startAt = 0;
		while (all.hasNext()) {
			final Type element = (Type) all.next();
			if (startAt >= index) {
				this.addNewChild(element);
			}
			startAt++;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	@Override
	public boolean addAll(final Collection c) {
		final Iterator all = c.iterator();
		while (all.hasNext()) {
			final Type element = (Type) all.next();
			this.addNewChild(element);
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Collection#containsAll(java.util.Collection)
	 */
	@Override
	public boolean containsAll(final Collection c) {
		return getList().containsAll(c);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Collection#removeAll(java.util.Collection)
	 */
	@Override
	public boolean removeAll(final Collection c) {
		// Stops at the first failed removal. Earlier removals stay in effect.
		final Iterator all = c.iterator();
		while (all.hasNext()) {
			final Type element = (Type) all.next();
			try {
				this.removeChild(element);
			} catch (ListModificationException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Collection#retainAll(java.util.Collection)
	 */
	@Override
	public boolean retainAll(final Collection c) {
		boolean changed = false;
		final Object[] all = toArray();

		for (int i = 0; i < all.length; i++) {
			final Type element = (Type) all[i];
			if (!c.contains(element)) {
				try {
					if (this.removeChild(element)) {
						changed = true;
					}
				} catch (ListModificationException e) {
					return false;
				}
			}
		}
		return changed;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Collection#iterator()
	 */
	@Override
	public Iterator iterator() {
		return getList().iterator();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.List#subList(int, int)
	 */
	@Override
	public List subList(final int fromIndex, final int toIndex) {
		return getList().subList(fromIndex, toIndex);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.List#listIterator()
	 */
	@Override
	public ListIterator listIterator() {
		return getList().listIterator();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.List#listIterator(int)
	 */
	@Override
	public ListIterator listIterator(final int index) {
		return getList().listIterator(index);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	@Override
	public Object set(final int index, final Object element) {
		// Inserts a copy at index and returns it. The item already there stays in the list.
		return this.addNewChild((Type) element, index);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Collection#toArray(java.lang.Object[])
	 */
	@Override
	public Object[] toArray(final Object[] a) {
		return getList().toArray(a);
	}

	/**
	 * Returns true if this list or its content has changed.
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.Type#hasChanged()
	 */
	@Override
	public boolean hasChanged() {
		if (_hasChanged) {
			return true;
		}
		return super.hasChanged();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.brirelin.core.type.ListType#hasStructureChanged()
	 */
	@Override
	public boolean hasStructureChanged() {
		return _structureChanged;
	}

	/**
	 * Sets the structure changed flag.
	 * 
	 * @param changed
	 *            the new flag
	 */
	public void setStructureChanged(boolean changed) {
		_structureChanged = changed;
	}

	/**
	 * Sets the max occurs.
	 *
	 * @param maxOccurs
	 *           the new max occurs
	 */
	public void setMaxOccurs(int maxOccurs) {
		this._maxOccurs = maxOccurs;

	}

	/**
	 * Sets the min occurs.
	 *
	 * @param minOccurs
	 *           the new min occurs
	 */
	public void setMinOccurs(int minOccurs) {
		this._minOccurs = minOccurs;
	}

	/**
	 * Gets the type info.
	 *
	 * @param node
	 *           the node
	 * @param level
	 *           the level
	 * @param maxLevel
	 *           the max level
	 * @return the type info
	 */
	@Override
	public GenericTreeNode<String, Object> getTypeInfo(GenericTreeNode<String, Object> node, int level, int maxLevel) {
		if (level > maxLevel) {
			return null;
		}

		GenericTreeNode<String, Object> thisNode = super.getTypeInfo(node, level, maxLevel);

		thisNode.addChild(new GenericTreeNode<String, Object>("isList", true));
		List children = this;
		if (children != null) {
			for (int c = 0; c < children.size(); c++) {
				Type child = (Type) children.get(c);
				((AbstractType) child).getTypeInfo(thisNode, level + 1, maxLevel);
			}
		}

		return thisNode;

	}

	/**
	 * Adds the view context type.
	 *
	 * @param viewHolder
	 *           the view holder
	 * @param isTableViewContext
	 *           the is table view context
	 * @return true, if successful
	 */
	@Override
	public boolean addViewContextType(final Type viewHolder, boolean isTableViewContext) {
		this.getEditingType().addViewContextType(viewHolder, isTableViewContext);
		return super.addViewContextType(viewHolder, isTableViewContext);
	}

	/**
	 * Removes the view context type.
	 *
	 * @param viewHolder
	 *           the view holder
	 * @param isTableViewContext
	 *           the is table view context
	 * @return true, if successful
	 */
	@Override
	public boolean removeViewContextType(final Type viewHolder, boolean isTableViewContext) {
		this.getEditingType().removeViewContextType(viewHolder, isTableViewContext);
		return super.removeViewContextType(viewHolder, isTableViewContext);
	}

	public int findChild(int offset, String... keyValpairs) {
		List<Type> childs = getList();
		int cs = childs.size();
		for (int c = 0; c < cs; c++) {
			Type aChild = childs.get(c);

			boolean found = true;
			// k counts pairs, so offset is a pair index. Example: {"a","1","b","2"} with offset 0
			// checks a=1 and b=2. With no pairs, the first item matches.
			for (int k = offset; k < keyValpairs.length / 2; k++) {
				int pos = k * 2;
				String sKey = keyValpairs[pos];
				String sVal = keyValpairs[pos + 1];
				Type directChild = aChild.getDirectChild(sKey);
				if (directChild != null) {
					if (!StringUtil.equals(sVal, directChild.getDirectChildValue("."))) {
						found = false;
					}
				} else {
					found = false;
				}
			}
			if (found == true) {
				return c;
			}
		}
		return -1;
	}

	@Override
	public boolean isAbstract() {

		return super.isAbstract();
	}

	/**
	 * Visit.
	 *
	 * @param visitor
	 *           the visitor
	 */
	@Override
	public void visit(TypeTreeVisitor visitor) {
		// doBreak skips the whole subtree, including visitStart and visitEnd.
		if (!visitor.doBreak(this)) {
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

	/**
	 * Removes the invalid codes from model.
	 */
	public void removeInvalidCodesFromModel() {
		if (isSimpleListType() && size() > 0) {
			// only remove invalid codes if the enumeration does not allow them
			if (!this.getEditingType().getStyle().isEnumerationAllowingInvalidCodes()) {
				// Iterates backwards because deleteIgnore shifts the following items. It also
				// skips cardinality checks and events.
				for (int l = size() - 1; l >= 0; l--) {
					Type toCheck = (Type) get(l);
					if (toCheck != null) {
						String value = toCheck.getValue();
						if (!getStyle().hasCodesetEntry(value)) {
							deleteIgnore(l);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean setILB(boolean ilb) {
		// Items are removed temporarily and without checks before the ILB flag is set.
		if (ilb) {
			removeAll(true, false);
		}
		return super.setILB(ilb);
	}

	/**
	 * Gets the original size.
	 * 
	 * @return the original size
	 */
	public int getOriginalSize() {
		return this._originalSize;
	}

	private void setOriginalSize(int originalSize) {
		this._originalSize = originalSize;
	}
}
