package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.SimpleListEnumeration;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.io.classloader.DBClassLoader;
import java.awt.Dimension;
import java.awt.Point;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Flattens a style definition's type tree into path-keyed properties. Each choice element is
 * resolved by the name of its chosen child, and only the names tested here are stored.
 */
public final class StyleDefinition extends AbstractXUIElement implements XUITypes, XUIElementPaths {

    /**
     * Falls back to the global enumeration orientation when the leaf sets none.
     */
    public String getLeafEnumerationOrientation() {
        String leafEnumOrient = getStringProperty("leaf/component/value/enumeration/orientation");
        if (leafEnumOrient != null) {
            return leafEnumOrient;
        }
        return getDOM().getGlobalDefinition().getGlobalEnumerationOrientation();
    }

    public String getBooleanOrientation() {
        return getStringProperty("leaf/component/booleanVisualizerOrientation");
    }


    public String getLeafEnumerationStringConfiguration() {
        return getStringProperty("leaf/component/value/enumeration/configurationString");

    }

    private void initializeLeaf(final Type leafType) {
        Type componentType = leafType.getDirectChild("component");
        if (componentType != null) {
            Type valueType = componentType.getDirectChild("value");
            if (valueType != null) {
                // Only the chosen child of "value" matters. "nullValue" becomes a flag,
                // "enumeration" is handled separately, and any other choice is copied generically
                // and must be a CompositeType.
                final Type choosenValueType = valueType.getChoosenType();
                if (choosenValueType != null) {
                    final String choosenName = choosenValueType.getName();
                    if (choosenName.equals("nullValue")) {
                        setProperty("leaf/component/value/nullValue", "true");
                    } else if (choosenName.equals("enumeration")) {
                        initEnumeration(choosenValueType);
                    } else {
                      initializeFor("leaf/component/value", (CompositeType) choosenValueType, true);
                    }
                }
            }
            // valueType is reused here for the "label" child. The label and the component are both
            // copied under the "leaf" prefix, with the component applied last.
            valueType = leafType.getDirectChild("label");
            if (valueType != null) {
                initializeFor("leaf", (CompositeType) valueType, true);
            }
            initializeFor("leaf", (CompositeType) componentType, true);
        }
        if(getType().isSimple()) {
            dispatchActAs((SimpleType)getType(), getActAs());
        }
        
        // The leaf default is checked before the enumeration default selection. Once the first
        // call replaces the value, the value no longer equals the schema default. The second call
        // then has no effect unless the leaf default equals the schema default. For example, with
        // schema default "A", leaf default "B" and selection "C", the result is "B".
        if ((getType() != null) && (getType().isSimple())) {
        	if(getLeafDefaultValue() != null)
                checkSimpleDefaultValue(getLeafDefaultValue());
            if(getLeafEnumerationDefaultSelection() != null)
                checkSimpleDefaultValue(getLeafEnumerationDefaultSelection());
        }
    }

    /**
     * The enumeration flag is set even when no source branch matches. In that case no enumeration
     * is set. Sources are matched by identity with the chosen child, so only one of selection,
     * codeSet, xmlResource or implementation is used.
     */
    private void initEnumeration(final Type choosenValueType) {
    
        String sort = choosenValueType.getDirectChildValue("sort");
        // Stored under the plain key "sort", not under a leaf path.
        if(sort != null)
            setProperty("sort", sort);
        setBooleanProperty("isEnumerationType", true);
        Type enumerationType = choosenValueType;
        if (enumerationType != null) {
            Type selectionType = enumerationType.getDirectChild("selection");
            Type codeSetType = enumerationType.getDirectChild("codeSet");
            Type xmlResourceType = enumerationType.getDirectChild("xmlResource");
            Type simpleListImplType = enumerationType.getDirectChild("implementation");
            Type choosenType = enumerationType.getChoosenType();
            if ((selectionType != null) && (choosenType == selectionType)) {
                List selectionList = ((ListType) selectionType).getList();
              // An empty or null selection list sets neither the enumeration nor the "selection"
              // client property.
              if ((selectionList != null) && (selectionList.size() > 0)) {
                  getType().putClientProperty("selection", "selection");
                  String[] enumeration = new String[selectionList.size()];
                  for (int i = 0; i < selectionList.size(); i++) {
                      Type currentSelection = (Type) selectionList.get(i);
                      // Each selection entry must be a SimpleType. Its value becomes one
                      // enumeration entry, in list order.
                      enumeration[i] = ((SimpleType) currentSelection).getValue();
                  }
                  setEnumeration(enumeration);
              }
            } else if ((codeSetType != null) && (choosenType == codeSetType)) {
                String[][] enumeration = initializeCodeSet(codeSetType);
                setEnumeration(enumeration);
            } else if ((xmlResourceType != null) && (choosenType == xmlResourceType)) {
                String[][] enumeration = initializeXmlResource2(xmlResourceType);
                setEnumeration(enumeration);
            } else if ((simpleListImplType != null) && (choosenType == simpleListImplType)) {
                String[][] enumeration = initializeSimpleListImplementation(simpleListImplType);
                setEnumeration(enumeration);
          }
          initializeFor("leaf/component/value", (CompositeType)choosenValueType, true);
        } 

    }

