package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMContentLoggingListener;
import com.brirelin.core.dom.LoggingListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.DirtyChangeEvent;
import com.brirelin.core.dom.DirtyChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.dom.LogEntry;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.IAction;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.rule.RulePrioritySorter;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.MultiValueMap;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.search.DefaultTypeSearcher;
import com.brirelin.core.util.search.GlobalTypeComparator;
import com.brirelin.core.util.undo.BrireLinUndoManager;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.xui.XUIDefinition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.apache.commons.collections.MapIterator;
import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.collections.map.MultiKeyMap;
import org.magicwerk.brownies.collections.GapList;

/**
 * This class handles all rules regarding a document. Rules can be added and
 * removed, registered PropertyChangeListener will be notified and all logged
 * changes are stored in this class too.
 * 
 */
public final class TypeController implements PropertyChangeListener, DOMChangeListener, UndoableEditListener {

	private transient boolean _debug = false;

	/**
	 * The name of the property change event
	 */
	public final static String PROPERTYCHANGE = "propertyChange";

	/**
	 * Fired when the global UI Definitions have been applied
	 */
	public final static String XUI_INITIALIZED = "xuiInitialized";

	/**
	 * The property for a serializable change
	 */
	public final static String SERIALIZABLE_CHANGED = "serializableChanged";

	/** a <code>List</code> of <code>Rules</code> */
	private List<Rule> _rules;

	/** a <code>Map</code> of <code>Rule</code>s concerning a type */
	private Map<Type, Rule> _typeRules = null;

	/** are _rules already sorted */
	private boolean _rulesSorted = false;

	/**
	 * This Collection represents the current data state in a linear view of all
	 * fired property changes.
	 */
	private transient List<LogEntry> _loggedChanges;

	/** A <code>Hashtable</code> containing all indeterminate xpaths */
	private Hashtable _indeterminateXPaths;

	/** manages all property change listeners of this form */
	private PropertyChangeSupport _propertyChangeSupport;

	/** the math evaluator for this dom */
	private MathEvaluator _mathEvaluator;

	/** Contains all current logging listeners */
	private transient Map<Type, LoggingListener> _loggingListeners;

	/** the dom this rule controller holds the rules for */
	private Document _dom;

	/** has the document changed since the last reset */
	private boolean _hasChanged = false;

	/** true while the global initialisation rules are being applied */
	private boolean _isApplyingGlobalInitRules;

	/**
	 * the current state of this documents errors (e.g. all warnings and errors
	 * of this document)
	 */
	private ErrorController _errorController;

	/** all the listeners to notify if dirty changes to the dom occur */
	protected transient List<DirtyChangeListener> _dirtyListeners;

	/** should the dirty change be blocked at the moment */
	private boolean _blockDirtyChange;

	/** did something change while we were blocking the dirty changes */
	private boolean _changeWhileBlocking;

	/** are we currently bunch processing */
	private boolean _bunchProcessing = false;

	private HashMap<Type, PropertyChangeListener> _syncListeners;

	/**
	 * true if the logging is temporarily suspended
	 */
	private boolean _suspendLogging;

	private LoggingListener _historyListener;

	/**
	 * Creates a new TypeController for the given dom.
	 * 
	 * @param dom
	 *            the dom for which this TypeController holds the rules
	 */
	public TypeController(Document dom) {
		_dom = dom;
		// The dom must be assigned first because init reads its properties through getDom().
		init();
	}

	/**
	 * Registers an indeterminate xpath together with a UI definition for the
	 * source type. It is used to reinitialize the UI definition of the types
	 * found later for this xpath.
	 * 
	 * @param source
	 *            the empty type which should be associated with the found type
	 * @param xpath
	 *            the xpath represents the location from the source type to
	 *            search the unknown type
	 * @param xuiType
	 *            the xuitype to set for the uidefinition for the target type
	 *            (might be <code>null</code>)
	 */
	public void addIndeterminateXPath(Type source, String xpath, Type xuiType) {
		XUIDefinition xuiDefinition = new XUIDefinition(source, xuiType, false, true);
		getIndeterminateXPaths().put(xpath, xuiDefinition);
	}

	private Hashtable getIndeterminateXPaths() {
		if (_indeterminateXPaths == null) {
			_indeterminateXPaths = new Hashtable();
		}
		return _indeterminateXPaths;
	}

	/**
	 * Adds a <code>PropertyChangeListener</code> to the form.
	 * 
	 * @param listener
	 *            the <code>PropertyChangeListener</code> to be added
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}

	/**
	 * Adds a <code>Rule</code> to this container.
	 * 
	 * @param rule
	 *            the <code>Rule</code> to be added
	 * 
	 * @see #getRules()
	 * @see #removeRule(Rule)
	 */
	public Rule addRule(Rule rule) {
		getRules().add(rule);
		addToTypeRuleMap(rule);
		_rulesSorted = false;
		return rule;
	}

	private Map<Type, Rule> getTypeRules() {
		if (_typeRules == null) {
			_typeRules = new MultiValueMap(true);
		}
		return _typeRules;
	}

	/**
	 * Returns all the <code>Rule</code> of one type currently known by this
	 * behaviour controller.
	 * 
	 * @param source
	 *            the source type of the rules to return
	 * @param inclDerived
	 *            should rules of derived types to the given type be included
	 *            also, <code>false</code> otherwise
	 * @return a list of all <code>Rule</code>s for the given source type
	 * 
	 * @see #getRules()
	 * @see #addRule(Rule)
	 * @see #removeRule(Rule)
	 */
	public List<Rule> getRules(Type source, boolean inclDerived) {
		// Without derived types the type map is used directly. With derived types the whole rule
		// list is scanned.
		if (!inclDerived) {
			return (List<Rule>) getTypeRules().get(source);
		}
		List<Rule> foundRules = new ArrayList<Rule>();
		List<Rule> rules = getRules();
		for (int r = 0; r < rules.size(); r++) {
			Rule rule = rules.get(r);
			if (rule.getSource() == source || rule.getSource().isDerivedFrom(source))
				foundRules.add(rule);
		}
		return foundRules;
	}

	/**
	 * Gets the rule with the given id if it exists or null otherwise.
	 * 
	 * @param id
	 *            the id of the rule to return
	 * @return the rule with the given id or null if it doesn't exist
	 * 
	 * @see #getRules()
	 * @see #addRule(Rule)
	 * @see #removeRule(Rule)
	 */
	public Rule getRule(String id) {
		if (id != null) {
			List<Rule> rules = getRules();
			for (int r = 0; r < rules.size(); r++) {
				Rule rule = rules.get(r);
				if (id.equals(rule.getId()))
					return rule;
			}
		}
		return null;
	}

	/**
	 * Informs the error model that the dom has been validated.
	 */
	public void fireDOMValidated(Document dom) {
		getErrorController().fireValidationChanged(ValidationChangeEvent.domValidated(dom));
	}

