/*
 * Builds and describes notifications about changes to a document tree and its visual presentation.
 * Each kind of change has a long bit value and a matching int switch number. Every constructor is
 * private, so the public static factories are the only way to get an event, and each factory fills
 * the fields its payload needs: a list and index for additions and removals, from/to indexes for
 * swaps, a name with old and new values for property, generic and fingerprint changes, and a
 * visualizer with JSON parameters for plugin and UI-selection events. Listeners test an event with
 * is-methods that compare the stored mask to one constant, or with is(long) and the group masks,
 * which test bits. The event source, user objects and temporary flag are set after creation, and
 * two lookups cache their answer in a byte on first use.
 */
package com.brirelin.core.dom;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.KeyValue;
import com.brirelin.core.xui.BehaviourDefinition;

import java.util.EventObject;

import org.json.JSONObject;

/**
 * The source handed to EventObject is what getSourceType, toString and getInfo inspect; most
 * factories pass the affected Type, but sorted events pass the list and document-level factories
 * pass the document's root.
 */
public class DOMChangeEvent extends EventObject {

  /**
   * Event mask holding exactly one bit for every event built by a typed factory, or 0 for the null
   * event; the is-methods compare against it, and is(long) and the group checks test bits in it.
   */
  private long stype;

  private Object _context = null;
  private ListType _baseList = null;
  /**
   * Int twin of stype, needed because Java cannot switch on a long, so listeners can switch on
   * this number instead.
   */
  private int _swNum;
  /**
   * Swap positions stay -1 unless DOM_SWAP_NODE set them, so -1 means no move information.
   */
  private int _movedFrom = -1;
  private int _movedTo = -1;
  /**
   * Position inside the affected list, or -1 when the factory was called without one, as the
   * no-index DOM_ADD_NODE and DOM_REMOVE_NODE overloads do.
   */
  private int _index = -1;
  /**
   * Only generic and UI-action events set this; everything else keeps -1.
   */
  private int _genericType = -1;
  /**
   * Counter used only while the static masks below are initialized; because those masks are
   * computed with Math.pow they are not compile-time constants, so they run in textual order and
   * each reads the counter as left by the line above.
   */
  private static int evtPos = 1;

  /**
   * _changedName is filled by property, fingerprint, XUI, plugin and UI-selection events, while
   * generic and UI-action events store their name in _genericName instead, so getChangeName
   * returns null for them.
   */
  private String _changedName, _genericName;

  private Object _oldValue, _newValue;

  private JSONObject _jsonParams;
  private Visualizer _visualizer;


  /**
   * Set only through setIsTemporary; no constructor or factory touches it, so every event starts
   * as not temporary.
   */
  private boolean _isTemporary;

  /**
   * Kept as Object so any value can be stored, but getEventSource only hands it out when it is an
   * EventSource.
   */
  private Object _eventSource = null;
  /**
   * Free slots for listeners, filled either one by one or together from a KeyValue by
   * setCustomEventData.
   */
  private Object _userObject = null, _userObjectCTX = null;

  /**
   * Tri-state caches: -1 means not yet computed, 1 means true and 0 means false.
   */
  private byte _usrTrigged = -1, _hasTypeAsSrc = -1;

  public static final String NULL_EVENT = "NULL_EVENT";
  /**
   * Lazily created by NULL_EVENT() and also checked by isNullEvent to recognize the shared
   * instance.
   */
  private static DOMChangeEvent NULL_EVENT_IMPL = null;

  /**
   * An event with this mask has no bits set, so is(mask) is false for every mask.
   */
  public static final long NONE = 0;

