package com.brirelin.core.rule;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.error.ConditionalError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.xui.BehaviourDefinition;
import com.brirelin.core.xui.StyleDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.ObjectUtils;
import org.nfunk.jep.FunctionLoggerFactory;

/**
 * <p>RuleImpl represents a rule, which is associated with a source Type.
 * A rule holds a condition and a list of actions. When the condition
 * is true, the actions are performed, otherwise the inverse actions.
 * </p>
 */
public class RuleImpl implements Cloneable, Serializable, Rule {
    /**
     * The owning Type. It is the default event source in apply and is set to null by release.
     */
    private Type _source;
    private String _id;
    private ConditionExpression _condition;
    private List<IAction> _actions;

    /**
     * Bit mask of DOMChangeEvent flags, so one rule can react to several event kinds. The
     * is...Rule checks test single bits against it.
     */
    private long _eventType = 0L;

    /**
     * define scoping options like self, referenced, parent
     */
    private String _scope;
    /**
     * A value of -1 makes doesConcern always return false.
     */
    private int _scopeMask;
    /**
     * denotes the processing order of rules, means the rule with the
     * lowest priority are performed first. If you have the same priorities at two or more rules,
     * then the rule will be performed in the adding order.<br>
     * - default is <b>0</b>
     */
    private int _priority = 0;

    /**
     * Denotes, if the rule must processed, although the source Type
     * must not be serializable at run time.
     * Set this to true, if the Type is not representing any data.
     */
    private boolean _doesConcernNoneSerializableSource;

    /**
     * if set to true, then this rule only checks source Types that are visible at runtime.
     * Note that a not serializable parent will cause an invisibility.
     */
    private boolean _doesConcernOnlyVisibleSource;



    /**
     * flag, if this rule has been released
     */
    private boolean _isReleased = false;


    /**
     * holds the incremental instance number of rule classes
     */
    private static long _instCount = 0;


    /**
     * holds the instance number of this object
     */
    private long _creationID = -1;

    /**
     * flag to determine, if the scope shall treat action targets as rule targets or not.<br>
     * - default is <b>false</b>
     */
    private boolean _scopeInclActionTarget = false;

    /**
     * this Flag shows, if this Rule is enabled or not.
     * If it is not enabled, then it is not fired at all.
     *
     */
    private boolean _isEnabled = true;

    private String _description;

    /**
     * Constructor
     */
    public RuleImpl(long type, Type source) {
        // Defaults used by the chained constructors: scope "sourceAndReferencedNodes", the rule
        // runs for non-serializable sources, it does not require a visible source, it has no id,
        // and action targets are not part of the scope.
        this(type, source, "sourceAndReferencedNodes");
    }

    /**
     * Constructor
     */
    public RuleImpl(long type, Type source, String scope) {
        this(type, source, scope, true);
    }

    /**
     * Constructor
     */
    public RuleImpl(long type, Type source, String scope, boolean doesConcernNoneSerializableSource) {
        this(type, source, scope, doesConcernNoneSerializableSource, false);
    }

    /**
     * Constructor
     */
    public RuleImpl(long type, Type source, String scope, boolean doesConcernNoneSerializableSource, boolean doesConcernOnlyVisible) {
        this((String)null, type, source, scope, doesConcernNoneSerializableSource, doesConcernOnlyVisible, false);
    }

    /**
     * Constructor
     */
    public RuleImpl(String id, long type, Type source, String scope, boolean doesConcernNoneSerializableSource, boolean doesConcernOnlyVisible, boolean includeActionTarget) {
        _id = id;
        _eventType = type;
        _source = source;
        _scope = scope;
        _scopeMask = BehaviourDefinition.convertScopeTypeToMask(scope);
        _doesConcernNoneSerializableSource = doesConcernNoneSerializableSource;
        _doesConcernOnlyVisibleSource = doesConcernOnlyVisible;
        // Every construction and every clone takes the next number. RulePrioritySorter uses it to
        // keep adding order among rules of equal priority.
        _creationID = _instCount++;
        _scopeInclActionTarget = includeActionTarget;
    }

    /**
     * Constructor
     */
    public RuleImpl(String id, long type, Type source, int scope, boolean doesConcernNoneSerializableSource, boolean doesConcernOnlyVisible, boolean includeActionTarget) {
        // This constructor takes the scope as a ready mask, so _scope stays null and getScope
        // returns null.
        _id = id;
        _eventType = type;
        _source = source;
        _scopeMask = scope;
        _doesConcernNoneSerializableSource = doesConcernNoneSerializableSource;
        _doesConcernOnlyVisibleSource = doesConcernOnlyVisible;
        _creationID = _instCount++;
        _scopeInclActionTarget = includeActionTarget;
    }

