package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.swing.ui.tools.FormLayoutBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Paging view showing one form layout of the model at a time.
 */
public class PagingView extends AbstractPagingView implements TabbableView, ActionListener {

  public PagingView(ComplexGroup model, Type context) {
    this((Type) model, context);
  }

  public PagingView(SimpleGroup model, Type context) {
    this((Type) model, context);
  }

  public PagingView(Type model, Type context) {
    _context = context;
    setModel(model);
  }

  /**
   * Each FormLayoutInfo of the style is one page, so the page count is the number of layout infos.
   */
  protected int getTotalPageSize() {
    List layoutInfos = getStyle().getLayoutInfos();
    return layoutInfos.size();
  }

  public void setApplicationRequired(boolean aBoolean) {

  }

  /**
   * Switches to the next or previous page when a navigation button is pressed.
   */
  public void actionPerformed(ActionEvent e) {

    // Let the superclass handle the event before the navigation buttons are checked.
    super.actionPerformed(e);

    if (e.getSource() == _nextButton) {
      nextPage();
    } else if (e.getSource() == _previousButton) {
      previousPage();
    }
  }

  /**
   * Renders the selected page in a <code>FormLayout</code> constructed from its
   * <code>FormLayoutInfo</code>. Returns true if the page was drawn for the first time.
   */
  protected boolean drawPage() {

    boolean firstDraw = false;

    // create the paging panel without any
    // information
    JPanel holderPanel = new JPanel(new BorderLayout());
    // need to modify the panel to add same space
    // regardless if a formlayout create "big space" or not
    holderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    FormLayoutInfo layout = null;
    List layoutInfos = getStyle().getLayoutInfos();
    // _selectedPageIndex must lie in 0..getTotalPageSize()-1; List.get throws outside that
    // range.
    layout = (FormLayoutInfo) layoutInfos.get(_selectedPageIndex);
    // Built pages are cached per FormLayoutInfo, so revisiting a page reuses its panel and only
    // the first visit builds it.
    JPanel formLayoutPanel = (JPanel) getCachedPages().get(layout);

    // if we have no cached page, we need to validate in order
    // for the paging view to do its job
    if (formLayoutPanel == null) {
      formLayoutPanel = FormLayoutBuilder.applyTableLayout(holderPanel, this.getModel(), _context, layout, null);
      getCachedPages().put(layout, formLayoutPanel);

      firstDraw = true;
    }

    holderPanel.add(formLayoutPanel, BorderLayout.CENTER);

    // Clear the old page first so that the content panel only ever holds the current page.
    _pageContentPanel.removeAll();
    _pageContentPanel.add(holderPanel, BorderLayout.CENTER);
    _pageContentPanel.repaint();

    // update the paging navigation panel depending on
    // the status of the embeded pages
    updatePagingNavigationPanel();

    // update the navigation buttons according to the state
    // of paging view
    if (_nextButton != null) {

      // Next is disabled on the last page, and Previous is enabled on every page after the first.
      if (_selectedPageIndex == getTotalPageSize() - 1) {
        _nextButton.setEnabled(false);
        _previousButton.setEnabled(_selectedPageIndex > 0);
      } else {

        _nextButton.setEnabled(true);
        _previousButton.setEnabled(_selectedPageIndex > 0);
      }
    }

    return firstDraw;
  }

  /**
   * Render next page.
   */
  private void nextPage() {

    // we need to check here if there are
    // any error on the current page
    if (!currentPageHasErrors()) {

      // No bounds check is made here. Moving past the last page is prevented only by Next being
      // disabled there.
      _selectedPageIndex++;

      boolean firstDraw = drawPage();

      if (firstDraw) {
        // possible problems with paging required
        // fields. The first page might be processed
        // as ok, but after a few pages these might
        // go stale?
        getModel().getDOM().validate();
      }
    }
  }

  /**
   * Render previous page.
   */
  private void previousPage() {

    // This relies on Previous being disabled on the first page, which keeps the index from
    // dropping below 0.
    _selectedPageIndex--;

    drawPage();
  }

  private boolean currentPageHasErrors() {
    // count the number of errors on the layout we
    // are about to finish
    Vector pageErrors = new Vector();

    // the current fired page must be validated for
    // it to be able to dispatch events so we might
    // display errors and warning messages. 
    getDOM().validate();

    FormLayoutInfo layout = (FormLayoutInfo) getStyle().getLayoutInfos().get(_selectedPageIndex);

    if (getDOM().getController().getErrorController().hasValidationErrors()) {

      Collection allErrors = getDOM().getController().getErrorController().getAllErrors();

      for (Iterator iterator = allErrors.iterator(); iterator.hasNext();) {
        com.brirelin.core.error.Error element = (com.brirelin.core.error.Error) iterator.next();
        // Only errors held by a type inside the current layout count, so errors on other pages do
        // not block Next.
        if (layout.contains(element.getErrorHolder())) {
          pageErrors.add(element);
        }
      }
    }

    return pageErrors.size() > 0;
  }
}
