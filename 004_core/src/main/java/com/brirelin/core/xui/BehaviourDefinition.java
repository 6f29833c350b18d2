/*
 * Keeps the rules and the optional logging listener of one XUI behaviour section, stored as the
 * element properties "rule" and "log". initialize and merge walk the direct children named "rule"
 * of an XUI type and build one RuleImpl per entry in initializeRule, which resolves the source,
 * event mask, scope mask, condition, priority and actions. Each rule goes to addRule, which keeps
 * it locally and, unless the definition is a template or the DOM is released, also registers it
 * with the DOM's controller. applyInitializationRules later fires the initialization rules and
 * drops those meant only for DOM initialization, and release unregisters and releases the
 * remaining rules. Static helpers turn event and scope names into bit masks, set or clear mask
 * bits, and turn a rule or event back into a comma-separated name list.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMContentLoggingListener;
import com.brirelin.core.dom.Document;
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
 * Type for storage of behavior definitions.
 */
public final class BehaviourDefinition  extends AbstractXUIElement implements XUITypes {


    /**
     * Constructor.
     */
    public BehaviourDefinition(XUIDefinition xuiDefinition,Type xuiType) {   
			// Only stores the definition and the XUI type; the "rule" and "log" properties are
			// filled later by initialize or merge.
			super(xuiDefinition,xuiType);	
    }


    /**
     * Constructor for aggregation.
     */
    public BehaviourDefinition(XUIDefinition xuiDefinition,BehaviourDefinition xb) {
        // Copies another definition instead of reading an XUI type: the XUI definition is set
        // directly, each rule of xb is cloned onto this element's type and passed through addRule,
        // and logging is rebuilt from xb's listener.
        _xuiDefinition=xuiDefinition;

        // getRules on xb creates an empty list if xb had none, so in that case the loop simply
        // runs zero times.
        List iterator = xb.getRules();

        for (int i = 0; i < iterator.size(); i++) {
        	Rule rule=(Rule)iterator.get(i);
            // clone(getType()) binds the copy to this element's type; addRule then decides whether
            // the copy also goes to the controller.
            addRule((Rule)rule.clone(getType()));
        }

        // A new listener is created from xb's scope and minimum document state rather than reusing
        // xb's object; if xb has no listener, this copy gets none.
        DOMContentLoggingListener loggingListener = xb.getLoggingListener();

        if (loggingListener != null) {
            setLoggingListener(loggingListener.getLogScope(),
                    loggingListener.getMinDocState());
        }
    }



    /**
     * Always appends to the local list, but registers the rule with the DOM controller only if it
     * may be registered now and this element is live. Returns the same rule it was given.
     */
    public Rule addRule(Rule rule) {
        getRules().add(rule);

        // An initialization-only rule is held back from the controller while the controller is
        // applying global init rules; any other rule passes this test.
        if (!rule.isDomInitializedOnly() ||
                !getDOM().getController().isApplyingGlobalInitRules()) {                        
            // Templates and released DOMs keep the rule only in the local list, so it still takes
            // part in applyInitializationRules and release but is not handed to the controller.
            if ((getXUIDefinition().isTemplate() == false) && (getDOM().isReleased()==false) && (getDOM().isSCReleased()==false)) {
                getDOM().getController().addRule(rule);
            }
        }


        return rule;
    }

    /**
     * Creates the list lazily, with capacity 2, and stores it under "rule", so later calls return
     * the same mutable list until release removes the property; after that a fresh empty list is
     * made.
     */
    public List<Rule> getRules() {
        List<Rule> rules = (List<Rule>) getProperty("rule");

        if (rules == null) {
            rules = new ArrayList<Rule>(2);
            setProperty("rule", rules);
        }

        return rules;
    }


    /**
     * Null until setLoggingListener has stored a listener under "log"; for a template the stored
     * listener has already been removed from the controller again.
     */
    public DOMContentLoggingListener getLoggingListener() {
        return (DOMContentLoggingListener) getProperty("log");
    }

    /**
     * The level of the "log" child of this XUI type, or null if it names none.
     */
    public String getLogLevel() {
        // A null XUI type is treated like a missing "log" child.
        Type log = (_xuiType != null ? _xuiType.getDirectChild("log") : null);
        return (log != null ? log.getDirectChildValue(XUITypes.UIS_ATT_LOG_LEVEL) : null);
    }

    
    /**
     * Resolves relativePath beneath the fixed base path "XUI/component/behaviour"; initializeRule
     * uses it to look up a default event scope.
     */
    protected String getStringProperty(String relativePath) {
        return super.getStringProperty("XUI/component/behaviour",relativePath);
    }

    /**
     * Check, if a property change rule is defined.
     */
    public boolean hasPropertyChangeRules() {
        // Linear scan that stops at the first match; an empty rule list gives false.
        List <Rule> rules=getRules();
        int s=rules.size();
        for (int r=0;r<s;r++) {
            Rule rule = rules.get(r);

            if (rule.isPropertyChangeRule()) {
                return true;
            }
        }

        return false;
    }


