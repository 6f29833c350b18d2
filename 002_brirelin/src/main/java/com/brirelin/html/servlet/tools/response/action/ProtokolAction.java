package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.JSCall;
import com.brirelin.html.servlet.tools.ResponseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response action that holds either a ready-made protocol string or a function name, xpath and
 * parameter. The structured form is turned into a protocol entry only when toProtokol runs.
 */
public class ProtokolAction extends AbstractResponseAction {
	private String _protokol;
	private String _actionType = "uiAction";
	private String _functionName;
	private String _xpath;
	private Object _param;

	/**
	 * Raw form. toProtokol passes the string on unchanged, and equals compares actions by this
	 * string.
	 */
	public ProtokolAction(String protokol) {
		super(null);
		_protokol = protokol;
	}

	/**
	 * Structured form. _protokol stays null, so toProtokol builds the entry from _actionType, the
	 * function name, the xpath and _param.toString().
	 */
	public ProtokolAction(String functionName, String xpath, Object param) {
		super(null);
		_functionName = functionName;
		_xpath = xpath;
		_param = param;
	}

	/**
	 * The map's toString() is the text that reaches the client.
	 */
	public ProtokolAction(String functionName, String xpath, Map params) {
		super(null);
		_functionName = functionName;
		_xpath = xpath;
		_param = params;
	}

	/**
	 * The list's toString() is the text that reaches the client.
	 */
	public ProtokolAction(String functionName, String xpath, List params) {
		super(null);
		_functionName = functionName;
		_xpath = xpath;
		_param = params;
	}

	public void setActionType(String actionType) {
		_actionType = actionType;
	}

	public String getActionType() {
		return _actionType;
	}

	public String getProtokol() {
		return _protokol;
	}

	@Override
	public boolean equals(Object obj) {
		// Two actions with the same protocol string are equal, which lets callBrowserScript skip a
		// script already queued. Structured actions have a null protocol and fall back to the
		// superclass equality.
		if (obj instanceof ProtokolAction && _protokol != null) {
			return _protokol.equals(((ProtokolAction) obj).getProtokol());
		}
		return super.equals(obj);
	}

	@Override
	public void toProtokol(HttpServletRequest request, ResponseResult result) {
		if (_protokol == null) {
			// A null param is passed on as null, not as the text "null".
			result.add(_actionType, _functionName, _xpath, _param != null ? _param.toString() : null);
		} else {
			result.add(_protokol);
		}
	}

	/**
	 * Clicks on the provided BrireLin search button after the given
	 * milliseconds in order to init the client side search behavior
	 * 
	 * @param request
	 * @param domID
	 * @param latency
	 */
	public static void clickHTMLSearchButton(HttpServletRequest request, String domID, int latency) {
		// The button id is "button_search_" plus the DOM id. For example, domID "d1" gives
		// "button_search_d1".
		clickHTMLButton(request, "button_search_" + domID, latency);
	}

	/**
	 * Clicks on the provided BrireLin search button after the given
	 * milliseconds in order to init the client side search behavior
	 * 
	 * @param dom
	 * @param latency
	 */
	public static void clickHTMLSearchButton(Document dom, int latency) {
		// Uses the response bound to the DOM, not the one bound to the request.
		AJAXHTMLResponse ajax = AbstractAJAXHTMLResponse.getFromDom(dom);
		ajax.addAction(new JavaScriptProtokolAction(createHTMLButtonClickJS(
				"button_search_" + dom.getDocumentID(), latency)));
	}

	public static void clickHTMLButton(HttpServletRequest request, String id, int latency) {
		AJAXResponse resp = getAJAXResponse(request);
		// Without a response for the request, the click is dropped.
		if (resp != null) {
			resp.addAction(new JavaScriptProtokolAction(createHTMLButtonClickJS(id, latency)));
		}
	}