    @Override
    public void apply(Type eventSource, Object event) {
        apply(eventSource, event, false);
    }

    @Override
    public void apply(Type eventSource,
                      Object event,
                      boolean isRunningAsServer) {
        apply(eventSource, event, isRunningAsServer, null);
    }


    @Override
    public void apply(Type eventSource,
                      Object event,
                      boolean isRunningAsServer,
                      Stack callStack) {
        // A disabled rule does nothing at all: no actions, no inverse actions and no error
        // cleanup.
        if (!isEnabled()) return;
        Type aSourceType = getSource();
        // A null event source falls back to the rule's own source, so conditions and actions
        // always receive a source.
        if (eventSource == null) {
            eventSource = aSourceType;
        }
        TypeController typeCtrl = aSourceType.getDOM().getController();
        if (typeCtrl.isDebug()) {
            FunctionLoggerFactory.getFunctionLogger().startTraceUnit(_source, event, _source.getXPathLocation(),
                                                                     "raised by: " + BehaviourDefinition.convertMaskToRuleString(this) + " with Priority:" + getPriority(), _eventType,
                                                                     getPriority());
        }

        // The rule is evaluated if it concerns non-serializable sources. Otherwise it is evaluated
        // on a serialization change, even when the source is unreachable. In every other case it
        // is evaluated only when the source is reachable.
        boolean checkRule = false;

        if (_doesConcernNoneSerializableSource) {
            checkRule = true;
        } else {
            // a change of the serialization state fires the rule,
            // even if the source is not reachable
            if (event instanceof DOMChangeEvent) {
                DOMChangeEvent cevent = (DOMChangeEvent)event;
                if (cevent.isSerializationChanged()) {
                    checkRule = true;
                }
            }
            if (checkRule == false) {
                checkRule = aSourceType.isReachable();
            }
        }

        if (checkRule) {
            // Both runtime visibility and a serializable parent are required, so a source without
            // a parent never passes. On failure, any error this rule raised is removed and neither
            // actions nor inverse actions run.
            if (_doesConcernOnlyVisibleSource) {
                boolean isVisible = aSourceType.getXUIDefinition().getStyle().isVisibleAtRuntime();

                // check, if the parent is serializable
                boolean parentSer = (aSourceType.getParent() != null && aSourceType.getParent().isSerializable());

                if (!(isVisible && parentSer)) {
                    typeCtrl.getErrorController().removeConditionalError(this, getCondition(), aSourceType);
                    return;
                }
            }

            // Without a condition, neither actions nor inverse actions are performed.
            if (getCondition() != null) {
                boolean conditionsOK = true;
                boolean toggledConditionUsed = false;
                // Any failure while evaluating counts as false, so the inverse actions run. A
                // FormulaException is silent; other exceptions are logged as warnings.
                try {
                    conditionsOK = getCondition().isTrue(eventSource, event);
                } catch (FormulaException e) {
                    conditionsOK = false;
                } catch (Exception ex) {
                    conditionsOK = false;
                    if (LogRegistry.getInstance().logWarnings()) {
                        LogRegistry.getInstance().warn(this.getClass(), "Error while perform condition. Reason: " + ex.getLocalizedMessage());
                    }
                }
                // The toggle flag is set exactly when the condition is false. Normal and inverse
                // actions therefore never both run in one call.
                if (conditionsOK == false) {
                    // perform toggle actions
                    toggledConditionUsed = true;
                    performInverseActions(eventSource, callStack, event);
                }
                // check error
                if (getCondition().isShowingError()) {
                    // The old error is always removed first, so there is at most one conditional
                    // error per rule, condition and source. It is re-added only while the
                    // condition holds and the source is visible.
                    typeCtrl.getErrorController().removeConditionalError(this, getCondition(), aSourceType);

                    StyleDefinition sourceStyle = aSourceType.getXUIDefinition().getStyle();

                    if (conditionsOK && sourceStyle.checkVisible()) {
                        // condition holds, so add the error
                        typeCtrl.getErrorController().addError(new ConditionalError(this, getCondition(), getCondition().getSource()));
                    } else {
                        // otherwise remove the error state
                        typeCtrl.getErrorController().removeConditionalError(this, getCondition(), aSourceType);
                    }
                }

                // Actions run in list order. Only RuleInvocationException is caught per action.
                // Any other exception stops the remaining actions, but the finally block still
                // clears the event.
                if (conditionsOK && toggledConditionUsed == false) {
                    List<IAction> actions = getActions();
                    for (int i = 0; i < actions.size(); i++) {
                        IAction aAction = actions.get(i);

                        if (typeCtrl.isDebug()) {
                            FunctionLoggerFactory.getFunctionLogger().startAction(this, aAction, "Fire Action: " + aAction.toString());
                        }

                        if (LogRegistry.getInstance().logInfos()) {
                            LogRegistry.getInstance().info(this.getClass(), "perform Action: " + aAction.toString(), LogRegistry.FILTER_CONTEXT.FormRuleAction, typeCtrl.getDom().getUser());
                        }
                        try {
                            // The event is available to the action only during perform and is
                            // cleared in finally. Events that are not EventObjects reach the
                            // action only through setEvent and are passed to perform as null.
                            aAction.setEvent(event);
                            if (event instanceof EventObject) {
                                aAction.perform(eventSource, false, callStack, (EventObject)event);
                            } else {
                                aAction.perform(eventSource, false, callStack, null);
                            }
                        } catch (RuleInvocationException e1) {
                            // A failed action of a non-visualizer-initialization rule is
                            // registered with the DOM under its target Type, which may be null.
                            // The remaining actions still run.
                            if (isVisualizerInitializationRule() == false) {
                                aSourceType.getDOM().addNotFiredInitializationRule(e1.getTargetType(), this);
                            } else {
                                if (LogRegistry.getInstance().logWarnings()) {
                                    LogRegistry.getInstance().warn(this.getClass(), e1.getMessage());
                                }
                            }
                        } finally {
                            aAction.setEvent(null);
                        }
                    }
                }
            }
        }
    }


