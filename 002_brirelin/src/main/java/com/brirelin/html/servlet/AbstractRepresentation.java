/*
 * Holds the shared state of a representation unit (application and web context, user, a weakly
 * held session, status text, form info, navigation, registered dialogs and main frame) and runs
 * its release life cycle. release clears the session, form and dialog references and removes this
 * unit's dialogs from the session. While setReleaseBlocked holds a block, release only records the
 * request, and it runs when the last block is lifted. The handleRepresenationVeto methods check
 * the session's release veto. If it applies, they queue a confirmation dialog on the request's
 * AJAX response, and its OK button resends the request with force=true. Subclasses supply
 * performAction and may override writeContent and the action-call target div.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.navigation.NavigationEntry;
import com.brirelin.html.navigation.WorkbenchNavigation;
import com.brirelin.html.servlet.form.FormInfo;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.response.action.AbstractResponseAction;
import com.brirelin.html.servlet.tools.response.action.DialogActionButton;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.divareas.AbstractDivArea;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @see com.brirelin.html.visualizers.divareas.AbstractDivArea
 * @see HTMLJAXFrontDOMRepresentation
 */
public abstract class AbstractRepresentation implements CSSConstants, HTMLConstants, RepresentationUnit {

    /**
     * Key looked up through the user's NLS to get the veto dialog title.
     */
    private static final String TMPL_VAR_FORM_HAS_CHANGED_EXIT_TITLE = "formHasChanged_exit_title";

    private String         _applicationContext;
    private String         _repKey;
    private String         _webAppContext;
    private String         _userID;
    /**
     * Held weakly so the representation does not keep a session alive; getSession falls back to
     * the user's current session once the reference is cleared.
     */
    private WeakReference<BrireLinSession> _session;
    private String         _name;
    private String         _id;
    private boolean        _isMDISessionResistent = false;
    private boolean        _checkReleaseVeto = true;
    private boolean        _released;
    private boolean        _isVisualizing;
    private String         _statusMessage;
    private String         _statusIcon;
    private String         _unitId;
    private IUser           _user;
    private FormInfo       _formInfo;
    private Properties     _properties;
    private WorkbenchNavigation _navigation = null;
    /**
     * Set when release is called while blocked; setReleaseBlocked calls release again when the
     * block count returns to zero.
     */
    private boolean        _releaseAfterUnblock;
    /**
     * Recorded by the first block only; later blockers do not replace it while the block lasts.
     */
    private Object _blockOwner;
    private boolean _blockRelease;
    private boolean _isEmbedded;

    /**
     * Number of outstanding block calls; releases stay deferred while it is above zero.
     */
    private int _blockCounter = 0;

    /**
     * Created lazily by getDialogs; release removes these from the session's dialog list and then
     * drops the list.
     */
    private List<ShowDialogAction> _dialogs = null;
    private AbstractDivArea _mainFrame;

    private IWorkbenchItem _workbenchItem;

    /**
     * A passed session wins; only when it is null is the session looked up from the request, with
     * false as second argument. The embedded flag is true only when the request parameter embedded
     * passes StringUtil.isTrue.
     */
    public void init(String applicationContext, BrireLinSession session, HttpServletRequest request) {
        _applicationContext = applicationContext;
        setUser(BrireLinSession.getUser(request));
        setSession(session != null ? session : BrireLinServletAdapter.getBrireLinSession(request, false));
        _webAppContext = BrireLinSession.getRequestURL(request);
        _isEmbedded = StringUtil.isTrue(BrireLinSession.getParameter(request, "embedded"));
    }

    @Override
    public void init(IUser user) {
        setUser(user);
    }

    @Override
    public boolean isVisualizing() {
        return _isVisualizing;
    }

    @Override
    public void setVisualizing(boolean isVisualizing) {
        _isVisualizing = isVisualizing;
    }

    @Override
    public boolean isReleased() {
        return _released;
    }

    @Override
    public String getApplicationContext() {
        return _applicationContext;
    }

    @Override
    public void setApplicationContext(String applicationContext) {
        _applicationContext = applicationContext;
    }

    public String getWebAppContext() {
        return _webAppContext;
    }

