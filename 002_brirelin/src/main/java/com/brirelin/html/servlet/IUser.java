package com.brirelin.html.servlet;

import com.brirelin.core.access.AccessScope;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Web-layer user: adds workbench, sessions, notifications and persistence hooks to the core IUser.
 */
public interface IUser extends com.brirelin.core.access.IUser {
    public abstract AccessScope getDefaultScope();

    /**
     * Gets the workbench attribute of the IUser interface
     *
     * @return The workbench value
     */
    public IWorkbench getWorkbench();

    /**
     * Sets the workbench attribute of the IUser interface
     *
     * @param wb The new workbench value
     */
    public void setWorkbench(IWorkbench wb);

    /**
     * Sets the usedServiceTime attribute of the IUser object
     *
     * @param usedServiceTime The new usedServiceTime value
     */
    public void setUsedServiceTime(long usedServiceTime);

    /**
     * Gets the usedServiceTime attribute of the IUser object
     *
     * @return The usedServiceTime value
     */
    public long getUsedServiceTime();

    /**
     * Gets the serverLink attribute of the IUser object
     *
     * @return The serverLink value
     */
    public String getServerLink();

    /**
     * Gets the originLink attribute of the IUser object
     *
     * @return The originLink value
     */
    public String getOriginLink();

    /**
     * The three flags select which notifications are returned. The raw List fixes no element type.
     */
    public List getNotifications(boolean onlyNew, boolean withDetails,
                                 boolean includeFromArchive);

    /**
     * Takes the affected session, since one user may own several (see findSessions and
     * getCurrentSession).
     */
    public void timeout(BrireLinSession session);

    /**
     * isLogout tells the implementation whether the save happens at logout.
     */
    public void saveUIPersistency(boolean isLogout);

    /**
     * Gets the login attribute of the IUser object
     *
     * @return The login value
     */
    public Date getLogin();

    /**
     * Sets the credentialedRole attribute of the IUser object
     */
    public void setCredentialedRole();

    /**
     * Finds the sessions of the IUser object
     *
     * @return The sessions
     */
    public List<BrireLinSession> findSessions();

    /**
     * Gets the currentSession attribute of the IUser object
     *
     * @return The currentSession value
     */
    public BrireLinSession getCurrentSession();

    public void init(HttpServletRequest request);
}