	/**
	 * Calculates all formulas of this dom.
	 */
	private void applyFormulas() {
		// Formulas are not calculated while the document is binding or before its UI definitions
		// are initialised.
		if (getDom().isBinding() || !getDom().isXUIInitialized()) {
			return;
		}
		Iterator<FormulaExpression> formulas = getDom().getFormulas().values().iterator();
		while (formulas.hasNext()) {
			FormulaExpression formula = formulas.next();
			try {
				// Only model-action formulas with a live, unreleased source are evaluated. A
				// failing formula is logged and the remaining ones are still evaluated.
				if (formula.getSource() != null && !formula.getSource().isReleased() && formula.getContext() == FormulaExpression.CONTEXT.MODEL_ACTION)
					formula.evaluate();
			} catch (FormulaException ex) {
				LogRegistry.getInstance().info(getClass(), ex.getMessage(), LogFilterContext.ErrorXUI);
			}
		}
	}

	/**
	 * Logs the logical change.
	 * 
	 * @param source
	 *            the source type of this test
	 * @param oldValue
	 *            the old simple value of the changed type
	 * @param event
	 *            the actual event causing the change
	 */
	private void checkLoggingInfos(Type source, String oldValue, DOMChangeEvent event) {
		if (doLog()) {
			// Fingerprint-only changes are not logged unless the change is the "STATUS" change.
			if (event != null && event.isFingerprintChanged() && !"STATUS".equals(event.getChangeName())) {
				return;
			}
			if (getLoggingListeners().size() > 0) {
				ArrayList<LoggingListener> logis;
				// The listeners are copied under the table's lock so a listener may register or
				// remove listeners from inside apply.
				synchronized (getLoggingListeners()) {
					logis = new ArrayList<LoggingListener>(getLoggingListeners().values());
				}
				int fs = logis.size();
				for (int f = 0; f < fs; f++) {
					LoggingListener log = logis.get(f);
					log.apply(source, event, oldValue);
				}
			}
			if (_historyListener != null) {
				_historyListener.apply(source, event, oldValue);
			}
		}
	}

	private boolean doLog() {
		// Nothing is logged while dirty changes are blocked, while logging is suspended, or while
		// the document is binding.
		return !isBlockDirtyChange() && !isSuspendLogging() && !getDom().isBinding();
	}

	/**
	 * Logs the notified property change.
	 * 
	 * @param source
	 *            the source type of this test
	 * @param oldValue
	 *            the old simple value of the changed type
	 * @param event
	 *            the actual event causing the change
	 */
	private void checkLoggingInfos(Type source, String oldValue, PropertyChangeEvent event) {
		if (doLog()) {
			ArrayList<LoggingListener> logis;
			synchronized (getLoggingListeners()) {
				logis = new ArrayList<LoggingListener>(getLoggingListeners().values());
			}
			int fs = logis.size();
			for (int f = 0; f < fs; f++) {
				LoggingListener log = logis.get(f);
				log.apply(source, event, oldValue);
			}
			if (_historyListener != null) {
				_historyListener.apply(source, event, oldValue);
			}
		}
	}

