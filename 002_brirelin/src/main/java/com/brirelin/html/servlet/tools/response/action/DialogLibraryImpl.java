/*
 * Abstraction over a client-side dialog library: it writes a ShowDialogAction into the response
 * and supplies the JavaScript that closes a dialog, either the default one or one chosen by id.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.html.servlet.tools.ResponseResult;

import javax.servlet.http.HttpServletRequest;

public interface DialogLibraryImpl {

	public abstract void toProtokol(ShowDialogAction dialogAction, String content, HttpServletRequest request, ResponseResult result);

	public abstract String getDefaultCloseAction();

	public abstract String createDialogCloseAction(String id);

}
