/*
 * Connects one document model (DOM) in a servlet session to AJAX requests from the browser,
 * turning each request into model changes and returning HTML fragments plus client updates.
 * performTask is the main entry: it takes the one-permit semaphore, decodes the "xpath" parameter
 * with correctXPath, and dispatches on the "action" parameter. Each handler changes the model
 * through the HTMLFormHandler, the DOMHandler or a visualizer, then renders the affected view
 * through one of the visualize overloads. Client-side updates collected by an AJAXHTMLResponse
 * listener are serialized after the HTML. saveDataWithValue, the dialog handlers and the
 * user-action methods take the same semaphore, and release tears down the handler, the DOM, the
 * main frame and the lock.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.impl.FormBuildConfig;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SerializationConfiguration;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.FieldNote;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.tree.GenericTree;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.action.HTMLAction;
import com.brirelin.html.helper.ErrorHelper;
import com.brirelin.html.notepin.NotePinDialogContentProvider;
import com.brirelin.html.servlet.form.FormInfo;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.ErrorHandler;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.HTMLFormHandler;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.servlet.tools.response.action.JavaScriptProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.servlet.tools.response.action.StatusBarMessageAction;
import com.brirelin.html.visualizers.AbstractCompositeView;
import com.brirelin.html.visualizers.AbstractListView;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.PagableView;
import com.brirelin.html.visualizers.RecursionWrapper;
import com.brirelin.html.visualizers.TabView;
import com.brirelin.html.visualizers.divareas.AbstractDivArea;
import com.brirelin.html.visualizers.divareas.DialogControlDiv;
import com.brirelin.html.visualizers.divareas.MainDiv;
import com.brirelin.html.visualizers.divareas.VisualizerDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlAnchorWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import freemarker.template.Template;

import java.beans.PropertyChangeEvent;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTML representation of one BrireLin DOM in a servlet session. It turns AJAX requests into model
 * changes and returns HTML fragments plus serialized client updates.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class HTMLJAXFrontDOMRepresentation extends AbstractRepresentation implements CSSConstants, HTMLConstants,
        DOMRepresentationUnit {

    // Handler that owns the DOM, its action controller and its user. A constructor sets it
    // directly, or initResourceLoader creates it from a class name. The handler is linked back to
    // this representation through setRepresentation. release and finalize set it to null.
    private DOMHandler _domHandler;

    // Model rendered by every handler here, taken from the DOM handler once the handler exists.
    // The request handlers expect it to be non-null. releaseHTMLEnvironment releases it and sets
    // it to null, and getId and isReleased then fall back to the superclass.
    private Document _DOM;

    // Created lazily by getFormHandler and bound to whatever _DOM holds at that first call.
    // releaseHTMLEnvironment clears it.
    private HTMLFormHandler _formHandler;

    // Defaults kept until setTargets receives a non-null frame or path. getTargetFrame and
    // getTargetPath return these, and saveFormData copies the path into _targetPath.
    private String _brirelinTargetFrame = "_top";
    private String _brirelinTargetPath = "top";

    // Stays null until saveFormData finds it null and copies _brirelinTargetPath into it.
    private String _targetPath = null;

    // Name of the template that serializeSearchRepresentation loads for the search page.
    private String _templateName = null;

    private String _targetHTML = null;

    // One permit, so at most one locked handler runs per representation at a time.
    // acquireUninterruptibly and releaseUninterruptibly skip locking once release has set this
    // field to null.
    private Semaphore _semaphore = new Semaphore(1);

    // Node last rendered through the full VisualizerDiv path of visualize; getRootTypeToVisualize
    // returns it first when it is set.
    private Type _selectedTreeNode;

    // Taken from the "originDomID" request parameter each time initialize runs with a request.
    private String _originDOMId;

    private long created = System.currentTimeMillis();

    private boolean _renderWithNavigation = true;

    // Kept only by the FormBuildConfig constructor, so that release can release the config as
    // well.
    private FormBuildConfig _buildConfig;

    // performPageChange compares the "page" parameter of a tree request with these by equals, so
    // any other value leaves showNext false and appends nothing.
    private static final String TREE_PREVIOUS = "prev";
    private static final String TREE_NEXT = "next";

    // Delegates to the full constructor with no representation key and no build config.
    HTMLJAXFrontDOMRepresentation(String applicationContext, BrireLinSession session, HttpServletRequest request,
            String xsd, String xml, String xui, String root, String targetFrame, String targetPath) {
        this(null, applicationContext, session, request, xsd, xml, xui, root, targetFrame, targetPath, null);
    }

    // init must run before initialize because initResourceLoader reads the application context set
    // by init. An exception during initialize is only logged, so the object can exist without a
    // DOM; getStream then returns the error page.
    HTMLJAXFrontDOMRepresentation(BrireLinSession session, HttpServletRequest request, FormBuildConfig config) {
        _buildConfig = config;
        setRepresentationKey(config.getRepresentationKey());

        init(config.getApplicationContext(), session, request);
        try {
            initialize(request, config);
        } catch (Exception e) {
            LogRegistry.getInstance().printStackTrace(e);
        }
    }

    // Sets the key, the session context and the targets first, because initialize builds the DOM
    // handler and the main frame, and these read them. Failures are logged rather than thrown, as
    // in the FormBuildConfig constructor.
    HTMLJAXFrontDOMRepresentation(String repKey, String applicationContext, BrireLinSession session,
            HttpServletRequest request, String xsd, String xml, String xui, String root, String targetFrame,
            String targetPath, FormBuildConfig config) {
        setRepresentationKey(repKey);
        init(applicationContext, session, request);
        setTargets(targetFrame, targetPath);
        try {
            initialize(request, xsd, xml, xui, root, config);
        } catch (Exception e) {
            LogRegistry.getInstance().printStackTrace(e);
        }
    }

    // Uses a DOM handler that already holds a DOM, instead of creating one. The handler gets this
    // representation as its back reference, and the release veto flag is copied from its resource
    // info when the handler has one. initialize(request) then builds the main frame for the
    // handler's DOM.
    HTMLJAXFrontDOMRepresentation(String repKey, String applicationContext, BrireLinSession session,
            HttpServletRequest request, DOMHandler domHandler, String targetFrame, String targetPath) {
        _domHandler = domHandler;
        if (_domHandler != null) {
            _domHandler.setRepresentation(this);
            if (_domHandler.getResourceInfo() != null) {
                setCheckReleaseVeto(_domHandler.getResourceInfo().isCheckReleaseVeto());
            }
        }
        setTargets(targetFrame, targetPath);
        _DOM = domHandler.getDOM();
        setRepresentationKey(repKey);
        initialize(request);
    }

    // Takes the representation key from the handler itself.
    HTMLJAXFrontDOMRepresentation(String applicationContext, BrireLinSession session, HttpServletRequest request,
            DOMHandler domHandler, String targetFrame, String targetPath) {
        this(domHandler.getRepresentationKey(), applicationContext, session, request, domHandler, targetFrame,
                targetPath);
    }

    /**
     * edits a list node
     */
    private synchronized String editListNode(HttpServletRequest request) {
        // "xpath" names the list view to render again and "xpathToEdit" names the row to open.
        // Each decoded key carries a model xpath and a context xpath, and all four are resolved
        // against the DOM.
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        XPathEncoder.ComponentKey editTypeCompKey = correctXPath(BrireLinSession.getParameter(request,
                "xpathToEdit"));

        String editTypeXpath = editTypeCompKey.getModelKey();
        String editTypecontextXPath = editTypeCompKey.getContextKey();

        String xpath = compKey.getModelKey();
        String contextXPath = compKey.getContextKey();

        Type editType = _DOM.getType(editTypeXpath);
        Type editCtxType = _DOM.getType(editTypecontextXPath);

        Type type = _DOM.getType(xpath);
        Type ctxType = _DOM.getType(contextXPath);

        AbstractListView visualizer = null;
        boolean representedAsTreeNode = false;
        // The edit dialog opens only when the addressed type belongs to a list. The list's
        // ListInfo configures the dialog, and handlePreSelection then applies any pre-selection
        // from the request to the edited context. Otherwise the view is only rendered again.
        if (type != null && type.getParentList() != null) {
            visualizer = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(type, ctxType);
            ListInfo info = visualizer.getStyle().getListInfo();
            this.getFormHandler().performDialogAction(editType, editCtxType, info);
            this.getFormHandler().handlePreSelection(request, editCtxType);
        }

        // The edited row is passed as the selection, so tab and list selection and the focus
        // marker follow it. Populate and inner-HTML are both true, so only the view's child HTML
        // comes back, and no tree refresh is asked for.
        return visualize(request, xpath, type, editType, ctxType, true, true, representedAsTreeNode);
    }

    /**
     * adds a new list node to a field with multiple cardinality
     * 
     * @param request
     *            The current user request
     * @return The XML representation of HTML code parts
     */
    private synchronized String addListNode(HttpServletRequest request) {
        // "middleNodeXpath" names the row the insert is placed relative to, and it stays null when
        // the parameter is missing. "addStrategy" is parsed with Enum.valueOf, so an unknown name
        // throws IllegalArgumentException, which performTask catches and logs.
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        XPathEncoder.ComponentKey middleKey = correctXPath(BrireLinSession.getParameter(request,
                "middleNodeXpath"));
        String middleNodeXpath = null;
        if (middleKey != null) {
            middleNodeXpath = middleKey.getModelKey();
        }
        ListInfo.ListAddStrategy strategy = null;
        if (BrireLinSession.getParameter(request, "addStrategy") != null) {
            strategy = ListInfo.ListAddStrategy.valueOf(BrireLinSession.getParameter(request, "addStrategy"));
        }
        return addListNode(request, compKey, middleNodeXpath, strategy);
    }

    // Switches the list between line direction 1 and 0; any value other than 1 becomes 1. The call
    // returns null, which appendToResponse skips, when the type is not a list or its ListInfo
    // forbids flipping on the fly.
    private synchronized String flipListNode(HttpServletRequest request) {
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String xpath = compKey.getModelKey();
        Type type = compKey.getModel();
        Type ctxType = compKey.getContextModel();
        if (type != null && type.isList()) {
            AbstractListView visualizer = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(type,
                    ctxType);

            if (visualizer.getStyle().getListInfo().allowFlippingOnTheFly()) {
                if (visualizer.getStyle().getListInfo().getLineDirection() == 1) {
                    visualizer.getStyle().getListInfo().setLineDirection(0);
                } else {
                    visualizer.getStyle().getListInfo().setLineDirection(1);
                }

                // The tree is refreshed only if the list's style represents it as a tree node in
                // this context.
                return visualize(request, xpath, type, null, ctxType, true, true, type.getStyle(ctxType)
                        .isRepresentedAsTreeNode());
            }
        }
        return null;
    }

    /**
     * adds a new list node to a field with multiple cardinality
     * 
     * @param request
     *            The current user request
     * @return The XML representation of HTML code parts
     */
    private synchronized String addListNode(HttpServletRequest request, XPathEncoder.ComponentKey compKey,
            String middleXPath, ListInfo.ListAddStrategy strategy) {
        // The key already resolves its model and context, so no further xpath lookup is needed
        // here.
        String xpath = compKey.getModelKey();
        Type type = compKey.getModel();
        Type ctxType = compKey.getContextModel();

        // The event source carries the encoded xpath, the key, the request and the escaped
        // parameters, so that listeners can relate the change to this request.
        EventSource evtSrc = new EventSource(true, 2, xpath, compKey, request, null,
                BrireLinServletAdapter.getEscapedParameters(request));

        if (type != null) {

            // The form handler inserts the row according to the middle xpath and the strategy, and
            // returns the new row.
            Type newType = this.getFormHandler().addListNode(request, evtSrc, type, ctxType, middleXPath, strategy);
            if (type.getDOM().getUser().isInA11yMode()) {
                AbstractAJAXHTMLResponse.sendA11yNotification(
                        type.getDOM(),
                        GUIComponentNLS.getInstance().getNLSText(type.getDOM(),
                                "accessibility_add_list_node_message", "added new row"), true);
            }

            // In dialog edit mode the new row is opened in the edit dialog right away, configured
            // by the list's ListInfo.
            if (type.isList()) {
                AbstractListView visualizer = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(
                        type, ctxType);
                if (visualizer.isDialogEditMode()) {
                    ListInfo info = visualizer.getStyle().getListInfo();
                    this.getFormHandler().performDialogAction(newType, ctxType, info);
                }
            }

            // The new row is passed as the selection, so the list view selects it and the focus
            // marker lands on it.
            return visualize(request, xpath, type, newType, ctxType, true, true, type.getStyle(ctxType)
                    .isRepresentedAsTreeNode());
        }

        // Null when the xpath resolves to no type; appendToResponse then adds nothing.
        return null;
    }

    /**
     * moves a selected node up or down
     * 
     * @param request
     *            The current user request
     * @return The XML representation of HTML code parts
     */
    private synchronized String moveNode(HttpServletRequest request, String direction) {
        // The direction is the action name itself: "moveNodeUp" moves up and any other value moves
        // down. The key's model must be the list, and the middle node is the row the client
        // pointed at.
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String xpath = compKey.getModelKey();

        XPathEncoder.ComponentKey middleKey = correctXPath(BrireLinSession.getParameter(request,
                "middleNodeXpath"));
        String middleNodeXpath = middleKey.getModelKey();
        Type type = this.getType(middleNodeXpath);

        Type contextType = compKey.getContextModel();
        ListType<Type> listType = (ListType<Type>) compKey.getModel();

        // Taken before the move and applied with setFocusOnClient after rendering, so that the
        // client's focus is restored once the list HTML has been replaced.
        FocusHelper focusHelper = FocusHelper.getStatefulInstance(request, listType, contextType);

        ListVisualizer listView = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(listType,
                contextType);

        Type selection = type;
        // When the middle xpath equals the list xpath, the client named no row, so the row
        // currently selected in the list view is moved instead.
        if (xpath.equals(middleNodeXpath)) {
            selection = listView.getSelectedType();
        }

        EventSource evtSrc = new EventSource(true, 2, xpath, compKey, request, null,
                BrireLinServletAdapter.getEscapedParameters(request));

        if ("moveNodeUp".equals(direction)) {
            getFormHandler().moveNodeUp(evtSrc, listType, selection);
        } else {
            getFormHandler().moveNodeDown(evtSrc, listType, selection);
        }

        boolean representedAsTreeNode = type != null ? type.isRepresentedAsTreeNode() : false;
        // Every visualizer of the list is repopulated, not only the one being rendered, so that
        // all views show the new order.
        TypeVisualizerFactory.getInstance().populateAllVisualizerForType(listType);
        String result = visualize(request, xpath, listType, type, contextType, true, true, representedAsTreeNode);
        focusHelper.setFocusOnClient();

        HTMLVisualizer visualizer = null;
        if (type != null) {
            visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getFirstCachedVisualizer(type);
        }
        // The "listNodeMoved" event names the moved row's rendered view ID from its first cached
        // visualizer. It is null when the row has no cached view.
        JavaScriptProtokolAction.dispatchBrireLinEventMessage(request, this.getId(), "listNodeMoved", new JSONObject()
                .put("direction", direction).put("sourceViewID", middleNodeXpath)
                .put("viewID", visualizer != null ? visualizer.getRenderedViewID() : null));
        return result;
    }

    /**
     * selects a visual previous / next node in case of inline editing
     * 
     * @param request
     *            The current user request
     * @return The XML representation of HTML code parts
     */
    private synchronized String selectNode(HttpServletRequest request, String direction) {
        // Moves the list view's selection one row, for inline editing; the list and the context
        // come from the key's xpaths and the row from "middleNodeXpath".
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String xpath = compKey.getModelKey();
        String contextXPath = compKey.getContextKey();

        XPathEncoder.ComponentKey middleKey = correctXPath(BrireLinSession.getParameter(request,
                "middleNodeXpath"));
        String middleNodeXpath = middleKey.getModelKey();
        Type type = this.getType(middleNodeXpath);

        Type contextType = this.getType(contextXPath);
        ListType listType = (ListType) this.getType(xpath);

        FocusHelper focusHelper = FocusHelper.getStatefulInstance(request, listType, contextType);

        ListVisualizer listView = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(listType,
                contextType);

        Type selection = type;
        if (xpath.equals(middleNodeXpath)) {
            selection = listView.getSelectedType();
        }

        // Example with three rows and the selection at index 1: "selectPreviousNode" selects index
        // 0 and "selectNextNode" selects index 2. At index 0 or index 2 the matching direction
        // changes nothing. If the selection is not in the list, indexOf gives -1, and "next" then
        // selects index 0.
        Type newSelectedType = null;
        if ("selectPreviousNode".equals(direction)) {
            int selectionIndex = listType.indexOf(selection);
            if (selectionIndex > 0) {
                newSelectedType = (Type) listType.get(selectionIndex - 1);
                listView.selectType(newSelectedType);
            }
        } else {
            int selectionIndex = listType.indexOf(selection);
            if (selectionIndex < listType.size() - 1) {
                newSelectedType = (Type) listType.get(selectionIndex + 1);
                listView.selectType(newSelectedType);
            }
        }

        boolean representedAsTreeNode = type != null ? type.isRepresentedAsTreeNode() : false;
        TypeVisualizerFactory.getInstance().populateAllVisualizerForType(listType);
        // The middle node is rendered as the selection when no neighbour was selected.
        String result = visualize(request, xpath, listType, newSelectedType != null ? newSelectedType : type, contextType,
                true, true, representedAsTreeNode);

        JavaScriptProtokolAction.dispatchBrireLinEventMessage(request, this.getId(), "nodeSelected", new JSONObject()
                .put("viewID", xpath));

        focusHelper.setFocusOnClient();
        return result;
    }

    // "_and_" in the three resource strings is turned back into "&"; for example
    // "a.xsd?x=1_and_y=2" becomes "a.xsd?x=1&y=2".
    protected void initialize(HttpServletRequest request, String xsd, String xml, String xui, String root,
            FormBuildConfig config) throws Exception {
        if (xsd != null) {
            xsd = TextTools.replace(xsd, "_and_", "&");
        }
        if (xui != null) {
            xui = TextTools.replace(xui, "_and_", "&");
        }
        if (xml != null) {
            xml = TextTools.replace(xml, "_and_", "&");
        }

        // Chooses and instantiates the DOM handler into _domHandler; the rest of this method reads
        // it back through getDOMHandler.
        initResourceLoader(request, xsd, xml, xui, root);
        DOMHandler domHandler = getDOMHandler();

        // The user goes into the handler's user properties under "IUser". The build config is
        // stored in the client properties under its class name, but only when a user is present.
        com.brirelin.core.access.IUser user = BrireLinServletAdapter.getUser(request);
        if (user != null && domHandler != null) {
            domHandler.getUserProperties().put("IUser", user);
            if (config != null) {
                domHandler.getClientProperties().put(FormBuildConfig.class.getName(), config);
            }
        }

        // Without a DOM the method throws. Every constructor that calls it catches the exception
        // and logs it.
        if (domHandler != null && domHandler.getDOM() != null) {

            _DOM = domHandler.getDOM();

            initialize(request);

        } else {
            throw new Exception("Did not receive a DOM from DOMHandler.");
        }
    }

    // Same steps as the string-based initializer, but the resource locations come from the
    // config's files as URI strings and the root comes from the config. No "_and_" replacement is
    // done here.
    protected void initialize(HttpServletRequest request, FormBuildConfig config) throws Exception {
        String xsd = config.getXsdFile() != null ? config.getXsdFile().toURI().toString() : null;
        String xui = config.getXuiFile() != null ? config.getXuiFile().toURI().toString() : null;
        String xml = config.getXmlFile() != null ? config.getXmlFile().toURI().toString() : null;
        initResourceLoader(request, xsd, xml, xui, config.getRoot());
        DOMHandler domHandler = getDOMHandler();

        com.brirelin.core.access.IUser user = BrireLinServletAdapter.getUser(request);
        if (user != null && domHandler != null) {
            domHandler.getUserProperties().put("IUser", user);
            if (config != null) {
                domHandler.getClientProperties().put(FormBuildConfig.class.getName(), config);
            }
        }

        if (domHandler != null && domHandler.getDOM() != null) {

            _DOM = domHandler.getDOM();

            initialize(request);

        } else {
            throw new Exception("Did not receive a DOM from DOMHandler.");
        }
    }

    @Override
    public DOMHandler getDOMHandler() {
        return _domHandler;
    }

    // The handler's session is preferred. The session stored by init is used only when there is no
    // handler or the handler has no session.
    @Override
    public BrireLinSession getSession() {
        BrireLinSession session = null;
        if (getDOMHandler() != null) {
            session = getDOMHandler().getBrireLinSession();
        }

        if (session == null) {
            session = super.getSession();
        }

        return session;
    }

    // Chooses the handler class in this order. An absent XSD, or an empty XSD with a non-empty
    // XML, selects the persistency handler. Otherwise, when XSD controller lookup is on, the
    // properties mapping for the xsd and xml is tried first, then the "controller" entry of the
    // XSD's processing instruction. The configured HTML controller is the last choice.
    private void initResourceLoader(HttpServletRequest request, String xsd, String xml, String xui, String rootName) {
        String className = null;
        String xsdContent = null;
        try {
            // Example: xsd "" with xml "data.xml" selects the persistency handler, while xsd ""
            // with xml null falls through to the lookup branch.
            if (xsd == null || (xsd.length() == 0 && xml != null && xml.length() > 0)) {
                className = "com.brirelin.persistency.PersistencyDOMHandler";
            } else {
                if (BrireLinProperties.getInstance(getApplicationContext()).isUsingXSDControllerLookup()) {
                    className = BrireLinProperties.getInstance(getApplicationContext()).getDOMHandler(xsd, xml);
                    if (className == null) {
                        try {
                            // The request URL is turned into a URL first, and the XSD location is
                            // resolved against it, so relative XSD paths work. Any failure here is
                            // swallowed and the next fallback applies.
                            xsdContent = TextTools.getContentFromURL(URLHelper.getUserURL(URLHelper
                                    .getUserURL(BrireLinSession.getRequestURL(request)), xsd));
                            className = (String) TextTools.getProcessingInstruction(xsdContent).get("controller");
                        } catch (Throwable t) {
                            // unable to get processing instruction
                        }
                    }
                }
                if (className == null || className.length() == 0) {
                    className = BrireLinProperties.getInstance(getApplicationContext()).getHTMLController();
                }
            }
            if (className != null) {
                _domHandler = createDOMHandler(className, request, xsd, xml, xui, rootName);
            }
        } catch (Throwable t) {
            LogRegistry.getInstance().warn(getClass(),
                    "Error while creating DOMHandler for (" + xsd + "). Reason: " + t.getClass());
            t.printStackTrace();
        }
        // Covers every path that left no handler: no class name, a failed lookup, or a constructor
        // that returned nothing. DefaultDOMHandler is then created as the last resort.
        if (_domHandler == null) {
            className = "com.brirelin.html.servlet.DefaultDOMHandler";

            _domHandler = createDOMHandler(className, request, xsd, xml, xui, rootName);
        }
    }

    // Creates the handler by reflection through a seven-argument constructor: application context
    // twice, the request, then the xsd, xml, xui and root strings, in that order. Any Throwable is
    // logged and null is returned, and initResourceLoader then falls back to DefaultDOMHandler.
    private DOMHandler createDOMHandler(String className, HttpServletRequest request, String xsd, String xml,
            String xui, String rootName) {
        DOMHandler domHandler = null;
        try {
            // Try constructor with HttpServlet args.

            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(getClass(), "Start to instantiate DOMHandler (" + className + ").");
            }

            domHandler = (DOMHandler) IntroSpectionHelper.createObject(className,

            new Class[] {

            String.class,

            String.class,

            HttpServletRequest.class,

            String.class,

            String.class,

            String.class,

            String.class }, new Object[] {

            getApplicationContext(),

            getApplicationContext(),

            request,

            xsd,

            xml,

            xui,

            rootName }, null);

            if (domHandler == null) {
                domHandler = (DOMHandler) IntroSpectionHelper.createObject(className,

                new Class[] {

                String.class,

                String.class,

                HttpServletRequest.class,

                String.class,

                String.class,

                String.class,

                String.class }, new Object[] {

                getApplicationContext(),

                getApplicationContext(),

                request,

                xsd,

                xml,

                xui,

                rootName }, null);
            }

            // The back reference lets the handler reach this representation, for example through
            // getRepresentation in updateDialog.
            if (domHandler != null) {
                domHandler.setRepresentation(this);
            }

            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(getClass(), "Sucessfully instantiated DOMHandler (" + className + ").");
            }
        } catch (Throwable t) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(getClass(),
                        "Error while instantiate DOMHandler for (" + className + "). Reason: " + t.getClass().getName());
            }
            t.printStackTrace();
        }
        return domHandler;
    }

    /**
     * deletes a list node from a field with multiple cardinality
     * 
     * @param request
     *            The current user request
     * @return The XML representation of HTML code parts
     */
    private synchronized String deleteListNode(XPathEncoder.ComponentKey compKey, HttpServletRequest request) {
        // Deletes the selected row of a list and chooses the row to select afterwards. The key's
        // model may be the list itself or, for an emulated list, an item whose parent is the list.
        String xpath = compKey.getModelKey();
        String contextXPath = compKey.getContextKey();

        Type type = this.getType(xpath);
        Type contextType = this.getType(contextXPath);

        if (type != null) {
            boolean confirmed = true;

            // Start a dialog script to confirm deletion process
            ListType listHolder = type.getParentList();

            // When the list asks for confirmation and this request does not report a server-side
            // OK, an OK/Cancel dialog of 300 by 180 is shown and nothing is deleted; the method
            // then returns "". Only a request for which ShowDialogAction.isServerSideOKPressed is
            // true goes on to delete.
            if (listHolder != null && listHolder.getStyle().getListInfo().isUsingDeletionConfirmation()) {
                // ask whether the user already confirmed the deletion
                confirmed = ShowDialogAction.isServerSideOKPressed(request);
                if (confirmed == false) {
                    String message = listHolder.getStyle().getDeletionConfirmationMessageText();
                    // The default text is used when the style's message is empty or merely repeats
                    // the list's name.
                    if (message == null || message.length() == 0 || message.equals(listHolder.getName())) {
                        message = GUIComponentNLS.getInstance().getNLSText(listHolder.getDOM(),
                                "message_deletion_confirmation", "Do you really want to delete the selected item?");
                    }
                    String dialogTitle = GUIComponentNLS.getInstance().getNLSText(listHolder.getDOM(),
                            "dialog_deletion_confirmation", "Delete Selected Item");
                    ShowDialogAction.showOKCancelServerSideMessage(request, dialogTitle, message, 300, 180);
                }
            }

            // One-based position of the deleted row for the accessibility message; it stays 0 when
            // nothing was deleted.
            int deletedListPosition = 0;
            if (confirmed) {
                Type selection = null;
                Type deletedType = null;
                Type selected = null;
                boolean isRepAsTreeNode = false;
                AbstractListView visualizer = null;

                // Special handling for a deletion of an emulated list.
                if (!type.isList() && type.getParent() != null && type.getParent().isList()) {
                    type = type.getParent();
                    selected = TypePathExecuter.getInstance().getTypeForXPath(type.getDOM().getRootType(),
                            xpath);
                } else {
                    visualizer = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(type, contextType);
                    selected = visualizer != null ? visualizer.getSelectedType() : type.getStyle(contextType)
                            .getSelectedType();
                }

                if (type.isList()) {
                    if (visualizer == null) {
                        visualizer = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(type,
                                contextType);
                    }
                    // skip the deletion if the selected node is already released
                    if (selected != null && !selected.isReleased()) {
                        EventSource evtSrc = new EventSource(true, 2, xpath, compKey, request, null,
                                BrireLinServletAdapter.getEscapedParameters(request));

                        // The parent list and the old index are read before deleteNode, because
                        // they are needed to pick the next selection once the row is gone.
                        List content = selected.getParentList();
                        int oldIndex = content.indexOf(selected);
                        deletedListPosition = oldIndex + 1;
                        isRepAsTreeNode = selected.isRepresentedAsTreeNode();
                        boolean removed = getFormHandler().deleteNode(evtSrc, selected);
                        if (oldIndex >= 0 && removed) {
                            deletedType = selected;
                            // Selection after removal: an empty list clears the selection and
                            // repopulates the view. Index 0 selects the new first row; otherwise
                            // the same index is kept unless the removed row was last. Example with
                            // four rows: deleting index 3 leaves three, so index 2 is selected;
                            // deleting index 1 selects the former index 2.
                            if (content.size() <= 0) {
                                selection = null;
                                visualizer.selectType((Type) null);
                                visualizer.populateView();
                            } else {
                                if (oldIndex <= 0) {
                                    selection = (Type) content.get(0);
                                } else {
                                    int selectedIdx = content.size() == oldIndex ? oldIndex - 1 : oldIndex;
                                    selection = (Type) content.get(selectedIdx);
                                }
                            }
                        }
                    }
                }

                Type focusType = selection;
                if (focusType == null) {
                    focusType = type;
                }

                HTMLVisualizer selectedVis = null;

                if (selected != null) {
                    selectedVis = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getFirstCachedVisualizer(
                            selected);
                }
                if (type.getDOM().getUser().isInA11yMode()) {
                    AbstractAJAXHTMLResponse.sendA11yNotification(
                            type.getDOM(),
                            GUIComponentNLS.getInstance().getNLSText(type.getDOM(),
                                    "accessibility_delete_list_node_message", "row %1 has been deleted",
                                    new String[] { deletedListPosition + "" }), true);
                }

                // The "listNodeDeleted" event carries the list's rendered view ID and the deleted
                // row's former view ID, when either is known.
                JavaScriptProtokolAction.dispatchBrireLinEventMessage(request, this.getId(), "listNodeDeleted",
                        new JSONObject().put("listViewID", visualizer != null ? visualizer.getRenderedViewID() : null)
                                .put("viewID", selectedVis != null ? selectedVis.getRenderedViewID() : null));
                // The tree is refreshed only when a row was actually removed and that row was
                // shown as a tree node.
                return visualize(request, xpath, type, selection, contextType, true, true,
                        deletedType == null ? false : isRepAsTreeNode);
            }
            // "" means the confirmation dialog is pending; null means the xpath resolved to
            // nothing.
            return "";
        }
        return null;
    }

    /**
     * copies a list node from a field with multiple cardinality
     * 
     * @param request
     *            The current user request
     * @return The XML representation of HTML code parts
     */
    private synchronized String copyListNode(HttpServletRequest request) {

        // Copies one row of a list and inserts the copy after the original. The row to copy is the
        // middle node unless that is the list itself, in which case the list view's current
        // selection is used.
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String xpath = compKey.getModelKey();
        String contextXPath = compKey.getContextKey();

        XPathEncoder.ComponentKey middleKey = correctXPath(BrireLinSession.getParameter(request,
                "middleNodeXpath"));
        String middleNodeXpath = middleKey.getModelKey();

        Type type = this.getType(xpath);
        Type contextType = this.getType(contextXPath);

        Type newType = null;

        EventSource evtSrc = new EventSource(true, 2, xpath, compKey, request, null,
                BrireLinServletAdapter.getEscapedParameters(request));

        if (type.isList()) {

            AbstractListView visualizer = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(type,
                    contextType);

            Type selected = null;
            if (middleNodeXpath != null && !middleNodeXpath.equals("")) {
                Type middleSelected = type.getDOM().getType(middleNodeXpath);

                if (middleSelected != type) {
                    selected = middleSelected;
                }
            }
            if (selected == null) {
                selected = visualizer.getSelectedType();
            }

            if (selected != null) {
                // In dialog edit mode an undo compound edit is started before the copy, so that
                // the copy and the dialog edits that follow can be undone as one step.
                if (visualizer.isDialogEditMode()) {
                    type.getDOM().getUndoManager().startCompoundEdit();
                }
                newType = this.getFormHandler().copyListNodeAfter(evtSrc, selected);
            }

            if (visualizer.isDialogEditMode()) {
                ListInfo info = visualizer.getStyle().getListInfo();
                this.getFormHandler().performDialogAction(newType, contextType, info);
            }
        }

        // PUT FOCUS TO FIRST INPUT FIELD OF SIMPLE MODEL
        boolean refreshTree = newType != null ? newType.isRepresentedAsTreeNode() : false;
        // The first focusable input of the copy is marked before rendering, so the rendered HTML
        // carries the focus target.
        FocusHelper.markFirstFocusableElement(request, newType, contextType);
        String result = visualize(request, xpath, type, newType, contextType, true, true, refreshTree);
        HTMLVisualizer visualizer = null;
        if (newType != null) {
            visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getFirstCachedVisualizer(newType);
        }

        if (type.getDOM().getUser().isInA11yMode()) {
            AbstractAJAXHTMLResponse.sendA11yNotification(
                    type.getDOM(),
                    GUIComponentNLS.getInstance().getNLSText(type.getDOM(), "accessibility_copy_list_node_message",
                            "row has been copied"), true);
        }

        // The "listNodeCopied" event names the source row by its client component ID and the copy
        // by its rendered view ID.
        JavaScriptProtokolAction.dispatchBrireLinEventMessage(request, this.getId(), "listNodeCopied", new JSONObject()
                .put("sourceViewID", middleKey.getCompID())
                .put("viewID", visualizer != null ? visualizer.getRenderedViewID() : null));
        return result;
    }

    /**
     * Deletes a piece of the document.
     * 
     * @param request
     *            - the current user request
     * @return The result from the complete reparsing
     */
    private synchronized String deleteSingleNode(HttpServletRequest request) {

        // The whole submitted form is parsed into the DOM first, so pending field values are kept.
        // The node is then deleted, and the complete main frame is printed again from the root,
        // instead of a single fragment.
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String xpath = compKey.getModelKey();
        Type context = compKey.getContextModel();

        getFormHandler().parseForm(getRequestParameters(request));

        getFormHandler().deleteSingleNode(xpath);

        return this.getMainFrame().printHTML(request, this.getDOM().getRootType(), context, false, false);
    }

    @Override
    public Document getDOM() {
        return _DOM;
    }

    /**
     * returns the FormHandler
     * 
     * @return The FormHandler for a current page
     */
    public HTMLFormHandler getFormHandler() {
        // The handler is bound to the DOM present at its first use; later calls return the same
        // instance until releaseHTMLEnvironment clears it.
        if (_formHandler == null) {
            _formHandler = new HTMLFormHandler(_DOM);
        }
        return _formHandler;
    }

    /**
     * Extract all request parameters and return them into a Hashtable.
     * 
     * @param request
     *            The current user request.
     * @return Hashtable The extracted paramaters
     */
    private Hashtable getRequestParameters(HttpServletRequest request) {
        // Hashtable rejects null values, so every parameter name must yield a non-null value from
        // BrireLinSession.getParameter.
        Enumeration paramNames = request.getParameterNames();
        Hashtable hashTable = new Hashtable();
        while (paramNames.hasMoreElements()) {
            String parameterName = (String) paramNames.nextElement();
            String parameterValue = BrireLinSession.getParameter(request, parameterName);
            hashTable.put(parameterName, parameterValue);
        }
        return hashTable;
    }

    /**
     * Convinience call for getDocumentID()
     * 
     * @return String The DOM id
     */
    @Override
    public String getId() {

        // The document ID of the DOM is preferred; the superclass ID is used before a DOM exists
        // or after release.
        if (_DOM != null) {
            return _DOM.getDocumentID();
        } else {
            return super.getId();
        }
    }

    /**
     * Return the current frame target name.
     */
    public String getTargetFrame() {
        return _brirelinTargetFrame;
    }

    /**
     * Return the target page.
     */
    public String getTargetPath() {
        return _brirelinTargetPath;
    }

    /**
     * Return the type in the DOM for the xpath.
     * 
     * @param xpath
     *            The xpath to the type.
     * @return Type The type for the xpath
     */
    private Type getType(String xpath) {
        // A null xpath gives null without touching the DOM.
        if (xpath == null) {
            return null;
        } else {
            Type type = _DOM.getType(xpath);
            return type;
        }
    }

    /**
     * Refresh the hole area (maindiv)
     */
    public void refresh() {
        // Runs initialize without a request, which builds a new main frame and form info for the
        // current DOM and skips the request-bound steps.
        initialize(null);
    }

    /**
     * Initializes the DOM Adapter.
     */
    private void initialize(HttpServletRequest request) {
        // Builds the rendering environment for _DOM: a new rendering ID, the origin DOM ID, the
        // stored request, the user property and a new MainDiv as the main frame. _DOM must already
        // be set, as every caller does.
        super.init(null, null, request);
        if (_DOM != null) {
            // Each initialization gets the current time as its rendering ID, so two runs produce
            // different IDs.
            _DOM.setRenderingID(System.currentTimeMillis());
        }
        if (request != null) {
            String originDOMId = BrireLinSession.getParameter(request, "originDomID");
            setOriginDomID(originDOMId);
        }

        Type rootType = _DOM.getRootType();
        boolean showErrorDisplay = rootType.getDOM().getGlobalDefinition().isShowingErrorSummary();
        boolean showButtonDisplay = rootType.getDOM().getGlobalDefinition().isUsingButtonBar();

        if (null != request) {
            BrireLinSession.putHTTPRequest(getDOM(), request);
        }
        getDOM().putApplicationProperty("IUser", getDOMHandler().getUser());
        // The error summary and the button bar follow the global definition of the DOM. Replacing
        // the main frame drops any previously built frame HTML state.
        MainDiv mainFrameSet = new MainDiv(null, _DOM, this.getWebAppContext(), null, showErrorDisplay,
                showButtonDisplay);
        setMainFrame(mainFrameSet);

        // Form info is only built when the handler has resource info; its UUID is the PID of the
        // DOM's fingerprint.
        if (getDOMHandler().getResourceInfo() != null) {
            FormInfo formInfo = new FormInfo(null, getDOMHandler().getResourceInfo());
            formInfo.setUuid(getDOM().getFingerPrint().getPID());
            setFormInfo(formInfo);
        }
    }

    /**
     * retrieve root type (model) to visualize
     */
    public Type getRootTypeToVisualize() {
        // Priority order: the node last rendered through the full visualize path, then the tree
        // selection from the global definition, then the root.
        Type selectedTreeNode = _selectedTreeNode;
        if (selectedTreeNode == null) {
            selectedTreeNode = this.getDOM().getRootType();
            if (getDOM().getGlobalDefinition().getTreeSelection() != null) {
                selectedTreeNode = getDOM().getGlobalDefinition().getTreeSelection();
            }
        }
        return selectedTreeNode;
    }

    // Applies a selection made in a choice or a list. "option" names the chosen child,
    // "selectionXPath" is the client ID of the chosen radio button, a present "innerFrame" marks
    // the request as coming from an inner frame, and "isTreeSelect" adds a tree event.
    private synchronized String performSelection(HttpServletRequest request) {
        String response = null;
        String xpathEncoded = BrireLinSession.getParameter(request, "xpath");
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String selectionPath = BrireLinSession.getParameter(request, "option");
        String selectionID = BrireLinSession.getParameter(request, "selectionXPath");
        String innerFrame = BrireLinSession.getParameter(request, "innerFrame");
        boolean isTreeSelect = Boolean.parseBoolean(BrireLinSession.getParameter(request, "isTreeSelect"));
        boolean comesFromInnerFrame = innerFrame != null ? true : false;

        if (compKey != null) {
            Type type = compKey.getModel();
            Type ctxType = compKey.getContextModel();
            if (type.isChoice()) {
                // For a choice, the listener's serialized response replaces the HTML returned by
                // performChoiceSelection, and it is built in the finally block so that updates
                // recorded before a failure are still sent. The focus script targets the chosen
                // radio button when the choice is drawn as radio buttons, else the choice field
                // itself.
                AJAXHTMLResponse responseListener = AbstractAJAXHTMLResponse.createResponseListener(type);
                try {
                    responseListener.setUIBaseKey(compKey);
                    response = performChoiceSelection(request, compKey, selectionPath, comesFromInnerFrame);
                    // focus choice field
                    if (type.getStyle(ctxType).isChoiceAsRadioButton()) {
                        AbstractAJAXHTMLResponse.callBrowserScript(type,
                                "doFocusByID(" + JSONObject.quote(selectionID) + ");");
                    } else {
                        AbstractAJAXHTMLResponse.callBrowserScript(type,
                                "doFocusByID(" + JSONObject.quote(xpathEncoded) + ");");
                    }
                } finally {
                    response = responseListener.serializeToHMLResponse().toString();
                }
            } else if (type.isList()) {
                // For a list, the rendered HTML is returned with the listener's updates appended
                // as a comment.
                AJAXHTMLResponse responseListener = AbstractAJAXHTMLResponse.createResponseListener(type);
                response = performListSelection(request, type, selectionPath, comesFromInnerFrame);
                response += responseListener.serializeToHMLResponseAsComment().toString();
            }
            if (isTreeSelect) {
                JavaScriptProtokolAction.dispatchBrireLinEventMessage(type, type.getDOM().getDocumentID(),
                        "treeNodeSelected", new JSONObject().put("xpath", selectionPath));
            }
        }
        return response;
    }

    /**
     * performs a page change within a pageable view or the tree
     */
    private synchronized boolean performPageChange(HttpServletRequest request, StringBuffer responseResult) {
        // Pages a tree or a pageable view and appends the new page's HTML to responseResult. It
        // returns whether a page was shown. A tree request steps to the previous or next tree
        // entry; otherwise "page" is a one-based page number turned into a zero-based index, with
        // -1 when the parameter is missing.
        boolean showNext = false;
        boolean isTreeEntry = StringUtil.isTrue(BrireLinSession.getParameter(request, "isTree"));
        if (isTreeEntry) {
            String pageParam = BrireLinSession.getParameter(request, "page");
            if (TREE_NEXT.equals(pageParam)) {
                performNextTreeEntry(request, responseResult);
                showNext = true;
            } else if (TREE_PREVIOUS.equals(pageParam)) {
                performPrevTreeEntry(request, responseResult);
                showNext = false;
            }
        } else {
            String compId = BrireLinSession.getParameter(request, "xpath");
            XPathEncoder.ComponentKey compKey = correctXPath(compId);
            Type type = null;
            if (compKey != null && (type = compKey.getModel()) != null) {
                String pageParam = BrireLinSession.getParameter(request, "page");
                int pageIndex = -1;
                if (pageParam != null) {
                    pageIndex = Integer.valueOf(pageParam).intValue() - 1;
                }
                Type eventSource = type;
                XPathEncoder.ComponentKey subKey = compKey;

                HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type,
                        compKey.getContextModel());
                if (visualizer != null && visualizer instanceof PagableView) {

                    boolean isRestrictivePaging = type.getStyle(compKey.getContextModel()).isUsingRestrictivePaging();

                    PagableView pageView = (PagableView) visualizer;
                    int oldPageIndex = pageView.getSelectedPageIndex();
                    // For a list, the event source is the row that belongs to the current page,
                    // when that index is inside the list.
                    if (type.isList() && ArrayUtil.isIndexInRange((List) type, pageView.getSelectedPageIndex())) {
                        eventSource = (Type) ((ListType) type).get(pageView.getSelectedPageIndex());
                    }

                    // Direction: index -1 or a later page means next, an earlier page means
                    // previous, and the same page leaves 0. Example with current page 2 (index 1):
                    // "page=1" goes previous, "page=2" stays at 0, "page=4" goes next.
                    long direction = 0;
                    if (pageIndex <= pageView.getSelectedPageIndex() && pageIndex != -1) {
                        if (pageIndex < pageView.getSelectedPageIndex()) {
                            direction = DOMChangeEvent.DOM_GO_PREVIOUS;
                        }
                    } else {
                        direction = DOMChangeEvent.DOM_GO_NEXT;
                    }

                    // when jumping forward over several pages, validate them one by one
                    List<com.brirelin.core.error.Error> pageErrors = null;
                    // With restrictive paging, each page from the current one up to the target is
                    // validated in turn, skipping disabled pages; the one-based check uses i+1.
                    // The first page with errors becomes the target. Example: current index 0,
                    // target 3, errors on index 1, so the target becomes 1. The DOM's errors are
                    // then replaced by that page's errors.
                    if (oldPageIndex >= 0 && direction == DOMChangeEvent.DOM_GO_NEXT && isRestrictivePaging) {
                        for (int i = pageView.getSelectedPageIndex(); i < pageIndex; i++) {

                            if (!ArrayUtil.contains(AbstractView.getDisabledPages(type), i + 1)) {
                                pageErrors = this.getDOM().validatePageErrors(compKey.getModel(), i);
                                if (pageErrors.size() > 0) {
                                    pageIndex = i;
                                    break;
                                }
                            }
                        }
                        if (isRestrictivePaging) {
                            this.getDOM().getController().getErrorController().removeAllErrors(false);
                        }
                        this.getDOM().getController().getErrorController().addErrors(pageErrors);
                    }
                    // The "about to" event fires first. The matching completed event fires only
                    // when showPage accepts the change. With direction 0 nothing is paged, but the
                    // view is still repopulated and rendered.
                    if (direction == DOMChangeEvent.DOM_GO_NEXT) {
                        this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_ABOUT_GO_NEXT(eventSource));
                        showNext = pageView.showPage(pageIndex, getDOMHandler());
                        if (showNext) {
                            this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_GO_NEXT(eventSource));
                        }
                    } else if (direction == DOMChangeEvent.DOM_GO_PREVIOUS) {
                        this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS(eventSource));
                        showNext = pageView.showPage(pageIndex, getDOMHandler());
                        if (showNext) {
                            this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_GO_PREVIOUS(eventSource));
                        }
                    }
                    pageView.populateView();

                    String result = HtmlUtils.printHTMLChilds(visualizer.getHTMLComponent());

                    // Workflow buttons are filled into the page HTML, and custom workflow control
                    // markers are resolved when present, as in the visualizer-based visualize.
                    if (getDOMHandler() != null) {
                        String[][] controls = getDOMHandler().getActionController().getHTMLButtonControls(request,
                                null);
                        result = MainDiv.insertWorkflowButtonImplementation(result, controls, getDOMHandler()
                                .getRegisteredWorkflowIDs());
                        boolean hasControlMarker = getDOMHandler().hasCustomWorkflowControl(result);
                        if (hasControlMarker) {
                            result = this.getDOMHandler().handleWorkflowControlMarker(result);
                        }
                    }
                    FocusHelper.markFirstFocusableElement(request, "div_paging_content_", type,
                            compKey.getContextModel());
                    responseResult.append(result);
                    boolean firePageSelectedJSEvent = true;
                    // Error display for restrictive paging. If the page's errors cover all DOM
                    // errors, they are shown against the selected page in its context; otherwise
                    // they are shown against the root. With a "dialogID" the errors go to that
                    // dialog's error div. Errors while moving on or staying announce the one-based
                    // page and the error count and suppress the "pageSelected" event.
                    if (isRestrictivePaging) {

                        XPathEncoder.ComponentKey errorViewHolder = null;
                        Collection<com.brirelin.core.error.Error> allErrors = this.getDOM().getErrorController()
                                .getAllErrors();
                        if (pageErrors != null && pageErrors.containsAll(allErrors)) {
                            subKey = type.getDOM().getXPathEncoder().new ComponentKey(pageView.getSelectedType(),
                                    visualizer.getContext());
                        } else {
                            subKey = type.getDOM().getXPathEncoder().new ComponentKey(pageView.getSelectedType()
                                    .getDOM().getRootType(), null);
                        }
                        String dialogId = BrireLinSession.getParameter(request, "dialogID");
                        String errorDivId = null;

                        if (!StringUtil.isEmpty(dialogId)) {
                            errorDivId = "div_error_" + dialogId;
                            errorViewHolder = subKey;
                        }

                        if ((direction == DOMChangeEvent.DOM_GO_NEXT || direction == 0) && pageErrors != null
                                && pageErrors.size() > 0) {

                            String waiErrorMessage = getDOMHandler().getUser().getNLS(

                            "accessibility_message_invalidPaging", new String[] { (pageIndex + 1) + "",
                                            pageErrors.size() + "" }, true);
                            AbstractAJAXHTMLResponse.sendA11yNotification(getDOMHandler().getDOM(), waiErrorMessage,
                                    true);
                            ErrorHandler.handleErrorDiv(getDOMHandler(), ErrorHandler.ErrorClassification.OPTIMIZED,
                                    errorViewHolder, subKey, errorDivId);
                            firePageSelectedJSEvent = false;
                        } else {
                            ErrorHandler.hideErrorDiv(getDOMHandler(), errorViewHolder, subKey, errorDivId);
                        }
                    }
                    if (firePageSelectedJSEvent) {
                        JavaScriptProtokolAction.dispatchBrireLinEventMessage(type, type.getDOM().getDocumentID(),
                                "pageSelected", new JSONObject().put("xpath", compId));
                    }
                }
            } else {
                LogRegistry.getInstance().error(getClass(), "can't perform next page: type is null for xpath:" + compId);
            }
        }

        return showNext;
    }

    // Older previous-page handler. It fires the previous-page events around showPage without any
    // validation, and in tree mode it steps back through performPrevTreeEntry.
    @Deprecated
    private synchronized boolean performPrevPage(HttpServletRequest request, StringBuffer responseResult) {
        // Processing of a page series
        boolean showPrev = false;
        boolean isTreeEntry = StringUtil.isTrue(BrireLinSession.getParameter(request, "isTree"));
        if (isTreeEntry) {
            performPrevTreeEntry(request, responseResult);
            showPrev = true;
        } else {
            XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
            String xpath = compKey.getModelKey();
            String contextXPath = compKey.getContextKey();
            Type type = this.getDOM().getType(xpath);
            Type eventSource = type;
            HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type);
            if (visualizer != null && visualizer instanceof PagableView) {
                PagableView pageView = (PagableView) visualizer;
                String pageParam = BrireLinSession.getParameter(request, "page");
                int pageIndex = -1;
                if (pageParam != null) {
                    pageIndex = Integer.valueOf(pageParam).intValue() - 1;
                }

                this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS(eventSource));

                showPrev = pageView.showPage(pageIndex, getDOMHandler());
                if (showPrev) {
                    this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_GO_PREVIOUS(eventSource));
                }
                pageView.populateView();
                responseResult.append(HtmlUtils.printHTMLChilds(visualizer.getHTMLComponent()));
            }
        }

        return showPrev;
    }

    // Validates the current page and returns whether its own validation found errors. performTask
    // ignores the return value and passes false to the final serialization for this action.
    private synchronized boolean performValidatePage(HttpServletRequest request, StringBuffer responseResult) {

        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));

        String xpath = compKey.getModelKey();
        String contextXPath = compKey.getContextKey();
        boolean hasErrors = false;
        boolean isValid = true;
        Type type = this.getDOM().getType(xpath);

        HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type);

        AbstractView abstractView = (AbstractView) visualizer;
        // The cast assumes the page's visualizer is an AbstractView, because validate is called on
        // it.
        List<com.brirelin.core.error.Error> pageErrors = abstractView.validate();
        hasErrors = pageErrors.size() > 0;
        // The page is valid when its own validation and the DOM's validation errors find nothing.
        // Then the page's error div gets the "page valid" markup, else the page's errors as a page
        // change shows them.
        isValid = !hasErrors && !getDOM().getController().getErrorController().hasValidationErrors();
        if (isValid) {
            // Both branches address the div "div_error_" followed by the raw "xpath" parameter, so
            // valid and invalid results replace the same client element.
            AbstractAJAXHTMLResponse.updateRepresentation(compKey.getModel().getDOM().getRootType(),
                    "div_error_" + BrireLinSession.getParameter(request, "xpath"),
                    ErrorHelper.getPageValidAsOHtml(compKey.getModel().getDOM()).toString());
        } else {
            this.getDOM().getController().getErrorController().addErrors(pageErrors);
            ErrorHandler.handleErrorDiv(getDOMHandler(), ErrorHandler.ErrorClassification.OPTIMIZED, compKey, compKey,
                    "div_error_" + BrireLinSession.getParameter(request, "xpath"));
        }
        return hasErrors;
    }

    // Moves the tree selection to the next entry and stores it as the "treeSelection" client
    // property. A tree-changed event and a "treeNodeSelected" client event follow, and the main
    // div is printed for the new node. The info banner follows the DOM's resource info and is off
    // when there is none.
    private void performNextTreeEntry(HttpServletRequest request, StringBuffer responseResult) {
        MainDiv mainDiv = (MainDiv) getMainFrame();
        Type treeSel = mainDiv.getTree().getNextTreeEntry();
        this.getDOM().putClientProperty("treeSelection", treeSel);
        this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(treeSel));
        boolean showInfoBanner = false;
        ResourceInfo rInfo = (ResourceInfo) treeSel.getDOM().getClientProperty("resourceInfo");
        if (rInfo != null) {
            showInfoBanner = rInfo.showInfoBanner();
        }
        String compId = XPathEncoder.encode(treeSel);
        JavaScriptProtokolAction.dispatchBrireLinEventMessage(treeSel, treeSel.getDOM().getDocumentID(),
                "treeNodeSelected", new JSONObject().put("xpath", compId));

        responseResult.append(mainDiv.printHTML(request, treeSel, null, false, false, Boolean.valueOf(showInfoBanner),
                Boolean.TRUE));
    }

    // Mirror of performNextTreeEntry for the previous entry, with the same property, events and
    // banner rule.
    private void performPrevTreeEntry(HttpServletRequest request, StringBuffer responseResult) {
        MainDiv mainDiv = (MainDiv) getMainFrame();
        Type treeSel = mainDiv.getTree().getPrevTreeEntry();
        this.getDOM().putClientProperty("treeSelection", treeSel);
        this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(treeSel));
        boolean showInfoBanner = false;
        ResourceInfo rInfo = (ResourceInfo) treeSel.getDOM().getClientProperty("resourceInfo");
        if (rInfo != null) {
            showInfoBanner = rInfo.showInfoBanner();
        }
        String compId = XPathEncoder.encode(treeSel);
        JavaScriptProtokolAction.dispatchBrireLinEventMessage(treeSel, treeSel.getDOM().getDocumentID(),
                "treeNodeSelected", new JSONObject().put("xpath", compId));
        responseResult.append(((MainDiv) this.getMainFrame()).printHTML(request, treeSel, null, false, false,
                Boolean.valueOf(showInfoBanner), Boolean.TRUE));
    }

    // Sets the chosen branch of a choice from the option name. A name starting with "None_" clears
    // the choice and marks it as none chosen, and "" clears it without that mark. Any other name
    // is cut at its first "___", so "address___2" becomes "address". The direct child of that name
    // is used, or created when missing.
    private synchronized String performChoiceSelection(HttpServletRequest request, XPathEncoder.ComponentKey compKey,
            String choiceName, boolean comesFromInnerFrame) {
        Type typeToVisualize = null;
        String response = null;
        AbstractCompositeType type = (AbstractCompositeType) compKey.getModel();
        Type ctxType = compKey.getContextModel();

        EventSource evtSrc = new EventSource(true, 2, compKey.getModelKey(), compKey, request,
                choiceName, BrireLinServletAdapter.getEscapedParameters(request));
        boolean noneChoosen = false;

        Type choosenType = null;
        if (choiceName.startsWith("None_")) {
            // Set type to null, not even a default type is set automatically
            type.setChoosenType(null);
            noneChoosen = true;
        } else if (choiceName.equals("")) {
            // Set type to null, but also a default type will be preset
            // automatically
            type.setChoosenType(null);
        } else {
            if (choiceName.indexOf("___") != -1) {
                choiceName = choiceName.substring(0, choiceName.indexOf("___"));
            }
            choosenType = type.getDirectChild(choiceName);

            if (choosenType == null) {
                choosenType = type.createChoiceType(choiceName);
            }

            if (choosenType != null) {
                type.setChoosenType(evtSrc, choosenType, false, true);
            }
        }
        type.setNoneChoosen(noneChoosen);

        // A composite that sits in a list and is not a choice is rendered through its parent list.
        // Otherwise all its visualizers are repopulated, and a non-choice type inside a tab is
        // rendered through its tab parent.
        if (type.getParent() != null && type.getParent().isList() && !type.isChoice()) {
            typeToVisualize = type.getParent();
        } else {
            TypeVisualizerFactory.getInstance().populateAllVisualizerForType(type);
            typeToVisualize = type;
            if (!type.isChoice()) {
                Type tabParent = type.getRepresentedTabParent(true);
                if (tabParent != null) {
                    typeToVisualize = tabParent;
                }
            }
        }

        // Perform change of enable buttons
        updateDialog(this.getDOMHandler().getActionController(), null);

        // comesFromInnerFrame is passed as drawInnerHTML. Inner-frame requests get the view's
        // child HTML, while other requests go through VisualizerDiv and set _selectedTreeNode.
        response = visualize(request, typeToVisualize.getPrefixedXPathLocation(), typeToVisualize, choosenType,
                ctxType, true, comesFromInnerFrame, false);
        // The "setChoosenNode" action event is fired after rendering, on the type that was
        // rendered.
        typeToVisualize.getDOM().fireActionPerformed(
                new ActionPerformEvent(typeToVisualize, null, "setChoosenNode", null));

        return response;
    }

    // Convenience overload: no context, so the factory is asked with its wildcard context, and the
    // view is always repopulated.
    private String visualize(HttpServletRequest request, String xpath, Type type, Type selection, boolean drawInnerHTML,
            boolean refreshTree) {
        return visualize(request, xpath, type, selection, null, true, drawInnerHTML, refreshTree);
    }

    /**
     * Visualize fragments (the list) because the inner frame in this case is an
     * index frame. Gives the results into the mainFrameSet (as components)
     * 
     * @param request
     *            The current user request.
     * @param listType
     *            The referenced List type children have to visualize.
     * @param selectionPath
     *            The selection XPath for actual selection.
     * @param comesFromInnerFrame
     *            '<code>true</code>' when the selection comes from inner frame
     * @return The XML representation of the result
     */
    private synchronized String performListSelection(HttpServletRequest request, Type listType, String selectionPath,
            boolean comesFromInnerFrame) {
        Type typeToVisualize = listType;

        // The selection path from the client is decoded like any component ID before the list is
        // rendered with the decoded row as the selection.
        XPathEncoder.ComponentKey compKey = correctXPath(selectionPath);

        String contextXPath = compKey.getContextKey();
        selectionPath = compKey.getModelKey();
        String response = visualize(request, typeToVisualize.getPrefixedXPathLocation(), typeToVisualize,
                this.getType(selectionPath), comesFromInnerFrame, false);

        return response;
    }

    // Main AJAX dispatcher. Under the semaphore it stores the request on the DOM and runs the
    // handler named by "action". It then appends the response listener's serialized updates after
    // that handler's output. Without "action", a "frameHandler" parameter prints the frame and a
    // lone "xpath" renders that view. A missing DOM gives "".
    public synchronized String performTask(HttpServletRequest request) {

        StringBuilder response = new StringBuilder();
        acquireUninterruptibly();
        try {
            if (_DOM != null) {

                BrireLinSession.putHTTPRequest(_DOM, request);
                String encodedCompID = BrireLinSession.getParameter(request, "xpath");
                XPathEncoder.ComponentKey visKey = correctXPath(encodedCompID);
                String visXPath = visKey != null ? visKey.getModelKey() : this.getDOM().getRootType()
                        .getPrefixedXPathLocation();

                if (BrireLinSession.getParameter(request, "action") != null) {
                    // The listener is created before the action runs, so it records the model
                    // changes that the action causes.
                    AJAXHTMLResponse responseListener = createResponseListener();

                    responseListener.setUIBaseKey(visKey);

                    // on default use -> serializeErrors(boolean)
                    boolean serErrorsToResponse = true;
                    if (BrireLinSession.getParameter(request, "action").equals("openXUI")) {
                        appendToResponse(response, request);
                    } else if (BrireLinSession.getParameter(request, "action").equals("refreshMainFrameSet")
                            || BrireLinSession.getParameter(request, "action").equals("refreshForm")) {
                        appendToResponse(response, refreshMainFrameSet(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("changeCollapse")) {
                        changeCollapse(request);
                    } else if (BrireLinSession.getParameter(request, "action").equals("refresh")) {
                        appendToResponse(response, printRootForm(request, null));
                    } else if (BrireLinSession.getParameter(request, "action").equals("refreshTree")) {
                        appendToResponse(response, refreshTree());
                    } else if (BrireLinSession.getParameter(request, "action").equals("performDialogAction")) {
                        // performDialogAction takes the permit itself, so it is handed back for the call.
                        releaseUninterruptibly();
                        try {
                            appendToResponse(response, performDialogAction(request));
                        } finally {
                            acquireUninterruptibly();
                        }
                    } else if (BrireLinSession.getParameter(request, "action").equals("saveForm")) {
                        appendToResponse(response, saveFormData(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("saveXML")) {
                        // The handler's save result decides the answer. Without a result object
                        // the DOM is validated and its errors, status message and icon are
                        // serialized; otherwise the object's text is returned.
                        ResultObject result = getDOMHandler().getActionController().saveDOM();
                        this.setStatusMessage(result.getStatusMessage());
                        this.setStatusIcon(result.getStatusIcon());
                        Object resultOO = result.getObject();
                        if (resultOO == null) {
                            this.getDOM().validate();
                            ResponseResult rr = new ResponseResult();
                            AbstractAJAXHTMLResponse.serializeErrors(this.getDOM(), this.getStatusMessage(),
                                    this.getStatusIcon(), rr, true);
                            appendToResponse(response, rr.toString());
                        } else {
                            appendToResponse(response, resultOO);
                        }
                    } else if (BrireLinSession.getParameter(request, "action").equals("performRule")) {
                        performRule(request);
                    } else if (BrireLinSession.getParameter(request, "action").equals("selection")) {
                        appendToResponse(response, performSelection(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("showPage")) {
                        // The page HTML goes to the client as a representation update of "div_"
                        // plus the encoded ID. Tree paging updates "FORM_CONTENT" instead.
                        StringBuffer pageContent = new StringBuffer();
                        String divUpdateID = "div_" + encodedCompID;
                        performPageChange(request, pageContent);
                        boolean isTreeEntry = StringUtil.isTrue(BrireLinSession.getParameter(request,
                                "isTree"));
                        if (isTreeEntry) {
                            divUpdateID = "FORM_CONTENT";
                        }
                        AbstractAJAXHTMLResponse.updateRepresentation(this.getDOM().getRootType(), divUpdateID,
                                AbstractAJAXHTMLResponse.replaceSpecialChars(pageContent.toString()));
                        appendToResponse(response, responseListener.serializeToHMLResponseAsComment());
                    } else if (BrireLinSession.getParameter(request, "action").equals("validatePage")) {
                        StringBuffer currentPageContent = new StringBuffer();
                        performValidatePage(request, currentPageContent);
                        serErrorsToResponse = false;
                    } else if (BrireLinSession.getParameter(request, "action").equals("moveNodeUp")) {
                        appendToResponse(response, moveNode(request, "moveNodeUp"));
                    } else if (BrireLinSession.getParameter(request, "action").equals("moveNodeDown")) {
                        appendToResponse(response, moveNode(request, "moveNodeDown"));
                    } else if (BrireLinSession.getParameter(request, "action")
                            .equals("selectPreviousNode")) {
                        appendToResponse(response, selectNode(request, "selectPreviousNode"));
                    } else if (BrireLinSession.getParameter(request, "action").equals("selectNextNode")) {
                        appendToResponse(response, selectNode(request, "selectNextNode"));
                    } else if (BrireLinSession.getParameter(request, "action").equals("createRecursion")) {
                        appendToResponse(response, createRecursion(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("deleteRecursion")) {
                        appendToResponse(response, deleteRecursion(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("copyNode")) {
                        appendToResponse(response, copyListNode(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("copyNodeContent")) {
                        // Copying content produces no HTML; the buffer is emptied before the
                        // listener's updates are appended.
                        copyNodeContent(request);
                        response.setLength(0);
                    } else if (BrireLinSession.getParameter(request, "action").equals("pasteNodeContent")) {
                        appendToResponse(response, pasteNodeContent(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("undo")) {
                        // After undo, the focus goes to the first type the listener last saw
                        // changed. If that type has been released, the second entry is used when
                        // present. redo below uses the same rule.
                        if (this.getDOM().getUndoManager().canUndo()) {
                            this.getDOM().getUndoManager().undo();
                            if (responseListener.getLastInvolvedType()[0] != null) {
                                Type lastType = responseListener.getLastInvolvedType()[0];
                                if (lastType.isReleased() && responseListener.getLastInvolvedType()[1] != null) {
                                    lastType = responseListener.getLastInvolvedType()[1];
                                }
                                AJAXHTMLResponse.focusBrowserField(lastType,
                                        AbstractAJAXHTMLResponse.getCorrectedXPath(lastType));
                            }
                        }
                    } else if (BrireLinSession.getParameter(request, "action").equals("redo")) {
                        if (this.getDOM().getUndoManager().canRedo()) {
                            this.getDOM().getUndoManager().redo();
                            if (responseListener.getLastInvolvedType()[0] != null) {
                                Type lastType = responseListener.getLastInvolvedType()[0];
                                if (lastType.isReleased() && responseListener.getLastInvolvedType()[1] != null) {
                                    lastType = responseListener.getLastInvolvedType()[1];
                                }
                                AJAXHTMLResponse.focusBrowserField(lastType,
                                        AbstractAJAXHTMLResponse.getCorrectedXPath(lastType));
                            }
                        }
                    } else if (BrireLinSession.getParameter(request, "action").equals("deleteSingleNode")) {
                        appendToResponse(response, deleteSingleNode(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("deleteListNode")) {
                        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request,
                                "xpath"));
                        appendToResponse(response, deleteListNode(compKey, request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("copyListNode")) {
                        appendToResponse(response, copyListNode(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("addListNode")) {
                        appendToResponse(response, addListNode(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("editListNode")) {
                        appendToResponse(response, editListNode(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("flipList")) {
                        appendToResponse(response, flipListNode(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("visualize")) {
                        appendToResponse(response, visualize(request));
                    } else if (BrireLinSession.getParameter(request, "action").equals("showError")) {
                        appendToResponse(response, showType(request));
                    }
                    // serErrorsToResponse is false only for "validatePage"; every other action
                    // serializes with true.
                    appendToResponse(response, responseListener.serializeToHMLResponseAsComment(serErrorsToResponse));

                } else if (BrireLinSession.getParameter(request, "frameHandler") != null) {
                    response.append(printFrame(request));
                } else if (BrireLinSession.getParameter(request, "xpath") != null) {
                    response.append(visualize(request));
                }
            }
        } catch (Exception ex) {
            LogRegistry.getInstance().error(this.getClass(), ex);
        } finally {
            releaseUninterruptibly();
        }

        return response.toString();
    }

    // Null content adds nothing; any other object is appended through toString, so Strings,
    // StringBuffers and result objects all fit.
    private static void appendToResponse(StringBuilder response, Object content) {
        if (content != null) {
            response.append(content.toString());
        }
    }

    /**
     * Creates the response listener for the DOM handler
     */
    private AJAXHTMLResponse createResponseListener() {
        // The listener is built for the DOM handler, unlike the type-bound listeners used
        // elsewhere in this class.
        return AbstractAJAXHTMLResponse.createResponseListener(getDOMHandler());
    }

    // Expands or collapses every visualizer of the addressed type. "expand" is parsed with
    // Boolean.valueOf, so a missing or unknown value collapses. The chosen state is stored for the
    // user under the DOM's PID, the xpath and "PANEL_COLLAPSED". Released views are removed from
    // the factory instead of being collapsed.
    @SuppressWarnings("unused")
    private void changeCollapse(HttpServletRequest request) {
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String xpath = compKey.getModelKey();
        String contextXPath = compKey.getContextKey();
        Type type = this.getType(xpath);
        if (type != null) {
            @SuppressWarnings("rawtypes")
            java.util.List<Visualizer> allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(type);
            String expand = BrireLinSession.getParameter(request, "expand");
            boolean doExpand = Boolean.valueOf(expand);

            if (allVisualizers != null) {
                com.brirelin.core.access.IUser user = BrireLinServletAdapter.getUser(request);

                if (user != null) {
                    user.appendUIStatePersistency(this.getDOM().getFingerPrint().getPID(), xpath, "PANEL_COLLAPSED",
                            String.valueOf(doExpand));
                }

                for (int i = 0; i < allVisualizers.size(); i++) {
                    HTMLVisualizer visualizer = (HTMLVisualizer) allVisualizers.get(i);
                    if (visualizer.isViewReleased()) {
                        TypeVisualizerFactory.getInstance().removeVisualizerStructure(visualizer, false);
                    } else {
                        visualizer.collapsePanel(!doExpand);
                    }
                }
            }
        }
    }

    // The visualizer of the addressed type must be a RecursionWrapper; it removes the recursion
    // level, repopulates itself and returns its own HTML.
    private String deleteRecursion(HttpServletRequest request) {
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String xpath = compKey.getModelKey();
        String contextXPath = compKey.getContextKey();
        Type type = this.getType(xpath);
        Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type);

        RecursionWrapper recVisualizer = (RecursionWrapper) visualizer;
        recVisualizer.deleteRecursion();

        recVisualizer.populateView();
        return recVisualizer.getHTMLComponent().toString(1);

    }

    // Counterpart of deleteRecursion: the wrapper adds a recursion level, repopulates itself and
    // returns its HTML.
    private String createRecursion(HttpServletRequest request) {
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String xpath = compKey.getModelKey();
        String contextXPath = compKey.getContextKey();
        Type type = this.getType(xpath);
        Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type);

        RecursionWrapper recVisualizer = (RecursionWrapper) visualizer;
        recVisualizer.createRecursion();

        recVisualizer.populateView();
        return recVisualizer.getHTMLComponent().toString(1);

    }

    // "" when the global definition hides the tree, so no tree HTML is sent.
    private String refreshTree() {
        MainDiv mfs = (MainDiv) getMainFrame();
        String tree = "";
        if (getDOM().getGlobalDefinition().isShowingTree()) {
            tree = mfs.buildHTMLTypeTree();
        }
        return tree;
    }

    // The escaped "addStrategy" parameter is parsed with Enum.valueOf, so an unknown name throws.
    // The HTML result is "", and the client changes reach the browser through the listener in
    // performTask.
    private String pasteNodeContent(HttpServletRequest request) {
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String strategyS = BrireLinServletAdapter.getEscapedParameter(request, "addStrategy");

        EventSource evtSrc = new EventSource(true, 2, compKey.getModelKey(), compKey, request,
                null, BrireLinServletAdapter.getEscapedParameters(request));

        ListInfo.ListAddStrategy strategy = null;
        if (strategyS != null) {
            strategy = ListInfo.ListAddStrategy.valueOf(strategyS);
        }
        getFormHandler().pasteNodeContent(evtSrc, compKey, null, strategy);
        return "";
    }

    // Stores the addressed node's content in the form handler for a later "pasteNodeContent".
    private void copyNodeContent(HttpServletRequest request) {
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        getFormHandler().copyNodeContent(compKey);
    }

    private StringBuffer printErrorMessage() {
        return new StringBuffer("<html><head></head><body>" + " E R R O R : transaction failed! No response received!"
                + "</body></html>");
    }

    // Prints the main frame for the holder; "" when there is no main frame.
    private String printFrame(HttpServletRequest request, Type holder, String frameID, boolean noscript) {
        AbstractDivArea frame = getMainFrame();
        if (frame != null) {
            return frame.printHTML(request, holder, null, noscript, false);
        }
        return "";
    }

    /**
     * Prints the form of the root type.
     */
    public String printRootForm(HttpServletRequest request, Boolean showInfoBanner) {
        // Prints the root form with validation off and the full page instead of only the body.
        return printRootForm(request, showInfoBanner, false, false);
    }

    public String printRootForm(HttpServletRequest request, Boolean showInfoBanner, boolean bodyOnly) {
        return printRootForm(request, showInfoBanner, bodyOnly, false);
    }

    // Resolves the root as the holder (null without a DOM) and hands everything to printForm.
    public String printRootForm(HttpServletRequest request, Boolean showInfoBanner, boolean bodyOnly,
            boolean doValidate) {
        Type holder = null;
        if (this.getDOM() != null) {
            holder = this.getDOM().getRootType();
        }
        return printForm(request, holder, showInfoBanner, bodyOnly, doValidate);
    }

    // The root, or a null model, uses the shared main frame. Any other model gets a new MainDiv,
    // whose status-bar flag and button-bar flag come from the global definition.
    public MainDiv getForm(HttpServletRequest request, Type model) {
        MainDiv frame = (MainDiv) this.getMainFrame();
        if (model != null && !model.isRoot()) {
            boolean showErrorDisplay = this.getDOM().getGlobalDefinition().isUsingStatusBar();
            boolean showButtonDisplay = this.getDOM().getGlobalDefinition().isUsingButtonBar();
            frame = new MainDiv(null, this.getDOM(), this.getWebAppContext(), null, showErrorDisplay, showButtonDisplay);
        }
        return frame;
    }

    /**
     * Prints the form for the given model, or for the selected tree node if
     * there is one.
     */
    public String printForm(HttpServletRequest request, Type model, Boolean showInfoBanner, boolean bodyOnly,
            boolean doValidate) {

        // The passed model chooses the frame and carries the "doValidate" client property. The
        // node actually printed is the one from getRootTypeToVisualize, which may be a different
        // node. A released representation or model gives "".
        MainDiv frame = getForm(request, model);
        if (frame != null && !isReleased() && !model.isReleased()) {
            if (doValidate) {
                model.putClientProperty("doValidate", "");
            } else {
                model.removeClientProperty("doValidate");
            }

            Type selectedTreeNode = getRootTypeToVisualize();

            if (selectedTreeNode != null) {
                model = selectedTreeNode;
            }

            return frame.printHTML(request, model, null, false, false, showInfoBanner);
        }

        return "";
    }

    // The root of the DOM is the holder, or null without a DOM.
    private String printFrame(HttpServletRequest request, String frameID, boolean noscript) {
        Type type = null;
        if (this.getDOM() != null) {
            type = this.getDOM().getRootType();
        }
        return printFrame(request, type, frameID, noscript);
    }

    /**
     * REPARSE A FORM GIVEN BY THE PARAMETERS
     * 
     * @param request
     *            The current user request
     * @return The HTML of the form
     */
    protected String printFrame(HttpServletRequest request) {
        // Reads the frame from "frameHandler"; scripts stay on unless the request carries a
        // "noscript" parameter.
        return printFrame(request, false);
    }

    // REPARSE A FORM GIVEN BY THE PARAMETERS
    private String printFrame(HttpServletRequest request, boolean noscript) {
        // Any present "noscript" parameter forces noscript on, whatever its value.
        String frameID = BrireLinSession.getParameter(request, "frameHandler");
        if (BrireLinSession.getParameter(request, "noscript") != null) {
            noscript = true;
        }
        return printFrame(request, frameID, noscript);
    }

    /**
     * Sends back an updated HTML visualizer fragment for the given type.
     * 
     * @param request
     *            - the current user request
     * @param xpath
     *            - the widget location
     * @param type
     *            The selected type in that area (can be different one in case
     *            of emualted list / group or list)
     * @param ctxType
     *            The context type (type of the parent which might contain
     *            different style attribtues)
     * @param populateView
     *            Set to true to repopulate the view
     * @return The XML response
     */
    private synchronized String visualize(HttpServletRequest request, String xpath, Type type, Type selection,
            Type ctxType, boolean populateView, boolean drawInnerHTML, boolean refreshTree) {
        // Renders the view of a type and returns its HTML with the workflow buttons filled in.
        // With "completeVisualizer" set, the view is completed before rendering. A missing context
        // makes the factory use its wildcard context.
        boolean completeVisualizerBuild = StringUtil.isTrue(BrireLinSession.getParameter(request,
                "completeVisualizer"));
        HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(
                type,

                ctxType == null ? TypeVisualizerFactory.WILDCARD_TYPE : ctxType
                );
        if (completeVisualizerBuild && visualizer != null) {
            visualizer.completeView();
        }

        // A given selection takes precedence over the type for tab and list selection and for the
        // focus target. With neither, no selection path is applied.
        Type typeToFocus = null;
        if (selection != null) {
            typeToFocus = selection;
            handleTabAndListSelection(selection, ctxType);
        } else if (type != null) {
            typeToFocus = type;
            handleTabAndListSelection(type, ctxType);
        }

        if (populateView && visualizer != null) {
            visualizer.populateView();
        }

        String result = null;
        // Inner HTML returns only the view's child markup, and null when there is no view. The
        // other path renders through VisualizerDiv and records the type as the node to show.
        if (drawInnerHTML) {
            if (visualizer != null) {
                result = HtmlUtils.printHTMLChilds(visualizer.getHTMLComponent());
            }
        } else {

            Type holder = null;
            if (type.getStyle(ctxType).isSelfViewHolder()) {
                holder = type;
            } else {
                holder = type.getRepresentedTreeNodeHolder();
                if (holder == null) {
                    holder = type;
                }
                xpath = holder.getPrefixedXPathLocation();
            }

            // visualize new selected node
            this._selectedTreeNode = type;

            result = VisualizerDiv.printHTML(request, type, ctxType, false, refreshTree);

        }

        if (this.getDOMHandler() != null) {
            String[][] controls = this.getDOMHandler().getActionController().getHTMLButtonControls(request, null);
            result = MainDiv.insertWorkflowButtonImplementation(result, controls, this.getDOMHandler()
                    .getRegisteredWorkflowIDs());
        }

        // The focus marker is placed only on a live node; a node released by the action gets none.
        if (typeToFocus != null) {
            if (!typeToFocus.isReleased()) {
                FocusHelper.markFirstFocusableElement(request, "div_", typeToFocus, ctxType);
            }
        }

        return result;
    }

    /**
     * Renders the given visualizer and inserts the workflow button controls.
     * 
     * @return the rendered HTML
     */
    @SuppressWarnings("unused")
    private synchronized String visualize(HttpServletRequest request, HTMLVisualizer visualizer,
            boolean populateView, boolean drawInnerHTML, boolean refreshTree) {
        // Renders an existing visualizer with its own model and context, without the selection
        // handling of the type-based overload. Custom workflow control markers are resolved here
        // as well. showType uses it for the view it has opened.
        Type type = visualizer.getModel();
        Type ctxType = visualizer.getContext();
        String xpath = type.getPrefixedXPathLocation();

        if (populateView) {
            visualizer.populateView();
        }

        String result = null;
        if (drawInnerHTML) {
            result = HtmlUtils.printHTMLChilds(visualizer.getHTMLComponent());
        } else {

            Type holder = null;
            if (type.getStyle(ctxType).isSelfViewHolder()) {
                holder = type;
            } else {
                holder = type.getRepresentedTreeNodeHolder();
                if (holder == null) {
                    holder = type;
                }
                xpath = holder.getPrefixedXPathLocation();
            }

            // visualize new selected node
            this._selectedTreeNode = type;

            result = VisualizerDiv.printHTML(request, visualizer, false, refreshTree);
        }

        if (this.getDOMHandler() != null) {
            String[][] controls = this.getDOMHandler().getActionController().getHTMLButtonControls(request, null);
            result = MainDiv.insertWorkflowButtonImplementation(result, controls, this.getDOMHandler()
                    .getRegisteredWorkflowIDs());

            boolean hasControlMarker = this.getDOMHandler().hasCustomWorkflowControl(result);
            if (hasControlMarker) {
                result = this.getDOMHandler().handleWorkflowControlMarker(result);
            }
        }
        return result;
    }

    // The buttons call showPage with "isTree=true" and "page" set to TREE_PREVIOUS or TREE_NEXT,
    // which are the values performPageChange checks. "&amp;" is needed because the parameters sit
    // inside an HTML attribute.
    public static String appendTreeControls(String result, Document dom, boolean atBeginning) {
        // atBeginning chooses the class "jax-tree-control-top" and puts the controls before the
        // HTML; otherwise "jax-tree-control" is used and they go after it. Both buttons are
        // anchors with a no-op href and a localized label. The previous button shows its chevron
        // before the label and the next button after it.
        HtmlDiv controls = new HtmlDiv();
        controls.setClassAttribute(atBeginning ? "jax-tree-control-top" : "jax-tree-control");
        controls.appendClassAttribute("pull-right");
        HtmlList buttonList = new HtmlList(controls);
        buttonList.setClassAttribute("pager");

        HtmlAnchorWidget buttonPrev = new HtmlAnchorWidget(buttonList.add());

        String prevLabel = GUIComponentNLS.getInstance().getNLSText(dom.getLanguage(), "button_prev", "previous ");
        buttonPrev.setClassAttribute("jax-paging-previous-button");

        buttonPrev.setOnClick("javascript:showPage(this,'" + dom.getDocumentID() + "','&amp;isTree=true&amp;page="
                + TREE_PREVIOUS + "')");
        buttonPrev.setAnchor("javascript:void(0);");
        new HtmlSpan(buttonPrev).setClassAttribute("glyphicon glyphicon-chevron-left");
        new HtmlText(buttonPrev).setText(prevLabel);

        HtmlAnchorWidget buttonNext = new HtmlAnchorWidget(buttonList.add());

        String nextLabel = GUIComponentNLS.getInstance().getNLSText(dom.getLanguage(), "button_next", "next ");
        buttonNext.setClassAttribute("jax-paging-next-button");

        buttonNext.setOnClick("javascript:showPage(this,'" + dom.getDocumentID() + "','&amp;isTree=true&amp;page="
                + TREE_NEXT + "')");

        buttonNext.setAnchor("javascript:void(0);");
        new HtmlText(buttonNext).setText(nextLabel);
        new HtmlSpan(buttonNext).setClassAttribute("glyphicon glyphicon-chevron-right");

        if (atBeginning) {
            result = controls.toString() + result;
        } else {
            result = result + controls.toString();
        }
        return result;
    }

    // Makes a node visible: the visualizer path from the parent's view is walked, and each step
    // shows or selects the next step's model. At the last step the child is the node itself. Tab
    // holders switch tabs and lists select the row, firing "nodeSelected" with the row's rendered
    // view ID.
    private void handleTabAndListSelection(Type type, Type ctxType) {
        if (type.getParent() != null) {
            java.util.List<Visualizer> visToSelectPath = DOMHelper.vizualizerPathForFocus(TypeVisualizerFactory
                    .getInstance().getVisualizer(type.getParent(), ctxType));
            Visualizer currentVis = null;
            Visualizer childVis = null;
            Type childType = null;

            for (int i = 0; i < visToSelectPath.size(); i++) {
                currentVis = visToSelectPath.get(i);
                if (i + 1 < visToSelectPath.size()) {
                    childVis = visToSelectPath.get(i + 1);
                    childType = childVis.getModel();
                } else {
                    childVis = visToSelectPath.get(i);
                    childType = type;
                }

                if (childVis != null) {

                    StyleDefinition currentStyle = currentVis.getModel().getStyle(currentVis.getContext());

                    if (currentStyle.isUsingTab()) {
                        if (currentVis instanceof TabbableView) {
                            TabbableView acView = (TabbableView) currentVis;
                            acView.showTab(childType, null);
                        }
                    } else if (currentVis.getModel().isList() && currentVis instanceof ListVisualizer) {
                        ListVisualizer listItemView = (ListVisualizer) currentVis;

                        listItemView.selectType(childType);
                        HTMLVisualizer visualizer = null;
                        if (type != null) {

                            visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getFirstCachedVisualizer(
                                    type);
                            if (visualizer != null) {
                                JavaScriptProtokolAction.dispatchBrireLinEventMessage(type, this.getDOM()
                                        .getDOMHandler().getFormID(), "nodeSelected",
                                        new JSONObject().put("viewID", visualizer.getRenderedViewID()));
                            }
                        }
                    }
                }
            }

            // The tree selection toggles: choosing the already selected tree node clears the
            // selection and refreshes the tree from its root, while any other tree node becomes
            // the new selection. A second click on the same node therefore deselects it.
            if (type.isRepresentedAsTreeNode()) {
                Type selectedTreeNode = (Type) this.getDOM().getClientProperty("treeSelection");
                if (type == selectedTreeNode) {
                    this.getDOM().removeClientProperty("treeSelection");
                    getDOM().fireDOMChanged(
                            DOMChangeEvent.DOM_TREE_CHANGED(getDOM().getGlobalDefinition().getTreeRoot()));
                } else {
                    this.getDOM().putClientProperty("treeSelection", type);
                    this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(type));
                }
            }
        }

    }

    // Renders the view named by "xpath". Only innerFrame "true" asks for inner HTML. A decoded
    // "selection" parameter supplies the row to select. An unresolved xpath falls back to the
    // root, and a released type gives null.
    private synchronized String visualize(HttpServletRequest request) {

        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        if (compKey != null) {
            String xpath = compKey.getModelKey();

            String selection = BrireLinSession.getParameter(request, "selection");
            String innerFrame = BrireLinSession.getParameter(request, "innerFrame");
            Type contextType = compKey.getContextModel();

            boolean drawInnerHTML = "true".equals(innerFrame);
            Type selectionType = null;
            Type selectionCtxType = null;
            if (selection != null) {
                XPathEncoder.ComponentKey selKey = correctXPath(selection);
                selectionType = selKey.getModel();
                selectionCtxType = selKey.getContextModel();
            }
            Type type = this.getType(xpath);

            // Without an explicit selection, a full render of a list item selects that item
            // itself, so its list shows it as selected.
            if (selection == null && !drawInnerHTML && type != null && type.getParent() != null
                    && type.getParent().isList()) {
                selectionType = type;
            }

            if (type == null) {
                type = this._DOM.getRootType();
            }

            if (!type.isReleased()) {
                return visualize(request, xpath, type, selectionType, contextType, true, drawInnerHTML, false);
            }
        }
        return null;
    }

    /**
     * show a model containing an error, mainly called by search implementation
     * to visualize search result
     * 
     * @param request
     *            The current user request
     * @return The rendered HTML
     */
    private String showType(HttpServletRequest request) {

        // Falls back to the "visualizerID" parameter, and then to the root, when "xpath" gives no
        // key.
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        if (compKey == null) {
            compKey = correctXPath(BrireLinSession.getParameter(request, "visualizerID"));
        }
        Type type = compKey != null ? compKey.getModel() : _DOM.getRootType();
        Type ctxType = compKey != null ? compKey.getContextModel() : null;
        return showType(request, type.getParent(), type, type, ctxType);
    }

    // Opens every view on the way to a node, for example an error or a search hit. The path comes
    // from the DOM's visualizer error tree when there is one, else from DOMHelper. The first view
    // of the path is rendered unless a dialog-mode list lies on the path.
    private String showType(HttpServletRequest request, Type parent, Type type, Type sourceType, Type ctxType) {
        HTMLVisualizer toVisualizeVisualizer = null;
        java.util.List<Visualizer> visesToSelect = null;

        // The select visualizers to show sourcetype and its applied content
        GenericTree<Type, Type> errorTree = type.getDOM().getErrorController().getVisErrorTree();
        if (errorTree != null) {
            java.util.List<GenericTreeNode<Type, Type>> pathToRoot = DOMHelper.getPathToRoot(errorTree
                    .find(new GenericTreeNode<Type, Type>(type, ctxType)));
            visesToSelect = this.selectPathToRoot(pathToRoot);
        } else {// Prepared as fallback
            visesToSelect = DOMHelper.vizualizerSelectorTypePathForFocus(sourceType, ctxType);
        }

        // Verify if we are a dialog mode list and apply this decision
        boolean runAsDialog = false;

        // The dialog check looks at every view on the path: a model that is a row of a list whose
        // table info is in dialog edit mode means the node is edited in a dialog, and nothing is
        // rendered here.
        for (int v = 0; v < visesToSelect.size(); v++) {
            HTMLVisualizer visToSelect = (HTMLVisualizer) visesToSelect.get(v);
            Type currentModel = visToSelect.getModel();
            if (currentModel.getParentList() != null && currentModel != currentModel.getParentList()
                    && currentModel.getParentList().getStyle().getTableInfo() != null
                    && currentModel.getParentList().getStyle().getTableInfo().isDialogEditMode()) {

                runAsDialog = true;
            }
        }

        for (int v = 0; v < visesToSelect.size(); v++) {

            HTMLVisualizer visToSelect = (HTMLVisualizer) visesToSelect.get(v);
            if (v == 0) {
                toVisualizeVisualizer = visToSelect;
            }
            Type currentModel = visToSelect.getModel();
            StyleDefinition visToSelectStyle = currentModel.getStyle(visToSelect.getContext());

            visToSelect.collapsePanel(false);

            Visualizer childVisToSelect = (v + 1 < visesToSelect.size()) ? visesToSelect.get(v + 1) : null;
            // Views without paging switch tabs or select list rows toward the next view's model.
            // Paged views move to the page holding the next model. showPage is called only when
            // that page lies after the current one, and the index is set when allowed and not -1.
            if (!(visToSelectStyle.isPagingLayout()) && !(visToSelectStyle.isUsingPagingList())) {
                if (visToSelectStyle.isTabHolder()) {
                    if (childVisToSelect != null) {
                        TabView tabView = ((AbstractCompositeView) visToSelect).getTabView();
                        tabView.showTab(childVisToSelect.getModel(), null);
                    }
                } else if (visToSelect instanceof ListVisualizer) {
                    AbstractListView listView = (AbstractListView) visToSelect.getImplementation();
                    if (childVisToSelect != null) {
                        listView.selectType(childVisToSelect.getModel());
                    }
                }
            } else {
                PagableView acView = (PagableView) visToSelect;
                int selectedPage = acView.getSelectedPageIndex();
                int index = DOMHelper.getPageIndex(childVisToSelect.getModel());
                boolean allow = true;
                if (selectedPage < index) {
                    allow = acView.showPage(index, getDOMHandler());
                }
                if (allow && index > -1) {
                    acView.setSelectedPageIndex(index);
                }
            }

            // Selection within a tree
            if (currentModel.getDOM().getGlobalDefinition().isShowingTree()) {
                if (currentModel.isRepresentedAsTreeNode()) {
                    Type selectedTreeNode = (Type) this.getDOM().getClientProperty("treeSelection");
                    if (currentModel == selectedTreeNode) {
                        this.getDOM().removeClientProperty("treeSelection");
                        getDOM().fireDOMChanged(
                                DOMChangeEvent.DOM_TREE_CHANGED(getDOM().getGlobalDefinition().getTreeRoot()));
                    } else {
                        this.getDOM().putClientProperty("treeSelection", currentModel);
                        this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(currentModel));
                    }
                    toVisualizeVisualizer = visToSelect;
                }
            }

        }

        if (!runAsDialog && toVisualizeVisualizer != null) {
            return visualize(request, toVisualizeVisualizer, false, false, false);
        }
        return "";
    }

    // Walks the error-tree path from its last entry, the root end, down to the node. Nodes with a
    // "Page" property are skipped. Each visualizer is looked up with the previous one as the third
    // argument, expanded once, and moved toward the next node by page, tab or list selection. It
    // returns the visualizers in walk order, each at most once.
    private ArrayList<Visualizer> selectPathToRoot(java.util.List<GenericTreeNode<Type, Type>> pathToRoot) {
        ArrayList<Visualizer> result = new ArrayList<Visualizer>();
        // selects the way from the root down to the type node
        Visualizer currVis = null;
        // Verify if we are a dialog mode list and apply this decision
        boolean runAsDialog = false;
        GenericTreeNode<Type, Type> dialogNode = null;

        for (int p = pathToRoot.size() - 1; p >= 0; p--) {
            GenericTreeNode<Type, Type> currNode = pathToRoot.get(p);
            if (currNode.getProperty("Page") == null) {
                GenericTreeNode<Type, Type> nextNode = p - 1 >= 0 ? pathToRoot.get(p - 1) : null;
                currVis = TypeVisualizerFactory.getInstance().getVisualizer(currNode.getData(),
                        currNode.getUserObject(), currVis);
                if (currVis != null) {
                    StyleDefinition currStyle = currVis.getStyle();
                    if (!result.contains(currVis)) {
                        ((HTMLVisualizer) currVis).collapsePanel(false);

                        if (currStyle.isPagingLayout() || currStyle.isUsingPagingList()) {
                            PagableView acView = (PagableView) currVis;
                            int selectedPage = acView.getSelectedPageIndex();
                            // The page index is the position of the next node among the current
                            // node's children; showPage runs only when moving forward.
                            int index = currNode.getChildren().indexOf(nextNode);
                            boolean allow = true;
                            if (selectedPage < index) {
                                allow = acView.showPage(index, getDOMHandler());
                            }
                            if (allow && index > -1) {
                                acView.setSelectedPageIndex(index);
                            }

                        } else if (currStyle.isTabHolder()) {
                            if (nextNode != null) {
                                TabView tabView = ((AbstractCompositeView) currVis).getTabView();
                                tabView.showTab(nextNode.getData(), null);
                            }
                        } else if (currVis instanceof ListVisualizer) {
                            AbstractListView listView = (AbstractListView) currVis.getImplementation();
                            if (nextNode != null) {
                                listView.selectType(nextNode.getData());
                            }
                        }

                        result.add(currVis);
                    }
                    // The first dialog-mode list with a next node records that row. Example: root,
                    // then a list in dialog edit mode, then a row, then a field: the row opens in
                    // the dialog after the walk. A dialog-mode list at the end of the path sets
                    // nothing.
                    if (currNode.getData().isList()) {
                        if (currNode.getData().getStyle().getTableInfo() != null) {
                            if (currNode.getData().getStyle().getTableInfo().isDialogEditMode()) {
                                if (!runAsDialog) {
                                    runAsDialog = true;
                                    if (nextNode == null) {
                                        runAsDialog = false;
                                    } else {
                                        dialogNode = nextNode;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (runAsDialog) {
            this.getFormHandler().performDialogAction(dialogNode.getData(),
                    dialogNode.getUserObject(), dialogNode.getData().getParentList().getStyle()
                            .getTableInfo());
        }

        return result;
    }

    // An optional "xml" parameter is HTML-unescaped, parsed and bound into the DOM before
    // printing. A parse or bind failure is only logged, and the main frame is printed from the
    // root either way.
    private String refreshMainFrameSet(HttpServletRequest request) {

        String templateXML = BrireLinSession.getParameter(request, "xml");
        if (templateXML != null && templateXML.length() > 0) {
            templateXML = StringUtil.unescapeHTML(templateXML);
            try {
                org.w3c.dom.Document templateXMLDOM = DOMHelper.createDocument(templateXML);

                getDOM().bind(templateXMLDOM);

            } catch (Exception e) {
                LogRegistry.getInstance().warn(
                        this.getClass(),
                        "Unable to bind XML to DOM. Reason: " + e.getLocalizedMessage());
            }
        }

        return getMainFrame().printHTML(request, this.getDOM().getRootType(), null, false, false);
    }

    /**
     * Releases all internal used objects.
     */
    @Override
    public void release() {
        // The field is cleared before the permits are handed out, so later acquire and release
        // calls skip locking. The number of permits is the queue length plus one; with two threads
        // waiting, three permits are released.
        Semaphore semaphore = this._semaphore;
        this._semaphore = null;
        // Threads already waiting on the old semaphore are let through.
        if (semaphore != null) {
            semaphore.release(semaphore.getQueueLength() + 1);
        }

        // The handler is released only if it is not already released, then the build config, the
        // main frame and the DOM follow, and the superclass state last.
        if (_domHandler != null && !_domHandler.isReleased()) {
            _domHandler.release();
        }
        _domHandler = null;
        if (_buildConfig != null) {
            _buildConfig.release();
        }
        if (this.getMainFrame() != null) {
            this.getMainFrame().release();
            this.setMainFrame(null);
        }
        releaseHTMLEnvironment();

        super.release();
    }

    @Override
    protected void finalize() throws Throwable {
        // Drops the handler reference and releases the HTML environment, including the DOM,
        // without touching the handler itself.
        _domHandler = null;
        releaseHTMLEnvironment();
        super.finalize();
    }

    private void releaseHTMLEnvironment() {
        // Releases the DOM and clears the fields that refer to it or to rendering targets; after
        // this getFormHandler builds a new handler on the next call.
        this._selectedTreeNode = null;

        if (_DOM != null) {
            _DOM.release();
        }

        _DOM = null;

        this._formHandler = null;
        this._brirelinTargetFrame = null;
        this._brirelinTargetPath = null;
        this._targetPath = null;
    }

    /**
     * Parses the form data of the request into the DOM and prints the frame.
     * 
     * @param request
     *            - the current user request
     * @return The form data.
     */
    private StringBuffer saveFormData(HttpServletRequest request) {
        // Parses all request parameters into the DOM and validates the whole DOM. The addressed
        // type's view is repopulated, and the frame is printed for that type with scripts off.
        // "mainFrameSet" is the default when no "returnFrameID" is given.
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String xpath = compKey.getModelKey();
        String contextXPath = compKey.getContextKey();

        String returnFrameID = BrireLinSession.getParameter(request, "returnFrameID");
        this.getFormHandler().parseForm(getRequestParameters(request));

        Type type = this.getType(xpath);

        if (type != null) {
            type.getDOM().validate();
            Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type);
            visualizer.populateView();
        }

        if (this._targetPath == null) {
            this._targetPath = this._brirelinTargetPath;
        }

        if (returnFrameID == null) {
            returnFrameID = "mainFrameSet";
        }

        return new StringBuffer(printFrame(request, type, returnFrameID, true));
    }

    /**
     * Saves SQL action throw a cutom DOM Handler. Result will be given back to
     * the caller.
     */
    public ResultObject saveSQLData(HttpServletRequest request) {
        // Delegates the "saveSQLData" user action to the handler; null when there is no handler.
        ResultObject result = null;
        if (getDOMHandler() != null) {
            result = getDOMHandler().performUserAction("saveSQLData", request, null);
        }
        return result;
    }

    public StringBuffer getFieldInfo(HttpServletRequest request) {
        StringBuffer res = new StringBuffer();

        // Keeps the text after "JID" and decodes "JID" plus that text, so prefixes such as "div_"
        // are dropped. The ID, model xpath and context xpath come back as three HTML lines.
        String id = BrireLinSession.getParameter(request, "xpath");
        id = StringUtil.substringAfter(id, "JID");

        XPathEncoder.ComponentKey compKey = correctXPath("JID" + id);
        res.append("ID: ").append(id).append("<br/>");
        res.append("XPath: ").append(compKey.getModelKey()).append("<br/>");
        res.append("Ctx: ").append(compKey.getContextKey());

        return res;
    }

    public StringBuffer saveData(HttpServletRequest request) {
        StringBuffer res = null;
        // "postData" is read as sent, like the note data in handleNote, so the stored value is not
        // HTML-escaped.
        String xpath = BrireLinSession.getParameter(request, "xpath");
        String value = BrireLinSession.getParameter(request, "postData", false);
        res = saveDataWithValue(request, value, xpath);
        return res;
    }

    public StringBuffer serializeXML(boolean prettyPrint) {
        // The boxed form leaves every other setting at the configuration's default.
        return serializeXML(Boolean.valueOf(prettyPrint), null, null, null);
    }

    // A null argument keeps the configuration's default for that setting, except pretty printing,
    // which then defaults to true. A serialization failure is logged and an empty buffer is
    // returned.
    public StringBuffer serializeXML(Boolean prettyPrint, Boolean serializeDefaults, Boolean serEmptyContent,
            Boolean serSimpleDefNull) {
        try {
            SerializationConfiguration config = new SerializationConfiguration(getDOM());
            if (prettyPrint != null) {
                config.setPrettyPrint(prettyPrint);
            } else {
                config.setPrettyPrint(true);
            }
            if (serializeDefaults != null) {
                config.setSerializeDefaults(serializeDefaults);
            }
            if (serEmptyContent != null) {
                config.setSerializeEmptyMandatoryContent(serEmptyContent);
            }
            if (serSimpleDefNull != null) {
                config.setSerSimpleDefNullValue(serSimpleDefNull);
            }
            StringBuffer sb = getDOM().serialize(config);
            return sb;
        } catch (Exception e) {
            LogRegistry.getInstance().error(getClass(), e);
        }
        return new StringBuffer();
    }

    // Sets one field's value from the client and returns the client updates. An empty value is
    // treated as null, and carriage returns are removed. Everything runs under the semaphore, and
    // the early returns still release it through the finally block.
    public StringBuffer saveDataWithValue(HttpServletRequest request, String value, String xpath) {
        StringBuffer response = new StringBuffer();

        if (value != null && value.length() == 0) {
            value = null;
        }

        String oldValue;

        acquireUninterruptibly();

        try {
            if (value != null) {
                value = StringUtil.replace(value, StringUtil.charCarriageReturnArr, StringUtil.empty);
            }

            XPathEncoder.ComponentKey compKey = this.correctXPath(xpath);
            String subid = BrireLinSession.getParameter(request, "componentid", false);
            if (compKey == null) {
                return response;
            }
            // A "componentid" sub-ID is set on a copy of the key, so the decoded key itself is not
            // changed.
            if (!StringUtil.isEmpty(subid)) {
                compKey = compKey.copy().setSubID(subid);
            }

            // The event source keeps the encoded xpath as sent; the variable is replaced by the
            // model xpath only afterwards.
            EventSource evtSrc = new EventSource(true, 2, xpath, compKey, request, value,
                    BrireLinServletAdapter.getEscapedParameters(request));

            xpath = compKey.getModelKey();
            Type context = compKey.getContextModel();

            Type type = getType(xpath);

            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(this.getClass(), "Update value: " + value);
            }

            if (type != null && type.getDOM() != null) {
                // values may only be set on editable, writable and visible fields

                StyleDefinition aStyle = type.getStyle(context);

                // A field that is not editable, is read-only or is hidden at runtime is not
                // updated; the user gets an error in the status bar and the response is empty.
                if (!aStyle.isEditable() || aStyle.isReadOnly() || !aStyle.isVisibleAtRuntime()) {
                    StatusBarMessageAction.sendMessage(request, getDOMHandler().getUser(), "",
                            "Security alert! This operation is not allowed", HTMLConstants.NOTIFY_CLASSES.ERROR);

                    return new StringBuffer();
                }

                oldValue = null;
                if (type.isSimple()) {
                    oldValue = ((SimpleType) type).getPlainValue();
                }

                // The update goes on only for simple types and simple-type lists whose value
                // differs from the old one. Example: old "abc" and new "abc" returns at once, with
                // no event and no listener output.
                if (!((type.isSimple() || type instanceof SimpleTypeList) && !StringUtil.equals(value, oldValue))) {
                    return response;
                }

                AJAXHTMLResponse responseListener = AbstractAJAXHTMLResponse.createResponseListener(type);
                try {
                    responseListener.setContext(context);
                    responseListener.setUIBaseKey(compKey);
                    response = getDOMHandler().updateValue(type, context, value, evtSrc);

                    // A tree of the selected visualizer structure is built from the root. It is
                    // narrowed to the part around the changed node, and its nodes are checked for
                    // dynamic "required" state. Nodes reported as no longer required lose their
                    // validation errors caused by "required".
                    GenericTreeNode<Type, Type> rootNode = new GenericTreeNode<Type, Type>(type.getDOM()
                            .getRootType(), null);
                    rootNode = DOMHelper.getAllSelectedVisStructureChilds(rootNode, true, null, false, null);
                    GenericTreeNode<Type, Type> baseNode = rootNode;
                    // remove required errors of nodes that are no longer required
                    GenericTreeNode<Type, Type> changedNode = rootNode.find(type);
                    if (changedNode != null) {
                        baseNode = evalDynamicAppRequiredBaseNode(baseNode, changedNode);
                    }
                    java.util.List<GenericTreeNode<Type, Type>> childrens = baseNode.getAllChildren();

                    java.util.List<GenericTreeNode<Type, Type>> notReqChildren = ProtokolAction
                            .callSetDynamicApplicationRequired(request, childrens);
                    for (GenericTreeNode<Type, Type> childNode : notReqChildren) {
                        java.util.List<com.brirelin.core.error.Error> valErrors = type
                                .getDOM()
                                .getController()
                                .getErrorController()
                                .getErrorsForType(childNode.getData(), 0);
                        for (com.brirelin.core.error.Error error : valErrors) {
                            if (((ValidationError) error).isCausedByRequired()) {
                                type.getDOM().getErrorController().removeError(error);
                            }
                        }
                    }

                } finally {
                    // The listener's updates are appended even when the update throws, so that
                    // changes already made still reach the client.
                    response.append(responseListener.serializeToHMLResponse());
                }

            }
        } finally {
            releaseUninterruptibly();
        }
        return response;
    }

    // Picks the subtree whose required state is checked again after a change. A validation
    // modifier on the DOM decides instead when present. Otherwise the walk goes up from the
    // changed node, skipping nodes without data, anonymous nodes and non-lists. The base becomes
    // the node just below the first named list. Example: root, orders (list), order, amount: the
    // base is order.
    private GenericTreeNode<Type, Type> evalDynamicAppRequiredBaseNode(GenericTreeNode<Type, Type> baseNode,
            GenericTreeNode<Type, Type> changedNode) {
        GenericTreeNode<Type, Type> parentNode = changedNode;
        GenericTreeNode<Type, Type> prevNode = changedNode;
        if (getDOM().getValidationModifier() != null) {
            return getDOM().getValidationModifier().evalDynamicAppRequiredBaseNode(baseNode, changedNode);
        }
        while ((parentNode = parentNode.getParent()) != null) {
            if (parentNode.getData() == null || parentNode.getData().isAnonymous()
                    || !parentNode.getData().isList()) {
                prevNode = parentNode;
                continue;
            } else {
                baseNode = prevNode;
                break;
            }
        }
        return baseNode;
    }

    // One permit and no reentrancy: a thread that holds the permit and calls another locking
    // method blocks. performTask therefore hands the permit back before calling
    // performDialogAction.
    private void acquireUninterruptibly() {
        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(
                    this.getClass(),
                    "Representation acquireUninterruptibly",
                    LogFilterContext.LockRepresentation,
                    getDOM() != null ? getDOM().getUser() : null);
        }

        if (_semaphore != null) {
            _semaphore.acquireUninterruptibly();
        }
    }

    // Hands back one permit; after release has cleared the semaphore it only logs.
    private void releaseUninterruptibly() {
        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(
                    this.getClass(),
                    "Representation releaseUninterruptibly",
                    LogFilterContext.LockRepresentation,
                    getDOM() != null ? getDOM().getUser() : null);
        }
        if (_semaphore != null) {
            _semaphore.release();
        }
    }

    public XPathEncoder.ComponentKey correctXPath(String componentID) {
        return correctXPath(this.getDOM(), componentID);
    }

    // A null ID gives a null key. Otherwise the client prefix is stripped by extractXPathElements,
    // and the rest is decoded by the DOM's XPath encoder into model and context.
    public static XPathEncoder.ComponentKey correctXPath(Document dom, String componentID) {
        XPathEncoder.ComponentKey compKey = null;
        if (componentID != null) {
            String[] elems = extractXPathElements(componentID);
            componentID = elems[1];
            compKey = dom.getXPathEncoder().decode(componentID);
        }

        return compKey;
    }

    /**
     * extracts from a given XPath generated by the frontend all components used
     * to identify a component
     */
    public static String[] extractXPathElements(String componentID) {

        // Returns the prefix that was stripped (null when nothing changed, compared
        // case-insensitively) and the cleaned ID.
        String origComponentID = componentID;

        String[] result = new String[2];
        String delimiter = "{xsi:type=";
        int index = componentID.indexOf(delimiter);

        // An "{xsi:type=...}" part is cut out together with the one character after its "}".
        // Example: "JIDa{xsi:type=T}_b" becomes "JIDab".
        if (index != -1) {
            String rest = componentID.substring(index, componentID.length());
            componentID = componentID.substring(0, index);
            rest = rest.substring(rest.indexOf("}") + 2, rest.length());
            componentID = componentID + rest;
        }

        // IDs not starting with "JID" lose one known prefix. For "option_" the text up to the next
        // underscore goes too, so "option_3_JID12" becomes "JID12", and "div_JID5" becomes "JID5".
        if (!componentID.startsWith("JID")) {
            // CLEANING PLAIN FIELDS
            if (componentID.startsWith("multiple_")) {
                componentID = componentID.substring("multiple_".length());
            } else if (componentID.startsWith("option_")) {
                componentID = componentID.substring("option_".length());
                componentID = componentID.substring(componentID.indexOf("_") + 1);
            } else if (componentID.startsWith("div_")) {
                componentID = componentID.substring("div_".length());
            } else if (componentID.startsWith("select_")) {
                componentID = componentID.substring("select_".length());
            } else if (componentID.startsWith("choice_")) {
                componentID = componentID.substring("choice_".length());
            }
        }

        if (origComponentID != null && origComponentID.equalsIgnoreCase(componentID)) {
            result[0] = null;
        } else {
            result[0] = origComponentID.replace(componentID, "");

        }
        result[1] = componentID;

        return result;
    }

    /**
     * Sets the target names.
     * 
     * @param targetFrame
     *            The name of the target frame.
     * @param targetPath
     *            The docid of the target.
     */
    private void setTargets(String targetFrame, String targetPath) {
        // Null arguments keep the current values, so callers can pass only the target they want to
        // change.
        if (targetFrame != null) {
            this._brirelinTargetFrame = targetFrame;
        }
        if (targetPath != null) {
            this._brirelinTargetPath = targetPath;
        }
    }

    /**
     * use the possibility of the user to set a value
     * 
     * @param request
     *            The current user request
     * @return The XML representation of HTML code parts
     */
    public String performDialogAction(HttpServletRequest request) {

        // Opens the dialog of an HTMLAction for the "source" node and returns its HTML with the
        // listener's updates. "validateOnClose" is stored on the root for performDialogOKAction to
        // read. The permit is taken only after the parameters are read. Any Throwable is logged
        // and gives null.
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "source"));
        String actionclass = BrireLinSession.getParameter(request, "actionclass");
        String typeAheadValue = BrireLinSession.getParameter(request, "typeAheadValue");
        String modal = BrireLinSession.getParameter(request, "modal");
        String node = BrireLinSession.getParameter(request, "node");
        String showOK = BrireLinSession.getParameter(request, "showOK");
        String showCancel = BrireLinSession.getParameter(request, "showCancel");

        String templateName = BrireLinSession.getParameter(request, "template");
        String useJQueryParam = BrireLinSession.getParameter(request, "useJQuery");

        Boolean addElementIfList = StringUtil.isTrue(BrireLinSession.getParameter(request, "addElementIfList"));

        String xpath = null;
        Type context = null;

        if (compKey != null) {
            xpath = compKey.getModelKey();
            context = compKey.getContextModel();
        }
        boolean validateOnClose = false;
        if (BrireLinSession.getParameter(request, "validateOnClose") != null) {
            validateOnClose = StringUtil.isTrue(BrireLinSession.getParameter(request, "validateOnClose"));
        }
        this.getDOM().getRootType().putClientProperty("validateOnClose", validateOnClose);

        boolean useJQuery = false;
        boolean isModal = false;
        if (modal != null && "true".equals(modal)) {
            isModal = true;
        }

        if (useJQueryParam != null && "true".equals(useJQueryParam)) {
            useJQuery = true;
        }

        acquireUninterruptibly();

        try {
            Type sourceType = getType(xpath);

            // if dialog has no reference to a xpath use root instead
            if (sourceType == null) {
                sourceType = getDOM().getRootType();
            } else if (sourceType.getParent() != null && sourceType.getParent().isList()) { // special
                                                                                            // case
                                                                                            // with
                                                                                            // emulated
                                                                                            // list
                Type listType = sourceType.getParent();
                Visualizer listTypeVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(listType);
                if (listTypeVisualizer instanceof ListVisualizer) {
                    ((ListVisualizer) listTypeVisualizer).selectType(sourceType);
                }
            }

            HTMLAction action = getDOMHandler().getUserAction(sourceType, actionclass);
            if (action == null) {
                return null;
            }

            // A "node" parameter marks a nested dialog: the node and the "addElementIfList" flag
            // go on the source node, and "nestedDialog" goes on the root.
            if (node != null) {
                sourceType.putClientProperty("node", node);
                this.getDOM().getRootType().putClientProperty("nestedDialog", true);
                sourceType.putClientProperty("addElementIfList", addElementIfList);
            }

            action.perform(sourceType, sourceType, null);

            setMDISessionResistent(true);

            AJAXHTMLResponse responseListener = AbstractAJAXHTMLResponse.createResponseListener(sourceType);
            StringBuffer htmlContent = action.getHTMLContent(sourceType, typeAheadValue, request);

            StringBuffer comment = responseListener.serializeToHMLResponseAsComment();
            // An action without HTML content returns only the serialized client updates, and no
            // dialog frame is built.
            if (htmlContent == null || htmlContent.length() == 0) {
                return comment.toString();
            }

            StringBuffer htmlHelpContent = action.getHTMLHelpContent(sourceType, typeAheadValue, request);

            // Make a div around
            DialogControlDiv dialogFrame = new DialogControlDiv(getWebAppContext(), null, actionclass, sourceType,
                    context, htmlContent, htmlHelpContent, isModal, templateName, useJQuery);

            // OK and Cancel are shown unless their parameter is present and is not "true",
            // compared case-insensitively.
            dialogFrame.setShowOK(showOK == null || showOK.equalsIgnoreCase("true"));
            dialogFrame.setShowCancel(showCancel == null || showCancel.equalsIgnoreCase("true"));

            return dialogFrame.printHTML(request, sourceType, context, false, false) + comment;
        } catch (Throwable t) {
            LogRegistry.getInstance().warn(this.getClass(),
                    "Unable to execute action (" + actionclass + ") properly. Reason: " + t.getLocalizedMessage());
            return null;
        } finally {
            releaseUninterruptibly();
        }
    }

	// Closes a dialog with OK. A session dialog registered under the key's component ID handles
	// the request alone. Otherwise the action is resolved on the parent list for an emulated-list
	// item and performOK receives the value, which "selectionInfo" replaces when it is not empty.
	// The response is always the listener's serialization from the inner finally block.
	@Deprecated
	public StringBuffer performDialogOKAction(HttpServletRequest request) {
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "source"));
        String xpath = compKey.getModelKey();
        String contextXPath = compKey.getContextKey();

        String actionclass = BrireLinSession.getParameter(request, "actionclass");
        String value = BrireLinSession.getParameter(request, "value");
        String selectionInfo = BrireLinSession.getParameter(request, "selectionInfo");

        StringBuffer response = null;

        BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
        ShowDialogAction dialog = session.getDialog(compKey.getCompID());
        acquireUninterruptibly();

        try {
            Type type = getType(xpath);

            // if dialog has no reference to a xpath use root instead
            if (type == null) {
                type = getDOM().getRootType();
            }

            boolean validateOnClose = false;
            if (this.getDOM().getRootType().getClientProperty("validateOnClose") != null) {
                validateOnClose = (Boolean) this.getDOM().getRootType().getClientProperty("validateOnClose");
            }

            if (dialog != null) {
                response = dialog.perform(request);
                return response;
            }

            if (selectionInfo != null && selectionInfo.length() > 0) {
                value = selectionInfo;
            }
            AJAXHTMLResponse responseListener = AbstractAJAXHTMLResponse.createResponseListener(type);

            try {
                Type actionType = type;
                if (!type.isList() && type.getParent() != null && type.getParent().isList()) {
                    actionType = type.getParent();
                }

                HTMLAction action = this.getDOMHandler().getUserAction(actionType, actionclass);
                action.performOK(type, value);

                // Without validation on close, the client is told to close the dialog at once and
                // the nested-dialog mark is cleared.
                if (!validateOnClose) {
                    AbstractAJAXHTMLResponse.callBrowserScript(type, new StringBuilder()
                            .append("closeDialogIfValid( true ,").append(JSONObject.quote(xpath)).append(",")
                            .append(true).append(")")
                            .toString());
                    this.getDOM().getRootType().putClientProperty("nestedDialog", false);
                }

                // A node opened from a simple pop-up gets the action's display value as a property
                // change, so the client field shows it directly.
                boolean comesFromSimplePopUp = type.getClientProperty("simplePopUp") != null;
                if (comesFromSimplePopUp) {// set the value directly
                    responseListener.getPropertyChanges().add(
                            new PropertyChangeEvent(type, "propertyChange", null, action
                                    .getDisplayValue()));
                }

                Visualizer typeVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(type);
                if (!type.isList() && type.getParent() != null && type.getParent().isList()) {
                    typeVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(type.getParent());
                    type = type.getParent();
                }

                if (typeVisualizer instanceof AbstractListView) {
                    AbstractAJAXHTMLResponse.updateRepresentation(type);
                }
            } catch (Throwable t) {
                LogRegistry.getInstance().warn(
                        this.getClass(),
                        "Unable to execute OK action (" + actionclass + ") properly. Reason: "
                                + t.getLocalizedMessage());
            } finally {
                response = responseListener.serializeToHMLResponse();
            }
        } finally {
            releaseUninterruptibly();
        }
        return response;
    }

    // Turns a missing dialog or a null result into an empty buffer, so callers can append the
    // result without a null check.
    public static StringBuffer performDialogAction(HttpServletRequest request, ShowDialogAction dialog) {
        StringBuffer response = null;
        if (dialog != null) {
            response = dialog.perform(request);
        }
        if (response == null) {
            return new StringBuffer();
        }
        return response;
    }

    // Cancels a dialog. A session dialog for the source key handles the request alone. Otherwise
    // the nested-dialog mark is cleared and the action's performCancel runs. An emulated-list item
    // is replaced by its parent list, whose representation is then refreshed. Failures are logged,
    // and the response may then be null.
    public StringBuffer performDialogCancelAction(HttpServletRequest request) {

        String xpath = null;
        String compID = BrireLinSession.getParameter(request, "source");
        XPathEncoder.ComponentKey compKey = null;
        if (compID != null) {
            compKey = correctXPath(compID);
            if (compKey != null) {
                xpath = compKey.getModelKey();
            }
        }

        StringBuffer response = null;

        String actionclass = BrireLinSession.getParameter(request, "actionclass");
        BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
        ShowDialogAction dialog = compKey != null ? session.getDialog(compKey.getCompID()) : null;
        acquireUninterruptibly();

        try {
            if (dialog != null) {
                response = dialog.perform(request);
                return response;
            }

            boolean updateVisualizer = false;

            try {
                Type type = getType(xpath);

                // if dialog has no reference to a xpath use root instead
                if (type == null) {
                    type = getDOM().getRootType();
                }
                this.getDOM().getRootType().putClientProperty("nestedDialog", false);

                if (!type.isList() && type.getParent() != null && type.getParent().isList()) {
                    type = type.getParent();
                    updateVisualizer = true;
                }

                HTMLAction action = this.getDOMHandler().getUserAction(type, actionclass);

                AJAXHTMLResponse responseListener = AbstractAJAXHTMLResponse.createResponseListener(type);

                try {
                    action.performCancel();
                    if (updateVisualizer) {
                        AbstractAJAXHTMLResponse.updateRepresentation(type);
                    }

                } finally {
                    response = responseListener.serializeToHMLResponse();
                }

            } catch (Throwable t) {
                LogRegistry.getInstance().warn(
                        this.getClass(),
                        "Unable to execute OK action (" + actionclass + ") properly. Reason: "
                                + t.getLocalizedMessage());
            }
        } finally {
            releaseUninterruptibly();
        }
        return response;
    }

    public StringBuffer performDialogCloseAction(HttpServletRequest request) {
        return null;
    }

    /**
     * reset the form.
     */
    public StringBuffer performResetForm(HttpServletRequest request) {
        // Resets the node named by "xpath", or by "source" when that is missing, with the root as
        // fallback. The reset node gets a "callJavaScriptFunction" event, so the client runs
        // initWatermark(). A session dialog found under the model xpath handles the request
        // instead.
        String id = BrireLinSession.getParameter(request, "xpath");
        if (id == null) {
            id = BrireLinSession.getParameter(request, "source");
        }
        XPathEncoder.ComponentKey compKey = correctXPath(id);
        String xpath = compKey.getModelKey();
        String contextXPath = compKey.getContextKey();

        StringBuffer response = null;

        BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
        ShowDialogAction dialog = session.getDialog(xpath);
        acquireUninterruptibly();

        try {
            if (dialog != null) {
                response = dialog.perform(request);
                return response;
            }

            Type type = getType(xpath);

            // if dialog has no reference to a xpath use root instead
            if (type == null) {
                type = getDOM().getRootType();
            }

            AJAXHTMLResponse responseListener = AbstractAJAXHTMLResponse.createResponseListener(type);

            try {
                DOMHelper.resetType(type, false);

                ActionPerformEvent event = new ActionPerformEvent(type, type.getXPathLocation(),
                        "callJavaScriptFunction", new String[] { "initWatermark();" });

                responseListener.actionPerformed(event);
            } catch (Throwable t) {
                LogRegistry.getInstance().warn(
                        this.getClass(),
                        "Unable to execute reset form (" + xpath + ") properly. Reason: "
                                + t.getLocalizedMessage());
            } finally {
                response = responseListener.serializeToHMLResponse();
            }
        } finally {
            releaseUninterruptibly();
        }
        return response;
    }

    /**
     * Builds and returns the HTML content of the actual form (JAX DOM).
     * 
     * @param request
     *            {@link HttpServletRequest}
     * @return The HTML content of the form as {@link String}.
     */
    @Override
    public String getStream(HttpServletRequest request) {
        // Without a DOM the error page from the "Error.html" template is returned; otherwise the
        // whole main div is printed from the root with its stored banner setting.
        if (getDOM() == null) {
            return getErrorPage(request, "Not able to create form.");
        }

        MainDiv mainDiv = (MainDiv) getMainFrame();
        return mainDiv.printHTML(request, this.getDOM().getRootType(), null, false, false, mainDiv.isShowingInfoBanner());
    }

    // The template is chosen per mandant name and filled with style variables and the message; any
    // failure gives null.
    private String getErrorPage(HttpServletRequest request, String message) {
        try {
            String mandantName = BrireLinServletAdapter.getMandantName(request);
            Template template = TemplateHelper.getTemplate(mandantName, "Error.html");
            HashMap data = new HashMap();
            BrireLinServletAdapter.addStyleFTLVars(mandantName, request, data);
            data.put("message", message);
            return TemplateHelper.process(request, template, data, null);
        } catch (Throwable t) {
            return null;
        }
    }

    // Runs a user action under the semaphore with a listener created beforehand, so the listener
    // records the action's model changes. Those updates are appended to the result only while the
    // DOM is still alive after the action.
    public ResultObject performUserActionWithResponse(String userAction, HttpServletRequest request,
            HttpServletResponse httpResponse) {

        ResultObject resultObj = null;
        acquireUninterruptibly();
        try {
            Type holder = getDOMHandler().getDOM().getRootType();
            AJAXHTMLResponse ajaxResponse = AbstractAJAXHTMLResponse.createResponseListener(holder);
            resultObj = getDOMHandler().performUserAction(userAction, request, httpResponse);

            if (resultObj != null && getDOM() != null && !getDOM().isReleased()) {
                resultObj.appendResultActions(ajaxResponse.serializeToHMLResponseAsComment().toString());
            }
        } finally {
            releaseUninterruptibly();
        }

        return resultObj;
    }

    /**
     * Use {@link HTMLJAXFrontDOMRepresentation#performVisualizerAction(String, HttpServletRequest, HttpServletResponse)}
     * instead.
     */
    @Deprecated
    public String performVisualizerAction(String userAction, HttpServletRequest request) {
        return performVisualizerAction(userAction, request, null);
    }

    // Under the semaphore, a result marked as plain HTML with an object returns that object's
    // text; otherwise its result actions are returned. An empty string becomes null.
    public String performVisualizerAction(String userAction, HttpServletRequest request, HttpServletResponse response) {
        String result = null;
        acquireUninterruptibly();
        try {
            ResultObject resultO = getDOMHandler().performVisualizerAction(userAction, request, response);
            if (resultO.getObject() != null && resultO.usePlainHTML()) {
                result = resultO.getObject().toString();
            } else {
                result = resultO.getResultActions();
            }

        } finally {
            releaseUninterruptibly();
        }
        if (result != null && result.length() > 0) {
            return result.toString();
        }
        return null;
    }

    // Runs a user action without taking the semaphore. If the handler committed the HTTP response,
    // the result goes back unchanged and may be null. PDF, CSV and any MIME type containing "/xml"
    // (for example "text/xml") get no client actions, and the listener is released. Other types
    // get the listener's updates when the DOM is alive.
    public ResultObject performUserAction(String userAction, HttpServletRequest request, HttpServletResponse response) {
        Type holder = getDOMHandler().getDOM().getRootType();
        AJAXHTMLResponse ajaxResponse = AbstractAJAXHTMLResponse.createResponseListener(holder);
        ajaxResponse.setOriginAction(userAction);
        ResultObject result = getDOMHandler().performUserAction(userAction, request, response);
        // if the user action has committed the response nothing else is sent to
        // the client
        if (!response.isCommitted()) {
            if (result == null) {
                result = new ResultObject();
            }
            String mimeType = BrireLinServletAdapter.getMimeType(request);
            if (mimeType.equals("application/pdf") || mimeType.equals("text/comma-separated-values")
                    || mimeType.indexOf("/xml") >= 0) {
                ajaxResponse.doRelease();
                return result;
            }
            if (getDOM() != null && !getDOM().isReleased()) {
                result.appendResultActions(ajaxResponse.serializeToHMLResponseAsComment().toString());
            }
        }
        return result;
    }

    // Delegates straight to the handler, without a lock or a response listener.
    public ResultObject performUserActionWithPopUp(String userAction, HttpServletRequest request,
            HttpServletResponse response) {
        ResultObject result = getDOMHandler().performUserAction(userAction, request, response);

        return result;
    }

    /**
     * called to execute a rule for a certain element. The element must be set,
     * the rule is performed on
     */
    public ResultObject performRule(HttpServletRequest request) {
        // Applies the global rule named by "id" to the node at "xpath", but only when the
        // controller accepts the rule's integrity. The returned result is always a new, empty
        // ResultObject.
        ResultObject result = new ResultObject();
        String ruleID = BrireLinSession.getParameter(request, "id");
        XPathEncoder.ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
        String xpath = compKey.getModelKey();
        Type sourceType = this.getDOM().getType(xpath);
        Rule gRule = this.getDOM().getGlobalRule(ruleID);
        if (this.getDOM().getController().checkRuleIntegrity(gRule)) {
            gRule.apply(sourceType, null);
        }

        return result;
    }

    @Override
    public String getName() {
        // The name is the tree label of the root's style.
        return this.getDOM().getRootType().getStyle().getTreeLabelText();
    }

    @Override
    public boolean isReleased() {
        // Also reports released when the DOM has been released, even if the representation itself
        // has not.
        boolean released = super.isReleased();
        if (this.getDOM() != null && this.getDOM().isReleased()) {
            released = true;
        }
        return released;
    }

    // Sets a simple field's value from the client and returns client actions. The "isUserUpdate"
    // client property is set during the update and removed at its end. After the value is set, the
    // button states are checked again and every open dialog updates its buttons.
    public static StringBuffer updateSimpleValue(DOMActionController domActionController, SimpleType simpleType,
            Type ctxType, String newValue, EventSource eventSource) {

        simpleType.putClientProperty("isUserUpdate", true);
        StringBuffer response = new StringBuffer();

        StyleDefinition style = simpleType.getStyle(ctxType);

        // selecting "*" shows the free text field
        if (style.isEnumeration()) {

            // An enumeration value starting with "None_" means no value. With a dynamic free-text
            // field, "*" stores null and shows the "_freetext" field, while a null value hides it.
            // Example: "None_1" becomes null and hides the free-text field.
            if (newValue != null && newValue.startsWith("None_")) {
                newValue = null;
            }

            if (style.isEnumerationWithDynamicFreeText()) {

                if ("*".equals(newValue)) {
                    newValue = null;
                    response.append(AbstractAJAXHTMLResponse.createClientResponseAction(
                            "uiAction", "setVisible",
                            XPathEncoder.encode(simpleType, ctxType) + "_freetext", "true"));
                } else if (newValue == null) {
                    response.append(AbstractAJAXHTMLResponse.createClientResponseAction(
                            "uiAction", "setVisible",
                            XPathEncoder.encode(simpleType, ctxType) + "_freetext", "false"));
                }

            }
        }

        // For a non-empty value with a code set, the help page for the DOM's language, the code
        // set and the value is looked up. Its URL is made relative to the DOM's "urlBase" client
        // property and sent as "showCodeSetHelp". Nothing is sent without a base or a relative
        // URI.
        if (style.hasCodeSetName()) {
            String codeset = style.getCodeSetName();
            if (codeset != null && newValue != null && !newValue.equals("")) {
                URL codeSetURL = CodeTables.getCodeSetURL(simpleType.getDOM().getSchema(),
                        style.getCodeSetLocation());
                URL htmlHelpContent = CodeTables.getCodeSetHelpURL(codeSetURL, simpleType.getDOM().getLanguage(),
                        codeset, newValue);
                if (htmlHelpContent != null) {
                    URL urlBase = URLHelper
                            .getUserURL((String) (simpleType.getDOM().getClientProperty("urlBase")));
                    if (urlBase != null) {
                        URI relativeURI = URLHelper.relativize(urlBase, htmlHelpContent);
                        if (relativeURI != null) {
                            response.append(AbstractAJAXHTMLResponse.createClientResponseAction(
                                    "uiAction", "showCodeSetHelp",
                                    XPathEncoder.encode(simpleType, ctxType), relativeURI.toString()
                                    ));
                        }
                    }
                }

            }
        }

        // An HTML visualizer sets the value through the view, so the view stays in step; without
        // one the value is set on the type directly in its context.
        Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(simpleType, ctxType);
        if (visualizer != null && visualizer instanceof HTMLVisualizer) {
            ((HTMLVisualizer) visualizer).setModelValue(newValue, eventSource);
        } else {
            simpleType.setValue(eventSource, newValue, false, true, null, ctxType);
        }

        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(HTMLJAXFrontDOMRepresentation.class, "AJAX ACTION: " + response);
        }

        domActionController.checkButtonControlState(true); // Reset button state
        updateDialog(domActionController, simpleType);

        simpleType.removeClientProperty("isUserUpdate");

        return response;
    }

    // The dialogs come from the representation that the controller's handler points to, and each
    // one updates its button state.
    public static void updateDialog(DOMActionController domActionController, Type aType) {
        List<ShowDialogAction> dialogs = domActionController.getDOMHandler().getRepresentation().getDialogs();
        for (int d = 0; d < dialogs.size(); d++) {
            dialogs.get(d).handleButtonUpdate();
        }
    }

    @Override
    public void performAction(Document dom, String actionName, HttpServletRequest request,
            HttpServletResponse response) {
    }

    // True only when a session exists and lists this representation among those to release after
    // the request; a null session gives false.
    public static boolean isPostReleasing(BrireLinSession session, RepresentationUnit formRepresentation) {
        return session != null && session.getPostReleaseRepresentations().contains(formRepresentation);
    }

    public String getTemplateName() {
        return _templateName;
    }

    public void setTemplateName(String templateName) {
        this._templateName = templateName;
    }

    public String getHTMLTarget() {
        return _targetHTML;
    }

    public void setHTMLTarget(String targetHTML) {
        this._targetHTML = targetHTML;
    }

    // Only search handlers are stored as the session's last representation.
    public void doCache(HttpServletRequest request) {
        if (getDOMHandler().isSearch()) {
            BrireLinServletAdapter.getBrireLinSession(request, false).storeLastRepresentation(this, null);
        }
    }

    // Builds the search page. The root form is the search area, followed by the results or an
    // empty buffer, plus the search action name, the DOM ID, the server base, the image base and
    // style variables. An invisible root hides both the clear-filter control and the page. The
    // handler must be an ISearchHandler, and the navigation, when present, is prepended. Errors
    // are logged and the partial HTML is returned.
    public static String serializeSearchRepresentation(HttpServletRequest request,
            HTMLJAXFrontDOMRepresentation domRepresentation, StringBuffer searchDivResult) {
        StringBuilder htmlResponse = new StringBuilder();
        String mandantName = domRepresentation.getDOMHandler().getUser().getMandantName();
        try {

            String searchDivContent = domRepresentation.printRootForm(request, null);
            String clearFilterStyle = "";
            if (!domRepresentation.getDOM().getRootType().getStyle().isVisibleAtRuntime()) {
                clearFilterStyle = "display:none;";
            }

            Template template = TemplateHelper.getTemplate(domRepresentation.getUser(), domRepresentation
                    .getTemplateName());

            HashMap data = new HashMap();
            data.put("actionName", ((ISearchHandler) domRepresentation.getDOMHandler()).getSearchActionName());
            data.put("clearFilterStyle", clearFilterStyle);
            data.put("domId", domRepresentation.getId());
            data.put("searchDivContent", searchDivContent != null ? searchDivContent : "");
            data.put("searchDivResult", searchDivResult == null ? new StringBuffer() : searchDivResult);
            data.put("serverBase", BrireLinSession.getAbsoluteServletLocation(null));
            BrireLinServletAdapter.addStyleFTLVars(mandantName, request, data);

            data.put("imageBase", BrireLinServletAdapter.getImageBase(request));
            if (!domRepresentation.getDOM().getRootType().getStyle().isVisibleAtRuntime()) {
                data.put("display", "none");
            }
            // File mode is flagged only for a system-authorized user on the form with ID
            // "FORM_RESOURCES_FORM", compared case-insensitively.
            boolean showFileModeInfo = domRepresentation.getDOMHandler().getUser().isSystemAuthorized()
                    && "FORM_RESOURCES_FORM".equalsIgnoreCase(
                            domRepresentation.getDOMHandler().getFormID());

            data.put("isFileMode", showFileModeInfo);

            htmlResponse.append(domRepresentation.getNavigation() != null ? (Object) domRepresentation.getNavigation()
                    : "");

            htmlResponse.append(TemplateHelper.process(request, template, data, null));
        } catch (Exception ex) {
            LogRegistry.getInstance().error(HTMLJAXFrontDOMRepresentation.class, ex);
        }
        return htmlResponse.toString();
    }

    // The language changes only when both a handler and its DOM exist; refresh then builds a new
    // main frame.
    public void setLanguage(String language) {
        DOMHandler domHandler = this.getDOMHandler();
        if (domHandler != null) {
            Document dom = domHandler.getDOM();
            if (dom != null) {
                domHandler.setLanguage(language);
                refresh();
            }
        }
    }

    public void setOriginDomID(String originDOMId) {
        this._originDOMId = originDOMId;
    }

    @Override
    public String getOriginDomId() {
        return _originDOMId;
    }

    // The block is passed to the DOM first, then recorded by the superclass under the same owner.
    @Override
    public synchronized void setReleaseBlocked(String blockOwner, boolean blocked) {
        if (_DOM != null) {
            _DOM.setReleaseBlocked(blockOwner, blocked);
        }
        super.setReleaseBlocked(blockOwner, blocked);
    }

    public boolean renderWithNavigation() {
        return _renderWithNavigation;
    }

    public void setRenderWithNavigation(boolean _hasNavigation) {
        this._renderWithNavigation = _hasNavigation;
    }

	/**
	 * Answers the notes asked for by 3 (getNotes) as a JSON array, else null.
	 */
	public String handleNote(String xpath, HttpServletRequest request, int type) {
		// The data parameter is parsed as JSON before the action is chosen. A node without notes
		// works on a new empty list, so action 2 then changes nothing on the node.
		XPathEncoder.ComponentKey compKey = this.correctXPath(xpath);
		xpath =  compKey.getModelKey();
		
		Type model = this.getType(xpath);
		
		// the JSON as sent: escaping its quotes for HTML would break it
		String dataJSONString = BrireLinSession.getParameter(request, "data", false);
		
		JSONObject dataJSon = new JSONObject(dataJSONString);
		// a type holds no list until its first note
		List<FieldNote> notes = model.getNotes() != null ? model.getNotes() : new ArrayList<FieldNote>();
		
		// 1 adds every entry of the "note" array with one common timestamp and the current user's
		// id, 2 removes and 3 gives the notes listed in "ids". Any other number does nothing.
		switch (type) {
		case 1: // new note
			Date time = new Date(System.currentTimeMillis());
			JSONArray notesJSON = dataJSon.getJSONArray("note");
			
			for (int n = 0; n < notesJSON.length(); n++) {
				JSONObject note = notesJSON.getJSONObject(n);
				model.addNote(new FieldNote(
						model,
						model.getDOM().getUser().getId(),
						note.getString("name"), 
						time, 
						note.getString("text"),
						true
				));
			}
			break;
		case 2:	// delete note
			FieldNote.remove(notes,dataJSon.getJSONArray("ids").toList().toArray());
			break;
		case 3:	// get note
			// Each returned note carries its UUID, user ID, name, an ISO date-time and its text.
			JSONArray result = new JSONArray();
			for (FieldNote note : FieldNote.get(notes,dataJSon.getJSONArray("ids").toList().toArray())) {
				result.put(new JSONObject().put("uuid", note.getUUID()).put("userID", note.getUserID()).put("name", note.getName())
						.put("time", BrireLinDateTools.toISODateTime(note.getDateTime().getTime())).put("text", note.getText()));
			}
			return result.toString();
		default:
			
		}
		return null;
	}
	
	// Shows the note pin dialog for the node at the decoded xpath to the DOM's user.
	public void handleNotePin(String xpath, HttpServletRequest request) {
        XPathEncoder.ComponentKey compKey = this.correctXPath(xpath);
        xpath = compKey.getModelKey();

        Type model = this.getType(xpath);
        
        NotePinDialogContentProvider cp = new NotePinDialogContentProvider(model);
        
        ShowDialogAction.showMessage(model.getDOM().getUser(),cp,null, request);
	}

	@Override
	public IUser getUser() {
		// Null when there is no handler or the handler has no user.
		if (this.getDOMHandler() != null && this.getDOMHandler().getUser() != null) {
			return this.getDOMHandler().getUser();
		}
		return null;
	}


	// Looks the ID up among the session's representations; null for a null ID or for a
	// representation of another class.
	public static HTMLJAXFrontDOMRepresentation getRepresentation(HttpServletRequest request, String repID) {
		if (repID != null) {
			RepresentationUnit aRep = BrireLinServletAdapter.getBrireLinSession(
					request,
					false
			).getSessionRepresentation(repID);
			if (aRep instanceof HTMLJAXFrontDOMRepresentation) {
				return (HTMLJAXFrontDOMRepresentation)aRep;
			}
		}
		return null;
	}

}
