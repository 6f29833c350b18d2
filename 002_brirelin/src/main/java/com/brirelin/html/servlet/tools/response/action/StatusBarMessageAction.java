package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.IDOMHandler;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.ResponseResult;

import javax.servlet.http.HttpServletRequest;

/**
 * Status bar or toast message. It is rendered through createSetMessage when the response is
 * written.
 */
public class StatusBarMessageAction extends AbstractResponseAction implements AJAXResponseAction {
 
	public static final String NLS_MESSAGE_ENTRY_SAVED_SUCCESSFULLY = "message_entry_saved_successfully";

	public static final String NLS_MESSAGE_ENTRY_SAVED_ERROR = "message_entry_saved_error";

	protected String _message;
	protected String _mClass;
	protected String _icon;

	protected IUser _user;

	private boolean _isNofify;

	private boolean _automaticHide = true;

	private boolean _needsReadConfirmation = true;

	private String _title;

	private String _notiUUID;

	private long _createdTime;

	private int _width = -1;

	private int _height = -1;


	public StatusBarMessageAction(IUser user, String message, String icon, String messageClass, String title,
			boolean isNofify, boolean automaticHide, boolean needsReadConfirmation) {
		// No notification id is given, and a created time of -1 is used.
		this(user, message, icon, messageClass, title, isNofify, automaticHide, needsReadConfirmation, null, -1);
	}

	public StatusBarMessageAction(IUser user, String message, String icon, HTMLConstants.NOTIFY_CLASSES messageClass, String title,
			boolean isNofify, boolean automaticHide, boolean needsReadConfirmation, String notiUUID, long createdTime) {
		_message = message;
		_icon = icon;
		_user = user;
		_isNofify = isNofify;
		_automaticHide = automaticHide;
		_needsReadConfirmation = needsReadConfirmation;
		_title = title;
		_notiUUID = notiUUID;
		// A null class falls back to "info". The String constructor below stores the class as
		// given, null included.
		_mClass = messageClass != null ? messageClass.toString() : "info";
		_createdTime = createdTime;
	}

	public StatusBarMessageAction(IUser user, String message, String icon, String messageClass, String title,
			boolean isNofify, boolean automaticHide, boolean needsReadConfirmation, String notiUUID, long createdTime) {
		_message = message;
		_icon = icon;
		_user = user;
		_isNofify = isNofify;
		_automaticHide = automaticHide;
		_needsReadConfirmation = needsReadConfirmation;
		_title = title;
		_notiUUID = notiUUID;
		_mClass = messageClass;
		_createdTime = createdTime;
	}

	@Override
	public void toProtokol(HttpServletRequest request, ResponseResult result) {
		// A width or height of -1 lets the client size the message to its text.
		String resp = AbstractAJAXHTMLResponse.createSetMessage(_user, createMessage(), _icon, _mClass, _title, _isNofify,
				_automaticHide, _needsReadConfirmation, _notiUUID, _createdTime, _width, _height);
		result.add(resp);
	}

	public String getMessage() {
		return _message;
	}

	public IUser getUser() {
		return _user;
	}

	public String getIcon() {
		return _icon;
	}

	/**
	 * toProtokol sends the result of this method, not _message directly, so a subclass can build
	 * the text here.
	 */
	public String createMessage() {
		return _message;
	}

	public static void sendMessage(HttpServletRequest request, IUser user, String header, String message,
			String notificationType) {
		AJAXResponse ajaxResp = getAJAXResponse(request);
		// Falls back to the session user when none is given.
		if (user == null) {
			user = BrireLinSession.getUser(request);
		}
		// Without a response for the request, the message is dropped.
		if (ajaxResp != null) {
			ajaxResp.addAction(new StatusBarMessageAction(user, message, header, notificationType, null, true, true,
					false));
		}
	}

	public static void sendMessage(HttpServletRequest request, IUser user, String header, String message,
			HTMLConstants.NOTIFY_CLASSES notificationType) {
		AJAXResponse ajaxResp = getAJAXResponse(request);
		if (user == null) {
			user = BrireLinSession.getUser(request);
		}
		// The user is resolved before the response is checked, but a null response still sends
		// nothing.
		sendMessage(user, header, message, notificationType, ajaxResp);
	}

	public static void sendMessage(AbstractAJAXHTMLResponse ajaxResp, IUser user, String header, String message,
			HTMLConstants.NOTIFY_CLASSES notificationType) {
		sendMessage(user, header, message, notificationType, ajaxResp);
	}