    /**
     * Returns null when the class named by the "class" child is not found or creation fails. Any
     * Throwable is only logged, so a failing list implementation never stops initialization.
     */
    private String[][] initializeSimpleListImplementation(final Type type) {    
        String [][] list=null;
        String className = type.getDirectChildValue("class");
        Class listClass = DBClassLoader.getInstance().findClass(className);
        if (listClass != null) {
            try {
                // Set before the object is created, so this client property remains even if
                // creation or getList fails.
                getType().putClientProperty("implementation", className);
                IntroSpectionHelper.getInstance();
                SimpleListEnumeration listEnumeration = (SimpleListEnumeration) IntroSpectionHelper.createObject(className, IntroSpectionHelper.getMethodParameters(type));
                // The list is assigned before getDefault runs. If getDefault throws, the list
                // obtained here is still returned.
                list = listEnumeration.getList(getType());
                String defaultSelection=listEnumeration.getDefault(getType());
                if(defaultSelection!=null) {
                    // The default from the implementation is stored as the enumeration default
                    // selection. initializeLeaf applies it through checkSimpleDefaultValue after
                    // initEnumeration returns.
                    setLeafEnumerationDefaultSelection(defaultSelection);
                }
            } catch (Throwable t) {
                LogRegistry.getInstance().warn(getClass(), "Unable to instantiate class: " + className);
            }
        }
        return list;
    }









    /**
     * True when this element is either a tab list or a tab holder.
     */
    public boolean isUsingTab() {
        return (isUsingTabList() || isTabHolder());
    }

    /**
     * The XUI value replaces the current value only while that value still equals the schema
     * default. A value already changed, for example "C" against schema default "A", is kept.
     * Nothing changes when either the value or the schema default is null.
     */
    private void checkSimpleDefaultValue(final String xuiValue) {
        SimpleType st = (SimpleType) getType();
        String value = st.getValue();
        String schemaDefaultValue = st.getDefaultValue();
        if (value != null && schemaDefaultValue != null && value.equals(schemaDefaultValue)) {
            st.setValue(xuiValue);
        }
    }


