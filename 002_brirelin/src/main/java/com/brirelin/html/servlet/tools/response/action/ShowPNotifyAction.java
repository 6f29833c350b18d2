/*
 * Builds a PNotify client notification as one JavaScript statement from a map of option names to
 * values. Options are filled through the put methods, and generateJS then wraps the map in a "var
 * loader = new PNotify(...);" statement. toProtokol hands that script to the response result,
 * while getStream both returns it and queues this action on the request's AJAX response. show is
 * the one-call path: it fills title, text and type and queues the action.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.MapHelper;
import com.brirelin.html.servlet.HTMLContentProvider;
import com.brirelin.html.servlet.RepresentationUnit;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.ResponseResult;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class ShowPNotifyAction extends AbstractResponseAction implements AJAXResponseAction,
		HTMLContentProvider {

	/**
	 * Keyed by the enum constant's name, so putting the same option twice replaces the earlier
	 * value. Like Map.put, each put method returns the value it replaced.
	 */
	Map<String, Object> pars = new HashMap<String, Object>();

	public enum PNOTIFY_OPTIONS {
		title, title_escape, text, text_escape, styling, addclass, cornerclass, nonblock, nonblock_opacity, history, auto_display, width, min_height, type, icon, animation, animate_speed, opacity, shadow, closer, closer_hover, sticker, sticker_hover, hide, delay, mouse_reset, remove, insert_brs, stack
	}

	public enum PNOTIFY_TYPE {
		notice, info, success, error
	}

	@Override
	public RepresentationUnit getRepresentation() {
		return null;
	}

	/**
	 * A notification shows the texts it is given and depends on no type, so the base type is not
	 * used.
	 */
	@Override
	public void setBaseType(Type type) {
	}

	@Override
	public void toProtokol(HttpServletRequest request,
			ResponseResult result) {
		String resp = generateJS().toString();
		result.addCallJavaScript(resp);
	}

	public static void main(String[] args) {
		System.out.println(new ShowPNotifyAction().generateJS());

	}

	@Override
	public String getStream(HttpServletRequest request) {
		StringBuilder content = generateJS();
		AJAXResponse resp = getAJAXResponse(request);
		if (resp != null) {
			resp.addAction(this);
		}
		return content.toString();
	}

	public Object putJSOn(PNOTIFY_OPTIONS key, Object value) {
		return pars.put(key.toString(), value);
	}

	/**
	 * The value goes through String.valueOf and is quoted as a JSON string. A null therefore
	 * becomes the quoted text null rather than a JavaScript null, and an enum becomes its quoted
	 * name.
	 */
	public Object putJSOnStringEscaped(PNOTIFY_OPTIONS key, Object value) {
		return pars.put(key.toString(), JSONObject.quote(String.valueOf(value)));

	}

	public Object getParam(PNOTIFY_OPTIONS key) {
		return pars.get(key.toString());
	}

	public Object putJSOnCharEscaped(PNOTIFY_OPTIONS key, Object value) {
		return pars.put(key.toString(), JSONObject.quote(String.valueOf(value)));

	}

	private StringBuilder generateJS() {
		StringBuilder content = new StringBuilder("var loader = new PNotify(");
		content.append(MapHelper.toString(pars, true, true, ",", "{", "}", null, ":"));
		content.append(");");
		return content;
	}

	public static void show(HttpServletRequest request, String title, String text,
			PNOTIFY_TYPE type) {
		ShowPNotifyAction pna = new ShowPNotifyAction();
		pna.putJSOnStringEscaped(PNOTIFY_OPTIONS.title, title);
		pna.putJSOnStringEscaped(PNOTIFY_OPTIONS.text, text);
		// The type passes through the quoting path, so PNOTIFY_TYPE.error is stored as the quoted
		// string "error".
		pna.putJSOnCharEscaped(PNOTIFY_OPTIONS.type, type);
		AJAXResponse resp = getAJAXResponse(request);
		if (resp != null) {
			resp.addAction(pna);
		}
	}
}
