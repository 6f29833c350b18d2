package com.brirelin.core.type;

import java.util.Comparator;

/**
 * @see Comparator
 */
public class TypeNameComparator implements Comparator
{
	/// CONSTANTS ///

	/** Value for ascending sort order*/
	public static final int ASC		= 0;
	/** Value for descending sort order*/
	public static final int DES		= 1;

	/// INSTANCE VARIABLES ///

	private int 			_direction  = 0;


	/** Creates a new TypeNameComparator with the given sort direction. */
    public TypeNameComparator(int direction)
    {
    	_direction = direction;
    }
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {

		Type e1 = (Type)o1;
		Type e2 = (Type)o2;

		return compareTuples(e1, e2);
	}
	
	/**
	 * Compares two types by their tree label text.
	 *
	 * @param source first type
	 * @param dest second type
	 * @return the value of the comparison as integer.
	 */
	protected int compareTuples( Type source, Type dest)
	{
		// Any direction other than 0 (ASC) sorts descending.
		if (0==_direction){

			// Orders by tree label text, not by name. A null definition, style or label throws
			// NullPointerException.
			return source.getXUIDefinition().getStyle().getTreeLabelText().compareTo( 
				dest.getXUIDefinition().getStyle().getTreeLabelText());
		} else {
			return (-1*source.getXUIDefinition().getStyle().getTreeLabelText().compareTo( 
						dest.getXUIDefinition().getStyle().getTreeLabelText()));
		}
		
	}

}
