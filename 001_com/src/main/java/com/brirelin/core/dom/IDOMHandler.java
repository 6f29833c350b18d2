package com.brirelin.core.dom;

import com.brirelin.core.access.IUser;
import com.brirelin.core.util.ResourceInfo;

import java.util.Properties;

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
}
