/*
 * Tracks live sessions in a static ConcurrentHashMap that maps each HttpSession to the id it had
 * at creation. sessionCreated adds entries, and sessionDestroyed, removeRunninSession and
 * removeZombies drop them. Most query methods walk a MapHelper snapshot of the map and read each
 * session's "brirelin" attribute as a BrireLinSession. They filter by user, mandant or session id,
 * and log and skip sessions that throw IllegalStateException, which the servlet API throws for
 * invalidated sessions. On destruction, the LOGOUT_BY_USER and FORCED_KILL attributes decide
 * whether timeout() runs before destroy(). getUserStatistics turns the same walk into role counts,
 * overall and per mandant.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.DoubleKeyHashtable;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.statistic.MandantStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.json.JSONArray;

/**
 * Keeps a registry of live HTTP sessions mapped to their ids and answers lookups over their
 * "brirelin" attributes.
 */
public class BrireLinSessionListener implements HttpSessionListener
{
	/** parameter for session destroyed */
    public static final String LOGOUT_BY_USER = "logoutByUser";
    /**
     * Read in sessionDestroyed as a String attribute through StringUtil.isTrue, the same way as
     * LOGOUT_BY_USER. When true, timeout() is skipped and only destroy() runs. A value of any
     * other type fails the String cast.
     */
    public static final String FORCED_KILL = "forcedKill";

    /** running sessions */
    private static Map<HttpSession,String> _runningSessions = new ConcurrentHashMap<HttpSession,String>();

	/**
	 * Registers a newly created session as running.
	 */
	public void sessionCreated(HttpSessionEvent hse)
	{
		if (hse != null && hse.getSession() != null) {
			HttpSession session = hse.getSession();
			// Adding a key that is already present replaces its value. The value is the id as it
			// was when the session was created.
			getRunningSessionInternal().put(session , session.getId() );
			LogRegistry.getInstance().info(BrireLinSession.class, "add session:"+ session.getId(), LogFilterContext.SessionHandlingAdd);
		}
	}

	/**
	 * @see
	 * 	javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
	 * @param hse
	 */
	public void sessionDestroyed(HttpSessionEvent hse)
	{
		BrireLinSession brirelin = null;
		boolean isTimeout = false;
		boolean logoutByUser = false;
        boolean forcedKill = false;
		
		if (hse != null && hse.getSession() != null)
		{
			// The timeout and the two flags are read before the entry is removed, while the
			// session still answers these calls. checkTimeout turns any exception into false.
			isTimeout = checkTimeout(hse);
			logoutByUser = StringUtil.isTrue((String)hse.getSession().getAttribute(LOGOUT_BY_USER));
            forcedKill = StringUtil.isTrue((String)hse.getSession().getAttribute(FORCED_KILL));
			
            // The registry entry is removed before the BrireLin session is released, so later
            // queries no longer see it.
            removeRunninSession(hse.getSession());
            
			if (LogRegistry.getInstance().logInfos()) {
				LogRegistry.getInstance().info(BrireLinSessionListener.this.getClass(), "Release Representations (Session was destroyd. Id : "+hse.getSession().getId()+")");
			}
		}
		else
		{	
			if (LogRegistry.getInstance().logInfos()) {
				LogRegistry.getInstance().error(BrireLinSessionListener.this.getClass(), "Can't remove session: tomcat session is null or has no id!");
			}
		}

		// destroy always runs when a "brirelin" attribute exists. timeout runs first unless the
		// kill was forced, and then only on a timeout or when the user did not log out.
		if ((brirelin = getBrireLinSession(hse.getSession())) != null)
		{
            if (!forcedKill)
            {
    			if (isTimeout || ! logoutByUser)
    			{
    				// call application code to release resource which are not automatically done
    				// by the session close (for example a backend connection)
    				brirelin.timeout();
    			}
            }

			brirelin.destroy();
		}
	}

