package com.brirelin.core.xui;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.UIAction;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;

public final class StyleDefinition extends AbstractXUIElement implements XUITypes, XUIElementPaths {
    
    /**
     * Builds the key/label rows for this element's choices from the first source that yields any:
     * the code enumeration, then the simple enumeration, then the named code set (only with a
     * non-empty name), then the schema enumeration. Null means no source had entries. Callers read
     * column 1 of each row as the display value.
     */
    public String[][] getCodeSet() {
        String[][] currentCodes = getCodeEnumeration();
        if (currentCodes == null && isEnumeration()) {
            String[] cEnums = getSimpleEnumeration();
            if (cEnums != null) {
                // The same array supplies both columns, so each value serves as both key and
                // label.
                currentCodes = com.brirelin.core.util.ArrayUtil.meltArray(cEnums, cEnums);
            }
        }
        if (currentCodes == null && isUsingCodeSet()) {
            String codesetName = getCodeSetName();
            if (codesetName != null && codesetName.length() > 0) {
                CodeSetEntry ce =
                    getDOM().getSchema().getCodeTables().getCodeSetEntry(
                        true,
                        getType(),
                        codesetName,
                        getDOM().getLanguage(),
                        getCodeSetLocation());
                currentCodes = ce.getCodeItems(getType(), true);
            }
            // The code-set lookup can return the shared CodeSetEntry._emptyValues array, matched
            // here by identity. Turning it back into null lets the schema enumeration below act as
            // the fallback.
            if (currentCodes == CodeSetEntry._emptyValues) {
                currentCodes = null;
            }
        }
        if (currentCodes == null) {
            String[] enumeration = getSchemaEnumeration();
            if (enumeration != null) {
                // The same array supplies both columns, so each value serves as both key and
                // label.
                currentCodes = com.brirelin.core.util.ArrayUtil.meltArray(enumeration, enumeration);
            }
        }
        if (currentCodes != null) {
            Type aType = getType();
            // An empty "none" row is prepended only for simple types that are not multi-select
            // list boxes and have neither a schema default nor a leaf default. It is also skipped
            // when a row with key "" already exists. When the global flag to check required types
            // is set, required types get no none row.
            if (allowEmptyEnumChoice()) {
                if (aType.isSimple()
                    && !isEnumerationAsListBoxMultipleSelect()
                    && !isEnumerationAsListBoxMultipleSelectTextBox()
                    && aType.getSchemaElement().getDefaultValue() == null
                    && aType.getStyle().getLeafDefaultValue() == null) {
                    // push none entry only if we have no default value
                    if (com.brirelin.core.util.ArrayUtil.contains(currentCodes, 0, "", true) == -1) {
                        boolean addNoneEntry = true;
                        if (aType.getGlobalDefinition().checkAddNoneEnumerationForRequired()) {
                            if (aType.isRequired())
                                addNoneEntry = false;
                        }
                        if (addNoneEntry) {
                            currentCodes = TextTools.getChoicesWithNoneEntry(currentCodes);
                        }
                    }
                }
            } else if (allowEmptyOverwriteDefault()) {
                if (com.brirelin.core.util.ArrayUtil.contains(currentCodes, 0, "", true) == -1) {
                    currentCodes = TextTools.getChoicesWithNotSetEntry(currentCodes);
                }
            }
        }
        return currentCodes;
    }
    
    /**
     * Null when getCodeSet yields null. For example, rows {{"a","A"},{"b","B"}} give {"A","B"}.
     */
    public String[] getCodeSetValues() {
        String[] vals = null;
        String[][] currentCodes = getCodeSet();
        if (currentCodes != null) {
            vals = new String[currentCodes.length];
            for (int c = 0; c < currentCodes.length; c++) {
                vals[c] = currentCodes[c][1];
            }
        }
        return vals;
    }

    /**
     * @param name the name part of the URL of the code set document
     */
    public void setCodeSetName(String name) {
        setProperty(
            "leaf/component/value/enumeration/codeSet/name",
            name);
    }
    
    public void setCodeSetFiltering(String filtering) {
        setProperty(
            "leaf/component/value/enumeration/codeSet/filtering",
            filtering);
    }
    
    public void setShowAsLabel(boolean show) {
        setBooleanProperty("leaf/component/showAsLabel", show);
    }
    
    public boolean showAsLabel() {
        return getBooleanProperty("leaf/component/showAsLabel");
    }
    
