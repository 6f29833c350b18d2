/*
 * Declares a single method that returns a raw List of data for its implementers.
 */
package com.brirelin.html.servlet.tools.perf;

import java.util.List;

public interface TableModelable {
	public List getTableModelData();
}
