/*
 * Declares read-only access to a group record: its UUID, ID, name and e-mail, its parent group,
 * system and mandant, whether it is abstract or an application, and its creation and last-update
 * dates, plus reserved group names such as the "*" wildcard.
 */
package com.brirelin.core.access;

import java.util.Date;

public interface IGroup {

	
    public final static String 	WILDCARD_GROUP  	= "*";
    public final static String 	CREATOR_GROUP   	= "CREATOR_GROUP";
    public final static String 	OWNER_GROUP     	= "OWNER_GROUP";
    public final static String 	LASTUPDATE_GROUP	= "LASTUPDATE_GROUP";

    public final static String 	TEMPLATE_SERIALIZATION_GROUP = "TEMPLATE_SERIALIZATION";
	

	public String getUUID();
	public String getID();
	public String getGroupName();
	public String getEMail();

	public String getParentGroup();
	public String getSystemName();
	public String getMandantID();
	
	public boolean isAbstractGroup();
	public boolean isApplication();
	
	public Date getLastUpdate();
	public Date getCreated();
	

	
}
