package com.brirelin.html.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.DOMHandler;

import java.util.List;

/**
 * Views that show one page at a time. PagingListView treats each direct child of its list model as
 * a page and accepts -1 in showPage as "next page".
 */
public interface PagableView {
    /**
     * Shows the page given by the page index. All previous pages must be
     * validated.
     */
    public boolean showPage(int pageIndex, DOMHandler domHandler);

    /**
     * To get the current page selection index.
     */
    public int getSelectedPageIndex();

    /**
     * Alternative method of setting the page id. No validation happens. Use it
     * at your own risk.
     */
    public void setSelectedPageIndex(int selPageId);

    /**
     * This method is called from the DOMHandler, and it instructs the view to
     * populate it's HTTP components. If view's dom has errors, validation tags
     * have to be set here.
     */
    public void populateView();

    /**
     * The error detected as part of the page validation completeness, will be
     * returned back.
     */
    public List<com.brirelin.core.error.Error> validatePageErrors();

    /**
     * Returns the selected view model
     */
    public Type getSelectedType();

}
