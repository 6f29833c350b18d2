/*
 * Implements an action that calls a named public method by reflection, with parameter classes and
 * values taken from MethodParameter objects. For a Type target it gathers every visualizer of the
 * type and calls the method on each visualizer's implementation. It falls back to the type itself
 * when there is no visualizer factory or no visualizer. Each call made through invoke is reported
 * to the document as an ActionPerformEvent. Inversion either runs the configured inverse action or
 * re-invokes the method with its boolean parameters negated.
 */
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

import org.apache.commons.lang3.ObjectUtils;

/**
 * Represents a dynamic action where a method from toolkit implementation is called on a specified target type.
 */
public class UIAction extends AbstractAction {

    /**
     * Holds the last method found; getMethod overwrites it on each lookup because the target class
     * may differ between calls.
     */
    private Method _method;
    private String _methodName;
    /**
     * Built lazily from _params on first use and reset by release.
     */
    private Class[] _parameterTypes;
    private MethodParameter[] _params;
    
    /**
     * These names denote toolkit methods that are looked up on the target by reflection.
     */
    public final static String METHOD_SET_ENABLED = "setEnabled";
    
    /**
     * special method that sets an error message state to the registered toolkit component!
     */
    public final static String METHOD_SHOW_MESSAGE = "showMessage";

    /** Sets the selection state of a toolkit specific choice component */
    public final static String METHOD_SET_CHOICE_ENABLED = "setChoiceEnabled";
    public final static String METHOD_SET_EDITABLE = "setEditable";
    public final static String METHOD_SET_VISIBLE = "setVisible";
    public final static String METHOD_SET_VISIBLE_AND_SERIALIZALBE = "setVisibleAndSerializable";
    public final static String METHOD_SET_CODESET_VALUES = "setCodeSetValues";
    public final static String METHOD_SET_ENUMERATION = "setEnumeration";
    public final static String METHOD_REMOVE_LIST_ITEM = "removeListItem";
    public final static String METHOD_ADD_LIST_ITEM = "addListItem";
    /**
     * Set method for a sibling groupbox that represents the current substructure of the choosen node.
     */
    public final static String METHOD_SET_CHOOSEN_NODE = "setChoosenNode";

    public final static String METHOD_SET_LABELTEXT = "setLabelText";
    
    /**
     * Only the method name and parameters are stored here; the method and parameter classes are
     * resolved later, per target.
     */
    public UIAction(Document DOM, Type sourceType, Type xuiType, String targetXPath, String methodName,
                                                    MethodParameter[] params, String className) {

        super(DOM, sourceType, xuiType, targetXPath, className);
        _methodName = methodName;
        _params = params;
    }


    /**
     * Looks up a public method, inherited ones included, with the stored name and parameter
     * classes on the target's runtime class. Null parameter classes, when there are no parameters,
     * match a no-argument method. Any failure, including a NullPointerException from a null
     * target, is wrapped in a RuleInvocationException naming this action and the target.
     */
    protected Method getMethod(Object targetType) throws RuleInvocationException {
        Class targetClass = null;
        RuleInvocationException riE = null;
        try {
            targetClass = targetType.getClass();
            _method = targetClass.getMethod(_methodName, getParameterTypes());
        }
        catch (Exception e) {
            riE = new RuleInvocationException(e, this, targetType);
        }
        if (riE != null) {
            throw riE;
        }
        return _method;
    }


    @Override
    public void check(Document dom, Type target) throws RuleInvocationException {
        //check all possible targets:
        List possibleTargets = getTargetTypes();
        // Resolves the method on every possible target so that a missing method surfaces as a
        // RuleInvocationException when checking; the target argument is not used.
        for (int i = 0; i < possibleTargets.size(); i++) {
            Type aPossibleTarget = (Type) possibleTargets.get(i);
            getMethod(aPossibleTarget);
        }
    }


    public String getMethodName() {
        return _methodName;
    }


