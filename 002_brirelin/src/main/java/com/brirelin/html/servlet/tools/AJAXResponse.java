/*
 * Collects response actions for one AJAX request on a stack and serializes them, after a JSON
 * response-info block, into a ResponseResult, which serializeToHMLResponseAsComment wraps in
 * marker strings. addAction pushes on top and addActionAtEnd inserts at the bottom; serialization
 * drains the stack top-first, so the last action added comes out first and bottom entries last,
 * then clears the response. Instances are looked up per request through the session, keyed by the
 * request's hash code.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.IDOMHandler;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VectorHelper;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.response.action.AJAXResponseAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class AJAXResponse extends AbstractAJAXHTMLResponse implements HTMLConstants {

	private Stack<AJAXResponseAction>     _actionStack;
	private String                        _id                      = null;
	private String                        _sessionID               = null;
	/**
	 * Held weakly so this object does not keep the request alive; getRequest may therefore return
	 * null.
	 */
	private WeakReference<HttpServletRequest>      _request;

	public AJAXResponse(String id) {
		_id           = id;
		_actionStack  = new Stack<AJAXResponseAction>();
	}

	public AJAXResponse(HttpServletRequest request, String id) {
		_id           = id;
		_actionStack  = new Stack<AJAXResponseAction>();
		if (request != null) {
			_request = new WeakReference<HttpServletRequest>(request);
			// getSession(false) checks for an existing session without creating one; only then is
			// its ID read.
			if (request.getSession(false) != null) {
				_sessionID = request.getSession().getId();
			}
		}
		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(getClass(), "new ResponseListener"+hashCode(), LogFilterContext.Runtime);	
		}
	}

	public StringBuffer serializeToHMLResponseAsComment() {
		return serializeToHMLResponseAsComment(true);
	}
	
	public HttpServletRequest getRequest() {
		if (_request != null) return _request.get();
		return null;
	}
	
	public StringBuffer serializeToHMLResponseAsComment(boolean withErrors) {
		StringBuffer response = new StringBuffer();
		response.append("<!--BrireLinActions>");
		ResponseResult rr = serializeToHMLResponse(withErrors);
		rr.toString(response);
		response.append("<BrireLinActions-->");
		return response;
	}
	
	public ResponseResult serializeToHMLResponse(boolean withErrors) {
		ResponseResult rResult = new ResponseResult();
		this.serializeResponseInfo(rResult);
		this.serializeActions(rResult);
		// Clears after both parts are written, so a second call yields the response info but only
		// actions added since.
		clear();
		return rResult;
	}

	protected void serializeResponseInfo(ResponseResult resultList) {
		JSONObject info = new JSONObject();

		JSONObject respInfo = new JSONObject();
		info.put("responseInfo",respInfo);
		// An empty string replaces a null action name so the key stays present; a null _sessionID
		// makes org.json drop the jsessionid key.
		respInfo.put("actionName",getOriginAction()!=null ? getOriginAction() : "");
		respInfo.put("jsessionid", _sessionID);
		resultList.add("responseInfo", null, StringUtil.escapeToURLEncoding(info.toString()));
	}

	
	private void serializeActions(ResponseResult result) {
		// 1.) remove duplicates
		List<AJAXResponseAction> actions = new ArrayList<AJAXResponseAction>(_actionStack.size());
		// Popping reverses stack order, so addAction entries come first, newest first, and
		// addActionAtEnd entries come last; null entries are skipped.
		while (!_actionStack.isEmpty()) {
			AJAXResponseAction aAction = _actionStack.pop();
			if (aAction != null) {
				actions.add(aAction);
			}
		}
		// Duplicates are removed from the popped list before anything is written.
		VectorHelper.removeDuplicatesLastWins(actions);
		for (int i=0;i<actions.size();i++) {
			AJAXResponseAction aAction = actions.get(i);
			if (aAction != null) {
				aAction.setRequest(this.getRequest());
				aAction.toProtokol(this.getRequest(),result);
			}
		}
		// The stack was emptied above, so this drains only actions added to this response while
		// the list was being written; these are not deduplicated.
		while (!_actionStack.isEmpty()) {
			AJAXResponseAction aAction = _actionStack.pop();
			if (aAction != null) {
				aAction.setRequest(this.getRequest());
				aAction.toProtokol(this.getRequest(),result);
			}
		}		
	}

	/**
	 * Drops the request reference and clears all pending actions.
	 */
	public void release() {
		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(getClass(), "serialize:"+hashCode(), LogFilterContext.Runtime);	
		}		
		this._request = null;
		clear();
	}
	
	public String getID() {
		return _id;
	}
	
	@Override
	public void addAction(AJAXResponseAction action) {
		_actionStack.add(action);
	}
	
	@Override
	public void addActionAtEnd(AJAXResponseAction action) {
		// Index 0 is the bottom of the stack, which serialization pops last.
		_actionStack.insertElementAt(action, 0);
		
	}
	
	@Override
	public boolean hasActions() {
		return (_actionStack != null && _actionStack.size() > 0);
	}
	
	@Override
	public boolean containsAction(AJAXResponseAction action) {
		return hasActions() && (_actionStack.contains(action));
	}
	
	@Override
	public boolean removeAction(AJAXResponseAction aAction) {
		if (_actionStack != null) {
			return _actionStack.remove(aAction);
		}
		return false;
	}
	
	@Override
	public void clearActions() {
		if (_actionStack != null) _actionStack.clear();
	}
	
	public void clear() {
		clearActions();
	}
	

	/**
	 * getFrom(request) finds a stored response only when given a request with the same hash code.
	 */
	public static String createID(HttpServletRequest request) {
		return String.valueOf(request.hashCode()); 
	}
	
	public static AbstractAJAXHTMLResponse getFrom(IDOMHandler handler) {
		AbstractAJAXHTMLResponse resp = null;
		// Returns null when the handler has no DOM.
		if (handler.hasDOM()) {
			resp = AbstractAJAXHTMLResponse.getFromDom(handler.getDOM());
		}	
		return resp;
	}
	
	public static AbstractAJAXHTMLResponse getFrom(HttpServletRequest request) {
		String requestID = createID(request);
		BrireLinSession jaxSession = BrireLinSession.getBrireLinSession(request);
		AJAXResponse ajaxResp = jaxSession.getAJAXResponse(requestID);
		return ajaxResp;
	}
}