  // each event type is a single bit in the mask; the _I constant is its switch number
  public static final int NONE_I = 0;
  public static final int DOM_EVENT_ALL_ERRORS_REMOVED_I = 1;
  /**
   * Uses evtPos - 1 without incrementing, so this mask is 2^0 = 1 and evtPos stays 1; the next
   * line then yields 2^1 = 2 and moves the counter to 2, which keeps every mask equal to 2^(switch
   * number - 1).
   */
  public static final long DOM_EVENT_ALL_ERRORS_REMOVED = (long) Math.pow(2, evtPos - 1);
  public static final int DOM_REMOVE_NODE_I = 2;
  /**
   * Because each mask takes the next counter value, inserting or moving a declaration in this run
   * shifts the bit of every later event and breaks the switch-number-to-bit pairing.
   */
  public static final long DOM_REMOVE_NODE = (long) Math.pow(2, evtPos++);
  public static final int DOM_IS_ABOUT_TO_VALIDATE_I = 3;
  public static final long DOM_IS_ABOUT_TO_VALIDATE = (long) Math.pow(2, evtPos++);
  public static final int DOM_VISUALIZER_INITIALIZED_I = 4;
  public static final long DOM_VISUALIZER_INITIALIZED = (long) Math.pow(2, evtPos++);
  public static final int DOM_SORTED_I = 5;
  public static final long DOM_SORTED = (long) Math.pow(2, evtPos++);
  public static final int DOM_CANCELLED_I = 6;
  public static final long DOM_CANCELLED = (long) Math.pow(2, evtPos++);
  public static final int DOM_TREE_CHANGED_I = 7;
  public static final long DOM_TREE_CHANGED = (long) Math.pow(2, evtPos++);
  public static final int DOM_CHANGE_NODE_I = 8;
  public static final long DOM_CHANGE_NODE = (long) Math.pow(2, evtPos++);
  public static final int DOM_MOVE_NODE_I = 9;
  public static final long DOM_MOVE_NODE = (long) Math.pow(2, evtPos++);
  public static final int DOM_SWAP_NODE_I = 10;
  public static final long DOM_SWAP_NODE = (long) Math.pow(2, evtPos++);
  public static final int DOM_FINISHED_BINDING_I = 11;
  public static final long DOM_FINISHED_BINDING = (long) Math.pow(2, evtPos++);
  public static final int DOM_ADD_NODE_I = 12;
  public static final long DOM_ADD_NODE = (long) Math.pow(2, evtPos++);
  public static final int DOM_PERSISTENT_I = 13;
  public static final long DOM_PERSISTENT = (long) Math.pow(2, evtPos++);
  public static final int DOM_ABOUT_TO_PERSIST_I = 14;
  public static final long DOM_ABOUT_TO_PERSIST = (long) Math.pow(2, evtPos++);
  public static final int DOM_INITIALIZED_I = 15;
  public static final long DOM_INITIALIZED = (long) Math.pow(2, evtPos++);
  public static final int DOM_LIST_ITEM_SELECT_I = 16;
  public static final long DOM_LIST_ITEM_SELECT = (long) Math.pow(2, evtPos++);
  public static final int DOM_LIST_ITEM_DESELECT_I = 17;
  public static final long DOM_LIST_ITEM_DESELECT = (long) Math.pow(2, evtPos++);
  public static final int DOM_VISUALIZER_ONCREATE_I = 18;
  public static final long DOM_VISUALIZER_ONCREATE = (long) Math.pow(2, evtPos++);

  public static final int DOM_COPY_CONTENT_I = 19;
  /**
   * The trailing numbers are the exponents, so this mask is 2^18 = 262144 while its switch number
   * is 19.
   */
  public static final long DOM_COPY_CONTENT = (long) Math.pow(2, evtPos++); //18
  public static final int DOM_PASTE_CONTENT_I = 20;
  public static final long DOM_PASTE_CONTENT = (long) Math.pow(2, evtPos++); //19
  public static final int DOM_DELETED_I = 21;
  public static final long DOM_DELETED = (long) Math.pow(2, evtPos++); //20
  public static final int DOM_FINGERPRINT_CHANGED_I = 22;
  public static final long DOM_FINGERPRINT_CHANGED = (long) Math.pow(2, evtPos++); //21
  public static final int DOM_GO_NEXT_I = 23;
  public static final long DOM_GO_NEXT = (long) Math.pow(2, evtPos++); //22
  public static final int DOM_ABOUT_GO_NEXT_I = 24;
  public static final long DOM_ABOUT_GO_NEXT = (long) Math.pow(2, evtPos++); //23
  public static final int DOM_PAGE_SELECTED_I = 25;
  public static final long DOM_PAGE_SELECTED = (long) Math.pow(2, evtPos++); //24
  public static final int DOM_ABOUT_REMOVE_NODE_I = 26;
  public static final long DOM_ABOUT_REMOVE_NODE = (long) Math.pow(2, evtPos++); //25
  public static final int DOM_COMMIT_I = 27;
  public static final long DOM_COMMIT = (long) Math.pow(2, evtPos++); //26
  public static final int DOM_GENERIC_I = 28;
  public static final long DOM_GENERIC = (long) Math.pow(2, evtPos++); //27

