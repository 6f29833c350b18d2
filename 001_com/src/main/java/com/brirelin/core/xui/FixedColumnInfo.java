/*
 * Holds layout settings for a list shown in a fixed number of columns. The column count, layout
 * type and visualizer selector go through ListInfo setters, while the dynamic-width flag and
 * column CSS class are kept here.
 */
package com.brirelin.core.xui;

import com.brirelin.core.type.ISubTypeSelector;

/**
 * List layout information with a fixed number of columns.
 */
public class FixedColumnInfo extends ListInfo
{
	private boolean _useDynamicWidth=true;
	private String _colCSSClass;
	public FixedColumnInfo(int cols, boolean useDynamicWidth, LAYOUT_TYPE layoutStyle,String colCSSClass, LABEL_ORIENTATION labelOrientation, ISubTypeSelector visualizerSelector)
	{
		super();
		
		setCols(cols);
		_useDynamicWidth=useDynamicWidth;
		_colCSSClass = colCSSClass;
		setLayoutType(layoutStyle);
		setVisualizerSelector(visualizerSelector);
		_labelOrientation = labelOrientation;
		// A null label orientation defaults to LEFT.
		if (_labelOrientation == null)
		{
			_labelOrientation = LABEL_ORIENTATION.LEFT;
		}
	}
	public boolean useDynamicWidth()
	{
		return _useDynamicWidth;
	}
	
	public void setUseDynamicWith(boolean useDynamicWidth)
	{
		_useDynamicWidth = useDynamicWidth;
	}
	
	public String getColCSSClass()
	{
		return _colCSSClass;
	}
		
}
