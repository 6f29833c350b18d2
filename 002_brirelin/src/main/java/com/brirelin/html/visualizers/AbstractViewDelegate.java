/*
 * Gives helper code the model, context, DOM, style, visualizer ID and border area of one composite
 * view by forwarding each call to the view passed to the constructor.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;

public class AbstractViewDelegate implements CSSConstants, HTMLConstants {

	private AbstractCompositeView _view;

	public AbstractViewDelegate(AbstractCompositeView view) {
		_view = view;
	}

	/**
	 * Drops the view reference, so any getter called afterwards dereferences null and throws
	 * NullPointerException; call this only once the delegate is no longer used.
	 */
	public void release() {
		// release
		_view = null;
	}

	Type getModel(){
		return _view.getModel();
	}

	boolean isBuildCompleted() {
		return _view.isBuildCompleted();
	}

	protected Type getContext(){
		return _view.getContext();
	}

	protected DOMHandler getDOMHandler(){
		return _view.getDOMHandler();
	}

	protected StyleDefinition getStyle(){
		return _view.getStyle();
	}

	protected Document getDOM() {
		return _view.getDOM();
    }

	protected AbstractCompositeView getCompositeView() {
		return _view;
	}

	/**
	 * The component ID is the view's visualizer ID.
	 */
	protected String getComponentID(){
		return _view.getVisualizerID();
	}

	protected HtmlCollapsableDiv getBorderArea(){
		return _view.getBorderArea();
	}
}
