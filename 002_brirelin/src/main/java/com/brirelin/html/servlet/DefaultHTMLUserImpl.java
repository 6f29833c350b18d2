/*
 * Minimal IUser built on DefaultUserImpl. Workbench, scope, NLS, notifications, login and session
 * lookups return null or 0, and setters and lifecycle calls do nothing, so callers must handle
 * null results. Only the current session carries state.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.access.AccessScope;
import com.brirelin.core.access.DefaultUserImpl;
import com.brirelin.core.xui.NLS;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DefaultHTMLUserImpl extends DefaultUserImpl implements IUser
{
	
	/**
	 * Held weakly, so this user does not keep the session alive. getCurrentSession returns null
	 * when no session was set or the session has been collected.
	 */
	private WeakReference<BrireLinSession> _currentSession = null;
	public DefaultHTMLUserImpl()
	{
		
	}
	
	public DefaultHTMLUserImpl(String language)
	{
		super(language);
	}
	
	public Object clone()
	{
		return super.clone();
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

	public List getNotifications(boolean replace, boolean workbenchNotes,
	                             boolean unreadOnly)
	{
		return null;
	}

	public void timeout(BrireLinSession brireLinSession)
	{
	}

	public void setCredentialedRole()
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

	public BrireLinSession getCurrentSession()
	{
		if (_currentSession != null)
		{
			return _currentSession.get();
		}
		else
		{
			return null;
		}
	}

	public void init(HttpServletRequest request)
	{
	}
	public String getOriginLink() 
	{
		return null;
	}

}
