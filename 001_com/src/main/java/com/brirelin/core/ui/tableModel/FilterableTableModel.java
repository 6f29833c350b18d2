/*
 * Presents a row-filtered view of a delegate TableModel. It registers as the delegate's listener,
 * and on the first getRowCount after any change it rebuilds _filterMapping, an array from view row
 * to delegate row, and caches its length. Rows are kept either by excluding an explicit list of
 * delegate rows set through setFilteredRows, which wins when present, or by ANDing per-column
 * regex filters held in a TableFilter of ColumnFilters. setFilter, setFilteredRows and
 * resetFilters reset the cached count to -1 and fire a change event, so getRowCount must run
 * before getValueAt for the mapping to be current. Row adds and deletes are forwarded to the
 * delegate.
 */
package com.brirelin.core.ui.tableModel;

import com.brirelin.core.util.IntroSpectionHelper;

import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class FilterableTableModel extends AbstractTableModel implements
    TableModelListener, StackableTableModel

{

  private Comparator defaultComp = new DefaultComparator();
   
  /**
   * Does a full-string regex match of value.toString() against regex.toString(), returning 1 for a
   * match and 0 otherwise. ColumnFilter.match tests the result against 1, so a replacement
   * comparator must return exactly 1 to accept a value.
   */
  public class DefaultComparator implements Comparator{
    public int compare(Object value, Object regex) {
      boolean matches = value.toString().matches(regex.toString());
      return (matches) ? 1 : 0;
    }
  }
  
  /**
   * Used by TableFilter(int) for every column. With String.matches the whole cell must match, so
   * "#x" passes and "x" does not.
   */
  public static final String DEFAULT_FILTER = "^#.*";
  
  // contains the logic to compare filtercolumns with regular columns
  public class ColumnFilter {

    private String[] _filterValues;
    String colName;
    int logic;
    int colIndex;
    Comparator compImpl = null;

    public ColumnFilter(String[] filterValues) {
      setFilters(filterValues);
    }

    public void setFilters(String[] filterValues) {
      this._filterValues = filterValues;
    }

    public String[] getFilterValues(){
     return _filterValues;
    }
    
    public Comparator getComparable() {
      if (compImpl == null) {
        return defaultComp;
      } else {
        return compImpl;
      }
    }

    /**
     * Installs the comparator used by match. Passing null falls back to defaultComp, which all
     * filters of this model share.
     */
    public void setSortable(Comparator compImpl) {
      this.compImpl = compImpl;
    }
    
    public int getLogic(){
    	return logic; 
    }
    
    /**
     * ORs over the alternatives: it returns true at the first pattern whose comparator returns 1.
     * An empty pattern array rejects every value.
     */
    public boolean match(String value){
      for(int i=0;i<_filterValues.length;i++){
        if(getComparable().compare(value, _filterValues[i]) == 1){
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Holds one ColumnFilter per filter position j, and _cols, which maps position j to the delegate
   * column it reads. doFilter ANDs the positions.
   */
  public class TableFilter {
    private ColumnFilter[] _colFilters;
    private int[] _cols = new int[0];
    
    /**
     * Filter i gets all patterns of row i as alternatives and reads delegate column i. For
     * example, {{"a.*","b.*"},{"x"}} keeps rows whose column 0 starts with a or b and whose column
     * 1 is exactly x.
     */
    public TableFilter(String[][] filterLogics) {
      int colFilterCount = filterLogics.length;
      _colFilters = new ColumnFilter[filterLogics.length];
      _cols = new int[filterLogics.length];
      for(int i=0;i<colFilterCount;i++){
        ColumnFilter colF = new ColumnFilter(filterLogics[i]);
        _colFilters[i] = colF;
        _cols[i] = i;
      }
    }
    
    /**
     * Creates one pattern per column, so column i is checked against filterLogics[i] alone.
     */
    public TableFilter(String[] filterLogics) {
      int colFilterCount = filterLogics.length;
      _colFilters = new ColumnFilter[filterLogics.length];
      _cols = new int[filterLogics.length];
      for(int i=0;i<colFilterCount;i++){
        ColumnFilter colF = new ColumnFilter(new String[]{filterLogics[i]});
        _colFilters[i] = colF;
        _cols[i] = i;
      }
    }
    
    /**
     * Filter j reads delegate column cols[j]. doFilter indexes the filters by positions 0 to
     * cols.length-1, so filters needs at least cols.length entries.
     */
    public TableFilter(int[] cols, String[][] filters){
      _colFilters = new ColumnFilter[filters.length];
      _cols = cols;
      for(int i=0;i<filters.length;i++){
        ColumnFilter colF = new ColumnFilter(filters[i]);
        _colFilters[i] = colF;
      }
    }
    

    /**
     * Leaves _colFilters null, so getColumnFilter(int) returns null and doFilter lets every row
     * pass until filters are set.
     */
    public TableFilter(int[] cols){
      _cols = cols;
    }
    
    public TableFilter(int cols){
       _colFilters = new ColumnFilter[cols];
       _cols = new int[cols];
       for(int i=0;i<cols;i++){
         ColumnFilter colF = new ColumnFilter(new String[]{DEFAULT_FILTER});
         _colFilters[i] = colF;
         _cols[i] = i;
       }
    }
    /**
     * Returns null when reset() or TableFilter(int[]) left no filters; doFilter treats null as a
     * match.
     */
    public ColumnFilter getColumnFilter(int index) {
      if(_colFilters == null){
        return null;
      }
      return _colFilters[index];
    }

    public ColumnFilter getColumnFilter(String colName) {
      for (int i = 0; i < _colFilters.length; i++) {
        // The reference check lets a null colName find a filter whose colName is also null.
        if (_colFilters[i].colName == colName || (colName != null && colName.equals(_colFilters[i].colName))) {
          return _colFilters[i];
        }
      }
      return null;
    }
    
    public int getCols(){
      return _cols.length;
    }
    
    public int[] getColMapping(){
      return _cols;
    }
    
    public void setColMapping(int[] cols){
      _cols = cols;
    }

    public int getFilterColIndexFor(int col){
      return _cols[col];
    }
    /**
     * removes all filter criteria
     */
    public void reset(){
      _colFilters = null;
    }
    
    /**
     * Replaces each position's alternatives with one pattern. filters.length must not exceed the
     * number of column filters.
     */
    public void setFilters(String[] filters){
      for(int i=0;i<filters.length;i++){
        ColumnFilter colF = _colFilters[i];
        colF.setFilters(new String[]{filters[i]});
      }
    }
  }

  /**
   * A value of -1 means the view is stale; getRowCount then rebuilds the mapping and stores the
   * count here.
   */
  private int rowCount =-1;
  
  private void setCachedRowCount(int rowCount){
    this.rowCount = rowCount;
  }
  
  private int getCachedRowCount(){
    return rowCount; 
  }
  
  private TableFilter _tableFilter;

  // the table holding the entries over which the filter matches
  private TableModel _delegateTableModel;
  
  /**
   * Holds the delegate row indices to hide. When it is non-null, getRowCount uses it instead of
   * the regex filters.
   */
  private int[] _rowsToFilterOut;
  
  // holds the mapping for viewIndices to delegateTableModel
  private int[] _filterMapping;
  
  public FilterableTableModel(TableModel delegateTableModel) {
    _delegateTableModel = delegateTableModel;
    // add this as a listener to the delegateTableModel
    _delegateTableModel.addTableModelListener(this);
  }

  /**
   * Invokes the delegate's addRow(Object[]) by reflection. If the delegate has no such method or
   * the call fails, the exception is swallowed and nothing is added.
   */
  public void addRow(Object[] rowColumns){
    try{
      IntroSpectionHelper.callFunktion(_delegateTableModel,"addRow",new Class[]{Object[].class},new Object[]{rowColumns});
    } catch(Exception e){
    }
  }
  
  /**
   * Rebuilds the mapping lazily when the cache is -1, with exclusion rows winning over the regex
   * filter. With no filtering, the mapping is cleared so the count falls back to the delegate's
   * row count.
   */
  public int getRowCount() {

    if(getCachedRowCount() == -1){

      if (isFilterEnabled()) {
        if(this._rowsToFilterOut !=null){
          doFilter(this._rowsToFilterOut);
        } else {
          doFilter();
        }
      } else {
        setFilterMapping(null);
      }

      setCachedRowCount(_filterMapping != null ? _filterMapping.length
          : _delegateTableModel.getRowCount());

      return getCachedRowCount();
    } else {
      return getCachedRowCount();
    }
  }

  public int getColumnCount() {
    return _delegateTableModel.getColumnCount();
  }

  public String getColumnName(int column) {
    return _delegateTableModel.getColumnName(column);
  }

  /**
   * Relies on the mapping built by the last getRowCount, so after a change the row count must be
   * requested before cells are read.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    int actualRowIndex = rowIndex;
    if (isFilterEnabled()) {
      actualRowIndex = _filterMapping[rowIndex];
    }
    return _delegateTableModel
        .getValueAt(actualRowIndex, columnIndex);
  }

  
  /**
   * Translates a view row through this filter and then, if the delegate is itself a
   * StackableTableModel, through its mapping, so stacked models resolve to the innermost model
   * row. For example, with mapping [1,3], view row 1 becomes 3 before the delegate maps it;
   * negative indices are returned unchanged.
   */
  public int getViewToModel(int rowIndex){
    int actualRowIndex = rowIndex;
    if(rowIndex >=0){
      if (isFilterEnabled()) {
        actualRowIndex = _filterMapping[rowIndex];
      }
      if(actualRowIndex >= 0 && _delegateTableModel !=null && _delegateTableModel instanceof StackableTableModel){
        actualRowIndex = ((StackableTableModel)_delegateTableModel).getViewToModel(actualRowIndex);
      }
    }
    return actualRowIndex;
  }
  
  public int[] getFilterMapping(){
    return _filterMapping;
  }

  private void setFilterMapping(int[] filterMapping){
    _filterMapping = filterMapping;
  }
  
  public TableModel getDelegateTableModel() {
    return _delegateTableModel;
  }

  /**
   * Moves this listener from the old delegate to the new one, so events from the old delegate stop
   * invalidating the cache. The structure-changed event tells views that the columns may differ.
   */
  public void setDelegateTableModel(TableModel delegate) {
    _delegateTableModel.removeTableModelListener(this);
    _delegateTableModel = delegate;
    _delegateTableModel.addTableModelListener(this);
    this.setCachedRowCount(-1);
    this.fireTableStructureChanged();
  }

  /**
   * The index is passed to the delegate unmapped, so a view row must be converted first. Other
   * delegates are asked for deleteRow(int) by reflection, with failures swallowed.
   */
  public void deleteRow(int selectedRow){
    if(_delegateTableModel!=null && _delegateTableModel instanceof DefaultTableModel){
      ((DefaultTableModel)_delegateTableModel).removeRow(selectedRow);
    } else {
      try {
        IntroSpectionHelper.callFunktion(_delegateTableModel, "deleteRow", new Class[]{int.class},
                                         new Object[]{new Integer(selectedRow)});
      } catch (Exception e) {
      }
    }
  }
  
  /**
   * ANDs across filter positions, and the inner loop stops at the first column that fails; cell
   * values are cast to String. For example, with 4 delegate rows of which rows 1 and 3 pass, the
   * mapping is trimmed to [1,3], the match count is 2, and view row 1 reads delegate row 3.
   */
  private void doFilter(){
    
    _filterMatchCount = 0;
    int rowCount = _delegateTableModel.getRowCount();
    int[] tmpMapping = new int[rowCount];
    for(int i=0;i<rowCount;i++){
      boolean found = true;
      int fCols = _tableFilter.getCols();
      for(int j=0;found && j<fCols;j++){
        ColumnFilter colFilter = _tableFilter.getColumnFilter(j);
        if(colFilter !=null){
           found = _tableFilter.getColumnFilter(j).match((String)_delegateTableModel.getValueAt(i,_tableFilter.getFilterColIndexFor(j)));
        }else{
           found = true;
        }
      }
      if(found){
        tmpMapping[_filterMatchCount++]=i;
        found = false;
      }
      
    }
    int[] currentFilterMapping = new int[_filterMatchCount];
    System.arraycopy(tmpMapping, 0, currentFilterMapping, 0, _filterMatchCount);
    this.setFilterMapping(currentFilterMapping);
  }
  
  /**
   * Keeps every delegate row not listed in rowsToFilter, checking each row against the whole list.
   * For example, 5 rows with {1,3} gives mapping [0,2,4]; out-of-range or duplicate entries have
   * no effect.
   */
  private void doFilter(int[] rowsToFilter){
    _filterMatchCount = 0;
    int rowCount = _delegateTableModel.getRowCount();
    int[] tmpMapping = new int[rowCount];
    for(int i=0;i<rowCount;i++){
      boolean found = false;
      for(int j=0;j<rowsToFilter.length;j++){
        if(rowsToFilter[j] == i){
          found = true;
          break;
        }
      }
      if(!found){
        tmpMapping[_filterMatchCount++]=i;
        found = false;
      }
    }
    int[] currentFilterMapping = new int[_filterMatchCount];
    System.arraycopy(tmpMapping, 0, currentFilterMapping, 0, _filterMatchCount);
    this.setFilterMapping(currentFilterMapping);
  }

  private int _filterMatchCount;
  
  public int getFilterMatchCount(){
    return _filterMatchCount;
  }
  
  /**
   * Only invalidates the cache. When filtering is on, the next getRowCount recomputes the count
   * and overwrites this value.
   */
  public void setFilterMatchCount(int filterMatches){
    this.setCachedRowCount(-1);
    _filterMatchCount = filterMatches;
  }
  
  public TableFilter getFilter() {
    return _tableFilter;
  }
  
  /**
   * Clearing _rowsToFilterOut is needed because getRowCount prefers it over the new regex filter.
   */
  public void setFilter(String[][] filters){
    this._tableFilter = new TableFilter(filters);
    this._rowsToFilterOut=null;
    this.setCachedRowCount(-1);
    this.fireTableDataChanged();
  }

  public void setFilter(String[] filters){
    this._tableFilter = new TableFilter(filters);
    this._rowsToFilterOut=null;
    this.setCachedRowCount(-1);
    this.fireTableDataChanged();
  }

  public void setFilteredRows(int[] rows){
    this._rowsToFilterOut=rows;
    this.setCachedRowCount(-1);
    this.fireTableDataChanged();
  }
  
  /**
   * Keeps the TableFilter, so filtering stays enabled but every row passes. A filter must have
   * been set before this is called.
   */
  public void resetFilters(){
    _tableFilter.reset();
    this.setCachedRowCount(-1);
    this.fireTableDataChanged();
  }
  
  public int[] getFilteredRows(){
    return _rowsToFilterOut;
  }
  
  /**
   * setFilterColumns stores the same mapping again and also clears the excluded rows.
   */
  public void setFilter(String[][] filters, int[] filterCols){
    _tableFilter = new TableFilter(filterCols, filters);
    this.setFilterColumns(filterCols);
    this._rowsToFilterOut=null;
    this.setCachedRowCount(-1);
    this.fireTableDataChanged();
  }
  
  /**
   * The string comparison never equals a TableFilter, so this is true whenever excluded rows are
   * set or any TableFilter exists, including one emptied by reset.
   */
  boolean isFilterEnabled(){
    return getFilteredRows() != null || (getFilter() != null && !"".equals(getFilter()));
  }
  
  public int[] getFilterColumns(){
    return _tableFilter.getColMapping();
  }
  
  /**
   * sets the columns of the delegate table model the filters are applied to
   */
  public void setFilterColumns(int[] filterColumns){
    // Neither invalidates the cached count nor fires an event, so a refresh must be triggered
    // separately for the new columns to take effect.
    _rowsToFilterOut=null;
    if(_tableFilter != null){
      _tableFilter.setColMapping(filterColumns);
    } else { 
      _tableFilter = new TableFilter(filterColumns);
    }
  }
  
  
  public void addTableModelListener(TableModelListener l) {    
    super.addTableModelListener(l);
  }

  public void removeTableModelListener(TableModelListener l) {
    super.removeTableModelListener(l);
  }

  public void tableChanged(TableModelEvent e) {
    // Invalidating first makes the next getRowCount refilter against the delegate's new rows.
    this.setCachedRowCount(-1);
    // With a filter on, the event's delegate rows are not view rows, so all data is reported changed.
    if (isFilterEnabled() && e.getFirstRow() != TableModelEvent.HEADER_ROW) {
      this.fireTableDataChanged();
    } else {
      this.fireTableChanged(e);
    }
  }
}
