package com.brirelin.core.xui;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.StringUtil;
import java.util.List;
import java.util.Vector;

/**
 * Style settings for one type: captions, tree entries, PDF sizes, visibility, edit rights and
 * value handling. Visibility and rights can be overridden at runtime.
 */
public final class StyleDefinition extends AbstractXUIElement implements XUITypes, XUIElementPaths {
	
	private Type _captionOccurrenceDependsOnThisType;

    /**
     * The byte fields are tri-state: -1 means not set, 0 false, 1 true.
     */
    private byte _isVisible = -1;
    private byte _isEditableRuntime = -1;
    private Boolean _isVisibleAtRuntime = null;
    private byte _hasEditRight = -1;
    private byte _hasVisibleRight = -1;

    private boolean _evalParentVisibility = true;

    /**
     * Returns true if the type, or any ancestor, is the selected tab of a tab-holding parent.
     */
    public boolean isInSelectedTab(){
        //go up parents and check if one has tabHolder
    	Vector<Type> typesToCheck = new Vector<Type>();
    	typesToCheck.add(this.getType());
    	// The vector is a work list: each parent is appended, so the loop climbs to the root.
    	for(int i = 0; i < typesToCheck.size(); i++){
    		Type type = typesToCheck.get(i);
    		if(type.getParent() != null &&
    				type.getParent().getStyle().isTabHolder()){
    			if(type.getParent().getStyle().getSelectedTabType() != null &&
        				type.getParent().getStyle().getSelectedTabType().equals(type))
        			return true;
    		}
    		if(type.getParent() != null)
    			typesToCheck.add(type.getParent());
    	}
        return false;
    }
    
    public boolean isInTableLayoutContext(){
        boolean isInTableLayout = getType().getTableViewContextTypes() != null;
        return isInTableLayout;
    }
    
    /**
     * Only the type's own table context and its direct parent's are checked, not further
     * ancestors.
     */
    public boolean hasTableLayoutParent(){
    	if(getType().getTableViewContextTypes() != null)
    		return true;
    	if(getType().getParent() != null)
    		return getType().getParent().getStyle().isInTableLayoutContext();
    	return false;
    }
	
	public boolean isTreeEntryAlways() {
		String treeEnMode = getTreeEntryMode();
		if(treeEnMode != null &&
			treeEnMode.equals("always"))
			return true;
		return false;
	}
	
	
	public String getTreeEntryMode() {
		String path = "/treeEntry/occurrence/visibility";
		String occVis = (String) getProperty(path);
		if(occVis != null)
			return occVis;
		return null;
	}
	
	public boolean isTreeEntryDependingOn(){
		String treeEnMode = getTreeEntryMode();
		if(treeEnMode != null &&
			treeEnMode.equals("dependsOn"))
			return true;
		return false;
	}
	
	public String getTreeEntryDependsOnXPath(){
		return getStringProperty("/treeEntry/occurrence/visibility/dependsOn");
	}

	public boolean isTreeEntryNever() {
		String treeEnMode = getTreeEntryMode();
		if(treeEnMode != null &&
			treeEnMode.equals("never"))
			return true;
		return false;
	}

	public boolean isTreeEntryApplyOnAllDescendants(){
		String applOnDesc = getTreeEntryApplyOnDescendants();
		if(applOnDesc != null)
			return applOnDesc.equals("allDescendants");
		return false;
	}
	
	public boolean isTreeEntryApplyOnDirectDescendants(){
		String applOnDesc = getTreeEntryApplyOnDescendants();
		if(applOnDesc != null)
			return applOnDesc.equals("directDescendants");
		return false;
	}
	
	private String getTreeEntryApplyOnDescendants(){
		return getStringProperty("/treeEntry/occurrence/applyOnDescendants");
	}	

