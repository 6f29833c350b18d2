/*
 * Keeps one node of a typed document tree: its schema node, its parent link, the owning document,
 * and the state used to bind XML elements, serialize the node back out, and drive its UI
 * definition. Most derived answers are computed lazily and cached on the node: xpath, tree id,
 * global types, serializability, mandatory state and null-context view. The serializability and
 * mandatory caches are cleared whenever the document's last-update timestamp moves, and the xpath
 * and tree-id caches are cleared by setParent. The document must be set with setDOM or bind before
 * most methods run, since they call getDOM() without a null check. Choosing a branch of a choice
 * keeps undo, change events, key and key-reference registrations and variable references in step.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.SerializationModifier;
import com.brirelin.core.dom.TypeTreeVisitor;
import com.brirelin.core.dom.ValidationModifier;
import com.brirelin.core.error.UserError;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.QName;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.impl.SchemaNodeImpl;
import com.brirelin.core.ui.StyleModifier;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.EmptyUnmodifiableList;
import com.brirelin.core.util.FieldNote;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.KeyValue;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.sql.PIDContainer;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.variable.DOMVariableHelper;
import com.brirelin.core.variable.IDOMVarIDHandler;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.LayoutInfo;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.core.xui.XUITypes;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.ImageIcon;

import org.nfunk.jep.function.TypeObject;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.ProcessingInstruction;

/**
 * Base class for every tree node. Subclasses supply children, removal, cloning, binding from
 * another type and the empty-content test. This class holds parent links, caches, processing
 * instructions, notes and UI state, the same for every kind of node.
 */