	/**
	 * Public so that code outside the listener can drop a session. Removing a session that is not
	 * registered leaves the map unchanged but still writes the log line.
	 */
	public static void removeRunninSession(HttpSession session)
	{
		getRunningSessionInternal().remove(session);
		LogRegistry.getInstance().info(BrireLinSession.class, "remove session:"+session.getId(), LogFilterContext.SessionHandlingRemove);
	}

	private boolean checkTimeout(HttpSessionEvent hse)
	{
		boolean isTimeout = false;
		
		try
		{
			// E.g. last access 1,000,000 ms with a 1800 s interval gives expiry 2,800,000 ms. The
			// product is computed in long.
			long expiry = hse.getSession().getLastAccessedTime() + ( (long) hse.getSession().getMaxInactiveInterval() * 1000 );
			// Equal times count as expired: expiry 2,800,000 with the clock at 2,800,000 gives
			// true.
			isTimeout = expiry <= System.currentTimeMillis();
		} catch( Exception e ) {}
		
		return isTimeout;
	}
	
   /**
    * Returns a HashMap copy, so callers can change or iterate it without touching the registry.
    * The HttpSession objects in the copy are the live ones.
    */
   public static Map<HttpSession,String> getRunningSessions()
   {
        HashMap<HttpSession,String> result = new HashMap<HttpSession,String>(getRunningSessionInternal());

        return result;
    }
	
	/**
	 * 
	 * @return map of running sessions to their ids
	 */
	private static Map<HttpSession,String> getRunningSessionInternal()
	{
		return _runningSessions;
	}

	public static List<HttpSession>  getAllRunningHTTPSessions() {
	    // ConcurrentHashMap does not use its own monitor. This lock therefore only excludes other
	    // blocks that synchronize on the same map, such as the two getAllRunningJaxSessions
	    // methods, and not put or remove.
	    synchronized (getRunningSessionInternal()) {
	        return MapHelper.toListForKey(getRunningSessionInternal());
	    }
	}

	/**
	 * Matches by IUser.equals, so a user logged in through several sessions gets all of them back.
	 * Sessions whose user is null are skipped.
	 */
	public static List<BrireLinSession> getRunningSessions(IUser user) {
		List<Map.Entry<HttpSession,String>> rSessions = MapHelper.toListForEntrySet(getRunningSessionInternal());
		List<BrireLinSession> result = new ArrayList<BrireLinSession>();
		
		for (int r = 0; r < rSessions.size(); r++)
		{
			Map.Entry<HttpSession,String> sEntry = rSessions.get(r);
			HttpSession session = sEntry.getKey();

			try
			{
				BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");

				if (brirelinSession != null)
				{
					IUser sessUser = brirelinSession.getUser();

					if (sessUser != null && (sessUser.equals(user)) )
					{	
						result.add(brirelinSession);
					}
				}
			} catch (IllegalStateException ex) {
			    LogRegistry.getInstance().error(BrireLinSessionListener.class, ex.getMessage(), LogFilterContext.Error);
			}
		}
		
		return result;
	}

	/**
	 * Adds one element per BrireLin session, so a user with two sessions appears twice. A session
	 * whose getUser() returns null adds a null element.
	 */
	public static List<IUser> getAllRunningUsers() {
		List<Map.Entry<HttpSession,String>> rSessions = MapHelper.toListForEntrySet(getRunningSessionInternal());
		List<IUser> result = new ArrayList<IUser>();
		
		for (int r = 0; r < rSessions.size(); r++)
		{
			Map.Entry<HttpSession,String> sEntry = rSessions.get(r);
			HttpSession session = sEntry.getKey();

			try
			{
				BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");

				if (brirelinSession != null)
				{
					result.add(brirelinSession.getUser());
				}
			} catch (IllegalStateException ex) {
			    LogRegistry.getInstance().error(BrireLinSessionListener.class, ex.getMessage(), LogFilterContext.Error);
			}
		}
		
		return result;
	}

