/*
 * Builds a dialog into an AJAX response and later handles the button clicks that come back from
 * it. Content is either a plain HTML string or a DialogContentProvider, and either may be run
 * through a FreeMarker template. When a provider is set, it wins for title, size, content, help
 * text and buttons. toProtokol builds the default OK and Cancel buttons and their JavaScript from
 * the eval*Action methods, registers the dialog with the session, and passes the markup to a
 * DialogLibraryImpl. A later request carrying "dialogAction" goes through perform, which
 * dispatches to performOK or performCancel. The static show* helpers create the action, add it to
 * the current response and return it for more configuration.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.HTMLContentProvider;
import com.brirelin.html.servlet.HTMLDOMHandler;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.RepresentationUnit;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.objectivehtml.utils.HTMLKeyCodes;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import freemarker.template.Template;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowDialogAction extends AbstractResponseAction implements AJAXResponseAction, HTMLContentProvider
{
	/**
	 * Selects the client-side dialog flavour. setDialogImpl wires a library only for BOOTSTRAP.
	 * For other values, toProtokol falls back to the library of DIALOG_DEFAULT_IMPL, not of this
	 * dialog's own value.
	 */
	public enum DIALOG_IMPL
	{
		BOOTSTRAP,
		MESSAGE,
		DEFAULT
	};

	/**
	 * Prefix that getID uses when neither the superclass nor the provider supplies an ID; the
	 * instance hashCode is appended.
	 */
	public static final String PREFIX_GENERATED_DIALOG_ID = "generatedDialogID_";
	public static final String PREFIX_PROVIDED_DIALOG_ID = "provDialogID_";
	/**
	 * Request parameter that the server-side OK/Cancel helpers put into the loopback URL;
	 * isServerSideOKPressed reads it back.
	 */
	public static final String REQ_PARAM_OK_DIALOG_CONFIRMED = "okDialogConfirmed";
	/**
	 * NLS key for the OK label. createOKCancelAction also exposes the translation to templates as
	 * "NLS_button_ok".
	 */
	public static final String NLS_BUTTON_OK = "button_ok";
	public static final String NLS_BUTTON_CANCEL = "button_cancel";
	public static final String PREFIX_DIALOG_ID = "dialogID_";
	/**
	 * These postfixes are appended to getButtonPrefix. For example, hashCode 42 gives
	 * "JAXDIALOG_42_OKButton".
	 */
	public static final String DIALOG_OK_BUTTON_POSTFIX = "_OKButton";
	public static final String DIALOG_CANCEL_BUTTON_POSTFIX = "_CancelButton";
	public static final String DIALOG_CLOSE_BUTTON_POSTFIX = "_CloseButton";
	/**
	 * Close script that getDefaultCloseAction(DIALOG_IMPL) returns for DEFAULT, and for any value
	 * other than BOOTSTRAP and MESSAGE.
	 */
	public static final String JAVASCRIPT_MODAL_DIALOG_CLOSE = "$jax('#dialog-modal').dialog('close');";
	/**
	 * Close script that getDefaultCloseAction(DIALOG_IMPL) returns for MESSAGE.
	 */
	public static final String JAVASCRIPT_MODAL_MESSAGE_CLOSE = "modalMessage.close();";
	public static final String JAVASCRIPT_START = "javascript:";
	/**
	 * Sentinel for createOKCancelAction. Passing it keeps the OK button visible but leaves
	 * _okAction null, so evalOKAction falls back to the default close script.
	 */
	public static final String DEFAULT_OK = "DEF_OK_ACT";
	public static final String DEFAULT_CANCEL = "DEF_CANCEL_ACT";

	/**
	 * Raw HTML content. getContent ignores it whenever a content provider is set.
	 */
	private String _content;
	/**
	 * A non-empty name makes isTemplate true, which switches toProtokol to template rendering.
	 */
	private String _templateName;
	private String _okAction;
	private String _cancelAction;

	/**
	 * Notification styles, each carrying the code string that toString returns.
	 */
	public enum NOTIFICATION_TYPE
	{
		DEFAULT("type-default"), INFO("type-info"), PRIMARY("type-primary"), SUCCESS("type-success"), WARNING("type-warning"), DANGER("type-danger");

		private String code;

		NOTIFICATION_TYPE(String c)
		{
			code = c;
		}

		@Override
		public String toString()
		{
			return String.valueOf(code);
		}

		/**
		 * Linear search over the codes. A null or unknown code yields DEFAULT. For example,
		 * "type-info" gives INFO, but "info" gives DEFAULT.
		 */
		public static NOTIFICATION_TYPE getType(String c)
		{
			NOTIFICATION_TYPE result = DEFAULT;
			for (NOTIFICATION_TYPE nt : NOTIFICATION_TYPE.values())
			{
				if (nt.code.equals(c))
				{
					return nt;
				}
			}

			return result;
		}
	}

	/**
	 * When set, this provider overrides title, content, size, help, buttons and ID, and receives
	 * the perform callbacks.
	 */
	private DialogContentProvider _contentProvider = null;
	private HttpServletResponse _httpResponse;
	private String _title = null;
	private IUser _user = null;
	/**
	 * A value of -1 asks for the default size. getWidth returns the provider's value instead,
	 * unless the provider reports -2.
	 */
	private int _width = -1;
	private int _height = -1;
	/**
	 * Stays null until setDialogImpl runs or getDialogImpl fills it lazily.
	 */
	private DIALOG_IMPL _dialogImpl = null;
	/**
	 * Mutable global default. It is read by constructors, getCurrentDefaultLib and
	 * getDefaultCloseAction(null), so a change affects every dialog built or rendered afterwards.
	 */
	public static DIALOG_IMPL DIALOG_DEFAULT_IMPL = DIALOG_IMPL.BOOTSTRAP;
	private String _closeAction;
	private Map<String, Object> _templateVars = null;
	private boolean _isModal;
	private String _divID;
	private String _targetDiv;
	private NOTIFICATION_TYPE _notificationType;
	private boolean _showDialogClose = true;
	private boolean _resizeable = false;
	private RepresentationUnit _parentRep;
	private RepresentationUnit _rep;
	/**
	 * Held weakly, so this action does not keep the session reachable; get() returns null once the
	 * session has been collected.
	 */
	private WeakReference<BrireLinSession> _session;
	private String _helpContent;
	private String _htmlContentTemplateVar;
	private String _dialogClass;
	/**
	 * Own buttons. getDialogActionButtons uses this list only when the provider has no buttons of
	 * its own.
	 */
	private List<DialogActionButton> _dialogActionButtons;
	private boolean _showDefaultCancel = true;
	private boolean _showDefaultOK = true;
	private boolean _addOKDefaultClose = true;
	private boolean _addCancelDefaultClose = true;
	private boolean _dragable;
	/**
	 * Library that renders the dialog and supplies its close script. When null, toProtokol picks
	 * the default library and getDefaultCloseAction maps the DIALOG_IMPL value instead.
	 */
	private DialogLibraryImpl _currentLib = null;
	private boolean _animated = true;
	private String _appendToOKAction;
	private String _appendToCancelAction;
	private DialogActionButton _defaultClose = null;
	private DialogActionButton _defaultCancel = null;
	private DialogActionButton _defaultOK = null;
	/**
	 * Set by evalOKAction when it has added or defaulted to the close script, and reported by
	 * wasOkCloseActionAdded.
	 */
	private boolean _okCloseActionAdded;
	private boolean _cancelCloseActionAdded;
	/**
	 * When true, every eval*Action result ends with a notifyDialogImpl call, so the server learns
	 * which button was used.
	 */
	private boolean _appendNotifyAction = true;

	/**
	 * Action id for the OK button
	 */
	public static final String ACTION_ID_OK_DIALOG = "okDialog";

	/**
	 * Action id for the Cancel button
	 */
	public static final String ACTION_ID_CANCEL_DIALOG = "cancelDialog";

	/**
	 * Action id for the Close button
	 */
	public static final String ACTION_ID_CLOSE_DIALOG = "closeDialog";

	/**
	 * Shows a dialog with the content of the given provider
	 * 
	 * @param user
	 * @param contentProvider
	 * @param template
	 * @param request
	 * @return
	 */
	public static ShowDialogAction showMessage(IUser user, DialogContentProvider contentProvider, String template, HttpServletRequest request)
	{
		// Same as the five-argument form without a representation ID.
		return showMessage(user, contentProvider, template, request, null);
	}

	/**
	 * @param user
	 * @param contentProvider
	 * @param template
	 * @param request
	 *          - can not be null !
	 * @param repID
	 * @return
	 */
	public static ShowDialogAction showMessage(IUser user, DialogContentProvider contentProvider, String template, HttpServletRequest request,
			String repID)
	{
		// The response is resolved before the action is built; the action is added to it at the
		// end.
		AbstractAJAXHTMLResponse ajax = evalResponse(request, null);
		BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);

		ShowDialogAction action = new ShowDialogAction(user, contentProvider, template, false);
		if (repID != null)
		{
			// A non-null repID requires a session. The representation is attached to the dialog
			// and its MDI session flag is cleared.
			action.setRepresetation(session.getSessionRepresentation(repID));
			session.getSessionRepresentation(repID).setMDISessionResistent(false);
		}

		// Fixed 650 by 500 size. At render time getWidth and getHeight still prefer the provider's
		// values unless it reports -2.
		action.setWidth(650);
		action.setHeight(500);

		ajax.addAction(action);

		return action;
	}

	public void setAppendNotifyAction(boolean appendNotifyAction)
	{
		_appendNotifyAction = appendNotifyAction;
	}

	/**
	 * Shows a message dialog
	 * 
	 * @param type
	 * @param title
	 * @param htmlContent
	 * @return
	 */
	public static ShowDialogAction showMessage(Type type, String title, String htmlContent)
	{
		// A value of -1 for width and height requests the default size.
		return showMessage(type, title, htmlContent, -1, -1);
	}

	public static ShowDialogAction showMessage(Type type, String title, String htmlContent, int width, int height)
	{
		// A non-message, template-less dialog with class "jax-dialog-modal". The response comes
		// from the type's DOM, not from a request.
		ShowDialogAction da = new ShowDialogAction(type.getDOM().getUser(), title, htmlContent, width, height, null, false);
		AJAXHTMLResponse ajax = AbstractAJAXHTMLResponse.getFromDom(type.getDOM());
		ajax.addAction(da);

		return da;
	}

	public static ShowDialogAction showMessage(Type type, String title, String htmlContent, int width, int height, boolean modal, String divID)
	{
		// The CSS class follows the modal flag, and the flag is also stored through setModal.
		ShowDialogAction da = new ShowDialogAction(type.getDOM().getUser(), title, htmlContent, width, height, null, modal ? "jax-dialog-modal"
				: "jax-dialog", false);
		da.setModal(modal);
		da.setDivID(divID);
		AJAXHTMLResponse ajax = AbstractAJAXHTMLResponse.getFromDom(type.getDOM());
		ajax.addAction(da);

		return da;
	}

	public static ShowDialogAction showMessage(HttpServletRequest request, Type type, String title, String htmlContent, int width, int height, boolean modal,
			String divID)
	{
		ShowDialogAction da = new ShowDialogAction(type.getDOM().getUser(), title, htmlContent, width, height, null, modal ? "jax-dialog-modal"
				: "jax-dialog", false);
		da.setModal(modal);
		da.setDivID(divID);
		// Unlike the previous overload, the response is taken from the request rather than from
		// the type's DOM.
		AJAXResponse ajax = AbstractResponseAction.getAJAXResponse(request);
		ajax.addAction(da);

		return da;
	}

	public static ShowDialogAction showMessage(HttpServletRequest request, String title, String htmlContent, int width, int height)
	{
		// The user is resolved from the request and the dialog gets the default "jax-dialog-modal"
		// class.
		ShowDialogAction da = new ShowDialogAction(BrireLinServletAdapter.getUser(request), title, htmlContent, width, height, null, false);
		AbstractResponseAction.getAJAXResponse(request).addAction(da);

		return da;
	}

	/**
	 * Show a dialog with OK and Cancel button and given methods called when pressing OK or Cancel
	 * 
	 * @param type
	 * @param title
	 * @param htmlContent
	 * @param width
	 * @param height
	 * @param okTargetMethod
	 * @param cancelTargetMethod
	 * @return
	 */
	public static ShowDialogAction showVisualizerOKCancelMessage(Type type, String title, String htmlContent, int width, int height, String okTargetMethod,
			String cancelTargetMethod)
	{
		Document dom = type.getDOM();
		IUser user = dom.getUser();
		AJAXHTMLResponse ajax = AbstractAJAXHTMLResponse.getFromDom(type.getDOM());

		// With a null DOM, labels come from the user's NLS, falling back to GUIComponentNLS with a
		// null DOM.
		ShowDialogAction dAction = createOKCancelAction(user, null, title, htmlContent, null, width, height, okTargetMethod, cancelTargetMethod);
		ajax.addAction(dAction);

		return dAction;
	}

	/**
	 * Returns the AJAX response for the given request.
	 * @param request
	 * @param dom - can be null
	 * @return
	 */
	public static AbstractAJAXHTMLResponse evalResponse(HttpServletRequest request, Document dom)
	{
		// Delegates to AbstractResponseAction; dom may be null.
		return AbstractResponseAction.evalResponse(request,dom);
	}

	/**
	 * Show a dialog with OK and Cancel button and given methods called when pressing OK or Cancel
	 * 
	 * @param request
	 * @param user
	 * @param title
	 * @param htmlContent
	 * @param dialogClass
	 * @param width
	 * @param height
	 * @param okTargetMethod
	 * @param cancelTargetMethod
	 * @return
	 */
	public static ShowDialogAction showOKCancelMessage(HttpServletRequest request, IUser user, String title, String htmlContent, String dialogClass, int width,
			int height, String okTargetMethod, String cancelTargetMethod)
	{
		ShowDialogAction dAction = createOKCancelAction(user, null, title, htmlContent, dialogClass, width, height, okTargetMethod, cancelTargetMethod);
		AbstractResponseAction.getAJAXResponse(request).addAction(dAction);

		return dAction;
	}

	/**
	 * Show a dialog with OK and Cancel button and given methods called when pressing OK or Cancel
	 * 
	 * @param request
	 * @param user
	 * @param title
	 * @param htmlContent
	 * @param width
	 * @param height
	 * @param okTargetMethod
	 * @param cancelTargetMethod
	 * @return
	 */
	public static ShowDialogAction showOKCancelMessage(HttpServletRequest request, IUser user, String title, String htmlContent, int width, int height,
			String okTargetMethod, String cancelTargetMethod)
	{
		ShowDialogAction dAction = createOKCancelAction(user, null, title, htmlContent, null, width, height, okTargetMethod, cancelTargetMethod);
		AbstractResponseAction.getAJAXResponse(request).addAction(dAction);

		return dAction;
	}

	public static boolean showOKCancelServerSideMessage(HttpServletRequest request, String title, String msg, int width, int height)
	{
		return showOKCancelServerSideMessage(request, title, msg, width, height, NOTIFICATION_TYPE.DEFAULT, true);
	}

	/**
	 * 
	 * @param request
	 * @param title
	 * @param msg
	 * @param width
	 * @param height
	 * @param notificationType
	 * @param appendNotifyAction
	 * @return true if dialog was confirmed (OK button pressed)
	 */
	public static boolean showOKCancelServerSideMessage(HttpServletRequest request, String title, String msg, int width, int height,
			NOTIFICATION_TYPE notificationType, boolean appendNotifyAction)
	{
		// A map of the current request parameters. On the first pass it is extended and turned
		// into the OK loopback URL.
		Map reqParams = HtmlUtils.getParameters(request);
		// Second pass: the request re-issued by the OK button carries okDialogConfirmed=true, so
		// the caller proceeds without showing the dialog again.
		if (isServerSideOKPressed(request))
		{
			return true;
		}
		else
		{
			IUser user = BrireLinServletAdapter.getUser(request);
			// First pass: OK re-issues the same request with the confirmation flag, while
			// DEFAULT_CANCEL gives Cancel only the default close script. The method returns false
			// so the caller stops here.
			reqParams.put(ShowDialogAction.REQ_PARAM_OK_DIALOG_CONFIRMED, "true");

			ShowDialogAction da = ShowDialogAction.showOKCancelMessage(request, user, title, msg, width, height, LinkHelper.createRequestLoopback(request, reqParams),
					ShowDialogAction.DEFAULT_CANCEL);
			// The hashCode-based ID stops getID from generating one and names the dialog in the
			// notify callbacks.
			da.setId("showOKCancelServerSideMessage_" + da.hashCode());
			da.setNotificationType(notificationType);
			da.setAppendNotifyAction(appendNotifyAction);

			return false;
		}
	}

	public static boolean showOKCancelServerSideMessage(HttpServletRequest request, String title, DialogContentProvider cp, boolean appendNotifyAction)
	{
		Map reqParams = HtmlUtils.getParameters(request);
		if (isServerSideOKPressed(request))
		{
			return true;
		}
		else
		{
			IUser user = BrireLinServletAdapter.getUser(request);
			reqParams.put(ShowDialogAction.REQ_PARAM_OK_DIALOG_CONFIRMED, "true");
			ShowDialogAction da = ShowDialogAction.showMessage(user, cp, null, request);
			// Only a provider button with ID "okDialog" gets the loopback. Without such a button,
			// OK never sends the confirmation parameter back.
			DialogActionButton okBut = cp.findDialogActionButton(ACTION_ID_OK_DIALOG);

			if (okBut != null)
			{
				okBut.setOnClickAction(LinkHelper.createRequestLoopback(request, reqParams));
			}
			da.setId("showOKCancelServerSideMessage_" + da.hashCode());
			da.setTitle(title);
			da.setAppendNotifyAction(appendNotifyAction);

			return false;
		}
	}

	/**
	 * Same two-pass protocol, but no loopback is attached here, so the OK button's action is left
	 * entirely to the provider.
	 */
	public static boolean showOKCancelUserRequestedServerSideMessage(HttpServletRequest request, String title, DialogContentProvider cp, boolean appendNotifyAction)
	{
		IUser user = BrireLinServletAdapter.getUser(request);
		Map reqParams = HtmlUtils.getParameters(request);
		if (isServerSideOKPressed(request))
		{
			return true;
		}
		else
		{
			reqParams.put(REQ_PARAM_OK_DIALOG_CONFIRMED, "true");
			ShowDialogAction da = showMessage(user, cp, null, request);
			da.setTitle(title);
			da.setId("showOKCancelServerSideMessage_" + da.hashCode());
			da.setAppendNotifyAction(appendNotifyAction);

			return false;
		}
	}

	/**
	 * Creates a dialog with OK and Cancel button and given methods and a default OK - Cancel dialog implementation
	 * 
	 * @param user
	 * @param dom
	 * @param title
	 * @param htmlContent
	 * @param dialogClass
	 * @param width
	 * @param height
	 * @param okTargetMethod
	 * @param cancelTargetMethod
	 * @return
	 */
	public static ShowDialogAction createOKCancelAction(IUser user, Document dom, String title, String htmlContent, String dialogClass, int width, int height,
			String okTargetMethod, String cancelTargetMethod)
	{
		// Labels and tooltips are resolved through the user first, then the global NLS table.
		String okButtName = getTranslation(user, dom, NLS_BUTTON_OK);
		String okTT = getTranslation(user, dom, "button_commit_tooltip");
		String cancelButtName = getTranslation(user, dom, NLS_BUTTON_CANCEL);
		String cancelTT = getTranslation(user, dom, "button_commit_cancel_tooltip");

		// Uses the StandardDialogControl.html template. The button labels and display styles below
		// are template variables.
		ShowDialogAction da = new ShowDialogAction(user, title, htmlContent, width, height, "StandardDialogControl.html", dialogClass,
				false);
		da.getTemplateVars().put("NLS_" + NLS_BUTTON_OK, okButtName);
		da.getTemplateVars().put("NLS_" + NLS_BUTTON_CANCEL, cancelButtName);
		da.getTemplateVars().put("NLS_" + NLS_BUTTON_OK + "_tt", okTT);
		da.getTemplateVars().put("NLS_" + NLS_BUTTON_CANCEL + "_tt", cancelTT);
		da.getTemplateVars().put("okButtonDisplay", "inline");
		da.getTemplateVars().put("cancelButtonDisplay", "inline");
		// toProtokol puts the content into the template variable "htmlContent".
		da.setHtmlContentTemplateVar("htmlContent");
		// A null target hides the button in the template and suppresses the default button.
		// DEFAULT_OK keeps the button but sets no custom action.
		if (okTargetMethod != null)
		{
			if (!DEFAULT_OK.equals(okTargetMethod))
			{
				da.setOKAction(okTargetMethod);
			}
		}
		else
		{
			da.getTemplateVars().put("okButtonDisplay", "none");
			da.setShowDefaultOK(false);
		}
		// Same rules as for OK: null hides the Cancel button, and DEFAULT_CANCEL keeps it with
		// only the default close.
		if (cancelTargetMethod != null)
		{
			if (!DEFAULT_CANCEL.equals(cancelTargetMethod))
			{
				da.setCancelAction(cancelTargetMethod);
			}
		}
		else
		{
			da.getTemplateVars().put("cancelButtonDisplay", "none");
			da.setShowDefaultCancel(false);
		}

		return da;
	}

	public boolean showDefaultCancel()
	{
		return _showDefaultCancel;
	}

	public boolean showDefaultOK()
	{
		return _showDefaultOK;
	}

	public ShowDialogAction setShowDefaultCancel(boolean showDefaultCancel)
	{
		_showDefaultCancel = showDefaultCancel;

		return this;
	}

	public ShowDialogAction setShowDefaultOK(boolean showDefaultOK)
	{
		_showDefaultOK = showDefaultOK;

		return this;
	}

	/**
	 * Starts from the key itself. With a null user the key is returned unchanged. With a user
	 * whose getNLS returns null, GUIComponentNLS is asked, with the key as its default text. For
	 * example, "button_ok" with no user yields "button_ok".
	 */
	private static String getTranslation(IUser user, Document dom, String key)
	{
		String nls = key;

		if (user != null)
		{
			nls = user.getNLS(key);
		}
		if (nls == null)
		{
			nls = GUIComponentNLS.getInstance().getNLSText(dom, key, key, null);
		}
		return nls;
	}

	/**
	 * Creates a dialog with given title, content as html, width and height.
	 * 
	 * @param user
	 *          - User used in this dialog
	 * @param title
	 *          - Title of the dialog
	 * @param htmlContent
	 *          - Content of the dialog
	 * @param width
	 *          - Width in pixel -1 uses default width
	 * @param height
	 *          - Height in pixel - -1 uses default height
	 */
	public ShowDialogAction(IUser user, String title, String htmlContent, int width, int height, String template, boolean isMessage)
	{
		// Defaults the CSS class to "jax-dialog-modal".
		this(user, title, htmlContent, width, height, template, "jax-dialog-modal", isMessage);
	}

	/**
	 * Creates a dialog with given title, content as html, width and height.
	 * 
	 * @param user
	 *          - User used in this dialog
	 * @param title
	 *          - Title of the dialog
	 * @param htmlContent
	 *          - Content of the dialog
	 * @param width
	 *          - Width in pixel -1 uses default width
	 * @param height
	 *          - Height in pixel - -1 uses default height
	 */
	public ShowDialogAction(IUser user, String title, String htmlContent, int width, int height, String template, DIALOG_IMPL dialogImpl)
	{
		this(user, title, htmlContent, width, height, template, "jax-dialog-modal", dialogImpl);
	}

	/**
	 * Creates a dialog with given title, content as html, width and height.
	 * 
	 * @param user
	 *          - User used in this dialog
	 * @param title
	 *          - Title of the dialog
	 * @param htmlContent
	 *          - Content of the dialog
	 * @param width
	 *          - Width in pixel -1 uses default width
	 * @param height
	 *          - Height in pixel - -1 uses default height
	 * @param dialogClass
	 *          - html class of the dialog
	 */
	public ShowDialogAction(IUser user, String title, String htmlContent, int width, int height, String template, String dialogClass, boolean isMessage)
	{
		// isMessage picks MESSAGE; otherwise the global default implementation is used.
		this(user, title, htmlContent, width, height, template, dialogClass,isMessage ? DIALOG_IMPL.MESSAGE : DIALOG_DEFAULT_IMPL);
	}

	/**
	 * Creates a dialog with given title, content as html, width and height.
	 * 
	 * @param user
	 *          - User used in this dialog
	 * @param title
	 *          - Title of the dialog
	 * @param htmlContent
	 *          - Content of the dialog
	 * @param width
	 *          - Width in pixel -1 uses default width
	 * @param height
	 *          - Height in pixel - -1 uses default height
	 * @param dialogClass
	 *          - html class of the dialog
	 */
	public ShowDialogAction(IUser user, String title, String htmlContent, int width, int height, String template, String dialogClass, DIALOG_IMPL dialogImpl)
	{
		// Shared initialisation of the user and template name; size, title and class are set
		// afterwards.
		this(user, template);

		_title = title;
		_content = htmlContent;
		_width = width;
		_height = height;
		// A null implementation falls back to DIALOG_DEFAULT_IMPL.
		setDialogImpl(dialogImpl != null ? dialogImpl : DIALOG_DEFAULT_IMPL);
		_dialogClass = dialogClass;
	}

	/**
	 * Creates a dialog whose content is supplied by the given provider.
	 * 
	 * @param user
	 *          - User used in this dialog
	 * @param contentProvider
	 *          - DialogContentProvider that is visualized in the dialog
	 */
	public ShowDialogAction(IUser user, DialogContentProvider contentProvider, String template, boolean isMessage)
	{
		this(user, template);
		setContentProvider(contentProvider);
		// Width and height keep their -1 field defaults unless set later.
		setDialogImpl(isMessage ? DIALOG_IMPL.MESSAGE : DIALOG_DEFAULT_IMPL);
	}

	private ShowDialogAction(IUser user, String template)
	{
		_user = user;
		_templateName = template;
	}

	/**
	 * Only BOOTSTRAP assigns a library here; other values leave _currentLib as it was.
	 */
	public void setDialogImpl(DIALOG_IMPL dialogImpl)
	{
		_dialogImpl = dialogImpl;
		if (_dialogImpl == DIALOG_IMPL.BOOTSTRAP)
		{
			_currentLib = BootstrapDialogLibraryImpl.getInstance();
		}
	}

	/**
	 * Maps the global default to a library: BOOTSTRAP gives the Bootstrap library, and any other
	 * value gives the modal message library.
	 */
	public static DialogLibraryImpl getCurrentDefaultLib()
	{
		if (ShowDialogAction.DIALOG_DEFAULT_IMPL == DIALOG_IMPL.BOOTSTRAP)
		{
			return BootstrapDialogLibraryImpl.getInstance();
		}
		else return ModalMessageDialogLibraryImpl.getInstance();
	}

	/**
	 * Lazily fills a null implementation with the global default and assigns the Bootstrap library
	 * at the same time.
	 */
	public DIALOG_IMPL getDialogImpl()
	{
		if (_dialogImpl == null)
		{
			_dialogImpl = DIALOG_DEFAULT_IMPL;
			_currentLib = BootstrapDialogLibraryImpl.getInstance();
		}
		
		return _dialogImpl;
	}

	/**
	 * All button IDs of this dialog share this hashCode-based prefix.
	 */
	public String getButtonPrefix()
	{
		return "JAXDIALOG_" + this.hashCode();
	}

	/**
	 * @return The button ID for the OK button
	 */
	public String getOKButtonID()
	{
		return createButtonID(getButtonPrefix(), DIALOG_OK_BUTTON_POSTFIX);
	}

	/**
	 * @return The button ID for the Cancel button
	 */
	public String getCancelButtonID()
	{
		return createButtonID(getButtonPrefix(), DIALOG_CANCEL_BUTTON_POSTFIX);
	}

	/**
	 * @return The button ID for the Close button
	 */
	public String getCloseButtonID()
	{
		return createButtonID(getButtonPrefix(), DIALOG_CLOSE_BUTTON_POSTFIX);
	}
	/**
	 * Creates a button ID.
	 * @param divID
	 * @param postFix
	 * @return
	 */
	public static String createButtonID(String divID, String postFix)
	{
		return divID + postFix;
	}

	/**
	 * Renders the dialog into result. It prepares the provider, builds default buttons and
	 * actions, renders the template or raw content, registers the dialog with the session and
	 * hands the markup to the dialog library. Any exception is turned into an error message in
	 * result.
	 */
	@Override
	public void toProtokol(HttpServletRequest request, ResponseResult result)
	{
		// The request is stored first so that later steps and the provider can reach it.
		setRequest(request);

		// If no library was chosen through setDialogImpl, the one for the global default
		// implementation is used.
		if(_currentLib == null)
		{
			_currentLib = getCurrentDefaultLib();
		}
		
		// This same map is filled by the provider's startVisualizing and writeTemplateData and is
		// finally passed to the template.
		Map<String, Object> data = getTemplateVars();

		if (getContentProvider() != null)
		{
			// The provider gets its back-reference before visualizing, so it can reach this action
			// while it fills the data.
			getContentProvider().setShowDialogAction(this);
			getContentProvider().startVisualizing(data);
		}

		// Evaluated before default buttons are added. Provider buttons or buttons added by the
		// caller switch off the defaults.
		boolean hasOwnButtonControls = hasOwnButtonControls();

		Object resp = null;

		try
		{
			String content = null;
			if (isTemplate())
			{
				Template template = TemplateHelper.getTemplate(getUser(), getTemplateName());

				// Set the action ids if no custom action buttons were specified
				if (!hasOwnButtonControls)
				{
					// The OK action is computed even when the default button is hidden, because
					// the template also receives it as "okAction".
					String okAct = evalOKAction();
					
					if (okAct != null)
					{
						if(showDefaultOK())
						{
							_defaultOK = createDefaultOK(okAct);
							addDialogActionButton(_defaultOK);
						}
						
						data.put("okAction", okAct);
					}

					// The cancel action goes into the template data even when no default Cancel
					// button is created.
					String cancelAct = evalCancelAction();
					if (cancelAct != null && showDefaultCancel())
					{
						_defaultCancel = createDefaultCancel(cancelAct);
						addDialogActionButton(_defaultCancel);
					}
					
					data.put("cancelAction", cancelAct);
				}

				// The close action reaches the template only when the close control is shown.
				if (showDialogClose())
				{
					String closeAct = evalCloseAction();
					if (closeAct != null)
					{
						data.put("closeAction", closeAct);
					}
				}

				// The template hides its own title except for MESSAGE dialogs.
				if(getDialogImpl() != DIALOG_IMPL.MESSAGE) data.put("displayTitle", "none");
				
				// getID also assigns a generated ID here if none existed.
				data.put("componentID", getID());
				String helpContent = getHelpContent();
				data.put("helpContent", helpContent);
				// The raw content is injected only when a template variable name was configured,
				// as createOKCancelAction does with "htmlContent".
				if (_htmlContentTemplateVar != null && getContent() != null)
				{
					data.put(_htmlContentTemplateVar, getContent());
				}
				// The provider writes its template data last, so its values override those set
				// above.
				writeTemplateData(data);
				content = TemplateHelper.process(request, template, data, null);
				
				// Wrap the content in a div with a known id
				content = "<div id='dialogDivContent'>"+content+"</div>";
				// The content is wrapped in a div with a fixed ID, which also becomes the dialog's
				// div ID if none was set.
				if(getDivID()==null) this.setDivID("dialogDivContent");
			}
			else
			{
				// Without a template, the raw or provider content is used as it is.
				content = getContent();

				// Set the action ids if no custom action buttons were specified
				if (!hasOwnButtonControls)
				{
					if(showDefaultOK())
					{
						// Built like createDefaultOK(String): position 10 with the Enter hotkey.
						// Cancel below takes position 20 with no hotkey.
						_defaultOK = new DialogActionButton(getOKButtonID(), getUser().getNLS(NLS_BUTTON_OK),
								evalOKAction(), 10);
						_defaultOK.setHotkey(HTMLKeyCodes.VK_ENTER.getCode());
						_defaultOK.setAppendNotifyDialog(false);
						_defaultOK.setDoClose(false);
						addDialogActionButton(_defaultOK);
					}
					if(showDefaultCancel())
					{
						_defaultCancel = new DialogActionButton(getCancelButtonID(), getUser().getNLS(NLS_BUTTON_CANCEL),
								evalCancelAction(), 20);
						_defaultCancel.setAppendNotifyDialog(false);
						_defaultCancel.setDoClose(false);
						addDialogActionButton(_defaultCancel);
					}
				}
			}

			// The request's session is preferred; otherwise the weakly held session or the
			// representation's session is used.
			BrireLinSession session = null;
			if (request != null) session = BrireLinServletAdapter.getBrireLinSession(request, false);
			if (session == null)
			{
				session = getSession();
			}
			// Always stored, even when null. A null session makes getSession return null
			// afterwards instead of asking the representation.
			setSession(session);

			HTMLDOMHandler contentHandler = null;
			if (getContentProvider() != null)
			{
				// The provider adds its own response parts before the dialog itself is rendered.
				getContentProvider().getAJAXResponse(result);
				contentHandler = getContentProvider().getContentHandler();
			}

			// Registration lets a later perform request find this dialog by ID. The provider's
			// representation is also told when it has one.
			if (session != null && getID() != null)
			{
				session.registerDialog(this);
				if (contentHandler != null && contentHandler.getRepresentation() != null)
				{
					contentHandler.getRepresentation().registerDialog(this);

				}
			}

			// The chosen library renders the dialog. Without one, a jQuery-style button list is
			// serialized and a generic dialog response is created.
			if(_currentLib != null)
			{
				_currentLib.toProtokol(this, content, request, result);
			}			
			else
			{		      
					String jqueryButtons=ModalMessageDialogLibraryImpl.serializeJQueryDialogButtons(getDialogActionButtons());
					AbstractAJAXHTMLResponse.createDialogResponseAction(result, getTitle(), content, getWidth(), getHeight(), DIALOG_IMPL.MESSAGE==getDialogImpl(),
								_targetDiv, isModal(), showDialogClose(), evalCancelAction(), getDialogClass(), getDivID(),jqueryButtons);							
			}
			
			// When the provider has no buttons, the default buttons built above are copied into
			// it, so later getDialogActionButtons calls return the provider's list.
			if (getContentProvider() != null && getDialogActionButtons().size() > 0 && getContentProvider().getDialogActionButtons().size() == 0)
			{
				getContentProvider().getDialogActionButtons().addAll(getDialogActionButtons());
			}

			handleButtonUpdate();

			if (getContentProvider() != null)
			{
				// stopVisualizing runs only after rendering and button updates have succeeded; an
				// exception skips it.
				getContentProvider().stopVisualizing(this, request);
			}

		} catch (Exception e)
		{
			// Earlier steps may already have added entries to result before the error message is
			// appended.
			resp = AbstractAJAXHTMLResponse.createSetMessage(getUser(),e.toString(),"error_16x16.gif", "error", "Error", true, false);

			result.add(resp);
		}
	}

	public String getHtmlContentTemplateVar()
	{
		return _htmlContentTemplateVar;
	}

	/**
	 * Specify the name of the template variable that holds the HTML content of this dialog.
	 * 
	 * @param var
	 */
	public ShowDialogAction setHtmlContentTemplateVar(String var)
	{
		// Names the template variable that toProtokol fills with getContent.
		_htmlContentTemplateVar = var;

		return this;
	}

	/**
	 * The provider's help text wins, even when it is null.
	 */
	public String getHelpContent()
	{
		if (getContentProvider() != null)
		{
			return getContentProvider().getHelpContent();
		}

		return _helpContent;
	}

	/**
	 * Returns the previous value for the key, as Map.put does.
	 */
	public Object putTemplateVar(String key, Object value)
	{
		return getTemplateVars().put(key, value);
	}

	/**
	 * Created lazily, so callers may put variables before rendering.
	 */
	protected Map<String, Object> getTemplateVars()
	{
		if (_templateVars == null)
		{
			_templateVars = new HashMap<String, Object>();
		}

		return _templateVars;
	}

	public String getContent()
	{
		if (_contentProvider != null)
		{
			return _contentProvider.getDialogContent();
		}

		return _content;
	}

	public IUser getUser()
	{
		return _user;
	}

	/**
	 * The provider's title wins over _title, even when it is null.
	 */
	public String getTitle()
	{
		if (getContentProvider() != null)
		{
			return getContentProvider().getTitle();
		}
		return _title;
	}
	
	public ShowDialogAction setTitle(String title)
	{
		_title=title;
		
		return this;
	}

	/**
	 * A provider width of -2 means "not specified". For example, provider width -2 with _width 650
	 * gives 650, while provider width 400 gives 400.
	 */
	public int getWidth()
	{
		if (getContentProvider() != null && getContentProvider().getWidth() != -2)
		{
			return getContentProvider().getWidth();
		}

		return _width;
	}

	public int getHeight()
	{
		if (getContentProvider() != null && getContentProvider().getHeight() != -2)
		{
			return getContentProvider().getHeight();
		}

		return _height;
	}

	public ShowDialogAction setWidth(int width)
	{
		_width = width;

		return this;
	}

	public ShowDialogAction setHeight(int height)
	{
		_height = height;

		return this;
	}

	/**
	 * Indicates if the content of the dialog is a template that needs processing.
	 * 
	 * @return
	 */
	public boolean isTemplate()
	{
		// Both a null and an empty name mean raw content.
		return _templateName != null && _templateName.length() > 0;
	}

	public String getTemplateName()
	{
		return _templateName;
	}

	public ShowDialogAction setTemplateName(String templateName)
	{
		_templateName = templateName;

		return this;
	}

	public ShowDialogAction setOKAction(String action)
	{
		_okAction = action;
		return this;
	}

	public ShowDialogAction setCancelAction(String action)
	{
		_cancelAction = action;
		return this;
	}

	/**
	 * With no explicit cancel action, the provider's action, or nothing, is followed by the
	 * default close script when that flag is on. An explicit action is used verbatim. For example,
	 * with no provider, the Bootstrap library and ID "generatedDialogID_42", the result is
	 * "dialogItself.close();notifyDialogImpl('generatedDialogID_42', null,'cancelDialog');".
	 */
	public String evalCancelAction()
	{
		String action = "";
		if (_cancelAction == null)
		{
			if (getContentProvider() != null && getContentProvider().getCancelAction() != null)
			{
				action = getContentProvider().getCancelAction()
						+ (isAddCancelDefaultClose() ? getDefaultCloseAction() : "");
			}
			else
			{
				action = isAddCancelDefaultClose() ? getDefaultCloseAction() : "";
			}
			// Records that this class supplied the close script, as reported by
			// wasCancelCloseActionAdded.
			if(isAddCancelDefaultClose())
			{
				_cancelCloseActionAdded=true;
			}
		}
		else
		{
			action = _cancelAction;
		}

		if (_appendNotifyAction)
		{
			action += getNotifyAction(ShowDialogAction.ACTION_ID_CANCEL_DIALOG, getID());
		}

		return action;
	}

	/**
	 * Without an explicit close action or a provider close action, the default close script is
	 * followed by the appended Cancel text. A provider close action gets the close script only
	 * when the Cancel default-close flag is on.
	 */
	public String evalCloseAction()
	{
		String action = "";
		if (_closeAction == null)
		{
			if (getContentProvider() != null && getContentProvider().getCloseAction() != null)
			{
				action = getContentProvider().getCloseAction() + (isAddCancelDefaultClose() ? getDefaultCloseAction() : "");
			}
			else
			{
				action = getDefaultCloseAction() + (getAppendToCancelAction() != null ? getAppendToCancelAction() : "");
			}
		}
		else
		{
			action = _closeAction;
		}

		if (_appendNotifyAction)
		{
			action += getNotifyAction(ShowDialogAction.ACTION_ID_CLOSE_DIALOG, getID());
		}

		return action;
	}

	/**
	 * A provider's OK action replaces _okAction and the appended text. Without a provider, a
	 * missing _okAction yields the close script plus the appended text. An explicit one gets the
	 * appended text, then the close script if that flag is on.
	 */
	public String evalOKAction()
	{
		String action = "";

		if (getContentProvider() != null)
		{
			action = ((getContentProvider().getOKAction() != null ? getContentProvider().getOKAction() : "")
					+ (isAddOKDefaultClose() ? getDefaultCloseAction() : ""));
		}
		else
		{
			if (_okAction == null)
			{
				action = getDefaultCloseAction() + (getAppendToOKAction() != null ? getAppendToOKAction() : "");
			}
			else
			{
				action = (_okAction + (getAppendToOKAction() != null ? getAppendToOKAction() : "")
						+ (isAddOKDefaultClose() ? getDefaultCloseAction() : ""));
			}
		}

		// Set when the close script was added through the flag, or when it is the whole fallback
		// action.
		if (isAddOKDefaultClose() || (getContentProvider() == null && _okAction == null)){
			_okCloseActionAdded=true;
		}
		
		if (_appendNotifyAction)
		{
			action += getNotifyAction(ShowDialogAction.ACTION_ID_OK_DIALOG, getID());
		}

		return action;
	}
	
	/**
	 * Returns information if CloseAction for OK button was added by this class. That means a close action was not set.
	 *
	 */
	public boolean wasOkCloseActionAdded()
	{
		return _okCloseActionAdded;
	}
	
	/**
	 * Returns information if CloseAction for Cancel button was added by this class. That means a close action was not set.
	 * 
	 */
	public boolean wasCancelCloseActionAdded()
	{
		return _cancelCloseActionAdded;
	}

	/**
	 * Creates a JAVASCRIPT call that notifies the server if a dialog action was pressed.
	 * 
	 * @param action
	 * @param dialogID
	 * @return
	 */
	public static String getNotifyAction(String action, String dialogID)
	{
		// Builds a client call naming the dialog and the action. A null dialog ID yields an empty
		// string, so nothing is appended.
		if (dialogID != null)
		{
			return "notifyDialogImpl('" + dialogID + "', null," + "'" + action + "');";
		}

		return "";
	}
	
	public static String getNotifyAction(String action, String dialogID, String params)
	{
		if (dialogID != null)
		{
			// Same as the two-argument form, but with a quoted params string as the last argument.
			return "notifyDialogImpl('" + dialogID + "', null," + "'" + action + "', null,'" + params + "');";
		}

		return "";
	}

	public static String getNotifyAction(DialogActionButton action, String dialogID)
	{
		// Uses the button's ID as the action name; a null button yields an empty string.
		if (action != null) return getNotifyAction(action.getId(), dialogID);
		else return "";
	}

	/**
	 * The library's close script takes precedence over the mapping by DIALOG_IMPL.
	 */
	public String getDefaultCloseAction()
	{
		if(_currentLib!=null)
			return _currentLib.getDefaultCloseAction();

		return getDefaultCloseAction(getDialogImpl());
	}

	public static String getDefaultCloseAction(DIALOG_IMPL impl)
	{
		// A null value falls back to the global default before mapping.
		if (impl == null) impl = DIALOG_DEFAULT_IMPL;
		
		
		switch (impl)
		{
			case BOOTSTRAP: return "dialogItself.close();";
			case MESSAGE: return JAVASCRIPT_MODAL_MESSAGE_CLOSE;
			default: 			return JAVASCRIPT_MODAL_DIALOG_CLOSE;
		}
	}

	public ShowDialogAction setCloseAction(String closeAction)
	{
		_closeAction = closeAction;
		return this;
	}

	public String getOkAction()
	{
		return _okAction;
	}

	public String getCancelAction()
	{
		return _cancelAction;
	}

	public String getCloseAction()
	{
		return _closeAction;
	}

	/**
	 * Tried in order: superclass ID, provider ID, then a generated one. The generated ID is stored
	 * with setId, so later calls return the same value.
	 */
	@Override
	public String getID()
	{
		String id = super.getID();
		if (id == null && getContentProvider() != null)
		{
			id = getContentProvider().getID();
		}
		if (id == null)
		{
			id = PREFIX_GENERATED_DIALOG_ID + this.hashCode();
			setId(id);
		}

		return id;
	}

	public String getPrepresentationID()
	{
		if (getRepresentation() != null)
		{
			return getRepresentation().getId();
		}

		return null;
	}

	public DialogContentProvider getContentProvider()
	{
		return _contentProvider;
	}

	public void setContentProvider(DialogContentProvider provider)
	{
		_contentProvider = provider;
	}

	public void writeTemplateData(Map data)
	{
		if (getContentProvider() != null)
		{
			getContentProvider().writeTemplateData(data);
		}
	}

	/**
	 * The html target div of this dialog.
	 * 
	 * @return
	 */
	public String getTargetDiv()
	{
		return _targetDiv;
	}

	/**
	 * Sets the name of the div tag the dialog is associated with.
	 * 
	 * @param target
	 */
	public void setTargetDiv(String target)
	{
		_targetDiv = target;
	}

	public boolean isModal()
	{
		return _isModal;
	}

	public ShowDialogAction setModal(boolean modal)
	{
		_isModal = modal;
		return this;
	}

	public ShowDialogAction setShowDialogClose(boolean show)
	{
		_showDialogClose = show;
		return this;
	}

	public boolean showDialogClose()
	{
		return _showDialogClose;
	}

	/**
	 * Renders the parent representation, adds this action to the request's AJAX response, and
	 * appends that response as an HTML comment plus a post-execute script tag. _parentRep must be
	 * set before this is called.
	 */
	@Override
	public String getStream(HttpServletRequest request)
	{
		BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);

		String content = getLastRepresentationContent(_parentRep, request, session);

		AJAXResponse resp = AbstractResponseAction.getAJAXResponse(request);
		if (resp != null)
		{
			resp.addAction(this);

			content += resp.serializeToHMLResponseAsComment() + AbstractAJAXHTMLResponse.createPostExecuteJSTag();
		}
		return content;
	}

	/**
	 * Overridable hook that supplies the page content the dialog is embedded in.
	 */
	protected String getLastRepresentationContent(RepresentationUnit rep, HttpServletRequest request, BrireLinSession session)
	{
		return rep.getStream(request);
	}

	/**
	 * Required by getStream, which renders this representation.
	 */
	public void setParentRepresentation(RepresentationUnit currentRep)
	{
		_parentRep = currentRep;
	}

	public RepresentationUnit getParentRepresentation()
	{
		return _parentRep;
	}

	@Override
	public RepresentationUnit getRepresentation()
	{
		return _rep;
	}

	public void setRepresetation(RepresentationUnit rep)
	{
		_rep = rep;
	}

	/**
	 * Once a session reference has been stored, the representation is no longer consulted, even
	 * after the reference has been cleared.
	 */
	public BrireLinSession getSession()
	{
		if (_session != null)
		{
			return _session.get();
		}
		else if (getRepresentation() != null)
		{
			return getRepresentation().getSession();
		}

		return null;
	}

	/**
	 * Releases and drops the provider and clears the template variables, keeping the map itself.
	 * The session reference and button lists are left as they are.
	 */
	public void release()
	{
		if (_contentProvider != null)
		{
			_contentProvider.release();
			_contentProvider = null;
		}
		_user = null;
		if (_templateVars != null)
		{
			_templateVars.clear();
		}
		_parentRep = null;
		_rep = null;
		_httpResponse = null;
	}

	public void handleButtonUpdate()
	{
		if (getContentProvider() != null)
		{
			getContentProvider().handleButtonUpdate(this);
		}
	}

	/**
	 * Handles a follow-up request. The provider sees the "dialogAction" value first, then OK and
	 * Cancel run their own handling. Other actions, such as "closeDialog", reach only the
	 * provider. The partial results are concatenated.
	 */
	public StringBuffer perform(HttpServletRequest request)
	{
		setRequest(request);

		// Makes the request available through the base type's DOM before the provider runs.
		if (getBaseType() != null)
		{
			BrireLinSession.putHTTPRequest(getBaseType().getDOM(), request);
		}

		StringBuffer result = new StringBuffer();

		String action = BrireLinSession.getParameter(request, "dialogAction");

		if (getContentProvider() != null)
		{
			StringUtil.appendNotNull(result, getContentProvider().perform(request, action));
		}

		if (ACTION_ID_OK_DIALOG.equals(action))
		{
			StringUtil.appendNotNull(result, performOK(request));
		}
		else if (ACTION_ID_CANCEL_DIALOG.equals(action))
		{
			StringUtil.appendNotNull(result, performCancel(request));
		}

		handleButtonUpdate();

		return result;
	}

	/**
	 * The provider may keep the dialog registered by returning false from
	 * isRemoveDialogAfterButtonAction; without a provider, the dialog is always removed.
	 */
	public StringBuffer performOK(HttpServletRequest request)
	{
		StringBuffer res = null;
		boolean removeDialogAfterButtonAction = true;
		if (getContentProvider() != null)
		{
			res = getContentProvider().performOK(request);
			removeDialogAfterButtonAction = getContentProvider().isRemoveDialogAfterButtonAction();
		}
		BrireLinSession session = getSession();
		if (session != null && removeDialogAfterButtonAction)
		{
			getSession().removeDialog(getID());
		}
		return res;
	}

	/**
	 * Unlike OK, Cancel always removes the dialog from the session when one is found.
	 */
	public StringBuffer performCancel(HttpServletRequest request)
	{
		StringBuffer res = null;
		if (getContentProvider() != null)
		{
			res = getContentProvider().performCancel(request);
		}
		BrireLinSession session = getSession();
		if (session != null)
		{
			getSession().removeDialog(getID());
		}
		return res;
	}

	/**
	 * Forwards to the provider only; the session registration is left unchanged.
	 */
	public void doCancel()
	{
		if (getContentProvider() != null)
		{
			getContentProvider().doCancel();
		}
	}

	public ShowDialogAction setDivID(String id)
	{
		_divID = id;

		return this;
	}

	public String getDivID()
	{
		return _divID;
	}

	
	/**
	 * The provider's list is returned only when it is non-empty. Otherwise the own list is created
	 * lazily. So additions go to the provider's list whenever it already has entries.
	 */
	public List<DialogActionButton> getDialogActionButtons()
	{
		if (getContentProvider() != null && getContentProvider().getDialogActionButtons() != null && getContentProvider().getDialogActionButtons().size() > 0)
		{
			return getContentProvider().getDialogActionButtons();
		}
		if (_dialogActionButtons == null)
		{
			_dialogActionButtons = new ArrayList<DialogActionButton>();
		}

		return _dialogActionButtons;
	}

	public void addDialogActionButton(DialogActionButton button)
	{
		if (button != null)
		{
			getDialogActionButtons().add(button);
		}
	}

	/**
	 * True if either the provider or this action already holds any button; toProtokol then skips
	 * the default buttons.
	 */
	public boolean hasOwnButtonControls()
	{
		return getDialogActionButtons().size() > 0;
	}

	/**
	 * Set the css class of the dialog, e.g. "jax-dialog-modal" or "jax-dialog".
	 * 
	 * @param dialogClass
	 */
	public void setDialogClass(String dialogClass)
	{
		_dialogClass = dialogClass;
	}

	/**
	 * The html class of this dialog.
	 * 
	 * @return
	 */
	public String getDialogClass()
	{
		return _dialogClass;
	}

	/**
	 * If the dialog is draggable or not. (default = false)
	 * 
	 * @return
	 */
	public boolean isDragable()
	{
		return _dragable;
	}

	/**
	 * Label lookups with a null DOM, following getTranslation's fallback order.
	 */
	public String getOKNLS()
	{
		return getTranslation(getUser(), null, "button_ok");
	}

	public String getOKTT()
	{
		return getTranslation(getUser(), null, "button_ok_tt");
	}

	public String getCancelNLS()
	{
		return getTranslation(getUser(), null, "button_cancel");
	}

	public String getCancelTTNLS()
	{
		return getTranslation(getUser(), null, "button_cancel_tt");
	}

	public ShowDialogAction setDragable(boolean dragable)
	{
		_dragable = dragable;

		return this;
	}

	/**
	 * The base type is the one of the dialog content.
	 */
	public void setBaseType(Type type)
	{
		// Ignored when no provider is set.
		if (getContentProvider() != null)
		{
			getContentProvider().setBaseType(type);
		}
	}

	/**
	 * Always null without a provider.
	 */
	public Type getBaseType()
	{
		Type baseType = null;

		if (getContentProvider() != null)
		{
			baseType = getContentProvider().getBaseType();
		}

		return baseType;
	}

	public boolean isAnimated()
	{
		return _animated;
	}

	public ShowDialogAction setAnimated(boolean animated)
	{
		_animated = animated;

		return this;
	}

	/**
	 * Text inserted after an explicit or default OK action, but only when no provider is set.
	 */
	public ShowDialogAction setOKAppendedAction(String append)
	{
		_appendToOKAction = append;

		return this;
	}

	public String getAppendToOKAction()
	{
		return _appendToOKAction;
	}

	/**
	 * Used by evalCloseAction's fallback, not by evalCancelAction.
	 */
	public ShowDialogAction setCancelAppendedAction(String append)
	{
		_appendToCancelAction = append;

		return this;
	}

	public String getAppendToCancelAction()
	{
		return _appendToCancelAction;
	}

	public ShowDialogAction appendOKDefaultClose(boolean append)
	{
		_addOKDefaultClose = append;

		return this;
	}

	public boolean isAddOKDefaultClose()
	{
		return _addOKDefaultClose;
	}

	public ShowDialogAction appendCancelDefaultClose(boolean append)
	{
		_addCancelDefaultClose = append;

		return this;
	}

	public boolean isAddCancelDefaultClose()
	{
		return _addCancelDefaultClose;
	}

	/**
	 * Wraps the session weakly; a null argument still replaces any earlier reference.
	 */
	public ShowDialogAction setSession(BrireLinSession session)
	{
		_session = new WeakReference<BrireLinSession>(session);

		return this;
	}

	public DialogActionButton getDefaultCancel()
	{
		return _defaultCancel;
	}

	public DialogActionButton getDefaultOK()
	{
		return _defaultOK;
	}

	/**
	 * Creates a default OK button for this dialog.
	 * 
	 * @return
	 */
	public DialogActionButton createDefaultOK(String okAct)
	{
		if(okAct == null)
		{
			okAct = evalOKAction();
		}
		DialogActionButton defaultOK = new DialogActionButton(getOKButtonID(), getUser().getNLS(NLS_BUTTON_OK),
				okAct, 10);
		defaultOK.setHotkey(HTMLKeyCodes.VK_ENTER.getCode());
		defaultOK.setAppendNotifyDialog(false);
		defaultOK.setDoClose(false);
		return defaultOK;
	}
	
	/**
	 * Creates and returns the default OK button of this dialog.
	 * 
	 * @return
	 */
	public DialogActionButton createDefaultOK(int pos)
	{
		_defaultOK = new DialogActionButton(getOKButtonID(), getUser().getNLS(NLS_BUTTON_OK),
				evalOKAction() + ";", pos,false,false);
		_defaultOK.setHotkey(HTMLKeyCodes.VK_ENTER.getCode());

		return _defaultOK;
	}
	
	/**
	 * Creates a default Cancel button for this dialog.
	 * 	
	 * @param cancelAct
	 */
	public DialogActionButton createDefaultCancel(String cancelAct)
	{
		if(cancelAct == null)
		{
			cancelAct = evalCancelAction();
		}
		DialogActionButton defaultCancel = new DialogActionButton(getCancelButtonID(), getUser().getNLS(NLS_BUTTON_CANCEL),
				cancelAct, 20);
		defaultCancel.setAppendNotifyDialog(false);
		defaultCancel.setDoClose(false);
		return defaultCancel;
	}
	


	/**
	 * Creates and returns the default Cancel button of this dialog.
	 * 
	 * @return
	 */
	public DialogActionButton createDefaultCancel(int pos)
	{
		// Stores the button in _defaultCancel and binds it to the Escape hotkey.
		_defaultCancel = new DialogActionButton(this.getCancelButtonID(), this.getUser().getNLS("button_cancel"),
				evalCancelAction() + ";", pos, true,false);
		_defaultCancel.setHotkey(HTMLKeyCodes.VK_ESCAPE.getCode());
		
		return _defaultCancel;
	}

	public ShowDialogAction setNotificationType(NOTIFICATION_TYPE notificationType)
	{
		_notificationType = notificationType;
		return this;
	}

	/**
	 * Reports DEFAULT while no type has been set.
	 */
	public NOTIFICATION_TYPE getNotificationType()
	{
		return _notificationType == null ? NOTIFICATION_TYPE.DEFAULT : _notificationType;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; a missing parameter
	 * gives false.
	 */
	public static final boolean isServerSideOKPressed(HttpServletRequest request)
	{
		return Boolean.parseBoolean(BrireLinSession.getParameter(request, ShowDialogAction.REQ_PARAM_OK_DIALOG_CONFIRMED));
	}

	public ShowDialogAction setResizeable(boolean resizeable)
	{
		_resizeable = resizeable;

		return this;
	}

	public boolean isResizeable()
	{
		return true;
	}

	/**
	 * Expects "width,height", for example "800, 600", which sets 800 by 600. A non-numeric part
	 * resets both to -1, and -1 leaves the current size unchanged.
	 */
	public void setDialogLayout(String layoutSettings)
	{
		int width = -1;
		int height = -1;
		if (layoutSettings != null)
		{
			String[] layoutProps = layoutSettings.split(",");
			try
			{
				width = Integer.valueOf(layoutProps[0].trim()).intValue();
				height = Integer.valueOf(layoutProps[1].trim()).intValue();
			}
			catch (NumberFormatException e)
			{
				// may throw an exception during parsing
				width = -1;
				height = -1;
			}
		}
		if (width != -1)
		{
			setWidth(width);
		}
		if (height != -1)
		{
			setHeight(height);
		}
	}

	/**
	 * Kept only so that getHttpResponse can return it; release clears it.
	 */
	public void setHTTPResponse(HttpServletResponse response) {
		_httpResponse=response;		
	}

	public HttpServletResponse getHttpResponse() {
		return _httpResponse;
	}
	
}
