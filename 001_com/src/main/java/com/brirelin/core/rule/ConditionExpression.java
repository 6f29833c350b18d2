/*
 * Decides whether a rule condition holds for a Type, using a formula expression, a user-supplied
 * Condition class, or both. initialize reads flags, formula, optional class name and message from
 * the condition's definition Type. isTrue evaluates the formula first and then lets a user
 * condition's result replace it, logging the outcome when info logging is on. The user Condition
 * is created lazily on first use and bound to the source Type. release drops expression, message,
 * class and source, while clone rebuilds expression and message for a new source.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.BehaviourDefinition;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

/**
 * Default Condition implementation using formula expressions.
 *
 * 
 */
public class ConditionExpression extends AbstractCondition
        implements Serializable, Cloneable {

    /**
     * Null when the definition has no formulaExpression; isTrue then counts the formula part as
     * passed.
     */
    private FormulaExpression _formulaExpression;

    /**
     * Passed to the formula evaluation as its base flag; it also decides whether a user condition
     * is evaluated on the Type given to isTrue (true) or on the bound source (false).
     */
    private boolean _useEventSourceAsBase = false;

    /**
     * The class to be instantiated if user condition is defined.
     */
    private Class _userConditionClass;

    /**
     * The instance of a user condition
     */
    private Condition _userCondition;

    /**
     * Default NULL Condition to bypass checks
     * @return
     */
    public static ConditionExpression NO_CONDITION() {
        // Each call returns a new instance with no formula, user class or source, so isTrue yields
        // true; error display and inversion are switched off.
        ConditionExpression noCondition = new ConditionExpression();
        noCondition._showError = false;
        noCondition._useToggle = false;
        return noCondition;
    }

    private ConditionExpression() {
    }

    public ConditionExpression(Document DOM, Type source) {
        // Id -1 and no definition leave the condition empty until setFormulaExpression or
        // setMessage supplies content.
        this(-1, DOM, source, null);
    }

    /**
     * Constructor for a condition from a rule definition.
     *
     * @param id The message id
     * @param DOM The Document
     * @param source The source type of the condition
     * @param xuiCondition The xuiCondition to initialize the condition from
     */
    public ConditionExpression(int id, Document DOM, Type source, Type xuiCondition) {
        super();
        _source = source;
        if (xuiCondition != null)
            initialize(id, xuiCondition);
    }

    public boolean doesConcern(Type sourceType, boolean inclTargets, boolean checkSource) {
        // When a user condition can be created, it alone decides, and inclTargets and checkSource
        // are ignored; with neither a user condition nor a formula the answer is false.
        if (isUsingUserClass() && getUserCondition() != null) {
            return getUserCondition().doesConcern(sourceType);
        }
        return _formulaExpression != null && _formulaExpression.doesConcern(sourceType, inclTargets, checkSource);
    }


    /**
     * Return instance of user condition
     * @return
     */
    private Condition getUserCondition() {
        // If instantiation fails, a warning is logged and null returned; the field stays null, so
        // the next call tries again. Class.newInstance needs an accessible no-argument
        // constructor.
        if (_userCondition==null && isUsingUserClass()) {
            try {
                _userCondition = (Condition)_userConditionClass.newInstance();
                _userCondition.setSourceType(_source);
            } catch (Exception ex) {
                LogRegistry.getInstance().warn(getClass(), "unable to instantiate user condition (" + _userConditionClass.getName() + ")");
            }
        }
        return _userCondition;
    }

    /**
    * Initialize this condition from its xui definition.
    * @param id
    * @param xuiCondition
    */
    private void initialize(int id, Type xuiCondition) {
        // Each child is read as text; new Boolean(String) yields true only for a case-insensitive
        // "true", so any other value means false.
        if (xuiCondition.getDirectChildValue("showError") != null)
           _showError = new Boolean(xuiCondition.getDirectChildValue("showError"));
        if (xuiCondition.getDirectChildValue("useInverse") != null)
           _useToggle = new Boolean(xuiCondition.getDirectChildValue("useInverse"));
        // Loading goes through the source document's custom class loader, which requires _source
        // to be set before initialize runs, as the constructor does.
        if (xuiCondition.getDirectChildValue("className") != null)
           _userConditionClass = initUserClass(getSource().getDOM().getCustomClassloader(), xuiCondition.getDirectChildValue("className"));

        String formula = xuiCondition.getDirectChildValue("formulaExpression");
        // Boolean.valueOf gives false when the child is missing.
        _useEventSourceAsBase = Boolean.valueOf(xuiCondition.getDirectChildValue("useEventSourceAsBase"));
        if (formula != null) {
            _formulaExpression = new FormulaExpression(getSource(), formula, false, false);
        }
        // The message receives _formulaExpression, which is still null when no formula was
        // defined, so the formula must be read before the message is built.
        Type message = xuiCondition.getDirectChild("message");
        if (message != null)
            _message = new Message(id, getSource(),
                                   message.getDirectChildValue("classification"),
                                   new Boolean(message.getDirectChildValue("needsUserAcceptance")), _formulaExpression);
    }

    public void setShowError(boolean showError) {
        this._showError = showError;
    }
    
    /**
     * @param formula
     *            The formulaExpression to set.
     */
    public void setFormulaExpression(FormulaExpression formula) {
        this._formulaExpression = formula;
    }

    /**
     * @param message
     *            The message to set.
     */
    public void setMessage(Message message) {
        this._message = message;
    }

    /**
     * initialize the class reflectively from the class name as String
     * @param className
     */
    public static Class initUserClass(ClassLoader classloader, String className) {
        try {
            // Returns the class only if it implements Condition. A missing class, any Throwable
            // while loading, or a non-Condition class all log a warning when warnings are enabled
            // and yield null.
            Class userClass = classloader.loadClass(className);
            if (userClass != null && Condition.class.isAssignableFrom(userClass)) {
                return userClass;
            } else {
    	        if (LogRegistry.getInstance().logWarnings())
    	            LogRegistry.getInstance().warn(ConditionExpression.class,
                                                   className + " is not a valid Condition --> must implement Condition Interface");
            }
        } catch (Throwable ex) {
            if (LogRegistry.getInstance().logWarnings())
                LogRegistry.getInstance().warn(ConditionExpression.class,
                                               className + " is not a valid Condition --> must implement Condition Interface");
        }
        return null;
    }

    /**
     * Evaluates this Condition and returns true if it is valid.
     * @param source The Type the Condition is evaluated on
     * @param event Object The triggered event
     * @return boolean True if it is a valid Condition, false if not.
     */
    public boolean isTrue(Type source, Object event) throws
            com.brirelin.core.rule.FormulaException {
        // Starts true so that a missing formula or empty formula text passes the formula part.
        boolean formulaCheck = true;
        if (_formulaExpression != null) {
            if (_formulaExpression.getExpression() == null ||
                _formulaExpression.getExpression().length() == 0)
                formulaCheck = true;
            else {
                formulaCheck = _formulaExpression.isTrue(source, event, _useEventSourceAsBase, true);
            }
        }
        // When a user condition is available, its result replaces the formula result. The formula is still
        // evaluated first.
        if (isUsingUserClass() && getUserCondition() != null) {
            if (_useEventSourceAsBase) {
                formulaCheck = getUserCondition().isTrue(source);
            } else {
                formulaCheck = getUserCondition().isTrue(getSource());
            }
        }
        // An event name is derived only for a DOMChangeEvent; any other event logs as null.
        if (LogRegistry.getInstance().logInfos()) {
            String eventName = null;
            if (event instanceof DOMChangeEvent) {
                DOMChangeEvent dcEvent = (DOMChangeEvent) event;
                eventName = BehaviourDefinition.convertMaskToRuleString(dcEvent);
            }

            LogRegistry.getInstance().info(this.getClass(), "eval condition event: " + eventName + " source: " + ((source!=null)?source.getXPathLocation():null) + " condition:" + ((_formulaExpression != null) ? _formulaExpression.getExpression() : null) + " result:"+formulaCheck, LogRegistry.FILTER_CONTEXT.FormRuleCondition, (source !=null && source.getDOM()!=null) ? source.getDOM().getUser() : null);
        }
        return formulaCheck;
    }

    public boolean isUsingUserClass() {
        return _userConditionClass != null;
    }

    /**
     * Clearing _userConditionClass makes isUsingUserClass false, so an already-created user
     * condition is no longer consulted. With no formula left, isTrue returns true and doesConcern
     * returns false.
     */
    public void release() {
        if (_formulaExpression != null)
            _formulaExpression.release();
        _formulaExpression = null;
        if (_message != null)
            _message.release();

        _userConditionClass = null;
        _source = null;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (getFormulaExpression() != null) {
            sb.append(getFormulaExpression().getExpression());
            sb.append("\n");
        }

        if (getMessage() != null)
            sb.append("--- Message: " + getMessage().getText());
        return sb.toString();
    }

    /**
     * Clones this Condition Expression
     * @param newSourceType
     * @return
     */
    public Object clone(Type newSourceType) {
        ConditionExpression clone = null;
        try {
            // Formula and message are rebuilt for newSourceType, while the remaining fields come
            // from super.clone(). A CloneNotSupportedException leaves the result null.
            clone = (ConditionExpression)super.clone();
            clone._source = newSourceType;
            if (_formulaExpression != null)
                clone._formulaExpression = new FormulaExpression(newSourceType, _formulaExpression.getExpression(), false, false);
            if (_message != null)
                clone._message = (Message)_message.clone(newSourceType);
        } catch (CloneNotSupportedException ex) {
        }
        return clone;
    }

    /**
     * Return the underlying expression.
     * 
     * @return
     */
    public FormulaExpression getFormulaExpression() {
        return _formulaExpression;
    }

    public boolean equals(Object obj) {
        if (obj instanceof ConditionExpression) {
            ConditionExpression that = (ConditionExpression)obj;
            // Equal when both flags, the formulas and the user conditions are equal, and when
            // present, the user conditions' classes also match. Calling getUserCondition here may
            // create either side's user condition.
            if (that.isShowingError()==this.isShowingError() &&
                that.isUsingDefaultToggle()==this.isUsingDefaultToggle() &&
                ObjectUtils.equals(that.getFormulaExpression(), this.getFormulaExpression()) &&
                ObjectUtils.equals(that.getUserCondition(), this.getUserCondition())) {
                    if (this.getUserCondition()!=null && ObjectUtils.equals(that.getUserCondition().getClass(), this.getUserCondition().getClass()))
                        return true;
                    else if (this.getUserCondition()==null)
                        return true;
                }
        }
        return false;
    }
}
