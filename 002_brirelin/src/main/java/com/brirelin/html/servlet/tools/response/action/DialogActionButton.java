/*
 * Holds one dialog button (label, id, tooltip title, CSS class, hotkey, position and click script)
 * and renders it either as a jQuery-style button fragment or as the JSON button object used by
 * BootstrapDialogLibraryImpl. Every constructor ends in the three-argument one, which
 * HTML-unescapes the click script and passes it through setOnClickAction. The longer constructors
 * then set the position, the close and notify flags and the CSS class. Buttons are ordered by
 * position through compareTo, which the dialog serializer uses to sort them.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * This class holds a clickable DialogAction-Button information. It's
 * onClickAction together with the DialogID of a ShowDialogAction is used to
 * build the button's action for the client. In other words this class is a
 * convenience-class .. introduced to make producing the correct formatted
 * Strings for the Browser-JavaScript response interface easier.
 */

public class DialogActionButton implements Comparable<DialogActionButton> {

	private String _onClickAction = null;
	private String _label = null;
	private String _title = null;
	private String _id = null;
	/**
	 * Buttons built without a position keep -1, which sorts them before any button with position 0
	 * or more.
	 */
	private int _position = -1;
	private String _cssClass = null;
	/**
	 * Both flags default to true, so the generated action appends the default close statement and
	 * ShowDialogAction's notify call.
	 */
	private boolean _doClose = true;
	/**
	 * -1 means no hotkey; toJSONButton writes the hotkey key only for other values.
	 */
	private int _hotkey = -1;
	private boolean _appendNotifyDialog = true;

	public DialogActionButton(String id, String label, String cssClass, String onClickAction, int position) {
		this(id, label, onClickAction, position);
		this._cssClass = cssClass;
	}

	public DialogActionButton(String id, String label, String cssClass, String onClickAction, int position, boolean doClose) {
		this(id, label, onClickAction, position, doClose);
		this._cssClass = cssClass;
	}

	public DialogActionButton(String id, String label, String onClickAction, int position) {
		this(id, label, onClickAction, position, true); // default:
														// close-Parameter=true
	}

	public DialogActionButton(String id, String label, String onClickAction, int position, boolean doClose) {
		this(id, label, onClickAction, position, doClose, true); // default:
																	// append
																	// notify
	}

	public DialogActionButton(String id, String label, String onClickAction, int position, boolean doClose, boolean appendNotifyDialog) {
		this(id, label, onClickAction);
		this._position = position;
		this._doClose = doClose;
		this._appendNotifyDialog = appendNotifyDialog;
	}

	public DialogActionButton(String id, String label, String onClickAction) {
		this.setOnClickAction(StringUtil.unescapeHTML(onClickAction));
		this._label = label;
		this._id = id;
	}

	public void setDoClose(boolean doClose) {
		this._doClose = doClose;
	}

	public boolean isDoClose() {
		return _doClose;
	}

	/**
	 * Yields object-literal members without braces: id 'ok', label 'OK' and action 'save();' give
	 * id:'ok',text:'OK',click: function(){save();}. The id part is dropped when the id is empty.
	 */
	public String toJQueryDialogButton() {
		StringBuffer button = new StringBuffer();
		if (!StringUtil.isEmpty(_id)) {
			button.append("id:'").append(_id).append("',");
		}
		button.append("text:'").append(_label).append("',");
		button.append("click: function(){").append(_onClickAction).append("}");
		return button.toString();
	}

	public JSONObject toJSONButton(String dialogID) {
		JSONObject button = new JSONObject();
		if (!StringUtil.isEmpty(_id)) {
			button.put("id", _id);
		}
		button.put("label", _label);
		if (!StringUtil.isEmpty(_title)) {
			button.put("title", _title);
		}
		if (_onClickAction != null) {
			// The action is a single function string: the click script, then the close statement
			// if doClose is set, then the notify call for this id and dialogID if
			// appendNotifyDialog is set. For example, 'save();' with both flags off gives
			// function(dialogItself){save();}.
			button.put("action", "function(dialogItself){" + _onClickAction + (isDoClose() ? ShowDialogAction.getDefaultCloseAction(ShowDialogAction.DIALOG_DEFAULT_IMPL) : "")
					+ (isAppendNotifyDialog() ? ShowDialogAction.getNotifyAction(getId(), dialogID) : "") + "}");
		} else if (dialogID != null) {
			button.put("action",
					"function(dialogItself){" + (isDoClose() ? ShowDialogAction.getDefaultCloseAction(ShowDialogAction.DIALOG_DEFAULT_IMPL) : "") + (isAppendNotifyDialog() ? ShowDialogAction.getNotifyAction(getId(), dialogID) : "")
							+ "}");
		}
		if (!StringUtil.isEmpty(_cssClass)) {
			button.put("cssClass", _cssClass);
		}
		if (getHotkey()!=-1) {
			button.put("hotkey", String.valueOf(getHotkey()));
		}
		return button;
	}

	public String toString() {
		return toJQueryDialogButton();
	}

	@Override
	public int compareTo(DialogActionButton o) {
		// Ascending by position; buttons with equal positions compare as 0.
		return getPosition() - o.getPosition();
	}

	public int getPosition() {
		return _position;
	}

	public void setId(String id) {
		this._id = id;

	}

	public String getId() {
		return _id;
	}

	public void setCssClass(String cssClass) {
		this._cssClass = cssClass;
	}

	public boolean perform(HttpServletRequest request, DialogContentProvider provider) {
		// The base version handles nothing and returns false unless a subclass overrides it.
		return false;
	}

	public void setHotkey(int hotkey) {
		this._hotkey = hotkey;
	}

	public int getHotkey() {
		return _hotkey;
	}

	public boolean isAppendNotifyDialog() {
		return _appendNotifyDialog;
	}

	public void setAppendNotifyDialog(boolean appendNotifyDialog) {
		this._appendNotifyDialog = appendNotifyDialog;
	}

	public void setLabel(String label) {
		this._label = label;
	}


	public void setPosition(int position) {
		this._position = position;
	}

	public void callSetBrowserEnabled(HttpServletRequest request, boolean enabled) {
		ProtokolAction.callSetEnabledHTMLElement(request, getId(), enabled);
	}


	public void setTitle(String title) {
		this._title = title;
	}


	public void setOnClickAction(String onClickAction) {
		if (onClickAction!=null) {
			// The handling of the trailing ';' matters because toJSONButton concatenates the close
			// and notify statements directly after this script. A null script stays null.
			onClickAction = StringUtil.addIfNotEndWith(onClickAction, ';', true);
		}
		this._onClickAction = onClickAction;
	}
	
	public String getOnClickAction() {
		return this._onClickAction;
	}
}
