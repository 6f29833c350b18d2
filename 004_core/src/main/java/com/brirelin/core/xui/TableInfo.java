/*
 * Holds what is needed to show a list type as a table: one ColumnInfo per column, plus table-wide
 * options such as edit mode, line direction, dialog settings and the table model class. initialize
 * reads these options from the table configuration node. It builds columns from explicit lineInfo
 * entries through initializeLineInfos, or falls back to createDefaultLineInfos, and then applies
 * any configured filter. Column formulas are built later by updateLineInfos, which empties each
 * column's expressions and then adds formulas for each list item. It does this either by the
 * default path, which maps visible children to columns by position, or by the explicit path, which
 * evaluates every column's expression against the whole item. copy rebuilds the settings for a new
 * holder, and clone duplicates the column list.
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

/**
 * A table-info contains all needed information for
 * showing a xuiList as a table.
 *
 * To show a list-of-simps as a list you don't need to define a lineInfo.
 *
 */
public final class TableInfo extends ListInfo implements Serializable, Cloneable, XUITypes {

    // constants
    public static final String notSet = "notSet";
    // modes for the line direction
    public static final int ASCOLUMN = 0;
    /**
     * Values for _lineDirection; initialize picks ASCOLUMN only when the direction property equals
     * AS_COLUMN exactly (case-sensitive) and ASROW in every other case, including a missing
     * property.
     */
    public static final int ASROW    = 1;
    // instance members
    private String              _cellRendererClass       = null;
    /**
     * Read from the table configuration by initialize with a null fallback; nothing in this class
     * sets a default.
     */
    private String              _columnHeaderLabellingStrategy;
    private String              _dialogTemplateName      = null;
    private String              _dialogCssStyle;
    /**
     * Set only when the dialog edit-mode choice has a dialogProvider child; createDialogProvider
     * instantiates from it, and copy duplicates it rather than sharing it.
     */
    private ObjectConstructorSet _dialogProviderConstSet;
    private String              _editMode;
    /**
     * Lazily created by getLineInfos; clone, toString, update and containsType test the field
     * directly so that they do not create an empty list as a side effect.
     */
    private List<ColumnInfo>    _lineInfos;
    /**
     * Null means "use the default"; getTableModelClass substitutes and stores the default class
     * name on first access.
     */
    private String              _tableModelClass;
    private String              _tablePosition;
    /**
     * Sum of the absolute column widths added by initializeLineInfos, where a fractional column
     * adds 0; that method adds to the value without resetting it, so the total covers every call
     * made on this instance.
     */
    private double              _totalWidth              = 0;
    /**
     * Becomes true in initialize when the configuration has no chosen edit mode.
     */
    private boolean             _useDefaultPanelMode;

    /**
     * Leaves every field at its default so that copy can fill them in one by one.
     */
    private TableInfo() {
        // this constructor is called by copy(...)
    }

    public TableInfo(ListType aType) {
        this(aType, true);
    }

    /**
     * Uses ListInfo's no-argument constructor, so no list or schema type reaches the base class
     * here; when requested, the default columns come from aType's editing type.
     */
    public TableInfo(ListType aType, boolean doCreateDefaultLineInfos) {
        super();

        if (doCreateDefaultLineInfos) {
            createDefaultLineInfos(aType);
        }
    }

    public TableInfo(Type listType, Type schemaType) {
        super(listType, schemaType);
    }

    /**
     * Direction and numbering are set after the base constructor; default columns are built only
     * when the schema type is a list, so other schema types leave the table with no columns.
     */
    public TableInfo(Type listType, Type schemaType, int aLineDirection, boolean showSequenceNumbering) {
        super(listType, schemaType);
        _lineDirection        = aLineDirection;
        _showSequenceNumbering = showSequenceNumbering;

        if (schemaType.isList()) {
            createDefaultLineInfos((ListType) schemaType);
        }
    }

    /**
     * Attaches a formula for aType to the column at lineInfoIndex and advances the index only when
     * aType is visible and that column exists. Example: children A (visible), B (hidden), C
     * (visible) give A to column 0, skip B, and give C to column 1. This matches
     * createDefaultLineInfos, which numbers only visible children.
     */
    private int addDefaultStructureElementToLineInfo(ListType listType, Type aType, int lineInfoIndex) {
        if ((aType.getStyle().isVisible()) && (lineInfoIndex < getLineInfos().size())) {
            ColumnInfo aLineInfo = getLineInfo(lineInfoIndex);

            aLineInfo.setUsingDefaultRendering(true);

            FormulaExpression aFE = null;

            aFE = getFormulaExpression(aLineInfo, listType, aType);
            aLineInfo.addFormulaExpression(aFE);
            lineInfoIndex++;
        }

        return lineInfoIndex;
    }

