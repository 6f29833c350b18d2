/*
 * Serves as a base remote data provider that wires a browser-side lookup widget to a server action
 * and answers its queries. callBrowserInit picks the setup path through isRemote. The remote path
 * sends the browser a URL whose actionName is lookupJSONData, so later browser queries come back
 * through lookupJSONData and getOptionsAsJSON. The non-remote path calls initSelect2Combobox with
 * an empty options object. As written, getOptionsAsJSON returns an empty array, and getData and
 * createAutoUpdateScript return null.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.JSCall;
import com.brirelin.html.servlet.tools.JSONStringBuilder;
import com.brirelin.html.servlet.tools.response.action.JavaScriptProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.objectivehtml.data.HTMLRemoteDataProvider;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class HtmlDataProviderAdapter implements HTMLRemoteDataProvider {

	/**
	 * Receives the parsed lookup, which may be null when the request had no "q" parameter.
	 */
	public JSONArray getOptionsAsJSON(JSONObject lookupParam) {
		return new JSONArray();
	}

	@Override
	public VisualizerActionResult lookupJSONData(HttpServletRequest request) {
		// The query arrives in the "q" request parameter, read through the servlet adapter's
		// escaping accessor.
		String lookupParam = BrireLinServletAdapter.getEscapedParameter(request, "q");
		JSONObject lookup = null;
		// A missing "q" leaves lookup null, and getOptionsAsJSON still runs with that null.
		if (lookupParam != null) {
			try {
				lookup = new JSONObject(lookupParam);
			} catch (Exception e) {
				// not a JSON object, use the raw text as lookup value
				lookup = new JSONObject();
				// Plain text such as abc, which is not JSON, becomes {"value":"abc"}.
				lookup.put("value", lookupParam);
			}
		}
		return new VisualizerActionResult(getOptionsAsJSON(lookup), true);
	}

	public boolean isRemote() {
		return true;
	}

	public void callBrowserInit(Type aType, HttpServletRequest request, String componentID, String visualizerID, String initValue, boolean focusInput, String docID, String language,
			boolean concernAllVisualizer) {
		// Because isRemote returns true here, register runs only when a subclass overrides
		// isRemote to return false.
		if (isRemote()) {
			registerRemoteLookup(aType, request, componentID, visualizerID, initValue, focusInput, docID, language, concernAllVisualizer);
		} else {
			register(aType, request, componentID, visualizerID, initValue, focusInput, docID, language);
		}
	}

	public void registerRemoteLookup(Type aType, HttpServletRequest request, String componentID, String visualizerID, String initValue, boolean focusInput, String docID, String language, boolean concernAllVisualizer) {

		// With visualizerID "v1" and docID "d7", this gives
		// ?app=jaxfront&xpath=v1&action=performVisualizerAction&actionName=lookupJSONData&domId=d7.
		String dataURL = "?app=jaxfront&xpath=" + visualizerID + "&action=performVisualizerAction&actionName=" + "lookupJSONData" + "&domId=" + docID;

		// The flag is appended only when it is false, so it can only ever appear as
		// concernAllVisualizer=false.
		if (!concernAllVisualizer) {
			dataURL += "&concernAllVisualizer=" + concernAllVisualizer;
		}

		// With a null aType, no script is sent and the lookup is never initialised.
		if (aType != null) {
			AJAXHTMLResponse ajax = AJAXHTMLResponse.getFromDom(aType.getDOM());
			JavaScriptProtokolAction.callBrowserScript(ajax, "initTextcomplete('" + visualizerID + "',null,null,'" + dataURL + "')");
		}

	}

	@Override
	public Object getData() {
		return null;
	}

	public void register(Type aType, HttpServletRequest request, String componentID, String visualizerID, String initValue, boolean focusInput, String docID, String language) {

		JSONStringBuilder jbuilder = getHTMLWidgetOptions();
		JSCall jsFunction = new JSCall("initSelect2Combobox", componentID, initValue, jbuilder.toString());

		// The script goes out through the type's DOM response when a type exists, and otherwise
		// through the request.
		if (aType != null) {
			AJAXHTMLResponse.callBrowserScript(aType, jsFunction.getCall());
		} else {
			ProtokolAction.callBrowserScript(request, jsFunction.getCall());
		}
	}

	private JSONStringBuilder getHTMLWidgetOptions() {
		return new JSONStringBuilder();
	}

	@Override
	public String createAutoUpdateScript(String id, long time) {
		return null;
	}
}
