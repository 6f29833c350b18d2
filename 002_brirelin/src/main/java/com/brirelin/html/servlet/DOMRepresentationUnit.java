package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;

/**
 * A representation unit backed by a BrireLin document and the handler that owns it.
 */
public interface DOMRepresentationUnit extends RepresentationUnit
{
   public Document getDOM();

   public DOMHandler getDOMHandler();
    
   public String getOriginDomId();

}
