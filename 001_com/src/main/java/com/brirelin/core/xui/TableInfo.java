/*
 * Holds the table layout for a list type: one ColumnInfo per column, plus the edit mode, dialog
 * geometry, buttons and provider, direction, and table model and renderer class names. initialize
 * reads these from the "UNNAMED1"/"table" node of the XUI type. It builds columns from explicit
 * lineInfo entries, or from the list's editing type when there are none, and then marks filtered
 * items. updateLineInfos drops every column's expressions and rebuilds them item by item through
 * createFormula or createFormulas. Each of those takes the default path or the explicit path
 * depending on isUsingDefaultRendering. copy rebuilds the settings for another list type, while
 * clone shares most fields but gets its own cloned column list.
 */
package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.ObjectConstructorSet;
import com.brirelin.core.util.StringUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class TableInfo extends ListInfo implements Serializable, Cloneable, XUITypes {

    /**
     * Set to true by initialize only when the table node has no chosen editMode child; copy
     * carries it over.
     */
    private boolean _useDefaultPanelMode;

    /**
     * Used only by copy: it builds no columns, so copy must set every field and add the columns
     * itself.
     */
    private TableInfo() {
        // do nothing;
    }

    public TableInfo(ListType listType) {
        this(listType, true);
    }

    /**
     * With false the column list stays empty until getLineInfos creates it lazily, so callers must
     * fill it through addLineInfo or initializeLineInfos.
     */
    public TableInfo(ListType listType, boolean initDefaultLineInfo) {
        if (initDefaultLineInfo) {
            createDefaultLineInfos(listType);
        }
    }
    
    public TableInfo(Type xuiType, Type schemaType) {
        super(xuiType, schemaType);
    }
    
    /**
     * Direction and numbering are set after the ListInfo constructor has run. Default columns are
     * built only when schemaType is a list; for any other type the column list stays empty.
     */
    public TableInfo(Type xuiType, Type schemaType, int lineDirection, boolean showSequenceNumbering) {
        super(xuiType, schemaType);
        _lineDirection = lineDirection;
        _showSequenceNumbering = showSequenceNumbering;        
        if (schemaType.isList()) {
            createDefaultLineInfos((ListType)schemaType);
        } 
    }


    /**
     * Adds a default-rendered formula for aType to column lineInfoIndex. The index advances only
     * when aType is visible and a column exists at that index. With two columns and children a
     * (visible), b (hidden) and c (visible): a fills column 0 and the index becomes 1, b is
     * skipped and the index stays 1, and c fills column 1. This matches createDefaultLineInfos,
     * which also skips invisible children, so column k pairs with the k-th visible child.
     */
    private int addDefaultStructureElementToLineInfo(ListType listType, Type aType, int lineInfoIndex) {
        if (aType.getStyle().isVisible()) {
            if (lineInfoIndex < getLineInfos().size()) {
                ColumnInfo aLineInfo = (ColumnInfo) getLineInfo(lineInfoIndex);
                aLineInfo.setUsingDefaultRendering(true);
                FormulaExpression aFE = null;
                aFE = getFormulaExpression(aLineInfo, listType, aType);
                aLineInfo.addFormulaExpression(aFE);
                lineInfoIndex++;
            }
        }
        return lineInfoIndex;
    }


    public void addLineInfo(ColumnInfo lineInfo) {
        getLineInfos().add(lineInfo);
    }

    /**
     * The formula text comes from the column. An expression already registered in the type's DOM
     * for this type and text is reused; otherwise a new FormulaExpression is built with both
     * boolean flags false.
     */
    private FormulaExpression getFormulaExpression(ColumnInfo lineInfo, ListType listType, Type type) {        
        FormulaExpression fe = type.getDOM().lookupFormula(type, lineInfo.getFormulaExpression());
        if (fe == null) {
            return new FormulaExpression(type, lineInfo.getFormulaExpression(), false, false);
        } else {
            return fe;
        }
    }

    /**
     * Unlike the default variant, this method neither checks visibility nor advances the index,
     * and it returns the index unchanged. The index must be below size(), because getLineInfo
     * reads from a Vector.
     */
    private int addStructureElementToLineInfo(ListType listType, Type source, int lineInfoIndex) {
        ColumnInfo aLineInfo = (ColumnInfo) getLineInfo(lineInfoIndex);
        aLineInfo.setUsingDefaultRendering(false);
        FormulaExpression aFE = getFormulaExpression(aLineInfo, listType, source);
        aLineInfo.addFormulaExpression(aFE);
        return lineInfoIndex;
    }


    /**
     * Hole die Flag, ob die Anzeige fuer die Tabelle zur Laufzeit
     * umgedreht werden darf.
     *
     * @return true, wenn die Anzeige fuer die umgedreht werden darf, sonst false
     */
    public boolean allowFlippingOnTheFly() {
        return _allowFlippingOnTheFly;
    }




    /**
     * A simple list item always feeds column 0. On the default path nothing is added when the item
     * is invisible or when no column exists yet.
     */
    public void createFormula(SimpleType simpleType) {
        if (isUsingDefaultRendering()) {
            addDefaultStructureElementToLineInfo(simpleType.getParentList(),simpleType, 0);
        } else {
            addStructureElementToLineInfo(simpleType.getParentList(),simpleType, 0);
        }
    }
    
    /**
     * Chooses how many default columns get a formula and from which source type. For a
     * SimpleGroupList with a non-abstract editing type, the sources are all simple children of the
     * SimpleGroup, so composite must be a SimpleGroup there. An abstract or choice editing type
     * gives a single column evaluated against the whole composite.
     */
    private void createDefaultFormulasForColumns(CompositeType composite) {
        List composites = composite.getComposites();
        ListType listType = composite.getParentList();
        boolean isSimpleGroupWithNestedChoice = false;
        if (!listType.getEditingType().isAbstract() && listType.getTypeClassification() == Type.SimpleGroupList) {
            composites = ((SimpleGroup)composite).getAllSimpleChildren();
            // No simple children at all means the group holds only choices: it then gets a single
            // column, and the edit mode is forced to "panel" as a side effect.
            if(composites.size() == 0)
                // leerer simplegroup mit choices
                isSimpleGroupWithNestedChoice = true;
        }
        int compositesSize = composites.size();
        boolean isAbstractOrChoice = listType.getEditingType().isAbstract() || listType.getEditingType().isChoice();
        if (isAbstractOrChoice) {
            compositesSize = 1;
        }
        if (isSimpleGroupWithNestedChoice) {
            compositesSize = 1;
            _editMode = "panel";
        }
        int lineInfoIndex = 0;
        Type aFESourceType = composite;
        for (int i = 0; i < compositesSize; i++) {
            if (isAbstractOrChoice || isSimpleGroupWithNestedChoice) {
                aFESourceType = composite;
            } else {
                aFESourceType = (Type) composites.get(i);
            }
            // Passing the returned index back in keeps invisible children from taking a column.
            lineInfoIndex = addDefaultStructureElementToLineInfo(composite.getParentList(), aFESourceType, lineInfoIndex);
            
        }        
    }


    /**
     * Called once per composite list item from updateLineInfos, so each item adds its formula to
     * the columns.
     */
    public void createFormulas(CompositeType composite) {
        if (isUsingDefaultRendering()) {
            createDefaultFormulasForColumns(composite);
        } else {
            createFormulasForColumns(composite);
        }
       
    }
    
    /**
     * Explicit columns: every column gets an expression evaluated against the whole composite
     * item, not against a child of it.
     */
    private void createFormulasForColumns(CompositeType composite) {
        int lineInfoSize = getLineInfos().size();
        for (int i = 0; i < lineInfoSize; i++) {
            addStructureElementToLineInfo(composite.getParentList(),composite, i);            
        }
    }


    public String getCancelButtonAlignment() {
        return _cancelButtonAlignment;
    }

    /**
     * A new Point on each call, so changing it does not move the stored dialog position;
     * setDialogLocation is the way to do that.
     */
    public Point getDialogLocation() {
        return new Point(_xDialogPos, _yDialogPos);
    }

    public String getDialogTemplateName() {
        return _dialogTemplateName;
    }

    /**
     * Setze die Breite und Hoehe des Dialogfensters.
     *
     * @param dialogWidth
     *          Die Breite in Pixeln (Punkten)
     * @param dialogHeight
     *          Die Hoehe in Pixeln (Punkten)
     */
    public void setDialogSize(int dialogWidth, int dialogHeight) {
        _dialogWidth = dialogWidth;
        _dialogHeight = dialogHeight;
    }

    /**
     * Setze die x und y Position des Dialogfensters.
     *
     * @param xDialogPos
     *          Position des Dialogfensters in x
     * @param yDialogPos
     *          Position des Dialogfensters in y
     */
    public void setDialogLocation(int xDialogPos, int yDialogPos) {
        _xDialogPos = xDialogPos;
        _yDialogPos = yDialogPos;
    }

    /**
     * Hole die Breite und Hoehe des Dialogfensters.
     *
     * @return Die Breite und H&ouml;he in einer Dimensions Struktur.
     */
    public Dimension getDialogSize() {
        return new Dimension(_dialogWidth, _dialogHeight);
    }

    public String getEditMode() {
        return _editMode;
    }

    public String getColumnHeaderLabellingStrategy() {
        return _columnHeaderLabellingStrategy;
    }

    public int getLineDirection() {
        return _lineDirection;
    }

    /**
     * Hole das Info, das fuer die Spalte zust&auml;ndig ist.
     *
     * @param index
     *          Index der Spalte, die betroffen ist
     * @return Info-Holder f&uuml;r die Spalte
     */
    public ColumnInfo getLineInfo(int index) {
        return (ColumnInfo) getLineInfos().get(index);
    }

    /**
     * Creates the Vector lazily, so this never returns null. The fields that test _lineInfos
     * directly (clone, toString, update, containsType) treat a list that was never created as
     * having no columns.
     */
    public List<ColumnInfo> getLineInfos() {
        if (_lineInfos == null) {
            _lineInfos = new Vector<ColumnInfo>();
        }
        return _lineInfos;
    }

    /**
     * Hole die Vorgaben f&uuml;r die Bezeichner der Zeilen
     * bzw. Spalten.
     *
     * @return Liefere eine Liste mit den Bezeichnern.
     */
    public List getLineNames() {
        // Each column resolves its name against the current list type, so _listType must be a
        // ListType here.
        Vector names = new Vector();
        Iterator iterator = getLineInfos().iterator();
        while (iterator.hasNext()) {
            names.add(((ColumnInfo) iterator.next()).getName((ListType) _listType));
        }
        return names;
    }

    public String getOkButtonAlignment() {
        return _okButtonAlignment;
    }

    public int getOkButtonSeqPos() {
        return _okButtonSequencePosition;
    }

    /**
     * Returns the stored map itself; copy also hands the same map reference to the copy.
     */
    public Map<String, Integer> getDialogButtonsSequence() {
        return _dialogButtonsSequence;
    }   

    /**
     * Holt den Klassennamen des TableModels. Ist fuer die Tablemodelclass
     * nichts eingetragen, wird com.brirelin.core.ui.FlipOrientationTableModel verwendet.
     *
     * @return Den Klassennamen des TableModels, das verwendet werden soll.
     * @see com.brirelin.core.ui.FlipOrientationTableModel
     */

    public String getTableModelClass() {
        // The default class name is written into the field, so later calls and copies made after
        // this call see it as set.
        if (_tableModelClass == null) {
            _tableModelClass = "com.brirelin.core.ui.FlipOrientationTableModel";
        }
        return _tableModelClass;
    }

    public String getTablePosition() {
        return _tablePosition;
    }

    public int getWidthForLine(int lineNumber) {
        return getLineInfo(lineNumber).getLineWidth();
    }

    /**
     * Reads the table settings from the XUI type's "UNNAMED1"/"table" node. When the XUI type
     * lacks it, the same path is read from the schema type of its schema element.
     */
    protected void initialize(Type list, Type schemaType) {                
        super.initialize(list,schemaType);        
        Type tableList = list.getChild("UNNAMED1").getChild("table");
        if (tableList == null) {
            tableList = list.getSchemaElement().getSchemaType().getType().getDirectChild("UNNAMED1").getDirectChild("table");
        }
        // The name of the chosen editMode child becomes the edit mode, for example "panel" or
        // "dialog". With no choice, the default panel flag is set, and the mode becomes "panel"
        // only for ComplexGroupList schema types.
        Type editModeChoice = tableList.getDirectChild("editMode").getChoosenType();
        
        if (editModeChoice != null) {
            _editMode = editModeChoice.getName();
        } else {
            _useDefaultPanelMode = true;
            if (schemaType.getTypeClassification() == Type.ComplexGroupList) {                            
                _editMode = "panel";                
            }
        }
        // The direction is read here but applied further down, after the dialog and display
        // settings.
        String directionValue = getStringProperty(tableList, schemaType, "direction", null);

        // Dialog settings live under the chosen editMode child, so they are read only in dialog
        // mode.
        if((_editMode != null) && (_editMode.equals("dialog"))){
            initDialog(editModeChoice);
        }

        _columnHeaderLabellingStrategy = getStringProperty(tableList, schemaType, "columnHeaderLabellingStrategy", null);
        _showHeader = getBooleanProperty(tableList, schemaType, "showHeader", null);
        _showBorder = getBooleanProperty(tableList, schemaType, "showBorder", null);
        _tablePosition = getStringProperty(tableList, schemaType, "tablePosition", null);
        _allowFlippingOnTheFly = getBooleanProperty(tableList, schemaType, "allowTableFlippingOnTheFly", null);

        // This renderer default survives only when one of the two reads below throws. Otherwise
        // the cellRendererClass property value replaces it, and a failure while reading the model
        // class also skips the renderer read.
        _cellRendererClass = "com.brirelin.swing.ui.beans.ZebraCellRenderer";
        try {
            _tableModelClass = getStringProperty(tableList, schemaType, "tableModelClass", null);
            _cellRendererClass = getStringProperty(tableList, schemaType, "cellRendererClass", null);
        } catch (Exception e) {
            // Fehler beim Lesen der Erweiterungen werden ignoriert
        }
        // Rows are the default (1, ASROW); only the exact value "AS_COLUMN" switches to columns
        // (0, ASCOLUMN).
        _lineDirection = 1;
        boolean showSequenceNumbering = true;

        if((directionValue != null) && (directionValue.equals("AS_COLUMN"))){
            _lineDirection = 0;                  
        }
        List lineInfos = (ListType) tableList.getDirectChild("lineInfo");                 
        // Fuelle die Liste von LineInfos
        initializeLineInfos(schemaType,lineInfos);
        
        // Default columns are built only when no explicit lineInfo entries exist and the editing
        // type is not simple. For a simple editing type with no entries, the table therefore stays
        // without columns here.
        if (schemaType.isList() && !((ListType)schemaType).getEditingType().isSimple() && (lineInfos.size() == 0)) {
            createDefaultLineInfos((ListType) schemaType);
        }


        // The filter runs last, after the columns are in place.
        if (hasFilter()) {
            applyFilter();
        }
    }

    /**
     * Any explicit entry switches off default rendering. The column list is cleared first, so
     * calling this again replaces the columns instead of adding to them. The column index is the
     * entry's position in lineInfos.
     */
    public void initializeLineInfos(Type schemaType, List lineInfos) {
        if (lineInfos.size() > 0) {
            setIsDefaultRendering(false);
        }
        getLineInfos().clear();
        int defaultWidth = _defaultWidth;
        for (int i = 0; i < lineInfos.size(); i++) {
            Type lineInfo = (Type) lineInfos.get(i);
            int lineWidth = defaultWidth;
            // Boolean(String) yields true only for "true" in any case; a missing value gives
            // false.
            boolean editorAlwaysVisible = new Boolean(lineInfo.getDirectChildValue("editorAlwaysVisible")).booleanValue();
            // Width, hAlign and vAlign are parsed with _defaultWidth, -1 and -1 as the fallback
            // arguments.
            lineWidth = StringUtil.getInt(lineInfo.getDirectChildValue("width"), defaultWidth);
            int hAlign = StringUtil.getInt(lineInfo.getDirectChildValue("hAlign"), -1);
            int vAlign = StringUtil.getInt(lineInfo.getDirectChildValue("vAlign"), -1);
            String cssHeaderStyle = lineInfo.getDirectChildValue("cssHeaderStyle");
            String cssStyle = lineInfo.getDirectChildValue("cssStyle");
            SimpleType formulaExpression = (SimpleType) lineInfo.getDirectChild("formulaExpression");
            SimpleType iconExpression = (SimpleType) lineInfo.getDirectChild("iconExpression");
            // Each entry is expected to have a keyContext child, which supplies both the
            // navigation flag and the context formula.
            boolean allowContextNavigation = new Boolean(lineInfo.getDirectChild("keyContext").getDirectChildValue("allowContextNavigation")).booleanValue();
            SimpleType contextFormEx = (SimpleType) lineInfo.getDirectChild("keyContext").getDirectChild("formulaExpression");
                            
            addLineInfo(new ColumnInfo(schemaType, i, null, formulaExpression.getValue(), iconExpression.getValue(), lineWidth, allowContextNavigation, editorAlwaysVisible, contextFormEx.getValue(), hAlign, vAlign, cssHeaderStyle, cssStyle));
            
        }
    }

    public boolean isDialogEditMode() {
        return ((_editMode != null) && (_editMode.equals("dialog")));
    }
    
    public boolean isDefaultPanelEditMode() {        
        return _useDefaultPanelMode;
    }


    public void release() {
        releaseLineInfos();
    }

    public void releaseLineInfos() {
        getLineInfos().clear();
    }

    /**
     * Reads the dialog children of the chosen editMode node, then applies validation, bounds,
     * button order and provider in that order.
     */
    protected void initDialog(Type editModeChoice) {
        String dialogButtonSequence = editModeChoice.getDirectChildValue("dialogButtonSequence");
        String dialogBounds = editModeChoice.getDirectChildValue("dialogBounds");
        String validateBeforeOk = editModeChoice.getDirectChildValue("validateBeforeOK");
        _dialogTemplateName = editModeChoice.getDirectChildValue("dialogTemplate");
        _dialogCssStyle = editModeChoice.getDirectChildValue("cssStyle");

        initDialogValidateBeforeOK(validateBeforeOk);
        initDialogBounds(dialogBounds);
        initDialogButtonSequence(dialogButtonSequence);        
        initDialogProvider(editModeChoice);
    }

    /**
     * Validation stays on for null, empty or any other value; only "false", in any case, turns it
     * off.
     */
    protected void initDialogValidateBeforeOK(String value) {        
        _validateBeforeOK = true;
        if ((value != null) && (value.equalsIgnoreCase("false"))) {
            _validateBeforeOK = false;
        }
    }

    /**
     * Without a dialogProvider child the constructor set stays as it was, which is null unless set
     * earlier.
     */
    protected void initDialogProvider(Type editModeChoice) {
        Type dialogProvider = editModeChoice.getDirectChild("dialogProvider");
        if (dialogProvider != null) {
            _dialogProviderConstSet = ObjectConstructorSet.createObjectConstructorSet(dialogProvider);
        }
    }

    /**
     * Builds a new provider on each call through the DOM's custom class loader, so callers own the
     * instance. Returns null when no provider was configured.
     */
    public ContentProvider createDialogProvider() {
        ContentProvider prov = null;        
        if(_dialogProviderConstSet != null) {
            prov = (ContentProvider)IntroSpectionHelper.createObjectByClassloader(_dialogProviderConstSet,getListType().getDOM().getCustomClassloader());
        }
        return prov;
    }

    public int size() {
        return getLineInfos().size();
    }

    /**
     * Resets each column but keeps it, unlike releaseLineInfos, which removes all columns.
     */
    public void clearLineInfos() {
        Iterator lineInfos = getLineInfos().iterator();
        while (lineInfos.hasNext()) {
            ColumnInfo aColInfo = (ColumnInfo) lineInfos.next();
            aColInfo.reset();
        }
    }

    /**
     * Passes the same holder and id to every column in order.
     */
    public void updateLineInfo(Type holder, long id) {
        Iterator lineInfos = getLineInfos().iterator();
        while (lineInfos.hasNext()) {
            ColumnInfo aColInfo = (ColumnInfo) lineInfos.next();
            aColInfo.updateLine(holder, id);
        }
    }

    /**
     * First drops every column's formula and icon expressions, then walks the list items. Simple
     * items go to createFormula, which feeds column 0, and composite items go to createFormulas.
     * Each column therefore ends up holding expressions gathered from the current items.
     */
    public void updateLineInfos(ListType listType) {
        Iterator iterator = getLineInfos().iterator();
        ColumnInfo colInfo = null;
        while (iterator.hasNext()) {
            colInfo = (ColumnInfo) iterator.next();
            colInfo.setFormulaExpressions(null);
            colInfo.setIconExpressions(null);
        }

        int structureSize = listType.size();
        Type listItem = null;
        for (int i = 0; i < structureSize; i++) {
            listItem = (Type) listType.get(i);
            if (listItem.isSimple())
                createFormula((SimpleType) listItem);
            else
                createFormulas((CompositeType) listItem);
        }
    }


    /**
     * Builds a configuration for another list type: scalar settings are copied, and _listType
     * becomes the given type. The provider constructor set is copied through its own copy method,
     * while the button sequence map is shared.
     */
    public TableInfo copy(Type type) {

        TableInfo clone = new TableInfo();
        clone._allowAutoColFit = _allowAutoColFit;
        clone._altColFitMethod = _altColFitMethod;
        clone._allowFlippingOnTheFly = _allowFlippingOnTheFly;
        clone._allowReOrdering = _allowReOrdering;
        clone._allowSorting = _allowSorting;
        clone._autoCreateMaxOccurListItems = _autoCreateMaxOccurListItems;
        clone._autoCreateMinOccurListItems = _autoCreateMinOccurListItems;
        clone._cancelButtonAlignment = _cancelButtonAlignment;
        clone._cellRendererClass = _cellRendererClass;
        clone._columnHeaderLabellingStrategy = _columnHeaderLabellingStrategy;
        clone._showHeader = _showHeader;
        clone._showBorder = _showBorder;
        clone._defaultWidth = _defaultWidth;
        clone._dialogHeight = _dialogHeight;
        clone._dialogWidth = _dialogWidth;
        clone._editMode = _editMode;
        clone._filter = _filter;
        clone._isDefaultRendering = _isDefaultRendering;
        clone._isXUIControlled = _isXUIControlled;
        clone._lineDirection = _lineDirection;
        clone._okButtonAlignment = _okButtonAlignment;
        clone._okButtonSequencePosition = _okButtonSequencePosition;
        clone._selectionMode = _selectionMode;
        clone._selectionOnly = _selectionOnly;
        clone._showButtons = _showButtons;
        clone._showCopyButton = _showCopyButton;
        clone._showDeleteButton = _showDeleteButton;
        clone._showEditButton = _showEditButton;
        clone._showNewListItemButton = _showNewListItemButton;
        clone._showNewButton = _showNewButton;
        clone._showSequenceNumbering = _showSequenceNumbering;
        clone._startupSelection = _startupSelection;
        clone._tableModelClass = _tableModelClass;
        clone._tablePosition = _tablePosition;
        clone._tableSize = _tableSize;
        clone._uniqueListItemIDPath = _uniqueListItemIDPath;
        clone._useDefaultPanelMode = _useDefaultPanelMode;
        clone._useDeletionConfirmation = _useDeletionConfirmation;
        clone._useZebraLook = _useZebraLook;
        clone._xDialogPos = _xDialogPos;
        clone._yDialogPos = _yDialogPos;
        clone._listType = type;
        clone._tableModelClass = _tableModelClass;
        clone._tablePosition = _tablePosition;
        clone._useDefaultPanelMode = _useDefaultPanelMode;
        if(_dialogProviderConstSet != null){
            clone._dialogProviderConstSet = _dialogProviderConstSet.copy();
        }
        clone._dialogTemplateName = _dialogTemplateName;
        clone._dialogCssStyle = _dialogCssStyle;
        clone._validateBeforeOK = _validateBeforeOK;
        clone._dialogButtonsSequence = _dialogButtonsSequence;
        

        // Default-rendered columns are rebuilt from the new type, which must be a ListType, rather
        // than copied.
        if (isUsingDefaultRendering()) {
            clone.createDefaultLineInfos((ListType) type);
        } else {
            int iLineInfos = getLineInfos().size();                                                
            if (getLineInfos().size() > 0) {
                Type edType = ((ListType) type).getEditingType();
                List edTypeChilds = edType.getDirectChildren();
                int edChildCount = edTypeChilds.size();
                for (int i = 0; i < iLineInfos; i++) {
                    ColumnInfo lineInfo = (ColumnInfo) getLineInfos().get(i);
                    // Only columns whose index is below the number of direct children of the new
                    // editing type are copied. With four columns and three children, columns 0 to
                    // 2 are copied and column 3 is dropped.
                    if (i < edChildCount) {
                        Type evalHolderType = null;
                        evalHolderType = lineInfo.evalHolder();
                        // A copied column is evaluated against its own evaluation holder when it
                        // has one, and otherwise against the new list type.
                        if (evalHolderType == null)
                            evalHolderType = type;
                        ColumnInfo lineInfoCopy = lineInfo.copy(evalHolderType);
                        clone.addLineInfo(lineInfoCopy);
                    }
                }
            }
        }
        return clone;
    }

    public boolean isPanelEditMode() {
        return ((_editMode != null) && (_editMode.equals("panel")));
    }


    /**
     * Rebuilds all columns from the editing type. A simple type gives one column labelled with its
     * label text. An abstract or choice composite gives one column with its visual name and no
     * formula. Other composites give one column per visible child, or per simple child of the
     * SimpleGroup for a SimpleGroupList, numbered consecutively.
     */
    public void createDefaultLineInfos(ListType listType) {
        Type editingType = listType.getEditingType();
        getLineInfos().clear();
        if (editingType.isSimple()) {
            ColumnInfo lineInfo = new ColumnInfo(editingType, 0, editingType.getStyle().getLabelText());
            lineInfo.setUsingDefaultRendering(true);
            addLineInfo(lineInfo);
        } else {
            CompositeType composite = (CompositeType) editingType;
            if ((composite.isAbstract()) || (composite.isChoice())) {
                ColumnInfo lineInfo = null;
                String formulaExpression = null;
                lineInfo = new ColumnInfo(composite, 0, composite.getVisualName(), formulaExpression);
                lineInfo.setUsingDefaultRendering(true);
                addLineInfo(lineInfo);
            } else {
                Iterator compositeIterator = composite.getComposites().iterator();
                if (listType.getTypeClassification() == Type.SimpleGroupList) {
                    compositeIterator = ((SimpleGroup) listType.getEditingType()).getAllSimpleChildren().iterator();
                }
                int counter = 0;
                ColumnInfo lineInfo = null;
                Type type;
                while (compositeIterator.hasNext()) {
                    type = (Type) compositeIterator.next();
                    // Non-global children check their global UI definition before their style's
                    // visibility is read below.
                    if( type != null && !type.isGlobal())
                        ((AbstractType)type).checkGlobalUIDefinition();                        
                    if (type.getStyle().isVisible()) {
                        lineInfo = new ColumnInfo(type, counter, type.getStyle().getLabelText());
                        lineInfo.setUsingDefaultRendering(true);                                               
                        addLineInfo(lineInfo);
                        counter++;
                    }
                }
            }
        }
        // Ensures at least one column: an editing type with no visible children gets a fallback
        // column named "no name". Unlike the others, this column is not flagged as
        // default-rendered.
        if (size() == 0) {
            addLineInfo(new ColumnInfo(editingType, 0, "no name"));
        }
    }

    /**
     * Selection-only tables never show buttons, whatever the superclass settings say.
     */
    public boolean isShowingButtons() {
        if(isSelectionOnly()){
            return false;
        } else {
            return super.isShowingButtons();
        }
    }

    /**
     * Evaluates the filter formula against the list type; the result must be a List of nodes. Each
     * returned node found in the list (by indexOf, which uses equals) is marked with the
     * "listItem-disabled" client property and stays in the list. Nodes not in the list are
     * ignored. A result that is not a List, or a failing formula, only logs a warning.
     */
    private void applyFilter(){
        String filter = getFilter();
        FormulaExpression filterExpression = new FormulaExpression(getListType(), filter);
        try {
            Object result = filterExpression.evaluateObject();
            List arrayResult;
            if (!(result instanceof List))
                throw new FormulaException(new Exception("Formula does not return a nodeSet (ArrayResult). Use formula: nodes(...)"));
            arrayResult = (List)result;
            if (arrayResult.size() > 0) {

                Iterator iterator = arrayResult.iterator();
                int index = -1;
                Type type = null;
                while (iterator.hasNext()) {
                    type = (Type) iterator.next();
                    index = ((ListType)getListType()).getList().indexOf(type);
                    if (index != -1) {
                         type.putClientProperty("listItem-disabled", "");
                    }
                    
                }
            }
        } catch (FormulaException e) {
            LogRegistry.getInstance().warn(getClass(), "Error while executing formula (" + filter + "). Reason: " + e.getLocalizedMessage());
        }
    }

    /**
     * Erzeuge eine Kopie von TableInfo mit geklonten LineInfos.
     */
    protected Object clone() throws CloneNotSupportedException {
        // After super.clone, the column list is replaced by a new Vector of cloned columns, so
        // that editing the clone's columns does not change the original. Fields this method does
        // not replace keep the values super.clone gave them.
        TableInfo clone = (TableInfo) super.clone();
        if (_lineInfos != null) {
            List lis = getLineInfos();
            Vector clonedLi = new Vector(lis.size());
            ColumnInfo aLi = null;
            for (int i = 0; i < lis.size(); i++) {
                aLi = (ColumnInfo)lis.get(i);
                clonedLi.add(aLi.clone());
            }
            clone._lineInfos = clonedLi;
        }
        return clone;
    }    

    /**
     * Erzeuge eine lesbare String-Repr&auml;sentation des Objektes.
     * @return String
     */
    public String toString() {
        // Starts with the list type's XPath location, then adds one line per column. _listType
        // must be set.
        StringBuffer toString = new StringBuffer();
        ColumnInfo aLi = null;

        toString.append(" -> TableInfo Listtype:" + _listType.getXPathLocation());
        if (_lineInfos != null) {
            List lis = getLineInfos();
            Vector clonedLi = new Vector(lis.size());
            for (int i = 0; i < lis.size(); i++) {
                aLi = (ColumnInfo) lis.get(i);                                                                
                toString.append("\n" + aLi.toString());
            }
        }
        return toString.toString();
    }        

    /**
     * Rebinds this table and every existing column to the given type; no columns are created or
     * removed.
     */
    protected void update(Type aType) {
        _listType = aType;
        if (_lineInfos != null) {
            List lis = getLineInfos();            
            for (int i = 0; i < lis.size(); i++) {
                ColumnInfo aLi = (ColumnInfo)lis.get(i);
                aLi.setHolder(aType);           
            }
        }
    }

    /**
     * True as soon as one column reports the type. False when the column list was never created.
     */
    public boolean containsType(Type aType) {
        if (_lineInfos != null) {
            Iterator it = _lineInfos.iterator();
            while (it.hasNext()) {
                ColumnInfo xLi = (ColumnInfo)it.next();
                if(xLi.containsType(aType)) return true;
            }
        }
        return false;
    }

    /**
     * Answers true in every case. createDialogProvider still returns null when no dialogProvider
     * child was configured.
     */
    public boolean hasDialogProvider() {       
        return true;
    }
    
    public String getDialogCssStyle() {
        return _dialogCssStyle;
    }

    // member
    private List<ColumnInfo> _lineInfos;
    /**
     * Starts as 1 (ASROW); initialize resets it to 1 and changes it to 0 (ASCOLUMN) only for
     * "AS_COLUMN".
     */
    private int _lineDirection = 1;
    private String _editMode;    
    public static final int ASCOLUMN = 0;
   
    private String _tableModelClass;   // Klassenname des TableModell s (OPTIONAL)
    public static final int ASROW = 1;
    private String _tablePosition;
    private String _columnHeaderLabellingStrategy;
    /**
     * Stays null until initialize sets it from the cellRendererClass property or from its built-in
     * default.
     */
    private String _cellRendererClass = null;
    
    /**
     * Set by initDialogProvider from the dialogProvider child, copied by copy, and used by
     * createDialogProvider to build a provider instance.
     */
    private ObjectConstructorSet _dialogProviderConstSet;
    private String _dialogTemplateName = null;
    private String _dialogCssStyle;
}
