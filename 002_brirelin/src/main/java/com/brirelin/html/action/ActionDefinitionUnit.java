/*
 * Holds the configuration of one action from an action definition (ids, workflow states, condition
 * strings, display data and a property map) and delegates behaviour to a RepresentationAction.
 * That action is created by reflection from the workbench action name the first time getAction is
 * called and then cached. Most methods forward to it and fall back on this unit's own fields when
 * it is absent or returns null. Conditions are strings evaluated by the document controller's math
 * evaluator against the root type, and a null or empty condition counts as fulfilled. The document
 * is held through a transient weak reference, so getDOM can return null once the document is
 * collected or after deserialization.
 */
package com.brirelin.html.action;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.io.IResult;
import com.brirelin.html.servlet.ActionException;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.RepresentationAction;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.WorkflowActionCondition;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.LinkHelper;

import freemarker.template.Template;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nfunk.jep.ParseException;

/**
 * Serves both as a RepresentationAction and as the definition behind one; getActionDefinition
 * returns null and setActionDefinition does nothing, since the unit is its own definition.
 */
public class ActionDefinitionUnit 
implements RepresentationAction, Cloneable , Serializable, HTMLConstants
{
	/** This is all states, also no workflow */
	public static final int STATE_GLOBAL = -2;
    
    /**
     * The global state as a string, "-2", for comparisons against textual state values.
     */
    public static final String STATE_GLOBAL_S = String.valueOf(STATE_GLOBAL);
    
    public static final String STATE_ANY = "NULL";

	private String _id;
	private String _commonId;
	private String _uuid;
	private String _formID;
	private String _esurveyID;
	private boolean _isEsurvey;
	private String _role;
	private String _mappingUUID;
	private String _workflowGUID;
	private String _mappingID;
	private String _parentID;
	private String _groupUUID;
	private String _name;
	private String _nls;
	private String _workbenchActionName;
	private String _onClick, _accessKey, _iconName, _actionIconName, _iconLocation;
	private String _tooltip;
	/**
	 * The current state is compared with the document status in isHidden, where -1 and
	 * STATE_GLOBAL both mean no state restriction; success and fail states are published to the
	 * document before perform runs.
	 */
	private int _state, _successState, _failState;
	/**
	 * Cached result of getAction; stays null while the workbench action name has no dot or
	 * creation fails, so getAction retries on each call.
	 */
	private RepresentationAction _action;
	/**
	 * Weak so that a definition does not keep its document alive; transient, so it is null after
	 * deserialization and getDOM then returns null.
	 */
	private transient WeakReference<Document> _dom;
	private boolean _hasVisualRep, _exitWorkflow;
    
    private String _scope;
    private boolean _showInSearch;

	private boolean _allowEditing, _isUnrestricted, _allowComment, _commentRequired, _needsCommitment;
	private String _okCondition, _preCondition;

    private String _keyboardShortcut;

    private WorkflowActionCondition _preConditionImpl;

    private String _postCondition;
    private WorkflowActionCondition _postConditionImpl;
    private boolean _checkPostConditionAfterActionExcecution;
    private String[] _formTaskGroups, _formTaskUsers;
    private boolean _formTaskAllowRejection = false;
    private boolean _isDebugAction = false;
	
    private String _transitionRootMapID;
    /**
     * A null value is read as HALT by getPostConditionFailState.
     */
    private PostConditionFailState _postConditionFailState;
	
    public enum PostConditionFailState
    {
    	HALT,FAIL
    }
    
	/**
	 * Free-form action properties; setProperties stores the given map reference itself, and
	 * putProperty creates a HashMap on first use when none was set.
	 */
	private Map _properties = null;
	
	public static final String XUI_NAME="xuiName";
	public static final String XSD_NAME="xsdName";
	public static final String FORM_NAME = "formName";
	
	public static final String IGNORE_USER_LIST = "ignoreUsers";
	
	public static final String INVOLVED_USER_LIST = "involvedUsers";
	
	/**
	 * Property holding a hide condition; a value of "true" or no value makes isHidden return null.
	 */
	public static final String HIDE_IF_NOK = "hideIfNoK";
	
	/**
	 * Property key whose condition string checkOKCommitAction evaluates.
	 */
	public static final String OK_COMMIT_CONDITION = "okCondition_Commit";
	
	public static final String OK_TARGET = "okTarget";

	public static final String CANCEL_TARGET = "cancelTarget";

    public static final String SCOPE_OWN = "OWN";
	
	public static final String SCOPE_GROUP_MAPPED = "GROUP_MAPPED";
	
	public static final String SCOPE_TRANSITION = "TRANSITION";	
	
    public static final String SCOPE_GROUP = "GROUP";
    
    public static final String SCOPE_TREE = "TREE";
    
    public static final String SCOPE_FORM_TASK = "FORM_TASK";
    
	public static final String PERFORMSQL = "performSQL";
	
	public static final String RELEASE_CACHE = "releaseCache";
	
	public static final String RECEIPT_JAVASCRIPT = "receiptJavascript";
	
	public static final String TEMPLATE_NAME = "templateName";
	
	public static final String PROPERTY_MESSAGE_SUBJECT = "messageSubject";
	
	public static final String PROPERTY_MESSAGE_TO = "messageTo";
	
	public static final String PROPERTY_MESSAGE_TYPE = "messageType";
	
	public static final String PROPERTY_MESSAGE_CLASS= "messageClassification";

	public static final String PROPERTY_MESSAGE_TEXT = "messageText";
	
	public static final String PROPERTY_TITLE = "title";

	public static final String PROPERTY_MESSAGE_NEEDS_CONFIRMATION = "messageNeedsConfirmation";
	
	public static final String PROPERTY_PID_FORMATTER = "PID_FORMATTER";
	
	public static final String PROPERTY_ACTION_MAP_IS_DIALOG = "isDialog";

	public static final String PROPERTY_ACTION_MAP_DIALOGLAYOUT = "dialogLayout";

	public static final String PROPERTY_ACTION_MAP_DIALOG_TYPE = "dialogType";

	public static final String PROPERTY_ACTION_MAP_X_PATH = "xPath";

	public static final String PROPERTY_ACTION_MAP_COMMIT_TEMPLATE = "commitTemplate";
	
	public static final String PROPERTY_ACTION_MAP_COMMIT_TEMPLATE_CONTENT = "commitTemplateContent";
	
	public static final String PROPERTY_ACTION_MAP_CREATE_ACCESSKEY_KEY = "createAccesskeyKey";
	
	public static final String PROPERTY_ACTION_MAP_CREATE_ACCESSKEY_PASSWORD = "createAccesskeyPassword";
	
	public static final String PROPERTY_ACTION_MAP_PROCESSING_LANGUAGE = "processingLanguage";
	
	public static final String PROPERTY_ACTION_MAP_PROCESSING_FORM_STATE = "processingFormState";
	
	public static final String PROPERTY_ACTION_MAP_PROCESSING_PER_RECIPIENT = "processingPerRecipient";

	public static final String PROPERTY_ACTION_MAP_PROCESSING_THREADED_EMAIL = "sendEmailThreaded";

	public static final String PROPERTY_ACTION_MAP_ATTACHMENT_TITLE = "attachmentTitle";

	public static final String PROPERTY_ACTION_MAP_TRANSFORM_XML = "transformXML";
	
	public static final String PROPERTY_ACTION_MAP_SHOW_WORKFLOWPOSTCONDITIONERROR = "showWorkflowPostConditionError";
	
	public static final String PROPERTY_ACTION_MAP_SHOW_NOTIFYMSG_DISABLED = "notifyMessageDisabled";
	
	public static final String PROPERTY_ACTION_MAP_EXECUTE_PDF_CREATION_SYNCHRON = "executePDFCreationSynchron";
	
	public static final String PROPERTY_ACTION_MAP_AVOID_PDF_CREATION = "avoidPDFCreation";
	
	public static final String PROPERTY_ACTION_MAP_INVALIDATE_SESSION_AFTER = "invalidateSessionAfter";

	/**
	 * Only stores its arguments: no action object is created here, the document is wrapped in a
	 * weak reference and actionProps becomes the property map as is.
	 */
	public ActionDefinitionUnit(Document dom, String uuid, String id, String commonId, String parentID, String groupUUID, 
			String formID, String role, String name, String iconName, 
			String NLS, String wbAName, String onclick,
			String accessKey, String tooltip, int state, int failState, int successState, String mappingID, String mappingUUID,
			boolean hasVisualRep, boolean exitWorkflow, boolean needsCommitment, String scope, Map actionProps,
            String workflowGUID) 
	{
		_uuid = uuid;
		_id = id;
		_commonId = commonId;
		_name = name; _iconName = iconName; _nls = NLS; _workbenchActionName = wbAName; _onClick = onclick; _accessKey = accessKey; _tooltip = tooltip; _dom = new WeakReference<Document>(dom);
		
		_state=state;
		_successState=successState;
		_failState=failState;
		_mappingID=mappingID;
        _mappingUUID=mappingUUID;
        _workflowGUID = workflowGUID;
		_hasVisualRep=hasVisualRep;
		_exitWorkflow=exitWorkflow;
		
		setProperties(actionProps);
		
		_needsCommitment=needsCommitment;
		
		_parentID=parentID;
		_groupUUID=groupUUID;
		_formID=formID;
		_role=role;
        _scope = scope;
	}

    /**
     * Object.clone makes a shallow copy, so the copy shares the property map, the condition
     * objects and the cached action, and that action stays bound to the original unit through
     * setActionDefinition.
     */
    public ActionDefinitionUnit copy() throws CloneNotSupportedException 
    {
        return (ActionDefinitionUnit) this.clone();
    }

	public void setUUID(String uuid)
	{
		_uuid = uuid;
	}

	public void setID(String id)
	{
		_id = id;
	}

	public void setWorkbenchActionName(String name) 
	{
		_workbenchActionName = name;
	}

	public void setIconName(String iconName) 
	{
		_iconName = iconName;
	}

	public void setActionIconName(String iconName)
	{
		_actionIconName = iconName;
	}
	
	public void setFormTaksGroups(String[] groups)
	{ 
		_formTaskGroups = groups;
	}

	public void setFormTaksUsers(String[] users)
	{
        _formTaskUsers = users;
	}
	
	public String[] getFormTaskGroups()
	{
	   return _formTaskGroups;	
	}
	
	public String[] getFormTaskUsers()
	{
	   return _formTaskUsers;
	}
	
	public boolean allowFormTaskRejection()
	{
		return _formTaskAllowRejection;
	}

	public void setAllowFormTaskRejection(boolean allow)
	{
		_formTaskAllowRejection = allow;
	}

	public void startProcessing(DOMHandler domHandler)
	{
		// Does nothing when no action object can be resolved; endProcessing follows the same rule.
		if(getAction()!=null)getAction().startProcessing(domHandler);
	}

	public void endProcessing(DOMHandler domHandler)
	{
		if(getAction()!=null)getAction().endProcessing(domHandler);
	}

	public String toString()
	{
		StringBuilder out = new StringBuilder();
		out.append("\n");
		out.append("FormID: " + _formID);
		out.append(", id: " + _id);
		out.append(", EsurveyID: " + _esurveyID);
		out.append(", isEsurvey: " + _isEsurvey);
		out.append(", State: " + _state);
		out.append(", Success: " + _successState);
		// Prints getID, which includes the mapping suffix when a mapping id is set.
		out.append(", treeID: " + getID());
		return out.toString();
	}
    
	public RepresentationAction getAction()
	{
		// Only names containing a dot are treated as class names to instantiate. The document's
		// custom class loader is used while the document is still reachable, otherwise null is
		// passed.
		if (_action == null && _workbenchActionName !=null && _workbenchActionName.indexOf(".") != -1)
		{
			_action = (RepresentationAction) IntroSpectionHelper.createObject(_workbenchActionName, null, null, (getDOM()!=null)?getDOM().getCustomClassloader():null );
			if (_action != null)
			{
	            // Binds the new action back to this unit so it can read the definition's
	            // properties and states.
	            _action.setActionDefinition(this);
			}
		}
		
		return _action;
	}

	public String getID()
	{
		// The mapping suffix keeps ids unique per mapping; for example id "a1" with mapping id
		// "m2" gives "a1_m2".
		if (_mappingID != null)
		{
			return _id + "_" + _mappingID;
		}
		else 
		{
			return _id;
		}
	}

	/** ID without the mapping suffix */
	public String getPlainID() 
	{
		return _id;
	}

	public String getCommonId() {
		return _commonId;
	}

	public void setCommonId(String commonId) {
		_commonId = commonId;
	}
	
	public String getName()
	{
		// Stores the default, so after the first call the field itself holds "no name".
		if(_name==null)
		{
			_name = "no name";
		}
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getNLS()
	{
		return _nls;
	}

	public String getWorkbenchActionName()
	{
		return _workbenchActionName;
	}

	public String getOnClick(String domId, String params, String target)
	{
		return getOnClick(domId, params, target, null);
	}

	public String getOnClick(String domId, String params, String target, String jsAdd)
	{
		// An explicitly set onClick wins over everything, and jsAdd is then ignored.
		if(_onClick!=null)return _onClick;
		String onClick = null;
		if(getAction()!=null)
		{
			// Next the action may supply its own handler; only when it returns null is the generic
			// workbench call built.
			onClick = getAction().getOnClick(domId, params, target);
		}
		if(onClick==null)
		{
			// getID is null only when both id and mapping id are null; with only a mapping id it
			// yields "null_" plus that id.
			if(getID()!=null)
			{
				
				if(getAction()!= null && getAction().getProperties()!=null && "true".equals(getAction().getProperties().get("useProgress")))
				{
					// Only added when the action's properties hold "true" under useProgress. For
					// example, params "x=1" and ID "a1" become "x=1&amp;progressID=a1".
					params = (params!=null)?((params=params + "&amp;progressID="+getID())):("&amp;progressID="+getID());
				}
		
				// Without a target the request goes to "FORM_CONTENT".
				if(target==null)target = "FORM_CONTENT";
				onClick = getWorkbenchActionOnClick(domId, params, null, target, getID(), _workbenchActionName, jsAdd);
			}else{
				// Without any id the link does nothing when clicked.
				onClick = "javascript:void(0);";
			}
		}
		return onClick;
	}

	/**
	 * Builds a JavaScript call whose action arguments form one quoted literal followed by a comma.
	 * For example, id "a1", name "x.Y" and params "foo=1" give
	 * '&amp;actionID=a1&amp;actionName=x.Y&amp;foo=1',. The separators are written as &amp;
	 * because the result is placed in an HTML attribute.
	 */
	public static String getWorkbenchActionOnClick(String domId, String params, String scriptedParams, String target, String id, String workbenchActionName, String jsAdd)
	{
		// A non-empty jsAdd is prefixed to the script and also makes the call pass commitText
		// instead of null as its second-to-last argument.
		if(jsAdd==null)jsAdd = "";
		StringBuffer pars = new StringBuffer();
		pars.append("'");
		pars.append("&amp;");
		pars.append("actionID=");
		pars.append(id);
		pars.append("&amp;");
		pars.append("actionName=");
		pars.append(workbenchActionName);
		
		if(params!=null)
		{
			// Params that already start with "&", including "&amp;...", are appended unchanged.
			// Empty params add nothing.
			if(params.length() > 0 && !params.startsWith("&"))pars.append("&amp;");
			pars.append(params);
		}
		
		pars.append("'");
		// scriptedParams is appended after the closing quote as a JavaScript expression
		// concatenated with +, so it is evaluated in the browser when clicked.
		if(scriptedParams!=null)
		{
			pars.append("+");
			pars.append(scriptedParams);
		}

		// The trailing comma is needed because pars is spliced into the argument list just before
		// 'performWorkbenchAction'.
		pars.append(",");
		
		String onClick = "javascript:" + jsAdd + "sendActionRequestHRefTargetWithDomID(this," + domId + ",'?','" + target + "'," + pars.toString() + "'performWorkbenchAction',null,null, " + ((jsAdd.length()>0)?"commitText":"null") + ",true);";

		return onClick;
	}

	public String getAccessKey()
	{
		// A non-null access key from the action overrides the one given to the constructor;
		// getTooltip works the same way.
		if(getAction()!=null && getAction().getAccessKey()!=null)
		{
			return getAction().getAccessKey();
		}
		return _accessKey;
	}

	public String getTooltip()
	{
		if(getAction()!=null && getAction().getTooltip()!=null)
		{
			return getAction().getTooltip();
		}
		return _tooltip;
	}

	public String getIconName()
	{
		// Reads the "iconName" entry of the property map; the _iconName field set by the
		// constructor and setIconName is not read here.
		String definitionIcon = (String)getProperty("iconName");
		return definitionIcon;
	}

	/** Returns the explicitly set action icon name */
	public String getActionIconName()
	{
		return _actionIconName;
	}

	public String evalActionIconName()
	{
		// Copies the action's icon name into the field on first use, so later getActionIconName
		// calls return it as well.
		if(_actionIconName==null && getAction()!=null && getAction().getIconName()!=null)
		{
			_actionIconName = getAction().getIconName();
		}
		return _actionIconName;
	}
	
	public Boolean isEnabled() 
	{
		// Tri-state result: null when there is no action, leaving the decision to the caller.
		if(getAction()!=null)
		{
			return getAction().isEnabled();
		}
		return null;
	}

	public boolean isSubAction()
	{
		// An empty parent id counts the same as none.
		return getParentID()!=null && getParentID().length()>0;
	}

	public ResultObject perform(DOMHandler domHandler, Document dom, HttpServletRequest request, HttpServletResponse response, ResultObject parentResult, Map actionProps) throws ActionException
	{
		ResultObject result = null;
		// With no action object nothing is run and null is returned.
		if(getAction() != null)
		{
			if(LogRegistry.getInstance().logInfos())
			{
				LogRegistry.getInstance().info(getClass(),"perform action:" + getAction().getInfo());
			}
			// Fresh user lists are put on parentResult for every run, so parentResult must not be
			// null when an action exists.
			parentResult.set(IGNORE_USER_LIST, new ArrayList<String>());
			parentResult.set(INVOLVED_USER_LIST,new ArrayList<String>());
			// The success and fail states are stored in the document's application properties
			// before the action runs, so the action can read them from there.
			dom.getApplicationProperties().put("WORKFLOW_SUCESS_STATE", getSuccessState());
			dom.getApplicationProperties().put("WORKFLOW_FAILED_STATE", getFaildState());
			// The unit's own property map is passed to the action, not the actionProps argument.
			result = getAction().perform(domHandler, dom, request,response, parentResult, getProperties());
		}
		return result; 
	}
	
	public boolean isGenerateAccesskeyKey(){
		// Off by default; only a property value equal to "true", ignoring case, turns it on.
		boolean generate = false;
		if(getProperty(PROPERTY_ACTION_MAP_CREATE_ACCESSKEY_KEY)!=null){
			generate = Boolean.valueOf((String)getProperty(PROPERTY_ACTION_MAP_CREATE_ACCESSKEY_KEY));
		}
		return generate;
	}
	
	public boolean isGenerateAccesskeyPassword(){
		// On by default; any property value other than "true", ignoring case, turns it off.
		boolean generate = true;
		if(getProperty(PROPERTY_ACTION_MAP_CREATE_ACCESSKEY_PASSWORD)!=null){
			generate = Boolean.valueOf((String)getProperty(PROPERTY_ACTION_MAP_CREATE_ACCESSKEY_PASSWORD));
		}
		return generate;
	}


	public int getSuccessState() 
	{
		return _successState;
	}

	public int getFaildState()
	{
		return _failState;
	}

	public int getState()
	{
		return _state;
	}

	public Document getDOM()
	{
		// Null when the reference was never set, as after deserialization, or when the document
		// has been collected.
		if(_dom!=null)return _dom.get();
		return null;
	}

	public boolean hasVisualRepresentation()
	{
		return _hasVisualRep;
	}

	public void setHasVisualRepresentation(boolean has)
	{
		_hasVisualRep = has;
	}

	public Boolean exitWorkflow()
	{
		// A non-null answer from the action overrides the flag given to the constructor.
		boolean exit = _exitWorkflow;
		if(getAction()!=null && getAction().exitWorkflow()!=null)
		{
			exit = getAction().exitWorkflow();
		}
		return exit; 
	}

	public ActionDefinitionUnit getActionDefinition()
	{
		return null; // the ActionDefUnit is the ActionDefinition itself
	}

	public void setActionDefinition(ActionDefinitionUnit def)
	{
	}

	public String getMappingID()
	{
	    return _mappingID;    
	}

	public Map getProperties()
	{
		return _properties;
	}

	public void setProperties(Map properties) 
	{
		_properties = properties;
	}

	public void putProperty(Object key, Object value)
	{
		// Creates the map on first use, so properties can be added to a unit built with a null
		// map.
		if(_properties ==null)_properties = new HashMap();
		_properties.put(key, value);
	}

	public Object getProperty(String key)
	{
		if(getProperties()!=null)
		{
			return getProperties().get(key);
		}
		return null;
	}
	
	/**
	 *	return wether the action is available in the context as described in 
	 *	OK condition logic inside the action definition xml.
	 */
	public boolean checkOKAction(Document dom)
	{
		// Evaluates the OK condition without extra evaluator properties, unlike evalOKAction, and
		// logs the outcome at info level.
		boolean fulfilled = doCheck(_okCondition, dom);
        if(LogRegistry.getInstance().logInfos())
        {
		    LogRegistry.getInstance().info(getClass(),"Workflow action checkOKAction fullfilled:" + fulfilled, LogFilterContext.WorkflowStepCheckAction);
        }
		return fulfilled;
	}

	/**
	 *	return wether the action is available in the context as described in 
	 *	OK condition logic inside the action definition xml.
	 */
	public boolean evalOKAction(Document dom) 
	{
		if(_okCondition!=null && _okCondition.length()>0)
		{
			Map evalOKActionMathProperties = new HashMap(1);
			// The evaluator receives "forcedChangeValue" set to TRUE in a one-entry map, which is
			// the only difference from checkOKAction.
			evalOKActionMathProperties.put("forcedChangeValue", Boolean.TRUE);
			return dom.getController().getMathEvaluator().evaluateExternalOK(dom.getRootType(), _okCondition, evalOKActionMathProperties); 
		}
		return true;
    }

	/**
	 *	return wether the pre condition of the action is fulfilled.
	 */
	public boolean checkPreCondition(Document dom) 
	{
		return doCheck(_preCondition, dom);
	}

	/**
	 *	return wether the post condition of the action is fulfilled.
	 */
	public boolean checkPostCondition(Document dom) 
	{
		return doCheck(_postCondition, dom);
	}

	/**
	 *	return wether this is also a unit which needs a commit so this kind of 
	 * button shall be transformed
	 */
	public boolean checkOKCommitAction(Document dom)
	{
		return checkAction(OK_COMMIT_CONDITION, dom);
	}

	/**
	 *	return wether the condition stored in the given property is fulfilled.
	 */
	public boolean checkAction(String propertyName, Document dom) 
	{
		// The property value is cast to String, so a non-String value fails with
		// ClassCastException; a missing property counts as fulfilled.
		return doCheck((String)getProperty(propertyName), dom);
	}

	/**
	 * @return true if cond is ok or no cond defined
	 */
	public static boolean doCheck(String cond, Document dom) 
	{
		// dom must be non-null whenever cond is non-empty, since its controller's evaluator does
		// the work.
		if(cond!=null && cond.length()>0)
		{
			return dom.getController().getMathEvaluator().evaluateExternalOK(dom.getRootType(), cond); 
		}
		return true;
	}

	public String getOkCondition()
	{
		return _okCondition;
	}
	
	public boolean needsCommitment() 
	{
		return _needsCommitment;
	}
	public void setNeedsCommitment(boolean needsCommitment) 
	{
		_needsCommitment = needsCommitment;
	}

	public String getIDCommitOK()
	{
		// For example id "a1" with mapping "m2" gives "a1_m2_ok"; getIDCommitCancel gives
		// "a1_m2_cancel".
		return getID() + "_ok";
	}

	public String getIDCommitCancel()
	{
		return getID() + "_cancel";
	}
	
	public String getUUID()
	{
		return _uuid;
	}

	public void setShowInSearch(boolean showInSearch)
	{
		_showInSearch = showInSearch; 
	}

	public boolean isShowInSearch()
	{
		return _showInSearch;
	}

	public void setAllowEditing(boolean allowEditing) 
	{
		_allowEditing = allowEditing;
	}

	public void setIsUnrestricted(boolean isUnrestricted) 
	{
		_isUnrestricted = isUnrestricted;
	}

// comment commands 
	public void setAllowComment(boolean allow)
	{
		_allowComment = allow;
	}
	
	public void setCommentRequired(boolean req)
	{
		_commentRequired = req;
	}

	public boolean isAllowComment()
	{
		return _allowComment;
	}
	
	public Boolean isHidden(Document dom, boolean actionOK)
	{
		String property = (String) getProperty(HIDE_IF_NOK);
		// The result means hidden: true when the condition fails. For example, condition false and
		// no state restriction gives true.
		if(!"true".equals(property) && property!=null)
		{
			boolean isOk = !doCheck(property, dom);
			// States -1 and STATE_GLOBAL skip the status check; otherwise a document whose status
			// differs, say state 3 against status 5, yields false whatever the condition gave.
			if(getState()!=-1 && getState()!=STATE_GLOBAL)
			{
				 if(dom.getStatus() != getState())
				 {
					 isOk = Boolean.FALSE.booleanValue();
				 }
			}
			return isOk;
		}
		return null;
	}

	public boolean isCommentRequired()
	{
		return _commentRequired;
	}

	public boolean isAllowEditing() 
	{
		return _allowEditing;
	}

	public boolean isUnrestricted() 
	{
		return _isUnrestricted;
	}

	public String getParentID()
	{
		return _parentID;
	}

	public void setParentID(String parentID)
	{
		_parentID = parentID;
	}

	public void setGroupUUID(String groupUUID)
	{
		_groupUUID = groupUUID;
	}

	public String getGroupUUID()
	{
		return _groupUUID;
	}

	public void setMappingUUID(String mappingUUID)
	{
		_mappingUUID = mappingUUID;
	}

	public String getMappingUUID()
	{
		return _mappingUUID;
	}
    
    public String getWorkflowGUID()
    {
        return _workflowGUID;
    }

    public void setWorkflowGUID(String guid)
    {
        _workflowGUID = guid;
    }

	public String getFormID()
	{
		return _formID;
	}

	public void setFormID(String formID)
	{
		_formID = formID;
	}

	public String getRole()
	{
		return _role;
	}

	public void setRole(String role)
	{
		_role = role;
	}
    
    public void setScope(String scope)
    {
        _scope = scope;
    } 

    public String getScope()
    {
        return _scope;
    }
    
    public boolean isFormTask()
    {
        return SCOPE_FORM_TASK.equals(getScope());
    }

	// for debugging purpose
	public String getInfo()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("UUID:");
		sb.append(getUUID());
		sb.append(" ID:");
		sb.append(getID());
		sb.append(" commonID:");
		sb.append(getCommonId());
		sb.append(" MappingID:");
		sb.append(getMappingID());
		sb.append(" Name:");
		sb.append(getName());
		sb.append(" FormID:");
		sb.append(getFormID());
		sb.append(" GroupUUID:");
		sb.append(getGroupUUID());
		sb.append(" Role:");
		sb.append(getRole());
		sb.append(" Scope:");
		sb.append(getScope());
        sb.append(" WB Action Name:");
        sb.append(getWorkbenchActionName());
		return sb.toString();
	}

	public String getPreCondition() {
		return _preCondition;
	}

	public void setPreCondition(String preCondition) {
		_preCondition = preCondition;
	}

	public String getPostCondition() {
		return _postCondition;
	}

	public void setPostCondition(String postCondition) {
		_postCondition = postCondition;
	}

    public void setOkCondition(String okCondition)
    {
        _okCondition = okCondition;
    }

	public boolean equals(Object obj)
	{
		// Units with a mapping UUID are equal when their mapping UUIDs match; without one, Object
		// identity applies. hashCode is likewise derived from the mapping UUID.
		if(_mappingUUID==null || obj==null)return super.equals(obj);
		boolean isEqual = StringUtil.equals(_mappingUUID, ((ActionDefinitionUnit) obj).getMappingUUID());
		return isEqual;
	}

	public int hashCode()
	{
		return StringUtil.createHashCode(_mappingUUID);
	}

	public Boolean isEnabled(DOMHandler handler, int state, IResult result, int row)
	{
		// Always null here, so no state-specific decision is made at this level.
		return null;
	}

	public String createHTMLControl(DOMHandler domHandler, HttpServletRequest request, String domId, Template actionTempate, String buttonID, String buttonName, String tooltip, String params, boolean isCommit, boolean checkOK, String target, String beforeJS, String afterJS, Boolean enabled, boolean isHidden, boolean preConditionOk)
	{
		// Without an action object no HTML is produced and null is returned.
		if(getAction()!=null)
		{
			return getAction().createHTMLControl(domHandler, request, domId, actionTempate, buttonID, buttonName, tooltip, params, isCommit, checkOK, target, beforeJS, afterJS, enabled, isHidden, preConditionOk);
		}
		return null;
	}
    
    /** Creates the complete link-string which sends this action to the server
     */
    public StringBuffer createActionForHTMLLink(HttpServletRequest request, String target, String domID, String targetApp)
    {
        // Builds a plain URL with "&" separators, unlike the "&amp;" used in
        // getWorkbenchActionOnClick; for example id "a1" adds "&actionID=a1".
        StringBuffer exportAction = new StringBuffer(LinkHelper.getTargetServlet(request) );
        exportAction.append("?action=performWorkbenchAction");    
        exportAction.append("&actionID="+getID());
        exportAction.append("&actionName="+getWorkbenchActionName());
        exportAction.append("&domId="+domID);
        exportAction.append("&TARGET_APP="+targetApp);
        exportAction.append("&HTML_TARGET_NAME=_self");
        return exportAction;
    }
	
    public WorkflowActionCondition getPreConditionImpl()
    {
        return _preConditionImpl;
    }

    public void setPreConditionImpl(WorkflowActionCondition preConditionImpl)
    {
        _preConditionImpl = preConditionImpl;
    }

    public WorkflowActionCondition getPostConditionImpl()
    {
        return _postConditionImpl;
    }

	public void setPostConditionImpl(WorkflowActionCondition postConditionImpl)
	{
		_postConditionImpl = postConditionImpl;
	}

    public String getKeyboardShortcut()
    {
        return _keyboardShortcut;
    }

    public void setKeyboardShortcut(String keyboardShortcut)
    {
        _keyboardShortcut = keyboardShortcut;
    }

	public boolean isCheckPostConditionAfterActionExcecution() 
	{
		return _checkPostConditionAfterActionExcecution;
	}

	public void setCheckPostConditionAfterActionExcecution(boolean checkPostConditionAfterActionExcecution) 
	{
		_checkPostConditionAfterActionExcecution = checkPostConditionAfterActionExcecution;
	}

	public PostConditionFailState getPostConditionFailState() 
	{
		if (_postConditionFailState == null)
		{
			// Unset means HALT, so callers always receive a non-null value.
			return PostConditionFailState.HALT;
		}
	
		return _postConditionFailState;
	}

	public void setPostConditionFailState(PostConditionFailState postConditionFailState) 
	{
		_postConditionFailState = postConditionFailState;
	}
	
public String getCommitTemplate(DOMHandler domHandler){
		
		String commitTemplate=null;
		try
		{
			 // Creates the action lazily if needed. Any exception is printed
			 // and gives a null template.
			 if(getAction()!=null)commitTemplate = getAction().getCommitTemplate(domHandler);
		} catch (Exception e)
		{			
			e.printStackTrace();
		}
		return commitTemplate;
	}
   
    public void setOnClick(String onClick)
    {
    	_onClick=onClick;
    }

    public void setTransitionRootMapID(String transitionRootMapID)
    {
    	_transitionRootMapID=transitionRootMapID;
    }
    
    public String getTransitionRootMapID()
    {
    	return _transitionRootMapID;
    }
    
    public static Set<Type> evaluateReferencedNodes(String cond, Document dom)
    {
    	// Returns the referenced types as the key set of the evaluator's result; null for an empty
    	// condition or after a ParseException, which is logged as an error.
    	if(cond!=null && cond.length()>0)
    	{
			try 
			{
				return dom.getController().getMathEvaluator().evaluateReferencedNodes(dom.getRootType(), cond).keySet();
			} 
			catch (ParseException pe) 
			{
				LogRegistry.getInstance().error(ActionDefinitionUnit.class, pe);
				return null;
			}
    	}
    	
    	return null;
    }
    
    public String[] getMapVars()
    {
    	// Fixed order: id, state, success state, form id, info, pre-condition, post-condition; the
    	// states are converted with String.valueOf, so -2 becomes "-2".
    	String[] vars = new String[7];
    	
    	vars[0] = getID();
    	vars[1] = String.valueOf(getState());
    	vars[2] = String.valueOf(getSuccessState());
    	vars[3] = getFormID();
    	vars[4] = getInfo();
    	vars[5] = getPreCondition();
    	vars[6] = getPostCondition();
    	
    	return vars;
    }

	public String getEsurveyID()
	{
		return _esurveyID;
	}

	public void setEsurveyID(String surveyID) 
	{
		_esurveyID = surveyID;
	}
	
	public boolean isEsurvey() {		
		return _isEsurvey;
	}

	public void setEsurvey(boolean isEsurvey) 
	{
		_isEsurvey = isEsurvey;
	}

	public Set<String> getPropertyKeys() 
	{
		// Always null in this class.
		return null;
	}
	
	public void setIconLocation(String location){
		_iconLocation=location;
	}
	
	public String getIconLocation(){
		return _iconLocation;
	}
	
	/**
	 * Returns true if the action is valid for all states
	 */
	public boolean isGlobalAction() {
		// True only for state -2; state -1 does not count as global here.
		return getState() == STATE_GLOBAL;
	}

	public boolean isDebugAction() {
		return _isDebugAction;
	}

	public void setDebugAction(boolean isDebugAction) {
		_isDebugAction = isDebugAction;
	}

    public void commitWorkflow(HttpServletRequest request, ResultObject resultContainer)
    throws ActionException
    {
        // Does nothing when no action object can be resolved.
        if(getAction()!=null)
        {
            getAction().commitWorkflow(request, resultContainer);
        }
    }

}