    public void applyInitializationRules() {
    	Document dom=getType().getDOM();
    	
        // Returns at once when the DOM's rule engine is blocked, so nothing is applied and no rule
        // is removed.
        if (dom.isRuleEngineBlocked()) return;

    	
        List<Rule> rules =  getRules();
        List<Rule> toRemove = null;
        
        // The size is read once and removals wait until after the loop, so indices stay valid and
        // no rule is skipped.
        int rs=rules.size();
        
        for (int r=0;r<rs;r++) {
        	Rule rule=rules.get(r);

            // Same selection as getInitializationRules: rules for change-and-initialization or for
            // DOM initialization.
            if (rule.isChangeAndInitializationRule() ||
                    rule.isDomInitialized()) {
                // Applied to this element's type with a null second argument, as no DOM change
                // event is behind this call.
                rule.apply(getType(), null);

                // Rules meant only for DOM initialization run once here and are then collected for
                // removal; the other selected rules stay and can run again.
                if (rule.isDomInitializedOnly()) {
                    if (toRemove == null) {
                        // Allocated only when something has to go, sized to the whole list so it
                        // never has to grow.
                        toRemove = new ArrayList<Rule>(rs);
                    }

                    toRemove.add(rule);
                }
            }
        }


        if (toRemove != null ) {
            for (int t=0;t<toRemove.size();t++) {
            	Rule r=toRemove.get(t);
            	
                // Each collected rule is removed from both the local list and the controller, so a
                // later call of this method or release no longer sees it.
                getRules().remove(r);
                dom.getController().removeRule(r);
            }
        }
    }



    /**
     * Returns null, not an empty list, when no rule matches, so callers must check for null.
     * Nothing is applied or removed here.
     */
    public List<Rule>  getInitializationRules() {
        List<Rule> found  = null;
        List<Rule> rules =  getRules();

        int rs=rules.size();

        for (int r=0;r<rs;r++) {
        	Rule rule=rules.get(r);

             if (rule.isChangeAndInitializationRule() ||
                     rule.isDomInitialized()) {
            	if (found==null) found=new ArrayList<Rule>();
  				found.add(rule);
             }
        }

        return found;
    }

    @Override
    protected void initialize() { 
    	
        // An immutable DOM gets no rules and no logging listener.
        if (getDOM().isImmutable()) return;
    	
    	// Each child named "rule" must be a ListType, otherwise the cast throws
    	// ClassCastException; other children such as "log" are skipped in this loop.
    	List<Type> behaviours=_xuiType.getDirectChildren();
    	
    	for (int i=0;i<behaviours.size();i++) {
    		Type behaviourEntry=behaviours.get(i);
    		if (behaviourEntry.getName().equals("rule")) initializeRules((ListType) behaviourEntry);
    	}

        // Logging is set up after the rules, from this element's own XUI type.
        checkLogging();
    }

    
    /**
     * Like initialize but reads a second type: its rules are appended to the existing ones and its
     * "log" child is not looked at.
     */
    protected void merge(Type behaviourType) { 
    	
        if (getDOM().isImmutable()) return;
    	
    	List<Type> behaviours=behaviourType.getDirectChildren();
    	
    	for (int i=0;i<behaviours.size();i++) {
    		Type behaviourEntry=behaviours.get(i);
    		if (behaviourEntry.getName().equals("rule")) mergeRules((ListType) behaviourEntry);
    	}
    }
    
    




    /**
     * Defines log scope and min document state.
     */
    private void checkLogging() {
        // No "log" child or no "scope" value means no listener is created; -2 is the fallback
        // passed to StringUtil.getInt for the "minDocState" value.
        Type log = _xuiType.getDirectChild("log");
        if (log == null) return;
        String logScope = log.getDirectChildValue("scope");

        if (logScope != null) {
            int minDocState= StringUtil.getInt(log.getDirectChildValue("minDocState"),-2); 
            
            setLoggingListener(logScope, minDocState);
        }
    }

    /**
     * Return true, if behaviour type defines logging.
     */
    public static boolean definesLogging(Type xuiType) {
        // Same test as checkLogging without creating a listener: true only when a "log" child
        // exists and has a non-null "scope" value; "minDocState" plays no part.
        Type log = null;
        String logScope = null;

        log = xuiType.getDirectChild("log");

        if (log != null) {
            logScope = log.getDirectChildValue("scope");
        }

        return (logScope != null);
    }
    
    /**
         * Update in the same instance using properties, which are defined in behaviourDefinition bd.
         */
        public void update(BehaviourDefinition bd)
        {
            // Standard-Eigenschaften übernehmen
            if (bd.hasProperties())
            {
                // Every property key of bd is visited, which includes "rule" and "log" when bd has
                // them, so bd's rule list or listener is put into this instance's properties
                // without addRule or the controller being involved.
                Enumeration styleProps = bd.getPropertyKeys();
                while (styleProps.hasMoreElements())
                {
                    String propKey = styleProps.nextElement().toString();
                    Object propValue = bd.getProperty(propKey);
                    
                    // Null values are skipped, so an existing value here is kept rather than
                    // cleared, and keys present only in this instance stay as they are.
                    if (propValue != null)
                    {
                        setProperty(propKey, propValue);
                    }
                }
            }
        }

