package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.ObjectUtils;

/**
 * UI action. Used for wrapping a UI method that is invoked by reflection.
 */
public class UIAction extends AbstractAction {

	private Method _method;

	private String _methodName;

	private Class _parameterTypes[];

	private MethodParameter[] _params;

	public static final String METHOD_SET_ENABLED = "setEnabled";

	public static final String METHOD_SHOW_MESSAGE = "showMessage";

	public static final String METHOD_SET_CHOICE_ENABLED = "setChoiceEnabled";

	public static final String METHOD_SET_EDITABLE = "setEditable";

	public static final String METHOD_SET_VISIBLE = "setVisible";

	public static final String METHOD_SET_VISIBLE_AND_SERIALIZALBE = "setVisibleAndSerializable";

	public static final String METHOD_SET_CODESET_VALUES = "setCodeSetValues";

	public static final String METHOD_SET_ENUMERATION = "setEnumeration";

	public static final String METHOD_REMOVE_LIST_ITEM = "removeListItem";

	public static final String METHOD_ADD_LIST_ITEM = "addListItem";

	public static final String METHOD_SET_CHOOSEN_NODE = "setChoosenNode";

	public static final String METHOD_SET_LABELTEXT = "setLabelText";

	public UIAction(Document DOM, Type sourceType, Type xuiType,
			String targetXPath, String methodName, MethodParameter[] params,
			String className) {
		super(DOM, sourceType, xuiType, targetXPath, className);
		this._methodName = methodName;
		this._params = params;
	}

	/**
	 * Looks the method up by name and parameter classes on the runtime class of the target, so a
	 * visualizer implementation and a Type are resolved separately. The result is kept in _method.
	 * If the lookup fails, a RuleInvocationException is thrown.
	 */
	protected Method getMethod(Object targetType) throws RuleInvocationException {
		Class targetClass = null;
		RuleInvocationException riE = null;
		try {
			targetClass = targetType.getClass();
			_method = targetClass.getMethod(_methodName, getParameterTypes());
		} catch (Exception e) {
			riE = new RuleInvocationException(e, this, targetType);
		}
		if (riE != null) {
			throw riE;
		}
		return _method;
	}

	/**
	 * Throws RuleInvocationException if any target type lacks a public method with this name and
	 * these parameter classes.
	 */
	public void check(Document dom, Type target) throws RuleInvocationException {

		List possibleTargets = getTargetTypes();

		for (int i = 0; i < possibleTargets.size(); i++) {
			Type aPossibleTarget = (Type) possibleTargets.get(i);
			getMethod(aPossibleTarget);
		}

	}

	public String getMethodName() {
		return _methodName;
	}