    public void addLineInfo(ColumnInfo aLineInfo) {
        getLineInfos().add(aLineInfo);
    }

    /**
     * Reuses a formula already registered in the type's DOM for this type and the column's
     * expression text; only when none is found is a new column-context formula created.
     */
    private FormulaExpression getFormulaExpression(ColumnInfo lineInfo, ListType listType, Type type) {
        FormulaExpression fe = type.getDOM().lookupFormula(type, lineInfo.getFormulaExpression());

        if (fe == null) {
            return FormulaExpression.createFormulaExpression(FormulaExpression.CONTEXT.COLUMN_INFO, type, lineInfo.getFormulaExpression());
        }

        return fe;
    }

    /**
     * Explicit-rendering counterpart: it returns the index unchanged and expects a column at that
     * index, because getLineInfo returns null past the end.
     */
    private int addStructureElementToLineInfo(ListType listType, Type source, int lineInfoIndex) {
        ColumnInfo aLineInfo = getLineInfo(lineInfoIndex);

        aLineInfo.setUsingDefaultRendering(false);

        FormulaExpression aFE = getFormulaExpression(aLineInfo, listType, source);

        aLineInfo.addFormulaExpression(aFE);

        return lineInfoIndex;
    }

    /**
     * A simple list item feeds column 0 only, on either the default or the explicit path.
     */
    public void createFormula(SimpleType simpleType) {
        if (isUsingDefaultRendering()) {
            addDefaultStructureElementToLineInfo(simpleType.getParentList(), simpleType, 0);
        } else {
            addStructureElementToLineInfo(simpleType.getParentList(), simpleType, 0);
        }
    }

    /**
     * Default path for one composite item: it decides how many sources contribute (ncount) and
     * which type each source is, then hands them in order to addDefaultStructureElementToLineInfo,
     * which places them into consecutive columns.
     */
    private void createDefaultFormulasForColumns(CompositeType composite) {
        List composites = composite.getComposites();
        ListType listType = composite.getParentList();
        boolean isSimpleGroupWithNestedChoice = false;

        // spezialfall: einfache Komplexlist kaskadierung mit maximaler kaskadierung
        if (!listType.getEditingType().isAbstract() && listType.isSimpleGroupListType()) {
            // A concrete simple-group list is flattened to all of its simple descendants; if there
            // are none, the group is treated as holding a nested choice.
            composites = ((SimpleGroup) composite).getAllSimpleChildren();

            if (composites.size() == 0) {
                isSimpleGroupWithNestedChoice = true;
            }
        }

        int ncount = composites.size();
        // An abstract or choice item contributes a single source, the composite itself, because
        // its concrete children are not known.
        boolean isAbstractOrChoice = listType.getEditingType().isAbstract() || listType.getEditingType().isChoice();

        if (isAbstractOrChoice) {
            ncount = 1;    // ToDo: number of choosable types
        }

        // spezialfall: Ebene N ist ein choice von complexem oder gemischem typ
        if (isSimpleGroupWithNestedChoice) {
            // The nested-choice case also uses one source, the composite, and forces panel
            // editing.
            ncount = 1;

            // spezialfall: edit mode wird hier auf "Panel" gesetzt als default.
            setEditMode("panel");
        }

        Type aFESourceType;
        int lineInfoIndex = 0;

        for (int i = 0; i < ncount; i++) {
            // In both single-source cases the composite is the formula source instead of a child.
            if (isAbstractOrChoice || isSimpleGroupWithNestedChoice) {
                aFESourceType = composite;
            } else {
                aFESourceType = (Type) composites.get(i);
            }

            lineInfoIndex = addDefaultStructureElementToLineInfo(composite.getParentList(), aFESourceType, lineInfoIndex);
        }
    }

    /**
     * The choice of path follows the rendering mode, which initializeLineInfos turns off when
     * explicit lineInfo entries exist.
     */
    public void createFormulas(CompositeType composite) {
        if (isUsingDefaultRendering()) {
            createDefaultFormulasForColumns(composite);
        } else {
            createFormulasForColumns(composite);
        }
    }

