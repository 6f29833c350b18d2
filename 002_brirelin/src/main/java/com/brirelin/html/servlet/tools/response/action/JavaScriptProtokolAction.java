package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.ResponseResult;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * This class supports setting JavaScript functions or anything else to get
 * scheduled as Browser-Action. It helps writing the content of the
 * ResponsActions that will execute on the client. Usually this is a
 * JavaScrip-call that is available as function inside the browsers DOM.
 * 
 * 
 */
public class JavaScriptProtokolAction extends ProtokolAction {
	
	// Defines the JS Event For Representations that should be closed. Example may be an associated editor-tab.
	public static final String JS_EVENT_NAME_REPRESENTATION_CLOSED = "representationClosed";
	// Defines the JS Event-Name where the event contains the ids of nodes that has been touched during the last update cycle
	public static final String JS_EVENT_NAME_SESSION_TOUCHED = "touched";
	/** defines the event to be received if errors are set. */
	public static final String JS_EVENT_NAME_SET_ERRORS = "setErrors";
	/** defines the event to be received if a list node has moved. */
	public static final String JS_EVENT_NAME_LIST_NODE_MOVED = "listNodeMoved";
	/** defines the event to be received if a list node has been deleted. */
	public static final String JS_EVENT_NAME_LIST_NODE_DELETED = "listNodeDeleted";
	/** defines the event to be received if a list node has been copied. */
	public static final String JS_EVENT_NAME_LIST_NODE_COPIED = "listNodeCopied";
	/** defines the event to be received if a list node has been addded. */
	public static final String JS_EVENT_NAME_LIST_NODE_ADDED = "listNodeAdded";
	/** defines the event to be received if a (tree) node has been selected. */
	public static final String JS_EVENT_NAME_NODE_SELECTED = "nodeSelected";
	/** defines the event to be received if a (tree) node has been lazy loaded. */
	public static final String JS_EVENT_NAME_LAZYLOAD = "lazyLoad";
	/** defines the event to be received if a (tree) node has been selected. */
	public static final String JS_EVENT_NAME_TREE_NODE_SELCTED = "treeNodeSelected";
	/** defines the event to be received if a page (i.e. in msg-box) has been selected. */
	public static final String JS_EVENT_NAME_PAGE_SELECTED = "pageSelected";
	/** defines the event to be received if a tab has been selected at server side. */
	public static final String JS_EVENT_NAME_TAB_SELECTED = "tabSelected";
	
	

	/**
	 * The protokol is the script text sent to the browser unchanged.
	 */
	public JavaScriptProtokolAction(String protokol) {
		super(protokol);
	}

	/**
	 * Two actions are equal when their script texts match. A null script falls back to the
	 * parent's equality.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof JavaScriptProtokolAction) {
			if (getProtokol() != null) {
				return getProtokol().equals(((JavaScriptProtokolAction) obj).getProtokol());
			}
		}
		return super.equals(obj);
	}

	public void toProtokol(HttpServletRequest request, ResponseResult result) {
		// Sent as a uiAction with a null ID; the script text is the payload.
		result.add("uiAction", "callJavaScriptFunction", (String) null, getProtokol());
	}
	
	/**
	 * The event name gets the suffix ".brirelin", so "nodeSelected" is sent as
	 * "nodeSelected.brirelin". data is a JSONObject, a JSONArray or null.
	 */
	public static void dispatchBrireLinEventMessage(HttpServletRequest request, String id, String actionName, Object data) {
		JSONObject jo = new JSONObject();
		jo.put("id", id);
		jo.put("action", actionName + ".brirelin");
		jo.put("paramObject", data);
		addResponseAction(request, "dispatchBrirelinMessage", id, jo.toString());
	}
	
	
	/**
	 * Same message as the request variant, but queued through a Type.
	 */
	public static void dispatchBrireLinEventMessage(Type aType, String id, String actionName, Object data) {
		JSONObject jo = new JSONObject();
		jo.put("id", id);
		jo.put("action", actionName + ".brirelin");
		jo.put("paramObject", data);
		addResponseAction(aType, "dispatchBrirelinMessage", id, jo.toString());
	}

	/**
	 * Selector and class names are escaped for single-quoted script strings. The old class is
	 * removed before the new one is added.
	 */
	public static void callSetCSSClass(AbstractAJAXHTMLResponse ajax, String selector, String cssClass, String oldCSSClass) {
		String jsCall = null;
		if (oldCSSClass != null) {
			jsCall = "$jax('" + StringUtil.escapeJavaScript(selector) + "').removeClass('" + StringUtil.escapeJavaScript(oldCSSClass) + "').addClass('" + StringUtil.escapeJavaScript(cssClass) + "');";
		} else {
			jsCall = "$jax('" + StringUtil.escapeJavaScript(selector) + "').addClass('" + StringUtil.escapeJavaScript(cssClass) + "');";
		}
		ProtokolAction.callBrowserScript(ajax, jsCall);
	}

	public static void callSetText(AbstractAJAXHTMLResponse ajax, String selector, String text) {
		String jsCall = "$jax('" + StringUtil.escapeJavaScript(selector) + "').text('" + StringUtil.escapeJavaScript(text) + "');";
		ProtokolAction.callBrowserScript(ajax, jsCall);
	}

	/**
	 * A null selector focuses the first input field. Otherwise the value is used as an element ID,
	 * not as a CSS selector.
	 */
	public static void callMarkFocusForFirstInputField(AbstractAJAXHTMLResponse ajax, final String selector) {
		String jsCall = null;
		if (selector == null) {
			jsCall = "markFocusForFirstInputField()";
		} else {
			jsCall = "doFocus(document.getElementById('" + StringUtil.escapeJavaScript(selector) + "'))";
		}
		ProtokolAction.callBrowserScript(ajax, jsCall);
	}

	/**
	 * Both arguments are escaped before being placed in single-quoted strings.
	 */
	public static void initAtmosphere(HttpServletRequest request, String mandantName, String serverLinkURL) {
		ProtokolAction.callBrowserScript(request, "initAtmosphere('" + StringUtil.escapeJavaScript(mandantName) + "','" + StringUtil.escapeJavaScript(serverLinkURL) + "');");
	}
}
