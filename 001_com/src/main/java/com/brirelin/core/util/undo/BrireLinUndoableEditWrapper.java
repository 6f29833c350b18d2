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

/**
 * Represents an undoable edit, a change in the model triggered by an
 * ui component.
 */
public abstract class BrireLinUndoableEditWrapper implements BrireLinUndoableEdit {

    protected boolean dead = false;
    protected boolean _significant = true;
    protected boolean _isInCompoundEdit = false;
    protected boolean _evalXUIXPathForTarget = false;

    protected Object _sourceType = null;
    protected Document _targetDOM = null;
    /** xpath on the model, if typed we store the path because the type could be removed */
    protected String _targetTypeXPath = null;
    protected String _relativeTargetTypeXPath = null;

    protected String _action = null;

    protected String _undoName;
    protected String _redoName;

    protected BrireLinUndoManager _manager = null;
 
    boolean wasRuleEngineBlocked = false;

    /**
     * When set, subclasses drop their stored values in die().
     */
    private boolean _flushValsAfterDie = false;

    protected boolean _isLast;
    protected boolean _isFirst;
	private String _xuiXPath;

    public BrireLinUndoableEditWrapper(BrireLinUndoManager manager, Type targetType) {
        _manager = manager;
        _targetTypeXPath = targetType.getXPathLocation();
        if (targetType.hasUIDefinition()) {
            // Without a UI definition the XUI xpath stays null, and evalTargetType then uses only
            // the model xpath.
            _xuiXPath = targetType.getXUIDefinition().getXUIXPath();
        }
        // This is the path relative to result types, kept apart from the absolute model xpath used
        // for lookup.
        _relativeTargetTypeXPath = DOMHelper.getAbsolutXPathLocationResultTypeAware(targetType);
        _targetDOM = targetType.getDOM();
        _redoName = targetType.getStyle().getLabelText();
        _undoName = _redoName;
    }

    public BrireLinUndoableEditWrapper(BrireLinUndoManager manager, String targetTypeXPath, String xuiXPath) {
        _manager = manager;
        _targetTypeXPath = targetTypeXPath;
        _xuiXPath = xuiXPath;
        // The DOM comes from the manager because no Type is at hand. Names start empty and
        // subclasses append their own suffix.
        _targetDOM = manager._dom;
        _redoName = "";
        _undoName = "";
    }

    /**
     * {@inheritDoc}
     */
    public boolean canRedo() {
        // Here only die() blocks undo and redo; subclasses add cardinality checks.
        return !dead;
    }

    /**
     * {@inheritDoc}
     */
    public boolean canUndo() {
        return !dead;
    }

    /**
     * {@inheritDoc}
     */
    public void die() {
        // One-way: nothing in this class clears dead again.
        dead = true;
    }

    /** {@inheritDoc} */
    public void undo() throws CannotUndoException {
        // Base undo and redo only log. Subclasses call super first and then apply the change.
        if (LogRegistry.getInstance().logInfos())
            LogRegistry.getInstance().info(this.getClass(), "undo:" + this._targetTypeXPath);
    }

    /** {@inheritDoc} */
    public void redo() throws CannotRedoException {
        if (LogRegistry.getInstance().logInfos())
            LogRegistry.getInstance().info(this.getClass(), "redo:" + this._targetTypeXPath);
    }

    /** {@inheritDoc} */
    public void macroUndo() throws CannotUndoException {
        // The macro variants behave exactly like plain undo and redo.
        undo();
    }

    /** {@inheritDoc} */
    public void macroRedo() {
        redo();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSignificant() {
        return _significant;
    }

    public void setSignificant(boolean significant) {
        this._significant = significant;
    }

    /** {@inheritDoc} */
    public boolean addEdit(UndoableEdit anEdit) {
        // Never absorbs a following edit, so each change stays a separate step in the manager.
        return false;
    }

    /** {@inheritDoc} */
    public boolean replaceEdit(UndoableEdit anEdit) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public String getRedoPresentationName() {
        return _redoName;
    }

    /**
     * {@inheritDoc}
     */
    public String getUndoPresentationName() {
        return _undoName;
    }

    /**
     * {@inheritDoc}
     */
    public void serialize(PrintWriter writer) {
        // Each field is written only when non-null. The caller writes the enclosing element.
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
            // _sourceType may hold a Class or an instance; in both cases the class name is
            // written.
            if (_sourceType instanceof Class)
                writer.print(((Class) _sourceType).getName());
            else
                writer.print(_sourceType.getClass().getName());
            writer.print("</sourceType>");
        }

    }

    /**
     * starts blocking of the ruleengine if not already blocked
     *
     */
    public void startBlocking() {
        if (_targetDOM != null) {
            // The prior state is remembered so stopBlocking releases only a block this edit set.
            // An outer block, e.g. from an enclosing compound, stays in place.
            wasRuleEngineBlocked = _targetDOM.isRuleEngineBlocked();
            if (!wasRuleEngineBlocked)
                _targetDOM.setRuleEngineBlocked(true);
        }
    }

    /**
     * stops blocking of the ruleengine if rule engine wasn't blocked before start blocking
     */
    public void stopBlocking() {
        // Depends on the flag from the last startBlocking. Without one it is false, so this
        // unblocks.
        if ((_targetDOM != null) && (!wasRuleEngineBlocked) )
            _targetDOM.setRuleEngineBlocked(false);
    }

