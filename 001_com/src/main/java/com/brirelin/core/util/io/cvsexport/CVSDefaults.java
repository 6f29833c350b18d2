package com.brirelin.core.util.io.cvsexport;

/**
 * Defaults shared by the CSV reader and writer of this package.
 */
class CVSDefaults {

	/**
	 * Characters that enclose a field holding separators.
	 */
	static final char[] QUOTES = new char[] { '"' };

	private CVSDefaults() {
	}
}
