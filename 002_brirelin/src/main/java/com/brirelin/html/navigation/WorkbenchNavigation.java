/*
 * Builds and renders a workbench navigation path: an ordered list of entries (text, DOM handlers
 * or workbench items) and a separate list of action entries, each tied back to this object through
 * setWBNav when it is added. toHTML lays out the entries with an arrow image between neighbours
 * and puts the actions in a right-floated area. getNavigationLink joins the entries' toString
 * values with "__". The representation supplies the user that entries need for display names, and
 * the static helpers resolve workbench items and actions from URL-encoded IDs through the user's
 * workbench.
 */
package com.brirelin.html.navigation;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.IUser;
import com.brirelin.html.servlet.IWorkbenchItem;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.RepresentationUnit;
import com.brirelin.objectivehtml.htmlwidget.HTMLImage;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class WorkbenchNavigation {

  /**
   * Created on first use by getEntries; get and size treat null as empty and do not create the
   * list.
   */
  private List<NavigationEntry> _entries = null;

  private List<NavigationEntryAction> _actions = null;

  /**
   * Null until setRepresentation is called; entries read it through getRepresentation to reach the
   * user.
   */
  private RepresentationUnit _rep;

  public WorkbenchNavigation() {

  }

  public WorkbenchNavigation(String item) {
    add(item);
  }

  public WorkbenchNavigation(DOMHandler item) {
    add(item);
  }

  public WorkbenchNavigation(IWorkbenchItem item) {
    add(item);
  }

  /**
   * Each element becomes one text entry, in order; a null array leaves the navigation empty.
   */
  public WorkbenchNavigation(String[] split) {
    if (split != null) {
      for (int s = 0; s < split.length; s++) {
        add(split[s]);
      }
    }
  }

  public List<NavigationEntry> getEntries() {

    if (_entries == null) {
      _entries = new ArrayList<NavigationEntry>();
    }
    return _entries;
  }

  public List<NavigationEntryAction> getActions() {
    if (_actions == null) {
      _actions = new ArrayList<NavigationEntryAction>();
    }
    return _actions;
  }

  public void addAction(String action)
  {
    // Actions are kept apart from the entries, so they never appear in the link or between the
    // arrows.
    getActions().add(new NavigationEntryAction(action).setWBNav(this));
  }

  public void add(String value) {
    getEntries().add(NavigationEntryString.createEntry(value).setWBNav(this));
  }

  public void add(NavigationEntry value) {
    getEntries().add(value.setWBNav(this));
  }

  public void add(DOMHandler value) {
    getEntries().add(NavigationEntryDOMHandler.createEntry(value).setWBNav(this));
  }

  public void add(IWorkbenchItem item) {
    getEntries().add(NavigationEntryWorkbenchItem.createEntry(item).setWBNav(this));
  }

  /**
   * Returns null when nothing was added or the index is at or beyond the size; a negative index
   * reaches List.get, which throws.
   */
  public NavigationEntry get(int idx) {
    if (_entries != null && idx < _entries.size()) {
      return _entries.get(idx);
    }
    return null;
  }

  /**
   * The HtmlTag serves only as a container for the rendered markup, and its string form is
   * returned.
   */
  public String toHTML()
  {
    HtmlTag empty = new HtmlTag(null);
    toHTML(empty);
    return empty.toString();
  }

  public void toHTML(HtmlContainerWidget container)
  {
    HtmlContainerWidget panelHeading = new HtmlDiv(container).setClassAttribute("panel-heading");

    HtmlContainerWidget navigationArea = new HtmlDiv(panelHeading).setClassAttribute("workbench_navigation_area").setID("navigation_area");
    HtmlContainerWidget navigationAreaText = new HtmlDiv(navigationArea).setClassAttribute("workbench_navigation_area_text");
    List<NavigationEntry> entries = getEntries();
    // Three entries give entry, arrow, entry, arrow, entry, because an arrow is added only when
    // another entry follows.
    for (int e = 0; e < entries.size(); e++) {
      getEntries().get(e).toHTML(navigationAreaText);
      if (e + 1 < entries.size()) {
        createImage(navigationAreaText, "arrow_right.gif");
      }
    }

    // This area is a sibling of the panel heading inside the container, not part of the heading.
    HtmlContainerWidget addArea = new HtmlDiv(container).setStyleAttribute("float", "right");

    HtmlContainerWidget actionArea = new HtmlSpan(addArea).setClassAttribute("workbench_navigation_action_area");
    for (int e = 0; e < getActions().size(); e++) {
      getActions().get(e).toHTML(actionArea);
    }
    // The help span is always appended, even when there are no actions.
    new HtmlSpan(addArea).setClassAttribute("workbenchHelp");

  }

  public static HTMLImage createImage(HtmlContainerWidget navigationAreaText, String image)
  {
    // The cast on null selects the HttpServletRequest overload, so the image location is resolved
    // without a request.
    return new HTMLImage(navigationAreaText).setSrc(BrireLinServletAdapter.getImageLocation((HttpServletRequest)null, image));
  }

  /**
   * Each entry and action is released before its list is dropped, which clears its reference back
   * to this navigation; afterwards size() is 0 and getEntries starts a new list.
   */
  public void release() {
    if (_actions != null) {
      for (int a = 0; a < _actions.size(); a++) {
        _actions.get(a).release();
      }
    }

    _actions = null;
    if (_entries != null) {
      for (int a = 0; a < _entries.size(); a++) {
        _entries.get(a).release();
      }
    }
    _entries = null;
    _rep = null;
  }

  public RepresentationUnit getRepresentation() {
    return _rep;
  }

  public void setRepresentation(RepresentationUnit rep) {
    _rep = rep;
  }

  /**
   * Concatenates each entry's toString with "__" only between entries: "a","b","c" give "a__b__c",
   * and an empty navigation gives "".
   */
  public String getNavigationLink() {
    String link = "";
    for (int i = 0; i < size(); i++) {
      link += get(i);
      if (i != size() - 1) {
        link += "__";
      }
    }
    return link;
  }

  public static WorkbenchNavigation createSplit(String[] split) {
    return new WorkbenchNavigation(split);
  }

  public int size() {
    if (_entries != null) {
      return _entries.size();
    }
    return 0;
  }

  public static IWorkbenchItem getWorkBenchItem(HttpServletRequest request) {

    // The "wb" parameter carries the URL-encoded item ID; when it is absent, no lookup happens and
    // null is returned.
    String workbenchID = BrireLinSession.getParameter(request, "wb");
    if (workbenchID != null) {
      IUser user = BrireLinServletAdapter.getUser(request);
      return getWorkBenchItem(user, workbenchID);
    }
    return null;
  }

  public static IWorkbenchItem getWorkBenchAction(IUser user, String actionID) {

    try {
      IWorkbenchItem workbenchItem = null;
      // A null ID, a null user or a user without a workbench leaves the result null.
      if (actionID != null && user != null) {

        // Decodes with the configured default file encoding; an unsupported encoding name is
        // logged and null is returned.
        actionID = URLDecoder.decode(actionID, BrireLinProperties.getDefaultFileEncoding());
        if (user.getWorkbench() != null) {
          workbenchItem = user.getWorkbench().getAction(actionID);
        }

      }

      return workbenchItem;
    }
    catch (UnsupportedEncodingException e) {
      LogRegistry.getInstance().error(WorkbenchNavigation.class, e);
      return null;
    }
  }

  /**
   * Same steps as getWorkBenchAction, except that the decoded ID is resolved with getItem instead
   * of getAction.
   */
  public static IWorkbenchItem getWorkBenchItem(IUser user, String workbenchID) {
    try {
      IWorkbenchItem workbenchItem = null;
      if (workbenchID != null && user != null) {

        workbenchID = URLDecoder.decode(workbenchID, BrireLinProperties.getDefaultFileEncoding());
        if (user.getWorkbench() != null) {
          workbenchItem = user.getWorkbench().getItem(workbenchID);
        }

      }

      return workbenchItem;
    }
    catch (UnsupportedEncodingException e) {
      LogRegistry.getInstance().error(WorkbenchNavigation.class, e);
      return null;
    }
  }

}
