/*
 * Searches the string form of each item in a Swing list for the current search value. It can step
 * forward or backward one hit at a time, or collect every hit, and it shows a chosen hit by
 * selecting and highlighting it in the list. Each hit is a string "Line <item>:<start>-<end>".
 * getNext, getPrevious and getAll build these strings, and process parses them back. The stepping
 * methods, process and the selection listener all share the cursor pair currentListIndex and
 * currentTextIndex, so a selection the user makes moves where the next step begins.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.search.AbstractSearcher;
import com.brirelin.core.util.search.SearchResultProcessor;
import com.brirelin.swing.ui.beans.JTextAreaListRenderer;

import java.awt.Container;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class ListComponentSearcher extends AbstractSearcher implements SearchResultProcessor, ListSelectionListener
{
	private static final String LINE_DEF = "Line ";
	/**
	 * Item the next step searches. getPrevious clamps it down to the last item, and getNext raises
	 * it to 0, before searching.
	 */
	int currentListIndex = 0;
	/**
	 * Start offset of the last hit within the current item. The value -1 means no hit yet, so
	 * getNext searches from offset 0.
	 */
	int currentTextIndex = -1;
	/**
	 * Item where getAll resumes. getAll leaves it at the list size, so a second call returns an
	 * empty list until reset sets it back to 0.
	 */
	int searchAllListIndex = 0;

	JList _searchList;
	ListModel _searchListModel;

	String _replaceText = null;

	public ListComponentSearcher(JList list)
	{
		_searchList = list;
		_searchListModel = list.getModel();
		list.addListSelectionListener(this);
	}

	/**
	 * Only stores the value. The scan itself happens in getNext, getPrevious or getAll.
	 */
	public boolean search (String value)
	{
		setSearchValue(value);
		return true;
	}

	public void reset()
	{
		searchAllListIndex = 0;
		currentTextIndex = -1;
		super.reset();
	}

	public Object getPrevious()
	{
		Object result = null;

		// After getNext has run past the end, the index equals the size; this clamp lets a
		// backward step start at the last item.
		if (currentListIndex >= _searchListModel.getSize() )
			currentListIndex = _searchListModel.getSize() - 1;
		
		while(currentListIndex >= 0 && currentListIndex < _searchListModel.getSize() )
		{
			String text = getSearchInText(currentListIndex);
			// Only hits before the last hit are taken, so the same hit does not come back. The reset
			// value -1 makes the whole item count.
			int resultIndex = searchBefore(text, getSearchValue(), currentTextIndex < 0 ? text.length() + 1 : currentTextIndex);
			if ( resultIndex >= 0 )
			{
				result = LINE_DEF + currentListIndex + ":" + resultIndex + "-" + (resultIndex + getSearchValue().length());
				currentTextIndex = resultIndex;
				break;
			}

			// Any other item is searched in full.
			currentTextIndex = -1;
			currentListIndex--;
		}

		if ( result == null )
			reset();

		return result;
	}

	public int getLineAtCaret(JTextComponent component) { return 0; }

	/**
	 * Scans forward from 0 and keeps the latest hit start that is below before. For example, hits
	 * at 1, 4 and 7 with before 7 give 4. The test ind > last ends the loop once search returns
	 * -1, and the method returns -1 when no hit qualifies.
	 */
	private int searchBefore(String text, String what, int before)
	{
		int last = -1;
		int ind = search(text, what, 0);
		while (ind > last && ind < before)
		{
			last = ind;
			ind = search(text, what, ind + 1);
		}
		return last;
	}

	/**
	 * Returns the start of what in text at or after from, ignoring case unless _matchCase is set.
	 * With _matchWord, the value is trimmed and padded with one space on each side, and the offset
	 * is moved past the leading space onto the word.
	 */
	public int search(String text, String what , int from)
	{
		int fInd = -1;
		if ( _matchWord ) 
			what = " " + what.trim()+" ";
		if ( _matchCase )
			fInd = text.indexOf(what, from);
		else
			fInd = StringUtil.indexOfIgnoreCase(text, what , from);
		if ( _matchWord )
			if(fInd >= 0 ) fInd++;
		return fInd;
	}

	public Object getNext()
	{
		Object result = null;

		if (currentListIndex < 0)
			currentListIndex = 0;
		
		while(currentListIndex >= 0 && currentListIndex < _searchListModel.getSize() )
		{
			int resultIndex = currentTextIndex;
			// Searching from one past the last hit skips that hit; with -1 the item is searched
			// from 0.
			resultIndex = search(getSearchInText(currentListIndex), getSearchValue() , resultIndex + 1);	 
			if ( resultIndex >= 0 )
			{
				result = LINE_DEF + currentListIndex + ":" + resultIndex + "-" + (resultIndex + getSearchValue().length());
				currentTextIndex = resultIndex;
				break;
			}

			// The next item is searched from its start.
			currentTextIndex = -1;
			currentListIndex++;
		}

		if ( result == null )
			reset();

		return result;
	}
	
	public void process(Object aResult)
	{
          if ( aResult != null)
          {
			String selection = aResult.toString();
			int lineSepIndex = selection.indexOf(':') + 1;
			int sepIndex = selection.indexOf('-');
			int line = Integer.parseInt(selection.substring(LINE_DEF.length(), lineSepIndex - 1).trim());
			int from = Integer.parseInt(selection.substring(lineSepIndex, sepIndex));
			int to = Integer.parseInt( selection.substring(sepIndex + 1, selection.length()));
			
			_searchList.setSelectedIndex(line);
			_searchList.ensureIndexIsVisible(line);
			// The cast requires the list's cell renderer to be a JTextAreaListRenderer. The range
			// handed to it shows after the repaint below.
			JTextAreaListRenderer comp = (JTextAreaListRenderer)_searchList.getCellRenderer();
			comp.setTextHighlighting(line, from, to);
			// Moving the cursor to this hit makes the next getNext or getPrevious continue from
			// it.
			currentListIndex = line;
			currentTextIndex = from;
			_searchList.repaint();
          }
	}

	protected void selectText(int from, int to) 
	{
		// text selection is not supported in lists
	}
	

	protected Container getParentContainer()
	{
		return _searchList.getParent();
	}

	protected String getSearchInText(int index) 
	{
		// A null element is searched as an empty string.
		Object item = _searchListModel.getElementAt(index);
		if (item != null)
			return item.toString();
		else
			return "";
	}

	protected String getSelectedText() // not supported
	{
		return "";
	}

	protected int getSelectionStart()  // not supported
	{
		return 0;
	}
	
	/**
	 * Adds every hit of every item from searchAllListIndex onward. An empty search value adds
	 * nothing, but the loop still advances through all items.
	 */
	public List getAll()
	{ 
		Vector result = new Vector();		
		
		while( searchAllListIndex < _searchListModel.getSize() )
		{
			int resultIndex = -1;
			// Each search restarts one past the previous hit, so overlapping hits are listed. For
			// example, "aa" in "aaa" gives starts 0 and 1.
			while(getSearchValue().length() > 0 && (resultIndex = search(getSearchInText(searchAllListIndex), getSearchValue(), resultIndex + 1)) >= 0)
			{
				if ( resultIndex >= 0 )
					result.add(LINE_DEF + searchAllListIndex + ":" + resultIndex + "-" + (resultIndex + getSearchValue().length()));
			}	
			searchAllListIndex ++;
		}
		return result;		
	}

	/**
	 * The selected item becomes the item the next step starts from, from its first character.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		int selected = _searchList.getSelectedIndex();
		// A cleared selection reports -1 and leaves the cursor unchanged.
		if (selected >= 0)
		{
			currentListIndex = selected;
			currentTextIndex = -1;
		}
	}
}