  public static final int DOM_GO_PREVIOUS_I = 29;
  public static final long DOM_GO_PREVIOUS = (long) Math.pow(2, evtPos++); //28
  public static final int DOM_ABOUT_GO_PREVIOUS_I = 30;
  public static final long DOM_ABOUT_GO_PREVIOUS = (long) Math.pow(2, evtPos++); //29
  public static final int DOM_IS_ABOUT_TO_SERIALIZE_I = 31;
  public static final long DOM_IS_ABOUT_TO_SERIALIZE = (long) Math.pow(2, evtPos++); //30
  public static final int DOM_SERIALIZED_I = 32;
  public static final long DOM_SERIALIZED = (long) Math.pow(2, evtPos++); //31
  public static final int DOM_VALIDATED_I = 33;
  public static final long DOM_VALIDATED = (long) Math.pow(2, evtPos++); //32
  public static final int DOM_PROPERTY_CHANGE_I = 34;
  public static final long DOM_PROPERTY_CHANGE = (long) Math.pow(2, evtPos++); //33
  public static final int DOM_READY_I = 35;
  public static final long DOM_READY = (long) Math.pow(2, evtPos++); //34
  public static final int DOM_XUI_CHANGED_I = 36;
  public static final long DOM_XUI_CHANGED = (long) Math.pow(2, evtPos++); //35
  public static final int DOM_NODE_VISITED_I = 37;
  public static final long DOM_NODE_VISITED = (long) Math.pow(2, evtPos++); //36
  public static final int DOM_PLUGIN_NOTIFICATION_I = 38;
  public static final long DOM_PLUGIN_NOTIFICATION = (long) Math.pow(2, evtPos++); //37
  public static final int DOM_UI_SELECTION_I = 39;
  public static final long DOM_UI_SELECTION = (long) Math.pow(2, evtPos++); //38
  public static final int DOM_HIST_COMMENT_ADD_I = 40;
  public static final long DOM_HIST_COMMENT_ADD = (long) Math.pow(2, evtPos++); //39

  public static final int DOM_SERIALIZATION_CHANGED_I = 41;
  public static final long DOM_SERIALIZATION_CHANGED = (long) Math.pow(2, evtPos++); //40
  public static final int DOM_GENERIC_UI_I = 42;
  /**
   * Highest bit in use, 2^41; a long has room up to 2^62 as a positive value, and powers of two in
   * this range are exact doubles, so the cast from Math.pow loses nothing.
   */
  public static final long DOM_GENERIC_UI = (long) Math.pow(2, evtPos++); //41


  /**
   * Example: DOM_REMOVE_NODE is 2, DOM_ADD_NODE is 2^11 = 2048 and DOM_PROPERTY_CHANGE is 2^33 =
   * 8589934592, so this group mask is 8589936642; DOM_CHANGE_NODE is not part of it.
   */
  public static final long DOM_CHANGE = DOM_ADD_NODE | DOM_REMOVE_NODE | DOM_PROPERTY_CHANGE;

  public static final long DOM_CHANGE_AND_INITIALIZATION = DOM_CHANGE | DOM_INITIALIZED;

  /**
   * Narrower than DOM_CHANGE: only additions and removals, without property changes.
   */
  public static final long DOM_STRUCTURE_CHANGE = DOM_ADD_NODE | DOM_REMOVE_NODE;

  /**
   * The constant's name() becomes the change name of a UI-selection event.
   */
  public enum UI_SELECTION_NAMES {
    selectTab,
    selectTreeEntry
  }



  /**
   * Set only for sorted events; every other event returns null from getIndexes.
   */
  private int[] _indexes;

  /**
   * Leaves stype and _swNum at 0, so such an event would count as a null event in isNullEvent.
   */
  private DOMChangeEvent(Object source) {
    super(source);
  }

  /**
   * Sorted events are the only ones that carry an index array; the source here is the list that
   * was sorted.
   */
  private DOMChangeEvent(Object source, int[] indexes) {
    super(source);
    stype = DOM_SORTED;
    this._swNum = DOM_SORTED_I;
    this._indexes = indexes;
  }

  private DOMChangeEvent(long type, int switchNum, Object source) {
    super(source);
    this.stype = type;
    this._swNum = switchNum;

  }

  private DOMChangeEvent(long type, int switchNum, Object source, Object context, Visualizer vis) {
    super(source);
    this.stype = type;
    this._context = context;
    this._swNum = switchNum;
    this._visualizer = vis;
  }

  /**
   * Carries the list but leaves the index at -1.
   */
  private DOMChangeEvent(long type, int switchNum, Object source, ListType baseList) {
    super(source);
    this.stype = type;
    this._baseList = baseList;
    this._swNum = switchNum;
  }

  private DOMChangeEvent(long type, int switchNum, Object source, ListType baseList, int index) {
    super(source);
    this.stype = type;
    this._baseList = baseList;
    this._swNum = switchNum;
    this._index = index;
  }

  /**
   * Used for property-style changes: the change name goes to _changedName, not _genericName.
   */
  private DOMChangeEvent(long type, int switchNum, Object source, String changedName, Object oldValue, Object newValue) {
    super(source);
    this.stype = type;
    this._swNum = switchNum;
    this._changedName = changedName;
    this._oldValue = oldValue;
    this._newValue = newValue;

  }

  /**
   * Plugin and UI-selection events use this form; the JSON params are kept as given and returned
   * by getParams.
   */
  private DOMChangeEvent(long type, int switchNum, Object source, Visualizer vis, String changedName, JSONObject params) {
    super(source);
    this.stype = type;
    this._swNum = switchNum;
    this._changedName = changedName;
    this._jsonParams = params;
    this._visualizer = vis;
  }

  private DOMChangeEvent(long type, int switchNum, Object source, int index) {
    super(source);
    this.stype = type;
    this._index = index;
    this._swNum = switchNum;
  }

