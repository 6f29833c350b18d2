/*
 * Turns a ShowDialogAction into the JSON options object for the client-side BootstrapDialog
 * library and adds it to the ResponseResult under the showDialogBootstrap key. toProtokol calls
 * the action-based serializeBootstrap, which builds the option fields and then lets
 * serializeBootstrapDialogButtons add the buttons, each rendered by
 * DialogActionButton.toJSONButton. A second serializeBootstrap overload takes plain values and
 * returns a javascript: URL that calls BootstrapDialog.show. The close-action methods supply the
 * JavaScript statements that button actions use to close a dialog.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.ResponseResult;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class BootstrapDialogLibraryImpl implements DialogLibraryImpl {



	/**
	 * Created on first use by getInstance; the private constructor makes getInstance the only way
	 * to obtain it.
	 */
	private static BootstrapDialogLibraryImpl _instance = null;

	private BootstrapDialogLibraryImpl() {
	}

	public static BootstrapDialogLibraryImpl getInstance() {
		if (_instance == null) {
			_instance = new BootstrapDialogLibraryImpl();
		}

		return _instance;
	}

	@Override
	public void toProtokol(ShowDialogAction dialogAction, String content, HttpServletRequest request,
			ResponseResult result) {
		// The dialog's own ID is passed as dialogID, so each button's notify call targets this
		// dialog.
		result.add("showDialogBootstrap", dialogAction.getDivID(), serializeBootstrap(dialogAction, content, dialogAction.getID()));
	}

	public static String serializeBootstrap(ShowDialogAction dialogAction,String message, String dialogID) {
		ShowDialogAction.NOTIFICATION_TYPE msgType = dialogAction.getNotificationType();
		StringBuffer js = new StringBuffer();
		JSONObject out = new JSONObject();
		// The class always starts with the JAX-MARKER marker, followed by a type class. For a type
		// constant named X and the dialog class 'wide', the result is 'JAX-MARKER jax-x-dialog
		// wide', with ' modal-draggable' added when the dialog is draggable.
		StringBuilder cssClass = new StringBuilder("JAX-MARKER");
		cssClass.append(" ");
		cssClass.append("jax-" + msgType.name().toLowerCase() + "-dialog");
		if (dialogAction.getDialogClass() != null) {
			cssClass.append(" ");
			cssClass.append(dialogAction.getDialogClass());
		}
		if (dialogAction.getTitle()!=null) {
			out.put("title", dialogAction.getTitle());
		}
		if (message != null) {
			message = StringUtil.removeCarriageReturnTab(message);
		}
		// The resize and drag scripts travel inside the dialog body, so they must be appended
		// before the message is put into the JSON below.
		if (dialogAction.isResizeable()) {
			message = StringUtil.append(message, "<script>$jax('.modal-content').resizable({alsoResize: \".modal-body\"});</script>");
		}
		// Dragging needs both the JSON flag and the modal-draggable class, because the appended
		// script selects '.modal-draggable .modal-dialog'.
		if (dialogAction.isDragable()) {
			message = StringUtil.append(message, "<script>$jax('.modal-draggable .modal-dialog').draggable({handle: \".modal-header\"});</script>");
			out.put("draggable", true);
			cssClass.append(" modal-draggable");
		}

		if (message != null) {
			out.put("message", message);
		}
		out.put("cssClass", cssClass.toString());
		
		if (msgType!=null) {
			out.put("type", msgType.toString());
		}

		if (!dialogAction.showDialogClose()) {
			out.put("closable", false);
		}

		out.put("container", "jax-marker-body-elements");

		if (dialogAction.getWidth() > 0) {
			out.put("width", dialogAction.getWidth());
		}

		if (dialogAction.getHeight() > 0) {
			out.put("height", dialogAction.getHeight());
		}

		if (dialogAction.getID() != null) {
			out.put("id", dialogAction.getID());
		}

		out.put("animate", dialogAction.isAnimated());
		
		// Dialog-Buttons
		serializeBootstrapDialogButtons(dialogAction, out, dialogID);

		js.append(out.toString());
		return js.toString();
	}

	/**
	 * Unlike the action-based variant, this one adds no JAX-MARKER class, no scripts and no
	 * buttons, and it puts the custom class in front of the type class.
	 */
	public static String serializeBootstrap(ShowDialogAction.NOTIFICATION_TYPE msgType, String title, String message,
			String dialogID, boolean showDialogClose, boolean isDragable, String dialogClass, int width, int height,
			boolean isAnimated) {
		StringBuffer js = new StringBuffer("javascript:BootstrapDialog.show(");
		JSONObject out = new JSONObject();
		if (title != null) {
			out.put("title", title);
		}
		if (message != null) {
			out.put("message", StringUtil.removeCarriageReturnTab(message));
		}
		if (msgType != null) {
			out.put("type", msgType.toString());
		}

		if (!showDialogClose) {
			out.put("closable", false);
		}

		if (isDragable) {
			out.put("draggable", true);
		}

		String cssClass = "jax-" + msgType.name().toLowerCase() + "-dialog";
		if (dialogClass != null) {
			cssClass = dialogClass + " " + cssClass;
		}
		out.put("cssClass", cssClass);

		if (width > 0) {
			out.put("width", width);
		}
		if (height > 0) {
			out.put("height", height);
		}

		if (dialogID != null) {
			out.put("id", dialogID);
		}

		out.put("animate", isAnimated);
		
		js.append(out.toString());
		js.append(");");
		return js.toString();
	}

	public static void serializeBootstrapDialogButtons(ShowDialogAction dAction, JSONObject out, String dialogID) {
		List<DialogActionButton> dialogActionButtons = dAction.getDialogActionButtons();
		if (dialogActionButtons != null && dialogActionButtons.size() > 0) {
			JSONArray buttons = new JSONArray();
			// Sorts the list returned by the action in place, in ascending position through
			// DialogActionButton.compareTo, so the buttons appear in that order. A null or empty
			// list adds no buttons key.
			Collections.sort(dialogActionButtons);
			
			for (int d = 0; d < dialogActionButtons.size(); d++) {
				DialogActionButton aAB = dialogActionButtons.get(d);
				JSONObject button = aAB.toJSONButton(dialogID);
				buttons.put(button);
			}
			out.put("buttons", buttons);
		}
	}

	/**
	 * Refers to the dialogItself parameter that DialogActionButton.toJSONButton declares in each
	 * generated button function.
	 */
	public final static String JAVASCRIPT_MODAL_DIALOG_BOOTSTRAP_CLOSE = "dialogItself.close();";
	@Override
	public String getDefaultCloseAction() {
		return JAVASCRIPT_MODAL_DIALOG_BOOTSTRAP_CLOSE;
	}

	@Override
	public String createDialogCloseAction(String id) {
		// The id is inserted unquoted, so it must already be a JavaScript expression: the quoted
		// 'd1' gives BootstrapDialog.dialogs['d1'].close();.
		return "BootstrapDialog.dialogs[" + id + "].close();";
	}


}