	public boolean isTreeEntryFocusable(){
		return getBooleanProperty("/treeEntry/occurrence/isFocusable");
	}
	public boolean isTreeEntryAllowSearch(){
		return getBooleanProperty("/treeEntry/showSearch");
	}
	/**
	 * Precedence: the type's own caption visibility, then an inherited apply-on-descendants rule,
	 * then global hiding rules, then defaults by type kind and parent view.
	 */
	public boolean hasCaption() {
		boolean hasCaption = false;
		Type parent = getType().getParent();
		
		String captionOccurrence = getCaptionVisibility();
		
		if (captionOccurrence != null) {
			if (captionOccurrence.equals("always"))
				return true;
			else if (captionOccurrence.equals("never"))
				return false;
			else if (captionOccurrence.equals("dependsOn")) {
				hasCaption = false;
				// The dependsOn target is resolved by XPath only once and cached. A failed or
				// empty lookup is retried on the next call.
				if(_captionOccurrenceDependsOnThisType == null && 
						getCaptionOccurrenceDependsOnXPath() != null &&
						getCaptionOccurrenceDependsOnXPath().length() > 0){
					try {
						List list = TypePathExecuter.getInstance().processXPath(getType(), getCaptionOccurrenceDependsOnXPath());
						if(list != null && list.size() > 0)
							_captionOccurrenceDependsOnThisType = (Type)list.get(0);
					}
					catch(Exception ex){
						if(LogRegistry.getInstance().logInfos())
							LogRegistry.getInstance().info(getClass(), ex.getMessage());
					}					
				}
				// A target equal to this type is skipped, because asking it would recurse into
				// this method forever. No usable target gives false.
				if(_captionOccurrenceDependsOnThisType != null && _captionOccurrenceDependsOnThisType != getType())
					hasCaption = _captionOccurrenceDependsOnThisType.getStyle().hasCaption();
				else {
					if(LogRegistry.getInstance().logInfos())
						LogRegistry.getInstance().info(getClass(), getXUIDefinition().getXUIXPath() 
							+ ": captionOccurrence dependent -> wrong xpath");
				}
				return hasCaption;
			}
		} else {
			// search recursively for occurrence of parent
			Type refCaptionParent = getReferencedCaptionOccurrenceParent(getType());
			// The search starts at this type itself, so excluding it avoids recursing into this
			// method.
			if(refCaptionParent != null && refCaptionParent != getType()){
				boolean hasParentCaption = refCaptionParent.getStyle().hasCaption();
				String applyOnDescendants = refCaptionParent.getStyle().getCaptionOccurrenceApplyOnDescendants();
				if(applyOnDescendants != null){
					// A directDescendants rule applies only when the rule holder is the immediate
					// parent. allDescendants applies at any depth.
					if(applyOnDescendants.equals("directDescendants") && parent == refCaptionParent) {
						// The inherited value is written onto this style, so later calls take the
						// explicit branch.
						setCaptionOccurrence(hasParentCaption, null); 
						return hasParentCaption;
					}
					else if(applyOnDescendants.equals("allDescendants")) {
						setCaptionOccurrence(hasParentCaption, applyOnDescendants);
						return hasParentCaption;
					}
				}
			}
		}
		if (getDOM().getGlobalDefinition().isGlobalCaptionHideUnnamed()) {
			if (getType().isAnonymous())
				return false;
		}

		if (getType().isComposite() && 
				getType().getDOM().getGlobalDefinition().isGlobalCaptionHideIfOnlyOneVisibleChild()) {
			if (((AbstractCompositeType) getType()).hasOnlyOneVisibleChild())
				return false;
		}
		
		if(!getType().isSimple() && parent != null && 
			parent.getStyle().getChildrenView() != null){
			String childrenView = parent.getStyle().getChildrenView();
			// Any children view starting with "separator_" shows captions for non-simple children.
			if(childrenView.equals("separator_classic") || childrenView.startsWith("separator_"))
				return true;
		} else if (parent != null && parent.isChoice()) {
			return false;
		} else if (!getType().isSimple() && !getType().isRoot() && parent != null 
				&& !parent.getStyle().isDialogMode()) {
			
			// Composites and lists of non-simple items get a caption unless they hold their own
			// view.
			if ((getType().isComposite() && !isSelfViewHolder())
					|| (getType().isList() && !isSelfViewHolder() && !((ListType) getType())
							.getEditingType().isSimple())) {
				return true;
			}
		}
		return hasCaption;
	}
	
