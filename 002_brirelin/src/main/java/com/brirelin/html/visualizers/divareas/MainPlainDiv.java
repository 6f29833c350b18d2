/*
 * Renders the plain main page from the MainPlain.html template chosen for the request's user. It
 * fills the template with target servlet and app, stylesheet name, noscript markup, the
 * representation area, and the document ID and HTML link given at construction.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.access.IUser;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.TemplateHelper;

import freemarker.template.Template;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class MainPlainDiv extends MainDiv {

    public MainPlainDiv(String webAppContext, String css, String domID, String htmlLink) {
        // Only the web app context and stylesheet reach the superclass; the remaining arguments
        // are null or false.
        super(null, null, webAppContext, css, false, false);
        _htmlLink=htmlLink;
        _domID=domID;
    }


    private String _htmlLink;
	private String _domID;


    // Rendering
    public String printHTML(HttpServletRequest request, Type holder, Type context, boolean noscript, boolean refreshTree) {
        try
        {
            // a plain page has no form (holder is null): the user is the request's
            IUser user = BrireLinServletAdapter.getUser(request);
            Template template = TemplateHelper.getTemplate(user, "MainPlain.html");

            HashMap data = new HashMap();

            String repDisplay = "";

            // With showMDI fixed at false, the representation block is always sent with
            // display:none.
            boolean showMDI = false;

            if (!showMDI)
                repDisplay = "display:none";

            String representationDIV   = getRepresentations(request);

            data.put("TARGET_SERVLET", LinkHelper.getTargetServlet(request));
            data.put("TARGET_APP", LinkHelper.getTargetApp(request, getWebAppContext()));
            data.put("styleName", getCSSName());
            data.put("representationDisplay", repDisplay);
            data.put("noscript", AbstractDivArea.getNoScriptHTML(request, user, null));
            data.put("div_representation", representationDIV);
 	        // The template receives domId as a ready query fragment, for example "domId=42" for ID
 	        // 42.
 	        data.put("domId", "domId="+_domID);
	        data.put("htmlLink", _htmlLink);


            return TemplateHelper.process(request, template, data, null);

        }
        catch (Exception ex)
        {
            // Any failure is logged and null is returned, so callers must handle a missing page.
            LogRegistry.getInstance().printStackTrace(ex);
            LogRegistry.getInstance().error(this.getClass(), ex);
        }

        return null;
    }



}
