package com.brirelin.core.xui;

import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.sort.FastQSort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class holds the layout specific information for a table layout of a form (a table is used to format
 * the content in this case).
 */
public final class FormLayoutInfo implements LayoutInfo, Cloneable
{

	/**
	 * The rows of the layout.
	 */
	private List<Double> _rows;
	/**
	 * The columns of the layout.
	 */
	private List<Double> _columns;
	/**
	 * The individual cells in the layout.
	 */
	private List<TableCell> _cells;
	/**
	 * The category level of this info.
	 */
	private String _category;
	/**
	 * Flag that determines whether the table layout info may be dropped or not.
	 */
	private boolean _isOptional;
	private List<Type> _additionalTypes;
	private Type _holder = null;
	private String[] _rowCSS=null;
	private String[] _colCSS=null;
	private String _id;
	private boolean _use12ColumnLayout=false;
	private Map<Type, TableCell> _referencedCells = null;

	/**
	 * Creates a new form layout.
	 * @param holder the type holding this layout, may be null.
	 */
	public FormLayoutInfo(Type holder)
	{
		_rows = new ArrayList<Double>();
		_columns = new ArrayList<Double>();
		_cells = new ArrayList<TableCell>();
		_additionalTypes = null;
		_isOptional = true;
		_holder = holder;
		registerTabChildren(_holder);
	}

	/**
	 * Only for tab holders: each non-simple child that is not excluded from the children view
	 * is registered with the holder as its view context. The cast assumes every tab holder is
	 * an AbstractCompositeType.
	 */
	static void registerTabChildren(Type _holder) {
		if(_holder != null && _holder.getStyle().isTabHolder()) {
			List<Type> cList = ((AbstractCompositeType)_holder).getAllRepresentableTypes();
			for ( int l=0; l<cList.size(); l++ )
			{
				Type aChildType = cList.get(l);		
				// simple type lists are excluded from the view context
				if(!aChildType.getStyle().isExcludedFromChildrenView() && !aChildType.isSimple() && aChildType.getTypeClassification() != Type.SimpleTypeList)
					aChildType.addViewContextType(_holder, false);
			}
		}
	}

	public void setUse12ColumnLayout(boolean use) {
		_use12ColumnLayout=use;
	}
	
	public boolean use12ColumnLayout() {
		return _use12ColumnLayout;
	}
	
	public void addCell(TableCell cell)
	{
		_cells.add(cell);
	}

	public void sortCells()
	{
		// An empty or released cell list is left untouched.
		if (this._cells != null && this._cells.size() > 0)
		{
			FastQSort.sortList(this._cells, TABLECELL_SORTER);
		}
	}

	public boolean holds(Type type)
	{
		if (_cells != null)
		{
			int cs = _cells.size();
			for (int c = 0; c < cs; c++)
			{
				TableCell cell = _cells.get(c);
				// Every cell must have a non-null label type here, since equals is called on it.
				if (cell.getLabelType().equals("xpath"))
				{
					Type xpathRef = cell.getXPathReferencedType();
					if (xpathRef != null && type != null)
					{
						if(xpathRef == type)
							return true;
						if(xpathRef.isList()) {
							if(( (ListType) xpathRef ).getList().contains(type))
									return true;
						}
					}
				}
			}
		}
		return false;
	}
	public void addAdditionalCellType(Type type)
	{
		if (_additionalTypes == null)
		{
			_additionalTypes = new ArrayList<Type>();
		}
		_additionalTypes.add(type);
	}

