/*
 * Base for access scopes that reads the requesting user's UUID, id, group UUIDs, group IDs and
 * mandant ID once, in the constructor, and serves them plus a set of boolean flags through the
 * AccessScope getters. The flags start false and only subclasses can change them, through the
 * protected fields; the scope-specific AccessScope methods not defined here are left to
 * subclasses. getInfo reports the captured state as JSON.
 */
package com.brirelin.core.access;

import com.brirelin.core.util.ArrayUtil;

import org.json.JSONObject;

public abstract class AbstractAccessScope implements AccessScope {

	protected String _type;
	protected boolean _isTransitionMaster = false;
	protected boolean _showCompletedTransitions = false;
	protected boolean _scopeByRole = false;
	protected boolean _checkForUserAdminExclusion = false;
	protected String _currentUserUUID;
	protected String _currentUserID;
	protected String[] _currentGroupUUIDs;
	protected String[] _currentGroupIDs;
	protected String _currentMandantID;
	protected boolean _useOrCondition = false;
	protected IUser _currentUser;

	protected AbstractAccessScope() {
	}

	/**
	 * A null user still records the type but leaves every user-derived field, _currentUser
	 * included, null. The user's getters are called only here, and this scope's getters return
	 * those results rather than asking the user again.
	 */
	protected AbstractAccessScope(IUser user, String type) {
		_type = type;
		if (user != null) {
			_currentUser = user;
			_currentUserUUID = user.getUuid();
			_currentGroupUUIDs = ArrayUtil.toStringArray(user.getGroups());
			_currentGroupIDs = user.getGroupIDs();
			_currentMandantID = user.getMandantID();
			_currentUserID = user.getId();
		}
	}

	/**
	 * evaluates the access scope for the role of a given user.<br>
	 * access scope system for system users<br>
	 * access scope mandant for admins<br>
	 * access scope group for users<br>
	 * 
	 * @param user
	 * @return the scope type name
	 */
	public static final String evalAccessScopeForRole(IUser user) {
		// Checked in this order, so a user who is both system and admin gets the system scope; any
		// other user, group and user admins included, gets the group scope. user must not be null.
		if (user.isSystem()) {
			return AccessScope.SCOPE_SYSTEM;
		} else if (user.isAdmin()) {
			return AccessScope.SCOPE_MANDANT;
		} else {
			return AccessScope.SCOPE_GROUP;
		}
	}

	@Override
	public boolean isTransitionMaster() {
		return _isTransitionMaster;
	}

	@Override
	public boolean showCompletedTransitions() {
		return _showCompletedTransitions;
	}

	@Override
	public String getScopeType() {
		return _type;
	}

	@Override
	public boolean useOrCondition() {
		return _useOrCondition;
	}

	@Override
	public String[] getCurrentGroupUUIDs() {
		return _currentGroupUUIDs;
	}

	/**
	 * Not declared in AccessScope, so callers need this class's type to reach it.
	 */
	public String[] getCurrentGroupIDs() {
		return _currentGroupIDs;
	}

	@Override
	public String getCurrentUserUUID() {
		return _currentUserUUID;
	}

	@Override
	public String getCurrentMandantID() {
		return _currentMandantID;
	}

	@Override
	public String getCurrentUserID() {
		return _currentUserID;
	}

	@Override
	public IUser getUser() {
		return _currentUser;
	}

	@Override
	public boolean checkForUserAdminExclusion() {
		return _checkForUserAdminExclusion;
	}

	@Override
	public boolean isScopeByRole() {
		return _scopeByRole;
	}

	@Override
	public JSONObject getInfo() {
		// org.json's put removes a key whose value is null, so unset fields, e.g. all user fields
		// of a scope built with a null user, are absent from the result rather than present as
		// null.
		JSONObject info = new JSONObject();
		info.put("_type", _type);
		info.put("_isTransitionMaster", _isTransitionMaster);
		info.put("_showCompletedTransitions", _showCompletedTransitions);
		info.put("_scopeByRole", _scopeByRole);
		info.put("_checkForUserAdminExclusion", _checkForUserAdminExclusion);
		info.put("_currentUserUUID", _currentUserUUID);
		info.put("_currentUserID", _currentUserID);
		info.put("_currentGroupUUIDs", _currentGroupUUIDs);
		info.put("_currentGroupIDs", _currentGroupIDs);
		info.put("_currentMandantID", _currentMandantID);
		info.put("_useOrCondition", _useOrCondition);
		return info;
	}

}