	/**
	 * Returns the nearest type, starting with the argument, that sets a caption
	 * apply-on-descendants rule, or null.
	 */
	private Type getReferencedCaptionOccurrenceParent(Type parentType) {
		while(parentType != null){
			String applyOnDesc = parentType.getStyle().getCaptionOccurrenceApplyOnDescendants();
			if(applyOnDesc != null){
				return parentType;
			}
			parentType = parentType.getParent();
		}
		return null;
	}

	private Type getReferencedTreeOccurrenceParent(Type parentType) {
		while(parentType != null){
			String applyOnDesc = null;
			// Types without a UI definition are passed over without reading their style.
			if(parentType.hasUIDefinition())
				applyOnDesc = parentType.getStyle().getTreeEntryApplyOnDescendants();
			if(applyOnDesc != null){
				return parentType;
			}
			parentType = parentType.getParent();
		}
		return null;
	}

	/**
	 * isDirectParent stays fixed for the whole walk. The direct-descendants rule can match only
	 * when it is true, and the all-descendants rule matches at any depth.
	 */
	private Type getReferencedCaptionIndentParent(Type parentType, boolean isDirectParent) {
		while(parentType != null){
			boolean applyOnAllDesc = parentType.getStyle().isCaptionIndentApplyOnAllDescendants();
			boolean applyOnDirectDesc = parentType.getStyle().isCaptionIndentApplyOnDirectDescendants();
			if(applyOnAllDesc){
				return parentType;
			}
			else if(isDirectParent && applyOnDirectDesc){
				return parentType;
			}
			parentType = parentType.getParent();
		}
		return null;
	}

	public int getPDFCaptionIndent() {
		String path = "PDF_CAPTION_INDENT";
		if (getFloatProperty(path) != null) {
			// Stored as Float and truncated to int, e.g. 12.7 gives 12. -1 means not set.
			Integer value = new Integer(getFloatProperty(path).intValue());
			if (value != null)
				return value.intValue();
		}
		return -1;
	}

	public int getPDFLabelIndent() {
		String path = "PDF_LABEL_INDENT";
		if (getFloatProperty(path) != null) {
			Integer value = new Integer(getFloatProperty(path).intValue());
			if (value != null)
				return value.intValue();
		}
		return -1;
	}

	public void setPDFCaptionIndent(int captionIndent) {
		String path = "PDF_CAPTION_INDENT";
		setProperty(path, new Float(captionIndent));
	}

	public void setPDFLabelIndent(int labelIndent) {
		String path = "PDF_LABEL_INDENT";
		setProperty(path, new Float(labelIndent));
	}
	
	public float getPDFCaptionFontSize() {
		String path = "PDF_CAPTION_FONT_SIZE";
		if (getProperty(path) != null) {
			// The property must hold a Float. -1 means not set.
			Float value = (Float) getProperty(path);
			if (value != null)
				return value.floatValue();
		}
		return -1;
	}

	public void setPDFCaptionFontSize(float fontSize) {
		String path = "PDF_CAPTION_FONT_SIZE";
		setProperty(path, new Float(fontSize));
	}

	public float getPDFLabelFontSize() {
		String path = "PDF_LABEL_FONT_SIZE";
		if (getProperty(path) != null) {
			Float value = (Float) getProperty(path);
			if (value != null)
				return value.floatValue();
		}
		return -1;
	}

	public void setPDFLabelFontSize(float fontSize) {
		String path = "PDF_LABEL_FONT_SIZE";
		setProperty(path, new Float(fontSize));
	}

	public float getPDFComponentFontSize() {
		String path = "PDF_COMPONENT_FONT_SIZE";
		if (getProperty(path) != null) {
			Float value = (Float) getProperty(path);
			if (value != null)
				return value.floatValue();
		}
		return -1;
	}

	public void setPDFComponentFontSize(float fontSize) {
		String path = "PDF_COMPONENT_FONT_SIZE";
		setProperty(path, new Float(fontSize));
	}
	
