/*
 * JSP custom tag that renders a form at its end tag from up to three page-relative files (schema,
 * data and UI description). The container sets the attributes through the setters before doEndTag
 * runs. doEndTag turns each given path into a URL and marks the request's BrireLin session with a
 * fixed target servlet name. It then passes the URLs and a new action controller to API.buildForm
 * and writes the resulting markup into the page.
 */
package com.brirelin.tags;

import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.util.URLHelper;
import com.brirelin.html.action.DefaultDOMActionController;
import com.brirelin.html.servlet.API;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;

import java.io.IOException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class FormTag extends TagSupport 
{
	private String _id;
	private String _xsd;
	private String _xui;
	private String _xml;
	
	/**
	 * Overrides TagSupport's id accessors, so the id attribute is stored in _id.
	 */
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getXsd() {
		return _xsd;
	}

	public String getXui() {
		return _xui;
	}

	public String getXml() {
		return _xml;
	}

	public void setXsd(String xsd) {
		_xsd = xsd;
	}

	public void setXui(String xui) {
		_xui = xui;
	}

	public void setXml(String xml) {
		_xml = xml;
	}
	
	
	public int doEndTag() throws JspException {
		
		// Filled by API.buildForm and written out only when the build succeeds; a schema error
		// is raised as a JspException instead of writing an empty or partial form.
		StringBuffer results = new StringBuffer();
      try {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        
        URL xsdURL = null;
        URL xmlURL = null;
        URL xuiURL = null;
        
        // Each path is mapped to a filesystem path by ServletContext.getRealPath before
        // conversion; an omitted attribute leaves its URL null for buildForm.
        if (_xsd != null) {
        	xsdURL = URLHelper.getUserURL(request.getSession().getServletContext().getRealPath(_xsd));
        }
        
        if (_xml != null) {
        	xmlURL = URLHelper.getUserURL(request.getSession().getServletContext().getRealPath(_xml));
        }
        
        if (_xui != null) {
         	xuiURL = URLHelper.getUserURL(request.getSession().getServletContext().getRealPath(_xui));
        }
        
        BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, true);
        // Set on the session before buildForm runs, using a fixed servlet name.
        brirelinSession.setTargetServlet("BrireLinDemoServlet");
        
        // A new controller is created for every rendering of the tag.
        DefaultDOMActionController myDOMActionController = new DefaultDOMActionController();
        
        API.buildForm(results, request, xsdURL, xmlURL, xuiURL, myDOMActionController);
        
      }
      catch(SchemaCreationException e) {
         e.printStackTrace();
         throw new JspException(e);
      }
      
      // Output happens only after the build returned normally, so a failed build writes nothing.
      JspWriter out = pageContext.getOut();
      try {
        out.write(results.toString());
        out.flush();
        // EVAL_PAGE lets the container continue with the rest of the page after the form.
        return EVAL_PAGE;
      } catch (IOException e) {
        e.printStackTrace();
        throw new JspException(e);
      }
	}
}
