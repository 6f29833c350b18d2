/*
 * Base class for rule actions. It resolves target types from a target xpath, then for each target
 * calls the subclass perform while the target carries client properties naming this action and its
 * source. After that it runs an optional user Action, loaded by class name through the document's
 * class loader. A call stack passed through nested actions stops an action from running again
 * while it is already active. performInverse follows the same path, but uses the inverse action's
 * type and targets when one is set.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * Some simple default implementations for Action.
 *
 */
public abstract class AbstractAction implements Cloneable, Serializable, IAction {

	/**
	 * Base for relative target paths, and the single target when the path is "." or "$this".
	 */
	private Type _definedOnType;
	protected Type _xuiType;
	protected boolean _includeOnlySerializableNodes = false;
	protected boolean _useActionTargetAsBase =true ;

	/**
	 * Transient, like _DOM, so after deserialization both are rebuilt: targets on each
	 * getTargetTypes call, and the DOM from the event source in perform.
	 */
	private transient List<Type> _targetTypes;
	private String _targetXPath;
	private AbstractAction _inverseAction;
	private transient Document _DOM;
	private String _className;
	private Action _userAction;
	protected boolean _fireChange=true;
	private Object _eventObj;



	/**
	 * @param DOM
	 * @param sourceType
	 * @param xuiType
	 * @param xpath
	 * @param className
	 */
	public AbstractAction(Document DOM, Type sourceType,Type xuiType, String xpath, String className) {
		_DOM=DOM;

		_definedOnType = sourceType;
		_xuiType=xuiType;
		if (xuiType!=null){
			// Boolean.valueOf yields true only for "true" in any case; a missing or other value
			// gives false.
			String iOSN = xuiType.getDirectChildValue("includeOnlySerializableNodes");
			_includeOnlySerializableNodes=iOSN!=null?Boolean.valueOf(iOSN):false;
			// The fireChange setting is read from the parent of xuiType, so a non-null xuiType
			// must have a parent. If the child is absent, the default of true stays.
			String fireChange = xuiType.getParent().getDirectChildValue("fireChange");
			if (fireChange!=null){
				_fireChange=StringUtil.isTrue(fireChange);
			}
		}

		_className = className;
		// Only a null or empty path becomes "."; any other path is only trimmed.
		if (xpath==null  || xpath.length()==0){
			xpath = ".";
		}else{
			xpath=xpath.trim();
		}

		this.setTargetXPath(xpath);

	}



	/* (non-Javadoc)
	 * @see com.brirelin.core.rule.IAction#getInverseAction()
	 */
	public AbstractAction getInverseAction(){
		return _inverseAction;
	}

	/**
	 * @return the types this action is applied to
	 */
	public List<Type> getTargetTypes(){
		// Targets are recomputed on every call, so they follow the current state of the document.
		initializeTargetTypes();
		return _targetTypes;
	}


	/**
	 * Hook to initialize the action.
	 * @param uiAction
	 */
	protected void initialize(Type uiAction){

	}