    /**
     * Stays null when the action has no parameters.
     */
    private Class[] getParameterTypes() {
        if (_parameterTypes == null) {
            initializeParameterTypes();
        }
        return _parameterTypes;
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append(" on Type: ");
        sb.append(getSource().getXPathLocation());
        sb.append(" apply method: " + _methodName);

        // Types and values are indexed together; both arrays are derived from the same _params, so
        // their lengths match.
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


    /**
     * Builds a new array on each call from each parameter's current value, so values are read at
     * call time; null when there are no parameters.
     */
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
     * Inversable if the base class says so, or if every parameter class is Boolean or boolean; an
     * action with no parameters counts as inversable, e.g. setVisible(Boolean) qualifies while
     * setLabelText(String) does not unless the base says so.
     */
    @Override
    public boolean isInversable() {
        if (super.isInversable()) {
            return true;
        }

        Class[] types = this.getParameterTypes();

        for (int i = 0; types != null && i < types.length; i++) {
            if (types[i] != Boolean.class && types[i] != boolean.class) {
                return false;
            }
        }

        return true;
    }


    @Override
    protected void perform(Type eventSource, Object target, Stack callStack, java.util.EventObject event)
      throws RuleInvocationException {
        //find out the method for each target (!) because it may vary

        Type performTarget;
        try {
            // Null targets and targets that are not a Type are skipped without any call.
            if (target != null && target instanceof Type) {
                performTarget = (Type) target;
                boolean visualizerNotInitialized = false;
                boolean typeDelegate;

                List<Object> targets = new ArrayList<Object>();

                if (TypeVisualizerFactory.getInstance() != null) {
                    List<Visualizer> allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(performTarget);

                    // When the type has no visualizer but its parent is a tab holder that already
                    // has visualizers, a visualizer is requested for the type directly and added
                    // if one is returned.
                    if (allVisualizers.size() == 0) {
                      visualizerNotInitialized = true;

                        //might have position in tabfoldder!
                        if (performTarget.getParent() != null
                          && performTarget.getParent().getXUIDefinition().getStyle().isTabHolder()
                          && TypeVisualizerFactory.getInstance().getAllVisualizers(performTarget.getParent()).size() > 0) {
                            Visualizer newVis = TypeVisualizerFactory.getInstance().getVisualizer(performTarget);

                            if (newVis != null) {
                                allVisualizers.add(newVis);
                            }
                        }
                    }

                    // The method is called on each visualizer's implementation rather than on the
                    // type; without visualizers, the type itself becomes the single target.
                    if (allVisualizers.size() > 0) {
                        Iterator<Visualizer> visualizerIterator = allVisualizers.iterator();
                        while( visualizerIterator.hasNext() ){
                             targets.add(visualizerIterator.next().getImplementation());
                        }
                    }
                    else{
                        targets.add(target);
                    }
                }
                else{
                    targets.add(target);
                }

                typeDelegate = false;
                int targetCount = targets.size();
                for(int i=0; i < targetCount; i++){
                    Object iterationTarget = targets.get(i);
                    // invoke fires an ActionPerformEvent after each successful call.
                    invoke(getDOM(), iterationTarget, getParameterValues());
                    typeDelegate = true;
                }

                if (visualizerNotInitialized && !typeDelegate) {
                    throw new RuleInvocationException(new Exception("visualizer for type: " + ((Type) target).getXPathLocation()
                        + " has not been created yet. Invoke later."), this, target);
                }
            }
        }
        catch (RuleInvocationException e) {
            // A RuleInvocationException passes through unchanged, while any other exception, such
            // as a reflective error from invoke, is wrapped in one.
            throw e;
        }
        catch (Exception e) {
            throw new RuleInvocationException(e);
        }
    }


    /**
     * if there is no inverse action defined we inverse boolean parameters
     */
    protected void performDefaultInverse(Type eventSource, Object target) throws RuleInvocationException {
        // For a Type, the inverse is applied to every visualizer implementation first and then to
        // the type itself.
        if (target != null) {
            // check if its a visualizeable type, if so, find out all visualizers, also from subtypes:
            if (target instanceof Type && TypeVisualizerFactory.getInstance() != null) {
                List<Visualizer> visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers((Type) target);
                Iterator<Visualizer> iter = visualizers.iterator();
                while (iter.hasNext()) {
                    Visualizer visualizer = iter.next();
                    performDefaultInverse(eventSource, visualizer.getImplementation());
                }
            }

            //todo: use a cache for the methods
            Object[] origParamValues = this.getParameterValues();
            // Only Boolean values are negated and every other slot stays null, e.g. values (true,
            // "x") become (false, null).
            Object[] paramValues = new Object[origParamValues.length];

            //find and inverse boolean parameters:
            for (int i = 0; i < origParamValues.length; i++) {
                if (origParamValues[i] != null && origParamValues[i] instanceof Boolean) {
                    paramValues[i] = !((Boolean) origParamValues[i]).booleanValue();
                }
            }

            try {
                // Any exception from the reflective call is wrapped in a RuleInvocationException.
                invoke(getDOM(), target, paramValues);
            }
            catch (Exception e) {
                throw new RuleInvocationException(e);
            }
        }
    }


    /**
     * Does nothing when no method name is set; after a successful call, an ActionPerformEvent
     * carrying the target, method, values and this action's event is fired on the given document.
     */
    public void invoke(Document dom, Object target, Object[] values) throws RuleInvocationException,
      IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        if (_methodName != null) {
            //search method with target param by name and parameter classes
            Method method = this.getMethod(target);
            if (method != null) {
                method.invoke(target, values);

                ActionPerformEvent aEvent = new ActionPerformEvent(target, method, values);
                aEvent.setEvent(this.getEvent());
                dom.fireActionPerformed(aEvent);
            }
        }
    }


