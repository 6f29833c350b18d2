/*
 * A Swing table model that shows the entries of a list type in one of two layouts: one entry per
 * row, or, when flipped, one entry per column, with the table info's line infos (ColumnInfo) along
 * the other axis. Each cell value comes from a formula expression held by a line info and indexed
 * by the entry's position; evaluate reads either the live formula or its cached value. The
 * constructor registers the model as a DOM change listener, and domChanged keeps headers, formulas
 * and Swing events in step with the list. initializeRowHeaderStrategy sets _strategy, _rowHeaders
 * and _columns before any cell is read, and release detaches the listener and clears that state.
 */
package com.brirelin.core.ui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The Class FlipOrientationTableModel.
 */
public class FlipOrientationTableModel extends AbstractTableModel implements
		DOMChangeListener {
	/**
	 * Instantiates a new flip orientation table model.
	 * 
	 * @param listType
	 *            the list type
	 */
	public FlipOrientationTableModel(ListType listType) {
		// The listener is registered before initializeRowHeaderStrategy. That call may create the
		// table info, or default line infos, when the style supplies none, so the later lines read
		// the resulting _tableInfo. A line direction of 0 selects the flipped layout.
		_listType = listType;
		_tableInfo = listType.getStyle().getTableInfo();
		_listType.getDOM().addDOMChangeListener(this);
		initializeRowHeaderStrategy();
		_isFlipped = (_tableInfo.getLineDirection() == 0);
		_showRowHeaders = _tableInfo.showSequenceNumbering();
		// Stores the table info, which initializeRowHeaderStrategy may have created, back on the
		// style under "table".
		listType.getStyle().setProperty("table",
				_tableInfo);
	}

	/**
	 * Instantiates a new flip orientation table model.
	 * 
	 * @param listType
	 *            the list type
	 */
	public FlipOrientationTableModel(AbstractType listType) {
		// Any argument that is not a ListType makes this cast throw ClassCastException.
		this((com.brirelin.core.type.ListType) listType);
	}

	/**
	 * The argument is not used: every row header is rebuilt. In the flipped layout the new entry
	 * is a new column, so the structure changes; otherwise only the data does.
	 */
	private void addRow(Type type) {
		fillRowHeaders();

		if (isFlipped())
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	private void createDefaultLineInfos(TableInfo tableInfo) {
		if (_listType.getEditingType().isSimple()) {
			ColumnInfo lineInfo = new ColumnInfo(_listType.getEditingType(), 0,
					_listType.getEditingType().getStyle().getLabelText());
			lineInfo.setUsingDefaultRendering(true);
			tableInfo.addLineInfo(lineInfo);
		} else {
			CompositeType composite = (CompositeType) _listType
					.getEditingType();
			Iterator compositeIterator = composite.getComposites().iterator();
			int counter = 0;
			tableInfo.releaseLineInfos();

			while (compositeIterator.hasNext()) {
				Type type = (Type) compositeIterator.next();
				if ((!type.isSimple())
						&& type.getTypeClassification() != Type.SimpleTypeList
						&& type.getTypeClassification() != Type.SimpleGroup) {
					continue;
				}

				ColumnInfo lineInfo = new ColumnInfo(type, counter, type
						.getStyle().getLabelText());
				lineInfo.setUsingDefaultRendering(true);
				tableInfo.addLineInfo(lineInfo);
				counter++;
			}

			// When no member qualified, one line named "no name" stands for the whole composite,
			// so the table never ends up with zero lines.
			if (tableInfo.size() == 0) {
				tableInfo.addLineInfo(new ColumnInfo(composite, 0, "no name"));
			}

		}
	}

	/**
	 * Takes the first type found at "./component/style/list" under the root of this application's
	 * XUI schema DOM. If the path matches nothing, list.get(0) throws. The table info built from
	 * it is bound to this list and marked as not XUI controlled.
	 */
	private TableInfo createTableInfo() {
		List list = TypePathExecuter.getInstance().processXPath(
				DOMBuilder
						.getInstance()
						.getXUISchemaDOM(getListType().getDOM().getAppContext())
						.getRootType(), "./component/style/list", true);
		Type xuiListType = (Type) list.get(0);

		TableInfo tableInfo = new TableInfo(xuiListType, _listType, 1, true);
		tableInfo.setIsXUIControlled(false);

		return tableInfo;
	}

	/**
	 * Add, remove and change events count only when the node's parent is null or a list and the
	 * node belongs to this list. For complex or abstract-element lists, only abstract entries or
	 * direct children of this group list go through performEvent; other nodes cause at most a data
	 * refresh. A finished binding of this list itself rebuilds the line infos, the strategy and
	 * the headers, then signals a structure change.
	 */
	public void domChanged(DOMChangeEvent event) {
		Type type = null;
		Object source = event.getSource();
		if (source instanceof Type) {
			type = (Type) event.getSource();
		}

		if (event.isAddingNode() || event.isRemovingNode()
				|| event.isChangingNode()) {

			// is this node under the list's domain?
			Type representiveParent = getListEntryHolder(type);

			if ((type.getParent() == null || type.getParent().isList())
					&& type.getParentList() == getListType()) {
				if (isComplexList() || getListType().getEditingType().isAbstract()) {
				
					if (getListType().getEditingType().isAbstract() 
							|| getDirectComplexGroupParent(type) == _listType) {
						performEvent(event, representiveParent);
					} else {
						boolean isTemplateOrDialogMode = false;
						
						if (_listType.getStyle().getTableInfo() != null &&
								_listType.getStyle().getTableInfo().isDialogEditMode()) {
							isTemplateOrDialogMode = true;
						}
						
						// Nested changes refresh the visible data only when custom rendering is in
						// use and the table is not in dialog edit mode.
						if (!getTableInfo().isUsingDefaultRendering() && !isTemplateOrDialogMode)
							fireTableDataChanged();
					}
				} else {
					performEvent(event, representiveParent);
				}
			}
		} else {
			if (event.isFinishedBinding()) {
				if (event.getSource() == getListType()) {
					getTableInfo().updateLineInfos(getListType());
					initializeRowHeaderStrategy();

					fireTableStructureChanged();
				}
			}
		}
	}

	/**
	 * The line argument selects the ColumnInfo and col selects the entry position within it. A
	 * null value becomes "", so exports and renderers never receive null from here.
	 */
	private Object evaluate(int line, int col, boolean useCached) {
		ColumnInfo lineInfo = _tableInfo.getLineInfo(line);
		Object value = null;

		if (useCached)
			value = lineInfo.getCachedValue(col);
		else
			value = lineInfo.evalFormulaObject(col);

		if (value == null)
			value = "";

		return value;
	}

	/**
	 * Replaces the header vector with one header per list entry, in list order. _strategy must
	 * already be set.
	 */
	protected void fillRowHeaders() {
		_rowHeaders = new Vector();

		for (int i = 0; i < _listType.size(); i++) {
			_rowHeaders.add(_strategy.getRowHeader((Type) _listType.get(i)));
		}
	}

	/**
	 * Every case returns SimpleType.class except a complex list that is not a key, which gets
	 * AbstractTableModel's default.
	 */
	public Class getColumnClass(int columnIndex) {
		return isComplexList() ? getListType().isKey() ? SimpleType.class
				: super.getColumnClass(columnIndex) : SimpleType.class;
	}

	public int getColumnCount() {
		/*
		 * Returns column count. Considers flipped mode.
		 */
		int size = 0;

		if (_isFlipped)
			size = _listType.getList().size();
		else
			size = _columns.size();

		return size;
	}

	/**
	 * Flipped columns are entries, so they are named by the entry's row header, or by a single
	 * blank when headers are hidden. Unflipped columns are line infos and use the line's name.
	 */
	public String getColumnName(int col) {
		if (_isFlipped) {
			if (_showRowHeaders)
				return (_rowHeaders.get(col)).toString();
			else
				return new String(" ");
		} else
			return getRowName(col);

	}

	public String[] getColumnNames() {
		String[] colNames = new String[getColumnCount()];

		for (int i = 0; i < colNames.length; i++) {
			colNames[i] = getColumnName(i);
		}

		return colNames;
	}

	public String getRowName(int index) {
		return ((ColumnInfo) _columns.get(index)).getName(_listType);
	}

	private Type getListEntryHolder(Type type) {
		if (type.getParent() != null && type.getParent().isList()) {
			return type;
		} else if (type.getParent() != null)
			return getListEntryHolder(type.getParent());
		else
			return null;
	}

	/**
	 * Looks only at the immediate parent; deeper ancestors are not searched.
	 */
	private ComplexGroupList getDirectComplexGroupParent(Type type) {
		if (type.getParent() != null
				&& type.getParent() instanceof ComplexGroupList) {
			return (ComplexGroupList) type.getParent();
		} else {
			return null;
		}
	}

	/**
	 * Walks every cell of the current orientation through getValueAt, so flipped and unflipped
	 * output differ in shape.
	 */
	public String getExcelTableData() {
		StringBuffer buf = new StringBuffer();
		String value = null;
		int rows = getRowCount();
		int columns = getColumnCount();

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				// Each value is converted to its display text. Each cell is followed by a tab, the
				// last one included, and each row ends with "\n".
				Object cell = getValueAt(i, j);
				value = cell == null ? null : valueAtToString(cell);
				buf.append(value == null ? "" : value);
				buf.append("\t");
			}

			buf.append("\n");
		}

		return buf.toString();
	}

	/**
	 * Index for.
	 * 
	 * @param type
	 *            the type
	 * 
	 * @return the int
	 */
	public int getIndexFor(Type type) {
		// Compares by identity and returns -1 when the type is absent. Each element is cast to
		// CompositeType, so a list holding other kinds of entry throws here.
		int index = -1;

		for (int i = 0; i < _listType.getList().size(); i++) {
			CompositeType composite = (CompositeType) _listType.getList()
					.get(i);

			if (composite == type) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Returns the listType.
	 * 
	 * @return the ListType
	 */
	public ListType getListType() {
		return _listType;
	}

	/**
	 * Flipped rows are line infos and unflipped rows are list entries. The result is 0 once those
	 * are null, for example after release.
	 */
	public int getRowCount() {
		/*
		 * Returns row count. Considers flipped mode.
		 */
		if (_isFlipped) {
			if (_columns != null)
				return _columns.size();
		} else {
			if (_listType != null)
				return _listType.size();
		}

		return 0;
	}

	public SimpleType getSimpleTypeAt(int row, int col) {
		Type result = getTypeAt(row, col);

		if (result != null && (result.isSimple()))
			return (SimpleType) result;
		else
			return null;
	}

	/**
	 * Flipped: row picks the line and col picks the entry. Unflipped: col picks the line and row
	 * picks the entry, with a bounds check. Any failure, such as an out-of-range index in the
	 * flipped layout, is logged and gives null.
	 */
	public FormulaExpression getFormulaExpression(int row, int col) {
		ColumnInfo lineInfo = null;
		List<FormulaExpression> formulaExpressions = null;
		FormulaExpression expression = null;

		try {
			if (isFlipped()) {
				lineInfo = _tableInfo.getLineInfo(row);
				formulaExpressions = lineInfo.getFormulaExpressions();
				expression = formulaExpressions.get(col);
			} else {
				lineInfo = _tableInfo.getLineInfo(col);
				formulaExpressions = lineInfo.getFormulaExpressions();
				if (row < formulaExpressions.size()) {
					expression = formulaExpressions.get(row);
				}
			}
		} catch (Throwable t) {
			LogRegistry.getInstance().error(getClass(), t.getMessage());
		}

		return expression;
	}

	/**
	 * An expression with text is evaluated, and only a Type result is kept; evaluation errors
	 * yield null. Without text, the expression's source is used.
	 */
	public Type getTypeAt(int row, int col) {
		Type type = null;
		FormulaExpression expression = getFormulaExpression(row, col);

		if (expression != null) {
			if (expression.getExpression() != null) {
				try {
					Object eval = expression.evaluateObject();
					if (eval != null && eval instanceof Type)
						type = (Type) eval;
				} catch (FormulaException ex) {
				}
			} else if (expression.getSource() != null
					&& expression.getSource() instanceof Type) {
				type = expression.getSource();
			}
		}

		return type;
	}

	/**
	 * Chooses the line info by the same axis rule as getFormulaExpression.
	 */
	private boolean isContextNavigationField(int row, int col) {
		ColumnInfo lineInfo = null;

		if (isFlipped()) {
			lineInfo = _tableInfo.getLineInfo(row);
		} else {
			lineInfo = _tableInfo.getLineInfo(col);
		}

		return lineInfo.allowContextNavigation();
	}

	public RowHeaderLabellingStrategy getStrategy() {
		return _strategy;
	}

	public TableInfo getTableInfo() {
		return _tableInfo;
	}

	public Object getValueAt(int row, int col) {
		Object o = null;
		if (_isFlipped) {
			if (col == 0)
				o = getRowName(row);
			else {
				return evaluate(row, col - 1, false);
			}
		} else {
			return evaluate(col, row, false);
		}

		return o;
	}

	public String[][] getData() {
		String[][] data = new String[getRowCount()][getColumnCount()];
		for (int i = 0; i < data.length; i++) {
			// When flipped, the offset of 1 skips the name column that getValueAt places at column
			// 0.
			int addition = 0;
			if (isFlipped())
				addition = 1;
			for (int j = 0; j < getColumnCount(); j++) {
				Object dataObject = getValueAt(i, j + addition);
				String stringValue = null;
				if (dataObject instanceof Type)
					stringValue = ((Type) dataObject).getDisplayValue();
				else
					stringValue = dataObject.toString();
				data[i][j] = stringValue;
			}
		}
		return data;
	}

	/**
	 * Returns a copy of the formula expressions of the given line.
	 * 
	 * @param col
	 *            the line index
	 * 
	 * @return List the formula expressions
	 */
	public List<FormulaExpression> getRowFormulas(int col) {
		return new ArrayList<FormulaExpression>(_tableInfo.getLineInfo(col)
				.getFormulaExpressions());
	}

	/**
	 * Mirrors getValueAt but reads cached values. In the unflipped layout, column 0 here is a row
	 * header column, falling back to the row number when the headers are shorter than the list,
	 * and the line index is col - 1.
	 */
	public Object getCachedValueAt(int row, int col) {
		Object o = null;

		if (_isFlipped) {
			if (col == 0)
				o = getRowName(row);
			else
				return evaluate(row, col - 1, true);
		} else {
			if (col == 0) {
				if (_showRowHeaders) {
					if (row >= _rowHeaders.size())
						o = String.valueOf(row);
					else
						o = _rowHeaders.get(row);
				} else
					o = new String(" ");
			} else
				return evaluate(col - 1, row, true);
		}

		return o;
	}

	/**
	 * When the table info already has lines, the strategy name comes from it. Otherwise a table
	 * info or default lines are created first. The primitive strategy's class name is used only
	 * when the table info names no strategy; if it does name one, the name stays empty. _strategy
	 * is assigned before fillRowHeaders, which depends on it.
	 */
	private void initializeRowHeaderStrategy() {
		String strategyName = "";

		if (_tableInfo != null && _tableInfo.getLineInfos().size() != 0) {
			strategyName = _tableInfo.getColumnHeaderLabellingStrategy();
		} else {
			_strategy = new PrimitiveRowHeaderLabellingStrategy();

			if (_tableInfo == null) {
				_tableInfo = createTableInfo();
			} else if (_tableInfo.getLineInfos().size() == 0) {
				createDefaultLineInfos(_tableInfo);
			}

			if (_tableInfo.getColumnHeaderLabellingStrategy() == null) {
				strategyName = _strategy.getClass().getName();
			}
		}

		_strategy = RowHeaderLabellingStrategy.create(strategyName, _listType);

		fillRowHeaders();

		_columns = _tableInfo.getLineInfos();

		_tableInfo.updateLineInfos(_listType);
	}

	/**
	 * Complex lists with a table info are editable on context navigation fields of key lists, or
	 * where a simple type sits. Complex lists without a table info are never editable. Other lists
	 * also respect dialog mode and a simple group list's panel edit mode.
	 */
	public boolean isCellEditable(int row, int column) {
		if (isCellEditableEnabled()) {
			boolean isEditable = false;
			TableInfo tableInfo = getListType().getStyle().getTableInfo();

			if (isComplexList() && tableInfo != null) {
				if (getListType().isKey() && isContextNavigationField(row, column)
						)
					return true;

				return getSimpleTypeAt(row, column) != null;
			} else if (isComplexList()) {
				return false;
			} else {
				if (getListType().isKey() && isContextNavigationField(row, column)) {
					return true;
				} else if (getListType().getStyle().isDialogMode()) {
					return false;
				} else if (getListType() instanceof SimpleGroupList
						&& tableInfo != null
						&& !tableInfo.isDefaultPanelEditMode()) {
					return false;
				} else {
					isEditable = getSimpleTypeAt(row, column) != null;

					return isEditable;
				}
			}
		} else
			return false;
	}

	/**
	 * Selection-only tables, dialog mode and panel mode disable editing. Every other case returns
	 * true.
	 */
	public boolean isCellEditableEnabled() {
		if (getListType().getStyle().getTableInfo() != null)
			if (getListType().getStyle().getTableInfo().isSelectionOnly())
				return false;

		if (getListType().getStyle().isDialogMode()) {
			return false;
		} else if (getListType().getStyle().isPanelMode()) {
			return false;
		} else if (getListType().isKey()) {
			return true;
		} else if (isComplexList()) {
			return true;
		} else
			return true;
	}

	/**
	 * The instanceof result is computed once and cached; release resets it.
	 */
	private boolean isComplexList() {
		if (_isComplexList == null) {
			_isComplexList = new Boolean(getListType() instanceof ComplexGroupList);
		}

		return _isComplexList.booleanValue();
	}

	public boolean isFlipped() {
		return _isFlipped;
	}

	/**
	 * Row headers are rebuilt before any event fires so that header lookups match the new list. An
	 * added simple entry gets one formula; a composite gets formulas for its holding entry. A
	 * removal updates the line info for the removed type.
	 */
	protected void performEvent(DOMChangeEvent event, Type representiveParent) {
		Type type = (Type) event.getSource();
		fillRowHeaders();

		if (event.isChangingNode()) {
			fireTableDataChanged();
		} else if (event.isAddingNode()) {
			Type typeToAdd = representiveParent;

			if (type.isSimple()) {
				typeToAdd = type;
				getTableInfo().createFormula((SimpleType) type);
			} else {
				getTableInfo().createFormulas(
						(CompositeType) representiveParent);
			}
			// The formulas above are appended, while cells are read by row: an entry added before
			// the end gets its cells in its own row once all are built again in list order.
			if (event.getIndex() != getListType().size() - 1) {
				getTableInfo().updateLineInfos(getListType());
			}

			addRow(typeToAdd);
		} else if (event.isRemovingNode()) {
			getTableInfo().updateLineInfo(type, event.getType());
		}

		if (isFlipped())
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	/**
	 * Sets the flipped.
	 * 
	 * @param flipped
	 *            the new flipped
	 */
	public void setFlipped(boolean flipped) {
		// Only sets the flag. No table event is fired here.
		_isFlipped = flipped;
	}

	/**
	 * In the flipped layout, the column index is lowered by one to skip the name column. The value
	 * is written only when the type uses no plug-in and the text differs or either side is null.
	 * aValue is cast to String, so any other object throws.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isFlipped()) {
			columnIndex--;
		}

		SimpleType simpleType = getSimpleTypeAt(rowIndex, columnIndex);

		if (simpleType != null) {
			if (!simpleType.getStyle().isUsingPlugIn()
					&& (simpleType.getValue() == null || aValue == null || !((String) aValue)
							.equals(simpleType.getValue()))) {
				Visualizer vis = TypeVisualizerFactory.getInstance()
						.getVisualizer(simpleType, false);
				simpleType.setValue(vis, (String) aValue, false);
			}
		}
	}

	public boolean showRowHeaders() {
		return _showRowHeaders;
	}

	/**
	 * Swap formula.
	 * 
	 * @param from
	 *            the from
	 * @param to
	 *            the to
	 */
	public void swapFormula(int from, int to) {
		// An index of -1, such as getIndexFor returns for an absent type, leaves the formulas
		// unchanged. Otherwise positions from and to are exchanged in every line.
		if ((from == -1) || to == -1) {
			return;
		}

		for (int j = 0; j < _columns.size(); j++) {
			ColumnInfo o = (ColumnInfo) _columns.get(j);
			o.swapFormula(from, to);
		}
	}

	/**
	 * Removes this listener from the DOM and clears all state. Afterwards most methods fail or
	 * return empty results, and isReleased reports true.
	 */
	public void release() {
		_released = true;
		_isComplexList = null;
		_columns = null;
		_rowHeaders = null;
		_strategy = null;
		if (_listType != null && _listType.getDOM() != null) {
			_listType.getDOM().removeDOMChangeListener(this);
			_listType = null;
		}
		_tableInfo = null;
	}

	/**
	 * Refills lazily when the headers are missing or empty. This needs a strategy, which is null
	 * after release.
	 */
	public Vector getRowHeaders() {
		if (_rowHeaders == null || _rowHeaders.size() == 0) {
			fillRowHeaders();
		}
		return _rowHeaders;
	}

	/**
	 * Both layouts return one entry's values, one per line. When flipped, row is the entry and i
	 * runs over the lines; unflipped, getValueAt is read across the row.
	 */
	public String[] getRowValues(int row) {
		Object object = null;
		int cols = isFlipped() ? getRowCount() : getColumnCount();
		String[] values = new String[cols];
		for (int i = 0; i < cols; i++) {
			if (_isFlipped) {
				object = evaluate(i, row, false);
			} else {
				object = getValueAt(row, i);
			}
			values[i] = valueAtToString(object);
		}
		return values;
	}

	/**
	 * Returns the list entry shown in the given cell: the column selects the entry when flipped,
	 * otherwise the row does. Null when the index is out of range.
	 */
	public Type getListItemType(int row, int col) {
		int index = isFlipped() ? col : row;
		if (index >= 0 && index < _listType.getList().size()) {
			return (Type) _listType.getList().get(index);
		}
		return null;
	}

	/**
	 * Returns the cell values of the given list entry, as getRowValues does for its index.
	 */
	public String[] getListEntryValues(Type listEntry) {
		return getRowValues(getIndexFor(listEntry));
	}

	/**
	 * The delimiter follows every value, the last one included. A null delimiter joins the values
	 * with nothing between them.
	 */
	public StringBuffer rowToCSV(int row, String delim) {
		StringBuffer values = new StringBuffer();
		Object object = null;
		int cols = isFlipped() ? getRowCount() : getColumnCount();
		for (int i = 0; i < cols; i++) {
			if (_isFlipped) {
				object = evaluate(i, row, false);
			} else {
				object = getValueAt(row, i);
			}
			values.append(valueAtToString(object));
			if (delim != null)
				values.append(delim);
		}
		return values;
	}
	
	/**
	 * Simple types give their display value, other Types give null, and arrays are joined with
	 * ",". Everything else uses toString, so a null object throws here.
	 */
	private String valueAtToString(Object object) {
		String value;

		if (object instanceof Type) {
			value = null;
			if (object instanceof SimpleType)
				value = ((SimpleType) object).getDisplayValue();
		} else if (object instanceof Object[]) {
			value = ArrayUtil.toString((Object[])object, ",", false);
		} else {
			value = object.toString();
		}
		return value;
	}
	
	public boolean isReleased() {
		return _released;
	}

	/** The _is flipped. */
	private boolean _isFlipped = false;

	/** The _is complex list. */
	private Boolean _isComplexList;

	/** The _show row headers. */
	private boolean _showRowHeaders = false;

	/** The list. */
	private ListType _listType = null;

	/** The _table info. */
	private TableInfo _tableInfo = null;

	/** The _columns. */
	protected List _columns;
	
	private boolean _released = false;

	/**
	 * Holds one header per list entry, in list order, and is refilled by fillRowHeaders.
	 */
	private Vector _rowHeaders;

	/** The _strategy. */
	private RowHeaderLabellingStrategy _strategy = null;
}
