/*
 * Paged variant of the simple group view that hands paging, population and page-error handling to
 * a PagingView. defaultBuild registers this view as a DOM change listener, creates the PagingView
 * and selects page 0 before the base build runs. Because _pageView is only created there, the
 * paging methods depend on defaultBuild having run. completeBuild lets the base build the content,
 * then returns whatever the paging view makes of it. DOM changes that finish binding or clear all
 * errors reset the page errors, and release unregisters the listener.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

import java.util.List;

public class SimpleGroupViewPaged extends SimpleGroupView implements DOMChangeListener, PagableView{
    /**
     * Created in defaultBuild; it holds the current page index and the page errors.
     */
    PagingView _pageView;

    public SimpleGroupViewPaged(SimpleGroup simpleGroup) {
        super(simpleGroup);
    }

    @Override
    protected void defaultBuild() {
        getDOM().addDOMChangeListener(this);

        _pageView = new PagingView(this);
        setSelectedPageIndex(0);
        super.defaultBuild();
    }

    /**
     * The base build runs first so the paging view receives already-built content.
     */
    @Override
    protected HtmlContainerWidget completeBuild(Type model, HtmlContainerWidget containerContent) {
        super.completeBuild(model, containerContent);
        return _pageView.completeBuild(model, containerContent);
    }

    public boolean showPage(int pageIndex, DOMHandler domHandler) {
        return _pageView.showPage(pageIndex, domHandler);
    }

    public int getSelectedPageIndex() {
        return _pageView.getSelectedPageIndex();
    }

    public void setSelectedPageIndex(int index) {
        _pageView.setSelectedPageIndex(index);
    }

    /**
     * The selected type is always the group itself.
     */
    public Type getSelectedType() {
        return getModel();
    }

    /**
     * Population is handed entirely to the paging view and does not call the base version.
     */
    public void populateView() {
        _pageView.populateView();
    }

    /**
     * Is called when the <code>DOM</code> has changed.
     * Implemented to reset the page errors
     * through this event.
     * 
     * @see <code>DOMChangeListener</code>
     * @see <code>DOMChangeEvent</code>
     */
    public void domChanged(DOMChangeEvent event) {
        // reset errors only when binding finished or all errors were removed
        if (event.isFinishedBinding() || event.isAllErrorsRemoved()) {
            _pageView.resetPageErrors();
        }
    }

    @Override
    public void release() {
        // Unregisters only while a DOM is still attached, then releases the base view.
        if(getDOM() != null) {
            getDOM().removeDOMChangeListener(this);
        }
        super.release();
    }

    /**
     * Validates the page errors through the paging view.
     */
    public List<com.brirelin.core.error.Error> validatePageErrors() {
        return _pageView.validatePageErrors();
    }

    @Override
    public String getVisualizerCSS() {
        return super.getVisualizerCSS()+" "+"page";
    }
}