	/**@return a collection of all types that are represented in this layoutinfo
	 */
	public List<Type> getCellTypes()
	{
		// Referenced types of xpath cells come first, then the additional types in the order they
		// were added. After release the result is null.
		ArrayList<Type> result = null;
		if (_cells != null)
		{
			result = new ArrayList<Type>(_cells.size());
			int cs = _cells.size();
			for (int c = 0; c < cs; c++)
			{
				TableCell cell = _cells.get(c);
				if ("xpath".equals(cell.getLabelType()))
				{
					Type xpathRef = cell.getXPathReferencedType();
					if (xpathRef != null)
					{
						result.add(xpathRef);
					}
				}
			}
		}
		if (_additionalTypes != null)
		{
			result.addAll(_additionalTypes);
		}
		return result;
	}

	/**
	 * Determines whether the specified type is represented by this layout
	 * @param type
	 * @return true if type is represented, false otherwise
	 */
	public boolean contains(Type type)
	{
		if (_cells != null)
		{
			TabbableView tabView = null;
			int cs = _cells.size();
			for (int c = 0; c < cs; c++)
			{
				TableCell cell = _cells.get(c);
				if (cell.getLabelType().equals("xpath"))
				{
					Type xpathRef = cell.getXPathReferencedType();
					if (xpathRef != null && type != null)
					{
						if (xpathRef == type)
							return true;
						// A simple reference can match only by identity, which was checked above.
						if(!xpathRef.isSimple()) {
							XUIDefinition xuiDef = xpathRef.getXUIDefinition(false);
							if(xuiDef != null) {
								// A nested form layout is searched recursively. If it has no
								// match, the search moves on to the next cell without checking
								// direct children.
								if(xuiDef.getStyle().isTableLayout() && ( xuiDef.getStyle().getTableLayoutManager() instanceof FormLayoutInfo ) ) {
									FormLayoutInfo nestedLayout = (FormLayoutInfo)xuiDef.getStyle().getTableLayoutManager();
									boolean found = nestedLayout.contains(type);
									if(found)
										return found;
								} else {
									// Only the layout of the tab selected in the current
									// visualizer is searched, so a type on another tab is not
									// found.
									if(xuiDef.getStyle().isTabHolder()) {
										tabView = (TabbableView)TypeVisualizerFactory.getInstance().getVisualizer(xuiDef.getType(),false);
										if(tabView != null) {
											Type selectedTabType = tabView.getSelectedTabType();
											if ( selectedTabType != null ) {
												XUIDefinition tabXUIDef = selectedTabType.getXUIDefinition(false);
												if(tabXUIDef != null && ( tabXUIDef.getStyle().getTableLayoutManager() instanceof FormLayoutInfo ) ) {
													FormLayoutInfo nestedLayout = (FormLayoutInfo)tabXUIDef.getStyle().getTableLayoutManager();
													boolean found = nestedLayout.contains(type);
													if(found)
														return found;
												}
											}
										}
									} else if(xpathRef.isChoice() || xpathRef.isList()) {
										// For a choice or list, a type derived from the reference
										// counts as contained. Direct children are checked next.
										boolean found = type.isDerivedFrom(xpathRef);
										if(found)
											return found;
									}
									// Last check for tab holders and other non-table styles,
									// reached only if the checks above found nothing.
									boolean found = xpathRef.getDirectChildrenSize()>0 && xpathRef.getDirectChildren().contains(type);
									if(found)
										return found;
								}
							} else {								
								// Without an XUI definition, only direct children can match.
								boolean found = xpathRef.getDirectChildrenSize()>0 && xpathRef.getDirectChildren().contains(type);
								if(found)
									return found;
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Every entry must be a FormLayoutInfo or the cast throws. The first layout containing the
	 * type wins, and -1 means none does.
	 */
	public static int indexOfFormlayout(List<LayoutInfo> infos,Type type) {
		for(int i=0;i<infos.size();i++) {
			boolean	contains = ((FormLayoutInfo)infos.get(i)).contains(type);
			if(contains)
				return i;
		}
		return -1;
	}

	/**Add a column definition to this form. 
	 * @param columnDef
	 */
	public void addColumn(Double columnDef)
	{
		_columns.add(columnDef);
	}

	/**
	 * Add a row definition to this form. 
	 * @param rowDef the row definition.
	 */
	public void addRow(Double rowDef)
	{
		_rows.add(rowDef);
	}

	/**@return the cells of this form.
	 */
	public List<TableCell> getCells()
	{
		return _cells;
	}

	/**
	 * @return the column definitions of this form.
	 */
	public List<Double> getColumns()
	{
		return _columns;
	}

	/**
	 * @return The category name for this form.
	 */
	public String getCategory()
	{
		return _category;
	}

	/**
	 * @return the row definitions of this form. 
	 */
	public List<Double> getRows()
	{
		return _rows;
	}

	/**
	 * @return true if this form is optional, false otherwise.
	 */
	public boolean isOptional()
	{
		return _isOptional;
	}

	/**
	 * Sets the category for this form.
	 * @param cat the category for this form.
	 */
	public void setCategory(String cat)
	{
		_category = cat;
	}

	/**
	 * Sets the optional state of this form info.
	 * @param isOptional true if this form is optional.
	 */
	public void setIsOptional(boolean isOptional)
	{
		_isOptional = isOptional;
	}

	/**
	 * The columns and cells are copied, and each cell is cloned for ownerType, so edits to them do
	 * not reach this info. Rows, additional types, the CSS arrays and the holder stay shared with
	 * the original.
	 */
	public FormLayoutInfo clone(Type ownerType)
	{
		FormLayoutInfo info = null;
		try
		{
			info = (FormLayoutInfo) this.clone();
			List<TableCell> clonedCells = new ArrayList<TableCell>();
			if (this.getColumns() != null)
			{
				info._columns = new ArrayList<Double>(this.getColumns());
			}
			info._cells = clonedCells;
			if (this.getCells() != null)
			{
				int cs = this.getCells().size();
				for (int c = 0; c < cs; c++)
				{
					TableCell cell = this.getCells().get(c);
					clonedCells.add(cell.clone(ownerType));
				}
			}
		}
		catch (CloneNotSupportedException ex)
		{}
		return info;
	}

	/**
	 * Each cell is released and the lists are dropped. After this the add methods throw, because
	 * their lists are null. Holder, id, the CSS arrays and the 12-column flag are kept, and
	 * optional goes back to the constructor default of true.
	 */
	@Override
	public void release()
	{
		if (_cells != null)
		{
			int cs = _cells.size();
			for (int c = 0; c < cs; c++)
			{
				TableCell tCell = _cells.get(c);
				if (tCell != null)
				{
					tCell.release();
				}
			}
			_cells = null;
		}
		_columns = null;
		_rows = null;
		_additionalTypes = null;
		_referencedCells = null;
		_category = null;
		_isOptional = true;
	}

	public void setColCSS(String[] colCSS) {
		this._colCSS=colCSS;
	}
	public void setRowCSS(String[] rowCSS) {
		this._rowCSS=rowCSS;		
	}
	
	public String[] getColCSS() {
		return _colCSS;
	}
	
	public String[] getRowCSS() {
		return _rowCSS;
	}
	public void setID(String id) {
		_id=id;
	}
	
	public String getID() {
		return _id;
	}

	/**
	 * Used to sort lists of TableCell objects with FastQSort.
	 */
	public static final TableCellSortComparator TABLECELL_SORTER = new TableCellSortComparator();

	public void addReferencedCellType(Type type, TableCell cell) {
		if (_referencedCells == null) {
			_referencedCells = new HashMap<Type, TableCell>();
		}
		_referencedCells.put(type, cell);
	}

	public void removeReferencedCellType(Type type) {
		if (_referencedCells != null) {
			_referencedCells.remove(type);
		}
	}

	/**
	 * The cell that showed the given type when it was last resolved, or null.
	 */
	public TableCell getReferencedCell(Type type) {
		return _referencedCells != null ? _referencedCells.get(type) : null;
	}
}