  /**
   * Delegates with null old and new values, so generic events built without values report null
   * from both getters.
   */
  private DOMChangeEvent(long type, int switchNum, Object source, String genericName, int genericType) {
    this(type, switchNum, source, genericName, genericType, null, null);
  }

  /**
   * Stores the name in _genericName and the numeric kind in _genericType, leaving _changedName
   * null.
   */
  private DOMChangeEvent(long type, int switchNum, Object source, String genericName, int genericType, Object oldValue, Object newValue) {
    super(source);
    this.stype = type;
    this._genericName = genericName;
    this._genericType = genericType;
    this._swNum = switchNum;
    this._oldValue = oldValue;
    this._newValue = newValue;
  }

  /**
   * Only the swap factory reaches this constructor; index and list remain at their -1 and null
   * defaults.
   */
  private DOMChangeEvent(long type, int switchNum, Object source, int movedFrom, int movedTo) {
    super(source);
    this.stype = type;
    this._movedFrom = movedFrom;
    this._movedTo = movedTo;
    this._swNum = switchNum;
  }

  /**
   * Same as the index form with index -1, plus the event source set afterward, which
   * isUserTriggered later reads.
   */
  public static DOMChangeEvent DOM_ADD_NODE(Type newType, Object eventSource) {
    DOMChangeEvent change = DOMChangeEvent.DOM_ADD_NODE(newType, -1);
    change.setEventSource(eventSource);
    return change;
  }

