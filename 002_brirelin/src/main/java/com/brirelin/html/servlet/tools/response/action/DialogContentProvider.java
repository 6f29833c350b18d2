/*
 * Contract for a dialog's content source. It supplies the dialog HTML, title, size, help text and
 * buttons, is tied to its ShowDialogAction and user, and handles the dialog's requests through
 * perform, performOK and performCancel. startVisualizing fills the template data, stopVisualizing
 * receives the action and request, release frees the provider, and findDialogActionButton looks up
 * a button by id.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.ContentProvider;
import com.brirelin.html.servlet.HTMLDOMHandler;
import com.brirelin.html.servlet.tools.ResponseResult;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface DialogContentProvider extends ContentProvider {
	
	/**
	 * Shared constant -2, distinct from the -1 defaults that DialogActionButton uses for position
	 * and hotkey.
	 */
	public static final int NOT_INITIALIZED = -2;

	public abstract String getDialogContent();

	public abstract void setBaseType(Type baseType);

	public abstract String getOKAction();

	public abstract String getCloseAction();

	public abstract String getCancelAction();

	public abstract String getTitle();
	
	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void writeTemplateData(Map templateData);

	public abstract String getHelpContent();

	public abstract void getAJAXResponse(ResponseResult result);

	public abstract void handleButtonUpdate(AbstractResponseAction action);

	public abstract StringBuffer perform(HttpServletRequest request, String actionName);

	public abstract String getID();

	public abstract void release();

	public abstract void startVisualizing(Map<String, Object> templateData);
	
	public void setShowDialogAction(ShowDialogAction dialogAction);

	public abstract void doCancel();

	public abstract List<DialogActionButton> getDialogActionButtons();

	
	public HTMLDOMHandler getContentHandler();
	
	public Type getBaseType();

	public abstract StringBuffer performOK(HttpServletRequest request);

	public abstract StringBuffer performCancel(HttpServletRequest request);

	public abstract void setUser(IUser user);

	public abstract void stopVisualizing(ShowDialogAction dialogAction, HttpServletRequest request);

	public abstract boolean isRemoveDialogAfterButtonAction();

	public abstract DialogActionButton findDialogActionButton(String id);

}
