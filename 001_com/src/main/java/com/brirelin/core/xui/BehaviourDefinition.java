/*
 * Turns a behaviour node of the XUI schema into rule objects and optional logging, and offers
 * static helpers that map event and scope names to bit masks and back. initialize reads each
 * "rule" list through initializeRules and initializeRule, which follows key references through
 * initializeRuleRef and hands each finished rule to addRule. addRule stores the rule in the
 * element's "rule" property and, where allowed, registers it with the DOM controller; the logging
 * listener is kept in the "log" property. applyInitializationRules later runs the initialization
 * rules and drops the one-shot DOM-initialized rules, and release unregisters whatever is still
 * registered.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.LoggingListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.rule.IAction;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.rule.RuleImpl;
import com.brirelin.core.rule.ScopeChecker;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.undo.BrireLinUndoManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The class represents a behaviour definition
 * 
 */
public final class BehaviourDefinition extends AbstractXUIElement implements XUITypes

{

	/**
	 * Constructor with the belonging document
	 * 
	 * @param xuiDefinition -
	 *            belonging document
	 * @param xuiType -
	 *            node in schema
	 */
	public BehaviourDefinition(XUIDefinition xuiDefinition, Type xuiType)
	{
		super(xuiDefinition, xuiType);
	}

	/**
	 * Copy constructor: each rule of the source definition is cloned against this element's type
	 * and passed through addRule, so the clones go through the same controller checks as parsed
	 * rules. The XUI definition is assigned before any rule is added, since addRule reads its
	 * template flag.
	 */
	public BehaviourDefinition(XUIDefinition xuiDefinition, BehaviourDefinition behaviourDefinition)
	{
		_xuiDefinition = xuiDefinition;
		List<Rule> sourceRules = behaviourDefinition.getRules();
		for (int i = 0; i < sourceRules.size(); i++)
		{
			Rule rule = sourceRules.get(i);
			addRule((Rule) rule.clone(getType()));
		}

		// The listener object is not reused; a new one is requested with the source's scope, level
		// and minimum document state, so this copy gets its own registration, or none when it is a
		// template.
		LoggingListener loggingListener = behaviourDefinition.getLoggingListener();
		if (loggingListener != null)
		{
			setLoggingListener(loggingListener.getLogScope(), loggingListener.getLogLevel(), loggingListener
					.getMinDocState());
		}
	}

	// *****************************************************
	// Public interface
	// *****************************************************

	public Rule addRule(Rule rule)
	{
		// The rule is always kept in the local list, with no duplicate check. It reaches the
		// controller only if it is not a DOM-initialized-only rule arriving while the controller
		// applies global init rules, and only if the definition is not a template and the DOM is
		// neither released nor SC-released. The same rule object is returned.
		getRules().add(rule);
		if ((!rule.isDomInitializedOnly()) || (!getDOM().getController().isApplyingGlobalInitRules()))
		{
			if (!getXUIDefinition().isTemplate() && !getDOM().isReleased() && !getDOM().isSCReleased())
			{
				getDOM().getController().addRule(rule);
			}
		}
		return rule;
	}

	public List<Rule> getRules()
	{
		// The list is created lazily on first access with capacity 2 and stored back, so this
		// method never returns null; addRule, applyInitializationRules and release change the
		// returned list in place.
		List<Rule> rules = (List<Rule>) getProperty("rule");
		if (rules==null)
		{
			rules = new ArrayList<Rule>(2);
			setProperty("rule", rules);
		}
		return rules;
	}

	public com.brirelin.core.dom.LoggingListener getLoggingListener()
	{
		// Holds the listener stored by setLoggingListener; null when no logging level was
		// configured.
		return ((com.brirelin.core.dom.LoggingListener) getProperty("log"));
	}

	protected String getStringProperty(String relativePath)
	{
		// Lookups are resolved under the fixed prefix XUI/component/behaviour; initializeRule uses
		// this as the fallback when a rule gives no scope of its own.
		return super.getStringProperty("XUI/component/behaviour", relativePath);
	}

	public boolean hasPropertyChangeRules()
	{
		List<Rule> rules = getRules();
		// Linear scan that stops at the first property-change rule; an empty rule list gives
		// false.
		for (int r = 0, s = rules.size(); r < s; r++)
		{
			Rule rule = (Rule) rules.get(r);
			if (rule.isPropertyChangeRule())
			{
				return true;
			}
		}
		return false;
	}

