package com.brirelin.html.servlet.tools;

import com.brirelin.core.access.IUser;
import com.brirelin.core.collections.JAXGapList;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.Error;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.tree.GenericTree;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.action.ActionDefinitionUnit;
import com.brirelin.html.helper.ErrorHelper;
import com.brirelin.html.helper.ErrorInfo;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.response.action.AJAXResponseAction;
import com.brirelin.html.servlet.tools.response.action.AbstractResponseAction;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.servlet.tools.response.action.StatusBarMessageAction;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.PagableView;
import com.brirelin.html.visualizers.SimpleHTMLVisualizer;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.html.visualizers.divareas.MainDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class of the AJAX response listener registered at a DOM.
 */
public abstract class AbstractAJAXHTMLResponse implements
        HTMLConstants
{
    public static final String PARAM_NAME_PARAMS = "params";
    public static final String PARAM_NAME_FUNCTION = "function";
    public static final String PARAM_NAME_XPATH = "xpath";
    public static final String PARAM_NAME_TEXT = "text";
    public static final String PARAM_NAME_CLASSIFICATION = "classification";
    public static final String PARAM_NAME_ACTION = "action";

    public static final String PARAM_NAME_TARGET_DIV = "targetDiv";
    public static final String PARAM_NAME_TITLE = "title";
    public static final String PARAM_NAME_HEIGHT = "height";
    public static final String PARAM_NAME_WIDTH = "width";

    /**
     * Together these markers form an HTML comment, "<!--BrireLinActions>" … "<BrireLinActions-->",
     * that encloses serialized actions. The end marker is 19 characters long.
     */
    public static final String BRIRELIN_COMMENT_ACTIONS_END = "<BrireLinActions-->";
    public static final String BRIRELIN_COMMENT_ACTIONS_START = "<!--BrireLinActions>";

    public static final String METHOD_ADD_TREE_NODE = "addTreeNode";
    public static final String METHOD_REMOVE_TREE_NODE = "removeTreeNode";

    public static final String METHOD_UPDATE_VISUALIZER = "updateVisualizer";
    public static final String METHOD_SET_ENABLED = "setEnabled";
    public static final String METHOD_UPDATE_LINEINFO = "updateLineInfo";
    public static final String METHOD_SET_ERRORS = "setErrors";
    public static final String METHOD_SET_VALUE = "setValue";
    public static final String METHOD_ADD_ERRORS = "addErrors";
    public static final String METHOD_REMOVE_ERROR = "removeError";
    public static final String METHOD_SHOW_CODESET_HELP = "showCodeSetHelp";
    public static final String METHOD_POPUP_TYPE_AHEAD_LIST = "popUpTypeAheadList";
    public static final String METHOD_SET_STATUS_BAR_MESSAGE = "setStatusBarMessage";
    public static final String METHOD_SHOWDIALOG = "showDialog";
    public static final String METHOD_SHOWBOOTSTRAPDIALOG = "showDialogBootstrap";
    public static final String METHOD_SET_NOTIFY_MESSAGE = "setNotifyMessage";
    public static final String METHOD_CALL_JAVASCRIPT = "callJavaScriptFunction";
    public static final String METHOD_SET_INNER_HTML = "setInnerHTML";
    public static final String METHOD_ADD_DEBUG_ENTRY = "addDebugEntry";
    public static final String METHOD_SET_VISIBLE = "setVisible";

    /**
     * These delimiters are mutable statics and shared by all users of the class.
     */
    public static String TYPE_AHEAD_ID_VALUE_DELIMITER = "_!_";
    public static String TYPE_AHEAD_VALUE_DELIMITER = "_;_";
    public static String TYPE_AHEAD_VALUE_MULTICOLUMN_DELIMITER = "_-_";
    public static String TYPE_AHEAD_DELIMITER = "_+_";
    
    private IUser _user; // host user

    /**
     * The count is atomic so concurrent increase and decrease calls on the shared per-DOM listener
     * are not lost.
     */
    private AtomicInteger _refcounter = new AtomicInteger(0);
    private boolean _blockSerialization = false; // blocking further serialization.
    /**
     * This is read by callers deciding whether an empty error list is sent to clear client errors.
     */
    private boolean _serializeEmptyErrors = false; // serialize empty errors true, false, not flush the errors when no ones are existing.

    protected Type _holder; // the actual holder on which this listener is listening
    protected ListType _holderParentList = null;
    protected Type _context;
    private String _originAction; // the origin action which is performed

    public static AJAXHTMLResponse createResponseListener(Type holder) { return createResponseListener(holder, null); }

    public static AJAXHTMLResponse createResponseListener(DOMHandler handler) { return createResponseListener(handler.getDOM().getRootType(), null); }

    public static AJAXHTMLResponse createResponseListener(Type holder,
            String updateValue)
    {
        // A null or released holder yields null and nothing is counted. Callers that dereference
        // the result must guard against this.
        if ((holder == null) || (holder.isReleased())) return null; // ignore the registering.

        // There is at most one listener per DOM, stored as a client property keyed by the
        // AJAXHTMLResponse class name. An existing listener is reused and the updateValue is then
        // ignored.
        AJAXHTMLResponse respL = getFromDom(holder.getDOM());

        if (respL == null) { // the response listener does not exist, create it
            respL = new AJAXHTMLResponse(holder, updateValue);
        }

        // The reference count rises on every call, whether the listener was new or reused. Each
        // call should be paired with decreaseRefCounter.
        respL.increaseRefCounter();

        return respL;
    }

    public static AJAXHTMLResponse createResponseListener(XPathEncoder.ComponentKey compKey) { return createResponseListener(compKey, null); }

    public static AJAXHTMLResponse createResponseListener(XPathEncoder.ComponentKey compKey,
            String updateValue)
    {
        AJAXHTMLResponse resp = createResponseListener(compKey.getModel(), updateValue);

        // The component key is attached to the shared per-DOM listener, so the last caller's key
        // wins.
        if (resp != null) resp.setUIBaseKey(compKey);

        return resp;
    }

    /**
     * Returns the registered response listener.
     * 
     * @param dom
     *            the holding DOM.
     * @return the registered response listener.
     */
    public static AJAXHTMLResponse getFromDom(Document dom)
    {
        AJAXHTMLResponse resp = (AJAXHTMLResponse) dom.getClientProperty(AJAXHTMLResponse.class.getName());

        return resp;
    }

    public static AbstractAJAXHTMLResponse evalResponse(Document dom)
    {
        // first check the response registered for the current request

        AbstractAJAXHTMLResponse resp = null;

        HttpServletRequest request = (HttpServletRequest) BrireLinServletAdapter.getCurrentRequest();

        // A response bound to the current request takes precedence over the one registered at the
        // DOM. The DOM lookup is only the fallback.
        if (request != null) {
            resp = AbstractResponseAction.getAJAXResponse(request);
        }

        if (resp == null) {
            resp = (AJAXHTMLResponse) dom.getClientProperty(AJAXHTMLResponse.class.getName());
        }

        return resp;
    }

    /**
     * Removes and returns the registered response listener.
     * 
     * @param dom
     *            the holding DOM.
     * @return the registered response listener.
     */
    public static AJAXHTMLResponse removeFromDom(Document dom) { return (AJAXHTMLResponse) dom.removeClientProperty(AJAXHTMLResponse.class.getName()); }

    public static void setStatusBarMessage(Document dom,
            String category,
            String message)
    {
        setMessage(dom, category, message, false);
    }

    public static void setNotifyMessage(Document dom,
            String category,
            String message)
    {
        setMessage(dom, category, message, true);
    }

    public static void setMessage(Document dom,
            String category,
            String message,
            boolean isNotify)
    {
        setMessage(dom, category, message, "", isNotify);
    }

    public static void setMessage(Document dom,
            String category,
            String message,
            String title,
            boolean isNotify)
    {
        // Empty messages fire no event. The parameter order matches createSetMessage: icon,
        // category, message, empty time, title, autoHide "true", confirm "false", empty uuid.
        if ((message == null) || (message.length() <= 0)) return;

        dom.fireActionPerformed(new ActionPerformEvent(dom,
                "statusBar_" + dom.getDocumentID(),
                isNotify ? METHOD_SET_NOTIFY_MESSAGE : METHOD_SET_STATUS_BAR_MESSAGE,
                new String[] {
                        ResultObject.getStatusIcon(category),
                        category,
                        message,
                        "",
                        title,
                        "true",
                        "false",
                        "" })); // no uuid
    }

    public abstract void addAction(AJAXResponseAction action);

    public abstract void addActionAtEnd(AJAXResponseAction action);

    public abstract boolean hasActions();

    public abstract boolean containsAction(AJAXResponseAction testAction);

    public abstract boolean removeAction(AJAXResponseAction testAction);

    public abstract void clearActions();

    public static String getButtonID(Document dom,
            ActionDefinitionUnit actionDefinition,
            String buttonID)
    {
        // When buttonID is null the action definition supplies the id, so at least one of the two
        // must be non-null.
        String wf_buttonID = "wfb_" + dom.getDocumentID() + "_" + (buttonID != null ? buttonID : actionDefinition.getID());

        // With the persistent ID generator the document id is left out. Example: document "7",
        // button "save" gives "wfb_save" instead of "wfb_7_save", so the same button shares one id
        // across documents.
        if ((dom.getUser() != null) && BrireLinProperties.getInstance(dom.getUser().getMandantName()).usePersistentIDGenerator()) {
            wf_buttonID = "wfb_" + (buttonID != null ? buttonID : actionDefinition.getID());
        }

        return wf_buttonID;
    }

    /**
     * Registers in the AJAX response a action to control the visibility of a WorkflowButton. Can be called only in conjunction with the correspoding HTML.
     * 
     * @param dom
     *            the DOM which controls the actions.
     * @param buttonName
     *            the name of the workflow button as defined in the global definition.
     * 
     * @param visible
     *            if <code>true</code> the workflow button will be visible, otherwise invisible.
     */
    public static void addButtonVisibleState(Document dom,
            String buttonName,
            boolean visible)
    {
        dom.fireActionPerformed(new ActionPerformEvent(dom,
                getButtonID(dom, null, buttonName),
                METHOD_SET_VISIBLE,
                new String[] { String.valueOf(visible) }));
    }

    /**
     * Registers in the AJAX response a action to control the enable state. Can be called only in conjunction with the correspoding HTML.
     * 
     * @param dom
     *            the DOM which controls the actions.
     * @param buttonName
     *            the name of the workflow button as defined in the global definition.
     * 
     * @param enabled
     *            if <code>true</code> the workflow button will be enabled, otherwise disabled.
     */
    public static void addButtonControlState(Document dom,
            String buttonName,
            boolean enabled)
    {
        addButtonControlStateByID(dom,
                getButtonID(dom, null, buttonName),
                enabled);
    }

    public static void addButtonControlStateByID(Document dom,
            String buttonID,
            boolean enabled)
    {
        dom.fireActionPerformed(new ActionPerformEvent(dom, buttonID, AbstractAJAXHTMLResponse.METHOD_SET_ENABLED, new String[] { String.valueOf(enabled) }));
    }

    public static String createButton(Document dom,
            String buttonName,
            String onclick,
            String visualName,
            String title,
            String accesskey,
            String image,
            String style)
    {
        return createButton(dom,
                buttonName,
                onclick,
                visualName,
                title,
                accesskey,
                image,
                style,
                false);
    }

    public static String createButton(Document dom,
            String buttonName,
            String onclick,
            String visualName,
            String title,
            String accesskey,
            String image,
            String style,
            boolean disabled)
    {
        // The disabled attribute is written only when disabled is true.
        String button = "<button class=\"btn btn-default\" style=\"" + ((style == null) ? "" : style) + "\" id=\"" + getButtonID(dom,
                null,
                buttonName)
                + "\" name=\""
                + buttonName
                + "\" type=\"button\" onclick=\""
                + onclick
                + "\" title=\""
                + title
                + "\" accesskey=\""
                + accesskey + "\"" + (disabled ? " disabled=\"\"" : "") + ">";
        // The visual name serves both as the image alt text and as the bold caption.
        button += "<span><img src=\"" + image + "\" alt=\"" + visualName + "\"/> <b>" + visualName + "</b> </span>";
        button += "</button>";

        return button;
    }

    public static void addButtonControlState(StringBuffer buffer,
            String buttonID,
            boolean enabled)
    {
        if (buffer == null) return;

        buffer.append(createClientResponseAction("uiAction", METHOD_SET_ENABLED, buttonID, String.valueOf(enabled)));
    }

    public static void setBrowserFieldValue(Type type, String value, String xpathLocation)
    {
        type.getDOM().fireActionPerformed(new ActionPerformEvent(type,
                xpathLocation,
                AbstractAJAXHTMLResponse.METHOD_SET_VALUE,
                new String[] { value }));
    }

    
    public static void clickHTMLButton(Type type, String id, int latency)
    {
        // The id is wrapped in single quotes and the latency is passed as milliseconds to the
        // client function.
        callBrowserScript(type, "performOnClick('" + id + "', " + latency + ", null, null)");
    }

    /**
     * Returns the corrected xpath for the response action.
     * 
     * @param aType
     *            the type from which to determine the xpath.
     * 
     * @return the corrected xpath.
     */
    public static String getCorrectedXPath(Type aType) { return getCorrectedXPath(aType, null, false); }

    public static String getCorrectedXPath(Type aType,
            Type context,
            boolean isContainer)
    {
        return getCorrectedXPath(aType, context, false, -1, null, isContainer);
    }

    /**
     * Returns the corrected xpath for the response action.
     * 
     * @param aType
     *            the type from which to determine the xpath.
     * 
     * @return the corrected xpath.
     */
    public static String getCorrectedXPath(Type aType,
            Type context,
            boolean useItForJumpTo,
            long eventType)
    {
        return getCorrectedXPath(aType, context, useItForJumpTo, eventType, null, false);
    }

    /**
     * Returns the corrected xpath for the response action.
     * 
     * @param aType
     *            the type from which to determine the xpath.
     * 
     * @return the corrected xpath.
     */
    public static String getCorrectedXPath(Type aType,
            Type context,
            boolean useItForJumpTo,
            long eventType,
            PropertyChangeEvent event,
            boolean isContainer)
    {
        // A null type yields an empty xpath instead of failing.
        String targetXPath = "";

        if (aType != null) {
            // Prefixes select the client element. Example: encoded xpath "a/b" on a radio-button
            // choice becomes "choice_a/b". A tree node becomes "treenode_a/b", and other
            // composites and lists become "div_a/b".
            targetXPath = XPathEncoder.encode(aType, context);

            if (aType.isSimple()) {
                targetXPath = SimpleTypeView.getCorrectedSimpleViewXpath(aType, useItForJumpTo, eventType, event, isContainer, targetXPath);
            } else if (aType.isComposite()) {
                if (aType.isChoice() && aType.getStyle().isChoiceAsRadioButton()) {
                    targetXPath = "choice_" + targetXPath;
                } else if (aType.getDOM().getGlobalDefinition().isShowingTree() && aType.isRepresentedAsTreeNode()) {
                    targetXPath = "treenode_" + targetXPath;
                } else {
                    targetXPath = "div_" + targetXPath;
                }
            } else if (aType.isList()) {
                targetXPath = "div_" + targetXPath;
            }
        }

        return targetXPath;
    }

    /**
     * Replaces special chars (here <B>=</B> and <B>&amp;</B>) in for AJAX invoking strings. This is required as the action post the content in the form =xxxx&... <BR>
     * Only '&' and '=' are encoded / replaced.
     * 
     * @param old
     *            the string to be corrected.
     * 
     * @return the corrected string
     */
    public static String replaceSpecialChars(String old)
    {
        return StringUtil.escapeEqualAndAmp(old);
    }

    /**
     * Appends to the AJAX response result the corresponding update actions for the error information. In detail these are the direct errors and containers with at least
     * a error (tabs, pages, div's for complex data)
     * 
     * @param dom
     *            the DOM for which to serialize the error information.
     * @param removeOldErrors
     *            <code>true</code> indicates that old serialized errors should be removed before appending the new ones, otherwise each error is appended.
     * @param result
     *            the response result where to append the information.
     */
    public static void serializeErrors(Document dom,
            boolean removeOldErrors,
            ResponseResult result,
            boolean serializeEmptyErrors)
    {
        serializeErrors(dom, null, null, removeOldErrors, result, serializeEmptyErrors);
    }

    public static void serializePageErrors(Document dom,
            String xpath,
            String statusMessage,
            String statusIcon,
            ResponseResult result)
    {
        // A missing xpath falls back to the root type, so the whole document is validated
        // page-wise.
        if ((xpath == null) || (xpath.length() <= 0)) {
            xpath = XPathEncoder.encode(dom.getRootType());
        }

        Type type = dom.getType(xpath);

        // The "nestedDialog" client property on the root marks rendering inside a popup. A missing
        // property counts as not in a popup.
        Boolean diaProp = (Boolean) type.getDOM().getRootType().getClientProperty("nestedDialog");
        boolean isRenderedInPopUp = (diaProp != null ? diaProp.booleanValue() : false);
        HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type);
        List<Error> allErrors = new Vector<Error>(0);

        if ((visualizer != null) && (visualizer instanceof PagableView)) {
            PagableView compositeView = (PagableView) visualizer;
            int pageIndex = compositeView.getSelectedPageIndex();

            // Page errors are collected only when a page is selected or the view is in a popup.
            // Otherwise the list stays empty and the call below flushes the client's errors.
            if ((pageIndex >= 0) || isRenderedInPopUp) {
                // get the page errors for the given view type and the associated page index
                allErrors = dom.validatePageErrors(type, pageIndex);
            }
        } else {
            // get the current errors defined in the dom
            allErrors = dom.validatePageErrors(type, -1);
        }

        // This always replaces old errors, serializes as text and does not send an empty error
        // list.
        serializeErrors(dom.getUser(), allErrors, statusMessage, statusIcon, type, null, true, result, false, false);
    }

    public static void serializeErrors(Document dom,
            String statusMessage,
            String statusIcon,
            ResponseResult result,
            boolean serializeEmptyErrors)
    {
        serializeErrors(dom, statusMessage, statusIcon, true, result, serializeEmptyErrors);
    }

    public static void serializeErrors(Document dom,
            String statusMessage,
            String statusIcon,
            boolean removeOldErrors,
            ResponseResult result,
            boolean serializeEmptyErrors)
    {
        Type rootType = dom.getRootType();
        HttpServletRequest request = BrireLinServletAdapter.getHTTPRequest(dom);
        BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
        // The component key stays null here, so the error tree is built without an error root.
        XPathEncoder.ComponentKey component = null;

        if (session != null) {
            // When the request belongs to an open dialog, error serialization is rooted at the
            // dialog's base type instead of the document root.
            String dialogID = BrireLinSession.getParameter(request, "dialogID"); // check that we are in dialog
            ShowDialogAction dialog = session.getDialog(dialogID);

            if (dialog != null) {
                rootType = dialog.getBaseType();
            }
        }

        Collection<Error> errors = dom.getController().getErrorController().getOptimizedErrors();

        serializeErrors(dom.getUser(), errors, statusMessage, statusIcon, rootType, component, removeOldErrors, result, false, serializeEmptyErrors);
    }

    public static JSONArray serializeErrors(Document dom,
            Type rootType)
    {
        if (rootType == null) rootType = dom.getRootType();

        JSONArray result = new JSONArray();
        XPathEncoder.ComponentKey component = null;

        Collection<Error> errors = dom.getController().getErrorController().getOptimizedErrors();

        List rErrors = serializeErrors(dom.getUser(), errors, rootType, component, true);

        for (int e = 0; e < rErrors.size(); e++) {
            result.put(rErrors.get(e));
        }

        return result;
    }

    public static List serializeErrors(IUser user,
            Collection<Error> errors,
            Type rootType,
            XPathEncoder.ComponentKey errorRoot,
            boolean asJSON)
    {
        return serializeErrors(errors, rootType, errorRoot, asJSON);
    }

    public static void serializeErrors(IUser user,
            Collection<Error> errors,
            String statusMessage,
            String statusIcon,
            Type rootType,
            XPathEncoder.ComponentKey errorRoot,
            boolean removeOldErrors,
            ResponseResult result,
            boolean asJSON,
            boolean serializeEmptyErrors)
    {
        // This call may shrink the passed errors collection to those in the displayed error tree.
        // The later ErrorHelper.getClassification(errors) therefore classifies only the reduced
        // set, so keep this call before that step.
        List rErrors = serializeErrors(errors, rootType, errorRoot, asJSON);

        if (rErrors.size() > 0) {
            StringBuilder errorParams = new StringBuilder();

            for (int e = 0; e < rErrors.size(); e++) {
                errorParams.append(rErrors.get(e));
            }

            if (removeOldErrors) {
                // setErrors replaces the client's error list, while addErrors appends to it. The
                // joined entries are escaped for "&" and "=" because the result travels in
                // form-style "key=value&" syntax.
                result.add("uiAction", METHOD_SET_ERRORS, "", replaceSpecialChars(errorParams.toString()));
            } else {
                result.add("uiAction", METHOD_ADD_ERRORS, "", replaceSpecialChars(errorParams.toString()));
            }

            // if the error classifications are available check how we adapt the status message
            if ((statusMessage != null) && (user != null)) {
                String title = user.getNLS("message_class_info");
                String errorClass = "info";
                boolean autohide = true;

                if ((errorParams != null) && (errorParams.length() > 0)) { // errors available indicate it with the correct message
                    errorClass = ErrorHelper.getClassification(errors);
                    title = user.getNLS("message_class_" + errorClass);
                }

                addNotifyMessage(user, result, statusMessage, statusIcon, errorClass, title, autohide, false);
            }
        } else if (serializeEmptyErrors) {
            // send an enpty list of errors to flush the visible errors
            result.add("uiAction", METHOD_SET_ERRORS, "", null);
        } else {
            // Without the empty-list option, a separate flushErrors action is sent with no
            // parameter.
            flushErrors(result);
        }
    }

    public void removeError(Error error,
            Type context)
    {
        String errorParams = serializeError(error, context);

        if ((errorParams != null) && (errorParams.length() > 0)) {
            addAction(new ProtokolAction(METHOD_REMOVE_ERROR, "", errorParams));
        }
    }

    public static void flushErrors(ResponseResult resultList)
    {
        String errorParams = null;

        resultList.add("uiAction", "flushErrors", "", errorParams);
    }

    public void removeErrorTree(String compID,
            ResponseResult resultList)
    {
        // The error tree of a component lives in the element "div_error_<compID>" and is cleared
        // by emptying it.
        resultList.addSetInnerHTML("div_error_" + compID, "");
    }

    public static String createClientResponseAction(String actionType,
            String functionName,
            String xpath,
            String param)
    {
        List<String> paramList = null;

        // A null parameter yields no parameter list, so the entry ends with an empty "&param=".
        if (param != null) {
            paramList = ArrayUtil.createListContaining(param);
        }

        return createClientResponseAction(actionType, functionName, xpath, paramList, false);
    }

    public static JSONObject createClientResponseActionJSON(String actionType,
            String functionName,
            String xpath,
            String param)
    {
        List<String> paramList = null;

        if (param != null) {
            paramList = ArrayUtil.createListContaining(param);
        }

        return createClientResponseActionJSON(actionType, functionName, xpath, paramList, null);
    }

    public static String createResponseAction(String action,
            String xpath,
            String content)
    {
        StringBuffer params = new StringBuffer();

        params.append(content);

        return createClientResponseAction("uiAction", action, xpath, params.toString());
    }

    /**
     * Creates the response action entry.
     * 
     * @param actionType
     *            the actiontype for which to generate the client side action.
     * @param functionName
     *            the callback function for the control type.
     * @param xpath
     *            the xpath of the object for which to generate the execute statement.
     * @param params
     *            the optional parameter.
     * @param escapeParam
     *            <code>true</code> if all parameters should be escaped.
     */
    public static String createClientResponseAction(String actionType,
            String functionName,
            String xpath,
            List<String> params,
            boolean escapeParam)
    {
        return createClientResponseAction(actionType, functionName, xpath, params, escapeParam, null);
    }

    /**
     * Creates the response action entry.
     * 
     * @param actionType
     *            the actiontype for which to generate the client side action.
     * @param functionName
     *            the callback function for the control type.
     * @param xpath
     *            the xpath of the object for which to generate the execute statement.
     * @param params
     *            the optional parameter.
     * @param escapeParam
     *            <code>true</code> if all parameters should be escaped.
     * @param dom
     *            the DOM used to resolve referenced workflow buttons, may be <code>null</code>.
     */
    public static String createClientResponseAction(String actionType,
            String functionName,
            String xpath,
            List<String> params,
            boolean escapeParam,
            Document dom)
    {
        // The result is a form-style fragment. Example: function "setValue", xpath "a", one
        // parameter "1" gives "&action=uiAction&xpath=a&function=setValue&param=1".
        StringBuffer response = new StringBuffer();

        response.append("&action=");
        response.append("uiAction");
        response.append("&xpath=");
        response.append(xpath);
        response.append("&function=");
        response.append(functionName);
        response.append("&param=");

        if (params != null) {
            int parCount = params.size();
            String param = null;

            for (int p = 0; p < parCount; p++) {
                param = params.get(p);

                // A null parameter is not encoded and is appended as the text "null".
                if (param != null) {
                    if (escapeParam) {
                        // The AJAX delimiter is encoded first, and escaping is applied to that
                        // result.
                        param = escapeParam(TextTools.encodeAJAXDelimiter(param));
                    } else {
                        param = TextTools.encodeAJAXDelimiter(param);
                    }
                }

                // "${workflowID:" placeholders are expanded only when a DOM is supplied. Without a
                // DOM the text is sent unchanged.
                if ((dom != null) && (param != null) && param.contains("${workflowID:")) {
                    response.append(processReferencedWorkflowButtons(dom, param));
                } else {
                    response.append(param);
                }

                // When there is more than one parameter, a delimiter follows every parameter,
                // including the last. Example: ["a","b"] gives "a_;_b_;_". A single parameter gets
                // no delimiter.
                if (parCount > 1) {
                    response.append("_;_");
                }
            }
        }

        return response.toString();
    }

    /**
     * Creates a jsonObject containing the client response action.
     * 
     * @param actionType
     *            the actiontype for which to generate the client side action.
     * @param functionName
     *            the callback function for the control type.
     * @param xpath
     *            the xpath of the object for which to generate the execute statement.
     * @param params
     *            the optional parameter.
     * @param dom
     *            the DOM.
     */
    public static JSONObject createClientResponseActionJSON(String actionType,
            String functionName,
            String xpath,
            JSONObject params,
            Document dom)
    {
        return createResponseActionJSON(actionType, functionName, xpath, params, dom);
    }

    private static JSONObject createResponseActionJSON(String actionType,
            String functionName,
            String xpath,
            Object jsonParams,
            Document dom)
    {
        JSONObject result = new JSONObject();

        result.put("action", "uiAction");
        result.put("xpath", xpath);
        result.put("function", functionName);

        result.put("params", jsonParams);

        return result;
    }

    /**
     * Creates a jsonObject containing the client response action.
     * 
     * @param actionType
     *            the actiontype for which to generate the client side action.
     * @param functionName
     *            the callback function for the control type.
     * @param xpath
     *            the xpath of the object for which to generate the execute statement.
     * @param params
     *            the optional parameter.
     * @return the response as JSONObject
     */
    public static JSONObject createClientResponseActionJSON(String actionType,
            String functionName,
            String xpath,
            List<String> params,
            Document dom)
    {
        JSONArray paramResult = new JSONArray();

        if (params != null) {
            // org.json adds a collection as one nested array. Example: ["a","b"] gives params
            // [["a","b"]].
            paramResult.put(params);
        }

        return createResponseActionJSON(actionType, functionName, xpath, paramResult, dom);
    }

    public static void createDialogResponseAction(ResponseResult result,
            String title,
            String content,
            int width,
            int height,
            boolean isMessage,
            String targetDiv,
            boolean isModal,
            boolean showDialogClose,
            String escapeAction,
            String dialogClass,
            String dialogID,
            String buttonConfig)
    {
        StringBuffer params = new StringBuffer();

        params.append(title);
        params.append("_;_");
        params.append(content);
        params.append("_;_");
        params.append(width);
        params.append("_;_");
        params.append(height);
        params.append("_;_");
        params.append(isMessage);
        params.append("_;_");
        params.append(targetDiv);
        params.append("_;_");
        params.append(isModal);
        params.append("_;_");
        params.append(showDialogClose);
        params.append("_;_");
        params.append(escapeAction);
        params.append("_;_");
        params.append(dialogClass);
        params.append("_;_");
        params.append(dialogID);
        params.append("_;_");
        params.append(buttonConfig);

        // Fields are positional and separated by "_;_". The button configuration must stay last.
        result.add(METHOD_SHOWDIALOG, "", params.toString());
    }

    public static void createDialogResponseActionJSON(ResponseResult result,
            String title,
            String content,
            int width,
            int height,
            boolean isMessage,
            String targetDiv,
            boolean isModal,
            boolean showDialogClose,
            String escapeAction,
            String dialogClass,
            String dialogID,
            String buttonConfig)
    {
        Map params = new HashMap();

        params.put(PARAM_NAME_TITLE, title);
        params.put("content", content);
        params.put("width", width);
        params.put("height", height);
        params.put("isMessage", isMessage);
        params.put(PARAM_NAME_TARGET_DIV, targetDiv);
        params.put("isModal", isModal);
        params.put("showDialogClose", showDialogClose);
        params.put("escapeAction", escapeAction);
        params.put("dialogClass", dialogClass);
        params.put("dialogID", dialogID);
        params.put("buttonConfig", buttonConfig);

        result.add(METHOD_SHOWDIALOG, "", new JSONArray().put(params).toString(), null);
    }

    /**
     * Creates a jsonObject containing the client response action.
     * 
     * @param actionType
     *            the actiontype for which to generate the client side action.
     * @param functionName
     *            the callback function for the control type.
     * @param xpath
     *            the xpath of the object for which to generate the execute statement.
     * @param params
     *            the optional parameter.
     * @return the response as JSONObject
     */
    public static JSONObject createDialogResponseActionJSON(String actionType,
            String functionName,
            String xpath,
            List<String> params,
            Document dom)
    {
        JSONObject result = new JSONObject();
        result.put("action", "uiAction");
        result.put("xpath", xpath);
        result.put("function", functionName);

        JSONArray paramResult = new JSONArray();

        if (params != null) {
            paramResult.put(params);
        }

        result.put("params", paramResult);
        return result;
    }

    /**
     * Creates a jsonObject containing the client response action.
     * 
     * @param actionType
     *            the actiontype for which to generate the client side action.
     * @param functionName
     *            the callback function for the control type.
     * @param xpath
     *            the xpath of the object for which to generate the execute statement.
     * @param params
     *            the optional parameter in a named map.
     * @param dom
     *            the DOM.
     * @return the response as JSONObject
     */
    public static JSONObject createClientResponseActionJSON(String actionType,
            String functionName,
            String xpath,
            Map params,
            Document dom)
    {
        JSONObject result = new JSONObject();
        result.put("action", "uiAction");
        result.put("xpath", xpath);
        result.put("function", functionName);

        JSONArray paramResult = new JSONArray();

        if (params != null) {
            // A map is added as a single nested object, so params becomes [{...}].
            paramResult.put(params);
        }

        result.put("params", paramResult);
        return result;
    }

    /**
     * Returns the client side action call which performs a visualizer action on the client side.
     * 
     * @param domId
     *            the targeted dom Id for which this action should be performed.
     * @param functionName
     *            the actual Action on the client side.
     * @param xpath
     *            the targeted XPath on which the action has to be executed.
     * @param params
     *            parameters for the action to be displayed.
     * @param postActions
     *            post execute actions to be performed after the servlet has returned.
     * 
     * @return the jscript call to be sent to the client.
     */
    public static String createPerformVisualizerActionJS(String domId,
            String functionName,
            String xpath,
            String params,
            String postActions)
    {
        StringBuffer response = new StringBuffer("performVisualizerAction('");

        response.append(xpath);
        response.append("','");
        response.append(functionName);
        response.append("','");
        // The DOM id always comes first in the parameter string, and the caller's params are
        // appended directly, so they must start with "&".
        response.append("&domId="+domId); // append dom Id as first parameter
        if (params != null) response.append(params);
        response.append("',");
        // postActions is inserted unquoted, so it must already be a valid JavaScript expression.
        response.append(postActions);
        response.append(")");

        return response.toString();
    }

    public static String createSetInnerHTMLResponseAction(Type type,
            String htmlId,
            String innerHTML)
    {
        return createClientResponseAction("uiAction",
                AbstractAJAXHTMLResponse.METHOD_SET_INNER_HTML,
                htmlId,
                escapeParam(innerHTML));
    }

    public static String createSetInnerHTMLResponseAction(Type type,
            String htmlId,
            String innerHTML,
            boolean replaceTarget)
    {
        // The HTML and the replace flag form two parameters, so with a DOM the workflow-button
        // placeholders in the HTML are expanded.
        JAXGapList<String> pList = new JAXGapList<String>().addAppend(innerHTML).addAppend(String.valueOf(replaceTarget));

        return createClientResponseAction("uiAction",
                AbstractAJAXHTMLResponse.METHOD_SET_INNER_HTML,
                htmlId,
                pList,
                false,
                type != null ? type.getDOM() : null);
    }

    public static String createAddDebugEntryResponseAction(String htmlId,
            String innerHTML)
    {
        // The action is wrapped in the comment markers so it can travel inside HTML as a comment
        // and still be found by the client.
        return BRIRELIN_COMMENT_ACTIONS_START
                + createClientResponseAction("uiAction",
                        AbstractAJAXHTMLResponse.METHOD_ADD_DEBUG_ENTRY,
                        htmlId,
                        escapeParam(innerHTML))
                + BRIRELIN_COMMENT_ACTIONS_END;
    }

    /**
     * Serializes the errors below the given root type and reduces the supplied errors to the ones of the displayed error tree.
     * 
     * @param errors
     *            the errors to serialize.
     * @param root
     *            the root type of the error tree.
     * @param errorRoot
     *            the component key of the error root.
     * @param asJSON
     *            true if entries are serialized as JSONObject
     */
    public static List serializeErrors(Collection<Error> errors,
            Type root,
            XPathEncoder.ComponentKey errorRoot,
            boolean asJSON)
    {
        List errorList = new ArrayList();

        if ((errors != null) && (errors.size() > 0)) {
            // serialize errors with global nodes as separate entries

            for (Error error : errors) {
                Type errorHolder = error.getErrorHolder();

                if (errorHolder == null) {
                    // Errors without a holder get no tree node, so they are emitted first under
                    // the fixed xpath "noxpath". Their message text is escaped so a "_;_" inside
                    // it cannot split the entry.
                    serializeError(errorList,
                            "noxpath",
                            error.getClassification(),
                            escapeParam(error.getMessageText()),
                            asJSON);
                }
            }

            // get the error tree representing the existing errors

            GenericTree<Type, Type> aTree = ErrorHelper.buildTypeTree(root, new ArrayList<Error>(errors), errorRoot);
            // This stores the error tree on the DOM's error controller as a side effect of
            // serializing. Any code that reads the visual error tree depends on this running on
            // every non-empty serialization.
            root.getDOM().getErrorController().setVisualErrorTree(aTree);

            GenericTreeNode<Type, Type> rootTreenode = aTree.getRoot();

            serializeErrors(errorList, rootTreenode, asJSON);

            // keep only the errors of the display subtree
            errors.clear();
            Iterator<GenericTreeNode<Type, Type>> iter = rootTreenode.getAllChildren().iterator();
            GenericTreeNode<Type, Type> node;
            ErrorInfo errorInfo;

            while (iter.hasNext()) {
                node = iter.next();
                errorInfo = (ErrorInfo) node.getInfo();

                if ((errorInfo != null) && (errorInfo.getError() != null)) {
                    errors.add(errorInfo.getError());
                }
            }
        }

        return errorList;
    }

    public static String serializeError(Error error,
            Type context)
    {
        StringBuffer params = new StringBuffer();
        // The error holder may be null. getCorrectedXPath then returns an empty xpath.
        final Type errorHolder = error.getErrorHolder();
        final String corrXP = getCorrectedXPath(errorHolder, context, false);

        serializeError(params, corrXP, error.getClassification(), escapeParam(error.getMessageText()));

        // The single-error form is escaped for "&" and "=" so it can be sent as one parameter
        // value.
        return replaceSpecialChars(params.toString());
    }

    /**
     * Supports recursive processing of GenericTree by adding holder type of inner node as designated dom type.
     * 
     * @param errorList
     *            result list containing serialized errors
     * @param actualNode
     *            the node from which to generate the error messages.
     * @param asJSON
     *            true if entries are serialized as JSONObject
     */
    private static void serializeErrors(List errorList,
            GenericTreeNode<Type, Type> actualNode,
            boolean asJSON)
    {
        Type errorHolder = actualNode.getData();

        // check first the this node has errors of merge the errors of all childs

        if ((errorHolder != null)) {
            Type[] viewContexts = errorHolder.getViewContextTypes();
            if (viewContexts == null) {
                // A holder without view contexts gets a single null context.
                viewContexts = new Type[] { null };
            }
            IUser user = errorHolder.getDOM().getUser();
            
            // indicates that the number of errors of this dom will be counted to visualize them in each control if switched by the style

            List<GenericTreeNode<Type, Type>> branchErrors = actualNode.findInfoNodes();
            // This counts the error info nodes found in this branch. The count feeds the tab,
            // page, tree-node and table-row messages below.
            String errorCount = branchErrors.size() + "";

            String classification = ErrorHelper.getClassification(actualNode.getAllChildren());

            if (errorHolder.getStyle().isShowErrors()) {
                ErrorInfo errorInfo = (ErrorInfo) actualNode.getInfo();

                if (errorInfo != null) { // process the error information
                    Type viewContext = errorInfo.getCtx();
                    
                    // An error is shown only if its own view context, when one is present, also
                    // has error display switched on.
                    if((viewContext==null)||(viewContext.getStyle().isShowErrors()))
                    {
                    String msg = escapeParam(errorInfo.getError().getMessageText());
                    String a11yMsg = null;

                    // In accessibility mode the message is prefixed with its classification, e.g.
                    // "<classification>: <text>". The same text is passed for both the visible and
                    // the aria slot.
                    if(user.isInA11yMode())
                        a11yMsg = errorInfo.getError().getMessageClassification()+": "+msg;
                    else
                        a11yMsg = msg;
                    
                    HTMLVisualizer vis = (HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(errorHolder, viewContext, false);

                    if(vis!=null) {
                        vis.handleSerializeError(errorList, errorInfo.getError().getClassification(), a11yMsg, a11yMsg, asJSON);
                    }
                    }
                } else {
                    // For summary nodes, the view context is carried as the node's user object.
                    Type viewContext = actualNode.getUserObject();

                    if (branchErrors.size() > 0) {
                        if (errorHolder.getStyle().isRepresentedAsTab()) { // the errors represents the whole tab
                            String message = user.getNLS("message_mandatory_tab", new String[] { errorHolder.getStyle().getCaptionTitleLabel(), errorCount,
                                            user.getNLS("message_dom_hasErrorsTitle_" + classification) }, false);
                            serializeError(errorList, "tab_" + XPathEncoder.encode(errorHolder, viewContext), classification, message, asJSON);
                        } else if ((actualNode.getProperty("Page") != null) && ((errorHolder.getStyle().getLayoutInfos() != null) && (errorHolder.getStyle().getLayoutInfos().size() > 0))) { // is the association of a layout part and has paging switch on for the corresponding type
                            String id = XPathEncoder.encode(errorHolder, viewContext);
                            int page = (Integer) actualNode.getProperty("Page");
                            int selectedPage = errorHolder.getStyle().getSelectedIndex();

                            // An unset selection (-1) is treated as the first page, so restrictive
                            // paging still admits page 0 and, when page 0 is valid, page 1.
                            if (selectedPage == -1) {
                                selectedPage = 0;
                            }

                            // respect the restriction page property
                            boolean addError = (errorHolder.getStyle().isUsingRestrictivePaging() == false) || (page <= selectedPage);

                            if (addError == false) { // check if page has errors
                                // The page right after the selected one also shows its errors, but
                                // only when the selected page itself validates clean. Example:
                                // with page 2 selected, page 3 shows only if page 2 has no errors;
                                // page 4 never shows.
                                if (((page - 1) == selectedPage) && (errorHolder.getDOM().validatePageErrors(errorHolder, selectedPage).size() == 0)) addError = true;
                            }

                            if (addError) {
                                String message = user.getNLS("message_mandatory_page", new String[] { errorHolder.getStyle().getPageTitle(errorHolder, page), errorCount,
                                                user.getNLS("message_dom_hasErrorsTitle_" + classification) }, false);
                                // The element id is one-based while the page index is zero-based.
                                // Example: page 0 of type xpath "x" gives "page_1_x".
                                serializeError(errorList, "page_" + (page + 1) + "_" + id, classification, message, asJSON);
                            }

                        } else if (errorHolder.getStyle().isRepresentedAsTreeNode()) { // the errors affect the whole treenode branch. Display the error as an attraction on the root
                            String message = user.getNLS("message_mandatory_treeNode", new String[] { errorHolder.getStyle().getCaptionTitleLabel(), errorCount,
                                            user.getNLS("message_dom_hasErrorsTitle_" + classification) }, false);
                            serializeError(errorList,
                                    escapeParam(getCorrectedXPath(errorHolder, viewContext, false)),
                                    classification,
                                    message,
                                    asJSON);
                        } else if ((errorHolder.getParent() != null) && errorHolder.getParent().isList()) { // is the entry of a list or between the head of the table
                            // check if the entry is a list or a page
                            if (errorHolder.getParent().getStyle().isUsingTableList()) {
                                // Row numbers are one-based, so the first entry gets row suffix
                                // "_row_1" and label "[1]". An entry not found in its parent list
                                // yields 0.
                                int listIndex = errorHolder.getParentList().indexOf(errorHolder) + 1;
                                String message = user.getNLS("message_mandatory_tableListEntry", new String[] {
                                                errorHolder.getStyle().getCaptionTitleLabel() + " [" + listIndex + "]",
                                                errorCount,
                                                user.getNLS("message_dom_hasErrorsTitle_" + classification) }, false);
                                String id = XPathEncoder.encode(errorHolder, viewContext);
                                serializeError(errorList, id + "_row_" + listIndex, classification, message, asJSON);
                            } else if (errorHolder.getParent().getStyle().isUsingPagingList()) {
                                ListType listHolder = errorHolder.getParentList();
                                String id = XPathEncoder.encode(listHolder, viewContext);
                                int pageIndex = listHolder.indexOf(errorHolder);
                                boolean serializeError = true;
                                if (listHolder.getStyle().isUsingRestrictivePaging()) {
                                    Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(listHolder, viewContext);
                                    // With restrictive paging, the list visualizer is expected to
                                    // be a PagableView. Entries on pages after the selected one
                                    // are then left out.
                                    PagableView pageView = (PagableView) vis;

                                    if (pageView.getSelectedPageIndex() < pageIndex) {
                                        serializeError = false;
                                    }
                                }
                                if (serializeError) {
                                    String message = user.getNLS("message_mandatory_page", new String[] {
                                                    errorHolder.getStyle().getCaptionTitleLabel() + " [" + pageIndex + "]",
                                                    errorCount,
                                                    user.getNLS("message_dom_hasErrorsTitle_" + classification) }, false);
                                    // The id uses the zero-based index plus one, so entry 0 of the
                                    // list maps to "page_1_<list xpath>". The id is built from the
                                    // list's xpath, not from the entry's.
                                    serializeError(errorList, "page_" + (pageIndex + 1) + "_" + id, classification, message, asJSON);
                                }
                            } else if (errorHolder.getParent().getStyle().isUsingTabList()) {
                                int tabIndex = errorHolder.getParentList().indexOf(errorHolder) + 1;
                                String message = user.getNLS("message_mandatory_tab", new String[] {
                                                errorHolder.getStyle().getCaptionTitleLabel() + " [" + (tabIndex) + "]",
                                                errorCount,
                                                user.getNLS("message_dom_hasErrorsTitle_" + classification) }, false);
                                serializeError(errorList, "tab_" + XPathEncoder.encode(errorHolder, viewContext), classification, message, asJSON);
                            }
                        }
                    }
                }
            }
        }

        // Children are visited after their parent, so a container's summary entry always precedes
        // the entries of its nested errors in the output list.
        if (actualNode.getChildren().size() > 0) {
            for (GenericTreeNode<Type, Type> treeNode : actualNode.getChildren()) {
                serializeErrors(errorList, treeNode, asJSON);
            }
        }
    }

    /**
     * Appends an error message to the buffer.
     * 
     * @param params
     *            the buffer to append.
     * @param xpath
     *            the xpath.
     * @param classification
     *            the classification.
     * @param errorText
     *            the error text.
     */
    public final static void serializeError(StringBuffer params,
            String xpath,
            String classification,
            String errorText)
    {
        // The text form has three fields per error, each followed by the delimiter. Example: "x",
        // "error", "msg" gives "x_;_error_;_msg_;_".
        if (params != null) {
            params.append(xpath);
            params.append("_;_");
            params.append(classification);
            params.append("_;_");
            params.append(errorText);
            params.append("_;_");
        }
    }

    /**
     * Serializes an error message into the list.
     * 
     * @param params
     *            the list to append.
     * @param xpath
     *            the xpath.
     * @param classification
     *            the classification.
     * @param errorText
     *            the error text.
     * @param asJSON
     *            generates the associated error entry as JSON Object
     */
    
    public final static void serializeError(List params,
            String xpath,
            String classification,
            String errorText,
            boolean asJSON)
    {
        serializeError(params, xpath, classification, errorText, null, asJSON);
    }

    /**
     * Serializes an error message into the list.
     * 
     * @param params
     *            the list to append.
     * @param xpath
     *            the xpath.
     * @param classification
     *            the classification.
     * @param errorText
     *            the error text.
     * @param ariaErrorText
     *            the text for accessibility mode if needed.
     * @param asJSON
     *            generates the associated error entry as JSON Object
     */
    
    public final static void serializeError(List params,
            String xpath,
            String classification,
            String errorText,
            String ariaErrorText,
            boolean asJSON)
    {
        if (asJSON) {
            // The JSON form carries only xpath, classification and text. Any aria text is dropped.
            params.add(serializeErrorJSON(xpath, classification, errorText));
        } else {
            serializeError(params,
                    xpath,
                    classification,
                    errorText,
                    ariaErrorText);
        }
    }

    public final static void serializeError(List params,
            String xpath,
            String classification,
            String errorText,
            String ariaErrorText)
    {
        if (params != null) {
            // The list form has four fields. Example: "x", "error", "msg" and no aria text gives
            // "x_;_error_;_msg_;__;_".
            StringBuilder ser = new StringBuilder(xpath);

            ser.append("_;_");
            ser.append(classification);
            ser.append("_;_");
            ser.append(errorText);
            ser.append("_;_");
            // The aria text is JavaScript-escaped, and a null aria text becomes empty so the field
            // count stays at four.
            ser.append(ariaErrorText != null ? StringUtil.escapeJavaScript(ariaErrorText) : "");
            ser.append("_;_");

            params.add(ser);
        }
    }

    /**
     * Serializes an error message into a JSON Object.
     * 
     * @param xpath
     *            the xpath.
     * @param classification
     *            the classification.
     * @param errorText
     *            the error text.
     */
    public final static JSONObject serializeErrorJSON(String xpath,
            String classification,
            String errorText)
    {
        JSONObject error = new JSONObject();

        error.put(PARAM_NAME_XPATH, xpath);
        error.put(PARAM_NAME_CLASSIFICATION, classification);
        error.put(PARAM_NAME_TEXT, errorText);

        return error;
    }

    public static void addStatusMessageAsComment(IUser user,
            PrintWriter out,
            ResultObject result)
    {
        addStatusMessageAsComment(user, out, result.getStatusMessage(), result.getStatusIcon(), null);
    }

    public static void addStatusMessageAsComment(IUser user,
            PrintWriter out,
            Exception e)
    {
        addStatusMessageAsComment(user, out, e.getMessage(), "error_16x16.gif", null);
    }

    public static void addStatusMessageAsComment(IUser user,
            PrintWriter out,
            String message,
            String icon,
            String messageClass)
    {
        // Empty or null messages write nothing, not even the comment markers.
        if ((message == null) || (message.length() <= 0)) return;

        // short message, no message class, just info info

        out.write(AbstractAJAXHTMLResponse.BRIRELIN_COMMENT_ACTIONS_START);
        // A null or unknown message class falls back to INFO.
        NOTIFY_CLASSES nClass = NOTIFY_CLASSES.get(messageClass);

        if (nClass == null) {
            nClass = NOTIFY_CLASSES.INFO;
        }

        ResponseResult rr = new ResponseResult();

        // The message always auto-hides here and carries no title or icon.
        new StatusBarMessageAction(user, message, null, nClass, null, true, true, false, null, -1).toProtokol(null, rr);

        out.write(rr.toString());
        out.write(AbstractAJAXHTMLResponse.BRIRELIN_COMMENT_ACTIONS_END);
    }

    public static void addNotifyMessageAsComment(IUser user,
            PrintWriter out,
            String message,
            String icon,
            String messageClass,
            boolean automaticHide,
            boolean needsReadConfirmation)
    {
        addNotifyMessageAsComment(user, out, null, message, icon, messageClass, automaticHide, needsReadConfirmation);
    }

    public static void addNotifyMessageAsComment(IUser user,
            PrintWriter out,
            String title,
            String message,
            String icon,
            String messageClass,
            boolean automaticHide,
            boolean needsReadConfirmation)
    {
        // An empty message produces no output at all, so no empty action block is written.
        if ((message == null) || (message.length() <= 0)) return;

        out.write(AbstractAJAXHTMLResponse.BRIRELIN_COMMENT_ACTIONS_START);
        // The message is always sent as a notification, not as a status-bar entry.
        out.write(createSetMessage(user, message, icon, messageClass, title, true, automaticHide, needsReadConfirmation, null));
        out.write(AbstractAJAXHTMLResponse.BRIRELIN_COMMENT_ACTIONS_END);
    }

    public static String createSetMessage(IUser user,
            String message,
            String icon,
            String messageClass,
            String title,
            boolean isNotify,
            boolean automaticHide)
    {
        return createSetMessage(user, message, icon, messageClass, title, isNotify, automaticHide, false, null);
    }

    public static String createSetMessage(IUser user,
            String message,
            String icon,
            String messageClass,
            String title,
            boolean isNotify,
            boolean automaticHide,
            boolean needsReadConfirmation,
            String notiUUID) // optional unique identifier
    {
        return createSetMessage(user,
                message,
                icon,
                messageClass,
                title,
                isNotify,
                automaticHide,
                needsReadConfirmation,
                notiUUID,
                -1);
    }

    public static String createSetMessage(IUser user,
            String message,
            String icon,
            String messageClass,
            String title,
            boolean isNotify,
            boolean automaticHide,
            boolean needsReadConfirmation,
            String notiUUID, // optional unique identifier
            long time)
    {
        return createSetMessage(user,
                message,
                icon,
                messageClass,
                title,
                isNotify,
                automaticHide,
                needsReadConfirmation,
                notiUUID,
                time,
                -1,
                -1);

    }

    public static String createSetMessage(IUser user,
            String message,
            String icon,
            String messageClass,
            String title,
            boolean isNotify,
            boolean automaticHide,
            boolean needsReadConfirmation,
            String notiUUID, // optional unique identifier
            long time,
            int width,
            int height)
    {
        icon = null;
        String uuid = "";

        if (notiUUID != null) {
            uuid = "_;_" + notiUUID;
        }

        // Optional trailing fields are positional and omitted when -1 or null. Example order:
        // icon, class, message, time HTML, title, autoHide, confirm, then uuid, width and height
        // if given.
        String sWidth = (width == -1 ? "" : "_;_" + width);
        String sHeight = (height == -1 ? "" : "_;_" + height);

        return createClientResponseAction("uiAction", isNotify ? AbstractAJAXHTMLResponse.METHOD_SET_NOTIFY_MESSAGE
                : AbstractAJAXHTMLResponse.METHOD_SET_STATUS_BAR_MESSAGE, "", icon + "_;_"
                + messageClass
                + "_;_"
                + message + "_;_"
                + getNotifyTimeHTML(user, time, notiUUID)
                + "_;_"
                + (title == null ? "" : title)
                + "_;_" + automaticHide + "_;_" + needsReadConfirmation + uuid + sWidth + sHeight);

    }

    public static JSONObject createSetMessageJSON(IUser user,
            String message,
            String icon,
            String messageClass,
            String title,
            boolean isNotify,
            boolean automaticHide,
            boolean needsReadConfirmation,
            String notiUUID, // optional unique identifier
            long time,
            int width,
            int height)
    {
        String methodName = isNotify ? AbstractAJAXHTMLResponse.METHOD_SET_NOTIFY_MESSAGE
                : AbstractAJAXHTMLResponse.METHOD_SET_STATUS_BAR_MESSAGE;

        Map params = new HashMap();

        params.put(PARAM_NAME_WIDTH, (width));
        params.put(PARAM_NAME_HEIGHT, (height));
        params.put("icon", (messageClass));
        params.put("message", (message));
        params.put("time", getNotifyTimeHTML(user, time, notiUUID));
        params.put(PARAM_NAME_TITLE, title);
        params.put("automaticHide", automaticHide);
        // Unlike the text form, width and height are always present here, even when -1.
        params.put("needsReadConfirmation", needsReadConfirmation);
        params.put("uuid", notiUUID);

        JSONObject response = createClientResponseActionJSON("uiAction", methodName, null, params, null);

        return response;
    }

    public static String getNotifyTimeHTML(IUser user,
            long time,
            String uuid)
    {
        // A time of -1 means now.
        if (time == -1) {
            time = System.currentTimeMillis();
        }

        String uuidInfo = "";

        // The uuid is shown only for identifying the message.
        if (uuid != null) { // for debug purposes
            uuidInfo = " (" + uuid + ")";
        }

        // Without a user the time field is empty. Otherwise it is a short date-time in the user's
        // locale, followed by the uuid in parentheses when one is given.
        return (user == null ? "" : "<div class=\"notifyTime\">" + user.getLocale().formatDateTimeShort(new Date(time)) + uuidInfo + "</div>");
    }

    public static void sendMessageAsComment(IUser user,
            ServletResponse response,
            String message,
            String icon,
            String messageClass,
            String localJSCall,
            String htmlTarget,
            String innerHTML,
            boolean isNotify)
    {
        PrintWriter pw = null;

        try {
            pw = BrireLinServletAdapter.getWriter(response);
            StringBuffer sb = new StringBuffer();
            sb.append(AbstractAJAXHTMLResponse.BRIRELIN_COMMENT_ACTIONS_START);
            // The message always auto-hides and needs no read confirmation.
            sb.append(createSetMessage(user, message, icon, messageClass, null, isNotify, true, false, null));

            if (localJSCall != null) {
                sb.append(createJavaScriptClientCall(localJSCall));
            }

            // The inner HTML is set only when both target and content are given.
            if (htmlTarget != null && innerHTML != null) {
                sb.append(createSetInnerHTMLResponseAction(null,
                        htmlTarget,
                        innerHTML));
            }
            sb.append(AbstractAJAXHTMLResponse.BRIRELIN_COMMENT_ACTIONS_END);

            pw.write(sb.toString());
        } catch (IOException e) {
        }
    }

    public static void addStatusMessage(IUser user,
            StringBuffer response,
            String statusMessage,
            String statusIcon,
            String messageClass)
    {
        if ((statusMessage != null) && (statusMessage.length() > 0)) {
            // This creates a status-bar message that auto-hides without confirmation.
            response.append(createSetMessage(user, statusMessage, statusIcon, messageClass, null, false, true, false, null));
        }
    }

    public static void addStatusMessage(IUser user,
            ResponseResult response,
            String statusMessage,
            String statusIcon,
            String messageClass)
    {
        if ((statusMessage != null) && (statusMessage.length() > 0)) {
            response.addNotifyMessage(user, statusMessage, statusIcon, messageClass, null, false, true, false, null);
        }
    }

    public static void addNotifyMessage(IUser user,
            StringBuffer response,
            String statusMessage,
            String statusIcon,
            String messageClass,
            String title,
            boolean automaticHide,
            boolean needsReadConfirmation)
    {
        if ((statusMessage != null) && (statusMessage.length() > 0)) {
            // This creates a notification message, whose hiding and confirmation are chosen by the
            // caller.
            response.append(createSetMessage(user, statusMessage, statusIcon, messageClass, title, true, automaticHide, needsReadConfirmation, null));
        }
    }

    public static void addNotifyMessage(IUser user,
            ResponseResult response,
            String statusMessage,
            String statusIcon,
            String messageClass,
            String title,
            boolean automaticHide,
            boolean needsReadConfirmation)
    {
        if ((statusMessage != null) && (statusMessage.length() > 0)) {
            response.addNotifyMessage(user, statusMessage, statusIcon, messageClass, title, true, automaticHide, needsReadConfirmation, null);
        }
    }

    public static void addStatusMessageAsComment(IUser user,
            StringBuffer response,
            String statusMessage,
            String statusIcon,
            String messageClass)
    {
        if ((statusMessage != null) && (statusMessage.length() > 0)) {
            int possActionEnd = response.lastIndexOf(BRIRELIN_COMMENT_ACTIONS_END);
            // The status message goes inside an existing action comment only if the buffer ends
            // exactly with the end marker. Example: a 100-character buffer whose marker starts at
            // 81 (100 - 19) counts as appendable.
            boolean isAppend = (possActionEnd) == response.length() - BRIRELIN_COMMENT_ACTIONS_END.length();

            if (isAppend) { // modify the message and append the closing
                // The closing marker is removed here so the new action lands inside the same
                // comment block. It is written back once the message has been added.
                response.delete(possActionEnd, response.length());
            } else {
                // Otherwise a new comment block is opened. Either way the buffer ends with exactly
                // one closing marker.
                response.append(BRIRELIN_COMMENT_ACTIONS_START);
            }

            addStatusMessage(user, response, statusMessage, statusIcon, messageClass);

            response.append(BRIRELIN_COMMENT_ACTIONS_END);
        }
    }

    /**
     * Creates a response action to update the visualizer of the type in the application UI. Used in case the origin action does not provide the visualizers automatically.
     * 
     * @param visualizerType
     *            the type for which the actual visualizer should be updated.
     */
    public static void updateRepresentation(Type visualizerType)
    {
        List allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(visualizerType);

        // fire the update for all visualizers of the type, as the first visualizer returned might not be the one to be updated

        for (int a = 0; a < allVisualizers.size(); a++) {
            HTMLVisualizer vis = (HTMLVisualizer) allVisualizers.get(a);

            updateRepresentation(vis);
        }
    }

    public static void updateRepresentation(HTMLVisualizer visualizer)
    {
        updateRepresentation(visualizer, true);
    }

    public static void updateRepresentation(HTMLVisualizer visualizer,
            boolean populateView)
    {
        // Populating is optional for callers that have already filled the view.
        if (populateView) visualizer.populateView();

        visualizer.getModel().getDOM().fireActionPerformed(new ActionPerformEvent(visualizer, visualizer.getModel(), null, METHOD_UPDATE_VISUALIZER, null));
    }

    public static void updateRepresentation(HTMLVisualizer visualizer,
            boolean populateView,
            String renderedViewID)
    {
        if (populateView) visualizer.populateView();
        ActionPerformEvent event = new ActionPerformEvent(visualizer, visualizer.getModel(), renderedViewID, METHOD_UPDATE_VISUALIZER, null);
        // A refresh is requested so the visualizer is brought up to date before it is serialized.
        event.setNeedsRefresh(true);

        visualizer.getModel().getDOM().fireActionPerformed(event);
    }

    public static void updateRepresentation(HTMLVisualizer visualizer,
            boolean populateView,
            boolean refreshBeforeSerialization)
    {
        if (populateView) visualizer.populateView();

        ActionPerformEvent event = new ActionPerformEvent(visualizer, null, METHOD_UPDATE_VISUALIZER, null);
        // The caller decides whether a refresh happens before serialization. This event carries no
        // target type.
        event.setNeedsRefresh(refreshBeforeSerialization);

        visualizer.getModel().getDOM().fireActionPerformed(event);
    }

    public static void notifyForRefresh(HTMLVisualizer visualizer)
    {
        // The visualizer and the flag true travel as event parameters instead of a target xpath.
        visualizer.getModel().getDOM().fireActionPerformed(new ActionPerformEvent(visualizer, null, METHOD_UPDATE_VISUALIZER, new Object[] { visualizer, true }));
    }

    /**
     * Creates a response action to update the visualizer of the type in the application UI. Used in case the origin action does not provide the visualizers automatically.
     * 
     * @param visualizerType
     *            the type for which the actual visualizer should be updated.
     */
    public static void updateRepresentation(Type visualizerType,
            Type contextType,
            String htmlContent)
    {
        updateRepresentation(visualizerType, getCorrectedXPath(visualizerType, contextType, true), htmlContent);
    }

    /**
     * Creates a response action to update the visualizer of the type in the application UI. Used in case the origin action does not provide the visualizers automatically.
     * 
     * @param holder
     *            the type for which the actual visualizer should be updated.
     */
    public static void updateRepresentation(Type holder,
            String divID,
            String htmlContent)
    {
        updateRepresentation(holder, divID, htmlContent, false);
    }

    public static void updateRepresentation(Type holder,
            String divID,
            String htmlContent,
            boolean overwrite)
    {
        updateRepresentation(holder, null, divID, htmlContent, overwrite);
    }

    public static void updateRepresentation(Type holder,
            Type target,
            String divID,
            String htmlContent,
            boolean overwrite)
    {
        // The overwrite flag is sent as its string form "true" or "false" in the second parameter
        // slot.
        holder.getDOM().fireActionPerformed(new ActionPerformEvent(holder, target, divID, METHOD_SET_INNER_HTML, new String[] { htmlContent, "" + overwrite }));
    }

    public static void updateRepresentationLazy(Type holder,
            String divID,
            Visualizer vis,
            boolean overwrite)
    {
        HTMLVisualizer htmlVis = (HTMLVisualizer) vis;

        // A virtual visualizer cannot be updated, so it is only logged and no event fires.
        if (TypeVisualizerFactory.getInstance().isVirtualVisualizer(htmlVis)) {
            LogRegistry.getInstance().warn(AbstractAJAXHTMLResponse.class, "warning can't update representation for an virtual visualizer: " + holder.getXPathLocation());
        } else {
            // The rendered component itself is passed instead of an HTML string, or the visualizer
            // when nothing is rendered yet.
            holder.getDOM().fireActionPerformed(new ActionPerformEvent(holder, divID, METHOD_SET_INNER_HTML, new Object[] { htmlVis.getRenderedComponent() != null ? htmlVis.getRenderedComponent()
                    : htmlVis, "" + overwrite }));
        }
    }

    public static void updateRepresentationLazy(Type visualizerType,
            boolean overwrite)
    {
        List allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(visualizerType);

        // fire the update for all visualizers of the type, as the first visualizer returned might not be the one to be updated

        for (int a = 0; a < allVisualizers.size(); a++) {
            HTMLVisualizer vis = (HTMLVisualizer) allVisualizers.get(a);

            // The view is populated before the event so the component reflects the current model.
            vis.populateView();
            updateRepresentationLazy(vis, overwrite);
        }
    }

    public static void updateRepresentationLazy(HTMLVisualizer vis,
            boolean overwrite)
    {
        HTMLVisualizer htmlVis = vis;

        if (TypeVisualizerFactory.getInstance().isVirtualVisualizer(htmlVis)) {
            LogRegistry.getInstance().warn(AbstractAJAXHTMLResponse.class, "warning can't update representation for an virtual visualizer: " + vis.getModel().getXPathLocation());
        } else {
            vis.getModel().getDOM().fireActionPerformed(new ActionPerformEvent(vis.getModel(),
                    vis.getRenderedComponent() != null ? vis.getRenderedComponent().getID() : vis.getRenderedViewID(),
                    METHOD_SET_INNER_HTML,
                    new Object[] { htmlVis.getRenderedComponent() != null ? htmlVis.getRenderedComponent() : htmlVis,
                            "" + overwrite }));
        }
    }

    public static void callBrowserScript(Type type,
            String script)
    {
        type.getDOM().fireActionPerformed(new ActionPerformEvent(type,
                XPathEncoder.encode(type),
                METHOD_CALL_JAVASCRIPT,
                new Object[] { script }));
    }

    public static void callBrowserScript(Type type,
            Type ctx,
            String script)
    {
        type.getDOM().fireActionPerformed(new ActionPerformEvent(type,
                XPathEncoder.encode(type, ctx),
                METHOD_CALL_JAVASCRIPT,
                new Object[] { script }));
    }

    public static void callBrowserScript(HTMLVisualizer vis,
            String script)
    {
        // The visualizer's context is included so the xpath matches the rendered instance.
        callBrowserScript(vis.getModel(), vis.getContext(), script);
    }

    public static void clickSearchButton(Type type,
            String buttonID)
    {
        // The target element id is "button_search_" plus the given id, clicked with a latency of
        // 100.
        clickHTMLButton(type.getDOM().getRootType(), "button_search_" + buttonID, 100);
    }

    public static void generalCheckButtonControlState(Document dom,
            boolean checkErrors)
    {
        DOMHandler handler = DOMHandler.getDOMHandler(dom);

        // Nothing happens when the handler, its action controller or its action list is missing.
        if ((handler != null) && (handler.getActionController() != null) && (handler.getActionController().getActions() != null)) generalCheckButtonControlState(dom,
                checkErrors,
                DOMHandler.getDOMHandler(dom).getActionController().getActions());
    }

    public static void generalCheckButtonControlState(Document dom,
            boolean checkErrors,
            ActionDefinitionUnit[] actionDefinitionUnits)
    {
        if (actionDefinitionUnits != null) {
            for (int i = 0; i < actionDefinitionUnits.length; i++) {
                ActionDefinitionUnit aUnit = actionDefinitionUnits[i];
                generalCheckButtonControlState(dom, aUnit);
            }
        }
    }

    /**
     * Generates the align notification for enable state of the button.
     * 
     * @param dom
     *            the DOM which controls the actions.
     * @param aUnit
     *            the unit to check
     */
    public static void generalCheckButtonControlState(Document dom,
            ActionDefinitionUnit aUnit)
    {
        // Sub-actions are skipped, and so is everything during bunch processing, so no button
        // state events are fired then.
        if ((aUnit != null) && (aUnit.isSubAction() == false) && (dom.getController().isBunchProcessing() == false)) {
            boolean preConditionOK = aUnit.checkPreCondition(dom);

            boolean isOk = checkActionDefinition(dom, aUnit);

            if (!preConditionOK) {
                // A failed precondition hides the button and sends no enable state.
                addButtonVisibleState(dom, aUnit.getID(), false);
            } else {
                Boolean isHidden = aUnit.isHidden(dom, isOk);

                if (isHidden != null) {
                    addButtonVisibleState(dom, aUnit.getID(), !isHidden);

                    // When a hidden flag is given, only the enabled state is sent. A disabled
                    // button then keeps whatever enable state the client already has.
                    if (isOk) {
                        addButtonControlState(dom, aUnit.getID(), isOk);
                    }
                } else {
                    // Without a hidden flag, only the enable state is sent and visibility is left
                    // unchanged.
                    addButtonControlState(dom, aUnit.getID(), isOk);
                }
            }
        }
    }

    /**
     * Check if the state of the dom and current actual actiondefinition corresponds.
     * 
     * @param dom
     *            the dom to check
     * @param aUnit
     *            the action definition
     * @return <code>true</code> the correct, otherwise <code>false</code>.
     */
    public static boolean checkActionDefinition(Document dom,
            ActionDefinitionUnit aUnit)
    {
        // An enabled flag of null counts as enabled. A false value or a failed OK check disables
        // the action.
        boolean isOk = aUnit.checkOKAction(dom) && ((aUnit.isEnabled() == null) || aUnit.isEnabled());

        // The states -1 and -2 skip the status comparison. Any other state must equal the DOM
        // status, otherwise the action is disabled.
        if ((aUnit.getState() != -1) && (aUnit.getState() != -2) && (dom.getStatus() != aUnit.getState())) {
            isOk = false;
        }

        return isOk;
    }

    public static void printNotifyMessageAsComment(IUser user,
            HttpServletResponse response,
            String message,
            String icon)
    {
        printNotifyMessageAsComment(user, response, message, icon, null);
    }

    public static void printNotifyMessageAsComment(IUser user,
            HttpServletResponse response,
            String message,
            String icon,
            String messageClass)
    {
        try {
            PrintWriter pw = BrireLinServletAdapter.getWriter(response);

            addNotifyMessageAsComment(user, pw, message, icon, messageClass, true, true);
        } catch (Exception e) {
        }
    }

    public static void printNotifyMessage(IUser user,
            HttpServletResponse response,
            String title,
            String message,
            String messageClass)
    {
        try {
            PrintWriter pw = BrireLinServletAdapter.getWriter(response);

            addNotifyMessageAsComment(user, pw, title, message, null, messageClass, true, true);
        } catch (Exception e) {
        }
    }

    public static String getPollingAction(String divId,
            String html)
    {
        // The polling update is wrapped in comment markers so it can be embedded in HTML output.
        return BRIRELIN_COMMENT_ACTIONS_START + getPolling(divId, html) + BRIRELIN_COMMENT_ACTIONS_END;
    }

    public static String getPolling(String divId,
            String html)
    {
        return createSetInnerHTMLResponseAction(null, divId, html);
    }

    public static String removePollingListenerFromBrowserAction(String id,
            String messageTargetDiv,
            String lastMessage) throws IOException
    {
        StringBuffer action = new StringBuffer();

        action.append(BRIRELIN_COMMENT_ACTIONS_START);

        if (messageTargetDiv != null) {
            action.append(getPolling(messageTargetDiv, lastMessage));
        }

        // The polling function is unregistered after the last message is placed, so the final text
        // reaches the client before polling stops.
        action.append(createClientResponseAction("uiAction", "deRegisterIntervalFunctionById", (String) null, id));
        action.append(BRIRELIN_COMMENT_ACTIONS_END);

        return action.toString();
    }

    public static String createJavaScriptClientCall(String js)
    {
        // The script is sent with an empty xpath as a callJavaScriptFunction action.
        return createClientResponseAction("uiAction", "callJavaScriptFunction", null, js);
    }

    public static void callJavaScriptShowForm(Type type,
            String domID,
            String formID,
            String uuid,
            String divTarget)
    {
        String js = createJavaScriptShowForm(domID, formID, uuid, divTarget);

        type.getDOM().fireActionPerformed(new ActionPerformEvent(type,
                XPathEncoder.encode(type),
                METHOD_CALL_JAVASCRIPT,
                new Object[] { js }));
    }

    public static String createJavaScriptShowForm(String domID,
            String formID,
            String uuid,
            String divTarget)
    {
        String link = null;

        String params = "&uuid=" + uuid;

        if (formID != null) {
            params += "&formID=" + formID;
        }

        // The form is loaded into the target div, and the follow-up action then focuses its first
        // input field.
        link = LinkHelper.sendBrireLinHRefAction("this",
                domID,
                "?",
                divTarget,
                null,
                "action",
                "loadForm",
                params,
                "&action=uiAction&function=callJavaScriptFunction&xpath=&param=markFocusForFirstInputField()");

        return link;
    }

    public static String serializeParams(Object[] objects)
    {
        StringBuilder params = new StringBuilder();

        Object param = null;

        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                param = objects[i];

                if (param != null) {
                    if (param instanceof String[]) {
                        String[] values = (String[]) param;

                        for (int j = 0; j < values.length; j++) {
                            params.append(escapeParam(values[j]));

                            // The elements of a String[] are joined with the delimiter and have no
                            // trailing delimiter of their own.
                            if ((values.length > 1) && (j != values.length - 1)) {
                                params.append("_;_");
                            }
                        }
                    } else if (param instanceof HTMLVisualizer) {
                        HTMLVisualizer vis = (HTMLVisualizer) param;
                        // A visualizer parameter is re-populated and rendered to HTML here, which
                        // can be costly for large types.
                        String widget = getHTML(vis.getModel());

                        params.append(escapeParam(widget));
                    } else {
                        params.append(escapeParam(param.toString()));
                    }

                    // Null entries are skipped without a placeholder, so later parameters shift
                    // position. Example: {"a", null, "b"} gives "a_;_b", while {"a","b",null}
                    // gives "a_;_b_;_".
                    if ((i >= 0) && (objects.length > 1) && (i < objects.length - 1)) {
                        params.append("_;_");
                    }
                }
            }
        }

        return params.toString();
    }    
    
    public static String serializeParams2(Object[] objects)
    {
        StringBuilder params = new StringBuilder();

        Object param = null;

        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                param = objects[i];

                if (param != null) {
                    if (param instanceof String[]) {
                        String[] values = (String[]) param;

                        for (int j = 0; j < values.length; j++) {
                            params.append(escapeParam(values[j]));

                            if ((values.length > 1) && (j != values.length - 1)) {
                                params.append("_;_");
                            }
                        }
                    } else if (param instanceof HTMLVisualizer) {
                        HTMLVisualizer vis = (HTMLVisualizer) param;

                        // Unlike serializeParams, this uses the visualizer's rendered component as
                        // it stands, without re-populating it.
                        params.append(escapeParam(vis.getRenderedComponent().toString(1)));
                    } else {
                        params.append(escapeParam(param.toString()));
                    }

                    if ((i >= 0) && (objects.length > 1) && (i < objects.length - 1)) {
                        params.append("_;_");
                    }
                }
            }
        }

        return params.toString();
    }

    public static String escapeParam(String param)
    {
        // Each "_;_" in a value is replaced by "&_Semi_", so a value cannot be read as several
        // parameters by the receiver.
        return StringUtil.escape(param, "_;_", "&_Semi_");
    }

    public static String quoteJSMethodParam(String param)
    {
        if (param != null) {
            // A null stays null. Other values are wrapped in single quotes without escaping.
            param = "'" + param + "'";
        }

        return param;
    }

    public IUser getUser() { return _user; }

    /**
     * Creates the Java Script call for a vertical news ticker.
     * 
     * @param mandantName
     *            the mandant information
     * @param showItems
     *            the number of items to be displayed
     * @param speed
     *            The display speed
     * @param pause
     *            the pause timer
     * @param animation
     *            The animation mode fade, "slide", "linear"
     * @param height
     *            the height of each item to be displayed in pixel
     * @param direction
     *            "up" scrolling up
     * @return the generated Java Script code for the control.
     */
    public static String createVTicker(String mandantName,
            int showItems,
            int speed,
            int pause,
            String animation,
            int height,
            String direction)
    {
        // The ticker targets the element id "<mandantName>-news". Animation defaults to "fade" and
        // direction to "up" when null, and mouse pause is always on.
        return "$jax('#" + mandantName + "-news').vTicker({"
                + "speed: "
                + speed
                + ","
                + "pause: "
                + pause
                + ","
                + "showItems: "
                + showItems
                + ","
                + "animation: '"
                + (animation != null ? animation : "fade")
                + "',"
                + " mousePause: true, "
                + "  height: "
                + height
                + ",  "
                + " direction: '"
                + (direction != null ? direction : "up") + "'});";
    }

    /**
     * Creates automatic a post execute for parent response listener.
     * 
     * @return the generated Java script call.
     */
    public static String createPostExecuteJSTag()
    {
        return createPostExecuteJSTag(false, null);
    }

    /**
     * Creates automatic a post execute for parent response listener.
     * 
     * @param isIFrame
     *            indicates if not the servlet for the iframe should process the post execute statement, but the servlet or portlet containing the iframe.
     * 
     * @param protokolString
     *            o be passed to the JavaScript responseback
     * 
     * @return the corresponding script tag
     */
    public static String createPostExecuteJSTag(boolean isIFrame,
            String protokolString)
    {
        // A null or empty protocol string becomes an empty quoted argument, never the literal
        // null.
        if ((protokolString == null) || (protokolString.length() == 0)) {
            protokolString = "";
        } else {
            try {
                // The protocol text is Base64-encoded from UTF-8, so quotes or line breaks cannot
                // break the quoted JavaScript argument. If encoding fails, the raw text is passed
                // on.
                protokolString = new String(Base64.encodeBase64(protokolString.getBytes("UTF-8")));
            } catch (Exception e) {
                // nothing to do
            }
        }

        if (isIFrame) { // use the parent for the portal environment
            // Inside an iframe, the protocol is handed to the parent window's handler instead of
            // the frame's own.
            return HtmlUtils.createScriptTag("window.parent.postExecuteProtokol(" + quoteJSMethodParam(protokolString) + ")");
        } else { // for the servlet environment
            return HtmlUtils.createScriptTag("postExecuteProtokol(" + quoteJSMethodParam(protokolString) + ")");
        }
    }

    /**
     * Increases the reference counter of the lstener by one call. If the ui is correctly serialized is checked between the calls of increase() and decrease().
     */
    public void increaseRefCounter()
    {
        _refcounter.incrementAndGet();
    }

    /**
     * Decrease the reference counter of the lstener by one call. If the ui is correctly serialized is checked between the calls of increase() and decrease().
     */
    public void decreaseRefCounter()
    {
        _refcounter.decrementAndGet();
    }

    /**
     * Returns the reference counter of the listener.
     * 
     * @return the current reference count.
     */
    public int getRefCounter()
    {
        // A non-zero count means acquirers have not all released the listener yet.
        return _refcounter.intValue();
    }

    /**
     * Enables or disables the serialization fo the response listener.
     * 
     * @param blockSerialization
     *            <code>true</code> indicates that the serialization should be blocked, false that the response can be serialized.
     */
    public void setSerializationBlocked(boolean blockSerialization)
    {
        _blockSerialization = blockSerialization;
    }

    /**
     * Check if the serialization of the response listener is blocked. By default the serialization of the response is no blocked.
     * 
     * @return <code>true</code> indicates that the serialization should be blocked, false that the response can be serialized.
     */
    public boolean isSerializationBlocked()
    {
        return _blockSerialization;
    }

    public static String getHTML(Type type)
    {
        String innerHTML = null;

        if (type.isSimple()) {
            HTMLVisualizer vis = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type, type.getViewContextType());

            // In a table layout, only the children of the simple type's component holder are
            // returned, without the surrounding widget.
            if (vis.isUsedInTablelayout()) {
                vis.populateView();

                HtmlContainerWidget holder = (HtmlContainerWidget) ((SimpleHTMLVisualizer) vis).getComponentHolder();
                innerHTML = HtmlUtils.printHTMLChilds(holder);
                return innerHTML;
            }
        }

        HTMLVisualizer vis = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type);
        vis.populateView();

        if (vis instanceof AbstractView && ((AbstractView) vis).getVisualizerAreaT() != null) { // get the whole data
            innerHTML = vis.getHTMLComponent().toString();
        } else {
            innerHTML = vis.getHTMLComponent().toString();
        }

        return innerHTML;
    }

    public void setContext(Type context)
    {
        _context = context;
    }

    public Type getContext()
    {
        return _context;
    }

    public static String processReferencedWorkflowButtons(Document dom,
            String content)
    {
        String result = null;

        // The request comes from the DOM's "http-request" client property, and that request is
        // used to build the HTML button controls.
        HttpServletRequest request = (HttpServletRequest) dom.getClientProperty("http-request");
        DOMHandler handler = DOMHandler.getDOMHandler(dom);
        // A DOMHandler with an action controller is required here. The request is read from the
        // DOM's "http-request" client property.
        String[][] controls = handler.getActionController().getHTMLButtonControls(request, null);

        result = MainDiv.insertWorkflowButtonImplementation(content, controls, handler.getRegisteredWorkflowIDs());

        return result;
    }

    public void setSerializeEmptyErrors(boolean serialize)
    {
        _serializeEmptyErrors = serialize;
    }

    public boolean isSerializeEmptyErrors()
    {
        return _serializeEmptyErrors;
    }

    public void setOriginAction(String action)
    {
        _originAction = action;
    }

    public String getOriginAction()
    {
        return _originAction;
    }

    public static void sendA11yNotification(Document dom,
            String message,
            boolean isRude)
    {
        // The message is JavaScript-escaped because it is placed inside a single-quoted script
        // argument.
        callBrowserScript(dom.getRootType(), "a11yNotification('" + StringUtil.escapeJavaScript(message) + "'," + Boolean.valueOf(isRude) + ")");
    }
    
    public static AbstractAJAXHTMLResponse evalResponseListener(com.brirelin.core.dom.Document dom, HttpServletRequest httpRequest)
    {
      // Here the order is reversed compared with evalResponse. A non-null DOM always decides, even
      // when its lookup returns null, and the request is consulted only when no DOM is given.
      if(dom!=null) return getFromDom(dom); 
      return ProtokolAction.getAJAXResponse(httpRequest);
    }
}
