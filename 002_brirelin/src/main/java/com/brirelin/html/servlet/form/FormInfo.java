/*
 * Holds the identity and state of one form instance: UUIDs, form ID, owner, groups, mandant, web
 * app, status, sequence ID and a cloned user. The constructors fill these from explicit arguments,
 * from the user alone, or from the user overlaid by a ResourceInfo. update later refreshes status,
 * UUIDs, form ID and sequence ID from processing instructions in a Document's fingerprint. Static
 * helpers classify a form ID as a system or customizable system form.
 */
package com.brirelin.html.servlet.form;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.ResourceInfo;

public class FormInfo {
	public static final String    PI_WEB_APP           = "WEB_APP";  
	public static final String    PI_SEQUENCE_ID       = "SEQUENCE_ID";
	public static final String    PI_GROUP_ID          = "GROUP_ID";
	public static final String    PI_SENDER_EMAIL      = "SENDER_EMAIL";
	public static final String    PI_LAST_UPDATE       = "LAST_UPDATE";
	public static final String    PI_MANDANT_ID        = "MANDANT_ID";

	public static final String    PI_FORM_ID           = "FORM_ID";
	public static final String    PI_FORM_PARENT_ID    = "PARENT_ID";

	public static final String    PI_NAME              = "NAME";
	public static final String    PI_ID                = "ID";

	public static final String    PI_GUID              = "GUID";

	public static final String    PI_OWNER             = "OWNER";
	public static final String    PI_STATUS            = "STATUS";

	/**
	 * 0x01, 0x02, 0x04, 0x80 and 0x100 are separate bits; -1 marks an unknown status and is the
	 * default update uses when parsing the status instruction.
	 */
	public static final int FORM_STATUS_TRANSIENT  = 0x01;
	public static final int FORM_STATUS_SAVED      = 0x02;
	public static final int FORM_STATUS_SUBMITTED  = 0x04;
	
	public static final int FORM_STATUS_UNDEFINED  = -1;
	public static final int FORM_STATUS_DELETED    = 0x100;
	public static final int FORM_STATUS_CONSUMED    = 0x80;

	/**
	 * The String constructors store a single UUID as {{uuid}}; getUuid reads only [0][0], and null
	 * means no UUID.
	 */
	private String[][] _uuids;
	private String []  _groups;
	private String     _mandant;
	private String     _formID;
	private String     _webApp;
	private String     _owner;
	private int        _status; 
	private String     _sequenceId;
	private boolean    _useFormHistory;
	
	private IUser        _user = null;

	public static final String[] CUSTOMIZABLE_SYSTEM_FORMS =
	{"FEEDBACK_FORM"};
	
	public FormInfo(String uuid, String formID, String owner, String[] groups, int status,
			String sequenceId, String mandant, String webApp, IUser user)
	{
		_uuids      = uuid != null ? new String[][] { { uuid} } : null;
		_groups     = groups;
		_mandant    = mandant;
		_formID     = formID;
		_webApp     = webApp;
		_status     = status;
		_owner      = owner;
		_sequenceId = sequenceId;
		// Keeps the result of user.clone(), not the passed object, so getUser returns the clone.
		if (user != null) {
			this._user = (IUser) user.clone();
		}
	}
	
	public FormInfo(String uuid, String formID, int status, String sequenceId,IUser user)
	{
		_uuids      = uuid != null ? new String[][] { { uuid} } : null;
		_formID     = formID;
		_status     = status;
		_sequenceId = sequenceId;
		
		// Owner, web app, mandant and groups come only from the user here; with a null user they
		// stay null.
		if (user != null) {
			this._user = (IUser) user.clone();
			_owner = user.getId();
			_webApp = user.getSystemName();
			_mandant = user.getMandantID();
			_groups = user.getGroupUUIDs();
		}
	}
	
	public FormInfo(IUser user,ResourceInfo info){
		if (user != null) {
			this._user = (IUser) user.clone();
			_owner = user.getId();
			_webApp = user.getSystemName();
			_mandant = user.getMandantID();
			_groups = user.getGroupUUIDs();
		}
		// Runs after the user block, so the resource wins: its mandant replaces the user's even
		// when null, and for a non-system form with a group UUID that single group replaces the
		// user's groups.
		if (info != null) {
			_formID = info.getFormID();
			_mandant = info.getResourceMandantID();
			if (!isSystemForm(_formID) && info.getGroupUUID()!=null) {
				_groups = new String[] { info.getGroupUUID() };
			}
		}
	}
	
