/*
 * Splits a composite view's model into pages, one FormLayoutInfo per page, and renders only the
 * selected page's layout into a content div owned by a PagingViewWidget navigation widget.
 * Building creates the navigation, restores the last persisted page index and lays out the first
 * table; populateView then fills it, or in printing mode renders every page one after another.
 * Navigation goes through showPage, which skips disabled pages and, under restrictive paging,
 * validates pages before allowing a forward move. The selected index is shared state: each change
 * updates the nav widget and the style, persists to the user's UI state and fires a DOM
 * page-selected event. Errors from the latest validation are cached so that populateView can
 * revalidate while errors remain.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.access.IUIPersistencyEntry;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.error.Error;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.widgets.PagingViewWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class PagingView extends AbstractViewDelegate implements PagableView, CSSConstants, HTMLConstants
{
	/**
	 * Zero-based index of the shown page. Only non-negative values are stored, but nothing here
	 * bounds it by the page count, so readers check it against getLayoutInfos().size().
	 */
	private int           _selectedPageIndex         = 0;
	/**
	 * Div inside the navigation widget where the selected page's layout table is rebuilt; set
	 * during build and reused by every populateView.
	 */
	private HtmlDiv       _pagingWidgetContentDiv;
	private PagingViewWidget      _pagingWidget;
	/**
	 * Visible errors from the latest validation; null until the first validation or reset, which
	 * is why populateView checks for null before isEmpty.
	 */
	private List<Error>  _pageErrors;

	public PagingView(AbstractCompositeView view)
	{
		super(view);
	}
	
	/**
	 * Does nothing without a DOM handler, because the private overload fires its change event
	 * through that handler.
	 */
	@Override
	public void setSelectedPageIndex(int pageIndex)
	{
		if(getDOMHandler() != null)
		{
			setSelectedPageIndex(pageIndex, getDOMHandler());
		}
	}

	@Override
   public Type getSelectedType()
	{
		return getCompositeView().getSelectedTabType();
    }
	
	/**
	 * Empties divHolder and rebuilds it as the content box for the page at _selectedPageIndex,
	 * returning the table the factory creates. An out-of-range index hands a null layout to the
	 * factory. The element ID comes from the encoded model path and context, so it stays the same
	 * for a given model.
	 */
	private HtmlTable applyPageLayout(HtmlDiv divHolder)
	{
		FormLayoutInfo layout = null;
		if(_selectedPageIndex >= 0 && _selectedPageIndex  < getStyle().getLayoutInfos().size())
			layout = (FormLayoutInfo) getStyle().getLayoutInfos().get(_selectedPageIndex);
		divHolder.removeAllHtmlWidgets();
		divHolder.setID("div_paging_content_" + XPathEncoder.encode(getModel(), getContext()));
		divHolder.setClassAttribute("jax-paging-content");
		divHolder.appendClassAttribute("container-fluid");
		return getCompositeView().getTableFactory().applyTableLayout(getModel(), layout, divHolder);
	}

	/**
	 * Negative indexes are only logged and change nothing. Otherwise the field, nav widget, style
	 * and persisted state are updated first and the DOM event fires last, after all of them
	 * already hold the new index.
	 */
	private void setSelectedPageIndex(int pageIndex, DOMHandler domHandler)
	{
		if(pageIndex >= 0)
		{
			this._selectedPageIndex = pageIndex;
			if(getPagingNav() != null)
			{
				getPagingNav().setCurrentPageIndex(pageIndex);
			}
			getStyle().setSelectedIndex(pageIndex);
			
			// persist UI-complex state to the user ui persistency object
			if(getDOM().getUser() != null && getDOM().getFingerPrint().getPID() != null)
			{
				getDOM().getUser().appendUIStatePersistency(getDOM().getFingerPrint().getPID(), getModel().getXPathLocation(), "PAGE_SELECTED", "" + pageIndex);
			}
			domHandler.getDOM().fireDOMChanged(DOMChangeEvent.DOM_PAGE_SELECTED(getModel(), pageIndex));
		}
		else
		{
			LogRegistry.getInstance().warn(getClass(), "try to set a negative selection index: " + getCompositeView().getVisualizerID());
		}
	}

	/**
	 * Decides wether the next page should be shown
	 * @return true if the next page should be shown false otherwise
	 */
	public boolean allowedToShowNextPage()
	{
		// Without restrictive paging, forward moves are always allowed; with it, the current page
		// is validated on the spot, which also overwrites the cached page errors.
		if(getStyle().isUsingRestrictivePaging())
		{
			return !currentPageHasErrors();
		}
		else
		{
			return true;
		}
	}

	/**
	 * A pageIndex of -1 means "next page". Returns false when a forward move is refused; backward
	 * moves succeed unless no enabled page lies below. Disabled pages are listed 1-based, so index 2 counts as disabled when
	 * the list holds 3.
	 */
	public boolean showPage(int pageIndex, DOMHandler domHandler)
	{
		if(pageIndex == -1)   // show the next page
		{
			if(allowedToShowNextPage())
			{
				int newPageIndex = this._selectedPageIndex + 1;
				setSelectedPageIndex(newPageIndex, domHandler);
				return true;
			}
			else
			{
				return false;
			}
		}
		else if (ArrayUtil.contains(AbstractView.getDisabledPages(getModel()),(pageIndex+1) )) // the requested page is disabled
		{
			// Disabled pages are looked up as pageIndex+1, so they are stored 1-based while this
			// class counts from zero.
			LogRegistry.getInstance().warn(getClass() , "try to set a disabled pageindex index: "+getCompositeView().getVisualizerID()+"(trying the next page instead)");

			// Steps away from the disabled page in the direction of travel and retries. Example:
			// on page 0, target 2 is disabled, so 3 is tried next; on page 4, target 1 disabled
			// tries 0, and a disabled page 0 ends with false.
			if(pageIndex > _selectedPageIndex)
				pageIndex++;
			else if(pageIndex == 0)
				return false;
			else
				pageIndex--;
			return showPage(pageIndex, domHandler);
		}
		else
		{
			// Moving back skips validation and clears the cached errors, so messages from the page
			// being left are not carried over.
			boolean isBackwarding = pageIndex < this._selectedPageIndex;
			if(isBackwarding)
			{
				// no restriction, if a back button was clicked
				resetPageErrors();
				setSelectedPageIndex(pageIndex, domHandler);
				return true;
			}
			else
			{
				if(allowedToShowNextPage())
				{
					// A move of exactly one page is handed to the -1 branch, which validates the
					// current page again before advancing.
					boolean isDirectFollower = ((this._selectedPageIndex + 1) == pageIndex);
					if(isDirectFollower)
					{
						// validate the current page and if the user input is correct show the next page, otherwise stay
						return showPage(-1, domHandler);
					}
					else
					{
						// preverification porcess if a page(not the point of the requested navigation destination)  was incorrectly
						// filled, the user will be forced to this page before he can proceed to the other pages
						int detectedErrorPageIndex = pageIndex;
						if(getStyle().isUsingRestrictivePaging())
						{
							// Example: on page 1 jumping to page 4, pages 2 and 3 are validated in
							// order; if page 2 has errors the selection lands on 2 instead of 4,
							// and the method still returns true.
							for(int i = this._selectedPageIndex + 1; i < pageIndex; i++)
							{
								if(pageHasErrors(i))
								{
									detectedErrorPageIndex = i;
									break;
								}
							}
						}
						setSelectedPageIndex(detectedErrorPageIndex, domHandler);
						return true;
					}
				}
				else
				{
					return false;
				}
			}
		}
	}

	/**
	 * Asks the DOM for the page's errors, then keeps only errors whose holder exists and is
	 * visible at runtime; errors without a holder are dropped. The filtered list replaces the
	 * cached errors and is returned.
	 */
	public List<Error> validatePageErrors(int pageIndex)
	{
		setPageErrors(getDOM().validatePageErrors(getModel(), pageIndex));
		
		List<Error> pErrors = new ArrayList<Error>();
		for(int i = 0; i < getPageErrors().size(); i++)
		{	
			Error error = getPageErrors().get(i);
			if(error.getErrorHolder()!= null && (error.getErrorHolder().getStyle(getContext()).isVisibleAtRuntime()))
			{
				pErrors.add(error);
			}
		}
		setPageErrors(pErrors);
		return pErrors; 
	}
	
	public List<Error> validatePageErrors()
	{
		// When the root's "nestedDialog" client property parses to true, the whole composite view
		// is validated instead of only the selected page.
		Object nestedDialog = getDOM().getRootType().getClientProperty("nestedDialog");
		boolean isRenderedInPopUp = nestedDialog != null && Boolean.parseBoolean(nestedDialog.toString());
		if(isRenderedInPopUp)
		{
			return getCompositeView().validate();
		}
		else
		{
			return validatePageErrors(_selectedPageIndex);
		}
	}
	

	boolean currentPageHasErrors()
	{
		// A disabled root form never blocks navigation, and no validation runs.
		if(!getDOM().getRootType().getStyle(getContext()).isEnabled())
			return false;
		
		List<Error> pageErrors = validatePageErrors();
		return pageErrors.size() > 0;
	}


	/**
	 * Also overwrites the cached errors with this page's result.
	 */
	boolean pageHasErrors(int pageIndex)
	{
		return validatePageErrors(pageIndex).size() > 0;
	}

	protected HtmlContainerWidget completeBuild(Type model, HtmlContainerWidget container)
	{
		defaultBuildPageLayout(container);
		return container;
	}
	
	private void defaultBuildPageLayout(HtmlContainerWidget container)
	{
		// The navigation widget is created first because it owns the content div that the later
		// layout step fills.
		setPagingNav(createPagingNavigation(container));
		setPagingContentDiv(getPagingNav().getPagingContentDiv());
		
		// after creating the nav-controls, restore the last selected page from the persisted UI state
		if(getDOM().getUser() != null && getDOM().getFingerPrint().getPID() != null)
		{
			// The saved properties map "PAGE_SELECTED" followed by the model's XPath to the page
			// index, matching the key written when a page is selected; the restore goes through
			// the public setter, so it only takes effect when a DOM handler exists.
			IUIPersistencyEntry savedUIEntry = getDOM().getUser().getUiPersistencyEntry("FORM", getDOM().getFingerPrint().getPID(), null, null, "LAST_UI_STATE",
					null);
			if(savedUIEntry != null)
			{
				Properties uiStates = (Properties) savedUIEntry.getValue();
				String selectedPageIndex = uiStates.getProperty("PAGE_SELECTED" + getModel().getXPathLocation());
				if(selectedPageIndex != null)
				{
					setSelectedPageIndex(Integer.valueOf(selectedPageIndex));
				}
			}
		}
		getCompositeView().getTableFactory().setLayoutTable(applyPageLayout(getPagingContentDiv()));
	}
	
	private PagingViewWidget createPagingNavigation(HtmlContainerWidget container)
	{
		return new PagingViewWidget(container, getCompositeView());
	}

	public void populateView()
	{
		// Nothing can be filled before the composite view has been built.
		if(!isBuildCompleted())
		{
			return;
		}
		
		// Revalidates only while the last check left errors, so shown messages follow later edits.
		if(getPageErrors() != null && !getPageErrors().isEmpty())
		{
			validatePageErrors();
		}

		// create the page separators in the viewContainer
		FormLayoutInfo layout = null;

		// Printing mode stacks every page into the content div instead of showing one.
		boolean modifiedForPrinting = getModel().getClientProperty("MODIFIED_FOR_PRINTING_PAGING_LAYOUT") != null;
		if(modifiedForPrinting)
		{
			// The loop moves the selection through every page because applyPageLayout reads
			// _selectedPageIndex; the original selection is saved here and restored after the
			// loop.
			int selPageIndex = getSelectedPageIndex();
			getPagingContentDiv().removeAllHtmlWidgets();

			// check if the parent model is a tabview
			if(getModel().getParent() != null && getModel().getParent().getClientProperty("MODIFIED_FOR_PRINTING_TABVIEW") != null)
			{
				// then we appens the caption for the tab title
				HtmlDiv sep = new HtmlDiv(getPagingContentDiv());
				AbstractView.createSeparatorTitle(getStyle().getCaptionTitleLabel(), sep);
			}

			for(int i = 0; i < getStyle().getLayoutInfos().size(); i++)
			{
				setSelectedPageIndex(i);
				
				HtmlDiv pagingDivHolder = new HtmlDiv(getPagingContentDiv());
				// Disabled pages are still rendered but tagged for exclusion in print; the page
				// number class is 1-based, e.g. index 0 gets jax-paging-number-1.
				if (ArrayUtil.contains(AbstractView.getDisabledPages(getModel()), i + 1))
				{
					pagingDivHolder.appendClassAttribute("jax-none-printing-info");
				}
				String text = getStyle().getPageTitle(getModel(), i);
				AbstractView.createSeparatorTitle(text, pagingDivHolder);
				pagingDivHolder.appendClassAttribute("jax-paging-number-" + (i + 1));

				// create the page layout
				HtmlDiv pagingDivContent = new HtmlDiv(pagingDivHolder);
				HtmlTable layoutTable = applyPageLayout(pagingDivContent);
				
				FormLayoutInfo pageLayout = (FormLayoutInfo) getStyle().getLayoutInfos().get(i);
				getCompositeView().getTableFactory().populateTableLayout(pageLayout, layoutTable);
			}

			setSelectedPageIndex(selPageIndex);
		}
		else
		{
			// Skips past disabled pages before the selected page is laid out.
			handleActivePageSelection();

			getCompositeView().getTableFactory().setLayoutTable(applyPageLayout(getPagingContentDiv()));
			

			if(_selectedPageIndex >= 0 && _selectedPageIndex < getStyle().getLayoutInfos().size())
			{
				layout = (FormLayoutInfo) getStyle().getLayoutInfos().get(_selectedPageIndex);
			}
			else
			{
				LogRegistry.getInstance().warn(getClass(), "wrong selected page index:" + _selectedPageIndex);
			}
			
			// The navigation is filled after the selection is final, so it shows the page actually
			// displayed.
			getPagingNav().populateView();
		}

		// only if the layout was defined (without it is useless, there must be one selected in any case)
		if(layout != null)
		{
			// In printing mode layout stays null, because each page was already populated inside
			// the loop.
			getCompositeView().getTableFactory().populateTableLayout(layout, (HtmlTable) getCompositeView().getTableFactory().getLayoutTable());
		}
	}

	/**
	 * Steps forward while the 1-based page number is disabled. Example: selected 0 with disabled
	 * pages 1 and 2 ends on index 2. The loop does not check the page count; an index past the
	 * last page is logged by the range check in populateView.
	 */
	private void handleActivePageSelection()
	{
		int selPageIndex = getSelectedPageIndex();
		while(ArrayUtil.contains(AbstractView.getDisabledPages(getModel()), selPageIndex + 1))
		{
			selPageIndex++;
		}
		setSelectedPageIndex(selPageIndex);
	}

	public void release()
	{
		super.release();
	}

	/**
	 * Uses an empty list rather than null, so populateView sees nothing to revalidate.
	 */
	public void resetPageErrors()
	{
		setPageErrors(new Vector<Error>(1));
	}	

	public int getSelectedPageIndex()
	{
		return _selectedPageIndex;
	}

	@Override
	protected Type getModel()
   {
	   return getCompositeView().getModel();
   }
	
	@Override
	protected boolean isBuildCompleted()
	{
		return getCompositeView().isBuildCompleted();
	}
	
	private PagingViewWidget getPagingNav()
	{
		return _pagingWidget;
	}

	private void setPagingNav(PagingViewWidget pagingNav)
	{
		this._pagingWidget = pagingNav;
	}
	
	private HtmlDiv getPagingContentDiv()
	{
		return _pagingWidgetContentDiv;
	}
	
	private void setPagingContentDiv(HtmlDiv pagingDivContent)
	{
		this._pagingWidgetContentDiv = pagingDivContent;
	}
	
	private List<Error> getPageErrors()
	{
		return _pageErrors;
	}
	
	private void setPageErrors(List<Error> pageErrors)
	{
		this._pageErrors = pageErrors;
	}
}