	public boolean isUsingPlugIn(){
		
		// Plugins are honoured only under a community licence or the enterprise edition. Without
		// one, no plugin bean is looked up.
		boolean allowPlugins = LicenseChecker.getInstance().hasCommunityLicense() || LicenseChecker.getInstance().isEnterpriseEdition();
		
		if(!allowPlugins)
			return false;
		
		if(getPluginBean() != null)
			return true;

		// A renderer-specific plugin is tried after the generic one.
		if (getPluginBean(getDOM().getRenderRequestVisualizerFactory().getRendererID()) != null)
			return true;
		
		return false;
	}

	public void setVisible(boolean visible){
		// The cache and the stored property are updated together, so isVisibleNoHash stays
		// consistent.
		_isVisible = visible ? (byte)1 : (byte)0;
		setBooleanProperty("mode/visible", visible);
	}

	public void setEditableAtRuntime(boolean editable){
		_isEditableRuntime = (byte)(editable ? 1 : 0);
	}
	public void setEditRight(boolean editable){
		_hasEditRight = (byte)(editable ? 1 : 0);
	}
	public void setVisibleRight(boolean editable){
		_hasVisibleRight = (byte)(editable ? 1 : 0);
	}
	public boolean hasEditRight(){
		// Unset rights count as granted.
		if(_hasEditRight == -1)
			return true;
		return _hasEditRight == 1;
	}
	public boolean hasVisibleRight(){
		if(_hasVisibleRight == -1)
			return true;
		return _hasVisibleRight == 1;
	}	
	/**
	 * The edit right overrides everything, then the runtime override, then the design-time
	 * editable flag.
	 */
	public boolean isEditableAtRuntime(){
		if(!hasEditRight())
			return false;
		if(_isEditableRuntime == -1)
			return isEditable();
		 return _isEditableRuntime == 1;
	}

	public void setVisibleAtRuntime(Boolean visible){
		if(visible == null)
			_isVisibleAtRuntime = null;
		else
			_isVisibleAtRuntime = visible.booleanValue();
	}
	public boolean isVisibleAtRuntime(){
		return isVisibleAtRuntime(false);
	}
	/**
	 * Without a runtime override, the argument is passed to isVisible as its atRuntime flag.
	 */
	public boolean isVisibleAtRuntime(boolean parentRuntimeCheck){
		if(!hasVisibleRight())
			return false;
		if(_isVisibleAtRuntime == null)
			return isVisible(parentRuntimeCheck);
		 return _isVisibleAtRuntime;
	}
	/**
	 * Returns null when no runtime override is set, and false when the visible right is withheld.
	 */
	public Boolean getVisibleAtRuntime(){
		if(!hasVisibleRight())
			return Boolean.valueOf(false);
		 return _isVisibleAtRuntime;
	}	
    public void setEnabled(boolean enabled) {
        setEditable(enabled);
    }

    public boolean isEnabled() {
        return isEditable();
    }

	/**
	 * Reads "mode/visible" once and caches it. If the property is missing, the value stays -1 and
	 * is read again on each call.
	 */
	public byte isVisibleNoHash(){
		if(_isVisible == -1){
			Boolean isVisible = super.getBooleanProperty("/XUI/component/style", "mode/visible");
			if(isVisible == null)
				_isVisible = -1;
			else if(isVisible)
				_isVisible = (byte)1;
			else
				_isVisible = (byte)0;
		}
		return _isVisible;
	}

	public boolean isVisible(){
		return isVisible(false);
	}

	public boolean isVisible(boolean atRuntime){
		return isVisible(atRuntime, true, isCheckingParentVisibility());
	}