	public void applyInitializationRules()
	{
		Document dom = getType().getDOM();
		// While the rule engine is blocked nothing runs and nothing is removed, so one-shot rules
		// stay for a later call.
		if (!dom.isRuleEngineBlocked())
		{
			List<Rule> rules = getRules();
			List<Rule> toRemove = null;
			for (int r = 0, rs = rules.size(); r < rs; r++)
			{
				Rule rule = (Rule) rules.get(r);
				// The same filter as getInitializationRules: change-and-initialization rules and
				// DOM-initialized rules are applied with a null second argument.
				if (rule.isChangeAndInitializationRule() || (rule.isDomInitialized()))
				{
					rule.apply(getType(), null);
					if (rule.isDomInitializedOnly())
					{
						if (toRemove == null)
						{
							toRemove = new ArrayList<Rule>(rs);
						}
						toRemove.add(rule);
					}
				}
			}

			// Removal is deferred until after the loop because removing inside it would shift the
			// indices and leave the cached size rs stale. Example: rules A (change and
			// initialization), B (DOM-initialized only), C (change) apply A and B, then B leaves
			// both the local list and the controller, leaving A and C.
			if (toRemove != null)
			{
				for (int t = 0; t < toRemove.size(); t++)
				{
					Rule rRule = toRemove.get(t);
					getRules().remove(rRule);
					dom.getController().removeRule(rRule);
				}
			}
		}
	}

	/**
	 * Returns null rather than an empty list when no rule matches, so callers must check for null.
	 */
	public List<Rule> getInitializationRules()
	{
		List<Rule> found = null;
		List<Rule> rules = getRules();
		for (int r = 0, rs = rules.size(); r < rs; r++)
		{
			Rule rule = (Rule) rules.get(r);
			if (rule.isChangeAndInitializationRule() || (rule.isDomInitialized()))
			{
				if (found == null)
				{
					found = new ArrayList<Rule>();
				}
				found.add(rule);
			}
		}
		return found;
	}

	// *****************************************************
	// Protected interface
	// *****************************************************

	/**
	 * Reads the rule entries and the logging settings of this behaviour definition.
	 * Does nothing if the document is immutable.
	 */
	@Override
	protected void initialize()
	{
		// An immutable document gets neither rules nor logging.
		if (getDOM().isImmutable())
			return;

		// Only direct children named "rule" are read, each cast to a list type; other children are
		// ignored, and logging is read after all rules.
		java.util.List<Type> behaviours = _xuiType.getDirectChildren();
		for (int i = 0; i < behaviours.size(); i++)
		{
			Type behaviourEntry = behaviours.get(i);
			if (behaviourEntry.getName().equals("rule"))
			{
				initializeRules((ListType) behaviourEntry);
			}
		}
		checkLogging();
	}

	// *****************************************************
	// Private interface
	// *****************************************************

	private void checkLogging()
	{

		// Logging is set up only when a "log" child exists and carries a level; the scope may be
		// null. The value -2 is the fallback handed to StringUtil.getInt when minDocState is
		// absent.
		Type log = _xuiType.getDirectChild("log");
		if (log == null)
			return;

		String logLevel = log.getDirectChildValue("level");
		if (logLevel != null)
		{
			String loggingScope = log.getDirectChildValue("scope");
			int minDocState = StringUtil.getInt(log.getDirectChildValue("minDocState"), -2);
			setLoggingListener(loggingScope, logLevel, minDocState);
		}
	}

	public String getLogLevel()
	{
		// Null when no listener was set.
		if (getLoggingListener() != null)
			return getLoggingListener().getLogLevel();
		return null;
	}

	/**
	 * Applies the same test as checkLogging to a raw schema node without building anything: true
	 * only when a "log" child has a "level" value.
	 */
	public static boolean definesLogging(Type xuiType)
	{
		String logLevel = null;
		com.brirelin.core.type.Type logType = xuiType.getDirectChild("log");
		if (logType != null)
			logLevel = logType.getDirectChildValue("level");
		return (logLevel != null);
	}

	public void update(BehaviourDefinition behaviourDefinition)
	{

		// Every non-null property of the other definition overwrites the value under the same key
		// here; keys that are null or absent there keep this element's value. Rules taken over
		// this way do not pass through addRule, so this method does not register them with the
		// controller.
		if (behaviourDefinition.hasProperties())
		{
			Enumeration styleProps = behaviourDefinition.getPropertyKeys();
			while (styleProps.hasMoreElements())
			{
				String propKey = styleProps.nextElement().toString();
				Object propValue = behaviourDefinition.getProperty(propKey);
				if (propValue != null)
					setProperty(propKey, propValue);
			}
		}

	}