    /**
     * Checks, if this rule does concern (is related to) the given source Type and event.
     * This method is used to prevent wasting CPU, when there is no need to perform
     * this rule.
     *
     * @param sourceType the Type that has thrown the DOM change event
     * @param event      the DOM change event
     * @return true, if this rule is concerned. Otherwise false, also
     *         when the scope mask is -1.
     */
    @Override
    public boolean doesConcern(Type sourceType, DOMChangeEvent event) {
        boolean result = false;
        // ScopeChecker decides relevance using the source, the condition, the actions and the
        // action-target flag.
        if (_scopeMask != -1) {
            result = ScopeChecker.doesConcern(_scopeMask, getSource(), sourceType, getCondition(), isScopeIncludeActionTarget(), getActions(), event);
        }
        return result;
    }


    @Override
    public boolean isScopeIncludeActionTarget() {
        return _scopeInclActionTarget;
    }

    @Override
    public void setScopeIncludeActionTarget(boolean inclTargets) {
        _scopeInclActionTarget = inclTargets;
    }


    /**
     * Returns the set {@link java.util.List} of {@link IAction actions}.
     * <p>
     * All actions are performed, when the condition is true.
     * </p>
     *
     * @return get the {@link java.util.List} of {@link IAction actions}.
     */
    @Override
    public List<IAction> getActions() {
        // Created lazily, so the result is never null. Callers get the live list and can add
        // actions through it.
        if (_actions == null) {
            _actions = new ArrayList<IAction>();
        }
        return _actions;
    }

    /**
     * returns the condition, which tells if the associated actions are performed or not.
     * Performing an action is done, when the condition is true.
     */
    @Override
    public ConditionExpression getCondition() {
        return _condition;
    }

    /**
     * Returns the Type on which this rule is declared on / associated with.
     *
     * @return the source Type
     */
    @Override
    public Type getSource() {
        return _source;
    }

    public long getType() {
        return _eventType;
    }

    @Override
    public boolean isVisualizerInitializationRule() {
        // Bit tests: a rule whose mask holds several flags answers true to each of them.
        return (DOMChangeEvent.DOM_VISUALIZER_INITIALIZED & _eventType) != 0L;
    }

    @Override
    public boolean isOnCreationRule() {
        return (DOMChangeEvent.DOM_VISUALIZER_ONCREATE & _eventType) != 0L;
    }

    @Override
    public boolean isDomReady() {
        return (DOMChangeEvent.DOM_READY & _eventType) != 0L;
    }

