/*
 * Builds a light page representation that skips schema and form setup. The constructor passes
 * nulls to the superclass, strips a navigation prefix from the id to get the link, then registers
 * itself in the session and installs a MainPlainDiv as its main frame. Requests reach it through
 * performTask, which hands frame requests to printFrame and re-renders that main frame on the
 * refreshMainFrameSet action.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.schema.impl.FormBuildConfig;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.html.visualizers.divareas.AbstractDivArea;
import com.brirelin.html.visualizers.divareas.MainPlainDiv;

import javax.servlet.http.HttpServletRequest;

/**
 * No need to do so much for simple representation
 *
 */
public class HTMLPlainRepresentation extends HTMLJAXFrontDOMRepresentation
        implements RepresentationUnit {
    /**
     *  AbstractFrame id = navigationId + _ + htmlLink
     */
    private String _htmlLink;

    /**
     * Constructor for the HTMLPlainRepresentation
     *
     * @param htmlLink  id of the representation; the text after the first
     * "_" is used as link of the main frame
     */
    public HTMLPlainRepresentation(String applicationContext,
                                   BrireLinSession session,
                                   HttpServletRequest request,
                                   String name,
                                   String htmlLink) {
        // All data arguments after the request are passed as null; the name and id are set just
        // below instead.
        super(applicationContext, session, request,
                (String) null, (String) null, (String) null, null, null, null);
        setName(name);
        // The full id, prefix included, is the key the session registers this object under in
        // initialize.
        setId(htmlLink);

        _htmlLink = htmlLink;
        if (htmlLink != null) {
            // Keeps the text after the first underscore, e.g. "nav1_page.html" gives indexOf 4, so
            // "page.html"; with no underscore indexOf is -1, the start is 0 and the whole id is
            // kept.
            _htmlLink = htmlLink.substring(htmlLink.indexOf("_") + 1);
        }

        // Must run after _htmlLink is set, because the main frame is built from it.
        initialize(request);
    }

    /**
     * Left empty; this class does its setup in initialize(HttpServletRequest) instead.
     */
    protected void initialize(HttpServletRequest request, String xsd,
                              String xml,
                              String xui, String root, FormBuildConfig config) throws Exception {
        //do nothing
    }

    protected void initialize(HttpServletRequest request) {
        // calc parent Frame ID
        String originDOMId =
                BrireLinSession.getParameter(request, "originDomID");
        setOriginDomID(originDOMId);

        // Registers under getId(), the unstripped id, while the frame below gets only the stripped
        // link.
        BrireLinServletAdapter.getBrireLinSession(request, true)
                .registerSessionRepresenation(getId(), this);

        String css = BrireLinSession.getParameter(request, "css");
        if (css == null) {

            css = BrireLinProperties.getInstance(getApplicationContext())
                    .getHTMLMandantStyleName();
            if (css == null) {
                css = BrireLinProperties.getInstance(getApplicationContext())
                        .getBrireLinCSS();
            }
        }

        // register AbstractFrame
        MainPlainDiv mainFrame =
                new MainPlainDiv(getApplicationContext(), null, getId(),
                        _htmlLink);

        setMainFrame(mainFrame);
    }

    /**
     * Renders the main frame set in initialize for the request; the other arguments are left null.
     */
    public String getStream(HttpServletRequest request) {
        AbstractDivArea frame = getMainFrame();
        return frame.printHTML(request, null, null, false, false);
    }

    public String performTask(HttpServletRequest request) {

        // frame handling
        if (BrireLinSession.getParameter(request, "frameHandler") != null) {
            // A frameHandler parameter takes precedence over any action, whatever its value.
            return printFrame(request);
        }

        if (BrireLinSession.getParameter(request, "action") != null) {
            String action = BrireLinSession.getParameter(request, "action");
            // Only this action is handled; any other action, or none, yields null.
            if (action.equals("refreshMainFrameSet")) {
                return getStream(request);
            }
        }
        return null;
    }

}