	public void setLoggingListener(String loggingScope, String logLevel, int minDocState)
	{
		// The listener is always registered with the controller first. For a template it is
		// removed again at once but still stored under "log", so getLogLevel and the copy
		// constructor can read its settings.
		com.brirelin.core.dom.LoggingListener loggingListener = getType().getDOM().getController().addLogListener(
				getType(), loggingScope, logLevel, minDocState);
		if (getXUIDefinition().isTemplate())
		{
			getType().getDOM().getController().removeLogListener(loggingListener);
		}
		setProperty("log", loggingListener);
	}

	private void initializeRules(ListType rules)
	{
		List<Type> childs = rules.getList();
		// The counter equals the list index, rises for every entry whatever initializeRule does
		// with it, and is passed on to the ConditionExpression.
		int counter = 0;
		for (int c = 0, s = childs.size(); c < s; c++)
		{
			Type ruleDefinition = childs.get(c);
			initializeRule(counter, ruleDefinition);
			counter++;
		}
	}

	private void initializeRule(int counter, Type ruleDefinition)
	{
		com.brirelin.core.rule.RuleImpl rule = null;
		String ruleSource = ruleDefinition.getDirectChildValue("source");
		boolean ruleSourceResolved = false;
		boolean ruleEnabled = true;
		String tempEnable = ruleDefinition.getDirectChildValue("enabled");
		// Only the exact string "false" disables the rule; a missing or other value leaves it
		// enabled.
		if ("false".equals(tempEnable))
		{
			ruleEnabled = false;
		}

		/*
		 * Resolve the source type...
		 */
		com.brirelin.core.type.Type ruleSourceType = getType();
		// An explicit source is looked up first as a DOM variable, then as a path relative to this
		// type. If both fail a warning is logged, the own type is used, and ruleSourceResolved is
		// reset so the condition message ID below is left alone.
		if (ruleSource != null)
		{
			ruleSourceType = getDOM().getVarType(ruleSource);

			if (ruleSourceType == null)
			{
				ruleSourceType = com.brirelin.core.dom.Document.getType(ruleSource, getType());
			}

			ruleSourceResolved = true;
			if (ruleSourceType == null)
			{
				LogRegistry.getInstance().warn(this.getClass(), "Unable to resolve source type for: " + ruleSource);
				ruleSourceType = getType();
				ruleSourceResolved = false;
			}
		}

		SimpleType refType = (SimpleType) ruleDefinition.getDirectChild("ref");
		SimpleType idType = (SimpleType) ruleDefinition.getDirectChild("id");
		String id = null;
		if (idType != null)
		{
			id = idType.getValue();
		}
		String tempPriority = ruleDefinition.getDirectChildValue("priority");
		// A reference with a value wins: the rule is built from the referenced key type through
		// initializeRuleRef, and the event, condition, actions, id, priority and enabled flag of
		// this entry are not read.
		if ((refType != null) && (refType.getValue() != null))
		{
			initializeRuleRef(counter, refType);
		}
		else if (ruleDefinition != null)
		{
			com.brirelin.core.type.Type eventDefinition = ruleDefinition.getDirectChild("event");
			com.brirelin.core.type.Type conditionDefinition = ruleDefinition.getDirectChild("condition");
			ListType actionDefinition = (ListType) ruleDefinition.getDirectChild("action");
			// Without an event child no rule object is made, so any condition and actions are
			// ignored and nothing is added.
			if (eventDefinition != null)
			{
				long eventFilter = 0;
				String eventType = eventDefinition.getDirectChildValue("type");
				ListType triggerList = (AbstractListType) eventDefinition.getChild("trigger");
				// If the trigger list is missing or empty, the single event type decides. With no
				// type the filter is DOM_INITIALIZED | DOM_PROPERTY_CHANGE. An unknown type yields
				// -1, which the > 0 check drops, leaving 0. If triggers are listed, they alone
				// decide.
				if ((triggerList == null) || (triggerList.size() == 0))
				{
					if (eventType == null)
					{
						eventFilter = (DOMChangeEvent.DOM_INITIALIZED | DOMChangeEvent.DOM_PROPERTY_CHANGE);
					}
					else
					{
						long eventToAdd = convertRuleTypeToMask(eventType);
						if (eventToAdd > 0)
						{
							eventFilter = addToEventFilter(eventFilter, eventToAdd);
						}
					}
				}
				else
				{
					// Triggers that are not recognised are skipped, so a list of only unknown
					// names gives a filter of 0.
					eventFilter = buildEventFilter(triggerList);
				}
				String doesConcernNoneSerializableSource = eventDefinition.getDirectChildValue("doesConcernNoneSerializableSource");
				String doesConcernOnlyVisible = eventDefinition.getDirectChildValue("doesConcernOnlyVisibleSource");

				ListType scopeTypes = (AbstractListType) eventDefinition.getDirectChild("scopes");
				String scope = eventDefinition.getDirectChildValue("scope");
				String scopeIncludeTarget = eventDefinition.getDirectChildValue("includeActionTarget");

				String scopeXPath = "rule/event/scope";

				// An explicit scope is also stored as the property "rule/event/scope"; without one
				// the scope comes from getStringProperty under the behaviour prefix.
				if (scope != null)
				{
					setProperty(scopeXPath, scope);
				}
				else
				{
					scope = getStringProperty(scopeXPath);
				}
				int convertedScope = -1;
				// A non-empty scopes list overrides the single scope. A null scope becomes SOURCE
				// | REFERENCED, and an unknown scope name gives -1, which is passed to the rule
				// unchanged.
				if ((scopeTypes != null) && (scopeTypes.size() > 0))
				{
					convertedScope = buildScopeFilter(scopeTypes);
				}
				else
				{
					convertedScope = convertScopeTypeToMask(scope);
				}
				// The three flags are read with StringUtil.isTrue, so a missing child counts as
				// false.
				rule = new com.brirelin.core.rule.RuleImpl(id, eventFilter, ruleSourceType, convertedScope,
						StringUtil.isTrue(doesConcernNoneSerializableSource), StringUtil.isTrue(doesConcernOnlyVisible),
						StringUtil.isTrue(scopeIncludeTarget));

				rule.setEnabled(ruleEnabled);
				if (tempPriority != null)
				{
					try
					{
						// A priority that is not an integer is ignored, leaving whatever priority
						// the rule already had.
						rule.setPriority(Integer.parseInt(tempPriority));
					}
					catch (NumberFormatException e)
					{
					}
				}
			}
			if ((rule != null) && (conditionDefinition != null))
			{
				com.brirelin.core.rule.ConditionExpression condition = new com.brirelin.core.rule.ConditionExpression(
						counter, getDOM(), ruleSourceType, conditionDefinition);
				// The message ID is set to 0 only when an explicit source was resolved and the
				// condition has a message.
				if (ruleSourceResolved && (condition.getMessage() != null))
				{
					condition.getMessage().setID(0);
				}
				// With implicit error event listeners enabled, a condition that shows an error
				// whose message is classified "error" also subscribes the rule to the
				// about-to-validate and node-visited events.
				if (getDOM().getGlobalDefinition().useInplizitErrorEventListeners())
				{
					if (condition.isShowingError())
					{
						if (condition.getMessage() != null
								&& "error".equals(condition.getMessage()
										.getClassification()))
						{
							rule.addEventType(DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE);
							rule.addEventType(DOMChangeEvent.DOM_NODE_VISITED);
						}
					}
				}
				rule.setCondition(condition);
			}

			if ((rule != null) && (actionDefinition != null))
			{
				if (actionDefinition.size() > 0)
				{
					List<Type> adTypes = actionDefinition.getList();
					// Action numbering starts at 1 and advances only when initAction returns an
					// action, so the numbers stay gapless: three definitions whose second yields
					// null are numbered 1 and 2.
					int actionCounter = 1;
					for (int i = 0, s = adTypes.size(); i < s; i++)
					{
						IAction action = initAction(actionCounter, getDOM(), ruleSourceType, (Type) adTypes.get(i));
						if (action != null)
						{
							rule.getActions().add(action);
							actionCounter++;
						}
					}
				}
			}

			if (rule != null)
			{
				BrireLinUndoManager undoManager = getDOM().getUndoManager();
				// A DOM-initialized-only rule is added only before XUI initialization or inside a
				// compound undo edit; at any other time it is dropped without registration.
				if (rule.isDomInitializedOnly())
				{
					if ((!getDOM().isXUIInitialized()) || (undoManager.isInCompoundEditState()))
					{
						addRule(rule);
					}
				}
				else
				{
					addRule(rule);
				}
			}
		}
	}

