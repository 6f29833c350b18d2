package com.brirelin.core.access;

import com.brirelin.core.dom.Document;
import com.brirelin.core.util.Locale;
import com.brirelin.core.xui.NLS;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The interface <code>IUser</code> is a placeholder for operations 
 * related to user information.
 *
 */
public interface IUser {

    /**
     * Attribute name under which the user object is kept.
     */
    public final static String ATTRIBUTE_USER = "BRIRELIN_USER";
    public final static String ANONYMOUS_USER_ID = "anonymous";

    /**
     * The string roles, the int roles and the Roles enum carry the same codes, -2 to 6, and must
     * be kept in step. A code changed in one place alone breaks the match between them.
     */
    public final static String USER_SYSTEM_INTERNAL = "-2";
    public final static String USER_SYSTEM_DEV = "-1";
    public final static String USER_ROLE_SYSTEM = "0";
    public final static String USER_ROLE_ADMIN = "1";
    public final static String USER_ROLE_GROUP_ADMIN = "2";
    public final static String USER_ROLE_USER_ADMIN = "3";
    public final static String USER_ROLE_USER = "4";
    public final static String USER_ROLE_PUBLIC = "5";
    public final static String USER_ROLE_ANONYMOUS = "6";

    public final static int I_USER_ROLE_SYSTEM_INTERNAL = -2;
    public final static int I_USER_ROLE_SYSTEM_DEV = -1;
    public final static int I_USER_ROLE_SYSTEM = 0;
    public final static int I_USER_ROLE_ADMIN = 1;
    public final static int I_USER_ROLE_GROUP_ADMIN = 2;
    public final static int I_USER_ROLE_USER_ADMIN = 3;
    public final static int I_USER_ROLE_USER = 4;
    public final static int I_USER_ROLE_PUBLIC = 5;
    public final static int I_USER_ROLE_ANONYMOUS = 6;

    /**
     * Key string for the tenant ID.
     */
    public final static String PROPERTY_KEY_MANDANT_ID = "MANDANT_ID";
    /**
     * The system tenant's name is "SYSTEM" and its ID is "0". That "0" is a tenant ID and is
     * unrelated to USER_ROLE_SYSTEM, which is also "0".
     */
    public final static String SYSTEM_MANDANT = "SYSTEM";
    public final static String SYSTEM_USER_ID = "SYSTEM";
    public final static String SYSTEM_MANDANT_ID = "0";
    /**
     * Each list holds the role codes above the holder's own. Group admin is 2, so its list is 3 to
     * 6. App admin lists 2 to 6.
     */
    public final static String GROUP_ADMIN_ROLE_RESTRICTIONS = "3,4,5,6";
    public final static String APP_ADMIN_ROLE_RESTRICTIONS = "2,3,4,5,6";

    /**
     * Each constant's code equals the I_USER_ROLE_* int of the same name.
     */
    public enum Roles {
        I_USER_ROLE_SYSTEM_INTERNAL(-2),
        I_USER_ROLE_SYSTEM_DEV(-1),
        I_USER_ROLE_SYSTEM(0),
        I_USER_ROLE_ADMIN(1),
        I_USER_ROLE_GROUP_ADMIN(2),
        I_USER_ROLE_USER_ADMIN(3),
        I_USER_ROLE_USER(4),
        I_USER_ROLE_PUBLIC(5),
        I_USER_ROLE_ANONYMOUS(6);

        private int code;

        Roles(int roleCode) {
            this.code = roleCode;
        }

        public int getCode() {
            return this.code;
        }

        // Returns the role with the given code, or null if there is none
        public static Roles get(int code) {
            // This is a linear scan over nine values with unique codes. For example, get(3) gives
            // I_USER_ROLE_USER_ADMIN, while get(7) and get(-3) give null.
            Roles[] roles = Roles.values();
            for (int r = 0; r < roles.length; r++) {
                if (roles[r].getCode() == code) {
                    return roles[r];
                }
            }
            return null;
        }
    }

    ;
    public enum Context {JAXFORMS, PUBLIC_FORM, ESURVEY, ANONYMOUS_ESURVEY};

    /**
     * Retrieves the context of this user.
     * @return The context as an enum member.
     */
    public Context getContext();

    /**
     * Sets the context of this user.
     * @param context The context to set this user to.
     */
    public void setContext(Context context);

    /**
     * Retrieves the number of wrong login trials for this user.
     * @return The number of unsuccessful login trials.
     */
    public int getWrongLoginTrials(String token);

    /**
     * Increases the counter for wrong log-in trials.
     */
    public int increaseWrongLoginTrials(String token);

    /**
     * Upgrades a guest session to an identified session.
     */
    public void becomeIdentifiedByTicket();

    /**
     * Upgrades a guest session to an identified session using the given ticket.
     */
    public void becomeIdentifiedByTicket(String sessTicket);

    /**
     * Resets the permissions of the user object to default values for unidentified, anonymous users.
     */
    public void becomeAnonymous();

