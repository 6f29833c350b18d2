/*
 * Records model changes as undoable steps on top of UndoManagerWrapper, groups them into compound
 * edits, notifies its own listeners, and writes the step list to XML and rebuilds it from XML.
 * Each typed add method wraps its arguments in a matching wrapper edit and hands it to the private
 * addEdit. That method either passes it to the inherited history and fires listeners, or, while a
 * compound edit is open between startCompoundEdit and stopCompoundEdit, appends it to that
 * compound. Recording happens only while input is unblocked and the DOM's init state is at least
 * 8; undo and redo block input themselves. A separate cursor, _next, drives the macro undo and
 * redo path over the same edit list without using the inherited undo.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ModelAction;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.IntroSpectionHelper;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

public class BrireLinUndoManager extends UndoManagerWrapper
{	
	private static final long serialVersionUID = -496173452759318550L;

	/**
	 * Listeners registered through addUndoableEditListener; fireUndoableEditUpdate notifies them
	 * after each recorded step or closed compound edit.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	
	protected Document 			_dom = null;
	/**
	 * Cursor for the macro path: macroRedo applies edits[_next] and macroUndo applies edits[_next
	 * - 1]. Only macroUndo, macroRedo and discardAllEdits (which sets -1) change it, so recording
	 * new edits does not move it.
	 */
	int 						_next = 0;
	
	/**
	 * Non-null only between startCompoundEdit and stopCompoundEdit or abortCompoundEdit; while
	 * set, typed edits go into it rather than into the history.
	 */
	private CompoundEditWrapper _compoundEdit;
	
	/**
	 * Raw flag; isBlocked combines it with the DOM binding state.
	 */
	private boolean				_blockInput;
	
    /**
     * True only while undo() runs the inherited undo, readable through isUndoing.
     */
    private boolean      _isUndoing;
    
    /**
     * Counterpart of _isUndoing for redo(), readable through isRedoing.
     */
    private boolean      _isRedoing;

    /**
     * Edits arriving as events go to the inherited one-argument addEdit. They therefore skip the
     * block and DOM-readiness checks, the compound grouping and the listener notification that the
     * typed add methods apply.
     */
    public void undoableEditHappened(UndoableEditEvent e) {
        UndoableEdit ue = e.getEdit();
        addEdit(ue);
    }
            
	public BrireLinUndoManager (Document dom) {
		super();
		_dom = dom;
		setLimit(50);
	}
	
	public boolean isDOMReady () {
		// Ready means an init state of 8 or more; the add methods and the compound start and stop
		// all check this, so changes made during earlier DOM setup are not recorded.
		return _dom != null && _dom.getInitState() >= 8;
	}

	/**
	 * Every typed add method follows this pattern: record only when unblocked and the DOM is
	 * ready, wrap the arguments, and route through the private addEdit, which checks the same
	 * conditions again.
	 */
	public synchronized void addPropertyChangeEditEvent (Object eventSource, SimpleType target, String newValue, String oldValue) {
		if (!isBlocked() && isDOMReady()) {
	        PropertyChangeUndoableEditWrapper wrapper = new PropertyChangeUndoableEditWrapper(this, eventSource, target, newValue, oldValue);
	        addEdit(eventSource, target, wrapper);
		}
	}

	public synchronized void addListChangeEditEvent (Object eventSource, ListType target, Type listItem, int index, short action) {
		if (!isBlocked() && isDOMReady()) {
			ListUndoableEditWrapper wrapper = new ListUndoableEditWrapper(this, eventSource, target, listItem, index, action);
	        addEdit(eventSource, target, wrapper);
		}
	}
	
	/**
	 * A null source, or any source that is not a ModelAction, counts as adding an undo event; only
	 * ModelAction sources give false.
	 */
	public static boolean isAddingUndoEvent (Object source) {
		return (source == null) || (!(source instanceof ModelAction));
	}

	public synchronized void addListItemMovedEvent (Object eventSource, ListType target, int from, int to) {
		if (!isBlocked() && isDOMReady()) {
			ListMoveUndoableEditWrapper wrapper = new ListMoveUndoableEditWrapper(this, eventSource, target, from, to);
	        addEdit(eventSource, target, wrapper);
		}
	}
	
	public synchronized void addListSortEvent (Object eventSource, ListType target, int direction, int inverseDirection, String actionName) {
		if (!isBlocked() && isDOMReady()) {
			ListSortUndoableEditWrapper wrapper = new ListSortUndoableEditWrapper(this, eventSource, target, direction, inverseDirection, actionName);
	        addEdit(eventSource, target, wrapper);
		}
	}
	
	public synchronized void addChoiceChangeUndoableEditEvent (Object eventSource, Type target, Type newValue, Type oldValue, boolean isTemporary) {
		if (!isBlocked() && isDOMReady()) {
			ChoiceChangeUndoableEditWrapper wrapper = new ChoiceChangeUndoableEditWrapper(this, eventSource, target, newValue, oldValue, isTemporary);
	        addEdit(eventSource, target, wrapper);
		}
	}
	
	public synchronized void addChangeSerializationUndoableEditEvent (Object eventSource, Type target, boolean newValue, boolean oldValue) {
		if (!isBlocked() && isDOMReady()) {
			ChangeSerializationUndoableEditWrapper wrapper = new ChangeSerializationUndoableEditWrapper(this, eventSource, target, newValue, oldValue);
	        addEdit(eventSource, target, wrapper);
		}
	}

	public synchronized void addRecursionEventUndoableEditWrapper (Object eventSource, Type recursionType, short action) {
		if (!isBlocked() && isDOMReady()) {
			RecursionEventUndoableEditWrapper wrapper = new RecursionEventUndoableEditWrapper(this, eventSource, recursionType, action);
	        addEdit(eventSource, recursionType, wrapper);
		}
	} 

	/**
	 * The wrapper receives the old value before the new one, the same order parseEventObject uses
	 * when rebuilding a paste edit.
	 */
	public synchronized void addPasteUndoableEditEvent (Object eventSource, Type target, String newValue, String oldValue, boolean isTemporary) {
		if (!isBlocked() && isDOMReady()) {
			PasteUndoableEditWrapper wrapper = new PasteUndoableEditWrapper(this, eventSource, target, oldValue, newValue);
	        addEdit(eventSource, target, wrapper);
		}
	}	
	
	/**
	 * The event source falls back to the target when none is given. Outside a compound edit the
	 * step goes to the inherited history and then to this class's listeners. Inside one it is
	 * flagged as part of the compound and added there, and listeners hear nothing until
	 * stopCompoundEdit.
	 */
	private void addEdit (Object eventSource, Type target, BrireLinUndoableEditWrapper edit) {
		if (!isBlocked() && isDOMReady()) {
			if (_compoundEdit == null) {
				super.undoableEditHappened(new UndoableEditEvent(eventSource == null ? target : eventSource, edit));
				fireUndoableEditUpdate(new UndoableEditEvent(eventSource == null ? target : eventSource, edit));
			} else {
				edit.setIsInCompoundEdit(true);
				_compoundEdit.addEdit(edit);
			}
		}
	}
	
	public void addUndoableEditListener(UndoableEditListener listener) {
		listenerList.add(UndoableEditListener.class, listener);
    }

	public void removeUndoableEditListener(UndoableEditListener listener) {
		listenerList.remove(UndoableEditListener.class, listener);
    }

	public UndoableEditListener[] getUndoableEditListeners() {
		return listenerList.getListeners(UndoableEditListener.class);
    }

	/**
	 * EventListenerList keeps alternating class and listener entries, so i starts at length - 2
	 * and steps by two; with two listeners the array has four entries, and indexes 2 then 0 are
	 * checked.
	 */
	protected void fireUndoableEditUpdate(UndoableEditEvent e) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==UndoableEditListener.class) {
				((UndoableEditListener)listeners[i+1]).undoableEditHappened(e);
			}
		}
	}
	                        
    /**
     * Opens a compound only if none is open; a second start is ignored, so one stopCompoundEdit
     * closes everything gathered since the first start.
     */
    public void startCompoundEdit() {
		if (!isBlocked() && isDOMReady() && _compoundEdit == null) {
			_compoundEdit = new CompoundEditWrapper(this);
		}
	}

    public boolean isInCompoundEditState () {
    	return _compoundEdit != null;
    }
    
    /**
     * Plain form of the conditional undo, never forced.
     */
    public synchronized void undo (boolean           onlyLastSignificant) throws CannotUndoException {
    	undo(onlyLastSignificant, false);
    }
    
    /**
     * With onlyLastSignificant, undoes only when the last step is significant; otherwise undoes
     * in any case. The forced flag is set just for this call.
     */
    public synchronized void undo (boolean           onlyLastSignificant, boolean force) throws CannotUndoException {
        	setForcedUndo(force);
        	try {
        	if (onlyLastSignificant) {
        		// With no last step, nothing is undone; the warning is logged only while a
        		// compound edit is open, since its steps are not in the history yet.
        		if (getLastEditStep() == null) {
    			if (isInCompoundEditState()) {
                        	LogRegistry.getInstance().error(getClass(),"warning edit not exist. please stop compound edit before undoing!");
                        }
    		} else if(getLastEditStep().isSignificant()) {
        			undo();
        		}
        	} else {
        		undo();
        	}
        	} finally {
        		// The finally block clears the flag even when undo throws.
        		setForcedUndo(false);
        	}
    }
            
	/**
	 * Input is blocked during the inherited undo so that changes replayed on the model are not
	 * recorded as new steps, unless the DOM is binding. The prior block state is restored
	 * afterwards, so a caller that had already blocked input keeps it blocked.
	 */
	public synchronized void undo () throws CannotUndoException {
		_isUndoing = true;
		boolean wasBlocked = isBlocked();
		blockInput(true);
		try {
			super.undo();
		} catch (CannotUndoException cuEx) {
		   if (isInCompoundEditState()) {
                        LogRegistry.getInstance().error(getClass(),"warning edit not exist. please stop compound edit before undoing!");
                   }
		   throw cuEx;
		} finally {
			if (!wasBlocked) blockInput(false);
			_isUndoing = false;
		}
	}
	
	/**
	 * Walks the history from last to first and calls macroUndo on every compound or wrapper edit,
	 * skipping other edit types; it neither uses the inherited undo nor moves _next.
	 */
	public synchronized void undoAll () throws CannotUndoException {
		for (int e = edits.size() -1; e >= 0; e--) {
			UndoableEdit edit = edits.get(e);
			
			if (edit instanceof CompoundEditWrapper) {
				((CompoundEditWrapper)edit).macroUndo();
			} else if (edit instanceof BrireLinUndoableEditWrapper) {
				((BrireLinUndoableEditWrapper)edit).macroUndo();
			}
		}
	}
	
	/**
	 * Same blocking and flag handling as undo(), but a CannotRedoException passes through without
	 * logging.
	 */
	public synchronized void redo () throws CannotRedoException {
		_isRedoing = true;
		boolean wasBlocked = isBlocked();
		blockInput(true);
		try {
			super.redo();
		} finally {
			if (!wasBlocked) blockInput(false);
			_isRedoing = false;
		}
	}
	
	/**
	 * Closes the open compound, adds it to the inherited history as one step, and tells listeners,
	 * with the compound's target DOM as the source. When input is blocked or the DOM is not ready,
	 * the call does nothing and the compound stays open.
	 */
	public void stopCompoundEdit () {
		if (!isBlocked() && isDOMReady()) {
			CompoundEditWrapper aEdit = _compoundEdit;
			if (aEdit!= null) {
		        aEdit.end();
		        if (!isBlocked() && isDOMReady()) {
		        	super.addEdit(aEdit);
		        }
		
		        fireUndoableEditUpdate(new UndoableEditEvent(aEdit._targetDOM, aEdit));
		        _compoundEdit = null;
			}
		}
	}
	
	/**
	 * Ends the open compound and drops it: it is not added to the history and listeners are not
	 * told, so its gathered steps cannot be undone.
	 */
	public void abortCompoundEdit () {
		if (!isBlocked() && isDOMReady()) {
			CompoundEditWrapper aEdit = _compoundEdit;
			if (aEdit!= null) {
		        aEdit.end();
		        _compoundEdit = null;
			}
		}
	}
	
	public void blockInput (boolean blocked) {
		_blockInput = blocked;
	}
	
	/**
	 * Blocking counts only while the DOM is not binding: after blockInput(true), during a binding
	 * isBlocked is false and edits are still recorded.
	 */
	public boolean isBlocked () {                                              
                return _blockInput && !_dom.isBinding();
	}
	
	/**
	 * discardAllEdits also resets _next to -1, and with _dom cleared, isDOMReady reports false
	 * from here on.
	 */
	public void release () {
		discardAllEdits();
		_dom = null;
	}
	
	/**
	 * Serializes the full history to a string through the PrintWriter form.
	 */
	public String serializeUndoManager () {
		StringWriter sw = new StringWriter();
		serializeUndoManager(new PrintWriter(sw));
		return sw.toString();
	}
	
	public void serializeUndoManager (PrintWriter writer) {
		serializeUndoManager(writer, edits);
	}
	
	/**
	 * Each edit becomes an Event element named by its class. Only BrireLinUndoableEdit instances
	 * write a body; others stay empty.
	 */
	public void serializeUndoManager (PrintWriter writer, List editList) {
		// Output shape: an UndoList element holding one Event element per edit, in history order.
		writer.print("<UndoList>");
		for (int i = 0; i < editList.size(); i++) {
			Object aEdit = editList.get(i);

			// The fully qualified class name written here is what parseEventObject compares
			// against when reading the list back.
			writer.print("<Event eventClass=\"" + aEdit.getClass().getName() + "\">");
			if (aEdit instanceof BrireLinUndoableEdit) {
				((BrireLinUndoableEdit)aEdit).serialize(writer);
			}
			writer.print("</Event>");
		}
		writer.print("</UndoList>");
	}
	
	/**
	 * Writes the full history to the file, replacing its content; the form below does the same for
	 * a given list.
	 */
	public void serializeUndoManager (File location) throws IOException {
		FileWriter fw = new FileWriter(location);
		serializeUndoManager(new PrintWriter(fw));
		fw.close();
	}
	
	public void serializeUndoManager (File location, List editList) throws IOException {
		FileWriter fw = new FileWriter(location);
		serializeUndoManager(new PrintWriter(fw), editList);
		fw.close();
	}
	
	/**
	 * Reads every Event child of the root element, rebuilds each with parseEventObject against
	 * this manager's DOM, and appends the non-null results to the existing history without
	 * clearing it; _next is left as it was.
	 */
	public void createFromSerialize (org.w3c.dom.Document serialDom) {
		List sEdits = new Vector();
		List eventList = DOMHelper.getChildren(null,serialDom.getDocumentElement(), "Event");
		
		for (int e = 0; e < eventList.size(); e++) {
			Element event = (Element)eventList.get(e);
			BrireLinUndoableEdit parsed = parseEventObject(this, null, _dom, event, sEdits);
			if (parsed != null) {
				edits.add(parsed);
			}
		}
	}
	
	/**
	 * Parses the file at the given path as XML, appends its edits through createFromSerialize,
	 * then serializes the history to a string; any failure is logged and rethrown wrapped in
	 * IllegalStateException.
	 */
	public void write (String url)
	{
		try {
			createFromSerialize(DOMHelper.createDocument(new FileReader(url)));

	    	StringWriter sw = new StringWriter();
	    	serializeUndoManager(new PrintWriter(sw));
		} catch (Exception  e1) {
			LogRegistry.getInstance().printStackTrace(e1);
			throw new IllegalStateException(e1);
		}		
	}
	
	/**
	 * Setting _next to -1 makes canMacroUndo and canMacroRedo both false: -1 - 1 is below 0, and
	 * -1 fails the lower bound of the redo check.
	 */
	public synchronized void discardAllEdits() {
		_next = -1;
		super.discardAllEdits();
	}
	
	/**
	 * Rebuilds one edit from an Event element. The eventClass attribute picks the wrapper, and
	 * targetType and xuiXPath are read for every event. The manager serves as both owner and event
	 * source, and the target is given as an XPath string rather than a model object.
	 */
	public static BrireLinUndoableEdit parseEventObject (BrireLinUndoManager manager, UndoableEdit edit, Document dom, Element event, List edits) {
		String eventClass = event.getAttribute("eventClass");
		String targetTypeXPath = DOMHelper.getChildText(null,event, "targetType");
		String xuiXPath = DOMHelper.getChildText(null,event, "xuiXPath");
		
		BrireLinUndoableEdit editToAdd = null;
		
		// Classes are matched by exact fully qualified name; any other name falls through to the
		// reflective branch below.
		if (eventClass.equals("com.brirelin.core.util.undo.PropertyChangeUndoableEditWrapper")) {
			String oldValue = DOMHelper.getChildText(null,event, "oldValue");
			String newValue = DOMHelper.getChildText(null,event, "newValue");
			
			editToAdd = new PropertyChangeUndoableEditWrapper(manager, manager, targetTypeXPath, newValue, oldValue, xuiXPath);
		} else if (eventClass.equals("com.brirelin.core.util.undo.ChoiceChangeUndoableEditWrapper")) {
			String oldValue = DOMHelper.getChildText(null,event, "oldValue");
			String newValue = DOMHelper.getChildText(null,event, "newValue");
			
			editToAdd = new ChoiceChangeUndoableEditWrapper(manager, manager, targetTypeXPath, newValue, oldValue, xuiXPath);
		} else if (eventClass.equals("com.brirelin.core.util.undo.CompoundEditWrapper")) {
			editToAdd = new CompoundEditWrapper(manager, event);
		} else if (eventClass.equals("com.brirelin.core.util.undo.ListMoveUndoableEditWrapper")) {
			String listFromIndex = DOMHelper.getChildText(null,event, "listFromIndex");
			String listToIndex = DOMHelper.getChildText(null,event, "listToIndex");
			
			// For the known classes, a missing or non-numeric index throws NumberFormatException
			// out of this method; only the final branch catches failures.
			editToAdd = new ListMoveUndoableEditWrapper(manager, manager, targetTypeXPath, Integer.parseInt(listFromIndex), Integer.parseInt(listToIndex), xuiXPath);
		} else if (eventClass.equals("com.brirelin.core.util.undo.ListSortUndoableEditWrapper")) {
			String direction = DOMHelper.getChildText(null,event, "direction");
			String inverseDirection = DOMHelper.getChildText(null,event, "inverseDirection");
			String action = DOMHelper.getChildText(null,event, "action");
						
			editToAdd = new ListSortUndoableEditWrapper(manager, manager, targetTypeXPath, Integer.parseInt(direction), Integer.parseInt(inverseDirection), action, xuiXPath);
		} else if (eventClass.equals("com.brirelin.core.util.undo.ListUndoableEditWrapper")) {
			String newValueType = DOMHelper.getChildText(null,event, "newValueType");
			String listItemIndex = DOMHelper.getChildText(null,event, "listItemIndex");
			String listAction = DOMHelper.getChildText(null,event, "listAction");

			editToAdd = new ListUndoableEditWrapper(manager, manager, targetTypeXPath, newValueType, Integer.parseInt(listItemIndex), Short.parseShort(listAction), xuiXPath);
		} else if (eventClass.equals("com.brirelin.core.util.undo.RecursionEventUndoableEditWrapper")) {
			String newValueType = DOMHelper.getChildText(null,event, "newValueType");
			String listAction = DOMHelper.getChildText(null,event, "action");

			editToAdd = new RecursionEventUndoableEditWrapper(manager, manager, targetTypeXPath, newValueType, Short.parseShort(listAction), xuiXPath);
		} else if (eventClass.equals("com.brirelin.core.util.undo.PasteUndoableEditWrapper")) {
			String oldValue = DOMHelper.getChildText(null,event, "oldValue");
			String newValue = DOMHelper.getChildText(null,event, "newValue");
			
			editToAdd = new PasteUndoableEditWrapper(manager, manager, targetTypeXPath, oldValue, newValue, xuiXPath);
		} else if (eventClass.equals("com.brirelin.core.util.undo.ChangeSerializationUndoableEditWrapper")) {
			String oldValue = DOMHelper.getChildText(null,event, "oldValue");
			String newValue = DOMHelper.getChildText(null,event, "newValue");
			
			// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing
			// value reads as false.
			editToAdd = new ChangeSerializationUndoableEditWrapper(manager, manager, targetTypeXPath, Boolean.parseBoolean(newValue), Boolean.parseBoolean(oldValue), xuiXPath);
		} else {
			// Any other class must be a BrireLinUndoableEdit with a (manager, String) constructor,
			// and it receives only newValue. Any failure is logged and yields null.
			try {
				Class<?> editClass = loadEditClass(eventClass);
				if (editClass != null && BrireLinUndoableEdit.class.isAssignableFrom(editClass)) {
					String newValue = DOMHelper.getChildText(null, event, "newValue");
					editToAdd = (BrireLinUndoableEdit)IntroSpectionHelper.createObject(eventClass, new Class[] {BrireLinUndoManager.class, String.class}, new Object[] {manager, newValue});
				} else {
					LogRegistry.getInstance().error(BrireLinUndoManager.class, "can't load undoevent:" + eventClass);
				}
			} catch (Exception e) {
				LogRegistry.getInstance().error(BrireLinUndoManager.class, "can't load undoevent:" + eventClass);
			}
		}
		// Only rebuilt wrapper edits get setEvalXUIXPathForTarget(true) here; the typed add
		// methods never make this call.
		if (editToAdd instanceof BrireLinUndoableEditWrapper) {
			((BrireLinUndoableEditWrapper)editToAdd).setEvalXUIXPathForTarget(true);
		}
		return editToAdd;
	}

	/**
	 * Tries the thread context loader first, then this class's own loader, without initializing
	 * the class, and returns null if neither finds it. A null context loader makes Class.forName
	 * use the bootstrap loader.
	 */
	private static Class<?> loadEditClass (String name) {
		ClassLoader[] loaders = {Thread.currentThread().getContextClassLoader(), BrireLinUndoManager.class.getClassLoader()};
		for (ClassLoader loader : loaders) {
			try {
				return Class.forName(name, false, loader);
			} catch (ClassNotFoundException e) {
				// try next loader
			}
		}
		return null;
	}

	/**
	 * The no-argument macro methods apply the index forms to the current cursor, _next.
	 */
	public boolean canMacroUndo () throws CannotUndoException {
		return canMacroUndo(_next);		
	}
	
	public boolean canMacroRedo () {
		return canMacroRedo(_next);		
	}
	
	public void macroUndo () throws CannotUndoException {
		macroUndo(_next);		
	}
	
	public void macroRedo () {
		macroRedo(_next);		
	}
	
	/**
	 * Example: from 3 allows an undo of edits[2]; from 0 or -1 allows none.
	 */
	public boolean canMacroUndo (int from) throws CannotUndoException {
		if ((from - 1) >= 0) {
			return true;
		}
		return false;
	}
	
	public boolean canMacroRedo (int from) {
		if ((from >= 0) && (from < edits.size())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Steps back first: with from 3, edits[2] is macro-undone and _next becomes 2. An edit that is
	 * neither a compound nor a BrireLinUndoableEdit is skipped, but the cursor still moves.
	 */
	public void macroUndo (int from) throws CannotUndoException {
		if ((from - 1) >= 0) {
			UndoableEdit edit = edits.get(--from);
			
			if (edit instanceof CompoundEditWrapper) {
				((CompoundEditWrapper)edit).macroUndo();
			} else if (edit instanceof BrireLinUndoableEdit) {
				((BrireLinUndoableEdit)edit).macroUndo();
			}
			_next = from;
		}
	}
	
	/**
	 * Applies the edit at from, then moves past it: with from 2 and five edits, edits[2] is
	 * macro-redone and _next becomes 3; from 5 does nothing.
	 */
	public void macroRedo (int from) {
		if ((from >= 0) && (from < edits.size())) {
			UndoableEdit edit = edits.get(from++);
			
			if (edit instanceof CompoundEditWrapper) {
				((CompoundEditWrapper)edit).macroRedo();
			} else if (edit instanceof BrireLinUndoableEdit) {
				((BrireLinUndoableEdit)edit).macroRedo();
			}
			_next = from;
		}
	}
	
	public int getNextEditIndex () {
		return _next;
	}
	
	public Document getDOM () {
		return _dom;
	}
	
	/**
	 * One past the last valid index, the same upper bound that canMacroRedo tests.
	 */
	public int getMaxEditIndex () {
		return edits.size();
	}
	
	/**
	 * Returns a shallow copy of the history, so callers can change the list without affecting it,
	 * though the edit objects themselves are shared.
	 */
	public List getEditSteps () {
		return (List)((Vector)edits).clone();
	}
	
	/**
	 * Appends straight to the history, skipping the block and readiness checks, compound grouping,
	 * listeners and the _next cursor.
	 */
	public void addMacroEdit (UndoableEdit edit) {
		edits.add(edit);
	}
	
	public boolean isUndoing () {
		return _isUndoing;
		
	}
	
	public boolean isRedoing () {
		return _isRedoing;
	}
	
	/**
	 * Set only for the span of undo(boolean, boolean), which clears it in its finally block;
	 * isForcedUndo exposes it.
	 */
	private boolean _forcedUndo = false;
	
	public boolean isForcedUndo () {
		return _forcedUndo;
	}
	
	public void setForcedUndo (boolean forcedUndo) {
		_forcedUndo = forcedUndo;
	}
}