    /**
     * Keys written here start with "/treeEntry", with a leading slash, unlike the leaf and caption
     * keys. Lookups must use the same form.
     */
    private void initializeTreeEntry(final Type list) {

        final String labelValue = list.getDirectChildValue("label");
        final String showSearch = list.getDirectChildValue("showSearch");    
        final String treeIconValue = list.getDirectChildValue("icon");
        final String treeLinkValue = list.getDirectChildValue("link");
        final String treePopUpClassValue = list.getDirectChildValue("popUpClass");
        final Type treeEntryOccurrenceType = list.getDirectChild("occurrence");
        if (labelValue != null) {
            setProperty("/treeEntry/label", labelValue);
        }
        if(treeIconValue != null){
        	setProperty("/treeEntry/icon",treeIconValue);
        }
        if(treeLinkValue != null){
        	setProperty("/treeEntry/link",treeLinkValue);
        }
        if(treePopUpClassValue != null) {
            setProperty("/treeEntry/popUpClass",treePopUpClassValue);
        }
        if(showSearch != null) {
            // Boolean.valueOf yields true only for "true" in any case. Any other text stores
            // false.
            boolean value = Boolean.valueOf(showSearch).booleanValue();
            setBooleanProperty("/treeEntry/showSearch", value);
        }
        if(treeEntryOccurrenceType != null) {
            String isFocusable = treeEntryOccurrenceType.getDirectChildValue("isFocusable");
            if(isFocusable != null) {
                boolean value = Boolean.valueOf(isFocusable).booleanValue();
                setBooleanProperty("/treeEntry/occurrence/isFocusable", value);

            }
            String isShowAsOptional = treeEntryOccurrenceType.getDirectChildValue("showAsOptional");
            if(isShowAsOptional != null) {
                boolean value = Boolean.valueOf(isShowAsOptional).booleanValue();
                setBooleanProperty("/treeEntry/occurrence/showAsOptional", value);
            }
            String isShowChildsAsOptional = treeEntryOccurrenceType.getDirectChildValue("showChildrenAsOptional");
            if(isShowChildsAsOptional != null) {
                boolean value = Boolean.valueOf(isShowChildsAsOptional).booleanValue();
                setBooleanProperty("/treeEntry/occurrence/showChildrenAsOptional", value);
            }
            Type visibilityType = treeEntryOccurrenceType.getDirectChild("visibility");
            if(visibilityType != null) {
                // Only "always", "never" and "dependsOn" are recorded. Any other choice leaves the
                // visibility unset. The dependsOn xpath is stored only when present.
                Type choosenVisibilityType = visibilityType.getChoosenType();
                if(choosenVisibilityType != null) {
                    final String choosenTypeName = choosenVisibilityType.getName();
                    if (choosenTypeName.equals("always")) {
                        setProperty("/treeEntry/occurrence/visibility", "always");
                    } else if (choosenTypeName.equals("never")) {
                        setProperty("/treeEntry/occurrence/visibility", "never");
                    } else if (choosenTypeName.equals("dependsOn")) {
                        setProperty("/treeEntry/occurrence/visibility", "dependsOn");
                        if (choosenVisibilityType.getDirectChildValue("xpath") != null) {
                            setProperty("/treeEntry/occurrence/visibility/dependsOn", choosenVisibilityType.getDirectChildValue("xpath"));
                        }
                    }
                }
            }
            // Only "directDescendants" and "allDescendants" are recorded. Other choice names are
            // ignored.
            Type applyOnDescType = treeEntryOccurrenceType.getDirectChild("applyOnDescendants");
            if (applyOnDescType != null) {
                Type choosenApplyOnDescType = applyOnDescType.getChoosenType();
                if(choosenApplyOnDescType != null) {
                    final String choosenTypeName = choosenApplyOnDescType.getName();
                    if (choosenTypeName.equals("directDescendants")) {
                        setProperty("/treeEntry/occurrence/applyOnDescendants", "directDescendants");
                    } else if (choosenTypeName.equals("allDescendants")) {
                        setProperty("/treeEntry/occurrence/applyOnDescendants", "allDescendants");
                    }
                }
            }
        }
    }

    private void initializeGroup(final Type type) {
        initializeFor((CompositeType) type);
    }

     /**
      * The choice under "UNNAMED1" selects the list kind. Any chosen name other than serial, tab
      * or paging becomes a table. When nothing is chosen, a table is the default only if the
      * element type is a list.
      */
     protected void initializeList(Type list) {
        Type unNamList = list.getChild("UNNAMED1");
        Type choosenType = unNamList.getChoosenType();
        if (choosenType != null) {
            if (((SimpleType)list.getChild("visible")).getValue().equals("false")){
                     setProperty("visible","visible");
            }
            if (choosenType.getName().equals("serial")) {
                String layout = choosenType.getDirectChildValue("layout");
                initializeSerialList(list, choosenType, layout);
            } else if (choosenType.getName().equals("tab")) {
                initializeTabList(list);
            } else if (choosenType.getName().equals("paging")) {
                initializePagingList(list, choosenType);
            } else {
                initializeTable(list);
            }
        } else if(getType().isList()) { // assign default.
            initializeTable(list);
        }
    }
     
