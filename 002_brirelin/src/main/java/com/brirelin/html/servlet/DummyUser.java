/*
 * Placeholder IUser on top of DefaultUserImpl. The optional language goes to the superclass
 * constructor, and each method declared here returns null or 0 or does nothing. Code that receives
 * it must therefore cope with a missing workbench, NLS, scope and session.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.access.AccessScope;
import com.brirelin.core.access.DefaultUserImpl;
import com.brirelin.core.util.Locale;
import com.brirelin.core.xui.NLS;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DummyUser extends DefaultUserImpl implements IUser
{
	String _language = null;

    Locale _locale;
	public DummyUser()
	{
		
	}

	public DummyUser(String language)
	{
		super(language);
	}

	public AccessScope getDefaultScope()
	{
		return null;
	}

	public IWorkbench getWorkbench()
	{
		return null;
	}


	public NLS getNLS()
	{
		return null;
	}

	public void setWorkbench(IWorkbench workbench)
	{
	}

	public void setUsedServiceTime(long time)
	{
	}

	public long getUsedServiceTime()
	{
		return 0;
	}
	
	public String getServerLink()
	{
		return null;
	}

	public void setCredentialedRole()
	{
	}

	public List getNotifications(boolean replace, boolean workbenchNotes,
	                             boolean unread)
	{
		return null;
	}

	public void timeout(BrireLinSession brireLinSession)
	{
	}

	public void saveUIPersistency(boolean todo)
	{
	}

	public Date getLogin()
	{
		return null;
	}


	public List<BrireLinSession> findSessions()
	{
		return null;
	}

	/**
	 * Unlike DefaultHTMLUserImpl, this user tracks no session at all.
	 */
	public BrireLinSession getCurrentSession()
	{
		return null;
	}

	public void init(HttpServletRequest request)
	{
	}
	public String getOriginLink() 
	{
		return null;
	}

}