	private void initializeTargetTypes(){

		// "$this" and "." both select only the source type.
		if (!_targetXPath.equals("$this") && !_targetXPath.equals(".")){
			Type sourceType=_definedOnType;

			// With no source type, paths are resolved from the document root.
			if (sourceType==null){
				sourceType = _DOM.getRootType();
			}

			// Paths starting with "." or "/" are evaluated as XPath. Anything else is a
			// "|"-separated list of variable names; for example, "a|b" asks the document for the
			// variables a and b.
			if (_targetXPath.startsWith(".") || _targetXPath.startsWith("/")){
					_targetTypes = TypePathExecuter.getInstance().processXPath(sourceType, _targetXPath, true, false,false,_includeOnlySerializableNodes);
			}else{

				String[] varSplit = StringUtil.split(_targetXPath,"|");

				_targetTypes=new Vector<Type>(varSplit.length);

				_DOM.getVarsFor(varSplit,_targetTypes);
			}

			// Gives callers an empty list instead of null when the XPath lookup finds nothing.
			if (_targetTypes==null){
				_targetTypes=new Vector<Type>(1);
			}

		}else{
			_targetTypes = new ArrayList<Type>(2);

			// This branch needs a non-null source type. When only serializable nodes are included,
			// a non-serializable source gives an empty list.
			if (_includeOnlySerializableNodes){
				if (_definedOnType.isSerializable()){
					_targetTypes.add(_definedOnType);
				}
			}else{
				_targetTypes.add(_definedOnType);
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.brirelin.core.rule.IAction#isInversable()
	 */
	public boolean isInversable() {

		return _inverseAction != null;
	}



	/* (non-Javadoc)
	 * @see com.brirelin.core.rule.IAction#perform(com.brirelin.core.type.Type, java.util.EventObject)
	 */
	public void perform(Type eventSource, EventObject event) throws RuleInvocationException {
		// Runs with isTemporary false and a new call stack.
		perform(eventSource, false, null, event);
	}

	/**
	 * Perform one target type related functionality
	 * @param eventSource
	 * @param targetType
	 * @param event
	 * @throws RuleInvocationException
	 */
	protected abstract void perform(Type eventSource, Object targetType, EventObject event) throws RuleInvocationException;

	/**
	 * Perform one target type related functionality
	 * @param eventSource
	 * @param targetType
	 * @param callStack
	 * @param event
	 * @throws RuleInvocationException
	 */
	protected abstract void perform(Type eventSource, Object targetType, Stack callStack, EventObject event) throws RuleInvocationException;

	/* (non-Javadoc)
	 * @see com.brirelin.core.rule.IAction#perform(com.brirelin.core.type.Type, boolean, java.util.EventObject)
	 */
	public void perform(Type eventSource, boolean isTemporary, EventObject event) throws RuleInvocationException  {
		perform(eventSource, isTemporary, null, event);
	}


	/* (non-Javadoc)
	 * @see com.brirelin.core.rule.IAction#perform(com.brirelin.core.type.Type, boolean, java.util.Stack, java.util.EventObject)
	 */
	public void perform(Type eventSource, boolean isTemporary,Stack callStack, EventObject event) throws RuleInvocationException {

		System.currentTimeMillis();

		// The DOM is refreshed from the event source, or from the source type when there is no
		// event source; one of them must be non-null.
		if (eventSource!=null){
			_DOM=eventSource.getDOM();
		}else{
			_DOM=_definedOnType.getDOM();
		}

		// Guards against re-entry. For example, if A triggers B and B triggers A, the inner A
		// finds itself on the stack and returns without doing anything.
		if (callStack==null){
			callStack = new Stack();
		}
		else if (callStack.contains(this)){
			return;
		}

		callStack.add(this);

		List<Type> targetTypes = getTargetTypes();

		boolean performSourceOnly=false;

		// Type 2 with target-as-base switched off runs once, on the source type, instead of once
		// per target. Here getActionType returns 0, so only a subclass returning 2 takes this
		// path.
		if (getActionType()==2 && _useActionTargetAsBase==false){
			performSourceOnly=true;
		}

		if (performSourceOnly){
			performForTarget(eventSource, callStack, event, getSource());
		}else{
			for (int tt = 0; tt < targetTypes.size(); tt++) {
				Type targetType = targetTypes.get(tt);
				performForTarget(eventSource, callStack, event, targetType);
			}
		}

		System.currentTimeMillis();

		// Removes this action, which was pushed above, so the caller's stack is as it was before.
		if (callStack!=null){
			callStack.pop();
		}
	}


	private void performForTarget(Type eventSource, Stack callStack,
			EventObject event, Type targetType) throws RuleInvocationException {
		// These properties are visible to the subclass and the user action during the call; the
		// finally block removes them even when the call throws.
		targetType.putClientProperty(Action.ACTION_IDENTIFIER, this);
		targetType.putClientProperty(Action.ACTION_SOURCE,_definedOnType);

		try {
			perform(eventSource, targetType, callStack, event);

			// The user action runs after the subclass work for the same target. Its failures are
			// only logged, so the remaining targets still run.
			if (isUsingUserAction() && getUserAction()!=null){


				try {
					getUserAction().perform(eventSource, targetType, event);
				} catch (Throwable t) {
					if (LogRegistry.getInstance().logWarnings()){
						LogRegistry.getInstance().warn(getClass(), "Problem while performing UserAction ("+getUserAction().getClass()+") for: "+targetType);
					}
				}
			}
		}catch (RuleInvocationException re){
			// A RuleInvocationException passes through unchanged; any other Throwable is wrapped
			// in one.
			throw re;
		} catch (Throwable t) {
			throw new RuleInvocationException(t);
		} finally {

			targetType.removeClientProperty(Action.ACTION_IDENTIFIER);
			targetType.removeClientProperty(Action.ACTION_SOURCE);
		}
	}


	/**
	 * Checks whether current action is using user defined Action
	 * @return
	 */
	public boolean isUsingUserAction() {
		return _className!=null;
	}

	/**
	 * Retrieve the user action
	 * @return
	 */
	public Action getUserAction(){

		// Built once and cached. If building fails, a warning is logged and the value stays null,
		// so the next call tries again.
		if (_userAction ==null){

			if (_className!=null){

				try{
					// Needs a DOM. A class that is not an Action fails the cast, and that
					// exception is caught here too.
					_userAction = checkAction(getDOM().getCustomClassloader(), _className);
				}catch(Exception ne){
					if (LogRegistry.getInstance().logWarnings()){
						LogRegistry.getInstance().warn(getClass(), "User Action Class ("+_className+") can not be built.");
					}
				}
			}
		}

		return _userAction;
	}

	/**
	 * Checks Action instance.
	 * @param classloader
	 * @param className
	 * @return
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public static Action checkAction(ClassLoader classloader, String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException  {
		Class userActionClass = classloader.loadClass(className);

		if (userActionClass!=null){
			// Needs an accessible no-argument constructor.
			return (Action) userActionClass.newInstance();
		}

		return null;
	}


	/* (non-Javadoc)
	 * @see com.brirelin.core.rule.IAction#performInverse(com.brirelin.core.type.Type, java.util.Stack, java.util.EventObject)
	 */
	public void performInverse(Type eventSource, Stack callStack, EventObject event) throws RuleInvocationException {
		// Unlike perform, there is no fallback to the source type's DOM when the event source is
		// null.
		if (eventSource!=null){
			_DOM=eventSource.getDOM();
		}

		if (callStack==null){
			callStack = new Stack();
		}
		else if (callStack.contains(this)){
			return;
		}
		callStack.add(this);

		int actionType = -1;
		List<Type> targetTypes = null;

		// When an inverse action is set, its action type and targets are used, but the subclass
		// performInverse of this action runs on them.
		if (getInverseAction()==null){
			actionType = getActionType();
			targetTypes = getTargetTypes();
		}else{
			actionType = getInverseAction().getActionType();
			targetTypes = getInverseAction().getTargetTypes();
		}

		boolean performSourceOnly=false;

		// The target-as-base flag of this action is used even when the action type comes from the
		// inverse action.
		if (actionType==2 && _useActionTargetAsBase==false){
			performSourceOnly=true;
		}

		if (performSourceOnly){
			performInverseForTarget(eventSource, callStack, event, getSource());
		}else{

			for (int tt = 0; tt < targetTypes.size(); tt++) {
				Type targetType = targetTypes.get(tt);
				performInverseForTarget(eventSource, callStack, event, targetType);
			}
		}

		if (callStack!=null){
			callStack.pop();
		}
	}





	private void performInverseForTarget(Type eventSource, Stack callStack,EventObject event, Type targetType) throws RuleInvocationException {
		targetType.putClientProperty(Action.ACTION_IDENTIFIER, this);
		targetType.putClientProperty(Action.ACTION_SOURCE,_definedOnType);

		try {
			performInverse(eventSource, targetType, callStack, event);

			// The inverse action's user action receives a null event.
			if (getInverseAction()!=null && getInverseAction().isUsingUserAction() && getInverseAction().getUserAction()!=null) {

				try {
					getInverseAction().getUserAction().perform(eventSource, targetType, null);
				} catch (Throwable t) {
					if (LogRegistry.getInstance().logWarnings()){
						LogRegistry.getInstance().warn(getClass(), "Problem while performing UserAction ("+getInverseAction().getUserAction().getClass()+") for: "+targetType);
					}
				}
			}

		}catch (RuleInvocationException re){
			throw re;
		}  catch (Throwable t) {
			throw new RuleInvocationException(t);
		} finally {

			targetType.removeClientProperty(Action.ACTION_IDENTIFIER);
			targetType.removeClientProperty(Action.ACTION_SOURCE);
		}
	}


	protected abstract void performInverse(Type eventSource, Type targetType, Stack callStack,EventObject event) throws RuleInvocationException;






	/**
	 * Nulling internal properties. 
	 * No reuse is possible after this method call. 
	 *
	 */
	public void release(){
		// The user action is released with the current DOM before _DOM is cleared at the end, and
		// the inverse action is released first, all the way down its chain.
		_definedOnType=null;
		_targetTypes=null;
		if (_inverseAction!=null){
			_inverseAction.release();
		}
		if (_userAction!=null){
			_userAction.release(_DOM);
		}
		_inverseAction=null;
		_DOM=null;
		_className=null;
		_targetXPath=null;
		_userAction=null;
	}


	/**
	 * Sets the _inverseAction.
	 * 
	 * @param action
	 *            The _inverseAction to set.
	 */
	public void setInverseAction(AbstractAction action) {
		this._inverseAction = action;
	}

	/**
	 * @return
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer(this.getClass().getName());
		sb.append(" on Type: ");
		// Needs a non-null source type, and may trigger loading of the user action.
		sb.append(_definedOnType.getXPathLocation());
		if (getUserAction()!=null){
			sb.append(" User Action:");
			sb.append(getUserAction().toString());
		}
		return sb.toString();
	}


	public Object clone(Type newSource) {
		AbstractAction clone = null;

		try {
			// Shallow copy: the source is replaced, and the cached targets and user action are
			// cleared, so the clone resolves its own targets and builds its own user action
			// instance. The inverse action is cloned onto the same new source, while fields such
			// as the xpath and the class name are shared.
			clone = (AbstractAction)super.clone();
			clone._definedOnType = newSource;
			clone._targetTypes = null;
			clone._userAction = null;
			if (_inverseAction!=null) {
				clone._inverseAction = (AbstractAction)_inverseAction.clone(newSource);
			}
		} catch (CloneNotSupportedException ex) {
			// never happens
		}

		return clone;
	}

	public boolean isEmpty() {
		return false;
	}

	/**
	 * Common method to define rule as xpath. Default the self axe (.)
	 * @return the _xpath
	 */
	public String getTargetXPath() {
		return _targetXPath;
	}

	/**
	 * Common method to define rule as xpath. Default the self axe (.)
	 * @param xpath the _xpath to set
	 */
	public void setTargetXPath(String xpath) {
		this._targetXPath = xpath;
	}

	/**
	 * @param DOM
	 * @param sourceType
	 * @throws RuleInvocationException 
	 */
	public abstract void check(Document DOM, Type sourceType)  throws RuleInvocationException;


	/**
	 * @return the _DOM
	 */
	public Document getDOM() {
		return _DOM;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.rule.IAction#setSource(com.brirelin.core.type.Type)
	 */
	public void setSource(Type sourceType) {
		_definedOnType = sourceType;
		// Clears the cached targets so they are not taken from the old source.
		_targetTypes=null;
	}

	/**
	 * Use this type as base type for relative XPath queries.
	 * @return
	 */
	public Type getSource(){
		return _definedOnType;
	}

	public void setUseActionTargetAsBase(boolean use) {
		_useActionTargetAsBase=use;
	}



	/* (non-Javadoc)
	 * @see com.brirelin.core.rule.IAction#getExpression()
	 */
	public FormulaExpression getExpression() {
		return null;
	}


	/* (non-Javadoc)
	 * @see com.brirelin.core.rule.IAction#getActionType()
	 */
	public int getActionType() {
		// The default type is 0. Only the value 2 changes how perform and performInverse choose
		// their targets.
		return 0;
	}



	public void setFireChange(boolean fireChange) {
		_fireChange=fireChange;
	}



	public boolean fireChange() {
		// Defaults to true unless the configuration or setFireChange changes it.
		return _fireChange;
	}



	/* (non-Javadoc)
	 * @see com.brirelin.core.rule.IAction#setEvent(java.lang.Object)
	 */
	public void setEvent(Object event) {
		this._eventObj=event;
	}



	public Object getEvent() {
		return _eventObj;
	}

}
