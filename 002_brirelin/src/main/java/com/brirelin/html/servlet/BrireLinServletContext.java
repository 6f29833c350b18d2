/*
 * Holds one process-wide ServletContext in a static field. init sets it from a request's session
 * and setContext sets it directly, and getContext throws NullPointerException until one of them
 * has stored a context.
 */
package com.brirelin.html.servlet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class BrireLinServletContext {

    private static ServletContext _ctx;

    public static void init(HttpServletRequest request){
		_ctx = request.getSession().getServletContext();
	}

	public static ServletContext getContext() {
        if (_ctx == null) {
            throw new NullPointerException("ServletContext can't be null");
        }
		return _ctx;
	}

    public static void setContext(ServletContext ctx) {
        if (ctx == null) {
            throw new NullPointerException("ServletContext can't be null");
        }
        _ctx = ctx;
    }
}