    /**
     * Every explicit column gets one formula evaluated against the whole composite; the
     * composite's children are not distributed over the columns.
     */
    private void createFormulasForColumns(CompositeType composite) {
        int lineInfoSize = getLineInfos().size();

        for (int i = 0; i < lineInfoSize; i++) {
            addStructureElementToLineInfo(composite.getParentList(), composite, i);
        }
    }

    public String getCancelButtonAlignment() {
        return _cancelButtonAlignment;
    }

    /**
     * getDialogLocation() returns the values of _xDialogPos and _yDialogPos
     *
     * @return The dialogLocation value
     */
    public Point getDialogLocation() {
        // A new Point is built on each call, so changing the returned object does not change the
        // stored position.
        return new Point(_xDialogPos, _yDialogPos);
    }

    public String getDialogTemplateName() {
        return _dialogTemplateName;
    }

    /**
     * setDialogSize() sets the values of _dialogWidth and _dialogHeight to the passed values
     *
     * @param dialogWidth  The new dialogSize value
     * @param dialogHeight The new dialogSize value
     */
    public void setDialogSize(int dialogWidth, int dialogHeight) {
        _dialogWidth  = dialogWidth;
        _dialogHeight = dialogHeight;
    }

    /**
     * setDialogLocation() sets the values of _xDialogPos and _yDialogPos to the passed values
     *
     * @param xDialogPos The new dialogLocation value
     * @param yDialogPos The new dialogLocation value
     */
    public void setDialogLocation(int xDialogPos, int yDialogPos) {
        _xDialogPos = xDialogPos;
        _yDialogPos = yDialogPos;
    }

    public Dimension getDialogSize() {
        return new Dimension(_dialogWidth, _dialogHeight);
    }

    public String getEditMode() {
        return _editMode;
    }

    public void setEditMode(String s) {
        _editMode = s;
    }

    public String getColumnHeaderLabellingStrategy() {
        return _columnHeaderLabellingStrategy;
    }

    /**
     * Returns null for an index at or beyond the column count; a negative index is passed on to
     * List.get.
     */
    public ColumnInfo getLineInfo(int index) {
        if (index < getLineInfos().size()) {
            return getLineInfos().get(index);
        }

        return null;
    }

    /**
     * The column list is created on first access, so callers never see null.
     */
    public List<ColumnInfo> getLineInfos() {
        if (_lineInfos == null) {
            _lineInfos = new Vector<ColumnInfo>();
        }

        return _lineInfos;
    }

