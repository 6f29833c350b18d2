package com.brirelin.core.formatter;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.text.ParseException;

/**
 * Demo value formatter that provides its own default number patterns.
 */
public class DemoValueFormatter extends DefaultValueFormatter 
{
	
	/**
	 * 
	 * @see com.brirelin.core.formatter.DefaultValueFormatter#formatToDisplay(java.lang.String,com.brirelin.core.type.Type)
	 */
    public String formatToDisplay(String modelValue, Type type) 
    {
        // Delegates unchanged; only the number pattern differs from the default.
        return super.formatToDisplay(modelValue, type);
    }

    /**
     * 
     * @see com.brirelin.core.formatter.DefaultValueFormatter#formatToModel(java.lang.String,com.brirelin.core.type.Type, boolean)
     */
    public String formatToModel(String displayValue, Type type, boolean localeConversion) throws ParseException {
        return super.formatToModel(displayValue, type, localeConversion);
    }

    /**
     * Returns the amount pattern of the style or, if none is defined, a demo pattern.
     * @see com.brirelin.core.formatter.DefaultValueFormatter#getNumberPattern(com.brirelin.core.type.SimpleType)
     */
    public String getNumberPattern(SimpleType type) {
        String amountPattern = type.getStyle().getAmountPattern();
        if (amountPattern == null) 
        {
            // Demo fallback without vMax or mDec: floating numbers use a space for grouping, a
            // comma for decimals and a currency sign followed by a space; other numbers group with
            // ';'.
            if(type.isFloatingNumber())
                amountPattern = "aSep: \' \', aDec: \',\', aSign: \'"+(char)0x20AC+" \'";
            else        
                amountPattern= "aSep: \';\', aDec: \',\'";
        }
        return amountPattern;
    }
    
    public boolean hasNumberFormat(SimpleType type) {
    	return super.hasNumberFormat(type);
    }

}
