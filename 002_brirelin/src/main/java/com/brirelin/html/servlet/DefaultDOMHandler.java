/*
 * Adapts the generic DOMHandler to servlet use: the constructors forward the schema, data and UI
 * sources to the superclass, and the class adds a temp directory, a language fallback, a nested
 * lock counter and HTML rendering of workflow buttons. handleWorkflowControlMarker asks the action
 * controller for button controls and renders them with createControlsString. It then puts that
 * HTML into a container widget, or substitutes it for the ${workflowControls} placeholder in a
 * string.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.URLHelper;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlListItem;

import freemarker.template.Configuration;

import java.io.File;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class DefaultDOMHandler extends DOMHandler
{
	/**
	 * Nesting depth of lock(). Null, never zero, means unlocked, so isLocked only tests for null.
	 */
	private Integer _lockCount = null;

	private boolean _hasCustomWorkflowControl = false;

	public DefaultDOMHandler(String systemContext, String applicationContext, HttpServletRequest request, String xsd, String xml, String xui, String rootName) 
	{
		super(systemContext, applicationContext, request, xsd, xml, xui, rootName);
	}
	
	public DefaultDOMHandler(String systemContext, String applicationContext, HttpServletRequest request, String xsd, Reader xmlInput, String xui, String rootName) 
	{
		super(systemContext, applicationContext, request, xsd, xmlInput, xui, rootName);
	}

    public DefaultDOMHandler(String systemContext, String applicationContext, HttpServletRequest request, Document dom)
    {
        super(systemContext, applicationContext, request, (String)null, (String)null, (String)null, null);
        setDOMDirect(dom);
        
		// When a document is given, the handler registers itself under domHandler in the
		// document's client properties and keeps any handler already stored there.
		if(getDOMDirect() != null)
        {
        	// register this handler in the document's client properties
            MapHelper.putIfNotExists(dom.getClientProperties(), "domHandler", this);
        }
    }

	public DefaultDOMHandler(String systemContext, String applicationContext, HttpServletRequest request, URL xsdURL, URL xmlURL, URL xuiURL, String rootName)
	{
		super(systemContext, applicationContext, request, xsdURL, xmlURL, xuiURL, rootName);
	}

	public DefaultDOMHandler(String systemContext, String applicationContext, HttpServletRequest request, URL xsdURL, Reader xmlReader, URL xuiURL, String rootName)
	{
		// The XML source goes to the superclass as null, and the reader is stored in the inherited
		// field afterwards.
		super(systemContext, applicationContext, request, xsdURL, null, xuiURL, rootName);
		_xmlInput = xmlReader;
	}

	public DefaultDOMHandler(String systemContext, String applicationContext, HttpServletRequest request, String xsd, String[] filterValues, String xui, String rootName)
	{
		super(systemContext, applicationContext, request, xsd, filterValues, xui, rootName);
	}
	
	/**
	 * Resolves the servlet context's /temp resource to a file URI and creates the directory when
	 * it is missing. If resolution throws before the URI is set, the warning is logged and null is
	 * returned.
	 */
	protected URI getTempDirectory()
	{
		URI tempURI = null;
		try 
		{
			URL tempURL = BrireLinServletContext.getContext().getResource("/temp");
			tempURI = URLHelper.getUri(tempURL);
			File tempDirectory = new File(tempURI);
			if (!tempDirectory.exists()) 
			{
				tempDirectory.mkdir();
			}
		} 
		catch (Exception ex) 
		{
			LogRegistry.getInstance().warn(getClass(), "Unable to create temporary file directory");
		}
		
		return tempURI;
	}
	
	protected URL getTempDirectoryHTML()
	{
		// Builds the temp/ URL relative to the request URL, for links sent to the client.
		URL tempURL = URLHelper.getUserURL(getRequestURL(), "temp/");
		return tempURL;
	}

	
	@Override
	public void release()
	{
		super.release();
	}

	public static Configuration createFreeMarkerConfig(String mandantName) 
	{
		return TemplateHelper.getTemplateConfiguration(null, mandantName);
	}
	
	
	public String getUserLanguage()
	{
		String strLang = null;
		if(getUser() != null)
		{
			strLang = getUser().getLanguage();
		}
		
		// Falls back to en when there is no user or the user has no language.
		if(StringUtil.isEmpty(strLang)) {
			strLang = "en";
		}
		
		return strLang;
	}
	
	/**
	 * Each call raises the count by one under this handler's monitor, so each call should be
	 * paired with unLock.
	 */
	public void lock()
	{
		synchronized(this)
		{
			if (_lockCount == null)
			{
				_lockCount = new Integer(1);
			}
			else
			{
				_lockCount = new Integer(_lockCount.intValue() + 1);
			}
		}
	}

	public void unLock()
	{
		synchronized(this)
		{
			if (_lockCount == null)
				return;

			// Example: a count of 2 becomes 1, and a count of 1 drops to null rather than 0, which
			// is what isLocked checks. Calls made while already unlocked do nothing.
			if (_lockCount.intValue() - 1 > 0)
			{
				_lockCount = new Integer(_lockCount.intValue() - 1);
			}
			else
			{
				_lockCount = null;
			}
		}
	}

	public boolean isLocked()
	{
		synchronized(this)
		{
			return _lockCount != null;
		}
	}

	@Override
	public Object getLockID()
	{
        // The lock identity comes only from the DOM creator delegate; without a delegate the
        // handler has none.
        if(getDomCreatorDelegate() != null) {
        	return getDomCreatorDelegate().getLockID();
        }
        return null;
	}


	@Override
	public <T> T handleWorkflowControlMarker(T source)
	{
		T result = null;

		// The request is read from the document's client properties rather than passed in, so it
		// must already be stored there under http-request.
		HttpServletRequest request = (HttpServletRequest) getDOM().getClientProperty("http-request");
		
		String[][] controls = getActionController().getHTMLButtonControls(request, null);
		String controlString = createControlsString(controls);


        // A widget gets the raw HTML as its text with escaping off, and a string has each
        // placeholder replaced. Any other source yields null.
        if (source instanceof HtmlContainerWidget)
        {
			((HtmlContainerWidget)source).setAutoEscape(false);
			((HtmlContainerWidget)source).setText(controlString);
			result = source;
        }
		
		else if (source instanceof String )
		{
			result = (T) StringUtil.replace((String)source, "${workflowControls}", controlString);
		}
		
		return result;
	}


	@Override
	public boolean hasCustomWorkflowControl(String newUserString)
	{
		boolean hasCustomWorkflowControl = false;
		
		// The second marker is the class name that createControlsString gives its list, so already
		// rendered controls also count as custom.
		if (newUserString.contains("${workflowControls}") || newUserString.contains("jax-main-controls"))
			hasCustomWorkflowControl = true;
		
		return hasCustomWorkflowControl;
	}
	
	@Override
	public String createControlsString(String[][] controls)
	{
		// Default rendering hides the controls that belong to registered workflows.
		return createControlsString(controls, true);
	}
	
	/**
	 * Builds an html list holding the given controls.
	 * @param controls 2-dim array of control IDs and their html
	 * @param skipList whether controls of registered workflows are skipped
	 * 
	 * @return HTML String representing the control buttons
	 */
	public String createControlsString (String[][] controls, boolean skipList)
	{
		List<String> toSkip = null;
		
		if(skipList)
		{
			toSkip = getRegisteredWorkflowIDs();
		}
		
		// Null input yields an empty string, not an empty list.
		if (controls == null)
			return "";
		
		HtmlList buttonList = new HtmlList();
		buttonList.setClassAttribute("jax-main-controls");
		
		for (int i = 0; i < controls.length; i++ )
		{
			boolean skip = false;
			String strId = controls[i][0];
			String control = controls[i][1];
			
			// Registered IDs are held as ${workflowID:id} tokens, so the ID is wrapped before
			// lookup. For example, ID save is skipped when ${workflowID:save} is registered.
			if(toSkip != null && strId != null) {
				strId = "${workflowID:" + strId + "}";
				skip = toSkip.contains(strId);
			}
			
			// Controls with empty HTML are dropped, and each kept control becomes one unescaped
			// list item.
			if(!StringUtil.isEmpty(control) && !skip) 
			{
				HtmlListItem button = buttonList.add();

				button.setText(control);
				button.setAutoEscape(false);				
			}
		}	
		
		return buttonList.toString();
	}


	@Override
	public JSONObject getInfo()
	{
		return super.getInfo();
	}

}
