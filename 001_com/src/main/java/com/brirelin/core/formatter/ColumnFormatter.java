package com.brirelin.core.formatter;

import com.brirelin.core.access.IUser;
import com.brirelin.core.util.io.IResult;

/**
 * Used to define table column formatters.
 */

public interface ColumnFormatter {
	/**
	 * Use this method to format the cell value in HTML format.
	 * The output value should not be HTML encoded.
	 * @param result The datasource.
	 * @param columnIndex The index of the column in the datasource.
	 * @param outRow The absolute row index in the datasource.
	 * @param inRow The relative row index in the datasource relative to the current set in the datasource.
	 * @param outValue The original value which per default would be set in the table.
	 * @return The formatted value.
	 */
	public String format(IResult result,int columnIndex,int outRow,int inRow,String outValue);
	
	/**
	 * Use this method for plain (non-HTML) display.
	 * @param result The datasource.
	 * @param columnIndex The index of the column in the datasource.
	 * @param outRow The absolute row index in the datasource.
	 * @param inRow The relative row index in the datasource relative to the current set in the datasource.
	 * @param outValue The original value which per default would be set in the table.
	 * @param params Additional parameters.
	 * @return The formatted value.
	 */
	public String formatPlain(IResult result,int columnIndex,int outRow,int inRow,String outValue, Object[] params);
	
	/**
	 * Denotes whether the content is HTML or plain.
	 */
	public boolean isHTML();
	
    /**
     * Used to determine whether whitespaces in string columns should be kept or rendered as one single whitespace.
     */
    public boolean whiteSpaceNoWrap();
    
    /**
     * @return The preferred number of characters of the column.
     */
    public int getPreferredWidth();
    
    /**
     * Receive the user object.
     * @param user The current IUser
     */
	public void setUser(IUser user);
	
    /**
     * Access the user object.
     * @return The user.
     */
	public IUser getUser();
	
	/**
	 * Receive the id of the column.
	 * @param id The column id.
	 */
	public void setColumnID(String id);
}
