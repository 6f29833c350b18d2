package com.brirelin.core.rule;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

/**
 * A Rule is defined as a specific combination of:
 *  	- condition 
 *  				- a rule applies, if the condition evaluates to 'true'.
 *  	- rule type 
 * 						- actions will be triggered for certain rule types.
 *  	- what type of scope
 *  				- this is defined by the <b>source</b>. Rules might be bound to a specific object (and therefore
 *  					should be stored in the rules of this type). During the rule apply process, rules belonging
 *  					to a certain scope will be applied only for certain instances of Type (the matching is done
 *  					via XPath)
 *  	- actions to perform (List of actions)
 *  
 *   A Rule can be treated like a strategy that is performed.
 */
public interface Rule {

	
	public void apply(Type actionRule, Object ev);

	/**
	 * eventFiringAllowed controls whether changes made while applying may fire further change
	 * events.
	 */
	public void apply(Type actionRule, Object ev, final boolean eventFiringAllowed);
	
	/**
	 * callStack carries what is already running through nested rule and action calls.
	 */
	public void apply(Type actionRule, Object ev, final boolean eventFiringAllowed, Stack callStack);
	
	/**
	 * Decides whether a DOM change event is relevant to this rule for the given type.
	 */
	public boolean doesConcern(Type actionRule, DOMChangeEvent evt);
	
	public List getActions();
	
	public ConditionExpression getCondition();

	public Type getSource();

  public void release();

  public boolean isVisualizerInitializationRule();
  
  public boolean isOnCreationRule();
  
  public boolean isCopyContentRule();
  
  public boolean isValidatedRule();
  
  public boolean isPasteContentRule();

  public boolean isPersistentRule();

  public boolean isAboutToPersistRule();
  
  public boolean isAboutToValidateRule();
  
  /**
   * Fired when a list item becomes selected. The next method covers deselection.
   */
  public boolean isListItemSelectedRule();
  public boolean isListItemDeselectedRule();

  public boolean isChangeRule();
  
  public boolean isChangeAndInitializationRule();
  
  public boolean isPropertyChangeRule();

  public boolean isStructureChangeRule();

  public boolean isStructureChangeAddRule();

  public boolean isStructureChangeRemoveRule();
  
  public boolean isDomInitializedOnly();
  
  public boolean isDomDeletedRule();

  public boolean isGenericUI();
  
  public boolean isDomInitialized();
  
  // VISIT Rules
  
  /**
   * @return true if this rule is a go next rule
   */
  public boolean isGoNext();
  /**
   * @return true if this rule is an about go next rule
   */
  public boolean isAboutGoNext();
  /**
   * @return true if this rule is a go previous rule
   */
  public boolean isGoPrevious();
  /**
   * @return true if this rule is an about go previous rule
   */
  public boolean isAboutGoPrevious();
  
  /**
   * @return true if this rule is a pageselected rule, false else
   */
  public boolean isPageSelected();
  
  public boolean isTypeCommit();
  
  /**
   * liefert den Regeltyp, auf den die Rule ausgelöst wird..
   * @return der Regeltyp
   */
  public long getRuleType();
  
  /**
   * removes the given rule type from this rule
   */
  public long removeRuleType(long ruleType);
  
  /**
   * erzeugt Kopie der Rule
   */
  public Object clone(Type source);
  
  /**
   * connectet Bedingung und Regel
   * @param cond
   */
  public void setCondition(ConditionExpression cond);
  
  /**
   * setzt die Priorität der Rule
   * @param priority
   */
  public void setPriority(int priority);
  
  public int getPriority();

  public boolean isReleased();
  
  /**
   * When true, the rule's scope covers the action target as well as the source.
   */
  public boolean isScopeIncludeActionTarget();


  /**
   * returns the creation id of a Rule
   * @return a long
   */
  public long getCreationId();

  /**
   * A textual identifier, distinct from the numeric creation id.
   */
  public String getId();

  public void setSource(Type sourceType);
  
  /**
   * The rule type is a long that can be added to and removed from, so it is tested against a mask
   * of type bits.
   */
  public boolean matchMask(long mask);
  
  public boolean isSerializationChanged();

  public boolean isDomReady();

  public boolean isAboutToSerialize();

  public void addEventType(long eventType);

  /**
   * Reports the flag set through setEnabled.
   */
  public boolean isEnabled();

  public void setEnabled(boolean enabled);
  
  public void setScopeIncludeActionTarget(boolean include);
	
}
