/*
 * An undoable edit that changes which alternative a choice type has chosen. The old and new
 * choices are stored as XPath location strings, not Type references. Each undo or redo resolves
 * them again against the root type of the target document through TypePathExecuter. The
 * constructors take either Types, which are turned into paths with getXPathLocation, or the path
 * strings themselves. serialize writes the paths as oldValue and newValue elements.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BrireLinProperties;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * performes a choicetype change
 */
public class ChoiceChangeUndoableEditWrapper extends BrireLinUndoableEditWrapper {
	
	private String _oldVType=null;
	private String _newVType=null;
	
	public ChoiceChangeUndoableEditWrapper(BrireLinUndoManager manager,Object eventSource,Type target,Type newValue,Type oldValue,boolean isTemporary) {
		super(manager,target);
		_sourceType=eventSource;
		// A null old or new value is kept as a null path, and serialize then leaves out its
		// element.
		_oldVType=oldValue==null?null:oldValue.getXPathLocation();
		_newVType=newValue==null?null:newValue.getXPathLocation();
	}	
	
	public ChoiceChangeUndoableEditWrapper(BrireLinUndoManager manager,Object eventSource,String target,String newValueXPath,String oldValueXPath,String xuiXPath) {
		super(manager,target,xuiXPath);
		_sourceType=eventSource;
		_oldVType=oldValueXPath;
		_newVType=newValueXPath;
	}	
	
	public void die() {
		super.die();
		// The paths are cleared only when the base class reports that values may be flushed after
		// die.
		if(isFlushValsAfterDie()) {
			_oldVType=null;
			_newVType=null;
		}
	}
	
	public String getPresentationName() {
		return "Shit";
	}
	
	public void redo() throws CannotRedoException {
		super.redo();
		Type tt = evalTargetType();
		if(tt!=null) {			
			startBlocking();
			// The new choice path is resolved from the document root.
			Type nvT = TypePathExecuter.getInstance().getTypeForXPath(_targetDOM.getRootType(),_newVType,false,false,false,false,true);
			// If the path cannot be resolved, nvT is null. It is still passed to setChoosenType
			// below; the warning is only logged when warnings are enabled.
			if((nvT==null)&&(LogRegistry.getInstance().logWarnings())) {
				LogRegistry.getInstance().warn(getClass(),"redo cant find new choicetype:"+_newVType);
			}
			((AbstractType)tt).setChoosenType(BrireLinUndoManager.class,nvT,false,true);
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
			// The old choice is resolved the same way as in redo. The warning here depends on
			// BrireLinProperties.LOG_ENABLED.
			Type nvT = TypePathExecuter.getInstance().getTypeForXPath(_targetDOM.getRootType(),_oldVType,false,false,false,false,true);
			if((nvT==null)&&(BrireLinProperties.LOG_ENABLED)) {
				LogRegistry.getInstance().warn(getClass(),"undo cant find old choicetype:"+_oldVType);
			}
			((AbstractType)tt).setChoosenType(BrireLinUndoManager.class,nvT,false,true);
			stopBlocking();
			visualizeUndo(tt);
			_manager.fireUndoableEditUpdate(new UndoableEditEvent(tt,this));
		}
	}

	public void serialize(PrintWriter writer) {
		super.serialize(writer);
		// For example, an old path "/a/b" with a null new path writes only
		// <oldValue>/a/b</oldValue>.
		if(_oldVType!=null) {
			writer.print("<oldValue>");
			writer.print(_oldVType);
			writer.print("</oldValue>");
		}
		if(_newVType!=null) {
			writer.print("<newValue>");
			writer.print(_newVType);
			writer.print("</newValue>");
		}
	}
}
