package com.brirelin.core.access;

import org.json.JSONObject;

/**
 * Describes the records a user may reach. Implementations name the mandant, group, user, instance
 * and form columns that restrict a query, and the values to match in them.
 */
public interface AccessScope {
	
	/**
	 * The constant names double as scope type strings through the SCOPE_* fields. Renaming one
	 * changes the string that getScopeType returns and that callers compare against.
	 */
	public static enum ScopeTypes {
		/**
		* The nearest scope (self only)
		*/
		own,
		
		/**
		* No scope is being set,<br>full table
		*/
		none,
		
		/**
		* A group must be set with the nearest scope( /Root/Persistent/MyGroup/... ), <BR>
		* the default group of the current user will be reflected.
		* If no default group exists, all groups of the user will be reflected.
		* 
		*/
		group,
		
		/**
		* All records of the mandant are transferred to the query.
		* (download, data transfer is possible)
		* 
		*/
		mandant,
		
		/**
		* No scope is being set,<br>full table
		*/
		system,
		
		/**
		* A scope is being set, <br>
		* checking group, user and mandant
		*/
		custom,

		/**
		* All instances found via transitions owned by the user<br>
		* will be used as scope.
		* 
		*/
		transition,

		/**
		* A role will be determined for the user and used to evaluate <br>
		* the according access scope (system, mandant, group).<br>
		*
		*/
		role,
		/**
		* The scope of this entry will be evaluated by the groups defined by the entry<br>
		*/
		groupMap,
		
		/**
		 * The used scope-tree of the form is being used
		 * 
		 */
		tree
	}

	/**
	 * Derived from the enum names so the two stay in sync. For example, SCOPE_GROUP_MAP is
	 * "groupMap", not "group_map".
	 */
	public static final String SCOPE_OWN = ScopeTypes.own.name();
	public static final String SCOPE_NONE = ScopeTypes.none.name();
	public static final String SCOPE_GROUP = ScopeTypes.group.name();
	public static final String SCOPE_MANDANT = ScopeTypes.mandant.name();
	public static final String SCOPE_SYSTEM = ScopeTypes.system.name();
	public static final String SCOPE_CUSTOM = ScopeTypes.custom.name();
	public static final String SCOPE_TRANSITION = ScopeTypes.transition.name();
	public static final String SCOPE_ROLE = ScopeTypes.role.name();
	public static final String SCOPE_GROUP_MAP = ScopeTypes.groupMap.name();
	public static final String SCOPE_TREE = ScopeTypes.tree.name();

	public static final String PROPERTY_KEY_SCOPE = "AccessScope";


	public void becomeSystemScope();
	
	public boolean isOwnScope();

	/**
	 * Returns one of the SCOPE_* strings. AbstractAccessScope.evalAccessScopeForRole yields
	 * system, mandant or group.
	 */
	public String getScopeType();

	public boolean isNoneScope();

	public boolean useOrCondition();

	public String[] getScopeUsers();

	public String[] getScopeGroupUUIDs();
	
	public String[] getScopeGroupIDs();

	public String getMandantColName();

	public String getGroupColName();

	public String[] getUserColNames();

	/**
	 * These current-user values describe the requesting user. The getScope* arrays above describe
	 * what the scope admits, and the two need not match.
	 */
	public String[] getCurrentGroupUUIDs();

	public String getCurrentUserUUID();

	public String getCurrentMandantID();
	
	public String getCurrentUserID();
	
	public IUser getUser();
	
	/**
	 * 
	 * @return the column names for the user, identified by the user id
	 */
	public String[] getUserIDColNames();

	/**
	 * 
	 * @return String
	 * 			the column name of the group identified by the group id
	 */
	public String getGroupIDColName();

	/**
	 * 
	 * @return String
	 * 			the column name of the instance id
	 */
	public String getInstanceIDColumnName();	

	/**
	 * 
	 * @return String
	 * 			the column name of the form id
	 */
	public String getFormIDColumnName();	
	
	/**
	 * checks for the specified target if the user
	 * is allowed for this scope.
	 * 
	 * @param user
	 * @param target
	 */
	public boolean hasAccess(IUser user, String target);
	
	public boolean isTransitionMaster();
	
	public boolean showCompletedTransitions();
	
	public String[] getScopeMandants();
	
	public boolean isScopeByRole();
	
	/**
	 * 
	 * @return true if the user must be excluded from scope when the requesting user is a user-admin of these groups.
	 */
	public boolean checkForUserAdminExclusion();
	
	/**
	 * A JSON description of the scope's settings and captured user values. AbstractAccessScope
	 * fills it from its fields.
	 */
	public JSONObject getInfo();	
}
