/*
 * An undoable edit that turns user serialization on or off for one type's visualizer. Redo applies
 * the new flag and undo restores the old one. Each step looks up the target type, sets the flag
 * between startBlocking and stopBlocking, updates the view and then notifies the manager.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ComplexVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * performes a custom serialization change
 */
public class ChangeSerializationUndoableEditWrapper extends BrireLinUndoableEditWrapper {

	/**
	 * Undo applies _oldV and redo applies _newV.
	 */
	private boolean _oldV = false;	
	private boolean _newV = false;
	
	public ChangeSerializationUndoableEditWrapper(BrireLinUndoManager manager,Object eventSource,Type target,boolean newValue,boolean oldValue) {
		super(manager,target);
		_sourceType=eventSource;
		_oldV=oldValue;
		_newV=newValue;
	}	
	
	public ChangeSerializationUndoableEditWrapper(BrireLinUndoManager manager,Object eventSource,String target,boolean newValue,boolean oldValue,String xuiXPath) {
		super(manager,target,xuiXPath);
		_sourceType=eventSource;
		_oldV=oldValue;
		_newV=newValue;
	}

	public String getPresentationName() {
		return "Shit";
	}

	public void redo() throws CannotRedoException {
		super.redo();
		Type tt = evalTargetType();
		if(tt!=null) {
			startBlocking();
			// For example, with new true and old false, redo turns on user serialization and undo
			// turns it off again.
			if(_newV) {
				doSerialize(tt);
			}
			else {
				dontSerialize(tt);
			}
			stopBlocking();
			visualizeRedo(tt);
			_manager.fireUndoableEditUpdate(new UndoableEditEvent(tt,this));
		}
	}

	public void undo() throws CannotUndoException {
		super.undo();
		Type tt = evalTargetType();
		if(tt!=null) {			
			startBlocking();
			if(_oldV) {
				doSerialize(tt);
			}
			else {
				dontSerialize(tt);
			}
			stopBlocking();
			visualizeUndo(tt);
			_manager.fireUndoableEditUpdate(new UndoableEditEvent(tt,this));
		}
	}

	public void serialize(PrintWriter writer) {
		super.serialize(writer);
		// The two flags follow the base output as "old;new", for example "false;true".
		writer.print(_oldV);
		writer.print(";");
		writer.print(_newV);
	}

	public void dontSerialize(Type target) {
		// A null target does nothing. The factory's visualizer for the target must be a
		// ComplexVisualizer, or the cast throws ClassCastException.
		if(target!=null) {
			((ComplexVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(target)).doUserSerialization(false);
		}
	}
	
	public void doSerialize(Type target) {
		if(target!=null) {
			((ComplexVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(target)).doUserSerialization(true);
		}
	}
}
