package com.brirelin.core.type;

import com.brirelin.core.util.BrireLinProperties;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Bind config class
 */
public final class BindConfiguration
{
	public static enum LIST_HANDLING{ remove, preserveList };	
	
	/**
	 * Shared static instances: calling a setter on either changes it for every caller that uses
	 * the default.
	 */
	public static final BindConfiguration defElementBindingParams = new BindConfiguration();
	public static final BindConfiguration defTypeBindingParams = new BindConfiguration();
	private boolean _bindOnlyAvailable = false;
	private boolean _soft = false;
	private boolean _isBinding = true;
	private boolean _flattenUnnamed = false;
	private List<Type> _blackList = null;
	private boolean _forceDisable = false;
	private boolean _keepInSync = false;
	private boolean _ruleEngingBlocked = false;
	
	private boolean _reuseListItem = true;// reuse the existing list entry by default
	private boolean _clearList = false;// clear list before binding
	private boolean _listAppend = false;// if set to true the existing formatted children will not be deleted
	private Boolean _ignoreNS = null;// whether a bind/lookup ignores the namespaces; null falls back to the global property
	
	/**
	 * bind hook for custom implementations
	 */
	private BindHandler _bindHandler=null;
	private Type.INCLUDE_TYPE _includeType = null;
	
	/**
	 * @param bindOnlyAvailable
	 * @param soft
	 * @param flattenUnnamed
	 * @param blackList
	 * @param forceDisable 
	 * @param keepInSync 
	 */
	public BindConfiguration(	boolean bindOnlyAvailable,
						boolean soft,
						boolean flattenUnnamed,
						final List<Type> blackList, 
						final boolean forceDisable, 
						final boolean keepInSync)
	{
		super();
		_bindOnlyAvailable = bindOnlyAvailable;
		_soft = soft;
		_flattenUnnamed = flattenUnnamed;
		_blackList = blackList;
		_forceDisable = forceDisable;
		_keepInSync = keepInSync;
	}

	/**
	 * @param bindOnlyAvailable
	 * @param soft
	 * @param isBinding
	 */
	public BindConfiguration(boolean bindOnlyAvailable, boolean soft, boolean isBinding)
	{
		super();
		_bindOnlyAvailable = bindOnlyAvailable;
		_soft = soft;
		_isBinding = isBinding;
	}
	
	/**
	 * @param bindOnlyAvailable
	 * @param isBinding
	 */
	public BindConfiguration(boolean bindOnlyAvailable, boolean isBinding)
	{
		super();
		_bindOnlyAvailable = bindOnlyAvailable;
		_isBinding = isBinding;
	}
	
	public BindConfiguration(){
		super();
	}
	
	/**
	 * @see #_bindOnlyAvailable
	 */
	public final boolean isBindOnlyAvailable()
	{
		return _bindOnlyAvailable;
	}
	
	/**
	 * @see #_bindOnlyAvailable
	 */
	public final void setBindOnlyAvailable(boolean bindOnlyAvailable)
	{
		_bindOnlyAvailable = bindOnlyAvailable;
	}

	/**
	 * @see #_soft
	 */
	public final boolean isSoft()
	{
		return _soft;
	}
	
	/**
	 * @see #_soft
	 */
	public final void setSoft(boolean soft)
	{
		_soft = soft;
	}

	/**
	 * @see #_isBinding
	 */
	public final boolean isBinding()
	{
		return _isBinding;
	}
	
	/**
	 * @see #_isBinding
	 */
	public final void setBinding(boolean isBinding)
	{
		_isBinding = isBinding;
	}	
	

	/**
	 * @see #_flattenUnnamed
	 */
	public final boolean isFlattenUnnamed()
	{
		return _flattenUnnamed;
	}

	public String toString(){
		
		StringBuilder toStr = new StringBuilder();
		
		// Entries are appended without separators, e.g. "isBinding: truebindOnlyAvailable:
		// false...".
		toStr.append("isBinding: " + _isBinding);
		toStr.append("bindOnlyAvailable: " + _bindOnlyAvailable);
		toStr.append("forceDisable: " + _forceDisable);
		toStr.append("isSameLevel: ");
		toStr.append("keepInSync: " + _keepInSync);
		toStr.append("ruleEngingBlocked: " + _ruleEngingBlocked);
		toStr.append("soft: " + _soft);		
		return toStr.toString();
	}
	/**
	 * @see #_flattenUnnamed
	 */
	public final void setFlattenUnnamed(boolean flattenUnnamed)
	{
		_flattenUnnamed = flattenUnnamed;
	}

	/**
	 * @see #_blackList
	 */
	public final List<Type> getBlackList()
	{
		return _blackList;
	}
	
	/**
	 * @param bindType
	 * @return true if the type is contained in the black list
	 * @see #_blackList
	 */
	public boolean isBlackListed(Type bindType)
	{
		// A null black list means nothing is black listed; contains() matches by equals.
		return this._blackList != null && this._blackList.contains(bindType);
	}

	/**
	 * @see #_blackList
	 */
	public final void setBlackList(List<Type> blackList)
	{
		_blackList = blackList;
	}

	/**
	 * @see #_forceDisable
	 */
	public final boolean isForceDisable()
	{
		return _forceDisable;
	}

	/**
	 * @see #_forceDisable
	 */
	public final void setForceDisable(boolean forceDisable)
	{
		_forceDisable = forceDisable;
	}