    /**
     * Each column name is resolved against _listType, which must be a ListType for the cast to
     * succeed.
     */
    public List getLineNames() {
        Vector names    = new Vector();
        Iterator   iterator = getLineInfos().iterator();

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

    public Map<String, Integer> getDialogButtonsSequence() {
        return _dialogButtonsSequence;
    }

    /**
     * The default class name is stored on first access, so a later copy carries it over
     * explicitly.
     */
    public String getTableModelClass() {
        if (_tableModelClass == null) {
            _tableModelClass = "com.brirelin.core.ui.FlipOrientationTableModel";
        }

        return _tableModelClass;
    }

    public String getTablePosition() {
        return _tablePosition;
    }

    /**
     * lineNumber must be below size(), because getLineInfo returns null beyond it.
     */
    public int getWidthForLine(int lineNumber) {
        return getLineInfo(lineNumber).getLineWidth();
    }


    /**
     * Reads the table configuration in a fixed order: edit mode, dialog settings, display
     * properties, line direction, columns, and finally the filter, which runs last because it
     * evaluates against the initialized list type.
     */
    @Override
    protected void initialize(Type type, Type schemaType) {
        super.initialize(type, schemaType);

        // The table node is looked up under the type first; if it is absent there, the schema
        // element's own type definition is used.
        Type tableList = type.getChild("UNNAMED1").getChild("table");

        if (tableList == null) {
            tableList = type.getSchemaElement().getSchemaType().getType().getDirectChild("UNNAMED1").getDirectChild("table");
        }

        /* var parsing */
        Type editModeChoice = tableList.getDirectChild("editMode").getChoosenType();

        // The chosen choice's name becomes the edit mode. Without a choice, only complex-group
        // lists get "panel"; other lists keep a null mode, which isPanelEditMode also treats as
        // panel.
        if (editModeChoice != null) {
            setEditMode(editModeChoice.getName());
        } else {
            _useDefaultPanelMode = true;

            if (schemaType.isComplexGroupListType()) {
                setEditMode("panel");
            }
        }

        // The direction is read here but only applied further down, after the dialog and display
        // settings.
        String directionValue = getStringProperty(tableList, schemaType, "direction", null);

        // editModeChoice is non-null here, because a "dialog" mode can only come from a chosen
        // choice's name.
        if (isDialogEditMode()) {
            initDialog(editModeChoice);
        }

        _columnHeaderLabellingStrategy = getStringProperty(tableList, schemaType, "columnHeaderLabellingStrategy", null);
        _showHeader                    = getBooleanProperty(tableList, schemaType, "showHeader", null);
        _showBorder                    = getBooleanProperty(tableList, schemaType, "showBorder", null);
        _tablePosition                 = getStringProperty(tableList, schemaType, "tablePosition", null);
        _allowFlippingOnTheFly         = getBooleanProperty(tableList, schemaType, "allowTableFlippingOnTheFly", null);
        // The renderer class is given this value before the try, but the property read inside the
        // try replaces it.
        _cellRendererClass             = "com.brirelin.swing.ui.beans.ZebraCellRenderer";

        // Exceptions from either read are swallowed; if the first read throws, the renderer keeps
        // the value assigned above.
        try {
            _tableModelClass   = getStringProperty(tableList, schemaType, "tableModelClass", null);
            _cellRendererClass = getStringProperty(tableList, schemaType, "cellRendererClass", null);
        } catch (Exception e) {

            // ignore it
        }

        // get lineDirection
        _lineDirection = ASROW;

        boolean showSequenceNumbering = true;

        if ((directionValue != null) && directionValue.equals("AS_COLUMN")) {
            _lineDirection = ASCOLUMN;
        }

        // The explicit column definitions from the configuration; when there are none, default
        // columns may be generated below.
        List lineInfos = (ListType) tableList.getDirectChild("lineInfo");

        initializeLineInfos(schemaType, lineInfos);

        // Generated columns are used only for lists of non-simple items with no explicit entries;
        // lists of simple items keep the empty column list built by initializeLineInfos.
        if (schemaType.isList() &&!((ListType) schemaType).getEditingType().isSimple()) {
            if (lineInfos.size() == 0) {
                createDefaultLineInfos((ListType) schemaType);
            }
        }

        // Runs after the columns exist; it only marks matching list items and does not change the
        // columns.
        if (hasFilter()) {
            applyFilter();
        }
    }

    /**
     * Rebuilds the columns from the configured lineInfo entries, giving column i the i-th entry.
     * Widths are either absolute or fractional, and percentage widths are derived from the
     * absolute widths only when no entry is fractional.
     */
    public void initializeLineInfos(Type schemaType, List lineInfos) {
        if (lineInfos.size() > 0) {
            // Any explicit entry switches off default rendering, so later formula building takes
            // the explicit path.
            setIsDefaultRendering(false);
        }

        // Earlier columns are discarded before the rebuild, which keeps the indices aligned with
        // the entries.
        getLineInfos().clear();

        int defaultWidth = _defaultWidth;
        boolean doCalPercentage = true;

        for (int i = 0; i < lineInfos.size(); i++) {

            // get line element
            Type lineInfo = (Type) lineInfos.get(i);

            int lineWidth = defaultWidth;

            // set other column fields
            boolean editorAlwaysVisible = new Boolean(lineInfo.getDirectChildValue("editorAlwaysVisible"));

            // check width
            String sLineWidth = lineInfo.getDirectChildValue("width");
            float fLineWidth = StringUtil.getFloat(sLineWidth, -1);
            int lineWidthInPercent = -1;
            // A width strictly between 0 and 1 is a fraction. For example, 0.25 gives 25 percent
            // with a pixel width of 0, and it turns off the derived percentages for all columns.
            if (fLineWidth > 0 && fLineWidth < 1) {
                // here we have the percentage value
                lineWidthInPercent = Math.round(fLineWidth * 100);
                lineWidth = 0;
                doCalPercentage = false;
            } else {
                // Any other value is read as an integer, falling back to _defaultWidth; for
                // example, "120" gives 120 and a missing width gives the default.
                lineWidth = StringUtil.getInt(sLineWidth, defaultWidth);
            }
            // Fractional columns add 0 here, because their lineWidth was set to 0.
            _totalWidth += lineWidth;
            int hAlign    =
                StringUtil.getInt(lineInfo.getDirectChildValue("hAlign"), -1);
            int vAlign    =
                StringUtil.getInt(lineInfo.getDirectChildValue("vAlign"), -1);
            String cssHeaderStyle = lineInfo.getDirectChildValue("cssHeaderStyle");
            String cssStyle       = lineInfo.getDirectChildValue("cssStyle");

            // get formulaExpression Line
            SimpleType formulaExpression =
              (SimpleType) lineInfo.getDirectChild("formulaExpression");
            SimpleType iconExpression    =
              (SimpleType) lineInfo.getDirectChild("iconExpression");
            boolean allowContextNavigation =
              new Boolean(lineInfo.getDirectChild("keyContext").getDirectChildValue("allowContextNavigation"));
            SimpleType contextFormEx = (SimpleType) lineInfo.getDirectChild("keyContext").getDirectChild("formulaExpression");
            // The column is created with its entry index i and a null name; its formula, icon and
            // key-context expressions are passed as their raw string values.
            ColumnInfo ci = new ColumnInfo(schemaType, i, null, formulaExpression.getValue(), iconExpression.getValue(), lineWidth, allowContextNavigation, editorAlwaysVisible, contextFormEx.getValue(),
                    hAlign, vAlign, cssHeaderStyle, cssStyle);
            if (lineWidthInPercent > 0) {
                ci.setUseLineWidthInPercent(true);
                ci.setLineWidthInPercent(lineWidthInPercent);
            }
            addLineInfo(ci);
        }

        // go through all columns again and set the line width in percent
        if (doCalPercentage) {
            // Derives each column's share of the total width. For example, widths 100 and 300 give
            // a total of 400, so 100/400*100 = 25.0 and 75.0; adding 0.5 before the int cast
            // rounds to the nearest whole percent.
            for (ColumnInfo colInfo : getLineInfos()) {
                double lineWidthInPercent = (100 / _totalWidth) * colInfo.getLineWidth();
                colInfo.setLineWidthInPercent((int) (lineWidthInPercent + 0.5));
            }
        }
    }

    public boolean isDialogEditMode() {
        // Comparing from the literal keeps this false, without an exception, when no edit mode is
        // set.
        return "dialog".equals(getEditMode());
    }

    public boolean isDefaultPanelEditMode() {
        return _useDefaultPanelMode;
    }

    /**
     * Releasing affects only the column list; all other settings stay as they are.
     */
    public void release() {
        releaseLineInfos();
    }

    public void releaseLineInfos() {
        getLineInfos().clear();
    }

    /**
     * Reads every dialog value from the chosen edit-mode node first and then applies them through
     * the init helpers, so that subclasses can override each step separately.
     */
    protected void initDialog(Type editModeChoice) {
        String dialogButtonSequence = editModeChoice.getDirectChildValue("dialogButtonSequence");
        String dialogBounds         = editModeChoice.getDirectChildValue("dialogBounds");
        String validateBeforeOk     = editModeChoice.getDirectChildValue("validateBeforeOK");
        String validateType         = editModeChoice.getDirectChildValue("validateType");

        _dialogTemplateName = editModeChoice.getDirectChildValue("dialogTemplate");
        _dialogCssStyle = editModeChoice.getDirectChildValue("cssStyle");

        initDialogValidateBeforeOK(validateBeforeOk);
        initDialogValidateType(validateType);
        initDialogBounds(dialogBounds);
        initDialogButtonSequence(dialogButtonSequence);
        initDialogProvider(editModeChoice);
    }

    /**
     * Validation before OK stays on unless the value is "false" in any letter case; a missing
     * value keeps it on.
     */
    protected void initDialogValidateBeforeOK(String value) {
        _validateBeforeOK = true;

        if ((value != null) && value.equalsIgnoreCase("false")) {
            _validateBeforeOK = false;
        }
    }

    protected void initDialogValidateType(String value) {
        _validateType = DialogValidateType.get(value);
    }

    protected void initDialogProvider(Type editModeChoice) {
        Type dialogProvider = editModeChoice.getDirectChild("dialogProvider");

        if (dialogProvider != null) {
            _dialogProviderConstSet = ObjectConstructorSet.createObjectConstructorSet(dialogProvider);
        }
    }

    /**
     * Returns null when no dialogProvider was configured; otherwise the provider class is loaded
     * through the DOM's custom class loader, so the classes it names can come from that loader.
     */
    public ContentProvider createDialogProvider() {
        ContentProvider prov = null;

        if (_dialogProviderConstSet != null) {
            prov = (ContentProvider) IntroSpectionHelper.createObjectByClassloader(_dialogProviderConstSet,
                    getListType().getDOM().getCustomClassloader());
        }

        return prov;
    }

    public int size() {
        return getLineInfos().size();
    }

    /**
     * Resets each column in place; the number of columns and their order do not change.
     */
    public void clearLineInfos() {
        Iterator lineInfos = getLineInfos().iterator();

        while (lineInfos.hasNext()) {
            ColumnInfo aColInfo = (ColumnInfo) lineInfos.next();

            aColInfo.reset();
        }
    }

    /**
     * Forwards the type and mode to every column in order.
     */
    public void updateLineInfo(Type aType, long modus) {
        Iterator lineInfos = getLineInfos().iterator();

        while (lineInfos.hasNext()) {
            ((ColumnInfo) lineInfos.next()).updateLine(aType, modus);
        }
    }

    /**
     * Empties every column's formula and icon expressions, then rebuilds the formulas from the
     * current list items in list order, so a column's formulas line up with the items that
     * contributed to it.
     */
    public void updateLineInfos(ListType aList) {

        // create not created formulas
        Iterator iterator = getLineInfos().iterator();
        ColumnInfo colInfo = null;

        while (iterator.hasNext()) {
            colInfo = (ColumnInfo) iterator.next();

            // purge content
            colInfo.setFormulaExpressions(null);
            colInfo.setIconExpressions(null);
        }

        // create new formulas
        int  structureSize = aList.size();
        Type listItem      = null;

        for (int i = 0; i < structureSize; i++) {
            listItem = (Type) aList.get(i);

            // Simple items feed column 0 through createFormula; composite items go through
            // createFormulas and its default or explicit path.
            if (listItem.isSimple()) {
                createFormula((SimpleType) listItem);
            } else {
                createFormulas((CompositeType) listItem);
            }
        }
    }

    /**
     * copies this TableInfo for the given holder
     *
     * @return a copy
     */
    public TableInfo copy(Type holder) {

        // create clone and copy properties
        TableInfo clone = new TableInfo();

        // Scalar settings are copied by value; reference fields are assigned as they are, so the
        // copy shares those objects with this instance.
        clone._allowAutoColFit            = _allowAutoColFit;
        clone._altColFitMethod            = _altColFitMethod;
        clone._allowFlippingOnTheFly      = _allowFlippingOnTheFly;
        clone._allowReOrdering            = _allowReOrdering;
        clone._allowSorting               = _allowSorting;
        clone._autoCreateMaxOccurListItems = _autoCreateMaxOccurListItems;
        clone._autoCreateMinOccurListItems = _autoCreateMinOccurListItems;
        clone._cancelButtonAlignment      = _cancelButtonAlignment;
        clone._cellRendererClass          = _cellRendererClass;
        clone._columnHeaderLabellingStrategy = _columnHeaderLabellingStrategy;
        clone._showHeader                 = _showHeader;
        clone._showBorder                 = _showBorder;
        clone._defaultWidth               = _defaultWidth;
        clone._dialogHeight               = _dialogHeight;

        clone._dialogWidth                = _dialogWidth;
        clone._editMode                   = _editMode;
        clone._filter                     = _filter;
        clone._isDefaultRendering         = _isDefaultRendering;
        clone._isXUIControlled            = _isXUIControlled;
        clone._lineDirection              = _lineDirection;
        clone._okButtonAlignment          = _okButtonAlignment;
        clone._okButtonSequencePosition   = _okButtonSequencePosition;

        clone._selectionMode              = _selectionMode;
        clone._selectionOnly              = _selectionOnly;
        clone._showButtons                = _showButtons;
        clone._showCopyButton             = _showCopyButton;
        clone._showDeleteButton           = _showDeleteButton;
        clone._showEditButton             = _showEditButton;

        clone._showNewListItemButton      = _showNewListItemButton;
        clone._showNewButton              = _showNewButton;
        clone._showSequenceNumbering      = _showSequenceNumbering;
        clone._startupSelection           = _startupSelection;
        clone._tableModelClass            = _tableModelClass;
        clone._tablePosition              = _tablePosition;
        clone._tableSize                  = _tableSize;
        clone._uniqueListItemIDPath               = _uniqueListItemIDPath;
        clone._useDefaultPanelMode        = _useDefaultPanelMode;
        clone._useDeletionConfirmation     = _useDeletionConfirmation;
        clone._useZebraLook               = _useZebraLook;
        clone._xDialogPos                 = _xDialogPos;
        clone._yDialogPos                 = _yDialogPos;

        // assign new listType
        clone._listType                   = holder;
        clone._tableModelClass            = _tableModelClass;
        clone._tablePosition              = _tablePosition;
        clone._useDefaultPanelMode        = _useDefaultPanelMode;

        // clone dialog stuff
        if (_dialogProviderConstSet != null) {
            // The provider constructor set is duplicated through its copy method, while the dialog
            // button sequence map below is the same instance in both.
            clone._dialogProviderConstSet = _dialogProviderConstSet.copy();
        }
        clone._dialogTemplateName = _dialogTemplateName;
        clone._dialogCssStyle = _dialogCssStyle;
        clone._validateBeforeOK = _validateBeforeOK;
        clone._dialogButtonsSequence = _dialogButtonsSequence;

        // clone line infos
        if (isUsingDefaultRendering()) {
            // Default-rendered columns are regenerated from the holder's editing type instead of
            // being copied, so the holder must be a ListType.
            clone.createDefaultLineInfos((ListType) holder);
        } else {
            int iLineInfos = getLineInfos().size();

            if (getLineInfos().size() > 0) {
                for (int i = 0; i < iLineInfos; i++) {
                    ColumnInfo lineInfo = getLineInfos().get(i);
                    Type       evalHolderType = null;

                    // Each explicit column is copied against the holder it evaluates in, if it
                    // reports one; otherwise the new holder is used.
                    evalHolderType = lineInfo.evalHolder();

                    if (evalHolderType == null) {
                        evalHolderType = holder;
                    }

                    ColumnInfo lineInfoCopy = lineInfo.copy(evalHolderType);

                    clone.addLineInfo(lineInfoCopy);
                }
            }
        }

        return clone;
    }

    public boolean isPanelEditMode() {
        // A null edit mode counts as panel mode, which matches the case in initialize where no
        // mode is chosen.
        return (getEditMode() == null) || "panel".equals(getEditMode());
    }

    /**
     * Builds the default columns from the list's editing type: a single column for a simple type,
     * one column per visible child for a concrete composite, and a single column named after an
     * abstract or choice composite. A placeholder column is added if none results.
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

            // Must solve the abstract case for CompositeGroups too. Return Elementname of group in this case

            if (!composite.isAbstract() &&!composite.isChoice()) {

                // get all visible structures and create for them a formula for the lineInfo
                Iterator  compositeIterator = ((CompositeType) editingType).getComposites().iterator();

                // For simple-group lists, the flattened simple descendants replace the direct
                // composites as column sources.
                if(listType.isSimpleGroupListType())
                    compositeIterator = ((SimpleGroup)listType.getEditingType()).getAllSimpleChildren().iterator();
                int       counter           = 0;
                ColumnInfo lineInfo;
                Type      type;

                while (compositeIterator.hasNext()) {
                    type = (Type) compositeIterator.next();

                    // resolve reference if type not global
                    if ((type != null) &&!type.isGlobal()) {
                        ((AbstractType) type).checkGlobalUIDefinition(true);
                    }

                    // now check after resolution
                    if (type.getStyle().isVisible()) {
                        // counter rises only for visible children, so the column indices stay
                        // contiguous and match the order that addDefaultStructureElementToLineInfo
                        // uses.
                        lineInfo = new ColumnInfo(type, counter, type.getStyle().getLabelText());
                        lineInfo.setUsingDefaultRendering(true);
                        addLineInfo(lineInfo);
                        counter++;
                    }
                }
            } else {
                String formulaExpression = null;
                // An abstract or choice composite gets one column labelled with its visual name
                // and no formula text.
                ColumnInfo lineInfo      = new ColumnInfo(composite, 0, composite.getVisualName(), formulaExpression);

                lineInfo.setUsingDefaultRendering(true);
                addLineInfo(lineInfo);
            }
        }

        // failed safe
        if (this.size() == 0) {
            // Ensures there is at least one column, for example when every child is hidden.
            addLineInfo(new ColumnInfo(editingType, 0, "no name"));
        }

        // if only one column, then set it to 100% without changing the width
        if (this.size() == 1) {
            // A single column takes the full table width as 100 percent; its pixel width is left
            // unchanged.
            ColumnInfo ci = getLineInfo(0);
            ci.setUseLineWidthInPercent(true);
            ci.setLineWidthInPercent(100);
        }
    }

    @Override
    public boolean isShowingButtons() {
        // A selection-only table shows no buttons, whatever the base class decides.
        if (isSelectionOnly()) {
            return false;
        }
        return super.isShowingButtons();
    }

    /**
     * Evaluates the filter formula against the list type; every returned node that is an item of
     * that list gets the client property "listItem-disabled" with an empty value.
     */
    private void applyFilter() {
        String filter = getFilter();
        FormulaExpression filterExpression = new FormulaExpression(FormulaExpression.CONTEXT.TEMP, getListType(), filter);

        try {
            Object result = filterExpression.evaluateObject();
            if(!(result instanceof List)) {
                // A result that is not a list is turned into a FormulaException, which the catch
                // below logs as a warning, so no item is marked.
                throw new FormulaException(new Exception("Formula does not return a nodeSet (ArrayResult). Use formula: nodes(...)"));
            }
            List arrayResult = (List)result;
            if (arrayResult.size() > 0) {
                Iterator iterator = arrayResult.iterator();
                int index = -1;
                Type type = null;

                while (iterator.hasNext()) {
                    type = (Type) iterator.next();
                    // Returned nodes that are not items of this list are ignored.
                    index = ((ListType)getListType()).getList().indexOf(type);

                    if (index != -1) {
                        type.putClientProperty("listItem-disabled", "");
                    }
                }
            }
        } catch (FormulaException e) {
            LogRegistry.getInstance().warn(getClass(),
                                           "Error while executing formula (" + filter + "). Reason: " + e.getLocalizedMessage());
        }
    }


    //==========================================================================
    // clone() and toString()
    //==========================================================================

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone shares the column list, so it is replaced with a new Vector holding a clone
        // of each column; a table with no column list yet keeps null.
        TableInfo clone = (TableInfo) super.clone();

        if (this._lineInfos != null) {
            List     lis      = getLineInfos();
            Vector clonedLi = new Vector<ColumnInfo>(lis.size());

            for (int i = 0; i < lis.size(); i++) {
                ColumnInfo aLi = (ColumnInfo) lis.get(i);

                clonedLi.add(aLi.clone());
            }

            clone._lineInfos = clonedLi;
        }

        return clone;
    }

