package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.TemplateHelper;

import freemarker.template.Template;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * The control area of the screen, optionally presenting a resource loader
 */
public class ControlDiv {

    /**
     * Returns the HTML code
     * 
     * @param request
     *            The current request
     * 
     * @param holder
     *            The holder that is used for style determination
     * 
     * @param context
     *            the current context
     * 
     * @param cssName
     *            the css name that is used for styling
     * 
     * @return the HTML representing the control area
     */
    public static String printHTML(HttpServletRequest request, Type holder, Type context, String cssName) {
        // Any exception is logged and null is returned, so callers must handle a null result.
        try {
            Template template =
                    TemplateHelper.getTemplate(holder.getDOM().getUser(), "ControlFrame.html");

            boolean showSaveButton = true;

            // The save button is hidden only for a paging layout with more than one page. A paging
            // layout with 1 page still shows it, while one with 3 pages hides it.
            if (holder.getStyle().isPagingLayout() && (holder.getStyle().getTotalNumberOfPages() > 1)) {
                showSaveButton = false;
            }

            // The chosen string is handed to the template under VAR_STYLE.
            String style = showSaveButton ? "display:visible;" : "display:none";

            // attach resource chooser
            String demoResourceLoader = "";

            // Only the exact value "true" turns the resource loader on. Any other value, or no
            // parameter at all, leaves it as an empty string.
            if ((BrireLinSession.getParameter(request, "showResourceLoader") != null)
                    && "true".equals(BrireLinSession.getParameter(request,
                            "showResourceLoader"))) {
                demoResourceLoader = createDemoResourceLoader(request, holder.getDOM());
            }

            // Keys are the AbstractDivArea variable names the template reads. A null css name is
            // stored as an empty string so the variable is always defined.
            HashMap data = new HashMap(); // a temporary variable map to push in
                                          // vars

            data.put(AbstractDivArea.VAR_STYLE_NAME, cssName != null ? cssName : "");
            data.put(AbstractDivArea.VAR_STYLE, style); // push style into var
                                                        // map

            data.put("domId", String
                    .valueOf(holder.getDOM().getDocumentID())); // current document
                                                                // identifier

            // resource loader
            data.put("demoResourceLoader", demoResourceLoader);

            return TemplateHelper.process(request, template, data,
                    null);

        } catch (Exception ex) {
            LogRegistry.getInstance().printStackTrace(ex);

            return null;
        }
    }

    /**
     * This method in-build a "Resource Loader" that helps to switch your project between specified
     * resources for domain xsd/xml files.
     * 
     * @param request
     *            the current request
     * @param dom
     *            the current document
     * @return the HTML of the resource loader
     */
    private static String createDemoResourceLoader(HttpServletRequest request, Document dom) {
        // The heading and the trailing line breaks are always written. A failure while listing is
        // logged and leaves only those parts.
        StringBuffer resource = new StringBuffer();

        resource.append("<b>Choose resource --> </b>");

        // print a resource dropdown for changing the file you like to load
        try {
            // The listing covers the folder that holds the XSD of the current document, taken from
            // its fingerprint URL.
            File xsdFile = new File(dom.getFingerPrint().getXSDURL().getFile());
            String fileLoaded = xsdFile.getName();

            // printing select menue to choose between all files
            resource.append(getListening(request, fileLoaded, xsdFile.getParentFile()));
        } catch (Throwable th) {
            LogRegistry.getInstance().printStackTrace(th);
        }

        resource.append("<br/><br/>");

        return resource.toString();
    }

    /**
     * Creates a select listing the xsd files of the given folder
     * 
     * @param request
     *            the current request
     * @param fileLoaded
     *            the name of the file that is currently loaded
     * @param startFile
     *            the folder to list
     * @return the HTML select
     */
    private static StringBuffer getListening(HttpServletRequest request, String fileLoaded,
            File startFile) {

        // The result stays empty when the folder has no entries, in which case no select is
        // written.
        final StringBuffer htmlResponse = new StringBuffer();

        File[] subFiles = startFile.listFiles();
        File currentFile = null;

        List fileExtensionsToEdit = new Vector();

        // The match is an exact string compare against FileHelper.getFileNameExtension, so this
        // entry must use the same form that method returns.
        fileExtensionsToEdit.add(".xsd");

        // Option values carry paths relative to the servlet's real root, not absolute file paths.
        String servletRealPath = request.getRealPath("");
        File servletHome = new File(servletRealPath);

        // A folder with entries but no XSD files still produces a select, holding only the empty
        // first option.
        if (subFiles.length > 0) {
            // On change, the selected option's value is appended as query parameters to a
            // loadjaxfront request in MAIN_VISUALIZER.
            String action =
                    "javascript:sendActionRequestHRefTarget(this,'?',"
                            + "'MAIN_VISUALIZER',null,'loadjaxfront', '&' + this.value ,"
                            + "null);";

            htmlResponse.append("<select id=\"resourcesList\" "
                    + "name=\"selectResourceList\" size=\"1\" "
                    + "onchange=\"" + action + "\">");
            // The empty first option means no file is chosen until the user picks one.
            htmlResponse.append("<option value=\"\"></option>");

            for (int i = 0; i < subFiles.length; i++) {
                currentFile = subFiles[i];

                final String relativeName = URLHelper.getRelativePath(servletHome, currentFile);
                // entries without an extension (e.g. folders) keep their full name
                int extensionIndex = relativeName.lastIndexOf(".");
                // A relative name like "forms/order.xsd" gives "forms/order.xui". The cut is at
                // the last dot anywhere in the relative path.
                String defaultXUIName =
                        (extensionIndex >= 0 ? relativeName.substring(0, extensionIndex) : relativeName) + ".xui";
                String fileExtension = FileHelper.getFileNameExtension(currentFile);
                String selected = "";

                if (fileExtensionsToEdit.contains(fileExtension)) {
                    // Preselection compares bare file names only, not paths.
                    if (currentFile.getName().equals(fileLoaded)) {
                        selected = " selected";
                    } else {
                        selected = "";
                    }

                    // For example, the value is
                    // "xsdDoc=forms/order.xsd&xuiDoc=forms/order.xui&showResourceLoader=true". The
                    // last parameter keeps the loader shown after the reload.
                    final String paramValue =
                            "xsdDoc=" + relativeName + "&xuiDoc="
                                    + defaultXUIName + "&showResourceLoader=true";
                    htmlResponse.append("<option value=\"" + paramValue + "\"" + selected
                            + ">" + currentFile.getName() + "</option>");
                }
            }

            htmlResponse.append("</select>");
        }

        return htmlResponse;
    }
}
