package com.brirelin.core.xui;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionDefinition;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.JavaAction;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.StringUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class StyleDefinition extends AbstractXUIElement implements XUITypes, XUIElementPaths {
    /**
     * Tri-state flag: -1 means not configured, 1 means renderable, 0 means not renderable.
     */
    private byte _renderable = -1;
    private String _cssStyle;

	/**
	 * Getter to retrieve the tables link definition.
	 * 
	 * @return the tables link definition
	 */
	public String getTreeLink() {
	    if (hasTreeLinkFormula()) {
	    	String value = getStringProperty("/treeEntry/link");
	        
	        FormulaExpression formulaExpression = new FormulaExpression(getType(), value, false, false);
			if (formulaExpression != null) {
				try {
					value = formulaExpression.evaluate();
					// A formula that yields the literal text "NULL" means no link. If evaluation
					// fails, the raw /treeEntry/link text is returned unchanged.
					if (value != null && value.equals("NULL")) {
						value = null;
					}
				} catch (FormulaException ex) {
					LogRegistry.getInstance().error(getClass(), ex.getMessage());
				}
			}

	    	return value;
	    }

	    return getStringProperty("/treeEntry/link");
	}

	/**
	 * Getter to retrieve the tree popUpMenu class definition.
	 * 
	 * @return the tree popUpMenu class definition
	 */
	public String getTreePopUpClass() {
	    return getStringProperty("/treeEntry/popUpClass");
	}

	/**
	 * Getter to retrieve the tables link target -definition.
	 * 
	 * @return the tables link target -definition
	 */
	public String getTreeLinkTarget() {
	    return getStringProperty("/treeEntry/target");
	}

	/**
	 * @return the header image URL, or null if none is set.
	 */
	public String getHeaderImageURL() {
	    return getStringProperty("caption/style/headerImage");
	}
	
	/**
	 * @return true, if the Headerimage property is set, else false.
	 */
	public boolean hasHeaderImageURL() {
	    return getHeaderImageURL() != null;
	}
	
	public boolean applyViewHolderOnDirectDescendants() {
		return getPrimitiveBooleanProperty("/XUI/component/styleviewHolderApplyOnDirectDescendants", "mode/viewHolderApplyOnDirectDescendants");
	}
	
	public String getViewHolder() {
	    String viewHolder = getStringProperty("mode/viewHolder");

	    if (viewHolder == null) {
	    	Type aType = getType();
    		// An explicit mode/viewHolder wins. Without one, the parent's view holder is
    		// inherited, recursively, when the parent's style applies its view holder to direct
    		// descendants. Otherwise a default is chosen from this type alone.
    		if (aType.isRoot() || aType.getParent().getXUIDefinition(false) == null || !aType.getParent().getXUIDefinition(false).getStyle().applyViewHolderOnDirectDescendants()) {	    		
		    	if (aType != null && aType.getTypeClassification() == 194) {
		    		// "self" only applies if the type is shown as a node of a visible tree
		    		String viewHolderType = "self";
		    		// Type classification 194 gets "self" only when the global definition shows a
		    		// tree and this type is a tree node. In every other case it falls back to
		    		// "parent".
		    		if (!(aType.getDOM().getGlobalDefinition().isShowingTree() && aType.isRepresentedAsTreeNode()))
		    			viewHolderType = "parent";
	
		    		return viewHolderType;
		    	}

		    	return "parent";
    		} else {
    			viewHolder = aType.getParent().getXUIDefinition(false).getStyle().getViewHolder();
    		}
	    }

	    return viewHolder;
	}

	/**
	 * @return true, if the table property is set
	 */
	public boolean hasHeader() {
	    return getTableInfo() != null;
	}

	/**
	 * Initialize a <code>StyleDefinition</code> from its configuration.
	 */
	@Override
	protected void initialize() {
		// An immutable document skips all style initialization, so every style property below
		// stays unset.
		Document dom = getDOM();
		if (dom.isImmutable())
			return;
		
		List<Type> comps = ((CompositeType) _xuiType).getComposites();
		for (Type styleEntry : comps) {
			String styleEntryName = styleEntry.getName();
			if (styleEntry != null) {
				if (styleEntryName.equals("plugIn")) {					
					if (dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE_PLUGIN))
						initializePlugins(styleEntry);
				}
				else if (styleEntryName.equals("mode")) {
					initializeGroup(styleEntry);

					// Readonly can only switch editing off. A false value leaves the current
					// editable state as it is.
					boolean isReadonly = super.getBooleanProperty("/XUI/component/style", "mode/readonly");
					if (isReadonly) {
						setEditable(false);
					}
				}
				else if (styleEntryName.equals("choice")) {
					initializeGroup(styleEntry);
				}
				else if (styleEntryName.equals("caption")) {
					initializeCaption(styleEntry);
				}
				else if (styleEntryName.equals("treeEntry")) {
					if (dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE_TREE))
						initializeTreeEntry(styleEntry);
				}
				else if (styleEntryName.equals("key")) {
					initializeKey(styleEntry);
				}
				else if (styleEntryName.equals("keyRef")) {
					initializeKeyRef(styleEntry);
				}
				else if (styleEntryName.equals("help")) {
					initializeHelp(styleEntry);
				}
				else if (styleEntryName.equals("list")) {
					// The list model is built only for a missing type, a root or a list type, and
					// only at the list init level. User actions below are parsed regardless of
					// either condition.
					if ((getType() == null || getType().isRoot() || getType().isList()) && 
							dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE_LIST))
						initializeList(styleEntry);

					Type userActionComps = styleEntry.getDirectChild("userActions");
					if (userActionComps != null) {
						
						List userActionsTypeDef = (List) userActionComps.getDirectChild("action");

						// the action definitions are stored as property of this style
						List actionDefs = new ArrayList(userActionsTypeDef != null ? userActionsTypeDef.size() : 0);

						// The "userActions" property is written only when at least one action
						// exists. With no actions it stays unset rather than holding an empty
						// list.
						if (userActionsTypeDef != null && userActionsTypeDef.size() > 0) {
							for (int i = 0; i < userActionsTypeDef.size(); i++) {
								Type aAction = (Type) userActionsTypeDef.get(i);
								actionDefs.add(JavaAction.createActionDefinition(aAction, dom.getCustomClassloader()));
							}
							setProperty("userActions", actionDefs);
						}
					}
				}
				else if (styleEntryName.equals("leaf")) {
					initializeLeaf(styleEntry);
				}
				else if (styleEntryName.equals("printing")) {
					if (dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE_PRINTING))
						initPrinting(styleEntry);
				}
				else if (styleEntryName.equals("layout")) {
					if (dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_STYLE_LAYOUT))
						initLayout(styleEntry);
				}
				else if (styleEntryName.equals("cssStyle")) {
					// The cssStyle entry is expected to be a SimpleType. Its plain value, possibly
					// null, is kept in a field rather than as a property.
					_cssStyle = ((SimpleType) styleEntry).getPlainValue();
				}
				else if (styleEntryName.equals("renderable")) {
					if (((SimpleType) styleEntry).getPlainValue() != null)
						_renderable = StringUtil.isTrue(((SimpleType) styleEntry).getPlainValue())? (byte)1 : (byte)0;
				}
			}
		}
	}

	private void initPrinting(Type styleEntry) {
		initializeGroup(styleEntry);

		// Line infos are turned into a TableInfo under the "table_pdf" key, separate from the
		// screen table model. This requires getType() to be a ListType.
		ListType lineInfoType = (ListType) styleEntry.getDirectChild("lineInfo");
		if (lineInfoType.size() > 0) {
			List lineInfos = lineInfoType.getList();
			TableInfo tableInfo = new TableInfo((ListType) getType());
			tableInfo.initializeLineInfos(getType(), lineInfos);
			setProperty("table_pdf", tableInfo);
		}
	}

	private void initLayout(Type styleEntry) {
		Type tableLayoutType = styleEntry.getDirectChild("UNNAMED1").getChoosenType();
		if (tableLayoutType != null) {
			// "table" and "paging" share the table layout setup. Only "paging" additionally reads
			// the paging flags.
			if (tableLayoutType.getName().equals("table") || tableLayoutType.getName().equals("paging")) {
				initializeTableLayoutVector(tableLayoutType);
				String useCebraS = styleEntry.getDirectChildValue("useZebra");
				if (useCebraS != null)
					initCebra(styleEntry, useCebraS);
				
				String tableStyle = styleEntry.getDirectChildValue("cssStyle");
				if (tableStyle != null) {
					setProperty("cssStyle", tableStyle);
				}

				if (tableLayoutType.getName().equals("paging"))
					initPaging(styleEntry);
			}
			else if (tableLayoutType.getName().equals("splitter")) {
				initSplitterLayout(tableLayoutType);
			}
			else if (tableLayoutType.getName().equals("fixedColumn")) {
				initFixedColumnLayout(tableLayoutType);
			}
		} else {
			// With no chosen layout, the layout's cssStyle is the only setting taken over.
			String layoutCssStyle = styleEntry.getDirectChildValue("cssStyle");
			if (layoutCssStyle != null) {
				setProperty("cssStyle", layoutCssStyle);
			}
		}
	}
	
	private void initCebra(Type styleEntry, String useCebraS) {
		// Boolean.parseBoolean accepts only "true", ignoring case; any other text turns zebra off.
		// Odd and even row styles are read only when zebra is on.
		boolean useZebra = Boolean.parseBoolean(useCebraS);
		setUseTableLayoutZebra(useZebra);
		if (useZebra) {
			String oddStyle = styleEntry.getDirectChildValue("oddCssStyle");
			if (oddStyle != null) {
				setProperty("oddCssStyle", oddStyle);
			}
			String evenStyle = styleEntry.getDirectChildValue("evenCssStyle");
			if (evenStyle != null) {
				setProperty("evenCssStyle", evenStyle);
			}
		}
	}

	private void initPaging(Type pageStyle) {
		// useRestrictivePaging
		String restrictivePaging = pageStyle.getDirectChildValue("useRestrictivePaging");
		if (restrictivePaging != null) {
			setUseRestrictivePaging(Boolean.valueOf(restrictivePaging));
		}

		// restrictingPagingLevel
		String restrictingPagingLevel = pageStyle.getDirectChildValue("restrictivePagingLevel");
		if (restrictingPagingLevel != null) {
			setRestrictivePagingLevel(restrictingPagingLevel);
		}
		
		// useWizardPaging
		String wizardPaging = pageStyle.getDirectChildValue("useWizardPaging");
		if (wizardPaging != null) {
			setUseWizardPaging(Boolean.valueOf(wizardPaging));
		}
		
		// hidePageNavigation
		String hidePageNav = pageStyle.getDirectChildValue("hidePageNavigation");
		if (hidePageNav != null) {
			setHidePageNavigation(Boolean.valueOf(hidePageNav));
		}

		// allowDirectPageJumpNavigation
		String allowDirectPageJump = pageStyle.getDirectChildValue("allowDirectPageJumpNavigation");
		if (allowDirectPageJump != null) {
			setAllowDirectPageJumpNavigation(Boolean.valueOf(allowDirectPageJump));
		}

		// useShortPageJumpNavigation
		String useShortPageJump = pageStyle.getDirectChildValue("useShortPageJumpNavigation");
		if (useShortPageJump != null) {
			setUseShortPageJumpNavigation(Boolean.valueOf(useShortPageJump));
		}
	}

	/**
	 * The paging flags come from the paging entry, and the title formula is set only when present.
	 */
	protected void initializePagingList(Type list, Type paging) {
		ListInfo listInfo = new ListInfo(list, getType());
		setPagingListInfo(listInfo);
		
		initPaging(paging);
		
		String pagingTitleFormula = paging.getDirectChildValue("pageTitleFormula");
		if (pagingTitleFormula != null) {
			setPagingTitleFormula(pagingTitleFormula);
		}
	}

	/**
	 * Tests whether the table lines should be have different css style (even and odd lines) 
	 * or not
	 * 
	 * @return true, zebra will be used, otherwise false 
	 */
	public boolean isUseTableLayoutZebra() {
		// A missing useZebra property means no zebra striping.
		Boolean use = getBooleanProperty("", "useZebra");
		if (use != null) {
			return use.booleanValue();
		}
		else {
			return false;
		}
	}

	/**
	 * Sets, must zebra cebra be used or not
	 * 
	 * @param use
	 */
	public void setUseTableLayoutZebra(boolean use) {
		setBooleanProperty("useZebra", use);
	}

	/**
	 * Returns the css style for the odd table rows.
	 * 
	 * @return the css style for the odd table rows.
	 */
	public String getTableLayoutOddStyle() {
		return getStringProperty("oddCssStyle");
	}
	
	/**
	 * Returns the css style for the even table rows.
	 * 
	 * @return the css style for the even table rows.
	 */
	public String getTableLayoutEvenStyle() {
		return getStringProperty("evenCssStyle");
	}
	
	/**
	 * Returns the css style for the table.
	 * 
	 * @return the css style for the table.
	 */
	public String getTableLayoutStyle() {
		return getStringProperty("cssStyle");
	}
	
	/**
	 * Sets the css style for the odd table rows.
	 * 
	 * @param cssParam
	 *            the css style for the odd table rows.
	 */
	public void setTableLayoutOddStyle(String cssParam) {
		setProperty("oddCssStyle", cssParam);
	}
	
	/**
	 * Sets the css style for the even table rows.
	 * 
	 * @param cssParam
	 *            the css style for the even table rows.
	 */
	public void setTableLayoutEvenStyle(String cssParam) {
		setProperty("evenCssStyle", cssParam);
	}
	
	/**
	 * Sets the css style for the table.
	 * 
	 * @param cssParam
	 *            the css style for the table.
	 */
	public void setTableLayoutStyle(String cssParam) {
		setProperty("cssStyle", cssParam);
	}

	/**
	 * @return true, is the list showing restrictive page numbers, else false.
	 */
	public boolean isUsingRestrictivePaging() {
		Boolean usingRestPag = getBooleanProperty("list/UNNAMED1/paging/useRestrictivePaging");
		return usingRestPag != null? usingRestPag.booleanValue() : false;
	}

	/**
	 * Passing null removes the property, so the getter goes back to its default, which is false
	 * here.
	 */
	public void setUseRestrictivePaging(Boolean use) {
		if (use == null) {
			removeProperty("list/UNNAMED1/paging/useRestrictivePaging");
		}
		else {
			setBooleanProperty("list/UNNAMED1/paging/useRestrictivePaging", use);
		}
	}

	/**
	 * @return the restrictive paging level, "warning" if none is set.
	 */
	public String getRestrictivePagingLevel() {
		String level = getStringProperty("list/UNNAMED1/paging/restrictivePagingLevel");
		if (level == null) {
			// Default level when none is configured.
			level = "warning"; 
		}
		return level;
	}

	public void setRestrictivePagingLevel(String level) {
		setProperty("list/UNNAMED1/paging/restrictivePagingLevel", level);
	}

	/**
	 * @return true, if the list uses wizard paging, else false.
	 */
	public boolean isUsingWizardPaging() {
		Boolean usingWiz = getBooleanProperty("list/UNNAMED1/paging/useWizardPaging");
		return usingWiz != null? usingWiz.booleanValue() : false;
	}

	public void setUseWizardPaging(Boolean use) {
		if (use == null) {
			removeProperty("list/UNNAMED1/paging/useWizardPaging");
		}
		else {
			setBooleanProperty("list/UNNAMED1/paging/useWizardPaging", use);
		}
	}

	/**
	 * @return true, page navigation should be hide, else false
	 */
	public boolean hidePageNavigation() {
		Boolean hide = getBooleanProperty("list/UNNAMED1/paging/hidePageNavigation");
		if (hide != null) {
			return hide.booleanValue();
		}
		else {
			return false;
		}
	}

	public void setHidePageNavigation(Boolean hide) {
		if (hide == null) {
			removeProperty("list/UNNAMED1/paging/hidePageNavigation");
		}
		else {
			setBooleanProperty("list/UNNAMED1/paging/hidePageNavigation", hide);
		}
	}

	/**
	 * @return true, direct page jumps should be allowed, else false
	 */
	public boolean allowDirectPageJumpNavigation() {
		Boolean directJump = getBooleanProperty("list/UNNAMED1/paging/allowDirectPageJumpNavigation");
		if (directJump != null) {
			return directJump.booleanValue();
		}
		else {
			// Unlike the other paging flags, direct page jumps are allowed unless explicitly
			// switched off.
			return true;
		}
	}

	public void setAllowDirectPageJumpNavigation(Boolean directJump) {
		if (directJump == null) {
			removeProperty("list/UNNAMED1/paging/allowDirectPageJumpNavigation");
		}
		else {
			setBooleanProperty("list/UNNAMED1/paging/allowDirectPageJumpNavigation", directJump);
		}
	}

	/**
	 * @return true, use short page jumps, else false
	 */
	public boolean useShortPageJumpNavigation() {
		Boolean directJump = getBooleanProperty("list/UNNAMED1/paging/useShortPageJumpNavigation");
		if (directJump != null) {
			return directJump.booleanValue();
		}
		else {
			return false;
		}
	}

	public void setUseShortPageJumpNavigation(Boolean shortNav) {
		if (shortNav == null) {
			removeProperty("list/UNNAMED1/paging/useShortPageJumpNavigation");
		}
		else {
			setBooleanProperty("list/UNNAMED1/paging/useShortPageJumpNavigation", shortNav);
		}
	}

	/**
	 * init splitter layout model
	 */
	private void initSplitterLayout(Type tableLayoutType) {
		Type spType = tableLayoutType.getDirectChild("splitPanel");

		// just set the properties 
		setProperty("splitter", spType.serialize().toString());

		// register this type as view context of every split panel target
		List targets = new Vector();
		DOMHelper.getAllChilds(spType, "target", null, targets);
		for (int t = 0; t < targets.size(); t++) {
			String xpath = ((SimpleType) targets.get(t)).getPlainValue();
			if (xpath != null) {
				// Target XPaths are resolved relative to this type. Targets that are empty or do
				// not resolve are skipped without any message.
				Type refType = TypePathExecuter.getInstance().getTypeForXPath(getType(), xpath, false, true);
				if (refType != null) {
					refType.addViewContextType(getType(), false);
				}
			}
		}
	}

	/**
	 * @return true, if the table layout is using a fixed column layout.
	 */
	public boolean isFixedColumnLayout() {
		return getFixedColumnLayoutDefinition() != null;
	}

	/**
	 * init fixed column layout model
	 * 
	 * @param tableLayoutType
	 */
	private void initFixedColumnLayout(Type tableLayoutType) {
		// cols is required. A missing or non-numeric value throws NumberFormatException from
		// Integer.valueOf.
		int cols = Integer.valueOf(tableLayoutType.getDirectChildValue("cols"));
		boolean useDynamicWidth = Boolean.valueOf(tableLayoutType.getDirectChildValue("useDynamicWidth"));
		String layoutStyle = tableLayoutType.getDirectChildValue("layout");
		String labelOrientationS = tableLayoutType.getDirectChildValue("labelOrientation");
		String colCSSClass = tableLayoutType.getDirectChildValue("colCSSClass");

		// Label orientation defaults to the global definition. A configured value must match an
		// enum constant name exactly, or valueOf throws IllegalArgumentException.
		ListInfo.LABEL_ORIENTATION labOrient = tableLayoutType.getDOM().getGlobalDefinition().getLabelOrientation();
		if (labelOrientationS != null) {
			labOrient = ListInfo.LABEL_ORIENTATION.valueOf(labelOrientationS);
		}
		initFixedColumnLayout(cols, useDynamicWidth, ListInfo.LAYOUT_TYPE.get(layoutStyle),
				colCSSClass, labOrient, null);
	}

	/**
	 * init fixed column layout model
	 * 
	 * @param cols
	 * @param useDynamicWidth
	 * @param layoutType
	 * @param labelOrientation
	 */
	public void initFixedColumnLayout(int cols, boolean useDynamicWidth, ListInfo.LAYOUT_TYPE layoutType,
									  String colCSSClass, ListInfo.LABEL_ORIENTATION labelOrientation, ISubTypeSelector visualizerSelector) {
		// The FixedColumnInfo under "fixedColumn" is what isFixedColumnLayout() checks for.
		FixedColumnInfo fci = new FixedColumnInfo(cols, useDynamicWidth, layoutType, colCSSClass,
												  labelOrientation, visualizerSelector);
		setProperty("fixedColumn", fci);
	}

	/**
	 * @return  the user defined list actions  or null
	 */
	public List<ActionDefinition> getUserListActions() {
		return (List) getProperty("userActions");
	}

	private void initializeHelp(Type helpType) {
		if (helpType != null) {
			String helpText = helpType.getDirectChildValue("id");
			if (helpText != null) {
				setProperty("/help", helpText);
			}
		}
	}

	/**
	 * Get the help text for the specified language.
	 * 
	 * @param language
	 * @return the help text, or <code>null</code> if
	 *         no help was defined.
	 */
	public String getHelpText(String language) {
		return getNLS("help", null, null);
	}

	/**
	 * Get the help URL
	 * 
	 * @return the help URL
	 */
	public String getHelpURL() {
		return getStringProperty("/help");
	}

    /**
	 * Get the help text for the language being used by the current document,
	 * falling back to the type's annotation if configured.
	 * 
	 * @return the help text for the current document's language.
	 */
	public String getHelpText() {
		String helpText = null;

		if (getDOM() != null && getDOM().getLanguage() != null) {
			helpText =  getHelpText(getDOM().getLanguage());
		}
		// The type's annotation is used as help only when no help text was found and the global
		// definition enables annotation help.
		if (helpText == null && getDOM().getGlobalDefinition().isUsingAnnotationHelp()) {
			helpText = DOMHelper.getAnnotation(getType());
		}
		return helpText;
	}
	
	/**
	 * Method for initialize of a plugins.
	 * 
	 * @param beansSpec
	 */
	private void initializePlugins(Type beansSpec) {

		// The plugIn entry is used both as a ListType for its size and as a List for element
		// access.
		int pSize = ((ListType)beansSpec).size();

		if (pSize > 0) {
			List<Type> beans = (List) beansSpec;

			for (int i = 0; i < pSize; i++) {

				Type bean = beans.get(i);
				PluginBean plugin = initializePlugin(getType(), bean);
			
				String rendererID = bean.getDirectChildValue("renderer");
				
				// Only enabled plugins are registered. rendererID may be null when the bean names
				// no renderer.
				if (plugin != null && plugin.isEnabled()) {
					setPluginBean(plugin, rendererID);
				}
			}
		}
	}

	public static PluginBean initializePlugin(Type source, Type bean) {
		return initializePlugin(source, bean, "class", true);
	}
	
	public static PluginBean initializePlugin(Type source, Type bean, String attrName, boolean isVisualizer) {
		PluginBean pluginBean = null;

		String plugInClassName = bean
				.getDirectChildValue(attrName);
		
		if (plugInClassName != null) {
			plugInClassName = plugInClassName.trim();
		}

		// Class names already recorded in getWrongPlugins() are skipped entirely, so this method
		// returns null for them, as it does for a missing or blank class attribute.
		if (plugInClassName != null && plugInClassName.length() > 0
				&& getWrongPlugins().get(plugInClassName) == null) {
			try {
				// A failed component check is only logged when warnings are enabled. The
				// PluginBean below is still built and returned.
				checkPluginComponent(source.getDOM(), plugInClassName, isVisualizer);
			} catch(PluginException e) {
				if (LogRegistry.getInstance().logWarnings()) {
					LogRegistry.getInstance().warn(StyleDefinition.class,
						"Not possible to register plugin=" + plugInClassName);
					LogRegistry.getInstance().warn(StyleDefinition.class,
						e.getMessage());
				}
			}

			List paramList = (ListType) bean.getDirectChild("param");
			// The array is sized to the full param list, but null entries are not stored. With 3
			// params and one null, slots 0 and 1 are filled and slot 2 stays null.
			MethodParameter[] methodParamters = new MethodParameter[paramList
			                                                        .size()];

			int paramCounter = 0;

			for (int p = 0; p < paramList.size(); p++) {
				Type param = (Type) paramList.get(p);

				if (param != null) {
					String attrType = param.getDirectChildValue("type");
					String value = param.getDirectChildValue("value");
					MethodParameter methodParamter = new MethodParameter(source,
							attrType, value);

					methodParamters[paramCounter] = methodParamter;
					paramCounter++;
				}
			}

			pluginBean = new PluginBean(plugInClassName, methodParamters);
			
			// The enabled flag is changed only when the attribute is present. Otherwise the
			// PluginBean keeps whatever state its constructor gave it.
			String isEnabled = bean.getDirectChildValue("enabled");
			if (isEnabled != null) {
				pluginBean.setEnabled(StringUtil.isTrue(isEnabled));
			}
		}
		return pluginBean;
	}

	/**
	 * @return String, the default value for a leaf or null
	 */
	public String getLeafDefaultValue() {
		return getProperty("/XUI/component/styleleaf/component/value/singleValue/defaultValue"
				, "leaf/component/value/singleValue/defaultValue");
	}
	
	/**
	 * @param value, the default value for a leaf or null
	 */
	public void setLeafDefaultValue(String value) {
		setProperty("leaf/component/value/singleValue/defaultValue", value);
	}

	/**
	 * @return boolean, true, if the initial value for this leaf is null
	 */
	public boolean isLeafDefaultNullValue() {
		return getProperty("leaf/component/value/nullValue") != null;
	}
	
	/**
	 * @return true, if the leaf's enumeration should be rendered as href style
	 */
	public boolean isLeafComponentHRef() {
		return getBooleanProperty("leaf/component/href");
	}

	/**
	 * @return the value of the enumeration-selection which should be used int case of 
	 * truncated enumerations
	 */
	public String getLeafEnumerationDefaultSelection() {
		return getProperty("/XUI/component/styleleaf/component/value/enumeration"
				, "leaf/component/value/enumeration/defaultSelection");
	}
	
	/**
	 * @param defaultSelection the value of the enumeration-selection which should be used int case of 
	 * truncated enumerations
	 */
	public void setLeafEnumerationDefaultSelection(String defaultSelection) {
		setProperty("leaf/component/value/enumeration/defaultSelection", defaultSelection);
	}

	/**
	 * @param type the enumeration type for the leaf
	 */
	public void setLeafEnumerationType(String type) {
		setProperty("leaf/component/value/enumeration/type", type);
	}
	
	/**
	 * @return String, the type of enumeration, falling back to the global enumeration type
	 */
	public String getLeafEnumerationType() {
		String leafEnum = getStringProperty("leaf/component/value/enumeration/type");
		if (leafEnum != null) {
			return leafEnum;
		} else if (getDOM() != null) {
			// The global enumeration type is used only when the leaf sets none. Without a document
			// the result is null.
			leafEnum = getDOM().getGlobalDefinition().getGlobalEnumerationType();
		}
		return leafEnum;
	}
}