	/**
	 * Returns the JS code that can be used in order to click via JS on a button
	 * 
	 * @param id
	 * @param latency
	 * @return
	 */
	public static String createHTMLButtonClickJS(String id, int latency) {
		// Example: id "ok" and latency 200 give performOnClick('ok', 200, null, null). The id is
		// placed inside single quotes exactly as given.
		return "performOnClick('" + id + "', " + latency + ", null, null)";
	}

	public static void registerKeyboardShortcutForButton(
			HttpServletRequest request, String shortCut, String buttonID) {
		// The JSON is escaped to sit inside a double-quoted JS string literal. For shortCut
		// "ctrl+s" and buttonID "save", the JS string value is
		// [{"key":"ctrl+s","functionCall":"performClick('#save');"}].
		String keyJS = "[{\\\"key\\\":\\\"" + shortCut
				+ "\\\",\\\"functionCall\\\":\\\"performClick(\\\'#" + buttonID
				+ "\\\');\\\"}]";
		callBrowserScript(request, "registerKeyBindings(\""+keyJS+"\")");
	
	}
	
	public static void callBrowserScript(HttpServletRequest request, String script) {
		AJAXResponse resp = getAJAXResponse(request);
		// A missing response is only logged. The null is still passed on, and the overload then
		// adds nothing.
		if (resp == null) {
			LogRegistry.getInstance().warn(ProtokolAction.class, "no response found");
		}
		callBrowserScript(resp, script);
	}

	public static void callBrowserScript(AbstractAJAXHTMLResponse resp, String script) {
		if (resp != null) {
			ProtokolAction action = new JavaScriptProtokolAction(script);
			// Relies on equals, so the same script is sent only once per response. Appending at
			// the end makes it run after the actions already queued.
			if (!resp.containsAction(action)) {
				resp.addActionAtEnd(action);
			}
		}
	}

	/**
	 * Only arrays of length 1 or 2 produce a call, and the second element is used as the CSS
	 * class. A null, empty or longer array gives null.
	 */
	public static String createShowAndSelectErrorForXPathAction(String[] xpaths, String visualizerID) {
		String showAction = null;
		if (xpaths != null) {
			switch (xpaths.length) {
			case 1:
				showAction = createShowAndSelectErrorForXPathAction(xpaths[0], null, visualizerID);
				break;
			case 2:
				showAction = createShowAndSelectErrorForXPathAction(xpaths[0], xpaths[1], visualizerID);
				break;
			default:
				break;
			}
		}
		return showAction;
	}

	public static void callShowAndSelectErrorForXPath(HttpServletRequest request, String fieldID, String cssClass, String visualizerID) {
		callBrowserScript(request, createShowAndSelectErrorForXPathAction(fieldID, cssClass, visualizerID));
	}

	public static String createShowAndSelectErrorForXPathAction(String xpath, String cssClass, String visualizerID) {
		String showAction = null;
		// A null xpath gives a null script.
		if (xpath != null) {
			showAction = JSCall.getCall("showAndSelectErrorForXPath", new Object[] {xpath, cssClass, visualizerID});
		}
		return showAction;
	}

	/**
	 * Calls via JS to enable|disable a HTML element with the given id
	 * 
	 * @param request
	 * @param srcElementID
	 * @param enabled
	 */
	public static void callSetEnabledHTMLElement(HttpServletRequest request, String srcElementID, boolean enabled) {
		// Uses the default disabled class "ui-state-disabled-faded".
		callSetEnabledHTMLElement(request, srcElementID, enabled, "ui-state-disabled-faded");
	}

	/**
	 * Calls via JS to enable|disable a HTML element with the given id
	 * 
	 * @param ajax
	 * @param srcElementID
	 * @param enabled
	 */
	public static void callSetEnabledHTMLElement(AbstractAJAXHTMLResponse ajax, String srcElementID, boolean enabled) {
		callSetEnabledHTMLElement(ajax, srcElementID, enabled, "ui-state-disabled-faded");
	}

