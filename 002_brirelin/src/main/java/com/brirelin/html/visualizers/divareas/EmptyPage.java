package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.access.IUser;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.TemplateHelper;

import freemarker.template.Template;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * A page that will be displayed when no type is available, this case will happen when a new frame was
 * added but the current type is null
 */
public class EmptyPage {

    /**
     * Creates a empty page
     *
     * @param request the current request
     * 
     * @return the created HTML content
     */
    public static String printHTML(HttpServletRequest request) {
        // On failure, the exception is logged both as a stack trace and as an error, and null is
        // returned.
        try {
            final IUser user = BrireLinServletAdapter.getUser(request);

            final Template template = TemplateHelper.getTemplate(user, "Empty.html");

            // Style variables are added with a null first argument, since this page has no type.
            HashMap data = new HashMap(); // a temporary variable map to push in
                                          // vars

            BrireLinServletAdapter.addStyleFTLVars(null, request, data);
            return TemplateHelper.process(request, template, data,
                    null);
        } catch (Exception ex) {
            LogRegistry.getInstance().printStackTrace(ex);
            LogRegistry.getInstance().error(EmptyPage.class, ex);
            return null;
        }
    }
}