    /**
     * Initializes a list with a choosen type 'serial'.
     * @param list
     */
    protected void initializeSerialList(Type list, Type serialType, String layoutName) {
        // Builds the ListInfo for a serial list. Each property is read through ListInfo from the
        // serial choice with the element type as context.
        ListInfo serialInfo = new ListInfo(list, getType());
        serialInfo.setHistoryMode(ListInfo.getBooleanProperty(serialType, getType(), "isHistoryMode", null));
        serialInfo.setLayoutType(ListInfo.LAYOUT_TYPE.get(layoutName));
        serialInfo.setSerialContentCssStyle(ListInfo.getStringProperty(serialType, getType(), "contentCssStyle", null));
        serialInfo.setSerialAddCssStyle(ListInfo.getStringProperty(serialType, getType(), "addCssStyle", null));
        serialInfo.setHeaderTemplate(ListInfo.getStringProperty(serialType, getType(), "headerTemplate", null));
        serialInfo.setFooterTemplate(ListInfo.getStringProperty(serialType, getType(), "footerTemplate", null));
        // 1 is passed to StringUtil.getInt as the fallback column count.
        serialInfo.setCols(StringUtil.getInt(ListInfo.getStringProperty(serialType, getType(), "cols", null), 1));
        String labelOrient = ListInfo.getStringProperty(serialType, getType(), "labelOrientation", null);
        // Without an explicit label orientation, the global definition's orientation is used. An
        // explicit value must match a LABEL_ORIENTATION constant name exactly, or valueOf throws
        // IllegalArgumentException.
        if(labelOrient == null) {
            serialInfo.setLabelOrientation(list.getDOM().getGlobalDefinition().getLabelOrientation());
        }
        else {
            serialInfo.setLabelOrientation(ListInfo.LABEL_ORIENTATION.valueOf(labelOrient));
        }
        setProperty("serial", serialInfo);
    }

    /**
     * Initializes a list with choosen type 'table'.
     * @param table
     */
    protected void initializeTable(final Type table) {
        TableInfo tableInfo = new TableInfo(table, getType());
        setProperty("table", tableInfo);
    }

    /**
     * Initializes a list with a choosen type 'tab'.
     * @param list
     */
    protected void initializeTabList(final Type list) {
        ListInfo listInfo = new ListInfo(list, getType());
        setProperty("tab", listInfo);
    }

    private void initializeKeyRef(final Type keyRefType) {
        final Type keyRefConditionType = keyRefType.getChild("condition");
        if (keyRefConditionType != null) {
            final Type formExType = keyRefConditionType.getChild("formulaExpression");
            // The formula is stored only when the child exists and has a value.
            if (formExType != null && formExType.getValue() != null) {
                setProperty("/keyRef/condition/formulaExpression", formExType.getValue());
            }
        }
        final Type keyRefSelectionLIType = keyRefType.getChild("selectionLineInfo");
        if (keyRefSelectionLIType != null) {
            final SimpleType formExType = (SimpleType)keyRefSelectionLIType.getChild("formulaExpression");
            if (formExType != null && formExType.getValue() != null) {
                setProperty("/keyRefselectionLineInfo/formulaExpression", formExType.getValue());                
            }
        }
    }

    /**
     * The location is stored only when the child is simple and has a value.
     */
    private void initializeKey(final Type keyType) {
        final Type contextLocationType = keyType.getChild("location");
        if (contextLocationType != null && contextLocationType.isSimple()) {
            final String  value = ((SimpleType)contextLocationType).getValue();
            if (value != null) {
                setProperty("/key/context/location", value);
            }
            
        }
        final Type contextDialogType = keyType.getChild("dialog");
        final Type dialogButtonSequenceType = contextDialogType.getChild("dialogButtonSequence");
        final String value = ((SimpleType)dialogButtonSequenceType).getValue();
        // An empty button sequence is not stored, just like a null one.
        if ((value != null) && (value.length() > 0)) {
            setProperty("/key/context/dialog/dialogButtonSequence", value);
        }
    }






    /**
     * Holds the comma-separated dialog bounds parsed by the two methods below.
     */
    public String getContextDialogBounds() {
        return  getStringProperty("/key/context/dialog/dialogLocation");
    }
    
    /**
     * Parses the comma-separated bounds "x,y,width,height" and returns only x and y. A missing or
     * empty string gives (0,0). For example, "10,20,300,200" gives Point(10,20). A non-numeric
     * token throws NumberFormatException.
     */
    public Point getContextDialogLocation() {
    	final String dialogBounds = getContextDialogBounds();
    	int xDialogPosition = 0;
    	int yDialogPosition = 0;
    	int dialogWidth = -1;
    	int dialogHeight = -1;
    	if ((dialogBounds != null) && (dialogBounds.length() > 0)) {
    		StringTokenizer tokenizer = new StringTokenizer(dialogBounds, ",");
    		if (tokenizer.hasMoreTokens()) {
    			xDialogPosition = Integer.parseInt(tokenizer.nextToken());
    			if (tokenizer.hasMoreTokens()) {
    				yDialogPosition = Integer.parseInt(tokenizer.nextToken());
    				if (tokenizer.hasMoreTokens()) {
    					dialogWidth = Integer.parseInt(tokenizer.nextToken());
    					if (tokenizer.hasMoreTokens()) {
    						dialogHeight = Integer.parseInt(tokenizer.nextToken());
    					}
    				}
    			}
    		}
    	}    	
    	return new Point(xDialogPosition, yDialogPosition);
    }
    