    /**
     * Resets the permissions of the user object to default values for system-internal operations.
     */
    public void becomeSystemInternal();

    /**
     * Sets the log-in time for the user to a certain date.
     */
    public void setLoginTime(Date d);

    /*
     *  Sending a work bench notification message
     *  @param  user            the user which is addressed
     *  @param  formID          the form the notification refers to
     *  @param  message         the notification message which is send
     *  @param  type            the the notification type
     *  @param  severity        the the notification severity
     */
    public void sendWorkBenchNote(String user, String formID, String message, int type, int severity);

    /**
     * Retrieves the log-in time of this user.
     * @return The log-in time of the user.
     */
    public String getLoginTime();

    /**
     * Retrieves the last log-in time of this user.
     * @return The last log-in time of the user.
     */
    public Date getLastLogin();

    /**
     * Sets the last log-in time of this user.
     */
    public void setLastLogin(Date newDate);

    /**
     * Retrieves the language of the user.
     * @return The language of the user.
     */
    public String getLanguage();

    /**
     * Retrieves the email address of the user.
     * @return The email address of the user.
     */
    public String getEMail();

    public boolean isBlocked();

    public boolean isClassified();

    /**
     * Determines whether the user is in the group with the given name.
     * @param groupName The name of the group to check for.
     * @return true, if the user is in the given group. false otherwise.
     */
    public boolean isInGroup(String groupName);

    /**
     * Determines whether the user is in the group with the given group ID.
     * @param groupName The ID of the group to check for.
     * @return true, if the user is in the group with the given ID. false otherwise.
     */
    public boolean isInGroupByID(String groupName);

    /**
     * Retrieves the Id of the user.
     * @return The ID of the user.
     */
    public String getId();

    /**
     * Retrieves the UUID of the user.
     * @return The UUID of the user.
     */
    public String getUuid();


    /**
     * Groups of every kind. The base, abstract and application lists below are separate views of
     * the user's groups.
     */
    public List<IGroup> getGroups();

    /*
    * get Group Names of user
    */
    public String[] getGroupNames();

    /*
    * get names of Base Groups of user
    */
    public String[] getBaseGroupNames();

    /*
     * get the name of the group with a given ID
     */
    public String getGroupName(String groupId);

    /**
     * Retrieves the list of base groups of the user.
     * @return The list of base groups.
     */
    public List<IGroup> getBaseGroups();

    /**
     * Retrieves the list of abstract groups of the user.
     * @return The list of abstract groups.
     */
    public List<IGroup> getAbstractGroups();

    /**
     * Retrieves the list of applications of the user.
     * @return The list of applications.
     */
    public List<IGroup> getApplications();


    /**
     * Gets the UUIDs of the abstract groups which the user is a member of
     * @return The UUIDs of the abstract groups as array of strings.
     */
    public String[] getAbstractGroupUUIDs();

    /**
     * Gets the group IDs of the abstract groups which the user is a member of
     * @return The abstract group IDs as array of strings.
     */
    public String[] getAbstractGroupIDs();


    /**
     * get list of all Group UUID's of user
     * <p>
     * @return (String[]);
     */
    public String[] getGroupUUIDs();

    /**
     * List of all Group ID's of user.
     * @return The group IDs as array of strings.
     */
    public String[] getGroupIDs();

    /**
     * List of Base Group UUID's of user.
     * @return The base group UUIDs as array of strings.
     */
    public String[] getBaseGroupUUIDs();

    /**
     * List of Base Group ID's of user.
     * @return The base group IDs as array of strings.
     */
    public String[] getBaseGroupIDs();

    /*
    * get id of users parent group (if any)
    */
    public String getParentGroupID();

    /**
     * get List of direct Parent group Objects.
     * @return list of group objects.
     */
    public List<IGroup> getDirectParentGroups();

    /**
     * Returns a list of IDs, whereas getParentGroupID returns a single ID.
     */
    public List<String> getParentGroupsIds();


    /**
     * get list of ALL parent group Objects.
     * @return list of group objects.
     */
    public List<IGroup> getAllParentGroups();

    /**
     * This method clones the current user object
     * @return a clone of the user object.
     */
    public Object clone();

    /**
     * Retrieves the user name of the user.
     * @return The user name (login) of the user.
     */
    public String getName();

    /**
     * Gets the role of the User
     * @return Role as String
     */
    public String getRole();

    /**
     * Gets the current Mandant of the User
     * @return Mandant (=Tenant) as String
     */
    public String getMandantName();

    /**
     * Retrieves the mandant ID of this user.
     * @return The mandant ID.
     */
    public String getMandantID();

    /**
     * Determines whether the administrator role is set for this user.
     * @return true, if this user has the administrator role. false otherwise.
     */
    public boolean isAdmin();

    public boolean isSystem();

    public boolean isSystemDev();

    /**
     * Determines whether the group administrator role is set for this user.
     * @return true, if this user has the group administrator role. false otherwise.
     */
    public boolean isGroupAdmin();