    public String getCodeSetLocation() {
        return getStringProperty(
            "leaf/component/value/enumeration/codeSet/url");
    }
    
    public String getCodeSetXPointer() {
        return getStringProperty("keyFieldXPath");
    }
    
    public void setCodeSetLocation(String codesetLocation) {
        setProperty(
            "leaf/component/value/enumeration/codeSet/url",
            codesetLocation);
    }
    
    /**
     * Null when no code tables can be resolved for the file and name.
     */
    public String[] getCodeSetValuesFromFile(String fileURL, String codeSetName, String resourceLoc) {
        CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
        if (codeTables != null) {
            return codeTables
                .getCodeSetEntry(true, getType(), codeSetName, getDOM().getLanguage(), resourceLoc)
                .getItems();
        }
        return null;
    }
    
    public String[] getCodeSetIdsFromFile(String fileURL, String codeSetName) {
        CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
        if (codeTables != null) {
            return codeTables.getCodeItemKeys(getType(), codeSetName);
        }
        return null;
    }
    
    public String[][] getCodeSetItemsFromFile(String fileURL, String codeSetName) {
        CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
        if (codeTables != null) {
            return codeTables.getCodeItems(true, getType(), codeSetName, getDOM().getLanguage(), fileURL);
        }
        return null;
    }
    
    /**
     * Returns null when codeSetName is null or there is no DOM or schema. With a fileURL, tables
     * load relative to the XUI URL through the fingerprint's entity resolver. If that loading
     * yields null, or no fileURL is given, the schema's own code tables are used.
     */
    public CodeTables getCodeTablesFromFile(String fileURL, String codeSetName) {
        CodeTables codeTables = null;
        if (codeSetName != null && getDOM() != null && getDOM().getSchema() != null) {
            if (fileURL != null) {
                codeTables =
                    getDOM().getSchema().getCodeTables(
                        getDOM().getSchema(),
                        fileURL,
                        getDOM().getFingerPrint().getXUIURL(),
                        getDOM().getFingerPrint().getEntityResolver());
                if (codeTables == null) {
                    codeTables = getDOM().getSchema().getCodeTables();
                }
            } else {
                codeTables = getDOM().getSchema().getCodeTables();
            }
        }
        return codeTables;
    }
    
    public void setCodeSetValuesFromFile(String fileURL, String codeSetName, String[] codes) {
        // This delegates through the five-argument form, so it runs without sync and with code-set
        // labels.
        setCodeSetValuesFromFile(fileURL, codeSetName, codes, false, false);
    }
    
    public void setCodeSetValuesFromFile(
        String fileURL,
        String codeSetName,
        String[] codes,
        boolean useCodesetLabels) {
        setCodeSetValuesFromFile(fileURL, codeSetName, codes, false, false, useCodesetLabels);
    }
    
    public void setCodeSetValuesFromFile(
        String fileURL,
        String codeSetName,
        String[] codes,
        boolean syncWithCodeEnum,
        boolean valueBasedSync) {
        // Code-set labels are on by default in this form.
        setCodeSetValuesFromFile(fileURL, codeSetName, codes, syncWithCodeEnum, valueBasedSync, true);
    }
    
    /**
     * A null fileURL or codeSetName keeps the stored location or name. When useCodesetLabels is
     * set, the label becomes the code set's label, or the type style's label text if the code set
     * has none.
     */
    public void setCodeSetValuesFromFile(
        String fileURL,
        String codeSetName,
        String[] codes,
        boolean syncWithCodeEnum,
        boolean valueBasedSync,
        boolean useCodesetLabels) {
        Type type = getType();
        String[][] codesArr = null;
        if (fileURL != null)
            setCodeSetLocation(fileURL);
        if (codeSetName != null)
            setCodeSetName(codeSetName);
        if (useCodesetLabels) {
            String codeSetLabel =
                getDOM().getSchema().getCodeTables().getCodeSetLabel(
                    codeSetName,
                    getDOM().getLanguage(),
                    fileURL);
            if (codeSetLabel != null)
                setLabelText(codeSetLabel);
            else
                setLabelText(type.getStyle().getLabelText());
        }
        
        // A non-empty codes array limits the result to the selectable entries for those codes. A
        // null or empty array takes every item of the code set.
        if ((codes != null) && (codes.length > 0)) {
            CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
            codesArr =
                codeTables
                    .getCodeSetEntry(true, type, codeSetName, getDOM().getLanguage(), fileURL)
                    .getSelectableEntries(codes);
        } else {
            codesArr = getCodeSetItemsFromFile(fileURL, codeSetName);
        }
        
        // Resyncs keys with the existing code enumeration, matching on its key column (0) or value
        // column (1). For example, with valueBasedSync, the row {"01","Red"} and the enumeration
        // row {"R","Red"} make the row {"R","Red"}. Rows are overwritten in place in the array
        // from the code tables.
        if (syncWithCodeEnum && codesArr != null && getCodeEnumeration() != null) {
            String[][] codeEnum = getCodeEnumeration();
            int keyPos = valueBasedSync ? 1 : 0;
            for (int c = 0; c < codesArr.length; c++) {
                String key = codesArr[c][0];
                int entryIdx = com.brirelin.core.util.ArrayUtil.contains(codeEnum, keyPos, key, true);
                if (entryIdx >= 0)
                    codesArr[c][0] = getCodeEnumeration()[entryIdx][0];
            }
        }
        setEnumeration(codesArr);
    }
    