    /**
     * Uses the same format as getContextDialogLocation and returns only width and height, each -1
     * when its token is missing. For example, "10,20,300,200" gives (300,200), "10,20,300" gives
     * (300,-1), and "10,20" gives (-1,-1).
     */
    public Dimension getContextDialogSize() {
    	final String dialogBounds = getContextDialogBounds();
        int xDialogPosition = 0;
        int yDialogPosition = 0;
        int dialogWidth = -1;
        int dialogHeight = -1;
        if ((dialogBounds != null) && (dialogBounds.length() > 0)) {
            StringTokenizer tokenizer = new StringTokenizer(dialogBounds, ",");
            if (tokenizer.hasMoreTokens()) {
                xDialogPosition = Integer.parseInt(tokenizer.nextToken());
                if (tokenizer.hasMoreTokens()) {
                    yDialogPosition = Integer.parseInt(tokenizer.nextToken());
                    if (tokenizer.hasMoreTokens()) {
                        dialogWidth = Integer.parseInt(tokenizer.nextToken());
                        if (tokenizer.hasMoreTokens()) {
                            dialogHeight = Integer.parseInt(tokenizer.nextToken());
                        }
                    }
                }
            }
        }        
        return new Dimension(dialogWidth, dialogHeight);  
    }

    public String getContextDialogButtonSequence() {
        final String okButtonPositionPath = "/key/context/dialog/dialogButtonSequence";
        return getStringProperty(okButtonPositionPath);  
    }
    
    /**
     * Writes the same key that initializeCaption fills. A call after initialization replaces the
     * parsed "always", "never" or "dependsOn" value.
     */
    public void setCaptionVisibility(final String value) {
        setProperty("caption/style/occurrence/visibility", value);
    }
    