	/**
	 * Keys the table by mandant id, then user id. Sessions whose user, mandant id or user id is
	 * null are left out, and several sessions of one user share one key pair.
	 */
	public static DoubleKeyHashtable getAllRunningJaxSessions() {
		List<Map.Entry<HttpSession,String>> rSessions = null; 
		synchronized (getRunningSessionInternal()) {
			rSessions = MapHelper.toListForEntrySet(getRunningSessionInternal());
		}	
		DoubleKeyHashtable result = new DoubleKeyHashtable();
		
		for (int r = 0; r < rSessions.size(); r++) {
			Map.Entry<HttpSession,String> sEntry = rSessions.get(r);
			HttpSession session = sEntry.getKey();

			try {
				BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");

				if (brirelinSession != null) {
					com.brirelin.core.access.IUser usr = brirelinSession.getUser();
					
					if ( usr != null && usr.getMandantID() != null && usr.getId() != null ) {
						result.put(usr.getMandantID(), usr.getId(), brirelinSession);
					}
				}
			} catch (IllegalStateException ex) {
			    LogRegistry.getInstance().error(BrireLinSessionListener.class, ex.getMessage(), LogFilterContext.Error);
			}
		}

		return result;
	}
	
	public static void getAllRunningJaxSessions(JSONArray results, String mandantName) {
	    getAllRunningJaxSessions(results, mandantName, null, null);
	}

    /**
     * sessionIDs and userIDs are comma-separated lists. With both null, every session of the
     * mandant is added; otherwise a session is added when it matches either list. mandantName "*"
     * matches all mandants, and any other value is compared with the user's mandant name. For
     * example, "*" with sessionIDs "a,b" and userIDs "u1" appends sessions a and b plus every
     * session of u1, each as its toJSON() object. Results are appended; the array is not cleared
     * first.
     */
    public static void getAllRunningJaxSessions(JSONArray results, String mandantName, String sessionIDs, String userIDs) {
        
        Set<String> sessionIDSet = (sessionIDs != null) ? MapHelper.toHashset(StringUtil.split(sessionIDs, ","), false) : null;
        Set<String> userIDSet = (userIDs != null) ? MapHelper.toHashset(StringUtil.split(userIDs, ","), false) : null;
        
        List<Map.Entry<HttpSession,String>> rSessions = null; 
        
        synchronized (getRunningSessionInternal()) {
            rSessions = MapHelper.toListForEntrySet(getRunningSessionInternal());
        }
        
        for (int r = 0; r < rSessions.size(); r++) {
            Map.Entry<HttpSession,String> sEntry = rSessions.get(r);
            HttpSession session = sEntry.getKey();

            try {
                BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");

                if (brirelinSession != null) {
                    com.brirelin.core.access.IUser usr = brirelinSession.getUser();
                    
                    // Users without a mandant id or user id are skipped here, even though the
                    // filters below use the mandant name and the user id.
                    if ( usr != null && usr.getMandantID() != null && usr.getId() != null ) {
                        if ( "*".equals(mandantName) || StringUtil.equals(mandantName, usr.getMandantName()) ) {
                            if (sessionIDSet == null && userIDSet == null) {
                                results.put(brirelinSession.toJSON());
                            }
                            else {
                                boolean add = false;

                                if (sessionIDSet != null && sessionIDSet.contains(brirelinSession.getSessionID())) {
                                    add = true;
                                }
                                
                                if (userIDSet != null && brirelinSession.getUser() != null && userIDSet.contains(brirelinSession.getUser().getId())) {
                                    add = true;
                                }
                                
                                if (add) {
                                    results.put(brirelinSession.toJSON());
                                }
                            }
                        }
                    }
                }
            } catch (IllegalStateException ex) {
                LogRegistry.getInstance().error(BrireLinSessionListener.class, ex.getMessage(), LogFilterContext.Error);
            }
        }
    }
	
	/**
	 * Joins the per-user lookups, so a user listed twice yields their sessions twice. A null list
	 * gives an empty result.
	 */
	public static List<BrireLinSession> getRunningSessions(List<IUser> users) {
		List<BrireLinSession> result = new ArrayList<BrireLinSession>();
		
		if (users != null) {
			for (int u = 0; u < users.size(); u++) {
				IUser user = users.get(u);
				
				result.addAll(getRunningSessions(user) );
			}
		}
		return result;
	}