	public FormInfo(IUser user){
		this(user, null);
	}
	
    public boolean isAnonymousOwner() {
        return this._user != null && this._user.isAnonymousUser();
    }
    
    public IUser getUser(){
    	return this._user;
    }
	// uuid;uuid,uuid...
	public void setUuid(String uuid)
	{
		if (uuid != null) {
			// Splits on either ';' or ',', so "a;b,c" gives "a", "b" and "c", which are wrapped as
			// one row and passed to ArrayUtil.transpose; if nothing remains after
			// removeNullFromArray the UUIDs become null.
			String[] singleUUIDS = com.brirelin.core.util.ArrayUtil.removeNullFromArray(String.class, uuid.split(";|,"), true);
            if (singleUUIDS.length == 0) {
                _uuids = null;

            } else {
            	String[][] uuids = com.brirelin.core.util.ArrayUtil.transpose(String.class, new String[][] {singleUUIDS});
            	_uuids = uuids;
            }

		} else {
            _uuids = null;
        }
	}

	public void setUuids(String[][] uuids)
	{
		_uuids = uuids;
	}

	public String[][] getUuids()
	{
		return _uuids;
	}

	public String getUuid()
	{
		// guard against empty entries
		return com.brirelin.core.util.ArrayUtil.isEmptyString2DimArray(_uuids) ? null : _uuids[0][0];
	}

	public void setGroups(String[] group)
	{
		_groups = group;
	}

	public String[] getGroups()
	{
		return _groups;
	}

	/**
	 * Package-private, like setWebApp, so outside this package the mandant is set only through the
	 * constructors.
	 */
	void setMandant(String mandant)
	{
		_mandant = mandant;
	}

	public void setFormID(String formID)
	{
		_formID = formID;
	}

	public String getFormID()
	{
		return _formID;
	}

	void setWebApp(String webApp)
	{
		_webApp = webApp;
	}

	public String getWebApp()
	{
		return _webApp;
	}

	public String getOwner()
	{
		return _owner;
	}

	public int getStatus()
	{
		return _status;
	}

	public String getSequenceId()
	{
		return _sequenceId;
	}
    
	public String getMandant()
	{
		return _mandant;
	}

	// Processinginstructions
	public void update(Document dom)
	{
		// Status and sequence ID are overwritten every time, status with -1 as the parse default
		// and the sequence ID with whatever the instruction returns; setUuid receives the
		// fingerprint's PID.
		FingerPrint fp = dom.getFingerPrint();

		_status     = com.brirelin.core.util.TextTools.parseInt(fp.getProcessingInstruction(PI_STATUS),-1);
		setUuid(fp.getPID());
		// keep the current form ID unless the document provides one
		if (fp.getProcessingInstruction(PI_FORM_ID) != null) {
			_formID     = fp.getProcessingInstruction(PI_FORM_ID);
		}

		_sequenceId = fp.getProcessingInstruction(PI_SEQUENCE_ID);
	}

	public void setUseFormHistory(boolean formHistory)
	{
		this._useFormHistory = formHistory;
	}

	public boolean useFormHistory()
	{
		return this._useFormHistory;
	}

	public void setStatus(int status)
	{
		this._status = status;
	}
	
	public boolean isSystemForm() {
		return isSystemForm(this.getFormID());
	}

	/**
	 * The system-form check comes first, so an ID outside ResourceInfo.SYSTEM_FORMS never
	 * qualifies here.
	 */
	public final boolean isFormDefinitionForm() {
		return this.isSystemForm() && ResourceInfo.isFormDefinitionForm(this.getFormID());
	}

	public final boolean isUIComponentForm() {
		return this.isSystemForm() && ResourceInfo.isUIComponentForm(this.getFormID());
	}

	public boolean isCustomizableSystemForm() {
		return isCustomizableSystemForm(this.getFormID());
	}

	public static boolean isCustomizableSystemForm(String formID) {
		// A null ID is rejected first; a non-negative index from ArrayUtil.contains counts as
		// found.
		return (formID !=	null && ArrayUtil.contains(CUSTOMIZABLE_SYSTEM_FORMS, formID) >= 0);
	}
	
	public static boolean isSystemForm(String formID) {
		return formID != null && ResourceInfo.SYSTEM_FORMS.contains(formID);
	}
}
