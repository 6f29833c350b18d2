package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.dom.Document;
import com.brirelin.html.servlet.HttpRequestCopy;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.ResponseResult;

import java.lang.ref.WeakReference;

import javax.servlet.http.HttpServletRequest;

/**
 * if you want to implement a new Ajax Action, extend this Class
 */
public abstract class AbstractResponseAction implements AJAXResponseAction
{
    protected String _id;
	/**
	 * Held weakly, so the action never keeps a finished request alive. getRequest returns null
	 * before setRequest is called or after the request is collected.
	 */
	private WeakReference<HttpServletRequest> _request = null;

    public AbstractResponseAction(String id)
    {
        super();
        _id = id;
    }

	public AbstractResponseAction()
	{
		super();
	}

    @Override
    public abstract void toProtokol(HttpServletRequest req, ResponseResult res);

	@Override
    public String getID()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

	/**
	 * get the AJAX response object from the current Http Request or the current dom
	 * @param req   the current request or a request copy (see {@link HttpRequestCopy})
	 * @param dom the current DOM
	 * @return the response if found on request else if found in the dom else null
	 */
	public static AbstractAJAXHTMLResponse evalResponse(HttpServletRequest req, Document dom)
	{
		// A response bound to the request wins over the one stored at the document. Either
		// argument may be null, and the result is null if neither yields a response.
		AbstractAJAXHTMLResponse response = null;

		//first try the request
        if(req != null)
        {
        	response = getAJAXResponse(req);
        }
        //then the one stored at the document
        if(response == null && dom != null)
        {
        	response = AbstractAJAXHTMLResponse.getFromDom(dom);
        }

        return response;
	}

	public static AJAXResponse getAJAXResponse(HttpServletRequest req)
	{
		BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(req, false);
		// Returns null when there is no BrireLin session or no request.
		if(session != null && req != null)
		{
			return session.getAJAXResponse(getRequestID(req));
		}
		return null;
	}

	public static String getRequestID(HttpServletRequest req)
	{
		int id;
		// A request copy reports the id of its original request, so it finds the same session
		// response as the original.
		if(req instanceof HttpRequestCopy){
			id = ((HttpRequestCopy)req).getOrigRequestID();
		}else{
			// For any other request, its hashCode serves as the id under which the session stores
			// the response.
			id = req.hashCode();
		}
		return String.valueOf(id);
	}

	public HttpServletRequest getRequest()
	{
		return _request !=null ? _request.get() : null;
	}

	@Override
	public void setRequest(HttpServletRequest request)
	{
		_request = new WeakReference<HttpServletRequest>(request);
	}
}
