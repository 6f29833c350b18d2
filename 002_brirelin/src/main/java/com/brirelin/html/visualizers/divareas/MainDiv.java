/*
 * Renders the main HTML area of a document by choosing a FreeMarker template (search or main) and
 * filling its data map with the tree, editor, button controls, representation tabs, general error
 * section, layout widths and localized texts. The constructor takes the DOMHandler from the
 * document's "domHandler" client property, and printHTML and its helpers rely on that handler. A
 * tree builder is created on first use and cached, and release() drops it along with the document
 * and handler. _errorsDisplayed is set whenever the error section is rendered and is read by a
 * later printHTML call that passes showErrorsIfAlreadyRendered. The static helpers (workflow
 * button insertion, control bar, error list, tree selection) need no instance.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ErrorRepresentation;
import com.brirelin.html.helper.ErrorHelper;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.HTMLJAXFrontDOMRepresentation;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.RepresentationUnit;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.ErrorHandler;
import com.brirelin.html.servlet.tools.HTMLTypeTreeViewBuilder;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Per-document renderer holding the display flags, the document, its handler and the cached tree
 * builder.
 */
public class MainDiv extends AbstractDivLayout {

  /**
   * Decides whether the general error section is rendered when printHTML gets no explicit
   * showErrorsIfAlreadyRendered value.
   */
  private boolean _showErrorDisplay = true;
  private boolean _showButtonDisplay = true;
  /**
   * Stays null until a printHTML call passes a non-null value; isShowingInfoBanner treats null as
   * false.
   */
  private Boolean _showInfoBanner;
  private Document _dom;
  private DOMHandler _domHandler;
  /**
   * Created lazily by getTree and released in release().
   */
  private HTMLTypeTreeViewBuilder _tree;
  /**
   * Set by getGeneralDOMErrorTemplate to whether its last run found any errors.
   */
  private boolean _errorsDisplayed = false;

  /**
   * With a null document only the flags are stored and no handler is looked up, which is the
   * plain-page case.
   */
  public MainDiv(VisualizerDiv visualizerFrame, Document dom, String webAppContext, String css,
                 boolean showErrorDisplay, boolean showButtonDisplay) {
    super(webAppContext, css);
    _dom = dom;
    _showErrorDisplay = showErrorDisplay;
    _showButtonDisplay = showButtonDisplay;
    // a plain page (MainPlainDiv) has no form
    if (dom == null) {
      return;
    }
    this.setDOMHandler((DOMHandler) dom.getClientProperty("domHandler"));
    // The page-errors-only global setting overrides the showErrorDisplay argument and turns the
    // general error section off.
    if (dom.getGlobalDefinition().usePageErrorsOnly()) {
      _showErrorDisplay = false;
    }
  }

  /**
   * Passes Boolean.FALSE rather than null, so each call through this overload resets the info
   * banner flag to false.
   */
  @Override
  public String printHTML(HttpServletRequest request, Type holder, Type context, boolean noscript,
                          boolean refreshTree) {
    return printHTML(request, holder, context, noscript, refreshTree, Boolean.FALSE);
  }

  /**
   * Passes null for showErrorsIfAlreadyRendered, so _showErrorDisplay alone decides whether errors
   * are shown.
   */
  public String printHTML(HttpServletRequest request, Type holder, Type context, boolean noscript,
                          boolean refreshTree, Boolean showInfoBanner) {
    return printHTML(request, holder, context, noscript, refreshTree, showInfoBanner, null);
  }