    @Override
    public boolean isChangeRule() {
        return (DOMChangeEvent.DOM_CHANGE & _eventType) != 0L;
    }

    @Override
    public boolean isChangeAndInitializationRule() {
        // Equality rather than a bit test: true only when the mask is exactly this combined value.
        return DOMChangeEvent.DOM_CHANGE_AND_INITIALIZATION == _eventType;
    }

    @Override
    public boolean isPropertyChangeRule() {
        return (DOMChangeEvent.DOM_PROPERTY_CHANGE & _eventType) != 0L;
    }

    @Override
    public boolean isStructureChangeRule() {
        return (DOMChangeEvent.DOM_STRUCTURE_CHANGE & _eventType) != 0L;
    }

    @Override
    public boolean isStructureChangeAddRule() {
        return (DOMChangeEvent.DOM_ADD_NODE & _eventType) != 0L;
    }

    @Override
    public boolean matchMask(long eventMask) {
        return (eventMask & _eventType) != 0L;
    }

    @Override
    public boolean isStructureChangeRemoveRule() {
        return (DOMChangeEvent.DOM_REMOVE_NODE & _eventType) != 0L;
    }

    @Override
    public boolean isGenericUI() {
        return (DOMChangeEvent.DOM_GENERIC_UI & _eventType) != 0L;
    }

    @Override
    public boolean isDomDeletedRule() {
        return (DOMChangeEvent.DOM_DELETED & _eventType) != 0L;
    }

    @Override
    public boolean isPersistentRule() {
        return (DOMChangeEvent.DOM_PERSISTENT & _eventType) != 0L;
    }

    @Override
    public boolean isAboutToPersistRule() {
        return (DOMChangeEvent.DOM_ABOUT_TO_PERSIST & _eventType) != 0L;
    }

    @Override
    public boolean isTypeCommit() {
        return (DOMChangeEvent.DOM_COMMIT & _eventType) != 0L;
    }

    @Override
    public boolean isAboutToValidateRule() {
        return (DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE & _eventType) != 0L;
    }

    @Override
    public boolean isDomInitialized() {
        return (DOMChangeEvent.DOM_INITIALIZED & _eventType) != 0L;
    }

    @Override
    public boolean isDomInitializedOnly() {
        // True only if DOM_INITIALIZED is the sole flag in the mask.
        return DOMChangeEvent.DOM_INITIALIZED == _eventType;
    }

    @Override
    public boolean isListItemSelectedRule() {
        return (DOMChangeEvent.DOM_LIST_ITEM_SELECT & _eventType) != 0L;
    }

    @Override
    public boolean isListItemDeselectedRule() {
        return (DOMChangeEvent.DOM_LIST_ITEM_DESELECT & _eventType) != 0L;
    }

    @Override
    public boolean isCopyContentRule() {
        return (DOMChangeEvent.DOM_COPY_CONTENT & _eventType) != 0L;
    }

    @Override
    public boolean isValidatedRule() {
        return (DOMChangeEvent.DOM_VALIDATED & _eventType) != 0L;
    }

    @Override
    public boolean isPasteContentRule() {
        return (DOMChangeEvent.DOM_PASTE_CONTENT & _eventType) != 0L;
    }

    /**
     * Removes the eventType from the form rules event filter pattern.
     *
     * @param removeType the removeType to filter out
     * @return the new eventFilter
     */
    @Override
    public long removeRuleType(long removeType) {
        // Unlike addEventType, this method and addRuleType change the mask through
        // BehaviourDefinition.
        _eventType = BehaviourDefinition.removeFromEventFilter(_eventType, removeType);
        return _eventType;
    }


    /**
     * Add an EventType to the Rule Filter mask.
     * At a from rule, multiple eventtypes like a ChangeEvent and a
     * InitEvent can be triggered. 
     *
     * @param addType the type to add to the filter
     */
    public void addRuleType(long addType) {
        _eventType = BehaviourDefinition.addToEventFilter(_eventType, addType);
    }