	/**
	 * Each entry is cast to SimpleType and its value converted; -1 results are skipped and the
	 * rest ORed together. Example: "commit", "bogus", "change" give DOM_COMMIT | DOM_CHANGE. A
	 * null list gives 0.
	 */
	private long buildEventFilter(List<Type> events)
	{
		long resultFilter = 0;
		if (events != null)
		{
			for (int i = 0; i < events.size(); i++)
			{
				long converted = convertRuleTypeToMask(((SimpleType)events.get(i)).getValue());
				if (converted != -1)
				{
					resultFilter = addToEventFilter(resultFilter, converted);
				}
			}
		}
		return resultFilter;
	}

	/**
	 * Built the same way as buildEventFilter, using the int overload of addToEventFilter. Example:
	 * "source", "siblings" give SOURCE | SIBLINGS. Unlike a single unknown scope, a list of only
	 * unknown names yields 0, not -1.
	 */
	private int buildScopeFilter(List<Type> scopes)
	{
		int resultFilter = 0;
		if (scopes != null)
		{
			for (int i = 0; i < scopes.size(); i++)
			{
				int converted = convertScopeTypeToMask((String)((SimpleType)scopes.get(i)).getValue());
				if (converted != -1)
				{
					resultFilter = addToEventFilter(resultFilter, converted);
				}
			}
		}
		return resultFilter;
	}

