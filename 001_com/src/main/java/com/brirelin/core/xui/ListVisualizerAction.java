/*
 * Contract for an action a list visualizer offers: its state, image, CSS, title and id prefix for
 * display, a bound type and context type, and perform, which runs it for an id and argument.
 */
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.ListActionResult;

public interface ListVisualizerAction
{
	
	public boolean isEnabled();

	public boolean isVisible();
	
	public void setEnabled(boolean enabled);
	
	public String getImage();
	
	public Object getAction(Type type);
	
	public String getCSS();
	
	public String getTitle();
	
	public String getIDPrefix();

	public Type getType();
	
	public void setType(Type type);
	
	public Type getContextType();
	
	public void setContextType(Type contextType);
	
	public ListActionResult perform(String id, Object argument);

	public boolean isRowAction();
	
	public void release();
}
