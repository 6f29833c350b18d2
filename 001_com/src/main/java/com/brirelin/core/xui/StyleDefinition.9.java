package com.brirelin.core.xui;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.MultiKeyMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StyleDefinition extends AbstractXUIElement implements XUITypes, XUIElementPaths {

    private String _htmlLayoutHolderTag = "div";
    private static Map<String,String> _wrongPlugins;
    private Type _treeEntryDependsOnThisType;
    private Type _captionOccurrenceDependsOnThisType;
    private boolean _markError;
    private int _selectedTabIdx = -1;
    private Type _selectedTabType;
    // -1 = not set, 0 = not renderable, 1 = renderable
    private byte _renderable = -1;
    private byte _editorRenderable = -1;

    private boolean _canApplySize = true;

    // choice meta data
    public static final ChoiceName[] EMPTY_CHOICE_NAMES = new ChoiceName[0];
    private ChoiceName[] _choiceNames = null;

    /**
     * A list edits its rows in a panel or in a table or dialog, and this decides which. Non-list
     * types always return false. Abstract or choice editing types get a panel unless the table
     * info asks for dialog edit mode.
     */
    public boolean isPanelMode() {
        boolean isPanel = false;
        Type type = getType();
        if (type.isList()) {
            Type editingType = ((ListType) type).getEditingType();
            if(!editingType.isAbstract() && !editingType.isChoice()) {
                // if configured overwrite the default
                if (getTableInfo() == null) {
                    if (type.getTypeClassification() == 194) {
                        isPanel = true;
                    } else if(editingType.getTypeClassification() == 65) {
                        SimpleGroup sg = (SimpleGroup) editingType;
                        if (sg.getAllSimpleChildren().size() == 0) {
                            isPanel = true;
                        }
                    } else {
                        isPanel = false;
                    }
                // if the user give important informations for the appearance, take this
                } else if(getTableInfo().isDefaultPanelEditMode()) {
                   if(type.getTypeClassification() == 128) {
                       isPanel = false;
                   } else {
                       if(type.getTypeClassification() != 193) {
                           isPanel = true;
                       }
                   }
                } else {
                    // The explicit panel flag is read only when default panel edit mode is off.
                    isPanel = getTableInfo().isPanelEditMode();
                }
            } else {
                if (getTableInfo() != null && getTableInfo().isDialogEditMode()) {
                    isPanel = false;
                } else {
                    isPanel = true;
                }
            }
        }
        return isPanel;
    }

    public boolean isMarkedAsError() {
        return _markError;
    }

    public void markAsError(boolean markAsError) {
        _markError = markAsError;
    }

    public String getValidationErrorMessage() {
        String validationMessage = getNLS("validationMessage", null, null);
        return validationMessage;
    }

    public boolean isValidationErrorNeedingUserAcceptance() {
        return getBooleanProperty("mode/message/needsUserAcceptance");
    }

    public String getValidationErrorClassification() {
        return getStringProperty("mode/message/classification");
    }

    // printable, possible values: always, never, ifIsVisible, ifIsSerializable, ifIsVisibleAndSerializable
    public String getPrintable() {
        return getStringProperty("printing/printable");
    }

    public String getPrintingFormula() {
        return getStringProperty("printing/formula");
    }

    /**
     * Returns false when there is no type, no printable setting or an unknown setting. The
     * "ifIs..." modes also need isDefaultPrintable.
     */
    public boolean isPrintable() {
        boolean isPrintable = false;

        Type model = this.getType();
        if (model != null) {
            String printable = model.getStyle().getPrintable();

            if (printable != null) {
                if (printable.equals("always")) {
                    isPrintable = true;
                } else if (printable.equals("never")) {
                    isPrintable = false;
                } else if (printable.equals("ifIsVisible")) {
                    if (model.getStyle().isVisibleAtRuntime() && model.getStyle().isDefaultPrintable()) {
                        isPrintable = true;
                    }
                } else if (printable.equals("ifIsSerializable")) {
                    if (model.isSerializable() && model.getStyle().isDefaultPrintable()) {
                        isPrintable = true;
                    }
                } else if (printable.equals("ifIsVisibleAndSerializable")) {
                    if (model.getStyle().isVisibleAtRuntime() && model.isSerializable() && model.getStyle().isDefaultPrintable()) {
                        isPrintable = true;
                    }
                }
            }
        }

        return isPrintable;
    }

    /**
     * Rules: a type that is the chosen branch of its parent choice always prints. A composite
     * prints if any child prints; for a choice, that means an attribute child or the chosen type.
     * A list prints only when it has items.
     */
    protected boolean isDefaultPrintable() {
        boolean isPrintable = false;

        Type model = this.getType();
        if (model.getParent() != null && model.getParent().isChoice() && model == model.getParent().getChoosenType()) {
            isPrintable = true;
        } else if (model.isComposite()) {
            CompositeType compositeType = (CompositeType) model;
            if (compositeType.isChoice()) {
                Iterator<Type> iterator = compositeType.getComposites().iterator();
                // The loop stops at the first printable child.
                while (iterator.hasNext() && !isPrintable) {
                    Type type = iterator.next();
                    if (type.isAttribute()) {
                        isPrintable = type.getStyle().isPrintable();
                    }
                }
                if (!isPrintable && compositeType.getChoosenType() != null && compositeType.getChoosenType().getStyle().isPrintable()) {
                    isPrintable = true;
                }
            } else {
                Iterator<Type> iterator = compositeType.getComposites().iterator();
                Type type;
                while (iterator.hasNext() && !isPrintable) {
                    type = iterator.next();
                    isPrintable = type.getStyle().isPrintable();
                }
            }
        } else if (model.isSimple()) { // for simple types
            SimpleType simpleType = (SimpleType) model;
            String value = simpleType.getValue();
            // A value equal to the fixed value is not printed. An optional checkbox boolean
            // holding "false" is not printed either.
            if (value != null && value.length() > 0) {
                isPrintable = true;
                if (simpleType.getFixedValue() != null && simpleType.getFixedValue().equals(value)) {
                    isPrintable = false;
                } else if (simpleType.isBoolean() && !simpleType.isRequired() && simpleType.getStyle().isBooleanViewCheckBox() && simpleType.getValue().equals("false")) {
                    isPrintable = false;
                }
            } else {
                // Null or empty simple values count as printable.
                isPrintable = true;
            }
        } else if (model.isList() && ((ListType) model).getList().size() > 0) {
            isPrintable = true;
        }

        return isPrintable;
    }

    /**
     * Stores only "always" or "never", which replaces any conditional mode such as "ifIsVisible".
     */
    public void setPrintable(boolean printable) {
        String path = "printing/printable";
        String printableString = "always";
        if (!printable) {
            printableString = "never";
        }
        setProperty(path, printableString);
    }

    public boolean printLabelOnly() {
        return getBooleanProperty("printing/printLabelOnly");
    }

    public Boolean printChoiceAsHeader() {
        return (super.getBooleanProperty("/XUI/component/style", "printing/printChoiceAsHeader"));
    }

    /**
     * @return the configured list print mode.
     */
    public String getListPrintMode() {
        return getStringProperty("printing/listPrintMode");
    }
    
    public boolean isListPrintModeSerial() {
        return (getListPrintMode() != null && getListPrintMode().equals("serial"));
    }

    /**
     * @return true if list print mode is set to "table".
     */
    public boolean isListPrintModeTable() {
        return (getListPrintMode() != null && getListPrintMode().equals("table"));
    }

    /**
     * @return true if list print mode is set to "tableAndSerial".
     */
    public boolean isListPrintModeTableAndSerial() {
        return (getListPrintMode() != null && getListPrintMode().equals("tableAndSerial"));
    }

    /**
     * An unset serialize flag means true. isTransient and isAnonymizable default to false instead.
     */
    public boolean getSerializable(){
        Boolean serialize = super.getBooleanProperty("/XUI/component/style", "mode/serialize", false);
        if (serialize == null) {
            return true;
        } else {
            return serialize;
        }
    }

    public boolean isTransient(){
        Boolean trans = super.getBooleanProperty("/XUI/component/style", "mode/transient", false);
        if (trans == null) {
            return false;
        } else {
            return trans;
        }
    }

    public void setTransient(boolean isTransient){
        super.setBooleanProperty("mode/transient", isTransient);
    }


    public boolean isAnonymizable(){
        Boolean anonymizable = super.getBooleanProperty("/XUI/component/style", "mode/anonymizable", false);
        if (anonymizable == null) {
            return false;
        } else {
            return anonymizable;
        }
    }

    /**
     * Returns the raw flag, null when unset, so callers can tell unset from false.
     */
    public Boolean getSerializableDefault(){
        return (super.getBooleanProperty("/XUI/component/style", "mode/serialize", false));
    }


    // --- Nls Part

    public String getNLS(String context, String subId, String classification){
        return getNLS(null, context, subId, classification);
    }


    public String getNLS(String defaultNLS, String context, String subId, String classification){
        Type type = getType();
        Document dom = getDOM();

        return NLS.getNLS(dom, type, defaultNLS, context, subId, classification, null);
    }

    /**
     * Keeps the document's NLS lookup cache in step with the stored translation. The cache key is
     * type, context, subId and classification only. Different instance paths or targets therefore
     * share one cache entry.
     */
    public static String setNLS(Type type, String context, String subId, String classification, String instanceXPath, Type target, String value){
        Document dom = type.getDOM();
        MultiKeyMap nlsLookup = null;
        if(dom != null) {
            nlsLookup = dom.getNlsLookupCache();
        }


        if (nlsLookup != null) {
            dom.getNlsLookupCache().put(type, context, subId, classification, value);
        }

        return (String) dom.getNLS().setTranslation(type, context, subId, classification, instanceXPath, target, value);
    }



    public void setProperty(Object fullKey, Object relativeKey, Boolean value) {
        setProperty(relativeKey, value);
    }

    // Utility
    public ListInfo getListInfo() {
        if (isUsingTabList()) {
            return getTabListInfo();
        } else if (isUsingSerialList()) {
            return getSerialListInfo();
        } else if (isUsingPagingList()) {
            return getPagingListInfo();
        } else if (isUsingTableList()) {
            return getTableInfo();
        } else if (getTableInfo() != null) {
            return getTableInfo();
        }
        return null;
    }
    

    /**
     * A type inside a list takes the parent list's info instead of its own. Selection-only applies
     * when the hierarchy is disabled or the list info says so.
     */
    public static ButtonEnabling checkEnabling(Type forType) {
        boolean isSelectionOnly = false;
        boolean isShowingButtons = true;
        boolean allowAdding = false;
        boolean allowCopying = false;
        boolean allowDeleting = false;

        StyleDefinition style = forType.getStyle();
        isSelectionOnly = !(style.isHierarchyEnabled(forType));
        ListInfo tableInfo = (ListInfo)style.getListInfo();
        if (forType.getParent() != null && forType.getParent().isList()) {
            tableInfo = forType.getParent().getStyle().getListInfo();
        }

        if (tableInfo != null) {
            if (tableInfo.isSelectionOnly()) {
                isSelectionOnly = true;
            }
            isShowingButtons = tableInfo.isShowingButtons();
            // Copying needs adding. Selection-only or hidden buttons leave all three off.
            if (!isSelectionOnly && isShowingButtons) {
                allowAdding = tableInfo.isShowingNewButton() || tableInfo.isShowingNewListItemButton();
                allowCopying = allowAdding && tableInfo.isShowingCopyButton();
                allowDeleting = tableInfo.isShowingDeleteButton();
            }
        } else {
            // Without list info, all actions follow selection-only.
            allowAdding = !isSelectionOnly;
            allowCopying = !isSelectionOnly;
            allowDeleting = !isSelectionOnly;
        }

        // Cardinality has the last word: adding is checked with 1 and deleting with -1. This
        // overrides everything set above.
        if (forType.isList()) {
            ListType lt = (ListType) forType;
            if (lt.violateCardinality(1)) {
               allowAdding = false;
            }
            if (lt.violateCardinality(-1)) {
               allowDeleting = false;
            }
        }

        return new ButtonEnabling(allowAdding, allowCopying, allowDeleting, isSelectionOnly, tableInfo);
    }

    @Override
    public void release(){
        _wrongPlugins = null;
        _treeEntryDependsOnThisType = null;
        _selectedTabType = null;
        _captionOccurrenceDependsOnThisType = null;
        _choiceNames = null;
        List<LayoutInfo> lInsof = getLayoutInfos();
        if (lInsof != null) {
            for (int l = 0; l < lInsof.size(); l++) {
                ((LayoutInfo) lInsof.get(l)).release();
            }
        }
        super.release();
    }


    /**
     * One page per layout info, 0 when there are none.
     */
    public int getTotalNumberOfPages() {
        List<LayoutInfo> layoutInfos = getLayoutInfos();
        if (layoutInfos != null) {
            return layoutInfos.size();
        }
        return 0;

    }


    public boolean isTreeEntryAllowExpColapse() {
        return true;
    }


    public boolean contains( Type holder, Type childType ){
        return  DOMHelper.getAllSelectedVisStructureChilds(holder, true).contains(childType);
    }


    /**
     * _renderable is tri-state: unset counts as renderable. The setter cannot return it to unset.
     */
    public boolean isRenderable() {
        if(_renderable == -1) {
            return true;
        }
        return _renderable == 1;
    }

    public void setRenderable(boolean renderable) {
        _renderable = (byte)(renderable ? 1 :0);
    }

    /**
     * Same tri-state rule as isRenderable.
     */
    public boolean isEditorComponentRenderable() {
        if(_editorRenderable == -1) {
            return true;
        }
        return _editorRenderable == 1;
    }

    public void setEditorComponentRenderable(boolean renderable) {
        _editorRenderable = (byte)(renderable ? 1 :0);
    }


    public void setSelectedTabIdx(int selectedTabIdx) {
        _selectedTabIdx = selectedTabIdx;
    }
    public int getSelectedTabIdx() { return _selectedTabIdx;  }

    public void setSelectedTabType(Type selectedTabType) {
        _selectedTabType = selectedTabType;
    }
    public Type getSelectedTabType() {
        return _selectedTabType;
    }

    /**
     * A set table layout ID yields a new one-element list holding that layout manager. Otherwise
     * this returns whatever getLayoutInfos gives, possibly null.
     */
    public List<LayoutInfo> getCurrentTableLayoutInfo() {
        List<LayoutInfo> layoutInfos = getLayoutInfos();
        String currentLayoutID = getTableLayoutID();
        if (currentLayoutID != null) {
            layoutInfos = new ArrayList<LayoutInfo>();
            layoutInfos.add(getLayoutManager(null, currentLayoutID));
        }
        return layoutInfos;
    }

    /**
     * Absent property means no forced break.
     */
    public boolean forcePDFPageBreak() {
        String path = "printing/forcePageBreak";
        if(getProperty(path) != null) {
            return getBooleanProperty(path);
        }
        return false;
    }

    public void setForcePDFPageBreak(boolean force) {
        setProperty("printing/forcePageBreak", Boolean.valueOf(force));
    }

    public void setPageBreakMode(String mode) {
        setProperty("printing/pageBreakMode", mode);
    }

    //"after"by default

    public boolean isPDFPageBreakAfter() {
        boolean pageBreakAfter = false;

        String path = "printing/pageBreakMode";
        if(getProperty(path) != null) {
            String mode = getStringProperty(path);
            if (mode == null || mode.equals("after")) {
                pageBreakAfter = true;
            }
        } else {
            pageBreakAfter = true;
        }

        return pageBreakAfter;
    }

    public boolean isPDFPageBreakBefore() {
        boolean pageBreakBefore = false;
        String path = "printing/pageBreakMode";
        if(getProperty(path) != null) {
            String mode = getStringProperty(path);
            if (mode != null && mode.equals("before")) {
                pageBreakBefore = true;
            }
        }
        return pageBreakBefore;
    }

    /**
     * A code set entry whose first column is "*" marks dynamic free text. Only the first column of
     * each row is checked.
     */
    public boolean isEnumerationWithDynamicFreeText() {
        boolean dynamicVisibility = false;
        if (getType().isSimple()) {
            String[][] choices = ((SimpleType)getType()).getStyle().getCodeSet();
            if (choices != null) {
               for (int i = 0; i < choices.length; i++) {
                   if ("*".equals(choices[i][0])) {
                       dynamicVisibility = true;
                       break;
                   }
               }
            }
        }
        return dynamicVisibility;

    }

    /**
     * Checks only for a "NULL" key in the first column; a "*" entry is not required.
     */
    public boolean isEnumerationWithDynamicFreeTextAndEmptyOption() {
        boolean hasEmptyOption = false;
        if (getType().isSimple()) {
            String[][] choices = ((SimpleType)getType()).getStyle().getCodeSet();
            if (choices != null) {
                for (int i = 0; i < choices.length; i++) {
                    if ("NULL".equals(choices[i][0])) {
                        hasEmptyOption = true;
                        break;
                    }
                }
            }
        }
        return hasEmptyOption;
    }

    public String getTimeInputMask() {
        return StringUtil.replaceLetters(getTimeFormat(), " ");
    }
    
    public String getAmountPattern() {
        String pattern = getStringProperty("/XUI/component/style", "leaf/component/value/amountPattern");
        return pattern;
    }

    public boolean renderAsRadioView() {
        return isBooleanViewRadioButton() || isBooleanViewRadioButtonUnselected() || isBoolean3StateButton();
    }

    public boolean renderAsBooleanView() {
        return isBooleanViewRadioButton() || isBooleanViewRadioButtonUnselected() || isBoolean3StateButton() || isBooleanViewCheckBox();
    }

    /**
     * Null removes the "paging" property rather than storing null.
     */
    public void setPagingListInfo(ListInfo listInfo) {
        if (listInfo == null) {
            removeProperty("paging");
        } else {
            setProperty("paging", listInfo);
        }
    }

    /**
     * Deselection needs the style enabled and deselection allowed. It also needs no empty enum
     * choice, no none button and no "NULL" option.
     */
    public boolean doesAllowDeselection(boolean isNoneButton) {
        return (isEnabled() && allowDeselection() && !allowEmptyEnumChoice() && !isNoneButton && !isEnumerationWithDynamicFreeTextAndEmptyOption());
    }


    public void setCanApplySize(boolean apply) {
        _canApplySize = apply;
    }

    public final boolean canApplySize() {
        return _canApplySize;
    }


    public final void setHTMLLayoutHolderTag(String tagName) {
        _htmlLayoutHolderTag = tagName;
    }

    public final String getHTMLLayoutHolderTag() {
        return _htmlLayoutHolderTag;
    }

    // Choices
    public final ChoiceName[] getVisibleChoiceNames() {
        ChoiceName[] chNames = getChoiceNames();
        for (int c = chNames.length-1; c >= 0; c--) {
            String aChoiceTypeName = chNames[c].getTypeName();
            if(!StringUtil.isEmpty(aChoiceTypeName)) {
                Type aChoiceType = getType().getChild(aChoiceTypeName);
                if (aChoiceType != null && !aChoiceType.getStyle().isVisibleAtRuntime()) {
                    chNames = (ChoiceName[]) ArrayUtil.removeFromArray(ChoiceName.class, chNames, chNames[c]);
                }
            }
        }
        return chNames;
    }

    /**
     * Built once and cached. Non-abstract types must be composite here. createChoices runs only on
     * this first build, after the names are read.
     */
    public final ChoiceName[] getChoiceNames() {
        if (_choiceNames == null) {
            if (getType().isAbstract()) {
                setChoiceNames(ChoiceName.getAbstract(getType()));
            } else {
                setChoiceNames(ChoiceName.get((CompositeType)getType()));

                 ((CompositeType)getType()).createChoices();
            }
            // A null result is cached as the shared empty array, so later calls neither rebuild
            // nor see null.
            if (_choiceNames == null) {
                setChoiceNames(EMPTY_CHOICE_NAMES);
            }
        }
        return _choiceNames;
    }

    public final void setChoiceNames(ChoiceName[] choiceNames) {
        _choiceNames = choiceNames;
    }

    public List<EnumerationDataConfiguration> getEnumerationDataConfigurations() {
        return buildEnumerationDataConfigurations(getLeafEnumerationStringConfiguration());
    }

    /**
     * Returns null for null input. Returns an empty list when "enumerationData" is absent or the
     * JSON does not parse. The key may hold one object or an array of objects. A bad array element
     * stops parsing, keeping the entries already added.
     */
    public static List<EnumerationDataConfiguration> buildEnumerationDataConfigurations(String configuration) {
        String id = "enumerationData";
        List<EnumerationDataConfiguration> result = null;
        if(configuration != null){
            result = new ArrayList<EnumerationDataConfiguration>();
            try {
                JSONObject json = new JSONObject(configuration);

                if (json.has(id)) {
                    Object data = json.get(id);
                    if (data instanceof JSONObject) {
                        result.add(new EnumerationDataConfiguration((JSONObject) data));
                    } else if (data instanceof JSONArray) {
                        for (int i = 0; i < ((JSONArray)data).length(); i++) {
                            result.add(new EnumerationDataConfiguration(((JSONArray)data).getJSONObject(i)));
                        }
                    }
                }
            }
            catch (JSONException e) {
            }
        }
        return result;
    }

    public EnumerationBehaviourConfiguration getEnumerationBehaviourConfiguration() {
        return buildEnumerationBehaviourConfiguration(getLeafEnumerationStringConfiguration());
    }

    /**
     * Returns null when the input is null, the key is missing or parsing fails. The key must hold
     * an object, not an array.
     */
    public static EnumerationBehaviourConfiguration buildEnumerationBehaviourConfiguration(String configuration) {
        String id = "enumerationBehaviour";
        EnumerationBehaviourConfiguration result = null;


        try {
            if (configuration != null) {
                JSONObject json = new JSONObject(configuration);
                if(json.has(id)) {
                    JSONObject behaviour = json.getJSONObject(id);
                    result = new EnumerationBehaviourConfiguration(behaviour);
                }
            }
        }
        catch (JSONException e) {
        }
        return result;
    }
    
    /**
     * Unset means labels and help are not merged.
     */
    public boolean mergeLabelAndHelp() {
        Boolean merged = super.getBooleanProperty("/XUI/component/style", "leaf/label/merged");
        return (merged != null ? merged.booleanValue() : false);
    }
    
    public void setMergeLabelAndHelp(boolean merge) {
        setBooleanProperty("leaf/label/merged", Boolean.valueOf(merge));
    }
}