    /**
     * Returns the weakly held session if it is still reachable, otherwise the user's current
     * session, otherwise null. After release, _session is null, so only the user fallback remains.
     */
    @Override
    public BrireLinSession getSession() {
        BrireLinSession jaxSession = null;
        if (_session != null)
            jaxSession = _session.get();
        if (jaxSession == null && getUser() != null)
            jaxSession = getUser().getCurrentSession();
        return jaxSession;
    }

    public void setUser(IUser user) {
        _user = user;
    }

    /**
     * Always wraps the value, even null; a wrapped null makes getSession use the user fallback.
     */
    public void setSession(BrireLinSession session) {
        _session = new WeakReference<BrireLinSession>(session);
    }

    @Override
    public String getRepresentationKey() {
        return _repKey;
    }

    @Override
    public void setRepresentationKey(String key) {
        _repKey = key;
    }

    /**
     * An explicitly set user id takes precedence over the id of the user object.
     */
    @Override
    public String getUserId() {
        if (_userID != null)
            return _userID;
        return getUser() != null ? getUser().getId() : null;
    }

    public void setUserID(String userID) {
        _userID = userID;
    }

    protected void setWebAppContext(String webAppContext) {
        _webAppContext = webAppContext;
    }

    @Override
    public String getName() {
        return _name;
    }

    /**
     * If the object is collected without having been released, the block is cleared first so that
     * release is not deferred and the dialogs are still removed from the session.
     */
    @Override
    protected void finalize() throws Throwable {
        if (!_released) {
            _blockRelease = false;
            _blockOwner = null;
            release();
        }
        if (LogRegistry.getInstance().logInfos())
            LogRegistry.getInstance().info(getClass(),
                "finalizing Representation(" + hashCode() + ") owner:" + _blockOwner +
                        " count:" + _blockCounter,
                LogFilterContext.ReleaseRepresentation);
    }

    /**
     * While blocked, this only records the request in _releaseAfterUnblock and returns; the actual
     * release then runs from setReleaseBlocked.
     */
    @Override
    public void release() {
        if (_blockRelease) {
            if (LogRegistry.getInstance().logInfos())
                LogRegistry.getInstance().info(getClass(),
                    "releasing Representation(" + hashCode() + ") blocked! owner:" + _blockOwner +
                            " count:" + _blockCounter,
                    LogFilterContext.ReleaseRepresentation);
            _releaseAfterUnblock = true;
            // Ignore release while session is in block modus
            // representation will be released after session is release blocked again
            return;
        }
        if (LogRegistry.getInstance().logInfos())
            LogRegistry.getInstance().info(getClass(),
                "releasing Representation(" + hashCode() + ") owner:" + _blockOwner +
                        " count:" + _blockCounter,
                LogFilterContext.ReleaseRepresentation);

        // The session must be read before _session is nulled below, because releaseDialogs needs
        // it; after that, getSession could only reach the user's current session.
        BrireLinSession jSession = getSession();

        _released = true;
        _session = null;
        _formInfo = null;
        _blockOwner = null;
        _workbenchItem = null;
        if(_dialogs!=null)
            releaseDialogs(jSession);
        _dialogs = null;
    }

    /**
     * Removes this unit's dialogs from the session's dialog list; with no session nothing happens.
     */
    private void releaseDialogs(BrireLinSession jSession) {
        if(jSession != null){
            jSession.getDialogs().removeAll(_dialogs);
        }
    }

    @Override
    synchronized public void setReleaseBlocked(String blockOwner, boolean blocked) {
        if (LogRegistry.getInstance().logInfos())
            LogRegistry.getInstance().info(getClass(), hashCode() + " block representation:" + blocked +
                    "  currentLock:" + _blockRelease + " owner:" + (_blockOwner != null ? _blockOwner : blockOwner) +
                    " blockCounter:" + _blockCounter);

        if (blocked) {
            // Only the first blocker becomes owner.
            if (!_blockRelease)
                _blockOwner = blockOwner;
            _blockRelease = blocked;
        }

        if (blocked)
            _blockCounter++;
        else if (_blockCounter > 0)
            _blockCounter--;

        if (!blocked && _blockCounter == 0) {
            _blockRelease = false;
            // A release that was deferred while blocked is carried out now.
            if (_releaseAfterUnblock)
                release();
        }
    }

    public boolean isReleaseAfterUnblock() {
        return _releaseAfterUnblock;
    }

    @Override
    public boolean isReleaseBlocked() {
        return _blockRelease;
    }

