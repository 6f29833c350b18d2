/*
 * Declares the contract for a unit that renders content for a user within a session. It covers
 * identity and keys, writing content, the main frame area, performing actions on a context
 * document, and release control with a blocking reason and a veto check. It also covers the MDI
 * session-resistant and visualizing flags, properties, workbench navigation, and registering and
 * listing dialogs. Only signatures are given, so call order and state rules come from each
 * implementation.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.html.navigation.WorkbenchNavigation;
import com.brirelin.html.servlet.form.FormInfo;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.divareas.AbstractDivArea;

import java.io.Writer;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RepresentationUnit {

	public boolean isLogin();
	public boolean isEmbedded();
	
	public String getName();
	public String getUserId();
	public IUser getUser();
	public String getUserRole();
	public String getRepresentationKey();
	public void setRepresentationKey(String key);
	public void release();
	/**
	 * Takes a reason string together with the flag, unlike the other boolean setters here.
	 */
	public void setReleaseBlocked(String reason, boolean b);
	public void writeContent(Writer writer);
	public AbstractDivArea getMainFrame();
	public boolean isReleaseBlocked();
	public boolean isReleased();
	public boolean isMDISessionResistent();
	public void setMDISessionResistent(boolean value);
	public String getStream(HttpServletRequest request);
	public void performAction(Document ctxDoc, String string,
			HttpServletRequest request, HttpServletResponse response);
	public String getId();
	public BrireLinSession getSession();
	public void setApplicationContext(String applicationContext);
	public String getApplicationContext();
	public String getUnitID();
	public boolean isVisualizing();
	public void setVisualizing(boolean v);
	public FormInfo getFormInfo();
	public Properties getProperties();
	public void setProperties(Properties props);
	
	
	public void setWorkbenchNavigation(WorkbenchNavigation workbenchNavigation);
	public WorkbenchNavigation getWorkbenchNavigation();
	
	
	/**
	 * Paired with checkReleaseVeto below as its setter counterpart.
	 */
	public void setCheckReleaseVeto(boolean veto);
	
	public boolean checkReleaseVeto();
	public void registerDialog(ShowDialogAction showDialog);
	public List<ShowDialogAction> getDialogs();
	public void init(IUser user);
	public IWorkbenchItem getWorkbenchItem();
	
	


}