	/**
	 * Returns the current status log entry.
	 * 
	 * @return the current status log entry if available.
	 */
	public LogEntry getStatusLogEntry() {
		if (getLoggedChanges().size() > 0) {
			LogEntry log;
			synchronized (getLoggedChanges()) {
				Iterator<LogEntry> it = getLoggedChanges().iterator();
				while (it.hasNext()) {
					log = it.next();
					if ("STATUS".equals(log.getName())) {
						return log;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Applies this rule for the given property change event.
	 * 
	 * @param sourceType
	 *            <code>null</code> if we should analyze the change types of
	 *            rules to be applied
	 * @param event
	 *            indicator which changed has occured
	 * @param callStack
	 *            the call stack of this property change
	 * @param rule
	 *            the rule to apply
	 */
	private Type applyPropertyChangeRule(Type sourceType, DOMChangeEvent event, Stack callStack, Rule rule) {

		// An event of type 0 matches no rule mask and is ignored.
		if (event.getType() == 0L) {
			return sourceType;
		}
		if (checkRuleIntegrity(rule)) {
			if (rule.doesConcern(sourceType, event)) {
				if (rule.matchMask(event.getType())) {
					rule.apply(sourceType, event, true, callStack);
				} else {
					// A rule whose mask does not match may still run to keep an error it shows up
					// to date.
					handleConditionalShowErrors(event, sourceType, rule);
				}
			}
		}
		return sourceType;
	}

	/**
	 * Handles the change with the rule call stack; domChanged(DOMChangeEvent) starts it without one.
	 */
	public void domChanged(DOMChangeEvent event, Stack callStack) {
		Document dom = getDom();
		if (dom.isImmutable()) {
			return;
		}
		if (dom.isRuleEngineBlocked()) {
			return;
		}
		Type eventSource = null;
		if (event.getSource() == dom) {
			eventSource = ((Document) event.getSource()).getRootType();
		} else if (event.getSource() instanceof Type) {
			eventSource = (Type) event.getSource();
		}

		// Rules can set this flag while they run, so its state is captured first and case 13
		// restores it afterwards instead of always clearing it.
		boolean ruleEngineWasBlocked = dom.isRuleEngineBlocked();
		List<Rule> rules = null;
		// The rule list is copied under its own lock because rules can be removed while the loop
		// runs: checkRuleIntegrity drops released rules and the initialisation case drops
		// dom-initialized-only rules. Iterating the live list would then skip entries or fail.
		synchronized (getRules()) {
			rules = new ArrayList(getRules());
		}
		int ruleSize = rules.size();
		// the cases are the switch numbers of the DOMChangeEvent
		switch (event.getSwitchNum()) {
		case DOMChangeEvent.DOM_REMOVE_NODE_I:
			hasChanged(true);
			// The logged changes and errors are updated before any rule runs, so rules see a log
			// and an error state without the affected type.
			maintainLoggedChanges(eventSource, event);
			getErrorController().maintainErrors(eventSource);
			// A non-empty child of a choice only moves the source up to the choice, and no rules
			// run for it. An empty source is replaced by its parent, so rules registered on the
			// parent still see the change.
			if (!eventSource.isEmpty() && eventSource.getParent() != null && eventSource.getParent().isChoice()) {
				eventSource = eventSource.getParent();
			} else {
				if (eventSource.isEmpty() && eventSource.getParent() != null) {
					eventSource = eventSource.getParent();
				}
				for (int r = 0; r < ruleSize; r++) {
					Rule rule = rules.get(r);
					if (checkRuleIntegrity(rule) && rule.doesConcern(eventSource, event)) {
						if (rule.matchMask(event.getType())) {
							rule.apply(eventSource, event);
						} else {
							handleConditionalShowErrors(event, eventSource, rule);
						}
					}
				}
			}
			// Formulas are recalculated even when no rule was applied.
			applyFormulas();
			break;
		case DOMChangeEvent.DOM_VISUALIZER_INITIALIZED_I:
			for (int r = 0; r < ruleSize; r++) {
				Rule rule = rules.get(r);
				if (checkRuleIntegrity(rule) && rule.matchMask(event.getType()) && rule.doesConcern(eventSource, event)) {
					rule.apply(eventSource, event, true, callStack);
				}
			}
			break;
		case DOMChangeEvent.DOM_MOVE_NODE_I:
		case DOMChangeEvent.DOM_SWAP_NODE_I:
			hasChanged(true);
			if (!eventSource.isEmpty() && !event.isTemporary()) {
				checkLoggingInfos(eventSource, null, event);
			}
			break;
		case DOMChangeEvent.DOM_FINISHED_BINDING_I:
			if (eventSource.isRoot()) {
				for (int r = 0; r < ruleSize; r++) {
					Rule rule = rules.get(r);
					if (checkRuleIntegrity(rule) && rule.matchMask(event.getType())) {
						rule.apply(null, event, true, callStack);
					}
				}
			}
			break;
		case DOMChangeEvent.DOM_ADD_NODE_I:
			hasChanged(true);
			if (!eventSource.isEmpty()) {
				checkIndeterminateXPaths(eventSource);
			}
			if (!eventSource.isEmpty() && eventSource.getParent() != null && eventSource.getParent().isChoice()) {
				eventSource = eventSource.getParent();
			}
			if (eventSource.isEmpty() && eventSource.getParent() != null) {
				eventSource = eventSource.getParent();
			}

			for (int r = 0; r < ruleSize; r++) {
				Rule rule = rules.get(r);
				if (checkRuleIntegrity(rule)) {
					if (rule.matchMask(event.getType())) {
						// The condition's referenced expression nodes are cleared for every rule
						// whose mask matches, before the concern test. This happens even when the
						// rule then turns out not to concern this source.
						if (rule.getCondition() != null && rule.getCondition().getFormulaExpression() != null) {

							rule.getCondition().getFormulaExpression().setReferencedExpressionNodes(null);
						}
						if (rule.doesConcern(eventSource, event)) {
							rule.apply(eventSource, event);
						}
					} else {
						if (rule.doesConcern(eventSource, event)) {
							handleConditionalShowErrors(event, eventSource, rule);
						}
					}
				}
			}

			if (!eventSource.isEmpty() && !event.isTemporary()) {
				checkLoggingInfos(eventSource, null, event);
			}
			applyFormulas();
			break;
		case DOMChangeEvent.DOM_PERSISTENT_I:
			// The cached update time is invalidated, and the rule engine is blocked so persistent
			// rules applied here do not trigger further rule processing through their own changes.
			dom._lastDomUpdateTime = -1L;
			dom.setRuleEngineBlocked(true);
			for (int r = 0; r < ruleSize; r++) {
				Rule rule = rules.get(r);
				if (checkRuleIntegrity(rule) && rule.isPersistentRule()) {
					rule.apply(null, event);
				}
			}
			if (!ruleEngineWasBlocked) {
				dom.setRuleEngineBlocked(false);
			}

			// This event leaves the document clean, even if the persistent rules changed it.
			hasChanged(false);
			break;
		case DOMChangeEvent.DOM_ABOUT_TO_PERSIST_I:
			for (int r = 0; r < ruleSize; r++) {
				Rule rule = rules.get(r);
				if (checkRuleIntegrity(rule) && rule.matchMask(event.getType())) {
					rule.apply(null, event);
				}
			}
			break;
		case DOMChangeEvent.DOM_INITIALIZED_I:
		case DOMChangeEvent.DOM_READY_I:
			for (int r = 0; r < ruleSize; r++) {
				Rule rule = rules.get(r);
				// A rule applies when the event comes from the root, from the rule's own source,
				// or from a type the rule's source derives from.
				if (checkRuleIntegrity(rule) && rule.matchMask(event.getType()) && (eventSource.isRoot() || eventSource == rule.getSource() || rule.getSource().isDerivedFrom(eventSource))) {
					rule.apply(eventSource, event);
					if (rule.isDomInitializedOnly()) {
						// Dom-initialized-only rules run once and are dropped. The copied list
						// keeps the loop unaffected by the removal.
						removeRule(rule);
					}
				}
			}

			// Global initialisation rules run only for DOM_INITIALIZED from the root, not for DOM_READY.
			if (eventSource.isRoot() && event.getSwitchNum() == DOMChangeEvent.DOM_INITIALIZED_I) {
				applyGlobalInitialisationRules(eventSource.getDOM(), event);
			}
			break;
		case DOMChangeEvent.DOM_PASTE_CONTENT_I:
			// Intentional fall-through: a paste also marks the document dirty. The paste and the
			// page-navigation cases reset the cached update time, and every case down to
			// DOM_PLUGIN_NOTIFICATION_I then shares the rule loop below.
			hasChanged(true);
		case DOMChangeEvent.DOM_GO_NEXT_I:
		case DOMChangeEvent.DOM_ABOUT_GO_NEXT_I:
		case DOMChangeEvent.DOM_GO_PREVIOUS_I:
		case DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS_I:
			dom._lastDomUpdateTime = -1; // performance - reset cached
			// xpaths
		case DOMChangeEvent.DOM_LIST_ITEM_SELECT_I:
		case DOMChangeEvent.DOM_LIST_ITEM_DESELECT_I:
		case DOMChangeEvent.DOM_COPY_CONTENT_I:
		case DOMChangeEvent.DOM_PAGE_SELECTED_I:
		case DOMChangeEvent.DOM_COMMIT_I:
		case DOMChangeEvent.DOM_PLUGIN_NOTIFICATION_I:
			for (int r = 0; r < ruleSize; r++) {
				Rule rule = rules.get(r);
				if (checkRuleIntegrity(rule) && rule.matchMask(event.getType()) && rule.doesConcern(eventSource, event)) {
					rule.apply(eventSource, event);
				}
			}
			break;
		case DOMChangeEvent.DOM_VISUALIZER_ONCREATE_I:
			for (int r = 0; r < ruleSize; r++) {
				Rule rule = rules.get(r);
				// Only creation rules whose source is exactly this type are applied; derived types
				// are not matched.
				if (checkRuleIntegrity(rule) && rule.isOnCreationRule() && rule.getSource() == eventSource) {
					rule.apply(eventSource, event);
				}
			}
			break;
		case DOMChangeEvent.DOM_FINGERPRINT_CHANGED_I:
			break;
		case DOMChangeEvent.DOM_GENERIC_I:
		case DOMChangeEvent.DOM_GENERIC_UI_I:
			for (int r = 0; r < ruleSize; r++) {
				Rule rule = rules.get(r);
				// Generic UI rules are applied without the integrity and mask checks used by the
				// other cases.
				if (rule.isGenericUI())
					rule.apply(eventSource, event, true, callStack);
			}
			break;
		case DOMChangeEvent.DOM_UI_SELECTION_I:
			for (int r = 0; r < ruleSize; r++) {
				Rule rule = rules.get(r);
				if (checkRuleIntegrity(rule) && rule.matchMask(event.getType()) && rule.doesConcern(eventSource, event)) {
					rule.apply(eventSource, event);
				}
			}
			break;
		case DOMChangeEvent.DOM_SERIALIZATION_CHANGED_I:
			for (int r = 0; r < ruleSize; r++) {
				Rule rule = rules.get(r);
				if (checkRuleIntegrity(rule) && rule.matchMask(event.getType()) && rule.doesConcern(eventSource, event)) {
					rule.apply(eventSource, event);
				}
			}
			break;

		default:
			for (int r = 0; r < ruleSize; r++) {
				Rule rule = rules.get(r);
				if (checkRuleIntegrity(rule) && (eventSource == null || rule.doesConcern(eventSource, event))) {
					if (rule.matchMask(event.getType())) {
						rule.apply(eventSource, event);
					} else {
						handleConditionalShowErrors(event, eventSource, rule);

					}

				}
			}
			break;
		}
		// Persistent events are always logged. Fingerprint changes are logged only in history
		// mode, for a non-empty and non-temporary source.
		if (event.isPersistent() || (event.isFingerprintChanged() && dom.isHistoryMode() && !eventSource.isEmpty() && !event.isTemporary())) {
			checkLoggingInfos(eventSource, null, event);
		}
	}

	private void handleConditionalShowErrors(DOMChangeEvent event, Type eventSource, Rule rule) {
		// The rule is applied with the flag false only if its condition shows errors and the error
		// controller currently holds errors of this rule for its source. Otherwise nothing
		// happens.
		if (rule.getCondition() != null && rule.getCondition().isShowingError()) {
			if (getErrorController().getErrorsForType(rule.getSource(), rule).size() > 0) {
				rule.apply(eventSource, event, false);
			}
		}
	}

	/**
	 * Checks if the rule is usable. Released rules are removed.
	 * 
	 * @param rule
	 *            the rule to check
	 * @return <code>true</code> if the rule is enabled and not released
	 */
	public final boolean checkRuleIntegrity(Rule rule) {
		if (rule == null || !rule.isEnabled()) {
			return false;
		}
		// Released rules are removed here as a side effect. That is why callers iterate over
		// copies of the rule list.
		if (rule.isReleased()) {
			removeRule(rule);
			return false;
		}
		return true;
	}

	/**
	 * @param dom
	 * @param event
	 */
	private void applyGlobalInitialisationRules(Document dom, DOMChangeEvent event) {
		// This flag is only true while the loop below runs; callers read it through
		// isApplyingGlobalInitRules.
		_isApplyingGlobalInitRules = true;
		MultiKeyMap map = dom.getGlobalXUIDefinitions();
		MapIterator mapIterator = map.mapIterator();
		while(mapIterator.hasNext())
		{
			MultiKey key = (MultiKey)mapIterator.next();
			applyGlobalInitialisationRule(dom, event, map, key);			
		}
		_isApplyingGlobalInitRules = false;

	}

	/**
	 * @param dom
	 * @param event
	 * @param map
	 * @param key
	 */
	private void applyGlobalInitialisationRule(Document dom, DOMChangeEvent event, MultiKeyMap map, MultiKey key) {
		XUIDefinition xuiDefinition = null;
		String globalName = null;
		String globalXPath = null;
		SchemaNode globalSchemaElement = null;
		Type foundType = null;
		Type globalType = null;
		List types = null;

		String globalKey1 = (String) key.getKey(0);
		String globalKey2 = (String) key.getKey(1);
		String globalKey3 = (String) key.getKey(2);

		// Only definitions registered with two keys, the third being null, carry global
		// initialisation rules.
		if (globalKey3 != null)
			return;

		xuiDefinition = (XUIDefinition)map.get(globalKey1, globalKey2, globalKey3);

		List<Rule> initRules = xuiDefinition.getBehaviour() != null ? xuiDefinition.getBehaviour().getInitializationRules() : null;

		if (initRules == null || initRules.size() <= 0)
			return;

		globalName = DOMHelper.getGlobalNameFromXPath(xuiDefinition.getXUIXPath());
		globalXPath = DOMHelper.getGlobalAddressFromXPath(xuiDefinition.getXUIXPath());
		// A prefixed name is requalified through the XUI prefix mapping, with everything before
		// the last colon taken as the prefix. For example "p:item" becomes the namespace mapped to
		// "p", then ":item". An unprefixed name gets the schema target namespace when there is
		// one.
		if (globalName != null && globalName.indexOf(":") >= 0) {
			// replace separators with unique namespace mapping!
			String prefix = globalName.substring(0, globalName.lastIndexOf(":"));
			String name = globalName.substring(prefix.length() + 1);
			globalName = dom.getXUIPrefixNamespaceMappings().get(prefix) + ":" + name;
		} else {
			String targetNS = dom.getSchema().getTargetNamespace();
			if (targetNS != null)
				globalName = targetNS + ":" + globalName;
		}
		if (!StringUtil.isEmpty(globalName)) {
			globalSchemaElement = dom.getSchema().getGlobalEntity((short) -32307, globalName);
			if (globalSchemaElement != null) {
				globalType = dom.getSchema().getType(globalSchemaElement);
				if (globalType != null) {
					globalType.setDOM(dom);
					types = TypePathExecuter.getInstance().processXPath(globalType, globalXPath, true);
					// Every type the XPath reaches on the global schema type gets the definition.
					// The last one found then serves as the comparator to find all instances of
					// the global type in the document.
					for (int f = 0; f < types.size(); f++) {
						foundType = (Type) types.get(f);
						foundType.setUIDefinition(xuiDefinition);
					}
					if (foundType != null) {
						DefaultTypeSearcher searcher = new DefaultTypeSearcher(dom.getRootType());
						searcher.setComparator(new GlobalTypeComparator(foundType));
						searcher.setInclEdType(false);
						searcher.search(globalName);
						List<Type> foundAll = searcher.getAll();
						int faSize = foundAll.size();

						for (int t = 0; t < faSize; t++) {
							Type foundTarget = foundAll.get(t);
							if (foundTarget != null) {
								// The same XPath is evaluated again from each instance found, so
								// the rules reach the concrete types in the document rather than
								// the schema template.
								List<Type> cTypes = TypePathExecuter.getInstance().processXPath(foundTarget, globalXPath, false, false, false, false, true);
								applyGlobalInitialisationRule(event, initRules, cTypes);
							}
						}
					}
				}
			}
		} else if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(getClass(), "can't evaluate global name for:" + globalKey1 + " " + globalKey2, LogFilterContext.FormRule);
		}
	}

	/**
	 * @param event
	 * @param initRules
	 * @param cTypes
	 */
	private void applyGlobalInitialisationRule(DOMChangeEvent event, List<Rule> initRules, List<Type> cTypes) {
		Type gTarget;
		for (int f = 0; f < cTypes.size(); f++) {
			gTarget = cTypes.get(f);
			// Targets whose definition was set by their own XUI setting keep it, unless that
			// definition is global.
			if (!gTarget.hasUIDefinition() || !gTarget.getXUIDefinition().hasBeenInitializedByXUISetting() || gTarget.getXUIDefinition().isGlobal()) {
				for (int r = 0; r < initRules.size(); r++) {
					Rule rule = initRules.get(r);
					applyGlobalInitialisationRule(event, gTarget, rule);
				}
			}

	}
	} 

	/**
	 * @param event 
	 * @param gTarget 
	 * @param rule 
	 */
	private void applyGlobalInitialisationRule(DOMChangeEvent event, Type gTarget, Rule rule) {
		List<IAction> actions = rule.getActions();
		
		// One shared rule is re-pointed at each target before applying it. Source, condition,
		// expression and actions must all be moved together, or parts of the rule would evaluate
		// against the previous target.
		rule.setSource(gTarget);
		if (rule.getCondition() != null) {
			rule.getCondition().setSource(gTarget);
			if (rule.getCondition().getFormulaExpression() != null) {
				rule.getCondition().getFormulaExpression().setSource(gTarget);
				// Caching is switched off because the same expression is evaluated for many
				// different sources in turn.
				rule.getCondition().getFormulaExpression().setCachable(false);
			}
		}
		for (int a = 0; a < actions.size(); a++) {
			IAction action = actions.get(a);
			action.setSource(gTarget);
			if (action.getInverseAction() != null)
				action.getInverseAction().setSource(gTarget);
			if(action.getExpression()!=null)
				action.getExpression().setCachable(false);
		}

		rule.apply(gTarget, event);
	}

	public boolean isApplyingGlobalInitRules() {
		return _isApplyingGlobalInitRules;
	}

	/**
	 * Checks if this type is within an indeterminate area and apply the
	 * xui-command in this case to the right type.
	 * 
	 * @param source
	 *            the target type to be checked.
	 */
	private void checkIndeterminateXPaths(Type source) {
		if (getIndeterminateXPaths().size() > 0) {
			Enumeration iixpaths;
			// XPath caching is forced on for the lookups below. It is switched off again only if
			// it was off before, so a caller's cached state is preserved.
			boolean wasXuiCached = source.getDOM().isXPathCached();
			source.getDOM().setXPathCached(true);
			iixpaths = getIndeterminateXPaths().keys();
			while (iixpaths.hasMoreElements()) {
				boolean doCheck = false;
				String xpath = (String) iixpaths.nextElement();
				XUIDefinition xuiDefinition = (XUIDefinition) getIndeterminateXPaths().get(xpath);
				// For an xpath containing "//" only the part before "//" is compared against the
				// source location. Without "//" the check depends on the source's parent being a
				// choice.
				int index = xpath.indexOf("//");
				if (index != -1) {
					String startXPath = xpath.substring(0, xpath.indexOf("//"));
					String currentXPath = TypePathExecuter.getRelativeXPathLocation(source.getXPathLocation());
					if (currentXPath.startsWith(startXPath)) {
						doCheck = true;
					}
				} else if (source.getParent().isChoice()) {
					doCheck = true;
				}
				if (doCheck) {
					List types = TypePathExecuter.getInstance().processXPath(source.getDOM().getRootType(), xpath, true);
					Iterator iterator = types.iterator();
					while (iterator.hasNext()) {
						Type type = (Type) iterator.next();
						// Types already initialised by their own XUI setting keep their
						// definition.
						if (!type.getXUIDefinition().hasBeenInitializedByXUISetting()) {
							type.getXUIDefinition().reinitialize(xuiDefinition);
						}
					}
				}

			}
			if (!wasXuiCached) {
				source.getDOM().setXPathCached(false);
			}
		}
	}

	/**
	 * Gets the math evaluator of this dom, creating it on first use.
	 * 
	 * @return the <code>MathEvaluator</code> of this type controller
	 * 
	 * @see #setMathEvaluator(MathEvaluator)
	 */
	public MathEvaluator getMathEvaluator() {
		if (_mathEvaluator == null) {
			// The evaluator is created once. Later calls reuse it, including calls from init
			// during construction.
			synchronized (this) {
				if (_mathEvaluator == null) {
					_mathEvaluator = new MathEvaluator(getDom().getApplicationProperties());
					_mathEvaluator.setVariable("XUI_LANGUAGE", getDom().getLanguage());
					_mathEvaluator.initDOMConstants(getDom());
				}
			}
		}
		return _mathEvaluator;
	}

	/**
	 * Gets the <code>PropertyChangeSupport</code> of this form.
	 * 
	 * @return the <code>PropertyChangeSupport</code> of this form
	 */
	private PropertyChangeSupport getPropertyChangeSupport() {
		if (_propertyChangeSupport == null) {
			_propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return _propertyChangeSupport;
	}

	/**
	 * Gets all the rules of this <code>TypeController</code>.
	 * 
	 * @return a <code>List</code> containing all <code>Rule</code>s
	 *         of this <code>TypeController</code>
	 * 
	 * @see #addRule(Rule)
	 * @see #removeRule(Rule)
	 */
	public List<Rule> getRules() {
		if (_rules == null) {
			_rules = Collections.synchronizedList(new GapList());
		}
		return _rules;
	}

	/**
	 * Gets all disabled rules of this <code>TypeController</code>.
	 * 
	 * @return a <code>List</code> containing all <code>Rule</code>s
	 *         of this <code>TypeController</code> which are currently disabled
	 * 
	 * @see #addRule(Rule)
	 * @see #removeRule(Rule)
	 */
	public List<Rule> getDisabledRules() {
		List<Rule> rules = getRules();
		List<Rule> disabledRules = new ArrayList<Rule>();
		for (int r = 0; r < rules.size(); r++) {
			Rule aRule = rules.get(r);
			if (aRule != null && !aRule.isEnabled())
				disabledRules.add(aRule);
		}
		return disabledRules;
	}

	/**
	 * Initializes the math evaluator with the user and application properties
	 * and the custom functions of the dom.
	 */
	private void init() {
		/*
		 * Get the user and application properties
		 */
		getMathEvaluator().setVariables(BrireLinProperties.getInstance(getDom().getAppContext()).getUserProperties());
		getMathEvaluator().setVariables(getDom().getApplicationProperties());
		// Custom functions may be given as XML strings or as DOM documents; entries of any other
		// type are ignored. An exception stops processing of the remaining entries.
		if (getDom().getClientProperty("JEP_FUNCTIONS") != null) {
			Object[] jepFunctions = (Object[])getDom().getClientProperty("JEP_FUNCTIONS");
			if(jepFunctions != null)
			{
				try {
					for (int i = 0; i < jepFunctions.length; i++) {
						if(jepFunctions[i] instanceof String)
						{
							getMathEvaluator().initCustomFunctions(DOMHelper.createDocument((String) jepFunctions[i]), false);
						}else if(jepFunctions[i] instanceof org.w3c.dom.Document)
						{
							getMathEvaluator().initCustomFunctions((org.w3c.dom.Document) jepFunctions[i], false);					
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Forwards an event which contains a property change which was fired by a
	 * type contained in this object.
	 * 
	 * @param evt
	 *            contains the property change information
	 * 
	 * @see #addPropertyChangeListener(PropertyChangeListener)
	 * @see #removePropertyChangeListener(PropertyChangeListener)
	 * @see #getPropertyChangeListeners()
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if (getDom().isImmutable()) {
			return;
		}
		// Rules are sorted lazily, on the first property change after they became unsorted.
		sortRules(false);

		/*
		 * if no callstack is running: set last updatetime
		 */
		if (getMathEvaluator().getCallStack() == null || getMathEvaluator().getCallStack().size() == 0) {
			getDom()._lastDomUpdateTime = System.currentTimeMillis();
		}

		if (evt.getPropertyName().startsWith(PROPERTYCHANGE)) {
			BrireLinPropertyChangeEvent jEvent = (BrireLinPropertyChangeEvent) evt;
			// While binding, non-temporary changes are dropped entirely. Temporary changes only
			// reach the listeners: they neither dirty the document nor trigger logging or rules.
			if (!getDom().isBinding() && !jEvent.isTemporary()) {
				Type source = (Type) evt.getSource();
				hasChanged(true);
				// The order is fixed: log first, then notify listeners, then run the rules.
				if (getDom().isHistoryMode()) {
					checkLoggingInfos(source, (String) evt.getOldValue(), evt);
				}
				getPropertyChangeSupport().firePropertyChange(evt);
				checkPropertyChangeRules(evt);
			} else if (jEvent.isTemporary()) {
				getPropertyChangeSupport().firePropertyChange(evt);
			}
		}
	}

	public static void handleDynamicRequiredState(Type source, boolean checkParent) {

		List<com.brirelin.core.error.Error> errors = new ArrayList<com.brirelin.core.error.Error>();

		Type ancestorType = source;

		if (checkParent) {
			ancestorType = getFirstMandatoryParent(source);
		}

		List<Visualizer> sourceVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(ancestorType);

		// Validation runs only when there are visualizers to update; otherwise the error list
		// stays empty.
		if (sourceVisualizers.size() > 0) {
			ErrorController.validateMandatoryAndCardinality(ancestorType, errors, false, source.getDOM().getValidationModifier());
		}

		for (int v = 0; v < sourceVisualizers.size(); v++) {

			Visualizer sourceVisualizer = sourceVisualizers.get(v).getImplementation();

			if (sourceVisualizer != null) {

				List<Visualizer> noErrors = TypeVisualizerFactory.getInstance().getVisualizerStructure(sourceVisualizer, true);

				// Every visualizer in the structure is reset to not required first. Then only the
				// holders of mandatory or cardinality errors are marked required again.
				for (int i = 0; i < noErrors.size(); i++) {
					Visualizer visualizer = noErrors.get(i);
					visualizer.setRequired(false);
				}

				for (int i = 0; i < errors.size(); i++) {
					com.brirelin.core.error.Error error = errors.get(i);
					List<Visualizer> allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(error.getErrorHolder());
					Iterator<Visualizer> allVisIterator = allVisualizers.iterator();
					while (allVisIterator.hasNext()) {
						Visualizer visualizer = allVisIterator.next();
						visualizer.setRequired(true);						
					}

				}
			}
		}

	}

	private static Type getFirstMandatoryParent(Type type) {
		if (type.getParent() != null) {
			// Anonymous parents are skipped even if required. Without a mandatory ancestor the
			// root type is used.
			if (!type.getParent().isAnonymous() && type.getParent().isRequired()) {
				return type.getParent();
			} else {
				return getFirstMandatoryParent(type.getParent());
			}

		}
		return type.getDOM().getRootType();
	}

	private void checkPropertyChangeRules(PropertyChangeEvent evt) {
		if (getDom().isRuleEngineBlocked()) {
			return;
		}
		Type type = (Type) evt.getSource();
		Stack callStack = null;
		if (evt instanceof BrireLinPropertyChangeEvent)
			callStack = ((BrireLinPropertyChangeEvent) evt).getCallStack();
		List<Rule> rules = null;
		synchronized (getRules()) {
			rules = new ArrayList(getRules());
		}

		DOMChangeEvent propEvent = DOMChangeEvent.PROPERTY_CHANGE(evt);
		int rs = rules.size();
		for (int r = 0; r < rs; r++) {
			Rule rule = rules.get(r);
			applyPropertyChangeRule(type, propEvent, callStack, rule);
		}
		applyFormulas();
	}

	/**
	 * Releases this <code>TypeController</code>.
	 */
	public void release() {
		if (_rules != null) {
			List<Rule> rules = getRules();
			for (int r = 0; r < rules.size(); r++) {
				Rule rule = rules.get(r);
				rule.release();
			}
			_rules = null;
		}
		_typeRules = null;

		ErrorController eCont = _errorController;
		// The field is cleared before release so the controller no longer refers to an error
		// controller that is being released.
		_errorController = null;
		if (eCont != null) {
			eCont.release();
		}
		if (_indeterminateXPaths != null) {
			_indeterminateXPaths.clear();
			_indeterminateXPaths = null;
		}
		if (_dirtyListeners != null) {
			_dirtyListeners = null;
		}
		_historyListener = null;
		_loggingListeners = null;
		MathEvaluator math = _mathEvaluator;
		if (math != null) {
			_mathEvaluator = null;
			math.release();
		}
	}

	/**
	 * Returns actual informations about the status of this controller.
	 * 
	 * @return the actual status informations
	 */
	public StringBuffer getInfo() {
		StringBuffer result = new StringBuffer();
		if (_rules != null) {
			result.append("\n");
			List<Rule> rules = getRules();
			result.append("rules:" + _rules.size());
			result.append("\n");
			for (int r = 0; r < rules.size(); r++) {
				Rule aRule = rules.get(r);
				result.append("rule:" + aRule.getSource().getXPathLocation());
				result.append("\n");
			}
		}
		if (getDom().getFormulas() != null) {
			Iterator iterator = getDom().getFormulas().values().iterator();
			result.append("\n");
			result.append("formulas:" + getDom().getFormulas().size());
			result.append("\n");
			while (iterator.hasNext()) {
				FormulaExpression aFormula = (FormulaExpression) iterator.next();
				result.append("formula:" + aFormula.getSource().getXPathLocation());
				result.append("\n");
			}
		}
		if (_errorController != null) {
			result.append("errors:" + _errorController.getErrors().size());
		}
		return result;
	}

	/**
	 * Removes all rules of this <code>TypeController</code>.
	 */
	public void releaseRules() {
		getRules().clear();
		if (_typeRules != null) {
			_typeRules.clear();
		}
	}

	/**
	 * Removes a <code>PropertyChangeListener</code> from form.
	 * 
	 * @param listener
	 *            the <code>PropertyChangeListener</code> to be removed
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}

	/**
	 * Returns the <code>PropertyChangeListener</code>s of this form.
	 * 
	 * @return an array of the <code>PropertyChangeListener</code>s of this
	 *         form
	 */
	public PropertyChangeListener[] getPropertyChangeListeners() {
		return getPropertyChangeSupport().getPropertyChangeListeners();
	}

	/**
	 * Removes a <code>Rule</code> from this container for the given source
	 * type.
	 * 
	 * @param sourceType
	 *            the source type of rules to remove from this container
	 * 
	 * @see #addRule(Rule)
	 * @see #getRules()
	 */
	public void removeRule(Type sourceType) {
		removeRule(sourceType, false);
	}

	/**
	 * Removes a <code>Rule</code> from this container for the given source
	 * type.
	 * 
	 * @param sourceType
	 *            the source type of rules to remove from this container
	 * @param inclDerived
	 *            should rules of derived types to the given type be included
	 *            also, <code>false</code> otherwise
	 * @see #addRule(Rule)
	 * @see #getRules()
	 */
	public void removeRule(Type sourceType, boolean inclDerived) {
		// The list is copied because removeRule changes the lists it was taken from. When
		// inclDerived is false, the type map's entry for the source may be null.
		List<Rule> rules = getRules(sourceType, inclDerived);
		if (rules != null && rules.size() > 0) {
			rules = new ArrayList<Rule>(rules);
			for (int r = 0; r < rules.size(); r++) {

				Rule aRule = rules.get(r);
				// The whole map entry of the rule's source is dropped, and the rule is released
				// after removal.
				removeFromTypeRuleMap(aRule.getSource());   
				removeRule(aRule);
				aRule.release();
			}
		}
	}

	/**
	 * Removes a <code>Rule</code> from this container.
	 * 
	 * @param rule
	 *            the <code>Rule</code> to be removed
	 */
	public void removeRule(Rule rule) {
		removeFromTypeRuleMap(rule);
		getRules().remove(rule);
	}

	/**
	 * Removes a <code>Rule</code> from the type rule map
	 * 
	 * @param aRule
	 *            the <code>Rule</code> to be removed
	 */
	private void removeFromTypeRuleMap(Rule aRule) {
		if (aRule.getSource() != null) {
			List<Rule> typeRules = (List<Rule>) getTypeRules().get(aRule.getSource());
			if (typeRules != null) {
				// An entry is never left empty: it is removed once its last rule is gone.
				if (typeRules.size() == 0) {
					getTypeRules().remove(aRule.getSource());
				} else {
					typeRules.remove(aRule);
					if (typeRules.size() == 0) {
						getTypeRules().remove(aRule.getSource());
					}
				}
			}
		}
	}

	/**
	 * Removes all <code>Rule</code>s of a source from the type rule map
	 * 
	 * @param aRuleSrc
	 *            the source of the <code>Rule</code>s to be removed
	 */
	private void removeFromTypeRuleMap(Type aRuleSrc) {
		if (aRuleSrc != null) {
			getTypeRules().remove(aRuleSrc);
		}
	}

	/**
	 * Adds a <code>Rule</code> to the type rule map
	 * 
	 * @param aRule
	 *            the <code>Rule</code> to be added
	 */
	private void addToTypeRuleMap(Rule aRule) {
		if (aRule.getSource() != null) {
			getTypeRules().put(aRule.getSource(), aRule);
		}
	}

	/**
	 * Sets the <code>MathEvaluator</code> of this type controller.
	 * 
	 * @param newMathEvaluator
	 *            the <code>MathEvaluator</code> to be set for this type
	 *            controller
	 * 
	 * @see #getMathEvaluator()
	 */
	void setMathEvaluator(MathEvaluator newMathEvaluator) {
		_mathEvaluator = newMathEvaluator;
	}

	/**
	 * Tests if this type controller did change since the last reset.
	 * 
	 * @see #hasChanged(boolean)
	 */
	public boolean hasChanged() {
		return _hasChanged;
	}

	/**
	 * Sets or resets the changed flag.
	 * 
	 * @param hasChanged
	 *            the new dirty state to set
	 * 
	 * @see #hasChanged()
	 */
	public void hasChanged(boolean hasChanged) {
		// A dirty event fires only on a real transition. While blocked, the flag itself is not
		// updated: a true is only recorded as a change while blocking, and a false does not clear
		// it.
		if (hasChanged != _hasChanged && !_blockDirtyChange) {
			fireDirtyChange(new DirtyChangeEvent(getDom(), hasChanged));
		}
		if (_blockDirtyChange) {
			if (hasChanged) {
				_changeWhileBlocking = hasChanged;
			}
		} else {
			_hasChanged = hasChanged;
		}
	}

	private List<DirtyChangeListener> getDirtyListeners() {
		if (_dirtyListeners == null) {
			_dirtyListeners = new ArrayList();
		}
		return _dirtyListeners;
	}

	/**
	 * Fire dirty change.
	 */
	public void fireDirtyChange() {
		hasChanged(true);
	}

	/**
	 * Fire dirty change.
	 */
	public void fireDirtyChange(DirtyChangeEvent event) {
		// While blocked, listeners are not called and the change is only recorded.
		if (!_blockDirtyChange) {
			List<DirtyChangeListener> listeners = getDirtyListeners();
			for (int i = 0; i < getDirtyListeners().size(); i++) {
				listeners.get(i).dirtyChange(event);
			}
		} else {
			_changeWhileBlocking = true;
		}
	}

	/**
	 * Add a dirty change listener
	 * 
	 * @param newListener
	 *            the new dirty change listener
	 */
	public void addDirtyChangeListener(DirtyChangeListener newListener) {
		getDirtyListeners().add(newListener);
	}

	/**
	 * Remove a dirty change listener
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeDirtyChangeListener(DirtyChangeListener listener) {
		getDirtyListeners().remove(listener);
	}

	/**
	 * Sorts the rules of this controller by priority.
	 */
	public void sortRules(boolean force) {
		if (!getDom().isBinding()) {
			// The rule list is sorted in place by priority. Sorting is skipped while binding, even
			// if forced.
			if (!_rulesSorted || force) {
				FastQSort.sortList(getRules(), new RulePrioritySorter(false));
				_rulesSorted = true;
			}
		}
	}

	/**
	 * Adds a change listener for a given type.
	 * 
	 * @param sourceType
	 *            a type of which the logical changes should be stored (this is
	 *            then the root node for the position check)
	 * @param scope
	 *            the scope for which to listen (a list of possible values can
	 *            be found in {@link DOMContentLoggingListener})
	 * @param minDocState
	 *            the minimum state of the document to register the change
	 */
	public DOMContentLoggingListener addLogListener(Type sourceType, String scope, int minDocState) {
		DOMContentLoggingListener info = new DOMContentLoggingListener(sourceType, scope, minDocState);
		addLogListener(info);
		return info;
	}

	/**
	 * Adds a change listener for a given type that writes its entries with the given log level.
	 * 
	 * @param sourceType
	 *            a type of which the logical changes should be stored
	 * @param scope
	 *            the scope for which to listen
	 * @param logLevel
	 *            the log level of the entries
	 * @param minDocState
	 *            the minimum state of the document to register the change
	 */
	public LoggingListener addLogListener(Type sourceType, String scope, String logLevel, int minDocState) {
		return addLogListener(new LoggingListener(sourceType, scope, logLevel, minDocState));
	}

	/**
	 * Add a logging listener to the list of currently running.
	 * 
	 * @param listener
	 *            a <code>LoggingListener</code> for all changes
	 * @return the log listener added to the set of listeners
	 */
	public LoggingListener addLogListener(LoggingListener listener) {
		// Listeners are keyed by source type, so a second listener for the same type replaces the
		// first.
		getLoggingListeners().put(listener.getSource(), listener);
		return listener;
	}

	public void removeLogListener(LoggingListener listener) {
		// Removal goes by source type, so whichever listener is registered for that type is
		// removed.
		getLoggingListeners().remove(listener.getSource());
	}

	/**
	 * Gets the current logging listeners.
	 * 
	 * @return the logging listeners.
	 */
	public Map<Type, LoggingListener> getLoggingListeners() {
		if (_loggingListeners == null) {
			_loggingListeners = new Hashtable();
		}
		return _loggingListeners;
	}

	/**
	 * Cleans all changes.
	 */
	public void cleanLogging() {
		getLoggedChanges().clear();
	}

	/**
	 * Gets all the logged changes in history.
	 * 
	 * @return a <code>List</code> containing all the
	 *         <code>LogEntry</code>s of the document
	 */
	public List<LogEntry> getLoggedChanges() {
		if (_loggedChanges == null) {
			_loggedChanges = Collections.synchronizedList(new GapList());
		}
		return _loggedChanges;
	}

	/**
	 * Add a change to the logged changes.
	 * 
	 * @param logEntry
	 *            the <code>LogEntry</code> containing informations about the
	 *            change
	 */
	public void addChangeLog(LogEntry logEntry) {
		if (!isSuspendLogging()) {
			// Duplicate entries, compared with equals, are not added, and nothing is added while
			// logging is suspended.
			if (!getLoggedChanges().contains(logEntry)) {
				getLoggedChanges().add(logEntry);
			}
		}
	}

	/**
	 * Removes the logged changes of the removed type and its derived types. If
	 * there are none, the change is logged.
	 * 
	 * @param removedType
	 *            the type the change concerns
	 * @param event
	 *            the event causing the change
	 */
	private void maintainLoggedChanges(Type removedType, DOMChangeEvent event) {
		Iterator<LogEntry> iterator = getLoggedChanges().iterator();
		LogEntry log = null;
		ArrayList<LogEntry> logEntriesToRemove = new ArrayList<LogEntry>();
		while (iterator.hasNext()) {
			log = iterator.next();
			// Entries of the removed type and of types derived from it are dropped. Only when
			// there are none is the removal itself logged.
			if (log.getSource() == removedType || log.getSource().isDerivedFrom(removedType)) {
				logEntriesToRemove.add(log);
			}
		}
		if (logEntriesToRemove.size() > 0) {
			getLoggedChanges().removeAll(logEntriesToRemove);
		} else {
			checkLoggingInfos(removedType, null, event);
		}
	}

	/**
	 * Dumps the logged changes.
	 */
	public void dumpLog() {
		DOMContentLoggingListener.dumpLog(getLoggedChanges());
	}

	/**
	 * @return Returns the debug.
	 */
	public boolean isDebug() {
		return _debug;
	}

	/**
	 * @param _debug
	 *            The debug to set.
	 */
	public void setDebug(boolean _debug) {
		this._debug = _debug;
		getMathEvaluator().setDebug(_debug);
	}

	/**
	 * @return the error controller of this type controller, created on first
	 *         use
	 */
	public ErrorController getErrorController() {
		if (_errorController == null) {
			_errorController = new ErrorController(this);
		}
		return _errorController;
	}

	/**
	 * Keeps the user object of a component updated: The user object of
	 * components is only altered with informations from the editor - so the
	 * advanced editor can build up its informations. For the editor no concrete
	 * types can be known, because of possible xui commands (insert, move or
	 * dymically created sub components)
	 * 
	 * @param aType
	 *            any type, which is inside a group, on which the user object
	 *            should be altered
	 * @return the target type of this component
	 */
	public static Type updateXUICompUserObject(Type aType) {
		Type component = aType.getParent("component");
		Type target = null;
		Type startType = aType.getDOM().getEditor().getTargetDOM().getRootType();
		boolean isGlobal = false;
		String globalName = null;
		if (component != null) {
			// This runs only for a component without a user object. It returns null when there is
			// no component ancestor or the user object is already set.
			if (component.getUserObject() == null) {
				String xpath = component.getDirectChildValue("xpath");
				// A "global:" xpath is resolved from the named global schema element rather than
				// from the target document's root.
				if (xpath.startsWith("global:")) {
					isGlobal = true;
					globalName = DOMHelper.getGlobalNameFromXPath(xpath);
					xpath = DOMHelper.getGlobalAddressFromXPath(xpath);
					SchemaNode globalElement = startType.getSchemaElement().getSchema().getGlobalEntity((short) -32307, globalName);
					if (globalElement != null) {
						startType = globalElement.getSchemaType().getType();
						if (!globalElement.getSchemaType().hasBeenAnalysed()) {
							startType = globalElement.getSchema().getType(globalElement);
						}
					}
				}
				if (startType != null) {
					target = TypePathExecuter.getInstance().getTypeForXPath(startType, xpath, true);
					// Only non-global targets are stored as the user object, even when the target
					// is null. A global XPath that is not found yields a placeholder type carrying
					// a message.
					if (!isGlobal) {
						component.setUserObject(target);
					} else if (target == null) {
						target = new EmptyType(null, null);
						target.putClientProperty("message", "XPath (" + xpath + ") was not found on global type (" + globalName + ").");
					}
				}
			}
		}
		return target;
	}

	/**
	 * @see DOMChangeListener#domChanged(DOMChangeEvent)
	 */
	@Override
	public void domChanged(DOMChangeEvent event) {
		// Events without a call stack go through the same dispatch with a null stack.
		domChanged(event, null);
	}

	/**
	 * An undo or redo step puts its type back while the rule engine is blocked, then reports it
	 * here; the rules that follow the type's content run again, so computed values come back too.
	 */
	@Override
	public void undoableEditHappened(UndoableEditEvent event) {
		BrireLinUndoManager undoManager = getDom().getUndoManager();
		if ((undoManager.isUndoing() || undoManager.isRedoing()) && event.getSource() instanceof Type) {
			domChanged(DOMChangeEvent.PROPERTY_CHANGE(event.getSource()));
		}
	}

	public void printRules() {
		List<Rule> rules = getRules();
		for (int r = 0; r < rules.size(); r++) {
			Rule rule = rules.get(r);
			if (!rule.isReleased()) {
				System.out.println("Rule ( " + rule.getSource().getDOM() + ") " + rule.getSource().getXPathLocation());
			}
		}
	}

	/**
	 * @return Returns the _dom.
	 */
	public Document getDom() {
		return _dom;
	}

	public void blockDirtyChange(boolean dirtyChange) {
		if (_blockDirtyChange != dirtyChange) {
			// Switching the block on or off clears the recorded change. changeWhileBlocking must
			// therefore be read before unblocking.
			_blockDirtyChange = dirtyChange;
			_changeWhileBlocking = false;
		}
	}

	/**
	 * @return the _blockDirtyChange
	 * 
	 * @see #blockDirtyChange(boolean)
	 */
	public boolean isBlockDirtyChange() {
		return _blockDirtyChange;
	}

	/**
	 * Was there any change while preventing the dirty change (causeing no dirty
	 * event to be fired)
	 * 
	 * @see #blockDirtyChange(boolean)
	 */
	public boolean changeWhileBlocking() {
		return _changeWhileBlocking;
	}

	/**
	 * Sets if this document needs bunch processing.
	 * 
	 * @param isBunch
	 *            <code>true</code> if this document needs bunch processing,
	 *            <code>false</code> otherwise
	 * 
	 * @see #isBunchProcessing()
	 */
	public void setBunchProcessing(boolean isBunch) {
		_bunchProcessing = isBunch;
	}

	/**
	 * Gets if this document if currently bunch processing.
	 * 
	 * @return <code>true</code> if this document currently is bunch
	 *         processing, <code>false</code> otherwise
	 * 
	 * @see #setBunchProcessing(boolean)
	 */
	public boolean isBunchProcessing() {
		return _bunchProcessing;
	}

	public HashMap<Type, PropertyChangeListener> getSyncListeners() {
		if (_syncListeners == null) {
			_syncListeners = new HashMap<Type, PropertyChangeListener>();
		}
		return _syncListeners;
	}

	public boolean isHistoryMode() {
		return getHistoryListener() != null;
	}

	public LoggingListener getHistoryListener() {
		return _historyListener;
	}

	public void setHistoryListener(LoggingListener historyListener) {
		_historyListener = historyListener;
	}

	/**
	 * @param suspend
	 *            <code>true</code> to suspend the logging temporarily
	 */
	public void suspendLogging(boolean suspend) {
		_suspendLogging = suspend;
	}
	
	public boolean isSuspendLogging()
	{
		return _suspendLogging;
	}

	public boolean isLoggingListernerRegistered(Type type) {	
		return getLoggingListeners().get(type)!=null;
	}
}
