/*
 * Adds paging to the complex group visualizer by forwarding building, populating, page selection
 * and page error checks to a PagingView created in defaultBuild. Because of this, defaultBuild
 * must run before any of the other methods are called. The view registers as a DOM change listener
 * during build and unregisters in release. It resets page errors when binding finishes or when all
 * errors are removed.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

import java.util.List;

/**
 * A complex group view that splits its content into pages.
 */
public class ComplexGroupViewPaged extends ComplexGroupView implements DOMChangeListener, PagableView {

	PagingView _pageView;
	public ComplexGroupViewPaged(ComplexGroup complexGroup) {
		super(complexGroup);

	}
	
	protected void defaultBuild()
	{
		this.getDOM().addDOMChangeListener(this);
		// The paging view is assigned before the base build runs, so it already exists for
		// anything that build triggers.
		_pageView = new PagingView(this);
		super.defaultBuild();
	}
	
	protected HtmlContainerWidget completeBuild(Type model, HtmlContainerWidget containerContent){
		super.completeBuild(model, containerContent);
		// The base content is built first, and the container returned is the one the paging view
		// produces from it.
		return _pageView.completeBuild(model, containerContent);
	}
	
	/**
	 * Shows the page with the given index.
	 * 
	 * @param pageIndex
	 *            the page to select
	 * @param domHandler
	 *            the DOM handler of the current request
	 */
	public boolean showPage(int pageIndex,DOMHandler domHandler){
		return _pageView.showPage(pageIndex,domHandler);
	}
	
	public int getSelectedPageIndex()
	{
		return _pageView.getSelectedPageIndex();
	}

	public void setSelectedPageIndex(int pageIndex){
		_pageView.setSelectedPageIndex(pageIndex);
	}
	
	public Type getSelectedType() {
		// The selected type is always the group's own model.
		return getModel();
	}
	
	public void populateView(){
		super.populateView();
		_pageView.populateView();
	}

	@Override
	public void domChanged(DOMChangeEvent event) {
		if (event.isFinishedBinding() || event.isAllErrorsRemoved())
			_pageView.resetPageErrors();
	}	
	
	
	public List<com.brirelin.core.error.Error> validatePageErrors(){
		return _pageView.validatePageErrors();
	}
	
	public void release()
	{
		
		if (getDOM() != null)
			getDOM().removeDOMChangeListener(this);
		super.release();
	}
	
	@Override
	public void applyDefaultStyleClass(String defaultClass) {
		super.applyDefaultStyleClass(defaultClass);
		
		// "container-fluid" is appended after the default class is applied.
		getContainer().appendClassAttribute("container-fluid");
	}	
	
	@Override
	public String getVisualizerCSS() {
		// Extends the base value, giving "complex group page".
		return super.getVisualizerCSS() + " " + "page";
	}
}
