/*
 * Content provider that renders its content as a string for an HTTP request and exposes its
 * representation unit.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.xui.ContentProvider;

import javax.servlet.http.HttpServletRequest;

/**
 * A provider of content at runtime
 */
public interface HTMLContentProvider extends ContentProvider
{
   public String getStream(HttpServletRequest request);
   public RepresentationUnit getRepresentation();
}
