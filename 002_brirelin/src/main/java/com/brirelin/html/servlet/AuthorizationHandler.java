package com.brirelin.html.servlet;

import javax.servlet.http.HttpServletRequest;

/**
 * Access is decided either per request, or per class name and role.
 */
public interface AuthorizationHandler {
   /**
    * Determines whether the request is authorized.
    *
    * @param request HTTP request
    * @return true if user has access, false if not
    */
   public boolean isAuthorized(HttpServletRequest request);

   /**
    * Determines whether the given role is authorized for the given class name.
    *
    * @param className
    * @param role
    * @return true if user has access, false if not
    */
   public boolean isAuthorized(String className, String role);
}
