/*
 * Wraps an HTMLContentProvider so it can be kept in the user's session. The constructor registers
 * the object under its id, and getStream then delegates each render to the provider. Actions are
 * ignored, and release drops the provider reference before the superclass release runs.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * For advanced usage:
 * Creates a Representation of an HTMLContentProvider
 *
 */
public class HTMLRepresentation extends AbstractRepresentation
        implements RepresentationUnit {

    private HTMLContentProvider _contentProvider;

    /**
     * Constructor for the HTMLRepresentation object
     */
    public HTMLRepresentation(String id, BrireLinSession session, 
                               HttpServletRequest request,
                               HTMLContentProvider provider) {
        // The id must be set before initialize, which registers this object under getId().
        setId(id);
        initialize(request);
        // Assigned after registration, so the registered object has no provider until the
        // constructor returns.
        _contentProvider = provider;
    }

    /**
     * Registers this representation in the session of the request.
     */
    protected void initialize(HttpServletRequest request) {

        BrireLinServletAdapter.getBrireLinSession(request, true)
                .registerSessionRepresenation(getId(), this);

    }

    public String getStream(HttpServletRequest request) {
        return _contentProvider.getStream(request);
    }

    public void performAction(Document dom, String actionName,
                              HttpServletRequest request,
                              HttpServletResponse response) {
    }

    public HTMLContentProvider getContentProvider() {
        return _contentProvider;
    }

    public RepresentationUnit getRepresetation() {
        // Returns null when no provider is set, for example after release.
        if (getContentProvider() != null)
            return getContentProvider().getRepresentation();
        else
            return null;
    }

    public void release()
    {
        // Once cleared, getStream can no longer delegate, so release must be the last call on this
        // object.
        _contentProvider = null;
        super.release();
    }
}
