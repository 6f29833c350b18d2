/*
 * Default IUser with fixed answers: identity, names, email, login times, language and a few flags
 * are plain fields, while most group, deputy, property and UI persistency members return null or
 * false or do nothing. Locale and the number, date and time formats are built lazily from the
 * mandant's BrireLinProperties, keyed by getMandantName and getLanguage, and cached in fields.
 * getLocale fills a missing language from those properties, and each format getter calls it before
 * its fallback so the fallback java.util.Locale gets a language. Static helpers check system
 * authorization and collect emails from a user list.
 */
package com.brirelin.core.access;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.Locale;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xui.NLS;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DefaultUserImpl implements IUser {

	protected String _language = null;

	protected Locale _locale;

	protected String _email;

	protected String _mandantID;

	protected String _systemName;

	protected String _mandantName;

	protected String _uuid;

	protected String _id = "n.s.";

	protected String _name;

	protected String _firstName;
	protected String _lastName;

	protected Date _loginTime;

	protected Date _lastLoginTime;
	protected boolean _isReleased;

	protected boolean _ticketUser;

	protected boolean _isInA11yMode = false;

	protected int _pwdExpiryPeriod = 0;

	protected Date _registeredDate;

	protected boolean _isTechnical;

	protected boolean _support;

	protected boolean _developer;

	/**
	 * Cached formats, built on the first call of their getter and kept for the object's lifetime;
	 * setLanguage and setLocale do not clear them, so a language change after the first call
	 * leaves the earlier formats in place.
	 */
	protected DecimalFormat _decimalFormat;

	protected DateFormat _dateFormat;

	protected DateFormat _timeFormat;

	public DefaultUserImpl() {
	}

	/**
	 * Stores the language as given; unlike setLanguage it neither lowercases it nor resolves
	 * _locale, which getLocale does on first use.
	 */
	public DefaultUserImpl(String language) {
		this();
		_language = language;
	}

	public DefaultUserImpl(String id, String language) {
		this();
		_language = language;
		setID(id);
	}


	/**
	 * Object.clone makes a shallow copy, so a clone shares the cached format and Date objects with
	 * this user. If the runtime class is not Cloneable, the CloneNotSupportedException is logged
	 * and null is returned.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			LogRegistry.getInstance().printStackTrace(e);
		}
		return null;
	}

	public String getId() {
		return _id;
	}

	public void setID(String id) {
		_id = id;
	}

	public String getUuid() {
		return _uuid;
	}

	@Override
	public Context getContext() {
		return null;
	}

	@Override
	public void setContext(Context context) {
		
	}

	@Override
	public int getWrongLoginTrials(String token) {
		return 0;
	}

	@Override
	public int increaseWrongLoginTrials(String token) {
		return 0;
	}

	@Override
	public void resetWrongLoginTrials(String token) {
	}

	public void becomeIdentifiedByTicket() {

	}

	public void becomeAnonymous() {

	}

	@Override
	public void becomeSystemInternal() {
	}

	public void sendWorkBenchNote(String title, String message, String messageClassification, int width, int height) {

	}

	/**
	 * Null until setLoginTime is called; the text is formatted for getLanguage(), which is still
	 * null if no constructor, setLanguage or getLocale call has set it.
	 */
	@Override
	public String getLoginTime() {
		if (_loginTime != null) {
			return BrireLinDateTools.formatLoginLongTime(_loginTime, getLanguage());
		}
		return null;
	}

	@Override
	public void setLoginTime(Date loginTime) {
		_loginTime = loginTime;
	}

	@Override
	public String getLanguage() {
		return _language;
	}

	@Override
	public boolean isBlocked() {
		return false;
	}

	@Override
	public void setBlocked(boolean blocked) {
	}

	@Override
	public boolean isClassified() {
		return false;
	}

	public boolean isInGroup(String groupUUID) {
		return false;
	}

	public boolean isInGroupByID(String groupID) {
		return false;
	}

	public List getGroups() {
		return null;
	}

	public String[] getGroupNames() {
		return null;
	}

	public String[] getBaseGroupNames() {
		return null;
	}

	public String getGroupName(String id) {
		return null;
	}

	public List getBaseGroups() {
		return null;
	}

	public List getAbstractGroups() {
		return null;
	}

	@Override
	public List<IGroup> getApplications() {
		return null;
	}

	@Override
	public String[] getAbstractGroupUUIDs() {
		return null;
	}

	@Override
	public String[] getAbstractGroupIDs() {
		return null;
	}

	@Override
	public String[] getGroupUUIDs() {
		return null;
	}

	@Override
	public String[] getGroupIDs() {
		return null;
	}

	@Override
	public String[] getBaseGroupUUIDs() {
		return null;
	}

	@Override
	public String[] getBaseGroupIDs() {
		return null;
	}

	@Override
	public String getParentGroupID() {
		return null;
	}

	@Override
	public List<IGroup> getDirectParentGroups() {
		return null;
	}
	
	
	@Override
	public List<String> getParentGroupsIds() {
		return null;
	}

	@Override
	public List getAllParentGroups() {
		return null;
	}

	@Override
	public String getName() {
		return _name;
	}

	public String getRole() {
		return null;
	}

	@Override
	public String getMandantName() {
		// A null mandant name reads as "SYSTEM". That is the name the format getters pass to
		// BrireLinProperties.getInstance.
		if (_mandantName == null) {
			return "SYSTEM";
		} else {
			return _mandantName;
		}
	}

	/**
	 * Returns the constant "0" whatever _mandantID holds.
	 */
	@Override
	public String getMandantID() {
		return "0";
	}

	@Override
	public boolean isAdmin() {
		return false;
	}

	@Override
	public boolean isSystem() {
		return false;
	}

	@Override
	public boolean isSystemDev() {
		return false;
	}

	@Override
	public boolean isGroupAdmin() {
		return false;
	}

	@Override
	public boolean isUserAdmin() {
		return false;
	}

	public boolean isPublicUser() {
		return false;
	}

	@Override
	public boolean isSystemInternal() {
		return false;
	}

	public boolean isAnonymousUser() {
		return false;
	}
	
	public boolean isNormalUser() {
		return false;
	}

	public String getSystemName() {
		return null;
	}

	/**
	 * Does nothing, and no method of this class assigns _mandantName, so it stays null unless a
	 * subclass sets the protected field; with null, getMandantName yields "SYSTEM".
	 */
	public void updateMandant(String id, String mandantName, String sysName) {

	}

	/**
	 * Tries the mandant's localized "brirelin.number.pattern" first; a missing value, or a pattern
	 * the DecimalFormat constructor rejects by throwing, leaves _decimalFormat null and falls back
	 * to the JDK number format for the user's language in Switzerland. Example: language "de" and
	 * no pattern give the de_CH format.
	 */
	public DecimalFormat getDecimalFormat() {
		if (_decimalFormat == null) {
			String decimalPattern = (String) BrireLinProperties.getInstance(getMandantName()).getLocalizedProperties()
					.get("brirelin.number.pattern", getLanguage());
			if (decimalPattern != null) {
				try {
					_decimalFormat = new DecimalFormat(decimalPattern);
				} catch (Exception e) {
					_decimalFormat = null;
				}
			}
			if (_decimalFormat == null) {
				// Called for its side effect: when _language is null, getLocale loads it from the
				// mandant properties, so getLanguage() on the next line yields that language
				// instead of null. The pattern lookup above ran before this and used the earlier
				// value.
				getLocale();
				_decimalFormat = (DecimalFormat) NumberFormat.getInstance(new java.util.Locale(getLanguage(), "CH"));
			}
		}
		return _decimalFormat;
	}

	/**
	 * Same scheme as getDecimalFormat with the "brirelin.dateTime.pattern" key; the fallback is
	 * the MEDIUM date-only style, so without a pattern no time of day is printed.
	 */
	public DateFormat getDateFormat() {
		if (_dateFormat == null) {
			String dateTimePattern = (String) BrireLinProperties.getInstance(getMandantName()).getLocalizedProperties()
					.get("brirelin.dateTime.pattern", getLanguage());
			if (dateTimePattern != null) {
				try {
					_dateFormat = new SimpleDateFormat(dateTimePattern);
				} catch (Exception e) {
					_dateFormat = null;
				}
			}
			if (_dateFormat == null) {
				getLocale();
				_dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, new java.util.Locale(getLanguage(), "CH"));
			}
		}
		return _dateFormat;
	}

	/**
	 * Same scheme with the "brirelin.time.pattern" key; the fallback is the MEDIUM time style for
	 * the language in Switzerland.
	 */
	public DateFormat getTimeFormat() {
		if (_timeFormat == null) {
			String timePattern = (String) BrireLinProperties.getInstance(getMandantName()).getLocalizedProperties()
					.get("brirelin.time.pattern", getLanguage());
			if (timePattern != null) {
				try {
					_timeFormat = new SimpleDateFormat(timePattern);
				} catch (Exception e) {
					_timeFormat = null;
				}
			}
			if (_timeFormat == null) {
				getLocale();
				_timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, new java.util.Locale(getLanguage(), "CH"));
			}
		}
		return _timeFormat;
	}

	public String getNLS(String nlsKey) {
		return GUIComponentNLS.getInstance().getNLSText(nlsKey, nlsKey);
	}

	public String getNLS(String nlsKey, String value) {
		return GUIComponentNLS.getInstance().getNLSText(nlsKey, value);
	}

	/**
	 * Both this and the varargs form pass _language directly, not getLanguage() or getLocale(),
	 * and pass the key as third argument only when parseArgs is true, null otherwise.
	 */
	public String getNLS(String nlsKey, String[] args, boolean parseArgs) {
		return GUIComponentNLS.getInstance().getNLSText(_language, nlsKey, (parseArgs ? nlsKey : null), args);
	}

	public String getNLS(String nlsKey, boolean parseArgs, String... args) {
		return GUIComponentNLS.getInstance().getNLSText(_language, nlsKey, (parseArgs ? nlsKey : null), args);
	}

	@Override
	public IUIPersistencyEntry putUiPersistency(String category, String formDefUUID, String instanceID, String xpath, String pdfField,
			String subkey, String userValue) {
		return null;
	}

	public void appendUIStatePersistency(String category, String instanceID, String keySelection, String selectionID) {

	}

	@Override
	public void release() {
	}

	/**
	 * Falls back to the current login time when no previous login was recorded; null if neither is
	 * set.
	 */
	@Override
	public Date getLastLogin() {
		if (_lastLoginTime != null) {
			return _lastLoginTime;
		}
		return _loginTime;
	}

	@Override
	public void setLastLogin(Date lastLogin) {
		_lastLoginTime = lastLogin;
	}

	public String getFirstName() {
		return _firstName;
	}

	public String getLastName() {
		return _lastName;
	}

	public void setFirstName(String firstName) {
		_firstName = firstName;
	}

	public void setLastName(String lastName) {
		_lastName = lastName;
	}

	/**
	 * Null or empty clears both language and locale, so the next getLocale call reloads the
	 * language from the mandant properties. Otherwise the language is lowercased and the locale
	 * resolved at once, e.g. "DE" is stored as "de" with Locale.getLocale("de").
	 */
	public void setLanguage(String language) {
		if (StringUtil.isEmpty(language)) {
			_language = null;
			_locale = null;
		} else {
			_language = language.toLowerCase();
			_locale = Locale.getLocale(_language);
		}
	}

	/**
	 * Sets only the locale; _language stays as it was, so getLanguage and the formats can still
	 * use another language.
	 */
	public void setLocale(Locale locale) {
		_locale = locale;
	}

	/**
	 * Resolves once and caches: a missing language comes from BrireLinProperties for _mandantName,
	 * passed as null when unset, unlike getMandantName, which substitutes "SYSTEM".
	 */
	public Locale getLocale() {
		if (_locale == null) {
			if (_language == null) {
				String mandantName = null;
				if (_mandantName != null) {
					mandantName = _mandantName;
				}
				_language = BrireLinProperties.getInstance(mandantName).getLanguage();
			}
			_locale = Locale.getLocale(_language);
		}

		return _locale;

	}

	public String[] getDeputies() {
		return null;
	}

	public String[] getDeputyFrom() {
		return null;
	}

	public String[] getDeputyFrom(boolean self) {
		return null;
	}

	public boolean isDeputyFrom(String fromUserID) {
		return false;
	}

	public Map getProperties() {
		return null;
	}

	public void setProperty(String key, Object value) {
	}

	public Object getProperty(String key) {
		return null;
	}

	public int getRoleAsNumber() {
		return 600;
	}

	public void setCurrentApplication(String application) {
	}

	public String getCurrentApplication() {
		return null;
	}

	public boolean isSystemAuthorized() {
		return false;
	}

	public void reload() {
	}

	@Override
	public boolean isDeveloperLogin() {
		return false;
	}

	@Override
	public boolean isDemoMode() {
		return false;
	}

	@Override
	public boolean isLogListener() {
		return false;
	}

	@Override
	public void setLogListener(boolean b) {
	}

	public String getUiPersistencyEntryString(String category, String dom, String subKey, String pdfOID, String valKey, String valSubKey) {
		return null;
	}

	@Override
	public IUIPersistencyEntry putUiPersistency(String category, String dom, String subKey, String pdfOID, String valKey, String valSubKey,
			IUIPersistencyEntry dpe) {
		return null;
	}

	@Override
	public IUIPersistencyEntry removeUiPersistency(String category, String dom, String subKey, String pdfOID, String valKey, String valSubKey) {
		return null;
	}

	@Override
	public List<IUIPersistencyEntry> getUiPersistency(String category, String mandant, String group, String xpath, String ffieldUdefName) {
		return null;
	}

	@Override
	public IUIPersistencyEntry getUiPersistencyEntry(String category, String mandant, String group, String xpath, String fieldName, String sessionID) {
		return null;
	}

	/**
	 * The value of the entry getUiPersistencyEntry finds for these keys, as text; null without one.
	 */
	public String getUiPersistencyEntryString(String category, String context, String target, String key, String param) {
		// The session id is passed as null. In this class getUiPersistencyEntry always returns
		// null, so the result is null unless that method is overridden.
		IUIPersistencyEntry entry = getUiPersistencyEntry(category, context, target, key, param, null);
		return (entry != null && entry.getValue() != null) ? entry.getValue().toString() : null;
	}

	@Override
	public void saveDOM(Document dom) {

	}
	
	public void becomeIdentifiedByTicket(String guestUid) {
	}


	@Override
	public boolean isInA11yMode() {
		return _isInA11yMode;
	}

	@Override
	public void setInA11yMode(boolean isInA11yMode) {
		_isInA11yMode = isInA11yMode;
	}

	@Override
	public String getEMail() {
		return _email;
	}

	
	public void setEmail(String email) {
		_email = email;
	}

	/**
	 * Static check for any user, distinct from the instance isSystemAuthorized, which here returns
	 * false: null gives false, otherwise true when any of the system, system-dev or
	 * system-internal flags holds.
	 */
	public static boolean isSystemAuthorized(IUser user) {
		if (user != null) {
			return user.isSystem() || user.isSystemDev() || user.isSystemInternal();
		}
		return false;
	}

	@Override
	public String toString(boolean extendedInfo) {
		return toString();
	}
	
	public void setTicketUser(boolean isTicketUser) {
		_ticketUser = isTicketUser;
	}	

	@Override
	public boolean isTicketUser() {
		return _ticketUser;
	}

	@Override
	public int getExpiryPeriod() {
		return _pwdExpiryPeriod;
	}
	
	@Override
	public void setExpiryPeriod(int noOfDays) {
		_pwdExpiryPeriod =noOfDays;
	}
	
	/**
	 * Compares getCurrentDate() with the registration date and expiry period; calling
	 * getCurrentDate rather than new Date() lets an override move the reference time. How a null
	 * registration date or a 0-day period is treated rests with BrireLinDateTools.isExpired.
	 */
	@Override
	public boolean isExpired() {
		Date registerDate = getRegisteredDate();
		int noOfDays= getExpiryPeriod();
		return BrireLinDateTools.isExpired(getCurrentDate(), registerDate, noOfDays);

	}
	
	@Override
	public Date getCurrentDate() {
		return new Date();
	}
	
	@Override
	public Date getRegisteredDate() {
		return _registeredDate;
	}
	
	protected void setRegisteredDate(Date date) {
		this._registeredDate = date;
	}

	@Override
	public boolean isTechnical() {
		return _isTechnical;
	}

	protected void setTechnical(boolean isTechnical) {
		this._isTechnical = isTechnical;
	}

	@Override
	public boolean isSupporter() {
		return false;
	}

	@Override
	public boolean isDeveloper() {
		return _developer;
	}
	
	/**
	 * Returns a new empty list on each call rather than null, so callers can iterate without a
	 * null check and changes to it stay local.
	 */
	@Override
	public List<IGroup> getExcludedAdminGroups() {
		return new ArrayList<IGroup>(0);
	}

	@Override
	public NLS getNLS() {
		return null;
	}

	@Override
	public String getIP() {
		return null;
	}

	@Override
	public String getUserAgent() {
		return null;
	}

	@Override
	public String getSessionID() {
		return null;
	}

	/**
	 * returns all mail addresses of the users
	 *
	 *  @param usrs IUser list
	 */
	public static List<String> getEmails(List<? extends IUser> usrs) {
		// usrs must not be null. Null users are skipped, but a user whose getEMail() is null still
		// adds a null entry, so the result can be shorter than usrs and still hold nulls; e.g. [a,
		// null, b without email] gives [a's address, null].
		List<String> emails = new ArrayList<>(usrs.size());
		IUser usr = null;
		for (int u = 0; u < usrs.size(); u++) {
			usr = usrs.get(u);
			if (usr != null) {
				emails.add(usr.getEMail());
			}
		}
		return emails;
	}
	
}