	/**
	 * Standalone demonstration that prints a filter before and after adding and removing
	 * DOM_INITIALIZED; it touches no instance state.
	 */
	public static void main(String[] args)
	{
		long f = DOMChangeEvent.DOM_ABOUT_GO_NEXT;
		System.out.println(f);
		f = addToEventFilter(f, DOMChangeEvent.DOM_INITIALIZED);
		System.out.println(f);
		f = removeFromEventFilter(f, DOMChangeEvent.DOM_INITIALIZED);
		System.out.println(f);
		System.out.println((int) DOMChangeEvent.DOM_GENERIC);
		System.out.println(" 0x10000000;// 268435456");

	}

	/**
	 * Bitwise OR, so adding a bit already present changes nothing: 0b0101 with 0b0010 gives
	 * 0b0111.
	 */
	public static long addToEventFilter(long event, long eventToAdd)
	{
		long resultFilter = event;
		resultFilter |= eventToAdd;
		return resultFilter;
	}

	public static int addToEventFilter(int event, int eventToAdd)
	{
		int resultFilter = event;
		resultFilter |= eventToAdd;
		return resultFilter;
	}

	/**
	 * Clears the given bits with AND NOT; bits not set stay as they are: 0b0111 minus 0b0100 gives
	 * 0b0011.
	 */
	public static long removeFromEventFilter(long event, long eventToRemove)
	{
		long resultFilter = event;
		resultFilter &= ~eventToRemove;
		return resultFilter;
	}

	public static int removeFromEventFilter(int event, int eventToRemove)
	{
		int resultFilter = event;
		resultFilter &= ~eventToRemove;
		return resultFilter;
	}

	/**
	 * Clears each given mask in turn; an empty argument list returns the input unchanged.
	 */
	public static int removeFromEventFilter(int event, int... eventToRemove)
	{
		int resultFilter = event;
		for (int i = 0; i < eventToRemove.length; i++)
		{
			resultFilter &= ~eventToRemove[i];
		}
		return resultFilter;
	}

	/**
	 * Varargs form; a call with exactly two int arguments resolves to the fixed-arity int
	 * overload, since Java prefers fixed-arity methods.
	 */
	public static int addToEventFilter(int event, int... eventToAdd)
	{
		int resultFilter = event;
		for (int i = 0; i < eventToAdd.length; i++)
		{
			resultFilter |= eventToAdd[i];
		}
		return resultFilter;
	}