	/**
	 * Calls via JS to enable|disable a HTML element with the given id
	 * 
	 * @param ajax
	 * @param srcElementID
	 * @param enabled
	 * @param cssDisabledClassName
	 */
	public static void callSetEnabledHTMLElement(AbstractAJAXHTMLResponse ajax, String srcElementID, boolean enabled,
			String cssDisabledClassName) {
		// The enabled flag is sent as the quoted string 'true' or 'false'. A null class name drops
		// the third argument. Example: "b1", false, null give
		// setEnabledForElement(document.getElementById('b1'),'false').
		callBrowserScript(ajax, "setEnabledForElement(document.getElementById('" +
				srcElementID + "'),'" + enabled + "'"
				+ (cssDisabledClassName != null ? ",'" + cssDisabledClassName + "'" : "") + ")");
	}

	/**
	 * Calls via JS to enable|disable a HTML element with the given id
	 * 
	 * @param request
	 * @param srcElementID
	 * @param enabled
	 * @param cssDisabledClassName
	 */
	public static void callSetEnabledHTMLElement(HttpServletRequest request, String srcElementID, boolean enabled,
			String cssDisabledClassName) {
		callSetEnabledHTMLElement(getAJAXResponse(request), srcElementID, enabled, cssDisabledClassName);
	}

	/**
	 * Calls via JS to enable|disable a HTML element with the given id
	 * 
	 * @param dom
	 * @param srcElementID
	 * @param enabled
	 * @param cssDisabledClassName
	 */
	public static void callSetEnabledHTMLElement(Document dom, String srcElementID, boolean enabled,
			String cssDisabledClassName) {
		AJAXHTMLResponse ajax = AbstractAJAXHTMLResponse.getFromDom(dom);
		callSetEnabledHTMLElement(ajax, srcElementID, enabled, cssDisabledClassName);
	}

	/**
	 * Sends the application required state of the visible and required
	 * src Elements to the client. Returns the visualized src Elements
	 * that are not shown as required
	 * 
	 * @param request
	 * @param srcElements
	 * @return
	 */
	public static List<GenericTreeNode<Type, Type>> callSetDynamicApplicationRequired(HttpServletRequest request,
			List<GenericTreeNode<Type, Type>> srcElements) {
		// One entry is sent per visualizer of each visible node that is mandatory or
		// application-required. The returned list holds the nodes sent as not required, once per
		// visualizer, so a node can appear more than once.
		JSONObject out = new JSONObject();
		JSONArray reqEntries = new JSONArray();
		List<GenericTreeNode<Type, Type>> elements = new ArrayList<>();
		for (int s = 0; s < srcElements.size(); s++) {
			GenericTreeNode<Type, Type> aNode = srcElements.get(s);
			if (aNode.getData() != null) {
				// The application-required flag overrides the node's own showRequiredFlag.
				boolean showRequired = aNode.getData().showRequiredFlag(false);
				boolean isAppRequired = aNode.getData().getStyle().showApplicationRequiredFlag(true);
				if (isAppRequired) {
					showRequired = true;
				}

				// A node not shown as required loses its mandatory and cardinality errors, so no
				// such error remains for a field the client does not mark.
				if (!showRequired) {
					aNode.getData().getDOM().getErrorController()
					.removeMandatoryAndCardinalityValidationErrors(aNode.getData());
				}
				// The style is resolved against the node's user object, so visibility depends on
				// that context.
				boolean isVisible = aNode.getData().getStyle(aNode.getUserObject())
						.isVisibleAtRuntime();
				boolean isMand = false;
				if (aNode.getData().isSimple()) {
					isMand = aNode.getData().isRequired();
				} else {
					// a complex type is mandatory when the axis is mandatory
					isMand = aNode.getData().isMandatoryAxis();
				}
				// Hidden fields, and fields that are neither mandatory nor application-required,
				// get no entry.
				if (isVisible && (isMand || isAppRequired)) {
					List<Visualizer> vises = TypeVisualizerFactory.getInstance().getAllVisualizers(aNode.getData());
					for (int v = 0; v < vises.size(); v++) {
						Visualizer vis = vises.get(v);
						if (vis != null) {
							String id = XPathEncoder.encode(vis.getModel(), vis.getContext());
							JSONObject aEntry = new JSONObject();
							aEntry.put("ID", id);
							aEntry.put("isRequired", showRequired);
							reqEntries.put(aEntry);
							if (!showRequired) {
								elements.add(aNode);
							}
						}
					}
				}
			}
		}
		out.put("arFields", reqEntries);

		// All entries go out in one call, e.g.
		// setApplicationRequiredFields('{"arFields":[{"ID":"x","isRequired":true}]}').
		callBrowserScript(request, "setApplicationRequiredFields('" + out.toString() + "')");
		return elements;
	}

