package com.brirelin.core.type;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Hook set on a BindConfiguration; once set, doBind, isListAppendMode and harmonizeBindListOrder
 * are answered here instead of by the configuration's defaults, and list and composite doBind
 * always receive setValue true.
 */
public interface BindHandler {
	
	public static final String PROPERTY_KEY_UI_COMPONENT_REF_ID = "uiComponentRefID"; 
	
	public static final String ATTR_TAG_REF_ID="refID";

	public static final String ATTR_TAG_BY_REF="byRef";
	
	public static final String ATTR_TAG_PARENT_CTX="parentCtx";
	
	/**
	 * Using NULL in case the instance of the {@link Type} has only a single context
	 * @param type
	 * @param ctx
	 */
	public void handleBinding(Type type, Element ctx);
	
	/**
	 * @param bindConfig
	 * @param type
	 * @param setValue
	 * @param value
	 * @return
	 */
	public boolean doBind(BindConfiguration bindConfig, SimpleType type, boolean setValue, String value);
	
	
	/**
	 * @param bindConfig
	 * @param type
	 * @param setValue
	 * @return
	 */
	public boolean doBind(BindConfiguration bindConfig, ListType<Type> type, boolean setValue);

	/**
	 * @param bindConfig
	 * @param type
	 * @param setValue
	 * @return
	 */
	public boolean doBind(BindConfiguration bindConfig, CompositeType type, boolean setValue);
	
	/** 
	 *  @param baseType
	 *  @return true in case of list append mode
	 * */
	public boolean isListAppendMode(Type baseType);

	/**
	 * @param formatedList: the formated list instance
	 * @param childInstances: the dom nodes representing bind dom elements
	 */
	public void harmonizeBindListOrder(ListType<Type> formatedList, List<Element> childInstances);
	
}