    /**
     * Order matters: no DOM means visible, a missing right hides, and the HTML2PDF printable
     * setting wins over everything else. The global mandatory-only and hide-empty modes then
     * return directly, so the parent check is skipped for them.
     */
    public boolean isVisible(boolean atRuntime, boolean checkLayoutContext, boolean isCheckingParentVisibility) {
        if (getDOM() == null)
            return true;
        if (!hasVisibleRight())
            return false;
        if (getDOM().isHTML2PDF()) {
            String printable = getPrintable();
            if (printable != null) {
                if (printable.equals("always"))
                    return true;
                if (printable.equals("never"))
                    return false;
            }
        }
        Type type = getType();
        byte isVisible = isVisibleNoHash();
        GlobalDefinition globDef = getDOM().getGlobalDefinition();
        if (globDef.isShowingOnlyMandatoryElements()) {
            boolean isInMandatoryAxis = ((AbstractType) type).isMandatoryAxis();
            return isInMandatoryAxis;
        }

        if (globDef.hideEmptyElements()) {
            return ((AbstractType) type).hasEmptyContent(true, true);
        }
        boolean visible = false;
        // -1 (unset): key-ref attributes are always shown, other attributes follow the global
        // setting, and elements show if label or editor is visible. 0 leaves visible false.
        if (isVisible == -1) {
            if (type.isAttribute()) {
                if (((SimpleType) type).isKeyRef())
                    visible = true;
                else
                    visible = globDef.isShowAttributes();
            } else
                visible = isLabelVisible() || isEditorComponentVisible();

        } else if (isVisible == 1) {
            visible = isLabelVisible() || isEditorComponentVisible();
        }
        // Parent visibility is checked recursively up the chain. It is skipped inside a table
        // layout when checkLayoutContext is set.
        if (visible && type.getParent() != null && isCheckingParentVisibility
                && !(checkLayoutContext && isInTableLayoutContext())) {
            if (atRuntime)
                visible = type.getParent().getStyle().isVisibleAtRuntime();
            else
                visible = type.getParent().getStyle().isVisible();
        }
        return visible;
    }
	
	/**
	 * Like isVisible but ignores the "mode/visible" flag, rights, runtime overrides and parents.
	 */
	public boolean checkStyleVisibility(){
        Type type = getType();
		GlobalDefinition globDef = getDOM().getGlobalDefinition();
        if (globDef.isShowingOnlyMandatoryElements()) {
            boolean isInMandatoryAxis = ((AbstractType) type).isMandatoryAxis();
            return isInMandatoryAxis;
        }
        if (globDef.hideEmptyElements())
            return ((AbstractType) type).hasEmptyContent(true, true);

        boolean visible = false;

		if (type.isAttribute()) {
            if (((SimpleType) type).isKeyRef())
                visible = true;
            else
                visible = globDef.isShowAttributes();
        } else
            visible = isLabelVisible() || isEditorComponentVisible();
        return visible;
	}
	
	/**
	 * Combines style rules, the runtime override (unset counts as visible) and reachability from
	 * the root.
	 */
	public boolean checkVisible(){
        if (getDOM() == null)
            return true;
        Type type = getType();

        boolean visible = checkStyleVisibility()
                && (getVisibleAtRuntime() == null || getVisibleAtRuntime().booleanValue());
        if (visible) {
            visible = DOMHelper.isRootReachable(type, null, true);
        }
        return visible;
	}
	
	public boolean isCheckingParentVisibility(){
		return _evalParentVisibility;
	}
	
	public void setCheckingParentVisibility(boolean eval){
		_evalParentVisibility = eval;
	}

	public void setIsVisibleInOptionalTreeMode(boolean isVisible){
		setBooleanProperty("isVisibleInOptionalTreeMode", isVisible);
	}
	
	/**
	 * Applies only when the tree entry is shown as optional. Otherwise it always returns true. An
	 * explicit property wins over content.
	 */
	public boolean isVisibleInOptionalTreeMode(){
        Type type = getType();
        if (type.getStyle().isTreeEntryShowAsOptional()) {
			Boolean value = (Boolean)getProperty("isVisibleInOptionalTreeMode");
			if (value == null) {
				// no explicit value set: decide by content
				if (isSelfViewHolder())
					return true;
				// Self view holders and list items are always shown.
				if (type.getParent() != null && type.getParent().isList())
					return true;
				
                if (type.isComposite())
					return !((CompositeType)type).hasEmptyContent(true, true);
                if (type.isList())
					return ((ListType)type).getList().size() > 0;
				return ((SimpleType)type).getValue() != null;
			}
			else
				return value.booleanValue();
		}
		return true;
	}
	
