/*
 * Routes each request by its URI. First it forces UTF-8 on both request and response. Image URIs
 * are forwarded to files under /style/bootstrap or /style/default, and CSS and JS files are read
 * from their real path and written with cache headers. Requests the adapter claims go to the
 * BrireLinServletAdapter singleton while a lock is held on the session id string, and all other
 * requests continue down the chain. init must run first, because it stores the servlet context in
 * BrireLinServletContext and sets HTMLFactory as the UI factory class name. isPublicResourcePath
 * checks every forwarded or read path.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.html.visualizers.HTMLFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet filter that serves images, CSS and JS itself, passes requests that
 * BrireLinServletAdapter.doesConcern accepts to the adapter, and lets everything else through the
 * chain.
 */
public class BrireLinRequestFilter implements Filter {

    private static final String BRIRELIN_CSS = "brirelin-css";
    private static final String BRIRELIN_JS = "brirelin-js";
    /**
     * The cache lifetime passed to BrireLinServletAdapter.applyCacheControl for every image, CSS
     * and JS response. It is public, static and not final, so a change from anywhere applies to
     * all later requests.
     */
    public static long _htmlContentSurviveTime = 3600;

    public void destroy() {
    }

    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        
        // This must run before anything reads parameters, because the servlet API ignores
        // setCharacterEncoding once parameters or the body have been read. getImage reads the "id"
        // parameter.
        applyEncoding(request, response);

        // Checked before the CSS and JS tests, so a URI that contains "_images/" along with
        // "brirelin-css" or "brirelin-js" is handled as an image.
        boolean resolveImage = request.getRequestURI() != null && request.getRequestURI().indexOf("_images/") != -1;
        
