/*
 * Models one node of a typed, schema-driven tree that is bound to XML elements and shown through
 * XUI definitions. Subclasses supply children, value binding and content serialization, while this
 * base keeps the parent link, schema node, owning Document, UI definition and client properties.
 * Positions are derived by walking up the parents: the XPath strings and the short[] tree ID are
 * cached and dropped by setParent and setDirtyXPath, and the serializable and mandatory-axis flags
 * are cached against the Document's last update time stamp through checkCache. UI definitions are
 * built lazily in getXUIDefinition, which may pull in global XUI definitions matched through the
 * global types DOMHelper finds, pooled per Document. setChoosenType switches the selected option
 * of a choice inside one compound undo edit, fires DOM change events and re-registers keys, key
 * references and variables, while static atomic counters hand out UIDs and count created and
 * finalized instances.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.SerializationModifier;
import com.brirelin.core.dom.TypeTreeVisitor;
import com.brirelin.core.error.UserError;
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
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.sql.PIDContainer;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.variable.DOMVariableHelper;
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

public abstract class AbstractType implements Type, XUITypes, Cloneable,
        PropertyChangeListener, Serializable, DOMChangeListener, QName, TypeObject {

    public static final List<Type> EMPTY_VECTOR = new EmptyUnmodifiableList<Type>();
    /**
     * Shared empty lists for types without global types: initGlobals stores EMPTY_TYPE_LIST and
     * EMPTY_STRING_LIST in every such type, so whatever receives them from getGlobalTypes or
     * getGlobalTypesXPaths must not change them.
     */
    public static final List<Type> EMPTY_TYPE_LIST = new EmptyUnmodifiableList<Type>();
    public static final List<String> EMPTY_STRING_LIST = new EmptyUnmodifiableList<String>();
    /**
     * Processing-instruction target that serialize skips when the instruction's data contains this
     * type's own variable name.
     */
    public static final String PI_TARGET_BRIRELIN_VAR = "brirelin-var";
    public static final String MISSING_TYPES_CREATED = "missingTypesCreated";
    public static final String TAB_HOLDER = "tabHolder";
    public static final String PROPERTY_USER_CHANGED_SERIALIZE = "userChangedSerialize";
    /**
     * Sum of the milliseconds spent in checkGlobalUIDefinition over all types; each call that has
     * a DOM adds its own duration.
     */
    public static long _globalInitUITime = 0L;
    /**
     * Source of getUID values, shared by all instances; incrementAndGetUID skips -1 because -1
     * marks a UID not yet assigned.
     */
    private static final AtomicLong liveInstanceIDs = new AtomicLong(0);
    /**
     * Both counters only grow: _instanceCount is raised by the constructor and by clone, which
     * bypasses constructors, and _finalizeCount by finalize.
     */
    private static final AtomicLong _instanceCount = new AtomicLong(0);
    private static final AtomicLong _finalizeCount = new AtomicLong(0);

    /**
     * -1 until setDOM first receives a non-null Document, which then draws the id from that
     * Document's counter; clone resets it so the copy draws a new one.
     */
    private long _typeID = -1l;
    /**
     * Cached result of generateIdNew(true); setDirtyXPath(true) and clone clear it so getTreeID
     * computes it again.
     */
    protected short[] _treeID;
    /**
     * Caches getAbsoluteXPathLocation and is returned by getEdTypeUUID, so it is null until that
     * method has run once; only clone resets it.
     */
    private String _edTypeUUID;
    private boolean _isGlobalEdType;
    private String _name;
    public static final Type NULL_TYPE = new VirtualType(null);
    private String _serName;
    /**
     * Starts true so the first getXPathLocation builds the path; setParent and setDirtyXPath(true)
     * turn it back on.
     */
    private boolean _isDirtyXPath = true;
    /**
     * Null means the schema element decides; setAnonymous stores an explicit value that wins from
     * then on.
     */
    protected Boolean _isAnonymous;
    /**
     * Style modifier state: -1 not run, 1 running, 2 done. getXUIDefinition runs the modifier only
     * while the value is below 1, so a modifier that reads the style again during its run does not
     * start a second run.
     */
    private short _styleModifierInitialized = -1;
    /**
     * Unprefixed XPath built from getName; _pXpath is the form built from getSerializationName.
     * When both strings are equal the two fields share one interned instance.
     */
    protected String _xpath;
    private String _pXpath;

    protected transient Document _DOM;
    private SchemaNode _schemaElement;
    private Type _parent;
    /**
     * The selected option when this type is a choice; null when nothing is selected.
     */
    protected Type _choosen;
    private XUIDefinition _uiDefinition;
    private transient Object _userObject;
    /**
     * Null is read as true by checkForEmptyContent; setSerializable stores the caller's value.
     */
    private Boolean _checkForEmptyContent;
    protected boolean _globalXUIDefinitionsChecked = false;
    /**
     * -1 not yet known, 0 no global XUI definition matched, 1 matched; isUIDefinied fills it
     * lazily, while checkGlobalUIDefinition and setUIDefinition set it directly.
     */
    private byte _hasGlobalXUI = -1;
    /**
     * getDerivedTypes keeps rebuilding _derivedTypes until initializeDerivedTypes sets this flag,
     * which it does only when a DOM is present.
     */
    protected boolean _derivedTypesResolved = false;
    protected List<Type> _derivedTypes;
    protected String[] _derivedTypeNames;
    protected boolean _serializable = true;
    private boolean _isIncluded;
    protected boolean _hasParentListBeenResolved;
    /**
     * Created on first write; readers such as getClientProperty and removeClientProperty leave it
     * null.
     */
    protected Hashtable _properties;
    /**
     * Cached enclosing list, valid while _hasParentListBeenResolved is true; setParent and clone
     * clear that flag.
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
    protected short _typeClassification = 0;
    private boolean _userInstanciated = false;
    protected Type _template;
    private boolean _recursionBuilt;
    protected boolean _noneChoosen = false;
    /**
     * makeIndent appends this whole array once per indent level, so each level is seven spaces.
     */
    public static final char[] indentChars = new char[]{' ', ' ', ' ', ' ', ' ',
        ' ', ' '};
    public boolean _needXUIMaintain = false;
    private boolean _renderable = true;
    protected boolean _hasChanged;
    /**
     * DOM update stamp the cached flags were computed for. doSetChoosenType overwrites it with the
     * clock, which makes checkCache drop the caches at its next call unless the two values happen
     * to match.
     */
    protected long _changedTS;
    /**
     * Tri-state caches, -1 unknown, 0 false, 1 true, for isSerializable, isMandatoryAxis and the
     * derived flag; checkCache resets all three together.
     */
    protected byte _isSerCache = -1;
    protected byte _isMandCache = -1;
    protected byte _isDerivedCache = -1;
    private byte hasEmptyContent = -1;
    protected String _varName;
    /**
     * Flat array of target/data pairs: index 2n holds a target and 2n+1 its data; null when the
     * type has none.
     */
    private String[] _processingInstructions;

    /** 1 once setRequired(true) made the type required, 0 after setRequired(false), else -1. */
    private byte _usrModifiedRequired = -1;
    /**
     * Ids and parameters read from "jax-ui-state" processing instructions; bind resets it to null
     * before reading.
     */
    private HashMap<String, String> _uiState;
    private boolean _isKeyContext = false;
    private PIDContainer _pids;
    private List<PIDContainer> _prePersistPids;
    private long _dbLoadTS;
    private boolean _isVisualizing = false;
    /**
     * -1 leaves the answer to the style; setTransient stores 0 or 1.
     */
    private byte _isTransient = -1;
    /**
     * -1 until getUID draws a value; clone resets it.
     */
    private long _uid = -1l;
    /**
     * Parallel lists, the global type at index i matching the XPath at index i; null means
     * initGlobals has not run yet.
     */
    private List<Type> _globalTypes = null;
    private List<String> _globalTypesXPaths = null;
    private boolean _isEditingType = false;
    /**
     * The first entry is the primary view context returned by getViewContextType;
     * _tableViewContexts holds those added as table contexts.
     */
    protected Type[] _viewContexts = null;
    protected Type[] _tableViewContexts = null;
    /**
     * Tri-state cache of useNullContextView; initNullViewCTX(true) resets it.
     */
    protected short _useNullCtxView = -1;
    protected PropertyChangeSupport _propertyChangeSupport;
    /**
     * Cached keys of the CONTEXT_XUI_DEFS client property; addXUIViewContext clears it.
     */
    private Type[] _xuiContexts;

    public AbstractType() {
        _instanceCount.incrementAndGet();
    }

    public boolean areGlobalTypesInitialized() {
        return _globalTypes != null;
    }

    /**
     * Computes the global types on first use. Below an editing type and outside the XUI editor the
     * empty list is returned but not stored, so that check runs again on every call; without a DOM
     * initGlobals does nothing and null is returned.
     */
    public List<Type> getGlobalTypes() {
        if (_globalTypes == null) {
            if (isDerivedFromEditingType()) {
                if (!this.getDOM().isRunningInXUIEditor()) {
                    return EMPTY_TYPE_LIST;
                } else {
                    initGlobals();
                }
            } else {
                initGlobals();
            }
        }
        return _globalTypes;
    }

    /**
     * Same rules as getGlobalTypes; initGlobals fills both fields together, so either getter
     * initializes the other.
     */
    public List<String> getGlobalTypesXPaths() {
        if (_globalTypesXPaths == null) {
            if (isDerivedFromEditingType()) {
                if (!this.getDOM().isRunningInXUIEditor()) {
                    return EMPTY_STRING_LIST;
                } else {
                    initGlobals();
                }
            } else {
                initGlobals();
            }
        }

        return _globalTypesXPaths;
    }

    /**
     * DOMHelper.evalGlobalTypes fills two parallel lists. With none found the shared empty
     * constants are stored. Otherwise the Document's global types pool is asked for an entry keyed
     * by the XPath list, so types with the same global XPaths share one pair of list instances;
     * the first type to compute a combination puts it into the pool.
     */
    private void initGlobals() {
        if (this.getDOM() != null && _globalTypes == null) {
            List<Type> globalTypes = new ArrayList<Type>();
            List<String> globalTypesXPaths = new ArrayList<String>();
            DOMHelper.evalGlobalTypes(this, globalTypes, globalTypesXPaths);
            if (globalTypes.size() == 0) {
                _globalTypes = EMPTY_TYPE_LIST;
                _globalTypesXPaths = EMPTY_STRING_LIST;
            } else {
                Map.Entry<List<String>, List<Type>> globEntry = (Map.Entry<List<String>, List<Type>>) this.getDOM().getGlobalTypesPool().getEntry(globalTypesXPaths);
                if (globEntry != null) {
                    _globalTypesXPaths = globEntry.getKey();
                    _globalTypes = globEntry.getValue();
                } else {
                    _globalTypes = globalTypes;
                    _globalTypesXPaths = globalTypesXPaths;
                    this.getDOM().getGlobalTypesPool().put(globalTypesXPaths, globalTypes);
                }
            }
        }
    }

    /**
     * Copies the choice flag from the schema type; with a null schema element the flag stays
     * false.
     */
    public AbstractType(SchemaNode schemaElement) {
        this();
        this._schemaElement = schemaElement;
        if (this._schemaElement != null) {
            setIsChoice(this._schemaElement.getSchemaType().isChoice());
        }
    }

    public void bind(Document DOM, Element instanceElement) {
        // The DOM argument, or the current DOM when it is null, is read. XUI DOM instances always
        // bind all elements.
        Document dom = (DOM != null ? DOM : this.getDOM());
        // Read from the Document passed in, or from this type's own DOM when none is passed; an
        // XUI DOM instance ignores the setting.
        boolean bindOnylAvailable = BrireLinProperties.getInstance(dom.getAppContext()).isBindingOnlyAvailable();
        if (dom.isXUIDOMInstance()) {
            bindOnylAvailable = false;
        }
        // The original DOM argument, possibly null, is passed on, so the three-argument bind
        // replaces this type's DOM only when a Document was given.
        bind(DOM, instanceElement, bindOnylAvailable);
    }

    public void bind(Element instanceElement) {
        bind(null, instanceElement);
    }

    public void bind(Document DOM, Element instanceElement, BindConfiguration params, boolean isFragment) {
        // Each type finds its content in its own element or in a wrapper, so isFragment changes
        // nothing here.
        bind(DOM, instanceElement, params.isBindOnlyAvailable());
    }

    @Override
    public void bind(Document DOM, Element instanceElement, boolean bindOnlyAvailable) {
        if (DOM != null) {
            this.setDOM(DOM);
        }
        // Processing instructions and UI state are cleared before reading, so a rebind never keeps
        // those of the previously bound element; a null element or an attribute type ends up with
        // none.
        this._processingInstructions = null;
        this._uiState = null;

        if (instanceElement != null) {
            if (!isList()) {
                // The included marker is an attribute in the "brirelin" namespace URI. It is
                // removed from the element once read, and lists never read it.
                Attr attribute = instanceElement.getAttributeNodeNS("brirelin", "included");
                if (attribute != null) {
                    instanceElement.removeAttributeNS("brirelin", "included");
                    markAsIncluded();
                }
            }

            // Only element types collect the processing instructions that precede their element.
            if (!isAttribute()) {
                bindProcessingInstructions(instanceElement);
            }
        }
        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(this.getClass(),
                    "bind: " + (instanceElement != null ? instanceElement.getNodeName() : "null") + " to:" + _xpath,
                    LogRegistry.FILTER_CONTEXT.FormBind,
                    this.getDOM().getUser());
        }

        // hasUIDefinition is tested before getStyle because getStyle creates a UI definition when
        // none exists; visualizers are rebuilt only for types that already have one and whose
        // style uses a plug-in.
        if (this.getDOM() != null && this.getDOM().isXUIInitialized()
                && hasUIDefinition() && getStyle().isUsingPlugIn()) {
            informPlugin(this);
        }
    }

    /**
     * The first instruction creates a two-slot array. A target already present gets the new text
     * appended to its data with no separator, in every pair with that target; otherwise a new pair
     * is added at the end. Example: ["a","x"] plus ("a","y") gives ["a","xy"], then plus ("b","z")
     * gives ["a","xy","b","z"].
     */
    public void addProcessingInstruction(String target, String instruction) {
        if (this._processingInstructions == null) {
            this._processingInstructions = new String[2];
            this._processingInstructions[0] = target;
            this._processingInstructions[1] = instruction;
        } else {
            boolean targetFound = false;
            for (int p = 0; p < this._processingInstructions.length; p += 2) {
                if (target.equals(this._processingInstructions[p])) {
                    targetFound = true;
                    this._processingInstructions[p + 1] += instruction;
                }
            }

            if (!targetFound) {
                String[] newProc = new String[]{target, instruction};
                this._processingInstructions = ArrayUtil.addToArray(
                        this._processingInstructions, newProc);
            }
        }
    }

    /**
     * Steps over the target slots only and returns the data of the first pair whose target equals
     * the argument, or null.
     */
    public String getProcessingInstruction(String target) {
        if (this._processingInstructions != null) {
            for (int p = 0; p < this._processingInstructions.length; p += 2) {
                if (target.equals(this._processingInstructions[p])) {
                    return this._processingInstructions[p + 1];
                }
            }
        }
        return null;
    }

    /**
     * Splits the data at spaces and returns the quoted text of the first token that starts with
     * attribName. Example: data id="4" param="x" with attribName "param" gives x. Matching is by
     * prefix, and a quoted value containing a space is cut at that space.
     */
    public String getProcessingInstruction(String target, String attribName) {
        String value = getProcessingInstruction(target);
        if (value != null) {
            String[] instructions = StringUtil.split(value, " ");
            for (String inst : instructions) {
                if (inst.startsWith(attribName)) {
                    return StringUtil.getBetween(inst, "\"", "\"");
                }
            }
        }
        return null;
    }

    /**
     * Collects the processing instructions DOMHelper finds before the element and stores them
     * through the public overload.
     */
    private void bindProcessingInstructions(Element instanceElement) {
        List<ProcessingInstruction> found = DOMHelper.searchPrevProcessingInstructions(instanceElement, null);
        bindProcessingInstructions(instanceElement, found);
    }

    /**
     * Stores the found instructions of the instance element as this type's instructions.
     */
    public void bindProcessingInstructions(Element instanceElement, List<ProcessingInstruction> found) {
        if (found != null && found.size() > 0) {
            // stored as target/data pairs
            this._processingInstructions = new String[found.size() * 2];
            int pos = 0;
            int brirelinPos = -1;
            // Walks the found list from its end, so pairs are stored in reverse list order. A
            // "brirelin" instruction keeps its two slots but leaves them null. Example: found [A,
            // brirelin, B] fills the array as [B.target, B.data, null, null, A.target, A.data],
            // which compaction turns into [B.target, B.data, A.target, A.data].
            for (int i = found.size(); i > 0; i--) {
                ProcessingInstruction pi = found.get(i - 1);
                // After a stored pair pos points at its data slot, and after a "brirelin"
                // instruction at its second reserved slot, so it moves once more to the start of
                // the next pair; only the first pair starts at 0 without this step.
                if (pos > 0) {
                    pos++;
                }

                if (!"brirelin".equalsIgnoreCase(pi.getTarget())) {
                    this._processingInstructions[pos] = pi.getTarget();
                    pos++;
                    this._processingInstructions[pos] = pi.getData();

                    // A "jax-ui-state" instruction is read into the UI state and removed from the
                    // element's parent node, yet its pair stays in the stored array.
                    if ("jax-ui-state".equals(pi.getTarget())) {
                        String id = DOMHelper.getProcessingInstructionValue(pi, "id");
                        String param = DOMHelper.getProcessingInstructionValue(pi, "param");
                        this.putUIState(id, param);
                        instanceElement.getParentNode().removeChild(pi);
                    }
                } else {
                    brirelinPos = pos;
                    pos++;
                }
            }
            // Compaction runs only when a "brirelin" instruction left null slots. If every
            // instruction was of that kind, the result is null, not an empty array.
            if (brirelinPos != -1 && this._processingInstructions.length > 0) {
                this._processingInstructions = ArrayUtil.removeNullFromArray(String.class, this._processingInstructions);
                if (this._processingInstructions.length == 0) {
                    this._processingInstructions = null;
                }
            }
        }
    }

    public abstract void bind(Object source, Type type, boolean bindOnlyAvailable, List<Type> types, boolean keepValues, boolean fireEvents);

    /**
     * A null type binds against no element, which clears processing instructions and UI state;
     * otherwise the abstract bind copies from the type without keeping values or firing events.
     */
    public void bind(Type type) {
        if (type == null) {
            bind((Element) null);
        } else {
            bind(null, type, false, null, false, false);
        }
    }

    public void markAsIncluded() {
        this._isIncluded = true;
    }

    public void unmarkAsIncluded() {
        this._isIncluded = false;
    }

    public void removeAllKeyReferences() throws ListModificationException {
    }

    /**
     * Returns true when checkKeysForDeletion accepts this type and its subtree; a refusal arrives
     * as a KeyRefException instead of false.
     */
    public boolean isKeyRemovable() throws KeyRefException {
        AbstractType.this.checkKeysForDeletion(this);
        return true;
    }

    /**
     * Breadth-first walk over the subtree, starting type included: the list grows while it is
     * scanned, as every non-simple node adds its direct children to the end. Each simple node
     * carrying schema keys is put to the key/keyref manager, whose refusal propagates as
     * KeyRefException and stops the walk.
     */
    public void checkKeysForDeletion(Type childToDelete) throws KeyRefException {
        ArrayList<Type> childsToProcess = new ArrayList<Type>();
        Type achild;
        List<Type> directChilds;
        childsToProcess.add(childToDelete);
        for (int c = 0; c < childsToProcess.size(); c++) {
            achild = childsToProcess.get(c);
            if (achild.isSimple()) {
                if (achild.getSchemaElement().hasSchemaKeys()) {
                    achild.getDOM().getKeyKeyRefManager().canDeRegisterKey(this, (SimpleType) achild, achild.getSchemaElement().getSchemaKeys(), true);
                }
            } else {
                directChilds = achild.getDirectChildren();
                if (directChilds != null) {
                    childsToProcess.addAll(directChilds);
                }
            }
        }
    }

    protected Object clone() throws CloneNotSupportedException {

        // Starts from Object's shallow copy, so fields not reset below, such as
        // _processingInstructions, _viewContexts, _uiState and _pids, still refer to the same
        // objects as in the original.
        AbstractType clone = (AbstractType) super.clone();
        // clone does not run a constructor, so the instance count is raised here.
        _instanceCount.incrementAndGet();
        clone._treeID = null;
        // _typeID is reset before setDOM below, which makes setDOM draw a fresh id from the
        // Document for the copy.
        clone._typeID = -1l;
        clone._template = this._template;

        clone.setDirtyXPath(true);
        clone._hasParentListBeenResolved = false;
        clone._globalXUIDefinitionsChecked = false;
        clone.setHasGlobalXUI((byte) -1);
        clone._parentList = null;
        clone._styleModifierInitialized = -1;
        // The copy gets the same parent but is not added to it; setParent also marks its XPath
        // dirty and drops the cached parent list.
        clone.setParent(this._parent);
        clone._choosen = null;
        clone._isGlobalEdType = false;
        clone._schemaElement = this._schemaElement;
        clone.setDOM(this._DOM);
        clone.setUiDefinitionInt(null);
        clone._serializable = this._serializable;
        clone._isAttribute = this._isAttribute;
        clone._isChoice = this._isChoice;
        clone._userInstanciated = this._userInstanciated;
        // Client properties are not shared, so the copy starts without context XUI definitions,
        // variable name data or action properties.
        clone._properties = null;
        clone._ilb = false;
        clone._usrModifiedRequired = -1;
        clone._isElementBound = false;
        clone._notes = null;
        clone._edTypeUUID = null;
        clone._varName = null;
        clone._uid = -1l;
        clone._globalTypes = null;
        clone._globalTypesXPaths = null;
        clone._isEditingType = false;
        clone._isVisualizing = false;
        clone._useNullCtxView = -1;
        return clone;
    }

    public Type deepClone(Document dom) throws CloneNotSupportedException {
        return deepClone(dom, true, false);
    }

    public abstract Type deepClone(Document dom, boolean copyChildren,
            boolean copyValues) throws CloneNotSupportedException;

    public abstract Type deepClone(Document dom, boolean copyChildren,
            boolean copyValues, boolean copyAttributes, SchemaNode schemaElement,
            Element instanceElement) throws CloneNotSupportedException;

    public abstract Type getDirectChild(String name);

    public abstract Type getDirectChild(String name, String namespace);

    /**
     * Adds a child node named after this type, innerText for "text()", holding diagnostic values
     * as string children, and returns it. getStyle creates a UI definition when none exists; the
     * rule count is added only for types that already had one, and only when it is above zero.
     */
    public GenericTreeNode<String, Object> getTypeInfo(GenericTreeNode<String, Object> node, int level, int maxLevel) {
        String tagName = this.getName();
        if ("text()".equals(tagName)) {
            tagName = "innerText";
        }
        GenericTreeNode<String, Object> thisNode = new GenericTreeNode<String, Object>(tagName, this);
        node.addChild(thisNode);
        thisNode.addChild(new GenericTreeNode<String, Object>("xpathLocation", this.getXPathLocation()));
        if (this.getVarName() != null) {
            thisNode.addChild(new GenericTreeNode<String, Object>("varName", String.valueOf(this.getVarName())));
        }
        thisNode.addChild(new GenericTreeNode<String, Object>("isEditingType", String.valueOf(this.isEditingType())));
        thisNode.addChild(new GenericTreeNode<String, Object>("isVisibleAtRuntime", String.valueOf(this.getStyle().isVisibleAtRuntime())));
        thisNode.addChild(new GenericTreeNode<String, Object>("isVisible", String.valueOf(this.getStyle().isVisible())));
        thisNode.addChild(new GenericTreeNode<String, Object>("isMandatoryAxis", String.valueOf(this.isMandatoryAxis())));
        thisNode.addChild(new GenericTreeNode<String, Object>("isRequired", String.valueOf(this.isRequired())));
        thisNode.addChild(new GenericTreeNode<String, Object>("isAbstract", String.valueOf(this.isAbstract())));
        thisNode.addChild(new GenericTreeNode<String, Object>("isAnonymous", String.valueOf(this.isAnonymous())));
        thisNode.addChild(new GenericTreeNode<String, Object>("isChoice", String.valueOf(this.isChoice())));
        thisNode.addChild(new GenericTreeNode<String, Object>("getChoosenType", String.valueOf(this.getChoosenType() != null ? this.getChoosenType().getXPathLocation() : null)));
        thisNode.addChild(new GenericTreeNode<String, Object>("isGlobal", String.valueOf(this.isGlobal())));
        thisNode.addChild(new GenericTreeNode<String, Object>("isComposite", String.valueOf(this.isComposite())));
        thisNode.addChild(new GenericTreeNode<String, Object>("isDerivedFromEditingType", String.valueOf(this.isDerivedFromEditingType())));
        thisNode.addChild(new GenericTreeNode<String, Object>("isRecursive", String.valueOf(this.isRecursive())));
        thisNode.addChild(new GenericTreeNode<String, Object>("isSerializable", String.valueOf(this.isSerializable())));
        thisNode.addChild(new GenericTreeNode<String, Object>("getGlobalTypesXPaths", String.valueOf(ArrayUtil.toString(this.getGlobalTypesXPaths()))));
        thisNode.addChild(new GenericTreeNode<String, Object>("useNullContextView", String.valueOf(this.useNullContextView())));
        thisNode.addChild(new GenericTreeNode<String, Object>("getViewContextTypes", ArrayUtil.toString(DOMHelper.getXPaths(this.getViewContextTypes()))));

        if (hasUIDefinition()) {
            StyleDefinition aStyle = this.getStyle();
            thisNode.addChild(new GenericTreeNode<String, Object>("isApplicationRequired", String.valueOf(aStyle.isApplicationRequired())));
            thisNode.addChild(new GenericTreeNode<String, Object>("getLabelText", String.valueOf(aStyle.getLabelText())));
            thisNode.addChild(new GenericTreeNode<String, Object>("getCaptionTitleLabel", String.valueOf(aStyle.getCaptionTitleLabel())));

            int noOfRules = -1;
            if (this.getXUIDefinition().getBehaviour(false) != null) {
                noOfRules = this.getXUIDefinition().getBehaviour(false).getRules().size();
                if (noOfRules > 0) {
                    thisNode.addChild(new GenericTreeNode<String, Object>("noOfRules", Integer.valueOf(noOfRules)));
                }
            }
        }
        return thisNode;
    }

    public abstract List<Type> getDirectChildren();

    public abstract List<Type> getDirectChildren(String name);

    /**
     * Null for a missing child, a non-simple child or an empty value, so callers cannot tell these
     * cases apart.
     */
    public String getDirectChildValue(String name) {
        Type child = this.getDirectChild(name);
        if (child != null && child.isSimple()) {
            String value = ((SimpleType) child).getValue();
            if (value != null && value.length() > 0) {
                return value;
            }
        }
        return null;
    }

    /**
     * A choice reports its own flag first; beyond that this base version only asks the direct
     * children, recursively, so a type without children that is not a choice reports false here.
     */
    public boolean hasChanged() {
        if (isChoice() && _hasChanged) {
            return true;
        }
        if (this.getDirectChildrenSize() > 0) {
            List<Type> childs = this.getDirectChildren();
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
     * A simple type answers with its own flag. A UI-defined type checks only the cell types of one
     * form layout: index 0 inside a table layout context, otherwise the selected index, and
     * nothing when that index is negative; its own flag is not consulted. Without a UI definition
     * a choice checks its own flag and its chosen option, any other type its own flag and its
     * direct children. Children are asked recursively with the same rules.
     */
    public boolean hasChanged(boolean onlySelected) {
        if (isSimple()) {
            return _hasChanged;
        } else {
            List<Type> childs = new ArrayList<Type>();
            if (isUIDefinied()) {
                if (this.getStyle().getLayoutInfos() != null) {
                    int selIdx = 0;
                    if (this.getStyle().isInTableLayoutContext()) {
                        selIdx = 0;
                    } else {
                        selIdx = this.getStyle().getSelectedIndex();
                    }
                    if (selIdx >= 0) {
                        // The layout info at that index must be a FormLayoutInfo for this cast to
                        // succeed.
                        FormLayoutInfo info = (FormLayoutInfo) this.getStyle().getLayoutInfos().get(selIdx);
                        List<Type> cts = info.getCellTypes();
                        if (cts != null) {
                            childs.addAll(cts);
                        }
                    }
                }

            } else {
                if (isChoice()) {
                    if (_hasChanged) {
                        return true;
                    }
                    if (this.getChoosenType() != null) {
                        childs.add(this.getChoosenType());
                    }
                } else {
                    if (_hasChanged) {
                        return true;
                    }
                    childs = this.getDirectChildren();
                }
            }
            if (childs != null) {
                for (int i = 0, cs = childs.size(); i < cs; i++) {
                    Type child = childs.get(i);
                    if (((AbstractType) child).hasChanged(true)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Type getChoosenType() {
        return this._choosen;
    }

    /**
     * Creates the table on first call; getClientProperty reads without creating it.
     */
    public Hashtable getClientProperties() {
        if (this._properties == null) {
            this._properties = new Hashtable();
        }
        return this._properties;
    }

    public Object getClientProperty(String key) {
        if (this._properties != null) {
            return getClientProperties().get(key);
        } else {
            return null;
        }
    }

    /**
     * Computed once when a DOM is present; without one initializeDerivedTypes leaves the flag
     * unset, so each call rebuilds an empty list.
     */
    public List<Type> getDerivedTypes() {
        if (!this._derivedTypesResolved) {
            this._derivedTypes = initializeDerivedTypes();
        }
        return this._derivedTypes;
    }

    /**
     * Non-abstract types always get null. A null result from initializeDerivedTypeNames, as
     * without a DOM, is not remembered, so it is asked again next time.
     */
    protected String[] getDerivedTypeNames() {
        if (isAbstract()) {
            if (_derivedTypeNames == null) {
                _derivedTypeNames = initializeDerivedTypeNames();
            }
            return _derivedTypeNames;
        } else {
            return null;
        }
    }

    public final Document getDOM() {
        return this._DOM;
    }

    /**
     * ignoreList true leaves list levels out of the id; see generateIdNew for the layout.
     */
    public short[] getTreeID() {
        if (this._treeID == null) {
            this._treeID = generateIdNew(true);
        }
        return this._treeID;
    }

    /**
     * Removes every bracketed part of the XPath, such as list markers and entry indexes, so all
     * entries of one list share one string. The value is computed once and setDirtyXPath does not
     * clear it.
     */
    public String getAbsoluteXPathLocation() {
        if (this._edTypeUUID == null) {
            this._edTypeUUID = StringUtil.removeAllBetween(this.getXPathLocation(), FIELD_LIST_OPEN_BRACKET, FIELD_LIST_CLOSE_BRACKET).intern();
        }
        return this._edTypeUUID;
    }

    public String getEdTypeUUID() {
        return this._edTypeUUID;
    }

    /**
     * The name is copied from the schema element on first use and interned by setName.
     */
    public String getName() {
        if (this._name != null) {
            return this._name;
        } else {
            setName(getSchemaElement().getName());
            return this._name;
        }
    }

    public String getQName() {
        return getSchemaElement().getQName();
    }

    /**
     * With namespace mappings present, the prefix mapped to the target namespace is put before the
     * name. Simple content looks up the empty namespace and an empty type looks up nothing, so it
     * never gets a prefix. Example: target namespace ns1 mapped to "p" and name "qty" give
     * "p:qty"; an unmapped or empty prefix gives just "qty".
     */
    public String getSerializationName() {
        String sName = null;
        if (getDOM() != null && getDOM().getXMLNamespaceMappings() != null) {
            String targetNS = null;
            if (isSimpleContent()) {
                targetNS = "";
            } else if (isEmpty()) {
                targetNS = null;
            } else if (getSchemaElement() != null) {
                targetNS = getSchemaElement().getTargetNS();
            }
            String nsPrefix = targetNS != null
                    ? (String) getDOM().getXMLNamespaceMappings().get(targetNS) : null;
            if (nsPrefix != null && nsPrefix.length() > 0) {
                sName = nsPrefix + ":" + getName();
            } else {
                sName = getName();
            }
        } else {
            sName = getName();
        }

        return sName;
    }

    public String getNamespace() {
        return this.getSchemaElement().getTargetNS();
    }

    public Type getParent() {
        return this._parent;
    }

    public boolean hasChoosenType() {
        return getChoosenType() != null;
    }

    /**
     * Checks the start type itself before climbing, so getParent(name) can return this.
     */
    private Type getParent(Type parent, String parentName) {
        if (parent.getName().equals(parentName)) {
            return parent;
        } else if (parent.getParent() != null) {
            return getParent(parent.getParent(), parentName);
        } else {
            return null;
        }
    }

    public Type getParent(String parentName) {

        return getParent(this, parentName);
    }

    /**
     * A list is its own parent list; other types take their parent's answer, recursively, and a
     * parentless non-list has none. The result, null included, is cached until setParent.
     */
    public ListType getParentList() {
        if (!this._hasParentListBeenResolved) {
            if (isList()) {
                this._parentList = (ListType) this;
            } else {
                if (getParent() != null) {
                    this._parentList = getParent().getParentList();
                }
            }
            this._hasParentListBeenResolved = true;
        }
        return this._parentList;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        if (this.getDOM() != null) {
            return this.getDOM().getPropertyChangeSupport();
        } else {
            return null;
        }
    }

    /**
     * With checkCurrentType false the search starts at the parent, so a tab type can find the tab
     * above it.
     */
    public Type getRepresentedTabParent(boolean checkCurrentType) {
        if (checkCurrentType && isRepresentedAsTab()) {
            return this;
        } else {
            if (this.getParent() != null) {
                return this.getParent().getRepresentedTabParent(true);
            } else {
                return null;
            }
        }
    }

    /**
     * Asks the visualizer factory for this type's visualizer, passing true, and lets it jump to
     * this type.
     */
    public void jumpTo() {
        Visualizer aVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(this, true);
        aVisualizer.jumpTo();
    }

    /**
     * Returns this when the style marks it as a tree node, else the nearest such ancestor, or
     * null.
     */
    public Type getRepresentedTreeNodeParent() {
        if (isRepresentedAsTreeNode()) {
            return this;
        } else {
            if (this.getParent() != null) {
                return this.getParent().getRepresentedTreeNodeParent();
            } else {
                return null;
            }
        }
    }

    public GlobalDefinition getGlobalDefinition() {
        return this.getDOM().getGlobalDefinition();
    }

    /**
     * When the tree is hidden the first tree root is the holder for every type. Otherwise this
     * type holds itself only when it is a tree node that is also a self view holder; other types
     * get the nearest tree-node ancestor above, which need not be a view holder.
     */
    public Type getRepresentedTreeNodeHolder() {
        if (!this.getGlobalDefinition().isShowingTree()) {
            return this.getGlobalDefinition().getTreeRoot().get(0);
        }

        if (isRepresentedAsTreeNode() && getStyle().isSelfViewHolder()) {
            return this;
        } else {
            if (this.getParent() != null) {
                return this.getParent().getRepresentedTreeNodeParent();
            } else {
                return null;
            }
        }
    }

    /**
     * Climbs from one represented tree node to the next one above its parent and returns the first
     * tree icon name found, or null when none of them sets one.
     */
    public String getRepresentedTreeNodeParentIconName() {
        String treeIconName;
        Type treeNodeParent = getRepresentedTreeNodeParent();
        while (treeNodeParent != null) {
            treeIconName = treeNodeParent.getStyle().getTreeIcon();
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

    public ImageIcon getRepresentedTreeNodeParentIcon() {
        String iconName = getRepresentedTreeNodeParentIconName();
        if (iconName != null) {
            return BrireLinProperties.getImageIcon(this.getDOM().getFingerPrint().getXUIURL(), iconName);
        }
        return null;
    }

    public final SchemaNode getSchemaElement() {
        return this._schemaElement;
    }

    public XUIDefinition getXUIDefinition() {
        XUIDefinition def = getXUIDefinition(true);
        return def;
    }

    public final XUIDefinition getXUIDefinition(Type context) {
        return getXUIDefinition(context, true, false);
    }

    public final Object getUserObject() {
        return this._userObject;
    }

    /**
     * Debug dump in an XML-like form, one element per type with its id, hash, escaped value, rule
     * count, list flag and editing-type flags. A list prints its editing type first, then its
     * entries; the indent grows one space per level, so level 2 starts with two spaces.
     */
    public void printTypeTree(Type type, StringBuffer sb, int level) {
        String indent = "";
        for (int i = 0; i < level; i++) {
            indent += " ";
        }
        String tagName = type.getName();
        if ("text()".equals(tagName)) {
            tagName = "innerText";
        }
        int noOfRules = 0;
        if (type.hasUIDefinition() && type.getXUIDefinition().getBehaviour(false) != null) {
            noOfRules = type.getXUIDefinition().getBehaviour(false).getRules().size();
        }
        String valTag = "";
        if (type.isSimple()) {
            valTag = "val=\"" + TextTools.replaceGlobalEntities(((SimpleType)type).getValue()) + "\"";
        }
        sb.append("\n" + indent + "<" + tagName + " typeID=\"" + type.getTypeID() + "\" hash=\"" +type.hashCode()+ "\" " + valTag + " no=\""+noOfRules+"\" isList=\"" + type.isList() + "\" isEdType=\"" + (type.isEditingType() ? "true" : "false") + "\" isDerEdType=\"" + (type.isDerivedFromEditingType() ? "true" : "false") + "\">");
        List<Type> children = null;

        if (type.isComposite()) {
            children = ((CompositeType) type).getComposites();
        } else  if (type.isList()) {
            children = ((ListType) type).getList();
            Type edType = ((ListType) type).getEditingType();
            printTypeTree(edType, sb, level + 1);
        }

        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                Type type2 = children.get(i);
                if (type.isList()) {
                    printTypeTree(type2, sb, level + 1);
                } else {
                    printTypeTree(type2, sb, level + 1);
                }
            }
        }

        sb.append("</" + tagName + ">");
    }

    /**
     * Prepends the tree label of each represented tree-node ancestor, joined by " - ", then adds
     * the visual name. A type that is itself a tree node starts from its parent so its own label
     * is not repeated. Example: a field under tree node "Item" under tree node "Order" gives
     * "Order - Item - " plus the field's visual name.
     */
    public String getShortCaption() {
        String shortCaption = "";
        String separatorCharacter = " - ";
        String treeLabel;
        String currentTypeDescription = null;
        Type representedTreeNodeParent = null;
        Type treeNodeParent= null;

        if (isRepresentedAsTreeNode()) {
            if (getParent() != null) {
                representedTreeNodeParent = getParent().getRepresentedTreeNodeParent();
            }
        } else {
           representedTreeNodeParent = getRepresentedTreeNodeParent();
        }
        while (representedTreeNodeParent != null) {
            treeLabel = representedTreeNodeParent.getStyle().getTreeLabelText();
            if (treeLabel != null) {
                shortCaption = treeLabel +separatorCharacter+ shortCaption;
            }
            // getRepresentedTreeNodeParent of a tree node returns that node, so the loop usually
            // falls through to climbing from its parent; a different result is followed directly.
            treeNodeParent =  representedTreeNodeParent.getRepresentedTreeNodeParent();
            if (treeNodeParent != representedTreeNodeParent) {
                representedTreeNodeParent = treeNodeParent;
                continue;
            }
            if (representedTreeNodeParent.getParent() != null) {
                representedTreeNodeParent = representedTreeNodeParent.getParent().getRepresentedTreeNodeParent();
            } else {
                break;
            }
        }

        currentTypeDescription = getVisualName();

        if (shortCaption != null && shortCaption.length() > 0) {
            shortCaption = shortCaption + currentTypeDescription;
        } else {
            shortCaption = currentTypeDescription;
        }
        return shortCaption;
    }

    /**
     * A call during binding is logged as an error for non-editing types, but the path is still
     * computed and cached.
     */
    public String getXPathLocation() {
        if (this._isDirtyXPath) {
            if (this.getDOM() != null && this.getDOM().isBinding() && !isEditingType()) {
                LogRegistry.getInstance().error(this.getClass(), "getXPathLocation called while binding!");
            }
            initializeXPathLocation();
        }
        return this._xpath;
    }

    /**
     * Built once with namespace prefixes and cached until setDirtyXPath(true); when equal to the
     * unprefixed path the same string instance is kept.
     */
    public String getPrefixedXPathLocation() {
        if (this._pXpath == null) {
            StringBuffer xpath = new StringBuffer();
            this.getXPathLocation(xpath, 0, true, true);
            String pXpath = xpath.toString().intern();
            if (this._xpath != null && this._xpath.equals(pXpath)) {
                this._pXpath = this._xpath;
            } else {
                this._pXpath = pXpath;
            }
        }
        return this._pXpath;
    }

    /**
     * Interns the fresh path and reuses the prefixed string when they match, then clears the dirty
     * flag so later calls return the cache.
     */
    private void initializeXPathLocation() {
        StringBuffer xpath = new StringBuffer();
        this.getXPathLocation(xpath, 0, false, true);
        String rXpath = xpath.toString().intern();
        if(this._pXpath != null && this._pXpath.equals(rXpath)) {
            this._xpath = this._pXpath;
        } else   {
                this._xpath = rXpath;
        }
        this.setDirtyXPath(false);
    }

    /**
     * Not cached. Anonymous types contribute no segment here, while both cached forms include
     * their names.
     */
    public String getW3CXPathLocation(boolean prefixed) {
        StringBuffer xpath = new StringBuffer();
        this.getXPathLocation(xpath, 0, prefixed, false);
        return xpath.toString();
    }

    /**
     * Recurses to the root first, so segments are appended from the top down. level grows by one
     * per ancestor on the way up and shrinks by one on the way back, so it is 0 again only in the
     * frame of the type the path was asked for. Thus a list writes "name[list]" only when it is
     * the requested type; a list on the way writes nothing and its entries add "[n]", 1-based.
     * Example: order, list lines, entry line, field qty give "/order/line[2]/qty", while the list
     * itself gives "/order/lines[list]".
     */
    private int getXPathLocation(StringBuffer xpath, int level, boolean prefixed, boolean uNameIncluded) {
        Type parent = this.getParent();
        String name = null;
        if (prefixed) {
            name = this.getSerializationName();
        } else {
            name = this.getName();
        }
        // With uNameIncluded false anonymous types are left out of the path.
        if (!uNameIncluded && isAnonymous()) {
            name = null;
        }

        if (parent != null) {
            level = ((AbstractType) parent).getXPathLocation(xpath, ++level, prefixed, uNameIncluded);
            String parentName = null;
            if (prefixed) {
                parentName = ((AbstractType) parent).getSerializationName();
            } else {
                parentName = ((AbstractType) parent).getName();
            }
            if (!uNameIncluded && parent.isAnonymous()) {
                parentName = null;
            }
            // Below an abstract parent the parent's name is written instead of this type's own.
            if (parent.isAbstract()) {
                name = parent.getName();
            }

            if (name != null) {
                if (this.isAttribute()) {
                    xpath.append(FIELD_SLASH);
                    xpath.append(FIELD_ADD);
                    xpath.append(name);
                } else if (!isList()) {
                    xpath.append(FIELD_SLASH);
                    xpath.append(name);
                } else if (isList() && level == 0) {
                    xpath.append(FIELD_SLASH);
                    xpath.append(name);
                    xpath.append(FIELD_LIST_IDENTIFIER);
                }

            }
            if (parent.isList()) {
                boolean found = false;
                List parentList = this.getParentList();
                if (parentList != null) {
                    int plSize = parentList.size();
                    for (int counter = 0; counter < plSize; counter++) {
                        if (this == parentList.get(counter)) {
                            found = true;
                            xpath.append(FIELD_LIST_OPEN_BRACKET);
                            xpath.append(counter + 1);
                            xpath.append(FIELD_LIST_CLOSE_BRACKET);
                            break;
                        }
                    }
                }
                // An attribute of a list that is not one of its entries gets "@" and the list's
                // name appended.
                if (parentName != null && this.isAttribute() && !found && !isEditingType()) {
                    xpath.append(FIELD_ADD);
                    xpath.append(parentName);
                }
            }
        } else {
            if (name != null) {
                xpath.append(FIELD_SLASH);
                xpath.append(name);
            }
        }

        level--;
        return level;
    }

    /**
     * True when any ancestor, not this type, is an optional composite with empty content by
     * hasEmptyContent's rules.
     */
    public boolean hasEmptyContentParent(boolean checkSerializeDefaults, boolean checkDefaultValue) {
        if (this.getParent() != null) {
            return hasEmptyContentParent(this.getParent(), checkSerializeDefaults, checkDefaultValue);
        } else {
            return false;
        }
    }

    private boolean hasEmptyContentParent(Type type, boolean checkSerializeDefaults, boolean checkDefaultValue) {
        if (type.isComposite() && !type.isRequired() && ((CompositeType) type).hasEmptyContent(checkSerializeDefaults, checkDefaultValue)) {
            return true;
        } else if (type.getParent() != null && hasEmptyContentParent(type.getParent(), checkSerializeDefaults, checkDefaultValue)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue) {
        return hasEmptyContent(checkSerializeDefaults, checkDefaultValue, false);
    }

    /**
     * The last flag is true while the DOM is serializing or its error controller validates;
     * without a DOM it is false.
     */
    public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue, boolean checkPlainValue) {
        return hasEmptyContent(checkSerializeDefaults, checkDefaultValue, checkPlainValue, getDOM() == null ? false : getDOM().isSerializing() || getDOM().getErrorController().isValidating());
    }

    public abstract boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue, boolean checkPlainValue, boolean serializing);

    /**
     * As {@link #hasEmptyContent(boolean, boolean, boolean, boolean)}. With checkSerializeFlag a type
     * whose serializable flag is off counts as empty; a call that is not internal also counts a type
     * as empty that the document's serialization modifier leaves out (as isSerializable does).
     */
    public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue, boolean checkPlainValue, boolean serializing, boolean internal, boolean checkSerializeFlag) {
        if ((checkSerializeFlag && !getSerializableFlag()) || (!internal && getDOM() != null
                && getDOM().getSerializationModifier() != null && !getDOM().getSerializationModifier().serialize(this))) {
            return true;
        }
        return hasEmptyContent(checkSerializeDefaults, checkDefaultValue, checkPlainValue, serializing);
    }

    public Type getRepresentedTableLayoutParent() {
        return getRepresentedTableLayoutParent(this);
    }

    /**
     * The base type's own view context wins at once. Otherwise the parent answers when its table
     * layout holds the base type, or when one of its paging layout's form layouts contains it;
     * else the parent's view context is taken; else the search moves up with the same base type. A
     * table-layout parent that does not hold the type ends the search with null.
     */
    private Type getRepresentedTableLayoutParent(Type baseType) {
        Type parent = getParent();
        Type tableViewType = baseType.getViewContextType();

        if (parent != null && tableViewType == null) {
            if (parent.getStyle().isTableLayout()) {
                FormLayoutInfo tablelayout = (FormLayoutInfo) parent.getStyle().getTableLayoutManager();
                if (tablelayout.holds(baseType)) {
                    tableViewType = parent;
                }
            } else if (parent.getStyle().isPagingLayout()) {
                List<LayoutInfo> layoutInfos = parent.getStyle().getLayoutInfos();
                for (int i = 0, ls = layoutInfos.size(); i < ls; i++) {
                    LayoutInfo tablelayout = layoutInfos.get(i);
                    if (tablelayout instanceof FormLayoutInfo) {
                        if (((FormLayoutInfo) tablelayout).contains(baseType)) {
                            tableViewType = parent;
                            break;
                        }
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

    public boolean hasRepresentableTreeChildren() {
        return hasRepresentableTreeChildren(this);
    }

    /**
     * Scans the composite or list children and returns true at the first one shown as a tree node.
     */
    private boolean hasRepresentableTreeChildren(Type type) {
        List childsList = null;
        Type child;
        if (type.isComposite()) {
            childsList = ((CompositeType) type).getComposites();
        }
        if (isList()) {
            childsList = ((ListType) type).getList();
        }
        if (childsList != null) {
            Object[] childs = childsList.toArray();
            for (int i = 0; i < childs.length; i++) {
                child = (Type) childs[i];
                if (child.isRepresentedAsTreeNode()) {
                    return true;
                }
            }
        }
        return false;
    }

    public short getTypeClassification() {
        return this._typeClassification;
    }

    public boolean isInChoosenAxis() {
        return isInChoosenAxis(this);
    }

    /**
     * True when every choice on the way to the root has this branch as its chosen option. An
     * attribute of a choice counts as on the axis without looking higher. Example: a field below
     * option B of a choice that chose A gives false; a parentless type gives true.
     */
    public static boolean isInChoosenAxis(Type startType) {
        if (startType != null && startType.getParent() != null) {
            Type parent = startType.getParent();
            if (parent.isChoice()) {
                CompositeType composite = (CompositeType) parent;
                Type choosenType = composite.getChoosenType();
                if (startType.isAttribute()) {
                    return true;
                } else if (startType == choosenType) {
                    return isInChoosenAxis(parent);
                } else {
                    return false;
                }
            } else {
                return isInChoosenAxis(parent);
            }
        } else {
            return true;
        }
    }

    /**
     * True when some composite choice above has chosen neither this type nor one of its ancestors;
     * a choice with nothing chosen counts as such. Simple content is never reported, and when this
     * type is an attribute the first such choice ends the search with false.
     */
    public boolean hasUnChoosenChoiceParent() {
        if (this.isSimpleContent()) {
            return false;
        }
        if (getParent() != null) {
            return hasUnChoosenChoiceParent(this.getParent());
        } else {
            return false;
        }
    }

    private boolean hasUnChoosenChoiceParent(Type type) {
        if (type.isComposite()) {
            CompositeType composite = (CompositeType) type;
            Type chooseType = null;
            if (composite.isChoice() && this != (chooseType = composite.getChoosenType()) && !this.isDerivedFrom(chooseType)) {
                if (this.isAttribute()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        if (type.getParent() != null && hasUnChoosenChoiceParent(type.getParent())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a parentless type that is the Document's root returns true, so every chain walked must
     * end at that root; a choice whose chosen option is another child gives false.
     */
    public boolean isInRepresentationTree(Type type) {
        Type parent = type.getParent();

        if (parent == null && type.getDOM().getRootType() == type) {
            return true;
        }

        if (parent.isComposite()) {
            if (((CompositeType) parent).isChoice() && ((CompositeType) parent).getChoosenType() != type) {
                return false;
            } else {
                return isInRepresentationTree(parent);
            }
        } else {
            return isInRepresentationTree(parent);
        }

    }

    /**
     * Returns the type itself or its nearest ancestor whose style has a caption, or null.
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
     * True when any direct simple child is not required; non-simple children are not looked into.
     */
    public boolean hasUndefinedChildren() {
        List childs = this.getDirectChildren();
        for (int i = 0; i < childs.size(); i++) {
            Type child = (Type) childs.get(i);
            if (child.isSimple() && !((SimpleType) child).isRequired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each visualizer of the type is given the type as model again and rebuilt.
     */
    protected void informPlugin(Type type) {
        List<Visualizer> allVis = TypeVisualizerFactory.getInstance().getAllVisualizers(type);
        int ls = allVis.size();
        for (int i = 0; i < ls; i++) {
            Visualizer vis = allVis.get(i);
            vis.setModel(type);
            vis.build();
        }
    }

    /**
     * The referenced name is used unless it is null, the element is global or it is a reference
     * without extension; then the schema type's qualified name is used.
     */
    protected List<Type> initializeDerivedTypes() {
        String name = this.getSchemaElement().getRefName();
        if (name == null || this.getSchemaElement().isGlobal()
                || this.getSchemaElement().isReferenceWithNoExtension()) {
            name = this.getSchemaType().getQName();
        }
        return initializeDerivedTypes(name);
    }

    protected String[] initializeDerivedTypeNames() {
        String name = this.getSchemaElement().getRefName();
        if (name == null || this.getSchemaElement().isGlobal()
                || this.getSchemaElement().isReferenceWithNoExtension()) {
            name = this.getSchemaType().getQName();
        }
        return initializeDerivedTypeNames(name);
    }

    /**
     * Each derived type the schema lists is cloned without children or values and with no DOM,
     * then parented to this type; when the clone's schema node is a SchemaNodeImpl it is renamed
     * to the clone's name. Null entries are skipped, and types that refuse cloning are logged and
     * left out.
     */
    protected List<Type> initializeDerivedTypes(String abstractName) {
        List<Type> derrivedTypes = new ArrayList<Type>();
        if (this.getDOM() != null) {
            Type originalType;
            Type newType;
            Set baseTypes = this.getSchemaElement().getSchema().getDerivedTypes(abstractName, null);
            Iterator iterator = baseTypes.iterator();
            while (iterator.hasNext()) {
                originalType = (Type) iterator.next();
                if (originalType != null) {
                    try {
                        newType = originalType.deepClone(null, false, false);
                        newType.setParent(this);

                        if (newType.getSchemaElement() instanceof SchemaNodeImpl) {
                            ((SchemaNodeImpl) newType.getSchemaElement()).setName(newType.getName());
                        }

                        derrivedTypes.add(newType);
                    } catch (CloneNotSupportedException ex) {
                        if (LogRegistry.getInstance().logWarnings()) {
                            LogRegistry.getInstance().warn(this.getClass(), "unable to create clone for " + originalType.getXPathLocation());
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
        if (this.getDOM() != null) {
            names = this.getSchemaElement().getSchema().getDerivedTypeNames(abstractName);
        }
        return names;
    }

    public boolean isAbstract() {
        if (getSchemaElement()!=null && getSchemaType()!=null) {
            return getSchemaType().isAbstract();
        } else {
            return false;
        }
    }

    public boolean isAnonymous() {
        if (this._isAnonymous == null) {
            if (this.getSchemaElement() != null) {
                return this.getSchemaElement().isAnonymous();
            } else {
                return false;
            }
        } else {
            return this._isAnonymous.booleanValue();
        }
    }

    public boolean isAttribute() {
        return this._isAttribute;
    }

    public boolean isChoice() {
        return this._isChoice;
    }

    public void setIsChoice(boolean isChoice) {
        this._isChoice = isChoice;
    }

    public boolean isComposite() {
        return false;
    }

    /**
     * With a serialization modifier the result is computed anew each time, since the modifier may
     * answer differently per call; otherwise it is cached until the DOM's update stamp changes.
     */
    public boolean isSerializable() {
        if (getDOM().getSerializationModifier() != null) {
            return isSerializable(true);
        }

        checkCache();

        if (this._isSerCache == -1) {

            this._isSerCache = isSerializable(true) ? (byte) 1 : (byte) 0;
        }
        return this._isSerCache == 1;
    }

    public boolean isSerializable(boolean checkValue) {
        return isSerializable(checkValue, getDOM().isSerializingDefaults());
    }

    public boolean isSerializable(boolean checkValue, boolean serDefaults) {
        return isSerializable(checkValue, serDefaults, false);
    }

    public boolean isVisualizing() {
        return this._isVisualizing;
    }

    public void setIsVisualizing(boolean isVisualizing) {
        this._isVisualizing = isVisualizing;
    }

    /**
     * Rules in order. A modifier veto or an included type is never serialized; otherwise the
     * _serializable flag must be set. For a simple type: an attribute under a global "no
     * attributes" setting follows the style's default. Otherwise the type is serializable when
     * defaults are serialized, when it has a non-default value, or when it is the chosen option of
     * a choice. After that a type is still dropped when its value is empty, unless it is chosen,
     * application-required, or mandatory while empty content is serialized. It is also dropped
     * when its parent is not serializable or it lies off the chosen axis. An internal call (the
     * engine's own question) leaves the document's serialization modifier out.
     */
    public boolean isSerializable(boolean checkValue, boolean serDefaults, boolean internal) {
        // An internal call ignores the modifier; the parent check further down still goes through
        // the parent's modifier-aware isSerializable.
        SerializationModifier serModifier = internal ? null : getDOM().getSerializationModifier();
        if (serModifier != null && !serModifier.serialize(this)) {
            return false;
        }

        if (isIncluded()) {
            return false;
        }

        boolean serializable = _serializable;
        if (serializable) {
            if (this.isSimple()) {
                SimpleType simpleType = (SimpleType) this;
                Boolean globalSerializeAttributes = null;
                if (simpleType.isAttribute()) {
                    // The global setting is a Boolean that may be null, meaning no global choice,
                    // in which case the rules of the else branch apply.
                    globalSerializeAttributes = this.getGlobalDefinition().isSerializingAttributes();
                }
                if (globalSerializeAttributes != null && !globalSerializeAttributes.booleanValue()) {
                    Boolean serializableDefault = this.getStyle().getSerializableDefault();
                    if (serializableDefault != null) {
                        serializable = serializableDefault.booleanValue();
                    } else {
                        serializable = globalSerializeAttributes.booleanValue();
                    }
                } else {
                    if (serDefaults) {
                        serializable = true;
                    } else {
                        if (checkValue && simpleType.getValue() != null
                                && !simpleType.isUsingDefaultValue()) {
                            serializable = true;
                        } else {
                            if (simpleType.getParent() != null && simpleType.getParent().isChoice()
                                    && simpleType.getParent().getChoosenType() == simpleType) {
                                serializable = true;
                            } else {
                                serializable = false;
                            }
                        }
                    }
                }
                // Keys and key references return here, skipping the parent and axis checks: they
                // are written unless their plain value is empty and they are not on a mandatory
                // axis.
                if (this.isKey() || this.isKeyRef()) {
                    if (this.isSimple() && (((SimpleType) this).getPlainValue() == null
                           || ((SimpleType) this).getPlainValue().length() == 0)
                            && !isMandatoryAxis()) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            if (serializable) {
                // This block runs only for a simple type with checkValue set and an empty value.
                if (checkValue && this.isSimple()
                        && (((SimpleType) this).getValue() == null
                        || ((SimpleType) this).getValue().length() == 0)) {
                    serializable = false;
                    if (!serializable) {
                        if (this.getParent() != null && this.getParent().isChoice()
                                && this.getParent().getChoosenType() == this) {
                            serializable = true;
                        }
                    }
                    if (this.isUIDefinied() && this.getStyle().isApplicationRequired()) {
                        serializable = true;
                    }
                    if (this.getGlobalDefinition().isSerializingEmptyMandatoryContent() && this.isMandatoryAxis()) {
                        serializable = true;
                    }
                }
                // The parent's answer is cached as well and checks its own parent, so a
                // non-serializable ancestor excludes the whole subtree.
                if (this.getParent() != null && !this.getParent().isSerializable()) {
                    serializable = false;
                }
                if (!this.isInChoosenAxis()) {
                    serializable = false;
                }
            }
        }
        return serializable;
    }

    /**
     * Like isSerializable without value, default, modifier or parent checks: only the flag and the
     * chosen axis count.
     */
    public boolean isReachable() {
        boolean reachable = this._serializable;
        if (reachable) {
            reachable = this.isInChoosenAxis();
        }
        return reachable;
    }

    /**
     * Cached flags are valid only for the DOM update stamp they were computed under; a new stamp
     * marks all three unknown. Without a DOM nothing is reset.
     */
    protected void checkCache() {
        if (this._DOM != null && this._changedTS != this._DOM.getLastDomUpdateTimeStamp()) {
            this._changedTS = this._DOM.getLastDomUpdateTimeStamp();
            this._isSerCache = -1;
            this._isMandCache = -1;
            this._isDerivedCache = -1;
        }
    }

    /**
     * True below an abstract parent, or below simple content that is itself derived, checked
     * recursively upward.
     */
    public boolean isDerived() {
        Type parent = getParent();
        if (parent != null) {
            if (parent.isAbstract()) {
                return true;
            } else if (parent.isSimpleContent() && parent.isDerived()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDerivedFrom(Type type) {
        return isDerivedFrom(type, true);
    }

    public boolean isDerivedFromEditingType() {
        return isDerivedFromEditingType(this, true);
    }

    /**
     * With firstIteration true the start type is skipped, so the result tells whether type is a
     * strict ancestor; with false it may also be this type. Example: for field f in composite c,
     * f.isDerivedFrom(c) is true, f.isDerivedFrom(f) false, and f.isDerivedFrom(f, false) true.
     */
    public boolean isDerivedFrom(Type type, boolean firstIteration) {
        Type pT = this;
        while (pT != null) {
            if (!firstIteration && pT == type) {
                return true;
            }
            firstIteration = false;
            pT = pT.getParent();
        }
        return false;
    }

    /**
     * Recurses on the parent with firstIteration false, so the starting type's own editing flag is
     * ignored and only its ancestors count.
     */
    private boolean isDerivedFromEditingType(Type type, boolean firstIteration) {
        Type pt = null;
        if (!firstIteration && this.isEditingType()) {
            return true;
        }
        if ((pt = this.getParent()) != null) {
            return ((AbstractType) pt).isDerivedFromEditingType(type, false);
        }
        return false;
    }

    public boolean isEditingType() {
        return this._isEditingType;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isList() {
        return false;
    }

    /**
     * Locked means the client property "locked&notEditable" is present, whatever its value.
     */
    public boolean isLocked() {
        return this.getClientProperty("locked&notEditable") != null;
    }

    public boolean isRecursive() {
        return this.getSchemaType().isRecursive();
    }

    public boolean isRepresentedAsHeader() {
        return getStyle().isRepresentedAsHeader();
    }

    public boolean isRepresentedAsTab() {
        return getStyle().isRepresentedAsTab();
    }

    public boolean isRepresentedAsTreeNode() {
        return getStyle().isRepresentedAsTreeNode();
    }

    /**
     * Simple content below a parent takes the parent's answer when the global definition asks for
     * it. A schema-required element, or one marked by setRequired(true), is then judged again: a
     * simple type is required unless nillable; a composite whose direct children are all
     * attributes is required at once; other types need minOccurs above 0 or equal to -1 and no
     * nillable flag. setRequired(false) does not make a schema-required type optional. Last, a
     * type with its own UI definition may be required by its application-required style.
     */
    public boolean isRequired() {
        boolean isRequired = false;
        if (this.getParent() != null && this.getSchemaType().isSimpleContent()) {
            if (this.getGlobalDefinition().isMixedContentRequiredFromParent()) {
                isRequired = this.getParent().isRequired();
            } else {
                isRequired = false;
            }
        }
        if (this.getSchemaElement().isRequired() || this._usrModifiedRequired == 1) {
            if (this.isSimple()) {
                if (this.getSchemaType().isNillable()) {
                    isRequired = false;
                } else {
                    isRequired = true;
                }
            } else {
                // Returns directly, skipping the application-required check at the end.
                if (this.isComposite() && ((CompositeType) this).getAttributes().size() == this.getDirectChildren().size()) {
                    return true;
                }

                if (this.getSchemaType().getMinOccurs() > 0 || this.getSchemaType().getMinOccurs() == -1) {
                    if (this.getSchemaType().isNillable()) {
                        isRequired = false;
                    } else {
                        isRequired = true;
                    }
                } else {
                    isRequired = false;
                }

            }
        }

        if (!isRequired && getUIDefinitionInt() != null) {
            isRequired = getStyle().isApplicationRequired();
        }

        return isRequired;

    }

    public boolean isRoot() {
        if (getDOM() == null) {
            return false;
        }

        // An empty type is never the root, even when the DOM names it as root type.
        return !isEmpty() && this == getDOM().getRootType();
    }

    public boolean isSimple() {
        return false;
    }

    public boolean isVirtual() {
        return false;
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Null keys or values are ignored, so a property cannot be cleared by storing null;
     * removeClientProperty does that.
     */
    public void putClientProperty(String key, Object object) {
        if (key != null && object != null) {
            getClientProperties().put(key, object);
        }
    }

    /**
     * Runs once; later calls do nothing. With a DOM it drops this type's variable mapping, NLS
     * cache entries, errors and rules, then clears its references and releases its own UI
     * definition. After release getDOM and getSchemaElement return null, so most methods can no
     * longer be used on the type.
     */
    public void release() {
        if (!_isReleased) {
            if (_DOM != null) {
                if (_varName != null) {
                    _DOM.removeVarToTypeMapping(_varName);
                }
                if (this._DOM.getNlsLookupCache() != null) {
                    this._DOM.getNlsLookupCache().removeAll(this);
                }
                if (this._DOM.hasController()) {
                    this._DOM.getController().getErrorController().removeError(this);
                    if (_varName != null) {
                        _DOM.removeVarToTypeMapping(_varName);
                    }
                    this._DOM.getController().removeRule(this);
                }
            }

            _isReleased = true;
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
            _globalXUIDefinitionsChecked = false;
            this.setHasGlobalXUI((byte) -1);
            if (_uiDefinition != null) {
                _uiDefinition.release();
                _uiDefinition = null;
            }
            if (_DOM != null) {
                _DOM = null;
            }
        }
    }

    /**
     * removeChild runs before release because release clears the parent link. The type is released
     * even when the parent reports it was not removed; a parentless type returns false and is left
     * as it is.
     */
    public boolean remove() throws ListModificationException {
        try {
            if (this.getParent() == null) {
                return false;
            }
            boolean removed = this.getParent().removeChild(this);
            this.release();
            return removed;
        } catch (DOMException ex) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(this.getClass(), "tried to remove: " + this.getName() + " from: " + this.getParent().getName());
            }
            return false;
        }
    }

    /**
     * As remove(); an entry of a list is removed by the list with the source of the event (null:
     * unknown), which decides whether the removal is recorded for undo.
     */
    public boolean remove(EventSource src) throws ListModificationException {
        if (this.getParent() instanceof AbstractListType) {
            AbstractListType list = (AbstractListType) this.getParent();
            // The entry's index comes from indexOf, so the entry must be in the list; a non-null
            // result from delete counts as removed.
            return list.delete(src, list.getList().indexOf(this), false, true) != null;
        }
        return remove();
    }

    public abstract void removeAll() throws ListModificationException;

    public abstract boolean removeChild(Type child) throws ListModificationException;

    public StringBuffer serialize() {
        return serialize(false);
    }

    /**
     * Starts at indent 0, writing the name, recursively and with root processing instructions.
     */
    public StringBuffer serialize(boolean serializeEmptyContent) {
        StringBuffer io = new StringBuffer();
        this.serialize(io, 0, true, true, serializeEmptyContent, true);
        return io;
    }

    public void serialize(StringBuffer sb, int indent, boolean writeName, boolean recursive) {
        serialize(sb, indent, writeName, recursive, false, true);
    }

    /**
     * This base version writes only processing instructions: for the root only when
     * serializeRootPI is set, for any other type always. Pairs are read with the same stepping as
     * in bindProcessingInstructions. Example: ["a","x","b","y"] at indent 1 writes a newline,
     * seven spaces and "<?a x?>", then the same for b.
     */
    public void serialize(StringBuffer sb, int indent, boolean writeName, boolean recursive, boolean serializeEmptyContent, boolean serializeRootPI) {
        if ((isRoot() && serializeRootPI || !isRoot()) && _processingInstructions != null && _processingInstructions.length > 0) {
            String target;
            String data;
            int counter = 0;
            for (int i = 0; i < _processingInstructions.length / 2; i++) {
                if (counter > 0) {
                    counter++;
                }
                target = _processingInstructions[counter];
                counter++;
                data = _processingInstructions[counter];
                // A brirelin-var instruction whose data contains this type's own variable name is
                // not written. Every other pair is emitted as "<?target data?>" on its own line.
                if (_varName == null || !PI_TARGET_BRIRELIN_VAR.equalsIgnoreCase(target)
                        || data.indexOf(_varName) == -1) {
                    sb.append("\n");
                    if (indent > 0) {
                        makeIndent(sb, indent);
                    }
                    sb.append("<?" + target + " " + data + "?>");
                }
            }
        }
    }

    /**
     * Writes the processing instructions of this type, as serialize(StringBuffer, int, ...) does,
     * without indent.
     */
    public void serializePI(StringBuffer sb) {
        serialize(sb, 0, false, false, false, true);
    }

    /**
     * Serializes with the recursion, empty content and root instruction flags of the
     * configuration. Its modifier, if any, is set on the document for this call only.
     */
    public void serialize(StringBuffer sb, SerializationConfiguration serConfig) {
        // The previous modifier is restored in finally, so an exception during serialization
        // cannot leave the configuration's modifier on the DOM.
        SerializationModifier oldModifier = getDOM().getSerializationModifier();
        if (serConfig.getModifier() != null) {
            getDOM().setSerializationModifier(serConfig.getModifier());
        }
        try {
            serialize(sb, 0, true, serConfig.isRecursive(), serConfig.isSerializeEmptyMandatoryContent(), serConfig.isSerializeRootPI());
        } finally {
            getDOM().setSerializationModifier(oldModifier);
        }
    }

    /**
     * Turning the flag off first removes this type's mandatory and cardinality validation errors,
     * which needs the DOM's controller.
     */
    public void setApplicationRequired(boolean required) {
        if (!required) {
            this.getDOM().getController().getErrorController().removeMandatoryAndCardinalityValidationErrors(this);
        }
        getStyle().setApplicationRequired(required);
    }

    /**
     * With setAxisMandatory the same value is applied to every ancestor up to the root.
     */
    public void setApplicationRequired(boolean required, boolean setAxisMandatory) {
        setApplicationRequired(required);
        if (this.getParent() != null && setAxisMandatory) {
            this.getParent().setApplicationRequired(required, setAxisMandatory);
        }
    }

    public void setCodeSetValues(String url, String codeSetName, String[] values, String defaultSelection) {
        setCodeSetValues(url, codeSetName, values, defaultSelection, false, false);
    }

    public void setCodeSetValues(String url, String codeSetName, String[] values, String defaultSelection, boolean useCodesetLabels) {
        setCodeSetValues(url, codeSetName, values, defaultSelection, false, false, useCodesetLabels);
    }

    public void setCodeSetValues(String url, String codeSetName, String[] values,
            String defaultSelection, boolean syncWithCodeEnum, boolean valueBasedSync) {
        setCodeSetValues(url, codeSetName, values, defaultSelection, syncWithCodeEnum, valueBasedSync, true);
    }

    /**
     * The style loads the code set; a simple type without a value then gets defaultSelection,
     * which may be null. The public overloads without syncWithCodeEnum pass false for both sync
     * flags.
     */
    private void setCodeSetValues(String url, String codeSetName, String[] values,
            String defaultSelection, boolean syncWithCodeEnum, boolean valueBasedSync, boolean useCodesetLabels) {
        getStyle().setCodeSetValuesFromFile(url, codeSetName, values, syncWithCodeEnum, valueBasedSync, useCodesetLabels);
        if (this.isSimple() && ((SimpleType) this).getValue() == null) {
            ((SimpleType) this).setValue(defaultSelection);
        }
    }

    /**
     * Returns false, setting nothing, when the named child is missing or not simple.
     */
    public boolean setDirectChildValue(String childName, String value, boolean temporary) {
        Type child = this.getDirectChild(childName);
        if (child != null && child.isSimple()) {
            ((SimpleType) child).setValue(value, temporary);
            return true;
        }
        return false;
    }

    public boolean setDirectChildValue(String childName, String value) {
        return setDirectChildValue(childName, value, false);
    }

    protected void doSetChoosenType(Type type) {
        // Changing the stamp makes checkCache drop the cached serializable, mandatory and derived
        // flags at its next call, unless the clock happens to equal the DOM's stamp.
        this._changedTS = System.currentTimeMillis();
        _choosen = type;

    }

    public void setChoosenType(Type type) {
        setChoosenType(type, false);
    }

    public void setChoosenType(Type type, boolean isTemporary) {
        setChoosenType(type, isTemporary, true);
    }

    protected void setChoosenType(Type type, boolean isTemporary, boolean includingData) {
        setChoosenType(null, type, isTemporary, includingData);
    }

    public void setChoosenType(Object source, Type type, boolean isTemporary, boolean includingData) {
        setChoosenType(source, type, isTemporary, includingData, false);
    }

    public void setChoosenType(Object source, Type type, boolean isTemporary, boolean includingData, boolean isInitializing) {
        boolean isBinding = getDOM().isBinding();
        setChoosenType(source, type, isTemporary, includingData, isInitializing, isBinding);
    }

    /**
     * Outside binding all changes are grouped in one compound undo edit unless one is already
     * open; only the call that opened it closes it at the end. Options are compared by identity:
     * choosing something where nothing was, or switching between different options, is a change,
     * while choosing the same option again is not.
     */
    public void setChoosenType(Object source, Type type, boolean isTemporary, boolean includingData, boolean isInitializing, boolean isBinding) {
        Document dom = this.getDOM();
        boolean wasCompoundEditState = dom.getUndoManager().isInCompoundEditState();
        if (!wasCompoundEditState && !isBinding) {
            dom.getUndoManager().startCompoundEdit();
        }

        Type emptyType;
        boolean hasChanged;
        Type oldType = null;
        if (_choosen != null) {
            oldType = _choosen;
        }

        if (_choosen == null && type != null) {
            hasChanged = true;
        } else {
            hasChanged = _choosen != null && _choosen != type;
        }

        // Clearing deregisters the keys in the old option, ignoring a KeyRefException. When this
        // is a real change outside binding and includes data, a composite's empty type replaces
        // the old option in the fired remove and add events.
        if (type == null) {
            if (_choosen != null) {
                try {
                    this.notifyChildsForDeletion(_choosen, true);
                } catch (KeyRefException ex) {
                }
            }
            doSetChoosenType(null);
            if (this.isComposite() && ((CompositeType) this).getEmptyType() != null) {
                if (!isBinding && includingData && hasChanged) {
                    emptyType = ((CompositeType) this).getEmptyType();
                    emptyType.setParent(this);
                    dom.fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(oldType), isTemporary);
                    dom.fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(emptyType), isTemporary);
                }
            }
        } else {
            // A change marks this type and its ancestors changed unless it is temporary, binding
            // or blocked by the controller. Choosing an empty type is not kept: the selection goes
            // back to null and a composite's choices are removed; choosing a real option clears
            // this type's validation error and lets the DOM create the list items it needs.
            this.setNoneChoosen(false);
            doSetChoosenType(type);
            if (hasChanged) {
                if (!isTemporary && !isBinding && !getDOM().getController().isBlockDirtyChange()) {
                    this.setHasChanged(true);
                }

                if (type.isEmpty()) {
                    doSetChoosenType(null);
                    if (this.isComposite()) {
                        try {
                            ((CompositeType) this).removeChoices();
                        } catch (ListModificationException ex) {
                        }
                    }
                } else {
                    this.getDOM().getController().getErrorController().removeValidationError(this);
                }

                if (_choosen != null && !isBinding && !isTemporary) {
                    if (this.isComposite()) {
                        dom.checkAutoCreateListItems(_choosen);
                    }
                }
                if (oldType != null) {
                    if (includingData && !isBinding) {
                        dom.fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(oldType), isTemporary);
                    }
                }
                if (includingData && !isBinding) {
                    dom.fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(type), isTemporary);
                }
            }
        }
        // Reads the DOM's binding state, not the isBinding argument. Outside initialization and
        // temporary changes it records the undo step, deregisters the old option's keys, registers
        // the new option's keys and key references, and on a real change drops the old option's
        // variables and refreshes variable references.
        if (!isInitializing && !isTemporary && !this.getDOM().isBinding()) {
            this.getDOM().getUndoManager().addChoiceChangeUndoableEditEvent(null, this, type, oldType, isTemporary);
            try {
                if (oldType != null) {
                    this.notifyChildsForDeletion(oldType, true);
                }
            } catch (KeyRefException e) {
            }
            if (type != null) {
                this.notifyChildsForCreation(type);
            }
            if (hasChanged) {
                if (oldType != null) {
                    DOMVariableHelper.removeVarsFor(oldType);
                }
                this.getDOM().updateVarRefs();
            }
        }
        if (!wasCompoundEditState && !isBinding) {
            dom.getUndoManager().stopCompoundEdit();
        }
    }

    /**
     * Only the first non-null DOM assigns a type id; later DOM changes keep it.
     */
    public void setDOM(Document DOM) {
        this._DOM = DOM;
        if (this._typeID == -1l && DOM != null) {
            this._typeID = getDOM().incrementAndGetUID();
        }
    }

    /**
     * See the private generateIdNew for how the index path is built.
     */
    public short[] generateIdNew(boolean ignoreList) {
        short[] id = generateIdNew(this, 0, ignoreList);
        return id;
    }

    /**
     * Older layout: the array has one slot more than the counted depth and is filled from the end,
     * so leading slots stay 0. Example: a field at index 2 of composite p at index 0 of the root
     * gives [0, 0, 0, 2].
     */
    public short[] generateId(boolean ignoreList) {
        int dep = this.getDeepness(this, 0, ignoreList);
        if (this.isList() && ignoreList) {
            dep++;
        }
        short[] id = new short[dep + 1];
        id = this.generateId(this, id, id.length - 1, ignoreList);

        return id;
    }

    /**
     * Assigned once per instance from the global counter under this instance's lock, so each type
     * gets a distinct value; clone resets it so copies get their own.
     */
    public long getUID() {
        if (this._uid == -1l) {
            synchronized (this) {
                if (this._uid == -1l) {
                    this._uid = incrementAndGetUID();
                }
            }
        }
        return this._uid;
    }

    /**
     * -1 is skipped because it marks an unassigned UID.
     */
    public static long incrementAndGetUID() {
        long nextID = liveInstanceIDs.incrementAndGet();
        if (nextID == -1l) {
            nextID = liveInstanceIDs.incrementAndGet();
        }
        return nextID;
    }

    public static long getLastUID() {
        return liveInstanceIDs.get();
    }

    public long getTypeID() {
        return this._typeID;
    }

    public void setTypeID(long id) {
        this._typeID = id;
    }

    /**
     * Identity hash, as Object gives; maps keyed by types, such as CONTEXT_XUI_DEFS, rely on it.
     */
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Fills id from index level downward with this type's position in each parent. List parents
     * add a slot only when ignoreList is false; every other parent is cast to CompositeType.
     * Recursion ends at the root, leaving the lower slots unchanged.
     */
    private short[] generateId(Type type, short[] id, int level, boolean ignoreList) {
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
                    id[level] = (short) composites.indexOf(type);
                    level--;
                    generateId(pt, id, level, ignoreList);
                }
            }
        }
        return id;
    }

    /**
     * Climbs to the root, counting each parent that takes a slot, and allocates the array there
     * with one slot per counted level plus slot 0 for the root, which stays 0. On the way back
     * each frame writes its index into the slot counted for it. With ignoreList a list parent
     * passes through without a slot, so an entry's position in its list is not recorded. Example:
     * a field at index 2 of composite p at index 0 of the root gives [0, 0, 2]; the root itself
     * gives [0].
     */
    private short[] generateIdNew(Type type, int level, boolean ignoreList) {
        short[] id = null;
        Type pt = null;
        if (type != null) {
            pt = type.getParent();
            if (pt != null) {
                if (pt.isList()) {
                    if (ignoreList) {
                        id = generateIdNew(pt, level, ignoreList);
                    } else {
                        id = generateIdNew(pt, ++level, ignoreList);
                        id[id.length - 1 - --level] = (short) ((ListType) pt).indexOf(type);
                    }
                } else {
                    id = generateIdNew(pt, ++level, ignoreList);
                    List<Type> composites = ((CompositeType) pt).getComposites();
                    id[id.length - 1 - --level] = (short) composites.indexOf(type);
                }
            } else {
                id = new short[++level];
            }
        }
        return id;
    }

    /**
     * Counts this type and every ancestor, lists only when ignoreList is false.
     */
    private int getDeepness(Type type, int deepness, boolean ignoreList) {
        if (type != null) {
            if (type.isList()) {
                if (!ignoreList) {
                    deepness++;
                }
            } else {
                deepness++;
            }
            return getDeepness(type.getParent(), deepness, ignoreList);
        } else {
            return deepness;
        }
    }

    public void setTreeID(short[] id) {
        this._treeID = id;
    }

    public void setSerializable(boolean isSerializable) {
        setSerializable(isSerializable, true);
    }

    /**
     * Events are fired only once XUI is initialized.
     */
    public void setSerializable(boolean isSerializable, boolean checkForEmptyContent) {
        this.setSerializable(isSerializable, checkForEmptyContent, getDOM().isXUIInitialized());
    }

    /**
     * Stores the empty-content choice, clears the serializable cache and, only when the flag
     * really changes and fireEvent is set, fires a serialization change event with old and new
     * value.
     */
    public void setSerializable(boolean isSerializable, boolean checkForEmptyContent, boolean fireEvent) {
        _checkForEmptyContent = new Boolean(checkForEmptyContent);
        boolean oldValue = this._serializable;
        this._serializable = isSerializable;
        this._isSerCache = -1;
        if (fireEvent && oldValue != this._serializable) {
            this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_SERIALIZATION_CHANGED(this, oldValue, isSerializable));
        }
    }

    /**
     * Pins the cached isSerializable answer to force until the DOM's update stamp changes; with a
     * serialization modifier set, isSerializable bypasses the cache, so the pin has no effect
     * there.
     */
    public void forceSerialization(boolean force) {
        this._changedTS = this._DOM.getLastDomUpdateTimeStamp();
        this._isSerCache = force ? (byte) 1 : (byte) 0;
    }

    public boolean checkForEmptyContent() {
        if (this._checkForEmptyContent == null) {
            this._checkForEmptyContent = Boolean.TRUE;
        }
        return this._checkForEmptyContent.booleanValue();
    }

    public void showLabel(boolean visible) {
        this.getStyle().setLabelVisible(visible);
    }

    public void setVisible(boolean visible) {
        this.getStyle().setVisibleAtRuntime(visible);
    }

    /**
     * Besides the own flag it sets the style's renderable and visible flags and clears its choice
     * names; isRenderable needs both the field and the style flag.
     */
    public void setRenderable(boolean renderable) {
        this._renderable = renderable;
        this.getStyle().setRenderable(renderable);
        this.getStyle().setVisible(renderable);
        this.getStyle().setChoiceNames(null);
    }

    public boolean isRenderable() {
        return this._renderable && this.getStyle().isRenderable();
    }

    public void setVisibleAndSerializable(boolean visible, boolean isSerializable) {
        this.setVisible(visible);
        this.setSerializable(isSerializable);
    }

    /**
     * The style is updated first, then every visualizer shown for this type.
     */
    public void setEnabled(boolean enabled) {
        this.getStyle().setEnabled(enabled);
        List<Visualizer> possibleTargetVis = TypeVisualizerFactory.getInstance().getAllVisualizers(this);
        for (int pt = 0; pt < possibleTargetVis.size(); pt++) {
            Visualizer view = possibleTargetVis.get(pt);
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    void setName(String name) {
        this._name = name != null ? name.intern() : null;
    }

    /**
     * Changing the parent invalidates the cached parent list, XPath and tree ID, which all depend
     * on the ancestors.
     */
    public void setParent(Type parent) {
        this._parent = parent;
        this._hasParentListBeenResolved = false;
        setDirtyXPath(true);
    }

    public void setSchemaElement(SchemaNode element) {
        this._schemaElement = element;
    }

    public void setTreeIcon(String gifName) {
        this.getStyle().setTreeIcon(gifName);
    }

    public void setUIDefinition(XUIDefinition uiDefinition) {
        setUIDefinition(uiDefinition, true);
    }

    /**
     * A definition set here marks global XUI as unmatched and not yet checked; with doAtCreation a
     * non-null definition also runs doAtTypeCreation.
     */
    public void setUIDefinition(XUIDefinition uiDefinition, boolean doAtCreation) {
        setUiDefinitionInt(uiDefinition);
        this._globalXUIDefinitionsChecked = false;
        this.setHasGlobalXUI((byte) 0);
        if (uiDefinition != null && doAtCreation) {
            this.doAtTypeCreation();
        }
    }

    public byte hasGlobalXUI() {
        return this._hasGlobalXUI;
    }

    public void setHasGlobalXUI(byte hasGlobalXUI) {
        this._hasGlobalXUI = hasGlobalXUI;
    }

    /**
     * Skipped during binding, and runs only when the type already has its own UI definition.
     */
    public void checkModifyStyle() {
        if (this.getDOM() != null && !this.getDOM().isBinding()) {
            StyleModifier sm = this.getDOM().getStyleModifier();
            if (sm != null && this.getUIDefinitionInt() != null) {
                sm.modify(this.getUIDefinitionInt());
            }
        }
    }

    public void setUserObject(Object object) {
        this._userObject = object;
    }

    public String toString() {
        return getXPathLocation();
    }

    /**
     * The action identifier and source client properties are consumed by this call, so they apply
     * to one message only; the resulting user error goes to the DOM's error controller.
     */
    public void showMessage(String message, String classification, boolean showDialog, boolean needsUserAcceptance) {
        UserError error;
        Object identifier = this.getClientProperty("ACTION_IDENTIFIER");
        Type raiser = (Type) this.getClientProperty("ACTION_SOURCE");
        this.getClientProperties().remove("ACTION_SOURCE");
        this.getClientProperties().remove("ACTION_IDENTIFIER");
        error = new UserError(this, identifier, message, needsUserAcceptance, showDialog, false, classification);
        error.setRaiser(raiser);
        this.getDOM().getController().getErrorController().addError(error);
    }

    public void showHint(String text, boolean isFormula, Color color, boolean isBold) {
        this.getStyle().setHint(text, isFormula, color, isBold);
    }

    public void removeHint() {
        this.getStyle().removeHint();
    }

    /**
     * Uses and removes the same two action properties as showMessage so the matching error can be
     * found and removed.
     */
    public void removeMessage() {
        Object identifier = this.getClientProperty("ACTION_IDENTIFIER");
        Type raiser = (Type) this.getClientProperty("ACTION_SOURCE");
        this.removeClientProperty("ACTION_IDENTIFIER");
        this.removeClientProperty("ACTION_SOURCE");
        UserError error = new UserError(identifier, this);
        error.setRaiser(raiser);
        this.getDOM().getController().getErrorController().removeError(error);
    }

    /**
     * With an editor the node is inserted into its tree model; without one the style is marked as
     * tree entry and a tree change event is fired.
     */
    public void addTreeNode(boolean shouldBeSerialized) {
        setSerializable(shouldBeSerialized);
        Document dom = this.getDOM();
        if (dom.getEditor() != null) {
            dom.getEditor().getTreeModel().insertNode(this);
        } else {
            this.getStyle().setTreeEntry(true);
            dom.fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(this));
        }
    }

    public void removeTreeNode(boolean shouldBeSerialized) {
        setSerializable(shouldBeSerialized);
        Document dom = this.getDOM();
        if (dom.getEditor() != null) {
            dom.getEditor().getTreeModel().removeNode(this);
        } else {
            this.getStyle().setTreeEntry(false);
            dom.fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(this));
        }
    }

    /**
     * Without a DOM there are no errors; with one, the error controller's list for this type
     * decides.
     */
    public boolean hasValidationError() {
        if (this.getDOM() != null) {
            return (this.getDOM().getController().getErrorController().getErrorsForType(this, 1).size() > 0);
        } else {
            return false;
        }
    }

    public boolean isKeyContext() {
        return this._isKeyContext;
    }

    public void setIsKeyContext(boolean isContext) {
        this._isKeyContext = isContext;
    }

    public boolean isKey() {
        return false;
    }

    public boolean isKeyRef() {
        return false;
    }

    /**
     * True when no DOM or root exists, and for types outside the root's subtree; the root and its
     * descendants are not global.
     */
    public boolean isGlobal() {
        Document dom = this.getDOM();
        if (dom == null || dom.getRootType() == null) {
            return true;
        }
        if (this.isRoot()) {
            return false;
        }

        if (this.isDerivedFrom(dom.getRootType())) {
            return false;
        }

       return true;
    }

    public void checkGlobalUIDefinition() {
        checkGlobalUIDefinition(false);
    }

    /**
     * As checkGlobalUIDefinition(); with forceGlobalEval the global types are evaluated also for a
     * type below an editing type outside the XUI editor, where they otherwise count as none.
     */
    public void checkGlobalUIDefinition(boolean forceGlobalEval) {
        // Forced evaluation runs before the start time is taken, so it is not added to
        // _globalInitUITime.
        if (forceGlobalEval) {
            initGlobals();
        }
        long start = System.currentTimeMillis();
        if (this.getDOM() != null) {
            this.setHasGlobalXUI((byte)0);

            if (this.getDOM().getGlobalXUIDefinitions().size() > 0) {
                List<Type> globalTypes = this.getGlobalTypes();
                List<String> globalTypesXPaths = this.getGlobalTypesXPaths();
                if (globalTypes != null) {
                    // The global types are tried from last to first, and the first definition that
                    // applies ends the loop. Each lookup uses the qualified name and the XPath,
                    // with null as the context key; a miss on a path containing "/UNNAMED" is
                    // retried after StringUtil.replaceAllBetween rewrites it.
                    for (int g = globalTypes.size(); g > 0; g--) {
                        SchemaNode globalNode = (SchemaNode) globalTypes.get(g - 1);
                        String globalXUIKey1 = globalNode.getQName();
                        String globalXUIKey2 = globalTypesXPaths.get(g - 1);
                        String globalXUIKey3 = null;
                        XUIDefinition globalXUIDefinition = (XUIDefinition) this.getDOM().getGlobalXUIDefinitions().get(globalXUIKey1 != null ? globalXUIKey1 : "", globalXUIKey2 != null ? globalXUIKey2 : "", globalXUIKey3);
                        if (globalXUIDefinition == null) {
                            if (globalXUIKey2.indexOf("/UNNAMED") != -1) {
                                globalXUIKey2 = StringUtil.replaceAllBetween(globalXUIKey2, "/UNNAMED", "/", "/");
                                globalXUIDefinition = (XUIDefinition) this.getDOM().getGlobalXUIDefinitions().get(globalXUIKey1 != null ? globalXUIKey1 : "", globalXUIKey2 != null ? globalXUIKey2 : "", globalXUIKey3);
                            }
                        }

                        if (globalXUIDefinition != null) {
                            this.setHasGlobalXUI((byte) 1);
                            // A list takes only definitions written for lists, whose XUI path ends
                            // in "[list]"; otherwise the loop goes on, though the global flag is
                            // already 1.
                            if (!this.isList() || globalXUIDefinition.getXUIXPath().endsWith("[list]")) {

                                XUIDefinition xuiDef = new XUIDefinition(this, null, true, this.isDerivedFromEditingType());
                                // For a composite whose global entity is simple and that has a
                                // content type, the definition is put on the content type; either
                                // way the serializable flag is taken from the new definition's
                                // style.
                                if (this.isComposite() && this.getDOM().getSchema().getGlobalEntity(globalNode.getNode().getType(), globalXUIKey1) != null && this.getDOM().getSchema().getGlobalEntity(globalNode.getNode().getType(), globalXUIKey1).isSimple() && ((CompositeType) this).getContentType() != null) {
                                    ((CompositeType) this).getContentType().setUiDefinitionInt(xuiDef);
                                    xuiDef.setType(((CompositeType) this).getContentType());
                                    xuiDef.reinitialize(globalXUIDefinition);
                                    this._serializable = xuiDef.getStyle().getSerializable();
                                } else {
                                    this.setUiDefinitionInt(xuiDef);
                                    xuiDef.reinitialize(globalXUIDefinition);
                                    this._serializable = xuiDef.getStyle().getSerializable();
                                }
                                break;
                            }
                        }
                    }
                }
            }
            this._globalXUIDefinitionsChecked = true;
            long stop=System.currentTimeMillis();
            _globalInitUITime+=stop-start;
        }
    }

    /**
     * Same lookup as checkGlobalUIDefinition but without the "/UNNAMED" retry or the list rule,
     * and without changing anything.
     */
    private boolean hasGlobalUIDefinition() {
        if (this.getDOM() != null && this.getDOM().getGlobalXUIDefinitions().size() > 0) {
            List<Type> globalTypes = this.getGlobalTypes();
            List<String> globalTypesXPaths = this.getGlobalTypesXPaths();
            if (globalTypes != null) {
                for (int g = globalTypes.size(); g > 0; g--) {
                    SchemaNode globalNode = (SchemaNode) globalTypes.get(g - 1);
                    String globalXUIKey1 = globalNode.getQName();
                    String globalXUIKey2 = globalTypesXPaths.get(g - 1);
                    String globalXUIKey3 = null;
                    XUIDefinition globalXUIDefinition = (XUIDefinition) this.getDOM().getGlobalXUIDefinitions().get(globalXUIKey1 != null ? globalXUIKey1 : "", globalXUIKey2 != null ? globalXUIKey2 : "", globalXUIKey3);

                    if (globalXUIDefinition != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Tries every pair of this type's global types and the context's global types, in forward
     * order, with a three-key lookup; the first hit is copied into a new definition for this type.
     * Unlike the other lookups, a null qualified name is passed as is. With no hit null is
     * returned.
     */
    private XUIDefinition resolveGlobalXUIDefinition(Type context) {
        XUIDefinition xuiDef = null;

        if (this.getDOM() != null && this.getDOM().getGlobalXUIDefinitions().size() > 0) {
            List<Type> globalTypes = this.getGlobalTypes();
            List<String> globalTypesXPaths = this.getGlobalTypesXPaths();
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
                            xuiDef = (XUIDefinition) this.getDOM().getGlobalXUIDefinitions().get(globalXUIKey1, globalXUIKey2, globalXUIKey3);

                            if (xuiDef != null) {
                                XUIDefinition xuiDef2 = new XUIDefinition(this, null, true, this.isDerivedFromEditingType());
                                xuiDef2.reinitialize(xuiDef);
                                return xuiDef2;
                            }

                        }
                    }
                }
            }
        }
        return xuiDef;
    }

    public void setBackground(Color color) {
        this.getStyle().setBackgroundColor(color);
    }

    public void setForeground(Color color) {
        this.getStyle().setForegroundColor(color);
    }

    public void setLabelColor(Color color) {
        getStyle().setLabelColor(color);
    }

    public void setLabelText(String text) {
        getStyle().setLabelText(text);
    }

    public abstract Type getChild(String name);

    public abstract Type getChild(String name, String namespace);

    /**
     * Appends ` name="value"` with entities escaped. A serializable attribute without value writes
     * an empty value, or the default null value when empty mandatory content is serialized and
     * this owner type is on a mandatory axis. A non-serializable attribute is still written with
     * its default null value when that setting is on and the attribute is on a mandatory axis;
     * otherwise nothing is written.
     */
    protected void serializeAttribute(StringBuffer sb, SimpleType simple) {
        String attrValue;
        String delimitierTag = "\"";
        boolean serialize = simple.isSerializable(true);
        if (serialize) {
            attrValue = simple.getValue();
            if (attrValue != null) {
                attrValue = TextTools.replaceGlobalEntities(attrValue);
            } else {
                attrValue = "";
                if (this.getGlobalDefinition().isSerializingEmptyMandatoryContent() && this.isMandatoryAxis()) {
                    attrValue = simple.evalDefaultNullValue();
                }
            }
            sb.append(" ");
            sb.append(simple.getName());
            sb.append("=");
            sb.append(delimitierTag);
            sb.append(attrValue);
            sb.append(delimitierTag);
        } else if (this.getGlobalDefinition().isSerializingEmptyMandatoryContent() && simple.isMandatoryAxis()) {
            attrValue = simple.evalDefaultNullValue();
            sb.append(" ");
            sb.append(simple.getName());
            sb.append("=");
            sb.append(delimitierTag);
            sb.append(attrValue);
            sb.append(delimitierTag);
        }
    }

    /**
     * Example: a tree parent labelled "Order" and own label "Qty" give "Order; Qty"; without a
     * tree parent just the own label.
     */
    public String getTreeHierarchyContext() {
        String context = "";
        Type treeParent = this.getRepresentedTreeNodeParent();
        if (treeParent != null) {
            context = treeParent.getStyle().getTreeLabelText() + "; ";
        }
        context += this.getStyle().getLabelText();
        return context;
    }

    public String getFullCaption() {
        return getFullCaption(-1);
    }

    /**
     * A negative length means 30. Each ancestor's visual name is joined with " - ", root first; a
     * list entry gets its 1-based position, taken from the list's sort indexes when present, or
     * "[?]" when not found. Labels longer than labelLength are cut and end with "...", after the
     * index was added. Example: "Order - Lines - Line[2] - Qty".
     */
    public String getFullCaption(int labelLength) {
        if (labelLength < 0) {
            labelLength = 30;
        }
        String fullCaption = "";
        String separatorCharacter = " - ";
        String labelOverFlowEnding = "...";
        String label;
        String currentTypeDescription = null;

        for( Type parentType = this.getParent(); parentType!=null; parentType = parentType.getParent()) {
            label = parentType.getVisualName();
            if (label != null && parentType.getParent() != null && parentType.getParent().isList()) {
                int index = 0;
                ListType parentList = (ListType) parentType.getParent();
                List list = parentList.getList();
                if (list != null && list.size() > 0 && list.contains(parentType)) {
                    int origIndex = list.indexOf(parentType);
                    if (origIndex >= 0) {
                        if (parentList.getSortIndexes() != null) {
                            index = parentList.getSortIndexes()[origIndex] + 1;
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
        // The type's own visual name is cut the same way.
        int currentLength = currentTypeDescription.length();
        if (currentLength > labelLength) {
            String partialLabel = currentTypeDescription.substring(0, labelLength);
            currentTypeDescription = partialLabel + labelOverFlowEnding;
        }

        if (fullCaption != null && fullCaption.length() > 0) {
            fullCaption = fullCaption + currentTypeDescription;
        } else {
            fullCaption = currentTypeDescription;
        }
        return fullCaption;
    }

    public String getValue() {
        return null;
    }

    /**
     * True when the XUI defines a display value for this type (see StyleDefinition.hasDisplayValue).
     */
    public boolean hasDisplayValue() {
        return hasUIDefinition() && getStyle().hasDisplayValue();
    }

    /**
     * First non-null of: a simple type's label unless it equals the name, the tree label for tree
     * nodes, the choice label under a choice, the caption title, the dialog label of a parent
     * list, and finally the name. getXUIDefinition creates a definition when none exists.
     */
    public String getVisualName() {
        String label = null;
        XUIDefinition xuiDef = this.getXUIDefinition();
        if (this.isSimple() && xuiDef.getStyle().getLabelText() != null) {
            label = xuiDef.getStyle().getLabelText();
            if (label != null && label.equals(this.getName())) {
                label = null;
            }
        }
        if (label == null && this.isRepresentedAsTreeNode()) {
            label = xuiDef.getStyle().getTreeLabelText();
        }
        if (label == null && this.getParent() != null && this.getParent().isChoice()) {
            label = xuiDef.getStyle().getLabelChoiceText();
        }
        if (label == null) {
            label = xuiDef.getStyle().getCaptionTitleLabel();
        }
        if (label == null && this.getParent() != null && this.getParent().isList()) {
            ListType parentList = (ListType) this.getParent();
            String dialogTitle = parentList.getStyle().getDialogLabel();
            if (dialogTitle != null) {
                label = dialogTitle;
            }
        }
        if (label == null) {
            label = this.getName();
        }
        return label;
    }

    /**
     * As getVisualName(), but the lookups give what def says when they find no text, and with
     * evalParent false the parent's choice and list labels are not tried. Without any label the
     * result is what def says (the name if def is null).
     */
    public String getVisualName(NLS.NLS_UNDEFINED_RETURN_VALUE def, boolean evalParent) {
        String label = null;
        XUIDefinition xuiDef = getXUIDefinition();
        if ((isSimple()) && (xuiDef.getStyle().getLabelText(def) != null)) {
            label = xuiDef.getStyle().getLabelText(def);
            if (label != null) {
                // HTML labels are reduced to their text before the comparison with the name.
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

    public void domChanged(DOMChangeEvent event) {
    }

    /**
     * Uses the parent's composite children or list entries; the root and parentless types have no
     * siblings.
     */
    public Type getPreviousSibling() {
        Type previousType = null;
        Type pt = this.getParent();
        if (!this.isRoot() && pt != null) {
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

    public Type getNextSibling() {
        Type nextType = null;
        Type pT = this.getParent();
        if (!this.isRoot() && pT != null) {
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

    /**
     * Only the type's own definition counts; isUIDefinied also counts a matching global one.
     */
    public boolean hasUIDefinition() {
        return getUIDefinitionInt() != null;
    }

    /**
     * The global lookup result is cached in the global XUI flag, so later calls only compare.
     */
    public boolean isUIDefinied() {
        if (this.hasGlobalXUI() == -1) {
            if (this.hasGlobalUIDefinition()) {
                this.setHasGlobalXUI((byte) 1);
            } else {
                this.setHasGlobalXUI((byte) 0);
            }
        }

        return getUIDefinitionInt() != null || this.hasGlobalXUI() == 1;

    }

    public void setEditable(boolean editable) {
        setEditable(editable, false);
    }

    /**
     * A locked type cannot be made editable, only read-only. An unlocked style forces editable to
     * true. The value goes to the style, to every visualizer and, recursively, to every child or
     * list entry.
     */
    public void setEditable(boolean editable, boolean fireChange) {
        if (!editable || !this.isLocked()) {
            if (this.getStyle().isUnlocked()) {
                editable = true;
            }
            this.getStyle().setEditable(editable, fireChange);
            List<Visualizer> allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(this);
            if (allVisualizers.size() > 0) {
                Visualizer view = null;
                for (int i = 0; i < allVisualizers.size(); i++) {
                    view = allVisualizers.get(i);
                    if (view != null) {
                        view.setEditable(editable);
                    }

                }
            }
            List childs = null;
            if (this.isComposite()) {
                childs = ((CompositeType) this).getComposites();
            } else if (this.isList()) {
                childs = ((ListType) this).getList();
            }
            if (childs != null) {
                for (int i = 0; i < childs.size(); i++) {
                    ((Type) childs.get(i)).setEditable(editable, fireChange);
                }
            }
        }
    }

    public void setChoiceEnabled(boolean isEnabled) {
        this.getStyle().setChoiceEnabled(isEnabled);
    }

    public boolean isIncluded() {
        return this._isIncluded;
    }

    public Type getMixedContent() {
        return null;
    }

    protected void makeIndent(StringBuffer sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append(indentChars);
        }
    }

    public void setRecursionBuilt(boolean built) {
        _recursionBuilt = built;
    }

    /**
     * A composite counts as built once it has children; other types use the flag from
     * setRecursionBuilt.
     */
    public boolean hasRecursionBeenBuilt() {
        if (this.isComposite()) {
            return this.getDirectChildren().size() > 0;
        } else {
            return _recursionBuilt;
        }
    }

    public abstract void markAsDirtyXPath();

    public int countSubTypes() {
        return countSubTypes(this);
    }

    /**
     * Counts every descendant, including each list's editing type and its subtree, but not the
     * start type. The children are copied into a new list so adding the editing type leaves the
     * type's own list unchanged. Example: a composite with two simple children gives 2.
     */
    private int countSubTypes(Type type) {
        int currentNo = 0;
        Type child;
        List children = new Vector();
        children.addAll(type.getDirectChildren());
        if (type.isList()) {
            children.add(((ListType) type).getEditingType());
        }
        currentNo += children.size();
        for (int i = 0; i < children.size(); i++) {
            child = (Type) children.get(i);
            currentNo += countSubTypes(child);
        }
        return currentNo;
    }

    public XUIDefinition getXUIDefinition(boolean create, boolean isReleasing) {
        return getXUIDefinition(null, create, isReleasing);
    }

    public XUIDefinition getXUIDefinition(Type context, boolean create, boolean isReleasing) {
        return getXUIDefinition(context, create, isReleasing, false);
    }

    /**
     * Order of steps: a context definition wins; with create false a type without its own
     * definition gets null; unless releasing, the own definition finishes initialization
     * (late-built ones excepted) and its style sets the serializable flag, and global definitions
     * are checked once; a default definition is created if still missing; the style modifier runs
     * once when the DOM's init state is 5 or more.
     */
    public XUIDefinition getXUIDefinition(Type context, boolean create, boolean isReleasing, boolean blockStyleModifier) {
        XUIDefinition contextDef = resolveXUIDefinition(context);
        if (contextDef != null) {
            return contextDef;
        }

        if (!create && getUIDefinitionInt() == null) {
            return null;
        }

        if (!isReleasing ) {
            if (getUIDefinitionInt() != null && !getUIDefinitionInt().isLateBuilt()) {
                this.getUIDefinitionInt().finishInitialization();
                this._serializable = this.getUIDefinitionInt().getStyle().getSerializable();
            }

            if (getDOM() != null) {
                if (this.getDOM().isXUIInitialized() && this.getGlobalDefinition().useGlobalUIDefintions()
                        && !_globalXUIDefinitionsChecked
                        && (getUIDefinitionInt() == null
                        || getUIDefinitionInt() != null && !getUIDefinitionInt().hasBeenInitializedByXUISetting())
                        ) {
                    checkGlobalUIDefinition();
                }
            }
        }

        if (getUIDefinitionInt() == null) {
            setUiDefinitionInt(new XUIDefinition(this, null));
        }

        if (getUIDefinitionInt() != null) {
            if (_needXUIMaintain && !isReleasing) {
                 _needXUIMaintain = false;
            }
        }

        // The state is set to 1 before the modifier runs so a nested getXUIDefinition call does
        // not run it again; 2 marks it done.
        if (!blockStyleModifier && getDOM() != null && getDOM().getInitState() >= 5 && _styleModifierInitialized < 1) {
            _styleModifierInitialized = 1;
            this.checkModifyStyle();
            _styleModifierInitialized = 2;
        }
        return getUIDefinitionInt();
    }

    /**
     * Null or virtual contexts never resolve. A hit in the CONTEXT_XUI_DEFS client property is
     * used; otherwise a global definition found for the context is stored there. Misses are not
     * stored, so they are resolved again next time.
     */
    private XUIDefinition resolveXUIDefinition(Type context) {

        XUIDefinition contextDef = null;
        if (context != null && !context.isVirtual()) {
            HashMap<Type, XUIDefinition> contextXUIDefs = (HashMap<Type, XUIDefinition>) this.getClientProperty("CONTEXT_XUI_DEFS");
            if (contextXUIDefs != null) {
                contextDef = contextXUIDefs.get(context);
            }

            if (contextDef == null) {
                contextDef = resolveGlobalXUIDefinition(context);
                if (contextDef != null) {
                    this.addXUIViewContext(context, contextDef);
                }
            }
        }
        return contextDef;
    }

    public XUIDefinition getXUIDefinition(boolean create) {
        return getXUIDefinition(create, false);
    }

    /**
     * Returns the outermost list enclosing this type, or null. Example: a field inside an entry of
     * list b, which sits inside an entry of list a, gives a.
     */
    public ListType getLastParentList() {
        ListType listType;
        ListType parentList = this.getParentList();
        if (parentList == null) {
            return null;
        } else {
            listType = getLastParentList(parentList);
            return listType;
        }

    }


    public ListType getLastParentList(ListType listType) {
        ListType parentList = null;
        if (listType.getParent() != null) {
            parentList = listType.getParent().getParentList();
        }
        if (parentList != null) {
            return getLastParentList(parentList);
        } else {
            return listType;
        }
    }

    public void removeClientProperty(String key) {
        if (this._properties != null) {
            getClientProperties().remove(key);
        }
    }

    /**
     * During binding the empty-content check cannot run, so the value is computed without it and
     * the cache is cleared; otherwise the full answer is cached until the DOM's update stamp
     * changes.
     */
    public boolean isMandatoryAxis() {
        if (this._DOM != null && this._DOM.isBinding()) {
            this._isMandCache = -1;
            return isMandatoryAxis(false);
        } else {
            checkCache();

            if (this._isMandCache == -1) {
                this._isMandCache = isMandatoryAxis(true) ? (byte) 1 : (byte) 0;
            }
            return this._isMandCache == 1;
        }

    }

    public boolean isMandatoryAxis(boolean checkForEmptyContent) {
        return isMandatoryAxis(this, checkForEmptyContent);
    }

    /**
     * A type is on a mandatory axis when it is required, has no unnamed optional parent, and the
     * climb through non-list parents agrees; a list parent ends the climb with true. A parent that
     * is not itself mandatory still keeps the child mandatory when empty content is checked and
     * the parent composite has content. Example: a required street in an optional address is
     * mandatory once the address has any content, not while it is empty.
     */
    protected boolean isMandatoryAxis(Type type, boolean checkForEmptyContent) {
        if (!type.isRequired()) {
            return false;
        } else if (type.getSchemaElement().hasUnnamedOptionalParent()) {
            return false;
        } else if (checkForEmptyContent && this._DOM != null && this._DOM.isBinding()) {
            LogRegistry.getInstance().error(this.getClass(), "can't do this here because we are binding!");
            checkForEmptyContent = false;
        }

        Type pT = type.getParent();
        if (pT != null && !pT.isList()) {
            boolean parentMandatory = isMandatoryAxis(pT, checkForEmptyContent);
            if (!parentMandatory) {
                if (pT.isComposite()) {
                    if (checkForEmptyContent) {
                        if (((CompositeType) pT).hasEmptyContent(true, true)) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public void setAnonymous(boolean isAnonymous) {
        this._isAnonymous = new Boolean(isAnonymous);
    }

    public boolean isUserInstanciated() {
        return _userInstanciated;
    }

    public void setUserInstanciated(boolean userTriggered) {
        this._userInstanciated = userTriggered;

    }

    /**
     * Breadth-first walk over the subtree. Simple nodes deregister their keys, forced when check
     * is false, and their key references. Key contexts are collected and their key containers
     * removed after the walk, when every key below them has been deregistered. Any node that
     * cached a prefixed XPath is removed from the DOM's XPath encoder under it.
     */
    public void notifyChildsForDeletion(Type childToDelete, boolean check) throws KeyRefException {
        ArrayList childsToProcess = new ArrayList();
        Type achild;
        ArrayList keyKontextToProcess = new ArrayList();
        childsToProcess.add(childToDelete);
        for (int c = 0; c < childsToProcess.size(); c++) {
            achild = (Type) childsToProcess.get(c);
            if (achild.isSimple()) {
                if (achild.getSchemaElement().hasSchemaKeys()) {
                    this.getDOM().getKeyKeyRefManager().deRegisterKey(this, (SimpleType) achild, achild.getSchemaElement().getSchemaKeys(), !check);
                }
                if (achild.getSchemaElement().hasSchemaKeyRefs()) {
                    this.getDOM().getKeyKeyRefManager().deRegisterKeyRef((SimpleType) achild);
                }
            } else {
                if (((AbstractType) achild).isKeyContext()) {
                    keyKontextToProcess.add(achild);
                }
                childsToProcess.addAll(achild.getDirectChildren());
            }
            if (((AbstractType) achild)._pXpath != null) {
                this.getDOM().getXPathEncoder().remove(achild, ((AbstractType) achild)._pXpath);
            }
        }
        for (int k = 0; k < keyKontextToProcess.size(); k++) {
            this.getDOM().getKeyKeyRefManager().removeKeyContainer((Type) keyKontextToProcess.get(k));
        }
    }

    /**
     * Marks the created type and every descendant as user instantiated and registers the keys and
     * key references among them, ignoring key failures. Choices get their UI definition and chosen
     * option read, and UI-defined types their style, so these lazy parts exist before use. The
     * walk is breadth-first over a copy of the children.
     */
    public void notifyChildsForCreation(Type createdChild) {
        Type achild;

        createdChild.setUserInstanciated(true);
        if (createdChild.isKey()) {
            try {
                createdChild.getDOM().getKeyKeyRefManager().registerKey((SimpleType) createdChild, createdChild.getSchemaElement().getSchemaKeys(), false);
            } catch (KeyRefException ex) {
            }
        }

        if (createdChild.isKeyRef()) {
            createdChild.getDOM().getKeyKeyRefManager().registerKeyRef((SimpleType) createdChild, false);
        }
        if (createdChild.isChoice()) {
            createdChild.getXUIDefinition();
            createdChild.getChoosenType();
        }

        if (createdChild.isUIDefinied()) {

            createdChild.getStyle();
        }
        ArrayList<Type> childsToProcess = new ArrayList<Type>(createdChild.getDirectChildren());
        for (int c = 0; c < childsToProcess.size(); c++) {
            achild = childsToProcess.get(c);

            achild.setUserInstanciated(true);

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
                        achild.getDOM().getKeyKeyRefManager().registerKey((SimpleType) achild, achild.getSchemaElement().getSchemaKeys(), false);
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
     * Depth-first: simple key children are appended to found, other children are searched; the
     * passed type itself is not checked.
     */
    public void getAllKeyFieldChilds(List found, Type type) {
        Type child;
        List childs = type.getDirectChildren();
        for (int i = 0; i < childs.size(); i++) {
            child = (Type) childs.get(i);
            if (child.isSimple()) {
                if (child.isKey()) {
                    found.add(child);
                }
            } else {
                this.getAllKeyFieldChilds(found, child);
            }
        }
    }

    /**
     * A type without a template is its own template.
     */
    public Type getTemplate() {
        if (_template == null) {
            return this;
        }
        return _template;
    }

    public void setTemplate(Type template) {
        this._template = template;
    }

    /**
     * Returns the entry of parentList that is choiceType or one of its ancestors, or null.
     */
    public Type getParentBaseListEntry(ListType parentList, Type choiceType) {
        List posEdList = parentList.getList();
        Type editingClone = null;
        for (int i = 0; i < posEdList.size(); i++) {
            editingClone = (Type) posEdList.get(i);
            if (choiceType == editingClone || choiceType.isDerivedFrom(editingClone)) {
                return editingClone;
            }
        }
        return null;
    }

    public boolean isReleased() {
        return this._isReleased;
    }

    public String getRefName() {
        return getSchemaElement().getRefName();
    }

    /**
     * Marking dirty clears the prefixed path and the tree ID at once; the unprefixed path stays
     * until getXPathLocation rebuilds it. Marking clean only clears the flag.
     */
    public void setDirtyXPath(boolean isDirtyXPath) {
        this._isDirtyXPath = isDirtyXPath;
        if(isDirtyXPath) {
            this._pXpath = null;

            this._treeID = null;

        }
    }

    public void setNoneChoosen(boolean noneChoosen) {
        this._noneChoosen = noneChoosen;
    }

    public boolean isNoneChoosen() {
        return this._noneChoosen;
    }

    public final SchemaType getSchemaType() {
        return getSchemaElement().getSchemaType();
    }

    public final StyleDefinition getStyle() {
        return getStyle(null);
    }

    /**
     * Skips anonymous ancestors; null when all are anonymous or there is no parent.
     */
    public Type getFirstNamedParent() {
        if (this.getParent() != null) {
            if (!this.getParent().isAnonymous()) {
                return this.getParent();
            } else {
                return ((AbstractType) this.getParent()).getFirstNamedParent();
            }
        }
        return null;
    }

    /**
     * Takes the nearest tree-node ancestor's icon; when it has none, repeats the search from that
     * node's parent. Null when none is found.
     */
    public ImageIcon getMessageContextIcon() {
        String gifName;
        ImageIcon icon;
        Type treeParent = this.getRepresentedTreeNodeParent();
        if (treeParent != null) {
            gifName = treeParent.getStyle().getTreeIcon();
            if (gifName != null && gifName.length() > 0) {
                return BrireLinProperties.getImageIcon(gifName);
            } else if (treeParent.getParent() != null) {
                icon = ((AbstractType) treeParent.getParent()).getMessageContextIcon();
                if (icon != null) {
                    return icon;
                }
            }
        }
        return null;
    }

    /**
     * For styles with user-modified serialization, content is measured with serialization of empty
     * mandatory content switched off for the moment and then restored. A collapsed style on an
     * empty type makes it non-serializable and not application-required; content or an expanded
     * style leaves both as they are.
     */
    protected void doAtTypeCreation() {
        if (this.getStyle().useUserModifiedSerialization()) {
            GlobalDefinition globDef = this.getGlobalDefinition();
            boolean wasSerialEmptContent = globDef.isSerializingEmptyMandatoryContent();
            globDef.setSerializingEmptyMandatoryContent(false);
            boolean elemHasContent = !this.hasEmptyContent(false, true);
            globDef.setSerializingEmptyMandatoryContent(wasSerialEmptContent);
            boolean serCollapsed = this.getStyle().isUserModifiedSerializationCollapsed();
            boolean expand = !serCollapsed || elemHasContent;
            if (!expand) {
                this.setSerializable(false);
                this.getStyle().setApplicationRequired(false);
            }
        }
    }

    public boolean getSerializableFlag() {
        return this._serializable;
    }

    public void setGlobalEdType(boolean isGlobalEdType) {
        this._isGlobalEdType = isGlobalEdType;
    }

    public boolean isGlobalEdType() {
        return this._isGlobalEdType;
    }

    /**
     * Only a real change is applied and passed to the parent, so propagation stops at the first
     * ancestor already in that state. Clearing also clears ancestors without looking at their
     * other children.
     */
    public void setHasChanged(boolean changed) {
        if (changed != this._hasChanged) {
            this._hasChanged = changed;
            if (getParent() != null) {
               ((AbstractType)getParent()).setHasChanged(changed);
            }
        }
    }

    /**
     * True when the type or any ancestor is marked as global editing type.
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

    public String getVarName() {
        return _varName;
    }

    public void clearVarName() {
        this._varName = null;
    }

    public void setVarName(String varName) throws DuplicateVarException {
        setVarName(varName, false);
    }

    /**
     * As setVarName(varName, overwrite); isPublic is not read.
     */
    public void setVarName(String varName, boolean overwrite, boolean isPublic) throws DuplicateVarException {
        setVarName(varName, overwrite);
    }

    /**
     * The old name is unmapped only while it still maps to this type. A new name held by another
     * type throws DuplicateVarException unless overwrite is set; the same name leaves the mapping
     * alone. The VAR_NAME_* client properties are written only on first naming, with the XPath of
     * that moment; null unmaps but keeps them.
     */
    public void setVarName(String varName, boolean overwrite) throws DuplicateVarException {
        Type oldVarType = null;
        if (_varName != null) {
            oldVarType = getDOM().getVarToTypeMapping().get(_varName);
        }

        if (varName == null) {
            if (_varName != null && oldVarType == this) {
                getDOM().removeVarToTypeMapping(_varName);
            }
        } else if (!varName.equals(_varName)) {
            if (_varName != null && oldVarType == this) {
                getDOM().removeVarToTypeMapping(_varName);
            }
            if (varName != null) {
                if (!overwrite) {
                    oldVarType = getDOM().getVarToTypeMapping().get(varName);
                    if (oldVarType != null && oldVarType != this) {
                        throw new DuplicateVarException(varName, this, oldVarType);
                    }
                }
                getDOM().addVarToTypeMapping(varName, this);
            }
        }
        Map cProps = this.getClientProperties();
        if (varName != null && cProps.get("VAR_NAME_XPATH") == null) {
            cProps.put("VAR_NAME_XPATH", this.getXPathLocation());
            cProps.put("VAR_NAME_PREFIX", "");
            cProps.put("VAR_NAME_POSTFIX", "");
            cProps.put("VAR_IS_DYNAMIC", "false");
            cProps.put("VAR_CONDITION", "");
        }

        this._varName = varName;
    }

    /**
     * Created on first access; getUIState(id) reads without creating it.
     */
    public HashMap<String, String> getUIState() {
        if (this._uiState == null) {
            this._uiState = new HashMap<String, String>();
        }
        return this._uiState;
    }

    public String getUIState(String id) {
        if (this._uiState != null) {
            return this._uiState.get(id);
        }
        return null;
    }

    public void putUIState(String id, String param) {
        this.getUIState().put(id, param);
    }

    /**
     * Non-null containers are also registered with the enclosing list, this type itself if it is a
     * list, as pre-persist containers.
     */
    public void setPID(PIDContainer pids) {
        if (pids != null && ((AbstractType) getParentList()) != null) {
            ((AbstractType) getParentList()).registerPrePersistPIDs(pids);
        }
        this._pids = pids;
    }

    public final PIDContainer getPIDS() {
        return this._pids;
    }

    /**
     * Appended in order; the same container can be added more than once.
     */
    public final void registerPrePersistPIDs(PIDContainer pids) {
        if (_prePersistPids == null) {
            _prePersistPids = new ArrayList<PIDContainer>();
        }
        _prePersistPids.add(pids);
    }

    public final List<PIDContainer> getPrePersistPIDs() {
        return _prePersistPids;
    }

    public final long getDBTimeStamp() {
        return this._dbLoadTS;
    }

    public final void setDBTimeStamp(long time) {
        this._dbLoadTS = time;
    }

    @Override
    public Boolean showRequiredFlag() {
        return showRequiredFlag(false);
    }

    /**
     * As showRequiredFlag(), but with ignoreMandatoryAxis a required type shows the flag whatever
     * its mandatory axis says.
     */
    public Boolean showRequiredFlag(boolean ignoreMandatoryAxis) {
        // Three answers: TRUE shows the flag, FALSE hides it, and null when the requirement exists
        // but the global definition hides required states. The mandatory-axis check here is
        // computed fresh with the empty-content check, not taken from the cache. Example:
        // required, on the axis, not shown as label, with hidden states and not
        // application-required gives null.
        if (isRequired() && (ignoreMandatoryAxis || isMandatoryAxis(true)) && !getStyle().showAsLabel()) {
            if (!getGlobalDefinition().hideRequiredState()) {
                return Boolean.TRUE;
            } else if (getStyle().isApplicationRequired()) {
                return Boolean.TRUE;
            }
            return null;
        } else if (getStyle().isApplicationRequired()) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /**
     * Without a context the CONTEXT_XUI client property supplies one; the UI definition is created
     * when missing.
     */
    public final StyleDefinition getStyle(Type context) {
        if (context == null) {
            context = (Type) getClientProperty("CONTEXT_XUI");
        }

        return getXUIDefinition(context).getStyle();
    }

    public void setIsEditingType(boolean isEditingType) {
        this._isEditingType = isEditingType;
    }

    /**
     * Creates the map on first use and clears the cached context array so getXUIViewContexts
     * rebuilds it.
     */
    public void addXUIViewContext(Type contextType, XUIDefinition xuiDefinition) {
        HashMap<Type, XUIDefinition> contextXUIDefs = (HashMap<Type, XUIDefinition>) this.getClientProperty("CONTEXT_XUI_DEFS");
        if (contextXUIDefs ==null) {
            contextXUIDefs = new HashMap<Type, XUIDefinition>();
            this.putClientProperty("CONTEXT_XUI_DEFS", contextXUIDefs);
        }
        contextXUIDefs.put(contextType, xuiDefinition);
        this._xuiContexts = null;
    }

    /**
     * Without contexts the array holds one null entry, standing for the default definition, so a
     * loop over it runs once.
     */
    public Type[] getXUIViewContexts() {
        if (this._xuiContexts == null) {
           HashMap<Type, XUIDefinition> contextXUIDefs = (HashMap<Type, XUIDefinition>) this.getClientProperty("CONTEXT_XUI_DEFS");
           if (contextXUIDefs != null) {
               _xuiContexts = new Type[contextXUIDefs.size()];
               _xuiContexts = contextXUIDefs.keySet().toArray(_xuiContexts);
           } else {
               _xuiContexts = new Type[1];
               this._xuiContexts[0] = null;
           }
        }

        return _xuiContexts;
    }

    /**
     * Adds the holder once, also as table context when asked; ArrayUtil.contains gives a negative
     * value when absent. The call always recurses to all direct children with the table flag
     * false, even when this type already had the holder, and returns whether this type itself
     * gained it.
     */
    public boolean addViewContextType(Type viewHolder, boolean isTableViewContext) {
        boolean added = false;
        Type[] viewContexts = this.getViewContextTypes();
        if (ArrayUtil.contains(viewContexts, viewHolder) < 0) {
            viewContexts = ArrayUtil.addToArray(Type.class, viewContexts, viewHolder);
            this._viewContexts = viewContexts;
            added = true;

            if (isTableViewContext && ArrayUtil.contains(_tableViewContexts, viewHolder) < 0) {
                _tableViewContexts = ArrayUtil.addToArray(Type.class, _tableViewContexts, viewHolder);
            }
        }
        List<Type> childs = getDirectChildren();
        AbstractType achild;
        if (childs != null) {
            for (int c = 0; c < childs.size(); c++) {
                achild = (AbstractType) childs.get(c);
                achild.addViewContextType(viewHolder, false);
            }
        }
        return added;
    }

    /**
     * Returns true only when the holder was removed from the table contexts; removal from the
     * plain view contexts alone gives false. Children are always visited with the table flag
     * false.
     */
    public boolean removeViewContextType(Type viewHolder, boolean isTableViewContext) {
        int pos;
        boolean removed = false;
        Type[] viewContexts = this.getViewContextTypes();
        pos = ArrayUtil.contains(viewContexts, viewHolder);
        if (pos >= 0) {
            viewContexts = ArrayUtil.removePos(Type.class, viewContexts, pos);
            this._viewContexts = viewContexts;
            if (isTableViewContext) {
                pos = ArrayUtil.contains(_tableViewContexts, viewHolder);
                if (pos >= 0) {
                    _tableViewContexts = ArrayUtil.removePos(Type.class, _tableViewContexts, pos);
                    removed = true;
                }
            }
        }
        List<Type> childs = getDirectChildren();
        AbstractType achild;
        if (childs != null) {
            for (int c = 0; c < childs.size(); c++) {
                achild = (AbstractType) childs.get(c);
                achild.removeViewContextType(viewHolder, false);
            }
        }
        return removed;
    }


    public Type getViewContextType() {
        if (this._viewContexts != null && this._viewContexts.length > 0) {
            return this._viewContexts[0];
        } else {
            return null;
        }
    }

    public Type[] getViewContextTypes() {
        return this._viewContexts;
    }

    public Type[] getTableViewContextTypes() {
        return this._tableViewContexts;
    }

    /**
     * The root uses the null context view. A child does so only when its parent does and either
     * the parent's style defines no own table layout, or the tree is shown and the child is a tree
     * node. The answer is cached until initNullViewCTX(true).
     */
    public final boolean useNullContextView() {
        if (this._useNullCtxView == -1) {
            if (this.getParent() != null) {
                boolean parentUseNull = this.getParent().useNullContextView();
                if ((!this.getParent().getStyle().definesOwnTableLayout()
                    || this.getDOM().getGlobalDefinition().isShowingTree() && this.isRepresentedAsTreeNode()) && parentUseNull) {
                    this._useNullCtxView = 1;
                } else {
                    this._useNullCtxView = 0;
                }
            } else {
                this._useNullCtxView = 1;
            }
        }
        return (this._useNullCtxView == 1 ? true : false);
    }

    public boolean isSimpleContent() {
        return false;
    }

    /**
     * Descends only while the type uses the null context view, so below a type that does not, the
     * children keep their cached values even with reinit. Released types stop the walk.
     */
    public final void initNullViewCTX(boolean reinit) {
        if (reinit) {
            this._useNullCtxView = -1;
        }
        if (this.useNullContextView() && !this.isReleased()) {
            List<Type> childsToProcess = this.getDirectChildren();
            Type child;
            for (int i = 0, ls = childsToProcess.size(); i < ls; i++) {
                child = childsToProcess.get(i);
                ((AbstractType) child).initNullViewCTX(reinit);
            }
        }
    }

    /**
     * Sets the DOM on the type and its whole subtree, list editing types included; a type whose
     * children list is null gets only its own DOM.
     */
    public void initDOMReference(Type type) {
        type.setDOM(this.getDOM());
        List<Type> types = type.getDirectChildren();
        int cs;
        if (types != null) {
            cs = types.size();
            for (int i = 0; i < cs; i++) {
                initDOMReference(types.get(i));
            }
            if (type.isList()) {
                initDOMReference(((ListType) type).getEditingType());
            }
        }
    }

    public final boolean hasOwnPropertyChangeSupport() {
        return this._propertyChangeSupport != null;
    }
    /**
     * Separate from getPropertyChangeSupport, which returns the DOM's shared one.
     */
    public final PropertyChangeSupport getOwnPropertyChangeSupport() {
        if (this._propertyChangeSupport == null) {
            this._propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return this._propertyChangeSupport;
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
     * Direct children that are visible at design or run time and are not both tree nodes and self
     * view holders; under a choice only attributes and simple content are kept.
     */
    public List<Type> getAllRepresentableTypes() {
        List<Type> comps = getDirectChildren();
        int compCount = comps.size();
        List<Type> found = new ArrayList<Type>(compCount);
        for (int i = 0; i < compCount; i++) {
            Type type = comps.get(i);
            boolean hasOwnTreeContext = false;
            if (type.isRepresentedAsTreeNode() && type.getStyle().isSelfViewHolder()) {
                hasOwnTreeContext = true;
            }
            if (!hasOwnTreeContext && (type.getStyle().isVisible() || type.getStyle().isVisibleAtRuntime())) {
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

    /**
     * doBreak skips this type and its whole subtree; otherwise visitStart runs before the children
     * and visitEnd after them.
     */
    public void visit(TypeTreeVisitor visitor) {
        if (!visitor.doBreak(this)) {
            visitor.visitStart(this);

            List<Type> children = this.getDirectChildren();
            if (children != null) {
                for (Type child : children) {
                    child.visit(visitor);
                }
            }
            visitor.visitEnd(this);
        }
    }

    /**
     * While unset the style answers for UI-defined types, without being cached; other types are
     * not transient.
     */
    public boolean isTransient() {
        if (_isTransient == -1) {
            if (this.isUIDefinied()) {
               return this.getStyle().isTransient();
            } else {
                return false;
            }
        }
        return _isTransient ==1;
    }

    public void setTransient(boolean isTransient) {
        this._isTransient = isTransient ? (byte)1 : (byte)0;
    }

    public static final String GENERIC_EVENT_NAME_ILB_CHANGED = "ilbChanged";

    public static final String GENERIC_EVENT_NAME_INCLUDETYPE_CHANGED = "includeTypeChanged";

    private INCLUDE_TYPE _includeType;

    private boolean _ilb;

    private boolean _isElementBound = false;

    private List<FieldNote> _notes;

    public INCLUDE_TYPE getIncludeType() {
        return _includeType;
    }

    /**
     * Applies the type to this type only; the event carries old and new value.
     */
    public boolean setIncludeType(INCLUDE_TYPE type, boolean fireEvent) {
        INCLUDE_TYPE old = _includeType;
        boolean changed = (_includeType != type);
        if (changed) {
            setIncludeType(type, false, false);
            if (!getDOM().isBinding() && fireEvent) {
                getDOM().fireDOMChanged(
                        DOMChangeEvent.DOM_GENERIC(this, GENERIC_EVENT_NAME_INCLUDETYPE_CHANGED, 1, old, type));
            }
        }
        return changed;
    }

    /**
     * A type holding notSupported keeps it and stops the walk there. With recursive set, composite
     * children and list entries are updated too, and each changed child fires one event on this
     * type. Returns whether this type or any descendant changed.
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
                                        DOMChangeEvent.DOM_GENERIC(this, GENERIC_EVENT_NAME_INCLUDETYPE_CHANGED, 1, old, type));
                            }
                        }
                    }
                }
            }
            return changed;
        }
        return false;
    }

    public boolean isSimpleGroupListType() {
        return getTypeClassification() == SimpleGroupList;
    }

    public boolean isSimpleListType() {
        return getTypeClassification() == SimpleTypeList;
    }

    public boolean isComplexGroupListType() {
        return getTypeClassification() == ComplexGroupList;
    }

    public boolean isVirtualType() {
        return false;
    }

    /**
     * Only simple types hold a plain value.
     */
    public String getPlainValue() {
        return null;
    }

    /**
     * Only simple types take a value.
     */
    public void setValue(String newValue) {
    }

    /**
     * Marks this type and every descendant whose style modifier has run as uninitialized, then
     * reads all their styles again so that the modifier runs anew.
     */
    public final void resetStyleModifier() {
        setStyleModifierInitialized((short) -1);
        List<Type> types = DOMHelper.getAllChilds(this);
        for (int t = 0; t < types.size(); t++) {
            AbstractType aType = (AbstractType) types.get(t);
            // Only types whose modifier has finished are reset; one still running keeps its state.
            if (aType.isStyleModifierInitialized() == 2) {
                aType.setStyleModifierInitialized((short) -1);
            }
        }
        // Reading the styles, this type first and then each descendant, goes through
        // getXUIDefinition, which runs the modifier again for every reset type.
        getStyle();
        for (int t = 0; t < types.size(); t++) {
            AbstractType aType = (AbstractType) types.get(t);
            aType.getStyle();
        }
    }

    public List<FieldNote> getNotes() {
        return _notes;
    }

    /**
     * Notes are kept in insertion order; duplicates are allowed.
     */
    public void addNote(FieldNote note) {
        if (getNotes() == null) {
            _notes = new ArrayList<FieldNote>();
        }
        getNotes().add(note);
    }

    public boolean hasFieldNotes() {
        return getNotes() != null && getNotes().size() > 0;
    }

    /**
     * Fires an ILB change outside binding. Returns whether the flag changed.
     */
    public boolean setILB(boolean ilb) {
        if (_ilb != ilb) {
            _ilb = ilb;
            if (!getDOM().isBinding()) {
                getDOM().fireDOMChanged(
                        DOMChangeEvent.DOM_GENERIC(this, AbstractType.GENERIC_EVENT_NAME_ILB_CHANGED, ilb ? 1 : 0));
            }
            return true;
        }
        return false;
    }

    public boolean isILB() {
        return _ilb;
    }

    public boolean isTextNode() {
        return getSchemaType().isSimpleContent();
    }

    public boolean isElementBound() {
        return _isElementBound;
    }

    /**
     * Makes the type required even where its schema element is not (see isRequired()).
     */
    public void setRequired(boolean required) {
        _usrModifiedRequired = required ? (byte) 1 : (byte) 0;
    }

    /**
     * The target/data pairs of this type's processing instructions, or null.
     */
    public String[] getProcessingInstructions() {
        return _processingInstructions;
    }

    /**
     * The DOM time stamp the cached flags of this type were last computed against.
     */
    public long getChangedTS() {
        return _changedTS;
    }

    /**
     * The note with the given id, or null. getNotes is null until addNote has run, so notes must
     * exist before this is called.
     */
    public FieldNote getFieldNote(String uuid) {
        for (FieldNote fn : getNotes()) {
            if (uuid.equals(fn.getUUID())) {
                return fn;
            }
        }
        return null;
    }
}