  /**
   * Returns the processed template, or null after any exception once the handler's
   * handleRenderingError (if a handler exists) and the log have been called.
   */
  public String printHTML(HttpServletRequest request, Type holder, Type context, boolean noscript,
                          boolean refreshTree, Boolean showInfoBanner, Boolean showErrorsIfAlreadyRendered) {
    try {
      IUser user = holder.getDOM().getUser();
      ResourceInfo resourceInfo = ResourceInfo.getResourceInfoFrom(holder.getDOM());
      // System forms load their template from the "SYSTEM" set, and the form ID, when known, is
      // also passed to the template lookup.
      boolean isSystemInternalForm = resourceInfo != null && resourceInfo.isSystemForm();
      String formClass = (resourceInfo != null && resourceInfo.isUsingFormDefinition()) ? "jax-form" : "";
      String templateName;
      if (getDOMHandler().isSearch()) {
        templateName = "SearchMain.html";
      } else {
        templateName = "Main.html";
      }

      String formID = null;
      if (resourceInfo != null && resourceInfo.getFormID() != null) {
        formID = resourceInfo.getFormID();
      }

      Template template = TemplateHelper.getTemplate(user, null, templateName, isSystemInternalForm ? "SYSTEM" : null, formID);
      HashMap data = new HashMap();

      String representationDIV = "";
      String repDisplay = "";
      // Representation tabs are built only when the session shows MDI for this app context;
      // otherwise the tab area is hidden with display:none.
      BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
      if (session.showMDI(holder.getDOM().getAppContext())) {
        representationDIV = getRepresentations(request);
      } else {
        repDisplay = "display:none";
      }

      String treeDIV = "";
      if (holder.getGlobalDefinition().isShowingTree()) {
        treeDIV = buildHTMLTypeTree();
      }

      String controlsDIV = "";
      String[][] controls = getControls(request, holder.getDOM(), resourceInfo);
      // Runs before getEditor, so the editor is rendered after the handler's editable state has
      // been handled.
      DOMHandler.handleDocumentEditable(this.getDOMHandler());
      String editorDIV = getEditor(data, request, holder, context, showInfoBanner);

      // With the editor panel shown, workflow markers in the editor are replaced by button HTML;
      // when a custom workflow control marker is present, the handler rewrites the editor and the
      // separate controls bar is emptied.
      if (holder.getDOM().getGlobalDefinition().isShowingEditorPanel()) {
        controlsDIV = getDOMHandler().createControlsString(controls);
        editorDIV = insertWorkflowButtonImplementation(editorDIV, controls, getDOMHandler().getRegisteredWorkflowIDs());

        boolean hasControlMarker = holder.getDOM().getDOMHandler().hasCustomWorkflowControl(editorDIV);
        if (hasControlMarker) {
          editorDIV = holder.getDOM().getDOMHandler().handleWorkflowControlMarker(editorDIV);
          controlsDIV = "";
        }
      }

      // Public forms get an empty status bar div appended after the controls.
      Boolean isPublicForm = (Boolean) holder.getDOM().getClientProperty("isPublicForm");
      if (isPublicForm != null && isPublicForm) {
        controlsDIV += "<div id=\"div_statusBar\"></div>";
      }

      String treeWidth = "30%", useTree = "true", editorWidth = "width: 69%";

      // a divider location below 1 is a fraction of the width, otherwise a pixel value
      double widthTree = holder.getDOM().getGlobalDefinition().getDividerLocation();
      if (widthTree < 1) {
        treeWidth = String.valueOf((int)(widthTree * 100)) + "%";
        editorWidth = "width: " + String.valueOf(99 - (int)(widthTree * 100)) + "%";
      } else {
        treeWidth = widthTree + "px";
        editorWidth = "";
      }

      boolean showTree = holder.getGlobalDefinition().isShowingTree();

      String treeControlStyle = "";
      // Carries the raw divider value, e.g. "split-me {barPos: '0.25'}", and is cleared when the
      // tree is hidden.
      String splitterClass = "split-me {barPos: '" + widthTree + "'}";

      // Without a tree, the tree column shrinks to 0% and is hidden, the editor takes full width
      // and formRole is never put into the data.
      if (!showTree) {
        treeWidth = "0%;display:none";
        editorWidth = "width: 100%";
        treeControlStyle = "display:none";
        useTree = "false";
        splitterClass = "";
      } else {
        data.put("formRole", "role=\"form\"");
      }

      // A null argument keeps the banner state left by an earlier call.
      if (showInfoBanner != null) {
        this._showInfoBanner = showInfoBanner;
      }

      if (holder.getDOM().getUser().isInA11yMode()) {
        data.put("a11ModeState", "checked");
      }

      String serverBase = BrireLinSession.getAbsoluteServletLocation(null);


      String imageBase = BrireLinSession.getImageLocation(request, "");


      // This runs after the status bar was appended, so turning button display off also removes
      // the public-form status bar.
      if (!_showButtonDisplay) {
        controlsDIV = "";
      }
      
      // The doValidate client property is one-shot: the document is validated once and the flag
      // removed, so the next render does not validate again.
      if (holder.getClientProperty("doValidate") != null){
        holder.getDOM().validate();
        holder.removeClientProperty("doValidate");
      }
      
      // The title comes from the "linkTitle" client property, otherwise from the resource names in
      // the document's language; with neither, the title element is hidden by style.
      String linkTitle = (String) holder.getDOM().getClientProperty("linkTitle");
      
      if (linkTitle == null && resourceInfo != null) {
        if (resourceInfo.getNames() != null) {
          linkTitle = resourceInfo.getNames().get(holder.getDOM().getLanguage());
        }
      }     
          
      String linkDescription = null;
      if (resourceInfo != null && resourceInfo.getDescription() != null) {
        linkDescription = resourceInfo.getDescription().get(holder.getDOM().getLanguage());
      }
      
      if (linkTitle != null){
        data.put("mainViewTitle", linkTitle);
        data.put("mainViewTitleStyle", "");
      } else {
        data.put("mainViewTitleStyle", "display: none;");
      }
      
      if (linkDescription != null){
        data.put("mainViewDesc", linkDescription);
        data.put("mainViewDescStyle", "");
      } else {
        data.put("mainViewDescStyle", "display: none;");
      }
      
      String stateInfo = (String) holder.getDOM().getClientProperty("stateInfo");

      if (stateInfo != null) {
        data.put("stateInfo", stateInfo);
      }

      String sessionInfo = "";

      // The timeout notice is rendered only for anonymous users; a template failure is printed and
      // leaves it empty without stopping the page.
      try {
        if (user.isAnonymousUser()) {
          sessionInfo = TemplateHelper.process(request, TemplateHelper.getTemplate(user, "SessionTimeoutInfo.html"), null, null);
        }
      } catch (TemplateException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

      data.put("SESSION_TIMEOUT_INFO", sessionInfo);
      data.put("TARGET_SERVLET", LinkHelper.getTargetServlet(request));
      data.put("TARGET_APP", LinkHelper.getTargetApp(request, holder.getDOM().getAppContext()));

      char groupSep = holder.getDOM().getGlobalDefinition().getGroupingSeparator();
      char decSep = holder.getDOM().getGlobalDefinition().getDecimalSeparator();

      // The grouping separator is escaped for JavaScript before going into the template, while the
      // decimal separator goes in as a char.
      data.put("thousandSep", StringUtil.escapeJavaScript(String.valueOf(groupSep)));
      data.put("decimalDel", decSep);
      data.put("formClass", formClass);
      data.put("splitterClass", splitterClass);
      data.put("treeWidth", treeWidth);
      data.put("useTree", useTree);
      data.put("editorWidth", editorWidth);
      data.put("buttonDisplay", getButtonDisplay());
      data.put("representationDisplay", repDisplay);
      data.put("noscript", AbstractDivArea.getNoScriptHTML(request, user, null));
      data.put("div_representation", representationDIV);
      data.put("div_tree", treeDIV);
      data.put("editorCSS", showTree ? "jax-editor jax-editor-tree-border" : "jax-editor");
      data.put("div_editor", editorDIV);
      // Replaces the "domId" value getEditor put earlier (a URL parameter form) with the plain
      // document ID.
      data.put("domId", holder.getDOM() != null ? String.valueOf(holder.getDOM().getDocumentID()) : "");
      data.put("div_controls", controlsDIV == null ? "" : controlsDIV);

      
      String generalDOMErrorsDiv = "";
      // An explicit value shows errors only when it is true and the previous render found errors;
      // with null, _showErrorDisplay decides. Rendering the section updates _errorsDisplayed
      // again.
      if (showErrorsIfAlreadyRendered != null)
      {
        if (showErrorsIfAlreadyRendered == true && this._errorsDisplayed)
          generalDOMErrorsDiv = getGeneralDOMErrorTemplate(request);
      }
      else
      {
        if (_showErrorDisplay)
         generalDOMErrorsDiv = getGeneralDOMErrorTemplate(request);
      }
      
      data.put("generalDOMErrors", generalDOMErrorsDiv);

      data.put("imageBase", imageBase);
      data.put("serverBase", serverBase);
      data.put("templateStart", "startTmpl");
      data.put("templateEnd", "endTmpl");
      data.put("treeControlStyle", treeControlStyle);
      data.put("SHOW_TREE", String.valueOf(showTree));
      data.put("shortcutConfig", holder.getDOM().getGlobalDefinition().getShortcutKeyConfiguration() != null ? holder.getDOM().getGlobalDefinition().getShortcutKeyConfiguration() : "");
      data.put("keyBindings", holder.getDOM().getGlobalDefinition().getKeyBindings() != null ? holder.getDOM().getGlobalDefinition().getKeyBindings() : "");


      holder.getDOM().getXPathEncoder();
      // The focus target is "div_" followed by the encoded XPath of the document's root type.
      String xpath = XPathEncoder.encode(holder.getDOM().getRootType());
      data.put("focusTargetId", "div_" + xpath);

      BrireLinServletAdapter.addStyleFTLVars(holder.getDOM().getAppContext(), request, data);

      // The visualizer-initialized event is fired only with a tree and before the template is
      // processed.
      if (showTree) {
        holder.getDOM().fireDOMChanged(DOMChangeEvent.DOM_VISUALIZER_INITIALIZED(holder), true);
      }
     
      String xhtmlForm = TemplateHelper.process(request, template, data, holder.getDOM());
      return xhtmlForm;
    } catch (Exception ex) {
      if (holder.getDOM().getDOMHandler() != null) {
        holder.getDOM().getDOMHandler().handleRenderingError(ex);
      }

      LogRegistry.getInstance().error(getClass(), ex);
    }

    return null;
  }

  /**
   * Replaces the workflow id markers in the editor content with the matching button
   * implementations and removes all markers left over.
   */
  public static String insertWorkflowButtonImplementation(String editorDIV, String[][] controls, List<String> registeredWorkflowIDs) {
    if (registeredWorkflowIDs != null) {
      if (registeredWorkflowIDs.size() != 0) {
        for (int r = 0; r < registeredWorkflowIDs.size(); r++) {
          String id = registeredWorkflowIDs.get(r);
          // Each registered ID is a full marker; e.g. "${workflowID:save}" is trimmed to "save" by
          // dropping the prefix and the closing brace.
          String plainID = id.substring("${workflowID:".length(), id.length() - 1);
          // The position refers to a control row whose column 0 matched the plain ID, and that
          // row's column 1 holds the button HTML that replaces the marker.
          int pos = ArrayUtil.contains(controls, 0, plainID, true);
          if (pos >= 0) {
            String buttonImpl = controls[pos][1];
            editorDIV = StringUtil.replace(editorDIV, id, buttonImpl);
          }
        }

        // Markers with no matching control are removed entirely, leaving nothing in their place.
        editorDIV = StringUtil.replaceAllBetween(editorDIV, "${workflowID:", "}", "");

        return editorDIV;
      }
    }
    return editorDIV;
  }

  /**
   * Builds the controls bar from the handler's action controller, or returns an empty string when
   * the editor panel is hidden.
   */
  public static String getControlDiv(HttpServletRequest request, DOMHandler domHandler) {
    String[][] controls = domHandler.getActionController().getHTMLButtonControls(request, null);
    String controlsDIV = "";
    if (domHandler.getDOM().getGlobalDefinition().isShowingEditorPanel()) controlsDIV = domHandler.createControlsString(controls);

    return controlsDIV;
  }

  public boolean isShowingInfoBanner() {
    if (this._showInfoBanner == null)
      return false;
    return this._showInfoBanner;
  }

  /**
   * Encodes the root type's XPath and decodes it back to a component key that serves as the error
   * root; returns an empty string if anything fails.
   */
  private String getGeneralDOMErrorTemplate(HttpServletRequest request) {
    String xpath = XPathEncoder.encode(_dom.getRootType());
    XPathEncoder.ComponentKey errorRoot = XPathEncoder.decode(_dom, xpath);
    try {
      Template template = TemplateHelper.getTemplate(_dom.getUser(), "GeneralDOMErrorSection.html");
      HashMap data = new HashMap();

      data.put("xpath", xpath);
      data.put("type", "text/css");


      // All error classifications are collected, and their count decides _errorsDisplayed.
      Collection errors = ErrorHandler.getErrors(DOMHandler.getDOMHandler(_dom), 
                                                 ErrorHandler.ErrorClassification.ALL);
      if (errors.size() > 0) {
        setErrorsDisplayed(true);
        // Form-definition documents also send an accessibility notification whose message includes
        // the error count.
        if (_dom.isUsingFormDefinition()) {
          String errorMessage = getDOMHandler().getUser().getNLS("accessibility_errors", new String[]{errors.size() + ""}, true);
          AbstractAJAXHTMLResponse.sendA11yNotification(_dom, errorMessage, true);
        }
        data.put("errorLinks", getErrors(request,  _dom.getController().getErrorController(), errors, errorRoot));
      } else {
        setErrorsDisplayed(false);
      }

      String componentID = xpath;
      data.put("componentID", componentID);
      
      return TemplateHelper.process(request, template, data, _dom);
    } catch (Exception ex) {
      LogRegistry.getInstance().error(getClass(), ex);
    }

    return "";
  }

  /**
   * Builds the error div content first; when the document shows errors in a dialog, the dialog
   * lists all errors of the controller rather than the given collection and the method returns an
   * empty string.
   */
  public static String getErrors(final HttpServletRequest request, final ErrorController handler, Collection errors, XPathEncoder.ComponentKey errorRoot) throws IOException, TemplateException {
    Document dom = handler.getController().getDom();
    DOMHandler domHandler = DOMHandler.getDOMHandler(dom);
    HtmlWidget errorBuffer = ErrorHandler.getErrorDivContent(domHandler, errors, errorRoot);

    if (dom.getGlobalDefinition().showErrorsInDialog()) {
      HtmlDiv statusMessage = ErrorHelper.getErrorListContent(dom, new ArrayList(dom.getController().getErrorController().getAllErrors()), ErrorRepresentation.NONE, errorRoot);
      if (statusMessage != null) {
        String dialogName = GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_not_valid", "Document is not valid");
        // The dialog is 800 by 600 and is named "ErrorDialog_" plus the document ID.
        ShowDialogAction.showMessage(request, dom.getRootType(), dialogName, statusMessage.toString(1), 800, 600, false, "ErrorDialog_" + dom.getDocumentID());
      }
      return "";
    }

    HashMap data = new HashMap();
    // A null error buffer yields an empty table content in the ErrorList template.
    data.put("tableContent", (errorBuffer != null ? errorBuffer.toString(1) : ""));

    Template template = TemplateHelper.getTemplate(dom.getUser(), "ErrorList.html");
    return TemplateHelper.process(request, template, data, null);
  }

  /**
   * Depth-first search that is true as soon as the type or any descendant has a paging layout
   * style.
   */
  private boolean holdsPagingLayout(Type type) {
    if (type.getStyle().isPagingLayout()) {
      return true;
    }

    for (int i = 0; i < type.getDirectChildren().size(); i++) {
      if (holdsPagingLayout(type.getDirectChildren().get(i))) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns "display:none" when the error section is switched off, otherwise an empty string.
   */
  private String getErrorDisplay() {
    String display = "";

    if (!_showErrorDisplay) {
      display = "display:none";
    }

    return display;
  }

  /**
   * Returns "display:none;" when buttons are switched off, otherwise an empty string.
   */
  private String getButtonDisplay() {
    String display = "";

    if (!_showButtonDisplay) {
      display = "display:none;";
    }

    return display;
  }

  /**
   * Tabs are limited to representations whose unit ID equals the "wb" request parameter; without
   * that parameter no tab is created and only the empty container is returned.
   */
  protected String getRepresentations(HttpServletRequest request) {
    BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, true);
    RepresentationUnit[] repIterator = brirelinSession.getSessionRepresentations();
    RepresentationUnit rep = null;

    int totalReps = repIterator.length;

    HashMap repNames = new HashMap();

    String workBenchID = BrireLinSession.getParameter(request, "wb");
    String domID = BrireLinSession.getParameter(request, "domId");

    RepresentationUnit[] reps = brirelinSession.getSessionRepresentations();
    int selectedIndex = 0;
    int r;
    if (reps.length > 0) {
      HtmlDiv _container = new HtmlDiv();
      _container.setStyleAttribute("vertical-align", "bottom;");
      // The table has two cells per session representation, counted over all of them rather than
      // only the workbench ones.
      HtmlTable table = HtmlTableFactory.getInstance().createTable(_container, 1, totalReps * 2);
      table.setCellSpacing("0");
      table.setCellPadding("0");
      table.setClassAttribute("repTab_Table");
      int tabCount = 0;
      // First pass finds the tab index of the representation whose document ID matches the "domId"
      // parameter; with no match the first tab stays selected.
      for (r = 0; r < reps.length; r++) {
        rep = reps[r];
        if ((workBenchID != null) && (workBenchID.equals(rep.getUnitID()))) {
          if ((rep instanceof HTMLJAXFrontDOMRepresentation) && (domID != null && domID.equals(((HTMLJAXFrontDOMRepresentation) rep).getDOM().getDocumentID()))) {
            selectedIndex = tabCount;
          }
          tabCount++;
        }
      }
      tabCount = 0;

      // Second pass fills the tabs, numbering repeated names through the shared repNames map.
      for (r = 0; r < reps.length; r++) {
        rep = reps[r];
        if ((workBenchID != null) && (workBenchID.equals(rep.getUnitID()))) {
          createRepresentationTab(table, tabCount++, totalReps, rep, selectedIndex, countRepInstance(repNames, rep.getName()), workBenchID);
        }
      }
      
      return _container.toString();
      
    }
    return "";
  }

  /**
   * Counts how often a name has been seen: for names A, A, B the results are 0, 1, 0, so the
   * second tab is labeled "A [1]".
   */
  private int countRepInstance(HashMap repNames, String repName) {
    int counter = 0;

    if (repNames.containsKey(repName)) {
      counter = ((Integer) repNames.get(repName)).intValue() + 1;
      repNames.put(repName, new Integer(counter));
    } else {
      repNames.put(repName, new Integer(0));
    }

    return counter;
  }

  /**
   * Each tab uses cell index*2 for its content and index*2+1 for the separator image, so tab 2
   * uses cells 4 and 5.
   */
  private void createRepresentationTab(HtmlTable table, int curTabIndex, int totalReps, RepresentationUnit rep, int selectedIndex, int instanceIndex, String workBenchID) {
    String domID = rep.getId();
    String repName = rep.getName();

    if (instanceIndex > 0) {
      repName = repName + " [" + instanceIndex + "]";
    }

    // Width is four pixels per name character plus 20, with a minimum of 30: "Orders" gives 44px
    // and "Ab" gives 30px.
    int tabWidth = getMaxTabWith((repName.length() * 4) + 20);

    HtmlTableCell currentTD = table.getTableCell(0, curTabIndex * 2);
    currentTD.setAttribute("nowrap", "nowrap");
    currentTD.setID("reptab_tdc_" + domID);
    currentTD.setStyleAttribute("width", String.valueOf(tabWidth) + "px;");

    HtmlTableCell rightTD = table.getTableCell(0, (curTabIndex * 2) + 1);
    rightTD.setID("reptab_tdm_" + domID);
    rightTD.setAutoEscape(false);
    rightTD.setText(getImageTagHTML(BrireLinSession.getImageLocation(_dom, "transp.gif"), null, true, true, "20", "20"));

    HtmlDiv currentDIV = new HtmlDiv(currentTD);
    currentDIV.setAlign("center");
    currentDIV.setAttribute("id", "reptab_cdiv_" + domID);
    currentDIV.setStyleAttribute("white-space", "nowrap");
    currentDIV.setStyleAttribute("vertical-align", "middle;");
    // A tab that is not selected, when more than one representation exists, gets a link that fires
    // refreshMainFrameSet.
    if ((selectedIndex != curTabIndex) && (totalReps != 1)) {
      HtmlTag refreshLink = new HtmlTag(currentDIV, "a");
      String onShowClick = LinkHelper.sendBrireLinHRefAction("this", domID, "?app=brirelin", "BRIRELIN_VISUALIZER", null, "action", "refreshMainFrameSet", (workBenchID != null ? ("&amp;wb=" + workBenchID) : null), null);
      refreshLink.setOnClick(onShowClick);
      refreshLink.setAttribute("target", "_top");
      refreshLink.setClassAttribute("jax-tabs-link");
      refreshLink.setText(repName);

      currentTD.setClassAttribute("repTab_Tab");
      // The separator class depends on the neighbor: before the selected tab it gets "_rA", at the
      // end (compared with totalReps) "_l", otherwise "_l_r" with an 18-pixel image.
      if (curTabIndex + 1 == selectedIndex) {
        rightTD.setClassAttribute("repTab_Middle_l_rA");
      } else if (curTabIndex + 1 == totalReps) {
        rightTD.setClassAttribute("repTab_Middle_l");
      } else {
        rightTD.setClassAttribute("repTab_Middle_l_r");
        rightTD.setText(getImageTagHTML(BrireLinSession.getImageLocation(_dom, "transp.gif"), null, true, true, "18", "20"));
      }
    } else {
      // The selected or only tab shows a plain label and a close link that fires closeDom for its
      // document.
      HtmlTag label = new HtmlTag(currentDIV, "label");
      label.setClassAttribute("repTab_label");
      label.setAutoEscape(false);
      label.setText(repName + "&nbsp;&nbsp;");

      String hrefClose = "?app=brirelin&amp;action=closeDom&amp;domId=" + domID;
      HtmlTag closeLink = new HtmlTag(currentDIV, "a");
      String onCloseClick = LinkHelper.sendBrireLinHRefAction("this", domID, "?app=brirelin", "BRIRELIN_VISUALIZER", null, "action", "closeDom", (workBenchID != null ? ("&amp;wb=" + workBenchID) : null), null);
      closeLink.setOnClick(onCloseClick);
      closeLink.setAttribute("target", "_top");
      closeLink.setClassAttribute("symbol_close");
      closeLink.setAutoEscape(false);
      closeLink.setText(getImageTagHTML(BrireLinSession.getImageLocation(_dom, "close.gif"), "Close", true, true, "14", "14"));

      currentTD.setClassAttribute("repTab_TabA");
      if ((totalReps == 1) || (curTabIndex + 1 == totalReps)) {
        rightTD.setClassAttribute("repTab_Middle_lA");
      } else {
        rightTD.setClassAttribute("repTab_Middle_lA_r");
      }
    }
  }

  /**
   * Keeps tab widths at 30 pixels or more.
   */
  private int getMaxTabWith(int inTabwidth) {
    if (inTabwidth > 30) {
      return inTabwidth;
    } else {
      return 30;
    }
  }

  /**
   * Adds width and height only when their flag is set and the value is non-empty, and a title only
   * when help is non-null; values are inserted without escaping.
   */
  private String getImageTagHTML(String imageURL, String help, boolean isHorizontalAlignmentFull, boolean isVerticalAlignmentFull, String width, String height) {
    String imageTag = "<img  src=\"" + imageURL + "\" alt=\"\" ";

    if (isHorizontalAlignmentFull && (width != null) && (width.length() > 0)) {
      imageTag = imageTag + "width=\"" + width + "\" ";
    }
    if (isVerticalAlignmentFull && (height != null) && (height.length() > 0)) {
      imageTag = imageTag + "height=\"" + height + "\" ";
    }
    if (help != null) {
      imageTag = imageTag + "title=\"" + help + "\" ";
    }
    imageTag = imageTag + "/>";
    return imageTag;
  }

  /**
   * Builds the tree for the current selection with the cached builder and appends the tree
   * controls.
   */
  public String buildHTMLTypeTree() {
    String treeRep = null;
    Type treeSelection = getTreeSelection(this.getDOMHandler().getDOM());
    treeRep = getTree().getMainTree(treeSelection);
    
    treeRep = HTMLJAXFrontDOMRepresentation.appendTreeControls(treeRep, getDOMHandler().getDOM(), false);
    
    return treeRep;
  }

  /**
   * The builder ID is "treeview_" plus the document ID, and the builder is reused until release().
   */
  public HTMLTypeTreeViewBuilder getTree() {
    if (_tree == null) {
      _tree = new HTMLTypeTreeViewBuilder(this._domHandler, "treeview_" + getDOMHandler().getDOM().getDocumentID());
    }
    return _tree;
  }

  /**
   * On first call, the global definition's selection is stored in the "treeSelection" client
   * property; a null selection is stored too and looked up again next time.
   */
  public static Type getTreeSelection(Document dom) {
    Type treeSelection = (Type) dom.getClientProperty("treeSelection");
    if (treeSelection == null) {
      treeSelection = dom.getGlobalDefinition().getTreeSelection();
      dom.putClientProperty("treeSelection", treeSelection);
    }
    return treeSelection;
  }


  /**
   * Renders the editor only when the editor panel is shown, and then also puts the date pattern
   * and localized day and month names into the template data, with English fallback text.
   */
  private String getEditor(HashMap data, HttpServletRequest request, Type holder, Type context, Boolean showInfoBanner) {
    String divEditor = "";
    if (holder.getDOM().getGlobalDefinition().isShowingEditorPanel()) {
      HTMLVisualizer vis = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(holder, context);
      divEditor = VisualizerDiv.getVisualizerContent(request, showInfoBanner, vis);

      // The date format is cast to SimpleDateFormat to read its pattern.
      String datePattern = ((SimpleDateFormat) holder.getDOM().getGlobalDefinition().getDateFormat()).toPattern();
      String daysOfWeek = GUIComponentNLS.getInstance().getNLSText(holder.getDOM(), "daysOfWeek", "Sun Mon Tue Wed Thu Fri Sat");
      String months = GUIComponentNLS.getInstance().getNLSText(holder.getDOM(), "months", "January February March April May June July August September October November December");
      data.put("domId", LinkHelper.getDocumentID_URLParam(holder.getDOM()));
      data.put("datePattern", datePattern);
      data.put("daysOfWeek", daysOfWeek);
      data.put("months", months);
    }
    return divEditor;
  }

  /**
   * Returns null when the resource uses its own button controls or no handler or action controller
   * is available.
   */
  private String[][] getControls(HttpServletRequest request, Document dom, ResourceInfo info) {
    if (info != null && info.useCustomButtonControls()) {
      return (String[][]) null;
    }

    if ((getDOMHandler() != null) && (getDOMHandler().getActionController() != null)) {
      return getDOMHandler().getActionController().getHTMLButtonControls(request, null);
    } else {
      return (String[][]) null;
    }
  }

  private DOMHandler getDOMHandler() {
    return this._domHandler;
  }

  private void setDOMHandler(DOMHandler domHandler) {
    this._domHandler = domHandler;
  }

  public void setShowButtonDisplay(boolean showDisplay) {
    this._showButtonDisplay = showDisplay;
  }

  public void setShowErrorDisplay(boolean showErrorDisplay) {
    this._showErrorDisplay = showErrorDisplay;
  }

  public void setErrorsDisplayed(boolean displayed) {
    this._errorsDisplayed = displayed;
  }

  /**
   * Drops the handler and document and releases the tree builder before the superclass release;
   * the renderer cannot print afterwards.
   */
  @Override
  public void release() {
    _domHandler = null;
    _dom = null;

    if (_tree != null) {
      _tree.release();
      _tree = null;
    }

    super.release();
  }
}
