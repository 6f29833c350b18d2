package com.brirelin.core.util;

/**
 * C printf formatting (sprintf) for the BrireLin core; the formatter itself is
 * {@link org.nfunk.jep.PrintfFormat}, which the expression functions use under that name.
 */
public class PrintfFormat extends org.nfunk.jep.PrintfFormat {

    /**
     * @param format the C printf format string, e.g. "%-14s %5.2f"
     */
    public PrintfFormat(String format) {
        super(format);
    }
}