    /**
     * performs all inverse actions
     *
     * @param eventSource the type to pass as evt.source
     */
    protected void performInverseActions(Type eventSource, Stack callStack, Object event) {
        List<IAction> actions = getActions();
        for (int i = 0; i < actions.size(); i++) {
            IAction action = actions.get(i);

            // perform inverse actions, if there is one
            try {
                // The inverse runs when the action has an explicit inverse action, or when the
                // condition uses the default toggle and the action is inversable. In the second
                // case a non-null condition is required.
                boolean performInverse = false;
                action.setEvent(event);
                if (action.getInverseAction() != null) {
                    performInverse = true;
                } else if (getCondition().isUsingDefaultToggle() && action.isInversable()) {
                    performInverse = true;
                }

                // Only inversable actions are traced in debug mode.
                if (action.isInversable() && getSource().getDOM().getController().isDebug()) {
                    if (action != null && action.getInverseAction() != null) {
                        FunctionLoggerFactory.getFunctionLogger().startAction(this, action, "Fire InverseAction: " + action.getInverseAction().toString());
                    } else {
                        FunctionLoggerFactory.getFunctionLogger().startAction(this, action, "Fire InverseAction: no action taken!");
                    }
                }

                if (performInverse) {
                    if (event instanceof EventObject) {
                        action.performInverse(eventSource, callStack, (EventObject)event);
                    } else {
                        action.performInverse(eventSource, callStack, null);
                    }
                }
            } catch (RuleInvocationException e1) {
                // Failed inverse actions of visualizer initialization rules are not logged here.
                if (isVisualizerInitializationRule() == false) {
                    getSource().getDOM().addNotFiredInitializationRule(e1.getTargetType(), this);
                }
            } finally {
                action.setEvent(null);
            }
        }
    }


    /**
     * Releases the condition and all actions of this rule.
     */
    @Override
    public void release() {
        // The error controller is reached through the source's DOM. It is skipped once that DOM is
        // released, and the source is cleared only after the error is removed.
        if (_condition != null) {
            if (_source != null && _source.getDOM() != null && !_source.getDOM().isReleased()) {
                _source.getDOM().getController().getErrorController().removeConditionalError(this, _condition, _source);
            }
            _condition.release();
        }
        if (_actions != null) {
            for (Iterator iterator = _actions.iterator(); iterator.hasNext();) {
                IAction aAction = (IAction) iterator.next();
                aAction.release();
            }
        }
        _isReleased = true;
        _source = null;
    }

    /**
     * Sets the condition of this rule.
     *
     * @param condition the condition
     */
    @Override
    public void setCondition(ConditionExpression condition) {
        _condition = condition;
    }

    /**
     * Returns a String representation of this rule.
     *
     * @return String representation
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append("\n");
        sb.append("--- Rule ID: " + getId());
        sb.append("\n");
        sb.append("--- Source Type: " + getSource().getXPathLocation());
        sb.append("\n");
        sb.append("--- Priority : " + getPriority());
        sb.append("\n");
        sb.append("--- Enabled : " + isEnabled());
        sb.append("\n");
        sb.append("--- CreationId : " + getCreationId());
        sb.append("\n");
        sb.append("--- Event Type : " + getType());
        sb.append("\n");
        sb.append("--- Condition : ");
        if (getCondition() != null) {
            sb.append(getCondition().toString());
        }

        sb.append("\n");
        sb.append("--- Actions    : ");
        for (int i = 0; i < getActions().size(); i++) {
            sb.append("\n");
            sb.append("(" + i + ") " + getActions().get(i).toString());
        }

        return sb.toString();
    }

    /**
     * Creates and returns a copy of this object.
     *
     * @param newSource
     * @return a clone of this instance
     */
    @Override
    public Object clone(Type newSource) {
        RuleImpl clone = null;
        try {
            // super.clone copies every field, including id, priority, scope, mask and the released
            // flag. The condition and actions are then cloned against the new source, so the clone
            // shares neither with this rule.
            clone = (RuleImpl)super.clone();
            clone.setSource(newSource);
            if (_condition != null) {
                clone._condition = (ConditionExpression) _condition.clone(newSource);
            }
            // create deep clone
            List<IAction> actions = getActions();
            Iterator iterator = actions.iterator();
            List newActions = new ArrayList(actions.size());
            while (iterator.hasNext()) {
                // Every action must extend AbstractAction, otherwise this cast throws
                // ClassCastException.
                AbstractAction action = (AbstractAction) iterator.next();
                newActions.add(action.clone(newSource));
            }
            clone._actions = newActions;
            // A new creation number makes the clone sort after the existing rules of equal
            // priority.
            clone._creationID = _instCount++;
            clone._isEnabled = _isEnabled;
            clone._description = _description;
        } catch (CloneNotSupportedException ex) {
        }
        return clone;
    }


