package com.brirelin.core.util.io;

/**
 * Default comparator for comparing Strings in an array to as compare-result. <br>
 * 
 */

public class StringArrayResultComparator extends StringArrayComparator implements ResultComparator{

	/**
	 * Resolves column names to indexes through the IResult given to setResult.
	 */
	private IResult _result;
	private String[] _colNames;

	
	public StringArrayResultComparator(int[] indxs){
		super(indxs);
	}
	
	public StringArrayResultComparator(int idx){
		super(idx);
	}
	
	public StringArrayResultComparator(int[] indxs, boolean asc){
		super(indxs, asc);
	}
	
	public StringArrayResultComparator(int idx, boolean asc){
		super(idx, asc);
	}
	
	/**
	 * Until setResult runs, the indexes stay null and compare falls back to all columns.
	 */
	public StringArrayResultComparator(String[] colNames){
		_colNames = colNames;
	}
	
	public StringArrayResultComparator(String[] colNames, boolean asc){
		_colNames = colNames;
		_asc = asc;
	}
	
	public StringArrayResultComparator(String colName){
		_colNames = new String[]{colName};
	}
	
	/**
	 * When this constructor is used, the method to set the result instance to the comparator
	 * must be called after instantation e.g {@link #setResult(IResult)}
	 * 
	 * @param colName the name of the column, in the result instance, to sort on
	 * @param asc false if sort direction should be inverted
	 */
	public StringArrayResultComparator(String colName, boolean asc){
		_colNames = new String[]{colName};
		_asc = asc;
	}
	
	public StringArrayResultComparator(String colName, IResult result){
		_colNames = new String[]{colName};
		// Resolves the names at once, so result must not be null here.
		setResult(result);
	}
	
	public StringArrayResultComparator(String colName, boolean asc, IResult result){
		_colNames = new String[]{colName};
		_asc = asc;
		setResult(result);
	}
	
	/**
	 * With index-based constructors _colNames is null, and the given indexes are kept.
	 */
	public void setResult(IResult result){
		_result = result;
		if(_colNames!=null)
			setResult(_result.getColumnsForNames(_colNames));
	}
}