	/**
	 * sends a status bar message to the response of the given handler
	 * 
	 * @param handler
	 * @param header
	 * @param message
	 * @param notificationType
	 */
	public static void sendMessage(IDOMHandler handler, String header, String message, HTMLConstants.NOTIFY_CLASSES notificationType) {
		// Uses the handler's user and the response bound to the handler.
		sendMessage(handler.getUser(), header, message, notificationType, AJAXResponse.getFrom(handler));
	}

	/**
	 * @param handler
	 * @param header
	 * @param message
	 * @param autoHide
	 * @param needsUserConfirm
	 * @param notificationType
	 */
	public static void sendMessage(IDOMHandler handler, String header, String message, boolean autoHide,
			boolean needsUserConfirm, HTMLConstants.NOTIFY_CLASSES notificationType) {
		sendMessage(handler, header, message, autoHide, needsUserConfirm, notificationType, true);
	}

	/**
	 * send a message via AJAX either to the DOMhander response or to the
	 * request response
	 * 
	 * @param handler
	 * @param header
	 * @param message
	 * @param autoHide
	 * @param needsUserConfirm
	 * @param notificationType
	 * @param useDomResponse
	 */
	public static void sendMessage(IDOMHandler handler, String header, String message, boolean autoHide,
			boolean needsUserConfirm,
			HTMLConstants.NOTIFY_CLASSES notificationType, boolean useDomResponse) {
		AbstractAJAXHTMLResponse resp = null;
		if (useDomResponse) {
			// The DOM-handler response is the default. Otherwise the message goes to the response
			// of the current servlet request.
			resp = AJAXResponse.getFrom(handler);
		} else {
			resp = AJAXResponse.getFrom((HttpServletRequest) BrireLinServletAdapter.getCurrentRequest());
		}
		sendMessage(handler.getUser(), header, message, autoHide, needsUserConfirm, notificationType, resp);
	}

	/**
	 * sends a status bar message to the client dom
	 * 
	 * @param dom
	 * @param header
	 * @param message
	 * @param notificationType
	 */
	public static void sendMessage(Document dom, String header, String message, HTMLConstants.NOTIFY_CLASSES notificationType) {
		sendMessage(dom, header, message, notificationType, true);
	}

	/**
	 * sends a status bar message either to the client dom or to the
	 * request response
	 * 
	 * @param dom
	 * @param header
	 * @param message
	 * @param notificationType
	 * @param useDomResponse
	 */
	public static void sendMessage(Document dom, String header, String message, HTMLConstants.NOTIFY_CLASSES notificationType,
			boolean useDomResponse) {
		AbstractAJAXHTMLResponse resp = null;
		if (useDomResponse) {
			// Uses the DOM's response by default, or the current servlet request's response when
			// useDomResponse is false.
			resp = AJAXResponse.getFromDom(dom);
		} else {
			resp = AJAXResponse.getFrom((HttpServletRequest) BrireLinServletAdapter.getCurrentRequest());
		}
		sendMessage(dom.getUser(), header, message, notificationType, resp);
	}

	/**
	 * sends a status bar message to the client
	 * 
	 * @param user
	 * @param header
	 * @param message
	 * @param notificationType
	 * @param ajaxResp
	 */
	public static void sendMessage(IUser user, String header, String message, HTMLConstants.NOTIFY_CLASSES notificationType,
			AbstractAJAXHTMLResponse ajaxResp) {
		if (ajaxResp != null) {
			// The message hides automatically and needs no read confirmation. It has no
			// notification id and a created time of -1.
			ajaxResp.addAction(new StatusBarMessageAction(user, message, header, notificationType, null, true, true,
					false, null, -1));
		}
	}

	public static void sendMessage(IUser user, String header, String message, boolean autoHide,
			boolean needsUserConfirm,
			HTMLConstants.NOTIFY_CLASSES notificationType, AbstractAJAXHTMLResponse ajaxResp) {
		if (ajaxResp != null) {
			// Same as above, except that hiding and confirmation come from the caller.
			ajaxResp.addAction(new StatusBarMessageAction(user, message, header, notificationType, null, true,
					autoHide, needsUserConfirm, null, -1));
		}
	}

	/**
	 * sets the Toaster message width, -1 (default) means the width relative
	 * to the message length
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		_width = width;
	}

	/**
	 * sets the Toaster message height, -1 (default) means the height
	 * relative to the message length
	 * 
	 * @param height
	 */
	public void setHeight(int height) {
		_height = height;
	}

	/**
	 * gets the Toaster message width, -1 (default) means the width relative
	 * to the message length
	 * 
	 * @return
	 */
	public int getWidth() {
		return _width;
	}

	/**
	 * gets the Toaster message height, -1 (default) means the height
	 * relative to the message length
	 * 
	 * @return
	 */
	public int getHeight() {
		return _height;
	}

}
