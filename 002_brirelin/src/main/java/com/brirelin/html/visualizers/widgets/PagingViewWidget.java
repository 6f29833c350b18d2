/*
 * Renders a paged view as a top navigation row, an error area, a content area and a bottom row of
 * previous/next controls, and keeps them in step with the current page. The top row holds the page
 * entries and previous/next controls. Pages are tracked three ways: a zero-based page index into
 * the model, a one-based page number, and a visual index, which is that number's position in
 * _visiblePageNumbers, the list of runtime-visible pages. The constructor builds the skeleton, and
 * populateView or setCurrentPageIndex then rewrite entry titles, disabled and active states and
 * the control buttons. Links call the client-side showPage with the document ID, the page number
 * and this component's ID as xpath.
 */
package com.brirelin.html.visualizers.widgets;

import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.html.servlet.tools.BootstrapConstants;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.AbstractListView;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.objectivehtml.htmlwidget.HtmlAnchorWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlListItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlPlainTextWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class PagingViewWidget extends HtmlContainerWidget implements HTMLConstants, CSSConstants {

    private AbstractView _pagedVisualizer = null;
    private HtmlDiv _pagingNavTop = null;
    private HtmlList _pagingNavigationEntries = null;
    private HtmlList _pagingControlEntries = null;
    private HtmlList _pagingControlEntriesBottom = null;
    private HtmlDiv _pagingContent = null;
    private HtmlDiv _pagingNavBottom = null;
    private HtmlDiv _pagingErrors = null;

    private String _componentID = null;
    /**
     * Zero-based index into the full page list, hidden pages included; page index 2 is page number
     * 3.
     */
    private int _currentPageIndex = 0;
    /**
     * Created lazily by getPageTitles and dropped to null whenever setCurrentPageIndex sees the
     * page count change.
     */
    private HashMap<Integer, String> _pageTitles = null;
    /**
     * Cached page count; -1 means it has not been computed yet (see getCurrentTotalNumerOfPages).
     */
    private int _currentTotalNumberOfPages = -1;
    /**
     * Ascending one-based numbers of the pages visible at runtime, rebuilt by
     * evaluateVisiblePageNumbers and read by every index conversion and by the previous/next
     * logic.
     */
    private int[] _visiblePageNumbers = null;

    public PagingViewWidget(HtmlContainerWidget container, AbstractView pagedVisualizer) {
        this._pagedVisualizer = pagedVisualizer;
        this._componentID = _pagedVisualizer.getVisualizerID();
        container.setID("div_" + _componentID);
        container.appendClassAttribute("container-fluid");
        // The wizard navigation heading is added only for documents built from a form definition,
        // and it sits above the navigation row.
        if (pagedVisualizer.getModel().getDOM().isUsingFormDefinition()) {
            HtmlTag headingMapEntry = new HtmlTag(container, "h2");
            headingMapEntry.setClassAttribute("jax-nav-heading");
            headingMapEntry
			        .setText(GUIComponentNLS.getInstance().getNLSText(pagedVisualizer.getModel().getDOM(), "heading_wizardnav", null));
        }
        this._pagingNavTop = new HtmlDiv(container);
        this._pagingNavTop.setID("div_paging_nav" + _componentID);
        this._pagingNavTop.setClassAttribute("jax-paging-navigation row");
        // With one page or none, the top row stays in the markup but gets the invisible-field
        // class.
        if (getTotalNumerOfPages() <= 1) {
            this._pagingNavTop.appendClassAttribute("jax-invisible-field");
        }

        // Called before the controls div is created, so the page-flow column (9 of 12) comes
        // before the controls column (3 of 12) inside the row.
        initializeNavigation();

        HtmlDiv div = new HtmlDiv(_pagingNavTop);
        div.setClassAttribute("jax-paging-controls");
        div.appendClassAttribute(BootstrapConstants.COL.SM.size(3));

        // Left empty here; createPagingControlButtons fills it on the first populateView or
        // setCurrentPageIndex.
        this._pagingControlEntries = new HtmlList(div);

        this._pagingErrors = new HtmlDiv(container);
        this._pagingErrors.setID("div_error_" + _componentID);
        this._pagingErrors.setClassAttribute("jax-pagingsite-errors");

        // A second heading, focusable through tabindex 0, introduces the editor area below the
        // error div.
        if (pagedVisualizer.getModel().getDOM().isUsingFormDefinition()) {
            HtmlTag headingMapEntry = new HtmlTag(container, "h2");
            headingMapEntry.setClassAttribute("jax-nav-heading");
            headingMapEntry.setText(GUIComponentNLS.getInstance().getNLSText(pagedVisualizer.getModel().getDOM(), "heading_editor", null));
            headingMapEntry.setAttribute("tabindex", "0");
        }

        this._pagingContent = new HtmlDiv(container);
        this._pagingContent.setID("div_paging_content_" + _componentID);
        this._pagingContent.setClassAttribute("jax-paging-content");
        this._pagingContent.appendClassAttribute("container-fluid");

        this._pagingNavBottom = new HtmlDiv(container);
        this._pagingNavBottom.setID("div_paging_nav_bottom" + _componentID);
        this._pagingNavBottom.setClassAttribute("jax-paging-navigation");
        if (getTotalNumerOfPages() <= 1) {
            this._pagingNavBottom.appendClassAttribute("jax-invisible-field");
        }
        // Filled later by refreshNavigation with isAtTop false, so it never receives the workflow
        // controls.
        this._pagingControlEntriesBottom = new HtmlList(_pagingNavBottom);
    }

    public void populateView() {
        // The ID is refreshed first because the showPage handlers that refreshNavigation writes
        // embed it.
        updateComponentID();
        refreshNavigation(getCurrentTotalNumerOfPages(), _currentPageIndex);
    }

    /**
     * Clears and rebuilds one control list, so repeated calls never duplicate buttons, and returns
     * the same list it was given.
     */
    public HtmlList createPagingControlButtons(HtmlList controls, boolean isAtTop) {
        String domID = _pagedVisualizer.getModel().getDOM().getDocumentID();
        controls.removeAllHtmlWidgets();
        controls.setClassAttribute("pager jax-paging-navigation-controls");
	    boolean useInlineControls = StringUtil.isTrue(_pagedVisualizer.getModel().getXUIDefinition().getProperty("useInlineWorkflowControls"));
	    // Inline workflow controls go only into the top list, and only when the XUI property
	    // useInlineWorkflowControls is true; the DOM handler fills the div.
	    if (isAtTop && useInlineControls) {
		    controls.appendClassAttribute("jax-paging-main-controls");

		    HtmlListItem wfControls = new HtmlListItem(controls);

		    HtmlDiv div = new HtmlDiv(wfControls);
		    div = _pagedVisualizer.getModel().getDOM().getDOMHandler().handleWorkflowControlMarker(div);
	    }

        if (getCurrentTotalNumerOfPages() > 1 && !_pagedVisualizer.getStyle().hidePageNavigation()) {

            // No previous button on the first visible page.
            if (getVisualPageIndex(_currentPageIndex) > 0) {
                int previousPage = getPreviousVisiblePageNumber();
                HtmlListItem buttonPrevLi = new HtmlListItem(controls);
                buttonPrevLi.setRole("presentation");
                buttonPrevLi.setClassAttribute("paging-navigation-control-prev");

                // The query text uses &amp; because it is written inside an HTML onclick
                // attribute.
                String javaScriptPrev = "showPage(this," + domID + ",'&amp;xpath=" + _componentID + "&amp;page=" + previousPage + "'" + ");return false;";
                HtmlAnchorWidget buttonPrev = new HtmlAnchorWidget(buttonPrevLi);
                buttonPrev.setAnchor("javascript:void(0);");
                buttonPrev.appendClassAttribute("jax-paging-previous-button");
                buttonPrev.setOnClick(javaScriptPrev);

                String prevLabel = GUIComponentNLS.getInstance().getNLSText(_pagedVisualizer.getModel().getDOM(), "button_prev", null);

                new HtmlSpan(buttonPrev).setClassAttribute("glyphicon glyphicon-chevron-left");
                new HtmlSpan(buttonPrev).setText(prevLabel).setClassAttribute("jax-paging-button-text");

            }

            // Compares the last visible page number with the current page number. With visible
            // pages [1, 3, 4] and current index 2 (page 3), the visual index is 1, so Previous
            // targets page 1; since 4 differs from 3, Next targets page 4. On page 4, Next is left
            // out.
            if (_visiblePageNumbers[getCurrentTotalNumerOfPages() - 1] != (_currentPageIndex + 1)) {

                int nextPage = getNextVisiblePageNumber();
                HtmlListItem butonNextLi = new HtmlListItem(controls);
                butonNextLi.setRole("presentation");
                butonNextLi.setClassAttribute("paging-navigation-control-next");

                String javaScriptNext = "showPage(this," + domID + ",'&amp;xpath=" + _componentID + "&amp;page=" + nextPage + "'" + ");return false;";
                HtmlAnchorWidget buttonNext = new HtmlAnchorWidget(butonNextLi);
                buttonNext.setAnchor("javascript:void(0);");
                buttonNext.appendClassAttribute("jax-paging-next-button");
                buttonNext.setOnClick(javaScriptNext);

                String nextLabel = GUIComponentNLS.getInstance().getNLSText(_pagedVisualizer.getModel().getDOM(), "button_next", null);

                // Next puts its text before the chevron, while Previous puts it after, so both
                // arrows point outward.
                new HtmlSpan(buttonNext).setText(nextLabel).setClassAttribute("jax-paging-button-text");
                new HtmlSpan(buttonNext).setClassAttribute("glyphicon glyphicon-chevron-right");

            }
        }

        return controls;
    }

    /**
     * Adds the flow column and a menubar list styled either as Bootstrap pagination or, with
     * wizard paging, as wizard pills, then creates the entries.
     */
    public void initializeNavigation() {
        HtmlDiv div = new HtmlDiv(_pagingNavTop);
        div.setClassAttribute("jax-paging-flow");
        div.appendClassAttribute(BootstrapConstants.COL.SM.size(9));
        div.setRole("navigation");

        div.setAriaLabel("Navigation");

        this._pagingNavigationEntries = new HtmlList(div);
        this._pagingNavigationEntries.setRole("menubar");
        this._pagingNavigationEntries.setAttribute("tabindex", "0");

        if (_pagedVisualizer.getStyle().isUsingWizardPaging()) {
            AbstractView.appendClassAttribute(_pagingNavigationEntries, "nav nav-pills nav-wizard jax-wizard jax-paging-navigation-pages");
        } else {
            AbstractView.appendClassAttribute(_pagingNavigationEntries, "pagination jax-paging-navigation-pages");
        }
        initializeNavigationPages();
    }

    /**
     * Rebuilds the entries from scratch, refreshing _visiblePageNumbers first because entry count,
     * IDs and visual positions depend on it. It reads the cached count, so that count must already
     * be current, as setCurrentPageIndex ensures. No entries are created for one page or none.
     */
    private void initializeNavigationPages() {
        this._pagingNavigationEntries.removeAllHtmlWidgets();
        evaluateVisiblePageNumbers();
        int totalPages = getCurrentTotalNumerOfPages();
        // init navigation
        if (totalPages > 1) {
            if (!_pagedVisualizer.getStyle().allowDirectPageJumpNavigation()) {
                // a single entry that is re-rendered for the current page
                appendPagingNavigationEntry(_pagingNavigationEntries, 0);
            } else {
                for (int pageNumber : _visiblePageNumbers) {
                    // Page number 3 becomes page index 2.
                    appendPagingNavigationEntry(_pagingNavigationEntries, pageNumber - 1);
                }
            }
        }
    }

    /**
     * Sizes the array to the visible page count. For a ListVisualizer it walks the list model and
     * records p + 1 for each runtime-visible page, so [visible, hidden, visible] gives [1, 3];
     * other views get 1..n. The result is also stored in _visiblePageNumbers.
     */
    public int[] evaluateVisiblePageNumbers() {
        int[] visiblePageNumbers = new int[getTotalNumerOfPages()];
        if (_pagedVisualizer instanceof ListVisualizer) {
            List<Type> pages = ((ListVisualizer) _pagedVisualizer).getListModel();
            int vPos = 0;
            for (int p = 0; p < pages.size(); p++) {
                Type page = pages.get(p);
                if (page.getStyle().isVisibleAtRuntime()) {
                    // only visible pages will be taken into account in the further processing.
                    // we store the 1 based page number in the array.
                    visiblePageNumbers[vPos++] = p + 1;
                }
            }
        } else {
            for (int i = 0; i < visiblePageNumbers.length; i++) {
                visiblePageNumbers[i] = i + 1;
            }
        }
        _visiblePageNumbers = visiblePageNumbers;
        return visiblePageNumbers;
    }

    /**
     * Builds the entry as li > a > [wedge] span(placeholder text, state indicator, [arrow]).
     * renderNavigationEntry takes the anchor's last child as the text span and that span's first
     * child as the text, so this nesting must stay. With wizard paging, the wedge is skipped on
     * the first visible page and the arrow on the last.
     */
    private void appendPagingNavigationEntry(HtmlList entries, int pageIndex) {
        int pageNumber = pageIndex + 1;
        HtmlListItem navEntry = new HtmlListItem(entries);
        navEntry.setRole("presentation");
        navEntry.setID("page_" + pageNumber + "_" + _componentID);

        String javaScriptShowPage = "showPage(this," + _pagedVisualizer.getModel().getDOM().getDocumentID() + ",'&amp;page=" + pageNumber + "&amp;xpath="
		        + _componentID + "'" + ");return false;";
        HtmlTag pageLinkAnchor = new HtmlTag(navEntry, "a");
        if (_pagedVisualizer.getStyle().isUsingWizardPaging() && getVisualPageIndex(pageIndex) > 0) {
            HtmlSpan arrow = new HtmlSpan(pageLinkAnchor);
            arrow.setClassAttribute("nav-wedge");
        }

        HtmlSpan pageLink = new HtmlSpan(pageLinkAnchor);
        new HtmlPlainTextWidget(pageLink, "to be initialized");
        pageLinkAnchor.setOnClick(javaScriptShowPage);
        pageLinkAnchor.setAttribute("href", "javascript:void(0);");

        // renderNavigationEntry looks the link up by this ID, which holds only the page number,
        // unlike the list item ID.
        pageLinkAnchor.setID("page_link" + pageNumber);

        pageLinkAnchor.setRole("menuitem");
        HtmlTag stateIndicator = new HtmlTag(pageLink, "i");
        stateIndicator.setClassAttribute("jax-page-state-indicator jax-statefield-small");

        if (_pagedVisualizer.getStyle().isUsingWizardPaging() && getVisualPageIndex(pageIndex) + 1 != getCurrentTotalNumerOfPages()) {
            HtmlSpan arrow = new HtmlSpan(pageLink);
            arrow.setClassAttribute("nav-arrow");
        }

        // Replaces the placeholder with the real title and state right away.
        renderNavigationEntry(pageIndex);
    }

    /**
     * Takes a zero-based index into the full page list. If the visible page count changed, it
     * updates the cached count, drops the cached titles and rebuilds the entries before refreshing
     * them and the buttons. For list views it then swaps the content area for the HTML of that
     * page's visualizer, populated if needed; an index out of range leaves the content empty.
     */
    public void setCurrentPageIndex(int currentPageIndex) {
        _currentPageIndex = currentPageIndex;
        if (getTotalNumerOfPages() != getCurrentTotalNumerOfPages()) {
            _currentTotalNumberOfPages = getTotalNumerOfPages();
            _pageTitles = null;
            initializeNavigationPages();
        }
        refreshNavigation(getCurrentTotalNumerOfPages(), currentPageIndex);

        if (_pagedVisualizer instanceof AbstractListView) {
            getPagingContentDiv().removeAllHtmlWidgets();
            AbstractListView listView = (AbstractListView) _pagedVisualizer;
            if (currentPageIndex >= 0 && currentPageIndex < listView.getListModel().size()) {
                HTMLVisualizer htmlVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(listView,
                        listView.getListModel().getList().get(_currentPageIndex), _pagedVisualizer.getContext());
                getPagingContentDiv().appendChild(htmlVisualizer.getHTMLComponent());
            }
        }
    }

    /**
     * Rewrites either the single entry or every visible entry, then rebuilds the top and bottom
     * control lists.
     */
    private void refreshNavigation(int totalPages, int currentPageIndex) {

        // update the actual pager entry
        if (!_pagedVisualizer.getStyle().allowDirectPageJumpNavigation()) {
            renderNavigationEntry(currentPageIndex);
        } else {
            for (int pageNumber : _visiblePageNumbers) {
                renderNavigationEntry(pageNumber - 1);
            }
        }

        _pagingControlEntries = createPagingControlButtons(_pagingControlEntries, true);
        _pagingControlEntriesBottom = createPagingControlButtons(_pagingControlEntriesBottom, false);
    }

    public void updateComponentID() {
        _componentID = _pagedVisualizer.getVisualizerID();
    }

    private void renderNavigationEntry(int pageIndex) {
        String pageTitle = getPageTitle(pageIndex);

        int pageNumber = pageIndex + 1;

        // With direct jumps the list item is chosen by visual index; otherwise it is the single
        // item at position 0, and page number 1 is used to match its link ID page_link1.
        HtmlListItem actualPage = (HtmlListItem) _pagingNavigationEntries.getChildWidget(_pagedVisualizer.getStyle().allowDirectPageJumpNavigation() ? getVisualPageIndex(pageIndex) : 0);
        if (!_pagedVisualizer.getStyle().allowDirectPageJumpNavigation()) {
            pageNumber = 1;
        }

        if (actualPage != null) {
            HtmlTag anchor = (HtmlTag) actualPage.getChildById("page_link" + pageNumber);
            // Pages listed by AbstractView.getDisabledPages lose their click handler and get the
            // disabled class. Otherwise the handler and class are restored, so a page can switch
            // between the two states across refreshes.
            if (ArrayUtils.contains(AbstractView.getDisabledPages(_pagedVisualizer.getModel()), pageNumber)) {
                anchor.setOnClick(null);
                AbstractView.appendClassAttribute(actualPage, "disabled");
            } else {
                anchor.setOnClick("showPage(this," + _pagedVisualizer.getModel().getDOM().getDocumentID() + ",'&amp;page=" + pageNumber + "&amp;xpath=" + _componentID
				        + "'" + ");return false;");
                AbstractView.removeClassAttribute(actualPage, "disabled");

            }

            // The text span is the anchor's last child because the optional wedge is inserted
            // before it.
            HtmlSpan textSpan = (HtmlSpan) anchor.getChildWidget(anchor.getChildrenCount() - 1);
	        boolean isHTML = TextTools.isHTMLTxt(pageTitle);
	        // In debug mode without wizard paging, the title is passed through decorateLabel and
	        // its markup is used instead.
	        if (!_pagedVisualizer.getStyle().isUsingWizardPaging() && _pagedVisualizer.getModel().getDOM().isDebugMode()) {
		        HtmlSpan span = new HtmlSpan();
		        HtmlContainerWidget nls = AbstractView.decorateLabel(pageTitle, span, isHTML);
		        pageTitle = nls.toString();
	        }
            // One-based position among visible pages: with visible pages [1, 3, 4], page index 3
            // gives 3.
            int visualPageIndex = getVisualPageIndex(pageIndex) + 1;
            String title = null;

            // hidePageNumber is read from the model's style, while the other flags here come from
            // the visualizer's style.
            if (_pagedVisualizer.getModel().getStyle().hidePageNumber()) {
                title = pageTitle;
            } else {
                title = visualPageIndex + " - " + pageTitle;
            }

            // accessibility
            String ariaTitle = title;

            // Wizard entries show the visual number in a badge followed by the title, which is
            // decorated in debug mode.
            if (_pagedVisualizer.getStyle().isUsingWizardPaging()) {
                if (_pagedVisualizer.getModel().getDOM().isDebugMode()) {
	                title = "<span class=\"badge\">" + visualPageIndex + "</span>";
	                HtmlSpan span = new HtmlSpan();
	                HtmlContainerWidget nls = AbstractView.decorateLabel(pageTitle, span, isHTML);
	                title += nls.toString();
                } else {
	                title = "<span class=\"badge\">" + visualPageIndex + "</span>" + pageTitle;
                }
            } else {
                if (!_pagedVisualizer.getStyle().allowDirectPageJumpNavigation()) {
                    // Single-entry mode appends a counter, e.g. "2 - Address (2/3)" on the second
                    // of three visible pages.
                    title += " (" + visualPageIndex + "/" + getCurrentTotalNumerOfPages() + ")";
                }
                // Short jump navigation reduces every entry except the current one to its bare
                // number.
                if (_pagedVisualizer.getStyle().useShortPageJumpNavigation() && pageIndex != _currentPageIndex) {
                    title = visualPageIndex + "";
                }
            }

            // The current entry is marked active and focusable, gets tabindex 0 and an aria label
            // prefixed with the user's NLS text for the actual page; the other entries lose those
            // classes.
            if (pageIndex == _currentPageIndex) {
                AbstractView.appendClassAttribute(actualPage, "active");
                AbstractView.appendClassAttribute(actualPage, "jax-focusable-page");
                AbstractView.appendClassAttribute(anchor, "jax-focussed");
                anchor.setAttribute("tabindex", "0");
                anchor.setAriaLabel(_pagedVisualizer.getModel().getDOM().getUser().getNLS("accessibility_wizard_paging_actual_page") + " " + ariaTitle);
            } else {
                AbstractView.removeClassAttribute(actualPage, "active");
                AbstractView.removeClassAttribute(actualPage, "jax-focusable-page");
                AbstractView.removeClassAttribute(anchor, "jax-focussed");
                anchor.setAriaLabel(ariaTitle);
            }
            ((HtmlPlainTextWidget) textSpan.getChildWidget(0)).setHTMLContent(title);
        }
    }

    /**
     * List views count only runtime-visible pages, e.g. 2 for [visible, hidden, visible]; other
     * views take the count from their style.
     */
    private int getTotalNumerOfPages() {
        if (_pagedVisualizer instanceof AbstractListView) {
            int totalVisibilePages = 0;
            for (Type page : ((AbstractListView) _pagedVisualizer).getListModel().getList()) {
                if (page.getStyle().isVisibleAtRuntime()) {
                    totalVisibilePages++;
                }
            }
            return totalVisibilePages;
        } else {
            return _pagedVisualizer.getStyle().getTotalNumberOfPages();
        }
    }

    /**
     * Computes the count on first use and then returns the cached value until setCurrentPageIndex
     * finds that it has changed.
     */
    private int getCurrentTotalNumerOfPages() {
        if (_currentTotalNumberOfPages < 0) {
            _currentTotalNumberOfPages = getTotalNumerOfPages();
        }
        return _currentTotalNumberOfPages;
    }

    public HtmlDiv getPagingContentDiv() {
        return _pagingContent;
    }

    private HashMap<Integer, String> getPageTitles() {
        if (_pageTitles == null) {
            _pageTitles = new HashMap<Integer, String>();
        }
        return _pageTitles;
    }

    /**
     * For list views the page index selects the model element directly. The title comes from the
     * paging-title formula, evaluated in label context against that element, and falls back to the
     * formula's source text on FormulaException. Without a formula it is the element's caption
     * label. "empty!" remains when the list is empty or the element is null. Other views get the
     * title from their style, using the entry of _visiblePageNumbers at that index minus one.
     */
    private String getPageTitle(int pageIndex) {
        String pageTitle = "empty!";
        if (_pagedVisualizer instanceof AbstractListView) {

            String formula = _pagedVisualizer.getStyle().getPagingTitleFormula();
            ListType pagingList = (ListType) _pagedVisualizer.getModel();
            if (pagingList.size() > 0) {
                Type actualPageType = (Type) pagingList.get(pageIndex);
                if (actualPageType != null) {
                    if (formula != null) {
                        FormulaExpression formulaExpression = new FormulaExpression(FormulaExpression.CONTEXT.LABEL, actualPageType, formula);
                        formulaExpression.setIsStatic(_pagedVisualizer.getStyle().isPagingTitleFormulaStatic());
                        try {
                            pageTitle = formulaExpression.evaluateString();
                        } catch (FormulaException e) {
                            // formula could not be evaluated, show its source instead
                            pageTitle = formula;
                        }

                    } else {
                        pageTitle = actualPageType.getStyle().getCaptionTitleLabel();
                    }

                }
            }
        } else {
            pageTitle = (_pagedVisualizer.getStyle().getPageTitle(_pagedVisualizer.getModel(), _visiblePageNumbers[pageIndex] - 1));
        }

        return pageTitle;
    }

    /**
     * Position of page number pageIndex + 1 among the visible pages, or -1 when that page is
     * hidden: with [1, 3, 4], index 2 gives 1 and index 1 gives -1.
     */
    private int getVisualPageIndex(int pageIndex) {
        int pageNumberIdx = ArrayUtils.indexOf(_visiblePageNumbers, pageIndex + 1);
        return pageNumberIdx;
    }

    /**
     * Reads the visible page number after the current one; the caller uses it only when the
     * current page is not the last visible page.
     */
    private int getNextVisiblePageNumber() {
        int currentPageNumberIdx = ArrayUtils.indexOf(_visiblePageNumbers, _currentPageIndex + 1);
        int nextPageNumber = _visiblePageNumbers[currentPageNumberIdx + 1];
        return nextPageNumber;
    }

    /**
     * Reads the visible page number before the current one; the caller uses it only when the
     * current visual index is above 0.
     */
    private int getPreviousVisiblePageNumber() {
        int currentPageNumberIdx = ArrayUtils.indexOf(_visiblePageNumbers, _currentPageIndex + 1);
        int previousPageNumber = _visiblePageNumbers[currentPageNumberIdx - 1];
        return previousPageNumber;
    }

    /**
     * Produces only the top navigation row's markup, without the content area or the bottom row.
     */
    @Override
    public String toString() {
        return _pagingNavTop.toString();
    }

}
