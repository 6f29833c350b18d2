/*
 * A CompoundEdit that groups edits, marks its first and last BrireLin children, and blocks the
 * document's error controller while its children run. addEdit marks the first child and end marks
 * the last one. The Element constructor instead parses each Event child through
 * BrireLinUndoManager.parseEventObject and then ends at once. undo and redo go through
 * CompoundEdit, while macroUndo and macroRedo walk the children directly. All four restore the
 * controller only if it was not already blocked when they started.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;

import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

/**
 * encapsulates a compoundedit
 */
public class CompoundEditWrapper extends CompoundEdit implements BrireLinUndoableEdit {

	/**
	 * Holds the controller's blocked state as seen at the start of the latest undo or redo, so
	 * that the finally block does not unblock a controller that a caller had already blocked.
	 */
	private boolean _wasErrorControllerBlocked;
	
	protected Document _targetDOM=null;
	protected BrireLinUndoManager _manager=null;
	
	/**
	 * With this constructor _targetDOM stays null, so every error-controller step is skipped.
	 */
	public CompoundEditWrapper() {
		super();
	}
	
	public CompoundEditWrapper(BrireLinUndoManager manager) {
		super();
		_manager=manager;
		_targetDOM=manager._dom;
	}
	
	public CompoundEditWrapper(BrireLinUndoManager manager,Element serializedChilds) {
		super();
		_manager=manager;
		_targetDOM=manager._dom;
		
		List eventList = DOMHelper.getChildren(null,serializedChilds,"Event");
		for(int e=0;e<eventList.size();e++) {
			Element event = (Element)eventList.get(e);
			// Events that parse to null are skipped, so the compound can hold fewer edits than
			// there are Event elements.
			BrireLinUndoableEdit parsed = BrireLinUndoManager.parseEventObject(manager,this,_targetDOM,event,null);
			if(parsed!=null) {
				// Edits are added straight to the list here rather than through addEdit, so no
				// child is marked as first; end below still marks the last one.
				edits.add( parsed );
			}
		}
		// Ending the edit takes it out of progress, because CompoundEdit only allows undo or redo
		// once the edit is no longer in progress.
		end();
	}

	/**
	 * Each child is wrapped in an Event element that carries its class name. A child that is not a
	 * BrireLinUndoableEditWrapper writes an empty body.
	 */
	public void serialize(PrintWriter writer) {
		for(int i=0;i<edits.size();i++) {
			Object aEdit = edits.get(i);
			writer.print("<Event eventClass=\""+aEdit.getClass().getName()+"\">");
			if(aEdit instanceof BrireLinUndoableEditWrapper) {
				((BrireLinUndoableEditWrapper)aEdit).serialize(writer);
			}
			writer.print("</Event>");			
		}
	}

	public void undo() throws CannotUndoException {
		if(_targetDOM!=null) {
			// If the controller was already blocked on entry, the finally block leaves it blocked;
			// otherwise it is unblocked after the children run.
			_wasErrorControllerBlocked=_targetDOM.getController().getErrorController().isBlocked();
			_targetDOM.getController().getErrorController().setBlocked(true);
		}
		try {
			// CompoundEdit checks canUndo first, which throws if the edit is still in progress or
			// already undone, and then undoes the children from last to first.
			super.undo();
		} finally {
			if(_targetDOM!=null && !_wasErrorControllerBlocked) {
				_targetDOM.getController().getErrorController().setBlocked(false);
			}
		}
	}

	public void redo() {
		if(_targetDOM!=null) {
			_wasErrorControllerBlocked=_targetDOM.getController().getErrorController().isBlocked();
			_targetDOM.getController().getErrorController().setBlocked(true);
		}
		try {
			super.redo();
		} finally {
			if(_targetDOM!=null && !_wasErrorControllerBlocked) {
				_targetDOM.getController().getErrorController().setBlocked(false);
			}
		}
	}

	public void macroUndo() throws CannotUndoException {
		if(_targetDOM!=null) {
			_wasErrorControllerBlocked=_targetDOM.getController().getErrorController().isBlocked();
			_targetDOM.getController().getErrorController().setBlocked(true);
		}
		try {
			// This walk undoes the children from last to first without CompoundEdit's state check,
			// and it leaves this edit's own done state unchanged.
			int i = edits.size();
			while(i-- > 0) {
				UndoableEdit e = edits.elementAt(i);
				e.undo();
			}   
		} finally {
			if(_targetDOM!=null && !_wasErrorControllerBlocked) {
				_targetDOM.getController().getErrorController().setBlocked(false);
			}
		}
	}

	public void macroRedo() {
		if(_targetDOM!=null) {
			_wasErrorControllerBlocked=_targetDOM.getController().getErrorController().isBlocked();
			_targetDOM.getController().getErrorController().setBlocked(true);
		}
		try {
			// Children are redone from first to last, again bypassing the state check.
			Enumeration cursor = edits.elements();
			while (cursor.hasMoreElements()) {
				((UndoableEdit)cursor.nextElement()).redo();
			}
		} finally {
			if(_targetDOM!=null && !_wasErrorControllerBlocked) {
				_targetDOM.getController().getErrorController().setBlocked(false);
			}
		}
	}
	// a compound edit ignores first/last markers set on itself
	public void setLast(boolean b) {
	}
	
	public void setFirst(boolean b) {
	}
	
	public void end() {
		// Only the final child is marked, and only if it is a BrireLinUndoableEdit; an empty
		// compound marks nothing.
		if(edits!=null && edits.size()>0) {
			Object last = edits.lastElement();
			if(last!=null && last instanceof BrireLinUndoableEdit) {
				((BrireLinUndoableEdit)last).setLast(true);
			}
		}
		super.end();
	}
	
	public boolean addEdit(UndoableEdit anEdit) {
		// Only a child added to an empty list is marked. If that first child is not a BrireLin
		// edit, no later child gets marked as first.
		if(edits.size()==0 && anEdit instanceof BrireLinUndoableEdit) {
			// first edit in compound
			((BrireLinUndoableEdit)anEdit).setFirst(true);
		}
		return super.addEdit(anEdit);
	}
	
	/**
	 * The parts are joined with no separator. A child that is not a BrireLin edit shows its class
	 * name.
	 */
	public String getInfo() {
		StringBuffer info = new StringBuffer();
		for(int i=0;i<edits.size();i++) {
			UndoableEdit aEdit = edits.get(i);
			if(aEdit instanceof BrireLinUndoableEdit) {
				info.append(((BrireLinUndoableEdit)aEdit).getInfo());
			}
			else {
				info.append(aEdit.getClass().getName());
			}
		}		
		// For example, two children whose info is "A" and "B" give "Compound edit:AB".
		return "Compound edit:"+info.toString();
	}
}