    /**
     * if this edit is part of an compound edit this function let
     * this edit know.
     *
     * this is put e.g. to visualisation to count the ui repaints or knowing
     * that this edit is part of an compound edit
     *
     * @param inCompoundEdit true if this part of an compount edit
     */
    public void setIsInCompoundEdit(boolean inCompoundEdit) {
        _isInCompoundEdit = inCompoundEdit;
    }

    /**
     * visualize undo stuff by using class fokus helper, reduces the count of ui repaints over impl
     * in the moment of using just when the last element of de compound is undone
     *
     * @param type type to focus
     */
    public void visualizeUndo(Type type) {
        // Inside a compound only the part flagged first focuses on undo, and only the part flagged
        // last on redo, so a compound gives one focus call instead of one per part.
        if (_isInCompoundEdit) {
            if (_isFirst) {
                // FocusHelper is reached by class name through reflection. Renaming that class or
                // its focus(Type) method needs these strings changed too.
                IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper", new Class[0], new Object[0], "focus", new Class[]{Type.class}, new Object[]{type});
            }
        }
        else {
            IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper", new Class[0], new Object[0], "focus", new Class[]{Type.class}, new Object[]{type});
        }
    }

    public void visualizeRedo(Type type) {
        if (_isInCompoundEdit) {
            if (_isLast) {
                IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper", new Class[0], new Object[0], "focus", new Class[]{Type.class}, new Object[]{type});
            }
        }
        else {
            IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper", new Class[0], new Object[0], "focus", new Class[]{Type.class}, new Object[]{type});
        }
    }

    public void setLast(boolean isLast) {
        _isLast = isLast;
    }

    public void setFirst(boolean isFirst) {
        _isFirst = isFirst;
    }

    /**
     * evaluates the target type of this edit. normaly we use the xpath location on the model to identify the type, which is affected by this edit
     * but this value could be changed of deleted in meantime while other edits are performed. if we know that there should "always" be only one type found on the xui xpath in
     * most cases we use this information instead of the directly one on the model.
     * thru this we resolve problems with deleting or editing the value on objects after pasting in between, because we would loss our targettype xpath
     * but normaly the pasted object should also refecled in our xuiXpath, because there should be also a pasted type and so there should be only one
     * object found.
     * @return the type to which our edit belongs
     */
    public Type evalTargetType(){
        Type tt=null;

        // XUI lookup is tried only when enabled, a XUI xpath exists and it differs from the model
        // xpath. Otherwise resolution goes straight to the model xpath lookup below.
        if (_evalXUIXPathForTarget && _xuiXPath != null && !_xuiXPath.equals(_targetTypeXPath)) {
            List<Type> tts = TypePathExecuter.getInstance().processXPath(_targetDOM.getRootType(), _xuiXPath, false, false, false);
            // Exactly one XUI match wins, even if the stored model xpath now points to a different
            // type or to none, e.g. after a paste shifted list positions.
            if (tts.size() == 1) {
                return tts.get(0);
            }
            // With several XUI matches the model xpath picks among them. If it resolves to
            // nothing, null is returned here and the fallback below is not tried.
            if (tts.size() > 1) {
                tt = TypePathExecuter.getInstance().getTypeForXPath(_targetDOM.getRootType(), _targetTypeXPath);
                if (tt == null) {
                    if (LogRegistry.getInstance().logInfos())
                        LogRegistry.getInstance().error(getClass(), "can't find undo target:" + _targetTypeXPath);
                    return null;
                }
                // If the model-xpath type is not among the matches, tt stays set, so after the log
                // that same type is still returned below. With zero XUI matches, tt is null and
                // the model xpath decides alone.
                if (tts.contains(tt)) {
                    return tt;
                }
                else {
                    if (LogRegistry.getInstance().logInfos()) {
                        LogRegistry.getInstance().error(getClass(),
                                "more as one possible undo target use targetTypeXPath for evaluation:" + _targetTypeXPath);
                    }
                }
            }
        }
        if (tt == null) {
            tt = TypePathExecuter.getInstance().getTypeForXPath(_targetDOM.getRootType(), _targetTypeXPath);
            if (tt == null) {
                if (LogRegistry.getInstance().logInfos())
                    LogRegistry.getInstance().error(getClass(), "can't find undo target:" + _targetTypeXPath);
            }
        }
        return tt;
    }

    public String getInfo() {
        return this.getClass().getName() + (dead ? "->dead" : "");
    }

    protected boolean isFlushValsAfterDie() {
        return _flushValsAfterDie;
    }

    protected void setFlushValsAfterDie(boolean flushValsAfterDie) {
        this._flushValsAfterDie = flushValsAfterDie;
    }

    /**
     * normaly we use the xpath location on the model to identify the type, which is affected by this edit
     * but this value could be changed of deleted in meantime while other edits are performed. if we know that there should "always" be only one type found on the xui xpath in
     * most cases we use this information instead of the directly one on the model.
     * thru this we resolve problems with deleting or editing the value on objects after pasting in between, because we would loss our targettype xpath
     * but normaly the pasted object should also refecled in our xuiXpath, because there should be also a pasted type and so there should be only one
     * object found.
     * @param evalXUIXPathForTarget true if evaluation via xui xpath to eval target type should be checked, false to use only the model xpath
     */
    public void setEvalXUIXPathForTarget(boolean evalXUIXPathForTarget) {
        _evalXUIXPathForTarget = evalXUIXPathForTarget;
    }
}