    public void setName(String name) {
        _name = name;
    }

    @Override
    public String getId() {
        return _id;
    }

    protected void setId(String id) {
        _id = id;
    }

    protected void setStatusMessage(String statusMessage) {
        _statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return _statusMessage;
    }

    protected void setStatusIcon(String statusIcon) {
        _statusIcon = statusIcon;
    }

    public String getStatusIcon() {
        return _statusIcon;
    }

    @Override
    public void setMDISessionResistent(boolean isMDISessionResistent) {
        _isMDISessionResistent = isMDISessionResistent;
    }

    @Override
    public boolean isMDISessionResistent() {
        return _isMDISessionResistent;
    }

    @Override
    public String getUnitID() {
        return _unitId;
    }

    public void setUnitID(String id) {
        _unitId = id;
    }

    @Override
    public String getUserRole() {
        return getUser() != null ? getUser().getRole() : null;
    }

    @Override
    public abstract void performAction(Document dom, String action, HttpServletRequest request, HttpServletResponse response);

    public void setFormInfo(FormInfo formInfo) {
        _formInfo = formInfo;
    }

    @Override
    public FormInfo getFormInfo() {
        return _formInfo;
    }

    @Override
    public Properties getProperties() {
        return _properties;
    }

    @Override
    public void setProperties(Properties properties) {
        _properties = properties;
    }

    /**
     * Checks the release veto of the session without a custom OK action.
     */
    public static boolean handleRepresenationVeto(HttpServletRequest request) {
        return handleRepresenationVeto(request,null);
    }

    /**
     * Shows the release veto dialog if the session has a release veto and the request is not forced.
     */
    public static boolean handleRepresenationVeto(HttpServletRequest request, String okAction) {
        // Returns true when a veto dialog was queued and the caller should stop, and false when
        // the request may go on. A force=true parameter, an anonymous user or no veto in the
        // session each give false.
        BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, true);
        String force = BrireLinSession.getParameter(request, "force");
        if (StringUtil.isTrue(force)) // if force is set a previous veto already exists
            return false;

        if (brirelinSession.getUser() != null && brirelinSession.getUser().isAnonymousUser())
            return false;