    /**
     * Registers a listener for this element's type with the controller and stores it under "log".
     * A template's listener is removed from the controller again at once, yet it is still stored,
     * so the aggregation constructor can read its scope and minimum document state when copying
     * from the template.
     */
    public void setLoggingListener(String loggingScope, int minDocState) {
        
//      first, assign LogListener. It might have to be removed in case of template
        
        DOMContentLoggingListener loggingListener = 
            getType().getDOM().getController().addLogListener(
                getType(), loggingScope, minDocState);
        
        if (getXUIDefinition().isTemplate()) {
            getType().getDOM().getController().removeLogListener(loggingListener);
        }
                
    	setProperty("log", loggingListener);
        
        
    }

    /**
     * counter always equals the list position c, starting at 0, and is passed on to
     * initializeRule, which hands it to the rule's condition.
     */
    private void initializeRules(com.brirelin.core.type.ListType rules) {
        List childs=rules.getList();
        int counter = 0;

        int s=childs.size();
        
        for (int c=0;c<s;c++) {
        	
        	Type ruleDefinition=(Type)childs.get(c);

            initializeRule(counter, ruleDefinition);

            ++counter;
        }
    }


    /**
     * Same loop as initializeRules, used by merge; the counter again starts at 0, so merged rules
     * reuse the numbers given to the initial ones.
     */
    private void mergeRules(com.brirelin.core.type.ListType rules) {
        List childs=rules.getList();
        int counter = 0;

        int s=childs.size();
        
        for (int c=0;c<s;c++) {
        	
        	Type ruleDefinition=(Type)childs.get(c);

            initializeRule(counter, ruleDefinition);

            ++counter;
        }
    }
    
    
    /**
     * Builds one RuleImpl from a rule entry and hands it to addRule. An entry with a "ref" value
     * defers to the referenced rule entry; otherwise a rule is only created when an "event" child
     * is present, and it then gets its condition and actions. Without an event no rule is created,
     * even if a condition or actions are given.
     */
    private void initializeRule(int counter, Type ruleDefinition) {
        RuleImpl rule=null;
        String ruleSource = ruleDefinition.getDirectChildValue("source");
        String ruleDescription = ruleDefinition.getDirectChildValue("description");
        boolean ruleSourceResolved = false;
        boolean ruleEnabled = true;
        
        // Only the exact text "false" disables the rule; an absent value or any other text, such
        // as "False", leaves it enabled.
        if ("false".equals(ruleDefinition.getDirectChildValue("enabled"))) {
            ruleEnabled = false;
        }
        
        Type ruleSourceType = getType();

        if (ruleSource != null) {
            // The source name is tried first as a DOM variable, then as a path resolved against
            // this element's type.
            ruleSourceType = getDOM().getVarType(ruleSource);

            if (ruleSourceType == null) {
                ruleSourceType = Document.getType(ruleSource, getType());
            }
            
            ruleSourceResolved = true;

            // An unresolved source is logged and replaced by this element's type;
            // ruleSourceResolved is then false, which later leaves the condition's message ID as
            // it is.
            if (ruleSourceType == null) {
                LogRegistry.getInstance().warn(this.getClass(), 
                    "Unable to resolve source type for: " + ruleSource);
                ruleSourceType = getType(); 
                ruleSourceResolved = false;
            }
        }

        {
            // Rules, defined by keyref?
            SimpleType refType =
                (SimpleType) ruleDefinition.getDirectChild("ref");
            SimpleType idType =
                (SimpleType) ruleDefinition.getDirectChild("id");
            String id = (idType != null) ? idType.getValue() : null;            
            
            String tempPriority = ruleDefinition.getDirectChildValue("priority");

            // A "ref" with a value takes precedence: the referenced entry is built instead, and
            // the event, condition, action, id, priority and source of this entry are not used.
            if ((refType != null) && (refType.getValue() != null)) {
                initializeRuleRef(counter, refType);
            } else {
                if (ruleDefinition != null) {
                    Type eventDefinition =
                        ruleDefinition.getDirectChild("event");
                    Type conditionDefinition =
                        ruleDefinition.getDirectChild("condition");
                    com.brirelin.core.type.ListType actionDefinition =
                        (com.brirelin.core.type.ListType) ruleDefinition.getDirectChild("action");
                        boolean hasEventTriggers = false;
                        
                        

                    // Without an event child rule stays null, so the condition and action blocks
                    // below do nothing and no rule is added.
                    if (eventDefinition != null)
                    {
                        long eventFilter = 0;
                        String eventType =
                            eventDefinition.getDirectChildValue("type");
                        ListType triggerList = (AbstractListType)eventDefinition.getChild("trigger");
                        // With no triggers the single "type" decides: a missing type gives
                        // DOM_INITIALIZED | DOM_PROPERTY_CHANGE, a known name gives its mask, and
                        // an unknown name yields -1 from convertRuleTypeToMask, which fails the >
                        // 0 test and leaves the filter at 0.
                        if (triggerList == null || triggerList.size() == 0)
                        {
                            if (eventType == null)
                            {
                                eventFilter = DOMChangeEvent.DOM_INITIALIZED | DOMChangeEvent.DOM_PROPERTY_CHANGE;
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
                        else {
                            // A non-empty trigger list overrides "type"; hasEventTriggers then
                            // keeps the implicit validation events below from being added.
                            eventFilter = buildEventFilter(triggerList);
                            hasEventTriggers = true;
                        }
                        



                        String doesConcernNoneSerializableSource =
                            eventDefinition.getDirectChildValue("doesConcernNoneSerializableSource");
                        String doesConcernOnlyVisible =
                            eventDefinition.getDirectChildValue("doesConcernOnlyVisibleSource");
                        
                        ListType scopeTypes = (AbstractListType)eventDefinition.getDirectChild("scopes");
                        
                        String scope = eventDefinition.getDirectChildValue("scope");
                        String scopeIncludeTarget = eventDefinition.getDirectChildValue("includeActionTarget");
                        
                        String scopeXPath = "rule/event/scope";
                        
                        // An explicit scope is stored on this element under the key
                        // "rule/event/scope"; without one, the scope is read through
                        // getStringProperty with the same relative path.
                        if (scope != null)
                        {
                        	setProperty(scopeXPath , scope);
                        }
                        else
                        {
                        	scope=getStringProperty(scopeXPath);
                        }
                        
                        int convertedScope = -1;
                        
                        // A non-empty "scopes" list wins over the single scope. The single scope
                        // maps null to SOURCE | REFERENCED and an unknown name to -1, which
                        // reaches RuleImpl as is, while a list of only unknown names gives 0.
                        if(scopeTypes != null && scopeTypes.size() > 0)
                        {
                        	convertedScope = buildScopeFilter(scopeTypes);
                        }
                        else
                        {
	                        convertedScope = convertScopeTypeToMask(scope);
                        }

                        // The three flags come from StringUtil.isTrue applied to their text
                        // values.
                        rule = new
                                RuleImpl(id, eventFilter, ruleSourceType,
                                		convertedScope,
                                        StringUtil
                                        .isTrue(doesConcernNoneSerializableSource),
                                        StringUtil
                                        .isTrue(doesConcernOnlyVisible), StringUtil.isTrue(scopeIncludeTarget));
                        
                        rule.setEnabled(ruleEnabled);
                        rule.setDescription(ruleDescription);

                        // A priority that is not an integer, such as "high", is ignored and
                        // RuleImpl keeps its own priority.
                        if (tempPriority != null) {
                            try {
                                rule.setPriority(Integer.parseInt(tempPriority));
                            } catch (NumberFormatException e) {
                                // ignore priority
                            }
                        }
                    }

                    if ((rule != null) && (conditionDefinition != null)) {
                        // The condition is numbered by the list position passed in as counter and
                        // is evaluated against the rule's source type.
                        ConditionExpression condition =
                            new ConditionExpression(counter, getDOM(), ruleSourceType,
                                                    conditionDefinition);

                        if (ruleSourceResolved && (condition.getMessage() != null)) {
                               condition.getMessage().setID(0);    
                        }                                 

                        // Implicit error listening: when no explicit triggers were given, the
                        // global definition enables implicit error listeners, and the condition
                        // shows a message classified "error", the rule also fires on
                        // DOM_IS_ABOUT_TO_VALIDATE and DOM_NODE_VISITED in addition to its event
                        // filter.
                        if (!hasEventTriggers && (
                                getDOM().getGlobalDefinition().
                                useInplizitErrorEventListeners()) && 
                                condition.isShowingError() && 
                                condition.getMessage() != null &&
                                "error".equals(condition.getMessage().
                                    getClassification())) {
                            
                            rule.addEventType(DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE);
                            rule.addEventType(DOMChangeEvent.DOM_NODE_VISITED);
                            
                        }

                        rule.setCondition(condition);
                    }

                    // Actions are read only when the rule exists and the action list is non-empty;
                    // each entry goes through initAction with the rule's source type.
                    if ((rule != null) && (actionDefinition != null) &&
                            (actionDefinition.size() > 0)) {
                        List <Type> adTypes = actionDefinition.getList();

                        // Action numbers start at 1 and advance only for actions that were
                        // created, so they stay consecutive: with three entries where the second
                        // yields null, the first gets 1, the second is tried with 2, and the third
                        // is tried with 2 and keeps it.
                        int actionCounter = 1;

                        int s=adTypes.size();
                        
                        for (int i=0;i<s;i++) {
                        	Type adType=adTypes.get(i);

                            IAction action =
                                initAction(actionCounter, getDOM(), ruleSourceType,
                                           adType);

                            if (action != null) {
                                rule.getActions().add(action);
                                ++actionCounter;
                            }
                        }
                    }

                    if (rule != null) {
                        BrireLinUndoManager undoManager = getDOM().getUndoManager();
                        // An initialization-only rule is added only before the XUI is initialized
                        // or while the undo manager is in a compound edit; otherwise it is
                        // discarded without being stored anywhere. Every other rule is always
                        // added.
                        if (rule.isDomInitializedOnly()) {
                            if (!getDOM().isXUIInitialized() ||
                                    undoManager.isInCompoundEditState()) {
                                addRule(rule);
                            }
                        } else {
                            addRule(rule);
                        }
                        
                    }
                }
            }
        }
    }

    /**
     * ORs the mask of each trigger name; names unknown to convertRuleTypeToMask (-1) are skipped,
     * a null name adds 0, and a null or empty list gives 0. For example ["commit", "change"] gives
     * DOM_COMMIT | DOM_CHANGE. Each entry must be a SimpleType.
     */
    private long buildEventFilter(List <Type> events)
    {
        long resultFilter = 0L;
        if (events != null)
        {
            for (int i = 0; i < events.size(); i++)
            {
                long converted = convertRuleTypeToMask(((SimpleType)events.get(i)).getValue());
                if (converted != -1L)
                {
                    resultFilter = addToEventFilter(resultFilter, converted);
                }
            }
        }
        
        return resultFilter;
    }
    
    /**
     * Same as buildEventFilter for scope names: ["source", "siblings"] gives SOURCE | SIBLINGS and
     * unknown names are skipped, but a null name adds SOURCE | REFERENCED because
     * convertScopeTypeToMask maps null that way.
     */
    private int buildScopeFilter(List<Type> scopes) {
        int resultFilter = 0;
        if (scopes != null) {
            for (int i = 0; i < scopes.size(); i++) {
                int converted = convertScopeTypeToMask(((SimpleType)scopes.get(i)).getValue());
                if (converted != -1) {
                	resultFilter = addToEventFilter(resultFilter, converted);
                }
            }
        }
        
        return resultFilter;
    }

    
    /**
     * Prints the DOM_ABOUT_GO_NEXT mask, the mask after DOM_INITIALIZED is set and after it is
     * cleared again, DOM_GENERIC cast to int, and a fixed text; no DOM is touched.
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
     * Bitwise OR; adding a bit that is already set changes nothing. Example: 0b0100 with 0b0001
     * gives 0b0101.
     */
    public static long addToEventFilter(long event, long eventToAdd)
{
        long resultFilter = event;
        
        resultFilter |= eventToAdd;

        return resultFilter;
    }
    
    /**
     * int variant, used for scope masks; with exactly two int arguments Java chooses this
     * fixed-arity overload over the varargs one.
     */
    public static int addToEventFilter(int event, int eventToAdd)
    {
        int resultFilter = event;
        
        resultFilter |= eventToAdd;

        return resultFilter;
    }
    
    
    /**
     * Clears exactly the bits set in eventToRemove: 0b0101 with 0b0001 removed gives 0b0100, and
     * bits already clear in event stay clear.
     */
    public static long removeFromEventFilter(long event, long eventToRemove)
{
        long resultFilter = event;
        
        resultFilter &= ~eventToRemove;

        return resultFilter;
    }
    
    /**
     * int variant of the same AND-NOT; with two int arguments it is chosen over the varargs
     * overload.
     */
    public static int removeFromEventFilter(int event, int eventToRemove)
    {
        int resultFilter = event;
        
        resultFilter &= ~eventToRemove;

        return resultFilter;
    }
    
    
    /**
     * Clears the bits of every given mask in turn; with no masks the input is returned unchanged.
     */
    public static int removeFromEventFilter(int event, int ... eventToRemove)
    {
        int resultFilter = event;
        
        for (int i = 0; i < eventToRemove.length; i++) {
            resultFilter &= ~eventToRemove[i];
        }

        return resultFilter;
    }
    
    /**
     * ORs every given mask into event; with no masks the input is returned unchanged.
     */
    public static int addToEventFilter(int event, int ... eventToAdd)
    {
        int resultFilter = event;
        
        for (int i = 0; i < eventToAdd.length; i++) {
            resultFilter |= eventToAdd[i];
        }

        return resultFilter;
    }
    
    
    
    /**
     * Maps one event name to its DOMChangeEvent mask: null gives 0 and an unknown name gives -1,
     * and callers treat these differently (initializeRule keeps only values > 0, buildEventFilter
     * skips only -1). "initialization" and "domInitialized" give the same bit, "save" and
     * "aboutToSave" are aliases, and "changeAndInitialization" combines four bits.
     */
    public static long convertRuleTypeToMask(String eventType) {
        long result = 0L;

        if (eventType == null) {
            result = 0L;
        } else if (eventType.equals("visualized")) {
            result = DOMChangeEvent.DOM_VISUALIZER_INITIALIZED;
        } else if (eventType.equals("initialization")) {
            result = DOMChangeEvent.DOM_INITIALIZED;
        } else if (eventType.equals("commit")) {
            result = DOMChangeEvent.DOM_COMMIT;
        } else if (eventType.equals("change")) {
            result = DOMChangeEvent.DOM_CHANGE;
            
        } else if (eventType.equals("changeAndInitialization")) {
            result = addToEventFilter(result, DOMChangeEvent.DOM_INITIALIZED);
            result = addToEventFilter(result, DOMChangeEvent.DOM_PROPERTY_CHANGE);
            result = addToEventFilter(result, DOMChangeEvent.DOM_ADD_NODE);
            result = addToEventFilter(result, DOMChangeEvent.DOM_REMOVE_NODE);
        } else if (eventType.startsWith("propertyChange")) {
            result = DOMChangeEvent.DOM_PROPERTY_CHANGE;
        } else if (eventType.equals("structureChange")) {
            result = DOMChangeEvent.DOM_STRUCTURE_CHANGE;
        } else if (eventType.equals("structureChange (add)")) {
            result = DOMChangeEvent.DOM_ADD_NODE;
        } else if (eventType.equals("structureChange (remove)")) {
            result = DOMChangeEvent.DOM_REMOVE_NODE;
        } else if (eventType.equals("aboutToSerialize")) {
            result = DOMChangeEvent.DOM_IS_ABOUT_TO_SERIALIZE;
        } else if (eventType.equals("serialized")) {
            result = DOMChangeEvent.DOM_SERIALIZED;
        } else if (eventType.equals("serializationChanged")) {
            result = DOMChangeEvent.DOM_SERIALIZATION_CHANGED;
        } else if (eventType.equals("persistent") || eventType.equals("save")) {
            result = DOMChangeEvent.DOM_PERSISTENT;
        } else if (eventType.equals("aboutToPersist") || eventType.equals("aboutToSave")) {
            result = DOMChangeEvent.DOM_ABOUT_TO_PERSIST;
        } else if (eventType.equals("aboutToValidate")) {
            result = DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE;
        } else if (eventType.equals("domInitialized")) {
            result = DOMChangeEvent.DOM_INITIALIZED;
        } else if (eventType.equals("listItemSelected")) {
            result = DOMChangeEvent.DOM_LIST_ITEM_SELECT;
        } else if (eventType.equals("listItemDeselected")) {
            result = DOMChangeEvent.DOM_LIST_ITEM_DESELECT;
        } else if (eventType.equals("onCreation")) {
            result = DOMChangeEvent.DOM_VISUALIZER_ONCREATE;
        } else if (eventType.equals("copyContent")) {
            result = DOMChangeEvent.DOM_COPY_CONTENT;
        } else if (eventType.equals("pasteContent")) {
            result = DOMChangeEvent.DOM_PASTE_CONTENT;
        } else if (eventType.equals("domDeleted")) {
            result = DOMChangeEvent.DOM_DELETED;
        } else if (eventType.equals("goNext")) {
            result = DOMChangeEvent.DOM_GO_NEXT;
        } else if (eventType.equals("aboutGoNext")) {
            result = DOMChangeEvent.DOM_ABOUT_GO_NEXT;
        } else if (eventType.equals("goPrevious")) {
            result = DOMChangeEvent.DOM_GO_PREVIOUS;
        } else if (eventType.equals("aboutGoPrevious")) {
            result = DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS;
        } else if (eventType.equals("validated")) {
            result = DOMChangeEvent.DOM_VALIDATED;
        } else if (eventType.equals("domReady")) {
            result = DOMChangeEvent.DOM_READY;
        } else if (eventType.equals("nodeVisited")) {
            result = DOMChangeEvent.DOM_NODE_VISITED;
        } else if (eventType.equals("pluginNotification")) {
            result = DOMChangeEvent.DOM_PLUGIN_NOTIFICATION;
        } else if (eventType.equals("uiSelection")) {
            result = DOMChangeEvent.DOM_UI_SELECTION;
        } else if (eventType.equals("generic")) {
            result = DOMChangeEvent.DOM_GENERIC_UI;
        } else {
            // Returns -1 immediately; every known name falls through to the return below.
            return -1;
        }

        return result;
    }
    

    /**
     * Maps a scope name to its ScopeChecker mask: null behaves like "sourceAndReferencedNodes",
     * "sourceOnly" like "source", each "sourceAnd..." name ORs SOURCE with one other bit, and an
     * unknown name gives -1.
     */
    public static int convertScopeTypeToMask(String eventType) {
        int result = 0;

        if (eventType == null) {
            result = addToEventFilter(result, ScopeChecker.SOURCE);
            result = addToEventFilter(result, ScopeChecker.REFERENCED);
        } else if (eventType.equals("source")) {
            result = ScopeChecker.SOURCE;
        } else if (eventType.equals("referencedNodes")) {
            result = ScopeChecker.REFERENCED;
        } else if (eventType.equals("sourceOnly")) {
            result = ScopeChecker.SOURCE;
        } else if (eventType.equals("directDescendants")) {
            result = ScopeChecker.DIRECTDESCENDANTS;
        } else if (eventType.equals("allDescendants")) {
            result = ScopeChecker.ALLDESCENDANTS;
        } else if (eventType.equals("siblings")) {
            result = ScopeChecker.SIBLINGS;
        } else if (eventType.equals("all")) {
            result = ScopeChecker.ALL;
        }  else if (eventType.equals("parent")) {
            result = ScopeChecker.PARENT;
        } else if (eventType.equals("directParent")) {
            result = ScopeChecker.DIRECTPARENT;
        } else if (eventType.equals("sourceAndReferencedNodes")) {
            result = addToEventFilter(result, ScopeChecker.SOURCE);
            result = addToEventFilter(result, ScopeChecker.REFERENCED);
        } else if (eventType.equals("sourceAndDirectDescendants")) {
            result = addToEventFilter(result, ScopeChecker.SOURCE);
            result = addToEventFilter(result, ScopeChecker.DIRECTDESCENDANTS);
        } else if (eventType.equals("sourceAndAllDescendants")) {
            result = addToEventFilter(result, ScopeChecker.SOURCE);
            result = addToEventFilter(result, ScopeChecker.ALLDESCENDANTS);
        } else if (eventType.equals("sourceAndSiblings")) {
            result = addToEventFilter(result, ScopeChecker.SOURCE);
            result = addToEventFilter(result, ScopeChecker.SIBLINGS);
        } else {
            result = -1;
        }

        return result;
    }
    
    /**
     * Lists the event names a rule answers to, each followed by a comma, for example
     * "change,propertyChange,"; an empty string means none of the tested predicates held. The
     * names use the spelling accepted by convertRuleTypeToMask.
     */
    public static String convertMaskToRuleString(Rule rule) {
        StringBuffer result = new StringBuffer();
        if (rule.isVisualizerInitializationRule()) {
            result.append("visualized");
            result.append(",");
        }
        if (rule.isChangeRule()) {
            result.append("change");
            result.append(",");
        }
        if (rule.isChangeAndInitializationRule()) {
            result.append("changeAndInitialization");
            result.append(",");
        }
        if (rule.isPropertyChangeRule()) {
            result.append("propertyChange");
            result.append(",");
        }
        if (rule.isStructureChangeRule()) {
            result.append("structureChange");
            result.append(",");
        }
        if (rule.isStructureChangeAddRule()) {
            result.append("structureChange (add)");
            result.append(",");
        }
        if (rule.isStructureChangeRemoveRule()) {
            result.append("structureChange (remove)");
            result.append(",");
        }
        if (rule.isAboutToSerialize()) {
            result.append("aboutToSerialize");
            result.append(",");
        }
        if (rule.isSerializationChanged()) {
            result.append("serializationChanged");
            result.append(",");
        }
        if (rule.isPersistentRule()) {
            result.append("persistent");
            result.append(",");
        }
        if (rule.isAboutToPersistRule()) {
            result.append("aboutToPersist");
            result.append(",");
        }
        if (rule.isAboutToValidateRule()) {
            result.append("aboutToValidate");
            result.append(",");
        }
        if (rule.isDomInitialized()) {
            result.append("domInitialized");
            result.append(",");
        }
        if (rule.isDomReady()) {
            result.append("domReady");
            result.append(",");
        }
        if (rule.isListItemSelectedRule()) {
            result.append("listItemSelected");
            result.append(",");
        }
        if (rule.isListItemDeselectedRule()) {
            result.append("listItemDeselected");
            result.append(",");
        }
        if (rule.isOnCreationRule()) {
            result.append("onCreation");
            result.append(",");
        }
        if (rule.isCopyContentRule()) {
            result.append("copyContent");
            result.append(",");
        }
        if (rule.isPasteContentRule()) {
            result.append("pasteContent");
            result.append(",");
        }
        if (rule.isDomDeletedRule()) {
            result.append("domDeleted");
            result.append(",");
        }
        if (rule.isGoNext()) {
            result.append("goNext");
            result.append(",");
        }
        if (rule.isAboutGoNext()) {
            result.append("aboutGoNext");
            result.append(",");
        }
        if (rule.isGoPrevious()) {
            result.append("goPrevious");
            result.append(",");
        }
        if (rule.isAboutGoPrevious()) {
            result.append("aboutGoPrevious");
            result.append(",");
        }
        
        // Compared for equality with the whole rule type, so these two names appear only when that
        // value is the rule's entire type, not when it is combined with other bits.
        if (rule.getRuleType() == DOMChangeEvent.DOM_PLUGIN_NOTIFICATION) 
        {
            result.append("pluginNotification");
            result.append(",");
        }
        if (rule.getRuleType() == DOMChangeEvent.DOM_UI_SELECTION) 
        {
            result.append("uiSelection");
            result.append(",");
        }

        return result.toString();
    }
    
    /**
     * Same comma-terminated list for an event, built from the event's own "is..." predicate names,
     * which differ from the rule names above.
     */
    public static String convertMaskToRuleString(DOMChangeEvent event) {
        StringBuffer result = new StringBuffer();
        if (event.isAboutToGoNext()) {
            result.append("isAboutToGoNext");  
            result.append(",");
        }
        if (event.isAboutToGoPrevious()) {
            result.append("isAboutToGoPrevious");  
            result.append(",");
        }
        if (event.isAboutToPersist()) {
            result.append("isAboutToPersist");  
            result.append(",");
        }
        if (event.isAboutToRemoveNode()) {
            result.append("isAboutToRemoveNode");  
            result.append(",");
        }
        if (event.isAboutToValidate()) {
            result.append("isAboutToValidate");  
            result.append(",");
        }
        if (event.isAddingNode()) {
            result.append("isAddingNode");  
            result.append(",");
        }
        if (event.isChangingNode()) {
            result.append("isChangingNode");  
            result.append(",");
        }
        if (event.isCommit()) {
            result.append("isCommit");  
            result.append(",");
        }
        if (event.isCopyContent()) {
            result.append("isCopyContent");  
            result.append(",");
        }
        if (event.isDeleted()) {
            result.append("isDeleted");  
            result.append(",");
        }
        if (event.isFingerprintChanged()) {
            result.append("isFingerprintChanged");  
            result.append(",");
        }
        if (event.isGoNext()) {
            result.append("isGoNext");  
            result.append(",");
        }
        if (event.isGoPrevious()) {
            result.append("isGoPrevious");  
            result.append(",");
        }
        if (event.isInitialized()) {
            result.append("isInitialized");  
            result.append(",");
        }
        if (event.isListItemDeselected()) {
            result.append("isListItemDeselected");  
            result.append(",");
        }
        if (event.isListItemSelected()) {
            result.append("isListItemSelected");  
            result.append(",");
        }
        if (event.isMovingNode()) {
            result.append("isMovingNode");  
            result.append(",");
        }
        if (event.isOnCreate()) {
            result.append("isOnCreate");  
            result.append(",");
        }
        if (event.isPageSelected()) {
            result.append("isPageSelected");  
            result.append(",");
        }
        if (event.isPasteContent()) {
            result.append("isPasteContent");  
            result.append(",");
        }
        if (event.isPersistent()) {
            result.append("isPersistent");  
            result.append(",");
        }
        if (event.isRemovingNode()) {
            result.append("isRemovingNode");  
            result.append(",");
        }
        if (event.isSorted()) {
            result.append("isSorted");  
            result.append(",");
        }
        if (event.isSwappingNode()) {
            result.append("isSwappingNode");  
            result.append(",");
        }
        if (event.isTreeChange()) {
            result.append("isTreeChange");  
            result.append(",");
        }
        if (event.isPluginNotification()) {
            result.append("isPluginNotification");  
            result.append(",");
        }
        return result.toString();
    }    



    /**
     * Resolves the key reference and builds the referenced rule entry with the same counter
     * through initializeRule; if nothing is referenced, no rule is created and a warning is logged
     * only when warnings are enabled.
     */
    private void initializeRuleRef(int counter,
                                   SimpleType keyRefType) {
        Type ruleType = keyRefType.getReferencedKeyType();

        if (ruleType != null) {
            initializeRule(counter, ruleType);
        } else {
        	if (LogRegistry.getInstance().logWarnings()) {
	            LogRegistry.getInstance().warn(this.getClass(),"KeyRef: "+keyRefType.getValue()+" not found.");
        	}
        }
    }
    
    
    /**
     * Works only while the DOM still has a controller: from the last rule to the first, each rule
     * not yet released is removed from the controller and released, and then the "rule" property
     * is dropped. Without a controller the rules are left untouched. The base release always runs
     * last.
     */
    @Override
    public void release() {
        List rules=getRules();
        
        
        if (rules!=null) {
        	
        	if (getDOM().hasController()) {
        	
        		TypeController cont=getDOM().getController();
        		
	            for (int r=rules.size()-1;r>=0;r--) {
	            	
	            	Rule aRule=(Rule) rules.get(r);
	            	
	            	// Rules already released are skipped, so they are neither removed from the
	            	// controller nor released again here.
	            	if (aRule.isReleased()==false) {
	            		cont.removeRule(aRule);	                
	            		aRule.release(); 
	            	}
	            }
	            
	            // Dropping the property means a later getRules starts with a fresh empty list.
	            removeProperty("rule");
        	}
        }
        
        
        super.release();
    }
    

}