	/**
	 * The property path depends on the type kind. A missing property counts as visible.
	 */
	public boolean isLabelVisible(){
		String path = null;
		Type type = getType();
		if(type.isComposite()){
			if(type.isChoice())
				path = "choice/labelVisible";
			else
				path = "layout/labelComponent/label/visible";
		}
		else if(type.isList())
			path = "list/labelComponent/label/visible";
		else
			path = "leaf/label/visible";
		
		Boolean isVisible = super.getBooleanProperty("/XUI/component/style", path);
		if(isVisible == null)
			return true;
		return isVisible;
	}
	
	public void setListLabelVisible(boolean visible){
		setBooleanProperty("list/labelComponent/label/visible", visible);
	}
	
	public void setLabelVisible(boolean visible){
		// The path is built under getStartElement(), e.g. "leaf/label/visible" for a start element
		// "leaf".
		String path = getStartElement() + "/" + "label" + "/" + "visible";
		setProperty(path, new Boolean(visible));
	}

	public void setEditorComponentVisible(boolean visible){
		String path = getStartElement() + "/" + "component" + "/" + "visible";
		setProperty(path, new Boolean(visible));
	}

	public boolean isEditorComponentVisible(){
		String path = null;
		if(getType().isComposite())
			path = "layout/labelComponent/component/visible";
		else if(getType().isList())
			path = "list/labelComponent/component/visible";
		else
			path = "leaf/component/visible";
		
		Boolean isVisible = super.getBooleanProperty("/XUI/component/style", path);
		if (isVisible == null)
			return true;
		return isVisible;
	}

	public boolean isSerializableAsCDATA(){
		String path = "leaf/component/value/serializeContentAsCDATA";	
		Boolean serializeAsCDATA = super.getBooleanProperty("/XUI/component/style", path);	
		if(serializeAsCDATA == null)
			return false;
		return serializeAsCDATA;
	}
	
	public boolean isEditableComboBoxEnabled(){
		String path = "leaf/component/value/enableEditableComboBox";	
		Boolean enableEditableComboBox = super.getBooleanProperty("/XUI/component/style", path);	
		if(enableEditableComboBox == null)
			return false;
		return enableEditableComboBox;		
	}
	
	public String getActAs(){
		String actAs = getStringProperty("/XUI/component/style", "leaf/component/value/dataType");
		return actAs;
	}
	
	public boolean isAmountControl(){
		return("amount".equals(getActAs()));
	}
	
	/**
	 * The property is stored even for non-simple types. Only simple types are switched to the new
	 * data type.
	 */
	public void setActAs(String actAs){
		if(getType() != null && getType().isSimple())
			dispatchActAs((SimpleType)getType(), actAs);
		setProperty("leaf/component/value/dataType", actAs);
	}
	
	private static void dispatchActAs(SimpleType st, String actAs){
		// A null or empty value leaves the type unchanged. "amount" acts as double, and unknown
		// values act as string.
		if(!StringUtil.isEmpty(actAs)){
			if(actAs.equals("integer"))
				st.actAsInteger();
			else if(actAs.equals("date"))
				st.actAsDate();
			else if(actAs.equals("time"))
				st.actAsTime();
			else if(actAs.equals("dateTime"))
				st.actAsDateTime();
			else if(actAs.equals("double"))
				st.actAsDouble();				
			else if(actAs.equals("boolean"))
				st.actAsBoolean();
			else if(actAs.equals("amount"))
				st.actAsDouble();
			else// default actAs = String
				st.actAsString();
		}
	}
	
	public void setSerializableAsCDATA(boolean isCDATA){
		setBooleanProperty("leaf/component/value/serializeContentAsCDATA", isCDATA);
	}
	
	public boolean allowFreetextChoice(){
		boolean allow = true;
		// Non-simple types always allow free text.
		if(getType().isSimple()){
			allow = getBooleanProperty("leaf/component/value/enumeration/allowFreeText");
		}
		return allow;
	}

	public boolean allowEmptyEnumChoice(){
		boolean allow = true;
		if(getType().isSimple()){
			allow = getBooleanProperty("leaf/component/value/enumeration/allowEmpty");
		}
		return allow;
	}	

	public final boolean allowEmptyChoice(){
		return allowEmptyChoice(true);
	}
	
}
