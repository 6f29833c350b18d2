package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.html.servlet.tools.LinkHelper;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Class that illustrates the feature of lazy loading using ajax in html. A visual indicator tells the user that a section
 * shadows data that can be loaded lazy - described using an {@link HtmlWidget activation widget}. Activating
 * the indicator triggers an ajax loading of data using the lazyLoad component action.
 *
 *  <div class.lazy.indicator onClick=lazyLoad dynamic-content dynamic-section>
 *    [+] Large text won't be shown...
 *  </div>
 *
 * When clicked, a lazyLoad() action is initiated and the returned result will populate the dynamic section of the page - ajax.
 */
public abstract class HtmlLazy extends HtmlTag {

	/** The widget used to activate the lazy load action */
	private HtmlWidget _activationWidget;

	/** Loader used to load data and send it back to the UI */
	private DataLoader _loader;
	

	/**
	 * A new HtmlTag with no parent serves as the parent of this lazy widget.
	 */
	public HtmlLazy() {
		this(new HtmlTag(null));
	}

	public HtmlLazy(HtmlContainerWidget parent) {
		super(parent,true);
		// Every constructor calls initialize(), so an activation widget exists before setDataURL
		// is used.
		initialize();
	}
	public HtmlLazy(HtmlContainerWidget parent, String tagName) {
		super(parent,tagName);
		this.m_sEndTag=tagName;
		this.m_sEndTag=tagName;
		initialize();
	}

	/** @return a widget used to model the activation widget */
	public HtmlWidget getActivationWidget() {
		return _activationWidget;
	}

	/**
	 * @param activationWidget configures the activation widget
	 */
	public void setActivationWidget(HtmlWidget activationWidget) {
		// setDataURL writes to whatever widget is set here. Passing null makes a later setDataURL
		// call fail.
		_activationWidget = activationWidget;
	}

	/**
	 * Sets the loader applicable for this lazy widget.
	 * @param loader the data loader
	 */
	public void setLoader(DataLoader loader) {
		_loader = loader;
	}

	public DataLoader getLoader() {
		return _loader;
	}

	/**
	 * Initializes the object by creating the activation widget, an {@link HtmlAnchorWidget anchor}
	 * with auto escaping disabled and the lazy marker class.
	 */
	protected void initialize() {
		// The anchor is created as a child of this widget.
		_activationWidget = new HtmlAnchorWidget(this);
		_activationWidget.setAutoEscape(false); // needed for the inner HTML markers
		_activationWidget.setClassAttribute("jax-ctx-l"); //a widget containing a LAZY marker
	}

	/** The entry-point used to retrieve data
	 * @param url the URL used to retrieve data
	 */
	public void setDataURL(String url) {
		// The URL is stored in the activation widget's data-poload attribute. Replacing the widget
		// afterwards drops it.
		_activationWidget.setAttribute("data-poload", url);
	}

	/**
	 * Builds the link that fires the "lazyLoad" action for the given component and DOM id.
	 */
	public String getDataURL(String componentID, String domID, Map<String, String> addParams) {
        
        return LinkHelper.buildVisualizerActionLink(componentID, domID, "lazyLoad", false);
	}
	
	/**
	 * Entry-point implemented by a visual component to end-up a lazyLoad request. 
	 * @param request the user request
	 * @return an activation result for the lazy load
	 */
	public abstract VisualizerActionResult lazyLoad(HttpServletRequest request);
	
	/**
	 * Data loader associated with the lazy widget; a call must have enough input to render the 'promised' data.
	 */
    public interface DataLoader {
    	
    	/** The load request: should return a result capable to insert back data into the (client) browser */
    	VisualizerActionResult load(HttpServletRequest request);
    	
    }
	
}