    /**
     * The label is always taken from the code set here, with the style label as fallback. The type
     * is made visible and serializable exactly when codesArr has at least one row, so null or
     * empty hides it.
     */
    public void setCodeSetValuesFromFile(String fileURL, String codeSetName, String[][] codesArr) {
        Type type = getType();
        if (fileURL != null)
            setCodeSetLocation(fileURL);
        if (codeSetName != null)
            setCodeSetName(codeSetName);
        String codeSetLabel =
            getDOM().getSchema().getCodeTables().getCodeSetLabel(
                codeSetName,
                getDOM().getLanguage(),
                fileURL);
        if (codeSetLabel != null)
            setLabelText(codeSetLabel);
        else
            setLabelText(type.getStyle().getLabelText());
        
        boolean visible = codesArr != null && codesArr.length > 0;
        MethodParameter[] params =
            new MethodParameter[] {
                new MethodParameter(type, "boolean", String.valueOf(visible)),
                new MethodParameter(type, "boolean", String.valueOf(visible))
        };
        UIAction visibleAndSerializableAction =
            new UIAction(getDOM(), type, null, null, "setVisibleAndSerializable", params, null);
        // The visibility change goes through a UIAction first. If that fails for any reason, the
        // failure is logged and the type is updated directly, so the visibility is still applied.
        try {
            visibleAndSerializableAction.invoke(getDOM(), type, new Object[] { visible, visible });
        } catch (Throwable e) {
            LogRegistry.getInstance().printStackTrace(e);
            type.setVisibleAndSerializable(visible, visible);
        }
        
        setEnumeration(codesArr);
    }
    
    /**
     * Each argument is applied only when non-null, so null leaves the stored class, name or
     * enumeration as it is.
     */
    public void setCodeSetValuesFromClass(String classURL, String codeSetName, String[] values) {
        if (classURL != null)
            setCodeSetClass(classURL);
        if (codeSetName != null)
            setCodeSetName(codeSetName);
        if (values != null)
            setEnumeration(values);
    }
    
    /**
     * Null when classURL is null, in template mode, or when the schema has no code tables.
     * classURL is passed as both the class and the location.
     */
    public String[] getCodeSetValuesFromClass(String classURL, String codeSetName) {
        if (classURL != null) {
            CodeTables codeTables = getDOM().getSchema().getCodeTables();
            if (getXUIDefinition().isTemplate() || codeTables == null) {
                // not supported when in template mode!
                return null;
            }
            return codeTables.initialize(getType(), classURL, codeSetName, classURL);
        }
        return null;
    }
    
    /**
     * Same rules as getCodeSetValuesFromClass, returning rows instead of values.
     */
    public String[][] getCodeSetItemsFromClass(String classURL, String codeSetName) {
        if (classURL != null) {
            CodeTables codeTables = getDOM().getSchema().getCodeTables();
            if (getXUIDefinition().isTemplate() || codeTables == null) {
                // not supported when in template mode!
                return null;
            }
            return codeTables.initialize2(getType(), classURL, codeSetName, classURL);
        }
        return null;
    }
    
    public String getCodeSetClass() {
        return getStringProperty(
            "leaf/component/value/enumeration/codeSet/class");
    }
    
    public void setCodeSetClass(String className) {
        setProperty(
            "leaf/component/value/enumeration/codeSet/class",
            className);
    }