        if (resolveImage) {
        	getImage(request, response);	
		}
        else if (isGetCSS(request)) {
        	BrireLinServletAdapter.applyCacheControl(response, _htmlContentSurviveTime, false);
        	handleCSS(request, response);
		}
        else if (isGetJS(request)) {
        	BrireLinServletAdapter.applyCacheControl(response, _htmlContentSurviveTime, false);
        	handleJS(request, response);
		}
        else if (BrireLinServletAdapter.doesConcern(request)) {
            // getSession() creates a session when the request has none, so every request the
            // adapter handles has an id to lock on.
            String sessId = request.getSession().getId();
            // Requests whose getId() returns the same String object pass through the adapter one
            // at a time. The monitor is released when handle returns or throws.
            synchronized (sessId) {
            	BrireLinServletAdapter.getInstance().handle(request, response);
            }	
        }
        else {
            // Only requests that no branch above claimed reach the rest of the chain. The other
            // branches never call filterChain, so later filters and servlets do not see those
            // requests.
            filterChain.doFilter(request, response);
        }
    }

    /**
     * Public and static so other code can apply the same UTF-8 setting. A null request or response
     * is skipped rather than failing.
     */
    public static final void applyEncoding(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
        if (request != null) {
            request.setCharacterEncoding("UTF-8");
        }
        if (response != null) {
            response.setCharacterEncoding("UTF-8");
        }
    }

    /**
     * Serves what follows "brirelin-css" in the URI, e.g. "/app/brirelin-css/style/a.css" gives
     * "/style/a.css". Images are forwarded and everything else is read and written as CSS.
     */
    private void handleCSS(HttpServletRequest request, HttpServletResponse response) {
        String uri = request.getRequestURI(); 

        if (uri.indexOf(BRIRELIN_CSS) >= 0) {
    		String relPath = uri.substring(uri.indexOf(BRIRELIN_CSS) + BRIRELIN_CSS.length());
    		// A rejected path returns with nothing written, so the client gets an empty body.
    		if (!isPublicResourcePath(relPath)) {
    			return;
    		}
        	// getRealPath maps the context-relative path onto the file system. The servlet API
        	// returns null when the container cannot make that translation.
        	String path = request.getServletContext().getRealPath(relPath);
             
			// Checks the extension of the full URI. When it matches one of the four image
			// extensions, it also sets the image content type as a side effect.
			boolean isImage = handleImage(uri, response);
			if ( isImage ){
				  try {
	                    // Images are not read here. They are forwarded to the same
	                    // context-relative path, so whatever the container maps to relPath
	                    // produces the bytes.
	                    request.getRequestDispatcher(relPath).forward(request, response);
	                }
	                catch (ServletException e) {
	                    LogRegistry.getInstance().error(this.getClass(), e);
	                }
	                catch (IOException e) {
	                    LogRegistry.getInstance().error(this.getClass(), e);
	            }
			}
			else {
				response.setContentType("text/css");
				try {
				    // The whole file is read into memory and decoded as UTF-8. A null result
				    // writes no body, and read failures are only logged.
				    byte[] content = FileHelper.readFile(URLHelper.getUserURL(path));
				    if (content != null) {
				        BrireLinServletAdapter.writeToResponse(response, new String(content, "UTF-8"), true, true);
				    }
				}
				catch (IOException e) {
				    LogRegistry.getInstance().error(this.getClass(), e);
				}
				
			}
        }
    }

    /**
     * Same as handleCSS for "brirelin-js", but always served as JavaScript, with no image branch.
     */
    private void handleJS(HttpServletRequest request, HttpServletResponse response) {
        String uri = request.getRequestURI(); 
         
        // No indexOf check is needed here, because doFilter calls this method only after isGetJS
        // has matched, so the index is never -1.
        String relPath = uri.substring(uri.indexOf(BRIRELIN_JS) + BRIRELIN_JS.length());
        if (!isPublicResourcePath(relPath)) {
            return;
        }
    	String path = request.getServletContext().getRealPath(relPath);
     
        response.setContentType("text/javascript");
        try {
            byte[] content = FileHelper.readFile(URLHelper.getUserURL(path));
            if (content != null) {
                BrireLinServletAdapter.writeToResponse(response, new String(content, "UTF-8"), true, true);
            }
        }
        catch (UnsupportedEncodingException e) {
            // Unlike handleCSS, failures here go to standard error rather than to LogRegistry.
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a context-relative path unless one segment is "..", or the first real segment is
     * WEB-INF or META-INF in any letter case. Backslashes count as separators, so "/style/../x"
     * and \WEB-INF\web.xml are both rejected. "/style/WEB-INF/a.css" passes, because only the
     * first segment is checked. Null returns false, and an empty string has no segments and
     * returns true.
     */
    static boolean isPublicResourcePath(String relPath) {
        if (relPath == null) {
            return false;
        }
        // first stays true across skipped empty and "." segments, so "//./META-INF" still rejects
        // META-INF as the first real segment.
        boolean first = true;
        for (String segment : relPath.replace('\\', '/').split("/")) {
            if (segment.length() == 0 || ".".equals(segment)) {
                continue;
            }
            if ("..".equals(segment)) {
                return false;
            }
            if (first && ("WEB-INF".equalsIgnoreCase(segment) || "META-INF".equalsIgnoreCase(segment))) {
                return false;
            }
            first = false;
        }
        return true;
    }

    private boolean isGetCSS(HttpServletRequest request) {
        String uri = request.getRequestURI(); 
        
        return uri.indexOf(BRIRELIN_CSS) >= 0;
    }
    
    private boolean isGetJS(HttpServletRequest request) {
        String uri = request.getRequestURI(); 
        
        return uri.indexOf(BRIRELIN_JS) >= 0;
    }

    /**
     * The image id comes from the "id" parameter with one leading slash removed. Otherwise it
     * comes from the full request URL, starting just after the slash before "_images/". If
     * "/_images/" is absent, indexOf gives -1 and the id becomes the whole URL.
     */
    protected void getImage(HttpServletRequest request, HttpServletResponse response) {
        String queryString = request.getRequestURL().toString();
        String idParam = request.getParameter("id");
        String id = null;
        
        if (idParam != null) {
        	if (idParam.startsWith("/")) {
        		id = idParam.substring(1);
        	}
        	else {
        		id = idParam;
        	}
        }
        else {
        	id = queryString.substring(queryString.indexOf("/_images/") + 1);
        }

        if (id != null) {
        	// Called only for its side effect of setting the content type before the forward. Its
        	// result is ignored, so an unknown extension is forwarded without a content type set
        	// here.
        	handleImage(id, response);
        	
            try {
            	BrireLinServletAdapter.applyCacheControl(response, _htmlContentSurviveTime, false);
                String bootstrap = "_images/resources/SYSTEM/bootstrap/";
                
                // For example, id "_images/resources/SYSTEM/bootstrap/css/x.png" becomes
                // "/style/bootstrap/css/x.png". Any other id is prefixed whole, so "_images/a.gif"
                // gives "/style/default/_images/a.gif".
                if (id.startsWith(bootstrap)) {
                	id = id.substring(bootstrap.length());
                	String target = "/style/bootstrap/" + id;
                	// A target that fails the path check is dropped silently, and the response
                	// stays empty.
                	if (isPublicResourcePath(target)) {
                		request.getRequestDispatcher(target).forward(request, response);
                	}
                }
                else {
                	String target = "/style/default/" + id;
                	if (isPublicResourcePath(target)) {
                		request.getRequestDispatcher(target).forward(request, response);
                	}
                }
            }
            catch (ServletException e) {
                LogRegistry.getInstance().error(this.getClass(), e);
            }
            catch (IOException e) {
                LogRegistry.getInstance().error(this.getClass(), e);
            }
        }
    }

	/**
	 * The suffix match is case-sensitive, so "A.PNG" or ".jpeg" return false and leave the content
	 * type untouched.
	 */
	private boolean handleImage(String id, HttpServletResponse response) {
		boolean isImage = false;
		
		if ( id.endsWith(".gif")  ) {
			isImage = true;
			response.setContentType("image/gif");
		}
		else if ( id.endsWith(".png") ) {
			isImage = true;
			response.setContentType("image/png");
		}
		else if ( id.endsWith(".ico")  ) {
			isImage = true;
			response.setContentType("image/ico");
		}
		else if ( id.endsWith(".jpg") ) {
			isImage = true;
			response.setContentType("image/jpeg");	
		}
		
		return isImage;
	}

    /**
     * Runs once, before any doFilter call. Storing the context here is what lets
     * BrireLinServletContext.getContext succeed for code that later requests run.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
    	
    	BrireLinServletContext.setContext(filterConfig.getServletContext());
    	
        BrireLinProperties.getInstance().setUIFactoryClassName(HTMLFactory.class.getName());
    }
}
