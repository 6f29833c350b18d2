/*
 * Converts string values between model form and display form, choosing each conversion from the
 * simple type's primitive XSD kind, its style and the document's global definition.
 * formatToDisplay turns ISO dates, times, booleans, numbers and code-set values into
 * locale-formatted text and returns an empty string on any exception. formatToModel goes the other
 * way, normalising numbers, dates, times and booleans, and keeps the typed text when a parse
 * helper returns null or empty. getNumberPattern builds a key/value pattern string, which
 * convertToDecimalFormat reads into a DecimalFormat. One shared instance is held for getInstance.
 */
package com.brirelin.core.formatter;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.EnumerationDataConfiguration;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.xerces.xs.XSConstants;

/**
 * Default value formatter converting between model values and display values.
 */
public class DefaultValueFormatter implements ValueFormatter {

	/**
	 * Shared instance created at class load; the constructor is package-private, so outside code
	 * reaches the formatter through getInstance or a same-package subclass.
	 */
	private final static DefaultValueFormatter _instance = new DefaultValueFormatter();
    
  
    /**
     * 
     * @see com.brirelin.core.formatter.ValueFormatter#formatToDisplay(java.lang.String,
     *      com.brirelin.core.type.Type)
     */
    public String formatToDisplay(String modelValue, Type type) {
        // Only simple types are converted; complex types get the model value back unchanged.
        if (type.isSimple()) return formatToDisplay(modelValue, (SimpleType) type);

        return modelValue;
    }

    DefaultValueFormatter() {
    }