	/**
	 * Null maps to 0 and any unknown name to -1, which callers treat as "skip". "initialization"
	 * and "domInitialized" both map to DOM_INITIALIZED, "save" is an alias of "persistent" and
	 * "aboutToSave" of "aboutToPersist". "changeAndInitialization" combines four bits.
	 */
	public static long convertRuleTypeToMask(String eventType)
	{
		long result = 0;
		if (eventType == null)
		{
			result = 0;
		}
		else if (eventType.equals("visualized"))
		{
			result = DOMChangeEvent.DOM_VISUALIZER_INITIALIZED;
		}
		else if (eventType.equals("initialization"))
		{
			result = DOMChangeEvent.DOM_INITIALIZED;
		}
		else if (eventType.equals("commit"))
		{
			result = DOMChangeEvent.DOM_COMMIT;
		}
		else if (eventType.equals("change"))
		{
			result = DOMChangeEvent.DOM_CHANGE;
		}
		else if (eventType.equals("changeAndInitialization"))
		{
			result = addToEventFilter(result, DOMChangeEvent.DOM_INITIALIZED);
			result = addToEventFilter(result, DOMChangeEvent.DOM_PROPERTY_CHANGE);
			result = addToEventFilter(result, DOMChangeEvent.DOM_ADD_NODE);
			result = addToEventFilter(result, DOMChangeEvent.DOM_REMOVE_NODE);
		}
		else if (eventType.startsWith("propertyChange"))
		{
			result = DOMChangeEvent.DOM_PROPERTY_CHANGE;
		}
		else if (eventType.equals("structureChange"))
		{
			result = DOMChangeEvent.DOM_STRUCTURE_CHANGE;
		}
		else if (eventType.equals("structureChange (add)"))
		{
			result = DOMChangeEvent.DOM_ADD_NODE;
		}
		else if (eventType.equals("structureChange (remove)"))
		{
			result = DOMChangeEvent.DOM_REMOVE_NODE;
		}
		else if (eventType.equals("aboutToSerialize"))
		{
			result = DOMChangeEvent.DOM_IS_ABOUT_TO_SERIALIZE;
		}
		else if (eventType.equals("serialized"))
		{
			result = DOMChangeEvent.DOM_SERIALIZED;
		}
		else if (eventType.equals("serializationChanged"))
		{
			result = DOMChangeEvent.DOM_SERIALIZATION_CHANGED;
		}
		else if (eventType.equals("persistent") || eventType.equals("save"))
		{
			result = DOMChangeEvent.DOM_PERSISTENT;
		}
		else if (eventType.equals("aboutToPersist") || eventType.equals("aboutToSave"))
		{
			result = DOMChangeEvent.DOM_ABOUT_TO_PERSIST;
		}
		else if (eventType.equals("aboutToValidate"))
		{
			result = DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE;
		}
		else if (eventType.equals("domInitialized"))
		{
			result = DOMChangeEvent.DOM_INITIALIZED;
		}
		else if (eventType.equals("listItemSelected"))
		{
			result = DOMChangeEvent.DOM_LIST_ITEM_SELECT;
		}
		else if (eventType.equals("listItemDeselected"))
		{
			result = DOMChangeEvent.DOM_LIST_ITEM_DESELECT;
		}
		else if (eventType.equals("onCreation"))
		{
			result = DOMChangeEvent.DOM_VISUALIZER_ONCREATE;
		}
		else if (eventType.equals("copyContent"))
		{
			result = DOMChangeEvent.DOM_COPY_CONTENT;
		}
		else if (eventType.equals("pasteContent"))
		{
			result = DOMChangeEvent.DOM_PASTE_CONTENT;
		}
		else if (eventType.equals("domDeleted"))
		{
			result = DOMChangeEvent.DOM_DELETED;
		}
		else if (eventType.equals("goNext"))
		{
			result = DOMChangeEvent.DOM_GO_NEXT;
		}
		else if (eventType.equals("aboutGoNext"))
		{
			result = DOMChangeEvent.DOM_ABOUT_GO_NEXT;
		}
		else if (eventType.equals("goPrevious"))
		{
			result = DOMChangeEvent.DOM_GO_PREVIOUS;
		}
		else if (eventType.equals("aboutGoPrevious"))
		{
			result = DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS;
		}
		else if (eventType.equals("validated"))
		{
			result = DOMChangeEvent.DOM_VALIDATED;
		}
		else if (eventType.equals("domReady"))
		{
			result = DOMChangeEvent.DOM_READY;
		}
		else if (eventType.equals("nodeVisited"))
		{
			result = DOMChangeEvent.DOM_NODE_VISITED;
		}
		else if (eventType.equals("pluginNotification"))
		{
			result = DOMChangeEvent.DOM_PLUGIN_NOTIFICATION;
		}
		else if (eventType.equals("uiSelection"))
		{
			result = DOMChangeEvent.DOM_UI_SELECTION;
		}
		else
		{
			return -1;
		}
		return result;
	}