	/**
	 * Each row holds a mandant id at index 0 and a user id at index 1. Rows with either value null
	 * are skipped, and a row with fewer than two elements throws ArrayIndexOutOfBoundsException.
	 * The lookup table is built even when users is null.
	 */
	public static List<BrireLinSession> getRunningSessions(String[][] users) {
		DoubleKeyHashtable usrs = getAllRunningJaxSessions();
		List<BrireLinSession> result = new ArrayList<BrireLinSession>();
		
		if (users != null) {
			for (int u = 0; u < users.length; u++) {
				if ( users[u][0] != null && users[u][1] != null ) {
					BrireLinSession sess = (BrireLinSession) usrs.get(users[u][0], users[u][1]);
					if (sess != null) {
						result.add(sess);
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * The same lookup, with one mandant id for every user id. Unlike the String[][] overload, the
	 * table is built only when users is non-null, and null ids are skipped.
	 */
	public static List<BrireLinSession> getRunningSessions(String mandantID, String[] users) {
		List<BrireLinSession> result = new ArrayList<BrireLinSession>();
		
		if (users != null) {
			DoubleKeyHashtable usrs = getAllRunningJaxSessions();
			
			for (int u = 0; u < users.length; u++) {
				if ( users[u] != null ) {
					BrireLinSession sess = (BrireLinSession) usrs.get(mandantID, users[u]);
					if (sess != null) {
						result.add(sess);
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * A null session gives null. On an invalidated session getAttribute throws
	 * IllegalStateException, which getUserStatistics catches.
	 */
	private static BrireLinSession getBrireLinSession (HttpSession session)
	{
		if (session != null)
		{
			return (BrireLinSession) session.getAttribute("brirelin");
		}
		else
		{
			return null;
		}
	}

	/**
	 * Drops registry entries whose session has no "brirelin" attribute. Sessions that throw
	 * IllegalStateException stay registered.
	 */
	public static void removeZombies()
	{
		// Works on a snapshot list, so removing entries from the map does not disturb the loop.
		List<Map.Entry<HttpSession,String>> rSessions = MapHelper.toListForEntrySet(getRunningSessionInternal());
		
		for (int r = 0; r < rSessions.size(); r++)
		{
			Map.Entry<HttpSession,String> sEntry = rSessions.get(r);
			HttpSession session = sEntry.getKey();

			try
			{
				BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");

				if (brirelinSession == null)
				{
					LogRegistry.getInstance().info(BrireLinSession.class, "remove zombie jaxSession: "+sEntry.getKey(), LogFilterContext.SessionHandlingRemove);
					BrireLinSessionListener.removeRunninSession(sEntry.getKey() );
				}
			}
			catch (IllegalStateException ex) {}
		}
	}

	/**
	 * Scans every entry, so with duplicate ids the last match found wins. Returns null if nothing
	 * matches or the match has no BrireLin session.
	 */
	public static IUser getUserFromSessionID(String sessionID)
	{
		IUser user = null;
		if ( sessionID != null ) {
			Map<HttpSession,String> sessions = getRunningSessionInternal();
			Set<Map.Entry<HttpSession,String>> entries = sessions.entrySet();
			for (Map.Entry<HttpSession,String> entry : entries) {
				// ConcurrentHashMap never stores null values, so getValue() here is never null.
				if ( entry.getValue().equals(sessionID) )
				{
					HttpSession session = entry.getKey();
					BrireLinSession jaxSession = getBrireLinSession(session);
					if ( jaxSession != null ){
						user = jaxSession.getUser();
					}
				}
			}
		}
		return user;
	}

    public static List<MandantStatistics> getUserStatistics()
    {
        List<MandantStatistics> result = new ArrayList<MandantStatistics>();
        IUser user = null;
        MandantStatistics overall = new MandantStatistics();
        Map<String,MandantStatistics> perMandant = new HashMap<String,MandantStatistics>();

        // Iterates the live map directly. ConcurrentHashMap iterators do not throw on concurrent
        // change, but may or may not reflect sessions added or removed during the walk.
        Map<HttpSession,String> sessions = getRunningSessionInternal();
        Set<Map.Entry<HttpSession,String>> entries = sessions.entrySet();
        
        for (Map.Entry<HttpSession,String> entry : entries)
        {
            HttpSession session = entry.getKey();
            BrireLinSession jaxSession = null;
            // Only the attribute read is guarded. A session whose attribute access throws is
            // logged and left out of every count.
            try {
                jaxSession = getBrireLinSession(session);
            } catch (IllegalStateException ex) {
                LogRegistry.getInstance().error(BrireLinSessionListener.class, ex.getMessage(), LogFilterContext.Error);
                continue;
            }
            
            if ( jaxSession != null ) {
                user = jaxSession.getUser();
                
                if ( user != null ) {
                    // Grouped by mandant id. The group's name and service call count come from the
                    // first user seen for that mandant, and the calls are looked up by mandant
                    // name only once.
                    MandantStatistics mandantStat = perMandant.get(user.getMandantID());
                    
                    if ( mandantStat == null ) {
                        mandantStat = new MandantStatistics(user.getMandantID(), user.getMandantName());
                        perMandant.put(user.getMandantID(), mandantStat);
                        mandantStat.setServiceCalls(BrireLinSession.getMandantCallCount(user.getMandantName()));
                    }
                    
                    // role numbers: system roles are counted overall only
                    switch (user.getRoleAsNumber()) {
                    
                        case -200: {
                            overall.incrementSystemInternalUsers();
                            break;
                        }
                    
                        case -100: {
                            overall.incrementSystemDevUsers();
                            break;
                        }
                    
                        case 0: {
                            overall.incrementSystemUsers();
                            break;
                        }
                    
                        case 100: {
                            overall.incrementAdminUsers();
                            mandantStat.incrementAdminUsers();
                            break;
                        }
                    
                        case 200: {
                            overall.incrementGroupAdminUsers();
                            mandantStat.incrementGroupAdminUsers();
                            break;
                        }
                    
                        // Roles 100, 300 and 350 all count as admin users, both overall and for
                        // the mandant. For example, one user of each role in mandant M gives M
                        // three admin users.
                        case 300: {
                            overall.incrementAdminUsers();
                            mandantStat.incrementAdminUsers();
                            break;
                        }
                    
                        case 350: {
                            overall.incrementAdminUsers();
                            mandantStat.incrementAdminUsers();
                            break;
                        }
                    
                        case 400: {
                            overall.incrementRegularUsers();
                            mandantStat.incrementRegularUsers();
                            break;
                        }
                    
                        case 500: {
                            overall.incrementPublicUsers();
                            mandantStat.incrementPublicUsers();
                            break;
                        }
                    
                        // A role number without a case here is counted nowhere, although the
                        // user's mandant entry has already been created above.
                        case 600: {
                            overall.incrementAnonymouseUsers();
                            mandantStat.incrementAnonymouseUsers();
                            break;
                        }
                    }
                }
                else {
                    // A BrireLin session without a user counts only overall, as a phantom user.
                    overall.incrementPhantomUsers();
                }
            }
        }
        
        // The overall totals are always the first element. The per-mandant entries follow in
        // HashMap order, which is unspecified.
        result.add(overall);
        result.addAll(perMandant.values());
        
        return result;
    }

	public static BrireLinSession getSessionFromID(String sessionID)
	{
		BrireLinSession jaxSession = null;
		if ( sessionID != null ) {
			Map<HttpSession,String> sessions = getRunningSessionInternal();
			Set<Map.Entry<HttpSession,String>> entries = sessions.entrySet();
			for (Map.Entry<HttpSession,String> entry : entries) {
				if ( entry.getValue().equals(sessionID) )
				{
					HttpSession session = entry.getKey();
					// Unlike getUserFromSessionID, the result is overwritten on every match, even
					// with null. When ids repeat, the last matching entry decides, even if it has
					// no "brirelin" attribute.
					jaxSession = getBrireLinSession(session);
				}
			}
		}
		return jaxSession;
	}
}
