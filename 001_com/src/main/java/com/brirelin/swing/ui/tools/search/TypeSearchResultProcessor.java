/*
 * Handles a search result by casting it to Type and passing it to FocusHelper.focus with a null
 * second argument.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.search.AbstractResultProcessor;
import com.brirelin.core.util.search.SearchResultProcessor;
import com.brirelin.swing.ui.tools.FocusHelper;

import javax.swing.JTable;

public class TypeSearchResultProcessor extends AbstractResultProcessor  implements SearchResultProcessor
{
	private static final String SEARCH_PARENT_NODE = "searchParentNode";
	protected JTable _table = null;

	public void jumpTo(Type aType)
	{
		FocusHelper.focus(aType, null);
	}

  /**
   * A null result is ignored, and a result that is not a Type fails the cast with
   * ClassCastException.
   */
  public void process(Object aResult)
 {
    if ( aResult != null)
    	jumpTo((Type)aResult);
}
	
}
