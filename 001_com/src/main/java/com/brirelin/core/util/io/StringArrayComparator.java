/*
 * Orders String-array rows column by column with StringUtil.compareNatural, with nulls lowest and
 * an optional descending flip. It takes indexes directly and can build default ones.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;

import java.util.Comparator;

/**
 * Default comparator for comparing IResult instances
 * 
 * 
 */

public class StringArrayComparator implements Comparator {

	protected int[] _indxs;
	protected boolean _asc = true;
	
	public StringArrayComparator(){}
	
	public StringArrayComparator(int[] indxs){
		_indxs = indxs;
	}
	
	public StringArrayComparator(int idx){
		_indxs = new int[]{idx};
	}
	
	public StringArrayComparator(int[] indxs, boolean asc){
		_indxs = indxs;
		_asc = asc;
	}
	
	public StringArrayComparator(int idx, boolean asc){
		_indxs = new int[]{idx};
		_asc = asc;
	}
	
	
	
	protected int appyDir(int result){
		if(_asc)return result;
		return result*-1;
	}

	@SuppressWarnings("boxing")
	@Override
	public int compare(Object o1, Object o2) {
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
	    // Without indexes, it builds them once from ArrayUtil.createAscIntArray over the first
	    // row's length and keeps them for later calls. The second row must have at least as many
	    // cells.
	    if(_indxs == null)_indxs = ArrayUtil.createAscIntArray(0, ((String[]) o1).length);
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
		    // Ends the walk after the last index, since -1 is only an early stop marker.
		    if(pos >= _indxs.length)break;
	    }
	
	    return appyDir(res);
	}
	
	/**
	 * Replaces the column indexes. Passing null brings back the default on the next compare.
	 */
	public void setResult(int[] compareIndexes){
		_indxs = compareIndexes;
	}
	
}