    /* ----------------------------------------------------------------------- */
    /* Begin of NLS portion                                                    */
    /* ----------------------------------------------------------------------- */

    public final String getLabelText() {
    	return NLS.getLabelText( getDOM(), getType() );
    }

    public static String setLabelTextNLS(Type type, String txt, boolean isFormula) {
        return setNLS(type, txt, "label", null, (isFormula ? "formula" : null));
    }

    public static String setLabelTextTooltipNLS(Type type, String txt) {
        return setNLS(type, txt, "label", null, "tooltip");
    }

    public static String setHelpTextNLS(Type type, String txt, boolean isFormula) {
        return setNLS(type, txt, "help", null, (isFormula ? "formula" : null));
    }

    public static String setCaptionTextNLS(Type type, String txt, boolean isFormula) {
        return setNLS(type, txt, "caption", null, (isFormula ? "formula" : null));
    }

    public static String setTreeEntryTextNLS(Type type, String txt, boolean isFormula) {
        return setNLS(type, txt, "treeEntry", null, (isFormula ? "formula" : null));
    }

    public static String setTreeEntryToolTipTextNLS(Type type, String txt, boolean isFormula) {
        return setNLS(type, txt, "treeEntry", null, "tooltip");
    }

    /**
     * The page index becomes the subID, which getPageTitle reads back in the "paging" context.
     */
    public static String setPageTitle(Type type, String txt, int index) {
        return setNLS(type, txt, "paging", String.valueOf(index), null);
    }

    public static String setPageTitle(Type type, String txt, boolean isFormula) {
        return setNLS(type, txt, "caption", null, (isFormula ? "formula" : null));
    }

    /**
     * The text is stored against the type's instance XPath.
     */
    public static String setNLS(Type type, String txt, String ctx, String subID, String classification) {
        String instanceXPath = type.getXPathLocation();
        return setNLS(type, ctx, subID, classification, instanceXPath, null, txt);
    }
    