	/**
	 * Null gives SOURCE | REFERENCED, the same as "sourceAndReferencedNodes", and "sourceOnly" is
	 * the same as "source". An unknown name gives -1.
	 */
	public static int convertScopeTypeToMask(String eventType)
	{
		int result = 0;
		if (eventType == null)
		{
			result = addToEventFilter(result, ScopeChecker.SOURCE);
			result = addToEventFilter(result, ScopeChecker.REFERENCED);
		}
		else if (eventType.equals("source"))
		{
			result = ScopeChecker.SOURCE;
		}
		else if (eventType.equals("referencedNodes"))
		{
			result = ScopeChecker.REFERENCED;
		}
		else if (eventType.equals("sourceOnly"))
		{
			result = ScopeChecker.SOURCE;
		}
		else if (eventType.equals("directDescendants"))
		{
			result = ScopeChecker.DIRECTDESCENDANTS;
		}
		else if (eventType.equals("allDescendants"))
		{
			result = ScopeChecker.ALLDESCENDANTS;
		}
		else if (eventType.equals("siblings"))
		{
			result = ScopeChecker.SIBLINGS;
		}
		else if (eventType.equals("all"))
		{
			result = ScopeChecker.ALL;
		}
		else if (eventType.equals("parent"))
		{
			result = ScopeChecker.PARENT;
		}
		else if (eventType.equals("directParent"))
		{
			result = ScopeChecker.DIRECTPARENT;
		}
		else if (eventType.equals("sourceAndReferencedNodes"))
		{
			result = addToEventFilter(result, ScopeChecker.SOURCE);
			result = addToEventFilter(result, ScopeChecker.REFERENCED);
		}
		else if (eventType.equals("sourceAndDirectDescendants"))
		{
			result = addToEventFilter(result, ScopeChecker.SOURCE);
			result = addToEventFilter(result, ScopeChecker.DIRECTDESCENDANTS);
		}
		else if (eventType.equals("sourceAndAllDescendants"))
		{
			result = addToEventFilter(result, ScopeChecker.SOURCE);
			result = addToEventFilter(result, ScopeChecker.ALLDESCENDANTS);
		}
		else if (eventType.equals("sourceAndSiblings"))
		{
			result = addToEventFilter(result, ScopeChecker.SOURCE);
			result = addToEventFilter(result, ScopeChecker.SIBLINGS);
		}
		else
		{
			result = -1;
		}

		return result;
	}

	/**
	 * Builds a comma-separated list of rule names, with a trailing comma after each and an empty
	 * string when nothing matches. A rule may match several tests and so produce several names.
	 * Plugin notification and UI selection appear only when the rule type equals that constant
	 * exactly. "initialization", "commit", "serialized", "validated" and "nodeVisited", which
	 * convertRuleTypeToMask accepts, are never produced here.
	 */
	public static String convertMaskToRuleString(com.brirelin.core.rule.Rule rule)
	{
		StringBuffer result = new StringBuffer();
		if (rule.isVisualizerInitializationRule())
		{
			result.append("visualized");
			result.append(",");
		}
		if (rule.isChangeRule())
		{
			result.append("change");
			result.append(",");
		}
		if (rule.isChangeAndInitializationRule())
		{
			result.append("changeAndInitialization");
			result.append(",");
		}
		if (rule.isPropertyChangeRule())
		{
			result.append("propertyChange");
			result.append(",");
		}
		if (rule.isStructureChangeRule())
		{
			result.append("structureChange");
			result.append(",");
		}
		if (rule.isStructureChangeAddRule())
		{
			result.append("structureChange (add)");
			result.append(",");
		}
		if (rule.isStructureChangeRemoveRule())
		{
			result.append("structureChange (remove)");
			result.append(",");
		}
		if (rule.isAboutToSerialize())
		{
			result.append("aboutToSerialize");
			result.append(",");
		}
		if (rule.isSerializationChanged())
		{
			result.append("serializationChanged");
			result.append(",");
		}
		if (rule.isPersistentRule())
		{
			result.append("persistent");
			result.append(",");
		}
		if (rule.isAboutToPersistRule())
		{
			result.append("aboutToPersist");
			result.append(",");
		}
		if (rule.isAboutToValidateRule())
		{
			result.append("aboutToValidate");
			result.append(",");
		}
		if (rule.isDomInitialized())
		{
			result.append("domInitialized");
			result.append(",");
		}
		if (rule.isDomReady())
		{
			result.append("domReady");
			result.append(",");
		}

		if (rule.isListItemSelectedRule())
		{
			result.append("listItemSelected");
			result.append(",");
		}

		if (rule.isListItemDeselectedRule())
		{
			result.append("listItemDeselected");
			result.append(",");
		}

		if (rule.isOnCreationRule())
		{
			result.append("onCreation");
			result.append(",");
		}
		if (rule.isCopyContentRule())
		{
			result.append("copyContent");
			result.append(",");
		}
		if (rule.isPasteContentRule())
		{
			result.append("pasteContent");
			result.append(",");
		}

		if (rule.isDomDeletedRule())
		{
			result.append("domDeleted");
			result.append(",");
		}

		if (rule.isGoNext())
		{
			result.append("goNext");
			result.append(",");
		}

		if (rule.isAboutGoNext())
		{
			result.append("aboutGoNext");
			result.append(",");
		}

		if (rule.isGoPrevious())
		{
			result.append("goPrevious");
			result.append(",");
		}

		if (rule.isAboutGoPrevious())
		{
			result.append("aboutGoPrevious");
			result.append(",");
		}

		if (rule.getRuleType() == com.brirelin.core.dom.DOMChangeEvent.DOM_PLUGIN_NOTIFICATION)
		{
			result.append("pluginNotification");
			result.append(",");
		}

		if (rule.getRuleType() == com.brirelin.core.dom.DOMChangeEvent.DOM_UI_SELECTION)
		{
			result.append("uiSelection");
			result.append(",");
		}

		return result.toString();
	}