public abstract class AbstractType implements Type, XUITypes, Cloneable, PropertyChangeListener,
    Serializable, DOMChangeListener, QName, TypeObject {

	public static final String GENERIC_EVENT_NAME_ILB_CHANGED = "ilbChanged";

	public static final String GENERIC_EVENT_NAME_INCLUDETYPE_CHANGED = "includeTypeChanged";

	public static final String GENERIC_EVENT_NAME_LANGUAGE_CHANGED = "languageChanged";

	/**
	 * Shared empty lists handed out instead of allocating new ones. getGlobalTypes and
	 * getGlobalTypesXPaths return the type and string versions whenever no global types apply.
	 */
	public static final List<Type> EMPTY_VECTOR = new EmptyUnmodifiableList<>();

	public static final List<Type> EMPTY_TYPE_LIST = new EmptyUnmodifiableList<>();

	public static final List<String> EMPTY_STRING_LIST = new EmptyUnmodifiableList<>();

	/**
	 * Target name whose processing instruction serializePI leaves out while the node has a
	 * variable name.
	 */
	public static final String PI_TARGET_BRIRELIN_VAR = "brirelin-var";

	public static final String MISSING_TYPES_CREATED = "missingTypesCreated";
	
	public static final String TAB_HOLDER = "tabHolder";
	
	public static final String PROPERTY_USER_CHANGED_SERIALIZE = "userChangedSerialize";

	/**
	 * Running total of milliseconds spent in checkGlobalUIDefinition, summed over every instance.
	 */
	public static long _globalInitUITime = 0l;

	/**
	 * Counter behind getUID, shared by all instances and documents; incrementAndGetUID skips the
	 * value -1, which marks "not assigned".
	 */
	private static final AtomicLong liveInstanceIDs = new AtomicLong(0l);

	/**
	 * Incremented in the constructor and in clone, while _finalizeCount is incremented in
	 * finalize; comparing the two gives the number of nodes not yet finalized.
	 */
	private static final AtomicLong _instanceCount = new AtomicLong(0l);

	private static final AtomicLong _finalizeCount = new AtomicLong(0l);

	/**
	 * Stays -1 until setDOM assigns the next id from the document's counter; clone resets it so
	 * the copy receives its own id.
	 */
	private long _typeID = -1l;

	/**
	 * Cached path of child indexes from the root, built by getTreeID and cleared by
	 * setDirtyXPath(true).
	 */
	protected short[] _treeID;

	/**
	 * Cached getXPathLocation result with bracketed indexes removed and interned, so every entry
	 * of a list shares one string. setDirtyXPath does not clear it; clone does.
	 */
	private String _edTypeUUID;

	private boolean _isGlobalEdType;

	/**
	 * Tri-state cache (-1 not computed, 0 no, 1 yes) filled on the first hasAttributes call and
	 * then kept.
	 */
	private short _hasAttributes = -1;

	/**
	 * Same tri-state pattern for hasTextNode.
	 */
	private short _hasTextNode = -1;

	private String _name;

	public static final Type NULL_TYPE = new VirtualType(null);

	/**
	 * While true, getXPathLocation rebuilds _xpath before returning it; setParent and
	 * setDirtyXPath set it back to true.
	 */
	private boolean _isDirtyXPath = true;

	/**
	 * Null means "ask the schema element"; setAnonymous replaces the schema's answer.
	 */
	protected Boolean _isAnonymous;

	/**
	 * Style-modifier progress: -1 not run, 1 running, 2 done. getXUIDefinition runs the modifier
	 * only while the value is below 1.
	 */
	private short _styleModifierInitialized = -1;

	/**
	 * Unprefixed xpath; _pXpath holds the namespace-prefixed form, and when the two are equal they
	 * share one string instance.
	 */
	protected String _xpath;

	private String _pXpath;

	protected transient Document _DOM;

	private SchemaNode _schemaElement;

	private Type _parent;

	/**
	 * Selected branch of a choice node; getChoosenType drops it lazily once that branch is
	 * released.
	 */
	protected Type _choosen;

	private XUIDefinition _uiDefinition;

	private transient Object _userObject;

	/**
	 * Null is read as true by checkForEmptyContent.
	 */
	private Boolean _checkForEmptyContent;

	protected boolean _globalXUIDefinitionsChecked = false;

	/**
	 * Tri-state: -1 not looked up yet, 0 no global XUI definition applies, 1 one does.
	 */
	private byte _hasGlobalXUI = -1;

	/**
	 * Set by setRequired; 1 makes isRequired take the schema-required branch even when the schema
	 * element is optional.
	 */
	private byte _usrModifiedRequired = -1;

	protected boolean _derivedTypesResolved = false;

	protected List<Type> _derivedTypes;

	protected String[] _derivedTypeNames;

	protected boolean _serializable = true;

	/**
	 * Once this is notSupported, markAsIncluded, unmarkIncludeType and the recursive
	 * setIncludeType leave it unchanged.
	 */
	private INCLUDE_TYPE _includeType;

	protected boolean _hasParentListBeenResolved;

	/**
	 * Client properties, created on first write. Hashtable rejects null keys and values, which is
	 * why putClientProperty ignores nulls. Keys read in this class include CONTEXT_XUI,
	 * CONTEXT_XUI_DEFS, ACTION_SOURCE, ACTION_IDENTIFIER and the VAR_ entries.
	 */
	protected Hashtable _properties;

	/**
	 * Nearest list at or above this node, cached by getParentList until setParent resets
	 * _hasParentListBeenResolved.
	 */
	protected transient ListType _parentList;

	public static final String FIELD_SLASH = "/";

	public static final String FIELD_LIST_IDENTIFIER = "[list]";

	public static final String FIELD_LIST_OPEN_BRACKET = "[";

	public static final String FIELD_LIST_CLOSE_BRACKET = "]";

	public static final String FIELD_ADD = "@";

	private boolean _isChoice = false;

	protected boolean _isReleased = false;

	protected boolean _isAttribute = false;

	/**
	 * Compared with the Type classification constants by the isSimpleGroupType family of checks.
	 */
	protected short _typeClassification = 0;

	private boolean _userInstanciated = false;

	protected Type _template;

	private boolean _recursionBuilt;

	protected boolean _noneChoosen = false;

	public boolean _needXUIMaintain = false;
	
    private byte _isTransient = -1;

    private long _uid = -1l;
	
	/**
	 * Parallel lists: entry g of _globalTypesXPaths is the xpath of entry g of _globalTypes. Both
	 * may be the same list instances held by other nodes through the document's global types pool.
	 */
	private List<Type> _globalTypes = null;

	private List<String> _globalTypesXPaths = null;

	@Override
	public List<Type> getGlobalTypes() {
		return getGlobalTypes(false);
	}

	/**
	 * Lazily fills both global lists. A node under a list editing type gets an empty list outside
	 * the XUI editor, and nothing is cached in that case, unless force asks for a real evaluation.
	 * Without a document, initGlobals does nothing and null is returned.
	 */
	public List<Type> getGlobalTypes(boolean force) {
		if(_globalTypes == null) {
		    if(!force && isDerivedFromEditingType() && !getDOM().isRunningInXUIEditor()) {
		        return EMPTY_TYPE_LIST;
		    }
			initGlobals();
		}
		return _globalTypes;
	}

	@Override
	public List<String> getGlobalTypesXPaths() {
		return getGlobalTypesXPaths(false);
	}

	/**
	 * Applies the same editing-type guard as getGlobalTypes, then fills the same pair of lists.
	 */
	public List<String> getGlobalTypesXPaths(boolean forceGlobalEval) {
		if(_globalTypesXPaths == null) {
            if(isDerivedFromEditingType() && !getDOM().isRunningInXUIEditor()) {
                return EMPTY_STRING_LIST;
            }			
			initGlobals();
		}
		return _globalTypesXPaths;
	}

	/**
	 * Fills _globalTypes and _globalTypesXPaths together so their indexes stay aligned. An empty
	 * result maps to the shared empty constants. Otherwise the document pool is asked for an entry
	 * with the same xpath list, so nodes with identical global paths reuse one pair of lists
	 * instead of each keeping a copy.
	 */
	private void initGlobals() {
		if (getDOM() != null && _globalTypes == null) {
			ArrayList<Type> globalTypes = new ArrayList<Type>();
			ArrayList<String> globalTypesXPaths = new ArrayList<String>();
			DOMHelper.evalGlobalTypes(this, globalTypes, globalTypesXPaths);
			if (globalTypes.size() == 0) {
				_globalTypes = EMPTY_TYPE_LIST;
				_globalTypesXPaths = EMPTY_STRING_LIST;
			} else {
				// The xpath list is the pool key; on a hit, the pooled lists replace the freshly
				// computed ones.
				Map.Entry<List<String>, List<Type>> globEntry = getDOM().getGlobalTypesPool().getEntry(globalTypesXPaths);
				if (globEntry != null) {
					_globalTypesXPaths = globEntry.getKey();
					_globalTypes = globEntry.getValue();
				} else {
					_globalTypes = globalTypes;
					_globalTypesXPaths = globalTypesXPaths;
					getDOM().getGlobalTypesPool().put(globalTypesXPaths, globalTypes);
				}
			}
		}
	}

	private boolean _renderable = true;

	protected boolean _hasChanged;

	/**
	 * Compared with the document's last-update timestamp by checkCache; a mismatch clears the
	 * three caches below.
	 */
	protected long _changedTS;

	/**
	 * Tri-state caches: -1 unknown, 0 false, 1 true.
	 */
	protected byte _isSerCache = -1;

	protected byte _isMandCache = -1;

	protected byte _isDerivedCache = -1;

	protected Var _var;

	/**
	 * Processing instructions by target. Each target keeps its key/value pairs in insertion order,
	 * and a key appears at most once per target because addProcessingInstruction overwrites
	 * repeated keys.
	 */
	private Map<String, List<KeyValue<String, String>>> _processingInstructions;

	/**
	 * UI state keyed by id, read from jax-ui-state instructions during binding.
	 */
	private HashMap<String, String> _uiState;

	private boolean _isKeyContext = false;

	private PIDContainer _pids;

	private List<PIDContainer> _prePersistPids;

	private long _dbLoadTS;

	private boolean _isVisualizing = false;

	private boolean _isElementBound = false;

	private boolean _isEditingType = false;

	/**
	 * Views showing this node; entry 0 is returned by getViewContextType. _tableViewContexts is
	 * the subset registered as table views.
	 */
	protected Type[] _viewContexts = null;

	protected Type[] _tableViewContexts = null;

	/**
	 * Tri-state cache for useNullContextView; initNullViewCTX(true) resets it.
	 */
	protected short _useNullCtxView = -1;

	protected PropertyChangeSupport _propertyChangeSupport;

	/**
	 * Cache of the keys in the CONTEXT_XUI_DEFS client property, rebuilt after addXUIViewContext
	 * sets it to null.
	 */
	private Type[] _xuiContexts;

	/**
	 * The choice flag is copied from the schema type at construction, and only when a schema node
	 * is given.
	 */
	public AbstractType(SchemaNode schemaElement) {
		this();
		setSchemaElement(schemaElement);
		if (this._schemaElement != null) {
			setIsChoice(this._schemaElement.getSchemaType().isChoice());
		}
	}

	public AbstractType() {
		_instanceCount.incrementAndGet();
	}

	@Override
	public void bind(Document DOM, Element instanceElement) {
		Document dom = (DOM != null ? DOM : getDOM());
		boolean bindOnylAvailable = BrireLinProperties.getInstance(dom.getAppContext()).isBindingOnlyAvailable();
		if (dom.isXUIDOMInstance()) {
			bindOnylAvailable = false;
		}
		this.bind(DOM, instanceElement, new BindConfiguration(bindOnylAvailable, dom.isBinding()), false);
	}

	@Override
	public void bind(Element instanceElement) {
		this.bind(null, instanceElement);
	}

	@Override
	public void bind(Document DOM, Element instanceElement, BindConfiguration params, boolean isSameLevel) {
		if (DOM != null) {
			setDOM(DOM);
		}
		this._processingInstructions = null;
		if (this.getNotes() != null) {
			this.getNotes().clear();
			this._notes = null;
		}
		this._uiState = null;
		if (instanceElement != null) {
			if (!isSimple()) {
				setElementBound(true);
			}
			if (!this.isList()) {
				// Lists are skipped because an include mark applies to single nodes only.
				Attr attribute = instanceElement.getAttributeNodeNS("brirelin", "included");
				if (attribute != null) {
					instanceElement.removeAttributeNS("brirelin", "included");
					this.markAsIncluded();
				}
			}
			this.bindProcessingInstructions(instanceElement);
		}
		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(
					getClass(),
					"bind: " + (instanceElement != null ? instanceElement.getNodeName() : "null") + " to:" + this._xpath,
					LogFilterContext.FormBind, getDOM().getUser());
		}
		if (getDOM() != null && getDOM().isXUIInitialized() && hasUIDefinition() && this.getStyle().isUsingPlugIn()) {
			this.informPlugin(this);
		}
	}

	public Map<String, List<KeyValue<String, String>>> getProcessingInstructions() {
		return _processingInstructions;
	}

	/**
	 * Stores a processing-instruction key/value under its target; a key already present for that
	 * target gets the new value. The jax_include_type target with key type also sets include
	 * types. ref and refOverwritten apply to this node unless it is an attribute. A value that
	 * starts with the refOverwrittenAttr constant carries an attribute name after an underscore,
	 * and that direct child attribute is marked refOverwritten instead.
	 */
	@Override
	public void addProcessingInstruction(String target, String name, String value) {
		if (value != null && "jax_include_type".equals(target) && "type".equals(name)) {
			if (!this.isAttribute() && INCLUDE_TYPE.ref.toString().equals(value)) {
				this.setIncludeType(INCLUDE_TYPE.ref, false);
			} else if (!this.isAttribute() && INCLUDE_TYPE.refOverwritten.toString().equals(value)) {
				this.setIncludeType(INCLUDE_TYPE.refOverwritten, false);
			} else if (value.startsWith(INCLUDE_TYPE.refOverwrittenAttr.toString())) {
				String[] splitted = StringUtil.split(value, "_");
				SimpleType attrType = (SimpleType) this.getDirectChild(splitted[1]);
				if (attrType != null) {
					attrType.setIncludeType(INCLUDE_TYPE.refOverwritten, false);
				}
			}
		}
		// The map is created on the first instruction; each target's list starts with room for two
		// pairs.
		List<KeyValue<String, String>> entries = null;
		if (_processingInstructions == null) {
			_processingInstructions = new HashMap<String, List<KeyValue<String, String>>>();
		} else {
			entries = _processingInstructions.get(target);
		}
		if (entries == null) {
			entries = new ArrayList<KeyValue<String, String>>(2);
			_processingInstructions.put(target, entries);
		}
		int keyIdx = KeyValue.indexOfKey(entries, name);
		if (keyIdx >= 0) {
			entries.get(keyIdx).setValue(value);
		} else {
			entries.add(new KeyValue<String, String>(name, value));
		}
	}

	/**
	 * Returns the stored list itself, so changes to it change this node's instructions.
	 */
	public List<KeyValue<String, String>> getProcessingInstruction(String target) {
		if (_processingInstructions != null) {
			return _processingInstructions.get(target);
		}
		return null;
	}

	@Override
	public String getProcessingInstruction(String target, String attribName) {
		if (_processingInstructions != null) {
			List<KeyValue<String, String>> pis = _processingInstructions.get(target);
			if (pis != null) {
				KeyValue<String, String> entry = KeyValue.getForKey(pis, attribName);
				if (entry != null) {
					return entry.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Only the key is removed; the target's list stays, even when it becomes empty.
	 */
	@Override
	public void removeProcessingInstruction(String target, String attribName) {
		if (_processingInstructions != null) {
			List<KeyValue<String, String>> values = getProcessingInstruction(target);
			if (values != null) {
				int idx = KeyValue.indexOfKey(values, attribName);
				if (idx >= 0) {
					values.remove(idx);
				}
			}
		}
	}

	/**
	 * Gathers the instructions that precede the element in its document and passes them on.
	 */
	private void bindProcessingInstructions(Element instanceElement) {
		List<ProcessingInstruction> found = DOMHelper.searchPrevProcessingInstructions(instanceElement, null);
		bindProcessingInstructions(instanceElement, found);

	}

	/**
	 * Walks the list from the end, so when two instructions set the same key the one at the lower
	 * index is applied last and its value wins. jax-ui-state and jax-note instructions are
	 * consumed and removed from the element's parent. Other targets stay in the document and are
	 * split at spaces, then at '=': data `type="ref" flag` becomes (type, ref) and (flag, null).
	 */
	public void bindProcessingInstructions(Element instanceElement, List<ProcessingInstruction> found) {
		if (found != null && found.size() > 0) {
			// start with the last
			for (int i = found.size(); i > 0; i--) {
				ProcessingInstruction pi = found.get(i - 1);
				// Instructions with target "brirelin" (in any case) are ignored and left in the
				// document.
				if (!"brirelin".equalsIgnoreCase(pi.getTarget())) {
					if ("jax-ui-state".equals(pi.getTarget())) {
						String id = DOMHelper.getProcessingInstructionValue(pi, "id");
						String param = DOMHelper.getProcessingInstructionValue(pi, "param");
						this.putUIState(id, param);
						instanceElement.getParentNode().removeChild(pi);
						continue;
					} else if ("jax-note".equals(pi.getTarget())) {
						FieldNote.addNoteFromPI(pi, this);
						instanceElement.getParentNode().removeChild(pi);
						continue;
					}
					String[] datas = StringUtil.split(pi.getData(), " ");
					for (int d = 0; d < datas.length; d++) {
						String[] keyVal = StringUtil.split(datas[d], "=");
						if (keyVal.length == 1) {
							addProcessingInstruction(pi.getTarget(), keyVal[0], null);
						} else if (keyVal.length > 1) {
							addProcessingInstruction(pi.getTarget(), keyVal[0],
									StringUtil.removeIfFirstLast(keyVal[1], "\"", "\""));
						}
					}
				}
			}
		}
	}

	@Override
	public abstract void bind(Object dom, Type type, BindConfiguration params);

	/**
	 * A null type unbinds through the element path; otherwise the default element-binding
	 * parameters are used.
	 */
	@Override
	public void bind(Type type) {
		if (type == null) {
			bind((Element) null);
		} else {
			bind(null, type, BindConfiguration.defElementBindingParams);
		}
	}

	/**
	 * Marks the node as included, which makes isSerializable return false.
	 */
	public void markAsIncluded() {
		if (_includeType != INCLUDE_TYPE.notSupported) {
			_includeType = INCLUDE_TYPE.include;
		}
	}

	/**
	 * Clears any include mark except notSupported.
	 */
	public void unmarkIncludeType() {
		if (_includeType != INCLUDE_TYPE.notSupported) {
			_includeType = null;
		}
	}

	@Override
	public boolean isIncluded() {
		return _includeType == INCLUDE_TYPE.include;
	}

	@Override
	public INCLUDE_TYPE getIncludeType() {
		return _includeType;
	}

	/**
	 * Non-recursive change. A change event carrying the old and new value is fired only outside
	 * binding and when asked. Returns whether the value differed.
	 */
	public boolean setIncludeType(INCLUDE_TYPE type, boolean fireEvent) {
		INCLUDE_TYPE old = _includeType;
		boolean changed = (_includeType != type);
		if (changed) {
			setIncludeType(type, false, false);
			if (!getDOM().isBinding() && fireEvent) {
				getDOM().fireDOMChanged(
						DOMChangeEvent.DOM_GENERIC(this, GENERIC_EVENT_NAME_INCLUDETYPE_CHANGED,
								Boolean.TRUE.booleanValue() ? 1 : 2, old, type));
			}
		}
		return changed;
	}

	/**
	 * Sets this node and, if recursive, every composite or list descendant. Each changed child
	 * triggers an event carrying this node's own old and new values. Returns true if this node or
	 * any descendant changed. Returns false without touching anything when this node is
	 * notSupported.
	 */
	public boolean setIncludeType(INCLUDE_TYPE type, boolean recursive, boolean fireEvent) {
		if (_includeType != INCLUDE_TYPE.notSupported) {
			List<Type> childs;
			boolean changed = (_includeType != type);
			INCLUDE_TYPE old = _includeType;
			_includeType = type;
			if (recursive) {
				childs = null;
				if (isComposite()) {
					childs = ((CompositeType) this).getComposites();
				} else if (isList()) {
					childs = ((ListType) this).getList();
				}
				if (childs != null) {
					for (int i = 0; i < childs.size(); i++) {
						if (((AbstractType) childs.get(i)).setIncludeType(type, recursive, fireEvent)) {
							changed = true;
							if (!getDOM().isBinding() && fireEvent) {
								getDOM().fireDOMChanged(
										DOMChangeEvent.DOM_GENERIC(this, GENERIC_EVENT_NAME_INCLUDETYPE_CHANGED,
												Boolean.TRUE.booleanValue() ? 1 : 2, old, type));
							}
						}
					}
				}
			}
			return changed;
		}
		return false;
	}

	/**
	 * Returns true, or throws the KeyRefException raised when some key below this node cannot be
	 * deregistered.
	 */
	public boolean isKeyRemovable() throws KeyRefException {
		checkKeysForDeletion(this);
		return true;
	}

	/**
	 * Breadth-first walk over a work list that grows while it is read, so appended children are
	 * visited too. Only simple nodes with schema keys are checked; complex nodes just add their
	 * children.
	 */
	public void checkKeysForDeletion(Type childToDelete) throws KeyRefException {
		ArrayList<Type> childsToProcess = new ArrayList<Type>();
		childsToProcess.add(childToDelete);
		List<Type> directChilds;
		for (int c = 0; c < childsToProcess.size(); c++) {
			Type achild = childsToProcess.get(c);
			if (achild.isSimple()) {
				if (achild.getSchemaElement().hasSchemaKeys()) {
					achild.getDOM().getKeyKeyRefManager().canDeRegisterKey(this, (SimpleType) achild,
							achild.getSchemaElement().getSchemaKeys(), true);
				}
			} else {
				directChilds = achild.getDirectChildren();
				if (directChilds != null) {
					childsToProcess.addAll(directChilds);
				}
			}
		}
	}

	/**
	 * Shallow copy via Object.clone, then every per-node identity and cache field is reset so the
	 * copy recomputes it. Parent, schema element, DOM, template and the serialization, attribute
	 * and choice flags are kept. _typeID is reset before setDOM, so setDOM hands the clone a fresh
	 * id from the document counter. The UI definition is dropped and is rebuilt lazily on first
	 * access.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		AbstractType clone = (AbstractType) super.clone();
		_instanceCount.incrementAndGet();
		clone._treeID = null;
		clone._ilb = false;
		clone._typeID = -1l;
		clone._template = _template;
		clone.setDirtyXPath(true);
		clone._hasParentListBeenResolved = false;
		clone._globalXUIDefinitionsChecked = false;
		clone.setHasGlobalXUI((byte)-1);
		clone._parentList = null;
		clone._styleModifierInitialized = -1;
		clone.setParent(_parent);
		clone._choosen = null;
		clone._isGlobalEdType = false;
		clone._isElementBound = false;
		clone.setSchemaElement(_schemaElement);
		clone.setDOM(_DOM);
		clone.setUiDefinitionInt(null);
		clone._serializable = _serializable;
		clone._isAttribute = _isAttribute;
		clone._isChoice = _isChoice;
		clone._usrModifiedRequired = -1;
		clone._userInstanciated = _userInstanciated;
		clone._properties = null;
		clone._edTypeUUID = null;
		clone._var = null;
		clone._uid = -1l;
		clone._globalTypes = null;
		clone._globalTypesXPaths = null;		
		clone._isEditingType = false;
		clone._isVisualizing = false;
		clone._useNullCtxView = -1;
		clone._notes = null;
		return clone;
	}

	@Override
	public abstract Type deepClone(Document dom, boolean deep, boolean internal) throws CloneNotSupportedException;

	@Override
	public abstract Type deepClone(Document dom, boolean deep, boolean keepNs, boolean internal, SchemaNode schemaElement
	    , Element elem) throws CloneNotSupportedException;

	@Override
	public abstract Type getDirectChild(String name);

	@Override
	public abstract Type getDirectChild(String name, String namespace);

	@Override
	public abstract Type getDirectChild(String name, String namespace, boolean directly);

	/**
	 * Builds a diagnostic subtree of name/value pairs for this node and attaches it to the given
	 * node; a text() node appears as innerText. The getStyle calls create a default XUI definition
	 * when none exists, so inspecting a node can leave one behind. The rule count is added only
	 * when positive.
	 */
	public GenericTreeNode<String, Object> getTypeInfo(GenericTreeNode<String, Object> node,
	    int level, int maxLevel) {
		String tagName = this.getName();
		if ("text()".equals(tagName)) {
			tagName = "innerText";
		}
		GenericTreeNode<String, Object> thisNode = new GenericTreeNode<String, Object>(tagName, this);
		node.addChild(thisNode);
		thisNode.addChild(new GenericTreeNode<String, Object>("xpathLocation", getXPathLocation()));
		if (getVarName() != null) {
			thisNode.addChild(new GenericTreeNode<String, Object>("varName", String.valueOf(getVarName())));
		}	
		thisNode.addChild(new GenericTreeNode<String, Object>("isEditingType",  String.valueOf(isEditingType())));
		thisNode.addChild(new GenericTreeNode<String, Object>("isVisibleAtRuntime",  String.valueOf(getStyle().isVisibleAtRuntime())));
		thisNode.addChild(new GenericTreeNode<String, Object>("isVisible",  String.valueOf(getStyle().isVisible())));
		thisNode.addChild(new GenericTreeNode<String, Object>("isMandatoryAxis",  String.valueOf(isMandatoryAxis())));
		thisNode.addChild(new GenericTreeNode<String, Object>("isRequired",  String.valueOf(isRequired())));
		thisNode.addChild(new GenericTreeNode<String, Object>("isAbstract",  String.valueOf(isAbstract())));
		thisNode.addChild(new GenericTreeNode<String, Object>("isAnonymous",  String.valueOf(isAnonymous())));
		thisNode.addChild(new GenericTreeNode<String, Object>("isChoice",  String.valueOf(isChoice())));
		thisNode.addChild(new GenericTreeNode<String, Object>("getChoosenType",  String.valueOf(getChoosenType() != null ? getChoosenType().getXPathLocation() : null)));
		thisNode.addChild(new GenericTreeNode<String, Object>("isGlobal",  String.valueOf(isGlobal())));
		thisNode.addChild(new GenericTreeNode<String, Object>("isComposite",  String.valueOf(isComposite())));
		thisNode.addChild(new GenericTreeNode<String, Object>("isDerivedFromEditingType",  String.valueOf(isDerivedFromEditingType())));
		thisNode.addChild(new GenericTreeNode<String, Object>("isRecursive",  String.valueOf(isRecursive())));
		thisNode.addChild(new GenericTreeNode<String, Object>("isSerializable",  String.valueOf(isSerializable())));
		thisNode.addChild(new GenericTreeNode<String, Object>("getGlobalTypesXPaths",  String.valueOf(ArrayUtil.toString(getGlobalTypesXPaths()))));
		thisNode.addChild(new GenericTreeNode<String, Object>("useNullContextView",  String.valueOf(useNullContextView())));
		thisNode.addChild(new GenericTreeNode<String, Object>("getViewContextTypes",  ArrayUtil.toString(DOMHelper.getXPaths(getViewContextTypes()))));
		if(this.hasUIDefinition()){
			StyleDefinition aStyle = this.getStyle();
			thisNode.addChild(new GenericTreeNode<String, Object>("isApplicationRequired",  String.valueOf(aStyle.isApplicationRequired())));
			thisNode.addChild(new GenericTreeNode<String, Object>("getLabelText",  String.valueOf(aStyle.getLabelText())));
			thisNode.addChild(new GenericTreeNode<String, Object>("getCaptionTitleLabel",  String.valueOf(aStyle.getCaptionTitleLabel())));
			int noOfRules = -1;
			if(this.getXUIDefinition().getBehaviour(false) != null){
				noOfRules = this.getXUIDefinition().getBehaviour(false).getRules().size();
				if(noOfRules > 0){
					thisNode.addChild(new GenericTreeNode<String, Object>("noOfRules", noOfRules));			
				}
			}
			
		}
		return thisNode;
	}

	@Override
	public abstract List<Type> getDirectChildren();

	@Override
	public abstract List<Type> getDirectChildren(String name);

	/**
	 * Returns null for a missing child, a complex child, and an empty value alike.
	 */
	@Override
	public String getDirectChildValue(String name) {
		Type child = getDirectChild(name);
		if ((child != null) && (child.isSimple())) {
			String value = ((SimpleType) child).getValue();
			if ((value != null) && (value.length() > 0))
				return value;
		}
		return null;
	}

	/**
	 * Only a choice consults its own changed flag here; for every other node the answer comes from
	 * the direct children alone.
	 */
	@Override
	public boolean hasChanged() {
		if ((isChoice()) && (this._hasChanged)) {
			return true;
		}
		if (getDirectChildrenSize() > 0) {
			List<Type> childs = getDirectChildren();
			int cs = childs.size();

			for (int i = 0; i < cs; i++) {
				Type child = childs.get(i);
				if (child.hasChanged()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Looks only at what is currently shown. A UI-defined node checks the cells of its selected
	 * page, or of the first page inside a table layout. A choice checks only its chosen branch.
	 * Other nodes check all children. A selected index below 0 means no cells are checked.
	 */
	public boolean hasChanged(boolean onlySelected) {
		if (isSimple()) {
			return this._hasChanged;
		}
		List<Type> childs = new ArrayList<Type>();
		if (isUIDefinied()) {
			if (this.getStyle().getLayoutInfos() != null) {
				// in a table layout context always the first page is used
				int selIdx = 0;
				if (this.getStyle().isInTableLayoutContext()) {
					selIdx = 0;
				} else {
					selIdx = this.getStyle().getSelectedIndex();
				}
				if (selIdx >= 0) {
					FormLayoutInfo info = (FormLayoutInfo) this.getStyle().getLayoutInfos().get(selIdx);
					List<Type> cts = info.getCellTypes();
					if (cts != null) {
						childs.addAll(cts);
					}

				}
			}
		} else {
			if (isChoice()) {
				if (this._hasChanged) {
					return true;
				}
				if (getChoosenType() != null) {
					childs.add(getChoosenType());
				}
			} else {
				if (this._hasChanged) {
					return true;
				}
				childs = getDirectChildren();
			}
		}
		if (childs != null) {
			int cs = childs.size();
			for (int i = 0; i < cs; i++) {
				Type child = childs.get(i);
				if (((AbstractType) child).hasChanged(true)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A released branch is forgotten here, so callers never receive a released node.
	 */
	@Override
	public Type getChoosenType() {
		if (_choosen != null && _choosen.isReleased()) {
			this._choosen = null;
		}
		return this._choosen;
	}

	/**
	 * Creates the table on first access; hasClientProperties and getClientProperty check the field
	 * directly to avoid creating it.
	 */
	@Override
	public Map getClientProperties() {
		if (_properties == null) {
			_properties = new Hashtable();
		}
		return _properties;
	}

	@Override
	public Object getClientProperty(String key) {
		if (_properties != null) {
			return getClientProperties().get(key);
		}
		return null;
	}

	@Override
	public boolean hasClientProperties() {
		return _properties != null;
	}

	/**
	 * The resolved flag is set only when a document is present, so without one the derived types
	 * are rebuilt on every call.
	 */
	@Override
	public List<Type> getDerivedTypes() {
		if (!this._derivedTypesResolved) {
			this._derivedTypes = initializeDerivedTypes();
		}
		return this._derivedTypes;
	}

	/**
	 * Non-abstract nodes get null; abstract ones cache the names on first request.
	 */
	protected String[] getDerivedTypeNames() {
		if (isAbstract()) {
			if (this._derivedTypeNames == null) {
				this._derivedTypeNames = initializeDerivedTypeNames();
			}
			return this._derivedTypeNames;
		}
		return null;
	}

	@Override
	public final Document getDOM() {
		return this._DOM;
	}

	/**
	 * Built with list levels ignored. Cached until setDirtyXPath(true) clears it.
	 */
	@Override
	public short[] getTreeID() {
		if (_treeID == null) {
			_treeID = generateIdNew(true);
		}
		return _treeID;
	}

	/**
	 * Strips bracketed parts from the xpath: /order/item[2]/code becomes /order/item/code. The
	 * result is interned and cached until the node is cloned.
	 */
	@Override
	public String getAbsoluteXPathLocation() {
		if (_edTypeUUID == null) {
			_edTypeUUID = StringUtil.removeAllBetween(getXPathLocation(), "[", "]").intern();
		}
		return _edTypeUUID;
	}

	public String getEdTypeUUID() {
		return _edTypeUUID;
	}

	/**
	 * Reads the name from the schema node once and interns it through setName.
	 */
	@Override
	public String getName() {
		if (this._name != null) {
			return this._name;
		}
		setName(getSchemaElement().getName());
		return this._name;
	}

	@Override
	public String getQName() {
		return getSchemaElement().getQName();
	}

	@Override
	public String getSerializationName() {
		return getSerializationName(null);
	}

	/**
	 * Adds the namespace prefix mapped to the node's namespace. Simple content looks up the empty
	 * namespace, empty nodes use no prefix, and others use the schema target namespace. With a
	 * mapping urn:x to x, node name gives x:name. No prefix, or a config with namespaces turned
	 * off, gives the bare name.
	 */
	public String getSerializationName(SerializationConfiguration config) {
		String sName = null;
		boolean confSerNS = (config != null ? config.isSerializeNamespace() : true);
		if (confSerNS && getDOM() != null && (getDOM().getXMLNamespaceMappings() != null)) {
			String targetNS = null;
			if (isSimpleContent()) {
				targetNS = "";
			} else if (isEmpty()) {
				// that's a composed type with no other content
				targetNS = null;
			} else if (getSchemaElement() != null) {
				targetNS = getSchemaElement().getTargetNS();
			}
			String nsPrefix = null;
			nsPrefix = (targetNS != null) ? (String) getDOM().getXMLNamespaceMappings().get(targetNS) : null;
			if ((nsPrefix == null) || nsPrefix.length() <= 0) {
				sName = getName();
			} else {
				sName = nsPrefix + ":" + getName();
			}
		} else {
			sName = getName();
		}
		return sName;
	}

	@Override
	public String getNamespace() {
		return getSchemaElement().getTargetNS();
	}

	@Override
	public Type getParent() {
		return this._parent;
	}

	@Override
	public boolean hasChoosenType() {
		return getChoosenType() != null;
	}

	/**
	 * Starts at the given node itself, so a node whose name matches is returned as its own named
	 * parent.
	 */
	private Type getParent(Type parent, String parentName) {
		if (parent.getName().equals(parentName)) {
			return parent;
		}
		if (parent.getParent() != null) {
			return getParent(parent.getParent(), parentName);
		}
		return null;
	}

	@Override
	public Type getParent(String parentName) {
		return getParent(this, parentName);
	}

	/**
	 * Skips list levels, returning the closest ancestor that is not a list.
	 */
	@Override
	public Type getParentNotList() {
		Type parent = getParent();
		if (parent != null) {
			if (parent.isList()) {
				return parent.getParentNotList();
			}
			return parent;
		}
		return null;
	}

	/**
	 * A list resolves to itself; other nodes inherit their parent's answer. Cached until
	 * setParent.
	 */
	@Override
	public ListType getParentList() {
		if (!this._hasParentListBeenResolved) {
			if (isList()) {
				this._parentList = (ListType) this;
			} else if (getParent() != null) {
				this._parentList = getParent().getParentList();
			}
			this._hasParentListBeenResolved = true;
		}
		return this._parentList;
	}

	@Override
	public PropertyChangeSupport getPropertyChangeSupport() {
		if (getDOM() != null) {
			return getDOM().getPropertyChangeSupport();
		}
		return null;
	}

	/**
	 * Climbs ancestors; this node is considered only when checkCurrentType is true.
	 */
	@Override
	public Type getRepresentedTabParent(boolean checkCurrentType) {
		if (checkCurrentType && isRepresentedAsTab()) {
			return this;
		}
		if (getParent() != null) {
			return getParent().getRepresentedTabParent(true);
		}
		return null;
	}

	public void jumpTo() {
		Visualizer aVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(this, true);
		aVisualizer.jumpTo();
	}

	/**
	 * Returns this node if it is shown as a tree node, otherwise the closest ancestor that is.
	 */
	@Override
	public Type getRepresentedTreeNodeParent() {
		if (isRepresentedAsTreeNode()) {
			return this;
		}
		if (getParent() != null) {
			return getParent().getRepresentedTreeNodeParent();
		}
		return null;
	}

	@Override
	public GlobalDefinition getGlobalDefinition() {
		return getDOM().getGlobalDefinition();
	}

	/**
	 * Without a visible tree, the first tree root stands in for every node. Otherwise this node
	 * answers only if it is a tree node that holds its own view. In every other case the answer is
	 * the parent's nearest tree node, which need not be a view holder.
	 */
	@Override
	public Type getRepresentedTreeNodeHolder() {
		if (!getGlobalDefinition().isShowingTree()) {
			return (Type) getGlobalDefinition().getTreeRoot().get(0);
		}
		if ((isRepresentedAsTreeNode()) && (this.getStyle().isSelfViewHolder())) {
			return this;
		}
		if (getParent() != null) {
			return getParent().getRepresentedTreeNodeParent();
		}
		return null;
	}

	/**
	 * After each tree node without an icon, the walk steps to its parent before resolving again.
	 * getRepresentedTreeNodeParent returns a tree node itself, so resolving without that step
	 * would loop on the same node.
	 */
	@Override
	public String getRepresentedTreeNodeParentIconName() {
		Type treeNodeParent = getRepresentedTreeNodeParent();
		while (treeNodeParent != null) {
			String treeIconName = treeNodeParent.getStyle().getTreeIcon();
			if (treeIconName != null) {
				return treeIconName;
			}
			treeNodeParent = treeNodeParent.getParent();
			if (treeNodeParent != null) {
				treeNodeParent = treeNodeParent.getRepresentedTreeNodeParent();
			}
		}
		return null;
	}

	@Override
	public ImageIcon getRepresentedTreeNodeParentIcon() {
		String iconName = getRepresentedTreeNodeParentIconName();
		if (iconName != null) {
			return BrireLinProperties.getImageIcon(
					getDOM().getFingerPrint().getXUIURL(), iconName);
		}
		return null;
	}

	@Override
	public final SchemaNode getSchemaElement() {
		return this._schemaElement;
	}

	@Override
	public XUIDefinition getXUIDefinition() {
		XUIDefinition def = getXUIDefinition(true);
		return def;
	}

	@Override
	public final XUIDefinition getXUIDefinition(Type typeXUIShouldBeDerivedFromThat) {
		return getXUIDefinition(typeXUIShouldBeDerivedFromThat, true, false);
	}

	@Override
	public final Object getUserObject() {
		return this._userObject;
	}

	/**
	 * Appends an indented XML-like dump of the subtree for debugging, with values escaped through
	 * replaceGlobalEntities. For a list, the editing type is printed before the entries.
	 */
	public void printTypeTree(Type type, StringBuffer sb, int level) {
		String indent = "";
		for (int i = 0; i < level; i++)
			indent = indent + " ";
		String tagName = type.getName();
		if ("text()".equals(tagName)) {
			tagName = "innerText";
		}
		int noOfRules = 0;
		if ((type.hasUIDefinition()) && (type.getXUIDefinition().getBehaviour(false) != null)) {
			noOfRules = type.getXUIDefinition().getBehaviour(false).getRules().size();
		}
		String valTag = "";
		if (type.isSimple()) {
			valTag = "val=\"" + TextTools.replaceGlobalEntities(((SimpleType) type).getValue()) + "\"";
		}
		

		sb.append("\n"
		    + indent
		    + "<"
		    + tagName
		    + " typeID=\""
		    + type.getTypeID()
		    + "\" hash=\"" + type.hashCode()+ "\" " + valTag + " no=\"" + noOfRules + "\" isList=\"" + type.isList() + "\" isEdType=\""
		    + (type.isEditingType() ? "true" : "false") + "\" isDerEdType=\""
		    + (type.isDerivedFromEditingType() ? "true" : "false") + "\">");

		List<Type> children = null;
		if (type.isComposite()) {
			children = ((CompositeType) type).getComposites();
		} else if (type.isList()) {
			children = ((ListType) type).getList();
			Type edType = ((ListType) type).getEditingType();			
			printTypeTree(edType, sb, level + 1);
		}

		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Type type2 = (Type) children.get(i);

				printTypeTree(type2, sb, level + 1);
			}
		}

		sb.append("</" + tagName + ">");
	}

	/**
	 * Joins tree labels from the outermost tree ancestor inward, then adds this node's visual
	 * name. With tree ancestors Order and Item and visual name Qty, the result is "Order - Item -
	 * Qty". A tree node skips itself and starts from its parent.
	 */
	@Override
	public String getShortCaption() {
		String shortCaption = "";
		String separatorCharacter = " - ";
		String currentTypeDescription = null;
		Type representedTreeNodeParent = null;
		Type treeNodeParent;
		if (isRepresentedAsTreeNode()) {
			if (getParent() != null) {
				representedTreeNodeParent = getParent().getRepresentedTreeNodeParent();
			}
		} else {
			representedTreeNodeParent = getRepresentedTreeNodeParent();
		}

		while (representedTreeNodeParent != null) {
			String treeLabel = representedTreeNodeParent.getStyle().getTreeLabelText();
			if (treeLabel != null) {
				shortCaption = treeLabel + separatorCharacter + shortCaption;
			}
			// A tree node resolves to itself, so the walk climbs through the parent to reach the
			// next tree ancestor. A node without a parent ends the walk.
			treeNodeParent = representedTreeNodeParent.getRepresentedTreeNodeParent();
			if (treeNodeParent != representedTreeNodeParent) {
				representedTreeNodeParent = treeNodeParent;
			} else {
				if (representedTreeNodeParent.getParent() == null) {
					break;
				}
				representedTreeNodeParent = representedTreeNodeParent.getParent().getRepresentedTreeNodeParent();
			}
		}

		currentTypeDescription = getVisualName();
		if ((shortCaption != null) && (shortCaption.length() > 0)) {
			shortCaption = shortCaption + currentTypeDescription;
		} else {
			shortCaption = currentTypeDescription;
		}
		return shortCaption;
	}

	/**
	 * Computing a path while binding is logged as an error for non-editing types, because
	 * positions are not settled yet; the path is still computed and cached.
	 */
	@Override
	public String getXPathLocation() {
		if (this._isDirtyXPath) {
			if (getDOM() != null) {
				if (getDOM().isBinding() && !isEditingType()) {
					LogRegistry.getInstance().error(getClass(), "getXPathLocation called while binding!");
				}
			}
			initializeXPathLocation();
		}
		return this._xpath;
	}

	/**
	 * Cached separately from the unprefixed path and reset by setDirtyXPath; both fields share one
	 * instance when the strings are equal.
	 */
	@Override
	public String getPrefixedXPathLocation() {
		if (_pXpath == null) {
			StringBuffer xpath = new StringBuffer();
			getXPathLocation(xpath, 0, true, true);
			String pXpath = xpath.toString().intern();
			if ((this._xpath != null) && this._xpath.equals(pXpath))
				this._pXpath = this._xpath;
			else {
				this._pXpath = pXpath;
			}
		}
		return this._pXpath;
	}

	private void initializeXPathLocation() {
		StringBuffer xpath = new StringBuffer();
		getXPathLocation(xpath, 0, false, true);
		String rXpath = xpath.toString().intern();
		if ((this._pXpath != null) && this._pXpath.equals(rXpath))
			this._xpath = this._pXpath;
		else {
			this._xpath = rXpath;
		}
		setDirtyXPath(false);
	}

	/**
	 * Not cached. Anonymous names are left out to give a path a W3C XPath processor can use.
	 */
	@Override
	public String getW3CXPathLocation(boolean prefixed) {
		StringBuffer xpath = new StringBuffer();
		getXPathLocation(xpath, 0, prefixed, false);
		return xpath.toString();
	}

	/**
	 * Recurses to the root first, so segments are appended outermost to innermost. level counts
	 * steps up from the starting node, so 0 marks the node the path was asked for. Intermediate
	 * lists add no segment, and their entries get a 1-based index. A list entry item, second in
	 * list items under root order, gives /order/item[2]; the list itself gives /order/items[list].
	 */
	private int getXPathLocation(StringBuffer xpath, int level, boolean prefixed, boolean uNameIncluded) {
		AbstractType parent = (AbstractType) getParent();
		String name = null;
		if (prefixed)
			name = getSerializationName();
		else {
			name = getName();
		}
		if ((!uNameIncluded) && this.isAnonymous()) {
			name = null;
		}
		if (parent != null) {
			level = parent.getXPathLocation(xpath, ++level, prefixed, uNameIncluded);
			String parentName = null;
			if (prefixed)
				parentName = parent.getSerializationName();
			else {
				parentName = parent.getName();
			}
			if ((!uNameIncluded) && parent.isAnonymous()) {
				parentName = null;
			}
			// A node below an abstract node takes the abstract node's name, so a derived node
			// appears under its base name.
			if (parent.isAbstract()) {
				name = parent.getName();
			}
			if (name != null) {
				if (isAttribute()) {
					xpath.append(FIELD_SLASH);
					xpath.append(FIELD_ADD);
					xpath.append(name);
				} else if (!isList()) {
					xpath.append(FIELD_SLASH);
					xpath.append(name);
				} else if ((isList()) && (level == 0)) {
					xpath.append(FIELD_SLASH);
					xpath.append(name);
					xpath.append(FIELD_LIST_IDENTIFIER);
				}
			}
			// The index is the node's identity position in the list. An attribute the list does
			// not hold, outside editing types, gets @ and the parent name appended.
			if (parent.isList()) {
				boolean found = false;
				List parentList = getParentList();
				if (parentList != null) {
					for (int counter = 0, plSize = parentList.size(); counter < plSize; counter++) {
						if (this == parentList.get(counter)) {
							found = true;
							xpath.append(FIELD_LIST_OPEN_BRACKET);
							xpath.append(counter + 1);
							xpath.append(FIELD_LIST_CLOSE_BRACKET);
							break;
						}
					}
				}
				if ((parentName != null) && (isAttribute()) && (!found) && (!isEditingType())) {
					xpath.append(FIELD_ADD);
					xpath.append(parentName);
				}
			}
		} else if (name != null) {
			xpath.append(FIELD_SLASH);
			xpath.append(name);
		}
		level--;
		return level;
	}

	public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue) {
		return hasEmptyContent(checkSerializeDefaults, checkDefaultValue, false, true);
	}

	public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue,
	                               boolean checkPlainValue, boolean internal) {
		return hasEmptyContent(checkSerializeDefaults, checkDefaultValue, checkPlainValue, internal, false);
	}

	public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue,
	                               boolean checkPlainValue, boolean internal, boolean checkSerializeFlag) {
		// Derives the serializing-or-validating argument from the document: true while it
		// serializes or its error controller validates, false without a document.
		return hasEmptyContent(checkSerializeDefaults, checkDefaultValue, checkPlainValue, (getDOM() == null ? false
		    : (getDOM().isSerializing())
		        || (getDOM().getErrorController().isValidating())), internal, checkSerializeFlag);
	}
	
    @Override
    public boolean hasFieldNotes() {
        return getNotes() != null && getNotes().size() > 0;
    }

	public abstract boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue,
	                                        boolean checkPlainValue, boolean serializingOrValidating, boolean internal, boolean checkSerializeFlag);

	@Override
	public Type getRepresentedTableLayoutParent() {
		return getRepresentedTableLayoutParent(this);
	}

	/**
	 * Climbs ancestors while carrying the original node, and returns the first view holder found.
	 * That is a table-layout parent whose layout holds the node, a paging parent with a form page
	 * containing it, or an ancestor's view context. The node's own view context wins at once. A
	 * table-layout parent that does not hold the node ends the search with null.
	 */
	private Type getRepresentedTableLayoutParent(Type baseType) {
		Type parent = getParent();
		Type tableViewType = baseType.getViewContextType();
		// if the base view parent is a tableview holder, there is no need to
		// continue
		if (parent != null && tableViewType == null) {
			if (parent.getStyle().isTableLayout()) {
				FormLayoutInfo tablelayout = (FormLayoutInfo) parent.getStyle().getTableLayoutManager();
				if (tablelayout.holds(baseType)) {
					tableViewType = parent;
				}
			} else if (parent.getStyle().isPagingLayout()) {
				List<LayoutInfo> layoutInfos = parent.getStyle().getLayoutInfos();
				int ls = layoutInfos.size();
				for (int i = 0; i < ls; i++) {
					LayoutInfo tablelayout = (LayoutInfo) layoutInfos.get(i);
					if (tablelayout instanceof FormLayoutInfo
					    && ((FormLayoutInfo) tablelayout).contains(baseType)) {
						tableViewType = parent;
						break;
					}
				}
			} else if (parent.getViewContextType() != null) {
				tableViewType = parent.getViewContextType();
			} else if (parent.getParent() != null) {
				tableViewType = ((AbstractType) parent).getRepresentedTableLayoutParent(baseType);
			}
		}
		return tableViewType;
	}

	@Override
	public boolean hasRepresentableTreeChildren() {
		return hasRepresentableTreeChildren(this);
	}

	/**
	 * Checks only direct children; true as soon as one of them is shown as a tree node.
	 */
	private boolean hasRepresentableTreeChildren(Type type) {
		List childsList = null;
		if (type.isComposite()) {
			childsList = ((CompositeType) type).getComposites();
		}
		if (isList()) {
			childsList = ((ListType) type).getList();
		}
		if (childsList != null) {
			Object[] childs = childsList.toArray();
			for (int i = 0; i < childs.length; i++) {
				Type child = (Type) childs[i];
				if (child.isRepresentedAsTreeNode()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public short getTypeClassification() {
		return _typeClassification;
	}

	@Override
	public boolean isInChoosenAxis() {
		return isInChoosenAxis(this);
	}

	/**
	 * Climbs ancestors. Under any choice, the node must be the chosen branch for the climb to
	 * continue; attributes of a choice count as reachable without checking further up. Reaching
	 * the root, or a node without a parent, gives true.
	 */
	public static boolean isInChoosenAxis(Type startType) {
		if ((startType != null) && (startType.getParent() != null)) {
			Type parent = startType.getParent();
			if (parent.isChoice()) {
				CompositeType composite = (CompositeType) parent;
				Type choosenType = composite.getChoosenType();
				if (startType.isAttribute())
					return true;
				else if (startType == choosenType) {
					return isInChoosenAxis(parent);
				}
				return false;
			}
			return isInChoosenAxis(parent);
		}
		return true;
	}

	/**
	 * True when every choice on the way up selects the path through this node and the top is the
	 * document root.
	 */
	public boolean isInRepresentationTree(Type type) {
		Type parent = type.getParent();
		if (parent == null) {
			return type.getRootType() == type;
		}
		if (parent.isComposite()) {
			if ((((CompositeType) parent).isChoice())
			    && (((CompositeType) parent).getChoosenType() != type)) {
				return false;
			}
			return isInRepresentationTree(parent);
		}
		return isInRepresentationTree(parent);
	}

	@Override
	public Type getRootType() {
		return getDOM().getRootType();
	}

	/**
	 * Climbs from the given node to the first one whose style has a caption.
	 */
	public Type getRepresentedCaptionType(Type type) {
		if (type.getStyle().hasCaption()) {
			return type;
		}
		if (type.getParent() != null) {
			return getRepresentedCaptionType(type.getParent());
		}
		return null;
	}

	/**
	 * True if any direct simple child is optional.
	 */
	@Override
	public boolean hasUndefinedChildren() {
		List<Type> childs = getDirectChildren();
		for (int i = 0; i < childs.size(); i++) {
			Type child = (Type) childs.get(i);
			if ((child.isSimple()) && (!((SimpleType) child).isRequired())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hands the node to every visualizer and rebuilds each one.
	 */
	protected void informPlugin(Type type) {
		List<Visualizer> allVis = TypeVisualizerFactory.getInstance().getAllVisualizers(type);
		for (int i = 0, ls = allVis.size(); i < ls; i++) {
			Visualizer vis = allVis.get(i);
			vis.setModel(type);
			vis.build();
		}
	}

	/**
	 * Derived types are looked up by reference name, except for global elements, references
	 * without extension, or no reference at all, where the schema type's qualified name is used.
	 */
	protected List<Type> initializeDerivedTypes() {
		String name = getSchemaElement().getRefName();
		if ((name == null) || (getSchemaElement().isGlobal())
		    || (getSchemaElement().isReferenceWithNoExtension())) {
			name = getSchemaType().getQName();
		}
		return initializeDerivedTypes(name);
	}

	protected String[] initializeDerivedTypeNames() {
		String name = getSchemaElement().getRefName();
		if ((name == null) || (getSchemaElement().isGlobal())
		    || (getSchemaElement().isReferenceWithNoExtension())) {
			name = getSchemaType().getQName();
		}
		return initializeDerivedTypeNames(name);
	}

	/**
	 * Each derived schema type is cloned (not deep), attached under this node and, for
	 * SchemaNodeImpl, renamed to the clone's name. A clone failure is logged and skips that entry
	 * without stopping the rest.
	 */
	protected List<Type> initializeDerivedTypes(String abstractName) {
		List<Type> derrivedTypes = new ArrayList<Type>();
		if (getDOM() != null) {
			Set baseTypes = this.getSchemaElement().getSchema().getDerivedTypes(abstractName, null);
			Iterator iterator = baseTypes.iterator();
			while (iterator.hasNext()) {
				Type originalType = (Type) iterator.next();
				if (originalType != null) {
					try {
						Type newType = originalType.deepClone(null, false, false);
						newType.setParent(this);

						if (newType.getSchemaElement() instanceof SchemaNodeImpl) {
							((SchemaNodeImpl) newType.getSchemaElement()).setName(newType.getName());
						}
						derrivedTypes.add(newType);
					} catch (CloneNotSupportedException ex) {
						if (LogRegistry.getInstance().logWarnings()) {
							LogRegistry.getInstance().warn(getClass(),
							    "unable to create clone for " + originalType.getXPathLocation());
						}
					}
				}
			}
			this._derivedTypesResolved = true;
		}
		return derrivedTypes;
	}

	protected String[] initializeDerivedTypeNames(String abstractName) {
		String[] names = null;
		if (getDOM() != null) {
			names = this.getSchemaElement().getSchema().getDerivedTypeNames(abstractName);
		}
		return names;
	}

	@Override
	public boolean isAbstract() {
		// Needs both a schema node and a schema type; missing either means not abstract.
		if ((getSchemaElement() != null) && (getSchemaType() != null)) {
			return getSchemaType().isAbstract();
		}
		return false;
	}

	@Override
	public boolean isAnonymous() {
		if (this._isAnonymous == null) {
			if (getSchemaElement() != null) {
				return getSchemaElement().isAnonymous();
			}
			return false;
		}
		return this._isAnonymous.booleanValue();
	}

	@Override
	public boolean isAttribute() {
		return _isAttribute;
	}

	@Override
	public boolean isChoice() {
		return _isChoice;
	}

	public void setIsChoice(boolean isChoice) {
		this._isChoice = isChoice;
	}

	@Override
	public boolean isComposite() {
		return false;
	}

	@Override
	public boolean isVisualizing() {
		return this._isVisualizing;
	}

	@Override
	public void setIsVisualizing(boolean isVisualizing) {
		this._isVisualizing = isVisualizing;
	}

	@Override
	public boolean isSerializable() {
		// Uses the global serialize-defaults setting and the internal path, so the cache can
		// answer.
		boolean serDef = getDOM().getGlobalDefinition().isSerializingDefaults();
		return isSerializable(serDef, true);
	}

	@Override
	public boolean isSerializable(boolean serDef, boolean internal) {
		// A document-level serialization modifier bypasses the cache because the modifier may
		// answer differently per call. Otherwise internal calls reuse the cached value, while
		// non-internal calls recompute it and refresh the cache.
		if (getDOM().getSerializationModifier() != null)
			return isSerializable(true, serDef, internal);
		else {
			checkCache();
			if (!internal || this._isSerCache == -1) {
				this._isSerCache = isSerializable(true, serDef, internal) ? (byte) 1 : (byte) 0;
			}
			return this._isSerCache == 1;
		}
	}

	@Override
	public boolean isSerializable(boolean checkValue, boolean serDefaults, boolean internal) {
		return isSerializable(checkValue, serDefaults, internal, null);
	}

	/**
	 * Decides in order: a modifier veto, then an include mark, then the node's own flag. A simple
	 * node then needs a reason to be written: attribute rules, serialize-defaults, a non-default
	 * value, or being a chosen branch. Finally the value must not be empty, the parent must be
	 * serializable and the node must lie on the chosen axis. A non-internal call without its own
	 * modifier uses the document's.
	 */
	public boolean isSerializable(boolean checkValue, boolean serDefaults, boolean internal,
	                              SerializationConfiguration serPar) {
		SerializationModifier serModifier = (serPar != null ? serPar.getModifier() : null);
		if (!internal && serModifier == null) {
			serModifier = getDOM().getSerializationModifier();
		}
		if ((serModifier != null) && !serModifier.serialize(this)) {
			return false;
		}
		if (isIncluded()) {
			return false;
		}
		boolean serializable = _serializable;
		if (serializable) {
			if (isSimple()) {
				SimpleType simpleType = (SimpleType) this;
				Boolean globalSerializeAttributes = null;
				if (simpleType.isAttribute()) {
					globalSerializeAttributes = getGlobalDefinition().isSerializingAttributes();
				}
				// With attribute serialization switched off globally, an attribute follows its
				// style's serializable default, or is left out when the style sets none.
				if ((globalSerializeAttributes != null) && !globalSerializeAttributes.booleanValue()) {
					Boolean serializableDefault = getStyle().getSerializableDefault();
					if (serializableDefault != null) {
						serializable = serializableDefault.booleanValue();
					} else {
						serializable = globalSerializeAttributes.booleanValue();
					}
				} else if (serDefaults) {
					serializable = true;
				} else if ((checkValue) && (simpleType.getValue() != null)
				    && (!simpleType.isUsingDefaultValue())) {
					serializable = true;
				} else if ((simpleType.getParent() != null)
				    && (simpleType.getParent().isChoice())
				    && (simpleType.getParent().getChoosenType() == simpleType)) {
					serializable = true;
				} else {
					serializable = false;
				}

				// Keys and key references return here, skipping the parent and chosen-axis checks
				// below. An empty one is written only on the mandatory axis.
				if ((isKey()) || (isKeyRef())) {
					if (this.isSimple() && ((SimpleType) this).getPlainValue() == null || ((SimpleType) this).getPlainValue().length() == 0) {
						if (isMandatoryAxis() == false) {
							return false;
						}
					}
					return true;
				}
			}
			if (serializable) {
				// An empty simple value is still written when it is the chosen branch, when its
				// style is application-required, or when empty mandatory content is serialized and
				// the node is on the mandatory axis.
				if ((checkValue) && (isSimple()) && ((getValue() == null) || (getValue().length() == 0))) {
					serializable = false;
					if (!serializable) {
						if ((getParent() != null) && (getParent().isChoice())
						    && (getParent().getChoosenType() == this)) {
							serializable = true;
						}
					}
					if (isUIDefinied()) {
						if (getStyle().isApplicationRequired()) {
							serializable = true;
						}
					}
					if (getGlobalDefinition().isSerializingEmptyMandatoryContent()) {
						if (isMandatoryAxis()) {
							serializable = true;
						}
					}
				}
				// Each ancestor's own serializable answer, cached where possible, is consulted, so
				// one hidden ancestor hides its whole subtree.
				if ((getParent() != null) && (!getParent().isSerializable(serDefaults, internal))) {
					serializable = false;
				}
				if (!isInChoosenAxis()) {
					serializable = false;
				}
			}
		}
		return serializable;
	}

	@Override
	public boolean isReachable() {
		// Like serialization, but only the own flag and the chosen axis count.
		boolean reachable = this._serializable;
		if (reachable) {
			reachable = isInChoosenAxis();
		}
		return reachable;
	}

	/**
	 * Runs before reading any of the three caches; a document timestamp different from the last
	 * seen one clears all three.
	 */
	protected void checkCache() {
		if (_DOM != null && this._changedTS != _DOM.getLastDomUpdateTimeStamp()) {
			this._changedTS = _DOM.getLastDomUpdateTimeStamp();
			this._isSerCache = -1;
			this._isMandCache = -1;
			this._isDerivedCache = -1;
		}
	}

	public long getChangedTS() {
		return _changedTS;
	}

	@Override
	public boolean isDerived() {
		// A node counts as derived when its parent is abstract, or when the parent is simple
		// content that is itself derived.
		Type parent = getParent();
		if (parent != null) {
			if (parent.isAbstract()) {
				return true;
			}
			if (parent.isSimpleContent() && parent.isDerived()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isDerivedFrom(Type type) {
		return isDerivedFrom(type, true);
	}

	@Override
	public boolean isDerivedFromEditingType() {
		return isDerivedFromEditingType(this, true);
	}

	/**
	 * Checks whether the given type is on the parent axis of this type. If
	 * firstIteration is true, this type itself is not compared.
	 *
	 * @see #getParent()
	 */
	public boolean isDerivedFrom(Type type, boolean firstIteration) {
		for (Type pT = this; pT != null; pT = pT.getParent()) {
			if ((firstIteration) || (pT != type)) {
				firstIteration = false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks ancestors only, never this node itself; the type argument is passed along unchanged.
	 */
	private boolean isDerivedFromEditingType(Type type, boolean firstIteration) {
		Type pt = null;
		if (!firstIteration && isEditingType()) {
			return true;
		}
		if ((pt = getParent()) != null) {
			return ((AbstractType) pt).isDerivedFromEditingType(type, false);
		}
		return false;
	}

	@Override
	public boolean isEditingType() {
		return _isEditingType;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean isList() {
		return false;
	}

	@Override
	public boolean isLocked() {
		// A node counts as locked when the client property locked&notEditable holds any value.
		return getClientProperty("locked&notEditable") != null;
	}

	@Override
	public boolean isRecursive() {
		return getSchemaType().isRecursive();
	}

	@Override
	public boolean isRepresentedAsHeader() {
		return getStyle().isRepresentedAsHeader();
	}

	@Override
	public boolean isRepresentedAsTab() {
		return getStyle().isRepresentedAsTab();
	}

	@Override
	public boolean isRepresentedAsTreeNode() {
		return getStyle().isRepresentedAsTreeNode();
	}

	/**
	 * Simple content inherits the parent's requirement only when the global definition asks for
	 * it. A schema-required or user-forced node is then checked: a nillable simple node is
	 * optional. A composite made only of attributes is required at once. Other complex nodes are
	 * optional when minOccurs is 0 or less, except -1, or when nillable. A node still optional can
	 * be made required by its style's application-required flag.
	 */
	@Override
	public boolean isRequired() {
		boolean isRequired = false;
		if ((getParent() != null) && (getSchemaType().isSimpleContent())) {
			if (getGlobalDefinition().isMixedContentRequiredFromParent())
				isRequired = getParent().isRequired();
			else
				isRequired = false;
		}
		if ((getSchemaElement().isRequired()) || (this._usrModifiedRequired == 1)) {
			if (isSimple()) {
				if (getSchemaType().isNillable())
					isRequired = false;
				else
					isRequired = true;
			} else {
				if (isComposite()) {
					if (((CompositeType) this).getAttributes().size() == getDirectChildren().size()) {
						return true;
					}
				}
				if ((getSchemaType().getMinOccurs() <= 0)&&(getSchemaType().getMinOccurs()!=-1)) {
					isRequired = false;
				} else if (getSchemaType().isNillable()) {
					isRequired = false;
				} else
					isRequired = true;
			}
		}
		if ((!isRequired) && (getUIDefinitionInt() != null)) {
			isRequired = getStyle().isApplicationRequired();
		}
		return isRequired;
	}

	@Override
	public boolean isRoot() {
		if (getDOM() == null) {
			return false;
		}
		// The document's root type counts as root only when it is not an empty placeholder.
		return (!isEmpty()) && (this == getRootType());
	}

	@Override
	public boolean isSimple() {
		return false;
	}

	@Override
	public boolean isSimpleGroupListType() {
		return getTypeClassification() == Type.SimpleGroupList;
	}

	@Override
	public boolean isSimpleListType() {
		return getTypeClassification() == Type.SimpleTypeList;
	}

	@Override
	public boolean isComplexGroupListType() {
		return getTypeClassification() == Type.ComplexGroupList;
	}

	@Override
	public boolean isSimpleGroupType() {
		return getTypeClassification() == Type.SimpleGroup;
	}

	@Override
	public boolean isComplexGroupType() {
		return getTypeClassification() == Type.ComplexGroup;
	}

	@Override
	public boolean isDummyType() {
		return getTypeClassification() == Type.DummyType;
	}

	@Override
	public boolean isVirtualType() {
		return false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	@Override
	public void putClientProperty(String key, Object object) {
		if ((key != null) && (object != null)) {
			getClientProperties().put(key, object);
		}
	}

	/**
	 * Runs once. Document-side cleanup (variable mapping, NLS cache, errors, rules) happens only
	 * while the document itself is not released. References to parent, schema, children and
	 * document are then dropped so the subtree can be collected. The UI definition is released
	 * too. Later getDOM calls return null.
	 */
	@Override
	public void release() {
		if (!this._isReleased) {
			Document theDom = this._DOM;
			if (theDom != null && !theDom.isReleased()) {
				if (getVarName() != null) {
					theDom.removeVarToTypeMapping(getVarName());
				}
				if (theDom.getNlsLookupCache() != null) {
					theDom.getNlsLookupCache().removeAll(this);
				}
				if (theDom.hasController()) {
					theDom.getController().getErrorController().removeError(this);
					if (getVarName() != null) {
						theDom.removeVarToTypeMapping(getVarName());
					}
					theDom.getController().removeRule(this);
				}
			}
			this._isReleased = true;
			_xuiContexts = null;
			_viewContexts = null;
			_schemaElement = null;
			_parent = null;
			_choosen = null;
			_userObject = null;
			_template = null;
			_derivedTypes = null;
			_globalTypes = null;
			_globalTypesXPaths = null;
			_template = null;
			if (_properties != null) {
				_properties.clear();
				_properties = null;
			}
			_parentList = null;
			this._globalXUIDefinitionsChecked = false;
			this.setHasGlobalXUI((byte)-1);
			if (_uiDefinition != null) {
				_uiDefinition.release();
				_uiDefinition = null;
			}
			if (_DOM != null) {
				_DOM = null;
			}
		}
	}

	@Override
	public boolean remove() throws ListModificationException {
		return remove(null);
	}

	/**
	 * The node is released after removeChild even when the parent reports false. A DOMException is
	 * logged and gives false.
	 */
	@Override
	public boolean remove(EventSource src) throws ListModificationException {
		try {
			if (getParent() == null) {
				return false;
			}
			boolean removed = getParent().removeChild(this);
			release();
			return removed;
		} catch (DOMException ex) {
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(getClass(),
				    "tried to remove: " + getName() + " from: " + getParent().getName());
			}
		}
		return false;
	}

	@Override
	public abstract void removeAll() throws ListModificationException;

	@Override
	public abstract boolean removeChild(Type child) throws ListModificationException;

	@Override
	public abstract boolean removeChild(EventSource src, Type child) throws ListModificationException;

	@Override
	public StringBuffer serialize() {
		return serialize(false);
	}

	@Override
	public StringBuffer serialize(boolean internal) {
		return serialize(false, internal);
	}

	@Override
	public StringBuffer serialize(boolean serializeEmptyContent, boolean internal) {
		// A released node has no document, so it serializes to an empty buffer.
		if (isReleased()) {
			return new StringBuffer(0);
		}
		return serialize(serializeEmptyContent, internal, null);
	}

	/**
	 * Takes serialize-defaults from the global definition. Non-internal calls use the document's
	 * serialization modifier when none is given.
	 */
	public StringBuffer serialize(boolean serializeEmptyContent, boolean internal, SerializationModifier mod) {
		StringBuffer io = new StringBuffer();
		SerializationConfiguration serParams = new SerializationConfiguration(true,
		    serializeEmptyContent, true, internal, getDOM().getGlobalDefinition()
		        .isSerializingDefaults());
		if (mod == null && !internal) {
			mod = getDOM().getSerializationModifier();
		}
		serParams.setModifier(mod);
		serialize(io, serParams);
		return io;
	}

	/**
	 * Writes the node's own processing instructions (the root only when the configuration asks)
	 * and, at the root, the field notes of every commented node in the tree.
	 */
	@Override
	public void serialize(StringBuffer sb, SerializationConfiguration serPar) {
		if (_processingInstructions != null && _processingInstructions.size() > 0) {
			if (this.isRoot()) {
				if (serPar.isSerializeRootPI()) {
					serializePI(sb);
				}
			} else {
				serializePI(sb);
			}
		}
		if (this.isRoot()) {
			// serialize field-notes on root level
			StringBuffer notesText = new StringBuffer();
			List<Type> noteTypes = FieldNote.getAllCommentedTypes(getRootType());
			for (int n = 0; n < noteTypes.size(); n++) {
				Type aNotedType = noteTypes.get(n);
				DOMHelper.serializeFieldNotes(notesText, serPar, aNotedType, false);
			}
			sb.append(notesText);
		}
	}
	
    /**
     * An ILB node is written through DOMHelper with the global ILB marker; the return value says
     * whether that happened.
     */
    protected boolean serializeILBNotes(StringBuffer sb, SerializationConfiguration serPar, boolean createTag) {
        boolean handled = false;
        if (this.isILB()) {
            DOMHelper.serializeILBType(sb, serPar, this, getDOM().getGlobalDefinition().getILBMarker());
            handled = true;
        }
        return handled;
    }	

	/**
	 * The configured header is written only when this node is the serialization root.
	 */
	protected final void appendRootHeader(StringBuffer sb, SerializationConfiguration serPar) {
		if (this == serPar.getSerializationRoot()) {
			if (serPar.getSerializationRootHeader() != null) {
				sb.append(serPar.getSerializationRootHeader());
			}
		}
	}

	/**
	 * Writes one instruction per target, joining its pairs with '=' and '"'. Lists write none, and
	 * the variable target is left out while the node has a variable name.
	 */
	public void serializePI(StringBuffer sb) {
		if (!isList() && _processingInstructions != null) {
			Iterator<String> targets = _processingInstructions.keySet().iterator();
			while (targets.hasNext()) {
				String target = targets.next();
				if (getVarName() != null && "brirelin-var".equalsIgnoreCase(target)) {
					continue;
				}
				List<KeyValue<String, String>> targetEntries = getProcessingInstruction(target);
				StringUtil.writePI(sb, target, KeyValue.toString(targetEntries, "=", "\""));
			}
		}
	}

	/**
	 * Clearing the flag first removes mandatory and cardinality errors already reported for the
	 * node. A validation modifier is told about the change as well.
	 */
	@Override
	public void setApplicationRequired(boolean required) {
		if (!required) {
			getDOM().getController().getErrorController().removeMandatoryAndCardinalityValidationErrors(this);
		}
		getStyle().setApplicationRequired(required);
		if (getDOM().getValidationModifier() != null) {
			getDOM().getValidationModifier().setRequired(this, required);
		}
	}

	@Override
	public void setApplicationRequired(boolean required, boolean setAxisMandatory) {
		setApplicationRequired(required);
		if (getParent() != null && setAxisMandatory) {
			getParent().setApplicationRequired(required, setAxisMandatory);
		}
	}

	@Override
	public void setCodeSetValues(String url, String codeSetName, String[] values, String defaultSelection) {
		setCodeSetValues(url, codeSetName, values, defaultSelection, false, false);
	}

	@Override
	public void setCodeSetValues(String url, String codeSetName, String[] values, String defaultSelection,
	                             boolean useCodesetLabels) {
		setCodeSetValues(url, codeSetName, values, defaultSelection, false, false, useCodesetLabels);
	}

	public void setCodeSetValues(String url, String codeSetName, String[] values, String defaultSelection,
	                             boolean syncWithCodeEnum, boolean valueBasedSync) {
		setCodeSetValues(url, codeSetName, values, defaultSelection, syncWithCodeEnum, valueBasedSync, true);
	}

	/**
	 * Passes the code set to the style. The default selection is applied only to a simple node
	 * whose value is still null.
	 */
	private void setCodeSetValues(String url, String codeSetName, String[] values, String defaultSelection,
	                             boolean syncWithCodeEnum, boolean valueBasedSync, boolean useCodesetLabels) {
		getStyle()
		    .setCodeSetValuesFromFile(url, codeSetName, values, syncWithCodeEnum, valueBasedSync, useCodesetLabels);
		boolean isSimple = isSimple();
		if ((isSimple) && (((SimpleType) this).getValue() == null)) {
			((SimpleType) this).setValue(defaultSelection);
		}
	}

	/**
	 * Returns true whenever a simple child exists, even if the value did not change.
	 */
	@Override
	public boolean setDirectChildValue(String childName, String value, boolean temporary) {
		Type child = getDirectChild(childName);
		boolean changed = false;
		if (child != null && child.isSimple()) {
			((SimpleType) child).setValue(value, temporary);
			changed = true;
		}
		return changed;
	}

	@Override
	public boolean setDirectChildValue(String childName, String value) {
		return setDirectChildValue(childName, value, false);
	}

	/**
	 * Stamping _changedTS with the wall clock makes it differ from the document timestamp, so the
	 * next checkCache clears the serializable and mandatory caches.
	 */
	protected void doSetChoosenType(Type type) {
		if (this._choosen != type) {
			_changedTS = System.currentTimeMillis();
			this._choosen = type;
		}
	}

	@Override
	public void setChoosenType(Type type) {
		this.setChoosenType(type, false);
	}

	@Override
	public void setChoosenType(Type type, boolean isTemporary) {
		setChoosenType(type, isTemporary, true);
	}

	protected void setChoosenType(Type type, boolean isTemporary, boolean includingData) {
		this.setChoosenType(null, type, isTemporary, includingData);
	}

	public void setChoosenType(Object source, Type type, boolean isTemporary, boolean includingData) {
		this.setChoosenType(source, type, isTemporary, includingData, false);
	}

	public void setChoosenType(Object source, Type type, boolean isTemporary, boolean includingData, boolean isInitializing) {
		boolean isBinding = getDOM().isBinding();
		this.setChoosenType(source, type, isTemporary, includingData, isInitializing, isBinding);
	}

	/**
	 * Sets the chosen type of this choice and keeps undo handling, DOM change
	 * events, key/keyRef registrations and variable references in sync.
	 * 
	 * @param source
	 * @param type
	 * @param isTemporary
	 * @param includingData
	 * @param isInitializing
	 * @param isBinding
	 */
	public void setChoosenType(Object source, Type type, boolean isTemporary, boolean includingData,
	                           boolean isInitializing, boolean isBinding) {
		Document dom = getDOM();
		boolean wasCompoundEditState = dom.getUndoManager().isInCompoundEditState();
		// A compound edit is opened only when none is open and the document is not binding, so a
		// nested call folds into the caller's undo step.
		if (!wasCompoundEditState && !isBinding) {
			dom.getUndoManager().startCompoundEdit();
		}
		Type oldType = null;
		if (this._choosen != null) {
			oldType = this._choosen;
		}

		boolean hasChanged;
		// no choosen is set and we now add one
		if (this._choosen == null && type != null) {
			hasChanged = true;
		} else {
			// a choosen has existed before and differs from the new one
			hasChanged = ((this._choosen != null) && (this._choosen != type));
		}
		// Clearing the choice deregisters the keys of the old branch. When the composite has an
		// empty holder and data is included, the holder is re-attached and remove/add events are
		// fired.
		if (type == null) {
			if (this._choosen != null) {
				try {
					notifyChildsForDeletion(this._choosen, true);
				} catch (KeyRefException ex) {
				}
			}
			/**
			 * reset the new choosen
			 */
			doSetChoosenType(null);
			if ((isComposite()) && (((CompositeType) this).getEmptyType() != null)
			    && (!isBinding) && (includingData)) {
				if (hasChanged) {
					// restore the empty holder
					Type emptyType = ((CompositeType) this).getEmptyType();
					emptyType.setParent(this);
					dom.fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(oldType, source), isTemporary);
					dom.fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(emptyType, source), isTemporary);
				}
			}
		} else {
			// Selecting a branch marks the node changed unless temporary, binding or blocked by
			// the controller. An empty branch means "nothing chosen": the selection is reset and
			// the choices are removed. Any other branch clears this node's validation error.
			setNoneChoosen(false);
			doSetChoosenType(type);
			if (hasChanged) {
				if (!isTemporary && !isBinding && !getDOM().getController().isBlockDirtyChange()) {
					setHasChanged(true);
				}
				if (type.isEmpty()) {
					doSetChoosenType(null);
					if (isComposite()) {
						try {
							((CompositeType) this).removeChoices();
						} catch (ListModificationException e) {
						}
					}
				} else {
					getDOM().getController().getErrorController().removeValidationError(this);
				}
				if ((this._choosen != null) && (!isBinding) && (!isTemporary) && (isComposite())) {
					getDOM().checkAutoCreateListItems(this._choosen);
				}
				if ((oldType != null) && (includingData) && (!isBinding)) {
					dom.fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(oldType), isTemporary);
				}
				if ((includingData) && (!isBinding)) {
					dom.fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(type, source), isTemporary);
				}
			}
		}
		// Undo recording, key moves and variable updates run only for final user changes, and the
		// binding check here reads the document's current state rather than the isBinding
		// argument. Keys of the old branch are released before the new branch's keys are
		// registered, so a key moved between branches is not seen twice.
		if (!isInitializing && !isTemporary && !getDOM().isBinding()) {
			getDOM().getUndoManager()
			    .addChoiceChangeUndoableEditEvent(null, this, type, oldType, isTemporary);
			try {
				if (oldType != null) {
					notifyChildsForDeletion(oldType, true);
				}
			} catch (KeyRefException ex) {
			}
			if (type != null) {
				notifyChildsForCreation(type, false);
			}
			if (hasChanged) {
				if (oldType != null) {
					DOMVariableHelper.removeVarsFor(oldType);
				}
				getDOM().updateVarRefs(IDOMVarIDHandler.INIT_LEVEL.setChoosen);
			}
		}
		if (!wasCompoundEditState && !isBinding) {
			dom.getUndoManager().stopCompoundEdit();
		}

	}

	/**
	 * _typeID is set only the first time a document is supplied, so moving the node to another
	 * document keeps its id.
	 */
	@Override
	public void setDOM(Document DOM) {
		this._DOM = DOM;
		if (_typeID == -1 && _DOM != null) {
			_typeID = _DOM.incrementAndGetUID();
		}
	}

	public short[] generateIdNew(boolean ignoreList) {
		short[] id = generateIdNew(this, 0, ignoreList);
		return id;
	}

	/**
	 * Sizes the array from the depth first, then fills it from the last slot upwards.
	 */
	public short[] generateId(boolean ignoreList) {
		int dep = getDeepness(this, 0, ignoreList);
		if (isList() && ignoreList) {
			dep++;
		}
		short[] id = new short[dep + 1];
		id = generateId(this, id, id.length - 1, ignoreList);
		return id;
	}

    /**
     * Assigned once, on first request, under the instance lock.
     */
    @Override
    public long getUID() {
        if (_uid == -1) {
            synchronized (this) {
                if (_uid == -1) {
                    _uid = incrementAndGetUID();
                }
            }
        }
        return _uid;
    }

    public static long incrementAndGetUID() {
        long nextID = liveInstanceIDs.incrementAndGet();
        if (nextID == -1) {          // the counter wrapped around to -1
            nextID = liveInstanceIDs.incrementAndGet();
        }
        return nextID;
    }	
	
    public static long getLastUID() {
        return liveInstanceIDs.get();
    }

	@Override
	public long getTypeID() {
		return _typeID;
	}

	@Override
	public void setTypeID(long id) {
		this._typeID = id;
	}

	/**
	 * Identity hash, matching Object.equals, so nodes can serve as keys in the identity-based maps
	 * used here, such as CONTEXT_XUI_DEFS.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Writes the node's index in its parent at the current slot and moves one slot up. Lists add a
	 * slot only when ignoreList is false. A parent that is not a list must be a CompositeType.
	 */
	private short[] generateId(Type type, short[] id, int level, boolean ignoreList) {
		short index = 0;
		Type pt = null;

		if (type != null) {
			pt = type.getParent();
			if (pt != null) {
				if (pt.isList()) {
					if (ignoreList) {
						generateId(pt, id, level, ignoreList);
					} else {
						id[level] = (short) ((ListType) pt).indexOf(type);
						level--;
						generateId(pt, id, level, ignoreList);
					}
				} else {
					List composites = ((CompositeType) pt).getComposites();
					index = (short) composites.indexOf(type);
					id[level] = index;
					level--;
					generateId(pt, id, level, ignoreList);
				}
			}
		}
		return id;
	}

	/**
	 * Generates the tree id of the given type from the child indexes along its
	 * parent axis.
	 *
	 * @param type The
	 *             {@link com.brirelin.core.type.Type} which's id will be
	 *             generated
	 * @param level The tree level starting with 0 up to x starting at deepest level
	 * @param ignoreList
	 * @return id
	 */
	private short[] generateIdNew(Type type, int level, boolean ignoreList) {
		// The array is created at the root with one slot per level counted on the way up, and
		// filled as the recursion unwinds. Child at index 2 of node a, itself at index 1 of the
		// root, gives [0, 1, 2], with slot 0 for the root. With ignoreList, an entry writes no
		// slot of its own, so every entry of a list gets the list's tree id.
		short index = 0;
		short[] id = null;
		Type pt = null;

		if (type != null) {
			pt = type.getParent();
			if (pt != null) {
				if (pt.isList()) {
					if (ignoreList) {
						id = generateIdNew(pt, level, ignoreList);
					} else {
						level++;
						id = generateIdNew(pt, level, ignoreList);
						level--;
						id[id.length - 1 - level] = (short) ((ListType) pt).indexOf(type);
					}
				} else {
					level++;
					id = generateIdNew(pt, level, ignoreList);
					level--;
					List<Type> composites = ((CompositeType) pt).getComposites();
					index = (short) composites.indexOf(type);
					id[id.length - 1 - level] = index;
				}
			} else {
				level++;
				id = new short[level];
			}
		}
		return id;
	}

	/**
	 * Counts this node and each ancestor; lists count only when ignoreList is false.
	 */
	public int getDeepness(Type type, int deepness, boolean ignoreList) {
		if (type != null) {
			if (type.isList()) {
				if (!ignoreList) {
					deepness++;
				}
			} else {
				deepness++;
			}
			return getDeepness(type.getParent(), deepness, ignoreList);
		}
		return deepness;
	}

	@Override
	public void setTreeID(short[] id) {
		_treeID = id;
	}

	@Override
	public void setSerializable(boolean isSerializable) {
		setSerializable(isSerializable, true);
	}

	@Override
	public void setSerializable(boolean isSerializable, boolean checkForEmptyContent) {
		setSerializable(isSerializable, checkForEmptyContent, getDOM().isXUIInitialized());
	}

	/**
	 * Clears the serializable cache. A change event is fired only if asked and the flag actually
	 * changed. The check-for-empty setting is stored on every call.
	 */
	@Override
	public void setSerializable(boolean isSerializable, boolean checkForEmptyContent,
	                            boolean fireEvent) {
		this._checkForEmptyContent = new Boolean(checkForEmptyContent);
		boolean oldValue = this._serializable;
		setSerializableFlag(isSerializable);

		this._isSerCache = -1;

		if (fireEvent && (oldValue != _serializable)) {
			getDOM().fireDOMChanged(DOMChangeEvent.DOM_SERIALIZATION_CHANGED(this, oldValue,
			    isSerializable));
		}
	}

	/**
	 * Stamps the cache with the current document timestamp, so the forced answer survives until
	 * the next document update.
	 */
	public void forceSerialization(boolean force) {
		this._changedTS = _DOM.getLastDomUpdateTimeStamp();
		this._isSerCache = force ? (byte) 1 : (byte) 0;
	}

	public boolean checkForEmptyContent() {
		if (this._checkForEmptyContent == null) {
			this._checkForEmptyContent = Boolean.TRUE;
		}
		return this._checkForEmptyContent.booleanValue();
	}

	@Override
	public void showLabel(boolean visible) {
		getStyle().setLabelVisible(visible);
	}

	@Override
	public void setVisible(boolean visible) {
		getStyle().setVisibleAtRuntime(visible);
	}

	/**
	 * Also sets style visibility and clears the style's choice names.
	 */
	@Override
	public void setRenderable(boolean renderable) {
		this._renderable = renderable;
		getStyle().setRenderable(renderable);
		getStyle().setVisible(renderable);
		getStyle().setChoiceNames(null);
	}

	@Override
	public boolean isRenderable() {
		return (this._renderable) && (getStyle().isRenderable());
	}

	@Override
	public void setVisibleAndSerializable(boolean visible, boolean isSerializable) {
		setVisible(visible);
		setSerializable(isSerializable);
	}

	/**
	 * The style and every existing visualizer of the node get the same state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		getStyle().setEnabled(enabled);
		List<Visualizer> possibleTargetVis = TypeVisualizerFactory.getInstance().getAllVisualizers(
		    this);
		for (int pt = 0; pt < possibleTargetVis.size(); pt++) {
			Visualizer view = possibleTargetVis.get(pt);
			if (view != null) {
				view.setEnabled(enabled);
			}
		}
	}

	/**
	 * Interned, so equal names share one string.
	 */
	void setName(String name) {
		this._name = (name != null ? name.intern() : null);
	}

	/**
	 * Moving a node invalidates the cached parent list, xpaths and tree id.
	 */
	@Override
	public void setParent(Type parent) {
		this._parent = parent;
		this._hasParentListBeenResolved = false;
		setDirtyXPath(true);
	}

	@Override
	public void setSchemaElement(SchemaNode element) {
		this._schemaElement = element;
	}

	@Override
	public void setTreeIcon(String gifName) {
		getStyle().setTreeIcon(gifName);
	}

	@Override
	public void setUIDefinition(XUIDefinition uiDefinition) {
		setUIDefinition(uiDefinition, true);
	}

	/**
	 * Resets the global-definition check and records no global XUI. doAtTypeCreation then applies
	 * user-modified serialization.
	 */
	public void setUIDefinition(XUIDefinition uiDefinition, boolean doAtCreation) {
		setUiDefinitionInt(uiDefinition);
		this._globalXUIDefinitionsChecked = false;
		setHasGlobalXUI((byte)0);
		if ((uiDefinition != null) && doAtCreation) {
			doAtTypeCreation();
		}
	}

	public byte hasGlobalXUI() {
		return _hasGlobalXUI;
	}

	public void setHasGlobalXUI(byte hasGlobalXUI) {
		this._hasGlobalXUI = hasGlobalXUI;
	}

	/**
	 * Skipped while binding or when the node has no own definition.
	 */
	public void checkModifyStyle() {
		if (getDOM() != null) {
			if (!getDOM().isBinding()) {
				StyleModifier sm = getDOM().getStyleModifier();
				if (sm != null && getUIDefinitionInt() != null) {
					sm.modify(getUIDefinitionInt());
				}
			}
		}
	}

	@Override
	public void setUserObject(Object object) {
		this._userObject = object;
	}

	@Override
	public String toString() {
		return getXPathLocation();
	}

	/**
	 * ACTION_IDENTIFIER and ACTION_SOURCE are one-shot client properties: they are read, then
	 * removed, so the next message does not reuse them.
	 */
	@Override
	public void showMessage(String message, String classification, boolean showDialog,
	                        boolean needsUserAcceptance) {
		Object identifier = getClientProperty("ACTION_IDENTIFIER");
		Type raiser = (Type) getClientProperty("ACTION_SOURCE");
		getClientProperties().remove("ACTION_SOURCE");
		getClientProperties().remove("ACTION_IDENTIFIER");
		UserError error = new UserError(this, identifier, message, needsUserAcceptance, showDialog,
		    false, classification);
		error.setRaiser(raiser);
		getDOM().getController().getErrorController().addError(error);
	}

	public void showHint(String text, boolean isFormula, Color color, boolean isBold) {
		getStyle().setHint(text, isFormula, color, isBold);
	}

	public void removeHint() {
		getStyle().removeHint();
	}

	/**
	 * Builds an error with the same identifier and raiser so the controller can find and remove
	 * the matching message.
	 */
	@Override
	public void removeMessage() {
		Object identifier = getClientProperty("ACTION_IDENTIFIER");
		Type raiser = (Type) getClientProperty("ACTION_SOURCE");
		removeClientProperty("ACTION_IDENTIFIER");
		removeClientProperty("ACTION_SOURCE");
		UserError error = new UserError(identifier, this);
		error.setRaiser(raiser);
		getDOM().getController().getErrorController().removeError(error);
	}

	/**
	 * Uses the editor's tree model when an editor exists; otherwise it changes the style's
	 * tree-entry flag and fires a tree-changed event.
	 */
	@Override
	public void addTreeNode(boolean shouldBeSerialized) {
		setSerializable(shouldBeSerialized);
		Document dom = getDOM();
		if (dom.getEditor() != null) {
			dom.getEditor().getTreeModel().insertNode(this);
		} else {
			getStyle().setTreeEntry(true);
			dom.fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(this));
		}
	}

	@Override
	public void removeTreeNode(boolean shouldBeSerialized) {
		setSerializable(shouldBeSerialized);
		Document dom = getDOM();
		if (dom.getEditor() != null) {
			dom.getEditor().getTreeModel().removeNode(this);
		} else {
			getStyle().setTreeEntry(false);
			dom.fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(this));
		}
	}

	@Override
	public boolean hasValidationError() {
		if (this.getDOM() != null) {
			return this.getDOM().getController().getErrorController().getErrorsForType(this, 1)
			    .size() > 0;
		}
		return false;
	}

	@Override
	public boolean isKeyContext() {
		return _isKeyContext;
	}

	@Override
	public void setIsKeyContext(boolean isContext) {
		this._isKeyContext = isContext;
	}

	@Override
	public boolean isKey() {
		return false;
	}

	@Override
	public boolean isKeyRef() {
		return false;
	}

	/**
	 * With no document or root, every node counts as global. The root and anything below it are
	 * not global. Nodes outside the root's tree are.
	 */
	@Override
	public boolean isGlobal() {
		Document dom = getDOM();
		if ((dom == null) || (dom.getRootType() == null)) {
			return true;
		}
		if (isRoot()) {
			return false;
		}
		if (isDerivedFrom(dom.getRootType())) {
			return false;
		}
		return true;
	}

	/**
	 * Searches the global XUI definitions, starting from the last global type and going back, so
	 * the last-listed match takes precedence. A miss on a path containing /UNNAMED is retried with
	 * those segments rewritten. A list node accepts only a definition whose path ends in [list].
	 * The document's init state is switched to 3 for the search and restored afterwards.
	 */
	public void checkGlobalUIDefinition(boolean forceGlobalEval) {
		long start = System.currentTimeMillis();
		if (getDOM() != null) {
			setHasGlobalXUI((byte)0);
			if (getDOM().getGlobalXUIDefinitions().size() > 0) {
				List<Type> globalTypes = getGlobalTypes(forceGlobalEval);
				List<String> globalTypesXPaths = getGlobalTypesXPaths(forceGlobalEval);
				if (globalTypes != null) {
					int origInitState = getDOM().getInitState();
					getDOM().setInitState(3);
					for (int g = globalTypes.size(); g > 0; g--) {
						XUIDefinition globalXUIDefinition = null;
						SchemaNode globalNode = (SchemaNode) globalTypes.get(g - 1);
						String globalXUIKey1 = globalNode.getQName();
						String globalXUIKey2 = globalTypesXPaths.get(g - 1);
						String globalXUIKey3 = null;
						globalXUIDefinition = (XUIDefinition) getDOM().getGlobalXUIDefinitions()
						    .get(globalXUIKey1 != null ? globalXUIKey1 : "",
						        globalXUIKey2 != null ? globalXUIKey2 : "", globalXUIKey3);
						if (globalXUIDefinition == null && globalXUIKey2.indexOf("/UNNAMED") != -1) {
							// special handling for UNNAMED types
							globalXUIKey2 = StringUtil.replaceAllBetween(globalXUIKey2,
							    "/UNNAMED", "/", "/");
							globalXUIDefinition = (XUIDefinition) getDOM().getGlobalXUIDefinitions()
							    .get(globalXUIKey1 != null ? globalXUIKey1 : "",
							        globalXUIKey2 != null ? globalXUIKey2 : "", globalXUIKey3);
						}
						if (globalXUIDefinition != null) {
							setHasGlobalXUI((byte)1);
							if ((!isList()) || (globalXUIDefinition.getXUIXPath().endsWith("[list]"))) {
								XUIDefinition xuiDef = new XUIDefinition(this, null, true, isDerivedFromEditingType());
								// When the matching global entity is simple and this composite has
								// a content node, the definition goes to the content node instead.
								if (isComposite()
								    && getDOM().getSchema().getGlobalEntity(
								        globalNode.getNode().getType(), globalXUIKey1) != null
								    && (getDOM().getSchema().getGlobalEntity(
								            globalNode.getNode().getType(), globalXUIKey1)
								        .isSimple())
								    && (((CompositeType) this).getContentType() != null)) {
									((CompositeType) this).getContentType().setUiDefinitionInt(xuiDef);
									xuiDef.setType(((CompositeType) this).getContentType());
									xuiDef.reinitialize(globalXUIDefinition);
									this.setSerializableFlag(xuiDef.getStyle().getSerializable());
									break;
								}
								this.setUiDefinitionInt(xuiDef);
								xuiDef.reinitialize(globalXUIDefinition);
								this.setSerializableFlag(xuiDef.getStyle().getSerializable());
								break;
							}
						}
					}
					getDOM().setInitState(origInitState);
				}
			}
			this._globalXUIDefinitionsChecked = true;
			long stop = System.currentTimeMillis();
			_globalInitUITime += stop - start;
		}
	}

	/**
	 * Same lookup as checkGlobalUIDefinition without the /UNNAMED retry; only reports whether any
	 * definition matches.
	 */
	private boolean hasGlobalUIDefinition() {
		if (getDOM() != null) {
			if (getDOM().getGlobalXUIDefinitions().size() > 0) {
				List<Type> globalTypes = getGlobalTypes();
				List<String> globalTypesXPaths = getGlobalTypesXPaths();
				if (globalTypes != null) {
					for (int g = globalTypes.size(); g > 0; g--) {
						XUIDefinition globalXUIDefinition = null;
						SchemaNode globalNode = (SchemaNode) globalTypes.get(g - 1);
						String globalXUIKey1 = globalNode.getQName();
						String globalXUIKey2 = globalTypesXPaths.get(g - 1);
						String globalXUIKey3 = null;
						globalXUIDefinition = (XUIDefinition) getDOM().getGlobalXUIDefinitions()
						    .get(globalXUIKey1 != null ? globalXUIKey1 : "",
						        globalXUIKey2 != null ? globalXUIKey2 : "", globalXUIKey3);
						if (globalXUIDefinition != null) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Uses all three keys: this node's qualified name and global xpath, and the context node's
	 * global xpath. The first match, in list order, is copied into a new definition bound to this
	 * node.
	 */
	private XUIDefinition resolveGlobalXUIDefinition(Type context) {
		XUIDefinition xuiDef = null;
		if (getDOM() != null) {
			if (getDOM().getGlobalXUIDefinitions().size() > 0) {
				List<Type> globalTypes = getGlobalTypes();
				List<String> globalTypesXPaths = getGlobalTypesXPaths();
				if (globalTypes != null) {
					for (int g = 0; g < globalTypes.size(); g++) {
						SchemaNode globalNode = (SchemaNode) globalTypes.get(g);
						String globalXUIKey1 = globalNode.getQName();
						String globalXUIKey2 = globalTypesXPaths.get(g);

						List<Type> globalCTypes = context.getGlobalTypes();
						List<String> globalCTypesXPaths = context.getGlobalTypesXPaths();
						if (globalCTypes != null) {
							for (int h = 0; h < globalCTypes.size(); h++) {
								String globalXUIKey3 = globalCTypesXPaths.get(h);

								xuiDef = (XUIDefinition) getDOM().getGlobalXUIDefinitions().get(
								    globalXUIKey1, globalXUIKey2, globalXUIKey3);
								if (xuiDef != null) {
									XUIDefinition xuiDef2 = new XUIDefinition(this, null, true,
									    isDerivedFromEditingType());
									xuiDef2.reinitialize(xuiDef);
									return xuiDef2;
								}
							}
						}
					}
				}
			}
		}
		return xuiDef;
	}

	@Override
	public void setBackground(Color color) {
		getStyle().setBackgroundColor(color);
	}

	@Override
	public void setForeground(Color color) {
		getStyle().setForegroundColor(color);
	}

	@Override
	public void setLabelColor(Color color) {
		getStyle().setLabelColor(color);
	}

	@Override
	public void setLabelText(String text) {
		getStyle().setLabelText(text);
	}

	@Override
	public abstract Type getChild(String name);

	@Override
	public abstract Type getChild(String name, String namespace);

	/**
	 * Appends ` name="value"` with the value escaped. A null value is written empty, or as the
	 * default null value when empty mandatory content is serialized and the node is mandatory. A
	 * non-serializable attribute on the mandatory axis is still written with the default null
	 * value under that setting.
	 */
	protected boolean serializeAttribute(StringBuffer sb, SimpleType simple,
	                                     SerializationConfiguration serPar) {
		boolean serialize = simple.isSerializable(true, serPar.isSerializeDefaults(), serPar.isInternal(), serPar);
		if (serialize) {
			String attrValue = simple.getValue();
			if (attrValue != null) {
				attrValue = TextTools.replaceGlobalEntities(attrValue);
			} else {
				attrValue = "";
				if (getGlobalDefinition().isSerializingEmptyMandatoryContent()) {
					if (isMandatoryAxis()) {
						attrValue = simple.evalDefaultNullValue();
					}
				}
			}

			sb.append(" ");
			sb.append(simple.getName());
			sb.append("=\"");
			sb.append(attrValue);
			sb.append("\"");
			return true;
		} else if (getGlobalDefinition().isSerializingEmptyMandatoryContent()) {
			if (simple.isMandatoryAxis()) {
				String attrValue = simple.evalDefaultNullValue();
				sb.append(" ");
				sb.append(simple.getName());
				sb.append("=\"");
				sb.append(attrValue);
				sb.append("\"");
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives "TreeLabel; Label", or only the label when there is no tree ancestor.
	 */
	@Override
	public String getTreeHierarchyContext() {
		String context = "";
		Type treeParent = this.getRepresentedTreeNodeParent();
		if (treeParent != null) {
			context = treeParent.getStyle().getTreeLabelText() + "; ";
		}
		context = context + this.getStyle().getLabelText();
		return context;
	}

	@Override
	public String getFullCaption() {
		return getFullCaption(-1);
	}

	/**
	 * Prepends each ancestor's visual name up to the root; a negative length means 30. A list
	 * entry gets its 1-based position, taken from the sort indexes when present, or [?] when it is
	 * not found. The index is added before truncation: with length 5, Orders in position 2 becomes
	 * "Orders[2]", then "Order...".
	 */
	@Override
	public String getFullCaption(int labelLength) {
		if (labelLength < 0) {
			labelLength = 30;
		}
		String fullCaption = "";
		String separatorCharacter = " - ";
		String labelOverFlowEnding = "...";
		String currentTypeDescription = null;
		for (Type parentType = getParent(); parentType != null; parentType = parentType.getParent()) {
			String label = parentType.getVisualName();
			if ((label != null) && (parentType.getParent() != null)
			    && parentType.getParent().isList()) {
				int index = 0;
				ListType parentList = (ListType) parentType.getParent();
				List list = parentList.getList();
				if ((list != null) && (list.size() > 0) && (list.contains(parentType))) {
					int origIndex = list.indexOf(parentType);
					if (origIndex >= 0) {
						if (parentList.getSortIndexes() != null) {
							index = ((ListType) parentType.getParent()).getSortIndexes()[origIndex] + 1;
						} else {
							index = origIndex + 1;
						}
					}
				}
				if (index > 0) {
					label = label + "[" + index + "]";
				} else {
					label = label + "[?]";
				}
			}
			if (label != null && label.length() > 0) {
				int currentLength = label.length();

				if (currentLength > labelLength) {
					String partialLabel = label.substring(0, labelLength);

					label = partialLabel + labelOverFlowEnding;
				}
			}
			if (label != null) {
				fullCaption = label + separatorCharacter + fullCaption;
			}
		}
		currentTypeDescription = getVisualName();
		int currentLength = currentTypeDescription.length();
		if (currentLength > labelLength) {
			String partialLabel = currentTypeDescription.substring(0, labelLength);

			currentTypeDescription = partialLabel + labelOverFlowEnding;
		}
		if ((fullCaption != null) && (fullCaption.length() > 0)) {
			fullCaption = fullCaption + currentTypeDescription;
		} else {
			fullCaption = currentTypeDescription;
		}
		return fullCaption;
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public String getPlainValue() {
		return null;
	}

	@Override
	public String getVisualName() {
		return getVisualName(null, true);
	}

	/**
	 * Tries, in order: a simple node's label (unless HTML-stripped it equals the name), a tree
	 * label, a choice label under a choice parent, the caption title, and a list dialog label.
	 * Then the NLS fallback, or the name when no fallback mode is given.
	 */
	public String getVisualName(NLS.NLS_UNDEFINED_RETURN_VALUE def, boolean evalParent) {
		String label = null;
		XUIDefinition xuiDef = getXUIDefinition();
		if ((isSimple()) && (xuiDef.getStyle().getLabelText(def) != null)) {
			label = xuiDef.getStyle().getLabelText(def);
			if (label != null) {
				label = (TextTools.isHTMLTxt(label) ? TextTools.extractTextFromHTML(label) : label);
				if (label.equals(getName())) {
					label = null;
				}
			}
		}
		if ((label == null) && (isRepresentedAsTreeNode())) {
			label = xuiDef.getStyle().getTreeLabelText(def);
		}
		if ((evalParent) && (label == null) && (getParent() != null) && (getParent().isChoice())) {
			label = xuiDef.getStyle().getLabelChoiceText(def);
		}
		if (label == null) {
			label = xuiDef.getStyle().getCaptionTitleLabel(def);
		}
		if (evalParent) {
			if ((label == null) && (getParent() != null) && (getParent().isList())) {
				ListType parentList = (ListType) getParent();
				String dialogTitle = parentList.getStyle().getDialogLabel();
				if (dialogTitle != null) {
					label = dialogTitle;
				}
			}
		}
		if (label == null) {
			if (def != null) {
				label = NLS.evalNLSUndefined(this, def);
			} else {
				label = getName();
			}
		}
		return label;
	}

	@Override
	public void domChanged(DOMChangeEvent event) {
	}

	/**
	 * Position is taken from the parent's composites or list; the root has no siblings.
	 */
	@Override
	public Type getPreviousSibling() {
		Type previousType = null;
		Type pt = getParent();
		if ((!isRoot()) && (pt != null)) {
			List types = null;
			if (pt.isComposite()) {
				types = ((CompositeType) pt).getComposites();
			} else if (pt.isList()) {
				types = ((ListType) pt).getList();
			}
			if (types != null) {
				int myIndex = types.indexOf(this);
				int previousIndex = myIndex - 1;
				if (previousIndex >= 0) {
					previousType = (Type) types.get(previousIndex);
				}
			}
		}
		return previousType;
	}

	@Override
	public Type getNextSibling() {
		Type nextType = null;
		Type pT = getParent();
		if ((!isRoot()) && (pT != null)) {
			List types = null;
			if (pT.isComposite()) {
				types = ((CompositeType) pT).getComposites();
			} else if (pT.isList()) {
				types = ((ListType) pT).getList();
			}
			if (types != null) {
				int myIndex = types.indexOf(this);
				int nextIndex = myIndex + 1;
				if (nextIndex < types.size()) {
					nextType = (Type) types.get(nextIndex);
				}
			}
		}
		return nextType;
	}

	@Override
	public boolean hasUIDefinition() {
		return getUIDefinitionInt() != null;
	}

	/**
	 * The global lookup runs only while the tri-state is -1.
	 */
	@Override
	public boolean isUIDefinied() {
		if(hasGlobalXUI() == -1){
			if (hasGlobalUIDefinition()) { 
				setHasGlobalXUI((byte)1);
			} else {
				setHasGlobalXUI((byte)0);
			}
		}
		return getUIDefinitionInt() != null || hasGlobalXUI() == 1;
	}

	@Override
	public void setEditable(boolean editable) {
		setEditable(editable, false);
	}

	/**
	 * A locked node cannot be made editable. An unlocked style forces editable. The result goes to
	 * the style, every visualizer and every descendant in turn.
	 */
	@Override
	public void setEditable(boolean editable, boolean fireChange) {
		if ((editable) && (isLocked())) {
			return;
		}
		if (getStyle().isUnlocked()) {
			editable = true;
		}
		getStyle().setEditable(editable, fireChange);
		List<Visualizer> allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(this);
		if (allVisualizers.size() > 0) {
			Visualizer view = null;
			for (int i = 0; i < allVisualizers.size(); i++) {
				view = (Visualizer) allVisualizers.get(i);
				if (view != null) {
					view.setEditable(editable);
				}
			}
		}
		List childs = null;
		if (isComposite()) {
			childs = ((CompositeType) this).getComposites();
		} else if (isList()) {
			childs = ((ListType) this).getList();
		}
		if (childs != null) {
			for (int i = 0; i < childs.size(); i++) {
				((Type) childs.get(i)).setEditable(editable, fireChange);
			}
		}
	}

	public void setChoiceEnabled(boolean isEnabled) {
		getStyle().setChoiceEnabled(isEnabled);
	}

	@Override
	public Type getMixedContent() {
		return null;
	}

	public void setRecursionBuilt(boolean built) {
		this._recursionBuilt = built;
	}

	/**
	 * Composites count as built once they have any children; other nodes rely on the flag.
	 */
	@Override
	public boolean hasRecursionBeenBuilt() {
		if (isComposite()) {
			return getDirectChildren().size() > 0;
		}
		return _recursionBuilt;
	}

	@Override
	public abstract void markAsDirtyXPath();

	public int countSubTypes() {
		return countSubTypes(this);
	}

	/**
	 * Counts every node below, including each list's editing type and its subtree.
	 */
	private int countSubTypes(Type type) {
		int currentNo = 0;
		List children = new Vector();
		children.addAll(type.getDirectChildren());
		if (type.isList()) {
			children.add(((ListType) type).getEditingType());
		}
		currentNo += children.size();
		for (int i = 0; i < children.size(); i++) {
			Type child = (Type) children.get(i);
			currentNo += countSubTypes(child);
		}
		return currentNo;
	}

	public XUIDefinition getXUIDefinition(boolean create, boolean isReleasing) {
		return getXUIDefinition(null, create, isReleasing);
	}

	public XUIDefinition getXUIDefinition(Type typeXUIShouldBeDerivedFromThat, boolean create,
	                                      boolean isReleasing) {
		return getXUIDefinition(typeXUIShouldBeDerivedFromThat, create, isReleasing, false);
	}

	/**
	 * A definition for the given context wins. With create false and no own definition, the result
	 * is null. Otherwise the own definition finishes initialization and the serializable flag is
	 * copied from its style. The global definitions are checked once after XUI init, and a default
	 * is created if still missing.
	 */
	public XUIDefinition getXUIDefinition(Type typeXUIShouldBeDerivedFromThat, boolean create,
	                                      boolean isReleasing, boolean blockStyleModifier) {
		XUIDefinition contextDef = (typeXUIShouldBeDerivedFromThat != null ? resolveXUIDefinition(typeXUIShouldBeDerivedFromThat)
		    : null);
		if (contextDef != null) {
			return contextDef;
		}
		if ((!create) && (getUIDefinitionInt() == null)) {
			return null;
		}
		if (!isReleasing) {
			if (getUIDefinitionInt() != null) {
				if (!getUIDefinitionInt().isLateBuilt()) {
					getUIDefinitionInt().finishInitialization();
					setSerializableFlag(getUIDefinitionInt().getStyle().getSerializable());
				}
			}
			if (getDOM() != null && getDOM().isXUIInitialized()) {
				if (getGlobalDefinition().useGlobalUIDefintions() && !_globalXUIDefinitionsChecked
				    && (getUIDefinitionInt() == null
				        || (getUIDefinitionInt() != null && !getUIDefinitionInt().hasBeenInitializedByXUISetting()))) {
					checkGlobalUIDefinition(false);
				}
			}
		}
		if (getUIDefinitionInt() == null) {
			setUiDefinitionInt(new XUIDefinition(this, null));
		}
		if ((getUIDefinitionInt() != null) && (this._needXUIMaintain) && (!isReleasing)) {
			this._needXUIMaintain = false;
		}
		// handle style modifiers
		if (getDOM() != null && !blockStyleModifier && getDOM().getInitState() >= 5
		    && (_styleModifierInitialized < 1) && (getDOM() != null)) {
			if (!getDOM().isBinding()) {
				// The state is set to 1 before running the modifier, so a getStyle call made from
				// inside the modifier sees 1 and does not run it again.
				_styleModifierInitialized = 1;
				checkModifyStyle();
				_styleModifierInitialized = 2;
			}
		}
		return getUIDefinitionInt();
	}

	/**
	 * Definitions per context are cached in the CONTEXT_XUI_DEFS client property; a virtual
	 * context never gets one.
	 */
	private XUIDefinition resolveXUIDefinition(Type typeXUIShouldBeDerivedFromThat) {
		XUIDefinition contextDef = null;
		if ((typeXUIShouldBeDerivedFromThat != null)
		    && (!typeXUIShouldBeDerivedFromThat.isVirtualType())) {
			HashMap<Type, XUIDefinition> contextXUIDefs = (HashMap) getClientProperty("CONTEXT_XUI_DEFS");
			if (contextXUIDefs != null) {
				contextDef = contextXUIDefs.get(typeXUIShouldBeDerivedFromThat);
			}
			if (contextDef == null) {
				contextDef = resolveGlobalXUIDefinition(typeXUIShouldBeDerivedFromThat);
				if (contextDef != null) {
					addXUIViewContext(typeXUIShouldBeDerivedFromThat, contextDef);
				}
			}
		}
		return contextDef;
	}

	@Override
	public XUIDefinition getXUIDefinition(boolean create) {
		return getXUIDefinition(create, false);
	}

	public ListType getLastParentList() {
		ListType parentList = getParentList();
		if (parentList == null) {
			return null;
		}
		return getLastParentList(parentList);
	}

	/**
	 * Climbs list to list and returns the outermost list enclosing this node.
	 */
	public ListType getLastParentList(ListType listType) {
		ListType parentList = null;
		if (listType.getParent() != null) {
			parentList = listType.getParent().getParentList();
		}
		if (parentList != null) {
			return getLastParentList(parentList);
		}
		return listType;
	}

	@Override
	public void removeClientProperty(String key) {
		if (_properties != null) {
			getClientProperties().remove(key);
		}
	}

	/**
	 * During binding or under a validation modifier the answer is computed fresh, and the cache is
	 * cleared, because it may change between calls.
	 */
	@Override
	public boolean isMandatoryAxis() {
		// during binding we can not rely on the cache, since it may change from call
		// to call
		if ((this._DOM != null && this._DOM.isBinding())||this._DOM.getValidationModifier()!=null) {
			this._isMandCache=-1;
			return isMandatoryAxis(false);
		} else {
			checkCache();
			if (this._isMandCache == -1) {
				this._isMandCache = isMandatoryAxis(true) ? (byte) 1 : (byte) 0;
			}
			return this._isMandCache == 1;
		}
	}

	@Override
	public boolean isMandatoryAxis(boolean checkForEmptyContent) {
		return isMandatoryAxis(this, checkForEmptyContent, getDOM().getValidationModifier());
	}

	/**
	 * A node is on the mandatory axis when it is required, no unnamed optional parent sits above
	 * it, and the same holds for its parents up to the nearest list. When a composite parent is
	 * not mandatory, the node still counts only if empty content is checked and the parent has
	 * content. The empty-content check is turned off during binding.
	 */
	protected boolean isMandatoryAxis(Type type, boolean checkForEmptyContent,
	                                  ValidationModifier modifier) {
		if (modifier != null && modifier.implementsIsMandatoryAxis(type)) {
			return modifier.isMandatoryAxis(type, checkForEmptyContent);
		}
		if (!type.isRequired())
			return false;
		else if (type.getSchemaElement().hasUnnamedOptionalParent()) {
			return false;
		} else {
			Type pT;
			if ((checkForEmptyContent) && (this._DOM != null) && (this._DOM.isBinding())) {
				LogRegistry.getInstance().error(getClass(),
				    "can't do this here because we are binding!");
				checkForEmptyContent = false;
			}
			if (((pT = type.getParent()) != null)
			    && (!pT.isList())) {
				boolean parentMandatory = isMandatoryAxis(pT, checkForEmptyContent, modifier);
				if (!parentMandatory) {
					if (pT.isComposite()) {
						if (checkForEmptyContent) {
							if (((CompositeType) pT).hasEmptyContent(true, true)) {
								return false;
							}
							return true;
						}
						return false;
					}
					return false;
				}
			}
		}
		return true;
	}

	public void setAnonymous(boolean isAnonymous) {
		this._isAnonymous = new Boolean(isAnonymous);
	}

	@Override
	public boolean isUserInstanciated() {
		return this._userInstanciated;
	}

	@Override
	public void setUserInstanciated(boolean userTriggered) {
		this._userInstanciated = userTriggered;
	}

	/**
	 * Unregisters the keys/keyRefs of all simple types below the given type
	 * and removes their key containers and xpath encodings.
	 *
	 * @param childToDelete
	 * @param check
	 * @throws KeyRefException
	 */
	public void notifyChildsForDeletion(Type childToDelete, boolean check) throws KeyRefException {
		// A breadth-first walk tells the type listener about every node. It deregisters keys and
		// key references of simple nodes and removes each node's xpath encoding. Key containers
		// are removed only after every key below them is deregistered. check is passed inverted to
		// deRegisterKey.
		ArrayList<Type> childsToProcess = new ArrayList<Type>();
		ArrayList<Type> keyKontextToProcess = new ArrayList<Type>();
		childsToProcess.add(childToDelete);
		for (int c = 0; c < childsToProcess.size(); c++) {
			Type achild = childsToProcess.get(c);
			
			if(getDOM().getTypeListener() != null){
				getDOM().getTypeListener().deleted(this, achild);
			}			
			
			if (achild.isSimple()) {
				if (achild.getSchemaElement().hasSchemaKeys()) {
					getDOM().getKeyKeyRefManager().deRegisterKey(this, (SimpleType) achild,
					    achild.getSchemaElement().getSchemaKeys(), !check);
				}
				if (achild.getSchemaElement().hasSchemaKeyRefs()) {
					getDOM().getKeyKeyRefManager().deRegisterKeyRef((SimpleType) achild);
				}
			} else {
				if (((AbstractType) achild).isKeyContext()) {
					keyKontextToProcess.add(achild);
				}
				childsToProcess.addAll(achild.getDirectChildren());
			}
			getDOM().getXPathEncoder().remove(achild);
		}
		for (int k = 0; k < keyKontextToProcess.size(); k++) {
			getDOM().getKeyKeyRefManager().removeKeyContainer(keyKontextToProcess.get(k));
		}

	}

	/**
	 * Refreshes the xpath encoding of the swapped node and every descendant after a position
	 * change.
	 */
	public void notifyChildsForSwap(Type swapedType) {
		ArrayList<Type> childsToProcess = new ArrayList<Type>();
		childsToProcess.add(swapedType);
		for (int c = 0; c < childsToProcess.size(); c++) {
			Type achild = childsToProcess.get(c);
			if (!achild.isSimple()) {
				childsToProcess.addAll(achild.getDirectChildren());
			}
			getDOM().getXPathEncoder().refresh(achild);
		}
	}

	/**
	 * Marks the created type and all its children as user instanciated,
	 * registers their keys/keyRefs and informs the type listener.
	 *
	 * @param createdChild
	 * @param hasBeenCopied
	 */
	public void notifyChildsForCreation(Type createdChild, boolean hasBeenCopied) {
		// The created node itself is marked and has its keys registered, but the type listener is
		// told only about its descendants. If this node's include type is ref or refOverwritten,
		// each descendant becomes refOverwritten. Choice and UI-defined nodes touch their XUI
		// definition and style so these are initialized now. A KeyRefException from registration
		// does not stop the walk.
		createdChild.setUserInstanciated(true);
		if (createdChild.isKey()) {
			try {
				createdChild.getDOM().getKeyKeyRefManager().registerKey((SimpleType) createdChild,
				    createdChild.getSchemaElement().getSchemaKeys(), false);
			} catch (KeyRefException ex) {
			}
		}
		if (createdChild.isKeyRef()) {
			createdChild.getDOM().getKeyKeyRefManager().registerKeyRef((SimpleType) createdChild,
			    false);
		}

		if (createdChild.isChoice()) {
			createdChild.getXUIDefinition();
			createdChild.getChoosenType();
		}
		if (createdChild.isUIDefinied()) {
			createdChild.getStyle();
		}
		boolean isOverWritten = getIncludeType() == Type.INCLUDE_TYPE.ref
		    || getIncludeType() == Type.INCLUDE_TYPE.refOverwritten;
		ArrayList<Type> childsToProcess = new ArrayList<Type>(createdChild.getDirectChildren());
		for (int c = 0; c < childsToProcess.size(); c++) {
			Type achild = childsToProcess.get(c);
			achild.setUserInstanciated(true);
			if (isOverWritten) {
				((AbstractType) achild).setIncludeType(INCLUDE_TYPE.refOverwritten, true);
			}
			if(getDOM().getTypeListener() != null){
				getDOM().getTypeListener().created(this, achild, true, hasBeenCopied);
			}
			if (achild.isUIDefinied()) {
				achild.getStyle();
			}
			if (!achild.isSimple()) {
				if (achild.isChoice()) {
					achild.getXUIDefinition();
					achild.getChoosenType();
				}
				childsToProcess.addAll(achild.getDirectChildren());
			} else {
				if (achild.isKey()) {
					try {
						achild.getDOM()
						    .getKeyKeyRefManager()
						    .registerKey((SimpleType) achild, achild.getSchemaElement().getSchemaKeys(),
						        false);
					} catch (KeyRefException ex) {
					}
				}
				if (achild.isKeyRef()) {
					achild.getDOM().getKeyKeyRefManager().registerKeyRef((SimpleType) achild, false);
				}
			}
		}
	}
	
    /**
     * Triggers typeListener 
     * @param createdChild
     * @param hasBeenCopied
     */	
	public void notifyChildListenersForCreation(Type createdChild, boolean hasBeenCopied) {
	    // Walks descendants only when a listener exists, and skips any key or flag changes.
	    if(getDOM().getTypeListener() != null) {
	        ArrayList<Type> childsToProcess = new ArrayList<Type>(createdChild.getDirectChildren());
	        for (int c = 0; c < childsToProcess.size(); c++) {
	            Type achild = childsToProcess.get(c);
	            getDOM().getTypeListener().created(this, achild, true, hasBeenCopied);
	            if (!achild.isSimple()) {
	                childsToProcess.addAll(achild.getDirectChildren());
	            }
	        }	        
	    }
	}

	/**
	 * Collects all key fields below the given type.
	 *
	 * @param type
	 */
	public void getAllKeyFieldChilds(List found, Type type) {
		// Depth-first; a key child is collected, other simple children are skipped, complex
		// children are searched.
		List childs = type.getDirectChildren();
		for (int i = 0; i < childs.size(); i++) {
			Type child = (Type) childs.get(i);
			if (child.isSimple()) {
				if (child.isKey()) {
					found.add(child);
				}
			} else {
				getAllKeyFieldChilds(found, child);
			}
		}
	}

	@Override
	public Type getTemplate() {
		// A node without a template serves as its own template.
		if (this._template == null) {
			return this;
		}
		return _template;
	}

	@Override
	public void setTemplate(Type template) {
		this._template = template;
	}

	/**
	 * Returns the entry that is the given node or an ancestor of it, in list order.
	 */
	public Type getParentBaseListEntry(ListType parentList, Type choiceType) {
		List posEdList = parentList.getList();
		Type editingClone = null;
		for (int i = 0; i < posEdList.size(); i++) {
			if (choiceType == (editingClone = (Type) posEdList.get(i))
			    || (choiceType.isDerivedFrom(editingClone))) {
				return editingClone;
			}
		}
		return null;
	}

	@Override
	public boolean isReleased() {
		return this._isReleased;
	}

	@Override
	public String getRefName() {
		return getSchemaElement().getRefName();
	}

	/**
	 * Marking dirty also drops the prefixed path and tree id. _xpath is recomputed lazily through
	 * the flag.
	 */
	public void setDirtyXPath(boolean isDirtyXPath) {
		this._isDirtyXPath = isDirtyXPath;
		if (isDirtyXPath) {
			_pXpath = null;
			_treeID = null;
		}
	}

	public void setNoneChoosen(boolean noneChoosen) {
		_noneChoosen = noneChoosen;
	}

	public boolean isNoneChoosen() {
		return _noneChoosen;
	}

	@Override
	public final SchemaType getSchemaType() {
		return getSchemaElement().getSchemaType();
	}

	@Override
	public final StyleDefinition getStyle() {
		return getStyle(null);
	}

	/**
	 * Skips anonymous ancestors.
	 */
	public Type getFirstNamedParent() {
		if (getParent() != null) {
			if (!getParent().isAnonymous()) {
				return getParent();
			}
			return ((AbstractType) getParent()).getFirstNamedParent();
		}
		return null;
	}

	/**
	 * Climbs tree-node ancestors until one defines an icon.
	 */
	public ImageIcon getMessageContextIcon() {
		Type treeParent = getRepresentedTreeNodeParent();
		if (treeParent != null) {
			String gifName = treeParent.getStyle().getTreeIcon();
			if ((gifName != null) && (gifName.length() > 0)) {
				return BrireLinProperties.getImageIcon(gifName);
			} else if (treeParent.getParent() != null) {
				ImageIcon icon = ((AbstractType) treeParent.getParent()).getMessageContextIcon();
				if (icon != null) {
					return icon;
				}
			}
		}
		return null;
	}

	protected void doAtTypeCreation() {
		// Content is measured with serializing of empty mandatory content switched off, and the
		// setting is restored right after, so defaults do not count as content. A collapsed node
		// without content is then made non-serializable and not application-required.
		if (getStyle().useUserModifiedSerialization()) {
			GlobalDefinition globDef = this.getGlobalDefinition();
			boolean wasSerialEmptContent = globDef.isSerializingEmptyMandatoryContent();
			globDef.setSerializingEmptyMandatoryContent(false);
			boolean elemHasContent = !hasEmptyContent(false, true);
			globDef.setSerializingEmptyMandatoryContent(wasSerialEmptContent);
			boolean serCollapsed = getStyle().isUserModifiedSerializationCollapsed();

			boolean expand = !serCollapsed || elemHasContent;
			if (!expand) {
				this.setSerializable(false);
				this.getStyle().setApplicationRequired(false);
			}
		}
	}

	@Override
	public boolean getSerializableFlag() {
		return _serializable;
	}

	public void setSerializableFlag(boolean ser) {
		_serializable = ser;
	}

	public void setGlobalEdType(boolean isGlobalEdType) {
		this._isGlobalEdType = isGlobalEdType;
	}

	public boolean isGlobalEdType() {
		return _isGlobalEdType;
	}

	/**
	 * Propagates upward only on change, so the climb stops at the first ancestor that already has
	 * the same flag.
	 */
	public void setHasChanged(boolean changed) {
		if (changed != this._hasChanged) {
			_hasChanged = changed;
			if (getParent() != null) {
				((AbstractType) getParent()).setHasChanged(changed);
			}
		}
	}

	/**
	 * Checks this node and every ancestor for the global editing-type flag.
	 */
	public static boolean isDerivedFromGlobalEditingType(AbstractType type) {
		if (type.isGlobalEdType()) {
			return true;
		}
		if (type.getParent() != null) {
			return isDerivedFromGlobalEditingType((AbstractType) type.getParent());
		}
		return false;
	}

	@Override
	public String getVarName() {
		if (this._var != null) {
			return this._var.getName();
		}
		return null;
	}

	public Var getVar() {
		return _var;
	}

	public void clearVarName() {
		this._var = null;
	}

	public void setVarName(String varName) throws DuplicateVarException {
		setVarName(varName, false, false);
	}

	/**
	 * Does nothing in paste mode. An old mapping is removed only if it points to this node.
	 * Without overwrite, a name mapped to another node throws DuplicateVarException. With a
	 * non-exclusive ID handler, default VAR_ client properties are written once, with the current
	 * xpath. _var is replaced even when the name is null.
	 */
	public void setVarName(String varName, boolean overwrite, boolean isPublic)
	    throws DuplicateVarException {
		Type oldVarType = (getVarName() != null ? (Type) getDOM().getVarToTypeMapping().get(
		    getVarName()) : null);
		if (getDOM().isPasteMode()) {
			return;
		}
		if (varName == null) {
			if (getVarName() != null && oldVarType == this) {
				getDOM().removeVarToTypeMapping(getVarName());
			}
		} else {
			if (!varName.equals(getVarName())) {
				if (getVarName() != null && oldVarType == this) {
					getDOM().removeVarToTypeMapping(getVarName());
				}
				if ((varName != null)) {
					if (!overwrite) {
						oldVarType = (Type) getDOM().getVarToTypeMapping().get(varName);
						if (oldVarType != null && oldVarType != this) {
							throw new DuplicateVarException(varName, this, oldVarType);
						}
					}
					getDOM().addVarToTypeMapping(varName, this);
				}
			}
		}
		if ((varName != null)
		    && (getDOM().getVarIDHandler() != null && !getDOM().getVarIDHandler().isExclusive())) {
			Map cProps = getClientProperties();
			if (cProps.get("VAR_NAME_XPATH") == null) {
				cProps.put("VAR_NAME_XPATH", getXPathLocation());
				cProps.put("VAR_NAME_PREFIX", "");
				cProps.put("VAR_NAME_POSTFIX", "");
				cProps.put("VAR_IS_DYNAMIC", "false");
				cProps.put("VAR_CONDITION", "");
			}
		}
		_var = new Var(varName);
		_var.setPublic(isPublic);
	}

	public HashMap<String, String> getUIState() {
		return _uiState;
	}

	public String getUIState(String id) {
		if (_uiState != null) {
			return _uiState.get(id);
		}
		return null;
	}

	/**
	 * Creates the map on first use; a repeated id overwrites its value.
	 */
	public void putUIState(String id, String param) {
		if (_uiState == null) {
			_uiState = new HashMap<String, String>();
		}
		getUIState().put(id, param);

	}

	public void setPID(PIDContainer pids) {
		// Registers the ids with the enclosing list, which is the node itself when it is a list,
		// before storing them.
		if (pids != null && getParentList() != null) {
			// register the pid in the list
			((AbstractType) getParentList()).registerPrePersistPIDs(pids);
		}
		_pids = pids;
	}

	public final PIDContainer getPIDS() {
		return _pids;
	}

	public final void registerPrePersistPIDs(PIDContainer pids) {
		if (this._prePersistPids == null) {
			this._prePersistPids = new ArrayList<PIDContainer>();
		}
		_prePersistPids.add(pids);
	}

	public final List<PIDContainer> getPrePersistPIDs() {
		return _prePersistPids;
	}

	public final long getDBTimeStamp() {
		return _dbLoadTS;
	}

	public final void setDBTimeStamp(long time) {
		_dbLoadTS = time;
	}

	/**
	 * TRUE when the flag should show, null when the global definition hides required states, FALSE
	 * otherwise; a style shown as a label never shows it.
	 */
	@Override
	public Boolean showRequiredFlag(boolean ignoreMandatoryAxis) {
		if (isRequired() && (ignoreMandatoryAxis || this.isMandatoryAxis(true))
		    && (!getStyle().showAsLabel())) {
			if (!getGlobalDefinition().hideRequiredState()) {
				return Boolean.TRUE;
			} else {
				return null;
			}
		}
		return Boolean.FALSE;
	}

	@Override
	public final StyleDefinition getStyle(Type typeXUIShouldBeDerivedFromThat) {
		// Without an explicit context, the CONTEXT_XUI client property decides which definition's
		// style is returned.
		if(typeXUIShouldBeDerivedFromThat==null){
			typeXUIShouldBeDerivedFromThat = (Type) getClientProperty("CONTEXT_XUI");
		}
		return getXUIDefinition(typeXUIShouldBeDerivedFromThat).getStyle();
	}

	@Override
	public void setIsEditingType(boolean isEditingType) {
		this._isEditingType = isEditingType;
	}

	/**
	 * Stores the definition under its context and drops the cached context array.
	 */
	public void addXUIViewContext(Type contextType, XUIDefinition xuiDefinition) {
		HashMap<Type, XUIDefinition> contextXUIDefs = (HashMap) getClientProperty("CONTEXT_XUI_DEFS");
		if (contextXUIDefs == null) {
			contextXUIDefs = new HashMap<Type, XUIDefinition>();
			putClientProperty("CONTEXT_XUI_DEFS", contextXUIDefs);
		}
		contextXUIDefs.put(contextType, xuiDefinition);
		_xuiContexts = null;
	}

	/**
	 * Without context definitions the array holds one null entry, so callers loop once with the
	 * default context.
	 */
	@Override
	public Type[] getXUIViewContexts() {
		if (_xuiContexts == null) {
			HashMap<Type, XUIDefinition> contextXUIDefs = (HashMap) getClientProperty("CONTEXT_XUI_DEFS");
			if (contextXUIDefs != null) {
				_xuiContexts = new Type[contextXUIDefs.size()];
				_xuiContexts = contextXUIDefs.keySet().toArray(_xuiContexts);
			} else {
				_xuiContexts = new Type[1];
				_xuiContexts[0] = null;
			}
		}
		return _xuiContexts;
	}

	/**
	 * The view is added to this node and, as a non-table view, to every descendant. The return
	 * value reports only this node.
	 */
	@Override
	public boolean addViewContextType(Type viewHolder, boolean isTableViewContext) {
		boolean added = false;
		Type[] viewContexts = getViewContextTypes();
		int pos = -1;
		if ((pos = ArrayUtil.contains(viewContexts, viewHolder)) < 0) {
			viewContexts = ArrayUtil.addToArray(Type.class, viewContexts, viewHolder);
			_viewContexts = viewContexts;
			added = true;
			if (isTableViewContext && ArrayUtil.contains(this._tableViewContexts, viewHolder) < 0) {
				this._tableViewContexts = ArrayUtil.addToArray(Type.class,
				    this._tableViewContexts, viewHolder);
			}
		}
		List<Type> childs = getDirectChildren();
		if (childs != null) {
			for (int c = 0; c < childs.size(); c++) {
				AbstractType achild = ((AbstractType) childs.get(c));
				achild.addViewContextType(viewHolder, false);
			}
		}
		return added;
	}

	/**
	 * Removes the view from this node and every descendant. Returns true only when a table view
	 * was removed here.
	 */
	@Override
	public boolean removeViewContextType(Type viewHolder, boolean isTableViewContext) {
		boolean removed = false;
		Type[] viewContexts = getViewContextTypes();
		int pos = -1;
		if ((pos = ArrayUtil.contains(viewContexts, viewHolder)) >= 0) {
			viewContexts = ArrayUtil.removePos(Type.class, viewContexts, pos);
			_viewContexts = viewContexts;
			if (isTableViewContext) {
				if ((pos = ArrayUtil.contains(this._tableViewContexts, viewHolder)) >= 0) {
					this._tableViewContexts = ArrayUtil.removePos(Type.class, this._tableViewContexts,
					    pos);
					removed = true;
				}
			}
		}
		List<Type> childs = getDirectChildren();
		if (childs != null) {
			for (int c = 0; c < childs.size(); c++) {
				AbstractType achild = ((AbstractType) childs.get(c));
				achild.removeViewContextType(viewHolder, false);
			}
		}
		return removed;
	}

	@Override
	public Type getViewContextType() {
		if ((_viewContexts != null) && (_viewContexts.length > 0)) {
			return _viewContexts[0];
		}
		return null;
	}

	@Override
	public Type[] getViewContextTypes() {
		return _viewContexts;
	}

	@Override
	public Type[] getTableViewContextTypes() {
		return _tableViewContexts;
	}

	/**
	 * The root's children and parentless nodes use it. A child otherwise inherits it only when the
	 * parent has no UI definition or no own table layout. The same holds when the child is a tree
	 * node in a visible tree, is excluded from children views, or is missing from a tab holder's
	 * layout references.
	 */
	@Override
	public final boolean useNullContextView() {
		if (this._useNullCtxView == -1) {
			if (getParent() != null) {
				if (getParent().isRoot()) {
					this._useNullCtxView = 1;
				} else {
					boolean parentUseNull = getParent().useNullContextView();
					if (parentUseNull) {
						if (!getParent().hasUIDefinition()) {
							this._useNullCtxView = 1;
						} else if (!getParent().getStyle().definesOwnTableLayout()) {
							this._useNullCtxView = 1;
						} else if (this.hasUIDefinition() && getDOM().getGlobalDefinition().isShowingTree()
						           && this.isRepresentedAsTreeNode()) {
							this._useNullCtxView = 1;
						} else if (this.hasUIDefinition() && this.getStyle().isExcludedFromChildrenView()) {
							this._useNullCtxView = 1;
						} else if (getParent().getStyle().definesOwnTableLayout()
						           && getParent().getStyle().isTabHolder()) {
							List layoutRefs = getParent().getStyle().getLayoutReferences();
							if (!layoutRefs.contains(this)) {
								this._useNullCtxView = 1;
							} else {
								this._useNullCtxView = 0;
							}
						} else {
							this._useNullCtxView = 0;
						}
					} else {
						this._useNullCtxView = 0;
					}
				}
			} else {
				this._useNullCtxView = 1;
			}
		}
		return this._useNullCtxView == 1;
	}

	@Override
	public boolean isSimpleContent() {
		return false;
	}

	/**
	 * Descends only through nodes that use the null context view; reinit clears each cache first.
	 */
	public final void initNullViewCTX(boolean reinit) {
		if (reinit) {
			this._useNullCtxView = -1;
		}
		if (useNullContextView()) {
			if (!isReleased()) {
				List<Type> childsToProcess = getDirectChildren();
				for (int c = 0, ls = childsToProcess.size(); c < ls; c++) {
					Type child = childsToProcess.get(c);
					((AbstractType) child).initNullViewCTX(reinit);
				}
			}
		}
	}

	public void initDOMReference(Type type) {
		DOMHelper.initDOMReference(getDOM(), type);
	}

	@Override
	public final boolean hasOwnPropertyChangeSupport() {
		return _propertyChangeSupport != null;
	}

	@Override
	public final PropertyChangeSupport getOwnPropertyChangeSupport() {
		if (_propertyChangeSupport == null) {
			_propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return _propertyChangeSupport;
	}

	@Override
	protected void finalize() throws Throwable {
		_finalizeCount.incrementAndGet();
	}

	public static long getFinalizedCount() {
		return _finalizeCount.get();
	}

	public static long getInstanceCount() {
		return _instanceCount.get();
	}

	protected final XUIDefinition getUIDefinitionInt() {
		return this._uiDefinition;
	}

	protected final void setUiDefinitionInt(XUIDefinition uiDefinition) {
		this._uiDefinition = uiDefinition;
	}

	public short isStyleModifierInitialized() {
		return this._styleModifierInitialized;
	}

	public void setStyleModifierInitialized(short initialized) {
		this._styleModifierInitialized = initialized;
	}

	/**
	 * Keeps children that are visible, not excluded and not their own tree view holder. Under a
	 * choice, only attributes and simple content are kept.
	 */
	@Override
	public List<Type> getAllRepresentableTypes() {
		List<Type> comps = getDirectChildren();
		int compCount = comps.size();
		List<Type> found = new ArrayList<Type>(compCount);
		for (int i = 0; i < compCount; i++) {
			Type type = (Type) comps.get(i);
			boolean hasOwnTreeContext = false;
			if (type.isRepresentedAsTreeNode() && type.getStyle().isSelfViewHolder()) {
				hasOwnTreeContext = true;
			}
			if ((!hasOwnTreeContext) && (!type.getStyle().isExcludedFromChildrenView())
			    && (type.getStyle().isVisible() || type.getStyle().isVisibleAtRuntime())) {
				if (isChoice()) {
					if (type.isAttribute() || type.isSimpleContent()) {
						found.add(type);
					}
				} else {
					found.add(type);
				}
			}
		}
		return found;
	}

    @Override
    public void visit(TypeTreeVisitor visitor) {
        // doBreak skips the node and its whole subtree, with no start or end callback.
        if (visitor.doBreak(this)) {
            return;
        }
        visitor.visitStart(this);
        List<Type> children = this.getDirectChildren();
        if (children != null) {
            for (Type child : children) {
                child.visit(visitor);
            }
        }
        visitor.visitEnd(this);
    }
    
    @Override
    public boolean isTransient() {
        // An explicit setTransient overrides the style; UI-less nodes default to false.
        if (_isTransient == -1) {
            if (isUIDefinied()) {
                return getStyle().isTransient();
            } else {
                return false;
            }
        }
        return _isTransient == 1;
    }

    @Override
    public void setTransient(boolean isTransient) {
        _isTransient = isTransient?(byte)1:(byte)0;
    }	

    @Override
    public Type setChoosenType(String name, String ns) {
        return null;
    }
    
    protected void serializeIncludePI(StringBuffer sb, SerializationConfiguration serPar) {
        // The text node's include type takes precedence over the node's own. Each serializable
        // refOverwritten attribute gets its own jax_include_type instruction, written before the
        // node's main instruction.
        if (serPar.isSerializeIncludePI()) {
            INCLUDE_TYPE inclType = getIncludeType();
            if (hasTextNode()) {
                // the include type of the text node takes precedence
                Type textNode = this.getTextNode();
                if (textNode.getIncludeType() != null) {
                    inclType = textNode.getIncludeType();
                }
            }
            if (inclType != null) {
                List<SimpleType> oAttrs = getOverwrittenAttributes();
                if (oAttrs != null) {
                    for (int o = 0; o < oAttrs.size(); o++) {
                        if (oAttrs.get(o).isSerializable(true, serPar.isSerializeDefaults(), serPar.isInternal(), serPar)) {
                            sb.append("<?jax_include_type type=\"" + INCLUDE_TYPE.refOverwrittenAttr + "_"
                                + oAttrs.get(o).getName() + "\" ?>");
                        }
                    }
                }
                sb.append("<?jax_include_type type=\"" + inclType + "\" ?>");
            }
        }
    }
    
    /**
     * True as soon as one attribute has the refOverwritten include type.
     */
    private boolean hasOverwrittenAttributes() {
        boolean serialized = false;
        if (hasAttributes()) {
            List<SimpleType> attrs = getAttributes();
            int cs = attrs.size();
            for (int i = 0; i < cs; i++) {
                if (INCLUDE_TYPE.refOverwritten.equals(attrs.get(i).getIncludeType())) {
                    serialized = true;
                    break;
                }
            }
        }
        return serialized;
    }    
    
    private List<SimpleType> getOverwrittenAttributes() {
        List<SimpleType> res = null;
        if (hasAttributes()) {
            List<SimpleType> attrs = getAttributes();
            int cs = attrs.size();
            for (int i = 0; i < cs; i++) {
                if (INCLUDE_TYPE.refOverwritten.equals(attrs.get(i).getIncludeType())) {
                    if (res == null) {
                        res = new ArrayList<SimpleType>(attrs.size());
                    }
                    res.add(attrs.get(i));
                }
            }
        }
        return res;
    }

    @Override
    public final void resetStyleModifier() {
        // The node itself is reset unconditionally, descendants only if their modifier finished.
        // getStyle then runs the modifier again, top-down.
        setStyleModifierInitialized((short) -1);
        List<Type> types = DOMHelper.getAllChilds(this);
        for (int t = 0; t < types.size(); t++) {
            AbstractType aType = (AbstractType) types.get(t);
            if (aType.isStyleModifierInitialized() == 2) {
                aType.setStyleModifierInitialized((short) -1);
            }
        }
        getStyle();
        for (int t = 0; t < types.size(); t++) {
            AbstractType aType = (AbstractType) types.get(t);
            aType.getStyle();
        }
    }
    
    private boolean _ilb;

    @Override
    public boolean hasTextNode() {
        if (_hasTextNode == -1) {
            // Cached after the first lookup of the text() child.
            _hasTextNode = (getDirectChild("text()") != null ? (short) 1 : (short) 0);
        }
        return _hasTextNode == 1;
    }

    @Override
    public Type getTextNode() {
        return getDirectChild("text()");
    }
    
    private List<FieldNote> _notes;

    @Override
    public List<FieldNote> getNotes() {
        return _notes;
    }
    
    @Override
    public void addNote(FieldNote note) {
        if (getNotes() == null) {
            _notes = new ArrayList<FieldNote>();
        }
        getNotes().add(note);
    }
    
    public FieldNote getFieldNote(String uuid) {
        // getNotes is null until addNote runs, so call this only after a note exists.
        for (FieldNote fn : getNotes()) {
            if (uuid.equals(fn.getUUID())) {
                return fn;
            }
        }
        return null;
    }    
    
    @Override
    public boolean setILB(boolean ilb) {
        // A change event is fired only outside binding; returns whether the flag changed.
        if (_ilb != ilb) {
            _ilb = ilb;
            if (!getDOM().isBinding()) {            
                getDOM().fireDOMChanged(
                                        DOMChangeEvent.DOM_GENERIC(this, AbstractType.GENERIC_EVENT_NAME_ILB_CHANGED,
                                            ilb ? 1 : 0));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isILB() {
        return _ilb;
    }

    @Override
    public void setValue(String newValue) {
    }
    
    @Override
    public boolean isTextNode() {
        return getSchemaType().isSimpleContent();
    }

    @Override
    public boolean isElementBound() {
        return _isElementBound;
    }

    public void setElementBound(boolean isElementBound) {
        this._isElementBound = isElementBound;
    }
    
    public boolean hasDisplayValue() {
        return false;
    }

    public void setRequired(boolean required) {
        // Overrides the schema optionality as read by isRequired.
        _usrModifiedRequired = required? (byte)1 : (byte)0;
    }    
    
    @Override
    public List<SimpleType> getAttributes() {
        // Builds a new list on each call, keeping the order of the direct children.
        List<Type> comps = getDirectChildren();
        int compCount = comps.size();
        List<SimpleType> attributes = new ArrayList<SimpleType>(compCount);
        for (int i = 0; i < compCount; i++) {
            Type composite = (Type) comps.get(i);
            if (composite.isAttribute()) {
                attributes.add((SimpleType) composite);
            }
        }
        return attributes;
    }
    
    @Override
    public boolean hasAttributes() {
        // Computed on the first call and kept afterwards.
        if (_hasAttributes == -1) {
            _hasAttributes = 0;
            List<Type> comps = getDirectChildren();
            int cs = comps.size();
            for (int i = 0; i < cs; i++) {
                Type type = comps.get(i);
                if (type.isAttribute()) {
                    _hasAttributes = 1;
                    break;
                }
            }
        }
        return _hasAttributes == 1;
    }    
}
