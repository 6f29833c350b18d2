package com.brirelin.core.dom;

import com.brirelin.core.access.IUser;
import com.brirelin.core.util.ResourceInfo;

import java.util.Properties;

import org.json.JSONObject;

/**
 * Supplies a Document together with its form ID, user, client properties and resource info.
 */
public interface IDOMHandler {

	public static final String DOM_HANDLER_KEY = "domHandler";
    public void registerWorkflowID(String transitionID);
    public String getFormID();
    public IUser getUser();
    public Properties getClientProperties();
    public boolean hasDOM();
    public boolean isSearch();
    public Document getDOM();
    public ResourceInfo getResourceInfo();

    /**
     * true if the content holds a marker for a custom workflow control
     */
    public boolean hasCustomWorkflowControl(String content);

    /**
     * Replaces the workflow control markers of the content (text or markup) and returns it.
     */
    public <T> T handleWorkflowControlMarker(T content);

    /**
     * Called when rendering the form fails.
     */
    public void handleRenderingError(Exception e);

    /**
     * Returns information on the handler's state (for info views).
     */
    public JSONObject getInfo();
}