    @Override
    public String toString() {
        StringBuffer toString = new StringBuffer();

        // Starts with the list type's XPath location, followed by one line per column.
        toString.append(" -> TableInfo Listtype:" + _listType.getXPathLocation());

        if (this._lineInfos != null) {
            List  lis       = getLineInfos();
            Vector clonedLi = new Vector(lis.size());

            for (int i = 0; i < lis.size(); i++) {
                ColumnInfo aLi = (ColumnInfo) lis.get(i);

                toString.append("\n" + aLi.toString());
            }
        }

        return toString.toString();
    }

    //==========================================================================
    // update() and containsType
    //==========================================================================

    /* (non-Javadoc)
     * @see com.brirelin.core.xui.ListInfo#update(com.brirelin.core.type.Type)
     */

    @Override
    protected void update(Type aType) {
        // After the base update, every existing column is re-pointed at the new holder.
        super.update(aType);

        if (this._lineInfos != null) {
            List     lis  = getLineInfos();
            ColumnInfo aLi;

            for (int i = 0; i < lis.size(); i++) {
                aLi = (ColumnInfo) lis.get(i);
                aLi.setHolder(aType);
            }
        }
    }

    /**
     * True as soon as any column reports the type; false when there are no columns or none
     * matches.
     */
    public boolean containsType(Type aType) {
        if (this._lineInfos != null) {
            for (ColumnInfo info : _lineInfos) {
                if (info.containsType(aType)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Indicates if this template contains a row selection control.
     * @return true if selectionOnly is set or the selection mode is not "none".
     */
    public boolean hasRowSelectionControl() {
        boolean hasControl = false;
        if (isSelectionOnly() || !getSelectionMode().equals("none")) {
            hasControl = true;
        }
        return hasControl;
    }

    public boolean hasDialogProvider() {
        return true;
    }

    public String getDialogCssStyle() {
        return _dialogCssStyle;
    }

    /**
     * Returns the accumulated absolute width, which is 0 when every column was given as a
     * fraction.
     */
    public double getTotalWidth() {
        return _totalWidth;
    }
}
