/*
 * Finds, selects and replaces occurrences of the search value in a Swing text component, moving
 * forward or backward from the current selection. Each step goes through processFindNext, which
 * starts at the selection and uses searchFor to wrap around the text once. searchStartPosition is
 * a document Position taken at the selection start by resetSearchVariables, and it marks where a
 * wrapped search must stop. searchWrap records that wrapping has happened. Both are reset after a
 * miss, on reset and when the component changes. getAll lists every hit as a "Line n:from-to"
 * string, and process turns such a string back into a selection.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.search.AbstractSearcher;
import com.brirelin.core.util.search.SearchComparator;
import com.brirelin.core.util.search.SearchResultProcessor;
import com.brirelin.core.util.stringSearch.StringSearch;

import java.awt.Container;
import java.awt.Point;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JViewport;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

public class TextComponentSearcher extends AbstractSearcher implements SearchResultProcessor
{
	private JTextComponent textComponent;
	/**
	 * Start of the current search round. As a document Position, it moves with edits made before
	 * it.
	 */
	private Position searchStartPosition;
	/**
	 * True once searchFor has wrapped past the end, or the start, of the text in this round.
	 */
	private boolean searchWrap;
	
	String _replaceText = null;

	public TextComponentSearcher(JTextComponent textComponent)
	{
		setTextComponent(textComponent);
	}

	public JTextComponent getTextComponent()
	{
		return textComponent;
	}

	public void doFindNext(String find, boolean down)
	{
		String searchInText = getSearchInText();
		// For a case-insensitive match, both the text and the value are lowered.
		if (!_matchCase)
		{
			searchInText = searchInText.toLowerCase();
			find = find.toLowerCase();
		}

		processFindNext(find, down, searchInText);
	}

	public String getReplaceString()
	{
		return _replaceText;
	}
	

	protected String getSelectedText()
	{
		return getTextComponent().getSelectedText();
	}

	
	protected void setSelectionEnd(int offset)
	{
		getTextComponent().setSelectionEnd(offset);
	}

	protected int getSelectionStart()
	{
		return getTextComponent().getSelectionStart();
	}
	
	protected int getSelectionEnd()
	{
		return getTextComponent().getSelectionEnd();
	}

	private boolean processFindNext(String find, boolean searchDown, String searchInText)
	{
		String needle = find;
		String haystack = searchInText;
	
		// The search starts at the selection start, and collapsing the selection leaves only the
		// caret there.
		int offset = getSelectionStart();
		String selectedText = getSelectedText();
		setSelectionEnd(offset);

		// If the selection already equals the value, the offset steps one character on so the same
		// hit is not found again. Going backward, lastIndexOf from start-1 cannot return it.
		if (needle.equalsIgnoreCase(selectedText))
			if (searchDown)
			{
				offset++;
			}
			else
			{
				offset--;
			}

		int result = searchFor(needle, haystack, offset, searchDown);

		// A miss clears the wrap state and takes a new start position at the caret, ready for the
		// next round.
		if (result == -1)
		{
			resetSearchVariables();
		
			return false;
		}

		// Selecting the hit makes the next call begin at it.
		setSelectionStart(result);
		setSelectionEnd(result + needle.length());
		
		return true;
	}

	protected void setSelectionStart(int start)
	{
		getTextComponent().setSelectionStart(start);
	}

	
	
	/**
	 * On a miss, retries once from the start (downward) or the end (upward) with searchWrap set; a
	 * second miss returns -1.
	 */
	protected int searchFor(
		String needle,
		String haystack,
		int offset,
		boolean searchDown)
	{
		int wrapSearchOffset;
		int result;

		if (searchDown)
		{
			wrapSearchOffset = 0;
			result = haystack.indexOf(needle, offset);
		}
		else
		{
			wrapSearchOffset = haystack.length();
			result = haystack.lastIndexOf(needle, offset);
		}

		if (result == -1)
		{
			if (searchWrap)
				return result;

			searchWrap = true;
			return searchFor(needle, haystack, wrapSearchOffset, searchDown);
		}
		
		//	 If wrapping, ensure we don't go past the original start point

		int wrapResult;
		
		// Once wrapped, a hit at or past the start position ends the round. For example, with the
		// round started at 10, a wrapped downward hit at 12 gives 2 and is rejected, while a hit
		// at 4 gives -6 and is kept.
		if (searchDown)
			wrapResult = result - searchStartPosition.getOffset();
		else
			wrapResult = searchStartPosition.getOffset() - result - 1;
			
		if (searchWrap && wrapResult >= 0)
			return -1;
		
		// With match word, a hit inside a longer word is skipped by searching again one character
		// further in the same direction.
		if (_matchWord && !isWord(haystack, result, needle.length()))
		{
			if (searchDown)
				return searchFor (needle, haystack, result+1, searchDown);
			
			return searchFor (needle, haystack, result-1, searchDown);
		}
		return result;
	}

	/**
	 * A hit is a whole word when the characters just before and after it are not letters or
	 * digits, or lie outside the text.
	 */
	private boolean isWord(String haystack, int offset, int length)
	{
		int leftSide = offset - 1;
		int rightSide = offset + length;

		if (isDelimiter(haystack, leftSide) && isDelimiter(haystack, rightSide))
			return true;
		
		return false;		
	}

	private boolean isDelimiter(String haystack, int offset)
	{
		if ((offset < 0) || (offset >= haystack.length()))
			return true;

		return !Character.isLetterOrDigit(haystack.charAt(offset));
	}

	
	/**
	 * Replaces the selection only if it equals find, with case checked as _matchCase says, then
	 * searches on. Returns whether another hit was selected.
	 */
	private boolean processReplace(
		String find,
		String replace,
		boolean down)
	{
		String needle = find;
		String replaceText = replace;
		String selectedText = getSelectedText();
		String searchInText = getSearchInText();

		
		if (!_matchCase)
		{
			searchInText = searchInText.toLowerCase();
			find = find.toLowerCase();
		}

		if (_matchCase && needle.equals(selectedText) )
			replaceSelection(replaceText);

		if (!_matchCase && needle.equalsIgnoreCase(selectedText)  )
			replaceSelection(replaceText);

		// The text is read again because the replacement changed it.
		searchInText = _matchCase ? getSearchInText() : getSearchInText().toLowerCase();
		return processFindNext(find, down, searchInText);
		
	}

	protected void replaceSelection(String replaceText)
	{
		getTextComponent().replaceSelection(replaceText);
	}

	/**
	 * Starts a new round at the current selection, then repeats replace-and-find-next downward
	 * until processReplace selects no further hit. The enclosing viewport's scroll position is
	 * restored afterwards.
	 */
	private void processReplaceAll(String find, String replace)
	{
		JViewport viewport = null;
		Point point = null;

		resetSearchVariables();

		Container c = getParentContainer();

		if (c instanceof JViewport)
		{
		    viewport = (JViewport)c;
		    point = viewport.getViewPosition();
		}

		while (processReplace(find,replace,true));

		if (c instanceof JViewport)
		    viewport.setViewPosition(point);
	}

	protected Container getParentContainer()
	{
	    return getTextComponent().getParent();
	}

	protected void setTextComponent(JTextComponent textComponent)
	{
		if (this.textComponent != textComponent)
		{
			this.textComponent = textComponent;
			resetSearchVariables();
		}
	}

	protected void resetSearchVariables()
	{
		try
		{
			searchWrap = false;

			// A BadLocationException leaves the previous start position in place.
			if (textComponent != null)
				searchStartPosition =
					textComponent.getDocument().createPosition(
						textComponent.getSelectionStart());
		}

		catch (BadLocationException e)
		{
		}
	}

	public boolean search (String value)
	{
		setSearchValue(value);
		return true;
	}

	public Object getPrevious()
	{
		String searchInText = getSearchInText();
		String find = getSearchValue();
		
		if (!_matchCase)
		{
			searchInText = searchInText.toLowerCase();
			find = find.toLowerCase();
		}

		if (!processFindNext(find, false, searchInText))
			return null;

		// Gives only "start-end". process still accepts this form, since a missing colon makes its
		// offsets start at index 0.
		return getSelectionStart() + "-" + getSelectionEnd();
	}
	
	protected String getSearchInText()
	{
		return textComponent.getText();
	}

	public Object getNext()
	{
		String searchInText = getSearchInText();
		String find = getSearchValue();
		
		if (!_matchCase)
		{
			searchInText = searchInText.toLowerCase();
			find = find.toLowerCase();
		}

		boolean hasResult = processFindNext(find, true, searchInText);
		
		if (hasResult)
			return "Line " + getLineAtCaret(textComponent) + ":" + getSelectionStart() + "-" + getSelectionEnd();
		else
			return null;
	}

	/**
	 * The line is the index of the root element's child that holds the caret. For example, a caret
	 * in the third paragraph gives 2.
	 */
	public int getLineAtCaret(JTextComponent component)
	{
		int caretPosition = textComponent.getCaretPosition();
		Element root = component.getDocument().getDefaultRootElement();

		return root.getElementIndex(caretPosition);
	}

	public void reset ()
	{
		resetSearchVariables();
	}

	/**
	 * Moving the selection to 0 before reset makes the round start at the top. The caller's
	 * selection is restored at the end.
	 */
	public List getAll()
	{
		int oldStart = getSelectionStart();
		int oldEnd = getSelectionEnd();
		setSelectionStart(0);
		reset();
		String searchInText = getSearchInText();
		String findString = getSearchValue();

		if (!_matchCase)
		{
			searchInText = searchInText.toLowerCase();
			if (!_isRegEx)
				findString = findString.toLowerCase();
		}

		Vector result = new Vector();

		List results = StringSearch.getAllOccurences(searchInText, findString, _matchCase , _isRegEx);
		Matcher matcher = _isRegEx ? Pattern.compile(findString, _matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(searchInText) : null;

		for (int r = 0; r < results.size(); r++)
		{
			Integer start = (Integer)results.get(r);

			// The line number is the count, reported by countCharBetween, of the first character
			// of StringUtil.newLine before the hit.
			int newLines = TextTools.countCharBetween(searchInText, 0, start, StringUtil.newLine.charAt(0) , 'U');

			// Subtracts the count of '\r' before the hit. For example, a count of 2 turns a hit at
			// 12 into 10.
			int iStart = start.intValue() - TextTools.countCharBetween(searchInText, 0, start, '\r', 'U');

			int length = findString.length();
			// For a regular expression, the length is taken from the actual match at that start,
			// since matches can differ in length from the pattern text.
			if (matcher != null)
			{
				matcher.find(start.intValue());
				length = matcher.end() - matcher.start();
			}

			int iEnd = iStart + length;

			result.add(
				new StringBuffer("Line ").append(newLines).append(":").append(
					iStart).append(
					"-").append(
					iEnd).toString());
		}
		selectText(oldStart, oldEnd);
		return result;
	}
	
	protected void selectText(int from, int to)
	{
		textComponent.select(from, to);
	}
	
	public void process(Object aResult)
	{
		if (aResult != null)
		{
			String selection = aResult.toString();
			
			int lineSepIndex = selection.indexOf(':') + 1;

			int sepIndex = selection.indexOf('-');

			String from = selection.substring(lineSepIndex, sepIndex);
			String to = selection.substring(sepIndex + 1, selection.length());
			
			selectText(Integer.parseInt(from), Integer.parseInt(to));
		}
	}
	
	public void setComparator(SearchComparator comparator)
	{
	}

	 
	/**
	 * Each replacing step replaces the selected hit and selects the next one in the given
	 * direction.
	 */
	public void replaceNext(Object what, Object with)
	{
		processReplace(what.toString(), with.toString(), true);
	}
	
	public void replacePrevious(Object what, Object with)
	{
		processReplace(what.toString(), with.toString(), false);
	}

	public void replaceAll(Object what, Object with)
	{
		processReplaceAll(what.toString(), with.toString());
	}
	
}