	/**
	 * Lists the matching event predicates with an "is" prefix and a trailing comma each. These
	 * names differ from the rule vocabulary, so the output is not valid input for
	 * convertRuleTypeToMask.
	 */
	public static String convertMaskToRuleString(DOMChangeEvent event)
	{
		StringBuffer result = new StringBuffer();

		if (event.isAboutToGoNext())
		{
			result.append("isAboutToGoNext");
			result.append(",");
		}
		if (event.isAboutToGoPrevious())
		{
			result.append("isAboutToGoPrevious");
			result.append(",");
		}

		if (event.isAboutToPersist())
		{
			result.append("isAboutToPersist");
			result.append(",");
		}

		if (event.isAboutToRemoveNode())
		{
			result.append("isAboutToRemoveNode");
			result.append(",");
		}

		if (event.isAboutToValidate())
		{
			result.append("isAboutToValidate");
			result.append(",");
		}

		if (event.isAddingNode())
		{
			result.append("isAddingNode");
			result.append(",");
		}

		if (event.isChangingNode())
		{
			result.append("isChangingNode");
			result.append(",");
		}

		if (event.isCommit())
		{
			result.append("isCommit");
			result.append(",");
		}

		if (event.isCopyContent())
		{
			result.append("isCopyContent");
			result.append(",");
		}

		if (event.isDeleted())
		{
			result.append("isDeleted");
			result.append(",");
		}

		if (event.isFingerprintChanged())
		{
			result.append("isFingerprintChanged");
			result.append(",");
		}

		if (event.isGoNext())
		{
			result.append("isGoNext");
			result.append(",");
		}

		if (event.isGoPrevious())
		{
			result.append("isGoPrevious");
			result.append(",");
		}

		if (event.isInitialized())
		{
			result.append("isInitialized");
			result.append(",");
		}
		if (event.isListItemDeselected())
		{
			result.append("isListItemDeselected");
			result.append(",");
		}
		if (event.isListItemSelected())
		{
			result.append("isListItemSelected");
			result.append(",");
		}
		if (event.isMovingNode())
		{
			result.append("isMovingNode");
			result.append(",");
		}
		if (event.isOnCreate())
		{
			result.append("isOnCreate");
			result.append(",");
		}
		if (event.isPageSelected())
		{
			result.append("isPageSelected");
			result.append(",");
		}
		if (event.isPasteContent())
		{
			result.append("isPasteContent");
			result.append(",");
		}
		if (event.isPersistent())
		{
			result.append("isPersistent");
			result.append(",");
		}
		if (event.isRemovingNode())
		{
			result.append("isRemovingNode");
			result.append(",");
		}
		if (event.isSorted())
		{
			result.append("isSorted");
			result.append(",");
		}
		if (event.isSwappingNode())
		{
			result.append("isSwappingNode");
			result.append(",");
		}
		if (event.isTreeChange())
		{
			result.append("isTreeChange");
			result.append(",");
		}
		
		if (event.isPluginNotification())
		{
			result.append("isPluginNotification");
			result.append(",");
		}
		return result.toString();
	}

	private void initializeRuleRef(int counter, SimpleType keyRefType)
	{
		// The key reference is resolved to its target type, which is parsed with the same counter
		// as a full rule definition; an unresolved reference creates no rule and only logs a
		// warning when warnings are enabled.
		com.brirelin.core.type.Type ruleType = keyRefType.getReferencedKeyType();
		if (ruleType != null)
		{
			initializeRule(counter, ruleType);
		}
		else
		{
			if (LogRegistry.getInstance().logWarnings())
			{
				LogRegistry.getInstance().warn(getClass(), "KeyRef: " + keyRefType.getValue() + " not found.");
			}
		}
	}

	@Override
	public void release()
	{
		List rules = getRules();
		// Without a controller nothing is unregistered and the "rule" property is kept;
		// super.release runs in either case.
		if ((rules != null) && (getDOM().hasController()))
		{
			TypeController cont = getDOM().getController();
			// Walks the list from the end and skips rules already released; each other rule is
			// removed from the controller before it is released.
			for (int r = rules.size() - 1; r >= 0; r--)
			{
				Rule aRule = (Rule) rules.get(r);
				if (!aRule.isReleased())
				{
					cont.removeRule(aRule);
					aRule.release();
				}
			}
			removeProperty("rule");
		}
		super.release();
	}
}
