/*
 * Orders short-array tuples position by position, and when one is a prefix of the other, the
 * shorter sorts first. In type mode, each AbstractType is first turned into a tuple by
 * generateId(false).
 */
package com.brirelin.core.type;

import java.util.Comparator;

/**
 * @see Comparator
 */
public class TypeTreeIDComparator implements Comparator {
        
    /**
     * When true, compare casts its arguments to AbstractType; otherwise it casts them to short[].
     */
    private boolean _compareTypes = false;
    
    /** Creates a new comparator for id tuples. */
    public TypeTreeIDComparator() {
    }
    
    public TypeTreeIDComparator(boolean compareTypes) {
        _compareTypes = compareTypes;        
    }
       
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
        short[] e2idx;
        short[] e1idx;
        if (_compareTypes) {
            AbstractType e1 = (AbstractType) o1;
            AbstractType e2 = (AbstractType) o2;
            e2idx = e2.generateId(false);
            e1idx = e1.generateId(false);
            return compareTuples(e1idx, e2idx);                 
        } else {
            return compareTuples((short[])o1, (short[])o2);
        }
    }
    
    /**
     * Compares two tuples.
     *
     * @param source first Tuple
     * @param dest second Tuple
     * @return the value of the comparison as integer.
     */
    protected static int compareTuples(  short[] source, short[] dest)
    {
        int smalestVectorSize = source.length < dest.length ? source.length : dest.length;
        int i;
        
        for ( i=0; i<smalestVectorSize; i++){
                    
            short sourceValue = source[i];
            short destValue   = dest[i];
    
            if( sourceValue != destValue ) {
                if( sourceValue < destValue ) {
                    return -1;
                } else if( sourceValue > destValue ) {
                    return 1;
                } 
            } 
        }
    
        // Reached only when all shared positions are equal. Examples: {1,2} against {1,2,0} gives
        // -1, while {1,3} against {1,2,5} already returns 1 at index 1.
        if (source.length != dest.length) {
            if (source.length < dest.length) {
                return -1;
            } else if (source.length > dest.length) {
                return 1;
            }
        }
        
        return 0;
    }

}
