package org.nfunk.jep;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats values with a C printf format string, e.g. <code>"%-14s %5.2f"</code>.
 * A conversion takes flags, width and precision; d i u o x X c take the argument as a whole number,
 * e E f g G as a floating point number, s S as its text; %% gives a percent sign. Each argument is
 * converted to what its conversion needs, so a Double may be printed with %d and a number with %s.
 */
public class PrintfFormat {

    /** One conversion: flags, width, precision, conversion character. */
    private static final Pattern CONVERSION = Pattern.compile("%([-#+ 0,]*)(\\d*)(?:\\.(\\d+))?([diuoxXcsSeEfgG%])");

    private final String _format;

    /**
     * @param format the C printf format string
     */
    public PrintfFormat(String format) {
        _format = format;
    }

    /**
     * Formats one value.
     */
    public String sprintf(Object value) {
        return sprintf(new Object[] {value});
    }

    /**
     * Formats the values in order, one per conversion; a conversion without a value gives nothing.
     */
    public String sprintf(Object[] values) {
        StringBuffer result = new StringBuffer();
        Matcher conv = CONVERSION.matcher(_format);
        int next = 0;
        while (conv.find()) {
            char type = conv.group(4).charAt(0);
            String replacement;
            if (type == '%') {
                replacement = "%";
            } else if (values == null || next >= values.length) {
                replacement = "";
            } else {
                replacement = convert(conv.group(1), conv.group(2), conv.group(3), type, values[next++]);
            }
            conv.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        conv.appendTail(result);
        return result.toString();
    }

    private static String convert(String flags, String width, String precision, char type, Object value) {
        Object arg = value;
        char javaType = type;
        switch (type) {
            case 'd': case 'i': case 'u': case 'o': case 'x': case 'X':
                javaType = (type == 'i' || type == 'u') ? 'd' : type;
                precision = null;
                arg = toNumber(value) != null ? Long.valueOf(toNumber(value).longValue()) : null;
                break;
            case 'c':
                precision = null;
                arg = value instanceof Number ? Character.valueOf((char) ((Number) value).intValue()) : String.valueOf(value);
                javaType = value instanceof Number ? 'c' : 's';
                break;
            case 'e': case 'E': case 'f': case 'g': case 'G':
                arg = toNumber(value) != null ? Double.valueOf(toNumber(value).doubleValue()) : null;
                if ((type == 'g' || type == 'G') && flags.indexOf('#') < 0 && arg != null
                        && !((Double) arg).isNaN() && !((Double) arg).isInfinite()) {
                    // C drops the trailing zeros of %g: round to the significant digits and print as f or e
                    int digits = precision == null ? 6 : Math.max(1, Integer.parseInt(precision));
                    BigDecimal rounded = BigDecimal.valueOf(((Double) arg).doubleValue()).round(new MathContext(digits)).stripTrailingZeros();
                    int exponent = rounded.precision() - rounded.scale() - 1;
                    boolean fixed = exponent >= -4 && exponent < digits;
                    javaType = fixed ? 'f' : (type == 'g' ? 'e' : 'E');
                    precision = String.valueOf(fixed ? Math.max(0, rounded.scale()) : rounded.precision() - 1);
                    flags = fixed ? flags : flags.replace(",", "");
                    arg = rounded;
                }
                break;
            default:
                arg = String.valueOf(value);
        }
        if (arg == null) {
            // not a number: the value is printed as text in the given width
            arg = String.valueOf(value);
            javaType = 's';
            precision = null;
            flags = flags.indexOf('-') >= 0 ? "-" : "";
        }
        if (width.length() == 0) {
            // Java needs a width for '-' and '0'; without a width they change nothing
            flags = flags.replace("-", "").replace("0", "");
        }
        if (javaType == 's' || javaType == 'S' || javaType == 'c') {
            flags = flags.replaceAll("[#+ 0,]", "");
        }
        String spec = "%" + flags + width + (precision != null ? "." + precision : "") + javaType;
        return String.format(Locale.getDefault(), spec, arg);
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            return value != null ? Double.valueOf(value.toString().trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
