package com.brirelin.html.servlet;

import com.brirelin.core.xui.NLS;

import java.util.Hashtable;
import java.util.List;

/**
 * Holds a user's units and items, keyed by action name, plus NLS text lookup for them.
 */
public interface IWorkbench {
    // MathValue to read Item
    public static final String MATH_VAR_WORKBENCH_ITEM = "WORKBENCH_ITEM";

    public IUser getUser();

    public List getWorkbenchUnits();

    /**
     * getItem, getAction and addAction all key on the action name.
     */
    public IWorkbenchItem getItem(String actionName);

    public void addAction(String actionName, IWorkbenchItem workbenchRes);

    public IWorkbenchItem getAction(String actionName);

    /**
     * Selection is set by action name but read back as the item.
     */
    public void setSelectedItem(String actionName);

    public IWorkbenchItem getSelectedItem();

    public String getNLSActionName(String propertyKey, String[] args);

    public NLS getNLS();

    public String getNLS(String nls);

    public String getNLS(String nls, String[] arg);

    /**
     * useGeneralName is the only difference from the two-argument getNLS.
     */
    public String getNLS(String key, String[] params, boolean useGeneralName);

    /**
     * NLS text is reloaded for the given user; releaseNLS drops one file by name.
     */
    public void reInitNLS(IUser user);

    public void releaseNLS(String nlsFilename);

    public Hashtable getActions();

    public void addUnit(IWorkbenchUnit group);

    public String getNLSName(IWorkbenchUnit unit);

    public String getNLSDescription(IWorkbenchUnit unit);

    public String getNLSTooltip(IWorkbenchUnit unit);

    public String getNLSName(IWorkbenchItem action);

    public String getNLSTooltip(IWorkbenchItem action);

    /**
     * Gets the usingTemplates attribute of the IWorkbench interface
     *
     * @return The usingTemplates value
     */
    public boolean isUsingTemplates();

    /**
     * Gets the privateTemplates attribute of the IWorkbench interface
     *
     * @return The privateTemplates value
     */
    public List getPrivateTemplates();

    /**
     * Gets the groupTemplates attribute of the IWorkbench interface
     *
     * @return The groupTemplates value
     */
    public List getGroupTemplates();

    /**
     * Gets the templates attribute of the IWorkbench interface
     *
     * @return The templates value
     */
    public List getAllTemplates();

    public void releaseTemplateCache();

    /**
     * Sets the session attribute of the IWorkbench interface
     *
     * @param session The new session value
     */
    public void setSession(BrireLinSession session);

    /**
     * Gets the session attribute of the IWorkbench interface
     *
     * @return The session value
     */
    public BrireLinSession getSession();

    public void release();
}