    @Override
    protected void performInverse(Type eventSource, Type targetType, java.util.Stack callStack,
                                  java.util.EventObject event) throws RuleInvocationException {
        // A non-inversable action does nothing here; with no or an empty inverse action the
        // default boolean toggle is used, otherwise the configured inverse action is performed on
        // the same target.
        if (isInversable()) {
            //perform action in inverse (here: boolean semantic):
            if (getInverseAction() == null || getInverseAction().isEmpty()) {
                //perform a simple boolean toggle on the targetType:
                performDefaultInverse(eventSource, targetType);
            }
            else {
                getInverseAction().perform(eventSource, targetType, callStack, event);
            }
        }
    }


    @Override
    public void release() {
        // Clears the cached method, parameter classes and parameters before the base state is
        // released.
        _method = null;
        _parameterTypes = null;
        _params = null;
        super.release();
    }


    @Override
    protected void perform(Type eventSource, Object target, EventObject event) throws RuleInvocationException {
        // The overload without a call stack delegates with a null stack.
        perform(eventSource, target, null, event);
    }


    @Override
    public int getActionType() {
        // Type 3 is not among the action types 1 and 2 whose formulas ScopeChecker inspects for
        // action targets.
        return 3;
    }


    @Override
    public boolean equals(Object obj) {
        // Two UIActions are unequal if their method names or parameter counts differ; otherwise,
        // and for objects that are not UIActions, the base equals decides, and parameter values
        // are not compared.
        if (obj instanceof UIAction) {
            UIAction that = (UIAction) obj;
            if (!ObjectUtils.equals(that.getMethodName(), this.getMethodName())) {
                return false;
            }

            if ((that.getParameterTypes() == null ? 0 : that.getParameterTypes().length)
                    != (this.getParameterTypes() == null ? 0 : this.getParameterTypes().length)) {
                return false;
            }

            //TODO: compare parameter values
        }

        return super.equals(obj);
    }

}
