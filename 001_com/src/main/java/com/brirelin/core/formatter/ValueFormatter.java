package com.brirelin.core.formatter;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.text.ParseException;

/**
 * The interface to a formatter that converts between model values and displayed values.
 */
public interface ValueFormatter {

	/**
	 * Format the value to be displayed in the UI components
	 * @param modelValue The value from the model element
	 * @param type An object that can be used to retrieve contextual information such as
	 * {@link SimpleType#getStyle()} or {@link Type#getDOM()}
	 * @return The display value
	 */
	public String formatToDisplay(String modelValue, Type type);
	
	/**
	 * Format the displayed value into the model value
	 * @param displayValue The value from the displayed element
	 * @param type An object that can be used to retrieve contextual information such as
	 * {@link SimpleType#getStyle()} or {@link Type#getDOM()}
 	 * @param localeConversion <i>the flag if conversion may be executed or not</i>
	 * @return The string value representation
	 */
	public String formatToModel(String displayValue, Type type, boolean localeConversion) throws ParseException;
    
    /**
     * Select an outputFormat for numbers:<BR/>
     * <PRE>
     *  vMax 	// The maximum allowed value<BR/>
     *  vMin 	// The minimum allowed value<BR/>
     *  aSign 	// The currency-sign (optional)<BR/>
     *  aPad 	// padding (optional)<BR/>
     *  pSign 	// Sign prefix (p) [p = prefix, s = suffix] (optional)<BR/>
     *  aSep 	// Thousands separator<BR/>
     *  dGroup 	// Digit grouping amount between separators<BR/>
     *  aDec 	// decimal mark ",", "."<BR/>
     *  mDec 	// Maximum # of decimal places to show<BR/>
     *  mRound // rounding mode<BR/>
     * </PRE>
     * 
     * @param type
     * @return The number pattern.
     */
    public String getNumberPattern(SimpleType type);
    
    /**
     * Use for selecting a formatter for numbers.
     * @param type
     * @return
     */
    public boolean hasNumberFormat(SimpleType type);
    
}
