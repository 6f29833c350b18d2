/*
 * Presents the items of a ListType as rows of a Swing table whose columns are the ColumnInfo line
 * infos of a TableInfo, and each cell is got by evaluating that column's formula for the row. The
 * constructor settles the TableInfo, builds the row header strategy and row headers, then
 * registers the model on the list's DOM, so that domChanged can route node changes through
 * performEvent into table events. Editing resolves a cell to a SimpleType with getSimpleTypeAt,
 * and setValueAt writes through that type's visualizer. After release() the model holds neither
 * list nor table info, so a fresh model is needed to show the list again.
 */
package com.brirelin.core.ui.tableModel;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeHelper;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.PrimitiveRowHeaderLabellingStrategy;
import com.brirelin.core.ui.RowHeaderLabellingStrategy;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ListTypeTableModel extends AbstractTableModel
    implements DOMChangeListener, StackableTableModel  {
    /**
     * List whose items are the table rows; release() sets it to null.
     */
    private ListType _listType = null;

    /**
     * Column layout taken from the list's style, or built by createTableInfo when the style
     * supplies none.
     */
    private TableInfo _tableInfo = null;
    /**
     * Column list read from the table info's line infos, one ColumnInfo per column; release()
     * clears it and getColumns reloads it on demand.
     */
    protected List _columns;

    /**
     * Labels the row headers; set by initializeRowHeaderStrategy and defaulted lazily by
     * getStrategy.
     */
    private RowHeaderLabellingStrategy _strategy = null;

    /**
     * Constructor for ListTypeTableModel.
     */
    public ListTypeTableModel(ListType listType) {
        _listType = listType;
        // The style may give no table info; initializeTableInfo covers that case.
        _tableInfo = listType.getStyle().getTableInfo();
        initializeTableInfo();
        // initializeRowHeaderStrategy repeats the null and empty checks on the table info and then
        // calls fillRowHeaders, which reads _listType, so the list has to be assigned first.
        initializeRowHeaderStrategy();

        // Registered last, so DOM events reach the model only once columns and row headers exist.
        _listType.getDOM().addDOMChangeListener(this);
    }


    public ListTypeTableModel(AbstractType listType) {
        // Throws ClassCastException when the argument is not a ListType.
        this((ListType) listType);
    }

    /**
     * Method addRow.
     * @param row
     */
    protected void addRow(Type row) {
        this.addRow(row, false);
    }

    /**
     * Rows are read straight from _listType, so adding and removing only fire events and the list
     * must already hold the change. When transposed, list items are shown as columns, so the
     * column structure changes rather than just the data.
     */
    protected void addRow(Type row, boolean isTransposed) {
        if (isTransposed) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    protected void removeRow(Type row, boolean isTransposed) {
        if (isTransposed) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    /**
     * Method initializeTableInfo.
     */
    private void initializeTableInfo() {
        // Three cases: no table info builds one from the schema, an empty one is filled with
        // defaults taken from the list, and a populated one is kept as it is.
        if ((_tableInfo == null) || (_tableInfo.getLineInfos().size() == 0)) {
            if (_tableInfo == null) {
                _tableInfo = createTableInfo();
            } else if (_tableInfo.getLineInfos().size() == 0) {
                _tableInfo.createDefaultLineInfos(_listType);
            }
        }
        // The column cache is read only after the line infos are settled, and updateLineInfos then
        // aligns them with the list's current items.
        _columns = _tableInfo.getLineInfos();
        _tableInfo.updateLineInfos(_listType);
    }

    /**
     * Method createTableInfo.
     * @return TableInfo
     */
    private TableInfo createTableInfo() {
        // Finds the list style node in the XUI schema of the list's application context by the
        // path "./component/style/list"; only the first match is used, and get(0) throws when
        // there is no match.
        List list =
            TypePathExecuter.getInstance().processXPath(
                DOMBuilder.getInstance().getXUISchemaDOM(
                    getListType().getDOM().getAppContext()).getRootType(),
                "./component/style/list",
                true);
        Type tableInfo = (Type) list.get(0);
        TableInfo ti = new TableInfo(tableInfo, _listType, 1, true);
        // The table info is marked as not XUI controlled.
        ti.setIsXUIControlled(false);
        return ti;
    }

    /**
     * Method domChanged.
     * @param event
     */
    public void domChanged(DOMChangeEvent event) {
        // The event source is the node that changed.
        Type dom = (Type) event.getSource();

        AbstractCompositeType composite = null;

        // Nodes whose parent is not a list are ignored here, so only top-level nodes and direct
        // list children are handled.
        if (dom.getParent()!=null && !dom.getParent().isList())
            return; // this event is handled else where!

        // Finds the group item enclosing the node, looking for a complex or a simple group to
        // match this list's kind.
        if (isComplexList()) {
            composite = TypeHelper.getComplexGroupParent(dom);
        } else {
            composite = TypeHelper.getSimpleGroupParent(dom);
        }

        // A composite node with no enclosing group is taken as the row item itself.
        if (composite==null && dom.isComposite())
            composite = (AbstractCompositeType)dom;

        if (isComplexList()) {
            // A node whose direct complex group parent is this list changes a whole row. A change
            // deeper down only repaints, and only when the table does not use default rendering
            // and is not in dialog edit mode.
            if (TypeHelper.getDirectComplexGroupParent(dom) == _listType) {
                performEvent(event, composite);
            } else {

                boolean useDialogStyle = false;

                if (_listType.getStyle().getTableInfo() != null
                    && _listType.getStyle().getTableInfo().isDialogEditMode())
                    useDialogStyle = true;

                if (!getTableInfo().isUsingDefaultRendering() &&
                    !useDialogStyle)
                    fireTableDataChanged();
            }
        } else {
            performEvent(event, composite);
        }
    }

    /**
     * With fromCache the column's cached value is read, otherwise its formula is evaluated for the
     * row; null becomes "" so renderers never receive null.
     */
    private Object evaluate(int row, int col, boolean fromCache) {
        ColumnInfo li = _tableInfo.getLineInfo(col);
        Object obj = null;
        if (fromCache)
            obj = li.getCachedValue(row);
        else
            obj = li.evalFormulaObject(row);
        if (obj == null)
            obj = "";
        return obj;
    }

    /**
     * Method getColumnClass.
     * @param columnIndex
     * @return Class
     */
    public Class getColumnClass(int columnIndex) {
        // Complex lists that are not keys fall back to the AbstractTableModel default,
        // Object.class; every other case reports SimpleType.
        if (isComplexList()) {
            if (getListType().isKey())
                return SimpleType.class;
            else
                return super.getColumnClass(columnIndex);
        } else {
            return SimpleType.class;
        }
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // One column per entry of getColumns().
        return getColumns().size();
    }

    /**
     *
     * @param col
     * @return String
     */
    public String getColumnName(int col) {
        String name;
        // The ColumnInfo resolves its name against this list.
        name = ((ColumnInfo)getColumns().get(col)).getName(_listType);
        return name;
    }

    /**
     * Method getExcelTableData.
     * @return String
     */
    public String getExcelTableData() {
        // Tab-separated text: every cell is followed by a tab, including the last one, and every
        // row ends with a newline. For example, cells a,b / c,d give "a\tb\t\nc\td\t\n". Each
        // value is converted to its display text, as FlipOrientationTableModel does.
        StringBuffer buf = new StringBuffer();
        String s = null;
        int rows = this.getRowCount();
        int cols = this.getColumnCount();
        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < cols; y++) {
                Object cell = getValueAt(x, y);
                // Types other than SimpleType give an empty cell, and arrays are joined with
                // commas.
                if (cell instanceof Type)
                    s = cell instanceof SimpleType ? ((SimpleType) cell).getDisplayValue() : null;
                else if (cell instanceof Object[])
                    s = ArrayUtil.toString((Object[]) cell, ",", false);
                else
                    s = cell == null ? null : cell.toString();
                buf.append(s == null ? "" : s);
                buf.append("\t");
            }
            buf.append("\n");
        }
        return buf.toString();
    }

    /**
     * Method getIndexFor.
     * @param dom
     * @return int
     */
    public int getIndexFor(Type dom) {
        // Finds the row of a node by identity, not equals; gives -1 when the node is not an item
        // of the list. Each list item is cast to CompositeType while searching.
        CompositeType listDOM = null;
        int index = -1;

        for (int i = 0; i < _listType.getList().size(); i++) {
            listDOM = (CompositeType) _listType.getList().get(i);
            if (listDOM == dom) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Method getListType.
     * @return ListType
     */
    public ListType getListType() {
        return _listType;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        // One row per list item.
        return _listType.getList().size();
    }

    /**
     * Method getSimpleTypeAt.
     * @param row
     * @param col
     * @return SimpleType
     */
    public SimpleType getSimpleTypeAt(int row, int col) {
        // Complex lists always yield null, which keeps their cells read-only. Any Throwable, for
        // example a row with no formula or a null formula, also yields null.
        SimpleType s = null;
        ColumnInfo li = null;
        try {
            if (!isComplexList()) {
                li = _tableInfo.getLineInfo(col);
                List formulas = li.getFormulaExpressions();
                FormulaExpression f = null;
                // Each column keeps one formula per row, indexed by row.
                f = (FormulaExpression) formulas.get(row);

                // With an expression, only a SimpleType result counts. Without one, the formula's
                // source is used if it is classified as a simple type.
                if (f != null && f.getExpression() != null) {
                    // A FormulaException is swallowed and leaves the result null.
                    try {
                        Object obj = f.evaluateObject();
                        if (obj != null && obj instanceof SimpleType) {
                            s = (SimpleType) obj;
                        }
                    } catch (FormulaException fe) {
                    }
                } else if (f.getSource() != null
                    && f.getSource().getTypeClassification()==Type.SimpleType) {
                    s = (SimpleType) f.getSource();
                }
            }
        } catch (Throwable t) {
        }
        return s;
    }

    /**
     * The row is not consulted; the setting belongs to the whole column.
     */
    private boolean isContextNavigationField(int row, int col) {
        ColumnInfo li = _tableInfo.getLineInfo(col);
        return li.allowContextNavigation();
    }

    /**
     * Method getTableInfo.
     * @return TableInfo
     */
    public TableInfo getTableInfo() {
        return _tableInfo;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row,
        int col) {
        // Always evaluates afresh instead of reading the cache.
        return evaluate(row, col, false);
    }
    
    /** {@inheritDoc}
     * @see com.brirelin.core.ui.tableModel.StackableTableModel#getViewToModel(int)
     */
    public int getViewToModel(int rowIndex) {
        // Rows map one to one, so this model is the bottom of a stack of StackableTableModels.
        return rowIndex;
    }

    /**
     * Method getRowFormulas.
     * @param col
     * @return List
     */
    public List getRowFormulas(int col) {
        // Returns a new list, so callers can reorder it without touching the column's own
        // formulas.
        return new ArrayList(_tableInfo.getLineInfo(col).getFormulaExpressions());
    }

    /**
     *
     * @param row
     * @return String
     */
    public String getRowName(int row) {
        // Returns the name of the column at the given index, so row names equal column names,
        // which suits a view where columns are shown as rows.
        String name;
        name = ((ColumnInfo) this._columns.get(row)).getName(_listType);
        return name;
    }

    /**
     * Row header labels, one per list item in list order, built by fillRowHeaders.
     */
    private Vector _rowHeaders;

    public Vector getRowHeaders() {
        // An empty vector also triggers a refill, so an empty list is rescanned on every call.
        if ((_rowHeaders == null) || (_rowHeaders.size() == 0)) {
            fillRowHeaders();
        }
        return _rowHeaders;
    }

    /**
     * Method isCellEditable.
     * @param row
     * @param column
     * @return boolean
     */
    public boolean isCellEditable(int row, int column) {
        // Order matters: a context navigation field of a key list is editable even in dialog mode,
        // which is checked only afterwards.
        if (isCellEditableEnabled()) {
            boolean editable = false;
            
            if (getListType().isKey()
                && isContextNavigationField(row, column))
                return true;

            if (getListType().getStyle().isDialogMode())
                return false;
            // Simple group lists are read-only unless the table info enables default panel edit
            // mode.
            if (getListType().getTypeClassification()==Type.SimpleGroupList && getListType().getStyle().getTableInfo()!=null
                && getListType().getStyle().getTableInfo().isDefaultPanelEditMode()==false)
                return false;

                // Otherwise a cell is editable exactly when it resolves to a SimpleType.
                editable = (getSimpleTypeAt(
                    row,
                    column) != null);

            return editable;
        } else {
            return false;
        }
    }

    /**
     * Method isCellEditableEnabled.
     * @return boolean
     */
    public boolean isCellEditableEnabled() {
        // Key lists are always enabled and complex lists that are not keys never are; other lists
        // are disabled by selection-only tables and by dialog or panel mode.
        if (getListType().isKey())
            return true;

        if (isComplexList())
            return false;

        if (getListType().getStyle().getTableInfo() != null
            && getListType().getStyle().getTableInfo().isSelectionOnly())
            return false;

        if (getListType().getStyle().isDialogMode()
            || getListType().getStyle().isPanelMode())
            return false;

        return true;
    }

    /**
     * Classification cached on first use and cleared by release(). ComplexGroupList marks a complex list.
     */
    private Boolean _isComplexList = null;
    /**
     * The classification is read once and cached, so a change to the list's classification is not
     * seen until release() clears the cache.
     */
    private boolean isComplexList() {
        if (_isComplexList == null)
            _isComplexList = new Boolean(getListType().getTypeClassification()==Type.ComplexGroupList);
        return _isComplexList.booleanValue();
    }

    protected void performEvent(
        DOMChangeEvent event,
        AbstractCompositeType composite) {

        Type dom = (Type) event.getSource();
        // Changing a node only repaints. Adding creates the formulas for the new item before
        // addRow, so the new row can be evaluated. Removing updates the line infos before
        // removeRow.
        if (event.isChangingNode()) {

            fireTableDataChanged();

        } else if (event.isAddingNode()) {

            Type listItem = composite;

            // A simple node outside any group becomes the row itself and gets a single formula.
            if (composite == null && dom.isSimple()) {
                listItem = dom;
                getTableInfo().createFormula((SimpleType) dom);
            } else {
                getTableInfo().createFormulas(composite);
            }

            this.addRow(listItem);

        } else if (event.isRemovingNode()) {

            getTableInfo().updateLineInfo(dom, event.getType());
            removeRow(dom, false);
        }
        
        // Every event except selection and deselection ends with a data change, so adding or
        // removing fires two data changes.
        if(!event.isListItemSelected() && !event.isListItemDeselected())
            fireTableDataChanged();
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Writes only to a SimpleType that does not use a plug-in and only when the text differs,
        // so a null on either side counts as a change; aValue is cast to String, so any other
        // object throws ClassCastException.
        SimpleType s = getSimpleTypeAt(rowIndex, columnIndex);
        if (s != null && !s.getStyle().isUsingPlugIn() &&
            (s.getValue() == null || aValue == null ||
                !((String)aValue).equals(s.getValue()))) {
            
            Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(s, false);
        	s.setValue(vis, (String)aValue, false);
        }
    }

    /**
     *
     * @return List
     */
    public List getColumns() {
        if (_columns == null) {
            this._columns = _tableInfo.getLineInfos();
        }
        return _columns;
    }

    /**
     * Swapping formulas a and b in every column swaps two rows; -1, the not-found result of
     * getIndexFor, leaves everything as it is.
     */
    public void swapFormula(int a, int b) {
        if (a == -1 || b == -1) {
            return;
        }
        ColumnInfo li;
        for (int m = 0; m < getColumns().size(); m++) {
            li = (ColumnInfo) getColumns().get(m);
            li.swapFormula(a, b);
        }

    }

    /**
     * The listener is removed, and _listType cleared, only when the list and its DOM are present;
     * the cached classification, columns and table info are cleared in every case.
     */
    public void release() {
        _isComplexList=null;
        _columns = null;
        if (_listType != null && _listType.getDOM() != null) {
            _listType.getDOM().removeDOMChangeListener(this);
            _listType = null;
        }
        _tableInfo = null;
    }

    /**
     * Falls back to a PrimitiveRowHeaderLabellingStrategy when none has been set.
     */
    public RowHeaderLabellingStrategy getStrategy() {
        if (_strategy == null) {
            _strategy = new PrimitiveRowHeaderLabellingStrategy();
        }
        return _strategy;
    }

    /**
     * Initialize the row header labeling strategy for this table model.
     *
     * <ol>
     * <li> First try to use the strategy specified in the Tablestyle.</li>
     * <li> If no strategy is specified try to create a table style with build in strategy.</li>
     * <li> If no table style is defined create a default table style with build in strategy.</li>
     * </ol>
     *
     */
    private void initializeRowHeaderStrategy() {
        // strategyId stays "" when default columns are created and the table info already names a
        // column header strategy; it becomes the primitive strategy's class name when none is
        // named, and a populated table info supplies its own id.
        String strategyId = "";
        if (_tableInfo == null || _tableInfo.getLineInfos().size() == 0) {
            _strategy = new PrimitiveRowHeaderLabellingStrategy();

            if (_tableInfo == null) {
                _tableInfo = createTableInfo();
            } else if (_tableInfo.getLineInfos().size() == 0) {
                createDefaultLineInfos(_tableInfo);
            }

            if (this._tableInfo.getColumnHeaderLabellingStrategy() == null) {
                strategyId = _strategy.getClass().getName();
            }
        } else {
            strategyId = _tableInfo.getColumnHeaderLabellingStrategy();
        }

        // Replaces the temporary primitive strategy with the one created from the id for this
        // list.
        _strategy = RowHeaderLabellingStrategy.create(strategyId, _listType);
        
        // Row headers are built at once, so getRowHeaders has labels from the start.
        this.fillRowHeaders();
        
        _columns = _tableInfo.getLineInfos();
        _tableInfo.updateLineInfos(_listType);
    }

    /**
     * A simple editing type gives one column. A composite gives one column per simple child or
     * child classified as SimpleTypeList or SimpleGroup, numbered from 0 in child order. Existing line infos are
     * released first. If no child qualifies, a single "no name" column covers the whole editing
     * type.
     */
    private void createDefaultLineInfos(TableInfo tableInfo) {
        if (_listType.getEditingType().isSimple()) {
            ColumnInfo li =
                new ColumnInfo(
                    _listType.getEditingType(),
                    0,
                    _listType.getEditingType().getStyle().getLabelText());
            li.setUsingDefaultRendering(true);
            tableInfo.addLineInfo(li);
        } else {
            int i = 0;
            CompositeType editType = (CompositeType) _listType.getEditingType();
            Iterator it = editType.getComposites().iterator();
            // Existing line infos are released before the composite's children are scanned.
            tableInfo.releaseLineInfos();
            Type t;
            while (it.hasNext()) {
                t = (Type) it.next();
                if (t.isSimple()
                    || t.getTypeClassification()==Type.SimpleTypeList
                    || t.getTypeClassification()==Type.SimpleGroup) {
                    // The column index counts only qualifying children: children simple,
                    // composite, simple give columns 0 and 1, and the composite is skipped.
                    ColumnInfo li = new ColumnInfo(t, i, t.getStyle().getLabelText());
                    li.setUsingDefaultRendering(true);
                    tableInfo.addLineInfo(li);
                    i++;
                }
            }

            if (tableInfo.size() == 0) {
                tableInfo.addLineInfo(
                    new ColumnInfo(editType, 0, "no name"));
            }
        }
    }

    /**
     * Rebuilds the headers from scratch, one per list item in list order, using the current
     * strategy.
     */
    protected void fillRowHeaders() {
        this._rowHeaders = new Vector();
        for (int i = 0; i < _listType.getList().size(); i++) {
            _rowHeaders.add(
                _strategy.getRowHeader((Type) _listType.getList().get(i)));
        }
    }

    /**
     * Calls getViewToModel reflectively on any TableModel; when the call fails, for example
     * because the model lacks the method, or returns null, the row index comes back unchanged. The
     * result is parsed from its string form.
     */
    public static int evaluateParentTableRowIndex(TableModel m, int rowIndex) {
        try {
            Object result =
                IntroSpectionHelper.callFunktion(m, "getViewToModel", new Class[]{ int.class }, new Object[]{ new Integer(rowIndex) });

            if (result == null)
                return rowIndex;
            else {
                return Integer.parseInt(result.toString());
            }
        } catch (Exception nsme) {
            return rowIndex;
        }
    }
}
