/*
 * Base class for undoable edits on a node of a document tree. Each edit stores its target as XPath
 * strings and finds the node again through evalTargetType each time it runs, instead of keeping
 * the node itself. Subclasses follow the same steps in undo and redo: call super for logging,
 * resolve the target, wrap the change in startBlocking/stopBlocking, move focus through
 * visualizeUndo/visualizeRedo, and fire an update on the manager. startBlocking and stopBlocking
 * share wasRuleEngineBlocked, so they must be paired on the same instance.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.IntroSpectionHelper;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public abstract class BrireLinUndoableEditWrapper implements BrireLinUndoableEdit {

	/**
	 * Set by die(); after that canUndo and canRedo return false, and no method here clears it
	 * again.
	 */
	protected boolean dead = false;
	protected boolean _significant = true;
	protected boolean _isInCompoundEdit = false;
	/**
	 * False by default, so evalTargetType resolves only through _targetTypeXPath until
	 * setEvalXUIXPathForTarget(true) is called.
	 */
	protected boolean _evalXUIXPathForTarget = false;
	/**
	 * Either a Class or an instance; serialize writes a class name in both cases.
	 */
	protected Object _sourceType = null;
	protected Document _targetDOM = null;
	protected String _targetTypeXPath = null;
	/**
	 * Filled only by the Type-based constructor; the String-based constructor leaves it null.
	 */
	protected String _relativeTargetTypeXPath = null;

	// which action
	protected String _action = null;

	protected String _undoName;
	protected String _redoName;

	// helpers
	protected BrireLinUndoManager _manager = null;
	/**
	 * Records whether the DOM was already blocked when startBlocking ran, so that stopBlocking
	 * only releases a block this edit set itself.
	 */
	boolean wasRuleEngineBlocked = false;

	private boolean _flushValsAfterDie = false;

	/**
	 * _isFirst and _isLast are set by the enclosing compound edit through setFirst/setLast and
	 * only matter when _isInCompoundEdit is true.
	 */
	protected boolean _isLast;
	protected boolean _isFirst;

	/**
	 * Stays null when the Type-based constructor gets a type without a UI definition;
	 * evalTargetType and serialize then skip it.
	 */
	private String _xuiXPath;

	/**
	 * Copies location strings and the DOM out of the type, so the edit can still find its target
	 * after the type object has been replaced. The type's name serves as both the undo and the
	 * redo presentation name.
	 */
	public BrireLinUndoableEditWrapper(BrireLinUndoManager manager, Type targetType) {
		_manager = manager;
		_targetTypeXPath = targetType.getXPathLocation();
		if (targetType.hasUIDefinition())
			_xuiXPath = targetType.getXUIDefinition().getXUIXPath();
		_relativeTargetTypeXPath = DOMHelper.getAbsolutXPathLocationResultTypeAware(targetType);
		_targetDOM = targetType.getDOM();
		_redoName = targetType.getName();
		_undoName = _redoName;
	}

	/**
	 * Used when the target is known only by path; the DOM comes from the manager, and both
	 * presentation names start empty.
	 */
	public BrireLinUndoableEditWrapper(BrireLinUndoManager manager, String targetTypeXPath, String xuiXPath) {
		_manager = manager;
		_targetTypeXPath = targetTypeXPath;
		_xuiXPath = xuiXPath;
		_targetDOM = manager._dom;
		_redoName = "";
		_undoName = "";
	}

	@Override
	public boolean canRedo() {
		return !dead;
	}

	@Override
	public boolean canUndo() {
		return !dead;
	}

	@Override
	public void die() {
		dead = true;
	}

	/**
	 * Only logs; subclasses call super.undo() first and then do the actual change.
	 */
	@Override
	public void undo() throws CannotUndoException {
		if (LogRegistry.getInstance().logInfos())
			LogRegistry.getInstance().info(getClass(), "undo:" + _targetTypeXPath);
	}

	@Override
	public void redo() throws CannotRedoException {
		if (LogRegistry.getInstance().logInfos())
			LogRegistry.getInstance().info(getClass(), "redo:" + _targetTypeXPath);
	}

	/**
	 * Macro replay uses the same code path as a normal undo.
	 */
	@Override
	public void macroUndo() throws CannotUndoException {
		undo();
	}

	@Override
	public void macroRedo() {
		redo();
	}

	@Override
	public boolean isSignificant() {
		return _significant;
	}

	public void setSignificant(boolean significant) {
		_significant = significant;
	}

	/**
	 * Always refuses, so the manager keeps each wrapper as a separate edit and never merges one
	 * into another.
	 */
	@Override
	public boolean addEdit(UndoableEdit anEdit) {
		return false;
	}

	@Override
	public boolean replaceEdit(UndoableEdit anEdit) {
		return false;
	}

	@Override
	public String getRedoPresentationName() {
		return _redoName;
	}

	@Override
	public String getUndoPresentationName() {
		return _undoName;
	}

	/**
	 * Writes element fragments with no enclosing element and prints the values as they are;
	 * subclasses add their own elements after calling this. Null fields are left out entirely.
	 */
	@Override
	public void serialize(PrintWriter writer) {
		// action
		if (_action != null) {
			writer.print("<action>");
			writer.print(_action);
			writer.print("</action>");
		}
		if (_targetTypeXPath != null) {
			writer.print("<targetType>");
			writer.print(_targetTypeXPath);
			writer.print("</targetType>");
		}
		if (_xuiXPath != null) {
			writer.print("<xuiXPath>");
			writer.print(_xuiXPath);
			writer.print("</xuiXPath>");
		}
		if (_sourceType != null) {
			writer.print("<sourceType>");
			// A Class passed as the source writes its own name, for example the listener class,
			// rather than java.lang.Class.
			if (_sourceType instanceof Class)
				writer.print(((Class<?>) _sourceType).getName());
			else
				writer.print(_sourceType.getClass().getName());
			writer.print("</sourceType>");
		}
	}

	public void startBlocking() {
		if (_targetDOM != null) {
			// remember the previous state so stopBlocking does not unblock an outer block
			wasRuleEngineBlocked = _targetDOM.isRuleEngineBlocked();
			if (!wasRuleEngineBlocked)
				_targetDOM.setRuleEngineBlocked(true);
		}
	}

	public void stopBlocking() {
		// If the DOM was already blocked at startBlocking, it stays blocked here, so an outer
		// blocker keeps control of releasing it.
		if (_targetDOM != null && !wasRuleEngineBlocked)
			_targetDOM.setRuleEngineBlocked(false);
	}

	public void setIsInCompoundEdit(boolean inCompoundEdit) {
		_isInCompoundEdit = inCompoundEdit;
	}

	/**
	 * Inside a compound edit only the edit flagged first moves focus, so a chain of undos focuses
	 * once; outside a compound edit every undo focuses its type. The focus helper is called by
	 * class name through IntroSpectionHelper, so this class holds no compile-time reference to it.
	 */
	public void visualizeUndo(Type type) {
		if (_isInCompoundEdit) {
			if (_isFirst) {
				IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper", new Class[] {}, new Object[] {}, "focus", new Class[] { Type.class }, new Object[] { type });
			}
		} else {
			IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper", new Class[] {}, new Object[] {}, "focus", new Class[] { Type.class }, new Object[] { type });
		}
	}

	public void visualizeRedo(Type type) {
		if (_isInCompoundEdit) {
			// On redo the edit flagged last does the focusing instead of the first.
			if (_isLast) {
				IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper", new Class[] {}, new Object[] {}, "focus", new Class[] { Type.class }, new Object[] { type });
			}
		} else {
			IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper", new Class[] {}, new Object[] {}, "focus", new Class[] { Type.class }, new Object[] { type });
		}
	}

	@Override
	public void setLast(boolean isLast) {
		_isLast = isLast;
	}

	@Override
	public void setFirst(boolean isFirst) {
		_isFirst = isFirst;
	}

	/**
	 * Returns null when neither path resolves; every caller in these wrappers then skips the
	 * change and the notification. Errors are logged only when info logging is enabled.
	 */
	public Type evalTargetType() {
		Type tt = null;

		// The xui lookup is skipped when the two paths are equal, since it would add nothing to
		// the plain lookup below.
		if (_evalXUIXPathForTarget && _xuiXPath != null && !_xuiXPath.equals(_targetTypeXPath)) {
			List<Type> tts = TypePathExecuter.getInstance().processXPath(_targetDOM.getRootType(), _xuiXPath, false, false,
					false);
			if (tts.size() == 1) {
				return tts.get(0);
			} else if (tts.size() > 1) {
				tt = TypePathExecuter.getInstance().getTypeForXPath(_targetDOM.getRootType(), _targetTypeXPath);
				if (tt == null) {
					if (LogRegistry.getInstance().logInfos())
						LogRegistry.getInstance().error(getClass(), "can't find undo target:" + _targetTypeXPath);
					return null;
				}
				if (tts.contains(tt)) {
					return tt;
				} else {
					if (LogRegistry.getInstance().logInfos())
						LogRegistry
								.getInstance()
								.error(getClass(), "more as one possible undo target use targetTypeXPath for evaluation:" + _targetTypeXPath);
				}
			}
		}

		// Reached when the xui lookup is disabled or matched nothing, and also when it matched
		// several nodes but tt was already set.
		if (tt == null) {
			tt = TypePathExecuter.getInstance().getTypeForXPath(_targetDOM.getRootType(), _targetTypeXPath);

			if (tt == null) {
				if (LogRegistry.getInstance().logInfos())
					LogRegistry.getInstance().error(getClass(), "can't find undo target:" + _targetTypeXPath);
			}
		}

		return tt;
	}

	@Override
	public String getInfo() {
		// Adds "->dead" to the class name once die() has run.
		return getClass().getName() + (dead ? "->dead" : "");
	}

	/**
	 * Subclasses read this in die() to decide whether to drop the stored values they keep for
	 * replay.
	 */
	protected boolean isFlushValsAfterDie() {
		return _flushValsAfterDie;
	}

	protected void setFlushValsAfterDie(boolean flushValsAfterDie) {
		_flushValsAfterDie = flushValsAfterDie;
	}

	/**
	 * Defines whether the undo target is resolved through the stored xuiXPath.
	 * If the xuiXPath matches exactly one element, that element is the target.
	 * If it matches more than one element, the element located at the
	 * _targetTypeXPath is used; otherwise the target is resolved through the
	 * _targetTypeXPath alone.
	 */
	public void setEvalXUIXPathForTarget(boolean evalXUIXPathForTarget) {
		_evalXUIXPathForTarget = evalXUIXPathForTarget;
	}
}
