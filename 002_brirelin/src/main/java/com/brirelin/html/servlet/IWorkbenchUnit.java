/*
 * Interface for a workbench unit: its name, image, expanded and active state, the items and nested
 * units it holds, and its workbench and user.
 */
package com.brirelin.html.servlet;

import java.util.List;

public interface IWorkbenchUnit {

    public String getImageName();

    public boolean isInitialExpanded();

    public List getItems();

    public List getWorkbenchUnits();

    public String getName();

    public IWorkbenchItem getItem(String id);

    public IWorkbench getWorkbench();

    public boolean isActive();

    public void isActive(boolean isActive);

    public com.brirelin.core.access.IUser getUser();
}
