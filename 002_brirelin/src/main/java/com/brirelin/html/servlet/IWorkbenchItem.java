package com.brirelin.html.servlet;

import com.brirelin.core.access.AccessScope;
import com.brirelin.core.rule.ActionDefinition;
import com.brirelin.html.navigation.WorkbenchNavigation;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One workbench entry. getType should return one of the TYPE_ codes below.
 */
public interface IWorkbenchItem {
    /**
     * Values 1 to 6 used by getType and setType.
     */
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_FORM = 2;
    public static final int TYPE_URL = 3;
    public static final int TYPE_STATIC_REPORT = 4;
    public static final int TYPE_HTML = 5;
    public static final int TYPE_CLASS = 6;

    boolean isActive();

    /**
     * A setter despite its name; it overloads the getter isActive().
     */
    public void isActive(boolean isActive);

    /**
     * Gets the type attribute of the IWorkbenchItem interface
     *
     * @return The type value
     */
    int getType();

    /**
     * Sets the type attribute of the IWorkbenchItem interface
     *
     * @param type The new type value
     */
    public void setType(int type);

    /**
     * Gets the navigationFormat attribute of the IWorkbenchItem interface
     *
     * @return The navigationFormat value
     */
    String getNavigationFormat();

    /**
     * getID, getFormID and getActionName are separate identifiers. IWorkbench registers items by
     * action name.
     */
    String getID();

    String getHelpURL();

    String getFormID();

    String getActionName();

    String getName();

    String getMasterDetailXUI();

    String getXUI();

    String getClassName();

    String getSearchDBM();

    String getSearchHTML();

    String getSearchManager();

    AccessScope getScope();

    AccessScope getEditScope();

    /**
     * Edit scope can be replaced; getScope has no setter here.
     */
    public abstract void setEditScope(AccessScope editScope);

    IWorkbenchUnit getUnit();

    /**
     * Each item holds at most one representation unit, replaced through setRepresentationUnit.
     */
    public RepresentationUnit getRepresentationUnit();

    public void setRepresentationUnit(RepresentationUnit repRes);

    public void performAction(HttpServletRequest request,
                              HttpServletResponse response);

    /**
     * Sets the link attribute of the IWorkbenchItem interface
     *
     * @param link The new link value
     */
    public void setLink(String link);

    /**
     * Gets the link attribute of the IWorkbenchItem interface
     *
     * @return The link value
     */
    public String getLink();

    public WorkbenchNavigation getWorkbenchNavigation();

    /**
     * The DOMHandler is passed under the name idChain.
     */
    public abstract String formatNavigationEntry(DOMHandler idChain);

    /**
     * Sets the workbenchNavigation attribute of the IWorkbenchItem interface
     *
     * @param wb The new workbenchNavigation value
     */
    public void setWorkbenchNavigation(WorkbenchNavigation wb);

    /**
     * Gets the readOnly attribute of the IWorkbenchItem interface
     *
     * @return The readOnly value
     */
    public boolean isReadOnly();

    /**
     * Gets the resultTargetDiv attribute of the IWorkbenchItem interface
     *
     * @return The resultTargetDiv value
     */
    public String getResultTargetDiv();

    /**
     * Sets the resultTargetDiv attribute of the IWorkbenchItem interface
     *
     * @param id The new resultTargetDiv value
     */
    public void setResultTargetDiv(String id);

    /**
     * This reader takes an int argument, while its setter setIsUsingTemplates takes none.
     */
    public boolean isUsingTemplates(int type);

    /**
     * Gets the usingEditTemplates attribute of the IWorkbenchItem interface
     *
     * @return The usingEditTemplates value
     */
    public boolean isUsingEditTemplates();

    /**
     * Sets the usingTemplates attribute of the IWorkbenchItem interface
     *
     * @param set The new usingTemplates value
     */
    public void setIsUsingTemplates(boolean set);

    /**
     * Sets the usingEditTemplates attribute of the IWorkbenchItem interface
     *
     * @param set The new usingEditTemplates value
     */
    public void setIsUsingEditTemplates(boolean set);

    /**
     * Gets the properties attribute of the IWorkbenchItem interface
     *
     * @return The properties value
     */
    public Properties getProperties();

    /**
     * Sets the properties attribute of the IWorkbenchItem interface
     *
     * @param items The new properties value
     */
    public void setProperties(Properties items);

    /**
     * Gets the imageName attribute of the IWorkbenchItem interface
     *
     * @return The imageName value
     */
    public String getImageName();

    /**
     * Sets the imageName attribute of the IWorkbenchItem interface
     *
     * @param imageName The new imageName value
     */
    public void setImageName(String imageName);

    /**
     * Gets the show attribute of the IWorkbenchItem interface
     *
     * @return The show value
     */
    public boolean show();

    /**
     * Sets the accessImplClass attribute of the IWorkbenchItem interface
     *
     * @param accessImplClass The new accessImplClass value
     */
    public void setAccessImplClass(String accessImplClass);

    /**
     * Marker class and text are set independently; each pairs with its own getter.
     */
    public void setMarkerClass(String markerClass);

    /**
     * Gets the markerClass attribute of the IWorkbenchItem interface
     *
     * @return The markerClass value
     */
    public String getMarkerClass();

    public void setMarkerText(String markerText);

    /**
     * Gets the markerText attribute of the IWorkbenchItem interface
     *
     * @return The markerText value
     */
    public String getMarkerText();

    /**
     * Setter and getter of the same flag.
     */
    public abstract void setIsStandard(boolean b);

    public abstract boolean isStandard();

    /**
     * Write-only here; this interface has no matching getter.
     */
    public abstract void setJavaImplDef(ActionDefinition def);
}