    private void initializeCaption(final Type captionType) {
        Type captionStyleType = captionType.getDirectChild("style");
        if (captionStyleType != null) {
            String value = captionStyleType.getDirectChildValue("headerImage");
            if (value != null) {
                setProperty("caption/style/headerImage", value);
            }
            String allowCopyPaste = captionStyleType.getDirectChildValue("allowCopyPaste");
            if(allowCopyPaste != null) {
                // Stored as a Boolean object, not a String, so readers of this key receive a
                // Boolean.
                setProperty("caption/style/allowCopyPaste", Boolean.valueOf(allowCopyPaste));
            }
            final Type captionOccurrenceType = captionStyleType.getDirectChild("occurrence");
            if (captionOccurrenceType!=null) {
                Type visibilityType = captionOccurrenceType.getDirectChild("visibility");
                if (visibilityType != null) {
                    Type choosenType = visibilityType.getChoosenType();
                    if (choosenType!=null) {
                        final String choosenTypeName = choosenType.getName();
                        if (choosenTypeName.equals("always")) {
                            setProperty("caption/style/occurrence/visibility", "always");
                        } else if(choosenTypeName.equals("never")) {
                            setProperty("caption/style/occurrence/visibility", "never");
                        } else if(choosenTypeName.equals("dependsOn")) {
                            setProperty("caption/style/occurrence/visibility", "dependsOn");
                            if (choosenType.getDirectChildValue("xpath") != null) {
                                final String relPath = "caption/style/occurrence/visibility/dependsOn";
                                setProperty(relPath, choosenType.getDirectChildValue("xpath"));
                            }
                        }
                    }
                }
                Type applyOnDescType = captionOccurrenceType.getDirectChild("applyOnDescendants");
                if(applyOnDescType != null) {
                    Type choosenApplyOnDescType = applyOnDescType.getChoosenType();
                    if (choosenApplyOnDescType!=null) {
                        final String choosenTypeName = choosenApplyOnDescType.getName();
                        if (choosenTypeName.equals("directDescendants")) {
                            setProperty("caption/style/occurrence/applyOnDescendants", "directDescendants");
                        } else if(choosenTypeName.equals("allDescendants")) {
                            setProperty("caption/style/occurrence/applyOnDescendants", "allDescendants");
                        } 
                    }

                }
            }
            Type collapsibleType = captionStyleType.getDirectChild("collapsible");
            if(collapsibleType != null) {
                String collapsible = ((SimpleType)collapsibleType).getValue();
                if(collapsible != null) {
                    setCaptionCollapsible(Boolean.valueOf(collapsible).booleanValue());
                }
            }
            Type captionTypeType = captionStyleType.getDirectChild("type");
            if(captionTypeType != null) {
                Type choosenCaptionType = captionTypeType.getChoosenType();
                // collapsed, expandIfContainsData and lazyBuild are read as direct children of
                // "type". They apply whichever caption type is chosen.
                Type collapsedType = captionTypeType.getDirectChild("collapsed");
                if(collapsedType != null) {
                    String isCollapsed = ((SimpleType)collapsedType).getValue();
                    if(isCollapsed != null) {
                        setInitiallyCollapsed(Boolean.valueOf(isCollapsed).booleanValue());
                    }
                }
                Type expandType = captionTypeType.getDirectChild("expandIfContainsData");
                if(expandType != null) {
                    String expand = ((SimpleType)expandType).getValue();
                    if(expand != null) {
                        setExpandIfContainsData(Boolean.valueOf(expand).booleanValue());
                    }
                }
                Type lazyType = captionTypeType.getDirectChild("lazyBuild");
                if(lazyType != null) {
                    String lazy = ((SimpleType)lazyType).getValue();
                    if(lazy != null) {  
                        // Lazy build is only ever switched on here. "false" leaves the current
                        // setting unchanged.
                        if(Boolean.valueOf(lazy).booleanValue())
                            setCaptionContentLazyBuild(true);
                    }
                }
               
                if(choosenCaptionType != null) {
                    String choosenCaptionTypeName = choosenCaptionType.getName();
                    if(choosenCaptionTypeName != null) {
                        setProperty("caption/style/type", choosenCaptionTypeName);
                        // The separator style is read only when the chosen caption type is
                        // "separator".
                        if(choosenCaptionTypeName.equals("separator")) {
                            String separatorStyle = choosenCaptionType.getDirectChildValue("style");
                            if(separatorStyle != null)
                                setProperty("caption/style/type/separator/style", separatorStyle);
                        }
                    }
                }
            }
        }
        final Type captionUserSerType = captionType.getDirectChild("userModifiedSerialization");
        if(captionUserSerType != null) {
            // "text()" reads the element's own text. new Boolean is true only for "true" in any
            // case, and empty text stores nothing.
            String value = captionUserSerType.getDirectChildValue("text()");
            if(value != null && value.length() > 0) {
                setBooleanProperty("caption/userModifiedSerialization", new Boolean(value));
            }
            value = captionUserSerType.getDirectChildValue("collapsed");
            if(value != null && value.length() > 0) {
                setBooleanProperty("caption/userModifiedSerialization/@collapsed", new Boolean(value));
            }
        }
        final Type captionIndentType = captionType.getDirectChild("indent");
        if(captionIndentType != null) {
            String indentValue = captionIndentType.getDirectChildValue("value");
            if(indentValue != null) {
                // The indent is stored as a Float, for example "1.5" becomes 1.5f. Non-numeric
                // text throws NumberFormatException.
                setProperty("caption/indent/value", new Float(indentValue));
            }
            Type applyOnDescendantsType = captionIndentType.getDirectChild("applyOnDescendants");
            if(applyOnDescendantsType != null) {
                Type choosenDescendantType = applyOnDescendantsType.getChoosenType();
                if(choosenDescendantType != null) {
                    String choosenName = choosenDescendantType.getName();
                    if(choosenName != null) {
                        // Unlike the occurrence settings, any chosen descendant name is stored
                        // verbatim here.
                        setProperty("caption/indent/applyOnDescendants", choosenName);
                    }
                    String nestedIndent = choosenDescendantType.getDirectChildValue("nestedIndent");
                    if(nestedIndent != null) {
                        setProperty("caption/indent/applyOnDescendants/nestedIndent", new Float(nestedIndent));
                    }
                    String applyCaptionOn = choosenDescendantType.getDirectChildValue("applyCaptionIndentOn");
                    if(applyCaptionOn != null) {
                        setProperty("caption/indent/applyOnDescendants/applyCaptionIndentOn", applyCaptionOn);
                    }
                }
            }
        }
    }
}