	public static void callUnblockDialog(HttpServletRequest request, String srcElementID) {
		// Unblocks the UI first, then re-enables the source element when one is given.
		callBrowserScript(request, "$jax.unblockUI();");
		if (srcElementID != null) {
			blockInputElement(request, srcElementID, false);
		}
	}

	public static void blockInputElement(HttpServletRequest request, String id, boolean block) {
		callBrowserScript(request, "blockInputElement(null, '" + id + "', " + block + ")");
	}

	public static void refreshVisualizer(HttpServletRequest request, String id, String hrefTarget) {
		// Only a non-null target is quoted, so a null target reaches the script as a literal null:
		// refreshVisualizer('v1',null).
		if (hrefTarget != null) {
			hrefTarget = "'" + hrefTarget + "'";
		}
		callBrowserScript(request, "refreshVisualizer('" + id + "'," + hrefTarget + ")");
	}

	public static void reloadPage(HttpServletRequest request) {
		callBrowserScript(request, "window.location.reload()");
	}

	/**
	 * resets the Session timeout counter
	 * 
	 * @param request
	 */
	public static void resetSessionTimoutCounter(HttpServletRequest request) {
		callBrowserScript(request, "resetSessionTimoutCounter()");
	}

	public static String createBrowserScript(String script) {
		// Returns the protocol string instead of queuing it on a response.
		return AbstractAJAXHTMLResponse.createClientResponseAction("uiAction", "callJavaScriptFunction", (String) null, script);
	}

	public static void addProtokolString(HttpServletRequest request, String protokol) {
		AJAXResponse resp = getAJAXResponse(request);
		if (resp != null) {
			resp.addAction(new ProtokolAction(protokol));
		}
	}

	public void setProtokol(StringBuffer protokol) {
		// Stores the buffer's current text. Later appends to the buffer are not reflected.
		this._protokol = protokol.toString();
	}

	/**
	 * Replaces the content of the DOM with the given innerHTML
	 * 
	 * @param request
	 * @param targetID
	 * @param innerHTML
	 * @param replaceTarget
	 *            if the DOM element should be completly replaced by the given
	 *            innerHTML or not
	 */
	public static void setInnerHTML(HttpServletRequest request, String targetID, String innerHTML, boolean replaceTarget) {
		AJAXResponse resp = getAJAXResponse(request);
		if (resp != null) {
			resp.addAction(new ProtokolAction(AbstractAJAXHTMLResponse.createSetInnerHTMLResponseAction(null, targetID,
					innerHTML, replaceTarget)));
		}
	}

	/**
	 * A String params selects the Object constructor, so the text is sent as given.
	 */
	public static void addResponseAction(Type model, String functionName, String xpath, String params) {
		AJAXHTMLResponse resp = AbstractAJAXHTMLResponse.getFromDom(model.getDOM());
		resp.addAction(new ProtokolAction(functionName, xpath, params));
	}

	public static void addResponseAction(HttpServletRequest request, String functionName, String xpath, String params) {
		AJAXResponse resp = getAJAXResponse(request);
		if (resp != null) {
			resp.addAction(new ProtokolAction(functionName, xpath, params));
		}
	}

}