  /**
   * The new node is the event source and the list goes to getBaseList; the index stays -1.
   */
  public static DOMChangeEvent DOM_ADD_NODE(ListType listType, Type newType) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_ADD_NODE, DOMChangeEvent.DOM_ADD_NODE_I, newType, listType);
  }

  public static DOMChangeEvent DOM_ADD_NODE(ListType listType, Type newType, int index) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_ADD_NODE, DOMChangeEvent.DOM_ADD_NODE_I, newType, listType, index);
  }

  /**
   * Sets the event source right after construction so it is present before any listener can query
   * isUserTriggered.
   */
  public static DOMChangeEvent DOM_ADD_NODE(ListType listType, Type newType, int index, Object eventSource) {
    DOMChangeEvent change = new DOMChangeEvent(DOMChangeEvent.DOM_ADD_NODE, DOMChangeEvent.DOM_ADD_NODE_I, newType, listType, index);
    change.setEventSource(eventSource);
    return change;
  }

  /**
   * Listeners read the new order from getIndexes.
   */
  public static DOMChangeEvent DOM_SORTED(ListType listType, int[] indexes) {
    return new DOMChangeEvent(listType, indexes);
  }

  /**
   * Created on the first call and reused afterward; its source is the NULL_EVENT string and its
   * mask is NONE, so isNullEvent holds for it on either test.
   */
  public static DOMChangeEvent NULL_EVENT() {
    if (NULL_EVENT_IMPL == null) NULL_EVENT_IMPL = new DOMChangeEvent(NONE, NONE_I, NULL_EVENT);
    return NULL_EVENT_IMPL;
  }

  public static DOMChangeEvent PROPERTY_CHANGE(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_PROPERTY_CHANGE, DOMChangeEvent.DOM_PROPERTY_CHANGE_I, source);
  }

  public static DOMChangeEvent DOM_READY(Type source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_READY, DOMChangeEvent.DOM_READY_I, source);
  }

  /**
   * Uses the index constructor, so no base list is attached.
   */
  public static DOMChangeEvent DOM_ADD_NODE(Type newType, int index) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_ADD_NODE, DOMChangeEvent.DOM_ADD_NODE_I, newType, index);
  }

  public static DOMChangeEvent DOM_ADD_NODE(Type newType) {
    return DOMChangeEvent.DOM_ADD_NODE(newType, -1);
  }

  /**
   * The change name ends up in getGenericName, and both values read as null.
   */
  public static DOMChangeEvent DOM_GENERIC(Object source, String changeName, int type) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_GENERIC, DOMChangeEvent.DOM_GENERIC_I, source, changeName, type);
  }

  public static DOMChangeEvent DOM_GENERIC(Object source, String changeName, int type, Object oldValue, Object newValue) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_GENERIC, DOMChangeEvent.DOM_GENERIC_I, source, changeName, type, oldValue, newValue);
  }

  /**
   * Built as a generic-UI event with null values, then the values and event source are assigned
   * directly on the new instance.
   */
  public static DOMChangeEvent DOM_UI_ACTION(Object source, EventSource eventSource, String changeName, int type, Object oldValue, Object newValue) {
    DOMChangeEvent evt = new DOMChangeEvent(DOMChangeEvent.DOM_GENERIC_UI, DOMChangeEvent.DOM_GENERIC_UI_I, source, changeName, type);
    evt._oldValue = oldValue;
    evt._newValue = newValue;
    evt.setEventSource(eventSource);
    return evt;
  }

  /**
   * Old value is always null; the overload resolves to the named old/new constructor because a
   * String argument cannot match the Visualizer slot.
   */
  public static DOMChangeEvent XUI_CHANGED(Object source, String changeName, String newValue) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_XUI_CHANGED, DOMChangeEvent.DOM_XUI_CHANGED_I, source, changeName, null, newValue);
  }

  public static DOMChangeEvent DOM_CANCELLED(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_CANCELLED, DOMChangeEvent.DOM_CANCELLED_I, source);
  }

  public static DOMChangeEvent DOM_COMMIT(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_COMMIT, DOMChangeEvent.DOM_COMMIT_I, source);
  }

  public static DOMChangeEvent DOM_GO_NEXT(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_GO_NEXT, DOMChangeEvent.DOM_GO_NEXT_I, source);
  }

  public static DOMChangeEvent DOM_ABOUT_GO_NEXT(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_ABOUT_GO_NEXT, DOMChangeEvent.DOM_ABOUT_GO_NEXT_I, source);
  }

  public static DOMChangeEvent DOM_NODE_VISITED(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_NODE_VISITED, DOMChangeEvent.DOM_NODE_VISITED_I, source);
  }

  public static DOMChangeEvent DOM_PLUGIN_NOTIFICATION(Object sourceType, Visualizer vis, String name, JSONObject params) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_PLUGIN_NOTIFICATION, DOMChangeEvent.DOM_PLUGIN_NOTIFICATION_I, sourceType, vis, name, params);
  }

  /**
   * Parameters are always null here; the selection kind travels as the change name.
   */
  public static DOMChangeEvent DOM_UI_SELECTION(Object sourceType, Visualizer vis, UI_SELECTION_NAMES name) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_UI_SELECTION, DOMChangeEvent.DOM_UI_SELECTION_I, sourceType, vis, name.name(), null);
  }

  /**
   * The booleans are boxed to Boolean, so getOldValue and getNewValue return Boolean objects under
   * the name "serializationChanged".
   */
  public static DOMChangeEvent DOM_SERIALIZATION_CHANGED(Object sourceType, boolean oldValue, boolean newValue) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_SERIALIZATION_CHANGED, DOMChangeEvent.DOM_SERIALIZATION_CHANGED_I, sourceType, "serializationChanged", oldValue, newValue);
  }

  public static DOMChangeEvent DOM_GO_PREVIOUS(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_GO_PREVIOUS, DOMChangeEvent.DOM_GO_PREVIOUS_I, source);
  }

  public static DOMChangeEvent DOM_ABOUT_GO_PREVIOUS(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS, DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS_I, source);
  }

  public static DOMChangeEvent DOM_COPY_CONTENT(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_COPY_CONTENT, DOMChangeEvent.DOM_COPY_CONTENT_I, source);
  }

  public static DOMChangeEvent DOM_PASTE_CONTENT(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_PASTE_CONTENT, DOMChangeEvent.DOM_PASTE_CONTENT_I, source);
  }

  public static DOMChangeEvent DOM_CHANGE_NODE(Type type) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_CHANGE_NODE, DOMChangeEvent.DOM_CHANGE_NODE_I, type);
  }

  public static DOMChangeEvent DOM_INITIALIZED(Type source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_INITIALIZED, DOMChangeEvent.DOM_INITIALIZED_I, source);
  }

  public static DOMChangeEvent DOM_ITEM_SELECTED(Type selectedType) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_LIST_ITEM_SELECT, DOMChangeEvent.DOM_LIST_ITEM_SELECT_I, selectedType);
  }

  public static DOMChangeEvent DOM_ITEM_DESELECTED(Type deselectedType) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_LIST_ITEM_DESELECT, DOMChangeEvent.DOM_LIST_ITEM_DESELECT_I, deselectedType);
  }

  public static DOMChangeEvent DOM_FINISHED_BINDING(Type type) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_FINISHED_BINDING, DOMChangeEvent.DOM_FINISHED_BINDING_I, type);
  }

  public static DOMChangeEvent DOM_VISUALIZER_INITIALIZED(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_VISUALIZER_INITIALIZED, DOMChangeEvent.DOM_VISUALIZER_INITIALIZED_I, source);
  }

  /**
   * Passes null as context, so only the visualizer is attached.
   */
  public static DOMChangeEvent DOM_VISUALIZER_INITIALIZED(Object source, Visualizer vis) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_VISUALIZER_INITIALIZED, DOMChangeEvent.DOM_VISUALIZER_INITIALIZED_I, source, null, vis);
  }

  /**
   * Delegates with a null visualizer.
   */
  public static DOMChangeEvent DOM_VISUALIZER_ONCREATE(Object source, Object context) {
    return DOMChangeEvent.DOM_VISUALIZER_ONCREATE(source, context, null);
  }

  public static DOMChangeEvent DOM_VISUALIZER_ONCREATE(Object source, Object context, Visualizer visualizer) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_VISUALIZER_ONCREATE, DOMChangeEvent.DOM_VISUALIZER_ONCREATE_I, source, context, visualizer);
  }

  public static DOMChangeEvent DOM_TREE_CHANGED(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_TREE_CHANGED, DOMChangeEvent.DOM_TREE_CHANGED_I, source);
  }

  public static DOMChangeEvent DOM_IS_ABOUT_TO_SERIALIZE(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_IS_ABOUT_TO_SERIALIZE, DOMChangeEvent.DOM_IS_ABOUT_TO_SERIALIZE_I, source);
  }

  public static DOMChangeEvent DOM_SERIALIZED(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_SERIALIZED, DOMChangeEvent.DOM_SERIALIZED_I, source);
  }

  public static DOMChangeEvent DOM_IS_ABOUT_TO_VALIDATE(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE, DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE_I, source);
  }

  public static DOMChangeEvent DOM_VALIDATED(Object source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_VALIDATED, DOMChangeEvent.DOM_VALIDATED_I, source);
  }

  /**
   * Index -1 marks a removal without a known position.
   */
  public static DOMChangeEvent DOM_REMOVE_NODE(Type type) {
    return DOMChangeEvent.DOM_REMOVE_NODE(type, -1);
  }

  /**
   * Like the index form but the index is fixed at -1 and an event source is attached afterward.
   */
  public static DOMChangeEvent DOM_REMOVE_NODE(Type type, Object eventSource) {
    DOMChangeEvent change = DOMChangeEvent.DOM_REMOVE_NODE(type, -1);
    change.setEventSource(eventSource);
    return change;
  }

  public static DOMChangeEvent DOM_REMOVE_NODE(Type type, int index) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_REMOVE_NODE, DOMChangeEvent.DOM_REMOVE_NODE_I, type, index);
  }

  public static DOMChangeEvent DOM_REMOVE_NODE(Type type, int index, Object eventSource) {
    DOMChangeEvent change = DOMChangeEvent.DOM_REMOVE_NODE(type, index);
    change.setEventSource(eventSource);
    return change;
  }

  /**
   * Same payload as a removal but with a separate mask, so isRemovingNode is false for it and
   * is(DOM_STRUCTURE_CHANGE) does not match.
   */
  public static DOMChangeEvent DOM_ABOUT_REMOVE_NODE(Type type, int index) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_ABOUT_REMOVE_NODE, DOMChangeEvent.DOM_ABOUT_REMOVE_NODE_I, type, index);
  }

  public static DOMChangeEvent DOM_PAGE_SELECTED(Type type, int index) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_PAGE_SELECTED, DOMChangeEvent.DOM_PAGE_SELECTED_I, type, index);
  }

  public static DOMChangeEvent DOM_PERSISTENT(Type source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_PERSISTENT, DOMChangeEvent.DOM_PERSISTENT_I, source);
  }

  public static DOMChangeEvent DOM_IS_ABOUT_TO_PERSIST(Type source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_ABOUT_TO_PERSIST, DOMChangeEvent.DOM_ABOUT_TO_PERSIST_I, source);
  }

  public static DOMChangeEvent DOM_EVENT_ALL_ERRORS_REMOVED(Type source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_EVENT_ALL_ERRORS_REMOVED, DOMChangeEvent.DOM_EVENT_ALL_ERRORS_REMOVED_I, source);
  }

  /**
   * The event source is the document's root type rather than the document itself.
   */
  public static DOMChangeEvent DOM_PERSISTENT(Document source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_PERSISTENT, DOMChangeEvent.DOM_PERSISTENT_I, source.getRootType());
  }

  public static DOMChangeEvent DOM_DELETED(Document source) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_DELETED, DOMChangeEvent.DOM_DELETED_I, source.getRootType());
  }

  /**
   * The name and both fingerprint values go through the changed-name constructor, and the source
   * is the document's root type.
   */
  public static DOMChangeEvent DOM_FINGERPRINT_CHANGED(Document source, String name, String oldValue, String newValue) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_FINGERPRINT_CHANGED, DOMChangeEvent.DOM_FINGERPRINT_CHANGED_I, source.getRootType(), name, oldValue, newValue);
  }

  /**
   * From and to indexes are stored as given, without range checks.
   */
  public static DOMChangeEvent DOM_SWAP_NODE(Object source, int movedFrom, int movedTo) {
    return new DOMChangeEvent(DOMChangeEvent.DOM_SWAP_NODE, DOMChangeEvent.DOM_SWAP_NODE_I, source, movedFrom, movedTo);
  }

  public int getIndex() {
    return this._index;
  }

  public int[] getIndexes() {
    return this._indexes;
  }

  public long getType() {
    return this.stype;
  }

  /**
   * Pairs with getType: for every event built by a typed factory, getType() equals
   * 2^(getSwitchNum() - 1); the null event reports 0 for both.
   */
  public int getSwitchNum() {
    return this._swNum;
  }

  public int getGenericType() {
    return this._genericType;
  }

  public String getGenericName() {
    return this._genericName;
  }

  public boolean isAboutToRemoveNode() {
    return this.stype == DOMChangeEvent.DOM_ABOUT_REMOVE_NODE;
  }

  public boolean isFinishedBinding() {
    return this.stype == DOMChangeEvent.DOM_FINISHED_BINDING;
  }

  public boolean isFingerprintChanged() {
    return this.stype == DOMChangeEvent.DOM_FINGERPRINT_CHANGED;
  }

  public boolean isAboutToValidate() {
    return this.stype == DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE;
  }

  public boolean isValidated() {
    return this.stype == DOMChangeEvent.DOM_VALIDATED;
  }

  public boolean isXUIChanged() {
    return this.stype == DOMChangeEvent.DOM_XUI_CHANGED;
  }

  public boolean isAddingNode() {
    return this.stype == DOMChangeEvent.DOM_ADD_NODE;
  }

  /**
   * The instanceof test runs on the first call and its result is cached in _hasTypeAsSrc; non-Type
   * sources, such as the list of a sorted event or the NULL_EVENT string, make it return null.
   */
  public Type getSourceType() {
    if (this._hasTypeAsSrc == -1) this._hasTypeAsSrc = (byte) ((super.getSource() instanceof Type) ? 1 : 0);
    if (this._hasTypeAsSrc == 1) return (Type) super.getSource();
    return null;
  }

  public boolean isCancelled() {
    return this.stype == DOMChangeEvent.DOM_CANCELLED;
  }

  public boolean isCommit() {
    return this.stype == DOMChangeEvent.DOM_COMMIT;
  }

  public boolean isPersistent() {
    return this.stype == DOMChangeEvent.DOM_PERSISTENT;
  }

  public boolean isDeleted() {
    return this.stype == DOMChangeEvent.DOM_DELETED;
  }

  public boolean isAboutToPersist() {
    return this.stype == DOMChangeEvent.DOM_ABOUT_TO_PERSIST;
  }

  public boolean isChangingNode() {
    return this.stype == DOMChangeEvent.DOM_CHANGE_NODE;
  }

  /**
   * Bit test against the group mask, so additions, removals and property changes all match, while
   * DOM_CHANGE_NODE does not.
   */
  public boolean isChangeEvent() {
    return (DOMChangeEvent.DOM_CHANGE & this.stype) != 0;
  }

  public boolean isStructureChangeEvent() {
    return (DOMChangeEvent.DOM_STRUCTURE_CHANGE & this.stype) != 0;
  }

  public boolean isGeneric() {
    return this.stype == DOMChangeEvent.DOM_GENERIC;
  }

  public boolean isUI() {
    return this.stype == DOMChangeEvent.DOM_GENERIC_UI;
  }

  /**
   * Checks the visualizer-initialized mask, not DOM_INITIALIZED; use isDOMInitialized for the
   * latter.
   */
  public boolean isInitialized() {
    return this.stype == DOMChangeEvent.DOM_VISUALIZER_INITIALIZED;
  }

  public boolean isDOMInitialized() {
    return this.stype == DOMChangeEvent.DOM_INITIALIZED;
  }

  public boolean isOnCreate() {
    return this.stype == DOMChangeEvent.DOM_VISUALIZER_ONCREATE;
  }

  public boolean isGoNext() {
    return this.stype == DOMChangeEvent.DOM_GO_NEXT;
  }

  public boolean isPageSelected() {
    return this.stype == DOMChangeEvent.DOM_PAGE_SELECTED;
  }

  public boolean isAboutToGoNext() {
    return this.stype == DOMChangeEvent.DOM_ABOUT_GO_NEXT;
  }

  public boolean isDOMReady() {
    return this.stype == DOMChangeEvent.DOM_READY;
  }

  public boolean isSerializationChanged() {
    return this.stype == DOMChangeEvent.DOM_SERIALIZATION_CHANGED;
  }

  public boolean isGoPrevious() {
    return this.stype == DOMChangeEvent.DOM_GO_PREVIOUS;
  }

  public boolean isAboutToGoPrevious() {
    return this.stype == DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS;
  }

  public boolean isCopyContent() {
    return this.stype == DOMChangeEvent.DOM_COPY_CONTENT;
  }

  public boolean isPasteContent() {
    return this.stype == DOMChangeEvent.DOM_PASTE_CONTENT;
  }

  public boolean isMovingNode() {
    return this.stype == DOMChangeEvent.DOM_MOVE_NODE;
  }

  public boolean isNodeVisited() {
    return this.stype == DOMChangeEvent.DOM_NODE_VISITED;
  }

  public boolean isPluginNotification() {
    return this.stype == DOMChangeEvent.DOM_PLUGIN_NOTIFICATION;
  }

  public boolean isSorted() {
    return this.stype == DOMChangeEvent.DOM_SORTED;
  }

  public boolean isListItemSelected() {
    return this.stype == DOMChangeEvent.DOM_LIST_ITEM_SELECT;
  }

  public boolean isListItemDeselected() {
    return this.stype == DOMChangeEvent.DOM_LIST_ITEM_DESELECT;
  }

  public boolean isTreeChange() {
    return this.stype == DOMChangeEvent.DOM_TREE_CHANGED;
  }

  public boolean isRemovingNode() {
    return this.stype == DOMChangeEvent.DOM_REMOVE_NODE;
  }

  public boolean isChangingProperty() {
    return this.stype == DOMChangeEvent.DOM_PROPERTY_CHANGE;
  }

  /**
   * True either for the shared null instance or for any event whose mask is 0.
   */
  public boolean isNullEvent() {
    return (this.stype == DOMChangeEvent.NONE || this == NULL_EVENT_IMPL);
  }

  public boolean isSwappingNode() {
    return this.stype == DOMChangeEvent.DOM_SWAP_NODE;
  }

  public boolean isTemporary() {
    return this._isTemporary;
  }

  public void setIsTemporary(boolean temporary) {
    this._isTemporary = temporary;
  }

  public int getMovedFromIndex() {
    return this._movedFrom;
  }

  public int getMovedToIndex() {
    return this._movedTo;
  }

  public Object getOldValue() {
    return this._oldValue;
  }

  public String getChangeName() {
    return this._changedName;
  }

  public Object getNewValue() {
    return this._newValue;
  }

  public ListType getBaseList() {
    return this._baseList;
  }

  /**
   * A Type source is prefixed with its XPath location and a Document source with "document: ",
   * followed by class, numeric mask and source.
   */
  @Override
  public String toString() {
    StringBuffer source = new StringBuffer();

    if (super.getSource() instanceof Type) {
      source.append(((Type) super.getSource()).getXPathLocation());
    } else if (super.getSource() instanceof Document) {
      source.append("document: ");
    }

    source.append(this.getClass());
    source.append(" [eventMask=");
    source.append(this.getType());
    source.append(", source=");
    source.append(super.getSource());
    source.append("]");
    return source.toString();

  }

  /**
   * Adds the rule text that BehaviourDefinition derives from this event.
   */
  public String getInfo() {
    return this.toString() + " " + BehaviourDefinition.convertMaskToRuleString(this);
  }

  /**
   * True for exactly three types: about-to-persist, about-to-validate and persistent.
   */
  public boolean isForceEvent() {
    return (this.isAboutToPersist() || this.isAboutToValidate() || this.isPersistent());
  }

  public boolean isAllErrorsRemoved() {
    return this.stype == DOMChangeEvent.DOM_EVENT_ALL_ERRORS_REMOVED;
  }

  public Object getContext() {
    return this._context;
  }

  public JSONObject getParams() {
    return this._jsonParams;
  }

  public Visualizer getVisualizer() {
    return this._visualizer;
  }

  /**
   * Returns null when no source was set or the stored object is not an EventSource.
   */
  public EventSource getEventSource() {
    if (this._eventSource instanceof EventSource) return (EventSource) this._eventSource;
    return null;
  }

  public void setEventSource(Object eventSource) {
    this._eventSource = eventSource;
  }

  /**
   * The answer is cached only once an EventSource is present; without one it returns false and
   * checks again next time, but after caching, a later setEventSource does not change the result,
   * so the source must be set first.
   */
  public boolean isUserTriggered() {
    if (this._usrTrigged == -1 && this.getEventSource() != null)
      this._usrTrigged = (byte) ((this.getEventSource().isUserTriggered()) ? 1 : 0);
    return this._usrTrigged == 1;
  }

  /**
   * Example: a DOM_ADD_NODE event has mask 2048, so is(DOM_CHANGE) gives 8589936642 & 2048 = 2048,
   * which is non-zero and therefore true.
   */
  public boolean is(long mask) {
    return (mask & this.stype) != 0;
  }

  public Object getUserObjectCTX() {
    return this._userObjectCTX;
  }

  public void setUserObjectCTX(Object userObjectCTX) {
    this._userObjectCTX = userObjectCTX;
  }

  public Object getUserObject() {
    return this._userObject;
  }

  public void setUserObject(Object userObject) {
    this._userObject = userObject;
  }

  /**
   * A null pair is ignored; otherwise the key becomes the context user object and the value the
   * user object.
   */
  public void setCustomEventData(KeyValue<Object, Object> customEventData) {
    if (customEventData != null) {
      this.setUserObjectCTX(customEventData.getKey());
      this.setUserObject(customEventData.getValue());
    }
  }

}