	/**
	 * Built lazily from _params. It stays null when there are no params, which Class.getMethod
	 * treats as a no-argument method.
	 */
	private Class[] getParameterTypes() {
		if (_parameterTypes == null) {
			initializeParameterTypes();
		}
		return _parameterTypes;
	}

	
	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append(" on Type: ");
		sb.append(getSource().getXPathLocation());
		sb.append(" apply method: " + this._methodName);
		if (getParameterTypes() != null) {
			sb.append(" with : ");
			for (int i = 0; i < getParameterValues().length; i++) {
				sb.append(" Type: ");
				sb.append(getParameterTypes()[i]);
				sb.append(" Value: ");
				sb.append(getParameterValues()[i]);
			}
		}
		return sb.toString();
	}

	public Object[] getParameterValues() {
		Object[] values = null;
		if (_params != null) {
			values = new Object[_params.length];
			for (int i = 0; i < _params.length; i++) {
				values[i] = _params[i].getParameterValue();
			}
		}
		return values;
	}

	private void initializeParameterTypes() {
		if (_params != null) {
			_parameterTypes = new Class[_params.length];
			for (int i = 0; i < _params.length; i++) {
				_parameterTypes[i] = _params[i].getParameterClass();
			}

		}
	}

	/**
	 * Without an explicit inverse, the action is inversable only if every parameter is Boolean or
	 * boolean, because the default inverse negates each value. With zero parameters the loop
	 * checks nothing and this returns true.
	 */
	public boolean isInversable() {
		if (super.isInversable()) {
			return true;
		}
		// check if every method parameter as is boolean.
		// In this case the default inverse method works
		Class[] types = getParameterTypes();
		for (int i = 0; types != null && i < types.length; i++) {
			if (types[i] != Boolean.class && types[i] != boolean.class) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only Type targets are handled, and any other target is ignored.
	 */
	protected void perform(Type eventSource, Object target, Stack callStack,
			EventObject event) throws RuleInvocationException {

		try {
			if (target != null && target instanceof Type) {
				Type performTarget = (Type) target;

				// Set if no visualizer exists yet for the target; the action
				// is then reported as not fired so it can be invoked later.
				boolean visualizerNotInitialized = false;

				// This list holds all targets where the action har to be
				// performed
				List<Object> targets = new ArrayList<Object>();

				/*
				 * determine if the current target is represented by Visualizers
				 * (the top ones)
				 */
				if (TypeVisualizerFactory.getInstance() != null) {

					// get representations
					List<Visualizer> allVisualizers = TypeVisualizerFactory
							.getInstance().getAllVisualizers(performTarget);
					
					// If there is no visualizer yet and the target is a child of a tab holder that
					// already has a visualizer, one is created so the action can reach a tab that
					// has not been shown.
					if(allVisualizers.size() ==0){
						visualizerNotInitialized = true;
						
						/*
						 * If no visualizer is found, then there are two possibilities. One is that there
						 * is just no visualizer at all for this target (a normal UI element).
						 * However, one possibility is that the type is a typeholder (e.g. Choices, Class)
						 * and the parent is displayed as a TabHolder. 
						 * In the case the tabs has not been created/shown yet, we have to create 
						 * a new visualizer for the type that it can take any actions. 
						 */
						if(performTarget.getParent()!=null && 
								performTarget.getParent().getXUIDefinition().getStyle().isTabHolder() &&
								TypeVisualizerFactory.getInstance().getAllVisualizers(performTarget.getParent()).size() > 0){
							// just create a new visualizer for the target
							Visualizer newVis = TypeVisualizerFactory.getInstance().getVisualizer(performTarget);
							if(newVis != null){
								allVisualizers.add(newVis);
							}
						}
					}
					
					// get the visualizer implementations (the true gui object) to change.
					if (allVisualizers.size() > 0) {
						Iterator<Visualizer> visualizerIterator = allVisualizers
								.iterator();
						while (visualizerIterator.hasNext()) {
							Visualizer visualizer = visualizerIterator.next();
							targets.add(visualizer.getImplementation());
						}
					} else {
						// a visualizer is not there.
						targets.add(target);
					}
				} else {
					targets.add(target);
				}

				//
				// records whether the method was invoked on any target
				//
				boolean typeDelegate = false;
				int targetCount = targets.size();
				for (int i = 0; i < targetCount; i++) {
					Object iterationTarget = targets.get(i);
					invoke(getDOM(), iterationTarget, getParameterValues());
					typeDelegate = true;
				}

				if (visualizerNotInitialized && !typeDelegate) {
					throw new RuleInvocationException(
							new Exception(
									"visualizer for type: "
											+ ((Type) target).getXPathLocation()
											+ " has not been created yet. Invoke later."),
							this,
							target);
				}
			}

		} catch (RuleInvocationException e) {
			// Passed on unchanged so the target it carries reaches callers that record not-fired
			// rules. Any other failure is wrapped.
			throw e;
		} catch (Exception e) {
			throw new RuleInvocationException(e);
		}
	}

	protected void performDefaultInverse(Type eventSource, Object target)
			throws RuleInvocationException {
		if (target != null) {

			// For a Type, the inverse is applied first to each visualizer implementation and then,
			// by falling through, to the Type itself.
			if (target instanceof Type) {
				// get visualizers to perform the inverse action
				if (TypeVisualizerFactory.getInstance() != null) {

					// get representations
					List<Visualizer> visualizers = TypeVisualizerFactory
							.getInstance().getAllVisualizers((Type) target);
					Iterator<Visualizer> iter = visualizers.iterator();
					while (iter.hasNext()) {
						Visualizer visualizer = iter.next();
						this.performDefaultInverse(eventSource, visualizer.getImplementation());
					}

				}

			}
			Object[] origParamValues = getParameterValues();
			Object[] paramValues = new Object[origParamValues.length];
			for (int i = 0; i < origParamValues.length; i++) {
				// Each value is negated, e.g. setEnabled(true) is inverted as setEnabled(false).
				// Every value must be a Boolean, as isInversable requires.
				paramValues[i] = new Boolean(!(((Boolean) origParamValues[i])
						.booleanValue()));
			}

			try {
				invoke(getDOM(), target, paramValues);
			} catch (Exception e) {
				throw new RuleInvocationException(e);
			}
		}

	}

	/**
	 * Does nothing without a method name. After a successful call, an ActionPerformEvent carrying
	 * the target, method and values is fired on the given DOM.
	 */
	public void invoke(Document dom, Object target, Object[] values)
			throws RuleInvocationException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		if (_methodName != null) {
			Method method = getMethod(target);
			if (method != null) {
				//Fire the action
				method.invoke(target, values);

				//Fire an action performed event
				ActionPerformEvent aEvent = new ActionPerformEvent(target,
						method, values);
				aEvent.setEvent(getEvent());
				dom.fireActionPerformed(aEvent);
			}
		}
	}

	protected void performInverse(Type eventSource, Type targetType,
			Stack callStack, EventObject event) throws RuleInvocationException {

		if (isInversable()) {
			// A non-empty explicit inverse action takes precedence over the default boolean
			// negation.
			if (getInverseAction() != null && !getInverseAction().isEmpty()) {
				// use explicitly passed inverse action
				getInverseAction().perform(eventSource, targetType, callStack,
						event);
			} else {
				performDefaultInverse(eventSource, targetType);

			}

		}
	}

	/**
	 * Clears the resolved method, parameter types and parameters, so parameter values and types
	 * are null afterwards.
	 */
	public void release() {
		_method = null;
		_parameterTypes = null;
		_params = null;

		super.release();
	}

	protected void perform(Type eventSource, Object target, EventObject event) throws RuleInvocationException {
		perform(eventSource, target, null, event);
	}

	public int getActionType() {
		return 3;
	}

	/**
	 * Two UIActions with different method names or parameter counts are never equal. Otherwise the
	 * decision is left to the superclass.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof UIAction) {
			UIAction that = (UIAction) obj;
			if (!ObjectUtils.equals(that.getMethodName(), this.getMethodName())) {
				return false;
			}
			if ((that.getParameterTypes() == null ? 0 : that.getParameterTypes().length)
					!= (this.getParameterTypes() == null ? 0 : this.getParameterTypes().length)) {
				return false;
			}
		}

		return super.equals(obj);

	}

}
