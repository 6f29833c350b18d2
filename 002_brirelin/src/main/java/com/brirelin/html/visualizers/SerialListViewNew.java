/*
 * Renders a list model as a series of entries through one of two widgets chosen by the list's
 * layout type, bootstrap or plain, with button holders above and below. The constructor makes the
 * model create its entries and fixes the layout type; defaultBuild creates the widget and the
 * button holders. The first populateView loads the optional header and footer FreeMarker
 * templates, and each call lets the widget render the entries when there are any. Build completion
 * is marked at once in completeBuild, and the label, error and selection hooks are empty or return
 * null or zero.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.visualizers.action.HTMLListVisualizerAction;
import com.brirelin.html.visualizers.widgets.AbstractSerialListViewWidget;
import com.brirelin.html.visualizers.widgets.SerialBootstrapViewWidget;
import com.brirelin.html.visualizers.widgets.SerialListViewWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;

public class SerialListViewNew extends AbstractListView implements HTMLConstants, CSSConstants
{
	/**
	 * Fixed in the constructor; both the widget choice and the CSS class depend on it.
	 */
	private ListInfo.LAYOUT_TYPE _layoutType;
	/**
	 * Wrapper div for the processed header template; null when there is no user or no template is
	 * found.
	 */
	private HtmlDiv _headerTemplate;
	private HtmlDiv _footerTemplate;
	/**
	 * Makes template loading happen once; it is never reset, so later template changes are not
	 * picked up by this view.
	 */
	private boolean _layoutInitialized = false;
	/**
	 * Created in defaultBuild and cleared in release; populateView dereferences it, so
	 * defaultBuild must run first.
	 */
	private AbstractSerialListViewWidget _serialListViewWiget = null;
	
	public SerialListViewNew(ListType aListType)
	{
		super(aListType);
		aListType.autoCreateEntries();
		_layoutType = getStyle().getListInfo().getLayoutType();  
	}

	@Override
	protected boolean doCompleteBuild()
	{
		return true;
	}
	
	@Override
	protected HtmlContainerWidget completeBuild(Type model, HtmlContainerWidget containerContent)
	{
		setBuildCompleted(true);
		return containerContent;
	}
	
	@Override
	protected void defaultBuild()
	{
		super.defaultBuild();

		// Content goes into the border area's content container when a border exists, otherwise
		// straight into the view container.
		HtmlContainerWidget contentContainer = getBorderArea() != null ? getBorderArea().getContentContainer() : getContainer();

		getContainer().setID(getRenderedViewID());
		if (_layoutType == ListInfo.LAYOUT_TYPE.LAYOUT_BOOTSTRAP) 
		{
			_serialListViewWiget = new SerialBootstrapViewWidget(contentContainer, this);
		}
		else
		{
			_serialListViewWiget = new SerialListViewWidget(contentContainer, this);
		}
		
		// START-strategy buttons go into the widget's leading controls at the top, END-strategy
		// buttons into its trailing controls at the bottom.
		createButtonHolder(_serialListViewWiget.getLeadingControls(), getStyle().getListInfo(), ListInfo.ListAddStrategy.START, HTMLListVisualizerAction.UI_POSITION.ComponentTop);
		createButtonHolder(_serialListViewWiget.getTrailingControls(), getStyle().getListInfo(), ListInfo.ListAddStrategy.END, HTMLListVisualizerAction.UI_POSITION.ComponentBottom);
	}
	
	@Override
	public void populateView()
	{
		if (!_layoutInitialized) 
			initLayout();
	
		// An empty list skips the widget, leaving only what the build created.
		if (getModel().getDirectChildrenSize()>0)
			_serialListViewWiget.populateView();
	}
	
	/**
	 * Loads and initializes the header / footer layout for the list view
	 */
	protected void initLayout()
	{
		// initialize layout if defined
		_headerTemplate = parseTemplate(getStyle().getListInfo().getHeaderTemplate(), "jax-serial-list-header-template"); 
		_footerTemplate = parseTemplate(getStyle().getListInfo().getFooterTemplate(), "jax-serial-list-footer-template");
	  
		_layoutInitialized = true;
	}
	
	public HtmlDiv getHeaderTemplate()
	{
		return _headerTemplate;
	}

	public HtmlDiv getFooterTemplate()
	{
		return _footerTemplate;
	}

	/**
	 * Returns null when there is no user or no template is found. If processing throws, the error
	 * is logged and the container is still returned with empty text.
	 */
	protected HtmlDiv parseTemplate(String templateName, String containerCssStyle)
	{
		// the templateContent root container div  
		HtmlDiv templateContainer = new HtmlDiv();
	  templateContainer.setClassAttribute(containerCssStyle);

	  // process the template from the template relative path
	  Template template = null;
	  if(getDOM().getUser() != null) 
	  {
			template = TemplateHelper.getTemplate(getDOM().getUser(), templateName);
	  }

	  if(template == null)
	  {
			return null;
	  }
	  
	  // merge and add the template content
	  String templateString = "";
	  try
	  {
	  	templateString = TemplateHelper.process(BrireLinServletAdapter.getHTTPRequest(getDOM()), template, null, getDOM());
	  }
	  catch(TemplateException e1)
	  {
	  	LogRegistry.getInstance().printStackTrace(e1);
	  }
	  catch(IOException e2)
	  {
	  	LogRegistry.getInstance().printStackTrace(e2);
	  }

	  HtmlText headerContent = new HtmlText(templateContainer);
	  // Escaping is off so the processed template's HTML is kept as markup rather than shown as
	  // text.
	  headerContent.setAutoEscape(false);
	  headerContent.setText(templateString);

	  // return the new dom holder element
		return templateContainer;
	}

	@Override
	public String getCSSClass()
	{
		// Follows the layout type fixed at construction, matching the widget chosen in
		// defaultBuild.
		if(getLayoutType() == ListInfo.LAYOUT_TYPE.LAYOUT_BOOTSTRAP)
		{
			return "jax-serial-list-bootstrap";
		}
		else
		{
			return "jax-serial-list";
		}
	}

	public ListInfo.LAYOUT_TYPE getLayoutType()
	{
		return _layoutType;
	}
	
	public void release()
	{
		// Drops the widget reference before the inherited release runs.
		_serialListViewWiget = null;
		super.release();
	}
	
	/******************** methods of the interface which are not supported by this widget ********************/

	@Override
	protected HtmlContainerWidget createLabel()
	{
		return null;
	}

	@Override
	protected HtmlWidget createLabel(HtmlContainerWidget _container)
	{
		return null;
	}

	@Override
	public int getColCount()
	{
		return 0;
	}

	@Override
	public void markError()
	{
	}

	@Override
	public void resetError()
	{
	}

	@Override
	public void applySelection(Type _selectedType)
	{
	}

	@Override
	public String getVisualizerCSS()
	{
		// Appends "serial" to the inherited class list, separated by a space.
		return super.getVisualizerCSS() + " " + "serial";
	}
}
