package com.brirelin.core.xui;

/**
 * Base interface for layout information classes.
 */
public interface LayoutInfo
{

	/**
	 * Removes all references of this layout info.
	 */
	public void release();

}
