/*
 * Shows a list model one direct child per page, with a navigation widget built on the first
 * populateView. The selected page index lives in a field, is mirrored into the style's selected
 * index, and drives selectType plus a DOM page-selected event. showPage moves backward freely;
 * with restrictive paging it blocks forward moves on page errors, filtered to visible error
 * holders. As a DOM listener, registered in defaultBuild and removed in release, the view resets
 * page errors after whole-document validation and forces a full repaint when a list element's
 * visibility changes. A printing client property makes populateView render every page at once.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.visualizers.widgets.PagingViewWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PagingListView extends AbstractListView implements PagableView, DOMChangeListener {

   /**
    * Content area of the paging widget, set together with it in populateView and used only by the
    * print layout.
    */
   private HtmlDiv _pagingWidgetContentDiv;

   /**
    * Zero-based index of the shown child; it starts at 0 and changes only through
    * setSelectedIndex.
    */
   private int _selectedPageIndex;

   /**
    * Filtered errors from the last page validation. Each validatePageErrors(Type, int) call
    * replaces it, and resetPageErrors empties it.
    */
   private List<com.brirelin.core.error.Error> _pageErrors;

   /**
    * Created lazily in populateView. domChanged sets it to null so that the next populate builds a
    * fresh widget.
    */
   private PagingViewWidget _pagingWidget;

   public PagingListView(ListType complexGroupList, Type context) {
      super(complexGroupList, context);
   }

   @Override
   public void defaultBuild() {
      super.defaultBuild();
      // The side area is hidden and the startup selection applied before the view starts listening
      // to DOM changes.
      showSideArea(false);
      applyDefaultSelection();
      // Added to check whether errors must be reset
      getDOM().addDOMChangeListener(this);
   }

   /**
    * Applies only if paging info exists and the list has children. An explicit style index wins
    * and also sets the page index. "first" updates only the style index; "last" also sets the page index.
    */
   protected void applyDefaultSelection() {
		Type type = getModel();
		if (getStyle().getPagingListInfo() != null && type.getDirectChildren().size() > 0)
			if (getStyle().getSelectedIndex() != -1) {
				selectType(type.getDirectChildren().get(getStyle().getSelectedIndex()));
				setSelectedIndex(getStyle().getSelectedIndex());
			} else if (getStyle().getPagingListInfo().getStartupSelection() != "none") {
				if (getStyle().getPagingListInfo().getStartupSelection().equals("first")) {
					selectType(type.getDirectChildren().get(0));
					getStyle().setSelectedIndex(0);
				} else if (getStyle().getPagingListInfo().getStartupSelection().equals("last")) {
					// With 5 children, "last" selects child 4 and sets both the style index and
					// the page index to 4; "first" leaves the page index at its current value.
					selectType(type.getDirectChildren().get(type.getDirectChildren().size() - 1));
					getStyle().setSelectedIndex(type.getDirectChildren().size() - 1);
					setSelectedIndex(type.getDirectChildren().size() - 1);
				}
			}
	}

   public void populateView() {
      super.populateView();
      // The list area is emptied because page content is rendered inside the paging widget
      // instead.
      getListVisualizerListAreaDiv().setClassAttribute(null);
      getListVisualizerListAreaDiv().removeAllHtmlWidgets();
      if (getPagingWidget() == null) {
         setPagingWidget(createPagingNavigation(getContainer()));
         setPagingContentDiv(getPagingWidget().getPagingContentDiv());
      }
      // The widget always receives the current page index, even when it was just created.
      getPagingWidget().setCurrentPageIndex(getSelectedPageIndex());

      boolean modifiedForPrinting = getModel().getClientProperty("MODIFIED_FOR_PRINTING_PAGING_LAYOUT") != null;
      if (modifiedForPrinting) {
         getPagingContentDiv().removeAllHtmlWidgets();

			// When the parent tab view is also laid out for printing, the list caption is placed
			// as a separator title before the pages.
			if (getModel().getParent() != null && getModel().getParent().getClientProperty("MODIFIED_FOR_PRINTING_TABVIEW") != null) {
            HtmlDiv sep = new HtmlDiv(getPagingContentDiv());
            createSeparatorTitle(getStyle().getCaptionTitleLabel(), sep);
         }

         for (int i = 0; i < getListModel().size(); i++) {

				Type current = getListModel().get(i);
            HtmlDiv pagingDivHolder = new HtmlDiv(getPagingContentDiv());

				// if current is not visible at runtime, create div with class
				// none-printing-info
				String formula = getStyle().getPagingTitleFormula();
				String pageTitle = current.getStyle().getCaptionTitleLabel();
				// A paging title formula, evaluated with each child as context, replaces that
				// child's caption; on a formula error the raw formula text is shown.
				if (formula != null) {
					FormulaExpression formulaExpression = new FormulaExpression(
							FormulaExpression.CONTEXT.LABEL, current, formula);
					formulaExpression.setIsStatic(getStyle()
							.isPagingTitleFormulaStatic());
					try {
						pageTitle = formulaExpression.evaluateString();
					} catch (FormulaException e) {
						pageTitle = formula;
					}
				}
				new HtmlDiv(pagingDivHolder);
            final HTMLVisualizer _htmlVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(this, current, null);
            if (current.getStyle().isVisibleAtRuntime() && (current.getStyle().getPrintable() == null || !current.getStyle().getPrintable().equals("never"))) {
					createSeparatorTitle(pageTitle, pagingDivHolder);
            } else {
               appendClassAttribute(_htmlVisualizer.getHTMLComponent(), "jax-none-printing-info");
            }
            // Each page's rendered component is appended to the paging content div itself, after
            // its holder div.
            getPagingContentDiv().appendChild(_htmlVisualizer.getRenderedComponent());
         }
      }
   }

   private PagingViewWidget createPagingNavigation(HtmlContainerWidget container) {
      return new PagingViewWidget(container, this);
   }

   /**
    * Left empty; pages are selected through setSelectedPageIndex instead.
    */
   @Override
   public void applySelection(Type selectedType) {

   }

   @Override
   protected HtmlContainerWidget createLabel() {
      return null;
   }

   @Override
   protected HtmlWidget createLabel(HtmlContainerWidget container) {
      return null;
   }

   @Override
   public String getCSSClass() {
      return null;
   }

   @Override
   public int getColCount() {
      return 0;
   }

   @Override
   public void markError() {

   }

   @Override
   public void resetError() {

   }

   private boolean allowedToShowNextPage() {
      // Forward moves are blocked only under restrictive paging while the current page has errors.
      if (getStyle().isUsingRestrictivePaging()) {
         return !currentPageHasErrors();
      } else {
         return true;
      }
   }

   /**
    * An index of -1 means the next page. Moving backward always succeeds and clears page errors. A
    * forward jump beyond the next page stops at the first intermediate page with errors under
    * restrictive paging: from page 1 to page 4 with page 2 in error, page 2 is shown. Out-of-range
    * targets are ignored by setSelectedPageIndex but still return true.
    */
   public boolean showPage(int pageIndex, DOMHandler domHandler) {
      if (pageIndex == -1) {
         // show the next page
         if (allowedToShowNextPage()) {
            int newPageIndex = getSelectedPageIndex() + 1;
            setSelectedPageIndex(newPageIndex, domHandler);
            return true;
         } else {
            return false;
         }
      } else {
         boolean isBackwarding = pageIndex < getSelectedPageIndex();
         if (isBackwarding) {
            // backwarding is always fine, but we need to remove the old
            // validations! a new validation must take place before we hit next.
            resetPageErrors();

            setSelectedPageIndex(pageIndex, domHandler);
            return true;
         } else {
            if (allowedToShowNextPage()) {
               // check if it is next page, which is not allowed anyway to view
               // when there are errors in the current page
               boolean isDirectFollower = getSelectedPageIndex() + 1 == pageIndex;
               if (isDirectFollower) {
                  return this.showPage(-1, domHandler);
               } else {
                  int detectedErrorPageIndex = pageIndex;
                  for (int i = getSelectedPageIndex() + 1; i < pageIndex; i++) {
                     if (pageHasErrors(i) && getStyle().isUsingRestrictivePaging()) {
                        detectedErrorPageIndex = i;
                        break;
                     }
                  }
                  setSelectedPageIndex(detectedErrorPageIndex, domHandler);
                  return true;
               }
            } else {
               return false;
            }
         }
      }
   }

   public void resetPageErrors() {
      // Fresh empty list; page errors are rebuilt only by the next validation.
      _pageErrors = new Vector<>(1);
   }

   private boolean pageHasErrors(int i) {
      // Validates with the i-th child as base, while currentPageHasErrors uses the list model
      // itself; both overwrite _pageErrors.
      Type base = getListModel().get(i);
      return validatePageErrors(base, i).size() > 0;
   }

   private boolean currentPageHasErrors() {

      if (!getDOM().getRootType().getStyle().isEnabled()) {
         // a disabled document is never blocked by page errors
         return false;
      }
      List<com.brirelin.core.error.Error> pageErrors = validatePageErrors(getSelectedPageIndex());
      return pageErrors.size() > 0;
   }

   public List<com.brirelin.core.error.Error> validatePageErrors(int pageIndex) {
      Type base = getModel();
      return validatePageErrors(base, pageIndex);
   }

   /**
    * Asks the DOM for the page's errors and keeps only those whose error holder exists and is
    * visible at runtime. The filtered list is stored in _pageErrors and returned; a null base
    * gives an empty list.
    */
   public List<com.brirelin.core.error.Error> validatePageErrors(Type baseType, int pageIndex) {
      List<com.brirelin.core.error.Error> pErrors = new ArrayList<>();
      if (baseType != null) {
         this._pageErrors = getDOM().validatePageErrors(baseType, pageIndex);
         for (int i = 0; i < this._pageErrors.size(); i++) {
            com.brirelin.core.error.Error error = _pageErrors.get(i);
            // check errorholder
            if (error.getErrorHolder() != null) {
               if (error.getErrorHolder().getStyle().isVisibleAtRuntime()) {
                  pErrors.add(error);
               }
            }
         }
         this._pageErrors = pErrors;
      } else {
         this._pageErrors = pErrors;
      }
      return pErrors;
   }

   @Override
   public List<com.brirelin.core.error.Error> validatePageErrors() {
      return validatePageErrors(getModel(), getSelectedPageIndex());
   }

   /**
    * Shows the page, but without validation, including errors. This should be
    * called internally.
    */
   public void setSelectedPageIndex(int pageIndex) {
      // Does nothing while no DOM handler is attached.
      if (getDOMHandler() != null) {
         setSelectedPageIndex(pageIndex, getDOMHandler());
      }
   }

   private void setSelectedIndex(int pageIndex) {
      // Updates only the field, with no style update, selection or event; applyDefaultSelection
      // uses it at startup.
      _selectedPageIndex = pageIndex;
   }

   private void setSelectedPageIndex(int pageIndex, DOMHandler domHandler) {
      // Indices outside the direct children are ignored silently. A valid index updates the field
      // and style index, selects the child and fires DOM_PAGE_SELECTED through the handler's DOM.
      if (pageIndex >= 0 && pageIndex < getModel().getDirectChildren().size()) {
         setSelectedIndex(pageIndex);
         getStyle().setSelectedIndex(getSelectedPageIndex());
         selectType(getModel().getDirectChildren().get(pageIndex));
         domHandler.getDOM().fireDOMChanged(DOMChangeEvent.DOM_PAGE_SELECTED(getModel(), pageIndex));
      }
   }

   public int getSelectedPageIndex() {
      return _selectedPageIndex;
   }

   @Override
	public List<com.brirelin.core.error.Error> validate() {
      // Refreshes _pageErrors for the current page first; only the superclass result is returned.
      validatePageErrors(getSelectedPageIndex());
      return super.validate();
   }

   public void domChanged(DOMChangeEvent event) {
      // Whole-document validation resets page errors unless the document's
      // "isAboutToValidatePageErrors" client property is true. A setVisible change on an element
      // of the list model instead clears the container, drops the paging widget and requests a
      // refresh.
      if (event.isValidated()) {
   if (event.getSource() instanceof Document && !StringUtil.isTrue((String) ((Document)event.getSource()).getClientProperty("isAboutToValidatePageErrors"))) {
               // it is the whole document which has setIsValidated flag,
               // we need to reset page errors
               resetPageErrors();
            }
   } else if (event.isXUIChanged() && ((ListType) getListModel()).contains(event.getSource())
         && event.getChangeName().equals("setVisible")) {
				// a visibility change under the list model branch requires
				// removing all widgets and fully repainting the list model
					getContainer().removeAllHtmlWidgets();
            setPagingWidget(null);
					AbstractAJAXHTMLResponse.notifyForRefresh(this);
   }
   }

	@Override
	public void release() {
		// Removes the listener added in defaultBuild.
		getDOM().removeDOMChangeListener(this);
		super.release();
	}

   private PagingViewWidget getPagingWidget() {
      return _pagingWidget;
   }

   private void setPagingWidget(PagingViewWidget pagingNav) {
      this._pagingWidget = pagingNav;
   }

   private HtmlDiv getPagingContentDiv() {
      return _pagingWidgetContentDiv;
   }

   private void setPagingContentDiv(HtmlDiv pagingDivContent) {
      _pagingWidgetContentDiv = pagingDivContent;
   }

	@Override
	public void applyDefaultStyleClass(String cssStyle) {
		super.applyDefaultStyleClass(cssStyle);
		// The container also gets the "container-fluid" class in addition to the default style
		// class.
		getContainer().appendClassAttribute("container-fluid");
	}
	
	@Override
	public String getVisualizerCSS() {
		// Adds the "page" class to the inherited visualizer CSS.
		return super.getVisualizerCSS() + " " + "page";
	}

}