    public String formatToDisplay(String modelValue, SimpleType type) {
        String result = modelValue;

        // A null model value short-circuits to an empty string before the type's DOM or style is
        // touched.
        if (result == null) return "";
        final Document dom = type.getDOM();
        final StyleDefinition style = type.getStyle();

        try {
            DecimalFormat dformat = null;
            // Numeric values are rendered with the document-wide decimal format, not one taken
            // from the style.
            if (dformat == null) dformat = dom.getGlobalDefinition().getDecimalFormat();
            
            final boolean isUsingGroupDelim = style.isUsingGroupingDelimiters();
            final int basicType = type.getPrimitiveDataType();
            switch (basicType) {
                case XSConstants.BOOLEAN_DT: {
                    // Only the exact string "true" selects the true label, so "1", "TRUE" or an
                    // empty value all display the false label.
                    result = "true".equals(result) ? style.getTrueNLS() : style.getFalseNLS();
                    break;
                }
                // numeric types
                case XSConstants.DECIMAL_DT:
                case XSConstants.FLOAT_DT:
                case XSConstants.DOUBLE_DT:
                case XSConstants.INTEGER_DT:
                case XSConstants.NONPOSITIVEINTEGER_DT:
                case XSConstants.NEGATIVEINTEGER_DT:
                case XSConstants.LONG_DT:
                case XSConstants.INT_DT:
                case XSConstants.SHORT_DT:
                case XSConstants.BYTE_DT:
                case XSConstants.NONNEGATIVEINTEGER_DT:
                case XSConstants.UNSIGNEDLONG_DT:
                case XSConstants.UNSIGNEDINT_DT:
                case XSConstants.UNSIGNEDSHORT_DT:
                case XSConstants.UNSIGNEDBYTE_DT:
                case XSConstants.POSITIVEINTEGER_DT: {
                    // Every numeric XSD kind, integer or floating, goes through the same
                    // conversion; grouping delimiters are applied only if the style asks for them.
                    result = TextTools.convertNumbersToView(result, dformat, isUsingGroupDelim);
                    break;
                }
                // date time
                case XSConstants.DATETIME_DT: {
                	// The model holds ISO date-time text, which is parsed and then reformatted
                	// with the global pattern; a parse failure jumps to the outer catch and yields
                	// "".
                	result = dom.getGlobalDefinition().getDateTimeFormat().format(BrireLinDateTools.isoDateTimeFormat.parse(result));
                    break;
                }
                // time
                case XSConstants.TIME_DT: {
                	// A style-specific time format wins when present; if converting with it
                	// throws, the exception is swallowed and control falls through to the global
                	// time format below.
                	if (style.getTimeFormat() != null){
                		try{
                    		result = BrireLinDateTools.formatTo(BrireLinDateTools.isoTimeFormat, result, style.getTimeFormat());
                    		break;
                    	}catch (Exception e){
                    	}
                	}
                	result = dom.getGlobalDefinition().getTimeFormat().format(BrireLinDateTools.isoTimeFormat.parse(result));
                    break;
                }
                // date
                case XSConstants.DATE_DT: {
                    result = dom.getGlobalDefinition().getDateFormat().format(BrireLinDateTools.isoDateFormat.parse(result));
                    break;
                }
                default: {
                    // Code-set lookup is skipped for empty strings. The type's own code set is
                    // tried first, then each enumeration data configuration in list order, and the
                    // first non-null translation is returned at once; with no match the raw value
                    // is displayed.
                    if (result.length() > 0 && style.isUsingCodeSet()) {
                        String translation = type.translateToCodeSetValue(result);
                        if (translation != null) return translation;
                        List<EnumerationDataConfiguration> dataConfigurations = style.getEnumerationDataConfigurations();
                        if (dataConfigurations != null) {
                            for (Iterator iterator = dataConfigurations.iterator(); iterator.hasNext();) {
                                EnumerationDataConfiguration dataConf = (EnumerationDataConfiguration) iterator.next();
                                translation = type.translateToCodeSetValue(result, dataConf.getCodeSet(), dataConf
                                        .getCodeSetUrl());
                                if (translation != null) return translation;
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any failure, including bad ISO input or a missing global definition, produces an
            // empty display string rather than the raw model value.
            return "";
        }

        return result;
    }

    /**
     * 
     * @see com.brirelin.core.formatter.ValueFormatter#formatToModel(java.lang.String,
     *      com.brirelin.core.type.Type, boolean)
     */
    public String formatToModel(String displayValue, Type type, boolean localeConversion) throws ParseException {
        // Same split as formatToDisplay: non-simple types return the display text untouched.
        if (type.isSimple()) return formatToModel(displayValue, (SimpleType) type, localeConversion);

        return displayValue;
    }

    public String formatToModel(String displayValue, SimpleType type, boolean localeConversion)
            throws ParseException {

        // A null display value is returned as null; every branch below edits displayValue in place
        // and it is returned at the end.
        if (displayValue != null) {
            Document dom = type.getDOM();
            GlobalDefinition gDef = dom.getGlobalDefinition();
            if (type.isNumber()) {
                // Number normalisation happens only when the document has a decimal format; locale
                // digit conversion is optional, but exponential conversion always runs in that
                // case.
                if (gDef.getDecimalFormat() != null) {
                    if(localeConversion) {
                        //convert other languages to arabic numerals
                        displayValue = TextTools.convertNumbersToNative(displayValue, gDef.getDecimalFormat()
                                .getDecimalFormatSymbols());
                    }
                	//convert exponential values
                    displayValue = gDef.convertExponentialValue(displayValue);

                }
            } else if (type.isDate()) {
                boolean isIso = BrireLinDateTools.isISODate(displayValue);
                // An ISO date carrying extra text is cut to its first 10 characters, so a
                // 16-character "yyyy-MM-ddTHH:mm" value keeps only the "yyyy-MM-dd" part.
                if (isIso && displayValue.length() > "yyyy-MM-dd".length()) {
                    displayValue = displayValue.substring(0, "yyyy-MM-dd"
                            .length());
                }
                if (!isIso) {
                    // Non-ISO input is parsed with the global date pattern; a null or empty result
                    // leaves the typed text as the model value.
                    String parsedValue = BrireLinDateTools.formatToISODate(gDef.getDateFormat(), displayValue, false);
                    displayValue = (parsedValue != null && parsedValue.length() > 0) ? parsedValue : displayValue;
                }
            } else if (type.isDateTime()) {
                if (!BrireLinDateTools.isISODateTime(displayValue)) {
                    // A value starting with "null" has that prefix replaced by today's date in the
                    // global date format, so "null 10:30" becomes today's date followed by "
                    // 10:30" before parsing.
                    if (displayValue.startsWith("null")) displayValue = displayValue.replaceFirst("null", gDef
                            .getDateFormat().format(new Date()));

                    // The schema type is cast to SchemaSimpleType here, so date-time simple types
                    // must have one, or a ClassCastException escapes.
                    String parsedValue = BrireLinDateTools.formatToISODateTime(gDef.getDateTimeFormat(), 
                            displayValue, ((SchemaSimpleType)type.getSchemaType()).hasRegularExpression());
                    displayValue = (parsedValue != null && parsedValue.length() > 0) ? parsedValue : displayValue;
                }
            }
            else if (type.isTime()) {
                if (!BrireLinDateTools.isISOTime(displayValue)) {                	
                    String parsedValue = BrireLinDateTools.formatToISOTime(gDef.getTimeFormat(), displayValue);
                    displayValue = (parsedValue != null && parsedValue.length() > 0) ? parsedValue : displayValue;
                }
                else {
                	// Only an exact ".00" suffix is stripped from ISO times, so "12:30:45.00"
                	// becomes "12:30:45" while "12:30:45.50" is kept.
                	if (displayValue.endsWith(".00")){
                		displayValue = displayValue.substring(0, displayValue.length() - 3);
                	}
                }
            }
            else if (type.isBoolean()) {
                //Check 1 and 0 for true and false
        		if("1".equals(displayValue)) {
        			displayValue = "true";
        		}
        		else if("0".equals(displayValue)) {
        			displayValue = "false";
        		}
        	}
        }

        return displayValue;
    }

    public boolean hasNumberFormat(SimpleType type) {
        // An amount-control style alone is enough, even on a non-numeric type; otherwise the type
        // must be numeric and have an explicit amount pattern.
        return type.getStyle().isAmountControl()
                || (type.isNumber() && type.getStyle().getAmountPattern() != null);
    }

    public String getNumberPattern(SimpleType type) {
        String amountPattern = type.getStyle().getAmountPattern();
        if (amountPattern == null) {
            
            // A maxDigits of -1 means no limit and selects the fixed 20-digit maximum; any other
            // count builds vMax with StringUtil.fillWith from that count and "9", followed by
            // ".99".
            final int maxDigits = type.getMaxDigits();
            String vMax = null;
            if (maxDigits != -1) {
                vMax = StringUtil.fillWith(maxDigits, "9", "") + ".99";
            } else {
                vMax = "99999999999999999999.99";
                
            }
            final char group = type.getDOM().getGlobalDefinition().getGroupingSeparator();
            String groupString = String.valueOf(group);
            // Values in the pattern are wrapped in single quotes, so a quote used as a separator
            // must be backslash-escaped to keep the pattern parseable.
            if(group=='\'')groupString = "\\'"; //escape the quote inside the pattern
            final char dec = type.getDOM().getGlobalDefinition().getDecimalSeparator();
            String decString = String.valueOf(dec);
            if(dec=='\'')decString = "\\'";  //escape the quote inside the pattern
            // With grouping '.', decimal ',' and a floating type whose vMax is "999.99", this
            // yields "vMax: 999.99, aSep: '.', aDec:',', mDec: 2"; integer types get mDec 0.
            amountPattern = "vMax: "+vMax+", aSep: '"+groupString+"', aDec:'"+decString+"', mDec: "+(type.isFloatingNumber()?"2":"0")+"";
        } else {
        	// A style pattern may hold expressions, which the math evaluator resolves; if
        	// evaluation throws, the unevaluated pattern is returned.
        	try {
        		//evaluate expressions contained in the pattern
        		amountPattern = type.getDOM().getController().getMathEvaluator().evaluateExternal(type, amountPattern);    	    
        	} catch (Exception e) {}
        } 
        return amountPattern;
    }
    
    public static DefaultValueFormatter getInstance() {
        return _instance;
    }

    /**
     * Synchronizes on this formatter instance only; the static convertToDecimalFormat can still be
     * called concurrently by other callers.
     */
    public synchronized DecimalFormat convert(String numberPattern) {
        return convertToDecimalFormat(numberPattern);
    }
    
    /**
     * Utility method
     * @param numberPattern
     * @return
     */
    public static DecimalFormat convertToDecimalFormat(String numberPattern) {
        // vMax, vMin, aSign, aPad, pSign, aSep, dGroup, aDec, mDec, mRound 
        final String[] elems = StringUtil.splitByRegex(numberPattern, ",(?!')");

        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        final DecimalFormat df = new DecimalFormat();

        // Entries were split on commas not followed by a quote, so a quoted comma in aDec:','
        // stays inside its entry. Each entry is then split at ':', its key trimmed and its value
        // stripped of surrounding quotes.
        for (String aElemDef : elems) {
            String[] aElem = aElemDef.split(":");
            String aElemKey = aElem[0].trim();
            String aElemValue = StringUtil.removeIfFirstLast(aElem[1].trim(), "'", "'");

            if ("aSep".equals(aElemKey)) {

                // Separators take only the first character of the value, and an empty value
                // throws.
                symbols.setGroupingSeparator(aElemValue.toCharArray()[0]);
            } else if ("aDec".equals(aElemKey)) {
                symbols.setDecimalSeparator(aElemValue.toCharArray()[0]);
            } else if ("aSign".equals(aElemKey)) {

                symbols.setCurrencySymbol(aElemValue);
            } else if ("dGroup".equals(aElemKey)) {

                df.setGroupingSize(StringUtil.getInt(aElemValue));
            }else if ("pSign".equals(aElemKey)) {
            }  else if ("mDec".equals(aElemKey)) {
            }  else if ("mRound".equals(aElemKey)) {
            }  else if ("aPad".equals(aElemKey)) {
            }
          
        }
        // Symbols are collected over the whole loop and set once at the end, so entry order does
        // not matter.
        df.setDecimalFormatSymbols(symbols);

        return df;
    }

}
