package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

/**
 * Base interface for layout information classes.
 */
public interface LayoutInfo
{

	/**
	 * Removes all references of this layout info.
	 */
	public void release();

	/**
	 * Remembers the cell that shows the given type.
	 */
	public void addReferencedCellType(Type type, TableCell cell);

	public void removeReferencedCellType(Type type);
}