    public String getTrueNLS() {
        // The global "button_yes" text, defaulting to "Yes", is the fallback when the type has no
        // NLS entry.
        String name = getNLS(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_yes", "Yes"), "button_yes", null, null);
        return name;
    }

    public String getFalseNLS() {
        // The global "button_no" text, defaulting to "No", is the fallback.
        String name = getNLS(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_no", "No"), "button_no", null, null);
        return name;
    }
    
    /**
     * Gets the label text for label half of any component.
     */
    public String getLabelText(String holderXPath) {
        String name = null;
        Type type = getType();
        if (!type.isSimple() && type.isAnonymous()) {
            name = type.getVisualName();
        } else {
            name = type.getName();
        }
        return NLS.getNLS(getDOM(), type, name, "label", null, null, holderXPath);
    }
    
    public String getPrintingLabel() {
        return getNLS(null, "printing", null, null);
    }
    
    public String getLabelChoiceText() {
        return NLS.getLabelChoiceText( getDOM(), getType() );
    }
    
    public String getLabelToolTip() {
        return getNLS("label", null, "tooltip");
    }

    public String getTreeEntryToolTip() {
        return getNLS("treeEntry", null, "tooltip");
    }
    
    public String getCaptionTitleToolTip() {
        return getNLS("caption", null, "tooltip");
    }
    
    /**
     * @param pageType the type from which the paging container maintains 
     * the pages (may differ from the type where the pagers have to display this information).
     * @param pageIndex the index of the page for which the title should be displayed.
     * @return the page title of the given type from the nls table, or an empty string
     * if there is none.
     */
    public String getPageTitle(Type pageType, int pageIndex) {
        // nlsKeyPair[1] holds the translated text. An empty string, never null, means no title.
        if (getDOM() != null && getDOM().getNLS() != null) {
            String[] nlsKeyPair = getDOM().getNLS().getTranslation(
                    pageType, 
                    null, 
                    "paging", 
                    String.valueOf(pageIndex), 
                    null); 
            if (nlsKeyPair != null && nlsKeyPair[1] != null) {
                return nlsKeyPair[1]; 
            }
        }
        return "";
    }

    public boolean hasTreeLabelFormulaExpression() {
        return (getStringProperty("/treeEntry/label") != null);
    }
    
    /**
     * Global user properties are substituted only into a non-empty formula. Evaluation errors are
     * logged and give null.
     */
    public Object getTreeLabelFormulaResult() {
        String formulaLabel = getStringProperty("/treeEntry/label");
        Object result = null;
        if (formulaLabel != null) {
            try {
                if (formulaLabel.length() > 0) {
        			formulaLabel = TextTools.replaceGlobalUserProperties (formulaLabel, getType().getDOM());
                }
        		result = getDOM().getController().getMathEvaluator().evaluateObject(getType(), formulaLabel, false);
			} catch (Exception e) {
                LogRegistry.getInstance().error(getClass(), 
                        "Formula wrong:" + 
                        formulaLabel + " USE\" to qualify text constants -> " + 
                        e.getMessage());
			}
        }
        return result;
    }

    /**
     * An empty type returns its bare name with no lookup. With a tree formula, the fallback order
     * is the evaluated result, then the treeEntry NLS text, then the type name. If evaluation
     * yields null, the formula text itself is kept unless it is empty.
     */
    public String getTreeLabelText() {
        Type type = getType();
        if (type.isEmpty()) {
            return type.getName();
        }
        // check for formula expression
        String formulaLabel = getStringProperty("/treeEntry/label");
        if (formulaLabel != null) {
            Object result = getTreeLabelFormulaResult();
            if (result != null) {
                formulaLabel = result.toString();
            }
            if (StringUtil.isEmpty(formulaLabel)) {
                formulaLabel = getNLS(type.getName(), "treeEntry", null, null);
                if (StringUtil.isEmpty(formulaLabel)) {
                    formulaLabel = type.getName();
                }
            }
            return formulaLabel; 
        }
        else {
            return getNLS(type.getName(), "treeEntry", null, null);
        }
    }
    
    /**
     * Gets the label text which identifies the title of a caption container (row containers of a tree).
     * 
     */
    public String getCaptionTitleLabel() {
    	return NLS.getCaptionTitleLabel( getDOM(), getType(), null );
    }
    
    /**
     * An empty context turns the list keys into bare "_add", "_copy", "_delete" and "_edit".
     */
    private String getListContext() {
        if (isUsingTableList())
            return "table";
        else if (isUsingSerialList())
            return "serial";
        else if (isUsingTabList())
            return "tab";
        return "";
    }

    public String getListAddLabel() {
        return getNLS(null, getListContext() + "_add", null, null);
    }

    public String getListCopyLabel() {
        return getNLS(null, getListContext() + "_copy", null, null);
    }

    public String getListDeleteLabel() {
        return getNLS(null, getListContext() + "_delete", null, null);
    }

    public String getListEditLabel() {
        return getNLS(null, getListContext() + "_edit", null, null);
    }

    /**
     * An empty type returns its bare name with no NLS lookup.
     */
    public String getDialogLabel() {
        String qname = getType().getName();
        if (getType().isEmpty()) {
            return qname;
        }
        return getNLS(qname, "dialog", null, null);
    }
    
    public String getDeletionConfirmationMessageText() {
        String messageText = null;
        String qname = getType().getName();
        
        if (getType().isEmpty()) {
        	messageText=qname;
        }
        messageText = getNLS(qname, "deletionConfirmationMessage", null, null);
        return messageText;
    }

    /**
     * An empty type returns its bare name with no NLS lookup.
     */
    public String getKeyContextDialogLabel() {
        String qname = getType().getName();
        if (getType().isEmpty()) {
            return qname;
        }
        return getNLS(qname, "contextdialog", null, null);
    }
    
    public boolean hasKeyRefSelectionLineInfoFE() {
        if (getKeyRefSelectionLineInfoFE() != null) {
            return true;
        }
        return false;
    }
    
    public boolean hasKeyRefConditionFormulaExpression() {
        return (getKeyRefConditionFE() != null);
    }
    
    public String getKeyRefSelectionLineInfoFE() {
        return (String) getProperty("/keyRefselectionLineInfo/formulaExpression");
    }
    
    public String getKeyRefConditionFE() {
        return (String) getProperty("/keyRef/condition/formulaExpression");
    }

    public String getKeyContextLocation() {
        return getStringProperty("/key/context/location");
    }
    
    public boolean hasKeyContextLocation() {
        return (getKeyContextLocation() != null);
    }
    
    /**
     * The property path depends on the type kind: composite, list or leaf. The global label column
     * width applies when that property is unset.
     */
    public float getLabelColumnWidth() {
        String path = null;
        if (getType().isComposite()) {
            path = "choice/labelColumnWidth";
        } else if (getType().isList()) {
            path = "list/labelComponent/label/columnWidth";
        } else {
            path = "leaf/label/columnWidth";
        }
        Float colWidth = getFloatProperty(path);
        if (colWidth != null) {
            return colWidth.floatValue();
        }
        return getDOM().getGlobalDefinition().getLabelColumnWidth();
    }
    
    public void setLeafLabelColumnWidth(float width) {
        setFloatProperty(
            "leaf/label/columnWidth",
            width);
    }
    
    public boolean isChoiceLabelVisible() {
        return getBooleanProperty("choice/labelVisible");
    }
    
    public void setLabelColumnWidth(float width) {
        String path =
            getStartElement()
                + "/"
                + "label"
                + "/"
                + "columnWidth";
        setProperty(path, new Float(width));
    }
    
    /**
     * The path is chosen the same way as for the label column width, falling back to the global
     * component column width.
     */
    public float getComponentColumnWidth() {
        String path = null;
        if (getType().isComposite()) {
            path = "choice/componentColumnWidth";
        } else if (getType().isList()) {
            path = "list/labelComponent/component/columnWidth";
        } else {
            path = "leaf/component/columnWidth";
        }
        Float value = getFloatProperty(path);
        if (value != null) {
            return value.floatValue();
        }
        return getDOM().getGlobalDefinition().getComponentColumnWidth();
    }

    public void setLabelCompositeColumnWidth(float width) {
        setFloatProperty(
                "choice/labelColumnWidth",
                        width);
    }
    
    public void setLeafComponentColumnWidth(float width) {
        setFloatProperty(
            "leaf/component/columnWidth",
                width);
    }
    
    public void setComponentColumnWidth(float width) {
        String path =
            getStartElement()
                + "/"
                + "component"
                + "/"
                + "columnWidth";
        setProperty(path, new Float(width));
    }
    
    /**
     * The order of precedence is an explicit indent for the type kind, then a caption parent that
     * applies its indent to labels, then root or self-view holders (0), then the global
     * apply-on-label flag, then the global label indent. The caption and global-flag branches
     * store the value they compute.
     */
    public float getLabelIndent() {
        String path = null;
        if (getType().isComposite()) {
            path = "layout/labelComponent/label/indent";
        } else if (getType().isList()) {
            path = "list/labelComponent/label/indent";
        } else {
            path = "leaf/label/indent";
        }
        Float fvalue = getFloatProperty(path);
        if (fvalue != null)
            return fvalue.floatValue();

        if (getType() != null) {
            if (getType().getParent()!= null) {
                Type refCaptionParent = getReferencedCaptionIndentParent(getType().getParent(), true);
                // Skips the case where the caption parent found is this type itself.
                if (refCaptionParent != null && refCaptionParent != getType()) {
                    //parent type holds a caption
                    float captionIndentValue = refCaptionParent.getStyle().getCaptionIndentValue();
                    boolean applyIndentOnLabel = refCaptionParent.getStyle().isCaptionIndentApplyOnLabel();
                    if (applyIndentOnLabel) {
                        Float nestedIndent = getNestedIndent(getType().getParent(), 1, true,  true );
                        if (nestedIndent != null) {
                            captionIndentValue += nestedIndent.floatValue();
                        }
                        else {
                            captionIndentValue += getDOM().getGlobalDefinition().getGlobalNestedIndent();
                        }
                        setLabelIndent(captionIndentValue);
                        return captionIndentValue;
                    }
                }
            }
            // Root and self-view-holder types reset the caption indent to 0 and return 0.
            if (getType().isRoot() || isSelfViewHolder()) {
                float captionIndent = 0.0f; //initialize with default
                setCaptionIndentValue(captionIndent);
                return captionIndent;
            }
        }
        //no caption nor helper type
        // check for global flag
        if (getDOM().getGlobalDefinition().isGlobalApplyCaptionIndentOnLabel()) {
            // The value starts at 0, so the += below just takes the global nested indent.
            float labelIndent = 0.0f; //initialize with default
            Float nestedIndent = getNestedIndent(getType().getParent(), 0,  true, true);
            if (nestedIndent != null) {
                labelIndent = nestedIndent.floatValue();
            }
            else {
                labelIndent += getDOM().getGlobalDefinition().getGlobalNestedIndent();
            }
            setLabelIndent(labelIndent);
            return labelIndent;
        }
        return getDOM().getGlobalDefinition().getGlobalLabelIndent();
    }
    
}