    /**
     * Determines whether the user administrator role is set for this user.
     * @return true, if this user has the user administrator role. false otherwise.
     */
    public boolean isUserAdmin();

    public boolean isPublicUser();

    public boolean isSupporter();

    public boolean isSystemInternal();

    public boolean isAnonymousUser();

    public boolean isNormalUser();

    public String getSystemName();

    /**
     * newRole uses the same string form as getRole, such as USER_ROLE_USER "4", not the int form.
     */
    public void updateMandant(String newMandant, String newSystemName, String newRole);

    // ==================================================================== //
    // Formatting functions 

    public DecimalFormat getDecimalFormat();

    public DateFormat getDateFormat();

    /**
     * The overload below adds substitution values and a failSafe flag.
     */
    public String getNLS(String key);

    public String getNLS(String key, String[] vars, boolean failSafe);

    // ==================================================================== //
    // User defined persistency actions, used e.g. to store the UI state
    // Removes the matching persistency entry and returns it
    public IUIPersistencyEntry removeUiPersistency(String category, String dom, String subKey, String pdfOID, String valKey, String valSubKey);

    // Retrieves the UI persistency entries matching the given values
    public List<IUIPersistencyEntry> getUiPersistency(String category, String mandant, String group, String xpath, String ffieldUdefName);
    // Retrieves the UI persistency entry for a single user's category and context with the specified key
    public IUIPersistencyEntry getUiPersistencyEntry(String category, String mandant, String group, String xpath, String fieldName, String sessionID);

    // Retrieves a single value for the user, represented by the category, context, target, key and param objects
    public String getUiPersistencyEntryString(String category, String context, String target, String key, String param);

    /**
     * The stored value comes last.
     */
    public IUIPersistencyEntry putUiPersistency(String category, String formDefUUID, String instanceID, String xpath, String pdfField, String subkey, String userValue);

    // Specifies a value for the user, identified by the specified values.
    public IUIPersistencyEntry putUiPersistency(String category, String dom, String subKey, String pdfOID, String valKey, String valSubKey, IUIPersistencyEntry dpe);

    // Appends to the KEY_LAST_UI_STATE entry
    public void appendUIStatePersistency(String category, String instanceID, String keySelection, String selectionID);

    public void release();

    /**
     *  Gets the users first name
     *  @return User's first name
     */
    public String getFirstName();

    /**
     *  Gets the users last name
     *  @return User's last name
     */
    public String getLastName();

    /**
     *  Sets the users first name
     *  @param fName first name
     */
    public void setFirstName(String fName);

    /**
     *  Sets the users last name
     *  @param lName last name
     */
    public void setLastName(String lName);

    public void setLanguage(String lang);

    public Locale getLocale();

    /*
    * retrieves the id of all user for which the current user substitutes
    */
    public String[] getDeputies();
    /**
     * Deputy lookups take user IDs. The boolean overload can restrict the result to visible
     * entries.
     */
    public String[] getDeputyFrom();
    public String[] getDeputyFrom(boolean onlyVisible);
    public boolean isDeputyFrom(String fromId);

    /*
    * get Map of user attributes storing any key value pair for the user
    */
    public Map getProperties();

    /*
    * set a value for a user property
    */
    public void setProperty(String key, Object value);

    /*
    * retrieve a value for a user property
    */
    public Object getProperty(String key);

    /**
     * Sets the same ID that getId returns.
     */
    public void setID(String id);

    /*
    * get the role as int (as. defined in IUser.I_USER_ROLE_PUBLIC etc.)
    */
    public int getRoleAsNumber();

    /**
     * Takes a group ID, the same form as IGroup.getID for the entries of getApplications.
     */
    public void setCurrentApplication(String groupID);

    public String getCurrentApplication();

    public boolean isSystemAuthorized();

    public void reload();

    public boolean isDeveloperLogin();

    /**
     * Determines whether the user wishes to receive runtime-log messages
     * @return The current "log listener" state.
     */
    public boolean isLogListener();

    /**
     * Sets whether the user wishes to receive runtime-log messages
     * @param logListener The desired value for the "log listener" property.
     */
    public void setLogListener(boolean logListener);

    // ====================================================================== //

    /**
     * Saves changes of the DOM.
     * @param doc The DOM to persist.
     */
    public void saveDOM(Document doc);

    public void resetWrongLoginTrials(String token);

    public void setBlocked(boolean blocked);

    public boolean isDemoMode();

    public boolean isInA11yMode();

    public void setInA11yMode(boolean isInA11yMode);

    public String toString(boolean extendedInfo);

    public boolean isTicketUser();

    public int getExpiryPeriod();

    public void setExpiryPeriod(int noOfDays);

    public boolean isExpired();

    public Date getCurrentDate();

    public Date getRegisteredDate();

    public boolean isTechnical();

    public boolean isDeveloper();

    public List<IGroup> getExcludedAdminGroups();

    public NLS getNLS();

    public String getIP();

    public String getUserAgent();

    public String getSessionID();
}