	/**
	 * @see #_keepInSync
	 */
	public final boolean isKeepInSync()
	{
		return _keepInSync;
	}

	/**
	 * @see #_keepInSync
	 */
	public final void setKeepInSync(boolean keepInSync)
	{
		_keepInSync = keepInSync;
	}

	/**
	 * @see #_ruleEngingBlocked
	 */
	public final void setRuleEngingBlocked(boolean ruleEngingBlocked)
	{
		_ruleEngingBlocked = ruleEngingBlocked;
	}
	
	/**
	 * @see #_ruleEngingBlocked
	 */
	public final boolean isRuleEngingBlocked()
	{
		return _ruleEngingBlocked;
	}
	
	
		
	/**
	 * Delegates to the bind handler if set, otherwise applies the include type.
	 *
	 * @param type
	 * @param setValue
	 * @param value
	 * @return
	 */
	public boolean doBind(SimpleType type, boolean setValue, String value) {
		// A bind handler replaces the default completely; the include type is then not applied
		// here.
		if(getBindHandler() != null) {
			return getBindHandler().doBind(this, type, setValue, value);
		}
		
		// Without a handler the result is setValue itself, and the include type is applied only
		// when a value is being set.
		if(setValue) {
			if(_includeType != null) {
				type.setIncludeType(_includeType, false);
			}
		}
				
		return setValue;
	}
	
	/**
	 * @param type
	 * @return
	 */
	public boolean doBind(CompositeType type) {
		if(getBindHandler() != null) {
			// The handler always gets setValue true for composites and lists.
			return getBindHandler().doBind(this, type, true);
		}
		
		if(_includeType != null) {
			((AbstractType)type).setIncludeType(_includeType, false);
		}
		
		return true;
	}

	/**
	 * @param type
	 * @return
	 */
	public boolean doBind(ListType type) {
		if(getBindHandler() != null) {
			return getBindHandler().doBind(this, type, true);
		}
		
		if(_includeType != null) {
			((AbstractType)type).setIncludeType(_includeType, false);
		}
		
		return true;
	}
	
	public BindHandler getBindHandler() {
		return _bindHandler;
	}

	/**
	 * @param bindHandler
	 */
	public void setBindHandler(BindHandler bindHandler) {
		_bindHandler = bindHandler;
	}

	
	public void setIncludeType(Type.INCLUDE_TYPE includeType) {
		_includeType = includeType;
	}
	
	public Type.INCLUDE_TYPE getIncludeType() {
		return _includeType;
	}

	public boolean isReuseListItem() {
		// Append mode turns reuse off whatever _reuseListItem says, e.g. reuse true with append
		// true gives false.
		return _reuseListItem && !_listAppend;
	}

	public boolean clearList() {
		return _clearList;
	}
	
	/**
	 * ! Use only in case you know what you do !
	 * 
	 * @param clearList default to clear the list before binding
	 */
	public void setClearList(boolean clearList) {
		_clearList = clearList;
	}
	
	/**
	 * ! Use only in case you know what you do !
	 * 
	 * @param reuse
	 */
	public void setReuseListItem(boolean reuse) {
		_reuseListItem = reuse;
	}
	
	/** 
	 *  @param append: in case of List typed child nodes the previously formated list instances will not be deleted.
	 * */
	public void setListAppendMode(boolean append) {
		_listAppend = append;
	}
	
	/**
	 * @param baseType passed on to the bind handler, if set
	 * 
	 * @return true in case of list append mode 
	 * @see #_listAppend
	 */
	public boolean isListAppendMode(Type baseType) {
		// A handler's answer overrides _listAppend here, while isReuseListItem reads the field
		// directly, so with a handler set the two can disagree.
		if(getBindHandler() != null) {
			return getBindHandler().isListAppendMode(baseType);
		}
		return _listAppend;
	}
	
	/**
	 * @param formatedList
	 * @param childInstances
	 */
	public void harmonizeBindListOrder(ListType<Type> formatedList, List<Element> childInstances) {
		// Without a handler the list order is left as it is.
		if(getBindHandler() != null) {
			 getBindHandler().harmonizeBindListOrder(formatedList, childInstances);
		}
	}

	public void setIgnoreNS(boolean ignoreNS) {
		_ignoreNS = ignoreNS;
	}
	
	public boolean isIgnoreNS() {
		if(_ignoreNS == null) {
			return BrireLinProperties.getInstance().ignoreNamespace();
		}
		return _ignoreNS;
	}

	/**
	 * @param config
	 * @return
	 */
	public static final boolean isIgnoreNameSpace(BindConfiguration config) {
		// With no config the global property decides.
		if(config != null) {
			return config.isIgnoreNS();
		}
		return BrireLinProperties.getInstance().ignoreNamespace();
	}
	
	/**
	 * The copy shares the same black list and bind handler objects, and starts with isBinding true
	 * and ruleEngingBlocked false whatever this instance holds.
	 */
	public BindConfiguration copy() {		
		BindConfiguration copy = new BindConfiguration(	_bindOnlyAvailable, 
														_soft,
														_flattenUnnamed,
														_blackList, 
														_forceDisable, 
														_keepInSync);
		
		copy._reuseListItem = _reuseListItem;
		copy._clearList = _clearList;
		copy._listAppend = _listAppend;
		copy._bindHandler = _bindHandler;
		copy._ignoreNS = _ignoreNS;
		copy._includeType = _includeType;
				
		return copy;
	}
	
}