        // No specific unit is given, so the dialog code falls back to the session's current
        // representation unit.
        if (brirelinSession.checkRepresentationReleaseVeto())
            return createFormReleaseVetoDialog(request, okAction, brirelinSession);
        return false;
    }

    /**
     * Checks the release veto of the given representation unit instead of the current representation.
     */
    public static boolean handleRepresenationVeto(HttpServletRequest request, String okAction,RepresentationUnit rep) {
        BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, true);
        String force = BrireLinSession.getParameter(request, "force");
        if (StringUtil.isTrue(force)) // if force is set a previous veto already exists
            return false;

        if (brirelinSession.getUser() != null && brirelinSession.getUser().isAnonymousUser())
            return false;

        // Checks the veto for the given unit, which is also passed on so that its form buttons are
        // used in the dialog.
        if (brirelinSession.checkRepresentationReleaseVeto(rep))
            return createFormReleaseVetoDialogNew(request, okAction, brirelinSession,rep);
        return false;
    }

    /**
     * Same as handleRepresenationVeto but not static - so it checks this representation.
     */
    public boolean handleRepresenationReleaseVeto(HttpServletRequest request, String okAction) {
        // Unlike the static variants, anonymous users are not exempted here, and the veto is
        // checked for this unit.
        BrireLinSession brirelinSession = BrireLinSession.getBrireLinSession(request);
        String force = BrireLinSession.getParameter(request, "force");
        if (!StringUtil.isTrue(force) && brirelinSession.checkRepresentationReleaseVeto(this)) {
            return createFormReleaseVetoDialogNew(request, okAction, brirelinSession, this);
        }
        return false;
    }

    private static boolean createFormReleaseVetoDialogNew(HttpServletRequest request, String okAction,
                                                           BrireLinSession brirelinSession,RepresentationUnit repUnit) {
        // Builds the form-has-changed dialog from pageChangeDialog.html with width 450; the title
        // comes from the user's NLS.
        ShowDialogAction dAction = new ShowDialogAction(brirelinSession.getUser(), brirelinSession.getUser().getNLS(
            TMPL_VAR_FORM_HAS_CHANGED_EXIT_TITLE), null, 450, -1, "pageChangeDialog.html",
                ShowDialogAction.DIALOG_DEFAULT_IMPL);

        dAction.setNotificationType(ShowDialogAction.NOTIFICATION_TYPE.INFO);
        // Without a caller-supplied OK action, the OK button resends the current request with its
        // parameters plus force=true, so the veto check returns false on the second pass.
        if (okAction == null) {
            // resend the current request with force=true
            String sourceElement = null;
            String hrefTarget = LinkHelper.getTargetServlet(request) + "?";
            String htmlTargetName = BrireLinSession.getParameter(request, "HTML_TARGET_NAME");
            String xpath = BrireLinSession.getParameter(request, "xpath");
            String searchGoNext = BrireLinSession.getParameter(request, "searchGotoNext");
            String actionName = BrireLinSession.getParameter(request, "action");
            // sendRequestType and searchGotoNext are dropped from the repeated parameters;
            // searchGoNext was read above, so it still controls the button branch below.
            Map paramsM = HtmlUtils.getParameters(request);
            paramsM.remove("sendRequestType");
            paramsM.remove("searchGotoNext");
            paramsM.put("force", "true");
            String params = HtmlUtils.toRequestParamString(paramsM);
            // postActions is cut out of the parameter string and passed to the send call
            // separately, after decoding.
            String postActions = BrireLinSession.getParameter(request, "postActions");
            if (postActions != null)
                params = StringUtil.replace(params, "&postActions=" + postActions, "");
            postActions = StringUtil.decodeJaxProtokolFromURL(postActions);

            String data = null;

            // The send-request call is wrapped in a doLater call with 500 as its second argument.
            okAction = "doLater(\"" +
                    LinkHelper.getSendRequestAction(null, sourceElement, hrefTarget, htmlTargetName,
															  xpath, actionName, params, postActions,
															  data) +
                    "\",500);";

            // When searchGotoNext was sent, the form's database dialog buttons are added ahead of
            // OK. Each of them runs the OK action after its own script, and actions are not
            // re-read from the database.
            if (searchGoNext != null) { // add the form's dialog buttons, each followed by the OK action
                // The static entry points pass no unit, so the session's current one is used.
                if(repUnit == null){
                    repUnit = brirelinSession.getCurrentRepresentationUnit();
                }
                if (repUnit != null && repUnit instanceof HTMLJAXFrontDOMRepresentation) {
                    HTMLJAXFrontDOMRepresentation htmlRep = (HTMLJAXFrontDOMRepresentation) repUnit;
                    if (htmlRep.getDOMHandler() != null) {
                        ButtonControlModifier bcm = new ButtonControlModifier(); // modifier to change button params
                        bcm.setAfterJS(okAction);
                        bcm.setReReadActionsFromDB(false);
                        List<DialogActionButton> buttonControls =
                                htmlRep.getDOMHandler().getActionController().buildDialogButtonsDB(htmlRep.getFormInfo().getFormID(), htmlRep.getDOMHandler(), request, false, bcm);
                        for (int i = 0; i < buttonControls.size(); i++) {
                           dAction.addDialogActionButton(buttonControls.get(i));
                        }
                        // Widens the dialog by 120 per button, counting OK and Cancel: three form
                        // buttons give (3 + 2) * 120 = 600.
                        dAction.setWidth((buttonControls.size() + 2) * 120);
                    }
                }
            }
        }

        // OK and Cancel are added after any form buttons; the dialog id prefixes their ids.
        DialogActionButton okButton = new DialogActionButton(dAction.getID() + "okButton",
        		dAction.getOKNLS(), okAction, 1, true);

        okButton.setTitle(dAction.getOKTT());
        dAction.addDialogActionButton(okButton);
        DialogActionButton cancelButton = new DialogActionButton(dAction.getID() + "cancelButton",
        		dAction.getCancelNLS(), ShowDialogAction.getCurrentDefaultLib().getDefaultCloseAction(), null, 1, true);

        cancelButton.setTitle(dAction.getCancelTTNLS());
        dAction.addDialogActionButton(cancelButton);
        // Hides the dialog's own close control, leaving the buttons as the only way out.
        dAction.setShowDialogClose(false);

        // The dialog is queued only if the request carries an AJAX response, yet true is returned
        // either way.
        AJAXResponse resp = AbstractResponseAction.getAJAXResponse(request);
        if (resp != null)
            resp.addAction(dAction);

        return true;
    }

    private static boolean createFormReleaseVetoDialog(HttpServletRequest request, String okAction,
                                                       BrireLinSession brirelinSession) {
        return createFormReleaseVetoDialogNew(request,okAction,brirelinSession,null);
    }

    /**
     * A non-null value is appended to the navigation, creating it if needed; null drops the whole
     * navigation object rather than one entry.
     */
    public void setNavigation(String navigation) {
        if (navigation != null)
            getWorkbenchNavigation().add(navigation);
        else
            _navigation = null;
    }

    @Override
	public void setWorkbenchNavigation(WorkbenchNavigation navigation) {
        // Binds the navigation back to this representation before storing it; null clears it, and
        // the next getWorkbenchNavigation creates a fresh one.
        if (navigation != null) {
            navigation.setRepresentation(this);
        }
    	_navigation = navigation;
    }

    @Override
	public WorkbenchNavigation getWorkbenchNavigation() {
        if (_navigation == null) {
            _navigation = new WorkbenchNavigation();
            _navigation.setRepresentation(this);
        }
        return _navigation;
    }

    /**
     * Returns the first entry without creating a navigation, so the result is null when none was
     * set.
     */
    public NavigationEntry getNavigation() {
        if (_navigation != null)
            return _navigation.get(0);
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
	public void setCheckReleaseVeto(boolean checkReleaseVeto) {
        _checkReleaseVeto = checkReleaseVeto;
    }

    @Override
	public boolean checkReleaseVeto() {
        return _checkReleaseVeto;
    }

    @Override
	public void registerDialog(ShowDialogAction action) {
        getDialogs().add(action);
    }

    /**
     * Searches from the end, so with duplicate ids the most recently registered dialog is
     * returned; a null id gives null.
     */
    public ShowDialogAction getDialog(String id) {
        if (id != null) {
            List<ShowDialogAction> dialogs = getDialogs();
            for (int a = dialogs.size() - 1; a >= 0; a--) {
                ShowDialogAction aDialog = dialogs.get(a);
                if (id.equals(aDialog.getID())) {
                    return aDialog;
                }
            }
        }
        return null;
    }

    /**
     * Calls release on the dialog that getDialog finds; an unknown or null id does nothing.
     */
    public void removeDialog(String id) {
        ShowDialogAction toRemove = getDialog(id);
        if (toRemove != null)
            toRemove.release();
    }

    @Override
	public List<ShowDialogAction> getDialogs() {
        if (_dialogs == null)
            _dialogs = new ArrayList<ShowDialogAction>(2);
        return _dialogs;
    }

    @Override
	public AbstractDivArea getMainFrame() {
        return _mainFrame;
    }

    public void setMainFrame(AbstractDivArea mainFrame) {
        _mainFrame = mainFrame;
    }

    @Override
    public IUser getUser() {
        return _user;
    }

    @Override
    public void writeContent(Writer out) {
    }

    /**
     * Target div id used by getRepUnitActionCall; subclasses may override it.
     */
    protected String getRepUnitActionCallTargetDiv() {
        return "FORM_CONTENT";
    }

    /**
     * Builds the sendRequestHRef call for a representation action.
     * @return onclick call URL
     */
    protected String getRepUnitActionCall(String action, String... params) {
        // With the default target this yields sendRequestHRef(this,'<query>','FORM_CONTENT',null);
        // where the query is built from getId(), the action and params. If the target div is null,
        // the literal null is written unquoted.
        String target = getRepUnitActionCallTargetDiv() != null ? "'" + getRepUnitActionCallTargetDiv() + "'" : null;
        String repActionLink = "sendRequestHRef(this,'" + LinkHelper.buildRepresentationActionQueryString(getId(), action, params)
                               + "'," + target + ",null);";
        return repActionLink;
    }

    @Override
    public IWorkbenchItem getWorkbenchItem() {
        return _workbenchItem;
    }

    public void setWorkbenchItem(IWorkbenchItem workbenchItem) {
        _workbenchItem = workbenchItem;
    }

    @Override
    public boolean isEmbedded() {
        return _isEmbedded;
    }

    public void setEmbedded(boolean isEmbedded) {
        _isEmbedded = isEmbedded;
    }
}