    @Override
    public void setSource(Type type) {
        _source = type;
    }

    public String getScope() {
        return _scope;
    }

    /**
     * holds the processing order of rules. Lower values will be processed first.
     * Same Values will be processed in the adding order.
     *
     * @return the processing order
     */
    @Override
    public int getPriority() {
        return _priority;
    }

    /**
     * Sets the processing order
     */
    @Override
    public void setPriority(int priority) {
        _priority = priority;
    }

    @Override
    public String getId() {
        return _id;
    }

    /**
     * Returns the RuleType
     *
     * @return the RuleType
     */
    @Override
    public long getRuleType() {
        return _eventType;
    }

    /**
     * checks, if the rule is released
     *
     * @return true, if it is released
     */
    @Override
    public boolean isReleased() {
        return _isReleased;
    }

    /**
     * Gets the CreationID, which is the incremental instance number of this rule.
     *
     * @return the creationId
     */
    @Override
    public long getCreationId() {
        return _creationID;
    }

    /**
     * Returns true, if this rule is an about go next rule.
     *
     * @return true, if this is an about go next rule
     */
    @Override
    public boolean isAboutGoNext() {
        return (DOMChangeEvent.DOM_ABOUT_GO_NEXT & _eventType) != 0L;
    }

    /**
     * Returns true, if this rule is a go next rule.
     *
     * @return true, if this is a go next rule
     */
    @Override
    public boolean isGoNext() {
        return (DOMChangeEvent.DOM_GO_NEXT & _eventType) != 0L;
    }

    /**
     * Returns true, if this rule is a page selected rule
     *
     * @return true, if this is a page selected rule
     */
    @Override
    public boolean isPageSelected() {
        return (DOMChangeEvent.DOM_PAGE_SELECTED & _eventType) != 0L;
    }

    /**
     * Returns true, if this rule is a go previous rule.
     *
     * @return true, if this is a go prev rule
     */
    @Override
    public boolean isGoPrevious() {
        return (DOMChangeEvent.DOM_GO_PREVIOUS & _eventType) != 0L;
    }

    /**
     * Returns true, if this rule is a about go previous rule.
     *
     * @return true, if this is a about go prev rule
     */
    @Override
    public boolean isAboutGoPrevious() {
        return (DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS & _eventType) != 0L;
    }


    @Override
    public boolean isAboutToSerialize() {
        return (DOMChangeEvent.DOM_IS_ABOUT_TO_SERIALIZE & _eventType) != 0L;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RuleImpl) {
            // perform deep equality check
            RuleImpl that = (RuleImpl)obj;

            // The source is compared by identity; condition and actions by equals, in list order.
            // Id, scope, enabled state and creation number do not affect equality.
            if (that.getSource() == this.getSource() &&
                that.getRuleType() == this.getRuleType() &&
                that.getPriority() == this.getPriority() &&
                ObjectUtils.equals(that.getCondition(), this.getCondition()) &&
                that.getActions().size() == this.getActions().size()) {
                // CHECK actions
                boolean allEquals = true;
                for (int i = 0; i < that.getActions().size(); i++) {
                    IAction thatAction = that.getActions().get(i);
                    IAction thisAction = this.getActions().get(i);
                    if (!ObjectUtils.equals(thatAction, thisAction)) {
                        allEquals = false;
                    }
                }
                return allEquals;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        long type = getRuleType();
        return 31 * (int)(type ^ (type >>> 32)) + getPriority();
    }

    public int getScopeMask() {
        return _scopeMask;
    }

    public void setScopeMask(int scopeMask) {
        _scopeMask = scopeMask;
    }

    @Override
    public void addEventType(long atype) {
        // Adds flags by a plain bitwise OR, without going through BehaviourDefinition.
        _eventType |= atype;
    }

    /**
     * Shows, if this Rule is enabled, or not.
     * If it is not enabled, then it is ignored, when it is applied.
     *
     * @return true, if it is enabled, otherwise false
     */
    @Override
    public boolean isEnabled() {
        return _isEnabled;
    }

    /**
     * Enable oder disable this rule.
     * False means, it is not fired in every case.
     *
     * @param isEnabled the enbabled flag
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        _isEnabled = isEnabled;
    }

    public void setDescription(String description) {
        _description = description;
    }

    @Override
    public boolean isSerializationChanged() {
        return (DOMChangeEvent.DOM_SERIALIZATION_CHANGED & _eventType) != 0L;
    }
}
