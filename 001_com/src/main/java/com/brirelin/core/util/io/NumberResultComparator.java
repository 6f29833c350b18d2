/*
 * Orders rows given as String arrays by one or more columns, comparing cells with
 * StringUtil.compareNatural. Columns come either as indexes or as names that setResult resolves
 * against an IResult. Descending order negates every result, null handling included.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.util.StringUtil;

/**
 * Default comparator for comparing IResult instances
 * 
 * 
 */

public class NumberResultComparator implements ResultComparator {

	private IResult _result;
	private int[] _indxs;
	private String[] _colNames;
	private boolean _asc = true;
	
	public NumberResultComparator(int[] indxs){
		_indxs = indxs;
	}
	
	public NumberResultComparator(int idx){
		_indxs = new int[]{idx};
	}
	
	public NumberResultComparator(int[] indxs, boolean asc){
		_indxs = indxs;
		_asc = asc;
	}
	
	public NumberResultComparator(int idx, boolean asc){
		_indxs = new int[]{idx};
		_asc = asc;
	}
	
	public NumberResultComparator(String[] colNames){
		_colNames = colNames;
	}
	
	public NumberResultComparator(String[] colNames, boolean asc){
		_colNames = colNames;
		_asc = asc;
	}
	
	public NumberResultComparator(String colName){
		_colNames = new String[]{colName};
	}
	
	public NumberResultComparator(String colName, boolean asc){
		_colNames = new String[]{colName};
		_asc = asc;
	}
	
	private int appyDir(int result){
		if(_asc)return result;
		return result*-1;
	}

	@SuppressWarnings("boxing")
	@Override
	public int compare(Object o1, Object o2) {
	    // Null rows, and below them null cells, count as smallest before the direction is applied.
	    if (o1 == null && o2 == null) {
	        return appyDir(0);
	      }
	      if (o1 == null) {
	        return appyDir(-1);
	      } else if (o2 == null) {
	        return appyDir(1);
	      }
	
	    int res = 0;
	    int pos = 0;
	    // Walks the indexes in order until a column differs, an index of -1 appears, or the array
	    // ends. With {2, 0}, a tie on column 2 is settled by column 0. The array needs at least
	    // one entry.
	    for(int aIdx = _indxs[pos]; aIdx != -1; aIdx = _indxs[pos]){
	    	pos++;
	    	String val1 = ((String[]) o1)[aIdx];
	    	String val2 = ((String[]) o2)[aIdx];
		    if (val1 == val2) {
		    	res = 0;
		      }
		    else if (val1 == null) {
		    	res = -1;
		      }
		    else if (val2 == null) {
		    	res = 1;
		      }
		    else
		    	res = StringUtil.compareNatural(val1, val2);
		    
		    if(res != 0)break;
		    if(pos >= _indxs.length)break;
	    }
	
	    return appyDir(res);
	}
	
	public void setResult(IResult result){
		_result = result;
		// Constructors taking names leave _indxs unset, so compare depends on this call coming
		// first.
		if(_colNames!=null)
			_indxs = _result.getColumnsForNames(_colNames);
	}
	
}
